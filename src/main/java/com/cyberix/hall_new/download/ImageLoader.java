/*
 * Queues image downloads: each PendingPicture is stored by its index, wrapped in an ImageLoadTask
 * and run on a pool of ten threads, and the task removes itself from both collections when it
 * ends.
 */
package com.cyberix.hall_new.download;

import com.cyberix.hall_new.model.PendingPicture;
import com.cyberix.hall_new.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageLoader {
	
	private static final Object LOCK = new Object();

	private static ImageLoader instance = null;
	
	private ExecutorService executor = Executors.newFixedThreadPool(10);
	
	ConcurrentHashMap tasks = new ConcurrentHashMap();
	
	List runningTasks = Collections.synchronizedList(new ArrayList());
	
	private ImageLoader() {
		
	}
	
	public static ImageLoader getInstance() {
		if (null == ImageLoader.instance) {
			synchronized(ImageLoader.LOCK) {
				ImageLoader.instance = new ImageLoader();
			}
		}
		
		return ImageLoader.instance;
	}
	
	@SuppressWarnings("unchecked")
    public final void startDownload(final PendingPicture picture) {
		Logger.log("startDownload--uri = " + picture.path);
		// A second picture with the same index replaces the first, so a task that has not yet run
		// loads the newer path.
		this.tasks.put(picture.index, picture);
		ImageLoadTask task = new ImageLoadTask(this, picture.index);
		this.runningTasks.add(task);
		this.executor.submit(task);
	}
}

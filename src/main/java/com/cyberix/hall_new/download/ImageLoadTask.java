/*
 * Fetches one image for ImageLoader on a worker thread and caches its bytes under the image cache
 * directory, named by the MD5 hex of the URL. run looks the PendingPicture up in the loader's map
 * by id and passes its path to loadImage. On a cache hit, a 200 reply, any other reply and an
 * exception, loadImage removes this task from both of the loader's collections before returning.
 */
package com.cyberix.hall_new.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.cyberix.hall_new.model.PendingPicture;
import com.cyberix.hall_new.util.Logger;
import com.cyberix.hall_new.util.Md5Util;
import com.cyberix.hall_new.util.Storage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

final class ImageLoadTask implements Runnable {

    final ImageLoader loader;

    private int id;

    private boolean running;

    private boolean paused;

    private int mode;

    public ImageLoadTask(final ImageLoader loader, final int id) {
        this.running = false;
        this.paused = false;
        this.loader = loader;
        this.running = true;
        this.id = id;
        // With mode 1 set here and no other assignment, run drops any cached copy and downloads
        // again.
        this.mode = 1;
    }

    @SuppressWarnings("deprecation")
	private Drawable loadImage(final String url, final int mode) {
		try {
			// Without mounted external storage nothing is read or written and the result is null.
			if (Storage.isExternalStorageMounted()) {
				File cacheFile = new File(Storage.getImageCacheDir() + Md5Util.md5Hex(url));
				// Mode 0 uses a cached file when present, mode 1 drops it and downloads again
				if (mode == 0) {
				    if (cacheFile.exists()) {
				        FileInputStream in = new FileInputStream(cacheFile);
				        Drawable d = Drawable.createFromStream(in, "src");
				        in.close();
				        this.loader.tasks.remove(this.id);
				        this.loader.runningTasks.remove(this);
				        return d;
				    }
				} else if (mode == 1) {
				    if (cacheFile.exists()) {
				        cacheFile.delete();
				    }
				}

				URL uri = new URL(url);
				HttpGet request = new HttpGet(uri.toURI());
				@SuppressWarnings("resource")
                DefaultHttpClient httpClient = new DefaultHttpClient();
				org.apache.http.HttpResponse response = httpClient.execute(request);
				org.apache.http.HttpEntity entity = response.getEntity();
				InputStream inputStream = new BufferedHttpEntity(entity).getContent();
				// the body is buffered, so the client's connections can go now
				httpClient.getConnectionManager().shutdown();
				Logger.log("state = " + response.getStatusLine().getStatusCode());
				
				// Only a 200 reply is stored and decoded; the bytes go to the cache file before
				// decoding, so data that fails to decode is still cached.
				if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				    byte[] data = readStream(inputStream);
				    FileOutputStream outStream = new FileOutputStream(cacheFile);
				    outStream.write(data);

				    Logger.log("zzzzzzzzzzzzzzzzzzppp......" + data.length);
				    Logger.log("length = " + data.length);
				    
				    Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
				    Drawable d = new BitmapDrawable(bmp);

				    outStream.close();
				    this.loader.tasks.remove(this.id);
				    this.loader.runningTasks.remove(this);
				    return d;
				} else {
				    this.loader.tasks.remove(this.id);
				    this.loader.runningTasks.remove(this);
				    return null;
				}
			}
		} catch (Exception e) {
		    // Any failure, such as a bad URL or a write error, ends with the task removed and a
		    // null result.
		    Logger.log("loadImageFromUrl err:" + e.toString());
		    this.loader.tasks.remove(this.id);
		    this.loader.runningTasks.remove(this);
		}

		return null;
	}
	
	/**
	 * Copies the stream in 1024-byte chunks into memory; on a read error it returns null rather
	 * than partial data.
	 */
	private static byte[] readStream(final InputStream in) {
		byte[] data = null;
		try {
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				outStream.write(buffer, 0, len);
				outStream.flush();
			}
			
			data = outStream.toByteArray();
		} catch (Exception e) {

		}

		return data;
	}
	
	@Override
    public final void run() {
        // The entry was put by ImageLoader.startDownload under this task's id before the task was
        // submitted.
        PendingPicture picture = (PendingPicture) (this.loader.tasks.get(this.id));

        this.loadImage(picture.path, this.mode);
    }
}

/*
 * Keeps one shared registry of APK downloads, keyed by record id, and runs each one as a
 * DownloadTask on a pool of ten threads. startDownload either registers and submits a new task or,
 * when the id is already known, flips that task's pause flag. The tasks read their records from
 * downloadFiles, remove both map entries when they finish or fail, and report progress through the
 * callback Handler only for the id last passed to setCurrentId.
 */
package com.cyberix.hall_new.download;

import android.content.Context;
import android.os.Handler;

import com.stats.agent.StatsAgent;
import com.cyberix.hall_new.model.RecordInfo;
import com.cyberix.hall_new.util.Logger;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DownloadManager {
	
	private static final Object LOCK = new Object();
	
	private static DownloadManager instance;
	
	@SuppressWarnings("rawtypes")
	ConcurrentHashMap downloadFiles = new ConcurrentHashMap();
	
	private Handler handler;
	
	private ExecutorService executor = Executors.newFixedThreadPool(10);
	
	@SuppressWarnings("rawtypes")
	ConcurrentHashMap tasks = new ConcurrentHashMap();
	
	/**
	 * Only progress for the record with this id reaches the callback.
	 */
	int currentId;
	
	Handler callback;
	
	private DownloadManager() {
		
	}
	
	public static DownloadManager getInstance() {
		if (DownloadManager.instance == null) {
			synchronized(LOCK) {
				DownloadManager.instance = new DownloadManager();
			}
		}
		
		return DownloadManager.instance;
	}
	
	public final void setCurrentId(final int curId) {
		this.currentId = curId;
	}
	
	public final void setHandler(final Handler handler) {
		this.handler = handler;
	}
	
	@SuppressWarnings({ "unchecked" })
	public final void startDownload(final RecordInfo downloadFile, final Context context) {
		if (!this.downloadFiles.containsKey(downloadFile.id) && !this.tasks.containsKey(downloadFile.id)) {
			Logger.log("no contain filename = " + downloadFile.name + "file.downloadID = " + downloadFile.id);
			this.downloadFiles.put(downloadFile.id, downloadFile);
			DownloadTask task = new DownloadTask(this, downloadFile.id);
			this.tasks.put(downloadFile.id, task);
			this.executor.submit(task);
			
			HashMap downloadEvent = new HashMap();
	        downloadEvent.put("action", "loading--" + downloadFile.packageName);
	        StatsAgent.onEvent(context, "installgame", downloadEvent);
		} else {
			// A second request for the same download toggles its pause state
			Logger.log("contain filename = " + downloadFile.name);
			DownloadTask task = (DownloadTask) this.tasks.get(downloadFile.id);
			// null when the task has just ended and removed itself
			if (task != null) {
				task.paused = !task.paused;
			}
		}
	}
	
	public final void setCallback(final Handler callbackHandler) {
		this.callback = callbackHandler;
	}
}

/*
 * Downloads one APK over HTTP into a file under the storage root, resuming from the bytes already
 * on disk. It reports each step by writing a state code and a progress value into the shared
 * RecordInfo. run reads the record from the manager's map by id, requests the remaining range and
 * appends to the file. On completion it removes the manager's entries and starts the package
 * installer, and the paused flag, toggled from DownloadManager.startDownload, holds the loop
 * between chunks.
 */
package com.cyberix.hall_new.download;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.cyberix.hall_new.activity.HallActivity;
import com.cyberix.hall_new.model.RecordInfo;
import com.cyberix.hall_new.util.Logger;
import com.cyberix.hall_new.util.Storage;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

final class DownloadTask implements Runnable {
	
	final DownloadManager manager;
	
	private int id;
	
	private boolean running;
	
	/**
	 * Volatile because another thread flips it while run polls it.
	 */
	volatile boolean paused;
	
	public DownloadTask(final DownloadManager manager, final int id) {
		this.running = false;
		this.paused = false;
		
		this.manager = manager;
		
		this.running = true;
		this.id = id;
	}
	
	private void notifyProgress(final RecordInfo downloadFile) {
		
		Logger.log("cur_id = " + this.manager.currentId + "downloadFile.id = " + downloadFile.id + " downloadFile.state = " + downloadFile.state + " downloadFile.downloadSize" + downloadFile.progress);
		// The message carries the shared RecordInfo itself, so the receiver also sees later
		// changes to it.
		if (this.manager.currentId == downloadFile.id) {
			if (null != this.manager.callback) {
			    Message msg = this.manager.callback.obtainMessage();
			    msg.obj = downloadFile;
			    msg.sendToTarget();
			}
		}
	}
	
	@Override
	public final void run() {
		RecordInfo downloadFile = (RecordInfo) this.manager.downloadFiles.get(this.id);
		
		try {
			Logger.log("downAPK url = " + downloadFile.apkUrl);
			String apkFileName = Storage.rootPath + downloadFile.name + downloadFile.version + ".apk";
			Logger.log("apkFile = " + apkFileName);
			File apkFile = new File(apkFileName);
			// The length of any partly saved file is the resume offset; a missing file gives 0, so
			// the range asks for everything.
			int saveFileLength = (int) apkFile.length();
			Logger.log("saveFileLength = " + saveFileLength);
			
			URL url = new URL(downloadFile.apkUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(false);
			conn.setUseCaches(false);
			conn.setRequestProperty("Accept-Encoding", "identity");
			// Resume after the bytes already saved
			conn.setRequestProperty("Range", "bytes=" + saveFileLength + "-");
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(5 * 1000);
			conn.connect();
			// A server that ignores the range sends the whole file, which is then written from the start
			if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
				saveFileLength = 0;
			}
			
			downloadFile.state = 3;
			this.notifyProgress(downloadFile);
			
			int fileSize = conn.getContentLength();
			Logger.log("文件大小是:" + fileSize);
			// 416 naming the saved length as the file's length: the file is whole, nothing is left to fetch
			boolean whole = 416 == conn.getResponseCode()
					&& ("bytes */" + saveFileLength).equals(conn.getHeaderField("Content-Range"));

			if (-1 != fileSize && !whole) {
				InputStream input = conn.getInputStream();
				RandomAccessFile saveFile = new RandomAccessFile(apkFile, "rwd");
				saveFile.seek(saveFileLength);
				byte[] buffer = new byte[1024];
				int numRead;
				int count = saveFileLength;
				do {
					numRead = input.read(buffer);
					if (numRead < 0) {
						break;
					}
					
					Logger.log("downAPK--numread=" + numRead + " count=" + count);
					count += numRead;
					Logger.log("downAPK--count=" + count);
					
					// The content length counts only the remaining bytes, so the saved part is
					// added back: with 400 bytes saved, 600 to fetch and count at 500, progress is
					// 500 / 1000 * 100 = 50.
					int progress = (int) (((float) count / (fileSize + saveFileLength)) * 100);
					Logger.log("downAPK--progress=" + progress);
					downloadFile.progress = progress;
					downloadFile.state = 4;
					this.notifyProgress(downloadFile);
					// Data is written before the pause check, so a paused download keeps every
					// byte read so far.
					saveFile.write(buffer, 0, numRead);
					
					// Polls once a second, reporting state 7 each time, until the flag is cleared.
					while (this.paused) {
						downloadFile.state = 7;
						this.notifyProgress(downloadFile);
						
						try {
						    Thread.sleep(1000);
						} catch (InterruptedException e) {
						    e.printStackTrace();
						}
					}
				} while (this.running);
				
				saveFile.close();
				input.close();
			}
			
			if (this.running) {
				// Removing both entries lets a later startDownload for this id begin afresh
				// instead of toggling pause.
				this.manager.downloadFiles.remove(downloadFile.id);
				downloadFile.progress = 100;
				this.manager.tasks.remove(downloadFile.id);
				downloadFile.state = 8;
				this.notifyProgress(downloadFile);
				
				if (apkFile.exists()) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
					// Opens the saved file with the APK content type through the hall activity.
					HallActivity.hallInstance.startActivity(intent);
				}
			} else {
				downloadFile.state = 7;
				this.notifyProgress(downloadFile);
			}
		} catch (Exception e) {
			// On any failure the record is dropped from both maps and marked state 5, so the next
			// request starts a new task that resumes from the file's length.
			this.manager.downloadFiles.remove(downloadFile.id);
			this.manager.tasks.remove(downloadFile.id);
			downloadFile.state = 5;
			this.notifyProgress(downloadFile);
			
			Logger.log("downAPK ERR:" + e.toString());
		}
	}
}

/*
 * Checks for a newer release while the splash shows. A background thread reads the first line of
 * the version file and compares it as a float with this app's versionName. When the server's
 * version is greater, a download dialog is shown on the UI thread. When it is not greater, the
 * server gives no reply, or the server's version cannot be parsed, the thread calls delaySplash
 * instead. setActivity must supply an activity that implements SplashListener before check runs.
 */
package com.cyberix.hall_new.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 升级检查：从内容服务器读取最新版本号（version.txt 只有一个版本号，如 "1.0"），
 * 比本应用的 versionName 新就提示下载，否则继续进入大厅。
 */
public final class UpdateChecker {
	private static final String VERSION_URL = "http://content.example/hall/version.txt";
	private static final String APK_URL = "http://downloads.example/hall_new.apk";

	private Activity activity;

	public final void setActivity(Activity activity) {
		this.activity = activity;
	}

	public final void check() {
		// Android refuses network reads on the main thread, and delaySplash sleeps, so both run on
		// this thread.
		new Thread() {
			@Override
			public void run() {
				String newVersion = fetchVersion();
				String curVersion = AppHelper.getVersionName(activity, activity.getPackageName());
				Logger.log("update--newVersion=" + newVersion + " curVersion=" + curVersion);
				try {
					// Server "1.2" against installed "1.0" gives 1.2 > 1.0 and shows the dialog;
					// equal versions fall through to delaySplash.
					if (newVersion != null && Float.parseFloat(newVersion) > Float.parseFloat(curVersion)) {
						final String version = newVersion;
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showDialog(version);
							}
						});
						// Returning here leaves the next step to the dialog's buttons.
						return;
					}
				} catch (NumberFormatException e) {
					Logger.log("update--bad version " + e.toString());
				}
				((SplashListener) activity).delaySplash();
			}
		}.start();
	}

	// 服务器无应答时返回 null
	private static String fetchVersion() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(VERSION_URL).openConnection();
			// With 3000 ms timeouts, an unreachable server yields null instead of holding the
			// splash indefinitely.
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			if (HttpURLConnection.HTTP_OK != conn.getResponseCode()) {
				return null;
			}
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line = br.readLine();
			br.close();
			return line == null ? null : line.trim();
		} catch (Exception e) {
			Logger.log("update--getVersion err " + e.toString());
		}
		return null;
	}

	private void showDialog(String version) {
		new AlertDialog.Builder(activity).setCancelable(false).setTitle("版本更新")
				.setMessage("发现新版本 " + version + "，是否现在更新？")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the APK link for download and ends the splash instead of entering
						// the hall.
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(APK_URL)));
						((SplashListener) activity).cancelSplash();
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// delaySplash sleeps, so the click hands it to a new thread rather than
						// blocking the UI thread.
						new Thread() {
							@Override
							public void run() {
								((SplashListener) activity).delaySplash();
							}
						}.start();
					}
				}).show();
	}
}

/*
 * Sets up the app's folder on external storage and the imageCache subfolder below it. initStorage
 * must run first to give rootPath its absolute external path; the cache helpers then build
 * imageCachePath from rootPath.
 */
package com.cyberix.hall_new.util;

import android.os.Environment;

import java.io.File;

public final class Storage {
	public static File storageDir = null;
	public static String imageCachePath = null;
	public static String rootPath = File.separator + "com.cyberix.ezhou.hall" + File.separator;


	/**
	 * Returns 10 when storage is mounted and the folder exists or is created, 20 if it is mounted
	 * but mkdirs fails, 2 when storage is shared and 3 otherwise; 1 is only an interim value.
	 */
	public static int initStorage() {
		int result = 0;
		String state = Environment.getExternalStorageState();
		if(state.equals(Environment.MEDIA_MOUNTED)) {
			result = 1;
		} else if(state.equals(Environment.MEDIA_SHARED)) {
			result = 2;
		} else {
			result = 3;
		}
		if(1 == result ) {
			rootPath = File.separator + "com.cyberix.ezhou.hall" + File.separator;
			rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + rootPath;
			storageDir = new File(rootPath);
			if(storageDir.exists()) {
				result = 10;
			} else if(storageDir.mkdirs()) {
				result = 10;
			} else {
				result = 20;
			}
		}
		return result;
	}

	public static void ensureImageCacheDir() {
		imageCachePath = rootPath + "imageCache/";
		File dir = new File(imageCachePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	public static String getImageCacheDir() {
		imageCachePath = rootPath + "imageCache/";
		File dir = new File(imageCachePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return imageCachePath;
	}

	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
}

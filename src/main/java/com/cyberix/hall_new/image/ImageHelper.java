/*
 * Shows images through Universal Image Loader, preferring a cached local copy when one exists and
 * decodes. init must run before displayImage: it keeps the activity, sets up the loader with
 * memory and disk caching in RGB_565, and gets the download task queue. displayImage looks for a
 * file named by the MD5 of the picture path under the image cache directory. On a hit it shows
 * that file's URI. Otherwise it shows the original path and passes a PendingPicture to
 * startDownload. All state is static and shared.
 */
package com.cyberix.hall_new.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.cyberix.hall_new.download.ImageLoader;
import com.cyberix.hall_new.model.PendingPicture;
import com.cyberix.hall_new.util.Logger;
import com.cyberix.hall_new.util.Md5Util;
import com.cyberix.hall_new.util.Storage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public final class ImageHelper {
	public static Activity activity;

	public static DisplayImageOptions displayOptions;

	public static com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	
	/**
	 * Goes up by one for each path queued for download, so each PendingPicture gets its own index.
	 */
	public static int nextPictureIndex = 0;
	
	public static ImageLoader taskQueue;

	public static void release() {
		if (imageLoader != null) {
			imageLoader.destroy();
		}
	}

	public static void init(Activity activity) {
		ImageHelper.activity = activity;
		imageLoader.init(new ImageLoaderConfiguration.Builder(activity)
				.build());
		// RGB_565 stores two bytes per pixel instead of the four of ARGB_8888, at the cost of
		// alpha.
		displayOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading()
				.showImageOnLoading(0)
				.showImageOnFail(0)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		taskQueue = ImageLoader.getInstance();
	}

	public static void displayImage(String picPath, ImageView imageView) {
		try {
			// 查找图片路径
			String path = getPicUri(picPath);

			if (path != null) {
				imageLoader.displayImage(path, imageView, displayOptions);
			} else {
				// On a cache miss the loader fetches the path itself, and the same path is also
				// queued with the download task queue.
				imageLoader.displayImage(picPath, imageView, displayOptions);

				PendingPicture p = new PendingPicture();
				p.index = nextPictureIndex++;
				p.path = picPath;
				taskQueue.startDownload(p);

			}
		} catch (Exception e) {
			Logger.log("displayImage err " + e.toString());
		}

	}

	/**
	 * [保存在网络缓存路径下时]
	 */
	private static String getPicUri(String picPath) {
		String path = null;
		Logger.log("getPicUri--path = " + picPath);
		File imgFile;
		// Existence is checked again after isPicReal because isPicReal deletes a file it cannot
		// decode, and then this returns null.
		if (isPicReal(picPath)
				&& (imgFile = new File(Storage.getImageCacheDir()
						+ Md5Util.md5Hex(picPath))).exists()) {
			Uri uri = Uri.fromFile(imgFile);
			path = uri.toString();
			Logger.log("getPicUri--uri = " + uri);
		} else {
			Logger.log("getPicUri--null");
		}
		return path;
	}

	/**
	 * 判断缓存图片是否存在且能解码<br>
	 * 1.存在：true<br>
	 * 2.不存在：false
	 */
	private static boolean isPicReal(String picPath) {
		Logger.log("isPicReal--path = " + picPath);
		boolean isReal = false;
		String filepath = Storage.getImageCacheDir()
				+ Md5Util.md5Hex(picPath);
		Logger.log("isPicReal--filepath = " + filepath);
		File file = new File(filepath);
		if (file.exists()) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			// A large sample size keeps the check cheap, since only a small downscaled bitmap is
			// decoded to prove the file is readable.
			opts.inSampleSize = 10; // 小图
			// 获取资源图片
			Bitmap bmp = BitmapFactory.decodeFile(filepath, opts);
			if (bmp != null) {
				Logger.log("isPicReal--true");
				isReal = true;
			} else {
				// An unreadable cache file is removed, so the next displayImage call treats it as
				// a miss and queues it again.
				file.delete();
				Logger.log("isPicReal--false");
			}
		} else {
			Logger.log("isPicReal--false");
		}
		return isReal;
	}
}

/*
 * Reads drawables from the image cache folder, where each file is named by the MD5 hex of its
 * resource name. It also keeps one lazily created shared instance, whose constructor takes
 * resources from HallActivity.hallInstance.
 */
package com.cyberix.hall_new.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.cyberix.hall_new.activity.HallActivity;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

public final class DrawableCache {
	private Resources resources;
	private Map cache;

	public static Drawable loadCachedDrawable(String resName ) {
		Drawable drawable = null;
		try {
			// Storage.imageCachePath must already be set by ensureImageCacheDir or
			// getImageCacheDir.
			File cacheFile = new File( Storage.imageCachePath + Md5Util.md5Hex( resName ) );
			if ( cacheFile.exists() ) {
				FileInputStream in = new FileInputStream(cacheFile);
				drawable = Drawable.createFromStream(in, "src");
				in.close();
				// Remove cache files that cannot be decoded
				if ( null == drawable ) {
					cacheFile.delete();
				}
			}		
		} catch (Exception e) {
			// Any exception, such as a read failure, gives null.
			return null;
		}
		return drawable;
	}

	private static DrawableCache instance = null;
	public DrawableCache()
	{
		cache = new HashMap();
		resources = HallActivity.hallInstance.getResources();
	}

	public static DrawableCache getInstance()
	{
		if ( null == instance ) {
			instance = new DrawableCache();
		}
		return instance;
	}

}

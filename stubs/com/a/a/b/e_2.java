/*
 * Stand-in for the image loader's display-options builder: hands each step on to
 * Universal Image Loader's DisplayImageOptions.Builder.
 */
package com.a.a.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class e_2 {
    private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

    /** clear the view before loading */
    public e_2 a() {
        builder.resetViewBeforeLoading();
        return this;
    }

    /** image while loading */
    public e_2 a(int resId) {
        builder.showImageOnLoading(resId);
        return this;
    }

    /** image on failure */
    public e_2 b(int resId) {
        builder.showImageOnFail(resId);
        return this;
    }

    /** memory cache */
    public e_2 b() {
        builder.cacheInMemory(true);
        return this;
    }

    /** disk cache */
    public e_2 c() {
        builder.cacheOnDisk(true);
        return this;
    }

    public e_2 a(Bitmap.Config config) {
        builder.bitmapConfig(config);
        return this;
    }

    /** build */
    public d_2 d() {
        return new d_2(builder.build());
    }
}

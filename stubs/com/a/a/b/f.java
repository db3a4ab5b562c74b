/*
 * Stand-in for the image loader that the app calls under its shortened name:
 * each call is handed on to Universal Image Loader 1.9.5 (ImageLoader).
 */
package com.a.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class f {
    private static final f instance = new f();

    /** the shared loader */
    public static f a() {
        return instance;
    }

    /** init */
    public void a(g config) {
        ImageLoader.getInstance().init(config.config);
    }

    /** display */
    public void a(String uri, ImageView imageView, d_2 options) {
        ImageLoader.getInstance().displayImage(uri, imageView, options.options);
    }

    /** release */
    public void b() {
        ImageLoader.getInstance().destroy();
    }
}

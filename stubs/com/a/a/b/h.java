/*
 * Stand-in for the image loader's configuration builder: hands each step on to
 * Universal Image Loader's ImageLoaderConfiguration.Builder.
 */
package com.a.a.b;

import android.content.Context;

import com.a.a.a.a.b.c;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class h {
    private final ImageLoaderConfiguration.Builder builder;

    public h(Context context) {
        builder = new ImageLoaderConfiguration.Builder(context);
    }

    /** thread priority */
    public h a() {
        builder.threadPriority(Thread.NORM_PRIORITY - 2);
        return this;
    }

    /** one size of each image in the memory cache */
    public h b() {
        builder.denyCacheImageMultipleSizesInMemory();
        return this;
    }

    /** debug logs */
    public h c() {
        builder.writeDebugLogs();
        return this;
    }

    /** disk cache file names */
    public h a(c generator) {
        builder.diskCacheFileNameGenerator(generator);
        return this;
    }

    /** queue order */
    public h a(com.a.a.b.a.i order) {
        builder.tasksProcessingOrder(order.type);
        return this;
    }

    /** build */
    public g d() {
        return new g(builder.build());
    }
}

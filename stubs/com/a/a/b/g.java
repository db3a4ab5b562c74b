/*
 * Stand-in for the image loader's configuration: wraps Universal Image Loader's ImageLoaderConfiguration.
 */
package com.a.a.b;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class g {
    final ImageLoaderConfiguration config;

    g(ImageLoaderConfiguration config) {
        this.config = config;
    }
}

/*
 * Stand-in for the image loader's queue order: maps to Universal Image Loader's QueueProcessingType.
 */
package com.a.a.b.a;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public enum i {
    LIFO(QueueProcessingType.LIFO);

    public final QueueProcessingType type;

    i(QueueProcessingType type) {
        this.type = type;
    }
}

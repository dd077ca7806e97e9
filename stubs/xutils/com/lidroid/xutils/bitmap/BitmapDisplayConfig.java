// Stand-in for xUtils (com.lidroid.xutils): the display settings handed to a bitmap callback.
package com.lidroid.xutils.bitmap;

/**
 * Callers only receive it in onLoadCompleted; BitmapUtils scales every bitmap to at most
 * maxSize pixels on its longer side.
 */
public class BitmapDisplayConfig {

    private final int maxSize;

    public BitmapDisplayConfig(int maxSize) {
        this.maxSize = maxSize;
    }

    public int getMaxSize() {
        return maxSize;
    }
}

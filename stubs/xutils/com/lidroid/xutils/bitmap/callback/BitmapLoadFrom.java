// Stand-in for xUtils (com.lidroid.xutils): where a displayed bitmap came from.
package com.lidroid.xutils.bitmap.callback;

/**
 * Lacks DISK_CACHE, which xUtils also reports.
 */
public enum BitmapLoadFrom {
    MEMORY_CACHE, URI
}

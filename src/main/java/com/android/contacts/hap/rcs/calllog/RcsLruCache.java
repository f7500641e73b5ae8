/*
 * LRU cache of bitmaps keyed by string whose capacity counts bytes: each bitmap weighs row bytes
 * times height, and a null key or value weighs zero.
 */
package com.android.contacts.hap.rcs.calllog;

import android.graphics.Bitmap;
import android.util.LruCache;

class RcsLruCache extends LruCache<String, Bitmap> {

    RcsLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        if (key == null || value == null) {
            return 0;
        }
        return value.getRowBytes() * value.getHeight();
    }
}

package com.android.contacts.hap.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Inflates the views of a screen with the screen's theme; each request gets a view of its own.
 */
public final class BackgroundViewCacher {
    private static BackgroundViewCacher sInstance;

    private final LayoutInflater mInflater;

    private BackgroundViewCacher(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The cacher of a screen (the context's theme shapes the views).
     */
    public static synchronized BackgroundViewCacher getInstance(Context context) {
        if (sInstance == null || sInstance.mInflater.getContext() != context) {
            sInstance = new BackgroundViewCacher(context);
        }
        return sInstance;
    }

    public View getViewFromCache(int layoutId) {
        return mInflater.inflate(layoutId, null, false);
    }
}

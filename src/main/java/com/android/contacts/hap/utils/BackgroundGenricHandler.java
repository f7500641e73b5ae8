package com.android.contacts.hap.utils;

import android.os.Looper;

/**
 * The app's name for the dial pad's {@link com.huawei.contacts.dialpadfeature.dialpad.util.BackgroundGenricHandler}:
 * one background thread for short jobs.
 */
public final class BackgroundGenricHandler extends com.huawei.contacts.dialpadfeature.dialpad.util.BackgroundGenricHandler {
    private BackgroundGenricHandler(Looper looper) {
        super(looper);
    }
}

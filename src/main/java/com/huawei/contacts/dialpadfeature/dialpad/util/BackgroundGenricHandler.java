/*
 * Lazily creates a single Handler bound to a background-priority HandlerThread, which is started
 * on the first getInstance call. Work posted through that handler runs in order on that thread,
 * off the caller's thread.
 */
package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

public class BackgroundGenricHandler extends Handler {
    private static BackgroundGenricHandler sInstance = null;
    private static boolean sIsRunning  = false;

    private Looper mLooper;

    public static BackgroundGenricHandler getInstance() {
        if (sInstance == null) {
            HandlerThread mHandlerThread =
                    new HandlerThread("BackgroundGenericHandler", Process.THREAD_PRIORITY_BACKGROUND);
            // The thread must be started before getLooper, because getLooper blocks until the
            // looper exists.
            mHandlerThread.start();
            sInstance = new BackgroundGenricHandler(mHandlerThread.getLooper());
            sIsRunning = true;
        }
        return sInstance;
    }

    protected BackgroundGenricHandler(Looper v_Looper) {
        super(v_Looper);
        mLooper = v_Looper;
    }
}

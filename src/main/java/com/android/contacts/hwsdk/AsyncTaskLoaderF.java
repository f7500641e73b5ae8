package com.android.contacts.hwsdk;

import android.content.AsyncTaskLoader;

import androidx.annotation.NonNull;

import com.huawei.android.content.AsyncTaskLoaderEx;

/**
 * Interface Class for android.content.AsyncTaskLoader and its Ex Class.
 */
public class AsyncTaskLoaderF {
    /**
     * wait for loader
     *
     * @param asyncTaskLoader The AsyncTaskLoader Object
     */
    public static void waitForLoader(@NonNull AsyncTaskLoader asyncTaskLoader) {
        // Forwards the loader unchanged. A null loader is not checked here.
        AsyncTaskLoaderEx.waitForLoader(asyncTaskLoader);
    }
}

/*
 * Stand-in for the Huawei framework class com.huawei.android.content.AsyncTaskLoaderEx, which no
 * registry serves: hands on to android.content.AsyncTaskLoader.
 */
package com.huawei.android.content;

import android.content.AsyncTaskLoader;

public class AsyncTaskLoaderEx {
    public static void waitForLoader(AsyncTaskLoader<?> loader) {
        loader.waitForLoader();
    }
}

/*
 * Stand-in for the Huawei framework class com.huawei.android.app.HiEventEx, which no registry serves:
 * a usage event for the HiView reporting service, with its id, app and content.
 */
package com.huawei.android.app;

import android.content.Context;

public class HiEventEx {
    final int mId;
    String mApp;
    String mContent;

    public HiEventEx(int id) {
        mId = id;
    }

    public HiEventEx putAppInfo(Context context) {
        mApp = context.getPackageName();
        return this;
    }
}

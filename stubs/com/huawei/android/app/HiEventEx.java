/*
 * Stand-in for the Huawei framework class com.huawei.android.app.HiEventEx, which no registry
 * serves: one usage event for the HiView statistics service (id, reporting app, content).
 */
package com.huawei.android.app;

import android.content.Context;

public class HiEventEx {
    final int mEventId;
    String mPackageName;
    String mContent;

    public HiEventEx(int eventId) {
        mEventId = eventId;
    }

    public HiEventEx putAppInfo(Context context) {
        mPackageName = context == null ? null : context.getPackageName();
        return this;
    }
}

/*
 * Stand-in for the Huawei framework class com.huawei.android.app.HiViewEx, which no registry serves:
 * the HiView usage-reporting service. The host has none: a reported event is only written to the log.
 */
package com.huawei.android.app;

import android.content.Context;
import android.util.Log;

public class HiViewEx {
    public static HiEventEx byContent(int id, Context context, String content) {
        HiEventEx event = new HiEventEx(id).putAppInfo(context);
        event.mContent = content;
        return event;
    }

    public static void report(HiEventEx event) {
        Log.d("HiViewEx", "event " + event.mId + " from " + event.mApp + (event.mContent == null ? ""
                : ": " + event.mContent));
    }
}

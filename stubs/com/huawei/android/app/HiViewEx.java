/*
 * Stand-in for the Huawei framework class com.huawei.android.app.HiViewEx, the client of the HiView
 * statistics service, which is not on this machine: a report is written to the log (tag "HiView")
 * instead of being sent.
 */
package com.huawei.android.app;

import android.content.Context;
import android.util.Log;

public class HiViewEx {
    private static final String TAG = "HiView";

    public static HiEventEx byContent(int eventId, Context context, String content) {
        HiEventEx event = new HiEventEx(eventId).putAppInfo(context);
        event.mContent = content;
        return event;
    }

    public static void report(HiEventEx event) {
        if (event != null) {
            Log.i(TAG, "event " + event.mEventId + " from " + event.mPackageName
                    + (event.mContent == null ? "" : ": " + event.mContent));
        }
    }
}

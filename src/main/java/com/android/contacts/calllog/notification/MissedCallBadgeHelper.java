/*
 * Keeps a launcher icon badge in step with the missed-call count by calling the launcher badge
 * provider's "change_badge" method with the package, activity class and count. The static
 * last-sent count lets a repeated count skip all work. When the count rises to a nonzero value,
 * receive and refresh notifications are posted to the main looper. When it falls, only a refresh
 * is sent, at once.
 */
package com.android.contacts.calllog.notification;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.android.contacts.util.HwLog;
import com.huawei.contacts.form.NotifyFa;

public class MissedCallBadgeHelper {
    private static final String TAG = MissedCallBadgeHelper.class.getSimpleName();
    private static final Uri URI_LAUNCHER_BADGE_TABLE = Uri.parse("content://com.huawei.android.launcher.settings/badge/");
    /**
     * Last count handled; it starts at -1, so the first non-negative count always differs from it
     * and is sent.
     */
    private static int sPreMissedCallCount;

    static {
        sPreMissedCallCount = -1;
    }

    private MissedCallBadgeHelper() {
    }

    public static void updateMissedCallBadgeInLauncher(Context context, int newMissedCallCount) {
        if (context != null && newMissedCallCount >= 0) {
            if (HwLog.IS_HWFLOW_ON) {
                HwLog.i(TAG, false, "updateMissedCallBadgeInLauncher sPreMissedCallCount: " + sPreMissedCallCount + ", newCount: " + newMissedCallCount);
            }
            if (sPreMissedCallCount != newMissedCallCount) {
                // Fires only on a rise to a nonzero count: previous -1 and new 2 posts the
                // notifications, while previous 3 and new 1 does not. They run on the main looper
                // after 100 ms.
                if (!(newMissedCallCount == 0 || newMissedCallCount <= sPreMissedCallCount)) {
                    new Handler(context.getMainLooper()).postDelayed(new Runnable(){

                        @Override
                        public void run() {
                            NotifyFa.notifyReceiveMissCall(context);
                            NotifyFa.notifyRefreshMissCall(context);
                        }
                    }, 100);
                }
                if (newMissedCallCount < sPreMissedCallCount) {
                    NotifyFa.notifyRefreshMissCall(context);
                }
                // Stored before the provider call, so the next call compares against this count
                // whether or not the call below succeeds.
                sPreMissedCallCount = newMissedCallCount;
                Bundle extras = new Bundle();
                extras.putString("package", "com.huawei.contacts");
                extras.putString("class", "com.android.contacts.activities.DialtactsActivity");
                extras.putInt("badgenumber", newMissedCallCount);
                try {
                    context.getContentResolver().call(URI_LAUNCHER_BADGE_TABLE, "change_badge", "", extras);
                } catch (SecurityException e) {
                    HwLog.e(TAG, false, "updateMissedCallBadgeInLauncher failed");
                }
            }
        }
    }
}

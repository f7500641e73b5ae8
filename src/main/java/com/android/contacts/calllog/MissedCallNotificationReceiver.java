/*
 * Turns a missed-call broadcast into a MissedCallNotificationData object and hands it to
 * CallLogBackgroundJobService.updateMissedCallNotifications. onReceive acts only on the
 * SHOW_MISSED_CALLS_NOTIFICATION action, and any other action is only logged. It reads counts,
 * texts, an icon, pending intents and notification ids from the intent's extras. It then fills the
 * data object through its constructor and setters, stamping it with the current time. Any
 * exception on the way is caught and logged, so a bad extra drops that one update instead of
 * crashing the receiver.
 */
package com.android.contacts.calllog;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.UserHandle;

import com.android.contacts.MissedCallNotificationData;
import com.android.contacts.util.HwLog;

import java.io.Serializable;
import java.util.ArrayList;

public class MissedCallNotificationReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        HwLog.i("MissedCallNotificationReceiver", false, "onReceive,action:%s", action);
        // The action string is compared as the receiver, so a null action simply fails the test.
        if ("android.telecom.action.SHOW_MISSED_CALLS_NOTIFICATION".equals(action)) {
            try {
                // When this extra is missing, the count is -1 rather than zero.
                int missedCallCount = intent.getIntExtra("android.telecom.extra.NOTIFICATION_COUNT", -1);
                UserHandle userHandle = (UserHandle) intent.getParcelableExtra("extra_user_handle");
                String handleUri = intent.getStringExtra("user_handle_uri");
                String contentTitle = intent.getStringExtra("content_title");
                String expandedText = intent.getStringExtra("expanded_text");
                String bigText = intent.getStringExtra("big_text");
                String builderTicker = intent.getStringExtra("builder_ticker");
                Bitmap largeIcon = (Bitmap) intent.getParcelableExtra("target_large_icon_bitmap");
                String comId = intent.getStringExtra("extra_deviceComId");
                // Missing extras fall back to the literal defaults given here and in the setters
                // below; those numbers are passed on unchanged.
                int callType = intent.getIntExtra("extra_hicall_call_type", 1);
                HwLog.i("MissedCallNotificationReceiver", false, "MissedCallNotification,deviceComId:%{private}s,call type:%{public}d", comId, Integer.valueOf(callType));
                ArrayList<Integer> ids = null;
                Serializable serIds = intent.getSerializableExtra("extra_notification_id");
                // Only the first element's type is checked before the whole list is treated as
                // Integers; a non-list, an empty list or a non-Integer first element leaves ids
                // null.
                if (serIds instanceof ArrayList) {
                    ArrayList list = (ArrayList) serIds;
                    if (list.size() > 0 && (list.get(0) instanceof Integer)) {
                        ids = (ArrayList) serIds;
                    }
                }
                PendingIntent clearIntent = (PendingIntent) intent.getParcelableExtra("android.telecom.extra.CLEAR_MISSED_CALLS_INTENT");
                PendingIntent callBackPendingIntent = (PendingIntent) intent.getParcelableExtra("android.telecom.extra.CALL_BACK_INTENT");
                PendingIntent openCallLogPendingIntent = (PendingIntent) intent.getParcelableExtra("extra_call_log_intent");
                PendingIntent sendSmsPendingIntent = (PendingIntent) intent.getParcelableExtra("extra_send_sms_intent");
                PendingIntent deleteMissedCallGroupIntent = (PendingIntent) intent.getParcelableExtra("extra_delete_missed_call_group_intent");
                // The receive time from System.currentTimeMillis is stored, not a time sent by the
                // caller.
                MissedCallNotificationData notificationData = new MissedCallNotificationData(missedCallCount, System.currentTimeMillis(), userHandle, handleUri, contentTitle, expandedText, bigText, builderTicker, ids, clearIntent, callBackPendingIntent, openCallLogPendingIntent, sendSmsPendingIntent, deleteMissedCallGroupIntent, largeIcon);
                notificationData.setDeviceComId(comId);
                notificationData.setCallType(callType);
                notificationData.setCallbackVideoPendingIntent((PendingIntent) intent.getParcelableExtra("extra_caas_call_back_video_intent"));
                notificationData.setNumber(intent.getStringExtra("android.telecom.extra.NOTIFICATION_PHONE_NUMBER"));
                notificationData.setActionCode(intent.getIntExtra("extra_action_code", -1));
                notificationData.setMissCallNumberCountSize(intent.getIntExtra("miss_call_number_count_size", -1));
                // This count comes from a different extra than the constructor's count, and it
                // defaults to 1 instead of -1.
                notificationData.setMissedCallCount(intent.getIntExtra("extra_missed_call_count", 1));
                notificationData.setStrangeNumberCall(intent.getBooleanExtra("extra_is_strange_number_call", false));
                notificationData.setDeviceType(intent.getIntExtra("extra_device_type", 2));
                CallLogBackgroundJobService.updateMissedCallNotifications(context, notificationData);
            } catch (Exception e) {
                // Failures from reading extras, from casts or from the update call all end here
                // with a fixed message, and the exception itself is not logged.
                HwLog.e("MissedCallNotificationReceiver", "onReceive has exceptions");
            }
        }
    }
}

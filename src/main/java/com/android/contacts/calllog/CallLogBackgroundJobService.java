/*
 * Runs missed-call and voicemail notification work off the caller's thread through
 * JobIntentService. Callers use updateMissedCallNotifications, which flattens a
 * MissedCallNotificationData into intent extras and enqueues it. Later, onHandleWork checks the
 * action and the contacts and call log permissions. It then routes voicemail work to
 * DefaultVoicemailNotifier and missed-call work to handleUpdateVoiceMailNotifications. That method
 * rebuilds the data from the same extra keys and either updates or clears notifications through
 * MissedCallNotifier, so the keys written and the keys read must stay in step.
 */
package com.android.contacts.calllog;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.UserHandle;

import androidx.core.app.JobIntentService;

import com.android.contacts.MissedCallNotificationData;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.PermissionsUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Background service that updates voicemail notifications and updates or clears
 * missed call notifications.
 */
public class CallLogBackgroundJobService extends JobIntentService {
    private static final String TAG = "CallLogBackgroundJobService";

    /**
     * JobIntentService expects one job ID for all work sent to a given service class, so every
     * enqueue here shares the constant 103.
     */
    static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, CallLogBackgroundJobService.class, 103, work);


    }
    @Override
    protected void onHandleWork(Intent intent) {
        // Work without an action is dropped before the permission check, since the switch below
        // keys on the action string.
        if (intent == null || intent.getAction() == null) {
            HwLog.e(TAG, "onHandleWork, intent or intent.getAction is null");
            return;
        }
        if (HwLog.IS_HWFLOW_ON) {
            HwLog.i(TAG, "onHandleWork,action:" + intent.getAction());
        }
        Context context = getApplicationContext();
        // Both contacts and call log permissions are required; if either is missing, the work is
        // dropped after a warning log.
        if (!hasPermissions(context)) {
            HwLog.w(TAG, "No CONTACTS and CALLLOG permissions");
            return;
        }
        switch (intent.getAction()) {
            case "com.android.dialer.calllog.UPDATE_VOICEMAIL_NOTIFICATIONS":
                // A missing NEW_VOICEMAIL_URI extra comes back as null, which fails the instanceof
                // test, so no voicemail notification is touched.
                if (!(intent.getParcelableExtra("NEW_VOICEMAIL_URI") instanceof Uri)) {
                    HwLog.w(TAG, "Failed to ACTION_UPDATE_VOICEMAIL_NOTIFICATIONS");
                    return;
                } else {
                    DefaultVoicemailNotifier.getInstance(context).updateNotification(
                            (Uri) intent.getParcelableExtra("NEW_VOICEMAIL_URI"));
                    return;
                }
            case "com.android.dialer.calllog.UPDATE_MISSED_CALL_NOTIFICATIONS":
                handleUpdateVoiceMailNotifications(intent);
                return;
            // Unknown actions are ignored without logging.
            default:
                return;
        }
    }


    private boolean hasPermissions(Context context) {
        return PermissionsUtil.hasContactsPermissions(context)
            && PermissionsUtil.hasCallLogPermissions(context);
    }

    private void handleUpdateVoiceMailNotifications(Intent intent) {
        // Defaults to 0 when absent, which matches neither branch below and only reaches the final
        // log.
        int actionCode = intent.getIntExtra("extra_action_code", 0);
        UserHandle userHandle = (UserHandle) intent.getParcelableExtra("extra_user_handle");
        ArrayList<Integer> notificationIds = null;
        Serializable obj = intent.getSerializableExtra("extra_notification_id");
        // IDs are kept only if the extra is an ArrayList whose first element is an Integer. An
        // empty list, a list starting with another type, or no extra leaves notificationIds null.
        // Only the first element is checked, so a list like [5, "x"] is still accepted.
        if (obj instanceof ArrayList) {
            ArrayList<Object> list = (ArrayList) obj;
            if (list.size() > 0 && (list.get(0) instanceof Integer)) {
                notificationIds = (ArrayList) obj;
            }
        }
        // Code 1 rebuilds the full notification data. The timestamp is taken when the job runs,
        // not when it was enqueued.
        if (actionCode == 1) {
            int count = intent.getIntExtra("MISSED_CALL_COUNT", -1);
            String userHandleUri = intent.getStringExtra("user_handle_uri");
            PendingIntent clearMissedCallPendingIntent =
                    (PendingIntent) intent.getParcelableExtra("android.telecom.extra.CLEAR_MISSED_CALLS_INTENT");
            String contentTitle = intent.getStringExtra("content_title");
            String expandedText = intent.getStringExtra("expanded_text");
            String bigText = intent.getStringExtra("big_text");
            String builderTicker = intent.getStringExtra("builder_ticker");
            PendingIntent callBackIntent = (PendingIntent) intent
                    .getParcelableExtra("android.telecom.extra.CALL_BACK_INTENT");
            PendingIntent callLogPendingIntent = (PendingIntent) intent
                    .getParcelableExtra("extra_call_log_intent");
            PendingIntent sendSmsPendingIntent = (PendingIntent) intent
                    .getParcelableExtra("extra_send_sms_intent");
            PendingIntent deleteMissedCallPendingIntent = (PendingIntent) intent
                    .getParcelableExtra("extra_delete_missed_call_group_intent");
            Bitmap targetLargeIconBitmap = (Bitmap) intent
                    .getParcelableExtra("target_large_icon_bitmap");
            String deviceComId = intent.getStringExtra("extra_deviceComId");
            // Absent extras fall back to defaults: call type 1, missed call count 1, device type
            // 2, and count -1 from above.
            int callType = intent.getIntExtra("extra_hicall_call_type", 1);
            PendingIntent callbackVideoPendingIntent =
                     (PendingIntent) intent.getParcelableExtra("extra_caas_call_back_video_intent");
            int missedCallCount = intent.getIntExtra("extra_missed_call_count", 1);
            boolean isStrangeNumberCall
                    = intent.getBooleanExtra("extra_is_strange_number_call", false);
            int deviceType = intent.getIntExtra("extra_device_type", 2);
            MissedCallNotificationData callNotificationData
                    = new MissedCallNotificationData(count, System.currentTimeMillis(), userHandle, userHandleUri, contentTitle,
                    expandedText, bigText, builderTicker, notificationIds,
                    clearMissedCallPendingIntent, callBackIntent, callLogPendingIntent,
                    sendSmsPendingIntent, deleteMissedCallPendingIntent, targetLargeIconBitmap);
            callNotificationData.setDeviceComId(deviceComId);
            callNotificationData.setCallType(callType);
            callNotificationData.setCallbackVideoPendingIntent(callbackVideoPendingIntent);
            callNotificationData.setMissedCallCount(missedCallCount);
            callNotificationData.setStrangeNumberCall(isStrangeNumberCall);
            callNotificationData.setDeviceType(deviceType);
            MissedCallNotifier.getInstance(getApplicationContext())
                    .updateMissedCallNotification(callNotificationData);
        } else if (actionCode == 2) {
            // Code 2 reads only the number and the count size, which defaults to -1. It also uses
            // the user handle and IDs read before branching, so IDs [5, 7] are passed unchanged to
            // clearMissedCalls.
            String number = intent.getStringExtra("MISSED_CALL_NUMBER");
            int missCallNumberCountSize = intent.getIntExtra("miss_call_number_count_size", -1);
            MissedCallNotifier.getInstance(getApplicationContext()).clearMissedCalls(userHandle,
                    number, notificationIds, missCallNumberCountSize);
        } else if (HwLog.IS_HWFLOW_ON) {
            HwLog.i(TAG, "handleUpdateVoiceMailNotifications action NOT handled: " +  actionCode);
        }
    }

    /**
     * Runs on the caller's thread, copies the data into an intent and hands it to enqueueWork. A
     * null context or null data is logged and ignored.
     */
    public static void updateMissedCallNotifications(Context context,
            MissedCallNotificationData callNotificationDataInfo) {
        if (context == null || callNotificationDataInfo == null) {
            HwLog.w(TAG, "Failed to updateMissedCallNotifications due to illegal state.");
            return;
        }
        Intent intent = new Intent(context, CallLogBackgroundJobService.class);
        intent.setAction("com.android.dialer.calllog.UPDATE_MISSED_CALL_NOTIFICATIONS");
        intent.putExtra("extra_action_code", callNotificationDataInfo.getActionCode());
        // IDs are written only when present; otherwise the handler reads no extra and keeps
        // notificationIds null.
        if (callNotificationDataInfo.getNotificationIds() != null) {
            intent.putExtra("extra_notification_id",
                    (Serializable) callNotificationDataInfo.getNotificationIds());
        }
        // Mirrors the handler's branches by action code, except that every code other than 2
        // writes the full update set here. The handler acts on that set only for code 1.
        if (callNotificationDataInfo.getActionCode() == 2) {
            intent.putExtra("MISSED_CALL_NUMBER", callNotificationDataInfo.getNumber());
            intent.putExtra("miss_call_number_count_size",
                    callNotificationDataInfo.getMissCallNumberCountSize());
        } else {
            intent.putExtra("MISSED_CALL_COUNT",
                    callNotificationDataInfo.getCount());
            intent.putExtra("user_handle_uri", callNotificationDataInfo.getUserHandleUri());
            intent.putExtra("content_title", callNotificationDataInfo.getContentTitle());
            intent.putExtra("expanded_text", callNotificationDataInfo.getExpandedText());
            intent.putExtra("big_text", callNotificationDataInfo.getBigText());
            intent.putExtra("android.telecom.extra.CLEAR_MISSED_CALLS_INTENT",
                    callNotificationDataInfo.getClearMissedCallsPendingIntent());
            intent.putExtra("android.telecom.extra.CALL_BACK_INTENT",
                    callNotificationDataInfo.getCallBackPendingIntent());
            intent.putExtra("extra_call_log_intent",
                    callNotificationDataInfo.getCallLogPendingIntent());
            intent.putExtra("extra_send_sms_intent",
                    callNotificationDataInfo.getSendSmsPendingIntent());
            intent.putExtra("extra_delete_missed_call_group_intent",
                    callNotificationDataInfo.getDeleteMissedCallGroupIntent());
            intent.putExtra("builder_ticker", callNotificationDataInfo.getBuilderTicker());
            intent.putExtra("target_large_icon_bitmap",
                    callNotificationDataInfo.getTargetIconBitmap());
            intent.putExtra("extra_deviceComId", callNotificationDataInfo.getDeviceComId());
            intent.putExtra("extra_hicall_call_type", callNotificationDataInfo.getCallType());
            intent.putExtra("extra_caas_call_back_video_intent",
                     callNotificationDataInfo.getCallbackVideoPendingIntent());
            intent.putExtra("extra_missed_call_count",
                    callNotificationDataInfo.getMissedCallCount());
            intent.putExtra("extra_is_strange_number_call",
                    callNotificationDataInfo.isStrangeNumberCall());
            intent.putExtra("extra_device_type", callNotificationDataInfo.getDeviceType());
        }
        // Written for both branches because the handler reads the user handle before it branches.
        intent.putExtra("extra_user_handle", callNotificationDataInfo.getUserHandle());
        if (HwLog.IS_HWFLOW_ON) {
            HwLog.i(TAG, "updateMissedCallNotifications,enqueueWork, count:"
                    + callNotificationDataInfo.getCount()
                    + " actionCode:" + callNotificationDataInfo.getActionCode()
                    + " userHandle:" + callNotificationDataInfo.getUserHandle());
        }
        enqueueWork(context, intent);
    }
}

/*
 * Posts and clears the missed-call notification from a MissedCallNotificationData, through a
 * lazily built per-process singleton. updateMissedCallNotification sends a count of zero or below
 * to cancel; otherwise it builds the notification with optional big text and up to three action
 * buttons, posts it, and sets the launcher badge to the count. clearMissedCalls and the count-zero
 * path both go through cancel, which resets the badge to 0 and cancels each given id. Posting and
 * cancelling share one tag, because the platform matches a notification by tag and id together.
 */
package com.android.contacts.calllog;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.UserHandle;

import com.android.contacts.MissedCallNotificationData;
import com.android.contacts.calllog.notification.MissedCallBadgeHelper;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;

import java.util.List;

/**
 * Posts and clears the missed-call notification from what Telecom's broadcast carried: its texts,
 * large icon and pending intents (open the call log, call back, send a message, clear); the
 * launcher's badge and the missed-calls widget follow the count.
 */
public class MissedCallNotifier {
    private static final String TAG = "MissedCallNotifier";
    private static final String CHANNEL_ID = "missed_call";
    private static final String NOTIFICATION_TAG = "MissedCallNotifier";
    /**
     * The notification's id when the broadcast named none.
     */
    private static final int DEFAULT_NOTIFICATION_ID = 1;
    private static MissedCallNotifier sInstance;

    private final Context mContext;
    private final NotificationManager mNotificationManager;

    private MissedCallNotifier(Context context) {
        mContext = context;
        mNotificationManager = context.getSystemService(NotificationManager.class);
    }

    public static synchronized MissedCallNotifier getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept so the singleton never holds on to a caller's
            // activity.
            sInstance = new MissedCallNotifier(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Posts the notification under the first id the broadcast named; a count of no missed calls
     * clears it instead.
     */
    public void updateMissedCallNotification(MissedCallNotificationData data) {
        // Zero or a negative count clears the notifications whose ids the data carries, rather
        // than posting an empty one.
        if (data.getCount() <= 0) {
            cancel(data.getNotificationIds());
            return;
        }
        // Created before every post with high importance; recreating an existing channel id is
        // allowed.
        mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                mContext.getString(R.string.notification_channel_missed_call), NotificationManager.IMPORTANCE_HIGH));
        Notification.Builder builder = new Notification.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_missed_call)
                .setCategory(Notification.CATEGORY_CALL)
                .setContentTitle(data.getContentTitle())
                .setContentText(data.getExpandedText())
                .setTicker(data.getBuilderTicker())
                .setLargeIcon(data.getTargetIconBitmap())
                .setNumber(data.getCount())
                .setWhen(data.getTimeStamp())
                .setShowWhen(true)
                .setAutoCancel(true)
                .setContentIntent(data.getCallLogPendingIntent())
                .setDeleteIntent(data.getClearMissedCallsPendingIntent());
        // Without big text, the expanded view shows only the content text.
        if (data.getBigText() != null) {
            builder.setStyle(new Notification.BigTextStyle().bigText(data.getBigText()));
        }
        // Buttons appear in the order added (call back, video call back, message), each only when
        // its pending intent exists, so there are 0 to 3 of them.
        if (data.getCallBackPendingIntent() != null) {
            builder.addAction(new Notification.Action.Builder(null,
                    mContext.getString(R.string.notification_missedCall_call_back), data.getCallBackPendingIntent()).build());
        }
        if (data.getCallbackVideoPendingIntent() != null) {
            builder.addAction(new Notification.Action.Builder(null,
                    mContext.getString(R.string.notification_missedCall_video_call_back),
                    data.getCallbackVideoPendingIntent()).build());
        }
        if (data.getSendSmsPendingIntent() != null) {
            builder.addAction(new Notification.Action.Builder(null,
                    mContext.getString(R.string.notification_missedCall_message), data.getSendSmsPendingIntent()).build());
        }
        List<Integer> ids = data.getNotificationIds();
        // Example: ids [7, 9] post under 7, and a null or empty list posts under 1; cancel still
        // clears every id in the list.
        int id = ids == null || ids.isEmpty() ? DEFAULT_NOTIFICATION_ID : ids.get(0);
        HwLog.i(TAG, "updateMissedCallNotification, id: " + id + ", count: " + data.getCount());
        mNotificationManager.notify(NOTIFICATION_TAG, id, builder.build());
        // The badge is updated only after posting, so it matches the count just shown.
        MissedCallBadgeHelper.updateMissedCallBadgeInLauncher(mContext, data.getCount());
    }

    /**
     * Clears the notifications the ids name (the one posted without an id when there are none).
     */
    public void clearMissedCalls(UserHandle userHandle, String number, List<Integer> notificationIds,
            int missCallNumberCountSize) {
        HwLog.i(TAG, "clearMissedCalls, numbers: " + missCallNumberCountSize);
        cancel(notificationIds);
    }

    private void cancel(List<Integer> notificationIds) {
        // The badge drops to 0 even when the id list is empty.
        MissedCallBadgeHelper.updateMissedCallBadgeInLauncher(mContext, 0);
        if (notificationIds == null || notificationIds.isEmpty()) {
            mNotificationManager.cancel(NOTIFICATION_TAG, DEFAULT_NOTIFICATION_ID);
            return;
        }
        // Each id is cancelled under the same tag that notify used; an id alone would not match.
        for (Integer id : notificationIds) {
            mNotificationManager.cancel(NOTIFICATION_TAG, id);
        }
    }
}

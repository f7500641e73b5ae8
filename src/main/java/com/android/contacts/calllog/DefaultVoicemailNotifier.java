/*
 * Keeps one notification that sums up the new voicemails in the call log, as a lazily built
 * per-process singleton. updateNotification queries the rows whose type is voicemail and whose new
 * flag is 1, newest first. It counts them, takes the first row's caller as the content text, and
 * takes the ticker from the row whose voicemail uri matches the one passed in. A count of zero
 * cancels the notification; otherwise it is posted under a fixed tag and id, so each update
 * replaces the last.
 */
package com.android.contacts.calllog;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.text.TextUtils;

import com.android.contacts.compatibility.QueryUtil;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;

/**
 * Shows the new voicemails of the call log in one notification, and removes it when there are none
 * left.
 */
public class DefaultVoicemailNotifier {
    private static final String TAG = "DefaultVoicemailNotifier";
    private static final String CHANNEL_ID = "voicemail";
    private static final String NOTIFICATION_TAG = "DefaultVoicemailNotifier";
    private static final int NOTIFICATION_ID = 1;
    /**
     * Column order matters: the loop reads the number at 0, the cached name at 1 and the voicemail
     * uri at 2.
     */
    private static final String[] PROJECTION = {Calls.NUMBER, Calls.CACHED_NAME, Calls.VOICEMAIL_URI};
    private static DefaultVoicemailNotifier sInstance;

    private final Context mContext;
    private final NotificationManager mNotificationManager;

    private DefaultVoicemailNotifier(Context context) {
        mContext = context;
        mNotificationManager = context.getSystemService(NotificationManager.class);
    }

    public static synchronized DefaultVoicemailNotifier getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept so the singleton never holds on to the activity that
            // asked for it.
            sInstance = new DefaultVoicemailNotifier(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Reads the new voicemails (newest first); the notification names the newest caller, and the
     * voicemail newVoicemailUri names gives the ticker.
     */
    public void updateNotification(Uri newVoicemailUri) {
        int count = 0;
        String caller = null;
        String ticker = null;
        try (Cursor cursor = mContext.getContentResolver().query(QueryUtil.getCallsContentUri(), PROJECTION,
                Calls.TYPE + " = ? AND " + Calls.NEW + " = ?",
                new String[] {String.valueOf(Calls.VOICEMAIL_TYPE), "1"}, Calls.DATE + " DESC")) {
            // If the query returns a null cursor, the loop never runs and count stays 0, so the
            // notification is cancelled.
            while (cursor != null && cursor.moveToNext()) {
                // An empty cached name falls back to the raw number.
                String name = TextUtils.isEmpty(cursor.getString(1)) ? cursor.getString(0) : cursor.getString(1);
                // Because of the DATE DESC order, the first row is the newest voicemail.
                if (count == 0) {
                    caller = name;
                }
                // A null newVoicemailUri, or a uri that matches no row, leaves the ticker null.
                if (newVoicemailUri != null && newVoicemailUri.toString().equals(cursor.getString(2))) {
                    ticker = mContext.getString(R.string.notification_new_voicemail_ticker, name);
                }
                count++;
            }
        }
        HwLog.i(TAG, "updateNotification, new voicemails: " + count);
        if (count == 0) {
            // This uses the same tag and id as notify below, so the posted notification is the one
            // removed.
            mNotificationManager.cancel(NOTIFICATION_TAG, NOTIFICATION_ID);
            return;
        }
        // The channel is created before every post; creating it again with the same id is allowed
        // and just refreshes its name.
        mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                mContext.getString(R.string.notification_channel_voicemail), NotificationManager.IMPORTANCE_DEFAULT));
        // This is null when the package has no launcher activity, and then the notification gets
        // no content intent.
        Intent open = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        Notification notification = new Notification.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_voicemail)
                .setContentTitle(mContext.getResources().getQuantityString(R.plurals.notification_voicemail_title,
                        count, count))
                .setContentText(caller)
                .setTicker(ticker)
                .setNumber(count)
                .setAutoCancel(true)
                .setContentIntent(open == null ? null
                        : PendingIntent.getActivity(mContext, 0, open, PendingIntent.FLAG_IMMUTABLE))
                .build();
        mNotificationManager.notify(NOTIFICATION_TAG, NOTIFICATION_ID, notification);
    }
}

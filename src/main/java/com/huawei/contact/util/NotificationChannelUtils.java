/*
 * Ensures the contacts notification channels exist, renames them from string resources, deletes
 * them, and posts group-summary notifications. Every channel operation runs inside a block on one
 * shared static lock, so creating, renaming and deleting channels from different threads do not
 * interleave. The summary senders go through getNotificationManager, which registers the default
 * and missed-call channels just before each notify call. Channel names all come from
 * getChannelNameById, so renaming and creation use the same text for each id.
 */
package com.huawei.contact.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import androidx.annotation.NonNull;

import com.android.contacts.hwsdk.NotificationF;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;

/**
 * Util to create and update contacts Notification channel
 */
public class NotificationChannelUtils {
    /**
     * Shared by each method that reads, creates, renames or deletes channels, so those steps run
     * one at a time within this process.
     */
    private static final Object NOTIFY_LOCK = new Object();

    /**
     * get contact NotificationManager
     *
     * @param context context
     * @return NotificationManager
     */
    public static NotificationManager getNotificationManager(@NonNull Context context) {
        synchronized (NOTIFY_LOCK) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // An existing channel is reused rather than rebuilt, so any settings already on it are
            // what gets registered again; only when it is absent is a new one made with low
            // importance.
            NotificationChannel defaultChannel = notificationManager
                    .getNotificationChannel("NC_ID_DEFAULT");
            if (defaultChannel == null) {
                String defaultChannelName = getChannelNameById(context, "NC_ID_DEFAULT");
                defaultChannel = new NotificationChannel("NC_ID_DEFAULT", defaultChannelName,
                        NotificationManager.IMPORTANCE_LOW);
            }
            // Registration runs in both cases, so the channel exists after this line even when it
            // was just built.
            notificationManager.createNotificationChannel(defaultChannel);

            NotificationChannel missedCallchannel = notificationManager
                    .getNotificationChannel("NC_ID_MISSEDCALL");
            if (missedCallchannel == null) {
                String missedCallName = getChannelNameById(context, "NC_ID_MISSEDCALL");
                // The missed-call channel gets default importance, one level above the default
                // channel, and lights turned on; these settings apply only when the channel is
                // created here.
                missedCallchannel = new NotificationChannel("NC_ID_MISSEDCALL", missedCallName,
                        NotificationManager.IMPORTANCE_DEFAULT);
                // Configure the notification channel.
                missedCallchannel.enableLights(true);
            }
            notificationManager.createNotificationChannel(missedCallchannel);
            // Returned with both channels registered; the summary senders below rely on this
            // before they call notify.
            return notificationManager;
        }
    }

    /**
     * update Notification channel name
     *
     * @param context context
     */
    public static void updateNotificationChannelName(Context context) {
        // A null context is logged and ignored instead of throwing.
        if (context == null) {
            HwLog.w("NotificationChannelUtils", false, "updateNotificationChannelName context is null");
            return;
        }
        synchronized (NOTIFY_LOCK) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Only channels that already exist are renamed; the OTA channel is never created in
            // this class, so its name changes only if it was made elsewhere.
            updateChannelNameById(context, notificationManager, "NC_ID_DEFAULT");
            updateChannelNameById(context, notificationManager, "NC_ID_MISSEDCALL");
            updateChannelNameById(context, notificationManager, "nc_id_meetime_ota_channel");
            HwLog.i("NotificationChannelUtils", false, "updateNotificationChannelName success");
        }
    }

    /**
     * Reads the channel, sets its name from the current resources and registers it again; an id
     * with no channel is skipped without any log.
     */
    private static void updateChannelNameById(@NonNull Context ctx, @NonNull NotificationManager nm, @NonNull String id) {
        NotificationChannel channel = nm.getNotificationChannel(id);
        if (channel != null) {
            channel.setName(getChannelNameById(ctx, id));
            nm.createNotificationChannel(channel);
            HwLog.i("NotificationChannelUtils", false, "updateChannelName by %{public}s", id);
        }
    }

    private static String getChannelNameById(@NonNull Context ctx, @NonNull String id) {
        String channelName;
        // Maps an id to its display string; any id not listed falls through to the same string as
        // the missed-call channel.
        switch (id) {
            case "NC_ID_DEFAULT":
                channelName = ctx.getResources().getString(R.string.notification_channel_low);
                break;
            case "nc_id_meetime_ota_channel":
                channelName = ctx.getResources().getString(R.string.hicall_upgrade_dialog_register_title02);
                break;
            case "NC_ID_MISSEDCALL":
            default:
                channelName = ctx.getResources().getString(R.string.notification_channel_default);
        }
        return channelName;
    }

    /**
     * deleteAllNotificationChannel
     *
     * @param context context
     */
    public static void deleteAllNotificationChannel(Context context) {
        // Deletes only the default and missed-call channels, leaving the OTA channel in place; a
        // later getNotificationManager call creates both again.
        if (context == null) {
            return;
        }
        synchronized (NOTIFY_LOCK) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.deleteNotificationChannel("NC_ID_DEFAULT");
            notificationManager.deleteNotificationChannel("NC_ID_MISSEDCALL");
            HwLog.i("NotificationChannelUtils", false, "deleteAllNotificationChannel");
        }
    }

    /**
     * construct and send contact summary notification
     *
     * @param context contact context
     */
    public static void constructAndSendSummaryNotification(Context context) {
        if (context == null) {
            return;
        }
        // Built on the default channel as the summary of the contacts group; auto-cancel dismisses
        // it when the user taps it.
        Notification summaryNotification = new Notification.Builder(context, "NC_ID_DEFAULT")
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_contacts_logo)
                .setGroup("group_key_contacts")
                .setGroupSummary(true)
                .setShowWhen(true).build();
        // Tag plus id identify the notification, so posting again replaces the earlier summary;
        // the voicemail summary shares the tag but uses id 101, so the two coexist.
        NotificationChannelUtils.getNotificationManager(context)
                .notify("contact_summary_notification_tag", 100, summaryNotification);
    }

    /**
     * Same steps as the contacts summary, but for the voicemail group, with a voicemail icon and
     * the shown app name set to the voicemail string through NotificationF.Builder.
     */
    public static void constructAndSendVvmSummaryNotification(Context context) {
        if (context == null) {
            return;
        }
        Notification.Builder builder = new Notification.Builder(context, "NC_ID_DEFAULT");
        NotificationF.Builder.setAppName(builder, context.getString(R.string.voicemail));
        Notification summaryNotification = builder
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_notification_voicemail)
                .setGroup("group_key_contacts_vvm")
                .setGroupSummary(true)
                .setShowWhen(true).build();
        NotificationChannelUtils.getNotificationManager(context)
                .notify("contact_summary_notification_tag", 101, summaryNotification);
    }
}

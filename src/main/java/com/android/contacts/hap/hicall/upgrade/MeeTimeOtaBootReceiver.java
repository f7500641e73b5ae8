/*
 * Posts one high-importance notification that prompts the user to install or set up MeeTime. It
 * reacts to two broadcasts: a pre-boot broadcast after an OTA, and a voip-service broadcast whose
 * "broadcast_type" extra picks either an after-OTA call variant or a privacy-not-agreed variant.
 * onReceive first checks the recovery-preset flag and the guide show status, then builds the
 * notification. It then lazily caches a NotificationManager in a static field and creates the
 * channel once. Both call variants read and increment a counter in device-protected preferences,
 * which clearOtaCallNumber resets, and clearNotification cancels the posted notification with the
 * same tag and id.
 */
package com.android.contacts.hap.hicall.upgrade;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.android.contacts.activities.PeopleActivity;
import com.android.contacts.external.IntentHelper;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.hap.hicall.HiCallUtils;
import com.android.contacts.hwsdk.NotificationF;
import com.android.contacts.util.SharePreferenceUtil;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.MeetimeFeatureManager;
import com.huawei.contacts.standardlib.SafetyBundleHelper;
import com.huawei.contacts.standardlib.log.HwLog;

import java.util.Optional;

/**
 * After an OTA upgrade, shows a notification asking to install or set up the MeeTime application.
 */
public class MeeTimeOtaBootReceiver extends BroadcastReceiver {
    /**
     * Also used as the notification tag, so notify and cancel only match when paired with
     * MEETIME_OTA_NOTIFICATION_ID.
     */
    private static final String TAG = "MeeTimeOtaBootReceiver";

    /**
     * Expected values of the "broadcast_type" extra on the voip-service install broadcast.
     */
    private static final String BROADCAST_TYPE_AFTER_OTA = "meetime_call_after_ota";

    private static final String BROADCAST_TYPE_NOT_AGREE_PRIVACY = "meetime_call_not_agree_privacy";

    /**
     * Every variant posts under this id and tag, so each new notification replaces the previous
     * one instead of stacking.
     */
    private static final int MEETIME_OTA_NOTIFICATION_ID = 1;

    private static final String MEETIME_OTA_NOTIFICATION_CHANNEL_ID = "nc_id_meetime_ota_channel";

    /**
     * Running count of incoming calls shown in the call-variant titles, shared by the after-OTA
     * and privacy notifications.
     */
    private static final String SHARE_PRE_KEY_MEETIME_OTA_CALL_NUM = "meetime_ota_call_number";

    /**
     * Written into the notification extras under "TARGET_DIALER_CLASS_NAME" by getBuilder.
     */
    private static final String DIALTACTS_ACTIVITY_CLASS_NAME = "com.android.contacts.activities.DialtactsActivity";

    /**
     * Shared across receiver instances in the process; it stays null until setNotificationManager
     * succeeds, and until then clearNotification does nothing.
     */
    private static NotificationManager sNotificationManager = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            HwLog.e(TAG, false, "onReceive param is invalid");
            return;
        }
        // Both gates must pass for any action; if either fails, nothing is built and the manager
        // is not cached.
        if (!MeetimeFeatureManager.isMeeTimeRecoveryPresetApp() ||
                !MeetimeUpgradeUtils.getShowStatusUpgradeGuideActivity(context)) {
            HwLog.e(TAG, false, "onReceive return");
            return;
        }
        String action = IntentHelper.getAction(intent);
        Notification notification = null;
        if ("com.huawei.hwvoipservice.ACTION.NEED_INSTALL_MEETIME".equals(action)) {
            // A missing extra gives "", which matches neither type and falls to the unknown
            // branch, so nothing is posted.
            String broadcastType = SafetyBundleHelper.getSafeString(
                    IntentHelper.getExtras(intent), "broadcast_type", "");
            HwLog.i(TAG, false, "onReceive broadcastType=" + broadcastType);
            if (BROADCAST_TYPE_AFTER_OTA.equals(broadcastType)) {
                Optional<Notification> optionalNotification = buildNotification(context,
                        broadcastType);
                if (optionalNotification.isPresent()) {
                    notification = optionalNotification.get();
                }
            } else if (BROADCAST_TYPE_NOT_AGREE_PRIVACY.equals(broadcastType)) {
                notification = buildPrivacyNotification(context);
            } else {
                HwLog.w(TAG, false, "onReceive unknown broadcastType");
            }
        } else if ("android.intent.action.PRE_BOOT_COMPLETED".equals(action)) {
            // The pre-boot path posts only when MeetimeUpgradeUtils allows the OTA boot
            // notification.
            if (!MeetimeUpgradeUtils.isShowOtaBootNotification(context)) {
                HwLog.i(TAG, false, "onReceive MEETIME_OTA_UPGRADE return");
                return;
            }
            HwLog.i(TAG, false, "onReceive MEETIME_OTA_UPGRADE");
            // The action string itself is passed as the type, which sends buildNotification to its
            // pre-boot branch.
            Optional<Notification> optionalNotification = buildNotification(context, action);
            if (optionalNotification.isPresent()) {
                notification = optionalNotification.get();
            }
        } else {
            HwLog.w(TAG, false, "onReceive other action");
        }
        // Runs even when no notification was built, so the channel exists from the first broadcast
        // that passes the gates.
        setNotificationManager(context);
        if (sNotificationManager == null || notification == null) {
            HwLog.w(TAG, false, "onReceive sNotificationManager or notification is null");
            return;
        }
        sNotificationManager.notify(TAG, MEETIME_OTA_NOTIFICATION_ID, notification);
    }

    /**
     * clear MeeTime ota notification
     */
    public static void clearNotification() {
        // cancel needs the cached manager, so this is a no-op unless onReceive has already set it
        // in this process.
        if (sNotificationManager == null || !MeetimeFeatureManager.isMeeTimeRecoveryPresetApp()) {
            HwLog.w(TAG, false, "clearNotification param is invalid");
            return;
        }
        sNotificationManager.cancel(TAG, MEETIME_OTA_NOTIFICATION_ID);
    }

    /**
     * clear ota call number
     * @param context context maybe application context
     */
    public static void clearOtaCallNumber(Context context) {
        if (context == null || !MeetimeFeatureManager.isMeeTimeRecoveryPresetApp()) {
            HwLog.w(TAG, false, "clearOtaCallNumber param is invalid");
            return;
        }
        SharedPreferences sharedPreferences =
                SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // After a reset, the next call notification shows 1 in its title.
        editor.putInt(SHARE_PRE_KEY_MEETIME_OTA_CALL_NUM, 0);
        editor.apply();
    }

    private static void setNotificationManager(Context context) {
        // The channel is created only on the first successful lookup; if the service is not a
        // NotificationManager, the field stays null and the lookup is retried on the next
        // broadcast.
        if (sNotificationManager == null) {
            Object systemServer = context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (!(systemServer instanceof NotificationManager)) {
                HwLog.w(TAG, false, "setNotificationManager systemServer type is error");
                return;
            }
            sNotificationManager = (NotificationManager) systemServer;
            sNotificationManager.createNotificationChannel(new NotificationChannel(
                    MEETIME_OTA_NOTIFICATION_CHANNEL_ID,
                    context.getString(R.string.hicall_upgrade_dialog_register_title02),
                    NotificationManager.IMPORTANCE_HIGH));
        }
    }

    private Optional<Notification> buildNotification(Context context, String broadcastType) {
        // Both the pre-boot and after-OTA variants are skipped once MeeTime is installed; the
        // privacy variant has no such check.
        if (HiCallUtils.Companion.isMeeTimeAppInstalled()) {
            HwLog.w(TAG, false, "buildNotification MeeTime install");
            return Optional.empty();
        }
        Notification.Builder builder = getBuilder(context);
        if ("android.intent.action.PRE_BOOT_COMPLETED".equals(broadcastType)) {
            builder.setContentTitle(context.getString(R.string.hicall_meetime_new_app)).setContentText(
                    context.getString(MeetimeUpgradeUtils.getOtaContentResId(context)));
        } else if (BROADCAST_TYPE_AFTER_OTA.equals(broadcastType)) {
            SharedPreferences sharedPreferences =
                    SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Example: a stored value of 2 formats the title with 3, and 3 is written back.
            int hiCallNum = sharedPreferences.getInt(SHARE_PRE_KEY_MEETIME_OTA_CALL_NUM, 0);
            builder.setContentTitle(context.getString(R.string.meetime_ota_call_receive,
                    ++hiCallNum)).setContentText(context.getString(R.string.meetime_ota_on_call_info));
            editor.putInt(SHARE_PRE_KEY_MEETIME_OTA_CALL_NUM, hiCallNum);
            editor.apply();
        } else {
            // An unknown type still yields a notification, but with no title or text set.
            HwLog.w(TAG, false, "buildNotification unknown broadcastType");
        }
        // ofNullable keeps a null result from build as an empty Optional, which onReceive treats
        // as nothing to post.
        return Optional.ofNullable(builder.build());
    }

    private Notification.Builder getBuilder(Context context) {
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_phone_notification_answer)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setVisibility(Notification.VISIBILITY_PRIVATE)
                .setStyle(new Notification.BigTextStyle())
                .setWhen(System.currentTimeMillis())
                .setChannelId(MEETIME_OTA_NOTIFICATION_CHANNEL_ID);
        // set target dialer class name
        Bundle targetClassNamebundle = new Bundle();
        targetClassNamebundle.putString("TARGET_DIALER_CLASS_NAME",
                DIALTACTS_ACTIVITY_CLASS_NAME);
        builder.setExtras(targetClassNamebundle);
        Intent intent = new Intent(context, PeopleActivity.class);
        // The PeopleActivity action depends on whether the region supports HiCall.
        if (EmuiFeatureManager.isHiCallSupportedRegion()) {
            intent.setAction("com.android.contacts.action.USER_PROFILE");
        } else {
            intent.setAction(Intent.ACTION_DIAL);
        }
        intent.putExtra("is_ota_boot_meetime", true);
        // Request codes 0 and 1 keep the two PendingIntents apart, because intents that differ
        // only in extras would match, and FLAG_UPDATE_CURRENT would overwrite one's extras with
        // the other's.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(contentIntent);
        // The copy keeps "is_ota_boot_meetime" and adds the installing flag, so the opened
        // activity can tell the action button from a tap on the notification body.
        Intent actionIntent = new Intent(intent);
        actionIntent.putExtra("is_ota_boot_meetime_installing", true);
        PendingIntent actionPendingIntent = PendingIntent.getActivity(context, 1, actionIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.addAction(R.drawable.ic_phone_notification_answer,
                context.getString(R.string.fast_installation), actionPendingIntent);

        NotificationF.Builder.setAppName(builder, context.getString(R.string.userCallActivityLabel));
        return builder;
    }

    /**
     * Tapping opens StartMeetimeMainService instead of an activity, and it has no action button.
     */
    private Notification buildPrivacyNotification(Context context) {
        Intent intent = new Intent(context, StartMeetimeMainService.class);
        PendingIntent contentIntent = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        SharedPreferences sharedPreferences =
                SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Reads the same counter as the after-OTA variant, so both kinds add to one running count.
        int hiCallNum = sharedPreferences.getInt(SHARE_PRE_KEY_MEETIME_OTA_CALL_NUM, 0);
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_phone_notification_answer)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setVisibility(Notification.VISIBILITY_PRIVATE)
                .setStyle(new Notification.BigTextStyle())
                .setWhen(System.currentTimeMillis())
                .setChannelId(MEETIME_OTA_NOTIFICATION_CHANNEL_ID)
                .setContentIntent(contentIntent)
                .setContentTitle(context.getString(R.string.meetime_ota_call_receive, ++hiCallNum))
                .setContentText(context.getString(R.string.meetime_ota_call_privacy));
        NotificationF.Builder.setAppName(builder, context.getString(R.string.userCallActivityLabel));
        editor.putInt(SHARE_PRE_KEY_MEETIME_OTA_CALL_NUM, hiCallNum);
        editor.apply();
        return builder.build();
    }
}

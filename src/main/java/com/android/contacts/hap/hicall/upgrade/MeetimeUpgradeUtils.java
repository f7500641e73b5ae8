/*
 * Tracks, in device-protected shared preferences and one system setting, whether an upgrade guide,
 * an OTA boot notification and an install screen for a preset app should be shown. Region support
 * is fetched once through a content provider call and cached as tri-state ints (-1 unset, 0 no, 1
 * yes). getMeetimeUpdateStatus fills that cache lazily, and isShowOtaBootNotification builds on
 * it. saveShowStatus sets the setting and a timestamp, and the install screen can only be offered
 * through isShowMeetimeInstallActivity once 30 days have passed since that timestamp. Several
 * entry points return early unless the device is outside the China area, the app is preset for
 * recovery, the BuildF SDK level is at least 25 and the app is not installed.
 */
package com.android.contacts.hap.hicall.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.contacts.hap.hicall.HiCallUtils;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.SharePreferenceUtil;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.MeetimeFeatureManager;
import com.huawei.contacts.standardlib.SafetyBundleHelper;
import com.huawei.contacts.standardlib.SafetyIntentHelper;
import com.huawei.contacts.standardlib.StandardAbilityManager;
import com.huawei.contacts.standardlib.hwsdk.BuildF;
import com.huawei.contacts.standardlib.log.ExceptionMapping;

public class MeetimeUpgradeUtils {
    private static final String SHOW_MEETIME_INSTALL_ACTIVITY = "IS_SHOW_MEETIME_INSTALL_ACTIVITY";
    /**
     * Setting key made from the guide activity's canonical name with dots turned into underscores,
     * e.g. a.b.Guide becomes a_b_Guide.
     */
    private static final String SHOW_MEETIME_STATUS_KEY =
            MeetimeUpgradeGuideActivity.class.getCanonicalName().replace('.', '_');
    private static final String SHOW_OTA_BOOT_NOTIFICATION_KEY = "is_show_ota_boot_notification";
    public static final String SUPPORT_ENABLE_BEFORE_UPGRADE_KEY = "meetime_enabled_before_upgrade";
    public static final String SUPPORT_MEETIME_REGION_KEY = "meetime_supported_region";
    private static final String TAG = MeetimeUpgradeUtils.class.getSimpleName();
    /**
     * Thirty days in milliseconds (30 × 86,400,000). This is the wait between recording the guide
     * and offering the install screen.
     */
    private static final long TIME_A_MONTH = 2592000000L;
    private static final Uri URI_AUTH_HICALL = Uri.parse("content://com.huawei.hwvoipservice.hicall").buildUpon().build();

    /**
     * Fetches region support once via ContentResolver.call and stores both flags as 1 or 0. If the
     * call throws, both stay -1 and are saved as -1, so the next call sees them as unset and
     * retries.
     */
    public static void initMeetimeSupportedRegion(Context ctx) {
        if (ctx == null || !isSupportMeetimeUpgrade()) {
            HwLog.w(TAG, false, "initMeetimeSupportedRegion return");
            return;
        }
        int support = -1;
        int enableBeforeUpgrade = -1;
        int regionStatus = getMeetimeUpgradeStatus(ctx, SUPPORT_MEETIME_REGION_KEY);
        int enableBeforeUpgradeStranges = getMeetimeUpgradeStatus(ctx, SUPPORT_ENABLE_BEFORE_UPGRADE_KEY);
        // Only a fully unset pair triggers a fetch. If either key holds any value, the work is
        // treated as done.
        if (regionStatus == -1 && enableBeforeUpgradeStranges == -1) {
            HwLog.i(TAG, false, "initMeetimeSupportedRegion begin");
        } else {
            HwLog.i(TAG, false, "initMeetimeSupportedRegion has init");
            return;
        }

        try {
            Bundle bundle = ctx.getContentResolver().
                    call(URI_AUTH_HICALL, SUPPORT_MEETIME_REGION_KEY, null, null);
            support = SafetyBundleHelper.getSafeBoolean(bundle, SUPPORT_MEETIME_REGION_KEY, false) ? 1 : 0;
            enableBeforeUpgrade = SafetyBundleHelper.getSafeBoolean(bundle, SUPPORT_ENABLE_BEFORE_UPGRADE_KEY, false) ? 1 : 0;
        } catch (SQLException e) {
            HwLog.e(TAG, false, "initMeetimeSupportedRegion " + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e2) {
            HwLog.e(TAG, false, "initMeetimeSupportedRegion failed");
        }

        saveMeetimeUpgradeStatus(ctx, SUPPORT_MEETIME_REGION_KEY, support);
        saveMeetimeUpgradeStatus(ctx, SUPPORT_ENABLE_BEFORE_UPGRADE_KEY, enableBeforeUpgrade);
        HwLog.i(TAG, false, "initMeetimeSupportedRegion supportedRegion=" + support + " enableBeforeUpgradle=" + enableBeforeUpgrade);
    }

    public static void saveMeetimeUpgradeStatus(Context ctx, String key, int status) {
        if (ctx == null || TextUtils.isEmpty(key)) {
            HwLog.w(TAG, false, "saveMeetimeUpgradeStatus return");
        } else {
            SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(ctx).edit().putInt(key, status).apply();
        }
    }

    /**
     * Returns -1 both for bad arguments and for a key never written, so callers read -1 as
     * unknown.
     */
    public static int getMeetimeUpgradeStatus(Context ctx, String key) {
        if (ctx == null || TextUtils.isEmpty(key)) {
            HwLog.w(TAG, false, "getMeetimeUpgradeStatus return");
            return -1;
        }
        return SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(ctx).getInt(key, -1);
    }

    /**
     * Returns 1 when either cached flag is 1, else 0. An unset cache is first filled by
     * initMeetimeSupportedRegion and then reread, so a failed fetch yields 0.
     */
    public static int getMeetimeUpdateStatus(Context ctx) {
        if (ctx == null || !isSupportMeetimeUpgrade()) {
            HwLog.w(TAG, false, "getMeetimeUpdateStatus return");
            return 0;
        }
        int regionStatus = getMeetimeUpgradeStatus(ctx, SUPPORT_MEETIME_REGION_KEY);
        int enableBeforeUpgradle = getMeetimeUpgradeStatus(ctx, SUPPORT_ENABLE_BEFORE_UPGRADE_KEY);
        if (regionStatus == -1 && enableBeforeUpgradle == -1) {
            HwLog.i(TAG, false, "getMeetimeUpdateStatus upstatus is invalid");
            initMeetimeSupportedRegion(ctx);
            int regionRes = getMeetimeUpgradeStatus(ctx, SUPPORT_MEETIME_REGION_KEY);
            int enableRes = getMeetimeUpgradeStatus(ctx, SUPPORT_ENABLE_BEFORE_UPGRADE_KEY);
            return getMeetimeUpdataStatus(regionRes, enableRes);
        }
        return getMeetimeUpdataStatus(regionStatus, enableBeforeUpgradle);
    }

    /**
     * Only the value 1 counts: (1,0) or (0,1) gives 1, while (0,0), (-1,-1) or (-1,0) give 0.
     */
    private static int getMeetimeUpdataStatus(int regionStatus, int enableBeforeUpgradle) {
        if (regionStatus != 1 && enableBeforeUpgradle != 1) {
            return 0;
        }
        return 1;
    }

    /**
     * Gate shared by the region, update and notification checks. It requires all four: outside the
     * China area, app preset for recovery, BuildF SDK level at least 25, and the app not yet
     * installed.
     */
    private static boolean isSupportMeetimeUpgrade() {
        return !StandardAbilityManager.Companion.isChinaArea()
                && MeetimeFeatureManager.isMeeTimeRecoveryPresetApp()
                && BuildF.VERSION.INSTANCE.getEMUI_SDK_INT() >= 25
                && !HiCallUtils.Companion.isMeeTimeAppInstalled();
    }

    public static void hideNavigationBar(Window window) {
        if (window == null) {
            HwLog.w(TAG, false, "hideNavigationBar window is null");
            return;
        }
        WindowManager.LayoutParams attrs = window.getAttributes();
        // ORs the flags into the existing visibility so flags already set are kept. Sticky
        // immersive mode lets the bar reappear briefly on a swipe and then hide again.
        attrs.systemUiVisibility |= (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        window.setAttributes(attrs);
    }

    /**
     * Marks the guide as shown in system settings and stamps the current time.
     * isShowMeetimeInstallActivity needs both before it starts counting the 30-day wait.
     */
    public static void saveShowStatus(Context c) {
        if (c == null) {
            HwLog.w(TAG, false, "saveShowStatus context is null");
            return;
        }
        try {
            Settings.System.putInt(c.getContentResolver(), SHOW_MEETIME_STATUS_KEY, 1);
        } catch (BadParcelableException e) {
            HwLog.e(TAG, "saveShowStatus but bad parcelable error");
        } catch (Exception e2) {
            HwLog.e(TAG, "saveShowStatus but error");
        }
        // Written even when the settings write throws, since the exceptions above are only logged.
        SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(c).edit().putLong(
                "meetime_upgrade_time", System.currentTimeMillis()).apply();
    }

    /**
     * Launches the install activity when the activity was started with the OTA boot extra, or when
     * the 30-day wait after the guide has elapsed. The installing extra is passed on only in the
     * first case.
     */
    public static void showMeetimeInstallActivity(Activity activity) {
        if (activity == null || !MeetimeFeatureManager.isMeeTimeRecoveryPresetApp()
                || HiCallUtils.Companion.isMeeTimeAppInstalled()) {
            return;
        }
        boolean visited = false;
        boolean isInstall = false;
        Intent intent = activity.getIntent();
        if (SafetyIntentHelper.getBooleanExtra(intent, "is_ota_boot_meetime", false)) {
            visited = true;
            isInstall = SafetyIntentHelper.getBooleanExtra(intent, "is_ota_boot_meetime_installing", false);
            // Clearing the extra on the held intent keeps a later call with the same intent from
            // taking this path again.
            if (intent != null) {
                intent.putExtra("is_ota_boot_meetime", false);
            }
        }
        if (!(visited || isShowMeetimeInstallActivity(activity))) {
            return;
        }
        HiCallUtils.Companion.startMeetimeInstallActivity(activity, isInstall);
        SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(activity).edit().
            putBoolean(SHOW_MEETIME_INSTALL_ACTIVITY, true).apply();
    }

    /**
     * True at most once per stamp. For example, with a stamp 31 days old it returns true and
     * resets the stamp to 0, so the next call stops at the zero check until saveShowStatus stamps
     * again.
     */
    private static boolean isShowMeetimeInstallActivity(Context c) {
        boolean isShow = false;
        if (c == null || !getShowStatusUpgradeGuideActivity(c)) {
            HwLog.w(TAG, false, "IsHasShowUpgradeGuideActivity context is null");
            return false;
        }

        long upgradeTime = SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(c)
                .getLong("meetime_upgrade_time", 0);
        if (upgradeTime == 0) {
            return false;
        }
        if (System.currentTimeMillis() - upgradeTime > TIME_A_MONTH) {
            isShow = true;
            SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(c).edit().
                putLong("meetime_upgrade_time", 0).apply();
        }
        return isShow;
    }

    /**
     * Reads the setting with a default of 0. Only the value 1 counts as shown, and any exception
     * falls back to false.
     */
    public static boolean getShowStatusUpgradeGuideActivity(Context c) {
        boolean isHasShow = false;
        if (c == null) {
            HwLog.w(TAG, false, "IsHasShowUpgradeGuideActivity context is null");
            return false;
        }
        try {
            boolean hasShow = false;
            int showValue = Settings.System.getInt(c.getContentResolver(), SHOW_MEETIME_STATUS_KEY, 0);
            if (showValue == 1) {
                hasShow = true;
            }
            isHasShow = hasShow;
        } catch (BadParcelableException e) {
            HwLog.e(TAG, "IsHasShowUpgradeGuideActivity but bad parcelable error");
        } catch (Exception e2) {
            HwLog.e(TAG, "IsHasShowUpgradeGuideActivity but error");
        }
        return isHasShow;
    }

    /**
     * Returns true only once: the first call that finds update status 1 stores the shown flag, and
     * later calls see that flag and return false.
     */
    public static boolean isShowOtaBootNotification(Context ctx) {
        if (ctx == null || !isSupportMeetimeUpgrade()) {
            HwLog.w(TAG, false, "showOtaBootNotification return");
            return false;
        }
        if (getMeetimeUpgradeStatus(ctx, SHOW_OTA_BOOT_NOTIFICATION_KEY) == 1) {
            HwLog.i(TAG, false, "showOtaBootNotification has show");
        } else if (getMeetimeUpdateStatus(ctx) == 1) {
            saveMeetimeUpgradeStatus(ctx, SHOW_OTA_BOOT_NOTIFICATION_KEY, 1);
            return true;
        }
        return false;
    }

    /**
     * Picks the text variant from the raw cached flag. A value of 1 selects the text for users who
     * had the feature before the upgrade; 0, -1 or a null context select the new-user text.
     */
    public static int getOtaContentResId(Context ctx) {
        int contentResId = R.string.meetime_ota_boot_info_new_user;
        if (ctx == null) {
            HwLog.w(TAG, false, "getOtaContentResId context is null");
            return contentResId;
        } else if (SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(
                ctx).getInt(SUPPORT_ENABLE_BEFORE_UPGRADE_KEY, -1) == 1) {
            return R.string.meetime_ota_boot_info;
        } else {
            return contentResId;
        }
    }
}

/*
 * Decides whether RCS is usable for the contacts app. isRcsFeatureEnable, which the rest of this
 * module checks, needs RCS enabled or switched on as a whole, the owner user, and the feature
 * framework package installed. isRcsFeaturePropertiesEnable uses a cached properties flag instead
 * and skips the framework check. System properties and the framework check are cached in static
 * fields, while the enabler and the settings are queried on each call.
 */
package com.huawei.contacts.standardlib.rcs;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.huawei.contacts.standardlib.StandardAbilityManager;
import com.huawei.contacts.standardlib.hwsdk.SystemPropertiesF;
import com.huawei.contacts.standardlib.log.HwLog;
import com.huawei.contacts.standardlib.util.NewHonorUtils;
import com.huawei.rcs.util.RcsFeatureEnabler;

/**
 * rcs feature manager
 */
public class RcsFeatureManager {
    private static final String TAG = "RcsFeatureManager";
    /**
     * Package name of the RCS service app, chosen once by product brand and required by
     * isRcsWholeOn.
     */
    private static final String APK_RCS_SERVICE =
            NewHonorUtils.isNewHonorProduct() ? "com.hihonor.rcsserviceapplication"
                    : "com.huawei.rcsserviceapplication";

    /**
     * Snapshot taken at class load; isRcsPropertiesEnabled() asks the enabler again, so the two
     * can differ later.
     */
    private static boolean IS_RCS_PROPERTIES_ENABLE = isRcsPropertiesEnabled();
    private static final boolean IS_PRODUCT_CUST_FEATURE_ENABLE =
            SystemPropertiesF.getBoolean("contact.config.prod_cust.enable", true);
    private static final boolean IS_ATT_VIDEO_CALL_ENABLED =
            SystemPropertiesF.getBoolean("ro.config.att_video_call", false);
    /**
     * -1 means not checked yet, 1 means installed and 2 means not installed.
     */
    private static int IS_FEATURE_FRAMEWORK_INSTALL = -1;

    /**
     * isRcsEnabled
     */
    public static boolean isRcsEnabled() {
        boolean isRcsEnabled = RcsFeatureEnabler.getInstance().isRcsEnabled();
        HwLog.i(TAG, false, "isRcsEnabled = %{public}b", isRcsEnabled);
        return isRcsEnabled;
    }

    public static boolean isRcsPropertiesEnabled() {
        return RcsFeatureEnabler.getInstance().isRcsPropertiesConfigOn();
    }

    public static boolean isVolteUceEnabled() {
        return RcsFeatureEnabler.getInstance().isVolteUceEnabled();
    }

    /**
     * isRcsWholeOn
     */
    public static boolean isRcsWholeOn(Context context) {
        boolean isRcsWholeOn;
        if (context == null) {
            HwLog.e(TAG, false, "isRcsWholeOn context is null");
            return false;
        }
        PackageManager packageManager = context.getPackageManager();

        // Needs the settings-on package present with a signature check result of at least
        // SIGNATURE_MATCH, the RCS service app present, and system setting rcs_whole_on equal to
        // 1, where a missing setting reads as 0.
        isRcsWholeOn = StandardAbilityManager.Companion.checkApkExist(context, "com.android.rcssettingon")
                && packageManager.checkSignatures(context.getPackageName(),
                "com.android.rcssettingon") >= PackageManager.SIGNATURE_MATCH
                && StandardAbilityManager.Companion.checkApkExist(context, APK_RCS_SERVICE)
                && (Settings.System.getInt(context.getContentResolver(), "rcs_whole_on",
                0) == 1);
        HwLog.i(TAG, false, "isRcsWholeOn = %{public}b", isRcsWholeOn);
        return isRcsWholeOn;
    }

    public static boolean isRcsFeatureEnable() {
        // isIsRcsWholeOn is consulted only when isRcsEnabled is false.
        return (isRcsEnabled() || isIsRcsWholeOn())
                && StandardAbilityManager.Companion.isCurrentUserOwner()
                && isFeatureFrameworkInstall();
    }

    public static boolean isIsRcsWholeOn() {
        return isRcsWholeOn(StandardAbilityManager.Companion.getBaseContext());
    }

    private static boolean isFeatureFrameworkInstall() {
        // After the first call the cached 1 or 2 is reused, so installing or removing the
        // framework later goes unnoticed.
        if (IS_FEATURE_FRAMEWORK_INSTALL == -1) {
            initFeatureFrameworkFlag(StandardAbilityManager.Companion.getBaseContext());
        }
        return IS_FEATURE_FRAMEWORK_INSTALL == 1;
    }

    private static void initFeatureFrameworkFlag(Context context) {
        IS_FEATURE_FRAMEWORK_INSTALL = (StandardAbilityManager.Companion.checkApkExist(context,
                "com.huawei.featurelayer.featureframework"))
                ? 1 : 2;
    }

    /**
     * rcs Feature Properties Enable?
     */
    public static boolean isRcsFeaturePropertiesEnable() {
        return (IS_RCS_PROPERTIES_ENABLE || isIsRcsWholeOn())
                && StandardAbilityManager.Companion.isCurrentUserOwner();
    }

    /**
     * vilte server enable
     */
    public static boolean isVilteServerEnable() {
        // ViLTE server needs VoLTE UCE enabled, prod_cust on (default true) and att_video_call on
        // (default false).
        return isVolteUceEnabled() && IS_PRODUCT_CUST_FEATURE_ENABLE &&
                IS_ATT_VIDEO_CALL_ENABLED;
    }
}

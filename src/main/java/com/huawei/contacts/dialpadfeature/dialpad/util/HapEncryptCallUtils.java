/*
 * Decides whether encrypted calling is available and, when a CMCC-style encrypted call cannot be
 * placed, shows a dialog that explains why. There are two independent paths: a generic one gated
 * by a build property and a cached Secure setting, and a CMCC one that needs a carrier-config
 * flag, a build property and a user setting all to be true. init should run first: it stores the
 * application context, reads the carrier flag and, on a pool thread, reads the user setting. A
 * ContentObserver then refreshes that setting and notifies registered listeners on the caller's
 * Handler. All state is static and shared, including the single open dialog and the last failure
 * type, which makes a repeated dial attempt show the same dialog again.
 */
package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.telephony.CarrierConfigManager;
import android.telephony.HwTelephonyManager;

import com.huawei.contacts.dialpadfeature.R;
import com.android.contacts.hwsdk.HwImsManagerF;
import com.android.contacts.hwsdk.HwTelephonyManagerF;
import com.huawei.contacts.standardlib.StandardAbilityManager;
import com.huawei.contacts.standardlib.hwsdk.SystemPropertiesF;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.simstate.SimFactoryManager;

import java.util.ArrayList;
import java.util.List;

public class HapEncryptCallUtils {
    private static final String TAG = HapEncryptCallUtils.class.getSimpleName();

    /**
     * Build-time switch for the generic encrypted call path; it is read once at class load and
     * defaults to false.
     */
    private static final boolean IS_SUPPORT_ENCRYPT = SystemPropertiesF.getBoolean("ro.config.support_encrypt",
            false);

    /**
     * Application context stored by init; the no-argument isEncryptCallEnabled and the SIM and
     * subscription lookups use it, so they depend on init having run first.
     */
    private static Context sContext;

    /**
     * The one dialog this class currently shows; each show method dismisses the previous one
     * before replacing it.
     */
    private static AlertDialog sDialog;

    private static final boolean IS_CMCC_ENCRYPT_ENABLED_BY_PROP = SystemPropertiesF
            .getBoolean("ro.config.cmcc.volteencrypt", false);

    /**
     * Mirror of the Secure setting cmcc_encrypt_version; only updateCmccEncryptCallCfgOfSetting
     * changes it.
     */
    private static boolean sIsCmccEncryptEnabledBySetting = false;

    /**
     * Carrier-config flag for the subscription in the default 4G slot;
     * updateCmccEncryptCallCfgOfCarrier refreshes it.
     */
    private static boolean sIsCmccEncryptEnabledByCarrier = false;

    /**
     * Failure remembered from the previous isEncryptCallDialFail call; while it is not
     * DEFAULT_VALUE, that failure's dialog is shown again even if its check would now pass, until
     * a dialog button or cancel resets it.
     */
    private static EncryptCallConstants.EncryptAlertType sLastFailType = EncryptCallConstants.EncryptAlertType.DEFAULT_VALUE;

    public interface CmccEncryptSettingListener {
        void cmccEncryptSettingChange();
    }

    /**
     * Listeners told when the CMCC user setting changes; every access is synchronized on the
     * class.
     */
    private static List<CmccEncryptSettingListener> sCmccEncryptSettingListeners = new ArrayList<>();

    private static ContentObserver sCmccEncryptSettingObserver = null;

    /**
     * Lazily cached result of the encrypt_version setting; null means it has not been read yet,
     * and once set it is never read again.
     */
    private static Boolean sIsEncryptCall = null;

    private HapEncryptCallUtils() {
    }

    /**
     * The order matters: sContext is set before the carrier lookup, which uses it to resolve the
     * subscription id. With a null context both loads are skipped and the CMCC flags stay false.
     */
    public static void init(Context context, Handler pubHandler) {
        if (context != null) {
            sContext = context.getApplicationContext();
        }
        updateCmccEncryptCallCfgOfCarrier(context);
        initEncryptSetting(context, pubHandler);
    }

    public static boolean isEncryptCallEnabled() {
        return isEncryptCallEnabled(sContext);
    }

    /**
     * Returns false whenever the build property is off. Otherwise the first call reads
     * encrypt_version from Secure settings (1 means on) and caches it, so later setting changes or
     * a different context do not change the result.
     */
    public static boolean isEncryptCallEnabled(Context context) {
        boolean isSupport = false;
        if (IS_SUPPORT_ENCRYPT) {
            if (sIsEncryptCall == null) {
                sIsEncryptCall = isEncryptEnabled(context, "encrypt_version");
                HwLog.d(TAG, false, "encrypt call status:%{public}b", sIsEncryptCall);
            }
            isSupport = sIsEncryptCall;
        }
        return isSupport;
    }

    /**
     * Marks an outgoing call intent as encrypted by adding three extras; a null intent is logged
     * and ignored.
     */
    public static void buildEncryptIntent(Intent intent) {
        if (intent == null) {
            HwLog.w(TAG, false, "buildEncryptIntent intent is null");
            return;
        }
        intent.putExtra("com.android.phone.ENCRYPT_CALL_EXTRA_EMERGENCY_CALL", true);
        intent.putExtra("com.android.phone.CALL_ENCRYPTED", 1);
        intent.putExtra("encrypt_call_flag", 1);
    }

    /**
     * Only slots 0 and 1 are recognised, and the slot must hold a present, enabled SIM before its
     * CDMA type is queried; any other case returns false. The whole check returns false when
     * generic encrypted calling is off.
     */
    public static boolean isCdmaBySlot(Context context, int slotId) {
        if (!isEncryptCallEnabled()) {
            return false;
        }

        boolean isPresent = false;
        if (slotId == 0) {
            isPresent = SimFactoryManager.checkSIM1CardPresentState(context)
                    && SimFactoryManager.isSimEnabled(sContext, 0);
        } else if (slotId == 1) {
            isPresent = SimFactoryManager.checkSIM2CardPresentState(context)
                    && SimFactoryManager.isSimEnabled(sContext, 1);
        } else {
            HwLog.e(TAG, "invalid slot id");
        }
        return isPresent ? SimFactoryManager.isCdma(context, slotId) : false;
    }

    // init sIsCmccEncryptEnabledBySetting at begin.
    private static void initEncryptSetting(final Context context, final Handler pubHandler) {
        // There is nothing to load when the CMCC build property is off, because
        // isCmccEncryptEnabled returns false regardless of the setting.
        if (!IS_CMCC_ENCRYPT_ENABLED_BY_PROP) {
            HwLog.w(TAG, false, "initEncryptSetting no need to init with prop value: %{public}s",
                    IS_CMCC_ENCRYPT_ENABLED_BY_PROP);
            return;
        }
        if (context == null || pubHandler == null) {
            HwLog.w(TAG, false, "initEncryptSetting error with invalid params.",
                    IS_CMCC_ENCRYPT_ENABLED_BY_PROP);
            return;
        }
        // The Secure settings read runs on a pool thread; any resulting listener notification
        // comes back through pubHandler.
        ContactsThreadPool.getInstance().execute(() -> {
            updateCmccEncryptCallCfgOfSetting(context, pubHandler);
        });
    }

    // when enable the setting of cmcc encrypt, update sIsCmccEncryptEnabledBySetting
    public static void registerEncryptSettingObserver(final Context context,
                                                      final Handler pubHandler) {
        if (!IS_CMCC_ENCRYPT_ENABLED_BY_PROP) {
            HwLog.w(TAG, false, "registerEncryptSettingObserver error with prop value: %{public}s",
                    IS_CMCC_ENCRYPT_ENABLED_BY_PROP);
            return;
        }
        if (context == null || pubHandler == null) {
            HwLog.w(TAG, false, "registerEncryptSettingObserver error with invalid params.",
                    IS_CMCC_ENCRYPT_ENABLED_BY_PROP);
            return;
        }

        try {
            // The observer only schedules work: each change re-reads the setting off the Handler
            // thread, and a notification is posted back only if the value actually differs.
            sCmccEncryptSettingObserver = new ContentObserver(pubHandler) {
                @Override
                public void onChange(boolean selfChange) {
                    ContactsThreadPool.getInstance()
                            .execute(() -> updateCmccEncryptCallCfgOfSetting(context, pubHandler));
                }
            };
            Uri uri = Settings.Secure.getUriFor("cmcc_encrypt_version");
            // Passing true also reports changes to descendant URIs; a SecurityException during
            // registration is logged and swallowed.
            context.getContentResolver().registerContentObserver(uri, true, sCmccEncryptSettingObserver);
        } catch (SecurityException e) {
            HwLog.w(TAG, "registerEncryptSettingObserver error");
        }
    }

    /**
     * Does nothing if no observer was ever created or the context is null.
     */
    public static void unRegisterEncryptSettingObserver(Context context) {
        if (sCmccEncryptSettingObserver != null && context != null) {
            context.getContentResolver().unregisterContentObserver(sCmccEncryptSettingObserver);
        }
    }

    /**
     * Synchronized so that concurrent pool tasks compare and update sIsCmccEncryptEnabledBySetting
     * one at a time. Listeners hear only real transitions: re-reading 1 while the flag is already
     * true returns early, while a change from 0 to 1 flips the flag and posts exactly one
     * notification.
     */
    private synchronized static void updateCmccEncryptCallCfgOfSetting(Context context,
                                                                       Handler pubHandler) {
        boolean isCmccEncryptEnabledByNewSetting = isEncryptEnabled(context,
                "cmcc_encrypt_version");
        if (sIsCmccEncryptEnabledBySetting == isCmccEncryptEnabledByNewSetting) {
            HwLog.d(TAG, false, "updateCmccEncryptCallCfgOfSetting no need to solve.");
            return;
        }
        sIsCmccEncryptEnabledBySetting = isCmccEncryptEnabledByNewSetting;
        HwLog.i(TAG, false, "updateCmccEncryptCallCfgOfSetting mIsCmccEncryptEnabledBySetting is %{public}s.",
                sIsCmccEncryptEnabledBySetting);
        pubHandler.post(() -> {
            notifyCmccEncryptSettingChange();
        });
    }

    public static boolean isCmccEncryptEnabledByProp() {
        return IS_CMCC_ENCRYPT_ENABLED_BY_PROP;
    }

    /**
     * The flag is reset to false before the lookup, so a null bundle or a missing
     * cmcc_encryption_call_bool key yields false. If the CarrierConfigManager service is
     * unavailable, the previous value is kept. The subscription is the one in the default 4G slot,
     * resolved through sContext.
     */
    public static void updateCmccEncryptCallCfgOfCarrier(Context context) {
        if (context == null) {
            return;
        }

        Object service = context.getSystemService(Context.CARRIER_CONFIG_SERVICE);
        CarrierConfigManager configManager = null;
        if (service instanceof CarrierConfigManager) {
            configManager = (CarrierConfigManager) service;
        }

        if (configManager != null) {
            sIsCmccEncryptEnabledByCarrier = false;
            int slotId = HwTelephonyManagerF.getDefault4gSlotId();
            int subId = SimFactoryManager.getSubscriptionIdBasedOnSlot(sContext, slotId);
            PersistableBundle bundle = configManager.getConfigForSubId(subId);
            if (bundle != null && bundle.get("cmcc_encryption_call_bool") != null) {
                sIsCmccEncryptEnabledByCarrier = bundle
                        .getBoolean("cmcc_encryption_call_bool");
            }
            HwLog.d(TAG, false, "mIsCmccEncryptEnabledByCarrier is %b.",
                    sIsCmccEncryptEnabledByCarrier);
        }
    }

    // check if any encrypt call is enabled by the platform.
    public static boolean isAnyEncryptCallEnabledByPlatform() {
        // Reflects only build capability: it checks the CMCC property but not the carrier or user
        // flags.
        return isEncryptCallEnabled() || isCmccEncryptEnabledByProp();
    }

    public static boolean isAnyEncryptCallEnabled(Context context) {
        // Unlike the platform variant, this requires every CMCC condition, including the carrier
        // flag and the user setting.
        return isEncryptCallEnabled() || isCmccEncryptEnabled(context);
    }

    public static boolean isCmccEncryptEnabled(Context context) {
        HwLog.d(TAG, false,
                "mIsCmccEncryptEnabledByCarrier = %{public}b, mIsCmccEncryptEnabledBySetting = %{public}b",
                sIsCmccEncryptEnabledByCarrier, sIsCmccEncryptEnabledBySetting);
        // In extreme simplicity mode the feature is off unless the default SIM is the default 4G
        // slot, which is the slot whose carrier config was read.
        if (SimFactoryManager.isExtremeSimplicityMode(context)
                && (SimFactoryManager.getDefaultSimcard(context) != HwTelephonyManagerF.getDefault4gSlotId())) {
            return false;
        }
        // 3 layers, 1st: carrier can open the feature,
        // 2nd: CSS open the feature by prop, 3rd: user open the feature by setting.
        return sIsCmccEncryptEnabledByCarrier && IS_CMCC_ENCRYPT_ENABLED_BY_PROP
                && sIsCmccEncryptEnabledBySetting;
    }

    /**
     * True only when the context and its resolver are non-null and the Secure int is exactly 1; a
     * missing setting counts as 0.
     */
    public static boolean isEncryptEnabled(Context context, String item) {
        return !(context == null || context.getContentResolver() == null)
                && (Settings.Secure.getInt(context.getContentResolver(), item, 0) == 1);
    }

    /**
     * Returns true when the dial should not go ahead as a CMCC encrypted call: either CMCC
     * encryption is off, or a check failed and its dialog was shown. The checks run in fixed
     * priority order: the hemihua app, the device status, the user's enhanced 4G LTE switch, then
     * IMS registration, and the first failure wins. A remembered failure forces its own branch
     * even if its check now passes, but earlier branches are still evaluated first. The result is
     * false only when all four checks pass, which also clears the remembered type.
     */
    public static boolean isEncryptCallDialFail(final Context context, boolean finish) {
        if (!isCmccEncryptEnabled(context)) {
            return true;
        }

        HwLog.i(TAG, false, "Check if it can succeed to make encrypt call while sLastFailType = %{public}d",
                sLastFailType.ordinal());

        boolean canVolteDial = true;
        final int slotId = HwTelephonyManagerF.getDefault4gSlotId();
        if ((sLastFailType == EncryptCallConstants.EncryptAlertType.APK_NOT_EXIST)
                || (!StandardAbilityManager.Companion.checkApkExist(context, "com.cmcc.hemihua"))) {
            sLastFailType = EncryptCallConstants.EncryptAlertType.APK_NOT_EXIST;
            showDialogforEcmApkNotInstall(context, finish);
        } else if ((sLastFailType == EncryptCallConstants.EncryptAlertType.DEVICE_STATUS_INVALID)
                || (checkEncryptDeviceStateException(context))) {
            sLastFailType = EncryptCallConstants.EncryptAlertType.DEVICE_STATUS_INVALID;
            showDialogforDeviceError(context, finish);
        } else if ((sLastFailType == EncryptCallConstants.EncryptAlertType.VOLTE_NOT_ENABLE)
                || (!HwImsManagerF.isEnhanced4gLteModeSettingEnabledByUser(context, slotId))) {
            sLastFailType = EncryptCallConstants.EncryptAlertType.VOLTE_NOT_ENABLE;
            showDialogforVolteSwitch(context, finish);
        } else if ((sLastFailType == EncryptCallConstants.EncryptAlertType.IMS_NOT_REGISTERED)
                || (!VtLteUtils.isImsRegistered(HwTelephonyManager.getDefault()
                .getDefault4GSlotId()))) {
            sLastFailType = EncryptCallConstants.EncryptAlertType.IMS_NOT_REGISTERED;
            showDialogforImsNotRegister(context, finish);
        } else {
            canVolteDial = false;
            sLastFailType = EncryptCallConstants.EncryptAlertType.DEFAULT_VALUE;
        }
        return canVolteDial;
    }

    /**
     * Only a stored value of exactly 0 counts as healthy. A missing setting gives -1 and a null
     * resolver leaves 1, and both are reported as an exception.
     */
    private static boolean checkEncryptDeviceStateException(Context context) {
        int deviceStatusFlag = 1;
        if (context.getContentResolver() != null) {
            deviceStatusFlag = Settings.System.getInt(context.getContentResolver(),
                    "encrypt_dev_status", -1);
        }
        HwLog.d(TAG, true, "deviceStatus = %d", deviceStatusFlag);
        return deviceStatusFlag != 0;
    }

    /**
     * The positive button opens the phone app's MSimMobileNetworkSettings and resets the failure
     * type but does not finish the activity. Cancel and back-out finish the activity when finish
     * is true and the context is an Activity.
     */
    public static void showDialogforVolteSwitch(final Context context, final boolean finish) {
        dismissDialog();
        AlertDialog.Builder build = new AlertDialog.Builder(context);
        build.setCancelable(true)
                .setMessage(R.string.volte_switch_close)
                .setPositiveButton(R.string.go_ahead_settings, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.setClassName("com.android.phone",
                                "com.android.phone.MSimMobileNetworkSettings");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ActivityStartHelper.startActivity(context, intent, "showDialogforVolteSwitch onClick");
                        dismissDialogWithResetFailType();
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissDialogWithResetFailType();
                if (finish && (context instanceof Activity)) {
                    HelpUtils.finishActivitySafely((Activity) context);
                }
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissDialogWithResetFailType();
                if (finish && (context instanceof Activity)) {
                    HelpUtils.finishActivitySafely((Activity) context);
                }
            }
        });
        // Stored in sDialog so the next show call or dismissDialog can close it.
        sDialog = build.create();
        sDialog.show();
    }

    public static void showDialogforImsNotRegister(final Context context, final boolean finish) {
        dismissDialog();
        AlertDialog.Builder build = new AlertDialog.Builder(context);
        build.setCancelable(true)
                .setMessage(R.string.volte_network_exception)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissDialogWithResetFailType();
                        if (finish && (context instanceof Activity)) {
                            HelpUtils.finishActivitySafely((Activity) context);
                        }
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissDialogWithResetFailType();
                if (finish && (context instanceof Activity)) {
                    HelpUtils.finishActivitySafely((Activity) context);
                }
            }
        });
        sDialog = build.create();
        sDialog.show();
    }

    /**
     * Only this dialog guards against a null context, because it reads its message from the System
     * setting encrypt_dev_status_comments before building.
     */
    public static void showDialogforDeviceError(final Context context, final boolean finish) {
        if (context == null) {
            HwLog.w(TAG, false, "showDialogforDeviceError context is null");
            return;
        }
        final String deviceStatusComments = Settings.System.getString(context.getContentResolver(),
                "encrypt_dev_status_comments");
        dismissDialog();
        AlertDialog.Builder build = new AlertDialog.Builder(context);
        build.setCancelable(true)
                .setMessage(deviceStatusComments)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissDialogWithResetFailType();
                        if (finish && (context instanceof Activity)) {
                            HelpUtils.finishActivitySafely((Activity) context);
                        }
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissDialogWithResetFailType();
                if (finish && (context instanceof Activity)) {
                    HelpUtils.finishActivitySafely((Activity) context);
                }
            }
        });
        sDialog = build.create();
        sDialog.show();
    }

    /**
     * The positive button opens a Settings activity for call encryption instead of finishing the
     * caller.
     */
    public static void showDialogforEcmApkNotInstall(final Context context, final boolean finish) {
        dismissDialog();
        AlertDialog.Builder build = new AlertDialog.Builder(context);
        build.setCancelable(true)
                .setMessage(R.string.ecm_app_uninstall)
                .setPositiveButton(R.string.install_ecm_app, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.setClassName("com.android.settings",
                                "com.android.settings.Settings$CallEncryptionSettingsActivity");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ActivityStartHelper.startActivity(context, intent, "showDialogforEcmApkNotInstall onClick");
                        dismissDialogWithResetFailType();
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissDialogWithResetFailType();
                if (finish && (context instanceof Activity)) {
                    HelpUtils.finishActivitySafely((Activity) context);
                }
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissDialogWithResetFailType();
                if (finish && (context instanceof Activity)) {
                    HelpUtils.finishActivitySafely((Activity) context);
                }
            }
        });
        sDialog = build.create();
        sDialog.show();
    }

    /**
     * Leaves sLastFailType untouched, so a show method can replace a dialog without forgetting the
     * failure that caused it.
     */
    private static void dismissDialog() {
        if (sDialog != null) {
            sDialog.dismiss();
            sDialog = null;
        }
    }

    /**
     * Every dialog button and cancel path calls this, so the next isEncryptCallDialFail evaluates
     * all checks afresh.
     */
    public static void dismissDialogWithResetFailType() {
        dismissDialog();
        sLastFailType = EncryptCallConstants.EncryptAlertType.DEFAULT_VALUE;
    }

    /**
     * Runs on pubHandler's thread when the setting changes; listeners are called synchronously
     * while the class lock is held.
     */
    public synchronized static void notifyCmccEncryptSettingChange() {
        if (sCmccEncryptSettingListeners != null) {
            for (CmccEncryptSettingListener item : sCmccEncryptSettingListeners) {
                item.cmccEncryptSettingChange();
            }
        }
    }

    /**
     * Null and already-registered listeners are ignored, so each listener is notified once per
     * change.
     */
    public synchronized static void addCmccEncryptSettingListener(
            CmccEncryptSettingListener listener) {
        if (listener != null && sCmccEncryptSettingListeners != null
                && !sCmccEncryptSettingListeners.contains(listener)) {
            sCmccEncryptSettingListeners.add(listener);
        }
    }

    public synchronized static void removeCmccEncryptSettingListener(
            CmccEncryptSettingListener listener) {
        if (listener != null && sCmccEncryptSettingListeners != null) {
            sCmccEncryptSettingListeners.remove(listener);
        }
    }

}

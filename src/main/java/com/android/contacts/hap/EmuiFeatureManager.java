package com.android.contacts.hap;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.BlockedNumberContract;
import android.text.TextUtils;

import com.android.contacts.ContactsApplication;
import com.android.contacts.hap.hicall.upgrade.MeetimeUpgradeUtils;
import com.android.contacts.hwsdk.BuildF;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.standardlib.MeetimeFeatureManager;
import com.huawei.contacts.standardlib.StandardAbilityManager;
import com.huawei.contacts.standardlib.hwsdk.SystemPropertiesF;
import com.huawei.contacts.standardlib.manager.ProviderCompatibilityManager;
import com.huawei.meetime.api.CaasManager;

import java.util.HashMap;
import java.util.Map;
import android.content.Intent;
import androidx.fragment.app.FragmentActivity;

/**
 * Which features this device and product have: the app's name for the answers of standardlib
 * (StandardAbilityManager, MeetimeFeatureManager, ProviderCompatibilityManager) and for the
 * product properties read here.
 */
public class EmuiFeatureManager {
    /** A display whose sides curve away: content keeps clear of the side regions. */
    public static final boolean IS_CURVED_SIDE =
            !TextUtils.isEmpty(SystemPropertiesF.get("ro.config.hw_curved_side_disp", ""));

    private static final boolean IS_PRODUCT_CUST_FEATURE_ENABLED =
            SystemPropertiesF.getBoolean("contact.config.prod_cust.enable", true);

    private static final Map<Integer, String> SPEED_DIAL_PREDEFINED = new HashMap<>();

    protected EmuiFeatureManager() {
    }

    /**
     * Whether the product's region is China.
     */
    public static boolean isChinaArea() {
        return StandardAbilityManager.Companion.isChinaArea();
    }

    /**
     * Whether the product's customisations (predefined contacts, speed dials, ...) apply.
     */
    public static boolean isProductCustFeatureEnable() {
        return IS_PRODUCT_CUST_FEATURE_ENABLED;
    }

    public static boolean isEmuiVersionEqualOrGreaterThanQ() {
        return StandardAbilityManager.Companion.isEmuiVersionEqualOrGreaterThanQ();
    }

    /**
     * Whether the device can make voice calls.
     */
    public static boolean isSystemVoiceCapable() {
        return StandardAbilityManager.Companion.isSystemVoiceCapable(ContactsApplication.getContext());
    }

    /**
     * Whether the device can send text messages.
     */
    public static boolean isSystemSmsCapable() {
        return StandardAbilityManager.Companion.isSystemSMSCapable(ContactsApplication.getContext());
    }

    /**
     * Whether MeeTime (HiCall) calls are offered to this user on this product.
     */
    public static boolean isSupportHiCall() {
        return MeetimeFeatureManager.isSupportHiCall();
    }

    public static boolean isSupportMessageFeature(Context context) {
        return MeetimeFeatureManager.isSupportMessageFeature(context);
    }

    public static boolean isSupportRecycle(Context context) {
        return ProviderCompatibilityManager.isSupportRecycle(context);
    }

    public static boolean isSupportSyncRecycle(Context context) {
        return ProviderCompatibilityManager.isSupportSyncRecycle(context);
    }

    public static boolean isSupportMeetimeCallTypeFeature(Context context) {
        return ProviderCompatibilityManager.isSupportMeetimeCallTypeFeature(context);
    }

    public static boolean isSupportMeetimeEmergencyCallFeature(Context context) {
        return ProviderCompatibilityManager.isSupportMeetimeEmergencyCallFeature(context);
    }

    public static boolean isSupportMeetimeDetailTipsFeature(Context context) {
        return ProviderCompatibilityManager.isSupportMeetimeDetailTipsFeature(context);
    }

    /**
     * Honor devices draw contact tiles in their own theme.
     */
    public static boolean isHonorThemeSupport() {
        return "HONOR".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * Whether business cards are scanned by the partner's card scanner on this product.
     */
    public static boolean isCamcardEnabled() {
        return SystemPropertiesF.getBoolean("ro.config.hw_camcard", false);
    }

    /**
     * Whether the product carries the special (brand customisation) privacy mode.
     */
    public static boolean isSpModeOn() {
        return SystemPropertiesF.getBoolean("hw_sc.product.useBrandCust", false);
    }

    /**
     * Whether the business-card and contact-info updates are set on one merged settings page.
     */
    public static boolean isSupportAutoUpdateSettingsMerge(Context context) {
        return context != null && SystemPropertiesF.getBoolean("ro.config.hw_auto_update_merge", false);
    }

    /**
     * Whether missed calls show how often the phone rang (product property).
     */
    public static boolean isRingTimesDisplayEnabled() {
        return SystemPropertiesF.getBoolean("ro.config.hw_show_ring_times", false);
    }

    /**
     * Whether a number whose location is unknown shows no location rather than "unknown".
     */
    public static boolean isHideUnknownGeo() {
        return SystemPropertiesF.getBoolean("ro.config.hw_hide_unknown_geo", false);
    }

    /**
     * Number marks (spam, delivery, ...) are a feature of the China region.
     */
    public static boolean isNumberMarkFeatureEnabled() {
        return isChinaArea();
    }

    /**
     * Whether the product has the RCS feature (product property).
     */
    public static boolean isRcsFeaturePropertiesEnable() {
        return SystemPropertiesF.getBoolean("ro.config.hw_rcs_product", false);
    }

    /**
     * Whether the call log and dial pad show the HD / VoLTE / VoWiFi marks of calls.
     */
    public static boolean isContactDialpadHdIconOn(Context context) {
        return context != null && SystemPropertiesF.getBoolean("ro.config.hw_hdcall_icon", true);
    }

    /**
     * Whether the device saves power: the app then does less in the background.
     */
    public static boolean isSuperSaverMode() {
        PowerManager powerManager = ContactsApplication.getContext().getSystemService(PowerManager.class);
        return powerManager != null && powerManager.isPowerSaveMode();
    }

    /**
     * Whether this user can block numbers.
     */
    public static boolean isBlackListFeatureEnabled() {
        return BlockedNumberContract.canCurrentUserBlockNumbers(ContactsApplication.getContext());
    }

    /**
     * Whether the partner's card scanner is on this product (the privacy statement then names it).
     */
    public static boolean isCamCardApkInstalled() {
        return isCamcardEnabled();
    }

    private static final String KEY_MEETIME_LOGIN_STATUS = "is_support_meetime_login_status";
    private static final String KEY_HICALL_ENABLE_MANUALLY = "is_support_hicall_enable_manually";
    private static final String KEY_MESSAGE_SWITCHER = "is_support_message_switcher";
    private static final String KEY_HICALL_OVERSEA = "is_support_hicall_oversea";
    private static final String KEY_MEETIME_PROVIDER_PERMISSION = "is_support_meetime_provider_permission";
    private static final String KEY_CALL_REMINDER = "is_support_call_reminder";
    private static final String KEY_ONLINE_SEARCH = "is_support_online_search";
    private static final String KEY_SYNC_PHOTO = "is_support_sync_photo";
    private static final String KEY_MEDIA_EFFECT = "is_support_media_effect";

    /** MeeTime's feature table: each column name a feature key, its value in the first row. */
    private static volatile Map<String, String> sHwVoipServiceFeatures = null;

    /**
     * Reads MeeTime's (HwVoipService's) feature table again; without the app no feature is on.
     */
    public static void loadHwVoipServiceFeatureSync(Context context) {
        if (context == null) {
            return;
        }
        Map<String, String> features = new HashMap<>();
        Uri uri = CaasManager.getInstance().getCaasInterface().getCaasFeatureUri();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    features.put(cursor.getColumnName(i), cursor.getString(i));
                }
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
            HwLog.w("EmuiFeatureManager", false, "loadHwVoipServiceFeatureSync failed");
        }
        sHwVoipServiceFeatures = features;
    }

    private static boolean isHwVoipServiceFeatureOn(Context context, String key) {
        if (context == null) {
            return false;
        }
        if (sHwVoipServiceFeatures == null) {
            loadHwVoipServiceFeatureSync(context);
        }
        Map<String, String> features = sHwVoipServiceFeatures;
        return features != null && "1".equals(features.get(key));
    }

    /**
     * Whether MeeTime reports its own login state in the HiCall status row.
     */
    public static boolean isSupportMeetimeLoginStatus(Context context) {
        return isHwVoipServiceFeatureOn(context, KEY_MEETIME_LOGIN_STATUS);
    }

    /**
     * Whether the HiCall status row tells a manual enable apart.
     */
    public static boolean isSupportFieldEnableHiCallManually(Context context) {
        return isHwVoipServiceFeatureOn(context, KEY_HICALL_ENABLE_MANUALLY);
    }

    /**
     * Whether the HiCall status row carries the message switch.
     */
    public static boolean isSupportMessageSwitcherFeature(Context context) {
        return isHwVoipServiceFeatureOn(context, KEY_MESSAGE_SWITCHER);
    }

    /**
     * Whether HiCall numbers outside China are supported (the status row then carries the
     * number's country).
     */
    public static boolean isSupportHiCallOverSeaFeature(Context context) {
        return isHwVoipServiceFeatureOn(context, KEY_HICALL_OVERSEA);
    }

    /**
     * Whether MeeTime asks for the permission to read its contacts provider (its feature table).
     */
    public static boolean isSupportMeetimeProviderPermission(Context context) {
        return isHwVoipServiceFeatureOn(context, KEY_MEETIME_PROVIDER_PERMISSION);
    }

    /**
     * Whether MeeTime keeps the call reminders the user-profile tab lists (its feature table).
     */
    public static boolean isSupportCallReminderFeature(Context context) {
        return isHwVoipServiceFeatureOn(context, KEY_CALL_REMINDER);
    }

    /**
     * Whether MeeTime searches its users online by number (its feature table).
     */
    public static boolean isSupportOnlineSearchFeature(Context context) {
        return isHwVoipServiceFeatureOn(context, KEY_ONLINE_SEARCH);
    }

    /**
     * Whether MeeTime syncs the account photo to the contacts (its feature table).
     */
    public static boolean isSupportSyncPhotoFeature(Context context) {
        return isHwVoipServiceFeatureOn(context, KEY_SYNC_PHOTO);
    }

    /**
     * Whether MeeTime's guide pages show its media effects (its feature table).
     */
    public static boolean isSupportMediaEffectFeature(Context context) {
        return isHwVoipServiceFeatureOn(context, KEY_MEDIA_EFFECT);
    }

    /**
     * EMUI 11 or later.
     */
    public static boolean isEmuiVersionEleven() {
        return BuildF.Version.INSTANCE.getEMUI_SDK_INT() >= 25;
    }

    /**
     * Whether HiCall is offered in this region: China, or a region MeeTime reported as supported
     * (read by MeetimeUpgradeUtils).
     */
    public static boolean isHiCallSupportedRegion() {
        return isChinaArea() || MeetimeUpgradeUtils.getMeetimeUpgradeStatus(ContactsApplication.getContext(),
                MeetimeUpgradeUtils.SUPPORT_MEETIME_REGION_KEY) == 1;
    }

    /**
     * Whether a contact's shortcut offers its HiCall devices: wherever HiCall is offered.
     */
    public static boolean isFavoriteSupportHiCall() {
        return isSupportHiCall();
    }

    private static volatile boolean sIsDetailHeaderAnimation;

    /**
     * Whether the detail's header shrinks as its lists scroll (the split screen turns it on).
     */
    public static boolean isDetailHeaderAnimationFeatureEnable(Context context) {
        return context != null && sIsDetailHeaderAnimation;
    }

    public static boolean isDetailHeaderAnimationFeatureEnable(FragmentActivity activity) {
        return isDetailHeaderAnimationFeatureEnable((Context) activity);
    }

    public static void setDetailHeaderAnimation(boolean isEnabled) {
        sIsDetailHeaderAnimation = isEnabled;
    }

    /**
     * Whether MeeTime is asked which numbers of a contact it can call.
     */
    public static boolean isSupportQueryHiCallAbility() {
        return isSupportHiCall() && isHiCallSupportedRegion();
    }

    /**
     * Whether numbers are asked what services they offer (a part of number marks).
     */
    public static boolean isNumberCapabilityEnable() {
        return isNumberMarkFeatureEnabled() && SystemPropertiesF.getBoolean("ro.config.hw_number_capability", false);
    }

    /**
     * Whether the RCS feature is on: the product has it and its feature package is installed (its
     * entry class loads).
     */
    public static boolean isRcsFeatureEnable() {
        if (!isRcsFeaturePropertiesEnable()) {
            return false;
        }
        try {
            Class.forName("com.huawei.featurelayer.feature.rcs.FeatureEntry", false,
                    EmuiFeatureManager.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Whether the RCS feature is on and switched on by the user.
     */
    public static boolean isRcsFeatureEnableActive() {
        return isRcsFeatureEnable();
    }

    /**
     * Whether video calls go through the IMS server (ViLTE) on this product.
     */
    public static boolean isVilteServerEnable() {
        return SystemPropertiesF.getBoolean("ro.config.hw_vilte_server", false);
    }

    /**
     * Whether the phone is in ride (car) mode, in which only calls are made.
     */
    public static boolean isRideModeEnabled() {
        android.app.UiModeManager uiModeManager = ContactsApplication.getContext()
                .getSystemService(android.app.UiModeManager.class);
        return uiModeManager != null
                && uiModeManager.getCurrentModeType() == android.content.res.Configuration.UI_MODE_TYPE_CAR;
    }

    /**
     * Takes in the capability change a Wi-Fi-only tablet's modem announced: the intent names the
     * capability ("mode") and whether it is on ("enable").
     */
    public static void setWifiOnlyCapabilityChanged(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        com.huawei.contacts.standardlib.manager.WifionlyVirtualModemManager.setWifiOnlyCapabilityChanged(
                intent.getStringExtra("mode"), intent.getBooleanExtra("enable", false));
    }

    /**
     * Whether MeeTime lets one of the user's HiCall devices be removed from its detail.
     */
    public static boolean isSupportRemoveDeviceFeature(Context context) {
        return isHwVoipServiceFeatureOn(context, "is_support_remove_device");
    }

    /**
     * Whether a shared HiCall device can be set to vibrate as the phone does.
     */
    public static boolean isSupportModifySameVibrationFeature(Context context) {
        return isHwVoipServiceFeatureOn(context, "is_support_modify_same_vibration");
    }

    /**
     * Whether the contacts of the SIM cards are shown as SIM accounts (product property); without,
     * the app offers to import them into the phone and keeps no SIM account.
     */
    public static boolean isSupportSimContacts() {
        return SystemPropertiesF.getBoolean("ro.config.hw_sim_contacts", false);
    }

    /**
     * Whether LinkedIn's contacts can be joined with the phone's (the LinkedIn feature); LinkedIn's
     * services are not offered in China.
     */
    public static boolean isSupportMergeLinkedIn(Context context) {
        return context != null && !isChinaArea();
    }

    /**
     * Whether contact lists show names alone, without photos (simple display mode, a product
     * property).
     */
    public static boolean isSimpleDisplayMode() {
        return SystemPropertiesF.getBoolean("ro.config.hw_simple_display", false);
    }

    /**
     * The carrier's predefined speed dial numbers by key, as updateSpeedDialPredefinedCache read them.
     */
    public static Map<Integer, String> getSpeedDialerMap() {
        synchronized (SPEED_DIAL_PREDEFINED) {
            return new HashMap<>(SPEED_DIAL_PREDEFINED);
        }
    }

    /**
     * Forgets the configuration read before from the carrier's defaults: the predefined speed dial
     * numbers.
     */
    public static void clearHwDefaultsCfgCache() {
        synchronized (SPEED_DIAL_PREDEFINED) {
            SPEED_DIAL_PREDEFINED.clear();
        }
    }

    /**
     * Reads the carrier's predefined speed dial numbers ("key:number" pairs separated by ";").
     */
    public static void updateSpeedDialPredefinedCache() {
        String predefined = SystemPropertiesF.get("ro.config.speed_dial_predefined", "");
        synchronized (SPEED_DIAL_PREDEFINED) {
            SPEED_DIAL_PREDEFINED.clear();
            for (String pair : predefined.split(";")) {
                int colon = pair.indexOf(':');
                if (colon > 0 && colon < pair.length() - 1) {
                    try {
                        SPEED_DIAL_PREDEFINED.put(Integer.parseInt(pair.substring(0, colon).trim()),
                                pair.substring(colon + 1).trim());
                    } catch (NumberFormatException e) {
                        HwLog.w("EmuiFeatureManager", false, "bad speed dial key in %{public}s", pair);
                    }
                }
            }
        }
    }
}

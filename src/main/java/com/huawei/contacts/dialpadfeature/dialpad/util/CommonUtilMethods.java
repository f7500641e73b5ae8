package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.CarrierConfigManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityManager;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubServiceKt;
import com.huawei.contacts.standardlib.StandardAbilityManager;
import com.huawei.contacts.standardlib.hwsdk.SystemPropertiesF;
import com.huawei.simstate.SimFactoryManager;

import huawei.android.widget.columnsystem.HwColumnSystem;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The dial pad's questions about the device, the screen, the SIM cards and the call log, answered
 * from the configuration, the system services, the settings and the system properties; the
 * app-wide ones are the app's CommonUtilMethods'.
 */
public class CommonUtilMethods extends com.android.contacts.hap.CommonUtilMethods {
    private static final String TAG = "CommonUtilMethods";
    private static final int SPLIT_SCREEN_MIN_WIDTH_DP = 600;
    private static final Map<Integer, PersistableBundle> CARRIER_CONFIG_CACHE = new HashMap<>();
    private static Bundle sInstanceState;

    protected CommonUtilMethods() {
    }

    /**
     * Whether the device is big enough to show lists and details side by side.
     */
    public static boolean calcIfNeedSplitScreen(Context context) {
        return calcIfNeedSplitScreen();
    }

    /**
     * The state the split screen kept for the dial pad when it was rebuilt; null when none was kept.
     */
    public static Bundle getInstanceState() {
        return sInstanceState;
    }

    /**
     * Keeps the dial pad's state for when the split screen rebuilds it.
     */
    public static void setInstanceState(Bundle instanceState) {
        sInstanceState = instanceState;
    }

    /**
     * Whether MeeTime shows its pages in a window shared with another page.
     */
    public static boolean isInMeeTimeMagicWindow(Context context) {
        return FeatureHubServiceKt.isCurrentAppMeeTime(context) && isInHwSplitScreenMode(context);
    }

    /**
     * Whether MeeTime runs in PC mode in a small window (below the split screen width).
     */
    public static boolean isInMeeTimePCModeSmall(Context context) {
        return isInPadPcMode(context)
                && context.getResources().getConfiguration().screenWidthDp < SPLIT_SCREEN_MIN_WIDTH_DP;
    }

    /**
     * Whether MeeTime runs in PC mode in a normal window.
     */
    public static boolean isInMeeTimePCModeNormal(Context context) {
        return isInPadPcMode(context) && !isInMeeTimePCModeSmall(context);
    }

    /**
     * Whether the activity of the context shares the screen with another app.
     */
    public static boolean isInHwSplitScreenMode(Context context) {
        return context instanceof Activity && ((Activity) context).isInMultiWindowMode();
    }

    /**
     * Whether the fragment's activity shares the screen with another app.
     */
    public static boolean isInHwSplitScreenMode(Fragment fragment) {
        return fragment != null && isInHwSplitScreenMode(fragment.getActivity());
    }

    /**
     * Whether SIM 1 is present and enabled.
     */
    public static boolean getFirstSimEnabled(Context context) {
        return getFirstSimEnabled();
    }

    /**
     * Whether SIM 2 is present and enabled.
     */
    public static boolean getSecondSimEnabled(Context context) {
        return getSecondSimEnabled();
    }

    /**
     * A tablet without telephony.
     */
    public static boolean isWifiOnlyTablet(Context context) {
        return IS_WIFIONLY_TABLET;
    }

    /**
     * Whether the simplified (elderly) home mode is on.
     */
    public static boolean isSimplifiedModeEnabled() {
        return SystemPropertiesF.getBoolean("persist.sys.simplified_mode", false);
    }

    /**
     * Whether the theme applies its large fonts and keys (the font scale is above the largest
     * normal step).
     */
    public static boolean isLargeThemeApplied(Resources resources) {
        return resources != null && resources.getConfiguration().fontScale > 1.3f;
    }

    /**
     * The large theme draws its keys without ripples, so they take the plain key images.
     */
    public static boolean isNotSupportRippleInLargeTheme(Resources resources) {
        return isLargeThemeApplied(resources);
    }

    /**
     * Languages whose dial pad keys carry their own letters (the voicemail icon then stays).
     */
    public static boolean isSpecialLanguageForDialpad() {
        String language = Locale.getDefault().getLanguage();
        return "ru".equals(language) || "uk".equals(language) || "el".equals(language)
                || "he".equals(language) || "iw".equals(language) || "ar".equals(language) || "fa".equals(language)
                || "th".equals(language) || "ko".equals(language);
    }

    /**
     * The column system of the context's window; ratio is the part of the window the columns use.
     */
    public static HwColumnSystem getHwColumnSystemWidth(Context context, double ratio) {
        return context == null ? null : new HwColumnSystem(context);
    }

    /**
     * The app bar's background colour of the context's theme (its primary colour), 0 for none.
     */
    public static int getEmuiAppbarBgId(Context context) {
        TypedValue value = new TypedValue();
        if (context == null || !context.getTheme().resolveAttribute(android.R.attr.colorPrimary, value, true)) {
            return 0;
        }
        return value.resourceId;
    }

    /**
     * Whether the voicemail number of the SIM slot (-1: the default one) is set.
     */
    public static boolean isVoicemailAvailable(Context context, int slotId) {
        return isVoicemailAvailable(slotId);
    }

    /**
     * The SIM slot of the newest encrypted call with the number in the call log, -1 when there is
     * none.
     */
    public static int queryLastCallNumberFromEncryptCall(String number, Context context) {
        return queryLastSlot(number, context, "encrypt_call=1");
    }

    private static int queryLastSlot(String number, Context context, String condition) {
        if (context == null || TextUtils.isEmpty(number)) {
            return -1;
        }
        String selection = CallLog.Calls.NUMBER + "=?" + (condition == null ? "" : " AND " + condition);
        try (Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.PHONE_ACCOUNT_ID}, selection, new String[]{number},
                CallLog.Calls.DEFAULT_SORT_ORDER)) {
            if (cursor != null && cursor.moveToFirst()) {
                int subId = Integer.parseInt(cursor.getString(0));
                return SimFactoryManager.getSlotidBasedOnSubscription(subId);
            }
        } catch (RuntimeException e) {
            HwLog.w(TAG, false, "queryLastSlot: %{public}s", e.getClass().getSimpleName());
        }
        return -1;
    }

    /**
     * The picker of a phone number for a speed dial key; the contacts already on a key are left
     * out, the extras come back with the result.
     */
    public static Intent getContactSelectionIntentForSpeedDial(Context context, ArrayList<String> excludedDataIds,
            Bundle extras) {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        intent.putStringArrayListExtra("speed_dial_excluded_data_ids", excludedDataIds);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    /**
     * The speed dial settings screen.
     */
    public static Intent getSpeedDialIntent() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(Constants.CONTACTS_PKG_NAME,
                "com.android.contacts.speeddial.SpeedDialerActivity"));
        return intent;
    }

}

package com.android.contacts.appfeature.rcs.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.UserManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;

import com.android.contacts.appfeature.rcs.external.ActivityStartHelper;
import com.android.contacts.appfeature.rcs.hwsdk.UserManagerF;
import com.huawei.android.content.IntentExEx;

import java.io.File;
import java.util.Locale;

/**
 * Common util methods class.
 */
public class CommonUtilMethods {
    private static final String TAG = "CommonUtilMethods";
    /**
     * Both flags are computed once, at class load. The owner check only runs when multiple users
     * are supported; otherwise the current user counts as owner.
     */
    private static final boolean IS_SUPPORT_MULTI_USERS = UserManager.supportsMultipleUsers();
    private static final boolean IS_CURRENT_USER_OWNER = !IS_SUPPORT_MULTI_USERS
            || UserManagerF.isOwnerUser();
    /**
     * Masks and shifts that split a 24-bit RGB value into bytes. For example, 0x336699 gives red
     * 0x33, green 0x66 and blue 0x99.
     */
    private static final int RED = 0xFF0000;
    private static final int GREEN = 0xFF00;
    private static final int BLUE = 0xFF;
    private static final int OFFSET_16 = 16;
    private static final int OFFSET_8 = 8;
    private static TelephonyManager sTelephonyManager = null;

    /**
     * Return an instance of TelephonyManager.
     *
     * @param context Application context
     * @return TelephonyManager
     */
    public static TelephonyManager getTelephonyManager(Context context) {
        // Returns null for a null context even when a manager is already cached.
        TelephonyManager telephonyManager = null;
        if (context == null) {
            return null;
        }
        // The cache is built from the application context, so it outlives any activity passed in.
        // Later calls reuse it whatever context they pass.
        if(sTelephonyManager==null){
            sTelephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        }
        telephonyManager = sTelephonyManager;
        return telephonyManager;
    }

    /**
     * Returns if airplane mode is on.
     *
     * @param aContext Application context
     * @return boolean is Airplane mode in ON
     */
    public static boolean isAirplaneModeOn(Context aContext) {
        boolean result;
        if (aContext == null) {
            result = false;
        } else {
            // If the setting is missing, the value stays 0 and airplane mode is reported off. Only
            // exactly 1 counts as on.
            int airplaneMode = 0;
            try {
                airplaneMode = Settings.System.getInt(aContext.getContentResolver(),
                        Settings.Global.AIRPLANE_MODE_ON);
            } catch (Settings.SettingNotFoundException e) {
                HwLog.e(TAG, "SettingNotFoundException error in isAirplaneModeOn");
            }
            result = (airplaneMode == 1) ? true : false;
        }
        return result;
    }

    /**
     * Returns whether wifi is connected.
     *
     * @param aContext Application context
     * @return boolean if wifi is connected
     */
    public static boolean isWifiConnected(Context aContext) {
        // False for a null context, a missing service or no wifi network info. Only CONNECTED
        // counts, so CONNECTING is false.
        boolean result = false;
        if (aContext != null) {
            ConnectivityManager connManager = (ConnectivityManager) aContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager != null) {
                NetworkInfo wifiInfo = connManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiInfo != null) {
                    result = (wifiInfo.getState() == NetworkInfo.State.CONNECTED) ?
                            true : false;
                }
            }
        }
        return result;
    }

    /**
     * Decides whether to use a RTL layout.
     *
     * @return Returns {@code true} if layout is RTL, otherwise {@code false}.
     */
    public static boolean isLayoutRTL() {
        Locale locale = Locale.getDefault();
        boolean isRTL = false;
        // Uses the process default locale, not a view's configuration. Any direction other than
        // RTL is treated as LTR.
        switch (TextUtils.getLayoutDirectionFromLocale(locale)) {
            case View.LAYOUT_DIRECTION_RTL:
                isRTL = true;
                break;
            case View.LAYOUT_DIRECTION_LTR:
            default:
                isRTL = false;
                break;
        }

        return isRTL;
    }

    /**
     * Extracts the RGB value from the color and sets the alpha value to the passed alpha.
     *
     * @param color Color (24-bit color, excluding alpha)
     * @param alpha Alpha value
     * @return Returns the 32-bit ARGB color with the given alpha value
     */
    public static int getColorWithAlpha(int color, int alpha) {
        // Any alpha bits in color are dropped. For example, color 0x80336699 with alpha 0x40 gives
        // 0x40336699.
        int red = (color & RED) >> OFFSET_16;
        int green = (color & GREEN) >> OFFSET_8;
        int blue = (color & BLUE);

        return Color.argb(alpha, red, green, blue);
    }
    /**
     * Start picture view.
     *
     * @param context              context.
     * @param mediaLocalPicturePath mediaLocalPicturePath.
     */
    public static void startPictureView(Context context,
                                        String mediaLocalPicturePath) {
        // Null arguments make this a silent no-op.
        if (null == context || null == mediaLocalPicturePath) {
            return;
        }

        File f = new File(mediaLocalPicturePath);
        // A missing file is only logged and the intent is still built. FileProvider.getUriForFile
        // throws IllegalArgumentException if the path is outside the roots configured for the
        // authority.
        if (!f.exists()) {
            HwLog.i(TAG, "pre call picture not exist");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uriFromFile = FileProvider.getUriForFile(context,
                CommonConstants.FILE_PROVIDER_AUTHORITY, f);
        // The type is always image/png, whatever the file holds.
        intent.setDataAndType(uriFromFile, "image/png");
        // Without this grant, the receiving viewer cannot open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("preview_photo_no_bar", true);
        intent.putExtra("view-as-uri-image", true);
        intent.putExtra("SingleItemOnly", true);
        IntentExEx.addHwFlags(intent, 16);
        ActivityStartHelper.startActivityWithToast(context, intent);
    }

    /**
     * Keeps digits, '*', '#' and '+' of the number; other chars are dropped
     * or replaced by a space.
     *
     * @param aInput    the number
     * @param aAddSpace whether to replace other chars by a space
     * @return the cleaned number, or null if the input is null
     */
    public static String cleanNumber(String aInput, boolean aAddSpace) {
        // Example: "+1 (555) 12" gives "+1  555  12" with spaces and "+155512" without. Empty
        // input gives "".
        if (aInput != null) {
            char[] temp = aInput.toCharArray();
            char[] res = new char[temp.length];
            int resLen = 0;
            for (char ch : temp) {
                // Each input char adds at most one output char, so output never exceeds the input
                // length.
                if (resLen >= res.length) {
                    break;
                }
                if ((Character.isDigit(ch)) || (multiEqualOr(ch, new char[]{'*', '#', '+'}))) {
                    res[resLen] = ch;
                    resLen++;
                } else if (aAddSpace) {
                    res[resLen] = ' ';
                    resLen++;
                }
            }
            // This terminator lies outside the range passed to String.valueOf, so the returned
            // string never includes it.
            if ((resLen >= 0) && (resLen < temp.length)) {
                res[resLen] = 0;
            }
            return String.valueOf(res, 0, resLen);
        } else
            return null;
    }

    /**
     * Returns true on the first match and false when comps is empty.
     */
    private static boolean multiEqualOr(char source, char... comps) {
        boolean ifEqual = false;
        for (char comp : comps) {
            if (source == comp) {
                ifEqual = true;
                break;
            }
        }
        return ifEqual;
    }
}

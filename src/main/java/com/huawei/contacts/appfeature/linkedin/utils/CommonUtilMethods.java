/*
 * Static device and locale queries. Device flags are read once from system properties when the
 * class loads. Other methods check the locale's country and layout direction, query the contacts
 * provider for groups of an account type, and judge a foldable's unfolded state from the real
 * screen aspect ratio. Each method is independent. Every method that takes a Context returns false
 * or 0 when it is null instead of throwing.
 */
package com.huawei.contacts.appfeature.linkedin.utils;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.huawei.contacts.appfeature.linkedin.hwsdk.SystemPropertiesF;

import java.util.Locale;

public class CommonUtilMethods {
    private static final String TAG = "CommonUtilMethods";

    /**
     * The default "default" means an unset property counts as not a tablet.
     */
    public static final boolean IS_TABLET = "tablet".equals(
            SystemPropertiesF.get("ro.build.characteristics", "default"));

    /**
     * isInPadPcMode looks at displays only when this flag and IS_ENABLED_IN_PAD are both true.
     */
    private static final boolean IS_ENABLED = SystemPropertiesF.getBoolean(
            "ro.config.hw_emui_desktop_mode", false);

    private static final boolean IS_ENABLED_IN_PAD = SystemPropertiesF.getBoolean(
            "ro.config.hw_emui_pad_pc_mode", false);

    /**
     * Exclusive bounds: a rounded height-to-width ratio strictly between 0.75 and 1.33 counts as
     * unfolded.
     */
    private static final double HEIGHT_WIDTH_MIN_RATIO_TAHITI = 0.75;

    private static final double HEIGHT_WIDTH_MAX_RATIO_TAHITI = 1.33;

    /**
     * Multiplying by 100, rounding and dividing back keeps two decimal places of the ratio.
     */
    private static final int HEIGHT_WIDTH_RATIO_TAHITI_PRECISION = 100;

    private static final int DISPLAY_ID_DEFAULT = 0;

    public static final String NAVIGATIONBAR_KEY = "navigationbar_is_min";

    public static final String NAVIGATION_BAR_HEIGHT_KEY = "navigation_bar_height";

    /**
     * Checks the country, not the language, so a zh_TW locale gives false and en_CN gives true.
     */
    public static boolean isChineseLanguage() {
        String country = Locale.getDefault().getCountry();
        return "CN".equals(country);
    }

    /**
     * True only when at least one group row has exactly this account type. A null cursor or zero
     * rows give false, and the cursor is closed once read.
     */
    public static boolean existGroup(Context context, String accountType) {
        if (context == null) {
            HwLog.w(TAG, "In existGroup(): context is null, please check");
            return false;
        }
        boolean status = false;
        final String type = accountType;
        Cursor cursor = context.getContentResolver().query(ContactsContract.Groups.CONTENT_URI,
                new String[]{ContactsContract.Groups._ID}, "account_type=?", new String[]{type}, null);

        if (cursor != null) {
            int size = cursor.getCount();
            if (HwLog.HWFLOW) {
                HwLog.i(TAG, "cursor size:" + size);
            }
            if (size > 0) {
                status = true;
            }
            cursor.close();
        }
        return status;
    }

    /**
     * Description : True if the application is in RTL mode
     */
    public static boolean isLayoutRTL() {
        final Locale locale = Locale.getDefault();
        int layoutDirection = TextUtils.getLayoutDirectionFromLocale(locale);
        // Any direction other than RTL, LTR included, yields false.
        switch (layoutDirection) {
            case View.LAYOUT_DIRECTION_LTR:
                return false;
            case View.LAYOUT_DIRECTION_RTL:
                return true;
            default:
                return false;
        }
    }

    /**
     * HW: check if the device has foldable feature
     *
     * @param context Context
     * @return true if the device have feature of foldable FALSE DEVICE
     */
    private static boolean isFoldScreen(Context context) {
        // The context is only checked for null here and never read; any non-empty fold property
        // marks a foldable.
        return context != null
                && !SystemPropertiesF.get("ro.config.hw_fold_disp").isEmpty();
    }

    /**
     * Foldable mobile phone unfolded judgment
     *
     * @param context Context
     * @return true if the device is a foldable device and is unfolded
     * for other device the default value is false
     */
    public static boolean isUnfoldedState(Context context) {
        boolean isUnfoldedStatus = false;
        if (isFoldScreen(context)) {
            int width = ImmersionUtils.getScreenSize(context, true);
            int height = ImmersionUtils.getScreenSize(context, false);
            // Example: a real size of 2200x2480 gives 2480/2200 = 1.1272, then 112.72, which
            // rounds to 113, giving 1.13. That is inside the range, so the device counts as
            // unfolded. A size of 1080x2400 gives 2.22, so it counts as folded. After rotation,
            // 2480x2200 gives 0.89, which is still unfolded.
            float ratio = (float) Math.round(
                    ((float) height / (float) width) * HEIGHT_WIDTH_RATIO_TAHITI_PRECISION)
                    / HEIGHT_WIDTH_RATIO_TAHITI_PRECISION;
            if (HwLog.HWDBG) {
                HwLog.d(TAG, "width: " + width + "height: " + height + "ratio: " + ratio);
            }
            isUnfoldedStatus = (ratio > HEIGHT_WIDTH_MIN_RATIO_TAHITI) && (ratio
                    < HEIGHT_WIDTH_MAX_RATIO_TAHITI);
        }
        return isUnfoldedStatus;
    }

    public static boolean isInPadPcMode(Context context) {
        boolean isInPcScreen = false;
        // Once both properties are set, any default display whose ID is not 0 counts as a PC
        // screen.
        if (context != null && IS_ENABLED && IS_ENABLED_IN_PAD) {
            WindowManager mWindowManager = (WindowManager) context.getSystemService(
                    Context.WINDOW_SERVICE);
            Display display = mWindowManager.getDefaultDisplay();
            if (display.getDisplayId() != DISPLAY_ID_DEFAULT) {
                isInPcScreen = true;
            }
        }
        return isInPcScreen;
    }

    public static int getNavigationBarHeight(Context context) {
        int height = 0;
        if (context != null) {
            Resources rs = context.getResources();
            int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
            // getIdentifier returns 0 for an unknown name, in which case the height stays 0.
            if (id > 0) {
                height = rs.getDimensionPixelSize(id);
            }
        }

        return height;
    }
}

package com.huawei.carcontact.dial.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.icu.text.AlphabeticIndex;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.carcontact.R;
import com.huawei.carcontact.common.DisplayUtils;
import com.huawei.carcontact.common.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Small helpers shared by the car dialer screens: locale, platform, URI and layout questions.
 */
public class CommonUtils {
    private static final String TAG = "CommonUtils ";

    /**
     * Selection of the missed calls that the user has not seen yet.
     */
    private static final String NEW_MISSED_CALLS_SELECTION = Calls.TYPE + " = ? AND " + Calls.NEW + " = ?";

    private static final String[] NEW_MISSED_CALLS_ARGS = {String.valueOf(Calls.MISSED_TYPE), "1"};

    /**
     * Rows of keys that share the keyboard area below the search bar.
     */
    private static final int KEYBOARD_ROWS = 4;

    private CommonUtils() {
    }

    /**
     * True when the default locale's index letters are the plain A to Z, so the fixed A-Z search
     * keyboard serves it. Chinese counts as normal, since its names are indexed by pinyin letters.
     */
    public static boolean isNormLocale() {
        for (String letter : getIndexLetters(Locale.getDefault())) {
            if (letter.length() != 1 || letter.charAt(0) < 'A' || letter.charAt(0) > 'Z') {
                return false;
            }
        }
        return true;
    }

    /**
     * The index letters of the context's locale, in their alphabetical order, e.g. A to Z plus Å, Ä
     * and Ö for Swedish.
     */
    public static String[] getAlphabets(Context context) {
        Locale locale = Locale.getDefault();
        if (context != null && !context.getResources().getConfiguration().getLocales().isEmpty()) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        }
        List<String> letters = getIndexLetters(locale);
        return letters.toArray(new String[0]);
    }

    private static List<String> getIndexLetters(Locale locale) {
        AlphabeticIndex<String> index = new AlphabeticIndex<>(locale);
        List<String> letters = new ArrayList<>();
        for (AlphabeticIndex.Bucket<String> bucket : index.buildImmutableIndex()) {
            // The underflow, inflow and overflow buckets hold no letter of their own.
            if (bucket.getLabelType() == AlphabeticIndex.Bucket.LabelType.NORMAL) {
                letters.add(bucket.getLabel());
            }
        }
        return letters;
    }

    /**
     * Whether the screen that holds the view is laid out right to left. Without a view the default
     * locale decides.
     */
    public static boolean isRtlLocale(View view) {
        if (view == null) {
            return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
        }
        return view.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * MediaTek boards name their platform mt followed by the chip number, e.g. mt6765.
     */
    public static boolean isMtkPlatform() {
        String platform = SystemPropertiesEx.get("ro.board.platform", "");
        return platform != null && platform.toLowerCase(Locale.ROOT).startsWith("mt");
    }

    /**
     * Dual SIM dual active: both SIMs can hold a call at the same time.
     */
    public static boolean isDsdaMode() {
        return "dsda".equalsIgnoreCase(SystemPropertiesEx.get("persist.radio.multisim.config", ""));
    }

    /**
     * Null-safe equality of two URIs.
     */
    public static boolean areEqual(Uri uri1, Uri uri2) {
        if (uri1 == null) {
            return uri2 == null;
        }
        return uri1.equals(uri2);
    }

    public static Uri parseUriOrNull(String uriString) {
        return TextUtils.isEmpty(uriString) ? null : Uri.parse(uriString);
    }

    public static String uriToString(Uri uri) {
        return uri == null ? null : uri.toString();
    }

    /**
     * "(010) 123-45 67" becomes "0101234567".
     */
    public static String removeDashesAndBlanksBrackets(String number) {
        if (number == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(number.length());
        for (int i = 0; i < number.length(); i++) {
            char ch = number.charAt(i);
            if (ch != '-' && ch != ' ' && ch != '(' && ch != ')') {
                builder.append(ch);
            }
        }
        return builder.toString();
    }

    /**
     * Height of one key of the locale letter keyboard: the car screen below the search bar, less
     * the keyboard's paddings, shared by the rows with a gap between them.
     */
    public static int getKeyButtonHeight(Context context) {
        Resources res = context.getResources();
        DisplayMetrics metrics = DisplayUtils.getDisplayMetrics(context).orElse(res.getDisplayMetrics());
        int available = metrics.heightPixels - res.getDimensionPixelSize(R.dimen.hi_car_action_bar_height)
                - res.getDimensionPixelSize(R.dimen.hi_car_keypad_padding)
                - res.getDimensionPixelSize(R.dimen.hi_car_keypad_padding_bottom);
        int gap = res.getDimensionPixelSize(R.dimen.hi_car_digital_keypad_deliver);
        return Math.max(0, (available - gap * (KEYBOARD_ROWS - 1)) / KEYBOARD_ROWS);
    }

    /**
     * Missed calls in the call log that are still marked new.
     */
    public static int getMissCallCount(Context context) {
        try (Cursor cursor = context.getContentResolver().query(Calls.CONTENT_URI, new String[] {Calls._ID},
                NEW_MISSED_CALLS_SELECTION, NEW_MISSED_CALLS_ARGS, null)) {
            return cursor == null ? 0 : cursor.getCount();
        } catch (SecurityException e) {
            LogUtils.e(TAG, "getMissCallCount SecurityException");
        }
        return 0;
    }

    /**
     * Marks the new missed calls as seen, which brings the missed call count to zero.
     */
    public static void setMissCallCountZero(Context context) {
        ContentValues values = new ContentValues(1);
        values.put(Calls.NEW, 0);
        try {
            context.getContentResolver().update(Calls.CONTENT_URI, values, NEW_MISSED_CALLS_SELECTION,
                    NEW_MISSED_CALLS_ARGS);
        } catch (SecurityException e) {
            LogUtils.e(TAG, "setMissCallCountZero SecurityException");
        }
    }

    /**
     * Shows the loading view in place of the list while loading, and the list afterwards.
     */
    public static void handleLoadingContainer(LinearLayout loadingContainer, RelativeLayout listContainer,
            boolean isLoading) {
        if (loadingContainer != null) {
            loadingContainer.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
        if (listContainer != null) {
            listContainer.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        }
    }
}

package com.huawei.carcontact.dial.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The car dialer's remembered state: the tab, the digits bar and its text, the list positions and
 * whether the contacts search guide still has to be shown. Kept in one preferences file.
 */
public class DialerConfig {
    private static final String PREFERENCES_NAME = "hicar_dialer_config";
    private static final String KEY_CURRENT_TAB = "current_tab";
    private static final String KEY_IS_DIGITS_SHOW = "is_digits_show";
    private static final String KEY_DIGITS_INPUT = "digits_input";
    private static final String KEY_SHOW_CONTACTS_SEARCH_GUIDE = "show_contacts_search_guide";
    private static final int TAB_COUNT = 3;

    private DialerConfig() {
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Writes the digits defaults (bar hidden, no text) unless values are stored already.
     */
    public static void initDigitsSpValue(Context context) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        if (!preferences.contains(KEY_IS_DIGITS_SHOW)) {
            editor.putBoolean(KEY_IS_DIGITS_SHOW, false);
        }
        if (!preferences.contains(KEY_DIGITS_INPUT)) {
            editor.putString(KEY_DIGITS_INPUT, "");
        }
        editor.apply();
    }

    public static boolean getIsDigitsShow(Context context) {
        return getPreferences(context).getBoolean(KEY_IS_DIGITS_SHOW, false);
    }

    public static void setIsDigitsShow(Context context, boolean isShow) {
        getPreferences(context).edit().putBoolean(KEY_IS_DIGITS_SHOW, isShow).apply();
    }

    public static String getDigitsInput(Context context) {
        return getPreferences(context).getString(KEY_DIGITS_INPUT, "");
    }

    public static void setDigitsInput(Context context, String input) {
        getPreferences(context).edit().putString(KEY_DIGITS_INPUT, input).apply();
    }

    public static void saveCurrentTabSpf(Context context, int tabIndex) {
        getPreferences(context).edit().putInt(KEY_CURRENT_TAB, tabIndex).apply();
    }

    public static int getCurrentTabSpf(Context context) {
        return getPreferences(context).getInt(KEY_CURRENT_TAB, 0);
    }

    /**
     * 0 call log, 1 contacts, 2 dial pad.
     */
    public static boolean isValidateTabIndex(int tabIndex) {
        return tabIndex >= 0 && tabIndex < TAB_COUNT;
    }

    /**
     * First visible row of the list that the key names.
     */
    public static int getListPosition(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }

    public static void setListPosition(Context context, int position, String key) {
        getPreferences(context).edit().putInt(key, position).apply();
    }

    /**
     * True until the user has dismissed the guide once.
     */
    public static boolean isShowContactsSearchGuide(Context context) {
        return getPreferences(context).getBoolean(KEY_SHOW_CONTACTS_SEARCH_GUIDE, true);
    }

    public static void setShowContactsSearchGuide(Context context, boolean isShow) {
        getPreferences(context).edit().putBoolean(KEY_SHOW_CONTACTS_SEARCH_GUIDE, isShow).apply();
    }
}

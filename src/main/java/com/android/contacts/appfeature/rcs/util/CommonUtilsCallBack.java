/*
 * Forwards number formatting and SIM and account setup to one callback set at runtime; if no
 * callback has been set, each call only logs an error.
 */
package com.android.contacts.appfeature.rcs.util;

import android.content.Context;

import com.android.contacts.appfeature.rcs.callback.ICommonUtilsCallBack;

/**
* @hide
*/
public class CommonUtilsCallBack {
    private static final String TAG = "CommonUtilsCallBack";
    private static ICommonUtilsCallBack iCommonUtilsCallBack;

    /**
     * Package-private and reached through CommonUtilsProvider.transferCommonUtilsInstance; a later
     * call replaces the earlier callback.
     */
    static void setInstance(ICommonUtilsCallBack commonUtilsCallBack) {
        iCommonUtilsCallBack = commonUtilsCallBack;
    }

    public static String formatNumber(Context context, String number) {
        // Callers get an empty string, not null, when no callback has been set.
        String result = "";
        if (iCommonUtilsCallBack == null) {
            HwLog.e(TAG, "iCommonUtilsCallBack is null in formatNumber");
            return result;
        }
        result = iCommonUtilsCallBack.formatNumber(context, number);
        return result;
    }

    public static void initSimAndAccount() {
        if (iCommonUtilsCallBack != null) {
            iCommonUtilsCallBack.initSimAndAccount();
        } else {
            HwLog.e(TAG, "iCommonUtilsCallBack is null in initSimAndAccount");
        }
    }
}

/*
 * Stand-in for the Huawei framework class com.huawei.android.text.format.HwDateUtilsEx, which no
 * registry serves: a date and time in the locale's form, by android.text.format.DateUtils.
 */
package com.huawei.android.text.format;

import android.content.Context;
import android.text.format.DateUtils;

public class HwDateUtilsEx {
    public static String formatChinaDateTime(Context context, long millis, int flags) {
        return DateUtils.formatDateTime(context, millis, flags);
    }
}

package com.android.contacts.hwsdk;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.android.text.format.HwDateUtilsEx;

public class HwDateUtilsF {

    /**
     * Formats date in Chinese style.
     *
     * @param context the context is used for getting locale info.
     * @param timeInMills the time in mills.
     * @param day the format flag.
     */
    public static String formatChinaDateTime(@NonNull Context context, long timeInMills, int day) {
        // The context supplies the locale. day is passed through as the format flag without
        // validation.
        return HwDateUtilsEx.formatChinaDateTime(context, timeInMills, day);
    }
}

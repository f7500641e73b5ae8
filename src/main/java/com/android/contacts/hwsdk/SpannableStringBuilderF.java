/*
 * Forwards two span-setting calls on a SpannableStringBuilder, one for a left side and one for a
 * right side, to the platform text extension, passing the same start, end and flags arguments to
 * each.
 */
package com.android.contacts.hwsdk;

import android.text.SpannableStringBuilder;

import androidx.annotation.NonNull;

import com.huawei.android.text.SpannableStringBuilderEx;

/**
 * SpannableStringBuilderF
 */
public class SpannableStringBuilderF {
    public static void setSpanLeft(@NonNull SpannableStringBuilder spannableStringBuilder, int start, int end, int flags) {
        SpannableStringBuilderEx.setSpanLeft(spannableStringBuilder, start, end, flags);
    }

    public static void setSpanRight(@NonNull SpannableStringBuilder spannableStringBuilder, int start, int end, int flags) {
        SpannableStringBuilderEx.setSpanRight(spannableStringBuilder, start, end, flags);
    }
}

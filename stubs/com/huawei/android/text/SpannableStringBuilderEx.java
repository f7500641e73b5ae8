/*
 * Stand-in for the Huawei framework class com.huawei.android.text.SpannableStringBuilderEx, which no
 * registry serves: aligns a range of the text left or right.
 */
package com.huawei.android.text;

import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.style.AlignmentSpan;

public class SpannableStringBuilderEx {
    public static void setSpanLeft(SpannableStringBuilder builder, int start, int end, int flags) {
        builder.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_LEFT), start, end, flags);
    }

    public static void setSpanRight(SpannableStringBuilder builder, int start, int end, int flags) {
        builder.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_RIGHT), start, end, flags);
    }
}

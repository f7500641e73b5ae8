package com.huawei.contacts.dialpadfeature.dialpad.numbermark;

import android.content.Context;
import android.content.Intent;

import java.util.Optional;

/**
 * The labels of the dial pad's number marks; their names and marking a number are the app's
 * NumberMarkUtil's.
 */
public class NumberMarkUtil {
    private NumberMarkUtil() {
    }

    /**
     * The number identity app's screen that marks the number.
     */
    public static Intent getIntentForMark(Context context, String number) {
        return com.android.contacts.hap.numbermark.NumberMarkUtil.getIntentForMark(context, number);
    }

    /**
     * The user's name of a mark type, null for a type without one.
     */
    public static String revertMarkTypeToMarkName(String markType, Context context) {
        return com.android.contacts.hap.numbermark.NumberMarkUtil.revertMarkTypeToMarkName(markType, context);
    }

    /**
     * The label of a number's mark: its name, and how many users marked it for a cloud mark.
     */
    public static Optional<String> getMarkLabel(Context context, NumberMarkInfo markInfo) {
        return com.android.contacts.hap.numbermark.NumberMarkUtil.getMarkLabel(context, markInfo);
    }

    /**
     * The mark's name with how many users marked the number ("many" past the counting limit).
     */
    public static String appendMarkCount(Context context, String markName, int markCount, boolean isUpperLimit) {
        return com.android.contacts.hap.numbermark.NumberMarkUtil.appendMarkCount(context, markName, markCount,
                isUpperLimit);
    }
}

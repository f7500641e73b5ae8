package com.android.contacts.hap.numbermark;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.contacts.external.IntentHelper;
import com.android.contacts.hap.service.NumberMarkInfo;
import com.huawei.contacts.R;

import java.util.Optional;

/**
 * The names of number marks, the label a marked number shows, and marking a number (the number
 * identity app's screen).
 */
public final class NumberMarkUtil {
    private static final String[] MARK_TYPES = {"crank", "fraud", "express", "promote_sales", "house_agent",
        "insurance", "taxi"};
    private static final int[] MARK_NAMES = {R.string.number_mark_crank, R.string.number_mark_fraud,
        R.string.number_mark_express, R.string.number_mark_promote_sales, R.string.number_mark_house_agent,
        R.string.number_mark_insurance, R.string.number_mark_taxi};

    private NumberMarkUtil() {
    }

    public static Intent getIntentForMark(Context context, String number) {
        return IntentHelper.getIntentForMark(number);
    }

    /**
     * The user's name of a mark type, or null for a type without one.
     */
    public static String revertMarkTypeToMarkName(String markType, Context context) {
        for (int i = 0; i < MARK_TYPES.length; i++) {
            if (MARK_TYPES[i].equals(markType)) {
                return context.getString(MARK_NAMES[i]);
            }
        }
        return null;
    }

    /**
     * The label of the number's mark: the mark's name (else its content), with how many users marked
     * the number for a mark from the cloud; empty for a number without a mark.
     */
    public static Optional<String> getMarkLabel(Context context, NumberMarkInfo markInfo) {
        if (markInfo == null) {
            return Optional.empty();
        }
        String name = revertMarkTypeToMarkName(markInfo.getClassify(), context);
        if (TextUtils.isEmpty(name)) {
            name = markInfo.getName();
        }
        if (TextUtils.isEmpty(name)) {
            return Optional.empty();
        }
        if (markInfo.isCloudMark() && markInfo.getMarkedCount() > 0) {
            return Optional.of(appendMarkCount(context, name, markInfo.getMarkedCount(), false));
        }
        return Optional.of(name);
    }

    /**
     * The mark's name with how many users marked the number ("many" past the counting limit).
     */
    public static String appendMarkCount(Context context, String markName, int markCount, boolean isUpperLimit) {
        return isUpperLimit ? context.getString(R.string.number_mark_present_upper_limit_str, markName)
                : context.getString(R.string.marked, markName, markCount);
    }
}

package com.android.contacts.statistical;

import android.content.Context;

/**
 * The app's name for {@link MainUsageReport}'s usage reports, with the dial pad's entry report.
 */
public final class StatisticalHelper extends MainUsageReport {
    private StatisticalHelper() {
    }

    /**
     * Reports how the dial pad was reached ({@code type} is the entry).
     */
    public static void reportDialPortal(Context context, int type) {
        DialpadReport.reportDialPortal(context, type);
    }
}

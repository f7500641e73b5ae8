/*
 * Builds a "{DIAL:<type>}" message, for example "{DIAL:3}" for type 3, and reports it under event
 * id 1005.
 */
package com.android.contacts.statistical;

import android.content.Context;

import java.util.Locale;

public final class DialpadReport {
    public static void reportDialPortal(Context context, int type) {
        String eventMsg = String.format(Locale.ROOT, "{DIAL:%d}", type);
        MainUsageReport.report(context, 1005, eventMsg);
    }
}

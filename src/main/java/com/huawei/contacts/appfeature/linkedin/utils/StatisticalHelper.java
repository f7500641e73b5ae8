package com.huawei.contacts.appfeature.linkedin.utils;

import android.content.Context;

import com.huawei.bd.Reporter;
import com.huawei.contacts.appfeature.linkedin.social.SocialUtils;

import java.util.Locale;

/**
 * Usage reports of the feature (the event ids of ContactReport), sent through the host's context.
 */
public final class StatisticalHelper {
    private StatisticalHelper() {
    }

    public static void report(int eventId) {
        Context context = SocialUtils.mHostContext;
        if (context != null) {
            Reporter.c(context, eventId);
        }
    }

    /**
     * @param type the option the user chose, e.g. ContactReport.AUTO_SYNC_WIFI_ONLY
     */
    public static void sendReport(int eventId, int type) {
        Context context = SocialUtils.mHostContext;
        if (context != null) {
            Reporter.e(context, eventId, String.format(Locale.ROOT, "{type:%d}", type));
        }
    }
}

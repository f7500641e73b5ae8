package com.huawei.contacts.list.hivoice;

import android.content.Context;

import com.huawei.contacts.standardlib.statistical.UserEventReport;

import java.util.Locale;

public class HiVoiceReport {
    /**
     * Reporting HiVoice Event Info
     *
     * @param context Context
     * @param type Report Type
     * @param motion the result of motion
     */
    public static void reportHivoice(Context context, int type, int motion) {
        String reportMsg = String.format(Locale.ROOT, "{app:%s, type:%d, motion:%d}",
                "com.huawei.vassistant", type, motion);
        UserEventReport.report(context, 6300, reportMsg);
    }
}

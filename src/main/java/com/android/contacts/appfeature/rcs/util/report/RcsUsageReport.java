package com.android.contacts.appfeature.rcs.util.report;

import android.content.Context;

import com.android.contacts.appfeature.rcs.util.HwLog;
import com.huawei.contacts.standardlib.statistical.UserEventReport;

/**
 * Usage statistical report.
 */
public class RcsUsageReport {
    private static final String TAG = "StatisticalHelper";

    public static final int ID_RCS_CONTACT_DETAIL_COMPOSER = 1220;

    public static final int ID_RCS_CALL_LOG_DETAIL_LONG_CLICK_COMPOSER = 1221;

    private static RcsUsageReport instance = new RcsUsageReport();

    private Context mContext;

    private RcsUsageReport() {

    }

    /**
     * Get the instance.
     * @return RcsUsageReport
     */
    public static RcsUsageReport getInstance() {
        return instance;
    }

    /**
     * Report usage of RCS features.
     * @param id the event id
     */
    public static void report(int id) {
        // Nothing is sent until init has stored a context; when it hasn't, or the event id check
        // fails, the event is dropped and only an error is logged.
        if (getInstance().mContext != null && UserEventReport.isValidEventId(id)) {
            UserEventReport.report(getInstance().mContext, id);
        } else {
            HwLog.e(TAG, "Invalid input, do not report.");
        }
    }

    /**
     * Initialization.
     * @param context context in Application mode
     */
    public void init(Context context) {
        // A null context is ignored, so an earlier stored context stays in place.
        if (context != null) {
            mContext = context;
        }
    }
}

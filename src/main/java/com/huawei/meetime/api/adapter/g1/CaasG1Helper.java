package com.huawei.meetime.api.adapter.g1;

import android.net.Uri;

/**
 * CaasG1Helper helper class, used to get database uri/column to avoid using hard code value.
 */
public class CaasG1Helper {
    private static final String TAG = CaasG1Helper.class.getSimpleName();

    /**
     * Constructor.
     */
    private CaasG1Helper() {
    }

    /**
     * Database class use to provide helper method to get the database uri.
     */
    static class Database {
        public static final Uri URI_CAAS_HICALL =
                Uri.parse("content://" + Constants.HWVOIPSERVICE + ".hicall");

        public static final Uri URI_CAAS_FEATURES =
                Uri.parse("content://" + Constants.HWVOIPSERVICE + ".hicall").buildUpon()
                        .appendPath("features").build();

        public static final Uri URI_CAAS_HICALL_STATUS =
                Uri.parse("content://" + Constants.HWVOIPSERVICE + ".hicall").buildUpon()
                        .appendPath("caas_hicall_status").build();

        public static final Uri URI_CAAS_PRIVACY =
                Uri.parse("content://" + Constants.HWVOIPSERVICE + ".hicall").buildUpon()
                        .appendPath("caas_privacy").build();

        public static final Uri URI_CAAS_MISSED_CALL_LOG =
                Uri.parse("content://" + Constants.HWVOIPSERVICE + ".missedcalllog").buildUpon()
                        .appendPath("caas_missed_call_log").build();
    }

    /**
     * Constants class define some constant value used for g1 caas adapter.
     */
    static class Constants {
        // G1 caas app
        static final String HWVOIPSERVICE = "com.huawei.hwvoipservice";
    }
}

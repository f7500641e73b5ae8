/*
 * Holds the content URIs the G2 adapter hands out. Four share the authority
 * com.huawei.meetime.hicall, three of them with one extra path segment, and the missed-call log
 * uses its own authority.
 */
package com.huawei.meetime.api.adapter.g2;

import android.net.Uri;

/**
 * g2上数据库的Uri定义类
 */
public class CaasG2Helper {
    private static final String TAG = CaasG2Helper.class.getSimpleName();

    /**
     * Private so the class is never instantiated; it only groups constants.
     */
    private CaasG2Helper() {
    }

    /**
     * Package-private, so only classes in this g2 package, such as the adapter, can read these
     * URIs.
     */
    static class Database {
        public static final Uri URI_CAAS_HICALL = Uri.parse("content://com.huawei.meetime.hicall");

        public static final Uri URI_CAAS_FEATURES = Uri.parse("content://com.huawei.meetime.hicall")
                .buildUpon().appendPath("features").build();

        public static final Uri URI_CAAS_HICALL_STATUS = Uri.parse("content://com.huawei.meetime.hicall")
                .buildUpon().appendPath("caas_hicall_status").build();

        public static final Uri URI_CAAS_PRIVACY = Uri.parse("content://com.huawei.meetime.hicall").buildUpon()
                .appendPath("caas_privacy").build();

        public static final Uri URI_CAAS_MISSED_CALL_LOG = Uri.parse("content://com.huawei.hicontacts.missedcalllog")
                .buildUpon().appendPath("caas_missed_call_log").build();
    }
}

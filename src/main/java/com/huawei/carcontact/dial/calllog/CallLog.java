/*
 * Declares the call log provider URI inside a nested `BaseColumns` class.
 */
package com.huawei.carcontact.dial.calllog;

import android.net.Uri;
import android.provider.BaseColumns;

public class CallLog {
    public static class Calls implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://call_log/calls");
    }
}

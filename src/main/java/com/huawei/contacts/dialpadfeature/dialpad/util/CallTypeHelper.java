package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.content.Context;
import android.provider.CallLog;

/**
 * What a call's type (CallLog.Calls.TYPE) means for its row.
 */
public class CallTypeHelper {
    public CallTypeHelper(Context context) {
    }

    /**
     * Missed and rejected calls count as missed.
     */
    public boolean isMissed(int callType) {
        return callType == CallLog.Calls.MISSED_TYPE || callType == CallLog.Calls.REJECTED_TYPE;
    }

    public boolean isOutgoing(int callType) {
        return callType == CallLog.Calls.OUTGOING_TYPE;
    }
}

/*
 * Turns a CallLog.Calls call type into the localized word for it.
 */
package com.android.contacts.calllog;

import android.content.Context;
import android.provider.CallLog.Calls;

import com.huawei.contacts.R;

/**
 * The words for the types of calls.
 */
public class CallTypeHelper {
    private final Context mContext;

    public CallTypeHelper(Context context) {
        mContext = context;
    }

    public CharSequence getCallTypeText(int callType) {
        switch (callType) {
            case Calls.OUTGOING_TYPE:
                return mContext.getText(R.string.type_outgoing);
            case Calls.MISSED_TYPE:
                return mContext.getText(R.string.type_missed);
            case Calls.VOICEMAIL_TYPE:
                return mContext.getText(R.string.type_voicemail);
            case Calls.REJECTED_TYPE:
                return mContext.getText(R.string.type_rejected);
            case Calls.BLOCKED_TYPE:
                return mContext.getText(R.string.type_blocked);
            // Incoming calls end up here, and so does any type not matched above, which then reads
            // as an incoming call.
            default:
                return mContext.getText(R.string.type_incoming);
        }
    }
}

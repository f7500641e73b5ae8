package com.android.contacts.calllog;

import android.content.Context;
import android.provider.CallLog.Calls;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.huawei.contacts.R;

/**
 * The icon of a call's type (incoming, outgoing, missed, voicemail, declined), a video call with
 * the video icon.
 */
public class CallTypeIconsView extends ImageView {
    public CallTypeIconsView(Context context) {
        this(context, null);
    }

    public CallTypeIconsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clear() {
        setImageDrawable(null);
    }

    /**
     * Shows the call's type; an unread missed call is drawn as such, features tell a video call.
     */
    public void add(int callType, long features, int readState) {
        int icon;
        if ((features & Calls.FEATURES_VIDEO) == Calls.FEATURES_VIDEO) {
            icon = R.drawable.ic_call_type_video;
        } else if (callType == Calls.INCOMING_TYPE || callType == Calls.ANSWERED_EXTERNALLY_TYPE) {
            icon = R.drawable.ic_call_type_incoming;
        } else if (callType == Calls.OUTGOING_TYPE) {
            icon = R.drawable.ic_call_type_outgoing;
        } else if (callType == Calls.VOICEMAIL_TYPE) {
            icon = R.drawable.ic_call_type_voicemail;
        } else if (callType == Calls.REJECTED_TYPE || callType == Calls.BLOCKED_TYPE) {
            icon = R.drawable.ic_call_type_declined;
        } else {
            icon = readState == 0 ? R.drawable.ic_call_type_missed_new : R.drawable.ic_call_type_missed;
        }
        setImageResource(icon);
    }
}

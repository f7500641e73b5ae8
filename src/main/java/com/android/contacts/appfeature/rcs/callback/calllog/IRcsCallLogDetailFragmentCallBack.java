package com.android.contacts.appfeature.rcs.callback.calllog;

import android.widget.ListView;

/**
 * What the RCS feature asks of the call detail: its list, whether it closes by itself, and the
 * state of its RCS call button.
 */
public interface IRcsCallLogDetailFragmentCallBack {
    ListView getCallLogList();

    boolean getAutoDismiss();

    void setRcsCallActionState(int state);
}

/*
 * Supplies inert video-call hooks for a call log detail screen; every method here does nothing.
 */
package com.android.contacts.calllog;

import android.content.Context;
import android.widget.ImageView;

import com.android.contacts.dialpad.VideoCallListener;

public class HwCustCallLogDetailFragment {

    public boolean checkAndInitCall(Context aAppContext, CharSequence aText) {
        // Always false, whatever the context or text, even if both are null.
        return false;
    }

    public void updateVideoCallButtonState(ImageView aVideoAction) {

    }

    public void setVideoCallObserver(Context context, VideoCallListener callBack) {

    }

    public void unRegisterVideoCallObserver() {

    }
}

/*
 * Implements the fragment hooks for the Att video call feature. checkAndInitCall checks a number
 * before calling. When the feature flag is on, the video call button's icon follows
 * AttVideoCallStatusObserver. setVideoCallObserver registers at most one observer, and
 * unRegisterVideoCallObserver unregisters it and drops it.
 */
package com.android.contacts.calllog;

import android.content.Context;
import android.widget.ImageView;

import com.android.contacts.dialpad.VideoCallListener;
import com.android.contacts.hap.att.AttVideoCallStatusObserver;
import com.android.contacts.util.HwCustContactFeatureUtils;
import com.huawei.contacts.R;

public class HwCustCallLogDetailFragmentImpl extends HwCustCallLogDetailFragment {
    /**
     * Non-null only between registration and unregistration, which blocks a second registration.
     */
    private AttVideoCallStatusObserver mObserver;

    @Override
    public boolean checkAndInitCall(Context aContext, CharSequence aNumber) {
        // A null number fails the check without consulting the feature utility.
        if (aNumber == null) {
            return false;
        }
        return HwCustContactFeatureUtils.checkAndInitCall(aContext, aNumber.toString());
    }

    @Override
    public void updateVideoCallButtonState(ImageView aVideoAction) {
        if (HwCustContactFeatureUtils.isAttVideoCallEnabled() && aVideoAction != null) {
            updateVideoCallButton(aVideoAction);
        }
    }

    private void updateVideoCallButton(ImageView aImageView) {
        // The button stays enabled in both states; only the icon shows whether video calling is
        // on.
        if (AttVideoCallStatusObserver.isVideoCallingEnabled()) {
            aImageView.setImageResource(R.drawable.ic_details_videocall_enable_att);
        } else {
            aImageView.setImageResource(R.drawable.ic_details_videocall_disabled_att);
        }
        aImageView.setEnabled(true);
    }

    @Override
    public void setVideoCallObserver(Context context, VideoCallListener callBack) {
        if (HwCustContactFeatureUtils.isAttVideoCallEnabled() && this.mObserver == null) {
            this.mObserver = new AttVideoCallStatusObserver(context, callBack);
            this.mObserver.registerObserver();
        }
    }

    @Override
    public void unRegisterVideoCallObserver() {
        // Clearing the field lets a later setVideoCallObserver register a fresh observer.
        if (HwCustContactFeatureUtils.isAttVideoCallEnabled() && this.mObserver != null) {
            this.mObserver.unregisterObserver();
            this.mObserver = null;
        }
    }
}

package com.android.contacts.dialpad;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.huawei.contacts.dialpadfeature.dialpad.DialerView;

/**
 * A carrier's customisation hooks of the dial pad's views (AT&T video calls, VoWiFi icons,
 * visual voicemail). This base class is the dial pad without a customisation: the hooks change no
 * view and take over no call; a carrier's build replaces it with its Impl class.
 */
public class HwCustDialpadFragmentHelper {
    public void customizeDialPadView(View fragmentView, Activity activity, LayoutInflater inflater,
            boolean isLandscape) {
    }

    public void customizeDialPadViewForAtt(Activity activity, View fragmentView, DialpadCallBack dialpad) {
    }

    /**
     * Whether the customisation placed the call to the number itself.
     */
    public boolean dialSelectedNumber(Activity activity, Uri number) {
        return false;
    }

    public boolean isAttVideoCallFeatureEnabled() {
        return false;
    }

    public boolean isVOWifiCallEnabled(Context context) {
        return false;
    }

    /**
     * The dial button's icon while calls go over Wi-Fi.
     */
    public int getVOWifiCallBtnIconForSingleSim(int iconResId) {
        return iconResId;
    }

    public void setAttDialButtonBgResource(ImageButton dialButton, int drawableId) {
    }

    public void setAttVideoCallButtonClickable(View videoCallButton, boolean isClickable) {
    }

    public void removeVvmIcon(View dialpadView) {
    }

    /**
     * Whether the customisation laid the buttons out (the dial pad then doesn't).
     */
    public boolean setSearchBtnsPaddingForAtt(Context context, View fragmentView, View searchButton,
            View overflowButton, View deleteButton) {
        return false;
    }

    public boolean setSearchBtnsPaddingForAttLand(Context context, View fragmentView, View searchButton,
            View deleteButton, int paddingStart, int paddingEnd) {
        return false;
    }

    public void setVideoCallObserver(Context context, DialerView dialerView) {
    }

    public void unRegisterVideoCallObserver() {
    }

    public void updateVideoCallButtonState(View fragmentView, boolean isVilteEnabled) {
    }

    public void updateVideoButtonVisibility(View view) {
    }

    /**
     * Whether the landscape list offers video calls.
     */
    public boolean updateVideoButtonVisibilityLand(boolean isVtLteOn) {
        return isVtLteOn;
    }

    public void dismissDialogOnStop() {
    }

    public void resetDialpadListener() {
    }
}

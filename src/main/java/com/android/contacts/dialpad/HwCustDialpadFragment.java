package com.android.contacts.dialpad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.contacts.dialpadfeature.dialpad.DialerPresenter;

/**
 * A carrier's customisation hooks of the dial pad. This base class is the dial pad without a
 * customisation: every hook leaves the dial pad's own behaviour as it is (numbers unchanged, no call
 * taken over, no button hidden); a carrier's build replaces it with its Impl class.
 */
public class HwCustDialpadFragment {
    protected final Context mContext;

    public HwCustDialpadFragment(Context context, DialpadCallBack dialpad) {
        mContext = context;
    }

    /**
     * The number to dial for the typed digits (a customisation may turn them into an emergency
     * number).
     */
    public String changeToTwEmergencyNum(String digits, int slotId) {
        return digits;
    }

    /**
     * Whether the customisation placed the call itself.
     */
    public boolean checkAndInitCall(Context context, String number) {
        return false;
    }

    public boolean isSupportCallIntercept() {
        return false;
    }

    /**
     * Whether the customisation intercepted the call to the number.
     */
    public boolean getCallInterceptIntent(String number) {
        return false;
    }

    public void checkAndAddHeaderView(View fragmentView, LayoutInflater inflater) {
    }

    public void checkAndUpdatePhoneType(TextView phoneTypeView, String number, String phoneType) {
    }

    /**
     * Whether pasted texts are filtered (see getShowText).
     */
    public boolean isFilterText() {
        return false;
    }

    /**
     * The part of a pasted text that the dial pad offers.
     */
    public String getShowText(String text) {
        return text;
    }

    public boolean isCustSdlEyNuber(String number) {
        return false;
    }

    public boolean isRCMCertificate() {
        return false;
    }

    public void startListenPhoneState() {
    }

    public void stopListenPhoneState() {
    }

    public void checkAndShowMarqueeOnResume(Context context) {
    }

    public void removeMarqueeMessageOnPause() {
    }

    /**
     * Whether the yellow-page header of the search list is left out.
     */
    public boolean predefinedHeaderNotNeeded() {
        return false;
    }

    public void registerDialerCallBack(DialpadCallBack dialpad) {
    }

    public void unregisterDialerCallBack() {
    }

    public void setContentObserver(Context context) {
    }

    public void removeContentObserver(Context context) {
    }

    public void hideEncryptCallButton() {
    }

    public void hideSwitchButton() {
    }

    public void setEncryptBtnBgNormal() {
    }

    public void setButtonsLayoutForOneSimWithEncryptCall(boolean hasSim1, boolean hasSim2, LinearLayout dialButton,
            int slotId, boolean isLandscape, boolean isSingleHand) {
    }

    public void setButtonsLayoutForBothSimWithEncryptCall(boolean hasSim1, boolean hasSim2, LinearLayout dialButton1,
            LinearLayout dialButton2, boolean isLandscape, boolean isSingleHand) {
    }

    public void setSwitcherBtnLayout(boolean hasSim1, boolean hasSim2, LinearLayout switcher1, LinearLayout switcher2,
            boolean isLandscape, boolean isSingleHand) {
    }

    public void setSwitcherBtnState(boolean isLandscape, boolean isSingleHand, boolean hasSim1, boolean hasSim2) {
    }

    public void setSwitcherBtnStateListener(DialerPresenter.DialButtonListener listener,
            View.OnTouchListener touchListener, View.OnLongClickListener longClickListener) {
    }

    public void showStateName(TextView locationView, String query) {
    }

    public int updateSearchBtnsPaddingStart(int padding) {
        return padding;
    }

    public int updateSearchBtnsPaddingEnd(int padding) {
        return padding;
    }
}

package com.android.contacts.appfeature.rcs.provider.dialpad;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.contacts.appfeature.rcs.callback.dialpad.IRcsDialpadFragmentCallBack;
import com.huawei.featurelayer.IFeature;

/**
 * Dialpad fragment interface.
 */

public interface IRcsDialpadFragment extends IFeature {
    /**
     * Check for rcs call.
     */
    void diaButtonSendRequestContactCapabilities();

    /**
     * Check for rcs call and set not login view.
     */
    void updateNotLoginRcsView();

    /**
     * Reset rcs call num.
     * @param num rcs dial num.
     */
    void setRcsQuestNumber(String num);

    /**
     * Get rcs rotate view status.
     * @return rcs rotate view status.
     */
    int getSaveRotateRcsViewState();

    /**
     * Set rcs rotate view.
     * @param state rotate view visible or gone.
     * @param rotateNum rcs num.
     */
    void setRotateRcsView(int state, String rotateNum);

    /**
     * Config rcs call button icon.
     * @param isEmptyEtNumber whether the number input is empty.
     */
    void setVideoCallButtonResource(boolean isEmptyEtNumber);

    /**
     * Update CallButton View before operation
     * @param isTrimEmpty whether display isTrimEmpty.
     * @param isMissingAccount whether display isMissingAccount.
     */
    void updateVideoCallButton(boolean isTrimEmpty, boolean isMissingAccount);

    /**
     * Config rcs call button icon.
     * @param dialpadNormContainer dialpad main container.
     * @param rcsVideoCallBtn rcs video call button.
     */
    void setRcsCallView(View dialpadNormContainer, ImageView rcsVideoCallBtn);

    /**
     * Set landscape Portrait state for RCS 2 catagory group.
     * @param isLandscape true for landscape layout.
     */
    void setLandscapeState(boolean isLandscape);

    /**
     * Get rcs friendly tip view.
     * @param coverHolder cover of dialpad in landscape mode for pad.
     * @param contactHolder contact container view of dialpad.
     * @param capabilityContainer capability container view of dialpad.
     * @param addContactsTextView add contact view.
     */
    void setTableRowRcs(View coverHolder, View contactHolder, View capabilityContainer,
            TextView addContactsTextView);

    /**
     * Request rcs capability for a number.
     * @param num rcs number.
     */
    void sendRcsQuestCapability(String num);

    /**
     * Init for customization information when fragment on create.
     * @param rcsDialpadFragmentCallBack callback between rcs and contact
     * @param appContext application context.
     */
    void handleCustomizationsOnCreate(IRcsDialpadFragmentCallBack rcsDialpadFragmentCallBack,
            Context appContext);
    /**
     * Handle customization when dialPadFragment fragment gets resumed.
     */
    void onResume();
    /**
     * Release for customization information when fragment on destroy.
     */
    void handleCustomizationsOnDestroy();

    /**
     * Hide rcs calls button.
     */
    void hideRcsCallButton();

    /**
     * Get RCS views .
     * @param dialpadNormContainer dialpad main container.
     * @param searchButtonItem number input field.
     */
    void onCreateView(View dialpadNormContainer, EditText searchButtonItem);
}

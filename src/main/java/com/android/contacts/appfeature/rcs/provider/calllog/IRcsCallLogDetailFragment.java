/*
 * RCS hooks a call-log detail screen calls into: create and destroy customization, capability
 * requests for a number, no-name contact state, and set-up of video buttons, call buttons and menu
 * items.
 */
package com.android.contacts.appfeature.rcs.provider.calllog;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;
import android.widget.ImageView;

import com.android.contacts.appfeature.rcs.callback.calllog.IRcsCallLogDetailFragmentCallBack;
import com.huawei.featurelayer.IFeature;

public interface IRcsCallLogDetailFragment extends IFeature {
    void rcsCallButtonClick(Activity activity, String number);

    /**
     * Here the number arrives as a CharSequence, unlike the String that rcsCallButtonClick takes,
     * and comes with a call type string and a subscription id.
     */
    void rcsCallMenuItemClick(Activity activity, CharSequence number, String callType,
            int subID);

    void sendPreCallCap(String phoneNumber);

    void initVideoCallButton(ImageView videoButton);

    void handleCustomizationsOnDestroy(Context context);

    /**
     * Configures a video MenuItem for a number, given whether that number belongs to an RCS
     * contact.
     */
    void setRcsCallView(final MenuItem itemVideo, String number, boolean isRcsContact);

    void handleCustomizationsOnCreate(
            IRcsCallLogDetailFragmentCallBack iRcsCallLogDetailFragmentCallBack);

    void sendRcsQuestCapability(String phoneNumber);

    void setNoNameContactNumber(String noNameContactNumber);

    void setIsNoNameContact(boolean isNoNameContact);
}

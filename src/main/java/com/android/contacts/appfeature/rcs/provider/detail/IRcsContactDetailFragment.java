/*
 * RCS hooks a contact detail fragment calls into: create and destroy customization, capability
 * requests and updates, video-call switcher state, and IM and FT dialogs.
 * handleCustomizationsOnCreate receives the same four callback kinds as the adapter's helper
 * setter, plus a Context.
 */
package com.android.contacts.appfeature.rcs.provider.detail;

import android.content.Context;

import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailAdapterCallBack;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailFragmentCallBack;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailModelCallBack;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailPresenterCallBack;
import com.huawei.featurelayer.IFeature;

import java.util.ArrayList;

public interface IRcsContactDetailFragment extends IFeature{
    boolean checkOtherEntry(String number, String mimeType);

    boolean isVideoCallSwitcherStatusChanged(boolean currentState);

    void handleCustomizationsOnCreate(IRcsContactDetailFragmentCallBack iRcsContactDetailFragmentCallBack,
          IRcsContactDetailPresenterCallBack iRcsContactDetailPresenterCallBack,
          IRcsContactDetailAdapterCallBack iRcsContactDetailAdapterCallBack,
          IRcsContactDetailModelCallBack iRcsContactDetailModelCallBack,
          Context context);

    /**
     * Mirrors the adapter's updateRcsNumberCap, taking the same ArrayList of strings.
     */
    void updateRcsNumberCap(ArrayList<String> arrayList);

    void sendRcsQuestCapability(boolean fetchCapImmediately);

    void handleCustomizationsOnDestroy(Context context);

    void initVideoCallSwitcherStatus(boolean isFaviute);

    boolean isSupportFT();

    void showIMDialog();

    /**
     * showFTDialog and closeFTDialog form an open and close pair, while showIMDialog has no
     * matching close method here.
     */
    void showFTDialog();

    void closeFTDialog();

}

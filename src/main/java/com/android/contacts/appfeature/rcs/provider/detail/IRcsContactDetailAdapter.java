/*
 * RCS hooks for a contact detail list adapter: per number and MIME type it shows or hides RCS
 * call, contact-card and file-transfer images, attaches call actions, and takes capability
 * updates. The fragment and its fragment, presenter, adapter and model callbacks all arrive
 * together through setRcsContactDetailFragmentHelper, and initForCustomizations takes the Context.
 */
package com.android.contacts.appfeature.rcs.provider.detail;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailAdapterCallBack;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailFragmentCallBack;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailModelCallBack;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailPresenterCallBack;
import com.huawei.featurelayer.IFeature;

import java.util.ArrayList;

public interface IRcsContactDetailAdapter extends IFeature{
    void initForCustomizations(Context context);

    boolean isSupportFT();

    void setRcsContactDetailFragmentHelper(IRcsContactDetailFragment iRcsContactDetailFragment,
           IRcsContactDetailFragmentCallBack richCallInstance, IRcsContactDetailPresenterCallBack iRcsContactDetailPresenterCallBack,
           IRcsContactDetailAdapterCallBack iRcsContactDetailAdapterCallBack,
           IRcsContactDetailModelCallBack iRcsContactDetailModelCallBack);

    /**
     * Takes the row's text and image views together with the number, the MIME type and the RCS
     * registration flag named mRcsRegisterd.
     */
    void setVisiblityForOtherEntry(View rcsCallView, TextView prefixTypeText,
           ImageView rcsCallImage, ImageView rcsContactCardImage, ImageView fileTransferImage,
           String number, String mimeType, boolean mRcsRegisterd);

    ArrayList<String> getSupportFileTransferList();

    void setRcsCallAction(ImageView rcsCallReference, final String number,
        final String prefixType, String mimeType, boolean isReRegisterd);

    void setRcsViewVisibility(boolean isRcsCapable, ViewStub rcsCallViewStub,
           String number, String mimeType, Context context);

    void updateRcsNumberCap(ArrayList<String> arrayList);

    void updateFTCapInAdapter(boolean isFtSupported, String number);

    /**
     * Takes two number strings alongside the RCS and FT capability flags, whereas
     * updateFTCapInAdapter updates only the FT flag for a single number.
     */
    void updateCapMap(String number, boolean isCapabale, boolean isFtSupported, String number2);
}

/*
 * Keeps two pieces of state for the contact detail's RCS row views: a map of which numbers can
 * take a pre-call now, and a list of the numbers that can take a file. updateRcsNumberCap rebuilds
 * both from what the capability service already holds, and updateCapMap applies one answer at a
 * time. The rows then read this state when they are bound: setRcsCallAction enables a number's
 * pre-call button from the map, and setVisiblityForOtherEntry enables the file icon from the list.
 * Rows bound before a number's capability is stored show it disabled.
 */
package com.android.contacts.appfeature.rcs.detail;

import android.app.Activity;
import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailAdapterCallBack;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailFragmentCallBack;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailModelCallBack;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailPresenterCallBack;
import com.android.contacts.appfeature.rcs.external.RcsCapabilities;
import com.android.contacts.appfeature.rcs.external.RcsCapabilityService;
import com.android.contacts.appfeature.rcs.provider.detail.IRcsContactDetailAdapter;
import com.android.contacts.appfeature.rcs.provider.detail.IRcsContactDetailFragment;
import com.android.contacts.appfeature.rcs.util.RcsFeatureManager;
import com.android.contacts.appfeature.rcs.util.RcsUtilMethods;
import com.android.contacts.appfeature.rcs.util.report.RcsUsageReport;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The RCS views of the contact detail's rows: a number's pre-call button, enabled when the number
 * can take a pre-call, and the file transfer row's icon, enabled when a number can take a file.
 */
public class RcsContactDetailAdapter implements IRcsContactDetailAdapter {
    /**
     * Stays null unless the RCS feature is on when initForCustomizations runs; updateRcsNumberCap
     * then stores nothing.
     */
    private RcsCapabilityService mCapabilityService;

    /**
     * Used only to supply the lookup URI when the pre-call button is tapped; if it is null, the
     * pre-call starts with a null URI.
     */
    private IRcsContactDetailPresenterCallBack mPresenter;

    /**
     * Whether a number can take a pre-call now.
     */
    private final HashMap<String, Boolean> mCapMap = new HashMap<>();

    /**
     * Holds numbers as the rows show them. updateFTCapInAdapter removes before it adds, so a
     * repeated answer does not add the number twice.
     */
    private final ArrayList<String> mFtNumbers = new ArrayList<>();

    @Override
    public void initForCustomizations(Context context) {
        if (RcsFeatureManager.isRcsFeatureEnable()) {
            mCapabilityService = RcsCapabilityService.getInstance();
        }
    }

    @Override
    public boolean isSupportFT() {
        // True once any one number supports file transfer.
        return !mFtNumbers.isEmpty();
    }

    @Override
    public void setRcsContactDetailFragmentHelper(IRcsContactDetailFragment iRcsContactDetailFragment,
            IRcsContactDetailFragmentCallBack richCallInstance,
            IRcsContactDetailPresenterCallBack iRcsContactDetailPresenterCallBack,
            IRcsContactDetailAdapterCallBack iRcsContactDetailAdapterCallBack,
            IRcsContactDetailModelCallBack iRcsContactDetailModelCallBack) {
        mPresenter = iRcsContactDetailPresenterCallBack;
    }

    /**
     * The file transfer and chat rows show their label and the file icon only; a number's row shows
     * its pre-call button while RCS is registered.
     */
    @Override
    public void setVisiblityForOtherEntry(View rcsCallView, TextView prefixTypeText,
            ImageView rcsCallImage, ImageView rcsContactCardImage, ImageView fileTransferImage,
            String number, String mimeType, boolean isRcsRegistered) {
        boolean isFileTransfer = RcsUtilMethods.isFileTransferEntry(Phone.CONTENT_ITEM_TYPE, mimeType);
        boolean isOtherEntry = isFileTransfer || RcsUtilMethods.isIMTransferEntry(Phone.CONTENT_ITEM_TYPE, mimeType);
        // For example, a number row while RCS is unregistered keeps its label and card image but
        // hides the call view and call image. A file transfer row hides all of these and shows
        // only the file icon.
        setVisible(rcsCallView, !isOtherEntry && isRcsRegistered);
        setVisible(prefixTypeText, !isOtherEntry);
        setVisible(rcsCallImage, !isOtherEntry && isRcsRegistered);
        setVisible(rcsContactCardImage, !isOtherEntry);
        setVisible(fileTransferImage, isFileTransfer);
        if (fileTransferImage != null) {
            // The icon is enabled only when RCS is registered and some number can take a file; one
            // capable number while unregistered still leaves it disabled.
            fileTransferImage.setEnabled(isRcsRegistered && isSupportFT());
        }
    }

    @Override
    public ArrayList<String> getSupportFileTransferList() {
        // Returns the live list, so a caller's changes also change what isSupportFT reports.
        return mFtNumbers;
    }

    /**
     * A tap opens the pre-call screen for the number and the contact.
     */
    @Override
    public void setRcsCallAction(ImageView rcsCallReference, final String number,
            final String prefixType, String mimeType, boolean isReRegisterd) {
        if (rcsCallReference == null) {
            return;
        }
        // Looks up the exact string passed in; a number with no stored entry gives null, which
        // counts as not capable.
        rcsCallReference.setEnabled(isReRegisterd && Boolean.TRUE.equals(mCapMap.get(number)));
        rcsCallReference.setOnClickListener(view -> {
            RcsUsageReport.report(RcsUsageReport.ID_RCS_CONTACT_DETAIL_COMPOSER);
            Context context = view.getContext();
            // A context that is not an Activity passes null as the activity.
            RcsUtilMethods.startPreCallActivity(context instanceof Activity ? (Activity) context : null,
                    number, mPresenter == null ? null : mPresenter.getLookupUri());
        });
    }

    @Override
    public void setRcsViewVisibility(boolean isRcsCapable, ViewStub rcsCallViewStub,
            String number, String mimeType, Context context) {
        if (rcsCallViewStub != null) {
            // Only isRcsCapable decides the stub's visibility; the number, MIME type and context
            // are not used.
            rcsCallViewStub.setVisibility(isRcsCapable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Reads what the service knows of each number.
     */
    @Override
    public void updateRcsNumberCap(ArrayList<String> arrayList) {
        // Clears both collections before the null check, so a missing service or list leaves every
        // button disabled.
        mCapMap.clear();
        mFtNumbers.clear();
        if (mCapabilityService == null || arrayList == null) {
            return;
        }
        for (String number : arrayList) {
            // The service is asked with the normalized number, but results are stored under the
            // number as given. A number the service has nothing for gets no entry.
            RcsCapabilities cap = mCapabilityService.getCapabilities(PhoneNumberUtils.normalizeNumber(number));
            if (cap != null) {
                // A pre-call counts only when it is both supported and online, so a supported but
                // offline number is stored as false.
                updateCapMap(number, cap.isPreCallSupported() && cap.isOnLine(),
                        cap.isFileTransferSupported(), number);
            }
        }
    }

    @Override
    public void updateFTCapInAdapter(boolean isFtSupported, String number) {
        mFtNumbers.remove(number);
        if (isFtSupported) {
            mFtNumbers.add(number);
        }
    }

    /**
     * The number as the row shows it and as the service answered for it.
     */
    @Override
    public void updateCapMap(String number, boolean isCapabale, boolean isFtSupported, String number2) {
        // Storing both the row's form and the answered form lets a lookup by either string
        // succeed; when number2 is null, only the row's form is stored.
        mCapMap.put(number, isCapabale);
        if (number2 != null) {
            mCapMap.put(number2, isCapabale);
        }
        updateFTCapInAdapter(isFtSupported, number);
    }

    private static void setVisible(View view, boolean isVisible) {
        if (view != null) {
            view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
}

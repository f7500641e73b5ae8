package com.android.contacts.appfeature.rcs.detail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailAdapterCallBack;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailFragmentCallBack;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailModelCallBack;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailPresenterCallBack;
import com.android.contacts.appfeature.rcs.external.ActivityStartHelper;
import com.android.contacts.appfeature.rcs.external.RcsCapabilities;
import com.android.contacts.appfeature.rcs.external.RcsCapabilityService;
import com.android.contacts.appfeature.rcs.external.RcsMsgConst;
import com.android.contacts.appfeature.rcs.provider.detail.IRcsContactDetailFragment;
import com.android.contacts.appfeature.rcs.provider.detail.IRcsDetailViewEntry;
import com.android.contacts.appfeature.rcs.util.CommonConstants;
import com.android.contacts.appfeature.rcs.util.HwLog;
import com.android.contacts.appfeature.rcs.util.RcsEventCallback;
import com.android.contacts.appfeature.rcs.util.RcsFeatureManager;
import com.android.contacts.appfeature.rcs.util.RcsUtilMethods;
import com.android.contacts.appfeature.rcs.util.uce.RcsUceUtils;

import java.util.ArrayList;
import java.util.function.Consumer;

/**
 * The RCS part of the contact detail: which of the contact's numbers can take a file or a pre-call,
 * asked of the RCS service (its answers come back as event 1501, enable or disable the file transfer
 * row and go to the list's pre-call buttons), the file transfer and chat rows (their menu is the
 * feature's), the chooser of the number to chat with or send a file to, and the video call switch
 * whose change asks again.
 */
public class RcsContactDetailFragment implements IRcsContactDetailFragment {
    private static final String TAG = "RcsContactDetailFragment";

    private static final int RCS_RESPONSE_CAPABILITY_EVENT =
            RcsMsgConst.Event.EVENT_CAPABILITY_CHANGED_CONTACTS;

    private IRcsContactDetailFragmentCallBack mFragment;

    private IRcsContactDetailPresenterCallBack mPresenter;

    private IRcsContactDetailModelCallBack mModel;

    private IRcsContactDetailAdapterCallBack mAdapter;

    private Context mContext;

    private RcsCapabilityService mCapabilityService;

    private volatile ArrayList<String> mNumbers = new ArrayList<>();

    /**
     * The contact's numbers that can take a file.
     */
    private volatile ArrayList<String> mFtNumbers = new ArrayList<>();

    private RcsUceUtils.VideoCallSwitcherStatus mVideoCallSwitcherStatus;

    private AlertDialog mFtDialog;

    private AlertDialog mImDialog;

    private final RcsEventCallback mRcsCallback =
            new RcsEventCallback(RCS_RESPONSE_CAPABILITY_EVENT, this::updateCapability);

    /**
     * The presenter calls it when the detail is made; it registers nothing unless the RCS feature is
     * on.
     */
    @Override
    public void handleCustomizationsOnCreate(IRcsContactDetailFragmentCallBack fragmentCallBack,
            IRcsContactDetailPresenterCallBack presenterCallBack,
            IRcsContactDetailAdapterCallBack adapterCallBack,
            IRcsContactDetailModelCallBack modelCallBack, Context context) {
        if (!RcsFeatureManager.isRcsFeatureEnable() || presenterCallBack == null) {
            HwLog.i(TAG, "handleCustomizationsOnCreate: RCS is off or no presenter");
            return;
        }
        mFragment = fragmentCallBack;
        mPresenter = presenterCallBack;
        mModel = modelCallBack;
        mAdapter = adapterCallBack;
        mContext = context;
        if (mCapabilityService == null) {
            mCapabilityService = RcsCapabilityService.getInstance();
        }
        mCapabilityService.setRcsCallBack(RCS_RESPONSE_CAPABILITY_EVENT, mRcsCallback);
        mCapabilityService.checkRcsServiceBind();
    }

    @Override
    public void handleCustomizationsOnDestroy(Context context) {
        mRcsCallback.release();
        if (mCapabilityService != null) {
            mCapabilityService.removeRcsCallBack(RCS_RESPONSE_CAPABILITY_EVENT, mRcsCallback);
        }
        closeFTDialog();
        closeIMDialog();
        mFragment = null;
        mPresenter = null;
        mModel = null;
        mAdapter = null;
        mContext = null;
    }

    /**
     * Reads what the service knows of each number. It may run off the main thread.
     */
    @Override
    public synchronized void updateRcsNumberCap(ArrayList<String> numbers) {
        ArrayList<String> allNumbers = numbers == null ? new ArrayList<>() : new ArrayList<>(numbers);
        ArrayList<String> ftNumbers = new ArrayList<>();
        if (mCapabilityService != null) {
            for (String number : allNumbers) {
                if (mCapabilityService.isSupportFT(PhoneNumberUtils.normalizeNumber(number))) {
                    ftNumbers.add(number);
                }
            }
        }
        mNumbers = allNumbers;
        mFtNumbers = ftNumbers;
    }

    @Override
    public boolean isSupportFT() {
        return !mFtNumbers.isEmpty();
    }

    /**
     * Asks the service for the numbers the presenter names: those new since the last ask, or all of
     * them when fetchCapImmediately (the video call switch changed).
     */
    @Override
    public void sendRcsQuestCapability(boolean fetchCapImmediately) {
        if (mPresenter == null) {
            HwLog.i(TAG, "sendRcsQuestCapability return");
            return;
        }
        String[] numbers = mPresenter.getContactListNumbers(fetchCapImmediately);
        if (numbers != null) {
            for (String number : numbers) {
                mCapabilityService.sendRequestContactCapabilities(PhoneNumberUtils.normalizeNumber(number));
            }
        }
    }

    @Override
    public void initVideoCallSwitcherStatus(boolean isEnabled) {
        mVideoCallSwitcherStatus = new RcsUceUtils.VideoCallSwitcherStatus(mContext, isEnabled);
    }

    @Override
    public boolean isVideoCallSwitcherStatusChanged(boolean currentState) {
        return mVideoCallSwitcherStatus == null || mVideoCallSwitcherStatus.isChanged(currentState);
    }

    /**
     * Whether the row is the feature's file transfer or chat row (it has no number menu).
     */
    @Override
    public boolean checkOtherEntry(String mimeType, String customMimeType) {
        return RcsUtilMethods.isFileTransferEntry(mimeType, customMimeType)
                || RcsUtilMethods.isIMTransferEntry(mimeType, customMimeType);
    }

    @Override
    public void showIMDialog() {
        closeIMDialog();
        AlertDialog dialog = chooseNumber(getEntries(false), number -> startMessage(number, false));
        mImDialog = dialog;
        if (dialog != null && mFragment != null) {
            mFragment.setSmsDialogVisibleStatus(true);
            dialog.setOnDismissListener(d -> {
                if (mFragment != null) {
                    mFragment.setSmsDialogVisibleStatus(false);
                }
            });
        }
    }

    @Override
    public void showFTDialog() {
        closeFTDialog();
        mFtDialog = chooseNumber(getEntries(true), number -> startMessage(number, true));
    }

    @Override
    public void closeFTDialog() {
        if (mFtDialog != null) {
            mFtDialog.dismiss();
            mFtDialog = null;
        }
    }

    private void closeIMDialog() {
        if (mImDialog != null) {
            mImDialog.dismiss();
            mImDialog = null;
        }
    }

    /**
     * An answer for one of the contact's numbers moves it in or out of the file transfer list and goes
     * to the list's rows; the detail hears when the contact's file transfer support changes.
     */
    private synchronized void updateCapability(Bundle bundle) {
        RcsCapabilities cap = RcsCapabilities.getCapabilities(bundle);
        String answeredNumber = RcsCapabilities.getPhoneNumber(bundle);
        if (mPresenter == null || cap == null || TextUtils.isEmpty(answeredNumber)) {
            return;
        }
        boolean wasSupportFt = isSupportFT();
        ArrayList<String> ftNumbers = new ArrayList<>(mFtNumbers);
        for (String number : mNumbers) {
            if (mCapabilityService.compareUri(answeredNumber, PhoneNumberUtils.normalizeNumber(number))) {
                ftNumbers.remove(number);
                if (cap.isFileTransferSupported()) {
                    ftNumbers.add(number);
                }
                if (mAdapter != null) {
                    mAdapter.updateCapMap(number, cap.isPreCallSupported() && cap.isOnLine(),
                            cap.isFileTransferSupported(), answeredNumber);
                }
            }
        }
        mFtNumbers = ftNumbers;
        if (wasSupportFt != isSupportFT()) {
            mPresenter.updateFTState(isSupportFT());
        }
    }

    private ArrayList<IRcsDetailViewEntry> getEntries(boolean isFileTransfer) {
        ArrayList<IRcsDetailViewEntry> entries = new ArrayList<>();
        if (mModel != null) {
            for (IRcsDetailViewEntry entry : mModel.getRcsCallEntries()) {
                if (!isFileTransfer || mFtNumbers.contains(entry.getData())) {
                    entries.add(entry);
                }
            }
        }
        return entries;
    }

    /**
     * One number, or a default one, is taken at once, as the detail's message button does; otherwise
     * the numbers are offered with their types, and the shown chooser is returned.
     */
    private AlertDialog chooseNumber(ArrayList<IRcsDetailViewEntry> entries, Consumer<String> action) {
        if (entries.isEmpty() || mContext == null) {
            return null;
        }
        String[] items = new String[entries.size()];
        for (int i = 0; i < items.length; i++) {
            IRcsDetailViewEntry entry = entries.get(i);
            if (entries.size() == 1 || entry.isPrimary()) {
                action.accept(entry.getData());
                return null;
            }
            items[i] = TextUtils.isEmpty(entry.getTypeString())
                    ? entry.getData() : entry.getTypeString() + " " + entry.getData();
        }
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setItems(items, (d, which) -> action.accept(entries.get(which).getData()))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * Opens the conversation with the number in the messaging app, set to RCS chat, or to send a
     * file.
     */
    private void startMessage(String number, boolean isFileTransfer) {
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts(CommonConstants.SCHEME_SMSTO, number, null));
        if (isFileTransfer) {
            intent.putExtra(RcsMsgConst.EXTRA_SEND_FILE, true);
        } else {
            intent.putExtra(RcsMsgConst.KEY_SEND_MODE, RcsMsgConst.SendMessageMode.MODE_SEND_IM);
            intent.putExtra(RcsMsgConst.KEY_FORCE_SET_SEND_MODE, true);
        }
        ActivityStartHelper.startActivityWithToast(mContext, intent);
    }
}

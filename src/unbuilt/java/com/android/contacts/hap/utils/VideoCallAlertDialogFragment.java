/*
 * Shows one of two video-call dialogs in a DialogFragment, chosen by a type code.
 * showVideoCallSimChooser sets code 101 and a number; showVideoCallLteDisabledDialog sets code
 * 100. onSaveInstanceState and onCreate carry both fields across recreation. onCreateDialog builds
 * the matching dialog through VtLteUtils, and passes the most recently recorded SIM chooser
 * fragment to the LTE hint.
 */
package com.android.contacts.hap.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.standardlib.SafetyBundleHelper;

/**
 * This is the dialog fragment for video call alerts
 * It does not set the static fragment to be null, so be careful
 */
public class VideoCallAlertDialogFragment extends DialogFragment {

    /**
     * Bundle keys written by onSaveInstanceState and read back in onCreate.
     */
    private static final String DIALOG_TYPE = "video_call_dialog_type";

    private static final String DIALOG_NUM = "video_call_dialog_num";

    /**
     * Tags passed to showFragment, one for each kind of dialog.
     */
    private static final String FRAGMENT_TAG_SIM_CHOOSER = "video_call_sim_chooser";

    private static final String FRAGMENT_TAG_LTE_DISABLED = "video_call_lte_disabled";

    private static VideoCallAlertDialogFragment sSimChooseDialogFragment = null;

    /**
     * Only 100 and 101 produce real dialogs; any other value, including the default 0, leads to an
     * empty dialog.
     */
    private int mVideoCallDialogType;

    private String mNumber;

    public static void showVideoCallSimChooser(final FragmentManager fragmentManager, final String number) {
        final VideoCallAlertDialogFragment videoCallDialog = new VideoCallAlertDialogFragment();
        videoCallDialog.mVideoCallDialogType = 101;
        // Fields are set directly before showing; they survive recreation only through
        // onSaveInstanceState.
        videoCallDialog.mNumber = number;
        VideoCallAlertDialogFragment.sSimChooseDialogFragment = videoCallDialog;
        CommonUtilMethods.showFragment(fragmentManager, videoCallDialog, FRAGMENT_TAG_SIM_CHOOSER);
    }

    public static void showVideoCallLteDisabledDialog(final FragmentManager fragmentManager) {
        final VideoCallAlertDialogFragment videoCallDialog = new VideoCallAlertDialogFragment();
        videoCallDialog.mVideoCallDialogType = 100;
        CommonUtilMethods.showFragment(fragmentManager, videoCallDialog, FRAGMENT_TAG_LTE_DISABLED);
    }

    @Override
    public void onCreate(final Bundle savedState) {
        // Restores the fields before super.onCreate, so a recreated fragment builds the same
        // dialog type. On first creation, the values set by the show methods are kept.
        if (null != savedState) {
            this.mVideoCallDialogType = SafetyBundleHelper.getSafeInt(savedState, DIALOG_TYPE);
            this.mNumber = SafetyBundleHelper.getSafeString(savedState, DIALOG_NUM);
        }
        super.onCreate(savedState);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        AlertDialog dialog;
        switch (this.mVideoCallDialogType) {
            case 100:
                dialog = VtLteUtils.popLteStatusHintDialog(this.getContext(),
                        VideoCallAlertDialogFragment.sSimChooseDialogFragment);
                break;
            case 101:
                // Records this instance again, so a chooser recreated after a configuration change
                // replaces the older reference.
                VideoCallAlertDialogFragment.sSimChooseDialogFragment = this;
                dialog = VtLteUtils.popVtCallSimChooser(this.getContext(), this.mNumber, null);
                break;
            default:
                HwLog.e("VideoCallAlertDialogFragment", false,
                        "onCreateDialog error");
                // An empty dialog keeps onCreateDialog from returning null when the type is
                // unknown.
                dialog = new AlertDialog.Builder(this.getContext()).create();
                break;
        }
        return dialog;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        outState.putInt(DIALOG_TYPE, this.mVideoCallDialogType);
        outState.putString(DIALOG_NUM, this.mNumber);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        dismissAllowingStateLoss();
        super.onDestroy();
    }
}

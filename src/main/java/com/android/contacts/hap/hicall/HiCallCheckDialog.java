/*
 * Builds a confirmation dialog whose message and buttons depend on a dialog type string, and
 * routes the positive button either to wireless settings or to a Caas activity. newInstance stores
 * the type in the fragment arguments, onCreate reads it back along with the jump flag, and
 * onCreateDialog picks one of four builder methods and keeps the result in mDialog, which every
 * button lambda dismisses through. The jump flag is also written into the arguments, so it is
 * restored if the fragment is recreated. The finish-activity flag lives only in a field, so
 * setNeedFinishActivity must be called before onCreateDialog for the back-key handling to be
 * installed.
 */
package com.android.contacts.hap.hicall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;

import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.util.ActivityStartHelper;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.MeetimeFeatureManager;
import com.huawei.contacts.standardlib.SafetyBundleHelper;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.meetime.api.CaasManager;

/**
 * dialog form is put here.
 */
public class HiCallCheckDialog extends DialogFragment {
    /**
     * Compared only as the argument of literal.equals, so a null or missing type falls through to
     * the error branch instead of throwing.
     */
    private String mDialogType;
    private boolean mIsJumpToMeetime = false;
    /**
     * Assigned in onCreateDialog; the button lambdas dismiss through this field rather than their
     * own dialog parameter, which works because the lambdas only run after create() has returned
     * and the field is set.
     */
    private AlertDialog mDialog = null;
    /**
     * Read at click time by the buttons and at build time for the back-key listener; never saved
     * in the arguments.
     */
    private boolean mIsNeedFinishActivity = false;

    /**
     * Create a dialog fragment for the dialogType input.
     * @param dialogType The type of dialog.
     */
    public static HiCallCheckDialog newInstance(String dialogType) {
        HiCallCheckDialog dialog = new HiCallCheckDialog();
        Bundle arguments = new Bundle();
        // Same key that onCreate reads back.
        arguments.putString("DIALOG_TYPE", dialogType);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mDialogType = SafetyBundleHelper.getSafeString(bundle, "DIALOG_TYPE");
            // The current field value is the default, so a missing key keeps false or whatever
            // setIsJumpToMeetime set earlier.
            mIsJumpToMeetime = SafetyBundleHelper.getSafeBoolean(bundle, "IS_JUMP_TO_MEETIME", mIsJumpToMeetime);
        }
    }

    // use dialogType = "NetWorkDisable"
    private AlertDialog setDialogNetworkDisable(Context context, AlertDialog.Builder alertDialog) {
        // Cancel only dismisses; the positive button finishes the activity when flagged and then
        // calls startActivityByScenes, which dismisses and opens wireless settings.
        return alertDialog.setTitle(R.string.dialog_hicall_no_network_title)
                .setMessage(R.string.dialog_hicall_no_network_body)
                .setNegativeButton(R.string.cancel,
                        (dialog, which) -> {
                            mDialog.dismiss();
                            if (mIsNeedFinishActivity) {
                                HelpUtils.finishActivitySafely(getActivity());
                            }
                        })
                .setPositiveButton(R.string.dialog_hicall_network_settings_title,
                        (dialog, which) -> {
                            if (mIsNeedFinishActivity) {
                                HelpUtils.finishActivitySafely(getActivity());
                            }
                            // The activity is finished first, and the launch then uses the context
                            // captured when the dialog was built.
                            startActivityByScenes(context, mDialog);
                        }).create();
    }

    // use dialogType = "NetWorkDisableNormal"
    private AlertDialog setDialogNetworkDisableNormal(Context context,
            AlertDialog.Builder alertDialog) {
        // Same two buttons as the no-network variant, but with a message only and no title.
        return alertDialog.setMessage(R.string.add_voip_user_noconnection_warning)
                .setNegativeButton(R.string.cancel,
                        (dialog, which) -> {
                            mDialog.dismiss();
                            if (mIsNeedFinishActivity) {
                                HelpUtils.finishActivitySafely(getActivity());
                            }
                        })
                .setPositiveButton(R.string.dialog_hicall_network_settings_title,
                        (dialog, which) -> {
                            if (mIsNeedFinishActivity) {
                                HelpUtils.finishActivitySafely(getActivity());
                            }
                            startActivityByScenes(context, mDialog);
                        }).create();
    }

    // use dialogType = "HwAccountUnLogin" or "HiCallDisable"
    private AlertDialog setDialogHiCallDisable(Context context,
            AlertDialog.Builder alertDialog) {
        // When HiCall is supported but the region is not, a single acknowledgement button only
        // dismisses and never finishes the activity, even if mIsNeedFinishActivity is true.
        // Otherwise an enable prompt is shown with cancel plus a guidance button whose text comes
        // from getGuidanceButtonResId.
        return EmuiFeatureManager.isSupportHiCall() && !EmuiFeatureManager
                .isHiCallSupportedRegion() ? alertDialog
                .setMessage(R.string.not_hicall_supported_region)
                .setPositiveButton(R.string.contact_known_button_text,
                        (dialog, which) -> mDialog.dismiss()).create() : alertDialog
                .setMessage(R.string.dialog_hicall_enable_body)
                .setNegativeButton(R.string.cancel,
                        (dialog, which) -> {
                            mDialog.dismiss();
                            if (mIsNeedFinishActivity) {
                                HelpUtils.finishActivitySafely(getActivity());
                            }
                        })
                .setPositiveButton(
                        HiCallUtils.Companion.getGuidanceButtonResId(context),
                        (dialog, which) -> {
                            if (mIsNeedFinishActivity) {
                                HelpUtils.finishActivitySafely(getActivity());
                            }
                            startActivityByScenes(context, mDialog);
                        })
                .create();
    }

    // use dialogType = "HiCall_Upgrade"
    private AlertDialog setDialogHiCallUpgrade(Context context,
            AlertDialog.Builder alertDialog) {
        // The positive button reaches the startCaasEnableActivity branch of startActivityByScenes,
        // because "HiCall_Upgrade" is listed there.
        return alertDialog.setMessage(R.string.hicall_dialog_service_upgrade_notice_content)
                .setTitle(R.string.hicall_dialog_service_upgrade_notice_title)
                .setNegativeButton(R.string.cancel,
                        (dialog, which) -> {
                            mDialog.dismiss();
                            if (mIsNeedFinishActivity) {
                                HelpUtils.finishActivitySafely(getActivity());
                            }
                        })
                .setPositiveButton(
                        HiCallUtils.Companion.getGuidanceButtonResId(context),
                        (dialog, which) -> {
                            if (mIsNeedFinishActivity) {
                                HelpUtils.finishActivitySafely(getActivity());
                            }
                            startActivityByScenes(context, mDialog);
                        })
                .create();
    }

    @Override
    public Dialog onCreateDialog(Bundle saveInstanceState) {
        Context context = getContext();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        if ("NetWorkDisable".equals(mDialogType)) {
            mDialog = setDialogNetworkDisable(context, alertDialog);
        } else if ("NetWorkDisableNormal".equals(mDialogType)) {
            mDialog = setDialogNetworkDisableNormal(context, alertDialog);
        } else if ("HwAccountUnLogin".equals(mDialogType)
                || "HiCallDisable".equals(mDialogType)) {
            mDialog = setDialogHiCallDisable(context, alertDialog);
        } else if ("HiCall_Upgrade".equals(mDialogType)) {
            mDialog = setDialogHiCallUpgrade(context, alertDialog);
        } else {
            HwLog.e("HiCallCheckDialog", false, "mDialogType is null");
        }
        AlertDialog resultDialog;
        if (mDialog == null) {
            HwLog.w("HiCallCheckDialog", false, "mDialog is null");
            // Fallback with no message or buttons; setCanceledOnTouchOutside(false) is not applied
            // to it.
            resultDialog = alertDialog.create();
        } else {
            // Only outside touches are blocked; the back key still cancels unless the listener
            // below consumes it.
            mDialog.setCanceledOnTouchOutside(false);
            if (mIsNeedFinishActivity) {
                // Returning true consumes the back key, so the dialog's default cancel does not
                // run; it is dismissed and the activity finished instead.
                mDialog.setOnKeyListener((dialog, keyCode, event) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mDialog.dismiss();
                        HelpUtils.finishActivitySafely(getActivity());
                        return true;
                    } else {
                        return false;
                    }
                });
            }
            resultDialog = mDialog;
        }
        return resultDialog;
    }

    @Override
    public void onDestroy() {
        // Called before super so the dialog is closed without throwing even when the host state
        // has already been saved.
        dismissAllowingStateLoss();
        super.onDestroy();
    }

    public void setNeedFinishActivity(boolean isNeed) {
        mIsNeedFinishActivity = isNeed;
    }

    public void setIsJumpToMeetime(boolean isJumpToMeetime) {
        mIsJumpToMeetime = isJumpToMeetime;
        // Writes into the existing arguments bundle so onCreate sees the value after recreation;
        // when the fragment was not built via newInstance there are no arguments and only the
        // field changes.
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.putBoolean("IS_JUMP_TO_MEETIME", isJumpToMeetime);
        }
    }

    private void startActivityByScenes(Context context, DialogInterface dialog) {
        // Dismissed first in every branch, including the unknown-type one.
        dialog.dismiss();
        Intent intent = new Intent();
        if ("NetWorkDisable".equals(mDialogType)
                || "NetWorkDisableNormal".equals(mDialogType)) {
            // Both network types open wireless settings with the "use_emui_ui" extra.
            intent.setAction(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
            intent.putExtra("use_emui_ui", true);
            ActivityStartHelper.startActivity(context, intent, "startActivityByScenes network");
        } else if (MeetimeFeatureManager.isMeetimeCutMode() && "HiCallDisable"
                .equals(mDialogType) && mIsJumpToMeetime) {
            // Checked before the generic branch, so "HiCallDisable" in cut mode with the jump flag
            // set opens the main activity at tab 0 instead of the enable activity;
            // "HwAccountUnLogin" never takes this path.
            intent.putExtra("extra_meetime_tab", 0);
            CaasManager.getInstance().getCaasInterface().startMainActivity(context, intent);
        } else if ("HwAccountUnLogin".equals(mDialogType) || "HiCallDisable"
                .equals(mDialogType) || "HiCall_Upgrade".equals(mDialogType)) {
            // Nothing is launched for a non-Activity context, although the dialog has already been
            // dismissed; the intent passed on is empty here.
            if (context instanceof Activity) {
                CaasManager.getInstance().getCaasInterface()
                        .startCaasEnableActivity(context, intent);
            }
        } else {
            // Reached for any type other than the four handled above.
            HwLog.i("HiCallCheckDialog", false, "unknown dialog type");
        }
    }
}

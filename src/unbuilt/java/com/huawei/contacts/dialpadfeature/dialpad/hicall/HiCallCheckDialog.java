/*
 * Shows one of several alert dialogs chosen by a type string kept in the fragment arguments, and
 * routes its confirm button to the matching settings or service screen. newInstance stores the
 * type, onCreate reads it back together with the jump flag, and onCreateDialog picks a builder
 * method from that type. Each builder method stores its result in mDialog, which the button
 * listeners read at click time. startActivityByScenes later uses the same type to choose what to
 * launch. When mIsNeedFinishActivity is true, Cancel, the confirm button and Back also finish the
 * host activity.
 */
package com.huawei.contacts.dialpadfeature.dialpad.hicall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubServiceKt;
import com.huawei.contacts.dialpadfeature.dialpad.util.ActivityStartHelper;
import com.huawei.contacts.dialpadfeature.dialpad.util.EmuiFeatureManager;
import com.huawei.contacts.dialpadfeature.dialpad.util.HwLog;
import com.huawei.contacts.dialpadfeature.dialpad.util.MeetimeFeatureManager;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.meetime.api.CaasManager;

public class HiCallCheckDialog extends DialogFragment {
    /**
     * Argument key for the type string; the recognized values are "NetWorkDisable",
     * "NetWorkDisableNormal", "HwAccountUnLogin", "HiCallDisable" and "HiCall_Upgrade".
     */
    private static final String DIALOG_TYPE = "DIALOG_TYPE";

    /**
     * Argument key for the jump flag; setIsJumpToMeetime writes it so that onCreate can restore it
     * when the fragment is recreated.
     */
    private static final String IS_JUMP_TO_MEETIME = "IS_JUMP_TO_MEETIME";

    private boolean mIsJumpToMeetime = false;

    private AlertDialog mDialog = null;

    private String mDialogType;

    /**
     * When true, the button and Back key handlers also finish the host activity.
     */
    private boolean mIsNeedFinishActivity = false;


    /**
     * Any string is accepted here; a null or unrecognized type makes onCreateDialog return a plain
     * empty dialog.
     */
    public static HiCallCheckDialog newInstance(String dialogs) {
        HiCallCheckDialog f = new HiCallCheckDialog();
        Bundle bundle = new Bundle();
        bundle.putString(DIALOG_TYPE, dialogs);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mDialogType = bundle.getString(DIALOG_TYPE);
            // When the key is absent, the current field value is kept, which is false unless
            // setIsJumpToMeetime ran first.
            mIsJumpToMeetime = bundle.getBoolean(IS_JUMP_TO_MEETIME, mIsJumpToMeetime);
        }
    }

    /**
     * Cancel only dismisses the dialog, while the settings button goes through
     * startActivityByScenes, which dismisses it and opens wireless settings.
     */
    private AlertDialog setDialogNetworkDisable(Context context, AlertDialog.Builder builder) {
        mDialog = builder.setTitle(R.string.dialog_hicall_no_network_title)
                .setMessage(R.string.dialog_hicall_no_network_body)
                .setNegativeButton(R.string.cancel,
                        (dialog, which) -> {
                            // The listeners read mDialog when they run, and it is assigned from
                            // create() before any click can happen, so it is set here.
                            mDialog.dismiss();
                            if (mIsNeedFinishActivity) {
                                HelpUtils.finishActivitySafely(getActivity());
                            }
                        })
                .setPositiveButton(R.string.dialog_hicall_network_settings_title,
                        (dialog, which) -> {
                            // The activity is finished before the settings screen is launched with
                            // the same context.
                            if (mIsNeedFinishActivity) {
                                HelpUtils.finishActivitySafely(getActivity());
                            }
                            startActivityByScenes(context, mDialog);
                        })
                .create();
        // The button colors change only when isCurrentAppMeeTime reports true; both branches
        // return the same dialog object.
        if (FeatureHubServiceKt.isCurrentAppMeeTime(context)) {
            mDialog = setNegativeButtonColorInHiCall(mDialog);
            return mDialog;
        }
        return mDialog;
    }

    private AlertDialog setNegativeButtonColorInHiCall(AlertDialog dialog) {
        // The button views exist only once the dialog is shown, so their colors are set in the
        // show listener.
        dialog.setOnShowListener(dialogInterface -> {
            Activity activity = getActivity();
            if (activity != null) {
                Resources res = activity.getResources();
                Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (null != negativeButton && null != res) {
                    negativeButton.setTextColor(res.getColor(
                            R.color.hicontact_cancel_text_color, activity.getTheme()));
                }

                Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (null != positiveButton && null != res) {
                    // Both buttons get the same cancel text color.
                    positiveButton.setTextColor(res.getColor(
                            R.color.hicontact_cancel_text_color, activity.getTheme()));
                }
            }
        });
        return dialog;
    }

    /**
     * Same buttons and actions as setDialogNetworkDisable, but with a message only, no title, and
     * no color change.
     */
    private AlertDialog setDialogNetworkDisableNormal(Context context, AlertDialog.Builder builder) {
        mDialog = builder.setMessage(R.string.add_voip_user_noconnection_warning)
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
        return mDialog;
    }

    private AlertDialog setDialogHiCallDisable(Context context, AlertDialog.Builder builder) {
        // Example: HiCall is supported but the region is not, which gives a single-button notice
        // that only dismisses, so nothing is launched and the activity is not finished.
        if (MeetimeFeatureManager.Companion.isSupportHiCall(context) &&
                !EmuiFeatureManager.isHiCallSupportedRegion(context)) {
            mDialog = builder.setMessage(R.string.not_hicall_supported_region)
                    .setPositiveButton(R.string.contact_known_button_text,
                            (dialog, which) -> mDialog.dismiss())
                    .create();
            return mDialog;
        }
        mDialog = builder.setMessage(R.string.dialog_hicall_enable_body)
                .setNegativeButton(R.string.cancel,
                        (dialog, which) -> {
                            mDialog.dismiss();
                            if (mIsNeedFinishActivity) {
                                HelpUtils.finishActivitySafely(getActivity());
                            }
                        })
                .setPositiveButton(HiCallUtils.Companion.getGuidanceButtonResId(context),
                        (dialog, which) -> {
                            if (mIsNeedFinishActivity) {
                                HelpUtils.finishActivitySafely(getActivity());
                            }
                            startActivityByScenes(context, mDialog);
                        }).create();
        return mDialog;
    }

    /**
     * The upgrade notice confirm button leads through startActivityByScenes to the enable screen.
     */
    private AlertDialog setDialogHiCallUpgrade(Context context, AlertDialog.Builder builder) {
        mDialog = builder.setMessage(R.string.hicall_dialog_service_upgrade_notice_content)
                .setTitle(R.string.hicall_dialog_service_upgrade_notice_title)
                .setNegativeButton(R.string.cancel,
                        (dialog, which) -> {
                            mDialog.dismiss();
                            if (mIsNeedFinishActivity) {
                                HelpUtils.finishActivitySafely(getActivity());
                            }
                        })
                .setPositiveButton(HiCallUtils.Companion.getGuidanceButtonResId(context),
                        (dialog, which) -> {
                            if (mIsNeedFinishActivity) {
                                HelpUtils.finishActivitySafely(getActivity());
                            }
                            startActivityByScenes(context, mDialog);
                        }).create();
        return mDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The constant string goes first so that a null type reaches the else branch instead of
        // throwing.
        if ("NetWorkDisable".equals(mDialogType)) {
            mDialog = setDialogNetworkDisable(context, builder);
        } else if ("NetWorkDisableNormal".equals(mDialogType)) {
            mDialog = setDialogNetworkDisableNormal(context, builder);
        } else if ("HwAccountUnLogin".equals(mDialogType) ||
                "HiCallDisable".equals(mDialogType)) {
            mDialog = setDialogHiCallDisable(context, builder);
        } else if ("HiCall_Upgrade".equals(mDialogType)) {
            mDialog = setDialogHiCallUpgrade(context, builder);
        } else {
            HwLog.e("HiCallCheckDialog", false, "mDialogType is null");
        }
        // On a fresh fragment mDialog is still null after the else branch, so an empty dialog from
        // the builder is returned instead.
        if (mDialog == null) {
            HwLog.w("HiCallCheckDialog", false, "mDialog is null");
            return builder.create();
        }
        // Touching outside does not close it; only the buttons or the Back key do.
        mDialog.setCanceledOnTouchOutside(false);
        if (mIsNeedFinishActivity) {
            // Only Back is consumed, and returning true stops the default cancel from also
            // running; other keys pass through.
            mDialog.setOnKeyListener((dialog, keyCode, event) -> {
                boolean isProcessed = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mDialog.dismiss();
                    HelpUtils.finishActivitySafely(getActivity());
                    isProcessed = true;
                }
                return isProcessed;
            });
        }
        return mDialog;
    }

    /**
     * Meant to be called after newInstance. Writing the flag into the arguments as well as the
     * field keeps it across recreation, because onCreate reads it back from there.
     */
    public void setIsJumpToMeetime(boolean isJumpToMeetime) {
        mIsJumpToMeetime = isJumpToMeetime;
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.putBoolean(IS_JUMP_TO_MEETIME, isJumpToMeetime);
        }
    }

    private void startActivityByScenes(Context context, final DialogInterface dialog) {
        // The dialog is dismissed before any launch, even when nothing ends up being launched.
        dialog.dismiss();
        Intent intent = new Intent();

        // The branches are checked in order: network types first, then the cut-mode jump case,
        // then the HiCall types.
        if ("NetWorkDisable".equals(mDialogType)
                || "NetWorkDisableNormal".equals(mDialogType)) {
            intent.setAction("android.settings.WIRELESS_SETTINGS");
            // start the wireless setting for emui
            intent.putExtra("use_emui_ui", true);
            ActivityStartHelper
                    .startActivity(context, intent, "startActivityByScenes network");
        } else if (com.huawei.contacts.standardlib.MeetimeFeatureManager.isMeetimeCutMode()
                && "HiCallDisable".equals(mDialogType) && mIsJumpToMeetime) {
            // Example: with cut mode on, type "HiCallDisable" and the jump flag true, the main
            // activity opens at tab 0. With the flag false, the same type falls through to the
            // enable screen below.
            intent.putExtra("extra_meetime_tab", 0);
            CaasManager.getInstance().
                    getCaasInterface().startMainActivity(context, intent);
        } else if ("HwAccountUnLogin".equals(mDialogType)
                || "HiCallDisable".equals(mDialogType)
                || "HiCall_Upgrade".equals(mDialogType)) {
            // With a context that is not an Activity, nothing is launched, although the dialog is
            // already dismissed.
            if (context instanceof Activity) {
                CaasManager.getInstance().getCaasInterface()
                        .startCaasEnableActivity(context, intent);
            }
        } else {
            HwLog.i("HiCallCheckDialog", false, "unknown dialog type");
        }
    }
}

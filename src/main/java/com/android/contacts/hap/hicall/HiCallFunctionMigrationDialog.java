/*
 * Shows a one-time migration prompt and records in device-protected shared preferences that it
 * must not appear again. showDialog shows the fragment only when several feature checks pass and
 * the stored flag is still true; when any check fails it writes the flag at once, so the prompt is
 * skipped for good even if the conditions later hold. The "go to see" button, the "known" button
 * and, when the custom view is used, the back key all write the same flag before dismissing.
 * onCreateDialog attaches the custom layout and key listener only when an icon drawable is
 * available.
 */
package com.android.contacts.hap.hicall;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.SharePreferenceUtil;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.MeetimeFeatureManager;

public class HiCallFunctionMigrationDialog extends DialogFragment implements
        DialogInterface.OnKeyListener {

    private static final String TAG = "HiCallFunctionMigrationDialog";
    private static final String TAG_MIGRATON_DIALOG = "HiCallFunctionMigrationDialog";

    /**
     * Shows the MeeTime migration dialog when MeeTime can be used and the dialog
     * has not been shown yet.
     * @param fragmentManager fragmentManager instance.
     * @param context obtains the context used by the dial pad UI.
     */
    public static HiCallFunctionMigrationDialog showDialog(FragmentManager fragmentManager,
            Context context) {
        // Returns null without touching preferences, so the prompt can still appear on a later
        // call.
        if (fragmentManager == null || context == null) {
            HwLog.e(TAG, "params is invalid");
            return null;
        }
        HiCallFunctionMigrationDialog meetimeDialogFragment = null;
        // && short-circuits, so the stored flag is only read when every feature check passes.
        if (HiCallUtils.Companion.isMeetimeCanBeUsed(context)
                && MeetimeFeatureManager.isMeetimePureMode()
                && EmuiFeatureManager.isChinaArea()
                && HiCallUtils.Companion.isMeeTimeAppInstalled()
                && isShowMeeTimeMigrationDialog(context)) {
            meetimeDialogFragment = new HiCallFunctionMigrationDialog();
            CommonUtilMethods.showFragment(fragmentManager, meetimeDialogFragment,
                    TAG_MIGRATON_DIALOG);
        } else {
            // Save the prompt status so the migration dialog is not shown.
            saveMeeTimeMigrationDialogState(context);
        }
        // Null whenever the prompt was not shown.
        return meetimeDialogFragment;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consumes the back key so the default cancel does not run; the flag is saved first, then
        // the dialog dismissed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveMeeTimeMigrationDialogState(getActivity());
            dialog.dismiss();
            return true;
        }
        return false;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // 33948078 is a dialog theme resource id.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                getActivity(), 33948078);
        alertDialog.setPositiveButton(getActivity().getString(
                R.string.hicall_go_to_see), (dialog, which) -> {
                    // Save the prompt status and open the MeeTime main page.
                    saveMeeTimeMigrationDialogState(getActivity());
                    // The flag is saved before the launch, so the prompt stays suppressed even if
                    // the launch fails.
                    HiCallUtils.Companion.startMeetimeMainActivity(getContext());

                    dialog.dismiss();
                });

        alertDialog.setNegativeButton(getActivity().getString(R.string.hicall_known),
                (dialog, which) -> {
                    // Save the prompt status only.
                    saveMeeTimeMigrationDialogState(getActivity());
                    dialog.dismiss();
                });

        final View humanParentContainer = getActivity().getLayoutInflater()
                .inflate(R.layout.meetime_guidance_dialog, null);
        TextView view = humanParentContainer.findViewById(R.id.content_sub_title);
        view.setText(R.string.hicall_functional_migration);

        View dialogIconView = humanParentContainer.findViewById(R.id.super_model_img);
        AlertDialog hicallMigrationDialog;

        // When the view is not an ImageView or no icon is found, the dialog has only the two
        // buttons, no custom view and no key listener; back then cancels without saving the flag,
        // so showDialog can show the prompt again.
        if (dialogIconView instanceof ImageView) {
            ImageView guidanceDialogIcon = (ImageView) dialogIconView;
            Drawable iconDrawable = HiCallUtils.Companion.getMeetimeIcon(getActivity());
            if (iconDrawable == null) {
                hicallMigrationDialog = alertDialog.create();
            } else {
                guidanceDialogIcon.setImageDrawable(iconDrawable);
                alertDialog.setView(humanParentContainer);
                alertDialog.setOnKeyListener(this);
                // The builder's show() both creates and displays the dialog, whereas the other
                // branches only create it.
                hicallMigrationDialog = alertDialog.show();
            }
        } else {
            hicallMigrationDialog = alertDialog.create();
        }
        return hicallMigrationDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissAllowingStateLoss();
    }

    /**
     * Save the prompt status so the MeeTime migration dialog is not shown again.
     */
    private static void saveMeeTimeMigrationDialogState(Context context) {
        // A null context skips the save, leaving the prompt eligible next time.
        if (context != null) {
            SharedPreferences sharedPref = SharePreferenceUtil
                    .getDefaultDeviceProtectedSharedPref(context);
            SharedPreferences.Editor editor = sharedPref.edit();
            // false means "do not show"; apply() writes asynchronously.
            editor.putBoolean("is_show_meetime_migration_dialog", false);
            editor.apply();
        }
    }

    /**
     * Query whether the MeeTime migration dialog should be displayed.
     */
    private static boolean isShowMeeTimeMigrationDialog(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPref = SharePreferenceUtil
                .getDefaultDeviceProtectedSharedPref(context);
        // Defaults to true, so on a fresh install the prompt shows until any save path runs.
        boolean isShowDialog = sharedPref.getBoolean("is_show_meetime_migration_dialog",
                true);

        return isShowDialog;
    }
}

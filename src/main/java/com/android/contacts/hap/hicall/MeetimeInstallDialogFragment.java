/*
 * Builds the install prompt as an AlertDialog with a custom content view, and forwards the user's
 * choice to a DialogPositiveListener set by the host. Confirm dismisses the dialog and calls
 * showProgressDilog; cancel and back both dismiss it and call finishActivity. The content text
 * switches to an upgrade-specific string when MeetimeUpgradeUtils reports that the upgrade guide
 * should show. Without a listener, every choice only dismisses the dialog.
 */
package com.android.contacts.hap.hicall;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.android.contacts.hap.hicall.upgrade.MeetimeUpgradeUtils;
import com.huawei.contacts.R;

public class MeetimeInstallDialogFragment extends DialogFragment {
    /**
     * A plain field that is not saved with fragment state; while it is null, button taps only
     * dismiss the dialog.
     */
    private DialogPositiveListener mListener;
    private FragmentActivity mActivity;
    private AlertDialog mDialog = null;

    public interface DialogPositiveListener {
        void showProgressDilog();
        void finishActivity();
    }

    public void setListener(DialogPositiveListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Assumes the fragment is attached; the host activity supplies the inflater, the strings
        // and the builder context.
        mActivity = getActivity();
        View view = mActivity.getLayoutInflater()
                .inflate(R.layout.meetime_guidance_dialog_install, null);
        TextView contentTextInfo = (TextView) view.findViewById(R.id.content_info);
        if (MeetimeUpgradeUtils.getShowStatusUpgradeGuideActivity(mActivity)) {
            contentTextInfo.setText(MeetimeUpgradeUtils.getOtaContentResId(mActivity));
        } else {
            contentTextInfo.setText(R.string.meetime_install_dialog_content);
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity,
                33948078);
        alertDialog.setPositiveButton(mActivity.getString(R.string.fast_installation),
                (dialog, which) -> {
                    // The prompt is dismissed before the listener is notified, so it is gone when
                    // the progress dialog appears.
                    dismissAllowingStateLoss();
                    if (mListener != null) {
                        mListener.showProgressDilog();
                    }
                });
        alertDialog.setNegativeButton(mActivity.getString(R.string.cancel_label),
                (dialog, which) -> {
                    dismissAllowingStateLoss();
                    if (mListener != null) {
                        mListener.finishActivity();
                    }
                });
        alertDialog.setView(view);
        mDialog = alertDialog.create();
        // The back key is consumed by returning true and is handled like Cancel; other keys return
        // false and keep their default handling.
        mDialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismissAllowingStateLoss();
                if (mListener != null) {
                    mListener.finishActivity();
                }
                return true;
            }
            return false;
        });
        return mDialog;
    }

    @Override
    public void onDestroy() {
        // Dismissing again on destroy tears the dialog down on every path that destroys the
        // fragment.
        dismissAllowingStateLoss();
        super.onDestroy();
    }
}

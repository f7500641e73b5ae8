/*
 * Shows a confirmation before a contact is copied to a SIM card. The static show method creates
 * the fragment, gives it the listener and shows it under TAG. The OK button calls that listener
 * back, and Cancel only closes the dialog.
 */
package com.android.contacts.hap.list;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.contacts.R;

/**
 * Asks before a contact is copied to a SIM card, which keeps only a name and a number.
 */
public class ShowSimDialog extends DialogFragment {
    private static final String TAG = "ShowSimDialog";

    private SimDialogClickListener mListener;

    /**
     * Told when the user goes ahead.
     */
    public interface SimDialogClickListener {
        void dialogClicked();
    }

    public static void show(FragmentManager manager, SimDialogClickListener listener, String accountType) {
        // Committing a fragment after the state is saved throws, so in that case no dialog is
        // shown, just as when there is no manager.
        if (manager == null || manager.isStateSaved()) {
            return;
        }
        ShowSimDialog dialog = new ShowSimDialog();
        dialog.mListener = listener;
        dialog.show(manager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.copy_to_sim_message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The listener is null when show was given none; OK then only closes the
                    // dialog.
                    if (mListener != null) {
                        mListener.dialogClicked();
                    }
                })
                .create();
    }
}

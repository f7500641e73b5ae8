/*
 * Builds a dialog fragment that carries the MeeTime call intent in its arguments. On the positive
 * button it saves the first-call status and then starts MeeTime's main activity with that intent.
 * The negative button has no listener, so it only dismisses the dialog.
 */
package com.huawei.contacts.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.hicall.HiCallUtils;
import com.huawei.contacts.R;
import com.huawei.meetime.api.CaasManager;

/**
 * Asks once whether a HiCall to a phone goes through MeeTime. Agreeing records the choice, so
 * later calls open MeeTime directly, and opens MeeTime with the call intent.
 */
public class CallWithMeetimeDialogFragment extends DialogFragment {
    private static final String TAG = "CallWithMeetimeDialogFragment";
    private static final String KEY_CALL_INTENT = "call_intent";

    /**
     * Shows the question for the given MeeTime intent.
     */
    public static void show(FragmentManager fragmentManager, Intent intent) {
        // A null manager or intent shows nothing, because onCreateDialog needs the intent.
        if (fragmentManager == null || intent == null) {
            return;
        }
        CallWithMeetimeDialogFragment fragment = new CallWithMeetimeDialogFragment();
        Bundle args = new Bundle();
        // The intent is kept in the arguments bundle, not in a field, so it is still there when
        // the fragment is recreated and onCreateDialog runs again.
        args.putParcelable(KEY_CALL_INTENT, intent);
        fragment.setArguments(args);
        CommonUtilMethods.showFragment(fragmentManager, fragment, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireContext and requireArguments throw when the fragment is detached or has no
        // arguments; show() always sets arguments.
        Context context = requireContext();
        Intent intent = requireArguments().getParcelable(KEY_CALL_INTENT);
        return new AlertDialog.Builder(context)
                .setTitle(R.string.call_with_meetime_title)
                .setMessage(R.string.call_with_meetime_message)
                .setNegativeButton(R.string.call_with_meetime_cancel, null)
                .setPositiveButton(R.string.call_with_meetime_ok, (dialog, which) -> {
                    // The status is saved before MeeTime is started, so it stays recorded even if
                    // starting MeeTime throws.
                    HiCallUtils.Companion.saveFirstCallInMeetimeStatus(context, true);
                    CaasManager.getInstance().getCaasInterface().startMainActivity(context, intent);
                })
                .create();
    }
}

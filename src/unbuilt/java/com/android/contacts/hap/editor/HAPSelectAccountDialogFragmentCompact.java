/*
 * Shows a single-choice dialog of accounts and reports the pick to a target fragment through
 * onActivityResult with request code 1091. The caller sets the target, arguments, current account
 * and filter, then calls showFragment. onCreateDialog builds the list from SelectAccountHelper
 * using those values. A tap is forwarded to SelectAccountHelper.onAccountSelected with this
 * fragment as callback. afterAccountSelected sends result -1 with the chosen account and any
 * "extra_args" bundle, while cancelling sends result 0 with no intent. While the dialog is
 * showing, a PeopleActivity host holds it in globalDialogReference.
 */
package com.android.contacts.hap.editor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.android.contacts.activities.PeopleActivity;
import com.android.contacts.hap.util.HAPAccountListAdapter;
import com.android.contacts.model.account.AccountWithDataSet;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.SafetyBundleHelper;

public class HAPSelectAccountDialogFragmentCompact extends DialogFragment implements SelectAccountHelper.AccountSelectCallBack, SelectAccountHelper.AccountSelectDataSet {
    /**
     * Held only in fields and not saved to a bundle, so they survive rotation only because the
     * instance is retained.
     */
    private HAPAccountListAdapter.AccountListFilter mAccountListFilter;
    private AccountWithDataSet mCurrentAccount;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the filter and current account across configuration
        // changes.
        setRetainInstance(true);
    }

    public void onDestroyView() {
        // The condition means the dialog exists and the instance is retained. Clearing the dismiss
        // message stops the retained dialog from being dismissed when its view is torn down for a
        // configuration change.
        if (!(getDialog() == null || !getRetainInstance())) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    public void onDestroy() {
        // Allows state loss because onDestroy can run after the host has saved its state.
        dismissAllowingStateLoss();
        super.onDestroy();
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = null;
        Bundle arguments = getArguments();
        // "extra_args" is optional; without it the helper receives a null bundle.
        if (arguments != null && arguments.containsKey("extra_args")) {
            bundle = arguments.getBundle("extra_args");
        }
        HAPAccountListAdapter accounts = SelectAccountHelper.createHAPAccountListAdapter(bundle, getActivity(), this.mAccountListFilter, this.mCurrentAccount);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Activity activity = HAPSelectAccountDialogFragmentCompact.this.getActivity();
                // A click can arrive after the fragment is detached or the activity is finishing,
                // so the selection is dropped in those cases.
                if (HAPSelectAccountDialogFragmentCompact.this.isAdded() && activity != null && !activity.isFinishing()) {
                    SelectAccountHelper.onAccountSelected(accounts.getItem(which), HAPSelectAccountDialogFragmentCompact.this.getActivity(), HAPSelectAccountDialogFragmentCompact.this);
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (arguments != null && arguments.containsKey("title_res_id")) {
            builder.setTitle(SafetyBundleHelper.getSafeInt(arguments, "title_res_id"));
        }
        // Preselects the first row.
        builder.setSingleChoiceItems(accounts, 0, listener);
        builder.setNegativeButton(17039360, null);
        AlertDialog lAlertDialog = builder.create();
        Activity activity = getActivity();
        // The reference is cleared again in onDismiss.
        if (activity instanceof PeopleActivity) {
            ((PeopleActivity) activity).globalDialogReference = lAlertDialog;
        }
        lAlertDialog.getListView().setDivider(getActivity().getDrawable(R.drawable.list_divider));
        // Transparent drawables hide the overscroll header and footer.
        lAlertDialog.getListView().setOverscrollFooter(new ColorDrawable(0));
        lAlertDialog.getListView().setOverscrollHeader(new ColorDrawable(0));
        return lAlertDialog;
    }

    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        dismiss();
        Fragment lTargetFragment = getTargetFragment();
        if (lTargetFragment != null) {
            // Result code 0 with a null intent tells the target that no account was chosen.
            lTargetFragment.onActivityResult(1091, 0, null);
        }
    }

    public void setArgumentsData(Bundle args) {
        setArguments(args);
    }

    public <T> void setTargetFragmentInstance(T lFragment, int requestCode) {
        // A target that is not a Fragment is ignored, so showFragment will then do nothing.
        if (lFragment instanceof Fragment) {
            setTargetFragment((Fragment) lFragment, requestCode);
        }
    }

    public void setCurrentAccount(AccountWithDataSet currentAccount) {
        this.mCurrentAccount = currentAccount;
    }

    public void setAccountListFilter(HAPAccountListAdapter.AccountListFilter filter) {
        this.mAccountListFilter = filter;
    }

    public void showFragment() {
        try {
            Fragment lTargetFragment = getTargetFragment();
            // Shows the dialog only through an added target's fragment manager. An
            // IllegalStateException, for example after state is saved, is logged and not rethrown.
            if (lTargetFragment != null && lTargetFragment.isAdded() && lTargetFragment.getFragmentManager() != null) {
                show(getTargetFragment().getFragmentManager(), "HAPSelectAccountDialogFragmentCompact");
            }
        } catch (IllegalStateException e) {
            HwLog.w("HAPSelectAccountDialogFragmentCompact", "show fragment error IllegalStateException");
        }
    }

    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Activity activity = getActivity();
        if (activity != null && (activity instanceof PeopleActivity)) {
            ((PeopleActivity) activity).globalDialogReference = null;
        }
    }

    public void afterAccountSelected(AccountWithDataSet lAccount) {
        Fragment lTargetFragment = getTargetFragment();
        // If the target has since been detached, the selection is not reported.
        if (lTargetFragment != null && lTargetFragment.isAdded() && lTargetFragment.getFragmentManager() != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("account", lAccount);
            // Passes the caller's "extra_args" back unchanged, or null if no arguments were set.
            bundle.putParcelable("extra_args", getArguments() != null ? getArguments().getBundle("extra_args") : null);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            lTargetFragment.onActivityResult(1091, -1, intent);
        }
    }
}

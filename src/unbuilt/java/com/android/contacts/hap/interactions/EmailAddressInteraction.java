/*
 * Resolves a contact or data URI to a contact data URI and loads that contact's email rows in the
 * background, acting as the loader's own completion listener. When loading completes, a
 * super-primary address is acted on at once; otherwise the rows are collapsed so duplicates merge,
 * and a single survivor is acted on directly while several are offered in a dialog fragment. The
 * fragment gets its items through its arguments as parcelable EmailItem objects and calls the
 * static performAction on a click, so the action works without an EmailAddressInteraction
 * instance. The EMAIL action builds an email intent and starts it through a helper that shows a
 * toast.
 */
package com.android.contacts.hap.interactions;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.android.contacts.Collapser;
import com.android.contacts.ContactsUtils;
import com.android.contacts.MoreContactUtils;
import com.android.contacts.activities.TransactionSafeActivity;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.util.ActivityStartHelper;
import com.android.contacts.util.HwLog;
import com.google.common.annotations.VisibleForTesting;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.SafetyBundleHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the email addresses of a contact and starts the email interaction, asking the user
 * to choose when there is more than one address and no super primary one.
 */

public class EmailAddressInteraction implements Loader.OnLoadCompleteListener<Cursor> {

    private static final String TAG = EmailAddressInteraction.class.getSimpleName();
    /**
     * Columns are read back by name through getColumnIndex, so the index notes only record the
     * current order.
     */
    private static final String[] EMAIL_ADDRESS_PROJECTION = new String[] {
            Data._ID,                                        //0
            Email.ADDRESS,                                   //1
            Email.IS_SUPER_PRIMARY                           //2
    };

    @VisibleForTesting
    enum InteractionType {EMAIL}

    private final FragmentActivity mActivity;
    private CursorLoader mLoader;
    private final DialogInterface.OnDismissListener mDismissListener;
    private final InteractionType mInteractionType;

    @VisibleForTesting
    EmailAddressInteraction(FragmentActivity activity, InteractionType interactionType,
            DialogInterface.OnDismissListener dismissListener) {
        mActivity = activity;
        mInteractionType = interactionType;
        mDismissListener = dismissListener;
    }

    /**
     * Binds the static action to this instance's activity and interaction type.
     */
    private void performAction(String emailAddress) {
        performAction(mActivity, emailAddress, mInteractionType);
    }

    /**
     * Only EMAIL has an action; any other value falls through and does nothing.
     */
    private static void performAction(Context context, String emailAddress,
            InteractionType interactionType) {
        switch (interactionType) {
            case EMAIL: {
                final Intent intent = ContactsUtils.getEmailIntent(emailAddress);
                ActivityStartHelper.startActivityWithToast(context, intent);
                break;
            }
            default:
                break;
        }
    }

    @VisibleForTesting
    void startInteraction(Uri uri) {
        // A loader from an earlier call is reset before it is replaced, so it stops and does not
        // feed a stale result into a new action.
        if (mLoader != null) {
            mLoader.reset();
        }

        final String inputUriAsString = uri.toString();
        final Uri dataUri;
        // For example, a contact URI that ends in the contact's id gets the data directory segment
        // appended, while one already ending in that segment, or any data URI, is used as given.
        if (inputUriAsString.startsWith(Contacts.CONTENT_URI.toString())) {
            if (!inputUriAsString.endsWith(Contacts.Data.CONTENT_DIRECTORY)) {
                dataUri = Uri.withAppendedPath(uri, Contacts.Data.CONTENT_DIRECTORY);
            } else {
                dataUri = uri;
            }
        } else if (inputUriAsString.startsWith(Data.CONTENT_URI.toString())) {
            dataUri = uri;
        } else {
            throw new UnsupportedOperationException(
                    "Input Uri must be contact Uri or data Uri (input: \"" + uri + "\")");
        }

        // The selection keeps only email rows whose DATA1 is not null. There are no selection
        // arguments and no sort order, so rows come in provider order.
        mLoader = new CursorLoader(mActivity, dataUri, EMAIL_ADDRESS_PROJECTION,
                Data.MIMETYPE + " IN ('" + Email.CONTENT_ITEM_TYPE + "') AND " + Data.DATA1
                        + " NOT NULL", null, null);
        // Id 0 is the only registration; onLoadComplete receives the cursor.
        mLoader.registerListener(0, this);
        mLoader.startLoading();
    }

    @Override
    public void onLoadComplete(Loader<Cursor> loader, Cursor cursor) {
        // No action runs once the activity reports that fragment transactions are unsafe, for
        // example after its state was saved.
        if (cursor == null || !isSafeToCommitTransactions()) {
            return;
        }
        String superPrimary = null;
        ArrayList<EmailItem> allNumbers = new ArrayList<EmailItem>();

        try {
            // The loop stops at the first super-primary row. Rows read before it stay in the list,
            // but they are ignored once superPrimary is set.
            while (cursor.moveToNext()) {
                final EmailItem entry = new EmailItem();
                // Each read passes a fallback value: -1 for the id, an empty string for the
                // address and 0 for the flag.
                entry.mId = CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex(Email._ID), -1L);
                entry.mEmailAddress = CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex(Email.ADDRESS), "");
                final int superPrimaryInt = CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex(Email.IS_SUPER_PRIMARY), 0);
                if (superPrimaryInt != 0) {
                    superPrimary = CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex(Email.ADDRESS), "");
                    break;
                } else {
                    allNumbers.add(entry);
                }
            }
        } finally {
            // The cursor is closed even if a read throws, and before any activity or dialog is
            // started.
            cursor.close();
        }
        if (superPrimary != null) {
            performAction(superPrimary);
        } else {
            // The list is merged in place using EmailItem.shouldCollapseWith. If two rows collapse
            // into one, the count below drops to 1, and the address is used without a dialog.
            Collapser.collapseList(allNumbers, true);
            // An empty list is only logged, and nothing is started.
            if (allNumbers.size() == 0) {
                HwLog.e(TAG, false, "email list size is 0");
            } else if (allNumbers.size() == 1) {
                performAction(allNumbers.get(0).mEmailAddress);
            } else {
                // With several addresses, nothing happens unless the activity is a
                // TransactionSafeActivity that is not finishing.
                if (mActivity instanceof TransactionSafeActivity && !mActivity.isFinishing()) {
                    showDisambiguationDialog(allNumbers);
                }
            }
        }
    }

    /**
     * An activity that is not a TransactionSafeActivity counts as always safe.
     */
    private boolean isSafeToCommitTransactions() {
        return !(mActivity instanceof TransactionSafeActivity)
                || ((TransactionSafeActivity) mActivity).isSafeToCommitTransactions();
    }

    @VisibleForTesting
    CursorLoader getLoader() {
        return mLoader;
    }

    @VisibleForTesting
    void showDisambiguationDialog(ArrayList<EmailItem> allNumbers) {
        EmailDisambiguationDialogFragment.show(mActivity.getSupportFragmentManager(), allNumbers,
                mInteractionType);
    }

    /**
     * State lives in the fragment arguments, so a recreated fragment rebuilds its fields in
     * onCreateDialog from the bundle.
     */
    public static class EmailDisambiguationDialogFragment extends DialogFragment
            implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {

        private List<EmailItem> mEmailList;
        private ListAdapter mEmailListAdapter;
        private InteractionType mInteractionType;

        /**
         * The keys "emailList" and "interactionType" must match the reads in onCreateDialog. The
         * fragment tag is the outer class's TAG.
         */
        public static void show(FragmentManager fragmentManager,
                ArrayList<EmailItem> callabelEmails, InteractionType interactionType) {
            final EmailDisambiguationDialogFragment dialog = new EmailDisambiguationDialogFragment();
            final Bundle args = new Bundle();
            args.putParcelableArrayList("emailList", callabelEmails);
            args.putSerializable("interactionType", interactionType);
            dialog.setArguments(args);
            CommonUtilMethods.showFragment(fragmentManager, dialog, TAG);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Activity activity = getActivity();
            Bundle bundle = getArguments();
            mEmailList = SafetyBundleHelper.getParcelableArrayList(bundle, "emailList");
            Serializable serializable = SafetyBundleHelper.getSerializable(bundle, "interactionType");
            // The type is assigned only when the stored value really is an InteractionType.
            if (serializable instanceof InteractionType) {
                mInteractionType = (InteractionType) serializable;
            }
            // ArrayAdapter shows each item's toString, which is its email address.
            mEmailListAdapter = new ArrayAdapter<EmailItem>(activity,
                    R.layout.select_dialog_item, mEmailList);
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setAdapter(mEmailListAdapter, this)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setTitle(R.string.menu_title_send_email);
            final AlertDialog dialog = builder.create();
            dialog.getListView().setDivider(activity.getDrawable(R.drawable.list_divider));
            // ColorDrawable(0) is fully transparent, so overscrolling draws no header or footer
            // tint.
            dialog.getListView().setOverscrollFooter(new ColorDrawable(0));
            dialog.getListView().setOverscrollHeader(new ColorDrawable(0));
            return dialog;
        }

        @Override
        public void onDestroy() {
            // Dismissing here, with state loss allowed, avoids the exception a plain dismiss
            // raises after the activity saved its state.
            this.dismissAllowingStateLoss();
            super.onDestroy();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            final Activity activity = getActivity();
            if (activity != null) {
                // For list clicks, which is the row position; a value outside the list only
                // dismisses the dialog.
                if (mEmailList.size() > which && which >= 0) {
                    final EmailItem entry = mEmailList.get(which);
                    EmailAddressInteraction.performAction(getActivity(), entry.mEmailAddress,
                            mInteractionType);
                } else {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        }
    }

    @VisibleForTesting
    static class EmailItem implements Parcelable, Collapser.Collapsible<EmailItem> {
        long mId;
        String mEmailAddress;

        EmailItem() {
        }

        /**
         * Reads must keep the order writeToParcel uses: the long id first, then the address
         * string.
         */
        EmailItem(Parcel in) {
            mId = in.readLong();
            mEmailAddress = in.readString();
        }

        @Override
        public boolean isCollapseWith(EmailItem emailItem) {
            return shouldCollapseWith(emailItem);
        }

        @Override
        public boolean shouldCollapseWith(EmailItem t) {
            // Both sides pass the email MIME type, so the email comparison rule decides whether
            // two addresses merge.
            return MoreContactUtils.shouldCollapse(
                    Email.CONTENT_ITEM_TYPE, mEmailAddress, Email.CONTENT_ITEM_TYPE,
                    t.mEmailAddress);
        }

        @Override
        public String toString() {
            return mEmailAddress;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(mId);
            dest.writeString(mEmailAddress);
        }

        /**
         * getParcelableArrayList needs this creator to rebuild EmailItem objects from the parcel.
         */
        public static final Parcelable.Creator<EmailItem> CREATOR =
                new Parcelable.Creator<EmailItem>() {

                    @Override
                    public EmailItem createFromParcel(Parcel in) {
                        return new EmailItem(in);
                    }

                    @Override
                    public EmailItem[] newArray(int size) {
                        return new EmailItem[size];
                    }
                };
    }
}

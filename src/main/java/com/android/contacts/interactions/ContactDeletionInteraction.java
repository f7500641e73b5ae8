/*
 * start shows a confirmation dialog whose arguments carry the contact uri and two flags. The
 * positive button runs deleteContact, which deletes on the shared thread pool and posts the result
 * back to the activity's UI thread. There, onDeleted shows the toast and finishes the activity
 * only if a row was actually deleted. The arguments, the application context and the activity are
 * captured before the background step, because the fragment may already be dismissed when it
 * finishes.
 */
package com.android.contacts.interactions;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.contacts.util.ContactsThreadPool;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;

import java.util.List;

/**
 * Deletes a contact once the user confirms it, then closes the screen that showed it.
 */
public class ContactDeletionInteraction extends DialogFragment {
    private static final String TAG = "ContactDeletionInteraction";
    private static final String FRAGMENT_TAG = "deleteContact";
    private static final String ARG_CONTACT_URI = "contactUri";
    private static final String ARG_FINISH_WHEN_DONE = "finishWhenDone";
    private static final String ARG_SHOW_TOAST = "showToast";

    /**
     * Asks whether to delete the contact of the uri; with finishActivityWhenDone the activity
     * closes after the deletion, with showToast a message tells it is done.
     */
    public static ContactDeletionInteraction start(FragmentActivity activity, Uri contactUri,
            boolean finishActivityWhenDone, boolean showToast) {
        if (activity == null || contactUri == null) {
            return null;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        // No dialog is shown once the state is saved, where show would throw, or while one is
        // already showing, so a double tap gives one dialog; both cases return null.
        if (manager.isStateSaved() || manager.findFragmentByTag(FRAGMENT_TAG) != null) {
            return null;
        }
        ContactDeletionInteraction fragment = new ContactDeletionInteraction();
        Bundle args = new Bundle();
        args.putParcelable(ARG_CONTACT_URI, contactUri);
        args.putBoolean(ARG_FINISH_WHEN_DONE, finishActivityWhenDone);
        args.putBoolean(ARG_SHOW_TOAST, showToast);
        fragment.setArguments(args);
        fragment.show(manager, FRAGMENT_TAG);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.delete_contact_confirmation)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.menu_deleteContact, (dialog, which) -> deleteContact())
                .create();
    }

    private void deleteContact() {
        final Bundle args = requireArguments();
        final Uri contactUri = args.getParcelable(ARG_CONTACT_URI);
        // The application context outlives the dialog, so the toast can still use it after the
        // fragment is gone.
        final Context context = requireContext().getApplicationContext();
        final Activity activity = getActivity();
        final Uri deleteUri = toContactUri(contactUri);
        ContactsThreadPool.getInstance().execute(() -> {
            int count = 0;
            try {
                count = context.getContentResolver().delete(deleteUri, null, null);
            } catch (RuntimeException e) {
                HwLog.e(TAG, false, "delete failed: " + e.getClass().getSimpleName());
            }
            final boolean isDeleted = count > 0;
            // With no activity the result is dropped, and there is no toast and no finish.
            if (activity != null) {
                activity.runOnUiThread(() -> onDeleted(activity, context, isDeleted, args));
            }
        });
    }

    private static void onDeleted(Activity activity, Context context, boolean isDeleted, Bundle args) {
        if (isDeleted && args.getBoolean(ARG_SHOW_TOAST)) {
            Toast.makeText(context, R.string.contact_deleted_toast, Toast.LENGTH_SHORT).show();
        }
        // finish is skipped when the activity is already closing.
        if (isDeleted && args.getBoolean(ARG_FINISH_WHEN_DONE) && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * A lookup uri is deleted through the contact's plain uri.
     */
    private static Uri toContactUri(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() >= 4 && "lookup".equals(segments.get(1))) {
            return ContentUris.withAppendedId(Contacts.CONTENT_URI, Long.parseLong(segments.get(3)));
        }
        // Any other uri is deleted as given, with its query parameters removed.
        return uri.buildUpon().clearQuery().build();
    }
}

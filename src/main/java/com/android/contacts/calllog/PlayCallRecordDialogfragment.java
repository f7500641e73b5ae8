/*
 * Shows one call's recordings as a list and plays the one tapped in the sound recorder.
 * newInstance puts the labels and file paths into the arguments bundle, and onCreateDialog reads
 * them back; the list index picks the file at the same position in records, which is started for a
 * result with request code 103.
 */
package com.android.contacts.calllog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.android.contacts.external.IntentHelper;
import com.android.contacts.util.ActivityStartHelper;
import com.huawei.contacts.R;

/**
 * The recordings of one call to choose from; the one chosen plays in the sound recorder.
 */
public class PlayCallRecordDialogfragment extends DialogFragment {
    private static final String ARG_ITEMS = "items";
    private static final String ARG_RECORDS = "records";
    private static final int REQUEST_PLAY_RECORD = 103;

    /**
     * items are the labels shown (the start of each recording), records the files in the same order.
     */
    public static PlayCallRecordDialogfragment newInstance(String[] items, String[] records) {
        PlayCallRecordDialogfragment fragment = new PlayCallRecordDialogfragment();
        Bundle args = new Bundle();
        args.putStringArray(ARG_ITEMS, items);
        args.putStringArray(ARG_RECORDS, records);
        // Kept in the arguments rather than in fields because the platform rebuilds a recreated
        // fragment from its arguments bundle.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String[] items = requireArguments().getStringArray(ARG_ITEMS);
        final String[] records = requireArguments().getStringArray(ARG_RECORDS);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.detail_play_recording)
                .setItems(items, (dialog, which) -> {
                    // Example: with 3 labels but 2 records, tapping the third (which = 2) does
                    // nothing; taps also do nothing once the fragment has no activity.
                    if (records != null && which < records.length && getActivity() != null) {
                        Intent intent = IntentHelper.getIntentForSoundRecorder(records[which], getActivity());
                        ActivityStartHelper.startActivityForResultWithToast(getActivity(), intent,
                                REQUEST_PLAY_RECORD, "Activity not found for playing record.");
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}

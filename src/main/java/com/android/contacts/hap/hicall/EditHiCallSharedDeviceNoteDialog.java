package com.android.contacts.hap.hicall;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.statistical.MainUsageReport;
import com.huawei.contacts.R;

import java.text.NumberFormat;

/**
 * Dialog fragment for entering a note for a shared device identified by a communication id.
 * showDialog puts the id and current note into the arguments, and onCreate reads them back into
 * fields. onCreateDialog builds an AlertDialog with a prefilled text field, and NoteTextWatcher
 * shows a length counter as the text nears 20 characters. OK hands the id and the entered text to
 * the listener and reports a usage event. The listener lives only in a field, not in the
 * arguments, so after the system recreates the fragment it is null and OK just dismisses.
 */
public class EditHiCallSharedDeviceNoteDialog extends DialogFragment {
    public static final String TAG = EditHiCallSharedDeviceNoteDialog.class.getSimpleName();

    private static final String DEVICE_COMMUNICATION_ID = "device_communication_id";
    private static final String NOTE_HINT = "device_name_hint";
    private OnPositiveClickListener mListener;
    /**
     * arg.getString can set this to null if showDialog got a null id; TextUtils.isEmpty treats
     * null and empty alike.
     */
    private String mDeviceCommunicationId = "";
    private String mNoteHint = "";
    private EditText mNoteNameView;
    private Button mPositiveButton;

    /**
     * Returns without showing anything if the manager or listener is null; the id and note may be
     * null.
     */
    public static void showDialog(FragmentManager fragmentManager, String deviceCommunicationId,
                                  String noteName, OnPositiveClickListener clickLister) {
        if (fragmentManager == null || clickLister == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(DEVICE_COMMUNICATION_ID, deviceCommunicationId);
        bundle.putString(NOTE_HINT, noteName);
        EditHiCallSharedDeviceNoteDialog dialog = new EditHiCallSharedDeviceNoteDialog();
        dialog.setPositiveClickListener(clickLister);
        dialog.setArguments(bundle);
        dialog.show(fragmentManager, TAG);
    }

    public void setPositiveClickListener(OnPositiveClickListener l) {
        this.mListener = l;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null) {
            mDeviceCommunicationId = arg.getString(DEVICE_COMMUNICATION_ID);
            mNoteHint = arg.getString(NOTE_HINT);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        final AlertDialog dialog = builder.create();
        // A missing id dismisses the fragment, yet a dialog is still built and returned because
        // onCreateDialog has to return one.
        if (TextUtils.isEmpty(mDeviceCommunicationId)) {
            dismiss();
        }

        dialog.setTitle(getString(R.string.hicall_add_device_note));

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.edit_device_note_dialog, null);
        dialog.setView(view);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getActivity().getString(android.R.string.cancel),
                (negativeDialog, which) -> negativeDialog.dismiss());
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getActivity().getString(android.R.string.ok),
                (positiveDialog, which) -> {
                    // Starts empty so the listener always gets a non-null note.
                    String note = "";
                    Editable text = mNoteNameView.getText();
                    if (text != null) {
                        note = text.toString();
                        if (TextUtils.isEmpty(note)) {
                            note = "";
                        }
                    }

                    if (mListener != null) {
                        mListener.onClick(mDeviceCommunicationId, note);
                    }
                    positiveDialog.dismiss();
                    MainUsageReport.report(6010);
                });
        // Read in the show callback because AlertDialog.getButton returns null until the dialog is
        // shown.
        dialog.setOnShowListener(shownDialog -> mPositiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE));

        mNoteNameView = (EditText) view.findViewById(R.id.input_group_name);
        TextView numberTextView = (TextView) view.findViewById(R.id.mark_number);

        // The watcher is attached before setText below, so a prefilled note updates the counter at
        // once.
        mNoteNameView.addTextChangedListener(new NoteTextWatcher(getActivity(), numberTextView));

        // Places the caret at the end of the hint, capped at 20; a 25-char hint puts it at 20, a
        // 7-char hint at 7.
        if (!TextUtils.isEmpty(mNoteHint)) {
            mNoteNameView.setText(mNoteHint);
            if (mNoteHint.length() >= 20) {
                mNoteNameView.setSelection(20);
            } else {
                mNoteNameView.setSelection(mNoteHint.length());
            }
        }

        Window window = dialog.getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        // dismissAllowingStateLoss avoids an exception if the dialog is torn down after its state
        // was saved.
        dismissAllowingStateLoss();
        super.onDestroyView();
    }

    private static class NoteTextWatcher implements TextWatcher {
        private TextView mNumberTextView;
        private Context mContext;

        NoteTextWatcher(Context context, TextView tv) {
            this.mNumberTextView = tv;
            // Holds the application context so the watcher does not keep the activity alive.
            this.mContext = context.getApplicationContext();
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            showNumberText(editable.toString().length());
        }

        /**
         * Lengths 0–17 hide the counter; 18–19 show it in one color (19 → "19/20"); 20 or more use
         * the other color (25 → "25/20").
         */
        private void showNumberText(int length) {
            // Color resource ids come from the system framework resources
            if (length >= 18 && length < 20) {
                setColor(mContext.getResources().getColor(
                        33882538),
                        length
                );
            } else if (length >= 20) {
                setColor(mContext.getResources().getColor(
                        33882523),
                        length
                );
            } else {
                if (null != mNumberTextView) {
                    mNumberTextView.setVisibility(View.GONE);
                }
            }
        }

        private void setColor(int color, int length) {
            if (null == mNumberTextView) {
                return;
            }

            StringBuilder sb = new StringBuilder(5);
            // The integer formatter writes the numbers in locale digits.
            NumberFormat instance = NumberFormat.getIntegerInstance();
            String strLength = instance.format(length);
            String strMax = instance.format(20);
            boolean isRTL = CommonUtilMethods.isLayoutRTL();
            // In RTL layouts the maximum comes first, so length 19 gives "20/19" instead of
            // "19/20".
            sb.append(isRTL ? strMax : strLength).append("/").append(isRTL ? strLength : strMax);
            mNumberTextView.setText(sb.toString());
            mNumberTextView.setTextColor(color);
            mNumberTextView.setVisibility(View.VISIBLE);
        }
    }

    public interface OnPositiveClickListener {

        /**
         * The note is never null but may be empty.
         */
        void onClick(String deviceCommunicationId, String note);
    }
}

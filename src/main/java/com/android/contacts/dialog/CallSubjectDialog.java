package com.android.contacts.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.widget.EditText;

import com.android.contacts.CallUtil;
import com.huawei.contacts.R;

/**
 * "Call with a note": asks for the call's subject, then calls the number with it.
 */
public final class CallSubjectDialog {
    private CallSubjectDialog() {
    }

    /**
     * Shows the dialog titled with the caller (and the number, when a name stands for it); the call
     * goes out through the account the call log row used.
     */
    public static void start(Context context, long photoId, Uri photoUri, Uri contactUri, String nameOrNumber,
            String number, String displayNumber, String numberLabel, PhoneAccountHandle phoneAccountHandle) {
        EditText subject = new EditText(context);
        subject.setHint(R.string.call_subject_hint);
        String title = TextUtils.isEmpty(displayNumber) ? nameOrNumber : nameOrNumber + " " + displayNumber;
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(subject)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.call_other, (dialog, which) -> {
                    Intent intent = CallUtil.getCallIntent(number);
                    intent.putExtra(TelecomManager.EXTRA_CALL_SUBJECT, subject.getText().toString());
                    if (phoneAccountHandle != null) {
                        intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, phoneAccountHandle);
                    }
                    CallUtil.makeCall(context, intent);
                })
                .show();
    }
}

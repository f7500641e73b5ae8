/*
 * Shows a two-item dialog for a clicked address. The caller sets the title text with setContent
 * and the intent to launch with setIntent, then calls onClick. onClick builds a dialog titled with
 * that text: its first item starts the intent and its second copies the text to the clipboard.
 * Only one dialog is kept at a time, and dismiss closes it and clears the reference.
 */
package com.android.contacts.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.android.contacts.util.ActivityStartHelper;
import com.android.contacts.util.ClipboardUtils;
import com.huawei.contacts.R;

public class AddressClickableSpan  {
    private AlertDialog mDialog;
    private String mContent;
    private Intent mIntent;

    public void onClick(Activity activity) {
        showDialog(activity);
    }

    private void showDialog(Activity activity) {
        // No dialog is built for a null, destroyed or finishing activity, so the click is dropped.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        // The caller has already set this click's content, so it replaces a dialog still showing.
        dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setNegativeButton(android.R.string.cancel, null);
        mDialog = builder.create();

        // A dialog just returned by create() has not been shown yet, so this branch runs and the
        // items are attached before the builder creates the dialog again below.
        if (!mDialog.isShowing()) {
            builder.setItems(setDialogItemString(activity), (dialog, which) -> {
                // Cases follow the item order of setDialogItemString. mIntent and mContent are
                // read when an item is tapped, so later setter calls change what a tap does.
                switch (which) {
                    case 0:
                        ActivityStartHelper.startActivityWithToast(activity, mIntent);
                        break;
                    case 1:
                        ClipboardUtils.copyText(activity, null, mContent);
                        break;
                    default:
                        break;
                }
            });
        }
        mDialog = builder.create();
        mDialog.setTitle(mContent);
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    private String[] setDialogItemString(Context context) {
        Resources res = context.getResources();
        String[] items = {res.getString(R.string.clickspan_view_in_maps),
                res.getString(R.string.copy_text)};
        return items;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setIntent(Intent intent) {
        mIntent = intent;
    }
}

package com.android.contacts.detail;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

/**
 * Carrier hooks of the detail rows' video call button. Defaults: no carrier video calling.
 */
public class HwCustContactDetailAdapter {
    public boolean isAttVideoCallSupported() {
        return false;
    }

    public boolean isAttVideoCallDisabled() {
        return false;
    }

    public ImageView checkAndUpdateVideoCallButton(Context context, View view, boolean isEditMode) {
        return null;
    }

    public void checkAndShowDialog(FragmentActivity activity) {
    }

    public void dismissDialogOnStop() {
    }
}

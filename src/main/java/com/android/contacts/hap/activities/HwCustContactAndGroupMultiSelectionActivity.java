/*
 * Default behaviour for the multi-selection screen: it always reports the device as voice capable
 * and never hides recents, and it keeps a Context for subclasses that query the system.
 */
package com.android.contacts.hap.activities;

import android.content.Context;

import androidx.annotation.NonNull;

public class HwCustContactAndGroupMultiSelectionActivity {
    protected static final String TAG = "HwCustContactAndGroupMultiSelectionActivity";

    protected Context mContext;

    /**
     * The context is kept as given; subclasses read system services and settings through it.
     */
    public HwCustContactAndGroupMultiSelectionActivity(@NonNull Context context) {
        mContext = context;
    }

    public boolean isVoiceCapable() {
        return true;
    }

    public boolean isHideRecents() {
        return false;
    }
}

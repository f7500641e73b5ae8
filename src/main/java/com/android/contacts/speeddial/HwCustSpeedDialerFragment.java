/*
 * Supplies fixed speed-dial customization answers: the custom service is never disabled, a
 * speed-dial number comes back unchanged, and predefined speed numbers are always editable.
 */
package com.android.contacts.speeddial;

import android.content.Context;

import androidx.annotation.NonNull;

public class HwCustSpeedDialerFragment {
    protected static final String TAG = "SpeedDialerFrament";
    Context mContext = null;

    public HwCustSpeedDialerFragment(@NonNull Context context) {
        this.mContext = context;
    }

    public Boolean isDisableCustomService() {
        return false;
    }

    public String getPredefinedSpeedDialNumbersByMccmnc(String speedNumber) {
        return speedNumber;
    }

    public boolean isPredefinedSpeedNumberEditable() {
        return true;
    }
}

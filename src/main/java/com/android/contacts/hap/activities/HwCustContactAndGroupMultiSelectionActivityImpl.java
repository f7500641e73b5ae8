/*
 * Replaces the fixed defaults with live device queries: voice capability comes from the telephony
 * service, and hiding recents comes from a system setting.
 */
package com.android.contacts.hap.activities;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class HwCustContactAndGroupMultiSelectionActivityImpl extends HwCustContactAndGroupMultiSelectionActivity {
    public HwCustContactAndGroupMultiSelectionActivityImpl(Context context) {
        super(context);
    }

    @Override
    public boolean isVoiceCapable() {
        // A missing telephony service counts as not voice capable, so the screen degrades instead
        // of failing.
        TelephonyManager mTelephonyManager =
                (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        return mTelephonyManager != null && mTelephonyManager.isVoiceCapable();
    }

    @Override
    public boolean isHideRecents() {
        // Only the exact string "true" hides recents; an absent setting (null) or any other value
        // keeps them shown.
        String hideRecentsValue = Settings.System.getString(mContext.getContentResolver(), "hide_contacts_recent");
        return "true".equals(hideRecentsValue);
    }
}

/*
 * Empty customization hooks for the call log detail history list. Every method has an empty body,
 * so callers see no change unless a subclass such as HwCustCallLogDetailHistoryAdapterImpl
 * overrides them.
 */
package com.android.contacts.calllog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.contacts.PhoneCallDetails;

public class HwCustCallLogDetailHistoryAdapter {
    public void hideCallTypeAndDurationView(TextView mCallType, TextView mDuration) {
    }

    public void setIsATTCallProtectCallLog(CallLogDetailFragment mFragment) {
    }

    public void setAttCallProtectionCallNumber(TextView mCallNumberName, CharSequence name) {
    }

    /**
     * do nothing function
     */
    public void setVowifiIconForSecondCallLog(Context aContext, ImageView aHdImage,
            PhoneCallDetails aDetails) {
    }
}

/*
 * Default no-op hooks for the call log detail row's encrypted-call icon: nothing is set up or
 * shown, and the non-number item width comes back unchanged.
 */
package com.android.contacts.calllog;

import android.content.Context;
import android.view.View;

import com.android.contacts.HwCustPhoneCallDetails;

public class HwCustCallLogDetailHistoryAdapter_ViewHolder {
    public void initEncryptCallView(View rootView) {
    }

    public int updateSizeOfOtherItemsExceptNumberView(Context context, int sizeOfOtherItemsExceptNumberView) {
        return sizeOfOtherItemsExceptNumberView;
    }

    public void updateEncryptCallViewVisibility(HwCustPhoneCallDetails phoneCallDetailsforCust) {
    }
}

/*
 * Manages an encrypted-call icon in a call log detail row while encrypted calling is enabled.
 * initEncryptCallView captures the icon, and until it does the other hooks leave everything
 * unchanged. Visibility is set per call, and the size update reads that visibility.
 */
package com.android.contacts.calllog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.android.contacts.HwCustPhoneCallDetails;
import com.android.contacts.hap.encryptcall.EncryptCallUtils;
import com.huawei.contacts.R;

public class HwCustCallLogDetailHistoryAdapter_ViewHolderImpl extends HwCustCallLogDetailHistoryAdapter_ViewHolder {
    private ImageView encryptCallView;

    public void initEncryptCallView(View rootView) {
        if (EncryptCallUtils.isEncryptCallEnable()) {
            View eView = rootView.findViewById(R.id.encrypt_call);
            this.encryptCallView = eView == null ? null : (ImageView) eView;
        }
    }

    public int updateSizeOfOtherItemsExceptNumberView(Context context, int sizeOfOtherItemsExceptNumberView) {
        if (EncryptCallUtils.isEncryptCallEnable()) {
            int encryptCallViewWidth = context.getResources().getDimensionPixelSize(R.dimen.call_log_second_line_cardtype_width);
            // 0 is View.VISIBLE, so a hidden or missing icon adds no width.
            if (this.encryptCallView != null && this.encryptCallView.getVisibility() == 0) {
                sizeOfOtherItemsExceptNumberView += encryptCallViewWidth;
            }
        }
        return sizeOfOtherItemsExceptNumberView;
    }

    public void updateEncryptCallViewVisibility(HwCustPhoneCallDetails phoneCallDetailsforCust) {
        if (phoneCallDetailsforCust != null && EncryptCallUtils.isEncryptCallEnable() && this.encryptCallView != null) {
            // 8 is View.GONE, so a non-encrypted call's icon takes no row space.
            this.encryptCallView.setVisibility(phoneCallDetailsforCust.isEncryptCall() ? 0 : 8);
        }
    }
}

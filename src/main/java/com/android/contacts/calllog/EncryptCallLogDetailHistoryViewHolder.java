/*
 * Tracks the encrypted-call icon of one call-history row; initEncryptCallView must run first,
 * after which visibility and drawable updates act on that icon and quietly do nothing when none
 * was found.
 */
package com.android.contacts.calllog;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.android.contacts.PhoneCallDetails;
import com.huawei.contacts.R;

public class EncryptCallLogDetailHistoryViewHolder {
    private ImageView encryptCallView;

    /**
     * A null row keeps any earlier icon; a missing or non-ImageView lookup result clears it.
     */
    public void initEncryptCallView(View callDetailHistoryListItemView) {
        if (callDetailHistoryListItemView != null) {
            View tempView = callDetailHistoryListItemView.findViewById(R.id.encrypt_call);
            if (tempView instanceof ImageView) {
                this.encryptCallView = (ImageView) tempView;
            } else {
                this.encryptCallView = null;
            }
        }
    }

    public void updateEncryptCallViewVisibility(PhoneCallDetails.EncryptPhoneCallDetails encryptPhoneCallDetails) {
        // Null details leave the icon's current visibility unchanged.
        if (encryptPhoneCallDetails != null && this.encryptCallView != null) {
            // Non-encrypted calls free the icon's layout space.
            this.encryptCallView.setVisibility(encryptPhoneCallDetails.isEncryptCall() ? View.VISIBLE : View.GONE);
        }
    }

    public void setEncryptCallViewDrawable(Drawable drawable) {
        if (this.encryptCallView != null) {
            this.encryptCallView.setImageDrawable(drawable);
        }
    }
}

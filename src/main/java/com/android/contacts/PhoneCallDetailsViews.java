/*
 * Looks up the widgets of one call-log row once, so that
 * PhoneCallDetailsHelper.setPhoneCallDetails can fill them on each bind without searching the view
 * tree again. The helper also stores the bound details here.
 */
package com.android.contacts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.contacts.R;

/**
 * The views of a call-log row that show a call's details, and the details they show.
 */
public final class PhoneCallDetailsViews {
    public final TextView nameView;
    public final TextView missedCallCountView;
    public final TextView numberView;
    public final TextView locationView;
    public final ImageView callTypeIcon;
    public final ImageView voicemailIcon;
    public final ImageView mCardTypeImageView;
    public final ImageView mEncryptCallView;
    public final ImageView mHdcallIcon;
    /**
     * Set by PhoneCallDetailsHelper.setPhoneCallDetails on every bind; null until the row is first
     * bound.
     */
    public PhoneCallDetails phoneCallDetails;

    /**
     * The helper calls methods on the first six views without null checks, so a row layout used
     * with them must contain the name, missed_call, number, location, outgoing_call and voicemail
     * ids.
     */
    private PhoneCallDetailsViews(View view) {
        nameView = view.findViewById(R.id.name);
        missedCallCountView = view.findViewById(R.id.missed_call);
        numberView = view.findViewById(R.id.number);
        locationView = view.findViewById(R.id.location);
        callTypeIcon = view.findViewById(R.id.outgoing_call);
        voicemailIcon = view.findViewById(R.id.voicemail);
        mCardTypeImageView = view.findViewById(R.id.card_type);
        mEncryptCallView = view.findViewById(R.id.encrypt_call);
        mHdcallIcon = view.findViewById(R.id.call_log_hd_icon);
    }

    public static PhoneCallDetailsViews fromView(View view) {
        return new PhoneCallDetailsViews(view);
    }
}

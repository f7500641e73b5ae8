/*
 * Looks up a call log row's views once: name, number, date, location, call counts, card type and
 * icons. Binding a call then needs no repeated findViewById.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.contacts.dialpadfeature.R;

/**
 * The views of a list row that show a call of the call log.
 */
public final class PhoneCallDetailsViews {
    public final TextView nameTextView;
    public final TextView numberTextView;
    public final TextView dateTextView;
    public final TextView locationView;
    public final TextView callCountTextView;
    public final TextView missedCallCountTextView;
    public final TextView espaceTextView;
    public final ImageView cardTypeImageView;
    public final ImageView outgoingIcon;
    public final ImageView voicemailIcon;

    /**
     * An id missing from the row's layout leaves its field null, so code that binds such a row
     * must check the field before using it.
     */
    private PhoneCallDetailsViews(View view) {
        nameTextView = view.findViewById(R.id.name);
        numberTextView = view.findViewById(R.id.number);
        dateTextView = view.findViewById(R.id.contact_date);
        locationView = view.findViewById(R.id.location);
        callCountTextView = view.findViewById(R.id.call_count);
        missedCallCountTextView = view.findViewById(R.id.missed_call);
        espaceTextView = view.findViewById(R.id.espace_call);
        cardTypeImageView = view.findViewById(R.id.card_type);
        outgoingIcon = view.findViewById(R.id.outgoing_call);
        voicemailIcon = view.findViewById(R.id.voicemail);
    }

    /**
     * The views of the row.
     */
    public static PhoneCallDetailsViews fromView(View view) {
        // Each call searches the view tree again and returns a new holder.
        return new PhoneCallDetailsViews(view);
    }
}

/*
 * Adds a second, lower summary line to a card-style preference. The text comes from the
 * TwoSummaryPreference styleable when inflated from XML, or from setNetherSummary. Each bind
 * writes it into the nether_summary TextView, or hides that view when the text is empty.
 */
package com.android.contacts.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceViewHolder;

import com.android.contacts.R;

public class TwoSummaryPreference extends ContactsCardPreference {
    private CharSequence mNetherSummary;

    public TwoSummaryPreference(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray twoSummaryArray = context.obtainStyledAttributes(
                attrs, R.styleable.TwoSummaryPreference);
        // Index 0 is the styleable's first attribute; getString returns null when it is absent,
        // which hides the line on bind.
        mNetherSummary = twoSummaryArray.getString(0);
        twoSummaryArray.recycle();
    }

    public TwoSummaryPreference(Context context) {
        // Skips the attribute read, so the lower summary stays null until setNetherSummary is
        // called.
        super(context, null);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        View view = holder.findViewById(com.huawei.contacts.R.id.nether_summary);
        // A layout without a TextView under that id skips this step.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence netherSummary = getNetherSummary();
            if (!TextUtils.isEmpty(netherSummary)) {
                textView.setText(netherSummary);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        }

        super.onBindViewHolder(holder);
    }

    public CharSequence getNetherSummary() {
        return mNetherSummary;
    }

    public void setNetherSummary(final CharSequence netherSummary) {
        // Calls notifyChanged only on a real change, so setting the same text, or null twice,
        // causes no rebind.
        if ((netherSummary == null && mNetherSummary != null)
                || (netherSummary != null && !netherSummary.equals(mNetherSummary))) {
            this.mNetherSummary = netherSummary;
            notifyChanged();
        }
    }

}

package com.android.contacts.calllog;

import android.telecom.PhoneAccountHandle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.contacts.PhoneCallDetailsViews;
import com.huawei.contacts.R;

/**
 * The views of one call-log row, kept as the row's tag, with the number the row stands for.
 */
public final class CallLogListItemViews {
    public final View primaryActionView;
    public final View secondaryActionView;
    public final TextView dateTextView;
    /** The row shows no duration; a row layout may add one. */
    public final TextView durationTextView;
    public final CheckBox checkBox;
    public final View swipeDeleteView;
    public final PhoneCallDetailsViews phoneCallDetailsViews;
    public String number;
    public int mNumPresentation;
    public String mPostDialDigits;
    public PhoneAccountHandle accountHandle;
    public String mOriginMarkInfo;

    private CallLogListItemViews(View view) {
        primaryActionView = view.findViewById(R.id.primary_action_view);
        secondaryActionView = view.findViewById(R.id.secondary_action_icon);
        dateTextView = view.findViewById(R.id.date_right);
        durationTextView = null;
        checkBox = view.findViewById(R.id.calllog_multi_select_checkbox);
        swipeDeleteView = view.findViewById(R.id.iv_swipelayout_delete);
        phoneCallDetailsViews = PhoneCallDetailsViews.fromView(view);
    }

    public static CallLogListItemViews fromView(View view) {
        return new CallLogListItemViews(view);
    }
}

package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.huawei.contacts.dialpadfeature.dialpad.PhoneCallDetails;
import com.huawei.contacts.dialpadfeature.dialpad.PhoneCallDetailsViews;

/**
 * Fills the views of a call of the call log: the number when there's no name, the number's mark
 * under it, the place, the time, and the icons of an outgoing, missed or voicemail call.
 */
public class PhoneCallDetailsHelper {
    private final Context mContext;
    private final CallTypeHelper mCallTypeHelper;
    private final PhoneNumberHelper mPhoneNumberHelper;
    private boolean mIs24HourFormat;

    public PhoneCallDetailsHelper(Context context, CallTypeHelper callTypeHelper, PhoneNumberHelper phoneNumberHelper) {
        mContext = context;
        mCallTypeHelper = callTypeHelper;
        mPhoneNumberHelper = phoneNumberHelper;
        updateCustSetting();
    }

    /**
     * Reads the user's time format (12 or 24 hours) again.
     */
    public void updateCustSetting() {
        mIs24HourFormat = android.text.format.DateFormat.is24HourFormat(mContext);
    }

    /**
     * Fills the row's views with the call.
     *
     * @param isHighlighted whether the row is the selected one
     * @param callId the call's id
     * @param isSearchResult whether the row is a search result (its name view is filled already)
     */
    public void setPhoneCallDetails(PhoneCallDetailsViews views, PhoneCallDetails details, boolean isHighlighted,
            String callId, boolean isSearchResult) {
        if (views == null || details == null) {
            return;
        }
        if (!isSearchResult && views.nameTextView != null) {
            views.nameTextView.setText(mPhoneNumberHelper.getDisplayNumber(details.number, details.getPresentation(),
                    details.formattedNumber));
        }
        if (views.numberTextView != null) {
            views.numberTextView.setText(details.markNumberInfo);
        }
        setText(views.locationView, details.geocode);
        int flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL
                | (mIs24HourFormat ? DateUtils.FORMAT_24HOUR : DateUtils.FORMAT_12HOUR);
        setText(views.dateTextView, DateUtils.formatDateTime(mContext, details.date, flags));
        int callType = details.callTypes.length > 0 ? details.callTypes[0] : 0;
        setVisible(views.outgoingIcon, mCallTypeHelper.isOutgoing(callType));
        setVisible(views.missedCallCountTextView, mCallTypeHelper.isMissed(callType));
        setVisible(views.voicemailIcon, details.isVoiceMailNumber);
    }

    private static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    private static void setVisible(View view, boolean isVisible) {
        if (view != null) {
            view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
}

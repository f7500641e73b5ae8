package com.android.contacts;

import android.content.Context;
import android.graphics.Typeface;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.contacts.calllog.CallTypeHelper;
import com.android.contacts.calllog.PhoneNumberHelper;
import com.android.contacts.hap.CommonUtilMethods;
import com.huawei.contacts.R;

/**
 * Fills the views of a call-log row with a call's details.
 */
public class PhoneCallDetailsHelper {
    private final Context mContext;
    private final CallTypeHelper mCallTypeHelper;
    private final PhoneNumberHelper mPhoneNumberHelper;

    public PhoneCallDetailsHelper(Context context, CallTypeHelper callTypeHelper, PhoneNumberHelper phoneNumberHelper) {
        mContext = context;
        mCallTypeHelper = callTypeHelper;
        mPhoneNumberHelper = phoneNumberHelper;
    }

    /**
     * The name (or what stands for the number) in the missed colour for missed calls and in bold
     * for new ones, the count of calls where the row stands for several, the number with its label
     * under a name (else the number's mark), the location, and the outgoing and voicemail icons.
     * callId names the row's first call.
     */
    public void setPhoneCallDetails(PhoneCallDetailsViews views, PhoneCallDetails details, boolean isNew,
            String callId, boolean isFromSearch) {
        views.phoneCallDetails = details;
        CharSequence displayNumber = mPhoneNumberHelper.getDisplayNumber(details.number, details.presentation,
                details.formattedNumber, details.postDialDigits, details.isVoicemailNumber);
        boolean hasName = !TextUtils.isEmpty(details.name);
        int firstCallType = details.callTypes[0];
        boolean isMissed = CommonUtilMethods.isMissedType(firstCallType);
        views.nameView.setText(hasName ? details.name : displayNumber);
        views.nameView.setTextColor(mContext.getColor(isMissed ? R.color.attr_text_color_error
                : R.color.attr_text_color_primary));
        views.nameView.setTypeface(Typeface.create(views.nameView.getTypeface(),
                isNew && isMissed ? Typeface.BOLD : Typeface.NORMAL));
        views.nameView.setTag(callId);
        int count = details.callTypes.length;
        setText(views.missedCallCountView, count > 1
                ? mContext.getString(R.string.call_log_item_count, count) : null);
        CharSequence numberLine;
        if (hasName) {
            CharSequence label = details.numberType == 0 && TextUtils.isEmpty(details.numberLabel) ? null
                    : Phone.getTypeLabel(mContext.getResources(), details.numberType, details.numberLabel);
            numberLine = TextUtils.isEmpty(label) ? displayNumber : label + " " + displayNumber;
        } else {
            numberLine = details.numberMarkInfo;
        }
        setText(views.numberView, numberLine);
        setText(views.locationView, details.geocode);
        views.callTypeIcon.setVisibility(firstCallType == Calls.OUTGOING_TYPE ? View.VISIBLE : View.INVISIBLE);
        views.callTypeIcon.setContentDescription(mCallTypeHelper.getCallTypeText(firstCallType));
        views.voicemailIcon.setVisibility(firstCallType == Calls.VOICEMAIL_TYPE ? View.VISIBLE : View.GONE);
    }

    private static void setText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Call times are formatted from the 12/24-hour setting each time a row is bound, so no format
     * is kept here to reset.
     */
    public void resetTimeFormats() {
    }

    /**
     * No carrier customisation of the rows is in the build, so there is no carrier setting to read
     * again.
     */
    public void updateCustSetting() {
    }
}

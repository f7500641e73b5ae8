/*
 * Fills one call log row from a PhoneCallDetails. It sets the name or a fallback number text, the
 * first call type's icon, per-type call counts, and the call date shown in the time axis widget.
 * Colours all come from CallTypeHelper, whose values update reloads. Number text comes from
 * PhoneNumberHelper. Each view is cleared before it is refilled, so a recycled row keeps nothing
 * from its previous call.
 */
package com.huawei.carcontact.dial.calllog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.huawei.carcontact.R;
import com.huawei.carcontact.dial.widget.CallTypeIconsView;
import com.huawei.carcontact.dial.widget.CallTypeIncomingIconsView;
import com.huawei.carcontact.dial.widget.PhoneCallDetails;
import com.huawei.carcontact.dial.widget.PhoneCallDetailsViews;
import com.huawei.carcontact.dial.widget.TimeAxisWidget;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Fills the views of one call log row: name or number, call type icon and count, time.
 */
class PhoneCallDetailsHelper {
    /**
     * Text views inside the time axis widget that take the date and time colour; an id that is
     * absent or not a TextView is skipped.
     */
    private static final int[] TIME_VIEW_IDS = {R.id.ta_date, R.id.ta_time, R.id.amPm};

    private final CallTypeHelper mCallTypeHelper;
    private final PhoneNumberHelper mPhoneNumberHelper;

    PhoneCallDetailsHelper(CallTypeHelper callTypeHelper, PhoneNumberHelper phoneNumberHelper) {
        mCallTypeHelper = callTypeHelper;
        mPhoneNumberHelper = phoneNumberHelper;
    }

    /**
     * The first call type of the group picks the icon and the name colour; the count view shows how
     * many calls the group holds.
     */
    void setPhoneCallDetails(Context context, PhoneCallDetailsViews views, PhoneCallDetails details,
            String callId) {
        int[] callTypes = details.getCallTypes();
        // With no call types the colour lookup receives 0 and no icon is added to either view.
        int firstCallType = callTypes.length > 0 ? callTypes[0] : 0;

        TextView nameView = views.getNameView();
        CharSequence name = details.getName();
        // Without a name, the presentation, the voicemail flag and the formatted number decide the
        // text shown instead.
        if (TextUtils.isEmpty(name)) {
            name = mPhoneNumberHelper.getDisplayNumber(details.getNumber(), details.getPresentation(),
                    details.getFormattedNumber(), details.isVoiceMailNumber());
        }
        nameView.setText(name);
        nameView.setTextColor(mCallTypeHelper.getNameColor(firstCallType));

        CallTypeIconsView outgoingView = views.getCallTypeOutgoing();
        // Cleared first because the views are reused between rows; without it icons would pile up.
        outgoingView.clear();
        if (callTypes.length > 0) {
            outgoingView.add(firstCallType);
        }

        // One counter for the group, whose first call decides its colour.
        CallTypeIncomingIconsView countView = views.getCallTypeIncoming();
        countView.clear();
        Map<Integer, Integer> callTypeCount = new HashMap<>();
        // Call types [1, 1, 3] give the map {1=2, 3=1}; the whole map goes to the count view even
        // though only the first type's icon is added.
        for (int callType : callTypes) {
            Integer count = callTypeCount.get(callType);
            callTypeCount.put(callType, count == null ? 1 : count + 1);
        }
        if (callTypes.length > 0) {
            countView.add(firstCallType);
        }
        countView.setCallTypeCount(callTypeCount);

        TimeAxisWidget timeAxisWidget = views.getTimeAxisWidget();
        // The date is read in the device's default time zone, since getInstance uses it.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(details.getDate());
        timeAxisWidget.setCalendar(calendar);
        timeAxisWidget.setMode(TimeAxisWidget.MODE_DATETIME);
        for (int id : TIME_VIEW_IDS) {
            View timeView = timeAxisWidget.findViewById(id);
            if (timeView instanceof TextView) {
                ((TextView) timeView).setTextColor(mCallTypeHelper.getDateTimeTextColor());
            }
        }
        View content = timeAxisWidget.getContent();
        // The content may be null, and it may lack a divider; either way the colour step is
        // skipped.
        View divider = content == null ? null : content.findViewById(R.id.divider);
        if (divider != null) {
            divider.setBackgroundColor(mCallTypeHelper.getDividerColor());
        }
    }

    /**
     * Reloads the colours after a theme change.
     */
    void update(Context context) {
        mCallTypeHelper.update(context);
    }
}

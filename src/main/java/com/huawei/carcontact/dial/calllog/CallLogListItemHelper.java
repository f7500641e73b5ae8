package com.huawei.carcontact.dial.calllog;

import android.content.Context;

import com.huawei.carcontact.dial.widget.CallLogListItemViews;
import com.huawei.carcontact.dial.widget.PhoneCallDetails;

/**
 * Helper class to set the properties of a call log list item view.
 */
class CallLogListItemHelper {
    private final PhoneCallDetailsHelper mPhoneCallDetailsHelper;

    /**
     * Creates a new instance of CallLogListItemHelper.
     *
     * @param phoneCallDetailsHelper The class used to configure the details of the phone call.
     */
    CallLogListItemHelper(
            PhoneCallDetailsHelper phoneCallDetailsHelper) {
        mPhoneCallDetailsHelper = phoneCallDetailsHelper;
    }

    /**
     * Configures the call log item views.
     *
     * @param context The context to be used.
     * @param views The call log item views to configure.
     * @param details The details of the call/calls which will be used to set the various fields.
     * @param callId The call id passed on to the details helper.
     */
    void setPhoneCallDetails(Context context, CallLogListItemViews views,
                             PhoneCallDetails details, String callId) {
        // Only the details sub-views of the item are handed on, not the whole item.
        mPhoneCallDetailsHelper.setPhoneCallDetails(context, views.getPhoneCallDetailsViews(),
                details, callId);
    }

    void update(Context context) {
        // A null context is skipped, so the details helper is never refreshed with null.
        if (null != context) {
            mPhoneCallDetailsHelper.update(context);
        }
    }
}

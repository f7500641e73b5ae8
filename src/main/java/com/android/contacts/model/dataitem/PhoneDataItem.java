package com.android.contacts.model.dataitem;

import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

/**
 * A phone number row.
 */
public class PhoneDataItem extends DataItem {
    /**
     * Set by the loader on the number of the contact that was used last.
     */
    public static final String KEY_RECENT_PHONE = "is_recent_phone";

    PhoneDataItem(ContentValues values) {
        super(values);
    }

    public String getNumber() {
        return getContentValues().getAsString(Phone.NUMBER);
    }

    public String getNormalizedNumber() {
        return getContentValues().getAsString(Phone.NORMALIZED_NUMBER);
    }

    /**
     * The number as it is shown: formatted for the country of the normalized number when there is
     * one, else as it was saved.
     */
    public String getFormattedPhoneNumber() {
        final String number = getNumber();
        final String normalized = getNormalizedNumber();
        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(normalized)) {
            return number;
        }
        String formatted = PhoneNumberUtils.formatNumber(number, normalized, null);
        return TextUtils.isEmpty(formatted) ? number : formatted;
    }

    /**
     * The kind of device behind a MeeTime number (4 sound box, 5 child watch), 0 for a phone.
     */
    public int getPhoneDeviceType() {
        return getIntValue("device_type", 0);
    }

    public boolean isRecentPhone() {
        return getIntValue(KEY_RECENT_PHONE, 0) != 0;
    }

    /**
     * A MeeTime number of a sound box or a child watch, which calls over the network.
     */
    public boolean isCaasVoipNumber() {
        int deviceType = getPhoneDeviceType();
        return deviceType == 4 || deviceType == 5;
    }

    /**
     * Of those, only the watch takes video calls.
     */
    public boolean isSupportCaasVideoCall() {
        return getPhoneDeviceType() == 5;
    }
}

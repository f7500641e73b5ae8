package com.huawei.carcontact.dial.utils;

import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.MSimTelephonyManager;

import com.huawei.android.util.NoExtAPIException;
import com.huawei.carcontact.common.LogUtils;
import com.huawei.carcontact.dial.calllog.CallLogQuery;

import java.util.Arrays;

/**
 * Query helpers for the call log and the phone lookup of the contacts provider.
 */
public class QueryUtil {
    private QueryUtil() {
    }

    /**
     * Whether the device runs with more than one SIM, so call log rows carry a subscription.
     */
    public static boolean isSupportDualSim() {
        try {
            return MSimTelephonyManager.getDefault().isMultiSimEnabled();
        } catch (NoExtAPIException e) {
            LogUtils.e("QueryUtil ", "isSupportDualSim NoExtAPIException");
        }
        return false;
    }

    /**
     * Whether the columns hold the call log's subscription column.
     */
    public static boolean isContainColumn(String[] columnNames) {
        return columnNames != null && Arrays.asList(columnNames).contains(CallLogQuery.SUBSCRIPTION_NAME);
    }

    /**
     * The phone lookup of an already encoded number.
     */
    public static Uri getPhoneLookupUri(String encodedNumber) {
        return Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, encodedNumber);
    }

    /**
     * The phone lookup of an encoded address with one query parameter, e.g. sip=1 to look the
     * address up among the SIP addresses.
     */
    public static Uri getPhoneLookupUri(String encodedNumber, String parameter, String value) {
        return getPhoneLookupUri(encodedNumber).buildUpon().appendQueryParameter(parameter, value).build();
    }
}

package com.android.contacts.calllog;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.android.contacts.PhoneCallDetails;
import com.android.contacts.RoamingData;
import com.android.contacts.hwsdk.HwCustUtilsF;

/**
 * Builds, when asked, the intent that a tap on a row starts (call, call detail, HiCall, ...).
 * Rows keep one as their tag; the dial pad's search rows take the same ones (a HiCall row's too).
 */
public abstract class IntentProvider
        extends com.huawei.contacts.dialpadfeature.dialpad.util.IntentProvider {
    /**
     * The customization hook that adds extras to the call-detail intent.
     */
    protected static final HwCustIntentProviderUtil CUST_INTENT_PROVIDER =
            (HwCustIntentProviderUtil) HwCustUtilsF.createObj(HwCustIntentProviderUtil.class);

    public abstract Intent getIntent(Context context);

    /**
     * The intent that opens the detail of a call-log item: the contact's or the number's detail,
     * the HiCall device's detail for HiCall profile rows, or the third-party call's detail.
     * groupSize is the number of rows the item stands for, from details' phoneCallDetailsPosition.
     */
    public static IntentProvider getCallDetailIntentProvider(PhoneCallDetails details, Cursor cursor,
            int groupSize, boolean isHiCallProfile) {
        return new CallLogCallDetailIntentProvider(details, cursor, groupSize, isHiCallProfile);
    }

    /**
     * Hands the number's roaming data (name, normalized number, country, lookup uri, duration) to
     * the call intent, for the dialler to learn the number's home country.
     */
    public static void addRoamingDataIntent(Intent intent, RoamingData roamingData) {
        if (intent == null || roamingData == null) {
            return;
        }
        intent.putExtra("roaming_data_name", roamingData.getName());
        intent.putExtra("roaming_data_normalized_number", roamingData.getNormalizedNumber());
        intent.putExtra("roaming_data_country_iso", roamingData.getCountryIso());
        intent.putExtra("roaming_data_lookup_uri", roamingData.getLookupUri());
        intent.putExtra("roaming_data_duration", roamingData.getDuration());
    }
}

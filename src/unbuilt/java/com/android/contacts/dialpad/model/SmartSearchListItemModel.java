/*
 * Turns one row of a mixed smart-search cursor into typed row data: a yellow-page entry, a contact
 * phone entry or a call-log entry. fillDataByCursor picks the kind from column 10 and records it
 * as the result type. The matching fill method then reads that kind's column layout into a fresh
 * data object, which the presenter later fetches through the getters. Numbers pass through a
 * China-format cache shared by all instances, and call-log locations fall back to a geocoder cache
 * and then to an unknown-location label.
 */
package com.android.contacts.dialpad.model;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.android.contacts.ContactsUtils;
import com.android.contacts.compatibility.NumberLocationCache;
import com.android.contacts.compatibility.QueryUtil;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.hap.hwsearch.HwSearchCursor;
import com.android.contacts.util.CursorHelperKt;
import com.android.contacts.util.ExpirableCache;
import com.android.contacts.util.PhoneCapabilityTester;
import com.huawei.contacts.R;
import com.huawei.cspcommon.util.SmartDialType;

public class SmartSearchListItemModel implements ISmartSearchListItemModel {
    /**
     * 1 is yellow page, 2 is contact and 3 is call log; it stays 0 until a non-null cursor is
     * filled.
     */
    private int mResultType;
    /**
     * Only the object matching the result type is rebuilt on each fill; the other two keep
     * whatever an earlier fill left.
     */
    private YellowPageSmartSearchData mYellowpageData = null;
    private ContactsSmartSearchData mContactsData = null;
    private CallLogSmartSearchData mCallLogData = null;

    /**
     * Static, so every instance shares one cache from raw number to China-formatted number; the
     * first constructed instance creates it.
     */
    private static ExpirableCache<String, String> mChinaFormatNumberCache;


    public SmartSearchListItemModel() {
        if (mChinaFormatNumberCache == null) {
            mChinaFormatNumberCache = ExpirableCache.create(3000);
        }
    }

    public int getResultType() {
        return mResultType;
    }

    public void setResultType(int resultType) {
        this.mResultType = resultType;
    }

    /**
     * Column 10 is read as a string here only to choose the kind. A lookup containing
     * "com.android.contacts.app" gives 1, any other non-null value gives 2, and null gives 3. For
     * contact rows the same column is later read as the contact id. A null cursor changes nothing.
     */
    public void fillDataByCursor(Cursor cursorInfo, Context context) {
        if (null != cursorInfo) {
            String lookup = cursorInfo.getString(10);
            int callFeature = getCallsFeaturesValue(cursorInfo);

            if (null != lookup) {
                if (lookup.contains("com.android.contacts.app")) {
                    setResultType(1);
                    fillYellowPageDataByCursor(cursorInfo, callFeature);
                } else {
                    setResultType(2);
                    fillContactsDataByCursor(cursorInfo, callFeature, context);
                }
            } else {
                setResultType(3);
                fillCallLogDataByCursor(cursorInfo, callFeature, context);
            }
        }
    }

    /**
     * Returns 0 when the cursor has no Calls.FEATURES column, or when getIntSafely falls back to
     * its default of 0.
     */
    private int getCallsFeaturesValue(Cursor c) {
        int callsFeaturesValue = 0;
        int callsFeatureValueIndex = c.getColumnIndex(Calls.FEATURES);
        if (callsFeatureValueIndex >= 0) {
            callsFeaturesValue = CursorHelperKt.getIntSafely(c, callsFeatureValueIndex, 0);
        }
        return  callsFeaturesValue;
    }

    /**
     * Formats only in the China area and only for non-empty numbers; otherwise the input comes
     * back as is, null included. A cached entry is used even if expired. Only a miss calls
     * ContactsUtils.getChinaFormatNumber and stores the result.
     */
    public String getChinaFormatNumberIfPossible(String number) {
        String chinaFormatNumber = number;

        if (EmuiFeatureManager.isChinaArea() && !TextUtils.isEmpty(number)) {
            chinaFormatNumber = mChinaFormatNumberCache.getPossiblyExpired(number);
            if (chinaFormatNumber == null) {
                chinaFormatNumber = ContactsUtils.getChinaFormatNumber(number);
                mChinaFormatNumberCache.put(number, chinaFormatNumber);
            }
        }
        return chinaFormatNumber;
    }

    /**
     * The cast to HwSearchCursor needs the cursor to be of that type whenever the provider
     * supports senior search.
     */
    private void fillYellowPageDataByCursor(Cursor cursorInfo, int callFeature) {
        if(null != cursorInfo) {
            mYellowpageData = new YellowPageSmartSearchData(callFeature);
            mYellowpageData.setName(cursorInfo.getString(1));

            String number = cursorInfo.getString(2);

            mYellowpageData.setNumber(getChinaFormatNumberIfPossible(number));
            mYellowpageData.setLookup(cursorInfo.getString(10));
            if (QueryUtil.isProviderSupportHwSeniorSearch()) {
                mYellowpageData.setMatchType(((HwSearchCursor)cursorInfo).getMatchType());
            }
        }
    }

    /**
     * Needs a context, because an empty name is replaced with the missing-name string; without a
     * context no contact data is built. When a column cannot be read, phone type defaults to
     * TYPE_MOBILE, and the primary flag and recent tag default to 0.
     */
    private void fillContactsDataByCursor(Cursor cursorInfo, int callFeature, Context context) {
        if(null != cursorInfo && null != context) {
            mContactsData = new ContactsSmartSearchData(callFeature);
            String name = cursorInfo.getString(1);
            String number = cursorInfo.getString(5);

            mContactsData.setName(TextUtils.isEmpty(name) ?
                    context.getResources().getString(R.string.missing_name) : name);
            mContactsData.setNumber(getChinaFormatNumberIfPossible(number));
            mContactsData.setPhoneNumberType(
                    CursorHelperKt.getIntSafely(cursorInfo, 6, Phone.TYPE_MOBILE));
            mContactsData.setPhoneNumberCustomLabel(cursorInfo.getString(7));
            mContactsData.setPrimary(CursorHelperKt.getIntSafely(cursorInfo, 15, 0));
            mContactsData.setCompany(cursorInfo.getString(13));

            if (QueryUtil.isProviderSupportHwSeniorSearch()) {
                mContactsData.setMatchType(((HwSearchCursor) cursorInfo).getMatchType());
            }
            mContactsData.setKey(cursorInfo.getString(2));
            mContactsData.setContactId(cursorInfo.getLong(10));
            mContactsData.setLookupKey(cursorInfo.getString(11));
            mContactsData.setNormalizedNumebr(cursorInfo.getString(14));
            mContactsData.setRecentTag(CursorHelperKt.getIntSafely(cursorInfo, 16, 0));
            // Support HiCall
            mContactsData.setIsSupportHiCall(
                    CursorHelperKt.getIntSafely(cursorInfo, 9, 0) == 1);
        }
    }

    /**
     * Defaults used when a column cannot be read: presentation 1, date now, duration 0 and call
     * type 1.
     */
    public void fillCallLogDataByCursor(Cursor cursorInfo, int callFeature, Context context) {
        if(null != cursorInfo) {
            mCallLogData = new CallLogSmartSearchData(callFeature);
            mCallLogData.setName(cursorInfo.getString(8));

            String number = cursorInfo.getString(1);
            mCallLogData.setNumber(getChinaFormatNumberIfPossible(number));
            mCallLogData.setNumPresention(CursorHelperKt.getIntSafely(cursorInfo, 11, 1));
            mCallLogData.setNormalizedNumebr(cursorInfo.getString(12));
            mCallLogData.setFormattedNumber(cursorInfo.getString(9));
            mCallLogData.setDate(
                    CursorHelperKt.getLongSafely(cursorInfo, 2, System.currentTimeMillis()));
            mCallLogData.setDuration(CursorHelperKt.getLongSafely(cursorInfo, 3, 0L));
            mCallLogData.setCountryIso(cursorInfo.getString(5));

            String geoCodedLocation = cursorInfo.getString(7);
            mCallLogData.setGeoCodedLocation(getGeoCodedLocation(geoCodedLocation, number, context));

            mCallLogData.setCallType(CursorHelperKt.getIntSafely(cursorInfo, 4, 1));
            mCallLogData.setCallogId(cursorInfo.getInt(0));

            // Mark columns lie past the base layout. They are read only when the cursor is wide
            // enough to contain the mark-count column; a narrower cursor leaves the mark fields
            // unset.
            if (SmartDialType.getMarkCountColumnIndex() < cursorInfo.getColumnCount()) {
                mCallLogData.setMarkType(cursorInfo.getString(SmartDialType.getMarkTypeColumnIndex()));
                mCallLogData.setMarkContent(cursorInfo.getString(SmartDialType.getMarkContentColumnIndex()));
                int isCloud = CursorHelperKt.getIntSafely(cursorInfo, SmartDialType.getIsCloudMarkColumnIndex(), 0);
                mCallLogData.setCloudMark((isCloud == 1) ? true : false);
                mCallLogData.setMarkCount(CursorHelperKt.getIntSafely(cursorInfo,
                        SmartDialType.getMarkCountColumnIndex(), 0));
            }
        }
    }

    /**
     * When geocoding is enabled and QueryUtil.checkGeoLocation rejects the stored location for
     * this number, NumberLocationCache is asked instead, and a miss becomes an empty string. Any
     * empty result then becomes the unknown-location label if a context is given. For example, a
     * null location with geocoding off gives that label with a context, but stays null without
     * one.
     */
    public String getGeoCodedLocation(String location, String number, Context context) {
        String geoCodedLocation = location;
        if (PhoneCapabilityTester.isGeoCodeFeatureEnabled()
                && !QueryUtil.checkGeoLocation(geoCodedLocation, number)) {
            geoCodedLocation = NumberLocationCache.getLocation(number);
            if (geoCodedLocation == null) {
                geoCodedLocation = "";
            }
        }
        if (TextUtils.isEmpty(geoCodedLocation) && context != null) {
            geoCodedLocation = context.getResources().getString(R.string.numberLocationUnknownLocation2);
        }
        return geoCodedLocation;
    }

    public YellowPageSmartSearchData getYellowPageSmartSearchData() {
        return mYellowpageData;
    }

    public ContactsSmartSearchData getContactsSmartSearchData() {
        return mContactsData;
    }

    public CallLogSmartSearchData getCallLogSmartSearchData() {
        return mCallLogData;
    }
}

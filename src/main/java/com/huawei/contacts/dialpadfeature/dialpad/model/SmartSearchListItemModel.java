/*
 * Turns one row of a smart search cursor into a typed data object for the dialpad result list.
 * fillDataByCursor picks the row kind from column 10. A value containing the app package string
 * gives a yellow-page entry (type 1), any other non-null value gives a contact (type 2), and null
 * gives a call-log entry (type 3). The matching fill method then reads that kind's own column
 * layout and replaces only its own data object. Numbers pass through a static cache of
 * China-format strings shared by all instances.
 */
package com.huawei.contacts.dialpadfeature.dialpad.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.cspcommon.util.SmartDialType;
import com.huawei.contacts.dialpadfeature.dialpad.hwsearch.HwSearchCursor;
import com.android.contacts.ContactsUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.EmuiFeatureManager;
import com.huawei.contacts.dialpadfeature.dialpad.util.ExpirableCache;
import com.huawei.contacts.standardlib.NumberLocationCache;
import com.huawei.contacts.dialpadfeature.dialpad.util.PhoneCapabilityTester;
import com.huawei.contacts.dialpadfeature.dialpad.util.QueryUtil;
import com.huawei.contacts.standardlib.CursorHelperKt;

public class SmartSearchListItemModel implements ISmartSearchListItemModel {
    /**
     * Shared by every instance and created by the first constructor call; maps a raw number to its
     * China-format string.
     */
    private static ExpirableCache<String, String> sChinaFormatNumberCache = null;
    private int mResultType;
    private YellowPageSmartSearchData mYellowpageData = null;
    private ContactsSmartSearchData mContactsData = null;
    private CallLogSmartSearchData mCallLogData = null;

    public SmartSearchListItemModel() {
        if (sChinaFormatNumberCache == null) {
            sChinaFormatNumberCache = ExpirableCache.create(3000);
        }
    }

    @Override
    public int getResultType() {
        return mResultType;
    }

    public void setResultType(int resultType) {
        mResultType = resultType;
    }

    @Override
    public void fillDataByCursor(Cursor cursorInfo, Context context) {
        if (cursorInfo != null) {
            // The contact fill later reads this same column as a contact id, so what each index
            // holds depends on the row kind chosen here.
            String lookup = cursorInfo.getString(10);
            int callFeature = getCallsFeaturesValue(cursorInfo);
            if (lookup != null) {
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
     * Returns 0 when the cursor has no features column, so rows from layouts without it are
     * treated as having no feature bits.
     */
    private int getCallsFeaturesValue(Cursor cursor) {
        int callsFeatureValueIndex = cursor.getColumnIndex("features");
        int callsFeatureValue = 0;
        if (callsFeatureValueIndex >= 0) {
            callsFeatureValue = CursorHelperKt.getIntSafely(cursor, callsFeatureValueIndex, 0);
        }
        return callsFeatureValue;
    }

    /**
     * Outside the China area, or for a null or empty number, the input is returned unchanged.
     * Otherwise a cached formatted value is reused if present; if not, the number is formatted,
     * cached and returned, so a second call with the same number skips the formatting call.
     */
    public String getChinaFormatNumberIfPossible(String number) {
        if (EmuiFeatureManager.isChinaArea() && !TextUtils.isEmpty(number)) {
            String chinafmt = sChinaFormatNumberCache.getPossiblyExpired(number);
            if (chinafmt != null) {
                return chinafmt;
            }
            String chinafmt2 = ContactsUtils.getChinaFormatNumber(number);
            sChinaFormatNumberCache.put(number, chinafmt2);
            return chinafmt2;
        }
        return number;
    }

    /**
     * Reads the yellow-page layout: the name from column 1, the formatted number from column 2,
     * the lookup from column 10 and the device type from column 13, with 0 as the device type
     * default.
     */
    private void fillYellowPageDataByCursor(Cursor cursorInfo, int callFeature) {
        if (cursorInfo != null) {
            mYellowpageData = new YellowPageSmartSearchData(callFeature);
            mYellowpageData.setName(cursorInfo.getString(1));
            mYellowpageData.setNumber(getChinaFormatNumberIfPossible(cursorInfo.getString(2)));
            mYellowpageData.setLookup(cursorInfo.getString(10));
            // The match type comes only from the search cursor type, and only when the provider
            // supports that search; otherwise it is left unset.
            if (QueryUtil.isProviderSupportHwSeniorSearch() && (cursorInfo instanceof HwSearchCursor)) {
                mYellowpageData.setMatchType(((HwSearchCursor) cursorInfo).getMatchType());
            }
            int deviceType = CursorHelperKt.getIntSafely(cursorInfo, 13, 0);
            mYellowpageData.setDeviceType(deviceType);
            int index = cursorInfo.getColumnIndex("alias_name");
            // The alias is read from column 15 only when an alias column exists at a positive
            // index; an unreadable value becomes an empty string.
            if (index > 0) {
                mYellowpageData.setAliasName(CursorHelperKt.getStringSafely(cursorInfo, 15, ""));
            }
        }
    }

    private void fillContactsDataByCursor(Cursor cursorInfo, int callFeature, Context context) {
        // Both cursor and context are required, the context for the fallback name; if either is
        // null, nothing is built and the previous contact data stays in place.
        if (cursorInfo != null && context != null) {
            this.mContactsData = new ContactsSmartSearchData(callFeature);
            String name = cursorInfo.getString(1);
            String number = cursorInfo.getString(5);
            ContactsSmartSearchData contactsSmartSearchData = this.mContactsData;
            String displayName;
            // A null or empty name is shown as the missing-name string resource instead.
            if (TextUtils.isEmpty(name)) {
                displayName = context.getResources().getString(R.string.missing_name);
            } else {
                displayName = name;
            }
            contactsSmartSearchData.setName(displayName);
            this.mContactsData.setNumber(getChinaFormatNumberIfPossible(number));
            // If a column cannot be read, the type defaults to 2, and the primary flag and recent
            // tag default to 0.
            this.mContactsData.setPhoneNumberType(CursorHelperKt.getIntSafely(cursorInfo, 6, 2));
            this.mContactsData.setPhoneNumberCustomLabel(cursorInfo.getString(7));
            this.mContactsData.setPrimary(CursorHelperKt.getIntSafely(cursorInfo, 15, 0));
            this.mContactsData.setCompany(cursorInfo.getString(13));
            if (QueryUtil.isProviderSupportHwSeniorSearch() && (cursorInfo instanceof HwSearchCursor)) {
                this.mContactsData.setMatchType(((HwSearchCursor) cursorInfo).getMatchType());
            }
            this.mContactsData.setKey(cursorInfo.getString(2));
            this.mContactsData.setContactId(cursorInfo.getLong(10));
            this.mContactsData.setLookupKey(cursorInfo.getString(11));
            this.mContactsData.setNormalizedNumebr(cursorInfo.getString(14));
            this.mContactsData.setRecentTag(CursorHelperKt.getIntSafely(cursorInfo, 16, 0));
            // The flag is true only for the value 1; 0, 2 or an unreadable column give false.
            this.mContactsData.setIsSupportHiCall(CursorHelperKt.getIntSafely(cursorInfo, 9, 0) == 1);
            this.mContactsData.setOutgoingNum(
                    CursorHelperKt.getStringSafely(cursorInfo, cursorInfo.getColumnIndex("meetime_default_number"), ""));
        }
    }

    /**
     * Reads the call-log layout. Both the number formatting and the geo lookup receive the raw
     * number from column 1.
     */
    public void fillCallLogDataByCursor(Cursor cursorInfo, int callFeature, Context context) {
        if (cursorInfo != null) {
            mCallLogData = new CallLogSmartSearchData(callFeature);
            mCallLogData.setName(cursorInfo.getString(8));
            String numberStr = cursorInfo.getString(1);
            mCallLogData.setNumber(getChinaFormatNumberIfPossible(numberStr));
            mCallLogData.setNumPresention(CursorHelperKt.getIntSafely(cursorInfo, 11, 1));
            mCallLogData.setNormalizedNumebr(cursorInfo.getString(12));
            mCallLogData.setFormattedNumber(cursorInfo.getString(9));
            // Unreadable values fall back to the current time for the date, 0 for duration, and 1
            // for both call type and presentation.
            mCallLogData.setDate(CursorHelperKt.getLongSafely(cursorInfo, 2, System.currentTimeMillis()));
            mCallLogData.setDuration(CursorHelperKt.getLongSafely(cursorInfo, 3, 0L));
            mCallLogData.setCountryIso(cursorInfo.getString(5));
            mCallLogData.setGeoCodedLocation(getGeoCodedLocation(cursorInfo.getString(7), numberStr, context));
            mCallLogData.setCallType(CursorHelperKt.getIntSafely(cursorInfo, 4, 1));
            mCallLogData.setCallogId(cursorInfo.getInt(0));
            // Mark columns are read only when the cursor has enough columns to include the mark
            // count column, so shorter layouts leave the mark fields at their defaults.
            if (SmartDialType.getMarkCountColumnIndex() < cursorInfo.getColumnCount()) {
                mCallLogData.setMarkType(cursorInfo.getString(SmartDialType.getMarkTypeColumnIndex()));
                mCallLogData.setMarkContent(cursorInfo.getString(SmartDialType.getMarkContentColumnIndex()));
                boolean isCloudMark = true;
                // Cloud mark is true only for the value 1; any other value, or an unreadable
                // column, gives false.
                if (CursorHelperKt.getIntSafely(cursorInfo, SmartDialType.getIsCloudMarkColumnIndex(), 0) != 1) {
                    isCloudMark = false;
                }
                mCallLogData.setCloudMark(isCloudMark);
                mCallLogData.setMarkCount(CursorHelperKt.getIntSafely(cursorInfo, SmartDialType.getMarkCountColumnIndex(), 0));
            }
            // Tests bit 24 alone: 16777217 has it set, giving device type 15 with an alias from
            // column 14, while 8388608 does not and leaves the defaults.
            if ((callFeature & 16777216) == 16777216) {
                mCallLogData.setDeviceType(15);
                String aliasName = cursorInfo.getString(14);
                mCallLogData.setAliasName(aliasName);
            }
            mCallLogData
                    .setOutgoingNum(CursorHelperKt.getStringSafely(cursorInfo, cursorInfo.getColumnIndex("meetime_default_number"), ""));
        }
    }

    /**
     * Keeps the given location unless the geo-code feature is enabled and the location fails the
     * check for this number; in that case it asks the location cache and treats a null result as
     * empty. An empty result becomes the unknown-location string when a context exists. With a
     * null context, a null location that skipped the lookup is returned as null.
     */
    public String getGeoCodedLocation(String location, String number, Context context) {
        String geoCodedLocation = location;
        if (PhoneCapabilityTester.isGeoCodeFeatureEnabled() && !QueryUtil.checkGeoLocation(geoCodedLocation, number)) {
            geoCodedLocation = NumberLocationCache.getLocation(number);
            if (geoCodedLocation == null) {
                geoCodedLocation = "";
            }
        }
        if (TextUtils.isEmpty(geoCodedLocation) && context != null) {
            return context.getResources().getString(R.string.numberLocationUnknownLocation2);
        }
        return geoCodedLocation;
    }

    /**
     * Each getter returns null unless the matching fill has run, so callers should check
     * getResultType before calling them.
     */
    @Override
    public YellowPageSmartSearchData getYellowPageSmartSearchData() {
        return mYellowpageData;
    }

    @Override
    public ContactsSmartSearchData getContactsSmartSearchData() {
        return mContactsData;
    }

    @Override
    public CallLogSmartSearchData getCallLogSmartSearchData() {
        return mCallLogData;
    }
}

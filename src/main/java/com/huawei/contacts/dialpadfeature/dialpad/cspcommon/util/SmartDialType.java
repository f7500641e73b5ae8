/*
 * Builds column projections for smart dial queries over call log, contact data and yellow page
 * rows, and holds the column positions of the mark fields. Each projection getter returns a new
 * array, so changing the result leaves the shared constants untouched. The yellow page and
 * contacts getters add columns only when a context feature check passes. The mark position getters
 * and setters share static state, so a set call changes what every later get returns.
 */
package com.huawei.contacts.dialpadfeature.dialpad.cspcommon.util;

import android.content.Context;

import com.android.contacts.hap.numberidentity.NumberIdentityConstant;
import com.huawei.contacts.dialpadfeature.dialpad.util.EmuiFeatureManager;
import com.huawei.contacts.standardlib.manager.ProviderCompatibilityManager;
import com.huawei.contacts.standardlib.pinyin.CharSortUtils;

public class SmartDialType extends CharSortUtils {
    private static final String[] CALL_LOG_PROJECTION = new String[]{"_id", "number", "date", "duration", "type", "countryiso", "voicemail_uri", "geocoded_location", "name", "formatted_number", "lookup_uri", "presentation", "normalized_number", "features"};
    private static final String[] SMART_DIAL_SEARCH_PROJECTION = new String[]{"_id", "display_name", "sort_key", "photo_id", "photo_uri", "data1", "data2", "data3", "data10", "data11", "contact_id", "lookup", "times_contacted", "company", "data4", "is_primary", "data13"};
    /**
     * NULL aliases such as "NULL AS sort_key" fill columns that yellow page rows lack, keeping
     * their names in line with the contact projection. contact_id is built in SQL by joining the
     * yellow page URI, "/", and ypid.
     */
    private static final String[] SMART_DIAL_YELLOWPAGE_PROJECTION = new String[]{"_ID", "name", "number", "photouri", "photo", "NULL AS sort_key", "dial_map", "NULL AS data2", "NULL AS data3", "NULL AS data4", "'" + NumberIdentityConstant.YELLOW_PAGE_URI + "/'||ypid AS contact_id", "NULL AS dialer_map", "NULL AS times_contacted"};
    /**
     * The default mark positions are 12 to 15. They are static and mutable, so they hold until a
     * setter replaces them.
     */
    private static int sIsCloudMark = 14;
    private static int sMarkContent = 13;
    private static int sMarkCount = 15;
    private static int sMarkType = 12;

    public static String[] getSmartDialYellowpageProjection(Context context) {
        String[] retval;
        // Without the emergency call feature, the result is a copy of the 13 base columns.
        if (!EmuiFeatureManager.isSupportMeetimeEmergencyCallFeature(context)) {
            return SMART_DIAL_YELLOWPAGE_PROJECTION.clone();
        }
        retval = new String[(SMART_DIAL_YELLOWPAGE_PROJECTION.length + 3)];
        System.arraycopy(SMART_DIAL_YELLOWPAGE_PROJECTION, 0, retval, 0, SMART_DIAL_YELLOWPAGE_PROJECTION.length);
        // columnCount tracks the next free slot. With 13 base columns, device_type goes to 13,
        // match_pattern to 14 and alias_name to 15, for 16 columns in all.
        int columnCount = SMART_DIAL_YELLOWPAGE_PROJECTION.length + 1;
        retval[SMART_DIAL_YELLOWPAGE_PROJECTION.length] = "device_type";
        int columnCount2 = columnCount + 1;
        retval[columnCount] = "match_pattern";
        columnCount = columnCount2 + 1;
        retval[columnCount2] = "alias_name";
        return retval;
    }

    public static String[] getCallLogProjection() {
        return CALL_LOG_PROJECTION.clone();
    }

    public static String[] getContactsProjection(Context context) {
        String[] fromKey = SMART_DIAL_SEARCH_PROJECTION;
        int length = fromKey.length;
        // The feature is checked once, and the result is recorded only in the array length.
        if (ProviderCompatibilityManager.isMeetimeSupportMultiNumberMultiAccount(context)) {
            length++;
        }
        String[] retval = new String[length];
        System.arraycopy(fromKey, 0, retval, 0, fromKey.length);
        // A length of 18 instead of 17 means the extra slot was reserved, so
        // meetime_default_number fills position 17.
        if (retval.length == fromKey.length + 1) {
            retval[retval.length - 1] = "meetime_default_number";
        }
        return retval;
    }

    public static int getMarkTypeColumnIndex() {
        return sMarkType;
    }

    public static int getMarkContentColumnIndex() {
        return sMarkContent;
    }

    public static int getIsCloudMarkColumnIndex() {
        return sIsCloudMark;
    }

    public static int getMarkCountColumnIndex() {
        return sMarkCount;
    }

    public static void setMarkTypeColumnIndex(int markTypeColumnIndex) {
        sMarkType = markTypeColumnIndex;
    }

    public static void setMarkContentColumnIndex(int markContentColumnIndex) {
        sMarkContent = markContentColumnIndex;
    }

    public static void setIsCloudMarkColumnIndex(int isCloudMarkColumnIndex) {
        sIsCloudMark = isCloudMarkColumnIndex;
    }

    public static void setMarkCountColumnIndex(int markCountColumnIndex) {
        sMarkCount = markCountColumnIndex;
    }
}

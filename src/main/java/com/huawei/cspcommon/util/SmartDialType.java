/*
 * Holds fixed column projections for smart-dial lookups on yellow pages, the call log and
 * contacts, and hands each caller its own copy so the shared arrays stay unchanged. It also keeps
 * four static column indices for mark fields, which any caller can read and reset.
 */
package com.huawei.cspcommon.util;

import com.android.contacts.hap.numberidentity.NumberIdentityConstant;
import com.huawei.contacts.standardlib.pinyin.CharSortUtils;

public class SmartDialType extends CharSortUtils {

    /**
     * The NULL AS entries produce null columns under those names, and contact_id is built in SQL
     * by joining the yellow page URI, a slash and the ypid value.
     */
    private static final String [] SMART_DIAL_YELLOWPAGE_PROJECTION = new String [] {
        "",
        "name",
        "number",
        "photouri",
        "photo",
        "NULL AS sort_key",
        "dial_map",
        "NULL AS data2",
        "NULL AS data3",
        "NULL AS data4",
        "'" + NumberIdentityConstant.YELLOW_PAGE_URI + "/'||ypid AS contact_id",
        "NULL AS dialer_map",
        "NULL AS times_contacted" };



    private static final String [] CALL_LOG_PROJECTION = new String [] {
        "",
        "number",
        "date",
        "duration",
        "type",
        "countryiso",
        "voicemail_uri",
        "geocoded_location",
        "name",
        "formatted_number",
        "lookup_uri",
        "presentation",
        "normalized_number",
        "features"
    };


    private static final String [] SMART_DIAL_SEARCH_PROJECTION = new String [] {
        "",
        "display_name",
        "sort_key",
        "photo_id",
        "photo_uri",
        "data1",
        "data2",
        "data3",
        "data10",
        "data11",
        "contact_id",
        "lookup",
        "times_contacted",
        "company",
        "data4",
        "is_primary",
        "data13"
    };

    /**
     * Returns a clone, so a caller that edits the returned array leaves the constant untouched for
     * later calls.
     */
    public static String [] getSmartDialYellowpageProjection(){
        return SMART_DIAL_YELLOWPAGE_PROJECTION.clone();
    }

    public static String [] getCallLogProjection(){
        return CALL_LOG_PROJECTION.clone();
    }

    /**
     * Copies every entry with System.arraycopy into a new array of the same length, with the same
     * effect as the clone used by the other getters.
     */
    public static String [] getContactsProjection() {
        final int projectionSize = SMART_DIAL_SEARCH_PROJECTION.length;
        final String [] result = new String [projectionSize];
        System.arraycopy(SMART_DIAL_SEARCH_PROJECTION, 0, result, 0, projectionSize);
        return result;
    }

    /**
     * These indices default to 12 through 15 and are shared static state. The setters below change
     * what every later getter call returns, with no range check.
     */
    private static int sMarkType = 12;
    private static int sMarkContent = 13;
    private static int sIsCloudMark = 14;
    private static int sMarkCount = 15;

    public static int getMarkTypeColumnIndex(){
        return sMarkType;
    }

    public static int getMarkContentColumnIndex(){
        return sMarkContent;
    }

    public static int getIsCloudMarkColumnIndex(){
        return sIsCloudMark;
    }

    public static int getMarkCountColumnIndex(){
        return sMarkCount;
    }

    public static void setMarkTypeColumnIndex(int index){
        sMarkType = index;
    }

    public static void setMarkContentColumnIndex(int index){
        sMarkContent = index;
    }

    public static void setIsCloudMarkColumnIndex(int index){
        sIsCloudMark = index;
    }

    public static void setMarkCountColumnIndex(int index){
        sMarkCount = index;
    }

}

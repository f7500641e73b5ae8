/*
 * Returns fixed integer format codes for hour, year and month-day formatting; each getter returns
 * the same local constant and keeps no state.
 */
package com.huawei.carcontact.common;

/**
 * date util
 */
public class DateUtil {
    public static int getHourTimeFormat() {
        int DATE_FORMAT_TIME = 2689;
        return DATE_FORMAT_TIME;
    }

    public static int getYearTimeFormat() {
        int DATE_FORMAT_YYYYMMDD = 231940;
        return DATE_FORMAT_YYYYMMDD;
    }

    public static int getMonthDateFormat() {
        int DATE_FORMAT_DD = 231936;
        return DATE_FORMAT_DD;
    }
}

package com.android.contacts.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of contact events as the user reads them, and the formats of call times.
 */
public final class DateUtils {
    private static final String EVENT_DATE_PATTERN = "yyyy-MM-dd";

    private DateUtils() {
    }

    /**
     * An event date as saved ("1990-05-17") in the user's date format; text that is no such date
     * is returned as it is.
     */
    public static String formatDate(Context context, String date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat parser = new SimpleDateFormat(EVENT_DATE_PATTERN, Locale.US);
        parser.setLenient(false);
        try {
            Date parsed = parser.parse(date);
            return DateFormat.getLongDateFormat(context).format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * The format of a call time of today: the hour and minute only.
     */
    public static int getHourTimeFormat() {
        return android.text.format.DateUtils.FORMAT_SHOW_TIME;
    }

    /**
     * The format of a call time of another year: the full date.
     */
    public static int getYearTimeFormat() {
        return android.text.format.DateUtils.FORMAT_SHOW_DATE | android.text.format.DateUtils.FORMAT_SHOW_YEAR
                | android.text.format.DateUtils.FORMAT_NUMERIC_DATE;
    }

    /**
     * The format of a call time of this year: the month and day.
     */
    public static int getMonthDateFormat() {
        return android.text.format.DateUtils.FORMAT_SHOW_DATE | android.text.format.DateUtils.FORMAT_NO_YEAR
                | android.text.format.DateUtils.FORMAT_NUMERIC_DATE;
    }
}

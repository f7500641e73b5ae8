package com.android.contacts.util;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.icu.util.ChineseCalendar;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.huawei.contacts.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Birthdays and other events of contacts: saved as a solar date ("1990-05-17", or "--05-17"
 * without a year); a lunar birthday is kept on the day of the Chinese calendar that the saved date
 * falls on.
 */
public final class LunarUtils {
    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String PHONE_ACCOUNT_TYPE = "com.android.huawei.phone";
    private static final int MAX_LUNAR_YEARS = 2;

    private static long sToday = System.currentTimeMillis();

    private LunarUtils() {
    }

    /**
     * Lunar birthdays are kept by the phone's own contacts only.
     */
    public static boolean supportLunarAccount(String accountType, Context context) {
        return TextUtils.isEmpty(accountType) || PHONE_ACCOUNT_TYPE.equals(accountType);
    }

    /**
     * Whether the date was saved without its year ("--05-17").
     */
    public static boolean hasYear(Context context, String date) {
        return date != null && date.startsWith("--");
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static boolean checkTimeValidity(boolean isLunar, String date) {
        return parse(date) != null;
    }

    /**
     * Takes the present moment as the day the next birthdays are counted from.
     */
    public static void initYearAndWeek(Context context) {
        sToday = System.currentTimeMillis();
    }

    /**
     * The start of the next day (today included) that is the event's month and day; 0 when the
     * date is none.
     */
    public static long getNextSolarBirthday(String date, boolean isIncludeToday) {
        Calendar born = toCalendar(date);
        if (born == null) {
            return 0;
        }
        Calendar today = startOfDay(isIncludeToday ? sToday : sToday + android.text.format.DateUtils.DAY_IN_MILLIS);
        Calendar next = (Calendar) today.clone();
        next.set(Calendar.MONTH, born.get(Calendar.MONTH));
        next.set(Calendar.DAY_OF_MONTH, Math.min(born.get(Calendar.DAY_OF_MONTH),
                next.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (next.before(today)) {
            next.add(Calendar.YEAR, 1);
        }
        return next.getTimeInMillis();
    }

    /**
     * The start of the next day (today included) that has the lunar month and day of the saved
     * date; 0 when the date is none.
     */
    public static long getNextLunarBirthday(String solarDate) {
        Calendar born = toCalendar(solarDate);
        if (born == null) {
            return 0;
        }
        ChineseCalendar bornLunar = new ChineseCalendar(born.getTime());
        int month = bornLunar.get(ChineseCalendar.MONTH);
        int day = bornLunar.get(ChineseCalendar.DAY_OF_MONTH);
        Calendar today = startOfDay(sToday);
        ChineseCalendar candidate = new ChineseCalendar(today.getTime());
        for (int i = 0; i <= MAX_LUNAR_YEARS; i++) {
            candidate.set(ChineseCalendar.MONTH, month);
            candidate.set(ChineseCalendar.IS_LEAP_MONTH, 0);
            candidate.set(ChineseCalendar.DAY_OF_MONTH, Math.min(day,
                    candidate.getActualMaximum(ChineseCalendar.DAY_OF_MONTH)));
            Calendar solar = startOfDay(candidate.getTimeInMillis());
            if (!solar.before(today)) {
                return solar.getTimeInMillis();
            }
            candidate.add(ChineseCalendar.EXTENDED_YEAR, 1);
        }
        return 0;
    }

    /**
     * The lunar month and day of a saved date as the row shows it, e.g. "Lunar 4/23".
     */
    public static String titleSolarToLunar(Context context, String solarDate) {
        Calendar born = toCalendar(solarDate);
        if (born == null) {
            return solarDate;
        }
        ChineseCalendar lunar = new ChineseCalendar(born.getTime());
        return context.getString(R.string.lunar_birthday_format, lunar.get(ChineseCalendar.MONTH) + 1,
                lunar.get(ChineseCalendar.DAY_OF_MONTH));
    }

    /**
     * Opens the calendar on the given day.
     */
    public static Intent getEventIntent(long millis) {
        Uri uri = ContentUris.withAppendedId(CalendarContract.CONTENT_URI.buildUpon().appendPath("time").build(),
                millis);
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    private static Date parse(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.US);
        format.setLenient(false);
        try {
            return format.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    private static Calendar toCalendar(String date) {
        Date parsed = parse(date);
        if (parsed == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parsed);
        return calendar;
    }

    private static Calendar startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}

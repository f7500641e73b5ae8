/*
 * Turns a call timestamp in epoch milliseconds into a short label relative to the current time.
 * getCallDate checks cases in order. First comes a just-now string for a gap of up to one minute
 * either way, then a plural minutes-ago string for calls up to an hour in the past. After that,
 * calendar fields pick a full date with year, a time only, the yesterday string, or a
 * month-and-date form. In 24-hour mode those absolute forms use Android DateUtils flags; otherwise
 * they go through CommonUtilMethods.convertTimeToBeDetailer.
 */
package com.huawei.contact.util

import android.content.Context
import android.text.format.DateFormat
import com.android.contacts.hap.CommonUtilMethods
import com.android.contacts.util.DateUtils
import com.huawei.contacts.R
import java.util.Calendar
import java.util.Date

class ItemDataUtils {
    companion object {
        /**
         * Number of milliseconds for <b>one</b> minute
         */
        val DATE_IN_ONE_MINUTE = 60 * 1000
        val DATE_IN_ONE_HOUR = 60 * 60 * 1000
        val MIN_IN_SEC = 60
        val SEC_IN_MS = 1000

        fun getCallDate(date: Long, context: Context): String {
            val calendar = Calendar.getInstance()
            val nowTime = calendar.timeInMillis
            val difInMillis = nowTime - date
            // less than 1 minute
            if (Math.abs(difInMillis) <= DATE_IN_ONE_MINUTE) {
                return context.resources.getString(R.string.call_log_date_in_one_minute)
            } else if (DATE_IN_ONE_HOUR >= difInMillis && 1L <= difInMillis) {
                // Integer division truncates, so a call 150,000 ms ago gives 150000 / 60000 = 2
                // minutes. The one-minute branch above guarantees at least 1 here, and the
                // one-hour bound keeps toInt in range.
                val minuteCount = difInMillis.toInt() / (MIN_IN_SEC * SEC_IN_MS)
                val pluralString = context.resources.getQuantityText(R.plurals.call_log_date_in_one_hour, minuteCount)
                return String.format(pluralString.toString(), minuteCount)
            } else {
                // This branch is reached for calls more than an hour ago and for timestamps more
                // than a minute in the future, so the label comes from calendar fields rather than
                // elapsed time.
                val FLAG_HOUR_TIME = DateUtils.getHourTimeFormat()
                val FLAG_MONTHDATE_TIME = DateUtils.getMonthDateFormat()
                val FLAG_YEAR_TIME = DateUtils.getYearTimeFormat()
                val nowDate = calendar.get(Calendar.DATE)
                val nowMonth = calendar.get(Calendar.MONTH)
                val nowYear = calendar.get(Calendar.YEAR)
                val dateTemp = Date(date)
                val dateTemp_date = dateTemp.date
                val dateTemp_month = dateTemp.month
                // Date.year counts from 1900, so adding 1900 makes it comparable with
                // Calendar.YEAR.
                val dateTemp_year = dateTemp.year + 1900
                val is24HourClock = DateFormat.is24HourFormat(context)
                // A different calendar year always gets the format that includes the year.
                if (nowYear != dateTemp_year) {
                    return if (is24HourClock) {
                        android.text.format.DateUtils.formatDateTime(context, date, FLAG_YEAR_TIME)
                    } else {
                        CommonUtilMethods.convertTimeToBeDetailer(context, date)
                    }
                } else if (nowDate - dateTemp_date == 0 && nowMonth == dateTemp_month) {
                    return if (is24HourClock) {
                        android.text.format.DateUtils.formatDateTime(context, date, FLAG_HOUR_TIME)
                    } else {
                        CommonUtilMethods.convertTimeToBeDetailer(context, date)
                    }
                } else if (nowDate - dateTemp_date == 1 && nowMonth == dateTemp_month) {
                    // This is reached only when the day of month differs by exactly 1 within the
                    // same month and year.
                    return context.resources.getString(R.string.str_yesterday)
                } else {
                    return if (is24HourClock) {
                        android.text.format.DateUtils.formatDateTime(context, date, FLAG_MONTHDATE_TIME)
                    } else {
                        CommonUtilMethods.convertTimeToBeDetailer(context, date)
                    }
                }
            }
        }
    }
}

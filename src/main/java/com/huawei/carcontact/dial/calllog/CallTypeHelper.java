/*
 * Supplies name, date and divider colors for call log rows, loaded from light or dark resources
 * according to the mode HiCarThemeManager reports. The constructor loads the colors once,
 * update(Context) reloads them for the current mode, and the getters return the cached values.
 * After a theme change, update must run before the getters reflect it.
 */
package com.huawei.carcontact.dial.calllog;

import android.content.Context;

import com.huawei.carcontact.R;
import com.huawei.carcontact.dial.utils.HiCarThemeManager;

/**
 * Helper class that provides the colors associated with call types.
 */
class CallTypeHelper {
    private int mNormalColor;
    private int mNewMissedColor;
    private int mNewVoiceMailColor;
    private int mDateTimeColor;
    private int mDividerColor;

    /**
     * Constructor for the CallTypeHelper object. Loads the colors for the current theme.
     *
     * @param context The current context.
     */
    CallTypeHelper(Context context) {
        boolean isDarkMode = HiCarThemeManager.getManager().isDarkMode();
        update(context, isDarkMode);
    }
    /**
     * Returns the color to use for the name for a call type.
     *
     * @param callType The type of call.
     */
    int getNameColor(int callType) {
        // Types 3 and 5 get the missed call color, type 4 the voicemail color, and 1, 2 and any
        // other value the normal color; e.g. getNameColor(5) returns the missed color.
        switch (callType) {
            case 1:
                return mNormalColor;
            case 2:
                return mNormalColor;
            case 3:
            case 5:
                return mNewMissedColor;
            case 4:
                return mNewVoiceMailColor;
            default:
                return mNormalColor;
        }
    }

    /**
     * A null context leaves the current colors unchanged; otherwise the dark mode flag is read
     * again, so the colors follow the theme in force now.
     */
    void update(Context context) {
        if (null != context) {
            boolean isDarkMode = HiCarThemeManager.getManager().isDarkMode();
            update(context, isDarkMode);
        }
    }

    /**
     * All five colors are set together from one mode, so after any call the getters never mix
     * light and dark values.
     */
    private void update(Context context, boolean isDarkMode) {
        if (isDarkMode) {
            mNewMissedColor = context.getColor(R.color.hi_car_call_log_missed_call_highlight_color_dark);
            mNewVoiceMailColor = context.getColor(R.color.hi_car_call_log_voicemail_highlight_color_dark);
            mNormalColor = context.getColor(R.color.hi_car_call_log_normal_color_dark);
            mDateTimeColor = context.getColor(R.color.hi_car_call_log_datetime_text_color_dark);
            mDividerColor = context.getColor(R.color.hi_car_listview_item_between_color_dark);
        } else {
            mNewMissedColor = context.getColor(R.color.hi_car_call_log_missed_call_highlight_color_light);
            mNewVoiceMailColor = context.getColor(R.color.hi_car_call_log_voicemail_highlight_color_light);
            mNormalColor = context.getColor(R.color.hi_car_call_log_normal_color_light);
            mDateTimeColor = context.getColor(R.color.hi_car_call_log_datetime_text_color_light);
            mDividerColor = context.getColor(R.color.hi_car_listview_item_between_color_light);
        }
    }

    int getDateTimeTextColor() {
        return mDateTimeColor;
    }

    int getDividerColor() {
        return mDividerColor;
    }
}

/*
 * Keeps one shared set of sizes and colours for drawing call counters. The text size and spacing
 * come from dimension resources once, and the view height is derived from that text size's font
 * metrics. The three colours are read for the current light or dark theme. get creates the
 * instance on its first call and returns it afterwards, release drops it so the next get rebuilds
 * everything, and update reloads only the colours.
 */
package com.huawei.carcontact.dial.widget;

import android.content.Context;
import android.graphics.Paint;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.huawei.carcontact.R;
import com.huawei.carcontact.dial.utils.HiCarThemeManager;

/**
 * Text size, spacing and theme colours of the call counters drawn by
 * {@link CallTypeIncomingIconsView}.
 */
public class IncomingIconsResource {
    private static IncomingIconsResource sInstance;

    private final float mTextSize;
    private final int mSpace;
    private final int mViewHeight;
    private int mNormalColor;
    private int mMissedColor;
    private int mCloudMissedColor;

    private IncomingIconsResource(@NonNull Context context) {
        mTextSize = context.getResources().getDimension(R.dimen.hi_car_text_list_item_title);
        mSpace = context.getResources().getDimensionPixelSize(R.dimen.hi_car_call_log_count_space);
        Paint paint = new Paint();
        paint.setTextSize(mTextSize);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The height covers the font's full top-to-bottom extent, rounded up so no glyph is
        // clipped; for example, a top of -30.2 and a bottom of 8.1 give ceil(38.3) = 39.
        mViewHeight = (int) Math.ceil(metrics.bottom - metrics.top);
        update(context);
    }

    @UiThread
    public static IncomingIconsResource get(Context context) {
        // Only the first call's context is used; later calls return the existing instance whatever
        // context they pass, until release clears it.
        if (sInstance == null) {
            sInstance = new IncomingIconsResource(context);
        }
        return sInstance;
    }

    @UiThread
    public static void release() {
        sInstance = null;
    }

    /**
     * Reloads the counter colours for the current theme.
     */
    public void update(@NonNull Context context) {
        if (HiCarThemeManager.getManager().isDarkMode()) {
            mNormalColor = context.getColor(R.color.hi_car_call_log_normal_call_count_color_dark);
            mMissedColor = context.getColor(R.color.hi_car_call_log_missed_call_count_dark);
            mCloudMissedColor = context.getColor(R.color.hi_car_call_log_cloudmissed_call_count_dark);
        } else {
            mNormalColor = context.getColor(R.color.hi_car_call_log_normal_call_count_color_light);
            mMissedColor = context.getColor(R.color.hi_car_call_log_missed_call_count_light);
            mCloudMissedColor = context.getColor(R.color.hi_car_call_log_cloudmissed_call_count_light);
        }
    }

    float getTextSize() {
        return mTextSize;
    }

    int getSpace() {
        return mSpace;
    }

    int getViewHeight() {
        return mViewHeight;
    }

    /**
     * Missed and rejected counts stand out from the counts of answered and outgoing calls.
     */
    int getColor(int callType) {
        // Types 3 and 5 share the missed colour, 303 gets its own colour, and every other type,
        // unknown ones included, falls back to the normal colour.
        switch (callType) {
            case 3:
            case 5:
                return mMissedColor;
            case 303:
                return mCloudMissedColor;
            default:
                return mNormalColor;
        }
    }
}

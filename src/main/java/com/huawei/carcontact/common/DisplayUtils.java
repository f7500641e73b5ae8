/*
 * Finds the car-casting display from a system property and caches it in a static field. From that
 * display it derives a display context, the real screen metrics and a dial-pad width.
 * getCarModeContext, getDisplayMetrics and, through the metrics, setDialPadMarginEnd all go
 * through getCarDisplay. resetCarDisplay drops the cache so the next lookup reads the property
 * again.
 */
package com.huawei.carcontact.common;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.android.os.SystemPropertiesEx;

import java.util.Optional;

/**
 * display util
 */
public class DisplayUtils {
    /**
     * System property holding the casting display id; FIELD_PC_DISPLAY_ID_DEFAULT_VALUE is
     * returned when the property is unset.
     */
    private static final String FIELD_PC_DISPLAY_ID = "hw.pc.casting.displayid";
    /**
     * Dial-pad width as a fraction of screen width: at most 820/1920 ≈ 0.4271 and at least
     * 720/1920 = 0.375.
     */
    private static final float DIAL_PAD_RATE_MAX_WIDTH = 820 / 1920.0f;
    private static final float DIAL_PAD_RATE_MIN_WIDTH = 720 / 1920.0f;
    /**
     * Screen width at which the dial pad gets the maximum rate; narrower screens lower the rate.
     */
    private static final int MAX_WINDOW_WIDTH = 1728;
    private static final int FIELD_PC_DISPLAY_ID_DEFAULT_VALUE = -1;
    private static final float FLOAT_TO_INT_ROUND_UP_VALUE = 0.5f;
    /**
     * Rate drop per pixel below MAX_WINDOW_WIDTH: (0.4271 - 0.375) / 960 ≈ 0.0000543, so the
     * minimum is reached 960 pixels lower, at width 768.
     */
    private static final float DIAL_PAD_WIDTH_INTERVAL = (DIAL_PAD_RATE_MAX_WIDTH
            - DIAL_PAD_RATE_MIN_WIDTH) / 960;
    private static final String TAG = DisplayUtils.class.getSimpleName() + " ";
    /**
     * Cached display, set only after a successful lookup and cleared by resetCarDisplay.
     */
    private static Display sCarDisplay = null;
    private static boolean sIsLand = false;

    /**
     * get car display
     *
     * @param context context
     * @return car display
     */
    public static Optional<Display> getCarDisplay(Context context) {
        if (context == null) {
            LogUtils.w(TAG, "getPCDisplay context == null");
            return Optional.empty();
        }
        if (sCarDisplay != null) {
            LogUtils.i(TAG, "getPCDisplay mPCDisplay = " + sCarDisplay);
            return Optional.of(sCarDisplay);
        }
        Object object = context.getSystemService(Context.DISPLAY_SERVICE);
        DisplayManager displayManager = null;
        if (object instanceof DisplayManager) {
            displayManager = (DisplayManager) object;
        }
        if (displayManager == null) {
            LogUtils.w(TAG, "DisplayManager is null");
            return Optional.empty();
        }
        Display display = null;
        int id = SystemPropertiesEx.getInt(FIELD_PC_DISPLAY_ID,
                FIELD_PC_DISPLAY_ID_DEFAULT_VALUE);
        LogUtils.i(TAG, "pc displayid get:" + id);
        // Both -1 (property unset) and 0, the platform's default display id, mean there is no
        // casting display, so null reaches an empty Optional and nothing is cached.
        if (id != FIELD_PC_DISPLAY_ID_DEFAULT_VALUE && id != 0) {
            display = displayManager.getDisplay(id);
        }
        if (display != null) {
            sCarDisplay = display;
            LogUtils.i(TAG, "getPCDisplay display = " + display);
        }
        return Optional.ofNullable(display);
    }

    /**
     * reset car display
     */
    public static void resetCarDisplay() {
        sCarDisplay = null;
    }

    /**
     * get car mode context
     *
     * @param context context
     * @return car mode context
     */
    public static Optional<Context> getCarModeContext(Context context) {
        if (context == null) {
            return Optional.empty();
        }
        Optional<Display> carDisplay = getCarDisplay(context);
        if (carDisplay.isPresent()) {
            // The new context is bound to the casting display, so its resources match that display
            // rather than the phone screen.
            return Optional.ofNullable(context.createDisplayContext(carDisplay.get()));
        }
        return Optional.empty();
    }

    /**
     * get car screen display metrics
     *
     * @param context context
     * @return car screen display metrics
     */
    public static Optional<DisplayMetrics> getDisplayMetrics(Context context) {
        if (context == null) {
            LogUtils.w(TAG, "getDisplayMetrics context is null.");
            return Optional.empty();
        }
        Optional<Display> display = getCarDisplay(context);
        if (!display.isPresent()) {
            LogUtils.w(TAG, "getDisplayMetrics display is null");
            return Optional.empty();
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Real metrics give the full display size rather than the application window area.
        display.get().getRealMetrics(displayMetrics);
        return Optional.of(displayMetrics);
    }

    /**
     * set width for container
     *
     * @param context   context
     * @param container container
     */
    public static void setDialPadMarginEnd(Context context, View container) {
        if (context == null || container == null) {
            LogUtils.w(TAG, "setDialPadMarginEnd container or context is null.");
            return;
        }
        Optional<DisplayMetrics> displayMetricsOptional = DisplayUtils.getDisplayMetrics(context);
        if (!displayMetricsOptional.isPresent()) {
            LogUtils.w(TAG, "setDialPadMarginEnd displayMetrics is null.");
            return;
        }
        int screenWidth = displayMetricsOptional.get().widthPixels;
        // Worked widths: screenWidth 1728 gives the maximum rate, 738 pixels. 768 gives the
        // minimum 0.375, 288 pixels. 1920 gives a rate above the maximum, which is clamped, so 820
        // pixels.
        float realRate = DIAL_PAD_RATE_MAX_WIDTH - DIAL_PAD_WIDTH_INTERVAL
                * (MAX_WINDOW_WIDTH - screenWidth);
        if (realRate > DIAL_PAD_RATE_MAX_WIDTH) {
            realRate = DIAL_PAD_RATE_MAX_WIDTH;
        }
        if (realRate < DIAL_PAD_RATE_MIN_WIDTH) {
            realRate = DIAL_PAD_RATE_MIN_WIDTH;
        }
        // Adding 0.5 before the int cast rounds the non-negative product to the nearest pixel; the
        // result is applied as the view width.
        int endMargin = (int) (screenWidth * realRate + FLOAT_TO_INT_ROUND_UP_VALUE);
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.width = endMargin;
        container.setLayoutParams(layoutParams);
    }

    /**
     * set car screen direction
     *
     * @param isLand isLand
     */
    public static void setIsLand(boolean isLand) {
        DisplayUtils.sIsLand = isLand;
    }

    /**
     * is car screen direction of land
     *
     * @return is land direction
     */
    public static boolean isLand() {
        return sIsLand;
    }
}

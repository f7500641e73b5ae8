package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * Keeps the dial pad's sizes when the user enlarges the display size: SRC_DPI is the screen's own
 * density, the real one is the density the display size setting gives. Sizes are scaled back to
 * the screen's own density, or capped at the dial pad's largest density. The app-wide part is
 * {@link com.android.contacts.ContactDpiAdapter}'s.
 */
public class ContactDpiAdapter {
    /**
     * The screen's own density (dpi), before any display size setting.
     */
    public static final int SRC_DPI = com.android.contacts.ContactDpiAdapter.SRC_DPI;

    private static final float DIALER_MAX_SCALE = 1.15f;
    private static final float HUGE_SCALE = 1.15f;
    private static final float EXTRA_HUGE_SCALE = 1.3f;

    protected ContactDpiAdapter() {
    }

    /**
     * The density (dpi) the display size setting gives.
     */
    public static int getRealDpi() {
        return com.android.contacts.ContactDpiAdapter.getRealDpi();
    }

    public static float getDensity(Context context) {
        return context == null ? Resources.getSystem().getDisplayMetrics().density
                : context.getResources().getDisplayMetrics().density;
    }

    /**
     * The largest density the dial pad's keys grow to.
     */
    public static float getDialerMaxDensity() {
        return SRC_DPI * DIALER_MAX_SCALE / DisplayMetrics.DENSITY_DEFAULT;
    }

    /**
     * The dimension in pixels at the screen's own density.
     */
    public static int getNewPxDpi(int dimenResId, Context context) {
        return com.android.contacts.ContactDpiAdapter.getNewPxDpi(dimenResId, context);
    }

    /**
     * The dimension in pixels, no larger than at the dial pad's largest density.
     */
    public static int getDialerPixelFromId(int dimenResId, Context context) {
        return getDialerPixelFromValue((int) context.getResources().getDimension(dimenResId), context);
    }

    /**
     * The pixels, no more than they are at the dial pad's largest density.
     */
    public static int getDialerPixelFromValue(int pixels, Context context) {
        float density = getDensity(context);
        float maxDensity = getDialerMaxDensity();
        return density > maxDensity ? (int) (pixels * maxDensity / density) : pixels;
    }

    /**
     * The dimension in pixels at the dial pad's largest density, from a layout at the given density.
     */
    public static float getDialerPixelMaxFromId(int dimenResId, Context context, float density) {
        return context.getResources().getDimension(dimenResId) * getDialerMaxDensity() / density;
    }

    public static int dip2px(Context context, float dip) {
        return (int) (dip * getDensity(context) + 0.5f);
    }

    public static int getScreenSize(Context context, boolean isWidth) {
        return com.android.contacts.ContactDpiAdapter.getScreenSize(context, isWidth);
    }

    public static boolean isNotSrcDpi() {
        return com.android.contacts.ContactDpiAdapter.isNotSrcDpi();
    }

    public static boolean isSmallOrSrcDpi() {
        return getRealDpi() <= SRC_DPI;
    }

    public static boolean isSmallDisplay() {
        return getRealDpi() < SRC_DPI;
    }

    public static boolean isNormalDisplay() {
        return getRealDpi() == SRC_DPI;
    }

    public static boolean isLargeOrMoreDisplay() {
        return getRealDpi() > SRC_DPI;
    }

    public static boolean isHugeOrMoreDisplay() {
        return getRealDpi() >= SRC_DPI * HUGE_SCALE;
    }

    public static boolean isExtraHugeDisplay() {
        return getRealDpi() >= SRC_DPI * EXTRA_HUGE_SCALE;
    }

    /**
     * Whether the system navigates with gestures instead of the navigation bar.
     */
    public static boolean isGestureNavigationStatus(Context context) {
        return context != null && Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0) == 2;
    }

    public static int getStatusBarHeight(Context context) {
        return com.android.contacts.ContactDpiAdapter.getStatusBarHeight(context);
    }

    public static int getNavigationBarHeight(Context context) {
        return com.android.contacts.ContactDpiAdapter.getNavigationBarHeight(context);
    }
}

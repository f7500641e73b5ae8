package com.android.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

/**
 * Keeps sizes that were designed for the device's own density when the user zooms the display:
 * a size scaled by SRC_DPI / real dpi keeps its physical size.
 */
public final class ContactDpiAdapter {
    /** The density the device ships with. */
    public static final int SRC_DPI = DisplayMetrics.DENSITY_DEVICE_STABLE;

    private ContactDpiAdapter() {
    }

    /**
     * The density the display uses now (after display zoom).
     */
    public static int getRealDpi() {
        Context context = ContactsApplication.getContext();
        return context == null ? SRC_DPI : context.getResources().getDisplayMetrics().densityDpi;
    }

    public static boolean isNotSrcDpi() {
        return getRealDpi() != SRC_DPI;
    }

    /**
     * {@code px} at the real density turned into pixels of the same size at the source density.
     */
    public static int getNewDpiFromDimen(int px) {
        return Math.round((float) px * SRC_DPI / getRealDpi());
    }

    /**
     * Dimension {@code resId} kept at its source-density size.
     */
    public static int getNewPxDpi(int resId, Context context) {
        return getNewDpiFromDimen(context.getResources().getDimensionPixelSize(resId));
    }

    /**
     * Width ({@code isWidth}) or height of the whole display in pixels.
     */
    public static int getScreenSize(Context context, boolean isWidth) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return isWidth ? metrics.widthPixels : metrics.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    /**
     * Height of the action bar of the context's theme.
     */
    public static int getActionbarHeight(Context context) {
        TypedValue value = new TypedValue();
        if (context != null && context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    /**
     * Whether the on-screen navigation bar is shown (not hidden for gestures).
     */
    public static boolean isNaviBarEnabled(ContentResolver resolver) {
        return resolver != null && Settings.Global.getInt(resolver, "navigationbar_is_min", 0) == 0;
    }

    private static int getSystemDimension(Context context, String name) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}

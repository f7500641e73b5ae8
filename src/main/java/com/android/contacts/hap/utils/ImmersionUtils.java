package com.android.contacts.hap.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.huawei.contacts.standardlib.util.AppSplitScreenUtils;

/**
 * Immersive screens: content drawn behind transparent status and navigation bars, the bars' heights,
 * and the system's accent ("control") colour.
 */
public final class ImmersionUtils {
    private ImmersionUtils() {
    }

    /**
     * Lets the activity draw behind a transparent status bar, its title bar included.
     */
    public static void makeToolbarImmersive(Activity activity) {
        makeToolbarImmersive(activity, true);
    }

    /**
     * Lets the activity draw behind a transparent status bar; {@code isImmersive} false gives the
     * status bar back its own area.
     */
    public static void makeToolbarImmersive(Activity activity, boolean isImmersive) {
        Window window = activity == null ? null : activity.getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        int visibility = decorView.getSystemUiVisibility();
        if (isImmersive) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            visibility &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        decorView.setSystemUiVisibility(visibility);
    }

    /**
     * Transparent status bar over the activity's own background.
     */
    public static void setImmersive(Activity activity) {
        makeToolbarImmersive(activity, true);
    }

    /**
     * Lets the activity draw behind a transparent navigation bar (or gives the bar its area back).
     */
    public static void makeNavBarImmersive(Activity activity, boolean isImmersive) {
        Window window = activity == null ? null : activity.getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        int visibility = decorView.getSystemUiVisibility();
        if (isImmersive) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(Color.TRANSPARENT);
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            visibility &= ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        decorView.setSystemUiVisibility(visibility);
    }

    /**
     * In landscape full screen the title bar keeps clear of the status bar's former area;
     * otherwise the usual immersive title bar.
     */
    public static void makeToolbarImmersiveSpecialLand(Activity activity, boolean isFullScreen) {
        makeToolbarImmersive(activity, !isFullScreen);
    }

    /**
     * Hides ({@code isHide}) or shows the status bar.
     */
    public static void hideStatusBar(Activity activity, boolean isHide) {
        Window window = activity == null ? null : activity.getWindow();
        if (window == null) {
            return;
        }
        if (isHide) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * The status bar above the activity's window: none for a floating window.
     */
    public static int getStatusBarHeight(Activity activity) {
        if (activity == null || AppSplitScreenUtils.isFreedomWindowMode(activity)) {
            return 0;
        }
        return getStatusBarHeight((Context) activity);
    }

    /**
     * Moves the title area below the status bar the screen draws under.
     */
    public static void makeRoomForAppbar(Fragment fragment, ViewGroup appbar) {
        if (fragment == null || AppSplitScreenUtils.isFreedomWindowMode(fragment)) {
            return;
        }
        makeRoomforAppbar(fragment.getContext(), appbar);
    }

    /**
     * Moves the title area below the status bar the screen draws under.
     */
    public static void makeRoomforAppbar(Context context, ViewGroup appbar) {
        if (context == null || appbar == null
                || !(appbar.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) appbar.getLayoutParams();
        params.topMargin = getStatusBarHeight(context);
        appbar.setLayoutParams(params);
    }

    /**
     * Width ({@code isWidth}) or height of the whole display in pixels.
     */
    public static int getScreenSize(Context context, boolean isWidth) {
        WindowManager windowManager = context == null ? null : context.getSystemService(WindowManager.class);
        if (windowManager == null) {
            return 0;
        }
        Point point = new Point();
        windowManager.getDefaultDisplay().getRealSize(point);
        return isWidth ? point.x : point.y;
    }

    /**
     * The system's accent colour for controls (switches, check boxes, links).
     */
    public static int getControlColor(Resources resources) {
        if (resources == null) {
            return 0;
        }
        return resources.getColor(android.R.color.system_accent1_600, null);
    }

    /**
     * {@code lightImageId} for a dark (night) theme, where icons must be light; else {@code imageId}.
     */
    public static int getImmersionImageId(Context context, int lightImageId, int imageId) {
        if (context == null) {
            return imageId;
        }
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES ? lightImageId : imageId;
    }

    /**
     * The given system UI flags with dark status and navigation bar icons where the bar behind them
     * is light, and light icons where it is dark.
     */
    public static int adjustLightStyle(Activity activity, int flags) {
        Window window = activity == null ? null : activity.getWindow();
        if (window == null) {
            return flags;
        }
        int result = flags;
        result = Color.luminance(window.getStatusBarColor()) > 0.5f
                ? result | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : result & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        result = Color.luminance(window.getNavigationBarColor()) > 0.5f
                ? result | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                : result & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        return result;
    }
}

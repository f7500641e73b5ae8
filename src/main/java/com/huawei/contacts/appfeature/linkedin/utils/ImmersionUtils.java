/*
 * Helpers that draw an activity edge to edge and keep the system bars readable. setImmersive sets
 * the layout flags, makeToolbarImmersive moves the toolbar below the status bar with a top margin,
 * and the two bar-color methods set colors from resource IDs. adjustLightStyle reads the current
 * bar colors to choose light or dark icon flags, so it only reflects colors that were already set
 * before it runs. Other methods hide the status bar or report the display's real pixel size.
 */
package com.huawei.contacts.appfeature.linkedin.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.huawei.android.immersion.ImmersionStyle;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.contacts.appfeature.linkedin.R;

import huawei.android.widget.HwToolbar;

public class ImmersionUtils {
    /**
     * When ImmersionStyle's suggestion for a bar color equals this value, the matching light-bar
     * flag is set; any other value clears it.
     */
    public static final int IMMERSION_LIGHT = 0;

    /**
     * The same expression as in CommonNotchMethods, evaluated separately in this class.
     */
    private static final boolean IS_9_1_STATUS_NAVIGATION = SystemPropertiesEx.getBoolean(
            "ro.config.hw_tint", false) || Build.VERSION.SDK_INT > Build.VERSION_CODES.P;

    /**
     * 判断是否为全面屏适配
     *
     * @return true 全面屏适配，false 非全面屏适配
     */
    public static boolean is91StatusNavigation() {
        return IS_9_1_STATUS_NAVIGATION;
    }

    /**
     * 沉浸式适配的通用接口
     */
    public static void setImmersive(Activity activity) {
        if (activity != null) {
            // Without the tint mode the current visibility is replaced, so existing flags such as
            // light-bar flags are lost.
            int visibitily = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            if (IS_9_1_STATUS_NAVIGATION) {
                // Bar colors from setStatusBarColor only show when
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and FLAG_TRANSLUCENT_STATUS is clear.
                activity.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                activity.getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                visibitily |= activity.getWindow().getDecorView().getSystemUiVisibility();
            }
            activity.getWindow().getDecorView().setSystemUiVisibility(visibitily);
        }
    }

    /**
     * 获取状态栏的高度
     *
     * @param context       context of application
     * @return  statusBarHeight height of the statusbar
     */
    public static int getStatusBarHeight(Context context) {
        // Not cached and no orientation check, unlike CommonNotchMethods. A 0 identifier, meaning
        // the framework name was not found, falls back to this module's own dimension.
        int statusBarHeight = 0;
        if (context != null) {
            int resourceId = context.getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            } else {
                statusBarHeight = context.getResources().getDimensionPixelSize(
                        R.dimen.status_bar_height);
            }
        }
        return statusBarHeight;
    }

    /**
     * Make the toolbar immersive
     * @param activity      activity instance
     */
    public static void makeToolbarImmersive(Activity activity) {
        if (activity != null) {
            // Preconditions: the layout must contain this toolbar and its layout params must be
            // MarginLayoutParams, otherwise this throws.
            HwToolbar toolBar = activity.findViewById(R.id.hwtoolbar);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)
                    toolBar.getLayoutParams();
            // Only the top margin changes, set to the status bar height. The params object is
            // changed in place and not passed back through setLayoutParams.
            layoutParams.setMargins(layoutParams.leftMargin,
                    getStatusBarHeight(activity),
                    layoutParams.rightMargin,
                    layoutParams.bottomMargin);
        }
    }

    /**
     * Make the navigationBar immersive
     * @param activity      activity instance
     */
    public static void makeNavBarImmersive(Activity activity, int barColor) {
        if (activity != null) {
            // barColor is a color resource ID resolved with getColor, not an ARGB value.
            activity.getWindow().setNavigationBarColor(activity.getColor(barColor));
        }
    }

    /**
     * Make the status bar immersive
     * @param activity      activity instance
     */
    public static void makeStatusBarImmersive(Activity activity, int barColor) {
        if (activity != null) {
            activity.getWindow().setStatusBarColor(activity.getColor(barColor));
        }
    }

    /**
     * Hind status bar method according to is AllScreen judgment status bar hinding or not
     *
     * @param activity activity instance
     * @param isAllScreen whether the fullscreen flag is set in the current visibility
     */
    public static void hindStatusBar(Activity activity, boolean isAllScreen) {
        if (activity != null) {
            // FLAG_FULLSCREEN is added whatever isAllScreen is; only the visibility flags depend
            // on it.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            View decorView = activity.getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            int visibilitySetting = decorView.getSystemUiVisibility();
            // With false, FULLSCREEN is removed from both the current flags and the option,
            // leaving IMMERSIVE_STICKY plus the other existing flags. With true, FULLSCREEN stays
            // set.
            if (isAllScreen) {
                visibilitySetting |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            } else {
                visibilitySetting &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
                option &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
            }
            // Merging in the current visibility keeps flags set elsewhere, such as light-bar
            // flags.
            option |= visibilitySetting;
            decorView.setSystemUiVisibility(option);
        }
    }

    /**
     * 获取当前手机的屏幕信息
     *
     * @param context context of application
     * @return ret   the value of screen width or screen height
     */
    public static int getScreenSize(Context context, boolean isGetWidth) {
        // context must not be null; there is no guard here.
        WindowManager windowManager = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point outPoint = new Point();
        // getRealSize gives the full pixel size including system decoration areas, in the current
        // rotation, so width and height swap when the device turns.
        display.getRealSize(outPoint);
        int width = outPoint.x;
        int height = outPoint.y;
        int result;
        result = isGetWidth ? width : height;
        return result;
    }

    /**
     * 更新Activity的Light状态
     *
     * @param activity Activity的对象实例
     * @param statusBarBg 是否需要更新状态栏
     * @param navBarBg 是否需要更新navigationBar的色值
     */
    public static void adjustLightStyle(Activity activity,
            boolean statusBarBg, boolean navBarBg) {
        if (activity != null) {
            // Starts from the current visibility, so only the two light-bar flags can change.
            int oldFlags = activity.getWindow().getDecorView().getSystemUiVisibility();
            if (statusBarBg) {
                if (ImmersionStyle.getSuggestionForgroundColorStyle(activity.getWindow()
                        .getStatusBarColor()) == IMMERSION_LIGHT) {
                    oldFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    oldFlags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
            }
            // Checked on its own, independent of statusBarBg, so either bar or both can be updated
            // in one call.
            if (navBarBg) {
                if (ImmersionStyle.getSuggestionForgroundColorStyle(activity.getWindow()
                        .getNavigationBarColor()) == IMMERSION_LIGHT) {
                    oldFlags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                } else {
                    oldFlags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                }
            }
            activity.getWindow().getDecorView().setSystemUiVisibility(oldFlags);
        }
    }
}

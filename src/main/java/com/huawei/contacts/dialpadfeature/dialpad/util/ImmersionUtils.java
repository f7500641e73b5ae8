package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.contacts.dialpadfeature.R;
import com.android.contacts.hwsdk.ImmersionStyleF;
import com.huawei.contacts.standardlib.util.AppSplitScreenUtils;

/**
 * 沉浸式相关适配
 *
 */

public class ImmersionUtils {
    private static final String TAG = "ImmersionUtils";
    /**
     * init the color value to avoid the color is null.
     */
    private static int mPrimaryColor = -1;
    /**
     * whether hw_tint is configured or the API level is above P
     */
    private static final boolean IS_9_1_STATUS_NAVIGATION =
            SystemPropertiesEx.getBoolean("ro.config.hw_tint", false)
                    || Build.VERSION.SDK_INT > Build.VERSION_CODES.P;

    /**
     * 获取当前的主题色 primary
     *
     * @param context : context
     * @return int : primary color, -999 if context is null
     */
    public static int getPrimaryColor(Context context) {
        // -999 marks a null context. getSuggestionForgroundColorStyle passes it straight through,
        // so the marker survives the whole chain.
        if (context == null) {
            return -999;
        } else {
            // The static field is overwritten on every non-null call, so it holds the colour of
            // the last context asked.
            mPrimaryColor = ImmersionStyleF.getPrimaryColor(context);
            return mPrimaryColor;
        }
    }

    /**
     * 获取推荐的前景色
     * <p>
     * 调用已有函数，如果背景颜色的值为-999，则说明context is null，这时候就不执行函数了
     * getSuggestionForgroundColorStyle
     *
     * @param colorBackground controlcolor
     * @return imersionStyle
     */
    public static int getSuggestionForgroundColorStyle(int colorBackground) {
        // The -999 marker is returned as is, without calling into ImmersionStyleF.
        return (colorBackground == -999) ? (-999)
                : ImmersionStyleF.getSuggestionForgroundColorStyle(colorBackground);
    }


    /**
     * 这里调用getSuggestionForgroundColorStyle方法，直接使用前面的方法获取，不用自己写
     *
     * @param context : context
     * @return int : immersion style, -1 if context is null
     */
    public static int getImmersionStyle(Context context) {
        // This check returns -1 before getPrimaryColor could return -999. A null context therefore
        // gives callers -1 here, never -999.
        if (context == null) {
            return -1;
        }
        return getSuggestionForgroundColorStyle(getPrimaryColor(context));
    }

    /**
     * 获取 androidhwext 的 colorful_emui 颜色
     *
     * @param resource resource.
     * @return colorText, 0 if not found
     * */
    public static int getControlColor(Resources resource) {
        int colorful = 0;
        if (resource != null) {
            // getIdentifier returns 0 when the resource does not exist, so a missing colour yields
            // 0 rather than an exception from getColor.
            int colorfulEmuiId = resource.getIdentifier("colorful_emui", "color", "androidhwext");
            if (colorfulEmuiId != 0) {
                colorful = resource.getColor(colorfulEmuiId);
            }
        }
        return colorful;
    }

    /**
     * 获取状态栏高度
     *
     * @param context
     * @return int
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int statusBarHeight = 0;
        // The platform's status_bar_height dimen is preferred. The app's own dimen is used only
        // when the lookup returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        } else {
            statusBarHeight = context.getResources()
                    .getDimensionPixelSize(R.dimen.status_bar_height);
        }
        return statusBarHeight;
    }

    /**
     * 获取状态栏高度，自由窗口模式下为0
     *
     * @param fragment
     * @return int
     */
    public static int getStatusBarHeight(Fragment fragment) {
        // In free-form window mode there is no status bar above the window, so no inset is
        // reported.
        if (fragment == null || AppSplitScreenUtils.isFreedomWindowMode(fragment)) {
            return 0;
        }
        Context context = fragment.getContext();
        if (context == null) {
            return 0;
        }
        return getStatusBarHeight(context);
    }

    /**
     * 获取状态栏高度，自由窗口模式下为0
     *
     * @param activity
     * @return int
     */
    public static int getStatusBarHeight(Activity activity) {
        if (activity == null || AppSplitScreenUtils.isFreedomWindowMode(activity)) {
            return 0;
        }
        // An Activity is always a Context, and activity is non-null here, so the cast always
        // succeeds.
        Context context = activity instanceof Context ? (Context) activity : null;
        return getStatusBarHeight(context);
    }

    /**
     * 给appbar腾出空间
     *
     * @param fragment
     * @param appbar : 自定义appbar视图容器
     */
    public static void makeRoomForAppbar(Fragment fragment, @Nullable ViewGroup appbar) {
        if (fragment == null || appbar == null) {
            HwLog.w(TAG, false, "Failed to make room for appbar.");
            return;
        }
        ViewGroup.LayoutParams layoutParams = appbar.getLayoutParams();
        // Only margin-capable layout params get the inset; any other params leave the appbar
        // untouched. setLayoutParams is called again so the new top margin takes effect on the
        // next layout.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.topMargin = getStatusBarHeight(fragment);
            appbar.setLayoutParams(marginLayoutParams);
        }
    }

    /**
     * get screen data by point
     *
     * @param context the context.
     * @param isWidthOrHeight True is to calculate the width of the screen; False represents the
     *                        calculation height
     * @return return app's width or height
     */
    public static int getScreenSize(@NonNull Context context, boolean isWidthOrHeight) {
        // @NonNull is only an annotation, so null is still checked at runtime.
        if (context == null) {
            HwLog.w(TAG, false, "getScreenSize context is null");
            return 0;
        }
        // In the MeeTime magic window, the app's DisplayMetrics are used. Everywhere else
        // getRealSize reports the full physical display, including areas taken by system bars.
        if (CommonUtilMethods.isInMeeTimeMagicWindow(context)) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            return isWidthOrHeight ? displayMetrics.widthPixels : displayMetrics.heightPixels;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return 0;
        }
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        int screenWidth = point.x;
        int screenHeight = point.y;
        int result = isWidthOrHeight ? screenWidth : screenHeight;
        return result;
    }


}

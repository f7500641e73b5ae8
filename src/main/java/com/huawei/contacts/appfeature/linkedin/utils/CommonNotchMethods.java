/*
 * Prepares an activity's window for screens with a display cutout. Two system-property values are
 * read once when the class loads: one says whether the screen has a cutout, the other picks the
 * default immersive mode. The window-setup methods lay content out full-screen into the short-edge
 * cutout area. The toolbar method replaces the platform action bar with a toolbar whose top
 * padding equals the status bar height. Both getStatusBarHeight overloads share one static cache,
 * so the first non-zero lookup fixes the value for every later call from either overload.
 */
package com.huawei.contacts.appfeature.linkedin.utils;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.contacts.appfeature.linkedin.R;

import huawei.android.widget.ActionBarEx;
import huawei.android.widget.HwToolbar;

public class CommonNotchMethods {
    private static final String TAG = "CommonNotchMethods";

    /**
     * Empty when the property is unset; isNotchScreen treats any non-empty value as a cutout
     * screen and never parses the size itself.
     */
    private static final String NOTCH_SIZE = SystemPropertiesEx.get("ro.config.hw_notch_size", "");

    /**
     * True when the tint property is set or the platform level is above API 28; it is the default
     * mode for the one-argument setActivityUseNotchScreen.
     */
    private static final boolean IS_9_1_STATUS_NAVIGATION = SystemPropertiesEx.getBoolean(
            "ro.config.hw_tint", false) || Build.VERSION.SDK_INT > Build.VERSION_CODES.P;

    /**
     * 0 means "not resolved yet", so a framework height that really is 0 would be looked up again
     * on every call.
     */
    private static int sStatusBarHeight = 0;

    /**
     * 获取状态栏的高度
     *
     * @param activity Activity Object
     * @return status bar height, 0 in landscape unless in multi-window mode
     */
    public static int getStatusBarHeight(Activity activity) {
        // This early 0 leaves the cache untouched, so a later portrait call still resolves and
        // stores the real height.
        if (null == activity || (isInLandscape(activity) && !activity.isInMultiWindowMode())) {
            return 0;
        }

        // Resolved only on first use; later configuration or density changes do not refresh the
        // cached value.
        if (sStatusBarHeight == 0) {
            int statusHeightId = activity.getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
            sStatusBarHeight = activity.getResources().getDimensionPixelSize(statusHeightId);
        }
        return sStatusBarHeight;
    }

    /**
     * 获取状态栏的高度
     *
     * @param context Context Object
     * @return status bar height
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        // Unlike the Activity overload there is no orientation check here, so this one returns the
        // height in landscape too.
        if (sStatusBarHeight == 0) {
            int statusHeightId = context.getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
            sStatusBarHeight = context.getResources().getDimensionPixelSize(statusHeightId);
        }
        return sStatusBarHeight;
    }

    /**
     * 判断是否是刘海屏
     */
    public static boolean isNotchScreen() {
        // Compares with the value read at class load, so a property change is not seen until the
        // process restarts.
        return !"".equals(NOTCH_SIZE);
    }

    /**
     * appbar充满全屏
     */
    public static void setActivityUseNotchScreen(Activity activity) {
        setActivityUseNotchScreen(activity, IS_9_1_STATUS_NAVIGATION);
    }

    /**
     * With isNarImmerSive true, the new layout flags are merged into the current visibility,
     * translucent status is cleared and the window draws the bar backgrounds. With false, the
     * visibility is replaced outright and the status bar is made translucent.
     */
    public static void setActivityUseNotchScreen(Activity activity, boolean isNarImmerSive) {
        if (activity != null) {
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            if (isNarImmerSive) {
                // Merging keeps flags already set on the decor view, such as light-bar flags;
                // without it setSystemUiVisibility would clear them.
                option |= activity.getWindow().getDecorView().getSystemUiVisibility();
            }
            activity.getWindow().getDecorView().setSystemUiVisibility(option);
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            // The LayoutParams object is changed and then written back through setAttributes,
            // which is what makes the short-edges cutout mode take effect.
            layoutParams.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(layoutParams);
            if (isNarImmerSive) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * Reads the application context's configuration; context must not be null.
     */
    public static boolean isInLandscape(Context context) {
        return context.getApplicationContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     *
     *  方法说明：use ToolBar Replace ActionBar for NotchScreen
     *
     * @param activity   Activity
     * @param contentView  contentView for activity
      */
    public static void setToolBarReplaceActionBarForNotchScreen(Activity activity, View contentView) {
        if (activity == null) {
            Log.e(TAG, "invalid input param.");
            return;
        }

        // Only a non-null view triggers the wrapper layout; with null, the toolbar is looked up in
        // whatever layout the activity already has.
        if (contentView != null) {
            activity.setContentView(R.layout.common_layout_for_notch);

            FrameLayout frameLayout = activity.findViewById(R.id.frame_content);
            frameLayout.addView(contentView);

            // Runs after the content view is added to the frame, so it works on the final view
            // tree.
            WebViewWorkaroundUtils.resizeContentLayoutParams(activity);
        }

        // If the layout has no toolbar, the action bar is left as it is.
        HwToolbar hwToolbar = (HwToolbar) activity.findViewById(R.id.hwtoolbar);
        if (hwToolbar != null) {
            // padding for status bar, also applied in landscape
            hwToolbar.setPadding(
                    hwToolbar.getPaddingLeft(),
                    getStatusBarHeight((Context) activity),
                    hwToolbar.getPaddingRight(),
                    hwToolbar.getPaddingBottom());
            // setActionBar must come before getActionBar, so that the returned action bar is the
            // one backed by this toolbar.
            activity.setActionBar(hwToolbar);
            ActionBar actionBar = activity.getActionBar();

            // Both icon slots are given false with no drawable and no listener.
            if (actionBar != null) {
                // according to hw style....
                ActionBarEx.setStartIcon(actionBar, hwToolbar, false, null, null);
                ActionBarEx.setEndIcon(actionBar, hwToolbar, false, null, null);
            }
        }
    }

}

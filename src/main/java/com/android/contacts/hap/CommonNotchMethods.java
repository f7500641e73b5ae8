package com.android.contacts.hap;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.android.contacts.ContactsApplication;
import com.android.contacts.hap.utils.ImmersionUtils;
import com.android.contacts.util.HwLog;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.contact.util.MultiWindowUtils;
import com.huawei.contacts.R;

import huawei.android.widget.ActionBarEx;
import huawei.android.widget.HwToolbar;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Static helpers for notch screens, status bar height, toolbar padding and system UI flags, with a
 * process-wide cached status bar height.
 */
public class CommonNotchMethods {

    private static final String TAG = "CommonNotchMethods";

    /**
     * isNotchScreen compares against this default, so any non-empty property value counts as a
     * notch.
     */
    private static final String NOTCH_SIZE =
            SystemPropertiesEx.get("ro.config.hw_notch_size", "");
    private static final String PRODUCT_NAME = SystemPropertiesEx.get("ro.product.name", "");
    private static final String[] PAL_PRODUCTS = {"PAL-", "DHF-"};
    private static int sNavigationBarHeight = 0;
    /**
     * Shared by both getStatusBarHeight overloads; 0 means not loaded yet, so a zero-size result
     * is looked up again on every call.
     */
    private static int sStatusBarHeight = 0;
    // In EMUI 9.1.0, can support status bar and navigation bar tint.
    private static final boolean IS_9_1_STATUS_NAVIGATION =
            SystemPropertiesEx.getBoolean("ro.config.hw_tint", false)
                    || Build.VERSION.SDK_INT > Build.VERSION_CODES.P;

    /**
     * Function: get status bar default height.
     *
     * @return height.
     */
    public static int getStatusBarHeight(Activity activity) {
        int statusBarHeight = 0;

        // A null activity, or landscape outside multi-window, yields 0; in multi-window the height
        // is returned even in landscape.
        if (activity != null && (!isInLandscape(activity) || activity.isInMultiWindowMode())) {
            // Filled once per process and never reset here, so later configuration changes do not
            // refresh it.
            if (sStatusBarHeight == 0) {
                int resourceId =
                        activity.getResources().getIdentifier("status_bar_height", "dimen",
                                "android");
                sStatusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
            }
            statusBarHeight = sStatusBarHeight;
        }
        return statusBarHeight;
    }

    /*
     * Function: get status bar default height.
     *
     * @return height.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;

        // Unlike the Activity overload there is no orientation check, so landscape still returns
        // the bar height.
        if (context != null) {
            if (sStatusBarHeight == 0) {
                int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                        "android");
                sStatusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
            statusBarHeight = sStatusBarHeight;
        }
        return statusBarHeight;
    }

    /**
     * Function: whether this screen is notch screen or not.
     *
     * @return true or false.
     */
    public static boolean isNotchScreen() {
        return !"".equals(NOTCH_SIZE);
    }

    /**
     * Function: reset navigation height.
     */
    public static void resetNavigationHeight() {
        sNavigationBarHeight = 0;
    }

    /**
     * Function: whether this screen is in landscape or not. Hint: uses the default application
     * context.
     *
     * @return true or false.
     */
    public static boolean isInLandscape() {
        return ContactsApplication.getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Function: set activity that could draw the area of notch screen originally.
     *
     * @param activity The target activity.
     */
    public static void setActivityUseNotchScreen(Activity activity) {
        // Immersion defaults to whether bar tinting is supported (hw_tint set or SDK above P).
        setActivityUseNotchScreen(activity, IS_9_1_STATUS_NAVIGATION);
    }

    public static boolean is91EMUIVersion() {
        return IS_9_1_STATUS_NAVIGATION;
    }

    /**
     * Function: set activity that could draw the area of notch screen originally. "nav_immersion"
     * means that whether the immersion of navigation and status could be supported or not. The
     * immersion of navigation and status means that the bring-up of navigation and status has no
     * difference with foregroud application. That is to say, the color of navigation and status is
     * the same as the foreground application.
     *
     * @param activity The target activity.
     * @param navImmersion Whether the immersion of navigation and status could be supported or not.
     */
    public static void setActivityUseNotchScreen(Activity activity, boolean navImmersion) {
        if (activity == null) {
            return;
        }

        int navVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        // Existing decor flags survive only in immersion mode; otherwise they are replaced by the
        // three layout flags.
        if (navImmersion) {
            // merge the current decor view visibility, adjusted to the light style.
            navVisibility |= ImmersionUtils.adjustLightStyle(activity,
                    activity.getWindow().getDecorView().getSystemUiVisibility());
        }
        // set decor view visibility.
        activity.getWindow().getDecorView().setSystemUiVisibility(navVisibility);

        // set layoutInDisplayCutoutMode to shortEdges.
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        // Short-edges lets content extend into the cutout; this is applied in both modes.
        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.
                LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        // The modified attributes must be set back for the window to apply them.
        activity.getWindow().setAttributes(layoutParams);

        // Immersion clears translucent status and lets the app draw bar backgrounds; the other
        // branch keeps the status bar translucent.
        if (navImmersion) {
            // clear the status that does not allow application to customize.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // set the status that allows application to customize.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else {
            // set the status that does not allow application to customize.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Function: 91 version change status bar.
     *
     * @param activity The target activity.
     */

    public static void change91Statusbar(Activity activity, boolean isLightTheme, int colorId) {
        if (activity != null) {
            final View decorView = activity.getWindow().getDecorView();
            // colorId must be a color resource id; getColor throws for an unknown id.
            activity.getWindow().setStatusBarColor(activity.getColor(colorId));
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            int vis = decorView.getSystemUiVisibility();
            // Only this one bit is toggled; all other visibility flags are kept and the two layout
            // flags are added.
            if (isLightTheme) {
                // This is for 91 platform.
                vis |= 0x2000;
            } else {
                // This is for 91 platform.
                vis &= ~0x2000;
            }
            decorView.setSystemUiVisibility(option | vis);
            // Without bar tinting support the status bar is also made translucent.
            if (!IS_9_1_STATUS_NAVIGATION) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * Function: Check whether it is the light theme.
     *
     * @param activity The target activity.
     */
    public static boolean isLightTheme(Activity activity) {
        if (activity != null) {
            // A missing setting defaults to 0, which is treated as light.
            int themeStatus = Settings.System.getInt(
                    activity.getApplicationContext().getContentResolver(),
                    "power_save_theme_status", 0);
            // If themeStatus is 0, this is a light theme, or else the theme is dark.
            return themeStatus == 0;
        } else {
            return false;
        }
    }

    /**
     * This judge whether screen is in landscape.
     */
    public static boolean isInLandscape(@NonNull Context context) {
        // Reads the application context's configuration, not that of the given context.
        return context.getApplicationContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Use a android hwToolBar object as this activity toolbar for adjusting title area for screen
     * with notch.
     *
     * @param activity Target activity which needs to toolbar padding adjustment.
     */
    public static void setToolBarReplaceActionBarForNotchScreen(Activity activity) {
        setToolBarReplaceActionBarForNotchScreen(activity, null);
    }

    /**
     * Use a android hwToolBar object as this activity toolbar for adjusting title area for screen
     * with notch.
     *
     * @param activity Target activity which needs to toolbar padding adjustment.
     * @param contentView contentView to replace.
     */
    public static void setToolBarReplaceActionBarForNotchScreen(Activity activity,
            View contentView) {
        setToolBarReplaceActionBarForNotchScreen(activity, contentView, false);
    }

    /**
     * Use a android hwToolBar object as this activity toolbar; no status bar padding is added in
     * full screen, pad/pc mode or free form mode.
     */
    public static void setToolBarReplaceActionBarForNotchScreen(Activity activity,
            View contentView, boolean isFullScreen) {
        if (activity == null) {
            HwLog.e(TAG, "invalid input param.");
            return;
        }

        // The common layout supplies the toolbar and a frame for contentView; with null, the
        // toolbar is looked up in the current layout and skipped if absent.
        if (contentView != null) {
            activity.setContentView(R.layout.common_layout_for_notch);
            FrameLayout frameLayout = activity.findViewById(R.id.frame_content);
            frameLayout.addView(contentView);
        }

        // set custom hwToolBar for notch screen
        HwToolbar hwToolbar = activity.findViewById(R.id.hwtoolbar);
        if (hwToolbar != null) {
            int topPadding = 0;
            // Top padding stays 0 in pad/PC mode, full screen or free-form windows; otherwise it
            // equals the status bar height.
            if ((CommonUtilMethods.isInPadPcMode() || isFullScreen
                    || MultiWindowUtils.isInHwFreeFormMode(activity))) {
                topPadding = 0;
            } else {
                // An Activity is always a Context, so this uses the Context overload, which skips
                // the landscape check.
                topPadding = activity instanceof Context ?
                        getStatusBarHeight((Context) activity) : 0;
            }
            // Only the top padding changes; left, right and bottom keep their current values.
            hwToolbar.setPadding(hwToolbar.getPaddingLeft(), topPadding, hwToolbar.getPaddingRight(),
                    hwToolbar.getPaddingBottom());
            activity.setActionBar(hwToolbar);
            // Add startIcon and endIcon for huawei UX.
            ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                ActionBarEx.setStartIcon(actionBar, hwToolbar, false, null, null);
                ActionBarEx.setEndIcon(actionBar, hwToolbar, false, null, null);
            }
        }
    }

    /**
     * Initialize a hwToolView according this activity.
     *
     * @param activity that needs hwToolView.
     */
    public static void initHwToolBar(Activity activity, int contentViewId) {
        if (activity == null) {
            return;
        }
        // attrs stays null only when getXml throws; a later parse error leaves attrs set and the
        // toolbar is still built.
        AttributeSet attrs = null;
        XmlResourceParser parser = null;
        try {
            parser = activity.getResources().getXml(
                    R.layout.preference_activity_notch);
            attrs = Xml.asAttributeSet(parser);
            if (parser != null) {
                // Advance to the first start tag so the attribute set reflects the root element's
                // attributes.
                int type = parser.next();
                while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
                    Log.i(TAG, "xml parse in progress.");
                    type = parser.next();
                }
            }
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "getXml error, throws NotFoundException if the given ID does not exist.");
        } catch (XmlPullParserException e) {
            Log.e(TAG, "xml pull parse error.");
        } catch (IOException e) {
            Log.e(TAG, "xml parse has io error.");
        }

        if (attrs == null) {
            return;
        }
        HwToolbar hwToolbar;
        try {
            hwToolbar = new HwToolbar(activity, attrs);
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
        ViewGroup contentView = activity.findViewById(contentViewId);
        if (contentView != null) {
            // Index 0 puts the toolbar first in the container; nothing is added when contentViewId
            // is not found.
            contentView.addView(hwToolbar, 0);
        }
    }

    /**
     * Looks up a view id from the android framework resources by its name.
     */
    public static int getInternalViewId(String internalRId) {
        Context mContext = ContactsApplication.getContext();
        // Returns 0 when no framework id has that name.
        return mContext.getResources().getIdentifier(internalRId, "id", "android");
    }

    /**
     * Adjust the height of hwToolbar.
     * @param activity The target activity need to be adjusted.
     */
    public static void adjustToolbarHeight(Activity activity, boolean isFullScreen) {
        if (activity == null) {
            HwLog.i(TAG, false, "adjustToolbarHeight, activity is null.");
            return;
        }
        // Same padding rule as setToolBarReplaceActionBarForNotchScreen; the two must be changed
        // together.
        HwToolbar hwToolbar = activity.findViewById(R.id.hwtoolbar);
        if (hwToolbar != null) {
            int topPadding = 0;

            if ((CommonUtilMethods.isInPadPcMode() || isFullScreen
                || MultiWindowUtils.isInHwFreeFormMode(activity))) {
                topPadding = 0;
            } else {
                topPadding = getStatusBarHeight((Context) activity);
            }
            hwToolbar.setPadding(hwToolbar.getPaddingLeft(), topPadding, hwToolbar.getPaddingRight(),
                                 hwToolbar.getPaddingBottom());
            hwToolbar.invalidate();
        }
    }

    /* check prefix of product name, if one of given prefixes is included in product name */
    private static boolean isOneOfGivenProducts(final String[] prefixes) {
        // PRODUCT_NAME is read once at class load, so this log always shows the same value.
        HwLog.d(TAG, "productName:" + PRODUCT_NAME);
        if (!TextUtils.isEmpty(PRODUCT_NAME)) {
            for (String item : prefixes) {
                // Case-sensitive prefix match; a name starting with "PAL-" matches the first
                // prefix.
                if (PRODUCT_NAME.startsWith(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**check if current product is a foldable PAL product*/
    public static boolean isPalProduct() {
        // Both must hold: a foldable device and a name with one of the PAL prefixes.
        return CommonUtilMethods.isFoldableProduct() && isOneOfGivenProducts(PAL_PRODUCTS);
    }

    /**
     * check if current screen has natch
     */
    public static boolean isCurrentScreenHasNatch() {
        // A notch counts when the device is folded, or on PAL products even when unfolded.
        return isNotchScreen() && (!CommonUtilMethods.isUnfoldedState() || isPalProduct());
    }
}

/*
 * Base activity that adapts its window to landscape and to display cutouts. onCreate and
 * onConfigurationChanged switch fullscreen and translucent-status flags on for phone landscape and
 * off otherwise. onCreate also sets a side display mode on products that are neither lite nor
 * ultra-lite. setCutoutLayoutMode lets the window draw into the cutout area and puts an insets
 * listener on the subclass's root view. That listener turns the cutout's safe insets into left or
 * right padding by rotation and applies it to the root view and an optional backup view.
 * Subclasses supply both views.
 */
package com.huawei.contacts.form;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.contacts.ContactDpiAdapter;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.util.Constants;
import com.android.contacts.util.HwLog;
import com.huawei.android.view.WindowManagerEx;

public abstract class NotchAdapterActivity extends Activity {
    /**
     * Read once in onCreate from the framework's status_bar_height dimension.
     */
    private int mStatusBarHeight;

    /**
     * View that gets the cutout padding. Returning null makes setCutoutLayoutMode, setCutout and
     * cancelCutout log and do nothing.
     */
    public abstract View getLayoutViewGroup();

    /**
     * Optional second view that receives the same padding as the root view. It may be null.
     */
    public abstract View getBackupViewGroup();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStatusBarHeight = getResources().getDimensionPixelSize(
                getResources().getIdentifier("status_bar_height", "dimen", "android"));

        // Tablets never go fullscreen, even in landscape.
        if (isLandScreen(this) && !isTablet()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (!CommonUtilMethods.getIsLiteFeatureProducts() && !CommonUtilMethods.isUltraLiteProduct()) {
            // Applied only when the curved-side feature flag is set, as setDisplaySideMode checks.
            setDisplaySideMode(getWindow().getAttributes(), 1);
        }
    }

    private void setDisplaySideMode(WindowManager.LayoutParams layoutParams, int mode) {
        if (layoutParams != null && EmuiFeatureManager.IS_CURVED_SIDE) {
            // LayoutParamsEx wraps the window's own attribute object, to which the mode is given.
            WindowManagerEx.LayoutParamsEx lpex = new WindowManagerEx.LayoutParamsEx(layoutParams);
            lpex.setDisplaySideMode(mode);
        }
    }

    private boolean isTablet() {
        return Constants.IS_TABLET;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (isLandScreen(this)) {
            // On a tablet in landscape the flags are left as they were.
            if (!isTablet()) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // The insets listener is installed from this non-landscape branch of a configuration
            // change.
            setCutoutLayoutMode();
        }
    }

    protected boolean isLandScreen(Context context) {
        // An unfolded device or a null context counts as not landscape. The null test comes first,
        // so context is never dereferenced when null.
        return !(CommonUtilMethods.isUnfoldedState() || null == context) &&
                Configuration.ORIENTATION_LANDSCAPE == context.getResources().getConfiguration().orientation;
    }

    /**
     * Set Notch adaptation
     */
    public void setCutoutLayoutMode() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // SHORT_EDGES lets the window lay out into the cutout area. setAttributes pushes the
        // change to the window.
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(lp);

        View root = getLayoutViewGroup();
        if (null == root) {
            HwLog.i("NotchAdapter", "getLayoutViewGroup() == NULL.");
            return;
        }
        // Runs on every insets dispatch and returns the insets unchanged, so child views still
        // receive them.
        root.setOnApplyWindowInsetsListener((v, insets) -> {
            DisplayCutout cutout = insets.getDisplayCutout();
            handCutoutForLayout(cutout);
            return insets;
        });
    }

    private void handCutoutForLayout(DisplayCutout cutout) {
        if (null != cutout) {
            int rotation = getWindowManager().getDefaultDisplay().getRotation();
            boolean isLand = isLandScreen(this);
            HwLog.i("NotchAdapter", "getCutout. rotation = " + rotation + ", isLand = " + isLand);

            int naviBarHeight = ContactDpiAdapter.getNavigationBarHeight(this);
            int safeInsetLeftLeft = cutout.getSafeInsetLeft();
            int safeInsetRight = cutout.getSafeInsetRight();
            int safeInsetTop = cutout.getSafeInsetTop();
            int safeInsetBottom = cutout.getSafeInsetBottom();
            HwLog.i("NotchAdapter", "getCutout. SafeInsetLeftLeft = " + safeInsetLeftLeft +
                    ", SafeInsetRight = " + safeInsetRight +
                    ", SafeInsetTop = " + safeInsetTop+
                    ", SafeInsetBottom = " + safeInsetBottom);
            int paddingLeft = 0;
            int paddingRight = 0;
            int paddingTop = 0;
            int paddingBottom = 0;
            boolean naviStatus = isNavigationBarShow(this);

            HwLog.i("NotchAdapter", "naviStatus = " + naviStatus + " , naviBarHeight = " + naviBarHeight);

            // Outside landscape all four paddings stay 0, which clears any earlier cutout padding.
            // In landscape, rotation 90 pads the left by the left safe inset. Rotation 270 pads
            // the right only when the navigation bar is hidden or gesture navigation is on. For
            // example, a right inset of 80 with a visible three-button bar gives 0, and with
            // gesture navigation it gives 80.
            if (isLand) {
                paddingTop = mStatusBarHeight;
                if (rotation == Surface.ROTATION_90) {
                    paddingLeft = safeInsetLeftLeft;
                } else if (rotation == Surface.ROTATION_270) {
                    paddingRight = 0;
                    if (!naviStatus || isGestureNavigation(this)) {
                        paddingRight = safeInsetRight;
                    }
                } else {
                    HwLog.w("NotchAdapter", "handCutoutForLayout : rotation = " + rotation);
                }
            }
            HwLog.i("NotchAdapter", "paddingLeft=" + paddingLeft + " , paddingTop = " + paddingTop + " , paddingRight = "
                    + paddingRight + ", paddingBottom = " + paddingBottom);
            // paddingTop and paddingBottom are passed but not used by setCutout.
            setCutout(paddingLeft, paddingTop, paddingRight, paddingBottom);
        } else {
            // With no cutout the padding of both views goes back to zero.
            cancelCutout();
        }
    }

    protected void setCutout(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        View root = getLayoutViewGroup();
        if (null == root) {
            HwLog.i("NotchAdapter", "getLayoutViewGroup() == NULL.");
            return;
        }
        // Only left and right are applied. Top and bottom padding are always set to 0.
        root.setPadding(paddingLeft, 0, paddingRight, 0);
        View backup = getBackupViewGroup();
        if (null != backup) {
            backup.setPadding(paddingLeft, 0, paddingRight, 0);
        }
    }

    protected void cancelCutout() {
        View root = getLayoutViewGroup();
        if (null == root) {
            HwLog.i("NotchAdapter", "getLayoutViewGroup() == NULL.");
            return;
        }
        root.setPadding(0, 0, 0, 0);
        View backup = getBackupViewGroup();
        if (null != backup) {
            backup.setPadding(0, 0, 0, 0);
        }
    }

    private boolean isNavigationBarShow(Context context) {
        // A missing setting reads as 0, so the navigation bar counts as shown by default.
        int status = Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min", 0);
        return status == 0;
    }

    private boolean isGestureNavigation(Context context) {
        // A missing setting reads as 0, so gesture navigation counts as off by default.
        int status = Settings.Secure.getInt(context.getContentResolver(), "secure_gesture_navigation", 0);
        return status == 1;
    }
}

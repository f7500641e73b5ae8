package com.android.contacts.hwsdk;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.android.app.ActionBarEx;

import huawei.android.widget.HwToolbar;

/**
 * Call other apk interface for actionbar.
 *
 * The interface should not include variables for class member
 */
public class ActionBarF {
    /**
     * Sets the ActionBar start icon.
     *
     * @param actionBar The ActionBar object
     * @param isIconStartVisible Sets the menu item icon's visibility.
     * @param iconStart The icon drawable
     * @param listenerStart Click listener
    */
    public static void setStartIcon(ActionBar actionBar,
                boolean isIconStartVisible, Drawable iconStart, View.OnClickListener listenerStart) {
        // Uses the imported com.huawei.android.app.ActionBarEx. The toolbar overload below uses
        // the huawei.android.widget class of the same simple name.
        ActionBarEx.setStartIcon(actionBar, isIconStartVisible, iconStart, listenerStart);
    }

    /**
     * Sets the ActionBar start icon.
     *
     * @param actionBar The ActionBar object
     * @param toolbar The ToolBar object
     * @param isIconStartVisible Sets the menu item icon's visibility.
     * @param iconStart The icon drawable
     * @param listenerStart Click listener
     */
    public static void setStartIcon(@NonNull ActionBar actionBar,
                                    @NonNull HwToolbar toolbar,
            boolean isIconStartVisible, Drawable iconStart, View.OnClickListener listenerStart) {
        // Fully qualified because the imported ActionBarEx is the other package's class. Both
        // actionBar and toolbar are passed through unchanged.
        huawei.android.widget.ActionBarEx.setStartIcon(actionBar, toolbar,
                isIconStartVisible, iconStart, listenerStart);
    }

    /**
     * Sets the ActionBar end icon.
     *
     * @param actionBar The ActionBar object
     * @param isIconEndVisible Sets the menu item icon's visibility.
     * @param iconEnd The icon drawable
     * @param listenerEnd Click listener
    */
    public static void setEndIcon(ActionBar actionBar,
                boolean isIconEndVisible, Drawable iconEnd, View.OnClickListener listenerEnd) {
        // Same split as setStartIcon: this overload takes no toolbar and uses the imported
        // ActionBarEx.
        ActionBarEx.setEndIcon(actionBar, isIconEndVisible, iconEnd, listenerEnd);
    }

    /**
     * Sets the ActionBar end icon.
     *
     * @param actionBar The ActionBar object
     * @param toolbar The ToolBar object
     * @param isIconEndVisible Sets the menu item icon's visibility.
     * @param iconEnd The icon drawable
     * @param listenerEnd Click listener
     */
    public static void setEndIcon(@NonNull ActionBar actionBar,
                                  @NonNull HwToolbar toolbar,
                                  boolean isIconEndVisible,
                                  Drawable iconEnd, View.OnClickListener listenerEnd) {
        // Toolbar variant, qualified for the same name clash as in setStartIcon.
        huawei.android.widget.ActionBarEx.setEndIcon(actionBar, toolbar,
                isIconEndVisible, iconEnd, listenerEnd);
    }

    /**
     * set the position button enabled.
     *
     * @param toolbar The ToolBar object
     * @param isEnabled enable position button
     */
    public static void setEditPositiveEnabled(@NonNull HwToolbar toolbar, boolean isEnabled) {
        // Only the widget ActionBarEx offers this call. It takes the toolbar alone, with no
        // ActionBar.
        huawei.android.widget.ActionBarEx.setEditPositiveEnabled(toolbar, isEnabled);
    }
}

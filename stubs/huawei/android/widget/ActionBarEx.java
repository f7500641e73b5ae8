/*
 * Stand-in for the Huawei UI kit class huawei.android.widget.ActionBarEx, which no registry
 * serves: the start (navigation) and end icons of an HwToolbar, and the enabled state of its
 * confirm button in edit mode (the end icon).
 */
package huawei.android.widget;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ActionBarEx {
    public static void setStartIcon(ActionBar actionBar, HwToolbar toolbar, boolean isVisible, Drawable icon,
            View.OnClickListener listener) {
        toolbar.setNavigationIcon(isVisible ? icon : null);
        toolbar.setNavigationOnClickListener(listener);
    }

    public static void setEndIcon(ActionBar actionBar, HwToolbar toolbar, boolean isVisible, Drawable icon,
            View.OnClickListener listener) {
        toolbar.setEndIcon(isVisible, icon, listener);
    }

    public static void setEditPositiveEnabled(HwToolbar toolbar, boolean isEnabled) {
        toolbar.setEndEnabled(isEnabled);
    }
}

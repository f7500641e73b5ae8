/*
 * Stand-in for the Huawei framework class huawei.android.widget.ActionBarEx, which no registry
 * serves: the start and end icons of an HwToolbar, a custom title view for the action bar, and the
 * enabled state of the end (confirm) icon. The host's toolbar has no split mode.
 */
package huawei.android.widget;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ActionBarEx {
    public static void setStartIcon(ActionBar actionBar, HwToolbar toolbar, boolean visible, Drawable icon,
            View.OnClickListener listener) {
        toolbar.setStartIcon(visible, icon, listener);
    }

    public static void setEndIcon(ActionBar actionBar, HwToolbar toolbar, boolean visible, Drawable icon,
            View.OnClickListener listener) {
        toolbar.setEndIcon(visible, icon, listener);
    }

    public static void setCustomTitle(ActionBar actionBar, HwToolbar toolbar, View view) {
        actionBar.setDisplayShowTitleEnabled(view == null);
        actionBar.setDisplayShowCustomEnabled(view != null);
        actionBar.setCustomView(view);
    }

    public static void setEditPositiveEnabled(HwToolbar toolbar, boolean enabled) {
        toolbar.setEndIconEnabled(enabled);
    }

    public static void setSplitToolbarForce(HwToolbar toolbar, boolean force) {
    }
}

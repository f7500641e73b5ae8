/*
 * Stand-in for the Huawei framework class com.huawei.android.app.ActionBarEx, which no registry
 * serves: the start and end icons of an action bar, as buttons of its custom view (start first, end
 * last).
 */
package com.huawei.android.app;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

public class ActionBarEx {
    public static void setStartIcon(ActionBar actionBar, boolean visible, Drawable icon, View.OnClickListener listener) {
        setIcon(actionBar, Gravity.START, visible, icon, listener);
    }

    public static void setEndIcon(ActionBar actionBar, boolean visible, Drawable icon, View.OnClickListener listener) {
        setIcon(actionBar, Gravity.END, visible, icon, listener);
    }

    private static void setIcon(ActionBar actionBar, int gravity, boolean visible, Drawable icon,
            View.OnClickListener listener) {
        if (!(actionBar.getCustomView() instanceof FrameLayout)) {
            actionBar.setCustomView(new FrameLayout(actionBar.getThemedContext()), new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
            actionBar.setDisplayShowCustomEnabled(true);
        }
        FrameLayout bar = (FrameLayout) actionBar.getCustomView();
        ImageButton button = bar.findViewWithTag(gravity);
        if (button == null) {
            button = new ImageButton(actionBar.getThemedContext(), null, android.R.attr.actionButtonStyle);
            button.setTag(gravity);
            bar.addView(button, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.MATCH_PARENT, gravity | Gravity.CENTER_VERTICAL));
        }
        button.setImageDrawable(icon);
        button.setOnClickListener(listener);
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}

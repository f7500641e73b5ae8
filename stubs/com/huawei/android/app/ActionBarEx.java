/*
 * Stand-in for the Huawei framework class com.huawei.android.app.ActionBarEx, which no registry
 * serves: the start and end icons of an action bar, as buttons of its custom view (start first, end
 * last), a row at the bar's end that leaves the title its room.
 */
package com.huawei.android.app;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class ActionBarEx {
    public static void setStartIcon(ActionBar actionBar, boolean visible, Drawable icon, View.OnClickListener listener) {
        setIcon(actionBar, Gravity.START, visible, icon, listener);
    }

    public static void setEndIcon(ActionBar actionBar, boolean visible, Drawable icon, View.OnClickListener listener) {
        setIcon(actionBar, Gravity.END, visible, icon, listener);
    }

    private static void setIcon(ActionBar actionBar, int gravity, boolean visible, Drawable icon,
            View.OnClickListener listener) {
        if (!(actionBar.getCustomView() instanceof LinearLayout)) {
            actionBar.setCustomView(new LinearLayout(actionBar.getThemedContext()), new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.END));
            actionBar.setDisplayShowCustomEnabled(true);
        }
        LinearLayout bar = (LinearLayout) actionBar.getCustomView();
        ImageButton button = bar.findViewWithTag(gravity);
        if (button == null) {
            button = new ImageButton(actionBar.getThemedContext(), null, android.R.attr.actionButtonStyle);
            button.setTag(gravity);
            bar.addView(button, gravity == Gravity.START ? 0 : bar.getChildCount(), new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        button.setImageDrawable(icon);
        button.setOnClickListener(listener);
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}

/*
 * Stand-in for the Huawei framework class com.huawei.android.app.ActionBarEx, which no registry
 * serves: start and end icons of a platform action bar. The start icon is the up indicator (its
 * clicks reach the activity as the home item); the end icon is a button in the custom view slot.
 */
package com.huawei.android.app;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;

public class ActionBarEx {
    public static void setStartIcon(ActionBar actionBar, boolean isVisible, Drawable icon,
            View.OnClickListener listener) {
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(isVisible);
        actionBar.setHomeAsUpIndicator(icon);
    }

    public static void setEndIcon(ActionBar actionBar, boolean isVisible, Drawable icon,
            View.OnClickListener listener) {
        if (actionBar == null) {
            return;
        }
        ImageButton button = new ImageButton(actionBar.getThemedContext());
        button.setImageDrawable(icon);
        button.setOnClickListener(listener);
        actionBar.setCustomView(button, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        actionBar.setDisplayShowCustomEnabled(isVisible);
    }
}

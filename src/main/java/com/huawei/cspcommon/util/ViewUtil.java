package com.huawei.cspcommon.util;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Icons of action buttons: pressed or disabled, an icon fades; and the icons of "select all" and
 * "select none".
 */
public final class ViewUtil {
    private static final float PRESSED_ALPHA = 0.6f;
    private static final float DISABLED_ALPHA = 0.38f;

    private ViewUtil() {
    }

    /**
     * Lets the view's icon show its pressed and disabled states. With isKeepAlpha the view keeps
     * one look in every state.
     */
    public static void setStateListIcon(Context context, View view, boolean isKeepAlpha) {
        if (view == null || isKeepAlpha) {
            return;
        }
        StateListAnimator states = new StateListAnimator();
        states.addState(new int[] {-android.R.attr.state_enabled},
                ObjectAnimator.ofFloat(view, View.ALPHA, DISABLED_ALPHA));
        states.addState(new int[] {android.R.attr.state_pressed}, ObjectAnimator.ofFloat(view, View.ALPHA,
                PRESSED_ALPHA));
        states.addState(new int[0], ObjectAnimator.ofFloat(view, View.ALPHA, 1f));
        view.setStateListAnimator(states);
    }

    public static Drawable getSelectAllItemIcon(Context context) {
        return context.getDrawable(android.R.drawable.checkbox_on_background);
    }

    public static Drawable getSelectNoneItemIcon(Context context) {
        return context.getDrawable(android.R.drawable.checkbox_off_background);
    }
}

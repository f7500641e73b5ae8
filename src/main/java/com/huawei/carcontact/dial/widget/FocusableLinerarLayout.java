/*
 * A LinearLayout that handles d-pad arrow keys itself. It moves focus to the nearest focusable
 * view in that direction through focusSearch and requestFocus. Other keys, and arrow events whose
 * action isn't ACTION_DOWN, go to LinearLayout's default handling.
 */
package com.huawei.carcontact.dial.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

public class FocusableLinerarLayout extends LinearLayout {

    public FocusableLinerarLayout(Context context) {
        super(context);
    }

    public FocusableLinerarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusableLinerarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FocusableLinerarLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starts true, so an arrow key on ACTION_DOWN is reported as handled even when focusSearch
        // finds no view and focus stays where it is.
        boolean consumed = true;

        // The four arrow cases share one shape and differ only in the direction passed to
        // focusSearch.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // focusSearch is called on the layout itself, so the search starts from this
                    // layout's bounds rather than from its focused child.
                    View right = focusSearch(View.FOCUS_RIGHT);
                    if (right != null) {
                        right.requestFocus();
                    }
                } else {
                    consumed = super.onKeyDown(keyCode, event);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    View left = focusSearch(View.FOCUS_LEFT);
                    if (left != null) {
                        left.requestFocus();
                    }
                } else {
                    consumed = super.onKeyDown(keyCode, event);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    View down = focusSearch(View.FOCUS_DOWN);
                    if (down != null) {
                        down.requestFocus();
                    }
                } else {
                    consumed = super.onKeyDown(keyCode, event);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    View up = focusSearch(View.FOCUS_UP);
                    if (up != null) {
                        up.requestFocus();
                    }
                } else {
                    consumed = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                consumed = super.onKeyDown(keyCode, event);
                break;
        }
        return consumed;
    }
}

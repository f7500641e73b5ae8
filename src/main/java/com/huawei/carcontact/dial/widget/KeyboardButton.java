package com.huawei.carcontact.dial.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A letter key of the contacts search keyboard.
 */
public class KeyboardButton extends Button {
    public KeyboardButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

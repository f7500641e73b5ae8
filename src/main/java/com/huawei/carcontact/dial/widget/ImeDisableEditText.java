package com.huawei.carcontact.dial.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A text field filled by an on-screen keypad: focusing it never brings up the input method.
 */
public class ImeDisableEditText extends EditText {
    public ImeDisableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShowSoftInputOnFocus(false);
    }
}

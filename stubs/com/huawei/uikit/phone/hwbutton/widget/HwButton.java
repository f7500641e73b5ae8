/*
 * Stand-in for the Huawei UI kit widget com.huawei.uikit.phone.hwbutton.widget.HwButton,
 * which no registry serves: the platform's button.
 */
package com.huawei.uikit.phone.hwbutton.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwButton extends com.huawei.uikit.hwbutton.widget.HwButton {
    public HwButton(Context context) {
        super(context);
    }

    public HwButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

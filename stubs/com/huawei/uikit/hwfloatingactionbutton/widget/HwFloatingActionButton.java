/*
 * Stand-in for the Huawei UI kit widget com.huawei.uikit.hwfloatingactionbutton.widget.HwFloatingActionButton,
 * which no registry serves: the platform's floating action button.
 */
package com.huawei.uikit.hwfloatingactionbutton.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwFloatingActionButton extends android.widget.ImageButton {
    public HwFloatingActionButton(Context context) {
        super(context);
    }

    public HwFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

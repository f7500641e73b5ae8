/*
 * Stand-in for the Huawei UI kit widget com.huawei.uikit.phone.hwfloatingactionbutton.widget.HwFloatingActionButton,
 * which no registry serves: the UI kit's floating action button (stubs), for phones.
 */
package com.huawei.uikit.phone.hwfloatingactionbutton.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwFloatingActionButton extends com.huawei.uikit.hwfloatingactionbutton.widget.HwFloatingActionButton {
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

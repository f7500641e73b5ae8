/*
 * Stand-in for the Huawei UI kit widget com.huawei.uikit.hwbubblelayout.widget.HwBubbleLayout,
 * which no registry serves: the platform's bubble, a frame around its content.
 */
package com.huawei.uikit.hwbubblelayout.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwBubbleLayout extends android.widget.FrameLayout {
    public HwBubbleLayout(Context context) {
        super(context);
    }

    public HwBubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwBubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

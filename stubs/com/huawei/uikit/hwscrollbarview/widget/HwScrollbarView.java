/*
 * Stand-in for the Huawei UI kit widget com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView,
 * which no registry serves: the same scroll bar as the support library's (stubs).
 */
package com.huawei.uikit.hwscrollbarview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwScrollbarView extends com.huawei.support.widget.HwScrollbarView {
    public HwScrollbarView(Context context) {
        super(context);
    }

    public HwScrollbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwScrollbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

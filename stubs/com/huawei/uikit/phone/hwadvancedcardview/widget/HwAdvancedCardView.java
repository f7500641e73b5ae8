/*
 * Stand-in for the Huawei UI kit widget com.huawei.uikit.phone.hwadvancedcardview.widget.HwAdvancedCardView,
 * which no registry serves: the platform's card, a frame around its content.
 */
package com.huawei.uikit.phone.hwadvancedcardview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwAdvancedCardView extends android.widget.FrameLayout {
    public HwAdvancedCardView(Context context) {
        super(context);
    }

    public HwAdvancedCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwAdvancedCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

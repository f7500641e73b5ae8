/*
 * Reports each indicator tab to accessibility services as one cell of a single-row collection, at
 * column mTabIndex.
 */
package com.huawei.carcontact.dial.widget;

import android.content.Context;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.LinearLayout;

/**
 * One tab of {@link ViewPagerIndicator}; it tells accessibility services its place in the row.
 */
public class IndicatorItemLayout extends LinearLayout {
    private final int mTabIndex;

    public IndicatorItemLayout(Context context, int tabIndex) {
        super(context);
        mTabIndex = tabIndex;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // Row 0 and spans of 1 make each tab one cell; the selected flag is read each time the
        // node info is built.
        info.setCollectionItemInfo(AccessibilityNodeInfo.CollectionItemInfo.obtain(0, 1, mTabIndex, 1, false,
                isSelected()));
    }
}

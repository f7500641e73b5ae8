/*
 * Adds no behaviour to ViewPager; its two constructors let it be built in code or inflated from
 * layout XML.
 */
package com.huawei.contacts.standardlib.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The view pager of the tabbed screens.
 */
public class HwViewPager extends ViewPager {
    public HwViewPager(Context context) {
        super(context);
    }

    public HwViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

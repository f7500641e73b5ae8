package com.huawei.contacts.dialpadfeature.dialpad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The dial pad's header: the digits and, below them, the place of the number.
 */
public class DialpadHeaderLayout extends LinearLayout {
    public DialpadHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.huawei.contacts.dialpadfeature.dialpad.gravity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The dial pad's container that single-hand mode narrows and moves to one side.
 */
public class GravityView extends LinearLayout {
    public GravityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

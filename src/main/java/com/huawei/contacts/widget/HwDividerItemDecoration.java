package com.huawei.contacts.widget;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The dividers between the rows of a list.
 */
public class HwDividerItemDecoration extends DividerItemDecoration {
    public HwDividerItemDecoration(Context context, int orientation, RecyclerView recyclerView) {
        super(context, orientation);
    }
}

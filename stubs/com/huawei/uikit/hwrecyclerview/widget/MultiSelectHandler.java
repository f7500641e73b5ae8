/*
 * Stand-in for the multi-select handler of Huawei's UI kit list com.huawei.uikit.hwrecyclerview.widget
 * .HwRecyclerView, which no registry serves: its detector's discrete select turns the row under the
 * pointer on or off and makes it the anchor; a continuous select adds the rows from the anchor to the
 * row under the pointer. Selected rows show activated.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwunifiedinteract.widget.HwCompoundEventDetector;

import java.util.HashSet;
import java.util.Set;

class MultiSelectHandler {
    private final HwRecyclerView mRecyclerView;
    private final Set<Integer> mSelected = new HashSet<>();
    private int mAnchor = RecyclerView.NO_POSITION;

    MultiSelectHandler(HwRecyclerView recyclerView, HwCompoundEventDetector detector) {
        mRecyclerView = recyclerView;
        detector.setOnMultiSelectListener(new MultiSelectForwarder(this));
    }

    // The forwarder reaches the select methods through these two, under the names it calls.
    static boolean access$5400(MultiSelectHandler handler, MotionEvent event) {
        return handler.selectDiscrete(event);
    }

    static boolean access$5700(MultiSelectHandler handler, MotionEvent event) {
        return handler.selectContinuous(event);
    }

    private boolean selectDiscrete(MotionEvent event) {
        int position = positionAt(event);
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        if (!mSelected.remove(position)) {
            mSelected.add(position);
        }
        mAnchor = position;
        showSelection();
        return true;
    }

    private boolean selectContinuous(MotionEvent event) {
        int position = positionAt(event);
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        if (mAnchor == RecyclerView.NO_POSITION) {
            mAnchor = position;
        }
        for (int i = Math.min(mAnchor, position); i <= Math.max(mAnchor, position); i++) {
            mSelected.add(i);
        }
        showSelection();
        return true;
    }

    private int positionAt(MotionEvent event) {
        View child = mRecyclerView.findChildViewUnder(event.getX(), event.getY());
        return child == null ? RecyclerView.NO_POSITION : mRecyclerView.getChildAdapterPosition(child);
    }

    private void showSelection() {
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View child = mRecyclerView.getChildAt(i);
            child.setActivated(mSelected.contains(mRecyclerView.getChildAdapterPosition(child)));
        }
    }
}

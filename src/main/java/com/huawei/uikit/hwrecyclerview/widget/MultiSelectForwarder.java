/*
 * Passes discrete and continuous multi-select events from HwCompoundEventDetector to a
 * MultiSelectHandler, and returns the handler's boolean result.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.huawei.uikit.hwunifiedinteract.widget.HwCompoundEventDetector;

class MultiSelectForwarder implements HwCompoundEventDetector.OnMultiSelectListener {
    final MultiSelectHandler target;

    MultiSelectForwarder(MultiSelectHandler target) {
        this.target = target;
    }

    @Override
    public boolean onSelectDiscrete(@NonNull MotionEvent event) {
        // Each selection kind goes to its own static MultiSelectHandler method, with the target
        // passed explicitly.
        return MultiSelectHandler.access$5400(target, event);
    }

    @Override
    public boolean onSelectContinuous(boolean isZoomIn, @NonNull MotionEvent event) {
        return MultiSelectHandler.access$5700(target, event);
    }
}

package com.huawei.contacts.widget;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Accessibility of the index bar (VirtualIndexView): each letter of the bar is a virtual child,
 * its label and its bounds in the bar, that touch exploration finds and announces. The children
 * are shared: the search animation empties them while searching hides the bar.
 */
public class MyExploreByTouchHelper extends ExploreByTouchHelper {
    private static final List<Child> CHILD_LIST = new ArrayList<>();

    public MyExploreByTouchHelper(View host) {
        super(host);
    }

    public static List<Child> getChildList() {
        return CHILD_LIST;
    }

    @Override
    protected int getVirtualViewAt(float x, float y) {
        for (int i = 0; i < CHILD_LIST.size(); i++) {
            if (CHILD_LIST.get(i).mBounds.contains((int) x, (int) y)) {
                return i;
            }
        }
        return INVALID_ID;
    }

    @Override
    protected void getVisibleVirtualViews(List<Integer> virtualViewIds) {
        for (int i = 0; i < CHILD_LIST.size(); i++) {
            virtualViewIds.add(i);
        }
    }

    @Override
    protected void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
        if (virtualViewId < 0 || virtualViewId >= CHILD_LIST.size()) {
            // a child gone since the last event: an empty node where the framework asks for bounds
            node.setContentDescription("");
            node.setBoundsInParent(new Rect());
            return;
        }
        Child child = CHILD_LIST.get(virtualViewId);
        node.setContentDescription(child.mLabel);
        node.setBoundsInParent(child.mBounds);
    }

    @Override
    protected boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
        return false;
    }

    /**
     * One letter of the index bar.
     */
    public static class Child {
        private final String mLabel;
        private final Rect mBounds;

        public Child(String label, Rect bounds) {
            mLabel = label;
            mBounds = bounds;
        }
    }
}

/*
 * Stand-in for the Huawei UI kit interface com.huawei.uikit.hwoverscrolllayout.widget
 * .HwOverScrollCheckListener, which no registry serves: asked whether the content has reached each
 * edge, and which way it scrolls (0 horizontal, 1 vertical).
 */
package com.huawei.uikit.hwoverscrolllayout.widget;

public interface HwOverScrollCheckListener {
    int setChildViewScrollDirection();

    boolean isTopEdgeReached();

    boolean isBottomEdgeReached();

    boolean isLeftEdgeReached();

    boolean isRightEdgeReached();
}

/*
 * Stand-in for the Huawei UI kit interface com.huawei.uikit.hwoverscrolllayout.widget
 * .HwOnOverScrollListener, which no registry serves: told how far the layout is pulled past each edge.
 */
package com.huawei.uikit.hwoverscrolllayout.widget;

public interface HwOnOverScrollListener {
    void onTopOverScroll(int distance);

    void onBottomOverScroll(int distance);

    void onLeftOverScroll(int distance);

    void onRightOverScroll(int distance);
}

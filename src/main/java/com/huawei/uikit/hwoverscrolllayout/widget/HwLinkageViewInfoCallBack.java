package com.huawei.uikit.hwoverscrolllayout.widget;

/**
 * Interface for obtaining information about the linkage view.
 */
public interface HwLinkageViewInfoCallBack {
    /**
     * Get the position state value of the current drag view or layout.
     *
     * @return Drag view or drag position state.
     */
    int getLinkageViewState();

    /**
     * Whether the view is linked.
     *
     * @return Whether the drag view exists.
     */
    boolean hasLinkageView();
}

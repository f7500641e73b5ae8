package com.android.contacts.hap.hicall.child;

/**
 * child pending call back
 */
public interface ChildPendingCallBack {
    /**
     * The normal scene of jump target pager
     */
    void jumpToTargetPager();

    /**
     * Called after the child account or PIPL page has been opened
     */
    void jumpToChildOrPip();

    /**
     * The old scheme judges if it is a child
     */
    void userOldPiplScheme();
}

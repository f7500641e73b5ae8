package com.huawei.contacts.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * View to represent fast jump indexing section.
 */
public class VirtualIndexView extends View {
    // Instance and Objects
    private MyExploreByTouchHelper mHelper;

    /**
     * Constructor
     *
     * @param context
     *            context of interface
     */
    public VirtualIndexView(Context context) {
        super(context);
    }

    /**
     * If View is accessible, set the instance
     *
     * @param helper helper for virtual view
     */
    public void setHelper(MyExploreByTouchHelper helper) {
        mHelper = helper;
    }

    /**
     * Override to handle messages for accessibility purpose.
     */
    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        // The helper sees hover events first. Only events it leaves unhandled, or all of them when
        // no helper is set, reach the default View handling.
        if (mHelper != null && mHelper.dispatchHoverEvent(event)) {
            return true;
        }
        return super.dispatchHoverEvent(event);
    }

    /**
     * Dispatch key event if View is accessible type
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key events follow the same order: helper first, then the default handling.
        if (mHelper != null && mHelper.dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

}

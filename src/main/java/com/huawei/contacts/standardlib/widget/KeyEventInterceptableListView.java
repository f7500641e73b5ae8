package com.huawei.contacts.standardlib.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ListView;

import java.util.List;

/**
 * A list whose key events an InterceptKeyEventListener sees first (the car screen's keys, which
 * step between the actions of a row).
 */
public class KeyEventInterceptableListView extends ListView {
    private InterceptKeyEventListener mInterceptKeyEventListener;

    public KeyEventInterceptableListView(Context context) {
        super(context);
    }

    public KeyEventInterceptableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyEventInterceptableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The car screen's handling: left and right step from the row's primary action to the others.
     */
    public void setDefaultInterceptKeyEventListenerForHiCar(Activity activity, int mainFocusItemId,
            List<Integer> subFocusItemsIds) {
        mInterceptKeyEventListener = new DefaultListViewInterceptKeyEventListenerForHiCar(activity, this,
                mainFocusItemId, subFocusItemsIds);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mInterceptKeyEventListener != null && mInterceptKeyEventListener.onInterceptKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}

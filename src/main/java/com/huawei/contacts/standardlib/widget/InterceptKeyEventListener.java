package com.huawei.contacts.standardlib.widget;

import android.view.KeyEvent;

/**
 * Sees a list's key events before the list handles them.
 */
public interface InterceptKeyEventListener {
    /**
     * @param event the key event
     * @return true if the event was handled here and the list should not handle it
     */
    boolean onInterceptKeyEvent(KeyEvent event);
}

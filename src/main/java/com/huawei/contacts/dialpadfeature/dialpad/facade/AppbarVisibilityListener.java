package com.huawei.contacts.dialpadfeature.dialpad.facade;

/**
 * Told when the dial pad's app bar shows or hides.
 */
public interface AppbarVisibilityListener {
    void onAppbarVisibilityChanged(boolean isVisible);
}

package com.huawei.contacts.list.hivoice;

public interface SoftInputHeightObserver {
    /**
     * Soft InputHeight Changed
     *
     * @param softInputHeight the height of soft input
     * @param orientation screen orientation portrait or landscape
     * @param screenHeight the height of screen
     */
    void onSoftInputHeightChanged(int softInputHeight, int orientation, int screenHeight);
}

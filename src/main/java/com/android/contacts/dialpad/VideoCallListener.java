package com.android.contacts.dialpad;

/**
 * Notified to show or hide the video call button.
 */
public interface VideoCallListener {
    /**
     * Update the video call button's view
     * @param visiable show/hide
     */
    void updateVideoCallButton(boolean visiable);
}

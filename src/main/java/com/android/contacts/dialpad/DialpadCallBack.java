/*
 * Callbacks for updating dialpad button states and handling video-call button clicks.
 */
package com.android.contacts.dialpad;

public interface DialpadCallBack {

    void updateButtonStatesEx(boolean hasText);

    void onVideoCallButtonClicked();
}

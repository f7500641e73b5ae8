/*
 * Captures the IMS registration state for one subscription, built either from a broadcast Intent's
 * extras or from a single flag. All fields are read-only after construction and exposed through
 * getters and toString.
 */
package com.android.contacts.dialpad.model;

import android.content.Intent;

public class ImsState {
    private boolean isInitiative = false;
    private boolean isImsRegistered = false;
    private boolean isVoWifi = false;
    private int mSlotId = -1;

    public ImsState(boolean isInitiative) {
        this.isInitiative = isInitiative;
    }

    /**
     * A null intent leaves every field at its default, including isInitiative false. Any non-null
     * intent sets isInitiative to true.
     */
    public ImsState(Intent intent) {
        if (intent != null) {
            isInitiative = true;
            // A missing "state" extra yields null, and the equals call then returns false.
            isImsRegistered = "REGISTERED".equals(intent.getStringExtra("state"));
            isVoWifi = intent.getBooleanExtra("vowifi_state", false);
            // The value falls back to -1 when the "subId" extra is absent. getSubId returns it.
            mSlotId = intent.getIntExtra("subId", -1);
        }
    }

    public boolean isInitiative() {
        return isInitiative;
    }

    public boolean isImsRegistered() {
        return isImsRegistered;
    }

    public boolean isVoWifi() {
        return isVoWifi;
    }

    public int getSubId() {
        return mSlotId;
    }

    public String toString() {
        return "isInitiative:" + isInitiative + " | state: " + isImsRegistered + " | vowifi_state: " + isVoWifi + " | subId: " + mSlotId;
    }
}

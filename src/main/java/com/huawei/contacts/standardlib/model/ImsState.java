/*
 * Holds the IMS registration details carried by an intent's extras, or only an initiative flag
 * when built directly.
 */
package com.huawei.contacts.standardlib.model;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.huawei.contacts.standardlib.SafetyIntentHelper;

/**
 * ImsState.
 */
public class ImsState {
    private boolean mIsInitiative = false;
    private boolean mIsImsRegistered = false;
    private boolean mIsVoWifi = false;
    private int mSlotId = -1;

    /**
     * Any non-null intent marks the state as initiative, and registration is true only when the
     * "state" extra equals "REGISTERED".
     */
    public ImsState(@Nullable Intent intent) {
        if (intent != null) {
            this.mIsInitiative = true;
            this.mIsImsRegistered = "REGISTERED".equals(SafetyIntentHelper.getStringExtra(intent,
                    "state"));
            this.mIsVoWifi = SafetyIntentHelper.getBooleanExtra(intent, "vowifi_state", false);
            // The slot field is filled from the "subId" extra, with -1 as the default, and
            // getSubId returns it.
            this.mSlotId = SafetyIntentHelper.getIntExtra(intent, "subId", -1);
        }
    }

    /**
     * Only the initiative flag is set, so the other fields keep their defaults of false, false and
     * -1.
     */
    public ImsState(boolean isInitiative) {
        this.mIsInitiative = isInitiative;
    }

    /**
     * isInitiative.
     * @return boolean
     */
    public boolean isInitiative() {
        return mIsInitiative;
    }

    public boolean isImsRegistered() {
        return mIsImsRegistered;
    }

    public boolean isVoWifi() {
        return mIsVoWifi;
    }

    public int getSubId() {
        return mSlotId;
    }

    @Override
    public String toString() {
        return "isInitiative:" + this.mIsInitiative + " | state: " + this.mIsImsRegistered + " | vowifi_state: "
                + this.mIsVoWifi + " | subId: " + this.mSlotId;
    }
}

package com.android.contacts.hap.sim;

/**
 * Told when a SIM card's state changes (inserted, removed, ready, disabled).
 */
public interface SimStateListener {
    /**
     * @param subscription the subscription or slot whose card changed, -1 when not known
     */
    void simStateChanged(int subscription);
}

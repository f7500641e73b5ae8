package com.android.contacts.hap;

/**
 * Listener for account cache updated.
 */
public interface AccountCacheUpdatedListener {
    /**
     * Signal only; no data about what changed is passed to the listener.
     */
    public void onCacheUpdated();
}

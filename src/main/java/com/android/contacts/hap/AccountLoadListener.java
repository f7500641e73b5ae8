package com.android.contacts.hap;

/**
 * Listener for accounts loaded.
 */
public interface AccountLoadListener {
    /**
     * Completion signal only; no account data is passed to the listener.
     */
    public void onAccountsLoadCompleted();
}

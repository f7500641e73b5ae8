package com.android.contacts.hap;

/**
 * The accounts' data the app keeps loaded, under the application's system service "accountsData".
 */
public class AccountsDataManager {
    /**
     * Loads the accounts' data again after a change. AccountTypeManager reads the accounts afresh
     * each time they are asked for and keeps none, so there is nothing to load ahead.
     */
    public void preLoadAccountsDataInBackground() {
    }
}

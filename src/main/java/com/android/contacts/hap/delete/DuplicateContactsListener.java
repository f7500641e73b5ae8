/*
 * Callbacks that report the outcome of deleting duplicate contacts for one account type, carrying
 * contact counts.
 */
package com.android.contacts.hap.delete;

public interface DuplicateContactsListener {
    void onDeleteDuplicateContactsFailed(String accountType, int contactsCount);

    void onDeleteDuplicateContactsFinished(String accountType, int contactsCount, int delContactsCount);

    void onNoDuplicateContactsFound(String accountType, int contactsCount);
}

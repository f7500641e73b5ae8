/*
 * Declares contact-level data operations that sit outside the detail entry list. These cover
 * queries for MMS info, frequent contacts and number mark info (some async or on a new thread),
 * copying a contact to a target account held by the model, unjoining, erasing by lookup Uri, and
 * updating the call log cache. Quick fix is configured with a listener before it is run.
 */
package com.android.contacts.detail;

import android.content.Context;
import android.content.Intent;

import com.android.contacts.calllog.ContactInfoHelper;
import com.android.contacts.model.Contact;
import com.android.contacts.model.account.AccountWithDataSet;

import java.util.ArrayList;

public interface IContactInfoModel {
    void asyncQueryIfHasMmsInfo(String number, Contact contact);

    void asynchronousQueryFrequent(Contact contact, boolean flag);

    void configureQuickFix(Context context, Contact contact, ContactInfoPresenter.QuickFixListener quickFixListener);

    void copyContact(Contact contact);

    /**
     * Takes no arguments, so the fix it performs comes from state the implementation holds, such
     * as what configureQuickFix received.
     */
    void doQuickFix();

    void eraseContactTaskByLookUpUri(Contact contact, IContactInfoPresenter.ContactType contactType, String lookupUri, ArrayList<String> numbers);

    int getAccountSize(Contact contact);

    AccountWithDataSet getCurrentAccountWithDataSet(Contact contact);

    String getStringForCopyMenu(Contact contact, IContactInfoPresenter.ContactType contactType);

    /**
     * Returns the account last stored through setTargetAccount.
     */
    AccountWithDataSet getmTargetAccount();

    void initiateUnJoinContacts(Contact contact);

    boolean isCopyEnabledForCurrentContact(Contact contact);

    /**
     * Returns a plain Object array, so callers must know the element order and types the
     * implementation uses.
     */
    Object[] queryNumMarkInfo(Context context, String number, String normalizedNumber, String countryIso);

    void queryNumMarkInfoInNewThread(Context context, Intent intent);

    void setTargetAccount(AccountWithDataSet accountWithDataSet);

    void updateCallLogCacheData(ContactInfoHelper contactInfoHelper, String number, String countryIso);
}

/*
 * Declares what a contact-detail presenter provides on top of the lifecycle callbacks it inherits
 * from IFragmentPresenter. That covers menu handling, sharing, messaging, copying and call-log
 * actions, plus accessors for the shown contact's state. Two nested callback interfaces hand the
 * presenter its detail, call-log and loader models. The ContactType enum labels the kind of
 * contact being shown.
 */
package com.android.contacts.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;

import com.android.contacts.activities.HwCustContactDetailActivity;
import com.android.contacts.calllog.ICallLogDetailModel;
import com.android.contacts.hap.util.AlertDialogFragmet;
import com.android.contacts.model.account.AccountWithDataSet;

public interface IContactInfoPresenter extends IFragmentPresenter {
    void createCopy(AccountWithDataSet accounts);

    boolean checkMmsPermision(int subId);

    void checkPermisionAndQueryIfHasMmsInfo();

    boolean checkCallPermision();

    void sendSms(String number);

    boolean isBlackContact();

    void unJoinContacts();

    void setNameForCallLog();

    String getStringForCopyMenu();

    String getDisplayNameForNoName();

    void onClickDeleteAllCallLogsMenu();

    Uri getLookupUri();

    ContactType getContactType();

    void shareVcard();

    void shareTextCard();

    void shareBusinessCard(Uri qrCodeUri);

    void reSetSelectRingTone();

    boolean isContactStarred();

    Bundle getSavedState();

    boolean isReadOnlyContact();

    String getPrimaryNumber();

    String getSmsNumber();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void loadUriDelay(Uri newLookupUri, long delayMillis);

    boolean isShareEnable();

    void initCallLogView(ListView contactInfoListView);

    void initDetailView(ListView contactInfoListView);

    void invalidateOptionsMenu();

    void processOptionMenuItemClick(int id);

    AlertDialogFragmet.OnDialogOptionSelectListener getEraseContactMarkClickListener();

    /**
     * Returns a type nested in the concrete ContactInfoPresenter, so code written against this
     * interface also depends on that class.
     */
    ContactInfoPresenter.InfoMenuStatus parseMenuStatus();

    HwCustContactDetailActivity getHwCust();

    Intent getClickMenuIntent(int vibsMenuIdForBi);

    /**
     * Supplies the three models (contact detail, call log, loader) and a channel for events named
     * by string. Its checkCallPermision has the same signature as the presenter's own method.
     */
    interface ContactListener {
        IContactDetailModel getContactDetailModel();

        ICallLogDetailModel getCallLogDetailModel();

        IContactLoaderModel getContactLoaderModel();

        void sendMessage(String eventName);

        boolean checkCallPermision();
    }

    /**
     * Extends ContactListener with call-log queries and actions. setContactInfoPresenter takes the
     * concrete ContactInfoPresenter rather than this interface.
     */
    interface IContactMainInfoListener extends ContactListener {
        void setContactInfoPresenter(ContactInfoPresenter presenter);

        boolean hasCallLogs();

        int getLastCallSimType(String lookupUri);

        void setNameForCallLog(String createdName);

        String getLatestCallNumber();

        void deleteCalllog();

        void reSetSelectRingTone();

        void onClickDeleteAllCallLogsMenu();
    }

    public enum ContactType {
        NO_NAME,
        NOMARL_CONTACT,
        YELLOW_PAGE,
        REMOTE,
        UNKNOWN,
        USER_PROFILE
    }
}

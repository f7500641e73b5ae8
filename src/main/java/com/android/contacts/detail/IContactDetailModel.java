/*
 * Declares a model that builds detail entries from a Contact and exposes lists and maps derived
 * from them, such as phone entries, formatted numbers with their Uris, and number-to-ISO pairs.
 * Results are reported through four nested listener interfaces, registered with the add and set
 * methods. An implementation can call these listeners when building or querying finishes. Ringtone
 * entries can be rebuilt for one position, and meeting tips are supplied through setTipsLoad.
 */
package com.android.contacts.detail;

import android.content.Context;
import android.net.Uri;

import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailModelCallBack;
import com.android.contacts.model.Contact;
import com.android.contacts.model.ContactLoader;
import com.android.contacts.profile.ProfileUtils;

import java.util.ArrayList;
import java.util.HashMap;

public interface IContactDetailModel {
    void addContactEntryListener(ContactEntryListener contactEntryListener);

    void addQrCodeEntryListener(QrCodeEntryListener qrCodeEntryListener);

    void addQueryPhoneNumberListener(QueryPhoneNumberListener queryPhoneNumberListener);

    /**
     * Builds the entry lists from the given contact and returns a boolean outcome that callers can
     * check.
     */
    boolean buildEntries(Context context, Contact contact);

    void flattenList(Context context, ArrayList<ContactDetailEntry.DetailViewEntry> entries);

    ArrayList<ContactDetailEntry.ViewEntry> getAllEntries();

    ArrayList<ContactDetailEntry.DetailViewEntry> getCachePhoneEntries();

    ProfileUtils.ContactEntriesObject getEntriesObject();

    String getFirstPhoneNumber();

    ArrayList<String> getFormattedPhoneNum();

    /**
     * Maps each formatted number string to a Uri, alongside the plain list from
     * getFormattedPhoneNum.
     */
    HashMap<String, Uri> getFormattedPhoneNumUri();

    ArrayList<ContactDetailEntry.DetailViewEntry> getIpCallEntries();

    int getMimeTypeSize(String mimeType);

    ArrayList<ContactDetailEntry.DetailViewEntry> getPhoneEntries();

    ArrayList<String> getPhoneNumber();

    HashMap<String, String> getPhoneNumberIso();

    /**
     * Returns the list index at which an RCS entry is to be inserted.
     */
    int getRcsEntryToBeAddedIndex();

    IRcsContactDetailModelCallBack getRcsListener();

    ArrayList<String> getRcsPhoneNumber();

    String getmRingtoneString();

    /**
     * Rebuilds only the ringtone entries, using a list position to pick the target.
     */
    void reBuildRingtoneEntries(int position, Context context);

    void setAllEntries(ArrayList<ContactDetailEntry.ViewEntry> entries);

    void setContactInfoEntryListener(ContactEntryBuildCompletedListener contactEntryBuildCompletedListener);

    void setTipsLoad(ContactLoader.MeetimeTipsLoad meetimeTipsLoad);

    /**
     * Receives the contact once its contact-info entries are built; registered through
     * setContactInfoEntryListener.
     */
    interface ContactEntryBuildCompletedListener {
        void buildContactInfoEntryCompleted(Contact contact);
    }

    /**
     * Receives build completion, HiCall ability queries and ringtone refreshes, each passed the
     * contact where one applies.
     */
    interface ContactEntryListener {
        void buildContactEntryCompleted(Contact contact);

        void queryHiCallAbility(Contact contact);

        void updateRingtoneOnContact();
    }

    interface QueryPhoneNumberListener {
        /**
         * Delivers the queried numbers together with a string-to-string map that pairs numbers
         * with their country ISO codes.
         */
        void onQueryPhoneNumberCompleted(ArrayList<String> phoneNumbers, HashMap<String, String> phoneNumberIso);
    }

    interface QrCodeEntryListener {
        /**
         * Delivers QR code data keyed by string, with each key mapped to a list of strings.
         */
        void buildQrCodeEntryCompleted(HashMap<String, ArrayList<String>> qrCodeEntries);
    }
}

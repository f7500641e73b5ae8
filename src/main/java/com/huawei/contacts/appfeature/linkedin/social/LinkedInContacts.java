package com.huawei.contacts.appfeature.linkedin.social;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Package all LinkedIn contacts info connections including connection,
 * filter,etc;
 *
 */
public class LinkedInContacts {
    List<LIResponseParser.Contact> mRawContacts;
    private Map<String, LIResponseParser.Contact> mRawContactsIdMap;
    private SyncFilter mFilter;

    /**
     * LinkedInContacts constructor function: indexes the contacts by their social id
     */
    public LinkedInContacts(List<LIResponseParser.Contact> rawContacts, SyncFilter filter) {
        // rawContacts must not be null. The list and the map share the same Contact objects, so
        // changes made through the map show in the list.
        mRawContacts = rawContacts;
        mFilter = filter;
        mRawContactsIdMap = new HashMap<String, LIResponseParser.Contact>(mRawContacts.size());
        for (LIResponseParser.Contact c : mRawContacts) {
            // A repeated socialId keeps the last contact in the map. Earlier ones stay in the
            // list, but no connection can reach them.
            mRawContactsIdMap.put(c.socialId, c);
        }
    }

    /**
     * append phone number or email to the contact
     *
     * @param connections the connections parsed from the response
     */
    void applyConnetion(List<LIResponseParser.ConnectionInfo> connections) {
        // connections must not be null. Unknown ids are ignored, and a later phone or email for
        // the same id overwrites the earlier one.
        for (LIResponseParser.ConnectionInfo c : connections) {
            LIResponseParser.Contact contact = mRawContactsIdMap.get(c.socialId);
            if (contact != null) {
                if (LIResponseParser.CONTACTS_TYPE_PHONE_NUMBER
                        .equalsIgnoreCase(c.type)) {
                    contact.phoneNumber = c.connection;
                } else if (LIResponseParser.CONTACTS_TYPE_EMAIL
                        .equalsIgnoreCase(c.type)) {
                    contact.email = c.connection;
                }
            }
        }
    }

    /**
     * applies the SyncFilter to the raw contacts and keeps only the accepted
     * ones unless all contacts are to be synced
     */
    void filterWithConnection() {
        // With no filter, every raw contact is kept and none is modified.
        if (mFilter != null) {
            List<LIResponseParser.Contact> filteredContacts =
                new ArrayList<LIResponseParser.Contact>(mRawContacts.size());
            for (LIResponseParser.Contact contact : mRawContacts) {
                SyncFilter.LiContactInfo info = mFilter.accept(contact);
                if (info != null) {
                    // applyTo changes the contact even when syncAll is set.
                    info.applyTo(contact);
                    filteredContacts.add(contact);
                }
            }
            // With syncAll the full list is kept; otherwise only accepted contacts remain. The id
            // map is not rebuilt, so it still holds dropped contacts.
            if (!mFilter.syncAll) {
                mRawContacts = filteredContacts;
            }
        }
    }
}

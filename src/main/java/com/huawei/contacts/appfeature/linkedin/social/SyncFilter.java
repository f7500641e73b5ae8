/*
 * Decides whether a parsed LinkedIn contact matches a local contact, by looking up its phone
 * number and then its email through two lookup helpers. A match is returned as a LiContactInfo
 * holding the local first and last name, which applyTo can copy onto the parsed contact. A filter
 * instance also exposes whether the user's sync scope is "all LinkedIn contacts".
 */
package com.huawei.contacts.appfeature.linkedin.social;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.contacts.appfeature.linkedin.R;
import com.huawei.contacts.appfeature.linkedin.utils.HwLog;
import com.huawei.contacts.appfeature.linkedin.utils.SharePreferenceUtil;

public class SyncFilter {
    private static final String TAG = SyncFilter.class.getSimpleName();
    private PhonelLookupHelper mPhonelookupHelper;
    private EmailLookupHelper mEmailLookupHelper;
    /**
     * true if the LinkedIn sync contacts scope is all LinkedIn contacts.
     */
    public boolean syncAll = false;

    private SyncFilter(Context context) {
        mPhonelookupHelper = new PhonelLookupHelper(context);
        mEmailLookupHelper = new EmailLookupHelper(context);
        SharedPreferences sharedPref = SharePreferenceUtil.getDefaultSpDe(context);
        // If no value is stored, the default is 1 (only contacts on the phone), so syncAll is true
        // only when 0 was stored explicitly.
        int summaryIndex = sharedPref.getInt(context.getString(R.string.account_sync_contacts_scope), 1);
        syncAll = summaryIndex == SocialUtils.SYNC_CONTACTS_SCOPE_ALL;
        HwLog.i(TAG, "Init SyncFilter,sync scope:" + summaryIndex);
    }

    /**
     * Each call builds a new filter, so a scope change made since the last call is picked up.
     */
    public static SyncFilter getFilter(Context context) {
        return new SyncFilter(context);
    }

    public LiContactInfo accept(LIResponseParser.Contact c) {
        LiContactInfo peddingName = null;
        // The phone number is tried first; the email is looked up only when there is no number or
        // the number finds no match.
        if (c.phoneNumber != null) {
            peddingName = acceptWithNumber(c.phoneNumber);
        }
        if (peddingName == null && c.email != null) {
            peddingName = acceptWithEmail(c.email);
        }
        return peddingName;
    }

    private LiContactInfo acceptWithNumber(String number) {
        LiContactInfo contactInfo = mPhonelookupHelper.lookupNumber(number);
        return contactInfo;
    }

    private LiContactInfo acceptWithEmail(String email) {
        LiContactInfo contactInfo = mEmailLookupHelper.lookupEmail(email);
        return contactInfo;
    }

    public static class LiContactInfo {
        String firstName;
        String lastName;

        private LiContactInfo(String firstName, String lastName) {
            this.firstName = firstName;
            this.lastName = lastName;
        }

        public void applyTo(LIResponseParser.Contact rawContact) {
            // If both names are null the contact is left unchanged; otherwise both fields are
            // overwritten, so one null name clears that field.
            if (firstName == null && lastName == null) {
                return;
            }
            rawContact.firstName = firstName;
            rawContact.lastName = lastName;
        }

        public static LiContactInfo getContactInfo(long contactId, String firstName,
                String lastName) {
            // A contactId of -1 means no match and gives null, which accept passes back as "not
            // accepted".
            return contactId != -1 ? new LiContactInfo(firstName, lastName) : null;
        }
    }
}

/*
 * Resolves a phone number to a local contact's id and structured name. The constructor gets a geo
 * utility and a contact info helper from SocialUtils.mContactUtil, keyed to the current country
 * ISO. lookupNumber asks that helper for a lookup URI and parses the contact id from it. It then
 * queries the contacts data table for the family and given name and builds a
 * SyncFilter.LiContactInfo.
 */
package com.huawei.contacts.appfeature.linkedin.social;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;

import com.huawei.contacts.appfeature.linkedin.IContactInfo;
import com.huawei.contacts.appfeature.linkedin.IContactInfoHelper;
import com.huawei.contacts.appfeature.linkedin.IGeoUtil;
import com.huawei.contacts.appfeature.linkedin.utils.HwLog;

public class PhonelLookupHelper {

    private static final String TAG = "PhonelLookupHelper";

    private ContentResolver mResolver;

    private String mDefaultCountryIso;

    private IGeoUtil mGeoUtil;

    private IContactInfoHelper mContactInfoHelper;

    /**
     * If SocialUtils.mContactUtil or its geo utility is absent, mContactInfoHelper stays null and
     * every lookup returns null.
     */
    public PhonelLookupHelper(Context context) {
        mResolver = context.getContentResolver();
        if (SocialUtils.mContactUtil != null) {
            mGeoUtil = SocialUtils.mContactUtil.getGeoUtil();
        }
        if (mGeoUtil != null) {
            mDefaultCountryIso = mGeoUtil.getCurrentCountryIso(context);
            mContactInfoHelper = SocialUtils.mContactUtil.getContactInfoHelper(context, mDefaultCountryIso);
        }
    }

    public SyncFilter.LiContactInfo lookupNumber(String number) {
        if (mContactInfoHelper == null) {
            return null;
        }
        SyncFilter.LiContactInfo contactInfo = null;
        IContactInfo info = mContactInfoHelper.lookupNumber(number, mDefaultCountryIso);
        if (info != null) {
            Uri uri = info.getLookupUri();
            if (null == uri) {
                return null;
            }

            long id;
            try {
                // parseId reads the last path segment as a number. A non-numeric segment throws,
                // and the lookup returns null rather than a partial result.
                id = ContentUris.parseId(uri);
            } catch (NumberFormatException e) {
                HwLog.e(TAG, "parse uri to long error, str=" + uri);
                return null;
            }

            String lastName = null;
            String firstName = null;

            // Filters data rows by the structured-name MIME type and the parsed contact id. Only
            // the first matching row is read, with column 0 as family name and column 1 as given
            // name, in projection order.
            Cursor cursor = mResolver.query(Data.CONTENT_URI,
                    new String[] {
                            StructuredName.FAMILY_NAME, StructuredName.GIVEN_NAME
                    },
                    StructuredName.MIMETYPE + " = ? AND " + Data.CONTACT_ID + " = ?",
                    new String[] {
                            StructuredName.CONTENT_ITEM_TYPE, Long.toString(id)
                    }, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        lastName = cursor.getString(0);
                        firstName = cursor.getString(1);
                    }
                } finally {
                    // Closed in finally so the cursor is released even if reading a column throws.
                    cursor.close();
                }
            }
            // log privacy
            HwLog.d(TAG, "lookupNumber [" + "***"
                    + "] result --> id : " + id);

            // When no name row exists, both names stay null and the info is still built from the
            // id.
            contactInfo = SyncFilter.LiContactInfo.getContactInfo(id, firstName, lastName);
        }
        return contactInfo;
    }
}

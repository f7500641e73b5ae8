/*
 * Holds the caller details for one phone number, read from fixed column positions of either a
 * call-log row or a phone-lookup row. The two-argument constructor's flag picks which layout is
 * read; the one-argument constructor always reads the phone-lookup layout. Both a lookup URI and a
 * cached URI string identify the contact. equals compares every field, while hashCode uses only
 * the lookup URI (or the cached string when it is null) plus the name, so equal objects always
 * hash alike.
 */
package com.huawei.carcontact.dial.calllog;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.huawei.carcontact.dial.utils.CommonUtils;

final class ContactInfo {

    /**
     * Shared instance with every field at its default: null references, type 0 and photo id 0.
     */
    static final ContactInfo EMPTY = new ContactInfo();

    private Uri mLookupUri;
    private int mType;
    private String mName;
    private String mLabel;
    private String mNumber;
    private String mFormattedNumber;
    private String mNormalizedNumber;
    private long mPhotoId;
    private Uri mPhotoUri;
    /**
     * For call-log rows this is the stored lookup string; for phone-lookup rows it is the
     * contact's plain content URI built from its id.
     */
    private String mCachedLookUpUriString;

    ContactInfo() {
    }

    ContactInfo(Cursor cursor) {
        init(cursor);
    }

    // Column indexes follow the call log query projection.
    ContactInfo(Cursor cursor, boolean isCallLog) {
        if (isCallLog) {
            mCachedLookUpUriString = cursor.getString(11);
            mLookupUri = CommonUtils.parseUriOrNull(mCachedLookUpUriString);
            mName = cursor.getString(8);
            mType = cursor.getInt(9);
            mLabel = cursor.getString(10);
            String matchedNumber = cursor.getString(12);
            // The matched number is preferred; when that column is null, the row's raw number in
            // column 1 is used instead.
            mNumber = matchedNumber == null ? cursor.getString(1) : matchedNumber;
            mNormalizedNumber = cursor.getString(13);
            mPhotoId = cursor.getLong(14);
            mPhotoUri = null; // No photo URI in call log, even if there is one, we ignore it.
            mFormattedNumber = cursor.getString(15);
        } else {
            init(cursor);
        }
    }

    // Column indexes follow the phone lookup projection.
    private void init(Cursor cursor) {
        long contactId = cursor.getLong(0);
        String lookupKey = cursor.getString(7);
        // The URI is built from the contact id in column 0 and the lookup key in column 7, which
        // is read ahead of the other fields.
        mLookupUri = ContactsContract.Contacts.getLookupUri(contactId, lookupKey);
        mName = cursor.getString(1);
        mType = cursor.getInt(2);
        mLabel = cursor.getString(3);
        mNumber = cursor.getString(4);
        mNormalizedNumber = cursor.getString(5);
        mPhotoId = cursor.getLong(6);
        mPhotoUri = CommonUtils.parseUriOrNull(cursor.getString(8));
        // The phone-lookup layout has no formatted number, so it stays null until
        // setFormattedNumber is called.
        mFormattedNumber = null;
        mCachedLookUpUriString = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId)
                .toString();
    }

    Uri getLookupUri() {
        return mLookupUri;
    }

    void setLookupUri(Uri lookupUri) {
        this.mLookupUri = lookupUri;
    }

    String getNameNew() {
        return mName;
    }

    public int getType() {
        return mType;
    }

    String getLabel() {
        return mLabel;
    }

    String getNumberNew() {
        return mNumber;
    }

    public void setNumber(String number) {
        this.mNumber = number;
    }

    String getFormattedNumber() {
        return mFormattedNumber;
    }

    void setFormattedNumber(String formattedNumber) {
        this.mFormattedNumber = formattedNumber;
    }

    String getNormalizedNumber() {
        return mNormalizedNumber;
    }

    long getPhotoId() {
        return mPhotoId;
    }

    String getCachedLookUpUriString() {
        return mCachedLookUpUriString;
    }

    @Override
    public int hashCode() {
        // Example: with both URI fields and the name null, the result is (0 + 31) * 31 + 0 = 961.
        int hashCode = (mLookupUri == null)
                ? (mCachedLookUpUriString == null ? 0 : mCachedLookUpUriString.hashCode())
                : mLookupUri.hashCode();
        final int hashCodeParam = 31;
        return (hashCode + hashCodeParam) * hashCodeParam + ((mName != null) ? mName.hashCode() : 0);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // Any object that is not a ContactInfo becomes null here, so the comparison yields false.
        ContactInfo that = o instanceof ContactInfo ? (ContactInfo) o : null;
        return that != null && CommonUtils.areEqual(this.mLookupUri, that.mLookupUri)
                && TextUtils.equals(mCachedLookUpUriString, that.mCachedLookUpUriString)
                && TextUtils.equals(mName, that.mName) && mType == that.mType
                && TextUtils.equals(mLabel, that.mLabel)
                && TextUtils.equals(mNumber, that.mNumber)
                && TextUtils.equals(mFormattedNumber, that.mFormattedNumber)
                && TextUtils.equals(mNormalizedNumber, that.mNormalizedNumber)
                && mPhotoId == that.mPhotoId && CommonUtils.areEqual(mPhotoUri, that.mPhotoUri);
    }
}

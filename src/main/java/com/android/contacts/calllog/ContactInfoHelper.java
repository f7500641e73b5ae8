package com.android.contacts.calllog;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.android.contacts.util.HwLog;
import com.android.contacts.util.UriUtils;

/**
 * Looks a call's number up among the contacts (the contacts provider's phone lookup), for the name,
 * number type and label, photo and lookup uri the call log shows and caches.
 */
public class ContactInfoHelper {
    private static final String TAG = "ContactInfoHelper";
    private static final String[] PHONE_LOOKUP_PROJECTION = {PhoneLookup._ID, PhoneLookup.DISPLAY_NAME,
        PhoneLookup.TYPE, PhoneLookup.LABEL, PhoneLookup.NUMBER, PhoneLookup.NORMALIZED_NUMBER,
        PhoneLookup.PHOTO_ID, PhoneLookup.LOOKUP_KEY, PhoneLookup.PHOTO_URI};

    private final Context mContext;
    private final String mCurrentCountryIso;

    public ContactInfoHelper(Context context, String currentCountryIso) {
        mContext = context;
        mCurrentCountryIso = currentCountryIso;
    }

    /**
     * The contact the number belongs to; a number no contact has gives an info with just the number
     * and its formatted form; a failed lookup gives null.
     */
    public ContactInfo lookupNumber(String number, String countryIso) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        if (PhoneNumberUtils.isUriNumber(number)) {
            uri = uri.buildUpon().appendQueryParameter(PhoneLookup.QUERY_PARAMETER_SIP_ADDRESS, "1").build();
        }
        ContactInfo info = new ContactInfo();
        try (Cursor cursor = mContext.getContentResolver().query(uri, PHONE_LOOKUP_PROJECTION, null, null, null)) {
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToFirst()) {
                info.lookupUri = Contacts.getLookupUri(cursor.getLong(0), cursor.getString(7));
                info.name = cursor.getString(1);
                info.type = cursor.getInt(2);
                info.label = cursor.getString(3);
                info.number = cursor.getString(4);
                info.normalizedNumber = cursor.getString(5);
                info.photoId = cursor.getLong(6);
                info.photoUri = UriUtils.parseUriOrNull(cursor.getString(8));
            } else {
                info.number = number;
            }
        } catch (RuntimeException e) {
            HwLog.w(TAG, "lookupNumber failed");
            return null;
        }
        String iso = TextUtils.isEmpty(countryIso) ? mCurrentCountryIso : countryIso;
        info.formattedNumber = PhoneNumberUtils.formatNumber(number, info.normalizedNumber, iso);
        return info;
    }

    /**
     * The same lookup, for a number the call log holds with callLogInfo.
     */
    public ContactInfo lookupNumber(String number, String countryIso, ContactInfo callLogInfo) {
        return lookupNumber(number, countryIso);
    }
}

package com.huawei.carcontact.dial.calllog;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.telephony.CallerInfoHW;
import android.text.TextUtils;

import com.huawei.carcontact.common.LogUtils;
import com.huawei.carcontact.dial.utils.QueryUtil;
import com.huawei.carcontact.dial.utils.VdrivePhoneNumberUtils;
import com.huawei.contacts.standardlib.log.ExceptionMapping;

/**
 * Class used to lookup contact information for phone numbers.
 */
class ContactInfoHelper {
    private final Context mContext;
    private final boolean mIsUseCallerInfo;
    private final String mCurrentCountryIso;

    ContactInfoHelper(Context context, String currentCountryIso) {
        mContext = context;
        mCurrentCountryIso = currentCountryIso;
        mIsUseCallerInfo = true;
    }

    /**
     * Lookup contact information for the given number. It returns a ContactInfo object filled with
     * contact information. If number's contact information can't be found, returns a ContactInfo
     * with original number and formatted number.
     */

    ContactInfo lookupNumber(String number, String countryIso) {
        // Returns null if the query failed or found no match. A shared EMPTY result is replaced by
        // a new object that holds the raw number and its formatted form.
        ContactInfo info = null;
        if (VdrivePhoneNumberUtils.isUriNumber(number)) {
            info = queryContactInfoForSipAddress(number);
            // A SIP address with no contact is retried with the part before '@'. For example,
            // "1234@host" is retried as "1234" if it looks like a global phone number.
            if (info == null || info == ContactInfo.EMPTY) {
                // Look for a contact that has the address.
                String username = number.substring(0, number.indexOf('@'));
                // If the username part is a possible number, query contact info with it.
                if (VdrivePhoneNumberUtils.isGlobalPhoneNumber(username)) {
                    info = queryContactInfoForPhoneNumber(username, countryIso);
                }
            }
        } else {
            info = queryContactInfoForPhoneNumber(number, countryIso);
        }

        if (info == null) {
            // The lookup failed.
            info = null;
        } else {
            // If we did not get a real number in query, assume we have just the sip/emergency/...
            // address in the number field, and put it in the right place.
            if (info == ContactInfo.EMPTY) {
                // A fresh object is used so the shared EMPTY marker stays untouched.
                info = new ContactInfo();
                info.setNumber(number);
                info.setFormattedNumber(formatPhoneNumber(number, null, countryIso));
            }
        }
        return info;
    }

    /**
     * Returns null for a null cursor or an exception, EMPTY for a cursor with no rows, and
     * otherwise the first row. The cursor is closed by try-with-resources.
     */
    private ContactInfo lookupContactFromUri(Uri uri) {
        ContactInfo info = null;
        try (Cursor phonesCursor = mContext.getContentResolver().query(uri, PhoneQuery.PROJECTIONS,
                null, null, null)) {
            if (phonesCursor != null) {
                if (phonesCursor.moveToFirst()) {
                    info = new ContactInfo(phonesCursor);
                } else {
                    info = ContactInfo.EMPTY;
                }
            }
        } catch (SQLException e) {
            LogUtils.e("ContactInfoHelper ", "lookupContactFromUri " +
                    ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            LogUtils.e("ContactInfoHelper ", "lookupContactFromUri got exception");
        }
        return info;
    }

    /**
     * Unlike lookupContactFromUri, this never returns EMPTY. No rows, or index -1 from the caller
     * match on the "number" column, both give null.
     */
    private ContactInfo lookupContactFromUriForPhone(Uri uri, String number) {
        ContactInfo info = null;
        try (Cursor phonesCursor = mContext.getContentResolver().query(uri, PhoneQuery.PROJECTIONS,
                null, null, null)) {
            if (phonesCursor != null && phonesCursor.getCount() > 0) {
                int index = CallerInfoHW.getInstance()
                        .getCallerIndex(phonesCursor, number, "number");
                if (index != -1 && phonesCursor.moveToPosition(index)) {
                    info = new ContactInfo(phonesCursor);
                }
            }
        } catch (SQLException e) {
            LogUtils.e("ContactInfoHelper ",
                    "lookupContactFromUriForPhone " + ExceptionMapping.getMappedException(
                            "SQLException"));

        } catch (Exception e) {
            LogUtils.e("ContactInfoHelper ", "lookupContactFromUriForPhone got exception");
        }
        return info;
    }

    private ContactInfo queryContactInfoForSipAddress(String sipAddress) {
        return lookupContactFromUri(
                QueryUtil.getPhoneLookupUri(Uri.encode(sipAddress), "sip", "1"));
    }

    private ContactInfo queryContactInfoForPhoneNumber(String number, String countryIso) {
        // The number is normalized and URI-encoded, with '#' kept unescaped. If nothing is left,
        // no query runs and null is returned.
        String encodeNumber = Uri.encode(VdrivePhoneNumberUtils.custNormalizeNumber(number), "#");
        ContactInfo info;
        if (TextUtils.isEmpty(encodeNumber)) {
            info = null;
        } else {
            Uri uri = QueryUtil.getPhoneLookupUri(encodeNumber);

            // Query mContext.getContentResolver() with PhoneLookup URI
            if (mIsUseCallerInfo) {
                info = lookupContactFromUriForPhone(uri, number);
            } else {
                info = lookupContactFromUri(uri);
            }
            // EMPTY is skipped so the shared marker never gets a formatted number.
            if (info != null && info != ContactInfo.EMPTY) {
                info.setFormattedNumber(formatPhoneNumber(number, null, countryIso));
            }
        }
        return info;
    }

    /**
     * Format the given phone number
     *
     * @param number The number to be formatted.
     * @param normalizedNumber The normalized number of the given number.
     * @param countryIso The iso 3166-1 two letters country code of the country the user is in based
     * on the network location.
     * @return the formatted number, an empty string for an empty number, or the given number if it
     * is a SIP address.
     */
    private String formatPhoneNumber(String number, String normalizedNumber, String countryIso) {
        // Null or empty input becomes "". SIP addresses are returned unchanged.
        if (TextUtils.isEmpty(number)) {
            number = "";
        } else {
            // If "number" is really a SIP address, don't try to do any formatting at all.
            if (VdrivePhoneNumberUtils.isUriNumber(number)) {
                return number;
            }
            // Without a country ISO, the one given at construction is used.
            if (TextUtils.isEmpty(countryIso)) {
                number = VdrivePhoneNumberUtils.formatNumber(number, normalizedNumber,
                        mCurrentCountryIso);
            } else {
                number = VdrivePhoneNumberUtils.formatNumber(number, normalizedNumber, countryIso);
            }
        }
        return number;
    }
}

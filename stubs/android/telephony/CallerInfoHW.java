/*
 * Stand-in for the Huawei framework class android.telephony.CallerInfoHW, which android-all lacks and
 * no registry serves: number matching with PhoneNumberUtils.compare, and the country of an
 * international number from the platform's libphonenumber.
 */
package android.telephony;

import android.database.Cursor;

import com.android.i18n.phonenumbers.NumberParseException;
import com.android.i18n.phonenumbers.PhoneNumberUtil;

public class CallerInfoHW {
    private static final CallerInfoHW INSTANCE = new CallerInfoHW();

    public static CallerInfoHW getInstance() {
        return INSTANCE;
    }

    public boolean compareNums(String number1, String number2) {
        return PhoneNumberUtils.compare(number1, number2);
    }

    /** The row of the cursor whose column holds the number, or -1. */
    public int getCallerIndex(Cursor cursor, String number, String column) {
        int index = cursor == null ? -1 : cursor.getColumnIndex(column);
        if (index < 0 || !cursor.moveToFirst()) {
            return -1;
        }
        do {
            if (compareNums(cursor.getString(index), number)) {
                return cursor.getPosition();
            }
        } while (cursor.moveToNext());
        return -1;
    }

    /** The region of a number given with its international prefix ("+" or "00"); "" otherwise. */
    public String getCountryIsoFromDbNumber(String number) {
        int countryCode = countryCode(number);
        return countryCode == 0 ? "" : PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(countryCode);
    }

    /** The length of the international prefix and the country code that start the number; 0 if none. */
    public int getIntlPrefixAndCCLen(String number) {
        int countryCode = countryCode(number);
        return countryCode == 0 ? 0 : (number.startsWith("+") ? 1 : 2) + String.valueOf(countryCode).length();
    }

    private static int countryCode(String number) {
        if (number == null || !(number.startsWith("+") || number.startsWith("00"))) {
            return 0;
        }
        String international = number.startsWith("+") ? number : "+" + number.substring(2);
        try {
            return PhoneNumberUtil.getInstance().parse(international, "ZZ").getCountryCode();
        } catch (NumberParseException e) {
            return 0;
        }
    }
}

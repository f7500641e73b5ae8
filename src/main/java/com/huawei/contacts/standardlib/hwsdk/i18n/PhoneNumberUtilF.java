/*
 * Exposes phone number parsing and as-you-type formatting from the wrapped utility through this
 * package's types. parse returns a PhoneNumberF, which PhoneNumberOfflineGeocoderF accepts, and
 * getAsYouTypeFormatter returns an AsYouTypeFormatterF, so callers never handle the library's
 * types directly.
 */
package com.huawei.contacts.standardlib.hwsdk.i18n;

import com.huawei.android.i18n.phonenumbers.AsYouTypeFormatterEx;
import com.huawei.android.i18n.phonenumbers.NumberParseExceptionEx;
import com.huawei.android.i18n.phonenumbers.PhoneNumberUtilEx;
import com.huawei.android.i18n.phonenumbers.PhonenumberEx;

/**
 * PhoneNumberUtilF.java
 *
 */
public class PhoneNumberUtilF {
    private PhoneNumberUtilEx mPhoneNumberUtil;

    private PhoneNumberUtilF(PhoneNumberUtilEx phoneNumberUtilEx) {
        mPhoneNumberUtil = phoneNumberUtilEx;
    }

    /**
     * Synchronized, yet each call allocates a fresh wrapper; only the object from the library's
     * getInstance can be shared between wrappers.
     */
    public static synchronized PhoneNumberUtilF getInstance() {
        PhoneNumberUtilEx phoneNumberUtilEx = PhoneNumberUtilEx.getInstance();
        PhoneNumberUtilF phoneNumberUtilF = new PhoneNumberUtilF(phoneNumberUtilEx);
        return phoneNumberUtilF;
    }

    public PhonenumberF.PhoneNumberF parse(String numberToParse, String defaultRegion) throws NumberParseExceptionF {
        try {
            PhonenumberEx.PhoneNumberEx pNumber = mPhoneNumberUtil.parse(numberToParse, defaultRegion);
            return new PhonenumberF.PhoneNumberF(pNumber);
        } catch (NumberParseExceptionEx pParseExceptionEx) {
            // Converts the library's parse exception into NumberParseExceptionF so callers catch
            // only wrapper types; the original is kept for toString.
            throw new NumberParseExceptionF(pParseExceptionEx);
        }
    }

    public AsYouTypeFormatterF getAsYouTypeFormatter(String regionCode) {
        final AsYouTypeFormatterEx aytFormatter = mPhoneNumberUtil.getAsYouTypeFormatter(regionCode);
        return new AsYouTypeFormatterF(aytFormatter);
    }
}

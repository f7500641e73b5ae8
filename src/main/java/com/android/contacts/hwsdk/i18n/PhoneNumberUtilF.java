/*
 * Parses phone numbers and creates as-you-type formatters through PhoneNumberUtilEx. Each result
 * is wrapped in this package's types, so callers use PhoneNumberF, AsYouTypeFormatterF and
 * NumberParseExceptionF instead of the extension classes.
 */
package com.android.contacts.hwsdk.i18n;

import com.huawei.android.i18n.phonenumbers.AsYouTypeFormatterEx;
import com.huawei.android.i18n.phonenumbers.NumberParseExceptionEx;
import com.huawei.android.i18n.phonenumbers.PhoneNumberUtilEx;
import com.huawei.android.i18n.phonenumbers.PhonenumberEx;

public class PhoneNumberUtilF {

    private PhoneNumberUtilEx mPhoneNumberUtil;

    private PhoneNumberUtilF(PhoneNumberUtilEx phoneNumberUtil) {
        mPhoneNumberUtil = phoneNumberUtil;
    }


    /**
     * Not cached: every call returns a fresh wrapper around PhoneNumberUtilEx.getInstance.
     */
    public synchronized static PhoneNumberUtilF getInstance() {
        PhoneNumberUtilEx pnUtil = PhoneNumberUtilEx.getInstance();
        return new PhoneNumberUtilF(pnUtil);
    }


    public PhonenumberF.PhoneNumberF parse(String numberToParse, String defaultRegion)
            throws NumberParseExceptionF {
        try {
            PhonenumberEx.PhoneNumberEx phoneNumber = mPhoneNumberUtil.parse(numberToParse, defaultRegion);
            return new PhonenumberF.PhoneNumberF(phoneNumber);
        } catch (NumberParseExceptionEx e) {
            throw new NumberParseExceptionF(e);
        }
    }

    public AsYouTypeFormatterF getAsYouTypeFormatter(String regionCode) {
        // Each call wraps the formatter returned for the region in a new AsYouTypeFormatterF.
        AsYouTypeFormatterEx aytFormatter = mPhoneNumberUtil.getAsYouTypeFormatter(regionCode);
        return new AsYouTypeFormatterF(aytFormatter);
    }
}

/*
 * Stand-in for the Huawei framework class com.huawei.android.i18n.phonenumbers.PhoneNumberUtilEx,
 * which no registry serves: parsing and as-you-type formatting through the host's libphonenumber
 * (com.android.i18n.phonenumbers).
 */
package com.huawei.android.i18n.phonenumbers;

import com.android.i18n.phonenumbers.NumberParseException;
import com.android.i18n.phonenumbers.PhoneNumberUtil;

public class PhoneNumberUtilEx {
    private static final PhoneNumberUtilEx INSTANCE = new PhoneNumberUtilEx();

    private final PhoneNumberUtil mUtil = PhoneNumberUtil.getInstance();

    public static PhoneNumberUtilEx getInstance() {
        return INSTANCE;
    }

    public PhonenumberEx.PhoneNumberEx parse(String numberToParse, String defaultRegion)
            throws NumberParseExceptionEx {
        try {
            return new PhonenumberEx.PhoneNumberEx(mUtil.parse(numberToParse, defaultRegion));
        } catch (NumberParseException e) {
            throw new NumberParseExceptionEx(e);
        }
    }

    public AsYouTypeFormatterEx getAsYouTypeFormatter(String regionCode) {
        return new AsYouTypeFormatterEx(mUtil.getAsYouTypeFormatter(regionCode));
    }
}

/*
 * Stand-in for the Huawei framework class com.huawei.android.i18n.phonenumbers.PhoneNumberUtilEx,
 * which no registry serves: hands on to the platform's libphonenumber (com.android.i18n.phonenumbers).
 */
package com.huawei.android.i18n.phonenumbers;

import com.android.i18n.phonenumbers.NumberParseException;
import com.android.i18n.phonenumbers.PhoneNumberUtil;

public class PhoneNumberUtilEx {
    private static final PhoneNumberUtilEx INSTANCE = new PhoneNumberUtilEx();

    public static PhoneNumberUtilEx getInstance() {
        return INSTANCE;
    }

    public PhonenumberEx.PhoneNumberEx parse(String number, String defaultRegion) throws NumberParseExceptionEx {
        PhonenumberEx.PhoneNumberEx parsed = new PhonenumberEx.PhoneNumberEx();
        try {
            PhoneNumberUtil.getInstance().parse(number, defaultRegion, parsed);
            return parsed;
        } catch (NumberParseException e) {
            throw new NumberParseExceptionEx(e);
        }
    }

    public AsYouTypeFormatterEx getAsYouTypeFormatter(String regionCode) {
        return new AsYouTypeFormatterEx(PhoneNumberUtil.getInstance().getAsYouTypeFormatter(regionCode));
    }
}

/*
 * Lets a system property decide SIP support, falling back to the parent's resource value when the
 * property is unset.
 */
package com.android.contacts.util;

import android.content.Context;

import com.android.contacts.hwsdk.SystemPropertiesF;

public class HwCustPhoneCapabilityTesterImpl extends HwCustPhoneCapabilityTester {

    @Override
    public boolean includeSipFeature(Context context) {
        return SystemPropertiesF.getBoolean("ro.config.support_internetCall",
                super.includeSipFeature(context));
    }

}

/*
 * Reports whether the SIP feature is enabled, read from a boolean resource.
 */
package com.android.contacts.util;

import android.content.Context;
import android.content.res.Resources;

import com.huawei.contacts.R;

public class HwCustPhoneCapabilityTester {

    public boolean includeSipFeature(Context context) {
        // Stays true when the context or its resources are null.
        boolean featureEnable = true;
        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                featureEnable = resources.getBoolean(R.bool.config_sip_enabled);
            }
        }
        return featureEnable;
    }

}

/*
 * Converts a CaaS bundle into a new RCS bundle by copying only the "address" string; a null input
 * yields an empty bundle, never null.
 */
package com.huawei.caas.adapter;

import android.os.Bundle;

import com.huawei.caas.common.utils.SafeInterfaceUtils;

/**
 * MessageConverter
 */
public class MessageConverter extends CaasToRcsConverter<Bundle, Bundle> {
    @Override
    public Bundle convertToRcs(Bundle caasData) {
        Bundle rcsData = new Bundle();
        if (caasData != null) {
            rcsData.putString("address", SafeInterfaceUtils.getBundleString(caasData, "address", null));
        }
        return rcsData;
    }
}

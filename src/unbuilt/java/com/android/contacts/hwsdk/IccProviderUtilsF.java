/*
 * Returns three raw HashMaps from the platform SIM provider extension: index column data, SIM
 * provider URIs and SIM Anr data.
 */
package com.android.contacts.hwsdk;

import com.huawei.android.provider.IccProviderUtilsEx;

import java.util.HashMap;

/**
 * IccProviderUtilsF helper class
 */
public final class  IccProviderUtilsF {

    public static HashMap getIndexColumn() {
        return IccProviderUtilsEx.getIndexColumn();
    }

    public static HashMap getSimProviderUri() {
        return IccProviderUtilsEx.getSimProviderUri();
    }

    public static HashMap getSimAnr() {
        return IccProviderUtilsEx.getSimAnr();
    }
}

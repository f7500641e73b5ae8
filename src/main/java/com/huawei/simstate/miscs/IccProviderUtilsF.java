/*
 * Returns whatever HashMap IccProviderUtilsEx.getSimProviderUri gives, passed straight back.
 */
package com.huawei.simstate.miscs;

import com.huawei.android.provider.IccProviderUtilsEx;

import java.util.HashMap;

/**
 * wrapper afa
 *
 */
public final class IccProviderUtilsF {

    public static HashMap getSimProviderUri() {
        return IccProviderUtilsEx.getSimProviderUri();
    }
}

/*
 * Stand-in for the Huawei framework class com.huawei.android.provider.IccProviderUtilsEx, which no
 * registry serves: the URIs of the SIM contacts provider ("icc", adn/subId/<subscription>) for the SIM
 * in each slot of a dual-SIM phone (none for an empty slot), and the names of its columns.
 */
package com.huawei.android.provider;

import android.net.Uri;

import com.huawei.android.telephony.SubscriptionManagerEx;

import java.util.HashMap;

public class IccProviderUtilsEx {
    public static HashMap<String, Uri> getSimProviderUri() {
        HashMap<String, Uri> uris = new HashMap<>();
        String[] keys = {"sFirstSimProviderUri", "sSecondSimProviderUri"};
        for (int slot = 0; slot < keys.length; slot++) {
            int[] subIds = SubscriptionManagerEx.getSubId(slot);
            if (subIds != null) {
                uris.put(keys[slot], Uri.parse("content://icc/adn/subId/" + subIds[0]));
            }
        }
        return uris;
    }

    public static String getIndexColumn() {
        return "index";
    }

    public static String getSimAnr() {
        return "anr";
    }
}

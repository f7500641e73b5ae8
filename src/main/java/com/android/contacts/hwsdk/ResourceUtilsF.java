/*
 * Resolves resource ids by type and name, memoizing results in two static maps keyed by
 * "type:name". Id, dimen, style, bool and attr lookups search the android package and share one
 * cache; drawable lookups search the contacts package and use the other. A miss is logged and
 * cached as 0, so later calls for that name return 0 without logging again or retrying.
 */
package com.android.contacts.hwsdk;

import android.content.res.Resources;

import com.android.contacts.util.HwLog;

import java.util.HashMap;

/**
 * ResourceUtilsF helps getting internal resource IDs.
 */
public class ResourceUtilsF {
    private static final String TAG = "ResourceUtilsF";

    // A cache of internal resource ids in order to avoid too many duplicated calls to getIdentifier.
    private static final HashMap<String, Integer> CACHED_IDS = new HashMap<String, Integer>();

    /**
     * Cache for lookups in the contacts package, filled only by getContactsInternalIdentifier.
     */
    private static final HashMap<String, Integer> CONTACTS_CACHED_IDS
            = new HashMap<String, Integer>();

    public static int getInternalId(Resources res, String resName) {
        return getInternalIdentifier(res, "id", resName);
    }

    public static int getInternalDimen(Resources res, String resName) {
        return getInternalIdentifier(res, "dimen", resName);
    }

    public static int getInternalStyle(Resources res, String resName) {
        return getInternalIdentifier(res, "style", resName);
    }

    public static int getInternalBool(Resources res, String resName) {
        return getInternalIdentifier(res, "bool", resName);
    }

    public static int getInternalAttr(Resources res, String resName) {
        return getInternalIdentifier(res, "attr", resName);
    }

    public static int getInternalDrawable(Resources res, String resName) {
        return getContactsInternalIdentifier(res, "drawable", resName);
    }

    private static int getInternalIdentifier(Resources res, String type, String resName) {
        // Type "dimen" and name "foo" give the key "dimen:foo", so equal names of different types
        // are cached separately.
        String resKey = type + ":" + resName;
        int id = 0;

        if (CACHED_IDS.containsKey(resKey)) {
            id = CACHED_IDS.get(resKey);
        } else {
            // getIdentifier returns 0 when nothing matches; that 0 is still stored so the lookup
            // is not repeated.
            id = res.getIdentifier(resName, type, "android");
            if (id == 0) {
                HwLog.e(TAG, false, "Can not find internal resource for " + resName);
            }
            CACHED_IDS.put(resKey, id);
        }

        return id;
    }

    private static int getContactsInternalIdentifier(Resources res, String type, String resName) {
        String resKey = type + ":" + resName;
        int id = 0;

        if (CONTACTS_CACHED_IDS.containsKey(resKey)) {
            id = CONTACTS_CACHED_IDS.get(resKey);
        } else {
            id = res.getIdentifier(resName, type, "com.huawei.contacts");
            if (id == 0) {
                HwLog.w(TAG, false, "Can not find contact internal resource for " + resName);
            }
            CONTACTS_CACHED_IDS.put(resKey, id);
        }

        return id;
    }
}

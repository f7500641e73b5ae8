/*
 * Resolves platform attribute ids by name and memoizes every result in a static map, so each name
 * reaches Resources.getIdentifier once.
 */
package com.android.contacts.appfeature.rcs.hwsdk;

import android.content.res.Resources;

import com.android.contacts.appfeature.rcs.util.HwLog;

import java.util.HashMap;
import java.util.Map;

public class ResourceUtilsF {
    private static final String TAG = "ResourceUtilsF";
    private static final Map<String, Integer> CACHED_IDS = new HashMap();

    public static int getInternalAttr(Resources resources, String attrName) {
        return getInternalIdentifier(resources, "attr", attrName);
    }

    private static int getInternalIdentifier(Resources resources, String defType, String name) {
        int id;
        // Type and name are joined, e.g. type attr and name x give key "attr:x", keeping equal
        // names of different types apart.
        String key = defType + ":" + name;
        if (CACHED_IDS.containsKey(key)) {
            id = CACHED_IDS.get(key).intValue();
        } else {
            id = resources.getIdentifier(name, defType, "android");
            if (id == 0) {
                HwLog.e(TAG, "Can not find internal resource for " + name);
            }
            // A zero id is cached too, so a missing resource logs once and returns 0 afterwards.
            CACHED_IDS.put(key, Integer.valueOf(id));
        }
        return id;
    }
}

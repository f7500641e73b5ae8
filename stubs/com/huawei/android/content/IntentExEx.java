/*
 * Stand-in for the Huawei framework class com.huawei.android.content.IntentExEx, which no registry
 * serves: the Huawei flags an intent carries (e.g. "print safely"), kept beside the intent.
 */
package com.huawei.android.content;

import android.content.Intent;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class IntentExEx {
    private static final Map<Intent, Integer> HW_FLAGS = Collections.synchronizedMap(new WeakHashMap<>());

    public static Intent addHwFlags(Intent intent, int flags) {
        HW_FLAGS.merge(intent, flags, (old, added) -> old | added);
        return intent;
    }
}

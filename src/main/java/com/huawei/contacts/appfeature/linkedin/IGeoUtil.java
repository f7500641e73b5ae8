package com.huawei.contacts.appfeature.linkedin;

import android.content.Context;

/**
 * The host's country detection.
 */
public interface IGeoUtil {
    String getCurrentCountryIso(Context context);
}

/*
 * Returns the application scale factor held by a Resources object, read through the platform
 * resources extension.
 */
package com.android.contacts.hwsdk;

import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.huawei.android.content.res.ResourcesEx;

/**
 * ResourcesF
 */
public class ResourcesF {
    public static float getApplicationScale(@NonNull Resources resources) {
        return ResourcesEx.getApplicationScale(resources);
    }
}

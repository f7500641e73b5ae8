/*
 * Stand-in for the Huawei framework class com.huawei.android.content.res.ResourcesEx, which no
 * registry serves: the compatibility scale of the resources.
 */
package com.huawei.android.content.res;

import android.content.res.Resources;

public class ResourcesEx {
    public static float getApplicationScale(Resources resources) {
        return resources.getCompatibilityInfo().applicationScale;
    }
}

/*
 * Reports the running device's API level, read from Build.VERSION.SDK_INT.
 */
package com.android.contacts.compatibility;

import android.os.Build;

public class SdkVersionOverride {
    public static int getSdkVersion(int overrideVersion) {
        return Build.VERSION.SDK_INT;
    }
}

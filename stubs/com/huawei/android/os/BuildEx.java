/*
 * Stand-in for the Huawei framework class com.huawei.android.os.BuildEx, which no registry serves:
 * the EMUI API level, read from the system property that carries it (0 where it is unset).
 */
package com.huawei.android.os;

import android.os.SystemProperties;

public class BuildEx {
    public static class VERSION {
        public static final int EMUI_SDK_INT = SystemProperties.getInt("ro.build.hw_emui_api_level", 0);
    }

    /**
     * The device's unique id; the host gives it only to system apps, so here it is empty.
     */
    public static String getUDID() {
        return "";
    }
}

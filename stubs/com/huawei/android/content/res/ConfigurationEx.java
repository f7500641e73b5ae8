/*
 * Stand-in for the Huawei framework class com.huawei.android.content.res.ConfigurationEx, which no
 * registry serves: the Huawei extras of a configuration. The host's configuration carries none: no
 * extra theme (0) and the simple UI off (1).
 */
package com.huawei.android.content.res;

import android.content.res.Configuration;

public class ConfigurationEx {
    private static final int SIMPLEUI_MODE_OFF = 1;

    public ConfigurationEx(Configuration configuration) {
    }

    public int getExtraConfigTheme() {
        return 0;
    }

    public int getSimpleuiMode() {
        return SIMPLEUI_MODE_OFF;
    }
}

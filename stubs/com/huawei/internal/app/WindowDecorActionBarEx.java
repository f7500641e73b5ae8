/*
 * Stand-in for the Huawei framework class com.huawei.internal.app.WindowDecorActionBarEx, which no
 * registry serves: whether the action bar animates showing and hiding.
 */
package com.huawei.internal.app;

import android.app.ActionBar;

public class WindowDecorActionBarEx {
    public static void setAnimationEnable(ActionBar actionBar, boolean enable) {
        actionBar.setShowHideAnimationEnabled(enable);
    }
}

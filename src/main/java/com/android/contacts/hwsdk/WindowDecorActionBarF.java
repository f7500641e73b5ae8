/*
 * Turns action bar animation on or off by passing the ActionBar and the flag to
 * WindowDecorActionBarEx.
 */
package com.android.contacts.hwsdk;

import android.app.ActionBar;

import com.huawei.internal.app.WindowDecorActionBarEx;

public class WindowDecorActionBarF {

    public static void setAnimationEnable(ActionBar actionBar, boolean enable) {
        WindowDecorActionBarEx.setAnimationEnable(actionBar, enable);
    }

}

/*
 * Forwards two window settings, always splitting the action bar and closing on a touch outside, to
 * WindowEx for a non-null Window.
 */
package com.android.contacts.hwsdk;

import android.view.Window;

import androidx.annotation.NonNull;

import com.huawei.android.view.WindowEx;

public class WindowF {

    public static void setSplitActionBarAlways(@NonNull Window window, boolean split) {
        WindowEx.setSplitActionBarAlways(window, split);
    }

    public static void setCloseOnTouchOutside(@NonNull Window window, boolean close) {
        WindowEx.setCloseOnTouchOutside(window, close);
    }

}

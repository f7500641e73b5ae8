/*
 * Stand-in for the Huawei framework class com.huawei.android.view.ViewEx, which no registry serves:
 * hands on to android.view.View.
 */
package com.huawei.android.view;

import android.view.View;

public class ViewEx {
    public static void requestAccessibilityFocus(View view) {
        view.requestAccessibilityFocus();
    }
}

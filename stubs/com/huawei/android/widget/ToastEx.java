/*
 * Stand-in for the Huawei framework class com.huawei.android.widget.ToastEx, which no registry
 * serves: the window params of an android.widget.Toast.
 */
package com.huawei.android.widget;

import android.view.WindowManager;
import android.widget.Toast;

public class ToastEx {
    public static WindowManager.LayoutParams getWindowParams(Toast toast) {
        return toast.getWindowParams();
    }
}

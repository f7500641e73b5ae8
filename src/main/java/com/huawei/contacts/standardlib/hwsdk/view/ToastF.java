package com.huawei.contacts.standardlib.hwsdk.view;

import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.huawei.android.widget.ToastEx;

/**
 * ToastF.java
 *
 */
public class ToastF {

    /**
     * LayoutParams toast.
     * @param toast Toast
     * @return LayoutParams LayoutParams
     */
    public static WindowManager.LayoutParams getWindowParams(@NonNull Toast toast) {
        // Window parameters come from ToastEx; this wrapper adds no null check beyond the
        // annotation.
        return ToastEx.getWindowParams(toast);
    }
}

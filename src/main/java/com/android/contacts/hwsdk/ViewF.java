/*
 * Forwards an accessibility-focus request for a non-null view to ViewEx.
 */
package com.android.contacts.hwsdk;

import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.android.view.ViewEx;

public class ViewF {

    public static void requestAccessibilityFocus(@NonNull View view) {
        ViewEx.requestAccessibilityFocus(view);
    }

}

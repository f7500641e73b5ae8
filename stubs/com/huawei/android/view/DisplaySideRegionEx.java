/*
 * Stand-in for the Huawei framework class com.huawei.android.view.DisplaySideRegionEx, which no
 * registry serves: the insets from the display's edges within which content is safe to show.
 */
package com.huawei.android.view;

import android.graphics.Rect;

public class DisplaySideRegionEx {
    private final Rect mSafeInsets;

    DisplaySideRegionEx(Rect safeInsets) {
        mSafeInsets = safeInsets;
    }

    public Rect getSafeInsets() {
        return new Rect(mSafeInsets);
    }
}

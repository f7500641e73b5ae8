/*
 * Stand-in for the Huawei framework class com.huawei.android.view.DisplaySideRegionEx, which no
 * registry serves: the curved side edges of a display and the insets that keep content off them.
 */
package com.huawei.android.view;

import android.graphics.Rect;

public class DisplaySideRegionEx {
    private final Rect mSafeInsets;

    DisplaySideRegionEx(Rect safeInsets) {
        mSafeInsets = safeInsets;
    }

    public Rect getSafeInsets() {
        return mSafeInsets;
    }
}

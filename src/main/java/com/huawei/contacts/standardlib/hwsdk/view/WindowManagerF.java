/*
 * Adapts standard window layout parameters and window insets to vendor window manager extensions,
 * keeping the extension types behind this package's wrappers.
 */
package com.huawei.contacts.standardlib.hwsdk.view;

import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.huawei.android.view.DisplaySideRegionEx;
import com.huawei.android.view.WindowManagerEx;

import java.util.Optional;

/**
 * WindowManagerF.java
 *
 */
public class WindowManagerF {
    /**
     * wrapper for LayoutParamsEx.
     *
     */
    public static final class LayoutParamsF {
        private WindowManagerEx.LayoutParamsEx mLayoutParamsEx;

        /**
         * Each LayoutParamsF builds its own LayoutParamsEx around params; addHwFlags forwards
         * flags to that object.
         */
        public LayoutParamsF(@NonNull WindowManager.LayoutParams params) {
            mLayoutParamsEx = new WindowManagerEx.LayoutParamsEx(params);
        }

        public void addHwFlags(int flags) {
            mLayoutParamsEx.addHwFlags(flags);
        }
    }

    /**
     * display side region.
     * @param windowInsets WindowInsets
     * @return Optional DisplaySideRegionEx
     */
    public static Optional<DisplaySideRegionEx> getDisplaySideRegion(WindowInsets windowInsets) {
        // Optional.ofNullable turns a null side region from the library into an empty Optional, so
        // callers test isPresent rather than null.
        return Optional.ofNullable(WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(windowInsets));
    }
}

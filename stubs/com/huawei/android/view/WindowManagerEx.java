/*
 * Stand-in for the Huawei framework class com.huawei.android.view.WindowManagerEx, which no registry
 * serves: Huawei's window flags and display side mode, kept beside the layout params (the host's
 * window manager reads neither). The host's displays have no curved side region.
 */
package com.huawei.android.view;

import android.view.WindowInsets;
import android.view.WindowManager;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class WindowManagerEx {
    public static class LayoutParamsEx {
        private static final Map<WindowManager.LayoutParams, int[]> HW_FIELDS =
                Collections.synchronizedMap(new WeakHashMap<>());

        private final int[] mFields;

        /** Wraps params; its Huawei flags and side mode are fields 0 and 1 beside them. */
        public LayoutParamsEx(WindowManager.LayoutParams params) {
            mFields = HW_FIELDS.computeIfAbsent(params, key -> new int[2]);
        }

        public void addHwFlags(int flags) {
            mFields[0] |= flags;
        }

        public void setDisplaySideMode(int mode) {
            mFields[1] = mode;
        }

        public static DisplaySideRegionEx getDisplaySideRegion(WindowInsets insets) {
            return null;
        }
    }
}

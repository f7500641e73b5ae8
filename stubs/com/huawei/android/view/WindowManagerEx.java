/*
 * Stand-in for the Huawei framework class com.huawei.android.view.WindowManagerEx, which no registry
 * serves. LayoutParamsEx keeps a window's side mode (whether it lays out into the display's curved
 * sides) and its Huawei flags beside the layout params; the side region of a window's insets is the
 * safe area of its display cutout (null when the display has none).
 */
package com.huawei.android.view;

import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class WindowManagerEx {
    public static class LayoutParamsEx {
        private static final Map<WindowManager.LayoutParams, Integer> SIDE_MODES =
                Collections.synchronizedMap(new WeakHashMap<>());
        private static final Map<WindowManager.LayoutParams, Integer> HW_FLAGS =
                Collections.synchronizedMap(new WeakHashMap<>());

        private final WindowManager.LayoutParams mParams;

        public LayoutParamsEx(WindowManager.LayoutParams params) {
            mParams = params;
        }

        public void setDisplaySideMode(int mode) {
            SIDE_MODES.put(mParams, mode);
        }

        public int getDisplaySideMode() {
            return SIDE_MODES.getOrDefault(mParams, 0);
        }

        public void addHwFlags(int flags) {
            HW_FLAGS.merge(mParams, flags, (old, added) -> old | added);
        }

        public static DisplaySideRegionEx getDisplaySideRegion(WindowInsets insets) {
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout == null) {
                return null;
            }
            return new DisplaySideRegionEx(new Rect(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(),
                    cutout.getSafeInsetRight(), cutout.getSafeInsetBottom()));
        }
    }
}

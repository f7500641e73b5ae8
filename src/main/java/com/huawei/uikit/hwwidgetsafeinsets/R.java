package com.huawei.uikit.hwwidgetsafeinsets;

/**
 * Initial R class for the current module.
 */
public final class R {
    /**
     * This class defines constant for styleable.
     */
    public static final class styleable {
        public static final int[] HwDisplayCutout = {2130772534};
        public static final int HwDisplayCutout_hwCutoutMode = 0;
    }
}

package com.huawei.hwtextview;

public final class R {
    public static final class styleable {
        public static final int[] HwTextView;
        public static final int HwTextView_hwAutoSizeMinTextSize = 0;
        public static final int HwTextView_hwAutoSizeStepGranularity = 1;

        static {
            int[] attrs = new int[2];
            attrs[0] = 2130772403;
            attrs[1] = 2130772404;
            HwTextView = attrs;
        }
    }
}

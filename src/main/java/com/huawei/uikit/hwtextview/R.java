package com.huawei.uikit.hwtextview;

public final class R {
    public static final class attr {
        public static final int hwTextViewStyle = 2130772053;
    }

    public static final class style {
        public static final int Theme_Emui_HwTextView = 2131886542;
        public static final int Widget_Emui_HwTextView = 2131886800;
    }

    public static final class styleable {
        public static final int[] HwTextView = new int[]{2130771990, 2130771991, 2130771992};
        public static final int HwTextView_hwAutoSizeMinTextSize = 0;
        public static final int HwTextView_hwAutoSizeStepGranularity = 1;
        public static final int HwTextView_hwAutoSizeTextType = 2;
    }
}

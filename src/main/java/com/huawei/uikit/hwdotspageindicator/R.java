package com.huawei.uikit.hwdotspageindicator;

public final class R {
    public static final class attr {
        public static final int hwDotsPageIndicatorStyle = 2130772012;
    }

    public static final class color {
        public static final int emui_accent = 2131623947;
        public static final int emui_selector_control_normal = 2131625136;
        public static final int emui_selector_text_secondary = 2131625154;
    }

    public static final class dimen {
        public static final int emui_text_size_body2 = 2131428391;
        public static final int hwdotspageindicator_default_dot_size = 2131428646;
        public static final int hwdotspageindicator_default_gap = 2131428647;
        public static final int hwdotspageindicator_default_selected_dot_size = 2131428648;
        public static final int hwdotspageindicator_margin_l = 2131428649;
        public static final int hwdotspageindicator_margin_m = 2131428650;
    }

    public static final class style {
        public static final int Theme_Emui_HwDotsPageIndicator = 2131886528;
    }

    public static final class styleable {
        public static final int[] ColorStateListItem = {16843173, 16843551, 2130772415};
        public static final int[] FontFamily = {2130772504, 2130772505, 2130772506, 2130772507, 2130772508, 2130772509};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130772200, 2130772510, 2130772511, 2130772512, 2130772513};
        public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int[] GradientColorItem = {16843173, 16844052};
        public static final int HwDotsPageIndicator_hwIsAutoPlay = 0;
        public static final int HwDotsPageIndicator_hwIsShowAsDot = 3;
        public static final int HwDotsPageIndicator_hwSelectedDotColor = 2;
        public static final int HwDotsPageIndicator_hwUnselectedDotColor = 1;
        public static final int[] HwDotsPageIndicator = {2130772535, 2130772536, 2130772537, 2130772538};
    }
}

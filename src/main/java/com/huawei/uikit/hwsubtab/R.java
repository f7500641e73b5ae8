package com.huawei.uikit.hwsubtab;

/**
 * Resource identifiers of the sub tab module.
 */
public final class R {
    public static final class id {
        public static final int hwsubtab_function_icon = 2131558537;

        public static final int hwsubtab_view_container = 2131558538;
    }

    public static final class color {
        public static final int hwsubtab_accent = 2131624921;
    }

    public static final class drawable {
        public static final int hwsubtab_selector_item_bg = 2130838471;

        public static final int hwsubtab_underline = 2130838474;
    }

    public static final class dimen {
        public static final int hwsubtab_fading_margin = 2131428731;

        public static final int hwsubtab_indicator_height = 2131428736;

        public static final int hwsubtab_item_margin = 2131428737;

        public static final int hwsubtab_margin = 2131428741;

        public static final int hwsubtab_padding = 2131428742;

        public static final int hwsubtab_text_size = 2131428743;
    }

    public static final class layout {
        public static final int hwsubtab_content = 2130968941;
    }

    public static final class attr {
        public static final int hwSubTabBarStyle = 2130772049;
    }

    public static final class style {
        public static final int Theme_Emui_HwSubTabWidget = 2131886540;

        public static final int Widget_Emui_HwSubTabBar = 2131886793;
    }

    public static final class styleable {
        public static final int[] ColorStateListItem = {
                16843173, 16843551, 2130772415
        };

        public static final int[] CoordinatorLayout = {
                2130772460, 2130772461
        };

        public static final int[] CoordinatorLayout_Layout = {
                16842931,
                2130772462, 2130772463, 2130772464,
                2130772465, 2130772466, 2130772467
        };

        public static final int[] FontFamily = {
                2130772504, 2130772505, 2130772506,
                2130772507, 2130772508, 2130772509
        };

        public static final int[] FontFamilyFont = {
                16844082, 16844083, 16844095,
                16844143, 16844144, 2130772200,
                2130772510, 2130772511, 2130772512,
                2130772513
        };

        public static final int[] GradientColor = {
                16843165, 16843166, 16843169,
                16843170, 16843171, 16843172,
                16843265, 16843275, 16844048,
                16844049, 16844050, 16844051
        };

        public static final int[] GradientColorItem = {
                16843173, 16844052
        };

        public static final int[] HwDisplayCutout = {
                2130772534
        };

        public static final int[] HwSubTabWidget = {
                2130772625, 2130772626, 2130772627,
                2130772628, 2130772629, 2130772630,
                2130772631, 2130772632, 2130772633,
                2130772634
        };

        public static final int HwSubTabWidget_hwSubTabBlurColor = 8;

        public static final int HwSubTabWidget_hwSubTabBlurType = 9;

        public static final int HwSubTabWidget_hwSubTabIndicatorColor = 0;

        public static final int HwSubTabWidget_hwSubTabIndicatorHeight = 1;

        public static final int HwSubTabWidget_hwSubTabItemBg = 4;

        public static final int HwSubTabWidget_hwSubTabItemMargin = 3;

        public static final int HwSubTabWidget_hwSubTabItemMinWidth = 5;

        public static final int HwSubTabWidget_hwSubTabItemPadding = 2;

        public static final int HwSubTabWidget_hwSubTabItemTextColor = 7;

        public static final int HwSubTabWidget_hwSubTabItemTextSize = 6;
    }
}

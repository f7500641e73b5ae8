package com.huawei.uikit.hwscrollbarview;

/**
 * HwScrollbarView R file.
 */
public final class R {
    /**
     * HwScrollbarView styleable class.
     */
    public static final class styleable {
        public static final int HwScrollbarView_hwScrollThumb = 0;

        public static final int HwScrollbarView_hwScrollTrack = 1;

        public static final int HwScrollbarView_hwScrollThumbTint = 2;

        public static final int HwScrollbarView_hwScrollTrackTint = 3;

        public static final int HwScrollbarView_hwMinThumbLength = 4;

        public static final int HwScrollbarView_hwThumbTouchHotWidth = 5;

        public static final int HwScrollbarView_hwMinThumbWidth = 7;

        public static final int HwScrollbarView_hwThumbWidth = 8;

        public static final int HwScrollbarView_hwTrackWidth = 9;

        public static final int HwScrollbarView_hwStartAngle = 10;

        public static final int HwScrollbarView_hwSweepAngle = 11;

        public static final int HwScrollbarView_hwThumbType = 12;

        public static final int[] ColorStateListItem = new int[]{16843173, 16843551, 2130772415};

        public static final int[] FontFamily = new int[]{2130772504, 2130772505, 2130772506, 2130772507, 2130772508,
                2130772509};

        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144,
                2130772200, 2130772510, 2130772511, 2130772512, 2130772513};

        public static final int[] GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171,
                16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

        public static final int[] GradientColorItem = new int[]{16843173, 16844052};

        public static final int[] HwClickEffect = new int[]{2130772525, 2130772526, 2130772527, 2130772528,
                2130772529, 2130772530, 2130772531};

        public static final int[] HwDisplayCutout = new int[]{2130772534};

        public static final int[] HwScrollbarView = new int[]{2130772592, 2130772593, 2130772594, 2130772595,
                2130772596, 2130772597, 2130772598, 2130772599, 2130772600, 2130772601, 2130772602, 2130772603,
                2130772604};

        public static final int[] HwTranslateAnimation = new int[]{2130772641, 2130772642, 2130772643, 2130772644};

        public static final int[] RecyclerView = new int[]{16842948, 16842987, 16842993, 2130772741, 2130772742,
                2130772743, 2130772744, 2130772745, 2130772746, 2130772747, 2130772748, 2130772749};
    }

    /**
     * HwScrollbarView style class.
     */
    public static final class style {
        public static final int Theme_Emui_HwScrollbarView = 2131886536;

        public static final int Widget_Emui_HwScrollbarView = 2131886773;
    }

    /**
     * HwScrollbarView attr class.
     */
    public static final class attr {
        public static final int hwScrollbarViewStyle = 2130772042;
    }
}

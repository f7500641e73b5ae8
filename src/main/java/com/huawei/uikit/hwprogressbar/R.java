package com.huawei.uikit.hwprogressbar;

/**
 * Used to access resources, including local resources and system resources.
 *
 */
public final class R {
    /**
     * Reference ID of each attr defined in attrs.xml,
     * ensuring quick access to each attr.
     *
     */
    public static final class attr {
        /**
         * Attr for HwProgressBar Style
         */
        public static final int hwProgressBarStyle = 0x7f010048;
    }

    /**
     * Defines the color values used in res/values/colors.xml.
     *
     */
    public static final class color {
        /**
         * emui_control_normal_dark
         */
        public static final int emui_control_normal_dark = 0x7f0e029d;
    }

    /**
     * Reference ID of each style resource,
     * ensuring quick access to each style.
     *
     */
    public static final class style {
        /**
         * theme of progress bar.
         */
        public static final int Theme_Emui_HwProgressBar = 0x7f1201c6;

        /**
         * style of progress bar.
         */
        public static final int Widget_Emui_HwProgressBar = 0x7f120298;
    }

    /**
     * Reference ID of each attr defined in attrs.xml,
     * ensuring quick access to each attr.
     *
     */
    public static final class styleable {
        /**
         * ColorStateListItem.
         */
        public static final int[] ColorStateListItem = {
                0x010101a5,
                0x0101031f,
                0x7f0101bf
        };

        /**
         * FontFamily
         */
        public static final int[] FontFamily = {
                0x7f010218,
                0x7f010219,
                0x7f01021a,
                0x7f01021b,
                0x7f01021c,
                0x7f01021d
        };

        /**
         * FontFamilyFont
         */
        public static final int[] FontFamilyFont = {
                0x01010532,
                0x01010533,
                0x0101053f,
                0x0101056f,
                0x01010570,
                0x7f0100e8,
                0x7f01021e,
                0x7f01021f,
                0x7f010220,
                0x7f010221

        };

        /**
         * GradientColor
         */
        public static final int[] GradientColor = {
                0x0101019d,
                0x0101019e,
                0x010101a1,
                0x010101a2,
                0x010101a3,
                0x010101a4,
                0x01010201,
                0x0101020b,
                0x01010510,
                0x01010511,
                0x01010512,
                0x01010513
        };

        /**
         * GradientColorItem
         */
        public static final int[] GradientColorItem = {
                0x010101a5,
                0x01010514
        };

        /**
         * HwClickEffect.
         */
        public static final int[] HwClickEffect = {
                0x7f01022d,
                0x7f01022e,
                0x7f01022f,
                0x7f010230,
                0x7f010231,
                0x7f010232,
                0x7f010233
        };

        /**
         * HwFocusGradientLinearLayout.
         */
        public static final int[] HwFocusGradientLinearLayout = {
                0x7f01003d,
                0x7f01003e,
                0x7f01003f,
                0x7f010041,
                0x7f01024a,
                0x7f01024b,
                0x7f01024c,
                0x7f01024d
        };

        /**
         * HwGravitationalLoadingAnimation.
         */
        public static final int[] HwGravitationalLoadingAnimation = {
                0x7f01024e,
                0x7f01024f,
                0x7f010250,
                0x7f010251,
                0x7f010252,
                0x7f010253,
                0x7f010254,
                0x7f010255,
                0x7f010256,
                0x7f010257,
                0x7f010258,
                0x7f010259,
                0x7f01025a,
                0x7f01025b,
                0x7f01025c
        };

        /**
         * The index of the hwProgressBarDuration property in the
         * HwGravitationalLoadingAnimation attribute.
         */
        public static final int HwGravitationalLoadingAnimation_hwProgressBarDuration = 14;

        /**
         * The index of the hwProgressBarGlowingEnabled property in the
         * HwGravitationalLoadingAnimation attribute.
         */
        public static final int HwGravitationalLoadingAnimation_hwProgressBarGlowingEnabled = 8;

        /**
         * HwHoverAndPressEffect.
         */
        public static final int[] HwHoverAndPressEffect = {
                0x7f01025f,
                0x7f010260};

        /**
         * HwProgressBar.
         */
        public static final int[] HwProgressBar = {
                0x7f010037,
                0x7f010038,
                0x7f010267,
                0x7f010268,
                0x7f010269,
                0x7f01026a,
                0x7f01026b
        };

        /**
         * The index of the hwFillColor property in the HwProgressBar attribute.
         */
        public static final int HwProgressBar_hwFillColor = 2;

        /**
         * The index of the hwFlickerColor property in the HwProgressBar attribute.
         */
        public static final int HwProgressBar_hwFlickerColor = 0;

        /**
         * The index of the hwFlickerEnable property in the HwProgressBar attribute.
         */
        public static final int HwProgressBar_hwFlickerEnable = 1;

        /**
         * The index of the hwProgressBarRingTrackColor property in the HwProgressBar attribute.
         */
        public static final int HwProgressBar_hwProgressBarRingTrackColor = 6;

        /**
         * The index of the hwProgressBarRingType property in the HwProgressBar attribute.
         */
        public static final int HwProgressBar_hwProgressBarRingType = 3;

        /**
         * The index of the hwProgressBarRingWidth property in the HwProgressBar attribute.
         */
        public static final int HwProgressBar_hwProgressBarRingWidth = 4;

        /**
         * The index of the hwProgressBarTickWidth property in the HwProgressBar attribute.
         */
        public static final int HwProgressBar_hwProgressBarTickWidth = 5;

        /**
         * HwTranslateAnimation.
         */
        public static final int[] HwTranslateAnimation = {
                0x7f0102a1,
                0x7f0102a2,
                0x7f0102a3,
                0x7f0102a4
        };
    }
}

package com.huawei.uikit.hwswiperefreshlayout;

public final class R {
    public R() {
    }

    public static final class attr {
        public static final int hwSwipeRefreshLayoutStyle = 2130772050;

        private attr() {
        }
    }

    public static final class color {
        public static final int emui_color_progress = 2131624024;
        public static final int emui_color_text_secondary = 2131624033;

        private color() {
        }
    }

    public static final class dimen {
        public static final int hwswiperefreshlayout_progressbar_appear_position = 2131428744;
        public static final int hwswiperefreshlayout_progressbar_end_position = 2131428745;
        public static final int hwswiperefreshlayout_progressbar_end_position_no_text = 2131428746;
        public static final int hwswiperefreshlayout_progressbar_max_position = 2131428747;
        public static final int hwswiperefreshlayout_progressbar_max_position_no_text = 2131428748;
        public static final int hwswiperefreshlayout_progressbar_size = 2131428749;
        public static final int hwswiperefreshlayout_text_appear_position = 2131428750;
        public static final int hwswiperefreshlayout_text_end_position = 2131428751;
        public static final int hwswiperefreshlayout_text_margin_bottom = 2131428752;

        private dimen() {
        }
    }

    public static final class id {
        public static final int hwswiperefreshlayout_headview = 2131558539;
        public static final int hwswiperefreshlayout_layout = 2131558540;
        public static final int hwswiperefreshlayout_progressbar = 2131558541;
        public static final int hwswiperefreshlayout_textview = 2131558542;

        private id() {
        }
    }

    public static final class interpolator {
        public static final int cubic_bezier_interpolator_type_20_80 = 2131165191;

        private interpolator() {
        }
    }

    public static final class layout {
        public static final int hwswiperefreshlayout_headview_layout = 2130968942;

        private layout() {
        }
    }

    public static final class style {
        public static final int Theme_Emui_HwSwipeRefreshLayout = 2131886541;
        public static final int Widget_Emui_HwSwipeRefreshLayout = 2131886798;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] ColorStateListItem = new int[]{16843173, 16843551, 2130772415};
        public static final int[] FontFamily = new int[]{2130772504, 2130772505, 2130772506, 2130772507, 2130772508, 2130772509};
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130772200, 2130772510, 2130772511, 2130772512, 2130772513};
        public static final int[] GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int[] GradientColorItem = new int[]{16843173, 16844052};
        public static final int[] HwClickEffect = new int[]{2130772525, 2130772526, 2130772527, 2130772528, 2130772529, 2130772530, 2130772531};
        public static final int[] HwFocusGradientLinearLayout = new int[]{2130772029, 2130772030, 2130772031, 2130772033, 2130772554, 2130772555, 2130772556, 2130772557};
        public static final int[] HwGravitationalLoadingAnimation = new int[]{2130772558, 2130772559, 2130772560, 2130772561, 2130772562, 2130772563, 2130772564, 2130772565, 2130772566, 2130772567, 2130772568, 2130772569, 2130772570, 2130772571, 2130772572};
        public static final int[] HwHoverAndPressEffect = new int[]{2130772575, 2130772576};
        public static final int[] HwProgressBar = new int[]{2130772023, 2130772024, 2130772583, 2130772584, 2130772585, 2130772586, 2130772587};
        public static final int[] HwSwipeRefreshLayout = new int[]{2130772635, 2130772636, 2130772637, 2130772638, 2130772639, 2130772640};
        public static final int HwSwipeRefreshLayout_hwIsShowText = 0;
        public static final int HwSwipeRefreshLayout_hwSwipeRefreshCanRefreshText = 5;
        public static final int HwSwipeRefreshLayout_hwSwipeRefreshProgressBarColor = 2;
        public static final int HwSwipeRefreshLayout_hwSwipeRefreshPullDownText = 3;
        public static final int HwSwipeRefreshLayout_hwSwipeRefreshRefreshingText = 4;
        public static final int HwSwipeRefreshLayout_hwSwipeRefreshTextColor = 1;
        public static final int[] HwTextView = new int[]{2130771990, 2130771991, 2130771992};
        public static final int[] HwTranslateAnimation = new int[]{2130772641, 2130772642, 2130772643, 2130772644};
        public static final int[] RecyclerView = new int[]{16842948, 16842987, 16842993, 2130772741, 2130772742, 2130772743, 2130772744, 2130772745, 2130772746, 2130772747, 2130772748, 2130772749};

        private styleable() {
        }
    }
}

package androidx.coordinatorlayout;

public final class R {
    public static final class attr {
        public static final int coordinatorLayoutStyle = 2130771983;

        public attr() {
        }
    }

    public static final class style {
        public static final int Widget_Support_CoordinatorLayout = 2131886846;

        public style() {
        }
    }

    public static final class styleable {
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0x00000000;
        public static final int CoordinatorLayout_Layout_layout_anchor = 0x00000002;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 0x00000004;
        public static final int CoordinatorLayout_Layout_layout_behavior = 0x00000001;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 0x00000006;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 0x00000005;
        public static final int CoordinatorLayout_Layout_layout_keyline = 0x00000003;
        public static final int CoordinatorLayout_keylines = 0x00000000;
        public static final int CoordinatorLayout_statusBarBackground = 0x00000001;
        public static final int[] ColorStateListItem = {16843173, 16843551, 2130772415};
        public static final int[] CoordinatorLayout = new int[]{2130772460, 2130772461};
        public static final int[] CoordinatorLayout_Layout = new int[]{16842931, 2130772462, 2130772463, 2130772464, 2130772465, 2130772466, 2130772467};
        public static final int[] FontFamily = new int[]{2130772504, 2130772505, 2130772506, 2130772507, 2130772508, 2130772509};
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130772200, 2130772510, 2130772511, 2130772512, 2130772513};
        public static final int[] GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int[] GradientColorItem = new int[]{16843173, 16844052};
    }
}

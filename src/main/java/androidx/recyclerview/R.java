package androidx.recyclerview;

public final class R {
    public static final class attr {
        public static final int recyclerViewStyle = 2130772111;

        public attr() {
        }
    }

    public static final class dimen {
        public static final int fastscroll_default_thickness = 2131428431;
        public static final int fastscroll_margin = 2131428432;
        public static final int fastscroll_minimum_range = 2131428433;

        public dimen() {
        }
    }

    public static final class styleable {
        public static final int RecyclerView_android_clipToPadding = 0x00000001;
        public static final int RecyclerView_android_descendantFocusability = 0x00000002;
        public static final int RecyclerView_android_orientation = 0x00000000;
        public static final int RecyclerView_fastScrollEnabled = 0x00000007;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 0x0000000a;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 0x0000000b;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 0x00000008;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 0x00000009;
        public static final int RecyclerView_layoutManager = 0x00000003;
        public static final int RecyclerView_reverseLayout = 0x00000005;
        public static final int RecyclerView_spanCount = 0x00000004;
        public static final int RecyclerView_stackFromEnd = 0x00000006;
        public static final int[] ColorStateListItem = {16843173, 16843551, 2130772415};
        public static final int[] FontFamily = new int[]{2130772504, 2130772505, 2130772506, 2130772507, 2130772508, 2130772509};
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130772200, 2130772510, 2130772511, 2130772512, 2130772513};
        public static final int[] GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int[] GradientColorItem = new int[]{16843173, 16844052};
        public static final int[] RecyclerView = new int[]{16842948, 16842987, 16842993, 2130772741, 2130772742, 2130772743, 2130772744, 2130772745, 2130772746, 2130772747, 2130772748, 2130772749};
    }
}

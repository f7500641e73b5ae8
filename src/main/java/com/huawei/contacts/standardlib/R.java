package com.huawei.contacts.standardlib;

public final class R {
    public static final class color {
        public static final int hicar_focus_stroke_color = 2131624244;
    }

    public static final class array {
        public static final int alphabet_dialpad = 2131492864;
        public static final int digit_dialpad = 2131492865;
    }

    public static final class drawable {
        public static final int hwfab_add_down_animation = 2130838367;
        public static final int hwfab_add_item = 2130838368;
        public static final int hwfab_add_up_animation = 2130838369;
        public static final int hwfab_chats_down_animation = 2130838371;
        public static final int hwfab_chats_item = 2130838372;
        public static final int hwfab_chats_up_animation = 2130838373;
        public static final int hwfab_dial_down_animation = 2130838374;
        public static final int hwfab_dial_item = 2130838375;
        public static final int hwfab_dial_up_animation = 2130838376;
        public static final int hwfab_fav_down_animation = 2130838377;
        public static final int hwfab_fav_up_animation = 2130838378;
        public static final int hwfab_favorite_item = 2130838379;
        public static final int hwfab_groups_down_animation = 2130838380;
        public static final int hwfab_groups_item = 2130838381;
        public static final int hwfab_groups_up_animation = 2130838382;
        public static final int hwfab_new_down_animation = 2130838385;
        public static final int hwfab_new_item = 2130838386;
        public static final int hwfab_new_up_animation = 2130838387;
    }
}

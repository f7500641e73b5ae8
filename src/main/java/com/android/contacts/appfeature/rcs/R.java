package com.android.contacts.appfeature.rcs;

public final class R {
    public static final class attr {
        public static final int borderRadius = 2130772464;
    }
    public static final class bool {
        public static final int show_account_icons = 2131689514;
    }
    public static final class color {
        public static final int btn_detail_normal_icon_color = 2131624039;
        public static final int contact_detail_data_text_color = 2131624046;
        public static final int contact_list_item_sub_text_color = 2131624234;
        public static final int contact_svg_icon_base_green_color = 2131624066;
        public static final int contact_svg_icon_base_green_color_a = 2131624067;
        public static final int contact_svg_icon_base_white_color = 2131624240;
        public static final int dialpad_huawei_text_color = 2131624087;
        public static final int divider_color = 2131624264;
        public static final int icon_emui_att_selector = 2131624589;
        public static final int icon_emui_selector = 2131624591;
        public static final int menu_state_default_dark_icon = 2131624439;
        public static final int menu_state_disabled_dark_icon = 2131624440;
        public static final int menu_state_focused_dark_icon = 2131624441;
        public static final int menu_state_pressed_dark_icon = 2131624442;
        public static final int menu_state_selected_dark_icon = 2131624443;
        public static final int rcs_text_color_grey = 2131624129;
        public static final int shortcut_item_data_textcolor = 2131624132;
        public static final int shortcut_item_type_textcolor = 2131624133;
    }
    public static final class dimen {
        public static final int contact_detail_calllog_item_first_font = 2131427534;
        public static final int contact_detail_calllog_item_senond_font = 2131427535;
        public static final int contact_list_divider_height = 2131427526;
        public static final int contact_popup_list_item_height = 2131427913;
        public static final int contact_popup_list_item_padding = 2131427914;
        public static final int contact_popup_list_item_textsize = 2131427916;
        public static final int number_select_dialog_checkbox_margin_bottom = 2131428443;
        public static final int number_select_dialog_checkbox_margin_top = 2131428444;
    }
    public static final class drawable {
        public static final int att_uce_voice_not_capable_selector = 2130837614;
        public static final int bg_att_uce_dialbutton_right = 2130837623;
        public static final int btn_detail_normal = 2130837625;
        public static final int ic_att_uce_video_call_normal_24dp = 2130837946;
        public static final int ic_att_uce_voice_not_capable_disable_24dp = 2130837947;
        public static final int ic_att_uce_voice_not_capable_normal_24dp = 2130837948;
        public static final int ic_contact_details_video_call_enable_att = 2130838037;
        public static final int ic_dialer_video_call_enable_att = 2130838096;
        public static final int ic_launcher_background = 2130838139;
        public static final int ic_launcher_foreground = 2130838140;
        public static final int ic_videocall_voice_not_capable_att_normal = 2130838235;
        public static final int ic_videocall_voice_not_capable_dialer_att_normal = 2130838236;
        public static final int ic_videocall_wifi_capable_details_att = 2130838237;
        public static final int ic_videocall_wifi_capable_dialer_att = 2130838238;
        public static final int ic_videocall_wifi_capable_dialer_att_24dp = 2130838239;
        public static final int ic_videocall_wifi_not_capable_details_att = 2130838240;
        public static final int ic_videocall_wifi_not_capable_dialer_att = 2130838241;
        public static final int ic_videocall_wifi_not_capable_dialer_att_24dp = 2130838242;
        public static final int pre_call_mark_icon = 2130838286;
        public static final int rcs_contacts_notif_on_icon = 2130838290;
    }
    public static final class id {
        public static final int contact_number_select_list = 2131559210;
        public static final int contacts_phone_label = 2131558928;
        public static final int contacts_phone_number = 2131558927;
        public static final int rcs_icon = 2131559522;
    }
    public static final class layout {
        public static final int contact_phone_number_selection_item = 2130968692;
        public static final int favorites_select_number_dialog_view = 2130968805;
        public static final int rcs_viewstub_core_notif_on_icon = 2130968945;
    }
    public static final class plurals {
        public static final int rcsGroupMaxSize = 2131755038;
        public static final int rcsGroupMinSize = 2131755039;
    }
    public static final class string {
        public static final int app_name = 2131363112;
        public static final int com_android_contacts_appfeature_rcs = 2131363121;
        public static final int quickcontact_missing_app_Toast = 2131362212;
        public static final int rcs_contact_menu_send_im = 2131362895;
        public static final int rcs_menu_group_send_file = 2131362899;
    }
    public static final class style {
        public static final int ContactDialogListFirstFont = 2131886335;
        public static final int ContactDialogListSecondFont = 2131886336;
        public static final int contact_horizontal_divider_style = 2131886667;
    }
    public static final class styleable {
        public static final int RoundImageView_borderRadius = 0;
        public static final int[] RoundImageView = new int[]{2130772464};
    }

}

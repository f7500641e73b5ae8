package com.huawei.contacts.dialpadfeature;

public final class R {

    public static final class anim {
        public static final int slide_in_left = 2131034162;
        public static final int slide_in_right = 2131034163;
        public static final int slide_out_left = 2131034164;
        public static final int slide_out_right = 2131034165;
    }

    public static final class array {
        public static final int alphabet_dialpad = 2131492864;
        public static final int alphabet_indexer = 2131492869;
        public static final int digit_dialpad = 2131492865;
        public static final int full_alphabetic_indexer = 2131492870;
    }

    public static final class bool {
        public static final int config_customer_cmcc = 2131689481;
        public static final int config_enable_dialer_key_vibration = 2131689505;
        public static final int config_enable_speed_dail_For_platfrom = 2131689506;
        public static final int config_harassment = 2131689484;
        public static final int config_init_single_hand_mode = 2131689495;
        public static final int config_show_onscreen_dial_button = 2131689509;
    }

    public static final class color {
        public static final int attr_text_color_primary = 2131625109;
        public static final int background_change = 2131624162;
        public static final int dial_fab_backgrounp = 2131624217;
        public static final int dialpad_digist_bg = 2131624223;
        public static final int dialpad_meetime_basic_theme_color = 2131624226;
        public static final int dialpad_search_highlight_color = 2131624420;
        public static final int hicar_focus_stroke_color = 2131624244;
        public static final int hicontact_cancel_text_color = 2131624245;
        public static final int split_itme_selected = 2131625063;
        public static final int split_transparent = 2131625064;
        public static final int text_color_primary_disable_only = 2131625234;
    }

    public static final class dimen {
        public static final int action_icon_margin_start = 2131427718;
        public static final int call_log_first_line_icon_text_distance = 2131427780;
        public static final int call_log_first_line_item_distance = 2131427781;
        public static final int call_log_first_line_item_margin_start = 2131427782;
        public static final int call_log_first_line_name_view_land_width = 2131427572;
        public static final int call_log_first_line_name_view_width = 2131427445;
        public static final int call_log_first_line_outgoingicon_width = 2131427784;
        public static final int call_log_first_line_voicemail_width = 2131427786;
        public static final int call_log_list_item_secondary_action_icon_padding = 2131427795;
        public static final int call_log_list_item_time_axis_default_height = 2131427800;
        public static final int call_log_second_line_calltype_width = 2131427805;
        public static final int call_log_second_line_cardtype_width = 2131427806;
        public static final int call_log_second_line_item_distance = 2131427807;
        public static final int call_log_secondaryaction_icon_width = 2131427811;
        public static final int contact_dialpad_btn_search_padding_end_2sim = 2131427957;
        public static final int contact_dialpad_btn_search_padding_end_2sim_foldable = 2131427958;
        public static final int contact_dialpad_btn_search_padding_hidden = 2131427959;
        public static final int contact_dialpad_btn_single_multicard_padding_end = 2131427960;
        public static final int contact_dialpad_dial_button_height = 2131427463;
        public static final int contact_dialpad_dial_button_single_width_2sim = 2131427961;
        public static final int contact_dialpad_dial_button_width = 2131427430;
        public static final int contact_dialpad_dial_button_width_double = 2131427642;
        public static final int contact_dialpad_dial_button_width_foldable = 2131427962;
        public static final int contact_dialpad_dial_button_width_landscape = 2131427536;
        public static final int contact_dialpad_dial_del_button_width = 2131427963;
        public static final int contact_dialpad_dialer_container_landscape_width = 2131427537;
        public static final int contact_dialpad_header_height = 2131427964;
        public static final int contact_dialpad_header_height_for_cutout = 2131427965;
        public static final int contact_dialpad_header_location_margin_bottom = 2131427464;
        public static final int contact_dialpad_header_location_margin_bottom_freedom_window = 2131427966;
        public static final int contact_dialpad_single_hand_width = 2131427968;
        public static final int contact_dialpad_star_button_width = 2131427972;
        public static final int contact_editor_item_height = 2131427986;
        public static final int contact_imageview_feedback = 2131428006;
        public static final int contact_imageview_padding = 2131428007;
        public static final int contact_list_divider_height = 2131427533;
        public static final int contact_round_sides_width = 2131428055;
        public static final int contact_split_bar_height = 2131428064;
        public static final int contacts_dialpad_ex_key_numbers_size = 2131428078;
        public static final int contacts_dialpad_key_letters_size = 2131427438;
        public static final int contacts_dialpad_key_numbers_size = 2131427421;
        public static final int dialer_num_text_size = 2131427434;
        public static final int dialpad_additional_buttions_layout_height = 2131427529;
        public static final int dialpad_additional_buttions_layout_height_pc_meetime = 2131428196;
        public static final int dialpad_additional_buttions_one_marginend = 2131427482;
        public static final int dialpad_additional_buttions_one_marginend_foldable = 2131428197;
        public static final int dialpad_additional_buttons_layout_hidden_height = 2131428199;
        public static final int dialpad_dial_button_multi_simcard_icon_height = 2131428204;
        public static final int dialpad_dial_button_multi_simcard_icon_land_padding_end = 2131428205;
        public static final int dialpad_dial_button_multi_simcard_icon_land_padding_start = 2131428206;
        public static final int dialpad_dial_button_multi_simcard_icon_width = 2131428207;
        public static final int dialpad_dial_button_multi_simcard_volte_icon_height = 2131428208;
        public static final int dialpad_dial_button_multi_simcard_volte_icon_width = 2131428209;
        public static final int dialpad_dial_button_one_simcard_height = 2131428210;
        public static final int dialpad_dial_button_one_simcard_marigin_bottom = 2131428211;
        public static final int dialpad_dial_button_one_simcard_marigin_top = 2131428212;
        public static final int dialpad_dial_button_one_simcard_width = 2131428213;
        public static final int dialpad_dial_top_divider_height = 2131428214;
        public static final int dialpad_header_num_location_marginbottom_offset = 2131428220;
        public static final int dialpad_horizontal_padding_foldable = 2131427483;
        public static final int dialpad_huawei_container_touch_edge = 2131428221;
        public static final int dialpad_huawei_function_row_height = 2131428222;
        public static final int dialpad_huawei_header_edit_text_margin_end = 2131427484;
        public static final int dialpad_huawei_header_edit_text_margin_start = 2131427485;
        public static final int dialpad_huawei_item_height = 2131427487;
        public static final int dialpad_huawei_item_height_foldable = 2131428223;
        public static final int dialpad_huawei_item_height_hicar = 2131428224;
        public static final int dialpad_huawei_item_height_meetime_pc = 2131428225;
        public static final int dialpad_huawei_item_height_singlehandmode = 2131427530;
        public static final int dialpad_hw_fab_left_offset = 2131428226;
        public static final int dialpad_key_voicemail_height = 2131428229;
        public static final int dialpad_key_voicemail_width = 2131428230;
        public static final int dialpad_move_distance = 2131428231;
        public static final int dialpad_number_button_height = 2131428232;
        public static final int dialpad_table_row_padding_end = 2131428234;
        public static final int dialpad_table_row_padding_start = 2131428235;
        public static final int dialpad_table_row_write_space_height = 2131427489;
        public static final int dialpad_text_width = 2131428236;
        public static final int emergency_hint_text_size = 2131428272;
        public static final int freq_call_list_item_margin_end = 2131428445;
        public static final int hicar_dialpad_contact_list_item_main_text_size = 2131428565;
        public static final int hicar_dialpad_contact_list_item_sub_text_size = 2131428566;
        public static final int hicar_dialpad_contact_list_sub_header_text_size = 2131428567;
        public static final int hicar_dialpad_delete_btn_size = 2131428568;
        public static final int hicar_dialpad_header_digits_text_size = 2131428569;
        public static final int hicar_dialpad_header_num_location_text_size = 2131428570;
        public static final int hicar_dialpad_hicall_icon_size = 2131428571;
        public static final int hicar_dialpad_hicall_try_height = 2131428572;
        public static final int hicar_dialpad_hicall_try_width = 2131428573;
        public static final int hicar_dialpad_named_dial_btn_focus_radius = 2131428574;
        public static final int hicar_focus_4dp_radius = 2131428576;
        public static final int left_bottom_navgation_width = 2131428811;
        public static final int list_item_single_line_height = 2131428823;
        public static final int pop_margin_bottom = 2131428935;
        public static final int pop_margin_start_end = 2131428936;
        public static final int rcs_call_log_list_item_padding_between_icon_and_text = 2131428999;
        public static final int rcs_call_log_list_item_svg_icon_width = 2131429000;
        public static final int rcs_call_log_list_item_third_line_default_width_land = 2131429001;
        public static final int scrollbar_hot_zone_save_min_width = 2131429011;
        public static final int scrollbar_hot_zone_save_min_width_with_surface = 2131429012;
        public static final int secondary_action_hot_zone_width = 2131429020;
        public static final int status_bar_height = 2131429057;
    }

    public static final class drawable {
        public static final int btn_call = 2130837630;
        public static final int call_dial_r_selector_dialer = 2130837645;
        public static final int call_sim1_selector_dialer = 2130837648;
        public static final int call_sim2_selector_dialer = 2130837649;
        public static final int csp_bottom_emui = 2130837803;
        public static final int dial_btn_background_selector = 2130837833;
        public static final int dial_btn_background_selector_hicar = 2130837834;
        public static final int dial_num_0 = 2130837836;
        public static final int dial_num_0_blk = 2130837837;
        public static final int dial_num_1 = 2130837839;
        public static final int dial_num_1_blk = 2130837840;
        public static final int dial_num_2 = 2130837842;
        public static final int dial_num_2_blk = 2130837843;
        public static final int dial_num_3 = 2130837845;
        public static final int dial_num_3_blk = 2130837846;
        public static final int dial_num_4 = 2130837848;
        public static final int dial_num_4_blk = 2130837849;
        public static final int dial_num_5 = 2130837851;
        public static final int dial_num_5_blk = 2130837852;
        public static final int dial_num_6 = 2130837854;
        public static final int dial_num_6_blk = 2130837855;
        public static final int dial_num_7 = 2130837857;
        public static final int dial_num_7_blk = 2130837858;
        public static final int dial_num_8 = 2130837860;
        public static final int dial_num_8_blk = 2130837861;
        public static final int dial_num_9 = 2130837863;
        public static final int dial_num_9_blk = 2130837864;
        public static final int dial_num_pound = 2130837867;
        public static final int dial_num_star = 2130837868;
        public static final int dial_single_button_back = 2130837869;
        public static final int dial_single_button_hd_back = 2130837875;
        public static final int dial_single_button_volte_back = 2130837881;
        public static final int dial_single_button_vowifi_back = 2130837893;
        public static final int dialpad_background_drawable = 2130837924;
        public static final int hicar_focus_36dp_radius_fg = 2130838026;
        public static final int hicar_with_focus_16dp_radius_bg_selector = 2130838097;
        public static final int ic_appbar_menu = 2130838480;
        public static final int ic_call_incoming_reject = 2130838511;
        public static final int ic_call_out = 2130838513;
        public static final int ic_contact_ans_vvm = 2130838519;
        public static final int ic_contact_call_1_hd_dial_selector = 2130838525;
        public static final int ic_contact_call_1_volte_dial_selector = 2130838528;
        public static final int ic_contact_call_1_wifi_dial_selector = 2130838549;
        public static final int ic_contact_call_2_hd_dial_selector = 2130838555;
        public static final int ic_contact_call_2_volte_dial_selector = 2130838558;
        public static final int ic_contact_call_2_wifi_dial_selector = 2130838579;
        public static final int ic_contacts_encryption_dial = 2130838609;
        public static final int ic_contacts_keyboard_down = 2130838612;
        public static final int ic_delete_dialer_light_light = 2130838627;
        public static final int ic_dialer_call = 2130838632;
        public static final int ic_dialer_menu_background = 2130838633;
        public static final int ic_dialer_selector_add_exist_contact = 2130838634;
        public static final int ic_dialer_selector_new_contact = 2130838635;
        public static final int ic_dialer_selector_send_sms = 2130838636;
        public static final int ic_dialer_selector_video_call = 2130838637;
        public static final int ic_encryption_cmcc = 2130838652;
        public static final int ic_information_normal = 2130838685;
        public static final int ic_trash_normal = 2130838792;
        public static final int ic_video_call_incoming_normal = 2130838799;
        public static final int ic_video_call_incoming_reject = 2130838801;
        public static final int ic_video_call_out = 2130838803;
        public static final int jing = 2130838828;
        public static final int list_divider = 2130838831;
        public static final int rectangle = 2130838885;
        public static final int sim_icon_1 = 2130838889;
        public static final int sim_icon_2 = 2130838890;
        public static final int xing = 2130838938;
    }

    public static final class id {
        public static final int add_exist_contact = 2131559448;
        public static final int alert_dialog_content = 2131558906;
        public static final int appbar_container = 2131559103;
        public static final int bottom_divider = 2131559032;
        public static final int btn_left = 2131559897;
        public static final int btn_menu = 2131559900;
        public static final int btn_middle = 2131559898;
        public static final int btn_right = 2131559899;
        public static final int btn_status_group_parent_stub = 2131558444;
        public static final int button_image = 2131559406;
        public static final int button_image_switcher = 2131559409;
        public static final int button_text = 2131559407;
        public static final int button_text_spn = 2131559408;
        public static final int button_text_spn_switcher = 2131559411;
        public static final int button_text_switcher = 2131559410;
        public static final int call_count = 2131559523;
        public static final int call_log_filter_container = 2131558448;
        public static final int call_log_first_line_name_view = 2131558450;
        public static final int call_log_hd_icon = 2131558451;
        public static final int call_type = 2131558453;
        public static final int calllog_type_spinner = 2131558456;
        public static final int card_type = 2131558457;
        public static final int childview_container = 2131559413;
        public static final int choose_sub_list = 2131559028;
        public static final int clipborad_paste_number = 2131559374;
        public static final int company = 2131559319;
        public static final int contact_date = 2131558968;
        public static final int contacts_dialpad = 2131559186;
        public static final int contacts_dialpad_eight = 2131559211;
        public static final int contacts_dialpad_eight_layout = 2131559210;
        public static final int contacts_dialpad_ex_key_number = 2131559193;
        public static final int contacts_dialpad_five = 2131559204;
        public static final int contacts_dialpad_five_layout = 2131559203;
        public static final int contacts_dialpad_four = 2131559202;
        public static final int contacts_dialpad_four_layout = 2131559201;
        public static final int contacts_dialpad_key_letters = 2131559195;
        public static final int contacts_dialpad_key_number = 2131559192;
        public static final int contacts_dialpad_key_pound = 2131559222;
        public static final int contacts_dialpad_key_star = 2131559217;
        public static final int contacts_dialpad_nine = 2131559213;
        public static final int contacts_dialpad_nine_layout = 2131559212;
        public static final int contacts_dialpad_one = 2131559191;
        public static final int contacts_dialpad_one_layout = 2131559190;
        public static final int contacts_dialpad_pound = 2131559221;
        public static final int contacts_dialpad_pound_layout = 2131559220;
        public static final int contacts_dialpad_seven = 2131559209;
        public static final int contacts_dialpad_seven_layout = 2131559208;
        public static final int contacts_dialpad_six = 2131559206;
        public static final int contacts_dialpad_six_layout = 2131559205;
        public static final int contacts_dialpad_star = 2131559216;
        public static final int contacts_dialpad_star_layout = 2131559215;
        public static final int contacts_dialpad_three = 2131559199;
        public static final int contacts_dialpad_three_layout = 2131559198;
        public static final int contacts_dialpad_two = 2131559197;
        public static final int contacts_dialpad_two_layout = 2131559196;
        public static final int contacts_dialpad_zero = 2131559219;
        public static final int contacts_dialpad_zero_layout = 2131559218;
        public static final int default_text = 2131559522;
        public static final int deleteButton = 2131559398;
        public static final int delete_all = 2131560033;
        public static final int delete_calllog = 2131560035;
        public static final int dialButton = 2131559396;
        public static final int dialButtonSwitcherLayout = 2131559394;
        public static final int dialButtonWrapper = 2131559395;
        public static final int dialer_container = 2131559423;
        public static final int dialer_frame_container = 2131559424;
        public static final int dialer_option_container = 2131559430;
        public static final int dialer_selector_add_exist_contact = 2131559449;
        public static final int dialer_selector_new_contact = 2131559447;
        public static final int dialer_selector_send_sms = 2131559455;
        public static final int diaload_keyboard = 2131559426;
        public static final int dialpadAdditionalButtonsWithIpCall = 2131559389;
        public static final int dialpad_frame_content = 2131559418;
        public static final int dialpad_head = 2131559437;
        public static final int dialpad_huawei_container = 2131559427;
        public static final int dialpad_key_voicemail = 2131559194;
        public static final int dialpad_view_switcher = 2131558494;
        public static final int dialpadlist_divider = 2131559416;
        public static final int dialpadlist_icon = 2131559414;
        public static final int dialpadlisttext = 2131559415;
        public static final int digits = 2131559223;
        public static final int digits_layout = 2131559438;
        public static final int digits_stub = 2131559439;
        public static final int display_name = 2131559463;
        public static final int divider = 2131559465;
        public static final int encrypt_call = 2131558497;
        public static final int espace_call = 2131558498;
        public static final int filter_harassment_dialpad = 2131560037;
        public static final int freq_call_list = 2131559433;
        public static final int freq_call_log_list_item_child_content = 2131559520;
        public static final int frg_content = 2131559412;
        public static final int gravity_framelayout = 2131559420;
        public static final int header_divider_top = 2131559461;
        public static final int hicall_icon = 2131559526;
        public static final int hicall_icon_voice = 2131559527;
        public static final int hicall_try = 2131559443;
        public static final int hicontacts_tab_contact = 2131558505;
        public static final int icon_sim = 2131559029;
        public static final int item_divider = 2131559529;
        public static final int keyboard_background = 2131559425;
        public static final int label = 2131559462;
        public static final int left_hand_mode_btn = 2131559376;
        public static final int left_hand_mode_view = 2131559375;
        public static final int left_hand_mode_view_stub = 2131559422;
        public static final int line_horizontal_top_table0 = 2131559187;
        public static final int list_container = 2131559164;
        public static final int list_container_stub = 2131559419;
        public static final int list_item_shadow = 2131559016;
        public static final int location = 2131558622;
        public static final int menu_call_record = 2131560034;
        public static final int menu_greeting = 2131560036;
        public static final int menu_item_image = 2131559391;
        public static final int menu_paste = 2131560032;
        public static final int menu_phone_account_settings = 2131560039;
        public static final int menu_settings_dialer = 2131560038;
        public static final int missed_call = 2131558623;
        public static final int name = 2131558627;
        public static final int nameDialButton2 = 2131559392;
        public static final int nameDialButton3 = 2131559393;
        public static final int new_contact = 2131559446;
        public static final int num_location = 2131559224;
        public static final int number = 2131558628;
        public static final int operator_container = 2131559030;
        public static final int outgoing_call = 2131558629;
        public static final int overflow_menu = 2131559397;
        public static final int overflow_menu_delete = 2131560041;
        public static final int overflow_menu_dialer = 2131560040;
        public static final int phone_type = 2131559524;
        public static final int primary_action_view = 2131558636;
        public static final int rcs_call_importance = 2131559011;
        public static final int rcs_call_text = 2131559459;
        public static final int rcs_call_view = 2131559457;
        public static final int rcs_pre_call = 2131559010;
        public static final int rcs_subject = 2131559012;
        public static final int recent_text_third_line = 2131559525;
        public static final int right_hand_mode_btn = 2131559378;
        public static final int right_hand_mode_view = 2131559377;
        public static final int right_hand_mode_view_stub = 2131559421;
        public static final int saveto_existed_contact = 2131559450;
        public static final int scrollbar = 2131558889;
        public static final int searchButton = 2131559390;
        public static final int secondary_action_icon = 2131558644;
        public static final int secondary_action_icon_layout = 2131558645;
        public static final int send_sms = 2131559454;
        public static final int split_line = 2131559521;
        public static final int split_mask_overlay = 2131558914;
        public static final int stub_dialpad_fab = 2131559428;
        public static final int stub_menu_view = 2131559429;
        public static final int table0 = 2131559445;
        public static final int table1 = 2131559189;
        public static final int table2 = 2131559200;
        public static final int table3 = 2131559207;
        public static final int table4 = 2131559214;
        public static final int title = 2131558669;
        public static final int vertical_divider = 2131559431;
        public static final int video_call_button = 2131559451;
        public static final int video_call_text = 2131559453;
        public static final int voicemail = 2131558683;
        public static final int white_space = 2131559188;
        public static final int work_profile_icon = 2131558686;
    }

    public static final class integer {
        public static final int ID_CALLLOG_PRESS_DETAILS = 2131820585;
        public static final int ID_CALLLOG_PRESS_DIALPAD_BUTTON = 2131820586;
        public static final int ID_CLICK_CALLLOG_MULTISIM = 2131820587;
        public static final int ID_DIALPAD_ADD_EXISTS_CONTACTS = 2131820588;
        public static final int ID_DIALPAD_CLICK_PASTE_POP_BUTTON = 2131820589;
        public static final int ID_DIALPAD_CLICK_VIDIO_CALL_BUTTON = 2131820590;
        public static final int ID_DIALPAD_NEW_CONTACT = 2131820591;
        public static final int ID_DIALPAD_PRESS_SEARCH_CONTACTS_RESULT = 2131820592;
        public static final int ID_DIALPAD_PRESS_SEARCH_EDITOR = 2131820593;
        public static final int ID_DIALPAD_PRESS_SEARCH_YELLOWPAGE_RESULT = 2131820594;
        public static final int ID_DIALPAD_SHOW_PASTE_POP_BUTTON = 2131820595;
        public static final int ID_DIAL_EMERGENCY_MEETIME_BY_DIALPAD = 2131820597;
        public static final int ID_DIAL_HARASS_INTERCEPT = 2131820598;
        public static final int ID_DIAL_PASTE = 2131820599;
        public static final int ID_DIAL_PRESS_DIALPAD_BUTTON = 2131820600;
        public static final int ID_DIAL_PRESS_MENU_BUTTON = 2131820601;
        public static final int ID_DIAL_SPEED_CALL = 2131820602;
        public static final int ID_DIAL_TYPE = 2131820603;
        public static final int ID_DIAL_USE_SIM = 2131820604;
        public static final int ID_ENTER_CALLRECORDER = 2131820605;
        public static final int ID_HICALL_DIAL_BY_SEARCH_CALL_LOG = 2131820606;
        public static final int ID_LONG_ADD_BLACKLIST = 2131820607;
        public static final int ID_LONG_PRESS_SPEED_CALL = 2131820608;
        public static final int ID_PRESS_BLACK_BUTTON = 2131820609;
        public static final int ID_PRESS_MENU_BUTTON = 2131820610;
        public static final int ID_PRESS_MENU_CONTACTS = 2131820611;
        public static final int ID_PRESS_MENU_DELETE_CALLLOG = 2131820612;
        public static final int ID_SCROLL_SWITCH_DIALING_CARD = 2131820613;
        public static final int ID_SEND_MSG_DIALPAD = 2131820614;
        public static final int ID_SEND_MSG_KNOWN_NUMBER = 2131820615;
        public static final int ID_SEND_MSG_UNKNOWN_NUMBER = 2131820616;
        public static final int VALUE_DIAL_TYPE_CALL_LOG = 2131820618;
        public static final int VALUE_DIAL_TYPE_CONTACT_DETAIL = 2131820619;
        public static final int VALUE_DIAL_TYPE_DIALPAD = 2131820620;
        public static final int VALUE_DIAL_TYPE_SPEED = 2131820621;
        public static final int VALUE_HICALL_DIAL_TYPE_VIDEO = 2131820622;
        public static final int VALUE_HICALL_DIAL_TYPE_VOICE = 2131820623;
        public static final int dialpad_button_text_normal_size = 2131820642;
        public static final int dialpad_button_text_size = 2131820643;
        public static final int vm_icon_placeholder = 2131820544;
    }

    public static final class interpolator {
        public static final int cubic_bezier_interpolator_type_10_90 = 2131165190;
        public static final int scale_anim = 2131165202;
    }

    public static final class layout {
        public static final int alert_dialog_content = 2130968619;
        public static final int blank_footer_view = 2130968625;
        public static final int button_fab_footer_view = 2130968628;
        public static final int choose_sub_dialog = 2130968654;
        public static final int choose_sub_dialog_item = 2130968655;
        public static final int contacts_calllog_subtab = 2130968704;
        public static final int contacts_dialpad = 2130968705;
        public static final int contacts_dialpad_edittext = 2130968706;
        public static final int contacts_dialpad_edittext_foldable = 2130968707;
        public static final int dialer_clipborad_layout = 2130968773;
        public static final int dialpad_additonal_dial_button_switcher = 2130968786;
        public static final int dialpad_child_layout = 2130968787;
        public static final int dialpad_empty_list_item = 2130968788;
        public static final int dialpad_fragment = 2130968790;
        public static final int dialpad_fragment_foldable = 2130968791;
        public static final int dialpad_header_layout = 2130968794;
        public static final int dialpad_header_layout_foldable = 2130968795;
        public static final int dialpad_huawei = 2130968797;
        public static final int directory_header = 2130968800;
        public static final int freq_call_list_row = 2130968827;
        public static final int hicar_contacts_dialpad = 2130968877;
        public static final int hicar_contacts_dialpad_edittext = 2130968878;
        public static final int hicar_dialpad_fragment = 2130968886;
        public static final int hicar_dialpad_header_layout = 2130968888;
        public static final int hicontacts_dialpad_edittext = 2130968896;
        public static final int hicontacts_dialpad_edittext_foldable = 2130968897;
        public static final int select_dialog_item = 2130969066;
        public static final int split_action_bar = 2130969081;
        public static final int voicemail_dialoglist_card_item = 2130969113;
    }

    public static final class menu {
        public static final int dialpad_options = 2132017161;
    }

    public static final class plurals {
        public static final int alreadymark_update = 2131755011;
        public static final int content_description_contacts_call_count = 2131755023;
    }

    public static final class raw {
        public static final int phone_key_pressed_piano_0 = 2131296256;
        public static final int phone_key_pressed_piano_1 = 2131296257;
        public static final int phone_key_pressed_piano_2 = 2131296258;
        public static final int phone_key_pressed_piano_3 = 2131296259;
        public static final int phone_key_pressed_piano_4 = 2131296260;
        public static final int phone_key_pressed_piano_5 = 2131296261;
        public static final int phone_key_pressed_piano_6 = 2131296262;
        public static final int phone_key_pressed_piano_7 = 2131296263;
        public static final int phone_key_pressed_piano_8 = 2131296264;
        public static final int phone_key_pressed_piano_9 = 2131296265;
        public static final int phone_key_pressed_piano_pound = 2131296266;
        public static final int phone_key_pressed_piano_star = 2131296267;
    }

    public static final class string {
        public static final int KEY_DIALPAD_NEW_CONTACT = 2131363310;
        public static final int KEY_DIAL_TYPE = 2131363311;
        public static final int KEY_DIAL_USE_SIM = 2131363312;
        public static final int KEY_GEOCODE_TYPE = 2131363313;
        public static final int KEY_HICALL_DIAL_BY_SEARCH_CALL_LOG = 2131363314;
        public static final int VALUE_DIALPAD_NEW_CONTACT = 2131363315;
        public static final int add_voip_user_noconnection_warning = 2131362023;
        public static final int alert_toast_multi_users = 2131362031;
        public static final int btn_dialog_hicall_enable = 2131362045;
        public static final int button_speed_dial = 2131362053;
        public static final int cancel = 2131362114;
        public static final int carmcard_notice_title = 2131362128;
        public static final int config_prohibited_phone_number_regexp = 2131363331;
        public static final int contact_known_button_text = 2131362200;
        public static final int contact_menu_add_to_blacklist = 2131362210;
        public static final int contact_menu_remove_from_blacklist = 2131362219;
        public static final int contact_menu_send_message = 2131361947;
        public static final int contact_menu_video_call = 2131362224;
        public static final int contact_saveto_existed_contact = 2131362236;
        public static final int contact_saveto_existed_contact_short = 2131362237;
        public static final int contact_set = 2131362241;
        public static final int contact_yellowpage_title = 2131362257;
        public static final int contacts_call_num_count = 2131362269;
        public static final int contacts_call_number = 2131362270;
        public static final int contacts_clean_button = 2131362272;
        public static final int contacts_default = 2131362280;
        public static final int contacts_dialpad_0_letters = 2131363283;
        public static final int contacts_dialpad_0_number = 2131363337;
        public static final int contacts_dialpad_1_letters = 2131363199;
        public static final int contacts_dialpad_1_number = 2131363338;
        public static final int contacts_dialpad_2_letters = 2131363200;
        public static final int contacts_dialpad_2_number = 2131363339;
        public static final int contacts_dialpad_3_letters = 2131363201;
        public static final int contacts_dialpad_3_number = 2131363340;
        public static final int contacts_dialpad_4_letters = 2131363202;
        public static final int contacts_dialpad_4_number = 2131363341;
        public static final int contacts_dialpad_5_letters = 2131363203;
        public static final int contacts_dialpad_5_number = 2131363342;
        public static final int contacts_dialpad_6_letters = 2131363204;
        public static final int contacts_dialpad_6_number = 2131363343;
        public static final int contacts_dialpad_7_letters = 2131363205;
        public static final int contacts_dialpad_7_number = 2131363344;
        public static final int contacts_dialpad_8_letters = 2131363206;
        public static final int contacts_dialpad_8_number = 2131363345;
        public static final int contacts_dialpad_9_letters = 2131363207;
        public static final int contacts_dialpad_9_number = 2131363346;
        public static final int contacts_dialpad_ex_0_number = 2131363208;
        public static final int contacts_dialpad_ex_1_number = 2131363209;
        public static final int contacts_dialpad_ex_2_number = 2131363210;
        public static final int contacts_dialpad_ex_3_number = 2131363211;
        public static final int contacts_dialpad_ex_4_number = 2131363212;
        public static final int contacts_dialpad_ex_5_number = 2131363213;
        public static final int contacts_dialpad_ex_6_number = 2131363214;
        public static final int contacts_dialpad_ex_7_number = 2131363215;
        public static final int contacts_dialpad_ex_8_number = 2131363216;
        public static final int contacts_dialpad_ex_9_number = 2131363217;
        public static final int contacts_dialpad_ex_pound_number = 2131363347;
        public static final int contacts_dialpad_ex_star_number = 2131363348;
        public static final int contacts_dialpad_pound_letters = 2131363284;
        public static final int contacts_dialpad_pound_number = 2131363349;
        public static final int contacts_dialpad_star_letters = 2131363285;
        public static final int contacts_dialpad_star_number = 2131363350;
        public static final int contacts_remove_from_white_list_failed = 2131362327;
        public static final int contacts_title_menu = 2131362346;
        public static final int content_description_hd_dial = 2131362367;
        public static final int content_description_incoming_video_call = 2131362369;
        public static final int content_description_outgoing_call = 2131362374;
        public static final int content_description_rejected_call = 2131362377;
        public static final int content_description_unread_voicemail = 2131362386;
        public static final int content_description_voicemail = 2131362387;
        public static final int content_description_volte_dial = 2131362389;
        public static final int content_description_vowifi_dial = 2131361995;
        public static final int content_description_wifi_dial = 2131361996;
        public static final int description_dial_button = 2131362426;
        public static final int description_dialer_keypad_button = 2131363218;
        public static final int dialer = 2131361951;
        public static final int dialog_hicall_enable_body = 2131362469;
        public static final int dialog_hicall_network_settings_title = 2131362470;
        public static final int dialog_hicall_no_network_body = 2131362471;
        public static final int dialog_hicall_no_network_title = 2131362472;
        public static final int dialog_phone_call_prohibited_message = 2131362483;
        public static final int dialog_voicemail_not_ready_message = 2131362491;
        public static final int dialog_voicemail_not_ready_title = 2131362492;
        public static final int ecm_app_uninstall = 2131362507;
        public static final int enable_hicall_activate = 2131362519;
        public static final int go_ahead_settings = 2131362564;
        public static final int hicall_call_log_device = 2131362616;
        public static final int hicall_calllog_video = 2131362619;
        public static final int hicall_calllog_voice = 2131362620;
        public static final int hicall_device_type_child_watch = 2131362631;
        public static final int hicall_device_type_other_device = 2131362632;
        public static final int hicall_device_type_pad = 2131362633;
        public static final int hicall_device_type_phone = 2131362634;
        public static final int hicall_device_type_speaker = 2131362635;
        public static final int hicall_device_type_tv = 2131362636;
        public static final int hicall_dialog_service_upgrade_notice_content = 2131362638;
        public static final int hicall_dialog_service_upgrade_notice_title = 2131362639;
        public static final int hicar_unable_start_call_message = 2131362711;
        public static final int imei = 2131363411;
        public static final int imei1 = 2131363412;
        public static final int imei2 = 2131363413;
        public static final int install_ecm_app = 2131362752;
        public static final int list_contact_calllog_videocall = 2131362773;
        public static final int long_hover_content_description_comma = 2131362793;
        public static final int long_hover_content_description_plus = 2131362794;
        public static final int long_hover_content_description_semicolon = 2131362795;
        public static final int marked = 2131362800;
        public static final int meid = 2131363448;
        public static final int menu_callNumber = 2131362813;
        public static final int menu_deleteContact = 2131362819;
        public static final int menu_greeting = 2131362825;
        public static final int menu_mark_as = 2131362831;
        public static final int missing_name = 2131362847;
        public static final int msg_speed_dial_airplane_mode_on = 2131362849;
        public static final int msg_voicemail_airplane_mode_on = 2131362850;
        public static final int msg_voicemail_sim_not_ready_Toast = 2131362851;
        public static final int network_connection_disabled = 2131362003;
        public static final int not_hicall_supported_region = 2131362895;
        public static final int numberLocationUnknownLocation2 = 2131362905;
        public static final int number_mark_crank = 2131362906;
        public static final int number_mark_express = 2131362907;
        public static final int number_mark_fraud = 2131362908;
        public static final int number_mark_house_agent = 2131362909;
        public static final int number_mark_insurance = 2131362910;
        public static final int number_mark_present_upper_limit_str = 2131362911;
        public static final int number_mark_promote_sales = 2131362912;
        public static final int number_mark_taxi = 2131362914;
        public static final int payphone = 2131362921;
        public static final int pesn = 2131363457;
        public static final int pickerNewContactText = 2131362940;
        public static final int private_num = 2131362956;
        public static final int quickcontact_missing_app_Toast = 2131362962;
        public static final int rcs_pre_call_high_priority = 2131362970;
        public static final int recentCalls_editBeforeCall = 2131362976;
        public static final int roaming_dial_by_country = 2131363220;
        public static final int roaming_dial_by_data1_number = 2131362990;
        public static final int roaming_dial_title = 2131362991;
        public static final int simContacts_emptyLoading = 2131363016;
        public static final int simContacts_title = 2131363017;
        public static final int speed_dial_assigned_button_text = 2131363053;
        public static final int speed_dial_not_assigned_title = 2131363055;
        public static final int str_communicationscreen_nonumber = 2131363074;
        public static final int str_filter_sim1 = 2131363086;
        public static final int str_filter_sim2 = 2131363087;
        public static final int str_ok = 2131363094;
        public static final int tab_contact_details = 2131363119;
        public static final int title_speed_dial_settings = 2131361949;
        public static final int unknown = 2131363145;
        public static final int voice_mail_text = 2131361955;
        public static final int voicemail = 2131361953;
        public static final int voicemail_status_action_call_server = 2131363181;
        public static final int volte_network_exception = 2131363187;
        public static final int volte_switch_close = 2131363188;
        public static final int welink_uninstall = 2131363192;
    }

    public static final class style {
        public static final int PeopleTheme = 2131886397;
    }

    public static final class styleable {
        public static final int DialpadHeaderLayout_background = 0;
        public static final int DialpadHeaderLayout_background_change = 9;
        public static final int DialpadHeaderLayout_bg_rect_bottom = 8;
        public static final int DialpadHeaderLayout_bg_rect_left = 5;
        public static final int DialpadHeaderLayout_bg_rect_right = 6;
        public static final int DialpadHeaderLayout_bg_rect_top = 7;
        public static final int DialpadHeaderLayout_blur_bottom = 2;
        public static final int DialpadHeaderLayout_blur_left = 3;
        public static final int DialpadHeaderLayout_blur_right = 4;
        public static final int DialpadHeaderLayout_blur_top = 1;
        public static final int LargeTheme_dialpad_btn_background = 0;
        public static final int RoundRect_left_bottom_radius = 1;
        public static final int RoundRect_left_top_radius = 0;
        public static final int RoundRect_right_bottom_radius = 3;
        public static final int RoundRect_right_top_radius = 2;
        public static final int[] ActionBar = {2130771987, 2130772135, 2130772139, 2130772140, 2130772141,
                2130772142, 2130772143, 2130772144, 2130772145, 2130772146, 2130772147, 2130772148, 2130772149,
                2130772150, 2130772151, 2130772152, 2130772153, 2130772154, 2130772155, 2130772156, 2130772157,
                2130772158, 2130772159, 2130772160, 2130772161, 2130772162, 2130772163, 2130772164, 2130772257};
        public static final int[] ActionBarLayout = {16842931};
        public static final int[] ActionMenuItemView = {16843071};
        public static final int[] ActionMode = {2130771987, 2130772142, 2130772143, 2130772147, 2130772149,
                2130772165};
        public static final int[] ActivityChooserView = {2130772166, 2130772167};
        public static final int[] AlertDialog = {16842994, 2130772168, 2130772169, 2130772170, 2130772171,
                2130772172, 2130772173, 2130772174};
        public static final int[] AnimatedStateListDrawableCompat = {16843036, 16843156, 16843157, 16843158,
                16843532, 16843533};
        public static final int[] AnimatedStateListDrawableItem = {16842960, 16843161};
        public static final int[] AnimatedStateListDrawableTransition = {16843161, 16843849, 16843850, 16843851};
        public static final int[] AppBarLayout = {16842964, 16843919, 16844096, 2130772163, 2130772175,
                2130772176};
        public static final int[] AppBarLayoutStates = {2130772177, 2130772178, 2130772179, 2130772180};
        public static final int[] AppBarLayout_Layout = {2130772181, 2130772182};
        public static final int[] AppCompatImageView = {16843033, 2130772183, 2130772184, 2130772185};
        public static final int[] AppCompatSeekBar = {16843074, 2130772186, 2130772187, 2130772188};
        public static final int[] AppCompatTextHelper = {16842804, 16843117, 16843118, 16843119, 16843120,
                16843666, 16843667};
        public static final int[] AppCompatTextView = {16842804, 2130772189, 2130772190, 2130772191, 2130772192,
                2130772193, 2130772194, 2130772195, 2130772196, 2130772197, 2130772198, 2130772199, 2130772200,
                2130772201, 2130772202, 2130772203, 2130772204, 2130772205, 2130772206, 2130772207, 2130772208};
        public static final int[] AppCompatTheme = {16842839, 16842926, 2130772209, 2130772210, 2130772211,
                2130772212, 2130772213, 2130772214, 2130772215, 2130772216, 2130772217, 2130772218, 2130772219,
                2130772220, 2130772221, 2130772222, 2130772223, 2130772224, 2130772225, 2130772226, 2130772227,
                2130772228, 2130772229, 2130772230, 2130772231, 2130772232, 2130772233, 2130772234, 2130772235,
                2130772236, 2130772237, 2130772238, 2130772239, 2130772240, 2130772241, 2130772242, 2130772243,
                2130772244, 2130772245, 2130772246, 2130772247, 2130772248, 2130772249, 2130772250, 2130772251,
                2130772252, 2130772253, 2130772254, 2130772255, 2130772256, 2130772257, 2130772258, 2130772259,
                2130772260, 2130772261, 2130772262, 2130772263, 2130772264, 2130772265, 2130772266, 2130772267,
                2130772268, 2130772269, 2130772270, 2130772271, 2130772272, 2130772273, 2130772274, 2130772275,
                2130772276, 2130772277, 2130772278, 2130772279, 2130772280, 2130772281, 2130772282, 2130772283,
                2130772284, 2130772285, 2130772286, 2130772287, 2130772288, 2130772289, 2130772290, 2130772291,
                2130772292, 2130772293, 2130772294, 2130772295, 2130772296, 2130772297, 2130772298, 2130772299,
                2130772300, 2130772301, 2130772302, 2130772303, 2130772304, 2130772305, 2130772306, 2130772307,
                2130772308, 2130772309, 2130772310, 2130772311, 2130772312, 2130772313, 2130772314, 2130772315,
                2130772316, 2130772317, 2130772318, 2130772319, 2130772320, 2130772321, 2130772322, 2130772323,
                2130772324, 2130772325, 2130772326, 2130772327, 2130772328, 2130772329, 2130772330, 2130772331};
        public static final int[] BackgroundStyle = {16843534, 2130772261};
        public static final int[] BottomAppBar = {2130772332, 2130772333, 2130772334, 2130772335, 2130772336,
                2130772877};
        public static final int[] BottomNavigationView = {2130772163, 2130772337, 2130772338, 2130772339,
                2130772340, 2130772341, 2130772683, 2130772684, 2130772685, 2130772686};
        public static final int[] BottomSheetBehavior_Layout = {2130772342, 2130772343, 2130772344, 2130772345};
        public static final int[] ButtonBarLayout = {2130772346};
        public static final int[] CallLog = {2130772347, 2130772348, 2130772349, 2130772350, 2130772351};
        public static final int[] CardView = {16843071, 16843072, 2130772352, 2130772353, 2130772354, 2130772355,
                2130772356, 2130772357, 2130772358, 2130772359, 2130772360, 2130772361, 2130772362};
        public static final int[] CheckBoxPreference = {16843247, 16843248, 16843249, 2130772363, 2130772364,
                2130772365};
        public static final int[] Chip = {16842804, 16842923, 16843039, 16843087, 16843237, 2130771988,
                2130772112, 2130772117, 2130772366, 2130772367, 2130772368, 2130772369, 2130772370, 2130772371,
                2130772372, 2130772373, 2130772374, 2130772375, 2130772376, 2130772377, 2130772378, 2130772379,
                2130772380, 2130772381, 2130772382, 2130772383, 2130772384, 2130772385, 2130772386, 2130772387,
                2130772388, 2130772389, 2130772390, 2130772391};
        public static final int[] ChipGroup = {2130772392, 2130772393, 2130772394, 2130772395, 2130772396,
                2130772397};
        public static final int[] CollapsingToolbarLayout = {2130772135, 2130772398, 2130772399, 2130772400,
                2130772401, 2130772402, 2130772403, 2130772404, 2130772405, 2130772406, 2130772407, 2130772408,
                2130772409, 2130772410, 2130772411, 2130772412};
        public static final int[] CollapsingToolbarLayout_Layout = {2130772413, 2130772414};
        public static final int[] ColorStateListItem = {16843173, 16843551, 2130772415};
        public static final int[] CompoundButton = {16843015, 2130772416, 2130772417, 2130772418};
        public static final int[] ContactBrowser = {2130772419, 2130772420, 2130772421};
        public static final int[] ContactListItemView = {2130772422, 2130772423, 2130772424, 2130772425,
                2130772426, 2130772427, 2130772428, 2130772429, 2130772430, 2130772431, 2130772432, 2130772433,
                2130772434, 2130772435, 2130772436, 2130772437, 2130772438, 2130772439, 2130772440, 2130772441,
                2130772442, 2130772443, 2130772444, 2130772445, 2130772446, 2130772447, 2130772448, 2130772449,
                2130772450, 2130772451, 2130772452, 2130772453, 2130772454, 2130772455, 2130772456, 2130772457,
                2130772458};
        public static final int[] CoordinatorLayout = {2130772460, 2130772461};
        public static final int[] CoordinatorLayout_Layout = {16842931, 2130772462, 2130772463, 2130772464,
                2130772465, 2130772466, 2130772467};
        public static final int[] DesignTheme = {2130771972, 2130771973};
        public static final int[] DialogPreference = {16843250, 16843251, 16843252, 16843253, 16843254, 16843255,
                2130772468, 2130772469, 2130772470, 2130772471, 2130772472, 2130772473};
        public static final int[] DialpadHeaderLayout = {2130772147, 2130772474, 2130772475, 2130772476,
                2130772477, 2130772478, 2130772479, 2130772480, 2130772481, 2130772482};
        public static final int[] DrawerArrowToggle = {2130772483, 2130772484, 2130772485, 2130772486,
                2130772487, 2130772488, 2130772489, 2130772490};
        public static final int[] EdgeTriggerView = {2130772491, 2130772492};
        public static final int[] Favorites = {2130772493};
        public static final int[] FloatingActionButton = {2130771988, 2130772112, 2130772117, 2130772163,
                2130772494, 2130772495, 2130772496, 2130772497, 2130772498, 2130772499, 2130772500, 2130772877,
                2130772878};
        public static final int[] FloatingActionButton_Behavior_Layout = {2130772501};
        public static final int[] FlowLayout = {2130772502, 2130772503};
        public static final int[] FontFamily = {2130772504, 2130772505, 2130772506, 2130772507, 2130772508,
                2130772509};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130772200,
                2130772510, 2130772511, 2130772512, 2130772513};
        public static final int[] ForegroundLinearLayout = {16843017, 16843264, 2130772514};
        public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
                16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int[] GradientColorItem = {16843173, 16844052};
        public static final int[] HwClickEffect = {2130772525, 2130772526, 2130772527, 2130772528, 2130772529,
                2130772530, 2130772531};
        public static final int[] HwDisplayCutout = {2130772534};
        public static final int[] HwFloatingActionButton = {2130772541, 2130772542, 2130772543, 2130772544,
                2130772545, 2130772546};
        public static final int[] HwFloatingActionsMenu = {2130772547, 2130772548, 2130772549, 2130772550,
                2130772551, 2130772552, 2130772553};
        public static final int[] HwScrollbarView = {2130772592, 2130772593, 2130772594, 2130772595, 2130772596,
                2130772597, 2130772598, 2130772599, 2130772600, 2130772601, 2130772602, 2130772603, 2130772604};
        public static final int[] HwSubTabWidget = {2130772625, 2130772626, 2130772627, 2130772628, 2130772629,
                2130772630, 2130772631, 2130772632, 2130772633, 2130772634};
        public static final int[] HwTextView = {2130771990, 2130771991, 2130771992};
        public static final int[] HwTranslateAnimation = {2130772641, 2130772642, 2130772643, 2130772644};
        public static final int[] InterpolatingLayout_Layout = {2130772645, 2130772646, 2130772647, 2130772648,
                2130772649, 2130772650, 2130772651, 2130772652, 2130772653, 2130772654, 2130772655, 2130772656};
        public static final int[] LargeTheme = {2130772657};
        public static final int[] LinearLayoutCompat = {16842927, 16842948, 16843046, 16843047, 16843048,
                2130772146, 2130772658, 2130772659, 2130772660};
        public static final int[] LinearLayoutCompat_Layout = {16842931, 16842996, 16842997, 16843137};
        public static final int[] ListPopupWindow = {16843436, 16843437};
        public static final int[] ListPreference = {16842930, 16843256, 2130772661, 2130772662};
        public static final int[] Mapping = {2130772144, 2130772663, 2130772664, 2130772665, 2130772666};
        public static final int[] MaterialButton = {16843191, 16843192, 16843193, 16843194, 2130772112,
                2130772118, 2130772119, 2130772144, 2130772667, 2130772668, 2130772669, 2130772670, 2130772671,
                2130772680, 2130772877, 2130772878};
        public static final int[] MaterialCardView = {2130772118, 2130772119};
        public static final int[] MaterialComponentsTheme = {2130771972, 2130771973, 2130771976, 2130771977,
                2130771978, 2130771979, 2130771986, 2130772107, 2130772108, 2130772109, 2130772113, 2130772120,
                2130772121, 2130772122, 2130772123, 2130772124, 2130772125, 2130772126, 2130772127, 2130772128,
                2130772129, 2130772130, 2130772131, 2130772132, 2130772133, 2130772134, 2130772294, 2130772295,
                2130772296, 2130772303, 2130772317, 2130772776};
        public static final int[] MenuGroup = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        public static final int[] MenuItem = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230,
                16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130772670, 2130772672,
                2130772673, 2130772674, 2130772675, 2130772676, 2130772677, 2130772678, 2130772679, 2130772680};
        public static final int[] MenuView = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056,
                16843057, 2130772681, 2130772682};
        public static final int[] MultiSelectListPreference = {16842930, 16843256, 2130772661, 2130772662};
        public static final int[] NavigationView = {16842964, 16842973, 16843039, 2130772163, 2130772683,
                2130772684, 2130772685, 2130772686, 2130772687, 2130772688, 2130772689, 2130772690};
        public static final int[] PopupWindow = {16843126, 16843465, 2130772691};
        public static final int[] PopupWindowBackgroundState = {2130772692};
        public static final int[] Preference = {16842754, 16842765, 16842766, 16842994, 16843233, 16843238,
                16843240, 16843241, 16843242, 16843243, 16843244, 16843245, 16843246, 16843491, 16844124,
                16844129, 2130772135, 2130772144, 2130772693, 2130772694, 2130772695, 2130772696, 2130772697,
                2130772698, 2130772699, 2130772700, 2130772701, 2130772702, 2130772703, 2130772704, 2130772705,
                2130772706, 2130772707, 2130772708, 2130772759};
        public static final int[] PreferenceFragment = {16842994, 16843049, 16843050, 2130772709};
        public static final int[] PreferenceFragmentCompat = {16842994, 16843049, 16843050, 2130772709};
        public static final int[] PreferenceGroup = {16843239, 2130772710, 2130772711};
        public static final int[] PreferenceImageView = {16843039, 16843040, 2130772712, 2130772713};
        public static final int[] PreferenceTheme = {2130772714, 2130772715, 2130772716, 2130772717, 2130772718,
                2130772719, 2130772720, 2130772721, 2130772722, 2130772723, 2130772724, 2130772725, 2130772726,
                2130772727, 2130772728, 2130772729, 2130772730, 2130772731, 2130772732, 2130772733, 2130772734,
                2130772735, 2130772736};
        public static final int[] ProportionalLayout = {2130772737, 2130772738};
        public static final int[] RecycleListView = {2130772739, 2130772740};
        public static final int[] RecyclerView = {16842948, 16842987, 16842993, 2130772741, 2130772742,
                2130772743, 2130772744, 2130772745, 2130772746, 2130772747, 2130772748, 2130772749};
        public static final int[] RoundImageView = {2130772752};
        public static final int[] RoundRect = {2130772753, 2130772754, 2130772755, 2130772756};
        public static final int[] ScrimInsetsFrameLayout = {2130772757};
        public static final int[] ScrollingViewBehavior_Layout = {2130772758};
        public static final int[] SearchView = {16842970, 16843039, 16843296, 16843364, 2130772378, 2130772759,
                2130772760, 2130772761, 2130772762, 2130772763, 2130772764, 2130772765, 2130772766, 2130772767,
                2130772768, 2130772769, 2130772770};
        public static final int[] SeekBarPreference = {16842994, 16843062, 2130772771, 2130772772, 2130772773,
                2130772774};
        public static final int[] Snackbar = {2130772775, 2130772776};
        public static final int[] SnackbarLayout = {16843039, 2130772163, 2130772777};
        public static final int[] Spinner = {16842930, 16843126, 16843131, 16843362, 2130772164};
        public static final int[] StateListDrawable = {16843036, 16843156, 16843157, 16843158, 16843532,
                16843533};
        public static final int[] StateListDrawableItem = {16843161};
        public static final int[] SwitchCompat = {16843044, 16843045, 16843074, 2130772783, 2130772784,
                2130772785, 2130772786, 2130772787, 2130772788, 2130772789, 2130772790, 2130772791, 2130772792,
                2130772793};
        public static final int[] SwitchPreference = {16843247, 16843248, 16843249, 16843627, 16843628,
                2130772363, 2130772364, 2130772365, 2130772794, 2130772795};
        public static final int[] SwitchPreferenceCompat = {16843247, 16843248, 16843249, 16843627, 16843628,
                2130772363, 2130772364, 2130772365, 2130772794, 2130772795};
        public static final int[] TabItem = {16842754, 16842994, 16843087};
        public static final int[] TabLayout = {2130772796, 2130772797, 2130772798, 2130772799, 2130772800,
                2130772801, 2130772802, 2130772803, 2130772804, 2130772805, 2130772806, 2130772807, 2130772808,
                2130772809, 2130772810, 2130772811, 2130772812, 2130772813, 2130772814, 2130772815, 2130772816,
                2130772817, 2130772818, 2130772819, 2130772820};
        public static final int[] TextAppearance = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907,
                16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130772189, 2130772190, 2130772196,
                2130772200};
        public static final int[] TextInputLayout = {16842906, 16843088, 2130772821, 2130772822, 2130772823,
                2130772824, 2130772825, 2130772826, 2130772827, 2130772828, 2130772829, 2130772830, 2130772831,
                2130772832, 2130772833, 2130772834, 2130772835, 2130772836, 2130772837, 2130772838, 2130772839,
                2130772840, 2130772841, 2130772842, 2130772843, 2130772844, 2130772845, 2130772846};
        public static final int[] ThemeEnforcement = {16842804, 2130772847, 2130772848};
        public static final int[] Toolbar = {16842927, 16843072, 2130772135, 2130772141, 2130772145, 2130772157,
                2130772158, 2130772159, 2130772160, 2130772161, 2130772162, 2130772164, 2130772683, 2130772849,
                2130772850, 2130772851, 2130772852, 2130772853, 2130772854, 2130772855, 2130772856, 2130772857,
                2130772858, 2130772859, 2130772860, 2130772861, 2130772862, 2130772863, 2130772864, 2130772865};
        public static final int[] TransitionAnimationView = {2130772866, 2130772867, 2130772868, 2130772869,
                2130772870, 2130772871, 2130772872};
        public static final int[] TwoSummaryPreference = {2130772873};
        public static final int[] View = {16842752, 16842970, 2130772874, 2130772875, 2130772876};
        public static final int[] ViewBackgroundHelper = {16842964, 2130772877, 2130772878};
        public static final int[] ViewStubCompat = {16842960, 16842994, 16842995};
        public static final int[] VoicemailStatus = {2130772879, 2130772880, 2130772881, 2130772882};
        public static final int[] bubble = {2130772883, 2130772884, 2130772885, 2130772886, 2130772887};
    }
}

package com.huawei.contacts.appfeature.linkedin;

public final class R
{
  public static final class color
  {
    public static final int background_change = 2131624035;
    public static final int bottom_tab_bg = 2131624037;
    public static final int btn_detail_normal_icon_color = 2131624039;
    public static final int colorAccent = 2131624214;
    public static final int colorPrimaryDark = 2131624215;
    public static final int delete_text_color = 2131624533;
    public static final int linkedin_mask_layer_end_color = 2131624100;
    public static final int linkedin_mask_layer_start_color = 2131624101;
    public static final int settings_menu_color = 2131624483;
    public static final int voicemail_status_message_text_color = 2131624501;
  }
  
  public static final class dimen
  {
    public static final int associate_linkedIn_margin_top = 2131427693;
    public static final int contact_label_empty_text_margin_end = 2131427881;
    public static final int contact_label_empty_text_margin_start = 2131427882;
    public static final int contact_label_empty_text_size = 2131427883;
    public static final int contact_list_divider_height = 2131427526;
    public static final int empty_contacts_icon_top_margin = 2131427433;
    public static final int empty_contacts_text_top_margin = 2131428128;
    public static final int linkedin_mask_layer_height = 2131428348;
    public static final int list_item_double_line_height = 2131428350;
    public static final int list_item_single_line_height = 2131428354;
    public static final int no_network_icon_margin_top = 2131427501;
    public static final int preference_account_contain_icon = 2131428464;
    public static final int preference_icon_height = 2131428466;
    public static final int preference_item_padding_bottom = 2131428468;
    public static final int preference_item_padding_top = 2131428469;
    public static final int preference_item_summary_below_size = 2131427549;
    public static final int preference_item_summary_end_size = 2131427550;
    public static final int preference_item_title_size = 2131427551;
    public static final int preference_summary_max_width = 2131428471;
    public static final int preference_summary_min_width = 2131428472;
    public static final int progressbar_width_height = 2131428500;
    public static final int status_bar_height = 2131428543;
    public static final int text_statement_info_margin_bottom = 2131428557;
    public static final int text_statement_info_margin_top = 2131428558;
    public static final int widget_arrow_safe_distance = 2131428580;
    public static final int widget_arrow_with_text = 2131428581;
  }
  
  public static final class drawable
  {
    public static final int account_sync = 2130837591;
    public static final int association_linkedin = 2130837597;
    public static final int btn_detail_normal = 2130837625;
    public static final int ic_accounts = 2130837931;
    public static final int ic_linkedin = 2130838141;
    public static final int ic_menu_close_clear_cancel_normal = 2130838146;
    public static final int ic_menu_disassociate = 2130838147;
    public static final int ic_menu_refresh_holo_dark = 2130838149;
    public static final int ic_no_network = 2130838162;
    public static final int ic_sync_anim = 2130838212;
    public static final int ic_sync_anim_holo = 2130838213;
    public static final int ic_sync_error_holo = 2130838214;
    public static final int list_divider = 2130838258;
    public static final int tahiti_association_linkedin = 2130838317;
  }
  
  public static final class id
  {
    public static final int account_sync_preference_fragment = 2131558655;
    public static final int arrow = 2131558409;
    public static final int associate_linkedIn = 2131558693;
    public static final int associate_linkedIn_gradient = 2131558691;
    public static final int associate_linkedIn_icon = 2131558690;
    public static final int bar = 2131558675;
    public static final int btn_associate_account_agree = 2131558696;
    public static final int btn_associate_account_cancel = 2131558695;
    public static final int content_buttons = 2131558694;
    public static final int dialog_updater_list = 2131559117;
    public static final int frame_content = 2131558811;
    public static final int hwtoolbar = 2131558692;
    public static final int list_division = 2131559426;
    public static final int menu_account_sync_cancle = 2131559660;
    public static final int menu_account_sync_remove = 2131559661;
    public static final int menu_account_sync_sync = 2131559659;
    public static final int nether_summary = 2131559485;
    public static final int no_network_icon = 2131559457;
    public static final int no_network_setting = 2131559458;
    public static final int no_network_stub = 2131558676;
    public static final int no_network_view = 2131559456;
    public static final int prefs_account_header = 2131559653;
    public static final int prefs_account_sync_contacts_scope = 2131559654;
    public static final int prefs_account_sync_data_usage_type = 2131559655;
    public static final int prefs_sync_linkedin_error = 2131559656;
    public static final int progressbar = 2131558674;
    public static final int radio_button = 2131558653;
    public static final int statement_info_layout = 2131558697;
    public static final int sync_active = 2131559487;
    public static final int sync_failed = 2131559486;
    public static final int text_statement_info = 2131558698;
    public static final int toolbar_container_layout = 2131559007;
    public static final int toolbar_layout = 2131558654;
    public static final int webview = 2131558673;
  }
  
  public static final class layout
  {
    public static final int account_sync_preference_activity = 2130968607;
    public static final int activity_web_view = 2130968613;
    public static final int associate_linkedin = 2130968617;
    public static final int common_layout_for_notch = 2130968654;
    public static final int dialog_update_item = 2130968766;
    public static final int dialog_updater_listview = 2130968767;
    public static final int hwtoolbar_layout = 2130968860;
    public static final int listdivider = 2130968888;
    public static final int listdivider_padding_preferenceicon = 2130968889;
    public static final int no_network_view = 2130968904;
    public static final int preference_accounts = 2130968923;
    public static final int preference_data_sync = 2130968927;
    public static final int preference_horizontal_summary = 2130968928;
    public static final int preference_title_layout = 2130968930;
    public static final int preference_widget_arrow = 2130968933;
    public static final int preference_widget_arrow_with_text = 2130968934;
    public static final int tahiti_associate_linkedin = 2130968969;
  }
  
  public static final class menu
  {
    public static final int account_sync_preference_options = 2131951616;
  }
  
  public static final class string
  {
    public static final int account_sync_contacts_scope = 2131363109;
    public static final int account_sync_data_usage_type = 2131363110;
    public static final int account_sync_header_linkedin = 2131363111;
    public static final int agree = 2131362317;
    public static final int all_linkedincontacts = 2131362320;
    public static final int app_name = 2131363112;
    public static final int associate_linkedin = 2131362323;
    public static final int auto_update_linkedin_contacts = 2131362327;
    public static final int btn_detail_description = 2131362330;
    public static final int button_check_network = 2131362336;
    public static final int cancel = 2131362374;
    public static final int contact_list_loading = 2131362038;
    public static final int disassociate_linkedin_account = 2131362657;
    public static final int disassociating_tips = 2131362658;
    public static final int improt_my_linkedIn = 2131362784;
    public static final int last_synced_time = 2131362794;
    public static final int linkedIn_only_phone_contacts = 2131362796;
    public static final int linkedin = 2131362797;
    public static final int linkedin_account_name = 2131363239;
    public static final int linkedin_permissions_message = 2131362300;
    public static final int list_view_linkedin_profile = 2131362808;
    public static final int login_failed = 2131362810;
    public static final int no_network = 2131362856;
    public static final int other_accounts = 2131362876;
    public static final int profile_photo_url_prefix = 2131363256;
    public static final int stop = 2131362944;
    public static final int str_contacts_menu_disabled = 2131362954;
    public static final int sync_failed = 2131362991;
    public static final int sync_linkedin_contacts = 2131362992;
    public static final int sync_linkedin_error = 2131362993;
    public static final int sync_linkedin_now = 2131362995;
    public static final int syncing = 2131362996;
    public static final int text_no_network = 2131363000;
    public static final int update_all_network = 2131363019;
    public static final int update_data_cost = 2131363023;
    public static final int update_wlan_only = 2131362304;
    public static final int url_https_linkedin_home = 2131363264;
    public static final int url_linkedin_api = 2131363265;
    public static final int url_linkedin_home = 2131363266;
    public static final int view_linkedin_detail = 2131363028;
  }
  
  public static final class style
  {
    public static final int contact_detail_empty_icon_style = 2131886659;
    public static final int contact_empty_icon_style = 2131886663;
    public static final int contact_progressbar_style = 2131886677;
    public static final int gravity_style = 2131886691;
    public static final int search_guide_empty_style = 2131886706;
  }
  
  public static final class xml
  {
    public static final int preferences_account_sync = 2131230728;
  }
}

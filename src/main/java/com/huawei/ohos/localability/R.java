package com.huawei.ohos.localability;

/**
 * R
 */
public final class R {
    /**
     * R.layout
     */
    public static final class layout {
        /**
         * R.layout.taped_dialog
         */
        public static final int taped_dialog = 2130969090;

        /**
         * R.layout.remind_update_dialog
         */
        public static final int remind_update_dialog = 2130969061;
    }

    /**
     * R.drawable
     */
    public static final class drawable {
        /**
         * R.drawable.default_tapped_icon - default
         */
        public static final int default_tapped_icon = 2130837819;
    }

    /**
     * R.id
     */
    public static final class id {
        /**
         * R.id.button_cancel
         */
        public static final int button_cancel = 2131559862;

        /**
         * R.id.button_open
         */
        public static final int button_open = 2131559863;

        /**
         * R.id.waiting_layout
         */
        public static final int waiting_layout = 2131559864;

        /**
         * R.id.text_bundle_name
         */
        public static final int text_bundle_name = 2131559867;

        /**
         * R.id.dialog_title
         */
        public static final int dialog_title = 2131559868;

        /**
         * R.id.text_bundle_version_label
         */
        public static final int text_bundle_version_label = 2131559869;

        /**
         * R.id.text_bundle_size_label
         */
        public static final int text_bundle_size_label = 2131559870;

        /**
         * R.id.dialog_error_layout
         */
        public static final int dialog_error_layout = 2131559871;

        /**
         * R.id.button_error_confirm
         */
        public static final int button_error_confirm = 2131559872;

        /**
         * R.id.dialog_error_reason
         */
        public static final int dialog_error_reason = 2131559875;

        /**
         * R.id.dialog_icon
         */
        public static final int dialog_icon = 2131559923;

        /**
         * R.id.dialog_description
         */
        public static final int dialog_description = 2131559924;

        /**
         * R.id.button_error_cancel
         */
        public static final int button_error_cancel = 2131559926;

        /**
         * R.id.dialog_tapped_layout
         */
        public static final int dialog_tapped_layout = 2131559921;

        /**
         * R.id.dialog_outer_layout
         */
        public static final int dialog_outer_layout = 2131559920;

        /**
         * R.id.dialog_update_remind_layout
         */
        public static final int dialog_update_remind_layout = 2131559860;

        /**
         * R.id.text_update_user_agreement
         */
        public static final int text_update_user_agreement = 2131559861;
    }

    /**
     * R.string
     */
    public static final class string {
        /**
         * R.string.update_user_agreement
         */
        public static final int update_user_agreement = 2131363282;

        /**
         * R.string.emui_text_font_family_medium
         */
        public static final int emui_text_font_family_medium = 2131363357;

        /**
         * R.string.bundle_version - bundle version text
         */
        public static final int bundle_version = 2131363227;

        /**
         * R.string.bundle_size - bundle size text
         */
        public static final int bundle_size = 2131363226;

        /**
         * R.string.download_failed_error_info - Download failed error information
         */
        public static final int download_failed_error_info = 2131363231;

        /**
         * R.string.other_error_info - Other error information
         */
        public static final int other_error_info = 2131363243;

        /**
         * R.string.network_connect_1 - network connection text 1
         */
        public static final int network_connect_1 = 2131363241;

        /**
         * R.string.network_connect_2 - network connection text 2
         */
        public static final int network_connect_2 = 2131363242;

        /**
         * R.string.permission_list_1 - Android permission list item1
         */
        public static final int permission_list_1 = 2131363248;

        /**
         * R.string.permission_list_2 - Android permission list item2
         */
        public static final int permission_list_2 = 2131363251;

        /**
         * R.string.permission_list_3 - Android permission list item3
         */
        public static final int permission_list_3 = 2131363252;

        /**
         * R.string.permission_list_4 - Android permission list item4
         */
        public static final int permission_list_4 = 2131363253;

        /**
         * R.string.permission_list_5 - Android permission list item5
         */
        public static final int permission_list_5 = 2131363254;

        /**
         * R.string.permission_list_6 - Android permission list item6
         */
        public static final int permission_list_6 = 2131363255;

        /**
         * R.string.permission_list_7 - Android permission list item7
         */
        public static final int permission_list_7 = 2131363256;

        /**
         * R.string.permission_list_8 - Android permission list item8
         */
        public static final int permission_list_8 = 2131363257;

        /**
         * R.string.permission_list_9 - Android permission list item9
         */
        public static final int permission_list_9 = 2131363258;

        /**
         * R.string.permission_list_10 - Android permission list item10
         */
        public static final int permission_list_10 = 2131363249;

        /**
         * R.string.permission_list_11 - Android permission list item11
         */
        public static final int permission_list_11 = 2131363250;

        /**
         * R.string.permission_storage - Android permission - permission_storage
         */
        public static final int permission_storage = 2131363269;

        /**
         * R.string.permission_phone - Android permission - permission_phone
         */
        public static final int permission_phone = 2131363262;

        /**
         * R.string.permission_sensors - Android permission - permission_sensors
         */
        public static final int permission_sensors = 2131363268;

        /**
         * R.string.permission_message - Android permission - permission_message
         */
        public static final int permission_message = 2131363260;

        /**
         * R.string.permission_contacts - Android permission - permission_contacts
         */
        public static final int permission_contacts = 2131363247;

        /**
         * R.string.permission_location - Android permission - permission_location
         */
        public static final int permission_location = 2131363259;

        /**
         * R.string.permission_calllog - Android permission - permission_calllog
         */
        public static final int permission_calllog = 2131363245;

        /**
         * R.string.permission_calender - Android permission - permission_calender
         */
        public static final int permission_calender = 2131363244;

        /**
         * R.string.permission_physical - Android permission - permission_physical
         */
        public static final int permission_physical = 2131363267;

        /**
         * R.string.permission_mircophone - Android permission - permission_mircophone
         */
        public static final int permission_mircophone = 2131363261;

        /**
         * R.string.permission_camera - Android permission - permission_camera
         */
        public static final int permission_camera = 2131363246;

        /**
         * R.string.phone_permission_list_1 - Android permission list item1
         */
        public static final int phone_permission_list_1 = 2131363271;

        /**
         * R.string.phone_permission_list_2 - Android permission list item2
         */
        public static final int phone_permission_list_2 = 2131363272;

        /**
         * R.string.phone_permission_list_3 - Android permission list item3
         */
        public static final int phone_permission_list_3 = 2131363273;

        /**
         * R.string.phone_permission_list_4 - Android permission list item4
         */
        public static final int phone_permission_list_4 = 2131363274;

        /**
         * R.string.phone_permission_list_5 - Android permission list item5
         */
        public static final int phone_permission_list_5 = 2131363275;

        /**
         * R.string.permission_phone_read_info - phone permission read info
         */
        public static final int permission_phone_read_info = 2131363266;

        /**
         * R.string.permission_phone_answer - phone permission answer
         */
        public static final int permission_phone_answer = 2131363263;

        /**
         * R.string.permission_phone_call - phone permission call
         */
        public static final int permission_phone_call = 2131363264;

        /**
         * R.string.permission_phone_continue - phone permission continue
         */
        public static final int permission_phone_continue = 2131363265;

        /**
         * R.string.permission_voicemail - voicemail permission.
         */
        public static final int permission_voicemail = 2131363270;

        /**
         * R.string.alert_info_1 - alert info first point.
         */
        public static final int alert_info_1 = 2131363222;

        /**
         * R.string.alert_info_3 - alert info 3.
         */
        public static final int alert_info_3 = 2131363223;

        /**
         * R.string.alert_info_connect - alert info connect point.
         */
        public static final int alert_info_connect = 2131363224;
    }

    /**
     * R.dimen
     */
    public static final class dimen {
        /**
         * R.dimen.interwork_16_dp
         */
        public static final int interwork_16_dp = 2131428782;
    }

    /**
     * R.color
     */
    public static final class color {
        /**
         * R.color.emui_functional_blue
         */
        public static final int emui_functional_blue = 2131624056;

        /**
         * R.color.emui_text_primary
         */
        public static final int emui_text_primary = 2131624087;
    }
}

/*
 * Plain constants for the RCS message service: extra and bundle keys, a broadcast permission, a
 * call log Uri prefix, and int mode and event codes, with nested holders grouping the values some
 * keys carry.
 */
package com.android.contacts.appfeature.rcs.external;

/**
 * Const
 * can't add any implements here, just a adapter bridge
 */
public class RcsMsgConst {
    public static final String CALL_URI_PREFIX = "content://call_log/calls";

    public static final String PERMISSION_RCS_BROADCAST =  "com.huawei.rcs.RCS_BROADCASTER";
    /** For RCS extend
     * @{ */
    public static final String EXTRA_SEND_FILE = "SEND_FILE";
    public static final String KEY_SEND_MODE = "send_mode";
    public static class SendMessageMode {

        public static final int MODE_SEND_IM = 1;
    }
    /**
     * Bundle key that RcsCapabilities.getCapabilities(Bundle) reads the parcelable capabilities
     * from.
     */
    public static final String PARA_CAPABILITIES_CMD_CAPABILITIES_CLASS = "capabilitiesclass";
    /**
     * Bundle key that RcsCapabilities.getPhoneNumber reads.
     */
    public static final String M_PARA_CAPABILITIES_CMD_PHONE_NUMBER = "phonenumber";
    public static final String KEY_CONVERSATION_MODE = "conversation_mode";
    public static class ConversationModeBase {
        public static final int MODE_XMS_ONLY = 1;
        public static final int MODE_IM_ONLY = 2;
    }

    public static final String EXTRA_CONTACTS = "Contacts";

    /**
     * The ids are not consecutive: the table insert id 1502 sits between the contacts and dialer
     * ids.
     */
    public interface Event {
        int  EVENT_CAPABILITY_CHANGED_CONTACTS = 1501;
        int  EVENT_CAPABILITY_CHANGED_DIALER = 1505;
        int  EVENT_CAPABILITY_CHANGED_CALLLOG_DETAIL = 1508;
        int  EVENT_RCS_CAPABILITY_TABLE_INSERT_RECORD = 1502;
    }

    public static final String EXTRA_ADDRESS = "ADDRESS";

    public static final String KEY_FORCE_SET_SEND_MODE = "force_set_send_mode";
    /** @} */
}

package com.android.contacts.appfeature.rcs.util;

/**
 * Common Constant Class.
 */
public class CommonConstants {
    /**
     * Contacts settings rcs package name.
     */
    public static final String CONTACTS_PKG_NAME = "com.android.contacts.appfeature.rcs";

    /**
     * File provider authority.
     */
    public static final String FILE_PROVIDER_AUTHORITY = "com.android.contacts.files";

    /**
     * The intent for picking contact from Contacts.
     */
    public static final int ACTION_PICK_CONTACT = 60;

    /**
     * URI scheme for addressing a message to a phone number, as in "smsto:" followed by the
     * number. Unlike the int pick and filter codes here, it is a string meant for building a Uri.
     */
    public static final String SCHEME_SMSTO = "smsto";

    /**
     * The pick type for rcs contacts for rcs message.
     */
    public static final int HAP_PICK_RCS_FOR_MESSAGE = 300;


    /**
     * The filter type for mail.
     */
    public static final int FILTER_TYPE_MAIL = -4;

    /**
     * The filter type for rcs contacts for rcs message.
     */
    public static final int FILTER_TYPE_RCS_CONTACTS_FOR_MESSAGE = -50;

    /**
     * First SIM.
     */
    public static final int FIRST_SIM_SLOT = 0;

    /**
     * mime type constant for RCS file transfer.
     */
    static final String PSEUDO_MIME_TYPE_FT = "RCS_FT";

    /**
     * mime type constant for RCS IM.
     */
    static final String PSEUDO_MIME_TYPE_IM = "RCS_IM";
}

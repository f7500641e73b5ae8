package com.android.contacts.appfeature.rcs.external;

import android.net.Uri;

import com.huawei.rcs.util.RCSConst;

/**
 * Const
 * can't add any implements here, just a adapter bridge
 */
public class RcsConst {
    /**
     * group info from conversation.
     */
    public static final String LIST_PHONENUMBER_FROM_FORWARD = "list_phonenumber_from_forward";
    /**
     * Intent extra key whose value is one of the request codes below: 1 single chat, 2 new group,
     * 3 existing group.
     */
    public static final String REQUESTCODE_KEY_IN_PICKCONTACT_ACTIVITY = "from_activity_key";
    // new group chat action .
    public static final int REQUESTCODE_VALUE_FROM_NEW_GROUP = 2;
    // enter from single person conversation.
    public static final int REQUESTCODE_VALUE_FROM_SINGEL_CHAT = 1;
    // add contact to a ever exist group.
    public static final int REQUESTCODE_VALUE_FROM_EXSITING_GROUP = 3;
    /**
     * Uri of Rcs conversation.
     */
    public static final Uri RCS_URI_CONVERSATIONS = RCSConst.RCS_URI_CONVERSATIONS;
}

/*
 * Maps contact-data MIME type strings to fixed integers through a static table filled once at
 * class load, so detail rows can compare types by number. A null or unknown type maps to 0.
 */
package com.android.contacts.hap.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The numbers the detail rows know the MIME types of their data by.
 */
public final class ContactStaticCache {
    /**
     * Filled only in the static block below and never changed afterwards.
     */
    private static final Map<String, Integer> MIME_TYPES = new HashMap<>();

    static {
        MIME_TYPES.put("vnd.android.cursor.item/phone_v2", 1);
        MIME_TYPES.put("vnd.android.cursor.item/email_v2", 2);
        MIME_TYPES.put("vnd.android.cursor.item/organization", 3);
        MIME_TYPES.put("vnd.android.cursor.item/nickname", 4);
        MIME_TYPES.put("vnd.android.cursor.item/im", 5);
        MIME_TYPES.put("vnd.android.cursor.item/note", 6);
        MIME_TYPES.put("vnd.android.cursor.item/website", 7);
        MIME_TYPES.put("vnd.android.cursor.item/contact_event", 8);
        MIME_TYPES.put("vnd.android.cursor.item/relation", 9);
        MIME_TYPES.put("vnd.android.cursor.item/sip_address", 10);
        MIME_TYPES.put("vnd.android.cursor.item/group_membership", 11);
        MIME_TYPES.put("vnd.android.cursor.item/name", 12);
        MIME_TYPES.put("vnd.android.cursor.item/postal-address_v2", 13);
        MIME_TYPES.put("vnd.android.huawei.cursor.item/ringtone", 14);
        MIME_TYPES.put("vnd.android.cursor.item/vnd.com.huawei.camcard.photo", 15);
        MIME_TYPES.put("wechat", 17);
        MIME_TYPES.put("whatsapp", 21);
        MIME_TYPES.put("skype", 22);
        MIME_TYPES.put("hwsns", 23);
        MIME_TYPES.put("qq", 24);
        MIME_TYPES.put("tim", 25);
        MIME_TYPES.put("hicall", 27);
    }

    private ContactStaticCache() {
    }

    /**
     * The number of a MIME type, 0 for one the rows do not tell apart.
     */
    public static int getMimeTypeIntFromMap(String mimeType) {
        // For example "vnd.android.cursor.item/email_v2" gives 2, while null or an unlisted string
        // gives 0.
        Integer value = mimeType == null ? null : MIME_TYPES.get(mimeType);
        return value == null ? 0 : value;
    }

    public static boolean isMimeTypeEqual(String mimeType, int mimeTypeInt, String mimeTypeString) {
        // True when the string matches mimeTypeString exactly or its table number equals
        // mimeTypeInt; ("vnd.android.cursor.item/note", 6, "x") is true by number. With
        // mimeTypeInt 0, any unlisted non-null type matches, because the lookup also gives 0.
        return mimeType != null && (mimeType.equals(mimeTypeString) || getMimeTypeIntFromMap(mimeType) == mimeTypeInt);
    }
}

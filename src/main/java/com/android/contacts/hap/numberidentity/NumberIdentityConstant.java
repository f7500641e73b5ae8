/*
 * Content URIs and query columns for the provider at the com.android.contacts.app authority, plus
 * a length check on phone numbers.
 */
package com.android.contacts.hap.numberidentity;

import android.net.Uri;

public class NumberIdentityConstant {
    public static final Uri AUTHORITY_URI = Uri.parse("content://com.android.contacts.app");
    public static final Uri YELLOW_PAGE_URI = Uri.parse("content://com.android" +
            ".contacts.app/yellow_page");
    public static final Uri YELLOW_PAGE_DATA_URI = Uri.parse("content://com.android" +
            ".contacts.app/yellow_page_data");
    public static final Uri YELLOW_PAGE_AS_CARD_URI = Uri.parse("content://com" +
            ".android.contacts.app/yellow_page_as_card");
    /**
     * Resolves to the authority followed by /fversion. NumberIdentityManager adds a file_id query
     * parameter to it.
     */
    public static final Uri FILE_VERSION_URI = Uri.withAppendedPath(AUTHORITY_URI, "fversion");

    public interface NumberMark {
        Uri CONTENT_URI = Uri.parse("content://com.android.contacts.app/number_mark");
    }

    public static final class FileVersionQuery {
        public static final String[] FILE_VERSION_QUERY_COLUMNS = new String[]{
                "fversion",
                "item",
                "fsversion"
        };
    }

    /**
     * True for any non-null string of 10 or more characters, such as "0123456789". It is false for
     * null or for 9 characters. Digits and prefixes are not examined.
     */
    public static boolean handleWithChinaPhoneOrFixNumberLogic(String normalizedNumber) {
        if (normalizedNumber != null && normalizedNumber.length() >= 10) {
            return true;
        } else{
            return false;
        }
    }
}

/*
 * Integer report ids, each derived from one private base value.
 */
package com.android.contacts.appfeature.rcs.util.report;

/**
 * Define Contact report id
 */
public class ContactReport {

    private static final int BASE = 1100;

    /**
     * Evaluates to 1220; the following id is 1221.
     */
    public static final int ID_RCS_CONTACT_DETAIL_COMPOSER = BASE + 120;

    public static final int ID_RCS_CALL_LOG_DETAIL_LONG_CLICK_COMPOSER = BASE + 121;

    /**
     * The private constructor blocks instantiation.
     */
    private ContactReport() {
    }
}

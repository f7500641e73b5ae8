/*
 * Provides the content URI for voicemail greeting rows, with the standard BaseColumns column
 * names.
 */
package com.huawei.contacts.dialpadfeature.dialpad.dialer.greetin;

import android.net.Uri;
import android.provider.BaseColumns;

public final class GreetingContract {

    public static final class Greetings implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://com.android.voicemail/greeting");
    }
}

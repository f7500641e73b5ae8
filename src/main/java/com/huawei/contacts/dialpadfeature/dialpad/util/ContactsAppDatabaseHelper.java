package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.net.Uri;

public class ContactsAppDatabaseHelper {

    /**
     * Speed dial table served by the com.huawei.contacts.app provider.
     */
    public interface SpeedDialContract {
        /**
         * The content URI for this table.
         */
        Uri CONTENT_URI = Uri.parse("content://com.huawei.contacts.app/speed_dial");
    }

}

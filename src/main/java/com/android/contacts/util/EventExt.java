/*
 * Maps a contact event type code to the string resource used to label it.
 */
package com.android.contacts.util;

import android.provider.ContactsContract;

import com.huawei.contacts.R;

public class EventExt {
    public static int getTypeResource(int type) {
        if (type == 4) {
            return R.string.event_lunar_birthday;
        }
        if (type == 2) {
            return R.string.event_important_date;
        }
        // Other codes use the platform's event-type label lookup.
        return ContactsContract.CommonDataKinds.Event.getTypeResource(Integer.valueOf(type));
    }
}

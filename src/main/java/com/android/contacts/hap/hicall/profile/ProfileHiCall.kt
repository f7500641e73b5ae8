package com.android.contacts.hap.hicall.profile

import android.provider.ContactsContract

/**
 * Columns read from the profile's hicall_device data rows, by position: 0 id, 1 number, 2 device
 * com id, 3 device type, 4 private flag, 5 profile bits, 6 same vibration, 7 ordinal, 8 model,
 * 9 nickname, 10 user name, 11 device id, 12 status.
 */
object ProfileHiCall {
    val PROFILE_PROJECTION = arrayOf(
        ContactsContract.Data._ID,
        ContactsContract.Data.DATA1,
        ContactsContract.Data.DATA4,
        ContactsContract.Data.DATA5,
        ContactsContract.Data.DATA6,
        ContactsContract.Data.DATA7,
        ContactsContract.Data.DATA8,
        ContactsContract.Data.DATA9,
        ContactsContract.Data.DATA10,
        ContactsContract.Data.DATA11,
        ContactsContract.Data.DATA12,
        ContactsContract.Data.DATA13,
        ContactsContract.Data.DATA14
    )
}

/*
 * Shared column order for device-row cursors; JvmName fixes the generated Java class name.
 */
@file:JvmName("NewHiCallDeviceShowFragmentKt")

package com.android.contacts.hap.hicall

import android.provider.ContactsContract.Contacts
import android.provider.ContactsContract.Data

internal val PROJECTION = arrayOf(
    Data._ID,
    Data.CONTACT_ID,
    Data.DISPLAY_NAME,
    Data.PHOTO_ID,
    Data.DATA5,
    Contacts.LOOKUP_KEY,
)

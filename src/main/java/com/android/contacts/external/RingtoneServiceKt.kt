/*
 * Reports whether a Uri's authority is the contacts provider's, or the bare "contacts" name.
 */
@file:JvmName("RingtoneServiceKt")

package com.android.contacts.external

import android.net.Uri
import android.provider.ContactsContract

/**
 * 供复用使用呀
 */
fun Uri.isContactsAuthority(): Boolean {
    val authority = this.authority

    // A null authority equals neither string, so such a Uri returns false.
    return authority == ContactsContract.AUTHORITY || authority == "contacts"
}

package com.huawei.contacts.dialpadfeature.dialpad.util

import android.content.Context

import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.isCurrentAppContacts
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.isCurrentAppMeeTime

/**
 * Resolves the contact detail activity class name of the current app.
 */
class ContactDetailActivityProxy {
    companion object {
        private const val CONTACT_DETAIL_ACTIVITY_CLASS_NAME =
                "com.android.contacts.activities.ContactDetailActivity"
        private const val MEETIME_CONTACT_DETAIL_ACTIVITY_CLASS_NAME =
                "com.huawei.hicontacts.activities.ContactDetailActivity"

        /**
         * Get current contact detail activity class name by context.
         * @param context context.
         */
        @JvmStatic
        fun getClassName(context: Context): String {
            // Contacts is checked first, so it wins if both checks pass; any other app also gets
            // the Contacts class name.
            return when {
                isCurrentAppContacts(context) -> {
                    CONTACT_DETAIL_ACTIVITY_CLASS_NAME
                }
                isCurrentAppMeeTime(context) -> {
                    MEETIME_CONTACT_DETAIL_ACTIVITY_CLASS_NAME
                }
                else -> CONTACT_DETAIL_ACTIVITY_CLASS_NAME
            }
        }
    }
}

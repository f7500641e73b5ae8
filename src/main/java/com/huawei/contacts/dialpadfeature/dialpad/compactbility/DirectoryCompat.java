/*
 * Chooses by ContactsUtils.FLAG_N_FEATURE: when it is set, the enterprise directory URI and the
 * platform's id check are used; otherwise the plain URI is used and no id counts as enterprise.
 */
package com.huawei.contacts.dialpadfeature.dialpad.compactbility;

import android.net.Uri;
import android.provider.ContactsContract;

import com.android.contacts.ContactsUtils;

public class DirectoryCompat {
    public static Uri getContentUri() {
        if (!ContactsUtils.FLAG_N_FEATURE) {
            return ContactsContract.Directory.CONTENT_URI;
        }
        return ContactsContract.Directory.ENTERPRISE_CONTENT_URI;
    }

    public static boolean isEnterpriseDirectoryId(long directoryId) {
        if (ContactsUtils.FLAG_N_FEATURE) {
            return ContactsContract.Directory.isEnterpriseDirectoryId(directoryId);
        }
        return false;
    }
}

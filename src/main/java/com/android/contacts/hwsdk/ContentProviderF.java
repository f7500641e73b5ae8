package com.android.contacts.hwsdk;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.huawei.android.content.ContentProviderEx;

/**
 * Call huawei other interface for Content Provider.
 */

public class ContentProviderF {

    /**
     * Add the user-id if it is not already declared in the URI.
     *
     * @param uri the uri
     * @param originalUserId original User Id
     * @return uri for current user
     */
    public static Uri maybeAddUserId(@NonNull Uri uri, int originalUserId) {
        // Callers must use the returned Uri. originalUserId applies only when the URI declares no
        // user.
        return ContentProviderEx.maybeAddUserId(uri, originalUserId);
    }
}

/*
 * Contract for tracking selected data URIs and contact ids, with paired add and remove calls and
 * an upper bound reported by getMaxLimit.
 */
package com.android.contacts.hap.util;

import android.net.Uri;

import java.util.Set;

public interface SelectedDataCache {
    void removeSelectedUri(Uri dataUri);

    void setSelectedUri(Uri dataUri);

    Set<Uri> getSelectedDataUri();

    void setSelectedContactAnddata(Long contactId, Uri uri);

    void setSelectedContactId(Long contactId);

    void removeSelectedContactId(Long contactId);

    void removeSelectedContactAnddata(Long contactId, Uri uri);

    int getMaxLimit();
}

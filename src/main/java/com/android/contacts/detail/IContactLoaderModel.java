/*
 * Declares how contact data gets loaded. Listeners register and unregister for ContactLoader
 * results, and loading starts from a lookup URI through a LoaderManager or from a numeric contact
 * id.
 */
package com.android.contacts.detail;

import android.net.Uri;

import androidx.loader.app.LoaderManager;

import com.android.contacts.model.ContactLoader;

public interface IContactLoaderModel {
    void addContactLoaderListener(ContactLoader.ContactLoadedListener contactDataDisplayListener);

    void loadUri(Uri lookupUri, boolean wasKeyguardLocked, LoaderManager loaderManager);

    void loadExsitContactFromApplication(long existContactIdFromApplication);

    void removeContactLoaderListener(ContactLoader.ContactLoadedListener contactDataDisplayListener);

    void resetLoadedFlagForSplit();
}

/*
 * Photo manager variant that keeps the content resolver of the context it was built with and uses
 * it to create and start the background loader thread on demand.
 */
package com.android.contacts;

import android.content.ContentResolver;
import android.content.Context;

class MainContactPhotoManagerInPivacySpace extends ContactPhotoManagerImpl {
    private ContentResolver mContentResolver = null;

    public MainContactPhotoManagerInPivacySpace(Context context) {
        super(context);
        if (context != null) {
            this.mContentResolver = context.getContentResolver();
        }
    }

    @Override
    public void ensureLoaderThread() {
        // The thread is created and started only once; with a null context there is no resolver,
        // so no thread is ever started.
        if (this.mLoaderThread == null && this.mContentResolver != null) {
            this.mLoaderThread = new LoaderThread(this.mContentResolver);
            this.mLoaderThread.start();
        }
    }
}

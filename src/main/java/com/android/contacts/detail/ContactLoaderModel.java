/*
 * Holds one contact loaded through an AndroidX loader and passes it to a set of registered
 * listeners. loadUri restarts loader id 1 when the URI changes or a reload is forced, and
 * otherwise replays the cached contact. The loader callbacks store each accepted result with a
 * load timestamp, then notify every listener. A nonzero timestamp lets a listener added later
 * receive the cached contact at once. Removing the last listener or calling
 * resetLoadedFlagForSplit sets it back to zero.
 */
package com.android.contacts.detail;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.Loader;

import com.android.contacts.ContactStorage;
import com.android.contacts.hap.numbermark.YellowPageContactUtil;
import com.android.contacts.model.Contact;
import com.android.contacts.model.ContactLoader;
import com.android.contacts.model.ContactLoader.ContactLoadedListener;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.Objects;
import com.huawei.contacts.standardlib.SafetyBundleHelper;
import com.huawei.cspcommon.performance.PLog;

import java.util.HashSet;
import java.util.Iterator;

public class ContactLoaderModel implements IContactLoaderModel{
    private Context mContext;
    private Contact mContactData;
    private Uri mLookupUri;
    private HashSet<ContactLoadedListener> mContactLoaderListeners;
    private long mLoadTimestamp;
    /**
     * Builds the loader from the "contactUri" argument that loadUri puts in the bundle, and
     * filters the results before caching them.
     */
    private final LoaderCallbacks<Contact> mDetailLoaderListener = new LoaderCallbacks<Contact>() {
        @Override
        public Loader<Contact> onCreateLoader(int id, Bundle args) {
            final Uri lookupUri = args == null ? null
                    : (Uri) SafetyBundleHelper.getSafeParcelable(args, "contactUri");
            ContactLoader loader;
            // Yellow-page URIs get a loader with the first three flags false; all other URIs get
            // all flags true.
            if (YellowPageContactUtil.isYellowPageUri(lookupUri)) {
                loader = new ContactLoader(mContext, lookupUri, false, false, false, true);
            } else {
                loader = new ContactLoader(mContext, lookupUri, true, true, true, true);
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Contact> loader, Contact data) {
            PLog.d(0, "ContactLoaderFragment onLoadFinished");
            // Ignores null results and a repeat delivery of the contact instance already cached.
            if (data != null && mContactData != data) {
                // Check this request is for the same contact.
                if (mLookupUri == null || mLookupUri.equals(data.getRequestedUri())) {
                    // A result that did not load is cached as null, and listeners are still
                    // notified, receiving null.
                    mContactData = !data.isLoaded() ? null : data;
                    mLoadTimestamp = System.currentTimeMillis();
                    notifyContactLoaded(mContactData);
                }
            }
        }
        @Override
        public void onLoaderReset(Loader<Contact> loader) {
            //do nothing
        }
    };

    public ContactLoaderModel(Context context){
        if (context != null)
            this.mContext = context.getApplicationContext();
        mContactLoaderListeners = new HashSet<ContactLoadedListener>();
    }

    @Override
    public void addContactLoaderListener(ContactLoadedListener The_Listener){
        if (The_Listener != null){
            mContactLoaderListeners.add(The_Listener);
            long nowTimeMills = System.currentTimeMillis();
            // A timestamp of 0 means nothing has loaded since the last reset, so the new listener
            // gets no replay and waits for the next notification.
            if(nowTimeMills > mLoadTimestamp){
                if(mLoadTimestamp > 0){
                    The_Listener.onContactLoaded(mContactData);
                }
            }
        }
    }

    @Override
    public void removeContactLoaderListener(ContactLoadedListener The_Listener){
        mContactLoaderListeners.remove(The_Listener);
        // Once no listeners remain, the timestamp is cleared so a listener added later is not
        // handed the old contact.
        if(mContactLoaderListeners.size() == 0){
            mLoadTimestamp = 0;
        }
    }

    /**
     * Notifies all registered listeners that the contact has been loaded.
     */
    private void notifyContactLoaded(Contact contact){
        if(HwLog.IS_HWFLOW_ON){
            HwLog.i("ContactLoaderModel", "notifyContactLoaded size = " + mContactLoaderListeners.size());
        }
        Iterator<ContactLoadedListener> iterator = mContactLoaderListeners.iterator();
        while(iterator.hasNext()) {
            ContactLoadedListener listener = iterator.next();
            listener.onContactLoaded(contact);
        }
    }

    @Override
    public void loadUri(Uri lookupUri, boolean forceLoad, LoaderManager loaderManager) {
        if(HwLog.IS_HWFLOW_ON){
            HwLog.i("ContactLoaderModel", false, "forceLoad = " + forceLoad);
        }
        // A new URI or forceLoad triggers a reload; the same URI without force only re-sends the
        // cached value, which may be null.
        if (!Objects.equal(lookupUri, mLookupUri) || forceLoad) {
            mLookupUri = lookupUri;
            // Check for previous detail lookup and clean up if needed.
            if (loaderManager != null) {
                // A null URI stops the loader and clears the cache without notifying listeners.
                if (mLookupUri == null) {
                    loaderManager.destroyLoader(1);
                    mContactData = null;
                } else {
                    final Bundle args = new Bundle();
                    args.putParcelable("contactUri", mLookupUri);
                    PLog.d(0, "ContactLoaderFragment restart loader");
                    // restartLoader discards any load still running under id 1, so only the newest
                    // URI's result arrives.
                    loaderManager.restartLoader(1, args, mDetailLoaderListener);
                }
            }
        } else {
            notifyContactLoaded(mContactData);
        }
    }

    @Override
    public void loadExsitContactFromApplication(long id){
        if(HwLog.IS_HWFLOW_ON){
            HwLog.i("ContactLoaderModel","loadExsitContactFromApplication id = " + id);
        }
        // An id of -1 leaves the cache untouched; any other id replaces the cache even if storage
        // returns null.
        if (id != -1) {
            mContactData = ContactStorage.getContact(id);
            mLoadTimestamp = System.currentTimeMillis();
            notifyContactLoaded(mContactData);
            // Storage is reset after the read, so the held contact is consumed once.
            ContactStorage.resetContact();
        }
    }

    @Override
    public void resetLoadedFlagForSplit() {
        // Setting the timestamp to 0 stops newly added listeners from getting the cached contact
        // until the next load.
        mLoadTimestamp = 0;
    }

}

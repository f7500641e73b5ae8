package com.android.contacts.appfeature.rcs.provider.list;

import android.content.Context;
import android.database.Cursor;

import com.android.contacts.appfeature.rcs.callback.list.IRcsContactEntryListFragmentCallBack;
import com.huawei.featurelayer.IFeature;

/**
 * Contact selection interface.
 */

public interface IRcsContactEntryListFragment extends IFeature {
    /**
     * Load rcs view.
     * @param aCursor loaded partition cursor.
     */
    void handleCustomizationsOnPartitionLoaded(Cursor aCursor);
    /**
     * Handle customization when ContactEntryListFragment do onScrollStateChanged.
     * @param scrollState the scroll state to be set
     */
    void handleCustomizationsForScroll(int scrollState);
    /**
     * Init the fragment, set callback to init.
     * @param context Application context.
     * @param rcsContactEntryListFragmentCallBack callback listener.
     */
    void handleCustomizationsOnStart(Context context,
            IRcsContactEntryListFragmentCallBack rcsContactEntryListFragmentCallBack);
    /**
     * Init the fragment, release callback listener.
     * @param context Application context.
     */
    void handleCustomizationsOnStop(Context context);
}

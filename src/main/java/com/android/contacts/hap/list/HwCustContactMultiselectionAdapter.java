/*
 * Default hooks for the multiselection contact list adapter. Every method here is an empty no-op,
 * so the selection text, selection arguments, projection and URI of the loader stay exactly as the
 * caller built them.
 */
package com.android.contacts.hap.list;

import android.content.Context;
import android.content.CursorLoader;
import android.net.Uri;

import com.android.contacts.list.ContactListFilter;

import java.util.List;

public class HwCustContactMultiselectionAdapter {
    protected static final String TAG = HwCustContactMultiselectionAdapter.class.getSimpleName();

    public HwCustContactMultiselectionAdapter(Context aContext) {
    }

    public void setSelectionAndSelectionArgsForAddEmailMembersToGroup(
            StringBuilder aSelectionBuilder, List<String> aSelectionArgs, ContactListFilter aFilter) {
    }

    public void configureProjection(CursorLoader loader, ContactListFilter filter) {
    }

    /**
     * Does nothing, so the loader keeps whatever URI it already had.
     */
    public void configureUri(CursorLoader loader, ContactListFilter filter, Uri uri) {

    }
}

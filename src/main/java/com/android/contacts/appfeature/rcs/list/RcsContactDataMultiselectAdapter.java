/*
 * Builds the RCS part of the data multi-select list's query, with the typed text in the URI and a
 * MIME type parameter. It also adds the filter inherited from RcsPickListFilter. rcsSwitch is read
 * once, when the object is constructed. init must run first, because the filter reads the
 * forwarded numbers of the activity it is given.
 */
package com.android.contacts.appfeature.rcs.list;

import android.net.Uri;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import com.android.contacts.appfeature.rcs.provider.list.IRcsContactDataMultiselectAdapter;
import com.android.contacts.appfeature.rcs.provider.list.IRcsContactMultiSelectionActivity;
import com.android.contacts.appfeature.rcs.util.CommonConstants;

import java.util.List;

/**
 * Query of the data multi-select list: for the RCS message pick, only RCS users' numbers not yet in
 * the conversation.
 */
public class RcsContactDataMultiselectAdapter extends RcsPickListFilter
        implements IRcsContactDataMultiselectAdapter {
    public RcsContactDataMultiselectAdapter() {
    }

    @Override
    public void init(IRcsContactMultiSelectionActivity rcsContactMultiSelectionActivity) {
        initFilter(rcsContactMultiSelectionActivity);
    }

    @Override
    public Uri configRCSSearchUri(String url, String mime, String selection, int filterType) {
        // The typed text goes after the filter prefix, as in the provider's filter URIs.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // A null or empty selection leaves the parsed URI without an extra path segment.
        if (!TextUtils.isEmpty(selection)) {
            builder.appendPath(selection);
        }
        // Other filter types get only the typed text and no MIME type parameter, even with RCS
        // enabled.
        if (rcsSwitch && CommonConstants.FILTER_TYPE_RCS_CONTACTS_FOR_MESSAGE == filterType) {
            configRCSBuilder(mime, builder);
        }
        return builder.build();
    }

    @Override
    public void setSelectionAndSelectionArgsForCustomizations(int filterType, StringBuilder selection,
            List<String> selectionArgs) {
        // Here the forwarded numbers go into selectionArgs rather than into the selection text.
        if (rcsSwitch && CommonConstants.FILTER_TYPE_RCS_CONTACTS_FOR_MESSAGE == filterType) {
            appendRcsFilter(selection, selectionArgs);
        }
    }

    @Override
    public void configRCSBuilder(String mime, Uri.Builder builder) {
        builder.appendQueryParameter(Data.MIMETYPE, mime);
    }
}

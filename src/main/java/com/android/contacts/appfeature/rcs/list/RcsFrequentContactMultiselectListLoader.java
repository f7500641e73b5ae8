/*
 * Adds the RCS restriction to the frequent contacts' query through the filter shared with the
 * other pick lists. init must run first, so that the filter knows the activity's forwarded numbers
 * and the number of digits to match. Its context argument is not used.
 */
package com.android.contacts.appfeature.rcs.list;

import android.content.Context;

import com.android.contacts.appfeature.rcs.provider.list.IRcsContactMultiSelectionActivity;
import com.android.contacts.appfeature.rcs.provider.list.IRcsFrequentContactMultiselectListLoader;
import com.android.contacts.appfeature.rcs.util.CommonConstants;

import java.util.List;

/**
 * Keeps the frequent contacts' phone rows to the RCS users' numbers not yet in the conversation.
 */
public class RcsFrequentContactMultiselectListLoader extends RcsPickListFilter
        implements IRcsFrequentContactMultiselectListLoader {
    public RcsFrequentContactMultiselectListLoader() {
    }

    @Override
    public void init(Context aContext, IRcsContactMultiSelectionActivity rcsContactMultiSelectionActivity) {
        initFilter(rcsContactMultiSelectionActivity);
    }

    @Override
    public void setSelectionToGetOnlyRCSContactsForMessaging(StringBuilder ret) {
        // Depends only on the RCS switch, not on a filter type. The forwarded numbers go straight
        // into the selection text.
        if (rcsSwitch) {
            appendRcsFilter(ret);
        }
    }

    @Override
    public void setSelectionAndSelectionArgsForCustomizations(int filterType, StringBuilder ret,
            List<String> selectionArgs) {
        // The numbers go into selectionArgs, and only for the RCS-message filter type.
        if (rcsSwitch && CommonConstants.FILTER_TYPE_RCS_CONTACTS_FOR_MESSAGE == filterType) {
            appendRcsFilter(ret, selectionArgs);
        }
    }
}

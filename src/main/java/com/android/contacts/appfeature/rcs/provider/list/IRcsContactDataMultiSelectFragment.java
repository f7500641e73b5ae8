package com.android.contacts.appfeature.rcs.provider.list;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.featurelayer.IFeature;

import java.util.Set;

/**
 * Configs selection for filter conbox.
 */

public interface IRcsContactDataMultiSelectFragment extends IFeature {
    /**
     * Determine the number of members of the group meet the conditions.
     * @return the result.
     */
    boolean ifGroupMemberSizeValid(boolean isCreatGroup, Set<Uri> selectedContacts);

    /**
     * Filter the number which cannot be rcs contact during checking call log cache.
     * @param requestFT call log request type.
     * @param emptySet contact which should request call log cache.
     * @return the result of the operation.
     */
    boolean doOperationForCustomizations(int requestFT, Set<Uri> emptySet, Set<String> nameKeys,
            Intent intent);

    /**
     * Whether the selection was started for a group chat.
     */
    boolean isFromActivityForGroupChat();

    /**
     * Called from the fragment's onSaveInstanceState. Anything put into outState comes back as the
     * savedInstanceState given to handleCustomizationsOnCreate when the fragment is recreated, so
     * keys written here must match what that method reads.
     */
    void handleCustomizationsOnSaveInstanceState(Bundle outState);

    /**
     * Handle customization during MultiSelectFragment.onCreate.
     * @param savedInstanceState the previous instance state
     */
    void handleCustomizationsOnCreate(Bundle savedInstanceState);

    /**
     * Init the fragment, set activity to init.
     */
    void init(Context context, IRcsContactMultiSelectionActivity iRcsAssociateAccountActivity);

    /**
     * Add builk contacts in accounts.
     * @param accountKeyName accountKeyName
     */
    void addSelectedNameKey(String accountKeyName);

    /**
     * Add selected department contacts.
     * @param groupName group name.
     * @param groupAction group action.
     */
    void addSelectedName(String groupName, String groupAction);

    /**
     * Remove a selected name.
     * @param name name.
     */
    void rmSelectedName(String name);
}

package com.android.contacts.hap.activities;

import android.content.Intent;
import android.os.Bundle;

import com.android.contacts.activities.BaseActivity;
import com.android.contacts.hap.list.ContactMultiselectionFragment;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.util.HelpUtils;

/**
 * A screen to choose contacts for an operation: a subclass puts the list fragment for the request
 * into R.id.list_container.
 */
public abstract class ContactMultiSelectionActivity extends BaseActivity {
    protected ContactMultiselectionFragment multiSelectFragment;

    /**
     * The intent that asked for the choice.
     */
    protected Intent request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request = getIntent();
        setContentView(R.layout.contact_multi_selection_activity);
        // Without a list to choose from the screen has nothing to do.
        if (!isConfigureListFragment(savedInstanceState)) {
            HelpUtils.finishActivitySafely(this);
        }
    }

    /**
     * Puts the list fragment for the request in place; false when the request names none.
     */
    protected abstract boolean isConfigureListFragment(Bundle savedInstanceState);
}

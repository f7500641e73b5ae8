package com.android.contacts.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * The screen of one contact, or of one number without a contact: started with ACTION_VIEW on a
 * contact uri, or from a call with the number's extras. It hosts the ContactInfoFragment.
 */
public class ContactDetailActivity extends BaseActivity {
    private static final String FRAGMENT_TAG = "ContactInfoFragment";

    private ContactInfoFragment mContactInfoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.huawei.contacts.R.layout.contact_detail_activity);
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment instanceof ContactInfoFragment) {
            mContactInfoFragment = (ContactInfoFragment) fragment;
        } else {
            mContactInfoFragment = new ContactInfoFragment();
            manager.beginTransaction()
                    .replace(com.huawei.contacts.R.id.frame_container, mContactInfoFragment, FRAGMENT_TAG)
                    .commitNow();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mContactInfoFragment != null) {
            mContactInfoFragment.onNewIntent(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The same screen over a see-through window, started from the dial pad's search.
     */
    public static class TranslucentActivity extends ContactDetailActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            super.onCreate(savedInstanceState);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }
}

/*
 * Screen that hosts the fragment showing joined contacts. In onCreate it first gives way to the
 * permission request screen and finishes if permissions are missing. Otherwise it inflates a
 * layout that declares the fragment, keeps a typed reference to it, and sets up the action bar. Up
 * navigation finishes the activity, and service completion callbacks are forwarded to the
 * fragment.
 */
package com.android.contacts.hap.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.android.contacts.ContactsActivity;
import com.android.contacts.activities.RequestPermissionsActivity;
import com.android.contacts.hap.list.ViewJoinedContactsFragment;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.util.HelpUtils;

public class ViewJoinContactsActivity extends ContactsActivity {
    private ViewJoinedContactsFragment mFragement;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the permission screen was launched, this activity finishes and returns before any
        // layout or fragment setup.
        if (RequestPermissionsActivity.startPermissionActivity(this)) {
            HelpUtils.finishActivitySafely(this);
            return;
        }
        setContentView(R.layout.join_contacts_activity);
        // The type check leaves mFragement null if the container holds some other fragment or
        // none.
        if (getSupportFragmentManager().findFragmentById(R.id.join_fragment)
                instanceof ViewJoinedContactsFragment) {
            mFragement = (ViewJoinedContactsFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.join_fragment);
        }
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.join_contacts));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up closes this screen instead of navigating to a parent activity.
            case android.R.id.home:
                HelpUtils.finishActivitySafely(ViewJoinContactsActivity.this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onServiceCompleted(Intent callbackIntent) {
        mFragement.onServiceCompleted(callbackIntent);
    }
}

/*
 * Multi-select screen for moving contacts between the main space and the privacy space. The intent
 * extra contactExchangeType picks one of two fragment slots. mExchangeType, kept across recreation
 * in saved state, records which direction is shown, so the fragment is replaced only when the
 * direction changes.
 */
package com.huawei.privacyspace;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.contacts.external.IntentHelper;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.activities.ContactMultiSelectionActivity;
import com.huawei.contacts.R;

public class PrivacyContactsMultiSelectActivity extends ContactMultiSelectionActivity {

    private int mExchangeType = -1;
    private PrivacyContactsMultiSelectFragment mFragmentMainToPrivacy = null;
    private PrivacyContactsMultiSelectFragment mFragmentPrivacyToMain = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Portrait is forced only when the screen is neither split nor unfolded.
        boolean isChangeOrientation = !CommonUtilMethods.calcIfNeedSplitScreen()
                && !CommonUtilMethods.isUnfoldedState();
        if (isChangeOrientation) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Restored before super.onCreate runs, so it is already set during the base setup.
        if (savedInstanceState != null) {
            mExchangeType = savedInstanceState.getInt("privacyContactsExchangeType", -1);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("privacyContactsExchangeType", mExchangeType);
    }

    @Override
    protected boolean isConfigureListFragment(Bundle savedInstanceState) {
        int exchangeType = IntentHelper.getIntExtra(getIntent(),
                "contactExchangeType",
                -1);
        // -1 means the extra is absent; false is returned and no fragment is configured here.
        if (exchangeType == -1) {
            return false;
        }

        FragmentManager fragmentManager = this.getSupportFragmentManager();
        if (fragmentManager == null) {
            return false;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (transaction == null) {
            return false;
        }

        Fragment tempFragment = fragmentManager.findFragmentByTag("MULTI_FRAGMENT_FOR_PRIVACY_CONTACTS_EXCHANGE");
        // After recreation the two fragment fields are null, but the fragment restored under this
        // tag is found and reused.
        if (tempFragment instanceof PrivacyContactsMultiSelectFragment) {
            multiSelectFragment = (PrivacyContactsMultiSelectFragment) tempFragment;
        }
        // Replace when no fragment is shown or the direction changed. Example: saved type 0 and a
        // new intent with type 1 swap in the privacy-to-main fragment; any value other than 0 and
        // -1 also selects that slot.
        if (multiSelectFragment == null || mExchangeType != exchangeType) {
            // type 0: move contacts from the main space to the privacy space
            if (exchangeType == 0) {
                if (mFragmentMainToPrivacy == null) {
                    mFragmentMainToPrivacy = new PrivacyContactsMultiSelectFragment();
                }
                multiSelectFragment = mFragmentMainToPrivacy;
            } else {
                if (mFragmentPrivacyToMain == null) {
                    mFragmentPrivacyToMain = new PrivacyContactsMultiSelectFragment();
                }
                multiSelectFragment = mFragmentPrivacyToMain;
            }
            transaction.replace(R.id.list_container, multiSelectFragment,
                    "MULTI_FRAGMENT_FOR_PRIVACY_CONTACTS_EXCHANGE");
            mExchangeType = exchangeType;
        }
        // Committed and executed at once so the fragment is attached before the request is handed
        // to it; allowing state loss avoids an exception after state has been saved.
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
        multiSelectFragment.setContactsRequest(request);
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent pointing at the newest intent, so the next isConfigureListFragment call
        // reads its exchange type.
        setIntent(intent);
    }
}

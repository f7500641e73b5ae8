package com.android.contacts.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.contacts.activities.ActionBarAdapter.TabState;
import com.android.contacts.hap.hicall.upgrade.MeetimeUpgradeUtils;
import com.android.contacts.list.ContactListFilterController;
import com.android.contacts.util.SharePreferenceUtil;
import com.huawei.contacts.R;

import huawei.android.widget.HwBottomNavigationView;

/**
 * The main screen: the tabs (dial pad, user profile) in a bottom navigation.
 */
public class PeopleActivity extends FragmentActivity implements HwBottomNavigationView.BottomNavListener,
        IPeopleContract.View {
    private static final String KEY_CURRENT_TAB = "current_tab";
    private static final String TAB_TAG = "tab_";
    /** Opens the user-profile (HiCall) tab. */
    private static final String ACTION_USER_PROFILE = "com.android.contacts.action.USER_PROFILE";

    private HwBottomNavigationView mBottomNavigationView;
    private int mCurrentTab = -1;
    private PeoplePresenter mPresenter;
    private ContactListFilterController mFilterController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.people_activity);
        mBottomNavigationView = findViewById(R.id.bottom_navigation);
        mBottomNavigationView.addMenu(getString(R.string.tab_dialer), null);
        mBottomNavigationView.addMenu(getString(R.string.tab_user_profile), null);
        mBottomNavigationView.setBottomNavListener(this);
        int tab = savedInstanceState == null ? TabState.getDialerTabIndex()
                : savedInstanceState.getInt(KEY_CURRENT_TAB, TabState.getDialerTabIndex());
        if (savedInstanceState == null && ACTION_USER_PROFILE.equals(getIntent().getAction())) {
            tab = TabState.getUserProfileTabIndex();
        }
        selectTab(tab);
        // The MeeTime install notification opens this screen: the install screen follows.
        MeetimeUpgradeUtils.showMeetimeInstallActivity(this);
        mPresenter = new PeoplePresenter(this);
        mPresenter.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    protected void onPause() {
        mPresenter.onPause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CURRENT_TAB, mCurrentTab);
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    public HwBottomNavigationView getmBottomNavigationView() {
        return mBottomNavigationView;
    }

    @Override
    public void onBottomNavItemSelected(int index) {
        selectTab(index);
    }

    @Override
    public void onBottomNavItemUnselected(int index) {
    }

    @Override
    public void onBottomNavItemReselected(int index) {
    }

    private void selectTab(int tab) {
        mCurrentTab = tab;
        mBottomNavigationView.setItemChecked(tab);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < TabState.COUNT; i++) {
            Fragment fragment = manager.findFragmentByTag(TAB_TAG + i);
            if (i == tab) {
                if (fragment == null) {
                    fragment = createTabFragment(i);
                    if (fragment != null) {
                        transaction.add(R.id.tab_content, fragment, TAB_TAG + i);
                    }
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        transaction.commitNow();
    }

    /**
     * The fragment of a tab, or null while the tab has none.
     */
    private Fragment createTabFragment(int tab) {
        return null;
    }

    /**
     * Sets the filter of the contacts list (which contacts it shows), kept in the preferences it is
     * read from.
     */
    public ContactListFilterController getFilterController() {
        if (mFilterController == null) {
            mFilterController = new ContactListFilterController(
                    SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(this));
        }
        return mFilterController;
    }

    @Override
    public boolean isViewAvailable() {
        return !isFinishing() && !isDestroyed();
    }

    /**
     * The contacts list loads its contacts; this screen holds no contacts list yet.
     */
    @Override
    public boolean isContactsLoading() {
        return false;
    }

    /**
     * The contacts list's tip card (import SIM contacts) shows anew; this screen holds no contacts list yet.
     */
    @Override
    public void notifyContactTipsChange() {
    }
}

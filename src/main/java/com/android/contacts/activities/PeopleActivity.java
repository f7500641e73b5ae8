/*
 * Hosts the main screen as a bottom navigation with two entries. Each tab's fragment is added the
 * first time the tab is picked, under the tag "tab_" plus its index, and later only shown or
 * hidden. onCreate starts a background MeeTime status query, builds the menu, picks the starting
 * tab and hands lifecycle calls to PeoplePresenter. The dial pad tab needs call log permissions:
 * when they are missing no fragment is added, and the tab is built again from
 * onRequestPermissionsResult. The navigation callbacks pass selection, reselection and unselection
 * on to the dial pad and to the user-profile fragment.
 */
package com.android.contacts.activities;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.contacts.activities.ActionBarAdapter.TabState;
import com.android.contacts.hap.hicall.ContactsUserProfileFragment;
import com.android.contacts.hap.hicall.QueryHiCallStatusTask;
import com.android.contacts.hap.hicall.upgrade.MeetimeUpgradeUtils;
import com.android.contacts.list.ContactListFilterController;
import com.android.contacts.util.PermissionsUtil;
import com.android.contacts.util.SharePreferenceUtil;
import com.huawei.contacts.R;
import com.huawei.contacts.dialpadfeature.dialpad.DialpadFragment;
import com.huawei.contacts.dialpadfeature.dialpad.facade.DialpadFeature;
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubService;
import com.huawei.contacts.dialpadfeature.dialpad.util.CommonUtilMethods;
import com.huawei.contacts.standardlib.SplitPeopleActivity;
import com.huawei.contacts.standardlib.hicall.model.LoginStatus;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;

import huawei.android.widget.HwBottomNavigationView;

/**
 * The main screen: the tabs (dial pad, user profile) in a bottom navigation.
 */
public class PeopleActivity extends FragmentActivity implements HwBottomNavigationView.BottomNavListener,
        SplitPeopleActivity, IPeopleContract.View {
    private static final String KEY_CURRENT_TAB = "current_tab";
    /**
     * Tag prefix plus index, e.g. "tab_0", is the only way selectTab, getDialpadFeature and
     * getCurrentFragment find a tab's fragment again, including after the activity is recreated.
     */
    private static final String TAB_TAG = "tab_";
    private static final String FEATURE_HUB_SERVICE = "com.huawei.app.feature.feature_hub_service";
    /** Opens the user-profile (HiCall) tab. */
    private static final String ACTION_USER_PROFILE = "com.android.contacts.action.USER_PROFILE";
    private static final int DIALPAD_PERMISSIONS_REQUEST = 1;

    private HwBottomNavigationView mBottomNavigationView;
    /**
     * Stays -1 until the first selectTab; before that getCurrentFragment looks up "tab_-1" and
     * gets null.
     */
    private int mCurrentTab = -1;
    private PeoplePresenter mPresenter;
    private ContactListFilterController mFilterController;
    /**
     * Only stored and returned here, for the dial pad's use through the view interface.
     */
    private boolean mNeedMaskDialpad;
    private final ContactListHelper mContactListHelper = new ContactListHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MeeTime's login status, read once per process, before a MeeTime call checks it.
        ContactsThreadPool.getInstance().execute(
                new QueryHiCallStatusTask(getApplicationContext(), LoginStatus.Companion.getInstance(), null));
        setContentView(R.layout.people_activity);
        mBottomNavigationView = findViewById(R.id.bottom_navigation);
        // The menu indices follow the order of these addMenu calls, and the same index is used for
        // the fragment tag.
        mBottomNavigationView.addMenu(getString(R.string.tab_dialer), null);
        mBottomNavigationView.addMenu(getString(R.string.tab_user_profile), null);
        mBottomNavigationView.setBottomNavListener(this);
        // On a fresh start this is the dial pad; after recreation it is the saved tab, falling
        // back to the dial pad if none was saved.
        int tab = savedInstanceState == null ? TabState.getDialerTabIndex()
                : savedInstanceState.getInt(KEY_CURRENT_TAB, TabState.getDialerTabIndex());
        // The user-profile action only counts on a fresh start, so a recreated screen keeps the
        // tab the user was on.
        if (savedInstanceState == null && ACTION_USER_PROFILE.equals(getIntent().getAction())) {
            tab = TabState.getUserProfileTabIndex();
        }
        selectTab(tab);
        // The MeeTime install notification opens this screen: the install screen follows.
        MeetimeUpgradeUtils.showMeetimeInstallActivity(this);
        // The presenter is created here in onCreate, so it is always set by the time onResume and
        // onPause use it.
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
        // The saved tab may be the dial pad even when its fragment was never added for lack of
        // permissions; on restore selectTab then asks for them again.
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
        // selectTab runs first so that the profile fragment exists and is shown before it is told
        // it was entered from another tab.
        selectTab(index);
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof ContactsUserProfileFragment) {
            ((ContactsUserProfileFragment) fragment).setIsCutInFromOtherTab(true);
            ((ContactsUserProfileFragment) fragment).onBottomNavItemSelected();
        }
    }

    @Override
    public void onBottomNavItemUnselected(int index) {
        // The index is the tab being left. Its fragment is notified only if it was ever added.
        DialpadFeature dialpad = getDialpadFeature(index);
        if (dialpad != null) {
            dialpad.onFragmentUnselected();
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAB_TAG + index);
        if (fragment instanceof ContactsUserProfileFragment) {
            ((ContactsUserProfileFragment) fragment).onBottomNavItemUnselected();
        }
    }

    @Override
    public void onBottomNavItemReselected(int index) {
        DialpadFeature dialpad = getDialpadFeature(index);
        if (dialpad != null) {
            dialpad.onFragmentReselected();
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAB_TAG + index);
        if (fragment instanceof ContactsUserProfileFragment) {
            ((ContactsUserProfileFragment) fragment).onBottomNavItemReselected();
        }
    }

    /**
     * Runs one transaction over all TabState.COUNT tabs: the chosen tab's fragment is added if
     * missing or shown if present, and every other existing fragment is hidden.
     */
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
                    // Null when the dial pad lacks permissions, so the content area stays empty
                    // until they are granted.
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
        // commitNow applies the transaction at once, so getDialpadFeature can find a fragment
        // added just above. A plain commit would apply it later, and the lookup would get null.
        transaction.commitNow();
        DialpadFeature dialpad = getDialpadFeature(tab);
        if (dialpad != null) {
            // Called on every selection of the dial pad tab, including the one that first adds it.
            dialpad.onFragmentSelected(false);
        }
    }

    /**
     * The fragment of a tab, or null while the tab has none.
     */
    private Fragment createTabFragment(int tab) {
        if (tab == TabState.DIALER) {
            // The dial pad builds nothing without the call log: ask first, add it when granted.
            if (!PermissionsUtil.hasCallLogPermissions(this)) {
                // Request code DIALPAD_PERMISSIONS_REQUEST ties the answer to
                // onRequestPermissionsResult, which builds the tab again.
                requestPermissions(new String[] {Manifest.permission.READ_CALL_LOG,
                        Manifest.permission.WRITE_CALL_LOG}, DIALPAD_PERMISSIONS_REQUEST);
                return null;
            }
            Bundle args = new Bundle();
            args.putBoolean("initial_dialpad_visible", true);
            args.putInt("key_options_menu_res_id", R.menu.dialpad_options);
            args.putInt("dialpad_child_layout_res_id", R.layout.call_log_fragment_container);
            Fragment dialpad = new DialpadFragment();
            dialpad.setArguments(args);
            return dialpad;
        }
        if (tab == TabState.USER_PROFILE) {
            return new ContactsUserProfileFragment();
        }
        return null;
    }

    /**
     * Sets the filter of the contacts list (which contacts it shows), kept in the preferences it is
     * read from.
     */
    public ContactListFilterController getFilterController() {
        // Built on the first call from the device-protected preferences; later calls return the
        // same instance.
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The tab is rebuilt only if the user is still on the dial pad and both call log
        // permissions are now held. Otherwise the fragment is created the next time the tab is
        // selected, which asks again if still denied.
        if (requestCode == DIALPAD_PERMISSIONS_REQUEST && mCurrentTab == TabState.DIALER
                && PermissionsUtil.hasCallLogPermissions(this)) {
            selectTab(TabState.DIALER);
        }
    }

    private DialpadFeature getDialpadFeature(int tab) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAB_TAG + tab);
        // Null both when the tab has no fragment yet and when its fragment is not a dial pad, such
        // as the user-profile tab.
        return fragment instanceof DialpadFeature ? (DialpadFeature) fragment : null;
    }

    @Override
    public int getHwBottomNavigationViewHeight() {
        return mBottomNavigationView.getHeight();
    }

    @Override
    public View getBottomNavigationView() {
        return mBottomNavigationView;
    }

    @Override
    public boolean getNeedMaskDialpad() {
        return mNeedMaskDialpad;
    }

    @Override
    public void setNeedMaskDialpad(boolean needMaskDialpad) {
        mNeedMaskDialpad = needMaskDialpad;
    }

    @Override
    public void clearCurrentFocus() {
        View focus = getCurrentFocus();
        if (focus != null) {
            focus.clearFocus();
        }
    }

    /**
     * Keeps the dial pad's state for when the split screen rebuilds the tab.
     */
    @Override
    public void saveInstanceValues() {
        // Does nothing when the dial pad was never added. Otherwise its state goes into a fresh
        // Bundle handed to CommonUtilMethods.
        DialpadFeature dialpad = getDialpadFeature(TabState.DIALER);
        if (dialpad != null) {
            Bundle state = new Bundle();
            dialpad.saveInstanceState(state);
            CommonUtilMethods.setInstanceState(state);
        }
    }

    /**
     * Split screen turns with the device; a single pane stays upright.
     */
    @Override
    public void setScreenOrientation() {
        // The orientation is decided on each call from CommonUtilMethods.calcIfNeedSplitScreen.
        setRequestedOrientation(CommonUtilMethods.calcIfNeedSplitScreen(this)
                ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public ContactListHelper getContactListHelper() {
        return mContactListHelper;
    }

    /**
     * The feature hub through which the dial pad and its call log find each other.
     */
    @Override
    public Object getSystemService(String name) {
        // Only this one name is intercepted and answered with the feature hub instance for the
        // application context; every other name goes to the normal lookup.
        if (FEATURE_HUB_SERVICE.equals(name)) {
            return FeatureHubService.Companion.getInstance(getApplicationContext());
        }
        return super.getSystemService(name);
    }

    /**
     * The fragment of the tab shown, or null while it has none.
     */
    public Fragment getCurrentFragment() {
        // Returns null while the current tab has no fragment, e.g. the dial pad waiting for
        // permissions.
        return getSupportFragmentManager().findFragmentByTag(TAB_TAG + mCurrentTab);
    }

    /**
     * The user-profile tab's news are seen: its dot goes. The bottom navigation here shows no dots,
     * so there is none to take away.
     */
    public void restoreUserProfileTabDot() {
    }
}

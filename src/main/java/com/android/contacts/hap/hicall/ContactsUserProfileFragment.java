/*
 * Drives the calling-profile tab. It switches between a guidance pager, shown while the calling
 * service is unusable, unregistered or not yet tried, and a main layout. That layout holds a
 * contact ListView with a rebuilt stack of header views and a separate search mode. Replies from
 * the call manager service arrive through mMessenger. Device, contact, network and thread-pool
 * work mostly hand view updates back through MyHandler or view.post. Header changes are debounced
 * into UPDATE_HEADER_VIEWS, after which updateHeaderViews removes, prepares and re-adds every view
 * in mHeaderViews. onCreate must build the handlers, listeners and observers before the init chain
 * in onCreateView uses them.
 */
package com.android.contacts.hap.hicall;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.BidiFormatter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.contacts.ContactPhotoManager;
import com.android.contacts.activities.ActionBarAdapter;
import com.android.contacts.activities.BaseWindow;
import com.android.contacts.activities.IAppbarContract;
import com.android.contacts.activities.PeopleActivity;
import com.android.contacts.format.ClickLinkMovementMethod;
import com.android.contacts.fragment.HwBaseFragment;
import com.android.contacts.hap.CommonNotchMethods;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.hap.hicall.callreminder.CallReminderPresenter;
import com.android.contacts.hap.hicall.child.ChildAccountHelper;
import com.android.contacts.hap.hicall.child.ChildPendingCallBack;
import com.android.contacts.hap.hicall.hicontacts.HiCallOnlineSearch;
import com.android.contacts.hap.hicall.hicontacts.HiContactsLoader;
import com.android.contacts.hap.hicall.profile.DeviceListAdapter;
import com.android.contacts.hap.hicall.profile.ProfileDeviceObserver;
import com.android.contacts.hap.hicall.recent.RecentCallsLoader;
import com.android.contacts.hap.hicall.recent.SubHeaderView;
import com.android.contacts.hap.hicall.upgrade.MeeTimeOtaBootReceiver;
import com.android.contacts.hap.utils.ImmersionUtils;
import com.android.contacts.hap.utils.ReflectionUtil;
import com.android.contacts.hwsdk.BuildF;
import com.android.contacts.statistical.MainUsageReport;
import com.android.contacts.util.ActivityStartHelper;
import com.android.contacts.util.BitmapUtil;
import com.android.contacts.util.Constants;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.HwOverScrollLayoutUtil;
import com.android.contacts.util.SharePreferenceUtil;
import com.android.contacts.util.TextUtil;
import com.android.contacts.util.ThemeUtils;
import com.android.contacts.widget.ListViewNoScroll;
import com.huawei.android.os.BuildEx;
import com.huawei.carcontact.dial.utils.CommonUtils;
import com.huawei.contact.util.SearchViewAnimationUtils;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.MeetimeFeatureManager;
import com.huawei.contacts.standardlib.SafetyBundleHelper;
import com.huawei.contacts.standardlib.hicall.model.LoginStatus;
import com.huawei.contacts.standardlib.hicall.model.SmartDevice;
import com.huawei.contacts.standardlib.util.ActivityHelper;
import com.huawei.contacts.standardlib.util.AppSplitScreenUtils;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.contacts.widget.ContactSearchView;
import com.huawei.contacts.widget.HiddenAnimationListener;
import com.huawei.meetime.api.CaasManager;
import com.huawei.story.manager.StoryUserDynamicsDbManager;
import com.huawei.story.model.SpaceRemindData;
import com.huawei.story.utils.LogUtils;
import com.huawei.story.views.MeeTimeSpaceHeaderView;
import com.huawei.uikit.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.huawei.uikit.hwoverscrolllayout.widget.HwOverScrollCheckListener;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;
import com.huawei.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;

import huawei.android.widget.appbar.HwExpandedAppbarController;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Fragment that displays the hicall user profile tab.
 */
public class ContactsUserProfileFragment extends HwBaseFragment
        implements IAppbarContract, ProfileDeviceObserver.ObserverListener,
        SearchViewAnimationUtils.SearchViewPlayAnimatorCallBack {
    private static final String TAG = ContactsUserProfileFragment.class.getSimpleName();
    /**
     * Appended to the end of the protocol text in setProtocolSpan, so the spanned string is one
     * character longer than the text the link offsets are computed from. The offsets still match
     * because the extra character only follows the text.
     */
    private static final String PRIVACY_CLAUSE_PRE_StRING = "\u200b";
    /**
     * Dialog kinds returned by getMeetimeGuidanceDialogType and switched on in
     * showMeetimeGuidanceDialog; -1 from that method means no dialog at all.
     */
    private static final int SHOW_MEETIME_UPGRADE_GUIDANCE = 1;
    private static final int SHOW_MEETIME_GUIDANCE = 2;
    /**
     * Default guide pager position read in onCreateView when the saved state holds no
     * "guide_view_pager_position" entry.
     */
    private static final int INVALID_POSITION = -1;
    private static final Set<Integer> HICALL_NOT_SHOW_DEVICE_TYPES = new HashSet<>(1);

    static {
        HICALL_NOT_SHOW_DEVICE_TYPES.add(3);
        HICALL_NOT_SHOW_DEVICE_TYPES.add(6);
        HICALL_NOT_SHOW_DEVICE_TYPES.add(8);
        HICALL_NOT_SHOW_DEVICE_TYPES.add(11);
    }

    /**
     * Static, so it is shared by every instance of the fragment. UpdateSpaceHandler writes it
     * whether or not the fragment is still attached. onActivityResult reads it to choose between
     * opening the space tab and the app gallery page.
     */
    private static boolean mIsSupportMeeTimeSpace = false;

    private Context mContext;
    private ViewGroup mGuidanceLayout;
    private FrameLayout mMainLayout;
    private View mView;
    private View mAppbarLayout;
    /**
     * Shared singleton status object; most show or hide decisions in this class read it rather
     * than keeping their own copy.
     */
    private LoginStatus mLoginStatus;
    private HwAccountView mHwAccountView;
    private HwOverScrollLayout mHwOverScrollLayout;
    /**
     * Main-thread handler that receives both the messages this class sends to itself and the
     * replies delivered through mMessenger; it holds the fragment only weakly.
     */
    private MyHandler mHandler;
    /**
     * Passed as "extra_client_messenger" in the service queries, so replies land in
     * MyHandler.handleMessage with the QUERY_* codes.
     */
    private Messenger mMessenger;
    /**
     * Last observed usability of the calling service. Comparing it with a fresh isMeetimeCanBeUsed
     * value detects a transition, which triggers new queries and a view refresh.
     */
    private boolean mIsPreHiCallEnable = false;
    private UpdateSpaceHandler mUpdateSpaceHandler;
    private RecentCallsLoader mRecentCallsLoader;
    private HiContactsLoader mHiContactsLoader;
    private HiContactsLoader mHiContactsSearchLoader;
    /**
     * Two separate listener objects, one for the browse loader and one for the search loader, both
     * holding the fragment weakly so a late load result cannot keep it alive.
     */
    private HiContactsLoaderListener mContactLoadListener, mContactSearchLoadListener;
    private HiCallOnlineSearch mOnlineSearch;
    private HiCallGuideHelper.HiCallPagerAdapter mPagerAdapter;
    private HwDotsPageIndicator mPageIndicator;
    private HiCallGuideHelper.HiCallPageChangeListener mHiCallPageChangeListener;
    /**
     * Pager position restored from saved state and applied to the page change listener once the
     * guide pager has been built on the main thread.
     */
    private int mGuideViewPagerPosition;
    private MeetimePermissionView mPermissionView = null;
    private MeeTimeSpaceHeaderView mMeeTimeSpaceHeaderView;
    private boolean mHasMeeTimeSpaceAbility;
    private TextView mPrivacyTextView;

    /**
     * Limits account and profile queries to one per resume cycle on tab selection; onPause clears
     * it so the next selection queries again.
     */
    private boolean mIsQueryMyDevice = false;
    private Button mGuidanceButton;
    private DeviceListAdapter mDeviceListAdapter = null;
    private ProfileDeviceObserver mProfileDeviceObserver;
    private DeviceFinder mHiCallDeviceFinder;
    private ImageView mTopAvatarView;
    /**
     * The round avatar last produced by refreshTopAccountPhoto. It is shown first on the next
     * refresh, so the top avatar keeps its picture while the new bitmap is decoded off the main
     * thread.
     */
    private Drawable mLastAvatarDrawable;
    private HiCallGuideHelper.HiCallGuideSummaryChangedListener mGuideSummaryChangedListener;
    /**
     * In land pad mode this list is replaced by HiCallGuideHelper.getGuideSummaryList. The summary
     * listener indexes it by pager position.
     */
    private List<HiCallGuideHelper.HiCallGuideSummary> mGuideSummaryList = new ArrayList<>(2);
    /**
     * Previous recent-call count. Only a change between zero and non-zero triggers a header
     * rebuild.
     */
    private int mRecentCallCount;
    private HicontactsCountFinder mHicontactsCountFinder;

    /**
     * Previous device count from notifyUpdateDeviceData. It also decides whether the device header
     * is prepared and how far down the empty view sits.
     */
    private int mDeviceCount = 0;
    private ListView mDeviceListView;
    private ListView mHiContactList;

    /**
     * Last vertical drag offset reported by the appbar drag listener, kept so repeated equal
     * offsets do not clear the subtitle again.
     */
    private int mOldDy = 0;

    private ContactSearchView mSearchView;
    private ContactDataObserver mContactObserver;
    private ListView mSearchResultList;
    private View mMaskLayout;
    private ImageView mCollapseBtn;
    /**
     * Changed only through setSearchMode, which also swaps the visibility of the browse and result
     * lists.
     */
    private boolean mIsSearchMode;
    private LinearLayout mSearchViewHolder;
    private View mSearchLayoutContainer;
    private View mSearchEmptyView;
    /**
     * Query restored from saved state in onCreate. onResume replays it once and then empties it.
     */
    private String mSearchText;
    private View mSearchFooterView;
    private SearchViewAnimationUtils mAnimationUtils;
    /**
     * Ordered list of the views currently added as list headers. updateHeaderViews removes exactly
     * these before clearing and rebuilding it, so every header added must also be recorded here.
     */
    private List<View> mHeaderViews = new ArrayList<>(1);
    private HwExpandedAppbarController mHwExpandedAppbarController;
    /**
     * Set by REGISTER_TIMEOUT_MSG after ten seconds of background registering. Once set,
     * refreshForHiCallNotRegistered and initGuidanceLayouts show the enable button instead of the
     * disabled registering label.
     */
    private boolean mIsAutoRegisteringTimeout = false;
    private View mHiContactListTitleView = null;
    private View mDevListHeader;
    private View mHicontactsCountHeader;
    private View mHiContactHeader = null;
    private View mNoContactView = null;
    private TextView mNoContactTextView = null;
    private ImageView mNoContactImageView = null;
    private TextView mGuideTitleView = null;
    private TextView mGuideSummaryView = null;
    private TextView mGuideNoteView = null;
    /**
     * Computed once in onCreate from landscape and tablet state. It chooses the land layout, the
     * guide summary views and the guidance button width.
     */
    private boolean mIsInLandPadMode = false;

    private PhotoSetterTipsView mPhotoSetterTipsView;
    private NetworkTipsView mNetworkTipsView;
    private NewJoinContactsView mNewJoinedContactsHeaderView;
    private ContactsGuidanceView mContactsGuidanceView;
    private HiddenAnimationListener mHiddenAnimationListener;
    private GuideTipsPresenter mGuideTipsPresenter;
    private FrameLayout mMeetimeCanBeUsedLayout;
    private CallReminderPresenter mCallReminderPresenter;
    private AlertDialog mGuidanceDialog = null;
    private AutoRegisterUtils.HiCallStatusChangeListener mHiCallStatusChangeListener;
    private boolean mIsCutInFromOtherTab = false;
    private boolean mIsOnResumeCompleted = false;
    private boolean mIsJumpToMeetime = false;
    /**
     * Set once the child or privacy screen flow has reported itself, so later refreshes stop
     * querying the child account.
     */
    private boolean mIsMeetimePiplOrChildShown = false;

    /**
     * Touch positions used by isTouchMoveUp; mFirstY holds the previous event's y and is -1 after
     * an up or cancel event.
     */
    private float mFirstY = 0f;
    private float mCurrentY = 0f;
    /**
     * Static, so at most one network callback is registered at a time across all fragment
     * instances. The callback calls sendNetworkChangeMsg on the instance that created it until
     * onDestroy unregisters it.
     */
    private static ConnectivityManager.NetworkCallback sNetworkChangeCallback = null;

    /**
     * Called when the bottom nav changed.
     */
    public void onBottomNavItemSelected() {
        HwLog.i(TAG, "onBottomNavItemSelected");
        // Queries only once per selection cycle while the service was already usable;
        // mIsQueryMyDevice is cleared again in onPause.
        if (mIsPreHiCallEnable && !mIsQueryMyDevice) {
            queryAccountInfo();
            queryUserProfile();
            mIsQueryMyDevice = true;
        }

        MainUsageReport.report(6014);

        if (mGuideTipsPresenter != null && mIsPreHiCallEnable) {
            mGuideTipsPresenter.start();
        }

        // A registered account without a bound phone number is sent to the bind activity on every
        // selection until a number is present.
        if (HiCallUtils.Companion.isMeetimeCanBeUsed(mContext) &&
                mLoginStatus.isHiCallRegistered() && TextUtils.isEmpty(mLoginStatus.getRegisterNumber())) {
            AutoRegisterUtils.startBindPhoneNumberActivity(mContext);
        }

        // Entering the tab always leaves search mode and clears the query. Animation state is only
        // reset after onResume has completed, because before that onResume's own
        // initAnimationState handles it.
        refreshSearchViewFocus();
        if (mSearchView != null) {
            setSearchMode(false);
            mSearchView.setQuery(null, false);
            if (isOnResumeCompleted()) {
                refreshAnimationState();
            }
        }
        // Clear meetime notification bar
        MeeTimeOtaBootReceiver.clearNotification();

        // The provider permission check runs on the thread pool. Its outcome is read back through
        // REFRESH_MEETIME_DIALOG, which runs refreshMeetimeDialog on mHandler's thread.
        ContactsThreadPool.getInstance().execute(() -> {
            MeetimePermissionView.checkMeetimeProviderPermission(mContext);
            mHandler.sendEmptyMessage(MyHandler.REFRESH_MEETIME_DIALOG);
        });
    }

    /**
     * A missing provider permission takes priority: the permission activity is shown and the
     * guidance dialog is skipped until the permission is granted.
     */
    private void refreshMeetimeDialog() {
        if (!MeetimePermissionView.getProviderPermissionStatus(mContext) && mPermissionView != null) {
            mPermissionView.showPermissionActivity();
            return;
        }

        int dialogType = getMeetimeGuidanceDialogType();
        if (dialogType != -1) {
            showMeetimeGuidanceDialog(dialogType);
        }
    }

    private boolean isOnResumeCompleted() {
        return mIsOnResumeCompleted;
    }

    private void refreshSearchViewFocus() {
        if (mSearchView != null) {
            mSearchView.setFocusable(false);
        }
    }

    /**
     * Resets the search view state only when the tab was entered from another tab, no search is
     * active and the move animation has finished; the cut-in flag is consumed here.
     */
    private void refreshAnimationState() {
        if (mAnimationUtils == null) {
            HwLog.w(TAG, false, "mAnimationUtils is null in refreshAnimationState");
            return;
        }
        if (mIsCutInFromOtherTab && !isSearchMode() && mAnimationUtils.isAnimateCompleted()) {
            mAnimationUtils.resetStateAfterBackAnimation();
            mIsCutInFromOtherTab = false;
        }
    }

    /**
     * Consumed by refreshAnimationState and initAnimationState, and cleared again in onPause and
     * onStop.
     */
    public void setIsCutInFromOtherTab(boolean isCutInFromOtherTab) {
        mIsCutInFromOtherTab = isCutInFromOtherTab;
    }

    /**
     * Called when the bottom nav changed.
     */
    public void onBottomNavItemReselected() {
        if (mHiContactList != null) {
            // Caps the smooth scroll distance at fifteen screens of rows. With 10 visible children
            // the cap is 150, so a list showing row 400 first jumps to row 150 and then
            // smooth-scrolls to the top over 600 ms.
            int maxScrollNum = 15 * mHiContactList.getChildCount();
            if (mHiContactList.getFirstVisiblePosition() > maxScrollNum) {
                mHiContactList.setSelection(maxScrollNum);
            }
            mHiContactList.smoothScrollToPositionFromTop(0, 0, 600);
        }
    }

    /**
     * Called when the bottom nav changed.
     */
    public void onBottomNavItemUnselected() {
        if (mGuideTipsPresenter != null) {
            mGuideTipsPresenter.stop();
        }
    }

    /**
     * Called by search view to close scroll of HwOverScrollLayout during searching.
     *
     * @param isFocus search view focus or not
     */
    @Override
    public void searchViewPlayAnimator(boolean isFocus) {
        // While the search view has focus, the header no longer scrolls together with the list
        // body; losing focus re-enables it.
        mHwOverScrollLayout.setHeadChildScrollWithBodyChildEnable(!isFocus);
    }

    @Override
    public void notifyUpdateDeviceData(List<SmartDevice> devs) {
        // A null list is ignored entirely. The adapter update is posted to mHandler, so it runs on
        // the main thread and only if the fragment is still valid then.
        if (devs != null) {
            mHandler.post(() -> {
                if (isFragmentValid() && mDeviceListAdapter != null) {
                    mDeviceListAdapter.setSmartDevices(devs);
                }
            });

            int dataCount = devs.size();
            // The header stack is rebuilt only when the count crosses zero: 0 to 2 or 3 to 0
            // schedules a rebuild, while 2 to 3 does not, because only presence decides whether
            // the device header is shown.
            if (dataCount > 0 && mDeviceCount == 0 || dataCount == 0 && mDeviceCount > 0) {
                sendMessageToUpdateHeaders();
            }
            // Updated on the calling thread before the posted adapter update runs, so
            // isShowProfileDeviceHeader already sees the new count when the debounced rebuild
            // fires.
            mDeviceCount = dataCount;
            // HiCall device statistic
            MainUsageReport.sendReport(6012, mDeviceCount);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        HwLog.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // The handler is created before the messenger that wraps it and before anything that can
        // post to it, such as the network callback registered below.
        mHandler = new MyHandler(this);
        mUpdateSpaceHandler = new UpdateSpaceHandler(this);
        mMessenger = new Messenger(mHandler);
        mContactLoadListener = new HiContactsLoaderListener(this);
        mContactSearchLoadListener = new HiContactsLoaderListener(this);
        // mContext is the hosting activity, not the application context; later code casts it to
        // PeopleActivity and Activity.
        mContext = getActivity();
        mHiCallDeviceFinder = DeviceFinder.Companion.getInstance(getApplicationContext());
        mHicontactsCountFinder = HicontactsCountFinder.Companion.getInstance(getApplicationContext());
        setHasOptionsMenu(true);
        mLoginStatus = LoginStatus.Companion.getInstance();
        // Seeds the transition detector compared in onResumeRunInSubThread and in the status
        // change listener.
        mIsPreHiCallEnable = HiCallUtils.Companion.isMeetimeCanBeUsed(mContext);
        mIsInLandPadMode =
            CommonNotchMethods.isInLandscape() && Constants.IS_TABLET ? true : false;
        // Registered in onCreate and unregistered in onDestroy. The static field lets only the
        // first live instance register.
        registerNetworkChangeListener();
        initProfileObserver();
        mAnimationUtils = SearchViewAnimationUtils.getInstance((Activity) mContext);
        // Restores the query saved under "key_last_search" in onSaveInstanceState; onResume
        // replays it.
        if (savedInstanceState != null) {
            mSearchText = savedInstanceState.getString("key_last_search", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HwLog.i(TAG, "onCreateView");
        // The land layout is used only on a landscape tablet outside freedom window mode;
        // otherwise the portrait layout is used.
        mView = inflater.inflate(mIsInLandPadMode && !AppSplitScreenUtils.isFreedomWindowMode(this)
                ? R.layout.user_profile_fragment_land
                : R.layout.user_profile_fragment, container, false);
        // If the activity is already gone, the inflated view is returned without any
        // initialization, so the fields set by the init chain below stay unset.
        if (isActivityInvalid(getActivity())) {
            HwLog.w(TAG, false, "onCreateView, activity is invalid, return.");
            return mView;
        }

        // Reads back the position written by onSaveInstanceState, falling back to
        // INVALID_POSITION.
        mGuideViewPagerPosition = SafetyBundleHelper.getSafeInt(savedInstanceState,
                "guide_view_pager_position", INVALID_POSITION);
        // The appbar must exist first, because setSearchView and HiddenAnimationListener inside
        // initListView take mHwExpandedAppbarController.
        initAppbar(mView);
        registerMeeTimeSpace();
        initView();

        // Needs mLoginStatus and mHandler from onCreate, and decides whether the guidance layout
        // or the main layout is visible.
        initGuidanceLayouts();
        initProfileListView();
        // initProfileListView above creates mDeviceListView before this step adds headers, and
        // mHwOverScrollLayout from initView must exist because prepareHeaderViews sets its body
        // child.
        initListView(inflater);
        // The contact loader is attached to mHiContactList, which exists only after initListView.
        initContactLoader();
        // The search loader targets mSearchResultList, created by setSearchView inside
        // initListView.
        initSearchLoader();
        // Must follow initSearchLoader, because it receives mSearchEmptyView found there.
        initOnlineSearchView();
        initRecentCallsLoader();
        initPrivacyView();
        // Uses mSearchLayoutContainer and mHiContactList, so it runs after the list and search
        // view are set up.
        initHwOverScrollLayout();
        addFootView();
        // Device rows arrive later through notifyUpdateDeviceData, which then triggers a header
        // rebuild that adds the device header.
        queryProfileDevice();
        initHiCallStatusChangeListener();

        // Runs last because it toggles mPhotoSetterTipsView, which prepareHeaderViews created
        // during initListView.
        refreshSetPhotoTips(savedInstanceState);

        return mView;
    }

    private void initHwOverScrollLayout() {
        HwOverScrollLayoutUtil.initHwOverScrollLayout(
                mHwOverScrollLayout, mSearchLayoutContainer, mHiContactList, mHwExpandedAppbarController);
        mHwOverScrollLayout.setHwOverScrollCheckListener(mOverScrollCheckListener);
    }

    /**
     * Treats the list as at its top edge when the first header view sits at or below the list's
     * top plus the height of the view passed as searchLayoutContainer. With the list at window y
     * 200 and a 56 px container, a header at y 256 or lower counts as reached.
     */
    private boolean isListViewTopEdgeReached(ListView listView, View searchLayoutContainer) {
        boolean isTopEdgeReached = false;
        Adapter adapter = listView.getAdapter();
        if ((adapter != null) && (adapter instanceof HeaderViewListAdapter)) {
            HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) adapter;
            if (headerAdapter.getHeadersCount() != 0) {
                // For a position inside the header range, HeaderViewListAdapter.getView returns
                // the header view itself, so its window location can be compared with the list's.
                View headerEmptyView = headerAdapter.getView(0, null, null);
                if (headerEmptyView != null) {
                    int[] listViewLocations = new int[2];
                    int[] headerLocations = new int[2];
                    listView.getLocationInWindow(listViewLocations);
                    headerEmptyView.getLocationInWindow(headerLocations);
                    int searchLayoutHeight = searchLayoutContainer.getMeasuredHeight();
                    int listViewY = listViewLocations[1] + searchLayoutHeight;
                    if (headerLocations[1] >= listViewY) {
                        isTopEdgeReached = true;
                    }
                }
            }
        }
        return isTopEdgeReached;
    }

    /**
     * Tells the overscroll layout when the contact list has reached an edge. The left and right
     * edges always report reached, so only vertical overscroll applies.
     */
    private HwOverScrollCheckListener mOverScrollCheckListener = new HwOverScrollCheckListener() {
        @Override
        public int setChildViewScrollDirection() {
            return 1;
        }

        @Override
        public boolean isTopEdgeReached() {
            boolean isTopEdgeReached;
            // The top edge needs two conditions: the list cannot scroll further up, and the first
            // header is geometrically below the search area. The caller passes mSearchView as the
            // container whose height is added.
            if ((mHiContactList != null) && (mSearchView != null)
                    && (!mHiContactList.canScrollVertically(-1))) {
                isTopEdgeReached = isListViewTopEdgeReached(
                        mHiContactList, mSearchView);
            } else {
                isTopEdgeReached = false;
            }
            return isTopEdgeReached;
        }

        @Override
        public boolean isBottomEdgeReached() {
            boolean isBottomEdgeReached;
            // The bottom edge is reached when the list cannot scroll further down; without a list
            // it reports false.
            if (mHiContactList != null) {
                isBottomEdgeReached = !mHiContactList.canScrollVertically(1);
            } else {
                isBottomEdgeReached = false;
            }
            return isBottomEdgeReached;
        }

        @Override
        public boolean isLeftEdgeReached() {
            // only vertical scrolling
            return true;
        }

        @Override
        public boolean isRightEdgeReached() {
            // only vertical scrolling
            return true;
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with addHiCallStatusChangeListener in onCreateView, so the listener does not
        // outlive the view it refreshes.
        AutoRegisterUtils.removeHiCallStatusChangeListener(mHiCallStatusChangeListener);
        if (mRecentCallsLoader != null) {
            mRecentCallsLoader.destroy();
        }
    }

    /**
     * The finder argument is not read here; the call only schedules a debounced header rebuild
     * while the fragment is attached.
     */
    public void setHiCallDeviceFound(DeviceFinder finder) {
        if (isAdded()) {
            HwLog.i(TAG, "setHiCallDeviceFound");
            sendMessageToUpdateHeaders();
        }
    }

    public void setHicontactsCountFound(HicontactsCountFinder finder) {
        if (isAdded()) {
            HwLog.i(TAG, "setHicontactsCountFound");
            sendMessageToUpdateHeaders();
        }
    }

    /**
     * Called again on each status change and on REFRESH_PRIVACY_VIEW, so the protocol link text is
     * rebuilt each time the agreement is still recorded.
     */
    private void initPrivacyView() {
        mPrivacyTextView = (TextView) mView.findViewById(R.id.privacy_text);
        AutoRegisterUtils.getHiCallPrivacyStatus(mContext);
        if (LoginStatus.Companion.getInstance().isPrivacyAgree()) {
            setProtocolSpan(mPrivacyTextView);
            mPrivacyTextView.setVisibility(View.VISIBLE);
        } else {
            mPrivacyTextView.setVisibility(View.GONE);
        }
    }

    private void addFootView() {
        if ((getActivity() instanceof PeopleActivity)) {
            CommonUtilMethods.addFootEmptyViewPortrait(mHiContactList, mContext, false);
        }
    }

    private void initHiCallStatusChangeListener() {
        // Runs on every status change. Queries are issued only on the transition from unusable to
        // usable, and guide tips follow the new usability.
        mHiCallStatusChangeListener = () -> {
            refreshViews(mView);
            initPrivacyView();
            boolean isHiCallEnable = HiCallUtils.Companion.isMeetimeCanBeUsed(mContext);
            // The comparison uses the previous value before it is overwritten below; reversing the
            // order would make the transition never detectable.
            if (isHiCallEnable && mIsPreHiCallEnable != isHiCallEnable) {
                queryUserProfile();
                queryAccountInfo();
            }
            mIsPreHiCallEnable = isHiCallEnable;
            if (mGuideTipsPresenter != null) {
                if (mIsPreHiCallEnable) {
                    mGuideTipsPresenter.start();
                } else {
                    mGuideTipsPresenter.stop();
                }
            }
        };
        AutoRegisterUtils.addHiCallStatusChangeListener(mHiCallStatusChangeListener);
    }

    /**
     * The photo tip is hidden when contact photos are supported or when it was dismissed before.
     * Otherwise it shows when either the restored state or the live login status reports that no
     * photo exists.
     */
    private void refreshSetPhotoTips(Bundle savedInstanceState) {
        if (MeetimeFeatureManager.isMeeTimeSupportContact()) {
            setPhotoSetterTipsViewVisibility(false);
            return;
        }
        SharedPreferences sp = SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(mContext);
        boolean shown = sp.getBoolean("tips_photo_setter_shown", false);
        if (shown) {
            setPhotoSetterTipsViewVisibility(false);
            return;
        }
        if (isSavedInstanceStateHasPhoto(savedInstanceState)
                || isLoginStatusHasPhoto()) {
            setPhotoSetterTipsViewVisibility(true);
        } else {
            setPhotoSetterTipsViewVisibility(false);
        }
    }

    /**
     * True only when the fragment was restored from state whose "is_has_photo" flag, written in
     * onSaveInstanceState, was false.
     */
    private boolean isSavedInstanceStateHasPhoto(Bundle savedInstanceState) {
        return savedInstanceState != null
                && !SafetyBundleHelper.getSafeBoolean(savedInstanceState, "is_has_photo");
    }

    /**
     * True when the account is logged in, the service is usable and no photo has been loaded yet,
     * which is when the photo setter tip is worth showing.
     */
    private boolean isLoginStatusHasPhoto() {
        return mLoginStatus != null
                && mLoginStatus.isHwAccountLogin()
                && HiCallUtils.Companion.isMeetimeCanBeUsed(mContext)
                && mLoginStatus.getPhoto() == null;
    }

    private void setPhotoSetterTipsViewVisibility(boolean isShow) {
        if (mPhotoSetterTipsView == null || mPhotoSetterTipsView.mLayout == null) {
            return;
        }
        mPhotoSetterTipsView.mLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the protocol sentence from two link labels and makes each label clickable. When
     * indexOf returns -1, that label gets no span and stays plain text.
     */
    private void setProtocolSpan(TextView textView) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing() && isAdded()) {
            String hiCallServiceAndPrivacy = getString(R.string.hicall_service_and_privacy);
            String hiCallUserProtocol = getString(R.string.hicall_user_protocol);
            String protocolString = getString(R.string.hicall_privacy_and_protocol,
                    hiCallUserProtocol, hiCallServiceAndPrivacy);
            // The extra trailing character is appended only to the spanned copy. Offsets found in
            // protocolString therefore still point at the same characters in spanString.
            SpannableString spanString = new SpannableString(protocolString + PRIVACY_CLAUSE_PRE_StRING);

            int startOfServiceAndPrivacy = 0;
            String hiCallServieAndPrivacyStr = getString(R.string.hicall_service_and_privacy);
            if (hiCallServieAndPrivacyStr != null) {
                // Example: for the sentence "Read A and B" with B as the service label, the start
                // offset is 11, and the span covers [11, 12).
                startOfServiceAndPrivacy = protocolString.indexOf(hiCallServieAndPrivacyStr);
            }
            if (startOfServiceAndPrivacy != -1) {
                // Both spans use PrivacyClickableSpam for link colour and typeface, and override
                // onClick to open the matching privacy or protocol activity by action string.
                spanString.setSpan(new PrivacyClickableSpam(mContext) {
                    @Override
                    public void onClick(@NonNull View widget) {
                        AutoRegisterUtils.startPrivacyActivity(mContext,
                                "android.huawei.action.HI_CALL_SERVICE_AND_PRIVACY");
                    }
                }, startOfServiceAndPrivacy,
                        getString(R.string.hicall_service_and_privacy).length() + startOfServiceAndPrivacy,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            int startOfUserProtocol = 0;
            String hiCallUserProtocolStr = getString(R.string.hicall_user_protocol);
            if (hiCallUserProtocolStr != null) {
                startOfUserProtocol = protocolString.indexOf(hiCallUserProtocolStr);
            }
            if (startOfUserProtocol != -1) {
                spanString.setSpan(new PrivacyClickableSpam(mContext) {
                    @Override
                    public void onClick(@NonNull View widget) {
                        AutoRegisterUtils.startPrivacyActivity(mContext,
                                "android.huawei.action.HI_CALL_USER_PROTOCOL");
                    }
                }, startOfUserProtocol, getString(R.string.hicall_user_protocol).length() + startOfUserProtocol,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // ClickLinkMovementMethod is needed for the ClickableSpan callbacks to fire on touch;
            // its pressed colours are updated before it is attached.
            textView.setText(spanString);
            ClickLinkMovementMethod.Companion.getINSTANCE().updateUpDownColor(mContext);
            textView.setMovementMethod(ClickLinkMovementMethod.Companion.getINSTANCE());
        } else {
            HwLog.e(TAG, false, "set protocol span activity is finishing, return.");
        }
    }

    @Override
    public void onResume() {
        HwLog.i(TAG, "onResume");
        super.onResume();
        // Skips all refresh work while the activity is finishing or the fragment is detached.
        if (isActivityInvalid(getActivity())) {
            HwLog.w(TAG, false, "onResume, activity is invalid, return.");
            return;
        }

        refreshData();
        if (EmuiFeatureManager.isSupportCallReminderFeature(mContext)) {
            if (mCallReminderPresenter != null) {
                mCallReminderPresenter.initCallReminderObserver();
                if (mCallReminderPresenter.isShowCallReminderView()) {
                    // When the call reminder view is shown, a call log refresh broadcast is sent
                    // only to the package returned by the caas interface.
                    Intent intent = new Intent("hwvoipservice.intent.action.CALLLOG_REFRESH");
                    intent.setPackage(CaasManager.getInstance().getCaasInterface().getCaasPackageName());
                    mContext.sendBroadcast(intent);
                }
            }
        }
        // Re-enables the list's scroll-to-top behaviour that onPause and onHiddenChanged turn off.
        Optional.ofNullable(mHiContactList).ifPresent(listView -> {
            ReflectionUtil.setListViewScrollTopEnabled(listView, true);
        });

        // Marks that onResume has completed; checked when the tab is selected again.
        mIsOnResumeCompleted = true;
        // Replays a restored query once. It moves the search view into its animated position if
        // that has not happened yet, enters search mode, loads results and then empties
        // mSearchText so the replay does not repeat.
        if (!TextUtils.isEmpty(mSearchText)) {
            mSearchView.setQuery(mSearchText, false);
            if (mAnimationUtils != null && !mAnimationUtils.isAnimateCompleted()) {
                mAnimationUtils.resetViewStateFromNewIntent();
                mAnimationUtils.moveAnimation();
            } else {
                mMaskLayout.setVisibility(View.GONE);
            }
            setSearchMode(true);
            mHiContactsSearchLoader.load(mSearchText);
            if (EmuiFeatureManager.isSupportOnlineSearchFeature(mContext) && mOnlineSearch != null) {
                mOnlineSearch.setSearchStringChange(mHiContactsSearchLoader.getSearchString());
            }
            mSearchText = "";
        }
    }

    private void refreshData() {
        // Account and profile queries run only when this tab is the current one in PeopleActivity
        // and the service is usable, and additionally only if it was already usable before.
        if (mContext instanceof PeopleActivity &&
                ((PeopleActivity) mContext).getCurrentTab() ==
                    ActionBarAdapter.TabState.getUserProfileTabIndex() &&
                HiCallUtils.Companion.isMeetimeCanBeUsed(mContext)) {
            if (mIsPreHiCallEnable) {
                queryAccountInfo();
                queryUserProfile();
                mIsQueryMyDevice = true;
            }
            if (mGuideTipsPresenter != null && mIsPreHiCallEnable) {
                mGuideTipsPresenter.start();
            }
        }
        // Refreshes the guidance and main layouts synchronously; slower status checks follow on
        // the thread pool.
        refreshViews(mView);

        registerMeeTimeSpace();
        // Status and permission reads happen off the main thread; their results come back through
        // mHandler messages and a posted runnable.
        ContactsThreadPool.getInstance().execute(this::onResumeRunInSubThread);
        // A query left in the search view counts as search mode even if mIsSearchMode is false.
        initAnimationState(mIsSearchMode || isSearchViewNoEmpty());
    }

    /**
     * Runs on the thread pool, so every view change below goes through mHandler messages.
     * mIsPreHiCallEnable is compared and written on mHandler's thread.
     */
    private void onResumeRunInSubThread() {
        mHandler.sendEmptyMessage(MyHandler.REFRESH_TIPS_NETWORK);

        HiCallUtils.Companion.getHiCallStatus(mContext, mLoginStatus);
        AutoRegisterUtils.getHiCallPrivacyStatus(mContext);
        mHandler.sendEmptyMessage(MyHandler.REFRESH_PRIVACY_VIEW);

        // Check permission status
        boolean isRefreshByPermission = false;
        // A refresh is needed when the displayed state disagrees with the actual permission: the
        // main layout is visible without permission, or the permission view is visible although
        // permission is now granted.
        boolean isHasPermission = MeetimePermissionView.checkMeetimeProviderPermission(mContext);
        if (mPermissionView != null && mPermissionView.getPermissionView() != null
                && mMeetimeCanBeUsedLayout != null) {
            if ((mMeetimeCanBeUsedLayout.getVisibility() == View.VISIBLE && !isHasPermission)
                    || (mPermissionView.getPermissionView()
                    .getVisibility() == View.VISIBLE && isHasPermission)) {
                isRefreshByPermission = true;
            }
        }

        final boolean isRefreshNeeded = isRefreshByPermission;
        // Posting keeps the read and write of mIsPreHiCallEnable on mHandler's thread. A status
        // change or permission mismatch triggers HICALL_STATUS_CHANGE, which reruns refreshViews.
        mHandler.post(() -> {
            boolean isHiCallEnable = HiCallUtils.Companion.isMeetimeCanBeUsed(mContext);
            if (mIsPreHiCallEnable != isHiCallEnable || isRefreshNeeded) {
                // hicall enable status or permission status has changed
                mHandler.sendEmptyMessage(MyHandler.HICALL_STATUS_CHANGE);
            }
            mIsPreHiCallEnable = isHiCallEnable;
        });
    }

    private boolean isSearchViewNoEmpty() {
        return mSearchView != null ? !TextUtils.isEmpty(mSearchView.getQuery()) : false;
    }

    /**
     * Resets the search state when cutting in from another tab and resumes the search animation.
     * @param isSearching true, mean it is in search mode
     */
    private void initAnimationState(boolean isSearching) {
        // Re-entering from another tab drops any running search: the query is cleared with a
        // submit, search mode is left, and the animation helper resumes as not searching.
        if (mIsCutInFromOtherTab && isSearching) {
            if (mAnimationUtils != null) {
                mAnimationUtils.setIsAnimateCompleted(true);
            }
            if (mSearchView != null && !TextUtils.isEmpty(mSearchView.getQuery())) {
                mSearchView.setQuery(null, true);
            }
            setSearchMode(false);
            isSearching = false;
        }
        if (mAnimationUtils != null) {
            mAnimationUtils.onResume(isSearching);
        }

    }

    /**
     * This is judge whether the search mode is working.
     * @return true,mean in search mode.
     */
    public boolean isSearchMode() {
        return mIsSearchMode || isSearchViewNoEmpty();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mHiContactList != null) {
            ReflectionUtil.setListViewScrollTopEnabled(mHiContactList, !hidden);
        }

        if (mAnimationUtils != null) {
            mAnimationUtils.onHiddenChanged(hidden);
        }
        // When the tab is hidden while the space header still has an unread remind, PeopleActivity
        // is asked to restore the tab's dot.
        if (hidden && mMeeTimeSpaceHeaderView != null && ActivityHelper.isActivityValid(getActivity())
            && mContext instanceof PeopleActivity) {
            SpaceRemindData spaceRemindData = mMeeTimeSpaceHeaderView.getSpaceRemindData();
            if (spaceRemindData != null && spaceRemindData.hasNewSpaceRemind()) {
                HwLog.i(TAG, "fragment hide and restore tab dot");
                ((PeopleActivity) mContext).restoreUserProfileTabDot();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing these flags makes the next onResume and tab selection start fresh: no cut-in
        // handling, and queries allowed again.
        mIsOnResumeCompleted = false;
        mIsCutInFromOtherTab = false;
        // A guidance dialog left open is dismissed so it is not still showing when the user
        // returns.
        if (mGuidanceDialog != null && mGuidanceDialog.isShowing()) {
            mGuidanceDialog.dismiss();
        }
        mIsQueryMyDevice = false;
        if (mGuideTipsPresenter != null) {
            mGuideTipsPresenter.stop();
        }
        if (mAnimationUtils != null) {
            mAnimationUtils.onPause();
        }
        if (mHiContactList != null) {
            ReflectionUtil.setListViewScrollTopEnabled(mHiContactList, false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mGuideTipsPresenter != null) {
            // Guide tips run only while visible and while the service was usable; any other
            // combination stops them.
            if (isVisibleToUser && mIsPreHiCallEnable) {
                mGuideTipsPresenter.start();
            } else {
                mGuideTipsPresenter.stop();
            }
        }

        if (mHiContactList != null) {
            ReflectionUtil.setListViewScrollTopEnabled(mHiContactList, isVisibleToUser);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info(TAG, "onActivityResult, requestCode = " + requestCode + ", resultCode = " + resultCode);
        if (resultCode != Activity.RESULT_OK) {
            LogUtils.info(TAG, "result is not ok, return");
            return;
        }

        // Each action has two request codes. The 400x code comes from queryMeeTimeChildAccount,
        // and the 4000x code from goToMeetimePiplAndChildActivity in the old privacy scheme.
        // Either RESULT_OK continues the same action. Codes not listed, such as 4006 and 40001
        // used by the refresh paths, do nothing.
        switch (requestCode) {
            case 4:
                AutoRegisterUtils.startHiCallAutoBindPhoneNumberActivity(mContext);
                break;

            // Both codes are used by the top avatar click in initTopAvatarLayout and finish by
            // opening the account settings.
            case 4000:
            case 40002:
                launchHiCallAccountSettingsActivity();
                break;

            case 4001:
            case 40003:
                MainUsageReport.report(6022);
                CaasManager.getInstance().getCaasInterface().startCallReminderActivity(mContext, new Intent());
                break;

            // Opens the space tab when UpdateSpaceHandler last reported space support; otherwise
            // it opens the app gallery page.
            case 4002:
            case 40004:
                if (mIsSupportMeeTimeSpace) {
                    MainUsageReport.report(6029);
                    HiCallUtils.Companion.startMeeTimeSpaceTab(mContext);
                    LogUtils.info(TAG, "jumpToMeeTimeSpace");
                } else {
                    HiCallUtils.Companion.jumpAppGalleryMeeTimePage(mContext);
                    LogUtils.info(TAG, "jumpToAppGalleryMeeTimePage");
                }
                break;

            // Both codes come from NewJoinContactsView.discoverNewContactsOnClick.
            case 4003:
            case 40005:
                showNewHiCallDevices();
                break;

            default:
                break;
        }
    }


    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu,@NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears any existing items first, so the toolbar holds only this tab's menu with the
        // avatar action view.
        menu.clear();
        inflater.inflate(R.menu.hi_menu_toolbar, menu);
        MenuItem avatarMenuItem = menu.findItem(R.id.top_avatar_menu);
        if (avatarMenuItem != null) {
            avatarMenuItem.setActionView(R.layout.hi_top_avatar_layout);
            avatarMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            if (avatarMenuItem.getActionView() != null) {
                initTopAvatarLayout(avatarMenuItem.getActionView());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        HwLog.e(TAG, "This selection is not in the menu list");
        return super.onOptionsItemSelected(item);
    }

    private void initTopAvatarLayout(View actionView) {
        // Routes the avatar click: not logged in opens the login flow, and registered opens the
        // settings after the child account check. Any other state also opens the login flow. The
        // settings path is skipped while an install activity or restore is pending.
        actionView.setOnClickListener(topAvatar -> {
            MainUsageReport.report(6032);
            if (!LoginStatus.Companion.getInstance().isHwAccountLogin()) { // not login
                launchHiCallLoginActivity();
            } else if (LoginStatus.Companion.getInstance().isHiCallRegistered()) {
                if (!HiCallOverSeaHelper.isStartMeetimeInstallActivity(mContext)
                    && !HiCallUtils.Companion.isMeeTimeRestore(mContext)) {
                    // When the old privacy scheme shows its screen, settings open later from
                    // onActivityResult with code 40002; if no screen is needed, settings open
                    // immediately.
                    ChildAccountHelper.getInstance().queryMeeTimeChildAccount(mContext, new ChildPendingCallBack() {
                        @Override
                        public void jumpToTargetPager() {
                            launchHiCallAccountSettingsActivity();
                        }

                        @Override
                        public void jumpToChildOrPip() {
                            // no op
                        }

                        @Override
                        public void userOldPiplScheme() {
                            boolean hasPipl = HiCallUtils.Companion.goToMeetimePiplAndChildActivity(getActivity(), null,
                                    40002);
                            if (!hasPipl) {
                                launchHiCallAccountSettingsActivity();
                            }
                        }
                    }, 4000);
                }
            } else {
                launchHiCallLoginActivity();
            }
        });
        mTopAvatarView = (ImageView) actionView.findViewById(R.id.top_avatar_view);
        refreshTopAccountPhoto();
    }

    // jump to HiCall Account Settings
    private void launchHiCallAccountSettingsActivity() {
        MainUsageReport.report(6021);
        Intent intent = new Intent();
        CaasManager.getInstance().getCaasInterface().startCaasSettingActivity(mContext, intent);
    }

    private void launchHiCallLoginActivity() {
        // The enable activity is not started while the install activity is launched or while a
        // restore is in progress.
        if (!HiCallOverSeaHelper.isStartMeetimeInstallActivity(mContext)
            && !HiCallUtils.Companion.isMeeTimeRestore(mContext)) {
            Intent intent = new Intent();
            CaasManager.getInstance().getCaasInterface().startCaasEnableActivity(mContext, intent);
        }
    }

    @Override
    public void updateActionbar() {
        // Only the user profile tab of PeopleActivity takes over the action bar. The subtitle
        // behaviour depends on whether the appbar reports expanded status 0.
        if (mHwExpandedAppbarController != null
            // only in user profile tab, enable subtitle
            && (mContext instanceof PeopleActivity)
            && ((PeopleActivity) mContext).getCurrentTab()
            == ActionBarAdapter.TabState.getUserProfileTabIndex()) {
            if (mHwExpandedAppbarController.getExpandedStatus() == 0) {
                mHwExpandedAppbarController.setSubTitleBehavior(0);
            } else {
                mHwExpandedAppbarController.setSubTitleBehavior(1);
            }
            // Installs this fragment's toolbar as the activity action bar each time the tab is
            // updated.
            getActivity().setActionBar(mHwExpandedAppbarController.getToolbar());
        }
    }

    @Override
    public void dismissPopupMenus() {
        if (mHwExpandedAppbarController != null
                && mHwExpandedAppbarController.getToolbar() != null) {
            mHwExpandedAppbarController.getToolbar().dismissPopupMenus();
        }
    }

    /**
     * Init appbar
     */
    private void initAppbar(@Nullable View view) {
        if (view == null) {
            return;
        }
        // The controller inflates a layout variant chosen by an argument of 2, and setContentView
        // places user_profile_fragment_container inside it.
        mHwExpandedAppbarController = new HwExpandedAppbarController(getActivity());
        View appbarContent = getLayoutInflater()
                .inflate(mHwExpandedAppbarController.getLayoutRes(2), null);
        int appbarLayoutId = getAppLayoutId();
        mAppbarLayout = appbarContent.findViewById(appbarLayoutId);
        // Calculate the appbar height
        ViewGroup landContainer = (ViewGroup) view.findViewById(R.id.appbar_container);
        // Makes room for the appbar before the appbar content is added to the container;
        // onWindowModeChanged repeats this when the window mode changes.
        ImmersionUtils.makeRoomForAppbar(this, landContainer);
        landContainer.addView(appbarContent, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mHwExpandedAppbarController.setContentView(R.layout.user_profile_fragment_container,
                appbarContent);
        String title = getString(R.string.hicall_upgrade_dialog_register_title02);
        // In right-to-left locales the title is wrapped with bidi marks so mixed-direction text
        // keeps its order.
        if (CommonUtils.isRtlLocale(appbarContent)) {
            title = BidiFormatter.getInstance().unicodeWrap(title);
        }
        mHwExpandedAppbarController.setTitle(title);
        mHwExpandedAppbarController.setSubTitle(getString(R.string.hicall_huawei_HD_network_call));
        // A resource id of 0 means no appbar background override; the same check guards the search
        // view and collapse button colours.
        int appbarBgId = CommonUtilMethods.getEmuiAppbarBgId(getContext());
        if (appbarBgId != 0) {
            int color = getContext().getColor(appbarBgId);
            mHwExpandedAppbarController.getAppbar().setBackgroundColor(color);
        }
        updateActionbar();
    }

    public void refreshGuideSummaryList() {
        // Only land pad mode uses the summary list, so in other modes this call does nothing.
        if (mIsInLandPadMode && mGuideSummaryList != null) {
            mGuideSummaryList = HiCallGuideHelper.getGuideSummaryList(this, true);
        }
    }

    private View refreshViews(View view) {
        if (view != null) {
            if (HwLog.IS_HWFLOW_ON) {
                HwLog.i(TAG, "refreshViews, registered = " + mLoginStatus.isHiCallRegistered()
                        + ", enabled = " + mLoginStatus.isHiCallEnable()
                        + ", registering background = " + mLoginStatus.isBackgroundRegistering()
                        + ", mIsAutoRegisteringTimeout = " + mIsAutoRegisteringTimeout);
            }

            // Registration picks one of two refresh paths; both choose between the guidance layout
            // and the main layout.
            if (mLoginStatus.isHiCallRegistered()) {
                refreshForHiCallRegistered();
            } else {
                refreshForHiCallNotRegistered();
            }
        }
        return view;
    }

    /**
     * A pending registering timeout is cancelled once registration succeeds. A usable service then
     * shows either the "experience now" guidance for first use or the main layout, and otherwise
     * the enable guidance.
     */
    private void refreshForHiCallRegistered() {
        // if registered, turn off registering timeout.
        if (mHandler.hasMessages(MyHandler.REGISTER_TIMEOUT_MSG)) {
            mHandler.removeMessages(MyHandler.REGISTER_TIMEOUT_MSG);
        }

        if (HiCallUtils.Companion.isMeetimeCanBeUsed(mContext)) {
            refreshAccountInfo();
            sendMessageToUpdateHeaders();
            if (isFirstTimeRegister()) {
                setGuidanceButtonToExperienceNow();
            } else {
                mGuidanceLayout.setVisibility(View.GONE);
                mMainLayout.setVisibility(View.VISIBLE);

                // clear ota call number
                MeeTimeOtaBootReceiver.clearOtaCallNumber(mContext);

                // The child account query runs until one of its callbacks reports a shown screen.
                // With the old scheme, the activity is started with request code 40001.
                if (!mIsMeetimePiplOrChildShown) {
                    ChildAccountHelper.getInstance().queryMeeTimeChildAccount(getContext(), new ChildPendingCallBack() {
                        @Override
                        public void jumpToTargetPager() {
                            // no op
                        }

                        @Override
                        public void jumpToChildOrPip() {
                            mIsMeetimePiplOrChildShown = true;
                        }

                        @Override
                        public void userOldPiplScheme() {
                            HiCallUtils.Companion.goToMeetimePiplAndChildActivity(getActivity(),
                                    null, 40001);
                            mIsMeetimePiplOrChildShown = true;
                        }
                    }, 4006);
                }
            }
        } else {
            mGuidanceLayout.setVisibility(View.VISIBLE);
            mMainLayout.setVisibility(View.GONE);
            setGuidanceButtonToEnableByUser();
        }
    }

    private boolean isFirstTimeRegister() {
        // The preference and the system setting share the key "experience_hicall_hint_shown".
        // setGuidanceButtonToExperienceNow writes both, so either one marks the hint as seen.
        boolean isExperienceHintShowed = SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(mContext)
                .getBoolean("experience_hicall_hint_shown", false);
        int superMode = Settings.System.getInt(getApplication().getContentResolver(),
                "experience_hicall_hint_shown", 0);
        boolean isMeetimeMainActivityShown = HiCallUtils.Companion.isHicallFeatureUsed(getApplication());
        boolean isHiCallEnableManually = mLoginStatus.isHiCallEnableManually();
        // First-time means the hint was seen in neither place, the feature has not been used, and
        // the service was not enabled manually.
        return !isExperienceHintShowed
                && superMode != 1
                && (!isMeetimeMainActivityShown && !isHiCallEnableManually);
    }

    private void refreshForHiCallNotRegistered() {
        mGuidanceLayout.setVisibility(View.VISIBLE);
        mMainLayout.setVisibility(View.GONE);

        /*
         * While registering in the background, show the registering hint and fall back to
         * the enable button if no result arrives within the timeout.
         */
        if (mLoginStatus.isBackgroundRegistering()
                && !mIsAutoRegisteringTimeout) {
            // The timeout is scheduled only once. Repeated refreshes while registering do not push
            // the ten-second deadline further out.
            if (!mHandler.hasMessages(MyHandler.REGISTER_TIMEOUT_MSG)) {
                mHandler.sendEmptyMessageDelayed(MyHandler.REGISTER_TIMEOUT_MSG, 1000 * 10);
            }
            setGuidanceButtonToRegistering();
        } else {
            setGuidanceButtonToEnableByUser();
        }
    }

    private void refreshTipsNetworkView() {
        if (mNetworkTipsView == null) {
            HwLog.w(TAG, "refreshTipsNetworkView mNetworkTipsView is null");
            return;
        }
        // The network tip is shown whenever connectivity is missing and hidden otherwise.
        // sendNetworkChangeMsg drives this from the network callback.
        if (!CommonUtilMethods.checkConnectivityStatus(mContext)) {
            mNetworkTipsView.mLayout.setVisibility(View.VISIBLE);
        } else {
            mNetworkTipsView.mLayout.setVisibility(View.GONE);
        }
    }

    private void refreshTipsPhotoSetter() {
        if (mLoginStatus == null
                || mPhotoSetterTipsView == null
                || mPhotoSetterTipsView.mLayout == null) {
            HwLog.w(TAG, "refreshTipsPhotoSetter mPhotoSetterTipsView is null");
            return;
        }
        // The tip is shown only when no photo is present and isShowPhotoTips agrees.
        if (isShowPhotoTips(mLoginStatus.getPhoto() != null)) {
            mPhotoSetterTipsView.mLayout.setVisibility(View.VISIBLE);
        } else {
            mPhotoSetterTipsView.mLayout.setVisibility(View.GONE);
        }
    }

    private boolean isShowPhotoTips(boolean isShowPhoto) {
        // The tip requires a device without contact photo support, with the sync photo feature
        // enabled, no current photo, and no earlier dismissal stored under
        // "tips_photo_setter_shown".
        return !MeetimeFeatureManager.isMeeTimeSupportContact()
                && EmuiFeatureManager.isSupportSyncPhotoFeature(mContext) && !isShowPhoto
                && !SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(mContext)
                .getBoolean("tips_photo_setter_shown", false);
    }

    private void refreshAccountPhoto() {
        if (mHwAccountView != null) {
            mHwAccountView.refreshAccountPhoto();
        }
        if (mPermissionView != null) {
            mPermissionView.refreshAccountPhoto();
        }
        if (mTopAvatarView != null) {
            refreshTopAccountPhoto();
        }
    }

    private void refreshTopAccountPhoto() {
        if (mTopAvatarView != null) {
            // Default avatar used when logged out, or when logged in without a photo.
            ContactPhotoManager.DefaultImageRequest request = new ContactPhotoManager.DefaultImageRequest(null, null,
                    5, true, true);
            Drawable drawable =
                    ContactPhotoManager.getDefaultAvatarDrawableForContact(mContext.getResources(), request);
            if (!LoginStatus.Companion.getInstance().isHwAccountLogin()) {
                mTopAvatarView.setImageDrawable(drawable);
            } else {
                // The previous round avatar is shown immediately. The decoded photo replaces it
                // later, so the view does not flash the default picture.
                mTopAvatarView.setImageDrawable(mLastAvatarDrawable);
                // When no photo is in memory, the string stored by saveAccountPhoto is decoded
                // back into a bitmap as a fallback.
                if (LoginStatus.Companion.getInstance().getPhoto() == null) {
                    String strPhoto = HiCallUtils.Companion.getAccountPhoto(mContext);
                    LoginStatus.Companion.getInstance().setPhoto(BitmapUtil.stringToBitmap(strPhoto));
                }
                if (LoginStatus.Companion.getInstance().getPhoto() != null) {
                    // Formatting and shape cropping run on the thread pool. The result is posted
                    // back to the view and kept in mLastAvatarDrawable for the next refresh.
                    ContactsThreadPool.getInstance().execute(() -> {
                        byte[] bytes =
                                BitmapUtil.bitmapToBytes(LoginStatus.Companion.getInstance().getPhoto());
                        Bitmap bitmapCrop = ContactPhotoManager.getFormatBitmap(bytes);
                        Bitmap finalBitmap = ContactPhotoManager.getPhotoDependOnShape(bitmapCrop, true);
                        mTopAvatarView.post(() -> {
                            // after async process, view maybe already be detached.
                            if (mTopAvatarView == null || mContext == null) {
                                return;
                            }
                            Drawable avatarDrawable =
                                    ContactPhotoManager.setImageViewRoundPhoto(mTopAvatarView,
                                            mContext.getResources(), finalBitmap);
                            mLastAvatarDrawable = avatarDrawable;
                        });
                    });
                } else {
                    // login, but photo is null, set the default photo
                    mTopAvatarView.setImageDrawable(drawable);
                }
            }
        }
    }

    private void refreshAccountInfo() {
        // Skips the refresh while the activity is finishing or the fragment is detached; it is
        // reached from MyHandler and refreshForHiCallRegistered.
        if (isActivityInvalid(getActivity())) {
            HwLog.e(TAG, false, "refresh account info activity is finishing, return.");
            return;
        }

        if (HwLog.IS_HWFLOW_ON) {
            HwLog.i(TAG, "LoginStatus:isHwAccountLogin["
                    + mLoginStatus.isHwAccountLogin() + "], isHiCallEnable["
                    + mLoginStatus.isHiCallEnable() + "], isHiCallRegistered["
                    + mLoginStatus.isHiCallRegistered() + "]");
        }

        if (mHwAccountView != null) {
            mHwAccountView.refreshAccountInfo();
        }
        if (mPermissionView != null) {
            mPermissionView.refreshAccountInfo();
        }
        // A login change can change the avatar, so the top avatar is redrawn together with the
        // account views.
        if (mTopAvatarView != null) {
            // If login info is changed, refresh avatar here
            refreshTopAccountPhoto();
        }
    }

    private void initView() {
        mHwOverScrollLayout =
                (HwOverScrollLayout) mView.findViewById(R.id.user_profile_group_overscroll_layout);
        mMeetimeCanBeUsedLayout =
            (FrameLayout) mView.findViewById(R.id.user_profile_can_be_used_layout);
        // The permission view wraps part of mView. prepareHeaderViews later swaps it with the
        // contact list as the overscroll body.
        mPermissionView = new MeetimePermissionView(this, mView);
    }

    private void initGuidanceLayouts() {
        mGuidanceLayout = (ViewGroup) mView.findViewById(R.id.user_profile_guidence_layout);
        initGuideViewPager();

        mMainLayout = (FrameLayout) mView.findViewById(R.id.user_profile_main_layout);

        mGuidanceButton = (Button) mGuidanceLayout.findViewById(R.id.btn_enable_now);
        // The guidance button width depends on land pad mode.
        HiCallGuideHelper.adjustGuidanceButtonWidth(this, mGuidanceButton, mIsInLandPadMode);
        // Uses the same preference, system setting and feature-used checks as isFirstTimeRegister,
        // except that isHiCallEnableManually is not consulted here.
        if (mLoginStatus.isHiCallRegistered() && HiCallUtils.Companion.isMeetimeCanBeUsed(mContext)) {
            if (!SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(mContext).getBoolean(
                    "experience_hicall_hint_shown", false) &&
                    (Settings.System.getInt(getApplication().getContentResolver(),
                            "experience_hicall_hint_shown", 0) != 1) &&
                    (!HiCallUtils.Companion.isHicallFeatureUsed(getApplication()))) {
                setGuidanceButtonToExperienceNow();
            } else {
                mGuidanceLayout.setVisibility(View.GONE);
                mMainLayout.setVisibility(View.VISIBLE);
                if (!mIsMeetimePiplOrChildShown) {
                    ChildAccountHelper.getInstance().queryMeeTimeChildAccount(getContext(), new ChildPendingCallBack() {
                        @Override
                        public void jumpToTargetPager() {
                            // no op
                        }

                        @Override
                        public void jumpToChildOrPip() {
                            mIsMeetimePiplOrChildShown = true;
                        }

                        @Override
                        public void userOldPiplScheme() {
                            HiCallUtils.Companion.goToMeetimePiplAndChildActivity(getActivity(),
                                    null, 40001);
                            mIsMeetimePiplOrChildShown = true;
                        }
                    }, 4006);
                }
            }
        } else {
            mGuidanceLayout.setVisibility(View.VISIBLE);
            mMainLayout.setVisibility(View.GONE);
            // The disabled registering label is shown only while not registered, still registering
            // in the background, and not yet timed out; every other case offers the enable button.
            if (mLoginStatus.isHiCallRegistered()
                    || !mLoginStatus.isBackgroundRegistering()
                    || mIsAutoRegisteringTimeout) {
                setGuidanceButtonToEnableByUser();
            } else {
                setGuidanceButtonToRegistering();
                // Unlike refreshForHiCallNotRegistered, this schedules the ten-second timeout
                // without first checking for a pending one.
                mHandler.sendEmptyMessageDelayed(MyHandler.REGISTER_TIMEOUT_MSG, 1000 * 10);
            }
        }
    }

    private void initGuideSummaryListener() {
        if (mIsInLandPadMode) {
            // The listener updates the title, summary and optional note for the selected page, and
            // ignores positions outside the summary list.
            mGuideSummaryChangedListener = position -> {
                if (mIsInLandPadMode && mGuideTitleView != null && mGuideSummaryView != null
                        && mGuideNoteView != null && mGuideSummaryList != null
                        && mGuideSummaryList.size() > 0 && position > -1
                        && position < mGuideSummaryList.size()) {
                    mGuideTitleView.setText(mGuideSummaryList.get(position).getGuideTitle());
                    mGuideSummaryView.setText(mGuideSummaryList.get(position).getGuideSummary());
                    String summaryNote = mGuideSummaryList.get(position).getGuideNote();
                    if (!TextUtils.isEmpty(summaryNote)) {
                        mGuideNoteView.setText(summaryNote);
                        mGuideNoteView.setVisibility(View.VISIBLE);
                    } else {
                        mGuideNoteView.setVisibility(View.GONE);
                    }
                }
            };
        }
    }

    private void initGuideViewPager() {
        // Page views are built on the thread pool. Wiring them into the pager happens in a
        // runnable posted to the guidance layout, which is dropped if the fragment is no longer
        // valid by then.
        ContactsThreadPool.getInstance().execute(() -> {
            final List<View> viewList = HiCallGuideHelper.getGuideViewPageList(this, mIsInLandPadMode);
            mGuidanceLayout.post(() -> {
                if (mGuidanceLayout == null || !isFragmentValid()) {
                    return;
                }

                // The summary views and list exist only in land pad mode, and the listener created
                // here is handed to the page change listener below.
                if (mIsInLandPadMode) {
                    mGuideTitleView = (TextView) mGuidanceLayout.findViewById(R.id.guide_title);
                    mGuideSummaryView = (TextView) mGuidanceLayout.findViewById(R.id.guide_summary);
                    mGuideNoteView = (TextView) mGuidanceLayout.findViewById(R.id.guide_note);
                    mGuideSummaryList = HiCallGuideHelper.getGuideSummaryList(this, mIsInLandPadMode);
                    initGuideSummaryListener();
                }

                mPagerAdapter = new HiCallGuideHelper.HiCallPagerAdapter();
                mPagerAdapter.setPageViewList(viewList);
                // The second argument is false on first setup; onWindowModeChanged passes true
                // when the mode changes later.
                mPagerAdapter.setPagerDisplayMode(AppSplitScreenUtils.isFreedomWindowMode(this), false);
                ViewPager pager = (ViewPager) mGuidanceLayout.findViewById(R.id.hicall_introduce_pager);
                // Top padding is the status bar height minus the default illustration height. For
                // example, 96 px minus 60 px gives 36 px.
                final float illustrationDefaultHeight =
                        CommonNotchMethods.getStatusBarHeight(getContext())
                                - getResources().getDimension(R.dimen.hicall_guidance_illustration_default_height);
                pager.setPadding(0, (int) illustrationDefaultHeight, 0, 0);
                pager.setAdapter(mPagerAdapter);

                // initialize the pager indicator.
                mPageIndicator = (HwDotsPageIndicator) mGuidanceLayout.findViewById(R.id.indicator);
                mPageIndicator.setViewPager(pager);
                // Created once and reused. Each later setup only restores its position, so the
                // saved position survives repeated builds.
                if (mHiCallPageChangeListener == null) {
                    mHiCallPageChangeListener = new HiCallGuideHelper.HiCallPageChangeListener(mPageIndicator, mHandler,
                            mGuideSummaryChangedListener);
                }
                // Applies the restored position, or INVALID_POSITION when nothing was saved.
                mHiCallPageChangeListener.setCurrentPosition(mGuideViewPagerPosition);
                mPageIndicator.setOnPageChangeListener(mHiCallPageChangeListener);
                if (mIsInLandPadMode) {
                    mHiCallPageChangeListener.refreshGuideSummary();
                }
            });
        });
    }

    /**
     * When user open HiCall fragment, must get the user information.
     */
    public void queryUserProfile() {
        HwLog.i(TAG, "queryUserProfile");
        // The service replies through mMessenger, and MyHandler dispatches the reply by its what
        // code. Query type 2 asks for the user profile.
        Intent intent = new Intent();
        intent.putExtra("extra_client_messenger", mMessenger);
        intent.putExtra("extra_query_type", 2);
        CaasManager.getInstance().getCaasInterface().startCallManagerService(intent);
    }

    /**
     * query guide's media effect
     */
    public void queryGuideMediaEffect() {
        // The result comes back as QUERY_GUIDE_MEDIA_EFFECT_RESULT and is applied to mPagerAdapter
        // by HiCallGuideHelper.
        HiCallGuideHelper.queryGuideMediaEffect(mMessenger, getContext());
    }

    private void handleQueryUserProfileResult() {
        // Logs only; the profile reply carries nothing this fragment reads.
        HwLog.i(TAG, false, "handleQueryUserProfileResult");
    }

    /**
     * Hashes the given string with SHA-256.
     *
     * @return the hex digest, or an empty string
     */
    public String encrypt(String strSrc) {
        // Returns the lowercase hex SHA-256 digest of the UTF-8 bytes. A 32-byte digest becomes 64
        // characters, while empty input or a digest or encoding failure returns an empty string.
        // queryProfileDevice uses it on device identifiers.
        MessageDigest md = null;
        String strDes = "";
        if (!TextUtils.isEmpty(strSrc)) {
            String encName = "SHA-256";
            try {
                md = MessageDigest.getInstance(encName);
                byte[] bt = strSrc.getBytes("UTF-8");
                md.update(bt);
                strDes = getString(md.digest()); // to HexString
            } catch (NoSuchAlgorithmException | UnsupportedEncodingException exception) {
                return strDes;
            }
        }
        return strDes;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The call log updater runs only between onStart and onStop.
        if (mRecentCallsLoader != null) {
            mRecentCallsLoader.startCallLogUpdater();
        }
    }

    @Override
    public void onStop() {
        mIsCutInFromOtherTab = false;
        super.onStop();
        if (mRecentCallsLoader != null) {
            mRecentCallsLoader.stopCallLogUpdater();
        }
        // Set when the guidance button started the main activity, so the jump toast appears once
        // as this fragment stops.
        if (mIsJumpToMeetime) {
            Toast.makeText(mContext, R.string.jump_to_meetime, Toast.LENGTH_LONG).show();
            mIsJumpToMeetime = false;
        }
    }

    private void startRecentCallsLoader() {
        if (mRecentCallsLoader != null) {
            mRecentCallsLoader.load();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys written here are read back by isSavedInstanceStateHasPhoto, onCreateView and
        // onCreate.
        if (mLoginStatus != null) {
            outState.putBoolean("is_has_photo", mLoginStatus.getPhoto() != null);
        }
        if (mHiCallPageChangeListener != null) {
            outState.putInt("guide_view_pager_position", mHiCallPageChangeListener.getCurrentPosition());
        }
        outState.putString("key_last_search", mSearchView.getQuery().toString());
    }

    private void queryAccountInfo() {
        HwLog.i(TAG, false, "queryAccountInfo");
        Intent intent = new Intent();
        intent.putExtra("extra_client_messenger", mMessenger);
        // Query type 5 asks for account information; the reply is handled as
        // QUERY_ACCOUNT_INFO_RESULT in handleQueryAccountInfoResult.
        intent.putExtra("extra_query_type", 5);
        CaasManager.getInstance().getCaasInterface().startCallManagerService(intent);
    }

    private void handleQueryAccountInfoResult(Message msg) {
        HwLog.i(TAG, false, "handleQueryAccountInfoResult");
        Bundle bundle = msg.getData();
        if (bundle == null) {
            HwLog.i(TAG, false, "handleQueryUserProfileResult data is null!");
            return;
        }
        try {
            // When the reply supports messaging, the "mt_" name and photo keys are read instead of
            // the plain account keys.
            boolean isShowMtAccount = SafetyBundleHelper.getSafeBoolean(
                bundle, "is_support_message", false);
            HwLog.i(TAG, false, "isShowMtAccount is %{public}b", isShowMtAccount);
            String accountName =
                    SafetyBundleHelper.getSafeString(bundle, isShowMtAccount ?
                            "mt_account_name" :
                            "account_name");
            // An empty name is stored as an empty string in both the preferences and the status,
            // so no stale nickname remains.
            if (!TextUtils.isEmpty(accountName)) {
                mLoginStatus.setNickName(accountName);
                HiCallUtils.Companion.saveAccountName(mContext, accountName);
            } else {
                HiCallUtils.Companion.saveAccountName(mContext, "");
                mLoginStatus.setNickName("");
            }
            String accountPhoto =
                    SafetyBundleHelper.getSafeString(bundle, isShowMtAccount ?
                            "mt_account_photo" :
                            "account_photo");
            // A non-empty photo reference is loaded on the thread pool. An empty one clears the
            // stored and in-memory photo, and refreshes the photo tip when logged in.
            if (!TextUtils.isEmpty(accountPhoto)) {
                loadPhotoInBackground(accountPhoto, isShowMtAccount);
            } else {
                HiCallUtils.Companion.saveAccountPhoto(mContext, "");
                mLoginStatus.setPhoto(null);
                if (mLoginStatus.isHwAccountLogin()) {
                    mHandler.sendEmptyMessage(MyHandler.REFRESH_PHOTO_TIPS);    // refresh tips_photo_setter
                }
            }
            // Sent before any background photo load finishes. The name refreshes now, and the
            // photo follows separately through REFRESH_ACCOUNT_PHOTO.
            mHandler.sendEmptyMessage(MyHandler.REFRESH_ACCOUNT_INFO_COMPLETED);
        } catch (ArrayIndexOutOfBoundsException e) {
            HwLog.w(TAG, false, "getParcelableArrayList error");
        }
    }

    private void setGuidanceButtonToEnableByUser() {
        // The label comes from HiCallUtils, and the button is re-enabled because the registering
        // state disables it.
        mGuidanceButton.setText(HiCallUtils.Companion.getGuidanceButtonResId(mContext));
        mGuidanceButton.setEnabled(true);
        mGuidanceButton.setOnClickListener(view -> {
            // Without connectivity a check dialog is shown instead of launching. When launching,
            // mIsJumpToMeetime makes onStop show the jump toast.
            if (!CommonUtilMethods.checkConnectivityStatus(mContext)) {
                String dialogType = "NetWorkDisableNormal";
                HiCallCheckDialog dialog = HiCallCheckDialog.newInstance(dialogType);
                CommonUtilMethods.showFragment(
                        ContactsUserProfileFragment.this.getFragmentManager(), dialog, "HiCallCheckDialog");
            } else {
                if (!HiCallOverSeaHelper.isStartMeetimeInstallActivity(mContext)
                    && !HiCallUtils.Companion.isMeeTimeRestore(mContext)) {
                    HiCallUtils.Companion.startMeetimeMainActivity(mContext);
                    mIsJumpToMeetime = true;
                }
            }
        });
    }

    private void setGuidanceButtonToExperienceNow() {
        mGuidanceButton.setText(R.string.hicall_user_profile_guidence_experience_now);
        mGuidanceButton.setEnabled(true);
        mGuidanceButton.setOnClickListener(button -> {
            // Marks the hint in both the preferences and the system setting, then reruns
            // refreshViews. isFirstTimeRegister is now false, so the main layout replaces the
            // guidance.
            SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(mContext).edit()
                    .putBoolean("experience_hicall_hint_shown", true).apply();
            Settings.System.putInt(getApplication().getContentResolver(),
                    "experience_hicall_hint_shown", 1);
            mHandler.sendEmptyMessage(MyHandler.HICALL_STATUS_CHANGE);
        });
    }

    private void setGuidanceButtonToRegistering() {
        // The label is chosen by the SDK level reported by BuildF; the button stays disabled until
        // the timeout or a status refresh replaces it.
        if (BuildF.Version.INSTANCE.getEMUI_SDK_INT() >= 25) {
            mGuidanceButton.setText(R.string.hicall_user_profile_guidence_activating);
        } else {
            mGuidanceButton.setText(R.string.hicall_user_profile_guidence_registering);
        }
        mGuidanceButton.setEnabled(false);
    }

    private String getString(byte[] by) {
        // Converts each byte to two lowercase hex digits. Masking with 255 turns a negative byte
        // into its unsigned value: -1 becomes "ff", and 10 becomes "a", which is padded to "0a".
        StringBuffer sb = new StringBuffer(2);
        int bytMax = 255;
        String tmp;
        for (int i = 0; i < by.length; i++) {
            // two hex digits per byte
            tmp = Integer.toHexString(by[i] & bytMax);
            if (tmp.length() < 2) {
                sb.append(0);
            }
            sb.append(tmp);
        }
        return sb.toString();
    }

    private void loadPhotoInBackground(String photo, boolean isShowMtAccount) {
        ContactsThreadPool.getInstance().execute(() -> {
            Bitmap bitmap;
            // The messaging account photo is opened as a content uri; the plain account photo is
            // fetched from its address with BitmapUtil.getHttpBitmap.
            if (isShowMtAccount) {
                // the MeeTime account photo is given as a content uri
                bitmap = getBitmapFromFileDescriptor(photo);
            } else {
                bitmap = BitmapUtil.getHttpBitmap(photo);
            }

            // A decoded bitmap is stored both as a string and in memory; a failed decode clears
            // the in-memory photo.
            if (bitmap != null) {
                final String bitMap2String = BitmapUtil.bitmapToString(bitmap);
                HiCallUtils.Companion.saveAccountPhoto(mContext, bitMap2String);
                mLoginStatus.setPhoto(bitmap);
            } else {
                mLoginStatus.setPhoto(null);
            }

            // View updates go through mHandler because this runs on a pool thread.
            mHandler.sendEmptyMessage(MyHandler.REFRESH_ACCOUNT_PHOTO);
            if (mLoginStatus.isHwAccountLogin()) {
                mHandler.sendEmptyMessage(MyHandler.REFRESH_PHOTO_TIPS);    // refresh tips_photo_setter
            }
        });
    }

    private Bitmap getBitmapFromFileDescriptor(String photo) {
        Bitmap bitmap = null;
        // Returns null when the fragment is invalid, the resolver gives no descriptor, access is
        // denied, I/O fails, or decoding fails. try-with-resources closes the descriptor in every
        // case.
        if (!isFragmentValid()) {
            return bitmap;
        }
        try (ParcelFileDescriptor parcelFileDescriptor =
                     getActivity().getContentResolver().openFileDescriptor(Uri.parse(photo), "r")) {
            if (parcelFileDescriptor == null) {
                HwLog.w(TAG, false, "parcelFileDescriptor is null.");
                return null;
            }

            if (parcelFileDescriptor.getFileDescriptor() != null) {
                bitmap =
                        BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
            }
        } catch (SecurityException e) {
            HwLog.w(TAG, false, "An  SecurityException occurred when getBitmapFromFileDescriptor.");
        } catch (IOException e) {
            HwLog.w(TAG, false, "An IOException occurred when getBitmapFromFileDescriptor.");
        }
        return bitmap;
    }

    private void initListView(LayoutInflater inflater) {
        mHiContactList = (ListView) mView.findViewById(R.id.contact_list);
        // The scrollbar view is bound to the list and given its hot zone and side padding before
        // the touch listeners are attached.
        final HwScrollbarView scrollbarView = (HwScrollbarView) mView.findViewById(R.id.scrollbar);
        HwScrollbarHelper.bindListView(mHiContactList, scrollbarView);
        BaseWindow.Companion.setScrollbarHotZoneMinWidth(scrollbarView);
        BaseWindow.Companion.setSideRegionSafePadding(scrollbarView);
        // The search view must exist first because HiddenAnimationListener below takes mSearchView
        // and mSearchViewHolder.
        setSearchView(inflater);
        mHiddenAnimationListener =
            new HiddenAnimationListener(mContext, mHwExpandedAppbarController, mHiContactList,
                        mSearchView, mSearchViewHolder, scrollbarView);
        mHiContactList.setOnTouchListener((view, event) -> {
            // Called first on every event so the previous-y tracking in isTouchMoveUp stays
            // current even when the edge check below fails.
            boolean isMoveUp = isTouchMoveUp(view, event);
            // Both edges reached means the list content does not scroll. An upward drag with the
            // appbar collapsed then stops the overscroll layout from intercepting and lets the
            // list overscroll. A downward drag with the appbar expanded lets the layout intercept
            // again.
            if (isBothEdgeReached()) {
                if (isMoveUp && isAppbarCollapsed()) {
                    mHwOverScrollLayout.setDisallowInterceptTouchEvent(true);
                    mHiContactList.setOverScrollMode(ListView.OVER_SCROLL_ALWAYS);
                }
                if (!isMoveUp && isAppbarExpanded()) {
                    mHwOverScrollLayout.setDisallowInterceptTouchEvent(false);
                }
            }
            return mHiddenAnimationListener.onTouch(view, event);
        });
        mHiContactList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Once scrolling settles with the appbar fully expanded or fully collapsed,
                // interception is handed back to the overscroll layout.
                if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && (isAppbarExpanded() || isAppbarCollapsed()))) {
                    mHwOverScrollLayout.setDisallowInterceptTouchEvent(false);
                }
                mHiddenAnimationListener.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
                mHiddenAnimationListener.onScroll(view, firstVisibleItem,
                    visibleItemCount, totalItemCount);
            }
        });

        // Created before addListHeaders because prepareHeaderViews asks this presenter for its
        // header view.
        mCallReminderPresenter = new CallReminderPresenter(this, inflater, mHiContactList);
        addListHeaders(inflater);

        // Guide tips are created only when isShowGuideTips allows them, and after the headers are
        // in place.
        if (GuideTipsPresenterKt.isShowGuideTips(mContext)) {
            mGuideTipsPresenter = new GuideTipsPresenter(mContext, mHiContactList, mHiddenAnimationListener);
        }
    }

    private boolean isAppbarExpanded() {
        return mHwExpandedAppbarController != null
                && mHwExpandedAppbarController.getExpandedStatus() == 0;
    }

    private boolean isAppbarCollapsed() {
        return mHwExpandedAppbarController != null
                && mHwExpandedAppbarController.getExpandedStatus() == 2;
    }

    private boolean isBothEdgeReached() {
        return mOverScrollCheckListener != null && mOverScrollCheckListener.isTopEdgeReached()
                && mOverScrollCheckListener.isBottomEdgeReached();
    }

    private boolean isTouchMoveUp(View view, MotionEvent event) {
        // During ACTION_MOVE, a y at or above the previous y counts as moving up. Going from 300
        // to 280 is up, and an equal y also counts as up. mFirstY is then advanced to the current
        // y.
        boolean isMoveUp = false;
        mCurrentY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mFirstY = event.getY();
                break;
            // After up or cancel, mFirstY becomes -1 in every branch, so a later move without a
            // fresh down event compares against -1 and reports not up.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                View child = mHiContactList.getChildAt(0);
                if (child == null) {
                    mFirstY = -1;
                    break;
                }
                if (mHiContactList.getFirstVisiblePosition() != 0 || child.getTop() <= 0) {
                    mFirstY = -1;
                } else {
                    mFirstY = -1;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mFirstY >= mCurrentY) {
                    isMoveUp = true;
                } else {
                    isMoveUp = false;
                }
                mFirstY = mCurrentY;
                break;
            default:
                break;
        }
        return isMoveUp;
    }

    private void setSearchView(LayoutInflater inflater) {
        mSearchLayoutContainer = mView.findViewById(R.id.contact_list_serchlayout);
        mSearchViewHolder = (LinearLayout) mView.findViewById(R.id.sv_holder);

        if (mHwExpandedAppbarController != null) {
            // Dragging the appbar upward with a changed offset clears the action bar subtitle and
            // switches the subtitle behaviour; equal consecutive offsets are ignored through
            // mOldDy.
            mHwExpandedAppbarController.setOnDragListener((x, y) -> {
                // Dragging the appbar up clears the subtitle
                if (y < 0 && mOldDy != y) {
                    if (getActivity() != null && getActivity().getActionBar() != null) {
                        getActivity().getActionBar().setSubtitle(null);
                    }
                    if (mHwExpandedAppbarController != null) {
                        mHwExpandedAppbarController.setSubTitleBehavior(1);
                    }
                }
                mOldDy = y;
            });
        }
        mSearchView = (ContactSearchView) mSearchLayoutContainer.findViewById(R.id.search_view);
        int appbarBgId = CommonUtilMethods.getEmuiAppbarBgId(getContext());
        if (appbarBgId != 0) {
            mSearchView.setBackgroundColor(getContext().getColor(appbarBgId));
        }
        // The hint depends on cut mode: plain search text in cut mode, and the online search hint
        // otherwise.
        BaseWindow.Companion.setSearchViewPadding(mSearchView);
        if (MeetimeFeatureManager.isMeetimeCutMode()) {
            mSearchView.setQueryHint(mContext.getString(R.string.hicall_search));
        } else {
            mSearchView.setQueryHint(mContext.getString(R.string.hicall_online_search_hint));
        }

        // Query changes drive the search loader and search mode through QueryTextListener;
        // submitting does nothing extra.
        QueryTextListener queryTextListener = new QueryTextListener();
        mSearchView.setOnQueryTextListener(queryTextListener);
        mSearchResultList = (ListView) mView.findViewById(R.id.search_result_list);
        HwScrollbarView searchscrollbar = (HwScrollbarView) mView.findViewById(R.id.searchscrollbar);
        // The result list gets its own HiddenAnimationListener, separate from the one on the
        // contact list, so both lists hide the appbar the same way.
        mSearchResultList.setOnTouchListener(new HiddenAnimationListener(mContext, mHwExpandedAppbarController,
                mSearchResultList, mSearchView, mSearchViewHolder, searchscrollbar));

        HwScrollbarHelper.bindListView(mSearchResultList, searchscrollbar);
        BaseWindow.Companion.setScrollbarHotZoneMinWidth(searchscrollbar);
        BaseWindow.Companion.setSideRegionSafePadding(searchscrollbar);
        mMaskLayout = mView.findViewById(R.id.mask_layer);
        mCollapseBtn = (ImageView) mSearchLayoutContainer.findViewById(R.id.tmp_collapsebtn);
        if (appbarBgId != 0) {
            mCollapseBtn.setBackgroundColor(getContext().getColor(appbarBgId));
        }
        // The animation helper is tied to this tab's index and to the views it moves. This
        // fragment receives focus changes through searchViewPlayAnimator.
        if (mAnimationUtils != null) {
            mAnimationUtils.init(mHwExpandedAppbarController, mAppbarLayout,
                ActionBarAdapter.TabState.getUserProfileTabIndex());
            mAnimationUtils.initAnimationParams(mSearchView, mMaskLayout, mSearchViewHolder,
                    mCollapseBtn, mHiContactList);
            mAnimationUtils.setSearchViewPlayAnimatorCallBack(this);
        }
        initFooterView(inflater);
    }

    /**
     * Init the footview which is used to search from hicontacts.
     */
    private void initFooterView(LayoutInflater inflater) {
        // The footer exists only in cut mode, so mSearchFooterView stays null otherwise;
        // afterHiCallContactLoaded touches it only under the same cut mode check.
        if (MeetimeFeatureManager.isMeetimeCutMode()) {
            mSearchFooterView =
                inflater.inflate(R.layout.hicall_search_button, mSearchResultList, false);
            TextView searchHiCallContactsBtn =
                (TextView) mSearchFooterView.findViewById(R.id.search_hicall_contacts_button);
            searchHiCallContactsBtn.setOnClickListener(view -> {
                HiCallUtils.Companion.startMeetimeSearchActivity(mContext,
                            mHiContactsSearchLoader.getSearchString());
            });
            // Added as a non-selectable footer and hidden until a search returns results.
            mSearchResultList.addFooterView(mSearchFooterView, null, false);
            mSearchFooterView.setVisibility(View.GONE);
        }
    }

    private void setSearchMode(boolean isSearchMode) {
        // Does nothing when the mode is unchanged. Entering search adds the blank result header
        // once, swaps the lists, and on exit also hides the empty and online search views.
        if (isSearchMode != mIsSearchMode) {
            if (isSearchMode) {
                setSearchListViewHeader();
            }
            mIsSearchMode = isSearchMode;

            if (isSearchMode) {
                setSearchResultListVisible(View.VISIBLE);
                setHiContactListVisible(View.GONE);
            } else {
                if (mSearchEmptyView != null) {
                    mSearchEmptyView.setVisibility(View.GONE);
                }

                if (EmuiFeatureManager.isSupportOnlineSearchFeature(mContext) && mOnlineSearch != null) {
                    mOnlineSearch.setOnlineSearchResultListViewVisible(View.GONE);
                    mOnlineSearch.setOnlineSearchProgressViewVisible(View.GONE);
                }

                setSearchResultListVisible(View.GONE);
                setHiContactListVisible(View.VISIBLE);
            }
        }
    }

    private void setHiContactListVisible(int visibleState) {
        if (mHiContactList != null) {
            mHiContactList.setVisibility(visibleState);
        }
    }

    private void setSearchResultListVisible(int visibleState) {
        if (mSearchResultList != null) {
            mSearchResultList.setVisibility(visibleState);
        }
    }

    /**
     * This tag means the search animation is complete.
     * @return the boolean value for animation complete
     */
    public boolean isAnimateCompleted() {
        // Reports not completed when the animation helper is missing or was cleared by
        // cancelAnimations.
        return mAnimationUtils == null ? false : mAnimationUtils.isAnimateCompleted();
    }

    /**
     * Exit the search mode.
     */
    public void setSearchDisable() {
        // Leaves search mode and clears the query. The back animation runs only if the move
        // animation had completed, and the completed flag is then reset.
        if (EmuiFeatureManager.isSupportHiCall()) {
            setSearchMode(false);
            if (mSearchView != null) {
                mSearchView.setQuery("", false);
            }
            if (isAnimateCompleted()) {
                if (mAnimationUtils != null) {
                    mAnimationUtils.backAnimation();
                    mAnimationUtils.setIsAnimateCompleted(false);
                }
            }
        }
    }

    private void setSearchListViewHeader() {
        // Adds one blank, non-selectable header the first time search mode is entered; the count
        // check keeps later entries from adding another.
        if (mSearchResultList != null && mSearchResultList.getHeaderViewsCount() <= 0) {
            final View searchListViewHeader = new View(getContext());
            mSearchResultList.addHeaderView(searchListViewHeader,
                null, false);
        }
    }

    private void addListHeaders(LayoutInflater inflater) {
        // The first build passes true, which skips the headers whose data has not loaded yet.
        prepareHeaderViews(inflater, true);
        addHeadersViews();
    }

    private void prepareHeaderViews(LayoutInflater inflater, boolean isFirstInit) {
        // Without provider permission, the permission view becomes the overscroll body and guide
        // tips stop; with permission, the contact list is the body.
        if (!MeetimePermissionView.getProviderPermissionStatus(mContext)) {
            mMeetimeCanBeUsedLayout.setVisibility(View.GONE);
            mPermissionView.setVisibility(View.VISIBLE);
            mHwOverScrollLayout.setBodyChild(mPermissionView.getPermissionView());

            if (mGuideTipsPresenter != null) {
                mGuideTipsPresenter.stop();
            }
        } else {
            mMeetimeCanBeUsedLayout.setVisibility(View.VISIBLE);
            mPermissionView.setVisibility(View.GONE);
            mHwOverScrollLayout.setBodyChild(mHiContactList);
        }

        // Header order here is the on-screen order: network tip, photo tip, call reminder, space,
        // account, newly joined contacts, devices, contacts guidance, list title.
        prepareNetWorkTips(inflater);

        preparePhotoSettterTips(inflater);
        if (mCallReminderPresenter != null && mCallReminderPresenter.isShowCallReminderView()) {
            mCallReminderPresenter.addHeaderView(mHeaderViews);
        }

        if (isShowMeeTimeSpaceHeader()) {
            prepareSpaceHeaderView(inflater);
        }

        if (isShowHwAccountHeader()) {
            prepareHwAccountHeaderView(inflater);
        }

        // These three headers depend on finder and device data, so they appear only on rebuilds
        // after that data arrives and calls sendMessageToUpdateHeaders.
        if (!isFirstInit && isShowNewJoinedContactHeader()) {
            prepareNewJoinedContactsHeaderView(inflater);
        }

        if (!isFirstInit && isShowProfileDeviceHeader()) {
            prepareProfileDeviceHeaderView(inflater);
        }

        if (!isFirstInit && isShowHicontactGuidanceHeader()) {
            prepareContactsGuidanceHeaderView(inflater);
        }

        if (isShowHiContactsTitle()) {
            prepareHiContactsTitleHeaderView(inflater);
        }

        // The empty view margin depends on which headers are shown, so it is recomputed on every
        // build.
        updateEmptyViewPosition();
    }

    private void setHasMeeTimeSpaceAbility(boolean hasAbility) {
        mHasMeeTimeSpaceAbility = hasAbility;
    }

    /**
     * The space support query runs on the thread pool and reports through UpdateSpaceHandler,
     * which rebuilds the headers. When the conditions fail and a space header already exists, its
     * ability is cleared and the headers are rebuilt at once.
     */
    private void registerMeeTimeSpace() {
        // if is China version and MeeTime Login, get SpaceData
        if (EmuiFeatureManager.isChinaArea()
            && LoginStatus.Companion.getInstance().isHwAccountLogin()
            && LoginStatus.Companion.getInstance().isMeetimeLogin()
            && mUpdateSpaceHandler != null) {
            ContactsThreadPool.getInstance().execute(() -> {
                boolean isMeeTimeSupportSpace = StoryUserDynamicsDbManager.getInstance()
                    .queryMeeTimeSupportSpace();
                HwLog.i(TAG, false, "queryMeeTimeSpaceExtras supportSpace:" + isMeeTimeSupportSpace);
                Message msg = Message.obtain();
                msg.what = UpdateSpaceHandler.UPDATE_HAS_SPACE_EXTRAS;
                Bundle bundle = new Bundle();
                bundle.putBoolean("supportSpace",isMeeTimeSupportSpace);
                msg.setData(bundle);
                mUpdateSpaceHandler.sendMessage(msg);
            });
        } else if (mMeeTimeSpaceHeaderView != null && mMeeTimeSpaceHeaderView.getRootView() != null) {
            setHasMeeTimeSpaceAbility(false);
            updateHeaderViews();
        }
    }

    private boolean isShowHwAccountHeader() {
        // Always false, so prepareHeaderViews never adds the account header.
        return false;
    }

    private boolean isShowNewJoinedContactHeader() {
        // Shown when logged in, the service is usable, and the device finder counts newly joined
        // contacts at its second level.
        return LoginStatus.Companion.getInstance().isHwAccountLogin()
                && HiCallUtils.Companion.isMeetimeCanBeUsed(mContext)
                && mHiCallDeviceFinder != null && mHiCallDeviceFinder.getMContactsCountSecondLevel() > 0;
    }

    private boolean isShowHicontactGuidanceHeader() {
        return LoginStatus.Companion.getInstance().isHwAccountLogin()
                && HiCallUtils.Companion.isMeetimeCanBeUsed(mContext)
                && MeetimeFeatureManager.isMeetimeCutMode() &&
                HiCallUtils.Companion.isMeeTimeAppInstalled()
                && mHicontactsCountFinder != null
                && mHicontactsCountFinder.getMContactsCount() > 0;
    }

    private boolean isShowProfileDeviceHeader() {
        // Reads the count kept by notifyUpdateDeviceData.
        return mDeviceCount > 0;
    }

    private boolean isShowHiContactsTitle() {
        // Always true, so the list title header is prepared on every build unless its view could
        // not be created.
        return true;
    }

    private boolean isShowMeeTimeSpaceHeader() {
        return EmuiFeatureManager.isChinaArea()
                && LoginStatus.Companion.getInstance().isHwAccountLogin()
                && HiCallUtils.Companion.isMeetimeCanBeUsed(mContext);
    }

    private void prepareHwAccountHeaderView(LayoutInflater inflater) {
        // The header views are created once and reused across rebuilds; only the list of added
        // headers is recreated.
        if (mHwAccountView == null) {
            mHwAccountView = new HwAccountView(mContext, inflater, mHiContactList);
        }
        mHeaderViews.add(mHwAccountView.getRootView());
    }

    private void prepareNetWorkTips(LayoutInflater inflater) {
        if (mNetworkTipsView == null) {
            mNetworkTipsView = new NetworkTipsView(inflater);
        }
        mHeaderViews.add(mNetworkTipsView.rootView);
    }

    private void preparePhotoSettterTips(LayoutInflater inflater) {
        if (mPhotoSetterTipsView == null) {
            mPhotoSetterTipsView = new PhotoSetterTipsView(inflater);
        }
        mHeaderViews.add(mPhotoSetterTipsView.rootView);
    }

    private void prepareNewJoinedContactsHeaderView(LayoutInflater inflater) {
        if (mHiCallDeviceFinder != null) {
            if (mNewJoinedContactsHeaderView == null) {
                mNewJoinedContactsHeaderView = new NewJoinContactsView(inflater);
            }

            List<DeviceFinder.ContactInfo> contactInfos = mHiCallDeviceFinder.getFoundContactInfo();
            // Photos are cleared and re-added on every rebuild, so the header reflects the
            // finder's current list.
            mNewJoinedContactsHeaderView.clearPhotos();
            // At most three photos are shown. With five contacts, index 0 shows contact 2, index 1
            // shows contact 1, and index 2 shows contact 0.
            int count = Math.min(contactInfos.size(), 3);
            for (int index = 0; index < count; index++) {
                ImageView photoView = mNewJoinedContactsHeaderView.addPhotoView(index);
                DeviceFinder.ContactInfo contactInfo = contactInfos.get(count - 1 - index);
                ContactPhotoManager.DefaultImageRequest imageRequest = null;
                // Contacts without a stored photo get a letter placeholder request keyed by name
                // and contact id.
                if (contactInfo.getPhotoId() <= 0) {
                    imageRequest = new ContactPhotoManager.DefaultImageRequest(contactInfo.getName(),
                            String.valueOf(contactInfo.getContactId()), true);
                }
                ContactPhotoManager.getInstance(getContext()).loadThumbnail(photoView, contactInfo.getPhotoId(),
                        false, imageRequest, contactInfo.getContactId(), 9);
            }

            mHeaderViews.add(mNewJoinedContactsHeaderView.rootView);
            // A new divider is inflated on each rebuild, since the previous one was removed with
            // the other headers.
            View divider = inflater.inflate(R.layout.layout_divider, mHiContactList, false);
            mHeaderViews.add(divider);
        }
    }

    /**
     * prepareSpaceHeaderView
     * @param inflater layoutInflater
     */
    private void prepareSpaceHeaderView(LayoutInflater inflater) {
        if (mMeeTimeSpaceHeaderView == null) {
            mMeeTimeSpaceHeaderView = new MeeTimeSpaceHeaderView(mContext, inflater, mHiContactList);
        }
        // The ability flag is pushed to the header view before it is added, so a rebuild from
        // UpdateSpaceHandler shows the current support.
        mMeeTimeSpaceHeaderView.setIsMeeTimeSupportSpace(mHasMeeTimeSpaceAbility);
        mHeaderViews.add(mMeeTimeSpaceHeaderView.getRootView());
        View divider = inflater.inflate(R.layout.layout_divider, mHiContactList, false);
        mHeaderViews.add(divider);
    }

    private void prepareContactsGuidanceHeaderView(LayoutInflater inflater) {
        if (mHicontactsCountFinder != null) {
            // The subheader is created once, and its content height is set from a dimension when
            // the layout params are LinearLayout params.
            if (mHicontactsCountHeader == null) {
                String headerTitle = mContext.getString(R.string.hicall_contacts);
                mHicontactsCountHeader = SubHeaderView.getSubHeaderView(mContext, headerTitle, mHiContactList);
                View hiContactHeaderView = null;
                if (mHicontactsCountHeader != null) {
                    hiContactHeaderView =
                            mHicontactsCountHeader.findViewById(R.id.hicall_contact_subheader_content);
                }
                if (hiContactHeaderView != null
                        && hiContactHeaderView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams params =
                            (LinearLayout.LayoutParams) hiContactHeaderView.getLayoutParams();
                    params.height = getResources()
                            .getDimensionPixelSize(R.dimen.hicall_guidance_contact_header_height);
                    hiContactHeaderView.setLayoutParams(params);
                }
            }
            mHeaderViews.add(mHicontactsCountHeader);

            if (mContactsGuidanceView == null) {
                mContactsGuidanceView = new ContactsGuidanceView(inflater);
            }

            // Same three-photo, reversed-order layout as the newly joined header, plus a plural
            // count text.
            List<HicontactsCountFinder.ContactInfo> contactInfos = mHicontactsCountFinder.getFoundContactInfo();
            mContactsGuidanceView.clearPhotos();
            mContactsGuidanceView.setContactsCount(mHicontactsCountFinder.getMContactsCount());
            int count = Math.min(contactInfos.size(), 3);
            for (int index = 0; index < count; index++) {
                ImageView photoView = mContactsGuidanceView.addPhotoView(index);
                HicontactsCountFinder.ContactInfo contactInfo = contactInfos.get(count - 1 - index);
                ContactPhotoManager.DefaultImageRequest imageRequest = null;
                if (contactInfo.getPhotoId() <= 0) {
                    imageRequest = new ContactPhotoManager.DefaultImageRequest(contactInfo.getName(),
                            String.valueOf(contactInfo.getContactId()), true);
                }
                ContactPhotoManager.getInstance(getContext()).loadThumbnail(photoView, contactInfo.getPhotoId(),
                        false, imageRequest, contactInfo.getContactId(), 11);
            }

            mHeaderViews.add(mContactsGuidanceView.mRootView);
            View divider = inflater.inflate(R.layout.layout_divider, mHiContactList, false);
            mHeaderViews.add(divider);
        }
    }

    private void prepareProfileDeviceHeaderView(LayoutInflater inflater) {
        HwLog.i(TAG, "begin prepareProfileDeviceHeaderView");
        // The device header needs a logged-in, registered, usable account and at least one device;
        // otherwise it is skipped with a log entry.
        if (!mLoginStatus.isHwAccountLogin() || !mLoginStatus.isHiCallRegistered()
                || !HiCallUtils.Companion.isMeetimeCanBeUsed(mContext)
                || mDeviceCount <= 0) {
            HwLog.w(TAG, false, "No need to prepareProfileDeviceHeaderView.the deviceCount = %{public}d",
                    mDeviceCount);
            return;
        }

        if (mDevListHeader == null) {
            String headerTitle = mContext.getString(R.string.hicall_my_dialable_device);
            mDevListHeader = SubHeaderView.getSubHeaderView(mContext, headerTitle, mHiContactList);
        }

        mHeaderViews.add(mDevListHeader);
        // The non-scrolling device list created in initProfileListView is itself added as a
        // header, so its rows scroll with the contact list.
        mHeaderViews.add(mDeviceListView);
        View divider = inflater.inflate(R.layout.layout_divider, mHiContactList, false);
        mHeaderViews.add(divider);
    }

    private void prepareHiContactsTitleHeaderView(LayoutInflater inflater) {
        // The title depends on cut mode. If SubHeaderView returns null, nothing is added and
        // creation is tried again on the next rebuild.
        if (mHiContactListTitleView == null) {
            String headerTitle;
            if (MeetimeFeatureManager.isMeetimeCutMode()) {
                headerTitle = mContext.getString(R.string.hicall_available_devices);
            } else {
                headerTitle = mContext.getString(R.string.hicall_callable_contact);
            }
            mHiContactListTitleView = SubHeaderView.getSubHeaderView(mContext, headerTitle, mHiContactList);
            if (mHiContactListTitleView == null) {
                return;
            }
        }

        mHeaderViews.add(mHiContactListTitleView);
        if (mHiContactHeader == null) {
            mHiContactHeader = mHiContactListTitleView.findViewById(R.id.hicall_contact_subheader_content);
        }
        // The empty view and its text and icon are looked up once. afterHiCallContactLoaded
        // toggles them, and updateEmptyViewPosition moves them.
        if (mNoContactView == null) {
            mNoContactView = mHiContactListTitleView.findViewById(R.id.hicall_empty_layout);
            mNoContactTextView = (TextView) mHiContactListTitleView.findViewById(R.id.hi_contacts_empty_text_view);
            mNoContactImageView = (ImageView) mHiContactListTitleView.findViewById(R.id.hi_contacts_empty_Icon_view);
            if (MeetimeFeatureManager.isMeetimeCutMode()) {
                mNoContactTextView.setText(R.string.hicall_available_device_shown_here);
                mNoContactImageView.setImageResource(R.drawable.hicall_device_icon);
            } else {
                mNoContactTextView.setText(R.string.hicall_contacts_turned_on_appear);
                mNoContactImageView.setImageResource(R.drawable.ic_contacts_search_empty);
            }
        }
    }

    private void addHeadersViews() {
        if (mHiContactList == null) {
            HwLog.w(TAG, false, "addHeadersViews, mHiContactList is null, return.");
            return;
        }

        // Headers are added non-selectable, in mHeaderViews order.
        int count = mHeaderViews.size();
        for (int i = 0; i < count; i++) {
            mHiContactList.addHeaderView(mHeaderViews.get(i), null, false);
        }
    }

    /**
     * Prepare the header views again and update them.
     */
    public void updateHeaderViews() {
        // Skipped while the activity is finishing or the fragment is detached.
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || !isAdded()) {
            HwLog.w(TAG, false, "updateHeaderViews, activity is finish or detatched, return.");
            return;
        }
        // Removes exactly the views added last time before clearing and rebuilding, so no header
        // is left twice in the list.
        int count = mHeaderViews.size();
        for (int i = 0; i < count; i++) {
            mHiContactList.removeHeaderView(mHeaderViews.get(i));
        }
        mHeaderViews.clear();
        // Passing false lets the data-dependent headers take part in the rebuild.
        prepareHeaderViews(LayoutInflater.from(getContext()), false);
        addHeadersViews();
        HwLog.i(TAG, "update header views end");
    }

    private void showNewHiCallDevices() {
        HwLog.i(TAG, "showNewHiCallDevices");
        MainUsageReport.report(6017);
        Intent intent = new Intent();
        intent.setClassName(getContext(),
                "com.android.contacts.hap.hicall.NewHiCallDeviceShowActivity");
        ActivityStartHelper.startActivity(getContext(), intent);
        // Resets the finder's second-level prompt after the device screen is launched.
        mHiCallDeviceFinder.resetSecondLevelPrompt();
    }

    private void initContactLoader() {
        mHiContactsLoader = new HiContactsLoader(this, mHiContactList, false);
        mHiContactsLoader.addOnLoadListener(mContactLoadListener);
        // The observer is registered before the first load, so contact changes during or after it
        // trigger a reload of the browse list.
        initContentObserver(getContext());
        mHiContactsLoader.load();
    }

    private void initSearchLoader() {
        mSearchEmptyView = mView.findViewById(R.id.search_empty_layout);
        // The search loader is not loaded here; it loads only when QueryTextListener or onResume
        // supplies a query.
        mHiContactsSearchLoader = new HiContactsLoader(this, mSearchResultList, true);
        mHiContactsSearchLoader.addOnLoadListener(mContactSearchLoadListener);
    }

    private void initContentObserver(Context context) {
        Uri uri = ContactsContract.Data.CONTENT_URI;
        // Any earlier observer is unregistered first, so repeated calls leave one registration.
        if (mContactObserver != null) {
            context.getContentResolver().unregisterContentObserver(mContactObserver);
        }
        // The handler is created on the thread running onCreateView, so onChange is delivered
        // there.
        mContactObserver = new ContactDataObserver(this, new Handler());
        // Registered with descendants included, so changes anywhere under the Data uri reach the
        // observer.
        context.getContentResolver().registerContentObserver(uri, true, mContactObserver);
    }

    private void initProfileListView() {
        // The device list view is created once, with no divider and a wrap-content height so all
        // its rows show inside the header.
        if (mDeviceListView == null) {
            mDeviceListView = new ListViewNoScroll(mContext);
            mDeviceListView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mDeviceListView.setDivider(null);
        }

        mDeviceListAdapter = new DeviceListAdapter(mContext);
        mDeviceListAdapter.setFragment(this);
        mDeviceListView.setAdapter(mDeviceListAdapter);
    }

    private void initProfileObserver() {
        // Registered in onCreate and unregistered in onDestroy; device updates reach
        // notifyUpdateDeviceData.
        mProfileDeviceObserver = new ProfileDeviceObserver(mContext, this, false);
        mProfileDeviceObserver.registerContentObserver();
    }

    private void queryProfileDevice() {
        // Devices are queried only with READ_PHONE_STATE granted. Otherwise mDeviceCount stays 0
        // and the device header is not shown.
        int checkStatus = mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
        if (checkStatus == PackageManager.PERMISSION_GRANTED) {
            // Both identifiers are passed as SHA-256 hex digests from encrypt.
            String oldDeviceId = encrypt(Build.getSerial());
            String newDeviceId = encrypt(BuildEx.getUDID());
            mProfileDeviceObserver.setCurrentDeviceId(oldDeviceId, newDeviceId);
            mProfileDeviceObserver.queryDeviceList();
        }
    }

    private void initRecentCallsLoader() {
        mRecentCallsLoader = new RecentCallsLoader(this, mHandler);
        mRecentCallsLoader.addListener(new RecentCallsLoader.LoadListener() {
            @Override
            public void beforeLoad() {
                HwLog.i(TAG, false, "mRecentCallsLoader before load");
            }

            @Override
            public void afterLoad(int dataCount) {
                HwLog.i(TAG, false, "mRecentCallsLoader after load: " + dataCount);
                // As with devices, the header stack is rebuilt only when the recent call count
                // moves between zero and non-zero.
                if (mRecentCallCount == 0 && dataCount > 0
                        || mRecentCallCount > 0 && dataCount == 0) {
                    sendMessageToUpdateHeaders();
                }
                mRecentCallCount = dataCount;
            }
        });
        mRecentCallsLoader.load();
    }

    private void sendMessageToUpdateHeaders() {
        // Debounces header rebuilds: a pending request is dropped and a new one scheduled 100 ms
        // out. Three calls 50 ms apart produce a single rebuild 100 ms after the last one.
        if (mHandler.hasMessages(MyHandler.UPDATE_HEADER_VIEWS)) {
            mHandler.removeMessages(MyHandler.UPDATE_HEADER_VIEWS);
        }

        mHandler.sendEmptyMessageDelayed(MyHandler.UPDATE_HEADER_VIEWS, 100);
    }

    /**
     * Init the online search view.
     */
    private void initOnlineSearchView() {
        // The online search view shares mSearchEmptyView with the local search results.
        mOnlineSearch = new HiCallOnlineSearch(this, mContext, mView);
        mOnlineSearch.setSearchEmptyView(mSearchEmptyView);
    }

    private void afterHiCallContactLoaded(int dataCount, boolean isSearchMode) {
        // While online search is active, local load results do not change the views. Otherwise the
        // online search view decides its own visibility from the count.
        if (EmuiFeatureManager.isSupportOnlineSearchFeature(mContext) && mOnlineSearch != null) {
            if (mOnlineSearch.isOnlineSearchStatus()) {
                return;
            }
            // indicate that whether to display the enabled contacts online search view.
            mOnlineSearch.setAfterLoadOnlineSearchVisible(dataCount, isSearchMode);
        }

        if (isSearchMode) { // Count search record
            MainUsageReport.sendReport(6018, dataCount);
        }

        // No results in search mode shows the empty search view and hides the footer in cut mode.
        // No results in browse mode hides the list header content, shows the no-contact view and
        // moves it into place.
        if (dataCount == 0) {
            if (isSearchMode) {
                if (MeetimeFeatureManager.isMeetimeCutMode()) {
                    mSearchFooterView.setVisibility(View.GONE);
                }
                mSearchEmptyView.setVisibility(View.VISIBLE);
            } else {
                if (mHiContactHeader != null) {
                    mHiContactHeader.setVisibility(View.GONE);
                }
                if (mNoContactView != null) {
                    mNoContactView.setVisibility(View.VISIBLE);
                }
                updateEmptyViewPosition();
            }
        } else {
            // The footer is shown for results only in cut mode when the app named by
            // isMeeTimeAppInstalled is installed.
            if (isSearchMode) {
                if (MeetimeFeatureManager.isMeetimeCutMode()
                        && HiCallUtils.Companion.isMeeTimeAppInstalled()) {
                    mSearchFooterView.setVisibility(View.VISIBLE);
                }
                mSearchEmptyView.setVisibility(View.GONE);
            } else {
                if (mHiContactHeader != null) {
                    mHiContactHeader.setVisibility(View.VISIBLE);
                }
                if (mNoContactView != null) {
                    mNoContactView.setVisibility(View.GONE);
                }
            }
        }
    }

    private void updateEmptyViewPosition() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The empty view position is changed dynamically due to the change of the header view.
        if (mNoContactView != null
                && mNoContactView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams) mNoContactView.getLayoutParams();
            // With neither the device header nor the space header shown, the empty view uses the
            // smaller no-contact margin; otherwise it uses the header minimum height.
            if (!isShowProfileDeviceHeader() && !isShowMeeTimeSpaceHeader()) {
                params.topMargin = getResources()
                        .getDimensionPixelSize(R.dimen.hicall_no_contact_margin_top);
            } else {
                params.topMargin = getResources()
                        .getDimensionPixelSize(R.dimen.detail_header_min_height);
            }
            mNoContactView.setLayoutParams(params);
        }
    }

    private void sendNetworkChangeMsg() {
        // Debounces network callbacks the same way as header updates. A burst of lost and
        // available events yields one refresh 100 ms after the last event.
        if (mHandler.hasMessages(MyHandler.REFRESH_TIPS_NETWORK)) {
            mHandler.removeMessages(MyHandler.REFRESH_TIPS_NETWORK);
        }
        mHandler.sendEmptyMessageDelayed(MyHandler.REFRESH_TIPS_NETWORK, 100);
    }

    private void registerNetworkChangeListener() {
        // The application context is used to get the connectivity service.
        Context context = getApplicationContext();
        Object object = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!(object instanceof ConnectivityManager)) {
            HwLog.w(TAG, "setNetworkChangeListener object is not instanceof ConnectivityManager");
            return;
        }

        // Only one callback is registered process-wide; later instances return here and keep the
        // existing one.
        if (sNetworkChangeCallback != null) {
            HwLog.w(TAG, "setNetworkChangeListener sNetworkChangeCallback is not null");
            return;
        }

        sNetworkChangeCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                super.onAvailable(network);
                sendNetworkChangeMsg();
            }

            @Override
            public void onLost(@NonNull Network network) {
                super.onLost(network);
                sendNetworkChangeMsg();
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
                sendNetworkChangeMsg();
            }
        };
        ConnectivityManager connManager = (ConnectivityManager) object;
        // Default network callbacks report changes of the default network, and each one schedules
        // a tip refresh.
        connManager.registerDefaultNetworkCallback(sNetworkChangeCallback);
    }

    private void unregisterNetworkChangeListener() {
        // Clears the static field only after unregistering, so a later instance can register
        // again.
        if (sNetworkChangeCallback != null) {
            Context context = getApplicationContext();
            Object object = context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (object instanceof ConnectivityManager) {
                ConnectivityManager connManager = (ConnectivityManager) object;
                connManager.unregisterNetworkCallback(sNetworkChangeCallback);
                sNetworkChangeCallback = null;
            }
        }
    }

    @Override
    public void onWindowInsetsChange(@Nullable Rect insets) {
        super.onWindowInsetsChange(insets);
        // Skipped in split screen. Otherwise insets go to the appbar, headers are rebuilt and rows
        // redrawn.
        if (isFragmentValid() && !CommonUtilMethods.calcIfNeedSplitScreen()) {
            if (mHwExpandedAppbarController.getAppbar() != null) {
                BaseWindow.Companion.dispatchApplyWindowInsets(getActivity().getWindow(),
                        mHwExpandedAppbarController.getAppbar());
            }
            updateHeaderViews();
            if (mHiContactList != null) {
                mHiContactList.invalidateViews();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy so the static callback is gone before the fragment finishes
        // destroying.
        unregisterNetworkChangeListener();
        super.onDestroy();
        // Stops animations and detaches list listeners, then releases the content observers
        // registered in onCreate and onCreateView.
        cancelAnimations();
        if (mContactObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mContactObserver);
        }
        if (mCallReminderPresenter != null) {
            mCallReminderPresenter.unregisterContentObserver();
        }
        if (mProfileDeviceObserver != null) {
            mProfileDeviceObserver.unregisterContentObserver();
        }
        HwLog.i(TAG, false, "up fragment destroy called");
    }

    /**
     * Cancels the search and hide animations and detaches the list listeners.
     */
    public void cancelAnimations() {
        // Fields are set to null after stopping, so later null checks such as isAnimateCompleted
        // treat the animations as absent.
        if (mAnimationUtils != null) {
            HwLog.i(TAG, false,
                "cancel profile list search animations ");
            mAnimationUtils.onStop();
            mAnimationUtils = null;
        }
        if (mHiddenAnimationListener != null) {
            HwLog.i(TAG, false,
                "cancel profile list hide animations ");
            mHiddenAnimationListener.cancelHideAnimation();
            mHiddenAnimationListener = null;
        }
        if (mHiContactList != null) {
            mHiContactList.setOnTouchListener(null);
            mHiContactList.setOnScrollListener(null);
        }
    }

    private int getMeetimeGuidanceDialogType() {
        // Each early return means no dialog: the service is unsupported, the account is
        // unregistered, the app is not installed, or the dialog was already dismissed once.
        if (!EmuiFeatureManager.isSupportHiCall()) {
            return -1;
        }
        if (!mLoginStatus.isHiCallRegistered()) {
            return -1;
        }
        if (!HiCallUtils.Companion.isMeeTimeAppInstalled()) {
            return -1;
        }

        SharedPreferences sharedPreferences =
                SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(getContext());
        if (!sharedPreferences.getBoolean("is_show_meetime_guidance_dialog", true)) {
            return -1;
        }
        // In cut mode any of manual enable, a seen hint or feature use gives the plain guidance.
        // Otherwise feature use gives the upgrade guidance, and manual enable or a seen hint gives
        // the plain one.
        if (HiCallUtils.Companion.isMeetimeCanBeUsed(mContext)) {
            boolean isExperienceHintShowed = sharedPreferences.getBoolean(
                    "experience_hicall_hint_shown", false)
                    || (Settings.System.getInt(getApplication().getContentResolver(),
                            "experience_hicall_hint_shown", 0) == 1);
            boolean isHiCallManuallEnabled = mLoginStatus.isHiCallEnableManually();
            if (MeetimeFeatureManager.isMeetimeCutMode()) {
                if (isHiCallManuallEnabled || isExperienceHintShowed
                        || HiCallUtils.Companion.isHicallFeatureUsed(getApplication())) {
                    return SHOW_MEETIME_GUIDANCE;
                }
            } else {
                if (HiCallUtils.Companion.isHicallFeatureUsed(mContext)) {
                    return SHOW_MEETIME_UPGRADE_GUIDANCE;
                }
                if (isHiCallManuallEnabled || isExperienceHintShowed) {
                    return SHOW_MEETIME_GUIDANCE;
                }
            }
        }

        return -1;
    }

    private void showMeetimeGuidanceDialog(int dialogType) {
        if (!isFragmentValid()) {
            return;
        }
        // The numeric argument is a theme resource id passed through unchanged.
        AlertDialog.Builder alertDialog =
                new AlertDialog.Builder(this.getActivity(), 33948078);
        // Both buttons store the dismissal first, so getMeetimeGuidanceDialogType returns -1 from
        // then on; the positive button also opens the main activity.
        alertDialog.setPositiveButton(this.getActivity().getString(R.string.hicall_go_to_see), (dialog, which) -> {
            saveMettimeGuidanceDialogState();
            MainUsageReport.report(6026);
            HiCallUtils.Companion.startMeetimeMainActivity(getContext());
            dialog.dismiss();
        });
        alertDialog.setNegativeButton(this.getActivity().getString(R.string.hicall_known), (dialog, which) -> {
            saveMettimeGuidanceDialogState();
            dialog.dismiss();
        });

        // Unknown types return without showing anything.
        View view;
        switch (dialogType) {
            case SHOW_MEETIME_UPGRADE_GUIDANCE:
                view = this.getActivity().getLayoutInflater()
                        .inflate(R.layout.meetime_guidance_dialog_upgrade, null);
                break;
            case SHOW_MEETIME_GUIDANCE:
                view = this.getActivity().getLayoutInflater()
                        .inflate(R.layout.meetime_guidance_dialog, null);
                break;
            default:
                return;
        }
        View meetimeIconView = view.findViewById(R.id.super_model_img);
        // The dialog is shown only when the layout holds an ImageView for the icon and an icon
        // drawable is available; otherwise no dialog appears.
        if (!(meetimeIconView instanceof ImageView)) {
            return;
        }
        ImageView guidanceDialogIcon = (ImageView) meetimeIconView;
        Drawable iconDrawable = HiCallUtils.Companion.getMeetimeIcon(this.getActivity());
        if (iconDrawable != null) {
            iconDrawable.setAutoMirrored(true);
            guidanceDialogIcon.setImageDrawable(iconDrawable);
            alertDialog.setView(view);
            mGuidanceDialog = alertDialog.show();
        }
    }

    private void saveMettimeGuidanceDialogState() {
        SharedPreferences sharedPreferences =
                SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(getContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored with apply, so the write completes asynchronously; the value is read in
        // getMeetimeGuidanceDialogType.
        editor.putBoolean("is_show_meetime_guidance_dialog", false);
        editor.apply();
    }

    /**
     * Forwards the bottom nav selection to the search animation.
     * @param position the selected position.
     */
    public void onBottemNavItemSelected(int position) {
        // Does nothing after cancelAnimations has cleared the helper.
        if (mAnimationUtils != null) {
            mAnimationUtils.onBottemNavItemSelected(position);
        }
    }

    private class QueryTextListener implements SearchView.OnQueryTextListener {
        @Override
        public boolean onQueryTextChange(String newText) {
            // Returning true before the search loader exists consumes the change without effect.
            if (mHiContactsSearchLoader == null) {
                return true;
            }

            // An empty query shows the mask layer. The first non-empty query moves the search view
            // into place if needed; later ones hide the mask.
            if (newText == null || newText.length() == 0) {
                mMaskLayout.setVisibility(View.VISIBLE);
            } else {
                if (mAnimationUtils != null && !mAnimationUtils.isAnimateCompleted()) {
                    mAnimationUtils.resetViewStateFromNewIntent();
                    mAnimationUtils.moveAnimation();
                } else {
                    mMaskLayout.setVisibility(View.GONE);
                }

            }
            // Search mode follows the query: non-empty text enters it and loads results, and empty
            // text leaves it and clears the loader's search string.
            setSearchMode(!TextUtils.isEmpty(newText));
            if (!TextUtils.isEmpty(newText)) {
                mHiContactsSearchLoader.load(newText);
            } else {
                mHiContactsSearchLoader.setSearchString("");
            }
            // The online search receives the loader's current string, which is empty after
            // clearing.
            if (EmuiFeatureManager.isSupportOnlineSearchFeature(mContext) && mOnlineSearch != null) {
                mOnlineSearch.setSearchStringChange(mHiContactsSearchLoader.getSearchString());
            }
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit handling to the search view's default behaviour.
            return false;
        }
    }

    private boolean isActivityInvalid(FragmentActivity activity) {
        // Also reports invalid when the activity is alive but this fragment is no longer added.
        return activity == null || activity.isFinishing()
                || activity.isDestroyed() || !isAdded();
    }

    @Override
    public void onWindowModeChanged(boolean isInFreedomWindowMode) {
        // Recomputes the appbar room, and changes the pager display mode only while the guidance
        // layout is visible and its adapter exists.
        if (mView != null) {
            ViewGroup landContainer = (ViewGroup) mView.findViewById(R.id.appbar_container);
            ImmersionUtils.makeRoomForAppbar(this, landContainer);
        }
        if (mGuidanceLayout != null && mGuidanceLayout.getVisibility() == View.VISIBLE
                && mPagerAdapter != null) {
            mPagerAdapter.setPagerDisplayMode(isInFreedomWindowMode, true);
        }
    }

    /**
     * Base span whose onClick does nothing; setProtocolSpan overrides it per link. It draws links
     * in the theme link colour, without underline, in medium sans-serif.
     */
    private static class PrivacyClickableSpam extends ClickableSpan {
        private Context context;

        private PrivacyClickableSpam(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View widget) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (ds != null) {
                ds.setColor(ThemeUtils.getColor(context.getResources(),
                    context.getTheme(), android.R.attr.textColorLink));
                ds.setUnderlineText(false);
                Typeface typeface = Typeface.create("sans-serif-medium",
                    Typeface.NORMAL);
                ds.setTypeface(typeface);
            }
        }
    }

    /**
     * Holds the fragment weakly and drops results once the fragment is gone or detached; otherwise
     * it forwards counts to afterHiCallContactLoaded.
     */
    private static final class HiContactsLoaderListener implements HiContactsLoader.LoadListener {
        private WeakReference<ContactsUserProfileFragment> mWeakRef;

        private HiContactsLoaderListener(ContactsUserProfileFragment fragment) {
            mWeakRef = new WeakReference<ContactsUserProfileFragment>(fragment);
        }

        @Override
        public void beforeLoad() {
            HwLog.d(TAG, false, "HiContactsLoaderListener beforeLoad");
        }

        @Override
        public void afterLoad(int dataCount, boolean isSearchMode) {
            if (HwLog.IS_HWFLOW_ON) {
                HwLog.i(TAG, false,
                    "HiContactsLoaderListener afterLoad,dataCount=%{public}d,isSearchMode=%{public}b",
                    dataCount, isSearchMode);
            }
            ContactsUserProfileFragment fragment = mWeakRef.get();
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            fragment.afterHiCallContactLoaded(dataCount, isSearchMode);
        }
    }

    /**
     * Main-thread dispatcher for both the fragment's own messages and service replies; all cases
     * run only while the fragment and its activity are valid.
     */
    private static class MyHandler extends Handler {
        private static final int REFRESH_HICALL_STATUS = 1;
        private static final int REFRESH_ACCOUNT_INFO_COMPLETED = 2;
        private static final int REFRESH_ACCOUNT_PHOTO = 3;
        private static final int REFRESH_PRIVACY_VIEW = 4;
        private static final int REGISTER_TIMEOUT_MSG = 5;
        private static final int UPDATE_HEADER_VIEWS = 6;
        private static final int REFRESH_TIPS_NETWORK = 7;
        private static final int REFRESH_PHOTO_TIPS = 8;
        private static final int START_GUIDE_PAGE_AUTO_PLAY = 9;
        private static final int REFRESH_MEETIME_DIALOG = 10;
        /**
         * An alias of REFRESH_HICALL_STATUS, so both names are handled by the same refreshViews
         * case.
         */
        private static final int HICALL_STATUS_CHANGE = REFRESH_HICALL_STATUS;

        /**
         * Larger what codes for replies and requests arriving from outside this class, through
         * mMessenger or the handler given to RecentCallsLoader.
         */
        private static final int QUERY_USER_PROFILE_RESULT = 102031;
        private static final int QUERY_ACCOUNT_INFO_RESULT = 102034;
        private static final int QUERY_GUIDE_MEDIA_EFFECT_RESULT = 102036;
        private static final int START_RECENTCALLS_LOADER = 102037;

        private WeakReference<ContactsUserProfileFragment> mWeakRef;

        private MyHandler(ContactsUserProfileFragment fragment) {
            mWeakRef = new WeakReference<ContactsUserProfileFragment>(fragment);
        }

        /**
         * True when the fragment was collected, detached, or its activity is missing, finishing or
         * destroyed.
         */
        private boolean isFragmentOrActivityNull() {
            ContactsUserProfileFragment contactsFragment = mWeakRef.get();
            if (contactsFragment == null || !contactsFragment.isAdded()) {
                HwLog.w(TAG, false, "Invalid fragement");
                return true;
            }
            FragmentActivity activity = contactsFragment.getActivity();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                HwLog.w(TAG, false, "Invalid FragmentActivity");
                return true;
            }
            return false;
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages arriving after the fragment becomes invalid are logged and dropped, so
            // delayed timeouts and debounced rebuilds cannot touch detached views.
            if (isFragmentOrActivityNull()) {
                HwLog.w(TAG, false, "MyHandler ContactsUserProfileFragment fragment or activity is invalid.");
            } else {
                ContactsUserProfileFragment onlineHiCallFragment = mWeakRef.get();
                switch (msg.what) {
                    case START_RECENTCALLS_LOADER:
                        onlineHiCallFragment.startRecentCallsLoader();
                        break;
                    case REFRESH_ACCOUNT_INFO_COMPLETED:
                        onlineHiCallFragment.refreshAccountInfo();
                        break;
                    case REFRESH_ACCOUNT_PHOTO:
                        onlineHiCallFragment.refreshAccountPhoto();
                        break;
                    case REFRESH_TIPS_NETWORK:
                        onlineHiCallFragment.refreshTipsNetworkView();
                        break;
                    case REFRESH_PHOTO_TIPS:
                        onlineHiCallFragment.refreshTipsPhotoSetter();
                        break;
                    case HICALL_STATUS_CHANGE:
                        onlineHiCallFragment.refreshViews(onlineHiCallFragment.mView);
                        break;
                    case REFRESH_PRIVACY_VIEW:
                        onlineHiCallFragment.initPrivacyView();
                        break;
                    case UPDATE_HEADER_VIEWS:
                        onlineHiCallFragment.updateHeaderViews();
                        break;
                    case REGISTER_TIMEOUT_MSG:
                        onlineHiCallFragment.mIsAutoRegisteringTimeout = true;
                        onlineHiCallFragment.setGuidanceButtonToEnableByUser();
                        break;
                    case QUERY_GUIDE_MEDIA_EFFECT_RESULT:
                        HiCallGuideHelper.handleQueryGuideResult(msg, onlineHiCallFragment,
                                onlineHiCallFragment.mPagerAdapter, onlineHiCallFragment.mIsInLandPadMode);
                        break;
                    case START_GUIDE_PAGE_AUTO_PLAY:
                        HiCallGuideHelper.startAutoPlay(onlineHiCallFragment.mPageIndicator);
                        break;
                    case REFRESH_MEETIME_DIALOG:
                        onlineHiCallFragment.refreshMeetimeDialog();
                        break;
                    case QUERY_USER_PROFILE_RESULT:
                        onlineHiCallFragment.handleQueryUserProfileResult();
                        break;
                    case QUERY_ACCOUNT_INFO_RESULT:
                        onlineHiCallFragment.handleQueryAccountInfoResult(msg);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Inner class that also keeps a weak reference. Each contact data change reloads only the
     * browse loader, not the search loader.
     */
    private class ContactDataObserver extends ContentObserver {
        private WeakReference<ContactsUserProfileFragment> mWeakRef;

        public ContactDataObserver(ContactsUserProfileFragment fragment, Handler handler) {
            super(handler);
            mWeakRef = new WeakReference<ContactsUserProfileFragment>(fragment);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            ContactsUserProfileFragment fragment = mWeakRef.get();
            if (fragment == null || !fragment.isAdded()) {
                HwLog.i(TAG, false, " ContactsUserProfileFragment is null or not add.");
                return;
            }
            // Without a browse loader the change is ignored.
            if (mHiContactsLoader != null) {
                mHiContactsLoader.load();
                HwLog.i(TAG, false, " ContactDataObserver onChange.");
            }
        }
    }

    /**
     * Holds the photo setter tip header. Its two buttons are laid out horizontally, or vertically
     * when the labels do not fit the screen width.
     */
    private class PhotoSetterTipsView {
        View rootView;
        LinearLayout mLayout;

        PhotoSetterTipsView(LayoutInflater inflater) {
            rootView = inflater.inflate(R.layout.hicall_tips_photo_setter, mHiContactList, false);
            mLayout = (LinearLayout) rootView.findViewById(R.id.hicall_tips_photo_setter_layout);
            TextView cancelSend = (TextView) rootView.findViewById(R.id.cancel_send_horizontal);
            TextView allowSend = (TextView) rootView.findViewById(R.id.allow_send_horizontal);
            // The horizontal buttons are measured first; when they do not fit, the vertical pair
            // is wired instead and the horizontal row is hidden.
            boolean isButtonVertical = isButtonVertical(cancelSend, allowSend);
            if (isButtonVertical) {
                cancelSend = (TextView) rootView.findViewById(R.id.cancel_send_vertical);
                allowSend = (TextView) rootView.findViewById(R.id.allow_send_vertical);
            }
            rootView.findViewById(R.id.hicall_tips_options_horizontal)
                    .setVisibility(isButtonVertical ? View.GONE : View.VISIBLE);
            rootView.findViewById(R.id.hicall_tips_options_vertical)
                    .setVisibility(isButtonVertical ? View.VISIBLE : View.GONE);

            // Dismissal is stored under "tips_photo_setter_shown", which isShowPhotoTips and
            // refreshSetPhotoTips check so the tip stays hidden.
            cancelSend.setOnClickListener(view -> {
                SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(mContext).edit()
                        .putBoolean("tips_photo_setter_shown", true).apply();
                mLayout.setVisibility(View.GONE);
            });

            allowSend.setOnClickListener(view -> {
                Intent intent = new Intent();
                CaasManager.getInstance().getCaasInterface().startPhotoSettingActivity(mContext, intent);
            });
        }

        /**
         * Sums both label widths, the theme start and end paddings, two tip margins and the button
         * gap, then compares the total with the screen width.
         */
        private boolean isButtonVertical(TextView cancelSend, TextView allowSend) {
            int leftLength = TextUtil.getTextWidth(cancelSend.getText().toString(), cancelSend.getTextSize());
            int rightLength = TextUtil.getTextWidth(allowSend.getText().toString(), allowSend.getTextSize());
            int paddingStart = ThemeUtils.getDimensionPixelOffset(mContext.getResources(), mContext.getTheme(),
                    33620168);
            int paddingEnd = ThemeUtils.getDimensionPixelOffset(mContext.getResources(), mContext.getTheme(),
                    33620170);
            int tipsMargin = getResources().getDimensionPixelOffset(R.dimen.hicall_tips_margin);
            int tipsButtonMargin = getResources().getDimensionPixelOffset(R.dimen.hicall_tips_button_margin);
            int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            int currentWidth = leftLength + rightLength + paddingStart + paddingEnd
                    + tipsMargin + tipsMargin + tipsButtonMargin;
            // Example: labels of 200 and 180 px, paddings 48 and 48, margins 24 and 24 and a 16 px
            // gap give 540. On a 540 px screen that is not less than the width, so the buttons go
            // vertical.
            return currentWidth >= screenWidth;
        }
    }

    /**
     * Network tip header; its padding adds the horizontal padding from BaseWindow to the theme
     * paddings, and tapping it opens the wireless settings screen.
     */
    private class NetworkTipsView {
        View rootView;
        LinearLayout mLayout;

        NetworkTipsView(LayoutInflater inflater) {
            rootView = inflater.inflate(R.layout.hicall_tips_network_disconnect,
                    mHiContactList, false);
            mLayout = (LinearLayout) rootView.findViewById(R.id.hicall_tips_network_layout);
            BaseWindow.Companion.setSideRegionSafePadding(mLayout,
                ThemeUtils.getDimensionPixelSize(getResources(), mContext.getTheme(),
                    33620168) + BaseWindow.Companion.getHorizontalSafePadding(
                            mContext),
                ThemeUtils.getDimensionPixelSize(getResources(), mContext.getTheme(),
                    33620170) + BaseWindow.Companion.getHorizontalSafePadding(
                            mContext));
            LinearLayout settingView = rootView.findViewById(R.id.hicall_tips_network_click_layout);
            settingView.setOnClickListener(view -> {
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                intent.putExtra("use_emui_ui", true);
                ActivityStartHelper.startActivity(mContext, intent);
            });
        }
    }

    /**
     * Delivers the space support result. The static flag is updated even when the fragment is
     * gone; the header rebuild happens only for a valid fragment.
     */
    private static class UpdateSpaceHandler extends Handler {
        private static final int UPDATE_HAS_SPACE_EXTRAS = 2147473645;
        private WeakReference<ContactsUserProfileFragment> mWeakRef;

        private UpdateSpaceHandler(ContactsUserProfileFragment fragment) {
            mWeakRef = new WeakReference<>(fragment);
        }

        private boolean isFragmentOrActivityNull() {
            ContactsUserProfileFragment contactsFragment = mWeakRef.get();
            if (contactsFragment == null || !contactsFragment.isAdded()) {
                return true;
            }
            FragmentActivity activity = contactsFragment.getActivity();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return true;
            }
            return false;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            ContactsUserProfileFragment fragment = mWeakRef.get();
            if (msg.what == UPDATE_HAS_SPACE_EXTRAS && msg.getData() != null) {
                boolean spaceExtras = msg.getData().getBoolean("supportSpace", false);
                // Written before the validity check, so onActivityResult in any instance sees the
                // latest support value.
                mIsSupportMeeTimeSpace = spaceExtras;
                if (!isFragmentOrActivityNull() && fragment != null) {
                    fragment.setHasMeeTimeSpaceAbility(spaceExtras);
                    fragment.updateHeaderViews();
                }
            }
        }
    }

    /**
     * Contacts guidance header showing an overlapping photo row and a count. Tapping the link or
     * the photos opens the main activity.
     */
    private class ContactsGuidanceView {
        private View mRootView;
        private int mPhotoSize;
        private int mPhotoMargin;
        private FrameLayout mPhotoContainer;
        private TextView mAvailableContactsView;
        private LinearLayout mGoHicontact;

        ContactsGuidanceView(LayoutInflater inflater) {
            mRootView = inflater.inflate(R.layout.hicall_contacts_guidance_header, mHiContactList, false);
            LinearLayout layout = (LinearLayout) mRootView.findViewById(R.id.hi_contact_count_content);
            BaseWindow.Companion.setSideRegionSafePadding(layout,
                    ThemeUtils.getDimensionPixelSize(getResources(), mContext.getTheme(),
                            33620168) + BaseWindow.Companion
                            .getHorizontalSafePadding(mContext),
                    ThemeUtils.getDimensionPixelSize(getResources(), mContext.getTheme(),
                            33620170) + BaseWindow.Companion
                            .getHorizontalSafePadding(mContext));

            mPhotoContainer = (FrameLayout) mRootView.findViewById(R.id.photo_container);
            mPhotoMargin = getResources().getDimensionPixelSize(R.dimen.hicall_guidance_contact_photo_margin);
            mPhotoSize = getResources().getDimensionPixelSize(R.dimen.hicall_guidance_contact_photo_size);
            mAvailableContactsView = (TextView) mRootView.findViewById(R.id.available_contacts_count);
            mGoHicontact = mRootView.findViewById(R.id.go_to_hicontact);
            mGoHicontact.setOnClickListener(view -> {
                MainUsageReport.report(6023);
                HiCallUtils.Companion.startMeetimeMainActivity(getContext());
            });
            mPhotoContainer.setOnClickListener(view -> {
                MainUsageReport.report(6023);
                HiCallUtils.Companion.startMeetimeMainActivity(getContext());
            });
        }

        void clearPhotos() {
            mPhotoContainer.removeAllViews();
        }

        /**
         * Each photo is pinned to the end edge and pushed inward by index times the margin. With a
         * 20 px margin, index 0 sits at the end, index 1 20 px in and index 2 40 px in,
         * overlapping.
         */
        ImageView addPhotoView(int index) {
            ImageView photoView = new ImageView(mContext);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mPhotoSize, mPhotoSize);
            params.gravity = Gravity.END;
            params.setMarginEnd(mPhotoMargin * index);
            photoView.setLayoutParams(params);
            photoView.setBackgroundResource(R.drawable.hicall_guidance_contact_photo_frame);
            mPhotoContainer.addView(photoView);
            return photoView;
        }

        /**
         * The plural form is chosen from the count, and the same count fills the placeholder.
         */
        void setContactsCount(int contactsCount) {
            String contactscountCountent = getResources()
                    .getQuantityString(R.plurals.hicall_opened_contacts_count,
                            contactsCount, contactsCount);
            mAvailableContactsView.setText(contactscountCountent);
        }
    }

    /**
     * Newly joined contacts header. Its title depends on cut mode, and with TalkBack enabled the
     * click target is the inner content layout instead of the root.
     */
    private class NewJoinContactsView {
        View rootView;
        int photoMargin;
        int photoSize;
        FrameLayout photoContainer;

        NewJoinContactsView(LayoutInflater inflater) {
            rootView = inflater.inflate(R.layout.hicall_new_registered_contacts_header, mHiContactList, false);
            LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.hi_contact_list_content);
            BaseWindow.Companion.setSideRegionSafePadding(layout,
                ThemeUtils.getDimensionPixelSize(getResources(), mContext.getTheme(),
                    33620168) + BaseWindow.Companion.getHorizontalSafePadding(
                            mContext),
                ThemeUtils.getDimensionPixelSize(getResources(), mContext.getTheme(),
                    33620170) + BaseWindow.Companion.getHorizontalSafePadding(
                            mContext));

            TextView titleView = (TextView) rootView.findViewById(R.id.hi_contact_list_title);
            if (MeetimeFeatureManager.isMeetimeCutMode()) {
                titleView.setText(R.string.hicall_discover_newly_opened_devices);
            } else {
                titleView.setText(R.string.hicall_discover_newly_opened_contacts);
            }
            photoContainer = (FrameLayout) rootView.findViewById(R.id.photo_container);
            photoMargin = getResources().getDimensionPixelSize(R.dimen.hicall_new_joined_contact_photo_margin);
            photoSize = getResources().getDimensionPixelSize(R.dimen.hicall_new_joined_contact_photo_size);

            if (CommonUtilMethods.isTalkBackEnabled(mContext)) {
                layout.setOnClickListener(view -> discoverNewContactsOnClick());
            } else {
                rootView.setOnClickListener(view -> discoverNewContactsOnClick());
            }
        }

        /**
         * The child account check runs before the device screen opens. With the old privacy
         * scheme, the screen may open later through onActivityResult with code 40005.
         */
        private void discoverNewContactsOnClick() {
            ChildAccountHelper.getInstance().queryMeeTimeChildAccount(getContext(), new ChildPendingCallBack() {
                @Override
                public void jumpToTargetPager() {
                    LogUtils.info(TAG, "show new hicall devices");
                    showNewHiCallDevices();
                }

                @Override
                public void jumpToChildOrPip() {
                    // no op
                }

                @Override
                public void userOldPiplScheme() {
                    boolean hasPipl = HiCallUtils.Companion.goToMeetimePiplAndChildActivity(getActivity(), null,
                            40005);
                    if (!hasPipl) {
                        showNewHiCallDevices();
                    }
                }
            }, 4003);
        }

        void clearPhotos() {
            photoContainer.removeAllViews();
        }

        ImageView addPhotoView(int index) {
            ImageView photoView = new ImageView(mContext);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(photoSize, photoSize);
            params.gravity = Gravity.END;
            // Same end-anchored overlapping placement as the guidance header, using this header's
            // own photo size and margin.
            params.setMarginEnd(photoMargin * index);
            photoView.setLayoutParams(params);
            photoView.setBackgroundResource(R.drawable.hicall_new_joined_contact_photo_frame);
            photoContainer.addView(photoView);
            return photoView;
        }
    }
}

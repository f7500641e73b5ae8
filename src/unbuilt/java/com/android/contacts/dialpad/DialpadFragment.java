/*
 * Runs the dialer tab. It builds a DialerPresenter, DialerModel and DialerView trio for typing
 * digits, a SmartSearchPresenter that lists matches for the typed query, and a call log child
 * fragment that is inflated later from a view stub. Query changes arrive through
 * onQueryStringChanged and are stored in mQueryString. Both they and the call log content observer
 * post message 256 to a handler, which re-queries smart search while a non-empty query is held.
 * Lifecycle callbacks are forwarded to the presenters. A split-screen selection (call log id,
 * contact uri, hash code, new number) moves between "current" and "last" fields across pause,
 * resume and saved state. Customisation and RCS objects exist only when feature flags allow and
 * are null-checked before most uses.
 */
package com.android.contacts.dialpad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.net.Uri;
import android.net.sip.SipManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.contacts.CallUtil;
import com.android.contacts.ContactsApplication;
import com.android.contacts.ContactsUtils;
import com.android.contacts.SpecialCharSequenceMgr;
import com.android.contacts.activities.ActionBarAdapter;
import com.android.contacts.activities.BaseWindow;
import com.android.contacts.activities.DialtactsActivity;
import com.android.contacts.activities.IAppbarContract;
import com.android.contacts.activities.IWindowContract;
import com.android.contacts.activities.PeopleActivity;
import com.android.contacts.activities.RequestPermissionsActivityBase;
import com.android.contacts.appfeature.rcs.callback.dialpad.IRcsDialpadFragmentCallBack;
import com.android.contacts.appfeature.rcs.provider.dialpad.IRcsDialpadFragment;
import com.android.contacts.calllog.CallLogFragment;
import com.android.contacts.calllog.CallLogQueryHandler;
import com.android.contacts.calllog.ICallLogContract;
import com.android.contacts.dialpad.presenter.ISmartSearchPresenter;
import com.android.contacts.dialpad.presenter.SmartSearchPresenter;
import com.android.contacts.external.IntentHelper;
import com.android.contacts.external.rcs.RcsConfigChangeManager;
import com.android.contacts.fragment.HwBaseFragment;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.hap.blacklist.BlacklistCommonUtils;
import com.android.contacts.hap.optimize.OptimizationUtil;
import com.android.contacts.hap.sim.SimFactoryManager;
import com.android.contacts.hap.sim.SimStateListener;
import com.android.contacts.hap.util.MultiUsersUtils;
import com.android.contacts.hap.utils.ImmersionUtils;
import com.android.contacts.hap.utils.ReflectionUtil;
import com.android.contacts.hap.widget.DialpadButton;
import com.android.contacts.hap.widget.SplitActionBarView;
import com.android.contacts.hwsdk.AnimUtilReflection;
import com.android.contacts.hwsdk.HwCustUtilsF;
import com.android.contacts.hwsdk.ResourceUtilsF;
import com.android.contacts.hwsdk.SystemPropertiesF;
import com.android.contacts.hwsdk.TelecomManagerF;
import com.android.contacts.speeddial.SpeedDialerActivity;
import com.android.contacts.statistical.StatisticalHelper;
import com.android.contacts.util.ActivityStartHelper;
import com.android.contacts.util.ContactsThreadPool;
import com.android.contacts.util.ExceptionCapture;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.PermissionsUtil;
import com.android.contacts.util.PhoneCapabilityTester;
import com.android.contacts.util.TextUtil;
import com.android.dialer.util.ActiveAccountState;
import com.huawei.contacts.R;
import com.huawei.cspcommon.performance.PLog;
import com.huawei.featurelayer.AppFeatureLoader;

import huawei.android.widget.appbar.HwExpandedAppbarController;

import java.lang.ref.WeakReference;

/**
 * Dialpad Fragment in DialTabs
 */
public class DialpadFragment extends HwBaseFragment implements View.OnClickListener, IAppbarContract,
        IRcsDialpadFragmentCallBack, ICallLogContract.CallLogCallBacks, DialerPresenter.CallBack,
        DialpadCallBack, DialpadKeyButton.KeyTimes, IDialerCallBack, SmartSearchPresenter.SmartSearchPresenterCallBack,
        RcsConfigChangeManager.RcsChangeListener, SimStateListener {
    /**
     * True only when the ro.config.hw_optb system property equals "356". It is read once at class
     * load. setupMenuItems uses it to choose whether the call record item follows an installed
     * recorder or the call record model.
     */
    private static final boolean IS_INDIA_AREA = SystemPropertiesF.get(
            "ro.config.hw_optb", "0").equals("356");

    private static final boolean ISLON = SystemPropertiesF.getBoolean(
            "ro.config.hw_front_fp_navi", false);

    /**
     * Key images in the order mInitDialNumber walks DialerContainer.BUTTON_IDS: digits 0 to 9,
     * then star, then pound. This set is chosen when the large-theme ripple check returns true.
     */
    private static final int[] DIAL_BTN_IMG_RES_ID = new int[] {
        R.drawable.dial_num_0,
        R.drawable.dial_num_1,
        R.drawable.dial_num_2,
        R.drawable.dial_num_3,
        R.drawable.dial_num_4,
        R.drawable.dial_num_5,
        R.drawable.dial_num_6,
        R.drawable.dial_num_7,
        R.drawable.dial_num_8,
        R.drawable.dial_num_9,
        R.drawable.dial_num_star,
        R.drawable.dial_num_pound
    };

    /**
     * Twelve images for the same keys in the same order. mInitDialNumber uses them whenever the
     * ripple check is false or mActivity is null, so both arrays must stay the same length and
     * order as BUTTON_IDS.
     */
    private static final int[] DIAL_BTN_IMG_RES_ID_BLK = new int[] {
            R.drawable.dial_num_0_blk,
            R.drawable.dial_num_1_blk,
            R.drawable.dial_num_2_blk,
            R.drawable.dial_num_3_blk,
            R.drawable.dial_num_4_blk,
            R.drawable.dial_num_5_blk,
            R.drawable.dial_num_6_blk,
            R.drawable.dial_num_7_blk,
            R.drawable.dial_num_8_blk,
            R.drawable.dial_num_9_blk,
            R.drawable.xing,
            R.drawable.jing
    };
    /**
     * Assigned in onCreate only after the call log permission check passes, so it stays null when
     * that check fails.
     */
    private Activity mActivity;
    private HwExpandedAppbarController mHwExpandedAppbarController;

    private ISmartSearchPresenter mSmartSearchPresenter = null;
    private ICallLogContract.Presenter mCallLogPresenter = null;
    private DialerView mDialerView = null;
    private DialerPresenter mDialerPresenter = null;
    private DialerModel mDialerModel = null;

    /**
     * The "last" split-view selection. onCreate restores it from saved state. onPause copies it
     * into the current selection only if the current one is fully empty, and then resets it to its
     * empty markers (-1, null, 0, null), so it is applied at most once.
     */
    private Long mLastSelectCallLogId = (long) -1;
    private Uri mLastSelectContactUri = null;
    private int mLastSelectHashCode = 0;
    private String mLastNewContactNumber = null;

    /**
     * The "current" split-view selection. resetSelectCallLogAttributes sets it, onResume clears
     * it, and onSaveInstanceState writes it under the split_ keys that onCreate reads back into
     * the "last" fields.
     */
    private Long mSelectCallLogId = (long) -1;
    private Uri mSelectContactUri = null;
    private int mSelectHashCode = 0;
    private String mNewContactNumber = null;

    private boolean mIsLandscape;
    private View mAppbarContainer = null;
    private View mCallLogFragmentView;

    /**
     * Kept separately from the view because setCallLogVisible may run before the call log stub is
     * inflated. loadCalllogView applies this value once the view exists.
     */
    private boolean mIsCalllogVisible = true;
    private Resources mResource;
    /**
     * Passed to DialerView.showOrHidePad on the next onResume and then cleared. Only the first
     * resume after onCreate or after setShowDialpadFlag applies a requested state.
     */
    private boolean visCreate = true;
    /**
     * Raised to true in every onResume. isFirstPress also requires empty digits, so typing makes
     * it report false without touching this field.
     */
    private boolean mFirstPress = false;
    private HwCustDialpadFragment mCustDialpadFragment = null;
    private IRcsDialpadFragment mRcsCust = null;
    private ContactsApplication.NetWorkSwitchListener mSwitchListener = null;
    private DialpadAnimateHelper mAnimateHelper = new DialpadAnimateHelper();
    /**
     * Read only by startToDeleteMultiCallLog, to choose which statistics code it reports.
     */
    private boolean mShowDialpad;
    private Dialog addtocontactDialog = null;
    private ArrayAdapter<String> arrayAdapter = null;
    /**
     * True while the add-to-contacts dialog is meant to be open. It is saved and restored, so
     * onResume reopens the dialog after recreation. A list choice, dismissal, cancellation or
     * onStop clears it.
     */
    private boolean mshowingaddToContactDialog;
    /**
     * Set when a non-empty query arrives. onDialerStateChange(int) consumes it, so the smart
     * search layout is resized once per typing burst rather than on every dialer state change.
     */
    private boolean mHasSomethingInput = false;
    private ContentObserver mCallLogObserver;
    private boolean isDigistHeadShown = false;
    private DialpadModel mDialpadModel = null;
    private MtInflateWork mInflateWork4Dialpad = null;
    /**
     * True while mCallLogObserver is registered by prepareInBackground. doUnRegisterReceiver
     * checks it, so unregistering happens once per registration.
     */
    private boolean mFlagAllRegisted = false;

    /**
     * Static, so one helper is shared by all instances. initCust creates it the first time the
     * feature is enabled, and later fragments reuse it.
     */
    private static HwCustDialpadFragmentHelper mCust = null;

    /**
     * Scrolls the visible list back to the top: the call log list when its container is visible,
     * otherwise the smart search list. A far position first jumps to 15 times the visible child
     * count so the smooth scroll covers a bounded distance. For example, with 10 children visible
     * and the first visible position at 400, it jumps to 150 and then smooth-scrolls to 0 over 600
     * ms. Nothing happens before the call log view has been inflated.
     */
    public void onBottomNavItemReselected() {
        if (mCallLogFragmentView != null) {
            CallLogFragment callLogFragment = getCallLogFragment();
            if (mCallLogFragmentView.getVisibility() == View.VISIBLE && callLogFragment != null) {
                ListView listView = callLogFragment.getListView();
                if (listView != null) {
                    int maxScrollNum = listView.getChildCount() * 15;
                    if (listView.getFirstVisiblePosition() > maxScrollNum) {
                        listView.setSelection(maxScrollNum);
                    }
                    listView.smoothScrollToPositionFromTop(0, 0, 600);
                    // Once the call log starts scrolling up, its suspension view is hidden at
                    // once, without animation.
                    callLogFragment.getMSuspentionScroller().hideSuspentionView(0, false);
                }
            } else {
                if (mSmartSearchPresenter != null &&
                        mCallLogFragmentView.getVisibility() != View.VISIBLE &&
                        mSmartSearchPresenter.getSmartSearchView() != null) {
                    ListView listView = mSmartSearchPresenter.getSmartSearchView().getList();
                    if (listView != null) {
                        int maxScrollNum = listView.getChildCount() * 15;
                        if (listView.getFirstVisiblePosition() > maxScrollNum) {
                            listView.setSelection(maxScrollNum);
                        }
                        listView.smoothScrollToPositionFromTop(0, 0, 600);
                    }
                }
            }
        }
    }

    /**
     * True only after onResume has raised the flag and while no digits have been typed. A null
     * mDialerView is not guarded here.
     */
    @Override
    public boolean isFirstPress() {
        return mFirstPress && mDialerView.isDigitsEmpty();
    }

    /**
     * Set the first key is or not pressed
     * 
     * @param aFirstPress
     *            First key is pressed
     */
    private void setResetFirstPressFlag(boolean aFirstPress) {
        mFirstPress = aFirstPress;
    }

    public DialpadAnimateHelper getAnimateHelper() {
        return mAnimateHelper;
    }

    @Override
    public void onCreate(Bundle state) {
        PLog.d(0, "DialpadFragment onCreate");
        HwLog.i("DialpadFragment", false, "DialpadFragment onCreate");

        // Registration is paired with removeChangeListener in onDestroy under the same feature
        // check.
        if (EmuiFeatureManager.isRcsFeaturePropertiesEnable()) {
            RcsConfigChangeManager.addChangeListener(this);
        }

        // Presenter, model and view are built before super.onCreate and before the permission
        // check. They must exist even when call log permission is missing, because onStop uses
        // them without null checks.
        mDialpadModel = new DialpadModel();
        // The fragment is passed as both callback roles. The model is set before
        // presenter.onCreate runs, so the presenter sees its model and view from the start.
        mDialerPresenter = new DialerPresenter(this, this);
        mDialerModel = new DialerModel(getContext());
        mDialerPresenter.setDialerModel(mDialerModel);
        mDialerModel.onCreate();

        mDialerView = new DialerView(this, this);
        mDialerPresenter.setDialerView(mDialerView);
        mDialerPresenter.onCreate();

        super.onCreate(state);
        // Without call log permission, mHandler, the call log observer, the presenters for search
        // and the customisation objects are never created. onCreateView returns null for the same
        // reason, and onResume and onPause return early.
        if (!PermissionsUtil.hasCallLogPermissions(getContext())) {
            // If there is no permission, exit.
            return;
        }
        // The handler keeps only a weak reference to this fragment. The observer is built on it,
        // so call log change notifications are delivered on this handler's looper.
        mHandler = new DialpadFragmentHandler(this);
        mCallLogObserver = new CallLogObserver(mHandler);
        // In split screen inside PeopleActivity, a missing saved state is replaced by
        // CommonUtilMethods.getInstanceState. The selection, dialog flag and presenter state can
        // then be restored there too.
        if (CommonUtilMethods.calcIfNeedSplitScreen() && state == null
                && getActivity() instanceof PeopleActivity) {
            state = CommonUtilMethods.getInstanceState();
        }
        visCreate = true;
        mActivity = getActivity();

        if (EmuiFeatureManager.isProductCustFeatureEnable()) {
            mCustDialpadFragment = (HwCustDialpadFragment) HwCustUtilsF.createObj(
                    HwCustDialpadFragment.class, mActivity, this);
        }

        if (mCustDialpadFragment != null) {
            mCustDialpadFragment.registerDialerCallBack(this);
            mCustDialpadFragment.setContentObserver(getActivity());
        }
        if (EmuiFeatureManager.isRcsFeatureEnable()) {
            mRcsCust =
                    (IRcsDialpadFragment) AppFeatureLoader.loadFeature(
                            "com.huawei.featurelayer.feature.rcs.FeatureEntry",
                            IRcsDialpadFragment.class.getCanonicalName());
        }

        mResource = getResources();
        // Landscape counts only on non-fold screens, so fold screens always take the portrait
        // paths. The value is computed once here and onConfigurationChanged does not update it.
        mIsLandscape =
                mResource.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                        && !CommonUtilMethods.isFoldScreen(mActivity);

        if (mRcsCust != null) {
            mRcsCust.handleCustomizationsOnCreate(this, mActivity.getApplication());
            mRcsCust.setLandscapeState(mIsLandscape);
        }

        // Attach to ActionBar.
        setHasOptionsMenu(true);
        initCust();
        // Keys must match those written in onSaveInstanceState. Bundle.getLong returns 0 when the
        // id key is absent, and getParcelable and getString return null.
        if (null != state) {
            mshowingaddToContactDialog = state.getBoolean("addtocontactdialog");
            mLastNewContactNumber = state.getString("split_new_number");
            mLastSelectCallLogId = state.getLong("split_select_calllog_id");
            mLastSelectContactUri = state.getParcelable("split_select_contact_uri");
            mLastSelectHashCode = state.getInt("split_select_hash_code");
            mDialerPresenter.initFormInstanceState(state);
        }
        // Start to init dialpad fragment in background thread.
        ((PeopleActivity)getActivity()).getContactListHelper()
                .startInitDialpadFragmentInBackground(this);

        // The call just above casts the host to PeopleActivity, so onCreate only gets this far
        // with that host. Customisation objects are handed over after both may have been created;
        // either can be null.
        mDialerPresenter.setCustDialpadFragment(mCustDialpadFragment);
        mDialerView.setCust(mCust, mCustDialpadFragment, mRcsCust);
        mDialerPresenter.setCustomMethod();

        // The smart search presenter is created only on this permission-granted path. onResume and
        // onPause test it for null to detect an early return from onCreate.
        mSmartSearchPresenter = new SmartSearchPresenter(getActivity(), this);
        mSmartSearchPresenter.onRestoreInstanceState(state);

        // Full products build the query handler and start the fetch on the calling thread. Lite
        // and ultra-lite products do both on a ContactsThreadPool thread instead.
        if (!CommonUtilMethods.getIsLiteFeatureProducts()
                && !CommonUtilMethods.isUltraLiteProduct()) {
            CallLogQueryHandler callLogQueryHandler = new CallLogQueryHandler(mActivity,
                    mActivity.getContentResolver());
            callLogQueryHandler.fetchCalls(-1);
        } else {
            ContactsThreadPool.getInstance().execute(() -> {
                CallLogQueryHandler callLogQueryHandler = new CallLogQueryHandler(mActivity,
                        mActivity.getContentResolver());
                callLogQueryHandler.fetchCalls(-1);
            });
        }

        HwLog.i("DialpadFragment", false, "DialpadFragment onCreate end");
    }

    /**
     * Registers mCallLogObserver for CallLog.CONTENT_URI and its descendants; every change ends in
     * setRefreshDataRequired. This needs onCreate to have passed its permission check, since
     * mActivity and mCallLogObserver are only set there. onDestroy does not undo the registration;
     * doUnRegisterReceiver does.
     */
    public void prepareInBackground() {
        if (HwLog.IS_HWFLOW_ON)
            HwLog.i("DialpadFragment", "prepareInBackground initHaptic");
        CommonUtilMethods
                .registerContentObserver(mActivity, CallLog.CONTENT_URI,
                        true, mCallLogObserver);
        mFlagAllRegisted = true;
    }

    /**
     * Static and lazy: the helper is created only when the customisation feature is on and no
     * helper exists yet.
     */
    private static void initCust() {
        if (EmuiFeatureManager.isProductCustFeatureEnable() && null == mCust) {
            mCust = (HwCustDialpadFragmentHelper) HwCustUtilsF.createObj(HwCustDialpadFragmentHelper.class);
        }
    }

    /**
     * Inflates the layout for the screen type, binds DialerView to it and restores view state. It
     * then applies the split-screen margin, adds customisation headers and registers the network
     * switch listener. The app bar and call log view are set up now or after a post, and dialpad
     * key images are scheduled one second later. It returns null without permission, matching
     * onCreate.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        PLog.d(0, "DialpadFragment onCreateView begin");
        HwLog.d("DialpadFragment", "DialpadFragment.onCreateView start");
        if (!PermissionsUtil.hasCallLogPermissions(getContext())) {
            // If there is no permission, exit.
            return null;
        }

        // Uses the same saved-state substitution as onCreate, so view state restores in split
        // screen even without a real saved state.
        if (CommonUtilMethods.calcIfNeedSplitScreen() && savedState == null
                && getActivity() instanceof PeopleActivity) {
            savedState = CommonUtilMethods.getInstanceState();
        }

        // Inflated with no parent and attachToRoot false; the fragment framework adds the returned
        // view to the container.
        fragmentView = inflater.inflate(CommonUtilMethods.isFoldScreen(mActivity)
                        ? R.layout.dialpad_fragment_foldable : R.layout.dialpad_fragment,
                null, false);
        mDialerView.init(DialpadFragmentHelper.getInstance(getActivity()).getDialpadButtonsLayout(),
                fragmentView);
        mDialerPresenter.setDialerView(mDialerView);
        mDialerPresenter.setCallBack(this);

        if (null != savedState) {
            mDialerView.initFormInstanceStateInOnCreateView(savedState);
        }

        if (null == fragmentView) {
            return null;
        }

        // In landscape split screen, the dialer content is pushed below the action bar. The offset
        // uses a different dimension in pad PC mode. The cast requires dialer_container's parent
        // to be a LinearLayout.
        if (CommonUtilMethods.calcIfNeedSplitScreen() && getActivity() instanceof PeopleActivity
                && mIsLandscape) {
            ViewGroup contentView = fragmentView.findViewById(R.id.dialer_container);
            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams)contentView.getLayoutParams();
            params.topMargin = CommonUtilMethods.isInPadPcMode()
                    ? getResources().getDimensionPixelOffset(R.dimen.contact_action_bar_vertical_height)
                    : getResources().getDimensionPixelOffset(R.dimen.contacts_splitscreen_actionbar_height);
            contentView.setLayoutParams(params);
        }

        if (mCustDialpadFragment != null) {
            mCustDialpadFragment.checkAndAddHeaderView(fragmentView, inflater);
        }

        mDialerView.addHeader(getActivity().getWindow().getDecorView()
                .findViewById(android.R.id.content));

        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialpadFragment", "DialpadFragment.onCreateView end: fragmentView = "
                    + fragmentView);
        }

        // Refreshes button states whenever the network switches. The same listener instance is
        // removed in onDestroy.
        mSwitchListener = () -> mDialerView.updateButtonStatesIfNotPause(true);

        ContactsApplication.addNetWorkSwitchListener(getActivity(), mSwitchListener);
        if (mCust != null) {
            mCust.customizeDialPadView(fragmentView, getActivity(), inflater, mIsLandscape);
            mCust.customizeDialPadViewForAtt(getActivity(), fragmentView, this);
        }

        // Full products build the app bar now and only defer the call log stub. Lite products
        // defer both. post queues the work on the UI thread's message queue, so it runs after
        // onCreateView has returned.
        if (!CommonUtilMethods.getIsLiteFeatureProducts()
                && !CommonUtilMethods.isUltraLiteProduct()) {
            initAppbar(fragmentView);
            fragmentView.post(() -> loadCalllogView());
        } else {
            fragmentView.post(() -> {
                initAppbar(fragmentView);
                loadCalllogView();
            });
        }

        PLog.d(0, "DialpadFragment onCreateView end");
        if (mRcsCust != null && EmuiFeatureManager.isVtlteAtt()) {
            mRcsCust.onCreateView(fragmentView, mDialerView.getDigits());
        }
        // mHandler is non-null here because the permission check above has passed. mInitDialNumber
        // runs one second later and returns early if the fragment has been detached by then.
        mHandler.postDelayed(mInitDialNumber,1000);
        return fragmentView;
    }

    /**
     * Inflates the controller's app bar layout into appbar_container and makes room for it through
     * ImmersionUtils. It sets call_log_list_layout as the controller content and the dialer string
     * as title, then installs the toolbar if the dialer tab is current. mAppbarContainer is kept
     * so onDigitsHeaderShow can toggle it later.
     */
    private void initAppbar(View contentView) {
        if (null != contentView && !isFragmentNotAttached()) {
            ViewGroup appbarContainer = contentView.findViewById(R.id.appbar_container);
            if (appbarContainer == null) {
                HwLog.w("DialpadFragment", false, "Failed init appbar: appbar container can not found");
            } else {
                mHwExpandedAppbarController = new HwExpandedAppbarController(mActivity);

                int resId = mHwExpandedAppbarController.getLayoutRes(2);
                View appbarView = getLayoutInflater().inflate(resId,null);

                ImmersionUtils.makeRoomforAppbar(getContext(), appbarContainer);
                appbarContainer.addView(appbarView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mHwExpandedAppbarController.setContentView(R.layout.call_log_list_layout, appbarView);
                mHwExpandedAppbarController.setTitle(getString(R.string.dialer));
                mAppbarContainer = appbarContainer;
                updateActionbar();
            }
        } else {
            HwLog.w("DialpadFragment", false,
                    "Failed init appbar: fragment not attached or parent view is null");
        }
    }

    @Override
    public void updateActionbar() {
        // Only the dialer tab installs this toolbar, so the action bar of another current tab is
        // not replaced.
        if (mHwExpandedAppbarController != null && getActivity() != null
                && isCurrentTabDialpad()) {
            getActivity().setActionBar(mHwExpandedAppbarController.getToolbar());
        }
    }

    @Override
    public void dismissPopupMenus() {
        if(mHwExpandedAppbarController != null && mHwExpandedAppbarController.getToolbar() != null)
            mHwExpandedAppbarController.getToolbar().dismissPopupMenus();
    }


    /**
     * In portrait, the list is loaded if needed. It then animates when the helper can play and
     * animation is requested; otherwise the container layout params are set directly. In
     * landscape, the list loads only in split screen and the params are set with the landscape
     * flag. Both paths stop if the smart search view still does not exist.
     */
    @Override
    public void updateSmartSearchOnShowHeader(boolean show, boolean needAnimate) {
        if (!mIsLandscape) {
            if (HwLog.IS_HWFLOW_ON) {
                HwLog.i("DialpadFragment", "smart search view == null :"
                        + (mSmartSearchPresenter.getSmartSearchView() == null));
            }
            mSmartSearchPresenter.loadListView(this, fragmentView);

            if (mSmartSearchPresenter.getSmartSearchView() == null) {
                return;
            }
            if (mAnimateHelper.isCanPlay() && needAnimate) {
                mAnimateHelper.play(show);
            } else {
                mSmartSearchPresenter.getSmartSearchView()
                        .resetSmartSearchViewContainerLayoutParams(false, show);
            }
        } else {
            if (CommonUtilMethods.calcIfNeedSplitScreen()) {
                mSmartSearchPresenter.loadListView(this, fragmentView);
            }
            if (mSmartSearchPresenter.getSmartSearchView() == null) {
                return;
            }
            mSmartSearchPresenter.getSmartSearchView()
                    .resetSmartSearchViewContainerLayoutParams(true, show);
        }
    }


    /**
     * Display the digits if necessary.
     */
    public void displayDigits() {
        // Only non-empty digits in PeopleActivity matter. A SEARCH intent with SEARCH_MODE true
        // clears them. Otherwise the digits header is shown only when the current tab is the
        // dialer tab. onResume calls this only after loadDelayLoadingLayout has run, and that
        // method calls it itself.
        if (!isDigitsEmpty() && getActivity() instanceof PeopleActivity) {
            PeopleActivity people = (PeopleActivity) getActivity();
            if (null != people.getIntent()
                    && "android.intent.action.SEARCH".equals(people.getIntent().getAction())
                    && people.getIntent().getBooleanExtra(
                            "SEARCH_MODE",
                            false)) {
                mDialerView.clearDigitsText();
            } else {
                int lCurrentTab = people.getCurrentTab();
                if (HwLog.IS_HWDBG_ON) {
                    HwLog.d("DialpadFragment", "onStart() lCurrentTab:" + lCurrentTab);
                }

                showDigitsHeader(ActionBarAdapter.TabState.DIALER == lCurrentTab, false);
            }
        }
    }

    @Override
    public void onStart() {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialpadFragment", "onStart()");
        }
        if (mDialerPresenter != null) {
            // The presenter starts before super.onStart. It is created in onCreate before the
            // permission check, so it is normally non-null here.
            mDialerPresenter.onStart();
        }
        super.onStart();
    }

    /**
     * Set the flag to show the dialpad
     *
     * @param showDialpad
     *            Show the dialpad or not
     */
    public void setShowDialpadFlag(boolean showDialpad) {
        visCreate = showDialpad;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialpadFragment", "onResume()");
        }
        // A null smart search presenter means onCreate stopped at the permission check, so none of
        // the resume work below has the objects it needs.
        if (mSmartSearchPresenter == null) {
            return;
        }
        mDialerPresenter.onResume();
        if (mDelayLoadingLoaded) {
            displayDigits();
        }

        // The split mask is hidden on resume and shown again on pause.
        showOrHideMaskView(false);
        // restartLoader discards the previous loader 1, so each resume reloads data into
        // mDialerModel, which acts as the loader callbacks.
        getLoaderManager().restartLoader(1, null , mDialerModel);

        Activity parent = getActivity();
        if (parent instanceof PeopleActivity) {
            mDialerPresenter.fillDigitsIfNecessary(parent.getIntent());
        }
        if (mshowingaddToContactDialog) {
            showaddToContactDialog();
        }
        // visCreate is consumed by this resume, so later resumes keep whatever pad state the user
        // left.
        mDialerView.showOrHidePad(visCreate);
        visCreate = false;
        // Registered here and removed in onPause, so SIM callbacks arrive only while the fragment
        // is resumed.
        SimFactoryManager.addSimStateListener(this);
        if (null != mCustDialpadFragment && mCustDialpadFragment.isRCMCertificate()) {
            mCustDialpadFragment.startListenPhoneState();
        }
        setResetFirstPressFlag(true);

        if (CommonUtilMethods.getIsRefreshCalllog(getActivity())) {
            hasValueRefreshCallLog();
        }
        Intent intent = getActivity().getIntent();
        // The isDissmissDialpad extra applies only in portrait. It hides the digits and makes the
        // call log full screen, and the extra is removed so later resumes do not repeat this. The
        // flag lets loadCalllogView apply full screen if the stub inflates after this point.
        if (intent != null && intent.getBooleanExtra("isDissmissDialpad", false)
                && !mIsLandscape) {
            setFromNotificationFlag(true);
            mDialerView.setDigitsVisible(false, false);
            setCallLogFragmentFullScreen();
            intent.removeExtra("isDissmissDialpad");

        } else {
            setFromNotificationFlag(false);
        }
        if (mCustDialpadFragment != null) {
            mCustDialpadFragment.checkAndShowMarqueeOnResume(getActivity());
        }
        // clear the split background color attributes
        mSelectCallLogId = (long) -1;
        mSelectContactUri = null;
        mNewContactNumber = null;
        mSelectHashCode = 0;
        // Pushing the cleared values means the smart search list highlights nothing. onPause may
        // later restore the last selection if nothing new is chosen.
        mSmartSearchPresenter.setSplitViewBackgroundColorAttributes(mSelectCallLogId,
                mSelectContactUri, mSelectHashCode, mNewContactNumber);
        if (mSmartSearchPresenter.getSmartSearchView() != null) {
            mSmartSearchPresenter.getSmartSearchView().onResume(mIsLandscape);
        }
        // Refreshes what hasCallRecord reports when setupMenuItems next decides the call record
        // item's visibility.
        mDialpadModel.initCallRecord(getContext());
        if (mSmartSearchPresenter.getSmartSearchView() != null) {
            // List scroll-to-top is enabled while resumed, and disabled again in onPause and when
            // the fragment is hidden.
            ReflectionUtil.setListViewScrollTopEnabled(
                    mSmartSearchPresenter.getSmartSearchView().getList(), true);
        }
    }

    /**
     * Acts only in split screen with a created view and a split_mask_overlay in the layout. Hosts
     * other than PeopleActivity always get the mask hidden. In landscape, when the activity asks
     * for masking, the mask and transparent digits background are applied only if the mask was not
     * already visible. Otherwise the mask is hidden and the normal background is restored.
     */
    private void showOrHideMaskView(boolean isShow) {
        if (!CommonUtilMethods.calcIfNeedSplitScreen() || fragmentView == null) {
            return;
        }
        FrameLayout maskView = fragmentView.findViewById(R.id.split_mask_overlay);
        if (maskView == null) {
            return;
        }
        if (!(getActivity() instanceof PeopleActivity)) {
            maskView.setVisibility(View.GONE);
            return;
        }
        PeopleActivity peopleActivity = (PeopleActivity)getActivity();
        if (mIsLandscape && peopleActivity.getNeedMaskDialpad()) {
            if (maskView.getVisibility() != View.VISIBLE) {
                maskView.setVisibility(View.VISIBLE);
                setDigitsLayoutMask(peopleActivity, true);
            }
        } else {
            maskView.setVisibility(View.GONE);
            setDigitsLayoutMask(peopleActivity, false);
        }
    }

    private void setDigitsLayoutMask(PeopleActivity peopleActivity, boolean isMask) {
        // The digits layout is looked up in the activity's view tree, not in fragmentView.
        RelativeLayout digitsLayout = peopleActivity.findViewById(R.id.digits_layout);
        if (digitsLayout == null) {
            return;
        }
        digitsLayout.setBackgroundResource(
                isMask ? R.color.split_transparent : R.color.attr_color_background);
    }

    /**
     * Returns false only in split-screen landscape inside PeopleActivity while that activity asks
     * for the dialpad mask; every other case returns true. onPause and onStop use it, so the
     * digits header stays up behind the mask.
     */
    private boolean isNeedHideDigistHeader() {
        if (!CommonUtilMethods.calcIfNeedSplitScreen() || !mIsLandscape
            || !(getActivity() instanceof PeopleActivity)) {
            return true;
        }
        PeopleActivity peopleActivity = (PeopleActivity)getActivity();
        if (peopleActivity.getNeedMaskDialpad()) {
            return false;
        }
        return true;
    }

    private void setCallLogVisible(boolean flag) {
        // The flag is stored before the view check, so a call made before the stub inflates still
        // takes effect later.
        mIsCalllogVisible = flag;
        if (mCallLogFragmentView != null) {
            if (HwLog.IS_HWFLOW_ON)
                HwLog.i("DialpadFragment", "setCallLogVisible flag:" + flag);
            mCallLogFragmentView.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }

    private void setCallLogTabVisible(boolean flag) {
        if (HwLog.IS_HWFLOW_ON)
            HwLog.i("DialpadFragment", "setCallLogTabVisible flag:" + flag);

        setCallLogVisible(flag);

    }

    @Override
    public void adjustNoCallIconPosition() {
        // A no-op until loadCalllogView has captured the call log presenter.
        if (mCallLogPresenter != null) {
            mCallLogPresenter.adjustNoCallIconPosition();
        }
    }

    @Override
    public boolean isDialpadVisible() {
        return mDialerView.isDialpadVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSmartSearchPresenter == null) {
            return;
        }
        mDialerPresenter.onPause();

        if (mCustDialpadFragment != null) {
            mCustDialpadFragment.removeMarqueeMessageOnPause();
        }
        // Runs only when all four current values hold their empty markers. For example, after
        // onResume cleared them and nothing was selected, this pause brings back the selection
        // restored in onCreate. It then clears the last fields so the restore happens at most
        // once.
        if (-1 == mSelectCallLogId && mSelectContactUri == null && mNewContactNumber == null
                && mSelectHashCode == 0) {
            mSelectCallLogId = mLastSelectCallLogId;
            mSelectContactUri = mLastSelectContactUri;
            mNewContactNumber = mLastNewContactNumber;
            mSelectHashCode = mLastSelectHashCode;

            mSmartSearchPresenter.setSplitViewBackgroundColorAttributes(mSelectCallLogId,
                    mSelectContactUri, mSelectHashCode, mNewContactNumber);

            mLastSelectCallLogId = -1L;
            mLastSelectContactUri = null;
            mLastNewContactNumber = null;
            mLastSelectHashCode = 0;
        }

        if (mSmartSearchPresenter.getSmartSearchView() != null) {
            // Tells the smart search view whether to drop the digits header, using the same mask
            // rule as onStop.
            mSmartSearchPresenter.getSmartSearchView().onPause(isNeedHideDigistHeader());
        }
        showOrHideMaskView(true);
        if (null != mCustDialpadFragment && mCustDialpadFragment.isRCMCertificate()) {
            mCustDialpadFragment.stopListenPhoneState();
        }
        SimFactoryManager.removeSimStateListener(this);

        // Special sequence state is cleaned up and any overflow popup is closed on every pause.
        SpecialCharSequenceMgr.cleanup();
        if (mPopup != null) mPopup.dismiss();
        if (mSmartSearchPresenter.getSmartSearchView() != null) {
            ReflectionUtil.setListViewScrollTopEnabled(
                    mSmartSearchPresenter.getSmartSearchView().getList(), false);
        }
    }

    @Override
    public void onBackPressed() {
        // Sets DialerView's clear-on-stop flag, so the digits are cleared the next time it handles
        // a stop.
        if (null != mDialerView) {
            mDialerView.mClearDigitsOnStop = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mDialerPresenter.onStop();
        if (isNeedHideDigistHeader()) {
            mDialerView.showDigistHeader(false, false);
        }
        // Cleared before the dismiss below, so a later resume does not reopen a dialog the user
        // left by stopping the fragment.
        mshowingaddToContactDialog = false;

        if (null != addtocontactDialog) {
            addtocontactDialog.dismiss();
        }
    }

    /**
     * Unregisters the observer only if prepareInBackground registered it, and clears the flag so a
     * second call does nothing. onDestroy does not call it.
     */
    public void doUnRegisterReceiver() {
        if (mFlagAllRegisted) {
            mActivity.getContentResolver().unregisterContentObserver(mCallLogObserver);
            mFlagAllRegisted = false;
        }
    }

    @Override
    public void onDestroy() {
        HwLog.i("DialpadFragment", false, "DialpadFragment onDestroy begin");
        super.onDestroy();

        // An IllegalArgumentException from any of these teardowns is logged as an unregistered
        // receiver. The remaining cleanup below still runs.
        try {
            if (mDialerPresenter !=null) mDialerPresenter.onDestory();
            if (mDialerModel !=null) mDialerModel.onDestroy();
            if (mSmartSearchPresenter !=null) mSmartSearchPresenter.onDestroy();
        } catch (IllegalArgumentException e) {
            HwLog.w("DialpadFragment", "Receiver not registered");
        }
        if (mCustDialpadFragment != null) {
            mCustDialpadFragment.unregisterDialerCallBack();
            mCustDialpadFragment.removeContentObserver(getActivity());
        }
        if (null != addtocontactDialog) {
            addtocontactDialog.dismiss();
        }

        // Removes the same listener instance added in onCreateView.
        if (mSwitchListener != null) {
            HwLog.i("DialpadFragment", "removeSwitchNetWorkListener");
            ContactsApplication.removeSwitchNetWorkListener(getActivity(), mSwitchListener);
        }

        SpecialCharSequenceMgr.dismissAlertDialog();

        if (mRcsCust != null) {
            mRcsCust.handleCustomizationsOnDestroy();
        }

        if (EmuiFeatureManager.isRcsFeaturePropertiesEnable()) {
            RcsConfigChangeManager.removeChangeListener(this);
        }

        HwLog.i("DialpadFragment", false, "DialpadFragment onDestroy end");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current selection is saved, not the last one. onCreate restores it into the last
        // fields, which onPause then promotes.
        outState.putString("split_new_number", mNewContactNumber);
        outState.putLong("split_select_calllog_id", mSelectCallLogId);
        outState.putParcelable("split_select_contact_uri", mSelectContactUri);
        outState.putInt("split_select_hash_code", mSelectHashCode);
        outState.putBoolean("addtocontactdialog", mshowingaddToContactDialog);
        if (mDialerPresenter != null) {
            mDialerPresenter.onSaveInstanceState(outState);
        }
        if (mSmartSearchPresenter != null) {
            mSmartSearchPresenter.onSaveInstanceState(outState);
        }
    }

    /**
     * Called by activity, when activity onSaveInstance
     *
     * @param outState
     *            the outState passed to activity
     */
    public void saveInstanceState(Bundle outState) {
        // The fragment state and the call log child fragment's state are written into the same
        // bundle, so their keys share one namespace. The child's state is skipped when it is
        // missing or not added.
        onSaveInstanceState(outState);
        Fragment callLogFragment = getChildFragmentManager().findFragmentById(R.id.calllog_fragment);
        if (callLogFragment == null || !callLogFragment.isAdded()) {
            return;
        }
        // If calllog fragment is added, save its instance.
        callLogFragment.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View view) {
        PLog.d(1001, "DialpadFragment.onclick for jlog");

        // Only the delete_calllog view is handled; other views are ignored.
        switch (view.getId()) {

            case R.id.delete_calllog:
                startToDeleteMultiCallLog();
                break;

            default:
                break;
        }
    }

    @Override
    public void startToDeleteMultiCallLog() {
        // Reports scene 35 and statistics code 5033 or 5020, depending on mShowDialpad. It does
        // nothing more until loadCalllogView has captured the call log presenter.
        ExceptionCapture.reportScene(35);
        StatisticalHelper.report(mShowDialpad ? 5033 : 5020);
        if (null != mCallLogPresenter) {
            mCallLogPresenter.handleDeleteMultiCallLog();
        }
    }

    private boolean isPhoneAccountSettingMenuItemEnable() {
        // Returns false at once for the owner user or on dual SIM. Otherwise the rules in the
        // block comment below apply. For example, a secondary user with one SIM account and no
        // VoIP support gets false, while the same user with two accounts gets true.
        boolean enabled = false;
        if (MultiUsersUtils.isCurrentUserOwner() || SimFactoryManager.isDualSim()) {
            return enabled;
        }
        Context context = getActivity();
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(
                Context.TELECOM_SERVICE);

        boolean singleAccount = TelecomManagerF.getAllPhoneAccountsCount(
                telecomManager) <= 1;

       /**
        * 1. When there is only one account and the account is a Sim account, disable this option
        * 2. When there is multi accounts, enable this option
        * 3. When there is only one account and the account is a voip account, show the option
        *    if following conditions are all true:
        *    a. voip is enable
        *    b. internet call is enabled
        */

        boolean isVoipSupported = isVoipSupported(context);
        boolean internetCallsEnable = CallUtil.internetCallsEnable(context);
        if (!singleAccount || (isVoipSupported && internetCallsEnable)) {
             enabled = true;
        }
        return enabled;
    }

    /**
     * Needs three things. First, SipManager must report VoIP support. Second, the internal boolean
     * config_built_in_sip_phone must be true. Third, the system must be voice capable, or the
     * wifi-only tablet must report HiCall support. A false SipManager check skips the resource
     * lookup.
     */
    public static boolean isVoipSupported(Context context) {
        // Check SIP support
        return (SipManager.isVoipSupported(context) && (context.getResources()
                        .getBoolean(ResourceUtilsF
                                .getInternalBool(context.getResources(), "config_built_in_sip_phone"))))
                && (EmuiFeatureManager.isSystemVoiceCapable() ||
                (EmuiFeatureManager.isSupportHiCall() && CommonUtilMethods.IS_WIFIONLY_TABLET));
    }

    /**
     * Shared by the options menu and the popup menu, so both apply the same rules. Phone account
     * settings and call settings are mutually exclusive. The delete items depend on empty digits
     * and a non-empty call log adapter. Call record and harassment items follow their feature
     * checks. DialerView gets the last word on the menu.
     */
    private void setupMenuItems(Menu menu) {
        final MenuItem callSettingsMenuItem =menu.findItem(R.id.menu_settings_dialer);
        final MenuItem phoneAccountSettingMenuItem = menu.findItem(R.id.menu_phone_account_settings);

        if ((callSettingsMenuItem != null) && (phoneAccountSettingMenuItem != null)) {
            if(isPhoneAccountSettingMenuItemEnable()) {
                callSettingsMenuItem.setVisible(false);
                phoneAccountSettingMenuItem.setVisible(true);
                phoneAccountSettingMenuItem.setEnabled(true);
            } else {
                callSettingsMenuItem.setVisible(true);
                callSettingsMenuItem.setEnabled(MultiUsersUtils.isCurrentUserOwner());
                phoneAccountSettingMenuItem.setVisible(false);
            }
        }
        // Overrides the enabled state set above whenever the item exists, adding the ride mode
        // condition to the owner check.
        if (callSettingsMenuItem != null) {
            callSettingsMenuItem
                    .setEnabled(MultiUsersUtils.isCurrentUserOwner() && !EmuiFeatureManager.isRideModeEnabled());
        }

        MenuItem itemDeleteAll = menu.findItem(R.id.delete_all);
        MenuItem itemDeleteCalllog = menu.findItem(R.id.overflow_menu_delete);
        final boolean lIsDigitsEmpty = isDigitsEmpty();
        boolean lIsMultiDeleteCallLogOptionVisible = false;
        final CallLogFragment lCallLogFragment = getCallLogFragment();

        if (lCallLogFragment != null && lCallLogFragment.isAdded()) {
            // Clears list focus in the call log adapter each time the menu is prepared.
            lCallLogFragment.adapter.setListViewFocusGone();
        }
        MenuItem overflowMenu = menu.findItem(R.id.overflow_menu_dialer);
        if (overflowMenu != null) {
            overflowMenu.setVisible(true);
        }

        // Multi-delete is visible only with the feature on and empty digits. It is enabled only
        // when the call log adapter exists and has rows.
        if (itemDeleteCalllog != null && lCallLogFragment != null) {
            lIsMultiDeleteCallLogOptionVisible =
                    EmuiFeatureManager.isMultiDeleteCallLogFeatureEnabled() && lIsDigitsEmpty;
            itemDeleteCalllog.setVisible(lIsMultiDeleteCallLogOptionVisible);
            itemDeleteCalllog.setEnabled(lCallLogFragment.adapter != null
                    && !lCallLogFragment.adapter.isEmpty() && lIsDigitsEmpty);
        }
        // In both branches delete_all ends up hidden. Only its enabled state depends on the
        // adapter.
        if (itemDeleteAll != null && lCallLogFragment != null) {
            if (!lIsMultiDeleteCallLogOptionVisible && lIsDigitsEmpty) {
                itemDeleteAll.setVisible(false);
                itemDeleteAll.setEnabled(lCallLogFragment.adapter != null
                        && !lCallLogFragment.adapter.isEmpty());
            } else {
                itemDeleteAll.setVisible(false);
            }
        }

        MenuItem callRecord = menu.findItem(R.id.menu_call_record);
        if (callRecord != null) {
            // Under IS_INDIA_AREA, visibility depends on an installed recorder. Elsewhere it
            // depends on the call record state loaded by initCallRecord in onResume.
            if (IS_INDIA_AREA) {
                callRecord.setVisible(ContactsUtils.isCallRecorderInstalled(getContext()));
            } else {
                callRecord.setVisible(mDialpadModel.hasCallRecord());
            }
            callRecord.setEnabled(!EmuiFeatureManager.isRideModeEnabled());
        }
        MenuItem harassmentMenu = menu.findItem(R.id.filter_harassment_dialpad);
        if (harassmentMenu != null) {
            // The harassment item is shown only when interception is available, simplified mode is
            // off and harassment is enabled. It is enabled only for the owner user.
            if (BlacklistCommonUtils.checkHarassInterceptAvailable()
                    && !CommonUtilMethods.isSimplifiedModeEnabled()) {
                if (!PhoneCapabilityTester.isHarassmentEnabled(mActivity)) {
                    harassmentMenu.setVisible(false);
                } else {
                    harassmentMenu.setVisible(true);
                    harassmentMenu.setEnabled(MultiUsersUtils.isCurrentUserOwner());
                }
            } else {
                harassmentMenu.setVisible(false);
            }
        }

        mDialerView.setupMenuItems(menu);
    }

    /**
     * Handle the option item click event.
     *
     * @param item
     *            Option menu item which was clicked.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true. overflow_menu_dialer only reports statistics and returns
        // false, so the system still processes it. Any id not listed is passed to DialerView,
        // whose answer is returned.
        boolean result = true;

        switch (item.getItemId()) {

            case R.id.searchButton:
                mDialerView.startShowOrHideDialpad();
                break;
            case R.id.overflow_menu:
                StatisticalHelper.report(3005);
                break;
            case R.id.menu_paste:
                mDialerView.doPasteFromClipboard();
                break;
            case R.id.delete_all: {
                final CallLogFragment lCallLogFragment = getCallLogFragment();
                if (lCallLogFragment != null) {
                    lCallLogFragment.handleClearCallLog();
                }
                break;
            }

            case R.id.menu_call_record:
                ExceptionCapture.reportScene(36);
                StatisticalHelper.report(5022);
                toCallRecord();
                break;
            case R.id.delete_calllog:
                startToDeleteMultiCallLog();
                break;
            case R.id.add_to_contacts:
                showaddToContactDialog();
                break;
            case R.id.filter_harassment_dialpad:
                Intent intent = IntentHelper.createHsmHarassmentIntent();
                StatisticalHelper.report(3004);
                ExceptionCapture.reportScene(34);
                ActivityStartHelper.startActivityWithToast(mActivity, intent,
                        "failed to hsm harass");
                break;
            case R.id.menu_settings_dialer:
                startCallSeting();
                break;
            case R.id.menu_phone_account_settings: {
                Intent intentPhoneAccountSettings = new Intent(
                        android.telecom.TelecomManager.ACTION_CHANGE_PHONE_ACCOUNTS);
                ActivityStartHelper.startActivityWithToast(mActivity,
                        intentPhoneAccountSettings,
                        "Can not find activity for menu_phone_account_settings");
                break;
            }
            case R.id.overflow_menu_dialer:
                StatisticalHelper.report(5028);
                // Returning false here leaves the overflow item unconsumed after code 5028 is
                // reported.
                result = false;
                break;
            case R.id.overflow_menu_delete:
                startToDeleteMultiCallLog();
                break;

            default:
                result = mDialerView.onOptionsItemSelected(item);
                break;
        }

        return result;

    }

    /**
     * Start SoundRecorder when user click call record menu item
     */
    private void toCallRecord() {
        // NEW_TASK with CLEAR_TASK starts the recorder in a fresh task. If no activity matches,
        // ActivityStartHelper shows a toast with the given message.
        Intent localIntent = IntentHelper.getIntentForSoundRecorder();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ActivityStartHelper.startActivityWithToast(mActivity, localIntent,
                "SoundRecorder is not exist");
    }

    @Override
    public boolean isDigitsEmpty() {
        // A missing DialerView counts as empty digits, so menu and visibility checks can run
        // before the view exists.
        return null == mDialerView ? true : mDialerView.isDigitsEmpty();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        if (!isAdded()) {
            return;
        }
        // The cast assumes the menu comes from an adapter view. The info is passed only to the
        // smart search view, if that view exists.
        AdapterView.AdapterContextMenuInfo contextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;

        if (null != mSmartSearchPresenter.getSmartSearchView()) {
            mSmartSearchPresenter.getSmartSearchView().onCreateContextMenu(menu, contextMenuInfo);
        }
    }

    /**
     * Set the title of the frequent call list.
     */
    private void setFreqContactsTitle() {
        mDialerView.setFreqContactsTitle();
    }

    @Override
    public void simStateChanged(int subscription) {
        // The callback may arrive off the UI thread. The work hops to the UI thread, and
        // attachment is checked again there because the fragment may detach before the runnable
        // runs.
        final Activity activity = getActivity();
        if (null != activity && !activity.isFinishing()) {
            activity.runOnUiThread(() -> {
                if(null == getActivity() || !isAdded()){
                    return;
                }
                mDialerPresenter.doOnSimStateChange();
            });
        }
    }

    /**
     * External call to refresh the Calllog list
     */
    public void setRefreshDataRequired() {
        // Coalesces refreshes: a pending message 256 is removed before a new one is sent. A burst
        // of call log changes therefore yields one requery per handler turn. mHandler is null when
        // onCreate stopped at the permission check.
        if (null == mHandler) {
            HwLog.w("DialpadFragment", "setRefreshDataRequired mHandler IS NULL");
        } else {
            if (mHandler.hasMessages(256)) {
                mHandler.removeMessages(256);
            }
            mHandler.sendEmptyMessage(256);
        }
    }

    @Override
    public void onActivityResult(int aRequestCode, int aResultCode, Intent aData) {
        // Only a successful result for request code 5 is handled; it goes to SpeedDialerActivity.
        if (aResultCode == Activity.RESULT_OK) {
            switch (aRequestCode) {
                case 5: {
                    SpeedDialerActivity.handleResultFromContactSelection(aData, getActivity(), false);
                    break;
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_dialpad, menu);

        HwLog.i("DialpadFragment", false, "onCreateOptionsMenu: menu infalted.");
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Prepare the option menu.
     * <p>
     *
     * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
     */
    @Override
    public void onPrepareOptionsMenu(Menu aMenu) {
        if (!isAdded()) {
            return;
        }

        // DialerView prepares the menu first, then setupMenuItems applies this fragment's rules
        // and may override it.
        mDialerView.prepareOptionsMenu(aMenu);

        setupMenuItems(aMenu);
    }

    @Override
    public int getDialerHeight(boolean digitsVisible) {
        return mDialerView.getDialerHeight(digitsVisible);
    }

    @Override
    public int getDialerHeight(boolean digitsVisible, boolean includeTableRow0) {
        return mDialerView.getDialerHeight(digitsVisible, includeTableRow0);
    }

    /**
     * Set the title based on the search list items.
     *
     *
     * @param hasResult
     *            whether the smart search has results
     */
    private void setEmptyListList(boolean hasResult) {

        // Ensures the list exists and shows the addition row when there is no result. Empty digits
        // hide the list, and a list with rows shows it. A landscape list without rows is hidden.
        // In portrait without rows, visibility is left as it was.
        mSmartSearchPresenter.loadListView(this, fragmentView);
        mDialerView.setAddtionRowShowFlag(!hasResult);
        // hide the list view per requirement of UX.
        if (isDigitsEmpty()) {
            if (mSmartSearchPresenter.getSmartSearchView() != null) {
                mSmartSearchPresenter.getSmartSearchView().setVisibility(View.GONE);
            }
        } else if (mSmartSearchPresenter.getSmartSearchView() != null
                && mSmartSearchPresenter.getSmartSearchView().getList().getCount() > 0) {
            if (mSmartSearchPresenter.getSmartSearchView() != null) {
                mSmartSearchPresenter.getSmartSearchView().setVisibility(View.VISIBLE);
            }
        } else if (mIsLandscape) {
            // hide the list in landscape per requirement of UX.
            if (mSmartSearchPresenter.getSmartSearchView() != null) {
                mSmartSearchPresenter.getSmartSearchView().setVisibility(View.GONE);
            }
        }

    }

    /**
     * Add to contacts root dialogue
     */
    private void showaddToContactDialog() {


        // The adapter and dialog are built once and reused for later shows. Item 0 is the
        // new-contact text and item 1 the existing-contact text, matching the switch in the click
        // listener.
        if (null == arrayAdapter) {
            arrayAdapter = new ArrayAdapter<String>(mActivity, R.layout.dialog_add_to_contacts);
            arrayAdapter.add(mActivity.getResources().getString(R.string.pickerNewContactText));
            arrayAdapter.add(mActivity.getResources().getString(R.string.contact_saveto_existed_contact));

        }
        if (null == addtocontactDialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getResources().getString(R.string.non_phone_add_to_contacts));
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.setAdapter(arrayAdapter, (dialog, which) -> {
                    if (HwLog.IS_HWFLOW_ON) {
                        HwLog.i("DialpadFragment", "Inside add to contacts dialog on Click" + which);
                    }
                    // Position 0 creates a new contact and reports statistics; position 1 adds the
                    // number to an existing contact. Any choice closes the dialog and clears the
                    // showing flag.
                    switch (which) {
                        case 0:
                            mDialerView.addNewContact();
                            StatisticalHelper.sendReport(2000, "2");

                            break;
                        case 1:
                            mDialerView.addExistContact();
                            break;
                        default:
                            break;
                    }
                    dialog.dismiss();
                    mshowingaddToContactDialog = false;
            });
            addtocontactDialog = builder.create();
        }
        // The listeners are set again on every show. Any way the dialog closes clears the flag
        // that onResume uses to reopen it.
        addtocontactDialog.setOnDismissListener(dialog -> {
                dialog.dismiss();
                mshowingaddToContactDialog = false;
        });
        addtocontactDialog.setOnCancelListener(dialog -> {
                dialog.dismiss();
                mshowingaddToContactDialog = false;
        });
        // The flag is set only after show(), so onSaveInstanceState records the dialog as open
        // from this point.
        addtocontactDialog.show();
        mshowingaddToContactDialog = true;
    }

    /**
     * Dismiss the popup menu before handling the key event.
     */
    @Override
    public boolean handleKeyEvent(int aKeyCode) {
        // Any open overflow popup is closed before the key reaches the base handler.
        if (mPopup != null) mPopup.dismiss();
        return super.handleKeyEvent(aKeyCode);
    }

    @Override
    public void touchCallLog(MotionEvent aEvent) {
        mDialerView.performTouchCallLog(aEvent);
    }

    @Override
    public void onSuspentionViewShown() {
        adjustNoCallIconPosition();
    }

    @Override
    public void copyTextToEditText(String aNumber) {
        mDialerView.copyTextToEditText(aNumber);
    }

    @Override
    public int getHwExPandedAppbarControllerStatus() {
        // Before initAppbar has built the controller this returns 1; afterwards it returns the
        // controller's expanded status.
        return mHwExpandedAppbarController == null ? 1
                : mHwExpandedAppbarController.getExpandedStatus();
    }

    public CallLogFragment getCallLogFragment() {
        // Searches the activity's FragmentManager by calllog_fragment, not the child manager used
        // by saveInstanceState. It returns null when detached or not found, and the cast throws if
        // another fragment type owns that id.
        Fragment fragment = null;
        if (null != getActivity()) {
            FragmentManager fragmentManager = getActivity().getFragmentManager();
            if (null != fragmentManager) {
                fragment = fragmentManager.findFragmentById(R.id.calllog_fragment);
            }

            if (null != fragment) {
                fragment = (CallLogFragment) fragment;
            } else {
                fragment = null;
            }
        }
        return (CallLogFragment) fragment;
    }

    public void updateCallLogOnWindowFocusChanged() {
        if (null != mCallLogPresenter) {
            mCallLogPresenter.updateOnWindowFocusChanged();
        }
    }

    /**
     * Dispatch the touch event to mDialerView
     *
     * @param ev
     *            touch motion event.
     */
    public void inRangeOfView(MotionEvent ev) {
        if (mDialerView != null) {
            mDialerView.inRangeOfView(ev);
        }
    }

    public void updateShowPop() {
        // Deferred until the activity has launched. It gives up if the activity is gone, finishing
        // or destroyed, or if another tab is current. DialerView decides whether to show the paste
        // tip only while attached.
        OptimizationUtil.postTaskToRunAferActivitylaunched(mActivity, () -> {
            Activity activity = getActivity();
            if (null == activity || activity.isFinishing()
                    || activity.isDestroyed()) {
                HwLog.e("DialpadFragment", "activity is null or isFinishing or isDestroyed");
                return;
            } else if (!isCurrentTabDialpad()) {
                HwLog.i("DialpadFragment", "Cannot pop number-paste-tip due to tab mismatch.");
                return;
            } else if (mDialerView != null && !isFragmentNotAttached()) {
                mDialerView.checkNeedShowPop();
            }
        });
    }

    /**
     * Refresh the calllog data
     */
    public void hasValueRefreshCallLog() {
        // A no-op until loadCalllogView has captured the call log presenter.
        if (mCallLogPresenter != null) {
            mCallLogPresenter.hasValueRefreshCallLog();
        }
    }

    /**
     * Reset the call log list to the available screen height
     */
    private void resetCallLogListViewHeight() {
        if (mCallLogPresenter != null) {
            mCallLogPresenter.resetCallLogListViewHeight();
        }
    }

    // If current activity was finished or the dialpad fragment was not
    // attached to the parent activity
    @Override
    public boolean isFragmentStateInvalid() {
        final Activity lActivityRef = getActivity();
        return (lActivityRef == null) || lActivityRef.isFinishing() || !isAdded() || isRemoving();
    }

    @Override
    public boolean isFragmentAdded() {
        return isAdded();
    }

    @Override
    public void onAttach(Activity activity) {
        ExceptionCapture.reportScene(2);
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialpadFragment", "DialpadFragment Attach to Activity");
        }
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialpadFragment", "DialpadFragment Detach from Activity");
        }
        super.onDetach();
    }

    /**
     * Holds only a weak reference, so a pending message does not keep a destroyed fragment alive.
     * Messages are dropped when the fragment is collected or not added.
     */
    private static final class DialpadFragmentHandler extends Handler {
        private WeakReference<DialpadFragment> mWeakRef;

        private DialpadFragmentHandler(DialpadFragment dialpadFragment) {
            mWeakRef = new WeakReference<DialpadFragment>(dialpadFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final DialpadFragment host = mWeakRef.get();
            if (host == null || !host.isAdded()) {
                HwLog.w("DialpadFragmentHandler",
                        "Skipping DialpadFragmentHandler#handleMessage due to fragment is invalid.");
                return;
            }

            switch (msg.what) {
                case 256: {
                    // An empty query or a missing call log fragment drops the refresh silently.
                    // Otherwise the list is loaded if needed and re-queried with the current
                    // query.
                    if (!TextUtils.isEmpty(host.mQueryString)
                            && host.getCallLogFragment() != null) {
                        host.mSmartSearchPresenter.loadListView(host, host.fragmentView);
                        host.mSmartSearchPresenter.requeryData(host.mQueryString, host.isAdded(),
                                host.mCustDialpadFragment, host.getCallLogFragment());
                    }
                }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Built on mHandler, so onChange runs on that handler's looper. Every change goes through the
     * coalescing setRefreshDataRequired.
     */
    private class CallLogObserver extends ContentObserver {
        public CallLogObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            setRefreshDataRequired();
        }
    }

    /**
     * Posted with a 200 ms delay by onDialerStateChange(true), so the list height resets after the
     * dialer layout settles.
     */
    private class ResetCallLogListView implements Runnable {

        @Override
        public void run() {

            resetCallLogListViewHeight();
        }
    }

    /**
     * Runs one second after onCreateView. It acts only when contacts_dialpad_one is a
     * DialpadButton. It then sets each key's image from the chosen array in BUTTON_IDS order.
     * Every id in BUTTON_IDS must resolve to a DialpadButton in fragmentView, and BUTTON_IDS must
     * not have more than twelve entries.
     */
    private final Runnable mInitDialNumber = new Runnable() {
        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            View child = fragmentView.findViewById(R.id.contacts_dialpad_one);
            if (child instanceof DialpadButton) {
                int imageResIds[] = mActivity != null && CommonUtilMethods.isNotSupportRippleInLargeTheme(mActivity.getResources()) ? DIAL_BTN_IMG_RES_ID : DIAL_BTN_IMG_RES_ID_BLK;
                for (int id = 0; id < DialerContainer.BUTTON_IDS.length; id++) {
                    ((DialpadButton)fragmentView.findViewById(DialerContainer.BUTTON_IDS[id])).setImageResource(imageResIds[id]);
                }
            }
        }
    };

    private ResetCallLogListView mRunnable4CallLog = new ResetCallLogListView();

    /**
     * Latest query passed to onQueryStringChanged. The handler reads it when message 256 arrives,
     * so the requery uses the newest text rather than the text at send time.
     */
    private String mQueryString = null;
    private Handler mHandler;
    /**
     * Null until onCreateView runs, and it stays null when the permission check fails.
     */
    View fragmentView = null;

    /**
     * Set once by loadDelayLoadingLayout. Until then onResume does not call displayDigits.
     */
    private boolean mDelayLoadingLoaded = false;
    /**
     * Stops loadCalllogView from running its inflation and wiring twice.
     */
    private boolean mIsCallLogViewLoaded = false;

    /**
     * Add listener to load delay layout. optimize dialpad list first.
     */
    public void loadDelayLoadingLayout() {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialpadFragment", "DialpadFragment-laodDelayLoadingLayout,START="
                    + System.nanoTime());
        }
        // Runs at most once, and only after fragmentView exists. The smart search list load is
        // deferred until the activity has launched and is skipped if the fragment detached
        // meanwhile. The digits are displayed immediately.
        if (fragmentView != null && !mDelayLoadingLoaded) {

            OptimizationUtil.postTaskToRunAferActivitylaunched(mActivity, () -> {
                if (isFragmentNotAttached() || mSmartSearchPresenter == null) {
                    HwLog.i("DialpadFragment", "exit loading smartsearch listview");
                    return;
                }
                mSmartSearchPresenter.loadListView(this, fragmentView);
            });
            displayDigits();
            mDelayLoadingLoaded = true;

            if (HwLog.IS_HWDBG_ON) {
                HwLog.d("DialpadFragment", "DialpadFragment-laodDelayLoadingLayout,  END=" + System.nanoTime());
            }
        }

    }

    /**
     * Load the call log view from its stub.
     */
    private void loadCalllogView() {
        // The loaded flag is set only when calllog_fragment is found after inflation. A later call
        // then finds no stub, because an inflated ViewStub leaves the tree, and does nothing.
        if (mIsCallLogViewLoaded) {
            return;
        }
        if (isFragmentNotAttached()) {
            HwLog.i("DialpadFragment", "exit loading call log view");
            return;
        }
        ViewStub calllogStub = fragmentView.findViewById(R.id.calllog_fragment_container);
        if (calllogStub != null) {
            calllogStub.inflate();
            mCallLogFragmentView = fragmentView.findViewById(R.id.calllog_fragment);
            if (mCallLogFragmentView != null) {
                // Applies the visibility recorded by setCallLogVisible before the view existed.
                mCallLogFragmentView.setVisibility(mIsCalllogVisible ? View.VISIBLE : View.GONE);
                CallLogFragment callLogFragment = getCallLogFragment();
                if (callLogFragment != null) {
                    mCallLogPresenter = callLogFragment.getPresenter();
                }
                // Honours a notification launch seen in onResume before the call log view was
                // inflated.
                if (getIsFromNotificationFlag()) {
                    setCallLogFragmentFullScreen();
                }
                mIsCallLogViewLoaded = true;
            }
        }
    }

    /**
     * Set by onResume from the isDissmissDialpad extra and read when the call log view is
     * inflated.
     */
    private boolean isFromNotificationFlag = false;

    public void setFromNotificationFlag(boolean isFromNotificationFlag) {
        this.isFromNotificationFlag = isFromNotificationFlag;
    }

    private boolean getIsFromNotificationFlag() {
        return isFromNotificationFlag;
    }

    /**
     * Gives the call log the dialer height without digits, then hides the dialpad. Before the call
     * log presenter exists, only the dialpad is hidden.
     */
    private void setCallLogFragmentFullScreen() {
        if (mCallLogPresenter != null) {
            mCallLogPresenter.setCallLogFullScreen(getDialerHeight(false));
        }
        mDialerView.hideDialpad();
    }

    @Override
    public void onVoicemailStatusFetched(ActiveAccountState accountState) {
        mDialerView.setGreetingMenuVisible(accountState.activedId);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        if (!isAdded()) {
            return;
        }
        // For request code 3, the first denied permission (a result other than 0, the granted
        // value) opens the permission request activity with all requested permissions and stops.
        // grantResults must be at least as long as permissions.
        switch (requestCode) {
            case 3: {
                if (null != permissions && permissions.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] != 0) {
                            Intent intent = RequestPermissionsActivityBase
                                    .createRequestPermissionIntent(permissions, getContext()
                                            .getPackageName());
                            ActivityStartHelper
                                    .startActivityWithToast(mActivity, intent,
                                            "onRequestPermissionsResult start activity failed");
                            return;
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean isFragmentNotAttached() {
        return !isAdded() || isRemoving();
    }

    @Override
    public void updateButtonStatesEx(boolean aQuerySimStates) {
        mDialerView.updateButtonStates(aQuerySimStates, false, false);
    }

    /**
     * Set the search-number button and add-contacts button layout
     *
     * @param hasBothSim
     *            true when both SIM cards are present
     */
    public void setSearchBtnsLayout(boolean hasBothSim) {
        // Uses the non-encrypted layout.
        setSearchBtnsLayout(hasBothSim, false);
    }

    public void setSearchBtnsLayout(boolean hasBothSim, boolean isEncrypt) {
        mDialerView.setSearchBtnsLayout(hasBothSim, isEncrypt);
    }

    /**
     * Adjust nameView width
     *
     * @param context
     *            the context
     * @param cardNameDial
     *            view view item
     * @param dialpadButtonWidth
     *            dialpad button width
     * @param isViewSwitcher
     *            the parameters represents whether the number text view is ViewSwitcher
     */
    public void adjustNameViewWidth(Context context, View cardNameDial, int dialpadButtonWidth,
            boolean isViewSwitcher) {

        // The label width is measured with dialpad_text_width. If it exceeds twice the space left
        // after the dial/delete button width, the dialpad_button_text_size size is used and a
        // space is appended; otherwise the normal size is used. For example, a button width of
        // 300, an image width of 200 and a label width of 250 give 2 x 100 = 200, which is less
        // than 250, so the first branch runs.
        if (null != cardNameDial) {
            TextView textView = isViewSwitcher
                    ? (TextView) cardNameDial.findViewById(R.id.button_text_switcher)
                    : (TextView) cardNameDial.findViewById(R.id.button_text);
            int width = dialpadButtonWidth;
            int dialpadImageButtonWidth = context.getResources().getDimensionPixelSize(
                    R.dimen.contact_dialpad_dial_del_button_width);
            int nameViewWidth = TextUtil.getTextWidth(textView.getText().toString(), context
                    .getResources().getDimensionPixelSize(R.dimen.dialpad_text_width));
            if ((width - dialpadImageButtonWidth) * 2 < nameViewWidth) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, context.getResources().getInteger(
                        R.integer.dialpad_button_text_size));
                textView.setText(textView.getText().toString() + " ");
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, context.getResources().getInteger(
                        R.integer.dialpad_button_text_normal_size));
            }

        }
    }

    @Override
    public void resetClearDigitsOnStop(boolean isClearDigistOnStop) {
        mDialerView.mClearDigitsOnStop = isClearDigistOnStop;
    }

    @Override
    public void resetRecommendedCard(String number) {
        mDialerView.updateRecommendedCard(number);
    }

    @Override
    public void resetEditTextDisplay(String isShowNumber, int isVisible) {
        // isVisible has three states. -1 passes false and false; 0 passes true and false; 1 passes
        // true and true as the last two DialerView flags.
        mDialerView.setDigitsText(isShowNumber, -1, isVisible != -1, isVisible == 1 ? true : false);
    }

    @Override
    public void resetDigitsVisibility(boolean isVisible, boolean shouldShowAnimate) {
        mDialerView.setDigitsVisible(isVisible, shouldShowAnimate);
    }

    @Override
    public void resetSelectCallLogAttributes(Long id, Uri uri, int hashCode) {
        // Only the id, uri and hash code change; mNewContactNumber keeps its value.
        mSelectCallLogId = id;
        mSelectContactUri = uri;
        mSelectHashCode = hashCode;

    }

    @Override
    public void setDigitsVisibilityWhenSmartSearchListViewOnTouch(int eventAction) {
        // if ListView is scrolling, digits will be gone.
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialpadFragment",
                    "mSmartSearchView onTouch!!!! canClickDialpad:" + mDialerView.isCanClickDialpad());
        }

        // Touches are ignored during an animation or when the dialpad cannot be clicked. Otherwise
        // UP and MOVE collapse the digits with animation, and DOWN leaves them alone.
        if (mDialerView != null && !mDialerView.isAnimationInProgress() && mDialerView.isCanClickDialpad()) {
            if (MotionEvent.ACTION_UP == eventAction || MotionEvent.ACTION_MOVE == eventAction) {
                if (HwLog.IS_HWDBG_ON) {
                    HwLog.d("DialpadFragment", "minimizing dialer on Touch of listView!!!");
                }
                mDialerView.setDigitsVisible(false, true);
            }
        }
    }

    /**
     * Reset Dial-pad animation while ListView for smart search is initialized
     */
    @Override
    public void resetDialpadAnimationWhenInitSmartSearchListView() {

        // Portrait only. The helper is bound to the dialer view and the smart search list
        // container, which is null if that view does not yet exist. When the animation ends, the
        // container is reset to its shown portrait params and the header is hidden if digits are
        // empty. The list then returns to the presenter's first visible position.
        if (!mIsLandscape) {
            mAnimateHelper.initView(
                    getActivity(),
                    mDialerView,
                    (mSmartSearchPresenter.getSmartSearchView() == null ? null
                            : mSmartSearchPresenter.getSmartSearchView().getListContainer()));
            mAnimateHelper
                    .setListener(new DialpadAnimateHelper.DialpadAnimatorListener() {

                        @Override
                        public void onAnimationStart() {
                        }

                        @Override
                        public void onAnimationEnd() {
                            mSmartSearchPresenter.getSmartSearchView()
                                    .resetSmartSearchViewContainerLayoutParams(false, true);
                            if (isDigitsEmpty()) {
                                mDialerView.showHeader(false, false);
                            }

                            if (null != mSmartSearchPresenter.getSmartSearchView()) {
                                mSmartSearchPresenter.getSmartSearchView().setSelection(
                                        mSmartSearchPresenter.getFirstVisibePosition());
                            }
                        }
                    });
        }
    }

    @Override
    public void cancelDialpadAnimation() {
        // Stops any dialpad animation in progress.
        if (mAnimateHelper != null)
            mAnimateHelper.cancel();
    }

    /**
     * Show or hide the empty view.
     */
    @Override
    public void updateDeleteMenuStatus(boolean enabled) {
        mDialerView.showEmptyView(enabled);
    }

    /**
     * When dialing something by dialpad,hide digits view when click the dial buttion
     */
    @Override
    public void hideDialpad() {
        mDialerView.setDigitsVisible(false, true);
    }

    @Override
    public void onSmartSearchLoadFinished(boolean hasResult) {
        // check to ensure that the fragment is valid and was attached to its parent
        // activity when this method is invoked.
        if (!isAdded()) {
            return;
        }
        // Any exception here is logged by class name only and not rethrown. The PeopleActivity
        // cast is inside this block, so a different host ends in the catch.
        try {
            if (!mDialerView.isDigitsEmpty()) {
                showDigitsHeader(true, false);
            }

            // With digits present, the frequent title is updated and the call log is hidden, so
            // smart search results take its place.
            if (!isDigitsEmpty()) {
                setFreqContactsTitle();
                setCallLogVisible(false);
            }

            setEmptyListList(hasResult);
            mDialerView.setViewInSmartSearchFinished(hasResult,
                    ((PeopleActivity) mActivity).getCurrentTab() == ActionBarAdapter.TabState.DIALER);
        } catch (Exception e) {
            HwLog.e("DialpadFragment",
                    "Exception in onSmartSearchLoadFinished." + e.getClass().getName());
        }

        PLog.d(0, "DialpadFragment mSearchTaskLoaderListener onLoadFinished end");
    }

    @Override
    public void showDigitsHeader(boolean isDigits, boolean isNeedAnimation) {
        if (mDialerView != null) {
            // Does nothing while digits are empty, so it cannot hide the header in that state.
            // hideDigistHeader below hides it unconditionally.
            if (!isDigitsEmpty()) {
                mDialerView.showDigistHeader(isDigits, isNeedAnimation);
            }
        }
    }

    public void hideDigistHeader() {
        if (mDialerView != null) {
            mDialerView.showDigistHeader(false, false);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Forwards visibility changes to the call log fragment. Scroll-to-top stays enabled only
        // while this fragment is visible.
        CallLogFragment callLogFragment = getCallLogFragment();
        if (null != callLogFragment) {
            callLogFragment.onHiddenChanged(hidden);
        }
        if (mSmartSearchPresenter != null && mSmartSearchPresenter.getSmartSearchView() != null) {
            ReflectionUtil.setListViewScrollTopEnabled(
                    mSmartSearchPresenter.getSmartSearchView().getList(), !hidden);
        }
    }

    @Override
    public void onDigitsHeaderShow(boolean show) {
        if (!(mActivity instanceof PeopleActivity)) {
            return;
        }
        {
            PeopleActivity peopleActivity = (PeopleActivity) mActivity;
            int currentTab = peopleActivity.getCurrentTab();
            if (HwLog.HWDBG) {
                HwLog.d("DialpadFragment", "showDigistHeader currentTab:" + currentTab);
            }
            // In split screen on the dialer tab, the app bar is hidden while the digits header is
            // shown and restored when it hides. It stays untouched before initAppbar has run.
            if (ActionBarAdapter.TabState.DIALER == currentTab && CommonUtilMethods.calcIfNeedSplitScreen()
                    && mAppbarContainer != null) {
                mAppbarContainer.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        }

    }

    @Override
    public void showCustDialpadFragmentStateName() {
        mDialerView.showCustDialpadFragmentStateName();
    }

    @Override
    public void onDialerStateChange(int dialerHeight) {
        // The smart search layout follows the new dialer height only once after new input. The
        // call log is resized on every call.
        if (mSmartSearchPresenter.getSmartSearchView() != null && mHasSomethingInput) {
            mSmartSearchPresenter.getSmartSearchView().resetSmartSearchViewLayoutParams(
                    dialerHeight);
            mHasSomethingInput = false;
        }
        if (mCallLogPresenter != null) {
            mCallLogPresenter.setCallLogFullScreen(dialerHeight);
        }

    }

    @Override
    public void onDialerStateChange(boolean asyncResetCallLogListView) {
        // The deferred path needs mHandler, which exists only when onCreate passed the permission
        // check. The reset then runs 200 ms later.
        if (asyncResetCallLogListView) {
            mHandler.postDelayed(mRunnable4CallLog, 200);
        } else {

            resetCallLogListViewHeight();
        }
    }

    @Override
    public void requestDigitsFocus() {
        mDialerView.requestDigistFocus();
    }

    @Override
    public void onVideoCallButtonClicked() {
        // With empty digits and a recorded last number, the first press only fills that number in.
        // The next press has non-empty digits and places the video call.
        if (mDialerModel != null && mDialerModel.hasLastNumberDialed() && isDigitsEmpty()) {
            mDialerView.setDigitsText(mDialerModel.getLastNumberDialed());
        } else {
            mDialerView.dialVideoCall();
        }
    }

    @Override
    public boolean isCallLogInVvmTab() {
        boolean inVvmTab = false;
        CallLogFragment callLogfragment = getCallLogFragment();
        if (callLogfragment != null) {
            ICallLogContract.Presenter presenter = callLogfragment.getPresenter();
            // True only when the call log presenter exists and filters by the voicemail call type.
            inVvmTab = presenter != null && presenter.getCurrentCallTypeFilter()
                    == CallLog.Calls.VOICEMAIL_TYPE;
        }
        return inVvmTab;
    }

    @Override
    public void onDestroyView() {
        mDialerView.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public boolean performOnOptionsItemSelected(MenuItem aMenuItem) {

        return onOptionsItemSelected(aMenuItem);
    }

    @Override
    public void performOnPrepareOptionsMenu(Menu aMenu) {
        onPrepareOptionsMenu(aMenu);
    }

    @Override
    public void performInvalidateOptionsMenu() {
        // The options menu is invalidated only when the activity is known and the fragment is
        // added; otherwise both states are logged.
        if (mActivity != null && isAdded()) {
            mActivity.invalidateOptionsMenu();
        } else {
            HwLog.w("DialpadFragment", "Failed 2 invalidate opt menu, cuz " + (mActivity != null)
                    + " | " + isAdded());
        }
    }

    /**
     * Non-null while a popup built here is showing. Item clicks and dismissal reset it; onPause
     * and handleKeyEvent dismiss it.
     */
    private PopupMenu mPopup = null;

    /**
     * Show the popup menu.
     */
    public void showPopupMenu() {
        // Portrait only, and only with an anchor view. A new popup is built and shown only when
        // none is showing, so repeated taps while it is open do nothing.
        final View overflowMenuButton = mDialerView.getOverflowMenuAnchorView();
        if (mIsLandscape || overflowMenuButton == null) {
            return;
        }
        // Lazy initialization.
        if (mPopup == null) {
            mPopup = constructPopupMenu(overflowMenuButton);
            if (mPopup != null) {
                mPopup.show();
            }
        }
    }

    /** Returns a popup menu which is aligned with the specified anchor view. */
    private PopupMenu constructPopupMenu(View anchorView) {
        // Returns null when detached from a context. setupMenuItems runs on the popup menu so it
        // follows the options menu rules. The dialer settings item is handled here after
        // dismissing; any other item goes through onOptionsItemSelected.
        Context context = getContext();
        if (context == null) {
            return null;
        }
        final PopupMenu popupMenu = new PopupMenu(context, anchorView);
        final Menu menu = popupMenu.getMenu();
        popupMenu.inflate(R.menu.dialpad_options);
        popupMenu.setOnMenuItemClickListener(item -> {
            mPopup = null;
            boolean result = true;
            switch (item.getItemId()) {
                case R.id.menu_settings_dialer:
                    popupMenu.dismiss();
                    startCallSeting();
                    break;
                default:
                    result = onOptionsItemSelected(item);
                    break;
            }
            return result;
        });
        popupMenu.setOnDismissListener(dialog -> mPopup = null);
        setupMenuItems(menu);
        return popupMenu;
    }

    protected void startCallSeting() {
        ExceptionCapture.reportScene(33);
        // The transition override runs only when the settings activity actually started.
        boolean isSuccess = ActivityStartHelper.startActivityWithToast(mActivity,
                DialtactsActivity.getCallSettingsIntent(),
                "anfe when start activity call settings");
        if (isSuccess) {
            new AnimUtilReflection(getActivity()).overrideTransition(1);
        }
    }

    @Override
    public void performOverflowMenu(boolean enableDelete, boolean showDialpad) {
        // The popup is shown only when deletion is enabled. The statistics code, 3005 or 5028,
        // depends on whether the dialpad is showing.
        if (enableDelete) {
            showPopupMenu();
            if (showDialpad) {
                StatisticalHelper.report(3005);
            } else {

                StatisticalHelper.report(5028);
            }
        }
    }

    @Override
    public void onQueryStringChanged(String queryString) {
        // A null query restores the frequent title, runs the no-result list rules and shows the
        // call log. A non-empty query marks input and queues one coalesced message 256 for the
        // handler's requery. An empty string restores the title and shows the call log but leaves
        // smart search list visibility unchanged.
        mQueryString = queryString;
        if (queryString == null) {
            // Set the list to the full list.
            setFreqContactsTitle();
            setEmptyListList(false);
            setCallLogTabVisible(true);

        } else if (queryString.length() > 0) {
            mHasSomethingInput = true;
            if (mHandler.hasMessages(256)) {
                mHandler.removeMessages(256);
            }
            mHandler.sendEmptyMessage(256);

        } else {
            // Set the title of freqent call-list to "Frequent"
            setFreqContactsTitle();
            setCallLogTabVisible(true);
        }
    }

    @Override
    public boolean canAnimatePlay() {
        return mAnimateHelper.isCanPlay();
    }

    @Override
    public int getTableRow0VisibilityExcludeCallPlus() {
        return mDialerView.getTableRow0VisibilityExcludeCallPlus();
    }

    public void onUserLeaveHint(){
        if(mDialerView != null)
        mDialerView.dismissVtDialogs();
    }

    @Override
    public void setTableRow0Visible(int visibility) {
        mDialerView.setTableRow0Visible(visibility);
    }

    @Override
    public void changeDialerDigitsHeight() {
        mDialerView.changeDialerDigitsHeight();
    }

    @Override
	public String getDigitsText() {
        return mDialerView.getDigitsText();
    }

    @Override
    public void clearDigitsText() {
        mDialerView.clearDigitsText();
    }

    @Override
    public void initBaseSplitActionBarView(SplitActionBarView splitActionBarView) {
        mSplitActionBarView = splitActionBarView;
    }

    @Override
    public boolean isCurrentTabDialpad() {
        // Always false for any host other than PeopleActivity.
        boolean isDialpad = false;
        if (getActivity() instanceof PeopleActivity) {
            PeopleActivity people = (PeopleActivity) getActivity();
            int currentTab = people.getCurrentTab();
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d("DialpadFragment", "isCurrentTabDialpad currentTab:" + currentTab);
            }

            if (ActionBarAdapter.TabState.DIALER == currentTab) {
                isDialpad = true;
            }
        }
        return isDialpad;
    }

    @Override
    public void performCancelAniAndSearchTask() {
        mSmartSearchPresenter.cancelAniAndSearchTask();
    }

    @Override
    public void onChange(boolean enableChanged) {
        // RCS configuration callbacks may arrive off the UI thread, so the UI update is posted
        // there through RcsRunnable.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new RcsRunnable(this, enableChanged));
        }
    }

    /**
    * updateRcsUI for RcsConfig change.
    */
    public void updateRcsUI(boolean enableChanged) {
        // When RCS is enabled and just changed, the feature object is reloaded and rewired to the
        // presenter and view before the layout is updated. Landscape uses the RCS call view and
        // portrait the RCS table row. Typed digits are pushed to the feature. When RCS is disabled
        // and just changed, the feature is torn down and its call button hidden.
        if (EmuiFeatureManager.isRcsFeatureEnable()) {
            if (enableChanged) {
                mRcsCust = (IRcsDialpadFragment) AppFeatureLoader.loadFeature(
                        "com.huawei.featurelayer.feature.rcs.FeatureEntry",
                        IRcsDialpadFragment.class.getCanonicalName());
                mDialerPresenter.setCustDialpadFragment(mCustDialpadFragment);
                mDialerView.setCust(mCust, mCustDialpadFragment, mRcsCust);
                mRcsCust.handleCustomizationsOnCreate(this, getApplicationContext());
                if (EmuiFeatureManager.isVtlteAtt()) {
                    mRcsCust.onCreateView(fragmentView, mDialerView.getDigits());
                }
            }

            mRcsCust.setLandscapeState(mIsLandscape);
            if (mIsLandscape) {
                mDialerView.setRcsCallView();
            } else {
                mDialerView.setTableRowRcs();
            }

            // Update the rcs layout when the digits are not empty
            if (!TextUtils.isEmpty(mDialerView.getDigitsText())) {
                mRcsCust.setRcsQuestNumber(mDialerView.getDigitsText());
                mRcsCust.updateNotLoginRcsView();
            }
        } else {
            if (mRcsCust != null && enableChanged) {
                mRcsCust.handleCustomizationsOnDestroy();
                mRcsCust.hideRcsCallButton();
            }
        }
    }

    // set Dialpad list animaiton translate height
    @Override
    public void setAnimationTranslateHeight(int mMargintTop) {
        // Ignored while the animation helper cannot play.
        if (mAnimateHelper.isCanPlay()) {
            mAnimateHelper.setTranslateHeight(mMargintTop);
        }
    }

    @Override
    public void setSmartSearchViewMarginTop(int marginTop) {
        // Ignored until the smart search view exists.
        if (mSmartSearchPresenter.getSmartSearchView() != null) {
            mSmartSearchPresenter.getSmartSearchView().setMarginTop(marginTop);
        }
    }

    @Override
    public void setNewContactNumber(String newContactNumber) {
        mSmartSearchPresenter.setNewContactNumer(newContactNumber);
    }

    public void resetAndCheckInCallForDialer() {
        mDialerView.resetAndCheckInCallForDialer();
    }

    /**
     * Overlay built lazily on the first split-screen configuration change, for layouts without
     * their own split_mask_overlay.
     */
    private View split_mask_overlay;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Split screen only. mIsLandscape is the orientation from onCreate, not from newConfig.
        // Layouts that include split_mask_overlay stop here; others get this overlay, created once
        // and then reused.
        if (CommonUtilMethods.calcIfNeedSplitScreen()) {
            if (mIsLandscape) {
                mDialerView.showDialpad();
            }
            FrameLayout maskView = (FrameLayout) fragmentView.findViewById(R.id.split_mask_overlay);
            if (maskView != null) {
                return;
            }
            final Resources resources = fragmentView.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            if (split_mask_overlay == null) {
                split_mask_overlay = new View(mActivity);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                split_mask_overlay.setLayoutParams(params);
                split_mask_overlay.setBackgroundColor(resources.getColor(R.color.split_transparent));
            }
            // In landscape the right padding becomes half the screen width; for example, a width
            // of 2200 px gives 1100 px. The overlay is removed before being added, so it is never
            // in the view twice, and it ends up as the top child. Portrait clears the padding and
            // removes it.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                fragmentView.setPadding(fragmentView.getPaddingLeft(), fragmentView.getPaddingTop(),
                        metrics.widthPixels / 2, 0);
                split_mask_overlay.setVisibility(View.VISIBLE);
                mDialerView.hideDialpad();
                ((ViewGroup) fragmentView).removeView(split_mask_overlay);
                ((ViewGroup) fragmentView).addView(split_mask_overlay);
            } else {
                fragmentView.setPadding(fragmentView.getPaddingLeft(), fragmentView.getPaddingTop(),
                        0, 0);
                split_mask_overlay.setVisibility(View.GONE);
                mDialerView.showDialpad();
                ((ViewGroup) fragmentView).removeView(split_mask_overlay);
            }

            // Call logs are reloaded after the layout change once the call log presenter exists.
            if (null != mCallLogPresenter) {
                mCallLogPresenter.loadCallLogs();
            }
        }
    }

    /**
     * Holds a strong reference to the fragment and only forwards the flag to updateRcsUI on the UI
     * thread.
     */
    public static class RcsRunnable implements Runnable {
        DialpadFragment mDialpadFragment;
        private boolean mEnableChanged;

        public RcsRunnable(DialpadFragment dialpadFragment, boolean enableChanged) {
            mDialpadFragment = dialpadFragment;
            mEnableChanged = enableChanged;
        }

        @Override
        public void run() {
            mDialpadFragment.updateRcsUI(mEnableChanged);
        }
    }

    @Override
    public void onWindowInsetsChange(Rect safeInsets) {
        super.onWindowInsetsChange(safeInsets);
        // Skipped in split screen and when the fragment is invalid. Otherwise the insets are
        // dispatched to the app bar, bottom navigation, smart search and a call log fragment
        // implementing IWindowContract. The floating button margin is then updated.
        if (!isFragmentValid() || CommonUtilMethods.calcIfNeedSplitScreen()) {
            return;
        }
        if (mHwExpandedAppbarController != null && mHwExpandedAppbarController.getAppbar() != null)
            BaseWindow.Companion.dispatchApplyWindowInsets(getActivity().getWindow(),
                mHwExpandedAppbarController.getAppbar());
        if (getActivity() instanceof PeopleActivity) {
            BaseWindow.Companion.dispatchApplyWindowInsets(getActivity().getWindow(),
                ((PeopleActivity) getActivity()).getmBottomNavigationView());
        }
        if (mSmartSearchPresenter !=null) mSmartSearchPresenter.onWindowInsetsChange(safeInsets);
        CallLogFragment callLogFragment = getCallLogFragment();
        if (callLogFragment instanceof IWindowContract) {
            ((IWindowContract) callLogFragment).onWindowInsetsChange(safeInsets);
        }
        if (mDialerView != null && mDialerView.getFab() != null) {
            BaseWindow.Companion.updateFabMargin(mDialerView.getFab());
        }
    }
}

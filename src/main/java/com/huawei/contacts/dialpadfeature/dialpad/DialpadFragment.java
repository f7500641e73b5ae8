package com.huawei.contacts.dialpadfeature.dialpad;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.CarrierConfigManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowInsets;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.contacts.appfeature.rcs.callback.dialpad.IRcsDialpadFragmentCallBack;
import com.android.contacts.appfeature.rcs.provider.dialpad.IRcsDialpadFragment;
import com.android.contacts.dialpad.DialpadCallBack;
import com.android.contacts.dialpad.HwCustDialpadFragment;
import com.android.contacts.dialpad.HwCustDialpadFragmentHelper;
import com.huawei.android.view.DisplaySideRegionEx;
import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.animator.DialpadAnimateHelper;
import com.huawei.contacts.dialpadfeature.dialpad.awt.DialpadOptionsMenu;
import com.huawei.contacts.dialpadfeature.dialpad.base.IAppbarContract;
import com.huawei.cspcommon.performance.PLog;
import com.huawei.contacts.dialpadfeature.dialpad.database.DialerDatabaseHelper;
import com.huawei.contacts.dialpadfeature.dialpad.facade.AppbarVisibilityListener;
import com.huawei.contacts.dialpadfeature.dialpad.facade.CallLogFeature;
import com.huawei.contacts.dialpadfeature.dialpad.facade.DialpadFeature;
import com.huawei.contacts.dialpadfeature.dialpad.facade.DialpadFeatureDelegate;
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubService;
import com.huawei.contacts.dialpadfeature.dialpad.hwsdk.AnimUtilReflection;
import com.huawei.contacts.dialpadfeature.dialpad.hwsdk.BuildF;
import com.huawei.contacts.dialpadfeature.dialpad.presenter.ISmartSearchPresenter;
import com.huawei.contacts.dialpadfeature.dialpad.presenter.SmartSearchPresenter;
import com.huawei.contacts.dialpadfeature.dialpad.statistical.DialPadUsageReport;
import com.huawei.contacts.dialpadfeature.dialpad.util.ActivityStartHelper;
import com.android.contacts.calllog.AnkoCallLogKt;
import com.huawei.contacts.dialpadfeature.dialpad.util.CallLogUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.CallUtil;
import com.huawei.contacts.dialpadfeature.dialpad.util.CommonUtilMethods;
import com.huawei.contacts.dialpadfeature.dialpad.util.Constants;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactImsConfig;
import com.huawei.contacts.dialpadfeature.dialpad.util.DialpadUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.EmuiFeatureManager;
import com.android.contacts.util.ExceptionCapture;
import com.huawei.contacts.dialpadfeature.dialpad.util.HapEncryptCallUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.HwLog;
import com.huawei.contacts.dialpadfeature.dialpad.util.ImmersionUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.ImsCarrierConfigChangeReceiver;
import com.huawei.contacts.dialpadfeature.dialpad.util.ImsStateChangeBroadcastReceiver;
import com.huawei.contacts.dialpadfeature.dialpad.util.IntentHelper;
import com.android.contacts.hap.util.MultiUsersUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.OptimizationUtil;
import com.android.contacts.util.PermissionsUtil;
import com.huawei.contacts.dialpadfeature.dialpad.util.QueryUtil;
import com.android.contacts.hap.utils.ReflectionUtil;
import com.android.contacts.activities.SearchFeatureQueryListener;
import com.android.contacts.fragment.HwBaseFragment;
import com.huawei.contacts.dialpadfeature.dialpad.util.TextUtil;
import com.huawei.contacts.dialpadfeature.dialpad.util.VtLteUtils;
import com.huawei.contacts.standardlib.SafetyBundleHelper;
import com.huawei.contacts.standardlib.SplitPeopleActivity;
import com.huawei.contacts.standardlib.SplitableActivity;
import com.huawei.contacts.standardlib.hwsdk.HwCustUtilsF;
import com.huawei.contacts.standardlib.hwsdk.SystemPropertiesF;
import com.huawei.contacts.standardlib.hwsdk.view.WindowManagerF;
import com.huawei.contacts.standardlib.rcs.RcsConfigChangeManager;
import com.huawei.contacts.standardlib.util.ActivityHelper;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.featurelayer.AppFeatureLoader;
import com.huawei.featurelayer.IFeature;
import com.huawei.simstate.SimFactoryManager;

import huawei.android.widget.appbar.HwExpandedAppbarController;

import java.lang.ref.WeakReference;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;

/**
 * Fragment of the dialpad tab.
 */
public class DialpadFragment extends HwBaseFragment
        implements View.OnClickListener, IRcsDialpadFragmentCallBack, DialpadCallBack,
        DialerPresenter.CallBack, DialpadKeyButton.KeyTimes, IDialerCallBack, IAppbarContract,
        DialpadFeature, SmartSearchPresenter.SmartSearchPresenterCallBack,
        SearchFeatureQueryListener, RcsConfigChangeManager.RcsChangeListener {
    private static final String TAG = "DialpadFragment";
    /**
     * Message codes handled by DialpadFragmentHandler: REFRESH_DATA requeries smart search,
     * SET_DIALPAD_BUTTONS reruns the presenter's SIM state handling and PREPARE_IN_BACKGROUND runs
     * prepareInBackground one handler turn after onCreate. The values only need to be distinct
     * from each other on this handler.
     */
    private static final int REFRESH_DATA = 256;
    private static final int SET_DIALPAD_BUTTONS = 257;
    private static final int PREPARE_IN_BACKGROUND = 258;
    /**
     * Delay in milliseconds for SET_DIALPAD_BUTTONS. Because simStateChanged posts nothing while
     * one is already pending, a burst of SIM broadcasts arriving within 100 ms is handled as a
     * single button update.
     */
    private static final long DATA_REFRESH_TIME = 100L;
    private static final boolean ISLON = SystemPropertiesF.getBoolean("ro.config.hw_front_fp_navi", false);
    /**
     * Button images used by mInitDialNumber when the large theme does not support ripples. Index i
     * goes onto the view with id DialerContainer.BUTTON_IDS[i], so the order here (digits 0 to 9,
     * then star, then pound) and the length must match BUTTON_IDS.
     */
    private static final int[] DIAL_BTN_IMG_RES_ID = new int[]{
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
     * Default button images for mInitDialNumber, indexed exactly like DIAL_BTN_IMG_RES_ID against
     * DialerContainer.BUTTON_IDS; the last two entries take the star and pound positions.
     */
    private static final int[] DIAL_BTN_IMG_RES_ID_BLK = new int[]{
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
     * Static, so it is shared by every instance of this fragment: initCust creates it only when it
     * is still null and the product customization feature is on, and later fragments reuse the
     * same object.
     */
    private static HwCustDialpadFragmentHelper sCust = null;
    private Resources mResource;
    private Activity mActivity;
    private DialerDatabaseHelper mDialerDatabaseHelper;
    private DialpadFeatureDelegate mDialpadFeatureDelegate;
    private SplitActionBarView mSplitActionBarView;
    /**
     * Holds 1 when the device reported an unfolded state at creation and 0 otherwise;
     * onNoNeedSplitScreenConfigurationChanged compares it with the current state to detect a fold
     * or unfold and then stores the new value.
     */
    private int mUnfoldedState = 0; //Save the value of isUnfolded
    private ISmartSearchPresenter mSmartSearchPresenter = null;
    private  DialerView mDialerView = null;
    private DialerPresenter mDialerPresenter = null;
    private DialerModel mDialerModel = null;
    private View mChildContentView;

    // Last split screen select call log uri
    private Long mLastSelectCallLogId = -1L;
    /**
     * Selection restored from saved state in onCreate. On the first onPause where the current
     * selection is still at its empty sentinels (-1L, null, 0, null) these values are moved into
     * the current fields and then reset to the same sentinels, so the restore happens at most
     * once.
     */
    private Uri mLastSelectContactUri = null;
    private int mLastSelectHashCode = 0;
    private String mLastNewContactNumber = null;
    // Current split screen view select call log uri
    private Long mSelectCallLogId = -1L;
    /**
     * Current split screen selection: cleared to the sentinels in resetSmartSearchPresenter on
     * every resume, set by resetSelectCallLogAttributes, pushed to the smart search presenter for
     * background colouring, and written to the Bundle in onSaveInstanceState.
     */
    private Uri mSelectContactUri = null;
    private int mSelectHashCode = 0;
    private String mNewContactNumber = null;
    /**
     * Created in initPresenter, so it stays null when onCreate returned early for lack of call log
     * permission; setRefreshDataRequired, simStateChanged and onCheckProviderFinish check for null
     * before posting.
     */
    private Handler mHandler;

    /**
     * Set only after initAppbar finds the container and adds the appbar; onDigitsHeaderShow hides
     * it while the digits header is shown and shows it again otherwise.
     */
    private View mAppbarContainer = null;
    private AppbarVisibilityListener mAppbarVisibilityListener;
    private HwExpandedAppbarController mHwExpandedAppbarController;

    /**
     * Both observers are built in initPresenter with mHandler, so their onChange calls run on that
     * handler's thread. The contacts observer is registered there, the call log observer later in
     * prepareInBackground.
     */
    private ContentObserver mCallLogObserver;
    private ContactsObserver mContactsObserver;
    /**
     * Registered with LocalBroadcastManager in onResume and unregistered in onPause, so SIM
     * broadcasts reach the fragment only while it is resumed. It keeps a weak reference back to
     * this fragment.
     */
    private SimStateChangeReceiver mSimStateChangeReceiver = new SimStateChangeReceiver(this);
    private ImsStateChangeBroadcastReceiver mImsStateChangeReceiver =
            new ImsStateChangeBroadcastReceiver();
    private ImsCarrierConfigChangeReceiver mImsCarrierConfigChangeReceiver
            = new ImsCarrierConfigChangeReceiver();

    /**
     * Each flag records that the matching observer or receiver was actually registered;
     * doUnRegisterReceiver unregisters only flagged items, because onCreate can return before
     * initPresenter and the handler may never reach PREPARE_IN_BACKGROUND.
     */
    private boolean mImsCarrierCfgRegistered = false;
    private boolean mIsCallLogObserverRegistered = false;
    private boolean mEncryptSettingObserverRegistered = false;
    private boolean mIsContactsObserverRegistered = false;
    private boolean mIsImsStateChangeReceiverRegistered;
    /**
     * True only in landscape on a device that is not a fold screen. It is computed once in
     * onCreate; onConfigurationChanged does not recompute it, so it reflects the orientation at
     * creation.
     */
    private boolean mIsLandscape;

    /**
     * Set by onFragmentSelected and cleared by onFragmentUnselected; updateActionbar, the paste
     * tip in updateShowPop, displayDigits and isCurrentTabDialpad all depend on it.
     */
    private boolean mIsFragmentSelected = false;
    /**
     * Remembered separately from the view because the child content is inflated later by a posted
     * task; loadChildContentView applies the latest value when it finally inflates.
     */
    private boolean mIsChildContentVisible = true;
    /**
     * Prevents loadChildContentView from inflating the child layout twice; purgeStates resets it
     * in onDestroy.
     */
    private boolean mIsChildContentViewLoaded;
    /**
     * Set in onResume when the intent carried isDissmissDialpad in portrait; loadChildContentView
     * then calls setChildContentFullScreen if the child arrives after that resume.
     */
    private boolean isFromNotificationFlag = false;

    /**
     * Last query from onQueryStringChanged; REFRESH_DATA requeries only while this is non-empty,
     * so contacts or call log changes with no query typed do nothing.
     */
    private String mQueryString = null;
    /**
     * Set when a non-empty query arrives and consumed by the next onDialerStateChange(int), which
     * resizes the smart search list once and clears it.
     */
    private boolean mHasSomethingInput = false;

    private boolean isDigistHeadShown = false;

    private HwCustDialpadFragment mCustDialpadFragment = null;
    private IRcsDialpadFragment mRcsCust = null;
    private DialpadAnimateHelper mAnimateHelper = new DialpadAnimateHelper();

    /**
     * The overflow popup menu. It is used only when running on portrait
     * orientation.
     */
    private PopupMenu mPopup = null;

    /**
     * Root view inflated in onCreateView; stays null when inflation was skipped, and the delayed
     * tasks and configuration handling look up child views through it.
     */
    private View mFragmentView = null;
    private DialpadModel mDialPadModel = null;

    /**
     * Reselecting the tab closes any open swipe item, then either forwards the reselect to the
     * call log when the child content is visible, or scrolls the smart search list back to the top
     * when the search results are showing instead.
     */
    @Override
    public void onFragmentReselected() {
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to onFragmentReselected due to fragment is invalid.");
            return;
        }
        if (mChildContentView == null) {
            return;
        }
        getCallLogFeature().ifPresent(CallLogFeature::closeSwipeLayout);
        if (mChildContentView.getVisibility() == View.VISIBLE) {
            getCallLogFeature().ifPresent(CallLogFeature::onBottomNavItemReselected);
        } else if (mSmartSearchPresenter != null && mChildContentView.getVisibility() != View.VISIBLE
                && mSmartSearchPresenter.getSmartSearchView() != null) {
            final ListView listView = mSmartSearchPresenter.getSmartSearchView().getList();
            if (listView != null) {
                // Caps how far the smooth scroll has to travel: with 10 visible rows the cap is
                // 150, so a list whose first visible position is 400 first jumps to 150 and only
                // animates from there; at position 120 no jump happens.
                int cnt = listView.getChildCount() * 15;
                int fst = listView.getFirstVisiblePosition();
                if (fst > cnt) {
                    listView.setSelection(cnt);
                }
                // Animates back to position 0 with zero offset over 600 milliseconds.
                listView.smoothScrollToPositionFromTop(0, 0, 600);
            }
        } else {
            HwLog.d(TAG, false, "onFragmentReselected: do nothing");
        }

    }

    /**
     * Selection flow: the flag is set first because updateShowPop and updateActionbar check it,
     * then the digits header is shown without animation, the delegate is told, the deferred layout
     * is loaded once and the call log is notified last.
     */
    @Override
    public void onFragmentSelected(boolean isProviderBusy) {
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to #onFragmentSelected due to fragment is invalid.");
            return;
        }
        if (mDialpadFeatureDelegate == null) {
            return;
        }
        mIsFragmentSelected = true;
        updateDigitsHeader(true, false);

        mDialpadFeatureDelegate.onFragmentSelected(isProviderBusy);

        // Runs its body only the first time while mFragmentView exists; later selections only call
        // displayDigits through other paths.
        loadDelayLoadingLayout();

        updateShowPop();
        updateActionbar();
        getCallLogFeature().ifPresent(CallLogFeature::onCurrentFragmentSelected);
    }

    /**
     * Clears the selection flag before notifying, so any later updateShowPop task sees the tab as
     * unselected and skips the paste tip.
     */
    @Override
    public void onFragmentUnselected() {
        mIsFragmentSelected = false;
        getCallLogFeature().ifPresent(CallLogFeature::onFragmentUnselected);
        if (mDialerView != null) {
            mDialerView.onFragmentUnselected();
        }
    }

    /**
     * Raised on every onResume through setResetFirstPressFlag; it is never lowered here, so
     * isFirstPress effectively depends on whether the digits are empty.
     */
    private boolean mFirstPress = false;

    /**
     *
     * @return if this times is first time launch dialpad from
     *         contacts
     */
    @Override
    public boolean isFirstPress() {
        // True only when the flag is set and the dialer view reports no digits; mDialerView must
        // already exist, which holds once initPresenter has run.
        return mFirstPress && mDialerView.isDigitsEmpty() ? true : false;
    }

    /**
     * to set mFirstPress
     */
    private void setResetFirstPressFlag(boolean aFirstPress) {
        mFirstPress = aFirstPress;
    }

    /**
     * Initial dialpad visibility taken from the "initial_dialpad_visible" argument (default true)
     * or from setShowDialpadFlag. onResume passes it to showOrHidePad and then sets it false, so
     * only the first resume after it is set uses it.
     */
    private boolean visCreate = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PLog.d(0, "DialpadFragment onCreate");
        HwLog.i(TAG, false, "DialpadFragment onCreate obj:" + this);

        // Without call log permission nothing else is created, so presenters and the handler stay
        // null and onStart, onResume, onPause and onStop return early on their null checks.
        if (!PermissionsUtil.hasCallLogPermissions(getContext())) {
            return;
        }

        // The same condition is checked in onDestroy to remove the listener, so adding and
        // removing stay paired.
        if (EmuiFeatureManager.isRcsFeaturePropertiesEnable(getContext())) {
            RcsConfigChangeManager.addChangeListener(this);
        }

        // Must run before the saved state restore below and before PREPARE_IN_BACKGROUND is sent,
        // because both use mDialerPresenter and mHandler created there.
        initPresenter();

        // When the provider check has already finished, the local DialerDatabaseHelper and NANP
        // prefix settings are set up only if the provider lacks senior search; otherwise the check
        // is started and its answer arrives in onCheckProviderFinish.
        if (QueryUtil.isQueryEnd()) {
            if (!QueryUtil.isProviderSupportHwSeniorSearch()) {
                mDialerDatabaseHelper = DialerDatabaseHelper.getInstance(getContext());
                SmartDialPrefix.initializeNanpSettings(getContext());
            }
        } else {
            QueryUtil.checkProviderHwSearchFeature(getContext(),this);
        }
        // In split screen on a SplitableActivity with no Bundle of its own, state kept by
        // CommonUtilMethods is used instead, so the split selection survives the activity
        // rebuilding this fragment.
        if (CommonUtilMethods.calcIfNeedSplitScreen(getContext()) &&
                savedInstanceState == null && getActivity() instanceof SplitableActivity) {
            savedInstanceState = CommonUtilMethods.getInstanceState();
        }

        visCreate = SafetyBundleHelper.getSafeBoolean(getArguments(),
                "initial_dialpad_visible", true);

        mActivity = getActivity();
        setHasOptionsMenu(true);
        mResource = getResources();
        // A fold screen is treated as portrait here even when rotated, so the landscape-only
        // layouts and RCS landscape state are never used on it.
        mIsLandscape = (mResource.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    && !CommonUtilMethods.isFoldScreen(mActivity);
        initCustDialPadFragment();
        initCust();
        // Keys match those written in onSaveInstanceState. The values go to the "last" fields, not
        // the current ones, because onResume clears the current selection and onPause later
        // restores from these.
        if (savedInstanceState != null) {
            mLastNewContactNumber = savedInstanceState.getString("split_new_number");
            mLastSelectCallLogId = savedInstanceState.getLong("split_select_calllog_id");
            mLastSelectContactUri = savedInstanceState.getParcelable("split_select_contact_uri");
            mLastSelectHashCode = savedInstanceState.getInt("split_select_hash_code");
            mDialerPresenter.initFormInstanceState(savedInstanceState);
        }

        // Receiver and observer registration is deferred to the next handler turn so onCreate
        // returns sooner; the handler skips it if the fragment is no longer added by then.
        mHandler.sendEmptyMessage(PREPARE_IN_BACKGROUND);
        mDialerPresenter.setCustDialpadFragment(mCustDialpadFragment);
        initRcs();
        mDialerPresenter.setCustomMethod();
        // Created only after initRcs and the presenter setup, then restored from the same Bundle
        // used for the split selection.
        mSmartSearchPresenter = new SmartSearchPresenter(this, this);
        mSmartSearchPresenter.onRestoreInstanceState(savedInstanceState);
        initSafeInsets();
        initImsConfig();
        HwLog.i(TAG, false, "DialpadFragment onCreate end");
    }

    /**
     * Creates the product customization object only when that feature is enabled and the factory
     * returns the expected type; when present it is registered for dialer callbacks, and onDestroy
     * undoes both registrations.
     */
    private void initCustDialPadFragment() {
        if (EmuiFeatureManager.isProductCustFeatureEnable()) {
            Object obj = HwCustUtilsF.createObj(
                    HwCustDialpadFragment.class, mActivity, this);
            if (obj instanceof HwCustDialpadFragment) {
                mCustDialpadFragment = (HwCustDialpadFragment) obj;
            }
        }
        if (mCustDialpadFragment != null) {
            mCustDialpadFragment.registerDialerCallBack(this);
            mCustDialpadFragment.setContentObserver(getActivity());
        }
    }

    /**
     * Builds the MVP trio in order: model and view are handed to the presenter before its
     * onCreate, the handler is created before the delegate and observers that need it, and the
     * contacts observer is registered last with its flag.
     */
    private void initPresenter() {
        Constants.updateFontSizeSettings(getContext());
        mUnfoldedState = CommonUtilMethods.isUnfoldedState() ? 1 : 0;
        mDialPadModel = new DialpadModel();
        mDialerPresenter = new DialerPresenter(this, this);
        mDialerModel = new DialerModel(getContext());
        mDialerPresenter.setDialerModel(mDialerModel);
        mDialerModel.onCreate();
        mDialerView = new DialerView(this, this);
        mDialerPresenter.setDialerView(mDialerView);
        mDialerPresenter.onCreate();
        mHandler = new DialpadFragmentHandler(this);
        mDialpadFeatureDelegate = new DialpadFeatureDelegate(getActivity(), this, mDialerView);
        // The feature hub service may be absent, so registration happens only when
        // getSystemService returns it; onDestroy unregisters the same way.
        Optional.ofNullable((FeatureHubService) getContext().getSystemService
                ("com.huawei.app.feature.feature_hub_service"))
                .ifPresent(it -> it.registerService(getActivity(), this));

        // Registered here rather than in prepareInBackground; the flag set right after lets
        // doUnRegisterReceiver remove it in onDestroy.
        getContext().registerReceiver(mImsStateChangeReceiver,
                new IntentFilter("huawei.intent.action.IMS_SERVICE_STATE_CHANGED"));
        mIsImsStateChangeReceiverRegistered = true;

        // Both observers post their onChange on mHandler, and both end in setRefreshDataRequired,
        // which keeps at most one REFRESH_DATA pending.
        mCallLogObserver = new CallLogObserver(mHandler);
        mContactsObserver = new ContactsObserver(this, mHandler);
        CommonUtilMethods.registerContentObserver(
                getContext(), ContactsContract.Contacts.CONTENT_URI, true, mContactsObserver);
        mIsContactsObserverRegistered = true;
    }

    /**
     * Loads the RCS feature only when it is enabled and the loader returns an IRcsDialpadFragment;
     * the dialer view then receives both customization objects, which may be null.
     */
    private void initRcs() {
        if (EmuiFeatureManager.isRcsFeatureEnable(getContext())) {
            IFeature feature = AppFeatureLoader.loadFeature("com.huawei.featurelayer.feature.rcs.FeatureEntry",
                IRcsDialpadFragment.class.getCanonicalName());
            if (feature instanceof IRcsDialpadFragment) {
                mRcsCust = (IRcsDialpadFragment) feature;
            }
        }
        if (mRcsCust != null) {
            mRcsCust.handleCustomizationsOnCreate(this, mActivity.getApplication());
            mRcsCust.setLandscapeState(mIsLandscape);
        }
        // Called even when every customization is null, so the view always holds the current set.
        mDialerView.setCust(sCust, mCustDialpadFragment, mRcsCust);
    }

    /**
     * Registers observers and receivers and initializes IMS and encrypt-call state in the background.
     */
    public void prepareInBackground() {
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to #prepareInBackground due to fragment is invalid.");
            return;
        }
        if (HwLog.IS_HWFLOW_ON) {
            HwLog.i(TAG, "prepareInBackground initHaptic");
        }
        // Registration order sets each flag right after its call, so doUnRegisterReceiver sees
        // exactly what succeeded even if a later step throws.
        CommonUtilMethods.registerContentObserver(mActivity, CallLog.CONTENT_URI, true, mCallLogObserver);
        mIsCallLogObserverRegistered = true;
        HapEncryptCallUtils.registerEncryptSettingObserver(getContext(), mHandler);
        mEncryptSettingObserverRegistered = true;
        getContext().registerReceiver(mImsCarrierConfigChangeReceiver,
                new IntentFilter(CarrierConfigManager.ACTION_CARRIER_CONFIG_CHANGED));
        mImsCarrierCfgRegistered = true;
        // IMS registration state and encrypt call state are initialised on a pool thread; the
        // encrypt part is given mHandler to report back on the main side.
        ContactsThreadPool.getInstance().execute(
            () -> {
                VtLteUtils.initImsRegisterState();
                HapEncryptCallUtils.init(getContext(), mHandler);
            });
    }

    /**
     * Static and idempotent: the helper is created at most once per process while sCust stays
     * null, and only when the product customization feature is on.
     */
    private static void initCust() {
        if (EmuiFeatureManager.isProductCustFeatureEnable()
                && sCust == null) {
            Object obj = HwCustUtilsF.createObj(HwCustDialpadFragmentHelper.class);
            if (obj instanceof HwCustDialpadFragmentHelper) {
                sCust = (HwCustDialpadFragmentHelper) obj;
            }
        }
    }

    /**
     * Logs the window metrics, real metrics and display id for diagnosis; it changes no state and
     * does nothing when mActivity is null.
     */
    private void displayState() {
        HwLog.i(TAG, false, "start " + "mActivity: " + mActivity + ", getActivity():" + getActivity());
        if (mActivity != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            DisplayMetrics realMetrics = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(realMetrics);
            int realId = mActivity.getWindowManager().getDefaultDisplay().getDisplayId();
            HwLog.i(TAG, false, "metrics:" + metrics + ", realMetrics:" + realMetrics + ", realId = " + realId);
        }

    }

    /**
     * Returns null when there is no inflater, no call log permission, or when initDialerView
     * fails, so callers must accept a fragment with no view.
     */
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (inflater == null) {
            return null;
        }
        displayState();
        if (!PermissionsUtil.hasCallLogPermissions(getContext())) {
            return null;
        }
        if (CommonUtilMethods.calcIfNeedSplitScreen(getContext())
                && savedInstanceState == null
                && getActivity() instanceof SplitableActivity) {
            savedInstanceState = CommonUtilMethods.getInstanceState();
        }
        // Layout choice: the car screen layout first, then the foldable layout for fold screens or
        // the magic window mode, otherwise the standard dialpad layout.
        int layoutRes;
        if (HiCarUtils.isInHiCarScreen(mActivity)) {
            layoutRes = R.layout.hicar_dialpad_fragment;
        } else if (CommonUtilMethods.isFoldScreen(mActivity) ||
                CommonUtilMethods.isInMeeTimeMagicWindow(mActivity)) {
            layoutRes = R.layout.dialpad_fragment_foldable;
        } else {
            layoutRes = R.layout.dialpad_fragment;
        }

        mFragmentView = inflater.inflate(layoutRes, null, false);
        // initDialerView returns true only when the root view is missing, which makes onCreateView
        // return null.
        if (initDialerView(inflater, savedInstanceState)) {
            return null;
        }
        // The child content layout comes from the "dialpad_child_layout_res_id" argument; 0 means
        // no child content, in which case neither the appbar nor the child is set up.
        final int layoutResId = SafetyBundleHelper.getSafeInt(getArguments(),
                "dialpad_child_layout_res_id", 0);
        HwLog.i(TAG, "onCreateView: childContentLayoutId = " + layoutResId);
        if (layoutResId != 0) {
            // On lite products both appbar and child content wait for the posted task after the
            // first layout pass; elsewhere the appbar is built now and only the child content is
            // deferred.
            if (CommonUtilMethods.getIsLiteFeatureProducts() || CommonUtilMethods.isUltraLiteProduct()) {
                HwLog.i(TAG, false, "onCreateView: is lite products.");
                mFragmentView.post(() -> {
                    HwLog.i(TAG, "post mFragmentView = " + mFragmentView);
                    initAppbar(mFragmentView);
                    loadChildContentView(layoutResId);
                });
            } else {
                initAppbar(mFragmentView);
                mFragmentView.post(() -> loadChildContentView(layoutResId));
            }
        }
        PLog.d(0, "DialpadFragment onCreateView end");
        if (mRcsCust != null && EmuiFeatureManager.isVtlteAtt()) {
            mRcsCust.onCreateView(mFragmentView, mDialerView.getDigits());
        }
        // Button images are swapped one second after the view is created; the runnable checks
        // isAdded itself because the fragment may be gone by then.
        mHandler.postDelayed(mInitDialNumber, 1000);
        return mFragmentView;

    }

    /**
     * Applies one image per dial button: the ripple-less table is chosen for large themes without
     * ripple support, otherwise the default table. Nothing changes unless the "one" button is a
     * DialpadButton.
     */
    private final Runnable mInitDialNumber = new Runnable() {
        @Override
        public void run() {
            if (isAdded()) {
                View one = mFragmentView.findViewById(R.id.contacts_dialpad_one);
                if (one instanceof DialpadButton) {
                    int[] bgMaps = DIAL_BTN_IMG_RES_ID_BLK;
                    if (mActivity != null && CommonUtilMethods
                            .isNotSupportRippleInLargeTheme(mActivity.getResources())) {
                        bgMaps = DIAL_BTN_IMG_RES_ID;
                    }
                    for (int i = 0; i < DialerContainer.BUTTON_IDS.length; i++) {
                        View view = DialpadFragment.this.mFragmentView
                                .findViewById(DialerContainer.BUTTON_IDS[i]);
                        if (view instanceof DialpadButton) {
                            ((DialpadButton) view).setImageResource(bgMaps[i]);
                        }
                    }
                }
            }
        }
    };

    /**
     * Returns true to signal failure only when the root view is null; otherwise it binds the
     * dialer view to the buttons layout, reattaches the view and callback to the presenter and
     * applies customizations.
     */
    private boolean initDialerView(LayoutInflater inflater, Bundle savedInstanceState) {
        if (mFragmentView == null) {
            return true;
        }
        mDialerView.init(
                DialpadFragmentHelper.getInstance(getActivity()).
                        getDialpadButtonsLayout(), mFragmentView);
        mDialerPresenter.setDialerView(mDialerView);
        mDialerPresenter.setCallBack(this);
        if (savedInstanceState != null) {
            mDialerView.initFormInstanceStateInOnCreateView(savedInstanceState);
        }

        if (mCustDialpadFragment != null) {
            mCustDialpadFragment.checkAndAddHeaderView(mFragmentView, inflater);
        }
        // The header is added relative to the activity's content view, so this needs an attached
        // activity with a decor view.
        mDialerView.addHeader(getActivity()
                .getWindow().getDecorView().findViewById(android.R.id.content), mFragmentView);
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, "DialpadFragment.onCreateView end: fragmentView = " + mFragmentView);
        }
        if (sCust != null) {
            sCust.customizeDialPadView(mFragmentView, getActivity(), inflater, mIsLandscape);
            sCust.customizeDialPadViewForAtt(getActivity(), mFragmentView, this);
        }
        return false;
    }

    /**
     * Builds the expanded appbar inside R.id.appbar_container. It stops early when the parent is
     * null, the fragment is not attached, or the container is missing; mAppbarContainer is set
     * only on success.
     */
    private void initAppbar(@Nullable View parent) {
        if (parent == null || isFragmentNotAttached()) {
            HwLog.w(TAG, false, "Failed init appbar: fragment not attached or parent view is null");
            return;
        }
        // Setup action bar.
        ViewGroup appbarContainer = parent.findViewById(R.id.appbar_container);
        if (appbarContainer == null) {
            HwLog.w(TAG, false, "Failed init appbar: appbar container can not found");
            return;
        }
        mHwExpandedAppbarController = new HwExpandedAppbarController(mActivity);
        int resId = mHwExpandedAppbarController.getLayoutRes(2);
        View appbar = getLayoutInflater().inflate(resId, null);
        if (!HiCarUtils.isInHiCarScreen(getContext())) {
            ImmersionUtils.makeRoomForAppbar(this, appbarContainer);
        }
        // Both dimensions are -1, which is MATCH_PARENT in ViewGroup.LayoutParams, so the appbar
        // fills its container.
        appbarContainer.addView(appbar, new ViewGroup.LayoutParams(-1, -1));

        mHwExpandedAppbarController.setContentView(R.layout.dialpad_child_layout, appbar);
        // The title comes from the "key_appbar_title" argument and falls back to the dialer
        // string.
        String title = SafetyBundleHelper.getSafeString(getArguments(),
                "key_appbar_title", getString(R.string.dialer));
        mHwExpandedAppbarController.setTitle(title);
        int bgId = CommonUtilMethods.getEmuiAppbarBgId(getContext());
        if (bgId != 0) {
            mHwExpandedAppbarController.getAppbar().setBackgroundColor(getContext().getColor(bgId));
        }
        mAppbarContainer = appbarContainer;
        // When digits were already entered (for example restored from state), the appbar starts
        // hidden and the listener is told, matching what onDigitsHeaderShow would do.
        if (!mDialerView.isDigitsEmpty()) {
            mAppbarContainer.setVisibility(View.GONE);
            if (mAppbarVisibilityListener != null) {
                mAppbarVisibilityListener.onAppbarVisibilityChanged(false);
            }
        }
        updateActionbar();
        if (HiCarUtils.isInHiCarScreen(getActivity())) {
            mHwExpandedAppbarController.getAppbar().setVisibility(View.GONE);
        }
    }

    /**
     * Installs the appbar toolbar as the activity action bar, but only when the controller exists,
     * an activity is attached and this tab is selected, so another tab's bar is not replaced.
     */
    public void updateActionbar(){
        if (mHwExpandedAppbarController == null || getActivity() == null || !mIsFragmentSelected) {
            return;
        }
        getActivity().setActionBar(mHwExpandedAppbarController.getToolbar());
    }

    /**
     * Does nothing until initAppbar has created the controller and its toolbar.
     */
    @Override
    public void dismissPopupMenus() {
        if (mHwExpandedAppbarController == null || mHwExpandedAppbarController.getToolbar() == null) {
            return;
        }
        mHwExpandedAppbarController.getToolbar().dismissPopupMenus();
    }

    /**
     * In portrait the list is loaded first, then either the animation runs (when allowed and
     * requested) or the container layout is reset directly; landscape loads the list only in split
     * screen and always resets the layout in landscape mode.
     */
    @Override
    public void updateSmartSearchOnShowHeader(boolean showDialpad, boolean withAnimation) {
        if (!mIsLandscape) {
            if (HwLog.IS_HWFLOW_ON) {
                HwLog.i(TAG, false, "smart search view == null :%{public}s",
                        mSmartSearchPresenter.getSmartSearchView() == null);
            }
            mSmartSearchPresenter.loadListView(this, mFragmentView);

            if (mSmartSearchPresenter.getSmartSearchView() != null) {
                if (mAnimateHelper.isCanPlay() && withAnimation) {
                    mAnimateHelper.play(showDialpad);
                } else {
                    mSmartSearchPresenter.getSmartSearchView().resetSmartSearchViewContainerLayoutParams(
                            false, showDialpad);
                }
            }
            return;
        }
        if (CommonUtilMethods.calcIfNeedSplitScreen(getContext())) {
            mSmartSearchPresenter.loadListView(this, mFragmentView);
        }
        if (mSmartSearchPresenter.getSmartSearchView() != null) {
            mSmartSearchPresenter.getSmartSearchView().resetSmartSearchViewContainerLayoutParams(
                    true, showDialpad);
        }
    }

    /**
     * Shows the digits header only when digits exist and the host is SplitPeopleActivity; a search
     * intent with SEARCH_MODE clears the digits instead of showing them.
     */
    public void displayDigits() {
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to displayDigits due to fragment is invalid.");
            return;
        }
        if (isDigitsEmpty() || !(getActivity() instanceof SplitPeopleActivity)) {
            return;
        }
        // Not to display digits when search mode
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            boolean isSearchMode = Intent.ACTION_SEARCH
                    .equals(intent.getAction())
                    && IntentHelper.getBooleanExtra(intent, "SEARCH_MODE", false);
            if (isSearchMode) {
                mDialpadFeatureDelegate.clearDigitsText();
                return;
            }
        }
        showDigitsHeader(mIsFragmentSelected, false);
    }


    /**
     * The presenter is started before super.onStart; it is null when onCreate returned without
     * permission.
     */
    @Override
    public void onStart() {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, "onStart()");
        }
        if (mDialerPresenter != null) {
            mDialerPresenter.onStart();
        }
        super.onStart();
    }

    /**
     * set visibility state for DialpadFrament
     * @param show
     */
    @Override
    public void setShowDialpadFlag(boolean show) {
        visCreate = show;
    }

    /**
     * Resume order: presenter, digits (only after the deferred layout loaded), mask, loader
     * restart, digits from the intent, dialpad visibility, SIM receiver, phone state listening,
     * notification handling and finally the smart search reset.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (HwLog.IS_HWFLOW_ON) {
            HwLog.i(TAG, "onResume()");
        }
        if (mDialerPresenter == null) {
            return;
        }
        mDialerPresenter.onResume();
        if (mDelayLoadingLoaded) {
            displayDigits();
        }
        showOrHideMaskView(false);
        // Loader id 1 uses mDialerModel as its callbacks; restarting discards the previous load so
        // the result reflects the current data.
        LoaderManager.getInstance(this).restartLoader(1,
            null, mDialerModel);
        mDialerPresenter.fillDigitsIfNecessary(getActivity().getIntent());

        // In the car screen the pad is always shown; elsewhere the one-shot visCreate decides, and
        // it is cleared right after so later resumes do not reapply it.
        if (!HiCarUtils.isInHiCarScreen(getContext())) {
            showOrHidePad(visCreate);
        } else {
            showOrHidePad(true);
        }
        visCreate = false;

        // Matching unregistration happens in onPause.
        final IntentFilter receiverFilter = new IntentFilter();
        receiverFilter.addAction("com.huawei.simstate.ACTION_SIM_STATE_CHANGED");
        receiverFilter.addAction("com.huawei.simstate.ACTION_DSDS_SUB_OPERATOR_CHANGED");
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(mSimStateChangeReceiver, receiverFilter);
        //in RCM customized environment, the phone state listener should be start after on resume.
        Optional.ofNullable(mCustDialpadFragment)
            .filter(HwCustDialpadFragment::isRCMCertificate)
            .ifPresent(HwCustDialpadFragment::startListenPhoneState);
        setResetFirstPressFlag(true);
        final Intent intent = getActivity().getIntent();
        // A portrait launch carrying isDissmissDialpad hides the digits and gives the child
        // content the full height; the extra is removed so the next resume does not repeat it.
        if (intent != null &&
                IntentHelper.getBooleanExtra(intent, "isDissmissDialpad", false)
                && !mIsLandscape) {
            setFromNotificationFlag(true);
            mDialerView.setDigitsVisible(false, false);
            setChildContentFullScreen();
            intent.removeExtra("isDissmissDialpad");
        } else {
            setFromNotificationFlag(false);
        }
        Optional.ofNullable(mCustDialpadFragment).ifPresent(dialpad
                -> dialpad.checkAndShowMarqueeOnResume(getContext()));
        // Restarts the local smart dial update only when the provider check has finished and the
        // provider lacks senior search; otherwise performCheckProviderFinish starts it later.
        if (QueryUtil.isQueryEnd()) {
            if (!QueryUtil.isProviderSupportHwSeniorSearch()) {
                mDialerDatabaseHelper = DialerDatabaseHelper.getInstance(getContext());
                mDialerDatabaseHelper.startSmartDialUpdateThread();
            }
        }
        resetSmartSearchPresenter();
    }

    /**
     * Clears the current split selection and tells the presenter, then resumes the list, reloads
     * call record state and re-enables scroll-to-top, which onPause disables again.
     */
    private void resetSmartSearchPresenter() {
        // Clear the split screen selection on resume
        mSelectCallLogId = -1L;
        mSelectContactUri = null;
        mNewContactNumber = null;
        mSelectHashCode = 0;
        mSmartSearchPresenter.setSplitViewBackgroundColorAttributes(mSelectCallLogId,
                mSelectContactUri, mSelectHashCode, mNewContactNumber);
        if (mSmartSearchPresenter.getSmartSearchView() != null) {
            mSmartSearchPresenter.getSmartSearchView().onResume(mIsLandscape);
        }
        mDialPadModel.initCallRecord(getContext());
        // Enable ScrollTop Feature on resume, disable on pause.
        if (mSmartSearchPresenter.getSmartSearchView() != null) {
            ReflectionUtil.setListViewScrollTopEnabled(mSmartSearchPresenter.getSmartSearchView().getList(), true);
        }
        mSmartSearchPresenter.onResume();
    }

    /**
     * Only acts in split screen with a root view: the mask overlay is shown only for
     * SplitPeopleActivity in landscape when that activity asks for the dialpad to be masked, and
     * hidden in every other case.
     */
    private void showOrHideMaskView(boolean no) {
        if (!CommonUtilMethods.calcIfNeedSplitScreen(getContext()) || mFragmentView == null) {
            return;
        }
        FrameLayout mFrame = (FrameLayout) mFragmentView.findViewById(R.id.split_mask_overlay);
        if (mFrame == null) {
            return;
        }
        if (!(getActivity() instanceof SplitPeopleActivity)) {
            mFrame.setVisibility(View.GONE);
        } else {
            SplitPeopleActivity activity = (SplitPeopleActivity) getActivity();
            if (!mIsLandscape || !activity.getNeedMaskDialpad()) {
                mFrame.setVisibility(View.GONE);
            } else {
                if (mFrame.getVisibility() != View.VISIBLE) {
                    mFrame.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /*
        The digits header is kept only in landscape split screen while the dialpad is masked.
     */
    private boolean isNeedHideDigistHeader() {
        // Example: split screen, landscape, SplitPeopleActivity asking for a mask gives false, so
        // the header is kept; portrait or a different activity gives true.
        if (!CommonUtilMethods.calcIfNeedSplitScreen(getContext()) || !mIsLandscape
                || !(getActivity() instanceof SplitPeopleActivity)) {
            return true;
        }
        SplitPeopleActivity activity = (SplitPeopleActivity) getActivity();
        return !activity.getNeedMaskDialpad();
    }

    /**
     * The flag is stored even when the child view is not inflated yet, so loadChildContentView can
     * apply it later.
     */
    private void setChildContentVisible(boolean flag) {
        mIsChildContentVisible = flag;

        HwLog.i(TAG, "setChildContentVisible: flag:" + flag
                + ", isDigitsEmpty:" + isDigitsEmpty());

        if (mChildContentView != null) {
            if (HwLog.IS_HWFLOW_ON) {
                HwLog.i(TAG, "setCallLogVisible flag:" + flag);
            }
            mChildContentView.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void adjustNoCallIconPosition() {
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to adjustNoCallIconPosition due to fragment is invalid.");
            return;
        }
        getCallLogFeature().ifPresent(CallLogFeature::adjustNoCallIconPosition);
    }

    @Override
    public boolean isDialpadVisible() {
        return mDialpadFeatureDelegate.isDialpadVisible();
    }

    /**
     * Returns early when onCreate never built the presenter. When no selection was made during
     * this resume, the restored "last" selection becomes current and is consumed, so it is
     * restored at most once.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (mDialerPresenter == null) {
            return;
        }
        mDialerPresenter.onPause();
        if (mCustDialpadFragment != null) {
            mCustDialpadFragment.removeMarqueeMessageOnPause();
        }
        if (mSelectCallLogId == -1L && mSelectContactUri == null
                && mNewContactNumber == null && mSelectHashCode == 0) {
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
        // The argument tells the search view whether the digits header should be hidden while
        // paused.
        if (mSmartSearchPresenter.getSmartSearchView() != null) {
            mSmartSearchPresenter.getSmartSearchView().onPause(isNeedHideDigistHeader());
        }
        showOrHideMaskView(true);
        if (mCustDialpadFragment != null && mCustDialpadFragment.isRCMCertificate()) {
            mCustDialpadFragment.stopListenPhoneState();
        }
        // Pairs with the registration in onResume.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mSimStateChangeReceiver);
        if (mPopup != null) {
            mPopup.dismiss();
        }

        // disable ScrollTop Feature while paused
        if (mSmartSearchPresenter.getSmartSearchView() != null) {
            ReflectionUtil.setListViewScrollTopEnabled(mSmartSearchPresenter.getSmartSearchView().getList(), false);
        }
    }

    /**
     * Back consumes the key only when digits exist, clearing them; with empty digits false is
     * returned so the host handles back.
     */
    @Override
    public boolean onKeyDown(int keyCode) {
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to #onKeyDown due to fragment is invalid.");
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!isDigitsEmpty()) {
                    clearDigitsText();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }


    /**
     * After the presenter stops, the digits header is hidden unless the landscape split mask case
     * keeps it.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mDialerPresenter == null) {
            return;
        }
        mDialerPresenter.onStop();

        if (isNeedHideDigistHeader()) {
            mDialerView.showDigistHeader(false, false);
        }
    }

    /**
     * Each item is unregistered only when its flag was set, since unregistering an unregistered
     * receiver throws IllegalArgumentException.
     */
    private void doUnRegisterReceiver() {
        if (mIsCallLogObserverRegistered) {
            mActivity.getContentResolver().unregisterContentObserver(mCallLogObserver);
        }
        if (mIsImsStateChangeReceiverRegistered) {
            getContext().unregisterReceiver(mImsStateChangeReceiver);
        }
        if (mIsContactsObserverRegistered) {
            getContext().getContentResolver().unregisterContentObserver(mContactsObserver);
        }
        if (mEncryptSettingObserverRegistered) {
            HapEncryptCallUtils.unRegisterEncryptSettingObserver(getContext());
        }
        if (mImsCarrierCfgRegistered) {
            getContext().unregisterReceiver(mImsCarrierConfigChangeReceiver);
        }
    }

    /**
     * Presenters and model are torn down first; an IllegalArgumentException from an unregistered
     * receiver there is only logged so the rest of the teardown still runs.
     */
    @Override
    public void onDestroy() {
        HwLog.i(TAG, false, "DialpadFragment onDestroy begin obj:" + this);
        super.onDestroy();
        try {
            if (mDialerPresenter != null) {
                mDialerPresenter.onDestory();
            }
            if (mDialerModel != null) {
                mDialerModel.onDestroy();
            }
            if (mSmartSearchPresenter != null) {
                mSmartSearchPresenter.onDestroy();
            }
        } catch (IllegalArgumentException e) {
            HwLog.w(TAG, "Receiver not registered");
        }
        if (mCustDialpadFragment != null) {
            mCustDialpadFragment.unregisterDialerCallBack();
            mCustDialpadFragment.removeContentObserver(getActivity());
        }

        if (mRcsCust != null) {
            mRcsCust.handleCustomizationsOnDestroy();
        }
        // Same condition as the add in onCreate.
        if (EmuiFeatureManager.isRcsFeaturePropertiesEnable(getContext())) {
            RcsConfigChangeManager.removeChangeListener(this);
        }

        // Allows a later view to inflate the child content again.
        purgeStates();
        Optional.ofNullable((FeatureHubService) getContext().getSystemService(
                "com.huawei.app.feature.feature_hub_service"))
                .ifPresent(it -> it.unregisterService(getActivity(), this));
        doUnRegisterReceiver();
        HwLog.i(TAG, false, "DialpadFragment onDestroy end");
    }

    private void purgeStates() {
        mIsChildContentViewLoaded = false;
    }

    /**
     * Writes the current split selection under the keys that onCreate reads back into the "last"
     * fields, then lets the presenters add their own state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("split_new_number", mNewContactNumber);
        outState.putLong("split_select_calllog_id", mSelectCallLogId);
        outState.putParcelable("split_select_contact_uri", mSelectContactUri);
        outState.putInt("split_select_hash_code", mSelectHashCode);

        if (mDialerPresenter != null) {
            mDialerPresenter.onSaveInstanceState(outState);
        }
        if (mSmartSearchPresenter != null) {
            mSmartSearchPresenter.onSaveInstanceState(outState);
        }
    }

    /**
     * Host entry point: writes the fragment's state, then the delegate's, into the same Bundle.
     */
    @Override
    public void saveInstanceState(Bundle outState) {
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to #saveInstanceState due to fragment is invalid.");
            return;
        }
        onSaveInstanceState(outState);
        if (mDialpadFeatureDelegate != null) {
            mDialpadFeatureDelegate.saveInstanceState(outState);
        }
    }

    @Override
    public void onClick(View view) {
        PLog.d(1001, "DialpadFragment.onclick for jlog");
        // Only the multi delete button is handled here.
        if (view.getId() == R.id.delete_calllog) {
            startToDeleteMultiCallLog();
        }
    }

    @Override
    public void startToDeleteMultiCallLog() {
        mDialpadFeatureDelegate.startToDeleteMultiCallLog();
    }

    /**
     * Configures the options menu items: settings, delete, call record and harassment filter items
     * each get their state from DialpadUtils, then the dialer view adjusts the menu.
     */
    private void setupMenuItems(Menu menu) {
        final MenuItem settingsItem = menu.findItem(R.id.menu_settings_dialer);
        final MenuItem phoneAccountSettingsItem = menu.findItem(R.id.menu_phone_account_settings);
        DialpadUtils.initSettingsMenuItem(getContext(), settingsItem, phoneAccountSettingsItem);
        // Settings stays enabled only for the owner user when ride mode is off.
        Optional.ofNullable(settingsItem).ifPresent(item ->
                item.setEnabled(MultiUsersUtils.isCurrentUserOwner() && !EmuiFeatureManager.isRideModeEnabled()));

        Optional.ofNullable(menu.findItem(R.id.overflow_menu_dialer))
                .ifPresent(item -> item.setVisible(true));
        MenuItem deleteItem = menu.findItem(R.id.delete_all);
        MenuItem deleteMultiItem = menu.findItem(R.id.overflow_menu_delete);
        // Passing null when the call log feature is unavailable lets initDeleteMenuItem decide the
        // delete items without it.
        CallLogFeature callLogFeature = getCallLogFeature().orElse(null);
        boolean isDigitsEmpty = isDigitsEmpty();
        DialpadUtils.initDeleteMenuItem(deleteItem, deleteMultiItem, callLogFeature,
                isDigitsEmpty);

        MenuItem callRecordItem = menu.findItem(R.id.menu_call_record);
        boolean hasCallRecord = mDialPadModel.hasCallRecord();
        DialpadUtils.initCallRecordMenuItem(getContext(), callRecordItem, hasCallRecord);

        MenuItem filterHarassmentItem = menu.findItem(R.id.filter_harassment_dialpad);
        DialpadUtils.initBlockedMenuItem(getContext(), filterHarassmentItem);
        mDialerView.setupMenuItems(menu);
    }

    /**
     * Returns false without handling when the fragment is invalid.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to #onOptionsItemSelected due to fragment is invalid.");
            return false;
        }
        return mDialpadFeatureDelegate.onOptionsItemSelected(item);
    }

    /**
     * Returns false, meaning "not known to be empty", when the fragment is invalid or the delegate
     * is missing.
     */
    @Override
    public boolean isDigitsEmpty() {
        if (!isFragmentValid()) {
            HwLog.i(TAG, "Failed to #isDigitsEmpty due to fragment is invalid.");
            return false;
        }
        if (mDialpadFeatureDelegate != null) {
            return mDialpadFeatureDelegate.isDigitsEmpty();
        }
        return false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // No context menu in the car screen or when detached; only adapter long presses in the
        // search list are handled.
        if (!isAdded() || HiCarUtils.isInHiCarScreen(getActivity())) {
            return;
        }
        if (menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
            AdapterView.AdapterContextMenuInfo adapterMenuInfo =
                    (AdapterView.AdapterContextMenuInfo) menuInfo;
            if (mSmartSearchPresenter.getSmartSearchView() != null) {
                mSmartSearchPresenter.getSmartSearchView().onCreateContextMenu(menu, adapterMenuInfo);
            }
        }
    }

    private void setFreqContactsTitle() {
       mDialerView.setFreqContactsTitle();
    }

    /**
     * Debounces SIM changes: a SET_DIALPAD_BUTTONS message is queued only when none is pending and
     * the activity is alive, and runs after DATA_REFRESH_TIME.
     */
    public void simStateChanged(int slotId) {
        Activity activity = getActivity();
        if (mHandler != null && activity != null && !activity.isFinishing()
                && !mHandler.hasMessages(SET_DIALPAD_BUTTONS)) {
            mHandler.sendEmptyMessageDelayed(SET_DIALPAD_BUTTONS,
                    DATA_REFRESH_TIME);
        }
    }

    /**
     * send refresh message for call log
     */
    public void setRefreshDataRequired() {
        //Send REFRESH_DATA message if mHandler is valid.
        //Otherwise,maybe something wrong happen,e.g. activity OnStop then ContentObserver
        // onChange at the same time.
        if (mHandler == null) {
            HwLog.w(TAG, "setRefreshDataRequired mHandler IS NULL");
            return;
        }
        // Removing before sending keeps at most one REFRESH_DATA in the queue, so several changes
        // in a row cause one requery.
        if (mHandler.hasMessages(REFRESH_DATA)) {
            mHandler.removeMessages(REFRESH_DATA);
        }
        mHandler.sendEmptyMessage(REFRESH_DATA);

    }

    /**
     * Ignores every result other than RESULT_OK; request code 5 hands the data to contact
     * selection handling and request code 100 marks a number.
     */
    @Override
    public void onActivityResult(int aRequestCode, int aResultCode, Intent aData) {
        if (aResultCode != Activity.RESULT_OK) {
            return;
        }

        switch (aRequestCode) {
            case 5:
                DialpadUtils.handleResultFromContactSelection(aData, getActivity(), false);
                break;
            case 100:
                // The number mark runs only when BuildF reports SDK level 23 or higher.
                if (BuildF.VERSION.INSTANCE.getEMUI_SDK_INT() >= 23) {
                    CallLogUtils.numberMark(aData, getContext());
                }
                break;
            default:
                break;
        }
    }

    /**
     * The menu resource comes from the "key_options_menu_res_id" argument (0 when absent) and is
     * given to the delegate before it inflates.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        int menuResId = SafetyBundleHelper.getSafeInt(
                getArguments(), "key_options_menu_res_id", /*initialValue*/0);
        mDialpadFeatureDelegate.setOptionsMenu(
                new DialpadOptionsMenu.Builder(/*flag*/true, menuResId).build());
        mDialpadFeatureDelegate.onCreateOptionsMenu(menu, menuInflater);
        HwLog.i(TAG, false, "onCreateOptionsMenu: menu infalted.");
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The delegate prepares first, then setupMenuItems overrides individual items.
        if (isAdded()) {
            mDialpadFeatureDelegate.onPrepareOptionsMenu(menu);
            setupMenuItems(menu);
        }
    }

    /**
     * Returns 0 when the fragment is invalid or the delegate is missing.
     */
    @Override
    public int getDialerHeight(boolean showDialpad, boolean force) {
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to adjustNoCallIconPosition due to fragment is invalid.");
            return 0;
        }
        if (mDialpadFeatureDelegate != null) {
            return mDialpadFeatureDelegate.getDialerHeight(showDialpad, force);
        }
        return 0;
    }

    /**
     * set empty view at smart search list
     */
    private void setEmptyListList(boolean hasItem) {
        mSmartSearchPresenter.loadListView(this, mFragmentView);
        // The extra row is shown when there are no search results.
        mDialerView.setAddtionRowShowFlag(!hasItem);
        // Empty digits hide both result views; with digits, the list is shown only when it has
        // items, and in landscape an empty list is hidden.
        if (isDigitsEmpty()) {
            if (mSmartSearchPresenter.getSmartSearchView() != null) {
                mSmartSearchPresenter.getSmartSearchView().setVisibility(View.GONE);
            }
            if (mSmartSearchPresenter.getHiCallSearchView() != null) {
                mSmartSearchPresenter.getHiCallSearchView().hideAllView();
            }
        } else {
            if (mSmartSearchPresenter.getSmartSearchView() != null
                    && mSmartSearchPresenter.getSmartSearchView().getList().getCount() > 0) {
                if (mSmartSearchPresenter.getSmartSearchView() != null) {
                    mSmartSearchPresenter.getSmartSearchView().setVisibility(View.VISIBLE);
                }
            } else {
                if (mIsLandscape && mSmartSearchPresenter.getSmartSearchView() != null) {
                    //empty view is show in searchview in landscape
                    mSmartSearchPresenter.getSmartSearchView().setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public boolean handleKeyEvent(int keyCode) {
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to #handleKeyEvent due to fragment is invalid.");
            return false;
        }
        // Any open overflow popup is dismissed before the base class handles the key.
        if (mPopup != null) {
            mPopup.dismiss();
        }
        return super.handleKeyEvent(keyCode);
    }

    @Override
    public void touchChildContent(@NotNull MotionEvent motionEvent) {
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to touchChildContent due to fragment is invalid.");
            return;
        }
        if (mDialpadFeatureDelegate != null) {
            mDialpadFeatureDelegate.touchChildContent(motionEvent);
        }
    }

    @Override
    public void copyTextToEditText(String number) {
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to copyTextToEditText due to fragment is invalid.");
            return;
        }
        if (mDialpadFeatureDelegate != null) {
            mDialpadFeatureDelegate.copyTextToEditText(number);
        }
    }

    @Override
    public int getHwExPandedAppbarControllerStatus() {
        // Reports 1 when no appbar controller exists; otherwise the controller's own expanded
        // status.
        return mHwExpandedAppbarController == null ? 1
                :  mHwExpandedAppbarController.getExpandedStatus();
    }

    @Override
    public void notifyContentOverScroll(int dy) {
        if (mHwExpandedAppbarController == null) {
            return;
        }
        // Overscroll is passed on only when BuildF reports SDK level 23 or higher.
        if (BuildF.VERSION.INSTANCE.getEMUI_SDK_INT() >= 23) {
            mHwExpandedAppbarController.notifyContentOverScroll(dy);
        }
    }

    @Override
    public void updateAppbarControllerExpandedState(boolean state) {
        if (mHwExpandedAppbarController != null) {
            mHwExpandedAppbarController.setExpanded(state, false);
        }
    }

    /**
     * Deactivating first expands the appbar with animation, so it is not left collapsed while
     * inactive.
     */
    @Override
    public void updateAppbarControllerActiveState(boolean state) {
        if (mHwExpandedAppbarController != null) {
            if (!state) {
                mHwExpandedAppbarController.setExpanded(true, true);
            }
            mHwExpandedAppbarController.setActived(state);
        }
    }

    /**
     * Focus changes retry the one-time deferred layout and the paste tip.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to #onWindowFocusChanged due to fragment is invalid.");
            return;
        }
        loadDelayLoadingLayout();

        getCallLogFeature().ifPresent(CallLogFeature::onWindowFocusChanged);
        updateShowPop();
    }

    /**
     * Runs after the activity launch finishes; the tip check is skipped when the activity is gone,
     * the tab is not selected or the fragment is detached.
     */
    public void updateShowPop() {
        OptimizationUtil.postTaskToRunAferActivitylaunched(mActivity, () -> {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                HwLog.e(TAG, "activity is null or isFinishing or isDestroyed");
                return;
            }
            if (!mIsFragmentSelected) {
                HwLog.i(TAG, "Cannot pop number-paste-tip due to tab mismatch.");
                return;
            }
            if (mDialerView == null || isFragmentNotAttached()) {
                return;
            }
            if (!activity.hasWindowFocus()) {
                HwLog.i(TAG, false, "Activity's window currently has not window focus.");
            }
            mDialerView.checkNeedShowPop();
        });
    }

    /**
     * True when there is no activity, it is finishing, the fragment is not added or it is being
     * removed.
     */
    @Override
    public boolean isFragmentStateInvalid() {
        Activity activity = getActivity();
        return activity == null || activity.isFinishing() || !isAdded() || isRemoving();
    }

    @Override
    public boolean isFragmentAdded() {
        return isAdded();
    }

    @Override
    public void onAttach(Activity activity) {
        ExceptionCapture.reportScene(2);
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG,"DialpadFragment Attach to Activity");
        }
        super.onAttach(activity);
    }

    @Override
    public void onDetach(){
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG,"DialpadFragment Detach from Activity");
        }
        super.onDetach();
    }

    /**
     * Set once loadDelayLoadingLayout has run its body; onResume calls displayDigits only after
     * that.
     */
    private boolean mDelayLoadingLoaded = false;

    /**
     * Runs at most once: it posts the search list load to after activity launch, shows digits and
     * sets the loaded flag.
     */
    private void loadDelayLoadingLayout() {
        if (HwLog.IS_HWFLOW_ON) {
            HwLog.d(TAG, "DialpadFragment-laodDelayLoadingLayout,START=" + System.nanoTime());
        }
        if (mFragmentView != null && !mDelayLoadingLoaded) {
            OptimizationUtil.postTaskToRunAferActivitylaunched(mActivity, () -> {
                if (!isFragmentNotAttached() && mSmartSearchPresenter != null) {
                    mSmartSearchPresenter.loadListView(this, mFragmentView);
                } else {
                    HwLog.i(TAG, "exit loading smartsearch listview");
                }
            });
            displayDigits();

            mDelayLoadingLoaded = true;
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d(TAG, "DialpadFragment-laodDelayLoadingLayout,  END="
                        + System.nanoTime());
            }
        }
    }

    /**
     * Replaces the R.id.childview_container stub with the inflated child layout, applies the
     * remembered visibility and full screen state, and marks it loaded; it returns for a 0 id,
     * when already loaded or when detached.
     */
    private void loadChildContentView(int layoutResId) {
        if (layoutResId == 0) {
            HwLog.w(TAG, false, "Failed to loadChildContentView due to res id is invalid.");
            return;
        }
        if (mIsChildContentViewLoaded) {
            return;
        }
        if (isFragmentNotAttached()) {
            HwLog.i(TAG, "exit loading call log view");
            return;
        }

        mChildContentView = getLayoutInflater().inflate(layoutResId, null);
        ViewStub frame = mFragmentView.findViewById(R.id.childview_container);
        AnkoCallLogKt.replaceViewSubWithView(frame, mChildContentView);

        if (mChildContentView != null) {
            mChildContentView.setVisibility(mIsChildContentVisible ? View.VISIBLE : View.GONE);
            if (getIsFromNotificationFlag()) {
                setChildContentFullScreen();
            }
            mIsChildContentViewLoaded = true;
        }
    }

    public void setFromNotificationFlag(boolean flag) {
        isFromNotificationFlag = flag;
    }

    private boolean getIsFromNotificationFlag() {
        return isFromNotificationFlag;
    }

    /**
     * Gives the call log the full height computed with the dialpad hidden, then hides the dialpad.
     */
    private void setChildContentFullScreen() {
        getCallLogFeature().ifPresent(feature ->
                feature.setContentFullScreen(getDialerHeight(false, true)));
        mDialerView.hideDialpad();
    }

    @Override
    public void onVoicemailStatusFetched(String activeVoicemailNumber) {
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to #onVoicemailStatusFetched due to fragment is invalid.");
            return;
        }
        if (mDialpadFeatureDelegate != null) {
            mDialpadFeatureDelegate.onVoicemailStatusFetched(activeVoicemailNumber);
        }
    }

    /**
     * For request code 3, the first denied permission opens the permission request screen and ends
     * the loop, so only one screen starts.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        if (!isAdded()) {
            return;
        }
        switch (requestCode) {
            case 3: {
                int length;
                if (permissions != null && (length = permissions.length) > 0) {
                    for (int index = 0; index < length; index++) {
                        if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                            Intent activity = IntentHelper.createRequestPermissionIntent(
                                    permissions, getContext().getPackageName());
                            ActivityStartHelper.startActivityWithToast(mActivity, activity,
                                    "onRequestPermissionsResult start activity failed");
                            break;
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

    /**
     * update button states
     */
    @Override
    public void updateButtonStatesEx(boolean querySimStates) {
        mDialerView.updateButtonStates(querySimStates, false, false);
    }

    public void setSearchBtnsLayout(boolean hasItem) {
        setSearchBtnsLayout(hasItem, false);
    }

    public void setSearchBtnsLayout(boolean hasItem, boolean hasBadSpecialResult) {
        mDialerView.setSearchBtnsLayout(hasItem, hasBadSpecialResult);
    }

    /**
     * adjust textSize to fit width
     */
    public void adjustNameViewWidth(Context context, View view, int buttonWidht,
            boolean isHwLanguageAr) {
        if (context == null || view == null) {
            return;
        }
        TextView nameTxt = null;
        if (isHwLanguageAr) {
            nameTxt = view.findViewById(R.id.button_text_switcher);
        } else {
            nameTxt = view.findViewById(R.id.button_text);
        }
        int dialPadButtonWidth = buttonWidht;
        int letterImageBtnWidth = context.getResources().getDimensionPixelSize(
                R.dimen.contact_dialpad_dial_del_button_width);
        int totalPaddingEachSide = context.getResources().getDimensionPixelSize(
                R.dimen.dialpad_text_width);
        int nameTxtWidth = TextUtil.getTextWidth(nameTxt.getText().toString(),
                totalPaddingEachSide);

        if ((dialPadButtonWidth - letterImageBtnWidth) * 2 < nameTxtWidth) {
            nameTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    context.getResources().getInteger(R.integer.dialpad_button_text_size));
            nameTxt.setText(nameTxt.getText().toString() + " ");
        } else {
            nameTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    context.getResources().getInteger(R.integer.dialpad_button_text_normal_size));
        }
    }

    @Override
    public void resetClearDigitsOnStop(boolean clearDigitsOnStop) {
        mDialerView.setClearDigitsOnStop(clearDigitsOnStop);
    }

    @Override
    public void resetRecommendedCard(String query) {
        mDialerView.updateRecommendedCard(query);
    }

    /**
     * queryCallPlus -1 means the call plus button was not clicked; any other value marks it
     * clicked, and 1 sets the last flag. Example: 1 gives (true, true), 0 gives (true, false).
     */
    @Override
    public void resetEditTextDisplay(String text, int queryCallPlus) {
        boolean callPlusClicked = queryCallPlus != -1;
        mDialerView.setDigitsText(text, -1,
                callPlusClicked, queryCallPlus == 1);
    }

    @Override
    public void resetDigitsVisibility(boolean digitsVisible, boolean withAnimation) {
        mDialerView.setDigitsVisible(digitsVisible, withAnimation);
    }

    /**
     * Only three of the four selection fields are set; the new contact number is left as is.
     */
    @Override
    public void resetSelectCallLogAttributes(Long callLogId, Uri contactUri, int hashCode) {
        mSelectCallLogId = callLogId;
        mSelectContactUri = contactUri;
        mSelectHashCode = hashCode;
    }

    /**
     * Touching the search list hides the digits with animation on up or move, but only when no
     * animation runs and the dialpad can be clicked.
     */
    @Override
    public void setDigitsVisibilityWhenSmartSearchListViewOnTouch(int action) {

        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, "mSmartSearchView onTouch!!!! canClickDialpad:"
                    + mDialerView.isCanClickDialpad());
        }
        if (mDialerView != null && !mDialerView.isAnimationInProgress()
                && mDialerView.isCanClickDialpad()) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_MOVE) {
                if (HwLog.IS_HWDBG_ON) {
                    HwLog.d(TAG, "minimizing dialer on Touch of listView!!!");
                }
                mDialerView.setDigitsVisible(false, true);
            }
        }
    }

    /**
     * Portrait only: binds the animation helper to the dialer view and the list container (null
     * when no search view yet). When an animation ends the list layout is reset, the header hides
     * with empty digits, and the selection is reapplied to undo the jump.
     */
    @Override
    public void resetDialpadAnimationWhenInitSmartSearchListView() {
        if (!mIsLandscape) {
            mAnimateHelper.initView(getActivity(), mDialerView, mSmartSearchPresenter.getSmartSearchView() == null
                    ? null : mSmartSearchPresenter.getSmartSearchView().getListContainer());
            mAnimateHelper.setListener(new DialpadAnimateHelper.DialpadAnimatorListener() {

                @Override
                public void onAnimationStart() {
                }

                @Override
                public void onAnimationEnd() {
                    mSmartSearchPresenter.getSmartSearchView().resetSmartSearchViewContainerLayoutParams(false, true);
                    if (isDigitsEmpty()) {
                        mDialerView.showHeader(false, false);
                    }

                    if (mSmartSearchPresenter.getSmartSearchView() != null) {
                        // set selection again for the jump while animation
                        mSmartSearchPresenter.getSmartSearchView().setSelection(mSmartSearchPresenter.getFirstVisibePosition());
                    }

                }
            });
        }
    }

    @Override
    public void cancelDialpadAnimation() {
        if (mAnimateHelper != null) {
            mAnimateHelper.cancel();
        }
    }

    @Override
    public void updateOptionMenus() {
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to updateOptionMenus due to fragment is invalid.");
            return;
        }
        if (mDialpadFeatureDelegate != null) {
            mDialpadFeatureDelegate.updateOptionMenus();
        }
    }

    /**
     * show or hide dialpad
     * @param isInit
     */
    public void showOrHidePad(boolean isInit) {
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to showOrHidePad due to fragment is invalid.");
            return;
        }
        if (mDialpadFeatureDelegate != null) {
            mDialpadFeatureDelegate.showOrHidePad(isInit);
        }
    }

    @Override
    public void updatePadVisibility(boolean isNeedhide) {
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to updatePadVisibility due to fragment is invalid.");
            return;
        }
        if (mDialpadFeatureDelegate != null) {
            mDialpadFeatureDelegate.updatePadVisibility(isNeedhide);
        }
    }

    /**
     * Shows the header and hides child content when digits exist, then updates the empty state and
     * the dialer view; errors are logged by class name so a failed update does not crash the tab.
     */
    @Override
    public void onSmartSearchLoadFinished(boolean resutlEmpty) {
        if (!isAdded()) {
            return;
        }
        try {
            if(!mDialerView.isDigitsEmpty()){
                showDigitsHeader(true, false);
            }

            if (!isDigitsEmpty()) {
                setFreqContactsTitle();
                setChildContentVisible(false);
            }
            setEmptyListList(resutlEmpty);
            mDialerView.setViewInSmartSearchFinished(resutlEmpty, mIsFragmentSelected);
        } catch (Exception e) {
           HwLog.e(TAG, "Exception in onSmartSearchLoadFinished." + e.getClass().getName());
        }
        PLog.d(0, "DialpadFragment mSearchTaskLoaderListener onLoadFinished end");
    }

    @Override
    public void showDigitsHeader(boolean show, boolean withAnimation) {
        mDialpadFeatureDelegate.updateDigitsHeader(show, withAnimation);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (mSmartSearchPresenter == null) {
            return;
        }
        getCallLogFeature().ifPresent(feature ->
                feature.notifyHiddenChanged(hidden));

        if (mSmartSearchPresenter.getSmartSearchView() != null) {
            ReflectionUtil.setListViewScrollTopEnabled(mSmartSearchPresenter.getSmartSearchView().getList(), !hidden);
        }
    }

    /**
     * Hides the appbar while the digits header is shown and shows it otherwise, tells the
     * listener, and closes any open swipe item.
     */
    @Override
    public void onDigitsHeaderShow(boolean shouldBeHidden) {
        if (shouldBeHidden && mIsFragmentSelected) {
            HwLog.i(TAG, false, "onDigitsHeaderShow, but not dialpad tab.");
        }
        if (mAppbarContainer != null) {
            mAppbarContainer.setVisibility(shouldBeHidden ? View.GONE : View.VISIBLE);
        }
        if (mAppbarVisibilityListener != null) {
            mAppbarVisibilityListener.onAppbarVisibilityChanged(!shouldBeHidden);
        }
        getCallLogFeature().ifPresent(CallLogFeature::closeSwipeLayout);
    }

    @Override
    public void showCustDialpadFragmentStateName() {
        mDialerView.showCustDialpadFragmentStateName();
    }

    /**
     * Resizes the search list only once per new input, then always passes the height to the call
     * log.
     */
    @Override
    public void onDialerStateChange(int dialerHeight) {
        if (mSmartSearchPresenter.getSmartSearchView() != null) {
            if (mHasSomethingInput) {
                mSmartSearchPresenter.getSmartSearchView().resetSmartSearchViewLayoutParams(
                        dialerHeight);
                mHasSomethingInput = false;
            }
        }

        getCallLogFeature().ifPresent(feature ->
                feature.setContentFullScreen(dialerHeight));
    }

    @Override
    public void onDialerStateChange(boolean asyncResetCallLogListView) {
        getCallLogFeature().ifPresent(CallLogFeature::resetContentView);
    }

    @Override
    public void onDialPadStateChange(final boolean isShow) {
        getCallLogFeature().ifPresent(feature -> {
            feature.closeSwipeLayout();
            feature.resetIsNewOnTopOverScroll();
            feature.onDialPadStateChange(isShow);
        });
    }

    @Override
    public void requestDigitsFocus() {
        mDialerView.requestDigistFocus();
    }

    /**
     * With empty digits and a remembered last number, the button fills that number instead of
     * dialing; otherwise it places a video call.
     */
    @Override
    public void onVideoCallButtonClicked() {
        if (mDialerModel != null && mDialerModel.hasLastNumberDialed() && isDigitsEmpty()) {
            mDialerView.setDigitsText(mDialerModel.getLastNumberDialed());
        } else {
            mDialerView.dialVideoCall();
        }
    }

    /**
     * @return true when the call log shows the voicemail tab
     */
    @Override
    public boolean isCallLogInVvmTab() {
        // An AtomicReference holds the answer because the lambda cannot assign a local; it stays
        // false when the call log feature is unavailable.
        AtomicReference<Boolean> result = new AtomicReference<>(false);
        getCallLogFeature().ifPresent(feature ->
                result.set(feature.getCurrentCallTypeFilter() == feature.getVvmTab()));
        return result.get();
    }

    @Override
    public void onDestroyView() {
        if (mDialerView != null) {
            mDialerView.onDestroyView();
        }
        super.onDestroyView();
    }

    @Override
    public boolean performOnOptionsItemSelected(MenuItem item) {
        return onOptionsItemSelected(item);
    }

    @Override
    public void performOnPrepareOptionsMenu(Menu menu) {
        onPrepareOptionsMenu(menu);
    }

    /**
     * Invalidates only while an activity is held and the fragment is added; otherwise it logs both
     * conditions.
     */
    @Override
    public void performInvalidateOptionsMenu() {
        if (mActivity != null && isAdded()) {
            mActivity.invalidateOptionsMenu();
        } else {
            HwLog.w(TAG, "Failed 2 invalidate opt menu, cuz " + (mActivity != null) + " | " + isAdded());
        }
    }

    /**
     * Shows the overflow popup only in portrait, when an anchor exists and no popup is open;
     * mPopup is cleared by the click and dismiss listeners so it can be rebuilt.
     */
    public void showPopupMenu() {
        View anchorView = mDialerView.getOverflowMenuAnchorView();
        if (!mIsLandscape && anchorView != null && mPopup == null) {
            mPopup = constructPopupMenu(anchorView);
            if (mPopup != null) {
                mPopup.show();
            }
        }
    }

    /**
     * Builds the overflow popup menu anchored to the given view.
     */
    private  PopupMenu constructPopupMenu(View anchorView) {
        final Context context = getContext();
        if (context == null) {
            return null;
        }
        PopupMenu popupMenu = new PopupMenu(context, anchorView);
        final Menu menu = popupMenu.getMenu();

        popupMenu.inflate(com.huawei.contacts.R.menu.dialpad_options);
        final PopupMenu menuToDismiss = popupMenu;
        // Clears mPopup first; the settings item dismisses the menu and opens call settings, every
        // other item goes through onOptionsItemSelected.
        popupMenu.setOnMenuItemClickListener(item -> {
            mPopup = null;

            if (item.getItemId() == R.id.menu_settings_dialer) {
                menuToDismiss.dismiss();
                startCallSeting();
                return true;
            }
            return onOptionsItemSelected(item);
        });

        popupMenu.setOnDismissListener(menuL -> mPopup = null);

        setupMenuItems(menu);
        return popupMenu;
    }

    /**
     * Applies the transition override only when the settings activity started.
     */
    protected void startCallSeting() {
        ExceptionCapture.reportScene(33);
        boolean success = ActivityStartHelper.startActivityWithToast(mActivity,
                CallUtil.getCallSettingsIntent(), "anfe when start activity call settings");
        if (success) {
            new AnimUtilReflection(getActivity())
                    .overrideTransition(1);
        }
    }

    /**
     * Only shows the menu and reports when deletion is enabled; the event id depends on whether
     * the dialpad is showing.
     */
    @Override
    public void performOverflowMenu(boolean enableDelete, boolean showDialpad) {
        if (enableDelete) {
            showPopupMenu();
            int eventId = showDialpad ?
                    mActivity.getResources().getInteger(R.integer.ID_DIAL_PRESS_MENU_BUTTON) :
                    mActivity.getResources().getInteger(R.integer.ID_PRESS_MENU_BUTTON);
            DialPadUsageReport.report(eventId, mActivity);
        }
    }

    /**
     * null resets the title, empty list and shows child content; non-empty text marks input and
     * queues one REFRESH_DATA; empty text only resets title and child visibility.
     */
    @Override
    public void onQueryStringChanged(String newQueryStr) {
        mQueryString = newQueryStr;

        if (newQueryStr == null) {
            setFreqContactsTitle();
            setEmptyListList(false);
            setChildContentVisible(true);
        } else if (newQueryStr.length() > 0) {
            mHasSomethingInput = true;

            if (mHandler.hasMessages(REFRESH_DATA)) {
                mHandler.removeMessages(REFRESH_DATA);
            }
            mHandler.sendEmptyMessage(REFRESH_DATA);
        } else {
            setFreqContactsTitle();
            setChildContentVisible(true);
        }
    }

    @Override
    public boolean canAnimatePlay() {
        return mAnimateHelper.isCanPlay();
    }

    /**
     * if plus button do not contain in tablayout
     */
    @Override
    public int getTableRow0VisibilityExcludeCallPlus() {
        return mDialerView.getTableRow0VisibilityExcludeCallPlus();
    }

    @Override
    public void onUserLeaveHint() {
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to #onUserLeaveHint due to fragment is invalid.");
            return;
        }
        if (mDialpadFeatureDelegate != null) {
            mDialpadFeatureDelegate.onUserLeaveHint();
        }
    }

    /* if plus button do not contain in tablayout */
    @Override
    public void setTableRow0Visible(int visibility) {
        mDialerView.setTableRow0Visible(visibility);
    }

    /**
     * if text in text views change,change the height of mDialerDigits
     */
    @Override
    public void changeDialerDigitsHeight() {
        mDialerView.changeDialerDigitsHeight();
    }

    /*
     * After resume, start to updateButtonStates for plus button
     */
    public void updateDialButtonViewDelayedFromDialpad() {
        mDialerView.updateDialButtonViewDelayedFromDialpad();
    }

    @Override
    public String getDigitsText() {
        return mDialerView.getDigitsText();
    }

    @Override
    public void clearDigitsText() {
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to clearDigitsText due to fragment is invalid.");
            return;
        }
        if (mDialpadFeatureDelegate != null) {
            mDialpadFeatureDelegate.clearDigitsText();
        }
    }

    @Override
    public void initBaseSplitActionBarView(SplitActionBarView view) {
        mSplitActionBarView = view;
    }

    @Override
    public boolean isCurrentTabDialpad() {
        return mIsFragmentSelected;
    }

    @Override
    public void performCancelAniAndSearchTask() {
        mSmartSearchPresenter.cancelAniAndSearchTask();
    }

    /**
     * RCS changes may arrive on another thread, so the update is posted to the UI thread through a
     * runnable holding a weak reference.
     */
    @Override
    public void onChange(boolean isEnableChanged) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new RcsRunnable(this, isEnableChanged));
        }
    }

    /**
     * Runnable for rcs status changed
     */
    public static class RcsRunnable implements Runnable {

        /**
         * A weak reference lets a destroyed fragment be collected before the runnable runs; run
         * then returns quietly.
         */
        private WeakReference<DialpadFragment> mWeakRef;

        private boolean mIsEnableChanged;

        public RcsRunnable(DialpadFragment dialpadFragment, boolean isEnableChanged) {
            mWeakRef = new WeakReference<>(dialpadFragment);
            mIsEnableChanged = isEnableChanged;
        }

        /**
         * Updates the rcs UI of the fragment if it is still valid.
         */
        @Override
        public void run() {
            DialpadFragment dialpadFragment = mWeakRef.get();
            if (dialpadFragment == null || !dialpadFragment.isFragmentValid()) {
                return;
            }
            dialpadFragment.updateRcsUI(mIsEnableChanged);

        }
    }

    /**
     * call back after Rcs status changed
     * if rcs enable false change rcs button status false
     */
    public void updateRcsUI(boolean isEnableChanged) {
        // When RCS is enabled and just changed, the feature is reloaded and rewired; the rest
        // applies the landscape state and refreshes buttons for typed digits. When disabled, a
        // loaded feature is torn down and its button hidden.
        if (EmuiFeatureManager.isRcsFeatureEnable(getContext())) {
            if (isEnableChanged) {
                IFeature feature = AppFeatureLoader.loadFeature("com.huawei.featurelayer.feature.rcs.FeatureEntry",
                    IRcsDialpadFragment.class.getCanonicalName());
                if (feature instanceof IRcsDialpadFragment) {
                    mRcsCust = (IRcsDialpadFragment) feature;
                } else {
                    return;
                }
                mDialerPresenter.setCustDialpadFragment(mCustDialpadFragment);
                mDialerView.setCust(sCust, mCustDialpadFragment, mRcsCust);
                mRcsCust.handleCustomizationsOnCreate(this, getContext());
                if (EmuiFeatureManager.isVtlteAtt()) {
                    mRcsCust.onCreateView(mFragmentView, mDialerView.getDigits());
                }
            }
            mRcsCust.setLandscapeState(mIsLandscape);
            if (mIsLandscape) {
                mDialerView.setRcsCallView();
            } else {
                mDialerView.setTableRowRcs();
            }
            if (!TextUtils.isEmpty(mDialerView.getDigitsText())) {
                mRcsCust.setRcsQuestNumber(mDialerView.getDigitsText());
                mRcsCust.updateNotLoginRcsView();
            }
        } else {
            if (mRcsCust != null) {
                if (isEnableChanged) {
                    mRcsCust.handleCustomizationsOnDestroy();
                    mRcsCust.hideRcsCallButton();
                }
            }
        }
    }

    /**
     * The height is passed only when the animation helper can play.
     */
    @Override
    public void setAnimationTranslateHeight(int mMargintTop) {
        if (mAnimateHelper.isCanPlay()){
            mAnimateHelper.setTranslateHeight(mMargintTop);
        }
    }

    @Override
    public void setSmartSearchViewMarginTop(int mMargintTop) {
        if (mSmartSearchPresenter.getSmartSearchView() != null) {
            mSmartSearchPresenter.getSmartSearchView().setMarginTop(mMargintTop);
        }
    }

    @Override
    public void setNewContactNumber(String newContactNumber) {
        mSmartSearchPresenter.setNewContactNumer(newContactNumber);
    }

    /**
     * reset in call flag
     */
    @Override
    public boolean resetAndCheckInCallForDialer() {
        if (!isFragmentValid() || mDialpadFeatureDelegate == null) {
            return false;
        }
        return mDialpadFeatureDelegate.resetAndCheckInCallForDialer();
    }

    /**
     * In split screen, landscape adds right padding of half the screen and a mask overlay,
     * portrait removes both; without split screen only fold changes are handled. A mask already in
     * the layout ends the split work early.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (CommonUtilMethods.calcIfNeedSplitScreen(getContext())) {
            if (mIsLandscape) {
                mDialerView.showDialpad();
            }
            FrameLayout mFragmentFrame = (FrameLayout) mFragmentView.findViewById(
                    R.id.split_mask_overlay);
            if (mFragmentFrame != null) {
                return;
            }
            final Resources resources = mFragmentView.getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            HwLog.i(TAG, "onConfigurationChanged: metrics " + displayMetrics);
            if (mSplitMaskOverlay == null) {
                mSplitMaskOverlay = new View(mActivity);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                mSplitMaskOverlay.setLayoutParams(params);
                mSplitMaskOverlay.setBackgroundColor(
                        resources.getColor(R.color.split_transparent));
            }
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Example: a 2400 px wide screen gives 1200 px of right padding, so the dialpad
                // uses the left half.
                mFragmentView.setPadding(
                        mFragmentView.getPaddingLeft(),
                        mFragmentView.getPaddingTop(),
                        displayMetrics.widthPixels / 2, 0);
                mSplitMaskOverlay.setVisibility(View.VISIBLE);
                mDialerView.hideDialpad();
                if (mFragmentView instanceof ViewGroup) {
                    ((ViewGroup) mFragmentView).removeView(mSplitMaskOverlay);
                    ((ViewGroup) mFragmentView).addView(mSplitMaskOverlay);
                }
            } else {
                mFragmentView.setPadding(
                        mFragmentView.getPaddingLeft(), mFragmentView.getPaddingTop(), 0, 0);
                mSplitMaskOverlay.setVisibility(View.GONE);
                boolean shouldShowDialpad = mDialerView.isDialpadVisible();
                if (shouldShowDialpad) {
                    mDialerView.showDialpad();
                }
                ((ViewGroup) mFragmentView).removeView(mSplitMaskOverlay);
            }
            getCallLogFeature().ifPresent(CallLogFeature::loadCallLogs);
        } else {
            onNoNeedSplitScreenConfigurationChanged();
        }
        Constants.updateFontSizeSettings(getContext());
        Optional.ofNullable(mDialerView).ifPresent(view -> view.onConfigurationChanged(newConfig));
        Optional.ofNullable(mSmartSearchPresenter).ifPresent(presenter ->
                presenter.onConfigurationChanged(newConfig));
    }

    /**
     * Reacts only on fold screens when the fold state changed since the last check; it stores the
     * new state and updates digits, buttons and the orientation.
     */
    private void onNoNeedSplitScreenConfigurationChanged() {
        int currentFoldedState = CommonUtilMethods.isUnfoldedState() ? 1 : 0;
        if (CommonUtilMethods.isFoldScreen(mActivity) && mUnfoldedState != currentFoldedState) {
            mUnfoldedState = currentFoldedState;
            changeDialerDigitsHeight();
            updateDialButtonViewDelayedFromDialpad();
            Activity activity = getActivity();
            if (activity instanceof SplitableActivity) {
                ((SplitableActivity) activity).setScreenOrientation();
            }
        }
    }

    /**
     * Created lazily on the first split screen configuration change and reused afterwards.
     */
    private View mSplitMaskOverlay;

    /**
     * ChildView Request For WindowInset
     */
    @Override
    public void onWindowInsetsChange(@Nullable Rect safeInsets) {
        super.onWindowInsetsChange(safeInsets);
        // Insets are ignored in split screen and when the fragment is invalid; otherwise they are
        // stored and sent to the appbar, bottom navigation, search, call log and finally the fab.
        if (!isFragmentValid() || CommonUtilMethods.calcIfNeedSplitScreen(getContext())) {
            return;
        }
        BaseWindow.Companion.setSafeInsets(safeInsets);
        if (mHwExpandedAppbarController != null && mHwExpandedAppbarController.getAppbar() != null) {
            BaseWindow.Companion.dispatchApplyWindowInsets(getActivity().getWindow(),
                    mHwExpandedAppbarController.getAppbar());
        }
        if (getActivity() instanceof SplitPeopleActivity) {
            BaseWindow.Companion.dispatchApplyWindowInsets(getActivity().getWindow(),
                    ((SplitPeopleActivity) getActivity()).getBottomNavigationView());
        }
        if (mSmartSearchPresenter != null) {
            mSmartSearchPresenter.onWindowInsetsChange(safeInsets);
        }
        getCallLogFeature().ifPresent(it -> it.notifyWindowInsetsChange(safeInsets));
        if (mDialerView == null || mDialerView.getFab() == null) {
            return;
        }
        BaseWindow.Companion.updateFabMargin(mDialerView.getFab());
        mDialerView.onWindowInsetsChange();
    }

    @Override
    public void dispatchTouchEvent(@NotNull MotionEvent motionEvent) {
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to dispatchTouchEvent due to fragment is invalid.");
            return;
        }
        if (mDialpadFeatureDelegate != null) {
            mDialpadFeatureDelegate.dispatchTouchEvent(motionEvent);
        }
    }

    @Override
    public void resetAnimation() {
        if (!isFragmentValid()) {
            return;
        }
        mAnimateHelper.reset();
    }

    /**
     * Shows or hides the digits header when the fragment is valid.
     */
    public void updateDigitsHeader(boolean needShow, boolean needAnim) {
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to updateDigitsHeader due to fragment is invalid.");
            return;
        }
        showDigitsHeader(needShow, needAnim);
    }

    @Override
    public boolean onKeyUp(int keyCode, @Nullable KeyEvent keyEvent) {
        if (!isFragmentValid()) {
            HwLog.w(TAG, "Failed to #onKeyUp due to fragment is invalid.");
            return false;
        }
        showPopupMenu();
        DialPadUsageReport.report(mActivity.getResources()
                .getInteger(R.integer.ID_DIAL_PRESS_MENU_BUTTON), mActivity);
        return false;
    }

    @Override
    @NotNull
    public String getServiceName() {
        return "com.huawei.contacts.dialpad_feature_service";
    }

    @Override
    @NotNull
    public String getServiceLoadedAction() {
        return "com.huawei.contacts.appfeature.ACTION_FEATURE_LOADED_DIALPAD";
    }

    @Override
    @NotNull
    public String getServiceUnloadedAction() {
        return "com.huawei.contacts.appfeature.ACTION_FEATURE_UNLOADED_DIALPAD";
    }

    /**
     * Get service from {@link CallLogFeature} or empty optional.
     */
    private Optional<CallLogFeature> getCallLogFeature() {
        if (!isFragmentValid()) {
            return Optional.empty();
        }
        CallLogFeature service = CallLogFeature.Companion.getOptionalCallLogFeatureService(
                getContext()).orElse(null);
        // The service counts only when it is a Fragment that is added to a valid activity;
        // anything else becomes empty.
        if (service instanceof Fragment) {
            Fragment providerFragment = (Fragment) service;
            if (!providerFragment.isAdded()
                    || !ActivityHelper.isActivityValid(providerFragment.getActivity())) {
                service = null;
            }
        } else {
            service = null;
        }
        return Optional.ofNullable(service);
    }


    /**
     * Called when the provider search feature check has finished.
     *
     * @param result the result
     */
    @Override
    public void onCheckProviderFinish(@Nullable Boolean result) {
        // The check may finish off the main thread, so the work is posted to mHandler.
        if (mHandler != null) {
            mHandler.post(() -> performCheckProviderFinish());
        }
    }

    /**
     * Starts the local smart dial database only when the provider lacks senior search and a
     * context still exists.
     */
    private void performCheckProviderFinish() {
        Context context = getContext();
        if (context == null) {
            HwLog.w(TAG, false, "No context is available.");
            return;
        }
        if (!QueryUtil.isProviderSupportHwSeniorSearch()) {
            mDialerDatabaseHelper = DialerDatabaseHelper.getInstance(context);
            SmartDialPrefix.initializeNanpSettings(context);
            mDialerDatabaseHelper.startSmartDialUpdateThread();
        }
    }

    /**
     * Seeds the safe insets from the window's side region, if any, before the first insets
     * callback.
     */
    private void initSafeInsets() {
        final View decorView = mActivity != null ? mActivity.getWindow().getDecorView() : null;
        if (decorView == null) {
            return;
        }

        final WindowInsets windowInsets = decorView.getRootWindowInsets();
        WindowManagerF.getDisplaySideRegion(windowInsets)
                .map(DisplaySideRegionEx::getSafeInsets)
                .ifPresent(BaseWindow.Companion::setSafeInsets);
    }

    private void initImsConfig() {
        ContactsThreadPool.getInstance().execute(
            () -> ContactImsConfig.initImsConfigValue(getContext()));
    }

    /**
     * Re-applies appbar spacing after a window mode change, except in the car screen.
     */
    @Override
    public void onWindowModeChanged(boolean isFreedomWindowMode) {
        if (mDialerView != null) {
            mDialerView.onWindowModeChanged(isFreedomWindowMode);
        }
        if (mFragmentView != null && !HiCarUtils.isInHiCarScreen(getContext())) {
            ViewGroup appbarContainer = mFragmentView.findViewById(R.id.appbar_container);
            ImmersionUtils.makeRoomForAppbar(this, appbarContainer);
        }
    }

    private static final class ContactsObserver extends ContentObserver {

        /**
         * Weak so a registered observer does not keep a destroyed fragment alive; changes to an
         * invalid fragment are ignored.
         */
        private WeakReference<DialpadFragment> mDialpadRef;

        ContactsObserver(DialpadFragment dialpad, Handler handler) {
            super(handler);
            mDialpadRef = new WeakReference<>(dialpad);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            DialpadFragment dialpad = mDialpadRef.get();

            if (dialpad == null || !dialpad.isFragmentValid()) {
                return;
            }
            dialpad.setRefreshDataRequired();
        }
    }

    /**
     * BroadcastReceiver for sim state change
     */
    private static final class SimStateChangeReceiver extends BroadcastReceiver {
        /**
         * Weak reference for the same reason; broadcasts with a null context, intent or action, or
         * for an invalid fragment, are dropped.
         */
        private WeakReference<DialpadFragment> mDialpadWeakRef;

        SimStateChangeReceiver(DialpadFragment dialpadFragment) {
            mDialpadWeakRef = new WeakReference<>(dialpadFragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }

            final String action = IntentHelper.getAction(intent);
            DialpadFragment dialpadFragment = mDialpadWeakRef.get();
            if (dialpadFragment == null || !dialpadFragment.isFragmentValid() || action == null) {
                return;
            }
            // The slot defaults to 0 when the extra is missing; virtual SIM state is refreshed
            // before the action is handled.
            int slotId = IntentHelper.getIntExtra(intent, "slot", 0);

            if (SimFactoryManager.isVirtualSimCard(slotId)) {
                SimFactoryManager.updateVirtualSimState(context);
            }

            switch (action) {
                case "com.huawei.simstate.ACTION_SIM_STATE_CHANGED":
                    onSimStateChange(dialpadFragment, intent);
                    break;
                case "com.huawei.simstate.ACTION_DSDS_SUB_OPERATOR_CHANGED":
                    dialpadFragment.mDialpadFeatureDelegate.updateButtonStates();
                    break;
                default:
                    HwLog.i(TAG, false, "no case matched in DialpadBroadcastReceiver.");
                    break;
            }
        }

        private void onSimStateChange(@NonNull DialpadFragment dialpadFragment,
                @NonNull Intent intent) {
            // Passes the sub id (default -1) on, and simStateChanged debounces the update.
            int subId = IntentHelper.getIntExtra(intent, "key_sub_id", -1);
            dialpadFragment.simStateChanged(subId);
        }
    }

    /**
     * ContentObserver for callLogProvider
     */
    private class CallLogObserver extends ContentObserver {
        /**
         * Non-static, so each change goes straight to the enclosing fragment's
         * setRefreshDataRequired whatever selfChange is.
         */
        public CallLogObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            DialpadFragment.this.setRefreshDataRequired();
        }
    }

    /**
     * the handler for inner message
     */
    private static final class DialpadFragmentHandler extends Handler {

        /**
         * Weak reference so queued messages do not keep the fragment alive; every message is
         * dropped once the fragment is gone or not added.
         */
        private WeakReference<DialpadFragment> mWeakRef;

        private DialpadFragmentHandler(DialpadFragment dialpad) {
            mWeakRef = new WeakReference<>(dialpad);
        }

        @Override
        public void handleMessage(Message msg) {
            DialpadFragment df = mWeakRef.get();
            if(df == null || !df.isAdded()){
                HwLog.w("DialpadFragmentHandler", "Skipping DialpadFragmentHandler#handleMessage due to fragment is invalid.");
                return;
            }
            switch (msg.what) {
                case REFRESH_DATA:
                    // Requery runs only with a non-empty query, after making sure the list view
                    // exists.
                    if (!TextUtils.isEmpty(df.mQueryString)) {
                        df.mSmartSearchPresenter.loadListView(df, df.mFragmentView);
                        df.mSmartSearchPresenter.requeryData(df.mQueryString, df.isAdded(),
                                df.mCustDialpadFragment);
                    }
                    break;
                case SET_DIALPAD_BUTTONS:
                    if (df.mDialerPresenter != null) {
                        df.mDialerPresenter.doOnSimStateChange();
                    }
                    break;
                case PREPARE_IN_BACKGROUND:
                    df.prepareInBackground();
                    break;
                default:
                    break;
            }
        }
    }

}

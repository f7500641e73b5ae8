/*
 * Shows the call history for one phone number inside a detail page, and manages the header rows
 * stacked above that list: a no-name phone row, an Espace row, device rows from the HiCall helper,
 * a duration notice, and a title row with a clear button. A CallLogDetailPresenter loads the data
 * and calls back through the ICallLogDetailView methods. Those callbacks fill the adapter, add or
 * remove header views, and post a delayed relayout so the list height is measured in batches
 * inside the parent's PagingScrollView. The ShareState taken from the parent fragment is shared by
 * the presenter, the adapter and this fragment. The RCS feature is loaded at runtime, and
 * configuration changes are replayed on the UI thread. Lifecycle order matters: onAttach supplies
 * the view cacher, onCreate builds the presenter, and only then does onCreateView build the
 * adapter and list.
 */
package com.android.contacts.calllog;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.contacts.CallUtil;
import com.huawei.contacts.standardlib.ContactSplitUtils;
import com.android.contacts.ContactsUtils;
import com.android.contacts.MdmUtils;
import com.android.contacts.PhoneCallDetails;
import com.android.contacts.RoamingData;
import com.android.contacts.activities.BaseWindow;
import com.android.contacts.activities.ContactInfoFragment;
import com.android.contacts.appfeature.rcs.callback.calllog.IRcsCallLogDetailFragmentCallBack;
import com.android.contacts.appfeature.rcs.provider.calllog.IRcsCallLogDetailFragment;
import com.android.contacts.detail.ContactDetailEntry;
import com.android.contacts.detail.ContactDetailUtils;
import com.android.contacts.detail.HwCustContactDetailAdapter;
import com.android.contacts.detail.IContactInfoView;
import com.android.contacts.detail.ShareState;
import com.android.contacts.dialpad.VideoCallListener;
import com.android.contacts.external.IntentHelper;
import com.android.contacts.fragment.HwBaseFragment;
import com.android.contacts.hap.CommonNotchMethods;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.hap.hicall.HiCallOverSeaHelper;
import com.android.contacts.hap.hicall.HiCallUtils;
import com.android.contacts.hap.hicall.detail.DeviceDetailFragment;
import com.android.contacts.hap.hicall.detail.HiCallLogDetailFragmentHelper;
import com.android.contacts.hap.hicall.detail.ThirdCallDetailFragment;
import com.android.contacts.hap.rcs.RcsMediaplayer;
import com.android.contacts.hap.util.AlertDialogFragmet;
import com.android.contacts.hap.util.BackgroundViewCacher;
import com.android.contacts.hap.util.ContactStaticCache;
import com.android.contacts.hap.util.MultiUsersUtils;
import com.android.contacts.hap.utils.ReflectionUtil;
import com.android.contacts.hap.utils.VtLteUtils;
import com.android.contacts.hap.welink.DialerManager;
import com.android.contacts.hap.widget.MultiShrinkScroller;
import com.android.contacts.hwsdk.HwCustUtilsF;
import com.android.contacts.statistical.MainUsageReport;
import com.android.contacts.util.ActivityStartHelper;
import com.android.contacts.util.ClipboardUtils;
import com.android.contacts.util.Constants;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.PhoneNumberFormatter;
import com.android.dialer.voicemail.VoicemailPlaybackPresenter;
import com.huawei.Caas.CaasUtils;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.SafetyBundleHelper;
import com.huawei.contacts.standardlib.manager.WifionlyVirtualModemManager;
import com.huawei.contacts.standardlib.rcs.RcsConfigChangeManager;
import com.huawei.contacts.standardlib.rcs.RcsContactUtils;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.contacts.widget.PagingScrollView;
import com.huawei.cspcommon.util.ViewUtil;
import com.huawei.featurelayer.AppFeatureLoader;
import com.huawei.featurelayer.IFeature;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Serves as both view and host view for the presenter, and as the RCS callback and config-change
 * listener. Most callbacks assume onCreate has already run, because they use
 * mCallLogDetailPresenter without a null check.
 */
public class CallLogDetailFragment extends HwBaseFragment implements IRcsCallLogDetailFragmentCallBack,
        ICallLogDetailHostView, ICallLogDetailView, RcsConfigChangeManager.RcsChangeListener {
    /**
     * Bundle key from which onCreate reads the phone number when the fragment is restored; it
     * takes precedence over the intent extra.
     */
    private static final String KEY_ERROR_EXTRA_DATA = "EXTRA_DATA_FROM_NOTIFICATION";

    private static final String TAG = "CallLogDetailFragment";

    /**
     * Sent 500 ms after a tap on the primary action to clear mIsStrangeCallLogClicked, so repeated
     * taps within that window start only one call screen.
     */
    private static final int MSG_RESET_FLAG = 1;

    /**
     * Posted by refreshCallLogView; any pending copy is removed first, so a burst of refreshes
     * leads to one relayout.
     */
    private static final int MSG_REFRESH_DETAIL_LAYOUT = 2;

    /**
     * Handled by rebuilding the header rows from the message's data bundle and then remeasuring
     * the list height, since the header count changed.
     */
    private static final int MSG_HICALL_ADD_HEADER = 3;

    /**
     * Its data carries a "device_list" parcelable array list, which is handed to the HiCall helper
     * to build entries.
     */
    private static final int MSG_HICALL_DEVICE_RESULT_BUILD_LIST = 6002;

    /**
     * Delay in milliseconds before MSG_REFRESH_DETAIL_LAYOUT runs after a refresh.
     */
    private static final long DELAY_MILISECOND = 20L;

    /**
     * Type tag given to every delete and clear dialog; setDeleteLogListener matches it to reattach
     * mDeleteRecordListener to a dialog that was restored.
     */
    private static final int DELETE_CALL_LOG_DIALOG_TYPE = 1;

    /**
     * RCS call button states used by changeRcsCallActionState: -1 hides the button, 0 shows it
     * disabled, 1 shows it enabled, and any other value hides it.
     */
    private static final int RCS_CALL_BUTTON_INVISIBLE = -1;

    private static final int RCS_CALL_BUTTON_DISABLE = 0;

    private static final int RCS_CALL_BUTTON_ENABLE = 1;

    /**
     * Item ids for the context menu of the no-name phone row, handled in
     * DetailView.onMenuItemClick.
     */
    private static final int MENU_COPY_TEXT = 1000;

    private static final int MENU_EDIT_BEFORE_CALL = 1003;

    /**
     * Action codes passed to MainUsageReport.report for the two delete menu items and for the
     * clear-all and delete-one confirmations.
     */
    private static final int REPORT_ACTION_CALL_LOG_DETAIL_MENU_CLEAR = 5018;

    private static final int REPORT_ACTION_CALL_LOG_DETAIL_CLEAR_ALL = 5020;

    private static final int REPORT_ACTION_CALL_LOG_CLEAR = 1121;

    private static final int REPORT_ACTION_CALL_LOG_DELETE_ONE = 1120;

    /**
     * Static, so it is shared by every instance and outlives any one fragment. DetailView's
     * constructor assigns it; onStop, setIsVtLteOn, updateLteVideoState and the video click
     * listener read it, and each of them copes with null.
     */
    private static HwCustContactDetailAdapter sHwCust;

    /**
     * No-op listener handed out by getDetailPositionListener; the reported header height is
     * ignored.
     */
    private static final MultiShrinkScroller.DetailPositionListener sDetailPositionListener =
            detailHeaderHeight -> {};

    /**
     * Created in onCreate with mState, which must already be resolved. The lifecycle methods and
     * view callbacks that use it rely on that order.
     */
    private ICallLogDetailPresenter mCallLogDetailPresenter = null;

    private ListView mCallLogListView = null;

    /**
     * The most recently added of the no-name, Espace and HiCall header rows;
     * setHeaderViewDividerVisibility hides the divider on this row only.
     */
    private View mHeaderViewWithoutDivider = null;

    private View mDurationNoticesView = null;

    private View mNoNameDetailView = null;

    private View mEspaceView = null;

    private View mLastHiCallView = null;

    private LayoutInflater mLayoutInflater;

    /**
     * Title row holding the clear button; null means it is not in the list, which
     * addCallLogHeaderView uses as its guard against adding it twice.
     */
    private View mSubHeaderView = null;

    /**
     * Spacer row added in front of mSubHeaderView only on curved-side screens and only for
     * non-third-call parents.
     */
    private View mDividerView = null;

    /**
     * True from onCreate until the first onPause; while true, onResume skips notifyDataSetChanged
     * because the adapter was only just created.
     */
    private boolean mIsViaOnCreate;

    private CallLogDetailHistoryAdapter mAdapter;

    private boolean mIsVtLteOn = false;

    /**
     * Resolved by setState() from the parent fragment, falling back to mDefaultState; may stay
     * null if neither source provides a state.
     */
    private ShareState mState = null;

    private ShareState mDefaultState = null;

    private String mPhoneNumber;

    private PagingScrollView mPagingScrollView;

    /**
     * Last RCS button state requested; kept even when there is no row yet, so
     * addNoNameDetailHeader can apply it once the row exists.
     */
    private int mRcsCallActionState;

    private IRcsCallLogDetailFragment mRcs;

    private HwCustCallLogDetailFragment mCust;

    private HiCallLogDetailFragmentHelper mHiCallLogDetailFragmentHelper;

    private VoicemailPlaybackPresenter mVoicemailPlaybackPresenter;

    /**
     * Holder for the no-name phone row; null until createNoNameView runs, and the click listeners
     * dereference it.
     */
    private DetailView mDetailViewHolder;

    private boolean mIsStrangeCallLogClicked = false;
    /**
     * Number of list rows, headers included, that getCalllogListHeight has measured so far; each
     * later call continues up to the next batch boundary past it.
     */
    private int mNumLoaded = 0;
    /**
     * Set once measurement reaches the last row; after that, scrollToNext no longer scrolls.
     */
    private boolean mIsScrollToBottom = false;
    /**
     * Assigned in onAttach; onCreateView takes its root view from this cache, so attach must
     * happen first.
     */
    private BackgroundViewCacher mViewInflator;

    /**
     * Whether the list currently has no rows; the deferred relayout reads it to choose padding and
     * to decide whether to add the title row.
     */
    private boolean mIsShowEmpty = false;

    /**
     * Does nothing for a null header or one whose layout has no call_detail_divider view.
     */
    private void setDividerVisibility(View headerView, boolean isVisibility) {
        if (headerView == null) {
            return;
        }
        View callDetailDivider = headerView.findViewById(R.id.call_detail_divider);
        if (callDetailDivider != null) {
            callDetailDivider.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Runs only for a no-name contact with no extra info. Each of the three optional rows shows
     * its divider unless it is mHeaderViewWithoutDivider. Example: if Espace was added last, the
     * no-name and HiCall rows keep dividers and the Espace row loses its divider. Rows that are
     * still null are skipped.
     */
    private void setHeaderViewDividerVisibility() {
        if (mState.isNoNameContact() && TextUtils.isEmpty(mState.getExtraInfo())) {
            setDividerVisibility(mNoNameDetailView, mHeaderViewWithoutDivider != mNoNameDetailView);
            setDividerVisibility(mEspaceView, mHeaderViewWithoutDivider != mEspaceView);
            setDividerVisibility(mLastHiCallView, mHeaderViewWithoutDivider != mLastHiCallView);
        }
    }

    /**
     * Holds the fragment only through a WeakReference, so queued delayed messages do not keep a
     * destroyed fragment reachable. Messages that arrive once the fragment is gone or no longer
     * valid are dropped and logged.
     */
    private static final class CallLogDetailHandler extends Handler {
        private WeakReference<CallLogDetailFragment> mFragmentRef;

        CallLogDetailHandler(CallLogDetailFragment fragment) {
            // The no-argument Handler constructor binds to the looper of the thread that
            // constructs the fragment, which is where every posted message runs.
            super();
            mFragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CallLogDetailFragment fragment = mFragmentRef.get();
            if (fragment != null && fragment.isFragmentValid()) {
                switch (msg.what) {
                    case MSG_HICALL_ADD_HEADER:
                        fragment.refreshHeaderView(msg);
                        fragment.updateListLayout(true, false);
                        break;
                    case MSG_HICALL_DEVICE_RESULT_BUILD_LIST:
                        List<Bundle> hiCallDeviceList = null;
                        // Unparceling the list can throw; in that case the list stays null and the
                        // helper is still called with null.
                        try {
                            hiCallDeviceList = msg.getData().getParcelableArrayList("device_list");
                        } catch (ArrayIndexOutOfBoundsException e) {
                            HwLog.e(TAG, false, "get hi call device list IndexOutOfBoundsException");
                        }
                        fragment.mHiCallLogDetailFragmentHelper.buildHiCallEntryList(hiCallDeviceList);
                        break;
                    case MSG_RESET_FLAG:
                        fragment.mIsStrangeCallLogClicked = false;
                        break;
                    case MSG_REFRESH_DETAIL_LAYOUT:
                        // Deferred relayout: the parent first adjusts its padding for the empty or
                        // non-empty state. The title row is added only when rows exist. The height
                        // is then remeasured as a first load.
                        fragment.updateDetailViewLayout(fragment.mIsShowEmpty);
                        if (!fragment.mIsShowEmpty) {
                            HwLog.d(TAG, false, "refresh addCallLogHeaderView");
                            fragment.addCallLogHeaderView();
                        }
                        fragment.updateListLayout(true, true);
                        break;
                    default:
                        break;
                }
            } else {
                HwLog.i(TAG, false, "Skipping CallLogDetailHandler due to fragment is invalid.");
            }
        }
    }

    private Handler mHandler = new CallLogDetailHandler(this);

    /**
     * The parent's type selects the source of the state, and a ContactInfoFragment is read through
     * IContactInfoView. The fallback is mDefaultState, which setState(ShareState) must have stored
     * beforehand. Called before super.onCreate, because the presenter is built from mState.
     */
    private void setState() {
        Fragment fragment = getParentFragment();
        if (fragment != null && fragment instanceof ContactInfoFragment) {
            mState = ((IContactInfoView) fragment).getShareState();
        }
        if (fragment instanceof DeviceDetailFragment) {
            mState = ((DeviceDetailFragment) fragment).getShareState();
        }
        if (fragment instanceof ThirdCallDetailFragment) {
            mState = ((ThirdCallDetailFragment) fragment).getShareState();
        }
        if (mState == null) {
            mState = mDefaultState;
        }
    }

    /**
     * Only stores the fallback, so it must be called before onCreate for the value to be used.
     */
    public void setState(ShareState state) {
        mDefaultState = state;
    }

    /**
     * Skipped unless the detail entry is shown and the HiCall or MeeTime-detail flag is on;
     * otherwise mHiCallLogDetailFragmentHelper stays null. The number is formatted with the
     * country ISO from the intent, and the results come back as mHandler messages.
     */
    private void queryHicallDevice() {
        if (!mState.needShowDetailEntry()) {
            return;
        }
        if (EmuiFeatureManager.isSupportHiCall() || CaasUtils.DETAIL_PAGE_SHOW_MEETIME) {
            mHiCallLogDetailFragmentHelper = new HiCallLogDetailFragmentHelper(mHandler, this);
            String countryIso = mCallLogDetailPresenter.getCountryIsoFromIntent();
            String formatNumber = HiCallOverSeaHelper.formatNumberByCallLogCountryIso(getContext(), mPhoneNumber,
                    countryIso);
            HiCallUtils.Companion.queryHiCallDevice(getContext(), formatNumber, mHandler);
        }
    }

    /**
     * Order matters here. mState is resolved first, the presenter is built, and voicemail playback
     * is prepared. The presenter then reads the saved state and intent. The phone number is
     * restored before RCS setup and the device query, because both use mPhoneNumber.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, false, "onCreate");
        }

        setState();
        super.onCreate(savedInstanceState);

        if (EmuiFeatureManager.isRcsFeaturePropertiesEnable()) {
            RcsConfigChangeManager.addChangeListener(this);
        }

        mIsViaOnCreate = true;
        if (EmuiFeatureManager.isProductCustFeatureEnable()) {
            Object obj = HwCustUtilsF.createObj(HwCustCallLogDetailFragment.class);
            if (obj instanceof HwCustCallLogDetailFragment) {
                mCust = (HwCustCallLogDetailFragment) obj;
            }
        }

        mCallLogDetailPresenter = new CallLogDetailPresenter(this, mState);
        // Outside split screen, a voicemail presenter obtained through getInstance2 is used; in
        // split screen a fresh instance is built and initialised. With no activity it stays null,
        // and later callers check for that.
        if (!CommonUtilMethods.calcIfNeedSplitScreen() && getActivity() != null) {
            mVoicemailPlaybackPresenter = VoicemailPlaybackPresenter.getInstance2(getActivity(), savedInstanceState);
        } else if (getActivity() != null) {
            mVoicemailPlaybackPresenter = new VoicemailPlaybackPresenter(getActivity());
            mVoicemailPlaybackPresenter.init(getActivity(), savedInstanceState);
        } else {
            HwLog.i(TAG, false, "onCreate do nothing.");
        }
        mCallLogDetailPresenter.onCreate(savedInstanceState, getIntent());

        Intent intent = getIntent();
        // A saved number from recreation wins over the intent extra; with neither, mPhoneNumber
        // stays null.
        if (savedInstanceState != null) {
            mPhoneNumber = SafetyBundleHelper.getSafeString(savedInstanceState, KEY_ERROR_EXTRA_DATA);
        } else if (intent != null) {
            mPhoneNumber = IntentHelper.getStringExtra(intent, "EXTRA_CALL_LOG_NUMBER");
        } else {
            HwLog.i(TAG, false, "onCreate do nothing.");
        }
        initRcsCallLogDetailFragment();
        queryHicallDevice();
    }

    /**
     * The feature is loaded by class name; if the returned object does not implement
     * IRcsCallLogDetailFragment, mRcs stays null and later RCS calls are skipped. A capability
     * query for the number is sent only when the detail entry is shown.
     */
    private void initRcsCallLogDetailFragment() {
        if (EmuiFeatureManager.isRcsFeatureEnable()) {
            IFeature rcsFeature = AppFeatureLoader.loadFeature("com.huawei.featurelayer.feature.rcs.FeatureEntry",
                    IRcsCallLogDetailFragment.class.getCanonicalName());
            if (rcsFeature instanceof IRcsCallLogDetailFragment) {
                mRcs = (IRcsCallLogDetailFragment) rcsFeature;
                mRcs.handleCustomizationsOnCreate(this);
                boolean needShowDetailEntry = mState.needShowDetailEntry();
                if (needShowDetailEntry) {
                    mRcs.sendRcsQuestCapability(mPhoneNumber);
                }
            }
        }
    }

    /**
     * The adapter is built here because it needs mRcs and the voicemail presenter from onCreate.
     * The title row is added before setAdapter, for contact parents without a no-name contact and
     * for third-call parents. The list starts hidden until refreshCallLogView shows it. The
     * parent's scroll view takes the presenter's scroll-to-bottom listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup contain, Bundle savedInstancestate) {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, false, "onCreateView");
        }
        mLayoutInflater = inflater;
        mAdapter = new CallLogDetailHistoryAdapter(this, mVoicemailPlaybackPresenter, mRcs, mState);
        // Passes a null context to isVtLteOn when the fragment has no activity.
        mIsVtLteOn = VtLteUtils.isVtLteOn(getActivity() != null ? getActivity().getApplicationContext() : null);
        View view = mViewInflator.getViewFromCache(R.layout.call_log_detail_fragment);
        mCallLogListView = (ListView) view.findViewById(R.id.calllog_history);
        if (mCallLogListView != null) {
            if ((getParentFragment() instanceof ContactInfoFragment) && !mState.isNoNameContact()) {
                addCallLogHeaderView();
            }
            if (getParentFragment() instanceof ThirdCallDetailFragment) {
                addCallLogHeaderView();
            }
            mCallLogListView.setAdapter(mAdapter);
            mCallLogListView.setFastScrollEnabled(false);
            mCallLogListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            mCallLogListView.setNestedScrollingEnabled(false);
            if ((getParentFragment() instanceof ContactInfoFragment)
                    || (getParentFragment() instanceof DeviceDetailFragment)
                    || (getParentFragment() instanceof ThirdCallDetailFragment)) {
                Fragment parent = getParentFragment();
                if (parent instanceof IContactInfoView) {
                    mPagingScrollView = ((IContactInfoView) parent).getPagingScrollView();
                }
                if (mPagingScrollView != null) {
                    mPagingScrollView.setVerticalScrollBarEnabled(false);
                    mPagingScrollView.setOnScrollToBottomListener(mCallLogDetailPresenter.getOnScrollToBottomListener());
                }
            }
            mCallLogListView.setVisibility(View.GONE);
        }
        BaseWindow.Companion.setSideRegionSafePadding(mCallLogListView, 0, 0);
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, false, "onCreateView end.");
        }
        return view;
    }

    /**
     * Scrolls the parent halfway through the overflow. Example: a list measured at 2400 px in a
     * 1600 px scroller gives a delta of 800, so it scrolls to y = 400. A negative delta is clamped
     * to 0, and nothing happens once the last row has been measured.
     */
    @Override
    public void scrollToNext() {
        if (mPagingScrollView != null) {
            int delta = mCallLogListView.getMeasuredHeight() - mPagingScrollView.getHeight();
            if (delta < 0) {
                delta = 0;
            }
            mPagingScrollView.setVerticalScrollBarEnabled(false);
            if (!mIsScrollToBottom) {
                mPagingScrollView.scrollTo(0, delta / 2);
            }
        }
    }

    /**
     * The presenter restores first, then the adapter restores its own saved state, such as
     * expanded rows.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCallLogDetailPresenter.onFragmentViewCreated(savedInstanceState);
        if (mAdapter != null) {
            mAdapter.onRestoreInstanceState(savedInstanceState);
        }
    }

    /**
     * Clearing mIsViaOnCreate makes the next onResume refresh the adapter. RCS audio is stopped,
     * and list scroll-to-top is turned off through a reflection helper until onResume turns it on
     * again.
     */
    @Override
    public void onPause() {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, false, "onPause");
        }
        if (mVoicemailPlaybackPresenter != null) {
            mVoicemailPlaybackPresenter.onPause();
        }
        mIsViaOnCreate = false;
        stopRcsMediaPlayer();
        mCallLogDetailPresenter.onPause();
        ReflectionUtil.setListViewScrollTopEnabled(mCallLogListView, false);
        super.onPause();
    }

    /**
     * The video-call observer registered here is unregistered in onStop, so callbacks only arrive
     * while the fragment is started.
     */
    @Override
    public void onStart() {
        if (mCust != null) {
            mCust.setVideoCallObserver(getContext(), mVideoCallListener);
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        if (sHwCust != null) {
            sHwCust.dismissDialogOnStop();
        }
        if (mCust != null) {
            mCust.unRegisterVideoCallObserver();
        }
        super.onStop();
    }

    /**
     * VT LTE availability is re-read, since it may have changed while paused. The RCS cache load
     * is bounded by the visible row range, or -1/-1 when there is no list. The RCS video button is
     * re-initialised when a row holder exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, false, "onResume");
        }
        mIsVtLteOn = VtLteUtils.isVtLteOn(getApplicationContext());
        HwLog.i(TAG, false, "call log detail resume: vton: %{public}s", mIsVtLteOn);
        if (mVoicemailPlaybackPresenter != null) {
            mVoicemailPlaybackPresenter.onResume();
        }
        mCallLogDetailPresenter.onResume();

        if (!mIsViaOnCreate) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

        if (EmuiFeatureManager.isRcsFeaturePropertiesEnable() && mAdapter != null) {
            int firstVisibleIndex = -1;
            int lastVisibleIndex = -1;
            if (mCallLogListView != null) {
                firstVisibleIndex = mCallLogListView.getFirstVisiblePosition();
                lastVisibleIndex = mCallLogListView.getLastVisiblePosition();
            }
            mAdapter.asynLoadRcsCache(firstVisibleIndex, lastVisibleIndex);
        }
        if (EmuiFeatureManager.isVilteServerEnable() && mDetailViewHolder != null && mRcs != null) {
            mRcs.initVideoCallButton(mDetailViewHolder.getVideoAction());
        }
        ReflectionUtil.setListViewScrollTopEnabled(mCallLogListView, true);
    }

    /**
     * Releases the voicemail player, the presenter, static helper state and RCS customizations.
     * The adapter is released and the config listener removed only under the same flag that added
     * the listener in onCreate.
     */
    @Override
    public void onDestroy() {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, false, "onDestroy");
        }
        if (mVoicemailPlaybackPresenter != null) {
            mVoicemailPlaybackPresenter.onDestroy(getActivity());
        }
        mCallLogDetailPresenter.onDestroy();
        CallLogDetailHelper.release();
        if (mRcs != null) {
            mRcs.handleCustomizationsOnDestroy(getContext());
        }
        if (EmuiFeatureManager.isRcsFeaturePropertiesEnable()) {
            if (mAdapter != null) {
                mAdapter.release();
            }
            RcsConfigChangeManager.removeChangeListener(this);
        }

        super.onDestroy();
    }

    /**
     * False when there is no intent or the EXTRA_AUTO_DISMISS extra is absent.
     */
    @Override
    public boolean getAutoDismiss() {
        return getIntent() != null && IntentHelper.getBooleanExtra(getIntent(), "EXTRA_AUTO_DISMISS", false);
    }

    /**
     * Both delete menu ids open the same delete-all flow and differ only in the usage code
     * reported; super is always called as well.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.contact_menuitem_delete_calllog:
        case R.id.menu_delete_calllog:
            if (item.getItemId() == R.id.contact_menuitem_delete_calllog) {
                MainUsageReport.report(REPORT_ACTION_CALL_LOG_DETAIL_MENU_CLEAR);
            } else {
                MainUsageReport.report(REPORT_ACTION_CALL_LOG_DETAIL_CLEAR_ALL);
            }
            mCallLogDetailPresenter.onClickDeleteAllCallLogsMenu();
            break;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Registered through mCust in onStart. The visible flag is only logged: the button state comes
     * from mCust, and an RCS capability query is re-sent for the number.
     */
    private VideoCallListener mVideoCallListener = new VideoCallListener() {

        @Override
        public void updateVideoCallButton(boolean visible) {
            if (mCust != null && mDetailViewHolder != null) {
                mCust.updateVideoCallButtonState(mDetailViewHolder.getVideoAction());
            }
            HwLog.i(TAG, false, "updateVideoCallButton, isEnabled: %{public}b", visible);
            if (EmuiFeatureManager.isVilteServerEnable() && mRcs != null) {
                mRcs.sendRcsQuestCapability(mPhoneNumber);
            }
        }
    };

    /**
     * Acts only on the positive button. A voicePosition of -1 means clear-all, as passed by
     * showDeleteAllCallLogDialog; otherwise it is the index of one entry, and isChecked is
     * forwarded to the presenter. Voicemail playback is paused on clear-all, or when the deleted
     * entry is an expanded voicemail.
     */
    private AlertDialogFragmet.DialogClickListener mDeleteRecordListener = new AlertDialogFragmet.DialogClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which, boolean isChecked, int voicePosition) {
            if (which == DialogInterface.BUTTON_POSITIVE && mCallLogDetailPresenter != null) {
                boolean needPause = false;
                if (voicePosition == -1) {
                    MainUsageReport.report(REPORT_ACTION_CALL_LOG_CLEAR);
                    mCallLogDetailPresenter.onClickDeleteAllCallLogsButton(isChecked);
                    needPause = true;
                } else {
                    MainUsageReport.report(REPORT_ACTION_CALL_LOG_DELETE_ONE);
                    mCallLogDetailPresenter.onClickDeleteSingleCallLogButton(voicePosition, isChecked);
                    if (mAdapter != null && mAdapter.checkVoiceMailExpanded(voicePosition)) {
                        needPause = true;
                    }
                }
                if (needPause && mVoicemailPlaybackPresenter != null && mAdapter != null) {
                    mAdapter.resetVoiceMailFlag();
                    mVoicemailPlaybackPresenter.pausePlayback();
                }
                stopRcsMediaPlayer();
            }
        }
    };

    /**
     * Voicemail entries get their own dialog with a notice text; both kinds carry the entry
     * position back to mDeleteRecordListener.
     */
    @Override
    public void showDeleteSingleCallLogDialog(int position, boolean isVoiceMail, boolean hasRecords) {
        if (isVoiceMail) {
            showDeleleVoiceMailDialog(position, hasRecords);
        } else {
            showDeleteCallLogDialog(R.string.delete_one_calllog_title, hasRecords, position);
        }
    }

    /**
     * Every dialog variant uses DELETE_CALL_LOG_DIALOG_TYPE and mDeleteRecordListener, so a dialog
     * restored after recreation can be rewired by setDeleteLogListener.
     */
    private void showDeleteCallLogDialog(int titleId, boolean hasRecords, int position) {
        AlertDialogFragmet.show(getFragmentManager(), titleId, "", R.string.contact_empty_string,
                R.string.contacts_delete_record_with_callLog, true, mDeleteRecordListener,
                android.R.attr.alertDialogIcon, R.string.menu_deleteContact, hasRecords, position,
                DELETE_CALL_LOG_DIALOG_TYPE);
    }

    private void showDeleleVoiceMailDialog(int position, boolean hasRecords) {
        AlertDialogFragmet.show(getFragmentManager(), R.string.menu_deleteContact,
                getString(R.string.voicemail_delete_notify), R.string.voicemail_delete_notify,
                R.string.contacts_delete_record_with_callLog, true, mDeleteRecordListener,
                android.R.attr.alertDialogIcon, R.string.menu_deleteContact, hasRecords, position,
                DELETE_CALL_LOG_DIALOG_TYPE);
    }

    /**
     * Same as the delete dialog except for the clean button label.
     */
    private void showClearCallLogDialog(int titleId, boolean hasRecords, int position) {
        AlertDialogFragmet.show(getFragmentManager(), titleId, "", R.string.contact_empty_string,
                R.string.contacts_delete_record_with_callLog, true, mDeleteRecordListener,
                android.R.attr.alertDialogIcon, R.string.contacts_clean_button, hasRecords, position,
                DELETE_CALL_LOG_DIALOG_TYPE);
    }

    /**
     * Position -1 tells mDeleteRecordListener to clear all logs instead of one entry.
     */
    @Override
    public void showDeleteAllCallLogDialog(boolean hasRecords) {
        showClearCallLogDialog(R.string.clear_callog_all_title, hasRecords, -1);
    }

    /**
     * Voicemail, adapter and presenter each write their own state into the same bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, false, "onSaveInstanceState");
        }
        if (mVoicemailPlaybackPresenter != null) {
            mVoicemailPlaybackPresenter.onSaveInstanceState(outState);
        }
        if (mAdapter != null) {
            mAdapter.onSaveInstanceState(outState);
        }
        mCallLogDetailPresenter.onSaveInstanceState(outState);
    }

    @Override
    public ListView getCallLogList() {
        return mCallLogListView;
    }

    /**
     * Safe to call before onCreateView; it does nothing while the adapter is null.
     */
    @Override
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds the no-name phone row: number and type text, SMS, call, video and RCS call buttons,
     * and a long-press menu for copying the number or editing it before a call.
     */
    private class DetailView implements MenuItem.OnMenuItemClickListener, View.OnCreateContextMenuListener {
        private ContactDetailEntry.DetailViewEntry mEntry;

        private View mActionsViewContainer;

        private TextView mType;

        private TextView mData;

        private View mNoNameView;

        private Context mContext;

        private ImageView primaryActionButton;

        private ImageView VideoAction;
        private ImageView primaryActionCallButton;

        private ImageView mRcsCallAction;
        private FragmentActivity mActivity;
        private int mRcsCallButtonState = -1;

        /**
         * Takes mActivity for starting screens and its application context for resources and
         * icons.
         */
        DetailView(FragmentActivity activity, View noNameDetailView, ContactDetailEntry.DetailViewEntry entry,
                ICallLogDetailPresenter callback) {
            mContext = activity.getApplicationContext();
            mActivity = activity;
            mEntry = entry;
            mActionsViewContainer = noNameDetailView.findViewById(R.id.actions_view_container);
            mData = (TextView) noNameDetailView.findViewById(R.id.data);
            CommonUtilMethods.setPhoneNumberDescription(mData);
            mNoNameView = noNameDetailView;
            primaryActionButton =
                    (ImageView) noNameDetailView.findViewById(R.id.primary_action_button);

            // The SMS button is kept only when the device can send SMS (system capability or a
            // wifi-only capability change), ride mode is off, and number display is not
            // restricted. Otherwise it is hidden and nulled, and later code treats null as having
            // no SMS action.
            if (!((EmuiFeatureManager.isSystemSmsCapable()
                    || WifionlyVirtualModemManager.isWifiOnlySmsCapabilityChanged())
                    && !EmuiFeatureManager.isRideModeEnabled() && !MdmUtils.isPhoneNumberShowDisabled())) {
                primaryActionButton.setVisibility(View.GONE);
                primaryActionButton = null;
            } else {
                ViewUtil.setStateListIcon(mContext, primaryActionButton, false);
            }

            primaryActionCallButton = (ImageView) noNameDetailView.findViewById(R.id.primary_action_call_button);
            if (primaryActionCallButton != null) {
                primaryActionCallButton.setOnClickListener(mPrimaryActionClickListener);
                ViewUtil.setStateListIcon(mContext, primaryActionCallButton, false);
            }

            // Fills the static sHwCust before setIsVtLteOn reads it a few lines later.
            if (EmuiFeatureManager.isProductCustFeatureEnable()) {
                Object obj = HwCustUtilsF.createObj(HwCustContactDetailAdapter.class);
                if (obj instanceof HwCustContactDetailAdapter) {
                    sHwCust = (HwCustContactDetailAdapter) obj;
                }
            }

            // setIsVtLteOn uses the outer mNoNameDetailView on its customization path;
            // createNoNameView assigns that field before building this holder.
            setIsVtLteOn(VtLteUtils.isVtLteOn(mContext));

            if (EmuiFeatureManager.isRcsFeatureEnable()) {
                getRcsCallView(noNameDetailView);
            }

            mType = (TextView) noNameDetailView.findViewById(R.id.type);
            setTypeAndDataText(mType, mData, entry);
            // setMaxLines with a value other than 1 clears the ellipsis, so end truncation is
            // switched back on right after.
            setMaxLines(mData, 5);
            if (mData != null) {
                mData.setEllipsize(TextUtils.TruncateAt.END);
            }

            // The SMS target is the original number, or entry.data when that is empty.
            String normId = entry.originalPhoneNum;
            if (TextUtils.isEmpty(normId)) {
                normId = entry.data;
            }

            if (primaryActionButton != null) {

                ContactDetailUtils.SendSmsListener listener = new ContactDetailUtils.SendSmsListener(normId,
                        CallLogDetailFragment.this.mCallLogDetailPresenter.getMainListener());
                primaryActionButton.setOnClickListener(listener);
            }

            // A long press opens the copy/edit menu, and a tap does the same as the call button.
            mActionsViewContainer.setOnCreateContextMenuListener(this);
            mActionsViewContainer.setOnClickListener(mPrimaryActionClickListener);

            MdmUtils.clearContextMenuForSpecialView(mActionsViewContainer);
        }

        public ImageView getPrimaryActionButton() {
            return primaryActionButton;
        }

        public ImageView getVideoAction() {
            return VideoAction;
        }

        public ImageView getRcsCallAction() {
            return mRcsCallAction;
        }

        public int getRcsCallButtonState() {
            return mRcsCallButtonState;
        }

        /**
         * Type line precedence: a voicemail number shows the raw number, a VoIP number shows the
         * caas label, and a single-space type string in the TW region hides the line; anything
         * else shows typeString. The data line shows the word "voicemail" for voicemail numbers,
         * except that guests see the raw number; other numbers pass through
         * hideNumberForEnterprise.
         */
        private void setTypeAndDataText(TextView typeView, TextView dataView,
                ContactDetailEntry.DetailViewEntry entry) {
            boolean isPhoneItem = ContactStaticCache.isMimeTypeEqual(entry.mimetype,
                    1, CommonDataKinds.Phone.CONTENT_ITEM_TYPE);

            boolean isVoiceMailNumber = false;
            if (isPhoneItem) {
                isVoiceMailNumber = PhoneNumberUtils.isVoiceMailNumber(entry.data);
            }
            if (typeView != null) {

                if (isVoiceMailNumber) {
                    typeView.setText(entry.data);
                    typeView.setVisibility(View.VISIBLE);
                } else if (CaasUtils.isVoipNumber(mPhoneNumber)) {
                    typeView.setText(mContext.getResources().getString(R.string.caas_call_type));
                    typeView.setVisibility(View.VISIBLE);
                } else if (" ".equals(entry.typeString) && CommonUtilMethods.isTwRegion()) {
                    typeView.setVisibility(View.GONE);
                } else {
                    typeView.setText(entry.typeString);
                    typeView.setVisibility(View.VISIBLE);
                }
            }
            if (dataView != null) {

                if (isVoiceMailNumber) {
                    if (MultiUsersUtils.isCurrentUserGuest()) {

                        dataView.setText(entry.data);
                    } else {
                        dataView.setText(mContext.getResources().getString(R.string.voicemail));
                    }
                } else {
                    String tempNum = MdmUtils.hideNumberForEnterprise(entry.data);
                    dataView.setText(tempNum);
                }
            }
        }

        /**
         * On the customization path the video button comes from sHwCust; otherwise it is the
         * layout's video_action, shown only when VT LTE is on. A click listener is attached
         * whenever a button exists. addNoNameDetailHeader calls this again on each refresh.
         */
        private void setIsVtLteOn(boolean isVtLteOn) {
            if (sHwCust != null && sHwCust.isAttVideoCallSupported()) {
                VideoAction = sHwCust.checkAndUpdateVideoCallButton(mContext, mNoNameDetailView, false);
            } else {
                VideoAction = (ImageView) mNoNameView.findViewById(R.id.video_action);
                if (!isVtLteOn) {
                    VideoAction.setVisibility(View.GONE);
                } else {
                    VideoAction.setVisibility(View.VISIBLE);
                    ViewUtil.setStateListIcon(mContext, VideoAction, false);
                }
            }
            if (EmuiFeatureManager.isVilteServerEnable() && mRcs != null) {
                mRcs.initVideoCallButton(VideoAction);
            }
            if (VideoAction != null) {
                VideoAction.setOnClickListener(mVideoActionClickListener);
            }
        }

        /**
         * Captures mPhoneNumber when the listener is bound, but reads mRcs at click time.
         * initRcsCallActionView calls it again after the feature is reloaded, which replaces the
         * listener.
         */
        private void getRcsCallView(View rcsDetailEntryView) {
            if (rcsDetailEntryView != null) {
                mRcsCallAction = (ImageView) rcsDetailEntryView.findViewById(R.id.rcs_call_action);
                ViewUtil.setStateListIcon(mContext, mRcsCallAction, false);
                final String rcsNumber = mPhoneNumber;
                mRcsCallAction.setOnClickListener(v -> {
                    mRcs.rcsCallButtonClick(CallLogDetailFragment.this.getActivity(), rcsNumber);
                });
            }
        }

        /**
         * True forces the RCS button hidden. That happens when RCS calling is unavailable, or when
         * both isMeetimeRcsVersion and isCaasService hold.
         */
        private boolean checkRcsCallButtonState() {
            boolean isCaasService = false;
            if (RcsContactUtils.isMeetimeRcsVersion() && RcsContactUtils.isCaasService()) {
                isCaasService = true;
            }
            // Calling counts as available only when all three hold: not a BB version, call-plus
            // not disabled, and the RCS setting switch on.
            boolean isRcsCallUnavailable = (!RcsContactUtils.isBBVersion() && !RcsContactUtils.isCallPlusDisabled()
                    && RcsContactUtils.isRcsSettingSwitchOn()) ? false : true;
            return isRcsCallUnavailable || isCaasService;
        }

        /**
         * The stored state is what addNoNameDetailHeader compares against. Example: a request for
         * 1 (enable) while the RCS switch is off is stored as -1, and the button is hidden.
         */
        public void changeRcsCallActionState(int state) {
            mRcsCallButtonState = state;
            if (checkRcsCallButtonState()) {
                mRcsCallButtonState = RCS_CALL_BUTTON_INVISIBLE;
            }
            if (mRcsCallAction != null) {
                switch (mRcsCallButtonState) {
                case RCS_CALL_BUTTON_INVISIBLE:
                    mRcsCallAction.setVisibility(View.GONE);
                    break;
                case RCS_CALL_BUTTON_DISABLE:
                    mRcsCallAction.setVisibility(View.VISIBLE);
                    mRcsCallAction.setEnabled(false);
                    break;
                case RCS_CALL_BUTTON_ENABLE:
                    mRcsCallAction.setVisibility(View.VISIBLE);
                    mRcsCallAction.setEnabled(true);
                    break;
                default:
                    mRcsCallAction.setVisibility(View.GONE);
                }
            }
        }

        /**
         * A value of 1 gives a single line with an end ellipsis; any other value allows that many
         * lines with no ellipsis.
         */
        private void setMaxLines(TextView view, int maxLines) {
            if (view == null) {

                return;
            }
            if (maxLines == 1) {
                view.setSingleLine(true);
                view.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                view.setSingleLine(false);
                view.setMaxLines(maxLines);
                view.setEllipsize(null);
            }
        }

        /**
         * The entry's data is the menu title. Copy is always offered. Edit-before-call appears
         * only for phone entries on voice-capable devices whose number is not SIP.
         */
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

            final ContactDetailEntry.DetailViewEntry entry = mEntry;
            menu.setHeaderTitle(entry.data);
            MenuItem copyToClipboard = menu.add(0, MENU_COPY_TEXT, 0, mContext.getString(R.string.copy_text));
            copyToClipboard.setOnMenuItemClickListener(this);

            PhoneNumberHelper phoneUtils = new PhoneNumberHelper(mContext.getResources());
            if (Phone.CONTENT_ITEM_TYPE.equals(entry.mimetype) && EmuiFeatureManager.isSystemVoiceCapable()
                    && !phoneUtils.isSipNumber(entry.data)) {
                MenuItem editBeforeCall = menu.add(0, MENU_EDIT_BEFORE_CALL, 0,
                        mContext.getString(R.string.recentCalls_editBeforeCall));
                editBeforeCall.setOnMenuItemClickListener(this);
            }
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (item == null) {
                return false;
            }
            switch (item.getItemId()) {
            case MENU_COPY_TEXT: {
                copyToClipboard();
                return true;
            }
            case MENU_EDIT_BEFORE_CALL: {
                editBeforeCall();
                return true;
            }
            }
            return false;
        }

        /**
         * Phone entries are normalised first. ACTION_DIAL opens the dialer with the number
         * prefilled rather than placing a call, and the intent is pinned to the app's own package.
         */
        private void editBeforeCall() {
            CharSequence content = mEntry.data;
            if (ContactStaticCache.isMimeTypeEqual(mEntry.mimetype, 1,
                    Phone.CONTENT_ITEM_TYPE)) {
                content = PhoneNumberFormatter.parsePhoneNumber(content.toString());
            }
            Intent intent = new Intent(Intent.ACTION_DIAL, CallUtil.getCallUri(content.toString()));
            intent.setPackage("com.huawei.contacts");
            ActivityStartHelper.startActivityInner(mActivity, intent);
        }

        /**
         * Empty data is ignored. A phone number is parsed and then stripped of dashes and blanks,
         * unless parsing yields empty text. The clip uses typeString as its label and the entry's
         * mimetype.
         */
        private void copyToClipboard() {
            CharSequence data = mEntry.data;
            if (TextUtils.isEmpty(data)) {
                return;
            }
            boolean isPhoneItem = ContactStaticCache.isMimeTypeEqual(mEntry.mimetype,
                    1, CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            if (isPhoneItem) {
                data = PhoneNumberFormatter.parsePhoneNumber(data.toString());
                if (!TextUtils.isEmpty(data)) {
                    data = ContactsUtils.removeDashesAndBlanks(data.toString());
                }
            }
            String mimType[] = { mEntry.mimetype };
            ClipData.Item itemClip = new ClipData.Item(data);
            ClipData clipData = new ClipData(mEntry.typeString, mimType, itemClip);
            ClipboardUtils.setPrimaryClip(mContext, clipData);
        }
    }

    /**
     * When the customization reports video calling disabled it shows its dialog instead; otherwise
     * a VT call is placed to the entry number, if the number is non-empty.
     */
    private View.OnClickListener mVideoActionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (sHwCust != null && sHwCust.isAttVideoCallDisabled()) {
                sHwCust.checkAndShowDialog(mDetailViewHolder.mActivity);
            } else {
                if (!TextUtils.isEmpty(mDetailViewHolder.mEntry.data)) {
                    VtLteUtils.makeVtCall(false, -1L, mDetailViewHolder.mEntry.data, mDetailViewHolder.mActivity);
                }
            }
        }
    };

    /**
     * Debounced: the first tap sets the flag and schedules MSG_RESET_FLAG 500 ms later, and taps
     * before that are ignored. The entry's intent only gates the action; a new tel: intent
     * carrying roaming data and a from-detail extra opens the SIM chooser with no transition
     * animation.
     */
    private View.OnClickListener mPrimaryActionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!mIsStrangeCallLogClicked) {
                mIsStrangeCallLogClicked = true;
                mHandler.sendEmptyMessageDelayed(MSG_RESET_FLAG, 500L);
                ContactDetailEntry.DetailViewEntry detail = mDetailViewHolder.mEntry;
                if (detail.intent != null) {
                    Uri uri = Uri.fromParts("tel", detail.data, null);
                    Intent intent = new Intent("com.android.contacts.action.CHOOSE_SUB_INNER", uri);
                    RoamingData roamingData = new RoamingData(detail.data, detail.roamingData, null, null, 0L);
                    IntentProvider.addRoamingDataIntent(intent, roamingData);
                    intent.putExtra("EXTRA_IS_FROM_DETAIL", true);
                    intent.setPackage(mDetailViewHolder.mContext.getPackageName());
                    ActivityStartHelper.startActivityWithToast(mDetailViewHolder.mActivity, intent);
                    CallUtil.calloutLog(TAG, "contact detail without name");
                    mDetailViewHolder.mActivity.overridePendingTransition(0, 0);
                }
            }
        }
    };

    /**
     * When the detail entry is shown and the call is not from an unknown number, the list is
     * visible. In that case, if there is no data, the title row and spacer are removed and nulled
     * so a later addCallLogHeaderView rebuilds them. A DeviceDetailFragment parent is told whether
     * data exists and the list stays visible. Other parents hide the list when there is no data or
     * the number is unknown.
     */
    private void refreshCallLogView(boolean isNoData) {

        if (mCallLogListView == null) {
            HwLog.e(TAG, false, "refreshCallLogView null");
            return;
        }
        boolean needShow = mState.needShowDetailEntry();
        boolean isUnknownCall = mState.isUnknownNumberCall();
        HwLog.w(TAG, false, "refreshCallLogView,epy=%{public}s,sdetail=%{public}s,ukn=%{public}s", isNoData,
                needShow, isUnknownCall);
        if (needShow && !isUnknownCall) {
            mCallLogListView.setVisibility(View.VISIBLE);
            mIsShowEmpty = isNoData;
            if (isNoData && mSubHeaderView != null) {
                removeSubHeaderAndDivider();
                mSubHeaderView = null;
                mDividerView = null;
            }
        } else {
            boolean noData = isNoData || isUnknownCall;
            Fragment parent = getParentFragment();
            if (parent instanceof DeviceDetailFragment) {
                ((DeviceDetailFragment) parent).refreshCallLogView(!isNoData);
                mCallLogListView.setVisibility(View.VISIBLE);
            } else {
                mCallLogListView.setVisibility(noData ? View.GONE : View.VISIBLE);
                mIsShowEmpty = noData;

            }
        }
        // Only one relayout stays queued; it runs DELAY_MILISECOND after the last refresh.
        if (mHandler.hasMessages(MSG_REFRESH_DETAIL_LAYOUT)) {
            mHandler.removeMessages(MSG_REFRESH_DETAIL_LAYOUT);
        }
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_DETAIL_LAYOUT, DELAY_MILISECOND);
        setHeaderViewDividerVisibility();
    }

    /**
     * May be called off the UI thread. Validity is checked both before posting and inside the
     * runnable, since the fragment can detach in between. A null or empty array counts as no data.
     */
    @Override
    public void refreshCallLogs(PhoneCallDetails[] callLogs) {
        if (!isFragmentValid()) {
            HwLog.e(TAG, false, "invalid state before refreshCallLogs");
            return;
        }
        getActivity().runOnUiThread(() -> {
            if (!isFragmentValid()) {
                HwLog.e(TAG, false, "invalid state when refreshCallLogs");
                return;
            }
            boolean isNoData = callLogs == null || callLogs.length == 0;
            refreshCallLogView(isNoData);
            mAdapter.setPhoneCallDetails(callLogs, CallLogDetailFragment.this);
        });
    }

    @Override
    public void refreshEmptyView(boolean noData) {
        HwLog.i(TAG, false, "refreshEmptyView noData= %{public}b", noData);
        if (!isFragmentValid()) {
            HwLog.e(TAG, false, "invalid state before refreshEmptyView");
            return;
        }
        // Also invalidates the options menu, so menu items are rebuilt for the new data state.
        getActivity().runOnUiThread(() -> {
            if (!isFragmentValid() || mCallLogListView == null) {
                HwLog.e(TAG, false, "invalid state when refreshEmptyView");
                return;
            }
            mCallLogListView.setVisibility(noData ? View.GONE : View.VISIBLE);
            Activity act = getActivity();

            act.invalidateOptionsMenu();
        });
    }

    private void stopRcsMediaPlayer() {
        if (EmuiFeatureManager.isRcsFeaturePropertiesEnable()) {
            RcsMediaplayer.getInstance().stop();
        }
    }

    /**
     * Only detaches the view; the field keeps it, so addDurationNoticeView still returns early.
     */
    @Override
    public void removeDurationNoticeView() {
        if (mCallLogListView != null) {
            mCallLogListView.removeHeaderView(mDurationNoticesView);
        }
    }

    /**
     * Removes the no-name, Espace and HiCall rows but keeps the title row and duration notice; the
     * fields still hold the removed views.
     */
    @Override
    public void removeAllHeaderView() {
        if (mCallLogListView != null) {
            if (mNoNameDetailView != null) {
                mCallLogListView.removeHeaderView(mNoNameDetailView);
            }
            if (mEspaceView != null) {
                mCallLogListView.removeHeaderView(mEspaceView);
            }
            if (mHiCallLogDetailFragmentHelper != null) {
                mHiCallLogDetailFragmentHelper.removeHiCallHeaderViews(mCallLogListView);
            }
        }
    }

    /**
     * The spacer is removed only on curved-side screens, the only case in which it is added.
     * Requires a non-null list.
     */
    private void removeSubHeaderAndDivider() {
        mCallLogListView.removeHeaderView(mSubHeaderView);
        if (mDividerView != null && EmuiFeatureManager.IS_CURVED_SIDE) {
            mCallLogListView.removeHeaderView(mDividerView);
        }
    }

    /**
     * Idempotent, and limited to contact-info and third-call parents. On curved screens the row's
     * own divider is hidden, and for contact parents a spacer with an invisible separator goes in
     * front. Third-call parents also lose the divider. Both rows are non-selectable. With TalkBack
     * the whole title layout is clickable; otherwise only the clean button is.
     */
    @Override
    public void addCallLogHeaderView() {
        if (mSubHeaderView != null
                || (!(getParentFragment() instanceof ContactInfoFragment)
                        && !(getParentFragment() instanceof ThirdCallDetailFragment))) {
            return;
        }
        HwLog.d(TAG, false, "addCallLogHeaderView");
        mSubHeaderView = mLayoutInflater.inflate(R.layout.call_log_detail_header, mCallLogListView, false);
        boolean isFromThirdCall = getParentFragment() instanceof ThirdCallDetailFragment;

        if (EmuiFeatureManager.IS_CURVED_SIDE) {
            mSubHeaderView.findViewById(R.id.call_detail_divider).setVisibility(View.GONE);
            if (!isFromThirdCall) {
                mDividerView = mLayoutInflater.inflate(R.layout.layout_divider, mCallLogListView, false);
                mDividerView.findViewById(R.id.device_list_separate).setVisibility(View.INVISIBLE);
                mCallLogListView.addHeaderView(mDividerView, null, false);
            }
        }
        if (isFromThirdCall) {
            mSubHeaderView.findViewById(R.id.call_detail_divider).setVisibility(View.GONE);
        }
        mCallLogListView.addHeaderView(mSubHeaderView, null, false);

        int resId = CommonUtilMethods.isTalkBackEnabled(getContext()) ? R.id.call_log_title_layout
                : R.id.calllog_clean;
        setCallLogClickListener(mSubHeaderView.findViewById(resId));
        setHeaderViewDividerVisibility();
    }

    /**
     * Opens the delete-all dialog only when the presenter reports logs; otherwise the tap does
     * nothing.
     */
    private void setCallLogClickListener(View view) {
        view.setOnClickListener(v -> {
            boolean hasCallLogs = mCallLogDetailPresenter.hasCallLogs();
            if (hasCallLogs) {
                mCallLogDetailPresenter.onClickDeleteAllCallLogsMenu();
            }
        });
    }

    /**
     * Added at most once; the close icon hands dismissal to the presenter.
     */
    @Override
    public void addDurationNoticeView(boolean isDetailShow) {
        if (mDurationNoticesView != null) {
            return;
        }
        mDurationNoticesView = mLayoutInflater.inflate(R.layout.call_detail_history_duration_notices, mCallLogListView,
                false);
        ImageView mDurationShowNoticeCloseIv =
                (ImageView) mDurationNoticesView.findViewById(R.id.contact_detail_show_notice_iv);
        mDurationShowNoticeCloseIv
                .setOnClickListener(view -> mCallLogDetailPresenter.onClickDurationNoticeButton());
        mCallLogListView.addHeaderView(mDurationNoticesView);
    }

    /**
     * The state is stored even when no row exists yet; addNoNameDetailHeader applies it once the
     * row is built.
     */
    @Override
    public void setRcsCallActionState(int state) {
        mRcsCallActionState = state;
        if (mDetailViewHolder != null) {
            mDetailViewHolder.changeRcsCallActionState(mRcsCallActionState);
        }
    }

    /**
     * A null entry is ignored. The first call builds the row, adds it as a header and marks it as
     * the divider-less row. Every call then refreshes the video button and RCS state, applying the
     * RCS state only if it differs. For a VoIP number the SMS, video and RCS buttons are hidden.
     */
    @Override
    public void addNoNameDetailHeader(ContactDetailEntry.DetailViewEntry entry) {
        if (entry != null) {
            if (mNoNameDetailView == null || mDetailViewHolder == null) {
                mNoNameDetailView = createNoNameView(entry);
                mCallLogListView.addHeaderView(mNoNameDetailView);
                mHeaderViewWithoutDivider = mNoNameDetailView;
            }
            if (mDetailViewHolder != null) {
                mDetailViewHolder.setIsVtLteOn(mIsVtLteOn);
                if (mDetailViewHolder.getRcsCallButtonState() != mRcsCallActionState) {
                    mDetailViewHolder.changeRcsCallActionState(mRcsCallActionState);
                }
                if (mDetailViewHolder.getVideoAction() != null && mIsVtLteOn) {
                    VtLteUtils.updateVideoCallViewStatus(mDetailViewHolder.getVideoAction());
                }

                if (CaasUtils.isVoipNumber(mPhoneNumber)) {
                    if (mDetailViewHolder.getPrimaryActionButton() != null) {
                        mDetailViewHolder.getPrimaryActionButton().setVisibility(View.GONE);
                    }
                    if (mDetailViewHolder.getVideoAction() != null) {
                        mDetailViewHolder.getVideoAction().setVisibility(View.GONE);
                    }
                    if (mDetailViewHolder.getRcsCallAction() != null) {
                        mDetailViewHolder.getRcsCallAction().setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Built once; both the row and its call button call onClickEspaceView, and the text comes from
     * the dialer manager.
     */
    @Override
    public void addEspaceHeader() {
        if (mEspaceView == null) {
            mEspaceView = mLayoutInflater.inflate(R.layout.detail_item_escape, mCallLogListView, false);
            View actionsView = mEspaceView.findViewById(R.id.actions_view_container);

            actionsView.setOnClickListener(view -> mCallLogDetailPresenter.onClickEspaceView());

            ImageView primaryActionCallButton = (ImageView) mEspaceView.findViewById(R.id.primary_action_call_button);
            primaryActionCallButton
                    .setOnClickListener(view -> mCallLogDetailPresenter.onClickEspaceView());
            TextView data = (TextView) mEspaceView.findViewById(R.id.data);
            DialerManager dialerManager = DialerManager.getDialer();
            data.setText(dialerManager.getDataName());
            mCallLogListView.addHeaderView(mEspaceView);
            mHeaderViewWithoutDivider = mEspaceView;
        }
    }

    /**
     * The first call inflates the row and its holder. The initial RCS state is -1 (hidden) when
     * RCS login state is true and 0 (disabled) when it is false. Later calls return the existing
     * view.
     */
    private View createNoNameView(ContactDetailEntry.DetailViewEntry entry) {
        if (mNoNameDetailView == null) {
            mNoNameDetailView = mLayoutInflater.inflate(R.layout.detail_item_phone, mCallLogListView, false);
            mDetailViewHolder = new DetailView(getActivity(), mNoNameDetailView, entry, mCallLogDetailPresenter);
            if (EmuiFeatureManager.isRcsFeatureEnable()) {
                if (RcsContactUtils.getLoginState()) {
                    mRcsCallActionState = RCS_CALL_BUTTON_INVISIBLE;
                } else {
                    mRcsCallActionState = RCS_CALL_BUTTON_DISABLE;
                }
            }
        }
        return mNoNameDetailView;
    }

    /**
     * Needs an attached list with MarginLayoutParams. The height is recomputed only when
     * layoutRequest is set. The top margin is the no-name dimension for no-name contacts and 0
     * otherwise.
     */
    @Override
    public void updateListLayout(boolean layoutRequest, boolean isFirstLoad) {
        HwLog.i(TAG, false, "calllog isFirst =%{public}s,nu=%{public}s", isFirstLoad, layoutRequest);
        if (mCallLogListView == null || !isAdded() || getActivity() == null) {
            return;
        }
        ViewGroup.LayoutParams lp0 = mCallLogListView.getLayoutParams();
        if (lp0 instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) lp0;
            int magin = 0;
            if (layoutRequest) {
                lp.height = getCalllogListHeight(isFirstLoad);
            }
            if (mState.isNoNameContact()) {
                magin = getResources().getDimensionPixelOffset(R.dimen.call_log_detail_noname_list_margin_top);
            }
            lp.topMargin = magin;
            HwLog.i(TAG, false, "mCallLogListView requestLayout=%{public}s,h=%{public}s",
                    mCallLogListView.getHeight(), lp.height);
            mCallLogListView.setLayoutParams(lp);
        }
    }

    /**
     * Skipped when the customization owns the video button, or when there is no row or video
     * button.
     */
    @Override
    public void updateLteVideoState() {
        if ((sHwCust != null && sHwCust.isAttVideoCallSupported()) || mDetailViewHolder == null
                || mDetailViewHolder.getVideoAction() == null) {
            return;
        }
        mIsVtLteOn = VtLteUtils.isVtLteOn(getContext());
        HwLog.i(TAG, false, "call log detail updateLteVideoState: vton: %{public}s", mIsVtLteOn);

        mDetailViewHolder.getVideoAction().setVisibility(mIsVtLteOn ? View.VISIBLE : View.GONE);
        VtLteUtils.updateVideoCallViewStatus(mDetailViewHolder.getVideoAction());
    }

    /**
     * False when there is no customization object.
     */
    @Override
    public boolean checkAndInitCall(CharSequence phoneNumber) {
        return mCust != null && mCust.checkAndInitCall(getActivity(), phoneNumber);
    }

    @Override
    public void closeActivity() {
        HelpUtils.finishActivitySafely(getActivity());
    }

    /**
     * Only contact-info parents are updated; the update is skipped only when the layout is a
     * two-column split, on a tablet, in landscape, all at once. needShowMore is the inverse of
     * showAllEntries.
     */
    private void updateDetailViewLayout(boolean needAdjustPadding) {
        Fragment parent = getParentFragment();
        if (parent instanceof ContactInfoFragment) {

            boolean needShowMore = !mState.getShowAllEntries();
            if (!isTwoColumnSplit() || !Constants.IS_TABLET || !CommonNotchMethods.isInLandscape()) {
                 ((ContactInfoFragment) parent).updateDetailViewLayout(needAdjustPadding, needShowMore);
            }
        }
    }

    private boolean isTwoColumnSplit() {
        Activity listActivity = getActivity();
        if (listActivity == null) {
            return false;
        }
        boolean isInMultiWindow = listActivity.isInMultiWindowMode();
        return ContactSplitUtils.isSpiltTwoColumn(listActivity, isInMultiWindow);
    }

    // Measures list items in batches: the first batch on initial load, further batches as the list is scrolled.
    private int getCalllogListHeight(boolean isFirstLoad) {
        boolean needAddHeaderViews = false;

        int height = 0;
        int itemCount = 0;
        int widthMeasureSpec;
        int heightMeasureSpec;
        int firstBatchNum = 20;
        int batchAddNume = 30;
        // On the first load with at least 15 child views already laid out, the current height is
        // returned without remeasuring.
        if (isFirstLoad && mCallLogListView != null && mCallLogListView.getChildCount() >= 15) {
            HwLog.d(TAG, false, "return calllog list height =%{public}s", mCallLogListView.getHeight());
            return mCallLogListView.getHeight();
        }

        ListAdapter adapter = mCallLogListView != null ? mCallLogListView.getAdapter() : null;
        if (adapter == null || mAdapter == null) {
            return height;
        }
        // Width is exactly the list width minus the horizontal safe padding on both sides, and
        // height is unspecified, so each row reports its natural height.
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                mCallLogListView.getMeasuredWidth() - BaseWindow.Companion.getHorizontalSafePadding(getContext())
                        * 2,
                View.MeasureSpec.EXACTLY);

        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int count = adapter.getCount();
        itemCount = mAdapter.getCount();
        HwLog.i(TAG, false, "calllog totalCount =%{public}s, itemCount=%{public}s", count, itemCount);
        int headerViewNum = mCallLogListView.getHeaderViewsCount();
        for (int i = 0; i < count; i++) {
            View listItem = null;
            // Rows in the adapter range reuse its cached item views. Header rows, footer rows, and
            // rows with no cached view come from the wrapping adapter's getView with no convert
            // view.
            if (i >= headerViewNum && i < headerViewNum + itemCount) {
                listItem = mAdapter.getCallLogDetailItemView(i - headerViewNum).orElse(null);
            }
            if (listItem == null) {
                listItem = adapter.getView(i, null, mCallLogListView);
            }
            if (listItem != null) {
                listItem.measure(widthMeasureSpec, heightMeasureSpec);
                height += listItem.getMeasuredHeight();
            }
            // Reaching the last row marks the list as fully measured for scrollToNext; nothing
            // here resets the flag.
            if (count == i + 1) {
                mIsScrollToBottom = true;
            }
            // First load, for example with 3 headers and 50 items (count 53): the batch boundary
            // is 23, so the loop stops after row 23 with mNumLoaded = 23. With count 10 every row
            // is measured and mNumLoaded = 10.
            if (isFirstLoad) {
                int headerAndExtra = headerViewNum + firstBatchNum;
                if (count < headerAndExtra) {
                    mNumLoaded = count;
                }

                if (count >= headerAndExtra && i + 1 == headerAndExtra) {
                    mNumLoaded = headerAndExtra;
                    needAddHeaderViews = true;
                }
            } else {
                // Later loads measure from row 0 again and stop at the first multiple of 30 past
                // mNumLoaded. Example: from 23 it stops at 30, then next time at 60. The returned
                // height therefore covers every row from the top.
                if (i + 1 > mNumLoaded && (i + 1) % batchAddNume == 0) {
                    mNumLoaded = i + 1;
                    needAddHeaderViews = true;
                }

            }

            if (needAddHeaderViews) {
                break;
            }
        }
        return height;
    }

    /**
     * Rebuilds the header stack in a fixed order below the no-name row, which stays in place:
     * HiCall rows, Espace, spacer and title row, then duration notice. New device rows therefore
     * sit above the others. For third-call parents the Espace and notice rows are removed and not
     * re-added. For other parents the HiCall helper must exist.
     */
    private void refreshHeaderView(Message msg) {
        boolean isFromThirdCall = getParentFragment() instanceof ThirdCallDetailFragment;
        if (mEspaceView != null) {
            mCallLogListView.removeHeaderView(mEspaceView);
        }
        if (mSubHeaderView != null) {
            removeSubHeaderAndDivider();
        }
        if (mDurationNoticesView != null) {
            mCallLogListView.removeHeaderView(mDurationNoticesView);
        }

        if (!isFromThirdCall) {
            mLastHiCallView = mHiCallLogDetailFragmentHelper.addHiCallHeaders(msg.getData(), mCallLogListView,
                    mLayoutInflater);
            if (mLastHiCallView != null) {
                mHeaderViewWithoutDivider = mLastHiCallView;
            }
        }
        if (mEspaceView != null && !isFromThirdCall) {
            mCallLogListView.addHeaderView(mEspaceView);
            mHeaderViewWithoutDivider = mEspaceView;
        }
        setHeaderViewDividerVisibility();

        if (mSubHeaderView != null) {
            if (mDividerView != null && EmuiFeatureManager.IS_CURVED_SIDE) {
                mCallLogListView.addHeaderView(mDividerView, null, false);
            }
            mCallLogListView.addHeaderView(mSubHeaderView, null, false);
        }
        if (mDurationNoticesView != null && !isFromThirdCall) {
            mCallLogListView.addHeaderView(mDurationNoticesView);
        }
    }

    /**
     * Carries the enable-changed flag from onChange onto the UI thread.
     */
    public static class RcsRunnable implements Runnable {
        private CallLogDetailFragment mCallLogDetailFragment;
        private boolean mIsEnableChanged;

        public RcsRunnable(CallLogDetailFragment fragment, boolean isEnableChanged) {
            mCallLogDetailFragment = fragment;
            mIsEnableChanged = isEnableChanged;
        }

        @Override
        public void run() {
            mCallLogDetailFragment.updateRcsUi(mIsEnableChanged);
        }
    }

    /**
     * With RCS on, the feature is reloaded if enablement changed and the button is set to
     * disabled. With RCS off and enablement changed, the customizations are torn down and the
     * button is hidden. The adapter is refreshed in every case.
     */
    public void updateRcsUi(boolean isEnableChanged) {
        if (EmuiFeatureManager.isRcsFeatureEnable()) {
            if (isEnableChanged) {
                initRcsEnvironment();
            }
            setRcsCallActionState(RCS_CALL_BUTTON_DISABLE);
        } else {
            if (isEnableChanged) {
                if (mRcs != null) {
                    mRcs.handleCustomizationsOnDestroy(getContext());
                }
                setRcsCallActionState(RCS_CALL_BUTTON_INVISIBLE);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads the feature, points the adapter at it, passes no-name information, then rebinds the
     * RCS button so its listener uses the new instance.
     */
    private void initRcsEnvironment() {
        IFeature rcsFeature = AppFeatureLoader.loadFeature("com.huawei.featurelayer.feature.rcs.FeatureEntry",
                IRcsCallLogDetailFragment.class.getCanonicalName());
        if (rcsFeature instanceof IRcsCallLogDetailFragment) {
            mRcs = (IRcsCallLogDetailFragment) rcsFeature;
            mAdapter.setRcs(mRcs);
            boolean isNoNameContact = mState.isNoNameContact();
            mRcs.setIsNoNameContact(isNoNameContact);
            if (isNoNameContact) {
                mRcs.setNoNameContactNumber(mPhoneNumber);
            }
            mRcs.handleCustomizationsOnCreate(this);
            initRcsCallActionView();
        }
    }

    /**
     * Has no effect until the no-name row holder exists.
     */
    public void initRcsCallActionView() {
        if (mDetailViewHolder != null) {
            mDetailViewHolder.getRcsCallView(mNoNameDetailView);
        }
    }

    /**
     * Posts the update to the UI thread; the change is dropped when the fragment has no activity.
     */
    @Override
    public void onChange(boolean enableChanged) {
        HwLog.i(TAG, false, "RcsConfigChangeManager enableChanged:" + enableChanged);
        Activity activity = getActivity();
        if (activity != null) {
            RcsRunnable rcsRunnable = new RcsRunnable(this, enableChanged);
            activity.runOnUiThread(rcsRunnable);
        }
    }

    /**
     * The delete dialog's listener is reattached here, since a dialog restored by the fragment
     * manager does not have it. Animated header setup runs only when that feature is enabled.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (HwLog.IS_HWFLOW_ON) {
            HwLog.i(TAG, false, "onActivityCreated");
        }
        setDeleteLogListener();
        mCallLogDetailPresenter.onActivityCreated(savedInstanceState, getIntent());
        if (EmuiFeatureManager.isDetailHeaderAnimationFeatureEnable(getActivity())) {
            mCallLogDetailPresenter.initCallLogView(mCallLogListView);
        }
    }

    /**
     * Finds a restored dialog by its tag. The listener is set when that dialog's content is
     * created, and only for the delete-call-log type; other dialog types are logged and left
     * alone.
     */
    private void setDeleteLogListener() {
        Fragment fragmentByTag = getFragmentManager().findFragmentByTag("AlertDialogFragmet");
        if (fragmentByTag == null) {
            HwLog.d(TAG, false, "do nothing");
        } else if (fragmentByTag instanceof AlertDialogFragmet) {
            AlertDialogFragmet alertDialog = (AlertDialogFragmet) fragmentByTag;
            int type = alertDialog.getAlertDialogType();
            if (HwLog.IS_HWFLOW_ON) {
                HwLog.i(TAG, false, "getFragmentManager mAlertDialogType :%{public}d", type);
            }
            alertDialog.setDialogCreatedListener((alertType, alertDialogFragment) -> {
                if (alertDialogFragment != null && alertType == DELETE_CALL_LOG_DIALOG_TYPE) {
                    alertDialogFragment.setDelListener(mDeleteRecordListener);
                } else {
                    HwLog.d(TAG, false, "not a delete dialog");
                }
            });
        }
    }

    /**
     * The view cacher is taken before super.onAttach, and onCreateView later takes its root view
     * from it.
     */
    @Override
    public void onAttach(Activity activity) {
        mViewInflator = BackgroundViewCacher.getInstance(activity);
        super.onAttach(activity);
    }

    @Override
    public void onClickTrackMailMenu(Uri voiceMailUri) {
        mCallLogDetailPresenter.onClickTrackMailMenu(voiceMailUri);
    }

    @Override
    public MultiShrinkScroller.DetailPositionListener getDetailPositionListener() {
        return sDetailPositionListener;
    }
}

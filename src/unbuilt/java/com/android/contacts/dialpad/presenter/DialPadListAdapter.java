/*
 * Adapts smart-search dialer cursor results into list rows and routes taps on those rows to calls,
 * HiCall calls or contact details. ensureCacheValid works out the row count and the positions of
 * an optional yellow-page header and an enterprise block from the cursor. getView, getCount,
 * getItemViewType and isEnabled all read those cached values, and changeCursor must invalidate
 * them. Each row is bound through one shared list-item presenter and view pair, fed by adapter
 * fields such as the query string, scroll state and split-screen selection. A primary tap runs
 * through a VoIP, app-call, SIP and SIM-slot chain that ends either in a call intent or in the
 * number being written back into the dial pad through the callback.
 */
package com.android.contacts.dialpad.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.android.contacts.CallUtil;
import com.android.contacts.PhoneCallDetailsHelper;
import com.android.contacts.activities.BaseWindow;
import com.android.contacts.activities.ContactDetailActivity;
import com.android.contacts.activities.PeopleActivity;
import com.android.contacts.calllog.CallLogFragment;
import com.android.contacts.calllog.CallTypeHelper;
import com.android.contacts.calllog.IntentProvider;
import com.android.contacts.calllog.PhoneNumberHelper;
import com.android.contacts.calllog.SmartSearchScrollListener;
import com.android.contacts.compatibility.QueryUtil;
import com.android.contacts.dialpad.HwCustDialpadFragment;
import com.android.contacts.dialpad.HwCustDialpadFragmentHelper;
import com.android.contacts.dialpad.ISmartSearchListItemView;
import com.android.contacts.dialpad.SmartSearchListItemView;
import com.android.contacts.dialpad.model.SmartSearchListItemModel;
import com.android.contacts.hap.CommonNotchMethods;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.hap.dialer.PhoneAccountUtils;
import com.android.contacts.hap.hicall.HiCallUtils;
import com.android.contacts.hap.hwsearch.HwSearchCursor;
import com.android.contacts.hap.rcs.RcsContactUtils;
import com.android.contacts.hap.roaming.IsPhoneNetworkRoamingUtils;
import com.android.contacts.hap.roaming.RoamingDialPadDirectlyDataListener;
import com.android.contacts.hap.roaming.RoamingDialPadDirectlyManager;
import com.android.contacts.hap.sim.SimFactoryManager;
import com.android.contacts.hap.util.MultiUsersUtils;
import com.android.contacts.hap.utils.ImmersionUtils;
import com.android.contacts.hap.welink.DialerManager;
import com.android.contacts.hwsdk.MSimSmsManagerF;
import com.android.contacts.hwsdk.SystemPropertiesF;
import com.android.contacts.statistical.StatisticalHelper;
import com.android.contacts.util.ActivityStartHelper;
import com.android.contacts.util.HelpUtils;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.PhoneNumberFormatter;
import com.android.contacts.util.ThemeUtils;
import com.huawei.Caas.CaasUtils;
import com.huawei.android.util.NoExtAPIException;
import com.huawei.contacts.R;
import com.huawei.cspcommon.performance.PLog;
import com.huawei.cspcommon.util.DialerHighlighter;
import com.huawei.cust.HwCustUtils;

public class DialPadListAdapter extends ResourceCursorAdapter implements AbsListView.OnScrollListener {
    /**
     * Read once when the class loads. In getView, only this region flag (together with the
     * customization check) decides whether the yellow-page header row is inserted.
     */
    private static final boolean IS_CHINA_AREA = "CN".equalsIgnoreCase(SystemPropertiesF.get("ro.product.locale.region", ""));
    /**
     * Passed on to the item presenter on each bind. It changes only through setScrolling, never
     * from onScroll.
     */
    private boolean isScrolling;
    /**
     * Set by getView just before it binds a normal row, then read by bindView. It is true for the
     * row just above the header and for the last row.
     */
    private boolean isUpDivider;
    private String mQueryString;
    /**
     * A dial-out gate: the primary listener clears it on a tap and the handler sets it again 500
     * ms later, so extra taps inside that window are ignored.
     */
    private boolean mIsDialOut = true;
    private Handler mHandler = null;
    private SmartSearchPresenter.SmartSearchPresenterCallBack mCallBack = null;
    private Activity mActivity = null;
    /**
     * Split-screen selection state (call log id, contact URI, hash code), passed to each bound row
     * so the selected entry can get a different background. A value of -1 or null means nothing is
     * selected.
     */
    private long mSelectCallLogId = -1;
    private Uri mSelectContactUri = null;
    private int mSelectHashCode = 0;
    private String mNewContactNumber = null;
    private HwCustDialpadFragment mCustDialpadFragment = null;
    /**
     * Lock for bindView, because the single presenter and view pair is reconfigured for every row.
     */
    private Object mSyncObject = new Object();
    private SmartSearchScrollListener mSmartSearchScrollListener = null;
    private ISmartSearchListItemPresenter mSmartSearchListItemPresenter = null;
    private ISmartSearchListItemView mSmartSearchListItemView = null;
    /**
     * Row count including the header row when one is shown. For example, 5 cursor rows with a
     * header at index 2 gives 6.
     */
    private int mCount = 0;
    private boolean isCacheValid = false;
    /**
     * Integer.MAX_VALUE means there is no yellow-page header. No position can match it, and the
     * header adjustments stay off.
     */
    private int mPredefinedIndex = Integer.MAX_VALUE;
    private int mEnterpriseIndex = Integer.MAX_VALUE;
    /**
     * Length of the enterprise block that starts at mEnterpriseIndex. Zero disables the enterprise
     * check.
     */
    private int mEnterItemCount = 0;
    private Resources mResource;
    private PhoneCallDetailsHelper mPhoneCallDetailsHelper;
    private ListView mListView;
    private CallLogFragment mCallLogFragment;
    private DialerHighlighter mDialerHighlighter;
    /**
     * Video HiCall action. It only acts when the row's intent carries extra_is_hicall. It sets the
     * video state to 3 (bidirectional video in Telecom's VideoProfile), asks the host to clear the
     * digits on stop, and hands the call to HiCall.
     */
    private final View.OnClickListener mHiCallActionListener = (View view) -> {
        IntentProvider intentprovider = (IntentProvider) view.getTag();
        Intent intent = intentprovider.getIntent(mActivity);
        if (intent != null) {
            boolean isHiCall = intent.getBooleanExtra("extra_is_hicall", false);
            if (isHiCall) {
                if (mCallBack != null) {
                    mCallBack.resetClearDigitsOnStop(true);
                }
                intent.putExtra("android.telecom.extra.START_CALL_WITH_VIDEO_STATE", 3);
                // mCallLogFragment must not be null here, because its fragment manager is
                // dereferenced directly.
                HiCallUtils.Companion.startHiCall(mActivity, intent, mCallLogFragment.getFragmentManager());
                StatisticalHelper.sendReport(6006, 2);
            }
        }
    };
    /**
     * Roaming callback used by handleBothSimEnabled. When the roaming manager delivers a number,
     * it is written unformatted into the digits field, with the cursor value 0 and the recommended
     * card reset, the same way as the no-default-SIM path.
     */
    RoamingDialPadDirectlyDataListener dialPadDirectlyDataListener = phoneNumber -> {
            if (mCallBack != null) {
                mCallBack.resetRecommendedCard(phoneNumber);
                mCallBack.resetEditTextDisplay(phoneNumber, 0);
                mCallBack.resetClearDigitsOnStop(false);
                mCallBack.resetDigitsVisibility(true, false);
            }
    };
    /**
     * Voice HiCall action. It works like the video listener but leaves the video state extra unset
     * and reports a different statistic value.
     */
    private final View.OnClickListener mHiCallVoiceActionListener = (View view) -> {
        IntentProvider intentprovider = (IntentProvider) view.getTag();
        Intent intent = intentprovider.getIntent(mActivity);
        if (intent != null) {
            boolean isHiCall = intent.getBooleanExtra("extra_is_hicall", false);
            if (isHiCall) {
                if (mCallBack != null) {
                    mCallBack.resetClearDigitsOnStop(true);
                }
                HiCallUtils.Companion.startHiCall(mActivity, intent, mCallLogFragment.getFragmentManager());
                StatisticalHelper.sendReport(6006, 1);
            }
        }
    };
    /**
     * Main row tap. It reads the row's IntentProvider tag and tries each route in turn: a CaaS
     * VoIP number, an app-call feature flag, a user-chosen SIP account, and finally SIM slot
     * handling. Each earlier route returns as soon as it takes the call.
     */
    private final View.OnClickListener mPrimaryActionListener = (View view) -> {
        Object tag = view.getTag();
        View primaryActionview = null;
        if (tag instanceof IntentProvider) {
            primaryActionview = view;
        }
        if (primaryActionview != null) {
            IntentProvider intentprovider = (IntentProvider) primaryActionview.getTag();
            if (intentprovider != null && mIsDialOut) {
                // Cleared before anything else, so even a tap that ends in VoIP or SIP blocks a
                // second dial until the handler resets it.
                mIsDialOut = false;
                // Allow dialing again after a short delay
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(258, 500);
                }

                // Digits are cleared on stop only under the conditions (no RCS login, or the BB
                // build) that also let postNumberOnScreenOrTelephone place a call instead of
                // filling the digits field.
                if ((!isRcsLoginStatus()) || RcsContactUtils.isBBVersion()) {
                    if (mCallBack != null) {
                        mCallBack.resetClearDigitsOnStop(true);
                    }
                }

                Intent intent = intentprovider.getIntent(mActivity);
                if (intent != null && intent.getBooleanExtra("EXTRA_IS_YELLOWPAGE_URI", false)) {
                    StatisticalHelper.report(3014);
                } else {
                    StatisticalHelper.report(3013);
                }

                // A null intent skips the three shortcut routes and goes straight to SIM handling.
                // That code checks for null again before dialing.
                if (intent != null) {
                    String number = PhoneNumberUtils.getNumberFromIntent(intent, mActivity);
                    if (CaasUtils.isVoipNumber(number)) {
                        CaasUtils.callVoipNumber(mActivity, number, mActivity != null ? mActivity.getFragmentManager() : null);
                        return;
                    }
                    if (DialerManager.isFeaturesHwAppCall(intent.getIntExtra("EXTRA_FEATURE", 0))) {
                        DialerManager.getDialer().dialVoIpCall(mActivity, number, null);
                        return;
                    }
                    // A SIP account chosen by the user overrides SIM selection entirely.
                    PhoneAccountHandle phoneAccountHandle = PhoneAccountUtils.getUserSelectedOutgoingSipAccount(mActivity);
                    if (phoneAccountHandle != null) {
                        CallUtil.makeSipCall(mActivity, intent, phoneAccountHandle);
                        return;
                    }
                }
                handleSimViewClickAction(intent);
                CallUtil.calloutLog("DialPadListAdapter", "dialpad search list.");
            }
        }
    };

    /**
     * Row detail tap. Enterprise contacts open a QuickContact card for the intent's data URI.
     * Other rows open the detail screen, first recording the selection for split-screen
     * highlighting.
     */
    private final View.OnClickListener mSecondaryActionListener = (View view) -> {
        IntentProvider intentProvider = (IntentProvider) view.getTag();
        Intent intent = intentProvider.getIntent(mActivity);
        if (intent != null) {
            boolean isEnterpriseContacts = intent.getBooleanExtra("is_enterprise_contact", false);
            if (isEnterpriseContacts) {
                ContactsContract.QuickContact.showQuickContact(mActivity, new Rect(), intent.getData(), 3, null);
            } else {
                intent.putExtra("intent_key_is_from_contacts_dialpad", true);
                if (CommonUtilMethods.calcIfNeedSplitScreen()) {
                    // The selection is copied from the intent extras into the fields read by
                    // bindView, and the host is told about it so the highlight persists.
                    mSelectCallLogId = intent.getLongExtra("EXTRA_ID_SELECTED", -1);
                    mSelectContactUri = intent.getData();
                    mSelectHashCode = intent.getIntExtra("contact_select_hashcode", 0);

                    if (mCallBack != null) {
                        mCallBack.resetSelectCallLogAttributes(mSelectCallLogId, mSelectContactUri, mSelectHashCode);
                    }
                }

                boolean isWaitResult = false;
                // Only a PeopleActivity in split-screen mode waits for a result. It masks the dial
                // pad and saves its state before launching.
                if (CommonUtilMethods.calcIfNeedSplitScreen() && (mActivity instanceof PeopleActivity)) {
                    ((PeopleActivity)mActivity).setNeedMaskDialpad(true);
                    isWaitResult = true;
                }
                if (isWaitResult) {
                    ((PeopleActivity) mActivity).saveInstanceValues();
                    // In landscape, the translucent detail activity is used, and it is given the
                    // bottom navigation height to lay itself out.
                    if (CommonNotchMethods.isInLandscape()) {
                        intent.setClass(mActivity, ContactDetailActivity.TranslucentActivity.class);
                        intent.putExtra("extra_bottom_nav_view_height",
                                ((PeopleActivity) mActivity).getHwBottomNavigationViewHeight());
                    }
                    // Request code 3002 tags this launch so the result can be matched when it
                    // comes back to the activity.
                    ActivityStartHelper.startActivityForResultInner(mActivity, intent,
                            3002);
                } else {
                    ActivityStartHelper.startActivityWithToast(mActivity, intent);
                }
                StatisticalHelper.report(5031);
            }
        }
    };

    /**
     * Starts with no cursor and no auto-requery, so nothing is shown until changeCursor supplies
     * data and invalidates the cache. The item presenter is linked to a fresh model and to the
     * shared item view.
     */
    public DialPadListAdapter(Activity activity, SmartSearchPresenter.SmartSearchPresenterCallBack callBack,
            HwCustDialpadFragment custDialpadFragment, ListView listView, CallLogFragment callLogFragment) {
        super(activity, R.layout.freq_call_list_row, null, false);
        Resources resources = activity.getResources();
        PhoneNumberHelper phoneNumberHelper = new PhoneNumberHelper(resources);
        CallTypeHelper callTypeHelper = new CallTypeHelper(resources);
        mPhoneCallDetailsHelper = new PhoneCallDetailsHelper(activity, callTypeHelper, phoneNumberHelper);
        mCallBack = callBack;
        mActivity = activity;
        // Bound to the main looper, so the dial-out gate is reset on the UI thread, the same
        // thread the click listeners run on.
        mHandler = new DialpadListAdapterHandler(mActivity.getMainLooper());
        mCustDialpadFragment = custDialpadFragment;
        mCallLogFragment = callLogFragment;
        mResource = mActivity.getResources();
        mListView = listView;
        // mDialerHighlighter is still null here, so getDialerHighlighter creates it now.
        mDialerHighlighter = getDialerHighlighter();
        mSmartSearchListItemPresenter = new SmartSearchListItemPresenter();
        mSmartSearchListItemView = new SmartSearchListItemView();
        mSmartSearchListItemPresenter.setSmartSearchListItemModel(new SmartSearchListItemModel());
        mSmartSearchListItemPresenter.setSmartSearchListItemView(mSmartSearchListItemView);
    }

    /**
     * Forces the next getCount, getView or getItemViewType to recompute the count and the header
     * and enterprise positions.
     */
    public void invalidate() {
        isCacheValid = false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        int curIndex;
        if (!IS_CHINA_AREA || (mCustDialpadFragment != null && mCustDialpadFragment.predefinedHeaderNotNeeded())) {
            view = super.getView(position, convertView, parent);
        } else {
            ensureCacheValid();
            if (position == mPredefinedIndex) {
                view = getHeaderView(convertView, parent);
                View headerTopDivider = view.findViewById(R.id.header_divider_top);
                // The header's top divider is hidden (GONE, 8) when the header is the first row
                // and shown (VISIBLE, 0) otherwise.
                headerTopDivider.setVisibility(position == 0 ? 8 : 0);
                mSmartSearchListItemView.setSmartSearchHeaderItemView(view);
                mSmartSearchListItemView.setSmartSearchHeaderDividerVisibility(8);

            } else {
                isUpDivider = false;
                // The row right before the header and the final row both get the alternate divider
                // style, which bindView passes to the presenter.
                if ((mPredefinedIndex > 0 && position == (mPredefinedIndex - 1))) {
                    isUpDivider = true;
                }
                if (getCount() == (position + 1)) {
                    isUpDivider = true;
                }
                // Rows after the header map to the cursor position shifted by one
                int offset = 1;
                if (position < mPredefinedIndex) {
                    offset = 0;
                }
                curIndex = position - offset;

                if (curIndex == 0) {
                    PLog.d(0, "DialpadFragment getView begin");
                }
                // A closed cursor is not repositioned, so bindView then reads whatever position it
                // was last on.
                if (!getCursor().isClosed()) {
                    if (!getCursor().moveToPosition(curIndex)) {
                        throw new IllegalStateException("Couldn't move cursor to position " + offset);
                    }
                }
                // The two-argument overload is used so that the adapter's own newView and bindView
                // run on the already-positioned cursor.
                view = getView(convertView, parent);
                if (curIndex == 0) {
                    PLog.d(17, "DialpadFragment getView end");
                }
            }
        }
        return view;
    }

    /**
     * Reuses the recycled row when there is one, otherwise creates it, then binds it at the
     * cursor's current position. The caller must have moved the cursor first.
     */
    public View getView(View convertView, ViewGroup parent) {
        View v;
        if (convertView != null) {
            v = convertView;
        } else {
            v = newView(mActivity, getCursor(), parent);
        }
        bindView(v, mActivity, getCursor());
        return v;
    }

    @Override
    public void changeCursor(Cursor cursor) {
        super.changeCursor(cursor);
        invalidate();
    }

    @Override
    public boolean isEnabled(int position) {
        // The yellow-page header cannot be clicked or selected.
        return (position == mPredefinedIndex) ? false : super.isEnabled(position);
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType;
        if (mCustDialpadFragment != null && mCustDialpadFragment.predefinedHeaderNotNeeded()) {
            itemViewType = super.getItemViewType(position);
        } else {
            ensureCacheValid();
            itemViewType = (position == mPredefinedIndex) ? 1 : 0;
        }
        return itemViewType;
    }

    @Override
    public int getViewTypeCount() {
        return (mCustDialpadFragment != null && mCustDialpadFragment.predefinedHeaderNotNeeded()) ? 1 : 2;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = null;
        if (mActivity instanceof PeopleActivity) {
            view = ((PeopleActivity) mActivity).getDialpadFragmentHelper().getNewView();
        } else {
            view = super.newView(context, cursor, parent);
        }

        // Usable width is the screen width minus the horizontal safe padding on both sides. In
        // landscape (orientation 2) on a device that is not unfolded, it is halved: for example,
        // 1080 minus 2 times 24 gives 1032, then 516.
        int windowWidth = ImmersionUtils.getScreenSize(context, true) - BaseWindow.Companion.getHorizontalSafePadding(context) * 2;
        if (mResource.getConfiguration().orientation == 2 && !CommonUtilMethods.isUnfoldedState(mActivity)) {
            windowWidth /= 2;
        }

        // All four click listeners are handed to the holder so every row shares the same listener
        // instances, which read the row's tag at click time.
        HiCallUtils.SearchItemListenerParam params = new HiCallUtils.SearchItemListenerParam(mPrimaryActionListener,
                mSecondaryActionListener, mHiCallActionListener, mHiCallVoiceActionListener);
        SmartSearchListItemView.AllContactListItemViews views =
                SmartSearchListItemView.AllContactListItemViews.getViewHolderInstance(view, windowWidth, params);
        view.setTag(views);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursorInfo) {
        synchronized (mSyncObject) {
            mSmartSearchListItemView.setSmartSearchNormalItemView(view, mActivity);
            mSmartSearchListItemPresenter.controlDividersDisplay(isUpDivider);
            mSmartSearchListItemPresenter.createSmartSearchDataByCursor(cursorInfo, mActivity);
            // The enterprise check uses the cursor position, not the list position, because the
            // enterprise indices come from the cursor.
            boolean isEnterpriseContact = isEnterpriseContact(cursorInfo.getPosition());
            mSmartSearchListItemPresenter.controlListItemDisplayByData(mListView != null ? mListView.getWidth() : -1
                    , mActivity, isEnterpriseContact, mPhoneCallDetailsHelper, mCallLogFragment,
                    mDialerHighlighter, isScrolling, mQueryString, mCustDialpadFragment);
            mSmartSearchListItemPresenter.setViewLandBackgroundWhenNeedSplitScreen(mActivity, mSelectCallLogId,
                    mSelectContactUri, mNewContactNumber, mSelectHashCode);
        }
    }

    @Override
    public int getCount() {
        ensureCacheValid();
        return mCount;
    }

    public void setScrolling(boolean isScrollingState) {
        isScrolling = isScrollingState;
    }

    public void setNewContactNumber(String newContactNumber) {
        mNewContactNumber = newContactNumber;
    }

    public void setQueryString(String queryString) {
        mQueryString = queryString;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mSmartSearchScrollListener != null) {
            mSmartSearchScrollListener.onScrollStateChangedSearchView(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    public void setSmartSearchViewScrollListener(SmartSearchScrollListener smartSearchScrollListener) {
        mSmartSearchScrollListener = smartSearchScrollListener;
    }

    /**
     * Updates the split-screen selection and the new-contact number used for highlighting. Rows
     * only show the change when they are bound again.
     */
    void  setSelectCallLogAttributes(Long selectCallLogId, Uri selectContactUri,
                                     int selectHashCode, String newContactNumber) {
        mSelectCallLogId = selectCallLogId;
        mSelectContactUri = selectContactUri;
        mSelectHashCode = selectHashCode;
        mNewContactNumber = newContactNumber;
    }

    PhoneCallDetailsHelper getPhoneCallDetailsHelper() {
        return mPhoneCallDetailsHelper;
    }

    /**
     * Same reuse-or-create pattern as for normal rows. Because getItemViewType gives the header
     * its own type, any recycled view here is a header view.
     */
    private View getHeaderView(View convertView, ViewGroup parent) {
        View v;
        if (convertView != null) {
            v = convertView;
        } else {
            v = newHeaderView(mActivity, parent);
        }
        bindHeaderView(v);
        return v;
    }

    private View newHeaderView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.directory_header, parent, false);
    }

    /**
     * Sets the header's label to the uppercase yellow-page title, with its start margin taken from
     * a theme dimension. Nothing is done without an activity.
     */
    private void bindHeaderView(View v) {
        if (mActivity != null) {
            TextView labelTextView = (TextView) v.findViewById(R.id.label);
            ViewGroup.MarginLayoutParams labelTextParams = (ViewGroup.MarginLayoutParams) labelTextView.getLayoutParams();
            int maxPaddingStart = ThemeUtils.getDimensionPixelOffset(mActivity.getResources(), mActivity.getTheme(),
                    33620168);
            labelTextParams.setMarginStart(maxPaddingStart);
            labelTextView.setLayoutParams(labelTextParams);
            labelTextView.setText(CommonUtilMethods.upPercase(mActivity.getResources().getString(
                                  R.string.contact_yellowpage_title)));
        }
    }

    private boolean isEnterpriseContact(int position) {
        // A half-open range check: with mEnterpriseIndex 4 and mEnterItemCount 3, positions 4, 5
        // and 6 are enterprise rows and 7 is not.
        return mEnterItemCount > 0 && position >= mEnterpriseIndex && position < (mEnterpriseIndex + mEnterItemCount);
    }

    private boolean isRcsLoginStatus() {
        // True only when the RCS feature is enabled and the user is logged in to RCS.
        return EmuiFeatureManager.isRcsFeatureEnable() && RcsContactUtils.getLoginState();
    }

    /**
     * Created once and reused.
     */
    private DialerHighlighter getDialerHighlighter() {
        if (mDialerHighlighter == null) {
            mDialerHighlighter = new DialerHighlighter(mActivity);
        }
        return mDialerHighlighter;
    }

    /**
     * Recomputed only after invalidate(), which changeCursor calls. getCount, getItemViewType and
     * getView all depend on this. With no cursor, the count is zero and the old indices stay in place.
     */
    private void ensureCacheValid() {
        // The indices are only reread when the provider supports senior search. That path requires
        // the cursor to be a HwSearchDialerCursor, or the casts throw.
        if (!isCacheValid) {
            Cursor cursor = getCursor();
            if (cursor != null) {
                mCount = cursor.getCount();
                if (QueryUtil.isProviderSupportHwSeniorSearch()) {
                    mPredefinedIndex = ((HwSearchCursor) cursor).getYellowPageFirstPosition();
                    mEnterpriseIndex = ((HwSearchCursor.HwSearchDialerCursor) cursor).getEnterpriseFirstPosition();
                    mEnterItemCount = ((HwSearchCursor.HwSearchDialerCursor) cursor).getEnterpriseItemCount();
                }
                // The header adds one row unless the product-customization feature is on and no
                // customization fragment asks for the header.
                if (mPredefinedIndex < Integer.MAX_VALUE) {
                    if (!EmuiFeatureManager.isProductCustFeatureEnable() || (mCustDialpadFragment != null && !mCustDialpadFragment.predefinedHeaderNotNeeded())) {
                        mCount++;
                    }
                }
                // The cache stays invalid when there is no cursor, so the next call tries again
                // once a cursor has been set.
                isCacheValid = true;
            } else {
                mCount = 0;
            }
        }
    }

    /**
     * Chooses SIM enable flags for the call and dispatches it. The default card is used only when
     * both SIMs are enabled. On a work-profile setup without that slot, the stored preference (0
     * or 1) decides which single SIM counts as enabled.
     */
    private void handleSimViewClickAction(Intent intent) {
        int slot = -1;
        boolean isFirstSimEnabled = CommonUtilMethods.getFirstSimEnabled();
        boolean isSecondSimEnabled = CommonUtilMethods.getSecondSimEnabled();
        if (isFirstSimEnabled && isSecondSimEnabled) {
            slot = SimFactoryManager.getDefaultSimcard();
        }
        if (MultiUsersUtils.isAFWEnable(mActivity.getApplicationContext()) && slot == -1) {
            int preSlotId = MultiUsersUtils.getAFWSimPreference(mActivity.getApplicationContext());
            if (preSlotId == 0) {
                isFirstSimEnabled = true;
                isSecondSimEnabled = false;
            } else if (preSlotId == 1) {
                isFirstSimEnabled = false;
                isSecondSimEnabled = true;
            } else {
                // Any other preference value leaves the SIM enable flags unchanged.
                HwLog.e("DialPadListAdapter", "AFW card bind result is wrong");
            }
        }
        if (SimFactoryManager.isDualSim()) {
            handleDualSimPrimaryViewClickAction(intent, isFirstSimEnabled, isSecondSimEnabled);
        } else {
            // On a single-SIM device, the slot comes from the default subscription, and no enable
            // flags are checked.
            int simType = SimFactoryManager.getSlotidBasedOnSubscription(SimFactoryManager.getDefaultSubscription());
            postNumberOnScreenOrTelephone(intent, simType);
            StatisticalHelper.sendReport(3000,
                    simType);
        }
    }

    /**
     * Both SIMs are enabled. If a default card exists, the call goes out on it at once. Otherwise,
     * the number is put into the dial pad so the user can choose a card there.
     */
    private void handleBothSimEnabled(Intent intent) {
        int extremeSimpleDefaultSimCard = SimFactoryManager.getDefaultSimcard();
        if (extremeSimpleDefaultSimCard != -1) {
            postNumberOnScreenOrTelephone(intent, extremeSimpleDefaultSimCard);
            StatisticalHelper.sendReport(3000, extremeSimpleDefaultSimCard);
            HwLog.i("DialPadListAdapter",
                    "View.OnClickListener the subid is :" + extremeSimpleDefaultSimCard);
        } else {
            if (intent != null) {
                StatisticalHelper.report(5034);
                String number = PhoneNumberUtils.getNumberFromIntent(intent, mActivity);
                // While roaming, the manager may rewrite the number. An empty result stops here;
                // the listener passed in can still fill the dial pad with a number later.
                boolean isRoaming = IsPhoneNetworkRoamingUtils.isPhoneNetworkRoamging();
                if (isRoaming) {
                    String roamingNumber = RoamingDialPadDirectlyManager.getDialpadRoamingNumber(mActivity, number,
                            intent, isRoaming, true, this.dialPadDirectlyDataListener);
                    if(TextUtils.isEmpty(roamingNumber)){
                        return;
                    }
                    number = roamingNumber;
                }
                if (mCallBack != null) {
                    mCallBack.resetRecommendedCard(number);
                    // Here the number is formatted before display, unlike in the roaming listener
                    // path.
                    mCallBack.resetEditTextDisplay(PhoneNumberFormatter.formatNumber(mActivity, number), 0);
                    mCallBack.resetClearDigitsOnStop(false);
                    mCallBack.resetDigitsVisibility(true, false);
                }
            }
        }
    }
    /**
     * Picks the slot from the enable flags: both enabled defers to handleBothSimEnabled, and a
     * single enabled SIM is used directly.
     */
    private void handleDualSimPrimaryViewClickAction(Intent intent, boolean isFirstSimEnabled, boolean isSecondSimEnabled) {
        if (isFirstSimEnabled && isSecondSimEnabled) {
            handleBothSimEnabled(intent);
        } else if (isFirstSimEnabled) {
            postNumberOnScreenOrTelephone(intent, 0);
            StatisticalHelper.sendReport(3000,
                    0);
            HwLog.i("DialPadListAdapter",
                    "View.OnClickListener the subid is SimConstants.FIRST_SIM_SLOT");
        } else if (isSecondSimEnabled) {
            postNumberOnScreenOrTelephone(intent, 1);
            StatisticalHelper.sendReport(3000,
                    1);
            HwLog.i("DialPadListAdapter",
                    "View.OnClickListener the subid is SimConstants.SECOND_SIM_SLOT");
        } else {
            // if both sims are disabled, call out on the first one.
            postNumberOnScreenOrTelephone(intent, 0);
            StatisticalHelper.sendReport(3000,
                    0);
            HwLog.i("DialPadListAdapter",
                    "View.OnClickListener the subid is SimConstants.FIRST_SIM_SLOT");
        }
    }

    /**
     * Dials only when the BB build is active, RCS is not logged in, or the RCS setting is off.
     * Otherwise the formatted number is put into the digits field with the cursor value -1 and no
     * call is made. A null intent does nothing.
     */
    private void postNumberOnScreenOrTelephone(Intent intent, int simSlot) {
        HwCustDialpadFragmentHelper cust;
        if (intent != null) {
            if (RcsContactUtils.isBBVersion() || !isRcsLoginStatus() ||
                    !(RcsContactUtils.isRcsSettingSwitchOn())) {
                // With the product-customization feature on, a customization helper may take over
                // dialing. If it reports success, the normal call is skipped.
                if (EmuiFeatureManager.isProductCustFeatureEnable()) {
                    cust = (HwCustDialpadFragmentHelper)HwCustUtils.createObj(
                            HwCustDialpadFragmentHelper.class,new Object[] {});
                    String phoneNumber = PhoneNumberUtils.getNumberFromIntent(intent, mActivity);
                    Uri numberUri = Uri.fromParts("tel", phoneNumber, null);
                    if (cust != null && cust.dialSelectedNumber(mActivity, numberUri)) {
                        return;
                    }
                } else if (HwLog.IS_HWFLOW_ON) {
                    HwLog.i("DialPadListAdapter", "Don't enable product cust feature.");
                }
                startTelephoneActivity(intent,simSlot);
            } else {
                String phoneNumber = PhoneNumberUtils.getNumberFromIntent(intent, mActivity);
                if (mCallBack != null) {
                    mCallBack.resetEditTextDisplay(PhoneNumberFormatter.formatNumber(mActivity, phoneNumber), -1);
                }
            }
        }
    }


    /**
     * Completes and launches the call intent. It may rewrite the number when roaming, sets the SIM
     * slot (falling back to a subscription extra if that fails), and adds the PSTN account handle
     * for the slot. A customization fragment may start the call itself instead.
     */
    private void startTelephoneActivity(Intent intent,int slot){
        if(intent!=null&&mActivity!=null){
            boolean isRoaming = IsPhoneNetworkRoamingUtils.isPhoneNetworkRoamging();
            if(isRoaming){
                String number = PhoneNumberUtils.getNumberFromIntent(intent, mActivity);
                // An empty roaming result cancels the call. A non-empty one replaces the intent's
                // tel URI before launch.
                String newNumber = RoamingDialPadDirectlyManager.getDialpadRoamingNumber(mActivity, number, intent,
                        isRoaming, false, null);
                if(TextUtils.isEmpty(newNumber)){
                    return;
                }
                Uri numberUri = Uri.fromParts("tel", newNumber, null);
                intent.setData(numberUri);
                HelpUtils.addIntentSafePrintFlag(intent);
            }
            try {
                // If the extension API is not available or fails, the slot's subscription id is
                // put under the subscription extra instead, so the slot choice still travels with
                // the intent.
                MSimSmsManagerF.setSimIdToIntent(intent, slot);
            } catch (NoExtAPIException e) {
                intent.putExtra("subscription", SimFactoryManager.getSubscriptionIdBasedOnSlot(slot));
                HwLog.e("DialPadListAdapter",
                        "NoExtAPIException in MSimSmsManagerF.setSimIdToIntent when startTelephoneActivity.");
            } catch (Exception e) {
                intent.putExtra("subscription", SimFactoryManager.getSubscriptionIdBasedOnSlot(slot));
                HwLog.e("DialPadListAdapter",
                        "Exception in MSimSmsManagerF.setSimIdToIntent in startTelephoneActivity.");
            }
            PhoneAccountHandle accountHandle = CallUtil.makePstnPhoneAccountHandleWithPrefix(false, slot);
            if (accountHandle != null) {
                intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, accountHandle);
            }
            // checkAndInitCall returning true means the customization has handled the call, so the
            // intent is not started again.
            if (mCustDialpadFragment == null
                || !mCustDialpadFragment.checkAndInitCall(mActivity,
                PhoneNumberUtils.getNumberFromIntent(intent, mActivity))) {
                ActivityStartHelper.startActivityWithToast(mActivity, intent);
                CallUtil.calloutLog("DialPadListAdapter","dialpad search list.");
            }
        } else if (HwLog.IS_HWDBG_ON){
            HwLog.d("DialPadListAdapter", "the parameter is null!");
        }
    }

    /**
     * Main-thread handler whose only job is message 258, sent by the primary listener. That
     * message re-enables dialing.
     */
    private class DialpadListAdapterHandler extends Handler {

        DialpadListAdapterHandler(Looper mainLooper) {
            super(mainLooper);
        }
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 258) {
                DialPadListAdapter.this.mIsDialOut = true;
            } else {
                HwLog.e("DialPadListAdapter", "there is no matching event");
            }
        }
    }
}

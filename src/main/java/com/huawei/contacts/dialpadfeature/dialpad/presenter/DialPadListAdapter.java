/*
 * Feeds the dial pad's smart-search result list from a search cursor and turns taps on its rows
 * into calls, video or voice calls through HiCallUtils, or contact detail screens. In the China
 * region, a header row is inserted before the first yellow-page result unless the
 * HwCustDialpadFragment rules it out; ensureCacheValid then adds one to the cursor count, and
 * getView reads later rows one cursor position lower. Every bind goes through one shared
 * SmartSearchListItemView and SmartSearchListItemPresenter, which are pointed at the row being
 * bound before the presenter fills it. A dial tap passes through a chain of special cases: VoIP,
 * yellow-page call, app call and SIP. If none applies, SIM selection leads to
 * postNumberOnScreenOrTelephone and startTelephoneActivity, with usage reports on the way.
 * changeCursor must clear the cached count, and a DialpadListAdapterHandler on the main looper
 * re-enables dialing 500 ms after each tap.
 */
package com.huawei.contacts.dialpadfeature.dialpad.presenter;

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
import android.telecom.VideoProfile;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.android.contacts.dialpad.HwCustDialpadFragment;
import com.android.contacts.dialpad.HwCustDialpadFragmentHelper;
import com.huawei.android.util.NoExtAPIException;
import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.DialpadFragmentHelper;
import com.huawei.contacts.dialpadfeature.dialpad.ISmartSearchListItemView;
import com.huawei.contacts.dialpadfeature.dialpad.SmartSearchListItemView;
import com.huawei.cspcommon.performance.PLog;
import com.huawei.contacts.dialpadfeature.dialpad.cspcommon.util.DialerHighlighter;
import com.huawei.contacts.dialpadfeature.dialpad.hap.dialer.PhoneAccountUtils;
import com.huawei.contacts.dialpadfeature.dialpad.hap.roaming.IsPhoneNetworkRoamingUtils;
import com.android.contacts.hap.roaming.RoamingDialPadDirectlyDataListener;
import com.huawei.contacts.dialpadfeature.dialpad.hap.roaming.RoamingDialPadDirectlyManager;
import com.android.contacts.hap.hicall.HiCallUtils;
import com.android.contacts.hwsdk.MSimSmsManagerF;
import com.huawei.contacts.dialpadfeature.dialpad.hwsearch.HwSearchCursor;
import com.huawei.contacts.dialpadfeature.dialpad.model.SmartSearchListItemModel;
import com.huawei.contacts.dialpadfeature.dialpad.statistical.DialPadUsageReport;
import com.huawei.contacts.dialpadfeature.dialpad.util.ActivityStartHelper;
import com.huawei.contacts.dialpadfeature.dialpad.util.CaasUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.CallTypeHelper;
import com.huawei.contacts.dialpadfeature.dialpad.util.CallUtil;
import com.huawei.contacts.dialpadfeature.dialpad.util.CommonNotchMethods;
import com.huawei.contacts.dialpadfeature.dialpad.util.CommonUtilMethods;
import com.huawei.contacts.dialpadfeature.dialpad.util.EmuiFeatureManager;
import com.huawei.contacts.dialpadfeature.dialpad.util.HwLog;
import com.huawei.contacts.dialpadfeature.dialpad.util.IntentHelper;
import com.huawei.contacts.dialpadfeature.dialpad.util.IntentProvider;
import com.android.contacts.hap.util.MultiUsersUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.PhoneCallDetailsHelper;
import com.android.contacts.util.PhoneNumberFormatter;
import com.huawei.contacts.dialpadfeature.dialpad.util.PhoneNumberHelper;
import com.huawei.contacts.dialpadfeature.dialpad.util.QueryUtil;
import com.android.contacts.util.ThemeUtils;
import com.huawei.contacts.dialpadfeature.dialpad.welink.DialerManager;
import com.huawei.contacts.standardlib.SplitPeopleActivity;
import com.huawei.contacts.standardlib.hicall.YellowPageMeetimeGeoCodeHelper;
import com.huawei.contacts.standardlib.hicall.YellowPageMeetimeUtil;
import com.huawei.contacts.standardlib.hwsdk.SystemPropertiesF;
import com.huawei.contacts.standardlib.rcs.RcsContactUtils;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.cust.HwCustUtils;
import com.huawei.simstate.SimFactoryManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class DialPadListAdapter extends ResourceCursorAdapter implements AbsListView.OnScrollListener {
    /**
     * Read once when the class loads; only a region value equal to CN in any letter case turns it
     * on, and any other value, including the "" default passed here, leaves it false, which sends
     * getView down the plain CursorAdapter path without a header row.
     */
    private static final boolean IS_CHINA_AREA = "CN"
            .equalsIgnoreCase(SystemPropertiesF.get("ro.product.locale.region", ""));
    /**
     * Built in the constructor from a PhoneNumberHelper and a CallTypeHelper and handed to the
     * presenter on every bind; getPhoneCallDetailsHelper exposes this same instance to package
     * callers.
     */
    private PhoneCallDetailsHelper mPhoneCallDetailsHelper;
    /**
     * Receives every change to the dial field and its flags; each use is null-checked, so without
     * a callback those updates are skipped.
     */
    private SmartSearchPresenter.SmartSearchPresenterCallBack mCallBack = null;
    /**
     * Built once by getDialerHighlighter and reused for every row to highlight the query text.
     */
    private DialerHighlighter mDialerHighlighter;
    /**
     * The activity this adapter serves: source of resources and the fragment manager, and the
     * context for every call and screen it starts.
     */
    private FragmentActivity mActivity = null;
    /**
     * One view helper shared by all rows: bindView points it at the row being bound with
     * setSmartSearchNormalItemView, and getView points it at the header, so it only describes the
     * most recently bound view.
     */
    private ISmartSearchListItemView mSmartSearchListItemView = null;
    /**
     * Shared presenter that builds item data from the cursor and renders it into whatever view
     * mSmartSearchListItemView currently points at.
     */
    private ISmartSearchListItemPresenter mSmartSearchListItemPresenter = null;
    /**
     * Set by setDivider just before each bind and read in bindView, so the two calls must stay in
     * that order for a row to get the right divider.
     */
    private boolean isUpDivider;
    /**
     * Split-screen selection: -1, null and 0 mean nothing is selected; set from the
     * secondary-action intent or from setSelectCallLogAttributes and passed to the presenter on
     * each bind to mark the selected row.
     */
    private long mSelectCallLogId = -1L;
    private Uri mSelectContactUri = null;
    private int mSelectHashCode = 0;
    /**
     * Passed with the selection fields to setViewLandBackgroundWhenNeedSplitScreen; null until
     * setNewContactNumber or setSelectCallLogAttributes supplies one.
     */
    private String mNewContactNumber = null;
    private ListView mListView;

    /**
     * Customization hook: its predefinedHeaderNotNeeded result decides whether the header row and
     * the second view type exist, and its checkAndInitCall may take over dialing in
     * startTelephoneActivity.
     */
    private HwCustDialpadFragment mCustDialpadFragment = null;
    private SmartSearchScrollListener mSmartSearchScrollListener = null;
    /**
     * Search text handed to the presenter on each bind for highlighting; null until setQueryString
     * is called.
     */
    private String mQueryString;

    /**
     * Wires the shared presenter to a fresh model and the shared item view before any bind can
     * happen.
     */
    public DialPadListAdapter(@NonNull FragmentActivity parentActivity,
                              @NonNull SmartSearchPresenter.SmartSearchPresenterCallBack callBack,
                              @NonNull HwCustDialpadFragment custDialpadFragment,
                              @NonNull ListView listView) {
        // No cursor at first and autoRequery off; rows appear once changeCursor supplies the
        // search cursor, which also resets the cached count.
        super(parentActivity, R.layout.freq_call_list_row, null, false);
        Resources resources = parentActivity.getResources();
        PhoneNumberHelper phoneNumberHelper = new PhoneNumberHelper(resources);
        CallTypeHelper callTypeHelper = new CallTypeHelper(parentActivity);
        mPhoneCallDetailsHelper = new PhoneCallDetailsHelper(parentActivity, callTypeHelper, phoneNumberHelper);
        mCallBack = callBack;
        mActivity = parentActivity;
        // The handler runs on the main looper, so the delayed reset of mIsDialOut happens on the
        // same thread as the click listeners.
        mHandler = new DialpadListAdapterHandler(mActivity.getMainLooper());
        mCustDialpadFragment = custDialpadFragment;
        mListView = listView;
        // mDialerHighlighter is still null at this point, so getDialerHighlighter always builds a
        // new one for this adapter.
        mDialerHighlighter = getDialerHighlighter();
        // 初始化mSmartSearchListItemPresenter
        mSmartSearchListItemPresenter = new SmartSearchListItemPresenter();
        // 初始化mSmartSearchListItemView
        mSmartSearchListItemView = new SmartSearchListItemView(parentActivity);
        // The presenter needs both its model and its view before the first bindView, which uses it
        // straight away.
        mSmartSearchListItemPresenter.setSmartSearchListItemModel(new SmartSearchListItemModel());
        mSmartSearchListItemPresenter.setSmartSearchListItemView(mSmartSearchListItemView);
    }

    // Blocks repeated dialing until the handler resets it.
    private boolean mIsDialOut = true;
    /**
     * Its null initializer runs before the constructor body, so the handler assigned in the
     * constructor is not overwritten.
     */
    private Handler mHandler = null;

    /**
     * Last toast shown when a call cannot start on the in-car screen; passed back to
     * HiCarUtils.showNewToast so a repeated tap can reuse it, and set to null whenever a call does
     * start.
     */
    private Toast mInCallToastForHiCar = null;

    // Item count and header/enterprise positions derived from the cursor.
    private int mCount = 0;
    /**
     * False until ensureCacheValid has counted the current cursor; invalidate and changeCursor
     * reset it so that the next count is recomputed.
     */
    private boolean isCacheValid = false;
    /**
     * Header position in list coordinates; Integer.MAX_VALUE means no header, so no real position
     * ever matches it in getView, isEnabled or getItemViewType.
     */
    private int mPredefinedIndex = Integer.MAX_VALUE;
    /**
     * First enterprise position and, below, the number of enterprise results, both taken from the
     * search cursor; with a count of 0 isEnterpriseContact is false for every position.
     */
    private int mEnterpriseIndex = Integer.MAX_VALUE;
    private int mEnterItemCount = 0;

    // start hicall for video
    private final View.OnClickListener mHiCallActionListener = view -> {
        // Only a view tagged with an IntentProvider does anything, and its intent must carry
        // extra_is_hicall set to true before digit clearing is requested and the video call is
        // attempted.
        IntentProvider intentProvider = getIntentProviderFromViewTag(view);

        if (intentProvider != null) {
            Intent intent = intentProvider.getIntent(mActivity);
            if (intent != null) {
                boolean isHiCall = IntentHelper.getBooleanExtra(intent, "extra_is_hicall", false);
                if (isHiCall) {
                    if (mCallBack != null) {
                        mCallBack.resetClearDigitsOnStop(true);
                    }

                    startVideoHiCall(intent);
                }
            }
        }
    };

    // Start roaming directly callback
    private RoamingDialPadDirectlyDataListener mDialPadDirectlyDataListener = phoneNumber -> {
        // Called by RoamingDialPadDirectlyManager with the number to show; it fills the dial field
        // the way handleBothSimEnabled does when there is no default SIM: recommend a card, show
        // the number, keep the digits on stop and make them visible.
        if (mCallBack != null) {
            mCallBack.resetRecommendedCard(phoneNumber);
            mCallBack.resetEditTextDisplay(phoneNumber, 0);
            mCallBack.resetClearDigitsOnStop(false);
            mCallBack.resetDigitsVisibility(true, false);
        }
    };

    // start hicall for voice
    private final View.OnClickListener mHiCallVoiceActionListener = view -> {
        // Voice variant of mHiCallActionListener with the same tag and extra_is_hicall checks, but
        // it goes to startVoiceHiCall, which adds no video state.
        IntentProvider intentProvider = getIntentProviderFromViewTag(view);
        if (intentProvider != null) {
            Intent intent = intentProvider.getIntent(mActivity);
            if (intent != null) {
                boolean isHiCall = IntentHelper.getBooleanExtra(intent, "extra_is_hicall", false);
                if (isHiCall) {
                    if (mCallBack != null) {
                        mCallBack.resetClearDigitsOnStop(true);
                    }

                    startVoiceHiCall(intent);
                }
            }
        }
    };

    /**
     * Dials the tapped search result. The checks run in order and the first match ends the tap:
     * VoIP number, yellow-page call through YellowPageMeetimeUtil, app-call feature, then a
     * user-selected SIP account. If none matches, SIM selection in handleSimViewClickAction places
     * the call.
     */
    private final View.OnClickListener mPrimaryActionListener = view -> {
        View primaryActionview = null;
        // Only an IntentProvider tag makes the view usable; any other tag leaves primaryActionview
        // null, and the tap does nothing, not even start the debounce.
        Object tag = view.getTag();
        if (tag instanceof IntentProvider) {
            primaryActionview = view;
        }
        if (primaryActionview != null) {
            IntentProvider intentProvider = getIntentProviderFromViewTag(primaryActionview);
            if (intentProvider != null) {
                // limit the fast double click
                if (!mIsDialOut) {
                    return;
                }
                // Cleared before any dialing work, so a second tap within the delay below returns
                // at the check above.
                mIsDialOut = false;
                if (mHandler != null) {
                    // Message 258 is the only one DialpadListAdapterHandler acts on; it sets
                    // mIsDialOut back to true 500 ms later.
                    mHandler.sendEmptyMessageDelayed(258, 500L);
                }
                // rcs or bb do not clear the field immediately,only after
                // delete the number in phone call afterwards.
                if (!isRcsLoginStatus() || RcsContactUtils.isCallPlusDisabled()
                        || RcsContactUtils.isBBVersion() || (RcsContactUtils.isMeetimeRcsVersion() && RcsContactUtils.isCaasService())) {
                    // Digits are marked for clearing on stop unless the number is to be kept for
                    // RCS. The test is the exact complement of the RCS branch in
                    // postNumberOnScreenOrTelephone, except that the branch also needs
                    // RcsContactUtils.isRcsSettingSwitchOn().
                    if (mCallBack != null) {
                        mCallBack.resetClearDigitsOnStop(true);
                    }
                }
                Intent intent = intentProvider.getIntent(mActivity);
                // yellowpage report
                if (intent == null || !IntentHelper.getBooleanExtra(intent, "EXTRA_IS_YELLOWPAGE_URI", false)) {
                    // A null intent, or one without EXTRA_IS_YELLOWPAGE_URI set to true, is
                    // reported as a contacts result; only that extra set to true reports a
                    // yellow-page result.
                    DialPadUsageReport.report(mActivity.getResources()
                            .getInteger(R.integer.ID_DIALPAD_PRESS_SEARCH_CONTACTS_RESULT), mActivity);
                } else {
                    DialPadUsageReport.report(mActivity.getResources()
                            .getInteger(R.integer.ID_DIALPAD_PRESS_SEARCH_YELLOWPAGE_RESULT), mActivity);
                }
                if (intent != null) {
                    String number = PhoneNumberUtils.getNumberFromIntent(intent, mActivity);
                    // VoIP numbers go out through CaasUtils and skip the SIM handling entirely.
                    if (CaasUtils.isVoipNumber(number)) {
                        CaasUtils.callVoipNumber(mActivity,
                                number,
                                mActivity != null ? mActivity.getSupportFragmentManager() : null);
                        return;
                    }
                    boolean isYellowPage = false;
                    // Only a search-result type of exactly 1 counts as yellow-page for the check
                    // below; 0, the default, and any other value do not.
                    if (IntentHelper.getIntExtra(intent, "EXTRA_SEARCH_RESULT_TYPE", 0) == 1) {
                        isYellowPage = true;
                    }
                    int deviceType = IntentHelper.getIntExtra(intent, "EXTRA_DEVICE_TYPE", 0);
                    if (YellowPageMeetimeUtil.isYellowPageMeetime(isYellowPage, deviceType, number)) {
                        List<String> numbers = new ArrayList<>();
                        numbers.add(YellowPageMeetimeUtil.formatNumber(number));
                        // Builds the call parameters from the single formatted number, an empty
                        // second list, the intent's device type and the current geo code; the geo
                        // code is reported after the call is requested.
                        HiCallUtils.DeviceParam deviceParam = new HiCallUtils.DeviceParam(numbers,
                                new ArrayList<>(),
                                deviceType,
                                true);
                        deviceParam.setGeoCode(YellowPageMeetimeGeoCodeHelper.getInstance()
                                .getGeoCode());
                        deviceParam.setOutgoingNum("");// 加个空串，不影响其他地方
                        startHiCall(deviceParam);
                        DialPadUsageReport.reportMeetimeEmergency(mActivity, deviceParam.getGeoCode());
                        return;
                    }
                    // App-call features go to the DialerManager dialer with no phone account and
                    // bypass SIM selection.
                    int feature = IntentHelper.getIntExtra(intent, "EXTRA_FEATURE", 0);
                    if (DialerManager.isFeaturesHwAppCall(feature)) {
                        DialerManager.getDialer().dialVoIpCall(mActivity, number, null);
                        return;
                    }
                    // A user-chosen SIP account takes priority over the SIMs; with none, control
                    // falls through to SIM selection.
                    PhoneAccountHandle phoneAccountHandle = PhoneAccountUtils.getUserSelectedOutgoingSipAccount(
                            mActivity);
                    if (null != phoneAccountHandle) {
                        CallUtil.makeSipCall(mActivity, intent, phoneAccountHandle);
                        return;
                    }
                }
                // Also reached with a null intent; the SIM handlers then only send a usage report
                // or do nothing, since postNumberOnScreenOrTelephone and handleBothSimEnabled skip
                // a null intent.
                handleSimViewClickAction(intent);
                CallUtil.calloutLog("DialPadListAdapter", "dialpad search list.");
            }
        }
    };

    /**
     * 单击[圆圈]Action
     */
    private final View.OnClickListener mSecondaryActionListener = view -> {
        // 判断选中的是否为要Enterprise联系人
        IntentProvider intentProvider = getIntentProviderFromViewTag(view);
        // Opens details for the tapped result. Enterprise contacts open the system QuickContact
        // window for the intent's data, anchored on an empty Rect. Other results start the intent
        // as an activity, marked as coming from the dial pad.
        if (intentProvider != null) {
            Intent intent = intentProvider.getIntent(mActivity);
            if (intent != null) {
                boolean isEnterpriseContacts = IntentHelper.getBooleanExtra(intent, "is_enterprise_contact", false);
                if (isEnterpriseContacts) {
                    Rect targetRect = new Rect();
                    ContactsContract.QuickContact.showQuickContact(mActivity, targetRect, intent.getData(),
                            ContactsContract.QuickContact.MODE_LARGE, null);
                } else {
                    intent.putExtra("intent_key_is_from_contacts_dialpad", true);
                    // In split screen the chosen call-log id, contact URI and hash code are kept
                    // here and sent to the callback, so bindView can mark that row as selected.
                    if (CommonUtilMethods.calcIfNeedSplitScreen(mActivity)) {
                        // split screen: remember the selected item
                        mSelectCallLogId = IntentHelper.getLongExtra(intent, "EXTRA_ID_SELECTED", -1L);
                        mSelectContactUri = intent.getData();
                        mSelectHashCode = IntentHelper.getIntExtra(intent, "contact_select_hashcode", 0);

                        if (mCallBack != null) {
                            mCallBack.resetSelectCallLogAttributes(mSelectCallLogId, mSelectContactUri, mSelectHashCode);
                        }
                    }
                    boolean isWaitResult = false;
                    // Only a SplitPeopleActivity in split screen waits for a result: it masks the
                    // dial pad and saves its state before the detail screen starts.
                    if (CommonUtilMethods.calcIfNeedSplitScreen(mActivity) && (mActivity instanceof SplitPeopleActivity)) {
                        ((SplitPeopleActivity) mActivity).setNeedMaskDialpad(true);
                        isWaitResult = true;
                    }
                    if (isWaitResult) {
                        if (mActivity instanceof SplitPeopleActivity) {
                            ((SplitPeopleActivity) mActivity).saveInstanceValues();
                        }
                        // In landscape the intent is redirected to the translucent detail activity
                        // loaded by name; if that class is not found, the error is logged and the
                        // intent keeps its own target, but the bottom navigation height is still
                        // added.
                        if (CommonNotchMethods.isInLandscape(mActivity)) {
                            try {
                                intent.setClass(mActivity, Class.forName(
                                        "com.android.contacts.activities.ContactDetailActivity$TranslucentActivity"));
                            } catch (ClassNotFoundException ce) {
                                HwLog.e("DialPadListAdapter", false,
                                        "Failed to get ContactDetailActivity.TranslucentActivity class.");
                            }
                            intent.putExtra("extra_bottom_nav_view_height",
                                    ((SplitPeopleActivity) mActivity).getHwBottomNavigationViewHeight());
                        }
                        // Request code 3002 returns the result to the activity; in every other
                        // case the screen starts without waiting, through
                        // ActivityStartHelper.startActivityWithToast.
                        ActivityStartHelper.startActivityForResultInner(mActivity, intent, 3002);
                    } else {
                        ActivityStartHelper.startActivityWithToast(mActivity, intent);
                    }

                    // Sent for every non-enterprise tap, whether or not the screen waits for a
                    // result.
                    DialPadUsageReport.report(
                            mActivity.getResources().getInteger(R.integer.ID_CALLLOG_PRESS_DETAILS), mActivity);
                }
            }
        }
    };

    /**
     * Renders the search result at the cursor's current position. The shared item view is first
     * pointed at this row. The presenter then takes the divider flag set by setDivider and reads
     * the row into its model. It lays the row out with the list width (-1 without a ListView), the
     * enterprise flag, the scrolling state and the query text. Last, the split-screen selection
     * background is applied.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursorInfo) {
        mSmartSearchListItemView.setSmartSearchNormalItemView(view, mActivity);
        mSmartSearchListItemPresenter.controlDividersDisplay(isUpDivider);
        mSmartSearchListItemPresenter.createSmartSearchDataByCursor(cursorInfo, mActivity);
        boolean isEnterpriseContact = false;
        if (cursorInfo != null) {
            // In the header path of getView the cursor sits at the list position minus the header
            // offset, so this check sees that adjusted position.
            isEnterpriseContact = isEnterpriseContact(cursorInfo.getPosition());
        }
        mSmartSearchListItemPresenter.controlListItemDisplayByData(
                mListView != null ? mListView.getWidth() : -1,
                mActivity,
                isEnterpriseContact,
                mPhoneCallDetailsHelper,
                mDialerHighlighter,
                isScrolling,
                mQueryString,
                mCustDialpadFragment);
        mSmartSearchListItemPresenter.setViewLandBackgroundWhenNeedSplitScreen(mActivity,
                mSelectCallLogId,
                mSelectContactUri,
                mNewContactNumber,
                mSelectHashCode);
    }

    /**
     * Takes a row view from DialpadFragmentHelper and attaches a holder built with the four click
     * listeners, stored as the view's tag. The listeners read the tag of whichever view is clicked
     * and act only when it is an IntentProvider.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = DialpadFragmentHelper.getInstance(mActivity).getNewView();
        HiCallUtils.SearchItemListenerParam listenerParam = new HiCallUtils.SearchItemListenerParam(mPrimaryActionListener,
                mSecondaryActionListener,
                mHiCallActionListener,
                mHiCallVoiceActionListener);
        SmartSearchListItemView.AllContactListItemViews views =
                SmartSearchListItemView.AllContactListItemViews.getViewHolderInstance(view, listenerParam);
        // Runs only for new views, so recycled rows keep the in-car layout changes made here.
        setViewsForHiCar(views);
        view.setTag(views);
        return view;
    }

    /**
     * 特殊处理车机投屏的点击事件
     *
     * @param views 配置参数
     */
    private void setViewsForHiCar(final SmartSearchListItemView.AllContactListItemViews views) {
        // On the in-car screen the secondary action view is hidden and both call icons are set to
        // the same square pixel size from resources.
        if (HiCarUtils.isInHiCarScreen(mActivity)) {
            // 车机投屏拆分点击事件
            views.getSecondaryActionView().setVisibility(View.GONE);
            int size = mActivity.getResources().getDimensionPixelSize(R.dimen.hicar_dialpad_hicall_icon_size);
            View hiCallIcon = views.getHiCallIcon();
            ViewGroup.LayoutParams layoutParams = hiCallIcon.getLayoutParams();
            layoutParams.width = size;
            layoutParams.height = size;
            hiCallIcon.setLayoutParams(layoutParams);
            View hiCallVidioIcon = views.getHiCallVoiceIcon();
            layoutParams = hiCallVidioIcon.getLayoutParams();
            layoutParams.width = size;
            layoutParams.height = size;
            hiCallVidioIcon.setLayoutParams(layoutParams);
        }
    }

    /**
     * Includes the header row when ensureCacheValid counted one, so it can be one more than the
     * cursor's own count.
     */
    @Override
    public int getCount() {
        ensureCacheValid();
        return mCount;
    }

    // 当列表在滚动时,更新的部分不加载
    private boolean isScrolling;

    /**
     * Stored only; bindView hands it to the presenter, so it affects rows bound after the change.
     */
    public void setScrolling(boolean scrolling) {
        isScrolling = scrolling;
    }

    /**
     * Takes effect on the next bind, where it is passed with the selection fields for the
     * split-screen background.
     */
    public void setNewContactNumber(String newContactNumber) {
        this.mNewContactNumber = newContactNumber;
    }

    /**
     * 用于搜索字符加亮
     *
     * @param string 搜索的内容
     */
    public void setQueryString(String string) {
        // Stored for the next binds; rows already on screen keep their highlighting until rebound.
        this.mQueryString = string;
    }

    /**
     * Forwards scroll state changes to the registered listener; before
     * setSmartSearchViewScrollListener is called, nothing happens.
     */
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
        this.mSmartSearchScrollListener = smartSearchScrollListener;
    }

    /**
     * 判断需不需要显示黄色背景
     *
     * @param selectCallLogId    id
     * @param selectContactUri   联系人Uri
     * @param selectHashCode     位置
     * @param newContactNumber   点击号码
     */
    void setSelectCallLogAttributes(Long selectCallLogId, Uri selectContactUri,
                                    int selectHashCode, String newContactNumber) {
        // Overwrites all four selection values at once; rows pick them up the next time they are
        // bound.
        this.mSelectCallLogId = selectCallLogId;
        this.mSelectContactUri = selectContactUri;
        this.mSelectHashCode = selectHashCode;
        this.mNewContactNumber = newContactNumber;
    }

    PhoneCallDetailsHelper getPhoneCallDetailsHelper() {
        return mPhoneCallDetailsHelper;
    }

    /**
     * Render an {@link View} Divider when the View at # position is a header.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Example for the header path: with the header at position 3 and a cursor of 5 rows,
        // getCount is 6; position 3 is the header, positions 0 to 2 read cursor rows 0 to 2, and
        // positions 4 and 5 read rows 3 and 4 because offset is 1.
        int offset;
        View view;
        // The header path applies only in the China region when the hook does not rule the header
        // out; otherwise the default CursorAdapter path binds rows with no offset.
        if (IS_CHINA_AREA && (mCustDialpadFragment == null || !mCustDialpadFragment.predefinedHeaderNotNeeded())) {
            ensureCacheValid();
            //Skip the header
            if (position == mPredefinedIndex) {
                view = getHeaderView(convertView, parent);
                // The divider above the header shows unless the header is the very first row.
                view.findViewById(R.id.header_divider_top).setVisibility(position != 0 ? View.VISIBLE : View.GONE);
                mSmartSearchListItemView.setSmartSearchHeaderItemView(view);
                // 修改title边距时,下方小加号会偏移,此处需要隐藏.
                mSmartSearchListItemView.setSmartSearchHeaderDividerVisibility(View.GONE);
            } else {
                offset = position > mPredefinedIndex ? 1 : 0;
                // Must run before the bind in getView(View, ViewGroup), because bindView reads
                // isUpDivider.
                setDivider(false, position);
                int curIndex = position - offset;
                if (curIndex == 0) {
                    PLog.d(0, "DialpadFragment getView begin");
                }
                // Do the bind here, since we use the cursor directly and not
                // the ResourceCursorAdapter,
                // the data has not been bound.
                if (!getCursor().isClosed() && !getCursor().moveToPosition(curIndex)) {
                    // Moving the cursor is what selects the row's data, so a position the cursor
                    // cannot reach stops here instead of binding the wrong row; a closed cursor
                    // skips the move.
                    throw new IllegalStateException("Couldn't move cursor to position " + curIndex);
                }
                // The cursor now sits at curIndex, which is where bindView reads from.
                view = getView(convertView, parent);
                if (curIndex == 0) {
                    PLog.d(17, "DialpadFragment getView end");
                }
                // On the in-car screen the list position is stored on the primary action and call
                // icon views.
                if (HiCarUtils.isInHiCarScreen(mActivity)) {
                    view.findViewById(R.id.primary_action_view).setTag(R.id.primary_action_view, Integer.valueOf(position));
                    view.findViewById(R.id.hicall_icon).setTag(R.id.hicall_icon, Integer.valueOf(position));
                    view.findViewById(R.id.hicall_icon_voice).setTag(R.id.hicall_icon, Integer.valueOf(position));
                }
            }
        } else {
            // Without a header, only the last row gets the up divider.
            setDivider(true, position);
            view = super.getView(position, convertView, parent);
        }
        return view;
    }

    /**
     * Binds at wherever the cursor currently is, so callers must move it first; a recycled view is
     * reused, otherwise newView creates one.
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

    /**
     * Decides whether the row at position gets the up divider. Without a header only the last row
     * does; with one, the row just before the header does too. Example: header at 3 and getCount 6
     * give true for positions 2 and 5. The mPredefinedIndex > 0 test skips a header at 0, which
     * has no row above it.
     */
    private void setDivider(boolean isOverseas, int position) {
        if (isOverseas) {
            isUpDivider = getCount() == position + 1;
        } else {
            isUpDivider = mPredefinedIndex > 0 && position == mPredefinedIndex - 1
                    || getCount() == position + 1;
        }
    }

    /**
     * Invalidate the cache when the cursor's content has changed.
     */
    @Override
    public void changeCursor(Cursor cursor) {
        // The cache must be cleared after every cursor swap, or getCount and the header position
        // would still describe the previous cursor.
        super.changeCursor(cursor);
        invalidate();
    }

    /**
     * Don't allow the header systems event to be clicked.
     */
    @Override
    public boolean isEnabled(int position) {
        // Makes the header row unclickable; every other position defers to the base adapter.
        if (position == mPredefinedIndex) {
            // Header is not enabled
            return false;
        }
        return super.isEnabled(position);
    }

    /**
     * The position at mPredefinedIndex is a header, not real data,
     * so the view type is different.
     */
    @Override
    public int getItemViewType(int position) {
        // Type 1 is the header and 0 every result row; this must agree with getViewTypeCount so
        // the list recycles header and row views separately.
        if (mCustDialpadFragment != null && mCustDialpadFragment.predefinedHeaderNotNeeded()) {
            return super.getItemViewType(position);
        } else {
            ensureCacheValid();
            return (position == mPredefinedIndex) ? 1 : 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two types when the header can appear, one when the hook rules it out.
        return (mCustDialpadFragment != null && mCustDialpadFragment.predefinedHeaderNotNeeded()) ? 1 : 2;
    }

    /**
     * Reuses a recycled header view when one is given, then rebinds it, so both paths end with the
     * same label settings.
     */
    private View getHeaderView(View convertView, ViewGroup parent) {
        final View view;
        if (convertView != null) {
            view = convertView;
        } else {
            view = newHeaderView(mActivity, parent);
        }
        bindHeaderView(view);
        return view;
    }

    private View newHeaderView(Context context, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflating against the parent without attaching gives the label the parent's layout
        // parameters, which bindHeaderView then adjusts.
        final View view = layoutInflater.inflate(R.layout.directory_header, parent, false);
        return view;
    }

    /**
     * 填充头部数据
     *
     * @param view 头布局
     */
    private void bindHeaderView(View view) {
        // Sets the label's start margin from a theme attribute and its text to the upper-cased
        // yellow-page title; nothing is changed unless the label's layout parameters carry
        // margins.
        if (mActivity != null) {
            TextView textView = (TextView) view.findViewById(R.id.label);

            ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
            ViewGroup.MarginLayoutParams marginLayoutParams = null;
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            }
            if (marginLayoutParams != null) {
                // theme attribute id for the start padding
                int leftMargin = ThemeUtils.getDimensionPixelOffset(mActivity.getResources(),
                        mActivity.getTheme(),
                        33620168);
                marginLayoutParams.setMarginStart(leftMargin);
                textView.setLayoutParams(marginLayoutParams);
                textView.setText(CommonUtilMethods.upPercase(mActivity.getResources().getString(R.string.contact_yellowpage_title)));

                if (HiCarUtils.isInHiCarScreen(mActivity)) {
                    resetHeaderViewTextSizeForHiCar(view);
                }
            }
        }
    }

    /**
     * 车机投屏时重设头部文字大小.
     */
    private void resetHeaderViewTextSizeForHiCar(View view) {
        // getDimension returns pixels, so the size is applied with COMPLEX_UNIT_PX to both the
        // label and the display-name view of the header.
        Resources resources = mActivity.getResources();
        float textSize = resources.getDimension(R.dimen.hicar_dialpad_contact_list_sub_header_text_size);

        TextView label = (TextView) view.findViewById(R.id.label);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        TextView displayName = (TextView) view.findViewById(R.id.display_name);
        displayName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                textSize);
    }

    /**
     * Bound to the main looper passed in the constructor, so it resets mIsDialOut on the same
     * thread as the click listeners that clear it.
     */
    private class DialpadListAdapterHandler extends Handler {
        DialpadListAdapterHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only message 258 is handled; it re-enables dialing after the delay set in
            // mPrimaryActionListener.
            if (msg.what == 258) {
                mIsDialOut = true;
            } else {
                HwLog.e("DialPadListAdapter", "there is no matching event");
            }
        }
    }

    /**
     * Shows the number in the dial field when RCS is active, otherwise places the call.
     */
    private void postNumberOnScreenOrTelephone(Intent intent, int subId) {
        // Either fills the dial field or places the call. The field gets the number when RCS is
        // logged in, call-plus is enabled, the RCS setting is on and neither version check is
        // true. Otherwise a product customization helper may dial the number itself. If it does
        // not, the call goes to startTelephoneActivity, unless a call is already running on the
        // in-car screen, where a toast is shown instead. A null intent does nothing.
        boolean typeExist = false;
        if (intent != null) {
            if (RcsContactUtils.isBBVersion() || RcsContactUtils.isMeetimeRcsVersion() && RcsContactUtils.isCaasService()) {
                typeExist = true;
            }
            if (!typeExist && isRcsLoginStatus()
                    && !RcsContactUtils.isCallPlusDisabled()
                    && RcsContactUtils.isRcsSettingSwitchOn()) {
                String phoneNumber = PhoneNumberUtils.getNumberFromIntent(intent, mActivity);
                if (mCallBack != null) {
                    mCallBack.resetEditTextDisplay(PhoneNumberFormatter.formatNumber(
                            mActivity, phoneNumber), -1);
                }
            } else {
                // For product cust
                if (EmuiFeatureManager.isProductCustFeatureEnable()) {
                    // A result that is not a HwCustDialpadFragmentHelper leaves the helper null
                    // and dialing continues normally; a true result from dialSelectedNumber means
                    // the helper handled the number and nothing else happens.
                    Object custHelperObject = HwCustUtils
                            .createObj(HwCustDialpadFragmentHelper.class, new Object[]{});
                    HwCustDialpadFragmentHelper custDialpadFragmentHelper = null;
                    if (custHelperObject instanceof HwCustDialpadFragmentHelper) {
                        custDialpadFragmentHelper = (HwCustDialpadFragmentHelper) custHelperObject;
                    }
                    String phoneNumber = PhoneNumberUtils.getNumberFromIntent(intent, mActivity);
                    // A null number becomes an empty string, because Uri.fromParts throws on a
                    // null part.
                    if (phoneNumber == null) {
                        phoneNumber = "";
                    }
                    if (custDialpadFragmentHelper != null
                            && custDialpadFragmentHelper.dialSelectedNumber(mActivity,
                            Uri.fromParts("tel", phoneNumber, null))) {
                        return;
                    }
                } else if (HwLog.IS_HWFLOW_ON) {
                    HwLog.i("DialPadListAdapter", "Don't enable product cust feature.");
                }
                // The previous toast is passed in through Optional so it can be reused; starting a
                // call clears the stored toast.
                if (HiCarUtils.isInHiCarScreen(mActivity) && HiCarUtils.isInHiCall(mActivity)) {
                    mInCallToastForHiCar = HiCarUtils.showNewToast(mActivity,
                            Optional.ofNullable(mInCallToastForHiCar),
                            R.string.hicar_unable_start_call_message,
                            Toast.LENGTH_LONG).orElse(null);
                } else {
                    mInCallToastForHiCar = null;
                    startTelephoneActivity(intent, subId);
                }
            }
        }
    }

    /**
     * Chooses the SIM card for a click on a search result and dials with it.
     *
     * @param intent Intent输入参数
     */
    private void handleSimViewClickAction(Intent intent) {
        // Picks the SIM for a tap. With both SIMs enabled the default card is read, and -1 means
        // no default. When MultiUsersUtils.isAFWEnable is true and there is no default, the AFW
        // slot preference replaces the enabled flags: slot 0 keeps only the first SIM and slot 1
        // only the second; any other value is logged and leaves the flags unchanged. Dual-SIM
        // devices go on to handleDualSimPrimaryViewClickAction; single-SIM devices dial on the
        // slot of the default subscription and report it.
        boolean isFirstSimEnable = CommonUtilMethods.getFirstSimEnabled(mActivity);
        boolean isSecondSimEnable = CommonUtilMethods.getSecondSimEnabled(mActivity);
        int subscriptionId = -1;
        if (isFirstSimEnable && isSecondSimEnable) {
            subscriptionId = SimFactoryManager.getDefaultSimcard(mActivity);
        }
        if (MultiUsersUtils.isAFWEnable(mActivity.getApplicationContext())
                && subscriptionId == -1) {
            int slotId = MultiUsersUtils.getAFWSimPreference(mActivity.getApplicationContext());
            if (slotId == 0) {
                isFirstSimEnable = true;
                isSecondSimEnable = false;
            } else if (slotId == 1) {
                isFirstSimEnable = false;
                isSecondSimEnable = true;
            } else {
                HwLog.e("DialPadListAdapter", "AFW card bind result is wrong");

            }
        }
        if (SimFactoryManager.isDualSim()) {
            handleDualSimPrimaryViewClickAction(intent, isFirstSimEnable, isSecondSimEnable);
        } else {
            int subId = SimFactoryManager
                    .getSlotidBasedOnSubscription(SimFactoryManager.getDefaultSubscription(mActivity));
            postNumberOnScreenOrTelephone(intent, subId);

            DialPadUsageReport.sendReport(
                    mActivity.getResources().getInteger(R.integer.ID_DIAL_USE_SIM),
                    mActivity.getResources().getString(R.string.KEY_DIAL_USE_SIM),
                    subId,
                    mActivity);
        }
    }

    /**
     * 单击拨号键拨打本地或yellowpage 联系人处理双卡本地
     *
     * @param intent Intent输入参数
     * @param isFirstSimEnable 第一张卡激活
     * @param isSecondSimEnable 第二张卡激活
     */
    private void handleDualSimPrimaryViewClickAction(Intent intent,
                                                     boolean isFirstSimEnable,
                                                     boolean isSecondSimEnable) {
        // Example: first SIM disabled and second enabled dials on slot 1; with neither enabled the
        // call still goes out on slot 0. Each direct choice sends one ID_DIAL_USE_SIM report with
        // the slot used.
        if (isFirstSimEnable && isSecondSimEnable) {
            handleBothSimEnabled(intent);
        } else if (isFirstSimEnable) {
            postNumberOnScreenOrTelephone(intent, 0);
            DialPadUsageReport.sendReport(
                    mActivity.getResources().getInteger(R.integer.ID_DIAL_USE_SIM),
                    mActivity.getResources().getString(R.string.KEY_DIAL_USE_SIM),
                    0,
                    mActivity);
            HwLog.i("DialPadListAdapter",
                    "View.OnClickListener the subid is SimStateConstants.FIRST_SIM_SLOT");
        } else if (isSecondSimEnable) {
            postNumberOnScreenOrTelephone(intent, 1);
            DialPadUsageReport.sendReport(
                    mActivity.getResources().getInteger(R.integer.ID_DIAL_USE_SIM),
                    mActivity.getResources().getString(R.string.KEY_DIAL_USE_SIM),
                    1,
                    mActivity);
            HwLog.i("DialPadListAdapter",
                    "View.OnClickListener the subid is SimStateConstants.SECOND_SIM_SLOT");
        } else {
            // When both are closed, use the first card.
            postNumberOnScreenOrTelephone(intent, 0);
            DialPadUsageReport.sendReport(
                    mActivity.getResources().getInteger(R.integer.ID_DIAL_USE_SIM),
                    mActivity.getResources().getString(R.string.KEY_DIAL_USE_SIM),
                    0,
                    mActivity);
            HwLog.i("DialPadListAdapter",
                    "View.OnClickListener the subid is SimStateConstants.FIRST_SIM_SLOT");
        }
    }

    /**
     * With a default card the call goes straight out on it. Without one (-1) nothing is dialed:
     * the number is put into the dial field with a recommended card so the user can choose the
     * SIM. While roaming, the number first passes the roaming filter, and an empty result ends the
     * tap without touching the field.
     */
    private void handleBothSimEnabled(Intent intent) {
        int preSubId = SimFactoryManager.getDefaultSimcard(mActivity);
        if (preSubId != -1) {
            postNumberOnScreenOrTelephone(intent, preSubId);
            DialPadUsageReport.sendReport(
                    mActivity.getResources().getInteger(R.integer.ID_DIAL_USE_SIM),
                    mActivity.getResources().getString(R.string.KEY_DIAL_USE_SIM),
                    preSubId,
                    mActivity);
            HwLog.i("DialPadListAdapter",
                    "View.OnClickListener the subid is :" + preSubId);
        } else if (intent != null) {
            DialPadUsageReport.report(
                    mActivity.getResources().getInteger(R.integer.ID_CLICK_CALLLOG_MULTISIM),
                    mActivity);
            String number = PhoneNumberUtils.getNumberFromIntent(intent, mActivity);
            boolean isRoamingStatus = IsPhoneNetworkRoamingUtils.isPhoneNetworkRoamging(mActivity);
            // RoamingDialPadDirectlyManager may replace the number; it is given
            // mDialPadDirectlyDataListener, which fills the field the same way as the block below.
            if (isRoamingStatus) {
                String filterNumber = RoamingDialPadDirectlyManager.getDialpadRoamingNumber(mActivity,
                        number, intent, isRoamingStatus, true, mDialPadDirectlyDataListener);
                if (TextUtils.isEmpty(filterNumber)) {
                    return;
                }
                number = filterNumber;
            }

            if (mCallBack != null) {
                mCallBack.resetRecommendedCard(number);
                mCallBack.resetEditTextDisplay(PhoneNumberFormatter.formatNumber(mActivity, number), 0);
                mCallBack.resetClearDigitsOnStop(false);
                mCallBack.resetDigitsVisibility(true, false);
            }
        }
    }

    void updateVoicemailNumbers(String firstSimVmNumber, String secondSimVmNumber) {
        mSmartSearchListItemPresenter.updateVoicemailNumbers(firstSimVmNumber, secondSimVmNumber);
    }

    /**
     * Returns null for a null tag or any tag that is not an IntentProvider, and every caller
     * treats null as a tap to ignore.
     */
    private IntentProvider getIntentProviderFromViewTag(View view) {
        Object intentProviderObject = view.getTag();
        IntentProvider intentProvider = null;
        if (intentProviderObject instanceof IntentProvider) {
            intentProvider = (IntentProvider) intentProviderObject;
        }
        return intentProvider;
    }

    /**
     * Finishes the outgoing call intent and starts it. preSubId is used as a slot index: the
     * fallback converts it with getSubscriptionIdBasedOnSlot, and it also selects the PSTN phone
     * account. While roaming, the number may be rewritten into a new tel URI, and an empty rewrite
     * cancels the call. The hook's checkAndInitCall may take over; only when it does not is the
     * intent started and logged.
     */
    private void startTelephoneActivity(Intent intent, int preSubId) {
        if (intent == null || mActivity == null) {
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d("DialPadListAdapter", "the parameter is null!");
            }
            return;
        }
        boolean isRoamingStatus = IsPhoneNetworkRoamingUtils.isPhoneNetworkRoamging(mActivity);
        if (isRoamingStatus) {
            String number = PhoneNumberUtils.getNumberFromIntent(intent, mActivity);
            String subPhoneNumber = RoamingDialPadDirectlyManager.getDialpadRoamingNumber(mActivity, number, intent,
                    isRoamingStatus, false, null);
            if (TextUtils.isEmpty(subPhoneNumber)) {
                return;
            }
            subPhoneNumber = subPhoneNumber == null ? "" : subPhoneNumber;
            Uri finalUri = Uri.fromParts("tel", subPhoneNumber, null);
            intent.setData(finalUri);
            HelpUtils.addIntentSafePrintFlag(intent);
        }
        try {
            // If setting the SIM through MSimSmsManagerF throws, the subscription id is put in the
            // subscription extra instead, so the intent still names a SIM.
            MSimSmsManagerF.setSimIdToIntent(intent, preSubId);
        } catch (NoExtAPIException e) {
            intent.putExtra("subscription", SimFactoryManager.getSubscriptionIdBasedOnSlot(mActivity, preSubId));
            HwLog.e("DialPadListAdapter",
                    "NoExtAPIException in MSimSmsManagerF.setSimIdToIntent when startTelephoneActivity.");
        } catch (Exception e) {
            intent.putExtra("subscription", SimFactoryManager.getSubscriptionIdBasedOnSlot(mActivity, preSubId));
            HwLog.e("DialPadListAdapter",
                    "Exception in MSimSmsManagerF.setSimIdToIntent in startTelephoneActivity.");
        }
        PhoneAccountHandle account = CallUtil.makePstnPhoneAccountHandleWithPrefix(mActivity,
                false, preSubId);
        // Without a PSTN account for the slot the extra is left out and the intent goes out
        // without one.
        if (account != null) {
            intent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", account);
        }
        if (mCustDialpadFragment == null || !mCustDialpadFragment
                .checkAndInitCall(mActivity, PhoneNumberUtils.getNumberFromIntent(intent, mActivity))) {
            ActivityStartHelper.startActivityWithToast(mActivity, intent);
            CallUtil.calloutLog("DialPadListAdapter", "dialpad search list.");
        }
    }

    /**
     * 特殊处理车机投屏start hicall for video
     *
     * @param intent intent
     */
    private void startVideoHiCall(@NonNull Intent intent) {
        // Requests both transmit and receive video in the start-call extra; when the in-car screen
        // already has a call, a toast is shown and nothing is started or reported.
        if (checkStartHiCallForHiCar(mActivity)) {
            mInCallToastForHiCar = null;
            intent.putExtra("android.telecom.extra.START_CALL_WITH_VIDEO_STATE", VideoProfile.STATE_TX_ENABLED | VideoProfile.STATE_RX_ENABLED);
            HiCallUtils.Companion.startHiCall(mActivity, intent, mActivity.getSupportFragmentManager());
            DialPadUsageReport.sendReport(
                    mActivity.getResources().getInteger(R.integer.ID_HICALL_DIAL_BY_SEARCH_CALL_LOG),
                    mActivity.getResources().getString(R.string.KEY_HICALL_DIAL_BY_SEARCH_CALL_LOG),
                    mActivity.getResources().getInteger(
                            R.integer.VALUE_HICALL_DIAL_TYPE_VIDEO),
                    mActivity);
        }
    }

    /**
     * 特殊处理车机投屏start hicall for voice
     *
     * @param intent intent
     */
    private void startVoiceHiCall(Intent intent) {
        // Same as startVideoHiCall but without the video-state extra, and reported with the voice
        // dial type.
        if (checkStartHiCallForHiCar(mActivity)) {
            mInCallToastForHiCar = null;
            HiCallUtils.Companion.startHiCall(mActivity, intent, mActivity.getSupportFragmentManager());
            DialPadUsageReport.sendReport(
                    mActivity.getResources().getInteger(R.integer.ID_HICALL_DIAL_BY_SEARCH_CALL_LOG),
                    mActivity.getResources().getString(R.string.KEY_HICALL_DIAL_BY_SEARCH_CALL_LOG),
                    mActivity.getResources().getInteger(
                            R.integer.VALUE_HICALL_DIAL_TYPE_VOICE),
                    mActivity);
        }
    }

    /**
     * Used for the yellow-page call case with the prepared DeviceParam; unlike the video and voice
     * paths it sends no usage report itself.
     */
    private void startHiCall(HiCallUtils.DeviceParam deviceParam) {
        if (checkStartHiCallForHiCar(mActivity)) {
            mInCallToastForHiCar = null;
            HiCallUtils.Companion.startHiCall(mActivity, -1L, deviceParam, mActivity.getSupportFragmentManager());
        }
    }

    /**
     * 车机投屏打开hicall, 判断是否有通话
     *
     * @param context context
     * @return boolean
     */
    private boolean checkStartHiCallForHiCar(Context context) {
        // Returns false for a null context, or after showing the cannot-call toast when the in-car
        // screen is active during a call; true otherwise.
        if (context == null) {
            return false;
        }
        if (HiCarUtils.isInHiCarScreen(context) && HiCarUtils.isInCall(context)) {
            mInCallToastForHiCar = HiCarUtils.showNewToast(context,
                    Optional.ofNullable(mInCallToastForHiCar),
                    R.string.hicar_unable_start_call_message,
                    Toast.LENGTH_LONG).orElse(null);
            return false;
        }
        return true;
    }

    /**
     * 标记缓存失效,下次重新计算
     */
    public void invalidate() {
        // Only flags the cache; the count and positions are recomputed at the next getCount,
        // getView or getItemViewType.
        isCacheValid = false;
    }

    /**
     * RCS是否已登录
     *
     * @return 已登录为true
     */
    private boolean isRcsLoginStatus() {
        // Logged in only when the RCS feature is enabled for this activity and RcsContactUtils
        // reports a login.
        return EmuiFeatureManager.isRcsFeatureEnable(mActivity) && RcsContactUtils.getLoginState();
    }

    /**
     * Check if the current item being binded is EnterpriseContacts.
     */
    private boolean isEnterpriseContact(int position) {
        // Example: enterprise results starting at 4 with 3 items cover positions 4, 5 and 6, while
        // 7 is outside; with 0 items no position matches.
        return mEnterItemCount > 0 && position >= mEnterpriseIndex
                && position < mEnterpriseIndex + mEnterItemCount;
    }

    /**
     * 关键字加亮处理类
     *
     * @return 加亮处理类
     */
    private DialerHighlighter getDialerHighlighter() {
        // Creates the highlighter on first use and returns the same one afterwards.
        if (mDialerHighlighter == null) {
            mDialerHighlighter = new DialerHighlighter(mActivity);
        }
        return mDialerHighlighter;
    }

    /**
     * 计算列表项数量及头部和企业联系人位置
     */
    private void ensureCacheValid() {
        // Example: a search cursor of 5 rows whose yellow-page results start at 3 gives
        // mPredefinedIndex 3 and mCount 6. The positions are refreshed only for a
        // HwSearchDialerCursor when senior search is supported; otherwise they keep their current
        // values. A null cursor sets mCount to 0 but leaves the cache invalid, so the check
        // repeats on the next call.
        if (isCacheValid) {
            // Is cache valid? If so, we don't need to check again
            return;
        }
        Cursor cursor = getCursor();
        if (cursor == null) {
            mCount = 0;
        } else {
            mCount = cursor.getCount();
            if (QueryUtil.isProviderSupportHwSeniorSearch()
                    && cursor instanceof HwSearchCursor.HwSearchDialerCursor) {
                mPredefinedIndex = ((HwSearchCursor.HwSearchDialerCursor) cursor).getYellowPageFirstPosition();
                mEnterpriseIndex = ((HwSearchCursor.HwSearchDialerCursor) cursor).getEnterpriseFirstPosition();
                mEnterItemCount = ((HwSearchCursor.HwSearchDialerCursor) cursor).getEnterpriseItemCount();

            }
            // One is added for the header when a header position exists and either product
            // customization is off, or the hook is present and allows the header.
            if (mPredefinedIndex < Integer.MAX_VALUE && (!EmuiFeatureManager.isProductCustFeatureEnable() || mCustDialpadFragment != null && !mCustDialpadFragment.predefinedHeaderNotNeeded())) {
                // If Predefined contacts exist, add 1 for the sub header.
                mCount++;
            }
            isCacheValid = true;
        }
    }
}

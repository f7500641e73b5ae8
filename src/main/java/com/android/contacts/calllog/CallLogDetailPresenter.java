/*
 * Presents one contact's or number's call history by sitting between a call log detail view, a
 * call log model and a contact detail model reached through the shared ShareState listener.
 * onActivityCreated marks the view ready and starts a load. The model answers through
 * mUpdateCallLogsListener, which copies the result and marks the data ready, and the view is
 * refreshed only once both flags are set. A finished phone number query starts a new load only
 * when the numbers or their ISO map changed. SIM changes reach a weakly bound handler that
 * recomputes SIM flags and then refreshes. onCreate must run before onActivityCreated and
 * onResume, because it builds the helpers and stores the intent and context-derived state they
 * use.
 */
package com.android.contacts.calllog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.widget.ListView;

import com.android.contacts.ContactsUtils;
import com.android.contacts.GeoUtil;
import com.android.contacts.PhoneCallDetails;
import com.android.contacts.PhoneCallDetailsHelper;
import com.android.contacts.compatibility.NumberLocationLoader;
import com.android.contacts.detail.ContactDetailEntry;
import com.android.contacts.detail.IContactDetailModel;
import com.android.contacts.detail.IContactInfoPresenter;
import com.android.contacts.detail.ShareState;
import com.android.contacts.external.IntentHelper;
import com.android.contacts.hap.CommonConstants;
import com.android.contacts.hap.hicall.detail.DeviceDetailFragment;
import com.android.contacts.hap.hicall.detail.ThirdCallDetailFragment;
import com.android.contacts.hap.sim.SimFactoryManager;
import com.android.contacts.hap.sim.SimStateListener;
import com.huawei.contacts.dialpadfeature.dialpad.util.ImsCarrierConfigChangeReceiver;
import com.huawei.contacts.dialpadfeature.dialpad.util.ImsStateChangeBroadcastReceiver;
import com.android.contacts.hap.utils.VtLteUtils;
import com.android.contacts.hap.welink.DialerManager;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.PhoneCapabilityTester;
import com.android.contacts.util.SharePreferenceUtil;
import com.huawei.contacts.standardlib.NumberLocationCache;
import com.huawei.contacts.standardlib.SafetyBundleHelper;
import com.huawei.contacts.standardlib.util.cspcommon.HighlighterUtils;
import com.huawei.contacts.widget.PagingScrollView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Both IMS interfaces end in onChange: carrier config changes are registered in onCreate and
 * removed in onDestroy, and IMS state broadcasts are registered in onResume and removed in
 * onPause.
 */
public class CallLogDetailPresenter implements ICallLogDetailPresenter,
		ImsCarrierConfigChangeReceiver.ChangeListener, ImsStateChangeBroadcastReceiver.ImsStateChangeListener{
	private static final String TAG = "CallLogDetailPresenter";
	private Context mContext;
	private ICallLogDetailView mCallLogDetailView = null;
	private ICallLogDetailModel mCallLogDetailModel = null;
	private IContactDetailModel mContactDetailModel;
	private ShareState mState;
	/**
	 * The view flag is set in onActivityCreated and cleared in onDestroy; the data flag is cleared
	 * when a load begins and set when its result is copied in, so refreshCallLogs only proceeds
	 * when both are true.
	 */
	private boolean mIsViewReady = false;
	private boolean mIsDataReady = false;
	/**
	 * Created first in the constructor, before any listener can post to it; it holds the presenter
	 * only through a weak reference.
	 */
	private Handler mHandler;

	/**
	 * Starts as an empty array rather than null, so length checks and deletes work before the
	 * first load finishes.
	 */
	private PhoneCallDetails[] mPhoneCallDetails = new PhoneCallDetails[0];
	/**
	 * Numbers and their country ISO codes that are handed to the model for loading; seeded from
	 * the intent or saved state, filled from the contact model when still empty, and replaced when
	 * a number query completes.
	 */
	private ArrayList<String> mPhoneNumberList = new ArrayList<String>();
	private HashMap<String, String> mNumberIsoMap = new HashMap<String, String>();

	/**
	 * Read from the intent with a default of 1 when absent, then pushed into the shared state in
	 * onCreate.
	 */
	private int mPresentation;
	private String mCountryIsoFromIntent;

	private String mPrimaryPhoneNumber;
	private Intent mIntent;
	private String mOutgoingNum;

	private PhoneNumberHelper mPhoneNumberHelper;
	private CallTypeHelper mCallTypeHelper;
	private PhoneCallDetailsHelper mPhoneCallDetailsHelper;
	private ContactDetailEntry.DetailViewEntry mNoNameDetailEntry;

	private boolean mIsMultiSimEnable;
	private boolean mIsFirstSimEnabled;
	private boolean mIsSecondSimEnabled;
	private int mSimPresence;
	/**
	 * Stays null, along with both models and the dialer, when the ShareState listener is not a
	 * call log main listener.
	 */
	private ICallLogMainDetailListener mCallLogMainDetailListener;
	private DialerManager mDialer;

	/**
	 * On reaching the bottom it switches the list layout first, then posts the request for the
	 * next page.
	 */
	private PagingScrollView.OnScrollToBottomListener mOnScrollToBottomListener = new PagingScrollView.OnScrollToBottomListener(){

		@Override
		public void onScrollBottomListener(boolean isBottom) {
			if (isBottom) {
				mCallLogDetailView.updateListLayout(true,false);
				loadMoreCalllog();
			}
		}};

	/**
	 * Coalesces bursts: while a refresh message is still pending, further SIM changes add nothing,
	 * so two changes within 100 ms give a single refresh.
	 */
	private SimStateListener mSimStateListener = new SimStateListener() {
		@Override
		public void simStateChanged(final int subscription) {
		    if (!mHandler.hasMessages(MSG_REFRESH_SHOWCOST)) {
		        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_SHOWCOST, 100);
		    }
		}
	};

	public CallLogDetailPresenter(ICallLogDetailView view, ShareState state){
		mHandler = new CallLogDetailHandler(this);
		if (view == null) {
			throw new IllegalArgumentException("ICallLogDetailView can not be null.");
		}
		// The context is taken only from a CallLogDetailFragment; for any other view mContext
		// stays null.
		if (view instanceof CallLogDetailFragment) {
			mContext = ((CallLogDetailFragment) view).getContext();
		}

		mState = state;
		mCallLogDetailView = view;

		IContactInfoPresenter.ContactListener mainListener = mState.getContactListener();
		if (mainListener instanceof ICallLogMainDetailListener) {
			mCallLogMainDetailListener = (ICallLogMainDetailListener) mainListener;
			// Registers this presenter with the main listener, then takes both models from it so
			// all presenters sharing the state work on the same model instances.
			mCallLogMainDetailListener.setCallLogDetailPresenter(this);

			mCallLogDetailModel = mCallLogMainDetailListener.getCallLogDetailModel();
			mCallLogDetailModel.setUpdateCallLogsListener(mUpdateCallLogsListener);
			mCallLogDetailModel.registerCallLogObserver();

			mContactDetailModel = mCallLogMainDetailListener.getContactDetailModel();
			mContactDetailModel.addQueryPhoneNumberListener(mQueryPhoneNumberListener);

			mDialer = DialerManager.getDialer();
		}
	}
	
	@Override
	public void onChange() {
		if (mCallLogDetailView != null) {
			VtLteUtils.updateImsSwitchStatus(mContext);
	        mCallLogDetailView.updateLteVideoState();
		}
	}

	/**
	 * Posting with zero delay queues scrollToNext behind the current message, so it runs after the
	 * scroll callback and its layout update have returned.
	 */
	private void loadMoreCalllog(){
		mHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				if (mCallLogDetailView != null) {
					mCallLogDetailView.scrollToNext();
				}
			}
		},0);
	}
	@Override
	public PagingScrollView.OnScrollToBottomListener getOnScrollToBottomListener() {
		return mOnScrollToBottomListener;
	}

	@Override
	public String getCountryIsoFromIntent() {
		return mCountryIsoFromIntent;
	}

	/**
	 * True when any entry holds a non-empty callRecordItems array; unlike hasCallLogs, entries
	 * without records do not count.
	 */
	private boolean hasCallLogRecords(){
		for(int i = 0; i < mPhoneCallDetails.length; i++){
			PhoneCallDetails details = mPhoneCallDetails[i];
			if(details != null && details.callRecordItems != null && details.callRecordItems.length > 0){
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean hasCallLogs() {
		if(mPhoneCallDetails != null && mPhoneCallDetails.length>0){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public String getLatestCallNumber() {
		if(mPhoneCallDetails != null && mPhoneCallDetails.length>0 ){
			return String.valueOf(mPhoneCallDetails[0].number);
		}else{
			return null;
		}
	}

	@Override
	public int getLastCallSimType(String number) {
		int result = -1;
		if(mPhoneCallDetails != null){
			int size = mPhoneCallDetails.length;
			for(int i=0; i <size; i++){
				PhoneCallDetails details = mPhoneCallDetails[i];
				if (details != null && PhoneNumberUtils.compare(String.valueOf(details.number), number)) {
					result = details.subscriptionID;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Clearing the data flag first blocks refreshes until the new result arrives through
	 * onUpdateCallLogsCompleted.
	 */
	private void beginLoadCallLogs(){
		HwLog.w(TAG, false, "beginLoadCallLogs");
		mIsDataReady = false;
		// Only an empty number list is seeded from the contact model, so numbers added from the
		// intent or saved state are not overwritten here; the shallow clones keep later changes to
		// the model's collections out of these fields.
		if(mPhoneNumberList.size() == 0){
			ArrayList<String> phoneNumberList = mContactDetailModel.getPhoneNumber();
			HashMap<String, String> numberIsoMap = mContactDetailModel.getPhoneNumberIso();
			if (phoneNumberList != null){
				mPhoneNumberList = (ArrayList<String>) phoneNumberList.clone();
			}
			if (numberIsoMap != null){
				mNumberIsoMap = (HashMap<String, String>) numberIsoMap.clone();
			}
		}
		mCallLogDetailModel.updateCallLogs(mPhoneNumberList, mNumberIsoMap, mIntent);
	}

	/**
	 * Copies into a fresh array, so a null result becomes a zero-length array and
	 * mPhoneCallDetails never becomes null here.
	 */
	private void endLoadCallLogs(PhoneCallDetails[] callDetails) {
		int length = callDetails == null ? 0 : callDetails.length;
		mPhoneCallDetails = new PhoneCallDetails[length];
		if (callDetails != null) {
			System.arraycopy(callDetails, 0, mPhoneCallDetails, 0, length);
		}
		mIsDataReady = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState, Intent intent) {
		final Resources resources = mContext.getResources();
		mCallTypeHelper = new CallTypeHelper(mContext);
		mPhoneNumberHelper = new PhoneNumberHelper(resources);

		mPhoneCallDetailsHelper = new PhoneCallDetailsHelper(mContext.getApplicationContext(),
				mCallTypeHelper, mPhoneNumberHelper);

		mIntent = intent;
		if (savedInstanceState != null) {
			mPrimaryPhoneNumber = SafetyBundleHelper.getSafeString(savedInstanceState, "EXTRA_DATA_FROM_NOTIFICATION");
			mCountryIsoFromIntent = SafetyBundleHelper.getSafeString(savedInstanceState, "EXTRA_CALL_LOG_COUNTRY_ISO");
			addPhoneNumber(mPrimaryPhoneNumber);
			mOutgoingNum = SafetyBundleHelper.getSafeString(savedInstanceState, "EXTRA_OUTGOING_NUM");

			mPresentation = SafetyBundleHelper.getSafeInt(savedInstanceState, "EXTRA_CALL_LOG_PRESENTATION");
		} else {
			if (intent != null) {
				mPresentation = IntentHelper.getIntExtra(intent, "EXTRA_CALL_LOG_PRESENTATION", 1);
				mPrimaryPhoneNumber = IntentHelper.getStringExtra(intent, "EXTRA_CALL_LOG_NUMBER");
				mOutgoingNum = IntentHelper.getStringExtra(intent, "EXTRA_OUTGOING_NUM");
				if(intent.getData() == null){
				    addPhoneNumber(mPrimaryPhoneNumber);
				}
				mCountryIsoFromIntent = IntentHelper.getStringExtra(intent, "EXTRA_CALL_LOG_COUNTRY_ISO");
			}
		}
		// Keyed by the primary number; when no number was found the key is null, which HashMap
		// accepts.
		if (mCountryIsoFromIntent != null) {
			mNumberIsoMap.put(mPrimaryPhoneNumber, mCountryIsoFromIntent);
		} else {
			HwLog.i(TAG, false, "country iso from Intent is NULL.");
		}
		mState.setPresentation(mPresentation);
		updateSimInfo(savedInstanceState);
		ImsCarrierConfigChangeReceiver.addCarrierConfigChangeListener(this);
	}

	/**
	 * Saved booleans are restored first, but on dual SIM devices updateSimPresentFlag overwrites
	 * them with live values; the SIM listener is added only in that case, matching its removal in
	 * onDestroy.
	 */
	private void updateSimInfo(Bundle savedInstanceState){
		if (savedInstanceState != null) {
			mIsFirstSimEnabled = SafetyBundleHelper.getSafeBoolean(savedInstanceState,
					"ISFIRSTSIM_ENABLED", false);
			mIsSecondSimEnabled = SafetyBundleHelper.getSafeBoolean(savedInstanceState,
					"ISSECONDSIM_ENABLED", false);
		}

		mIsMultiSimEnable = SimFactoryManager.isDualSim();
		if(mIsMultiSimEnable){
			SimFactoryManager.addSimStateListener(mSimStateListener);
			updateSimPresentFlag();
		}
	}

	/**
	 * A SIM counts as usable only when it is enabled and the other subscription is idle. For
	 * example, SIM 1 enabled while SIM 2 is off-hook gives mIsFirstSimEnabled false. Idle checks
	 * apply only on non-DSDA builds showing the dual dialpad; otherwise both stay idle.
	 * mSimPresence uses bit 1 for SIM 1 and bit 2 for SIM 2, so both present gives 3; bits are
	 * only set here, never cleared.
	 */
	private void updateSimPresentFlag(){
	    mIsFirstSimEnabled = SimFactoryManager.isSimEnabled(0);
	    mIsSecondSimEnabled = SimFactoryManager.isSimEnabled(1);
	    boolean isSecondSubIdle = true;
	    boolean isFirstSubIdle = true;
	    if (!CommonConstants.IS_RO_CONFIG_HW_DSDA &&
	            CommonConstants.IS_SHOW_DUAL_DIALPAD) {
	        isSecondSubIdle = !SimFactoryManager.phoneIsOffhook(1);
	        isFirstSubIdle = !SimFactoryManager.phoneIsOffhook(0);
	        if (HwLog.IS_HWFLOW_ON) {
	            HwLog.i(TAG, false, "isSecondSubIdle:" + isSecondSubIdle);
	            HwLog.i(TAG, false, "isFirstSubIdle:" + isFirstSubIdle);
	        }
	    }
	    mIsFirstSimEnabled = mIsFirstSimEnabled && isSecondSubIdle;
	    mIsSecondSimEnabled = mIsSecondSimEnabled && isFirstSubIdle;
	    mSimPresence = SimFactoryManager.isSim1CardPresent() ? mSimPresence | 1
	            : mSimPresence;
	    mSimPresence = SimFactoryManager.isSim2CardPresent() ? mSimPresence | 2
	            : mSimPresence;
	}

	@Override
	public void onFragmentViewCreated(Bundle arguments) {
	}

	@Override
	public void onDestroy() {
		// Flags are cleared and the model listener is detached so a load finishing later cannot
		// reach the view.
		mIsViewReady = false;
		mIsDataReady = false;
		mCallLogDetailModel.unregisterCallLogObserver();
		mCallLogDetailModel.setUpdateCallLogsListener(null);
		if(mIsMultiSimEnable){
			SimFactoryManager.removeSimStateListener(mSimStateListener);
		}
		ImsCarrierConfigChangeReceiver.removeCarrierConfigChangeListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState, Intent intent) {
		// The view is marked ready before the load starts, so a result delivered during
		// beginLoadCallLogs can refresh straight away.
		mIsViewReady = true;
		beginLoadCallLogs();// call logs will be refreshed after loading finished
		buildNoNameEntryIfPossible(intent);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Keys mirror those read back in onCreate and updateSimInfo; the call log ID array is
		// stored as null.
		outState.putString("EXTRA_DATA_FROM_NOTIFICATION", mPrimaryPhoneNumber);
		outState.putString("EXTRA_CALL_LOG_COUNTRY_ISO", mCountryIsoFromIntent);
		outState.putLongArray("EXTRA_CALL_LOG_IDS", null);
		outState.putInt("EXTRA_CALL_LOG_PRESENTATION", mPresentation);
		outState.putBoolean("ISFIRSTSIM_ENABLED", mIsFirstSimEnabled);
		outState.putBoolean("ISSECONDSIM_ENABLED", mIsSecondSimEnabled);
		outState.putString("EXTRA_OUTGOING_NUM", mOutgoingNum);
	}

	@Override
	public void setName(String name) {
		mCallLogDetailModel.setName(name);
	}

	/**
	 * Works only for no-name contacts. For a contact coming from MMS, the number is stripped of
	 * dashes and blanks, reformatted with the current country ISO, and written back into the
	 * intent. When the intent gave no location and the launch was not from the dialer, the
	 * location comes from the cleaned formatted number, first from the cache and then from the
	 * loader.
	 */
	private void buildNoNameEntryIfPossible(Intent intent){
        String formatNumber;
        String location;
		if(mState.isNoNameContact()){
			HwLog.w(TAG, false, "buildNoNameEntryIfPossible isNoNameContact begin...");
			String number = mPrimaryPhoneNumber;
			String countryIso = GeoUtil.getCurrentCountryIso(mContext);
			formatNumber = IntentHelper.getStringExtra(intent, "EXTRA_CALL_LOG_FORMATTED_NUM");
			location = IntentHelper.getStringExtra(intent, "EXTRA_CALL_LOG_GEO");
			if(mState.isNoNamedContactFromMms()){
				number = ContactsUtils.removeDashesAndBlanks(number);
				formatNumber = ContactsUtils.formatPhoneNumber(number, null,
						ContactsUtils.getCurrentCountryIso(mContext), mContext);
				intent.putExtra("EXTRA_CALL_LOG_NUMBER",number);
				intent.putExtra("EXTRA_CALL_LOG_FORMATTED_NUM",formatNumber);
				intent.putExtra("EXTRA_OUTGOING_NUM", mOutgoingNum);
			}
			if (TextUtils.isEmpty(location)
					&& !mState.isLaunchFromDialer()) {
				number = HighlighterUtils.cleanNumber(formatNumber, false);
				location = NumberLocationCache.getLocation(number);
				if (location == null) {
					location = NumberLocationLoader.getAndUpdateGeoNumLocation(mContext, number);
				}
			}

			mNoNameDetailEntry = mCallLogDetailModel.buildNoNameDetailEntry(mContext, formatNumber, location, countryIso);
			HwLog.w(TAG, false, "buildNoNameEntryIfPossible isNoNameContact end...");
		}
	}

	/**
	 * After a view refresh the options menu is invalidated, so menu items that depend on whether
	 * logs exist are rebuilt.
	 */
	private void refreshCallLogs() {
		//Call logs can not refresh until all views and data are loaded
		if (HwLog.IS_HWDBG_ON) {
			HwLog.i(TAG, false, "refreshCallLogs:mIsViewReady=" + mIsViewReady + ", mIsDataReady=" + mIsDataReady);
		}
		if(!mIsViewReady || !mIsDataReady){
			HwLog.w(TAG, false, "refreshCallLogs Call logs can not refresh for views not ready");
			return;
		}

		if (mPhoneCallDetails != null) {
			mCallLogDetailView.refreshCallLogs(mPhoneCallDetails);
			mCallLogMainDetailListener.invalidateOptionsMenu();
		}
	}

	/**
	 * Skips empty numbers and exact-string duplicates; differently formatted forms of one number
	 * are both kept.
	 */
	private void addPhoneNumber(String phoneNumber) {
		if (!TextUtils.isEmpty(phoneNumber) && !mPhoneNumberList.contains(phoneNumber)) {
			mPhoneNumberList.add(phoneNumber);
		}
	}

	/**
	 * Defaults to true, so the duration notice shows until the user dismisses it.
	 */
	private boolean getDurationShowNotice() {
		SharedPreferences mSharedPrefs = SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(mContext);
		return mSharedPrefs.getBoolean("custom_made_duration_show_notice_id", true);
	}

	private void setDurationShowNotice(boolean isNextShowNotice) {
		SharedPreferences mSharedPrefs = SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(mContext);
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putBoolean("custom_made_duration_show_notice_id", isNextShowNotice);
		editor.apply();
		editor.commit();
	}

	@Override
	public void onResume() {
		VtLteUtils.updateImsSwitchStatus(mContext);
		ImsStateChangeBroadcastReceiver.addImsStateChangeListener(this);
		if (mPhoneCallDetailsHelper != null) {
			mPhoneCallDetailsHelper.resetTimeFormats();
			mPhoneCallDetailsHelper.updateCustSetting();
		}
		addHeaderViews();
	}

    /**
     * Nothing is added under a ThirdCallDetailFragment parent. The eSpace header needs both the
     * detail entry and WeLink enabled. Under a DeviceDetailFragment parent, the call log header
     * and the duration notice are left out.
     */
    private void addHeaderViews() {
        if (mCallLogDetailView instanceof CallLogDetailFragment) {
            if (((CallLogDetailFragment) mCallLogDetailView).getParentFragment() instanceof ThirdCallDetailFragment) {
				return;
			}
        }
        boolean needShowDetailEntry = mState.needShowDetailEntry();
		if (needShowDetailEntry) {
			mCallLogDetailView.addNoNameDetailHeader(mNoNameDetailEntry);
		}
		if (needShowDetailEntry && (mDialer.isEspaceWeLinkEnable())) {
			mCallLogDetailView.addEspaceHeader();
		}
        boolean isCallFromDeviceDetailFragment = false;
        if (mCallLogDetailView instanceof CallLogDetailFragment) {
            if (((CallLogDetailFragment) mCallLogDetailView).getParentFragment() instanceof DeviceDetailFragment) {
                isCallFromDeviceDetailFragment = true;
            }
        }
		if (mState.hasCalllogConInfo() && !(isCallFromDeviceDetailFragment)) {
			mCallLogDetailView.addCallLogHeaderView();
		}
        if (PhoneCapabilityTester.isCallDurationHid()
                && getDurationShowNotice() && !(isCallFromDeviceDetailFragment)) {
            mCallLogDetailView.addDurationNoticeView(needShowDetailEntry);
        }
    }

	@Override
	public void onClickDeleteSingleCallLogButton(int position, boolean deleteRecords) {
		// An index outside the current array is ignored rather than passed to the model.
		if(position < 0 || position >= mPhoneCallDetails.length){
			return;
		}
		mCallLogDetailModel.deleteSingleCallLog(mPhoneCallDetails[position], deleteRecords);
	}

	@Override
	public void onClickDeleteAllCallLogsButton(boolean deleteRecords) {
		mCallLogDetailModel.deleteAllCallLogs(mPhoneCallDetails, deleteRecords);
	}

	@Override
	public void onClickDeleteAllCallLogsMenu() {
		// The dialog is told whether any entry carries record items.
		mCallLogDetailView.showDeleteAllCallLogDialog(hasCallLogRecords());
	}

	@Override
	public void deleteAllCallLogs() {
		// hasCallLogRecords doubles as the delete-records flag here, so records are included
		// whenever any exist.
		mCallLogDetailModel.deleteAllCallLogs(mPhoneCallDetails, hasCallLogRecords());
	}

	@Override
	public void onClickDurationNoticeButton(){
		// Storing false keeps the notice from being added again in later onResume calls.
		setDurationShowNotice(false);
		mCallLogDetailView.removeDurationNoticeView();
	}

	@Override
	public void onClickEspaceView(){
		// Dials only when a no-name entry was built, using that entry's data.
		if(mNoNameDetailEntry != null){
			mDialer.dialVoIpCall(mContext, mNoNameDetailEntry.data, null);
		}
	}

	@Override
	public void onClickTrackMailMenu(Uri mDeleteUri) {
		// The activity is closed through the callback passed to the model once the voicemail
		// delete is done.
		mCallLogDetailModel.deleteVoiceMail(mDeleteUri, () -> mCallLogDetailView.closeActivity());
	}

	
	@Override
	public void onStop(){
	}

	@Override
	public void onPause() {
		ImsStateChangeBroadcastReceiver.removeImsStateChangeListener(this);
	}

	private IContactDetailModel.QueryPhoneNumberListener mQueryPhoneNumberListener = new IContactDetailModel.QueryPhoneNumberListener() {
		@Override
		public void onQueryPhoneNumberCompleted(ArrayList<String> phoneNums, HashMap<String, String> numsIso) {
			// List equality is order-sensitive, so the same numbers in a new order still trigger a
			// reload. A null list or map leaves the current one in place.
			if (mPhoneNumberList.equals(phoneNums) && mNumberIsoMap.equals(numsIso)) {
				HwLog.i(TAG, false, "onQueryPhoneNumberCompleted: same numbers, not refresh calllogs");
			} else {
				if (phoneNums != null) {
					if (HwLog.IS_HWDBG_ON) {
						HwLog.d(TAG, false, "onQueryPhoneNumberCompleted phoneNums " + phoneNums.size());
					}
					mPhoneNumberList.clear();
					mPhoneNumberList = (ArrayList<String>) phoneNums.clone();
				}
				if (numsIso != null) {
					mNumberIsoMap.clear();
					mNumberIsoMap = (HashMap<String, String>) numsIso.clone();
				}
				beginLoadCallLogs();// call logs will be refreshed after loading finished
			}
		}
	};

	private static final int MSG_REFRESH_SHOWCOST = 1;

	/**
	 * Static with a weak reference, so a pending delayed message does not keep the presenter
	 * alive; if the presenter has been collected, the message is dropped.
	 */
	private static final class CallLogDetailHandler extends Handler {
		private WeakReference<CallLogDetailPresenter> mWeakRef;

		private CallLogDetailHandler(CallLogDetailPresenter dialpadFragment) {
			mWeakRef = new WeakReference<CallLogDetailPresenter>(dialpadFragment);
		}

		@Override
		public void handleMessage(Message msg) {
			CallLogDetailPresenter presenter = mWeakRef.get();
			if (presenter == null) {
				HwLog.w("CallLogDetailHandler", false, "CallLogDetailHandler#handleMessage presenter is null.");
				return;
			}

			switch (msg.what) {
				case MSG_REFRESH_SHOWCOST:
				    // SIM flags are updated before the refresh so the rebuilt rows use the new
				    // values.
				    presenter.updateSimPresentFlag();
					// need update layout after updateSimPresentFlag
					presenter.refreshCallLogs();
					break;
				default:
					break;
			}
		}
	}

	private ICallLogDetailModel.UpdateCallLogsListener mUpdateCallLogsListener
	= new ICallLogDetailModel.UpdateCallLogsListener() {

		@Override
		public void onUpdateCallLogsCompleted(PhoneCallDetails[] details) {
			HwLog.w(TAG, false,"onUpdateCallLogsCompleted size=" + (details == null?0:details.length));
			endLoadCallLogs(details);
			mState.setHasCalllogConInfo(hasCallLogs());
			refreshCallLogs();//call logs will be refreshed after loading finished
		}

		@Override
		public void onDataResult(boolean isEmpty) {
			mCallLogDetailView.refreshEmptyView(isEmpty);
		}

		@Override
		public boolean isCallLogDetailFragmentValid() {
			// Views other than CallLogDetailFragment are always treated as valid.
			if (mCallLogDetailView instanceof CallLogDetailFragment) {
				CallLogDetailFragment fragment = (CallLogDetailFragment) mCallLogDetailView;
				return fragment.isFragmentValid();
			}
			return true;
		}

	};

	@Override
	public void initCallLogView(ListView calllogViewList) {
		if (mCallLogMainDetailListener != null) {
			mCallLogMainDetailListener.initCallLogView(calllogViewList);
		}
	}

	@Override
	public IContactInfoPresenter.ContactListener getMainListener() {
		return mCallLogMainDetailListener;
	}

    @Override
    public void onImsStateChange(Intent intent) {
        onChange();
    }
}

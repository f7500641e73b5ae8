/*
 * Drives the contact detail screen: it turns the model's list of detail entries into what the
 * adapter shows, and turns taps, long presses and picker results into intents, saves and service
 * calls. Construction wires the presenter to the main detail listener, which supplies the loader
 * model and detail model, and creates the adapter; onCreate then starts the RCS feature, the
 * number-mark manager and the receivers, and onDestroy undoes these registrations. Loaded contacts
 * arrive through mContactLoadedListener and finished entry lists through
 * buildContactEntryCompleted, which feed setEntriesAndUpdateLayout. A weakly held Handler
 * serializes delayed work such as ringtone results, SIM refreshes, click debouncing and
 * device-note replies. The fields mContactData, mRingtoneString and the model's entry list are
 * shared by most methods, so their update order matters.
 */
package com.android.contacts.detail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.contacts.CallUtil;
import com.android.contacts.ContactSaveService;
import com.android.contacts.ContactsUtils;
import com.android.contacts.NfcHandler;
import com.android.contacts.RoamingData;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailPresenterCallBack;
import com.android.contacts.appfeature.rcs.provider.detail.IRcsContactDetailFragment;
import com.android.contacts.calllog.IntentProvider;
import com.android.contacts.calllog.PhoneNumberHelper;
import com.android.contacts.dialog.AddressClickableSpan;
import com.android.contacts.dialpad.VideoCallListener;
import com.android.contacts.external.IntentHelper;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.hap.hicall.EditHiCallSharedDeviceNoteDialog;
import com.android.contacts.hap.hicall.HiCallOverSeaHelper;
import com.android.contacts.hap.hicall.HiCallUtils;
import com.android.contacts.hap.hicall.TimeoutableProgressDialog;
import com.android.contacts.hap.hicall.detail.HiCallContactDetailAdapterHelper;
import com.android.contacts.hap.numbermark.NumberMarkManager;
import com.android.contacts.hap.rcs.detail.RcsContactDetailHelper;
import com.android.contacts.hap.sim.SimFactoryManager;
import com.android.contacts.hap.sim.SimStateListener;
import com.android.contacts.hap.util.ContactStaticCache;
import com.huawei.contacts.dialpadfeature.dialpad.util.ImsCarrierConfigChangeReceiver;
import com.huawei.contacts.dialpadfeature.dialpad.util.ImsStateChangeBroadcastReceiver;
import com.android.contacts.hap.utils.VtLteUtils;
import com.android.contacts.hwsdk.HwCustUtilsF;
import com.android.contacts.model.Contact;
import com.android.contacts.model.ContactLoader;
import com.android.contacts.statistical.DialpadReport;
import com.android.contacts.statistical.MainUsageReport;
import com.android.contacts.util.ActivityStartHelper;
import com.android.contacts.util.ClipboardUtils;
import com.android.contacts.util.Constants;
import com.android.contacts.util.ExceptionCapture;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.PhoneNumberFormatter;
import com.android.contacts.util.RadarIMonitorUpload;
import com.huawei.Caas.CaasUtils;
import com.huawei.contacts.R;
import com.huawei.contacts.dialpadfeature.dialpad.hap.roaming.RoamingLearnManage;
import com.huawei.contacts.dialpadfeature.dialpad.hap.roaming.RoamingPhoneGatherUtils;
import com.huawei.contacts.standardlib.SafetyBundleHelper;
import com.huawei.contacts.standardlib.hicall.YellowPageMeetimeGeoCodeHelper;
import com.huawei.contacts.standardlib.hicall.YellowPageMeetimeUtil;
import com.huawei.contacts.standardlib.rcs.RcsConfigChangeManager;
import com.huawei.contacts.standardlib.rcs.RcsContactUtils;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.featurelayer.AppFeatureLoader;
import com.huawei.featurelayer.IFeature;
import com.huawei.meetime.api.CaasManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements several listener interfaces so that a single object can react to entry building, RCS
 * configuration, video-call, SIM, carrier-config and IMS state changes for the same detail screen.
 */
public class ContactDetailPresenter implements IRcsContactDetailPresenterCallBack,
        IContactDetailModel.ContactEntryListener, IContactDetailPresenter, VideoCallListener,
        SimStateListener, ImsCarrierConfigChangeReceiver.ChangeListener,
        ImsStateChangeBroadcastReceiver.ImsStateChangeListener,
        RcsConfigChangeManager.RcsChangeListener {
    private static final String TAG = ContactDetailPresenter.class.getSimpleName();
    /**
     * String form of the external audio content URI; a stored ringtone string containing it is
     * treated as living on external storage when that storage is unmounted.
     */
    private static final String ROOT_EXTERNAL = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString();
    /**
     * Created only when the product customization feature is on, so it stays null otherwise and
     * every use below checks it for null first.
     */
    private static HwCustContactDetailFragmentHelper sConDetFragmentHelper = null;

    static {
        if (EmuiFeatureManager.isProductCustFeatureEnable()) {
            sConDetFragmentHelper = (HwCustContactDetailFragmentHelper) HwCustUtilsF
                    .createObj(HwCustContactDetailFragmentHelper.class);
        }
    }

    private IContactDetailPresenter.IContactMainDetailListener mIContactMainDetailListener;
    private IContactLoaderModel mIContactLoaderModel;
    private IContactDetailAdapter mIContactDetailAdapter;
    private IContactDetailView mIContactDetailView;
    private IContactDetailModel mIContactDetailModel;
    /**
     * Shared state also seen by other parts of the screen; holds the show-all flag, the contact
     * listener and the no-name and call-log flags read here.
     */
    private ShareState mState;

    /**
     * Debounce flag for startChooseSubActivity: set on a phone tap and cleared by message 3 after
     * 500 ms, so a second tap inside that window is ignored.
     */
    private boolean mIsContactCallLogClicked = false;
    /**
     * Last entry taken by the primary click listener; reSetSelectRingTone reads it to rebuild the
     * ringtone URI.
     */
    private ContactDetailEntry.DetailViewEntry mCurrentClickDetailViewEntry;
    private Context mContext;
    private FragmentActivity mActivity;
    private IRcsContactDetailFragment mRcsCust = null;
    private NumberMarkManager mMarkManager;
    private Contact mContactData;
    private AddressClickableSpan mClickableSpan;
    private TimeoutableProgressDialog mProgressDialog;
    /**
     * True from onCreate until the first updateVideoCallButton call, which then initializes the
     * switcher status instead of comparing it.
     */
    private boolean mIsFirstVideoCallObserverMsg = false;
    private boolean mIsVtLteOn = false;
    /**
     * Per-SIM video-call flags, written only by updateVtStatus on dual-IMS dual-SIM devices and
     * read by the adapter through the getters.
     */
    private boolean mIsFirstSimVtOn = false;
    private boolean mIsSecondSimVtOn = false;
    /**
     * Created with the presenter, so messages posted by any method run on the thread that built
     * the presenter.
     */
    private Handler mHandler = new ContactDetailPresenterHandler(this);
    private CapabilityCallback mCapabilityCallback = new CapabilityCallback();

    /**
     * Holds the presenter through a WeakReference so queued delayed messages do not keep it alive;
     * each message is dropped when the presenter is gone or the view reports an invalid state.
     */
    private static final class ContactDetailPresenterHandler extends Handler {
        private WeakReference<ContactDetailPresenter> mPresenterRef;

        ContactDetailPresenterHandler(ContactDetailPresenter presenter) {
            mPresenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ContactDetailPresenter presenter = mPresenterRef.get();
            if (presenter == null || presenter.mIContactDetailView == null
                    || !presenter.mIContactDetailView.isViewStateValid()) {
                HwLog.i(TAG, false, "Skipping ContactDetailPresenterHandler due to invalid state.");
                return;
            }
            switch (msg.what) {
                // Message 1 comes only from processActivityResult, which removes any earlier
                // pending copy, so only the newest picker result is applied.
                case 1:
                    // ringtone picker result
                    Object intentObj = msg.obj;
                    if (intentObj instanceof Intent) {
                        Intent newIntent = (Intent) intentObj;
                        presenter.updateRingtone(newIntent);
                    }
                    break;
                case 2:
                    // sim state changed
                    presenter.mIContactDetailView.invalidateViews();
                    break;
                case 3:
                    // Ends the 500 ms debounce window opened in startChooseSubActivity.
                    presenter.mIsContactCallLogClicked = false;
                    break;
                case 4:
                    // notification tone picked
                    Object uriObj = msg.obj;
                    // The customization helper owns notification tones, so without it a picked
                    // notification URI is ignored.
                    if (sConDetFragmentHelper != null && uriObj instanceof Uri) {
                        Uri newUri = (Uri) uriObj;
                        sConDetFragmentHelper.updateNotificationTone(presenter.mContext, newUri,
                                presenter.mIContactDetailModel, presenter.mIContactDetailAdapter,
                                presenter.mContactData);
                    }
                    break;
                case 5: {
                    // Ends the 200 ms debounce window opened in the detail click listener after an
                    // activity is started.
                    presenter.mIsIntentCalled = false;
                    break;
                }
                // Replies from the call manager service arrive here because modifyDeviceNote hands
                // it a Messenger wrapping this handler.
                case 102033:
                    presenter.handleModifyDeviceNote(msg);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public Fragment getFragment() {
        return mContactDetailFragment;
    }

    /**
     * Set only when the view passed to the constructor is a ContactDetailFragment; otherwise it
     * stays null.
     */
    private ContactDetailFragment mContactDetailFragment;

    /**
     * Receives the results of queryNumberMarkCapability and merges them into the model's entry
     * list.
     */
    class CapabilityCallback implements NumberMarkManager.CapabilityQueryCallback {
        @Override
        public void refresh(List<ContactDetailEntry.DetailViewEntry> list) {
            // A null list leaves the current entries unchanged.
            if (mIContactDetailModel == null || list == null) {
                return;
            }
            // Copies the incoming list so later changes to the caller's list do not reach the
            // model.
            List<ContactDetailEntry.DetailViewEntry> entryList = new ArrayList<ContactDetailEntry.DetailViewEntry>();
            int listSize = list.size();
            for (int i = 0; i < listSize; i++) {
                entryList.add(list.get(i));
            }
            // Works on a clone so the model's list is not edited in place; the new list becomes
            // visible only through setAllEntries.
            @SuppressWarnings("unchecked")
            ArrayList<ContactDetailEntry.ViewEntry> allEntries = (ArrayList<ContactDetailEntry.ViewEntry>) mIContactDetailModel
                    .getAllEntries().clone();
            // replace the old capability entries with the queried ones
            for (int i = allEntries.size() - 1; i >= 0; i--) {
                ContactDetailEntry.ViewEntry entry = allEntries.get(i);
                if (entry instanceof ContactDetailEntry.DetailViewEntry) {
                    if ("capability".equals(((ContactDetailEntry.DetailViewEntry) entry).mimetype)) {
                        allEntries.remove(i);
                    }
                }
            }
            // New capability entries are appended at the end, after every other entry, whatever
            // position the removed ones had.
            allEntries.addAll(entryList);
            @SuppressWarnings("unchecked")
            ArrayList<ContactDetailEntry.ViewEntry> newEntries = (ArrayList<ContactDetailEntry.ViewEntry>) allEntries.clone();
            mIContactDetailModel.setAllEntries(newEntries);
            if (mIContactDetailAdapter != null) {
                // Relayouts and stores the show-all state, so capability results can change which
                // entries are visible.
                setEntriesAndUpdateLayout(true, true, true);
            }
        }
    }

    /**
     * Last numbers returned by the RCS helper; getContactListNumbers hands out a clone, never this
     * array.
     */
    private String[] mFetchNumbers = null;

    public ContactDetailPresenter() {
    }

    /**
     * Binds the presenter to its detail view and shared state.
     */
    public ContactDetailPresenter(IContactDetailView contactDetailView, ShareState state) {
        super();
        if (contactDetailView == null) {
            throw new IllegalArgumentException("IContactDetailView can not be null.");
        }
        if (contactDetailView instanceof ContactDetailFragment) {
            mActivity = ((ContactDetailFragment) contactDetailView).getActivity();
            mContext = mActivity.getApplicationContext();
            mContactDetailFragment = (ContactDetailFragment) contactDetailView;
        }
        mState = state;
        mIContactDetailView = contactDetailView;
        // get main listener from state
        IContactInfoPresenter.ContactListener contactListener = mState.getContactListener();
        if (contactListener instanceof IContactDetailPresenter.IContactMainDetailListener) {
            mIContactMainDetailListener = (IContactDetailPresenter.IContactMainDetailListener) contactListener;
            // Registers back on the main listener so the main screen can reach this presenter.
            mIContactMainDetailListener.setContactDetailPresenter(this);
            // get contact loader model
            mIContactLoaderModel = mIContactMainDetailListener.getContactLoaderModel();
            // Loaded contacts then reach mContactLoadedListener; onDestroy removes this
            // registration.
            mIContactLoaderModel.addContactLoaderListener(mContactLoadedListener);
            // create contact detail adapter
            mIContactDetailAdapter = new ContactDetailAdapter(mActivity, this);
            // get ContactDetailModel from mIContactMainDetailListener
            mIContactDetailModel = mIContactMainDetailListener.getContactDetailModel();
            // add ContactEntryListener to mIContactDetailModel
            mIContactDetailModel.addContactEntryListener(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Intent intent) {
        if (EmuiFeatureManager.isRcsFeaturePropertiesEnable()) {
            RcsConfigChangeManager.addChangeListener(this);
        }
        initRcs();
        init();
        registerRingtoneReceiver();
        // The next video-call observer message is treated as the first one and initializes the RCS
        // switcher state.
        mIsFirstVideoCallObserverMsg = true;
        // After recreation the fragment manager restores the device-note dialog but not its lambda
        // listener, so the positive-click handler is attached again here.
        if (savedInstanceState != null && mActivity != null
                && mActivity.getSupportFragmentManager() != null) {
            Fragment dialog = mActivity.getSupportFragmentManager()
                    .findFragmentByTag(EditHiCallSharedDeviceNoteDialog.TAG);
            if (dialog instanceof EditHiCallSharedDeviceNoteDialog) {
                ((EditHiCallSharedDeviceNoteDialog) dialog)
                        .setPositiveClickListener(this::modifyDeviceNote);
            }
        }
    }

    /**
     * Handles each loaded contact: registerNFC runs before mContactData is replaced because it
     * compares against the previous contact, and reportUpload runs after because it reads the new
     * mContactData id.
     */
    private ContactLoader.ContactLoadedListener mContactLoadedListener = new ContactLoader.ContactLoadedListener() {
        @Override
        public void onContactLoaded(Contact contactData) {
            registerNFC(contactData);
            mContactData = contactData;
            reportUpload(contactData);
            if (mIContactDetailView != null) {
                mIContactDetailView.addMeetimeTipsView();
            }
        }
    };

    /**
     * Registers NFC sharing only when the new contact has a lookup URI that differs, ignoring
     * case, from the current one; reloading the same contact does not register again.
     */
    protected void registerNFC(Contact contactData) {
        if (contactData != null && contactData.getLookupUri() != null &&
                (mContactData == null || mContactData.getLookupUri() == null || !mContactData
                        .getLookupUri().toString()
                        .equalsIgnoreCase(contactData.getLookupUri().toString()))) {
            NfcHandler.register(mActivity, contactData.getLookupUri());
        }
    }

    /**
     * Compares the contact id the list passed in the launching intent with the id actually loaded;
     * when they differ it uploads an exception record with the account type and both URIs.
     * Example: extra 17 and loaded id 42 report a mismatch, and a missing extra reads as 0, which
     * differs from any loaded id other than 0.
     */
    private void reportUpload(Contact contact) {
        // report pblist to detail exception msg
        if (contact == null) {
            HwLog.e(TAG, "contact is null!");
        } else {
            long listContactId;
            long detailContactId;
            Intent intent = ((Fragment) mIContactDetailView).getActivity().getIntent();
            listContactId = IntentHelper.getLongExtra(intent, "EXTRA_URI_CONTACT_ID", 0L);
            detailContactId = mContactData.getId();
            if (detailContactId != listContactId) {
                String accountType = CommonUtilMethods.getAccountTypeFromUri(mContext,
                        listContactId);
                String msg = "Pblist uri: "
                        + IntentHelper.getStringExtra(intent, "EXTRA_LIST_TO_DETAIL_URI")
                        + " Detail uri: " + contact.getUri();
                RadarIMonitorUpload.capturePbListToDetailException(listContactId,
                        accountType, msg);
            }
        }
    }

    /**
     * Loads the RCS feature only while the RCS feature is active; the loader result is used only
     * when it implements IRcsContactDetailFragment, otherwise mRcsCust stays null and every RCS
     * path below is skipped.
     */
    private void initRcs() {
        if (EmuiFeatureManager.isRcsFeatureEnableActive()) {
            Class<IRcsContactDetailFragment> rcsCustClass
                    = IRcsContactDetailFragment.class;
            IFeature feature = AppFeatureLoader.loadFeature("com.huawei.featurelayer.feature.rcs.FeatureEntry",
                    rcsCustClass.getCanonicalName());
            if (feature instanceof IRcsContactDetailFragment) {
                mRcsCust = (IRcsContactDetailFragment) feature;
                // The feature gets the RCS listeners of view, adapter and model, and the adapter
                // gets the feature, so both sides can call each other.
                mRcsCust.handleCustomizationsOnCreate(mIContactDetailView.getRcsListener(),
                        this,
                        mIContactDetailAdapter.getRcsListener(),
                        mIContactDetailModel.getRcsListener(),
                        mContext);
                mIContactDetailAdapter.setRcsDetailFragment(mRcsCust,
                        mIContactDetailView.getRcsListener(),
                        this,
                        mIContactDetailAdapter.getRcsListener(),
                        mIContactDetailModel.getRcsListener());
            }
        }
    }

    /**
     * RCS configuration callback; the work runs through RcsRunnable on the UI thread, and nothing
     * happens when no activity is attached.
     */
    @Override
    public void onChange(boolean isEnableChanged) {
        HwLog.i(TAG, "RcsConfigChangeManager enableChanged:" + isEnableChanged);
        if (mActivity != null) {
            mActivity.runOnUiThread(new RcsRunnable(this, isEnableChanged));
        }
    }

    /**
     * Carrier-config callback, also reached from onImsStateChange; refreshes the global and
     * per-SIM video-call flags and redraws so call buttons match them.
     */
    @Override
    public void onChange() {
        mIsVtLteOn = VtLteUtils.isVtLteOn(mContext);
        HwLog.i(TAG, false, "contact detail onchange: vton: %{public}s", Boolean.valueOf(mIsVtLteOn));
        updateVtStatus();
        if (mIContactDetailAdapter != null) {
            mIContactDetailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The RCS entry index is -1 when there is none; an index outside the list is skipped too, yet
     * the adapter is always notified.
     */
    @Override
    public void updateFTState(boolean isSupportFt) {
        int rcsFileIndex = mIContactDetailModel.getRcsEntryToBeAddedIndex();
        ArrayList<ContactDetailEntry.ViewEntry> allEntries = mIContactDetailModel.getAllEntries();
        if (rcsFileIndex != -1 && rcsFileIndex < allEntries.size()) {
            ContactDetailEntry.ViewEntry entry = allEntries.get(rcsFileIndex);
            if (entry instanceof ContactDetailEntry.DetailViewEntry) {
                ContactDetailEntry.DetailViewEntry detailViewEntry = (ContactDetailEntry.DetailViewEntry) entry;
                // Only writes when the enabled flag really changes; set stores the same object
                // back at its index.
                if (detailViewEntry.isEnabled != isSupportFt) {
                    detailViewEntry.isEnabled = isSupportFt;
                    allEntries.set(rcsFileIndex, detailViewEntry);
                }
            }
        }
        mIContactDetailAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClickAddConnectionPopupWindow(Intent intent) {
        if (mContactDetailFragmentListener != null) {
            mContactDetailFragmentListener.onItemClicked(intent);
        }
    }

    // when there are more entries than the limit (3 from the dialer call log, otherwise 20),
    // keep only the first ones
    private ArrayList<ContactDetailEntry.ViewEntry> getPartEntries(ArrayList<ContactDetailEntry.ViewEntry> allEntries,
                                                                   boolean isFromDialerCallLog) {
        ArrayList<ContactDetailEntry.ViewEntry> entries;
        if (allEntries.size() > (isFromDialerCallLog ? 3 : 20)) {
            entries = new ArrayList<>();
            for (int i = 0; i < (isFromDialerCallLog ? 3 : 20); i++) {
                entries.add(allEntries.get(i));
            }
        } else {
            entries = allEntries;
        }
        return entries;
    }

    /**
     * Reads the INTENT_FROM_DIALER extra of the host activity; false when there is no activity or
     * intent.
     */
    private boolean isFromDialerCallLog() {
        Intent intent = null;
        boolean isFromDialer = false;
        if (mActivity != null) {
            intent = mActivity.getIntent();
        }
        if (intent != null) {
            isFromDialer = IntentHelper.getBooleanExtra(intent,
                    "INTENT_FROM_DIALER", false);
        }
        return isFromDialer;
    }

    /**
     * set entries to adapter and update layout if need.
     *
     * @param isNeedUpdateLayout whether the detail view layout should be updated
     * @param isNeedSetState     whether the show-all state should be stored
     * @param isHeightValid      passed to the view for updating its height
     */
    private void setEntriesAndUpdateLayout(boolean isNeedUpdateLayout, boolean isNeedSetState,
                                           boolean isHeightValid) {
        // 1.show all entries
        // 2.show never more than 20 entries
        // 3.show never more than 3 entries from call logs

        boolean isAllEntriesVisible;
        ArrayList<ContactDetailEntry.ViewEntry> allEntries = mIContactDetailModel.getAllEntries();
        boolean isMoreThreeEntries = allEntries.size() > 3;
        if (mState.getShowAllEntries() || !isMoreThreeEntries
                || (allEntries.size() <= 20 && !isFromDialerCallLog())) {
            isAllEntriesVisible = true;
        } else {
            isAllEntriesVisible = false;
        }
        // When entries are cut, getPartEntries makes a new list, so the adapter never holds the
        // model's list in that case.
        mIContactDetailAdapter.setAllEntries(
                isAllEntriesVisible ? allEntries : getPartEntries(allEntries, isFromDialerCallLog()));
        mIContactDetailAdapter.notifyDataSetChanged();

        // for set hicall add device note items
        if ((EmuiFeatureManager.isSupportHiCall() || CaasUtils.DETAIL_PAGE_SHOW_MEETIME)
                && (mIContactDetailAdapter instanceof ContactDetailAdapter)
                && (mIContactDetailModel instanceof ContactDetailModel)) {
            ((ContactDetailAdapter) mIContactDetailAdapter).setIsHasHiCallShareDevice(
                    ((ContactDetailModel)
                            mIContactDetailModel).getIsHasHiCallShareDevice());
        }
        // Storing the flag lets a later call keep the same choice; the More button sets it to true
        // first so everything is shown.
        if (isNeedSetState) {
            mState.setShowAllEntries(isAllEntriesVisible);
        }

        // updateDetailViewLayout touches the UI, so make sure the view is still there and valid
        if (!isNeedUpdateLayout || mIContactDetailView == null || !mIContactDetailView.isViewStateValid()) {
            return;
        }
        // The first argument is true only when all entries are visible and the state has no
        // call-log contact info; the third is true exactly when entries were cut, since cutting
        // needs more than three entries.
        mIContactDetailView.updateDetailViewLayout(
                isAllEntriesVisible && !mState.hasCalllogConInfo(),
                isHeightValid, isAllEntriesVisible ? false : isMoreThreeEntries);
    }
    @Override
    public void addOtherEntry() {
        if (EmuiFeatureManager.isRcsFeatureEnable() && (mRcsCust != null)) {
            RcsContactDetailHelper helper = new RcsContactDetailHelper();
            mRcsCust.updateRcsNumberCap(mIContactDetailModel.getRcsPhoneNumber());
            helper.addOtherEntry(mContext, mIContactDetailModel.getRcsEntryToBeAddedIndex(),
                    mIContactDetailModel.getAllEntries(), isProfile(), mRcsCust.isSupportFT());
            mActivity.runOnUiThread(() -> {
                    if (mActivity != null && !mActivity.isFinishing()) {
                        setEntriesAndUpdateLayout(true, true, true);
                    }
            });
        }
    }

    @Override
    public void removeOtherEntry() {
        RcsContactDetailHelper helper = new RcsContactDetailHelper();
        helper.removeOtherEntry(mIContactDetailModel.getAllEntries(),
                mIContactDetailModel.getRcsEntryToBeAddedIndex());
        setEntriesAndUpdateLayout(true, true, true);
    }

    /**
     * Value of the two RcsContactUtils checks from the last updateRcsUI call, so that call can
     * tell when the result has just turned true.
     */
    private boolean mIsChinaProfileVersionOrIsCaasService = RcsContactUtils.isChinaMobileVersion()
            || RcsContactUtils.isCaasService();

    /**
     * Example: if the checks were false before and are true now with no enable change, the RCS
     * entry is removed; if they were true before or RCS was just enabled, capability is refreshed
     * and the entry added on a worker thread; otherwise nothing changes. The stored value is
     * updated on every path through this branch.
     */
    public void updateRcsUI(final boolean isEnableChanged) {
        if (EmuiFeatureManager.isRcsFeatureEnable() && (mRcsCust != null)) {
            if (isEnableChanged) {
                // Enabling RCS again needs the feature and adapter rewired exactly as in initRcs.
                mRcsCust.handleCustomizationsOnCreate(mIContactDetailView.getRcsListener(),
                        this,
                        mIContactDetailAdapter.getRcsListener(),
                        mIContactDetailModel.getRcsListener(),
                        mContext);
                mIContactDetailAdapter.setRcsDetailFragment(mRcsCust,
                        mIContactDetailView.getRcsListener(),
                        this,
                        mIContactDetailAdapter.getRcsListener(),
                        mIContactDetailModel.getRcsListener());
            }
            boolean isChinaProfileVersionOrIsCaasService = RcsContactUtils.isChinaMobileVersion()
                    || RcsContactUtils.isCaasService();
            if (isChinaProfileVersionOrIsCaasService && !mIsChinaProfileVersionOrIsCaasService
                    && !isEnableChanged) {
                removeOtherEntry();
            } else if (mIsChinaProfileVersionOrIsCaasService || isEnableChanged) {
                ContactsThreadPool.getInstance().execute(() -> {
                    mRcsCust.updateRcsNumberCap(mIContactDetailModel.getRcsPhoneNumber());
                    addOtherEntry();
                });
            } else {
                HwLog.i(TAG, false, "no option was operated");
            }
            mIsChinaProfileVersionOrIsCaasService = isChinaProfileVersionOrIsCaasService;
        } else if (mRcsCust != null && isEnableChanged) {
            mRcsCust.handleCustomizationsOnDestroy(mContext);
            removeOtherEntry();
        }
    }

    private void printHwLog(String value) {
        if (HwLog.IS_HWFLOW_ON) {
            HwLog.i(TAG, value);
        }
    }

    /**
     * Called from onCreate; the SIM and carrier-config registrations made here are removed in
     * onDestroy.
     */
    private void init() {
        mMarkManager = getNumberMarkManager();
        // This store maps external ringtone URIs to file paths.
        mRingtoneFilePathPreference = mContext.getSharedPreferences(
                "com.android.contacts.custom_ringtone_emui_2.0", Context.MODE_PRIVATE);
        ImsCarrierConfigChangeReceiver.addCarrierConfigChangeListener(this);
        SimFactoryManager.addSimStateListener(this);
    }

    /**
     * Creates the manager lazily and only when number capability is enabled, so it may return
     * null.
     */
    private NumberMarkManager getNumberMarkManager() {
        if (mMarkManager == null && EmuiFeatureManager.isNumberCapabilityEnable()) {
            mMarkManager = new NumberMarkManager(mContext);
        }
        return mMarkManager;
    }

    /**
     * Listens for external storage being unmounted so that the ringtone entry can be rebuilt.
     */
    private void registerRingtoneReceiver() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addDataScheme("file");
        mContext.registerReceiver(sdCardUnmountBroadcastRec, intentFilter);
    }

    /**
     * Rebuilds the ringtone entry when storage is unmounted and the contact's ringtone points to
     * external media; "-1" means no ringtone and is skipped.
     */
    private final BroadcastReceiver sdCardUnmountBroadcastRec = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && Intent.ACTION_MEDIA_UNMOUNTED.equals(intent.getAction())) {
                if (mIContactDetailModel != null) {
                    // Refreshes the cached ringtone string from the model before testing it, since
                    // the model may have loaded a newer value.
                    mRingtoneString = mIContactDetailModel.getmRingtoneString();
                }
                if (mRingtoneString != null && !"-1".equals(mRingtoneString)
                        && mRingtoneString.contains(ROOT_EXTERNAL)
                        && mIContactDetailModel != null) {
                    if (getRingtonePosition() != -1) {
                        mIContactDetailModel.reBuildRingtoneEntries(getRingtonePosition(), context);
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        mContext.unregisterReceiver(sdCardUnmountBroadcastRec);
        ImsCarrierConfigChangeReceiver.removeCarrierConfigChangeListener(this);
        mIContactLoaderModel.removeContactLoaderListener(mContactLoadedListener);
        rcsOnDesory();
        if (EmuiFeatureManager.isRcsFeaturePropertiesEnable()) {
            RcsConfigChangeManager.removeChangeListener(this);
        }
        mIContactDetailModel.getAllEntries().clear();
        SimFactoryManager.removeSimStateListener(this);
        if (mClickableSpan != null) {
            mClickableSpan.dismiss();
        }
        mIContactDetailAdapter.onDestroy();
    }

    private void rcsOnDesory() {
        if (mRcsCust != null) {
            mRcsCust.handleCustomizationsOnDestroy(mContext);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState, Intent intent) {
        mIContactDetailView.setAdapter((ContactDetailAdapter) mIContactDetailAdapter);
        setEntriesAndUpdateLayout(false, false, false);
    }

    @Override
    public void setIsScrollStopStatus(boolean isScrollStopStatus) {
        if (mIContactDetailAdapter != null) {
            mIContactDetailAdapter.setIsScrollStopStatus(isScrollStopStatus);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void processActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK
                && (requestCode == 1000
                || requestCode == 1001)) {
            if (mHandler.hasMessages(1)) {
                mHandler.removeMessages(1);
            }
            Message msg = mHandler.obtainMessage();
            msg.what = 1;
            msg.obj = data;
            mHandler.sendMessageDelayed(msg, 100);
        } else if (sConDetFragmentHelper != null && sConDetFragmentHelper
                .isResultForNotification(resultCode, requestCode)) {
            sConDetFragmentHelper.processActivityResultForNotification(mContext, data, mHandler,
                    requestCode);
        } else {
            HwLog.d(TAG, false, "Do nothing.");
        }
    }


    /**
     * For privileged call intents that carry the null-normalized flag, stores the original and
     * dialed numbers so roaming dialing can be learned; both numbers must be present.
     */
    private void singleCardSaveRaomingLearn(Context context, Intent intent) {
        String action = Constants.ACTION_CALL_PRIVILEGED;
        String dailAction = intent.getAction();
        if (action.equals(dailAction) && context != null) {
            boolean mIsNullOrigNormalized = IntentHelper.getBooleanExtra(intent,
                    " pref_Original_Normalized_Number_Is_Null", false);
            if (mIsNullOrigNormalized) {
                String originalNumber = IntentHelper.getStringExtra(intent,
                        "pref_Original_Numbe");
                String dialNumber = IntentHelper.getStringExtra(intent,
                        "pref_Dial_Number");
                if (originalNumber != null && dialNumber != null) {
                    Context cContext = context.getApplicationContext();
                    RoamingLearnManage.saveRoamingLearnCarrier(cContext, originalNumber, dialNumber);
                }
            }
        }
    }

    /**
     * Records usage for the kind of intent, rewriting mailto SENDTO intents into VIEW first, then
     * starts the activity with a toast if none can handle it.
     */
    private void startAcitvityWhenNotDisposeRoaming(Intent intent) {
        // report usage statistics for the action, then start the activity
        if (Intent.ACTION_SENDTO.equals(intent.getAction())) {
            /* statistics email count */
            if ("mailto".equals(intent.getScheme())) {
                //report mail send
                intent.setAction(Intent.ACTION_VIEW);
                MainUsageReport.report(1119);
                ExceptionCapture.reportScene(86);
            }
            if ("imto".equals(intent.getScheme())) {
                //report message send
                MainUsageReport.report(1114);
            }
        }
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            if (!TextUtils.isEmpty(intent.getDataString())
                    && intent.getDataString().contains("hangouts")) {
                //report message send
                MainUsageReport.report(1114);
            } else if ("vnd.android.cursor.item/vnd.com.tencent.mm.plugin.sns.timeline".equals(intent.getType())) {
                MainUsageReport.report(1178);
            } else if ("vnd.android.cursor.item/vnd.com.tencent.mm.chatting.profile".equals(intent.getType())) {
                MainUsageReport.report(1180);
            } else if ("vnd.android.cursor.item/vnd.com.tencent.mobileqq.voicecall.profile".equals(intent.getType())) {
                MainUsageReport.report(1181);
            } else if ("vnd.android.cursor.item/vnd.com.whatsapp.voip.call".equals(intent.getType())) {
                MainUsageReport.report(1182);
            } else if ("vnd.android.cursor.item/vnd.com.whatsapp.profile".equals(intent.getType())) {
                MainUsageReport.report(1183);
            } else {
                HwLog.d(TAG, false, "Do nothing.");
            }
        } else if ("android.telephony.action.EMERGENCY_ASSISTANCE".equals(intent.getAction())) {
            MainUsageReport.report(1233);
        } else {
            HwLog.d(TAG, false, "Do nothing.");
        }
        // Search intents get SEARCH_MODE so the target opens in search mode.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            intent.putExtra("SEARCH_MODE", true);
        }
        ActivityStartHelper.startActivityWithToast(mActivity, intent);
    }



    /**
     * Debounce flag for the detail click listener: set after an activity is started and cleared by
     * message 5 after 200 ms.
     */
    private boolean mIsIntentCalled;

    // Set after the first call intent, so that the dial portal is reported only once.
    private boolean mIsIntentCalledOriginal;

    /**
     * Opens the internal SIM chooser for a phone entry, at most once per 500 ms; the entry's
     * roaming data is left out and learning requested when its original roaming data was null.
     */
    private void startChooseSubActivity(ContactDetailEntry.DetailViewEntry detailViewEntry) {
        if (!mIsContactCallLogClicked) {
            mIsContactCallLogClicked = true;
            mHandler.sendEmptyMessageDelayed(3, 500L);
            Uri numberUri = Uri.fromParts("tel", detailViewEntry.data, null);
            Intent chooseSubIntent = new Intent("com.android.contacts.action.CHOOSE_SUB_INNER",
                    numberUri);

            HelpUtils.addIntentSafePrintFlag(chooseSubIntent);

            IntentProvider.addRoamingDataIntent(chooseSubIntent, new RoamingData(
            mContactData == null ? null : mContactData.getDisplayName(),
            detailViewEntry.isNullOriginalRoamingData ? null : detailViewEntry.roamingData, null,
                    null, 0L));
            chooseSubIntent.putExtra("needlearn", detailViewEntry.isNullOriginalRoamingData);
            chooseSubIntent.putExtra("extra_is_dial_assistant_enable", true);
            // Limits the intent to this app's package so the internal chooser action resolves only
            // here.
            chooseSubIntent.setPackage(mContext.getPackageName());

            ActivityStartHelper.startActivityWithToast(mActivity, chooseSubIntent,
                    "startChooseSubActivity method activity not found!");

            CallUtil.calloutLog(TAG, "contact detail");

            // Passing 0 and 0 turns off the transition animation for the chooser.
            if (mActivity != null) {
                mActivity.overridePendingTransition(0, 0);
            }
        }
    }

    private void startComponent(Intent intent) {
        ActivityStartHelper.startActivityWithToast(mActivity, intent);
    }

    /**
     * Opens the calendar for an event entry.
     */
    private void goToCalendar(ContactDetailEntry.DetailViewEntry detailViewEntry) {
        if (detailViewEntry.intent == null) {
            Toast.makeText(mContext, R.string.quickcontact_missing_app_Toast, Toast.LENGTH_SHORT)
                    .show();
        } else if (detailViewEntry.type == 4
                || detailViewEntry.type == 3) {
            ActivityStartHelper.startActivityWithToast(mActivity, detailViewEntry.intent);
        }
    }

    /**
     * Set by initRingToneUri when the contact has no ringtone of its own; sent to the picker as
     * is_follow_ringtone.
     */
    private boolean isDefaultRing = false;

    private Uri getRingToneUri() {
        Uri temp = null;
        if (mCurrentClickDetailViewEntry != null) {
            temp = initRingToneUri(mCurrentClickDetailViewEntry);
        }
        return temp;
    }

    /**
     * Maps the model's ringtone string to a picker URI: "-1" gives null, a non-empty string is
     * parsed, and empty or null falls back to the account's default ringtone and sets
     * isDefaultRing.
     */
    private Uri initRingToneUri(ContactDetailEntry.DetailViewEntry detailViewEntry) {
        Uri temp;
        isDefaultRing = false;
        String ringtoneString = mIContactDetailModel.getmRingtoneString();
        if ("-1".equals(ringtoneString)) {
            temp = null;
        } else if (!TextUtils.isEmpty(ringtoneString)) {
            temp = Uri.parse(ringtoneString);
        } else {
            temp = CommonUtilMethods.initializeDefaultRingtone(mContext,
                    detailViewEntry.accountType);
            isDefaultRing = true;
        }
        HwLog.d(TAG, "isDefaultRing:" + isDefaultRing);
        return temp;
    }

    /**
     * The picker needs the contact's lookup URI as ring_target_uri, so nothing starts before a
     * contact is loaded; the result returns with code 1000, which processActivityResult accepts.
     */
    private void selectRingTone(Uri ringToneUri) {
        Uri targetUri = null;
        if (mContactData != null) {
            targetUri = mContactData.getLookupUri();
        }
        if (targetUri == null) {
            HwLog.e(TAG, "Failed to set ringtone due to targetUri is NULL");
            return;
        }
        Intent ringtoneSlectionIntent = CommonUtilMethods.getRingtoneIntent(mContext, ringToneUri);
        ringtoneSlectionIntent.putExtra("is_follow_ringtone", isDefaultRing);
        ringtoneSlectionIntent.putExtra("app_sub_category", "detail");
        ringtoneSlectionIntent.putExtra("ring_target_uri", targetUri);
        ActivityStartHelper.startActivityForResultWithToast((Fragment) mIContactDetailView, ringtoneSlectionIntent,
                1000, "selectRingTone Activity not found.");

        ExceptionCapture.reportScene(84);
        MainUsageReport.report(4047);
    }

    private void startViewCamcardPhoto(Intent intent) {
        ActivityStartHelper.startActivity(mActivity, intent);

        MainUsageReport.report(1243);
    }

    /**
     * Example: picking the system default stores "" and shows the default title, picking a
     * specific tone stores its URI string and title, and a null URI stores "-1"; each case then
     * saves through updateRingtoneOnContact, which reads mRingtoneString, so it is set first.
     */
    private void updateRingtone(Intent intent) {
        if (intent == null) {
            HwLog.w(TAG, "updateRingtone aIntent is null");
            return;
        }
        boolean isFollowSystem = IntentHelper.getBooleanExtra(intent, "is_follow_ringtone", false);
        Uri pickedUri = (Uri) IntentHelper.getParcelableExtra(intent, RingtoneManager
                .EXTRA_RINGTONE_PICKED_URI);
        if (pickedUri == null) {
            pickedUri = intent.getData();
        }
        int ringtonePosition = getRingtonePosition();
        HwLog.d(TAG, "updateRingtone bIsFollowSystem=" + isFollowSystem);
        // Without a ringtone entry nothing is saved to the contact.
        if (ringtonePosition == -1) {
            // no ringtone entry, only remember the file path
            if (pickedUri != null && CommonUtilMethods.isUriOfExternalSource(pickedUri)) {
                // save audio url <-> path
                mRingtoneFilePathPreference.edit().putString(pickedUri.toString(),
                        CommonUtilMethods.getPathFromUri(mContext, pickedUri)).commit();
            }
            return;
        }
        ContactDetailEntry.ViewEntry viewEntry
                = mIContactDetailModel.getAllEntries().get(ringtonePosition);
        if (pickedUri != null && viewEntry instanceof ContactDetailEntry.DetailViewEntry) {
            ContactDetailEntry.DetailViewEntry detailViewEntry
                    = (ContactDetailEntry.DetailViewEntry) viewEntry;
            if (isFollowSystem || RingtoneManager.isDefault(pickedUri)) {
                HwLog.i(TAG, "updateRingtone isDefault");
                detailViewEntry.data = mContext.getString(R.string.default_ringtone);
                mRingtoneString = "";
            } else {
                Ringtone ringTone = RingtoneManager.getRingtone(mContext, pickedUri);
                if (ringTone != null) {
                    detailViewEntry.data = ringTone.getTitle(mContext);
                }
                mRingtoneString = pickedUri.toString();
            }
            updateRingtoneOnContact();
        } else {
            mRingtoneString = "-1";
            updateRingtoneOnContact();
        }

        // Keeps a URI-to-path mapping for external audio so a lost file can be detected later, as
        // onResume does.
        if (pickedUri != null && CommonUtilMethods.isUriOfExternalSource(pickedUri)) {
            // save audio url <-> path
            mRingtoneFilePathPreference.edit().putString(pickedUri.toString(),
                    CommonUtilMethods.getPathFromUri(mContext, pickedUri)).commit();
        }
    }

    @Override
    public void buildContactEntryCompleted(Contact contact) {
        if ((mRcsCust != null) && (contact != null)) {
            RcsContactDetailHelper helper = new RcsContactDetailHelper();
            mRcsCust.updateRcsNumberCap(mIContactDetailModel.getRcsPhoneNumber());
            helper.addOtherEntry(mContext, mIContactDetailModel.getRcsEntryToBeAddedIndex(),
                    mIContactDetailModel.getAllEntries(), contact.isUserProfile(),
                    mRcsCust.isSupportFT());
        }
        setEntriesAndUpdateLayout(true, true, true);

        if (contact != null && (contact.isYellowPage())) {
            queryNumberMarkCapability(mIContactDetailModel.getPhoneEntries());
        }

        queryRcsCapability();

        mIContactDetailView.showEspaceDialog(mIContactDetailModel.getPhoneEntries(), contact,
                false);

        mIContactDetailView.showMessageDialog(mIContactDetailModel.getIpCallEntries());
    }

    @Override
    public void queryHiCallAbility(Contact contact) {
        if (!EmuiFeatureManager.isSupportQueryHiCallAbility()
                && !CaasUtils.DETAIL_PAGE_SHOW_MEETIME) {
            HwLog.i(TAG, "queryHiCallAbility: not SupportQueryHiCallAbility.nothing can do");
            return;
        }

        HwLog.i(TAG, "queryHiCallAbility");
        if (contact == null) {
            HwLog.i(TAG, "queryHiCallAbility, contact is null.nothing can do");
            return;
        }

        List<ContactDetailEntry.DetailViewEntry> phoneEntries =
                mIContactDetailModel.getPhoneEntries();
        Intent intent = new Intent("com.huawei.hwvoipservice.intent.UPDATE_INDICATED_CONTACT");
        intent.putExtra("extra_display_name", contact.getDisplayName());
        intent.putExtra("extra_contact_id", contact.getId());
        ArrayList<String> phoneNumberList = getPhoneNumberList(phoneEntries);
        // The number list extra is added only when at least one number was collected.
        if (phoneNumberList != null && phoneNumberList.size() > 0) {
            intent.putExtra("extra_phone_number_list", phoneNumberList);
        }
        CaasManager cm = CaasManager.getInstance();
        cm.getCaasInterface().startDeviceManagerService(intent);
    }

    /**
     * Prefers each entry's normalized number and otherwise formats its raw data; entries that end
     * up empty are skipped, so the list can be shorter than the input.
     */
    private ArrayList<String> getPhoneNumberList(List<ContactDetailEntry.DetailViewEntry> phoneEntries) {
        ArrayList<String> phoneNumberList = new ArrayList<>(phoneEntries.size());
        for (ContactDetailEntry.DetailViewEntry phoneEntry : phoneEntries) {
            if (!TextUtils.isEmpty(phoneEntry.normalizedNumber)) {
                phoneNumberList.add(phoneEntry.normalizedNumber);
                continue;
            }
            String dialNumber =
                    HiCallOverSeaHelper.compatibleFormatPhoneNumber(mContext, phoneEntry.data);
            if (!TextUtils.isEmpty(dialNumber)) {
                phoneNumberList.add(dialNumber);
            }
        }
        return phoneNumberList;
    }

    private void queryRcsCapability() {
        if (mRcsCust != null) {
            if (HwLog.IS_HWFLOW_ON) {
                HwLog.i(TAG, "Send rcs capability query!");
            }
            mRcsCust.sendRcsQuestCapability(false);
        }
    }

    @Override
    public String[] getContactListNumbers(boolean isQueryAll) {
        String[] emptyStrs = new String[0];
        if (mRcsCust != null) {
            boolean isNewContact = false;
            if (mIContactDetailView instanceof ContactDetailFragment) {
                Intent originIntent = ((ContactDetailFragment) mIContactDetailView).getActivity()
                        .getIntent();
                if (originIntent != null) {
                    isNewContact = IntentHelper.getBooleanExtra(originIntent,
                            "is_from_new_contact", false);
                    // The extra is removed after reading, so only the first call after opening
                    // from a new contact sees true.
                    originIntent.removeExtra("is_from_new_contact");
                }
            }
            RcsContactDetailHelper helper = new RcsContactDetailHelper();
            mFetchNumbers = helper.getNumbers(mIContactDetailModel.getCachePhoneEntries(),
                    mIContactDetailModel.getPhoneEntries(), isNewContact, isQueryAll);
            if (mFetchNumbers != null) {
                return mFetchNumbers.clone();
            }
            return null;
        }
        return emptyStrs;
    }


    /**
     * Sends every phone entry's raw data for an asynchronous capability query; results come back
     * through mCapabilityCallback.refresh, and an empty list or no manager sends nothing.
     */
    private void queryNumberMarkCapability(
            final List<ContactDetailEntry.DetailViewEntry> phonelist) {
        if (EmuiFeatureManager.isNumberCapabilityEnable()) {
            if (mMarkManager == null) {
                mMarkManager = getNumberMarkManager();
            }
            if (phonelist == null || phonelist.size() == 0 || mMarkManager == null) {
                return;
            }
            String[] numbers = new String[phonelist.size()];
            int listSize = phonelist.size();
            for (int i = 0; i < listSize; i++) {
                numbers[i] = phonelist.get(i).data;
            }
            mMarkManager.getCapabilityInfoAsync(numbers, mCapabilityCallback);
        }
    }

    @Override
    public void updateRingtoneOnContact() {
        if (mContext != null) {
            Uri mLookupUri = null;
            if (mContactData != null) {
                mLookupUri = mContactData.getLookupUri();
            }
            Intent intent = ContactSaveService.createSetRingtone(mContext, mLookupUri,
                    mRingtoneString);
            ContactSaveService.enqueueWork(mContext, intent);

            if (mIContactDetailAdapter != null) {
                mIContactDetailAdapter.notifyDataSetChanged();
            }
        }
    }

    // Returns the index of the ringtone entry, or -1 if there is none.
    private int getRingtonePosition() {
        int ringtonePosition = -1;
        if (mIContactDetailModel != null) {
            int entrySize = mIContactDetailModel.getAllEntries().size();
            for (int i = 0; i < entrySize; i++) {
                ContactDetailEntry.ViewEntry viewEntry
                        = mIContactDetailModel.getAllEntries().get(i);
                if (viewEntry instanceof ContactDetailEntry.DetailViewEntry
                        && viewEntry.getViewType() == 0) {
                    ContactDetailEntry.DetailViewEntry detailViewEntry
                            = (ContactDetailEntry.DetailViewEntry) viewEntry;
                    String mimetype = detailViewEntry.mimetype;
                    if (mimetype != null && "vnd.android.huawei.cursor.item/ringtone"
                            .equals(mimetype)) {
                        ringtonePosition = i;
                        return ringtonePosition;
                    }
                }
            }
        }
        return ringtonePosition;
    }

    /**
     * Private preferences mapping external ringtone URI strings to file paths, written by
     * updateRingtone.
     */
    private SharedPreferences mRingtoneFilePathPreference;
    /**
     * Ringtone value for the contact: "-1" for none, "" for the default, or a ringtone URI string.
     */
    private String mRingtoneString;

    /**
     * Adds default-setting items only for ordinary contacts, or before any contact loads: a
     * primary entry gets clear default, a non-primary entry whose MIME type occurs more than once
     * gets set default, and a unique non-primary entry gets neither.
     */
    private void addMenu(ContextMenu menu, ContactDetailEntry.DetailViewEntry selectedEntry,
                         boolean isUniqueMimeType) {
        if (mContactData == null || !mContactData.isYellowPage() && !mContactData.isDirectoryEntry()) {
            if (selectedEntry.isPrimary) {
                menu.add(0, 1001,
                        0, mContext.getString(R.string.clear_default));
            } else if (!isUniqueMimeType) {
                menu.add(0, 1002, 0,
                        mContext.getString(R.string.set_default));
            } else {
                HwLog.d(TAG, false, "addMenu: do nothing");
            }
        }
    }

    @Override
    public IContactInfoPresenter.ContactListener getMainListener() {
        return mIContactMainDetailListener;
    }

    @Override
    public boolean isMeetimeTipsShow() {
        // Tips are shown only for a loaded contact not yet marked as seen.
        return mContactData != null && !mContactData.isMeetimeTipsMarked();
    }

    @Override
    public void setMeetimeTipsMarked(final int markedFlag) {
        // The mark is written on the thread pool, with the lookup URI captured now so a later
        // contact change does not alter the target.
        if (mContactData != null) {
            final Uri lookupUri = mContactData.getLookupUri();
            ContactsThreadPool.getInstance().execute(() ->
                    ContactDetailMeetimeTipsHelper.setTipsReaded(mContext, lookupUri, markedFlag));
        }
    }

    @Override
    public boolean isProfile() {
        return mContactData != null && mContactData.isUserProfile();
    }

    @Override
    public long getContactId() {
        return mContactData == null ? -1 : mContactData.getId();
    }

    @Override
    public View.OnClickListener getDetailActionClickListener(int type) {
        View.OnClickListener listener = null;
        if (type == 0) {
            listener = mPrimaryActionClickListener;
        }
        if (type == 1) {
            listener = mSecondaryActionClickListener;
        }
        if (type == 2) {
            listener = mTertiaryActionClickListener;
        }
        return listener;
    }

    /**
     * Common path for launching an entry intent: call intents are dropped on devices without voice
     * capability where hicall applies (except wifi-only tablets), clicks inside the 200 ms
     * debounce window are dropped, call intents may be taken over by the customization helper, and
     * roaming intents handled by the roaming helper start nothing here.
     */
    private final DetailClickListener mContactDetailFragmentListener = (new DetailClickListener() {

        @Override
        public void onItemClicked(Intent intent) {

            if (intent == null) {
                return;
            }

            boolean isCTSNormalStatus =
                    ((EmuiFeatureManager.isSupportHiCall() ||
                            CaasUtils.DETAIL_PAGE_SHOW_MEETIME)
                   && EmuiFeatureManager.isHiCallSupportedRegion());
            if ((!EmuiFeatureManager.isSystemVoiceCapable() && isCTSNormalStatus)
                    && (!CommonUtilMethods.IS_WIFIONLY_TABLET)
                    && (Constants.ACTION_CALL_PRIVILEGED.equals(intent.getAction())
                    || (Intent.ACTION_CALL.equals(intent.getAction())))) {
                return;
            }

            if (mIsIntentCalled) {
                return;
            }
            if (Constants.ACTION_CALL_PRIVILEGED.equals(intent.getAction())
                    || Intent.ACTION_CALL.equals(intent.getAction())) {
                if (sConDetFragmentHelper != null && sConDetFragmentHelper
                        .checkAndInitCall(mActivity, intent)) {
                    return;
                }

                // Reports the dial portal only while no intent has passed this point before.
                if (!mIsIntentCalledOriginal) {
                    DialpadReport.reportDialPortal(mContext, 1);
                    printHwLog("onItemClicked DIAL_TYPE_CONTACT_DETAIL the subid is:0");
                }
                MainUsageReport.sendReport(3000, 0);
            }
            mIsIntentCalledOriginal = true;

            // A true result means the roaming helper took over, so neither learning, starting nor
            // the debounce timer runs.
            boolean isDisposeRoaming = RoamingPhoneGatherUtils.parseSingleCardRoamingPhoneItemData(
                    mActivity, intent, 3);
            if (!isDisposeRoaming) {
                singleCardSaveRaomingLearn(mContext, intent);
                startAcitvityWhenNotDisposeRoaming(intent);
                mIsIntentCalled = true;
                mHandler.sendEmptyMessageDelayed(5, 200);
            }
        }
    });

    private final View.OnClickListener mPrimaryActionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Handle primary action clicks
            if (view.getTag() instanceof ContactDetailEntry.DetailViewEntry) {
                // get data from the view's tag
                ContactDetailEntry.DetailViewEntry detailViewEntry
                        = (ContactDetailEntry.DetailViewEntry) view.getTag();
                mCurrentClickDetailViewEntry = detailViewEntry;
                // In ride mode only phone entries respond to a tap.
                if (EmuiFeatureManager.isRideModeEnabled() &&
                        !"vnd.android.cursor.item/phone_v2".equals(detailViewEntry.mimetype)) {
                    return;
                }

                if ("vnd.android.cursor.item/phone_v2".equals(detailViewEntry.mimetype)
                        && (YellowPageMeetimeUtil.isYellowPageMeetime(detailViewEntry.isYellowPage,
                        detailViewEntry.getDeviceType(), detailViewEntry.data))) {
                    List<String> numbers = new ArrayList<String>();
                    numbers.add(YellowPageMeetimeUtil.formatNumber(detailViewEntry.data));
                    HiCallUtils.DeviceParam deviceParam =
                            new HiCallUtils.DeviceParam(numbers,
                            new
                            ArrayList<String>(),
                            detailViewEntry.getDeviceType(), true);
                    deviceParam.setGeoCode(
                            YellowPageMeetimeGeoCodeHelper.getInstance().getGeoCode());
                    // The yellow-page call passes -1 as contact id and an empty outgoing number,
                    // with the formatted number and the geo code.
                    deviceParam.setOutgoingNum("");
                    HiCallUtils.Companion.startHiCall(mActivity, -1L,
                            deviceParam, mContactDetailFragment.getFragmentManager());
                } else if ("vnd.android.cursor.item/phone_v2".equals(detailViewEntry.mimetype)) {
                    startChooseSubActivity(detailViewEntry);
                } else if ("vnd.android.huawei.cursor.item/ringtone".equals(detailViewEntry.mimetype)) {
                    // The ringtone picker starts only when the main listener reports the needed
                    // permission.
                    if (mIContactMainDetailListener != null && mIContactMainDetailListener.checkCallPermision()) {
                        selectRingTone(initRingToneUri(detailViewEntry));
                    }
                } else if (sConDetFragmentHelper != null && sConDetFragmentHelper
                        .isNotificationMimeType(detailViewEntry.mimetype)) {
                    sConDetFragmentHelper.handleNotificationMimeTypeClick(mActivity,
                            detailViewEntry, mIContactDetailView, mContactData);
                } else if ("capability".equals(detailViewEntry.mimetype)
                        && ("weixin".equals(detailViewEntry.customMimetype)
                        || "weibo".equals(detailViewEntry.customMimetype))) {
                    startComponent(detailViewEntry.intent);
                } else if ("vnd.android.cursor.item/contact_event".equals(detailViewEntry.mimetype)) {
                    goToCalendar(detailViewEntry);
                } else if ("vnd.android.cursor.item/vnd.com.huawei.camcard.photo"
                        .equals(detailViewEntry.mimetype)) {
                    startViewCamcardPhoto(detailViewEntry.intent);
                } else if (ContactStaticCache.getMimeTypeIntFromMap(detailViewEntry.mimetype)
                        == 13) {
                    // address entry
                    initClickableSpan(detailViewEntry);
                } else if ("hicall".equals(detailViewEntry.mimetype)) {
                    onClickForHiCall(detailViewEntry);
                } else {
                    // default click handling of the entry
                    detailViewEntry.click(view, mContactDetailFragmentListener);
                }
            }
        }

        // Bit 2 of the entry's hicall profile decides the flag passed to startHiCall.
        private void onClickForHiCall(ContactDetailEntry.DetailViewEntry detailViewEntry) {
            boolean hasFlag = (detailViewEntry.getHiCallProfile() & 2) != 0;
            HiCallUtils.Companion.startHiCall(mActivity, detailViewEntry, hasFlag,
                    mContactDetailFragment.getFragmentManager());
        }
    };

    /**
     * Reuses one address span per presenter, so onDestroy can dismiss whatever it is showing.
     */
    private void initClickableSpan(ContactDetailEntry.DetailViewEntry detailViewEntry) {
        if (mClickableSpan == null) {
            mClickableSpan = new AddressClickableSpan();
        }
        mClickableSpan.setContent(detailViewEntry.data);
        mClickableSpan.setIntent(detailViewEntry.intent);
        mClickableSpan.onClick(mActivity);
    }

    /**
     * Secondary action listener.
     */
    private final View.OnClickListener mSecondaryActionClickListener = view -> {
        // Starts the entry's secondary intent through the shared click path; nothing happens in
        // ride mode or without a secondary intent.
        if (mContactDetailFragmentListener != null && view != null
                && (view.getTag() instanceof ContactDetailEntry.DetailViewEntry)) {
            ContactDetailEntry.DetailViewEntry detailViewEntry
                    = (ContactDetailEntry.DetailViewEntry) view.getTag();
            Intent intent = detailViewEntry.secondaryIntent;
            if (intent == null || EmuiFeatureManager.isRideModeEnabled()) {
                return;
            }
            if (mContactDetailFragmentListener != null) {
                mContactDetailFragmentListener.onItemClicked(intent);
            }
        }
    };

    /**
     * Hicall entries start a call at once; other entries use their tertiary intent, which ride
     * mode blocks, and the video-chat MIME type is launched only on wifi, otherwise a toast is
     * shown.
     */
    private final View.OnClickListener mTertiaryActionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mContactDetailFragmentListener != null && view != null
                    && view.getTag() instanceof ContactDetailEntry.DetailViewEntry) {
                ContactDetailEntry.DetailViewEntry detailViewEntry
                        = (ContactDetailEntry.DetailViewEntry) view.getTag();

                if ("hicall".equals(detailViewEntry.mimetype)) {
                    HiCallUtils.Companion.startHiCall(mActivity, detailViewEntry, false,
                            mContactDetailFragment.getFragmentManager());
                    return;
                }
                Intent intent = detailViewEntry.tertiaryIntent;
                if (intent == null || EmuiFeatureManager.isRideModeEnabled()) {
                    return;
                }

                if ("vnd.android.cursor.item/vnd.com.tencent.mm.chatting.voip.video".equals(intent.getType())) {
                    MainUsageReport
                            .report(1179);
                    if (CommonUtilMethods.isNetworkWifi(mContext)) {
                        mContactDetailFragmentListener.onItemClicked(intent);
                    } else {
                        Toast.makeText(mContext, R.string.contacts_detail_no_wifi_toast,
                                Toast.LENGTH_SHORT).show();
                    }

                } else {
                    mContactDetailFragmentListener.onItemClicked(intent);
                }
            }
        }
    };

    @Override
    public AdapterView.OnItemClickListener getDetailItemClickListener() {
        return mItemClickListener;
    }

    @Override
    public View.OnClickListener getMoreClickListener() {
        return mMoreClickListener;
    }

    @Override
    public View.OnClickListener getMeetimeTipsClickListener() {
        return mMeetimeTipsClickAction;
    }

    /**
     * Acts only while the fragment is added: removes the tips view, relayouts for the changed
     * header, and opens the meetime detail for the lookup URI.
     */
    private View.OnClickListener mMeetimeTipsClickAction = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mContactDetailFragment != null && mContactDetailFragment.isAdded()) {
                if (mIContactDetailView != null) {
                    mIContactDetailView.removeMeetimeTipsView();
                    setEntriesAndUpdateLayout(true, true, true);
                }
                if (mContactData != null) {
                    HiCallUtils.Companion.startMeetimeContactDetailActivity(mActivity,
                            mContactData.getLookupUri());
                }
            } else {
                HwLog.e(TAG, false, "mMeetimeTipsClickAction mContactDetailFragment is invalid");
            }
        }
    };

    /**
     * Clicking a list row uses the entry the adapter shows at that position, which after a cut may
     * be one of fewer entries than the model holds.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (mContactDetailFragmentListener != null) {
                ContactDetailEntry.ViewEntry entry = mIContactDetailAdapter.getItem(position);
                if (entry != null) {
                    entry.click(view, mContactDetailFragmentListener);
                }
            }
        }
    };

    /**
     * Turns on show-all before relayout, so setEntriesAndUpdateLayout treats every entry as
     * visible and gives them all to the adapter.
     */
    private View.OnClickListener mMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mContactDetailFragment != null && mContactDetailFragment.isAdded()) {
                mState.setShowAllEntries(true);
                setEntriesAndUpdateLayout(true, true, true);
            } else {
                HwLog.e(TAG, false, "mMoreClickListener mContactDetailFragment is invalid");
            }
        }
    };

    /**
     * Activity call/sms/... click according to view type.
     */
    public interface DetailClickListener {
        void onItemClicked(Intent intent);
    }

    /**
     * Carries the enable-changed flag to updateRcsUI when run on the UI thread.
     */
    public static class RcsRunnable implements Runnable {

        ContactDetailPresenter mContactDetailPresenter;

        private boolean mIsEnableChanged = false;

        public RcsRunnable(ContactDetailPresenter contactDetailPresenter,
                           boolean isEnableChanged) {
            mContactDetailPresenter = contactDetailPresenter;
            mIsEnableChanged = isEnableChanged;
        }

        @Override
        public void run() {
            mContactDetailPresenter.updateRcsUI(mIsEnableChanged);
        }
    }

    @Override
    public void updateVideoCallButton(boolean isEnabled) {
        if (sConDetFragmentHelper != null) {
            sConDetFragmentHelper.updateVideoCallButtonState(mIContactDetailAdapter);
        }
        HwLog.i(TAG, "updateVideoCallButton, isEnabled:" + isEnabled);
        if (mRcsCust != null && EmuiFeatureManager.isVilteServerEnable()) {
            if (mIsFirstVideoCallObserverMsg) {
                mRcsCust.initVideoCallSwitcherStatus(isEnabled);
            } else if (mRcsCust.isVideoCallSwitcherStatusChanged(isEnabled)) {
                mRcsCust.sendRcsQuestCapability(true);
            } else {
                HwLog.d(TAG, false, "updateVideoCallButton: do nothing");
            }
        }
        mIsFirstVideoCallObserverMsg = false;
    }

    @Override
    public void onStart() {
        if (sConDetFragmentHelper != null) {
            sConDetFragmentHelper.setVideoCallObserver(mContext, this);
        }
    }

    @Override
    public void onStop() {
        if (mRcsCust != null) {
            mRcsCust.closeFTDialog();
        }

        if (sConDetFragmentHelper != null) {
            sConDetFragmentHelper.unRegisterVideoCallObserver();
        }
        mIContactDetailAdapter.onStop();
    }

    @Override
    public void showEspaceDialog() {
        ArrayList<ContactDetailEntry.DetailViewEntry> phoneEntries
                = mIContactDetailModel.getPhoneEntries();
        if (phoneEntries.size() == 0) {
            return;
        }
        mIContactDetailView.showEspaceDialog(phoneEntries, mContactData, true);
    }

    @Override
    public void simStateChanged(int subscription) {
        if (mHandler.hasMessages(2)) {
            mHandler.removeMessages(2);
        }
        mHandler.sendEmptyMessage(2);
        // On dual-SIM devices with both slots enabled, cached names of absent cards are removed.
        if (SimFactoryManager.isDualSim() && SimFactoryManager.isBothSimEnabled()) {
            if (SimFactoryManager.getSimState(0) == TelephonyManager.SIM_STATE_ABSENT) {
                CommonUtilMethods.purgeSimCardName(0);
            }
            if (SimFactoryManager.getSimState(1) == TelephonyManager.SIM_STATE_ABSENT) {
                CommonUtilMethods.purgeSimCardName(1);
            }
        }
    }

    @Override
    public void onPause() {
        ImsStateChangeBroadcastReceiver.removeImsStateChangeListener(this);
    }

    @Override
    public void onResume() {
        updateVtStatus();
        VtLteUtils.updateImsSwitchStatus(mContext);
        ImsStateChangeBroadcastReceiver.addImsStateChangeListener(this);
        if (mRingtoneString != null && !"-1".equals(mRingtoneString)) {
            if (CommonUtilMethods.getPathFromUri(mContext, Uri.parse(mRingtoneString)) == null) {
                if (getRingtonePosition() != -1) {
                    mIContactDetailModel.reBuildRingtoneEntries(getRingtonePosition(), mContext);
                }
            }
        }
        mIsVtLteOn = VtLteUtils.isVtLteOn(mContext);
        HwLog.i(TAG, false, "contact detail resume: vton: %{public}s", Boolean.valueOf(mIsVtLteOn));
    }

    @Override
    public void initDetailView(ListView listView) {
        if (mIContactMainDetailListener != null) {
            mIContactMainDetailListener.initDetailView(listView);
        }
    }

    @Override
    public void reSetSelectRingTone() {
        Uri ringtonUri = getRingToneUri();
        selectRingTone(ringtonUri);
    }

    @Override
    public Uri getLookupUri() {
        Uri temp = null;
        if (mContactData != null) {
            temp = mContactData.getLookupUri();
        }
        return temp;
    }

    @Override
    public boolean isUserProfile() {
        return mContactData != null && mContactData.isUserProfile();
    }

    @Override
    public boolean isNoNamedContact() {
        return mState.isNoNameContact();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        ContactDetailEntry.ViewEntry viewEntry = getAdapterContextMenuInfo(menuInfo);
        if (mIContactDetailAdapter == null || viewEntry == null) {
            return;
        }
        if (!(viewEntry instanceof ContactDetailEntry.DetailViewEntry)) {
            if (HwLog.IS_HWFLOW_ON) {
                HwLog.i(TAG, "onCreateContextMenu viewEntry is not DetailViewEntry");
            }
            return;
        }
        ContactDetailEntry.DetailViewEntry selectedEntry
                = (ContactDetailEntry.DetailViewEntry) viewEntry;
        String selectedMimeType = selectedEntry.mimetype;

        // 1.exclude mimetype and open menu
        if (checkInvalid(menu, selectedEntry, selectedMimeType)) {
            return;
        }
        if (selectedMimeType.equals("vnd.android.cursor.item/vnd.com.huawei.camcard.photo")) {
            return;
        }
        // statics phone num long click menu count
        boolean isPhoneItem = ContactStaticCache.isMimeTypeEqual(
                selectedMimeType, 1,
                "vnd.android.cursor.item/phone_v2");
        if (isPhoneItem) {
            MainUsageReport.report(2020);
        }
        // 2.set entries parameter
        boolean isUniqueMimeType = true;
        // Capability entries with a social or web custom type use their type string as header;
        // others use the data, formatted for yellow-page meetime numbers.
        if (isNeedCopyTypeString(selectedEntry)) {
            menu.setHeaderTitle(selectedEntry.typeString);
        } else {
            boolean isYellowPageMeetime = YellowPageMeetimeUtil.isYellowPageMeetime(selectedEntry.isYellowPage,
                    selectedEntry.getDeviceType(),selectedEntry.data);
            menu.setHeaderTitle(
                    isYellowPageMeetime ?
                            YellowPageMeetimeUtil.formatNumber(selectedEntry.data) : selectedEntry.data);
        }
        menu.add(0, 1000, 0, mContext.getString(R.string.copy_text));
        PhoneNumberHelper phoneNumberHelper = new PhoneNumberHelper(mContext.getResources());
        if ("vnd.android.cursor.item/phone_v2".equals(selectedMimeType)
                && EmuiFeatureManager.isSystemVoiceCapable()
                && !isProfile() && !phoneNumberHelper.isSipNumber(selectedEntry.data)) {
            menu.add(0, 1003, 0,
                    mContext.getString(R.string.recentCalls_editBeforeCall));
            // Uniqueness decides in addMenu whether set default is offered; MIME types other than
            // phone and email stay unique.
            isUniqueMimeType = mIContactDetailModel
                    .getMimeTypeSize("vnd.android.cursor.item/phone_v2") == 1;
        } else if ("vnd.android.cursor.item/email_v2".equals(selectedMimeType)) {
            isUniqueMimeType = mIContactDetailModel
                    .getMimeTypeSize("vnd.android.cursor.item/email_v2") == 1;
        } else {
            HwLog.d(TAG, false, "onCreateContextMenu: do nothing");
        }
        addMenu(menu, selectedEntry, isUniqueMimeType);
        if (sConDetFragmentHelper != null) {
            sConDetFragmentHelper.customizeContextMenu(menu);
        }
    }

    /**
     * Returns null for menu info that does not come from an adapter view.
     */
    private ContactDetailEntry.ViewEntry getAdapterContextMenuInfo(ContextMenu.ContextMenuInfo menuInfo) {
        ContactDetailEntry.ViewEntry entry = null;
        if (menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            entry = mIContactDetailAdapter.getItem(info.position);
        }
        return entry;
    }

    /**
     * Returns true when the caller should stop: ringtone, eSpace-call, message and RCS-owned
     * entries get no menu, and hicall entries get only a device-note item unless the device is
     * private.
     */
    private boolean checkInvalid(ContextMenu menu,
                                ContactDetailEntry.DetailViewEntry selectedEntry,
                                String selectedMimeType) {
        if (("vnd.android.huawei.cursor.item/ringtone".equals(selectedMimeType))
                || selectedEntry.isEspaceCallEntry() || selectedEntry.isMessageEntry()) {
            return true;
        }

        if (mRcsCust != null
                && mRcsCust.checkOtherEntry(selectedEntry.mimetype, selectedEntry.customMimetype)) {
            return true;
        }

        if (!selectedEntry.isHiCallEntry()) {
            return false;
        }

        if (selectedEntry.getIsPrivateDevice()) {
            return true;
        }

        menu.setHeaderTitle(HiCallContactDetailAdapterHelper.getDeviceNote(mContext, selectedEntry));
        menu.add(0, 1004, 0,
                mContext.getString(R.string.hicall_add_device_note));
        return true;
    }

    @Override
    public void registerContextMenu(ActionsViewContainer actionsButtonContainer) {
        mIContactDetailView.registerContextMenu(actionsButtonContainer);
    }

    @Override
    public void copyToClipboard(int position) {
        if (mIContactDetailAdapter == null || position >= mIContactDetailAdapter.getCount()) {
            HwLog.e(TAG, "error, cause by mIContactDetailAdapter == null or position >= mIContactDetailAdapter.getCount()");
            return;
        }
        ContactDetailEntry.ViewEntry viewEntry = mIContactDetailAdapter.getItem(position);
        if (!(viewEntry instanceof ContactDetailEntry.DetailViewEntry)) {
            if (HwLog.IS_HWFLOW_ON) {
                HwLog.i(TAG, "copyToClipboard viewEntry is not DetailViewEntry");
            }
            return;
        }
        ContactDetailEntry.DetailViewEntry detailViewEntry
                = (ContactDetailEntry.DetailViewEntry) viewEntry;
        CharSequence textToCopy;
        if (isNeedCopyTypeString(detailViewEntry)) {
            textToCopy = detailViewEntry.typeString;
        } else {
            textToCopy = detailViewEntry.data;
        }
        if (TextUtils.isEmpty(textToCopy)) {
            return;
        }

        boolean isPhoneItem = ContactStaticCache.isMimeTypeEqual(
                detailViewEntry.mimetype, 1,
                "vnd.android.cursor.item/phone_v2");
        // Phone numbers are parsed and stripped of dashes and blanks; e.g. displayed "138-0000
        // 1111" would be copied as "13800001111" if the formatter returns it unchanged.
        if (isPhoneItem) {
            textToCopy = PhoneNumberFormatter.parsePhoneNumber(textToCopy.toString());
            if (!TextUtils.isEmpty(textToCopy)) {
                textToCopy = ContactsUtils.removeDashesAndBlanks(textToCopy.toString());
            }
        }

        // format yp meetime number
        boolean isYellowPageMeetime = YellowPageMeetimeUtil.isYellowPageMeetime(detailViewEntry.isYellowPage,
                detailViewEntry.getDeviceType(), detailViewEntry.data);
        if (isYellowPageMeetime) {
            textToCopy = YellowPageMeetimeUtil.formatNumber(textToCopy.toString());
        }

        String[] mimeTypes;
        // Email clips carry text/plain as well as their own MIME type, so receivers that accept
        // only plain text still match.
        if ("vnd.android.cursor.item/email_v2".equals(detailViewEntry.mimetype)) {
            mimeTypes = new String[] {"text/plain", detailViewEntry.mimetype };
        } else {
            mimeTypes = new String[] {detailViewEntry.mimetype};
        }
        ClipData.Item clipDataItem = new ClipData.Item(textToCopy);
        ClipData cd = new ClipData(detailViewEntry.typeString, mimeTypes, clipDataItem);
        ClipboardUtils.setPrimaryClip(mActivity, cd);
    }

    @Override
    public void editBeforeCall(AdapterView.AdapterContextMenuInfo menuInfo) {
        if (mIContactDetailAdapter == null) {
            return;
        }
        if (menuInfo.position >= mIContactDetailAdapter.getCount()) {
            HwLog.e(TAG, "IndexOutOfBoundsException, click editBeforCall, but not itselt detail");
            return;
        }
        ContactDetailEntry.ViewEntry viewEntry = mIContactDetailAdapter.getItem(menuInfo.position);
        if (!(viewEntry instanceof ContactDetailEntry.DetailViewEntry)) {
            if (HwLog.IS_HWFLOW_ON) {
                HwLog.i(TAG, "onContextItemSelected viewEntry is not DetailViewEntry");
            }
            return;
        }
        ContactDetailEntry.DetailViewEntry detailViewEntry
                = (ContactDetailEntry.DetailViewEntry) viewEntry;
        CharSequence number = detailViewEntry.data;
        boolean isPhoneItem = ContactStaticCache.isMimeTypeEqual(
                detailViewEntry.mimetype, 1,
                "vnd.android.cursor.item/phone_v2");
        if (isPhoneItem) {
            number = PhoneNumberFormatter.parsePhoneNumber(number.toString());
        }
        boolean isYellowPageMeetime = YellowPageMeetimeUtil.isYellowPageMeetime(detailViewEntry.isYellowPage,
                detailViewEntry.getDeviceType(), detailViewEntry.data);
        if (isYellowPageMeetime) {
            number = YellowPageMeetimeUtil.formatNumber(number.toString());
        }
        Intent intent = new Intent(Intent.ACTION_DIAL,
                CallUtil.getCallUri(number.toString()));
        intent.setPackage("com.huawei.contacts");
        // add safe intent dump
        HelpUtils.addIntentSafePrintFlag(intent);
        ActivityStartHelper.startActivityInner(mActivity, intent);

        // statics startup InCallScreen count
        MainUsageReport.report(2025);
    }

    @Override
    public void editorHiCallSharedDeviceNote(AdapterView.AdapterContextMenuInfo menuInfo) {
        if (mIContactDetailAdapter == null) {
            return;
        }
        if (menuInfo.position >= mIContactDetailAdapter.getCount()) {
            HwLog.e(TAG, "IndexOutOfBoundsException, click edit shared device, but not itselt detail");
            return;
        }
        ContactDetailEntry.ViewEntry viewEntry = mIContactDetailAdapter.getItem(menuInfo.position);
        if (!(viewEntry instanceof ContactDetailEntry.DetailViewEntry)) {
            HwLog.i(TAG, "editorHiCallSharedDeviceNote viewEntry is not DetailViewEntry");
            return;
        }
        ContactDetailEntry.DetailViewEntry detailViewEntry
                = (ContactDetailEntry.DetailViewEntry) viewEntry;
        String deviceCommunicationId = detailViewEntry.data;
        String deviceNote = detailViewEntry.getDeviceNote();
        if (deviceNote == null) {
            deviceNote = "";
        }
        EditHiCallSharedDeviceNoteDialog.showDialog(mActivity.getSupportFragmentManager(),
                deviceCommunicationId, deviceNote, this::modifyDeviceNote);
    }

    /**
     * Sends the new note to the call manager service with a Messenger on mHandler; the reply
     * arrives as a message that handleModifyDeviceNote processes, which also closes the progress
     * dialog shown here.
     */
    private void modifyDeviceNote(String communicationId, String newDeviceNote) {
        HwLog.i(TAG, "modify device note");
        showProgressDialog();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("device_com_id", communicationId);
        bundle.putString("device_note", newDeviceNote);
        intent.putExtra("extra_modify_device_note", bundle);
        intent.putExtra("extra_query_type", 4);
        Messenger messenger = new Messenger(mHandler);
        intent.putExtra("extra_client_messenger", messenger);
        CaasManager caasManager = CaasManager.getInstance();
        caasManager.getCaasInterface().startCallManagerService(intent);
    }

    /**
     * Saves shared device notes to databases.
     * @param communicationId Communication id of the device to be modified.
     * @param newNote New note of the device.
     */
    private void saveSharedDeviceNote (String communicationId, String newNote) {
        // Runs on the thread pool; an IllegalArgumentException from the update is logged and the
        // local note stays unchanged.
        ContactsThreadPool.getInstance().execute(() -> {
            ContentResolver contentResolver = mActivity.getContentResolver();

            // Selects the hicall device rows whose data4 equals the communication id; an empty
            // note clears data11 to null.
            String where = "mimetype = ? AND data4 = ?";
            String[] stringArgs = new String[]{"vnd.huawei.cursor.item/hicall_device",
                    communicationId};

            ContentValues values = new ContentValues();

            if (TextUtils.isEmpty(newNote)) {
                values.putNull("data11");
            } else {
                values.put("data11", newNote);
            }

            try {
                int count = contentResolver.update(ContactsContract.Data.CONTENT_URI, values,
                        where, stringArgs);
                if (HwLog.IS_HWFLOW_ON) {
                    HwLog.i(TAG, "update notes: " + count);
                }
            } catch (IllegalArgumentException e) {
                HwLog.e(TAG, "saveSharedDeviceNote error");
            }
        });
    }

    /**
     * Always closes the progress dialog first; on success the note is saved locally, otherwise the
     * server's message is shown as a toast.
     */
    private void handleModifyDeviceNote(Message msg) {
        HwLog.i(TAG, "handleModifyDeviceNote");
        dismissProgressDialog();
        Bundle data = msg.getData();
        if (data == null) {
            return;
        }
        boolean isSuccess = SafetyBundleHelper.getSafeBoolean(data, "key_remote_result");
        String communicationId = SafetyBundleHelper.getSafeString(data, "device_com_id");
        String newDeviceNote = SafetyBundleHelper.getSafeString(data, "device_note");
        if (HwLog.IS_HWFLOW_ON) {
            HwLog.i(TAG, "handleModifyDeviceNote, isSuccess = " + isSuccess);
        }
        if (isSuccess) {
            saveSharedDeviceNote(communicationId, newDeviceNote);
        } else {
            HwLog.e(TAG, "handleModifyDeviceNote, server return failed.");
            Toast.makeText(mContext,
                    SafetyBundleHelper.getSafeString(data,
                            "key_remote_result_message"), Toast.LENGTH_LONG).show();
        }
    }

    private void showProgressDialog() {
        // The dialog cannot be cancelled, so it stays until handleModifyDeviceNote dismisses it.
        mProgressDialog = new TimeoutableProgressDialog(mActivity, -1);
        mProgressDialog.setIconAttribute(android.R.attr.alertDialogIcon);
        mProgressDialog.setMessage(mContext.getString(R.string.txt_wait_modify_device_info));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * True only for capability entries whose custom MIME type is weibo, weixin, website or
     * address; for these the type string is shown and copied instead of the data.
     */
    public boolean isNeedCopyTypeString(ContactDetailEntry.DetailViewEntry selectedEntry) {
        boolean isWeiboOrWeixin = "weibo".equals(
                selectedEntry.customMimetype) || "weixin".equals(
                selectedEntry.customMimetype);
        boolean isWebOrAddress = "website".equals(
                selectedEntry.customMimetype) || "address".equals(
                selectedEntry.customMimetype);
        return "capability".equals(selectedEntry.mimetype)
                && (isWeiboOrWeixin || isWebOrAddress);
    }

    @Override
    public boolean getVtLteStatus() {
        return mIsVtLteOn;
    }

    @Override
    public boolean getFirstSimVtOn() {
        return mIsFirstSimVtOn;
    }

    @Override
    public boolean getSecondSimVtOn() {
        return mIsSecondSimVtOn;
    }

    @Override
    public int getPhoneCount() {
        // Counts the model's phone numbers, or 0 when the model returns null.
        return mIContactDetailModel.getPhoneNumber() == null ? 0 :
                mIContactDetailModel.getPhoneNumber().size();
    }

    /**
     * Updates the per-SIM flags only on dual-SIM, non-simplicity, dual-IMS devices, where a
     * disabled SIM reads as false; on other devices both flags keep their previous values.
     */
    private void updateVtStatus() {
        boolean isVtOff = false;
        if (SimFactoryManager.isDualSim() && !SimFactoryManager.isExtremeSimplicityMode()
                && VtLteUtils.IS_DUAL_IMS_DEVICE) {
            boolean isFirstSimEnabled = SimFactoryManager.isSimEnabled(0);
            boolean isSecondSimEnabled = SimFactoryManager.isSimEnabled(1);
            mIsFirstSimVtOn = isFirstSimEnabled ? VtLteUtils.isVtlteOn(mContext, 0) : false;
            mIsSecondSimVtOn = isSecondSimEnabled ? VtLteUtils.isVtlteOn(mContext, 1) : isVtOff;
        }
    }

    @Override
    public void onImsStateChange(Intent intent) {
        onChange();
    }
}

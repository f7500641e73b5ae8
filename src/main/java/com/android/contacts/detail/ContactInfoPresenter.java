/*
 * Drives the contact detail screen by sitting between a view interface and several models. It
 * reads launch extras and saved state into the shared ShareState, asks the shared loader model to
 * load the contact URI, and, when a Contact arrives, rebuilds the phone list, header, detail
 * entries, usage and MMS queries and menu state. It keeps the current Contact, lookup URI, primary
 * number and menu flags, which the menu, share, copy, delete, blacklist and motion handlers all
 * read. onCreate must parse the intent and install helpers and observers before onActivityCreated
 * registers the load listener and starts loading; onResume and onPause start and stop motion
 * recognition, and onDestroy removes the listener and observers. Slow work (QR bitmap, number mark
 * lookup, SIM free space) runs in AsyncTasks whose results are pushed back to the view on the UI
 * thread.
 */
package com.android.contacts.detail;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import com.android.contacts.ContactSaveService;
import com.android.contacts.ContactStorage;
import com.android.contacts.ContactsUtils;
import com.android.contacts.GeoUtil;
import com.android.contacts.activities.ContactDetailActivity;
import com.android.contacts.activities.ContactEditorActivity;
import com.android.contacts.activities.ContactInfoFragment;
import com.android.contacts.activities.ContactSelectionActivity;
import com.android.contacts.activities.HwCustContactDetailActivity;
import com.android.contacts.calllog.ContactInfo;
import com.android.contacts.calllog.ContactInfoHelper;
import com.android.contacts.calllog.PhoneNumberHelper;
import com.android.contacts.external.IntentHelper;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.hap.att.HwCustAttVideoCall;
import com.android.contacts.hap.blacklist.BlacklistCommonUtils;
import com.android.contacts.hap.hicall.detail.DeviceDetailFragment;
import com.android.contacts.hap.hicall.detail.ThirdCallDetailFragment;
import com.android.contacts.hap.list.ShowSimDialog;
import com.android.contacts.hap.numberidentity.NumberIdentityConstant;
import com.android.contacts.hap.numbermark.YellowPageContactUtil;
import com.android.contacts.hap.sim.SimFactoryManager;
import com.android.contacts.hap.util.AlertDialogFragmet;
import com.android.contacts.hap.util.MultiUsersUtils;
import com.android.contacts.hwsdk.CoverManagerF;
import com.android.contacts.hwsdk.HwCustUtilsF;
import com.android.contacts.hwsdk.IntentF;
import com.android.contacts.hwsdk.MotionRecognition;
import com.android.contacts.interactions.ContactDeletionInteraction;
import com.android.contacts.model.Contact;
import com.android.contacts.model.ContactLoader;
import com.android.contacts.model.account.AccountWithDataSet;
import com.android.contacts.profile.ProfileUtils;
import com.android.contacts.statistical.MainUsageReport;
import com.android.contacts.util.ActivityStartHelper;
import com.android.contacts.util.AsyncTaskExecutor;
import com.android.contacts.util.AsyncTaskExecutors;
import com.android.contacts.util.ExceptionCapture;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.PhoneCapabilityTester;
import com.android.contacts.util.SharePreferenceUtil;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.SafetyBundleHelper;
import com.huawei.contacts.standardlib.hicall.YellowPageMeetimeUtil;
import com.huawei.contacts.standardlib.util.ActivityHelper;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.cspcommon.performance.PLog;
import com.huawei.cspcommon.util.CommonConstants;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Presenter for the contact info views.
 */
public class ContactInfoPresenter implements ContactInfoModel.IContactInfoLoadedListener, IContactInfoPresenter,
        MotionRecognition.MotionEventHandler, ContactLoader.MeetimeTipsLoad {
    private static final String TAG = "ContactInfoPresenter";
    /**
     * Request codes passed to requestPermissions. READ_SMS uses 3 when checking for MMS info and 4
     * from sendSms, and READ_EXTERNAL_STORAGE uses 2, so a permission result can be matched to the
     * action that asked for it.
     */
    private static final int MMS_PERMISION_REQUESTCODE = 3;
    private static final int DATA_PERMISSION_REQUESTCODE = 2;
    private static final int SEND_SMS_REQUESTCODE = 4;
    /**
     * Message codes handled by ContactInfoPresenterHandler. RETRY_LOAD_URI carries the URI to
     * reload in msg.obj. ACTION_MOTION_RECOGNITION_RECOVERY is posted 600 ms after onResume and
     * removed again in onPause.
     */
    private static final int RETRY_LOAD_URI = 260;
    private static final int ACTION_MOTION_RECOGNITION_RECOVERY = 1003;
    private IContactInfoView mContactInfoView;
    /**
     * mContactInfoModel is created per presenter in the constructor. The loader and detail models
     * are not created here: they come from the main-info listener found in ShareState, so they are
     * shared with that listener.
     */
    private IContactInfoModel mContactInfoModel;
    private IContactLoaderModel mContactLoaderModel;
    private IContactDetailModel mContactDetailModel;
    private IQRCodeModel mQrCodeModel;

    private Context mContext;
    /**
     * Number of a no-name contact, taken from EXTRA_CALL_LOG_NUMBER or, for MMS-origin contacts,
     * from the address extra. The load listener sets it to null on every loaded contact, so for
     * named contacts the blacklist and menu code use mPhoneNumberList instead.
     */
    private String mPrimaryNum;
    private FragmentActivity mActivity;
    private ShareState mState;
    /**
     * Restored bundle. isSameDetailProcess sets it to null when the process id differs from the
     * one last recorded, so initIntentParams and onActivityCreated ignore state saved by an
     * earlier process.
     */
    private Bundle mSavedState;
    private Intent mIntent;
    private boolean mIsLaunchedFromDialpad;
    private boolean mIsFromDialer;
    private ContactInfoHelper mContactInfoHelper;
    private PhoneNumberHelper mPhoneNumberHelper;
    private String mCountryIso;
    /**
     * Set from the key_from_camcard extra in onNewIntent. When it is true and the built entries
     * hold no rows of the expected photo MIME type, the load listener schedules one reload 50 ms
     * later and then clears this flag, so the retry happens once.
     */
    private boolean mIsFromCamCard;
    private String mSendSmsNumber;
    private Uri mLookupUri;
    /**
     * True from onCreate until the first onResume. During that window parseMenuStatus returns a
     * restored mInfoMenuStatus instead of rebuilding it, so menu state from before a rotation is
     * kept.
     */
    private boolean mIsFromCreate;
    /**
     * Whether usage-frequency data exists. onFrequentLoaded sets it, the erase listener clears it,
     * and parseMenuStatus copies it into the menu status.
     */
    private boolean mHasDataStatInfo;
    private boolean mHasMmsConInfo;
    /**
     * Last computed menu state. It is restored from saved state under InfoMenuStatus and is
     * written back in onSaveInstanceState.
     */
    private InfoMenuStatus mInfoMenuStatus;
    /**
     * Handed to configureQuickFix on every contact load. Selecting an account opens the view's
     * account dialog, and a requested raw contact becomes a personal copy through createCopy.
     */
    private final QuickFixListener mQuickFixListener = new QuickFixListener() {
        @Override
        public void selectAccount() {
            mContactInfoView.selectAccoutDialog();
        }

        @Override
        public void onCreateRawContactRequested(AccountWithDataSet account) {
            createCopy(account);
        }
    };

    /**
     * Bound to the looper of the thread that builds the presenter. It also delivers the onChange
     * callbacks of mMmsObserver and mNumberMarkObserver.
     */
    private Handler mHandler = new ContactInfoPresenterHandler(this);

    /**
     * Holds the presenter only through a WeakReference, so delayed messages do not keep a
     * discarded presenter alive. Every message is dropped once the view reports itself invalid.
     */
    private static class ContactInfoPresenterHandler extends Handler {
        private WeakReference<ContactInfoPresenter> mPresenterRef;

        ContactInfoPresenterHandler(ContactInfoPresenter presenter) {
            mPresenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ContactInfoPresenter presenter = mPresenterRef.get();
            // check view status
            if (presenter == null || presenter.mContactInfoView == null ||
                    !presenter.mContactInfoView.isViewValid()) {
                HwLog.i(TAG, false, "Skipping ContactInfoModelHandler due to invalid state.");
                return;
            }
            switch (msg.what) {
                case RETRY_LOAD_URI: // reload the contact uri.
                    Object uriObj = msg.obj;
                    IContactInfoView contactInfoView = presenter.mContactInfoView;
                    // The reload needs a LoaderManager, so it only runs when the view is a
                    // Fragment and the message really carries a Uri.
                    if (presenter.mContactLoaderModel != null && uriObj instanceof Uri &&
                            contactInfoView instanceof Fragment) {
                        presenter.mContactLoaderModel.loadUri((Uri) uriObj, true,
                                ((Fragment) contactInfoView).getLoaderManager());
                    }
                    break;
                case ACTION_MOTION_RECOGNITION_RECOVERY: //register motion recognition.
                    presenter.registerMotionRecognition();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Formatted numbers of the loaded contact, with yellow-page numbers rewritten by formatNumber.
     * Used for the blacklist check and action, the shortcut dialog choice and the has-number menu
     * flag.
     */
    private ArrayList<String> mPhoneNumberList = new ArrayList<>();
    /**
     * Makes the number mark lookup run once, on the first onResume, and not on every resume.
     */
    private boolean mIsNumberMarkInfoUpdated = false;
    private boolean mIsReadOnlyContacts;
    private final ContentObserver mMmsObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean isSelfChange) {
            checkPermisionAndQueryIfHasMmsInfo();

        }
    };
    private NumberMarkObserver mNumberMarkObserver;
    /**
     * Presentation of the call-log number, read from the intent and defaulting to
     * Calls.PRESENTATION_ALLOWED. canPlaceCallsTo uses it to decide whether the number can be
     * called or texted.
     */
    private int mNoNameCallPresentation = 0;
    private HwCustContactDetailActivity mHwCust = null;
    private HwCustAttVideoCall mVideoCallCust = null;
    private MotionRecognition mMotionRecognition = null;
    private boolean mIsMotionRecognitionStarted;
    private String mName;
    private IContactInfoPresenter.IContactMainInfoListener mContactMainInfoListener;
    /**
     * Lookup result stored by ContactNumberMarkInfoTask. It stays null until the task finishes,
     * and the task leaves it null when the number cannot be called; getDisplayNameForNoName then
     * falls back to getDisplayName.
     */
    private ContactInfo mInfo = null;
    /**
     * The last Contact delivered by the loader. It is null before the first load, so most
     * capability checks return false and copy, share and edit have nothing to act on.
     */
    private Contact mContactData;
    private boolean mIsLoadFinished = false;

    /**
     * Constructor
     *
     * @param view fragment view
     * @param state ui state
     */
    public ContactInfoPresenter(IContactInfoView view, ShareState state) {
        // A null view is rejected at once, because every later callback reaches the screen through
        // it.
        if (view == null) {
            throw new IllegalArgumentException("IContactInfoView can not be null.");
        }
        // The activity and application context are taken only from these three fragment types. All
        // later system calls go through mContext and mActivity.
        if (view instanceof ContactInfoFragment) {
            mActivity = ((ContactInfoFragment)view).getActivity();
            mContext = mActivity.getApplicationContext();
        }
        if (view instanceof DeviceDetailFragment) {
            mActivity = ((DeviceDetailFragment)view).getActivity();
            mContext = mActivity.getApplicationContext();
        }
        if (view instanceof ThirdCallDetailFragment) {
            mActivity = ((ThirdCallDetailFragment)view).getActivity();
            mContext = mActivity.getApplicationContext();
        }
        mState = state;
        mContactInfoView = view;
        mContactInfoModel = new ContactInfoModel(mContext, this);
        // The main-info listener has to be found in ShareState first, because the shared loader
        // and detail models are obtained from it.
        if (mState != null) {
            IContactInfoPresenter.ContactListener listener = mState.getContactListener();
            if (listener instanceof IContactInfoPresenter.IContactMainInfoListener) {
                mContactMainInfoListener = (IContactInfoPresenter.IContactMainInfoListener) listener;
            }
        }
        if (mContactMainInfoListener != null) {
            mContactMainInfoListener.setContactInfoPresenter(this);
            mContactLoaderModel = mContactMainInfoListener.getContactLoaderModel();
            mContactLoaderModel.resetLoadedFlagForSplit();
            mContactDetailModel = mContactMainInfoListener.getContactDetailModel();
            // The QR listener makes the detail model report its finished QR entry data, which then
            // starts the background bitmap build.
            mContactDetailModel.addQrCodeEntryListener(mQrCodeEntryListener);
        } else {
            HwLog.i(TAG, "ContactInfoPresenter mIContactMainInfoListener null");
        }
        mQrCodeModel = new QrCodeModel();
        // Registers this presenter for the detail model's tips callback, which lands in
        // onMeetimeTipsLoad below.
        mContactDetailModel.setTipsLoad(this);
    }

    /**
     * For yellow-page contacts, builds a new list where each number that YellowPageMeetimeUtil
     * flags for the contact's device type is replaced by its formatted form, keeping the order.
     * For example, [a, b] with only b flagged gives [a, formatNumber(b)]. Any other contact type
     * gets the same list object back, unchanged.
     */
    private ArrayList<String> formatNumber(ArrayList<String> phoneList, Contact contact) {
        boolean isYellowPage = mContactType == IContactInfoPresenter.ContactType.YELLOW_PAGE;
        if (isYellowPage) {
            ArrayList<String> newList = new ArrayList<>();
            for (String phoneNumber : phoneList) {
                boolean meetime = YellowPageMeetimeUtil.isYellowPageMeetime(isYellowPage,
                        contact.getDeviceType(), phoneNumber);
                if (meetime) {
                    newList.add(YellowPageMeetimeUtil.formatNumber(phoneNumber));
                } else {
                    newList.add(phoneNumber);
                }
            }
            return newList;
        }
        return phoneList;
    }

    @Override
    public void onMeetimeTipsLoad() {
        if (mContactInfoView != null) {
            mContactInfoView.setMeetimeTips();
        }
    }

    /**
     * Stores whether MMS conversation info exists and refreshes the menu, so the next
     * parseMenuStatus picks up hasMmsConInfo.
     */
    @Override
    public void onMmsLoaded(boolean hasM) {
        mHasMmsConInfo = hasM;
        mContactInfoView.invalidateOptionsMenu();
    }

    /**
     * Skipped for AFW users, when recognition already runs, and when the recognition package is
     * missing. The started flag keeps repeated resume messages from starting it twice; onPause
     * clears it.
     */
    private void registerMotionRecognition() {
        if (CommonUtilMethods.isAFWUser(mContext)) {
            return;
        }
        printHwFlowLog("current user is not AFW, register notion recognition");
        if (mIsMotionRecognitionStarted || !MotionRecognition.isMotionRecoApkExist(mContext)) {
            return;
        }
        startMotionRecognition();
        mIsMotionRecognitionStarted = true;
    }

    /**
     * Gets the instance lazily, then starts at level 302. acceptThisEvent accepts that same level.
     */
    private void startMotionRecognition() {
        if (mMotionRecognition == null) {
            mMotionRecognition = MotionRecognition.getInstance(mContext, this);
        }
        mMotionRecognition.stratMotionRecognition(302);
    }

    /**
     * Stops level 302, unregisters this handler and drops the instance, so acceptThisEvent returns
     * false until the next start.
     */
    private void unRegisterMotionRecognition() {
        if (mMotionRecognition != null) {
            mMotionRecognition.stopMotionRecognition(302);
            mMotionRecognition.destroy(this);
            mMotionRecognition = null;
        }
    }

    /**
     * Registered on the detail model in the constructor. Once the QR entry data is assembled, the
     * bitmap is built off the main thread.
     */
    private IContactDetailModel.QrCodeEntryListener mQrCodeEntryListener =
            new IContactDetailModel.QrCodeEntryListener() {
                @Override
                public void buildQrCodeEntryCompleted(HashMap<String, ArrayList<String>> data) {
                    printDebugLog("buildQrCodeEntryCompleted");
                    buildQrCodeInBackground(data);
                }
            };

    /**
     * buildQrCode runs on a worker thread with whatever mContactData holds at that moment.
     * onPostExecute runs on the UI thread, so the bitmap can be handed straight to the view.
     */
    private void buildQrCodeInBackground(final HashMap<String, ArrayList<String>> data) {
        AsyncTaskExecutor asyncTaskExecutor = AsyncTaskExecutors.createAsyncTaskExecutor();
        asyncTaskExecutor.submit(null, new AsyncTask<Void, Void, Bitmap>() {
            @Override
            public Bitmap doInBackground(Void... args) {
                return mQrCodeModel.buildQrCode(mContext, mContactData, data);
            }

            @Override
            public void onPostExecute(Bitmap result) {
                mContactInfoView.setQrCodeBitmap(result);
            }
        });
    }

    /**
     * Order matters here. The intent is parsed first, and saved state then overrides the no-name
     * flag. init relies on the launch flags, initIntentParams relies on mSavedState after the
     * process check, initHelper fills a missing country ISO, and the observers need mIntent and
     * the model. The contact type is set only after the no-name flags are settled.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, Intent intent) {
        CommonConstants.setSimplifiedModeEnabled(CommonUtilMethods.isSimpleModeOn());
        setIntent(intent);
        setSaveStateAndCheckSameProcess(savedInstanceState);
        init();
        initIntentParams();
        initCust();
        initHelper();
        registObserver();

        queryNoNameContactIfHasMmsInfo();
        setContactType(IntentHelper.getData(mIntent));

        // The cust hook may replace the contact type that was just computed from the intent data.
        if (mHwCust != null) {
            mContactType = mHwCust.getATTCallProtectContactType(mIntent, mContactType, mState);
        }
    }

    /**
     * Only no-name contacts query MMS info here; named contacts run the query from the load
     * listener once their data arrives.
     */
    private void queryNoNameContactIfHasMmsInfo() {
        if (mState.isNoNameContact()) {
            checkPermisionAndQueryIfHasMmsInfo();
        }
    }

    /**
     * Removes the load listener that onActivityCreated added and unregisters both content
     * observers.
     */
    @Override
    public void onDestroy() {
        mContactLoaderModel.removeContactLoaderListener(mContactLoadedListener);
        unRegisterObserver();
    }

    private void unRegisterObserver() {
        unregisterObserver(mMmsObserver);
        unregisterObserver(mNumberMarkObserver);
    }

    /**
     * Skips observers that were never created.
     */
    private void unregisterObserver(ContentObserver obsever) {
        if (obsever != null) {
            mContext.getContentResolver().unregisterContentObserver(obsever);
        }

    }

    /**
     * Writes the no-name flag, launch state, menu status and the RCS group chat flag from the
     * intent. A null outState is ignored.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putBoolean("is_no_named_contact", mState.isNoNameContact());
            outState.putInt("launch_state", mState.getLaunchState());
            outState.putSerializable("InfoMenuStatus", mInfoMenuStatus);
            outState.putBoolean("isFromRcsGroupChat",
                    IntentHelper.getBooleanExtra(mIntent, "isFromRcsGroupChat", false));
            if (mVideoCallCust != null) {
                mVideoCallCust.updateCheckboxStateForScreenRotation(outState);
            }
        }
    }

    /**
     * Restores the video-call checkbox state, then adds the load listener before starting the load
     * so the first result is not missed. A pending save is enqueued before the URI load starts.
     * The LoaderManager stays null when the view is not a Fragment.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState, Intent intent) {
        if (mVideoCallCust != null) {
            mVideoCallCust.setCheckboxStateAfterScreenRotation(mSavedState);
        }
        mContactLoaderModel.addContactLoaderListener(mContactLoadedListener);
        saveForNewContact();
        Uri uri = mIntent == null ? null : IntentHelper.getData(mIntent);
        LoaderManager loaderManager = null;
        if (mContactInfoView instanceof Fragment) {
            loaderManager = ((Fragment)mContactInfoView).getLoaderManager();
        }
        mContactLoaderModel.loadUri(uri, true, loaderManager);
    }

    /**
     * If the request id matches the one ContactStorage holds, the save carried by the intent is
     * enqueued. The loader is then asked for any contact already held for that id (-1 when none
     * was given).
     */
    private void saveForNewContact() {
        long requestId = getReqIdFromIntentOrSaveState(mSavedState);
        if (ContactStorage.isRequestIdSame(requestId)) {
            saveContactFromEditIntent(mIntent);
        }
        mContactLoaderModel.loadExsitContactFromApplication(requestId);
    }

    /**
     * Runs only for no-name contacts. The lookup is submitted under the name GET_NUMBER_MARK_INFO
     * with the formatted and raw call-log numbers.
     */
    private void getNumberMarkInfoAndUpdateHeader() {
        if (mState.isNoNameContact()) {
            String formatNum = IntentHelper.getStringExtra(mIntent, "EXTRA_CALL_LOG_FORMATTED_NUM");
            String primaryNumber = IntentHelper.getStringExtra(mIntent, "EXTRA_CALL_LOG_NUMBER");
            AsyncTaskExecutors.createThreadPoolExecutor().submit("GET_NUMBER_MARK_INFO",
                    new ContactNumberMarkInfoTask(mContext, this,formatNum,primaryNumber,mIntent));
        }
    }

    /**
     * M: query number mark info.
     */
    private static class ContactNumberMarkInfoTask extends
            AsyncTask<Void, Void, ContactInfo> {
        private WeakReference<Context> mWeakRef;
        private String mFromatNumber;
        private String mPrimaryNum;
        private Intent mIntent;
        private Object[] mResults;
        private ContactInfoPresenter mPresenter;

        ContactNumberMarkInfoTask(Context context, ContactInfoPresenter presenter, String formatNumber,
                String primaryNum, Intent intent) {
            mWeakRef = new WeakReference<>(context);
            mPresenter = presenter;
            mFromatNumber = formatNumber;
            mPrimaryNum = primaryNum;
            mIntent = intent;
        }

        @Override
        protected ContactInfo doInBackground(Void ... params) {
            Context context = mWeakRef.get();
            ContactInfo info = null;
            // Both lookups are skipped when the context is gone or the view is invalid; the task
            // then returns null.
            if (context != null && mPresenter.mContactInfoView.isViewValid()) {
                // The contact lookup only runs for numbers that can be called with the given
                // presentation.
                if (mPresenter.mPhoneNumberHelper.canPlaceCallsTo(mPrimaryNum,
                        mPresenter.mNoNameCallPresentation)) {
                    info = mPresenter.mContactInfoHelper.lookupNumber(mPrimaryNum,
                            mPresenter.mCountryIso);
                }
                // Mark info needs an intent, the number-mark feature and the owner user, plus
                // either an MMS-origin contact or an existing mark extra.
                if (mIntent != null && EmuiFeatureManager.isNumberMarkFeatureEnabled() &&
                        MultiUsersUtils.isCurrentUserOwner()) {
                    String markInfo = IntentHelper.getStringExtra(mIntent, "EXTRA_CALL_LOG_MARKINFO");
                    if (mPresenter.isContactNoNameFromMms(mIntent) || null != markInfo) {
                        final String primaryNumber = IntentHelper.getStringExtra(mIntent, "EXTRA_CALL_LOG_NUMBER");
                        final String geoDescription =  IntentHelper.getStringExtra(mIntent, "EXTRA_CALL_LOG_GEO");
                        final String formatNumber =  IntentHelper.getStringExtra(mIntent, "EXTRA_CALL_LOG_FORMATTED_NUM");
                        if (primaryNumber != null) {
                            // Results are read positionally in onPostExecute: index 0 is the
                            // display name, 1 the company, 2 an int type and 3 the origin mark
                            // info.
                            mResults = mPresenter.mContactInfoModel.queryNumMarkInfo(context, primaryNumber, geoDescription, formatNumber);
                        }
                    }
                }
            }
            return info;
        }

        @Override
        protected void onPostExecute(ContactInfo info) {
            super.onPostExecute(info);
            // mInfo is stored before the validity check, so getDisplayNameForNoName can use it
            // even if the view has gone.
            mPresenter.mInfo = info;
            Context context = mWeakRef.get();
            if (context != null && mIntent != null &&
                    mPresenter.mContactInfoView.isViewValid()) {
                if (mResults != null && mResults.length > 2) {
                    final String displayName = (String) mResults[0];
                    final String displayCompany = (String) mResults[1];
                    final int type = (int) mResults[2];
                    // A type of 2 stores an empty mark info. Any other type stores the company
                    // string.
                    if (type == 2) {
                        mIntent.putExtra("EXTRA_CALL_LOG_MARKINFO", "");
                    } else {
                        mIntent.putExtra("EXTRA_CALL_LOG_MARKINFO", displayCompany);
                    }
                    mIntent.putExtra("EXTRA_CALL_LOG_MARKLABEL", displayName);
                    // The origin mark info is only copied for MMS-origin contacts.
                    // createNewContactIntent later uses it as the new contact's name.
                    if (mPresenter.isContactNoNameFromMms(mIntent)) {
                        mIntent.putExtra("EXTRA_CALL_LOG_ORIGIN_MARK_INFO",
                                (String) mResults[3]);
                    }
                }
                if (mPresenter.mHwCust != null && !mPresenter.isContactNoNameFromMms(mIntent)) {
                    mPresenter.mContactInfoView.checkAndSetImageFromCust(mPresenter.mHwCust,
                            context, mIntent, mFromatNumber);
                }
                // Number mark info found, update the header and the menu.
                mPresenter.onNumberMarkInfoLoaded(mIntent);
            }
        }

    }

    /**
     * Only a nested service intent whose action is saveContact is forwarded, after being pointed
     * explicitly at ContactSaveService.
     */
    private void saveContactFromEditIntent(Intent returnFromEditorIntent) {
        if (returnFromEditorIntent != null) {
            Intent serviceIntent = (Intent) IntentHelper.getParcelableExtra(returnFromEditorIntent,
                    "serviceIntent", Intent.class);
            if (serviceIntent != null && "saveContact".equals(
                    IntentHelper.getAction(serviceIntent))) {
                serviceIntent.setClass(mContext, ContactSaveService.class);
                ContactSaveService.enqueueWork(mContext, serviceIntent);
            }
        }
    }

    /**
     * A non-null saved bundle replaces the intent value even when it lacks the key, falling back
     * to -1. For example, intent requestid 7 with a saved bundle that has no requestid gives -1.
     */
    private long getReqIdFromIntentOrSaveState(Bundle savedState) {
        long requestId = IntentHelper.getLongExtra(mIntent,
                "requestid", -1L);
        if (savedState != null) {
            requestId = SafetyBundleHelper.getSafeLong(savedState,
                    "requestid", -1L);
        }
        return requestId;
    }

    /**
     * In split-screen mode a dialer or dialpad launch forces launch state 1.
     */
    private void init() {
        if (CommonUtilMethods.calcIfNeedSplitScreen() && (mIsLaunchedFromDialpad || mIsFromDialer)) {
            mState.setLaunchState(1);
        }
    }

    private void setIntent(Intent intent) {
        mIntent = intent;
        getValueFromIntent(intent);
    }

    // M: read the launch source and the call log extras from the intent.
    private void getValueFromIntent(Intent intent) {
        // The launch-state checks run in order, so a later match wins: contacts app gives 2,
        // profile card 3, dialer or dialpad 1, launcher 5. For example, an intent with both
        // from_profile_card and INTENT_FROM_DIALER ends with 1.
        if (intent != null) {
            mState.setNoNameContact(IntentHelper.getBooleanExtra(intent,
                    "EXTRA_CALL_LOG_NONAME_CALL", false));
            mIsFromDialer = IntentHelper.getBooleanExtra(intent,
                    "INTENT_FROM_DIALER", false);
            if (IntentHelper.getBooleanExtra(intent, "IS_INTENT_EXTRA_FROM_CONTACTS_APP",
                    false)) {
                mState.setLaunchState(2);
            }
            if (IntentHelper.getBooleanExtra(intent, "from_profile_card", false)) {
                mState.setLaunchState(3);
            }
            mIsLaunchedFromDialpad = IntentHelper.getBooleanExtra(intent,
                    "intent_key_is_from_contacts_dialpad", false);
            if (mIsFromDialer || mIsLaunchedFromDialpad) {
                mState.setLaunchState(1);
            }
            if ("fromLauncher".equals(IntentHelper.getStringExtra(intent,
                    "fromWhere"))) {
                mState.setLaunchState(5);
            }
            mPrimaryNum = IntentHelper.getStringExtra(intent,
                    "EXTRA_CALL_LOG_NUMBER");
            // Reads mIntent, which setIntent has just set to this same intent.
            mNoNameCallPresentation = IntentHelper.getIntExtra(mIntent,
                    "EXTRA_CALL_LOG_PRESENTATION",
                    Calls.PRESENTATION_ALLOWED);
            mCountryIso = IntentHelper.getStringExtra(mIntent,
                    "EXTRA_CALL_LOG_COUNTRY_ISO");
            // The unknown-number presentation is recorded only for no-name contacts opened from
            // the dialer.
            if (mIsFromDialer && mState.isNoNameContact()) {
                mState.setUnknownNumberCallPresentation(mNoNameCallPresentation);
            }
        }
    }

    /**
     * Remote means the data URI has a directory query parameter that parses to a value above 0.
     * For example, directory=3 gives true, while directory=0 or an unparsable value (formatted to
     * 0) gives false.
     */
    private boolean isFromRemote() {
        Uri uri = IntentHelper.getData(mIntent);
        boolean isFromRemote = false;
        if (uri != null) {
            String directoryId = HelpUtils.getSafeQueryParameter(uri,
                    "directory");
            long directoryIdLong = HelpUtils.formatToLong(directoryId, 0L);
            isFromRemote = !TextUtils.isEmpty(directoryId) && (directoryIdLong > 0L);
        }
        return isFromRemote;
    }

    /**
     * Marks the presenter as freshly created, so parseMenuStatus may reuse restored menu state
     * until onResume.
     */
    private void setSaveStateAndCheckSameProcess(Bundle savedState) {
        mSavedState = savedState;
        mIsFromCreate = true;
        isSameDetailProcess();
        getValueFromSaveState(savedState);
    }

    // Drops the saved state when the detail page runs in a new process.
    private void isSameDetailProcess() {
        // The last pid is kept in device-protected preferences; the first call in a new process
        // records that process's pid.
        SharedPreferences mPrefs = SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(mContext);
        int currentProcessId = android.os.Process.myPid();
        int lastProcessId = mPrefs.getInt("last_process_id_contact_detail", -1);
        if (currentProcessId != lastProcessId) {
            mSavedState = null;
            mPrefs.edit().putInt(
                    "last_process_id_contact_detail", android.os.Process.myPid()).apply();
        }
    }

    /**
     * Restores the no-name flag, the two availability flags and menu status. Only an
     * InfoMenuStatus instance is accepted, so other serialized values are ignored.
     */
    private void getValueFromSaveState(Bundle savedState) {
        if (savedState != null) {
            mState.setNoNameContact(SafetyBundleHelper.getSafeBoolean(savedState,
                    "is_no_named_contact", false));
            mHasDataStatInfo = SafetyBundleHelper.getSafeBoolean(savedState,
                    "has_data_stat_info");
            mHasMmsConInfo = SafetyBundleHelper.getSafeBoolean(savedState,
                    "has_mms_con_info");
            Serializable serializable = SafetyBundleHelper.getSerializable(savedState, "InfoMenuStatus");
            if (serializable instanceof InfoMenuStatus) {
                mInfoMenuStatus = (InfoMenuStatus) serializable;
            }
        }
    }

    // M: add for NoNameContact from MMS.
    private void initIntentParams() {
        // Restores the RCS flag into the intent first, because the MMS-origin check below reads
        // it.
        if (mSavedState != null) {
            mIntent.putExtra("isFromRcsGroupChat", SafetyBundleHelper.getSafeBoolean(mSavedState,
                    "isFromRcsGroupChat", false));
        }
        if (isContactNoNameFromMms(mIntent)) {
            mState.setNoNamedContactFromMms(true);
            if (EmuiFeatureManager.isRcsFeatureEnable()) {
                // M: we need to set the intent data to null
                // for loader data to avoid to load contact data
                mIntent.setData(null);
            }
            mState.setNoNameContact(true);
            // The address extra is stripped of dashes and blanks, formatted with the current
            // country ISO, and written back as call-log extras. Later code reads both forms
            // through the same keys as for call-log launches.
            mPrimaryNum = IntentHelper.getStringExtra(mIntent, "address");
            String cooked = ContactsUtils.removeDashesAndBlanks(mPrimaryNum);
            String formatNum = ContactsUtils.formatPhoneNumber(cooked, null,
                    ContactsUtils.getCurrentCountryIso(mContext), mContext);
            mIntent.putExtra("EXTRA_CALL_LOG_NUMBER", cooked);
            mIntent.putExtra("EXTRA_CALL_LOG_FORMATTED_NUM", formatNum);
            // Sends the rewritten intent back to the view so the activity sees the same extras.
            mContactInfoView.updateIntentForActivity(mIntent);
        }
    }

    private void initHelper() {
        // When the intent carried no country ISO, the current geo ISO is used, both for the helper
        // and for number lookups.
        String currentCountryIso = GeoUtil.getCurrentCountryIso(mContext);
        mContactInfoHelper = new ContactInfoHelper(mContext, currentCountryIso);
        if (TextUtils.isEmpty(mCountryIso)) {
            mCountryIso = currentCountryIso;
        }
        mPhoneNumberHelper = new PhoneNumberHelper(mContext.getResources());
    }

    /**
     * The MMS observer covers the whole mms-sms tree, while the number-mark observer watches only
     * its exact URI. The number-mark observer keeps the intent object that mIntent holds at
     * registration time.
     */
    private void registObserver() {
        CommonUtilMethods.registerContentObserver(mContext, Uri.parse("content://mms-sms/"),
                true, mMmsObserver);
        mNumberMarkObserver = new NumberMarkObserver(mHandler, mActivity, mIntent, mContactInfoModel);
        CommonUtilMethods.registerContentObserver(mContext, NumberIdentityConstant.NumberMark.CONTENT_URI,
                false, mNumberMarkObserver);
    }

    /**
     * The query runs only when READ_SMS is already granted. Otherwise checkMmsPermision issues the
     * request and nothing is queried now.
     */
    @Override
    public void checkPermisionAndQueryIfHasMmsInfo() {
        if (checkMmsPermision(MMS_PERMISION_REQUESTCODE)) {
            mContactInfoModel.asyncQueryIfHasMmsInfo(mPrimaryNum, mContactData);
        }
    }

    /**
     * Returns true without checking when mActivity is null. When the permission is missing, it
     * requests it with the given request code and returns false.
     */
    @Override
    public boolean checkMmsPermision(int requestCode) {
        boolean canReadSms = false;
        if (mActivity != null && mActivity.checkSelfPermission(Manifest.permission.READ_SMS) !=
                PackageManager.PERMISSION_GRANTED) {
            mActivity.requestPermissions(new String[] {Manifest.permission.READ_SMS}, requestCode);
        } else {
            canReadSms = true;
        }
        return canReadSms;
    }

    /**
     * Same pattern for READ_EXTERNAL_STORAGE, always using DATA_PERMISSION_REQUESTCODE.
     */
    @Override
    public boolean checkCallPermision() {
        boolean canRead = false;
        if (mActivity != null && mActivity.checkSelfPermission(Manifest.permission.
                READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mActivity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    DATA_PERMISSION_REQUESTCODE);
        } else {
            canRead = true;
        }
        return canRead;
    }

    /**
     * Nothing happens without an activity or a number. The number is stored before the permission
     * check, so getSmsNumber still returns it when this call stops at the permission request.
     */
    @Override
    public void sendSms(String number) {
        if (mActivity == null || TextUtils.isEmpty(number)) {
            return;
        }
        mSendSmsNumber = number;
        // check smsPermission
        if (!checkMmsPermision(SEND_SMS_REQUESTCODE)) {
            return;
        }
        // check ride mode
        if (EmuiFeatureManager.isRideModeEnabled()) {
            return;
        }

        // Uses the smsto scheme with the number and opens it as a new document. A toast is shown
        // if no app handles it.
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("smsto", number, null));
        smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        HelpUtils.addIntentSafePrintFlag(smsIntent);
        ActivityStartHelper.startActivity(mActivity, smsIntent, "sendSms failed",
                R.string.quickcontact_missing_app_Toast);
        // The usage id reported depends on whether the screen came from the dialer and, if so, on
        // the no-name flag.
        if (mState.isLaunchFromDialer()) {
            int usageId = mState.isNoNameContact() ? 1110 : 1111;
            MainUsageReport.report(usageId);
        } else {
            MainUsageReport.report(1108);
        }

        // M: Add for statistics operation count
        ExceptionCapture.reportScene(85);
    }

    @Override
    public String getSmsNumber() {
        return mSendSmsNumber;
    }

    /**
     * The image is shared with read and write URI grants so the chosen app can open the stream.
     * Nothing happens without an activity or a URI.
     */
    @Override
    public void shareBusinessCard(Uri mUri) {
        if (mActivity == null || mUri == null) {
            HwLog.w(TAG, "shareBusinessCard fail.");
            return;
        }
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, mUri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        ActivityStartHelper.startActivity(mActivity, Intent.createChooser(shareIntent,
                mActivity.getString(R.string.profile_dialog_share_contacts)));
    }

    @Override
    public void shareVcard() {
        // A contact in a SIM account whose SIM is not ready gets a toast instead of a share. Usage
        // is reported in both branches.
        String simAccountName = SimFactoryManager.getSimAccountTypeWhenNotReady(mLookupUri);
        if (simAccountName != null) {
            mContactInfoView.showSimNotReadyToast(simAccountName);
        } else {
            ContactDetailHelper.shareContact(mContactData, mActivity);
        }
        ExceptionCapture.reportScene(26);
        MainUsageReport.report(2038);
    }

    @Override
    public void shareTextCard() {
        if (mActivity == null) {
            return;
        }
        // The text card is built from the detail model's current entries and sent as text/plain
        // through a chooser.
        String textCard = ProfileUtils.buildShareTextCard(mContactDetailModel.getEntriesObject());
        Intent mIntent = new Intent(Intent.ACTION_SEND);
        mIntent.setType("text/plain");
        mIntent.putExtra(Intent.EXTRA_TEXT, textCard);
        IntentF.addHwFlags(mIntent, 0x10);
        ActivityStartHelper.startActivity(mActivity, Intent.createChooser(mIntent,
                mActivity.getString(R.string.profile_dialog_share_contacts)));
    }

    /**
     * Query statues of menuItem.
     *
     * @return menu status result.
     */
    @Override
    public InfoMenuStatus parseMenuStatus() {
        // A restored status is returned only between onCreate and the first onResume. After that
        // the status is rebuilt on every call from the current contact and flags.
        if (mInfoMenuStatus != null && mIsFromCreate) {
            return mInfoMenuStatus;
        }
        mInfoMenuStatus = new InfoMenuStatus();
        boolean canPlaceCalls = mPhoneNumberHelper
                .canPlaceCallsTo(mPrimaryNum, mNoNameCallPresentation);
        boolean isVoicemailNumber = mPhoneNumberHelper.isVoicemailNumber(mPrimaryNum);
        boolean isSipNumber = mPhoneNumberHelper.isSipNumber(mPrimaryNum);

        mInfoMenuStatus.isShareEnable = isShareEnable();
        mInfoMenuStatus.isContactHasNumber = mPrimaryNum != null || mPhoneNumberList.size() > 0;
        // SMS needs a number that can be called and is neither voicemail nor SIP. For example, a
        // callable SIP address gives false.
        mInfoMenuStatus.canSendSms = canPlaceCalls && !isVoicemailNumber && !isSipNumber;

        if (EmuiFeatureManager.isProductCustFeatureEnable()) {
            mInfoMenuStatus.isJoinContactsRequired = mHwCust != null &&
                    mHwCust.joinContactsRequired();
        }
        mInfoMenuStatus.isContactEditable = isContactEditable();
        mInfoMenuStatus.isOptionsMenuChanged = isOptionsMenuChanged();
        mInfoMenuStatus.isContactJoined = ContactDetailHelper.isContactJoined(mContactData);
        mInfoMenuStatus.isVoicemailNumber = isVoicemailNumber;
        mInfoMenuStatus.isOptionsMenuCanCreateShortcut = isContactCanCreateShortcut();
        mInfoMenuStatus.isSendToVoicemail = mContactData != null &&
                mContactData.isSendToVoicemail();
        mInfoMenuStatus.isContactFromMmsWithoutName = isContactNoNameFromMms(mIntent);
        mInfoMenuStatus.hasDataStatInfo = mHasDataStatInfo;
        mInfoMenuStatus.hasCalllogConInfo = mState.hasCalllogConInfo();
        mInfoMenuStatus.hasMmsConInfo = mHasMmsConInfo;
        mInfoMenuStatus.isUserProfile = mContactData != null && mContactData.isUserProfile();
        mInfoMenuStatus.isBlackContact = isBlackContact();
        // Copy is never offered for the user profile. The menu title is computed only when copy is
        // enabled.
        mInfoMenuStatus.isCopyEnabled = !mInfoMenuStatus.isUserProfile &&
                mContactInfoModel.isCopyEnabledForCurrentContact(mContactData);
        if (mInfoMenuStatus.isCopyEnabled) {
            mInfoMenuStatus.copyMenuTtile =
                    mContactInfoModel.getStringForCopyMenu(mContactData, mContactType);
        }

        // The account type stays null when no contact is loaded or no account is found.
        AccountWithDataSet accountWithDataSet = mContactData == null ? null :
                mContactInfoModel.getCurrentAccountWithDataSet(mContactData);
        if (accountWithDataSet != null) {
            mInfoMenuStatus.currentAccountType = accountWithDataSet.type;
        }

        return mInfoMenuStatus;
    }

    @Override
    public String getStringForCopyMenu() {
        return mContactInfoModel.getStringForCopyMenu(mContactData, mContactType);
    }

    /**
     * Builds an insert-or-edit request for the primary number. The extra_add_exist_contact flag is
     * what handleActivityResultFromEditor checks for on return. In split-screen mode the
     * translucent selection activity is used instead.
     */
    private Intent addExistContactIntent() {
        String phoneNumber = mPrimaryNum;
        final Intent saveExistContactIntent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        if (mState.isSplitScreenFragment()) {
            saveExistContactIntent.putExtra("isFromSplitInfoFragment", true);
        } else {
            saveExistContactIntent.putExtra("isFromInfoFragment", true);
        }
        saveExistContactIntent.putExtra("phone", phoneNumber);
        saveExistContactIntent.putExtra("handle_create_new_contact", false);
        saveExistContactIntent.setType("vnd.android.cursor.item/contact");
        saveExistContactIntent.putExtra("extra_add_exist_contact", true);
        saveExistContactIntent.putExtra("intent_key_is_from_contacts_dialpad",
                mIsLaunchedFromDialpad);
        if (CommonUtilMethods.calcIfNeedSplitScreen()) {
            saveExistContactIntent.setClass(mContext, ContactSelectionActivity.TranslucentActivity.class);
        } else {
            saveExistContactIntent.setClass(mContext, ContactSelectionActivity.class);
        }
        return saveExistContactIntent;
    }

    /**
     * Sharing needs a built QR code and is turned off in super saver mode.
     */
    @Override
    public boolean isShareEnable() {
        return mQrCodeModel.getQrCode() != null && !EmuiFeatureManager.isSuperSaverMode();
    }

    @Override
    public void processOptionMenuItemClick(int menuItemId) {
        switch (menuItemId) {
            // The title passed on reflects the current blacklist state, so the handler knows
            // whether to add or remove. The same title later picks the accessibility announcement.
            case R.id.menu_detail_add_to_blacklist:
                String blackListTitle = isBlackContact() ? mContext.getString(R.string.contact_menu_remove_from_blacklist) :
                        mContext.getString(R.string.contact_menu_add_to_blacklist);
                onClickMenuItemAddToBlackList(blackListTitle);
                break;
            case R.id.menu_copy_contact:
                onClickMenuItemCopyContact();
                break;
            case R.id.menu_send_number:
                onMenuSendNumber();
                MainUsageReport.report(5005);
                break;
            case R.id.menu_create_contact_shortcut:
                onClickMenuItemCreatShortCut();
                break;
            case R.id.menu_delete:
                onClickMenuItemDelete();
                break;
            default:
                break;
        }
    }

    /**
     * Yellow-page contacts pass their name and all phone entries. Other contacts pass only the
     * primary number plus the flag that marks the return as a create. A non-empty origin mark info
     * is put afterwards and replaces any name set above.
     */
    private Intent createNewContactIntent() {
        final Intent saveExistContactIntent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        saveExistContactIntent.setComponent(new ComponentName(mContext,
                ContactEditorActivity.class));
        HelpUtils.addIntentSafePrintFlag(saveExistContactIntent);
        if (mContactType == IContactInfoPresenter.ContactType.YELLOW_PAGE) {
            buildIntentExtraForYellowPage(saveExistContactIntent);
        } else {
            String phoneNumber = mPrimaryNum;
            saveExistContactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
            saveExistContactIntent.putExtra("isFromDetailActivityCreateContact", true);
        }
        if (mIntent != null) {
            final String originMarkInfo = IntentHelper.getStringExtra(mIntent, "EXTRA_CALL_LOG_ORIGIN_MARK_INFO");
            if (!TextUtils.isEmpty(originMarkInfo)) {
                saveExistContactIntent.putExtra(ContactsContract.Intents.Insert.NAME, originMarkInfo);
            }
        }
        // Both cust hooks may add further extras to the same insert intent.
        if (mHwCust != null) {
            mHwCust.addCustomIntentExtrasForCnap(mIntent, saveExistContactIntent);
        }
        if (mHwCust != null) {
            mHwCust.addCustomIntentExtraForCallProtect(mContext, saveExistContactIntent, mContactData);
        }
        return saveExistContactIntent;
    }

    /**
     * Adds extras only for a loaded contact; otherwise the intent is left unchanged and a warning
     * is logged.
     */
    private void buildIntentExtraForYellowPage(@NonNull Intent intent) {
        if (mContactData != null && mContactData.isLoaded()) {
            List<ContactDetailEntry.DetailViewEntry> phoneList = mContactDetailModel.getPhoneEntries();
            final Bundle values = new Bundle();
            values.putString(ContactsContract.Intents.Insert.NAME, mContactData.getDisplayName());
            for (ContactDetailEntry.DetailViewEntry entry : phoneList) {
                buildPhoneExtrasForYellowPage(values, entry);
            }
            intent.putExtras(values);
        } else {
            HwLog.w(TAG, "[buildIntentExtraForYellowPage] args is null");
        }
    }

    /**
     * Reads back any DATA list already in the bundle, so each call appends one phone row; the
     * first call creates the list with capacity 10. Entries with null data add no row, but the
     * list is still written back.
     */
    private void buildPhoneExtrasForYellowPage(Bundle values,
                                               ContactDetailEntry.DetailViewEntry entry) {
            ArrayList<ContentValues> dataValues = SafetyBundleHelper.getParcelableArrayList(values,
                    ContactsContract.Intents.Insert.DATA);
            if (dataValues == null) {
                dataValues = new ArrayList<>(10);
            }
            // Add the new entry to ContentValues
            final String data = entry.data;
            if (data != null) {
                final ContentValues entryValues = new ContentValues();
                entryValues.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                entryValues.put(ContactsContract.CommonDataKinds.Phone.NUMBER, data);
                // A label makes the row TYPE_CUSTOM with that label; without one the row defaults
                // to TYPE_MOBILE.
                if(null != entry.typeString) {
                    entryValues.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM);
                    entryValues.put(ContactsContract.CommonDataKinds.Phone.LABEL, entry.typeString);
                } else {
                    entryValues.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                }
                dataValues.add(entryValues);
            }
            values.putParcelableArrayList(ContactsContract.Intents.Insert.DATA, dataValues);
    }
    /**
     * Returns null for unknown ids and whenever editIntent declines.
     */
    @Override
    public Intent getClickMenuIntent(int menuId) {
        Intent intent = null;
        switch (menuId) {
        case R.id.contact_menuitem_create_contact:
            if (mHwCust != null) {
                mHwCust.checkAndRemoveAutoDismiss();
            }
            // add for cnap feature to support cust case while creating new contact
            intent = createNewContactIntent();
            break;
        case R.id.contact_menuitem_star:
            // The star intent asks for the opposite of the current starred state.
            final boolean isStarred = isContactStarred();
            intent = ContactSaveService.createSetStarredIntent(mContext,
                    mLookupUri, !isStarred);
            break;
        case R.id.contact_menuitem_edit:
            if (mHwCust != null) {
                mHwCust.checkAndRemoveAutoDismiss();
            }
            intent = editIntent();
            break;
        case R.id.contact_menuitem_save_exist_contact:
            if (mHwCust != null) {
                mHwCust.checkAndRemoveAutoDismiss();
            }
            intent = addExistContactIntent();
            break;
        case R.id.menu_join_contacts:
            intent = joinContactIntent();
            break;
        default:
            break;
        }
        return intent;
    }

    /**
     * True when any of the four current capabilities differs from its baseline field below. For
     * example, with every baseline false and a loaded, editable phone contact, the result is true.
     */
    public boolean isOptionsMenuChanged() {
        boolean ret = false;
        boolean optionsEditable = false;
        boolean shareCreatedable = false;
        optionsEditable = (mIsOptionsMenuOptions != isContactOptionsChangeEnabled()) ||
                (mIsOptionsMenuEditable != isContactEditable());
        shareCreatedable = (mIsOptionsMenuShareable != isContactShareable()) ||
                (mIsOptionsMenuCanCreateShortcut != isContactCanCreateShortcut());
        ret = optionsEditable || shareCreatedable;
        return ret;
    }

    /**
     * Baselines compared in isOptionsMenuChanged. Each starts as false.
     */
    private boolean mIsOptionsMenuOptions = false;
    private boolean mIsOptionsMenuEditable = false;
    private boolean mIsOptionsMenuShareable = false;
    private boolean mIsOptionsMenuCanCreateShortcut = false;

    /**
     * Returns true if it is possible to edit the current contact.
     */
    public  boolean isContactEditable() {
        return mContactData != null && !mContactData.isDirectoryEntry() &&
                !mContactData.isYellowPage() && !mIsReadOnlyContacts;
    }

    /**
     * Returns true if it is possible to create a shortcut for the current
     * contact.
     */
    public boolean isContactCanCreateShortcut() {
        return mContactData != null && !mContactData.isUserProfile() &&
                !mContactData.isDirectoryEntry() && !mContactData.isYellowPage();
    }

    /**
     * Returns true if it is possible to share the current contact.
     */
    public boolean isContactShareable() {
        return mContactData != null && !mContactData.isDirectoryEntry();
    }

    /**
     * Returns true if the options of the current contact can be changed.
     */
    public boolean isContactOptionsChangeEnabled() {
        // This check also requires a phone-capable device.
        return mContactData != null && !mContactData.isDirectoryEntry() &&
                PhoneCapabilityTester.isPhone(mContext) && !mContactData.isYellowPage();
    }

    private void onClickMenuItemDelete() {
        // Deleting needs a lookup URI. A SIM that is not ready only gets a toast.
        if (mLookupUri == null) {
            HwLog.w(TAG, false, "mLookupUri is invalid");
            return;
        }
        String simAccountName = SimFactoryManager.getSimAccountTypeWhenNotReady(mLookupUri);
        if (simAccountName != null) {
            mContactInfoView.showSimNotReadyToast(simAccountName);
        } else {
            // The action=1 query parameter is added to the lookup URI passed to the deletion
            // interaction.
            Uri deleteUri =  mLookupUri.buildUpon()
                    .appendQueryParameter("action","1")
                    .build();
            // In split screen, the third argument is the negation of the
            // enter_detail_within_two_levels_split extra; otherwise both flags are true.
            if (mState.isSplitScreenFragment()) {
                boolean isEnterDetailWithinTwoLevels = IntentHelper.getBooleanExtra(mIntent
                        , "enter_detail_within_two_levels_split", false);
                ContactDeletionInteraction.start(mActivity, deleteUri,!isEnterDetailWithinTwoLevels,
                        true);
            } else {
                ContactDeletionInteraction.start(mActivity, deleteUri, true, true);
            }
        }
        MainUsageReport.report(1144);
        // M: Add for statistics operation count
        ExceptionCapture.reportScene(32);
    }

    /**
     * The body is the display name and the number on separate lines when a contact is loaded, and
     * only the number otherwise. It is sent only under the same callability rule as canSendSms.
     */
    private void onMenuSendNumber() {
        String sms = mPrimaryNum;
        if (mContactData != null) {
            sms = mContactData.getDisplayName() + System.lineSeparator() + mPrimaryNum;
        }
        boolean canPlaceCalls = mPhoneNumberHelper
                .canPlaceCallsTo(mPrimaryNum, mNoNameCallPresentation);
        boolean isVoicemailNumber = mPhoneNumberHelper.isVoicemailNumber(mPrimaryNum);
        boolean isSipNumber = mPhoneNumberHelper.isSipNumber(mPrimaryNum);
        if (canPlaceCalls && !isVoicemailNumber && !isSipNumber) {
            Uri sendUri = Uri.parse("smsto:");
            final Intent mainActionIntent = new Intent(Intent.ACTION_SENDTO, sendUri);
            mainActionIntent.putExtra("sms_body", sms);
            HelpUtils.addIntentSafePrintFlag(mainActionIntent);
            ActivityStartHelper.startActivityWithToast(mActivity, mainActionIntent);
        }
    }

    /**
     * Targets the contacts package explicitly and passes the loaded contact's id.
     */
    private Intent joinContactIntent() {
        final Intent intent = new Intent("com.android.contacts.action.JOIN_CONTACT");
        intent.setPackage("com.huawei.contacts");
        intent.putExtra("com.android.contacts.action.CONTACT_ID", mContactData.getId());
        return intent;
    }

    /**
     * Returns null when there is no lookup URI or the contact's SIM is not ready; in the second
     * case the user sees a toast.
     */
    private Intent editIntent() {
        if (mLookupUri != null) {
            String simAccountName = SimFactoryManager.getSimAccountTypeWhenNotReady(mLookupUri);
            if (simAccountName != null) {
                mContactInfoView.showSimNotReadyToast(simAccountName);
                printHwFlowLog("ContactDetailActivity.edit.onClick sim not ready, simAccoutType = "
                        + simAccountName);
            } else {
                PLog.d(1002,
                        "ContactDetailActivity.edit.onClick for jlog");

                return onEditRequested(mLookupUri);
            }
        }
        return null;
    }

    /**
     * The editor is told to finish after saving and that it came from the detail screen. A user
     * profile with no phone numbers also gets the profile number added.
     */
    private Intent onEditRequested(Uri contactLookupUri) {
        final Intent intent = new Intent(Intent.ACTION_EDIT, contactLookupUri);
        intent.setComponent(new ComponentName(mContext, ContactEditorActivity.class));
        intent.putExtra("finishActivityOnSaveCompleted", true);
        intent.putExtra("isFromDetailActivity", true);
        addPhotoExtra(intent);
        if (mContactData != null && mContactData.isUserProfile() &&
                mContactData.getAllFormattedPhoneNumbers().size() == 0) {
            ProfileUtils.putProfileNumber(mContext, intent);
        }
        HelpUtils.addIntentSafePrintFlag(intent);
        return intent;
    }

    /**
     * Adds the contact's photo URI when a contact is loaded.
     */
    private void addPhotoExtra(Intent saveIntent) {
        if (saveIntent != null && mContactData != null) {
            saveIntent.putExtra("photo_uri",
                    mContactData.getPhotoUri());
        } else {
            HwLog.e(TAG, false, "intent or contactData is null");
        }
    }

    private void initCust() {
        // Both cust objects are created only when the product cust feature is on. The detail cust
        // receives the activity when it is a ContactDetailActivity and the application context
        // otherwise.
        if (EmuiFeatureManager.isProductCustFeatureEnable()) {
            Object object = HwCustUtilsF.createObj(HwCustContactDetailActivity.class,
                    mActivity instanceof ContactDetailActivity ? mActivity : mContext);
            if (object instanceof HwCustContactDetailActivity) {
                mHwCust = (HwCustContactDetailActivity) object;
            }

            Object videoCallCust = HwCustUtilsF.createObj(HwCustAttVideoCall.class);
            if (videoCallCust instanceof HwCustAttVideoCall) {
                mVideoCallCust = (HwCustAttVideoCall) videoCallCust;
            }
            if (mVideoCallCust != null) {
                mVideoCallCust.checkAndShowAttVideoCallDialog(mActivity);
            }
        }

        // Read-only state is decided once, from the intent data, and then blocks
        // isContactEditable.
        if (mHwCust != null && mHwCust.supportReadOnly()) {
            mIsReadOnlyContacts = mHwCust.isReadOnlyContact(IntentHelper.getData(mIntent));
        }
        if (mHwCust != null) {
            mHwCust.custOnCreate();
        }
    }

    @Override
    public boolean isReadOnlyContact() {
        return mIsReadOnlyContacts;
    }

    @Override
    public Bundle getSavedState() {
        return mSavedState;
    }

    private void joinAggregate(Intent data){
        if (data != null && mHwCust != null) {
            mHwCust.joinAggregate(data);
        }
    }

    /**
     * The extras on the returned intent pick the path: a create from this screen, an add to an
     * existing contact, or otherwise a reload of the contact the editor saved.
     */
    private void handleActivityResultFromEditor(Intent returnFromEditorIntent) {
        if (returnFromEditorIntent != null) {
            // cnap feature for creating new contact
            boolean isFromCreateContact = IntentHelper.getBooleanExtra(returnFromEditorIntent,
                    "isFromDetailActivityCreateContact", false);
            if (isFromCreateContact) {
                operationAfterCreateContact(returnFromEditorIntent);
            } else if (IntentHelper.getBooleanExtra(returnFromEditorIntent,
                    "extra_add_exist_contact", false)) {
                operationAfterAddToExistContact(returnFromEditorIntent);
            } else {
                // reload the contact saved by the editor
                long requestId = IntentHelper.getLongExtra(returnFromEditorIntent,
                        "requestid", -1L);
                if (mContactLoaderModel != null) {
                    mContactLoaderModel.loadExsitContactFromApplication(requestId);
                }
                setContactType((IntentHelper.getData(returnFromEditorIntent)));
            }
        }
    }

    /**
     * The contact now has a name, so the no-name flag and type are reset before the returned URI
     * is loaded.
     */
    private void operationAfterAddToExistContact(Intent returnFromAddToExistContact) {
        mState.setNoNameContact(false);
        mContactType = IContactInfoPresenter.ContactType.NOMARL_CONTACT;
        mContactInfoView.operationAfterAddToExistContact();
        mContactInfoView.updateIntentForActivity(returnFromAddToExistContact);
        LoaderManager loaderManager = null;
        if (mContactInfoView instanceof Fragment) {
            loaderManager = ((Fragment) mContactInfoView).getLoaderManager();
        }
        mContactLoaderModel.loadUri(IntentHelper.getData(returnFromAddToExistContact), false, loaderManager);
    }

    /**
     * A pending saveContact service intent is enqueued instead of loading. Without one, the
     * returned URI, if present, is passed to the cust hook and loaded.
     */
    private void operationAfterCreateContact(Intent returnFromCreateIntent) {
        mState.setNoNameContact(false);
        mContactType = IContactInfoPresenter.ContactType.NOMARL_CONTACT;
        mContactInfoView.operationAfterCreateContact();
        Intent serviceIntent = (Intent) IntentHelper.getParcelableExtra(returnFromCreateIntent,
                "serviceIntent");
        if (serviceIntent != null && "saveContact"
                .equals(IntentHelper.getAction(serviceIntent))) {
            serviceIntent.setClass(mContext, ContactSaveService.class);
            ContactSaveService.enqueueWork(mContext, serviceIntent);
        } else {
            Uri uri = IntentHelper.getData(returnFromCreateIntent);
            if (uri != null) {
                // add for cnap feature for creating new contact
                if (mHwCust != null) {
                    mHwCust.setATTCallProtectIntentData(returnFromCreateIntent, uri);
                }
                LoaderManager loaderManager = null;
                if (mContactInfoView instanceof Fragment) {
                    loaderManager = ((Fragment) mContactInfoView).getLoaderManager();
                }
                mContactLoaderModel.loadUri(uri, false, loaderManager);
            }
        }
    }

    /**
     * Reads only the isFromRcsGroupChat extra, and is false when it is absent.
     */
    private boolean isContactNoNameFromMms(Intent intent) {
        return IntentHelper.getBooleanExtra(intent, "isFromRcsGroupChat", false);
    }

    /**
     * Sends the URI through mHandler, so the reload is skipped if the view is invalid by the time
     * the delay ends.
     */
    @Override
    public void loadUriDelay(final Uri uri, final long delay) {
        Message msg = mHandler.obtainMessage();
        msg.what = RETRY_LOAD_URI;
        msg.obj = uri;
        mHandler.sendMessageDelayed(msg, delay);
    }

    @Override
    public boolean isBlackContact() {
        // No-name contacts check the single primary number; named contacts check every number in
        // mPhoneNumberList.
        if (mState.isNoNameContact()) {
            return BlacklistCommonUtils.checkPhoneNumberFromBlockItem(mPrimaryNum);
        }
        return BlacklistCommonUtils.checkPhoneNumberFromBlockItem(mContext, mPhoneNumberList);
    }

    /**
     * M: set name for statistics with call by IDS.
     */
    @Override
    public void setNameForCallLog() {
        // The name is taken from the loaded contact when there is one; otherwise an earlier mName
        // is used. Nothing is sent when the name is empty.
        if (mContactMainInfoListener != null) {
            if (mContactData != null) {
                mName = mContactData.getDisplayName();
            }
            if (!TextUtils.isEmpty(mName)) {
                mContactMainInfoListener.setNameForCallLog(mName);
            }
        }
    }

    @Override
    public IContactInfoPresenter.ContactType getContactType() {
        return mContactType;
    }

    /**
     * NOMARL_CONTACT is the default until setContactType or an editor result changes it.
     */
    private IContactInfoPresenter.ContactType mContactType
            = IContactInfoPresenter.ContactType.NOMARL_CONTACT;

    /**
     * The first match wins: unknown call, no-name, profile card, yellow-page URI, remote
     * directory, then normal. For example, a no-name contact launched from a profile card becomes
     * NO_NAME.
     */
    private void setContactType(Uri lookupUri) {
        if (mState.isUnknownNumberCall()) {
            mContactType = IContactInfoPresenter.ContactType.UNKNOWN;
        } else if (mState.isNoNameContact()) {
            mContactType = IContactInfoPresenter.ContactType.NO_NAME;
        } else if (mState.isLaunchFromProfileCard()) {
            mContactType = IContactInfoPresenter.ContactType.USER_PROFILE;
        } else if (YellowPageContactUtil.isYellowPageUri(lookupUri)) {
            mContactType = IContactInfoPresenter.ContactType.YELLOW_PAGE;
        } else if (isFromRemote()) {
            mContactType = IContactInfoPresenter.ContactType.REMOTE;
        } else {
            mContactType = IContactInfoPresenter.ContactType.NOMARL_CONTACT;
        }
    }

    @Override
    public boolean isContactStarred() {
        return mContactData != null && mContactData.getStarred();
    }

    @Override
    public void onResume() {
        // The number mark lookup happens only on the first resume.
        if (!mIsNumberMarkInfoUpdated) {
            getNumberMarkInfoAndUpdateHeader();
            mIsNumberMarkInfoUpdated = true;
        }
        // Motion recognition is registered through a 600 ms delayed message, not directly.
        mHandler.sendEmptyMessageDelayed(ACTION_MOTION_RECOGNITION_RECOVERY, 600);
        mIsFromCreate = false;
        if (mVideoCallCust != null) {
            mVideoCallCust.checkAndShowAttVideoCallDialog(mActivity);
        }

    }

    @Override
    public void onStop() {
        if (mVideoCallCust != null) {
            mVideoCallCust.checkAndDismissAttVideoCallDialog();
        }
    }

    @Override
    public void onPause() {
        // A pending recovery message is removed so recognition cannot start after the pause.
        if (mHandler.hasMessages(ACTION_MOTION_RECOGNITION_RECOVERY)) {
            mHandler.removeMessages(ACTION_MOTION_RECOGNITION_RECOVERY);
        }
        if (mIsMotionRecognitionStarted && MotionRecognition.isMotionRecoApkExist(mContext)) {
            unRegisterMotionRecognition();
            mIsMotionRecognitionStarted = false;
        }
    }
    @Override
    public void initDetailView(ListView view) {
        mContactInfoView.initDetailView(view);
    }

    @Override
    public void initCallLogView(ListView view) {
        mContactInfoView.initCallLogView(view);
    }

    @Override
    public void reSetSelectRingTone() {
        if (mContactMainInfoListener != null) {
            mContactMainInfoListener.reSetSelectRingTone();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A null intent is ignored, and an intent without a data URI closes the activity.
        if (intent == null) {
            return;
        }
        Uri uri = IntentHelper.getData(intent);
        if (uri == null) {
            HwLog.i(TAG, "onNewIntent with uri is null !");
            // When onNewIntent is called, new intent must contain a valid URI.
            HelpUtils.finishActivitySafely(mActivity);
            return;
        } else {
            printDebugLog("onNewIntent with action ");
        }
        // refresh_details reloads the new URI into the existing mIntent and the view's intent.
        if (IntentHelper.getBooleanExtra(intent, "refresh_details", false)) {
            mIntent.setData(uri);
            mContactInfoView.updateIntentForActivity(mIntent);
            LoaderManager loaderManager = null;
            if (mContactInfoView instanceof Fragment) {
                loaderManager = ((Fragment) mContactInfoView).getLoaderManager();
            }
            mContactLoaderModel.loadUri(uri, false, loaderManager);
        }
        mIsFromCamCard = IntentHelper.getBooleanExtra(intent,
                "key_from_camcard", false);
        // add for cnap feature
        if (mHwCust != null) {
            mHwCust.setATTCallProtectIntentData(intent, uri);
        }
        // M: add for newly created contact to view in Calllog
        if ("saveCompleted".equals(IntentHelper.getAction(intent))) {
            boolean saveSucceeded = IntentHelper.getBooleanExtra(intent,
                    "saveSucceeded", false);
            if (saveSucceeded) {
                // The contact is saved, it is no longer a no-name contact from MMS.
                mIntent.putExtra("isFromRcsGroupChat",
                        false);
                mContactInfoModel.updateCallLogCacheData(mContactInfoHelper, mPrimaryNum, mCountryIso);
            } else {
                HelpUtils.finishActivitySafely(mActivity);
            }
        }
    }

    /**
     * Remote contacts go through the quick fix. Contacts that are not joined open the account
     * picker only when at least one account exists; joined contacts show the merge dialog.
     */
    private void onClickMenuItemCopyContact() {
        MainUsageReport.report(1143);
        String simAccountName = SimFactoryManager.getSimAccountTypeWhenNotReady(mLookupUri);
        if (simAccountName != null) {
            mContactInfoView.showSimNotReadyToast(simAccountName);
        } else {

            if (mContactType == IContactInfoPresenter.ContactType.REMOTE) {
                mContactInfoModel.doQuickFix();
                return;
            }
            boolean hasJoinedContact = ContactDetailHelper.isContactJoined(mContactData);
            if (!hasJoinedContact) {
                int accountSize = mContactInfoModel.getAccountSize(mContactData);
                if(accountSize > 0) {
                    mContactInfoView.hapSelectAccountDialog(
                            mContactInfoModel.getCurrentAccountWithDataSet(mContactData));
                }
            } else {
                mContactInfoView.showMergeDialog();
            }

        }
    }

    @Override
    public void onClickDeleteAllCallLogsMenu() {
        if (mContactMainInfoListener != null) {
            mContactMainInfoListener.onClickDeleteAllCallLogsMenu();
        }
    }

    /**
     * No-name contacts act on a one-item list holding the primary number. Afterwards the menu and
     * header are refreshed and the change is announced.
     */
    private void onClickMenuItemAddToBlackList(final String menuTitle) {
        ArrayList<String> phoneNumberList;
        if (mState.isNoNameContact()) {
            phoneNumberList = new ArrayList<>();
            phoneNumberList.add(mPrimaryNum);
        } else {
            phoneNumberList = mPhoneNumberList;
        }

        ContactDetailHelper.handleBlackListMenuAction(menuTitle, mActivity, phoneNumberList,
                (mContactData != null) ? mContactData.getDisplayName() : null);
        ExceptionCapture.reportScene(30);
        mContactInfoView.invalidateOptionsMenu();
        mContactInfoView.updateHeaderView(mContactData, true, true);
        populateForAnnounce(mContext, menuTitle);
    }

    /**
     * Only runs while accessibility is on. The text is the added message when the title equals the
     * add-to-blacklist string, and the removed message for any other title.
     */
    private void populateForAnnounce(Context context, String menuTitle) {
        if (context != null && menuTitle != null) {
            AccessibilityManager accessibilityManager = (AccessibilityManager) context
                    .getApplicationContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (accessibilityManager.isEnabled()) {
                AccessibilityEvent event = AccessibilityEvent.obtain();
                event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
                event.setClassName(context.getClass().getName());
                event.setPackageName(context.getApplicationContext().getPackageName());
                List<CharSequence> textList = event.getText();
                if (menuTitle.equals(context.getText(R.string.contact_menu_add_to_blacklist))) {
                    textList.add(context.getText(R.string.added_to_blacklist));
                } else {
                    textList.add(context.getText(R.string.removed_from_blacklist));
                }
                accessibilityManager.sendAccessibilityEvent(event);
            }
        }
    }
    /**
     * Replaces mIntent with the intent that carries the mark extras and pushes it to the view
     * before redrawing the header and menu.
     */
    @Override
    public void onNumberMarkInfoLoaded(Intent intent) {
        // M: If view is not valid, update action should not execuate to
        // make sure UI ops safety.
        if (!mContactInfoView.isViewValid()) {
            return;
        }
        mIntent = intent;
        mContactInfoView.updateIntentForActivity(intent);
        mContactInfoView.updateHeaderView(mContactData, true, false);
        // set light up of menu
        mContactInfoView.invalidateOptionsMenu();
    }

    @Override
    public void onFrequentLoaded(boolean has) {
        // Stores whether usage-frequency data exists; parseMenuStatus copies it into
        // hasDataStatInfo.
        mHasDataStatInfo = has;
    }

    @Override
    public String getPrimaryNumber() {
        return mPrimaryNum;
    }

    /**
     * With no phone numbers a launcher shortcut is made directly; otherwise a dialog lets the user
     * pick the number to use.
     */
    private void onClickMenuItemCreatShortCut() {
        if (mPhoneNumberList.size() == 0) {
            ContactDetailHelper.createLauncherShortcutWithContact(mActivity, mLookupUri);
            ExceptionCapture.reportScene(31);

        } else {
            AlertDialogFragmet.show(mActivity.getSupportFragmentManager(),
                    R.string.shortcutActivityTitle, mContactDetailModel.getFormattedPhoneNum(),
                    mContactData.getUri(), mContactDetailModel.getFormattedPhoneNumUri());
        }
    }

    @Override
    public void handleMotionEvent(int motion) {
        // Uses the latest call number when call logs exist and it is non-empty, and the first
        // phone number otherwise. For example, call logs with an empty latest number fall back to
        // the first phone. Dialing happens only when the cover is open.
        boolean hasCallLogs = mContactMainInfoListener.hasCallLogs();
        String number = (hasCallLogs && !TextUtils.isEmpty(mContactMainInfoListener.getLatestCallNumber())) ?
                mContactMainInfoListener.getLatestCallNumber() : mContactDetailModel.getFirstPhoneNumber();
        printDebugLog("handleMotionEvent:" + motion);
        if (TextUtils.isEmpty(number)) {
            HwLog.e(TAG, "number is null");
            return;
        }
        int simType = mContactMainInfoListener.getLastCallSimType(number);
        if (CoverManagerF.isCoverOpen()) {
            ContactDetailHelper.dialOutByProximity(number, SimFactoryManager.isDualSim(),
                    mContext, hasCallLogs, simType);
        }
    }

    /**
     * Accepts only level 302, the level used to start recognition, and only while an instance
     * exists.
     */
    @Override
    public boolean acceptThisEvent(int level) {
        return level == 302 && mMotionRecognition != null;
    }

    @Override
    public AlertDialogFragmet.OnDialogOptionSelectListener getEraseContactMarkClickListener() {
        return mEraseContactMarkClickListener;
    }

    private AlertDialogFragmet.OnDialogOptionSelectListener mEraseContactMarkClickListener
            = new AlertDialogFragmet.OnDialogOptionSelectListener() {

        @Override
        public void onDialogOptionSelected(final int which, @NotNull final Context context) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // Delete the call log of the contact.
                if (mContactMainInfoListener != null) {
                    mContactMainInfoListener.deleteCalllog();
                }

                MainUsageReport.report(1121);

                mContactInfoModel.eraseContactTaskByLookUpUri(mContactData, mContactType, mPrimaryNum,
                        mPhoneNumberList);
                mHasDataStatInfo = false;
                mHasMmsConInfo = false;
                mContactInfoView.invalidateOptionsMenu();
            }
        }
    };

    /**
     * Needs both an AccountWithDataSet under account and a bundle under extra_args; otherwise
     * nothing happens.
     */
    private void onCopyAccountChosen(Bundle extraArgs) {
        // The account was not selected by the user
        if (extraArgs == null) {
            return;
        }
        Object object = extraArgs.get("account");
        final AccountWithDataSet account = object instanceof AccountWithDataSet ?
                (AccountWithDataSet) object : null;
        Bundle bundle = (Bundle) SafetyBundleHelper
                .getSafeParcelable(extraArgs, "extra_args");
        if (account == null || bundle == null) {
            return;
        }
        // The target account is stored before the SIM check, because handleSimCardInteractive
        // compares the task's account with it.
        mContactInfoModel.setTargetAccount(account);
        // SIM accounts first check free space on a worker thread (type 3); other accounts copy at
        // once.
        if (CommonUtilMethods.isSimAccount(account.type)) {
            new CheckSimCardFreeSpaceTask(mActivity, this, account,
                    3).
                    executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            mContactInfoModel.copyContact(mContactData);
        }
        HwLog.i(TAG, "Copy account chosen");
    }

    /**
     * Shows a toast and enqueues a new raw contact built from the loaded contact's values in the
     * given account, passing ContactDetailActivity and ACTION_VIEW to the service intent. Nothing
     * happens without a loaded contact.
     */
    @Override
    public void createCopy(AccountWithDataSet account) {
        if (mContactData != null) {
            Toast.makeText(mContext, R.string.toast_making_personal_copy, Toast.LENGTH_LONG).show();
            Intent serviceIntent = ContactSaveService.createNewRawContactIntent(mContext,
                    mContactData.getContentValues(),
                    account,
                    ContactDetailActivity.class,
                    Intent.ACTION_VIEW);
            ContactSaveService.enqueueWork(mContext, serviceIntent);
        }
    }

    @Override
    public void unJoinContacts() {
        mContactInfoModel.initiateUnJoinContacts(mContactData);
    }

    @Override
    public Uri getLookupUri() {
        return mLookupUri;
    }

    // M: add for SimCard
    private static class CheckSimCardFreeSpaceTask extends AsyncTask<Void, Void, Boolean> {

        private WeakReference<Activity> mWeakRef;
        private AccountWithDataSet mAccountWithDataSets;
        private ContactInfoPresenter mContactInfoPresenter;
        private int mType;

        CheckSimCardFreeSpaceTask(Activity activity, ContactInfoPresenter contactInfoPresenter,
                                  AccountWithDataSet accountWithDataSet, int type) {
            mWeakRef = new WeakReference<>(activity);
            mContactInfoPresenter = contactInfoPresenter;
            mAccountWithDataSets = accountWithDataSet;
            mType = type;
        }

        /**
         * Returns false when the activity is gone or no SIM config exists, and otherwise whether
         * free space is not 0.
         */
        protected Boolean doInBackground(Void... args) {
            Activity activity = mWeakRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return false;
            }
            if (SimFactoryManager.getSimConfig(mAccountWithDataSets.type) == null) {
                HwLog.w(TAG, false, "---doInBackgroundSIM sim config is null------");
                return false;
            }
            return SimFactoryManager.getSimConfig(mAccountWithDataSets.type).
                    getAvailableFreeSpace() != 0;

        }

        /**
         * The activity and SIM config are checked again because both may change while the task
         * runs.
         */
        protected void onPostExecute(Boolean result) {
            Activity activity = mWeakRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                HwLog.i(TAG, false, "Skipping CheckSimCardFreeSpaceTask" +
                        ".onPostExecute due to invalid state");
                return;
            }
            if (SimFactoryManager.getSimConfig(mAccountWithDataSets.type) == null) {
                HwLog.w(TAG, false, "----onPostExecute SIM sim config is null------");
            } else {
                mContactInfoPresenter.handleSimCardInteractive(mAccountWithDataSets, mType, result);
            }
        }
    }

    /**
     * Drops the result if the target account changed while the task ran. Types 1, 2 and 3 behave
     * alike, except that type 3 also clears the target account when the SIM is full. For example,
     * type 3 with no space shows the toast and resets the target.
     */
    private void handleSimCardInteractive(AccountWithDataSet accountWithDataSet,
                                           int type, boolean isSpaceAvailable) {
        AccountWithDataSet accountWithDataSetIndeed =
                mContactInfoModel.getmTargetAccount();
        if (accountWithDataSet == null ||
                !accountWithDataSet.equals(accountWithDataSetIndeed)) {
            return;
        }
        switch (type) {
            case 1:
                if (!isSpaceAvailable) {
                    showDeleteToast(accountWithDataSet);
                } else {
                    simAccountSelected(accountWithDataSet);
                }
                break;
            case 2:
                if (!isSpaceAvailable) {
                    showDeleteToast(accountWithDataSet);
                } else {
                    simAccountSelected(accountWithDataSet);
                }
                break;
            case 3:
                if (!isSpaceAvailable) {
                    showDeleteToast(accountWithDataSet);
                    mContactInfoModel.setTargetAccount(null);
                } else {
                    simAccountSelected(accountWithDataSet);
                }
                break;
            default:
                HwLog.e(TAG, "there is no matching event");
                break;
        }
    }

    /**
     * The SIM label fills both placeholders of the format string.
     */
    private void showDeleteToast(AccountWithDataSet accountWithDataSet) {
        String simType = SimFactoryManager.getSimCardDisplayLabel(accountWithDataSet.type);
        Toast.makeText(mActivity, String.format(Locale.ROOT, mContext.getString(R.string.sim_full),
                simType, simType), Toast.LENGTH_SHORT).show();
    }

    /**
     * The copy starts only after the user confirms the SIM dialog.
     */
    private void simAccountSelected(AccountWithDataSet accountWithDataSet) {
        ShowSimDialog.SimDialogClickListener mListener =
                new ShowSimDialog.SimDialogClickListener() {
                    // callBack function for confirm dialog
                    @Override
                    public void dialogClicked() {
                        mContactInfoModel.copyContact(mContactData);
                    }
                };

        ShowSimDialog.show(mActivity.getSupportFragmentManager(), mListener,
                accountWithDataSet.type);
    }

    @Override
    public HwCustContactDetailActivity getHwCust() {
        return mHwCust;
    }

    /**
     * Invalidates the option menu of the activity on the UI thread.
     */
    @Override
    public void invalidateOptionsMenu() {
        if (mActivity != null && mContactInfoView != null) {
            mActivity.runOnUiThread(() -> mContactInfoView.invalidateOptionsMenu());
        } else {
            HwLog.e(TAG, "ContactInfoPresenter#invalidateOptionsMenu failed.");
        }
    }

    /**
     * Dispatches on the request code and ignores the result code. An editor result also refreshes
     * the menu.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 102:
                handleActivityResultFromEditor(data);
                invalidateOptionsMenu();
                break;
            case 999:
                joinAggregate(data);
                break;
            case 1091:
                onCopyAccountChosen(data != null ? data.getExtras() : null);
                break;
            default:
                break;
        }

    }

    /**
     * MMS-origin contacts use the nickName extra. Otherwise a non-empty lookup name wins. An empty
     * one falls back to getDisplayName, then the cust name, then the formatted number. mName is
     * updated only from the nickName or lookup paths.
     */
    @Override
    public String getDisplayNameForNoName() {
        String name = null;
        if (isContactNoNameFromMms(mIntent)) {
            name = IntentHelper.getStringExtra(mIntent, "nickName");
            mName = name;
        } else {
            int presentation = IntentHelper.getIntExtra(mIntent,
                    "EXTRA_CALL_LOG_PRESENTATION",
                    Calls.PRESENTATION_ALLOWED);
            String formatNum = IntentHelper.getStringExtra(mIntent,
                    "EXTRA_CALL_LOG_FORMATTED_NUM");
            if (mInfo == null) {
                name = getDisplayName(mContext, formatNum, presentation, mPhoneNumberHelper, mIntent);
            } else {
                name = mInfo.name;
                // if telcom query null with the number ,try to get name with our method
                if (TextUtils.isEmpty(name)) {
                    name = getDisplayName(mContext, formatNum, presentation, mPhoneNumberHelper, mIntent);
                    if (mHwCust != null) {
                        name = mHwCust.getCnapNameExtraFromIntent(mIntent, formatNum, name);
                    }
                    if (TextUtils.isEmpty(name)) {
                        name = formatNum;
                    }
                } else {
                    mName = name;
                }
            }
        }
        return name;
    }

    /**
     * Starts from the number, then uses, in order: an emergency or hotline name, the emergency
     * label, or the helper's display number. A callable number is shown as the number itself, and
     * the cust hook may still replace the result. It creates the cust object here if it does not
     * exist yet.
     */
    private String getDisplayName(Context context, String number, int presentation,
                                  PhoneNumberHelper phoneNumberHelper, Intent intent) {
        String displayString = number;
        if (context != null) {
            if (mHwCust == null) {
                Object object = HwCustUtilsF.createObj(HwCustContactDetailActivity.class, context);
                if (object instanceof HwCustContactDetailActivity) {
                    mHwCust = (HwCustContactDetailActivity) object;
                }
            }
            final String name = ContactsUtils.getEmergencyOrHotlineName(context, number);
            if (!TextUtils.isEmpty(name)) {
                displayString = name;
            } else if (ContactsUtils.displayEmergencyNumber(context) &&
                    CommonUtilMethods.isEmergencyNumber(number, SimFactoryManager.isDualSim())) {
                displayString = context.getResources()
                        .getString(R.string.emergency_number);
            } else if (phoneNumberHelper != null) {
                // When unknown, format the number.
                CharSequence displayNumber = phoneNumberHelper
                        .getDisplayNumber(number, presentation, "", "");
                displayString = String.valueOf(displayNumber);
                if (phoneNumberHelper.canPlaceCallsTo(number, presentation)) {
                    displayString = number;
                }
                if (mHwCust != null) {
                    displayString = mHwCust.getContactNameFromCust(
                            context, intent, number, displayString);
                }
            }
        }
        return displayString;
    }

    /**
     * Debug logs are written only when the debug switch is on.
     */
    private void printDebugLog(String log) {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, log);
        }
    }

    /**
     * Flow logs are written only when the flow switch is on.
     */
    private void printHwFlowLog(String log) {
        if (HwLog.IS_HWFLOW_ON) {
            HwLog.w(TAG, log);
        }
    }

    public boolean isLoadFinished() {
        return mIsLoadFinished;
    }

    public void setIsLoadFinished(boolean isLoadFinished) {
        mIsLoadFinished = isLoadFinished;
    }

    /**
     * A null result closes only a ContactDetailActivity. The header and phone list are rebuilt on
     * the first load, when the old contact has no URI, or when the header data changed.
     */
    private ContactLoader.ContactLoadedListener mContactLoadedListener
            = contactData -> {
        if (contactData == null) {
            if (mActivity instanceof ContactDetailActivity) {
                HelpUtils.finishActivitySafely(mActivity);
            }
            return;
        }
        mPrimaryNum = null;
        if (mContactData == null || mContactData.getUri() == null ||
                ContactDetailDisplayUtils.isHeaderDateChange(mContext, mContactData, contactData)) {
            mPhoneNumberList = formatNumber(contactData.getAllFormattedPhoneNumbers(), contactData);
            mContactInfoView.updateHeaderView(contactData, true, true);
        }
        mContactInfoModel.configureQuickFix(mContext, contactData, mQuickFixListener);
        // A change in the starred state alone skips rebuilding entries and the usage and MMS
        // queries; only the menu is refreshed.
        boolean isStarredChanged =
                (mContactData != null) && (mContactData.getStarred() != contactData.getStarred());
        mContactData = contactData;
        mIsLoadFinished = true;
        HwLog.i(TAG, "Contact Data Load finished, " +
                "current contact is starred: " + contactData.getStarred());
        // yellowpage format number
        mPhoneNumberList = formatNumber(mContactData.getAllFormattedPhoneNumbers(),
                mContactData);
        if (!isStarredChanged) {
            mContactDetailModel.buildEntries(mContext, contactData);
            // When no entry of the expected photo MIME type was built, one reload is scheduled 50
            // ms later.
            if (mIsFromCamCard && mContactDetailModel
                    .getMimeTypeSize("vnd.android.cursor.item/vnd.com.huawei.camcard.photo") == 0) {
                HwLog.i(TAG, "do not load camcard, reload one more time.");
                loadUriDelay(mContactData.getLookupUri(), 50);
                mIsFromCamCard = false;
            }
            mContactInfoModel.asynchronousQueryFrequent(mContactData, mPhoneNumberList.size() > 0);
            checkPermisionAndQueryIfHasMmsInfo();
        }
        mContactInfoView.invalidateOptionsMenu();
        // The lookup URI is updated last, after all the checks above that depend on the new
        // contact.
        mLookupUri = mContactData.getLookupUri();
    };

    /**
     * Observes number mark changes.
     */
    private static class NumberMarkObserver extends ContentObserver {
        private WeakReference<Activity> mWeakRefActivity;
        private WeakReference<Intent> mWeakRefIntent;
        private WeakReference<IContactInfoModel> mWeakRefContactInfoModel;

        NumberMarkObserver(Handler h, Activity activity, Intent intent,
                           IContactInfoModel contactInfoModel) {
            super(h);
            mWeakRefActivity = new WeakReference<>(activity);
            mWeakRefIntent = new WeakReference<>(intent);
            mWeakRefContactInfoModel = new WeakReference<>(contactInfoModel);
        }

        @Override
        public void onChange(boolean selfChange) {
            Intent intent = mWeakRefIntent.get();
            if (intent == null) {
                HwLog.w(TAG, false, "NumberMarkObserver onChange intent is null");
                return;
            }
            Activity activity = mWeakRefActivity.get();
            if (!ActivityHelper.isActivityValid(activity)) {
                HwLog.w(TAG, false, "NumberMarkObserver onChange activity is invalid");
                return;
            }
            IContactInfoModel contactInfoModel = mWeakRefContactInfoModel.get();
            if (contactInfoModel == null) {
                HwLog.w(TAG, false, "NumberMarkObserver onChange contactInfoModel is null");
                return;
            }
            final String markNum = IntentHelper.getStringExtra(intent,
                    "EXTRA_CALL_LOG_NUMBER");
            if (markNum != null) {
                contactInfoModel.queryNumMarkInfoInNewThread(
                        activity, intent);
            }
        }

    }

    /**
     * Serializable so it can be stored in the saved-state bundle under InfoMenuStatus and restored
     * after rotation.
     */
    public static class InfoMenuStatus implements Serializable{
        public String currentAccountType;
        public boolean isShareEnable;
        public boolean isContactHasNumber;
        public boolean canSendSms;
        public boolean isJoinContactsRequired;
        public boolean isContactEditable;
        public boolean isContactJoined;
        public boolean isVoicemailNumber;
        public boolean isOptionsMenuCanCreateShortcut;
        public boolean isSendToVoicemail;
        public boolean isContactFromMmsWithoutName;
        public boolean hasDataStatInfo;
        public boolean hasCalllogConInfo;
        public boolean hasMmsConInfo;
        public boolean isUserProfile;
        public boolean isBlackContact;
        public boolean isOptionsMenuChanged;
        public boolean isCopyEnabled;
        public String copyMenuTtile;

    }

    /**
     * Receives the account choice and copy requests from the quick fix that the model configures
     * on each load.
     */
    public interface QuickFixListener {
        void selectAccount();

        void onCreateRawContactRequested(AccountWithDataSet account);
    }
}

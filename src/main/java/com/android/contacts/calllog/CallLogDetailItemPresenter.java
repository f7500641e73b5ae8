/*
 * Presents one entry of the call-log detail history: it holds one PhoneCallDetails, pushes it to a
 * bound item view, and turns that view's clicks and menu choices into calls, clipboard copies,
 * playback and dialogs run by the host view. bindView must run before the menu, playback and
 * collapse methods, since they all call into mView. A tap on the entry goes through
 * onClickCallLogView, which picks one calling route from the call's feature bits and the device
 * features. Copy uses buildCopyData to fill two fields that onClickCopyTextMenu then reads. A
 * weakly bound Handler clears a click-debounce flag after 500 ms.
 */
package com.android.contacts.calllog;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.contacts.CallUtil;
import com.android.contacts.MdmUtils;
import com.android.contacts.PhoneCallDetails;
import com.android.contacts.RoamingData;
import com.android.contacts.detail.ShareState;
import com.android.contacts.dialpad.HwCustDialpadFragmentHelper;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.hap.calllog.CallRecord;
import com.android.contacts.hap.hicall.HiCallUtils;
import com.android.contacts.hap.hicall.detail.DeviceDetailActivity;
import com.android.contacts.hap.sim.SimFactoryManager;
import com.android.contacts.hap.util.MultiUsersUtils;
import com.android.contacts.hap.utils.VtLteUtils;
import com.android.contacts.hap.welink.DialerManager;
import com.android.contacts.hwsdk.PhoneNumberUtilsF;
import com.android.contacts.statistical.MainUsageReport;
import com.android.contacts.util.ActivityStartHelper;
import com.android.contacts.util.ClipboardUtils;
import com.android.contacts.util.HwLog;
import com.huawei.Caas.CaasUtils;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.hicall.YellowPageMeetimeGeoCodeHelper;
import com.huawei.contacts.standardlib.hicall.YellowPageMeetimeUtil;
import com.huawei.contacts.standardlib.rcs.RcsContactUtils;
import com.huawei.cust.HwCustUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class CallLogDetailItemPresenter implements ICallLogDetailItemPresenter {
    private ICallLogDetailItemView mView;
    /**
     * Position of this entry in the history list; it is passed to the view on bind and to the
     * host's single-delete dialog so the right row is removed.
     */
    private int mIndex = 0;

    private FragmentActivity mActivity;
    private ICallLogDetailHostView mHostView;
    private PhoneCallDetails mPhoneCallDetails;
    private ShareState mState;
    private PhoneNumberHelper mPhoneNumberHelper;
    /**
     * Filled by buildCopyData and read right after by onClickCopyTextMenu; set to null when the
     * number cannot be called, which skips the copy.
     */
    private CharSequence mPhoneNumberToCopy;
    private CharSequence mPhoneNumberLabelToCopy;
    private CallLogDetailFragment mCallLogDetailFragment;

    /**
     * Debounce flag: set by onClickCallLogView and cleared only by message 1 on mHandler, so
     * repeated taps within 500 ms start a single call.
     */
    private boolean mIsCallLogClicked = false;
    /**
     * Handler() with no arguments binds to the Looper of the thread that builds the presenter, so
     * that thread must have a Looper.
     */
    private Handler mHandler = new CallLogDetailItemHandler(this);


    /**
     * A null detail fails at once. The adapter must be non-null because its activity supplies the
     * resources for PhoneNumberHelper and the context for every later intent.
     */
    CallLogDetailItemPresenter(CallLogDetailHistoryAdapter adapter, int index,
            PhoneCallDetails phoneCallDetails, ICallLogDetailHostView hostView,
            ShareState state) {
        if (phoneCallDetails == null) {
            throw new NullPointerException("detail can not be null");
        }
        this.mState = state;
        this.mActivity = adapter.getActivity();
        this.mCallLogDetailFragment = adapter.getCallLogDetailFragment();
        this.mPhoneNumberHelper = new PhoneNumberHelper(mActivity.getResources());
        this.mIndex = index;
        this.mPhoneCallDetails = phoneCallDetails;
        this.mHostView = hostView;
    }

    @Override
    public void bindView(ICallLogDetailItemView view) {
        if (view == null) {
            throw new NullPointerException("view can not be null");
        }
        this.mView = view;
        // The view lays itself out from the index, the details and the shared state; the presenter
        // keeps the view for all later callbacks.
        this.mView.initViews(mIndex, mPhoneCallDetails, mState);
    }

    @Override
    public void onClickCallRecordButton() {
        if (mPhoneCallDetails == null) {
            return;
        }

        CallRecord.CallRecordItem[] records = mPhoneCallDetails.callRecordItems;
        // Without recordings there is nothing to play, so the click is ignored.
        if (records == null || records.length <= 0) return;
        // A single recording plays straight away with no chooser.
        if (records.length == 1) {
            mView.startPlaybackRecord(records[0].absolutePath);
            return;
        }

        String[] items = new String[records.length];
        String[] paths = new String[records.length];
        String[] startTime = new String[records.length];
        String[] time = new String[records.length];
        // Each chooser label is built from the file name: six characters before the last '.' and
        // eight after the last '_'. For example, "a_11112222333444.amr" gives "333444" and
        // "11112222", so the label is "11112222_333444". The paths array stays in step with the
        // labels.
        for (int i = 0; i < records.length; i++) {
            paths[i] = records[i].absolutePath;
            int ext = paths[i].lastIndexOf('.');
            int date = paths[i].lastIndexOf('_');
            startTime[i] = paths[i].substring(ext - 6, ext);
            time[i] = paths[i].substring(date + 1, date + 9);
            items[i] = time[i] + "_" + startTime[i];
        }
        if (items.length >= 1) {
            mView.playCallRecord(items, paths);
        }
    }

    @Override
    public void onClickTrackMailMenu() {
        // The voicemail value is handed to the host as a Uri. When it is null the menu does
        // nothing except log a warning.
        if (mPhoneCallDetails.voiceMailNumber != null) {
            Uri uri = Uri.parse(mPhoneCallDetails.voiceMailNumber);
            mHostView.onClickTrackMailMenu(uri);
        } else {
            HwLog.w("CallLogDetailItemPresenter", false, "onClickTrackMailMenu, wrong uri");
        }
    }

    @Override
    public void onCreateContextMenu(boolean isMainAction) {
        PhoneCallDetails details = mPhoneCallDetails;
        if (details == null) {
            return;
        }
        // An entry without a name uses its number as the menu title.
        CharSequence name = TextUtils.isEmpty(details.name) ? details.number : details.name;
        String header = name.toString();

        boolean callable = mPhoneNumberHelper
                .canPlaceCallsTo(details.number, mState.getPresentation());

        // A voicemail number (except for a guest user) gets the voicemail string as its title. A
        // number that cannot be called gets the helper's display text for its presentation, with
        // no formatted number supplied.
        if (mPhoneNumberHelper.isVoicemailNumber(details.number)
                && !MultiUsersUtils.isCurrentUserGuest()) {
            header = mActivity.getString(R.string.voicemail);
        } else if (!callable) {
            CharSequence numberFormattedLabel = mPhoneNumberHelper.getDisplayNumber(
                    details.number, mState.getPresentation(), null, details.postDialDigits);
            if (numberFormattedLabel != null) {
                header = numberFormattedLabel.toString();
            }
        }

        // The MDM policy runs last, so it can mask the number whichever title was chosen above.
        header = MdmUtils.hideNumberIfNeeded(header, details);
        mView.setMenuHeader(header);

        // The main action's menu offers only copy; the secondary menu gets the call, delete, edit
        // and voicemail items.
        if (isMainAction) {
            mView.addCopyTextMenu();
        } else {
            if (this.isNeedAddCallPlusMenu()) {
                //add call plus menu
                mView.addCallPlusMenu(mPhoneCallDetails);
            }
            //add delete call log menu menu
            mView.addDeleteCallLogMenu();
            boolean showEditNumberBeforeCall = true;
            boolean isSipNumber = mPhoneNumberHelper.isSipNumber(details.number);
            // Unknown-number calls and SIP addresses have no dialable number to edit, so
            // edit-before-call is hidden for them.
            boolean isNumberTypeOkey = mState.isUnknownNumberCall() || isSipNumber;
            if (isNumberTypeOkey) {
                showEditNumberBeforeCall = false;
            }

            // Edit-before-call is also hidden inside DeviceDetailActivity and for third-party call
            // entries. It is hidden too when MDM disables number display, unless the entry is
            // linked to a saved contact.
            boolean isAcitvityTypeOkey = mCallLogDetailFragment == null || !(
                            mCallLogDetailFragment.getActivity() instanceof DeviceDetailActivity);

            boolean isMdmInterfaceOkey = !MdmUtils.isPhoneNumberShowDisabled()
                            || details.contactUri != null;

            boolean isThirdParty = details.getThirdCallInfo() != null;

            if (!isAcitvityTypeOkey || isThirdParty) {
                isAcitvityTypeOkey = false;
            }

            if (showEditNumberBeforeCall && isAcitvityTypeOkey && isMdmInterfaceOkey) {
                //add edit number before call menu
                mView.addEditBeforeCallMenu();
            }
            boolean isVoicemailNumber = mPhoneNumberHelper.isVoicemailNumber(details.number);
            // Trash needs both a voicemail number and a non-empty voicemail reference, which
            // onClickTrackMailMenu later parses.
            if (isVoicemailNumber && !TextUtils.isEmpty(details.getVoiceMailNumber())) {
                //add trash voice mail menu
                mView.addTrashVoiceMailMenu();
            }
        }
    }

    private boolean isNeedAddCallPlusMenu() {
        // Call plus needs the RCS feature, call plus not disabled and the RCS setting on. It must
        // also not be the BB version, and not both the Meetime RCS version and the Caas service;
        // if either group fails, no menu item is added.
        boolean supportCallPlus = EmuiFeatureManager.isRcsFeatureEnable()
                && !RcsContactUtils.isCallPlusDisabled() && RcsContactUtils.isRcsSettingSwitchOn();
        boolean isNotMeetimeRcs = !RcsContactUtils.isBBVersion()
                && (!RcsContactUtils.isMeetimeRcsVersion() || !RcsContactUtils.isCaasService());
        if (!supportCallPlus || !isNotMeetimeRcs) {
            return false;
        }
        return true;
    }

    private boolean hasRecords() {
        CallRecord.CallRecordItem[] records = mPhoneCallDetails.callRecordItems;
        return records != null && records.length > 0;
    }

    private boolean isVoiceMail() {
        // Only the first call type is checked, so a grouped entry counts as voicemail when its
        // first call is voicemail.
        boolean result = mPhoneCallDetails.callTypes != null
                && mPhoneCallDetails.callTypes.length >= 1
                && mPhoneCallDetails.callTypes[0] == CallLog.Calls.VOICEMAIL_TYPE;
        return result;
    }

    @Override
    public void onClickDeleteCallLogMenu() {
        // The host gets the voicemail and recording flags so its dialog can handle those extra
        // parts of the entry.
        mHostView.showDeleteSingleCallLogDialog(mIndex, isVoiceMail(), hasRecords());
    }

    @Override
    public void onClickCopyTextMenu() {
        // The copy data is rebuilt on each click from the current details. A null or empty number
        // means nothing is put on the clipboard.
        buildCopyData();
        CharSequence number = mPhoneNumberToCopy;
        if (!TextUtils.isEmpty(number)) {
            // This is the MIME type of a phone data row, so paste targets that accept phone
            // numbers can recognise the clip.
            String[] mimeType = new String[] {"vnd.android.cursor.item/phone_v2"};
            ClipData.Item item = new ClipData.Item(number);
            ClipData cd = new ClipData(mPhoneNumberLabelToCopy, mimeType, item);
            ClipboardUtils.setPrimaryClip(mActivity, cd);
        }
    }

    private void buildCopyData() {
        PhoneCallDetails details = mPhoneCallDetails;
        boolean callable = mPhoneNumberHelper.canPlaceCallsTo(details.number,
                mState.getPresentation());
        // Only callable numbers are copied; private or unknown presentations clear both fields.
        if (callable) {
            CharSequence formatted = details.formattedNumber;
            CharSequence numberFormattedLabel = mPhoneNumberHelper.getDisplayNumber(details.number,
                    details.getPresentation(), formatted, details.postDialDigits);
            boolean phoneNumberEmpty = TextUtils.isEmpty(details.number);
            // URI-style numbers such as SIP addresses keep the number but get no type or geocode
            // label.
            boolean isUriNumber = !phoneNumberEmpty
                    && PhoneNumberUtilsF.isUriNumber(details.number.toString());
            if (!phoneNumberEmpty && !isUriNumber) {
                int type = details.numberType;
                // Phone.TYPE_HOME is 1, so type 0 (custom or unset) on an unnamed entry falls back
                // to the Mobile label.
                if (type < Phone.TYPE_HOME && TextUtils.isEmpty(details.name)) {
                    type = Phone.TYPE_MOBILE;
                }
                boolean geocodeEmpty = TextUtils.isEmpty(details.geocode);
                if (!geocodeEmpty) {
                    // For example, a saved contact with geocode "X" gets the label "Mobile - X",
                    // while an unsaved number gets just "X".
                    mPhoneNumberLabelToCopy = details.contactUri == null
                            ? details.geocode : Phone.getTypeLabel(mActivity.getResources(), type,
                                    details.numberLabel) + " - " + details.geocode;
                }

                // A saved contact without a geocode gets only its type label. An unsaved number
                // without a geocode sets no new label here.
                if (geocodeEmpty && details.contactUri != null) {
                    mPhoneNumberLabelToCopy = Phone.getTypeLabel(mActivity.getResources(), type,
                            details.numberLabel);
                }
            }
            // The copied text is the display form built from the formatted number and the
            // post-dial digits, not the raw stored number.
            mPhoneNumberToCopy = numberFormattedLabel;
        } else {
            mPhoneNumberToCopy = null;
            mPhoneNumberLabelToCopy = null;
        }
    }

    @Override
    public void onClickEditBeforeCallMenu() {
        Intent intent = new Intent(Intent.ACTION_DIAL, CallUtil.getCallUri(
                mPhoneCallDetails.number.toString()));
        // Limiting the intent to this package opens this app's own dialer with the number filled
        // in, rather than any dialer.
        intent.setPackage("com.huawei.contacts");
        ActivityStartHelper.startActivityInner(mActivity, intent);
    }

    /**
     * start hicall function
     */
    private void startHiCall(PhoneCallDetails details) {
        // Nothing happens when HiCall is unsupported. Otherwise one number and its device
        // communication id are sent as single-item lists.
        if (EmuiFeatureManager.isSupportHiCall()) {
            List<String> list = new ArrayList<>(1);
            list.add(details.getNumber());
            List<String> devComList = new ArrayList<>(1);
            devComList.add(details.getDevComId());
            // Video is true only when the FEATURES_VIDEO bit is set. The usage report then logs 2
            // for video and 1 for voice.
            boolean isVideoCall = (details.getCallsTypeFeatures() & CallLog.Calls
                    .FEATURES_VIDEO) == CallLog.Calls.FEATURES_VIDEO;
            int type = CaasUtils.getDeviceTypeByFeature(details.callsTypeFeatures);
            HiCallUtils.DeviceParam mDeviceParam = new HiCallUtils.DeviceParam(list, devComList, type,
                    isVideoCall);
            mDeviceParam.setCountryIso(details.countryIso);
            // Inside DeviceDetailActivity the call targets one of the user's own devices.
            if (mCallLogDetailFragment != null
                    && mCallLogDetailFragment.getActivity() instanceof DeviceDetailActivity) {
                mDeviceParam.setMyOwnDevice(true);
            }
            mDeviceParam.setName(details.getName());
            FragmentManager fm = null;
            if (mCallLogDetailFragment != null) {
                fm = mCallLogDetailFragment.getFragmentManager();
            }
            mDeviceParam.setOutgoingNum(details.getOutgoingNum());
            HiCallUtils.Companion.startHiCall(mActivity, -1L, mDeviceParam, fm);
            MainUsageReport.sendReport(6003, isVideoCall ? 2 : 1);
        }
    }

    /**
     * call by number
     */
    private void callByNumberUri(PhoneCallDetails details) {
        // Ordinary calls go through this app's internal choose-subscription action on a tel URI.
        // The roaming data carries name, normalized number, country and contact so the next screen
        // can handle roaming dialing.
        Uri number = Uri.fromParts("tel", details.number.toString(), null);
        Intent intent = new Intent("com.android.contacts.action.CHOOSE_SUB_INNER", number);
        String contactUri = null;
        if (details.contactUri != null) {
            contactUri = details.contactUri.toString();
        }
        String name = null;
        if (details.name != null) {
            name = details.name.toString();
        }
        RoamingData roamingData = new RoamingData(name, details.normalizedNumber,
                details.countryIso, contactUri, details.duration);
        IntentProvider.addRoamingDataIntent(intent, roamingData);
        intent.setPackage(mActivity.getPackageName());
        // The host may take over the call, for example to set it up itself. Then no intent is
        // started and no call-out log or report is sent.
        if (mHostView.checkAndInitCall(details.number)) {
            return;
        }
        ActivityStartHelper.startActivityWithToast(mActivity, intent,
                "onClickCallLogView method activity not found!");
        //call out from call log detail
        CallUtil.calloutLog("CallLogDetailItemPresenter", "contact calllog detail");
        MainUsageReport.report(1203);
    }

    @Override
    public void onClickCallLogView() {
        // The flag is set before the null check, so even an ignored tap blocks further taps for
        // 500 ms.
        if (mIsCallLogClicked) {
            return;
        } else {
            mIsCallLogClicked = true;
            mHandler.sendEmptyMessageDelayed(1, 500L);
        }
        PhoneCallDetails details = mPhoneCallDetails;
        if (details == null) {
            return;
        }

        // Routes are tried in a fixed order: third-party call notification, VoIP app call, custom
        // dialer, Meetime emergency, HiCall, watch video call, VoLTE video call, and finally the
        // plain number call.
        if (mPhoneCallDetails.getThirdCallInfo() != null) {
            boolean isCallee = mPhoneCallDetails.getThirdCallInfo().getMIsCallee();
            HiCallUtils.Companion.startThirdCallNotify(mActivity, isCallee);
        } else if (DialerManager.isFeaturesHwAppCall(details.getCallsTypeFeatures())) {
            // The early return skips the custom and plain call paths, so this entry is only ever
            // dialed through the VoIP dialer.
            DialerManager.getDialer().dialVoIpCall(mActivity, details.number.toString(), null);
            // call out from CallLog detail with HwAppCall
            CallUtil.calloutLog("CallLogDetailItemPresenter", "contact calllog detail with HwAppCall");
            return;
        } else {
            if (EmuiFeatureManager.isProductCustFeatureEnable()) {
                // The custom helper is created only when the product feature is on. If it returns
                // true it has dialed the number and the normal routes are skipped.
                Object obj = HwCustUtils.createObj(HwCustDialpadFragmentHelper.class,
                        new Object[0]);
                HwCustDialpadFragmentHelper cust = null;
                if (obj instanceof HwCustDialpadFragmentHelper) {
                    cust = (HwCustDialpadFragmentHelper) obj;
                }
                Uri number = Uri.fromParts("tel", details.number.toString(), null);
                if (cust != null && cust.dialSelectedNumber(mActivity, number)) {
                    return;
                }
            }

            if (EmuiFeatureManager.isSupportMeetimeEmergencyCallFeature(mActivity)
                    && YellowPageMeetimeUtil.isYellowPageMeetimeCallLog(
                            details.getCallsTypeFeatures(), details.number.toString())) {
                this.startSupportEmergencyCall(details);

            } else if (CaasUtils.isHiCallbyFeature(details.callsTypeFeatures)
                    && !CaasUtils.isVoipNumber(details.getFormattedNumberStr())) {
                this.startHiCall(details);
            } else if (CaasUtils.isWatchVideoCallByFeature(details.getCallsTypeFeatures())) {
                FragmentManager fm = null;
                if (mCallLogDetailFragment != null) {
                    fm = mCallLogDetailFragment.getFragmentManager();
                }
                CaasUtils.startCaasVideoCall(-1L, details.number.toString(), mActivity,
                        SimFactoryManager.getUserDefaultSubscription(), fm);
            } else if (VtLteUtils.isVtLteOn(mActivity) && (details.getCallsTypeFeatures() & CallLog
                    .Calls.FEATURES_VIDEO) == CallLog.Calls.FEATURES_VIDEO) {
                // A VoLTE video call is placed only when VT LTE is on and the original call had
                // the video bit.
                VtLteUtils.makeVtCall(true, -1L, details.number.toString(), mActivity);
            } else {
                this.callByNumberUri(details);
            }
        }
    }

    /**
     * startSupportEmergencyCall method
     *
     * @param details details
     */
    private void startSupportEmergencyCall(PhoneCallDetails details) {
        // Unlike startHiCall, the device type comes from the feature field and video is always
        // requested. The call also carries the current yellow-page geocode and an empty outgoing
        // number.
        int type = CaasUtils.getDeviceTypeByFeature(details.feature);
        HiCallUtils.DeviceParam mDeviceParam = new HiCallUtils.DeviceParam(
                Arrays.asList(details.number.toString()), details.getDeviceComIdList(), type, true);
        mDeviceParam.setGeoCode(YellowPageMeetimeGeoCodeHelper
                .getInstance().getGeoCode());
        mDeviceParam.setOutgoingNum("");
        HiCallUtils.Companion.startHiCall(
                this.mActivity, -1L, mDeviceParam, this.mCallLogDetailFragment.getFragmentManager());
    }

    @Override
    public void collapseVoiceMail() {
        mView.collapseVoiceMail();
    }

    @Override
    public Optional<View> getCallLogDetailItemView() {
        // The result is empty before bindView has run, and also when the bound view has no item
        // view.
        if (mView != null) {
            View vw = mView.getItemView();
            return Optional.ofNullable(vw);
        }
        return Optional.empty();
    }

    /**
     * The handler keeps only a weak reference, so a pending delayed message does not keep a
     * discarded presenter alive.
     */
    private static final class CallLogDetailItemHandler extends Handler {
        private WeakReference<CallLogDetailItemPresenter> mPresenterRef;

        CallLogDetailItemHandler(CallLogDetailItemPresenter presenter) {
            this.mPresenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CallLogDetailItemPresenter presenter = mPresenterRef.get();
            // If the presenter was already collected there is no flag to reset, so the message is
            // logged and dropped.
            if (presenter == null) {
                HwLog.i("CallLogDetailItemPresenter", false,
                        "Skipping CallLogDetailItemHandler due to presenter is null.");
                return;
            }
            switch (msg.what) {
                case 1:
                    // Message 1 ends the 500 ms debounce window set in onClickCallLogView.
                    presenter.mIsCallLogClicked = false;
                    break;
                default:
            }
        }
    }
}

/*
 * Presents one row of the dialpad smart-search list. It fills a model from a cursor row, then
 * pushes that model's data into a view, splitting on the model's result type: 1 for yellow page, 2
 * for contact, 3 for call log. For each type it sets the row's type, lookup URI and device type,
 * then its display, highlighting and the secondary and optional HiCall action tags. It ends by
 * setting the number, the blacklist name and the primary dial action. The model and view come from
 * the setters and must be set before the display methods run. The stored voicemail numbers decide
 * voicemail handling for call-log rows.
 */
package com.huawei.contacts.dialpadfeature.dialpad.presenter;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.android.contacts.dialpad.HwCustDialpadFragment;
import com.huawei.contacts.dialpadfeature.dialpad.DialerCallData;
import com.huawei.contacts.dialpadfeature.dialpad.ISmartSearchListItemView;
import com.huawei.contacts.dialpadfeature.dialpad.PhoneCallDetails;
import com.huawei.contacts.dialpadfeature.dialpad.cspcommon.util.DialerHighlighter;
import com.huawei.contacts.dialpadfeature.dialpad.hap.roaming.IsPhoneNetworkRoamingUtils;
import com.android.contacts.hap.hicall.HiCallUtils;
import com.huawei.contacts.dialpadfeature.dialpad.model.CallLogSmartSearchData;
import com.huawei.contacts.dialpadfeature.dialpad.model.ContactsSmartSearchData;
import com.huawei.contacts.dialpadfeature.dialpad.model.ISmartSearchListItemModel;
import com.huawei.contacts.dialpadfeature.dialpad.model.YellowPageSmartSearchData;
import com.huawei.contacts.dialpadfeature.dialpad.numbermark.NumberMarkInfo;
import com.huawei.contacts.dialpadfeature.dialpad.numbermark.NumberMarkUtil;
import com.huawei.contacts.dialpadfeature.dialpad.util.CaasUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.CommonUtilMethods;
import com.huawei.contacts.dialpadfeature.dialpad.util.EmuiFeatureManager;
import com.android.contacts.hap.hicall.HiCallOverSeaHelper;
import com.huawei.contacts.dialpadfeature.dialpad.util.HwLog;
import com.huawei.contacts.dialpadfeature.dialpad.util.IntentProvider;
import com.huawei.contacts.dialpadfeature.dialpad.util.MeetimeFeatureManager;
import com.android.contacts.hap.util.MultiUsersUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.PhoneCallDetailsHelper;
import com.huawei.contacts.dialpadfeature.dialpad.util.PhoneNumberHelper;
import com.huawei.contacts.standardlib.hicall.YellowPageMeetimeUtil;
import com.huawei.contacts.standardlib.util.FormatExtendCnNumber;
import com.huawei.simstate.SimFactoryManager;

import java.util.ArrayList;
import java.util.List;

public class SmartSearchListItemPresenter implements ISmartSearchListItemPresenter {

    /**
     * Model and view stay null until their setters run; createSmartSearchDataByCursor and
     * controlListItemDisplayByData return early only when the model is null.
     */
    private ISmartSearchListItemModel mListModel = null;
    private ISmartSearchListItemView mListView = null;
    /**
     * Voicemail numbers for the two SIM slots, null until updateVoicemailNumbers runs; they are
     * passed to PhoneNumberHelper.isVoiceMailNumber for call-log rows.
     */
    private String mSim1VoiceMailNumber = null;
    private String mSim2VoiceMailNumber = null;

    @Override
    public void createSmartSearchDataByCursor(Cursor cursorInfo, Context context) {
        // Nothing is filled when there is no model or the cursor is null or closed; the log
        // reports only the null states, not a closed cursor.
        if (mListModel == null || cursorInfo == null || cursorInfo.isClosed()) {
            if (HwLog.IS_HWFLOW_ON) {
                HwLog.i("SmartSearchListItemPresenter", "mListModel " + (mListModel == null) +
                        " cursorInfo " + (cursorInfo == null));
            }
            return;
        }
        // The model reads the current cursor row itself, so the cursor must already be positioned
        // on the row for this item.
        mListModel.fillDataByCursor(cursorInfo, context);
    }

    @Override
    public void setSmartSearchListItemView(ISmartSearchListItemView view) {
        mListView = view;
    }

    @Override
    public void setSmartSearchListItemModel(ISmartSearchListItemModel model) {
        mListModel = model;
    }

    @Override
    public void controlDividersDisplay(boolean isUpdivider) {
        // With no view set, the divider request is dropped silently.
        if (mListView != null) {
            mListView.setDividerVisibility(isUpdivider);
        }
    }

    @Override
    public void controlListItemDisplayByData(int listViewWidth, Context context, boolean isEnterpriseContact,
                                             PhoneCallDetailsHelper phoneCallDetailsHelper, DialerHighlighter highliter,
                                             boolean isScrolling, String queryString, HwCustDialpadFragment custFragment) {
        // Without a model, nothing is rendered and no action tags are set, including the primary
        // dial tag.
        if (mListModel == null) {
            return;
        }
        // These defaults reach the primary DialerCallData for any field a branch leaves alone.
        // contactId and duration stay -1 outside the contact and call-log branches, and countryIso
        // is set only for call logs.
        String name = null;
        String number = null;
        int callFeature = 0;
        long contactId = -1;
        String normalizedNumebr = null;
        String countryIso = null;
        long duration = -1;
        String lookup = null;
        int deviceType = 0;
        // result types: 1 = yellow page, 2 = contact, 3 = call log
        switch (mListModel.getResultType()) {
            case 1:
                YellowPageSmartSearchData smartSearchData = mListModel.getYellowPageSmartSearchData();
                name = smartSearchData.getName();
                number = smartSearchData.getNumber();
                callFeature = smartSearchData.getCallFeature();
                lookup = smartSearchData.getLookup();
                deviceType = smartSearchData.getDeviceType();
                mListView.setType(1);
                // The yellow-page lookup is stored as a string; a null lookup gives a null URI
                // rather than a parse call.
                Uri lookupUri = lookup == null ? null : Uri.parse(lookup);
                mListView.setLookupUri(lookupUri);
                mListView.setDeviceType(deviceType);
                mListView.handleYellowpageItemViewsDisplay(smartSearchData, listViewWidth, context);
                // getHashCode returns 0 unless split screen is needed, so the detail intent
                // carries a real hash only in that mode.
                mListView.setSecondaryActionTag(IntentProvider.getContactDetailIntentProvider(lookupUri,
                        getHashCode(context, name, number), isEnterpriseContact, number, deviceType));
                // Highlighting is skipped while the list scrolls, so scrolling rows show
                // unhighlighted text.
                if (!isScrolling) {
                    mListView.highlightYellowpageItems(smartSearchData, queryString, highliter, context);
                }
                break;
            case 2:
                ContactsSmartSearchData contactsSmartSearchData = mListModel.getContactsSmartSearchData();
                name = contactsSmartSearchData.getName();
                number = contactsSmartSearchData.getNumber();
                callFeature = contactsSmartSearchData.getCallFeature();
                contactId = contactsSmartSearchData.getContactId();
                normalizedNumebr = contactsSmartSearchData.getNormalizedNumebr();
                mListView.setType(2);
                // The contact lookup URI is built from the id and lookup key, and its string form
                // is kept in lookup for the dial data and the custom phone-type check.
                Uri uri = ContactsContract.Contacts.getLookupUri(contactId,
                        contactsSmartSearchData.getLookupKey());
                lookup = uri == null ? null : uri.toString();
                mListView.setLookupUri(uri);
                // deviceType is still 0 here, because the contact branch never reads a device type
                // from its data.
                mListView.setDeviceType(deviceType);
                mListView.handleContactsItemViewsDisplay(contactsSmartSearchData, listViewWidth, context, isEnterpriseContact);
                mListView.setSecondaryActionTag(IntentProvider.getContactDetailIntentProvider(uri,
                        getHashCode(context, name, number), isEnterpriseContact, number, deviceType));
                // The HiCall third action is set only when HiCall is supported. Its number list
                // holds the one entry chosen by getNumberList from the raw and normalized numbers.
                if (MeetimeFeatureManager.Companion.isSupportHiCall(context)) {
                    normalizedNumebr = HiCallOverSeaHelper.getNormalizedNumber(context, number, normalizedNumebr);
                    List list = getNumberList(context, number, normalizedNumebr);
                    List<String> devComList = new ArrayList<>(1);
                    HiCallUtils.DeviceParam deviceParam = new HiCallUtils.DeviceParam(list, devComList, 2, false);
                    deviceParam.setOutgoingNum(contactsSmartSearchData.getOutgoingNum());
                    IntentProvider hiCallIntentProvider = HiCallUtils.Companion.getHiCallIntentProvider(-1L, deviceParam);
                    mListView.setThirdActionTag(hiCallIntentProvider);
                }
                if (!isScrolling) {
                    mListView.highlightContactsItems(contactsSmartSearchData, queryString, highliter, context);
                }
                // Lets the custom fragment adjust the phone-type text view using the label for
                // this number type; this does nothing when custFragment or context is null.
                checkAndrUpdateCustPhoneType(custFragment, contactsSmartSearchData.getPhoneNumberType(),
                        contactsSmartSearchData.getPhoneNumberCustomLabel(), lookup, context);
                break;
            case 3:
                CallLogSmartSearchData callData = mListModel.getCallLogSmartSearchData();
                name = callData.getName();
                number = callData.getNumber();
                callFeature = callData.getCallFeature();
                normalizedNumebr = callData.getNormalizedNumber();
                countryIso = callData.getCountryIso();
                duration = callData.getDuration();
                deviceType = callData.getDeviceType();
                mListView.setType(3);
                // Call-log rows have no contact lookup URI, so null is passed on and lookup stays
                // null for the dial data.
                mListView.setLookupUri(null);
                mListView.setDeviceType(deviceType);
                String markName = null;
                NumberMarkInfo markInfo = null;
                String markLabel = null;
                // The voicemail check uses the SIM voicemail numbers cached by
                // updateVoicemailNumbers, which may still be null.
                boolean isVoiceMail = PhoneNumberHelper.isVoiceMailNumber(context, number,
                        mSim1VoiceMailNumber, mSim2VoiceMailNumber);
                // Marks are built only when the feature is on, the current user is the owner and
                // the number is not voicemail; otherwise markInfo, markName and markLabel all stay
                // null.
                if (EmuiFeatureManager.isNumberMarkFeatureEnabled() && MultiUsersUtils.isCurrentUserOwner()
                        && !isVoiceMail) {
                    markInfo = new NumberMarkInfo(number, callData.getMarkContent(),
                            callData.getMarkType(), callData.getMarkCount(), callData.isCloudMark());
                    // The mark name comes first from the mark type, and the mark info's own name
                    // is used only when that lookup gives an empty string.
                    markName = NumberMarkUtil.revertMarkTypeToMarkName(callData.getMarkType(), context);
                    if (TextUtils.isEmpty(markName)) {
                        markName = markInfo.getName();
                    }
                    mListView.setOriginMarkInfo(markName);
                    // getMarkLabel returns an Optional; an empty result becomes a null label.
                    markLabel = NumberMarkUtil.getMarkLabel(context, markInfo).orElse(null);
                }
                // The view builds and returns the PhoneCallDetails, which then feed the
                // call-detail intent and the VoIP feature check below.
                PhoneCallDetails details = mListView.handleCallLogItemViewsDisplay(callData, context,
                        markInfo, new ISmartSearchListItemView.SearchNumberInfo(markLabel, isVoiceMail),
                        phoneCallDetailsHelper);
                mListView.setSecondaryActionTag(IntentProvider.getCallDetailIntentProvider(callData.getCallogId(),
                        details, markLabel, markName, deviceType));
                // The HiCall action is added only when the call's type features mark it as VoIP;
                // the number is first formatted with the call log's own country ISO.
                if (MeetimeFeatureManager.Companion.isSupportHiCall(context)
                        && CaasUtils.isVoipNumberbyFeature(details.getCallsTypeFeatures())) {
                    String normalizedNum = HiCallOverSeaHelper.formatNumberByCallLogCountryIso(context,
                            number, countryIso);
                    IntentProvider hiCallIntentProvider = getHiCallIntentProvider(normalizedNum, details.getOutgoingNum());
                    mListView.setThirdActionTag(hiCallIntentProvider);
                }
                if (!isScrolling) {
                    mListView.highlightCallLogItems(callData, queryString, highliter, context, isVoiceMail);
                }
                break;
            default:
                break;
        }

        mListView.setNumber(number);
        // contactId moves from -1 only in the contact branch, so yellow-page and call-log rows get
        // an empty blacklist name.
        if (contactId != -1) {
            mListView.setBlackListName(name);
        } else {
            mListView.setBlackListName("");
        }
        // The primary dial intent bundles whatever the branch filled in; for an unknown result
        // type every field keeps its default, so the number is null.
        mListView.setPrimaryActionTag(IntentProvider.getDialerCallIntentProvider(new DialerCallData(
                number, name, normalizedNumebr, countryIso, lookup, duration, callFeature,
                deviceType, mListModel.getResultType())));
    }

    /**
     * Always returns a one-element list. The normalized number is used when it is non-empty or the
     * raw number is empty. Otherwise the number's country ISO is checked: a non-CN ISO keeps the
     * normalized value, CN expands with the flag true, and an empty ISO expands with false only
     * when the context is non-null, the phone is not roaming and a China SIM is present. An empty
     * expansion falls back to normalized.
     */
    private List getNumberList(Context context, String number, String normalized) {
        List list = new ArrayList<>(1);
        if (!TextUtils.isEmpty(normalized) || TextUtils.isEmpty(number)) {
            list.add(normalized);
        } else {
            String countryIso = FormatExtendCnNumber.getCountryIsoFromDbNumberHw(number);
            if (!TextUtils.isEmpty(countryIso) && !"CN".equals(countryIso)) {
                list.add(normalized);
            } else {
                String expandNumber = "";
                if ("CN".equals(countryIso)) {
                    expandNumber = FormatExtendCnNumber.getExpandFormatNumberForCn(number, true);
                } else if (!TextUtils.isEmpty(countryIso) || context == null) {
                    HwLog.i("SmartSearchListItemPresenter", false, "getNumberList: number has no need extend format");
                } else if (IsPhoneNetworkRoamingUtils.isPhoneNetworkRoamging(context)) {
                    HwLog.i("SmartSearchListItemPresenter", false, "formatNumberCustom by Expand : number has country iso"
                            + " or The device is in the roaming state. return");
                } else if (SimFactoryManager.hasChinaSimCard(context)) {
                    expandNumber = FormatExtendCnNumber.getExpandFormatNumberForCn(number, false);
                }
                if (TextUtils.isEmpty(expandNumber)) {
                    list.add(normalized);
                } else {
                    list.add(expandNumber);
                }
            }
        }
        return list;
    }

    /**
     * Wraps one number in a DeviceParam with an empty device list and the same arguments as the
     * contact branch, attaching the outgoing number before asking HiCallUtils for the provider.
     */
    private IntentProvider getHiCallIntentProvider(String number, String outgoingNum) {
        List<String> list = new ArrayList<>(1);
        list.add(number);
        List<String> devComList = new ArrayList<>(1);
        HiCallUtils.DeviceParam deviceParam = new HiCallUtils.DeviceParam(list, devComList, 2, false);
        deviceParam.setOutgoingNum(outgoingNum);
        IntentProvider hiCallIntentProvider = HiCallUtils.Companion.getHiCallIntentProvider(-1L, deviceParam);
        return hiCallIntentProvider;
    }

    @Override
    public void setViewLandBackgroundWhenNeedSplitScreen(Context context, Long selectCallLogId,
                                                         Uri selectContactUri, String newContactNumber, int selectHashCode) {
        // The background changes only when split screen is needed, the context is non-null and the
        // device is in landscape; otherwise the view is left unchanged.
        if (CommonUtilMethods.calcIfNeedSplitScreen(context)) {
            if (context != null) {
                boolean isLandscape = context.getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_LANDSCAPE;
                if (isLandscape) {
                    // callogId stays 0 for contact and yellow-page rows; only call-log rows carry
                    // a real call log id.
                    int callogId = 0;
                    String name = null;
                    String number = null;
                    if (mListModel.getResultType() == 3) {
                        callogId = mListModel.getCallLogSmartSearchData().getCallogId();
                        name = mListModel.getCallLogSmartSearchData().getName();
                        number = mListModel.getCallLogSmartSearchData().getNumber();
                    } else if (mListModel.getResultType() == 2) {
                        name = mListModel.getContactsSmartSearchData().getName();
                        number = mListModel.getContactsSmartSearchData().getNumber();
                    } else if (mListModel.getResultType() == 1) {
                        name = mListModel.getYellowPageSmartSearchData().getName();
                        number = mListModel.getYellowPageSmartSearchData().getNumber();
                        // For a yellow-page Meetime entry, the alias name replaces the number in
                        // the selection info.
                        if (YellowPageMeetimeUtil.isYellowPageMeetime(true, mListModel.getYellowPageSmartSearchData()
                                .getDeviceType(), number)) {
                            number = mListModel.getYellowPageSmartSearchData().getAliasName();
                        }
                    } else {
                        HwLog.d("SmartSearchListItemPresenter", false, "setViewLandBackgroundWhenNeedSplitScreen: do nothing");
                    }
                    // The view receives the current selection (call log id, contact URI,
                    // new-contact number, hash) together with this row's own id, name and number.
                    ISmartSearchListItemView.SelectedItemInfo itemInfo = new ISmartSearchListItemView.SelectedItemInfo(
                            selectCallLogId, selectContactUri, newContactNumber, selectHashCode);
                    itemInfo.setCallLogId(callogId);
                    itemInfo.setName(name);
                    itemInfo.setNumber(number);
                    mListView.setViewBackground(context, itemInfo);
                }
            }
        }
    }

    /**
     * The hash is taken from plain string concatenation, so a null name or number becomes the text
     * "null". For example, name "Ann" and number "123" hash the string "Ann123", while a null name
     * with number "123" hashes "null123". Outside split screen the result is always 0.
     */
    private int getHashCode(Context context, String name, String number) {
        int hashCode = 0;
        if (CommonUtilMethods.calcIfNeedSplitScreen(context)) {
            String temp = name + number;
            hashCode = temp.hashCode();
        }
        return hashCode;
    }

    private void checkAndrUpdateCustPhoneType(HwCustDialpadFragment custFragment, int phoneNumberType,
                                              String phoneNumberCustomLabel, String lookup, Context context) {
        if (custFragment != null && context != null) {
            CharSequence phoneTypeLabel = ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(),
                    phoneNumberType, phoneNumberCustomLabel);
            // getTypeLabel returns a CharSequence; only a String instance is kept, and any other
            // kind becomes null before the cast below.
            phoneTypeLabel = phoneTypeLabel instanceof String ? (String) phoneTypeLabel : null;
            custFragment.checkAndUpdatePhoneType(mListView.getPhoneTypeTextView(),
                    (String) phoneTypeLabel, lookup);
        }
    }

    @Override
    public void updateVoicemailNumbers(String firstSimVmNumber, String secondSimVmNumber) {
        // The values are kept for later rows; call-log items already bound are not refreshed by
        // this call.
        mSim1VoiceMailNumber = firstSimVmNumber;
        mSim2VoiceMailNumber = secondSimVmNumber;
    }
}

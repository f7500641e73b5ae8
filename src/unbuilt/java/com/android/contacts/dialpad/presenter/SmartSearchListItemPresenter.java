/*
 * Binds one smart-search result row. It holds a model and a view, has the model parse a cursor
 * row, and then, by the model's result type, copies that row's data into the view. This covers the
 * lookup URI, the secondary and optional third action tags, highlighting and the blacklist name,
 * and finally a primary tag that dials the number. A separate path paints the selection background
 * in landscape split screen. The view must be set before the display method, and both model and
 * view before the background method.
 */
package com.android.contacts.dialpad.presenter;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.android.contacts.DialerCallData;
import com.android.contacts.PhoneCallDetails;
import com.android.contacts.PhoneCallDetailsHelper;
import com.android.contacts.calllog.CallLogFragment;
import com.android.contacts.calllog.IntentProvider;
import com.android.contacts.dialpad.HwCustDialpadFragment;
import com.android.contacts.dialpad.ISmartSearchListItemView;
import com.android.contacts.dialpad.model.CallLogSmartSearchData;
import com.android.contacts.dialpad.model.ContactsSmartSearchData;
import com.android.contacts.dialpad.model.ISmartSearchListItemModel;
import com.android.contacts.dialpad.model.YellowPageSmartSearchData;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.hap.hicall.HiCallUtils;
import com.android.contacts.hap.numbermark.NumberMarkUtil;
import com.android.contacts.hap.service.NumberMarkInfo;
import com.android.contacts.hap.util.MultiUsersUtils;
import com.android.contacts.util.HwLog;
import com.huawei.cspcommon.util.DialerHighlighter;

import java.util.ArrayList;
import java.util.List;

public class SmartSearchListItemPresenter implements ISmartSearchListItemPresenter {
    private ISmartSearchListItemModel mListModel = null;
    private ISmartSearchListItemView mListView = null;

    public SmartSearchListItemPresenter() {
    }

    /**
     * A missing model, or a null or closed cursor, skips parsing, so the model keeps its previous
     * row. The reason is logged only when HwLog.IS_HWFLOW_ON is set.
     */
    public void createSmartSearchDataByCursor(Cursor cursorInfo, Context context) {
        if((null != mListModel) && (null != cursorInfo) && !cursorInfo.isClosed()) {
            mListModel.fillDataByCursor(cursorInfo, context);
        } else if (HwLog.IS_HWFLOW_ON) {
            HwLog.i(SmartSearchListItemPresenter.class.getSimpleName()
                    , "mListModel " +  (null == mListModel)
                            + " cursorInfo " + (null == cursorInfo));
        }
    }

    public void setSmartSearchListItemView(ISmartSearchListItemView view) {
        this.mListView = view;
    }

    public void setSmartSearchListItemModel(ISmartSearchListItemModel model) {
        this.mListModel = model;
    }

    /**
     * The flag goes straight to the view; with no view set, nothing happens.
     */
    public void controlDividersDisplay(boolean isUpdivider) {

        if (null != mListView) {
            mListView.setDividerVisibility(isUpdivider);
        }

    }

    /**
     * Each branch reads one kind of row data and fills the locals that the shared tail uses for
     * the number, blacklist name and dial intent. An unknown result type, such as 0 before any
     * fill, runs no branch. It still sets a primary tag, built from the null and -1 defaults.
     */
    public void controlListItemDisplayByData(int listViewWidth, Context context,
            boolean isEnterpriseContact, PhoneCallDetailsHelper phoneCallDetailsHelper,
            CallLogFragment callLogFragment, DialerHighlighter highliter,boolean isScrolling,
            String queryString, HwCustDialpadFragment hwCustDialpadFragment) {
        if (null == mListModel) {
            return;
        }
        // These defaults carry into the dial data when a branch leaves them unset. contactId -1
        // marks a row that is not a contact, and duration -1 marks a row that is not a call log.
        String name = null, number = null;
        int callFeature = 0;
        long contactId = -1, duration = -1;
        String countryIso = null;
        String lookup = null;
        String originalMarkInfo = null;
        NumberMarkInfo numberMarkInfo = null;
        String markInfo = null;
        String normalizedNumebr = null;

        switch(mListModel.getResultType()) {
            case 1:
                YellowPageSmartSearchData yellowpageSmartSearchData
                        = mListModel.getYellowPageSmartSearchData();
                name = yellowpageSmartSearchData.getName();
                number = yellowpageSmartSearchData.getNumber();
                callFeature = yellowpageSmartSearchData.getCallFeature();
                lookup = yellowpageSmartSearchData.getLookup();
                mListView.setType(1);
                // Result type 1 is set only for a non-null lookup, so Uri.parse always receives a
                // value here.
                Uri lookupUri = Uri.parse(lookup);
                mListView.setLookupUri(lookupUri);
                mListView.handleYellowpageItemViewsDisplay(yellowpageSmartSearchData,
                        listViewWidth, context);
                mListView.setSecondaryActionTag(IntentProvider.getContactDetailIntentProvider(
                                lookupUri,getHashCode(name, number), isEnterpriseContact, number));
                // Highlighting is skipped while the list scrolls; the rest of the row is still
                // filled.
                if (!isScrolling) {
                    mListView.highlightYellowpageItems(yellowpageSmartSearchData,  queryString,
                            highliter, context);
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
                Uri uri = ContactsContract.Contacts.getLookupUri(contactId,
                            contactsSmartSearchData.getLookupKey());
                // getLookupUri can return null; the lookup string passed to the dial data and the
                // phone-type check is then null too.
                lookup = uri != null ? uri.toString() : null;
                mListView.setLookupUri(uri);
                mListView.handleContactsItemViewsDisplay(contactsSmartSearchData, listViewWidth, context,
                        isEnterpriseContact);
                mListView.setSecondaryActionTag(IntentProvider.getContactDetailIntentProvider(uri,
                        getHashCode(name, number), isEnterpriseContact, number));
                // With HiCall support, the third action gets an intent provider built from one
                // normalized number and an empty comId list; otherwise the third tag is not
                // touched.
                if (EmuiFeatureManager.isSupportHiCall()) {
                    List<String> number_ = new ArrayList<String>(1);
                    number_.add(normalizedNumebr);
                    List<String> comId = new ArrayList<String>(1);
                    HiCallUtils.DeviceParam deviceParam = new HiCallUtils.DeviceParam(
                            number_, comId, 1, false);
                    IntentProvider intentProvider = HiCallUtils.Companion.getHiCallIntentProvider(
                                        -1L, deviceParam);
                    mListView.setThirdActionTag(intentProvider);
                }
                if (!isScrolling) {
                    mListView.highlightContactsItems(contactsSmartSearchData, queryString, highliter, context);
                }
                // Lets the customization fragment update the phone type view, using the label
                // built from the type and custom label by Phone.getTypeLabel.
                checkAndrUpdateCustPhoneType(hwCustDialpadFragment
                        , contactsSmartSearchData.getPhoneNumberType()
                        , contactsSmartSearchData.getPhoneNumberCustomLabel()
                        , lookup, context);
                break;
            case 3:
                CallLogSmartSearchData callLogSmartSearchData = mListModel.getCallLogSmartSearchData();
                name = callLogSmartSearchData.getName();
                number = callLogSmartSearchData.getNumber();
                callFeature = callLogSmartSearchData.getCallFeature();
                normalizedNumebr = callLogSmartSearchData.getNormalizedNumber();
                countryIso = callLogSmartSearchData.getCountryIso();
                duration = callLogSmartSearchData.getDuration();
                mListView.setType(3);
                // Call-log rows have no contact lookup URI.
                mListView.setLookupUri(null);
                // The voicemail check comes first because mark data is neither built nor shown for
                // voicemail numbers.
                boolean isVoiceMailNum = isVoiceMailNumber(callLogFragment, number);
                // Marks are built only when the feature is on and the current user is the owner.
                // Otherwise numberMarkInfo and markInfo stay null for both the view and the detail
                // intent.
                if(EmuiFeatureManager.isNumberMarkFeatureEnabled()
                        && MultiUsersUtils.isCurrentUserOwner() && !isVoiceMailNum){
                    numberMarkInfo = new NumberMarkInfo(number, callLogSmartSearchData.getMarkContent(),
                            callLogSmartSearchData.getMarkType(), callLogSmartSearchData.getMarkCount(),
                            callLogSmartSearchData.isCloudMark());
                    originalMarkInfo = NumberMarkUtil.revertMarkTypeToMarkName(callLogSmartSearchData.getMarkType(), context);
                    // When the mark type has no name, the name from NumberMarkInfo is used
                    // instead.
                    if(TextUtils.isEmpty(originalMarkInfo)){
                        originalMarkInfo = numberMarkInfo.getName();
                    }
                    mListView.setOriginMarkInfo(originalMarkInfo);
                    markInfo = NumberMarkUtil.getMarkLabel(context, numberMarkInfo);
                }
                // The details returned by the view feed the call-detail intent below, so this call
                // must come first.
                PhoneCallDetails details = mListView.handleCallLogItemViewsDisplay(callLogSmartSearchData,
                        context, numberMarkInfo, new ISmartSearchListItemView.SearchNumberInfo(markInfo, isVoiceMailNum)
                        , phoneCallDetailsHelper);

                mListView.setSecondaryActionTag(
                        IntentProvider.getCallDetailIntentProvider(callLogSmartSearchData.getCallogId(),
                                details, markInfo, originalMarkInfo));
                if (!isScrolling) {
                    mListView.highlightCallLogItems(callLogSmartSearchData, queryString, highliter, context, isVoiceMailNum);
                }
                break;
            default:
                break;
        }

        mListView.setNumber(number);

        // Only contact rows set contactId, so only they give the blacklist a name; other rows
        // clear it with an empty string.
        if (contactId!=-1) {
            mListView.setBlackListName(name);
        } else {
            mListView.setBlackListName("");
        }

        mListView.setPrimaryActionTag(IntentProvider.getDialerCallIntentProvider(
                new DialerCallData(number, name, normalizedNumebr, countryIso, lookup, duration, callFeature)));
    }

    /**
     * When the call-log fragment is attached, its presenter decides. Otherwise, including when the
     * fragment is null, PhoneNumberUtils.isVoiceMailNumber decides.
     */
    private boolean isVoiceMailNumber(CallLogFragment callLogFragment, String number) {
        boolean isVoiceMailNum = false;
        if (callLogFragment != null && callLogFragment.isAdded()) {
            isVoiceMailNum = callLogFragment.getPresenter().isVoicemailNum(number);
        } else {
            isVoiceMailNum = PhoneNumberUtils.isVoiceMailNumber(number);
        }
        return isVoiceMailNum;
    }

    /**
     * Runs only in split-screen mode, with a context, in landscape. The row's call-log id, name
     * and number are added to the selection data before the view sets its background. Rows that
     * are not call logs keep call-log id 0.
     */
    public void setViewLandBackgroundWhenNeedSplitScreen(Context context, Long selectCallLogId,
                                                         Uri selectContactUri, String newContactNumber, int selectHashCode) {
        if (!CommonUtilMethods.calcIfNeedSplitScreen() || null == context) {
            return;
        }
        boolean isLandscape =(context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) ? true : false;
        if (!isLandscape) {
            return;
        }
        int calllogId = 0;
        String name = null, number = null;
        // A result type outside 1 to 3 leaves name and number null.
        if (mListModel.getResultType() == 3) {
            calllogId = mListModel.getCallLogSmartSearchData().getCallogId();
            name = mListModel.getCallLogSmartSearchData().getName();
            number = mListModel.getCallLogSmartSearchData().getNumber();
        } else if (mListModel.getResultType() == 2) {
            name = mListModel.getContactsSmartSearchData().getName();
            number = mListModel.getContactsSmartSearchData().getNumber();
        } else if (mListModel.getResultType() == 1) {
            name = mListModel.getYellowPageSmartSearchData().getName();
            number = mListModel.getYellowPageSmartSearchData().getNumber();
        }
        
        ISmartSearchListItemView.SelectedItemInfo itemInfo = new ISmartSearchListItemView.SelectedItemInfo(
                selectCallLogId, selectContactUri, newContactNumber, selectHashCode);
        itemInfo.setCallLogId(calllogId);
        itemInfo.setName(name);
        itemInfo.setNumber(number);
        mListView.setViewBackground(context, itemInfo);
    }

    /**
     * Hashes the name followed by the number, but only in split screen; otherwise returns 0. For
     * name "Ann" and number "123" it hashes "Ann123". A null name adds the text "null", giving
     * "null123".
     */
    private int getHashCode(String name, String number) {
        int hashCode = 0;
        if (CommonUtilMethods.calcIfNeedSplitScreen()) {
            String tmp = name + number;
            hashCode = tmp.hashCode();
        }
        return hashCode;
    }

    /**
     * Does nothing without the customization fragment or a context.
     */
    private void checkAndrUpdateCustPhoneType(HwCustDialpadFragment hwCustDialpadFragment, 
            int phoneNumberType, String phoneNumberCustomLabel, String lookup, Context context) {
        if (hwCustDialpadFragment != null && context != null) {
            hwCustDialpadFragment.checkAndUpdatePhoneType(mListView.getPhoneTypeTextView(),
                    (String) Phone.getTypeLabel(context.getResources(),
                            phoneNumberType, phoneNumberCustomLabel), lookup);
        }
    }
}

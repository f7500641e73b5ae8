/*
 * Contract for one row of the smart-search result list, plus two small value holders passed
 * through its methods. A row is filled from contact, yellow-page or call-log result data by the
 * matching handle...Display method. The matching highlight... method, given a DialerHighlighter,
 * then marks up the typed query. The remaining setters attach action tags, type, number and lookup
 * data, and set the background and divider visibility.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.huawei.contacts.dialpadfeature.dialpad.cspcommon.util.DialerHighlighter;
import com.huawei.contacts.dialpadfeature.dialpad.model.CallLogSmartSearchData;
import com.huawei.contacts.dialpadfeature.dialpad.model.ContactsSmartSearchData;
import com.huawei.contacts.dialpadfeature.dialpad.model.YellowPageSmartSearchData;
import com.huawei.contacts.dialpadfeature.dialpad.numbermark.NumberMarkInfo;
import com.huawei.contacts.dialpadfeature.dialpad.util.IntentProvider;
import com.huawei.contacts.dialpadfeature.dialpad.util.PhoneCallDetailsHelper;

public interface ISmartSearchListItemView {

    /**
     * Pairs the mark text with the voice-mail flag for handleCallLogItemViewsDisplay. Both fields
     * are set only in the constructor and have no setters, so an instance does not change after
     * creation.
     */
    static final class SearchNumberInfo {
        private String markNumberInfo;
        private boolean isVoiceMailNum;

        public SearchNumberInfo(String originMarkInfo, boolean isVoiceMailNumber) {
            markNumberInfo = originMarkInfo;
            isVoiceMailNum = isVoiceMailNumber;
        }

        public String getMarkNumberInfo() {
            return markNumberInfo;
        }

        public boolean isVoiceMailNum() {
            return isVoiceMailNum;
        }
    }

    /**
     * Describes the selected list entry and is passed to setViewBackground. The first four fields
     * come from the constructor and have no setters; callLogId, name and number are set afterwards
     * through their setters.
     */
    static final class SelectedItemInfo {
        private long selectCallLogId;
        private Uri selectContactUri;
        private String newContactNumber;
        private int selectHashCode;
        private int callLogId;
        /**
         * Start as empty strings, so getName and getNumber return "" rather than null until a
         * setter stores something else.
         */
        private String name = "";
        private String number = "";

        /**
         * The long callLogId argument goes to selectCallLogId. The separate int field callLogId is
         * not touched here and stays 0 until setCallLogId runs, so the two ids can differ.
         */
        public SelectedItemInfo(long callLogId, Uri contactUri, String newNumber, int hashCode) {
            selectCallLogId = callLogId;
            selectContactUri = contactUri;
            newContactNumber = newNumber;
            selectHashCode = hashCode;
        }

        /**
         * Getters for the constructor values are package-private, so only code in this package
         * reads them, while the later-set fields have public accessors.
         */
        long getSelectCallLogId() {
            return selectCallLogId;
        }

        Uri getSelectContactUri() {
            return selectContactUri;
        }

        String getNewContactNumber() {
            return newContactNumber;
        }

        int getSelectHashCode() {
            return selectHashCode;
        }

        int getCallLogId() {
            return callLogId;
        }

        public void setCallLogId(int newCallogId) {
            callLogId = newCallogId;
        }

        public String getName() {
            return name;
        }

        public void setName(String newName) {
            name = newName;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String newNumber) {
            number = newNumber;
        }
    }

    void handleContactsItemViewsDisplay(ContactsSmartSearchData contactsSmartSearchData,
                                        int index, Context context, boolean isCommonGroupItem);

    void handleYellowpageItemViewsDisplay(
            YellowPageSmartSearchData yellowPageSmartSearchData, int index, Context context);

    /**
     * The only display method that returns a value, and the only one that takes a
     * PhoneCallDetailsHelper together with the blacklist NumberMarkInfo and a SearchNumberInfo.
     */
    PhoneCallDetails handleCallLogItemViewsDisplay(
            CallLogSmartSearchData callLogSmartSearchData, Context context,
            NumberMarkInfo blackListNumInfo, SearchNumberInfo searchNumberInfo,
            PhoneCallDetailsHelper phoneCallDetailsHelper);

    void highlightContactsItems(ContactsSmartSearchData contactsSmartSearchData,
                                String queryString, DialerHighlighter highlightHelper, Context context);

    void highlightYellowpageItems(YellowPageSmartSearchData yellowpageSmartSearchData,
                                  String queryString, DialerHighlighter highlightHelper, Context context);

    /**
     * Unlike the other two highlight methods, this one also receives an isOnlyOneItem flag.
     */
    void highlightCallLogItems(CallLogSmartSearchData callLogSmartSearchData,
                               String queryString, DialerHighlighter highlightHelper,
                               Context context, boolean isOnlyOneItem);

    TextView getPhoneTypeTextView();

    void setViewBackground(Context context, SelectedItemInfo selectedItemInfo);

    void setSmartSearchNormalItemView(View normalItemView, Context context);

    void setSmartSearchHeaderItemView(View headerItemView);

    void setSmartSearchHeaderDividerVisibility(int visibilityInt);

    void setDividerVisibility(boolean enable);

    void setPrimaryActionTag(IntentProvider intentProvider);

    void setSecondaryActionTag(IntentProvider intentProvider);

    void setThirdActionTag(IntentProvider intentProvider);

    void setType(int type);

    void setBlackListName(String blackDisplayName);

    void setOriginMarkInfo(String originMarkInfo);

    void setNumber(String number);

    void setDeviceType(int deviceType);

    void setLookupUri(Uri lookupUri);
}

/*
 * Declares the contract for one row of a search-results list that can show three kinds of data.
 * Call-log, contacts and yellow-page search records each have a display method and a matching
 * highlight method that takes the query text and a DialerHighlighter. The two nested classes are
 * plain value holders passed into that contract: SearchNumberInfo goes to the call-log display
 * method, which returns a PhoneCallDetails, and SelectedItemInfo goes to setViewBackground. The
 * remaining methods are setters for row parts such as intent tags, lookup URI, number, type and
 * divider visibility.
 */
package com.android.contacts.dialpad;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.android.contacts.PhoneCallDetails;
import com.android.contacts.PhoneCallDetailsHelper;
import com.android.contacts.calllog.IntentProvider;
import com.android.contacts.dialpad.model.CallLogSmartSearchData;
import com.android.contacts.dialpad.model.ContactsSmartSearchData;
import com.android.contacts.dialpad.model.YellowPageSmartSearchData;
import com.android.contacts.hap.service.NumberMarkInfo;
import com.huawei.cspcommon.util.DialerHighlighter;

public interface ISmartSearchListItemView {

    /**
     * Immutable pair: both fields are set only by the constructor and have no setters, so a value
     * is fixed once built.
     */
    public static final class SearchNumberInfo {
        private String markNumberInfo;
        private boolean isVoiceMailNum;

        public SearchNumberInfo(String markNumberInfo, boolean isVoiceMailNum) {
            this.markNumberInfo = markNumberInfo;
            this.isVoiceMailNum = isVoiceMailNum;
        }

        public String getMarkNumberInfo() {
            return this.markNumberInfo;
        }

        public boolean isVoiceMailNum() {
            return this.isVoiceMailNum;
        }
    }

    /**
     * Mixed holder. Four values come fixed from the constructor and are read through
     * package-private getters, so only code in this package can read them. callLogId, name and
     * number are filled later through public setters.
     */
    public static final class SelectedItemInfo {
        private int callLogId;
        /**
         * Defaults to the empty string, not null, until setName is called; callLogId likewise
         * starts at 0.
         */
        private String name = "";
        private String newContactNumber;
        private String number = "";
        private int selectHashCode;
        /**
         * A long, kept apart from the int callLogId; the two are set by different paths, and this
         * class never copies one into the other.
         */
        private long selectCallLogId;
        private Uri selectContactUri;

        /**
         * Leaves callLogId, name and number at their defaults, so a caller that needs them must
         * call the setters after construction.
         */
        public SelectedItemInfo(long selectCallLogId, Uri selectContactUri, String newContactNumber, int selectHashCode) {
            this.selectCallLogId = selectCallLogId;
            this.selectContactUri = selectContactUri;
            this.newContactNumber = newContactNumber;
            this.selectHashCode = selectHashCode;
        }

        long getSelectCallLogId() {
            return this.selectCallLogId;
        }

        Uri getSelectContactUri() {
            return this.selectContactUri;
        }

        String getNewContactNumber() {
            return this.newContactNumber;
        }

        int getSelectHashCode() {
            return this.selectHashCode;
        }

        int getCallLogId() {
            return this.callLogId;
        }

        public void setCallLogId(int callLogId) {
            this.callLogId = callLogId;
        }

        public String getName() {
            return this.name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNumber() {
            return this.number;
        }

        public void setNumber(String number) {
            this.number = number;
        }
    }

    TextView getPhoneTypeTextView();

    PhoneCallDetails handleCallLogItemViewsDisplay(CallLogSmartSearchData callLogSmartSearchData, Context context, NumberMarkInfo numberMarkInfo, SearchNumberInfo searchNumberInfo, PhoneCallDetailsHelper phoneCallDetailsHelper);

    void handleContactsItemViewsDisplay(ContactsSmartSearchData contactsSmartSearchData, int position, Context context, boolean flag);

    void handleYellowpageItemViewsDisplay(YellowPageSmartSearchData yellowPageSmartSearchData, int position, Context context);

    void highlightCallLogItems(CallLogSmartSearchData callLogSmartSearchData, String query, DialerHighlighter dialerHighlighter, Context context, boolean flag);

    void highlightContactsItems(ContactsSmartSearchData contactsSmartSearchData, String query, DialerHighlighter dialerHighlighter, Context context);

    void highlightYellowpageItems(YellowPageSmartSearchData yellowPageSmartSearchData, String query, DialerHighlighter dialerHighlighter, Context context);

    void setBlackListName(String name);

    void setDividerVisibility(boolean visible);

    void setLookupUri(Uri uri);

    void setNumber(String number);

    void setOriginMarkInfo(String markInfo);

    void setPrimaryActionTag(IntentProvider intentProvider);

    void setSecondaryActionTag(IntentProvider intentProvider);

    void setSmartSearchHeaderDividerVisibility(int visibility);

    void setSmartSearchHeaderItemView(View view);

    void setSmartSearchNormalItemView(View view, Context context);

    void setThirdActionTag(IntentProvider intentProvider);

    void setType(int type);

    void setViewBackground(Context context, SelectedItemInfo selectedItemInfo);
}

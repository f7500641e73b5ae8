/*
 * Binds one row of the dialpad smart-search list to one of three result kinds: yellow-page
 * entries, contacts, or call-log records. getViewHolderInstance builds an AllContactListItemViews
 * holder once per item view and wires its click listeners; the caller must store that holder as
 * the item view's tag, because setSmartSearchNormalItemView reads it back from there. The per-bind
 * order is: setSmartSearchNormalItemView, then one handle*ItemViewsDisplay method to fill text and
 * visibility, then the matching highlight* method, then setViewBackground. Most methods use mViews
 * without a null check, so the first call must succeed before any of them runs.
 */
package com.android.contacts.dialpad;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.contacts.ContactsUtils;
import com.android.contacts.PhoneCallDetails;
import com.android.contacts.PhoneCallDetailsHelper;
import com.android.contacts.PhoneCallDetailsViews;
import com.android.contacts.calllog.IntentProvider;
import com.android.contacts.dialpad.model.CallLogSmartSearchData;
import com.android.contacts.dialpad.model.ContactsSmartSearchData;
import com.android.contacts.dialpad.model.YellowPageSmartSearchData;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.hap.dialpad.FreqPrimaryActionView;
import com.android.contacts.hap.hicall.HiCallUtils;
import com.android.contacts.hap.roaming.IsPhoneNetworkRoamingUtils;
import com.android.contacts.hap.service.NumberMarkInfo;
import com.android.contacts.hap.welink.DialerManager;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;
import com.huawei.cspcommon.util.DialerHighlighter;
import com.huawei.cspcommon.util.PhoneItem;
import com.huawei.cspcommon.util.ViewUtil;

public class SmartSearchListItemView implements ISmartSearchListItemView {
    /**
     * Holder pulled from the item view's tag. It stays null, or keeps the previous row's holder,
     * when setSmartSearchNormalItemView returns early on a null argument.
     */
    private AllContactListItemViews mViews;

    /**
     * Root view of the row. setViewBackground does nothing while this is null.
     */
    private View mSmartSearchItemView;

    /**
     * Header row of the yellow-page section. setSmartSearchHeaderDividerVisibility dereferences it
     * directly, so setSmartSearchHeaderItemView must be called before it.
     */
    private View mSmartSearchYellowPageTitleView;

    /**
     * Resets the "default number" label, its third-line copy and the split line to hidden and
     * empty text, so a recycled row does not keep a previous contact's default marker. Also sets
     * the secondary icon's accessibility text. If either argument is null, nothing changes,
     * including mViews.
     */
    public void setSmartSearchNormalItemView(View normalItemView, Context context) {
        if (normalItemView == null || context == null) {
            return;
        }
        mSmartSearchItemView = normalItemView;
        mViews = (AllContactListItemViews) normalItemView.getTag();
        mViews.mDefaultText.setVisibility(View.GONE);
        mViews.mDefaultText.setText("");
        mViews.mDefaultTextThirdLine.setVisibility(View.GONE);
        mViews.mDefaultTextThirdLine.setText("");
        mViews.mSplitLine.setVisibility(View.GONE);
        mViews.mSecondaryActionView.setContentDescription(context.getResources().getString(
                R.string.viewContactTitle));
        ViewUtil.setStateListIcon(mViews.mSecondaryActionView.getContext(),
                mViews.mSecondaryActionView, false);
    }

    public void setSmartSearchHeaderItemView(View headerView) {
        mSmartSearchYellowPageTitleView = headerView;
    }

    /**
     * isVisible is passed straight to setVisibility, so it must be a View constant such as VISIBLE
     * or GONE. The divider is looked up by id on each call, and the call is ignored if the header
     * has no such child.
     */
    public void setSmartSearchHeaderDividerVisibility(int isVisible) {
        View dividerView = mSmartSearchYellowPageTitleView.findViewById(R.id.divider);
        if (dividerView != null) {
            dividerView.setVisibility(isVisible);
        }
    }

    /**
     * Only a primary action view of type FreqPrimaryActionView owns a divider. For any other view
     * type this call does nothing.
     */
    public void setDividerVisibility(boolean isVisible) {
        if (mViews != null) {
            if (mViews.mPrimaryActionView instanceof FreqPrimaryActionView) {
                FreqPrimaryActionView primaryView = (FreqPrimaryActionView) mViews.mPrimaryActionView;
                primaryView.setDividerisVisible(isVisible);
            }
        }
    }

    /**
     * A yellow-page row shows only a name and a number. The HiCall icons, phone type, company,
     * location, work-profile icon and the call-details extras are all hidden, so nothing remains
     * from a contact or call-log bind of the same recycled row.
     */
    public void handleYellowpageItemViewsDisplay(YellowPageSmartSearchData data, int width,
                                                 Context context) {
        if (data == null||context == null) {
            return;
        }
        mViews.mName.setText(data.getName(), TextView.BufferType.SPANNABLE);
        mViews.mName.setTextColor(context.getResources().getColor(R.color.attr_text_color_primary, context.getTheme()));
        mViews.mPhoneNum.setText(data.getNumber(), TextView.BufferType.SPANNABLE);
        mViews.getHiCallIcon().setVisibility(View.GONE);
        mViews.getHiCallVoiceIcon().setVisibility(View.GONE);
        mViews.mPhoneType.setVisibility(View.GONE);
        if (mViews.mCompanyView != null) {
            mViews.mCompanyView.setVisibility(View.GONE);
        }
        if (mViews.mPhoneCallDetailsViews.mLocationView != null) {
            mViews.mPhoneCallDetailsViews.mLocationView.setVisibility(View.GONE);
        }
        mViews.mWorkProfileIcon.setVisibility(View.GONE);
        hideCommonNoNeedViews();
        // A negative width leaves the number view's current maximum width unchanged.
        if (width >= 0) {
            mViews.mPhoneNum.setMaxWidth(width);
        }
    }

    /**
     * Fills the shared contact fields: name, number, default label, HiCall icons and company.
     * handleContactsItemViewsDisplay then decides where the default label finally sits.
     */
    private void updateViewsVisibility(ContactsSmartSearchData data, Context context) {
        Resources resources = context.getResources();
        mViews.mName.setText(data.getName(), TextView.BufferType.SPANNABLE);
        mViews.mPhoneNum.setText(data.getNumber(), TextView.BufferType.SPANNABLE);


        // A primary value of 1 marks the default number. Both the second-line label and the
        // third-line copy receive the text, but only the second-line one is made visible here. The
        // width check in handleContactsItemViewsDisplay may later swap the two.
        if (data.getPrimary() == 1) {
            mViews.mDefaultText.setVisibility(View.VISIBLE);
            mViews.mSplitLine.setVisibility(View.VISIBLE);
            mViews.mDefaultText.setText(resources.getString(R.string.contacts_default));
            mViews.mDefaultTextThirdLine.setText(resources.getString(R.string.contacts_default));
        } else {
            mViews.mDefaultText.setVisibility(View.GONE);
            mViews.mSplitLine.setVisibility(View.GONE);
            mViews.mDefaultTextThirdLine.setVisibility(View.GONE);
            mViews.mDefaultText.setText("");
            mViews.mDefaultTextThirdLine.setText("");
        }

        // HiCall icons appear only when the device feature and this contact both support HiCall.
        if (EmuiFeatureManager.isSupportHiCall() && data.getIsSupportHiCall()) {
            mViews.getHiCallIcon().setVisibility(View.VISIBLE);
            mViews.getHiCallVoiceIcon().setVisibility(View.VISIBLE);
            mViews.mIsHiCall = true;
        } else {
            mViews.getHiCallIcon().setVisibility(View.GONE);
            mViews.getHiCallVoiceIcon().setVisibility(View.GONE);
        }

        // The company line is shown only when the layout has a company view and the company text
        // is non-empty.
        if (mViews.mCompanyView != null) {
            String company = data.getCompany();
            if (!TextUtils.isEmpty(company)) {
                mViews.mCompanyView.setVisibility(View.VISIBLE);
                mViews.mCompanyView.setText(company);
            } else {
                mViews.mCompanyView.setVisibility(View.GONE);
            }
        }
    }

    public void handleContactsItemViewsDisplay(ContactsSmartSearchData data, int width,
                                               Context context, boolean isEnterpriseContact) {
        if (data == null || context == null) {
            return;
        }
        updateViewsVisibility(data, context);
        if (mViews.mDefaultText.getVisibility() == View.VISIBLE) {
            float width1 = 0.0f;
            if (data.getNumber() != null) {
                width1 = mViews.mPhoneNum.getPaint().measureText(data.getNumber())
                + mViews.mPhoneNum.getPaddingLeft() + mViews.mPhoneNum.getPaddingRight();
            }
			float width2 = mViews.mDefaultText.getPaint().measureText(
                    mViews.mDefaultText.getText().toString())
                    + width1 + mViews.mDefaultText.getPaddingLeft()
                    + mViews.mDefaultText.getPaddingRight();
            float scrollWidth = width2 + mViews.mSplitLine.getWidth()
                    + ((LinearLayout.LayoutParams) mViews.mSplitLine.getLayoutParams()).leftMargin
                    + ((LinearLayout.LayoutParams) mViews.mSplitLine.getLayoutParams()).rightMargin;
            if (!TextUtils.isEmpty(data.getCompany()) && mViews.mCompanyView != null) {
                float widthCompany = mViews.mCompanyView.getPaint().measureText(data.getCompany())
                        + mViews.mCompanyView.getPaddingLeft();
                float scrollRightWidth = widthCompany + mViews.mCompanyView.getPaddingRight() +
                        ((LinearLayout.LayoutParams) mViews.mCompanyView.getLayoutParams())
                        .getMarginStart();
                scrollWidth += scrollRightWidth;
            }
            // Before layout, getWidth() returns 0, so any positive measured width sends the label
            // to the third line.
            if (scrollWidth > mViews.mCallTypeLayout.getWidth()) {
                mViews.mDefaultText.setVisibility(View.GONE);
                mViews.mSplitLine.setVisibility(View.GONE);
                mViews.mDefaultTextThirdLine.setVisibility(View.VISIBLE);
            } else {
                mViews.mDefaultTextThirdLine.setVisibility(View.GONE);
                mViews.mDefaultText.setVisibility(View.VISIBLE);
                mViews.mSplitLine.setVisibility(View.VISIBLE);
                mViews.mDefaultTextThirdLine.setText("");
            }
        }
        // Phone.getTypeLabel returns the stored custom label when the type is custom, and the
        // localized type name otherwise.
        mViews.mPhoneType.setText(ContactsContract.CommonDataKinds.Phone.getTypeLabel(context
                .getResources(), data.getPhoneNumberType(), data
                .getPhoneNumberCustomLabel()));
        if (mViews.mPhoneCallDetailsViews.mLocationView != null) {
            mViews.mPhoneCallDetailsViews.mLocationView.setVisibility(View.GONE);
        }
        // The work-profile icon is shown for enterprise contacts and hidden otherwise.
        if (isEnterpriseContact) {
            mViews.mWorkProfileIcon.setVisibility(View.VISIBLE);
        } else {
            mViews.mWorkProfileIcon.setVisibility(View.GONE);
        }
        hideCommonNoNeedViews();
        // This passes null mark info, so for a WeLink-feature contact handleEspaceViewDisplay
        // takes its else branch and clears the number view's text.
        handleEspaceViewDisplay(data.getCallFeature(), mViews.mOriginMarkInfo, null, null, context);

        if (width >= 0) {
            mViews.mPhoneNum.setMaxWidth(width);
        }
    }

    /**
     * Binds a call-log row. The name view shows the formatted number, and the record's fields are
     * packed into a PhoneCallDetails that the helper renders into the shared call-details views.
     * The details object is returned to the caller. Returns null for null data or context;
     * numberInfo and phoneCallDetailsHelper are dereferenced and must not be null.
     */
    public PhoneCallDetails handleCallLogItemViewsDisplay(CallLogSmartSearchData data,
                                                          Context context,
                                                          NumberMarkInfo markInfo,
                                                          ISmartSearchListItemView.SearchNumberInfo numberInfo,
                                                          PhoneCallDetailsHelper phoneCallDetailsHelper) {
        if (data == null) {
            return null;
        }
        if (context == null) {
            return null;
        }

        mViews.mName.setText(data.getFormattedNumber(), TextView.BufferType.SPANNABLE);

        // PhoneCallDetails takes an array of call types, so the single type of this record is
        // wrapped in a one-element array.
        int callTypeArray[] = {data.getCallType()};
        boolean isVoicemailCallLog = numberInfo.isVoiceMailNum();
        String plusNum = numberInfo.getMarkNumberInfo();
        PhoneCallDetails details = new PhoneCallDetails(data.getNumber(),
                data.getFormattedNumber(), data.getCountryIso(), data.getGeoCodedLocation(),
                callTypeArray, data.getDate(), data.getDuration(), isVoicemailCallLog, plusNum,
                markInfo);
        details.mCallsTypeFeatures = data.getCallFeature();
        details.setPresentation(data.getNumPresention());
        phoneCallDetailsHelper.setPhoneCallDetails(mViews.mPhoneCallDetailsViews, details,
                false, String.valueOf(data.getDate()), true);
        // The details object is kept as the date view's tag, even though hideCommonNoNeedViews
        // hides that view just below.
        if (mViews.mPhoneCallDetailsViews.mDateTextView != null) {
            mViews.mPhoneCallDetailsViews.mDateTextView.setTag(details);
        }
        mViews.getHiCallIcon().setVisibility(View.GONE);
        mViews.getHiCallVoiceIcon().setVisibility(View.GONE);
        mViews.mPhoneType.setVisibility(View.GONE);
        if (mViews.mCompanyView != null) {
            mViews.mCompanyView.setVisibility(View.GONE);
        }
        mViews.mWorkProfileIcon.setVisibility(View.GONE);
        // This runs after the helper so that its GONE settings override whatever visibility the
        // helper gave those call-details views.
        hideCommonNoNeedViews();
        handleEspaceViewDisplay(data.getCallFeature(), mViews.mOriginMarkInfo, numberInfo.getMarkNumberInfo(),
                markInfo, context);
        return details;
    }

    /**
     * Hides call-details parts that search rows never show. Only the date and voicemail views are
     * null-checked; the other four must exist in the layout.
     */
    private void hideCommonNoNeedViews() {
        mViews.mPhoneCallDetailsViews.mCardTypeImageView.setVisibility(View.GONE);
        mViews.mPhoneCallDetailsViews.mCallCountTextView.setVisibility(View.GONE);
        mViews.mPhoneCallDetailsViews.mMissedCallCountTextView.setVisibility(View.GONE);
        mViews.mPhoneCallDetailsViews.mOutgoingIcon.setVisibility(View.GONE);
        if (mViews.mPhoneCallDetailsViews.mDateTextView != null) {
            mViews.mPhoneCallDetailsViews.mDateTextView.setVisibility(View.GONE);
        }
        if (mViews.mPhoneCallDetailsViews.mVoicemailIcon != null) {
            mViews.mPhoneCallDetailsViews.mVoicemailIcon.setVisibility(View.GONE);
        }
    }

    /**
     * These setters write per-row data into the holder rather than into this object. Code that
     * fetches the holder from the view's tag therefore sees the values.
     */
    public void setLookupUri(Uri lookupUri) {
        mViews.mLookupUri = lookupUri;
    }

    /**
     * The providers become view tags. The click listeners attached in getViewHolderInstance are on
     * the same views, the primary action view and the secondary action layout.
     */
    public void setPrimaryActionTag(IntentProvider dialerCallIntentProvider) {
        mViews.mPrimaryActionView.setTag(dialerCallIntentProvider);
    }

    public void setSecondaryActionTag(IntentProvider contactDetailIntentProvider) {
        mViews.mSecondaryActionViewLayout.setTag(contactDetailIntentProvider);
    }
    /**
     * Both HiCall icons share one call provider, and each icon is tagged only when it exists.
     */
    public void setThirdActionTag(IntentProvider dialerCallIntentProvider) {
        if (mViews.getHiCallIcon() != null) {
            mViews.getHiCallIcon().setTag(dialerCallIntentProvider);
        }
        if (mViews.getHiCallVoiceIcon() != null) {
            mViews.getHiCallVoiceIcon().setTag(dialerCallIntentProvider);
        }
    }

    public void setOriginMarkInfo(String originMarkInfo) {
        mViews.mOriginMarkInfo = originMarkInfo;
    }

    public void setNumber(String number) {
        mViews.mNumber = number;
    }

    public void setBlackListName(String blackListName) {
        mViews.mBlackListName = blackListName;
    }

    public void setType(int type) {
        mViews.mType = type;
    }

    /**
     * Tags the name view with a PhoneItem and highlights the typed query in the name and number. A
     * single trailing '*' is dropped before cleaning: "123*" becomes "123". Because indexOf finds
     * the first '*', a query like "1*2*" is left unchanged. A null highlighter, query or data
     * skips highlighting entirely.
     */
    public void highlightYellowpageItems(YellowPageSmartSearchData yellowData,
                                         String searchString, DialerHighlighter dialerHighlighter, Context context) {
        if (dialerHighlighter == null || searchString == null || yellowData == null) {
            return;
        }
        PhoneItem dialItem = new PhoneItem(yellowData.getNumber(), yellowData.getName(),
                yellowData.getMatchType(), null);
        mViews.mName.setTag(dialItem);

        String inputTxt = searchString;
        if (inputTxt.length() > 0 && inputTxt.indexOf("*") == inputTxt.length() - 1) {
            inputTxt = inputTxt.substring(0, inputTxt.length() - 1);
        }
        dialerHighlighter.highlightText(dialItem, mViews.mName, mViews.mPhoneNum,
                DialerHighlighter.cleanNumberForDialpad(inputTxt, false), context);
    }

    /**
     * Same flow as the yellow-page case, except the PhoneItem also carries the contact's key.
     */
    public void highlightContactsItems(ContactsSmartSearchData smartSearchData, String searchString,
                                       DialerHighlighter highlighter, Context context) {
        if (highlighter == null || searchString == null || smartSearchData == null) {
            return;
        }
        PhoneItem dialItem = new PhoneItem(smartSearchData.getNumber(), smartSearchData.getName(),
                smartSearchData.getMatchType(), smartSearchData.getKey());
        mViews.mName.setTag(dialItem);

        String inputTxt = searchString;
        if (inputTxt.length() > 0 && inputTxt.indexOf("*") == inputTxt.length() -1) {
            inputTxt = inputTxt.substring(0, inputTxt.length() - 1);
        }
        highlighter.highlightText(dialItem, mViews.mName, mViews.mPhoneNum,
                DialerHighlighter.cleanNumberForDialpad(inputTxt, false), context);
    }

    /**
     * Chooses what to highlight by comparing the call-details name text with the formatted number.
     * When they are equal, the row has no separate name, so the number itself is matched using
     * cleanNumber. Otherwise the displayed name is matched. For brand-marked, voicemail or
     * maritime-satellite numbers, the raw number is matched instead, written into mPhoneNum, and
     * the two views swap roles. A null name text only logs.
     */
    public void highlightCallLogItems(CallLogSmartSearchData callLogData, String searchString,
                                      DialerHighlighter dialerHighlighter, Context context,
                                      boolean isVoiceMailNum) {
        if (dialerHighlighter == null || searchString == null || callLogData == null) {
            return;
        }
        CharSequence nameText = mViews.mPhoneCallDetailsViews.mNameTextView.getText();
        String formattedNumber = callLogData.getFormattedNumber();
        String inputTxt = searchString;
        if (nameText != null && nameText.toString().equals(formattedNumber)) {
            PhoneItem dialItem = new PhoneItem(formattedNumber, formattedNumber, 0, null);
            mViews.mPhoneNum.setTag(dialItem);

            // The trailing '*' is dropped here from the raw query, just as in the contact case.
            if (searchString.length() > 0 && searchString.indexOf("*") == searchString.length() - 1) {
                inputTxt = searchString.substring(0, searchString.length() - 1);
            }
            dialerHighlighter.highlightText(dialItem, mViews.mPhoneNum, mViews.mName,
                    DialerHighlighter.cleanNumber(inputTxt, false), context);
        } else if (nameText != null) {
            NumberMarkInfo markInfo = new NumberMarkInfo(callLogData.getNumber(),
                    callLogData.getMarkContent(), callLogData.getMarkType(),
                    callLogData.getMarkCount(), callLogData.isCloudMark());

            String searchInfo = nameText.toString();
            TextView highLightView = mViews.mPhoneNum;
            TextView numberView = mViews.mName;
            boolean isMaritimeNum = IsPhoneNetworkRoamingUtils.isMaritimeSatelliteNumber(callLogData.getNumber());
            if (markInfo != null && markInfo.isBrandInfo()
                     || isVoiceMailNum || isMaritimeNum) {
                searchInfo = callLogData.getNumber();
                // Dashes, blanks and brackets are removed so the typed query can match the raw
                // number.
                inputTxt = IsPhoneNetworkRoamingUtils.removeDashesAndBlanksBrackets(searchString);
                mViews.mPhoneNum.setText(callLogData.getNumber(), TextView.BufferType.SPANNABLE);
                highLightView = mViews.mName;
                numberView = mViews.mPhoneNum;
            }

            PhoneItem dialItem = new PhoneItem(searchInfo, searchInfo, 0, null);
            highLightView.setTag(dialItem);

            if (searchString.length() > 0 && searchString.indexOf("*") == searchString.length() - 1) {
                inputTxt = searchString.substring(0, searchString.length() - 1);
            }
            dialerHighlighter.highlightText(dialItem, highLightView, numberView,
                    inputTxt, context);
        } else {
            if (HwLog.IS_HWFLOW_ON) {
                HwLog.i("SmartSearchListItemView", "the name view is null!");
            }
        }
    }

    /**
     * For WeLink calls, shows a "WeLink" label and clears the location text. The number view gets
     * left padding when both mark values are present; otherwise its text is cleared. It is also
     * cleared when brand info has non-empty number mark text. For any other call feature, the
     * label is hidden and the number and location views are left untouched.
     */
    private void handleEspaceViewDisplay(int callFeature, String originMarkInfo, String numberMarkInfo,
                                         NumberMarkInfo markInfo, Context context) {
        if (mViews != null && context != null) {
            TextView espaceTextView = mViews.mPhoneCallDetailsViews.mEspaceTextView;
            if (espaceTextView != null) {
                if (DialerManager.isFeaturesHwAppCall(callFeature)) {
                    espaceTextView.setVisibility(View.VISIBLE);
                    espaceTextView.setText("WeLink");
                    TextView numberView = mViews.mPhoneCallDetailsViews.mNumberTextView;
                    if (numberView != null) {
                        if (markInfo != null && originMarkInfo != null) {
                            int paddingLeft = context.getResources().getDimensionPixelSize(R.dimen.call_log_second_line_item_distance);
                            numberView.setPadding(paddingLeft, 0, 0, 0);
                        } else {
                            numberView.setText("");
                        }
                        if (markInfo != null && markInfo.isBrandInfo()
                                && !TextUtils.isEmpty(numberMarkInfo)) {
                            numberView.setText("");
                        }
                    }
                    TextView locationView = mViews.mPhoneCallDetailsViews.mLocationView;
                    if (locationView != null) {
                        locationView.setText("");
                    }
                } else {
                    espaceTextView.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Gives the row the selected color when any one of three rules holds. First, the selected
     * call-log id equals this row's id; -1 means no selection, so an id of 5 matching 5 qualifies.
     * Second, the selected contact URI equals this row's lookup URI and the stored hash equals the
     * hash of name plus number, for example "Ann123". Third, the new-contact number equals this
     * number with dashes and blanks removed and a name is present. Otherwise the background is
     * transparent. info must not be null.
     */
    public void setViewBackground(Context context,
                                  ISmartSearchListItemView.SelectedItemInfo info) {
        if (mSmartSearchItemView != null) {
            Uri lkUri = mViews.mLookupUri;

            if (info.getSelectCallLogId() != -1
                    && info.getSelectCallLogId() == info.getCallLogId()) {
                mSmartSearchItemView.setBackgroundColor(context.getResources().getColor(
                        R.color.split_itme_selected));
            } else if (info.getSelectContactUri() != null
                    && info.getSelectContactUri().equals(lkUri)
                    && info.getName() + info.getNumber() != null
                    && info.getSelectHashCode() == (info.getName() + info.getNumber()).hashCode()) {
                mSmartSearchItemView.setBackgroundColor(context.getResources().getColor(
                        R.color.split_itme_selected));
            } else if (info.getNewContactNumber() != null && info.getNewContactNumber().equals(
                    ContactsUtils.removeDashesAndBlanks(info.getNumber())) && info.getName() != null) {
                mSmartSearchItemView.setBackgroundColor(context.getResources().getColor(
                        R.color.split_itme_selected));
            } else {
                mSmartSearchItemView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Exposes the phone type view itself so the caller can restyle it after binding.
     */
    public TextView getPhoneTypeTextView() {
        return mViews.mPhoneType;
    }

    /**
     * Holder for one row's subviews plus per-row data (number, lookup URI, mark info, blacklist
     * name, type). The data is set through the outer class and read back through these getters.
     */
    public static final class AllContactListItemViews {
        private TextView mName;


        private TextView mDefaultText;
        private LinearLayout mCallTypeLayout;
        private View mSplitLine;

        private TextView mDefaultTextThirdLine;
        private TextView mPhoneNum;
        private TextView mPhoneType;
        private String mNumber;
        private Uri mLookupUri;
        private View mPrimaryActionView;
        private ImageView mSecondaryActionView;
        private PhoneCallDetailsViews mPhoneCallDetailsViews;
        private TextView mCompanyView;

        private ImageView mWorkProfileIcon;
        private String mOriginMarkInfo;
        private ImageView mHiCallIcon;
        private ImageView mHiCallVoiceIcon;
        /**
         * Set to true by updateViewsVisibility when the HiCall icons are shown.
         */
        public boolean mIsHiCall = false;
        private LinearLayout mSecondaryActionViewLayout = null;
        private View mDivider;
        /**
         * Starts as an empty string rather than null until setBlackListName writes it.
         */
        private String mBlackListName = "";
        private int mType;

        public int getType() {
            return mType;
        }

        public TextView getName() {
            return mName;
        }

        public LinearLayout getSecondaryActionViewLayout() {
            return mSecondaryActionViewLayout;
        }

        public PhoneCallDetailsViews getPhoneCallDetailsViews() {
            return mPhoneCallDetailsViews;
        }

        public String getNumber() {
            return mNumber;
        }

        public Uri getLookupUri() {
            return mLookupUri;
        }

        public String getBlackListName() {
            return mBlackListName;
        }

        public String getOriginMarkInfo() {
            return mOriginMarkInfo;
        }

        public ImageView getHiCallIcon() {
            return mHiCallIcon;
        }

        public ImageView getHiCallVoiceIcon() {
            return mHiCallVoiceIcon;
        }

        public void setHiCallIcon(ImageView hiCallIcon) {
            mHiCallIcon = hiCallIcon;
        }

        public void setHiCallVoiceIcon(ImageView hiCallIcon) {
            mHiCallVoiceIcon = hiCallIcon;
        }


        /**
         * Looks up every subview by id, attaches the four click listeners from param, and builds
         * the call-details views from the same item view. Returns null for a null itemView. param,
         * the secondary action layout and both HiCall icons are dereferenced, so they must be
         * present. The holder is not stored as a tag here; the caller does that.
         */
        public static AllContactListItemViews getViewHolderInstance(View itemView, int width,
                                                                    HiCallUtils.SearchItemListenerParam param) {
            if (itemView == null) {
                return null;
            }
            AllContactListItemViews views = new AllContactListItemViews();
            views.mName = (TextView) itemView.findViewById(R.id.name);
            views.mPhoneType = (TextView) itemView.findViewById(R.id.phone_type);
            views.mPhoneNum = (TextView) itemView.findViewById(R.id.number);

            views.mSplitLine = itemView.findViewById(R.id.split_line);
            views.mDefaultTextThirdLine = (TextView) itemView.findViewById(R.id.recent_text_third_line);
            views.mCallTypeLayout = (LinearLayout) itemView.findViewById(R.id.call_type);

            views.mDefaultText = (TextView) itemView.findViewById(R.id.default_text);
            final View primaryActionView = itemView.findViewById(R.id.primary_action_view);
            views.mPrimaryActionView = primaryActionView;

            views.mSecondaryActionView = (ImageView) itemView.findViewById(R.id.secondary_action_icon);
            // The info icon is set once here. setSmartSearchNormalItemView later applies its
            // state-list icon on each bind.
            views.mSecondaryActionView.setImageResource(R.drawable.ic_information_normal);

            views.mSecondaryActionViewLayout = (LinearLayout) itemView.findViewById(R.id.secondary_action_icon_layout);

            views.mPrimaryActionView.setOnClickListener(param.getPrimaryActionListener());
            views.mSecondaryActionViewLayout.setOnClickListener(param.getSecondaryActionListener());
            views.mPhoneCallDetailsViews = PhoneCallDetailsViews.fromView(itemView);

            views.mCompanyView = (TextView) itemView.findViewById(R.id.company);
            views.mWorkProfileIcon = (ImageView) itemView.findViewById(R.id.work_profile_icon);
            views.setHiCallIcon((ImageView) itemView.findViewById(R.id.hicall_icon));
            views.getHiCallIcon().setOnClickListener(param.getHiCallActionListener());
            views.setHiCallVoiceIcon((ImageView) itemView.findViewById(R.id.hicall_icon_voice));
            views.getHiCallVoiceIcon().setOnClickListener(param.getHiCallVoiceActionListener());
            views.mDivider = itemView.findViewById(R.id.item_divider);
            // Only a FreqPrimaryActionView receives the holder, its child content, the shadow, the
            // divider and the width. These are what setDividerVisibility relies on later.
            if (views.mPrimaryActionView instanceof FreqPrimaryActionView) {
                FreqPrimaryActionView primaryActionLayout = (FreqPrimaryActionView) views.mPrimaryActionView;
                primaryActionLayout.bindViews(
                        views,
                        views.mPrimaryActionView.findViewById(R.id.freq_call_log_list_item_child_content),
                        itemView.findViewById(R.id.list_item_shadow), views.mDivider);
                primaryActionLayout.bindWidth(width);
            }
            return views;
        }
    }
}

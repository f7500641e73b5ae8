/*
 * Binds one row of the dialpad smart-search list for three kinds of result: contacts, yellow-page
 * entries and call-log entries. getViewHolderInstance builds an AllContactListItemViews holder for
 * an inflated row. It looks up the child views, attaches the click listeners from the listener
 * parameter and, on a HiCar screen, adjusts focus order and text sizes.
 * setSmartSearchNormalItemView later adopts that holder from the row's tag and resets its shared
 * sub-views. It must have supplied a holder before any handle, highlight or set method runs,
 * because those write straight into the holder. The handle methods fill text and show or hide
 * icons for each result kind, the highlight methods mark the typed query in the name and number
 * lines, and setViewBackground tints the row when it matches the current selection.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.cspcommon.util.DialerHighlighter;
import com.huawei.contacts.dialpadfeature.dialpad.cspcommon.util.PhoneItem;
import com.huawei.cspcommon.util.ViewUtil;
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubServiceKt;
import com.huawei.contacts.dialpadfeature.dialpad.hap.roaming.IsPhoneNetworkRoamingUtils;
import com.android.contacts.hap.hicall.HiCallUtils;
import com.huawei.contacts.dialpadfeature.dialpad.model.CallLogSmartSearchData;
import com.huawei.contacts.dialpadfeature.dialpad.model.ContactsSmartSearchData;
import com.huawei.contacts.dialpadfeature.dialpad.model.YellowPageSmartSearchData;
import com.huawei.contacts.dialpadfeature.dialpad.numbermark.NumberMarkInfo;
import com.huawei.contacts.dialpadfeature.dialpad.util.CaasUtils;
import com.android.contacts.ContactsUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.HwLog;
import com.huawei.contacts.dialpadfeature.dialpad.util.IntentProvider;
import com.huawei.contacts.dialpadfeature.dialpad.util.MeetimeFeatureManager;
import com.huawei.contacts.dialpadfeature.dialpad.util.PhoneCallDetailsHelper;
import com.huawei.contacts.dialpadfeature.dialpad.welink.DialerManager;
import com.huawei.contacts.standardlib.hicall.YellowPageMeetimeUtil;
import com.huawei.contacts.standardlib.util.HiCarUtils;

public class SmartSearchListItemView implements ISmartSearchListItemView {

    /**
     * Row root last passed to setSmartSearchNormalItemView; setViewBackground paints this view and
     * does nothing while it is still null.
     */
    private View mSmartSearchItemView;

    /**
     * Holder shared by every display, highlight and setter method; it is replaced only when the
     * row's tag is a holder, so a row with any other tag leaves the previous holder in place.
     */
    private AllContactListItemViews mViews;

    /**
     * Fixed once in the constructor; when true it allows the HiCall icons on devices that do not
     * report HiCall support themselves.
     */
    private boolean mIsRunningOnMeeTime;

    /**
     * Header banner for the yellow-page section; setSmartSearchHeaderDividerVisibility searches it
     * for its divider, so setSmartSearchHeaderItemView must be called first.
     */
    private View mSmartSearchYellowPageTitleView;

    /**
     * All Contact List Item view holder.
     */
    public static final class AllContactListItemViews {

        /**
         * True while the bound row shows its HiCall video and voice icons; both the contact and
         * the call-log bind paths reset it on every bind.
         */
        public boolean isHiCall = false;

        private TextView mName;

        private TextView mPhoneType;

        private TextView mPhoneNum;

        private View mSplitLine;

        private TextView mDefaultTextThirdLine;

        private LinearLayout mCallTypeLayout;

        private TextView mDefaultText;

        private View mPrimaryActionView;

        private ImageView mSecondaryActionView;

        /**
         * Clickable container around the secondary icon; it, not the icon itself, carries the
         * secondary IntentProvider tag and the secondary click listener.
         */
        private LinearLayout mSecondaryActionViewLayout = null;

        /**
         * Row kind written through setType and only read back through getType in this class.
         */
        private int mType;

        private int mDeviceType;

        private String mNumber;

        /**
         * Written by setLookupUri and compared with the selected contact URI in setViewBackground.
         */
        private Uri mLookupUri;

        private PhoneCallDetailsViews mPhoneCallDetailsViews;

        private TextView mCompanyView;
        private ImageView mWorkProfileIcon;

        private ImageView mHiCallIcon;

        private ImageView mHiCallVoiceIcon;

        private View mDivider;
        /**
         * Starts as an empty string, so getBlackListName returns non-null until setBlackListName
         * stores something else.
         */
        private String mBlackListName = "";

        /**
         * smart search number mark info.
         */
        private String mOriginMarkInfo;
        public int getType() {
            return mType;
        }

        public TextView getName() {
            return mName;
        }

        public int getDeviceType() {
            return mDeviceType;
        }

        public ImageView getSecondaryActionView() {
            return mSecondaryActionView;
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

        public ImageView getHiCallVoiceIcon() { return mHiCallVoiceIcon; }

        public void setHiCallIcon(ImageView imageView) {
            this.mHiCallIcon = imageView;
        }

        public void setHiCallVoiceIcon(ImageView imageView) { this.mHiCallVoiceIcon = imageView; }

        /**
         * Returns null when either argument is null; otherwise every lookup runs against the row,
         * and the secondary icon, its layout, the primary view and both HiCall icons are used
         * without null checks, so the layout must contain them. All click listeners come from the
         * param object, so one holder per inflated row is enough and later binds only swap tags.
         */
        public static AllContactListItemViews getViewHolderInstance(View listview,
                HiCallUtils.SearchItemListenerParam param) {
            if (null == listview || null == param) {
                return null;
            }
            AllContactListItemViews allContactListItemViews = new AllContactListItemViews();
            allContactListItemViews.mName = (TextView) listview.findViewById(R.id.name);
            allContactListItemViews.mPhoneType = (TextView) listview.findViewById(R.id.phone_type);
            allContactListItemViews.mPhoneNum = (TextView) listview.findViewById(R.id.number);
            allContactListItemViews.mSplitLine = listview.findViewById(R.id.split_line);
            allContactListItemViews.mDefaultTextThirdLine = (TextView) listview
                    .findViewById(R.id.recent_text_third_line);
            allContactListItemViews.mCallTypeLayout = (LinearLayout) listview
                    .findViewById(R.id.call_type);
            allContactListItemViews.mDefaultText = (TextView) listview
                    .findViewById(R.id.default_text);
            allContactListItemViews.mPrimaryActionView = listview
                    .findViewById(R.id.primary_action_view);
            allContactListItemViews.mSecondaryActionView = (ImageView) listview
                    .findViewById(R.id.secondary_action_icon);
            // Every row starts with the information icon; the bind methods never change this
            // image, and setSmartSearchNormalItemView only resets its state icon.
            allContactListItemViews.mSecondaryActionView.setImageResource(
                    R.drawable.ic_information_normal);
            allContactListItemViews.mSecondaryActionViewLayout =
                    (LinearLayout)listview.findViewById(R.id.secondary_action_icon_layout);
            allContactListItemViews.mPrimaryActionView.setOnClickListener(
                    param.getPrimaryActionListener());
            // On a HiCar screen the secondary layout gets no click listener, and
            // setViewsAttributesForHiCar also removes it from focus navigation.
            if (!HiCarUtils.isInHiCarScreen(listview.getContext())) {
                allContactListItemViews.mSecondaryActionViewLayout.setOnClickListener(
                        param.getSecondaryActionListener());
            }
            allContactListItemViews.mPhoneCallDetailsViews = PhoneCallDetailsViews.fromView(listview);
            allContactListItemViews.mCompanyView = listview.findViewById(R.id.company);
            allContactListItemViews.mWorkProfileIcon = listview.findViewById(
                    R.id.work_profile_icon);
            allContactListItemViews.setHiCallIcon((ImageView) listview.findViewById(R.id.hicall_icon));
            allContactListItemViews.getHiCallIcon().setOnClickListener(param.getHiCallActionListener());
            allContactListItemViews.setHiCallVoiceIcon((ImageView) listview.findViewById(R.id.hicall_icon_voice));
            allContactListItemViews.getHiCallVoiceIcon().setOnClickListener(param.getHiCallVoiceActionListener());

            allContactListItemViews.mDivider = listview.findViewById(R.id.item_divider);
            // Only a FreqPrimaryActionView gets its child content, shadow and divider bound and
            // its width set up. The HiCar text resizing is nested here, so other primary views
            // keep their default sizes even on HiCar.
            if (allContactListItemViews.mPrimaryActionView instanceof FreqPrimaryActionView) {
                FreqPrimaryActionView freqPrimaryActionView = (FreqPrimaryActionView)
                        allContactListItemViews.mPrimaryActionView;
                freqPrimaryActionView.bindViews(allContactListItemViews,
                    allContactListItemViews.mPrimaryActionView.findViewById(
                        R.id.freq_call_log_list_item_child_content)
                    , listview.findViewById(R.id.list_item_shadow),
                    allContactListItemViews.mDivider);

                freqPrimaryActionView.bindWidth();
                if (HiCarUtils.isInHiCarScreen(listview.getContext())) {
                    resetListItemSizeForHiCar(listview.getContext(), allContactListItemViews);
                }
            }

            // Focus styling for HiCar applies whatever type the primary view is.
            if (HiCarUtils.isInHiCarScreen(listview.getContext())) {
                setViewsAttributesForHiCar(listview, allContactListItemViews);
            }
            return allContactListItemViews;
        }

        /**
         * Builds a closed horizontal focus loop for key or rotary navigation: primary area, then
         * HiCall icon, then HiCall voice icon, then back to the primary area. Each icon is
         * focusable only outside touch mode and draws a rounded focus foreground when selected.
         */
        private static void setViewsAttributesForHiCar(View listview,
                                    AllContactListItemViews allContactListItemViews) {
            // 设置focus样式
            allContactListItemViews.mPrimaryActionView
                    .setBackgroundResource(R.drawable.hicar_with_focus_16dp_radius_bg_selector);

            allContactListItemViews.mPrimaryActionView.setNextFocusRightId(R.id.hicall_icon);
            // 禁用子控件获取focus
            allContactListItemViews.mSecondaryActionViewLayout.setFocusable(false);

            allContactListItemViews.getHiCallIcon().setFocusable(true);
            allContactListItemViews.getHiCallIcon().setFocusableInTouchMode(false);
            allContactListItemViews.getHiCallIcon().setNextFocusLeftId(R.id.primary_action_view);
            allContactListItemViews.getHiCallIcon().setNextFocusRightId(R.id.hicall_icon_voice);
            allContactListItemViews.getHiCallIcon().setForeground(
                    listview.getContext().getDrawable(R.drawable.hicar_focus_36dp_radius_fg));

            allContactListItemViews.getHiCallVoiceIcon().setFocusable(true);
            allContactListItemViews.getHiCallVoiceIcon().setFocusableInTouchMode(false);
            allContactListItemViews.getHiCallVoiceIcon().setNextFocusLeftId(R.id.hicall_icon);
            allContactListItemViews.getHiCallVoiceIcon().setNextFocusRightId(R.id.primary_action_view);
            allContactListItemViews.getHiCallVoiceIcon().setForeground(
                    listview.getContext().getDrawable(R.drawable.hicar_focus_36dp_radius_fg));
        }

        /**
         * Replaces the name and number text sizes with the HiCar dimensions, given in pixels
         * because getDimension already returns pixels, and removes all padding around the
         * secondary icon.
         */
        private static void resetListItemSizeForHiCar(Context context,
                          AllContactListItemViews allContactListItemViews) {
            // 如果在HiCar上运行，调整列表内容元素的尺寸
            allContactListItemViews.mName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(R.dimen.hicar_dialpad_contact_list_item_main_text_size));
            allContactListItemViews.mPhoneNum.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(R.dimen.hicar_dialpad_contact_list_item_sub_text_size));
            allContactListItemViews.mSecondaryActionView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * @param context client content of smart search listItem view
     */
    public SmartSearchListItemView(Context context) {
        mIsRunningOnMeeTime = FeatureHubServiceKt.isCurrentAppMeeTime(context);

    }

    /**
     * Does nothing if either argument is null. The holder is only reassigned when the tag really
     * is a holder, and the default-label views are cleared because recycled rows may still show
     * the previous contact's label.
     */
    @Override
    public void setSmartSearchNormalItemView(View view, Context context) {
        if ((view == null) || (context == null)) {
            return;
        }
        mSmartSearchItemView = view;
        Object tag = mSmartSearchItemView.getTag();
        if (tag instanceof AllContactListItemViews) {
            mViews = (AllContactListItemViews) tag;
        }
        if (mViews != null) {

            // 中间空格与contact外view是同一个布局，而布局中部分组件不需要正常条目中的显示，在这里将组件不展示。
            mViews.mDefaultText.setVisibility(View.GONE);
            // Clearing the text as well as hiding it means calculateTotalWidth never measures a
            // stale label if the row is rebound without a primary number.
            mViews.mDefaultText.setText("");
            mViews.mDefaultTextThirdLine.setVisibility(View.GONE);
            mViews.mDefaultTextThirdLine.setText("");
            mViews.mSplitLine.setVisibility(View.GONE);
            mViews.mSecondaryActionView.setContentDescription(
                    context.getResources().getString(R.string.tab_contact_details));
            // Resets the secondary icon's state-list drawable through ViewUtil, with the flag set
            // to false, on every normal-row bind.
            ViewUtil.setStateListIcon(mViews.mSecondaryActionView.getContext(),
                    mViews.mSecondaryActionView, false);
        }
    }

    /**
     * 固定文本标题
     *
     * @param smartSearchHeaderItemView 标题横幅布局
     */
    @Override
    public void setSmartSearchHeaderItemView(View smartSearchHeaderItemView) {
        mSmartSearchYellowPageTitleView = smartSearchHeaderItemView;
    }

    @Override
    public void setSmartSearchHeaderDividerVisibility(int visibility) {
        // A header layout without an R.id.divider child is silently ignored, but a missing header
        // view itself is not checked.
        View divider = mSmartSearchYellowPageTitleView.findViewById(R.id.divider);
        if (divider != null) {
            divider.setVisibility(visibility);
        }
    }

    @Override
    public void setDividerVisibility(boolean positon) {
        // Only a FreqPrimaryActionView owns a divider; with any other primary view the flag is
        // ignored.
        if (mViews != null) {
            if (mViews.mPrimaryActionView instanceof FreqPrimaryActionView) {
                FreqPrimaryActionView freqPrimaryActionView = (FreqPrimaryActionView)
                        mViews.mPrimaryActionView;
                freqPrimaryActionView.setDividerisVisible(positon);
            }
        }
    }

    @Override
    public void handleYellowpageItemViewsDisplay(YellowPageSmartSearchData searchData, int width,
                                                 Context context) {

        // Returns early for null data or context. The name colour is reset here because the
        // contact highlight path also sets it, and a recycled row would otherwise keep an old
        // colour.
        if (searchData == null || context == null) {
            return;
        }

        mViews.mName.setText(searchData.getName(), TextView.BufferType.SPANNABLE);
        mViews.mName.setTextColor(context.getResources().getColor(
                R.color.attr_text_color_primary, context.getTheme()));

        // For a MeeTime yellow-page entry the alias takes the number line and is also what the
        // yellow-page highlighter matches against.
        if (YellowPageMeetimeUtil.isYellowPageMeetime(true, searchData.getDeviceType(),
                searchData.getNumber())) {
            mViews.mPhoneNum.setText(searchData.getAliasName(), TextView.BufferType.SPANNABLE);
            if (searchData.getAliasName() != null) {
                // Puts a space after every character, for example "123" becomes "1 2 3 ", so
                // accessibility services read the value one character at a time.
                String aliasNameForDescription = searchData.getAliasName().trim()
                        .replaceAll("(.{1})", "$1 ");
                mViews.mPhoneNum.setContentDescription(aliasNameForDescription);
            }
        } else {
            mViews.mPhoneNum.setText(searchData.getNumber(), TextView.BufferType.SPANNABLE);
            if (searchData.getNumber() != null) {
                String number = searchData.getNumber().trim().replaceAll("(.{1})", "$1 ");
                mViews.mPhoneNum.setContentDescription(number);
            }
        }
        // Yellow-page rows never offer HiCall, phone type, company, location or work-profile
        // marks, so all of them are hidden regardless of earlier binds.
        mViews.getHiCallIcon().setVisibility(View.GONE);
        mViews.getHiCallVoiceIcon().setVisibility(View.GONE);
        mViews.mPhoneType.setVisibility(View.GONE);
        if (mViews.mCompanyView != null) {
            mViews.mCompanyView.setVisibility(View.GONE);
        }
        if (mViews.mPhoneCallDetailsViews.locationView != null) {
            mViews.mPhoneCallDetailsViews.locationView.setVisibility(View.GONE);
        }
        mViews.mWorkProfileIcon.setVisibility(View.GONE);
        hideCommonNoNeedViews();
        // A negative width leaves the number line's current max width untouched; zero or more
        // becomes its max width.
        if (width >= 0) {
            mViews.mPhoneNum.setMaxWidth(width);
        }

    }

    /**
     * Fills name and number, chooses the default-label and HiCall-icon state and sets the company
     * line. handleContactsItemViewsDisplay calls it first and then decides where the default label
     * finally sits.
     */
    private void updateViewsVisibility(ContactsSmartSearchData searchData, Context context) {

        Resources resources = context.getResources();

        mViews.mName.setText(searchData.getName(), TextView.BufferType.SPANNABLE);
        mViews.mPhoneNum.setText(searchData.getNumber(), TextView.BufferType.SPANNABLE);
        if (searchData.getNumber() != null) {
            String trimmedNumber = searchData.getNumber().trim();
            String trimmedNumberForDescription = trimmedNumber.replaceAll("(.{1})", "$1 ");
            mViews.mPhoneNum.setContentDescription(trimmedNumberForDescription);
        }

        // 如果是主要电话号码
        if (searchData.getPrimary() == 1) {
            mViews.mDefaultText.setVisibility(View.VISIBLE);
            mViews.mSplitLine.setVisibility(View.VISIBLE);
            mViews.mDefaultText.setText(resources.getString(R.string.contacts_default));
            mViews.mDefaultTextThirdLine.setText(resources.getString(R.string.contacts_default));
        } else {
            if (searchData.getRecentTag() == 1) {
                // 如果是经常联系人
            }

            mViews.mDefaultText.setVisibility(View.GONE);
            mViews.mSplitLine.setVisibility(View.GONE);
            mViews.mDefaultTextThirdLine.setVisibility(View.GONE);
            mViews.mDefaultText.setText("");
            mViews.mDefaultTextThirdLine.setText("");
        }

        // HiCall icons need the entry to support HiCall and either the device to support it or the
        // app to be MeeTime. Even then, in MeeTime cut mode outside the MeeTime app both icons
        // stay hidden while isHiCall is still set true.
        if (!((MeetimeFeatureManager.Companion.isSupportHiCall(context) || mIsRunningOnMeeTime)
                && searchData.getIsSupportHiCall())) {
            mViews.isHiCall = false;
            mViews.getHiCallIcon().setVisibility(View.GONE);
            mViews.getHiCallVoiceIcon().setVisibility(View.GONE);
        } else {
            mViews.getHiCallIcon().setVisibility(
                    (com.huawei.contacts.standardlib.MeetimeFeatureManager.isMeetimeCutMode()
                            && !mIsRunningOnMeeTime) ? View.GONE : View.VISIBLE);
            mViews.getHiCallVoiceIcon().setVisibility(
                    (com.huawei.contacts.standardlib.MeetimeFeatureManager.isMeetimeCutMode()
                            && !mIsRunningOnMeeTime) ? View.GONE : View.VISIBLE);
            mViews.isHiCall = true;
        }

        // The company view is optional in the layout; an empty or null company hides it.
        if (mViews.mCompanyView != null) {
            String company = searchData.getCompany();
            if (!TextUtils.isEmpty(company)) {
                mViews.mCompanyView.setVisibility(View.VISIBLE);
                mViews.mCompanyView.setText(company);
            } else {
                mViews.mCompanyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void handleContactsItemViewsDisplay(ContactsSmartSearchData searchData, int width,
                                               Context context, boolean isEnterpriseContact) {

        // Steps run in order: fill and decide visibility, fit the default label, set phone type,
        // hide the location, set the work-profile icon, hide shared call-log views, apply the
        // WeLink tag, cap the number width.
        if (searchData == null || context == null) {
            return;
        }

        updateViewsVisibility(searchData, context);

        // Only a primary number reaches this check. For example, a number of 300 px plus a label
        // of 80 px, a 2 px split line and 16 px of margins needs 398 px; in a 360 px call-type
        // layout the label moves to the third line.
        if (mViews.mDefaultText.getVisibility() == View.VISIBLE) {
            float totalNeedWidth = calculateTotalWidth(searchData);
            // getWidth is 0 until the layout has been measured, so any positive total on an
            // unmeasured row sends the label to the third line.
            if (totalNeedWidth > mViews.mCallTypeLayout.getWidth()) {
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

        // ContactsContract resolves the standard type label and only uses the custom label when
        // the type is the custom one.
        mViews.mPhoneType.setText(ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                context.getResources(), searchData.getPhoneNumberType(),
                searchData.getPhoneNumberCustomLabel()));

        if (mViews.mPhoneCallDetailsViews.locationView != null) {
            mViews.mPhoneCallDetailsViews.locationView.setVisibility(View.GONE);
        }
        // The work profile icon is only turned on here, for enterprise contacts. Yellow page and
        // call log rows hide it.
        if (isEnterpriseContact) {
            mViews.mWorkProfileIcon.setVisibility(View.VISIBLE);
        } else {
            mViews.mWorkProfileIcon.setVisibility(View.GONE);
        }
        hideCommonNoNeedViews();

        // Contact rows pass null for both the contact mark and the NumberMarkInfo, so for a WeLink
        // feature the number text is cleared rather than padded.
        handleEspaceViewDisplay(searchData.getCallFeature(), mViews.mOriginMarkInfo, null,
                null, context);

        if (width >= 0) {
            mViews.mPhoneNum.setMaxWidth(width);
        }
    }

    /**
     * Measured text width plus horizontal padding of the number line; a null number counts as 0 so
     * the sum still works.
     */
    private float calculatePhoneNumberWidth(ContactsSmartSearchData searchData) {
        float phoneNumberWidth;
        // 有些电话号码是为空的，因此在获取宽度时会出现问题
        if (searchData.getNumber() == null) {
            phoneNumberWidth = 0f;
        } else {
            float phoneNumberTextWidth =
                    mViews.mPhoneNum.getPaint().measureText(searchData.getNumber());
            float phoneNumberPaddingLeft = mViews.mPhoneNum.getPaddingLeft();
            float phoneNumberPaddingRight = mViews.mPhoneNum.getPaddingRight();
            phoneNumberWidth = phoneNumberTextWidth + phoneNumberPaddingLeft
                    + phoneNumberPaddingRight;
        }
        return phoneNumberWidth;
    }

    /**
     * Adds the default label's text width and padding, the split line's width and margins, and the
     * number width. The company text, its padding and its start margin are added only when a
     * company exists and the company view is present.
     */
    private float calculateTotalWidth(ContactsSmartSearchData searchData) {
        // 计算默认文本text宽度
        float textWidth;
        textWidth = mViews.mDefaultText.getPaint().measureText(mViews.mDefaultText.getText()
                .toString());
        float textPaddingLeft = mViews.mDefaultText.getPaddingLeft();
        float textPaddingRight = mViews.mDefaultText.getPaddingRight();

        // 计算分割线宽度
        float splitLineWidth = mViews.mSplitLine.getWidth();

        // 计算手机号码宽度
        float phoneNumberWidth = calculatePhoneNumberWidth(searchData);
        float totalWidth =
                phoneNumberWidth + textWidth + textPaddingLeft + textPaddingRight + splitLineWidth
                        + getLeftMargin() + getRightMargin();
        // 计算公司名称宽度
        if (!TextUtils.isEmpty(searchData.getCompany()) && mViews.mCompanyView != null) {
            String companyName = searchData.getCompany();
            float companyNameTextWidth = mViews.mCompanyView.getPaint().measureText(companyName);
            float companyNamePaddingLeft = mViews.mCompanyView.getPaddingLeft();
            float companyNamePaddingRight = mViews.mCompanyView.getPaddingRight();
            totalWidth = totalWidth + companyNameTextWidth + companyNamePaddingLeft
                    + companyNamePaddingRight + getMarginStart();
        }
        return totalWidth;
    }

    /**
     * @return Left Margin
     */
    private int getLeftMargin() {
        // 计算分割线左右边距，使用LinearLayoutParams
        int leftMargin;
        ViewGroup.LayoutParams splitLineParams = mViews.mSplitLine.getLayoutParams();
        if (splitLineParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams splitLineLayoutParams =
                    (LinearLayout.LayoutParams) splitLineParams;
            leftMargin = splitLineLayoutParams.leftMargin;
        } else {
            leftMargin = 0;
        }
        return leftMargin;
    }

    /**
     * @return Right Margin
     */
    private int getRightMargin() {
        // 计算分割线左右边距，使用LinearLayoutParams
        int rightMargin;
        ViewGroup.LayoutParams splitLineParams = mViews.mSplitLine.getLayoutParams();
        if (splitLineParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams splitLineLayoutParams =
                    (LinearLayout.LayoutParams) splitLineParams;
            rightMargin = splitLineLayoutParams.rightMargin;
        } else {
            rightMargin = 0;
        }
        return rightMargin;
    }

    /**
     * @return Margin Start of the company view
     */
    private int getMarginStart() {
        // 计算公司名称左边距，使用LinearLayoutParams
        int marginStart;
        ViewGroup.LayoutParams companyViewParams = mViews.mCompanyView.getLayoutParams();
        if (companyViewParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams companyNameLayoutParams =
                    (LinearLayout.LayoutParams) companyViewParams;
            marginStart = companyNameLayoutParams.getMarginStart();
        } else {
            marginStart = 0;
        }
        return marginStart;
    }

    @Override
    public PhoneCallDetails handleCallLogItemViewsDisplay(CallLogSmartSearchData searchData,
                            Context context, NumberMarkInfo markInfo,
                            SearchNumberInfo searchNumberInfo, PhoneCallDetailsHelper
                            phoneCallDetailsHelper) {
        PhoneCallDetails details = null;

        // Returns null without touching the row when data, context or number info is missing.
        // Otherwise it returns the PhoneCallDetails that were built and bound to this row.
        if ((searchData == null) || (context == null) || (searchNumberInfo == null)) {
            return details;
        }

        mViews.mName.setText(searchData.getFormattedNumber(), TextView.BufferType.SPANNABLE);
        // PhoneCallDetails takes an array of call types; a single search entry contributes exactly
        // one.
        int[] typeArray = new int[1];
        typeArray[0] = searchData.getCallType();

        details = new PhoneCallDetails(searchData.getNumber(),
                searchData.getFormattedNumber(), searchData.getCountryIso(),
                searchData.getGeoCodedLocation(), typeArray, searchData.getDate(),
                searchData.getDuration(), searchNumberInfo.isVoiceMailNum(),
                searchNumberInfo.getMarkNumberInfo(), markInfo, searchData.getOutgoingNum());

        details.callsTypeFeatures = searchData.getCallFeature();
        details.setPresentation(searchData.getNumPresention());

        // The helper is optional; without it the details are still built, tagged and returned, but
        // the call-detail views are not filled from them.
        if (phoneCallDetailsHelper != null) {
            phoneCallDetailsHelper.setPhoneCallDetails(mViews.mPhoneCallDetailsViews, details,
                    false, String.valueOf(searchData.getDate()), true);
        }

        // Stores the details as the date view's tag when the layout has a date view.
        if (mViews.mPhoneCallDetailsViews.dateTextView != null) {
            mViews.mPhoneCallDetailsViews.dateTextView.setTag(details);
        }

        // Call-log HiCall icons need device or MeeTime support, a VoIP call feature and an entry
        // that is not a MeeTime yellow-page call log. Unlike the contact path, cut mode is not
        // consulted.
        if (!((MeetimeFeatureManager.Companion.isSupportHiCall(context) || mIsRunningOnMeeTime)
                && CaasUtils.isVoipNumberbyFeature(details.getCallsTypeFeatures())
                && !YellowPageMeetimeUtil.isYellowPageMeetimeCallLog(searchData.getCallFeature(),
                searchData.getNumber()))) {
            mViews.isHiCall = false;
            mViews.getHiCallIcon().setVisibility(View.GONE);
            mViews.getHiCallVoiceIcon().setVisibility(View.GONE);
        } else {
            mViews.getHiCallIcon().setVisibility(View.VISIBLE);
            mViews.getHiCallVoiceIcon().setVisibility(View.VISIBLE);
            mViews.isHiCall = true;
        }

        mViews.mPhoneType.setVisibility(View.GONE);
        if (mViews.mCompanyView != null) {
            mViews.mCompanyView.setVisibility(View.GONE);
        }
        mViews.mWorkProfileIcon.setVisibility(View.GONE);
        // Runs after the helper call, so these shared call-log views end hidden whatever the
        // helper set on them.
        hideCommonNoNeedViews();

        // Unlike the contact path, this passes the search mark text and the NumberMarkInfo, so
        // WeLink rows that carry both marks keep their number text and only gain start padding.
        handleEspaceViewDisplay(searchData.getCallFeature(), mViews.mOriginMarkInfo,
                searchNumberInfo.getMarkNumberInfo(), markInfo, context);

        return details;
    }

    /**
     * The card-type, call-count, missed-count and outgoing views are used without checks, so every
     * row layout must provide them; the date and voicemail views are optional.
     */
    private void hideCommonNoNeedViews() {
        mViews.mPhoneCallDetailsViews.cardTypeImageView.setVisibility(View.GONE);
        mViews.mPhoneCallDetailsViews.callCountTextView.setVisibility(View.GONE);
        mViews.mPhoneCallDetailsViews.missedCallCountTextView.setVisibility(View.GONE);
        mViews.mPhoneCallDetailsViews.outgoingIcon.setVisibility(View.GONE);
        if (mViews.mPhoneCallDetailsViews.dateTextView != null) {
            mViews.mPhoneCallDetailsViews.dateTextView.setVisibility(View.GONE);
        }
        if (mViews.mPhoneCallDetailsViews.voicemailIcon != null) {
            mViews.mPhoneCallDetailsViews.voicemailIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLookupUri(Uri lookupUri) {
        // Read back by setViewBackground when deciding whether this row is the selected contact.
        mViews.mLookupUri = lookupUri;
    }

    @Override
    public void setPrimaryActionTag(IntentProvider intentProvider) {
        // The primary click listener attached in getViewHolderInstance sits on this same view, so
        // the tag set here travels with the click.
        mViews.mPrimaryActionView.setTag(intentProvider);
    }

    @Override
    public void setSecondaryActionTag(IntentProvider intentProvider) {
        // Tagged on the layout rather than the icon because the secondary listener is attached to
        // the layout.
        mViews.mSecondaryActionViewLayout.setTag(intentProvider);
    }

    @Override
    public void setThirdActionTag(IntentProvider intentProvider) {
        // Both HiCall icons share one IntentProvider; each is tagged only if present.
        if (mViews.getHiCallIcon() != null) {
            mViews.getHiCallIcon().setTag(intentProvider);
        }

        if (mViews.getHiCallVoiceIcon() != null) {
            mViews.getHiCallVoiceIcon().setTag(intentProvider);
        }
    }

    /**
     * 设置智能搜索联系人标记信息的数据源。
     *
     * @param markInfo 原始标记信息
     */
    @Override
    public void setOriginMarkInfo(String markInfo) {
        // Consumed later as the call-log mark argument of the WeLink display step, so it must be
        // set before the row is bound.
        mViews.mOriginMarkInfo = markInfo;
    }

    @Override
    public void setNumber(String number) {
        mViews.mNumber = number;
    }

    @Override
    public void setBlackListName(String blackListName) {
        mViews.mBlackListName = blackListName;
    }

    /**
     * set contact type
     *
     * @param type contact type
     */
    @Override
    public void setType(int type) {
        mViews.mType = type;
    }

    @Override
    public void setDeviceType(int deviceType) {
        mViews.mDeviceType = deviceType;
    }

    /**
     * Highlight the yptm search result
     *
     * @param yellowData search data
     * @param queryString input string
     * @param highlighter high liter object
     * @param context Context
     */
    @Override
    public void highlightYellowpageItems(YellowPageSmartSearchData yellowData,
                                         String queryString, DialerHighlighter highlighter,
                                         Context context) {
        // Returns without change when the highlighter, query or data is null; the context may be
        // null and is passed on as given.
        if ((null == highlighter) || (null == queryString) || (null == yellowData)) {
            return;
        }

        // 高亮黄页结果
        String targetNumber;
        // The same alias-or-number choice as in handleYellowpageItemViewsDisplay, so the
        // highlighter matches what the number line shows.
        if (YellowPageMeetimeUtil.isYellowPageMeetime(true, yellowData.getDeviceType(),
                yellowData.getNumber())) {
            targetNumber = yellowData.getAliasName();
        } else {
            targetNumber = yellowData.getNumber();
        }

        PhoneItem dialItem = new PhoneItem(targetNumber, yellowData.getName(),
                yellowData.getMatchType(), null);
        // The PhoneItem rides on the name view as its tag, where the highlighter can read the
        // target number, name and match type.
        mViews.mName.setTag(dialItem);

        // Drops a single trailing "*": "123*" becomes "123". indexOf finds the first star only, so
        // "1*2*" keeps both stars, and an empty query is passed on unchanged.
        int length = queryString.length();
        String temp = queryString;
        if (length > 0) {
            int pos = queryString.indexOf("*");
            if (pos == length - 1) {
                temp = queryString.substring(0, length - 1);
            }
        }
        String cleanQueryString = DialerHighlighter.cleanNumberForDialpad(
                temp, false);
        highlighter.highlightText(dialItem, mViews.mName, mViews.mPhoneNum,
                cleanQueryString, context);
    }

    /**
     * highlightContactsItems
     *
     * @param targetItem PhoneItem
     * @param queryString Input string
     * @param hightlighter DialerHighlighter
     * @param context to get resource
     */
    @Override
    public void highlightContactsItems(ContactsSmartSearchData targetItem, String queryString,
            DialerHighlighter hightlighter, Context context) {
        if (null == hightlighter || null == queryString || null == targetItem) {
            return;
        }

        // Unlike yellow-page items, contact items carry their key into the PhoneItem.
        PhoneItem dialItem = new PhoneItem(targetItem.getNumber(), targetItem.getName(),
                targetItem.getMatchType(), targetItem.getKey());

        mViews.mName.setTag(dialItem);
        // Resets the name colour before highlighting so recycled rows do not keep a colour from an
        // earlier bind.
        if (context != null) {
            mViews.mName.setTextColor(context.getResources().getColor(R.color.attr_text_color_primary, context
                    .getTheme()));
        }

        // Same trailing-star rule as for yellow pages: "45*" becomes "45" and "4*5" stays as
        // typed.
        int length = queryString.length();
        String temp = queryString;
        if (length > 0) {
            int pos = queryString.indexOf("*");
            if (pos == length - 1) {
                temp = queryString.substring(0, length - 1);
            }
        }
        String cleanQueryString = DialerHighlighter.cleanNumberForDialpad(
                temp, false);
        hightlighter.highlightText(dialItem, mViews.mName, mViews.mPhoneNum,
                cleanQueryString, context);
    }

    @Override
    public void highlightCallLogItems(CallLogSmartSearchData searchData, String queryString,
                                      DialerHighlighter hightlighter, Context context,
                                      boolean isVoiceMailItem) {
        // Chooses what to highlight from the text already in the call-detail name view, so the
        // call-log bind must have filled that view first.
        if ((null == hightlighter) || (null == queryString)
                || (null == searchData)) {
            return;
        }

        PhoneCallDetailsViews phoneCallDetailsViews = mViews.mPhoneCallDetailsViews;

        CharSequence sourceSequence = phoneCallDetailsViews.nameTextView.getText();
        String number = searchData.getFormattedNumber();
        String filtCondition = queryString;
        // When the name view shows the formatted number, the row has no separate name: the number
        // line gets the tag and is highlighted first, using a query cleaned with cleanNumber.
        if ((sourceSequence != null) &&
                sourceSequence.toString().equals(number)) {

            PhoneItem dialItem = new PhoneItem(number, number, 0, null);
            mViews.mPhoneNum.setTag(dialItem);

            int length = queryString.length();
            // A trailing "*" is stripped before cleaning, so "12*" is highlighted as "12".
            if (length > 0 && queryString.indexOf("*") == length - 1) {
                filtCondition = queryString.substring(0, length - 1);
            }
            hightlighter.highlightText(dialItem, mViews.mPhoneNum, mViews.mName,
                    DialerHighlighter.cleanNumber(filtCondition, false), context);
        } else if (sourceSequence != null) {
            String name = sourceSequence.toString();

            String targetNumber = searchData.getNumber();
            TextView numberView = mViews.mPhoneNum;
            TextView nameView = mViews.mName;
            boolean isMaritimeSatelliteNumber = IsPhoneNetworkRoamingUtils
                    .isMaritimeSatelliteNumber(targetNumber);

            // Built from the entry's own mark fields only to test whether the number is a brand
            // number.
            NumberMarkInfo markInfoEntity = new NumberMarkInfo(targetNumber,
                    searchData.getMarkContent(), searchData.getMarkType(),
                    searchData.getMarkCount(), searchData.isCloudMark());
            boolean isBrandNumber = (markInfoEntity != null)
                    && (markInfoEntity.isBrandInfo());
            // For brand, voicemail or maritime satellite numbers the raw number is highlighted
            // instead of the name. The number line is rewritten with it, the query loses dashes,
            // blanks and brackets, and the two views swap roles in the highlight call.
            if (isBrandNumber || isVoiceMailItem
                    || isMaritimeSatelliteNumber) {
                targetNumber = searchData.getNumber();
                name = targetNumber;
                filtCondition = IsPhoneNetworkRoamingUtils
                        .removeDashesAndBlanksBrackets(queryString);
                mViews.mPhoneNum.setText(searchData.getNumber(), TextView.BufferType.SPANNABLE);

                if (targetNumber != null) {
                    String numberForDescription = targetNumber.trim()
                            .replaceAll("(.{1})", "$1 ");
                    mViews.mPhoneNum.setContentDescription(numberForDescription);
                }

                numberView = mViews.mName;
                nameView = mViews.mPhoneNum;
            }

            PhoneItem dialItem = new PhoneItem(name, name, 0, null);
            numberView.setTag(dialItem);

            // A trailing "*" rebuilds the filter from the raw query, replacing any dash-stripped
            // value set above: "12-3*" becomes "12-3".
            int length = queryString.length();
            if (length > 0 && queryString.indexOf("*") == length - 1) {
                filtCondition = queryString.substring(0, length - 1);
            }
            hightlighter.highlightText(dialItem, numberView, nameView,
                    filtCondition, context);
        } else {
            // With no name text nothing is highlighted; the only effect is a log line when HwLog
            // flow logging is on.
            if (HwLog.IS_HWFLOW_ON) {
                HwLog.i("SmartSearchListItemView","the name view is null!");
            }
        }

    }

    private void handleEspaceViewDisplay(int callFeature, String calllogMarkInfo,
                                         String contactMarkInfo, NumberMarkInfo markInfo,
                                         Context context) {
        // The espace label is hidden first, so only calls whose feature marks a WeLink app call
        // end up showing the "WeLink" label.
        if ((mViews == null) || (context == null)) {
            return;
        }

        TextView sipTextView = mViews.mPhoneCallDetailsViews.espaceTextView;
        if (sipTextView != null) {
            sipTextView.setVisibility(View.GONE);
            if (DialerManager.isFeaturesHwAppCall(callFeature)) {
                sipTextView.setVisibility(View.VISIBLE);
                sipTextView.setText("WeLink");

                TextView numberTextView = mViews.mPhoneCallDetailsViews.numberTextView;
                if (numberTextView != null) {
                    // With both a NumberMarkInfo and call-log mark text the number line is kept
                    // and indented by the second-line item distance; otherwise its text is
                    // cleared. A brand NumberMarkInfo with non-empty contact mark text clears it
                    // in either case.
                    if ((markInfo != null) && (calllogMarkInfo != null)) {
                        int paddingStartwidth = context.getResources().
                                getDimensionPixelSize(R.dimen.call_log_second_line_item_distance);
                        numberTextView.setPadding(paddingStartwidth, 0, 0, 0);
                    } else {
                        numberTextView.setText("");
                    }
                    if (markInfo != null && markInfo.isBrandInfo() &&
                            !TextUtils.isEmpty(contactMarkInfo)) {
                        numberTextView.setText("");
                    }
                }

                // WeLink rows also lose any location text, though the view's visibility is left as
                // it was.
                TextView locationTextView = mViews.mPhoneCallDetailsViews.locationView;
                if (locationTextView != null) {
                    locationTextView.setText("");
                }
            }
        }
    }

    /**
     * setViewBackground
     *
     * @param context to get resource
     */
    @Override
    public void setViewBackground(Context context, SelectedItemInfo selectedItemInfo) {
        // Returns without change when the row, context or selection info is missing. The first
        // matching rule below paints the row with the selection colour, and no match paints colour
        // 0, which is fully transparent.
        if ((mSmartSearchItemView == null) || (context == null)
                || (selectedItemInfo == null)) {
            return;
        }

        Uri lookupUri = mViews.mLookupUri;
        // A selected call-log id of -1 never matches, so the call-log rule only applies once a
        // real call log is selected.
        if ((selectedItemInfo.getSelectCallLogId() != -1) && (selectedItemInfo
                .getSelectCallLogId() == selectedItemInfo.getCallLogId())) {
            mSmartSearchItemView.setBackgroundColor(context.getResources().getColor(
                    R.color.split_itme_selected));
        } else if ((selectedItemInfo.getSelectContactUri() != null) &&
                selectedItemInfo.getSelectContactUri().equals(lookupUri) &&
                (selectedItemInfo.getName() + selectedItemInfo.getNumber() != null) &&
                (selectedItemInfo.getSelectHashCode() == (selectedItemInfo.getName() +
                        selectedItemInfo.getNumber()).hashCode())) {
            mSmartSearchItemView.setBackgroundColor(context.getResources()
                    .getColor(R.color.split_itme_selected));
        } else if (((selectedItemInfo.getNewContactNumber() != null)
                && (selectedItemInfo.getNewContactNumber().equals(ContactsUtils
                .removeDashesAndBlanks(selectedItemInfo.getNumber())))) &&
                (selectedItemInfo.getName() != null)) {
            mSmartSearchItemView.setBackgroundColor(context.getResources().
                    getColor(R.color.split_itme_selected));
        } else {
            mSmartSearchItemView.setBackgroundColor(0);
        }
    }

    @Override
    public TextView getPhoneTypeTextView() {
        // Reads through the holder, so it is only valid after setSmartSearchNormalItemView has
        // adopted one.
        return this.mViews.mPhoneType;
    }
}

/*
 * Wraps the dial pad smart-search ListView, its HwScrollbarView and the container around them. It
 * sets up scrolling, HiCar key focus, safe padding and accessibility, and moves the container's
 * top margin or padding for orientation and split screen. onCreateContextMenu stores the
 * long-pressed row's item views in mViews and adds items chosen by feature checks and that row's
 * number. onMenuItemClick then reads the same mViews and finds the action by comparing the item
 * title with strings cached in MenuTitles, so the menu must be built before it is clicked. Every
 * chosen action is passed to the presenter given through setPresenter.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.contacts.dialpadfeature.R;
import com.android.contacts.hap.blacklist.BlacklistCommonUtils;
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubServiceKt;
import com.huawei.contacts.dialpadfeature.dialpad.presenter.DialPadListAdapter;
import com.huawei.contacts.dialpadfeature.dialpad.presenter.ISmartSearchPresenter;
import com.huawei.contacts.dialpadfeature.dialpad.presenter.SmartSearchScrollListener;
import com.huawei.contacts.dialpadfeature.dialpad.util.CommonUtilMethods;
import com.huawei.contacts.dialpadfeature.dialpad.util.EmuiFeatureManager;
import com.huawei.contacts.dialpadfeature.dialpad.util.HwLog;
import com.huawei.contacts.dialpadfeature.dialpad.util.ImmersionUtils;
import com.android.contacts.hap.util.MultiUsersUtils;
import com.huawei.contacts.standardlib.SplitPeopleActivity;
import com.huawei.contacts.standardlib.hicall.YellowPageMeetimeUtil;
import com.huawei.contacts.standardlib.hwsdk.PhoneNumberUtilsF;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.contacts.standardlib.widget.KeyEventInterceptableListView;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.anko.CustomViewPropertiesKt;

/**
 * SmartSearchView : Show Views for SmartSearchList
 */
public class SmartSearchView implements MenuItem.OnMenuItemClickListener, ISmartSearchView {
    private ListView mListView;
    private HwScrollbarView mHwScrollbarView;
    /**
     * Set only by setAdapter; the scroll listener below toggles this adapter's scrolling flag.
     */
    private DialPadListAdapter mAdapter;
    /**
     * Stays null until setPresenter; while null, onCreateContextMenu adds no items and
     * onMenuItemClick returns false.
     */
    private ISmartSearchPresenter mPresenter = null;
    /**
     * Row views of the last long-pressed item, shared by onCreateContextMenu (writer) and
     * onMenuItemClick (reader).
     */
    private SmartSearchListItemView.AllContactListItemViews mViews;
    /**
     * Non-null only while a footer created by addFooterView is attached, so at most one such
     * footer exists at a time.
     */
    private View mEmptyFootView;
    private Activity mActivity;
    private View mListContainer;
    private boolean mIsWifiOnlyTablet;

    /**
     * margin top for {@link #mListContainer}, computed in the constructor and updated when
     * setMarginTop is called
     */
    private int mListContainerMarginTopPortrait = -1;
    /**
     * Cached action bar height, -1 until the first computeListContainerMarginTop call reads the
     * theme attribute; it is only used in the debug log.
     */
    private int mActionBarHeight = -1;

    /**
     * Constructor
     *
     * @param listView listView
     * @param scrollbarView scrollbarView
     * @param listContainer listContainer
     * @param activity Activity
     */
    public SmartSearchView(ListView listView, HwScrollbarView scrollbarView,
                           View listContainer, Activity activity) {
        mListView = listView;
        mHwScrollbarView = scrollbarView;
        mListContainer = listContainer;
        mActivity = activity;
        mIsWifiOnlyTablet = CommonUtilMethods.isWifiOnlyTablet(mActivity);
        // MenuTitles is static, so every new instance overwrites the cached titles with strings
        // resolved from its own activity.
        initMenuTitles();
        // A new instance still holds the -1 initializer here, so the margin is computed now; the
        // result is -1 when the activity is null, and setMarginTop may replace it later.
        if (mListContainerMarginTopPortrait < 0) {
            mListContainerMarginTopPortrait = computeListContainerMarginTop();
        }
        if (HiCarUtils.isInHiCarScreen(mActivity)) {
            setListViewKeyEventLisntenerForHiCar();
        }
    }

    /**
     * Only a KeyEventInterceptableListView gets this handling; it receives the row's primary
     * action id plus the two call-icon ids as the row's sub-focus targets, and a plain ListView is
     * left unchanged.
     */
    private void setListViewKeyEventLisntenerForHiCar() {
        if (mListView instanceof KeyEventInterceptableListView) {
            KeyEventInterceptableListView listView = (KeyEventInterceptableListView) mListView;
            List<Integer> subFocusItemsIds = new ArrayList<Integer>(2);
            subFocusItemsIds.add(R.id.hicall_icon);
            subFocusItemsIds.add(R.id.hicall_icon_voice);
            listView.setDefaultInterceptKeyEventListenerForHiCar(
                    mActivity, R.id.primary_action_view, subFocusItemsIds);
        }
    }

    /**
     * Items are added to the menu by string resource without item ids, so onMenuItemClick can tell
     * them apart only by title; this caches those titles from the same resources.
     */
    private void initMenuTitles() {
        if (mActivity != null) {
            MenuTitles.sMenuItemTitleNumberMark = mActivity.getResources().getString(
                    R.string.menu_mark_as);
            MenuTitles.sMenuItemTitleSaveNewContact = mActivity.getResources().getString(
                    R.string.pickerNewContactText);
            MenuTitles.sMenuItemTitleSaveToExistedContact = mActivity.getResources().getString(
                    R.string.contact_saveto_existed_contact);
            MenuTitles.sMenuItemTitleSendMessage = mActivity.getResources().getString(
                    R.string.contact_menu_send_message);
            MenuTitles.sMenuItemTitleEditBeforeCall = mActivity.getResources().getString(
                    R.string.recentCalls_editBeforeCall);
            MenuTitles.sMenuItemTitleAddToBlackList = mActivity.getResources().getString(
                    R.string.contact_menu_add_to_blacklist);
            MenuTitles.sMenuItemTitleRemoveFromBlackList = mActivity.getResources().getString(
                    R.string.contact_menu_remove_from_blacklist);
        }
    }

    @Override
    public void setPresenter(ISmartSearchPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void initListView(Context context, AbsListView.OnScrollListener onScrollListener,
            View.OnTouchListener onTouchListener,
            View.OnCreateContextMenuListener onCreateContextMenuListener) {
        // With a null context or list, nothing below runs: no scroll, touch, context-menu or
        // accessibility hooks are attached.
        if (context == null || mListView == null) {
            return;
        }
        mListView.setFriction(0.0075f); // slow down float effect
        mListView.setDivider(null);
        // Scales fling velocity to 65 percent, which together with the lower friction sets how far
        // a fling carries the list.
        mListView.setVelocityScale(0.65f);
        mListView.setOnScrollListener(onScrollListener);
        // On a HiCar screen the list takes key focus but not touch focus, and its rows may hold
        // focus so the sub-focus icons can be reached; pressing right moves focus to the
        // contacts_dialpad_one view.
        if (HiCarUtils.isInHiCarScreen(context)) {
            mListView.setFocusable(true);
            mListView.setFocusableInTouchMode(false);
            mListView.setItemsCanFocus(true);
            mListView.setNextFocusRightId(R.id.contacts_dialpad_one);
        }

        // The scrollbar and the list both get the horizontal safe padding, so the bound scrollbar
        // lines up with the rows.
        BaseWindow.Companion.setScrollbarHotZoneMinWidth(mHwScrollbarView);
        CustomViewPropertiesKt.setHorizontalPadding(mHwScrollbarView,
                BaseWindow.Companion.getHorizontalSafePadding(mActivity));
        HwScrollbarHelper.bindListView(mListView, mHwScrollbarView, false);
        CustomViewPropertiesKt.setHorizontalPadding(mListView,
                BaseWindow.Companion.getHorizontalSafePadding(context));

        Resources res = context.getResources();
        boolean isLand = (res.getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE);
        // The touch listener is attached only in portrait; in landscape the given listener is
        // never set.
        if (!isLand) {
            mListView.setOnTouchListener(onTouchListener);
        }
        mListView.setOnCreateContextMenuListener(onCreateContextMenuListener);
        // The delegate marks the list as unimportant for accessibility while its adapter is empty.
        mListView.setAccessibilityDelegate(mListViewAccessibilityDelegate);
    }

    @Override
    public int getFirstVisiblePosition() {
        // Falls back to position 0 when there is no list.
        return mListView != null ? mListView.getFirstVisiblePosition() : 0;
    }

    @Override
    public void setAdapter(DialPadListAdapter adapter) {
        // Without a list, the adapter is neither set nor stored, so mAdapter keeps its old value.
        if (mListView != null) {
            mListView.setAdapter(adapter);
            mAdapter = adapter;
            if (mAdapter != null) {
                // Hands the adapter this view's scroll listener, whose callbacks switch the
                // adapter between scrolling and idle.
                mAdapter.setSmartSearchViewScrollListener(mSmartSearchScrollListener);
            }
        }
    }

    @Override
    public void setEmptyView(View view) {
        if (mListView != null) {
            mListView.setEmptyView(view);
        }
    }

    @Override
    public void setSelection(int position) {
        if (mListView != null) {
            mListView.setSelection(position);
        }
    }

    @Override
    public void removeFooterView() {
        // Clearing the field lets a later addFooterView create a fresh footer.
        if (mEmptyFootView != null && mListView != null) {
            mListView.removeFooterView(mEmptyFootView);
            mEmptyFootView = null;
        }
    }

    @Override
    public void addFooterView(Context context) {
        // Repeated calls add nothing while a footer is attached.
        if (mEmptyFootView == null) {
            mEmptyFootView = CommonUtilMethods.addFootEmptyViewPortrait(mListView, context, true);
        }
    }

    /**
     * mViews is replaced only when the pressed row carries AllContactListItemViews as its tag;
     * otherwise the value kept from the previous menu is used.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, AdapterView.AdapterContextMenuInfo info) {
        if (info.targetView.getTag() instanceof SmartSearchListItemView.AllContactListItemViews) {
            mViews = (SmartSearchListItemView.AllContactListItemViews) info.targetView.getTag();
        }
        if (mViews == null || mPresenter == null) {
            return;
        }
        MenuItem item;

        String number = mViews.getNumber();
        String name = mViews.getName().getText().toString();

        menu.setHeaderTitle(name);

        // The number-mark item needs the feature enabled, the owner user, a number other than
        // voicemail, and a row type of 3.
        if (isNeedAddNumberMarkMenuItem(number, mViews.getType())) {
            item = menu.add(R.string.menu_mark_as);
            item.setOnMenuItemClickListener(this);
        }
        if (isNeedAddSaveContactMenuItem(mViews.getLookupUri(), number)) {
            item = menu.add(R.string.pickerNewContactText);
            item.setOnMenuItemClickListener(this);
            item = menu.add(R.string.contact_saveto_existed_contact);
            item.setOnMenuItemClickListener(this);
        }
        // Computed once here and used twice: to hide Send message and to choose which number the
        // blacklist lookup uses.
        boolean isYellowPageMeetime = YellowPageMeetimeUtil
                .isYellowPageMeetime(mViews.getType() == 1,
                        mViews.getDeviceType(), number);
        // for wlan-only device, just show Save to Contacts
        // and Add to blaclist menu items.
        if (!mIsWifiOnlyTablet) {
            // Send message is also hidden when the current app is not Contacts; in ride mode it is
            // still listed but disabled.
            if (isNeedSendMessageMenuItem() && !isYellowPageMeetime) {
                item = menu.add(R.string.contact_menu_send_message);
                item.setEnabled(!EmuiFeatureManager.isRideModeEnabled());
                item.setOnMenuItemClickListener(this);
            }
            if (isNeedAddEditBeforeCallMenuItem(number)) {
                item = menu.add(R.string.recentCalls_editBeforeCall);
                item.setOnMenuItemClickListener(this);
            }
        }
        if (isNeedAddBlackListMenuItem()) {
            // For a yellow-page MeeTime row the formatted number is checked, matching the number
            // onMenuItemClick later passes to the presenter.
            String number1 = isYellowPageMeetime ? YellowPageMeetimeUtil.formatNumber(number)
                    : number;
            int curMenuText = getBlackListMenuString(number1);
            item = menu.add(curMenuText);
            item.setOnMenuItemClickListener(this);
        }
    }

    private boolean isNeedAddNumberMarkMenuItem(String number, int type) {
        return EmuiFeatureManager.isNumberMarkFeatureEnabled()
                && MultiUsersUtils.isCurrentUserOwner()
                && !PhoneNumberUtils.isVoiceMailNumber(number)
                && type == 3;
    }

    /**
     * Both save options appear only for a row without a lookup URI whose number is not the
     * voicemail number.
     */
    private boolean isNeedAddSaveContactMenuItem(Uri uri, String number) {
        return uri == null && !PhoneNumberUtils.isVoiceMailNumber(number);
    }

    /**
     * A null number still gets Edit before call; otherwise the number must not be a URI number
     * according to PhoneNumberUtilsF.
     */
    private boolean isNeedAddEditBeforeCallMenuItem(String number) {
        return number == null || !PhoneNumberUtilsF.isUriNumber(number);
    }

    private boolean isNeedAddBlackListMenuItem() {
        return EmuiFeatureManager.isBlackListFeatureEnabled(mActivity)
                && MultiUsersUtils.isCurrentUserOwner();
    }

    private boolean isNeedSendMessageMenuItem() {
        return FeatureHubServiceKt.isCurrentAppContacts(mActivity);
    }

    /**
     * For example, a number already in the block list gets the remove title; any other number gets
     * the add title.
     */
    private int getBlackListMenuString(String number) {
        int curMenuText;
        if (BlacklistCommonUtils.checkPhoneNumberFromBlockItem(number)) {
            curMenuText = R.string.contact_menu_remove_from_blacklist;
        } else {
            curMenuText = R.string.contact_menu_add_to_blacklist;
        }
        return curMenuText;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returning false when no row or presenter is known leaves the click to the menu's default
        // handling.
        if (mViews == null || mPresenter == null || item == null) {
            return false;
        }
        boolean isYellowPageMeetime = YellowPageMeetimeUtil
                .isYellowPageMeetime(mViews.getType() == 1, mViews.getDeviceType(),
                        mViews.getNumber());
        // The number goes through the same yellow-page formatting as in onCreateContextMenu, so
        // the presenter gets the number the blacklist title was chosen from.
        String number = isYellowPageMeetime ? YellowPageMeetimeUtil
                .formatNumber(mViews.getNumber())
                : mViews.getNumber();
        // Matched against the titles cached by initMenuTitles; any title that matches none of them
        // is logged and still consumed by returning true.
        String title = item.getTitle().toString();

        if (MenuTitles.sMenuItemTitleNumberMark.equals(title)) {
            mPresenter.handleNumberMarkMenuItemClick(number);
        } else if (MenuTitles.sMenuItemTitleSaveNewContact.equals(title)) {
            mPresenter.handleSaveContactMenuItemClick(number, mViews.getOriginMarkInfo());
        } else if (MenuTitles.sMenuItemTitleSaveToExistedContact.equals(title)) {
            mPresenter.handleSaveToExistedContactMenuItemClick(number);
        } else if (MenuTitles.sMenuItemTitleSendMessage.equals(title)) {
            mPresenter.handleSendMessageMenuItemClick(number, mViews.getLookupUri());
        } else if (MenuTitles.sMenuItemTitleEditBeforeCall.equals(title)) {
            mPresenter.handleEditBeforeCallMenuItemClick(number);
        } else if (MenuTitles.sMenuItemTitleAddToBlackList.equals(title)) {
            mPresenter.handleAddToBlackListMenuItemClick(number, mViews.getLookupUri(),
                    mViews.getName().getText().toString(), mViews.getBlackListName());
            // In the MeeTime magic window the contact header is told to refresh after the
            // blacklist state changes.
            if (CommonUtilMethods.isInMeeTimeMagicWindow(mActivity)) {
                updateContactInfoHeader();
            }
        } else if (MenuTitles.sMenuItemTitleRemoveFromBlackList.equals(title)) {
            mPresenter.handleRemoveFromBlackListMenuItemClick(number);
            if (CommonUtilMethods.isInMeeTimeMagicWindow(mActivity)) {
                updateContactInfoHeader();
            }
        } else {
            HwLog.w(SmartSearchView.class.getSimpleName(), "Unsupported menu type: " + title);
        }
        return true;
    }

    private void updateContactInfoHeader() {
        // The broadcast stays inside the app process and reaches only receivers registered for
        // this action on LocalBroadcastManager.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
        Intent intent = new Intent("com.huawei.hicontacts.activities.updateheader");
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Returns the top offset the list container needs when the digits header is hidden: the dial
     * pad header height (the cutout variant on cutout displays) plus the status bar height. For
     * example, with a 120 px header and an 80 px status bar the result is 200, or 120 in pad PC
     * mode within MeeTime. It returns -1 with no activity.
     */
    private int computeListContainerMarginTop() {
        int margin = -1;
        if (mActivity == null) {
            return margin;
        }
        // In fullscreen display, listContainer originally occupies the whole container.
        // They should reserve enough space to place UI elements on statusbar.
        // margin: Height of statusbar + height of contact_dialpad_header

        if (CommonUtilMethods.isDisplayCutout(mActivity)) {
            margin = mActivity.getResources().getDimensionPixelSize(
                    R.dimen.contact_dialpad_header_height_for_cutout);
        } else {
            margin = mActivity.getResources().getDimensionPixelSize(
                    R.dimen.contact_dialpad_header_height);
        }

        if (mActionBarHeight < 0) {
            TypedArray actionbarSize = mActivity.obtainStyledAttributes(
                    new int[] { android.R.attr.actionBarSize });
            // The attribute is read once and then cached; recycle releases the TypedArray right
            // after the read.
            mActionBarHeight = (int) actionbarSize.getDimension(0, 0);
            actionbarSize.recycle();
        }

        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(SmartSearchView.class.getSimpleName(), "showHeader headerHeight:" + margin
                    + " actionBarHeight:" + mActionBarHeight);
        }

        /* In pad pc mode with the meetime application, the status bar height
           is not added to the margin.
        */
        if (!CommonUtilMethods.isInPadPcMode(mActivity) || !FeatureHubServiceKt.isCurrentAppMeeTime(mActivity)) {
            // The status bar height is skipped only when pad PC mode and the MeeTime app are both
            // true.
            margin += ImmersionUtils.getStatusBarHeight(mActivity);
        }
        return margin;
    }

    @Override
    public void setMarginTop(int marginTop) {
        // Replaces the computed value; later calls to resetSmartSearchViewContainerLayoutParams
        // use this margin.
        mListContainerMarginTopPortrait = marginTop;
    }

    /**
     * Change SmartSearchViewContainerLayoutParams.
     *
     * @param isLandscape isLandscape
     * @param isNeedHideDigistHeader is need to hide digits header
     */
    @Override
    public void resetSmartSearchViewContainerLayoutParams(boolean isLandscape,
            boolean isNeedHideDigistHeader) {
        // Portrait and landscape split screen both use the stored margin only when the digits
        // header is hidden, and 0 otherwise. Portrait applies it as a layout margin and clears
        // translationY. Landscape split screen applies it as top padding and leaves the layout
        // params alone. Other landscape cases set a 0 margin without touching the translation.
        if (!isLandscape) {
            int marginTop = 0;
            if (isNeedHideDigistHeader) {
                marginTop = mListContainerMarginTopPortrait;
            }
            setListContainerLayout(true, marginTop);
        } else {
            boolean isNeedSplitScreen = CommonUtilMethods.calcIfNeedSplitScreen(mActivity);
            if (isNeedSplitScreen && mListContainer != null) {
                //mListContainer is verified, it will not be null
                int marginTop = 0;
                if (isNeedHideDigistHeader) {
                    marginTop = mListContainerMarginTopPortrait;
                }
                mListContainer.setPadding(0, marginTop, 0, 0);
            } else {
                setListContainerLayout(false, 0);
            }
        }
    }

    /**
     * Acts only on FrameLayout params and replaces them with new MATCH_PARENT params, so any other
     * margins or gravity on the container are dropped.
     */
    private void setListContainerLayout(boolean isTranslationY, int marginTop) {
        if (mListContainer != null) {
            ViewGroup.LayoutParams paramsList = mListContainer.getLayoutParams();
            if (paramsList instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams params = null;
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0, marginTop, 0, 0);
                if (isTranslationY) {
                    // Clears any vertical offset left on the container so the new top margin alone
                    // places it.
                    mListContainer.setTranslationY(0);
                }

                mListContainer.setLayoutParams(params);
                if (HwLog.IS_HWDBG_ON) {
                    HwLog.d(SmartSearchView.class.getSimpleName(),
                            "showHeader mListContainer top:" + mListContainer.getTop());
                }
            }
        }
    }

    /**
     * Reset SmartSearchViewLayoutParams.
     *
     * @param marginBottom bottom margin of SmartSearchView
     */
    @Override
    public void resetSmartSearchViewLayoutParams(int marginBottom) {
        if (mListView != null) {
            ViewGroup.LayoutParams layoutParams = mListView.getLayoutParams();
            // Only reset when the list does not already fill its parent
            if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                // After the first reset the height is MATCH_PARENT, so later calls skip this block
                // and ignore a different marginBottom.
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                setBottomMargin(layoutParams, marginBottom);
                mListView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * The margin is written only into LinearLayout or RelativeLayout params; for any other params
     * type it is logged and not applied.
     */
    private void setBottomMargin(ViewGroup.LayoutParams layoutParams, int marginBottom) {
        if (layoutParams != null) {
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) layoutParams).bottomMargin = marginBottom;
            } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) layoutParams).bottomMargin = marginBottom;
            } else {
                HwLog.e(SmartSearchView.class.getSimpleName(), "invalid layoutParams type");
            }
        }
    }

    @Override
    public void onResume(boolean isLandscape) {
        // Rows are redrawn on resume only in landscape with split screen.
        if (mListView != null && CommonUtilMethods.calcIfNeedSplitScreen(mActivity)
                && isLandscape) {
            mListView.invalidateViews();
        }
    }

    @Override
    public void onPause(boolean isNeedHideDigistHeader) {
        // Rows are redrawn on pause only while the digits header is shown.
        if (mListView != null && !isNeedHideDigistHeader) {
            mListView.invalidateViews();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (mListView != null) {
            mListView.setVisibility(visibility);
        }
    }

    @Override
    public View getListContainer() {
        return mListContainer;
    }

    @Override
    public ListView getList() {
        return mListView;
    }

    /**
     * Get HwScrollbarView .
     *
     * @return HwScrollbarView
     */
    @Override
    public HwScrollbarView getScrollbarView() { return mHwScrollbarView; }

    /**
     * MenuItem titles, make them constants in this class.
     */
    private static class MenuTitles {
        /**
         * Empty until the first SmartSearchView constructor runs with a non-null activity.
         */
        private static String sMenuItemTitleNumberMark = "";
        private static String sMenuItemTitleSaveNewContact = "";
        private static String sMenuItemTitleSaveToExistedContact = "";
        private static String sMenuItemTitleSendMessage = "";
        private static String sMenuItemTitleEditBeforeCall = "";
        private static String sMenuItemTitleAddToBlackList = "";
        private static String sMenuItemTitleRemoveFromBlackList = "";
    }

    /**
     * The adapter is told it is scrolling for both touch scroll and fling, and idle only for
     * SCROLL_STATE_IDLE. A touch scroll also clears the current focus when the host is a
     * SplitPeopleActivity.
     */
    private SmartSearchScrollListener mSmartSearchScrollListener =  new
            SmartSearchScrollListener() {

        @Override
        public void onScrollStateChangedSearchView(AbsListView view, int scrollState) {
            if (mAdapter != null) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    mAdapter.setScrolling(false);
                } else {
                    mAdapter.setScrolling(true);
                }
            }
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) { // scrolling
                if (mActivity != null && mActivity instanceof SplitPeopleActivity) {
                    (((SplitPeopleActivity) mActivity)).clearCurrentFocus();
                }
            }
        }
    };
    /**
     * When headers or footers are attached, ListView.getAdapter returns the wrapping adapter,
     * whose count includes them. An empty result list with the footer added therefore still counts
     * as non-empty.
     */
    private View.AccessibilityDelegate mListViewAccessibilityDelegate = new View.AccessibilityDelegate() {
        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            if (!(host instanceof ListView)) {
                return;
            }
            ListView list = (ListView) host;
            ListAdapter adapter = list.getAdapter();
            if (adapter != null) {
                // Re-evaluated each time node info is built, so the setting follows the current
                // item count.
                host.setImportantForAccessibility((adapter.getCount() == 0)
                    ? View.IMPORTANT_FOR_ACCESSIBILITY_NO
                    : View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            }
        }
    };
}

/*
 * Drives the list side of the dialpad's smart search: it wraps a ListView, its scrollbar and the
 * container that holds them, all supplied by the caller. The presenter is attached with
 * setPresenter, and each user action on the list is handed to it. A long press builds a context
 * menu from the row's tag and keeps that row; a later item click is matched by its title and
 * forwarded to the presenter with the row's data. The remaining methods tune list behaviour, keep
 * the adapter informed of scrolling, and move the container below the dialpad header according to
 * orientation and split-screen state.
 */
package com.android.contacts.dialpad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.contacts.activities.BaseWindow;
import com.android.contacts.activities.PeopleActivity;
import com.android.contacts.calllog.SmartSearchScrollListener;
import com.android.contacts.dialpad.presenter.DialPadListAdapter;
import com.android.contacts.dialpad.presenter.ISmartSearchPresenter;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.hap.blacklist.BlacklistCommonUtils;
import com.android.contacts.hap.util.MultiUsersUtils;
import com.android.contacts.hap.utils.ImmersionUtils;
import com.android.contacts.hwsdk.PhoneNumberUtilsF;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;
import com.huawei.support.widget.HwScrollbarHelper;
import com.huawei.support.widget.HwScrollbarView;

import org.jetbrains.anko.CustomViewPropertiesKt;

public class SmartSearchView implements MenuItem.OnMenuItemClickListener, ISmartSearchView {

    /**
     * Titles are static, so every instance shares the values most recently loaded; onMenuItemClick
     * compares clicked titles against them because menu items are added from the same string
     * resources.
     */
    private static class MenuTitles {
        private static String sMenuItemTitleNumberMark = "";
        private static String sMenuItemTitleSaveNewContact = "";
        private static String sMenuItemTitleSaveToExistedContact = "";
        private static String sMenuItemTitleSendMessage = "";
        private static String sMenuItemTitleEditBeforeCall = "";
        private static String sMenuItemTitleAddToBlackList = "";
        private static String sMenuItemTitleRemoveFromBlackList = "";
    }

    /**
     * Stays null until setPresenter is called, and both menu methods do nothing while it is null.
     */
    private ISmartSearchPresenter mPresenter = null;
    private ListView mListView;
    private HwScrollbarView mHwScrollbarView;
    /**
     * Row views captured by onCreateContextMenu and read later by onMenuItemClick, so a click
     * always acts on the row that was last long-pressed.
     */
    private SmartSearchListItemView.AllContactListItemViews mViews;
    private View mEmptyFootView;
    private View mListContainer;
    private DialPadListAdapter mAdapter;
    private Activity mActivity;

    /**
     * Top offset, in pixels, for the container while smart search is shown; -1 means not yet
     * computed or no activity to compute it from.
     */
    private int mListContainerMarginTopPortrait = -1;
    private int mActionBarHeight = -1;

    public SmartSearchView(ListView listView, HwScrollbarView scrollbar,
                    View listContainer, Activity activity) {
        mListView = listView;
        mHwScrollbarView = scrollbar;
        mListContainer = listContainer;
        mActivity = activity;
        initMenuTitles();
        // The field starts at -1, so the offset is computed here; it stays -1 when the activity is
        // null, and setMarginTop can replace it later.
        if (mListContainerMarginTopPortrait < 0)
            mListContainerMarginTopPortrait = computeListContainerMarginTop();
    }

    private void initMenuTitles() {
        // Without an activity the titles keep their previous values, which may have been loaded by
        // another instance.
        if (mActivity != null) {
            MenuTitles.sMenuItemTitleNumberMark = mActivity.getResources().getString(R.string.menu_mark_as);
            MenuTitles.sMenuItemTitleSaveNewContact = mActivity.getResources().getString(R.string.pickerNewContactText);
            MenuTitles.sMenuItemTitleSaveToExistedContact = mActivity.getResources().getString(R.string.contact_saveto_existed_contact);
            MenuTitles.sMenuItemTitleSendMessage = mActivity.getResources().getString(R.string.contact_menu_send_message);
            MenuTitles.sMenuItemTitleEditBeforeCall = mActivity.getResources().getString(R.string.recentCalls_editBeforeCall);
            MenuTitles.sMenuItemTitleAddToBlackList = mActivity.getResources().getString(R.string.contact_menu_add_to_blacklist);
            MenuTitles.sMenuItemTitleRemoveFromBlackList = mActivity.getResources().getString(R.string.contact_menu_remove_from_blacklist);
        }
    }

    @Override
    public void setPresenter(ISmartSearchPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void initListView(Context context, AbsListView.OnScrollListener smartSearchViewScrollListener,
                             View.OnTouchListener divFragListener,
                             View.OnCreateContextMenuListener smartSearchViewContextMenuListener) {
        if (context == null || mListView == null) {
            return;
        }
        // Lower friction and a reduced velocity scale change how far and how fast a fling carries
        // the list.
        mListView.setFriction(0.0075f);
        mListView.setDivider(null);
        mListView.setVelocityScale(0.65f);
        mListView.setOnScrollListener(smartSearchViewScrollListener);
        // The scrollbar gets its hot-zone width and safe padding before it is bound to the list.
        BaseWindow.Companion.setScrollbarHotZoneMinWidth(mHwScrollbarView);
        CustomViewPropertiesKt.setHorizontalPadding(mHwScrollbarView,
                BaseWindow.Companion.getHorizontalSafePadding(mActivity));
        HwScrollbarHelper.bindListView(mListView, mHwScrollbarView, false);
        CustomViewPropertiesKt.setHorizontalPadding(mListView,
                BaseWindow.Companion.getHorizontalSafePadding(context));
        boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The touch listener is attached only in portrait; in landscape any listener attached
        // earlier is left in place.
        if (!isLandscape) {
            mListView.setOnTouchListener(divFragListener);
        }
        mListView.setOnCreateContextMenuListener(smartSearchViewContextMenuListener);
    }

    @Override
    public int getFirstVisiblePosition() {
        // Reports 0 when no list exists, so callers always receive a usable position.
        return mListView != null ? mListView.getFirstVisiblePosition() : 0;
    }

    @Override
    public void setAdapter(DialPadListAdapter adapter) {
        // The adapter is stored only when a list exists; with no list, a later scroll event leaves
        // the previous adapter's flag untouched.
        if (mListView != null) {
            mListView.setAdapter(adapter);
            mAdapter = adapter;
            if (mAdapter != null) {
                // Field initializers run before the constructor body, so the shared listener is
                // already non-null here.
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
        // Clearing the reference lets addFooterView create a fresh footer; removing twice is a
        // no-op.
        if (null != mEmptyFootView && null != mListView) {
            mListView.removeFooterView(mEmptyFootView);
            mEmptyFootView = null;
        }
    }

    @Override
    public void addFooterView(Context context) {
        // At most one empty footer is added; repeated calls reuse the existing one until
        // removeFooterView clears it.
        if (null == mEmptyFootView) {
            mEmptyFootView = CommonUtilMethods.addFootEmptyViewPortrait(mListView, context, true);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, AdapterView.AdapterContextMenuInfo contextMenuInfo) {
        // The row's tag carries the number, name, type and lookup URI read below.
        mViews = (SmartSearchListItemView.AllContactListItemViews) contextMenuInfo.targetView.getTag();
        if (mViews == null || mPresenter == null) {
            return;
        }
        String number = mViews.getNumber();
        String name = mViews.getName().getText().toString();
        MenuItem menuItem;
        menu.setHeaderTitle(name);
        // Mark-as appears only for missed calls to numbers that are not voicemail, when the
        // feature is on and the current user is the owner.
        if (isNeedAddNumberMarkMenuItem(number, mViews.getType())) {
            menuItem = menu.add(R.string.menu_mark_as);
            menuItem.setOnMenuItemClickListener(this);
        }
        // A row without a lookup URI has no saved contact, so both save options are offered
        // together.
        if (isNeedAddSaveContactMenuItem(mViews.getLookupUri(), number)) {
            menuItem = menu.add(R.string.pickerNewContactText);
            menuItem.setOnMenuItemClickListener(this);
            menuItem = menu.add(R.string.contact_saveto_existed_contact);
            menuItem.setOnMenuItemClickListener(this);
        }
        // On Wi-Fi-only tablets neither messaging nor edit-before-call is offered; in ride mode
        // the message item is shown but disabled.
        if (!CommonUtilMethods.IS_WIFIONLY_TABLET) {
            menuItem = menu.add(R.string.contact_menu_send_message);
            menuItem.setEnabled(!EmuiFeatureManager.isRideModeEnabled());
            menuItem.setOnMenuItemClickListener(this);
            if (isNeedAddEditBeforeCallMenuItem(number)) {
                menuItem = menu.add(R.string.recentCalls_editBeforeCall);
                menuItem.setOnMenuItemClickListener(this);
            }
        }
        if (isNeedAddBlackListMenuItem()) {
            // The label depends on whether the number is already blocked, and onMenuItemClick uses
            // the same label to pick add or remove.
            int blacklistMenuString = getBlackListMenuString(number);
            menuItem = menu.add(blacklistMenuString);
            menuItem.setOnMenuItemClickListener(this);
        }
    }

    private boolean isNeedAddNumberMarkMenuItem(String number, int type) {
        return EmuiFeatureManager.isNumberMarkFeatureEnabled()
                && MultiUsersUtils.isCurrentUserOwner()
                && !PhoneNumberUtils.isVoiceMailNumber(number)
                && type == CallLog.Calls.MISSED_TYPE;
    }

    private boolean isNeedAddSaveContactMenuItem(Uri lookupUri, String number) {
        return lookupUri == null && !PhoneNumberUtils.isVoiceMailNumber(number);
    }

    private boolean isNeedAddEditBeforeCallMenuItem(String number) {
        // A null number still gets the item; only numbers that the helper treats as URI numbers
        // are excluded.
        return number == null || !PhoneNumberUtilsF.isUriNumber(number);
    }

    private boolean isNeedAddBlackListMenuItem() {
        return EmuiFeatureManager.isBlackListFeatureEnabled()
                && MultiUsersUtils.isCurrentUserOwner();
    }

    private int getBlackListMenuString(String number) {
        int blacklistMenuString;
        // Example: a blocked number yields the remove label, any other number yields the add
        // label.
        boolean isInBlock = BlacklistCommonUtils.checkPhoneNumberFromBlockItem(number);
        if (isInBlock) {
            blacklistMenuString = R.string.contact_menu_remove_from_blacklist;
        } else {
            blacklistMenuString = R.string.contact_menu_add_to_blacklist;
        }
        return blacklistMenuString;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns false when no row has been captured, leaving the click to other handlers.
        if (mViews == null || mPresenter == null || item == null) {
            return false;
        }

        // Dispatch is by title text, so each branch relies on MenuTitles holding the same strings
        // the menu was built from.
        String menuItemTitle = item.getTitle().toString();
        if (MenuTitles.sMenuItemTitleNumberMark.equals(menuItemTitle)) {
            mPresenter.handleNumberMarkMenuItemClick(mViews.getNumber());
        } else if (MenuTitles.sMenuItemTitleSaveNewContact.equals(menuItemTitle)) {
            mPresenter.handleSaveContactMenuItemClick(mViews.getNumber(), mViews.getOriginMarkInfo());
        } else if (MenuTitles.sMenuItemTitleSaveToExistedContact.equals(menuItemTitle)) {
            mPresenter.handleSaveToExistedContactMenuItemClick(mViews.getNumber());
        } else if (MenuTitles.sMenuItemTitleSendMessage.equals(menuItemTitle)) {
            mPresenter.handleSendMessageMenuItemClick(mViews.getNumber(), mViews.getLookupUri());
        } else if (MenuTitles.sMenuItemTitleEditBeforeCall.equals(menuItemTitle)) {
            mPresenter.handleEditBeforeCallMenuItemClick(mViews.getNumber());
        } else if (MenuTitles.sMenuItemTitleAddToBlackList.equals(menuItemTitle)) {
            mPresenter.handleAddToBlackListMenuItemClick(mViews.getNumber(),
                    mViews.getLookupUri(), mViews.getName().getText().toString(), mViews.getBlackListName());
        } else if (MenuTitles.sMenuItemTitleRemoveFromBlackList.equals(menuItemTitle)) {
            mPresenter.handleRemoveFromBlackListMenuItemClick(mViews.getNumber());
        } else {
            HwLog.w("SmartSearchView", "Unsupported menu type: " + menuItemTitle);
        }
        // Any title that matches no branch is still consumed, after a warning is logged.
        return true;
    }

    /**
     * Held by the adapter through setAdapter, so it can react to scroll-state changes of the list.
     */
    private SmartSearchScrollListener mSmartSearchScrollListener = new SmartSearchScrollListener() {
        @Override
        public void onScrollStateChangedSearchView(AbsListView view, int scrollState) {
            if (mAdapter != null) {
                // Idle clears the adapter's scrolling flag; touch scrolling and flinging both set
                // it.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    mAdapter.setScrolling(false);
                } else {
                    mAdapter.setScrolling(true);
                }
            }
            // Only a finger-driven scroll clears focus in PeopleActivity, which can dismiss
            // whatever currently holds focus; flings do not.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && mActivity != null) {
                if (null != mActivity && mActivity instanceof PeopleActivity) {
                    ((PeopleActivity) mActivity).clearCurrentFocus();
                }
            }
        }

    };

    private int computeListContainerMarginTop() {
        if (mActivity == null) {
            return -1;
        }

        int headerHeight;
        // Displays with a cutout use a separate header-height resource.
        if (CommonUtilMethods.isDisplayCutout(mActivity)) {
            headerHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.contact_dialpad_header_height_for_cutout);
        } else {
            headerHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.contact_dialpad_header_height);
        }
        // The action-bar height is read once and cached for later calls.
        if (mActionBarHeight < 0) {
            TypedArray acionbarSizeTypedArray = mActivity.obtainStyledAttributes(new int[]{
                    android.R.attr.actionBarSize});
            mActionBarHeight = (int) acionbarSizeTypedArray.getDimension(0, 0);
            // The typed array is recycled immediately after the single dimension is read.
            acionbarSizeTypedArray.recycle();
        }
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("SmartSearchView", "showHeader headerHeight:"
                    + headerHeight + " actionBarHeight:" + mActionBarHeight);
        }
        // Example: a 72px status bar plus a 210px header gives a 282px top offset.
        return ImmersionUtils.getStatusBarHeight(mActivity) + headerHeight;
    }

    @Override
    public void setMarginTop(int marginTop) {
        // Replaces the computed offset, and the new value is used by the next layout reset.
        this.mListContainerMarginTopPortrait = marginTop;
    }

    @Override
    public void resetSmartSearchViewContainerLayoutParams(boolean isLandscape, boolean isShowSmartSearchView) {
        // Portrait: the container gets a top margin equal to the offset while search is shown, 0
        // otherwise, and any vertical translation is cleared.
        if (!isLandscape) {
            final int padding = isShowSmartSearchView ? mListContainerMarginTopPortrait : 0;
            setListContainerLayout(true, padding);
        } else if (CommonUtilMethods.calcIfNeedSplitScreen() && mListContainer != null) {
            final int padding = isShowSmartSearchView ? mListContainerMarginTopPortrait : 0;
            mListContainer.setPadding(0, padding, 0, 0);
        } else {
            // Plain landscape: the margin drops to 0 and the translation is kept.
            final int padding = 0;
            setListContainerLayout(false, padding);
        }
    }

    private void setListContainerLayout(boolean isNeedTranslateY, int padding) {
        if (mListContainer != null) {
            ViewGroup.LayoutParams paramsList = mListContainer.getLayoutParams();
            // Only containers inside a FrameLayout are changed; any other params type leaves the
            // layout as it was.
            if (paramsList instanceof FrameLayout.LayoutParams) {
                // The params are rebuilt from scratch, so gravity or side margins on the old
                // params do not carry over.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0, padding, 0, 0);
                if (isNeedTranslateY) {
                    mListContainer.setTranslationY(0);
                }
                mListContainer.setLayoutParams(params);
                if (HwLog.IS_HWDBG_ON) {
                    HwLog.d("SmartSearchView", "showHeader mListContainer top:" + mListContainer.getTop());
                }
            }
        }
    }

    @Override
    public void resetSmartSearchViewLayoutParams(int dialerHeight) {
        if (mListView != null) {
            ViewGroup.LayoutParams layoutParams = mListView.getLayoutParams();
            // Once the height is MATCH_PARENT this does nothing, so the bottom margin keeps the
            // dialer height from the first call that applied.
            if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

                setBottomMargin(layoutParams, dialerHeight);
                mListView.setLayoutParams(layoutParams);
            }
        }
    }

    private void setBottomMargin(ViewGroup.LayoutParams lp, int dialerHeight) {
        if (lp == null) {
            return;
        }
        // Only linear and relative layout params receive the margin; other types are left
        // unchanged.
        if (lp instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) lp).bottomMargin = dialerHeight;
        } else if (lp instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) lp).bottomMargin = dialerHeight;
        }
    }


    @Override
    public void onResume(boolean isLandscape) {
        if (mListView != null) {
            // On resume, rows are redrawn only in landscape split screen.
            if (CommonUtilMethods.calcIfNeedSplitScreen() && isLandscape) {
                mListView.invalidateViews();
            }
        }
    }

    @Override
    public void onPause(boolean isHideDigitsHeader) {
        // On pause, rows are redrawn unless the digits header is hidden.
        if (mListView != null && !isHideDigitsHeader) {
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

    @Override
    public HwScrollbarView getScrollbarView() {
        return mHwScrollbarView;
    }
}

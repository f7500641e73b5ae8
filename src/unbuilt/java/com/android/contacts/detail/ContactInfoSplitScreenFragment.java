/*
 * A contact-detail screen for split-screen and landscape layouts, built on ContactInfoFragment. It
 * shows the cached landscape detail layout unless launched from the dialer in portrait, and fits
 * it to the window with a gray side area that closes the activity on click and, on unfolded
 * devices, a top bar pushed below the status bar. In landscape it replaces the options menu with
 * top-bar buttons; which buttons show depends on the presenter's contact type, and an overflow
 * popup holds the rest. onCreate records the orientation and fold state and marks the shared state
 * as split screen. onViewCreated then adjusts the layout and builds the menu, but only when both
 * contacts and call-log permissions are granted.
 */
package com.android.contacts.detail;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import com.android.contacts.ContactDpiAdapter;
import com.android.contacts.ContactSplitUtils;
import com.android.contacts.MdmUtils;
import com.android.contacts.activities.ContactDetailActivity;
import com.android.contacts.activities.ContactDetailLayoutCache;
import com.android.contacts.activities.ContactInfoFragment;
import com.android.contacts.activities.ContactSelectionActivity;
import com.android.contacts.activities.HwCustContactDetailActivity;
import com.android.contacts.activities.PeopleActivity;
import com.android.contacts.activities.VoiceSearchResultActivity;
import com.android.contacts.external.IntentHelper;
import com.android.contacts.fragment.HwBaseFragment;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.hap.list.FavoriteGroupFragment;
import com.android.contacts.hap.utils.ScreenUtils;
import com.android.contacts.hwsdk.UniPerfF;
import com.android.contacts.statistical.MainUsageReport;
import com.android.contacts.util.ActivityStartHelper;
import com.android.contacts.util.ContactInfoCollectHelper;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.PermissionsUtil;
import com.huawei.contacts.R;
import com.huawei.contacts.dialpadfeature.dialpad.BaseWindow;
import com.huawei.contacts.dialpadfeature.dialpad.util.Constants;
import com.huawei.contacts.dialpadfeature.dialpad.util.ImmersionUtils;
import com.huawei.contacts.standardlib.util.HelpUtils;

/**
 * Handles clicks for the back image and for menu item ids; the top-bar buttons get their own
 * lambdas in initCustomMenuGroup.
 */
public class ContactInfoSplitScreenFragment extends ContactInfoFragment implements View.OnClickListener {
    private static final String TAG = "ContactInfoSplitScreenFragment";
    private FavoriteGroupFragment mFavGroupFragment;
    private View mStarredCustom;
    private View mEditCustom;
    private View mMoreCustom;
    private View mCreateCustom;
    private View mSaveCustom;
    private View mTopBarTitle;
    private PopupMenu mPopupMenuCustom;
    /**
     * When true, the next onCreateAnimator returns no animator and clears the flag, so the skip
     * covers a single transition.
     */
    private boolean mIsAnimatorDisable;
    /**
     * Set in adjustSplitScreenLayout when launched from the dialer in landscape; it also hides the
     * back image in initBackView.
     */
    private boolean mIsNeedUpdateWindows;
    /**
     * Read from the launch intent; together with isShowSplitMenu it decides whether the back image
     * is hidden.
     */
    private boolean mIsEnterDetailWithinTwoLevel;
    /**
     * Captured once in onCreate and not refreshed later; it gates the custom button lookup and the
     * tablet width calculation.
     */
    private boolean mIsLandscape = false;
    private boolean mIsUnfoldedState = false;

    /**
     * The first slot records how many buttons changeCustomMenuGroup makes eligible for the current
     * contact type, for example 3 for a normal contact and 1 for yellow-page or remote; the second
     * slot is not written here.
     */
    private final int[] itemNums = new int[]{1, 1};
    /**
     * Debounce flag for the star button, cleared 50 ms after each tap by onClickMenuItemStar.
     */
    private boolean mIsFlagStarClicked = false;

    public ContactInfoSplitScreenFragment() {
    }

    /**
     * Keeps the base only when it is a FavoriteGroupFragment; the star handler later uses it to
     * switch the favorites URI before animating.
     */
    public ContactInfoSplitScreenFragment(HwBaseFragment base) {
        if (base instanceof FavoriteGroupFragment) {
            mFavGroupFragment = (FavoriteGroupFragment) base;
        }
    }

    @Override
    public void onCreate(Bundle savedState) {
        UniPerfF.getInstance().uniPerfEvent(4106, "");
        // Orientation and fold state are read before super.onCreate, so they are already set when
        // the parent's creation logic runs.
        mIsLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        mIsUnfoldedState = CommonUtilMethods.isUnfoldedState();
        super.onCreate(savedState);
        // A system options menu is used only in the translucent detail activity outside pad/PC
        // mode; every other host relies on the custom top-bar buttons.
        if (getActivity() instanceof ContactDetailActivity.TranslucentActivity
                && !CommonUtilMethods.isInPadPcMode()) {
            setHasOptionsMenu(true);
        } else {
            setHasOptionsMenu(false);
        }
        // This flag must be set here, because initCustomMenuGroup requires it before it wires any
        // top-bar button.
        mState.setSplitScreenFragment(true);
        mIsEnterDetailWithinTwoLevel = IntentHelper.getBooleanExtra(getIntent(),
                "enter_detail_within_two_levels_split", false);
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        Animator animator = null;
        // One-shot skip: the flag is reset, so later transitions animate again.
        if (mIsAnimatorDisable) {
            mIsAnimatorDisable = false;
        } else {
            animator = ContactSplitUtils.createSplitAnimator(transit, enter, getView(),
                    R.drawable.multiselection_background, getActivity());
        }
        return animator;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A dialer launch in portrait keeps the parent's layout; every other case gets the cached
        // split landscape layout.
        if (mState.isLaunchFromDialer() && !ScreenUtils.isLandscape(getContext())) {
            return super.onCreateView(inflater, container, savedInstanceState);
        } else {
            return inflateView();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without both permissions the layout tweaks and custom menu are skipped, so the button
        // fields stay null.
        if (!PermissionsUtil.hasContactsPermissions(getContext())
                || !PermissionsUtil.hasCallLogPermissions((getContext()))) {
            return;
        }
        adjustSplitScreenLayout();
        initMenu();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismissing on stop ensures a popup opened by the overflow button does not outlive the
        // visible screen.
        if (mPopupMenuCustom != null) {
            mPopupMenuCustom.dismiss();
        }
    }

    private View inflateView() {
        EmuiFeatureManager.setDetailHeaderAnimation(true);
        return ContactDetailLayoutCache.getCachedDetailsView(getContext(),
                R.layout.contact_detail_split_land_anim);
    }

    private void initMenu() {
        initCustomMenuGroup();
        // Passing renew as true forces a fresh parse of the menu status instead of reusing the
        // cached one.
        updateCustomMenu(getCurrentSelected(), true);
    }

    private void adjustSplitScreenLayout() {
        boolean isLandscape = ScreenUtils.isLandscape(getContext());
        mIsNeedUpdateWindows = mState.isLaunchFromDialer() && isLandscape;
        boolean isUnfoldedState = CommonUtilMethods.isUnfoldedState();
        // On unfolded devices the gray side area is not set up; only the top-bar margin below is
        // applied.
        if (mIsNeedUpdateWindows && !isUnfoldedState) {
            adjustLayoutForSplitScreen();
        }
        if (isUnfoldedState) {
            // Push the top bar below the status bar.
            int statusbarheight = ContactDpiAdapter.getStatusBarHeight(getActivity());
            ViewGroup topBar = (ViewGroup) getView().findViewById(R.id.topbar);
            ViewGroup.LayoutParams layoutParams = topBar.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
                params.setMargins(0, statusbarheight, 0, 0);
                topBar.setLayoutParams(params);
            }
        }
    }

    /**
     * Split menus need both conditions: the split-screen calculation must say yes and the host
     * must be one of the split activities.
     */
    private boolean isShowSplitMenu() {
        if (!CommonUtilMethods.calcIfNeedSplitScreen()) {
            return false;
        } else {
            return isSplitActivity(getActivity());
        }
    }

    private boolean isSplitActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        return (activity instanceof PeopleActivity) || (activity instanceof VoiceSearchResultActivity);
    }

    private void adjustLayoutForSplitScreen() {
        if (getActivity() != null && getActivity().getActionBar() != null) {
            getActivity().getActionBar().hide();
        }
        // The gray view fills the space beside the detail pane, and tapping it closes the host
        // activity.
        final View mBackView = getView().findViewById(R.id.gray_view);
        mBackView.setVisibility(View.VISIBLE);
        if (Constants.IS_TABLET && mIsLandscape) {
            int widthOfContent = ImmersionUtils.getScreenSize(getContext(),
                    true) - BaseWindow.Companion.getHorizontalSafePadding(getContext()) * 2;
            int navigationBarWidth = getContext().getResources().getDimensionPixelSize(R.dimen.left_bottom_navgation_width);
            // Example: a 2000 px screen with 100 px safe padding on each side gives 1800 px of
            // content; with a 200 px navigation width the gray view is 200 + (1800 − 200) × 0.4 =
            // 840 px wide.
            int viewWidth = (int) (navigationBarWidth + (widthOfContent - navigationBarWidth) * 0.4f);
            mBackView.setLayoutParams(new LinearLayout.LayoutParams(viewWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mBackView.setOnClickListener(arg0 -> {
            // The isAdded check keeps a click that arrives after the fragment is detached from
            // finishing an activity the fragment no longer has.
            if (isAdded()) {
                HelpUtils.finishActivitySafely(getActivity());
            }
        });
        // On tablets only the gray side view is adjusted; phones also reserve space for the bottom
        // navigation.
        if (!Constants.IS_TABLET) {
            adjustLayoutForContactInfo();
        }
    }

    private void adjustLayoutForContactInfo() {
        final RelativeLayout scroller = (RelativeLayout) getView().findViewById(R.id.multiscroller);
        final View bottomNavigationGrayView = getView().findViewById(R.id.bottom_navgation_gray_view);
        int bottomNavigationViewHeight = getResources().getDimensionPixelSize(R.dimen.bottom_navigation_height);
        // Keep the scroller's bottom above the bottom navigation area.
        if (scroller != null && bottomNavigationViewHeight != 0) {
            ViewGroup.LayoutParams layoutParams = scroller.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
                params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, bottomNavigationViewHeight);
                scroller.setLayoutParams(params);
            }
        }
        if (bottomNavigationGrayView != null && bottomNavigationViewHeight != 0) {
            ViewGroup.LayoutParams params = bottomNavigationGrayView.getLayoutParams();
            if (params instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams) params;
                bottomLayoutParams.height = bottomNavigationViewHeight;
                bottomNavigationGrayView.setLayoutParams(bottomLayoutParams);
                bottomNavigationGrayView.setVisibility(View.VISIBLE);
                bottomNavigationGrayView.setOnClickListener(arg0 -> {
                    if (isAdded()) {
                        HelpUtils.finishActivitySafely(getActivity());
                    }
                });
            }
        }
    }

    @Override
    public void invalidateOptionsMenu() {
        // Instead of rebuilding a system menu, this refreshes the custom button group, and only
        // while the fragment is still valid.
        if (isFragmentValid()) {
            updateCustomMenu(getCurrentSelected(), true);
        }
    }

    @Override
    public void checkAndSetImageFromCust(HwCustContactDetailActivity mHwCust, Context mContext,
                                         Intent intent, String name) {
        // Intentionally empty.
    }

    @Override
    protected void initBackView() {
        ImageView backImage = (ImageView) getView().findViewById(R.id.backImg);
        if (backImage != null) {
            // Operator precedence reads this as (split menu and entered within two levels) or
            // mIsNeedUpdateWindows; either case hides the back image.
            backImage.setVisibility(isShowSplitMenu() && mIsEnterDetailWithinTwoLevel || mIsNeedUpdateWindows
                    ? View.GONE : View.VISIBLE);
            backImage.setOnClickListener(this);
        }
    }

    private void initCustomMenuGroup() {
        // Outside landscape none of these buttons is looked up. The visibility helpers skip the
        // resulting null fields, and adaptiveBarTitlePosition returns early when the title is
        // null.
        if (mIsLandscape && mState.isSplitScreenFragment()) {
            mStarredCustom = getView().findViewById(R.id.btnStarred);
            mEditCustom = getView().findViewById(R.id.btnEdit);
            mMoreCustom = getView().findViewById(R.id.btnMore);
            mCreateCustom = getView().findViewById(R.id.btnCreate);
            mSaveCustom = getView().findViewById(R.id.btnsave);
            mTopBarTitle = getView().findViewById(R.id.topbar_title);

            mStarredCustom.setOnClickListener(view -> onClickMenuItemStar());
            // Edit, create and save all start their activities with the same request code, 102,
            // which the click switch also uses.
            mEditCustom.setOnClickListener(view ->
                    ActivityStartHelper.startActivityForResult(this,
                            mIContactInfoPresenter.getClickMenuIntent(R.id.contact_menuitem_edit),
                            102));
            mMoreCustom.setOnClickListener(view -> {
                MainUsageReport.report(1154);
                if (mState.isSplitScreenFragment() || mIsUnfoldedState) {
                    showSplitPopup(view);
                }
            });
            mCreateCustom.setOnClickListener(view -> {
                MainUsageReport.sendReport(2000, 3);
                ActivityStartHelper.startActivityForResult(this, mIContactInfoPresenter.getClickMenuIntent(
                        R.id.contact_menuitem_create_contact), 102);
            });
            mSaveCustom.setOnClickListener(view -> {
                MainUsageReport.report(5003);
                Intent intent = mIContactInfoPresenter.getClickMenuIntent(
                        R.id.contact_menuitem_save_exist_contact);
                // In a split host or a dialer launch, the pick-existing-contact intent is
                // redirected to the translucent selection activity.
                if (isSplitActivity(getActivity()) || mState.isLaunchFromDialer()) {
                    intent.setClass(getApplicationContext(), ContactSelectionActivity.TranslucentActivity.class);
                }
                ActivityStartHelper.startActivityForResult(this, intent, 102);
            });
        }
    }

    /**
     * Anchors the title's end to the code indication when it is visible, otherwise to the given
     * button, so the title stops before the rightmost visible control.
     */
    public void adaptiveBarTitlePosition(View toStartView) {
        if (mTopBarTitle == null || toStartView == null) {
            return;
        }
        if (mTopBarTitle.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTopBarTitle.getLayoutParams();
            if (getCodeIndication() != null && getCodeIndication().getVisibility() == View.VISIBLE) {
                lp.addRule(RelativeLayout.START_OF, getCodeIndication().getId());
            } else {
                lp.addRule(RelativeLayout.START_OF, toStartView.getId());
            }
            mTopBarTitle.setLayoutParams(lp);
        }
    }

    @Override
    public void onClick(View view) {
        // Mirrors the top-bar button handlers for the same actions when they arrive as menu item
        // or back-image ids.
        switch (view.getId()) {
            case R.id.backImg:
                onBackPressed();
                break;
            case R.id.contact_menuitem_create_contact:
                MainUsageReport.sendReport(2000, 3);
                ActivityStartHelper.startActivityForResult(this, mIContactInfoPresenter.getClickMenuIntent(
                        R.id.contact_menuitem_create_contact), 102);
                break;
            case R.id.contact_menuitem_star:
                onClickMenuItemStar();
                break;
            case R.id.contact_menuitem_edit:
                ActivityStartHelper.startActivityForResult(this,
                        mIContactInfoPresenter.getClickMenuIntent(R.id.contact_menuitem_edit),
                        102);
                break;
            case R.id.contact_menuitem_save_exist_contact:
                MainUsageReport.report(5003);
                Intent intent = mIContactInfoPresenter.getClickMenuIntent(
                        R.id.contact_menuitem_save_exist_contact);
                if (isSplitActivity(getActivity()) || mState.isLaunchFromDialer()) {
                    intent.setClass(getApplicationContext(),
                            ContactSelectionActivity.TranslucentActivity.class);
                }
                ActivityStartHelper.startActivityForResult(this, intent, 102);
                break;
            case R.id.contact_menuitem_menu:
                MainUsageReport.report(1154);
                // The overflow popup opens only when split screen is needed or the device is
                // unfolded; otherwise the click does nothing.
                if (!CommonUtilMethods.calcIfNeedSplitScreen() && !CommonUtilMethods.isUnfoldedState()) {
                    break;
                }
                showSplitPopup(view);
                break;
            case R.id.contact_menuitem_delete_calllog:
                mIContactInfoPresenter.onClickDeleteAllCallLogsMenu();
                break;
            default:
                break;
        }

        // Every click except the overflow button clears the global split-popup flag.
        if (view.getId() != R.id.contact_menuitem_menu) {
            CommonUtilMethods.setSplitPopupShow(false);
        }
    }

    private void updateCustomMenu(int position, boolean renew) {
        // A negative position leaves the whole menu untouched.
        if (position >= 0) {
            IContactInfoPresenter.ContactType contactType = mIContactInfoPresenter.getContactType();
            if (contactType == IContactInfoPresenter.ContactType.NOMARL_CONTACT) {
                HwLog.i(TAG, "Update Star MenuItem, isStarred:" + mIContactInfoPresenter.isContactStarred());
                // The star icon is not refreshed while data is still loading or the collect
                // animation is running, so an update cannot cut off the animation; it is refreshed
                // on a later call.
                if (!((ContactInfoPresenter) mIContactInfoPresenter).isLoadFinished()) {
                    HwLog.i(TAG, "ContactData is not ready, cancel update Star MenuItem.");
                } else if (mCollectDrawable != null && mCollectDrawable.isAnimating()) {
                    HwLog.i(TAG, "CollectDrawable is Animating, cancel update Star MenuItem.");
                } else {
                    ContactInfoCollectHelper.updateStarMenuItem(getContext(), mStarredCustom,
                            mIContactInfoPresenter.isContactStarred());
                }
            }
            // The parsed menu status is cached and reused unless renew is true or nothing has been
            // parsed yet.
            if (mInfoMenuStatus == null || renew) {
                mInfoMenuStatus = mIContactInfoPresenter.parseMenuStatus();
            }
            changeCustomMenuGroup(position);
        }
    }

    private void hideCustomMenuItem(View... items) {
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                items[i].setVisibility(View.GONE);
            }
        }
    }

    private void setCustomMenuVisibility(int position, View... items) {
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                // Position 0 shows the listed buttons and any other position hides them; for
                // example, position 1 hides every button passed in.
                items[i].setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Each contact type shows its own buttons through setCustomMenuVisibility, hides the rest,
     * and, except for normal contacts, re-anchors the title to the rightmost shown button.
     */
    private void changeCustomMenuGroup(int position) {
        final IContactInfoPresenter.ContactType contactType = mIContactInfoPresenter.getContactType();
        switch (contactType) {
            case NO_NAME:
                setCustomMenuVisibility(position, mMoreCustom, mSaveCustom, mCreateCustom);
                itemNums[0] = 3;
                hideCustomMenuItem(mEditCustom, mStarredCustom);
                adaptiveBarTitlePosition(mCreateCustom);
                // For contacts without a name, MdmUtils may then hide further menu entries on top
                // of the choice made here.
                MdmUtils.hideMenuForContactInfoSplitScreenIfNeeded(getView());
                break;
            case YELLOW_PAGE:
            case REMOTE:
                setCustomMenuVisibility(position, mMoreCustom);
                itemNums[0] = 1;
                hideCustomMenuItem(mCreateCustom, mSaveCustom, mEditCustom, mStarredCustom);
                adaptiveBarTitlePosition(mMoreCustom);
                break;
            // No title re-anchoring for normal contacts, so the title keeps whatever START_OF rule
            // it already has.
            case NOMARL_CONTACT:
                setCustomMenuVisibility(position, mMoreCustom, mEditCustom, mStarredCustom);
                itemNums[0] = 3;
                hideCustomMenuItem(mSaveCustom, mCreateCustom);
                break;
            case UNKNOWN:
                setCustomMenuVisibility(position, mMoreCustom, mCreateCustom, mSaveCustom);
                itemNums[0] = 3;
                hideCustomMenuItem(mEditCustom, mStarredCustom);
                adaptiveBarTitlePosition(mSaveCustom);
                break;
            case USER_PROFILE:
                setCustomMenuVisibility(position, mMoreCustom, mEditCustom);
                itemNums[0] = 2;
                hideCustomMenuItem(mStarredCustom, mSaveCustom, mCreateCustom);
                adaptiveBarTitlePosition(mEditCustom);
                break;
            default:
        }
    }

    private void showSplitPopup(View view) {
        // Only one popup exists at a time. Both the item-click and dismiss listeners clear the
        // field, so the next tap builds a fresh menu with current item states.
        if (mPopupMenuCustom == null) {
            // findViewById on the clicked view also matches that view itself, so tapping btnMore
            // anchors the popup to it.
            PopupMenu optionMenu = new PopupMenu(getContext(), view.findViewById(R.id.btnMore));
            optionMenu.setOnMenuItemClickListener(aMenuItem -> {
                mPopupMenuCustom = null;
                processOptionMenuItemClick(aMenuItem);
                // Returning false reports the click as not consumed, after
                // processOptionMenuItemClick has already handled it.
                return false;
            });
            optionMenu.setOnDismissListener(menu -> mPopupMenuCustom = null);
            MenuInflater inflater = optionMenu.getMenuInflater();
            inflater.inflate(R.menu.view_contact, optionMenu.getMenu());
            prepareOptionMenuMore(optionMenu.getMenu());
            mPopupMenuCustom = optionMenu;
            optionMenu.show();
        }
    }

    private void onClickMenuItemStar() {
        // Taps while the flag is set are ignored, so repeated taps within 50 ms start at most one
        // collect animation.
        if (!mIsFlagStarClicked) {
            mIsFlagStarClicked = true;
            if (!((ContactInfoPresenter) mIContactInfoPresenter).isLoadFinished()) {
                HwLog.i(TAG, "ContactData is not ready for collect anim.");
            } else if (mCollectDrawable.isAnimating()) {
                HwLog.i(TAG, "Collect anim is running, it's not ready to start collect anim.");

            } else {
                // The favorites list switches its URI before the star state changes, so it
                // reflects the new starred state.
                if (mFavGroupFragment != null) {
                    mFavGroupFragment.switchStarFreqUri();
                }
                ContactInfoCollectHelper.startCollectAnim((ContactInfoPresenter) mIContactInfoPresenter,
                        mCollectDrawable, getContext(), null, mStarredCustom);
            }
        }
        // The reset is posted on every tap, including ignored ones, so the flag clears 50 ms after
        // the latest tap.
        mHandler.postDelayed(() -> mIsFlagStarClicked = false, 50L);
    }

    @Override
    protected void onClickSepareteContacts() {
        // The unjoin dialog needs the host's fragment manager, and each supported activity type
        // exposes it through a different getter.
        Activity activity = getActivity();
        if (activity instanceof PeopleActivity) {
            UnJoinContacesDialogFragment.unJoinContacts(((PeopleActivity) activity).getFrameFragmentManager());
        } else if (activity instanceof VoiceSearchResultActivity) {
            UnJoinContacesDialogFragment.unJoinContacts(((VoiceSearchResultActivity) activity).getFrameFragmentManager());
        } else if (activity instanceof ContactDetailActivity) {
            UnJoinContacesDialogFragment.unJoinContacts(((ContactDetailActivity) activity)
                    .getSupportFragmentManager());
        } else {
            HwLog.e(TAG, false, "Split contacts function does not work");
        }
        // The usage report is sent even when the host is unsupported and no dialog was shown.
        MainUsageReport.report(2034);
    }
}

package com.huawei.contacts.dialpadfeature.dialpad;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import androidx.fragment.app.Fragment;
import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.animator.DialPadAnimate;
import com.huawei.contacts.dialpadfeature.dialpad.cspcommon.performance.PLog;
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubServiceKt;
import com.huawei.contacts.dialpadfeature.dialpad.statistical.DialPadUsageReport;
import com.huawei.contacts.dialpadfeature.dialpad.util.CommonUtilMethods;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactImsConfig;
import com.huawei.contacts.dialpadfeature.dialpad.util.EmuiFeatureManager;
import com.huawei.contacts.dialpadfeature.dialpad.util.HwLog;
import com.huawei.contacts.dialpadfeature.dialpad.util.ImsStateChangeBroadcastReceiver;
import com.huawei.contacts.dialpadfeature.dialpad.util.MdmUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.SingleHandModeManager;
import com.huawei.contacts.standardlib.model.ImsState;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import java.util.HashSet;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * this class is for realize the dialer
 */
public class DialerContainer implements
    View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, DialpadKeyButton.OnPressedListener,
        ContactImsConfig.ImsConfigChangeListener, ImsStateChangeBroadcastReceiver.ImsStateChangeListener {

    private View mAdditionalButtonsRow;

    private View mDeleteButton;

    private MenuItem mDeleteCalllogMenu;

    private ImageView mDeleteImageView;

    private View mDialerContainer;

    protected View mDialpad;

    private ViewGroup mDialpadHuaweiContainer;

    private GestureDetector mGestureDetector;

    private MenuItem mGreetingMenu;

    private RelativeLayout mLeftHandLayout;

    private RelativeLayout mRightHandLayout;

    private View mShowDialpadButton;

    private SingleHandModeManager mSingleHandMode;

    protected TableRow mTableRow0;

    private DialpadTouchTonePlayer mTonePlayer;

    private View mVerticalDivider;

    protected boolean mEnableDelete;

    protected boolean mCanClickDialpad;

    private boolean mHasResponseLongClick;

    private final HashSet<Integer> mPressedDialpadKeys;

    private boolean mShouldShowDialpad;

    private boolean mIsPhoneMultiSim;

    private boolean mIsDeleteCalllogMenuEnable;

    private boolean mIsLandscape;

    private int mCurMode;

    private Handler mHandler;

    private ImsState mImsState;

    private HashSet<Integer> mPendingTasks;

    private DialerButtonView mDialButtonView;

    private FrameLayout mGravityParent;

    private Context mContext;

    private View.OnClickListener mOnClickListener;

    private View.OnLongClickListener mOnLongClickListener;

    private DialerEventHandler mDialerEventHandler;

    private Resources mResource;

    private IDialerCallBack mFragmentStateCallBack;

    private DialerView mDialerView;

    private View mOverflowMenuButton;

    private boolean mIsTalkBackEnable;

    private Fragment mFragment;

    private boolean mIsSupportHwVibratorLongPress;

    private boolean mIsSupportHwVibratorLongPressDelete;

    private boolean mIsInHiCarScreen;

    public void setRow0ShownWhenRecreate(boolean row0ShownWhenRecreate) {
        mIsRow0ShownWhenRecreate = row0ShownWhenRecreate;
    }

    private boolean mIsRow0ShownWhenRecreate;

    private boolean mBePause = false;


    protected SplitActionBarView mSplitActionBarView;

    private DialPadAnimate mDialPadAnimate;


    @Override
    public void onClick(View view) {
        PLog.d(1001, "DialpadFragment.onclick for jlog");
        // No key is handled while the dialpad cannot be clicked. Keys other than 0, #, * and
        // delete go to mOnClickListener.
        if (mCanClickDialpad) {
            final int resId = view.getId();
            if (resId == R.id.contacts_dialpad_zero_layout) {
                keyPressed(KeyEvent.KEYCODE_0);
            } else if (resId == R.id.contacts_dialpad_pound_layout) {
                keyPressed(KeyEvent.KEYCODE_POUND);
            } else if (resId == R.id.contacts_dialpad_star_layout) {
                keyPressed(KeyEvent.KEYCODE_STAR);
            } else if (resId == R.id.deleteButton) {
                onDeleteBtnClicked();
            } else {
                mOnClickListener.onClick(view);
            }
        }
    }

    private void onDeleteBtnClicked() {
        // Ignore delete while the dialer animation is running.
        if (mDialerView.isAnimationInProgress()) {
            return;
        }
        mDialButtonView.setButtonStateInOnClick();
        // delete the last digit.
        keyPressed(KeyEvent.KEYCODE_DEL);
        mFragmentStateCallBack.performInvalidateOptionsMenu();
        DialPadUsageReport.report(mContext.getResources().getInteger(
                R.integer.ID_PRESS_BLACK_BUTTON), mContext);
        if(mIsTalkBackEnable) {
            onTalkBackDialerClick();
        }
        // After the last digit is deleted, turn delete off and post message 259 after 800 ms.
        if (mDialerView.isDigitsEmpty()) {
            mEnableDelete = false;
            mHandler.sendEmptyMessageDelayed(259, 800L);
        }
    }

    @Override
    public void onPressed(View view, boolean pressed) {
        // Under TalkBack a key is entered on press rather than on touch, with its accessibility
        // tone. Releases are ignored.
        if (view != null && mIsTalkBackEnable && pressed) {
            playToneForAccessibility(view.getId());
            onPressedkeyPressed(view);
            onTalkBackDialerClick();
        }
    }

    @Override
    public boolean onTouch(View touchedView, MotionEvent event) {
        // Mark the start of a digit change on every press, before the gesture detector and key
        // handling run.
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            mDialerView.dotDigistChangeStartTime();
        }
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
        }
        // While the dialpad cannot be clicked, drop any tracked pressed keys and stop the tone so
        // nothing keeps sounding.
        if (!mCanClickDialpad) {
            mPressedDialpadKeys.clear();
            mTonePlayer.stop();
        } else {
            final int action = event.getAction();
            final int resId = touchedView.getId();
            // In first-press mode a key fires on ACTION_UP; otherwise it fires on ACTION_DOWN.
            // Only the event that would fire a key is checked against the key's bounds.
            final boolean isFirstPress = mDialerEventHandler.isFirstPress();
            // Ignore touches that end outside of the touched key.
            if((action == MotionEvent.ACTION_UP && isFirstPress) ||
                    (action == MotionEvent.ACTION_DOWN && !isFirstPress)) {
                int y = (int)event.getY();
                int x = (int)event.getX();
                if(!isInView(touchedView,x,y)) {
                    mHasResponseLongClick = false;
                    // Returning false leaves the event to the other listeners on the view, such as
                    // click and long click.
                    return false;
                }
            }
            playTone(action, resId, isFirstPress);
            if (action == MotionEvent.ACTION_UP && isFirstPress) {
                // On ACTION_UP the key is sent only if the activity window has focus or the screen
                // is HiCar. With no fragment or no activity yet, the key is sent too.
                if (mFragment == null || mFragment.getActivity() == null
                        || mFragment.getActivity().hasWindowFocus() || mIsInHiCarScreen) {
                    keyPressedByViewId(resId);
                    mHasResponseLongClick = false;
                } else {
                    mHasResponseLongClick = false;
                    HwLog.w("DialerContainer", false,
                            "OnTouch action up has not window focus, return false.");
                }
            } else if (action == MotionEvent.ACTION_DOWN && !isFirstPress) {
                keyPressedByViewId(resId);
                mHasResponseLongClick = false;
            } else {
                // else, do nothing.
                HwLog.d("DialerContainer", false, "onTouch: do nothing");
            }
        }
        // Always false, so this listener never consumes the touch.
        return false;
    }

    @Override
    public boolean onLongClick(View view) {
        // The delegate runs first and its result is returned unchanged. The vibration below only
        // replaces the view's system haptic feedback.
        boolean ret = mOnLongClickListener.onLongClick(view);
        // Delete uses pattern 4 and other keys pattern 3, each only when the matching vibrator
        // feature is on.
        if (view.getId() == R.id.deleteButton && mIsSupportHwVibratorLongPressDelete) {
            view.setHapticFeedbackEnabled(false);
            playVibrate(4);
        } else if (mIsSupportHwVibratorLongPress) {
            view.setHapticFeedbackEnabled(false);
            playVibrate(3);
        } else {
            HwLog.d("DialerContainer", false, "onLongClick: do nothing");
        }

        return ret;
    }

    @Override
    public void onImsConfigChange() {
        if (HwLog.IS_HWFLOW_ON) HwLog.i("DialerContainer", false, "Ims config has changed.");
        updateDialButtonViewDelayed();
    }

    @Override
    public void onImsStateChange(Intent intent) {
        // The new state is stored at once. Only the button refresh is put off while paused.
        mImsState = new ImsState(intent);
        if (mBePause) {
            // mPendingTasks is a set, so repeated changes while paused queue a single task 9000,
            // which runs on resume.
            mPendingTasks.add(9000);
        } else {
            updateDialButtonViewDelayed();
        }
    }


    public void setTableRow0Visible(int visibility) {
        if (mTableRow0 != null) {
            // In freedom window mode row 0 is always GONE, whatever visibility is passed.
            mTableRow0.setVisibility(isFreedomWindowMode() ? View.GONE : visibility);
        }
    }

    public int getNewContactVisibility() {
        if (mTableRow0 != null) {
            View anView = mTableRow0.findViewById(R.id.new_contact);
            return anView.getVisibility();
        } else {
            // Without row 0, the new contact button is reported as GONE.
            return View.GONE;
        }
    }

    public int getTableRow0VisibilityExcludeCallPlus() {
        int tableRow0Visibility = View.GONE;
        if (mTableRow0 != null) {
            AtomicInteger callPlusVisibility = new AtomicInteger(View.GONE);
            View callPlusButton = mTableRow0.findViewById(R.id.encrypt_call);
            Optional.ofNullable(callPlusButton).ifPresent((view) -> {
                callPlusVisibility.set(view.getVisibility());
            });
            View newContactButton = mTableRow0.findViewById(R.id.new_contact);
            // Visibility codes are ANDed: VISIBLE is 0 and GONE is 8. So the result is VISIBLE
            // whenever either button is VISIBLE, and GONE when both are GONE. A missing call-plus
            // button counts as GONE.
            tableRow0Visibility = newContactButton.getVisibility() & callPlusVisibility.get();
        }
        return tableRow0Visibility;
    }

    public int getDialerHeight(boolean isShow) {
        return getDialerHeight(isShow, true);
    }

    public int getDialerHeight(boolean isShow, boolean isIncludeTableRow0) {
        // Returns 0 when the fragment state is invalid, when isShow is false, or in landscape.
        if (mFragmentStateCallBack.isFragmentStateInvalid()) {
            return 0;
        }
        boolean isSinglehandModeOn = isInLeftOrRightState();
        int mHeight = 0;
        // Height is the additional buttons row, plus four key rows, plus the write space, plus one
        // list divider. For example, 50 + 4 * 60 + 20 + 1 = 311 px.
        if (isShow && !mIsLandscape) {
            mHeight = getDialerContainerHeight();
            if (isSinglehandModeOn && !mIsLandscape) {
                mHeight += ContactDpiAdapter.getDialerPixelFromId(
                        R.dimen.dialpad_huawei_item_height_singlehandmode, mContext) * 4
                        + ContactDpiAdapter.getDialerPixelFromValue(getWriteSpaceHeight(), mContext);
            } else {
                int dialerItemHeight;
                // The HiCar item height is read straight from resources, without the dialer DPI
                // adapter.
                if (!HiCarUtils.isInHiCarScreen(mContext)) {
                    if (CommonUtilMethods.isInMeeTimePCModeSmall(mContext)) {
                        dialerItemHeight = ContactDpiAdapter.getDialerPixelFromId(
                                R.dimen.dialpad_huawei_item_height_meetime_pc, mContext);
                    } else if ((CommonUtilMethods.isUnfoldedState() && !isFreedomWindowMode())
                            || CommonUtilMethods.isInMeeTimeMagicWindow(mContext)) {
                        dialerItemHeight = ContactDpiAdapter.getDialerPixelFromId(
                                R.dimen.dialpad_huawei_item_height_foldable, mContext);
                    } else {
                        dialerItemHeight = ContactDpiAdapter.getDialerPixelFromId(
                                R.dimen.dialpad_huawei_item_height, mContext);
                    }
                } else {
                    dialerItemHeight = mContext.getResources().getDimensionPixelSize(
                            R.dimen.dialpad_huawei_item_height_hicar);
                }
                mHeight += dialerItemHeight * 4
                        + ContactDpiAdapter.getDialerPixelFromValue(getWriteSpaceHeight(), mContext);
            }
            mHeight += mResource.getDimensionPixelSize(R.dimen.contact_list_divider_height);

            if (HwLog.IS_HWDBG_ON) {
                HwLog.d("DialerContainer", false,
                        "mTableRow0 is shown: %{public}b",
                        Boolean.valueOf(mTableRow0 != null && mTableRow0.getVisibility() == View.VISIBLE
                        || mIsRow0ShownWhenRecreate));
            }
            // mIsRow0ShownWhenRecreate counts row 0 as shown before its view has been restored. It
            // is cleared in onResume.
            if (isIncludeTableRow0 && (mTableRow0 != null && mTableRow0.getVisibility() == View.VISIBLE
                    || mIsRow0ShownWhenRecreate)
                    && !mIsLandscape) {
                mHeight += mResource.getDimensionPixelSize(R.dimen.dialpad_huawei_function_row_height);
                mHeight += mResource.getDimensionPixelSize(R.dimen.dialpad_dial_top_divider_height);
            }
        }
        return mHeight;
    }

    private int getDialerContainerHeight() {
        // The MeeTime PC height is used only when the app is MeeTime, in pad PC mode, and the real
        // DPI is above the source DPI.
        int additionalButtonsRowHeight = ContactDpiAdapter.getDialerPixelFromId(
                FeatureHubServiceKt.isCurrentAppMeeTime(mContext)
                        && CommonUtilMethods.isInPadPcMode(mContext)
                        && ContactDpiAdapter.getRealDpi() > ContactDpiAdapter.SRC_DPI
                        ? R.dimen.dialpad_additional_buttions_layout_height_pc_meetime
                        : R.dimen.dialpad_additional_buttions_layout_height,
                mContext);
        return additionalButtonsRowHeight;
    }

    private void onTalkBackDialerClick() {
        if(mDialerView != null) {
            mDialerView.onTalkBackDialerClick();
        }
    }

    public void setRightButtonMode(int state) {
        switch (state) {
            case 1:
                // Mode 1 only disables a delete button that is already visible. It never makes the
                // button visible.
                if (mDeleteButton != null && mDeleteButton.getVisibility() == View.VISIBLE &&
                        mDeleteImageView != null) {
                    mDeleteButton.setVisibility(View.VISIBLE);
                    mDeleteButton.setEnabled(false);
                    mDeleteImageView.setEnabled(false);
                }
                break;
            case 2:
                dealWithRightButtonDelete();
                break;
            default:
                HwLog.e("DialerContainer", "there is no matching event");
                break;
        }
        // The HiCar focus order is refreshed for every mode, including unknown ones.
        mDialerView.updateDialerBtnFocusSequenceForHiCar();
    }


    private void dealWithRightButtonDelete() {
        if (!mIsLandscape) {
            if (mDeleteButton != null && mDeleteImageView != null) {
                if (HwLog.IS_HWDBG_ON) {
                    HwLog.d("DialerContainer", false,
                            "showDigistHeader mDeleteButton visibility: visible");
                }
                mDeleteButton.setVisibility(View.VISIBLE);
                mDeleteButton.setEnabled(true);
                mDeleteImageView.setEnabled(true);
                // In portrait, a visible delete button replaces the overflow menu button.
                if (mOverflowMenuButton != null && mOverflowMenuButton.getVisibility() == View.VISIBLE) {
                    mOverflowMenuButton.setVisibility(View.GONE);
                }

            }
        } else {
            if (mDeleteButton != null) {
                if (HwLog.IS_HWDBG_ON) {
                    HwLog.d("DialerContainer", false,
                            "showDigistHeader mDeleteButton visibility:VISIBLE");
                }
                mDeleteButton.setVisibility(View.VISIBLE);
                mDeleteButton.setEnabled(true);
                mDeleteImageView.setEnabled(true);
            }
        }
    }

    public View getOverflowMenuAnchorView() {
        return mOverflowMenuButton;
    }

    public boolean isDialpadVisible() {
        return mDialpad != null && mDialpad.getVisibility() == View.GONE;
    }


    public void showDialpad(boolean isDigitsEmpty) {

        if (mSingleHandMode != null) {
            // mCurMode keeps its last value when there is no single hand manager.
            mCurMode = mSingleHandMode.getCurrentHandMode();
        }
        // No reset is needed in normal hand mode when both single hand layouts are hidden.
        boolean resetSingleHandMode = !((mCurMode == 0
                || mCurMode == -1)
                && (mRightHandLayout == null || mRightHandLayout.getVisibility() == View.GONE)
                && (mLeftHandLayout == null || mLeftHandLayout.getVisibility() == View.GONE));
        if (resetSingleHandMode) {
            showSingleHandLayout();
            if (mLeftHandLayout != null) {
                mLeftHandLayout.setBackgroundResource(R.drawable.ic_dialer_menu_background);
            }
            if (mRightHandLayout != null) {
                mRightHandLayout.setBackgroundResource(R.drawable.ic_dialer_menu_background);
            }
        }

        // mShouldShowDialpad is set before the views are shown, and cleared in hideDialpad.
        mShouldShowDialpad = true;
        if (mDialpad != null) {
            mDialpad.setVisibility(View.VISIBLE);
        }
        if (mDialpadHuaweiContainer != null) {
            mDialpadHuaweiContainer.setVisibility(View.VISIBLE);
        }
        if (mDialButtonView != null) {
            // Button setup and height changes run only when the dial button view exists.
            mDialButtonView.initDialButtonView();
            adjustDialerContainer(true);
            mDialButtonView.updateButtonStatus(isDigitsEmpty);
            changeDialerDigitsHeight();
        }
    }

    public void showDialpadChooser() {
        // The chooser is shown only while the fragment is added. Hidden containers are made
        // visible again.
        if (mFragmentStateCallBack.isFragmentAdded()) {
            mAdditionalButtonsRow.setVisibility(View.VISIBLE);
            if (mDialerContainer != null && mDialerContainer.getVisibility() == View.GONE) {
                mDialerContainer.setVisibility(View.VISIBLE);
            }
            if (mGravityParent != null && mGravityParent.getVisibility() == View.GONE) {
                mGravityParent.setVisibility(View.VISIBLE);
            }
            // The vertical divider is shown only in landscape.
            if (mIsLandscape && mVerticalDivider != null) {
                mVerticalDivider.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideDialpad() {

        if (mSingleHandMode != null) {
            mCurMode = mSingleHandMode.getCurrentHandMode();
        }
        // No reset is needed in normal hand mode when both single hand layouts are hidden.
        boolean resetSingleHandMode = !((mCurMode == 0
                || mCurMode == -1)
                && (mRightHandLayout == null || mRightHandLayout.getVisibility() == View.GONE)
                && (mLeftHandLayout == null || mLeftHandLayout.getVisibility() == View.GONE));
        if (resetSingleHandMode) {
            showSingleHandLayout();
            if (mLeftHandLayout != null) {
                mLeftHandLayout.setBackgroundResource(R.drawable.csp_bottom_emui);
            }
            if (mRightHandLayout != null) {
                mRightHandLayout.setBackgroundResource(R.drawable.csp_bottom_emui);
            }
        }

        mShouldShowDialpad = false;
        if (mDialpad != null) {
            mDialpad.setVisibility(View.GONE);
        }
        if (mDialpadHuaweiContainer != null) {
            mDialpadHuaweiContainer.setVisibility(View.GONE);
        }
        if (mIsPhoneMultiSim) {
            mDialButtonView.updateButtonStates(/* enable= */true, /* needCheckSimState= */false);
        }
        adjustDialerContainer(false);
        mDialPadAnimate.resetDialPadAnim();
    }

    public void updateMenuStatus(boolean isShow) {
        if (isShow) {
            mShowDialpadButton = mAdditionalButtonsRow.findViewById(R.id.searchButton);
            mAdditionalButtonsRow.setVisibility(View.VISIBLE);
        } else {
            mAdditionalButtonsRow.setVisibility(View.GONE);
            setMenuVisible(true);
            setSearchBtnsLayout(false, false);
        }
        // The overflow menu button is hidden in both states.
        if (mOverflowMenuButton != null) {
            mOverflowMenuButton.setVisibility(View.GONE);
        }
    }

    /**
     * @param isEmpty whether calllog is Empty
     */
    public void showEmptyView(boolean isEmpty) {
        if (mDeleteCalllogMenu != null) {
            mDeleteCalllogMenu.setEnabled(!isEmpty);
        }
        // The enable flag is kept even when the menu item has not been found yet.
        this.mIsDeleteCalllogMenuEnable = !isEmpty;
        if (mSplitActionBarView != null) {
            // The split action bar is updated only when the screen needs splitting.
            if (CommonUtilMethods.calcIfNeedSplitScreen(mContext)) {
                mSplitActionBarView.setEnable(2,
                        mIsDeleteCalllogMenuEnable);
            }
        }
    }

    void prepareOptionsMenu(Menu menu) {
        if (menu != null) {
            mDeleteCalllogMenu = menu.findItem(R.id.delete_calllog);
            mGreetingMenu = menu.findItem(R.id.menu_greeting);
            setMenuVisible(true);
        }
    }

    public void setSearchBtnsLayout(boolean hasBothSim, boolean isEncrypt) {
        if (!mIsLandscape) {
            setSearchBtsLayoutForNotLandscape(hasBothSim, isEncrypt);
        } else {
            setBtsLayoutForLandscape(hasBothSim);
        }
        // Button sizes are limited after the layout is chosen, using the current density.
        restrictAdditionalButtonsSize(ContactDpiAdapter.getDensity(mContext));
    }

    /**
     * Send the key code to the listener.
     */
    public boolean keyPressed(int keyCode) {
        mDialerView.dotDigistChangeStartTime();
        // Delete and every TalkBack key press get the basic vibration.
        if (keyCode == KeyEvent.KEYCODE_DEL
                || mIsTalkBackEnable) {
            playVibrate(2);
        }
        // Once a long click has been handled, the key is swallowed and false is returned, except
        // under TalkBack.
        return mHasResponseLongClick && !mIsTalkBackEnable ? false
                : mDialerEventHandler.onKeyPressed(keyCode);
    }

    /**
     * Send the key code to the listener when deleteBtn was long pressed
     */
    public boolean keyLongPressedDelete(int keyCode){
        // With the long-press-delete vibrator, onLongClick already plays its own pattern, so the
        // basic vibration is played only without it.
        if (!mIsSupportHwVibratorLongPressDelete) {
            playVibrate(2);
        }
        return mHasResponseLongClick && !mIsTalkBackEnable ? false
                : mDialerEventHandler.onKeyPressed(keyCode);
    }

    /**
     * Sets up the dialpad keys.
     */
    public void setupKeyPad(boolean isHwKeyPad, View fragmentView) {
        if (isHwKeyPad) {
            setupKeypadHuawei(fragmentView);
        } else {
            setupKeypad(fragmentView);
        }
        // Key one is configured whichever keypad layout was set up.
        configDialpadKeyButtonOne(fragmentView);
    }

    public void onResume() {
        // Reset the press state left from before the pause, and reload the tone type and haptic
        // settings, which may have changed.
        mHasResponseLongClick = false;
        mPressedDialpadKeys.clear();
        mTonePlayer.refreshToneType();
        getHapticFeedback().checkSystemSetting();
        mBePause = false;

        invalidateDialerOptionMenuIfNeeded();
        checkVideoCallVisibility();

        // Single hand layout is applied only in portrait and when the feature is on.
        if (!mIsLandscape
                && mSingleHandMode != null
                && mSingleHandMode.isSingleHandFeatureEnabled()) {
            adjustDialerContainer(true);
            updateDialpadHandModeView(mSingleHandMode.getCurrentHandMode(), false, false, false);
        }
        initWriteSpaceView();
        HwLog.d("DialerContainer", false, "set isRow0ShownWhenRecreate == false");
        // Row 0 views are live again, so their real visibility is used from now on.
        mIsRow0ShownWhenRecreate = false;

        // re-enable tablerow0
        if (!mIsLandscape && mTableRow0 != null) {
            View sendSmsView = mTableRow0.findViewById(R.id.send_sms);
            Optional.ofNullable(sendSmsView).ifPresent((view) -> {
                // SMS buttons stay disabled while ride mode is on.
                view.setEnabled(!EmuiFeatureManager.isRideModeEnabled());
            });
            View dialerSendSmsView = mTableRow0.findViewById(R.id.dialer_selector_send_sms);
            Optional.ofNullable(dialerSendSmsView).ifPresent((view) -> {
                view.setEnabled(!EmuiFeatureManager.isRideModeEnabled());
            });
            MdmUtils.refreshTableRow0ForDialer(mTableRow0);
        }

        // Pending tasks run last, after the resume state above is restored.
        executePendingTasks();
    }

    /**
     * Execute all pending tasks
     */
    private void executePendingTasks() {
        // Each pending task is posted with a 500 ms delay, and the set is then emptied so a task
        // runs once per resume.
        for (int task : mPendingTasks) {
            mHandler.sendEmptyMessageDelayed(task, 500L);
        }
        mPendingTasks.clear();
    }
}

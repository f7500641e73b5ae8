package com.huawei.contacts.dialpadfeature.dialpad;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.contacts.appfeature.rcs.provider.dialpad.IRcsDialpadFragment;
import com.android.contacts.dialpad.HwCustDialpadFragmentHelper;
import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubServiceKt;
import com.huawei.contacts.dialpadfeature.dialpad.util.CommonUtilMethods;
import com.huawei.contacts.dialpadfeature.dialpad.util.Constants;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactImsConfig;
import com.huawei.contacts.dialpadfeature.dialpad.util.EmuiFeatureManager;
import com.huawei.contacts.dialpadfeature.dialpad.util.HapEncryptCallUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.HwLog;
import com.huawei.contacts.dialpadfeature.dialpad.util.ImsStateChangeBroadcastReceiver;
import com.huawei.contacts.dialpadfeature.dialpad.util.MdmUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.VtLteUtils;
import com.huawei.contacts.standardlib.util.AppSplitScreenUtils;
import com.huawei.contacts.standardlib.util.HiCarUtils;

import huawei.android.widget.columnsystem.HwColumnSystem;
import java.util.HashSet;
import java.util.Optional;

/**
 * Controls the dialpad area: row visibility, sizing for orientation, fold, split screen and
 * freedom window, key tones, and the IMS, RCS and video call buttons.
 */
public class DialerContainer implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener,
        DialpadKeyButton.OnPressedListener,
        ContactImsConfig.ImsConfigChangeListener, ImsStateChangeBroadcastReceiver.ImsStateChangeListener {
    private int mCurMode;

    private Resources mResource;
    private Context mContext;

    private Fragment mFragment;

    private boolean mIsLandscape;

    private boolean mIsInHiCarScreen;

    private View mVerticalDivider;

    private View mDialerContainer;

    private View mLineHorizontalTopTable0;
    private View mDialpadKeyboard;

    private View mWriteSpaceView;

    private EmptyListAdapter mEmptyListAdapter;

    protected TableRow mTableRow0;
    private TableRow mTableRow1;
    private TableRow mTableRow2;
    private TableRow mTableRow3;
    private TableRow mTableRow4;

    @Nullable
    private View mTableRowVt;

    private ViewGroup mDialpadHuaweiContainer;

    private float mKeyboardTranslationY;

    protected View mDialpad;

    // RCS
    private IRcsDialpadFragment mRcsCust;
    @Nullable
    private View mTableRowRcs;
    private DialerButtonView mDialButtonView;

    private boolean mIsDigitsVisible;

    private boolean mIsRow0ShownWhenRecreate;

    private String mDigitsText;

    /**
     * The last visibility requested for the top row outside mode changes.
     */
    private int mLastVisible;

    private boolean mIsWifiOnlyTablet;

    private HwCustDialpadFragmentHelper mCust;

    /**
     * Keys currently held down. The tone stops when this becomes empty.
     */
    private final HashSet<Integer> mPressedDialpadKeys;
    private boolean mHasResponseLongClick;

    private boolean mIsTalkBackEnable;

    private boolean mIsTalkBackSpeedDialEnable;

    private DialpadTouchTonePlayer mTonePlayer;

    private Handler mHandler;

    private boolean mCachedAdditionButtonIconLoaded;

    /**
     * Stores the typed digits and refreshes the talkback speed dial descriptions when needed.
     *
     * @param digitsText the digits currently entered
     */
    protected void setDigitsText(String digitsText) {
        mDigitsText = digitsText;
        // Speed dial descriptions apply only while no digits are typed. digitsText must not be
        // null. The descriptions are rebuilt only when TalkBack is on and this state flips.
        boolean isSpeedDialEnable = digitsText.length() < 1;
        if (mIsTalkBackEnable && mIsTalkBackSpeedDialEnable != isSpeedDialEnable) {
            mIsTalkBackSpeedDialEnable = isSpeedDialEnable;
            updateDialPadNumberLongDescription(mIsTalkBackSpeedDialEnable);
        }
    }

    /**
     * table0 is set Visible.
     *
     * @param visibility table0 state
     * @param isModeChanged whether the call comes from a mode change
     */
    public void setTableTopRowVisibility(int visibility, boolean isModeChanged) {
        // Calls caused by a mode change leave mLastVisible alone, so it keeps the visibility last
        // requested outside mode changes.
        if (!isModeChanged) {
            mLastVisible = visibility;
        }
        if (mTableRow0 != null) {
            // In freedom window mode the row is always hidden and the method returns early, which
            // also leaves the top divider below untouched.
            if (isFreedomWindowMode()) {
                mTableRow0.setVisibility(View.GONE);
                return;
            }
            int tableRow0Visibility;
            // Without an rcs view the row is combined with GONE.
            if (mTableRowRcs != null) {
                // Visibility constants combine by bitwise AND, so the row stays VISIBLE (0) if
                // either side is VISIBLE. For example, GONE (8) & VISIBLE (0) = 0, and GONE (8) &
                // GONE (8) = 8 hides the row.
                tableRow0Visibility = visibility & mTableRowRcs.getVisibility();
            } else {
                // Without an RCS view, VISIBLE (0) & GONE (8) = 0 keeps the row shown, and GONE
                // (8) & GONE (8) = 8 hides it.
                tableRow0Visibility = visibility & View.GONE;
            }

            mTableRow0.setVisibility(tableRow0Visibility);
            // In the HiCar screen the new-contact and add-to-contact buttons are always hidden,
            // whatever visibility was requested.
            mTableRow0.findViewById(R.id.new_contact).setVisibility(mIsInHiCarScreen ? View.GONE : visibility);
            mTableRow0.findViewById(R.id.add_exist_contact).setVisibility(mIsInHiCarScreen ? View.GONE : visibility);
            // SMS is hidden on Wi-Fi-only tablets and when the current app is not Contacts. In
            // ride mode it stays visible but disabled.
            mTableRow0.findViewById(R.id.send_sms)
                    .setVisibility(mIsWifiOnlyTablet || !FeatureHubServiceKt.isCurrentAppContacts(mContext)
                            ? View.GONE : visibility);
            mTableRow0.findViewById(R.id.send_sms).setEnabled(!EmuiFeatureManager.isRideModeEnabled());
            mTableRow0.findViewById(R.id.dialer_selector_send_sms)
                    .setEnabled(!EmuiFeatureManager.isRideModeEnabled());

            Optional.ofNullable(mTableRow0.findViewById(R.id.send_sms)).ifPresent(v -> {
                v.setVisibility(mIsWifiOnlyTablet || !FeatureHubServiceKt.isCurrentAppContacts(v.getContext())
                        ? View.GONE : visibility);
                v.setEnabled(!EmuiFeatureManager.isRideModeEnabled());
                v.findViewById(R.id.dialer_selector_send_sms).setEnabled(!EmuiFeatureManager.isRideModeEnabled());
            });
            MdmUtils.refreshTableRow0ForDialer(mTableRow0);
            // When the ATT video call feature is on, it controls the video button. Otherwise the
            // video row needs VT over LTE and the Contacts app to follow the requested visibility.
            if (mCust != null && mCust.isAttVideoCallFeatureEnabled()) {
                mCust.updateVideoButtonVisibility(mTableRow0);
            } else {
                Optional.ofNullable(mTableRowVt).ifPresent(v -> {
                    v.setVisibility(!VtLteUtils.isVtLteOn(mContext)
                            || !FeatureHubServiceKt.isCurrentAppContacts(v.getContext()) ? View.GONE : visibility);
                    VtLteUtils.updateVideoCallViewStatus(v);
                });
            }
        }
        // Reached on every path except freedom window mode, so the divider above the top row is
        // hidden after each visibility update.
        if (mLineHorizontalTopTable0 != null) {
            mLineHorizontalTopTable0.setVisibility(View.GONE);
        }
    }

    /**
     * This method is deliver dialer container height.
     *
     * @param isDigitsVisible The state of digits
     */
    protected void adjustDialerContainer(boolean isDigitsVisible) {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialerContainer", false, "isDigitsVisible: %{public}b mIsLandscape: false", isDigitsVisible);
        }
        int dialerHeight;
        if (!mIsLandscape) {
            mIsDigitsVisible = isDigitsVisible;
            if (isDigitsVisible) {
                //Calculate dialer height,and relative layout is differ.
                if (mDialerContainer.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams mLayParam =
                            (LinearLayout.LayoutParams) mDialerContainer.getLayoutParams();
                    mLayParam.height = getDialerHeight(isDigitsVisible);
                    mLayParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    mDialerContainer.setLayoutParams(mLayParam);
                } else if (mDialerContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams mLayParam = (RelativeLayout.LayoutParams)
                            mDialerContainer.getLayoutParams();
                    mLayParam.height = getDialerHeight(isDigitsVisible);
                    mLayParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    mDialerContainer.setLayoutParams(mLayParam);
                } else {
                    setContainerParentHeight(getDialerHeight(isDigitsVisible));
                }
            } else {
                // With digits hidden, portrait uses the fixed hidden height of the additional
                // buttons layout.
                dialerHeight = mResource.getDimensionPixelSize(R.dimen.dialpad_additional_buttons_layout_hidden_height);
                setContainerParentHeight(dialerHeight);
            }
        } else if (!HiCarUtils.isInHiCarScreen(mContext)) {
            int itemHeight = R.dimen.dialpad_huawei_item_height;
            // The foldable item height applies only when unfolded and not in a freedom window.
            if (CommonUtilMethods.isUnfoldedState() && !isFreedomWindowMode()) {
                itemHeight = R.dimen.dialpad_huawei_item_height_foldable;
            }

            // reset table rows layout
            dialerHeight = CommonUtilMethods.isInPadPcMode(mContext) ? DialpadDimenUtil
                    .getRealDimenPixelSize(mContext, itemHeight) : Constants.IS_TABLET ?
                    DialpadDimenUtil.getDimenPixelSize(mContext, R.dimen.dialpad_number_button_height) :
                    DialpadDimenUtil.getDimenPixelSize(mContext, itemHeight);
            setTableRowsLayout(dialerHeight, false);
            setTableRowsPadding(
                new TableRow[]{mTableRow1, mTableRow2, mTableRow3, mTableRow4},
                0, 0, 0, 0);
        }
        // Runs in every orientation, including landscape HiCar, where no layout change is made.
        updateMenuStatus(isDigitsVisible);
    }

    /**
     *
     * Setting the margin of layout.
     *
     * @param view View to be operated.
     * @param padding The size padding is used to set buttonView.
     * @param isSetLeftMargin Set the buttonView's left margin.
     * @param isSetRightMargin Set the buttonView's right margin.
     * @param isMirror Not used.
     */

    protected void setBtnViewLayoutParams(View view, int[] padding, boolean isSetLeftMargin,
        boolean isSetRightMargin, boolean isMirror) {
        // padding must hold at least four values, in order start, top, end, bottom.
        int paddingStart = padding[0];
        int paddingTop = padding[1];
        int paddingEnd = padding[2];
        int paddingBottom = padding[3];
        if (view != null) {
            int leftMargin = 0;
            int rightMargin = 0;
            boolean isUnfoldState = CommonUtilMethods.isUnfoldedState();
            if (isSetLeftMargin) {
                int startMargin = R.dimen.dialpad_table_row_padding_start;
                // Unfolded devices outside split screen use the wider foldable margin on each
                // side.
                if (isUnfoldState && !CommonUtilMethods.isInHwSplitScreenMode(mFragment)) {
                    startMargin = R.dimen.dialpad_horizontal_padding_foldable;
                }
                leftMargin = DialpadDimenUtil.getRealDimenPixelSize(mContext, startMargin);
            }
            if (isSetRightMargin) {
                int endMargin = R.dimen.dialpad_table_row_padding_end;
                if (isUnfoldState && !CommonUtilMethods.isInHwSplitScreenMode(mFragment)) {
                    endMargin = R.dimen.dialpad_horizontal_padding_foldable;
                }
                rightMargin = DialpadDimenUtil.getRealDimenPixelSize(mContext, endMargin);
            }

            // A freedom window always uses the standard row margins, overriding the foldable ones.
            if (isFreedomWindowMode()) {
                leftMargin = isSetLeftMargin ? DialpadDimenUtil.getRealDimenPixelSize(mContext,
                        R.dimen.dialpad_table_row_padding_start) : 0;
                rightMargin = isSetRightMargin ? DialpadDimenUtil.getRealDimenPixelSize(mContext,
                        R.dimen.dialpad_table_row_padding_end) : 0;
            }
            if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams buttonViewParams =
                        (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                buttonViewParams.leftMargin = leftMargin;
                buttonViewParams.rightMargin = rightMargin;
                view.setLayoutParams(buttonViewParams);
            } else {
                com.huawei.contacts.standardlib.log.HwLog.w("DialerContainer", false,
                        "Failed to set button view horizontal margin"
                        + " due to LayoutParams mismatch");
            }

            // The margin is taken out of the padding so the total inset stays the same. For
            // example, a start padding of 48 with a margin of 16 becomes a padding of 32.
            paddingStart = isSetLeftMargin ? paddingStart - leftMargin : paddingStart;
            paddingEnd = isSetRightMargin ? paddingEnd - rightMargin : paddingEnd;
            view.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);
        }
    }

    private boolean isFreedomWindowMode() {
        return AppSplitScreenUtils.isFreedomWindowMode(mFragment);
    }

    protected void setSingleButtonsLayout(View layout) {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialerContainer", false, "setSingleButtonsLayout");
        }
        mDialButtonView.setSingleDialBtnLayout(layout);
        setSearchBtnsLayout(false, false);
    }

    protected void playVibrate(int errorType) {
        mTonePlayer.playVibrate(getHapticFeedback(), errorType);
    }

    protected void setResponseLongClick(boolean isLongclick) {
        mHasResponseLongClick = isLongclick;
    }

    /**
     * The top row is hidden unless encrypted calls are enabled and both the row and the encrypt
     * call view are already visible.
     */
    protected void showEncryptCallWhenSetEmptyList() {
        if (!HapEncryptCallUtils.isAnyEncryptCallEnabled(mContext)
                || mTableRow0.getVisibility() != View.VISIBLE
                || mDialButtonView.encryptCallView.getVisibility() != View.VISIBLE) {
            setTableTopRowVisibility(View.GONE, false);
        }
    }

    protected boolean isInLeftOrRightState() {
        // Modes 0 and -1 count as not left/right. Every other mode returns true.
        boolean isRet = (mCurMode == 0 || mCurMode == -1);
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialerContainer", false, "isInLeftOrRightState: %{public}b", !isRet);
        }
        return !isRet;
    }

    /**
     * Without touch exploration, the tone starts on press and stops on release or cancel. With
     * touch exploration, nothing plays on press and a short tone plays on release.
     */
    void playTone(int eventCode, int resourceId, boolean isTouchExplorationEnabled) {
        int keyIndex;
        switch (eventCode) {
            case MotionEvent.ACTION_DOWN:
                if (!isTouchExplorationEnabled) {
                    keyIndex = transViewIdToKeyIdx(resourceId);
                    // Only the latest pressed key is tracked, so a new press replaces any earlier
                    // one.
                    mPressedDialpadKeys.clear();
                    mPressedDialpadKeys.add(keyIndex);
                    mTonePlayer.playback(keyIndex, true, true, getHapticFeedback());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                keyIndex = transViewIdToKeyIdx(resourceId);
                mPressedDialpadKeys.remove(keyIndex);
                if (isTouchExplorationEnabled && eventCode == MotionEvent.ACTION_UP) {
                    // A release that already triggered a long click plays no tone.
                    if (!mHasResponseLongClick) {
                        mTonePlayer.playback(keyIndex, true, false, getHapticFeedback());
                    }
                } else {
                    // The tone stops only after the last tracked key is released.
                    if (mPressedDialpadKeys.isEmpty()) {
                        mTonePlayer.stop();
                    }
                }
                break;
            default:
                HwLog.d("DialerContainer", false, "playTone: do nothing");
        }
    }

    /**
     * Simulates a press and release without touch exploration, so the tone lasts about as long as
     * the pressed highlight.
     */
    private void playToneForAccessibility(final int resourceId) {
        playTone(MotionEvent.ACTION_DOWN, resourceId, false);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playTone(MotionEvent.ACTION_UP, resourceId, false);
            }
        }, ViewConfiguration.getPressedStateDuration());
    }

    void reloadEmptyListButtonListView() {
        // The empty list buttons exist only in landscape, so the reload is skipped in portrait.
        if (mEmptyListAdapter != null && mContext != null && mIsLandscape) {
            mEmptyListAdapter.initData(mContext);
            mEmptyListAdapter.notifyDataSetChanged();
        }
    }

    void updateVtBtnVisibilityOnCarrierConfigChanged() {
        if (mIsLandscape) {
            checkVideoCallVisibility();
        } else {
            if (mContext != null) {
                Optional.ofNullable(mTableRowVt).ifPresent(v -> {
                    // In portrait the video button shows only when digits are typed, the app is
                    // Contacts and VT over LTE is on.
                    if (!TextUtils.isEmpty(mDigitsText) && FeatureHubServiceKt.isCurrentAppContacts(mContext)) {
                        // Bitwise OR makes the button VISIBLE only when both parts are VISIBLE.
                        // For example, 0 | 0 = 0, while GONE (8) | 0 = 8 hides it.
                        v.setVisibility((VtLteUtils.isVtLteOn(mContext) ? View.VISIBLE : View.GONE)
                                | getNewContactVisibility());
                        VtLteUtils.updateVideoCallViewStatus(v);
                    } else {
                        v.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    private void initNumberTableDialPad(View dialerContainer, View dialpadView,
            DialerButtonView dialButtonView) {
        mDialpadHuaweiContainer = dialerContainer.findViewById(R.id.dialpad_huawei_container);
        if (mDialpadHuaweiContainer != null) {
            // Old children are removed first so re-initialising does not stack a second dialpad.
            // dialpadView must not already have a parent, or addView throws.
            if (mDialpadHuaweiContainer.getChildCount() > 0) {
                mDialpadHuaweiContainer.removeAllViews();
            }
            mWriteSpaceView = dialpadView.findViewById(R.id.white_space);

            if (mCust != null && !CommonUtilMethods.isLargeThemeApplied(mResource)
                    && !CommonUtilMethods.isSpecialLanguageForDialpad()) {
                mCust.removeVvmIcon(dialpadView);
            }

            mDialpadHuaweiContainer.addView(dialpadView);
        }
        // Reset so that onCreateTableRow reloads the icons into the newly inflated views.
        mCachedAdditionButtonIconLoaded = false;
        mDialButtonView = dialButtonView;

        mLineHorizontalTopTable0 = dialerContainer.findViewById(R.id.line_horizontal_top_table0);

        mDialerContainer = dialerContainer.findViewById(R.id.dialer_container);
        mDialpadKeyboard = dialerContainer.findViewById(R.id.diaload_keyboard);

        mKeyboardTranslationY = ContactDpiAdapter.getDialerPixelFromId(R.dimen.dialpad_move_distance,
            mContext);

        mDialpad = dialerContainer.findViewById(R.id.contacts_dialpad);
        if (mIsLandscape) {
            mVerticalDivider = dialerContainer.findViewById(R.id.vertical_divider);
            if (mDialerContainer != null) {
                if (mDialerContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    mDialerContainer.getLayoutParams().width = ContactDpiAdapter.
                            getDialerPixelFromId(R.dimen.contact_dialpad_dialer_container_landscape_width,
                                    mContext);
                }
                // On landscape tablets the background is dropped and both dialpad views are
                // narrowed to the column system width.
                if (Constants.IS_TABLET) {
                    if (mDialerContainer != null && mDialpadHuaweiContainer != null) {
                        mDialerContainer.setBackgroundResource(0);
                        ViewGroup.LayoutParams mDialpadHuaweiLayoutParams = mDialpadHuaweiContainer.getLayoutParams();
                        getLayoutWidth(mDialpadHuaweiLayoutParams);
                        mDialpadHuaweiContainer.setLayoutParams(mDialpadHuaweiLayoutParams);
                        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
                        // The bottom padding is 10% of the screen height. For example, 2000 px
                        // gives 200 px.
                        int bottom = (int) (metrics.heightPixels * 0.1);
                        mDialerContainer.setPadding(0, 0, 0, bottom);
                        ViewGroup.LayoutParams mDialpadLayoutParams = mDialpad.getLayoutParams();
                        getLayoutWidth(mDialpadLayoutParams);
                        mDialpad.setLayoutParams(mDialpadLayoutParams);
                    }
                }
            }
            // Landscape layouts must provide line_horizontal_top_table0, since it is used here
            // without a null check.
            mLineHorizontalTopTable0.setVisibility(View.GONE);
        }
        addDisplayStateLog();
        // The layout must contain contacts_dialpad, since it is used here without a null check.
        mDialpad.setOnTouchListener(AvoidTouchListener.AVOID_TOUCH_LISTENER);
    }

    private void addDisplayStateLog() {
        if ((mFragment != null) && (mFragment.getActivity() != null)) {
            DisplayMetrics metrics = new DisplayMetrics();
            DisplayMetrics realMetrics = new DisplayMetrics();
            Activity activity = mFragment.getActivity();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(realMetrics);
            int realId = activity.getWindowManager().getDefaultDisplay().getDisplayId();
            HwLog.i("DialerContainer", false,
                    "metrics:" + metrics + ", realMetrics:" + realMetrics + ", realId = " + realId);
        }
    }

    private void printLog(long cpu, long wall) {
        long wallNow = SystemClock.elapsedRealtime();
        long cpuNow = SystemClock.currentThreadTimeMillis();
        HwLog.i("DialerContainer", false, " initNumberTableDialPad in " + (wallNow - wall) + "ms(wall) "
                + (cpuNow - cpu) + "ms(cpu)");
    }

    private void getLayoutWidth(ViewGroup.LayoutParams mDialpadHuaweiLayoutParams) {
        if (mDialpadHuaweiLayoutParams == null) {
            HwLog.i("DialerContainer", false, "layoutParams is null");
        } else {
            // Width comes from the column system at a 0.6 ratio. If no column system is available,
            // the view fills its parent.
            HwColumnSystem columnSystem = CommonUtilMethods.getHwColumnSystemWidth(mContext, 0.6);
            if (columnSystem == null) {
                mDialpadHuaweiLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                mDialpadHuaweiLayoutParams.width = columnSystem.getSuggestWidth();
            }
        }
    }

    private void onCreateTableRow(View dialerContainer) {
        mTableRow0 = dialerContainer.findViewById(R.id.table0);
        mTableRow1 = dialerContainer.findViewById(R.id.table1);
        mTableRow2 = dialerContainer.findViewById(R.id.table2);
        mTableRow3 = dialerContainer.findViewById(R.id.table3);
        mTableRow4 = dialerContainer.findViewById(R.id.table4);
        updateTableRowPadding();
        mTableRowRcs = dialerContainer.findViewById(R.id.rcs_call_view);
        mTableRowVt = dialerContainer.findViewById(R.id.video_call_button);
        // RCS wiring happens only when both the RCS helper and the RCS view exist.
        if (mRcsCust != null && Optional.ofNullable(mTableRowRcs).isPresent()) {
            View rcsView = mTableRowRcs.findViewById(R.id.rcs_call_view);
            TextView rcsCallText = mTableRowRcs.findViewById(R.id.rcs_call_text);
            mRcsCust.setTableRowRcs(mTableRowRcs, mLineHorizontalTopTable0, rcsView, rcsCallText);
        }
        BaseWindow.Companion_2.setSideRegionSafePadding(mTableRow0);
        if (CommonUtilMethods.isLayoutRTL() && mTableRow0 != null) {
            mTableRow0.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        // After recreation, the icons are set once per initialisation and the top row is shown
        // again.
        if (mIsRow0ShownWhenRecreate && mTableRow0 != null) {
            HwLog.d("DialerContainer", false, "mTableRow0 set VISIBLE1");
            // The flag keeps the three icon resources from being set again until the next
            // initialisation resets it.
            if (!mCachedAdditionButtonIconLoaded) {
                ((ImageView) dialerContainer.findViewById(
                        R.id.dialer_selector_new_contact)).setImageResource(
                        R.drawable.ic_dialer_selector_new_contact);

                ((ImageView) dialerContainer.findViewById(
                        R.id.dialer_selector_add_exist_contact)).setImageResource(
                        R.drawable.ic_dialer_selector_add_exist_contact);

                ((ImageView) dialerContainer.findViewById(
                        R.id.dialer_selector_send_sms)).setImageResource(
                        R.drawable.ic_dialer_selector_send_sms);
                mCachedAdditionButtonIconLoaded = true;
            }
            setTableTopRowVisibility(View.VISIBLE, false);
        }
    }

}

package com.huawei.contacts.dialpadfeature.dialpad;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableRow;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.Fragment;
import com.android.contacts.dialpad.HwCustDialpadFragment;
import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubServiceKt;
import com.huawei.contacts.dialpadfeature.dialpad.util.CommonUtilMethods;
import com.huawei.contacts.dialpadfeature.dialpad.util.Constants;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactImsConfig;
import com.huawei.contacts.dialpadfeature.dialpad.util.HwLog;
import com.huawei.contacts.dialpadfeature.dialpad.util.ImsStateChangeBroadcastReceiver;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.simstate.SimFactoryManager;

import huawei.android.widget.columnsystem.HwColumnSystem;

public class DialerContainer implements View.OnClickListener, View.OnLongClickListener,
        View.OnTouchListener, DialpadKeyButton.OnPressedListener, ContactImsConfig.ImsConfigChangeListener,
        ImsStateChangeBroadcastReceiver.ImsStateChangeListener {
    private Context mContext;

    private Fragment mFragment;

    private View mDeleteButton;
    private ImageView mDeleteImageView;
    private View mOverflowMenuButton;
    private View mDialerContainer;
    private FrameLayout mGravityParent;
    private View mWriteSpaceView;

    private TableRow mTableRow1;
    private TableRow mTableRow2;
    private TableRow mTableRow3;
    private TableRow mTableRow4;

    private View mAdditionalButtonsRow;
    private View mShowDialpadButton;

    protected boolean mCanClickDialpad;
    private int mLastHeight;

    protected SplitActionBarView mSplitActionBarView;
    private boolean mGreetingMenuVisible;
    private boolean mIsDeleteCalllogMenuEnable;

    private Resources mResource;
    private boolean mIsLandscape;

    private MenuItem mGreetingMenu;

    private MenuItem mDeleteCalllogMenu;
    private HwCustDialpadFragment mCustDialpadFragment;
    private boolean mIsInHiCarScreen;

    private void updateTableRowPadding() {
        // On non-fold screens the rows keep their current padding.
        if (!CommonUtilMethods.isFoldScreen(mContext)) {
            return;
        }
        int paddingStart;
        // The foldable padding applies only when unfolded, not in a freedom window and not in
        // split screen. Every other fold state uses the regular row padding.
        if (CommonUtilMethods.isUnfoldedState() && !isFreedomWindowMode() && !CommonUtilMethods.isInHwSplitScreenMode(mFragment)) {
            paddingStart = DialpadDimenUtil.getRealDimenPixelSize(mContext, R.dimen.dialpad_horizontal_padding_foldable);
            int metricsWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            // This is the width of one of three columns after padding, for example (2200 - 200) /
            // 3 = 666. It is only logged and never changes the padding.
            int lpWidth = (metricsWidth - (paddingStart * 2)) / 3;
            if (metricsWidth <= 0 || lpWidth <= DialpadDimenUtil.getRealDimenPixelSize(mContext, R.dimen.contact_dialpad_dial_button_width)) {
                HwLog.i("DialerContainer", false, "updateTableRowPadding with unfoldedState, metricsWidth: " + metricsWidth
                        + ", lp.width: " + lpWidth);
            }
        } else {
            paddingStart = DialpadDimenUtil.getRealDimenPixelSize(mContext, R.dimen.dialpad_table_row_padding_start);
        }
        // Vertical padding is always set to zero.
        setTableRowsPadding(new TableRow[]{mTableRow1, mTableRow2, mTableRow3, mTableRow4}, paddingStart, 0, paddingStart, 0);
    }

    private void initWriteSpaceView() {
        // On HiCar screens the write space keeps its layout height.
        if (!HiCarUtils.isInHiCarScreen(mContext) && mWriteSpaceView != null) {
            ViewGroup.LayoutParams layoutparam = mWriteSpaceView.getLayoutParams();
            layoutparam.height = ContactDpiAdapter.getDialerPixelFromValue(getWriteSpaceHeight(), mContext);
            mWriteSpaceView.setLayoutParams(layoutparam);
        }
    }

    private int getWriteSpaceHeight() {
        if (CommonUtilMethods.isSpecialLanguageForDialpad()) {

        }
        return mResource.getDimensionPixelSize(R.dimen.dialpad_table_row_write_space_height);
    }

    /**
     * Each flagged side is rescaled from its current value and unflagged sides are kept. Calling
     * this twice on the same view scales twice.
     */
    private void setRatioPadding(View view, boolean resetLeft, boolean resetTop,
                                 boolean resetRight, boolean resetBottom) {
        if (view != null) {
            int leftPadding = view.getPaddingLeft();
            int topPadding = view.getPaddingTop();
            int rightPadding = view.getPaddingRight();
            int bottomPadding = view.getPaddingBottom();
            if (resetLeft) {
                leftPadding = ContactDpiAdapter.getDialerPixelFromValue(leftPadding, mContext);
            }
            if (resetTop) {
                topPadding = ContactDpiAdapter.getDialerPixelFromValue(topPadding, mContext);
            }
            if (resetRight) {
                rightPadding = ContactDpiAdapter.getDialerPixelFromValue(rightPadding, mContext);
            }
            if (resetBottom) {
                bottomPadding = ContactDpiAdapter.getDialerPixelFromValue(bottomPadding, mContext);
            }
            view.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        }
    }

    /**
     * Requires the layout to contain the additional-buttons row, the delete button and its image.
     * These lookups are used without null checks.
     */
    private void idForButtonLayoutWithIp(View dialpadView) {
        mAdditionalButtonsRow = dialpadView.findViewById(R.id.dialpadAdditionalButtonsWithIpCall);
        mDeleteButton = mAdditionalButtonsRow.findViewById(R.id.deleteButton);
        mDeleteImageView = (ImageView) mDeleteButton.findViewById(R.id.menu_item_image);
        // The delete button starts disabled.
        mDeleteImageView.setEnabled(false);
        mDeleteButton.setEnabled(false);
        mDeleteButton.setOnClickListener(this);
        mDeleteButton.setOnLongClickListener(this);
        setAccessibility();
        if (HiCarUtils.isInHiCarScreen(dialpadView.getContext())) {
            mDeleteImageView.setNextFocusRightId(R.id.menu_item_image);
            mDeleteImageView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    boolean handle = false;
                    // Only ACTION_DOWN of DPAD_CENTER is consumed, and only while mCanClickDialpad
                    // is true. The matching ACTION_UP falls through unhandled.
                    if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode && mCanClickDialpad) {
                        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                            onDeleteBtnClicked();
                            handle = true;
                        }
                    }
                    return handle;
                }
            });
        }
        // In landscape the row keeps its size and mShowDialpadButton is neither looked up nor
        // given a listener.
        if (!mIsLandscape) {
            ViewGroup.LayoutParams layoutParams = mAdditionalButtonsRow.getLayoutParams();
            HwLog.i("DialerContainer", "idForButtonLayoutWithIp: mIsInHiCarScreen " + mIsInHiCarScreen);
            if (!mIsInHiCarScreen) {
                //there is no need set padding to hicar
                setRatioPadding(mAdditionalButtonsRow, false, false, false, true);
            }
            int height = 0;
            // In MeeTime on pad PC mode above the source DPI, the bottom padding is cleared,
            // overriding the rescale just applied.
            if (FeatureHubServiceKt.isCurrentAppMeeTime(mContext) && CommonUtilMethods.isInPadPcMode(mContext)
                    && ContactDpiAdapter.getRealDpi() > ContactDpiAdapter.SRC_DPI) {
                mAdditionalButtonsRow.setPadding(mAdditionalButtonsRow.getPaddingLeft(), mAdditionalButtonsRow.getPaddingTop(),
                        mAdditionalButtonsRow.getPaddingRight(), 0);
                height = ContactDpiAdapter.getDialerPixelFromId(R.dimen.dialpad_additional_buttions_layout_height_pc_meetime, mContext);
            } else {
                height = ContactDpiAdapter.getDialerPixelFromId(R.dimen.dialpad_additional_buttions_layout_height, mContext);
            }
            // A zero height keeps the row's layout height.
            if (height != 0) {
                layoutParams.height = height;
                mAdditionalButtonsRow.setLayoutParams(layoutParams);
            }
            mShowDialpadButton = mAdditionalButtonsRow.findViewById(R.id.searchButton);
            mShowDialpadButton.setOnClickListener(this);
        }
    }

    /**
     * Announces the delete button as a button with a long-click clean action.
     */
    private void setAccessibility() {
        ViewCompat.setAccessibilityDelegate(mDeleteButton, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host,
                                                          AccessibilityNodeInfoCompat info) {
                // With any null argument or no context, even the default node info is skipped.
                if (host == null || info == null || mContext == null) {
                    return;
                }
                super.onInitializeAccessibilityNodeInfo(host, info);
                String backSpaceString = mContext.getString(R.string.contacts_clean_button);
                AccessibilityNodeInfoCompat.AccessibilityActionCompat action =
                        new AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                                AccessibilityNodeInfoCompat.ACTION_LONG_CLICK, backSpaceString);
                info.addAction(action);
                // The Button class name makes accessibility services announce the view as a
                // button.
                info.setClassName(Button.class.getName());
            }
        });
    }

    private void setTableRowsLayout(int newHeight, boolean isSingleHandMode) {
        // If any row is missing, no row is resized.
        if (mTableRow1 == null || mTableRow2 == null || mTableRow3 == null || mTableRow4 == null) {
            return;
        }
        ViewGroup.LayoutParams layout = mTableRow1.getLayoutParams();
        if (layout != null) {
            layout.height = newHeight;
            mTableRow1.setLayoutParams(layout);
        }

        layout = mTableRow2.getLayoutParams();
        if (layout != null) {
            layout.height = newHeight;
            mTableRow2.setLayoutParams(layout);
        }

        layout = mTableRow3.getLayoutParams();
        if (layout != null) {
            layout.height = newHeight;
            mTableRow3.setLayoutParams(layout);
        }

        layout = mTableRow4.getLayoutParams();
        if (layout != null) {
            layout.height = newHeight;
            mTableRow4.setLayoutParams(layout);
        }

        // Every digit is made square, newHeight by newHeight.
        setDialBtnLayoutParam(mTableRow1, newHeight, newHeight);
        setDialBtnLayoutParam(mTableRow2, newHeight, newHeight);
        setDialBtnLayoutParam(mTableRow3, newHeight, newHeight);
        setDialBtnLayoutParam(mTableRow4, newHeight, newHeight);
    }

    private void setDialBtnLayoutParam(TableRow tableRow, int leftRadioWidth, int rightRadioWidth) {
        int childCnt = tableRow.getChildCount();
        for (int i = 0; i < childCnt; ++i) {
            View ldigit = tableRow.getChildAt(i);
            if (Constants.IS_TABLET) {
                ViewGroup.LayoutParams lp = ldigit.getLayoutParams();

                // On tablets each cell spans two columns of the column system. It falls back to
                // MATCH_PARENT when no column system is available.
                HwColumnSystem hwColumnSystem = CommonUtilMethods.getHwColumnSystemWidth(mContext, 0.6);
                if (hwColumnSystem == null) {
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    lp.width = (int) hwColumnSystem.getColumnWidth(2);
                }
            }
            // Only the first child of a ViewGroup cell is resized; other cells keep their digit
            // size.
            if (ldigit instanceof ViewGroup) {
                ldigit = ((ViewGroup) ldigit).getChildAt(0);
                ViewGroup.LayoutParams mDigit = ldigit.getLayoutParams();
                if (mDigit != null) {
                    mDigit.height = rightRadioWidth;
                    mDigit.width = leftRadioWidth;
                    ldigit.setLayoutParams(mDigit);
                }
            }
        }
    }

    /**
     * set tablerow's padding.
     */
    private void setTableRowsPadding(
            TableRow[] rows, int start, int top, int end, int bottom) {
        for (TableRow row : rows) {
            if (row != null) {
                row.setPadding(start, top, end, bottom);
            }
        }
    }

    private void setContainerParentHeight(int newHeight) {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialerContainer", false, "setContainerParentHeight: %{public}i", newHeight);
        }
        // Bottom gravity anchors the dialer to the bottom as its height changes.
        if (mGravityParent != null && mGravityParent.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams =
                    (FrameLayout.LayoutParams) mGravityParent.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = newHeight;
            layoutParams.gravity = Gravity.BOTTOM;
            mGravityParent.setLayoutParams(layoutParams);
        } else {
            HwLog.w("DialerContainer", "mGravityParent is null.");
        }
        // record the last height.
        mLastHeight = newHeight;
        if (mDialerContainer != null && mDialerContainer.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams =
                    (FrameLayout.LayoutParams) mDialerContainer.getLayoutParams();
            layoutParams.height = newHeight;
            layoutParams.gravity = Gravity.BOTTOM;
            mDialerContainer.setLayoutParams(layoutParams);
        } else {
            HwLog.w("DialerContainer", "mDialerContainer is null.");
        }
    }

    /**
     * Initializes the overflow menu button and sets up the keypad.
     *
     * @param view view
     */
    private void initOverFlowMenuButton(View view) {
        mOverflowMenuButton = view.findViewById(R.id.overflow_menu);
        if (mOverflowMenuButton != null) {
            // INVISIBLE is set first so that in portrait the button stays hidden yet still
            // clickable, while landscape removes it from layout.
            mOverflowMenuButton.setVisibility(View.INVISIBLE);
            if (mIsLandscape) {
                mOverflowMenuButton.setVisibility(View.GONE);
            } else {
                mOverflowMenuButton.setOnClickListener(this);
            }
        }

        View oneButton = view.findViewById(R.id.contacts_dialpad_one);
        if (oneButton != null) {
            // An ImageView for key one selects the Huawei keypad setup.
            if (oneButton instanceof ImageView) {
                setupKeypadHuawei(view);
            } else {
                setupKeypad(view);
            }
        }
    }

    private void setMenuVisible(boolean visible) {
        if (CommonUtilMethods.calcIfNeedSplitScreen(mContext)
                && mSplitActionBarView != null && !mIsLandscape) {
            // Only acts when the bar's current visibility differs from the requested one.
            if ((mSplitActionBarView.getVisibility() == View.VISIBLE) != visible) {
                if (visible) {
                    mSplitActionBarView.setVisibility(View.GONE);
                    mSplitActionBarView.setEnable(2, mIsDeleteCalllogMenuEnable);
                } else {
                    mSplitActionBarView.setVisibility(View.GONE);
                }
                HwLog.i("DialerContainer", false, "setMenuVisible splitActionBarView visible:" + visible);
            }
        }

        if (CommonUtilMethods.calcIfNeedSplitScreen(mContext) && mSplitActionBarView != null) {
            // In landscape this item ignores the visible flag and follows mGreetingMenuVisible
            // alone.
            mSplitActionBarView.setVisibility(3,
                    (visible || mIsLandscape) && mGreetingMenuVisible);
        }

        if (mGreetingMenu != null) {
            // The greeting menu needs both the visible flag and mGreetingMenuVisible.
            mGreetingMenu.setVisible(visible && mGreetingMenuVisible);
            HwLog.d("DialerContainer", false, "setMenuVisible," +
                    "mGreetingMenuVisible : %{public}b", mGreetingMenuVisible);
        }
        if (mDeleteCalllogMenu != null) {
            // Delete-call-log enablement is reapplied on every call, whatever the visibility.
            mDeleteCalllogMenu.setEnabled(mIsDeleteCalllogMenuEnable);
        }
    }

    private void setSearchBtsLayoutForBothSimSingleHandMode() {
        int leftRadioPadMarginStart;
        int rightRadioPadMarginStart;
        DisplayMetrics displayMetrics = mResource.getDisplayMetrics();
        if (SimFactoryManager.isExtremeSimplicityMode(mContext)) {
            // Same column-centre rule, but on the width left after the single-hand reserve. For
            // example, 1080 - 360 gives 720 / 6 = 120 before half the feedback size is removed.
            // Integer division truncates.
            int one = (displayMetrics.widthPixels - DialpadDimenUtil.getDimenPixelSize(mContext, R.dimen.contact_dialpad_single_hand_width)) / 6;
            one -= DialpadDimenUtil.getRealDimenPixelSize(mContext, R.dimen.contact_imageview_feedback) / 2;
            int three = (displayMetrics.widthPixels - DialpadDimenUtil.getDimenPixelSize(mContext,
                    R.dimen.contact_dialpad_single_hand_width)
                    - DialpadDimenUtil.getDimenPixelSize(mContext, R.dimen.contact_dialpad_dial_button_width_double)) / 2 - one
                    - DialpadDimenUtil.getRealDimenPixelSize(mContext, R.dimen.contact_imageview_feedback);
            // In RTL the computed values trade places so the physical layout mirrors.
            if (CommonUtilMethods.isLayoutRTL()) {
                leftRadioPadMarginStart = three;
                rightRadioPadMarginStart = one;
            } else {
                leftRadioPadMarginStart = one;
                rightRadioPadMarginStart = three;
            }
        } else {
            int space_15dp = DialpadDimenUtil.getDimenPixelSize(mContext, R.dimen.contact_dialpad_btn_single_multicard_padding_end);
            // The leftover width after the single-hand reserve, the margin, two SIM buttons, two
            // feedback areas and two fixed gaps, split in half.
            int multiPadding = (displayMetrics.widthPixels - DialpadDimenUtil.getDimenPixelSize(mContext,
                    R.dimen.contact_dialpad_single_hand_width) - DialpadDimenUtil.getRealDimenPixelSize(mContext,
                    R.dimen.dialpad_additional_buttions_one_marginend)
                    - DialpadDimenUtil.getDimenPixelSize(mContext,
                    R.dimen.contact_dialpad_dial_button_single_width_2sim) * 2
                    - DialpadDimenUtil.getRealDimenPixelSize(mContext, R.dimen.contact_imageview_feedback) * 2 - space_15dp * 2) / 2;

            if (CommonUtilMethods.isLayoutRTL()) {
                leftRadioPadMarginStart = space_15dp;
                rightRadioPadMarginStart = multiPadding;
            } else {
                leftRadioPadMarginStart = multiPadding;
                rightRadioPadMarginStart = space_15dp;
            }
        }
        // Narrow widths can push the subtractions below zero. Both values are then logged and
        // reset to zero together, so neither button gets a negative value and the pair stays
        // balanced.
        if (leftRadioPadMarginStart < 0 || rightRadioPadMarginStart < 0) {
            HwLog.i("DialerContainer", false, "setSearchBtsLayoutForBothSimSingleHandMode " +
                    "paddingStart:" + leftRadioPadMarginStart + ", "
                    + "paddingEnd:" + rightRadioPadMarginStart);
            leftRadioPadMarginStart = 0;
            rightRadioPadMarginStart = 0;
        }
        boolean isRtl = CommonUtilMethods.isLayoutRTL();
        // The delete button gets the two horizontal values in swapped slots compared with the
        // search button below, so the pair is laid out as mirror images.
        int[] deletePaddings = {rightRadioPadMarginStart, 0, leftRadioPadMarginStart, 0};
        setBtnViewLayoutParams(mDeleteButton, deletePaddings, false, false, isRtl);
        int[] searchPaddings = {leftRadioPadMarginStart, 0, rightRadioPadMarginStart, 0};
        setBtnViewLayoutParams(mShowDialpadButton, searchPaddings, false, false, isRtl);
    }

    private void setSearchBtsLayoutForBothSimNormalMode(boolean isEncrypt) {
        int leftRadioPadMarginStart;
        int rightRadioPadMarginStart;
        DisplayMetrics displayMetrics = mResource.getDisplayMetrics();
        boolean debugHardFlag = false;
        if (SimFactoryManager.isExtremeSimplicityMode(mContext)) {
            boolean unFolded = CommonUtilMethods.isUnfoldedState();
            int paddingStart = DialpadDimenUtil.getRealDimenPixelSize(mContext, (unFolded && !isFreedomWindowMode()) ?
                    R.dimen.dialpad_horizontal_padding_foldable : R.dimen.dialpad_table_row_padding_start);
            // This is the centre of the first of three equal columns inside the horizontal
            // padding. For example, width 1080 and padding 48 give (1080 - 96) / 6 + 48 = 212.
            // Half the feedback size is then taken off so a feedback-wide area is centred there.
            int one = (displayMetrics.widthPixels - paddingStart * 2) / 6 + paddingStart;
            one -= DialpadDimenUtil.getRealDimenPixelSize(mContext, R.dimen.contact_imageview_feedback) / 2;
            int squareButtonWidth = DialpadDimenUtil.getDimenPixelSize(mContext, (unFolded && !isFreedomWindowMode()) ?
                    R.dimen.contact_dialpad_dial_button_width_foldable : R.dimen.contact_dialpad_dial_button_width_double);
            // This is the gap between the right edge of that feedback area and the centred square
            // button: the button's left edge ((width - button) / 2), minus the area's start, minus
            // its width.
            int three = (displayMetrics.widthPixels - squareButtonWidth) / 2 - one
                    - DialpadDimenUtil.getRealDimenPixelSize(mContext, R.dimen.contact_imageview_feedback);
            if (CommonUtilMethods.isLayoutRTL()) {
                leftRadioPadMarginStart = three;
                rightRadioPadMarginStart = one;
            } else {
                leftRadioPadMarginStart = one;
                rightRadioPadMarginStart = three;
            }
            debugHardFlag = true;
        } else {
            int[] paddings = getPaddingsUnderDualSim(displayMetrics);
            leftRadioPadMarginStart = paddings[0];
            rightRadioPadMarginStart = paddings[1];
        }
        if (isEncrypt && mCustDialpadFragment != null) {
            leftRadioPadMarginStart = mCustDialpadFragment.updateSearchBtnsPaddingStart(leftRadioPadMarginStart);
            rightRadioPadMarginStart = mCustDialpadFragment.updateSearchBtnsPaddingEnd(leftRadioPadMarginStart);
        }
        // Same rule as in single-hand mode, applied after any encrypt customization so customized
        // values are clamped too.
        if (leftRadioPadMarginStart < 0 || rightRadioPadMarginStart < 0) {
            HwLog.i("DialerContainer", false, "setSearchBtsLayoutForBothSimNormalMode "
                    + "paddingStart:" + leftRadioPadMarginStart + ", "
                    + "paddingEnd:" + rightRadioPadMarginStart);
            leftRadioPadMarginStart = 0;
            rightRadioPadMarginStart = 0;
        }
        boolean isRtl = CommonUtilMethods.isLayoutRTL();
        int[] deletePaddings = {rightRadioPadMarginStart, 0, leftRadioPadMarginStart, 0};
        // debugHardFlag is true only in extreme simplicity mode. The two flags are opposite for
        // the delete and search buttons and flip with RTL.
        setBtnViewLayoutParams(mDeleteButton, deletePaddings, debugHardFlag && isRtl, debugHardFlag && !isRtl, isRtl);
        int[] searchPaddings = {leftRadioPadMarginStart, 0, rightRadioPadMarginStart, 0};
        setBtnViewLayoutParams(mShowDialpadButton, searchPaddings, debugHardFlag && !isRtl, debugHardFlag && isRtl, isRtl);
    }

    /**
     * In left or right single-hand state the encrypt flag is ignored; only normal mode passes it
     * on.
     */
    private void setSearchBtsLayoutForBothSim(boolean isEncrypt) {
        if (isInLeftOrRightState()) {
            setSearchBtsLayoutForBothSimSingleHandMode();
        } else {
            setSearchBtsLayoutForBothSimNormalMode(isEncrypt);
        }
    }

}

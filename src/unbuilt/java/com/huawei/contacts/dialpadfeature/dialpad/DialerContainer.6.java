package com.huawei.contacts.dialpadfeature.dialpad;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.android.contacts.dialpad.HwCustDialpadFragmentHelper;
import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.util.CommonUtilMethods;
import com.huawei.contacts.dialpadfeature.dialpad.util.Constants;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactImsConfig;
import com.huawei.contacts.dialpadfeature.dialpad.util.HwLog;
import com.huawei.contacts.dialpadfeature.dialpad.util.ImsStateChangeBroadcastReceiver;
import com.huawei.contacts.dialpadfeature.dialpad.util.MdmUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.PhoneCapabilityTester;
import com.huawei.simstate.SimFactoryManager;

import huawei.android.widget.columnsystem.HwColumnSystem;
import java.util.Optional;

/**
 * Lays out the dialpad keys and the delete and show-dialpad buttons according to orientation, sim
 * state, fold state, window mode and layout direction. It also handles key clicks, long clicks,
 * touches and IMS changes for the dialer.
 */
public class DialerContainer
        implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener,
        DialpadKeyButton.OnPressedListener, ContactImsConfig.ImsConfigChangeListener,
        ImsStateChangeBroadcastReceiver.ImsStateChangeListener {

    private View mDeleteButton;
    private View mShowDialpadButton;
    private boolean mShouldShowDialpad;
    private Context mContext;
    private HwCustDialpadFragmentHelper mCust;
    private View mFragmentView;
    private View mOverflowMenuButton;
    private boolean mIsTalkBackEnable;
    private Fragment mFragment;
    private boolean mIsInHiCarScreen;

    /**
     * Lays out the delete and show-dialpad buttons when one or no sim card is present.
     * @param isEncrypt
     */
    private void setSearchBtsLayoutForOneOrNoSim(boolean isEncrypt) {
        if (isDialButtonWidthForAttCust()) {
            return;
        }
        int paddingStart;
        int paddingEnd;
        boolean needChangePadding = false;
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        if (isInLeftOrRightState()) {
            // Single-hand layout. paddingEnd is half the side gap, minus half the dial button,
            // minus a sixth of the gap, minus half the feedback view. Each term is divided
            // separately, so truncation adds up. Example: width 1080, single-hand 600, dial 200,
            // feedback 48 gives 240 - 100 - 80 - 24 = 36, and paddingStart gives 80 - 24 = 56.
            paddingEnd = (dm.widthPixels - DialpadDimenUtil.getDimenPixelSize(mContext,
                    R.dimen.contact_dialpad_single_hand_width)) / 2
                    - DialpadDimenUtil.getDimenPixelSize(mContext,
                    R.dimen.dialpad_dial_button_one_simcard_width) / 2
                    - (dm.widthPixels - DialpadDimenUtil.getDimenPixelSize(mContext,
                    R.dimen.contact_dialpad_single_hand_width)) / 6
                    - DialpadDimenUtil.getRealDimenPixelSize(mContext,
                    R.dimen.contact_imageview_feedback) / 2;
            paddingStart = (dm.widthPixels - DialpadDimenUtil.getDimenPixelSize(mContext,
                    R.dimen.contact_dialpad_single_hand_width)) / 6
                    - DialpadDimenUtil.getRealDimenPixelSize(mContext,
                    R.dimen.contact_imageview_feedback) / 2;
            if (CommonUtilMethods.isLayoutRTL()) {
                int temp = paddingStart;
                paddingStart = paddingEnd;
                paddingEnd = temp;
            }
        } else {
            int padding = DialpadDimenUtil.getRealDimenPixelSize(mContext,
                    (CommonUtilMethods.isUnfoldedState() && !isFreedomWindowMode()
                            && !CommonUtilMethods.isInHwSplitScreenMode(mFragment))
                            ? R.dimen.dialpad_horizontal_padding_foldable
                            : R.dimen.dialpad_table_row_padding_start);
            // A sixth of the content width is half of one of the three key columns. Example: width
            // 1080, padding 48, feedback 48 gives 984 / 6 - 24 = 140. In LTR paddingStart becomes
            // 188. In RTL the extra padding moves to paddingEnd, so the values are 140 and 188.
            paddingEnd = (dm.widthPixels - padding * 2) / 6
                    - DialpadDimenUtil.getRealDimenPixelSize(mContext,
                    R.dimen.contact_imageview_feedback) / 2;
            if (CommonUtilMethods.isLayoutRTL()) {
                paddingStart = paddingEnd;
                paddingEnd = paddingStart + padding;
            } else {
                paddingStart = paddingEnd + padding;
            }
            // Only this branch sets the flag. The single-hand and AT&T paths never pass
            // padding-change flags as true.
            needChangePadding = true;
        }
        // Both sides are zeroed together even if only one is negative. This keeps the two buttons
        // symmetric.
        if (paddingEnd < 0 || paddingStart < 0) {
            HwLog.i("DialerContainer", false,
                "setSearchBtsLayoutForOneOrNoSim paddingStart:" + paddingStart
                + ", paddingEnd:" + paddingEnd);
            paddingEnd = paddingStart = 0;
        }
        boolean isMirror = CommonUtilMethods.isLayoutRTL();
        // The delete button gets the pair in the opposite order from the show-dialpad button, so
        // the two mirror each other. The flag pairs passed below are also swapped between the two
        // buttons.
        int[] deleteButtonMargins = new int[] { paddingEnd, 0, paddingStart, 0 };
        setBtnViewLayoutParams(mDeleteButton, deleteButtonMargins, needChangePadding && isMirror,
                needChangePadding && !isMirror, isMirror);
        int[] showDialpadButtonMargins = new int[] { paddingStart, 0, paddingEnd, 0 };
        setBtnViewLayoutParams(mShowDialpadButton, showDialpadButtonMargins,
                needChangePadding && !isMirror, needChangePadding && isMirror, isMirror);
    }

    /**
     * Applies the AT&T customized search button paddings, if any.
     * @return true if the customization handled the layout
     */
    private boolean isDialButtonWidthForAttCust() {
        if (mCust == null) {
            return false;
        }

        // This call both applies the AT&T paddings and reports whether it did. A true result also
        // resets the dial button width, and the caller then skips its own layout.
        if (mCust.setSearchBtnsPaddingForAtt(mContext, mFragmentView,
                mShowDialpadButton, mOverflowMenuButton, mDeleteButton)) {
            resetDialButtonWidthForAttCust();
            return true;
        }

        return false;
    }
    private void setSearchBtsLayoutWhenDialpadNotShown() {
        int paddingStart = 0;
        int paddingEnd = 0;
        // In simplified mode both margins stay 0.
        if (!CommonUtilMethods.isSimplifiedModeEnabled()) {
            paddingEnd = DialpadDimenUtil.getDimenPixelSize(mContext,
                R.dimen.contact_dialpad_btn_search_padding_hidden);
            paddingStart = DialpadDimenUtil.getDimenPixelSize(mContext,
                R.dimen.contact_dialpad_btn_search_padding_hidden);
        }
        if (paddingEnd < 0 || paddingStart < 0) {
            HwLog.i("DialerContainer", false,
                "setSearchBtsLayoutWhenDialpadNotShown paddingStart:" + paddingStart
                + ", paddingEnd:" + paddingEnd);
            paddingEnd = paddingStart = 0;
        }
        boolean isMirror = CommonUtilMethods.isLayoutRTL();
        int[] deleteButtonMargins = new int[] { paddingEnd, 0, paddingStart, 0 };
        setBtnViewLayoutParams(mDeleteButton, deleteButtonMargins, false, false,
                isMirror);
        int[] showDialpadButtonMargins = new int[] { paddingStart, 0, paddingEnd, 0 };
        setBtnViewLayoutParams(mShowDialpadButton, showDialpadButtonMargins, false, false,
                isMirror);
    }
    private void setSearchBtsLayoutForNotLandscape(boolean isRegistedReady,
                                                              boolean isEncrypt) {
        // isRegistedReady selects the both-sim layout. Otherwise the one-or-no-sim layout is used.
        // When the dialpad is hidden, the sim state is ignored.
        if (mShouldShowDialpad) {
            if (isRegistedReady) {
                setSearchBtsLayoutForBothSim(isEncrypt);
            } else {
                setSearchBtsLayoutForOneOrNoSim(isEncrypt);
            }
        } else {
            setSearchBtsLayoutWhenDialpadNotShown();
        }
    }

    private void setBtsLayoutForLandscape(boolean isRegistedReady) {
        if (isRegistedReady) {
            setBtsLayoutForLandscapeBothSim();
        } else {
            setBtsLayoutForLandscapeOneOrNoSim();
        }
    }

    /**
     * Lays out the delete and show-dialpad buttons in landscape when both sim cards are present.
     */
    private void setBtsLayoutForLandscapeBothSim() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int paddingStart;
        int paddingEnd;
        if (SimFactoryManager.isExtremeSimplicityMode(mContext)) {
            // Example: width 2340, landscape dial button 400, feedback 48 gives (1170 - 400) / 2 -
            // 195 - 24 = 166 for paddingEnd and 195 - 24 = 171 for paddingStart.
            paddingEnd = (dm.widthPixels / 2
                    - DialpadDimenUtil.getDimenPixelSize(mContext,
                    R.dimen.contact_dialpad_dial_button_width_landscape)) / 2
                    - dm.widthPixels / 12
                    - DialpadDimenUtil.getDimenPixelSize(mContext,
                    R.dimen.contact_imageview_feedback) / 2;
            paddingStart = dm.widthPixels / 12
                    - DialpadDimenUtil.getDimenPixelSize(mContext,
                    R.dimen.contact_imageview_feedback) / 2;
            if (CommonUtilMethods.isLayoutRTL()) {
                int temp = paddingStart;
                paddingStart = paddingEnd;
                paddingEnd = temp;
            }
        } else {
            // In LTR the dimens are read crosswise: paddingStart comes from the _end dimen.
            // Changing either dimen affects both directions.
            if (CommonUtilMethods.isLayoutRTL()) {
                paddingStart = DialpadDimenUtil.getDimenPixelSize(mContext,
                        R.dimen.dialpad_dial_button_multi_simcard_icon_land_padding_start);
                paddingEnd = DialpadDimenUtil.getDimenPixelSize(mContext,
                        R.dimen.dialpad_dial_button_multi_simcard_icon_land_padding_end);
            } else {
                paddingStart = DialpadDimenUtil.getDimenPixelSize(mContext,
                        R.dimen.dialpad_dial_button_multi_simcard_icon_land_padding_end);
                paddingEnd = DialpadDimenUtil.getDimenPixelSize(mContext,
                        R.dimen.dialpad_dial_button_multi_simcard_icon_land_padding_start);
            }
        }
        if (paddingEnd < 0 || paddingStart < 0) {
            HwLog.i("DialerContainer", false,
                "setBtsLayoutForLandscapeBothSim paddingStart:" + paddingStart
                + ", paddingEnd:" + paddingEnd);
            paddingEnd = paddingStart = 0;
        }
        boolean isMirror = CommonUtilMethods.isLayoutRTL();
        int[] deleteButtonMargins = new int[] { paddingEnd, 0, paddingStart, 0 };
        setBtnViewLayoutParams(mDeleteButton, deleteButtonMargins, false, false,
                isMirror);
        int[] showDialpadButtonMargins = new int[] { paddingStart, 0, paddingEnd, 0 };
        setBtnViewLayoutParams(mShowDialpadButton, showDialpadButtonMargins, false, false,
                isMirror);
    }

    /**
     * Lays out the delete and show-dialpad buttons in landscape when one or no sim card is present.
     */
    private void setBtsLayoutForLandscapeOneOrNoSim() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int paddingStart;
        int paddingEnd;
        HwColumnSystem hwColumnSystem = CommonUtilMethods.getHwColumnSystemWidth(mContext, 0.6);
        // When no column system is available, -1 / 6 truncates to 0 in Java, so padPadding becomes
        // minus half the feedback width, which is negative and is zeroed below. This only matters
        // on tablets.
        int padPadding = (hwColumnSystem == null ? -1 : hwColumnSystem.getSuggestWidth()) / 6
                - DialpadDimenUtil.getRealDimenPixelSize(mContext,
                R.dimen.contact_imageview_feedback) / 2;
        int normalpadding = dm.widthPixels / 12
                - DialpadDimenUtil.getRealDimenPixelSize(mContext,
                R.dimen.contact_imageview_feedback) / 2;
        int padding;
        if (Constants.IS_TABLET) {
            padding = padPadding;
        } else {
            padding = normalpadding;
        }
        // Both sides get the same value, so RTL needs no swap here.
        paddingStart = padding;
        paddingEnd = padding;

        // The customization sees the unclamped paddings, because the negative-value check runs
        // after it, and a true result skips the default layout entirely.
        if (mCust != null && mCust.setSearchBtnsPaddingForAttLand(mContext,
                mFragmentView, mShowDialpadButton, mDeleteButton, paddingStart, paddingEnd)) {
            resetDialButtonWidthForAttCust();
            return;
        }

        if (paddingEnd < 0 || paddingStart < 0) {
            HwLog.i("DialerContainer", false,
                "setBtsLayoutForLandscapeOneOrNoSim paddingStart:" + paddingStart
                + ", paddingEnd:" + paddingEnd);
            paddingEnd = paddingStart = 0;
        }
        boolean isMirror = CommonUtilMethods.isLayoutRTL();
        int[] deleteButtonMargins = new int[] { paddingEnd, 0, paddingStart, 0 };
        setBtnViewLayoutParams(mDeleteButton, deleteButtonMargins, false, false,
                isMirror);
        int[] showDialpadButtonMargins = new int[] { paddingStart, 0, paddingEnd, 0 };
        setBtnViewLayoutParams(mShowDialpadButton, showDialpadButtonMargins, false,
                false, isMirror);
    }

    private int[] getPaddingsUnderDualSim(DisplayMetrics dm) {
        int paddingStart;
        int paddingEnd;
        int[] result = new int[2];
        if (CommonUtilMethods.isUnfoldedState()) {
            int padding = DialpadDimenUtil.getRealDimenPixelSize(mContext,
                    R.dimen.dialpad_horizontal_padding_foldable);
            if (isFreedomWindowMode()) {
                padding = DialpadDimenUtil.getRealDimenPixelSize(mContext,
                    R.dimen.dialpad_table_row_padding_start);
            }
            // Same column math as the single-sim portrait case, with the edge padding added. In
            // freedom window mode the row padding replaces the foldable padding.
            paddingStart = (dm.widthPixels - padding * 2) / 6 + padding
                    - DialpadDimenUtil.getRealDimenPixelSize(mContext,
                    R.dimen.contact_imageview_feedback) / 2;

            int rightButtonWidth = DialpadDimenUtil.getDimenPixelSize(mContext,
                    R.dimen.contact_dialpad_dial_button_width_foldable);
            int marginEnd = DialpadDimenUtil.getRealDimenPixelSize(mContext,
                    R.dimen.dialpad_additional_buttions_one_marginend_foldable);
            int maxPaddingStart = (dm.widthPixels - rightButtonWidth * 2 - marginEnd
                    - DialpadDimenUtil.getRealDimenPixelSize(mContext,
                    R.dimen.contact_imageview_feedback) * 2) / 2;
            // Caps paddingStart so that two dial buttons, the margin and two feedback views still
            // fit in half of the width. When the cap is hit, the extra foldable padding is
            // subtracted from the cap itself.
            if (paddingStart > maxPaddingStart) {
                paddingStart = maxPaddingStart - DialpadDimenUtil.getDimenPixelSize(mContext,
                        R.dimen.contact_dialpad_btn_search_padding_end_2sim_foldable);
            }

            // Chosen so that paddingStart + feedback + paddingEnd equals half of the width left
            // after the dial buttons and margin.
            paddingEnd = (dm.widthPixels - rightButtonWidth * 2 - marginEnd) / 2 - paddingStart
                    - DialpadDimenUtil.getRealDimenPixelSize(mContext,
                    R.dimen.contact_imageview_feedback);
        } else {
            paddingEnd = DialpadDimenUtil.getDimenPixelSize(mContext,
                    R.dimen.contact_dialpad_btn_search_padding_end_2sim);
            int btnLeftWidth = DialpadDimenUtil.getDimenPixelSize(mContext,
                    R.dimen.contact_dialpad_dial_button_width_double);
            // Example: width 1080, buttons 300, paddingEnd 40, margin 20, feedback 48 gives (1080
            // - 600 - 80 - 20 - 96) / 2 = 142.
            paddingStart = (dm.widthPixels - btnLeftWidth * 2 - paddingEnd * 2
                    - DialpadDimenUtil.getRealDimenPixelSize(mContext,
                    R.dimen.dialpad_additional_buttions_one_marginend)
                    - DialpadDimenUtil.getRealDimenPixelSize(mContext,
                    R.dimen.contact_imageview_feedback) * 2) / 2;
        }
        // The result is returned as {start, end} after the RTL swap, so callers get values that
        // are already mirrored.
        if (CommonUtilMethods.isLayoutRTL()) {
            int temp = paddingStart;
            paddingStart = paddingEnd;
            paddingEnd = temp;
        }
        result[0] = paddingStart;
        result[1] = paddingEnd;
        return result;
    }

    private void setupKeypad(View fragmentView) {
        boolean isEnableSpeedDial = PhoneCapabilityTester.
                isSpeedDialForPlatformEnabled(mContext) || PhoneCapabilityTester.
                isCMCCCustomer(mContext);
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialerContainer", false, "setupKeypad isEnableSpeedDial --> %{public}b",
                    isEnableSpeedDial);
        }

        Resources resources = mContext.getResources();
        float currentDensity = ContactDpiAdapter.getDensity(mContext);
        // BUTTON_IDS, LAYOUT_IDS, NUMBER_IDS, NUMBER_EX_IDS and LETTER_IDS are indexed in
        // parallel. They must list the keys in the same order and be at least as long as
        // BUTTON_IDS. Every button id must resolve to a view, because dialpadKey is used without a
        // null check.
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            DialpadKeyButton dialpadKey = (DialpadKeyButton) fragmentView.findViewById(
                    BUTTON_IDS[i]);

            // -1 is MATCH_PARENT for both width and height.
            dialpadKey.setLayoutParams(new TableRow.LayoutParams(-1, -1));
            configureKeypadListeners(dialpadKey, BUTTON_IDS[i]);

            View dialpadKeyLayout = fragmentView.findViewById(LAYOUT_IDS[i]);
            setDialpadListener(dialpadKey, dialpadKeyLayout, isEnableSpeedDial,
                    mIsTalkBackEnable);

            // normal button numeric part
            TextView numberView = (TextView) dialpadKey.findViewById(
                    R.id.contacts_dialpad_key_number);
            // ex button numeric part
            TextView numberExView = (TextView) dialpadKey.findViewById(
                    R.id.contacts_dialpad_ex_key_number);
            // alphabet part
            TextView lettersView = (TextView) dialpadKey.findViewById(
                    R.id.contacts_dialpad_key_letters);

            // get string anyway
            String numberString = resources.getString(NUMBER_IDS[i]);
            // The strings are read even when the matching views are absent, because the content
            // description still needs them.
            String numberExString = resources.getString(NUMBER_EX_IDS[i]);
            String letterString = resources.getString(LETTER_IDS[i]);

            // set text
            setText(numberView, numberExView, numberString, numberExString);
            // set description
            setDescription(dialpadKey, BUTTON_IDS[i], numberString, letterString);

            // deal with vm_icon_placeholder
            if (lettersView != null) {
                // Only key one hides its letters view. It is visible only when vm_icon_placeholder
                // is 1.
                if (BUTTON_IDS[i] == R.id.contacts_dialpad_one) {
                    lettersView.setVisibility(resources.getInteger(R.integer.vm_icon_placeholder)
                            == 1 ? View.VISIBLE : View.GONE);
                }
                setRatioPadding(lettersView, false, true, false, true);
                lettersView.setText(resources.getString(LETTER_IDS[i]));
            }

            HwLog.i("DialerContainer", "setupKeypad: mIsInHiCarScreen " + mIsInHiCarScreen);
            if (!mIsInHiCarScreen) {
                restrictKeyPadTextSize(currentDensity, dialpadKey,
                        numberView, numberExView, lettersView);
            } else {
                // HiCar screen uses its own key pad text sizes
                resetKeyPadTextSizeForHiCar(numberView, numberExView, lettersView);
            }
        }
        // Runs after the loop. A View keeps one click listener and one long-click listener, so
        // these are the last ones set on the one, star, zero and pound layouts.
        setDialpadViewListener(fragmentView);
    }

    /**
     * set text for key pad
     *
     * @param numberView   view that show number, null allowed
     * @param numberExView view that show number extra, null allowed
     * @param numberString string that will be showed at  @param numberView
     * @param numberExString string that will be showed at @param numberExView
     */
    private void setText(TextView numberView, TextView numberExView, String numberString,
                         String numberExString) {
        if (numberView != null) {
            numberView.setText(numberString);
        }
        if (numberExView != null) {
            numberExView.setText(numberExString);
        }
    }

    /**
     * set content description for key pad
     *
     * @param dialpadKey   the dialpad key to set related content description
     * @param viewId  the id of the view in question
     * @param numberString  string of number part
     * @param letterString  string of letter part
     */
    private void setDescription(DialpadKeyButton dialpadKey, int viewId, String numberString,
                                String letterString){
        // Zero, star and pound expose their letters text to accessibility as well. Other keys read
        // only the number.
        if (viewId == R.id.contacts_dialpad_zero || viewId == R.id.contacts_dialpad_star
            || viewId == R.id.contacts_dialpad_pound) {
            dialpadKey.setContentDescription(numberString + ", " + letterString);
        } else {
            dialpadKey.setContentDescription(numberString);
        }

    }

    /**
     * Set up the dialpad buttons.
     */
    private void setupKeypadHuawei(View fragmentView) {
        boolean isEnableSpeedDial = PhoneCapabilityTester.
                isSpeedDialForPlatformEnabled(mContext) || PhoneCapabilityTester.
                isCMCCCustomer(mContext);

        HwLog.d("DialerContainer", false, "setupKeypadHuawei isEnableSpeedDial --> %{public}b",
                isEnableSpeedDial);

        Resources resources = mContext.getResources();
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            DialpadButton dialpadKey = (DialpadButton) fragmentView.findViewById(
                    BUTTON_IDS[i]);
            dialpadKey.setLayoutParams(new TableRow.LayoutParams(-1, -1));

            configureKeypadLargeThemeListeners(dialpadKey, BUTTON_IDS[i]);

            View dialpadKeyLayout = fragmentView.findViewById(LAYOUT_IDS[i]);
            setDialpadListener(dialpadKey, dialpadKeyLayout, isEnableSpeedDial,
                    mIsTalkBackEnable);

            String numberString = resources.getString(NUMBER_IDS[i]);
            String letterString = resources.getString(LETTER_IDS[i]);
            // Unlike setupKeypad, every key here reads number and letters.
            dialpadKey.setContentDescription(numberString + ", " + letterString);

        }
        setDialpadViewListener(fragmentView);
    }



    private void setDialpadViewListener(View fragmentView){
        fragmentView.findViewById(
                R.id.contacts_dialpad_one_layout).setOnLongClickListener(this);

        View dialpadKeyLayout = fragmentView.findViewById(R.id.contacts_dialpad_star_layout);
        dialpadKeyLayout.setOnClickListener(this);
        dialpadKeyLayout.setOnLongClickListener(this);

        dialpadKeyLayout = fragmentView.findViewById(R.id.contacts_dialpad_zero_layout);
        dialpadKeyLayout.setOnClickListener(this);
        dialpadKeyLayout.setOnLongClickListener(this);

        dialpadKeyLayout = fragmentView.findViewById(R.id.contacts_dialpad_pound_layout);
        dialpadKeyLayout.setOnClickListener(this);
        dialpadKeyLayout.setOnLongClickListener(this);

        // Listeners for the "new_contact" and "add_exist_contact" buttons
        View view = fragmentView.findViewById(R.id.new_contact);
        // new_contact and add_exist_contact must exist in the layout. send_sms may be absent.
        view.setOnClickListener(this);
        view = fragmentView.findViewById(R.id.add_exist_contact);
        view.setOnClickListener(this);
        View sendSms = fragmentView.findViewById(R.id.send_sms);
        Optional.ofNullable(sendSms).ifPresent(it -> it.setOnClickListener(this));

        MdmUtils.refreshTableRow0ForDialer(fragmentView);

    }

}

package com.huawei.contacts.dialpadfeature.dialpad;
import android.content.Context;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.animator.DialPadAnimate;
import com.huawei.contacts.dialpadfeature.dialpad.cspcommon.performance.PLog;
import com.huawei.contacts.dialpadfeature.dialpad.cspcommon.util.ViewUtil;
import com.huawei.contacts.dialpadfeature.dialpad.gravity.GravityView;
import com.huawei.contacts.dialpadfeature.dialpad.gravity.SingleHandAdapter;
import com.huawei.contacts.dialpadfeature.dialpad.util.CommonUtilMethods;
import com.huawei.contacts.dialpadfeature.dialpad.util.Constants;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactImsConfig;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactsPropertyChangeReceiver;
import com.huawei.contacts.dialpadfeature.dialpad.util.HapticFeedback;
import com.huawei.contacts.dialpadfeature.dialpad.util.HwLog;
import com.huawei.contacts.dialpadfeature.dialpad.util.ImsStateChangeBroadcastReceiver;
import com.huawei.contacts.dialpadfeature.dialpad.util.SingleHandModeManager;
import com.huawei.contacts.standardlib.hwsdk.SystemPropertiesF;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import java.util.Optional;

/**
 * Owns the dialpad keys, the extra-action list under the digits and the single-hand mode panels.
 * It routes presses from touch, TalkBack clicks and HiCar D-pad keys to the key handlers.
 */
public class DialerContainer
        implements View.OnClickListener,
                View.OnLongClickListener,
                View.OnTouchListener,
                DialpadKeyButton.OnPressedListener,
                ContactImsConfig.ImsConfigChangeListener,
                ImsStateChangeBroadcastReceiver.ImsStateChangeListener {
    // Key index for each entry of BUTTON_IDS / LAYOUT_IDS
    private static final int[] TWELVE_KEY = {10, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 11};

    private static final boolean ISLON = SystemPropertiesF.getBoolean(
            "ro.config.hw_front_fp_navi", false);

    private View mFragmentView;

    private Context mContext;

    private IDialerCallBack mFragmentStateCallBack;

    private boolean mIsTalkBackEnable;

    private boolean mIsTalkBackSpeedDialEnable;

    private boolean mIsWifiOnlyTablet;

    protected boolean mCanClickDialpad;

    private HapticFeedback mHaptic;

    private ImageButton mLeftHandModeButton;

    private ImageButton mRightHandModeButton;

    private ViewStub mLeftHandStub;

    private ViewStub mRightHandStub;

    private RelativeLayout mLeftHandLayout;

    private RelativeLayout mRightHandLayout;

    private int mSingleHandWidth;

    private int mNormalWidth;

    private SingleHandModeManager mSingleHandMode;

    private View mDeleteButton;

    private MenuItem mGreetingMenu;

    private SingleHandAdapter mSingleHandAdapter;

    private View mDialerContainer;

    private boolean mIsInHiCarScreen;

    private Resources mResource;

    private DialerButtonView mDialButtonView;

    private EmptyListAdapter mEmptyListAdapter;

    private ListView mNewContactOption;

    private boolean mCachedAdditionButtonIconLoaded;

    private DialPadAnimate mDialPadAnimate;

    private int mCurMode;

    private ContentObserver mSingleHandModeSwitchObserver;

    private boolean mIsSingleHandModeSwitchRegister;

    private final ContactsPropertyChangeReceiver.BigScreenListener mListener;

    private FrameLayout mGravityParent;

    private Handler mHandler;

    private View.OnClickListener changeHandModeOperationListener;

    private void configureKeypadListeners(DialpadKeyButton dialpadKey, int buttonId) {
        dialpadKey.setOnPressedListener(this);
        if (buttonId == R.id.contacts_dialpad_zero) {
            dialpadKey.setLongHoverContentDescription(
                mResource.getString(R.string.long_hover_content_description_plus));
        } else if (buttonId == R.id.contacts_dialpad_one) {
            // The voicemail description is set only inside the contacts package; elsewhere it is
            // cleared with null.
            dialpadKey.setVoiceMailContentDescription(
                Constants.CONTACTS_PKG_NAME.equals(getComponent())
                    ? mResource.getString(R.string.voicemail) : null);
        } else if (buttonId == R.id.contacts_dialpad_pound) {
            dialpadKey.setLongHoverContentDescription(
                mResource.getString(R.string.long_hover_content_description_semicolon));
        } else if (buttonId == R.id.contacts_dialpad_star) {
            dialpadKey.setLongHoverContentDescription(
                mResource.getString(R.string.long_hover_content_description_comma));
        } else if (buttonId == R.id.contacts_dialpad_two
            || buttonId == R.id.contacts_dialpad_three
            || buttonId == R.id.contacts_dialpad_four
            || buttonId == R.id.contacts_dialpad_five
            || buttonId == R.id.contacts_dialpad_six
            || buttonId == R.id.contacts_dialpad_seven
            || buttonId == R.id.contacts_dialpad_eight
            || buttonId == R.id.contacts_dialpad_nine) {
            dialpadKey.setSpeedDialContentDescription(
                mResource.getString(R.string.button_speed_dial));
        } else {
            HwLog.i("DialerContainer", false, "mismatch buttonId, skipping configureKeypadListeners.");
        }
    }

    /**
     * Mirrors configureKeypadListeners branch for branch, for the large-theme button type. Any
     * change to one should be made in both.
     */
    private void configureKeypadLargeThemeListeners(DialpadButton dialpadKey, int buttonId) {
        dialpadKey.setOnPressedListener(this);
        if (buttonId == R.id.contacts_dialpad_zero) {
            dialpadKey.setLongHoverContentDescription(
                mResource.getString(R.string.long_hover_content_description_plus));
        } else if (buttonId == R.id.contacts_dialpad_one) {
            dialpadKey.setVoiceMailContentDescription(
                Constants.CONTACTS_PKG_NAME.equals(getComponent())
                    ? mResource.getString(R.string.voicemail) : null);
        } else if (buttonId == R.id.contacts_dialpad_pound) {
            dialpadKey.setLongHoverContentDescription(
                mResource.getString(R.string.long_hover_content_description_semicolon));
        } else if (buttonId == R.id.contacts_dialpad_star) {
            dialpadKey.setLongHoverContentDescription(
                mResource.getString(R.string.long_hover_content_description_comma));
        } else if (buttonId == R.id.contacts_dialpad_two
            || buttonId == R.id.contacts_dialpad_three
            || buttonId == R.id.contacts_dialpad_four
            || buttonId == R.id.contacts_dialpad_five
            || buttonId == R.id.contacts_dialpad_six
            || buttonId == R.id.contacts_dialpad_seven
            || buttonId == R.id.contacts_dialpad_eight
            || buttonId == R.id.contacts_dialpad_nine) {
            dialpadKey.setSpeedDialContentDescription(
                mResource.getString(R.string.button_speed_dial));
        } else {
            HwLog.i("DialerContainer", false,
                    "mismatch buttonId, skipping configureKeypadLargeThemeListeners.");
        }
    }

    /**
     * Update Dialpad number long description.
     *
     * @param isSpeedDialEnable True if open speed dial. otherwise, close
     */
    private void updateDialPadNumberLongDescription(boolean isSpeedDialEnable) {
        // The type of key one decides which button class every key is cast to. All twelve keys
        // must therefore share that type, or the loop will throw a ClassCastException. If key one
        // is absent, the DialpadKeyButton path is taken.
        if (mFragmentView != null) {
            if (mFragmentView.findViewById(R.id.contacts_dialpad_one) instanceof ImageView) {
                updateKeypadHuaweiLongDescription(mFragmentView, isSpeedDialEnable);
            } else {
                updateKeypadLongDescription(mFragmentView, isSpeedDialEnable);
            }
        }
    }

    private void updateKeypadLongDescription(View fragmentView, boolean isSpeedDialEnable) {
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            DialpadKeyButton dialPadKey = (DialpadKeyButton) fragmentView.findViewById(
                    BUTTON_IDS[i]);
            dialPadKey.setSpeedDialEnable(isSpeedDialEnable);
        }
    }

    private void updateKeypadHuaweiLongDescription(View fragmentView, boolean isSpeedDialEnable) {
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            DialpadButton dialPadKey = (DialpadButton) fragmentView.findViewById(BUTTON_IDS[i]);
            dialPadKey.setSpeedDialEnable(isSpeedDialEnable);
        }
    }

    /**
     * With TalkBack on, the key view itself takes clicks. Without TalkBack, the key is made inert
     * and all touch goes to its layout, so onTouch on the layout is the only press path.
     */
    private void setDialpadListener(View dialpadKey,
            View dialpadKeyLayout, boolean isEnableSpeedDial, boolean isTalkBackEnabled) {
        if (isTalkBackEnabled) {
            dialpadKey.setOnClickListener(view -> {
                onTalkBackDialerClick();
                playToneForAccessibility(view.getId());
                keyPressedByViewId(view.getId());
            });

            int dialpadKeyId = dialpadKey.getId();
            // Zero, star and pound always get a long-click handler. The other digits get one only
            // while speed dial is enabled.
            if (isEnableSpeedDial || dialpadKeyId == R.id.contacts_dialpad_star
                || dialpadKeyId == R.id.contacts_dialpad_pound
                || dialpadKeyId == R.id.contacts_dialpad_zero) {
                dialpadKey.setOnLongClickListener(this);
            }
        } else {
            // Clearing click, long click and touch on the key keeps it from consuming events meant
            // for the layout's touch listener.
            dialpadKey.setLongClickable(false);
            dialpadKey.setClickable(false);
            dialpadKey.setOnTouchListener(null);
            dialpadKeyLayout.setOnTouchListener(this);

            if (isEnableSpeedDial) {
                dialpadKeyLayout.setOnLongClickListener(this);
            }
        }

        if (HiCarUtils.isInHiCarScreen(mContext)) {
            dialpadKey.setOnKeyListener(new View.OnKeyListener(){
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    // Only DPAD_CENTER is handled, and only while mCanClickDialpad is set. The
                    // tone follows both down and up, but the digit is entered once, on
                    // ACTION_DOWN. Returning true consumes both halves of the event.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && mCanClickDialpad) {
                        int action = event.getAction();
                        int viewId = view.getId();
                        playTone(action, viewId, false);
                        if (action == KeyEvent.ACTION_DOWN) {
                            onPressedkeyPressed(view);
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Hides the voicemail icon on wifi-only tablets, or when running outside the contacts package.
     * INVISIBLE keeps its space, so the key layout does not shift.
     */
    private void configDialpadKeyButtonOne(View fragmentView) {
        View voiceMail = fragmentView.findViewById(R.id.dialpad_key_voicemail);
        if (voiceMail != null
            && (mIsWifiOnlyTablet || !Constants.CONTACTS_PKG_NAME.equals(getComponent()))) {
            voiceMail.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * With TalkBack and TalkBack speed dial both on, only the text before the first ", " of the
     * content description is announced. For example, "5, speed dial" is read as "5".
     */
    private void onPressedkeyPressed(View view) {
        int id = view.getId();
        if (mIsTalkBackSpeedDialEnable && mIsTalkBackEnable) {
            String[] split = view.getContentDescription().toString().split(", ");
            if (!TextUtils.isEmpty(split[0])) {
                view.announceForAccessibility(split[0]);
            }
        }
        if (id == R.id.contacts_dialpad_one) {
            keyPressed(KeyEvent.KEYCODE_1);
            return;
        }
        if (id == R.id.contacts_dialpad_two) {
            keyPressed(KeyEvent.KEYCODE_2);
            return;
        }
        if (id == R.id.contacts_dialpad_three) {
            keyPressed(KeyEvent.KEYCODE_3);
            return;
        }
        if (id == R.id.contacts_dialpad_four) {
            keyPressed(KeyEvent.KEYCODE_4);
            return;
        }
        if (id == R.id.contacts_dialpad_five) {
            keyPressed(KeyEvent.KEYCODE_5);
            return;
        }
        if (id == R.id.contacts_dialpad_six) {
            keyPressed(KeyEvent.KEYCODE_6);
            return;
        }
        if (id == R.id.contacts_dialpad_seven) {
            keyPressed(KeyEvent.KEYCODE_7);
            return;
        }
        if (id == R.id.contacts_dialpad_eight) {
            keyPressed(KeyEvent.KEYCODE_8);
            return;
        }
        if (id == R.id.contacts_dialpad_nine) {
            keyPressed(KeyEvent.KEYCODE_9);
            return;
        }
        if (id == R.id.contacts_dialpad_zero) {
            keyPressed(KeyEvent.KEYCODE_0);
            return;
        }
        if (id == R.id.contacts_dialpad_pound) {
            keyPressed(KeyEvent.KEYCODE_POUND);
            return;
        }
        if (id == R.id.contacts_dialpad_star) {
            keyPressed(KeyEvent.KEYCODE_STAR);
            return;
        }

        HwLog.d("DialerContainer", false, "onPressedkeyPressed: do nothing");
    }

    /**
     * Maps a key view or its layout view to the key index at the same position in TWELVE_KEY.
     * BUTTON_IDS, LAYOUT_IDS and TWELVE_KEY must stay parallel and the same length. For example, a
     * match at position 0 gives 10 and a match at position 11 gives 11. An id in neither array
     * gives -1.
     */
    private int transViewIdToKeyIdx(int viewId) {
        int len = BUTTON_IDS.length;
        for (int idx = 0; idx < len; idx++) {
            // A key and its surrounding layout both resolve to the same index, because touches may
            // arrive on either view.
            if (viewId == BUTTON_IDS[idx] || viewId == LAYOUT_IDS[idx]) {
                return TWELVE_KEY[idx];
            }
        }

        return -1;
    }

    /**
     * If mContext is null this returns before assigning, so mHaptic stays null and
     * getHapticFeedback returns null; callers must allow for that. A missing vibration flag is
     * only logged, and the uninitialised instance is still stored.
     */
    private synchronized void initHaptic() {
        HapticFeedback haptic = new HapticFeedback();
        try {
            if (null == mContext) {
                return;
            }
            haptic.init(mContext, mResource.getBoolean(
                    R.bool.config_enable_dialer_key_vibration));
        } catch (Resources.NotFoundException nfe) {
            HwLog.e("DialerContainer", "Vibrate control bool missing.", nfe);
        }
        mHaptic = haptic;
        if (ISLON) {
            mHaptic.setLon();
        }
    }

    /**
     * Synchronized together with initHaptic, so concurrent first callers create only one instance.
     */
    private synchronized HapticFeedback getHapticFeedback() {
        if (mHaptic == null) {
            initHaptic();
        }

        return mHaptic;
    }

    /**
     * x and y are compared with the view's own size, so they must be view-local. Points exactly on
     * an edge (0 or width/height) count as outside.
     */
    private boolean isInView(View view, int x, int y) {
        boolean isIn = false;
        int[] locContents = new int[2];
        view.getLocationOnScreen(locContents);

        if (x < view.getWidth() && x > 0 && y < view.getHeight() && y > 0) {
            isIn = true;
        }

        return isIn;
    }

    /**
     * Handles digits 1 to 9 only. Zero, star and pound from a TalkBack click land in the log
     * branch and enter nothing here.
     */
    private void keyPressedByViewId(int viewId) {
        PLog.d(1001, "DialpadFragment.onTouch for jlog");

        if (viewId == R.id.contacts_dialpad_one || viewId == R.id.contacts_dialpad_one_layout) {
            keyPressed(KeyEvent.KEYCODE_1);
        } else if (viewId == R.id.contacts_dialpad_two
                || viewId == R.id.contacts_dialpad_two_layout) {
            keyPressed(KeyEvent.KEYCODE_2);
        } else if (viewId == R.id.contacts_dialpad_three
                || viewId == R.id.contacts_dialpad_three_layout) {
            keyPressed(KeyEvent.KEYCODE_3);
        } else if (viewId == R.id.contacts_dialpad_four
                || viewId == R.id.contacts_dialpad_four_layout) {
            keyPressed(KeyEvent.KEYCODE_4);
        } else if (viewId == R.id.contacts_dialpad_five
                || viewId == R.id.contacts_dialpad_five_layout) {
            keyPressed(KeyEvent.KEYCODE_5);
        } else if (viewId == R.id.contacts_dialpad_six
                || viewId == R.id.contacts_dialpad_six_layout) {
            keyPressed(KeyEvent.KEYCODE_6);
        } else if (viewId == R.id.contacts_dialpad_seven
                || viewId == R.id.contacts_dialpad_seven_layout) {
            keyPressed(KeyEvent.KEYCODE_7);
        } else if (viewId == R.id.contacts_dialpad_eight
                || viewId == R.id.contacts_dialpad_eight_layout) {
            keyPressed(KeyEvent.KEYCODE_8);
        } else if (viewId == R.id.contacts_dialpad_nine
                || viewId == R.id.contacts_dialpad_nine_layout) {
            keyPressed(KeyEvent.KEYCODE_9);
        } else {
            HwLog.d("DialerContainer", false, "keyPressedByViewId: do nothing");
        }
    }

    /**
     * Asks the host to rebuild the options menu only while either menu reference is still unset.
     * Once both are held, this is a no-op.
     */
    private void invalidateDialerOptionMenuIfNeeded() {
        if (mDeleteButton == null || mGreetingMenu == null) {
            if (null != mFragmentStateCallBack) {
                mFragmentStateCallBack.performInvalidateOptionsMenu();
            } else {
                HwLog.e("DialerContainer", "Failed 2 invalidate opt menu, cuz mFragmentStateCallBack is NULL.");
            }
        }
    }

    /**
     * In HiCar the list is always hidden. Without digits it is shown at wrap height with no
     * adapter. With digits and show set, it fills the parent and uses the empty-list adapter.
     */
    private void showAddtionButtonsLandscape(boolean show, boolean haveDigits) {
        if (mIsInHiCarScreen && null != mNewContactOption) {
            mNewContactOption.setVisibility(View.GONE);
        } else {
            if (!haveDigits) {
                if (mNewContactOption != null) {
                    setAddtionButtonsHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    mNewContactOption.setVisibility(View.VISIBLE);
                    mNewContactOption.setAdapter(null);
                }
                setTableTopRowVisibility(View.GONE, false);
            } else {
                if (show) {
                    if (mNewContactOption != null) {
                        setAddtionButtonsHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                        mNewContactOption.setVisibility(View.VISIBLE);
                        mNewContactOption.setAdapter(mEmptyListAdapter);
                    }
                } else {
                    if (mNewContactOption != null) {
                        setAddtionButtonsHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        mNewContactOption.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Requires mNewContactOption to be non-null; every caller checks that first.
     */
    private void setAddtionButtonsHeight(int height) {
        ViewGroup.LayoutParams layoutParams = mNewContactOption.getLayoutParams();
        layoutParams.height = height;
        mNewContactOption.setLayoutParams(layoutParams);
    }

    private void showAddtionButtonsNormal(boolean show, boolean haveDigits) {
        if (!haveDigits) {
            if (mNewContactOption != null) {
                mNewContactOption.setVisibility(View.GONE);
            }
            setTableTopRowVisibility(View.GONE, false);
        } else {
            if (show) {
                // Icons are loaded on the first show only and remembered in
                // mCachedAdditionButtonIconLoaded. The SMS icon view may be absent from the
                // layout, so it alone is null-checked.
                if (!mCachedAdditionButtonIconLoaded) {
                    ImageView newContactView
                                = (ImageView) mFragmentView.findViewById(R.id.dialer_selector_new_contact);
                    newContactView.setImageResource(R.drawable.ic_dialer_selector_new_contact);
                    ImageView existContactView = (ImageView) mFragmentView.findViewById(
                            R.id.dialer_selector_add_exist_contact);
                    existContactView.setImageResource(R.drawable.ic_dialer_selector_add_exist_contact);
                    ImageView smsView = (ImageView) mFragmentView.findViewById(R.id.dialer_selector_send_sms);
                    Optional.ofNullable(smsView)
                            .ifPresent(it -> it.setImageResource(R.drawable.ic_dialer_selector_send_sms));
                    mCachedAdditionButtonIconLoaded = true;
                }
                setTableTopRowVisibility(View.VISIBLE, false);
                if (HwLog.IS_HWDBG_ON) {
                    HwLog.d("DialerContainer", false, "mTableRow0 set VISIBLE2");
                }
                // Both branches resize the digits area after changing the top row, so its height
                // matches the row's new visibility.
                changeDialerDigitsHeight();
            } else {
                if (mNewContactOption != null) {
                    mNewContactOption.setVisibility(View.GONE);
                }
                showEncryptCallWhenSetEmptyList();
                if (HwLog.IS_HWDBG_ON) {
                    HwLog.d("DialerContainer", false, "mTableRow0 set GONE2");
                }
                changeDialerDigitsHeight();
            }
        }
    }

    private void initSingleHandMode() {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialerContainer", false, "initSingleHandMode");
        }
        // mRightHandLayout is set below, so this block runs at most once. That guard matters
        // because a ViewStub cannot be inflated a second time.
        if (mRightHandLayout == null && mRightHandStub != null && mLeftHandStub != null
            && mSingleHandMode != null) {

            View rightHandView = mRightHandStub.inflate();
            View leftHandView = mLeftHandStub.inflate();

            if (ContactDpiAdapter.isNotSrcDpi()) {
                // Shifts the left-hand panel right by the width it gives up, so it sits flush with
                // the right edge. For example, 1080 - 900 gives 180 px.
                leftHandView.setTranslationX(mNormalWidth - mSingleHandWidth);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mSingleHandWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                rightHandView.setLayoutParams(lp);
                leftHandView.setLayoutParams(lp);
            }

            mRightHandLayout = (RelativeLayout) rightHandView.findViewById(R.id.right_hand_mode_view);
            mLeftHandLayout = (RelativeLayout) leftHandView.findViewById(R.id.left_hand_mode_view);
            // Both layouts must exist before the animator and the single-hand adapter receive
            // them.
            mDialPadAnimate.setHandLayout(mRightHandLayout, mLeftHandLayout);
            mRightHandModeButton = (ImageButton) rightHandView.findViewById(R.id.right_hand_mode_btn);
            ViewUtil.setStateListIcon(mContext, mRightHandModeButton, false);
            mLeftHandModeButton = (ImageButton) leftHandView.findViewById(R.id.left_hand_mode_btn);
            ViewUtil.setStateListIcon(mContext, mLeftHandModeButton, false);
            mDialPadAnimate.setHandModeButton(mLeftHandModeButton);
            if (mSingleHandAdapter != null && mDialerContainer != null
                    && mDialerContainer instanceof GravityView) {
                mSingleHandAdapter.setAnimatedViews(mRightHandLayout, mLeftHandLayout,
                        (GravityView) mDialerContainer, mGravityParent);
            }

            if (mRightHandLayout != null && mLeftHandLayout != null) {
                mRightHandLayout.setOnClickListener(changeHandModeOperationListener);
                mLeftHandLayout.setOnClickListener(changeHandModeOperationListener);
            }

            // The settings observer is registered only when the feature is enabled. The
            // single-mode registration and the big-screen listener are always registered.
            if (mSingleHandMode.isSingleHandFeatureEnabled()) {
                initSwitchObserver();
            }
            registerSingleMode();
            ContactsPropertyChangeReceiver.registerBigScreenListener(mListener);
        }
    }

    private void initSwitchObserver() {
            Uri uriToObserve = mSingleHandMode.getUriForSingleHandModeSwitch();
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d("DialerContainer", false, "uriToObserve :: %{public}s", uriToObserve);
            }
            if (uriToObserve != null) {
                // onChange runs on mHandler. It redraws only when isFragmentStateInvalid() is true
                // and the current mode differs from mCurMode, so a repeated notification for the
                // same mode does nothing.
                mSingleHandModeSwitchObserver = new ContentObserver(mHandler) {
                    @Override
                    public void onChange(boolean selfChange) {
                        if (HwLog.IS_HWDBG_ON) {
                            HwLog.d("DialerContainer", false, "mSingleHandModeSwitchObserver onChange");
                        }
                        if (mFragmentStateCallBack.isFragmentStateInvalid() && mSingleHandMode != null
                            && mSingleHandMode.getCurrentHandMode() != mCurMode) {
                            updateDialpadHandModeView(mSingleHandMode.getCurrentHandMode(), false, false);
                            mDialButtonView.updateButtonStates(true, false);
                        }
                    }
                };
                // The flag keeps the observer from being registered twice with the content
                // resolver.
                if (!mIsSingleHandModeSwitchRegister) {
                    CommonUtilMethods.registerContentObserver(mContext,
                            mSingleHandMode.getUriForSingleHandModeSwitch(), false,
                            mSingleHandModeSwitchObserver);
                    mIsSingleHandModeSwitchRegister = true;
                }
            }
    }
}

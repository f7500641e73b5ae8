package com.huawei.contacts.dialpadfeature.dialpad;

import android.animation.AnimatorSet;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.contacts.appfeature.rcs.provider.dialpad.IRcsDialpadFragment;
import com.android.contacts.dialpad.HwCustDialpadFragment;
import com.android.contacts.dialpad.HwCustDialpadFragmentHelper;
import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.animator.DialPadAnimate;
import com.huawei.contacts.dialpadfeature.dialpad.gravity.SingleHandAdapter;
import com.huawei.contacts.dialpadfeature.dialpad.hwsdk.PhoneStateListenerF;
import com.huawei.contacts.dialpadfeature.dialpad.util.CommonUtilMethods;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactImsConfig;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactsPropertyChangeReceiver;
import com.huawei.contacts.dialpadfeature.dialpad.util.HapticFeedback;
import com.huawei.contacts.dialpadfeature.dialpad.util.HwLog;
import com.huawei.contacts.dialpadfeature.dialpad.util.ImsStateChangeBroadcastReceiver;
import com.huawei.contacts.dialpadfeature.dialpad.util.SingleHandModeManager;
import com.huawei.contacts.standardlib.SafetyBundleHelper;
import com.huawei.contacts.standardlib.hwsdk.SystemPropertiesF;
import com.huawei.contacts.standardlib.model.ImsState;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.simstate.SimFactoryManager;
import java.util.HashSet;
import java.util.Optional;

public class DialerContainer
        implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener,
        DialpadKeyButton.OnPressedListener,
        ContactImsConfig.ImsConfigChangeListener, ImsStateChangeBroadcastReceiver.ImsStateChangeListener {

    /**
     * Read once when the class loads, defaulting to false when the property is unset.
     */
    private static final boolean ISLON = SystemPropertiesF.getBoolean("ro.config.hw_front_fp_navi",
            false);
    private DialerEventHandler mDialerEventHandler = null;

    public void setDialerEventHandler(DialerEventHandler dialerEventHandler) {
        mDialerEventHandler = dialerEventHandler;
    }

    /**
     * No-op until mTableRow0 has been assigned.
     */
    public void onWindowInsetsChange() {
        if (mTableRow0 != null) {
            BaseWindow.Companion.setSideRegionSafePadding(mTableRow0);
        }
    }

    public DialerContainer(Context context, IDialerCallBack fragmentStateCallBack, DialerView dialerView,
            Fragment fragment) {
        mContext = context;
        mIsWifiOnlyTablet = CommonUtilMethods.isWifiOnlyTablet(mContext);
        mIsTalkBackEnable = CommonUtilMethods.isTalkBackEnabled(mContext);
        mResource = mContext.getResources();
        // A fold screen is never treated as landscape here, even when rotated, so portrait-only
        // behavior stays on for it.
        mIsLandscape = (mResource.getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) && !CommonUtilMethods.isFoldScreen(context);
        mFragmentStateCallBack = fragmentStateCallBack;
        mDialerView = dialerView;
        mFragment = fragment;

        // Vibrator support is checked once at construction and is not updated afterwards.
        mIsSupportHwVibratorLongPress = getHapticFeedback().isSupportHwVibrator(
                "haptic.common.long_press");
        mIsSupportHwVibratorLongPressDelete = getHapticFeedback().isSupportHwVibrator(
                "haptic.common.delete_long_press");
        mAccessibilityManager = (AccessibilityManager) mContext.getSystemService(
                Context.ACCESSIBILITY_SERVICE);
        // The constructor registers this instance with the accessibility, carrier config and IMS
        // state sources before any view exists. Their callbacks can arrive before initNumberTable
        // has run.
        mAccessibilityManager.addTouchExplorationStateChangeListener(
                mTouchExplorationStateChangeListener);
        ContactImsConfig.addCarrierConfigValueChangeListener(this);
        ImsStateChangeBroadcastReceiver.addImsStateChangeListener(this);
        mIsInHiCarScreen = HiCarUtils.isInHiCarScreen(mContext);
    }

    /**
     * BUTTON_IDS, LAYOUT_IDS, NUMBER_IDS, NUMBER_EX_IDS and LETTER_IDS are parallel arrays of 12
     * entries in the same order: digits 0 to 9, then star, then pound. Inserting or reordering an
     * entry in one of them without the others pairs a key with the wrong layout or label.
     */
    static final int[] BUTTON_IDS = new int[]{R.id.contacts_dialpad_zero,
            R.id.contacts_dialpad_one, R.id.contacts_dialpad_two, R.id.contacts_dialpad_three,
            R.id.contacts_dialpad_four, R.id.contacts_dialpad_five, R.id.contacts_dialpad_six,
            R.id.contacts_dialpad_seven, R.id.contacts_dialpad_eight, R.id.contacts_dialpad_nine,
            R.id.contacts_dialpad_star, R.id.contacts_dialpad_pound};
    /**
     * Each value is a position in the parallel key arrays, where 0 to 9 are the digit keys, 10 is
     * star and 11 is pound. Star comes first here, then the digits in order, then pound.
     */
    private static final int[] TWELVE_KEY = new int[]{10, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 11};
    private static final int[] LAYOUT_IDS = new int[]{R.id.contacts_dialpad_zero_layout,
            R.id.contacts_dialpad_one_layout, R.id.contacts_dialpad_two_layout,
            R.id.contacts_dialpad_three_layout, R.id.contacts_dialpad_four_layout,
            R.id.contacts_dialpad_five_layout, R.id.contacts_dialpad_six_layout,
            R.id.contacts_dialpad_seven_layout, R.id.contacts_dialpad_eight_layout,
            R.id.contacts_dialpad_nine_layout, R.id.contacts_dialpad_star_layout,
            R.id.contacts_dialpad_pound_layout};
    private static final int[] NUMBER_IDS = new int[]{R.string.contacts_dialpad_0_number,
            R.string.contacts_dialpad_1_number, R.string.contacts_dialpad_2_number,
            R.string.contacts_dialpad_3_number, R.string.contacts_dialpad_4_number,
            R.string.contacts_dialpad_5_number, R.string.contacts_dialpad_6_number,
            R.string.contacts_dialpad_7_number, R.string.contacts_dialpad_8_number,
            R.string.contacts_dialpad_9_number, R.string.contacts_dialpad_star_number,
            R.string.contacts_dialpad_pound_number};
    private static final int[] NUMBER_EX_IDS = new int[]{R.string.contacts_dialpad_ex_0_number,
            R.string.contacts_dialpad_ex_1_number, R.string.contacts_dialpad_ex_2_number,
            R.string.contacts_dialpad_ex_3_number, R.string.contacts_dialpad_ex_4_number,
            R.string.contacts_dialpad_ex_5_number, R.string.contacts_dialpad_ex_6_number,
            R.string.contacts_dialpad_ex_7_number, R.string.contacts_dialpad_ex_8_number,
            R.string.contacts_dialpad_ex_9_number, R.string.contacts_dialpad_ex_star_number,
            R.string.contacts_dialpad_ex_pound_number};
    private static final int[] LETTER_IDS = new int[]{R.string.contacts_dialpad_0_letters,
            R.string.contacts_dialpad_1_letters, R.string.contacts_dialpad_2_letters,
            R.string.contacts_dialpad_3_letters, R.string.contacts_dialpad_4_letters,
            R.string.contacts_dialpad_5_letters, R.string.contacts_dialpad_6_letters,
            R.string.contacts_dialpad_7_letters, R.string.contacts_dialpad_8_letters,
            R.string.contacts_dialpad_9_letters, R.string.contacts_dialpad_star_letters,
            R.string.contacts_dialpad_pound_letters};
    protected boolean mCanClickDialpad = true;
    protected boolean mEnableDelete = true;
    private Context mContext = null;
    private FrameLayout mGravityParent = null;
    private View.OnClickListener mOnClickListener = null;
    private View.OnLongClickListener mOnLongClickListener = null;
    private Resources mResource = null;
    private IDialerCallBack mFragmentStateCallBack = null;
    private HwCustDialpadFragmentHelper mCust = null;
    private HwCustDialpadFragment mCustDialpadFragment = null;
    private IRcsDialpadFragment mRcsCust = null;
    private DialerView mDialerView = null;
    private String mDigitsText = null;
    private SimPhoneStateListener mPhoneStateLinstenerOne, mPhoneStateLinstenerTwo;
    private View mFragmentView = null;

    private View mAdditionalButtonsRow;
    private ImageView mDeleteImageView;
    private DialPadAnimate mDialPadAnimate;
    private View mDialerContainer;
    protected View mDialpad;
    private ViewGroup mDialpadHuaweiContainer;
    private View mDialpadKeyboard;
    private EmptyListAdapter mEmptyListAdapter;
    private GestureDetector mGestureDetector;
    private HapticFeedback mHaptic;
    private ImageView mKeyboardBgView;
    private RelativeLayout mLeftHandLayout;
    private View mLineHorizontalTopTable0;
    private ListView mNewContactOption;
    private RelativeLayout mRightHandLayout;
    private SingleHandAdapter mSingleHandAdapter;
    private SingleHandModeManager mSingleHandMode;
    protected SplitActionBarView mSplitActionBarView;
    private TableRow mTableRow1;
    private TableRow mTableRow2;
    private TableRow mTableRow3;
    private TableRow mTableRow4;
    @Nullable
    private View mTableRowRcs;
    @Nullable
    private View mTableRowVt;
    private DialpadTouchTonePlayer mTonePlayer;
    private float mTranslationX;
    private View mWriteSpaceView;
    /**
     * Capacity 12 matches the number of dial pad keys.
     */
    private final HashSet<Integer> mPressedDialpadKeys = new HashSet<>(12);
    private boolean mIsDigitsVisible = true;
    private boolean mIsRow0ShownWhenRecreate = false;
    private boolean mShouldShowDialpad = false;
    private boolean mIsLandscape = false;
    private int mLastHeight = -1;
    private int mCurMode = -1;
    private float mKeyboardTranslationY = 0.0F;
    private String mPhoneAccountId = null;
    private Handler mHandler = new DialerContainerHandler(this);
    private ImsState mImsState = new ImsState(false);
    private HashSet<Integer> mPendingTasks = new HashSet<>(3);
    private DialerButtonView mDialButtonView = null;
    private View mOverflowMenuButton = null;
    private boolean mIsTalkBackSpeedDialEnable = true;
    private Fragment mFragment;
    private boolean mIsSupportHwVibratorLongPress;
    private boolean mIsSupportHwVibratorLongPressDelete;
    private AccessibilityManager mAccessibilityManager;
    private boolean mIsInHiCarScreen;

    public interface DialerEventHandler extends DialpadKeyButton.KeyTimes {
        public boolean onKeyPressed(int keyCode);
    }

    /**
     * The saved row-0 flag is restored only in portrait. In landscape mIsRow0ShownWhenRecreate
     * stays false.
     */
    void initFormInstanceStateInOnCreateView(Bundle savedState) {
        if (!mIsLandscape) {
            mIsRow0ShownWhenRecreate = SafetyBundleHelper.getSafeBoolean(savedState, "extra_table0_shown", false);
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d("DialerContainer", false, "isRow0ShownWhenRecreate: %{public}b",
                        Boolean.valueOf(mIsRow0ShownWhenRecreate));
            }
        }
    }

    /**
     * Saves true only when the option list exists, digits are entered and the list is visible.
     * Every other case saves false, and a null bundle is left untouched.
     */
    public void onSaveInstanceState(Bundle savedState) {
        if (savedState != null) {
            if (mNewContactOption != null && !TextUtils.isEmpty(mDigitsText)) {
                savedState.putBoolean("extra_table0_shown", mNewContactOption.getVisibility() == View.VISIBLE);
            } else {
                savedState.putBoolean("extra_table0_shown", false);
            }
        }
    }

    void initAnimate(Context context, View dialerContainerView) {
        if (context == null || dialerContainerView == null) {
            return;
        }

        if (mDialPadAnimate != null) {
            mDialPadAnimate.initAnimate(context, dialerContainerView);
        }
    }

    void startAnimation(AnimatorSet animatorSet, int dialerContainerHeight, int animatorType) {
        // A negative container height skips the animation.
        if (mDialPadAnimate != null && dialerContainerHeight >= 0) {
            mDialPadAnimate.startAnimation(animatorSet, dialerContainerHeight, animatorType);
        }
    }

    boolean isAnimateRun() {
        return mDialPadAnimate != null && mDialPadAnimate.isAnimateRun();
    }

    void resetDialPadAnim() {
        if (mDialPadAnimate != null) {
            mDialPadAnimate.resetDialPadAnim();
        }
    }

    /**
     * Does nothing at all for a null view, so no receiver is registered and no animator is
     * created. Until this has run, mDialPadAnimate is null, and initAnimate, startAnimation and
     * resetDialPadAnim are silent no-ops.
     */
    void initNumberTable(View view, View dialpadKeyboard, DialerButtonView dialButtonView,
            View.OnClickListener listener, View.OnLongClickListener longListener) {

        if (view == null) {
            return;
        }

        this.mFragmentView = view;
        // The 200 ms delayed background pass reads mFragmentView, which is why the field is
        // assigned on the line before.
        mHandler.postDelayed(mSetDialButtonBgRunnable, 200);
        mOnClickListener = listener;
        mOnLongClickListener = longListener;
        // Thread CPU time and wall time are both captured so printLog can report the cost of
        // building the dial pad both ways.
        long begin = SystemClock.currentThreadTimeMillis();
        long beginWall = SystemClock.elapsedRealtime();
        initNumberTableDialPad(view, dialpadKeyboard, dialButtonView);
        printLog(begin, beginWall);
        onCreateTableRow(view);
        initOverFlowMenuButton(view);

        // The key style is inferred from the widget type of key one: an ImageView selects the
        // image keypad setup.
        boolean useHwKeyPad = view.findViewById(R.id.contacts_dialpad_one) instanceof ImageView;
        setupKeyPad(useHwKeyPad, view);
        idForButtonLayoutWithIp(view);
        mGravityParent = (FrameLayout) view.findViewById(R.id.gravity_framelayout);
        mKeyboardBgView = (ImageView) view.findViewById(R.id.keyboard_background);
        mTonePlayer = new DialpadTouchTonePlayer(mContext);
        mDialPadAnimate = new DialPadAnimate(mDialerView, dialButtonView, mDialpadKeyboard,
                mKeyboardBgView);
        mNewContactOption = (ListView) view.findViewById(R.id.dialer_option_container);
        initKeyLayoutParams(mContext);
        mEmptyListAdapter = new EmptyListAdapter(mContext);
        boolean inited = mContext.getApplicationContext()
                .getResources()
                .getBoolean(R.bool.config_init_single_hand_mode);
        // The single-hand manager exists only when the config flag is set. Otherwise
        // mSingleHandMode stays null.
        if (inited) {
            mSingleHandMode = SingleHandModeManager.getInstance(
                    mContext.getApplicationContext());
        }
        // Hand-mode stubs and the fling detector are created only in portrait, so in landscape
        // mGestureDetector stays null.
        if (!mIsLandscape) {
            mRightHandStub = (ViewStub) view.findViewById(R.id.right_hand_mode_view_stub);
            mLeftHandStub = (ViewStub) view.findViewById(R.id.left_hand_mode_view_stub);
            mGravityParent = (FrameLayout) view.findViewById(R.id.gravity_framelayout);
            mGestureDetector =
                    new GestureDetector(mContext.getApplicationContext(), new GuideGestureListener());
        }

        // Listens for SIM name updates on both subscriptions as well as phone state changes.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.huawei.android.dsdscardmanager.SIM_CARD_NAME_SUB1_UPDATED_ACTION");
        intentFilter.addAction("com.huawei.android.dsdscardmanager.SIM_CARD_NAME_SUB2_UPDATED_ACTION");
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);

        // Each call registers mBroadcastReceiver again with the same filter.
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);
        // One listener is created per SIM slot, 0 and 1, each keyed to the subscription id
        // currently in that slot.
        mPhoneStateLinstenerOne = new SimPhoneStateListener(
                SimFactoryManager.getSubscriptionIdBasedOnSlot(mContext, 0));
        mPhoneStateLinstenerTwo = new SimPhoneStateListener(
                SimFactoryManager.getSubscriptionIdBasedOnSlot(mContext, 1));
        initMenuForSplit();
        initKeyboardListener();
    }

    protected TableRow mTableRow0;

    private class GuideGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // If either event is null, the fling is reported as not handled and the superclass is
            // not called.
            boolean result = false;
            if (e1 != null && e2 != null) {
                // Screen y grows downward, so a positive delta is a downward drag. For example, a
                // drag of 250 px down with velocityY 1200 and velocityX 300 hides the digits. A
                // 150 px drag, or a fling that comes right after a long click, does not. The
                // velocities are compared with their signs, not their magnitudes.
                float deltYY = e2.getY() - e1.getY();
                // A downward fling in portrait hides the digits.
                if (!mIsLandscape && !mHasResponseLongClick && deltYY > 200 && velocityY > velocityX) {
                    mDialerView.setDigitsVisible(false, true);
                }
                result = super.onFling(e1, e2, velocityX, velocityY);
            }
            return result;
        }
    }

    private View mVerticalDivider;
    private int mSingleHandWidth;
    private int mNormalWidth;

    private class SimPhoneStateListener extends PhoneStateListenerF {

        SimPhoneStateListener(int subscription) {
            super(subscription);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Going off-hook is ignored completely, so the dial button state is not refreshed for
            // that transition.
            if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                return;
            }
            if (!phoneIsInUse()) {
                showDialpadChooser();
            }
            // The button update is posted through mHandler rather than run inside the telephony
            // callback.
            mHandler.post(() -> mDialButtonView.updateButtonStates(true, false));
        }
    }

    /**
     * If mFragmentView is null, the runnable logs and does nothing. Otherwise each key requests
     * its own drawable, and a key keeps its current background when none is returned.
     */
    private Runnable mSetDialButtonBgRunnable = () -> {
        if (mFragmentView == null) {
            HwLog.d("DialerContainer", false, "SetDialButtonBgRunnable run, but mFragmentView is null");
        } else {
            for (int index = 0; index < BUTTON_IDS.length; index++) {
                View dialButton = mFragmentView.findViewById(BUTTON_IDS[index]);
                Optional<Drawable> drawable = getHwAnimatedGradientDrawable(mContext, true);
                drawable.ifPresent(dialButton::setBackground);
            }
        }
    };

    /**
     * A change that arrives while the fragment is detached or before the view exists is dropped,
     * and mIsTalkBackEnable keeps its old value until the next change.
     */
    private AccessibilityManager.TouchExplorationStateChangeListener mTouchExplorationStateChangeListener =
            isEnabled -> {
                HwLog.i("DialerContainer", false, "onTouchExplorationStateChanged isEnabled:" + isEnabled);
                if (!mFragmentStateCallBack.isFragmentNotAttached() && mFragmentView != null) {
                    mIsTalkBackEnable = isEnabled;
                    resetKeyListener(mFragmentView);
                } else {
                    HwLog.i("DialerContainer", false, "onTouchExplorationStateChanged: fragment is NOT ready.");
                }
            };

    /**
     * Clicks are ignored while the dial pad animates or while mCanClickDialpad is false. Mode 1 is
     * passed for the right-hand view and mode 2 for the left-hand view.
     */
    private View.OnClickListener changeHandModeOperationListener = view -> {
        if (!mDialerView.isAnimationInProgress() && mCanClickDialpad) {
            int viewId = view.getId();
            if (viewId == R.id.right_hand_mode_view) {
                updateDialpadHandModeView(1, true, true);
            } else if (viewId == R.id.left_hand_mode_view) {
                updateDialpadHandModeView(2, true, true);
            } else {
                HwLog.d("DialerContainer", false, "OnClickListener: do nothing");
            }
        }
    };

    private final ContactsPropertyChangeReceiver.BigScreenListener mListener =
            new ContactsPropertyChangeReceiver.BigScreenListener() {
                @Override
                public void onEnabledStatusChanged(boolean isEnabled) {
                    // When enabled, the stored hand mode is applied again. When disabled, mode -1
                    // is passed to set the views back without single-hand layout.
                    if (isEnabled) {
                        updateDialpadHandModeView(mSingleHandMode.getCurrentHandMode(), false, false);
                    } else {
                        setUpViewsVisibilityInSingleHandMode(-1, false, false);
                    }
                }
            };

    private boolean mHasResponseLongClick = false;
    private boolean mIsWifiOnlyTablet;
    private boolean mIsTalkBackEnable;

    private boolean mBePause = false;

    private int mLastVisible = View.GONE;
    private BroadcastReceiver mBroadcastReceiver = new MyBroadcastReceiver();

    /**
     * Read once when the instance is created, so a later SIM change does not update it.
     */
    private boolean mIsPhoneMultiSim = SimFactoryManager.isDualSim();

    private View.OnClickListener mEmptylistbuttonListener = null;
    private View.OnLayoutChangeListener mKeyboardLayoutListener = null;

    private boolean mIsDeleteCalllogMenuEnable = true;
    private ImageButton mRightHandModeButton;
    private ImageButton mLeftHandModeButton;
    private ViewStub mRightHandStub;
    private ViewStub mLeftHandStub;
    private ContentObserver mSingleHandModeObserver;
    private ContentObserver mSingleHandModeSwitchObserver;
    private boolean mIsSingleHandModeSwitchRegister = false;
    private boolean mIsSingleHandModeRegister = false;
    private boolean mIsLandMenuForSplitLoaded = false;

    private boolean mGreetingMenuVisible = false;
    private MenuItem mGreetingMenu;
    private MenuItem mDeleteCalllogMenu;
    private boolean mCachedAdditionButtonIconLoaded = false;

    private View mShowDialpadButton;
    private View mDeleteButton;

}

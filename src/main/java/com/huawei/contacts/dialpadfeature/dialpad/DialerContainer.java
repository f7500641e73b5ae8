/*
 * Drives the dialpad part of a dialer screen. It binds the twelve key views and turns touches,
 * clicks, long clicks and D-pad presses into key codes for a DialerEventHandler, playing tones and
 * vibrations along the way. It also sizes the key rows, the function row (row 0) and the
 * additional buttons row for portrait, landscape, fold, tablet and single-hand layouts.
 * initNumberTable wires everything from the inflated view and must run before onResume, onPause,
 * hideDialpad and the touch handlers, which use the tone player and animator it creates; onDestroy
 * undoes its registrations. Hand mode values -1 and 0 count as normal and any other value as
 * single-hand, and mCurMode steers the height math, padding and side layouts. Delayed work runs on
 * a weakly held Handler, and work that arrives while paused is queued until onResume.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import android.Manifest;
import android.animation.AnimatorSet;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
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
import com.android.contacts.hwsdk.PhoneStateListenerF;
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
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import com.huawei.cspcommon.performance.PLog;
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubServiceKt;
import com.huawei.contacts.dialpadfeature.dialpad.statistical.DialPadUsageReport;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter;
import com.huawei.contacts.dialpadfeature.dialpad.util.EmuiFeatureManager;
import com.huawei.contacts.dialpadfeature.dialpad.util.MdmUtils;
import java.util.concurrent.atomic.AtomicInteger;
import android.graphics.drawable.GradientDrawable;
import android.telecom.TelecomManager;
import android.widget.TextView;
import com.huawei.contacts.dialpadfeature.dialpad.util.EncryptCallDialpadFragmentHelper;
import com.huawei.contacts.dialpadfeature.dialpad.util.HapEncryptCallUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.VtLteUtils;
import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import com.huawei.contacts.dialpadfeature.dialpad.util.Constants;
import com.huawei.contacts.standardlib.util.AppSplitScreenUtils;
import huawei.android.widget.columnsystem.HwColumnSystem;
import android.view.Gravity;
import android.widget.Button;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import com.huawei.contacts.dialpadfeature.dialpad.util.PhoneCapabilityTester;
import android.net.Uri;
import com.huawei.cspcommon.util.ViewUtil;
import com.huawei.contacts.dialpadfeature.dialpad.gravity.GravityView;
import android.animation.ObjectAnimator;
import android.util.TypedValue;
import com.android.contacts.hwsdk.TelephonyManagerF;
import com.huawei.contacts.dialpadfeature.dialpad.util.ImmersionUtils;
import java.lang.reflect.InvocationTargetException;
import org.jetbrains.annotations.NotNull;
import android.graphics.Matrix;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import com.huawei.contacts.dialpadfeature.dialpad.dialer.greetin.GreetingContract;
import com.huawei.contacts.dialpadfeature.dialpad.util.ActivityStartHelper;
import com.huawei.contacts.dialpadfeature.dialpad.util.IntentHelper;
import java.lang.ref.WeakReference;

public class DialerContainer
        implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener,
        DialpadKeyButton.OnPressedListener,
        ContactImsConfig.ImsConfigChangeListener, ImsStateChangeBroadcastReceiver.ImsStateChangeListener {

    /**
     * Read once from a system property when the class loads; when true, initHaptic calls setLon()
     * on each HapticFeedback it builds.
     */
    private static final boolean ISLON = SystemPropertiesF.getBoolean("ro.config.hw_front_fp_navi",
            false);
    /**
     * Receives every key code from keyPressed and keyLongPressedDelete and answers isFirstPress
     * for onTouch. Those methods use it without a null check, so it has to be set before touches
     * or key presses arrive.
     */
    private DialerEventHandler mDialerEventHandler = null;

    public void setDialerEventHandler(DialerEventHandler dialerEventHandler) {
        mDialerEventHandler = dialerEventHandler;
    }

    /**
     * Reapplies the side safe-region padding to row 0 when window insets change. Before
     * onCreateTableRow has run, the row is null and nothing happens.
     */
    public void onWindowInsetsChange() {
        if (mTableRow0 != null) {
            BaseWindow.Companion.setSideRegionSafePadding(mTableRow0);
        }
    }

    /**
     * Captures device facts once. mIsLandscape is true only when the configuration is landscape
     * and the device is not a fold screen, so on a fold screen the portrait code paths always run.
     * The two haptic support flags decide, in onLongClick and keyLongPressedDelete, whether a
     * custom vibration pattern replaces the default one. The touch exploration, carrier config and
     * IMS listeners registered here are removed again in onDestroy.
     */
    public DialerContainer(Context context, IDialerCallBack fragmentStateCallBack, DialerView dialerView,
            Fragment fragment) {
        mContext = context;
        mIsWifiOnlyTablet = CommonUtilMethods.isWifiOnlyTablet(mContext);
        mIsTalkBackEnable = CommonUtilMethods.isTalkBackEnabled(mContext);
        mResource = mContext.getResources();
        mIsLandscape = (mResource.getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) && !CommonUtilMethods.isFoldScreen(context);
        mFragmentStateCallBack = fragmentStateCallBack;
        mDialerView = dialerView;
        mFragment = fragment;

        mIsSupportHwVibratorLongPress = getHapticFeedback().isSupportHwVibrator(
                "haptic.common.long_press");
        mIsSupportHwVibratorLongPressDelete = getHapticFeedback().isSupportHwVibrator(
                "haptic.common.delete_long_press");
        mAccessibilityManager = (AccessibilityManager) mContext.getSystemService(
                Context.ACCESSIBILITY_SERVICE);
        mAccessibilityManager.addTouchExplorationStateChangeListener(
                mTouchExplorationStateChangeListener);
        ContactImsConfig.addCarrierConfigValueChangeListener(this);
        ImsStateChangeBroadcastReceiver.addImsStateChangeListener(this);
        mIsInHiCarScreen = HiCarUtils.isInHiCarScreen(mContext);
    }

    /**
     * Key view ids in the order 0 to 9, star, pound. LAYOUT_IDS, NUMBER_IDS, NUMBER_EX_IDS,
     * LETTER_IDS and TWELVE_KEY are parallel arrays indexed by the same position, so adding or
     * reordering a key means editing all six together.
     */
    static final int[] BUTTON_IDS = new int[]{R.id.contacts_dialpad_zero,
            R.id.contacts_dialpad_one, R.id.contacts_dialpad_two, R.id.contacts_dialpad_three,
            R.id.contacts_dialpad_four, R.id.contacts_dialpad_five, R.id.contacts_dialpad_six,
            R.id.contacts_dialpad_seven, R.id.contacts_dialpad_eight, R.id.contacts_dialpad_nine,
            R.id.contacts_dialpad_star, R.id.contacts_dialpad_pound};
    /**
     * Maps a BUTTON_IDS position to the key index handed to the tone player. Position 0 (key zero)
     * gives 10, position 1 (key one) gives 0, position 10 (star) gives 9 and position 11 (pound)
     * gives 11.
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
    /**
     * False while a single-hand animator runs; the listener set in initKeyLayoutParams clears it
     * on start and sets it on end. While it is false, onClick, onTouch, the hand mode click
     * listener and the D-pad handlers ignore input, and onTouch also clears held keys and stops
     * the tone.
     */
    protected boolean mCanClickDialpad = true;
    /**
     * Cleared by onDeleteBtnClicked once the digits become empty, and set back by handler message
     * 259 about 800 ms later.
     */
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
    /**
     * One call state listener per SIM slot (0 and 1), created in initNumberTable. They are
     * attached only in onResume, on multi-SIM devices with READ_PHONE_STATE granted, and detached
     * in onPause.
     */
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
     * Key indices currently held down. playTone stops the tone only when a release leaves this set
     * empty; onPause and onResume clear it.
     */
    private final HashSet<Integer> mPressedDialpadKeys = new HashSet<>(12);
    /**
     * Last value passed to adjustDialerContainer in portrait. onUpdateSinglehandView uses it to
     * choose between the full dialer height and the hidden height for the animation.
     */
    private boolean mIsDigitsVisible = true;
    /**
     * Set from saved state when row 0 was showing before recreation. Until onResume clears it,
     * getDialerHeight reserves room for row 0 even while the row is not yet visible, and
     * onCreateTableRow shows the row.
     */
    private boolean mIsRow0ShownWhenRecreate = false;
    /**
     * True between showDialpad and hideDialpad. changeDialerDigitsHeight resizes rows only while
     * it is true, and the portrait button layout chooses the dialpad-shown paddings from it.
     */
    private boolean mShouldShowDialpad = false;
    private boolean mIsLandscape = false;
    /**
     * Height last passed to setContainerParentHeight; -1 until the first call.
     */
    private int mLastHeight = -1;
    /**
     * Hand mode last seen. The values -1 and 0 mean the normal layout, and isInLeftOrRightState
     * reports true for any other value.
     */
    private int mCurMode = -1;
    private float mKeyboardTranslationY = 0.0F;
    private String mPhoneAccountId = null;
    /**
     * Runs delayed work (messages 259, 9000 and 9001) and is the callback handler for both
     * single-hand content observers. It holds this object only through a weak reference.
     */
    private Handler mHandler = new DialerContainerHandler(this);
    private ImsState mImsState = new ImsState(false);
    /**
     * Message codes for work that arrived while paused. executePendingTasks sends each code once
     * on resume, so repeated events during a pause collapse into one message.
     */
    private HashSet<Integer> mPendingTasks = new HashSet<>(3);
    private DialerButtonView mDialButtonView = null;
    private View mOverflowMenuButton = null;
    /**
     * Whether the key descriptions currently advertise speed dial under talkback. It is true while
     * no digits are typed, and setDigitsText toggles it.
     */
    private boolean mIsTalkBackSpeedDialEnable = true;
    private Fragment mFragment;
    private boolean mIsSupportHwVibratorLongPress;
    private boolean mIsSupportHwVibratorLongPressDelete;
    private AccessibilityManager mAccessibilityManager;
    /**
     * Captured once at construction. It selects the isInHiCarScreen branches for key listeners,
     * row 0 visibility and delete button sizing.
     */
    private boolean mIsInHiCarScreen;

    /**
     * Callback that receives key codes. KeyTimes supplies isFirstPress, which decides whether
     * onTouch registers a key on release or on press.
     */
    public interface DialerEventHandler extends DialpadKeyButton.KeyTimes {
        public boolean onKeyPressed(int keyCode);
    }

    /**
     * Only portrait reads the saved flag. In landscape the same key holds the option list's
     * visibility, and it is left unread.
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
     * Saves true only when the option list exists, digits are entered and, in landscape, the list
     * or, in portrait, row 0 is visible. Every other case saves false, and a null bundle is left
     * untouched.
     */
    public void onSaveInstanceState(Bundle savedState) {
        if (savedState != null) {
            if (mNewContactOption != null && !TextUtils.isEmpty(mDigitsText)) {
                savedState.putBoolean("extra_table0_shown", mIsLandscape
                        ? mNewContactOption.getVisibility() == View.VISIBLE
                        : mTableRow0 != null && mTableRow0.getVisibility() == View.VISIBLE);
            } else {
                savedState.putBoolean("extra_table0_shown", false);
            }
        }
    }

    /**
     * Does nothing until initNumberTable has created mDialPadAnimate, so calls made earlier are
     * lost, not deferred.
     */
    void initAnimate(Context context, View dialerContainerView) {
        if (context == null || dialerContainerView == null) {
            return;
        }

        if (mDialPadAnimate != null) {
            mDialPadAnimate.initAnimate(context, dialerContainerView);
        }
    }

    /**
     * A negative height is dropped without any log.
     */
    void startAnimation(AnimatorSet animatorSet, int dialerContainerHeight, int animatorType) {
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
     * Main setup, run once the fragment view exists, and the order matters. initNumberTableDialPad
     * finds mDialpadKeyboard before DialPadAnimate captures it. initKeyLayoutParams creates the
     * single-hand adapter that initSingleHandMode needs. The tone player built here is used
     * without a check by onResume, onPause and onTouch. A null view returns before any of this,
     * leaving those fields null.
     */
    void initNumberTable(View view, View dialpadKeyboard, DialerButtonView dialButtonView,
            View.OnClickListener listener, View.OnLongClickListener longListener) {

        if (view == null) {
            return;
        }

        this.mFragmentView = view;
        // The button backgrounds are applied 200 ms later on the handler; onDestroy removes the
        // runnable if it has not run yet.
        mHandler.postDelayed(mSetDialButtonBgRunnable, 200);
        mOnClickListener = listener;
        mOnLongClickListener = longListener;
        // Thread CPU time and elapsed wall time are both sampled, so printLog can report how long
        // initNumberTableDialPad took in each measure.
        long begin = SystemClock.currentThreadTimeMillis();
        long beginWall = SystemClock.elapsedRealtime();
        initNumberTableDialPad(view, dialpadKeyboard, dialButtonView);
        printLog(begin, beginWall);
        onCreateTableRow(view);
        initOverFlowMenuButton(view);

        // The key set is detected by type. If key one is an ImageView, the DialpadButton setup is
        // used; otherwise the DialpadKeyButton setup with text views is used.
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
        // Single-hand support is a resource switch. When it is false, mSingleHandMode stays null
        // and every single-hand path below is skipped.
        boolean inited = mContext.getApplicationContext()
                .getResources()
                .getBoolean(R.bool.config_init_single_hand_mode);
        if (inited) {
            mSingleHandMode = SingleHandModeManager.getInstance(
                    mContext.getApplicationContext());
        }
        // Only portrait has the single-hand stubs and the fling detector. In landscape
        // mGestureDetector stays null, and onTouch checks for that.
        if (!mIsLandscape) {
            mRightHandStub = (ViewStub) view.findViewById(R.id.right_hand_mode_view_stub);
            mLeftHandStub = (ViewStub) view.findViewById(R.id.left_hand_mode_view_stub);
            mGravityParent = (FrameLayout) view.findViewById(R.id.gravity_framelayout);
            mGestureDetector =
                    new GestureDetector(mContext.getApplicationContext(), new GuideGestureListener());
        }

        // SIM name updates for either slot and phone state changes all lead to a dial button
        // refresh in MyBroadcastReceiver; onDestroy unregisters the receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.huawei.android.dsdscardmanager.SIM_CARD_NAME_SUB1_UPDATED_ACTION");
        intentFilter.addAction("com.huawei.android.dsdscardmanager.SIM_CARD_NAME_SUB2_UPDATED_ACTION");
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);

        mContext.registerReceiver(mBroadcastReceiver, intentFilter);
        // A listener for each slot is created here, but listening only starts in onResume.
        mPhoneStateLinstenerOne = new SimPhoneStateListener(
                SimFactoryManager.getSubscriptionIdBasedOnSlot(mContext, 0));
        mPhoneStateLinstenerTwo = new SimPhoneStateListener(
                SimFactoryManager.getSubscriptionIdBasedOnSlot(mContext, 1));
        initMenuForSplit();
        initKeyboardListener();
    }

    protected TableRow mTableRow0;

    /**
     * Watches flings over the keys. A portrait downward fling of more than 200 px, whose vertical
     * velocity exceeds the horizontal one, hides the digits unless a long click has just been
     * handled. For example, a fling from y=300 to y=560 with velocityY 1500 and velocityX 200
     * qualifies.
     */
    private class GuideGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            if (e1 != null && e2 != null) {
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

    /**
     * Call state listener for one subscription. Off-hook is ignored. For any other state it shows
     * the dialpad chooser when phoneIsInUse is false, then posts a dial button refresh to the
     * handler.
     */
    private class SimPhoneStateListener extends PhoneStateListenerF {

        SimPhoneStateListener(int subscription) {
            super(subscription);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                return;
            }
            if (!phoneIsInUse()) {
                showDialpadChooser();
            }
            mHandler.post(() -> mDialButtonView.updateButtonStates(true, false));
        }
    }

    /**
     * Fetches a background drawable for each of the twelve keys; when none is found, that key
     * keeps its current background. It runs only once initNumberTable has stored the fragment
     * view.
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
     * When talkback is toggled, the flag is updated and every key's listeners are rebound by
     * resetKeyListener, which switches between click-based and touch-based input. If the fragment
     * is detached or the view does not exist yet, the new state is not recorded at all.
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
     * Tapping a side layout switches the hand mode: the right layout selects mode 1 and the left
     * layout mode 2, and the choice is saved. Taps are ignored while the dialer animation runs or
     * clicks are blocked.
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

    /**
     * Registered in initSingleHandMode and unregistered in onDestroy. When enabled, it reapplies
     * the saved hand mode without saving or animating. When disabled, it passes mode -1, which
     * hides both side layouts.
     */
    private final ContactsPropertyChangeReceiver.BigScreenListener mListener =
            new ContactsPropertyChangeReceiver.BigScreenListener() {
                @Override
                public void onEnabledStatusChanged(boolean isEnabled) {
                    if (isEnabled) {
                        updateDialpadHandModeView(mSingleHandMode.getCurrentHandMode(), false, false);
                    } else {
                        setUpViewsVisibilityInSingleHandMode(-1, false, false);
                    }
                }
            };

    /**
     * True after a long click was handled. keyPressed then swallows the next key press unless
     * talkback is on, and the fling listener ignores flings. onTouch and onResume reset it.
     */
    private boolean mHasResponseLongClick = false;
    private boolean mIsWifiOnlyTablet;
    private boolean mIsTalkBackEnable;

    /**
     * Set in onPause and cleared in onResume. While it is set, broadcasts are ignored, IMS state
     * changes are queued in mPendingTasks and the hand mode observer ignores changes.
     */
    private boolean mBePause = false;

    /**
     * Last visibility requested for row 0 outside a mode change; getModeChangedTableRow0Visible
     * returns it.
     */
    private int mLastVisible = View.GONE;
    private BroadcastReceiver mBroadcastReceiver = new MyBroadcastReceiver();

    /**
     * Read once. Only multi-SIM devices attach the call state listeners and refresh button states
     * in hideDialpad, and originPhoneIsInUse picks its check from this flag.
     */
    private boolean mIsPhoneMultiSim = SimFactoryManager.isDualSim();

    private View.OnClickListener mEmptylistbuttonListener = null;
    private View.OnLayoutChangeListener mKeyboardLayoutListener = null;

    /**
     * Remembers whether call log deletion is allowed, so setMenuVisible and the split action bar
     * can reapply it after showEmptyView.
     */
    private boolean mIsDeleteCalllogMenuEnable = true;
    private ImageButton mRightHandModeButton;
    private ImageButton mLeftHandModeButton;
    private ViewStub mRightHandStub;
    private ViewStub mLeftHandStub;
    private ContentObserver mSingleHandModeObserver;
    private ContentObserver mSingleHandModeSwitchObserver;
    /**
     * Guard flags that keep each content observer registered at most once, and let onDestroy
     * unregister only what was registered.
     */
    private boolean mIsSingleHandModeSwitchRegister = false;
    private boolean mIsSingleHandModeRegister = false;
    /**
     * Set once the split menu stub has been inflated. A ViewStub can inflate only once, so
     * initMenuForSplit returns early afterwards.
     */
    private boolean mIsLandMenuForSplitLoaded = false;

    /**
     * Whether the greeting entry may appear; setMenuVisible combines it with the requested menu
     * visibility.
     */
    private boolean mGreetingMenuVisible = false;
    private MenuItem mGreetingMenu;
    private MenuItem mDeleteCalllogMenu;
    /**
     * Row 0 icons are loaded the first time the row is shown. This flag skips reloading them, and
     * initNumberTableDialPad resets it on each run.
     */
    private boolean mCachedAdditionButtonIconLoaded = false;

    private View mShowDialpadButton;
    private View mDeleteButton;


    public void setRow0ShownWhenRecreate(boolean row0ShownWhenRecreate) {
        mIsRow0ShownWhenRecreate = row0ShownWhenRecreate;
    }


    /**
     * Handles clicks on the zero, pound and star key layouts and on the delete button. Every other
     * clicked view, such as the row 0 actions and the show-dialpad button, goes to the listener
     * passed to initNumberTable. Digits one to nine never arrive here; they come through onTouch
     * or the talkback click lambda. Nothing happens while clicks are blocked.
     */
    @Override
    public void onClick(View view) {
        PLog.d(1001, "DialpadFragment.onclick for jlog");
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

    /**
     * Deletes one digit through the DEL key code, refreshes the options menu and records the
     * press. If the digits are now empty, mEnableDelete is cleared and message 259 restores it 800
     * ms later. The press is ignored while the dialer animation runs.
     */
    private void onDeleteBtnClicked() {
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
        if (mDialerView.isDigitsEmpty()) {
            mEnableDelete = false;
            mHandler.sendEmptyMessageDelayed(259, 800L);
        }
    }

    /**
     * Talkback path, acting on press only: it plays a short tone, sends the key code and notifies
     * the dialer of the click. Releases and presses without talkback are ignored.
     */
    @Override
    public void onPressed(View view, boolean pressed) {
        if (view != null && mIsTalkBackEnable && pressed) {
            playToneForAccessibility(view.getId());
            onPressedkeyPressed(view);
            onTalkBackDialerClick();
        }
    }

    /**
     * Always returns false, so the view's own handling, including long click detection, still
     * runs.
     */
    @Override
    public boolean onTouch(View touchedView, MotionEvent event) {
        // Marks the start of a digit change on every down event, before any filtering.
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            mDialerView.dotDigistChangeStartTime();
        }
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
        }
        if (!mCanClickDialpad) {
            mPressedDialpadKeys.clear();
            mTonePlayer.stop();
        } else {
            final int action = event.getAction();
            final int resId = touchedView.getId();
            // When isFirstPress is true a key registers on release, otherwise on press. The bounds
            // check below drops that registering event when the finger lies outside the view.
            final boolean isFirstPress = mDialerEventHandler.isFirstPress();
            // Ignore touches that end outside of the touched key.
            if((action == MotionEvent.ACTION_UP && isFirstPress) ||
                    (action == MotionEvent.ACTION_DOWN && !isFirstPress)) {
                int y = (int)event.getY();
                int x = (int)event.getX();
                if(!isInView(touchedView,x,y)) {
                    mHasResponseLongClick = false;
                    return false;
                }
            }
            // The tone is handled for every action, including those that register no key, so the
            // tone still starts on press and stops on release.
            playTone(action, resId, isFirstPress);
            if (action == MotionEvent.ACTION_UP && isFirstPress) {
                // On release, the key registers only if the activity still has window focus, in
                // the isInHiCarScreen case, or when no activity is reachable; otherwise the
                // release is dropped.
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
        return false;
    }

    /**
     * The long click first goes to the listener from initNumberTable, and that result is returned.
     * The delete button plays vibration type 4 when the delete long-press pattern is supported.
     * Otherwise any view, delete included, plays type 3 when the plain long-press pattern is
     * supported. In both cases the view's built-in haptic feedback is turned off first, so only
     * the custom vibration plays.
     */
    @Override
    public boolean onLongClick(View view) {
        boolean ret = mOnLongClickListener.onLongClick(view);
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

    /**
     * A carrier config change schedules a debounced dial button refresh 500 ms later.
     */
    @Override
    public void onImsConfigChange() {
        if (HwLog.IS_HWFLOW_ON) HwLog.i("DialerContainer", false, "Ims config has changed.");
        updateDialButtonViewDelayed();
    }

    /**
     * The new IMS state is stored at once, so any later refresh sees it. While paused, message
     * 9000 is only queued; otherwise the debounced refresh is scheduled.
     */
    @Override
    public void onImsStateChange(Intent intent) {
        mImsState = new ImsState(intent);
        if (mBePause) {
            mPendingTasks.add(9000);
        } else {
            updateDialButtonViewDelayed();
        }
    }


    /**
     * In freedom window mode row 0 is always hidden, whatever visibility is requested.
     */
    public void setTableRow0Visible(int visibility) {
        if (mTableRow0 != null) {
            mTableRow0.setVisibility(isFreedomWindowMode() ? View.GONE : visibility);
        }
    }

    /**
     * The new contact button's visibility is the reference that the video call button follows.
     * Returns GONE when row 0 does not exist.
     */
    public int getNewContactVisibility() {
        if (mTableRow0 != null) {
            View anView = mTableRow0.findViewById(R.id.new_contact);
            return anView.getVisibility();
        } else {
            return View.GONE;
        }
    }

    /**
     * Combines the new contact and encrypt call buttons with a bitwise AND of their visibility
     * constants. With VISIBLE as 0 and GONE as 8, the result is GONE only when both are GONE; for
     * example 8 & 0 = 0 gives VISIBLE. A missing encrypt call button counts as GONE.
     */
    public int getTableRow0VisibilityExcludeCallPlus() {
        int tableRow0Visibility = View.GONE;
        if (mTableRow0 != null) {
            AtomicInteger callPlusVisibility = new AtomicInteger(View.GONE);
            View callPlusButton = mTableRow0.findViewById(R.id.encrypt_call);
            Optional.ofNullable(callPlusButton).ifPresent((view) -> {
                callPlusVisibility.set(view.getVisibility());
            });
            View newContactButton = mTableRow0.findViewById(R.id.new_contact);
            tableRow0Visibility = newContactButton.getVisibility() & callPlusVisibility.get();
        }
        return tableRow0Visibility;
    }

    public int getDialerHeight(boolean isShow) {
        return getDialerHeight(isShow, true);
    }

    /**
     * Portrait dialer height: the additional buttons row, plus four key rows, plus the write
     * space, plus a divider, plus the function row and its top divider when row 0 is shown. It
     * returns 0 when the fragment state is invalid, when isShow is false, or in landscape. For
     * example, a 160 px buttons row, 200 px rows, 40 px write space and a 1 px divider give 160 +
     * 800 + 40 + 1 = 1001, and a shown row 0 of 150 plus 2 adds 152.
     */
    public int getDialerHeight(boolean isShow, boolean isIncludeTableRow0) {
        if (mFragmentStateCallBack.isFragmentStateInvalid()) {
            return 0;
        }
        boolean isSinglehandModeOn = isInLeftOrRightState();
        int mHeight = 0;
        if (isShow && !mIsLandscape) {
            mHeight = getDialerContainerHeight();
            // Single-hand rows use their own item height; the write space is scaled through
            // getDialerPixelFromValue.
            if (isSinglehandModeOn && !mIsLandscape) {
                mHeight += ContactDpiAdapter.getDialerPixelFromId(
                        R.dimen.dialpad_huawei_item_height_singlehandmode, mContext) * 4
                        + ContactDpiAdapter.getDialerPixelFromValue(getWriteSpaceHeight(), mContext);
            } else {
                int dialerItemHeight;
                // Row height order for normal mode: the small pc mode check comes first, then
                // unfolded (outside freedom window) or the magic window check, then the default.
                // The isInHiCarScreen case reads its dimension directly, without the DPI adapter.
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
            // Row 0 counts as shown when it is visible or when the recreate flag is set, so the
            // height is already right before a restored row is laid out. Callers can exclude it
            // with isIncludeTableRow0.
            if (isIncludeTableRow0 && (mTableRow0 != null && mTableRow0.getVisibility() == View.VISIBLE
                    || mIsRow0ShownWhenRecreate)
                    && !mIsLandscape) {
                mHeight += mResource.getDimensionPixelSize(R.dimen.dialpad_huawei_function_row_height);
                mHeight += mResource.getDimensionPixelSize(R.dimen.dialpad_dial_top_divider_height);
            }
        }
        return mHeight;
    }

    /**
     * The pc-mode dimension is used only when all three checks hold: the current app check, pad pc
     * mode, and a real DPI above SRC_DPI. Otherwise the standard buttons row height is used.
     */
    private int getDialerContainerHeight() {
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

    /**
     * State 1 disables the delete button and its icon, but only if the button is already visible.
     * State 2 shows and enables it. Any other state is only logged. The focus order for the
     * isInHiCarScreen layout is refreshed in every case.
     */
    public void setRightButtonMode(int state) {
        switch (state) {
            case 1:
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
        mDialerView.updateDialerBtnFocusSequenceForHiCar();
    }


    /**
     * Shows and enables the delete button and its icon. In portrait it also hides the overflow
     * menu button whenever that button was visible.
     */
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

    /**
     * True only after initNumberTable found the dialpad view and that view is VISIBLE.
     */
    public boolean isDialpadVisible() {
        return mDialpad != null && mDialpad.getVisibility() == View.VISIBLE;
    }


    /**
     * Shows the dialpad. mShouldShowDialpad is set before the layout calls because
     * changeDialerDigitsHeight resizes rows only while it is true. When the dial button view
     * exists, it is initialised, the container is sized for visible digits, the button status
     * follows isDigitsEmpty and the rows are resized, in that order.
     */
    public void showDialpad(boolean isDigitsEmpty) {

        if (mSingleHandMode != null) {
            mCurMode = mSingleHandMode.getCurrentHandMode();
        }
        // No reset is needed in normal hand mode when both single hand layouts are hidden.
        boolean resetSingleHandMode = !((mCurMode == 0
                || mCurMode == -1)
                && (mRightHandLayout == null || mRightHandLayout.getVisibility() == View.GONE)
                && (mLeftHandLayout == null || mLeftHandLayout.getVisibility() == View.GONE));
        // Example: mode 0 with both side layouts null skips the reset. Mode 1, or mode 0 with a
        // side layout still visible, re-runs showSingleHandLayout and gives the side layouts the
        // menu background.
        if (resetSingleHandMode) {
            showSingleHandLayout();
            if (mLeftHandLayout != null) {
                mLeftHandLayout.setBackgroundResource(R.drawable.ic_dialer_menu_background);
            }
            if (mRightHandLayout != null) {
                mRightHandLayout.setBackgroundResource(R.drawable.ic_dialer_menu_background);
            }
        }

        mShouldShowDialpad = true;
        if (mDialpad != null) {
            mDialpad.setVisibility(View.VISIBLE);
        }
        if (mDialpadHuaweiContainer != null) {
            mDialpadHuaweiContainer.setVisibility(View.VISIBLE);
        }
        if (mDialButtonView != null) {
            mDialButtonView.initDialButtonView();
            adjustDialerContainer(true);
            mDialButtonView.updateButtonStatus(isDigitsEmpty);
            changeDialerDigitsHeight();
        }
    }

    /**
     * Restores the buttons row, the container, the gravity parent and the landscape divider after
     * they were hidden. It is skipped while the fragment is not added. mAdditionalButtonsRow is
     * used without a check, so initNumberTable must have run.
     */
    public void showDialpadChooser() {
        if (mFragmentStateCallBack.isFragmentAdded()) {
            mAdditionalButtonsRow.setVisibility(View.VISIBLE);
            if (mDialerContainer != null && mDialerContainer.getVisibility() == View.GONE) {
                mDialerContainer.setVisibility(View.VISIBLE);
            }
            if (mGravityParent != null && mGravityParent.getVisibility() == View.GONE) {
                mGravityParent.setVisibility(View.VISIBLE);
            }
            if (mIsLandscape && mVerticalDivider != null) {
                mVerticalDivider.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the dialpad. The side layouts get the bottom background instead of the menu one, and
     * multi-SIM devices re-enable the dial buttons without a SIM check. The container shrinks to
     * the hidden height through adjustDialerContainer(false), and the dialpad animation is reset.
     * mDialPadAnimate and mDialButtonView are used without a check, so initNumberTable must have
     * run.
     */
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

    /**
     * With the dialpad shown, the buttons row becomes visible and the show-dialpad button
     * reference is refreshed. With it hidden, the row goes away, the menu is shown and the buttons
     * are laid out as if not both SIMs were ready. The overflow button is hidden in both cases.
     */
    public void updateMenuStatus(boolean isShow) {
        if (isShow) {
            mShowDialpadButton = mAdditionalButtonsRow.findViewById(R.id.searchButton);
            mAdditionalButtonsRow.setVisibility(View.VISIBLE);
        } else {
            mAdditionalButtonsRow.setVisibility(View.GONE);
            setMenuVisible(true);
            setSearchBtnsLayout(false, false);
        }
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
        // Kept so that later setMenuVisible and setActionBarViewVisibility calls reapply the same
        // enabled state to the menu item and to split bar slot 2.
        this.mIsDeleteCalllogMenuEnable = !isEmpty;
        if (mSplitActionBarView != null) {
            if (CommonUtilMethods.calcIfNeedSplitScreen(mContext)) {
                mSplitActionBarView.setEnable(2,
                        mIsDeleteCalllogMenuEnable);
            }
        }
    }

    /**
     * Keeps the two menu items so later visibility changes can reach them; onResume invalidates
     * the menu while either is still null.
     */
    void prepareOptionsMenu(Menu menu) {
        if (menu != null) {
            mDeleteCalllogMenu = menu.findItem(R.id.delete_calllog);
            mGreetingMenu = menu.findItem(R.id.menu_greeting);
            setMenuVisible(true);
        }
    }

    /**
     * Picks the button paddings by orientation, then caps the button image sizes at high
     * densities. hasBothSim selects the two-SIM paddings.
     */
    public void setSearchBtnsLayout(boolean hasBothSim, boolean isEncrypt) {
        if (!mIsLandscape) {
            setSearchBtsLayoutForNotLandscape(hasBothSim, isEncrypt);
        } else {
            setBtsLayoutForLandscape(hasBothSim);
        }
        restrictAdditionalButtonsSize(ContactDpiAdapter.getDensity(mContext));
    }

    /**
     * Send the key code to the listener.
     */
    public boolean keyPressed(int keyCode) {
        mDialerView.dotDigistChangeStartTime();
        if (keyCode == KeyEvent.KEYCODE_DEL
                || mIsTalkBackEnable) {
            playVibrate(2);
        }
        return mHasResponseLongClick && !mIsTalkBackEnable ? false
                : mDialerEventHandler.onKeyPressed(keyCode);
    }

    /**
     * Send the key code to the listener when deleteBtn was long pressed
     */
    public boolean keyLongPressedDelete(int keyCode){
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
        // isHwKeyPad chooses between the ImageView keys and the text keys; key one's voicemail
        // icon is configured after either setup.
        if (isHwKeyPad) {
            setupKeypadHuawei(fragmentView);
        } else {
            setupKeypad(fragmentView);
        }
        configDialpadKeyButtonOne(fragmentView);
    }

    /**
     * Resume order: reset the touch state and tone type, reread the haptic setting, clear the
     * pause flag, and reattach call state listeners when READ_PHONE_STATE is granted. Then refresh
     * the menus and video call visibility, reapply the portrait single-hand layout, size the write
     * space and clear the recreate flag. Finally refresh row 0 and send the work queued during the
     * pause.
     */
    public void onResume() {
        mHasResponseLongClick = false;
        mPressedDialpadKeys.clear();
        mTonePlayer.refreshToneType();
        getHapticFeedback().checkSystemSetting();
        mBePause = false;
        // Call state needs READ_PHONE_STATE, or listen throws a SecurityException.
        if (mIsPhoneMultiSim && mPhoneStateLinstenerOne != null && mPhoneStateLinstenerTwo != null
                && mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            SimFactoryManager.listenPhoneState(mContext, mPhoneStateLinstenerOne,
                    PhoneStateListener.LISTEN_CALL_STATE);
            SimFactoryManager.listenPhoneState(mContext, mPhoneStateLinstenerTwo,
                    PhoneStateListener.LISTEN_CALL_STATE);
        }

        invalidateDialerOptionMenuIfNeeded();
        checkVideoCallVisibility();

        // The hand mode may have changed while paused, so the container is resized and the saved
        // mode is applied without animation.
        if (!mIsLandscape
                && mSingleHandMode != null
                && mSingleHandMode.isSingleHandFeatureEnabled()) {
            adjustDialerContainer(true);
            updateDialpadHandModeView(mSingleHandMode.getCurrentHandMode(), false, false, false);
        }
        initWriteSpaceView();
        HwLog.d("DialerContainer", false, "set isRow0ShownWhenRecreate == false");
        // From here on, getDialerHeight relies only on row 0's real visibility.
        mIsRow0ShownWhenRecreate = false;

        // re-enable tablerow0
        if (!mIsLandscape && mTableRow0 != null) {
            // Ride mode disables both SMS views in row 0. Either view may be absent, so each is
            // wrapped in an Optional.
            View sendSmsView = mTableRow0.findViewById(R.id.send_sms);
            Optional.ofNullable(sendSmsView).ifPresent((view) -> {
                view.setEnabled(!EmuiFeatureManager.isRideModeEnabled());
            });
            View dialerSendSmsView = mTableRow0.findViewById(R.id.dialer_selector_send_sms);
            Optional.ofNullable(dialerSendSmsView).ifPresent((view) -> {
                view.setEnabled(!EmuiFeatureManager.isRideModeEnabled());
            });
            MdmUtils.refreshTableRow0ForDialer(mTableRow0);
        }

        executePendingTasks();
    }

    /**
     * Execute all pending tasks
     */
    private void executePendingTasks() {
        // Each queued code is sent 500 ms from now, then the set is emptied. For example, three
        // IMS changes while paused produce one message 9000.
        for (int task : mPendingTasks) {
            mHandler.sendEmptyMessageDelayed(task, 500L);
        }
        mPendingTasks.clear();
    }

    /**
     * Dismisses customization dialogs, stops the video call observer and releases the tone player
     * with false; onDestroy releases it again with true.
     */
    public void onStop() {
        if (mCust != null) {
            mCust.dismissDialogOnStop();
            mCust.unRegisterVideoCallObserver();
        }
        if (mTonePlayer != null) {
            mTonePlayer.release(false);
        }
    }

    /**
     * Undoes what the constructor, initNumberTable and initSingleHandMode registered. That covers
     * the pending background runnable, the broadcast receiver, the big screen listener and both
     * content observers (only if registered). It also removes the touch exploration, carrier
     * config, IMS and keyboard layout listeners. unregisterReceiver runs without a guard, so
     * initNumberTable must have registered the receiver.
     */
    public void onDestroy() {
        mHandler.removeCallbacks(mSetDialButtonBgRunnable);
        if (mCust != null) {
            mCust.resetDialpadListener();
        }
        if (mTonePlayer != null) {
            mTonePlayer.release(true);
        }
        mContext.unregisterReceiver(mBroadcastReceiver);
        ContactsPropertyChangeReceiver.unRegisterBigScreenListener(mListener);
        if (mSingleHandMode != null) {
            if (mIsSingleHandModeRegister && mSingleHandModeObserver != null
                    && mContext.getContentResolver() != null) {
                mContext.getContentResolver().unregisterContentObserver(mSingleHandModeObserver);
                mIsSingleHandModeRegister = false;
            }
            if (mIsSingleHandModeSwitchRegister
                    && mSingleHandModeSwitchObserver != null && mContext.getContentResolver() != null) {
                mContext.getContentResolver().unregisterContentObserver(mSingleHandModeSwitchObserver);
                mIsSingleHandModeSwitchRegister = false;
            }
        }
        mAccessibilityManager.removeTouchExplorationStateChangeListener(mTouchExplorationStateChangeListener);
        ContactImsConfig.removeCarrierConfigValueChangeListener(this);
        ImsStateChangeBroadcastReceiver.removeImsStateChangeListener(this);
        if (mKeyboardBgView != null) {
            mKeyboardBgView.removeOnLayoutChangeListener(mKeyboardLayoutListener);
        }
    }

    public void onPause() {
        mBePause = true;
        // Listening with 0 detaches the call state listeners.
        if (mIsPhoneMultiSim && mPhoneStateLinstenerOne != null && mPhoneStateLinstenerTwo != null) {
            SimFactoryManager.listenPhoneState(mContext, mPhoneStateLinstenerOne, 0);
            SimFactoryManager.listenPhoneState(mContext, mPhoneStateLinstenerTwo, 0);
        }

        // Make sure we don't leave this activity with a tone still playing.
        mPressedDialpadKeys.clear();
        mTonePlayer.stop();
        if (mGravityParent != null) {
            mGravityParent.clearAnimation();
        }
    }

    /**Sets the listener of the empty list button
     * @param listener listener
     */
    public void setEmptyListButtonListener(View.OnClickListener listener) {
        mEmptylistbuttonListener = listener;
    }

    /**Shows or hides the additional buttons
     * @param isShow isShow
     * @param enabled enabled
     */
    public void showAddtionButtons(boolean isShow, final boolean enabled) {
        // Landscape uses the option list and portrait uses row 0. The second argument is whether
        // digits are present.
        if (mIsLandscape) {
            showAddtionButtonsLandscape(isShow, enabled);
        } else {
            showAddtionButtonsNormal(isShow, enabled);
        }
    }

    /**
     * Resizes the key rows for the current mode; landscape only zeroes the row padding. Portrait
     * acts only while the fragment is added, outside the isInHiCarScreen case, and while
     * mShouldShowDialpad is true. It then sets the container height from getDialerHeight(true) and
     * picks the row height: single-hand first, then unfolded or the magic window check, then small
     * pc mode, then the default. Finally it pads the rows and applies the height to every row and
     * key.
     */
    public void changeDialerDigitsHeight() {
        if (mIsLandscape) {
            setTableRowsPadding(new TableRow[] {mTableRow1, mTableRow2, mTableRow3, mTableRow4}, 0, 0, 0, 0);
        } else {
            if (mFragmentStateCallBack.isFragmentAdded() && !HiCarUtils.isInHiCarScreen(mContext)) {
                boolean isSinglehandModeOn = (mSingleHandMode != null && isInLeftOrRightState());
                int totalHeight = getDialerHeight(true);
                int buttonHeight = 0;

                if (mShouldShowDialpad) {
                    setContainerParentHeight(totalHeight);

                    final Resources resources = mContext.getResources();
                    if (isSinglehandModeOn) {
                        buttonHeight = ContactDpiAdapter.getDialerPixelFromId(
                                R.dimen.dialpad_huawei_item_height_singlehandmode, mContext);
                    } else if ((CommonUtilMethods.isUnfoldedState() && !isFreedomWindowMode())
                            || CommonUtilMethods.isInMeeTimeMagicWindow(mContext)) {
                        buttonHeight = ContactDpiAdapter.getDialerPixelFromId(
                                R.dimen.dialpad_huawei_item_height_foldable, mContext);
                    } else if (CommonUtilMethods.isInMeeTimePCModeSmall(mContext)) {
                        buttonHeight = ContactDpiAdapter.getDialerPixelFromId(
                                R.dimen.dialpad_huawei_item_height_meetime_pc, mContext);
                    } else {
                        buttonHeight =
                                ContactDpiAdapter.getDialerPixelFromId(R.dimen.dialpad_huawei_item_height, mContext);
                    }

                    // Single-hand rows lose their side padding; otherwise fold screens get the
                    // padding computed by updateTableRowPadding.
                    if (isSinglehandModeOn) {
                        setTableRowsPadding(new TableRow[] {mTableRow1, mTableRow2, mTableRow3, mTableRow4}, 0, 0, 0, 0);
                    } else {
                        updateTableRowPadding();
                    }

                    // Row 0 always gets the function row height, even while it is hidden.
                    if (mTableRow0 != null) {
                        ViewGroup.LayoutParams mButton = mTableRow0.getLayoutParams();
                        if (mButton != null) {
                            mButton.height = resources.getDimensionPixelSize(R.dimen.dialpad_huawei_function_row_height);
                            mTableRow0.setLayoutParams(mButton);
                        }
                    }

                    HwLog.i("DialerContainer", false, "totalHeight:" + totalHeight + ", buttonHeight:" + buttonHeight);
                    setTableRowsLayout(buttonHeight, isSinglehandModeOn);
                }
            }
        }
    }

    /**
     * Updates the dialpad layout for the given hand mode.
     * @param currentMode currentMode
     * @param isSaveMode isSaveMode
     * @param isFromMotion isFromMotion
     */
    public void updateDialpadHandModeView(int currentMode, boolean isSaveMode, boolean isFromMotion) {
        boolean isPlayAnimationOn = true;
        if (mDialerView.isAnimationInProgress()) {
            isPlayAnimationOn = false;
        }
        updateDialpadHandModeView(currentMode, isSaveMode, isFromMotion, isPlayAnimationOn);
    }
    /**change the mode view
     * @param currentMode currentMode
     * @param isSaveMode isSaveMode
     * @param isFromMotion isFromMotion
     * @param needAnimation needAnimation
     */
    public void updateDialpadHandModeView(int currentMode, boolean isSaveMode, boolean isFromMotion,
            boolean needAnimation) {
        // Optionally saves the mode, then rereads mCurMode from the manager. The layout update
        // runs when a single-hand mode is active or a side layout is still showing, so returning
        // to normal mode still hides the side layouts. In plain normal mode with no side layout
        // shown, it does nothing.
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialerContainer", false,
                    "updateDialpadHandModeView currentMode : %{public}i needAnimation: %{public}b",
                    currentMode, needAnimation);
        }
        if (mSingleHandMode != null) {
            if (isSaveMode) {
                mSingleHandMode.saveUserSelectionHandMode(currentMode);
            }
            mCurMode = mSingleHandMode.getCurrentHandMode();
        }
        if ((mCurMode != 0 && mCurMode != -1)
                || (mRightHandLayout != null && mRightHandLayout.getVisibility() != View.GONE)
                || (mLeftHandLayout != null && mLeftHandLayout.getVisibility() != View.GONE)) {
            initSingleHandMode();
            setUpViewsVisibilityInSingleHandMode(currentMode, isFromMotion, needAnimation);
        }
    }

    /**update the view in single hand mode
     * @param mode mode
     * @param isSaveMode isSaveMode
     * @param isPlayAnimationOn isPlayAnimationOn
     * */
    public void onUpdateSinglehandView(final int mode, final boolean isSaveMode, boolean isPlayAnimationOn) {
        // Starts the single-hand animation, returning early unless both side layouts and the
        // manager exist. The animator height is the full dialer height when the digits are
        // visible, else the hidden height, and both side layouts are made visible first. With a
        // 1080 px screen and a 900 px single-hand width, modes 1 and 2 pass 180 as the first
        // argument (mode 2 also translates by 900). Any other mode passes 1080 and is treated as
        // mode 0. Only modes 1 and 2 are saved.
        int currentMode = mode;
        HwLog.d("DialerContainer", false, "onUpdateSinglehandView mIsAnimationInProgress: %{public}b"
                        + " mCanClickDialpad: %{public}b currentMode: %{public}i",
                mDialerView.isAnimationInProgress(), mCanClickDialpad, currentMode);
        if (mRightHandLayout == null || mLeftHandLayout == null || mSingleHandMode == null) {
            return;
        }
        if (mDialerView.isAnimationInProgress()) {
            isPlayAnimationOn = false;
        }
        mCurMode = currentMode;
        int gravityHeight = mResource.getDimensionPixelSize(R.dimen.dialpad_additional_buttons_layout_hidden_height);
        if (mIsDigitsVisible) {
            gravityHeight = getDialerHeight(mIsDigitsVisible);
        }
        if (mRightHandLayout.getVisibility() == View.GONE) {
            setSingleHandViewGone(mRightHandLayout, View.VISIBLE);
        }
        if (mLeftHandLayout.getVisibility() == View.GONE) {
            setSingleHandViewGone(mLeftHandLayout, View.VISIBLE);
        }
        if (currentMode == 1) {
            mSingleHandAdapter.initAnimatorSet(mNormalWidth - mSingleHandWidth, gravityHeight, 0);
            mSingleHandMode.saveUserSelectionHandMode(currentMode);
        } else if (currentMode == 2) {
            mSingleHandAdapter.initAnimatorSet(mNormalWidth - mSingleHandWidth, gravityHeight, mTranslationX);
            mSingleHandMode.saveUserSelectionHandMode(currentMode);
        } else {
            mSingleHandAdapter.initAnimatorSet(mNormalWidth, gravityHeight, 0);
            currentMode = 0;
        }
        mSingleHandAdapter.startAnimatorUpdateView(true, currentMode, isPlayAnimationOn);
        changeDialerDigitsHeight();
    }

    public void setGreetingMenuVisible(final String activedId) {
        // The greeting entry shows only when an id is given and isCallLogInVvmTab passes. The id
        // is kept for the greeting intent in CustomizedMenuListener and cleared otherwise.
        if (mContext == null) {
            HwLog.d("DialerContainer", false, "onVoicemailStatusFetched return;");
            return;
        }
        HwLog.d("DialerContainer", false, "onVoicemailStatusFetched : %{public}s", activedId);
        if (activedId != null && mFragmentStateCallBack.isCallLogInVvmTab()) {
            mGreetingMenuVisible = true;
            mPhoneAccountId = activedId;
            if (CommonUtilMethods.calcIfNeedSplitScreen(mContext) && mSplitActionBarView != null) {
                mSplitActionBarView.setVisibility(3, true);
            }
            if (mGreetingMenu != null) {
                mGreetingMenu.setVisible(true);
            }
        } else {
            mGreetingMenuVisible = false;
            mPhoneAccountId = null;
            if (CommonUtilMethods.calcIfNeedSplitScreen(mContext) && mSplitActionBarView != null) {
                mSplitActionBarView.setVisibility(3, false);
            }
            if (mGreetingMenu != null) {
                mGreetingMenu.setVisible(false);
            }
        }
    }

    /**
     * The phone counts as in use only when originPhoneIsInUse and TelecomManager.isInCall both
     * return true.
     */
    public boolean phoneIsInUse() {
        boolean phoneInUse = false;
        TelecomManager telecomManager = (TelecomManager)mContext.getSystemService(
                Context.TELECOM_SERVICE);
        if (originPhoneIsInUse() && telecomManager.isInCall()) {
            phoneInUse = true;
        }
        return phoneInUse;
    }

    /**
     * Hide tableRow0
     */
    public void hideTableTopRowAndHeader() {
        setTableTopRowVisibility(View.GONE, false);
        // Clearing the flag stops getDialerHeight from reserving space for row 0.
        mIsRow0ShownWhenRecreate = false;
    }

    public void setTableRowRcsGone () {
        Optional.ofNullable(mTableRowRcs).ifPresent(it -> it.setVisibility(View.GONE));
    }

    /**
     * Shows or hides the VT call button
     * @param visibility visibility
     */
    public void setVtCallButtonVisibility(int visibility) {
        if (!mIsLandscape) {
            Optional.ofNullable(mTableRowVt).ifPresent(it -> {
                if (FeatureHubServiceKt.isCurrentAppContacts(it.getContext())) {
                    switch (visibility) {
                        case View.VISIBLE:
                            // VISIBLE is 0, so OR-ing it with the new contact visibility yields
                            // that visibility unchanged. The video button therefore follows the
                            // new contact button: shown when that button is VISIBLE (0), hidden
                            // when it is GONE (8).
                            it.setVisibility(View.VISIBLE | getNewContactVisibility());
                            VtLteUtils.updateVideoCallViewStatus(it);
                            break;
                        case View.GONE:
                            it.setVisibility(View.GONE);
                            break;
                        default:
                            HwLog.d("DialerContainer", false, "setVtCallButtonVisibility: do nothing");
                            break;
                    }
                }
            });
        }
    }

    /**
    * Set the split action bar view's visibility
    * @param actionBarViewVisible true do something
    */
    public void setActionBarViewVisibility(boolean actionBarViewVisible) {
        if (mIsLandscape && CommonUtilMethods.calcIfNeedSplitScreen(mContext) && mSplitActionBarView != null) {
            // The argument is inverted: false shows the split bar and reapplies the delete slot's
            // state, true hides the bar. Only landscape with a split action bar is affected.
            if (!actionBarViewVisible) {
                mSplitActionBarView.setVisibility(View.VISIBLE);
                mSplitActionBarView.setEnable(2, mIsDeleteCalllogMenuEnable);
            } else {
                mSplitActionBarView.setVisibility(View.GONE);
            }
            HwLog.i("DialerContainer", false, "setActionBarViewVisibility splitActionBarView visible %{public}b",
                    !actionBarViewVisible);
        }
    }

    /**Creates the empty list adapter if there is none yet
     */
    public void setFreqContactsTitle() {
        if (mEmptyListAdapter == null) {
            mEmptyListAdapter = new EmptyListAdapter(mContext);
        }
    }

    /**
     * set view after smart search finished,to decide what view should be showed
     * @param enabled enabled
     */
    public void setViewInSmartSearchFinished(final boolean enabled) {
        int oldTableRow0Vi = View.GONE;
        // mLastHeight is the height last requested. When it differs from the container's measured
        // height, the single-hand layout is reapplied without animation.
        int oldHeight = mLastHeight;
        if (!mIsLandscape && mTableRow0 != null) {
            oldTableRow0Vi = mTableRow0.getVisibility();
        }
        if (!mIsLandscape && mTableRow0 != null && mDialerContainer != null) {
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d("DialerContainer", false,
                        "row0State:%{public}i s:%{public}i height:%{public}i"
                                + " mHeight:%{public}i realHeight:%{public}i",
                        oldTableRow0Vi, mTableRow0.getVisibility(),
                        oldHeight, mLastHeight, mDialerContainer.getHeight());
            }
            if (oldTableRow0Vi != mTableRow0.getVisibility()
                    || oldHeight != mDialerContainer.getHeight()) {
                if (mSingleHandMode != null) {
                    setUpViewsVisibilityInSingleHandMode(mSingleHandMode.getCurrentHandMode(), false, false);
                }
            }
        }
        if (PLog.DEBUG) {
            PLog.d(0, "DialpadFragment updateDialpadList");
        }

        // With encrypted calls enabled and digits entered, the encrypt call view is updated from
        // the list or from the button state, and the rows are resized.
        if (HapEncryptCallUtils.isEncryptCallEnabled() && !mDialerView.isDigitsEmpty()) {
            if (enabled) {
                EncryptCallDialpadFragmentHelper.updateEncryptCallViewWithDialpadList(mTableRow0);
            } else {
                EncryptCallDialpadFragmentHelper.updateEncryptCallViewStatus(mTableRow0, mDialButtonView
                        .encryptCallView, mShowDialpadButton, mLineHorizontalTopTable0, mIsLandscape);
            }
            changeDialerDigitsHeight();
        }
    }

    public String getPhoneAccountId() {
        return mPhoneAccountId;
    }

    /**
     * Lets the RCS customization set up the RCS call view.
     */
    public void setRcsCallView() {
        // mShowDialpadButton and mRcsCust must both be set; the button's menu image is handed to
        // the customization.
        ImageView rcsIcon = mShowDialpadButton.findViewById(R.id.menu_item_image);
        mRcsCust.setRcsCallView(mShowDialpadButton, rcsIcon);
    }

    /**
     * Lets the RCS customization set up the RCS call row.
     */
    public void setTableRowRcs() {
        Optional.ofNullable(mTableRowRcs).ifPresent(it -> {
            View tableRowRcsView = it.findViewById(R.id.rcs_call_view);
            TextView rcsTextView = it.findViewById(R.id.rcs_call_text);
            mRcsCust.setTableRowRcs(it, mLineHorizontalTopTable0, tableRowRcsView, rcsTextView);
        });
    }

    /**
     * initViews in the additional buttons row
     */
    public void initViewsInAddHeader() {
        if (mIsLandscape && mAdditionalButtonsRow != null) {
            // Landscape only: the delete button gets its icon and uses this object as its click
            // and long click listener.
            mShowDialpadButton = mAdditionalButtonsRow.findViewById(R.id.searchButton);

            mDeleteButton = mAdditionalButtonsRow.findViewById(R.id.deleteButton);
            ImageView imageButton = mDeleteButton.findViewById(R.id.menu_item_image);
            setDialpadDeletedIcon(mContext, imageButton);
            mDeleteButton.setOnClickListener(this);
            mDeleteButton.setOnLongClickListener(this);
        }
    }

    /**
     * Calls a platform widget helper through reflection. A returned GradientDrawable is used, made
     * oval when asOval is set. Otherwise the packaged selector drawable is used, with a separate
     * one for the isInHiCarScreen case. With a null context and no helper result, the Optional is
     * empty.
     */
    private static Optional<Drawable> getHwAnimatedGradientDrawable(Context context, boolean asOval) {
        Optional<Drawable> o = Optional.empty();
        Optional<Object> util = callReflectStaticMethod("huawei.android.widget.HwWidgetUtils",
                "getHwAnimatedGradientDrawable", new Class[] {Context.class, int.class}, new Object[] {context, 0});
        if (util.isPresent() && util.get() instanceof GradientDrawable) {
            GradientDrawable button = (GradientDrawable) util.get();
            if (asOval) {
                button.setShape(GradientDrawable.OVAL);
            }
            o = Optional.of(button);
        } else if (context != null) {
            HwLog.w("DialerContainer", false, "Fallback to dial_btn_background_selector.");
            o = !HiCarUtils.isInHiCarScreen(context) ? Optional.ofNullable(context.getDrawable(
                    R.drawable.dial_btn_background_selector))
                    : Optional.ofNullable(context.getDrawable(R.drawable.dial_btn_background_selector_hicar));
        } else {
            HwLog.w("DialerContainer", false, "No button drawable retrieved");
        }
        return o;
    }

    /**
     * setter for the customization helpers
     * @param cust cust
     * @param custDialpadFragment custDialpadFragment
     * @param rcsCust rcsCust
     */
    protected void setCust(HwCustDialpadFragmentHelper cust, HwCustDialpadFragment custDialpadFragment,
            IRcsDialpadFragment rcsCust) {
        // Must be called before initNumberTable for the customization hooks there (voicemail icon
        // removal, RCS row setup) to run, because those check the fields for null.
        this.mCust = cust;
        this.mCustDialpadFragment = custDialpadFragment;
        mRcsCust = rcsCust;
    }

    /**
     * Stores the typed digits and refreshes the talkback speed dial descriptions when needed.
     *
     * @param digitsText the digits currently entered
     */
    protected void setDigitsText(String digitsText) {
        mDigitsText = digitsText;
        // Speed dial applies only while no digits are typed. Key descriptions are rebuilt only
        // under talkback and only when this changes, for example going from "" to "5". digitsText
        // must not be null.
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
        // Calls from a mode change leave the remembered visibility alone, so
        // getModeChangedTableRow0Visible keeps the last value set outside a mode change.
        if (!isModeChanged) {
            mLastVisible = visibility;
        }
        if (mTableRow0 != null) {
            // Freedom window mode hides the row and returns early, leaving the buttons and the top
            // line untouched.
            if (isFreedomWindowMode()) {
                mTableRow0.setVisibility(View.GONE);
                return;
            }
            int tableRow0Visibility;
            // Without an rcs view the row is combined with GONE.
            if (mTableRowRcs != null) {
                // With VISIBLE as 0 and GONE as 8, the AND is GONE only when both inputs are GONE.
                // Asking for VISIBLE (0) always shows the row, and GONE (8) & VISIBLE (0) = 0
                // keeps the row shown while the RCS view is visible. Without the RCS view, 0 & 8 =
                // 0 and 8 & 8 = 8 pass the request through unchanged.
                tableRow0Visibility = visibility & mTableRowRcs.getVisibility();
            } else {
                tableRow0Visibility = visibility & View.GONE;
            }

            mTableRow0.setVisibility(tableRow0Visibility);
            // Each child follows the requested visibility, with two exceptions. The contact
            // buttons are hidden in the isInHiCarScreen case, and SMS is hidden on Wi-Fi only
            // tablets or outside the contacts app. Ride mode disables SMS.
            mTableRow0.findViewById(R.id.new_contact).setVisibility(mIsInHiCarScreen ? View.GONE : visibility);
            mTableRow0.findViewById(R.id.add_exist_contact).setVisibility(mIsInHiCarScreen ? View.GONE : visibility);
            mTableRow0.findViewById(R.id.send_sms)
                    .setVisibility(mIsWifiOnlyTablet || !FeatureHubServiceKt.isCurrentAppContacts(mContext)
                            ? View.GONE : visibility);
            mTableRow0.findViewById(R.id.send_sms).setEnabled(!EmuiFeatureManager.isRideModeEnabled());
            mTableRow0.findViewById(R.id.dialer_selector_send_sms)
                    .setEnabled(!EmuiFeatureManager.isRideModeEnabled());

            Optional.ofNullable((View) mTableRow0.findViewById(R.id.send_sms)).ifPresent(v -> {
                v.setVisibility(mIsWifiOnlyTablet || !FeatureHubServiceKt.isCurrentAppContacts(v.getContext())
                        ? View.GONE : visibility);
                v.setEnabled(!EmuiFeatureManager.isRideModeEnabled());
                v.findViewById(R.id.dialer_selector_send_sms).setEnabled(!EmuiFeatureManager.isRideModeEnabled());
            });
            MdmUtils.refreshTableRow0ForDialer(mTableRow0);
            // The video button is left to the customization when its video call feature is on.
            // Otherwise it shows only when isVtLteOn is true and the contacts app is current.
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
        // The line above row 0 is hidden on every call that reaches here.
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
        // Portrait: visible digits size the container to getDialerHeight(true). LinearLayout or
        // RelativeLayout params are used when the parent provides them, otherwise
        // setContainerParentHeight. Hidden digits use the hidden height. Landscape outside the
        // isInHiCarScreen case resizes the rows instead: the real item height in pad pc mode, the
        // number button height on tablets, else the item height (foldable when unfolded).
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
                dialerHeight = mResource.getDimensionPixelSize(R.dimen.dialpad_additional_buttons_layout_hidden_height);
                setContainerParentHeight(dialerHeight);
            }
        } else if (!HiCarUtils.isInHiCarScreen(mContext)) {
            int itemHeight = R.dimen.dialpad_huawei_item_height;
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
        // Runs in every orientation, so the buttons row and the menus follow the digits'
        // visibility.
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
        // padding holds start, top, end and bottom. When a side gets a margin, the same amount is
        // taken off that side's padding, so margin plus padding stays the same. For example, a
        // start padding of 120 with a 40 px margin becomes 80. Sides without a margin get a margin
        // of 0.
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

            // Freedom window mode overrides the foldable margins with the regular row paddings.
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

            paddingStart = isSetLeftMargin ? paddingStart - leftMargin : paddingStart;
            paddingEnd = isSetRightMargin ? paddingEnd - rightMargin : paddingEnd;
            view.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);
        }
    }

    private boolean isFreedomWindowMode() {
        return AppSplitScreenUtils.isFreedomWindowMode(mFragment);
    }

    /**
     * Gives the dial button its single layout, then lays the buttons out as for one or no SIM.
     */
    protected void setSingleButtonsLayout(View layout) {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialerContainer", false, "setSingleButtonsLayout");
        }
        mDialButtonView.setSingleDialBtnLayout(layout);
        setSearchBtnsLayout(false, false);
    }

    /**
     * errorType is passed through to the tone player. keyPressed uses 2, and onLongClick uses 3
     * and 4.
     */
    protected void playVibrate(int errorType) {
        mTonePlayer.playVibrate(getHapticFeedback(), errorType);
    }

    protected void setResponseLongClick(boolean isLongclick) {
        mHasResponseLongClick = isLongclick;
    }

    protected void showEncryptCallWhenSetEmptyList() {
        // Row 0 is hidden unless encrypted calls are enabled and both row 0 and the encrypt call
        // view are visible. mTableRow0 and the encrypt view must exist.
        if (!HapEncryptCallUtils.isAnyEncryptCallEnabled(mContext)
                || mTableRow0.getVisibility() != View.VISIBLE
                || mDialButtonView.encryptCallView.getVisibility() != View.VISIBLE) {
            setTableTopRowVisibility(View.GONE, false);
        }
    }

    protected boolean isInLeftOrRightState() {
        // Example: mCurMode 1 or 2 returns true; 0 or -1 returns false.
        boolean isRet = (mCurMode == 0 || mCurMode == -1);
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialerContainer", false, "isInLeftOrRightState: %{public}b", !isRet);
        }
        return !isRet;
    }

    void playTone(int eventCode, int resourceId, boolean isTouchExplorationEnabled) {
        // The third argument selects one of two tone styles. When it is false, a press clears
        // other held keys, records this one and starts a tone, and a release or cancel stops the
        // tone once no key is held. When it is true, presses are silent and the tone plays on
        // release unless a long click was handled, while a cancel stops as in the false case. For
        // example, pressing key five gives index 4 from TWELVE_KEY.
        int keyIndex;
        switch (eventCode) {
            case MotionEvent.ACTION_DOWN:
                if (!isTouchExplorationEnabled) {
                    keyIndex = transViewIdToKeyIdx(resourceId);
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
                    if (!mHasResponseLongClick) {
                        mTonePlayer.playback(keyIndex, true, false, getHapticFeedback());
                    }
                } else {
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
     * Simulates a tap for talkback: the press tone plays now and the release follows after the
     * system pressed-state duration.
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
        // Landscape only; rebuilds the items and redraws the list.
        if (mEmptyListAdapter != null && mContext != null && mIsLandscape) {
            mEmptyListAdapter.initData(mContext);
            mEmptyListAdapter.notifyDataSetChanged();
        }
    }

    void updateVtBtnVisibilityOnCarrierConfigChanged() {
        // Landscape refreshes the option list. Portrait shows the video button only when digits
        // are entered in the contacts app. Its visibility ORs VISIBLE (0) or GONE (8) with the new
        // contact visibility, so it shows only when isVtLteOn is true and the new contact button
        // is VISIBLE: 0 | 0 = 0, while 8 | 0 or 0 | 8 gives 8.
        if (mIsLandscape) {
            checkVideoCallVisibility();
        } else {
            if (mContext != null) {
                Optional.ofNullable(mTableRowVt).ifPresent(v -> {
                    if (!TextUtils.isEmpty(mDigitsText) && FeatureHubServiceKt.isCurrentAppContacts(mContext)) {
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

    /**
     * Moves the given keypad view into the dialpad container, removing any earlier child first so
     * repeated setup does not stack keypads. The customization may strip the voicemail icon before
     * the view is attached. Landscape sets the container width. On tablets it also clears the
     * background, sizes both containers from the column system and pads the bottom by a tenth of
     * the screen height, for example 200 px on a 2000 px screen.
     */
    private void initNumberTableDialPad(View dialerContainer, View dialpadView,
            DialerButtonView dialButtonView) {
        mDialpadHuaweiContainer = dialerContainer.findViewById(R.id.dialpad_huawei_container);
        if (mDialpadHuaweiContainer != null) {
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
        // New views need the row 0 icons loaded again.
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
                if (Constants.IS_TABLET) {
                    if (mDialerContainer != null && mDialpadHuaweiContainer != null) {
                        mDialerContainer.setBackgroundResource(0);
                        ViewGroup.LayoutParams mDialpadHuaweiLayoutParams = mDialpadHuaweiContainer.getLayoutParams();
                        getLayoutWidth(mDialpadHuaweiLayoutParams);
                        mDialpadHuaweiContainer.setLayoutParams(mDialpadHuaweiLayoutParams);
                        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
                        int bottom = (int) (metrics.heightPixels * 0.1);
                        mDialerContainer.setPadding(0, 0, 0, bottom);
                        ViewGroup.LayoutParams mDialpadLayoutParams = mDialpad.getLayoutParams();
                        getLayoutWidth(mDialpadLayoutParams);
                        mDialpad.setLayoutParams(mDialpadLayoutParams);
                    }
                }
            }
            mLineHorizontalTopTable0.setVisibility(View.GONE);
        }
        addDisplayStateLog();
        // The dialpad itself gets a shared touch listener; key input comes from the listeners set
        // in setupKeyPad.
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

    /**
     * Reports the elapsed wall time and thread CPU time since the given starting samples.
     */
    private void printLog(long cpu, long wall) {
        long wallNow = SystemClock.elapsedRealtime();
        long cpuNow = SystemClock.currentThreadTimeMillis();
        HwLog.i("DialerContainer", false, " initNumberTableDialPad in " + (wallNow - wall) + "ms(wall) "
                + (cpuNow - cpu) + "ms(cpu)");
    }

    /**
     * Sets the width to the column system's suggested width, or MATCH_PARENT when there is none;
     * null params are only logged.
     */
    private void getLayoutWidth(ViewGroup.LayoutParams mDialpadHuaweiLayoutParams) {
        if (mDialpadHuaweiLayoutParams == null) {
            HwLog.i("DialerContainer", false, "layoutParams is null");
        } else {
            HwColumnSystem columnSystem = CommonUtilMethods.getHwColumnSystemWidth(mContext, 0.6);
            if (columnSystem == null) {
                mDialpadHuaweiLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                mDialpadHuaweiLayoutParams.width = columnSystem.getSuggestWidth();
            }
        }
    }

    /**
     * Finds rows 0 to 4 and the RCS and video views, applies fold padding and side safe padding,
     * and forces RTL on row 0 when the layout is RTL. When a shown row 0 is being restored, its
     * three icons are loaded once and the row is shown.
     */
    private void onCreateTableRow(View dialerContainer) {
        mTableRow0 = dialerContainer.findViewById(R.id.table0);
        mTableRow1 = dialerContainer.findViewById(R.id.table1);
        mTableRow2 = dialerContainer.findViewById(R.id.table2);
        mTableRow3 = dialerContainer.findViewById(R.id.table3);
        mTableRow4 = dialerContainer.findViewById(R.id.table4);
        updateTableRowPadding();
        mTableRowRcs = dialerContainer.findViewById(R.id.rcs_call_view);
        mTableRowVt = dialerContainer.findViewById(R.id.video_call_button);
        if (mRcsCust != null && Optional.ofNullable(mTableRowRcs).isPresent()) {
            View rcsView = mTableRowRcs.findViewById(R.id.rcs_call_view);
            TextView rcsCallText = mTableRowRcs.findViewById(R.id.rcs_call_text);
            mRcsCust.setTableRowRcs(mTableRowRcs, mLineHorizontalTopTable0, rcsView, rcsCallText);
        }
        BaseWindow.Companion.setSideRegionSafePadding(mTableRow0);
        if (CommonUtilMethods.isLayoutRTL() && mTableRow0 != null) {
            mTableRow0.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        if (mIsRow0ShownWhenRecreate && mTableRow0 != null) {
            HwLog.d("DialerContainer", false, "mTableRow0 set VISIBLE1");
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

    private void updateTableRowPadding() {
        // Fold screens only. When unfolded outside freedom window and split screen, rows use the
        // foldable side padding. The per-key width, (screen width minus both paddings) / 3, is
        // logged when it is not above the dial button width, e.g. (2200 - 2 x 100) / 3 = 666.
        // Otherwise the regular padding applies.
        if (!CommonUtilMethods.isFoldScreen(mContext)) {
            return;
        }
        int paddingStart;
        if (CommonUtilMethods.isUnfoldedState() && !isFreedomWindowMode() && !CommonUtilMethods.isInHwSplitScreenMode(mFragment)) {
            paddingStart = DialpadDimenUtil.getRealDimenPixelSize(mContext, R.dimen.dialpad_horizontal_padding_foldable);
            int metricsWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            int lpWidth = (metricsWidth - (paddingStart * 2)) / 3;
            if (metricsWidth <= 0 || lpWidth <= DialpadDimenUtil.getRealDimenPixelSize(mContext, R.dimen.contact_dialpad_dial_button_width)) {
                HwLog.i("DialerContainer", false, "updateTableRowPadding with unfoldedState, metricsWidth: " + metricsWidth
                        + ", lp.width: " + lpWidth);
            }
        } else {
            paddingStart = DialpadDimenUtil.getRealDimenPixelSize(mContext, R.dimen.dialpad_table_row_padding_start);
        }
        setTableRowsPadding(new TableRow[]{mTableRow1, mTableRow2, mTableRow3, mTableRow4}, paddingStart, 0, paddingStart, 0);
    }

    private void initWriteSpaceView() {
        // Outside the isInHiCarScreen case, sets the write space height to the same scaled value
        // that getDialerHeight adds, keeping the view and the height math in step.
        if (!HiCarUtils.isInHiCarScreen(mContext) && mWriteSpaceView != null) {
            ViewGroup.LayoutParams layoutparam = mWriteSpaceView.getLayoutParams();
            layoutparam.height = ContactDpiAdapter.getDialerPixelFromValue(getWriteSpaceHeight(), mContext);
            mWriteSpaceView.setLayoutParams(layoutparam);
        }
    }

    /**
     * Returns the write space dimension; callers scale it with getDialerPixelFromValue.
     */
    private int getWriteSpaceHeight() {
        if (CommonUtilMethods.isSpecialLanguageForDialpad()) {

        }
        return mResource.getDimensionPixelSize(R.dimen.dialpad_table_row_write_space_height);
    }

    /**
     * Rescales the chosen sides of the view's current padding through getDialerPixelFromValue.
     * Because it reads the current padding, a second call on the same view scales it again.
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
     * Binds the additional buttons row. The delete button starts disabled until
     * setRightButtonMode(2) enables it, and sends its clicks and long clicks here. In the
     * isInHiCarScreen case, a D-pad centre press deletes on key down. In portrait, the bottom
     * padding is rescaled (except in that case), the row height is set as in
     * getDialerContainerHeight, and show-dialpad clicks go to onClick.
     */
    private void idForButtonLayoutWithIp(View dialpadView) {
        mAdditionalButtonsRow = dialpadView.findViewById(R.id.dialpadAdditionalButtonsWithIpCall);
        mDeleteButton = mAdditionalButtonsRow.findViewById(R.id.deleteButton);
        mDeleteImageView = (ImageView) mDeleteButton.findViewById(R.id.menu_item_image);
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
        if (!mIsLandscape) {
            ViewGroup.LayoutParams layoutParams = mAdditionalButtonsRow.getLayoutParams();
            HwLog.i("DialerContainer", "idForButtonLayoutWithIp: mIsInHiCarScreen " + mIsInHiCarScreen);
            if (!mIsInHiCarScreen) {
                //there is no need set padding to hicar
                setRatioPadding(mAdditionalButtonsRow, false, false, false, true);
            }
            int height = 0;
            if (FeatureHubServiceKt.isCurrentAppMeeTime(mContext) && CommonUtilMethods.isInPadPcMode(mContext)
                    && ContactDpiAdapter.getRealDpi() > ContactDpiAdapter.SRC_DPI) {
                mAdditionalButtonsRow.setPadding(mAdditionalButtonsRow.getPaddingLeft(), mAdditionalButtonsRow.getPaddingTop(),
                        mAdditionalButtonsRow.getPaddingRight(), 0);
                height = ContactDpiAdapter.getDialerPixelFromId(R.dimen.dialpad_additional_buttions_layout_height_pc_meetime, mContext);
            } else {
                height = ContactDpiAdapter.getDialerPixelFromId(R.dimen.dialpad_additional_buttions_layout_height, mContext);
            }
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
                if (host == null || info == null || mContext == null) {
                    return;
                }
                super.onInitializeAccessibilityNodeInfo(host, info);
                String backSpaceString = mContext.getString(R.string.contacts_clean_button);
                AccessibilityNodeInfoCompat.AccessibilityActionCompat action =
                        new AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                                AccessibilityNodeInfoCompat.ACTION_LONG_CLICK, backSpaceString);
                info.addAction(action);
                info.setClassName(Button.class.getName());
            }
        });
    }

    /**
     * Needs all four key rows, otherwise it returns. Each row gets the new height, and the first
     * child of each key cell becomes a square of that size.
     */
    private void setTableRowsLayout(int newHeight, boolean isSingleHandMode) {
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

        setDialBtnLayoutParam(mTableRow1, newHeight, newHeight);
        setDialBtnLayoutParam(mTableRow2, newHeight, newHeight);
        setDialBtnLayoutParam(mTableRow3, newHeight, newHeight);
        setDialBtnLayoutParam(mTableRow4, newHeight, newHeight);
    }

    /**
     * On tablets each cell's width is the column system's width for two columns, or MATCH_PARENT
     * when there is none. For cells that are view groups, the first child gets width
     * leftRadioWidth and height rightRadioWidth.
     */
    private void setDialBtnLayoutParam(TableRow tableRow, int leftRadioWidth, int rightRadioWidth) {
        int childCnt = tableRow.getChildCount();
        for (int i = 0; i < childCnt; ++i) {
            View ldigit = tableRow.getChildAt(i);
            if (Constants.IS_TABLET) {
                ViewGroup.LayoutParams lp = ldigit.getLayoutParams();

                HwColumnSystem hwColumnSystem = CommonUtilMethods.getHwColumnSystemWidth(mContext, 0.6);
                if (hwColumnSystem == null) {
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    lp.width = (int) hwColumnSystem.getColumnWidth(2);
                }
            }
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

    /**
     * Anchors the gravity parent and the dialer container to the bottom at the new height, when
     * their params are FrameLayout params. mLastHeight is updated even when neither view can be
     * resized.
     */
    private void setContainerParentHeight(int newHeight) {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialerContainer", false, "setContainerParentHeight: %{public}i", newHeight);
        }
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
     * Initializes the overflow menu button.
     *
     * @param view view
     */
    private void initOverFlowMenuButton(View view) {
        mOverflowMenuButton = view.findViewById(R.id.overflow_menu);
        if (mOverflowMenuButton != null) {
            mOverflowMenuButton.setVisibility(View.INVISIBLE);
            // In portrait the button starts invisible, keeping its space and its click listener;
            // landscape removes it from the layout.
            if (mIsLandscape) {
                mOverflowMenuButton.setVisibility(View.GONE);
            } else {
                mOverflowMenuButton.setOnClickListener(this);
            }
        }
    }

    private void setMenuVisible(boolean visible) {
        // The portrait split bar is switched only when its state differs from the request, and
        // showing it reapplies the delete slot's state. The greeting slot (3) shows when greeting
        // is allowed and either the menu is visible or the screen is landscape. The greeting menu
        // item needs both visible and allowed. The delete item always gets the stored enabled
        // state.
        if (CommonUtilMethods.calcIfNeedSplitScreen(mContext)
                && mSplitActionBarView != null && !mIsLandscape) {
            if ((mSplitActionBarView.getVisibility() == View.VISIBLE) != visible) {
                if (visible) {
                    mSplitActionBarView.setVisibility(View.VISIBLE);
                    mSplitActionBarView.setEnable(2, mIsDeleteCalllogMenuEnable);
                } else {
                    mSplitActionBarView.setVisibility(View.GONE);
                }
                HwLog.i("DialerContainer", false, "setMenuVisible splitActionBarView visible:" + visible);
            }
        }

        if (CommonUtilMethods.calcIfNeedSplitScreen(mContext) && mSplitActionBarView != null) {
            mSplitActionBarView.setVisibility(3,
                    (visible || mIsLandscape) && mGreetingMenuVisible);
        }

        if (mGreetingMenu != null) {
            mGreetingMenu.setVisible(visible && mGreetingMenuVisible);
            HwLog.d("DialerContainer", false, "setMenuVisible," +
                    "mGreetingMenuVisible : %{public}b", mGreetingMenuVisible);
        }
        if (mDeleteCalllogMenu != null) {
            mDeleteCalllogMenu.setEnabled(mIsDeleteCalllogMenuEnable);
        }
    }

    private void setSearchBtsLayoutForBothSimSingleHandMode() {
        // Two-SIM paddings in single-hand mode. With isExtremeSimplicityMode, the first gap is a
        // sixth of the space beside the single-hand keys minus half an icon, and the second
        // centres the double-width dial button. Otherwise the free space left after both SIM
        // buttons, icons and margins is split in half. RTL swaps the two values, any negative
        // result resets both to 0, and the delete button gets the mirrored array.
        int leftRadioPadMarginStart;
        int rightRadioPadMarginStart;
        DisplayMetrics displayMetrics = mResource.getDisplayMetrics();
        if (SimFactoryManager.isExtremeSimplicityMode(mContext)) {
            // Example: (1080 - 900) / 6 = 30, minus half of a 96 px icon gives -18, which the
            // negative check below turns into 0 for both values.
            int one = (displayMetrics.widthPixels - DialpadDimenUtil.getDimenPixelSize(mContext, R.dimen.contact_dialpad_single_hand_width)) / 6;
            one -= DialpadDimenUtil.getRealDimenPixelSize(mContext, R.dimen.contact_imageview_feedback) / 2;
            int three = (displayMetrics.widthPixels - DialpadDimenUtil.getDimenPixelSize(mContext,
                    R.dimen.contact_dialpad_single_hand_width)
                    - DialpadDimenUtil.getDimenPixelSize(mContext, R.dimen.contact_dialpad_dial_button_width_double)) / 2 - one
                    - DialpadDimenUtil.getRealDimenPixelSize(mContext, R.dimen.contact_imageview_feedback);
            if (CommonUtilMethods.isLayoutRTL()) {
                leftRadioPadMarginStart = three;
                rightRadioPadMarginStart = one;
            } else {
                leftRadioPadMarginStart = one;
                rightRadioPadMarginStart = three;
            }
        } else {
            int space_15dp = DialpadDimenUtil.getDimenPixelSize(mContext, R.dimen.contact_dialpad_btn_single_multicard_padding_end);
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
        if (leftRadioPadMarginStart < 0 || rightRadioPadMarginStart < 0) {
            HwLog.i("DialerContainer", false, "setSearchBtsLayoutForBothSimSingleHandMode " +
                    "paddingStart:" + leftRadioPadMarginStart + ", "
                    + "paddingEnd:" + rightRadioPadMarginStart);
            leftRadioPadMarginStart = 0;
            rightRadioPadMarginStart = 0;
        }
        boolean isRtl = CommonUtilMethods.isLayoutRTL();
        int[] deletePaddings = {rightRadioPadMarginStart, 0, leftRadioPadMarginStart, 0};
        setBtnViewLayoutParams(mDeleteButton, deletePaddings, false, false, isRtl);
        int[] searchPaddings = {leftRadioPadMarginStart, 0, rightRadioPadMarginStart, 0};
        setBtnViewLayoutParams(mShowDialpadButton, searchPaddings, false, false, isRtl);
    }

    private void setSearchBtsLayoutForBothSimNormalMode(boolean isEncrypt) {
        // Two-SIM paddings in normal mode. With isExtremeSimplicityMode, the gaps come from the
        // row padding and the foldable or double button width, and debugHardFlag lets
        // setBtnViewLayoutParams move part of them into margins. Otherwise getPaddingsUnderDualSim
        // supplies both values with no margins. An encrypt customization may replace them, and
        // negative results reset both to 0.
        int leftRadioPadMarginStart;
        int rightRadioPadMarginStart;
        DisplayMetrics displayMetrics = mResource.getDisplayMetrics();
        boolean debugHardFlag = false;
        if (SimFactoryManager.isExtremeSimplicityMode(mContext)) {
            boolean unFolded = CommonUtilMethods.isUnfoldedState();
            int paddingStart = DialpadDimenUtil.getRealDimenPixelSize(mContext, (unFolded && !isFreedomWindowMode()) ?
                    R.dimen.dialpad_horizontal_padding_foldable : R.dimen.dialpad_table_row_padding_start);
            // Example: width 1080 and padding 48 give (1080 - 96) / 6 + 48 = 212, and subtracting
            // half of a 96 px icon leaves 164.
            int one = (displayMetrics.widthPixels - paddingStart * 2) / 6 + paddingStart;
            one -= DialpadDimenUtil.getRealDimenPixelSize(mContext, R.dimen.contact_imageview_feedback) / 2;
            int squareButtonWidth = DialpadDimenUtil.getDimenPixelSize(mContext, (unFolded && !isFreedomWindowMode()) ?
                    R.dimen.contact_dialpad_dial_button_width_foldable : R.dimen.contact_dialpad_dial_button_width_double);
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
        if (leftRadioPadMarginStart < 0 || rightRadioPadMarginStart < 0) {
            HwLog.i("DialerContainer", false, "setSearchBtsLayoutForBothSimNormalMode "
                    + "paddingStart:" + leftRadioPadMarginStart + ", "
                    + "paddingEnd:" + rightRadioPadMarginStart);
            leftRadioPadMarginStart = 0;
            rightRadioPadMarginStart = 0;
        }
        boolean isRtl = CommonUtilMethods.isLayoutRTL();
        int[] deletePaddings = {rightRadioPadMarginStart, 0, leftRadioPadMarginStart, 0};
        setBtnViewLayoutParams(mDeleteButton, deletePaddings, debugHardFlag && isRtl, debugHardFlag && !isRtl, isRtl);
        int[] searchPaddings = {leftRadioPadMarginStart, 0, rightRadioPadMarginStart, 0};
        setBtnViewLayoutParams(mShowDialpadButton, searchPaddings, debugHardFlag && !isRtl, debugHardFlag && isRtl, isRtl);
    }

    private void setSearchBtsLayoutForBothSim(boolean isEncrypt) {
        // Single-hand mode ignores isEncrypt.
        if (isInLeftOrRightState()) {
            setSearchBtsLayoutForBothSimSingleHandMode();
        } else {
            setSearchBtsLayoutForBothSimNormalMode(isEncrypt);
        }
    }

    /**
     * Lays out the delete and show-dialpad buttons when one or no sim card is present.
     * @param isEncrypt
     */
    private void setSearchBtsLayoutForOneOrNoSim(boolean isEncrypt) {
        // The customization can take over the whole layout, in which case the method returns here.
        if (isDialButtonWidthForAttCust()) {
            return;
        }
        int paddingStart;
        int paddingEnd;
        boolean needChangePadding = false;
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Single-hand example with a 1080 px screen, 900 px single-hand width, 300 px one-SIM
        // button and 96 px icon. End = 90 - 150 - 30 - 48 = -138 and start = 30 - 48 = -18, which
        // the negative check turns into 0 for both.
        if (isInLeftOrRightState()) {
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
            // Normal mode, e.g. width 1080 and padding 48: end = 984 / 6 - 48 = 116, and in LTR
            // start = 116 + 48 = 164. In RTL, start takes 116 and end 164. needChangePadding lets
            // setBtnViewLayoutParams turn part of the padding into a margin.
            int padding = DialpadDimenUtil.getRealDimenPixelSize(mContext,
                    (CommonUtilMethods.isUnfoldedState() && !isFreedomWindowMode()
                            && !CommonUtilMethods.isInHwSplitScreenMode(mFragment))
                            ? R.dimen.dialpad_horizontal_padding_foldable
                            : R.dimen.dialpad_table_row_padding_start);
            paddingEnd = (dm.widthPixels - padding * 2) / 6
                    - DialpadDimenUtil.getRealDimenPixelSize(mContext,
                    R.dimen.contact_imageview_feedback) / 2;
            if (CommonUtilMethods.isLayoutRTL()) {
                paddingStart = paddingEnd;
                paddingEnd = paddingStart + padding;
            } else {
                paddingStart = paddingEnd + padding;
            }
            needChangePadding = true;
        }
        if (paddingEnd < 0 || paddingStart < 0) {
            HwLog.i("DialerContainer", false,
                "setSearchBtsLayoutForOneOrNoSim paddingStart:" + paddingStart
                + ", paddingEnd:" + paddingEnd);
            paddingEnd = paddingStart = 0;
        }
        // The delete button receives the start and end values mirrored relative to the
        // show-dialpad button.
        boolean isMirror = CommonUtilMethods.isLayoutRTL();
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

        // The customization returns true when it laid the buttons out itself; the dial button
        // wrapper then goes back to wrap_content.
        if (mCust.setSearchBtnsPaddingForAtt(mContext, mFragmentView,
                mShowDialpadButton, mOverflowMenuButton, mDeleteButton)) {
            resetDialButtonWidthForAttCust();
            return true;
        }

        return false;
    }
    private void setSearchBtsLayoutWhenDialpadNotShown() {
        // Dialpad hidden: both buttons get the hidden search padding, or none in simplified mode,
        // and no margins.
        int paddingStart = 0;
        int paddingEnd = 0;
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
            // Example with isExtremeSimplicityMode, a 2400 px width, a 400 px landscape button and
            // a 96 px icon: end = (1200 - 400) / 2 - 200 - 48 = 152 and start = 200 - 48 = 152;
            // RTL swaps them. Without that mode, fixed dimensions are used, swapped by layout
            // direction.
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
        // On tablets the padding is a sixth of the column system's suggested width minus half an
        // icon. With no column system the width counts as -1, and -1 / 6 is 0 in integer math, so
        // a 96 px icon gives -48, which the check below resets to 0. Phones use a twelfth of the
        // screen width minus half an icon, e.g. 2400 / 12 - 48 = 152.
        HwColumnSystem hwColumnSystem = CommonUtilMethods.getHwColumnSystemWidth(mContext, 0.6);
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
        paddingStart = padding;
        paddingEnd = padding;

        // The customization may take over the landscape layout.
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
        // Unfolded: start is a sixth of the inner width plus the side padding minus half an icon.
        // It is capped so both foldable buttons, the end margin and two icons fit, and when the
        // cap applies it is lowered further by a fixed foldable dimension; end takes the space
        // that remains. Folded: end is fixed and start splits the free width. RTL swaps the pair,
        // which is returned as start then end.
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
            // Example: width 2200 and padding 100 give 2000 / 6 + 100 - 48 = 385 with a 96 px
            // icon.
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
            if (paddingStart > maxPaddingStart) {
                paddingStart = maxPaddingStart - DialpadDimenUtil.getDimenPixelSize(mContext,
                        R.dimen.contact_dialpad_btn_search_padding_end_2sim_foldable);
            }

            paddingEnd = (dm.widthPixels - rightButtonWidth * 2 - marginEnd) / 2 - paddingStart
                    - DialpadDimenUtil.getRealDimenPixelSize(mContext,
                    R.dimen.contact_imageview_feedback);
        } else {
            paddingEnd = DialpadDimenUtil.getDimenPixelSize(mContext,
                    R.dimen.contact_dialpad_btn_search_padding_end_2sim);
            int btnLeftWidth = DialpadDimenUtil.getDimenPixelSize(mContext,
                    R.dimen.contact_dialpad_dial_button_width_double);
            paddingStart = (dm.widthPixels - btnLeftWidth * 2 - paddingEnd * 2
                    - DialpadDimenUtil.getRealDimenPixelSize(mContext,
                    R.dimen.dialpad_additional_buttions_one_marginend)
                    - DialpadDimenUtil.getRealDimenPixelSize(mContext,
                    R.dimen.contact_imageview_feedback) * 2) / 2;
        }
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
        // For each text key, the loop makes the key fill its cell, sets its description extras and
        // binds listeners for the current talkback state. It then sets the number, extra number
        // and letters, sets the content description, handles the voicemail placeholder on key one
        // and caps or enlarges the text sizes. All three strings are read even when a text view is
        // missing.
        boolean isEnableSpeedDial = PhoneCapabilityTester.
                isSpeedDialForPlatformEnabled(mContext) || PhoneCapabilityTester.
                isCMCCCustomer(mContext);
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialerContainer", false, "setupKeypad isEnableSpeedDial --> %{public}b",
                    isEnableSpeedDial);
        }

        Resources resources = mContext.getResources();
        float currentDensity = ContactDpiAdapter.getDensity(mContext);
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
            String numberExString = resources.getString(NUMBER_EX_IDS[i]);
            String letterString = resources.getString(LETTER_IDS[i]);

            // set text
            setText(numberView, numberExView, numberString, numberExString);
            // set description
            setDescription(dialpadKey, BUTTON_IDS[i], numberString, letterString);

            // deal with vm_icon_placeholder
            if (lettersView != null) {
                // Key one's letters view shows only when the placeholder integer resource is 1.
                if (BUTTON_IDS[i] == R.id.contacts_dialpad_one) {
                    lettersView.setVisibility(resources.getInteger(R.integer.vm_icon_placeholder)
                            == 1 ? View.VISIBLE : View.GONE);
                }
                // The letters' top and bottom paddings are rescaled on each setup; see
                // setRatioPadding.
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
        // Zero, star and pound announce number and letters; digits one to nine announce the number
        // only.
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
        // ImageView keys have no text views, so only listeners and a combined number-and-letters
        // description are set.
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
            dialpadKey.setContentDescription(numberString + ", " + letterString);

        }
        setDialpadViewListener(fragmentView);
    }



    /**
     * Binds the non-touch listeners: long click on key one's layout, click and long click on the
     * zero, star and pound layouts, and clicks on the row 0 buttons (SMS only when present). The
     * other digit layouts rely on onTouch.
     */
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
        view.setOnClickListener(this);
        view = fragmentView.findViewById(R.id.add_exist_contact);
        view.setOnClickListener(this);
        View sendSms = fragmentView.findViewById(R.id.send_sms);
        Optional.ofNullable(sendSms).ifPresent(it -> it.setOnClickListener(this));

        MdmUtils.refreshTableRow0ForDialer(fragmentView);

    }

    /**
     * Sets this object as the press listener and gives each key its description. Zero, pound and
     * star get their long-hover strings, keys two to nine the speed dial string, and key one the
     * voicemail string only inside the contacts package.
     */
    private void configureKeypadListeners(DialpadKeyButton dialpadKey, int buttonId) {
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
            HwLog.i("DialerContainer", false, "mismatch buttonId, skipping configureKeypadListeners.");
        }
    }

    /**
     * Makes the same assignments as configureKeypadListeners, for the ImageView keys.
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
        // The key type is chosen as in initNumberTable, by checking whether key one is an
        // ImageView.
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
     * Under talkback, each key handles its own click (tone, key code, click notice), and long
     * clicks go to onLongClick for zero, star, pound, or any key when speed dial is enabled.
     * Without talkback, the key itself is made inert and its layout takes touches through onTouch,
     * with long clicks only when speed dial is enabled. In the isInHiCarScreen case, a D-pad
     * centre press plays tones for both actions and sends the key on down.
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
            if (isEnableSpeedDial || dialpadKeyId == R.id.contacts_dialpad_star
                || dialpadKeyId == R.id.contacts_dialpad_pound
                || dialpadKeyId == R.id.contacts_dialpad_zero) {
                dialpadKey.setOnLongClickListener(this);
            }
        } else {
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

    private void configDialpadKeyButtonOne(View fragmentView) {
        // Hides key one's voicemail icon on Wi-Fi only tablets or outside the contacts package;
        // INVISIBLE keeps its space.
        View voiceMail = fragmentView.findViewById(R.id.dialpad_key_voicemail);
        if (voiceMail != null
            && (mIsWifiOnlyTablet || !Constants.CONTACTS_PKG_NAME.equals(getComponent()))) {
            voiceMail.setVisibility(View.INVISIBLE);
        }
    }

    private void onPressedkeyPressed(View view) {
        // Under talkback with speed dial descriptions, announces the part of the description
        // before the first ", "; for a description built as number plus ", " plus letters, that is
        // the number. The key view id is then mapped to its key code; layout ids are not matched
        // here.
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
     * Matches either the key id or its layout id and returns TWELVE_KEY at that position. For
     * example, the five key's layout is position 5 and gives index 4; unknown ids give -1.
     */
    private int transViewIdToKeyIdx(int viewId) {
        int len = BUTTON_IDS.length;
        for (int idx = 0; idx < len; idx++) {
            if (viewId == BUTTON_IDS[idx] || viewId == LAYOUT_IDS[idx]) {
                return TWELVE_KEY[idx];
            }
        }

        return -1;
    }

    /**
     * Builds the haptic helper with the key vibration setting. A missing resource is logged and
     * the helper is still kept. A null context returns before assignment, leaving mHaptic null.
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
     * Creates the helper lazily on first use; both methods synchronize on this object.
     */
    private synchronized HapticFeedback getHapticFeedback() {
        if (mHaptic == null) {
            initHaptic();
        }

        return mHaptic;
    }

    /**
     * x and y are relative to the view, so the test is 0 < x < width and 0 < y < height. A touch
     * exactly on the left or top edge (0) counts as outside.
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
     * Handles only digits one to nine, by key id or layout id. Zero, star and pound reach
     * keyPressed through onClick or onPressedkeyPressed.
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
     * Requests a menu rebuild while either menu item is still unknown, giving prepareOptionsMenu
     * another chance to capture them.
     */
    private void invalidateDialerOptionMenuIfNeeded() {
        if (mDeleteCalllogMenu == null || mGreetingMenu == null) {
            if (null != mFragmentStateCallBack) {
                mFragmentStateCallBack.performInvalidateOptionsMenu();
            } else {
                HwLog.e("DialerContainer", "Failed 2 invalidate opt menu, cuz mFragmentStateCallBack is NULL.");
            }
        }
    }

    /**
     * Landscape option list; in the isInHiCarScreen case it is always hidden. Without digits, the
     * list shows with no adapter and row 0 is hidden. With digits, it shows the full option
     * adapter at MATCH_PARENT height when show is true, and is hidden otherwise.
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
     * Needs mNewContactOption and its layout params to exist.
     */
    private void setAddtionButtonsHeight(int height) {
        ViewGroup.LayoutParams layoutParams = mNewContactOption.getLayoutParams();
        layoutParams.height = height;
        mNewContactOption.setLayoutParams(layoutParams);
    }

    /**
     * Portrait row 0. Without digits, the list and the row are hidden. With digits and show true,
     * the three icons load on first use, the row is shown and the rows are resized. With digits
     * but show false, the list is hidden, and row 0 stays only for an active encrypt call view.
     */
    private void showAddtionButtonsNormal(boolean show, boolean haveDigits) {
        if (!haveDigits) {
            if (mNewContactOption != null) {
                mNewContactOption.setVisibility(View.GONE);
            }
            setTableTopRowVisibility(View.GONE, false);
        } else {
            if (show) {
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

    /**
     * Inflates the right and left side layouts once; once mRightHandLayout is set, the stubs are
     * not inflated again, which a ViewStub would not allow. When not at the source DPI, both
     * layouts get the single-hand width and the left one is shifted by the width difference. The
     * side views are handed to the animators, taps switch the mode, and the content observers and
     * big screen listener are registered.
     */
    private void initSingleHandMode() {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialerContainer", false, "initSingleHandMode");
        }
        if (mRightHandLayout == null && mRightHandStub != null && mLeftHandStub != null
            && mSingleHandMode != null) {

            View rightHandView = mRightHandStub.inflate();
            View leftHandView = mLeftHandStub.inflate();

            if (ContactDpiAdapter.isNotSrcDpi()) {
                leftHandView.setTranslationX(mNormalWidth - mSingleHandWidth);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mSingleHandWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                rightHandView.setLayoutParams(lp);
                leftHandView.setLayoutParams(lp);
            }

            mRightHandLayout = (RelativeLayout) rightHandView.findViewById(R.id.right_hand_mode_view);
            mLeftHandLayout = (RelativeLayout) leftHandView.findViewById(R.id.left_hand_mode_view);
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

            if (mSingleHandMode.isSingleHandFeatureEnabled()) {
                initSwitchObserver();
            }
            registerSingleMode();
            ContactsPropertyChangeReceiver.registerBigScreenListener(mListener);
        }
    }

    private void initSwitchObserver() {
            // The switch observer is created only when the manager gives a URI, and the flag keeps
            // it registered at most once.
            Uri uriToObserve = mSingleHandMode.getUriForSingleHandModeSwitch();
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d("DialerContainer", false, "uriToObserve :: %{public}s", uriToObserve);
            }
            if (uriToObserve != null) {
                // onChange runs on mHandler. It redraws only when isFragmentStateInvalid() is false
                // and the current mode differs from mCurMode, so a repeated notification for the
                // same mode does nothing.
                mSingleHandModeSwitchObserver = new ContentObserver(mHandler) {
                    @Override
                    public void onChange(boolean selfChange) {
                        if (HwLog.IS_HWDBG_ON) {
                            HwLog.d("DialerContainer", false, "mSingleHandModeSwitchObserver onChange");
                        }
                        if (!mFragmentStateCallBack.isFragmentStateInvalid() && mSingleHandMode != null
                            && mSingleHandMode.getCurrentHandMode() != mCurMode) {
                            updateDialpadHandModeView(mSingleHandMode.getCurrentHandMode(), false, false);
                            mDialButtonView.updateButtonStates(true, false);
                        }
                    }
                };
                if (!mIsSingleHandModeSwitchRegister) {
                    CommonUtilMethods.registerContentObserver(mContext,
                            mSingleHandMode.getUriForSingleHandModeSwitch(), false,
                            mSingleHandModeSwitchObserver);
                    mIsSingleHandModeSwitchRegister = true;
                }
            }
    }

    /**
     * Registers the hand mode observer once. A change reapplies the new mode without animation and
     * refreshes the dial buttons.
     */
    private void registerSingleMode() {
        if (mSingleHandMode == null) {
            return;
        }
        Uri sUriToObserve = mSingleHandMode.getUriForSingleHandMode();
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialerContainer", false, "registerSingleMode :: %{public}s", sUriToObserve);
        }

        if (sUriToObserve != null) {
            mSingleHandModeObserver = new ContentObserver(mHandler) {
                @Override
                public void onChange(boolean selfChange) {
                    HwLog.e("DialerContainer",
                            "mSingleHandModeObserver onChange mBePause:"
                                    + DialerContainer.this.mBePause);
                    // Only follow hand mode changes while not paused
                    if (!DialerContainer.this.mFragmentStateCallBack.isFragmentStateInvalid()
                            && mSingleHandMode != null
                            && !DialerContainer.this.mBePause) {
                        int mCurrentMode = mSingleHandMode.getCurrentHandMode();
                        HwLog.e("DialerContainer", "registerSingleMode :: " + mCurrentMode
                                + " mCurMode:" + mCurMode);

                        if (mCurMode != mCurrentMode) {
                            updateDialpadHandModeView(mCurrentMode, false, false, false);
                            mDialButtonView.updateButtonStates(true , false);
                        }
                    }
                }
            };
            if (!mIsSingleHandModeRegister) {
                CommonUtilMethods.registerContentObserver(mContext, sUriToObserve, false,
                        mSingleHandModeObserver);
                mIsSingleHandModeRegister = true;
            }
        }
    }

    /**
     * Sets up views visibility according to single-hand model setting.
     */
    private void setUpViewsVisibilityInSingleHandMode(int handMode, boolean comeFromMotion,
            boolean isPlayAnimation) {
        // Does nothing when the fragment state is invalid. Otherwise it records the mode, resizes
        // the rows, starts the side animation and then sets side visibility. Mode -1 hides both
        // layouts; mode 2 shows the right layout and hides the left, and any other mode does the
        // reverse. Calls from a motion skip this visibility step.
        HwLog.d("DialerContainer", false,
                "setUpViewsVisibilityInSingleHandMode mode:%{public}i fromMotion:%{public}b anim:%{public}b",
                handMode, comeFromMotion, isPlayAnimation);
        if (!mFragmentStateCallBack.isFragmentStateInvalid()) {
            /* show dialpad view when fragment is visible */
            mCurMode = handMode;
            changeDialerDigitsHeight();
            onUpdateSinglehandView(handMode, true, isPlayAnimation);

            if (mSingleHandMode == null) {
                return;
            }

            if (handMode == -1) {
                if (mRightHandLayout != null) {
                    setSingleHandViewGone(mRightHandLayout, View.GONE);
                }
                if (mLeftHandLayout != null) {
                    setSingleHandViewGone(mLeftHandLayout, View.GONE);
                }
            } else {
                boolean isRightHand = handMode == 2;
                if (HwLog.IS_HWDBG_ON) {
                    HwLog.d("DialerContainer", false, "setUpViewsVisibilityInSingleHandMode singleHandMode: %{public}i",
                            handMode);
                }
                if (!comeFromMotion) {
                    if (mRightHandLayout != null) {
                        setSingleHandViewGone(mRightHandLayout, isRightHand ?
                                View.VISIBLE : View.GONE);
                    }
                    if (mLeftHandLayout != null) {
                        setSingleHandViewGone(mLeftHandLayout, isRightHand ?
                                View.GONE : View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Applies whatever visibility is passed, VISIBLE or GONE.
     */
    private void setSingleHandViewGone(View view, int visible) {
        view.setVisibility(visible);
    }

    /**
     * Initializes key layout parameters for later use.
     */
    private void initKeyLayoutParams(Context context) {
        mSingleHandAdapter = new SingleHandAdapter(context);
        // Clicks are blocked through mCanClickDialpad while a single-hand animator runs.
        mSingleHandAdapter.setAnimatorListener(
                new SingleHandAdapter.AnimatorListener() {
                    @Override
                    public void onAnimatorEnd(ObjectAnimator animator) {
                        mCanClickDialpad = true;
                    }

                    @Override
                    public void onAnimatorStart(ObjectAnimator animator) {
                        mCanClickDialpad = false;
                    }
                });

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The screen width at setup counts as the full width. The single-hand width comes from a
        // dimension, and mode 2 translates by that same width.
        mNormalWidth = displayMetrics.widthPixels;
        HwLog.i("DialerContainer", "initKeyLayoutParams: displayMetrics " + displayMetrics);

        mSingleHandWidth = DialpadDimenUtil.getDimenPixelSize(mContext,
                R.dimen.contact_dialpad_single_hand_width);
        mTranslationX = mSingleHandWidth;
    }

    /**
     * Shows single-hand layout if necessary.
     */
    private void showSingleHandLayout() {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialerContainer", false, "showSingleHandLayout");
        }
        if (mSingleHandMode != null) {

            // Side layouts are inflated lazily, in portrait only.
            if (mLeftHandLayout == null && !mIsLandscape) {
                initSingleHandMode();

            }
            // Mode 1 shows the left layout and mode 2 the right one; any other non-normal mode
            // hides both, and normal mode hides both too.
            if (mSingleHandMode.getCurrentHandMode() != 0
                    && mSingleHandMode.getCurrentHandMode() != -1) {
                if (mLeftHandLayout != null && mSingleHandMode.getCurrentHandMode()
                        == 1) {
                    setSingleHandViewGone(mLeftHandLayout, View.VISIBLE);
                } else if (mLeftHandLayout != null) {
                    setSingleHandViewGone(mLeftHandLayout, View.GONE);
                }

                if (mRightHandLayout != null && mSingleHandMode.getCurrentHandMode()
                        == 2) {
                    setSingleHandViewGone(mRightHandLayout, View.VISIBLE);
                } else if (mRightHandLayout != null) {
                    setSingleHandViewGone(mRightHandLayout, View.GONE);
                }
            } else {
                if (mLeftHandLayout != null) {
                    setSingleHandViewGone(mLeftHandLayout, View.GONE);
                }
                if (mRightHandLayout != null) {
                    setSingleHandViewGone(mRightHandLayout, View.GONE);
                }
            }
            changeDialerDigitsHeight();
        }
    }

    /**
     * Checks if the phone is in use.
     *
     * @return True if the phone is in use, False otherwise.
     */
    private boolean originPhoneIsInUse() {
        boolean isPhoneInUse = false;
        // Multi-SIM devices ask the SIM manager; single-SIM devices check whether telephony is not
        // idle.
        if (mIsPhoneMultiSim) {
            isPhoneInUse = SimFactoryManager.phoneIsInUse(mContext);
        } else {
            final TelephonyManager tm =
                    (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (!TelephonyManagerF.isIdle(tm)) {
                isPhoneInUse = true;
            }
        }
        return isPhoneInUse;
    }

    private void checkVideoCallVisibility() {
        // When the customization's video feature is on, the customization decides and nothing else
        // runs. Landscape rebuilds the option list when isVtLteOn changed since the last build, or
        // only redraws it while it is on. Portrait shows the video view only with digits in the
        // contacts app, sends its clicks to onClick and sets the short save-to-existing label.
        if (mCust != null && mCust.isAttVideoCallFeatureEnabled()) {
            mCust.updateVideoButtonVisibility(mFragmentView);
            return;
        }
        if (mIsLandscape) {
            if (mEmptyListAdapter != null) {
                if (mEmptyListAdapter.mIsVtLteOn != VtLteUtils.isVtLteOn(mContext)) {
                    mEmptyListAdapter.initData(mContext);
                    mEmptyListAdapter.notifyDataSetChanged();
                } else if (mEmptyListAdapter.mIsVtLteOn) {
                    mEmptyListAdapter.notifyDataSetChanged();
                } else {
                    HwLog.d("DialerContainer", false, "checkVideoCallVisibility: do nothing");
                }
            }
        } else {
            if (mFragmentView != null) {
                if (mTableRowVt == null) {
                    TextView saveNum = (TextView) mFragmentView.findViewById(R.id.saveto_existed_contact);
                    saveNum.setText(R.string.contact_saveto_existed_contact_short);
                } else {
                    Optional.ofNullable(mTableRowVt).ifPresent(it -> {

                        if (TextUtils.isEmpty(mDigitsText)
                                || !FeatureHubServiceKt.isCurrentAppContacts(it.getContext())) {
                            it.setVisibility(View.GONE);
                        } else {
                            boolean isVtLteOn = VtLteUtils.isVtLteOn(mContext);
                            it.setVisibility((isVtLteOn ? View.VISIBLE : View.GONE) |
                                    getNewContactVisibility());
                            VtLteUtils.updateVideoCallViewStatus(it);
                        }
                        it.setOnClickListener(this);
                    });

                    TextView saveNum = (TextView) mFragmentView.findViewById(R.id.saveto_existed_contact);
                    saveNum.setText(R.string.contact_saveto_existed_contact_short);
                }
            }
        }
    }

    /**
     * for support split menu feature.
     */
    private void initMenuForSplit() {
        if (CommonUtilMethods.calcIfNeedSplitScreen(mContext)) {
            HwLog.i("DialerContainer", false, "initMenuForSplit");
            // Inflated at most once, because a ViewStub cannot inflate twice.
            if (mIsLandMenuForSplitLoaded) {
                return;
            }
            SplitActionBarView.SetButtonDetails visibleSetBtnDetail = null;
            if (!mIsLandscape) {
                // Portrait gets a show or hide dialpad slot; landscape passes null for it.
                visibleSetBtnDetail = new SplitActionBarView.SetButtonDetails(R.drawable.ic_contacts_keyboard_down,
                        R.string.dialer);
            }
            SplitActionBarView.SetButtonDetails imageSetBtnDetail =  new SplitActionBarView.SetButtonDetails(
                    com.huawei.contacts.R.menu.dialpad_options, R.string.contacts_title_menu);
            SplitActionBarView.SetButtonDetails canEditSetBtnDetail =  new SplitActionBarView.SetButtonDetails(
                    R.drawable.ic_trash_normal, R.string.menu_deleteContact);
            SplitActionBarView.SetButtonDetails canSelectSetBtnDetail =  new SplitActionBarView.SetButtonDetails(
                    R.drawable.ic_contact_ans_vvm, R.string.menu_greeting);

            ViewStub mSplitActionBarVs = (ViewStub) mFragmentView
                    .findViewById(R.id.stub_menu_view);
            View view = mSplitActionBarVs.inflate();
            if (view instanceof SplitActionBarView) {
                mSplitActionBarView = (SplitActionBarView) view;
                mFragmentStateCallBack.initBaseSplitActionBarView(mSplitActionBarView);
                mSplitActionBarView.fillDetails(visibleSetBtnDetail, canEditSetBtnDetail,
                        canSelectSetBtnDetail,
                        imageSetBtnDetail, true);
                // The greeting slot starts hidden until setGreetingMenuVisible allows it.
                mSplitActionBarView.setVisibility(3,
                        false);
                if (mIsLandscape) {
                    mSplitActionBarView.setVisibility(View.GONE);
                }
                mSplitActionBarView.setOnCustomMenuListener(new CustomizedMenuListener());
            }
            mIsLandMenuForSplitLoaded = true;
        }
    }

    /**
     * Set the dialpad delete button icon.
     *
     * @param context the activity context
     * @param deleteIcon the delete button rely icon view
     */
    private void setDialpadDeletedIcon(Context context, ImageView deleteIcon) {
        // Landscape without the large theme: the light delete icon is used when the immersion
        // style is 1.
        if (mIsLandscape && deleteIcon != null
                && !CommonUtilMethods.isLargeThemeApplied(mResource)) {
            if (ImmersionUtils.getImmersionStyle(context) == 1) {
                Drawable deleteDrawable =
                    mContext.getDrawable(R.drawable.ic_delete_dialer_light_light);
                deleteIcon.setImageDrawable(deleteDrawable);
            }
        }
    }

    /**
     * call reflect static method.
     *
     * @param name : class name
     * @param methodName : method name
     * @param paramTypes : Parameter type
     * @param param : Parameter object
     * @return reflection return value
     */
    private static Optional<Object> callReflectStaticMethod(String name, String methodName,
            java.lang.Class<?>[] paramTypes, Object[] param) {
        Optional<Object> an = Optional.empty();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(methodName)) {
            return an;
        }
        try {
            // Each of the four caught reflection failures is logged and an empty Optional is
            // returned; a null result is also empty.
            Class<?> threadClazz = Class.forName(name);
            Object o = threadClazz.getMethod(methodName, paramTypes).invoke(null, param);
            an = Optional.ofNullable(o);
        } catch (ClassNotFoundException e) {
            HwLog.d("DialerContainer", false, "ClassNotFoundException when call reflect static method : ");
        } catch (NoSuchMethodException e) {
            HwLog.d("DialerContainer", false, "NoSuchMethodException when call reflect static method : ");
        } catch (IllegalAccessException e) {
            HwLog.d("DialerContainer", false, "IllegalAccessException when call reflect static method : ");
        } catch (InvocationTargetException e) {
            HwLog.d("DialerContainer", false, "InvocationTargetException when call reflect static method : ");
        }
        return an;
    }

    /**
     * @param container dialpad's root object view
     */
    private void resetKeyListener(View container) {
        Context listContext = container.getContext();
        boolean speedDialingEnabled = PhoneCapabilityTester.isSpeedDialForPlatformEnabled(
                listContext) || PhoneCapabilityTester.isCMCCCustomer(listContext);
        // Rebinds every key for the current talkback flag, using the container's context for the
        // speed dial checks.
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            View dialpadKey = container.findViewById(BUTTON_IDS[i]);
            View dialpadKeyLayout = container.findViewById(LAYOUT_IDS[i]);
            setDialpadListener(dialpadKey, dialpadKeyLayout, speedDialingEnabled, mIsTalkBackEnable);
        }
    }

    /**
     * update dialButtonView. The time delay is 100ms for this function.
     */
    public void updateDialButtonViewDelayedFromDialpad() {
        // Debounced: a pending message 9000 is dropped first, so two calls 50 ms apart produce one
        // refresh 100 ms after the second.
        if (mHandler.hasMessages(9000)) {
            mHandler.removeMessages(9000);
        }
        mHandler.sendEmptyMessageDelayed(9000, 100);
    }

    void onConfigurationChanged(Configuration newConfig) {
        if (mDialPadAnimate != null) {
            mDialPadAnimate.onConfigurationChanged(newConfig);
        }
    }

    /**
     * update dialButtonView. The time delay is 500ms for this function.
     */
    private void updateDialButtonViewDelayed() {
        // Same debounce with 500 ms. Both methods share message 9000, so whichever ran last sets
        // the delay.
        if (mHandler.hasMessages(9000)) {
            mHandler.removeMessages(9000);
        }
        mHandler.sendEmptyMessageDelayed(9000, 500);
    }

    /**
     * Reset dialButton's width to let this button's width become wrap_content.
     *
     */
    private void resetDialButtonWidthForAttCust() {
        // Assumes the buttons row contains the dial button wrapper.
        LinearLayout dialButtonWrapper = mAdditionalButtonsRow
                .findViewById(R.id.dialButtonWrapper);
        ViewGroup.LayoutParams lp = dialButtonWrapper.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialButtonWrapper.setLayoutParams(lp);
    }

    /**
     * Get the component name for dialerCallBack.
     */
    @NotNull
    public String getComponent() {
        return mContext != null ? mContext.getPackageName() : "";
    }

    /**
     * Restrict keyPad textSize.
     *
     * @param density panel density
     * @param dialpadKey button
     * @param numberView textView
     * @param numberExView textView for num letter  when use opendic wakeup.
     * @param lettersView textView
     */
    private void restrictKeyPadTextSize(float density, DialpadKeyButton dialpadKey,
            TextView numberView, TextView numberExView, TextView lettersView) {
        // Acts only above the maximum dialer density and outside split screen. In that case each
        // text size, and the star, pound and voicemail icon sizes, are capped through
        // getDialerPixelMaxFromId.
        if (density <= ContactDpiAdapter.getDialerMaxDensity()
                || CommonUtilMethods.calcIfNeedSplitScreen(mContext)) {
            return;
        }
        if (numberView != null) {
            numberView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ContactDpiAdapter.getDialerPixelMaxFromId(
                            R.dimen.contacts_dialpad_key_numbers_size, mContext, density));
        }
        if (numberExView != null) {
            numberExView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ContactDpiAdapter.getDialerPixelMaxFromId(
                            R.dimen.contacts_dialpad_ex_key_numbers_size, mContext, density));
        }
        if (lettersView != null) {
            lettersView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ContactDpiAdapter.getDialerPixelMaxFromId(
                            R.dimen.contacts_dialpad_key_letters_size, mContext, density));
        }
        if (dialpadKey != null) {
            ImageView starImageView = dialpadKey.findViewById(R.id.contacts_dialpad_key_star);
            ImageView poundImageView = dialpadKey.findViewById(R.id.contacts_dialpad_key_pound);
            ImageView keyVoiceImageView = dialpadKey.findViewById(R.id.dialpad_key_voicemail);
            if (starImageView != null) {
                starImageView.getLayoutParams().height = (int) ContactDpiAdapter.
                        getDialerPixelMaxFromId(
                                R.dimen.contact_dialpad_star_button_width, mContext,
                                density);
                starImageView.getLayoutParams().width = (int) ContactDpiAdapter.
                        getDialerPixelMaxFromId(
                                R.dimen.contact_dialpad_star_button_width, mContext,
                                density);
            }
            if (poundImageView != null) {
                poundImageView.getLayoutParams().height = (int) ContactDpiAdapter.
                        getDialerPixelMaxFromId(
                                R.dimen.contact_dialpad_star_button_width, mContext,
                                density);
                poundImageView.getLayoutParams().width =  (int) ContactDpiAdapter.
                        getDialerPixelMaxFromId(
                                R.dimen.contact_dialpad_star_button_width, mContext,
                                density);
            }
            if (keyVoiceImageView != null) {
                keyVoiceImageView.getLayoutParams().height = (int) ContactDpiAdapter.
                        getDialerPixelMaxFromId(
                        R.dimen.dialpad_key_voicemail_height, mContext,
                                density);
                keyVoiceImageView.getLayoutParams().width =  (int) ContactDpiAdapter.
                        getDialerPixelMaxFromId(
                                R.dimen.dialpad_key_voicemail_width, mContext,
                                density);

            }
        }
    }

    /**
     * Enlarge keyPad textSize for HiCar.
     *
     * @param view textView
     * @param exView textView for num letter  when use opendic wakeup.
     * @param lettersView textView
     */
    private void resetKeyPadTextSizeForHiCar(TextView view, TextView exView, TextView lettersView) {
        // Each size is the base dimension times 1.4; for example, 30 px numbers become 42 px.
        if (view != null) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mContext.getResources().getDimension(R.dimen.contacts_dialpad_key_numbers_size) * 1.4f);
        }
        if (exView != null) {
            exView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mContext.getResources().getDimension(R.dimen.contacts_dialpad_ex_key_numbers_size) * 1.4f);
        }

        if (lettersView != null) {
            lettersView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mContext.getResources().getDimension(R.dimen.contacts_dialpad_key_letters_size) * 1.4f);
        }
    }

    /**
     * Restrict for additional buttons size.
     *
     * @param density panel density
     */
    private void restrictAdditionalButtonsSize(float density) {
        // The isInHiCarScreen delete icon adjustment runs at any density. The caps below apply
        // only above the maximum density and outside split screen, and the delete button is capped
        // only outside the isInHiCarScreen case.
        HwLog.i("DialerContainer", "restrictAdditionalButtonsSize: mIsInHiCarScreen " + mIsInHiCarScreen);
        if (mIsInHiCarScreen) {
            adjustDeleteBtnImageForHiCar();
        }
        if (density <= ContactDpiAdapter.getDialerMaxDensity()
                || CommonUtilMethods.calcIfNeedSplitScreen(mContext)) {
            return;
        }
        restrictAdditionalButtonsImg(density, mShowDialpadButton);
        if (!mIsInHiCarScreen) {
            restrictAdditionalButtonsImg(density, mDeleteButton);
        }
    }

    /**
     * Caps the button image at the feedback size for this density and resets its padding. The
     * difference between the normal and the capped size is split onto the button's left and right
     * padding; for example 96 - 80 = 16 adds 8 px on each side. A negative difference adds
     * nothing, and each call adds to the existing padding.
     */
    private void restrictAdditionalButtonsImg(float currentDensity, View view) {
        if (view == null) {
            return;
        }
        ImageView pimage = view.findViewById(R.id.menu_item_image);
        if (pimage == null) {
            return;
        }
        int padding = 0;
        ViewGroup.LayoutParams layoutParams = pimage.getLayoutParams();
        layoutParams.height = (int) ContactDpiAdapter.getDialerPixelMaxFromId(
                R.dimen.contact_imageview_feedback, mContext, currentDensity);
        layoutParams.width = (int) ContactDpiAdapter.getDialerPixelMaxFromId(
                R.dimen.contact_imageview_feedback, mContext, currentDensity);
        padding = (int) ContactDpiAdapter.getDialerPixelMaxFromId(
                R.dimen.contact_imageview_padding, mContext, currentDensity);
        pimage.setPadding(padding, padding, padding, padding);
        pimage.setLayoutParams(layoutParams);
        int deleteViewPadding = 0;
        if (mContext != null) {
            deleteViewPadding = (int) (mContext.getResources().getDimensionPixelSize(
                    R.dimen.contact_imageview_feedback) - ContactDpiAdapter
                    .getDialerPixelMaxFromId(R.dimen.contact_imageview_feedback,
                            mContext, currentDensity));
        }
        if (deleteViewPadding < 0) {
            deleteViewPadding = 0;
        }
        view.setPadding(view.getPaddingLeft() + deleteViewPadding / 2, view.getPaddingTop(),
                view.getPaddingRight() + deleteViewPadding / 2, view.getPaddingBottom());
    }

    /**
     * Centres the delete image unscaled at a fixed size with no padding, when its params are
     * LinearLayout params.
     */
    private void adjustDeleteBtnImageForHiCar() {
        ImageView delImageView = (ImageView) (mDeleteButton.findViewById(R.id.menu_item_image));

        if (delImageView != null) {
            delImageView.setScaleType(ImageView.ScaleType.CENTER);
            delImageView.setPadding(0, 0, 0, 0);
            ViewGroup.LayoutParams baseLp = delImageView.getLayoutParams();
            if (baseLp instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) baseLp;
                int size =  mContext.getResources()
                        .getDimensionPixelSize(R.dimen.hicar_dialpad_delete_btn_size);
                layoutParams.width = size;
                layoutParams.height = size;
                layoutParams.gravity = Gravity.CENTER;
                delImageView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * The listener realigns the background image whenever the image view's height changes;
     * onDestroy removes it.
     */
    private void initKeyboardListener() {
        if (mKeyboardBgView != null) {
            mKeyboardLayoutListener =
                    (View view, int left, int top, int right, int bottom,
                     int oldLeft, int oldTop, int oldRight, int oldBottom) -> {
                        int newHeight = bottom - top;
                        int oldHeight = oldBottom - oldTop;
                        setKeyboardBackgroundImageMatrix(oldHeight, newHeight);
                    };
            mKeyboardBgView.addOnLayoutChangeListener(mKeyboardLayoutListener);
        }
    }

    /**
     * Scales the background to cover the area and centres it. A new height of 0, or one equal to
     * the old height, is ignored. The base height is the new height plus the function row shift on
     * first layout (old height 0), and the larger of old and new after that. Example: a 100x50
     * source in a 300x300 area gives 30000 > 15000, so the scale is 6 and dx = (300 - 600) / 2 =
     * -150.
     */
    private void setKeyboardBackgroundImageMatrix(int oldHeight, int newHeight) {
        if (mResource == null || newHeight == oldHeight || newHeight == 0) {
            return;
        }
        int baseShiftHeight = 0;
        if (!mIsLandscape) {
            baseShiftHeight += mResource.getDimensionPixelSize(
                    R.dimen.dialpad_huawei_function_row_height)
                    + mResource.getDimensionPixelSize(R.dimen.dialpad_dial_top_divider_height);
        }
        int baseImageHeight = oldHeight == 0 ? newHeight + baseShiftHeight
                : Math.max(oldHeight, newHeight);
        mKeyboardBgView.setImageResource(R.drawable.dialpad_background_drawable);
        int srcWidth = mKeyboardBgView.getDrawable().getBounds().width();
        int srcHeight = mKeyboardBgView.getDrawable().getBounds().height();
        if (srcWidth == 0 || srcHeight == 0) {
            return;
        }
        DisplayMetrics displayMetrics = mResource.getDisplayMetrics();
        int view_w = mKeyboardBgView.getWidth() == 0 ?
                displayMetrics.widthPixels : mKeyboardBgView.getWidth();
        HwLog.i("DialerContainer", "setKeyboardBackgroundImageMatrix:  displayMetrics " + displayMetrics);
        int maxWidth = view_w - mKeyboardBgView.getPaddingLeft()
                - mKeyboardBgView.getPaddingRight();
        int maxHeight = baseImageHeight - mKeyboardBgView.getPaddingTop()
                - mKeyboardBgView.getPaddingBottom();
        float scale;
        float dx = 0;
        float dy = 0;
        if (srcWidth * maxHeight > maxWidth * srcHeight) {
            scale = (float) maxHeight / (float) srcHeight;
            dx = (maxWidth - srcWidth * scale) * 0.5f;
        } else {
            scale = (float) maxWidth / (float) srcWidth;
            dy = (maxHeight - srcHeight * scale) * 0.5f;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        int offSetX = Math.round(dx);
        int offSetY = Math.round(dy);
        // When shrinking, the image moves up by the lost height; for example 1000 to 800 adds -200
        // to the y offset. On first layout it moves up by the function row shift instead.
        if (oldHeight == 0 || oldHeight > newHeight) {
            offSetY += oldHeight == 0 ? -baseShiftHeight : newHeight - oldHeight;
        }
        matrix.postTranslate(offSetX, offSetY);
        mKeyboardBgView.setImageMatrix(matrix);
    }

    public int getModeChangedTableRow0Visible() {
        return mLastVisible;
    }

    /**
     * Holds the container weakly and drops messages once the container is gone or the fragment is
     * detached. Message 259 re-enables delete; 9000 refreshes video call visibility and the dial
     * button states using the stored IMS state; 9001 refreshes the single card button.
     */
    private static final class DialerContainerHandler extends Handler {
        private WeakReference<DialerContainer> mWeakRef;

        private DialerContainerHandler(DialerContainer dialerContainer) {
            mWeakRef = new WeakReference<>(dialerContainer);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final DialerContainer host = mWeakRef.get();
            if (host == null || host.mFragmentStateCallBack.isFragmentNotAttached()) {
                HwLog.i("DialerContainerHandler", false,
                        "Skipping DialerContainerHandler#handleMessage due to host is invalid.");
                return;
            }
            switch (msg.what) {
                case 259:
                    host.mEnableDelete = true;
                    break;
                case 9000:
                    host.checkVideoCallVisibility();
                    host.mDialButtonView.updateButtonStates(false, false, host.mImsState);
                    host.mDialPadAnimate.updateDialerButtonStates();
                    break;
                case 9001:
                    HwLog.i("DialerContainerHandler", false, "update single card dialpad bin mode "
                            + "message -> updateSingleCardButton");
                    host.mDialButtonView.updateSingleCardButton();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * customized menu
     */
    private class CustomizedMenuListener implements SplitActionBarView.OnCustomMenuListener {
        @Override
        public boolean onCustomSplitMenuItemClick(int itemId) {
            if (itemId == R.string.menu_deleteContact) {
                mFragmentStateCallBack.startToDeleteMultiCallLog();
            } else if (itemId == R.string.dialer) {
                mDialerView.startShowOrHideDialpad();
            } else if (itemId == R.string.menu_greeting) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(GreetingContract.Greetings.CONTENT_URI);
                intent.putExtra("phone_account_id", mPhoneAccountId);
                intent.setPackage(mContext.getPackageName());
                ActivityStartHelper.startActivity(mContext, intent, "");
            } else {
                return false;
            }
            return true;
        }

        @Override
        public boolean onCustomMenuItemClick(MenuItem item) {
            return mFragmentStateCallBack.performOnOptionsItemSelected(item);
        }

        @Override
        public void onPrepareOptionsMenu(Menu menu) {
            mFragmentStateCallBack.performOnPrepareOptionsMenu(menu);
        }
    }

    /**
     * Posts the work to the handler and skips it while paused. SIM name and phone state broadcasts
     * both refresh the dial buttons with a SIM check.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = IntentHelper.getAction(intent);

            mHandler.post(() -> {

                HwLog.i("DialerContainer", false, "mBroadcastReceiver action: " + action);

                if (mBePause) {
                    HwLog.i("DialerContainer", false, "BePaused, no need to refresh buttons");
                    return;
                }
                if ("com.huawei.android.dsdscardmanager.SIM_CARD_NAME_SUB1_UPDATED_ACTION".equals(action)
                        || "com.huawei.android.dsdscardmanager.SIM_CARD_NAME_SUB2_UPDATED_ACTION".equals(action)) {
                    mDialButtonView.updateButtonStates(true, true);
                } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
                    mDialButtonView.updateButtonStates(true, true);
                } else {
                    HwLog.d("DialerContainer", false, "onReceive: do nothing");
                }
            });
        }
    }
    /**
     * Landscape option list shown when digits are present. initData builds the items, and row
     * clicks go to the listener set through setEmptyListButtonListener.
     */
    public class EmptyListAdapter extends BaseAdapter {
        private ChoiceItem[] mChoiceItems = null;
        private LayoutInflater mInflater;
        private boolean mIsVtLteOn = false;

        public EmptyListAdapter(final Context context) {
            initData(context);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        /**
         * Builds the items in this order: new contact (id 0), save to existing (3), video call (4)
         * when isVtLteOn holds after the customization's adjustment, and send message (2) unless
         * on a Wi-Fi only tablet. The array size is 3 + video - Wi-Fi only: for example 4 with
         * video on a phone, and 2 on a Wi-Fi only tablet without video.
         */
        private void initData(final Context context) {
            mIsVtLteOn = VtLteUtils.isVtLteOn(context);
            if (mCust != null) {
                mIsVtLteOn = mCust.updateVideoButtonVisibilityLand(mIsVtLteOn);
            }
            mChoiceItems = new ChoiceItem[3 + (mIsVtLteOn ? 1 : 0)
                    - (mIsWifiOnlyTablet ? 1 : 0)];
            mInflater = LayoutInflater.from(context);
            int index = 0;
            mChoiceItems[index++] = new ChoiceItem(
                    context.getString(R.string.pickerNewContactText),
                    0, R.drawable.ic_dialer_selector_new_contact);
            mChoiceItems[index++] = new ChoiceItem(
                    context.getString(R.string.contact_saveto_existed_contact),
                    3,
                    R.drawable.ic_dialer_selector_add_exist_contact);
            if (mIsVtLteOn) {
                mChoiceItems[index++] = new ChoiceItem(
                        context.getString(R.string.contact_menu_video_call),
                        4,
                        R.drawable.ic_dialer_selector_video_call);
            }
            if (!mIsWifiOnlyTablet) {
                // The last slot is written without advancing the index, since no item follows it.
                mChoiceItems[index] = new ChoiceItem(
                        context.getString(R.string.contact_menu_send_message),
                        2,
                        R.drawable.ic_dialer_selector_send_sms);
            }
        }

        @Override
        public int getCount() {
            // Recomputes the same count as initData from the stored flags.
            int num = 3 + (mIsVtLteOn ? 1 : 0) - (mIsWifiOnlyTablet ? 1 : 0);
            return num;
        }

        @Override
        public Object getItem(final int position) {
            return mChoiceItems[position];
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View rowView, final ViewGroup parent) {
            // Reuses the row view when one is given, hides the divider on the last item and tags
            // the row with its item. The send message item (id 2) is dimmed to 0.2 alpha and
            // disabled in ride mode. Other rows are reset to full alpha and enabled, because rows
            // are reused.
            View view = rowView;
            if (view == null) {
                view = mInflater.inflate(R.layout.dialpad_empty_list_item, null);
            }
            TextView text = view.findViewById(R.id.dialpadlisttext);
            ImageView image = view.findViewById(R.id.dialpadlist_icon);
            image.setImageResource(mChoiceItems[position].mIconId);
            text.setText(mChoiceItems[position].text);

            View divider = view.findViewById(R.id.dialpadlist_divider);
            if (position == mChoiceItems.length - 1) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
            view.setTag(mChoiceItems[position]);
            ChoiceItem item = null;

            if (view.getTag() instanceof ChoiceItem) {
                item = (ChoiceItem) view.getTag();
            }
            view.setOnClickListener(mEmptylistbuttonListener);

            // the send message item is dimmed and disabled in ride mode
            if (item != null && item.id == 2) {
                boolean rideMode = EmuiFeatureManager.isRideModeEnabled();
                view.setAlpha(rideMode ? 0.2f : 1);
                view.setEnabled(!rideMode);
            } else {
                view.setAlpha(1);
                view.setEnabled(true);
            }
            MdmUtils.refreshAddtionButtonsForLandscapeDialer(view, item != null ? item.id : -1);
            return view;
        }
    }

    /**
     * empty list view item entity
     */
    public static class ChoiceItem {
        /**
         * text for menu item
         */
        String text;
        /**
         * id for menu item
         */
        int id;

        /**
         * icon for menu item
         */
        int mIconId;

        /**
         * id values set in initData: 0 new contact, 2 send message, 3 save to existing, 4 video
         * call; getView checks for 2.
         */
        public ChoiceItem(String text, int id, int iconId) {
            this.text = text;
            this.id = id;
            this.mIconId = iconId;
        }
    }
}

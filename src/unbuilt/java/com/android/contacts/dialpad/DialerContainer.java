/*
 * Runs the dialpad part of a dialer screen. It wires the twelve key views to touch, click,
 * long-click and pressed listeners, turns touches into key codes for a DialerEventHandler, and
 * plays tones and vibration. It also sizes the key rows, the top action row and the bottom button
 * row for portrait, landscape, unfolded and single-hand layouts. The owning fragment constructs
 * it, calls setCust and initNumberTable with its inflated views before any other view work, and
 * forwards onResume, onPause, onStop and onDestroy. Broadcasts, phone-state, IMS, content-observer
 * and accessibility callbacks all end up refreshing the dial buttons or the hand-mode views. State
 * such as mCurMode, mShowDialpad, mIsDigitsVisible and mBePause is shared between these paths, and
 * a weakly referencing Handler runs delayed updates only while the fragment is attached.
 */
package com.android.contacts.dialpad;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.contacts.ContactDpiAdapter;
import com.android.contacts.MdmUtils;
import com.android.contacts.activities.BaseWindow;
import com.android.contacts.appfeature.rcs.provider.dialpad.IRcsDialpadFragment;
import com.android.contacts.dialpad.gravity.GravityView;
import com.android.contacts.dialpad.gravity.SingleHandAdapter;
import com.android.contacts.dialpad.model.ImsState;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.hap.dialpad.EncryptCallDialpadFragmentHelper;
import com.android.contacts.hap.receiver.ContactsPropertyChangeReceiver;
import com.android.contacts.hap.sim.SimFactoryManager;
import com.android.contacts.hap.util.HapEncryptCallUtils;
import com.android.contacts.hap.util.SingleHandModeManager;
import com.android.contacts.hap.utils.ImmersionUtils;
import com.android.contacts.hap.utils.ImsStateChangeBroadcastReceiver;
import com.android.contacts.hap.utils.VtLteUtils;
import com.android.contacts.hap.widget.DialpadButton;
import com.android.contacts.hap.widget.SplitActionBarView;
import com.android.contacts.hwsdk.PhoneStateListenerF;
import com.android.contacts.hwsdk.SystemPropertiesF;
import com.android.contacts.hwsdk.TelephonyManagerF;
import com.android.contacts.ims.ContactImsConfig;
import com.android.contacts.statistical.StatisticalHelper;
import com.android.contacts.util.ActivityStartHelper;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.PhoneCapabilityTester;
import com.android.dialer.greeting.GreetingContract;
import com.android.phone.common.HapticFeedback;
import com.huawei.contacts.R;
import com.huawei.cspcommon.performance.PLog;
import com.huawei.cspcommon.util.ViewUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;

/**
 * Implements the listener interfaces itself so one instance can be set on every key, key layout
 * and bottom button. onClick forwards ids it does not handle to the listener given to
 * initNumberTable, and onLongClick always asks that listener first.
 */
public class DialerContainer implements View.OnClickListener, View.OnLongClickListener,
        View.OnTouchListener, DialpadKeyButton.OnPressedListener,
        ImsStateChangeBroadcastReceiver.ImsStateChangeListener,
        ContactImsConfig.ImsConfigChangeListener {
    /**
     * The twelve key ids in the order zero to nine, star, pound. LAYOUT_IDS, NUMBER_IDS,
     * NUMBER_EX_IDS and LETTER_IDS follow the same order, so index i in each array refers to the
     * same key. The tone index from transViewIdToKeyIdx uses a different order.
     */
    static final int[] BUTTON_IDS = new int[] {
            R.id.contacts_dialpad_zero, R.id.contacts_dialpad_one, R.id.contacts_dialpad_two,
            R.id.contacts_dialpad_three, R.id.contacts_dialpad_four, R.id.contacts_dialpad_five,
            R.id.contacts_dialpad_six, R.id.contacts_dialpad_seven, R.id.contacts_dialpad_eight,
            R.id.contacts_dialpad_nine, R.id.contacts_dialpad_star, R.id.contacts_dialpad_pound };

    /**
     * Wrapper layout of each key, indexed like BUTTON_IDS. Without TalkBack, setDialpadListener
     * puts the touch and long-click listeners on these wrappers instead of on the keys.
     */
    private static final int[] LAYOUT_IDS = {
            R.id.contacts_dialpad_zero_layout, R.id.contacts_dialpad_one_layout,
            R.id.contacts_dialpad_two_layout, R.id.contacts_dialpad_three_layout,
            R.id.contacts_dialpad_four_layout, R.id.contacts_dialpad_five_layout,
            R.id.contacts_dialpad_six_layout, R.id.contacts_dialpad_seven_layout,
            R.id.contacts_dialpad_eight_layout, R.id.contacts_dialpad_nine_layout,
            R.id.contacts_dialpad_star_layout, R.id.contacts_dialpad_pound_layout };

    /**
     * Main digit label of each key; setupKeypad and the DialpadButton setup also use it as the
     * key's content description.
     */
    private static final int[] NUMBER_IDS = {
            R.string.contacts_dialpad_0_number, R.string.contacts_dialpad_1_number,
            R.string.contacts_dialpad_2_number, R.string.contacts_dialpad_3_number,
            R.string.contacts_dialpad_4_number, R.string.contacts_dialpad_5_number,
            R.string.contacts_dialpad_6_number, R.string.contacts_dialpad_7_number,
            R.string.contacts_dialpad_8_number, R.string.contacts_dialpad_9_number,
            R.string.contacts_dialpad_star_number, R.string.contacts_dialpad_pound_number };

    /**
     * Secondary digit label, applied only when a key contains the extra number TextView.
     */
    private static final int[] NUMBER_EX_IDS = {
            R.string.contacts_dialpad_ex_0_number, R.string.contacts_dialpad_ex_1_number,
            R.string.contacts_dialpad_ex_2_number, R.string.contacts_dialpad_ex_3_number,
            R.string.contacts_dialpad_ex_4_number, R.string.contacts_dialpad_ex_5_number,
            R.string.contacts_dialpad_ex_6_number, R.string.contacts_dialpad_ex_7_number,
            R.string.contacts_dialpad_ex_8_number, R.string.contacts_dialpad_ex_9_number,
            R.string.contacts_dialpad_ex_star_number, R.string.contacts_dialpad_ex_pound_number };

    /**
     * Letter line under each digit; key one's line is hidden unless the vm_icon_placeholder
     * integer is 1.
     */
    private static final int[] LETTER_IDS = {
            R.string.contacts_dialpad_0_letters, R.string.contacts_dialpad_1_letters,
            R.string.contacts_dialpad_2_letters, R.string.contacts_dialpad_3_letters,
            R.string.contacts_dialpad_4_letters, R.string.contacts_dialpad_5_letters,
            R.string.contacts_dialpad_6_letters, R.string.contacts_dialpad_7_letters,
            R.string.contacts_dialpad_8_letters, R.string.contacts_dialpad_9_letters,
            R.string.contacts_dialpad_star_letters, R.string.contacts_dialpad_pound_letters };

    /**
     * Read once, when the class loads, from a system property that defaults to false; when true,
     * initHaptic calls setLon on the haptic helper.
     */
    private static final boolean ISLON
            = SystemPropertiesF.getBoolean("ro.config.hw_front_fp_navi", false);

    /**
     * Together with the phone-state broadcast, these actions make MyBroadcastReceiver refresh the
     * dial buttons.
     */
    private static final String SUB1_UPDATE_ACTION
            = "com.huawei.android.dsdscardmanager.SIM_CARD_NAME_SUB1_UPDATED_ACTION";
    private static final String SUB2_UPDATE_ACTION
            = "com.huawei.android.dsdscardmanager.SIM_CARD_NAME_SUB2_UPDATED_ACTION";
    /**
     * Bundle key written by onSaveInstanceState and read back by
     * initFormInstanceStateInOnCreateView to decide whether row 0 reappears after recreation.
     */
    private static final String STORE_IS_TABLE0_SHOWN = "extra_table0_shown";

    protected View mDialpad;
    private View mDialpadLine;
    private View mLineHorizontalTopTable0;
    private View mDialerContainer;

    private DialerButtonView mDialButtonView = null;

    private FrameLayout mGravityParent = null;

    private Context mContext = null;
    private Resources mResource = null;
    /**
     * Full screen width and single-hand keypad width in pixels, both set by initKeyLayoutParams.
     * Their difference is passed to the single-hand animator and is the left panel's offset.
     */
    private int mNormalWidth;
    private int mSingleHandWidth;

    /**
     * Evaluated once, at construction. It decides whether onResume and onPause register the two
     * phone-state listeners, and whether call state is read through SimFactoryManager or
     * TelephonyManager.
     */
    private boolean mIsPhoneMultiSim = SimFactoryManager.isDualSim();

    private TableRow mTableRow1;
    private TableRow mTableRow2;
    private TableRow mTableRow3;
    private TableRow mTableRow4;
    /**
     * Row above the key rows that holds the new-contact, add-to-existing, send-message and video
     * actions. Rows 1 to 4 hold the twelve keys.
     */
    protected TableRow mTableRow0;
    private View mTableRowRcs;
    private View mTableRowVt;

    protected SplitActionBarView mSplitActionBarView;

    private IDialerCallBack mFragmentStateCallBack = null;
    private HwCustDialpadFragmentHelper mCust = null;
    private HwCustDialpadFragment mCustDialpadFragment = null;
    private IRcsDialpadFragment mRcsCust = null;

    private DialerView mDialerView = null;
    private Fragment mFragment;

    private String mDigitsText = null;

    /**
     * Cleared for 800 ms after a delete leaves the digits empty, then set again by message
     * MSG_SET_DELETE_ENABLED.
     */
    protected boolean mEnableDelete = true;
    /**
     * False while a single-hand animator runs (see initKeyLayoutParams). onClick, onTouch and the
     * hand-panel clicks do nothing while it is false.
     */
    protected boolean mCanClickDialpad = true;
    private View mAdditionalButtonsRow;
    private LinearLayout mAddButtonIpCall;

    private View mFragmentView = null;

    private MenuItem mDeleteCalllogMenu;
    private MenuItem mGreetingMenu;
    private ListView mNewContactOption;
    private View mShowDialpadButton;
    private View mDeleteButton;
    private ImageView mDeleteImageView;
    private View mOverflowMenuButton;

    private View mWriteSpaceView;

    /**
     * Set through setResponseLongClick once a long press is handled. While it is true and TalkBack
     * is off, keyPressed swallows keys and playTone skips the release tone; onTouch clears it
     * after dispatching a key.
     */
    boolean mHasResponseLongClick = false;

    /**
     * Keys currently held, so a tone stops only after the last key is released. onPressed adds and
     * removes view ids, while playTone adds and removes tone indexes.
     */
    private final HashSet<Integer> mPressedDialpadKeys = new HashSet<Integer>(12);

    private boolean mIsSupportHwVibratorLongPress;
    private boolean mIsSupportHwVibratorLongPressDelete;

    /**
     * Fixed at construction. It selects the foldable dimensions for key height, row side padding
     * and the bottom-button paddings.
     */
    private boolean mIsUnfoldState = false;

    /**
     * Last digits state passed to adjustDialerContainer in portrait; onUpdateSinglehandView uses
     * it to choose between the full and the collapsed height.
     */
    private boolean mIsDigitsVisible = true;
    /**
     * Restored from saved state so that row 0 is shown, and counted by getDialerHeight, after
     * recreation. It is cleared in onResume and in hideTableTopRowAndHeader.
     */
    private boolean mIsRow0ShownWhenRecreate = false;

    /**
     * True from showDialpad until hideDialpad. changeDialerDigitsHeight resizes rows only while it
     * is true, and the portrait bottom-button paddings depend on it.
     */
    private boolean mShowDialpad = false;

    /**
     * Remembers whether deleting call logs should be enabled, so the state can be reapplied when
     * the menu item or the split bar is shown again.
     */
    private boolean mIsDeleteCalllogMenuEnable = true;
    /**
     * True only for landscape on a screen that is not a fold screen; fixed at construction and
     * used to choose most layout branches.
     */
    private boolean mIsLandscape = false;

    private SimPhoneStateListener mPhoneStateLinstenerOne;
    private SimPhoneStateListener mPhoneStateLinstenerTwo;
    /**
     * True between onPause and onResume. While it is set, broadcasts are ignored, the hand-mode
     * observer returns early and IMS refreshes are queued in mPendingTasks.
     */
    private boolean mBePause = false;

    private SingleHandModeManager mSingleHandMode;
    private ContentObserver mSingleHandModeSwitchObserver;
    /**
     * These flags keep each content observer registered at most once and let onDestroy unregister
     * only what was actually registered.
     */
    private boolean mIsSingleHandModeSwitchRegister = false;
    private ContentObserver mSingleHandModeObserver;
    private boolean mIsSingleHandModeRegister = false;
    /**
     * Inflated once by initSingleHandMode; after that mRightHandLayout is non-null and no further
     * inflation is tried.
     */
    private ViewStub mRightHandStub;
    private ViewStub mLeftHandStub;
    private ImageButton mLeftHandModeButton;
    private ImageButton mRightHandModeButton;
    private SingleHandAdapter mSingleHandAdapter;
    private RelativeLayout mLeftHandLayout;
    private RelativeLayout mRightHandLayout;
    private View mKeyboardBgView;
    private View mDialpadKeyboard;
    private boolean mIsLandMenuForSplitLoaded = false;
    private DialpadTouchTonePlayer mTonePlayer;
    private boolean mGreetingMenuVisible = false;
    private boolean mCachedAdditionButtonIconLoaded = false;
    /**
     * Height last given to setContainerParentHeight, starting at -1. setViewInSmartSearchFinished
     * compares it with the container's measured height.
     */
    private int mLastHeight = -1;
    /**
     * Hand mode: -1 and 0 mean the normal layout and any other value means single-hand. It is
     * refreshed from SingleHandModeManager in showDialpad, hideDialpad and
     * updateDialpadHandModeView, and set directly by the single-hand view methods.
     */
    private int mCurMode = -1;
    /**
     * Vertical slide distance in pixels for the keyboard and the hand panels.
     * onDialpadAnimationUpdate scales it by the fraction of the animation still to run.
     */
    private float mKeyboardTranslationY = 0;
    /**
     * Equal to mSingleHandWidth; passed as the horizontal shift for mode 2 in
     * onUpdateSinglehandView.
     */
    private float mTranslationX;
    private String mPhoneAccountId = null;
    private GestureDetector mGestureDetector;

    /**
     * Bound to the looper of the constructing thread. It runs the work posted by the receivers and
     * the delayed messages defined below.
     */
    private Handler mHandler = new DialerContainerHandler(this);

    /**
     * Message codes: 259 re-enables delete, 9000 refreshes video-call visibility and the dial
     * buttons with the latest IMS state, and 9001 refreshes the single-card button.
     */
    private static final int MSG_SET_DELETE_ENABLED = 259;
    private static final int MSG_UPDATE_DIALPAD_HANDLER = 9000;
    private static final int MSG_UPDATE_SINGLE_CARD_BUTTON = 9001;

    /**
     * Holds the container only weakly, so a pending message does not keep it alive. A message is
     * dropped once the container has been collected or the fragment is no longer attached.
     */
    private static final class DialerContainerHandler extends Handler {
        private WeakReference<DialerContainer> mWeakRef;

        private DialerContainerHandler(DialerContainer dialerContainer) {
            super();
            mWeakRef = new WeakReference<DialerContainer>(dialerContainer);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialerContainer host = mWeakRef.get();
            // The null test must come first; the host's callback is read only when the host still
            // exists.
            if (host == null || host.mFragmentStateCallBack.isFragmentNotAttached()) {
                HwLog.i("DialerContainerHandler", false, "Skipping DialerContainerHandler#handleMessage"
                                + " due to host is invalid.");
                return;
            }

            switch (msg.what) {
                case MSG_UPDATE_DIALPAD_HANDLER:
                    host.checkVideoCallVisibility();
                    host.mDialButtonView.updateButtonStates(false, false, host.mImsState);
                    break;
                case MSG_SET_DELETE_ENABLED:
                    host.mEnableDelete = true;
                    break;
                case MSG_UPDATE_SINGLE_CARD_BUTTON:
                    HwLog.i("DialerContainerHandler", false, "update single card dialpad bin mode message"
                                    + " -> updateSingleCardButton");
                    host.mDialButtonView.updateSingleCardButton();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Latest IMS state from onImsStateChange; until the first intent arrives it is the state built
     * from false.
     */
    private ImsState mImsState = new ImsState(false);
    /**
     * Message codes queued while paused. Being a set, several IMS changes while paused queue one
     * refresh; executePendingTasks sends them on resume.
     */
    private HashSet<Integer> mPendingTasks = new HashSet<Integer>(3);
    private AccessibilityManager mAccessibilityManager;

    /**
     * Given by initNumberTable. onClick forwards every id it does not handle to mOnClickListener,
     * and onLongClick always takes its return value from mOnLongClickListener.
     */
    private View.OnClickListener mOnClickListener = null;
    private View.OnLongClickListener mOnLongClickListener = null;
    private DialerEventHandler mDialerEventHandler = null;

    /**
     * Registered in initNumberTable and unregistered in onDestroy, so onDestroy relies on
     * initNumberTable having run.
     */
    private BroadcastReceiver mBroadcastReceiver = new MyBroadcastReceiver();

    /**
     * Click listener for the rows of the landscape option list; EmptyListAdapter.getView sets it
     * on every row view.
     */
    private View.OnClickListener mEmptylistbuttonListener = null;

    /**
     * Posted 200 ms after initNumberTable to give every key the oval animated background.
     * onDestroy removes it, and it does nothing if the fragment view was cleared.
     */
    private Runnable mSetDialButtonBgRunnable = new Runnable() {
        @Override
        public void run() {
            if (mFragmentView == null) {
                HwLog.d("DialerContainer", false, "SetDialButtonBgRunnable run, but mFragmentView is null");
                return;
            }
            for (int i = 0; i < BUTTON_IDS.length; i++) {
                final View dialpadKey = mFragmentView.findViewById(BUTTON_IDS[i]);
                dialpadKey.setBackgroundDrawable(getHwAnimatedGradientDrawable(mContext, true));
            }
        }
    };

    /**
     * Rewires the key listeners whenever touch exploration is switched, because setDialpadListener
     * installs different listeners for TalkBack and non-TalkBack use.
     */
    private AccessibilityManager.TouchExplorationStateChangeListener mTouchExplorationStateChangeListener
            = new AccessibilityManager.TouchExplorationStateChangeListener() {
                @Override
                public void onTouchExplorationStateChanged(boolean enabled) {
                    HwLog.i("DialerContainer", false, "onTouchExplorationStateChanged: %{public}b",
                            enabled);
                    if (mFragmentStateCallBack.isFragmentNotAttached() || mFragmentView == null) {
                        HwLog.i("DialerContainer", false, "onTouchExplorationStateChanged: fragment is"
                                        + " NOT ready.");
                        return;
                    }
                    resetKeyListener(mFragmentView);
                }
            };

    /**
     * Created only in portrait. A fling that moves more than 200 pixels down, with vertical speed
     * above horizontal speed and no long press handled, hides the digits with animation. Example:
     * a drag from y 300 to y 560 (260 pixels) at 1500 px/s down and 200 px/s across hides them; a
     * 150-pixel drag does not.
     */
    private class GuideGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (!mIsLandscape && !mHasResponseLongClick
                    && e2.getY() - e1.getY() > 200
                    && velocityY > velocityX) {
                mDialerView.setDigitsVisible(false, true);
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    /**
     * Tapping the right panel selects mode 1 and the left panel mode 2, saving the choice and
     * animating. The tap is ignored during the digits animation or while a hand-mode animation
     * blocks the keypad.
     */
    private View.OnClickListener changeHandModeOperationListener = (View view) -> {
        if (mDialerView.isAnimationInProgress() || !mCanClickDialpad) {
            return;
        }
        int id = view.getId();
        if (id == R.id.right_hand_mode_view) {
            updateDialpadHandModeView(1, true, true);
        } else if (id == R.id.left_hand_mode_view) {
            updateDialpadHandModeView(2, true, true);
        }
    };

    /**
     * When the property turns on, the views are rebuilt from the saved hand mode without saving or
     * animation. When it turns off, mode -1 resets the keypad to full width and hides both panels.
     */
    private final ContactsPropertyChangeReceiver.BigSceenLisener mListener
            = new ContactsPropertyChangeReceiver.BigSceenLisener() {
        @Override
        public void onEnabledStatusChanged(boolean enabled) {
            if (enabled) {
                updateDialpadHandModeView(mSingleHandMode.getCurrentHandMode(), false, false);
            } else {
                setUpViewsVisibilityInSingleHandMode(-1, false, false);
            }
        }
    };

    /**
     * Posts the work to mHandler, so mBePause is checked when the message runs rather than when
     * the broadcast arrives. Both SIM-name actions and the phone-state action refresh the buttons
     * in the same way.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            mHandler.post(() -> {
                HwLog.i("DialerContainer", false, "mBroadcastReceiver action: %{public}s", action);
                if (mBePause) {
                    HwLog.i("DialerContainer", false, "BePaused, no need to refresh buttons");
                } else if (SUB1_UPDATE_ACTION.equals(action)
                        || SUB2_UPDATE_ACTION.equals(action)) {
                    mDialButtonView.updateButtonStates(true, false);
                } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
                    mDialButtonView.updateButtonStates(true, false);
                }
            });
        }
    }

    /**
     * One listener per SIM slot, listening to call state only between onResume and onPause.
     * Off-hook changes are ignored. For other states the dialpad chooser is shown when no call is
     * active, and the button refresh is posted to mHandler.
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
     * Handles the split action bar. Its menu ids are string resource ids; an unknown id returns
     * false, so the bar sees it as not handled.
     */
    private class CustomizedMenuListener implements SplitActionBarView.OnCustomMenuListener {
        @Override
        public boolean onCustomSplitMenuItemClick(int menuItem) {
            switch (menuItem) {
                case R.string.dialer:
                    mDialerView.startShowOrHideDialpad();
                    break;
                case R.string.menu_deleteContact:
                    mFragmentStateCallBack.startToDeleteMultiCallLog();
                    break;
                case R.string.menu_greeting:
                    // Opens the greetings content inside this package and passes the phone account
                    // id remembered by setGreetingMenuVisible, which is null when no account was
                    // set.
                    Intent greetingIntent = new Intent(Intent.ACTION_VIEW);
                    greetingIntent.setData(GreetingContract.Greetings.CONTENT_URI);
                    greetingIntent.putExtra("phone_account_id", mPhoneAccountId);
                    greetingIntent.setPackage(mContext.getPackageName());
                    ActivityStartHelper.startActivity(mContext, greetingIntent, "");
                    break;
                default:
                    return false;
            }
            return true;
        }

        @Override
        public boolean onCustomMenuItemClick(MenuItem menuItem) {
            return mFragmentStateCallBack.performOnOptionsItemSelected(menuItem);
        }

        @Override
        public void onPrepareOptionsMenu(Menu menu) {
            mFragmentStateCallBack.performOnPrepareOptionsMenu(menu);
        }
    }

    /**
     * Receives every key code the container produces. Its inherited isFirstPress decides whether
     * onTouch sends a key when the finger lifts or when it lands.
     */
    public interface DialerEventHandler extends DialpadKeyButton.KeyTimes {
        boolean onKeyPressed(int keyCode);
    }

    /**
     * Only reads the configuration and registers the accessibility, carrier-config and IMS
     * listeners; the views are bound later in initNumberTable. onDestroy removes each of these
     * registrations, so it has to be called to release this instance from them.
     */
    public DialerContainer(Context context, IDialerCallBack fragmentStateCallBack,
            DialerView dialerView, Fragment fragment) {
        mContext = context;
        mResource = mContext.getResources();
        // Landscape layouts are used only when the screen is not a fold screen; a fold screen in
        // landscape keeps the portrait paths.
        mIsLandscape = mResource.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && !CommonUtilMethods.isFoldScreen(context);
        mIsUnfoldState = CommonUtilMethods.isUnfoldedState(mContext);

        mFragmentStateCallBack = fragmentStateCallBack;
        mDialerView = dialerView;
        mFragment = fragment;

        // Both vibrator capabilities are checked once. They decide in onLongClick whether the
        // view's own haptics are turned off in favour of effect 3 or 4, and in
        // keyLongPressedDelete whether effect 2 is skipped.
        mIsSupportHwVibratorLongPress = getHapticFeedback().isSupportHwVibrator(
                "haptic.dialler.long_press");
        mIsSupportHwVibratorLongPressDelete = getHapticFeedback().isSupportHwVibrator(
                "haptic.dialler.delete_long_press");

        mAccessibilityManager = (AccessibilityManager) mContext.getSystemService(
                Context.ACCESSIBILITY_SERVICE);
        mAccessibilityManager.addTouchExplorationStateChangeListener(mTouchExplorationStateChangeListener);
        ContactImsConfig.addCarrierConfigValueChangeListener(this);
        ImsStateChangeBroadcastReceiver.addImsStateChangeListener(this);
    }

    /**
     * Must be set before the first touch or key press, because onTouch and keyPressed call the
     * handler without a null check.
     */
    public void setDialerEventHandler(DialerEventHandler dialerEventHandler) {
        mDialerEventHandler = dialerEventHandler;
    }

    /**
     * The bundle must not be null, since getBoolean is called on it directly. In landscape the
     * saved flag is not read.
     */
    public void initFormInstanceStateInOnCreateView(Bundle savedInstanceState) {
        if (!mIsLandscape) {
            mIsRow0ShownWhenRecreate = savedInstanceState.getBoolean(STORE_IS_TABLE0_SHOWN);
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d("DialerContainer", false, "isRow0ShownWhenRecreate: %{public}b",
                        mIsRow0ShownWhenRecreate);
            }
        }
    }

    /**
     * Saves true only when there are digits and, in landscape, the new-contact option list or, in
     * portrait, row 0 is visible; otherwise it saves false.
     */
    public void onSaveInstanceState(Bundle out) {
        // With no digits the flag is always false, so a recreated screen never shows the action
        // row without a number to act on.
        if (mNewContactOption != null && !TextUtils.isEmpty(mDigitsText)) {
            out.putBoolean(STORE_IS_TABLE0_SHOWN, mIsLandscape
                    ? mNewContactOption.getVisibility() == View.VISIBLE
                    : mTableRow0 != null && mTableRow0.getVisibility() == View.VISIBLE);
        } else {
            out.putBoolean(STORE_IS_TABLE0_SHOWN, false);
        }
    }

    /**
     * Binds everything from the inflated fragment layout and must run before the show, hide,
     * layout and lifecycle methods, which read the fields set here. It registers the broadcast
     * receiver and creates, but does not register, the two phone-state listeners.
     */
    public void initNumberTable(View fragmentView, View dialpadView,
                                DialerButtonView dialButtonView,
                                View.OnClickListener onClickListener,
                                View.OnLongClickListener onLongClickListener) {
        mFragmentView = fragmentView;
        // mFragmentView is set first because the delayed runnable reads it when it runs.
        mHandler.postDelayed(mSetDialButtonBgRunnable, 200);

        mOnClickListener = onClickListener;
        mOnLongClickListener = onLongClickListener;

        initNumberTableDialPad(fragmentView, dialpadView, dialButtonView);
        onCreateTableRow(fragmentView);

        // overflow menu
        initOverFlowMenuButton(fragmentView);

        // dialpad key listener
        final View oneButton = fragmentView.findViewById(R.id.contacts_dialpad_one);
        // The keypad type is taken from key one's class. ImageView keys are cast to DialpadButton
        // and only get descriptions; other layouts are cast to DialpadKeyButton and get number and
        // letter labels.
        final boolean isHwKeyPad = oneButton instanceof ImageView;
        setupKeyPad(isHwKeyPad, fragmentView);

        // add buttons
        idForButtonLayoutWithIp(fragmentView);
        mAddButtonIpCall = (LinearLayout) fragmentView
                .findViewById(R.id.layout_additional_button_with_ip_call);

        mGravityParent = (FrameLayout) fragmentView.findViewById(R.id.gravity_framelayout);
        mKeyboardBgView = fragmentView.findViewById(R.id.keyboard_background);

        // Created here, so onResume, onPause, onTouch and onPressed depend on initNumberTable
        // having run.
        mTonePlayer = new DialpadTouchTonePlayer(mContext);

        mNewContactOption = (ListView) fragmentView.findViewById(R.id.dialer_option_container);
        initKeyLayoutParams(mContext);

        // Created here for the landscape option list; setFreqContactsTitle creates it again only
        // if it is missing.
        mEmptyListAdapter = new EmptyListAdapter(mContext);

        // The hand-mode manager is obtained only when this config is true. Otherwise
        // mSingleHandMode stays null and each single-hand path returns early.
        final boolean needInitSingleHandMode = mContext.getApplicationContext().getResources()
                .getBoolean(R.bool.config_init_single_hand_mode);
        if (needInitSingleHandMode) {
            mSingleHandMode = SingleHandModeManager.getInstance(mContext.getApplicationContext());
        }

        // The hand-mode stubs and the fling detector exist only in portrait, so landscape never
        // inflates hand panels and onTouch skips gesture detection.
        if (!mIsLandscape) {
            mRightHandStub = (ViewStub) fragmentView.findViewById(R.id.right_hand_mode_view_stub);
            mLeftHandStub = (ViewStub) fragmentView.findViewById(R.id.left_hand_mode_view_stub);

            mGravityParent = (FrameLayout) fragmentView.findViewById(R.id.gravity_framelayout);
            mGestureDetector = new GestureDetector(mContext.getApplicationContext(),
                    new GuideGestureListener());
        }
        IntentFilter updateFilter = new IntentFilter(SUB1_UPDATE_ACTION);
        updateFilter.addAction(SUB2_UPDATE_ACTION);
        updateFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        mContext.registerReceiver(mBroadcastReceiver, updateFilter);
        // Subscription ids for slots 0 and 1 are resolved now; onResume starts listening only on
        // dual-SIM phones.
        mPhoneStateLinstenerOne = new SimPhoneStateListener(
                SimFactoryManager.getSubscriptionIdBasedOnSlot(0));
        mPhoneStateLinstenerTwo = new SimPhoneStateListener(
                SimFactoryManager.getSubscriptionIdBasedOnSlot(1));

        // Inflates the split bar from mFragmentView, so it has to come after the other bindings.
        initMenuForSplit();

    }

    /**
     * Moves the dialpad view into its container, emptying the container first so a repeated call
     * does not add a second copy. mCust is consulted only if setCust ran earlier; it may remove an
     * icon when no large theme or special dialpad language is active.
     */
    private void initNumberTableDialPad(View fragmentView, View dialpadView,
                                        DialerButtonView dialButtonView) {
        mDialpadHuaweiContainer = (ViewGroup) fragmentView.findViewById(
                R.id.dialpad_huawei_container);
        if (mDialpadHuaweiContainer != null) {
            if (mDialpadHuaweiContainer.getChildCount() > 0) {
                mDialpadHuaweiContainer.removeAllViews();
            }
            mWriteSpaceView = dialpadView.findViewById(R.id.white_space);
            if (null != mCust && !CommonUtilMethods.isLargeThemeApplied(mResource)
                    && !CommonUtilMethods.isSpecialLanguageForDialpad()) {
                mCust.removeVvmIcon(dialpadView);
            }
            mDialpadHuaweiContainer.addView(dialpadView);
        }

        mCachedAdditionButtonIconLoaded = false;

        mDialButtonView = dialButtonView;
        mDialpadLine = fragmentView.findViewById(R.id.dialpad_line);
        mLineHorizontalTopTable0 = fragmentView.findViewById(R.id.line_horizontal_top_table0);
        mDialerContainer = fragmentView.findViewById(R.id.dialer_container);
        mDialpadKeyboard = fragmentView.findViewById(R.id.diaload_keyboard);
        // Slide distance converted to pixels through the density adapter.
        mKeyboardTranslationY = ContactDpiAdapter.getNewPxDpi(R.dimen.dialpad_move_distance,
                mContext);
        // Landscape gives a RelativeLayout-parented dialer container a fixed width and hides both
        // horizontal divider lines.
        if (mIsLandscape) {
            mVerticalDivider = fragmentView.findViewById(R.id.vertical_divider);
            if (mDialerContainer != null
                    && mDialerContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                mDialerContainer.getLayoutParams().width
                        = ContactDpiAdapter.getNewPxDpi(
                        R.dimen.contact_dialpad_dialer_container_landscape_width, mContext);
            }
            mDialpadLine.setVisibility(View.GONE);
            mLineHorizontalTopTable0.setVisibility(View.GONE);
        }

        mDialpad = fragmentView.findViewById(R.id.contacts_dialpad);
        mDialpad.setOnTouchListener(AvoidTouchListener.AVOID_TOUCH_LISTENER);

    }

    /**
     * Finds the five rows and the RCS and video views, and keeps row 0 inside the safe side region
     * now and after every later safe-padding change. When saved state says row 0 was showing, its
     * icons are loaded and it is made visible.
     */
    private void onCreateTableRow(View fragmentView) {
        mTableRow0 = (TableRow) fragmentView.findViewById(R.id.table0);
        mTableRow1 = (TableRow) fragmentView.findViewById(R.id.table1);
        mTableRow2 = (TableRow) fragmentView.findViewById(R.id.table2);
        mTableRow3 = (TableRow) fragmentView.findViewById(R.id.table3);
        mTableRow4 = (TableRow) fragmentView.findViewById(R.id.table4);

        updateTableRowPadding();

        mTableRowRcs = fragmentView.findViewById(R.id.rcs_call_view);
        mTableRowVt = fragmentView.findViewById(R.id.video_call_button);

        if (mRcsCust != null) {
            final View view = mTableRowRcs.findViewById(R.id.rcs_call_view);
            final TextView textView = (TextView) mTableRowRcs.findViewById(R.id.rcs_call_text);
            mRcsCust.setTableRowRcs(mTableRowRcs, mLineHorizontalTopTable0, view, textView);
        }
        BaseWindow.Companion.setSideRegionSafePadding(mTableRow0);
        // The listener reads mTableRow0 each time it runs, so it applies to the row that is bound
        // at that moment.
        BaseWindow.Companion.addSafePaddingListener(horizontalSafePadding -> {
            BaseWindow.Companion.setSideRegionSafePadding(mTableRow0);
        });
        if (CommonUtilMethods.isLayoutRTL()) {
            if (mTableRow0 != null) {
                mTableRow0.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        }
        if (mIsRow0ShownWhenRecreate && mTableRow0 != null) {
            HwLog.d("DialerContainer", false, "mTableRow0 set VISIBLE1");

            // Icons are loaded the first time the row is shown. The flag prevents loading them
            // again and is reset by initNumberTableDialPad.
            if (!mCachedAdditionButtonIconLoaded) {
                ((ImageView) fragmentView.findViewById(R.id.dialer_selector_new_contact))
                        .setImageResource(R.drawable.ic_dialer_selector_new_contact);
                ((ImageView) fragmentView.findViewById(R.id.dialer_selector_add_exist_contact))
                        .setImageResource(R.drawable.ic_dialer_selector_add_exist_contact);
                ((ImageView) fragmentView.findViewById(R.id.dialer_selector_send_sms))
                        .setImageResource(R.drawable.ic_dialer_selector_send_sms);
                mCachedAdditionButtonIconLoaded = true;
            }

            setTableTopRowVisibility(View.VISIBLE);
        }

    }

    /**
     * Only an unfolded screen gets side padding on rows 1 to 4, with the same foldable value on
     * both sides; in other states the rows keep their current padding.
     */
    private void updateTableRowPadding() {
        if (mIsUnfoldState) {
            final int paddingRight = DialpadDimenUtil.getRealDimenPixelSize(mContext,
                    R.dimen.dialpad_horizontal_padding_foldable);
            setTableRowsPadding(new TableRow[]{mTableRow1, mTableRow2, mTableRow3, mTableRow4},
                    paddingRight, 0, paddingRight, 0);
        }
    }

    public void setRow0ShownWhenRecreate(boolean isRow0Shown) {
        mIsRow0ShownWhenRecreate = isRow0Shown;
    }

    /**
     * Clicks reach this method for the zero, star and pound layouts and for delete; digits one to
     * nine are sent from onTouch or onPressed instead. Other ids, such as the row-0 actions, go to
     * the fragment's listener.
     */
    @Override
    public void onClick(View view) {
        PLog.d(1001, "DialpadFragment.onclick for jlog");
        if (!mCanClickDialpad) {
            return;
        }
        switch (view.getId()) {
            case R.id.contacts_dialpad_zero_layout:
                keyPressed(KeyEvent.KEYCODE_0);
                break;
            case R.id.contacts_dialpad_star_layout:
                keyPressed(KeyEvent.KEYCODE_STAR);
                break;
            case R.id.contacts_dialpad_pound_layout:
                keyPressed(KeyEvent.KEYCODE_POUND);
                break;
            // Ignored while the digits animate. After KEYCODE_DEL is sent, if the digits are now
            // empty, delete is disabled and message 259 enables it again 800 ms later.
            case R.id.deleteButton:
                if (mDialerView.isAnimationInProgress()) {
                    break;
                }
                mDialButtonView.setButtonStateInOnClick();
                keyPressed(KeyEvent.KEYCODE_DEL);
                mFragmentStateCallBack.performInvalidateOptionsMenu();
                StatisticalHelper.report(5050);
                if (mDialerView.isDigitsEmpty()) {
                    mEnableDelete = false;
                    mHandler.sendEmptyMessageDelayed(MSG_SET_DELETE_ENABLED, 800);
                }
                break;
            default:
                mOnClickListener.onClick(view);
        }
    }

    /**
     * Acts only with TalkBack on, where the key views carry the listeners. A press sends the key
     * code at once, and the tone stops when every held key has been released.
     */
    @Override
    public void onPressed(View view, boolean pressed) {
        if (!CommonUtilMethods.isTalkBackEnabled(mContext)) {
            return;
        }
        if (pressed) {
            onPressedkeyPressed(view);
            mPressedDialpadKeys.add(view.getId());
        } else {
            mPressedDialpadKeys.remove(view.getId());
            if (mPressedDialpadKeys.isEmpty()) {
                mTonePlayer.stop();
            }
        }
    }

    /**
     * Maps a key or key-layout id to the tone index passed to the tone player: one to nine give 0
     * to 8, star 9, zero 10, pound 11, and any other id -1. Star, zero and pound match only their
     * layout ids. Example: contacts_dialpad_five gives 4.
     */
    private int transViewIdToKeyIdx(int resId) {
        int idx = -1;
        switch (resId) {
            case R.id.contacts_dialpad_one_layout:
            case R.id.contacts_dialpad_one:
                idx = 0;
                break;
            case R.id.contacts_dialpad_two_layout:
            case R.id.contacts_dialpad_two:
                idx = 1;
                break;
            case R.id.contacts_dialpad_three_layout:
            case R.id.contacts_dialpad_three:
                idx = 2;
                break;
            case R.id.contacts_dialpad_four_layout:
            case R.id.contacts_dialpad_four:
                idx = 3;
                break;
            case R.id.contacts_dialpad_five_layout:
            case R.id.contacts_dialpad_five:
                idx = 4;
                break;
            case R.id.contacts_dialpad_six_layout:
            case R.id.contacts_dialpad_six:
                idx = 5;
                break;
            case R.id.contacts_dialpad_seven_layout:
            case R.id.contacts_dialpad_seven:
                idx = 6;
                break;
            case R.id.contacts_dialpad_eight_layout:
            case R.id.contacts_dialpad_eight:
                idx = 7;
                break;
            case R.id.contacts_dialpad_nine_layout:
            case R.id.contacts_dialpad_nine:
                idx = 8;
                break;
            case R.id.contacts_dialpad_star_layout:
                idx = 9;
                break;
            case R.id.contacts_dialpad_zero_layout:
                idx = 10;
                break;
            case R.id.contacts_dialpad_pound_layout:
                idx = 11;
                break;
            default:
                break;
        }
        return idx;
    }

    /*
     * Plays the key tone and dispatches the key press for a dialpad touch; a press that ends
     * outside the touched view is dropped.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The gesture detector sees every event, even while keys are blocked, so a downward fling
        // can still hide the digits.
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
        }
        // While a hand-mode animation runs, held keys are forgotten and the tone is stopped, so no
        // tone outlives the blocked touch.
        if (!mCanClickDialpad) {
            mPressedDialpadKeys.clear();
            mTonePlayer.stop();
            return false;
        }

        int action = event.getAction();
        int resId = view.getId();
        // When isFirstPress is true a key is sent when the finger lifts; when false it is sent
        // when the finger lands. Example: in the second mode, touching 7 sends KEYCODE_7 on
        // ACTION_DOWN.
        boolean firstPress =  mDialerEventHandler.isFirstPress();

        if ((action == MotionEvent.ACTION_UP && firstPress)
                || (action == MotionEvent.ACTION_DOWN && !firstPress)) {
            // The event coordinates are relative to the view. A lift or press outside the view
            // ends the touch with no tone and no key, and clears the long-click flag.
            boolean isInView = isInView(view, (int) (event.getX()), (int) (event.getY()));
            if (!isInView) {
                mHasResponseLongClick = false;
                return false;
            }
        }
        // playTone also receives CANCEL and other actions; CANCEL stops the tone once no key
        // remains held.
        playTone(action, resId, firstPress);
        if (action == MotionEvent.ACTION_UP && firstPress) {
            keyPressedByViewId(resId);
            mHasResponseLongClick = false;
        } else if (action == MotionEvent.ACTION_DOWN && !firstPress) {
            keyPressedByViewId(resId);
            mHasResponseLongClick = false;
        }
        // Returning false lets the view handle the event as well, so its own click and long-click
        // detection still runs.
        return false;
    }

    /**
     * On lift in first-press mode the tone plays once, unless a long press was handled. Otherwise
     * a lift or cancel removes the key and stops the tone once none remain. On press, only the
     * other mode plays, and it records the key as held. The two calls to playback pass different
     * flags.
     */
    void playTone(int action, int btnViewId, boolean firstPress) {
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            int keyIdx = transViewIdToKeyIdx(btnViewId);
            mPressedDialpadKeys.remove(keyIdx);
            if (firstPress && action == MotionEvent.ACTION_UP) {
                if (!mHasResponseLongClick) {
                    mTonePlayer.playback(keyIdx, true, false, getHapticFeedback());
                }
            } else {
                if (mPressedDialpadKeys.isEmpty()) {
                    mTonePlayer.stop();
                }
            }
        } else if (action == MotionEvent.ACTION_DOWN) {
            if (firstPress) {
                return;
            }
            int keyIdx = transViewIdToKeyIdx(btnViewId);
            mPressedDialpadKeys.add(keyIdx);
            mTonePlayer.playback(keyIdx, true, true, getHapticFeedback());
        }
    }

    /**
     * Checks only the view's own bounds with strict limits: a point at x 0 or at x equal to the
     * width counts as outside.
     */
    private boolean isInView(View view, int x , int y) {
        int[] locContents = new int[2];
        view.getLocationOnScreen(locContents); // Get absolute x,y
        if (x >= view.getWidth() || x <= 0 || y >= view.getHeight() || y <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Handles digits one to nine only; star, zero and pound come through onClick or
     * onPressedkeyPressed, so other ids are ignored here.
     */
    private void keyPressedByViewId(int viewId) {
        PLog.d(1001, "DialpadFragment.onTouch for jlog");
        switch (viewId) {
            case R.id.contacts_dialpad_one_layout:
            case R.id.contacts_dialpad_one:
                keyPressed(KeyEvent.KEYCODE_1);
                break;

            case R.id.contacts_dialpad_two_layout:
            case R.id.contacts_dialpad_two:
                keyPressed(KeyEvent.KEYCODE_2);
                break;

            case R.id.contacts_dialpad_three_layout:
            case R.id.contacts_dialpad_three:
                keyPressed(KeyEvent.KEYCODE_3);
                break;

            case R.id.contacts_dialpad_four_layout:
            case R.id.contacts_dialpad_four:
                keyPressed(KeyEvent.KEYCODE_4);
                break;

            case R.id.contacts_dialpad_five_layout:
            case R.id.contacts_dialpad_five:
                keyPressed(KeyEvent.KEYCODE_5);
                break;

            case R.id.contacts_dialpad_six_layout:
            case R.id.contacts_dialpad_six:
                keyPressed(KeyEvent.KEYCODE_6);
                break;

            case R.id.contacts_dialpad_seven_layout:
            case R.id.contacts_dialpad_seven:
                keyPressed(KeyEvent.KEYCODE_7);
                break;

            case R.id.contacts_dialpad_eight_layout:
            case R.id.contacts_dialpad_eight:
                keyPressed(KeyEvent.KEYCODE_8);
                break;

            case R.id.contacts_dialpad_nine_layout:
            case R.id.contacts_dialpad_nine:
                keyPressed(KeyEvent.KEYCODE_9);
                break;

            default:
                break;
        }
    }

    /**
     * The fragment's long-click listener supplies the return value. Afterwards delete plays effect
     * 4 and other keys effect 3 when the device supports them, and the view's own haptic feedback
     * is turned off. If the delete effect is unsupported, delete falls through to the general
     * branch.
     */
    @Override
    public boolean onLongClick(View view) {
        boolean ret =  mOnLongClickListener.onLongClick(view);
        if (view.getId() == R.id.deleteButton && mIsSupportHwVibratorLongPressDelete) {
            view.setHapticFeedbackEnabled(false);
            playVibrate(4);
        } else if (mIsSupportHwVibratorLongPress) {
            view.setHapticFeedbackEnabled(false);
            playVibrate(3);
        }
        return ret;
    }

    public void setTableRowRcsGone() {
        mTableRowRcs.setVisibility(View.GONE);
    }

    /**
     * Carrier-config changes use the same delayed refresh, so a burst of changes causes one
     * update.
     */
    @Override
    public void onImsConfigChange() {
        if (HwLog.IS_HWFLOW_ON) {
            HwLog.i("DialerContainer", false, "Ims config has changed.");
        }
        updateDialButtonViewDelayed();
    }

    /**
     * The new state is stored even while paused, so the refresh queued for onResume uses the
     * latest value.
     */
    @Override
    public void onImsStateChange(Intent intent) {
        mImsState = new ImsState(intent);
        if (mBePause) {
            mPendingTasks.add(MSG_UPDATE_DIALPAD_HANDLER);
        } else {
            updateDialButtonViewDelayed();
        }
    }

    public void setTableRow0Visible(int visibility) {
        if (mTableRow0 != null) {
            mTableRow0.setVisibility(visibility);
        }
    }

    /**
     * Visibility constants are combined with bitwise AND (VISIBLE 0, INVISIBLE 4, GONE 8). The row
     * is hidden only when both the RCS view and the request are GONE; for example RCS GONE (8) and
     * a VISIBLE request (0) give 0, which is VISIBLE.
     */
    protected void setTableTopRowVisibility(int visibility) {
        if (mTableRow0 != null) {
            mTableRow0.setVisibility(mTableRowRcs.getVisibility() & visibility);
            mTableRow0.findViewById(R.id.new_contact).setVisibility(visibility);
            mTableRow0.findViewById(R.id.add_exist_contact).setVisibility(visibility);
            mTableRow0.findViewById(R.id.send_sms).setVisibility(visibility);
            // The send-message action and its icon are disabled while ride mode is on.
            mTableRow0.findViewById(R.id.send_sms).setEnabled(
                        !EmuiFeatureManager.isRideModeEnabled());
            mTableRow0.findViewById(R.id.dialer_selector_send_sms).setEnabled(
                        !EmuiFeatureManager.isRideModeEnabled());
            MdmUtils.refreshTableRow0ForDialer(mTableRow0);
            // A customization handles the video button when its feature is on. Otherwise the
            // button follows the request only when VtLteUtils.isVtLteOn is true, and is GONE when
            // it is false.
            if (mCust != null && mCust.isAttVideoCallFeatureEnabled()) {
                mCust.updateVideoButtonVisibility(mTableRow0);
            } else {
                mTableRowVt.setVisibility(
                        VtLteUtils.isVtLteOn(mContext) ? visibility : View.GONE);
                VtLteUtils.updateVideoCallViewStatus(mTableRowVt);
            }
        }
        // The divider above row 0 uses the same AND rule. In landscape this method only ever hides
        // it.
        if (mLineHorizontalTopTable0 != null && ((visibility == View.GONE) || !mIsLandscape)){
            mLineHorizontalTopTable0.setVisibility(mTableRowRcs.getVisibility() & visibility);
        }
    }

    /**
     * In portrait it stores the digits state and sizes the container from getDialerHeight, through
     * whichever layout-params type its parent uses, or applies the collapsed height when the
     * digits are hidden. In landscape the container fills the screen height and the bottom button
     * area takes what is left after the header and four key rows.
     */
    protected void adjustDialerContainer(boolean isDigitsVisible) {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialerContainer", false, "isDigitsVisible: %{public}b mIsLandscape: false",
                    isDigitsVisible);
        }

        if (!mIsLandscape) {
            mIsDigitsVisible = isDigitsVisible;
            if (isDigitsVisible) {
                if (mDialerContainer.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams mLayParam
                            = (LinearLayout.LayoutParams) mDialerContainer.getLayoutParams();
                    mLayParam.height = getDialerHeight(isDigitsVisible);
                    mLayParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    mDialerContainer.setLayoutParams(mLayParam);
                } else if (mDialerContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams mLayParam
                            = (RelativeLayout.LayoutParams) mDialerContainer.getLayoutParams();
                    mLayParam.height = getDialerHeight(isDigitsVisible);
                    mLayParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    mDialerContainer.setLayoutParams(mLayParam);
                } else {
                      // Containers whose parent uses other params are sized through the gravity
                      // frame instead.
                      setContainerParentHeight(getDialerHeight(isDigitsVisible));
                }

            } else {
                int height = mResource.getDimensionPixelSize(
                        R.dimen.dialpad_additional_buttons_layout_hidden_height);
                setContainerParentHeight(height);
            }
        } else {
            // Example: screen height 1080, key height 150 and header 120 leave 1080 − 600 − 120 =
            // 360 pixels for the bottom button area.
            DisplayMetrics displaymetrics = mResource.getDisplayMetrics();
            final int landDialpadFragmentHeight = displaymetrics.heightPixels;

            ViewGroup.LayoutParams layoutParams = mWriteSpaceView.getLayoutParams();
            layoutParams.height = ContactDpiAdapter.getNewDpiFromDimen(
                    mContext.getResources().getDimensionPixelSize(
                            R.dimen.contact_dialpad_header_height));
            mWriteSpaceView.setLayoutParams(layoutParams);

            setContainerParentHeightLand(landDialpadFragmentHeight);
            LinearLayout.LayoutParams params = null;
            if (mAddButtonIpCall.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                params = (LinearLayout.LayoutParams) mAddButtonIpCall.getLayoutParams();
            }

            int mButtonHeight = DialpadDimenUtil.getDimenPixelSize(mContext, mIsUnfoldState
                    ? R.dimen.dialpad_huawei_item_height_foldable
                    : R.dimen.dialpad_huawei_item_height);
            if (null != params) {
                final int ipRowTotalHeight = landDialpadFragmentHeight - mButtonHeight * 4
                        - layoutParams.height;
                params.height = ipRowTotalHeight;
            }

            mAddButtonIpCall.setLayoutParams(params);
            mAddButtonIpCall.requestLayout();
            setTableRowsLayout(mButtonHeight, false);
            setTableRowsPadding(new TableRow[] {mTableRow1, mTableRow2, mTableRow3, mTableRow4},
                    0, 0, 0, 0);
        }

        // The menus and the bottom row follow the new digits state in both orientations.
        updateMenuStatus(isDigitsVisible);
    }

    public int getDialerHeight(boolean isDigitsVisible) {
       return getDialerHeight(isDigitsVisible, true);
    }

    /**
     * In portrait with the digits visible it adds the bottom row, four key rows (single-hand,
     * foldable or normal height), the header and a divider, plus row 0 and its divider when asked
     * for and row 0 is showing or about to be restored. Example: 60 + 4 × 80 + 40 + 1 + (50 + 1) =
     * 472. In portrait with the digits hidden it is just the collapsed height. Landscape and an
     * invalid fragment state both give 0.
     */
    public int getDialerHeight(boolean isDigitsVisible, boolean isIncludeTabRow0) {
        int dialerContainerHeight = 0;
        if (mFragmentStateCallBack.isFragmentStateInvalid()) {
            return dialerContainerHeight;
        }
        // Single-hand is judged from mCurMode, so callers must update mCurMode before asking for
        // the height.
        final boolean isSingleHandModeOn = isInLeftOrRightState();
        if (isDigitsVisible && !mIsLandscape) {
            dialerContainerHeight = ContactDpiAdapter.getNewPxDpi(
                    R.dimen.dialpad_additional_buttions_layout_height, mContext);
            if (isSingleHandModeOn && !mIsLandscape) {
                final int keypadItemHeightSingleHandMode = ContactDpiAdapter.getNewPxDpi(
                        R.dimen.dialpad_huawei_item_height_singlehandmode, mContext);
                dialerContainerHeight +=
                        keypadItemHeightSingleHandMode * 4 + ContactDpiAdapter
                                .getNewDpiFromDimen(getWriteSpaceHeight());
            } else {
                int dialKeyHeight = ContactDpiAdapter.getNewPxDpi(
                        mIsUnfoldState ? R.dimen.dialpad_huawei_item_height_foldable
                                : R.dimen.dialpad_huawei_item_height, mContext);
                dialerContainerHeight +=
                        dialKeyHeight * 4 +
                        ContactDpiAdapter.getNewDpiFromDimen(getWriteSpaceHeight());
            }

            dialerContainerHeight += mResource.getDimensionPixelSize(R.dimen.contact_list_divider_height);
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d("DialerContainer", false, "mTableRow0 is shown: %{public}b",
                        ((mTableRow0 != null && mTableRow0.getVisibility() == View.VISIBLE)
                                || mIsRow0ShownWhenRecreate));
            }

            if (isIncludeTabRow0
                    && ((mTableRow0 != null && mTableRow0.getVisibility() == View.VISIBLE)
                            || mIsRow0ShownWhenRecreate)
                    && !mIsLandscape) {
                dialerContainerHeight +=  mResource.getDimensionPixelSize(
                        R.dimen.dialpad_huawei_function_row_height)
                        +  mResource.getDimensionPixelSize(R.dimen.dialpad_dial_top_divider_height);
            }
        } else { // Digits view gone
            if (!mIsLandscape) {
                dialerContainerHeight += mResource.getDimensionPixelSize(
                        R.dimen.dialpad_additional_buttons_layout_hidden_height);
            }
        }
        return dialerContainerHeight;
    }

    /**
     * Mode 1 disables delete only if the delete button is already visible. Mode 2 shows and
     * enables it, and in portrait also hides a visible overflow button. Any other value only logs
     * an error.
     */
    public void setRightButtonMode(int mode) {
        switch (mode) {
            case 1:
                if (mDeleteButton != null && mDeleteButton.getVisibility() == View.VISIBLE) {
                    if (mDeleteImageView != null) {
                        mDeleteButton.setVisibility(View.VISIBLE);
                        mDeleteButton.setEnabled(false);
                        mDeleteImageView.setEnabled(false);
                    }
                }
                break;
            case 2:
                if (!mIsLandscape) {
                    if (mDeleteButton != null && mDeleteImageView != null) {
                        if (HwLog.IS_HWDBG_ON) {
                            HwLog.d("DialerContainer", false, "showDigistHeader mDeleteButton visibility:"
                                            + " visible");
                        }
                        mDeleteButton.setVisibility(View.VISIBLE);
                        mDeleteButton.setEnabled(true);
                        mDeleteImageView.setEnabled(true);

                        if (mOverflowMenuButton != null
                                && mOverflowMenuButton.getVisibility() == View.VISIBLE) {
                            mOverflowMenuButton.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (mDeleteButton != null) {
                        if (HwLog.IS_HWDBG_ON) {
                            HwLog.d("DialerContainer", false, "showDigistHeader mDeleteButton"
                                            + " visibility:VISIBLE");
                        }
                        mDeleteButton.setVisibility(View.VISIBLE);
                        mDeleteButton.setEnabled(true);
                        mDeleteImageView.setEnabled(true);
                    }
                }
                break;

            default:
                HwLog.e("DialerContainer", "there is no matching event");
                break;
        }
    }
    /**
     * In portrait the button starts INVISIBLE and gets a click listener; in landscape it is
     * removed from the layout.
     */
    private void initOverFlowMenuButton(View fragmentView) {
        mOverflowMenuButton = fragmentView.findViewById(R.id.overflow_menu);
        if (mOverflowMenuButton != null) {
            mOverflowMenuButton.setVisibility(View.INVISIBLE);
            if (mIsLandscape) {
                mOverflowMenuButton.setVisibility(View.GONE);
            } else {
                mOverflowMenuButton.setOnClickListener(this);
            }
        }
    }

    /**
     * Returns the overflow button, or null when the layout has none.
     */
    public View getOverflowMenuAnchorView() {
        View anchorView = mOverflowMenuButton;
        return anchorView;
    }

    public boolean isDialpadVisible() {
        return mDialpad != null && mDialpad.getVisibility() == View.VISIBLE;
    }

    /**
     * Refreshes the hand mode first. If single-hand is on or a hand panel is still showing, the
     * panels are refreshed and given the open-dialpad background. Then the dialpad is shown, the
     * container is sized for visible digits and the rows are resized. mShowDialpad is set before
     * changeDialerDigitsHeight, which resizes only when it is true.
     */
    public void showDialpad(boolean isDigitsEmpty) {
        int newVisibility;

        if (mSingleHandMode != null) {
            mCurMode = mSingleHandMode.getCurrentHandMode();
        }
        // VISIBLE here means the normal mode with neither panel showing; GONE means the hand
        // panels need to be refreshed.
        if ((mCurMode == 0 || mCurMode == -1)
                    && (mRightHandLayout == null || mRightHandLayout.getVisibility() == View.GONE)
                    && (mLeftHandLayout == null || mLeftHandLayout.getVisibility() == View.GONE)) {
            newVisibility = View.VISIBLE;
        } else {
            newVisibility = View.GONE;
        }
        if (newVisibility == View.GONE) {
            showSingleHandLayout();
            if (mLeftHandLayout != null) {
                mLeftHandLayout.setBackgroundResource(R.drawable.ic_dialer_menu_background);
            }
            if (mRightHandLayout != null) {
                mRightHandLayout.setBackgroundResource(R.drawable.ic_dialer_menu_background);
            }
        }
        mShowDialpad = true;
        if (mDialpad != null) {
            mDialpad.setVisibility(View.VISIBLE);
        }
        if (mDialpadHuaweiContainer != null) {
            mDialpadHuaweiContainer.setVisibility(View.VISIBLE);
        }
        mDialButtonView.initDialButtonView();

        adjustDialerContainer(true);
        mDialButtonView.updateButtonStatus(isDigitsEmpty);
        changeDialerDigitsHeight();
    }
    /**
     * Snaps the keyboard, its background and both hand panels to fully shown (alpha 1) or hidden
     * (alpha 0) with no vertical offset. A group is touched only if one of its values differs, for
     * example after an interrupted animation left alpha at 0.4.
     */
    public void resetDialpadAnim(boolean isOn) {
        float fValue = 1.0f; // opaque
        if (!isOn) {
            fValue = 0.0f;
        }
        boolean isDialpadKeyboardChanged = isViewAnimStateChanged(
                mDialpadKeyboard, fValue, 0.0f);
        boolean isKeyboardBgViewChanged = isViewAnimStateChanged(
                mKeyboardBgView, fValue);
        if (isDialpadKeyboardChanged || isKeyboardBgViewChanged) {
            // The dialpad keyboard is not in the expected initial state.
            // Reset it back to the start state.
            mDialpadKeyboard.setAlpha(fValue);
            mDialpadKeyboard.setTranslationY(0.0f);
            mKeyboardBgView.setAlpha(fValue);
        }
        boolean isLeftHandLayoutChanged = isViewAnimStateChanged(mLeftHandLayout,
                fValue, 0.0f);
        boolean isLeftHandModeButtonChanged = isViewAnimStateChanged(
                mLeftHandModeButton, fValue);
        if (isLeftHandLayoutChanged || isLeftHandModeButtonChanged) {
            mLeftHandModeButton.setAlpha(fValue);
            mLeftHandLayout.setAlpha(fValue);
            mLeftHandLayout.setTranslationY(0.0f);
        }

        boolean isRightHandLayoutChanged = isViewAnimStateChanged(mRightHandLayout,
                fValue, 0.0f);
        boolean isRightHandModeButtonChanged = isViewAnimStateChanged(
                mRightHandModeButton, fValue);
        if (isRightHandLayoutChanged || isRightHandModeButtonChanged) {
            mRightHandModeButton.setAlpha(fValue);
            mRightHandLayout.setAlpha(fValue);
            mRightHandLayout.setTranslationY(0.0f);
        }
    }

    /**
     * Does nothing unless the fragment is added. It shows the bottom row, the container and the
     * gravity frame again, and in landscape the vertical divider.
     */
    public void showDialpadChooser() {
        if (!mFragmentStateCallBack.isFragmentAdded()) {
            return;
        }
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

    /**
     * Mirror of showDialpad. It refreshes the hand panels with the closed background, hides the
     * dialpad, refreshes the buttons on dual-SIM phones, collapses the container and resets the
     * animated views to hidden.
     */
    public void hideDialpad() {
        int newVisibility;

        if (mSingleHandMode != null) {
            mCurMode = mSingleHandMode.getCurrentHandMode();
        }

        if ((mCurMode == 0 || mCurMode == -1)
                    && (mRightHandLayout == null || mRightHandLayout.getVisibility() == View.GONE)
                    && (mLeftHandLayout == null || mLeftHandLayout.getVisibility() == View.GONE)) {
            newVisibility = View.VISIBLE;
        } else {
            newVisibility = View.GONE;
        }

        if (newVisibility == View.GONE) {
            showSingleHandLayout();
            if (mLeftHandLayout != null) {
                mLeftHandLayout.setBackgroundResource(R.drawable.csp_bottom_emui);
            }
            if (mRightHandLayout != null) {
                mRightHandLayout.setBackgroundResource(R.drawable.csp_bottom_emui);
            }
        }
        mShowDialpad = false;
        if (mDialpad != null) {
            mDialpad.setVisibility(View.GONE);
        }
        if (mDialpadHuaweiContainer != null) {
            mDialpadHuaweiContainer.setVisibility(View.GONE);
        }
        if (mIsPhoneMultiSim) {
            mDialButtonView.updateButtonStates(true, false);
        }

        adjustDialerContainer(false);
        resetDialpadAnim(false);

    }

    /**
     * Both -1 and 0 count as normal, so it returns true for mCurMode 1 or 2.
     */
    protected boolean isInLeftOrRightState() {
        final boolean isNormalState = mCurMode == -1 || mCurMode == 0;
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialerContainer", false, "isInLeftOrRightState: %{public}b", !isNormalState);
        }
        return !isNormalState;
    }

    /**
     * With the digits visible, the bottom row is shown and the search button looked up again. With
     * them hidden, the row is hidden, the menus are restored and the button paddings reset. The
     * overflow button is hidden in both cases.
     */
    public void updateMenuStatus(boolean isDigitsVisible) {
        if (isDigitsVisible) {
            mShowDialpadButton = mAdditionalButtonsRow.findViewById(R.id.searchButton);
            mAdditionalButtonsRow.setVisibility(View.VISIBLE);
        } else {
            mAdditionalButtonsRow.setVisibility(View.GONE);
            setMenuVisible(true);
            setSearchBtnsLayout(false,false);
        }
        if (mOverflowMenuButton != null) {
            mOverflowMenuButton.setVisibility(View.GONE);
        }
    }

    protected void setSingleButtonsLayout(View dialButton) {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialerContainer", false, "setSingleButtonsLayout");
        }

        mDialButtonView.setSingleDialBtnLayout(dialButton);
        setSearchBtnsLayout(false,false);
    }

    /**
     * Landscape ignores encrypt. Portrait picks its paddings from the SIM count and from whether
     * the dialpad is shown.
     */
    public void setSearchBtnsLayout(boolean sim, boolean encrypt) {
        if (!mIsLandscape) {
            setSearchBtsLayoutForNotLandscape(sim,encrypt);
        } else {
            setBtsLayoutForLandscape(sim);
        }
    }

    public void setEmptyListButtonListener(View.OnClickListener emptylistbuttonlistener) {
        mEmptylistbuttonListener = emptylistbuttonlistener;
    }

    /**
     * With no digits both orientations hide row 0, and landscape leaves the option list visible
     * but empty. With digits, show decides whether the actions appear: the list with its adapter
     * in landscape, row 0 in portrait.
     */
    public void showAddtionButtons(boolean show, boolean haveDigits) {
        if (mIsLandscape) {
            showAddtionButtonsLandscape(show, haveDigits);
        } else {
            showAddtionButtonsNormal(show, haveDigits);
        }
    }

    private void showAddtionButtonsLandscape(boolean show, boolean haveDigits) {
        // Wrap-content height with no adapter leaves the visible list with no rows.
        if (!haveDigits) {
            if (mNewContactOption != null) {
                ViewGroup.LayoutParams layoutParams = mNewContactOption.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mNewContactOption.setLayoutParams(layoutParams);
                mNewContactOption.setVisibility(View.VISIBLE);
                mNewContactOption.setAdapter(null);
            }
            setTableTopRowVisibility(View.GONE);
        } else {
            if (show) {
                if (mNewContactOption != null) {
                    ViewGroup.LayoutParams layoutParams = mNewContactOption.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    mNewContactOption.setLayoutParams(layoutParams);
                    mNewContactOption.setVisibility(View.VISIBLE);
                    mNewContactOption.setAdapter(mEmptyListAdapter);
                }
            } else {
                if (mNewContactOption != null) {
                    ViewGroup.LayoutParams layoutParams = mNewContactOption.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    mNewContactOption.setLayoutParams(layoutParams);
                    mNewContactOption.setVisibility(View.GONE);
                }
            }
        }
    }

    private void showAddtionButtonsNormal(boolean show, boolean haveDigits) {
        if (!haveDigits) {
            if (mNewContactOption != null) {
                mNewContactOption.setVisibility(View.GONE);
            }
            setTableTopRowVisibility(View.GONE);
        } else {
            // Row 0 is shown and the heights recomputed. When show is false, row 0 stays only if
            // the encrypt-call rule in showEncryptCallWhenSetEmptyList keeps it.
            if (show) {
                if (!mCachedAdditionButtonIconLoaded) {
                    ((ImageView) mFragmentView.findViewById(R.id.dialer_selector_new_contact))
                        .setImageResource(R.drawable.ic_dialer_selector_new_contact);
                    ((ImageView) mFragmentView.findViewById(R.id.dialer_selector_add_exist_contact))
                        .setImageResource(R.drawable.ic_dialer_selector_add_exist_contact);
                    ((ImageView) mFragmentView.findViewById(R.id.dialer_selector_send_sms))
                        .setImageResource(R.drawable.ic_dialer_selector_send_sms);
                    mCachedAdditionButtonIconLoaded = true;
                }

                setTableTopRowVisibility(View.VISIBLE);
                if (HwLog.IS_HWDBG_ON) {
                    HwLog.d("DialerContainer", false, "mTableRow0 set VISIBLE2");
                }
                changeDialerDigitsHeight();
            } else {
                if (mNewContactOption != null) {
                    mNewContactOption.setVisibility(View.GONE);
                }
                // Row 0 is hidden unless encrypt calling is enabled and both row 0 and the
                // encrypt-call view are visible.
                showEncryptCallWhenSetEmptyList();
                if (HwLog.IS_HWDBG_ON) {
                    HwLog.d("DialerContainer", false, "mTableRow0 set GONE2");
                }
                changeDialerDigitsHeight();
            }
        }
    }

    /**
     * Delete always vibrates with effect 2, even if the key is then swallowed. After a handled
     * long press with TalkBack off the key is dropped and false returned; otherwise the handler's
     * result is returned.
     */
    public boolean keyPressed(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            playVibrate(2);
        }

        if (mHasResponseLongClick && !CommonUtilMethods.isTalkBackEnabled(mContext)) {
            return false;
        }

        return mDialerEventHandler.onKeyPressed(keyCode);
    }

    protected void playVibrate(int id) {
        mTonePlayer.playVibrate(getHapticFeedback(), id);
    }

    /**
     * Like keyPressed for a long-pressed delete, but effect 2 is skipped when the device has its
     * own delete long-press effect, which onLongClick has already played.
     */
    public boolean keyLongPressedDelete(int keyCode) {
        if (!mIsSupportHwVibratorLongPressDelete) {
            playVibrate(2);
        }
        if (mHasResponseLongClick && !CommonUtilMethods.isTalkBackEnabled(mContext)) {
            return false;
        }

        return mDialerEventHandler.onKeyPressed(keyCode);
    }

    protected void setResponseLongClick(boolean isResponse) {
        mHasResponseLongClick = isResponse;
    }

    /**
     * Also clears the restored flag, so getDialerHeight stops counting row 0.
     */
    public void hideTableTopRowAndHeader() {
        setTableTopRowVisibility(View.GONE);
        mIsRow0ShownWhenRecreate = false;
    }

    /**
     * Keeps the two menu items for later updates, then applies the current visibility and enable
     * state to them.
     */
    public void prepareOptionsMenu(Menu menu) {
        mDeleteCalllogMenu = menu.findItem(R.id.delete_calllog);
        mGreetingMenu = menu.findItem(R.id.menu_greeting);

        setMenuVisible(true);
    }

    /**
     * The delete-call-log item and slot 2 of the split bar are enabled only when no empty view is
     * shown.
     */
    public void showEmptyView(boolean emptyViewShow) {
        if (mDeleteCalllogMenu != null) {
            mDeleteCalllogMenu.setEnabled(!emptyViewShow);
        }
        mIsDeleteCalllogMenuEnable = !emptyViewShow;
        if (mSplitActionBarView != null && CommonUtilMethods.calcIfNeedSplitScreen()) {
            mSplitActionBarView.setEnable(2, mIsDeleteCalllogMenuEnable);
        }
    }

    /**
     * The split bar itself is toggled only in portrait, and only when its visibility differs from
     * the request. Slot 3 of the bar and the greeting item are shown only when
     * mGreetingMenuVisible is true and the request is visible; landscape also counts for the bar.
     */
    private void setMenuVisible(boolean visible) {
        if (CommonUtilMethods.calcIfNeedSplitScreen() && mSplitActionBarView != null
                && !mIsLandscape && (mSplitActionBarView.getVisibility() == View.VISIBLE)
                != visible) {
            if (visible) {
                mSplitActionBarView.setVisibility(View.VISIBLE);
                mSplitActionBarView.setEnable(2, mIsDeleteCalllogMenuEnable);
            } else {
                mSplitActionBarView.setVisibility(View.GONE);
            }
            HwLog.i("DialerContainer", false, "setMenuVisible splitActionBarView visible %{public}b",
                    visible);
        }
        if (CommonUtilMethods.calcIfNeedSplitScreen()
                && mSplitActionBarView != null) {
            mSplitActionBarView.setVisibility(3,
                    (visible || mIsLandscape) ? mGreetingMenuVisible : false);
        }
        if (mGreetingMenu != null) {
            mGreetingMenu.setVisible(visible ? mGreetingMenuVisible : false);
            HwLog.d("DialerContainer", false, "setMenuVisible,mGreetingMenuVisible : %{public}b",
                    mGreetingMenuVisible);
        }
        if (mDeleteCalllogMenu != null) {
            mDeleteCalllogMenu.setEnabled(mIsDeleteCalllogMenuEnable);
        }
    }

    /**
     * The greeting actions are shown only for a non-null account while the call log is on its
     * voicemail tab. The account id is kept for the greeting intent in that case and cleared
     * otherwise.
     */
    public void setGreetingMenuVisible(String phoneAccountId) {
        if (mContext == null) {
            HwLog.d("DialerContainer", false, "onVoicemailStatusFetched return;");
            return;
        }
        HwLog.d("DialerContainer", false, "onVoicemailStatusFetched : %{public}s", phoneAccountId);
        boolean isShownDeleteMenu = phoneAccountId != null
                && mFragmentStateCallBack.isCallLogInVvmTab();
        if (isShownDeleteMenu) {
            mGreetingMenuVisible = true;
            mPhoneAccountId = phoneAccountId;
            if (CommonUtilMethods.calcIfNeedSplitScreen()
                    && mSplitActionBarView != null) {
                mSplitActionBarView.setVisibility(3, true);
            }
            if (mGreetingMenu != null) {
                mGreetingMenu.setVisible(true);
            }
        } else {
            mGreetingMenuVisible = false;
            mPhoneAccountId = null;
            if (CommonUtilMethods.calcIfNeedSplitScreen()
                            && mSplitActionBarView != null) {
                mSplitActionBarView.setVisibility(3, false);
            }
            if (mGreetingMenu != null) {
                mGreetingMenu.setVisible(false);
            }
        }
    }

    /**
     * True only when telephony reports a non-idle state and the telecom service also reports a
     * call.
     */
    public boolean phoneIsInUse() {
        TelecomManager telecomManager = (TelecomManager) mContext
                .getSystemService(Context.TELECOM_SERVICE);
        return originPhoneIsInUse() && telecomManager.isInCall();
    }

    /**
     * Dual-SIM phones ask SimFactoryManager; single-SIM phones ask TelephonyManager whether it is
     * idle.
     */
    private boolean originPhoneIsInUse() {
        if (mIsPhoneMultiSim) {
            return SimFactoryManager.phoneIsInUse();
        } else {
            TelephonyManager tm = (TelephonyManager) mContext
                    .getSystemService((Context.TELEPHONY_SERVICE));
            return !TelephonyManagerF.isIdle(tm);
        }
    }

    /**
     * A customization takes over when its video feature is on. Landscape rebuilds the option list
     * when video availability has changed, or only refreshes it while available. Portrait hides
     * the video action when there are no digits, otherwise applies the OR rule with the
     * new-contact action, and sets the save-to-existing label to its short text.
     */
    private void checkVideoCallVisibility() {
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
                }
            }
        } else {
            if (mFragmentView != null) {
                if (mTableRowVt == null) {
                    final TextView saveContactsView = (TextView) mFragmentView
                            .findViewById(R.id.saveto_existed_contact);
                    saveContactsView.setText(R.string.contact_saveto_existed_contact_short);
                } else {
                    if (TextUtils.isEmpty(mDigitsText)) {
                        mTableRowVt.setVisibility(View.GONE);
                    } else {
                        final boolean isVtLteOn = VtLteUtils.isVtLteOn(mContext);
                        // OR of visibilities: VISIBLE (0) | GONE (8) is GONE, so the video action
                        // shows only when VtLteUtils.isVtLteOn is true and the new-contact action
                        // is visible.
                        mTableRowVt.setVisibility(
                                (isVtLteOn ? View.VISIBLE : View.GONE) | getNewContactVisibility());
                        VtLteUtils.updateVideoCallViewStatus(mTableRowVt);
                    }
                    mTableRowVt.setOnClickListener(this);

                    final TextView saveContactsView = (TextView) mFragmentView
                            .findViewById(R.id.saveto_existed_contact);
                    saveContactsView.setText(R.string.contact_saveto_existed_contact_short);
                }
            }
        }
    }

    /**
     * GONE when row 0 is not bound.
     */
    public int getNewContactVisibility() {
        return mTableRow0 != null ? mTableRow0.findViewById(R.id.new_contact).getVisibility()
                : View.GONE;
    }

    /**
     * AND of two visibilities, so the result is VISIBLE when either the new-contact or the
     * encrypt-call action is visible; for example GONE (8) & VISIBLE (0) gives 0.
     */
    public int getTableRow0VisibilityExcludeCallPlus() {
        return mTableRow0 != null
                ? (mTableRow0.findViewById(R.id.new_contact).getVisibility()
                & mTableRow0.findViewById(R.id.encrypt_call).getVisibility())
                : View.GONE;
    }

    /**
     * Uses mTableRow0 and the encrypt-call view without null checks, so it needs both to be bound.
     */
    protected void showEncryptCallWhenSetEmptyList() {
        if (!HapEncryptCallUtils.isAnyEncryptCallEnabled()
                || mTableRow0.getVisibility() != View.VISIBLE
                || mDialButtonView.mEncryptCallView.getVisibility() != View.VISIBLE) {
            setTableTopRowVisibility(View.GONE);
        }
    }

    public void setupKeyPad(boolean isHwKeyPad, View fragmentView) {
        if(isHwKeyPad){
            setupKeypadHuawei(fragmentView);
        }else{
            setupKeypad(fragmentView);
        }
    }

    // setup keyPad
    private void setupKeypad(View fragmentView) {
        // Speed-dial long presses are enabled by the platform check, or forced on when
        // isCMCCCustomer returns true.
        boolean isEnableSpeedDial = PhoneCapabilityTester
                .isSpeedDialForPlatformEnabled(mContext);
        if (PhoneCapabilityTester.isCMCCCustomer(mContext)) {
            isEnableSpeedDial = true;
        }
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialerContainer", false, "setupKeypad isEnableSpeedDial --> %{public}b",
                    isEnableSpeedDial);
        }

        Resources resources = mContext.getResources();

        final boolean isTalkBackEnable = CommonUtilMethods.isTalkBackEnabled(mContext);
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            DialpadKeyButton dialpadKey = (DialpadKeyButton) fragmentView.
                    findViewById(BUTTON_IDS[i]);
            dialpadKey.setLayoutParams(new TableRow.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            configureKeypadListeners(dialpadKey, BUTTON_IDS[i]);

            View dialpadKeyLayout = fragmentView.findViewById(LAYOUT_IDS[i]);

            setDialpadListener(dialpadKey, dialpadKeyLayout, isEnableSpeedDial, isTalkBackEnable);

            // find element
            final TextView numberView = (TextView) dialpadKey
                    .findViewById(R.id.contacts_dialpad_key_number);
            final TextView numberExView =
                    (TextView) dialpadKey.findViewById(R.id.contacts_dialpad_ex_key_number);
            final TextView lettersView = (TextView) dialpadKey
                    .findViewById(R.id.contacts_dialpad_key_letters);
            final String numberString = resources.getString(NUMBER_IDS[i]);
            final String numberExString = resources.getString(NUMBER_EX_IDS[i]);

            if (numberView != null) {
                numberView.setText(numberString);
            }
            if (numberExView != null) {
                numberExView.setText(numberExString);
            }
            dialpadKey.setContentDescription(numberString);
            if (lettersView != null) {
                // Key one shows its letter line only when the placeholder config equals 1.
                if (BUTTON_IDS[i] == R.id.contacts_dialpad_one) {
                    lettersView.setVisibility(
                            resources.getInteger(R.integer.vm_icon_placeholder) == 1
                            ? View.VISIBLE : View.GONE);
                }
                // Only the top and bottom padding of the letter line are rescaled through the
                // density adapter.
                setRatioPadding(lettersView, false, true, false, true);
                lettersView.setText(resources.getString(LETTER_IDS[i]));
            }
        }

        setDialpadViewListener(fragmentView);
    }

    /**
     * Same wiring for the DialpadButton keys, which get only a content description and no text
     * labels.
     */
    private void setupKeypadHuawei(View fragmentView) {
        boolean isEnableSpeedDial = PhoneCapabilityTester
                .isSpeedDialForPlatformEnabled(mContext);
        if (PhoneCapabilityTester.isCMCCCustomer(mContext)) {
            isEnableSpeedDial = true;
        }
        HwLog.d("DialerContainer", false, "setupKeypadHuawei isEnableSpeedDial --> %{public}b",
                isEnableSpeedDial);

        final boolean isTalkBackEnable = CommonUtilMethods.isTalkBackEnabled(mContext);
        Resources resources = mContext.getResources();
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            DialpadButton dialpadKey = (DialpadButton) fragmentView.
                    findViewById(BUTTON_IDS[i]);

            dialpadKey.setLayoutParams(new TableRow.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            configureKeypadLargeThemeListeners(dialpadKey, BUTTON_IDS[i]);
            View dialpadKeyLayout = fragmentView.findViewById(LAYOUT_IDS[i]);
            setDialpadListener(dialpadKey, dialpadKeyLayout, isEnableSpeedDial, isTalkBackEnable);

            final String numberString = resources.getString(NUMBER_IDS[i]);
            dialpadKey.setContentDescription(numberString);
        }

        setDialpadViewListener(fragmentView);
    }

    /**
     * The zero, star and pound layouts get click and long-click here, key one's layout only
     * long-click, and the three row-0 actions a click; this is why onClick handles those keys and
     * actions.
     */
    private void setDialpadViewListener(View fragmentView) {
        fragmentView.findViewById(R.id.contacts_dialpad_one_layout).setOnLongClickListener(this);
        View dialpadKeyLayout = fragmentView.findViewById(R.id.contacts_dialpad_star_layout);
        dialpadKeyLayout.setOnClickListener(this);
        dialpadKeyLayout.setOnLongClickListener(this);

        dialpadKeyLayout = fragmentView.findViewById(R.id.contacts_dialpad_zero_layout);
        dialpadKeyLayout.setOnClickListener(this);
        dialpadKeyLayout.setOnLongClickListener(this);

        dialpadKeyLayout = fragmentView.findViewById(R.id.contacts_dialpad_pound_layout);
        dialpadKeyLayout.setOnClickListener(this);
        dialpadKeyLayout.setOnLongClickListener(this);

        View view = fragmentView.findViewById(R.id.new_contact);
        view.setOnClickListener(this);
        fragmentView.findViewById(R.id.add_exist_contact).setOnClickListener(this);
        fragmentView.findViewById(R.id.send_sms).setOnClickListener(this);
        MdmUtils.refreshTableRow0ForDialer(fragmentView);
    }

    /**
     * Long-hover descriptions: voicemail for key one, speed dial for two to nine, and the comma,
     * plus and semicolon texts for star, zero and pound.
     */
    private void configureKeypadListeners(DialpadKeyButton dialpadKey, int buttonId) {
        dialpadKey.setOnPressedListener(this);
        switch (buttonId) {
            case R.id.contacts_dialpad_one:
                dialpadKey.setLongHoverContentDescription(mResource.getString(R.string.voicemail));
                break;
            case R.id.contacts_dialpad_two:
            case R.id.contacts_dialpad_three:
            case R.id.contacts_dialpad_four:
            case R.id.contacts_dialpad_five:
            case R.id.contacts_dialpad_six:
            case R.id.contacts_dialpad_seven:
            case R.id.contacts_dialpad_eight:
            case R.id.contacts_dialpad_nine:
                dialpadKey.setLongHoverContentDescription(mResource
                        .getString(R.string.button_speed_dial));
                break;
            case R.id.contacts_dialpad_star:
                dialpadKey.setLongHoverContentDescription(mResource
                        .getString(R.string.long_hover_content_description_comma));
                break;
            case R.id.contacts_dialpad_zero:
                dialpadKey.setLongHoverContentDescription(mResource
                        .getString(R.string.long_hover_content_description_plus));
                break;
            case R.id.contacts_dialpad_pound:
                dialpadKey.setLongHoverContentDescription(mResource
                        .getString(R.string.long_hover_content_description_semicolon));
                break;
            default:
                // no default
        }
    }

    /**
     * Same descriptions as configureKeypadListeners, for the DialpadButton keys.
     */
    private void configureKeypadLargeThemeListeners(DialpadButton dialpadKey, int buttonId) {
        dialpadKey.setOnPressedListener(this);
        switch (buttonId) {
            case R.id.contacts_dialpad_one:
                dialpadKey.setLongHoverContentDescription(mResource.getString(R.string.voicemail));
                break;
            case R.id.contacts_dialpad_two:
            case R.id.contacts_dialpad_three:
            case R.id.contacts_dialpad_four:
            case R.id.contacts_dialpad_five:
            case R.id.contacts_dialpad_six:
            case R.id.contacts_dialpad_seven:
            case R.id.contacts_dialpad_eight:
            case R.id.contacts_dialpad_nine:
                dialpadKey.setLongHoverContentDescription(mResource
                        .getString(R.string.button_speed_dial));
                break;
            case R.id.contacts_dialpad_star:
                dialpadKey.setLongHoverContentDescription(mResource
                        .getString(R.string.long_hover_content_description_comma));
                break;
            case R.id.contacts_dialpad_zero:
                dialpadKey.setLongHoverContentDescription(mResource
                        .getString(R.string.long_hover_content_description_plus));
                break;
            case R.id.contacts_dialpad_pound:
                dialpadKey.setLongHoverContentDescription(mResource
                        .getString(R.string.long_hover_content_description_semicolon));
                break;
            default:
                // no default
        }
    }

    /**
     * With TalkBack the key itself takes touches, and long clicks when speed dial is on or it is
     * star, pound or zero. Without TalkBack the key loses long click and its touch listener, and
     * the wrapper layout takes touches and, with speed dial, long clicks. Calling it again
     * switches the wiring to the current TalkBack state.
     */
    private void setDialpadListener(View dialpadKey, View dialpadKeyLayout,
            boolean isEnableSpeedDial, boolean isTalkBackEnable) {
        if (isTalkBackEnable) {
            dialpadKey.setOnTouchListener(this);
            int id = dialpadKey.getId();
            if (isEnableSpeedDial || id == R.id.contacts_dialpad_star
                    || id == R.id.contacts_dialpad_pound || id == R.id.contacts_dialpad_zero) {
                dialpadKey.setOnLongClickListener(this);
            }
        } else {
            dialpadKey.setLongClickable(false);
            dialpadKey.setOnTouchListener(null);
            dialpadKeyLayout.setOnTouchListener(this);
            if (isEnableSpeedDial) {
                dialpadKeyLayout.setOnLongClickListener(this);
            }
        }
    }

    /**
     * Re-reads the speed-dial and TalkBack settings from the fragment view's own context and
     * rewires all twelve keys.
     */
    private void resetKeyListener(View fragmentView) {
        final Context context = fragmentView.getContext();
        boolean isEnableSpeedDial = PhoneCapabilityTester
                .isSpeedDialForPlatformEnabled(context);
        if (PhoneCapabilityTester.isCMCCCustomer(context)) {
            isEnableSpeedDial = true;
        }
        final boolean isTalkBackEnable = CommonUtilMethods.isTalkBackEnabled(context);
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            View dialpadKey = fragmentView.findViewById(BUTTON_IDS[i]);
            View dialpadKeyLayout = fragmentView.findViewById(LAYOUT_IDS[i]);
            setDialpadListener(dialpadKey, dialpadKeyLayout, isEnableSpeedDial, isTalkBackEnable);
        }
    }

    /**
     * TalkBack path: maps a key view id (not a layout id) to its key code for all twelve keys.
     */
    private void onPressedkeyPressed(View view) {
        switch (view.getId()) {
            case R.id.contacts_dialpad_one:
                keyPressed(KeyEvent.KEYCODE_1);
                break;

            case R.id.contacts_dialpad_two:
                keyPressed(KeyEvent.KEYCODE_2);
                break;

            case R.id.contacts_dialpad_three:
                keyPressed(KeyEvent.KEYCODE_3);
                break;

            case R.id.contacts_dialpad_four:
                keyPressed(KeyEvent.KEYCODE_4);
                break;

            case R.id.contacts_dialpad_five:
                keyPressed(KeyEvent.KEYCODE_5);
                break;

            case R.id.contacts_dialpad_six:
                keyPressed(KeyEvent.KEYCODE_6);
                break;

            case R.id.contacts_dialpad_seven:
                keyPressed(KeyEvent.KEYCODE_7);
                break;

            case R.id.contacts_dialpad_eight:
                keyPressed(KeyEvent.KEYCODE_8);
                break;

            case R.id.contacts_dialpad_nine:
                keyPressed(KeyEvent.KEYCODE_9);
                break;

            case R.id.contacts_dialpad_star:
                keyPressed(KeyEvent.KEYCODE_STAR);
                break;

            case R.id.contacts_dialpad_zero:
                keyPressed(KeyEvent.KEYCODE_0);
                break;

            case R.id.contacts_dialpad_pound:
                keyPressed(KeyEvent.KEYCODE_POUND);
                break;
            default:
                break;
        }
    }

    /**
     * Sets rows 1 to 4 to the given height and makes each key a unit-by-unit square; it does
     * nothing unless all four rows are bound.
     */
    private void setTableRowsLayout(int unit, boolean isSingleHandModeOn) {
        if (mTableRow1 == null || mTableRow2 == null || mTableRow3 == null || mTableRow4 == null) {
            return;
        }
        ViewGroup.LayoutParams rowParams = mTableRow1.getLayoutParams();
        if (rowParams != null) {
            rowParams.height = unit;
            mTableRow1.setLayoutParams(rowParams);
        }
        rowParams = mTableRow2.getLayoutParams();
        if (rowParams != null) {
            rowParams.height = unit;
            mTableRow2.setLayoutParams(rowParams);
        }
        rowParams = mTableRow3.getLayoutParams();
        if (rowParams != null) {
            rowParams.height = unit;
            mTableRow3.setLayoutParams(rowParams);
        }
        rowParams = mTableRow4.getLayoutParams();
        if (rowParams != null) {
            rowParams.height = unit;
            mTableRow4.setLayoutParams(rowParams);
        }
        setDialBtnLayoutParam(mTableRow1, unit, unit);
        setDialBtnLayoutParam(mTableRow2, unit, unit);
        setDialBtnLayoutParam(mTableRow3, unit, unit);
        setDialBtnLayoutParam(mTableRow4, unit, unit);
    }

    /**
     * Each child of the row must be a ViewGroup whose first child is the key view that gets
     * resized.
     */
    private void setDialBtnLayoutParam(TableRow tableRow, int width, int height) {
        int childCnt = tableRow.getChildCount();
        for (int iter = 0; iter < childCnt; iter++) {
            View digitView = ((ViewGroup) tableRow.getChildAt(iter)).getChildAt(0);
            ViewGroup.LayoutParams digitParams = digitView.getLayoutParams();
            if (digitParams != null) {
                digitParams.height = height;
                digitParams.width = width;
                digitView.setLayoutParams(digitParams);
            }
        }
    }

    /**
     * Null rows are skipped, so callers may pass rows that were never bound.
     */
    private void setTableRowsPadding(TableRow[] tableRows, int left, int top, int right,
            int bottom) {
        for (TableRow tableRow : tableRows) {
            if (tableRow != null) {
                tableRow.setPadding(left, top, right, bottom);
            }
        }
    }

    /**
     * Only a container inside a LinearLayout is resized and pinned to the bottom; otherwise a
     * warning is logged.
     */
    private void setContainerParentHeightLand(int newHeight) {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialerContainer", false, "setContainerParentHeightLand: %{public}i", newHeight);
        }

        if (mDialerContainer != null
                && mDialerContainer.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layParam
                    = (LinearLayout.LayoutParams) mDialerContainer.getLayoutParams();
            layParam.height = newHeight;
            layParam.gravity = Gravity.BOTTOM;
            mDialerContainer.setLayoutParams(layParam);
            mDialerContainer.requestLayout();
        } else {
            HwLog.w("DialerContainer", false, "mDialerContainer is null.");
        }
    }

    /**
     * Gives the gravity frame and, when its params are FrameLayout ones, the dialer container the
     * same bottom-anchored height. The height is recorded in mLastHeight even if neither view was
     * resized.
     */
    private void setContainerParentHeight(int newHeight) {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialerContainer", false, "setContainerParentHeight: %{public}i", newHeight);
        }

        if (mGravityParent != null
                && mGravityParent.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams param
                    = (FrameLayout.LayoutParams) mGravityParent.getLayoutParams();
            param.width = ViewGroup.LayoutParams.MATCH_PARENT;
            param.height = newHeight;
            param.gravity = Gravity.BOTTOM;
            mGravityParent.setLayoutParams(param);
        } else {
            HwLog.w("DialerContainer", "mGravityParent is null.");
        }
        mLastHeight = newHeight;
        if (mDialerContainer != null
                && mDialerContainer.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams mLayParam
                    = (FrameLayout.LayoutParams) mDialerContainer.getLayoutParams();
            mLayParam.height = newHeight;
            mLayParam.gravity = Gravity.BOTTOM;
            mDialerContainer.setLayoutParams(mLayParam);
        } else {
            HwLog.w("DialerContainer", "mDialerContainer is null.");
        }
    }

    /**
     * Binds the bottom row. Delete starts disabled and reports clicks and long clicks here. In
     * portrait the row height comes from the density adapter unless that gives 0, its bottom
     * padding is rescaled, and with a split screen its padding is cleared.
     */
    private void idForButtonLayoutWithIp(View fragmentView) {
        mAdditionalButtonsRow = fragmentView.findViewById(R.id.dialpadAdditionalButtonsWithIpCall);
        ViewGroup.LayoutParams buttonRowParam = null;

        mDeleteButton = mAdditionalButtonsRow.findViewById(R.id.deleteButton);
        mDeleteImageView = (ImageView) mDeleteButton.findViewById(R.id.menu_item_image);

        mDeleteImageView.setEnabled(false);
        mDeleteButton.setEnabled(false);

        mDeleteButton.setOnClickListener(this);
        mDeleteButton.setOnLongClickListener(this);
        if (!mIsLandscape) {
            buttonRowParam = mAdditionalButtonsRow.getLayoutParams();
            setRatioPadding(mAdditionalButtonsRow, false, false, false, true);
            int fragmentHeight = ContactDpiAdapter.getNewPxDpi(
                    R.dimen.dialpad_additional_buttions_layout_height, mContext);
            if (0 != fragmentHeight) {
                buttonRowParam.height = fragmentHeight;
                mAdditionalButtonsRow.setLayoutParams(buttonRowParam);
            }

            mShowDialpadButton = mAdditionalButtonsRow.findViewById(R.id.searchButton);
            mShowDialpadButton.setOnClickListener(this);
            if (CommonUtilMethods.calcIfNeedSplitScreen()) {
                mAdditionalButtonsRow.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * Only landscape without a large theme and with immersion style 1 gets the light delete icon.
     */
    private void setDialpadDeletedIcon(Context context, ImageView deleteBtn) {
        if (mIsLandscape
                && deleteBtn != null
                && !CommonUtilMethods.isLargeThemeApplied(mResource)
                && ImmersionUtils.getImmersionStyle(context) == 1) {
            Drawable drawable = mContext
                    .getDrawable(R.drawable.ic_delete_dialer_light_light);
            deleteBtn.setImageDrawable(drawable);
        }
    }

    /**
     * Animates unless the digits animation is already running.
     */
    public void updateDialpadHandModeView(int currentMode, boolean isNeededSavedDB, boolean isClickByHand) {
        updateDialpadHandModeView(currentMode, isNeededSavedDB, isClickByHand, !mDialerView.isAnimationInProgress());
    }

    /**
     * Optionally saves the mode, then reads it back. Hand views are built or updated only when
     * single-hand is on or a panel is still showing, so a switch back to normal is applied as
     * well.
     */
    public void updateDialpadHandModeView(int currentMode, boolean isNeededSavedDB, boolean isClickByHand, boolean needAnimation) {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialerContainer", false, "updateDialpadHandModeView currentMode : %{public}i needAnimation: %{public}b", currentMode, needAnimation);
        }
        if (mSingleHandMode != null) {
            if (isNeededSavedDB) {
                mSingleHandMode.saveUserSelectionHandMode(currentMode);
            }
            mCurMode = mSingleHandMode.getCurrentHandMode();
        }
        if ((mCurMode != 0 && mCurMode != -1) || (mRightHandLayout != null
                && mRightHandLayout.getVisibility() != View.GONE) || (mLeftHandLayout != null
                && mLeftHandLayout.getVisibility() != View.GONE)) {
            initSingleHandMode();
            setUpViewsVisibilityInSingleHandMode(currentMode, isClickByHand, needAnimation);
        }
    }

    /**
     * Runs once. It returns if the panels were already inflated or the stubs or manager are
     * missing. Otherwise it inflates both panels, sizes them to the single-hand width for
     * non-source DPI, links the animator to the container when that is a GravityView, sets the
     * panel clicks and registers the observers.
     */
    private void initSingleHandMode() {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialerContainer", false, "initSingleHandMode");
        }
        if (mRightHandLayout != null || mRightHandStub == null || mLeftHandStub == null
                || mSingleHandMode == null) {
            return;
        }

        final View rightHandView = mRightHandStub.inflate();
        final View leftHandView = mLeftHandStub.inflate();

        if (ContactDpiAdapter.isNotSrcDpi()) {
            // Example: screen width 1080 and single-hand width 900 move the left panel 180 pixels
            // to the right.
            leftHandView.setTranslationX(mNormalWidth - mSingleHandWidth);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mSingleHandWidth,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            rightHandView.setLayoutParams(lp);
            leftHandView.setLayoutParams(lp);
        }

        mRightHandLayout = (RelativeLayout) rightHandView.findViewById(R.id.right_hand_mode_view);
        mLeftHandLayout = (RelativeLayout) leftHandView.findViewById(R.id.left_hand_mode_view);
        mRightHandModeButton = (ImageButton) rightHandView.findViewById(R.id.right_hand_mode_btn);
        ViewUtil.setStateListIcon(mContext, mRightHandModeButton, false);
        mLeftHandModeButton = (ImageButton) leftHandView.findViewById(R.id.left_hand_mode_btn);
        ViewUtil.setStateListIcon(mContext, mLeftHandModeButton, false);

        if (mSingleHandAdapter != null && mDialerContainer != null
                && mDialerContainer instanceof GravityView) {
            mSingleHandAdapter
                    .setAnimatedViews(mRightHandLayout, mLeftHandLayout,
                            (GravityView) mDialerContainer, mGravityParent);
        }

        // Add click listener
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

    /**
     * Watches the feature switch URI. When it reports a mode that differs from mCurMode, the
     * layout and buttons are refreshed; unlike the mode observer, this one also acts while paused.
     */
    private void initSwitchObserver() {
        final Uri uriToObserve = mSingleHandMode.getUriForSingleHandModeSwitch();
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialerContainer", false, "uriToObserve :: %{public}s", uriToObserve);
        }
        if (uriToObserve != null) {
            mSingleHandModeSwitchObserver = new ContentObserver(mHandler) {
                @Override
                public void onChange(boolean selfChange) {
                    if (HwLog.IS_HWDBG_ON) {
                        HwLog.d("DialerContainer", false, "mSingleHandModeSwitchObserver onChange");
                    }
                    if (mFragmentStateCallBack.isFragmentStateInvalid() || mSingleHandMode == null) {
                        return;
                    }
                    final int mCurrentMode = mSingleHandMode.getCurrentHandMode();
                    if (mCurMode != mCurrentMode) {
                        updateDialpadHandModeView(mCurrentMode, false, false);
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
     * Watches the hand-mode URI and applies a change without animation. Changes that arrive while
     * paused are skipped; onResume applies the current mode again when the feature is enabled.
     */
    private void registerSingleMode() {
        if (mSingleHandMode != null) {
            final Uri mUriToObserve = mSingleHandMode.getUriForSingleHandMode();
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d("DialerContainer", false, "registerSingleMode :: %{public}s", mUriToObserve);
            }
            if (mUriToObserve != null) {
                mSingleHandModeObserver = new ContentObserver(mHandler) {
                    @Override
                    public void onChange(boolean selfChange) {
                        HwLog.e("DialerContainer", "mSingleHandModeObserver onChange mBePause:" + mBePause);
                        if (mFragmentStateCallBack.isFragmentStateInvalid()
                                || mSingleHandMode == null || mBePause) {
                            return;
                        }
                        final int mCurrentMode = mSingleHandMode.getCurrentHandMode();
                        HwLog.e("DialerContainer", "registerSingleMode :: " + mCurrentMode
                                + " mCurMode:" + mCurMode);
                        if (mCurMode != mCurrentMode) {
                            updateDialpadHandModeView(mCurrentMode, false, false, false);
                            mDialButtonView.updateButtonStates(true, false);
                        }
                    }
                };

                if (!mIsSingleHandModeRegister) {
                    CommonUtilMethods.registerContentObserver(mContext, mUriToObserve, false,
                            mSingleHandModeObserver);
                    mIsSingleHandModeRegister = true;
                }
            }
        }
    }

    /**
     * Sets mCurMode, resizes the rows and updates the animator. Mode -1 hides both panels. Any
     * other mode shows the right panel for 2 and the left panel otherwise, unless the change came
     * from a touch, in which case the visibility set by onUpdateSinglehandView is kept.
     */
    private void setUpViewsVisibilityInSingleHandMode(int mode, boolean fromTouch,
                                                      boolean needAnimation) {
        HwLog.d("DialerContainer", false, "setUpViewsVisibilityInSingleHandMode mode:%{public}i"
                    + " fromMotion:%{public}b anim:%{public}b", mode, fromTouch, needAnimation);

        if (!mFragmentStateCallBack.isFragmentStateInvalid()) {
            mCurMode = mode;
            changeDialerDigitsHeight();
            onUpdateSinglehandView(mode, true, needAnimation);
            if (mSingleHandMode == null) {
                return;
            }
            if (mode == -1) {
                if (mRightHandLayout != null) {
                    setSingleHandViewGone(mRightHandLayout, View.GONE);
                }
                if (mLeftHandLayout != null) {
                    setSingleHandViewGone(mLeftHandLayout, View.GONE);
                }
            } else {
                final boolean isRightHandMode = mode == 2;
                if (HwLog.IS_HWDBG_ON) {
                    HwLog.d("DialerContainer", false, "setUpViewsVisibilityInSingleHandMode"
                                + " singleHandMode: %{public}i", mode);
                }
                if (!fromTouch) {
                    if (mRightHandLayout != null) {
                        setSingleHandViewGone(mRightHandLayout, isRightHandMode ? View.VISIBLE
                                : View.GONE);
                    }
                    if (mLeftHandLayout != null) {
                        setSingleHandViewGone(mLeftHandLayout, isRightHandMode ? View.GONE
                                : View.VISIBLE);
                    }
                }
            }

        }
    }

    private void setSingleHandViewGone(View singleHandView, int visiblity) {
        singleHandView.setVisibility(visiblity);
    }

    /**
     * Creates the animator helper and blocks keypad input for the length of each hand-mode
     * animation. It also records the full screen width and the single-hand width.
     */
    private void initKeyLayoutParams(Context context) {
        mSingleHandAdapter = new SingleHandAdapter(context);
        mSingleHandAdapter.setAnimatorListener(new SingleHandAdapter.AnimatorListener() {
            @Override
            public void onAnimatorStart(ObjectAnimator animation) {
                mCanClickDialpad = false;
            }

            @Override
            public void onAnimatorEnd(ObjectAnimator animation) {
                mCanClickDialpad = true;
            }
        });

        mNormalWidth = context.getResources().getDisplayMetrics().widthPixels;

        int newDimes = DialpadDimenUtil.getDimenPixelSize(mContext,
                R.dimen.contact_dialpad_single_hand_width);
        mSingleHandWidth = newDimes;
        mTranslationX = mSingleHandWidth;
    }

    /**
     * Uses the collapsed height unless the digits are visible, makes both panels visible and
     * prepares the animator. Modes 1 and 2 pass the width difference (for example 1080 − 900 =
     * 180) and save the mode; mode 2 also shifts by the single-hand width. Any other mode passes
     * the full width and runs as mode 0.
     */
    public void onUpdateSinglehandView(int mode, boolean isTouch, boolean doAnimation) {
        HwLog.d("DialerContainer", false, "onUpdateSinglehandView mIsAnimationInProgress: %{public}b"
                + " mCanClickDialpad: %{public}b currentMode: %{public}i",
                mDialerView.isAnimationInProgress(), mCanClickDialpad, mode);

        if (mRightHandLayout == null || mLeftHandLayout == null
                || mSingleHandMode == null) {
            return;
        }
        if (mDialerView.isAnimationInProgress()) {
            // A running digits animation turns this update into an instant switch.
            doAnimation = false;
        }
        mCurMode = mode;
        final int dpiEmptyHeight = mResource.getDimensionPixelSize(
                R.dimen.dialpad_additional_buttons_layout_hidden_height);
        int gravityViewHeight = dpiEmptyHeight;

        if (mIsDigitsVisible) {
            int diff = getDialerHeight(mIsDigitsVisible);
            gravityViewHeight = diff;
        }

        if (mRightHandLayout.getVisibility() == View.GONE) {
            setSingleHandViewGone(mRightHandLayout, View.VISIBLE);
        }
        if (mLeftHandLayout.getVisibility() == View.GONE) {
            setSingleHandViewGone(mLeftHandLayout, View.VISIBLE);
        }
        if (mode == 1) {
            mSingleHandAdapter.initAnimatorSet(mNormalWidth - mSingleHandWidth, gravityViewHeight,
                    0);
            mSingleHandMode.saveUserSelectionHandMode(mode);
        } else if (mode == 2) {
            mSingleHandAdapter.initAnimatorSet(mNormalWidth - mSingleHandWidth, gravityViewHeight,
                    mTranslationX);
            mSingleHandMode.saveUserSelectionHandMode(mode);
        } else {
            mSingleHandAdapter.initAnimatorSet(mNormalWidth, gravityViewHeight, 0);
            mode = 0;
        }
        mSingleHandAdapter.startAnimatorUpdateView(true, mode, doAnimation);
        changeDialerDigitsHeight(); // Fix buttons size when switch single hand mode
    }

    /**
     * Inflates the panels when first needed in portrait. Then it shows only the left panel for
     * mode 1 and only the right panel for mode 2, or hides both in normal mode, before resizing
     * the rows.
     */
    private void showSingleHandLayout() {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialerContainer", false, "showSingleHandLayout");
        }
        if (mSingleHandMode == null) {
            return;
        }
        if (mLeftHandLayout == null && !mIsLandscape) {
            initSingleHandMode();
        }
        int rightVisibility = View.GONE;
        int leftVisibility = View.GONE;
        if (mSingleHandMode.getCurrentHandMode() != 0
                && mSingleHandMode.getCurrentHandMode() != -1) {
            if (mLeftHandLayout != null
                    && mSingleHandMode.getCurrentHandMode() == 1) {
                leftVisibility = View.VISIBLE;
                setSingleHandViewGone(mLeftHandLayout, leftVisibility);
            } else if (mLeftHandLayout != null) {
                leftVisibility = View.GONE;
                setSingleHandViewGone(mLeftHandLayout, leftVisibility);
            }

            if (mRightHandLayout != null
                    && mSingleHandMode.getCurrentHandMode() == 2) {
                rightVisibility = View.VISIBLE;
                setSingleHandViewGone(mRightHandLayout, rightVisibility);
            } else if (mRightHandLayout != null) {
                rightVisibility = View.GONE;
                setSingleHandViewGone(mRightHandLayout, rightVisibility);
            }
        } else {
            if (mLeftHandLayout != null) {
                leftVisibility = View.GONE;
                setSingleHandViewGone(mLeftHandLayout, leftVisibility);
            }

            if (mRightHandLayout != null) {
                rightVisibility = View.GONE;
                setSingleHandViewGone(mRightHandLayout, rightVisibility);
            }
        }
        changeDialerDigitsHeight();// fix buttons size when switch single hand mode
    }

    /**
     * Landscape only clears the row padding. In portrait, with the fragment added and the dialpad
     * shown, the container gets the full height including row 0, the key height is chosen by
     * single-hand and fold state, the rows are padded to match, row 0 gets its fixed height and
     * every key is resized.
     */
    public void changeDialerDigitsHeight() {
        if (mIsLandscape) {
            setTableRowsPadding(new TableRow[] {mTableRow1, mTableRow2, mTableRow3, mTableRow4},
                    0, 0, 0, 0);
        } else {
            if (!mFragmentStateCallBack.isFragmentAdded()) {
                return;
            }
            boolean isSinglehandModeOn = false;
            if (mSingleHandMode != null && isInLeftOrRightState()) {
                isSinglehandModeOn = true;
            }

            int mTotalHeight = getDialerHeight(true);
            if (mShowDialpad) {
                setContainerParentHeight(mTotalHeight);
                Resources resources = mContext.getResources();
                int mButtonHeight;
                if (isSinglehandModeOn) {
                    mButtonHeight = resources.getDimensionPixelSize(
                            R.dimen.dialpad_huawei_item_height_singlehandmode);
                } else {
                    mButtonHeight = resources.getDimensionPixelSize(mIsUnfoldState
                            ? R.dimen.dialpad_huawei_item_height_foldable
                            : R.dimen.dialpad_huawei_item_height);
                }
                mButtonHeight = ContactDpiAdapter.getNewDpiFromDimen(mButtonHeight);
                if (isSinglehandModeOn) {
                    setTableRowsPadding(new TableRow[] {mTableRow1, mTableRow2, mTableRow3,
                        mTableRow4}, 0, 0, 0, 0);
                } else {
                    updateTableRowPadding();
                }

                if (mTableRow0 != null) {
                    final ViewGroup.LayoutParams tableRow0Params = mTableRow0.getLayoutParams();
                    if (tableRow0Params != null) {
                        tableRow0Params.height = resources
                                .getDimensionPixelSize(R.dimen.dialpad_huawei_function_row_height);
                        mTableRow0.setLayoutParams(tableRow0Params);
                    }
                }
                setTableRowsLayout(mButtonHeight, isSinglehandModeOn);
            }
        }
    }

    /**
     * Picks the bottom-button paddings by SIM count and single-hand state while the dialpad is
     * shown, and a symmetric layout while it is hidden.
     */
    private void setSearchBtsLayoutForNotLandscape(boolean sim, boolean encrypt) {
        if (mShowDialpad) {
            if (sim) {
                setSearchBtsLayoutForBothSim(encrypt);
            } else {
                setSearchBtsLayoutForOneOrNoSim(encrypt);
            }
        } else {
            setSearchBtsLayoutWhenDialpadNotShown();
        }
    }

    private void setSearchBtsLayoutForBothSim(boolean encrypt) {
        if (isInLeftOrRightState()) {
             setSearchBtsLayoutForBothSimSingleHandMode();
        } else {
             setSearchBtsLayoutForBothSimNormalMode(encrypt);
        }
    }

    /**
     * With the dialpad hidden both sides use the same padding, or none when simplified mode is on.
     * Delete gets the mirrored list so the two buttons sit symmetrically.
     */
    private void setSearchBtsLayoutWhenDialpadNotShown() {
        int startPadding = 0;
        int endPadding = 0;
        if (!CommonUtilMethods.isSimplifiedModeEnabled()) {
            startPadding = DialpadDimenUtil.getDimenPixelSize(mContext,
                    R.dimen.contact_dialpad_btn_search_padding_hidden);
            endPadding = DialpadDimenUtil.getDimenPixelSize(mContext,
                    R.dimen.contact_dialpad_btn_search_padding_hidden);
        }
        if (startPadding < 0 || endPadding < 0) {
            startPadding = 0;
            endPadding = 0;
        }
        final boolean change = CommonUtilMethods.isLayoutRTL();
        int[] paddingList = new int[]{endPadding, 0, startPadding, 0};
        setBtnViewLayoutParams(mDeleteButton, paddingList, false, false, change);
        int[] paddingList1 = new int[]{startPadding, 0, endPadding, 0};
        setBtnViewLayoutParams(mShowDialpadButton, paddingList1, false, false, change);
    }

    /**
     * Unless the customization sets the paddings itself, computes paddings that line the bottom
     * buttons up with the key columns. In normal mode each column is a sixth of the padded width,
     * less half the feedback ring. Example: width 1080, side padding 24, feedback 48 gives (1080 −
     * 48) / 6 − 24 = 148, and the side padding is added on the start edge (the end edge in RTL),
     * giving 172.
     */
    private void setSearchBtsLayoutForOneOrNoSim(boolean encrypt) {
        boolean adjustPaddingAndWidth = false;
        int startPadding;
        int endPadding;
        if (mCust != null && mCust.setSearchBtnsPaddingForAtt(mContext, mFragmentView,
                mShowDialpadButton, mOverflowMenuButton, mDeleteButton)) {
            // Reset att's search button width to default.
            resetDialButtonWidthForAttCust();
        } else {
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            // In single-hand mode the narrowed keypad width is used the same way, and the two
            // sides are swapped for RTL.
            if (isInLeftOrRightState()) {
                endPadding = (dm.widthPixels
                       - DialpadDimenUtil.getDimenPixelSize(mContext,
                        R.dimen.contact_dialpad_single_hand_width)) / 2
                       - DialpadDimenUtil.getDimenPixelSize(mContext,
                        R.dimen.dialpad_dial_button_one_simcard_width) / 2
                       - (dm.widthPixels - DialpadDimenUtil.getDimenPixelSize(mContext,
                        R.dimen.contact_dialpad_single_hand_width)) / 6
                       - DialpadDimenUtil.getRealDimenPixelSize(mContext,
                       R.dimen.contact_imageview_feedback) / 2;
                startPadding = (dm.widthPixels - DialpadDimenUtil.getDimenPixelSize(mContext,
                        R.dimen.contact_dialpad_single_hand_width)) / 6
                       - DialpadDimenUtil.getRealDimenPixelSize(mContext,
                       R.dimen.contact_imageview_feedback) / 2;
                if (CommonUtilMethods.isLayoutRTL()) {
                    int temp = startPadding;
                    startPadding = endPadding;
                    endPadding = temp;
                }
            } else {
                final int screenHorizontalPadding = DialpadDimenUtil.getRealDimenPixelSize(mContext,
                        mIsUnfoldState ? R.dimen.dialpad_horizontal_padding_foldable
                                : R.dimen.dialpad_table_row_padding_start);
                int padding = (dm.widthPixels - screenHorizontalPadding * 2) / 6
                        - DialpadDimenUtil.getRealDimenPixelSize(mContext,
                        R.dimen.contact_imageview_feedback) / 2;
                if (CommonUtilMethods.isLayoutRTL()) {
                    startPadding = padding;
                } else {
                    startPadding = padding + screenHorizontalPadding;
                }
                if (CommonUtilMethods.isLayoutRTL()) {
                    endPadding = padding + screenHorizontalPadding;
                } else {
                    endPadding = padding;
                }
                adjustPaddingAndWidth = true;
            }
            // A negative result on either side resets both to 0, so the padding is never negative.
            if (startPadding < 0 || endPadding < 0) {
                startPadding = 0;
                endPadding = 0;
            }
            final boolean change = CommonUtilMethods.isLayoutRTL();
            int[] paddingList = new int[] { endPadding, 0, startPadding, 0 };
            // In normal mode the margin goes on the outer edge of each button: in left-to-right
            // layout that is delete's right margin and search's left margin, and the reverse in
            // RTL.
            setBtnViewLayoutParams(mDeleteButton, paddingList, adjustPaddingAndWidth && change,
                    adjustPaddingAndWidth && !change, change);
            int[] paddingList1 = new int[] { startPadding, 0, endPadding, 0 };
            setBtnViewLayoutParams(mShowDialpadButton, paddingList1, adjustPaddingAndWidth && !change,
                    adjustPaddingAndWidth && change, change);
        }
    }

    /**
     * Dual SIM in single-hand mode. When isExtremeSimplicityMode is true the paddings follow the
     * narrowed columns around one dial button. Otherwise the end padding is fixed and the start
     * padding is half of what remains after two SIM buttons, their margin, two feedback rings and
     * twice the end padding.
     */
    private void setSearchBtsLayoutForBothSimSingleHandMode() {
        int startPadding;
        int endPadding;
        DisplayMetrics dm = mResource.getDisplayMetrics();
        if (SimFactoryManager.isExtremeSimplicityMode()) {
            startPadding = (dm.widthPixels - DialpadDimenUtil.getDimenPixelSize(mContext, R.dimen.contact_dialpad_single_hand_width)) / 6
                 - DialpadDimenUtil.getRealDimenPixelSize(mContext, R.dimen.contact_imageview_feedback) / 2;
            endPadding = (dm.widthPixels - DialpadDimenUtil.getDimenPixelSize(mContext, R.dimen.contact_dialpad_single_hand_width)
                 - DialpadDimenUtil.getDimenPixelSize(mContext, R.dimen.contact_dialpad_dial_button_width)) / 2
                 - startPadding - DialpadDimenUtil.getRealDimenPixelSize(mContext, R.dimen.contact_imageview_feedback);
            if (CommonUtilMethods.isLayoutRTL()) {
                int temp = startPadding;
                startPadding = endPadding;
                endPadding = temp;
            }
        } else {
            endPadding = DialpadDimenUtil.getDimenPixelSize(mContext,
                    R.dimen.contact_dialpad_btn_single_multicard_padding_end);
            startPadding = (dm.widthPixels - DialpadDimenUtil.getDimenPixelSize(mContext, R.dimen.contact_dialpad_single_hand_width)
                - DialpadDimenUtil.getRealDimenPixelSize(mContext, R.dimen.dialpad_additional_buttions_one_marginend)
                - DialpadDimenUtil.getDimenPixelSize(mContext, R.dimen.contact_dialpad_dial_button_single_width_2sim) * 2
                - DialpadDimenUtil.getRealDimenPixelSize(mContext, R.dimen.contact_imageview_feedback) * 2
                - endPadding * 2) / 2;
            if (CommonUtilMethods.isLayoutRTL()) {
                int temp = startPadding;
                startPadding = endPadding;
                endPadding = temp;
            }
        }
        if (startPadding < 0 || endPadding < 0) {
            startPadding = 0;
            endPadding = 0;
        }
        final boolean change = CommonUtilMethods.isLayoutRTL();
        int[] paddingList = new int[] { endPadding, 0, startPadding, 0 };
        setBtnViewLayoutParams(mDeleteButton, paddingList, false, false, change);
        int[] paddingList1 = new int[] { startPadding, 0, endPadding, 0 };
        setBtnViewLayoutParams(mShowDialpadButton, paddingList1, false, false, change );
    }

    /**
     * Returns start and end padding in that order. Unfolded, start lines up with the first column
     * but is capped so two foldable dial buttons and their gap still fit, and end takes the rest
     * of half the free width. Otherwise end is fixed and start splits the free width. Example
     * unfolded: width 2200, side 48, feedback 48 gives start (2200 − 96) / 6 + 48 − 24 = 374.
     */
    private int[] getPaddingsUnderDualSim(DisplayMetrics dm) {
        int startPadding;
        int endPadding;
        int[] paddings = new int[2];

        if (mIsUnfoldState) {
            final int screenHorizontalPadding = DialpadDimenUtil.getRealDimenPixelSize(mContext,
                    R.dimen.dialpad_horizontal_padding_foldable);
            startPadding = (dm.widthPixels - screenHorizontalPadding * 2) / 6
                    + screenHorizontalPadding
                    - DialpadDimenUtil.getRealDimenPixelSize(mContext,
                            R.dimen.contact_imageview_feedback) / 2;

            final int dialButtonWidthPx = DialpadDimenUtil.getDimenPixelSize(mContext,
                    R.dimen.contact_dialpad_dial_button_width_foldable);
            final int dialButtonsMargin = DialpadDimenUtil.getRealDimenPixelSize(mContext,
                    R.dimen.dialpad_additional_buttions_one_marginend_foldable);
            final int maxPaddingStart = (dm.widthPixels
                    - dialButtonWidthPx * 2
                    - dialButtonsMargin
                    - DialpadDimenUtil.getRealDimenPixelSize(mContext,
                            R.dimen.contact_imageview_feedback) * 2) / 2;

            // When the column-aligned start is larger than the space beside the buttons allows,
            // the maximum minus a fixed inset is used instead.
            if (startPadding > maxPaddingStart) {
                startPadding = maxPaddingStart - DialpadDimenUtil.getDimenPixelSize(mContext,
                        R.dimen.contact_dialpad_btn_search_padding_end_2sim_foldable);
            }

            endPadding = (dm.widthPixels
                    - dialButtonWidthPx * 2
                    - dialButtonsMargin) / 2
                    - startPadding
                    - DialpadDimenUtil.getRealDimenPixelSize(mContext,
                            R.dimen.contact_imageview_feedback);
        } else {
            endPadding = DialpadDimenUtil.getDimenPixelSize(mContext,
                    R.dimen.contact_dialpad_btn_search_padding_end_2sim);
            final int dialButtonWidthPx = DialpadDimenUtil.getDimenPixelSize(mContext,
                    R.dimen.contact_dialpad_dial_button_width);
            startPadding = (dm.widthPixels - dialButtonWidthPx * 2 - endPadding * 2
                    - DialpadDimenUtil.getRealDimenPixelSize(mContext,
                    R.dimen.dialpad_additional_buttions_one_marginend)
                    - DialpadDimenUtil.getRealDimenPixelSize(mContext,
                    R.dimen.contact_imageview_feedback) * 2)
                    / 2;
        }

        if (CommonUtilMethods.isLayoutRTL()) {
            int tmp = startPadding;
            startPadding = endPadding;
            endPadding = tmp;
        }

        paddings[0] = startPadding;
        paddings[1] = endPadding;
        return paddings;
    }

    /**
     * Dual SIM in normal mode. When isExtremeSimplicityMode is true, one centered dial button is
     * lined up with the columns and margins are applied; otherwise getPaddingsUnderDualSim
     * decides. A customization may change the values when encrypt is true.
     */
    private void setSearchBtsLayoutForBothSimNormalMode(boolean encrypt) {
        int startPadding;
        int endPadding;
        DisplayMetrics dm = mResource.getDisplayMetrics();
        boolean adjustPaddingAndWidth = false;
        if (SimFactoryManager.isExtremeSimplicityMode()) {
            final int screenHorizontalPadding= DialpadDimenUtil.getRealDimenPixelSize(mContext,
                    mIsUnfoldState ? R.dimen.dialpad_horizontal_padding_foldable
                            : R.dimen.dialpad_table_row_padding_start);
            startPadding = (dm.widthPixels - screenHorizontalPadding * 2) / 6
                    + screenHorizontalPadding
                    - DialpadDimenUtil.getRealDimenPixelSize(mContext,
                    R.dimen.contact_imageview_feedback) / 2;
            final int dialButtonWidthPx = DialpadDimenUtil.getDimenPixelSize(mContext,
                    mIsUnfoldState ? R.dimen.contact_dialpad_dial_button_width_foldable
                            : R.dimen.contact_dialpad_dial_button_width);
            endPadding = (dm.widthPixels - dialButtonWidthPx) / 2
                    - startPadding
                    - DialpadDimenUtil.getRealDimenPixelSize(mContext,
                    R.dimen.contact_imageview_feedback);
            if (CommonUtilMethods.isLayoutRTL()) {
                int temp = startPadding;
                startPadding = endPadding;
                endPadding = temp;
            }
            adjustPaddingAndWidth = true;
        } else {
            int[] paddings = getPaddingsUnderDualSim(dm);
            startPadding = paddings[0];
            endPadding = paddings[1];
        }
        if (encrypt && mCustDialpadFragment != null) {
            startPadding = mCustDialpadFragment.updateSearchBtnsPaddingStart(startPadding);
            endPadding = mCustDialpadFragment.updateSearchBtnsPaddingEnd(startPadding);
        }
        if (startPadding < 0 || endPadding < 0) {
            startPadding = 0;
            endPadding = 0;
        }

        final boolean change = CommonUtilMethods.isLayoutRTL();
        int[] paddingList = new int[]{endPadding, 0, startPadding, 0};
        setBtnViewLayoutParams(mDeleteButton, paddingList,
                adjustPaddingAndWidth && change, adjustPaddingAndWidth && !change, change);
        int[] paddingList1 = new int[]{startPadding, 0, endPadding, 0};
        setBtnViewLayoutParams(mShowDialpadButton, paddingList1,
                adjustPaddingAndWidth && !change, adjustPaddingAndWidth && change, change);
    }

    /**
     * Restores the dial-button wrapper to wrap-content width after the customization has placed
     * the buttons.
     */
    private void resetDialButtonWidthForAttCust() {
        LinearLayout dialButtonWrapper = (LinearLayout) mAdditionalButtonsRow.findViewById(R.id.dialButtonWrapper);
        ViewGroup.LayoutParams lp = dialButtonWrapper.getLayoutParams();
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialButtonWrapper.setLayoutParams(lp);
    }

    /**
     * Sets the side margins of a bottom button and reduces its padding by the applied margins.
     */
    protected void setBtnViewLayoutParams(View view, int[] paddingList, boolean isSetLeftMargin,
            boolean isSetRightMargin, boolean isMirror) {
        // paddingList holds start, top, end and bottom, applied as left, top, right, bottom.
        // Example: start 172 with a left margin of 24 leaves left padding 148, so the content
        // stays at the same x. Margins that are not asked for are reset to 0.
        final int startPadding = paddingList[0];
        final int topPadding = paddingList[1];
        final int endPadding = paddingList[2];
        final int bottomPadding = paddingList[3];
        if (view != null) {
            final int leftMargin = isSetLeftMargin ? DialpadDimenUtil.getRealDimenPixelSize(mContext,
                    mIsUnfoldState ? R.dimen.dialpad_horizontal_padding_foldable
                            : R.dimen.dialpad_table_row_padding_start) : 0;
            final int rightMargin = isSetRightMargin ? DialpadDimenUtil.getRealDimenPixelSize(mContext,
                    mIsUnfoldState ? R.dimen.dialpad_horizontal_padding_foldable
                            : R.dimen.dialpad_table_row_padding_end) : 0;
            // The view's params must be MarginLayoutParams, since they are cast without a check.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.leftMargin = leftMargin;
            lp.rightMargin = rightMargin;
            view.setLayoutParams(lp);
            view.setPadding(isSetLeftMargin ? startPadding - leftMargin : startPadding, topPadding,
                    isSetRightMargin ? endPadding - rightMargin : endPadding, bottomPadding);
        }
    }

    /**
     * Rescales only the chosen padding sides through the density adapter and keeps the others as
     * they are.
     */
    private void setRatioPadding(View view, boolean isLeft, boolean isTop, boolean isRight,
            boolean isBottom) {
        if (null != view) {
            int startPadding = view.getPaddingLeft();
            int topPadding = view.getPaddingTop();
            int endPadding = view.getPaddingRight();
            int bottomPadding = view.getPaddingBottom();
            if (isLeft) {
                startPadding = ContactDpiAdapter.getNewDpiFromDimen(startPadding);
            }
            if (isTop) {
                topPadding = ContactDpiAdapter.getNewDpiFromDimen(topPadding);
            }
            if (isRight) {
                endPadding = ContactDpiAdapter.getNewDpiFromDimen(endPadding);
            }
            if (isBottom) {
                bottomPadding = ContactDpiAdapter.getNewDpiFromDimen(bottomPadding);
            }
            view.setPadding(startPadding, topPadding, endPadding, bottomPadding);
        }
    }

    private void setBtsLayoutForLandscape(boolean sim) {
        if (sim) {
            setBtsLayoutForLandscapeBothSim();
        } else {
            setBtsLayoutForLandscapeOneOrNoSim();
        }

    }


    /**
     * Landscape dual SIM. When isExtremeSimplicityMode is true the paddings follow columns of a
     * twelfth of the screen inside half its width. Otherwise fixed landscape paddings are used,
     * with the start and end dimensions swapped for left-to-right layout.
     */
    private void setBtsLayoutForLandscapeBothSim() {
        int startPadding;
        int endPadding;

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        if (SimFactoryManager.isExtremeSimplicityMode()) {
            endPadding = (dm.widthPixels / 2 - DialpadDimenUtil.getDimenPixelSize(mContext, R.dimen.contact_dialpad_dial_button_width_landscape)) / 2
                    - dm.widthPixels / 12 - DialpadDimenUtil.getDimenPixelSize(mContext, R.dimen.contact_imageview_feedback) / 2;
            startPadding = dm.widthPixels / 12 - DialpadDimenUtil.getDimenPixelSize(mContext, R.dimen.contact_imageview_feedback) / 2;
            if (CommonUtilMethods.isLayoutRTL()) {
                int temp = startPadding;
                startPadding = endPadding;
                endPadding = temp;
            }
        } else if (CommonUtilMethods.isLayoutRTL()) {
            startPadding = DialpadDimenUtil.getDimenPixelSize(mContext,
                    R.dimen.dialpad_dial_button_multi_simcard_icon_land_padding_start);
            endPadding = DialpadDimenUtil.getDimenPixelSize(mContext,
                    R.dimen.dialpad_dial_button_multi_simcard_icon_land_padding_end);
        } else {
            startPadding = DialpadDimenUtil.getDimenPixelSize(mContext,
                    R.dimen.dialpad_dial_button_multi_simcard_icon_land_padding_end);
            endPadding = DialpadDimenUtil.getDimenPixelSize(mContext,
                    R.dimen.dialpad_dial_button_multi_simcard_icon_land_padding_start);
        }
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialerContainer", false, "setSearchBtnsLayout paddingStart End:"
                + " %{public}i %{public}i", startPadding, endPadding);
        }
        if (startPadding < 0 || endPadding < 0) {
            startPadding = 0;
            endPadding = 0;
        }

        final boolean change = CommonUtilMethods.isLayoutRTL();
        int[] paddingList = new int[]{endPadding, 0, startPadding, 0};
        setBtnViewLayoutParams(mDeleteButton, paddingList, false, false, change);

        int[] paddingList1 = new int[]{startPadding, 0, endPadding, 0};
        setBtnViewLayoutParams(mShowDialpadButton, paddingList1, false, false, change );
    }


    /**
     * Both sides use a twelfth of the screen less half the feedback ring, for example 2400 / 12 −
     * 24 = 176. A customization may take over, in which case the wrapper width is reset instead.
     * Here only a negative start triggers the reset to 0.
     */
    private void setBtsLayoutForLandscapeOneOrNoSim() {
        int startPadding;
        int endPadding;
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int paddingStart = dm.widthPixels / 12 - DialpadDimenUtil.getRealDimenPixelSize(mContext,
                R.dimen.contact_imageview_feedback) / 2;
        startPadding = paddingStart;
        endPadding = paddingStart;
        if (mCust == null || !mCust.setSearchBtnsPaddingForAttLand(mContext, mFragmentView, mShowDialpadButton,
                mDeleteButton, startPadding, endPadding)) {
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d("DialerContainer", false, "setSearchBtnsLayout paddingStart End: %{public}i %{public}i", startPadding, endPadding);
            }
            if (startPadding < 0) {
                startPadding = 0;
                endPadding = 0;
            }

            final boolean change = CommonUtilMethods.isLayoutRTL();
            int[] paddingList = new int[] {endPadding, 0, startPadding, 0};
            setBtnViewLayoutParams(mDeleteButton, paddingList, false, false, change);

            int[] paddingList1 = new int[] {startPadding, 0, endPadding, 0};
            setBtnViewLayoutParams(mShowDialpadButton, paddingList1, false, false, change);
        } else {
            // Reset att's search button width to default.
            resetDialButtonWidthForAttCust();
        }
    }

    /**
     * Portrait only. Showing uses the OR rule, so the video action stays GONE while the
     * new-contact action is hidden.
     */
    public void setVtCallButtonVisibility(int visibility) {
        if (mIsLandscape || mTableRowVt == null) {
            return;
        }
        if (visibility == View.VISIBLE) {
            mTableRowVt.setVisibility(getNewContactVisibility() | View.VISIBLE);
            VtLteUtils.updateVideoCallViewStatus(mTableRowVt);
        } else if (visibility == View.GONE) {
            mTableRowVt.setVisibility(View.GONE);
        }
    }

    /**
     * True when a non-null view differs in alpha or translationY; a null view never counts as
     * changed.
     */
    private boolean isViewAnimStateChanged(final View view, final float alpha,
            final float transY) {
        return view != null && (view.getAlpha() != alpha
                || view.getTranslationY() != transY);
    }

    /**
     * Checks alpha only, because the translation is compared with itself.
     */
    private boolean isViewAnimStateChanged(final View view, final float alpha) {
        return view != null ?
                isViewAnimStateChanged(view, alpha, view.getTranslationY())
                : false;
    }

    /**
     * The animator yields a whole-number percentage from 0 to 100. Types 0 and 1 fade in the
     * keyboard and the hand-mode buttons and slide the keyboard and panels up from the full
     * distance. Types 2 and 3 fade in the panels and the keyboard background while the floating
     * button fades out. Example: a value of 25 gives alpha 0.25 and an offset of 0.75 times the
     * distance.
     */
    public void onDialpadAnimationUpdate(int updateType, ValueAnimator animation) {
        if (mDialpadKeyboard == null || mKeyboardBgView == null) {
            HwLog.e("DialerContainer", "DialerContainer#onDialpadAnimationUpdate failed"
                    + " due to NPE.");
            return;
        }
        float animatedValuePercent =
                ((int) animation.getAnimatedValue()) / 100f;
        float inverseAnimatedValuePercent = 1f - animatedValuePercent;
        switch (updateType) {
            case 0:
            case 1:
                mDialpadKeyboard.setAlpha(animatedValuePercent);
                mDialpadKeyboard.setTranslationY(
                        mKeyboardTranslationY
                                * inverseAnimatedValuePercent);
                // The hand-mode buttons are bound together with the layouts in initSingleHandMode,
                // so a non-null layout means its button exists too.
                if (null != mLeftHandLayout) {
                    mLeftHandModeButton.setAlpha(animatedValuePercent);
                    mLeftHandLayout.setTranslationY(
                            mKeyboardTranslationY
                                    * inverseAnimatedValuePercent);
                }
                if (null != mRightHandLayout) {
                    mRightHandModeButton.setAlpha(animatedValuePercent);
                    mRightHandLayout.setTranslationY(
                            mKeyboardTranslationY
                                    * inverseAnimatedValuePercent);
                }
                break;
            case 2:
            case 3:
                if (null != mLeftHandLayout) {
                    mLeftHandLayout.setAlpha(animatedValuePercent);
                }

                if (null != mRightHandLayout) {
                    mRightHandLayout.setAlpha(animatedValuePercent);
                }

                mKeyboardBgView.setAlpha(animatedValuePercent);
                View mFab = mDialerView.getFab();
                if (null != mFab) {
                    mFab.setAlpha(inverseAnimatedValuePercent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * In portrait, when row 0's visibility or the measured container height differs from what was
     * last recorded, the hand-mode views are recomputed for the saved mode. With encrypt calling
     * enabled and digits entered, the encrypt-call state of row 0 follows whether the search list
     * has results, and the heights are recomputed.
     */
    public void setViewInSmartSearchFinished(boolean isDialpadListNotEmpty) {
        int row0State = View.GONE;
        final int mOldHeight = mLastHeight;
        if (!mIsLandscape && mTableRow0 != null) {
            row0State = mTableRow0.getVisibility();
        }
        if (!mIsLandscape && mTableRow0 != null && mDialerContainer != null) {
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d("DialerContainer", false, "row0State:%{public}i s:%{public}i height:%{public}i"
                     + " mHeight:%{public}i realHeight:%{public}i", row0State,
                     mTableRow0.getVisibility(), mOldHeight, mLastHeight,
                     mDialerContainer.getHeight());
            }
            if (row0State != mTableRow0.getVisibility()
                    || mOldHeight != mDialerContainer.getHeight()) {
                if (mSingleHandMode != null) {
                    setUpViewsVisibilityInSingleHandMode(mSingleHandMode.getCurrentHandMode(),
                            false, false);
                }
            }
        }
        if (PLog.DEBUG) {
            PLog.d(0, "DialpadFragment updateDialpadList");
        }
        if (HapEncryptCallUtils.isEncryptCallEnabled() && !mDialerView.isDigitsEmpty()) {
            if (isDialpadListNotEmpty) {
                EncryptCallDialpadFragmentHelper.updateEncryptCallViewWithDialpadList(
                        mTableRow0);
            } else {
                EncryptCallDialpadFragmentHelper.updateEncryptCallViewStatus(mTableRow0,
                    mDialButtonView.mEncryptCallView, mShowDialpadButton,
                    mLineHorizontalTopTable0, mIsLandscape);
            }
            changeDialerDigitsHeight();
        }
    }
    public String getPhoneAccountId() {
        return mPhoneAccountId;
    }

    /**
     * Must run before initNumberTable for the customizations to take part in view setup; any of
     * them may be null. setRcsCallView and setTableRowRcs call the RCS helper without a null
     * check, so call them only when it is set.
     */
    protected void setCust(HwCustDialpadFragmentHelper cust, HwCustDialpadFragment custDialpadFragment,
            IRcsDialpadFragment rcsCust) {
        mCust = cust;
        mCustDialpadFragment = custDialpadFragment;
        mRcsCust = rcsCust;
    }

    protected void setDigitsText(String digitsText) {
        mDigitsText = digitsText;
    }

    public void setRcsCallView() {
        final ImageView imageView = (ImageView) mShowDialpadButton.findViewById(R.id.menu_item_image);
        mRcsCust.setRcsCallView(mShowDialpadButton, imageView);
    }

    public void setTableRowRcs() {
        final View view = mTableRowRcs.findViewById(R.id.rcs_call_view);
        final TextView textView = (TextView) mTableRowRcs.findViewById(R.id.rcs_call_text);
        mRcsCust.setTableRowRcs(mTableRowRcs, mLineHorizontalTopTable0, view, textView);
    }

    /**
     * Landscape only: binds the bottom-row buttons again after a header is added, applying the
     * light delete icon where it applies and reattaching the listeners.
     */
    public void initViewsInAddHeader() {
        if (mIsLandscape && mAdditionalButtonsRow != null) {
            mShowDialpadButton = mAdditionalButtonsRow.findViewById(R.id.searchButton);
            mDeleteButton = mAdditionalButtonsRow.findViewById(R.id.deleteButton);
            ImageView deleteBtn = (ImageView) mDeleteButton.findViewById(R.id.menu_item_image);
            setDialpadDeletedIcon(mContext, deleteBtn);
            mDeleteButton.setOnClickListener(this);
            mDeleteButton.setOnLongClickListener(this);
        }
    }

    /**
     * Landscape split screen only. The split bar is shown when visible is false and hidden when it
     * is true.
     */
    public void setActionBarViewVisibility(boolean visible) {
        if (mIsLandscape && CommonUtilMethods.calcIfNeedSplitScreen()
                && mSplitActionBarView != null) {
            if (!visible) {
                mSplitActionBarView.setVisibility(View.VISIBLE);
                mSplitActionBarView.setEnable(2, mIsDeleteCalllogMenuEnable);
            } else {
                mSplitActionBarView.setVisibility(View.GONE);
            }
            HwLog.i("DialerContainer", false, "setActionBarViewVisibility splitActionBarView visible"
                     + " %{public}b", !visible);
        }
    }

    /**
     * Inflates the split action bar once, with a search and hide-dialpad button (portrait only),
     * delete call log, greeting and more options. The greeting slot starts hidden, and landscape
     * hides the whole bar.
     */
    private void initMenuForSplit() {
        if (!CommonUtilMethods.calcIfNeedSplitScreen()) {
            return;
        }
        HwLog.i("DialerContainer", false, "initMenuForSplit");
        if (mIsLandMenuForSplitLoaded) {
            return;
        }
        SplitActionBarView.SetButtonDetails searchMenuInfo = null;
        if (!mIsLandscape) {
            searchMenuInfo = new SplitActionBarView.SetButtonDetails(
                    R.drawable.ic_contacts_keyboard_down, R.string.dialer);
        }
        SplitActionBarView.SetButtonDetails moreMenuInfo = new SplitActionBarView.SetButtonDetails(
                R.menu.dialpad_options, R.string.contacts_title_menu);
        SplitActionBarView.SetButtonDetails deleteCallogMenu = new SplitActionBarView.SetButtonDetails(
                R.drawable.ic_trash_normal, R.string.menu_deleteContact);
        SplitActionBarView.SetButtonDetails greetingMenu = new SplitActionBarView.SetButtonDetails(
                R.drawable.ic_contact_ans_vvm, R.string.menu_greeting);
        ViewStub splitActionBarViewStub = (ViewStub) mFragmentView.findViewById(R.id.stub_menu_view);
        mSplitActionBarView = (SplitActionBarView) splitActionBarViewStub.inflate();
        mFragmentStateCallBack.initBaseSplitActionBarView(mSplitActionBarView);
        mSplitActionBarView.fillDetails(searchMenuInfo, deleteCallogMenu, greetingMenu,
                moreMenuInfo, true);
        mSplitActionBarView.setVisibility(3, false);
        if (mIsLandscape) {
            mSplitActionBarView.setVisibility(View.GONE);
        }
        mSplitActionBarView.setOnCustomMenuListener(new CustomizedMenuListener());
        mIsLandMenuForSplitLoaded = true;
    }

    private View mVerticalDivider;

    /**
     * Creates the haptic helper on first use. Both methods synchronize on this instance, so
     * concurrent callers share one object.
     */
    private synchronized HapticFeedback getHapticFeedback() {
        if (mHaptic == null) {
            initHaptic();
        }
        return mHaptic;
    }

    private HapticFeedback mHaptic;

    /**
     * A missing vibration config is logged and the helper is still stored. With a null context the
     * method returns before storing, so mHaptic stays null.
     */
    private synchronized void initHaptic() {
        HapticFeedback haptic = new HapticFeedback();
        try {
            if (mContext == null) {
                return;
            }
            haptic.init(mContext,
                    mResource.getBoolean(R.bool.config_enable_dialer_key_vibration));
        } catch (Resources.NotFoundException nfe) {
            HwLog.e("DialerContainer", "Vibrate control bool missing.", nfe);
        }
        mHaptic = haptic;
        if (ISLON) {
            mHaptic.setLon();
        }
    }

    /**
     * Resets touch state, refreshes the tone and haptic settings and clears mBePause before
     * restarting phone-state listening. It then rebuilds the menu if its items are unknown,
     * refreshes the video action, reapplies the single-hand layout and header height, reapplies
     * the row-0 rules and finally sends the queued tasks.
     */
    public void onResume() {
        mHasResponseLongClick = false;
        mPressedDialpadKeys.clear();
        mTonePlayer.refreshToneType();
        getHapticFeedback().checkSystemSetting();
        mBePause = false;
        if (mIsPhoneMultiSim && mPhoneStateLinstenerOne != null && mPhoneStateLinstenerTwo != null) {
            SimFactoryManager.listenPhoneState(mPhoneStateLinstenerOne, PhoneStateListener.LISTEN_CALL_STATE);
            SimFactoryManager.listenPhoneState(mPhoneStateLinstenerTwo, PhoneStateListener.LISTEN_CALL_STATE);
        }

        invalidateDialerOptionMenuIfNeeded();
        checkVideoCallVisibility();

        if (!mIsLandscape && mSingleHandMode != null && mSingleHandMode.isSingleHandFeatureEnabled()) {
            adjustDialerContainer(true);
            updateDialpadHandModeView(mSingleHandMode.getCurrentHandMode(), false, false, false);
        }

        initWriteSpaceView();

        HwLog.d("DialerContainer", false, "set isRow0ShownWhenRecreate == false");
        mIsRow0ShownWhenRecreate = false;
        if (!mIsLandscape && mTableRow0 != null) {
            mTableRow0.findViewById(R.id.send_sms).setEnabled(
                        !EmuiFeatureManager.isRideModeEnabled());
            mTableRow0.findViewById(R.id.dialer_selector_send_sms).setEnabled(
                        !EmuiFeatureManager.isRideModeEnabled());
            MdmUtils.refreshTableRow0ForDialer(mTableRow0);
        }

        executePendingTasks();
    }

    /**
     * Each queued message is sent after 500 ms. The set is cleared only after the loop, so nothing
     * is removed while it is being iterated.
     */
    private void executePendingTasks() {
        for (int it : mPendingTasks) {
            mHandler.sendEmptyMessageDelayed(it, 500);
        }
        mPendingTasks.clear();
    }

    public void setFreqContactsTitle() {
        if(null == mEmptyListAdapter) {
            mEmptyListAdapter = new EmptyListAdapter(mContext);
        }
    }

    private void initWriteSpaceView() {
        if (mWriteSpaceView != null) {
            ViewGroup.LayoutParams lp = mWriteSpaceView.getLayoutParams();
            lp.height = ContactDpiAdapter.getNewDpiFromDimen(getWriteSpaceHeight());
            mWriteSpaceView.setLayoutParams(lp);
        }
    }

    private int getWriteSpaceHeight() {
        return mResource.getDimensionPixelSize(R.dimen.dialpad_table_row_write_space_height);
    }

    /**
     * onStop releases the tone player with false; onDestroy passes true.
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
     * Undoes every registration: the delayed background runnable, the broadcast receiver, the
     * big-screen listener, both content observers (only if registered), the accessibility listener
     * and the IMS and carrier-config listeners. Unregistering the receiver assumes initNumberTable
     * registered it.
     */
    public void onDestroy() {
        mHandler.removeCallbacks(mSetDialButtonBgRunnable);

        if (null != mCust) {
            mCust.resetDialpadListener();
        }

        if (mTonePlayer != null) {
            mTonePlayer.release(true);
        }

        mContext.unregisterReceiver(mBroadcastReceiver);

        ContactsPropertyChangeReceiver.unRegisterBigScreenListener(mListener);
        // unregister content observers for single hand mode
        if (mSingleHandMode != null) {
            if (mIsSingleHandModeRegister && mSingleHandModeObserver != null
                    && mContext.getContentResolver() != null) {
                mContext.getContentResolver().unregisterContentObserver(mSingleHandModeObserver);
                mIsSingleHandModeRegister = false;
            }

            if (mIsSingleHandModeSwitchRegister && mSingleHandModeSwitchObserver != null
                    && mContext.getContentResolver() != null) {
                mContext.getContentResolver().unregisterContentObserver(
                        mSingleHandModeSwitchObserver);
                mIsSingleHandModeSwitchRegister = false;
            }
        }

        mAccessibilityManager.removeTouchExplorationStateChangeListener(
                mTouchExplorationStateChangeListener);
        ContactImsConfig.removeCarrierConfigValueChangeListener(this);
        ImsStateChangeBroadcastReceiver.removeImsStateChangeListener(this);

    }

    /**
     * Stops phone-state listening, forgets held keys and silences the tone, then clears any
     * animation on the gravity frame.
     */
    public void onPause() {
        mBePause = true;
        if (mIsPhoneMultiSim
            && mPhoneStateLinstenerOne != null
            && mPhoneStateLinstenerTwo != null) {
            SimFactoryManager.listenPhoneState(mPhoneStateLinstenerOne, PhoneStateListener.LISTEN_NONE);
            SimFactoryManager.listenPhoneState(mPhoneStateLinstenerTwo, PhoneStateListener.LISTEN_NONE);
        }

        mPressedDialpadKeys.clear();
        mTonePlayer.stop();

        if (mGravityParent != null) {
            mGravityParent.clearAnimation();
        }
    }

    /**
     * If the delete-call-log or greeting item is not yet known, the menu is rebuilt so
     * prepareOptionsMenu can find them.
     */
    private void invalidateDialerOptionMenuIfNeeded() {
        if (mDeleteCalllogMenu == null || mGreetingMenu == null) {
            if (mFragmentStateCallBack != null) {
                mFragmentStateCallBack.performInvalidateOptionsMenu();
            } else {
                HwLog.e("DialerContainer", "Failed 2 invalidate opt menu, cuz "
                                + "mFragmentStateCallBack is NULL.");
            }
        }
    }

    private EmptyListAdapter mEmptyListAdapter;

    private ViewGroup mDialpadHuaweiContainer = null;

    /**
     * Get an animated background drawable for a dial button.
     * @param context the context used to load the drawable
     * @param isOval whether the drawable is shaped as an oval
     * @return the background drawable
     */
    public static Drawable getHwAnimatedGradientDrawable(Context context, boolean isOval){
        Drawable ret;
        // Looks up a static factory by reflection, passing style argument 0. A GradientDrawable
        // result is used, made oval when asked; any other result, including null, falls back to
        // the packaged selector drawable.
        Object result = callReflectStaticMethod(
                                "huawei.android.widget.HwWidgetUtils",
                                "getHwAnimatedGradientDrawable",
                                new Class[] { Context.class, int.class },
                                new Object[] { context, 0 });
        if (result instanceof GradientDrawable){
            if (isOval) {
                ((GradientDrawable) result).setShape(GradientDrawable.OVAL);
            }
            ret = (Drawable) result;
        } else {
            ret = context.getDrawable(R.drawable.dial_btn_background_selector);
        }
        return ret;
    }

    /**
     * Returns null when either name is empty or on any reflection failure, logging only the
     * exception type. Exceptions thrown by the invoked method arrive wrapped in
     * InvocationTargetException and are caught as well.
     */
    private static Object callReflectStaticMethod(String className, String methodName,
            Class[] parameterTypes, Object[] objParameters) {
        Object retObj = null;
        if ((TextUtils.isEmpty(className)) || (TextUtils.isEmpty(methodName))) {
            return retObj;
        }
        try {
            Class<?> ownerClass = Class.forName(className);
            Method method = ownerClass.getMethod(methodName, parameterTypes);
            retObj = method.invoke(null, objParameters);
        } catch (ClassNotFoundException e) {
            HwLog.d("DialerContainer", false, "ClassNotFoundException when call reflect"
                    + " static method : ");
        } catch (NoSuchMethodException e) {
            HwLog.d("DialerContainer", false, "NoSuchMethodException when call reflect"
                    + " static method : ");
        } catch (IllegalAccessException e) {
            HwLog.d("DialerContainer", false, "IllegalAccessException when call reflect"
                    + " static method : ");
        } catch (InvocationTargetException e) {
            HwLog.d("DialerContainer", false, "InvocationTargetException when call reflect"
                    + " static method : ");
        }
        return retObj;
    }

    /**
     * Action ids kept in ChoiceItem and passed to MdmUtils; rows with SEND_SMS are faded and
     * disabled in ride mode.
     */
    private static final int ADD_NEW_CONTACT = 0;
    private static final int SEND_SMS = 2;
    private static final int ADD_EXSIT_CONTACT = 3;
    private static final int VT_CALL = 4;

    /**
     * One landscape option row: its label, its action id and its icon resource.
     */
    public static class ChoiceItem {
        String text;
        int id;
        int mIconId;

        public ChoiceItem(String text, int id, int iconId) {
            this.text = text;
            this.id = id;
            this.mIconId = iconId;
        }
    }

    /**
     * Debounce: any pending 9000 message is removed and a new one sent after 500 ms, so a burst of
     * changes leads to one refresh.
     */
    private void updateDialButtonViewDelayed() {
        if (mHandler.hasMessages(MSG_UPDATE_DIALPAD_HANDLER)) {
            mHandler.removeMessages(MSG_UPDATE_DIALPAD_HANDLER);
        }
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_DIALPAD_HANDLER, 500);
    }

    /**
     * Landscape only. It rebuilds the items, which picks up a change in video availability, and
     * refreshes the list.
     */
    void reloadEmptyListButtonListView() {
        if (mEmptyListAdapter == null || mContext == null || !mIsLandscape) {
            return;
        }

        mEmptyListAdapter.initData(mContext);
        mEmptyListAdapter.notifyDataSetChanged();
    }

    /**
     * Landscape refreshes the option list. Portrait applies the same digits-and-OR rule as
     * checkVideoCallVisibility, and does nothing when the video view or the context is missing.
     */
    void updateVtBtnVisibilityOnCarrierConfigChanged() {
        if (mIsLandscape) {
            // refresh lv for landscape
            checkVideoCallVisibility();
        } else {
            if (mTableRowVt == null || mContext == null) {
                return;
            }

            if (TextUtils.isEmpty(mDigitsText)) {
                mTableRowVt.setVisibility(View.GONE);
            } else {
                final boolean isVtLteOn = VtLteUtils.isVtLteOn(mContext);
                mTableRowVt
                        .setVisibility((isVtLteOn ? View.VISIBLE : View.GONE)
                                | getNewContactVisibility());
                VtLteUtils.updateVideoCallViewStatus(mTableRowVt);
            }
        }
    }

    /**
     * Backs the landscape option list with three rows, or four when video calling is available:
     * new contact, add to existing contact, optional video call, and send message.
     */
    public class EmptyListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ChoiceItem[] mChoiceItems = null;
        private boolean mIsVtLteOn = false;

        public EmptyListAdapter(Context context) {
            initData(context);
        }

        /**
         * The customization may override video availability. mIsVtLteOn sets both the array size
         * and getCount, so the two always agree. Example: with video on the rows are new,
         * existing, video, SMS; with it off they are new, existing, SMS.
         */
        private void initData(Context context) {
            mIsVtLteOn = VtLteUtils.isVtLteOn(context);
            if (null != mCust) {
                mIsVtLteOn = mCust.updateVideoButtonVisibilityLand(mIsVtLteOn);
            }
            int size = mIsVtLteOn ? 4 : 3;

            mChoiceItems = new ChoiceItem[size];

            mInflater = LayoutInflater.from(context);
            mChoiceItems[0] = new ChoiceItem(
                    context.getString(R.string.pickerNewContactText),
                    ADD_NEW_CONTACT,
                    R.drawable.ic_dialer_selector_new_contact);
            mChoiceItems[1] = new ChoiceItem(
                    context.getString(R.string.contact_saveto_existed_contact),
                    ADD_EXSIT_CONTACT,
                    R.drawable.ic_dialer_selector_add_exist_contact);

            if (mIsVtLteOn) {
                mChoiceItems[2] = new ChoiceItem(
                        context.getString(R.string.contact_menu_video_call),
                        VT_CALL, R.drawable.ic_dialer_selector_video_call);
            }

            mChoiceItems[mIsVtLteOn ? 3 : 2] = new ChoiceItem(
                    context.getString(R.string.contact_menu_send_message),
                    SEND_SMS,
                    R.drawable.ic_dialer_selector_send_sms);

        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public int getCount() {

            return mIsVtLteOn ? 4 : 3;
        }

        @Override
        public Object getItem(int position) {
            return mChoiceItems[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when given and hides the divider on the last row. Each row view
            // is tagged with its item and sends clicks to mEmptylistbuttonListener. The SMS row is
            // faded to 0.2 and disabled in ride mode, and MdmUtils then applies its own refresh by
            // action id.
            View view = convertView;
            if (view == null) {
                view = mInflater.inflate(R.layout.dialpad_empty_list_item, null);
            }
            TextView text = (TextView) view.findViewById(R.id.dialpadlisttext);
            ImageView image = (ImageView) view.findViewById(R.id.dialpadlist_icon);
            image.setImageResource(mChoiceItems[position].mIconId);
            text.setText(mChoiceItems[position].text);
            final View divider = view.findViewById(R.id.dialpadlist_divider);
            if (position == mChoiceItems.length - 1) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
            view.setTag(mChoiceItems[position]);
            ChoiceItem choiceItem = null;
            if (view.getTag() instanceof ChoiceItem) {
                choiceItem = (ChoiceItem) view.getTag();
            }
            view.setOnClickListener(mEmptylistbuttonListener);

            if (choiceItem != null && choiceItem.id == SEND_SMS) {
                boolean isRideModeEnabled = EmuiFeatureManager.isRideModeEnabled();
                view.setAlpha(isRideModeEnabled ? 0.2f : 1.0f);
                view.setEnabled(!isRideModeEnabled);
            } else {
                view.setAlpha(1.0f);
                view.setEnabled(true);
            }

            MdmUtils.refreshAddtionButtonsForLandscapeDialer(view,
                    choiceItem != null ? choiceItem.id : -1);

            return view;
        }
    }
}

/*
 * Controls the dialpad's digit field and the views around it for a host fragment. It wires the
 * digits EditText, the header, the floating button and the key listeners. Typed text, key presses
 * and clicks go on to DialerContainer, DialerButtonView and DialerPresenter, and each text change
 * runs through MyTextWatcher into afterTextChanged, which keeps header visibility, the search
 * query, capability requests and the location label in step. Keypad show and hide go through
 * setDigitsVisible, either as paired ValueAnimators whose end listener settles the final state, or
 * at once. The field may show a masked number while mNumForReal holds the real one. init must
 * follow construction, and setCust and setPresenter must come before any text or animation
 * callback, because those callbacks use the views and the presenter without null checks.
 */
package com.android.contacts.dialpad;

import android.Manifest;
import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DialerKeyListener;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnAttachStateChangeListener;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLayoutChangeListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.contacts.ContactDpiAdapter;
import com.android.contacts.ContactsUtils;
import com.android.contacts.MdmUtils;
import com.android.contacts.SpecialCharSequenceMgr;
import com.android.contacts.activities.BaseWindow;
import com.android.contacts.activities.ContactEditorActivity;
import com.android.contacts.activities.ContactSelectionActivity;
import com.android.contacts.activities.PeopleActivity;
import com.android.contacts.appfeature.rcs.provider.dialpad.IRcsDialpadFragment;
import com.android.contacts.compatibility.CountryMonitor;
import com.android.contacts.compatibility.CountryMonitor.ICountryIsoCallback;
import com.android.contacts.dialpad.DialerContainer.ChoiceItem;
import com.android.contacts.dialpad.DialerContainer.DialerEventHandler;
import com.android.contacts.dialpad.util.DialpadUtils;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.hap.rcs.RcsContactUtils;
import com.android.contacts.hap.sim.SimFactoryManager;
import com.android.contacts.hap.uce.HwRcsUceDialpadFragmentHelper;
import com.android.contacts.hap.util.SingleHandModeManager;
import com.android.contacts.hap.utils.ImmersionUtils;
import com.android.contacts.hap.utils.ImsCarrierConfigChangeReceiver;
import com.android.contacts.hap.utils.VtLteUtils;
import com.android.contacts.hap.utils.VtLteUtils.IVtDialogCallBack;
import com.android.contacts.hwsdk.DecorCaptionViewF;
import com.android.contacts.hwsdk.SystemPropertiesF;
import com.android.contacts.statistical.StatisticalHelper;
import com.android.contacts.util.ActivityStartHelper;
import com.android.contacts.util.ClipboardUtils;
import com.android.contacts.util.ExceptionCapture;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.PhoneNumberFormatter;
import com.android.contacts.util.PhoneNumberFormatter.ITextWatcherCreatedListener;
import com.android.contacts.util.SharePreferenceUtil;
import com.android.contacts.util.ShowErrorDiallogUtils;
import com.android.contacts.widget.DialpadHeaderLayout;
import com.android.dialer.greeting.GreetingContract;
import com.huawei.contacts.R;
import com.huawei.cspcommon.performance.PLog;
import com.huawei.cspcommon.util.DialerHighlighter;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

public class DialerView implements TextWatcher, OnClickListener, OnKeyListener,
        OnLongClickListener, OnTouchListener,
        ICountryIsoCallback, DialerEventHandler,
        VideoCallListener,
        ImsCarrierConfigChangeReceiver.ChangeListener, ITextWatcherCreatedListener {
    private static final String TAG = "DialerView";
    private View mDialerContainerView = null;
    private Fragment mFragment = null;
    private IDialerCallBack mFragmentCallBack = null;
    private View mFragmentView = null;
    private Context mContext = null;
    private Resources mResource = null;
    private boolean mIsLandscape = false;                 // true in landscape mode on a non-foldable screen
    /**
     * When true, afterTextChanged posts a move of the cursor to the end of the digits and then
     * clears the flag. Clicks on the digits or on the digits layout also clear it.
     */
    protected boolean isCursorPositionFirst;
    /**
     * When set, the next onResume or onStop clears the digits once and resets the flag.
     * setShouldClearDigitsOnStop sets it after a video call starts, and it survives recreation
     * under the "cleardigits" key.
     */
    protected boolean mClearDigitsOnStop;
    /**
     * Read once, when the object is built. It decides whether
     * updateButtonStatesWhenLastNumberDialedChanged refreshes every button or only the dial and
     * delete enabled state.
     */
    private boolean mIsPhoneMultiSim = SimFactoryManager.isDualSim();
    /**
     * Unmasked number behind the field. setDigitsText and setDigitsState store it here while the
     * field shows the result of MdmUtils.hideNumberForEnterprise. afterTextChanged empties it once
     * the shown text stops equalling that mask, so user edits take over. While it is empty,
     * getDigitsText falls back to the field's own text.
     */
    private String mNumForReal = "";
    /**
     * Restored from saved state. When true, the next checkNeedShowPop shows the paste popup for
     * numeric clipboard text whether or not the clipboard changed, then clears the flag.
     */
    private boolean mDialerPopShow;
    /**
     * Bound to the thread that builds this object. It runs the delayed button update, the
     * new-contact click guard and the posted work that is deferred on lite products.
     */
    private Handler mHandler = new DialerViewHandler(this);
    private View mHwFab = null;
    private EditText mDigits;                             // Text field which displays the entered number
    private DialerContainer mDialerContainer = null;
    private DialerButtonView mDialButtonView = null;
    private HwCustDialpadFragment mCustDialpadFragment = null;
    private HwCustDialpadFragmentHelper mCust = null;
    private IRcsDialpadFragment mRcsCust = null;
    private HwRcsUceDialpadFragmentHelper mRcsUceHelper = null;
    /**
     * True after onCreate. The first updateVideoCallButton call passes it to the RCS customization
     * and then clears it, so only that first call is flagged.
     */
    private boolean mFirstVideoCallObserverMsg = false;
    private TextView mShowDialpadLocation;
    /**
     * Set by the animator listener for as long as a keypad animation runs. While it is true,
     * startShowOrHideDialpad and performTouchCallLog ignore requests. onResume resets it in case
     * an animation never reported its end.
     */
    private boolean mIsAnimationInProgress;

    /**
     * The four keypad animators built in initAnimation. Each maps a 0..100 progress value into
     * DialerContainer.onDialpadAnimationUpdate, together with its own mode number.
     */
    private ValueAnimator mKeyboardAnimationDown;
    private ValueAnimator mKeyboardAnimationUp;
    private ValueAnimator mKeyboardBgAnimationDown;
    private ValueAnimator mKeyboardBgAnimationUp;
    private DialpadHeaderLayout mDigitsContainer = null;
    /**
     * Requested keypad state. It is set before any animation, and the animator end listener reads
     * it to choose the final show or hide. mDialpadVisible records the state actually applied.
     */
    private boolean mShowDialpad;
    /**
     * Status bar height plus header height in pixels, handed to the callback as the animation
     * translate height and the smart search top margin.
     */
    private int mMargintTop;
    private ClipboardManager mClipboard;
    private static final String DIALER_POP_SHOW = "dialer_pop_show";
    private static final String LAST_PASTE_TEXT = "last_paste_text";
    /**
     * Whether the clipboard's SHA-256 digest differs from the one stored by the last showPop.
     * checkNeedShowPop uses it to skip the popup for text already offered.
     */
    private boolean isPasteTextChanged = true;
    private DialerClipborad mDialerClipborad;
    private SharedPreferences mSp;
    /**
     * Text last offered in the paste popup. checkNeedShowPop will not offer the same text again
     * while the popup logic runs, and the value survives recreation.
     */
    private String mLastPasteText;
    private OnLayoutChangeListener mOnLayoutChangeListener;

    /**
     * Loaded from resources in init. dialVideoCall and processOtaspdial block numbers that fully
     * match it, unless the system property persist.radio.otaspdial is 1; an empty pattern blocks
     * nothing.
     */
    private String mProhibitedPhoneNumberRegexp;
    private static final String SAVE_ROTATE_RCS_TEXT = "save_rotate_rcs_text";
    private static final String SAVE_ROTATE_RCS_STATE = "save_rotate_rcs_state";
    /**
     * Digits and RCS view state saved before rotation. afterTextChanged restores the view instead
     * of sending a new capability request when the digits still equal the saved text.
     */
    private String saveRotateRcsDigits = "";
    private int saveRotateRcsState = 0;
    DialerPresenter mDialerPresenter = null;

    /**
     * Holds the view only weakly, so a pending delayed message does not keep the view alive.
     * Message 263, sent 500 ms after a new-contact click, clears mHasClickedNewContact; any other
     * id is logged.
     */
    private static final class DialerViewHandler extends Handler {

        private WeakReference<DialerView> mWeakRef;

        private DialerViewHandler(DialerView viewIn) {
            mWeakRef = new WeakReference<DialerView>(viewIn);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialerView viewHandler = mWeakRef.get();
            if (viewHandler != null) {
                switch (msg.what) {
                    case 263:
                        viewHandler.mHasClickedNewContact = false;
                        break;
                    default:
                        HwLog.w(TAG, "Unknown message id: " + msg.what);
                        break;
                }
            }
        }
    }

    /**
     * Shared by every AnimatorSet that setDigitsVisible builds. At start it marks the animation as
     * running and reports the dialer height to the presenter. At end it applies the final show or
     * hide from mShowDialpad, and shows the floating button only when the keypad ends hidden.
     */
    private AnimatorListener mDialpadAnimatorListener = new AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d(TAG, "mDialpadAnimationDownListener onAnimationStart");
            }
            mIsAnimationInProgress = true;
            mDialerPresenter.onDialerStateChange(getDialerHeight(false));
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d(TAG, "mDialpadAnimationDownListener onAnimationEnd mIsDialpadVisible :: "
                        + mShowDialpad);
            }
            mIsAnimationInProgress = false;
            // mShowDialpad is read here, not at start, so a request made while the animation ran
            // still decides the final state.
            if (mShowDialpad) {
                showDialpad();
            } else {
                hideDialpad();
            }
            setFabState(!mShowDialpad);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };
    /**
     * When false, the next non-empty afterTextChanged skips the animated header show once, for
     * example after restoring saved digits. Each non-empty change then sets it back to true, and
     * an empty field sets it to false.
     */
    private boolean mCachedNeedShowDigistHeader = true;

    /**
     * Header state last applied by showDigistHeader. It is compared with the view's real
     * visibility so repeated calls with the same value do nothing.
     */
    private boolean isDigistHeadShown = false;

    /**
     * True after showDialpad and false after hideDialpad. Both skip the update when the fragment
     * state is invalid.
     */
    private boolean mDialpadVisible = false;

    private Runnable4TextChangedDelay mRunable4TextChangedDelay = new Runnable4TextChangedDelay();

    /**
     * Runs the button view's deferred update. MyTextWatcher schedules it, and reschedules it after
     * every change.
     */
    private class Runnable4TextChangedDelay implements Runnable {
        public void run() {
            mDialButtonView.afterTextChangedDelay();
        }
    }

    /**
     * Wraps this object's own TextWatcher. It mirrors the text into the container before
     * delegating, then updates the location label or font size.
     */
    public class MyTextWatcher implements TextWatcher {
        private TextWatcher mInnerTextWather = null;

        public MyTextWatcher(TextWatcher innerWather) {
            mInnerTextWather = innerWather;
        }

        public void afterTextChanged(Editable s) {
            mDialerContainer.setDigitsText(s.toString());
            mInnerTextWather.afterTextChanged(s);
            // An empty field clears the location label. Otherwise the digits font is resized to
            // fit the new length.
            if (isDigitsEmpty()) {
                mShowDialpadLocation.setText("");
            } else {
                ((DigitsEditText) mDigits).adjustFontSize();
            }
            // debounce the delayed button update
            mHandler.removeCallbacks(mRunable4TextChangedDelay);
            // Removing first and reposting means a burst of edits yields one call. For example,
            // keys at 0, 200 and 400 ms run the update once, at 900 ms.
            mHandler.postDelayed(mRunable4TextChangedDelay, 500);
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            mInnerTextWather.beforeTextChanged(s, start, count, after);
        }

        @Override
        public void onTextChanged(CharSequence input, int start, int before, int changeCount) {
            mInnerTextWather.onTextChanged(input, start, before, changeCount);
        }
    }

    /**
     * Handles the empty-list choice buttons by the ChoiceItem id stored in the view tag. Id 0
     * creates a new contact, 3 adds to an existing one, 2 sends an SMS and 4 starts a video call;
     * any other id is only logged.
     */
    private OnClickListener emptylistbuttonListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            ChoiceItem option = (ChoiceItem) view.getTag();
            switch (option.id) {
                case 0:
                    // The flag and message 263 form a 500 ms guard, so a second tap before the
                    // delayed message clears the flag opens no second editor.
                    if (!mHasClickedNewContact) {
                        mHasClickedNewContact = true;
                        mHandler.sendEmptyMessageDelayed(263, 500L);
                        addNewContact();
                        // The number handed to the callback has dashes and blanks removed, while
                        // the editor intent carries getDigitsText unchanged.
                        String num = ContactsUtils.removeDashesAndBlanks(getDigitsText());
                        mFragmentCallBack.setNewContactNumber(num);
                        StatisticalHelper.sendReport(2000, "2");
                    }
                    break;
                case 3:
                {
                    String num = ContactsUtils.removeDashesAndBlanks(getDigitsText());
                    mFragmentCallBack.setNewContactNumber(num);
                    addExistContact();
                    break;
                }
                case 2:
                    DialpadUtils.sendSmsMessage(mFragment.getActivity(), getDigitsText());
                    StatisticalHelper.report(1112);
                    break;
                case 4:
                    // Throttle on uptime. For example, taps at 10000 and 10300 ms give one call,
                    // and a third tap at 10600 ms is accepted because 600 ms have passed since the
                    // last accepted tap.
                    long time = SystemClock.uptimeMillis();
                    // Avoid rapidly continuous operating video-call.
                    if (time - mLastVtClickTime >= 500L) {
                        mLastVtClickTime = time;
                        dialVideoCall();
                    }
                    break;
                default:
                    HwLog.w(TAG, "onItemClick: unexpected itemId: " + option.id);
                    break;
            }

        }

    };
    /**
     * Set on a new-contact click and cleared by handler message 263 after 500 ms. It is shared by
     * this listener and onClick.
     */
    private boolean mHasClickedNewContact;

    /**
     * Lets the host drive the header's fade and vertical offset during its own transition.
     */
    public void setDigistAniInfo(float alpha, float y) {
        mDigitsContainer.setAlpha(alpha);
        mDigitsContainer.setTranslationY(y);
    }

    protected boolean mCallNumberEnable = false;

    /**
     * Uptime in ms of the last accepted video-call click. Clicks less than 500 ms after it are
     * dropped.
     */
    private long mLastVtClickTime = 0;

    /**
     * Video-call dialogs kept so that onSaveInstanceState can record whether they are showing, and
     * dismissVtDialogs can close them.
     */
    private AlertDialog mVtCallSimChooserDialog;

    private AlertDialog mVtCallDisabledHintDialog;

    /**
     * Restored flags: when set, rebuildVtDialog reopens the matching dialog after recreation.
     * mLastVtNum holds the number the chooser was built for.
     */
    private boolean mNeedRebuildVideoCallSimChooser = false;

    private boolean mNeedRebuildVideoCallDisabledDialog = false;

    private String mLastVtNum;

    private boolean mHasLastCalledNumber = false;
    /**
     * Cleaned number last sent to onQueryStringChanged. afterTextChanged returns early when a
     * change leaves the cleaned value the same, so formatting-only edits start no new search.
     */
    private String mQueryString = null;
    private ShowErrorDiallogUtils mShowErrorDiallogUtils;

    /**
     * Takes its context from the fragment's activity, so the fragment must be attached. The
     * container and the button view are built at once. The UCE helper exists only when that server
     * feature is on, and every later use checks it for null.
     */
    public DialerView(Fragment fragment, IDialerCallBack callback) {
        mContext = fragment.getActivity();
        mFragment = fragment;
        mFragmentCallBack = callback;
        mDialerContainer = new DialerContainer(mContext, mFragmentCallBack, this, mFragment);
        mDialButtonView = new DialerButtonView(mContext, callback);
        mShowErrorDiallogUtils = new ShowErrorDiallogUtils(fragment);
        if (EmuiFeatureManager.isRcsUceServerEnable()) {
            mRcsUceHelper = new HwRcsUceDialpadFragmentHelper();
            mRcsUceHelper.onCreate();
        }
    }

    /**
     * Passes the same customization objects on to the container and the button view, so all three
     * share one instance of each.
     */
    protected void setCust(
            HwCustDialpadFragmentHelper custDialFragHelper, HwCustDialpadFragment custDialFrag,
            IRcsDialpadFragment rcscust) {
        mCust = custDialFragHelper;
        mCustDialpadFragment = custDialFrag;
        mRcsCust = rcscust;

        mDialerContainer.setCust(custDialFragHelper, custDialFrag, rcscust);
        mDialButtonView.setCust(custDialFragHelper, custDialFrag, rcscust);
    }

    /**
     * Casts the host activity to PeopleActivity to get the shared header layout, so any other host
     * fails here. In landscape on a non-foldable screen, touches on the digits layout place the
     * cursor and the field takes phone input; in other modes the cursor starts hidden.
     */
    public void init(View dialpadView, View fragmentView) {
        mResource = mContext.getResources();
        mIsLandscape =
                mResource.getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE && !CommonUtilMethods.isFoldScreen(mContext);

        mDigitsContainer = ((PeopleActivity) mFragment.getActivity()).getDialpadFragmentHelper()
                .getDialpadHeaderLayout(mFragment.getActivity());
        mDigits = (EditText) mDigitsContainer.findViewById(R.id.digits);
        if (mIsLandscape) {
            mDigitsContainer.findViewById(R.id.digits_layout).setOnTouchListener(this);
        }
        mDialerContainerView = fragmentView.findViewById(R.id.dialer_container);
        mFragmentView = fragmentView;

        // On lite products the floating button is not inflated here; getFab inflates it later, on
        // demand.
        if (!CommonUtilMethods.getIsLiteFeatureProducts() && !CommonUtilMethods.isUltraLiteProduct()) {
            initFab();
        }

        mDialerContainer.setEmptyListButtonListener(emptylistbuttonListener);
        mDialerContainer.setDialerEventHandler(this);
        mDialerContainer.initNumberTable(fragmentView, dialpadView, mDialButtonView,
                DialerView.this, DialerView.this);
        mDialButtonView.init(fragmentView, this, mDialerContainer);

        if (!CommonUtilMethods.calcIfNeedSplitScreen()) {
            ImmersionUtils.setTextViewOrEditViewImmersonColorLight(mContext, mDigits, false);
            ImmersionUtils.setTextViewOrEditViewImmersonColorLight(mContext,
                    mShowDialpadLocation, true);
        }

        // MyTextWatcher is added before the formatting watcher, so it sees edits in that order.
        // The formatter reports the watcher it created back through setTextWatcher, which lets
        // onCountryIsoChanged replace it.
        mDigits.addTextChangedListener(new MyTextWatcher(this));
        mDigits.setKeyListener(DialerKeyListener.getInstance());
        mDigits.setOnClickListener(this);
        mDigits.setOnKeyListener(this);
        mDigits.setOnLongClickListener(this);
        if (mIsLandscape) {
            mDigits.setInputType(InputType.TYPE_CLASS_PHONE);
        } else {
            mDigits.setCursorVisible(false);
        }
        PhoneNumberFormatter.setPhoneNumberFormattingTextWatcher(mContext, mDigits, this);
        CountryMonitor.getInstance(mContext).setCountryCallback(this);
        // The header gets a touch listener, AvoidTouchListener.AVOID_TOUCH_LISTENER, in place of
        // the default touch handling.
        mDigitsContainer.setOnTouchListener(AvoidTouchListener.AVOID_TOUCH_LISTENER);
        initAnimation(mContext);

        mShowDialpadLocation = (TextView) mDigitsContainer.findViewById(R.id.num_location);
        mProhibitedPhoneNumberRegexp = mResource.getString(
                R.string.config_prohibited_phone_number_regexp);
        if (mRcsUceHelper != null) {
            mRcsUceHelper.onCreateView(fragmentView, mDigits);
        }
        // The header height depends on the activity's cutout, so it is recomputed each time the
        // header is attached to a window.
        mDigitsContainer.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                adjustHeaderHeight();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /**
     * The up animators run from 0 to 100 and the down animators from 100 to 0, using
     * fast-out-slow-in. Background animators last 100 ms and key animators 150 ms. Mode numbers 0
     * to 3 tell the container which part each update drives, and setDigitsVisible pairs them and
     * sets their start delays.
     */
    private void initAnimation(Context context) {
        Interpolator interpolator = AnimationUtils.loadInterpolator(context,
                android.R.interpolator.fast_out_slow_in);
        mKeyboardBgAnimationUp = ValueAnimator.ofInt(0, 100).setDuration(100);
        mKeyboardBgAnimationUp.setInterpolator(interpolator);
        mKeyboardBgAnimationUp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mDialerContainer.onDialpadAnimationUpdate(2, animation);
            }
        });

        mKeyboardAnimationUp = ValueAnimator.ofInt(0, 100).setDuration(150);
        mKeyboardAnimationUp.setInterpolator(interpolator);
        mKeyboardAnimationUp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mDialerContainer.onDialpadAnimationUpdate(0, animation);
            }
        });

        mKeyboardBgAnimationDown = ValueAnimator.ofInt(100, 0).setDuration(100);
        mKeyboardBgAnimationDown.setInterpolator(interpolator);
        mKeyboardBgAnimationDown
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mDialerContainer.onDialpadAnimationUpdate(3, animation);
                    }
                });

        mKeyboardAnimationDown = ValueAnimator.ofInt(100, 0).setDuration(150);
        mKeyboardAnimationDown.setInterpolator(interpolator);
        mKeyboardAnimationDown
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mDialerContainer.onDialpadAnimationUpdate(1, animation);
                    }
                });
    }

    /**
     * Inflates the button on first use, so callers get null only when the stub cannot be found.
     */
    View getFab() {
        if (mHwFab == null) {
            initFab();
        }
        return mHwFab;
    }

    /**
     * Inflates the floating button from its stub. A ViewStub can inflate only once and then leaves
     * the hierarchy, so later lookups find nothing and mHwFab keeps its value. A click toggles the
     * keypad with animation.
     */
    private void initFab() {
        ViewStub fabViewStub = (ViewStub) mFragmentView.findViewById(R.id.stub_dialpad_fab);
        if (fabViewStub != null) {
            mHwFab = fabViewStub.inflate();
            if (mHwFab != null) {
                mHwFab.setOnClickListener(v -> startShowOrHideDialpad());
                BaseWindow.Companion.updateFabMargin(mHwFab);
            }
        }
    }

    /**
     * Avoids inflating a button only to hide it: a hide request with no button yet does nothing. A
     * show request inflates the button if needed.
     */
    private void setFabState(boolean showFab) {
        if (showFab || mHwFab != null) {
            getFab();
            if (mHwFab != null) {
                mHwFab.setVisibility(showFab ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Expects a non-null bundle. Restored digits set mCachedNeedShowDigistHeader to false first,
     * so the afterTextChanged that setDigitsText fires does not animate the header. The cursor is
     * placed at the end. The video-call dialog flags are then read and the dialogs reopened.
     */
    public void initFormInstanceStateInOnCreateView(Bundle savedState) {
        if (mRcsCust != null) {
            saveRotateRcsDigits = savedState.getString(SAVE_ROTATE_RCS_TEXT);
            saveRotateRcsState = savedState.getInt(SAVE_ROTATE_RCS_STATE);
        }
        // load state
        mClearDigitsOnStop = savedState.getBoolean("cleardigits");
        mDialButtonView.initFromInstanceStateInOnCreateView(savedState);

        String digitsText = savedState.getString("digits_head_text");
        String numLocation = savedState.getString("digits_head_location_text");
        if (!TextUtils.isEmpty(digitsText)) {
            mCachedNeedShowDigistHeader = false;
            setDigitsText(digitsText);
            mDigits.setCursorVisible(true);
            mDigits.setSelection(mDigits.getText().length());
        }
        if (!TextUtils.isEmpty(numLocation)) {
            mShowDialpadLocation.setText(numLocation);
        }

        mNeedRebuildVideoCallDisabledDialog =
                savedState.getBoolean("need_rebuild_vt_disabled_dialog");
        mNeedRebuildVideoCallSimChooser =
                savedState.getBoolean("need_rebuild_vt_sim_chooser");
        mLastVtNum = savedState.getString("last_vt_num");

        rebuildVtDialog();
        mDialerContainer.initFormInstanceStateInOnCreateView(savedState);
        mDialerPopShow = savedState.getBoolean(DIALER_POP_SHOW);
        mLastPasteText = savedState.getString(LAST_PASTE_TEXT);
    }

    /**
     * Digits and RCS state are saved only when the field has text. The video-call dialogs and the
     * paste popup are saved as showing flags, which the restore path turns back into dialogs or a
     * pending popup.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("cleardigits", mClearDigitsOnStop);
        if (mDigits != null && !TextUtils.isEmpty(getDigitsText())) {
            outState.putString("digits_head_text", getDigitsText());
            if (mRcsCust != null) {
                outState.putString(SAVE_ROTATE_RCS_TEXT, getDigitsText());
                outState.putInt(SAVE_ROTATE_RCS_STATE, mRcsCust.getSaveRotateRcsViewState());
            }
        }
        if (mShowDialpadLocation != null && !TextUtils.isEmpty(mShowDialpadLocation.getText())) {
            outState.putString("digits_head_location_text",
                    mShowDialpadLocation.getText().toString());
        }
        mDialerContainer.onSaveInstanceState(outState);
        mDialButtonView.onSaveInstanceState(outState);
        outState.putBoolean(
                "need_rebuild_vt_sim_chooser",
                mVtCallSimChooserDialog != null && mVtCallSimChooserDialog.isShowing());
        outState.putBoolean(
                "need_rebuild_vt_disabled_dialog",
                mVtCallDisabledHintDialog != null && mVtCallDisabledHintDialog.isShowing());
        outState.putString("last_vt_num", mLastVtNum);
        outState.putBoolean(DIALER_POP_SHOW,
                mDialerClipborad != null && mDialerClipborad.isShowing());
        outState.putString(LAST_PASTE_TEXT, mLastPasteText);
    }

    public void setPresenter(DialerPresenter presenter) {
        mDialerPresenter = presenter;
    }

    /**
     * A field that does not exist yet counts as empty, so callers before init see empty.
     */
    public boolean isDigitsEmpty() {
        return mDigits == null || mDigits.getText().length() == 0;
    }

    /**
     * True only when the header exists and it and all its ancestors are visible.
     */
    public boolean isDialpadHeaderShown() {
        return mDigitsContainer != null && mDigitsContainer.isShown();
    }

    private void setIsAnimationInProgress(boolean progress) {
        mIsAnimationInProgress = progress;
    }

    protected boolean isAnimationInProgress() {
        return mIsAnimationInProgress;
    }

    /**
     * Does nothing while the fragment state is invalid, and mDialpadVisible keeps its old value.
     * The container is told whether the digits are empty.
     */
    public void showDialpad() {
        if (mFragmentCallBack.isFragmentStateInvalid()) {
            return;
        }
        if (HwLog.IS_HWFLOW_ON) {
            HwLog.i(TAG, "showDialpad");
        }
        mDialerContainer.showDialpad(isDigitsEmpty());
        mDialpadVisible = true;
        mFragmentCallBack.adjustNoCallIconPosition();
    }

    public void hideDialpad() {
        if (mFragmentCallBack.isFragmentStateInvalid()) {
            return;
        }
        mDialerContainer.hideDialpad();
        mDialpadVisible = false;
        mFragmentCallBack.adjustNoCallIconPosition();
    }

    /**
     * Stores the real number and shows its enterprise-masked form. Setting the text fires the text
     * watchers.
     */
    public void setDigitsText(String number) {
        if (mDigits != null) {
            mNumForReal = number;
            String showNum = MdmUtils.hideNumberForEnterprise(number);
            mDigits.setText(showNum);
        }
    }

    public void setDigitsText(String number, int end) {
        setDigitsText(number, end, false, false);
    }

    /**
     * pos of -1 puts the cursor at the end and a positive pos sets it there. A pos of 0 leaves the
     * cursor where setText put it. Cursor visibility changes only when isSetVisibily is true.
     */
    public void setDigitsText(String number, int pos, boolean isSetVisibily, boolean isVisiblity) {
        if (mDigits != null) {
            mNumForReal = number;
            String showNum = MdmUtils.hideNumberForEnterprise(number);
            mDigits.setText(showNum);
            if (pos == -1) {
                mDigits.setSelection(mDigits.getText().length());
            } else if (pos > 0) {
                mDigits.setSelection(pos);
            }
            if (isSetVisibily) {
                mDigits.setCursorVisible(isVisiblity);
            }
        }
    }

    /**
     * Prefers the stored real number. With none stored it reads the field, which must exist by
     * then.
     */
    public String getDigitsText() {
        return (!TextUtils.isEmpty(mNumForReal) ? mNumForReal : mDigits.getText().toString());
    }

    /**
     * Clearing the text fires the text watchers, so afterTextChanged runs its empty-digits branch,
     * which hides the header and clears the query. The RCS query number is cleared too.
     */
    public void clearDigitsText() {
        if (mDigits != null) {
            mDigits.getText().clear();
        }
        if (mRcsCust != null) {
            mRcsCust.setRcsQuestNumber("");
        }
    }

    /**
     * Acts only when the requested state differs from the stored flag or from the header's real
     * visibility. A show happens only on the dialpad tab; on other tabs the flag stays false, but
     * the presenter is still told. Right button mode 2 goes with a shown header and 1 with a
     * hidden one.
     */
    public synchronized void showDigistHeader(boolean visible, boolean needAnimate) {
        if (mDigits != null && mFragmentCallBack.isFragmentAdded()) {
            HwLog.i(TAG, "DialerView#showDigistHeader: " + visible + "|" + isDigistHeadShown + "|"
                    + isDialpadHeaderShown());
            if (isDigistHeadShown != visible || isDialpadHeaderShown() != visible) {
                if (visible) {
                    if (mFragmentCallBack.isCurrentTabDialpad()) {
                        showHeader(true, needAnimate);
                        isDigistHeadShown = true;
                        mDialerContainer.setRightButtonMode(2);
                    }
                } else {
                    showHeader(false, false);
                    isDigistHeadShown = false;
                    if (mDialerContainer.mTableRow0 != null) {
                        mDialerContainer.changeDialerDigitsHeight();
                    }
                    mDialerContainer.setRightButtonMode(1);
                }
                mDialerPresenter.onDigitsHeaderShow(visible);
            }
        }
    }

    /**
     * Sets the visibility of the header and the field directly. On show, the cursor goes to the
     * end of the digits.
     */
    public void showHeaderWithoutAnimation(boolean show) {
        mDigitsContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        mDigits.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            mDigits.setSelection(mDigits.getText().length());
        }
    }

    /**
     * Shows or hides the digits header.
     */
    public void showHeader(boolean show, boolean needAnimate) {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, "showHeader:" + show + " mIsLandscape: " + mIsLandscape);
        }
        // In landscape, when the callback forbids animation, or when none is asked for, visibility
        // is set here directly. Otherwise this method leaves the header's visibility unchanged and
        // only updates smart search and the action bar.
        if (mIsLandscape || !mFragmentCallBack.canAnimatePlay() || !needAnimate) {
            showHeaderWithoutAnimation(show);
        }
        mFragmentCallBack.updateSmartSearchOnShowHeader(show, needAnimate);
        mDialerContainer.setActionBarViewVisibility(show);
    }

    public void setDigitsVisible(final boolean flag, boolean animate) {
        setDigitsVisible(flag, animate, false);
    }

    /**
     * A show request, or a keypad already marked as shown, adjusts the container and applies the
     * keypad without animation before showing the chooser. Otherwise the keypad is hidden.
     */
    public void showOrHidePad(boolean show) {
        if (show || mShowDialpad) {
            mDialerContainer.adjustDialerContainer(true);
            setDigitsVisible(true, false, true);
            mDialerContainer.showDialpadChooser();
        } else {
            hideDialpad();
        }
    }

    /**
     * Records the request, then either animates or applies it at once. Without animation, or
     * without a container view, the container's animation state is reset, the floating button set,
     * the keypad shown or hidden, and the presenter told.
     */
    private void setDigitsVisible(final boolean flag, boolean animate,
            boolean asyncResetCallLogListView) {
        mShowDialpad = flag;
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, "setDigitsVisible mIsDialpadVisible :: " + mShowDialpad + " animate :: "
                    + animate);
        }
        if (animate && mDialerContainerView != null) {
            AnimatorSet DigitsAnimatorSet = new AnimatorSet();
            DigitsAnimatorSet.addListener(mDialpadAnimatorListener);

            if (!mShowDialpad) {
                // A hide animates only when the keypad is visible and the button and animators
                // exist; otherwise nothing happens here. The button is shown at alpha 0.
                if (mDialpadVisible && getFab() != null && mKeyboardBgAnimationDown != null) {
                    setFabState(true);
                    getFab().setAlpha(0);
                    // With a 100 ms delay the background runs from 100 to 200 ms, while the keys
                    // collapse from 0 to 150 ms.
                    mKeyboardBgAnimationDown.setStartDelay(100);
                    DigitsAnimatorSet.playTogether(mKeyboardBgAnimationDown,
                            mKeyboardAnimationDown);
                    DigitsAnimatorSet.start();
                }
            } else {
                // The keypad is shown before the up animation, so its views exist while it runs.
                // The keys start after 50 ms and end at 200 ms; the background runs from 0 to 100
                // ms.
                showDialpad();
                mKeyboardAnimationUp.setStartDelay(50);
                DigitsAnimatorSet.playTogether(
                        mKeyboardBgAnimationUp,
                        mKeyboardAnimationUp);
                DigitsAnimatorSet.start();
            }
        } else if (mDialerContainer != null) {
            mDialerContainer.resetDialpadAnim(true);

            setFabState(!mShowDialpad);
            showOrHideDialpad();
            mDialerPresenter.onDialerStateChange(asyncResetCallLogListView);
        }
    }

    /**
     * Shows the keypad only when it is not already visible, but hides it every time.
     */
    private void showOrHideDialpad() {
        if (mShowDialpad) {
            if (!mDialpadVisible) {
                showDialpad();
            }
        } else {
            hideDialpad();
        }
    }

    /**
     * add header to activity
     */
    public void addHeader(View view) {
        // Puts the header into the first child of the given view, after the caption view check.
        // Its width is half the screen in split-screen landscape and full width otherwise, and its
        // top margin is the status bar height. It starts hidden. Unexpected shapes are logged and
        // the header is not added.
        boolean isLandscapeSplit =
                CommonUtilMethods.calcIfNeedSplitScreen() && mIsLandscape;
        if (mDigitsContainer != null) {
            int height =
                    mContext.getResources().getDimensionPixelSize(
                            R.dimen.contact_dialpad_header_height);
            if (view instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) view;
                if (parent.getChildCount() > 0) {
                    View child = parent.getChildAt(0);
                    child = DecorCaptionViewF.checkDecorCaptionView(child);
                    if (child instanceof ViewGroup) {
                        int width = ImmersionUtils.getScreenSize(mContext, true) / 2;
                        LayoutParams lp =
                                new ViewGroup.LayoutParams(isLandscapeSplit ? width :
                                            ViewGroup.LayoutParams.MATCH_PARENT, height);
                        ViewGroup childGroup = (ViewGroup) child;
                        childGroup.addView(mDigitsContainer, lp);
                        HwLog.i(TAG, "addHeader width:" + width + " height:" + height);
                    } else {
                        HwLog.e(TAG, "Unexpected class of child view." + child);
                    }
                } else {
                    HwLog.e(TAG, "Unexpected view status. (No children)");
                }
            } else {
                HwLog.e(TAG, "Unexpected class of view. " + view);
            }
            MarginLayoutParams digistMarginLayoutParams =
                    (MarginLayoutParams) mDigitsContainer.getLayoutParams();
            if (digistMarginLayoutParams != null) {
                digistMarginLayoutParams.setMargins(digistMarginLayoutParams.leftMargin,
                        ImmersionUtils.getStatusBarHeight(mContext),
                        digistMarginLayoutParams.rightMargin,
                        digistMarginLayoutParams.bottomMargin);
            } else {
                HwLog.e(TAG, "Failed in getLayoutParams.");
            }
            mDigitsContainer.setVisibility(View.GONE);
            mDigits.setVisibility(View.GONE);

            // In split screen the dialpad head's top margin is the status bar height, or 0 in pad
            // PC mode. The cast assumes FrameLayout params.
            if (CommonUtilMethods.calcIfNeedSplitScreen()) {
                int margin = ContactDpiAdapter.getStatusBarHeight(mContext);
                ViewGroup dialpadHead =
                        (ViewGroup) view.findViewById(R.id.dialpad_head);
                if (dialpadHead != null) {
                    LayoutParams params = dialpadHead.getLayoutParams();
                    ((FrameLayout.LayoutParams) params)
                                .setMargins(0, CommonUtilMethods.isInPadPcMode() ? 0 : margin,
                                0,
                                0);
                    dialpadHead.setLayoutParams(params);
                }
            }
            mDialerContainer.initViewsInAddHeader();
        }
        int height = mResource.getDimensionPixelSize(R.dimen.contact_dialpad_header_height);
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, "showHeader headerHeight:" + height);
        }
        // Recomputed even when there is no header, from the status bar height plus the standard
        // header height.
        mMargintTop = ImmersionUtils.getStatusBarHeight(mContext) + height;
        mFragmentCallBack.setAnimationTranslateHeight(mMargintTop);
    }

    /**
     * Portrait only. Screens with a display cutout use the cutout header height. The new top
     * offset is pushed to both the animation and smart search, and smart search is refreshed for
     * whether digits are present.
     */
    public void adjustHeaderHeight() {
        if (!mIsLandscape) {
            int height = CommonUtilMethods.isDisplayCutout(mFragment.getActivity()) ?
                    mContext.getResources().getDimensionPixelSize(
                                    R.dimen.contact_dialpad_header_height_for_cutout) :
                    mContext.getResources().getDimensionPixelSize(
                                    R.dimen.contact_dialpad_header_height);
            ViewGroup.LayoutParams lp = mDigitsContainer.getLayoutParams();
            lp.height = height;
            mDigitsContainer.setLayoutParams(lp);
            mMargintTop = ImmersionUtils.getStatusBarHeight(mContext) + height;
            mFragmentCallBack.setAnimationTranslateHeight(mMargintTop);
            mFragmentCallBack.setSmartSearchViewMarginTop(mMargintTop);
            mFragmentCallBack.updateSmartSearchOnShowHeader(!TextUtils.isEmpty(mDigits.getText()),
                    false);
        }
    }

    /**
     * Toggles from the container's own visibility, with animation. It is ignored while an
     * animation runs or before the container exists, and open and close are reported separately.
     */
    public void startShowOrHideDialpad() {
        if (isAnimationInProgress() || mDialerContainer == null) {
            return;
        }
        final boolean isVisible = mDialerContainer.isDialpadVisible();
        setDigitsVisible(!isVisible, true, false);
        if (isVisible) {
            StatisticalHelper.report(3006);
        } else {
            StatisticalHelper.report(5029);
        }
    }

    /**
     * Any handled click first dismisses the paste popup. The default branch sits before the digits
     * case, but switch matching does not depend on order.
     */
    @Override
    public void onClick(View view) {
        popDismiss();
        switch (view.getId()) {
            case R.id.new_contact:
                if (!mHasClickedNewContact) {
                    mHasClickedNewContact = true;
                    mHandler.sendEmptyMessageDelayed(263, 500L);
                    addNewContact();
                    StatisticalHelper.sendReport(2000, "2");
                }
                break;
            case R.id.add_exist_contact:
                addExistContact();
                StatisticalHelper.report(4053);
                break;
            case R.id.video_call_button:
                long time = SystemClock.uptimeMillis();
                // Avoid rapidly continuous operating video-call.
                if (time - mLastVtClickTime >= 500L) {
                    mLastVtClickTime = time;
                    dialVideoCall();
                    StatisticalHelper.report(3016);
                }
                break;
            case R.id.send_sms:
                sendSmsMessage(getDigitsText());
                StatisticalHelper.report(1112);
                break;
            case R.id.searchButton:
                startShowOrHideDialpad();
                break;
            case R.id.overflow_menu:
                mFragmentCallBack.performOverflowMenu(mDialerContainer.mEnableDelete, mShowDialpad);
                break;
            default:
                HwLog.e(TAG, "there is no matching event");
                break;
            // Clicking non-empty digits shows the cursor and, when the keypad is hidden, slides it
            // in.
            case R.id.digits:
                if (!isDigitsEmpty()) {
                    isCursorPositionFirst = false;
                    mDigits.setCursorVisible(true);
                    if (mDialerContainer.mDialpad != null && !mShowDialpad) {
                        setDigitsVisible(true, true);
                    }
                    StatisticalHelper.report(3015);
                }
                break;
        }

    }

    /**
     * Consumes every touch on the landscape digits layout and acts only on release.
     */
    @Override
    public boolean onTouch(
            View view, MotionEvent motionevent) {

        switch (motionevent.getAction()) {
            case MotionEvent.ACTION_UP:
                clickDigitsLayout(motionevent.getRawX());
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Moves the cursor to whichever end of the text is nearer the touch. For example, with a 1000
     * px wide header, a release at x 700 puts it after the last digit and one at x 300 before the
     * first. Empty digits are left alone.
     */
    private void clickDigitsLayout(float x) {
        int position = 0;
        if (!isDigitsEmpty()) {
            mDigits.requestFocus();
            mDigits.setCursorVisible(true);
            isCursorPositionFirst = false;
            position = x > mDigitsContainer.getWidth() / 2f ?
                        mDigits.getText().toString().length() : 0;
            mDigits.setSelection(position);
        }
    }

    /**
     * Runs only while the container allows dialpad clicks. On empty digits, keys 2 to 9 try speed
     * dial and key 1 goes to the presenter. Star and pound may insert a comma or a semicolon, zero
     * inserts a plus, and delete erases everything before the cursor.
     */
    @Override
    public boolean onLongClick(View view) {
        boolean returnValue = false;
        if (isCanClickDialpad()) {
            final int id = view.getId();
            switch (id) {
                case R.id.contacts_dialpad_one_layout:
                case R.id.contacts_dialpad_one:
                    if (isDigitsEmpty()) {
                        mDialerPresenter.doLongClickNumberOne();
                        returnValue = true;
                    }
                    break;
                case R.id.contacts_dialpad_two_layout:
                case R.id.contacts_dialpad_two:
                    returnValue = doLongClickNumber(2);
                    break;
                case R.id.contacts_dialpad_three_layout:
                case R.id.contacts_dialpad_three:
                    returnValue = doLongClickNumber(3);
                    break;
                case R.id.contacts_dialpad_four_layout:
                case R.id.contacts_dialpad_four:
                    returnValue = doLongClickNumber(4);
                    break;
                case R.id.contacts_dialpad_five_layout:
                case R.id.contacts_dialpad_five:
                    returnValue = doLongClickNumber(5);
                    break;
                case R.id.contacts_dialpad_six_layout:
                case R.id.contacts_dialpad_six:
                    returnValue = doLongClickNumber(6);
                    break;
                case R.id.contacts_dialpad_seven_layout:
                case R.id.contacts_dialpad_seven:
                    returnValue = doLongClickNumber(7);
                    break;
                case R.id.contacts_dialpad_eight_layout:
                case R.id.contacts_dialpad_eight:
                    returnValue = doLongClickNumber(8);
                    break;
                case R.id.contacts_dialpad_nine_layout:
                case R.id.contacts_dialpad_nine:
                    returnValue = doLongClickNumber(9);
                    break;

                case R.id.contacts_dialpad_star_layout:
                case R.id.contacts_dialpad_star:
                    checkAndSendKeyPress(KeyEvent.KEYCODE_COMMA);
                    returnValue = true;
                    break;
                case R.id.contacts_dialpad_zero_layout:
                case R.id.contacts_dialpad_zero:
                    // show '+'
                    mDialerContainer.keyPressed(KeyEvent.KEYCODE_PLUS);
                    returnValue = true;
                    break;
                case R.id.contacts_dialpad_pound_layout:
                case R.id.contacts_dialpad_pound:
                    checkAndSendKeyPress(KeyEvent.KEYCODE_SEMICOLON);
                    returnValue = true;
                    break;
                case R.id.deleteButton:
                    // After the mass delete, empty digits hide the top row and header. Otherwise
                    // the header is shown and afterTextChanged is replayed, because the deletes
                    // may not have gone through the field's own watcher path.
                    clearDigitsTextOnCursorBefore();
                    if (mDigits == null || mDigits.getText().length() == 0) {
                        mDialerContainer.setTableTopRowVisibility(View.GONE);
                        showDigistHeader(false, false);
                    } else {
                        showDigistHeader(true, false);
                        Editable text = mDigits.getText();
                        afterTextChanged(text);
                    }
                    returnValue = true;
                    break;
                case R.id.digits:
                    mDigits.setCursorVisible(true);
                    break;
                default:
                    break;
            }
        }

        return returnValue;
    }

    /**
     * Speed dial fires only on an empty field. With digits present, false lets normal long-press
     * handling continue.
     */
    private boolean doLongClickNumber(int number) {
        boolean ret = false;
        if (isDigitsEmpty()) {
            mDialerPresenter.checkForSpeedDialAndInitiateCall(number);
            ret = true;
        }
        return ret;
    }

    /**
     * Sends delete presses through the container until the cursor reaches 0. If the container
     * reports a failed delete, it clears the whole text and stops. For example, "12345" with the
     * cursor at 3 needs three deletes and leaves "45". The cursor is hidden first when it sat at
     * the end.
     */
    public void clearDigitsTextOnCursorBefore() {
        if (mDigits == null) {
            return;
        }
        int length = mDigits.length();
        if (length == mDigits.getSelectionStart() && length == mDigits.getSelectionEnd()) {
            mDigits.setCursorVisible(false);
        }
        int selection = mDigits.getSelectionStart();
        while (selection > 0) {
            boolean res = mDialerContainer.keyLongPressedDelete(KeyEvent.KEYCODE_DEL);
            if (!res) {
                mDigits.getText().clear();
                return;
            }
            selection = mDigits.getSelectionStart();
        }
    }

    public boolean isDialpadVisible() {
        return mDialpadVisible;
    }

    public void prepareOptionsMenu(Menu aMenu) {
        mDialerContainer.prepareOptionsMenu(aMenu);
    }

    /**
     * Opens the greeting screen for the container's phone account inside this package. Other items
     * are left unhandled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_greeting:
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(GreetingContract.Greetings.CONTENT_URI);
                intent.putExtra("phone_account_id", mDialerContainer.getPhoneAccountId());
                intent.setPackage(mContext.getPackageName());
                ActivityStartHelper.startActivityWithToast(mContext, intent);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * Paste is always visible but enabled only when the clipboard text, after the customization
     * filter, passes isNumeric. Add-to-contacts is hidden for empty digits or in simplified mode
     * and is never re-shown here.
     */
    public void setupMenuItems(Menu menu) {
        MenuItem pasteFromClipboard = menu.findItem(R.id.menu_paste);
        String text;
        if (null != pasteFromClipboard) {
            pasteFromClipboard.setTitle(android.R.string.paste);
            text = getTextFromClipboard();
            if (mCustDialpadFragment != null && mCustDialpadFragment.isFilterText()) {
                text = mCustDialpadFragment.getShowText(text);
            }
            pasteFromClipboard.setVisible(true);
            if (null != text && isNumeric(text)) {
                pasteFromClipboard.setEnabled(true);
            }else{
                pasteFromClipboard.setEnabled(false);
            }
        }
        MenuItem addToContacts = menu.findItem(R.id.add_to_contacts);
        if (null != addToContacts) {
            if (0 == mDigits.getText().length() || CommonUtilMethods.isSimplifiedModeEnabled()) {
                addToContacts.setVisible(false);
            }
        } else {
            HwLog.i(TAG, false, "setupMenuItems: addToContacts is NULL");
        }
    }

    /**
     * Removes spaces and dashes before inserting. For example, "12-34 56" becomes "123456".
     */
    private void pasteFromClipboard() {
        String text = getTextFromClipboard();
        if (null != text) {
            text = text.replaceAll(" ", "");
            if(text.contains("-")){
                text = text.replaceAll("-","");
            }
            updateDialString(text);
        }
    }

    /**
     * Gets the clipboard service on first use and reads only the first clip item. It returns null
     * when there is no clip or the item has no text.
     */
    private String getTextFromClipboard() {
        ClipData clipData = null;
        ClipData.Item item;
        String text = null;
        if (null == mClipboard) {
            mClipboard = (ClipboardManager) mContext.getSystemService(
            Context.CLIPBOARD_SERVICE);
        }
        clipData = ClipboardUtils.getPrimaryClip(mClipboard);
        if (clipData != null) {
            item = clipData.getItemAt(0);
            if (null != item) {
                text = item.getText() != null ? item.getText().toString() : null;
            }
        }
        return text;
    }

    /**
     * Inserts at the cursor or over the selection. No cursor appends the text. A selection
     * covering part of the text is replaced, and the cursor goes one past its start. No selection,
     * or one covering everything, leaves the cursor at the end. For example, "12345" with 1..3
     * selected and "9" pasted gives "1945" with the cursor at 2.
     */
    private void updateDialString(String newDigits) {
        int selectionStart;
        int selectionEnd;

        // SelectionStart is inclusive and selectionEnd is
        // exclusive.
        selectionStart = mDigits.getSelectionStart();
        selectionEnd = mDigits.getSelectionEnd();

        // "Start" does not necessarily mean the left end
        // of the selection, so order the two positions.
        if (selectionStart > selectionEnd) {
            int temp = selectionEnd;
            selectionEnd = selectionStart;
            selectionStart = temp;
        }
        Editable digits = mDigits.getText();
        if (-1 != selectionStart) {
            if (selectionStart != selectionEnd
                    && !(selectionStart == 0 && selectionEnd == digits.length())) {
                digits.replace(selectionStart, selectionEnd, newDigits);
                selectionStart = selectionStart + 1;
                mDigits.setSelection(selectionStart);
            } else {
                digits.replace(
                        selectionStart, selectionEnd, newDigits);
                mDigits.setSelection(mDigits.getText().length());
            }
        } else {
            // no selection: append the new text
            int len = mDigits.length();
            digits.replace(len, len, newDigits);
        }
    }

    /**
     * Null, empty or blank input is rejected first. After spaces are removed, the whole string
     * must match the character class, so one character outside it makes the text non-numeric.
     */
    private boolean isNumeric(String str) {
        if (null == str || str.trim().isEmpty()) {
            return false;
        }
        str = str.replaceAll(" ", "");
        Pattern pattern = Pattern.compile("[0-9wpWPN,.()/+-;*#]*");
        return pattern.matcher(str).matches();
    }

    /**
     * Empties the field first, so the paste replaces all digits and the cursor ends at the end.
     * The keypad is then shown without animation if it was hidden, and the floating button is
     * hidden.
     */
    public void doPasteFromClipboard() {
        mDigits.setText(null);
        pasteFromClipboard();
        mDialerContainer.resetDialpadAnim(true);
        setFabState(false);
        if (!mShowDialpad) {
            mShowDialpad = true;
            showDialpad();
        }
        StatisticalHelper.report(3002);
    }

    public void setOnDialButtonClickListener(OnClickListener speedBtnListener,
            OnClickListener studyClassListener,
            OnClickListener linkHandsListener) {
        mDialButtonView.
                setOnDialButtonClickListener(speedBtnListener, studyClassListener, linkHandsListener);
    }

    /**
     * Decides whether a long press on star or pound inserts its comma or semicolon or falls back
     * to the plain key. Empty digits and a cursor at the head use the plain key. Elsewhere a comma
     * is always allowed, but a semicolon only when showWait accepts the position.
     */
    private void checkAndSendKeyPress(int number) {
        if (isDigitsEmpty()) {
            sendKeyPress(false, number);
        } else {
            CharSequence digits = mDigits.getText();
            String strDigits = digits.toString();
            int selectionStart = mDigits.getSelectionStart();
            int selectionEnd = mDigits.getSelectionEnd();
            // With no cursor, the end of the text counts as the position.
            if (-1 == selectionStart) {
                // no cursor: decide by the end of the text
                if (KeyEvent.KEYCODE_COMMA == number) {
                    sendKeyPress(true, number);
                } else if (KeyEvent.KEYCODE_SEMICOLON == number) {
                    int strLength = strDigits.length();
                    sendKeyPress(showWait(strLength, strLength, strDigits), number);
                }
                return;
            }
            // swap values if selectionStart > selectionEnd
            if (selectionStart > selectionEnd) {
                int temp = selectionEnd;
                selectionEnd = selectionStart;
                selectionStart = temp;
            }
            // cursor at the head: send the plain key instead
            if (0 == selectionStart) {
                sendKeyPress(false, number);
            } else {
                if (KeyEvent.KEYCODE_COMMA == number) {
                    sendKeyPress(true, number);
                } else if (KeyEvent.KEYCODE_SEMICOLON == number) {
                    sendKeyPress(showWait(selectionStart, selectionEnd, strDigits), number);
                }
            }
        }

    }

    protected void callDialButtonPressed(int kind) {
        mDialerPresenter.dialButtonPressed(kind, false, false);
    }

    public void onDialButtonPressed() {
        mDialerContainer.playVibrate(2);
    }

    /**
     * True sends the given key code. False maps comma to star and semicolon to pound, and drops
     * any other code.
     */
    private void sendKeyPress(boolean hasShowToast, int keyCode) {
        if (hasShowToast) {
            mDialerContainer.keyPressed(keyCode);
        } else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_COMMA:
                    mDialerContainer.keyPressed(KeyEvent.KEYCODE_STAR);
                    break;
                case KeyEvent.KEYCODE_SEMICOLON:
                    mDialerContainer.keyPressed(KeyEvent.KEYCODE_POUND);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Rejects a semicolon next to another one, or at a position outside the text. With no
     * selection, the characters just before and just after the cursor are checked; with a
     * selection, only the one before it. start must be at least 1, which callers make sure of. For
     * example, in "12;3" cursor 3 or 2 gives false and cursor 4 gives true.
     */
    private static boolean showWait(int start, int end, String digits) {
        if (start == end) {
            // no selection
            if (start > digits.length() || digits.charAt(start - 1) == ';'
                    || (digits.length() > start
                    && digits.charAt(start) == ';')) {
                return false;
            }
        } else {// with selection
            if (start > digits.length() || end > digits.length()
                    || digits.charAt(start - 1) == ';') {
                return false;
            }
        }
        return true;
    }

    /**
     * Feeds a synthetic key-down to the field so the character goes in at the cursor, with the
     * cursor made visible first. It is hidden again if it ends at the end of the text. Returns
     * false only when the field does not exist.
     */
    @Override
    public boolean onKeyPressed(int keyCode) {
        boolean boolValue = false;
        if (mDigits == null) {
            if (HwLog.IS_HWFLOW_ON) {
                HwLog.i(TAG, "mDigits == null");
            }
        } else {
            mDigits.setCursorVisible(true);
            KeyEvent event = new KeyEvent(
                    KeyEvent.ACTION_DOWN, keyCode);
            mDigits.onKeyDown(keyCode, event);
            if (mDigits.isCursorVisible()) {
                int length = mDigits.length();
                if (length == mDigits.getSelectionStart() && length == mDigits.getSelectionEnd()) {
                    mDigits.setCursorVisible(false);
                }
            }
            boolValue = true;
        }
        return boolValue;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        return mDialerPresenter.onKey(view, keyCode, event);
    }

    /**
     * Registers for carrier config changes; onDestroy removes the listener. The preferences opened
     * here are needed later by checkNeedShowPop and showPop.
     */
    public void onCreate() {
        mDialButtonView.onCreate();
        ImsCarrierConfigChangeReceiver.addCarrierConfigChangeListener(this);
        mFirstVideoCallObserverMsg = true;
        if (null == mSp) {
            mSp = SharePreferenceUtil.getDefaultSp_de(mContext);
        }
    }

    /**
     * Lite products defer the container and button resume, and the clipboard setup, by 200 ms on
     * the handler. The other steps run at once. A pending clear from a started video call is
     * applied here.
     */
    public void onResume() {
        setIsAnimationInProgress(false);
        VtLteUtils.updateImsSwitchStatus(mContext);
        if (!CommonUtilMethods.isUltraLiteProduct() && !CommonUtilMethods.getIsLiteFeatureProducts()) {
            mDialerContainer.onResume();
            mDialButtonView.onResume();
        } else {
            mHandler.postDelayed(() -> {
                mDialerContainer.onResume();
                mDialButtonView.onResume();
            }, 200);
        }
        mCallNumberEnable = true;
        if (mClearDigitsOnStop) {
            mClearDigitsOnStop = false;
            clearDigitsText();
        }
        if (mRcsCust != null && EmuiFeatureManager.isVilteServerEnable()) {
            mRcsCust.onResume();
        }
        if (mRcsUceHelper != null) {
            mRcsUceHelper.onResume();
        }
        if (!CommonUtilMethods.isUltraLiteProduct() && !CommonUtilMethods.getIsLiteFeatureProducts()) {
            setupDialerClipborad();
        } else {
            mHandler.postDelayed(this::setupDialerClipborad, 200);
        }
        // show the digits header again if it is hidden while digits are present
        if (mDigitsContainer != null && mDigits != null && mFragmentCallBack.isCurrentTabDialpad() &&
                !isDigitsEmpty() && mDigitsContainer.getVisibility() != View.VISIBLE) {
            // Re-shows the header without animation when digits are present on the dialpad tab but
            // the header was left hidden.
            showHeaderWithoutAnimation(true);
        }
    }

    public void onPause() {
        mDialerContainer.onPause();
        mDialButtonView.onPause();
    }

    /**
     * Removes the carrier listener added in onCreate and drops the UCE helper, so later calls skip
     * it.
     */
    public void onDestroy() {
        ImsCarrierConfigChangeReceiver.removeCarrierConfigChangeListener(this);
        mDialerContainer.onDestroy();
        mDialButtonView.onDestroy();
        if (mRcsUceHelper != null) {
            mRcsUceHelper.onDestroy();
            mRcsUceHelper = null;
        }
    }

    public void onStart() {
        if (mCust != null) {
            mCust.setVideoCallObserver(mContext, this);
        }
    }

    /**
     * Applies a pending clear and closes the paste popup so it does not outlive the visible
     * screen.
     */
    public void onStop() {
        mDialerContainer.onStop();
        if (mClearDigitsOnStop) {
            mClearDigitsOnStop = false;
            clearDigitsText();
        }
        popDismiss();
    }

    @Override
    public boolean isFirstPress() {
        return isDigitsEmpty();
    }

    protected void setResponseLongClick(boolean flag) {
        mDialerContainer.setResponseLongClick(flag);
    }

    public void setLoaction(String location) {
        mShowDialpadLocation.setText(location);
    }

    public void setAddtionRowShowFlag(boolean show) {
        mDialerContainer.showAddtionButtons(show, !isDigitsEmpty());
    }

    public int getDialerHeight(boolean countDigistView) {
        return mDialerContainer.getDialerHeight(countDigistView);
    }

    public int getDialerHeight(boolean isAgent, boolean countDigistView) {
        return mDialerContainer.getDialerHeight(isAgent, countDigistView);
    }

    public void updateSingleCardButton() {
        mDialButtonView.updateSingleCardButton();
    }

    /**
     * In split screen with a PeopleActivity host, the dialpad is masked, host values saved and a
     * translucent picker started for result with request code 3003. Otherwise a plain start is
     * used.
     */
    protected void addExistContact() {
        ExceptionCapture.reportScene(43);
        Intent conIntent = DialpadUtils.getAddToContactIntent(getDigitsText(), false);
        conIntent.setClass(mContext, ContactSelectionActivity.class);
        if (CommonUtilMethods.calcIfNeedSplitScreen()) {
            conIntent.setClass(mContext, ContactSelectionActivity.TranslucentActivity.class);
        }
        boolean needStartResult = false;
        Activity preActivity = mFragment.getActivity();
        PeopleActivity activity = null;
        if (CommonUtilMethods.calcIfNeedSplitScreen() && preActivity instanceof PeopleActivity) {
            activity = (PeopleActivity) preActivity;
            activity.setNeedMaskDialpad(true);
            needStartResult = true;
        }
        if (needStartResult) {
            activity.saveInstanceValues();
            ActivityStartHelper.startActivityForResultInner(activity, conIntent, 3003);
        } else {
            ActivityStartHelper.startActivityInner(mContext, conIntent);
        }
    }

    /**
     * Opens the contact editor with the digits as its phone extra. The start for result follows
     * the same split-screen rule as addExistContact.
     */
    protected void addNewContact() {
        ExceptionCapture.reportScene(42);
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.setClass(mContext, ContactEditorActivity.class);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, getDigitsText());
        intent.putExtra("intent_key_is_from_contacts_dialpad", true);
        intent.putExtra("ViewDelayedLoadingSwitch", true);
        boolean needStartResult = false;
        Activity preActivity = mFragment.getActivity();
        PeopleActivity activity = null;
        if (CommonUtilMethods.calcIfNeedSplitScreen() && preActivity instanceof PeopleActivity) {
            activity = (PeopleActivity) preActivity;
            activity.setNeedMaskDialpad(true);
            needStartResult = true;
        }
        if (needStartResult) {
            activity.saveInstanceValues();
            ActivityStartHelper.startActivityForResultInner(activity, intent, 3003);
        } else {
            ActivityStartHelper.startActivityInner(mContext, intent);
        }
    }

    /**
     * Reopens the dialogs recorded as showing at save time. The chooser's callback stores any
     * dialog it creates in mVtCallDisabledHintDialog, so dismissVtDialogs can close it too.
     */
    private void rebuildVtDialog() {
        if (mNeedRebuildVideoCallSimChooser) {
            mVtCallSimChooserDialog =
                    VtLteUtils.popVtCallSimChooser(mContext, mLastVtNum, new IVtDialogCallBack() {
                        @Override
                        public void setClearDigitsOnStop(boolean isNeedDelete) {
                            DialerView.this.setShouldClearDigitsOnStop(isNeedDelete);
                        }

                        @Override
                        public void retrieveAlertDialog(AlertDialog builder) {
                            DialerView.this.mVtCallDisabledHintDialog = builder;
                        }
                    });
        }

        if (mNeedRebuildVideoCallDisabledDialog) {
            mVtCallDisabledHintDialog = VtLteUtils.popLteStatusHintDialog(mContext);
        }
    }

    /**
     * Blocked numbers show an error and clear the digits. Otherwise dual-SIM devices pick a slot:
     * the default SIM in simplicity mode, or, with dual IMS, a chooser when both SIMs are enabled
     * and video-capable. Single-IMS and single-SIM devices use the default subscription. A started
     * call marks the digits for clearing; a disabled slot shows the status hint.
     */
    public void dialVideoCall() {
        if (mDigits != null) {
            String number = getDigitsText();
            if (!TextUtils.isEmpty(number)) {
                if (!TextUtils.isEmpty(mProhibitedPhoneNumberRegexp)
                        && number.matches(mProhibitedPhoneNumberRegexp)
                        && SystemPropertiesF.getInt("persist.radio.otaspdial", 0) != 1) {
                    mShowErrorDiallogUtils.showCannotMakeCallDialog();
                    clearDigitsText();
                    showDigistHeader(false, false);
                } else if (SimFactoryManager.isDualSim()) {
                    int slotId;

                    if (SimFactoryManager.isExtremeSimplicityMode()) {
                        slotId = SimFactoryManager.getDefaultSimcard();
                        boolean isVtOn =
                                VtLteUtils.isVtLTEOn(mContext, slotId);

                        if (isVtOn) {
                            VtLteUtils.startVideoCall(number, mContext, slotId);
                            setShouldClearDigitsOnStop(true);
                        } else {
                            mVtCallDisabledHintDialog = VtLteUtils.popLteStatusHintDialog(mContext);
                        }
                    } else {
                        if (VtLteUtils.IS_DUAL_IMS_DEVICE) {
                            boolean isSub1Enabled =
                                    CommonUtilMethods.getFirstSimEnabled();
                            boolean isSub2Enabled =
                                    CommonUtilMethods.getSecondSimEnabled();
                            boolean isVtLTEOnSub1 =
                                    VtLteUtils.isVtLTEOn(
                                            mContext, 0);
                            boolean isVtLTEOnSub2 =
                                    VtLteUtils.isVtLTEOn(
                                            mContext, 1);
                            if (isSub1Enabled && isVtLTEOnSub1
                                    && isSub2Enabled && isVtLTEOnSub2) {
                                mLastVtNum = number;
                                mVtCallSimChooserDialog = VtLteUtils.popVtCallSimChooser(mContext,
                                        number, new IVtDialogCallBack() {
                                            @Override
                                            public void setClearDigitsOnStop(boolean isNeedDelete) {
                                                DialerView.this.
                                                        setShouldClearDigitsOnStop(isNeedDelete);
                                            }

                                            @Override
                                            public void retrieveAlertDialog(
                                                    AlertDialog builder) {
                                                DialerView.this
                                                        .mVtCallDisabledHintDialog = builder;
                                            }
                                        });
                            } else {
                                // Only one capable slot: the first SIM is preferred, then the
                                // second, then the user's default subscription, which is checked
                                // again below.
                                if (isSub1Enabled && isVtLTEOnSub1) { // is SIM1 enabled and
                                                                      // video enabled
                                    slotId = 0;
                                } else if (isSub2Enabled && isVtLTEOnSub2) {
                                    //is SIM2 enabled and video enabled
                                    slotId = 1;
                                } else { // both not video capable
                                    // use the default subscription
                                    slotId = SimFactoryManager.getUserDefaultSubscription();
                                }
                                boolean isThisVtOn = VtLteUtils.isVtLTEOn(mContext, slotId);
                                if (isThisVtOn) {
                                    VtLteUtils.startVideoCall(number, mContext, slotId);
                                    setShouldClearDigitsOnStop(true);
                                } else {
                                    mVtCallDisabledHintDialog =
                                            VtLteUtils.popLteStatusHintDialog(mContext);
                                }
                            }
                        } else {
                            dialVideoCallWithSingleIms(number);
                        }
                    }
                } else {
                    dialVideoCallWithSingleIms(number);
                }
            }
        }
    }

    private void dialVideoCallWithSingleIms(String number) {
        int slotId = SimFactoryManager.getUserDefaultSubscription();
        boolean isVtOn = VtLteUtils.isVtLTEOn(mContext, slotId);
        if (isVtOn) {
            VtLteUtils.startVideoCall(number, mContext, slotId);
            setShouldClearDigitsOnStop(true);
        } else {
            mVtCallDisabledHintDialog = VtLteUtils.popLteStatusHintDialog(mContext);
        }
    }

    /**
     * Also clears the container's copy of the digits at once, for either flag value. The field
     * keeps its text until onResume or onStop.
     */
    private void setShouldClearDigitsOnStop(boolean isNeedDelete) {
        mClearDigitsOnStop = isNeedDelete;
        mDialerContainer.setDigitsText("");
    }

    /**
     * Carrier config changes only refresh the video-call button's visibility.
     */
    @Override
    public void onChange() {
        if (mDialerContainer != null) {
            mDialerContainer.updateVtBtnVisibilityOnCarrierConfigChanged();
        }
    }

    /**
     * Replaces the whole text with the masked number, puts the cursor hidden at the end and
     * focuses the field.
     */
    public void setDigitsState(String after) {
        mNumForReal = after;
        String showNum = MdmUtils.hideNumberForEnterprise(after);
        Editable digits = mDigits.getText();
        if (digits.length() > 0) {
            digits.clear();
        }
        digits.replace(0, digits.length(), showNum);
        mDigits.setSelection(mDigits.getText().length());
        mDigits.setCursorVisible(false);
        mDigits.requestFocus();
    }

    public void updateRecommendedCard(String lastCalledNum) {
        mDialButtonView.updateRecommendedCard(lastCalledNum);
    }

    /**
     * Fills in the number and shows the keypad without animation. The clear-on-stop flag is reset,
     * so the copied number survives onStop.
     */
    public void copyTextToEditText(String lastCalledNum) {
        mDialButtonView.updateRecommendedCard(lastCalledNum);
        setDigitsText(lastCalledNum);
        mDigits.setSelection(mDigits.getText().length());
        mDigits.setCursorVisible(false);
        mClearDigitsOnStop = false;
        setDigitsVisible(true, false);
    }

    public void updateButtonStatesIfNotPause(boolean aQuerySimStates) {
        mDialButtonView.updateButtonStatesIfNotPause(aQuerySimStates, true);
    }

    public EditText getDigits() {
        return mDigits;
    }

    /**
     * Returns true when the number was blocked. Then the error dialog is shown, the digits cleared
     * and the header hidden. Null numbers are never blocked.
     */
    protected boolean processOtaspdial(String num) {
        boolean handled = true;
        if (num != null && !TextUtils.isEmpty(mProhibitedPhoneNumberRegexp)
                && num.matches(mProhibitedPhoneNumberRegexp)
                && SystemPropertiesF.getInt("persist.radio.otaspdial", 0) != 1) {
            if (HwLog.IS_HWFLOW_ON) {
                HwLog.i(TAG, "The phone number is prohibited explicitly by a rule.");
            }
            if (mContext != null) {
                mShowErrorDiallogUtils.showCannotMakeCallDialog();
            }
            clearDigitsText();
            showDigistHeader(false, false);
        } else {
            handled = false;
        }
        return handled;
    }

    public void setGreetingMenuVisible(String accountId) {
        mDialerContainer.setGreetingMenuVisible(accountId);
    }

    /**
     * Acts only when both SIMs are enabled, and purges the name of each slot whose reported state
     * equals 1.
     */
    public void purgeSimName() {
        if (SimFactoryManager.isBothSimEnabled()) {
            if (SimFactoryManager.getSimState(0) == 1) {
                CommonUtilMethods.purgeSimCardName(0);
            }
            if (SimFactoryManager.getSimState(1) == 1) {
                CommonUtilMethods.purgeSimCardName(1);
            }
        }
    }

    public void updateButtonStates(boolean aQuerySimStates,
            boolean async, boolean reQueryRecentNum) {
        mDialButtonView.updateButtonStates(aQuerySimStates, reQueryRecentNum);
    }

    public void showEmptyView(boolean isShow) {
        mDialerContainer.showEmptyView(isShow);
    }

    /**
     * Without READ_SMS it only requests the permission, with request code 3, and sends nothing, so
     * the user must tap again. An empty number does nothing.
     */
    private void sendSmsMessage(String number) {
        ExceptionCapture.reportScene(44);
        Activity activity = mFragment.getActivity();
        if (activity != null) {
            // Permission check
            if (activity.checkSelfPermission(Manifest.permission.READ_SMS)
                    != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(
                        new String[] { Manifest.permission.READ_SMS }, 3);
            } else if (!TextUtils.isEmpty(number)) {
                final Intent smsIntent = new Intent(
                        Intent.ACTION_SENDTO,
                        Uri.fromParts("smsto", number, null));
                ActivityStartHelper.startActivityWithToast(activity, smsIntent);
            }
        }
    }

    public void setLastCalledNumber(boolean hasLastCalledNumber) {
        mHasLastCalledNumber = hasLastCalledNumber;
        mDialButtonView.setFlagHasLastDialed(hasLastCalledNumber);
    }

    public boolean hasLastCalledNumber() {
        return mHasLastCalledNumber;
    }

    public View getOverflowMenuAnchorView() {
        return mDialerContainer.getOverflowMenuAnchorView();
    }

    /**
     * The button refresh is posted, so it runs after the current message.
     */
    public void updateButtonStatesWhenLastNumberDialedChanged(boolean hasLastCalledNumber) {
        setLastCalledNumber(hasLastCalledNumber);
        mHandler.post(() -> {
            if (mIsPhoneMultiSim) {
                mDialButtonView.updateButtonStates(true, true);
            } else {
                mDialButtonView.updateDialAndDeleteButtonEnabledState(!isDigitsEmpty());
            }
        });
    }

    /**
     * A release or move on the call log collapses a visible keypad, with animation, in portrait
     * when no animation is running and clicks are allowed. Any pending button update message is
     * dropped first.
     */
    public void performTouchCallLog(MotionEvent event) {
        mDialButtonView.clearUpdateDialpadButtonMsg();
        if (!mIsLandscape && mDialpadVisible && !isAnimationInProgress()
                && (MotionEvent.ACTION_UP == event.getAction()
                || MotionEvent.ACTION_MOVE == event.getAction())) {
            if (isCanClickDialpad()) {
                setDigitsVisible(false, true);
            }
        }
    }

    /**
     * Runs once per edit through MyTextWatcher and does nothing while the fragment is detached.
     * Non-empty digits may be cleared as whitespace or as a special sequence. Otherwise they
     * update the header, capability requests, the search query and the location. Empty digits
     * reset the query, header, top row and label.
     */
    @Override
    public void afterTextChanged(Editable s) {
        PLog.d(1003, "DialpadFragment afterTextChanged for jlog");
        if (!mFragmentCallBack.isFragmentAdded()) {
            return;
        }
        if (!TextUtils.isEmpty(mNumForReal) && isDigitsEditedByUser(mNumForReal, s.toString())) {
            mNumForReal = "";
        }
        if (!isDigitsEmpty()) {
            mDialButtonView.updateEncryptCallViewStatus();
            // A field holding only whitespace is treated as empty and cleared.
            if (getDigitsText().matches("^\\s*$")) {
                clearDigitsText();
                showDigistHeader(false, false);
            }
            // Special sequences are handled only for typed digits, not those filled in by an
            // intent. When one is handled, the input is cleared and the rest of the method
            // skipped.
            if (!mDialerPresenter.mDigitsFilledByIntent
                    && SpecialCharSequenceMgr.handleChars(mContext, s.toString(), mDigits)) {
                // Silent the input if a magic number is handled.
                clearDigitsText();
                showDigistHeader(false, false);
                return;
            }

            if (mCachedNeedShowDigistHeader) {
                if (HwLog.IS_HWDBG_ON) {
                    HwLog.d(TAG, "showDigistHeader afterTextChanged");
                }
                showDigistHeader(true, true);
            }
            mCachedNeedShowDigistHeader = true;

            if (EmuiFeatureManager.isRcsFeatureEnable()) {
                if (mRcsCust != null && RcsContactUtils.getLoginState()) {
                    if (isNotNeedSendCapabilityRequest()) {
                        // restore the RCS view state saved before rotation
                        mRcsCust.setRotateRcsView(saveRotateRcsState, getDigitsText());
                        // Clearing the saved digits makes the next change send a new capability
                        // request.
                        saveRotateRcsDigits = "";
                    } else {
                        if (EmuiFeatureManager.isVilteServerEnable()) {
                            if (RcsContactUtils.isFetchUceCabalityRequired(mContext)) {
                                mRcsCust.setVideoCallButtonResource(false);
                            }
                        }
                        mRcsCust.sendRcsQuestCapability(getDigitsText());
                    }
                } else if (mRcsCust != null) {
                    mRcsCust.setRcsQuestNumber(getDigitsText());
                    mRcsCust.updateNotLoginRcsView();
                }
            }

            String clean = DialerHighlighter.cleanNumberForDialpad(getDigitsText(), false);
            if (TextUtils.equals(mQueryString, clean)) {
                // An unchanged cleaned number also skips the button update and the UCE refresh at
                // the end of the method.
                return;
            }
            if (isCursorPositionFirst) {
                // Posted, so the cursor moves after the current edit has finished setting it.
                mDigits.postDelayed(() -> {
                    mDigits.setSelection(mDigits.getText().length());
                    isCursorPositionFirst = false;
                }, 0);
            }
            if (!TextUtils.isEmpty(clean) && !TextUtils.equals(mQueryString, clean)) {
                // The first digit of a new query is logged for performance tracing.
                if (TextUtils.isEmpty(mQueryString) && clean.length() == 1) {
                    PLog.d(16, "DialpadFragment afterTextChanged");
                }
                mQueryString = clean;
                mFragmentCallBack.onQueryStringChanged(mQueryString);
            }

            if (!TextUtils.isEmpty(mDigits.getText())) {
                ((DigitsEditText) mDigits).adjustFontSize();
            }
            mDialerPresenter.updateNumberLocation(mQueryString);
        } else {
            mCachedNeedShowDigistHeader = false;
            mQueryString = null;
            mDialerContainer.setTableRowRcsGone();
            hideTableTopRowAndHeader();
            mDialerPresenter.mDigitsFilledByIntent = false;
            mDigits.setCursorVisible(false);
            mFragmentCallBack.onQueryStringChanged(null);
            mShowDialpadLocation.setText("");
            mDialButtonView.updateEncryptCallViewAlongWithScreen();
        }
        mDialButtonView.updateButtonStatesAfterTextChanged();

        // The UCE capability refresh is given a 2000 ms argument; updateVideoCallButton passes 0
        // instead.
        if (mRcsUceHelper != null) {
            mRcsUceHelper.refreshCapability(
                2000L);
        }
    }

    /**
     * The digits count as edited once the field no longer equals the masked form of the stored
     * number.
     */
    private boolean isDigitsEditedByUser(String originalNum, String editNum) {
        String realHiddenNum = MdmUtils.hideNumberForEnterprise(originalNum);
        return !realHiddenNum.equals(editNum);
    }

    /**
     * True when the digits still equal those saved before rotation. A null saved value never
     * matches.
     */
    private boolean isNotNeedSendCapabilityRequest() {
        return saveRotateRcsDigits != null && saveRotateRcsDigits.equals(getDigitsText());
    }

    private void hideTableTopRowAndHeader() {
        mDialerContainer.hideTableTopRowAndHeader();
        if (mRcsCust != null) {
            mRcsCust.hideRcsCallButton();
        }
        mDialerContainer.setVtCallButtonVisibility(View.GONE);
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, "mTableRow0 set GONE0");
        }
        // Hides the header with animation requested; showDigistHeader does nothing if it is
        // already hidden.
        showDigistHeader(false, true);
    }

    /**
     * Set in beforeTextChanged and read in onTextChanged to spot a change between empty and
     * non-empty.
     */
    private boolean mWasEmptyBeforeTextChange;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        mWasEmptyBeforeTextChange = TextUtils.isEmpty(s);
    }

    /**
     * The options menu is rebuilt only when the field changes between empty and non-empty, for
     * example "" to "1" or "1" to "". Each change also asks the host activity to prepare new views
     * in the background.
     */
    @Override
    public void onTextChanged(CharSequence input, int start, int before, int changeCount) {
        if (!mFragmentCallBack.isFragmentAdded()) {
            return;
        }
        Activity activity = mFragment.getActivity();
        if (activity instanceof PeopleActivity) {
            ((PeopleActivity)activity).
                getDialpadFragmentHelper().startInitNewViewInBackground(activity);
        }
        if (mWasEmptyBeforeTextChange != TextUtils.isEmpty(input)) {
            mFragmentCallBack.performInvalidateOptionsMenu();
        }
        if (isDigitsEmpty()) {
            mDialButtonView.doOnTextChanged();
            mDigits.setHint("");
        }
    }

    public int getTableRow0VisibilityExcludeCallPlus() {
        return mDialerContainer.getTableRow0VisibilityExcludeCallPlus();
    }

    /**
     * Also clears the rebuild flags, so dialogs closed here are not reopened after recreation.
     */
    public void dismissVtDialogs() {
        if (mVtCallSimChooserDialog != null) {
            mVtCallSimChooserDialog.dismiss();
        }
        if (mVtCallDisabledHintDialog != null) {
            mVtCallDisabledHintDialog.dismiss();
        }
        mNeedRebuildVideoCallSimChooser = false;
        mNeedRebuildVideoCallDisabledDialog = false;
    }

    public void setTableRow0Visible(int visibility) {
        mDialerContainer.setTableRow0Visible(visibility);
    }

    public void changeDialerDigitsHeight() {
        mDialerContainer.changeDialerDigitsHeight();
    }

    /**
     * The customized button is updated first, and the UCE refresh with a 0 argument happens only
     * when that customization exists.
     */
    @Override
    public void updateVideoCallButton(boolean imsRegistered) {
        if (mCust != null) {
            mCust.updateVideoCallButtonState(mFragmentView, imsRegistered);
            if (mRcsUceHelper != null) {
                mRcsUceHelper.refreshCapability(0L);
            }
        }
        if (mRcsCust != null && EmuiFeatureManager.isVtlteAtt()) {
            mRcsCust.updateVideoCallButton(mFirstVideoCallObserverMsg, imsRegistered);
        }
        mFirstVideoCallObserverMsg = false;
    }

    public void showCustDialpadFragmentStateName() {
        if (mCustDialpadFragment != null) {
            mCustDialpadFragment.showStateName(mShowDialpadLocation, mQueryString);
        }
    }

    public void requestDigistFocus() {
        if (mDigits != null && !mDigits.isFocused()) {
            mDigits.requestFocus();
        }
    }

    public void setSearchBtnsLayout(boolean showSearchButton, boolean isEditModel) {
        mDialerContainer.setSearchBtnsLayout(showSearchButton, isEditModel);
    }

    public void setFreqContactsTitle() {
        mDialerContainer.setFreqContactsTitle();
    }

    public boolean isCanClickDialpad() {
        return mDialerContainer.mCanClickDialpad;
    }

    public void setViewInSmartSearchFinished(boolean isSearch, boolean needFocusDigists) {
        mDialerContainer.setViewInSmartSearchFinished(isSearch);
        if (mCustDialpadFragment != null) {
            mCustDialpadFragment.showStateName(mShowDialpadLocation, mQueryString);
        }
        if (needFocusDigists) {
            requestDigistFocus();
        }
    }

    /**
     * Swaps the formatting watcher for one built for the new country. setTextWatcher records the
     * replacement, so it can be removed on the next change.
     */
    @Override
    public void onCountryIsoChanged() {
        if (mDigits != null && mPhoneNumberFormattingTextWatcher != null) {
            mDigits.removeTextChangedListener(mPhoneNumberFormattingTextWatcher);
            PhoneNumberFormatter.setPhoneNumberFormattingTextWatcher(mContext, mDigits, this);
        }
    }

    private TextWatcher mPhoneNumberFormattingTextWatcher;
    @Override
    public void setTextWatcher(TextWatcher textWatcher) {
        mPhoneNumberFormattingTextWatcher = textWatcher;
    }

    /**
     * Stops country callbacks, which would otherwise reach a destroyed view.
     */
    public void onDestroyView() {
        CountryMonitor.getInstance(mContext).setCountryCallback(null);
    }

    public void setRcsCallView() {
        mDialerContainer.setRcsCallView();
    }

    public void setTableRowRcs() {
        mDialerContainer.setTableRowRcs();
    }

    protected void resetAndCheckInCallForDialer() {
        if (mDigits != null && mDigits.getText() != null) {
            mDialerContainer.setRow0ShownWhenRecreate(false);
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d(TAG, "setRow0ShownWhenRecreate false peopleactivity");
            }
        }
    }

    public void requestUceCapabilityWithDiaButton() {
        if (mRcsCust != null && mDigits != null &&
               EmuiFeatureManager.isVilteServerEnable()) {
            mRcsCust.diaButtonSendRequestContactCapabilities();
        }
    }

    /**
     * Built only once. A popup click selects any digits and pastes over them. Dismissing the popup
     * removes the layout listener that showPop added.
     */
    private void setupDialerClipborad() {
        if (mDialerClipborad == null) {
            mDialerClipborad = new DialerClipborad(mContext, this);
            // paste text click event
            mDialerClipborad.setOnClickListener(v -> {
                if (!isDigitsEmpty()) {
                    mDigits.selectAll();
                }
                StatisticalHelper.report(3017);
                doPasteFromClipboard();
                mDialerClipborad.dismiss();
            });
            mDialerClipborad.setOnDismissListener(
                () -> mDialerContainerView.removeOnLayoutChangeListener(mOnLayoutChangeListener));
        }
    }

    private boolean hasNumberInClipboard() {
        String text = getTextFromClipboard();
        if (text != null && isNumeric(text)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only while the popup shows in portrait. In one-handed mode any touch dismisses it. Otherwise
     * a touch dismisses it unless it falls within the keypad's height from the bottom of the
     * screen and inside the left or right edge padding. For example, with a 2000 px screen and an
     * 800 px container, y 1500 near the left edge keeps the popup.
     */
    public void inRangeOfView(MotionEvent ev) {
        // process event when pop is visibility
        if (mDialerClipborad == null || !mDialerClipborad.isShowing() || mIsLandscape) {
            return;
        }
        // Whether to open One-Handed mode
        if (!SingleHandModeManager.getInstance(mContext).isSingleHandModeSwitchedOn()) {
            float x = ev.getX();
            float y = ev.getY();
            int firstbuttonStartPoddding = mContext.getResources().getDimensionPixelSize(R.dimen.dialpad_table_row_padding_start);
            int thirdButtonEndpointPadding = mContext.getResources().getDimensionPixelSize(R.dimen.dialpad_table_row_padding_end);
            float heightOffset = mContext.getResources().getDisplayMetrics().heightPixels - mDialerContainerView.getHeight();
            int mDiaPadleftPadding = mDialerContainerView.getLeft();
            int mDiaPadRightPadding =  mDialerContainerView.getRight();
            if (!(y >= heightOffset && (x < mDiaPadleftPadding + firstbuttonStartPoddding || x > mDiaPadRightPadding - thirdButtonEndpointPadding))) {
                popDismiss();
            }
        } else {
            popDismiss();
        }
    }

    public void checkNeedShowPop() {
        // make sure the pop show
        String text = getTextFromClipboard();
        // Compares the SHA-256 digest of the clipboard with the one showPop stored, so text
        // already offered is not offered again.
        if (hasNumberInClipboard()) {
            String lastEncodeText = mSp.getString(LAST_PASTE_TEXT, null);
            String getNewEncodeText =
                    CommonUtilMethods.getSHA256Digest(getTextFromClipboard());
            isPasteTextChanged = !TextUtils.equals(getNewEncodeText, lastEncodeText);
        }
        // A popup restored from saved state is shown first. Unchanged clipboard text is only
        // recorded as the last text. New numeric text is shown when the keypad is visible, the
        // text differs from the last one offered, and no popup is showing.
        if (mDialerPopShow && isNumeric(text)) {
            showPop(text);
            mDialerPopShow = false;
            isPasteTextChanged = true;
        } else if (!isPasteTextChanged) {
            mLastPasteText = text;
            isPasteTextChanged = true;
        } else if (isDialpadVisible()
                && hasNumberInClipboard() && mDialerClipborad != null && text != null
                && !text.equals(mLastPasteText)
                && !mDialerClipborad.isShowing()) {
            showPop(text);
        }
    }

    /**
     * Stores a SHA-256 digest of the text, not the text, in preferences, so mSp must exist from
     * onCreate. The layout listener keeps the popup placed when the container relayouts; it is
     * added on each show and removed on dismiss.
     */
    private void showPop(String text) {
        mLastPasteText = text;
        if (mDialerClipborad != null) {
            mDialerClipborad.setPasteText(text);
            mDialerClipborad.showAtOrUpdateLocation(mDialerContainerView, false);
        } else {
            HwLog.w(TAG, "mDialerClipborad is null in showPop");
        }
        if (mOnLayoutChangeListener == null) {
            mOnLayoutChangeListener =
                    (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                        if (mDialerClipborad != null && mDialerClipborad.isShowing()) {
                            mDialerClipborad.showAtOrUpdateLocation(mDialerContainerView, true);
                        }
                    };
        }
        mDialerContainerView.addOnLayoutChangeListener(mOnLayoutChangeListener);
        String encode = CommonUtilMethods.getSHA256Digest(text);
        mSp.edit().putString(LAST_PASTE_TEXT, encode).apply();
        StatisticalHelper.report(3018);
    }

    /**
     * Safe to call when no popup was built or none is showing.
     */
    private void popDismiss() {
        if (mDialerClipborad != null && mDialerClipborad.isShowing()) {
            mDialerClipborad.dismiss();
        }
    }

}

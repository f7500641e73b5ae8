/*
 * Drives the dialpad's number field, header, fab and show/hide state for a fragment, sitting
 * between the views and a DialerPresenter. The constructor builds a DialerContainer and a
 * DialerButtonView. init() inflates mDigits and wires the listeners, so methods that reach the
 * field without a null check need it to have run first. The host forwards lifecycle calls
 * (onCreate, onStart, onResume, onPause, onStop, onDestroy), which register and release receivers,
 * observers and the clipboard executor. Typed text flows from mDigits through MyTextWatcher into
 * afterTextChanged, which updates the header, query, RCS state and buttons, while setDigitsVisible
 * and the animator listener keep mShouldShowDialpad, mDialpadVisible and the fab in step.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DialerKeyListener;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.contacts.appfeature.rcs.provider.dialpad.IRcsDialpadFragment;
import com.android.contacts.dialpad.HwCustDialpadFragment;
import com.android.contacts.dialpad.HwCustDialpadFragmentHelper;
import com.android.contacts.dialpad.VideoCallListener;
import com.huawei.contacts.dialpadfeature.R;
import com.huawei.cspcommon.performance.PLog;
import com.huawei.contacts.dialpadfeature.dialpad.cspcommon.util.DialerHighlighter;
import com.huawei.contacts.dialpadfeature.dialpad.dialer.greetin.GreetingContract;
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubServiceKt;
import com.huawei.contacts.dialpadfeature.dialpad.statistical.DialPadUsageReport;
import com.huawei.contacts.dialpadfeature.dialpad.util.ActivityStartHelper;
import com.android.contacts.util.ClipboardUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.CommonUtilMethods;
import com.huawei.contacts.dialpadfeature.dialpad.util.Constants;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter;
import com.android.contacts.ContactsUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.DialpadUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.EmuiFeatureManager;
import com.android.contacts.util.ExceptionCapture;
import com.huawei.contacts.dialpadfeature.dialpad.util.HwLog;
import com.huawei.contacts.dialpadfeature.dialpad.util.ImmersionUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.ImsCarrierConfigChangeReceiver;
import com.huawei.contacts.dialpadfeature.dialpad.util.MdmUtils;
import com.android.contacts.util.PhoneNumberFormatter;
import com.android.contacts.util.SharePreferenceUtil;
import com.huawei.contacts.dialpadfeature.dialpad.util.ShowErrorDiallogUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.SingleHandModeManager;
import com.huawei.contacts.dialpadfeature.dialpad.util.SpecialCharSequenceMgr;
import com.huawei.contacts.dialpadfeature.dialpad.util.VtLteUtils;
import com.huawei.contacts.dialpadfeature.dialpad.widget.DialpadHeaderLayout;
import com.huawei.contacts.standardlib.CountryMonitor;
import com.huawei.contacts.standardlib.SafetyBundleHelper;
import com.huawei.contacts.standardlib.SplitPeopleActivity;
import com.huawei.contacts.standardlib.hwsdk.SystemPropertiesF;
import com.huawei.contacts.standardlib.rcs.RcsContactUtils;
import com.huawei.contacts.standardlib.util.AppSplitScreenUtils;
import com.huawei.contacts.standardlib.util.FabAnimationManager;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.contacts.standardlib.widget.HwFocusedOutlineDrawable;
import com.huawei.simstate.SimFactoryManager;
import com.huawei.simstate.SimStateUtils;
import com.huawei.uikit.phone.hwfloatingactionbutton.widget.HwFloatingActionButton;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

public class DialerView implements TextWatcher, View.OnClickListener, View.OnKeyListener, View.OnLongClickListener, View.OnTouchListener, VideoCallListener, DialerContainer.DialerEventHandler, ImsCarrierConfigChangeReceiver.ChangeListener, PhoneNumberFormatter.ITextWatcherCreatedListener, CountryMonitor.ICountryIsoCallback {
    /**
     * Handler message id that ends the new-contact tap guard. Both new-contact paths post it 500
     * ms after setting mHasClickedNewContact, and DialerViewHandler clears the flag when it
     * arrives.
     */
    private static final int MESSAGE_START_NEW_CONTACT = 263;
    /**
     * Request code passed to startActivityForResultInner when a contact screen is opened from a
     * SplitPeopleActivity in split-screen layout.
     */
    private static final int REQUEST_CODE = 3003;
    /**
     * Key shared by the saved-state bundle and the SharedPreferences entry. The bundle stores the
     * raw clipboard text; the preferences store its SHA-256 digest.
     */
    private static final String SP_KEY_LAST_PASTE_TEXT = "last_paste_text";
    private static final String TAG = "DialerView";
    DialerPresenter mDialerPresenter = null;
    private ContentObserver mNavigationContentObserver;
    private View.OnLayoutChangeListener mOnLayoutChangeListener;
    /**
     * Single-thread executor with an unbounded queue, used to read the clipboard off the main
     * thread with a bounded wait. It is shut down in onDestroy, after which clipboard reads from
     * the main thread return null.
     */
    private final ThreadPoolExecutor mClipboardExecutor;
    /**
     * Digits restored after rotation when an RCS helper exists. If they still equal the current
     * digits, updateRcsFeature restores the saved RCS view state instead of sending a new
     * capability request, and then empties this.
     */
    private String mSaveRotateRcsDigits = "";
    private int mSaveRotateRcsState = 0;
    private TextView mShowDialpadLocation;
    private DialpadHeaderLayout mDigitsContainer;
    private EditText mDigits;
    private ViewStub mDigitsStub;
    private ClipboardManager mClipboard;
    private DialerClipborad mDialerClipborad;
    private View mDialerContainerView = null;
    private RelativeLayout mDigitsRelativeLayout = null;
    /**
     * Target state of the dialpad, set before any animation starts. mDialpadVisible instead
     * records the state actually applied by showDialpad or hideDialpad.
     */
    private boolean mShouldShowDialpad;
    /**
     * When true, the next onStop or onResume clears the digits and resets the flag. It is set by
     * the local clear broadcast, by restored state and by successful video-call starts.
     */
    private boolean mShouldClearDigitsOnStop;
    /**
     * Guard against opening the contact editor twice. It is set on a new-contact tap and cleared
     * by the delayed MESSAGE_START_NEW_CONTACT, so further taps within 500 ms are ignored.
     */
    private boolean mHasClickedNewContact;
    private boolean mIsAnimationInProgress;
    /**
     * When true, the next non-empty text change posts a move of the cursor to the end of the text
     * and resets this. A tap on the field or on the digits layout clears it.
     */
    protected boolean isCursorPositionFirst;
    private boolean mShouldRebuildVideoCallSimChooser;
    private boolean mShouldRebuildVideoCallDisabledDialog;
    private String mLastVtNum;
    private Fragment mFragment = null;
    private IDialerCallBack mFragmentCallBack = null;
    private View mFragmentView = null;
    private Context mContext = null;
    private Resources mResource = null;
    private boolean mIsLandscape = false;
    /**
     * Header height plus the status bar height, or the header height alone on the
     * HiCarUtils.isInHiCarScreen path of adjustHeaderHeight. It is passed to the fragment as the
     * translate distance and the smart-search top margin.
     */
    private int mMargintTop;
    private boolean mIsPhoneMultiSim = SimFactoryManager.isDualSim();
    private DialerViewBroadcastReceiver mLocalBroadcastReceiver = new DialerViewBroadcastReceiver(this);
    /**
     * Wall-clock start of a digits change, stamped before programmatic edits and dial presses;
     * logNumBtnTimeConsumption measures from it after each text change.
     */
    private long mDigistChangeStartTime = 0;
    /**
     * Unmasked number behind the field when text is set programmatically; the EditText shows what
     * MdmUtils.hideNumberForEnterprise returns for it. getDigitsText prefers this value, and
     * afterTextChanged empties it once the shown text no longer matches that masked form.
     */
    private String mNumForReal = "";
    /**
     * Handler on the looper of the thread that builds this view. It holds the view only weakly and
     * also runs the debounced and posted UI work below.
     */
    private Handler mHandler = new DialerViewHandler(this);
    private View mHwFab = null;
    private DialerContainer mDialerContainer = null;
    private DialerButtonView mDialButtonView = null;
    private HwCustDialpadFragment mCustDialpadFragment = null;
    private HwCustDialpadFragmentHelper mCust = null;
    private IRcsDialpadFragment mRcsCust = null;
    /**
     * True from onCreate until the first updateVideoCallButton call, which passes it to the RCS
     * helper and then clears it.
     */
    private boolean mIsFirstVideoCallObserverMsg = false;
    /**
     * Restored from saved state: true when the paste popup was showing at save time, so
     * checkNeedShowPop shows it once more if the clipboard still holds a number.
     */
    private boolean mIsDialerPopShow;
    /**
     * False when the clipboard text's digest equals the one stored at the last popup. In that case
     * checkNeedShowPop only records the text and does not pop.
     */
    private boolean mIsPasteTextChanged = true;
    /**
     * Clipboard text last offered in the popup or recorded as unchanged; checkNeedShowPop does not
     * offer the same text again.
     */
    private String mLastPasteText;
    private SharedPreferences mSp;
    private SpecialCharSequenceMgr mSpecialCharSequenceMgr;
    private long mLastVtClickTime = 0;
    private AlertDialog mVtCallDisabledHintDialog;
    private AlertDialog mVtCallSimChooserDialog;
    /**
     * Cleaned query derived from the digits. It is used to skip re-sending an unchanged query and
     * for number location lookups, and it is null while the field is empty.
     */
    private String mQueryString = null;
    private FabAnimationManager mFabAnimationManager = new FabAnimationManager();
    /**
     * Spaced-out copy of the digits for TalkBack, read by the field's accessibility delegate; for
     * "123" it holds "1 2 3".
     */
    private String mDigitsContentDescription;
    private TextWatcher mPhoneNumberFormattingTextWatcher;
    private String mProhibitedPhoneNumberRegexp;
    private ShowErrorDiallogUtils mShowErrorDiallogUtils;
    private boolean mHasLastCalledNumber = false;
    private boolean mIsInHiCarScreen;
    /**
     * Emptiness of the field before the current edit. onTextChanged compares it with the new state
     * to refresh the options menu only when the field flips between empty and non-empty.
     */
    private boolean mWasEmptyBeforeTextChange;
    /**
     * Watches the search_yellowpage_control system setting. On a change with a URI and a non-empty
     * query, it re-sends the current query, refits the digits font and requests the number
     * location again.
     */
    private final ContentObserver mSearchYellowPageControlContentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange);
            if (uri != null) {
                HwLog.i(DialerView.TAG, "ContentObserver onChange isSelfChange = " + selfChange);
                if (DialerView.this.mFragmentCallBack != null && !TextUtils.isEmpty(DialerView.this.mQueryString)) {
                    DialerView.this.mFragmentCallBack.onQueryStringChanged(DialerView.this.mQueryString);
                    if (!(DialerView.this.mDigits == null || TextUtils.isEmpty(DialerView.this.mDigits.getText()) || !(DialerView.this.mDigits instanceof DigitsEditText))) {
                        ((DigitsEditText) DialerView.this.mDigits).adjustFontSize();
                    }
                    if (DialerView.this.mDialerPresenter != null) {
                        DialerView.this.mDialerPresenter.updateNumberLocation(DialerView.this.mQueryString);
                    }
                }
            }
        }
    };
    /**
     * Listens to the animated show or hide started by setDigitsVisible. The start marks an
     * animation in progress, which makes setDigitsVisible and startShowOrHideDialpad ignore
     * requests, and reports the heights and target state to the presenter. The end clears the
     * mark, applies the final dialpad state and sets the fab to the opposite of it.
     */
    private Animator.AnimatorListener mDialpadAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d(DialerView.TAG, "mDialpadAnimationDownListener onAnimationStart");
            }
            DialerView.this.setIsAnimationInProgress(true);
            DialerView.this.mDialerPresenter.onDialerStateChange(DialerView.this.getDialerHeight(false));
            DialerView.this.mDialerPresenter.onDialPadStateChange(DialerView.this.mShouldShowDialpad);
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d(DialerView.TAG, "mDialpadAnimationDownListener onAnimationEnd mIsDialpadVisible :: " + DialerView.this.mShouldShowDialpad);
            }
            DialerView.this.setIsAnimationInProgress(false);
            // Hiding is applied only here, after the animation; for showing, setDigitsVisible
            // already called showDialpad before starting it, so this call repeats it.
            if (DialerView.this.mShouldShowDialpad) {
                DialerView.this.showDialpad();
            } else {
                DialerView.this.hideDialpad();
            }
            DialerView.this.setFabState(!DialerView.this.mShouldShowDialpad);
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    };
    /**
     * When false, the next non-empty text change skips the animated header show once.
     * updateTextChangedNotEmpty sets it back to true after that change, and an emptied field or
     * restored digits set it false.
     */
    private boolean mCachedNeedShowDigistHeader = true;
    /**
     * Header state as last set by showDigistHeader. It is compared together with the layout's
     * actual visibility, so a request is skipped only when both already match.
     */
    private boolean isDigistHeadShown = false;
    /**
     * True after showDialpad has run and false after hideDialpad.
     */
    private boolean mDialpadVisible = false;
    /**
     * Debounced by MyTextWatcher, which removes and re-posts it 500 ms after each text change, so
     * it runs once after typing pauses.
     */
    private Runnable4TextChangedDelay mRunable4TextChangedDelay = new Runnable4TextChangedDelay();
    /**
     * Handles taps on the choice items offered for the typed number. The id in the view's
     * ChoiceItem tag picks the action: 0 new contact, 2 SMS, 3 add to an existing contact, 4 video
     * call; any other id is only logged.
     */
    private View.OnClickListener emptylistbuttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (!(tag instanceof DialerContainer.ChoiceItem)) {
                HwLog.w(DialerView.TAG, false, "onItemClick: unexpected itemId: null");
                return;
            }
            int itemId = ((DialerContainer.ChoiceItem) tag).id;
            if (itemId != 0) {
                if (itemId == 2) {
                    DialpadUtils.sendSmsMessage(DialerView.this.mFragment.getActivity(), DialerView.this.getDigitsText());
                    DialPadUsageReport.report(DialerView.this.mContext.getResources().getInteger(R.integer.ID_SEND_MSG_DIALPAD), DialerView.this.mContext);
                } else if (itemId == 3) {
                    DialerView.this.mFragmentCallBack.setNewContactNumber(ContactsUtils.removeDashesAndBlanks(DialerView.this.getDigitsText()));
                    DialerView.this.addExistContact();
                } else if (itemId != 4) {
                    HwLog.w(DialerView.TAG, false, "onItemClick: unexpected itemId: %{public}d", Integer.valueOf(itemId));
                } else {
                    // Same 500 ms double-tap guard as the video call button in onClick, shared
                    // through mLastVtClickTime.
                    long now = SystemClock.uptimeMillis();
                    if (now - DialerView.this.mLastVtClickTime >= 500) {
                        DialerView.this.mLastVtClickTime = now;
                        DialerView.this.dialVideoCall();
                    }
                }
            } else if (!DialerView.this.mHasClickedNewContact) {
                // Unlike the toolbar's new-contact button, this path also hands the number, with
                // dashes and blanks removed, to the fragment after starting the editor.
                DialerView.this.mHasClickedNewContact = true;
                DialerView.this.mHandler.sendEmptyMessageDelayed(DialerView.MESSAGE_START_NEW_CONTACT, 500);
                DialerView.this.addNewContact();
                DialerView.this.mFragmentCallBack.setNewContactNumber(ContactsUtils.removeDashesAndBlanks(DialerView.this.getDigitsText()));
                DialPadUsageReport.reportNewContact(DialerView.this.mContext);
            }
        }
    };

    /**
     * The context is the fragment's activity, so the fragment must be attached when this is built.
     * The container and button view are created here, but no views are looked up or wired until
     * init.
     */
    public DialerView(@NonNull Fragment fragment, @NonNull IDialerCallBack dialerCallBack) {
        this.mContext = fragment.getActivity();
        this.mFragment = fragment;
        this.mFragmentCallBack = dialerCallBack;
        this.mDialerContainer = new DialerContainer(this.mContext, this.mFragmentCallBack, this, this.mFragment);
        this.mDialButtonView = new DialerButtonView(this.mContext, dialerCallBack);
        this.mShowErrorDiallogUtils = new ShowErrorDiallogUtils(fragment);
        this.mIsInHiCarScreen = HiCarUtils.isInHiCarScreen(this.mContext);
        // One core thread, one maximum thread and no keep-alive: clipboard reads run one at a time
        // and any later ones wait in the queue.
        this.mClipboardExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        this.mSpecialCharSequenceMgr = new SpecialCharSequenceMgr();
    }

    /**
     * Passes the custom and RCS helpers on to the container and the button view as well. Any of
     * them may be null, and each use in this class checks for that.
     */
    protected void setCust(HwCustDialpadFragmentHelper cust, HwCustDialpadFragment custDialpadFragment, IRcsDialpadFragment rcsCust) {
        this.mCust = cust;
        this.mCustDialpadFragment = custDialpadFragment;
        this.mRcsCust = rcsCust;
        this.mDialerContainer.setCust(cust, custDialpadFragment, rcsCust);
        this.mDialButtonView.setCust(cust, custDialpadFragment, rcsCust);
    }

    /**
     * The order matters: the header must exist before its children are looked up, the stub must be
     * found before initDialDigits inflates it, and the number formatter is attached only after
     * mDigits exists.
     */
    public void init(@NonNull View rootView, @NonNull View view) {
        this.mResource = this.mContext.getResources();
        // Landscape counts only on devices that do not fold; orientation value 2 is
        // Configuration.ORIENTATION_LANDSCAPE.
        this.mIsLandscape = this.mResource.getConfiguration().orientation == 2 && !CommonUtilMethods.isFoldScreen(this.mContext);
        initDigitsContainer();
        // initDigitsContainer can leave the header null on its inflated-layout path, in which case
        // none of the wiring below runs and mDigits stays null.
        if (this.mDigitsContainer == null) {
            HwLog.i(TAG, "init mDigitsContainer is null");
            return;
        }
        this.mDigitsRelativeLayout = (RelativeLayout) this.mDigitsContainer.findViewById(R.id.digits_layout);
        if (this.mIsLandscape) {
            // Tap-to-place-cursor on the digits layout is used only in landscape; onTouch consumes
            // every event it gets there.
            this.mDigitsRelativeLayout.setOnTouchListener(this);
        }
        this.mDialerContainerView = view.findViewById(R.id.dialer_container);
        this.mFragmentView = view;
        // Lite products skip the fab here; getFab still inflates it later on demand.
        if (!CommonUtilMethods.getIsLiteFeatureProducts() && !CommonUtilMethods.isUltraLiteProduct()) {
            initFab();
        }
        this.mDialerContainer.setEmptyListButtonListener(this.emptylistbuttonListener);
        this.mDialerContainer.setDialerEventHandler(this);
        this.mDialerContainer.initNumberTable(view, rootView, this.mDialButtonView, this, this);
        this.mDialButtonView.init(view, this, this.mDialerContainer);
        this.mDigitsStub = (ViewStub) this.mDigitsContainer.findViewById(R.id.digits_stub);
        initDialDigits();
        PhoneNumberFormatter.setPhoneNumberFormattingTextWatcher(this.mContext, this.mDigits, this);
        CountryMonitor.getInstance(this.mContext).setCountryCallback(this);
        this.mDigitsContainer.setOnTouchListener(AvoidTouchListener.AVOID_TOUCH_LISTENER);
        this.mDialerContainer.initAnimate(this.mContext, view.findViewById(R.id.dialer_frame_container));
        this.mShowDialpadLocation = (TextView) this.mDigitsContainer.findViewById(R.id.num_location);
        this.mProhibitedPhoneNumberRegexp = this.mResource.getString(R.string.config_prohibited_phone_number_regexp);
        // Header height depends on cutout state of the attached window, so adjustHeaderHeight is
        // posted to run after the header is attached.
        this.mDigitsContainer.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                view.post(() -> DialerView.this.adjustHeaderHeight());
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        HwLog.i(TAG, "init: mIsInHiCarScreen " + this.mIsInHiCarScreen);
        if (this.mIsInHiCarScreen) {
            initForHiCar(rootView, view);
        }
    }

    /**
     * Normally takes a shared DialpadHeaderLayout from DialpadFragmentHelper. On the
     * HiCarUtils.isInHiCarScreen path it inflates a dedicated layout and keeps it only if its root
     * is a DialpadHeaderLayout, otherwise leaving mDigitsContainer null.
     */
    private void initDigitsContainer() {
        if (!HiCarUtils.isInHiCarScreen(this.mFragment.getActivity())) {
            this.mDigitsContainer = DialpadFragmentHelper.getInstance(this.mContext).getDialpadHeaderLayout(this.mFragment.getActivity());
            return;
        }
        View headerLayout = LayoutInflater.from(this.mFragment.getActivity()).inflate(R.layout.hicar_dialpad_header_layout, null);
        if (headerLayout instanceof DialpadHeaderLayout) {
            this.mDigitsContainer = (DialpadHeaderLayout) headerLayout;
        }
    }

    public void setClearDigitsOnStop(boolean clearDigits) {
        this.mShouldClearDigitsOnStop = clearDigits;
    }

    /**
     * Inflates the edit-text layout chosen by getDialpadEditTextLayoutId into the stub. A ViewStub
     * can be inflated only once, so this runs a single time per view tree.
     */
    private void initDialDigits() {
        this.mDigitsStub.setLayoutResource(getDialpadEditTextLayoutId());
        this.mDigits = (EditText) this.mDigitsStub.inflate().findViewById(R.id.digits);
        // MyTextWatcher wraps this class's own TextWatcher methods and adds the container sync,
        // location and debounced work around them.
        this.mDigits.addTextChangedListener(new MyTextWatcher(this));
        // DialerKeyListener restricts key input on the field to characters accepted for dialing.
        this.mDigits.setKeyListener(DialerKeyListener.getInstance());
        // A tap dismisses the paste popup. With digits present it shows the cursor and, when the
        // dialpad exists but its target state is hidden, brings it back with animation.
        this.mDigits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialerView.this.popDismiss();
                if (!DialerView.this.isDigitsEmpty()) {
                    DialerView.this.isCursorPositionFirst = false;
                    DialerView.this.mDigits.setCursorVisible(true);
                    if (!(DialerView.this.mDialerContainer.mDialpad == null || DialerView.this.mShouldShowDialpad)) {
                        DialerView.this.setDigitsVisible(true, true);
                    }
                    DialPadUsageReport.report(DialerView.this.mContext.getResources().getInteger(R.integer.ID_DIALPAD_PRESS_SEARCH_EDITOR), DialerView.this.mContext);
                }
            }
        });
        this.mDigits.setOnKeyListener(this);
        // Returning false leaves the long press to the EditText's own handling; the cursor is
        // shown only while the dialpad accepts clicks.
        this.mDigits.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (DialerView.this.isCanClickDialpad()) {
                    DialerView.this.mDigits.setCursorVisible(true);
                }
                return false;
            }
        });
        if (this.mIsLandscape) {
            // In portrait the cursor starts hidden instead and is shown on tap or key press.
            this.mDigits.setInputType(InputType.TYPE_CLASS_PHONE);
        } else {
            this.mDigits.setCursorVisible(false);
        }
        // When a spaced description is set, TalkBack reads it instead of the raw field text.
        this.mDigits.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (!TextUtils.isEmpty(DialerView.this.mDigitsContentDescription)) {
                    info.setText(DialerView.this.mDigitsContentDescription);
                }
            }
        });
    }

    /**
     * Chooses among five layouts: the mIsInHiCarScreen flag decides first, then
     * FeatureHubServiceKt.isCurrentAppContacts, then the fold-screen check.
     */
    private int getDialpadEditTextLayoutId() {
        HwLog.i(TAG, "getDialpadEditTextLayoutId: mIsInHiCarScreen " + this.mIsInHiCarScreen);
        if (!this.mIsInHiCarScreen) {
            if (FeatureHubServiceKt.isCurrentAppContacts(this.mContext)) {
                if (CommonUtilMethods.isFoldScreen(this.mContext)) {
                    return R.layout.contacts_dialpad_edittext_foldable;
                }
                return R.layout.contacts_dialpad_edittext;
            } else if (CommonUtilMethods.isFoldScreen(this.mContext)) {
                return R.layout.hicontacts_dialpad_edittext_foldable;
            } else {
                return R.layout.hicontacts_dialpad_edittext;
            }
        } else {
            return R.layout.hicar_contacts_dialpad_edittext;
        }
    }

    /**
     * For the mIsInHiCarScreen layout: resizes views, sets the D-pad focus order, blocks text
     * menus on the field and draws a rounded focus outline over it.
     */
    private void initForHiCar(@NonNull View rootView, @NonNull View fragmentView) {
        resetSizeForHiCar();
        setFocusSequenceForHiCar(rootView, fragmentView);
        disableDigitsMenusForHiCar();
        HwFocusedOutlineDrawable hwFocusedOutlineDrawable = new HwFocusedOutlineDrawable(this.mContext, null, this.mDigits, this.mDigits, true);
        hwFocusedOutlineDrawable.setOutlineRadius(this.mContext.getResources().getDimensionPixelOffset(R.dimen.hicar_focus_4dp_radius));
        hwFocusedOutlineDrawable.setOutlineColor(this.mContext.getColor(R.color.hicar_focus_stroke_color));
        this.mDigits.setForeground(hwFocusedOutlineDrawable);
    }

    /**
     * Resizes the hicall_try icon when present and sets the digits and location text sizes from
     * dimension resources.
     */
    private void resetSizeForHiCar() {
        ImageView ic_hicall_try = (ImageView) this.mFragmentView.findViewById(R.id.hicall_try);
        if (ic_hicall_try != null) {
            ViewGroup.LayoutParams layoutParams = ic_hicall_try.getLayoutParams();
            layoutParams.width = this.mContext.getResources().getDimensionPixelSize(R.dimen.hicar_dialpad_hicall_try_width);
            layoutParams.height = this.mContext.getResources().getDimensionPixelSize(R.dimen.hicar_dialpad_hicall_try_height);
            ic_hicall_try.setLayoutParams(layoutParams);
            ic_hicall_try.setPadding(0, 0, 0, 0);
            ic_hicall_try.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        // Pixels, since getDimension already returns pixels.
        this.mDigits.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.mContext.getResources().getDimension(R.dimen.hicar_dialpad_header_digits_text_size));
        this.mShowDialpadLocation.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.mContext.getResources().getDimension(R.dimen.hicar_dialpad_header_num_location_text_size));
    }

    /**
     * Links left and right focus across the ends of adjacent keypad rows, so focus moves 3 to 4, 6
     * to 7, 9 to star, star to 0, 0 to pound and back. The dial buttons become focusable and point
     * left to pound.
     */
    private void setFocusSequenceForHiCar(@NonNull View rootView, @NonNull View fragmentView) {
        rootView.findViewById(R.id.contacts_dialpad_three).setNextFocusRightId(R.id.contacts_dialpad_four);
        rootView.findViewById(R.id.contacts_dialpad_four).setNextFocusLeftId(R.id.contacts_dialpad_three);
        rootView.findViewById(R.id.contacts_dialpad_six).setNextFocusRightId(R.id.contacts_dialpad_seven);
        rootView.findViewById(R.id.contacts_dialpad_seven).setNextFocusLeftId(R.id.contacts_dialpad_six);
        rootView.findViewById(R.id.contacts_dialpad_nine).setNextFocusRightId(R.id.contacts_dialpad_star);
        rootView.findViewById(R.id.contacts_dialpad_star).setNextFocusLeftId(R.id.contacts_dialpad_nine);
        rootView.findViewById(R.id.contacts_dialpad_star).setNextFocusRightId(R.id.contacts_dialpad_zero);
        rootView.findViewById(R.id.contacts_dialpad_zero).setNextFocusLeftId(R.id.contacts_dialpad_star);
        rootView.findViewById(R.id.contacts_dialpad_zero).setNextFocusRightId(R.id.contacts_dialpad_pound);
        rootView.findViewById(R.id.contacts_dialpad_pound).setNextFocusLeftId(R.id.contacts_dialpad_zero);
        View dialButton = fragmentView.findViewById(R.id.dialButton);
        dialButton.setFocusable(true);
        View nameDialButton2 = fragmentView.findViewById(R.id.nameDialButton2);
        nameDialButton2.setFocusable(true);
        View nameDialButton3 = fragmentView.findViewById(R.id.nameDialButton3);
        nameDialButton3.setFocusable(true);
        dialButton.setNextFocusLeftId(R.id.contacts_dialpad_pound);
        nameDialButton2.setNextFocusLeftId(R.id.contacts_dialpad_pound);
        updateDialerBtnFocusSequenceForHiCarInternal(fragmentView);
    }

    /**
     * Rerun whenever the buttons change. Pound leads right to the dial button when it is shown,
     * else to nameDialButton2. With delete enabled the dial buttons lead right to menu_item_image;
     * otherwise they point at themselves, so pressing right keeps focus where it is.
     */
    private void updateDialerBtnFocusSequenceForHiCarInternal(View fragmentView) {
        View dialButton = fragmentView.findViewById(R.id.dialButton);
        if (dialButton.isShown()) {
            fragmentView.findViewById(R.id.contacts_dialpad_pound).setNextFocusRightId(R.id.dialButton);
        } else {
            fragmentView.findViewById(R.id.contacts_dialpad_pound).setNextFocusRightId(R.id.nameDialButton2);
        }
        View delete = fragmentView.findViewById(R.id.deleteButton);
        View nameDialButton3 = fragmentView.findViewById(R.id.nameDialButton3);
        if (delete.isEnabled()) {
            dialButton.setNextFocusRightId(R.id.menu_item_image);
            nameDialButton3.setNextFocusRightId(R.id.menu_item_image);
            return;
        }
        dialButton.setNextFocusRightId(R.id.dialButton);
        nameDialButton3.setNextFocusRightId(R.id.nameDialButton3);
    }

    public void updateDialerBtnFocusSequenceForHiCar() {
        HwLog.i(TAG, "updateDialerBtnFocusSequenceForHiCar: mIsInHiCarScreen " + this.mIsInHiCarScreen);
        if (this.mIsInHiCarScreen) {
            updateDialerBtnFocusSequenceForHiCarInternal(this.mFragmentView);
        }
    }

    /**
     * Turns off selection, long press and context clicks, and installs callbacks that refuse to
     * create insertion and selection action modes, so no text menu can open on the field.
     */
    private void disableDigitsMenusForHiCar() {
        this.mDigits.setTextIsSelectable(false);
        this.mDigits.setLongClickable(false);
        this.mDigits.setSelectAllOnFocus(false);
        this.mDigits.setContextClickable(false);
        this.mDigits.setCustomInsertionActionModeCallback(new NoMenuActionModeCallBack());
        this.mDigits.setCustomSelectionActionModeCallback(new NoMenuActionModeCallBack());
    }

    public void onWindowInsetsChange() {
        DialerContainer dialerContainer = this.mDialerContainer;
        if (dialerContainer != null) {
            dialerContainer.onWindowInsetsChange();
        }
    }

    /**
     * Inflates the fab on first use; it stays null when the stub is missing from the fragment
     * view.
     */
    public View getFab() {
        if (this.mHwFab == null) {
            initFab();
        }
        return this.mHwFab;
    }

    /**
     * The fab's click toggles the dialpad through startShowOrHideDialpad, like the search button,
     * and its animation is set up only when the inflated view is an HwFloatingActionButton.
     */
    private void initFab() {
        ViewStub stubDialpadFab = (ViewStub) this.mFragmentView.findViewById(R.id.stub_dialpad_fab);
        if (stubDialpadFab != null) {
            this.mHwFab = stubDialpadFab.inflate();
            View view = this.mHwFab;
            if (view != null) {
                if (view instanceof HwFloatingActionButton) {
                    this.mFabAnimationManager.initFabAnimation(this.mContext, (HwFloatingActionButton) view, "dial_fab");
                }
                this.mHwFab.setOnClickListener(v -> startShowOrHideDialpad());
                BaseWindow.Companion.updateFabMargin(this.mHwFab);
            }
        }
    }

    /**
     * Hiding never inflates the fab just to set it GONE. Showing inflates it on demand.
     */
    private void setFabState(boolean visible) {
        if (visible || this.mHwFab != null) {
            getFab();
            View view = this.mHwFab;
            if (view != null) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Restores what onSaveInstanceState wrote, using the same keys, and rebuilds any video-call
     * dialog that was showing. It writes to mDigits and mShowDialpadLocation unchecked, so init
     * must have run.
     */
    void initFormInstanceStateInOnCreateView(Bundle bundle) {
        if (this.mRcsCust != null) {
            this.mSaveRotateRcsDigits = SafetyBundleHelper.getSafeString(bundle, "save_rotate_rcs_text", "");
            this.mSaveRotateRcsState = SafetyBundleHelper.getSafeInt(bundle, "save_rotate_rcs_state", 0);
        }
        this.mShouldClearDigitsOnStop = SafetyBundleHelper.getSafeBoolean(bundle, "cleardigits", false);
        this.mDialButtonView.initFromInstanceStateInOnCreateView(bundle);
        String digits = SafetyBundleHelper.getSafeString(bundle, "digits_head_text", "");
        String locationText = SafetyBundleHelper.getSafeString(bundle, "digits_head_location_text", "");
        if (!TextUtils.isEmpty(digits)) {
            // Suppresses the animated header show that setting the restored digits would otherwise
            // trigger.
            this.mCachedNeedShowDigistHeader = false;
            setDigitsText(digits);
            this.mDigits.setCursorVisible(true);
            this.mDigits.setSelection(this.mDigits.getText().length());
        }
        if (!TextUtils.isEmpty(locationText)) {
            this.mShowDialpadLocation.setText(locationText);
        }
        this.mShouldRebuildVideoCallDisabledDialog = SafetyBundleHelper.getSafeBoolean(bundle, "need_rebuild_vt_disabled_dialog", false);
        this.mShouldRebuildVideoCallSimChooser = SafetyBundleHelper.getSafeBoolean(bundle, "need_rebuild_vt_sim_chooser", false);
        this.mLastVtNum = SafetyBundleHelper.getSafeString(bundle, "last_vt_num", "");
        // Must follow the three reads above, which decide whether each dialog is rebuilt and for
        // which number.
        rebuildVtDialog();
        this.mDialerContainer.initFormInstanceStateInOnCreateView(bundle);
        this.mIsDialerPopShow = SafetyBundleHelper.getSafeBoolean(bundle, "dialer_pop_show", false);
        this.mLastPasteText = SafetyBundleHelper.getSafeString(bundle, SP_KEY_LAST_PASTE_TEXT, "");
    }

    /**
     * Digits and location are saved only when non-empty, so restore falls back to empty strings.
     * Each dialog flag records whether that video-call dialog is showing at save time.
     */
    public void onSaveInstanceState(Bundle aSavedInstanceState) {
        boolean isPopShowing = false;
        if (aSavedInstanceState != null) {
            aSavedInstanceState.putBoolean("cleardigits", this.mShouldClearDigitsOnStop);
            if (!(this.mDigits == null || TextUtils.isEmpty(getDigitsText()))) {
                aSavedInstanceState.putString("digits_head_text", getDigitsText());
                if (this.mRcsCust != null) {
                    aSavedInstanceState.putString("save_rotate_rcs_text", getDigitsText());
                    aSavedInstanceState.putInt("save_rotate_rcs_state", this.mRcsCust.getSaveRotateRcsViewState());
                }
            }
            if (!(this.mShowDialpadLocation == null || TextUtils.isEmpty(this.mShowDialpadLocation.getText()))) {
                aSavedInstanceState.putString("digits_head_location_text", this.mShowDialpadLocation.getText().toString());
            }
            this.mDialerContainer.onSaveInstanceState(aSavedInstanceState);
            this.mDialButtonView.onSaveInstanceState(aSavedInstanceState);
            aSavedInstanceState.putBoolean("need_rebuild_vt_sim_chooser", this.mVtCallSimChooserDialog != null && this.mVtCallSimChooserDialog.isShowing());
            aSavedInstanceState.putBoolean("need_rebuild_vt_disabled_dialog", this.mVtCallDisabledHintDialog != null && this.mVtCallDisabledHintDialog.isShowing());
            aSavedInstanceState.putString("last_vt_num", this.mLastVtNum);
            if (this.mDialerClipborad != null && this.mDialerClipborad.isShowing()) {
                isPopShowing = true;
            }
            aSavedInstanceState.putBoolean("dialer_pop_show", isPopShowing);
            aSavedInstanceState.putString(SP_KEY_LAST_PASTE_TEXT, this.mLastPasteText);
        }
    }

    public void setPresenter(DialerPresenter aDialerPresenter) {
        this.mDialerPresenter = aDialerPresenter;
    }

    /**
     * Checks the shown text rather than mNumForReal; a missing field counts as empty.
     */
    public boolean isDigitsEmpty() {
        EditText editText = this.mDigits;
        if (editText != null) {
            return editText.getText().length() == 0;
        }
        HwLog.i(TAG, false, "isDigitsEmpty: mDigits is null");
        return true;
    }

    public boolean isDialpadHeaderShown() {
        DialpadHeaderLayout dialpadHeaderLayout = this.mDigitsContainer;
        return dialpadHeaderLayout != null && dialpadHeaderLayout.isShown();
    }

    private void setIsAnimationInProgress(boolean isAnimationInProgress) {
        this.mIsAnimationInProgress = isAnimationInProgress;
    }

    protected boolean isAnimationInProgress() {
        return this.mIsAnimationInProgress;
    }

    /**
     * Ignored when the fragment state is invalid. The container is told whether the field is empty
     * so it can lay out accordingly.
     */
    public void showDialpad() {
        if (this.mFragmentCallBack.isFragmentStateInvalid()) {
            return;
        }
        if (HwLog.IS_HWFLOW_ON) {
            HwLog.i(TAG, "showDialpad");
        }
        this.mDialerContainer.showDialpad(isDigitsEmpty());
        this.mDialpadVisible = true;
        this.mFragmentCallBack.adjustNoCallIconPosition();
    }

    /**
     * Besides hiding, always shows the fab so the dialpad can be reopened.
     */
    public void hideDialpad() {
        if (this.mFragmentCallBack.isFragmentStateInvalid()) {
            return;
        }
        this.mDialerContainer.hideDialpad();
        this.mDialpadVisible = false;
        this.mFragmentCallBack.adjustNoCallIconPosition();
        setFabState(true);
    }

    /**
     * Stores the real number and shows its masked form. Setting text runs the text watchers, so
     * the header, query and buttons update as they do for typing.
     */
    public void setDigitsText(String aText) {
        if (this.mDigits != null) {
            dotDigistChangeStartTime();
            this.mNumForReal = aText;
            this.mDigits.setText(MdmUtils.hideNumberForEnterprise(aText));
        }
    }

    public void setDigitsText(String aText, int aPosition) {
        setDigitsText(aText, aPosition, false, false);
    }

    /**
     * aPosition -1 puts the cursor at the end, a positive value puts it at that index, and 0 or
     * other negatives leave the selection where setText left it. Cursor visibility changes only
     * when setCursorVisible is true.
     */
    public void setDigitsText(String aText, int aPosition, boolean setCursorVisible, boolean cursorVisible) {
        if (this.mDigits != null) {
            dotDigistChangeStartTime();
            this.mNumForReal = aText;
            this.mDigits.setText(MdmUtils.hideNumberForEnterprise(aText));
            if (aPosition == -1) {
                this.mDigits.setSelection(this.mDigits.getText().length());
            } else if (aPosition > 0) {
                this.mDigits.setSelection(aPosition);
            }
            if (setCursorVisible) {
                this.mDigits.setCursorVisible(cursorVisible);
            }
        }
    }

    /**
     * Returns the stored real number when set, else the shown text, else an empty string when the
     * field is missing.
     */
    public String getDigitsText() {
        if (!TextUtils.isEmpty(this.mNumForReal)) {
            return this.mNumForReal;
        }
        EditText editText = this.mDigits;
        if (editText != null) {
            return editText.getText().toString();
        }
        HwLog.w(TAG, false, "Failed to getDigitsText due to mDigits is NULL");
        return "";
    }

    /**
     * Clearing the Editable runs the watchers, so afterTextChanged's empty branch resets the
     * header, query and location; the RCS query number is emptied here as well.
     */
    public void clearDigitsText() {
        if (this.mDigits != null) {
            dotDigistChangeStartTime();
            this.mDigits.getText().clear();
        }
        if (this.mRcsCust != null) {
            this.mRcsCust.setRcsQuestNumber("");
        }
    }

    /**
     * Synchronized, and does nothing when the field is missing or the fragment is not added. A
     * request is skipped only when both the cached flag and the header's real visibility already
     * equal aShow; otherwise header, right-button mode and presenter are all updated.
     */
    public synchronized void showDigistHeader(boolean aShow, boolean aNeedAnimation) {
        if (this.mDigits == null || !this.mFragmentCallBack.isFragmentAdded()) {
            HwLog.i(TAG, false, "showDigistHeader, mDigits is null or not isFragmentAdded.");
        } else {
            HwLog.i(TAG, "DialerView#showDigistHeader: " + aShow + "|" + this.isDigistHeadShown + "|" + isDialpadHeaderShown());
            if (!(this.isDigistHeadShown == aShow && isDialpadHeaderShown() == aShow)) {
                if (aShow) {
                    if (!this.mFragmentCallBack.isCurrentTabDialpad()) {
                        HwLog.i(TAG, false, "showHeader, but not dialpad tab.");
                    }
                    showHeader(true, aNeedAnimation);
                    this.isDigistHeadShown = true;
                    this.mDialerContainer.setRightButtonMode(2);
                } else {
                    showHeader(false, false);
                    this.isDigistHeadShown = false;
                    if (this.mDialerContainer.mTableRow0 != null) {
                        this.mDialerContainer.changeDialerDigitsHeight();
                    }
                    this.mDialerContainer.setRightButtonMode(1);
                }
                this.mDialerPresenter.onDigitsHeaderShow(aShow);
            }
        }
    }

    /**
     * Sets header and field visibility directly; showing also moves the cursor to the end of the
     * digits.
     */
    public void showHeaderWithoutAnimation(boolean isShow) {
        this.mDigitsContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
        EditText editText = this.mDigits;
        int visibility = 0;
        if (!isShow) {
            visibility = 8;
        }
        editText.setVisibility(visibility);
        if (isShow) {
            this.mDigits.setSelection(this.mDigits.getText().length());
        }
    }

    /**
     * Without animation (landscape, animation disallowed by the fragment, or aNeedAnimation false)
     * visibility is set right here. With animation this method leaves visibility alone and only
     * informs smart search and the action bar.
     */
    public void showHeader(boolean isShow, boolean aNeedAnimation) {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, "showHeader:" + isShow + " mIsLandscape: " + this.mIsLandscape);
        }
        if (this.mIsLandscape || !this.mFragmentCallBack.canAnimatePlay() || !aNeedAnimation) {
            showHeaderWithoutAnimation(isShow);
        }
        this.mFragmentCallBack.updateSmartSearchOnShowHeader(isShow, aNeedAnimation);
        this.mDialerContainer.setActionBarViewVisibility(isShow);
    }

    public void setDigitsVisible(boolean aShowDigits, boolean aNeedAnimation) {
        setDigitsVisible(aShowDigits, aNeedAnimation, false);
    }

    /**
     * Shows the pad without animation when asked to or when its target state is already shown;
     * only a false argument with a hidden target reaches hideDialpad.
     */
    public void showOrHidePad(boolean showOrHide) {
        if (showOrHide || this.mShouldShowDialpad) {
            this.mDialerContainer.adjustDialerContainer(true);
            setDigitsVisible(true, false, true);
            this.mDialerContainer.showDialpadChooser();
            return;
        }
        hideDialpad();
    }

    /**
     * Ignored while an animation runs. Without animation, or before init found the container view,
     * the state applies at once. With animation, a container animation already running restores
     * the previous target. Otherwise showing calls showDialpad and animates in unless
     * HiCarUtils.isInHiCarScreen holds, and hiding animates out only while the pad is visible and
     * a fab exists; the animator listener finishes the change.
     */
    private void setDigitsVisible(boolean aShowDialpad, boolean aNeedAnimation, boolean asyncResetCallLogListView) {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, "setDigitsVisible flag :: " + aShowDialpad + " animate :: " + aNeedAnimation);
        }
        if (this.mDialerContainer == null) {
            HwLog.d(TAG, "setDigitsVisible mDialerContainer is null");
        } else if (isAnimationInProgress()) {
            HwLog.i(TAG, "setDigitsVisible, animation in progress, return.");
        } else {
            // Kept so the target can be put back if the container is mid-animation.
            boolean szBackup = this.mShouldShowDialpad;
            this.mShouldShowDialpad = aShowDialpad;
            if (!aNeedAnimation || this.mDialerContainerView == null) {
                this.mDialerContainer.resetDialPadAnim();
                setFabState(!this.mShouldShowDialpad);
                showOrHideDialpad();
                this.mDialerPresenter.onDialerStateChange(asyncResetCallLogListView);
                this.mDialerPresenter.onDialPadStateChange(this.mShouldShowDialpad);
            } else if (this.mDialerContainer.isAnimateRun()) {
                this.mShouldShowDialpad = szBackup;
            } else {
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.addListener(this.mDialpadAnimatorListener);
                // Animation distance, taken from the container's height for a visible dialpad
                // measured from the dialer.
                int tableRowHeight = getDialerHeight(true, true);
                if (this.mShouldShowDialpad) {
                    showDialpad();
                    if (!HiCarUtils.isInHiCarScreen(this.mContext)) {
                        this.mDialerContainer.startAnimation(animatorSet, tableRowHeight, 0);
                    }
                } else if (this.mDialpadVisible && getFab() != null) {
                    setFabState(true);
                    this.mDialerContainer.startAnimation(animatorSet, tableRowHeight, 1);
                }
            }
        }
    }

    /**
     * Shows only when not already visible, but hides unconditionally.
     */
    private void showOrHideDialpad() {
        if (this.mShouldShowDialpad) {
            if (!this.mDialpadVisible) {
                showDialpad();
            }
        } else {
            hideDialpad();
        }
    }

    /**
     * Adds the header to dialpad_frame_content at full width and the fixed header height, hidden
     * until digits appear, then computes the translate distance. The header check covers init's
     * early return; a non-null header means init also created mDigits.
     */
    public void addHeader(View rootView, View fragmentView) {
        if (rootView == null || fragmentView == null) {
            HwLog.e(TAG, "rootView or fragmentView is null.");
            return;
        }
        if (this.mDigitsContainer != null) {
            int height = this.mContext.getResources().getDimensionPixelSize(R.dimen.contact_dialpad_header_height);
            ViewGroup frameLayout = (FrameLayout) fragmentView.findViewById(R.id.dialpad_frame_content);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(-1, height);
            frameLayout.addView(this.mDigitsContainer, lp);
            this.mDigitsContainer.setVisibility(View.GONE);
            this.mDigits.setVisibility(View.GONE);
            HwLog.i(TAG, "addHeader: mIsInHiCarScreen " + this.mIsInHiCarScreen);
            if (!this.mIsInHiCarScreen) {
                refreshHeaderMargin();
                setDialPadHeadParams(rootView);
            }
            this.mDialerContainer.initViewsInAddHeader();
            if (AppSplitScreenUtils.isFreedomWindowMode(this.mFragment)) {
                setLocationMessageMargin();
            }
        }
        int headerHeight = this.mResource.getDimensionPixelSize(R.dimen.contact_dialpad_header_height);
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, "showHeader headerHeight:" + headerHeight);
        }
        this.mMargintTop = headerHeight + ImmersionUtils.getStatusBarHeight(this.mFragment);
        this.mFragmentCallBack.setAnimationTranslateHeight(this.mMargintTop);
    }

    /**
     * In split-screen layout the dialpad head gets a top margin of the status bar height, or none
     * in pad PC mode; only FrameLayout params are changed.
     */
    private void setDialPadHeadParams(View rootView) {
        if (CommonUtilMethods.calcIfNeedSplitScreen(this.mContext)) {
            int top = ContactDpiAdapter.getStatusBarHeight(this.mContext);
            ViewGroup dialpadHead = (ViewGroup) rootView.findViewById(R.id.dialpad_head);
            if (dialpadHead != null) {
                ViewGroup.LayoutParams params = dialpadHead.getLayoutParams();
                if (params instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) params;
                    layoutParams.setMargins(0, CommonUtilMethods.isInPadPcMode(this.mContext) ? 0 : top, 0, 0);
                    dialpadHead.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * Portrait only and only while the fragment is added. Example: a 56 px header and a 24 px
     * status bar give mMargintTop 80, sent as translate height and smart-search margin; on the
     * HiCarUtils.isInHiCarScreen path it stays 56.
     */
    public void adjustHeaderHeight() {
        int dialpadHeaderHeight;
        if (!this.mIsLandscape && this.mFragment.isAdded()) {
            if (CommonUtilMethods.isDisplayCutout(this.mFragment.getActivity())) {
                dialpadHeaderHeight = this.mContext.getResources().getDimensionPixelSize(R.dimen.contact_dialpad_header_height_for_cutout);
            } else {
                dialpadHeaderHeight = this.mContext.getResources().getDimensionPixelSize(R.dimen.contact_dialpad_header_height);
            }
            ViewGroup.LayoutParams headerParams = this.mDigitsContainer.getLayoutParams();
            headerParams.height = dialpadHeaderHeight;
            this.mDigitsContainer.setLayoutParams(headerParams);
            if (!HiCarUtils.isInHiCarScreen(this.mFragment.getActivity())) {
                this.mMargintTop = dialpadHeaderHeight + ImmersionUtils.getStatusBarHeight(this.mFragment);
            } else {
                this.mMargintTop = dialpadHeaderHeight;
            }
            this.mFragmentCallBack.setAnimationTranslateHeight(this.mMargintTop);
            this.mFragmentCallBack.setSmartSearchViewMarginTop(this.mMargintTop);
            // Tells smart search whether a header is in use based on whether the field holds
            // digits, without animation.
            this.mFragmentCallBack.updateSmartSearchOnShowHeader(!TextUtils.isEmpty(this.mDigits.getText()), false);
        }
    }

    /**
     * Sets the header's alpha and vertical offset directly with no null check, so init must have
     * produced a header.
     */
    public void setDigistAniInfo(float alphaInfo, float transInfo) {
        this.mDigitsContainer.setAlpha(alphaInfo);
        this.mDigitsContainer.setTranslationY(transInfo);
    }

    /**
     * The opposite of the container's isDialpadVisible() is passed as the target state, and it also
     * decides which usage event is reported. Ignored while an animation runs.
     */
    public void startShowOrHideDialpad() {
        if (!isAnimationInProgress() && this.mDialerContainer != null) {
            boolean dialpadIsVisible = this.mDialerContainer.isDialpadVisible();
            setDigitsVisible(!dialpadIsVisible, true, false);
            if (dialpadIsVisible) {
                DialPadUsageReport.report(this.mContext.getResources().getInteger(R.integer.ID_DIAL_PRESS_DIALPAD_BUTTON), this.mContext);
            } else {
                DialPadUsageReport.report(this.mContext.getResources().getInteger(R.integer.ID_CALLLOG_PRESS_DIALPAD_BUTTON), this.mContext);
            }
        }
    }

    /**
     * Each click first dismisses the paste popup, then dispatches on the view id; new contact uses
     * the MESSAGE_START_NEW_CONTACT guard and video call a 500 ms time guard.
     */
    @Override
    public void onClick(View view) {
        popDismiss();
        int id = view.getId();
        if (id == R.id.searchButton) {
            startShowOrHideDialpad();
        } else if (id == R.id.new_contact) {
            if (!this.mHasClickedNewContact) {
                this.mHasClickedNewContact = true;
                this.mHandler.sendEmptyMessageDelayed(MESSAGE_START_NEW_CONTACT, 500);
                addNewContact();
                DialPadUsageReport.reportNewContact(this.mContext);
            }
        } else if (id == R.id.add_exist_contact) {
            addExistContact();
            DialPadUsageReport.report(this.mContext.getResources().getInteger(R.integer.ID_DIALPAD_ADD_EXISTS_CONTACTS), this.mContext);
        } else if (id == R.id.send_sms) {
            sendSmsMessage(getDigitsText());
            DialPadUsageReport.report(this.mContext.getResources().getInteger(R.integer.ID_SEND_MSG_DIALPAD), this.mContext);
        } else if (id == R.id.video_call_button) {
            // uptimeMillis does not jump with wall-clock changes, so the 500 ms gap between
            // video-call taps holds; a double tap starts one call.
            long now = SystemClock.uptimeMillis();
            if (now - this.mLastVtClickTime >= 500) {
                this.mLastVtClickTime = now;
                dialVideoCall();
                DialPadUsageReport.report(this.mContext.getResources().getInteger(R.integer.ID_DIALPAD_CLICK_VIDIO_CALL_BUTTON), this.mContext);
            }
        } else if (id == R.id.overflow_menu) {
            this.mFragmentCallBack.performOverflowMenu(this.mDialerContainer.mEnableDelete, this.mShouldShowDialpad);
            HwLog.e(TAG, "there is no matching event");
        } else {
            HwLog.e(TAG, "there is no matching event");
        }
    }

    /**
     * Registered only on the landscape digits layout; action 1 is ACTION_UP. Returning true makes
     * the layout consume the whole gesture.
     */
    @Override
    public boolean onTouch(View aView, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (action == 1) {
            clickDigitsLayout(motionEvent.getRawX());
        }
        return true;
    }

    /**
     * A tap on the right half of the header puts the cursor at the end, the left half at the
     * start. Example: with a 1000 px wide header, a tap at raw x 700 selects the end.
     */
    private void clickDigitsLayout(float aRawX) {
        if (!isDigitsEmpty()) {
            this.mDigits.requestFocus();
            this.mDigits.setCursorVisible(true);
            this.isCursorPositionFirst = false;
            this.mDigits.setSelection(aRawX > this.mDigitsContainer.getWidth() / 2.0f ? this.mDigits.getText().toString().length() : 0);
        }
    }

    /**
     * Long presses are ignored while the dialpad is not clickable. A false result leaves the press
     * unconsumed, as for 1 with digits present or for 2 to 9 when speed dial does not apply.
     */
    @Override
    public boolean onLongClick(View aView) {
        boolean retValue;
        if (!isCanClickDialpad()) {
            return false;
        }
        retValue = true;
        int id = aView.getId();
        // Delete long-press removes everything before the cursor, then updates the header for what
        // remains.
        if (id == R.id.deleteButton) {
            dotDigistChangeStartTime();
            clearDigitsTextOnCursorBefore();
            doLongClickDelete();
        } else if (id == R.id.contacts_dialpad_zero || id == R.id.contacts_dialpad_zero_layout) {
            // Long-pressing 0 types '+'.
            this.mDialerContainer.keyPressed(KeyEvent.KEYCODE_PLUS);
        } else if (id == R.id.contacts_dialpad_star || id == R.id.contacts_dialpad_star_layout) {
            // checkAndSendKeyPress decides whether the comma or semicolon, or the plain * or #, goes in.
            checkAndSendKeyPress(KeyEvent.KEYCODE_COMMA);
        } else if (id == R.id.contacts_dialpad_pound || id == R.id.contacts_dialpad_pound_layout) {
            checkAndSendKeyPress(KeyEvent.KEYCODE_SEMICOLON);
        } else if (id == R.id.contacts_dialpad_one || id == R.id.contacts_dialpad_one_layout) {
            // Only an empty field turns a long press on 1 into the presenter's action; otherwise
            // it is not consumed.
            if (isDigitsEmpty()) {
                this.mDialerPresenter.doLongClickNumberOne();
            } else {
                retValue = false;
            }
        } else if (id == R.id.contacts_dialpad_nine || id == R.id.contacts_dialpad_nine_layout) {
            retValue = doLongClickNumber(9);
        } else if (id == R.id.contacts_dialpad_eight || id == R.id.contacts_dialpad_eight_layout) {
            retValue = doLongClickNumber(8);
        } else if (id == R.id.contacts_dialpad_seven || id == R.id.contacts_dialpad_seven_layout) {
            retValue = doLongClickNumber(7);
        } else if (id == R.id.contacts_dialpad_six || id == R.id.contacts_dialpad_six_layout) {
            retValue = doLongClickNumber(6);
        } else if (id == R.id.contacts_dialpad_five || id == R.id.contacts_dialpad_five_layout) {
            retValue = doLongClickNumber(5);
        } else if (id == R.id.contacts_dialpad_four || id == R.id.contacts_dialpad_four_layout) {
            retValue = doLongClickNumber(4);
        } else if (id == R.id.contacts_dialpad_three || id == R.id.contacts_dialpad_three_layout) {
            retValue = doLongClickNumber(3);
        } else if (id == R.id.contacts_dialpad_two || id == R.id.contacts_dialpad_two_layout) {
            retValue = doLongClickNumber(2);
        } else {
            HwLog.d(TAG, false, "onLongClick: do nothing");
            retValue = false;
        }
        return retValue;
    }

    /**
     * Runs after clearDigitsTextOnCursorBefore. An emptied field hides the top row and the header;
     * remaining text re-runs afterTextChanged to refresh the query and buttons.
     */
    private void doLongClickDelete() {
        EditText editText = this.mDigits;
        if (editText == null || editText.getText().length() == 0) {
            this.mDialerContainer.setTableTopRowVisibility(8, false);
            showDigistHeader(false, false);
            return;
        }
        showDigistHeader(true, false);
        afterTextChanged(this.mDigits.getText());
    }

    /**
     * Speed dial applies only from an empty field and never while mIsInHiCarScreen is set; the
     * result says whether the press was handled.
     */
    private boolean doLongClickNumber(int digit) {
        if (!isDigitsEmpty() || this.mIsInHiCarScreen) {
            return false;
        }
        HwLog.i(TAG, "doLongClickNumber number=" + digit);
        this.mDialerPresenter.checkForSpeedDialAndInitiateCall(digit);
        return true;
    }

    /**
     * Deletes one character at a time through the container's delete handling (key code 67 is
     * KEYCODE_DEL) until the cursor reaches the start; a refused delete clears the whole text.
     * Example: "12345" with the cursor at 3 leaves "45". A cursor sitting at the very end is
     * hidden first.
     */
    public void clearDigitsTextOnCursorBefore() {
        if (this.mDigits != null) {
            int length = this.mDigits.length();
            if (length == this.mDigits.getSelectionStart() && length == this.mDigits.getSelectionEnd()) {
                this.mDigits.setCursorVisible(false);
            }
            int start = this.mDigits.getSelectionStart();
            while (start > 0) {
                if (!this.mDialerContainer.keyLongPressedDelete(67)) {
                    this.mDigits.getText().clear();
                    return;
                } else {
                    start = this.mDigits.getSelectionStart();
                }
            }
        }
    }

    public boolean isDialpadVisible() {
        return this.mDialpadVisible;
    }

    public void prepareOptionsMenu(Menu menu) {
        this.mDialerContainer.prepareOptionsMenu(menu);
    }

    /**
     * Handles only the greeting item, opening the greetings content URI inside this app's package
     * with the container's phone account id; other items return false.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null || item.getItemId() != R.id.menu_greeting) {
            return false;
        }
        Intent greetingIntent = new Intent("android.intent.action.VIEW");
        greetingIntent.setData(GreetingContract.Greetings.CONTENT_URI);
        greetingIntent.putExtra("phone_account_id", this.mDialerContainer.getPhoneAccountId());
        greetingIntent.setPackage(this.mContext.getPackageName());
        ActivityStartHelper.startActivityWithToast(this.mContext, greetingIntent);
        return true;
    }

    /**
     * The paste item is always visible but enabled only when the clipboard, after the custom
     * filter when one applies, holds text made of dialable characters.
     */
    void setupMenuItems(Menu menu) {
        if (menu != null) {
            MenuItem pasteMenuItem = menu.findItem(R.id.menu_paste);
            if (pasteMenuItem != null) {
                pasteMenuItem.setTitle(android.R.string.paste);
                String clipString = getTextFromClipboard();
                if (this.mCustDialpadFragment != null && this.mCustDialpadFragment.isFilterText()) {
                    clipString = this.mCustDialpadFragment.getShowText(clipString);
                }
                pasteMenuItem.setVisible(true);
                if (clipString == null || !isNumeric(clipString)) {
                    pasteMenuItem.setEnabled(false);
                } else {
                    pasteMenuItem.setEnabled(true);
                }
            }
        }
    }

    /**
     * Removes spaces and dashes before inserting. Example: "12-34 56" becomes "123456".
     */
    private void pasteFromClipboard() {
        String clipString = getTextFromClipboard();
        if (clipString != null) {
            clipString = clipString.replaceAll(" ", "");
            if (clipString.contains("-")) {
                clipString = clipString.replaceAll("-", "");
            }
            updateDialString(clipString);
        }
    }

    /**
     * On the main thread the read goes through the executor with a timeout; on other threads it
     * reads the clipboard directly.
     */
    private String getTextFromClipboard() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return getFromClipAsync();
        }
        return getPrimaryClip();
    }

    /**
     * Returns null when the executor is shut down, another read is still queued, the read fails,
     * or it takes more than 200 ms. A timed-out read keeps running on the worker thread because
     * the future is not cancelled.
     */
    private String getFromClipAsync() {
        String clipString = null;
        ThreadPoolExecutor threadPoolExecutor = this.mClipboardExecutor;
        if (threadPoolExecutor == null || threadPoolExecutor.isShutdown() || !this.mClipboardExecutor.getQueue().isEmpty()) {
            HwLog.w(TAG, false, "mClipboardExecutor is not valid.");
        } else {
            Future<String> future = this.mClipboardExecutor.submit(this::getPrimaryClip);
            if (future == null) {
                HwLog.w(TAG, false, "getFromClipAsync future is null.");
            } else {
                try {
                    clipString = future.get(200, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    HwLog.w(TAG, false, "getPrimaryClip thread interrupted.");
                } catch (ExecutionException e) {
                    HwLog.w(TAG, false, "getPrimaryClip retrieve the result of a task fail.");
                } catch (TimeoutException e) {
                    HwLog.w(TAG, false, "getPrimaryClip timeout.");
                }
            }
        }
        return clipString;
    }

    /**
     * Looks up the clipboard service on first use and returns the text of the first item, or null
     * when there is no clip or that item has no text.
     */
    private String getPrimaryClip() {
        CharSequence itemData;
        if (this.mClipboard == null) {
            this.mClipboard = (ClipboardManager) this.mContext.getSystemService("clipboard");
        }
        String clipString = null;
        ClipData clip = ClipboardUtils.getPrimaryClip(this.mClipboard);
        if (clip == null) {
            return null;
        }
        ClipData.Item item = clip.getItemAt(0);
        if (item == null || (itemData = item.getText()) == null) {
            return null;
        }
        clipString = itemData.toString();
        return clipString;
    }

    /**
     * Inserts at the selection, normalized so start is not after end. No selection appends. A
     * caret or a whole-text selection is replaced and the cursor moves to the end; a partial
     * selection is replaced and the cursor lands one past its start. Example: "12345" with 1 to 3
     * selected and "9" pasted gives "1945" with the cursor at 2.
     */
    private void updateDialString(String newDigits) {
        int selectionStart = this.mDigits.getSelectionStart();
        int selectionEnd = this.mDigits.getSelectionEnd();
        if (selectionStart > selectionEnd) {
            int tmp = selectionStart;
            selectionStart = selectionEnd;
            selectionEnd = tmp;
        }
        Editable digits = this.mDigits.getText();
        if (selectionStart == -1) {
            int len = this.mDigits.length();
            digits.replace(len, len, newDigits);
        } else if (selectionStart == selectionEnd || (selectionStart == 0 && selectionEnd == digits.length())) {
            digits.replace(selectionStart, selectionEnd, newDigits);
            this.mDigits.setSelection(this.mDigits.getText().length());
        } else {
            digits.replace(selectionStart, selectionEnd, newDigits);
            this.mDigits.setSelection(selectionStart + 1);
        }
    }

    /**
     * Null or blank input is rejected, and spaces are removed before matching; what remains must
     * consist only of characters from the class.
     */
    private boolean isNumeric(String num) {
        if (num == null || num.trim().isEmpty()) {
            return false;
        }
        return Pattern.compile("[0-9wpWPN,.()/+-;*#]*").matcher(num.replaceAll(" ", "")).matches();
    }

    /**
     * Clears the field first, so a paste always replaces all digits; then shows the dialpad
     * without animation and hides the fab.
     */
    public void doPasteFromClipboard() {
        dotDigistChangeStartTime();
        this.mDigits.setText(null);
        pasteFromClipboard();
        this.mDialerContainer.resetDialPadAnim();
        setFabState(false);
        if (!this.mShouldShowDialpad) {
            this.mShouldShowDialpad = true;
            showDialpad();
        }
        DialPadUsageReport.report(this.mContext.getResources().getInteger(R.integer.ID_DIAL_PASTE), this.mContext);
    }

    public void setOnDialButtonClickListener(View.OnClickListener buttonCallListener, View.OnClickListener buttonSim2Listener, View.OnClickListener buttonSipListener) {
        this.mDialButtonView.setOnDialButtonClickListener(buttonCallListener, buttonSim2Listener, buttonSipListener);
    }

    /**
     * Chooses between the pause and wait key codes and plain star or pound. An empty field, or a
     * cursor at index 0, gets star or pound. Otherwise comma is always sent, and semicolon only
     * when showWait allows it; with no selection the end of the text is used as the position.
     */
    private void checkAndSendKeyPress(int keyCode) {
        if (isDigitsEmpty()) {
            sendKeyPress(false, keyCode);
            return;
        }
        EditText edittext = this.mDigits;
        CharSequence beforeTxt = edittext.getText();
        String digitsStr = beforeTxt.toString();
        int start = this.mDigits.getSelectionStart();
        int end = this.mDigits.getSelectionEnd();
        if (start == -1) {
            if (keyCode == KeyEvent.KEYCODE_COMMA) {
                sendKeyPress(true, keyCode);
            } else if (keyCode == KeyEvent.KEYCODE_SEMICOLON) {
                int numBefore = digitsStr.length();
                sendKeyPress(showWait(numBefore, numBefore, digitsStr), keyCode);
            }
            return;
        }
        if (start > end) {
            int temp = start;
            start = end;
            end = temp;
        }
        if (start != 0) {
            if (keyCode == KeyEvent.KEYCODE_COMMA) {
                sendKeyPress(true, keyCode);
            } else if (keyCode == KeyEvent.KEYCODE_SEMICOLON) {
                sendKeyPress(showWait(start, end, digitsStr), keyCode);
            }
        } else {
            sendKeyPress(false, keyCode);
        }
    }

    protected void callDialButtonPressed(int anPhoneId) {
        this.mDialerPresenter.dialButtonPressed(anPhoneId, false, false);
    }

    public void onDialButtonPressed() {
        dotDigistChangeStartTime();
        this.mDialerContainer.playVibrate(2);
    }

    /**
     * With the update flag set, the given code is typed as is. Without it, KEYCODE_SEMICOLON maps
     * to KEYCODE_POUND and KEYCODE_COMMA to KEYCODE_STAR; other codes send nothing.
     */
    private void sendKeyPress(boolean aNeedUpdateKeypad, int aKeyCode) {
        if (aNeedUpdateKeypad) {
            this.mDialerContainer.keyPressed(aKeyCode);
            return;
        }
        switch (aKeyCode) {
            case KeyEvent.KEYCODE_SEMICOLON:
                this.mDialerContainer.keyPressed(KeyEvent.KEYCODE_POUND);
                return;
            case KeyEvent.KEYCODE_COMMA:
                this.mDialerContainer.keyPressed(KeyEvent.KEYCODE_STAR);
                return;
            default:
                return;
        }
    }

    /**
     * True when no ';' sits just before the position and, for a caret, none just after it, so a
     * wait is not doubled. Callers pass start of at least 1. Example: "12;" with the caret at 3
     * gives false, so pound is typed; "123" at 3 gives true.
     */
    private static boolean showWait(int start, int end, String digits) {
        boolean retValue = false;
        if (start == end) {
            if (start <= digits.length() && digits.charAt(start - 1) != ';') {
                if (digits.length() <= start || digits.charAt(start) != ';') {
                    retValue = true;
                } else {
                    retValue = false;
                }
            }
        } else if (start <= digits.length() && end <= digits.length()) {
            retValue = digits.charAt(start - 1) != ';';
        }
        return retValue;
    }

    /**
     * Feeds the key to the field as a key-down event (action 0 is ACTION_DOWN), then hides the
     * cursor again if it sits at the end, so it stays visible only while editing inside the text.
     */
    @Override
    public boolean onKeyPressed(int keyCode) {
        if (this.mDigits == null) {
            if (HwLog.IS_HWFLOW_ON) {
                HwLog.i(TAG, "mDigits == null");
            }
            return false;
        }
        this.mDigits.setCursorVisible(true);
        this.mDigits.onKeyDown(keyCode, new KeyEvent(0, keyCode));
        if (this.mDigits.isCursorVisible()) {
            int count = this.mDigits.length();
            if (count == this.mDigits.getSelectionStart() && count == this.mDigits.getSelectionEnd()) {
                this.mDigits.setCursorVisible(false);
            }
        }
        return true;
    }

    @Override
    public boolean onKey(View aView, int aKeyCode, KeyEvent aKeyEvent) {
        return this.mDialerPresenter.onKey(this.mDigits, aKeyCode, aKeyEvent);
    }

    /**
     * Pairs with onDestroy: registers the carrier-config listener, the local clear-digits receiver
     * and the content observers, and loads the device-protected preferences that hold the paste
     * popup digest.
     */
    public void onCreate() {
        this.mDialButtonView.onCreate();
        ImsCarrierConfigChangeReceiver.addCarrierConfigChangeListener(this);
        this.mIsFirstVideoCallObserverMsg = true;
        if (this.mSp == null) {
            this.mSp = SharePreferenceUtil.getDefaultSp_de(this.mContext);
        }
        LocalBroadcastManager.getInstance(this.mContext).registerReceiver(this.mLocalBroadcastReceiver, new IntentFilter("action_clear_dialpad_digist"));
        registerGestureNavigationContentObserver();
        registerSearchYellowPageControlSettingContentObserver(this.mContext);
    }

    private void registerSearchYellowPageControlSettingContentObserver(Context context) {
        if (context != null && EmuiFeatureManager.isSearchYellowPageControlEnabled()) {
            context.getContentResolver().registerContentObserver(Settings.System.getUriFor("search_yellowpage_control"), false, this.mSearchYellowPageControlContentObserver);
        }
    }

    /**
     * Clears a stale animation flag that would otherwise make setDigitsVisible and
     * startShowOrHideDialpad ignore requests. On lite products the paste popup is created 200 ms
     * later. If the dialpad tab is current and digits exist but the header is hidden, it is shown
     * without animation.
     */
    public void onResume() {
        setIsAnimationInProgress(false);
        VtLteUtils.updateImsSwitchStatus(this.mContext);
        this.mDialerContainer.onResume();
        this.mDialButtonView.onResume();
        if (this.mShouldClearDigitsOnStop) {
            this.mShouldClearDigitsOnStop = false;
            clearDigitsText();
        }
        if (this.mRcsCust != null && EmuiFeatureManager.isVilteServerEnable()) {
            this.mRcsCust.onResume();
        }
        if (CommonUtilMethods.isUltraLiteProduct() || CommonUtilMethods.getIsLiteFeatureProducts()) {
            this.mHandler.postDelayed(this::setupDialerClipborad, 200);
        } else {
            setupDialerClipborad();
        }
        if (this.mDigitsContainer != null && this.mDigits != null && this.mFragmentCallBack.isCurrentTabDialpad() && !isDigitsEmpty() && this.mDigitsContainer.getVisibility() != View.VISIBLE) {
            showHeaderWithoutAnimation(true);
        }
    }

    void onFragmentUnselected() {
        if (CommonUtilMethods.isTalkBackEnabled(this.mContext)) {
            popDismiss();
        }
    }

    public void onPause() {
        this.mDialerContainer.onPause();
        this.mDialButtonView.onPause();
        this.mSpecialCharSequenceMgr.cleanup();
    }

    /**
     * Undoes onCreate's registrations. After shutdownNow, clipboard reads from the main thread
     * return null.
     */
    public void onDestroy() {
        ImsCarrierConfigChangeReceiver.removeCarrierConfigChangeListener(this);
        this.mDialerContainer.onDestroy();
        this.mDialButtonView.onDestroy();
        LocalBroadcastManager.getInstance(this.mContext).unregisterReceiver(this.mLocalBroadcastReceiver);
        unRegisterGestureNavigationContentObserver();
        unRegisterYellowPageContentObserver();
        ThreadPoolExecutor threadPoolExecutor = this.mClipboardExecutor;
        if (threadPoolExecutor != null && !threadPoolExecutor.isShutdown()) {
            this.mClipboardExecutor.shutdownNow();
        }
        this.mSpecialCharSequenceMgr.dismissAlertDialog();
    }

    /**
     * Registers this as the video-call observer when a custom helper exists; updateVideoCallButton
     * receives the changes.
     */
    public void onStart() {
        HwCustDialpadFragmentHelper hwCustDialpadFragmentHelper = this.mCust;
        if (hwCustDialpadFragmentHelper != null) {
            hwCustDialpadFragmentHelper.setVideoCallObserver(this.mContext, this);
        }
    }

    /**
     * Clears the digits when flagged, for example after a video call started, and dismisses the
     * paste popup.
     */
    public void onStop() {
        this.mDialerContainer.onStop();
        if (this.mShouldClearDigitsOnStop) {
            this.mShouldClearDigitsOnStop = false;
            clearDigitsText();
        }
        popDismiss();
    }

    @Override
    public boolean isFirstPress() {
        return isDigitsEmpty();
    }

    protected void setResponseLongClick(boolean enabled) {
        this.mDialerContainer.setResponseLongClick(enabled);
    }

    public void setLoaction(String aLocation) {
        this.mShowDialpadLocation.setText(aLocation);
    }

    public void setAddtionRowShowFlag(boolean aAddtionRowState) {
        this.mDialerContainer.showAddtionButtons(aAddtionRowState, !isDigitsEmpty());
    }

    public int getDialerHeight(boolean aDigitsVisible) {
        return this.mDialerContainer.getDialerHeight(aDigitsVisible);
    }

    public int getDialerHeight(boolean visible, boolean fromDialer) {
        return this.mDialerContainer.getDialerHeight(visible, fromDialer);
    }

    public void updateSingleCardButton() {
        this.mDialButtonView.updateSingleCardButton();
    }

    /**
     * Opens the contact picker with the digits; the class is loaded by name, chosen by
     * FeatureHubServiceKt.isCurrentAppMeeTime, and a missing class is only logged. In split-screen
     * layout a translucent variant is used, and from a SplitPeopleActivity the dialpad is masked,
     * its state saved and a result requested with REQUEST_CODE.
     */
    protected void addExistContact() {
        ExceptionCapture.reportScene(43);
        CharSequence digits = getDigitsText();
        Intent intent = DialpadUtils.getAddToContactIntent(digits, false);
        try {
            intent.setClass(this.mContext, Class.forName(FeatureHubServiceKt.isCurrentAppMeeTime(this.mContext) ? "com.huawei.hicontacts.activities.ContactSelectionActivity" : "com.android.contacts.activities.ContactSelectionActivity"));
        } catch (ClassNotFoundException e) {
            HwLog.e(TAG, false, "Failed to get ContactSelectionActivity class");
        }
        if (CommonUtilMethods.calcIfNeedSplitScreen(this.mContext)) {
            try {
                intent.setClass(this.mContext, Class.forName("com.android.contacts.activities.ContactSelectionActivity$TranslucentActivity"));
            } catch (ClassNotFoundException e) {
                HwLog.e(TAG, false, "Failed to get ContactSelectionActivity.TranslucentActivity");
            }
            intent.putExtra("isFromDialerView", true);
        }
        boolean isStartForResult = false;
        Activity fragmentActivity = this.mFragment.getActivity();
        SplitPeopleActivity peopleActivity = null;
        if (CommonUtilMethods.calcIfNeedSplitScreen(this.mContext) && (fragmentActivity instanceof SplitPeopleActivity)) {
            peopleActivity = (SplitPeopleActivity) fragmentActivity;
            peopleActivity.setNeedMaskDialpad(true);
            isStartForResult = true;
        }
        if (isStartForResult) {
            if (peopleActivity != null) {
                peopleActivity.saveInstanceValues();
            }
            ActivityStartHelper.startActivityForResultInner(fragmentActivity, intent, REQUEST_CODE);
            return;
        }
        ActivityStartHelper.startActivityInner(this.mContext, intent);
    }

    /**
     * Same launching rules as addExistContact, for an insert intent that carries the digits in the
     * phone extra and marks the dialpad as its source.
     */
    protected void addNewContact() {
        ExceptionCapture.reportScene(42);
        Intent intent = new Intent("android.intent.action.INSERT", ContactsContract.Contacts.CONTENT_URI);
        try {
            intent.setClass(this.mContext, Class.forName(FeatureHubServiceKt.isCurrentAppMeeTime(this.mContext) ? "com.huawei.hicontacts.activities.ContactEditorActivity" : "com.android.contacts.activities.ContactEditorActivity"));
        } catch (ClassNotFoundException e) {
            HwLog.e(TAG, false, "Failed to get ContactEditorActivity class.");
        }
        intent.putExtra("phone", getDigitsText());
        intent.putExtra("intent_key_is_from_contacts_dialpad", true);
        intent.putExtra("ViewDelayedLoadingSwitch", true);
        boolean isStartForResult = false;
        Activity fragmentActivity = this.mFragment.getActivity();
        SplitPeopleActivity peopleActivity = null;
        if (CommonUtilMethods.calcIfNeedSplitScreen(this.mContext) && (fragmentActivity instanceof SplitPeopleActivity)) {
            peopleActivity = (SplitPeopleActivity) fragmentActivity;
            peopleActivity.setNeedMaskDialpad(true);
            isStartForResult = true;
        }
        if (isStartForResult) {
            if (peopleActivity != null) {
                peopleActivity.saveInstanceValues();
            }
            ActivityStartHelper.startActivityForResultInner(fragmentActivity, intent, REQUEST_CODE);
            return;
        }
        ActivityStartHelper.startActivityInner(this.mContext, intent);
    }

    /**
     * Recreates the dialogs that were showing at save time. The chooser uses mLastVtNum, and its
     * callback stores any follow-up alert in mVtCallDisabledHintDialog, so dismissVtDialogs and
     * saving see it.
     */
    private void rebuildVtDialog() {
        if (this.mShouldRebuildVideoCallSimChooser) {
            this.mVtCallSimChooserDialog = VtLteUtils.popVtCallSimChooser(this.mContext, this.mLastVtNum, new VtLteUtils.IVtDialogCallBack() {
                @Override
                public void setClearDigitsOnStop(boolean clearDigits) {
                    DialerView.this.setShouldClearDigitsOnStop(clearDigits);
                }

                @Override
                public void retrieveAlertDialog(AlertDialog alertDialog) {
                    DialerView.this.mVtCallDisabledHintDialog = alertDialog;
                }
            });
        }
        if (this.mShouldRebuildVideoCallDisabledDialog) {
            this.mVtCallDisabledHintDialog = VtLteUtils.popLteStatusHintDialog(this.mContext);
        }
    }

    /**
     * Dials only a non-empty number. A number matching the prohibited pattern shows an error,
     * clears the field and hides the header, unless the pattern is empty or the
     * persist.radio.otaspdial property is 1. Dual-SIM devices then split by extreme-simplicity
     * mode (default card), dual IMS (possible chooser) or the single IMS path.
     */
    public void dialVideoCall() {
        if (this.mDigits != null) {
            String number = getDigitsText();
            if (!TextUtils.isEmpty(number)) {
                if (TextUtils.isEmpty(this.mProhibitedPhoneNumberRegexp) || !number.matches(this.mProhibitedPhoneNumberRegexp) || SystemPropertiesF.getInt("persist.radio.otaspdial", 0) == 1) {
                    if (SimFactoryManager.isDualSim()) {
                        if (SimFactoryManager.isExtremeSimplicityMode(this.mContext)) {
                            int subId = SimFactoryManager.getDefaultSimcard(this.mContext);
                            if (VtLteUtils.isVtLTEOn(this.mContext, subId)) {
                                VtLteUtils.startVideoCall(number, this.mContext, subId);
                                setShouldClearDigitsOnStop(true);
                                return;
                            }
                            this.mVtCallDisabledHintDialog = VtLteUtils.popLteStatusHintDialog(this.mContext);
                        } else if (VtLteUtils.IS_DUAL_IMS_DEVICE) {
                            dialVideoCallDualSim(number);
                        } else {
                            dialVideoCallWithSingleIms(number);
                        }
                    } else {
                        dialVideoCallWithSingleIms(number);
                    }
                } else {
                    this.mShowErrorDiallogUtils.showCannotMakeCallDialog();
                    clearDigitsText();
                    showDigistHeader(false, false);
                }
            }
        }
    }

    /**
     * Both SIMs enabled with video on opens a chooser and remembers the number for rotation.
     * Otherwise it picks slot 0, then slot 1, then the user's default, and checks that slot again:
     * video on starts the call and flags the digits for clearing, otherwise a status hint shows.
     */
    private void dialVideoCallDualSim(String number) {
        boolean sim1Enabled = CommonUtilMethods.getFirstSimEnabled(this.mContext);
        boolean sim2Enabled = CommonUtilMethods.getSecondSimEnabled(this.mContext);
        boolean sim1VtLteOn = VtLteUtils.isVtLTEOn(this.mContext, 0);
        boolean sim2VtLteOn = VtLteUtils.isVtLTEOn(this.mContext, 1);
        if (sim1Enabled && sim1VtLteOn && sim2Enabled && sim2VtLteOn) {
            this.mLastVtNum = number;
            this.mVtCallSimChooserDialog = VtLteUtils.popVtCallSimChooser(this.mContext, number, new VtLteUtils.IVtDialogCallBack() {
                @Override
                public void setClearDigitsOnStop(boolean clearDigits) {
                    DialerView.this.setShouldClearDigitsOnStop(clearDigits);
                }

                @Override
                public void retrieveAlertDialog(AlertDialog alertDialog) {
                    DialerView.this.mVtCallDisabledHintDialog = alertDialog;
                }
            });
            return;
        }
        int subId;
        if (sim1Enabled && sim1VtLteOn) {
            subId = 0;
        } else if (sim2Enabled && sim2VtLteOn) {
            subId = 1;
        } else {
            subId = SimFactoryManager.getUserDefaultSubscription();
        }
        if (VtLteUtils.isVtLTEOn(this.mContext, subId)) {
            VtLteUtils.startVideoCall(number, this.mContext, subId);
            setShouldClearDigitsOnStop(true);
            return;
        }
        this.mVtCallDisabledHintDialog = VtLteUtils.popLteStatusHintDialog(this.mContext);
    }

    private void dialVideoCallWithSingleIms(String number) {
        int subId = SimFactoryManager.getUserDefaultSubscription();
        if (VtLteUtils.isVtLTEOn(this.mContext, subId)) {
            VtLteUtils.startVideoCall(number, this.mContext, subId);
            setShouldClearDigitsOnStop(true);
            return;
        }
        this.mVtCallDisabledHintDialog = VtLteUtils.popLteStatusHintDialog(this.mContext);
    }

    /**
     * Unlike setClearDigitsOnStop, this also empties the container's copy of the digits.
     */
    private void setShouldClearDigitsOnStop(boolean clearDigits) {
        this.mShouldClearDigitsOnStop = clearDigits;
        this.mDialerContainer.setDigitsText("");
    }

    /**
     * Called when the IMS carrier configuration changes; the container re-evaluates whether the
     * video call button shows.
     */
    @Override
    public void onChange() {
        DialerContainer dialerContainer = this.mDialerContainer;
        if (dialerContainer != null) {
            dialerContainer.updateVtBtnVisibilityOnCarrierConfigChanged();
        }
    }

    /**
     * Sets a number as the field state with the cursor at the end, hidden, and focus on the field.
     * Clearing a non-empty field first means the watchers see an empty field before the new text
     * arrives.
     */
    public void setDigitsState(String aState) {
        dotDigistChangeStartTime();
        this.mNumForReal = aState;
        String state = MdmUtils.hideNumberForEnterprise(aState);
        Editable digitsEditable = this.mDigits.getText();
        if (digitsEditable.length() > 0) {
            digitsEditable.clear();
        }
        digitsEditable.replace(0, digitsEditable.length(), state);
        this.mDigits.setSelection(this.mDigits.getText().length());
        this.mDigits.setCursorVisible(false);
        this.mDigits.requestFocus();
    }

    public void updateRecommendedCard(String recommendedNumber) {
        this.mDialButtonView.updateRecommendedCard(recommendedNumber);
    }

    /**
     * Used to copy a number into the field. Clearing the flag keeps the copied number through the
     * next stop.
     */
    public void copyTextToEditText(String aNumber) {
        this.mDialButtonView.updateRecommendedCard(aNumber);
        setDigitsText(aNumber);
        this.mDigits.setSelection(this.mDigits.getText().length());
        this.mDigits.setCursorVisible(false);
        this.mShouldClearDigitsOnStop = false;
        setDigitsVisible(true, false);
        this.mDigits.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
    }

    public void updateButtonStatesIfNotPause(boolean aQuerySimStates) {
        this.mDialButtonView.updateButtonStatesIfNotPause(aQuerySimStates, true);
    }

    public EditText getDigits() {
        return this.mDigits;
    }

    /**
     * Returns true and blocks dialing when the number matches the prohibited pattern; a null
     * number, an empty pattern or the property equal to 1 lets it through. Blocking shows the
     * error, clears the field and hides the header.
     */
    protected boolean processOtaspdial(String number) {
        if (number == null || TextUtils.isEmpty(this.mProhibitedPhoneNumberRegexp) || !number.matches(this.mProhibitedPhoneNumberRegexp) || SystemPropertiesF.getInt("persist.radio.otaspdial", 0) == 1) {
            return false;
        }
        if (HwLog.IS_HWFLOW_ON) {
            HwLog.i(TAG, "The phone number is prohibited explicitly by a rule.");
        }
        if (this.mContext != null) {
            this.mShowErrorDiallogUtils.showCannotMakeCallDialog();
        }
        clearDigitsText();
        showDigistHeader(false, false);
        return true;
    }

    public void setGreetingMenuVisible(String actived) {
        this.mDialerContainer.setGreetingMenuVisible(actived);
    }

    /**
     * Runs only when both SIMs are enabled. Each slot's name is purged only when its card is
     * absent.
     */
    public void purgeSimName() {
        if (SimFactoryManager.isBothSimEnabled(this.mContext)) {
            if (SimFactoryManager.getSimState(this.mContext, 0) == TelephonyManager.SIM_STATE_ABSENT) {
                SimStateUtils.purgeSimCardName(0);
            }
            if (SimFactoryManager.getSimState(this.mContext, 1) == TelephonyManager.SIM_STATE_ABSENT) {
                SimStateUtils.purgeSimCardName(1);
            }
        }
    }

    public void updateButtonStates(boolean aQuerySimStates, boolean async, boolean isSetSimName) {
        this.mDialButtonView.updateButtonStates(aQuerySimStates, isSetSimName);
    }

    public void showEmptyView(boolean isShow) {
        this.mDialerContainer.showEmptyView(isShow);
    }

    /**
     * Requests READ_SMS when it is not granted (0 is PERMISSION_GRANTED) and sends nothing on that
     * tap; once granted, an empty number also sends nothing.
     */
    private void sendSmsMessage(String number) {
        ExceptionCapture.reportScene(44);
        Activity activity = this.mFragment.getActivity();
        if (activity != null) {
            if (activity.checkSelfPermission("android.permission.READ_SMS") != 0) {
                activity.requestPermissions(new String[]{"android.permission.READ_SMS"}, 3);
            } else if (!TextUtils.isEmpty(number)) {
                Intent smsIntent = new Intent("android.intent.action.SENDTO", Uri.fromParts("smsto", number, null));
                ActivityStartHelper.startActivityWithToast(activity, smsIntent);
            }
        }
    }

    public void setLastCalledNumber(boolean last) {
        this.mHasLastCalledNumber = last;
        this.mDialButtonView.setFlagHasLastDialed(last);
    }

    public boolean hasLastCalledNumber() {
        return this.mHasLastCalledNumber;
    }

    public View getOverflowMenuAnchorView() {
        return this.mDialerContainer.getOverflowMenuAnchorView();
    }

    /**
     * The button refresh is posted to the handler. Multi-SIM devices refresh all buttons;
     * single-SIM ones only update dial and delete enabled state from whether digits exist.
     */
    public void updateButtonStatesWhenLastNumberDialedChanged(boolean last) {
        setLastCalledNumber(last);
        this.mHandler.post(() -> {
            if (this.mIsPhoneMultiSim) {
                this.mDialButtonView.updateButtonStates(true, true);
            } else {
                this.mDialButtonView.updateDialAndDeleteButtonEnabledState(!isDigitsEmpty());
            }
        });
    }

    /**
     * A touch on the list cancels a pending dialpad button update, then hides the dialpad with
     * animation on ACTION_UP (1) or ACTION_MOVE (2), but only in portrait, with the pad visible,
     * no animation running and the pad clickable.
     */
    public void performTouchCallLog(MotionEvent event) {
        this.mDialButtonView.clearUpdateDialpadButtonMsg();
        if (event != null && !this.mIsLandscape && this.mDialpadVisible && !isAnimationInProgress() && isCanClickDialpad()) {
            int action = event.getAction();
            if (action == 1 || action == 2) {
                setDigitsVisible(false, true);
            }
        }
    }

    /**
     * Called through MyTextWatcher and skipped when the fragment is not added. Empty text resets
     * query, location, RCS row, header and the intent flag; non-empty text goes to
     * updateTextChangedNotEmpty, whose true result skips the final button refresh.
     */
    @Override
    public void afterTextChanged(Editable inPutText) {
        PLog.d(1003, "DialpadFragment afterTextChanged for jlog");
        if (this.mFragmentCallBack.isFragmentAdded()) {
            // Shown text that no longer equals the masked real number means the text was edited,
            // so the real number is dropped and the shown text becomes the source for
            // getDigitsText.
            if (!TextUtils.isEmpty(this.mNumForReal) && isDigitsEditedByUser(this.mNumForReal, inPutText.toString())) {
                this.mNumForReal = "";
            }
            if (!isDigitsEmpty()) {
                if (updateTextChangedNotEmpty(inPutText)) {
                    return;
                }
            } else {
                this.mCachedNeedShowDigistHeader = false;
                this.mQueryString = null;
                this.mDialerContainer.setTableRowRcsGone();
                hideTableTopRowAndHeader();
                this.mDialerPresenter.mDigitsFilledByIntent = false;
                this.mDigits.setCursorVisible(false);
                this.mFragmentCallBack.onQueryStringChanged(null);
                this.mShowDialpadLocation.setText("");
                this.mDialButtonView.updateEncryptCallViewAlongWithScreen();
            }
            this.mDialButtonView.updateButtonStatesAfterTextChanged();
        }
    }

    /**
     * Returns true to stop afterTextChanged early. Whitespace-only text is cleared. Sequences
     * handled by SpecialCharSequenceMgr clear the field, unless the digits came from an intent. An
     * unchanged cleaned query also returns true, skipping the query, font and location updates.
     */
    private boolean updateTextChangedNotEmpty(Editable inPutText) {
        this.mDialButtonView.updateEncryptCallViewStatus();
        if (getDigitsText().matches("^\\s*$")) {
            clearDigitsText();
            showDigistHeader(false, false);
        }
        if (this.mDialerPresenter.mDigitsFilledByIntent || !this.mSpecialCharSequenceMgr.handleChars(this.mContext, inPutText.toString(), this.mDigits)) {
            if (this.mCachedNeedShowDigistHeader) {
                showDigistHeader(true, true);
            }
            this.mCachedNeedShowDigistHeader = true;
            updateRcsFeature();
            String queryString = DialerHighlighter.cleanNumberForDialpad(getDigitsText(), false);
            if (TextUtils.equals(this.mQueryString, queryString)) {
                return true;
            }
            // Posted so the cursor move runs after the current text change has finished.
            if (this.isCursorPositionFirst) {
                this.mDigits.postDelayed(() -> {
                    this.mDigits.setSelection(this.mDigits.getText().length());
                    this.isCursorPositionFirst = false;
                }, 0);
            }
            if (!TextUtils.isEmpty(queryString) && !TextUtils.equals(this.mQueryString, queryString)) {
                this.mQueryString = queryString;
                this.mFragmentCallBack.onQueryStringChanged(this.mQueryString);
            }
            if (!TextUtils.isEmpty(this.mDigits.getText()) && this.mDigits instanceof DigitsEditText) {
                ((DigitsEditText) this.mDigits).adjustFontSize();
            }
            this.mDialerPresenter.updateNumberLocation(this.mQueryString);
            return false;
        }
        clearDigitsText();
        showDigistHeader(false, false);
        return true;
    }

    /**
     * Only with the RCS feature on. With no helper or no login, any helper gets the number and the
     * not-logged-in view. After rotation with unchanged digits the saved view state is restored
     * without a request; otherwise capabilities are requested, first resetting the video button
     * when a capability fetch is required.
     */
    private void updateRcsFeature() {
        if (EmuiFeatureManager.isRcsFeatureEnable(this.mContext)) {
            if (this.mRcsCust == null || !RcsContactUtils.getLoginState()) {
                if (this.mRcsCust != null) {
                    this.mRcsCust.setRcsQuestNumber(getDigitsText());
                    this.mRcsCust.updateNotLoginRcsView();
                    return;
                }
                return;
            }
            if (isNotNeedSendCapabilityRequest()) {
                this.mRcsCust.setRotateRcsView(this.mSaveRotateRcsState, getDigitsText());
                this.mSaveRotateRcsDigits = "";
            } else {
                if (EmuiFeatureManager.isVilteServerEnable() && RcsContactUtils.isFetchUceCabalityRequired(this.mContext)) {
                    this.mRcsCust.setVideoCallButtonResource(false);
                }
                this.mRcsCust.sendRcsQuestCapability(getDigitsText());
            }
        }
    }

    /**
     * True when the shown text differs from the masked form of the real number, which is how
     * programmatic text is told apart from edits.
     */
    private boolean isDigitsEditedByUser(String realNumber, String displayedText) {
        return !MdmUtils.hideNumberForEnterprise(realNumber).equals(displayedText);
    }

    private boolean isNotNeedSendCapabilityRequest() {
        String savedRotateDigits = this.mSaveRotateRcsDigits;
        return savedRotateDigits != null && savedRotateDigits.equals(getDigitsText());
    }

    private void hideTableTopRowAndHeader() {
        this.mDialerContainer.hideTableTopRowAndHeader();
        if (this.mRcsCust != null) {
            this.mRcsCust.hideRcsCallButton();
        }
        this.mDialerContainer.setVtCallButtonVisibility(8);
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, "mTableRow0 set GONE0");
        }
        showDigistHeader(false, true);
    }

    @Override
    public void beforeTextChanged(CharSequence input, int start, int count, int after) {
        if (input == null || input.length() == 0) {
            this.mWasEmptyBeforeTextChange = true;
        } else {
            this.mWasEmptyBeforeTextChange = false;
        }
    }

    /**
     * Starts background init of new views on every change. The options menu is invalidated only
     * when the field switches between empty and non-empty. With TalkBack on, the description gets
     * spaces between characters: "123" becomes "1 2 3".
     */
    @Override
    public void onTextChanged(CharSequence inPutText, int aStart, int aBefore, int aCount) {
        if (this.mFragmentCallBack.isFragmentAdded()) {
            Activity activity = this.mFragment.getActivity();
            DialpadFragmentHelper.getInstance(activity).startInitNewViewInBackground(activity);
            if (this.mWasEmptyBeforeTextChange != TextUtils.isEmpty(inPutText)) {
                this.mFragmentCallBack.performInvalidateOptionsMenu();
            }
            if (isDigitsEmpty()) {
                this.mDialButtonView.doOnTextChanged();
                this.mDigits.setHint("");
            }
            if (CommonUtilMethods.isTalkBackEnabled(this.mContext)) {
                this.mDigitsContentDescription = !TextUtils.isEmpty(inPutText) ? inPutText.toString().replace("", " ").trim() : "";
            }
        }
    }

    public int getTableRow0VisibilityExcludeCallPlus() {
        return this.mDialerContainer.getTableRow0VisibilityExcludeCallPlus();
    }

    /**
     * Also clears both rebuild flags, so later restores do not recreate the dismissed dialogs.
     */
    public void dismissVtDialogs() {
        if (this.mVtCallSimChooserDialog != null) {
            this.mVtCallSimChooserDialog.dismiss();
        }
        if (this.mVtCallDisabledHintDialog != null) {
            this.mVtCallDisabledHintDialog.dismiss();
        }
        this.mShouldRebuildVideoCallSimChooser = false;
        this.mShouldRebuildVideoCallDisabledDialog = false;
    }

    public void setTableRow0Visible(int visible) {
        this.mDialerContainer.setTableRow0Visible(visible);
    }

    public void changeDialerDigitsHeight() {
        this.mDialerContainer.changeDialerDigitsHeight();
    }

    public void updateDialButtonViewDelayedFromDialpad() {
        this.mDialerContainer.updateDialButtonViewDelayedFromDialpad();
    }

    void onConfigurationChanged(Configuration newConfig) {
        this.mDialerContainer.onConfigurationChanged(newConfig);
        digitsConfigurationChanged();
    }

    /**
     * Holds the view weakly so the registration does not keep it alive. The clear action only sets
     * the flag; the digits are cleared at the next onStop or onResume.
     */
    private static final class DialerViewBroadcastReceiver extends BroadcastReceiver {
        private WeakReference<DialerView> mDialerViewRef;

        DialerViewBroadcastReceiver(DialerView view) {
            this.mDialerViewRef = new WeakReference<>(view);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            DialerView dialerView;
            if (context != null && intent != null && (dialerView = this.mDialerViewRef.get()) != null) {
                String action = intent.getAction();
                if ("action_clear_dialpad_digist".equals(action)) {
                    dialerView.mShouldClearDigitsOnStop = true;
                } else {
                    HwLog.i(DialerView.TAG, false, "DialerViewBroadcastReceiver: invalid actions.");
                }
            }
        }
    }

    /**
     * Forwards to the custom helper, and to the RCS helper when isVtlteAtt holds; only the first
     * call after onCreate is marked as first.
     */
    @Override
    public void updateVideoCallButton(boolean vilteEnable) {
        HwCustDialpadFragmentHelper hwCustDialpadFragmentHelper = this.mCust;
        if (hwCustDialpadFragmentHelper != null) {
            hwCustDialpadFragmentHelper.updateVideoCallButtonState(this.mFragmentView, vilteEnable);
        }
        if (this.mRcsCust != null && EmuiFeatureManager.isVtlteAtt()) {
            this.mRcsCust.updateVideoCallButton(this.mIsFirstVideoCallObserverMsg, vilteEnable);
        }
        this.mIsFirstVideoCallObserverMsg = false;
    }

    public void showCustDialpadFragmentStateName() {
        if (this.mCustDialpadFragment != null) {
            this.mCustDialpadFragment.showStateName(this.mShowDialpadLocation, this.mQueryString);
        }
    }

    public void requestDigistFocus() {
        if (this.mDigits != null && !this.mDigits.isFocused() && !this.mIsInHiCarScreen) {
            this.mDigits.requestFocus();
        }
    }

    public void setSearchBtnsLayout(boolean hasBothSim, boolean isEncrypt) {
        this.mDialerContainer.setSearchBtnsLayout(hasBothSim, isEncrypt);
    }

    public void setFreqContactsTitle() {
        this.mDialerContainer.setFreqContactsTitle();
    }

    public boolean isCanClickDialpad() {
        return this.mDialerContainer.mCanClickDialpad;
    }

    public void setViewInSmartSearchFinished(boolean visible, boolean isDialpadFragment) {
        this.mDialerContainer.setViewInSmartSearchFinished(visible);
        if (this.mCustDialpadFragment != null) {
            this.mCustDialpadFragment.showStateName(this.mShowDialpadLocation, this.mQueryString);
        }
        if (isDialpadFragment && !this.mIsInHiCarScreen) {
            requestDigistFocus();
        }
    }

    /**
     * Removes the current formatting watcher and attaches a new one through PhoneNumberFormatter,
     * passing this as the listener whose setTextWatcher stores it.
     */
    @Override
    public void onCountryIsoChanged() {
        if (this.mDigits != null && this.mPhoneNumberFormattingTextWatcher != null) {
            EditText editText = this.mDigits;
            editText.removeTextChangedListener(this.mPhoneNumberFormattingTextWatcher);
            PhoneNumberFormatter.setPhoneNumberFormattingTextWatcher(this.mContext, this.mDigits, this);
        }
    }

    @Override
    public void setTextWatcher(TextWatcher textWatcher) {
        this.mPhoneNumberFormattingTextWatcher = textWatcher;
    }

    public void onDestroyView() {
        CountryMonitor.getInstance(this.mContext).setCountryCallback(null);
    }

    public void setRcsCallView() {
        this.mDialerContainer.setRcsCallView();
    }

    public void setTableRowRcs() {
        this.mDialerContainer.setTableRowRcs();
    }

    public void resetAndCheckInCallForDialer() {
        if (this.mDigits != null && this.mDigits.getText() != null) {
            this.mDialerContainer.setRow0ShownWhenRecreate(false);
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d(TAG, "setRow0ShownWhenRecreate false peopleactivity");
            }
        }
    }

    public void requestUceCapabilityWithDiaButton() {
        if (this.mRcsCust != null && this.mDigits != null && EmuiFeatureManager.isVilteServerEnable()) {
            this.mRcsCust.diaButtonSendRequestContactCapabilities();
        }
    }

    /**
     * Created once. A tap selects the digits, reports usage, pastes and dismisses; dismissing
     * detaches the layout listener added by showPop.
     */
    private void setupDialerClipborad() {
        if (this.mDialerClipborad == null) {
            this.mDialerClipborad = new DialerClipborad(this.mContext, this);
            this.mDialerClipborad.setOnClickListener(v -> {
                if (!isDigitsEmpty()) {
                    this.mDigits.selectAll();
                }
                DialPadUsageReport.report(this.mContext.getResources().getInteger(R.integer.ID_DIALPAD_CLICK_PASTE_POP_BUTTON), this.mContext);
                doPasteFromClipboard();
                this.mDialerClipborad.dismiss();
            });
            this.mDialerClipborad.setOnDismissListener(() -> this.mDialerContainerView.removeOnLayoutChangeListener(this.mOnLayoutChangeListener));
        }
    }

    private boolean hasNumberInClipboard() {
        String textFromClipboard = getTextFromClipboard();
        return textFromClipboard != null && isNumeric(textFromClipboard);
    }

    /**
     * Dismisses the popup on touches outside the dialer's side paddings, and on any touch in
     * single-hand mode. Example: with a 2400 px screen and a 1000 px dialer container, any y under
     * 1400 dismisses.
     */
    public void inRangeOfView(MotionEvent ev) {
        if (this.mDialerClipborad != null && this.mDialerClipborad.isShowing() && !this.mIsLandscape && ev != null) {
            Context context = this.mContext;
            if (context == null) {
                HwLog.w(TAG, false, "inRangeOfView mContext is null!");
            } else if (SingleHandModeManager.getInstance(context.getApplicationContext()).isSingleHandModeSwitchedOn()) {
                popDismiss();
            } else {
                float x = ev.getX();
                float y = ev.getY();
                int startPadding = this.mContext.getResources().getDimensionPixelSize(R.dimen.dialpad_table_row_padding_start);
                int endPadding = this.mContext.getResources().getDimensionPixelSize(R.dimen.dialpad_table_row_padding_end);
                float inRangeY = this.mContext.getResources().getDisplayMetrics().heightPixels - this.mDialerContainerView.getHeight();
                int inRangeX1 = this.mDialerContainerView.getLeft();
                int inRangeX2 = this.mDialerContainerView.getRight();
                // Dismiss unless the touch lands on the side paddings of the dialer area
                if (y < inRangeY || (x >= inRangeX1 + startPadding && x <= inRangeX2 - endPadding)) {
                    popDismiss();
                }
            }
        }
    }

    /**
     * Decides whether to offer the clipboard number. The clipboard digest is compared with the one
     * saved at the last popup. A popup restored from saved state shows once; an unchanged digest
     * only records the text. Otherwise it shows when the dialpad is visible, the text is numeric
     * and new, and no popup is open. Each helper call reads the clipboard again.
     */
    public void checkNeedShowPop() {
        String pasteText = getTextFromClipboard();
        if (hasNumberInClipboard()) {
            String encodeBefore = this.mSp.getString(SP_KEY_LAST_PASTE_TEXT, null);
            String encodeAfter = CommonUtilMethods.getSHA256Digest(getTextFromClipboard());
            this.mIsPasteTextChanged = !TextUtils.equals(encodeAfter, encodeBefore);
        }
        if (this.mIsDialerPopShow && isNumeric(pasteText)) {
            showPop(pasteText);
            this.mIsDialerPopShow = false;
            this.mIsPasteTextChanged = true;
        } else if (!this.mIsPasteTextChanged) {
            this.mLastPasteText = pasteText;
            this.mIsPasteTextChanged = true;
        } else if (isDialpadVisible() && hasNumberInClipboard() && this.mDialerClipborad != null && pasteText != null && !pasteText.equals(this.mLastPasteText) && !this.mDialerClipborad.isShowing()) {
            showPop(pasteText);
        }
    }

    /**
     * Places the popup over the dialer container and re-places it on each layout change while it
     * shows; the listener object is made once and removed on dismiss. The saved digest keeps the
     * same text from being offered again.
     */
    private void showPop(String pasteText) {
        this.mLastPasteText = pasteText;
        DialerClipborad dialerClipborad = this.mDialerClipborad;
        if (dialerClipborad != null) {
            dialerClipborad.setPasteText(pasteText);
            this.mDialerClipborad.showAtOrUpdateLocation(this.mDialerContainerView, false);
        } else {
            HwLog.w(TAG, "mDialerClipborad is null in showPop");
        }
        if (this.mOnLayoutChangeListener == null) {
            this.mOnLayoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                if (this.mDialerClipborad != null && this.mDialerClipborad.isShowing()) {
                    this.mDialerClipborad.showAtOrUpdateLocation(this.mDialerContainerView, true);
                }
            };
        }
        this.mDialerContainerView.addOnLayoutChangeListener(this.mOnLayoutChangeListener);
        this.mSp.edit().putString(SP_KEY_LAST_PASTE_TEXT, CommonUtilMethods.getSHA256Digest(pasteText)).apply();
        DialPadUsageReport.report(this.mContext.getResources().getInteger(R.integer.ID_DIALPAD_SHOW_PASTE_POP_BUTTON), this.mContext);
    }

    private void popDismiss() {
        DialerClipborad dialerClipborad = this.mDialerClipborad;
        if (dialerClipborad != null && dialerClipborad.isShowing()) {
            this.mDialerClipborad.dismiss();
        }
    }

    public void onTalkBackDialerClick() {
        popDismiss();
    }

    /**
     * Weak reference so pending messages do not keep the view alive. Only
     * MESSAGE_START_NEW_CONTACT is handled, ending the new-contact tap guard.
     */
    private static final class DialerViewHandler extends Handler {
        private WeakReference<DialerView> mWeakRef;

        private DialerViewHandler(DialerView dialerView) {
            this.mWeakRef = new WeakReference<>(dialerView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialerView dialerView = this.mWeakRef.get();
            if (dialerView != null) {
                if (msg.what != MESSAGE_START_NEW_CONTACT) {
                    HwLog.w(DialerView.TAG, "Unknown message id: " + msg.what);
                    return;
                }
                dialerView.mHasClickedNewContact = false;
            }
        }
    }

    void dotDigistChangeStartTime() {
        this.mDigistChangeStartTime = System.currentTimeMillis();
    }

    /**
     * Logs only durations from 100 ms up to just under 5 s since the last stamp; shorter or longer
     * gaps are skipped.
     */
    private void logNumBtnTimeConsumption() {
        long endTime = System.currentTimeMillis();
        if (endTime - this.mDigistChangeStartTime < 5000 && endTime - this.mDigistChangeStartTime >= 100) {
            HwLog.i(TAG, false, "logNumBtnTimeConsumption: %{public}s", Long.valueOf(endTime - this.mDigistChangeStartTime));
        }
    }

    /**
     * True only when FeatureHubServiceKt.isCurrentAppMeeTime holds and Constants.IS_TABLET is set.
     */
    private boolean isTabletModeMeeTime() {
        if (this.mContext == null || !FeatureHubServiceKt.isCurrentAppMeeTime(this.mContext)) {
            return false;
        }
        return Constants.IS_TABLET;
    }

    /**
     * Only in that tablet mode and not at small or source DPI. The observer is created once and
     * re-runs the header margin update when the gesture navigation setting changes.
     */
    private void registerGestureNavigationContentObserver() {
        if (isTabletModeMeeTime() && !ContactDpiAdapter.isSmallOrSrcDpi()) {
            if (this.mNavigationContentObserver == null && this.mHandler != null) {
                this.mNavigationContentObserver = new ContentObserver(this.mHandler) {
                    @Override
                    public void onChange(boolean selfChange) {
                        DialerView.this.digitsConfigurationChanged();
                    }
                };
            }
            this.mContext.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("secure_gesture_navigation"), true, this.mNavigationContentObserver);
        }
    }

    private void unRegisterGestureNavigationContentObserver() {
        Context context;
        ContentObserver contentObserver = this.mNavigationContentObserver;
        if (contentObserver != null && (context = this.mContext) != null) {
            context.getContentResolver().unregisterContentObserver(contentObserver);
        }
    }

    private void unRegisterYellowPageContentObserver() {
        if (EmuiFeatureManager.isSearchYellowPageControlEnabled() && this.mContext != null && this.mSearchYellowPageControlContentObserver != null) {
            this.mContext.getContentResolver().unregisterContentObserver(this.mSearchYellowPageControlContentObserver);
        }
    }

    /**
     * Posted so the margin update runs after the current change; skipped on small displays or when
     * the header is missing.
     */
    private void digitsConfigurationChanged() {
        if (isTabletModeMeeTime() && this.mDigitsContainer != null && !ContactDpiAdapter.isSmallDisplay() && this.mHandler != null) {
            this.mHandler.post(this::refreshHeaderMargin);
        }
    }

    /**
     * Top margin is the status bar height, or 0 in the magic-window or pad PC cases, followed by
     * the location's bottom margin; skipped while the fragment state is invalid.
     */
    private void refreshHeaderMargin() {
        if (this.mContext != null) {
            if (this.mFragmentCallBack == null || this.mFragmentCallBack.isFragmentStateInvalid()) {
                HwLog.w(TAG, false, "refreshHeaderMargin FragmentState is invalid");
                return;
            }
            int topMargin = ImmersionUtils.getStatusBarHeight(this.mFragment);
            if (isNeedSmallMarginTop()) {
                topMargin = 0;
            }
            setMarginLayoutParams(this.mDigitsContainer, -1, topMargin, -1, -1);
            setNumberLocationMarginBottom();
        }
    }

    /**
     * True in the tablet mode inside the magic window at normal DPI, or in pad PC mode when the
     * same app check holds.
     */
    private boolean isNeedSmallMarginTop() {
        boolean isPadPcMode = CommonUtilMethods.isInPadPcMode(this.mContext) && FeatureHubServiceKt.isCurrentAppMeeTime(this.mContext);
        if (!(isTabletModeMeeTime() && CommonUtilMethods.isInMeeTimeMagicWindow(this.mContext) && !ContactDpiAdapter.isSmallOrSrcDpi())) {
            if (!isPadPcMode) {
                return false;
            }
        }
        return true;
    }

    /**
     * -1 means keep the current margin. When all four are -1, or the params are not margin params,
     * nothing changes. Example: (-1, 24, -1, -1) only sets the top margin to 24.
     */
    private void setMarginLayoutParams(View view, int left, int top, int right, int bottom) {
        if (view != null && (left != -1 || right != -1 || top != -1 || bottom != -1)) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) params;
                layoutParams.setMargins(left == -1 ? layoutParams.leftMargin : left, top == -1 ? layoutParams.topMargin : top, right == -1 ? layoutParams.rightMargin : right, bottom == -1 ? layoutParams.bottomMargin : bottom);
                view.setLayoutParams(layoutParams);
                return;
            }
            HwLog.w(TAG, false, "Failed in getLayoutParams.");
        }
    }

    private void setNumberLocationMarginBottom() {
        if (isTabletModeMeeTime()) {
            DialpadHeaderLayout dialpadHeaderLayout = this.mDigitsContainer;
            if (dialpadHeaderLayout != null) {
                View view = dialpadHeaderLayout.findViewById(R.id.num_location);
                if (view != null) {
                    setMarginLayoutParams(view, -1, -1, -1, getMarginBottomParam(view.getLayoutParams()));
                }
            }
        }
    }

    /**
     * In magic window or PC normal mode it returns the base plus the offset. Otherwise a current
     * margin at or above base plus offset loses the offset, and a smaller one stays. Example: base
     * 20 and offset 10 give 30 in magic window; elsewhere a current 40 gives 30 and a current 25
     * stays 25.
     */
    private int getMarginBottomParam(ViewGroup.LayoutParams layoutParams) {
        int curMarginBottom = 0;
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            curMarginBottom = ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
        }
        Context context = this.mContext;
        if (context == null) {
            return curMarginBottom;
        }
        int marginBottomParam = context.getResources().getDimensionPixelSize(AppSplitScreenUtils.isFreedomWindowMode(this.mFragment) ? R.dimen.contact_dialpad_header_location_margin_bottom_freedom_window : R.dimen.contact_dialpad_header_location_margin_bottom);
        int offset = getMarginBottomOffset();
        if (CommonUtilMethods.isInMeeTimeMagicWindow(this.mContext) || CommonUtilMethods.isInMeeTimePCModeNormal(this.mContext)) {
            return marginBottomParam + offset;
        } else if (curMarginBottom >= marginBottomParam + offset) {
            return curMarginBottom - offset;
        } else {
            return curMarginBottom;
        }
    }

    /**
     * Normal displays always get twice the minimum. Otherwise large displays without gesture
     * navigation and huge displays get the minimum, and extra-huge ones get minimum plus
     * navigation bar height without gestures or the minimum with them. Example: minimum 8, bar 40:
     * normal gives 16, extra-huge with buttons 48.
     */
    private int getMarginBottomOffset() {
        Context context = this.mContext;
        if (context == null) {
            return 0;
        }
        int offsetMin = context.getResources().getDimensionPixelSize(R.dimen.dialpad_header_num_location_marginbottom_offset);
        int offsetMax = ContactDpiAdapter.getNavigationBarHeight(this.mContext);
        int gestureOffSetMin = 0;
        if (ContactDpiAdapter.isLargeOrMoreDisplay() && !ContactDpiAdapter.isGestureNavigationStatus(this.mContext)) {
            gestureOffSetMin = offsetMin;
        }
        if (ContactDpiAdapter.isHugeOrMoreDisplay()) {
            gestureOffSetMin = offsetMin;
        }
        if (ContactDpiAdapter.isExtraHugeDisplay()) {
            if (!ContactDpiAdapter.isGestureNavigationStatus(this.mContext)) {
                gestureOffSetMin = offsetMin + offsetMax;
            } else {
                gestureOffSetMin = offsetMin;
            }
        }
        if (ContactDpiAdapter.isNormalDisplay()) {
            return offsetMin * 2;
        }
        return gestureOffSetMin;
    }

    /**
     * Freedom mode hides row 0. Leaving it restores the container's stored
     * visibility. The dialpad is shown if it was hidden.
     */
    public void onWindowModeChanged(boolean isInFreedomMode) {
        if (this.mDialerContainer != null) {
            int row0Visible;
            if (isInFreedomMode) {
                row0Visible = View.GONE;
            } else {
                row0Visible = this.mDialerContainer.getModeChangedTableRow0Visible();
            }
            this.mDialerContainer.setTableRow0Visible(row0Visible);
            this.mDialerContainer.setTableTopRowVisibility(row0Visible, true);
            boolean isDialpadAlreadyVisible = this.mDialerContainer.isDialpadVisible();
            if (!isDialpadAlreadyVisible) {
                this.mDialerContainer.showDialpad(isInFreedomMode);
            }
        }
        // In either mode the header's top margin is reset to the status bar height, then the
        // location margin is recomputed.
        if (!(this.mFragment == null || this.mDigitsContainer == null || this.mShowDialpadLocation == null)) {
            setMarginLayoutParams(this.mDigitsContainer, -1, ImmersionUtils.getStatusBarHeight(this.mFragment), -1, -1);
            setLocationMessageMargin();
        }
    }

    /**
     * Applies the bottom margin for freedom-window or normal mode while keeping the other three
     * margins as they are.
     */
    private void setLocationMessageMargin() {
        int locationMarginBottom = this.mContext.getResources().getDimensionPixelSize(AppSplitScreenUtils.isFreedomWindowMode(this.mFragment) ? R.dimen.contact_dialpad_header_location_margin_bottom_freedom_window : R.dimen.contact_dialpad_header_location_margin_bottom);
        ViewGroup.LayoutParams mShowDialpadLocationLayoutParams = this.mShowDialpadLocation.getLayoutParams();
        if (mShowDialpadLocationLayoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams locParams = (ViewGroup.MarginLayoutParams) mShowDialpadLocationLayoutParams;
            setMarginLayoutParams(this.mShowDialpadLocation, locParams.leftMargin, locParams.topMargin, locParams.rightMargin, locationMarginBottom);
            this.mShowDialpadLocation.requestLayout();
        }
    }

    /**
     * Returning false from onCreateActionMode cancels the action mode, so no text menu appears.
     */
    private static final class NoMenuActionModeCallBack implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
        }
    }

    /**
     * Wraps the watcher given to it, which is this DialerView in initDialDigits. afterTextChanged
     * copies the text into the container before forwarding, then clears the location on empty text
     * or refits the font, restarts the 500 ms delayed button update and logs the change time.
     */
    public class MyTextWatcher implements TextWatcher {
        private TextWatcher mInnerTextWather = null;

        public MyTextWatcher(TextWatcher aTV) {
            this.mInnerTextWather = aTV;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            DialerView.this.mDialerContainer.setDigitsText(editable.toString());
            this.mInnerTextWather.afterTextChanged(editable);
            if (DialerView.this.isDigitsEmpty()) {
                DialerView.this.mShowDialpadLocation.setText("");
            } else if (DialerView.this.mDigits instanceof DigitsEditText) {
                ((DigitsEditText) DialerView.this.mDigits).adjustFontSize();
            }
            DialerView.this.mHandler.removeCallbacks(DialerView.this.mRunable4TextChangedDelay);
            DialerView.this.mHandler.postDelayed(DialerView.this.mRunable4TextChangedDelay, 500);
            DialerView.this.logNumBtnTimeConsumption();
        }

        @Override
        public void beforeTextChanged(CharSequence aS, int aStart, int aCount, int aAfter) {
            this.mInnerTextWather.beforeTextChanged(aS, aStart, aCount, aAfter);
        }

        @Override
        public void onTextChanged(CharSequence aS, int aStart, int aBefore, int aCount) {
            this.mInnerTextWather.onTextChanged(aS, aStart, aBefore, aCount);
        }
    }

    /**
     * Delayed button work, run 500 ms after the last text change.
     */
    private class Runnable4TextChangedDelay implements Runnable {
        @Override
        public void run() {
            DialerView.this.mDialButtonView.afterTextChangedDelay();
        }
    }
}

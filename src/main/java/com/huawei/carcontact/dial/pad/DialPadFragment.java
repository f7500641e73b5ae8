/*
 * Runs a dial pad for a car screen. Keypad clicks are turned into synthetic key events for a
 * digits editor that lives in a header view passed in through setHeadView. Each press also plays a
 * DTMF tone. Dial presses start a privileged call intent, either on the default SIM or on a chosen
 * slot. Delayed and coalesced work (button-state refreshes, last-number queries against the call
 * log, SIM-name reloads) goes through a Handler that holds the fragment weakly. Observers and a
 * broadcast receiver feed that Handler. The flags mIsDialButtonClickable and mIsClearDigitsOnStop
 * tie a dial press to onActivityResult, onResume and onStop, and setHeadView must run before
 * onViewCreated for the editor to be wired.
 */
package com.huawei.carcontact.dial.pad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DialerKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.contacts.util.PhoneNumberFormatter;
import com.huawei.android.content.IntentEx;
import com.huawei.android.util.NoExtAPIException;
import com.huawei.carcontact.R;
import com.huawei.carcontact.common.DisplayUtils;
import com.huawei.carcontact.common.LogUtils;
import com.huawei.carcontact.dial.AutoDialerActivity;
import com.huawei.carcontact.dial.SimStateChangeReceiver;
import com.huawei.carcontact.dial.calllog.CallLog;
import com.huawei.carcontact.dial.calllog.CallLogChangeListener;
import com.huawei.carcontact.dial.contact.ContactsUtils;
import com.huawei.carcontact.dial.utils.DialerConfig;
import com.huawei.carcontact.dial.utils.HiCarThemeManager;
import com.huawei.carcontact.dial.utils.SettingsWrapper;
import com.huawei.carcontact.dial.utils.permissions.PermissionUtils;
import com.huawei.carcontact.dial.utils.phone.SimConstants;
import com.huawei.carcontact.dial.utils.phone.SimFactoryManager;
import com.huawei.carcontact.dial.widget.DigitsEditText;
import com.huawei.carcontact.dial.widget.ViewPagerIndicator;
import com.huawei.contacts.dialpadfeature.dialpad.util.ActivityStartHelper;
import com.huawei.contacts.dialpadfeature.dialpad.util.DialpadUtils;
import com.huawei.contacts.standardlib.log.ExceptionMapping;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.contacts.standardlib.widget.HwFocusedOutlineDrawable;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * Acts as its own text watcher, click, key and long-click listener for the keypad, the digits
 * editor and the delete button. It also receives SIM-state, call-log-empty and theme-mode
 * callbacks.
 */
public class DialPadFragment extends Fragment implements TextWatcher,
        View.OnClickListener, View.OnKeyListener,
        View.OnLongClickListener, SimStateChangeReceiver.SimStateChangeListener,
        CallLogChangeListener, HiCarThemeManager.ThemeObserver {
    private static final String TAG = DialPadFragment.class.getSimpleName();
    /**
     * Guards mToneGenerator, which onResume creates, onPause releases, and playTone and stopTone
     * use, so a tone call never touches a generator mid-release.
     */
    private final Object mToneGeneratorLock = new Object();
    /**
     * Holds only a weak reference to the fragment, so queued messages do not keep a detached
     * fragment alive. It also serves as the Handler for mCallLogObserver, so call-log changes are
     * delivered on this handler's looper.
     */
    private final Handler mDelayedUpdateModeHandler = new DialPadFragmentHandler(
            this);
    /**
     * Registered in onResume and unregistered in onPause. It schedules a SIM-name reload for
     * airplane-mode and operator-change broadcasts.
     */
    private final BroadcastReceiver mAirPlaneReceiver =
            new AirplaneModeBroadcastReceiver(this);
    /**
     * Looked up inside mDigitsHeaderLayout, so it stays null when setHeadView was not called
     * before onViewCreated. That is why most methods check it for null.
     */
    private DigitsEditText mDigits;
    private ImageButton mDialButton;
    private LinearLayout mSimCard1;
    private LinearLayout mSimCard2;
    /**
     * Mirrors whether the digits header is visible. Every change also goes to DialerConfig, so the
     * state survives recreation and is read back in onCreate.
     */
    private boolean mIsDigitsShow;
    /**
     * Captured in beforeTextChanged and compared in onTextChanged to detect the editor flipping
     * between empty and non-empty.
     */
    private boolean mIsEmptyBeforeTextChange;
    /**
     * Set after a dial attempt. The first of onActivityResult (request 1), onResume or onStop that
     * sees it true clears the digits and resets it. It is saved in the instance state under
     * "cleanDigits" so a recreated fragment still clears.
     */
    private boolean mIsClearDigitsOnStop;
    /**
     * Read from the system DTMF setting in onResume, where a missing value counts as enabled. When
     * false, playTone and stopTone return at once.
     */
    private boolean mIsDtmfToneEnabled;
    /**
     * Digits text persisted by onPause through DialerConfig and restored in onViewCreated, but
     * only when the header was showing.
     */
    private String mInput;
    private ToneGenerator mToneGenerator;
    private ImageButton mDelete;
    private String mCard1Name;
    private String mCard2Name;
    private Context mContext;
    /**
     * Reported through notifyCallLogIsEmpty. Together with an empty editor it disables the dial
     * buttons in updateButtonStates.
     */
    private boolean mIsCallLogEmpty = false;
    /**
     * Zero means not yet measured. loadDigits records the editor's starting text size only on its
     * first run.
     */
    private float mInitTextSize = 0;
    private boolean mIsCursorPositionFirst;
    /**
     * Kept so checkStartHiCallForHiCar can hand the previous toast back to DialpadUtils instead of
     * stacking new ones.
     */
    private Toast mInCallToastForHiCar = null;
    private final ContentObserver mCardNameObserver = new ContentObserver(
            new Handler()) {
        @Override
        public void onChange(boolean isSelfChanged, Uri uri) {
            // A null uri carries no information about which setting changed, so it is ignored.
            // Each of the three matched URIs reloads the cached SIM names in the same way.
            if (uri != null) {
                LogUtils.i(TAG, "mCardNameObserver-->onChange");
                if (uri.equals(SettingsWrapper.GlobalWrapper.getUriFor("sim_card0_id"))
                        || uri.equals(SettingsWrapper.GlobalWrapper.getUriFor("sim_card1_id"))) {
                    getSettingsSimName();
                } else if (uri.equals(Settings.Global
                        .getUriFor("default_simcard_slotid"))) {
                    getSettingsSimName();
                } else {
                    LogUtils.i(TAG, "mCardNameObserver-->uri not match");
                }
            }
        }
    };
    /**
     * Most recent number from the call log, used to prefill the editor when dial is pressed with
     * no digits. It is reset to "" in onPause and refilled by queryLastOutgoingCall.
     */
    private String mLastNumberDialed = "";
    private View mDigitsHeaderLayout = null;
    private ViewPagerIndicator mTabBar;
    /**
     * Blocks a second call start while one is in flight. callEntry clears it, and
     * onActivityResult, refreshDialState or a failed in-call check set it back to true.
     */
    private boolean mIsDialButtonClickable = true;
    /**
     * Registers for ContentObserver to listen changes of CallLog URI.
     */
    private final ContentObserver mCallLogObserver =
            new ContentObserver(mDelayedUpdateModeHandler) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LogUtils.i(TAG, "mCallLogObserver onChange called");
            // Each change re-enables dialing and schedules a fresh last-number query 500 ms later.
            // A burst of changes yields one query because queryLastDailpadNumber drops the pending
            // message first.
            refreshDialState();
        }
    };

    /**
     * Decides whether a semicolon may be inserted at the selection. It refuses when the character
     * just before the selection is already ';' or the selection lies past the text. For an empty
     * selection it also refuses when the character right after is ';'. Callers pass start of at
     * least 1, because charAt(start - 1) is read. Example: digits "12;" with start = end = 3 reads
     * charAt(2) == ';', so the result is false and the caller inserts '#' instead.
     */
    private static boolean showWait(int start, int end, String digits) {
        if (start == end) {
            // visible false : result from two-digit-sequence, such as 'Wait-Wait'
            if (start > digits.length()
                    || digits.charAt(start - 1) == ';'
                    || (digits.length() > start
                    && digits.charAt(start) == ';')) {
                return false;
            }
        } else {
            // For a range selection, only the preceding character is checked, since the range
            // itself will be replaced.
            if (start > digits.length() || end > digits.length()) {
                return false;
            }
            if (digits.charAt(start - 1) == ';') {
                return false;
            }
        }

        return true;
    }

    /**
     * Sets the label and icon of a SIM dial button. A null layout is skipped, so it can run before
     * initCallButtons.
     */
    private void setDialBtnTextAndImage(LinearLayout dial,
                                        String text, int imageSrc) {
        if (dial != null) {
            TextView textView = dial
                    .findViewById(R.id.button_text);
            ImageView imageView = dial
                    .findViewById(R.id.button_image);
            textView.setText(text);
            imageView.setImageResource(imageSrc);
        }
    }

    /**
     * set the head view.
     *
     * @param headerLayout digit header layout
     * @param tabBar       filter bar layout
     */
    public void setHeadView(View headerLayout, ViewPagerIndicator tabBar) {
        // Must be called before onViewCreated. Otherwise mDigits, mDelete and the header and tab
        // swap in showDigistHeader are never set up.
        mDigitsHeaderLayout = headerLayout;
        mTabBar = tabBar;
    }

    /**
     * Greys out or restores the label colour and enables or disables the whole SIM button layout
     * in one step, so look and clickability match.
     */
    private void updateDialBtnTextAndImageState(LinearLayout dial,
                                                boolean enable) {
        if (dial != null) {
            TextView textView = dial
                    .findViewById(R.id.button_text);
            textView.setTextColor(enable ? mContext
                    .getColor(R.color.hi_ic_dialer_enbale_color) : mContext
                    .getColor(R.color.hi_ic_dialer_disable_color));
            dial.setEnabled(enable);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        // Records emptiness before the edit so onTextChanged can tell whether this edit crossed
        // the empty boundary.
        mIsEmptyBeforeTextChange = TextUtils.isEmpty(s);
    }

    @Override
    public void onTextChanged(CharSequence input, int start, int before,
                              int changeCount) {
        // The options menu is rebuilt only when the text goes from empty to non-empty or back.
        // Typing "1" into an empty editor rebuilds it, but typing "2" after it does not.
        if (mIsEmptyBeforeTextChange != TextUtils.isEmpty(input)) {
            Activity hostActivity = getActivity();
            if (hostActivity != null) {
                hostActivity.invalidateOptionsMenu();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable input) {
        // An empty editor hides its cursor and the header, and focus returns to key one. Otherwise
        // the header shows with a visible cursor and the font is resized to fit.
        if (isDigitsEmpty()) {
            if (mDigits != null) {
                mDigits.setCursorVisible(false);
            }
            showDigistHeader(false);
            getView().findViewById(R.id.one).requestFocus();
        } else {
            showDigistHeader(true);
            mDigits.setCursorVisible(true);
            if (mIsCursorPositionFirst) {
                // Posted with no delay so the selection move runs after the current text change
                // has finished.
                mDigits.postDelayed(() -> {
                    mDigits.setSelection(0);
                    mIsCursorPositionFirst = false;
                }, 0L);
            }
            if (!TextUtils.isEmpty(mDigits.getText())) {
                mDigits.adjustFontSize();
            }
        }
        // Button states are refreshed 500 ms after the last edit rather than on every keystroke.
        updateDialPadBtnDelayed();
    }

    public boolean isDigitsShow() {
        return mIsDigitsShow;
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        LogUtils.i(TAG, "onCreate");
        // Prefers the car-mode context returned by DisplayUtils for resources and settings, and
        // falls back to the host activity when none is present.
        Optional<Context> optionalContext =
                DisplayUtils.getCarModeContext(getActivity());
        if (optionalContext.isPresent()) {
            mContext = optionalContext.get();
        } else {
            mContext = getActivity();
        }
        mIsDigitsShow = DialerConfig.getIsDigitsShow(mContext);
        mInput = DialerConfig.getDigitsInput(mContext);
        // Restores the pending clear-digits flag so a call started before recreation still clears
        // the editor.
        if (icicle != null) {
            mIsClearDigitsOnStop = icicle.getBoolean("cleanDigits");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        LogUtils.i(TAG, "onCreateView");
        // No inflater means no view. Android then treats the fragment as having no UI, and
        // onViewCreated is not called.
        if (inflater == null) { return null; }
        return inflater.inflate(
                R.layout.hicar_dialpad_fragment_land,
                container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The digits editor is found in the external header, not in this fragment's own layout.
        if (mDigitsHeaderLayout != null) {
            mDigits = mDigitsHeaderLayout.findViewById(R.id.digits);
            loadDigits();
        }
        DisplayUtils.setDialPadMarginEnd(getContext(), view.findViewById(R.id.call_btn_panel));
        // initCallButtons must run before setupKeypad and initViews, because the theme and focus
        // code use mDialButton, mSimCard1 and mSimCard2.
        initCallButtons(view);
        setupKeypad(view);
        if (mDigits != null) {
            mDigits.setCursorVisible(false);
            // Saved input is restored only when the header was showing at save time. The caret is
            // placed at the end of the restored text.
            if (mIsDigitsShow && mInput != null) {
                mDigits.setText(mInput);
                mDigits.setSelection(mDigits.getText().length());
                showDigistHeader(true);
            } else {
                showDigistHeader(false);
            }
        }
        // The true flag also reports changes to descendant URIs. This registration is undone in
        // onDestroyView.
        mContext.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI,
                true, mCallLogObserver);
        initViews(view);
        // Paired with removeObserver in onDestroyView so theme callbacks stop once the view is
        // gone.
        HiCarThemeManager.getManager().addThemeObserver(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HiCarThemeManager.getManager().removeObserver(this);
        mContext.getContentResolver().unregisterContentObserver(mCallLogObserver);
    }

    private void initViews(View root) {
        initViewsByTheme(root, HiCarThemeManager.getManager().isDarkMode());
    }

    /**
     * Returns early when the fragment is detached. It also runs from onThemeModeChanged to
     * recolour the existing views in place.
     */
    private void initViewsByTheme(View root, boolean isDarkMode) {
        Context context = getContext();
        if (context == null) { return; }
        initDigitsContainerByTheme(context, isDarkMode); // set digits view color
        initDialButtonsByTheme(context, root, isDarkMode); // dial buttons 0-9 , *, #
        initCallButtonsPanelByTheme(isDarkMode); // call buttons
    }

    /**
     * Needs mDelete, which loadDigits sets only when a header layout was supplied.
     */
    private void initDigitsContainerByTheme(Context context, boolean isDarkMode) {
        int digitsTextColor;
        if (isDarkMode) {
            mDelete.setBackgroundResource(R.drawable.hicar_delete_btn_bg_dark);
            mDelete.setImageDrawable(context.getDrawable(R.drawable.hicar_btn_delete_number_dark));
            digitsTextColor = context.getColor(R.color.hi_car_digit_edit_text_color_dark);
        } else {
            mDelete.setBackgroundResource(R.drawable.hicar_delete_btn_bg_light);
            mDelete.setImageDrawable(context.getDrawable(R.drawable.hicar_btn_delete_number_light));
            digitsTextColor = context.getColor(R.color.hi_car_digit_edit_text_color_light);
        }
        if (mDigits != null) {
            mDigits.setTextColor(digitsTextColor);
        }
    }

    /**
     * Star is an ImageButton with a themed icon. The digit keys and pound are text Buttons that
     * share one background and text colour.
     */
    private void initDialButtonsByTheme(Context context, View root, boolean isDarkMode) {
        int digitTextColor;
        int dialBtnBgResId;
        Drawable starIcon;
        if (isDarkMode) {
            digitTextColor = context.getColor(R.color.hi_car_digit_btn_text_color_dark);
            dialBtnBgResId = R.drawable.hicar_btn_dialpad_bg_dark;
            starIcon = context.getDrawable(R.drawable.hicar_ic_star_icon_dark);
        } else {
            digitTextColor = context.getColor(R.color.hi_car_digit_btn_text_color_light);
            dialBtnBgResId = R.drawable.hicar_btn_dialpad_bg_light;
            starIcon = context.getDrawable(R.drawable.hicar_ic_star_icon_light);
        }
        ImageButton starBtn = root.findViewById(R.id.star);
        starBtn.setBackgroundResource(dialBtnBgResId);
        starBtn.setImageDrawable(starIcon);
        initDialButton(root, R.id.one, dialBtnBgResId, digitTextColor);
        initDialButton(root, R.id.two, dialBtnBgResId, digitTextColor);
        initDialButton(root, R.id.three, dialBtnBgResId, digitTextColor);
        initDialButton(root, R.id.four, dialBtnBgResId, digitTextColor);
        initDialButton(root, R.id.five, dialBtnBgResId, digitTextColor);
        initDialButton(root, R.id.six, dialBtnBgResId, digitTextColor);
        initDialButton(root, R.id.seven, dialBtnBgResId, digitTextColor);
        initDialButton(root, R.id.eight, dialBtnBgResId, digitTextColor);
        initDialButton(root, R.id.nine, dialBtnBgResId, digitTextColor);
        initDialButton(root, R.id.zero, dialBtnBgResId, digitTextColor);
        initDialButton(root, R.id.pound, dialBtnBgResId, digitTextColor);
    }

    /**
     * All three call buttons get the same background and focus outline, so switching between
     * single and per-SIM dial looks consistent.
     */
    private void initCallButtonsPanelByTheme(boolean isDarkMode) {
        int outlineRadius = mContext.getResources().
                getDimensionPixelSize(R.dimen.hi_car_shape_btn_call_round);
        int outlineColor;
        if (isDarkMode) {
            outlineColor = mContext.getColor(R.color.hicar_emui_color_accent_dark);
            mDialButton.setBackgroundResource(R.drawable.hicar_btn_dialer_bg_dark);
            mSimCard1.setBackgroundResource(R.drawable.hicar_btn_dialer_bg_dark);
            mSimCard2.setBackgroundResource(R.drawable.hicar_btn_dialer_bg_dark);
        } else {
            outlineColor = mContext.getColor(R.color.hicar_emui_color_accent_light);
            mDialButton.setBackgroundResource(R.drawable.hicar_btn_dialer_bg_light);
            mSimCard1.setBackgroundResource(R.drawable.hicar_btn_dialer_bg_light);
            mSimCard2.setBackgroundResource(R.drawable.hicar_btn_dialer_bg_light);
        }
        setCallButtonForgound(mDialButton, outlineColor, outlineRadius);
        setCallButtonForgound(mSimCard1, outlineColor, outlineRadius);
        setCallButtonForgound(mSimCard2, outlineColor, outlineRadius);
    }

    /**
     * The outline goes on the foreground so the themed background set just before stays visible
     * underneath.
     */
    private void setCallButtonForgound(@NonNull View dialBtn, int outlineColor, int outlineRadius) {
        HwFocusedOutlineDrawable drawable = new HwFocusedOutlineDrawable(mContext,
                null, dialBtn, dialBtn, true);
        drawable.setOutlineRadius(outlineRadius);
        drawable.setOutlineColor(outlineColor);
        dialBtn.setForeground(drawable);
    }

    private void initDialButton(View root, int btnId, int bgResId, int textColor) {
        Button btn = root.findViewById(btnId);
        btn.setTextColor(textColor);
        btn.setBackgroundResource(bgResId);
    }

    /**
     * Both SIM buttons get a numbered content description, "1" or "2". updateButtonStates then
     * picks which buttons are visible.
     */
    private void initCallButtons(View root) {
        mSimCard1 = root.findViewById(R.id.nameDialButton1);
        mSimCard2 = root.findViewById(R.id.nameDialButton2);
        mSimCard1.setContentDescription(mContext.getString(
                R.string.description_dial_button) + "1");
        mSimCard2.setContentDescription(mContext.getString(
                R.string.description_dial_button) + "2");
        mDialButton = root.findViewById(R.id.dialButton);
        mDialButton.setOnClickListener(this);
        mSimCard1.setOnClickListener(this);
        mSimCard2.setOnClickListener(this);
        updateButtonStates();
    }

    @Override
    public void notifyCallLogIsEmpty(boolean isEmpty) {
        // The flag is updated only while the editor is empty. Reports that arrive while digits are
        // typed are dropped.
        if (mDigits != null && mDigits.getText().length() < 1) {
            LogUtils.d(TAG, "setNotifyCallLogChanged isEmpty="
                    + isEmpty);
            mIsCallLogEmpty = isEmpty;
            updateButtonStates();
        }
    }

    /**
     * DialerKeyListener limits the editor to dialable characters, so the synthetic key events from
     * keyPressed go through its rules. The phone-number formatter is attached last, after the
     * other listeners.
     */
    private void loadDigits() {
        if (mDigits != null) {
            mDigits.setKeyListener(DialerKeyListener
                    .getInstance());
            // Float.compare against 0 treats the field as unset until the first call, so later
            // calls keep the original size.
            if (Float.compare(mInitTextSize, 0f) == 0) {
                mInitTextSize = mDigits.getTextSize();
            }
            mDigits.setOnClickListener(this);
            mDigits.setOnKeyListener(this);
            mDigits.setOnLongClickListener(this);
            mDigits.addTextChangedListener(this);
        }
        mDelete = mDigitsHeaderLayout
                .findViewById(R.id.deleteButton);
        mDelete.setOnClickListener(this);
        mDelete.setOnLongClickListener(this);
        PhoneNumberFormatter.setPhoneNumberFormattingTextWatcher(mContext, mDigits, null);
    }

    /**
     * Does nothing unless both the header and the tab bar were supplied. Otherwise it persists the
     * choice and shows exactly one of the two. Showing the header also asks AutoDialerActivity to
     * reset its default focus.
     */
    private void showDigistHeader(boolean isShow) {
        if (mDigitsHeaderLayout != null && mTabBar != null) {
            DialerConfig.setIsDigitsShow(mContext, isShow);
            if (!isShow) {
                mDigitsHeaderLayout.setVisibility(View.GONE);
                mTabBar.setVisibility(View.VISIBLE);
                mIsDigitsShow = false;
                adjustNextFocus();
            } else {
                mDigitsHeaderLayout.setVisibility(View.VISIBLE);
                mTabBar.setVisibility(View.GONE);
                mIsDigitsShow = true;
                adjustNextFocus();
                Activity host = getActivity();
                if (host instanceof AutoDialerActivity) {
                    ((AutoDialerActivity) host)
                            .initDefaultFoucsId();
                }
            }
        }
    }

    /**
     * Moving up or left from the top row leads to the delete button while digits show, and to the
     * dialer tab otherwise. This keeps directional focus on visible views.
     */
    private void adjustNextFocus() {
        View root = getView();
        if (root != null) {
            if (mIsDigitsShow) {
                root.findViewById(R.id.one).setNextFocusUpId(R.id.deleteButton);
                root.findViewById(R.id.two).setNextFocusUpId(R.id.deleteButton);
                root.findViewById(R.id.three).setNextFocusUpId(R.id.deleteButton);
                root.findViewById(R.id.one).setNextFocusLeftId(R.id.deleteButton);
                mDialButton.setNextFocusUpId(R.id.deleteButton);
                mSimCard1.setNextFocusUpId(R.id.deleteButton);
            } else {
                root.findViewById(R.id.one).setNextFocusUpId(R.id.hicar_viewpage_tab_dialer);
                root.findViewById(R.id.two).setNextFocusUpId(R.id.hicar_viewpage_tab_dialer);
                root.findViewById(R.id.three).setNextFocusUpId(R.id.hicar_viewpage_tab_dialer);
                root.findViewById(R.id.one).setNextFocusLeftId(R.id.hicar_viewpage_tab_dialer);
                mDialButton.setNextFocusUpId(R.id.hicar_viewpage_tab_dialer);
                mSimCard1.setNextFocusUpId(R.id.hicar_viewpage_tab_dialer);
            }
        }
    }

    /**
     * With no digits, dial acts as redial: it hides the header and fills in mLastNumberDialed with
     * the caret at the end. The filled text then re-shows the header through afterTextChanged.
     * With digits, the call starts only if no other call start is pending.
     */
    private void dialButtonPressed(int presslected) {
        LogUtils.d(TAG, "dialButtonPressed slotId==" + presslected);
        if (isDigitsEmpty()) {
            showDigistHeader(false);
            if (!TextUtils.isEmpty(mLastNumberDialed) && mDigits != null) {
                mDigits.setText(mLastNumberDialed);
                mDigits.setSelection(mDigits.getText().length());
            }
        } else {
            LogUtils.d(TAG, "mIsDialButtonClickable==" + mIsDialButtonClickable);
            final String number = mDigits.getText().toString();
            if (mIsDialButtonClickable) {
                mIsDialButtonClickable = false;
                callEntry(number, presslected);
                // Marks the digits to be cleared by whichever of onActivityResult, onResume or
                // onStop comes first.
                mIsClearDigitsOnStop = true;
            }
        }
    }

    private void callEntry(String number, int presslected) {
        // A blocked start re-enables the dial buttons at once, because no activity result will
        // arrive to do it.
        if (!checkStartHiCallForHiCar(mContext)) {
            mIsDialButtonClickable = true;
        } else {
            List<String> list = Arrays.asList("-1", "-2", "-3");
            // Empty numbers and the three listed values are refused and only logged.
            if (!TextUtils.isEmpty(number) && !list.contains(number)) {
                final Intent intent = new Intent(IntentEx.getActionCallPrivileged(),
                        ContactsUtils.getCallUri(number));
                // NEW_TASK and EXCLUDE_FROM_RECENTS keep the call screen out of this fragment's
                // task and out of the recents list.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                // Fill in SIMID
                if (presslected != -1) {
                    // A slot of -1 leaves out the subscription extra. A real slot is mapped to its
                    // subscription id through SimFactoryManager.
                    intent.putExtra(SimConstants.SUBSCRIPTION,
                            SimFactoryManager.getInstance().
                                    getSubscriptionIdBasedOnSlot(presslected));
                }
                try {
                    boolean hasPermission = PermissionUtils
                            .hasPermission(mContext,
                                    "android.permission.CALL_PRIVILEGED");
                    // Without CALL_PRIVILEGED the call is only logged. Dialing stays blocked until
                    // refreshDialState runs from onResume or a call-log change.
                    if (!hasPermission) {
                        LogUtils.w(TAG, "has not CALL_PRIVILEGED permission.");
                    } else {
                        // Request code 1 is what onActivityResult checks to re-enable dialing and
                        // clear the digits.
                        ActivityStartHelper.startActivityForResult(this, intent, 1);
                        Activity activity = getActivity();
                        if (activity != null) {
                            // Zero enter and exit animations make the switch to the call screen
                            // immediate.
                            activity.overridePendingTransition(0, 0);
                        }
                    }
                } catch (ActivityNotFoundException e) {
                    LogUtils.e(TAG, "ACTION_CALL Activity NotFound:");
                } catch (IllegalStateException e) {
                    LogUtils.e(TAG, "ACTION_CALL Activity start failed:");
                }
            } else {
                LogUtils.w(TAG, "callEntry start number is invalid");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 comes from callEntry. It re-enables dialing and runs the pending clear of
        // the digits.
        if (requestCode == 1) {
            mIsDialButtonClickable = true;
            refreshDigitState();
        }
    }

    /**
     * Keys one to nine react only to clicks. Star, zero and pound also get long clicks for comma,
     * plus and semicolon input.
     */
    private void setupKeypad(View fragmentView) {
        fragmentView.findViewById(R.id.one).setOnClickListener(this);
        fragmentView.findViewById(R.id.two).setOnClickListener(this);
        fragmentView.findViewById(R.id.three).setOnClickListener(this);
        fragmentView.findViewById(R.id.four).setOnClickListener(this);
        fragmentView.findViewById(R.id.five).setOnClickListener(this);
        fragmentView.findViewById(R.id.six).setOnClickListener(this);
        fragmentView.findViewById(R.id.seven).setOnClickListener(this);
        fragmentView.findViewById(R.id.eight).setOnClickListener(this);
        fragmentView.findViewById(R.id.nine).setOnClickListener(this);
        View star = fragmentView.findViewById(R.id.star);
        star.setOnLongClickListener(this);
        star.setOnClickListener(this);
        View zero = fragmentView.findViewById(R.id.zero);
        zero.setOnLongClickListener(this);
        zero.setOnClickListener(this);
        View pound = fragmentView.findViewById(R.id.pound);
        pound.setOnLongClickListener(this);
        pound.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        LogUtils.i(TAG, "onResume");
        super.onResume();

        // Re-enables dialing and schedules a query of the last number, which onPause reset to "".
        refreshDialState();
        if (mContext.getContentResolver() != null) {
            // The system setting is 1 when dial tones are on. The default of 1 treats a missing
            // setting as enabled.
            mIsDtmfToneEnabled = (Settings.System.getInt(mContext
                            .getContentResolver(), Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1);
        }
        // create ToneGenerator
        synchronized (mToneGeneratorLock) {
            if (mToneGenerator == null) {
                try {
                    // Volume 80 on the DTMF stream. If creation fails the generator stays null,
                    // and playTone then only logs.
                    mToneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
                } catch (NoExtAPIException e) {
                    LogUtils.e(TAG,
                            "Exception caught while creating local tone generator");
                    mToneGenerator = null;
                } catch (RuntimeException e) {
                    LogUtils.e(TAG,
                            "RuntimeException caught while creating local tone generator");
                    mToneGenerator = null;
                }
            }
        }
        // Clears digits left over from a call started before the fragment was paused.
        if (mIsClearDigitsOnStop) {
            mIsClearDigitsOnStop = false;
            if (mDigits != null) {
                mDigits.getText().clear();
            }
        }
        // The header is shown only when the stored tab equals 2 and there are digits. Otherwise
        // the tab bar is shown.
        int currentPage = DialerConfig.getCurrentTabSpf(mContext);
        if (currentPage == 2 && !isDigitsEmpty()) {
            showDigistHeader(true);
        } else {
            showDigistHeader(false);
        }
        // Both registrations are undone in onPause, so each resume adds exactly one of each.
        registerSettingContentOb(mContext);
        registAirPlaneModeReceiver(mContext);
        updateButtonStates();
    }

    private void refreshDialState() {
        LogUtils.i(TAG, "refreshDialState");
        // Called from onResume and the call-log observer, so a stuck dial guard is released
        // whenever the fragment returns or the call log changes.
        mIsDialButtonClickable = true;
        queryLastDailpadNumber();
    }

    private void refreshDigitState() {
        if (mIsClearDigitsOnStop) {
            mIsClearDigitsOnStop = false;
            if (mDigits != null) {
                mDigits.getText().clear();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i(TAG, "onPause");
        // Stops any running tone while the generator still exists. The release follows under the
        // lock.
        stopTone();
        if (mDigitsHeaderLayout != null && mDigits != null) {
            // Saves header visibility and the typed digits for onCreate and onViewCreated to
            // restore.
            DialerConfig.setIsDigitsShow(mContext,
                    mDigitsHeaderLayout.isShown());
            DialerConfig.setDigitsInput(mContext, mDigits.getText()
                    .toString());
        }
        synchronized (mToneGeneratorLock) {
            if (mToneGenerator != null) {
                mToneGenerator.release();
                mToneGenerator = null;
            }
        }
        // Emptied so a redial after resuming uses only the number from the fresh query.
        mLastNumberDialed = "";
        mContext.getContentResolver().unregisterContentObserver(
                mCardNameObserver);
        unRegistAirPlaneModeReceiver(mContext);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle out) {
        super.onSaveInstanceState(out);
        if (out != null) {
            out.putBoolean("cleanDigits", mIsClearDigitsOnStop);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the digits when the fragment stops after a call, if onActivityResult has not done
        // it already.
        if (mIsClearDigitsOnStop) {
            mIsClearDigitsOnStop = false;
            if (mDigits != null) {
                mDigits.getText().clear();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i(TAG, "onDestroy");
    }

    /**
     * Handles long-press input of comma or semicolon. An empty editor or a caret at position 0
     * always inserts the fallback key, '*' or '#'. A comma elsewhere is inserted as is. A
     * semicolon goes through showWait.
     */
    private void checkAndSendKeyPress(int charValue) {
        if (isDigitsEmpty()) {
            sendKeyPress(false, charValue);
        } else {
            CharSequence digits = mDigits.getText();
            String dialdigits = digits.toString();
            int start = mDigits.getSelectionStart();
            int end = mDigits.getSelectionEnd();
            int digitsLen;
            // A selection start of -1 means no selection. The semicolon check then runs at the end
            // of the text. Since the editor is not empty, the length is at least 1, which showWait
            // requires.
            if (start != -1) {
                // A reversed selection is swapped so showWait always gets start ≤ end.
                if (start > end) {
                    int swapTmp = start;
                    start = end;
                    end = swapTmp;
                }
                if (start != 0) {
                    switch (charValue) {
                        case KeyEvent.KEYCODE_COMMA: {
                            sendKeyPress(true, charValue);
                            break;
                        }
                        case KeyEvent.KEYCODE_SEMICOLON: {
                            boolean showCheck = showWait(start, end, dialdigits);
                            sendKeyPress(showCheck, charValue);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                } else {
                    sendKeyPress(false, charValue);
                }
            } else {
                switch (charValue) {
                    case KeyEvent.KEYCODE_COMMA: {
                        sendKeyPress(true, charValue);
                        break;
                    }
                    case KeyEvent.KEYCODE_SEMICOLON: {
                        digitsLen = dialdigits.length();
                        boolean showCheck = showWait(digitsLen, digitsLen,
                                dialdigits);
                        sendKeyPress(showCheck, charValue);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
    }

    /**
     * When not allowed, a comma is replaced by '*' and a semicolon by '#'. Any other key code is
     * dropped in that case.
     */
    private void sendKeyPress(boolean isAllowed, int charValue) {
        if (isAllowed) {
            keyPressed(charValue);
        } else {
            switch (charValue) {
                case KeyEvent.KEYCODE_COMMA: {
                    keyPressed(KeyEvent.KEYCODE_STAR);
                    break;
                }
                case KeyEvent.KEYCODE_SEMICOLON: {
                    keyPressed(KeyEvent.KEYCODE_POUND);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * Sends a synthetic ACTION_DOWN to the editor, so its key listener inserts or deletes at the
     * caret. The cursor is hidden again when the caret sits at the end after the edit, so it shows
     * only while editing mid-text.
     */
    private void keyPressed(int charValue) {
        if (mDigits != null) {
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, charValue);
            mDigits.onKeyDown(charValue, event);
            int length = mDigits.length();
            if (length == mDigits.getSelectionStart()
                    && length == mDigits.getSelectionEnd()) {
                mDigits.setCursorVisible(false);
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Consumes ENTER on the digits editor so the key does nothing there. Every other key
            // is left to default handling.
            case KeyEvent.KEYCODE_ENTER: {
                if (v != null && v.getId() == R.id.digits) {
                    return true;
                }
                break;
            }
            default: {
                break;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Delete, dial, the editor, the SIM buttons, zero, pound and star are handled here.
        // onClickDialpad then runs for every click and handles keys one to nine, so the two chains
        // never handle the same id.
        if (view == null) { return; }
        int id = view.getId();
        if (id == R.id.deleteButton) {
            keyPressed(KeyEvent.KEYCODE_DEL);
        } else if (id == R.id.dialButton) {
            // The default slot from SimFactoryManager is passed on as is. A value of -1 leaves the
            // subscription extra out in callEntry.
            dialButtonPressed(SimFactoryManager.getInstance()
                    .getDefaultDialSimSlotId());
        } else if (id == R.id.digits) {
            digitsEditorTextPressed();
        } else if (view == mSimCard1) {
            dialButtonPressed(0);
        } else if (view == mSimCard2) {
            dialButtonPressed(1);
        } else if (id == R.id.zero) {
            onClick(ToneGenerator.TONE_DTMF_0,
                    KeyEvent.KEYCODE_0);
        } else if (id == R.id.pound) {
            onClick(ToneGenerator.TONE_DTMF_P,
                    KeyEvent.KEYCODE_POUND);
        } else if (id == R.id.star) {
            onClick(ToneGenerator.TONE_DTMF_S,
                    KeyEvent.KEYCODE_STAR);
        } else {
            LogUtils.i(TAG, "onClick-->viewId ==" + id);
        }
        onClickDialpad(view);
    }

    /**
     * Plays the DTMF tone first, then inserts the matching key, so the sound is tied to the press
     * and not to the text change.
     */
    private void onClick(int charValue1, int charValue2) {
        playTone(charValue1);
        keyPressed(charValue2);
    }

    private void onClickDialpad(View view) {
        // Catch dialpad buttons
        int id = view.getId();
        if (id == R.id.one) {
            onClick(ToneGenerator.TONE_DTMF_1, KeyEvent.KEYCODE_1);
        } else if (id == R.id.two) {
            onClick(ToneGenerator.TONE_DTMF_2, KeyEvent.KEYCODE_2);
        } else if (id == R.id.three) {
            onClick(ToneGenerator.TONE_DTMF_3, KeyEvent.KEYCODE_3);
        } else if (id == R.id.four) {
            onClick(ToneGenerator.TONE_DTMF_4, KeyEvent.KEYCODE_4);
        } else if (id == R.id.five) {
            onClick(ToneGenerator.TONE_DTMF_5, KeyEvent.KEYCODE_5);
        } else if (id == R.id.six) {
            onClick(ToneGenerator.TONE_DTMF_6, KeyEvent.KEYCODE_6);
        } else if (id == R.id.seven) {
            onClick(ToneGenerator.TONE_DTMF_7, KeyEvent.KEYCODE_7);
        } else if (id == R.id.eight) {
            onClick(ToneGenerator.TONE_DTMF_8, KeyEvent.KEYCODE_8);
        } else if (id == R.id.nine) {
            onClick(ToneGenerator.TONE_DTMF_9, KeyEvent.KEYCODE_9);
        } else {
            LogUtils.i(TAG, "onClickDialpad no number clicked");
        }
    }

    private void digitsEditorTextPressed() {
        // Shows the cursor only when there is text to place it in.
        if (!isDigitsEmpty()) {
            mDigits.setCursorVisible(true);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        boolean isDeal = false;
        // Returns true only for the five handled views, so other long presses keep their default
        // behaviour.
        if (mDigits != null && view != null) {
            Editable digits = mDigits.getText();
            int id = view.getId();
            if (id == R.id.deleteButton) {
                // Clearing the text fires afterTextChanged, which then hides the header and moves
                // focus to key one.
                digits.clear();
                mDelete.setPressed(false);
                isDeal = true;
            } else if (id == R.id.zero) {
                // A long press on zero inserts '+' without playing a tone.
                keyPressed(KeyEvent.KEYCODE_PLUS);
                isDeal = true;
            } else if (id == R.id.star) {
                checkAndSendKeyPress(KeyEvent.KEYCODE_COMMA);
                isDeal = true;
            } else if (id == R.id.pound) {
                checkAndSendKeyPress(KeyEvent.KEYCODE_SEMICOLON);
                isDeal = true;
            } else if (id == R.id.digits) {
                mDigits.setCursorVisible(true);
                isDeal = true;
            }
        }
        return isDeal;
    }

    private void playTone(int tone) {
        // Tones play only if the setting allows and the ringer mode is normal. With no host
        // activity the ringer mode stays at its silent default, so no tone plays.
        if (!mIsDtmfToneEnabled) {
            return;
        }
        AudioManager audioManager = null;
        int ringerMode = AudioManager.RINGER_MODE_SILENT;
        Activity activity = getActivity();
        if (activity != null) {
            audioManager = (AudioManager) activity
                    .getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                ringerMode = audioManager.getRingerMode();
            }
        }
        if ((ringerMode == AudioManager.RINGER_MODE_SILENT)
                || (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
            return;
        }
        synchronized (mToneGeneratorLock) {
            if (mToneGenerator == null) {
                LogUtils.w(TAG, "playTone: mToneGenerator == null, tone: " + tone);
                return;
            }
            // The tone lasts 100 ms. Because the lock is held, onPause cannot release the
            // generator during the call.
            mToneGenerator.startTone(tone, 100);
        }
    }

    private void stopTone() {
        // If tones are disabled, no tone can have started, so there is nothing to stop.
        if (!mIsDtmfToneEnabled) {
            return;
        }
        synchronized (mToneGeneratorLock) {
            if (mToneGenerator == null) {
                LogUtils.w(TAG, "stopTone: mToneGenerator == null");
                return;
            }
            mToneGenerator.stopTone();
        }
    }

    private boolean isDigitsEmpty() {
        // A missing editor counts as empty, so callers treat a fragment without a header as having
        // no input.
        return mDigits == null || mDigits.length() == 0;
    }

    private void updateButtonStates() {
        // Returns until initCallButtons has set all three buttons.
        if (mSimCard1 == null || mSimCard2 == null || mDialButton == null) { return; }
        // Dialing is disabled only when the call log is empty and no digits are typed. Example:
        // call log empty with digits "1" keeps the buttons enabled. Call log empty with no digits
        // disables them, since redial would have no number to fill in.
        boolean isEmpty = mIsCallLogEmpty && isDigitsEmpty();
        boolean dialEnable = !isEmpty ? true : false;
        // With no default SIM, the two per-slot buttons show their current names, and pound's
        // right focus moves to SIM one. Otherwise only the single dial button shows, and pound
        // leads to it.
        if (SimFactoryManager.getInstance()
                .isDefaultSimNotSet()) {
            mSimCard1.setVisibility(View.VISIBLE);
            mSimCard2.setVisibility(View.VISIBLE);
            mDialButton.setVisibility(View.GONE);
            getSettingsSimName();
            setDialBtnTextAndImage(mSimCard1, mCard1Name,
                    R.drawable.hicar_call_sim1_selector_dialer);
            setDialBtnTextAndImage(mSimCard2, mCard2Name,
                    R.drawable.hicar_call_sim2_selector_dialer);
            updateDialBtnTextAndImageState(mSimCard1, dialEnable);
            updateDialBtnTextAndImageState(mSimCard2, dialEnable);
            View pound = getView().findViewById(R.id.pound);
            pound.setNextFocusRightId(R.id.nameDialButton1);
        } else {
            mSimCard1.setVisibility(View.GONE);
            mSimCard2.setVisibility(View.GONE);
            mDialButton.setVisibility(View.VISIBLE);
            mDialButton.setEnabled(dialEnable);
            View pound = getView().findViewById(R.id.pound);
            pound.setNextFocusRightId(R.id.dialButton);
        }
        // The SIM focus chain is set whether or not the SIM buttons are visible, so it is ready
        // when they appear.
        mSimCard1.setNextFocusLeftId(R.id.one);
        mSimCard1.setNextFocusRightId(R.id.nameDialButton2);
        mSimCard1.setNextFocusUpId(R.id.hicar_viewpage_tab_dialer);
        mSimCard1.setNextFocusDownId(R.id.nameDialButton2);
        mSimCard2.setNextFocusLeftId(R.id.nameDialButton1);
        mSimCard2.setNextFocusRightId(R.id.nameDialButton2);
        mSimCard2.setNextFocusUpId(R.id.nameDialButton1);
        mSimCard2.setNextFocusDownId(R.id.nameDialButton2);

        // Up from the dial button must point at whichever of the delete button and the tab bar is
        // currently visible.
        if (mIsDigitsShow) {
            mDialButton.setNextFocusUpId(R.id.deleteButton);
        } else {
            mDialButton.setNextFocusUpId(R.id.hicar_viewpage_tab_dialer);
        }
    }

    /**
     * Asks ContactsUtils to refresh its SIM names from the context, then caches both for
     * setDialBtnTextAndImage.
     */
    private void getSettingsSimName() {
        ContactsUtils.setSimcardName(mContext);
        mCard1Name = ContactsUtils.getSim1CardName();
        mCard2Name = ContactsUtils.getSim2CardName();
    }

    private void updateDialPadBtnDelayed() {
        // Dropping the pending message first turns repeated calls into one refresh, 500 ms after
        // the last call.
        mDelayedUpdateModeHandler.removeMessages(DialPadFragmentHandler.UPDATE_BUTTONSTATS);
        Message msg = Message.obtain();
        msg.what = DialPadFragmentHandler.UPDATE_BUTTONSTATS;
        mDelayedUpdateModeHandler.sendMessageDelayed(msg, 500);
    }

    private void updateLastDailpadNumber(final String number) {
        mDelayedUpdateModeHandler.removeMessages(DialPadFragmentHandler.UPDATE_LAST_NUMBER);
        // Sent with no delay. The handler only writes the number into mLastNumberDialed, and does
        // so only while the fragment is added.
        Message msg = mDelayedUpdateModeHandler.obtainMessage();
        msg.what = DialPadFragmentHandler.UPDATE_LAST_NUMBER;
        msg.obj = number;
        mDelayedUpdateModeHandler.sendMessage(msg);
    }

    private void queryLastDailpadNumber() {
        // Coalesced like the button refresh: only the last request within 500 ms reaches
        // queryLastOutgoingCall.
        mDelayedUpdateModeHandler.removeMessages(DialPadFragmentHandler.QUERY_LAST_DIAL_NUMBER);
        Message msg = mDelayedUpdateModeHandler.obtainMessage();
        msg.what = DialPadFragmentHandler.QUERY_LAST_DIAL_NUMBER;
        mDelayedUpdateModeHandler.sendMessageDelayed(msg, 500);
    }

    private void queryLastOutgoingCall() {
        new AsyncTask<String, Void, String>() {
            @Override
            public String doInBackground(String... params) {
                String number = null;
                // Reads only the number column of the newest call-log row, ordered by date
                // descending and limited to one. A missing row or a null number becomes "".
                try (final Cursor cursor = mContext
                        .getContentResolver()
                        .query(CallLog.Calls.CONTENT_URI,
                                new String[] {"number"}, null,
                                null, "date DESC LIMIT 1")) {
                    if (cursor != null && cursor.moveToFirst()) {
                        String value = cursor.getString(0);
                        number = value == null ? "" : value;
                    } else {
                        number = "";
                    }
                } catch (SQLException e) {
                    LogUtils.e(TAG, "queryLastOutgoingCall "
                            + ExceptionMapping.getMappedException(
                            "SQLException"));
                } catch (Exception e) {
                    LogUtils.e(TAG, "queryLastOutgoingCall got exception");
                }
                return number;
            }

            @Override
            public void onPostExecute(String number) {
                if (number == null) {
                    return;
                }
                // The cache is always updated. The handler message is sent only when the number
                // changes between empty and non-empty. Example: cache "" and result "555" gives
                // true == true, so a message is sent. Cache "555" and result "666" gives false ==
                // true, so none is sent.
                boolean isNumnerReset = TextUtils.isEmpty(mLastNumberDialed);
                mLastNumberDialed = number;
                // true when the last number switched between empty and non-empty
                if (isNumnerReset == !TextUtils.isEmpty(number)) {
                    updateLastDailpadNumber(mLastNumberDialed);
                }
            }
        }.execute();
    }

    private void registerSettingContentOb(Context context) {
        ContentResolver cr = context.getContentResolver();
        // Only the default-slot setting is observed. false means changes to descendant URIs are
        // not reported.
        cr.registerContentObserver(
                Settings.Global.getUriFor("default_simcard_slotid"), false,
                mCardNameObserver);
    }

    private void registAirPlaneModeReceiver(Context context) {
        if (context != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            intentFilter.addAction("android.intent.action.ACTION_DSDS_SUB1_OPERATOR_CHANGED");
            intentFilter.addAction("android.intent.action.ACTION_DSDS_SUB2_OPERATOR_CHANGED");
            // Listens for airplane mode and both operator-change actions. RECEIVER_EXPORTED allows
            // broadcasts from other apps, which these system actions need.
            context.registerReceiver(mAirPlaneReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        }
    }

    private void unRegistAirPlaneModeReceiver(Context context) {
        if (context != null) {
            // Must stay paired with registAirPlaneModeReceiver. Unregistering a receiver that is
            // not registered throws IllegalArgumentException.
            context.unregisterReceiver(mAirPlaneReceiver);
        }
    }

    private void updateDialBtn() {
        // Bursts of broadcasts collapse into one SIM-name reload 2 seconds after the last one. The
        // handler only reloads the names and does not redraw the buttons.
        if (mDelayedUpdateModeHandler.hasMessages(DialPadFragmentHandler.UPDATE_DIALBTN)) {
            mDelayedUpdateModeHandler.removeMessages(DialPadFragmentHandler.UPDATE_DIALBTN);
        }
        mDelayedUpdateModeHandler.sendEmptyMessageDelayed(DialPadFragmentHandler.UPDATE_DIALBTN,
                2000);
    }

    @Override
    public void notifySimStateChanged() {
        // handle sim state change
        if (isResumed()) {
            LogUtils.d(TAG, "notifySimStateChanged");
            updateButtonStates();
        }
    }

    @Override
    public void onThemeModeChanged(boolean isDarkMode) {
        // getView() may be null here. initViewsByTheme then uses the root only for the keypad and
        // first checks that the fragment is attached.
        initViewsByTheme(getView(), isDarkMode);
    }

    /**
     * call when fragment selected
     */
    public void requestFocusForFragmentSelected() {
        // Focuses key one when the dial pad tab is selected, as long as the view exists.
        View root = getView();
        if (root != null) {
            View firstDial = root.findViewById(R.id.one);
            if (firstDial != null) {
                firstDial.requestFocus();
            }
        }
    }

    private boolean checkStartHiCallForHiCar(Context context) {
        boolean ret = true;
        if (context == null) {
            ret = false;
        } else {
            // A call is refused when both in-call checks are true. The toast is then shown and the
            // previous toast is passed back for reuse. A null context also refuses the call.
            boolean isInHiCall = HiCarUtils.isInHiCarScreen(context)
                    && HiCarUtils.isInHiCall(context);
            if (isInHiCall) {
                // add toast
                mInCallToastForHiCar = DialpadUtils.showUnableCallToast(context,
                        Optional.ofNullable(mInCallToastForHiCar), Toast.LENGTH_LONG)
                        .orElse(null);
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Static with a weak reference, so the registered receiver does not keep a destroyed fragment
     * alive.
     */
    private static class AirplaneModeBroadcastReceiver
            extends BroadcastReceiver {
        private final WeakReference<DialPadFragment> mFragment;

        AirplaneModeBroadcastReceiver(DialPadFragment fragment) {
            mFragment = new WeakReference<>(fragment);

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null) {
                LogUtils.w(TAG, "context is null...");
                return;
            }
            if (intent == null || intent.getAction() == null) {
                LogUtils.w(TAG, "is null...");
                return;
            }
            DialPadFragment fragment = mFragment.get();
            if (fragment == null) {
                LogUtils.w(TAG, "fragment WeakReference is null...");
                return;
            }
            String action = intent.getAction();
            // The action is checked again because the same receiver could be registered with other
            // filters.
            if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action)
                    || "android.intent.action.ACTION_DSDS_SUB1_OPERATOR_CHANGED".equals(action)
                    || "android.intent.action.ACTION_DSDS_SUB2_OPERATOR_CHANGED".equals(action)) {
                fragment.updateDialBtn();
            }
        }
    }

    /**
     * Static so it holds no implicit reference to the fragment. Each message type does one small
     * job on the fragment.
     */
    private static class DialPadFragmentHandler extends Handler {
        public static final int UPDATE_DIALBTN = 1000;
        public static final int UPDATE_BUTTONSTATS = 9000;
        public static final int UPDATE_LAST_NUMBER = 9003;
        public static final int QUERY_LAST_DIAL_NUMBER = 9004;
        private final WeakReference<DialPadFragment> mDialPadFragmentWeakReference;

        DialPadFragmentHandler(DialPadFragment dialpadFragment) {
            this.mDialPadFragmentWeakReference = new WeakReference<>(dialpadFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            DialPadFragment dialPadFragment = mDialPadFragmentWeakReference.get();
            if (dialPadFragment == null) {
                LogUtils.w(TAG, "dialPadFragment WeakReference is null");
                return;
            }
            // Messages that arrive after the fragment is detached or while it is being removed are
            // dropped, so no view or context is used after teardown.
            if (!dialPadFragment.isAdded() || dialPadFragment.isRemoving()) {
                LogUtils.w(TAG, "dialpad is not show now, do not update");
                return;
            }
            switch (msg.what) {
                case UPDATE_DIALBTN: {
                    dialPadFragment.getSettingsSimName();
                    LogUtils.d(TAG, "updateDialBtn..");
                    break;
                }
                case UPDATE_BUTTONSTATS: {
                    dialPadFragment.updateButtonStates();
                    break;
                }
                case UPDATE_LAST_NUMBER: {
                    // The instanceof check also rejects a null obj, so the cached number is never
                    // set to null here.
                    if (msg.obj instanceof String) {
                        dialPadFragment.mLastNumberDialed = (String) msg.obj;
                    }
                    break;
                }
                case QUERY_LAST_DIAL_NUMBER: {
                    dialPadFragment.queryLastOutgoingCall();
                    break;
                }
                default:
                    break;
            }
        }
    }
}

package com.huawei.contacts.dialpadfeature.dialpad;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import com.android.contacts.dialpad.HwCustDialpadFragmentHelper;
import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.animator.DialPadAnimate;
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubServiceKt;
import com.huawei.contacts.dialpadfeature.dialpad.gravity.SingleHandAdapter;
import com.huawei.contacts.dialpadfeature.dialpad.hwsdk.TelephonyManagerF;
import com.huawei.contacts.dialpadfeature.dialpad.util.CommonUtilMethods;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactImsConfig;
import com.huawei.contacts.dialpadfeature.dialpad.util.HwLog;
import com.huawei.contacts.dialpadfeature.dialpad.util.ImmersionUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.ImsStateChangeBroadcastReceiver;
import com.huawei.contacts.dialpadfeature.dialpad.util.PhoneCapabilityTester;
import com.huawei.contacts.dialpadfeature.dialpad.util.SingleHandModeManager;
import com.huawei.contacts.dialpadfeature.dialpad.util.VtLteUtils;
import com.huawei.simstate.SimFactoryManager;
import java.lang.reflect.InvocationTargetException;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class DialerContainer implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener,
        DialpadKeyButton.OnPressedListener, ContactImsConfig.ImsConfigChangeListener,
        ImsStateChangeBroadcastReceiver.ImsStateChangeListener  {

    private View mFragmentView;
    private IDialerCallBack mFragmentStateCallBack;

    private Context mContext;

    private boolean mIsInHiCarScreen;
    private boolean mIsPhoneMultiSim;
    private Handler mHandler;
    private boolean mIsLandscape;
    private boolean mBePause;
    /**
     * False while a single-hand animation is running.
     */
    protected boolean mCanClickDialpad;
    private String mDigitsText;
    private boolean mIsSingleHandModeRegister;

    /**
     *the view for dialerButton and delete button and voicemeil button.
     */
    private View mAdditionalButtonsRow;
    private DialerButtonView mDialButtonView;
    private View mDeleteButton;
    private View mShowDialpadButton;
    @Nullable
    private View mTableRowVt;
    protected SplitActionBarView mSplitActionBarView;

    private DialPadAnimate mDialPadAnimate;
    /** Single hand mode variables */
    private int mNormalWidth, mSingleHandWidth;
    private float mTranslationX;

    private RelativeLayout mLeftHandLayout;
    private RelativeLayout mRightHandLayout;

    private SingleHandModeManager mSingleHandMode;
    private SingleHandAdapter mSingleHandAdapter;
    private int mCurMode;
    private Resources mResource;
    private ContentObserver mSingleHandModeObserver;
    private HwCustDialpadFragmentHelper mCust;
    /**
     *for dialpad and split menu initiation.
     */
    private boolean mIsLandMenuForSplitLoaded;

    private EmptyListAdapter mEmptyListAdapter;
    private boolean mIsTalkBackEnable;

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
                    if (DialerContainer.this.mFragmentStateCallBack.isFragmentStateInvalid()
                            && mSingleHandMode != null
                            && !DialerContainer.this.mBePause) {
                        int mCurrentMode = mSingleHandMode.getCurrentHandMode();
                        HwLog.e("DialerContainer", "registerSingleMode :: " + mCurrentMode
                                + " mCurMode:" + mCurMode);

                        // Relayout happens only when the system mode differs from the last mode
                        // applied through setUpViewsVisibilityInSingleHandMode().
                        if (mCurMode != mCurrentMode) {
                            updateDialpadHandModeView(mCurrentMode, false, false, false);
                            mDialButtonView.updateButtonStates(true , false);
                        }
                    }
                }
            };
            // The observer object is rebuilt on every call, but the flag lets only the first one
            // be registered.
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
        HwLog.d("DialerContainer", false,
                "setUpViewsVisibilityInSingleHandMode mode:%{public}i fromMotion:%{public}b anim:%{public}b",
                handMode, comeFromMotion, isPlayAnimation);
        if (!mFragmentStateCallBack.isFragmentStateInvalid()) {
            /* show dialpad view when fragment is visible */
            mCurMode = handMode;
            changeDialerDigitsHeight();
            onUpdateSinglehandView(handMode, true, isPlayAnimation);

            // mCurMode and the digits height are still updated without a manager; only the side
            // layouts need it.
            if (mSingleHandMode == null) {
                return;
            }

            // Here -1 hides both layouts, 2 shows only the right one, and any other value, 0
            // included, shows only the left one.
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
                // For motion-triggered changes the side layouts keep their current visibility.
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

    private void setSingleHandViewGone(View view, int visible) {
        view.setVisibility(visible);
    }

    /**
     * Initializes key layout parameters for later use.
     */
    private void initKeyLayoutParams(Context context) {
        mSingleHandAdapter = new SingleHandAdapter(context);
        // Dialpad clicks are blocked while a single-hand animation runs and allowed again when it
        // ends.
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
        mNormalWidth = displayMetrics.widthPixels;
        HwLog.i("DialerContainer", "initKeyLayoutParams: displayMetrics " + displayMetrics);

        mSingleHandWidth = DialpadDimenUtil.getDimenPixelSize(mContext,
                R.dimen.contact_dialpad_single_hand_width);
        // The translation starts equal to the single-hand width in pixels.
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

            // The side layouts are created lazily, and only in portrait.
            if (mLeftHandLayout == null && !mIsLandscape) {
                initSingleHandMode();

            }
            // Mode 1 shows only the left layout and mode 2 only the right. Modes 0 and -1 hide
            // both.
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
        // On multi-SIM devices all slots are checked through SimFactoryManager. Otherwise the
        // phone counts as in use whenever TelephonyManager is not idle.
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
        // The custom video-call feature owns the button's visibility, and the default handling is
        // skipped.
        if (mCust != null && mCust.isAttVideoCallFeatureEnabled()) {
            mCust.updateVideoButtonVisibility(mFragmentView);
            return;
        }
        if (mIsLandscape) {
            // The adapter is rebuilt only when the video-over-LTE state changed since its last
            // init. Otherwise it is refreshed only while that state is on.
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
                // Without a video row only the shorter save-to-contact label is applied.
                if (mTableRowVt == null) {
                    TextView saveNum = (TextView) mFragmentView.findViewById(R.id.saveto_existed_contact);
                    saveNum.setText(R.string.contact_saveto_existed_contact_short);
                } else {
                    Optional.ofNullable(mTableRowVt).ifPresent(it -> {

                        // The video row stays hidden with no digits entered or outside the
                        // Contacts app. The click listener is set in both branches.
                        if (TextUtils.isEmpty(mDigitsText)
                                || !FeatureHubServiceKt.isCurrentAppContacts(it.getContext())) {
                            it.setVisibility(View.GONE);
                        } else {
                            boolean isVtLteOn = VtLteUtils.isVtLteOn(mContext);
                            // With VISIBLE being 0 and GONE 8, OR-ing the two flags keeps the row
                            // visible only when video over LTE is on and getNewContactVisibility()
                            // also returns VISIBLE. If either side says GONE, the row is GONE.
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
            // The stub can only be inflated once; after inflation it is no longer found by its id.
            // This flag keeps a second call from inflating again.
            if (mIsLandMenuForSplitLoaded) {
                return;
            }
            SplitActionBarView.SetButtonDetails visibleSetBtnDetail = null;
            // In landscape no keyboard-down button details are passed, so fillDetails() gets null
            // for that slot.
            if (!mIsLandscape) {
                visibleSetBtnDetail = new SplitActionBarView.SetButtonDetails(R.drawable.ic_contacts_keyboard_down,
                        R.string.dialer);
            }
            SplitActionBarView.SetButtonDetails imageSetBtnDetail =  new SplitActionBarView.SetButtonDetails(
                    R.menu.dialpad_options, R.string.contacts_title_menu);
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
                mSplitActionBarView.setVisibility(3,
                        false);
                if (mIsLandscape) {
                    mSplitActionBarView.setVisibility(View.GONE);
                }
                mSplitActionBarView.setOnCustomMenuListener(new CustomizedMenuListener());
            }
            // The flag is set even when the inflated view is not a SplitActionBarView, so the menu
            // is never retried in that case.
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
        if (mIsLandscape && deleteIcon != null
                && !CommonUtilMethods.isLargeThemeApplied(mResource)) {
            // The light delete icon is applied only in landscape, without the large theme, and
            // when the immersion style is 1.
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
        // Speed dialing is on if either the platform flag or the isCMCCCustomer() check is true.
        boolean speedDialingEnabled = PhoneCapabilityTester.isSpeedDialForPlatformEnabled(
                listContext) || PhoneCapabilityTester.isCMCCCustomer(listContext);
        // BUTTON_IDS and LAYOUT_IDS are walked in parallel, so LAYOUT_IDS must be at least as long
        // and in the same key order.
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
        // Message 9000 is shared with updateDialButtonViewDelayed(). Dropping the pending one
        // first means repeated calls collapse into a single update, run 100 ms after the last
        // call. This replaces any pending 500 ms request.
        if (mHandler.hasMessages(9000)) {
            mHandler.removeMessages(9000);
        }
        mHandler.sendEmptyMessageDelayed(9000, 100);
    }

    void onConfigurationChanged(Configuration newConfig) {
        // Configuration changes reach the animator only once it exists.
        if (mDialPadAnimate != null) {
            mDialPadAnimate.onConfigurationChanged(newConfig);
        }
    }

    /**
     * update dialButtonView. The time delay is 500ms for this function.
     */
    private void updateDialButtonViewDelayed() {
        // Same debounce as the 100 ms variant. Whichever method runs last decides the delay of the
        // single pending update.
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
        // This needs mAdditionalButtonsRow to be set and to contain dialButtonWrapper.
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
        // Never null, as @NotNull promises; an empty string is returned when there is no context.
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
        // Sizes are capped only above the maximum dialer density and never in split-screen mode.
        // At or below that density the layout values are left as they are.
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
                // Star and pound both take the star width dimension for height and width, so both
                // icons are square.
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
     * @param view2 textView
     */
    private void resetKeyPadTextSizeForHiCar(TextView view, TextView exView, TextView view2) {
        if (view != null) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mContext.getResources().getDimension(R.dimen.contacts_dialpad_key_numbers_size) * 1.4f);
        }
        if (exView != null) {
            exView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mContext.getResources().getDimension(R.dimen.contacts_dialpad_ex_key_numbers_size) * 1.4f);
        }

        if (view2 != null) {
            view2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mContext.getResources().getDimension(R.dimen.contacts_dialpad_key_letters_size) * 1.4f);
        }
    }

    /**
     * Restrict for additional buttons size.
     *
     * @param density panel density
     */
    private void restrictAdditionalButtonsSize(float density) {
        HwLog.i("DialerContainer", "restrictAdditionalButtonsSize: mIsInHiCarScreen " + mIsInHiCarScreen);
        // The HiCar delete image is adjusted at any density, before the density check can return.
        if (mIsInHiCarScreen) {
            adjustDeleteBtnImageForHiCar();
        }
        if (density <= ContactDpiAdapter.getDialerMaxDensity()
                || CommonUtilMethods.calcIfNeedSplitScreen(mContext)) {
            return;
        }
        restrictAdditionalButtonsImg(density, mShowDialpadButton);
        // In HiCar the delete button is not capped, so its HiCar image is left as set above.
        if (!mIsInHiCarScreen) {
            restrictAdditionalButtonsImg(density, mDeleteButton);
        }
    }
}

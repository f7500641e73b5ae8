/*
 * Binds an account summary header (photo, nickname and a second status line) to the state held in
 * the shared LoginStatus singleton, and routes taps to login, settings or avatar screens. It
 * either wraps an existing view or inflates its own layout, and both constructors run initView so
 * the view fields are set before any refresh. refreshAccountInfo is the entry point: it refreshes
 * the photo, then picks texts for three states, which are logged out, logged in without
 * registration, and registered. A missing photo or nickname is fetched from HiCallUtils and cached
 * back into LoginStatus, so later refreshes skip the lookup. Photo conversion runs on
 * ContactsThreadPool and the result is posted back through the photo view.
 */
package com.android.contacts.hap.hicall;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.contacts.ContactPhotoManager;
import com.android.contacts.activities.BaseWindow;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.statistical.MainUsageReport;
import com.android.contacts.util.ActivityStartHelper;
import com.android.contacts.util.BitmapUtil;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.ThemeUtils;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.hicall.model.LoginStatus;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.meetime.api.CaasManager;

/**
 * The view about Hw Account info below user profile.
 */
public class HwAccountView {
    private View mRootView;
    private Context mContext;
    private LinearLayout mAccountSummaryLayout;
    private ImageView mUserProfilePhoto;
    private TextView mUserProfileNickName;
    private TextView mUserProfileRegisteredPhoneNum;

    /**
     * Binds to an already inflated hierarchy, which must contain every id that initView looks up;
     * mRootView is left unset here.
     */
    public HwAccountView(@NonNull Context context, @NonNull View view) {
        mContext = context;
        initView(view);
    }

    public HwAccountView(@NonNull Context context, @NonNull LayoutInflater inflater,
            @NonNull ViewGroup container) {
        mContext = context;
        // attachToRoot is false, so the caller must add getRootView() to the container itself.
        mRootView = inflater.inflate(R.layout.user_profile_hw_account, container, false);
        initView(mRootView);
    }

    /**
     * Return the root view.
     * @return the inflated root view, or null when constructed from an existing view
     */
    public View getRootView() {
        return mRootView;
    }

    /**
     * Shows the default avatar when logged out or when no photo can be obtained; otherwise it
     * renders the cached LoginStatus photo asynchronously, and the previous image stays visible
     * until the posted update runs.
     */
    public void refreshAccountPhoto() {
        // This request is used only to build the fallback avatar drawable.
        ContactPhotoManager.DefaultImageRequest contactRequest =
                new ContactPhotoManager.DefaultImageRequest(null, null, 5, true, true);
        Drawable defaultDrawable = ContactPhotoManager
                .getDefaultAvatarDrawableForContact(mContext.getResources(), contactRequest);
        if (!LoginStatus.Companion.getInstance().isHwAccountLogin()) {
            mUserProfilePhoto.setImageDrawable(defaultDrawable);
        } else {
            // The cache is filled from HiCallUtils only when empty; if the conversion yields null,
            // the default avatar is shown below and the lookup is tried again on the next refresh.
            if (LoginStatus.Companion.getInstance().getPhoto() == null) {
                String strPhoto = HiCallUtils.Companion.getAccountPhoto(mContext);
                LoginStatus.Companion.getInstance().setPhoto(
                        BitmapUtil.stringToBitmap(strPhoto));
            }
            if (LoginStatus.Companion.getInstance().getPhoto() != null) {
                // Byte conversion, formatting and shaping run off the UI thread; only
                // setImageViewRoundPhoto is posted back to run on the view's thread.
                ContactsThreadPool.getInstance().execute(() -> {
                    // The photo is read from LoginStatus again when the task runs, not when it was
                    // scheduled.
                    byte[] photovalue = BitmapUtil
                            .bitmapToBytes(LoginStatus.Companion.getInstance().getPhoto());
                    Bitmap photoBitmap = ContactPhotoManager.getFormatBitmap(photovalue);
                    Bitmap finalBitmap = ContactPhotoManager.getPhotoDependOnShape(photoBitmap,
                            true);
                    mUserProfilePhoto.post(() -> {
                        if (mUserProfilePhoto != null && mContext != null) {
                            ContactPhotoManager.setImageViewRoundPhoto(mUserProfilePhoto,
                                    mContext.getResources(), finalBitmap);
                        }
                    });
                });
            } else {
                mUserProfilePhoto.setImageDrawable(defaultDrawable);
            }
        }
    }

    /**
     * The photo is refreshed first. When logged out, two fixed prompts are shown, the second in
     * link color. When logged in but not registered, a bold bind-number hint is shown in link
     * color. When registered, the second line is delegated to setPhoneNumberWhenRegistered.
     */
    public void refreshAccountInfo() {
        refreshAccountPhoto();
        if (!LoginStatus.Companion.getInstance().isHwAccountLogin()) {
            mUserProfileNickName.setText(R.string.hw_account_unlogin_title);
            mUserProfileRegisteredPhoneNum.setText(R.string.hicall_unlogin_title);
            mUserProfileRegisteredPhoneNum.setTextColor(getValueOfColorAttr(
                    android.R.attr.textColorLink));
        } else {
            // The nickname is loaded and cached only when empty; the second isEmpty check is
            // needed because the lookup can also return empty, and then a "not set" placeholder is
            // shown.
            if (TextUtils.isEmpty(LoginStatus.Companion.getInstance().getNickName())) {
                LoginStatus.Companion.getInstance().setNickName(
                        HiCallUtils.Companion.getAccountName(mContext));
            }
            if (TextUtils.isEmpty(LoginStatus.Companion.getInstance().getNickName())) {
                mUserProfileNickName.setText(R.string.hicall_nickname_not_set);
            } else {
                mUserProfileNickName.setText(CommonUtilMethods
                        .getFormatStringForMirror(LoginStatus.Companion.getInstance().getNickName()));
            }
            if (!LoginStatus.Companion.getInstance().isHiCallRegistered()) {
                SpannableString highLight = new SpannableString(
                        mContext.getResources().getString(R.string.hicall_hint_to_bind_phone_number));
                // The span runs from 0 to length, so the whole hint is bold; EXCLUSIVE_EXCLUSIVE
                // keeps it from spreading to text inserted at either edge.
                highLight.setSpan(new StyleSpan(Typeface.BOLD), 0, highLight.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mUserProfileRegisteredPhoneNum.setText(highLight);
                mUserProfileRegisteredPhoneNum.setTextColor(getValueOfColorAttr(
                  android.R.attr.textColorLink));
            } else {
                setPhoneNumberWhenRegistered();
            }
        }
    }

    /**
     * Must run after mContext is assigned, because the padding and theme lookups read it; both
     * constructors set mContext first.
     */
    private void initView(View parentView) {
        mAccountSummaryLayout = (LinearLayout) parentView.findViewById(
                R.id.account_summary_layout);
        // Each of the two padding values is a theme dimension plus the horizontal safe padding
        // from BaseWindow, so the content clears the side regions on both edges.
        BaseWindow.Companion.setSideRegionSafePadding(mAccountSummaryLayout,
                ThemeUtils.getDimensionPixelSize(mContext.getResources(),
                        mAccountSummaryLayout.getContext().getTheme(),
                        33620168) +
                        BaseWindow.Companion.getHorizontalSafePadding(mContext),
                ThemeUtils.getDimensionPixelSize(mContext.getResources(),
                        mAccountSummaryLayout.getContext().getTheme(), 33620169) +
                        BaseWindow.Companion.getHorizontalSafePadding(mContext));
        mUserProfilePhoto = (ImageView) parentView.findViewById(R.id.user_profile_photo);
        mUserProfileNickName = (TextView) parentView.findViewById(R.id.user_profile_nick_name);
        mUserProfileRegisteredPhoneNum = (TextView) parentView.findViewById(
                R.id.user_profile_phone_num);
        // The listener reads LoginStatus at tap time, so a change in login state needs no
        // re-registration.
        setAccountSummaryLayoutOnClickListener();

        TextView avatarSetting = parentView.findViewById(R.id.avatar_setting);
        // Opens the account detail screen through an explicit-package deep link; a
        // SecurityException or IllegalStateException from the start is logged, and the tap then
        // does nothing.
        avatarSetting.setOnClickListener(arg0 -> {
            Intent i = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("hwid://com.huawei.hwid/AccountDetail"));
            i.setPackage("com.huawei.hwid");
            try {
                ActivityStartHelper.startActivity(mContext, i);
            } catch (SecurityException e) {
                HwLog.e("HwAccountView", false, "HwAccountView startService SecurityException");
            } catch (IllegalStateException e) {
                HwLog.e("HwAccountView", false, "HwAccountView startService IllegalStateException");
            }
        });
    }

    /**
     * There are three outcomes. If the service is unusable, an enable prompt appears in secondary
     * color. If a masked number is present, formatted bind-number text appears in secondary color.
     * If the masked number is empty, the bind hint appears in link color, not bold, unlike in
     * refreshAccountInfo.
     */
    private void setPhoneNumberWhenRegistered() {
        if (HiCallUtils.Companion.isMeetimeCanBeUsed(mContext)) {
            String string = HiCallUtils.Companion.maskPhoneNumber(
                    LoginStatus.Companion.getInstance().getRegisterNumber());
            if (!TextUtils.isEmpty(string)) {
                // Without the overseas feature, every occurrence of "+86" is removed from the
                // masked number, not only a leading one.
                if (!EmuiFeatureManager.isSupportHiCallOverSeaFeature(mContext)) {
                    string = string.replace("+86", "");
                }

                string = mContext.getString(R.string.hicall_bind_number,
                        CommonUtilMethods.getFormatStringForMirror(string));
                mUserProfileRegisteredPhoneNum.setText(string);
                mUserProfileRegisteredPhoneNum.setTextColor(getValueOfColorAttr(
                        android.R.attr.textColorSecondary));
            } else {
                mUserProfileRegisteredPhoneNum.setText(R.string.hicall_hint_to_bind_phone_number);
                mUserProfileRegisteredPhoneNum.setTextColor(getValueOfColorAttr(
                        android.R.attr.textColorLink));
            }
        } else {
            mUserProfileRegisteredPhoneNum.setText(R.string.hicall_enable_title);
            mUserProfileRegisteredPhoneNum.setTextColor(getValueOfColorAttr(
                    android.R.attr.textColorSecondary));
        }
    }

    /**
     * Resolves attr against the theme, then reads that same attr from the style that resolution
     * produced, using typedValue.data as the style resource id. It falls back to Color.BLACK when
     * no color is found there, and it recycles the TypedArray before returning.
     */
    private int getValueOfColorAttr(int attr) {
        TypedValue typedValue = new TypedValue();
        mContext.getTheme().resolveAttribute(attr, typedValue, true);
        int[] attributeArr = { attr };
        TypedArray a = mContext.obtainStyledAttributes(typedValue.data,
                attributeArr);
        int defValue = Color.BLACK;
        int titleColor = a.getColor(0, defValue);
        a.recycle();
        return titleColor;
    }

    /**
     * Set Account Summary Layout OnClickListener.
     */
    private void setAccountSummaryLayoutOnClickListener() {
        // Being logged out and being logged in but unregistered both lead to the login flow; only
        // a registered account opens settings.
        mAccountSummaryLayout.setOnClickListener(arg0 -> {
            if (!LoginStatus.Companion.getInstance().isHwAccountLogin()) {
                launchHiCallLoginActivity();
            } else {
                if (LoginStatus.Companion.getInstance().isHiCallRegistered()) {
                    launchHiCallAccountSettingsActivity();
                } else {
                    launchHiCallLoginActivity();
                }
            }
        });
    }

    /**
     * Returns early when isStartMeetimeInstallActivity is true; isMeeTimeRestore is checked only
     * if the first check is false.
     */
    private void launchHiCallLoginActivity() {
        if (HiCallOverSeaHelper.isStartMeetimeInstallActivity(mContext)
                || HiCallUtils.Companion.isMeeTimeRestore(mContext)) {
            return;
        }
        Intent loginIntent = new Intent();
        CaasManager.getInstance().getCaasInterface().startCaasEnableActivity(mContext, loginIntent);
    }

    private void launchHiCallAccountSettingsActivity() {
        if (HiCallOverSeaHelper.isStartMeetimeInstallActivity(mContext)
                || HiCallUtils.Companion.isMeeTimeRestore(mContext)) {
            return;
        }
        // The usage event is reported only after both early-return checks pass, when settings is
        // actually launched.
        MainUsageReport.report(6021);
        Intent i = new Intent();
        CaasManager.getInstance().getCaasInterface().startCaasSettingActivity(mContext, i);
    }
}

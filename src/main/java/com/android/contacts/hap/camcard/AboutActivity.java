package com.android.contacts.hap.camcard;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.ContactsApplication;
import com.android.contacts.activities.BaseActivity;
import com.android.contacts.activities.RequestPermissionsActivity;
import com.android.contacts.hap.CommonNotchMethods;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.hap.activities.OpenSourceLicenseActivity;
import com.android.contacts.hap.notch.InsetsListener;
import com.android.contacts.hap.utils.ImmersionUtils;
import com.android.contacts.preference.ContactsPreferenceFragmentCompat;
import com.android.contacts.util.ActivityStartHelper;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.SharePreferenceUtil;
import com.android.contacts.util.ThemeUtils;
import com.android.contacts.util.Themes;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.util.HelpUtils;

import huawei.android.widget.HwToolbar;

import java.text.NumberFormat;

public class AboutActivity extends BaseActivity {

    private final static String TAG = "AboutActivity";

    private TextView mOpenSourceLicense;
    private TextView mCamcard;
    private TextView mCopyright;
    private ActionBar mActonBar;

    /**
     * Returns right after finishing when the permission activity was launched, so no layout,
     * toolbar or fragment work happens without permissions.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (RequestPermissionsActivity.startPermissionActivity(this)) {
            HelpUtils.finishActivitySafely(this);
            return;
        }
        // With a large theme applied, the window is forced to use hardware acceleration.
        if (CommonUtilMethods.isLargeThemeApplied(getResources())) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        View view = LayoutInflater.from(this).inflate(R.layout.contacts_about, null);
        // add notch methods deal with all activity UI when notch screen is enabled.
        CommonNotchMethods.setActivityUseNotchScreen(this);
        CommonNotchMethods.setToolBarReplaceActionBarForNotchScreen(this,view);
        if(CommonNotchMethods.isNotchScreen()) {
            InsetsListener inSetsListener = new InsetsListener(this);
            inSetsListener.setViewAdaptNotchScreen(view);
        }
        initActionBar();
        TextView appVersion = (TextView) findViewById(R.id.app_version);
        appVersion.setText(getString(R.string.contacts_about_version, getAppVersion(this)));

        // The privacy entries fragment is attached only when the region check passes; otherwise
        // the third_sdk_list container stays empty.
        if(EmuiFeatureManager.isChinaArea()) {
            getSupportFragmentManager().beginTransaction().replace(R.id.third_sdk_list,
                    new ThirdSdkListPreferenceFragment()).commit();
        }

        initOpenSource();
    }

    private void initOpenSource(){
        mCamcard = (TextView)findViewById(R.id.camcard_desc);
        mCopyright = (TextView)findViewById(R.id.copyright);

        if(!EmuiFeatureManager.isCamcardEnabled()){
            if(mCamcard != null){
                mCamcard.setVisibility(View.GONE);
            }

            if(mCopyright != null){
                int defaultPaddingBottomFixed = ThemeUtils.getDimensionPixelSize(
                        getResources(), getTheme(), 33620173);
                LinearLayout.LayoutParams layoutParams =  new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, defaultPaddingBottomFixed);
                mCopyright.setLayoutParams(layoutParams);
            }
        }

        mOpenSourceLicense = (TextView)findViewById(R.id.open_source_license);
        setSpanString(mOpenSourceLicense, R.string.contacts_about_open_source_license);
        CommonUtilMethods.setStatusBarForSplit(this);

        // With TalkBack on, a click listener on the whole TextView also opens the license screen,
        // so an accessibility activation does not depend on hitting the span.
        if (CommonUtilMethods.isTalkBackEnabled(this)) {
            final Activity activity = this;
            mOpenSourceLicense.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityStartHelper.startActivityWithToast(activity,
                            new Intent(activity, OpenSourceLicenseActivity.class),
                            "showOpenSourceLicense: OpenSourceLicenseActivity not found");
                }
            });
        }

        copyRightSetText();
    }

    /**
     * Sets the name/version block to 40% of the real display height minus the toolbar height, e.g.
     * 2400 px tall and a 168 px toolbar gives 2400 * 0.4 - 168 = 792 px. It does nothing in
     * landscape unless the device reports an unfolded state.
     */
    private void setScreenRatio(final int toolbarHeight) {
        boolean isPortrait = getResources().getConfiguration().orientation
            == Configuration.ORIENTATION_PORTRAIT;
        if (!(isPortrait || CommonUtilMethods.isUnfoldedState())) {
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics counts the full physical display, including system bars, so the ratio is
        // taken of the whole screen.
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        double screenHeightRatio = 0.4; // default 40%
        int screenHeight = (int) (metrics.heightPixels * screenHeightRatio - toolbarHeight);
        View mNameVersionView = findViewById(R.id.name_version);
        if (mNameVersionView != null) {
            ViewGroup.LayoutParams layoutParams = mNameVersionView.getLayoutParams();
            layoutParams.height = screenHeight;
            mNameVersionView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Runs on every focus change, so the block height is reapplied each time. The toolbar reports
     * a height of 0 until it has been laid out, and in that case the resize is skipped.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        HwToolbar mToolbar = (HwToolbar) findViewById(R.id.hwtoolbar);
        int toolbarHeight = mToolbar.getHeight();
        if (toolbarHeight != 0) {
            setScreenRatio(toolbarHeight);
        }
    }

    /**
     * Enabling home-as-up is what makes the android.R.id.home item reach onOptionsItemSelected.
     */
    private void initActionBar() {
        mActonBar = getActionBar();
        if (mActonBar != null) {
            mActonBar.setDisplayHomeAsUpEnabled(true);
        }

        HwToolbar toolbar = (HwToolbar) findViewById(R.id.hwtoolbar);
        if (null != toolbar) {
            // Online themes keep their own toolbar color; large-font configuration is applied in
            // every case.
            if (!CommonUtilMethods.isOnlineTheme(getResources())) {
                CommonUtilMethods.setToolbarColor(this, toolbar);
            }
            CommonUtilMethods.configToolbarForLargeFont(this, toolbar);
        }
        setBackgroundColor();
    }

    private void copyRightSetText(){
        if (mCopyright != null) {
            if (EmuiFeatureManager.isSpModeOn()) {
                mCopyright.setVisibility(View.GONE);

                if(mOpenSourceLicense != null){
                    int defaultPaddingBottomFixed = getResources()
                            .getDimensionPixelSize(R.dimen.card_root_view_bottom_padding);
                    LinearLayout.LayoutParams layoutParams =  new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, 0, defaultPaddingBottomFixed);
                    mOpenSourceLicense.setLayoutParams(layoutParams);
                }
            } else {
                NumberFormat formatter = NumberFormat.getInstance();
                // Grouping is off, so a number prints as digits only, e.g. 12345 becomes "12345"
                // and not "12,345".
                formatter.setGroupingUsed(false);
                String copyRightTime = "";

                // If parsing fails, publishTimeYear stays 0 and 0 is what gets formatted into the
                // text.
                int publishTimeYear = 0;
                try {
                    publishTimeYear = Integer.parseInt("2024".toString());
                } catch (NumberFormatException e) {
                    HwLog.w(TAG, "setResultWithInteger: parse id to int error.");
                }
                copyRightTime = formatter.format(publishTimeYear);
                mCopyright.setText(getString(R.string.contacts_about_copyright, copyRightTime));
            }
        }
    }

    /**
     * Makes the span text open the license screen and styles it as an unstyled link in the control
     * color.
     */
    private static class OpenSourceLicenseSpan extends ClickableSpan {

        private Context mContext;

        private OpenSourceLicenseSpan(@NonNull Context context) {
            mContext = context;
        }

        @Override
        public void onClick(View widget) {
            // An ActivityNotFoundException from the start is caught and logged, so tapping the
            // link cannot crash the screen.
            try {
                ActivityStartHelper.startActivityWithToast(mContext,
                        new Intent(mContext, OpenSourceLicenseActivity.class));
            } catch (ActivityNotFoundException e) {
                HwLog.e(TAG, "showOpenSourceLicense: OpenSourceLicenseActivity not found");
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // A control color of 0 means none is available, so the theme's highlight color
            // resource is used instead.
            int color = ImmersionUtils.getControlColor(mContext.getResources());
            if (color == 0) {
                color = mContext.getResources().getColor(R.color.attr_color_control_highlight,
                        mContext.getTheme());
            }
            ds.setColor(color);
            // Draws the link without an underline in a medium-weight sans-serif font.
            ds.setUnderlineText(false);
            ds.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        }
    }

    /**
     * The span covers the whole string, so any tap on the text opens the license screen.
     * LinkMovementMethod is needed for a ClickableSpan to receive touches at all.
     */
    private void setSpanString(TextView tv, int id) {
        SpannableString spannableString = new SpannableString(getString(id));
        spannableString.setSpan(new OpenSourceLicenseSpan(this), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableString);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Home finishes the activity and returns true. Any other item is passed to the superclass, and
     * its result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        case android.R.id.home:
            HelpUtils.finishActivitySafely(this);
            break;
        default:
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Returns the installed package's versionName, or "" if the package lookup fails, so the
     * version line is then formatted with an empty value.
     */
    private String getAppVersion(Context context) {
        String version = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                version = packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            HwLog.e(TAG, "getAppVersion: PackageManager name not found");
        }

        return version;
    }
    /**
     * Online themes are left untouched. Otherwise the status bar and the window background both
     * take the contacts window background color.
     */
    private void setBackgroundColor() {
        if (CommonUtilMethods.isOnlineTheme(getResources())) {
            HwLog.i(TAG, "setBackgroundColor is OnlineTheme");
        } else {
            Window window = getWindow();
            if (window == null) {
                HwLog.i(TAG, "setBackgroundColor window is null");
                return;
            }
            int color = Themes.getThemeColor(this, R.color.contacts_windows_background);
            window.setStatusBarColor(color);
            window.setBackgroundDrawableResource(R.color.contacts_windows_background);
        }
    }

    /***
     * Fragment showing the third-party SDK list and personal info collection entries.
     */
    public static class ThirdSdkListPreferenceFragment extends ContactsPreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle bundle, String s) {
            addPreferencesFromResource(R.xml.preference_adbout_contacts);
        }

        /**
         * Returns null when inflater or parent is null. Otherwise it keeps the default
         * RecyclerView but gives it a layout manager that refuses vertical scrolling, so the list
         * does not scroll by itself.
         */
        @Override
        public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent,
                Bundle savedInstanceState) {
            if (inflater == null || parent == null) {
                return null;
            }
            final RecyclerView recyclerView = super.onCreateRecyclerView(inflater, parent,
                    savedInstanceState);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            recyclerView.setLayoutManager(layoutManager);
            return recyclerView;
        }

        /**
         * Any preference with a key is consumed (returns true) and routed through the consent
         * check. A null preference, activity or key returns false, leaving the click unhandled.
         */
        @Override
        public boolean onPreferenceTreeClick(Preference preference) {
            if (preference == null) {
                HwLog.d(TAG, "preference is null");
                return false;
            }
            Activity activity = getActivity();
            String keyCode = preference.getKey();
            if (activity == null || keyCode == null) {
                HwLog.d(TAG, "activity is null or no keyCode");
                return false;
            }
            checkPrivacyNetworkAgreeStatus(keyCode);
            return true;
        }

        /**
         * Only the two known keys open a page; any other key is logged and ignored.
         */
        private void handlePrivacyKeyCode(String keyCode) {
            switch (keyCode) {
                case "key_third_sdk_list":
                    handleThirdSdkList();
                    break;
                case "key_personal_info_collection":
                    handlePersonalInfoCollection();
                    break;
                default:
                    HwLog.e(TAG, false, "do nothing");
                    break;
            }
        }

        /**
         * The preference key doubles as the consent flag name. It defaults to false, so the first
         * tap on each entry shows the notice, and later taps open the page directly.
         */
        private void checkPrivacyNetworkAgreeStatus(String keyCode) {
            boolean isPrivacyNetworkAgree =
                    SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(
                    ContactsApplication.getContext()).getBoolean(keyCode, false);
            if (isPrivacyNetworkAgree) {
                handlePrivacyKeyCode(keyCode);
            } else {
                showNonPrivacyNetworkAgreeNoticeDialog(keyCode);
            }
        }

        /**
         * Cancel dismisses without storing anything, so the notice appears again next time. Allow
         * stores true under this entry's key and then opens it.
         */
        private void showNonPrivacyNetworkAgreeNoticeDialog(final String keyCode) {
            AlertDialog privacyNetworkAgreeNoticeDialog = new AlertDialog.Builder(getContext())
                    .setMessage(R.string.contacts_privacy_need_connect_network)
                    .setNegativeButton(R.string.cancel_label, null)
                    .setPositiveButton(R.string.allow_pass_birthday_to_calendar,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    final SharedPreferences preference =
                                            SharePreferenceUtil
                                            .getDefaultDeviceProtectedSharedPref(getContext());
                                    final SharedPreferences.Editor editor =
                                            preference.edit();
                                    editor.putBoolean(keyCode, true);
                                    // commit writes synchronously, so the flag is saved before the
                                    // page is opened.
                                    editor.commit();
                                    handlePrivacyKeyCode(keyCode);
                                }
                            }).create();
            privacyNetworkAgreeNoticeDialog.show();
        }

        /**
         * In the mode checked by isSpModeOn, a dedicated action is launched. Otherwise the shared
         * privacy-statement action is used, with the "cloud" extra selecting the third-party SDK
         * page.
         */
        private void handleThirdSdkList() {
            HwLog.i(TAG, false, "KEY_THIRD_SDK_LIST");
            if (EmuiFeatureManager.isSpModeOn()) {
                Intent intent = new Intent("com.huawei.contact.action.THIRD_SDK_LIST");
                ActivityStartHelper.startActivity(getContext(), intent);
            } else {
                Intent intent = new Intent("com.huawei.contacts.action.PRIVACY_STATEMENT_CLOUD");
                intent.putExtra("cloud", "third_sdk_list");
                ActivityStartHelper.startActivity(getContext(), intent);
            }

        }

        /**
         * Uses the same privacy-statement action, with the "cloud" extra selecting the
         * personal-info-collection page.
         */
        private void handlePersonalInfoCollection() {
            HwLog.i(TAG, false, "KEY_PERSONAL_INFO_COLLECTION");

            Intent intent = new Intent("com.huawei.contacts.action.PRIVACY_STATEMENT_CLOUD");
            intent.putExtra("cloud", "personal_info_collection");
            ActivityStartHelper.startActivity(getContext(), intent);
        }
    }

}

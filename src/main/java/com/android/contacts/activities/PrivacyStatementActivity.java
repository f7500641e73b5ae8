/*
 * Shows the accurate-identification and privacy statement. It loads an HTML template from one of
 * three asset folders (brand-customized, setup-time or regular), fills its numbered placeholders
 * with localized strings, and displays the result as spanned text with click targets. onCreate
 * decides mIsFromOobe first, because the folder choice, link handling, clickable flags and update
 * date all read it. addTextReplaceMent builds mReplacements, which
 * initPrivacyQuestionsActivityView uses twice: once to substitute placeholder text into the HTML
 * string, and again to find that text in the rendered output and attach ClickSpan objects. Each
 * ClickSpan routes, by its placeholder, either to a web page through a view intent or to the
 * third-party SDK list.
 */
package com.android.contacts.activities;

import android.app.ActionBar;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.contacts.hap.CommonNotchMethods;
import com.android.contacts.hap.notch.InsetsListener;
import com.android.contacts.hwsdk.SystemPropertiesF;
import com.android.contacts.util.ActivityStartHelper;
import com.android.contacts.util.HelpUtils;
import com.android.contacts.util.HtmlUtil;
import com.android.contacts.util.HwLog;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.contacts.R;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;

import huawei.android.widget.ScrollView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Show Accurate Identification and Privacy statement.
 */
public class PrivacyStatementActivity extends BaseActivity {

    /**
     * Placeholders whose text comes from appendPrivacyUrl instead of a plain resource lookup.
     * During setup that method appends the matching URL in full-width brackets.
     */
    private static final String[] APPEND_URL_IN_OOBE = new String[]{
            "%3$s","%8$s"};

    /**
     * Read once at class load from a system property, defaulting to false. It switches the whole
     * process into brand-customized ("SP") mode.
     */
    private static final boolean IS_SP_MODE_ON = SystemPropertiesF.getBoolean("hw_sc.product.useBrandCust",
            false);

    /**
     * Tokens paired by position with RES_CAMCARD_PRECISE_ID: entry j is "%(j+1)$s", so index 7
     * pairs "%8$s" with the privacy statement string. "%1$s" never matches inside "%10$s", because
     * there the digit 1 is followed by 0, not "$".
     */
    private static final String[] SYMBOLINDEX = new String[]{
            "%1$s", "%2$s", "%3$s", "%4$s", "%5$s", "%6$s", "%7$s", "%8$s", "%9$s", "%10$s"};

    /**
     * Resource ids for the ten placeholders, in SYMBOLINDEX order. In SP mode addTextRepalcements
     * overwrites entries 0 and 1 of this shared static array, so the new ids stay in place for
     * every later use in the process.
     */
    private static final int[] RES_CAMCARD_PRECISE_ID = new int[]{
            R.string.contacts_huawei_company_name,
            R.string.contact_hw,
            R.string.hw_privacy_questions,
            R.string.contactsLabel,
            R.string.contacts_title_menu,
            R.string.dial_settings,
            R.string.camcard_precise_title,
            R.string.hw_privacy_statement,
            R.string.third_sdk_list,
            R.string.hotline
    };

    /**
     * Rebuilt on each addTextRepalcements call, with one entry per placeholder. It is read in list
     * order both for substitution and for span placement.
     */
    private ArrayList<TextReplacement> mReplacements;

    private View mContentView;
    private TextView mPrivacyTitleTextView;
    private TextView mSeeMoreTextView;
    private TextView mUpdateTimeTextView;

    // Whether the current launch environment is before the Startup Guide page
    private boolean mIsFromOobe = false;

    /**
     * Add Spannable Special text template
     */
    private static class TextReplacement {
        private String mSymbolIndex;

        private String mText;

        /**
         * Set to false for every placeholder while mIsFromOobe is true, so no ClickSpan is
         * attached during setup.
         */
        private boolean mIsClickable = false;

        private TextReplacement(String symbolIndex, String text, boolean isClickable) {
            mSymbolIndex = symbolIndex;
            mText = text;
            mIsClickable = isClickable;
        }

        private String getSymbolIndex() {
            return mSymbolIndex;
        }

        /**
         * Return text with special text unit
         */
        public String getText() {
            return mText;
        }

        private boolean isClickable() {
            return mIsClickable;
        }
    }

    /**
     * get Special privacy in sp mode
     */
    public static boolean isSpModeOn() {
        // Static so that ClickSpan, which holds no activity reference, can also check the mode.
        return IS_SP_MODE_ON;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView =
                LayoutInflater.from(this).inflate(R.layout.activity_privacy_statement, null);
        // Binding the scrollbar view to the scroll view makes the scrollbar follow the scroll
        // position.
        ScrollView scrollView = mContentView.findViewById(R.id.apply_cutout);
        HwScrollbarView hwScrollbarView = mContentView.findViewById(R.id.scrollbar);
        HwScrollbarHelper.bindScrollView(scrollView, hwScrollbarView);
        BaseWindow.Companion.setSideRegionSafePadding(mContentView);

        CommonNotchMethods.setActivityUseNotchScreen(this);
        CommonNotchMethods.setToolBarReplaceActionBarForNotchScreen(this, mContentView);
        // The insets listener is attached only on notch screens.
        if (CommonNotchMethods.isNotchScreen()) {
            InsetsListener adaptListener = new InsetsListener(this);
            adaptListener.setViewAdaptNotchScreen(mContentView);
        }
        // Treated as setup when the device is not provisioned, or when either setup package still
        // resolves a home activity. A null content resolver counts as not provisioned, so it also
        // gives true here.
        mIsFromOobe = !(isDeviceProvsioned()) || isOobeActivityEnabled() || isSetupWizardEnabled();
        // The See-more button is shown only outside setup, where it opens the privacy center
        // activity.
        if (!mIsFromOobe) {
            Button seeMore = findViewById(R.id.see_more);
            seeMore.setVisibility(View.VISIBLE);
            seeMore.setOnClickListener(view -> {
                startSeeMoreActivity();
            });
        }
        // These three calls must follow the mIsFromOobe assignment above, because each one reads
        // it.
        hideNavigationBar();
        setActionBar();
        initPrivacyQuestionsActivityView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null item returns false without reaching the superclass.
        if (item == null) {
            return false;
        } else if (item.getItemId() == android.R.id.home) {
            // Finish current Activity
            HelpUtils.finishActivitySafely(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hide navigation bar
     */
    private void hideNavigationBar() {
        // When the environment is in the Startup Guide page, hide and set the navigation bar.
        if (mIsFromOobe) {
            View decorView = getWindow().getDecorView();
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            // The flags are ORed into the current visibility value so that flags already set are
            // kept. The value held in immersive is added the same way.
            flags = flags | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

            int immersive = 0x00001000;
            flags = flags | immersive;
            decorView.setSystemUiVisibility(flags);
            hideNavigationBarBackButton();
        }
    }

    /**
     * Hide & suspend effect for screen on Floating Navigation Back Button.
     *
     */
    private void hideNavigationBarBackButton() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attrs = window.getAttributes();
            // Changing the LayoutParams object has no effect until it is passed back through
            // setAttributes.
            attrs.systemUiVisibility |= 0x00400000;
            window.setAttributes(attrs);
        }
    }

    /**
     * Initial setup privacy statement activity view
     */
    private void initPrivacyQuestionsActivityView() {
        setActionBar();
        // Find dir name
        String dirName = getFileDirString();
        // HtmlUtil picks the language folder inside dirName. The same folder name later drives the
        // proposed locale and the date formatting.
        String folderName =
                HtmlUtil.getFolderName(this, dirName, "accurate_identification_and_privacy.html");

        // The path joins directory, folder and file name, for example "privacystatementhtml_oobe/"
        // + folder + "/accurate_identification_and_privacy.html".
        String filePath =
                getFileDirString() + folderName + "/accurate_identification_and_privacy.html";

        if (TextUtils.isEmpty(filePath)) {
            filePath = "privacystatementhtml/en_US/accurate_identification_and_privacy.html";
        }
        // Must run before both loops below, because it creates mReplacements.
        addTextReplaceMent(folderName);
        // Find file name
        String privacyQuestionsActivityString =
                HtmlUtil.getStringFromHtmlFile(this, filePath);
        // String.replace swaps every occurrence of each placeholder, not just the first.
        for (int i = 0, len = mReplacements.size(); i < len; i++) {
            privacyQuestionsActivityString = privacyQuestionsActivityString
                    .replace(mReplacements.get(i).getSymbolIndex(), mReplacements.get(i).getText());
        }
        // During setup, anchor tags are renamed to span tags, so Html.fromHtml creates no URLSpan
        // links and the page has nothing to tap.
        if (mIsFromOobe) {
            privacyQuestionsActivityString = privacyQuestionsActivityString
                    .replace("<a", "<span")
                    .replace("</a>", "</span>");
        }
        // Wrapped in a SpannableString so that spans can be added after parsing.
        SpannableString spanS = new SpannableString(Html.fromHtml(privacyQuestionsActivityString));

        for (int i = 0, len = mReplacements.size(); i < len; i++) {
            if (mReplacements.get(i).isClickable()) {
                String curString = mReplacements.get(i).getText();
                // indexOf finds only the first occurrence, so a text that appears several times
                // becomes clickable once. If the text is missing, the result is -1 and the entry
                // is skipped.
                int index = spanS.toString().indexOf(curString);

                if (index >= 0) {
                    spanS.setSpan(new ClickSpan(this, mReplacements.get(i)),
                            index, (index + mReplacements.get(i).getText().length()),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        TextView termsContent = (TextView) findViewById(R.id.content_webview);
        termsContent.setText(spanS);
        // LinkMovementMethod is needed for ClickableSpan.onClick to receive taps on the TextView.
        termsContent.setMovementMethod(LinkMovementMethod.getInstance());

        // The title, date and See-more label are read through the activity's own resources, not
        // the locale-specific context.
        setPrivacyTitleTextView(this);
        setUpateTimeTextView(folderName, this);
        setSeeMoreTextView(this);
    }

    private String getFileDirString() {
        String fileDir;
        // SP mode takes precedence over setup. The trailing slash matters because the folder name
        // is appended directly.
        if (isSpModeOn()) {
            fileDir = "privacystatementhtml_sp/";
        } else if (mIsFromOobe) {
            fileDir = "privacystatementhtml_oobe/";
        } else {
            fileDir = "privacystatementhtml/";
        }
        return fileDir;
    }

    private void addTextReplaceMent(String folderName) {
        Locale proposedLocale = getProposedLocale(folderName);
        // A copy of the configuration is changed, so the activity's own resources keep their
        // locale.
        Configuration combinedConfig = new Configuration(getResources().getConfiguration());
        combinedConfig.setLocale(proposedLocale);
        Context localedContext = createConfigurationContext(combinedConfig);

        // The == test compares references; it holds because getProposedLocale returns the
        // Locale.US constant itself. Example: folder "zh_CN" gives the default locale, so the
        // activity context is used. Any other folder gives Locale.US, and its strings resolve in
        // US English unless the default language is "zz".
        if (!Locale.getDefault().getLanguage().equalsIgnoreCase("zz")
                && getProposedLocale(folderName) == Locale.US) {
            addTextRepalcements(localedContext);
        } else {
            addTextRepalcements(this);
        }
    }

    private void setActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void setSeeMoreTextView(Context localedContext) {
        mSeeMoreTextView = (TextView) findViewById(R.id.see_more);
        mSeeMoreTextView.setText(localedContext.getString(R.string.see_more));
    }

    private void setUpateTimeTextView(String folderName, Context localedContext) {
        mUpdateTimeTextView = (TextView) findViewById(R.id.update_time);
        // Each mode has its own fixed date. getUpdateTime formats it in the folder's proposed
        // locale.
        if (isSpModeOn()) {
            mUpdateTimeTextView.setText(localedContext.getString(
                    R.string.hicall_privacy_update_time,
                    getUpdateTime(2021, 8, 10, folderName)));
        } else if (mIsFromOobe) {
            mUpdateTimeTextView.setText(localedContext.getString(
                    R.string.hicall_privacy_update_time,
                    getUpdateTime(2021, 10, 29, folderName)));
        } else {
            mUpdateTimeTextView.setText(localedContext.getString(
                    R.string.hicall_privacy_update_time,
                    getUpdateTime(2021, 4, 13, folderName)));
        }
    }
    private void setPrivacyTitleTextView(Context localedContext) {
        mPrivacyTitleTextView = (TextView) findViewById(R.id.privacy_title);
        mPrivacyTitleTextView.setText(localedContext.getString(R.string.privacy_questions_title));
    }

    private Locale getProposedLocale(String folderName) {
        Locale locale;
        // The five listed folders keep the device default locale; every other folder name maps to
        // Locale.US.
        switch (folderName) {
            case "zh_CN":
            case "zh_HK":
            case "zh_TW":
            case "bo_CN":
            case "ug":
                locale = Locale.getDefault();
                break;
            default:
                locale = Locale.US;
                break;
        }
        return locale;
    }

    private String appendPrivacyUrl(Context localedContext, String symbolString) {
        String appendText;
        // Only "%3$s" and "%8$s" produce text. The caller passes only tokens from
        // APPEND_URL_IN_OOBE, so the empty default is not reached from addTextRepalcements.
        switch (symbolString) {
            case "%3$s":
                if (mIsFromOobe) {
                    appendText = localedContext.getString(R.string.hw_privacy_questions)
                            + "（"
                            + HtmlUtil.getQuestionUrl(localedContext)
                            + "）";
                } else {
                    appendText = localedContext.getString(R.string.hw_privacy_questions);
                }
                break;
            case "%8$s":
                if (mIsFromOobe) {
                    appendText = localedContext.getString(R.string.hw_privacy_statement) + "（"
                            + HtmlUtil.getPrivacyPolicyUrl(localedContext)
                            + "）";
                } else {
                    appendText = localedContext.getString(R.string.hw_privacy_statement);
                }
                break;
            default:
                appendText = "";
                break;
        }
        return appendText;
    }

    /**
     * obtain update time
     */
    private String getUpdateTime(int year, int month, int day, String localeStr) {
        // Gets the update time
        GregorianCalendar gregorianCalendar = new GregorianCalendar(TimeZone.getDefault());
        // Set update time
        gregorianCalendar.set(Calendar.YEAR, year);
        // The arguments are stored directly into the Calendar fields.
        gregorianCalendar.set(Calendar.MONTH, month);
        gregorianCalendar.set(Calendar.DAY_OF_MONTH, day);
        // Formatting time
        Date updateTime = gregorianCalendar.getTime();
        Locale proposedLocale = getProposedLocale(localeStr);

        // LONG style spells out the month name in the proposed locale.
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG,
                proposedLocale);
        String lastDateLocale = dateFormat.format(updateTime);
        return lastDateLocale;
    }

    private void startSeeMoreActivity() {
        Intent intent = new Intent();
        // An explicit component in another package. ActivityStartHelper receives a tag string
        // along with the intent.
        intent.setClassName("com.huawei.systemmanager",
                "com.huawei.dataprivacycenter.MainActivity");
        ActivityStartHelper.startActivity(this, intent, "startSeeMoreActivity");
    }

    private void addTextRepalcements(Context localedContext) {
        String hotline = localedContext.getString(R.string.hotline);
        // The service number comes from a system property, with the localized hotline string as
        // fallback. It is used only for the last placeholder in SP mode.
        String serviceNumber = SystemPropertiesEx.get("hw_sc.product.brandCustSvcTel", hotline);
        Resources res = localedContext.getResources();
        if (isSpModeOn()) {
            // In SP mode the manufacturer names are looked up by name in an external resource
            // package. They replace the first two resource ids.
            int manufactureId = res.getIdentifier("manufactureCust", "string", "androidhwext");
            int manuFacturfullId = res.getIdentifier("manufactureFullCust", "string",
                    "androidhwext");
            RES_CAMCARD_PRECISE_ID[0] = manuFacturfullId;
            RES_CAMCARD_PRECISE_ID[1] = manufactureId;
        }
        int[] curResId = RES_CAMCARD_PRECISE_ID;
        mReplacements = new ArrayList<>(curResId.length);
        for (int j = 0; j < curResId.length; j++) {
            boolean isClickable = false;
            // "%2$s" and "%3$s" are clickable only outside both setup and SP mode. "%8$s" and
            // "%9$s" are clickable whenever not in setup.
            switch (SYMBOLINDEX[j]) {
                case "%2$s":
                case "%3$s":
                    isClickable = (!(mIsFromOobe)) && (!isSpModeOn());
                    break;
                case "%8$s":
                    isClickable = (!(mIsFromOobe));
                    break;
                case "%9$s":
                    isClickable = (!(mIsFromOobe));
                    break;
                default:
                    break;
            }
            // Outside SP mode every entry comes from a resource or from appendPrivacyUrl. In SP
            // mode the final entry, "%10$s", takes serviceNumber instead of the hotline resource.
            if (!isSpModeOn()) {
                TextReplacement textReplacement = new TextReplacement(SYMBOLINDEX[j],
                        Arrays.asList(APPEND_URL_IN_OOBE).contains(SYMBOLINDEX[j])
                                ? appendPrivacyUrl(localedContext, SYMBOLINDEX[j])
                                : localedContext.getString(curResId[j]), isClickable);
                mReplacements.add(textReplacement);
            } else if (j != RES_CAMCARD_PRECISE_ID.length - 1) {
                TextReplacement textReplacement = new TextReplacement(SYMBOLINDEX[j],
                        Arrays.asList(APPEND_URL_IN_OOBE).contains(SYMBOLINDEX[j])
                                ? appendPrivacyUrl(localedContext, SYMBOLINDEX[j])
                                : localedContext.getString(curResId[j]), isClickable);
                mReplacements.add(textReplacement);
            } else {
                TextReplacement textReplacement = new TextReplacement(SYMBOLINDEX[j],
                        Arrays.asList(APPEND_URL_IN_OOBE).contains(SYMBOLINDEX[j])
                                ? appendPrivacyUrl(localedContext, SYMBOLINDEX[j]) : serviceNumber
                        , isClickable);
                mReplacements.add(textReplacement);
            }
        }
    }

    @Override
    public void onWindowInsetsChange(Rect insets) {
        // Side-region padding is reapplied whenever the window insets change, because the safe
        // region can move.
        BaseWindow.Companion.setSideRegionSafePadding(mContentView);
    }

    private static final class ClickSpan extends ClickableSpan {
        private final Context mContext;

        private TextReplacement mReplacement;

        private ClickSpan(@NonNull Context context, @NonNull TextReplacement replacement) {
            mContext = context;
            mReplacement = replacement;
        }

        /**
         * Called when Special text is well Clicked
         */
        @Override
        public void onClick(View widget) {
            String intentURL;
            // Routing uses the placeholder token, not the visible text. "%8$s" and "%3$s" open web
            // pages, and "%9$s" opens the SDK list activity.
            switch (mReplacement.getSymbolIndex()) {
                case "%8$s":
                    // Privacy policy page
                    intentURL = HtmlUtil.getPrivacyPolicyUrl(mContext);
                    visitWeb(intentURL);
                    break;
                case "%2$s":
                    // Contact page
                    if (isSpModeOn()) {
                        // SP mode, do nothing
                        HwLog.i("PrivacyStatementActivity", "sp mode click");
                    } else {
                        // Normal
                        intentURL = HtmlUtil.getContactHwUrl(mContext);
                        visitWeb(intentURL);
                    }
                    break;
                case "%3$s":
                    // Privacy questions page
                    intentURL = HtmlUtil.getQuestionUrl(mContext);
                    visitWeb(intentURL);
                    break;
                case "%9$s":
                    // Third-party SDK list
                    visitThirdSdkListActivity();
                    break;
                default:
                    break;
            }
        }

        /**
         * Brush special text style
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            if (null == ds) {
                return;
            }
            // The superclass applies the default link color and underline; both are overridden
            // below.
            super.updateDrawState(ds);
            // Hyperlink color from the system resource package
            int color = mContext.getResources().getColor(33882525, mContext.getTheme());
            ds.setColor(color);
            // Turning off the underline makes the replacements look like colored text instead of
            // standard links.
            ds.setUnderlineText(false);
        }

        private void visitThirdSdkListActivity() {
            final Intent thirdsdkToHwLabs = new Intent();
            // An implicit intent resolved by this action, again started through
            // ActivityStartHelper with a tag.
            thirdsdkToHwLabs.setAction("com.huawei.contact.action.THIRD_SDK_LIST");
            ActivityStartHelper.startActivity(mContext, thirdsdkToHwLabs, "visitThirdSdk");
        }

        private void visitWeb(String webURL) {
            // Start up browser to access URL
            final Intent browserIntent = new Intent();
            browserIntent.setAction(Intent.ACTION_VIEW);
            // The URL is parsed through HelpUtils.parseSafely before being set as the intent data.
            browserIntent.setData(HelpUtils.parseSafely(webURL));
            // NEW_TASK together with CLEAR_TASK starts the browser in its own task, cleared of any
            // earlier activities.
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            ActivityStartHelper.startActivity(mContext, browserIntent, "visitWeb");
        }
    }

    /**
     * Check if in startup guide page
     *
     */
    private boolean isDeviceProvsioned() {
        ContentResolver resolver = getContentResolver();
        if (resolver == null) {
            HwLog.w("PrivacyStatementActivity", "isDeviceProvsioned resolver is null");
            return false;
        }
        // An unset DEVICE_PROVISIONED value defaults to 0, which counts as not provisioned.
        return Settings.Global.getInt(resolver, Settings.Global.DEVICE_PROVISIONED, 0) == 1;
    }

    private boolean isOobeActivityEnabled() {
        Intent startUpIntent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME)
                .addCategory(Intent.CATEGORY_DEFAULT)
                .setPackage("com.huawei.hwstartupguide");
        // The query uses MAIN with HOME and DEFAULT, limited to the setup-guide package. A
        // non-empty result means that package still offers a home activity.
        final List<ResolveInfo> startUpApps = getPackageManager().queryIntentActivities(
                startUpIntent, 0);
        if (startUpApps != null && startUpApps.size() > 0) {
            return true;
        }
        return false;
    }

    private boolean isSetupWizardEnabled() {
        Intent setupWizardIntent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME)
                .addCategory(Intent.CATEGORY_DEFAULT)
                .setPackage("com.google.android.setupwizard");
        // The same home-activity query as isOobeActivityEnabled, against the setup-wizard package.
        final List<ResolveInfo> setupWizardApps = getPackageManager().queryIntentActivities(
                setupWizardIntent, 0);
        if (setupWizardApps != null && setupWizardApps.size() > 0) {
            return true;
        }
        return false;
    }

}

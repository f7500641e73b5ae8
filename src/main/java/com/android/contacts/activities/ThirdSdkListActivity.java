/*
 * Shows a page listing third-party SDKs, built from a localized HTML asset whose placeholder
 * tokens are filled with localized strings. The asset folder name picks a locale, and a context
 * configured for that locale supplies the inserted strings, the page title and the formatted
 * update date. Placeholders are replaced in the raw HTML before it is parsed into a spannable.
 * Afterwards, the text of each clickable replacement gets a ClickSpan, which opens a web page when
 * tapped.
 */
package com.android.contacts.activities;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.contacts.hap.CommonNotchMethods;
import com.android.contacts.hap.notch.InsetsListener;
import com.android.contacts.util.ActivityStartHelper;
import com.android.contacts.util.HelpUtils;
import com.android.contacts.util.HtmlUtil;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class ThirdSdkListActivity extends BaseActivity {
    /**
     * Tokens searched for in the HTML. Entry i is paired with RES_CAMCARD_PRECISE_ID[i], so both
     * arrays must stay the same length and order, because addTextRepalcements indexes this array
     * with the resource array's index.
     */
    private static final String[] SYMBOLINDEX = new String[] {"%11$s", "%12$s", "%13$s", "%14$s"};

    /**
     * String resources substituted for the tokens above, in order. The last one is paired with
     * "%14$s", the only token made clickable.
     */
    private static final int[] RES_CAMCARD_PRECISE_ID = new int[] {
            R.string.intsig_card_sdk_name, R.string.get_card_information, R.string.image,
            R.string.intsig_card_sdk_link,};

    private View mContentView;
    private TextView mUpdateTimeTextView;
    private TextView mSdkTitleTextView;
    /**
     * Filled by addTextRepalcements, which must run before the HTML is processed, because
     * initThirdSdkActivityView reads its size and entries.
     */
    private ArrayList<TextReplacement> mReplacements;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContentView = LayoutInflater.from(this).inflate(R.layout.activity_third_sdk_list, null);

        ScrollView scrollView = mContentView.findViewById(R.id.apply_cutout);
        HwScrollbarView hwScrollbarView = mContentView.findViewById(R.id.scrollbar);
        // Binds the custom scrollbar so it tracks the scroll position of the page's ScrollView.
        HwScrollbarHelper.bindScrollView(scrollView, hwScrollbarView);
        BaseWindow.Companion.setSideRegionSafePadding(mContentView);

        CommonNotchMethods.setActivityUseNotchScreen(this);
        CommonNotchMethods.setToolBarReplaceActionBarForNotchScreen(this, mContentView);
        // The insets listener is only attached on notch screens; elsewhere only the side-region
        // padding applies.
        if (CommonNotchMethods.isNotchScreen()) {
            InsetsListener insetsListener = new InsetsListener(this);
            insetsListener.setViewAdaptNotchScreen(mContentView);
        }
        setActionBar();
        initThirdSdkActivityView();
    }

    private void initThirdSdkActivityView() {
        setActionBar();
        String fileDir = "thirdSdkListhtml/";
        // The folder name also selects the locale for the inserted strings, the title and the update
        // date, so they follow the same language choice as the page text.
        final String folderName = HtmlUtil.getFolderName(this, fileDir,
                "accurate_identification_and_sdk.html");
        String url = "thirdSdkListhtml/" + folderName + "/accurate_identification_and_sdk.html";
        if (TextUtils.isEmpty(url)) {
            url = "thirdSdkListhtml/en/accurate_identification_and_sdk.html";
        }
        Locale proposedLocale = getProposedLocale(folderName);
        // Copying the configuration leaves the activity's own resources in the current locale;
        // only localedContext uses the proposed one.
        Configuration config = new Configuration(getResources().getConfiguration());
        config.setLocale(proposedLocale);
        Context localedContext = createConfigurationContext(config);
        addTextRepalcements(localedContext);

        String webString = HtmlUtil.getStringFromHtmlFile(this, url);
        int length = mReplacements.size();

        int index;
        // Every occurrence of each token is replaced in the raw HTML, so the substituted strings
        // are also parsed by Html.fromHtml. For example, "%14$s" becomes the link string.
        for (index = 0; index < length; index++) {
            webString = webString.replace(mReplacements.get(index).mSymbolIndex,
                    mReplacements.get(index).getText());
        }
        SpannableString spanS = new SpannableString(Html.fromHtml(webString));

        // Spans are located by searching the parsed plain text, so only the first occurrence of
        // the replacement text gets a span. If HTML parsing changed that text, indexOf returns -1
        // and no span is added.
        for (int i = 0; i < length; i++) {
            if (mReplacements.get(i).isClickable()) {
                String span = mReplacements.get(i).getText();
                index = spanS.toString().indexOf(span);
                if (index >= 0) {
                    spanS.setSpan(new ClickSpan(this, mReplacements.get(i)), index,
                            index + mReplacements.get(i).getText().length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        TextView termsContent = findViewById(R.id.content_webview);
        termsContent.setText(spanS);
        // Without LinkMovementMethod, a ClickableSpan in a TextView never receives taps.
        termsContent.setMovementMethod(LinkMovementMethod.getInstance());

        setThirdSdkTitleTextView(localedContext);

        setUpateTimeTextView(folderName, localedContext);
    }

    private void setThirdSdkTitleTextView(Context localedContext) {
        mSdkTitleTextView = findViewById(R.id.third_sdk_title);
        mSdkTitleTextView.setText(localedContext.getString(R.string.third_sdk_list));
    }

    private void setUpateTimeTextView(String folderName, Context localedContext) {
        mUpdateTimeTextView = findViewById(R.id.update_time);
        mUpdateTimeTextView.setText(localedContext.getString(R.string.hicall_privacy_update_time,
                getUpdateTime(2021, 10, 6, folderName)));
    }

    /**
     * The calendar starts from the current moment in the default time zone, and only year, month
     * and day are overwritten, so the time of day is now. MONTH is zero-based in Calendar, so the
     * value passed is one less than the calendar month. The date is rendered in LONG style for the
     * locale chosen from the folder name.
     */
    private String getUpdateTime(int year, int month, int day, String language) {
        // Calendar is a abstract class, here instanced by GregorianCalendar.
        GregorianCalendar gregorianCalendar =
            new GregorianCalendar(TimeZone.getDefault());
        gregorianCalendar.set(GregorianCalendar.YEAR, year);
        gregorianCalendar.set(GregorianCalendar.MONTH, month);
        gregorianCalendar.set(GregorianCalendar.DAY_OF_MONTH, day);
        Date miliTime = gregorianCalendar.getTime();
        Locale proposedLocale = getProposedLocale(language);
        String dateFormatString = DateFormat.getDateInstance(DateFormat.LONG, proposedLocale)
            .format(miliTime);
        return dateFormatString;
    }

    private void addTextRepalcements(Context localedContext) {
        int[] resId = RES_CAMCARD_PRECISE_ID;
        mReplacements = new ArrayList<>(resId.length);
        for (int index = 0; index < resId.length; index++) {
            boolean isClickable = false;
            // Only the "%14$s" token is marked clickable; every other token is inserted as plain
            // text.
            switch (SYMBOLINDEX[index])
            {
                case "%14$s":
                    isClickable = true;
                    break;
                default:
                    break;
            }
            TextReplacement replacement = new TextReplacement(SYMBOLINDEX[index],
                localedContext.getString(resId[index]), isClickable);
            mReplacements.add(replacement);
        }
    }

    /**
     * Maps the asset folder name to a locale. The five listed folder names use the device's
     * default locale. Any other folder name gets Locale.US, so strings read through localedContext
     * fall back to US English resources.
     */
    private Locale getProposedLocale(String language) {
        Locale proposedLocale;
        switch (language) {
            case "zh_CN":
            case "zh_HK":
            case "zh_TW":
            case "bo_CN":
            case "ug":
                proposedLocale = Locale.getDefault();
                break;
            default:
                proposedLocale = Locale.US;
                break;
        }
        return proposedLocale;
    }

    @Override
    public void onWindowInsetsChange(Rect maxInsetsRect) {
        BaseWindow.Companion.setSideRegionSafePadding(mContentView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem == null) {
            return false;
        }

        final int itemId = menuItem.getItemId();

        // The up arrow enabled by setActionBar closes this screen instead of navigating to a
        // parent.
        if (itemId == android.R.id.home) {
            HelpUtils.finishActivitySafely(this);
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void setActionBar() {
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Span attached to a clickable replacement. onClick chooses its action from the replacement's
     * token, so only "%14$s" currently does anything.
     */
    private static final class ClickSpan extends ClickableSpan {
        private final Context mContext;
        private TextReplacement mReplacement;

        private ClickSpan(@NonNull Context context, @NonNull TextReplacement replacement) {
            mContext = context;
            mReplacement = replacement;
        }

        @Override
        public void onClick(View widget) {
            if (widget == null) {
                HwLog.i("ThirdSdkListActivity", "onClick widget is null");
                return;
            }
            switch (mReplacement.getSymbolIndex()) {
                case "%14$s":
                    visitWeb(HtmlUtil.getThirdListUrl(mContext));
                    HwLog.i("ThirdSdkListActivity", "onClick link");
                    break;
                default:
                    break;
            }
        }

        private void visitWeb(String url) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(HelpUtils.parseSafely(url));
            // CLEAR_TASK only takes effect together with NEW_TASK; the viewer opens in a new task
            // cleared of any existing activities.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityStartHelper.startActivity(mContext, intent, "visitWeb");
        }
        @Override
        public void updateDrawState(TextPaint textPaint) {
            if (textPaint == null) {
                return;
            }
            super.updateDrawState(textPaint);
            // Link colour is resolved against the context theme; the underline is removed, so the
            // link shows as coloured text only.
            int textPaintColor = mContext.getResources().getColor(
                    33882525, mContext.getTheme());
            textPaint.setColor(textPaintColor);
            textPaint.setUnderlineText(false);
        }
    }

    /**
     * Pairs one placeholder token with its localized text and whether that text should get a
     * ClickSpan.
     */
    private static class TextReplacement{
        private String mSymbolIndex;
        private String mText;
        private boolean mIsClickable = false;

        private TextReplacement(String symbolIndex, String text, boolean isClickable){
            mSymbolIndex = symbolIndex;
            mText = text;
            mIsClickable = isClickable;
        }

        private String getSymbolIndex() {
            return mSymbolIndex;
        }

        public String getText() {
            return mText;
        }

        private boolean isClickable() {
            return mIsClickable;
        }
    }
}

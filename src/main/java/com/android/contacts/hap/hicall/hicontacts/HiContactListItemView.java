/*
 * Binds one row of a contact search list for internet calling: it inflates a compact or large
 * layout, shows the name and an optional number, highlights the query inside the name and a
 * snippet line, and wires either internet voice, video and message buttons or a single
 * carrier-call button from a HiCallContactListItemParam. For highlighting to work,
 * setSearchMatchType and setHighlightedPrefix must run before showDisplayText and showSnippetInfo,
 * because those read the match types and prefixes. Voice and video clicks on non-private devices
 * start a call at once. Message clicks, and voice or video clicks on private devices outside
 * online search, start a chain instead: loadContactDetail loads the contact,
 * mContactLoadedListener builds the detail entries, and mContactEntryBuildCompletedListener picks
 * an entry by callType and starts the call or message. That chain depends on callType, mComId,
 * mHwAccountId, mNumber and mFragment, which the click and bindItemType set earlier.
 */
package com.android.contacts.hap.hicall.hicontacts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.contacts.CallUtil;
import com.android.contacts.ContactsUtils;
import com.android.contacts.RoamingData;
import com.android.contacts.activities.BaseWindow;
import com.android.contacts.calllog.IntentProvider;
import com.android.contacts.compatibility.QueryUtil;
import com.android.contacts.detail.ContactDetailEntry;
import com.android.contacts.detail.ContactDetailModel;
import com.android.contacts.detail.ContactLoaderModel;
import com.android.contacts.detail.IContactDetailModel;
import com.android.contacts.detail.IContactLoaderModel;
import com.huawei.contacts.dialpadfeature.dialpad.format.FormatUtils;
import com.android.contacts.format.PrefixHighlighter;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.hap.hicall.HiCallContactListItemParam;
import com.android.contacts.hap.hicall.HiCallOverSeaHelper;
import com.android.contacts.hap.hicall.HiCallUtils;
import com.huawei.contacts.dialpadfeature.dialpad.hwsearch.HwSearchCursor;
import com.android.contacts.hap.util.ContactStaticCache;
import com.android.contacts.hap.utils.ImmersionUtils;
import com.android.contacts.hap.utils.ScreenUtils;
import com.android.contacts.model.Contact;
import com.android.contacts.model.ContactLoader;
import com.android.contacts.util.ActivityStartHelper;
import com.android.contacts.util.HwLog;
import com.huawei.Caas.CaasUtils;
import com.huawei.contacts.R;
import com.huawei.contacts.list.HiCallNumberSelectionDialogFragment;
import com.huawei.contacts.standardlib.MeetimeFeatureManager;
import com.huawei.contacts.standardlib.pinyin.CharSortUtils;
import com.huawei.contacts.standardlib.pinyin.SearchMatch;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.contacts.standardlib.util.cspcommon.HanziToPinyin;
import com.huawei.contacts.standardlib.util.cspcommon.HighlighterUtils;
import com.huawei.cspcommon.util.PhoneItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public class HiContactListItemView extends FrameLayout {

    private static final String TAG = HiContactListItemView.class.getSimpleName();

    private TextView mNameView;

    private TextView mSnippetView;

    private ImageView mPhotoView;

    private View mTypeLayout;

    private ImageView mTypeIcon;

    private View mContactInfoLayout;

    private ImageView mVideoButton;

    private ImageView mVoiceButton;

    private ImageView mSmsButton;

    private ImageView mCarrierVoiceButton;

    private TextView mPhoneNumberView;

    /**
     * Name text that the highlight methods add colour spans to. showDisplayName rebuilds it from
     * the shown name on every highlighted bind, and its length limits where a span may end.
     */
    private SpannableString mSpannable;

    private View mDividerView;

    private RelativeLayout mSubHeader;

    private TextView mSubHeaderTitle;

    /**
     * Set to true once any span lands on the name. highlightMatchInitials reads it to decide
     * whether to fall back to plain substring matching.
     */
    private boolean mIsTextHighlighted;

    private int mHighlightColor;

    private String mQueryString;

    /**
     * Query characters to highlight. In multi-search mode they are space-separated substrings, at
     * most ten. Otherwise every space is removed.
     */
    private char[] mHighlightedPrefixes;

    private PrefixHighlighter mPrefixHighlighter;

    /**
     * The name is highlighted only while this is 40 or 32, and 40 is the default. It becomes -1
     * when the cursor has no search_result column.
     */
    private int mSearchMatchType = 40;

    /**
     * Chooses the field shown in the multi-search snippet. showSnippetInfoMultiHighlight puts it
     * back to 40 after use, because setSearchMatchType otherwise only moves it down from its last
     * value.
     */
    private int mSnippetMatchType = 40;

    /**
     * In multi-search mode, entry i is the match type for the i-th space-separated query
     * substring, and highlighter pairs them by index.
     */
    private int[] mMatchTypeArray = null;

    /**
     * True when the cursor's search_result column holds a blob (Cursor type 4). It switches prefix
     * handling, name highlighting and snippet building to their multi-substring forms.
     */
    private boolean mIsMultiSearchContacts = false;

    /**
     * Pending action for the detail-load chain. -1 means idle. The video handler sets 0 and the
     * voice handler sets 1, for private devices. The message handler sets 2 for a private device
     * and 3 otherwise. The build-completed listener reads it once and resets it.
     */
    private int callType = -1;

    /**
     * First device com id of the clicked row, set by the message handler. getSharedHiCallViewEntry
     * matches it against an entry's data.
     */
    private String mComId = "";

    /**
     * Account id of the clicked row. getPrivateHiCallViewEntry drops numbers that belong to any
     * other account id.
     */
    private String mHwAccountId = "";

    /**
     * Name exactly as the param gave it, before the left-to-right forcing that is applied to the
     * shown text.
     */
    private String mDisplayName;

    private Fragment mFragment;

    /**
     * Number for the bound row. For mimetype 3 it is the normalized number, otherwise the raw
     * number. getMatchField uses it as the snippet for match type 48, and the message start paths
     * pass it on.
     */
    private String mNumber;

    /**
     * Loads the full contact for a click. Each click that needs details adds
     * mContactLoadedListener to it, and the completion callback removes it.
     */
    private IContactLoaderModel mContactLoaderModel;

    /**
     * Turns a loaded contact into detail entries. The constructor registers
     * mContactEntryBuildCompletedListener on it to receive the result.
     */
    private IContactDetailModel mContactDetailModel;

    private Context mContext;

    public String getDisplayName() {
        return mDisplayName;
    }

    /**
     * Fires with this row view when the contact info area is tapped. The buttons have their own
     * handlers.
     */
    public interface OnItemClickListener {
        void onClick(HiContactListItemView view);
    }

    /**
     * Field initializers run right after super, so both listener fields already hold their objects
     * when the constructor hands one to the detail model. initHighlightColor runs after initViews,
     * but it only needs resources.
     */
    public HiContactListItemView(@NonNull Context context) {
        super(context, null);
        mContext = context;
        mContactLoaderModel = new ContactLoaderModel(mContext);
        mContactDetailModel = new ContactDetailModel();
        mContactDetailModel.setContactInfoEntryListener(mContactEntryBuildCompletedListener);
        initViews(context);
        initHighlightColor();
    }

    /**
     * When the context, its resources or its configuration is missing, it returns before inflating
     * anything, and every view field stays null.
     */
    private void initViews(Context context) {
        if (context == null || context.getResources() == null
                || context.getResources().getConfiguration() == null) {
            HwLog.w(TAG, false, "initViews context is null");
            return;
        }
        // Crowded screens get the large layout. Both layouts must supply every id looked up below.
        if (ScreenUtils.isSpaceCrowded(context)) {
            LayoutInflater.from(context).inflate(
                    R.layout.hicall_contact_list_item_large, this);
        } else {
            LayoutInflater.from(context).inflate(
                    R.layout.hicall_contact_list_item, this);
        }
        mSubHeader = (RelativeLayout) findViewById(R.id.search_contact_item_subheader_content);
        // set the side safe-region padding of the subheader
        BaseWindow.Companion.setSideRegionSafePadding(mSubHeader);
        mSubHeaderTitle = (TextView) findViewById(R.id.search_contact_list_title);
        mSnippetView = (TextView) findViewById(R.id.snippet_view);
        mContactInfoLayout = findViewById(R.id.contact_item_layout);
        // set the side safe-region padding of the contact item
        BaseWindow.Companion.setSideRegionSafePadding(mContactInfoLayout);
        mPhotoView = findViewById(R.id.hicall_contacts_avatar);
        mTypeLayout = findViewById(R.id.hicontact_type_layout);
        mTypeIcon = findViewById(R.id.hicontact_type_icon);
        mNameView = (TextView) findViewById(R.id.hicall_contact_name);
        mPhoneNumberView = findViewById(R.id.hicall_phone_number);
        mVideoButton = findViewById(R.id.hicall_video_button);
        mVoiceButton = findViewById(R.id.hicall_voice_button);
        mSmsButton = findViewById(R.id.hicall_sms_button);
        mCarrierVoiceButton = findViewById(R.id.carrier_voice_button);
        mDividerView = findViewById(R.id.divider);
    }

    /**
     * Picks the colour used for name spans, snippet prefixes and online-search text.
     */
    private void initHighlightColor() {
        final Resources res = getResources();
        int controlColor = ImmersionUtils.getControlColor(res);
        // A control colour of 0 means none is set, so the theme's accent colour is used instead.
        if (controlColor == 0) {
            controlColor = res
                    .getColor(R.color.attr_color_accent, getContext().getTheme());
        }
        mHighlightColor = controlColor;
        mPrefixHighlighter = new PrefixHighlighter(mHighlightColor);
    }

    /**
     * Only mContactInfoLayout gets the listener, and passing null removes any earlier one.
     */
    public void setOnItemClickListener(@Nullable final OnItemClickListener listener) {
        if (listener == null) {
            mContactInfoLayout.setOnClickListener(null);
        } else {
            mContactInfoLayout.setOnClickListener(view -> listener.onClick(HiContactListItemView.this));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void setQueryString(String query) {
        mQueryString = query;
    }

    public ImageView getPhotoView() {
        return mPhotoView;
    }

    /**
     * A null param leaves the row unchanged. mDisplayName keeps the unforced name, while the view
     * gets the direction-forced version.
     */
    public void showDisplayText(@Nullable HiCallContactListItemParam param) {
        if (param == null) {
            return;
        }
        String nameText = param.getDisplayName();
        String nameToShow = FormatUtils.forceLeftToRight(nameText);
        mNameView.setEllipsize(TextUtils.TruncateAt.END);
        // Only mimetype 2 rows show a number line, formatted for the current country ISO, and
        // their name is truncated at the end. Other rows hide the number and truncate the name in
        // the middle.
        if (param.getMimetypeId() == 2) {
            String numberText;
            if (param.getMimetypeId() == 2) {
                numberText = ContactsUtils.getFormatNumber(param.getPhoneNumber(),
                        ContactsUtils.getCurrentCountryIso(mContext));
            } else {
                numberText = HiCallOverSeaHelper.getViewDataNormalizedNumber(mContext,
                        param.getPhoneNumber(), param.getFormatPhoneNumber());
                numberText = HiCallOverSeaHelper.getShowFormatNumber(mContext, numberText);
            }
            mPhoneNumberView.setText(numberText);
            mPhoneNumberView.setVisibility(VISIBLE);
        } else {
            mNameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            mPhoneNumberView.setVisibility(GONE);
        }
        // The sort key goes along so showDisplayName can tell whether the name needs a phonetic
        // conversion before matching.
        showDisplayName(nameToShow, param.getSortKey());
        mDisplayName = nameText;
    }

    /**
     * Shows the searched number itself as the name, in the highlight colour, and hides the
     * snippet. An empty number leaves the row as it was.
     */
    public void showOnlineSearchText(String number) {
        if (!TextUtils.isEmpty(number)) {
            String nameText = CommonUtilMethods.getFormatStringForMirror(number);
            mNameView.setText(nameText);
            mNameView.setTextColor(mHighlightColor);
            hideSnippetInfo();
        }
    }

    /**
     * With no query or no sort key the name is set as plain text. Otherwise the highlight pass is
     * posted through runOnUiThread. That call runs at once when already on the UI thread, which
     * keeps the mIsTextHighlighted check below in step with this pass.
     */
    private void showDisplayName(@NonNull String nameText, @Nullable String sortKey) {
        final StringBuilder nameStringBuilder = new StringBuilder(20);
        nameStringBuilder.append(nameText);
        if (TextUtils.isEmpty(mQueryString) || TextUtils.isEmpty(sortKey)) {
            mNameView.setText(nameStringBuilder.toString());
        } else {
            final String finalName = nameStringBuilder.toString();
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                activity.runOnUiThread(() -> {
                    setMarqueeText(mNameView, finalName);
                    mSpannable = new SpannableString(finalName);
                    mIsTextHighlighted = false;
                    // The fresh PhoneItem is stored as the view's tag, and every span method
                    // checks that the tag is still this item. If the row is rebound before a
                    // queued pass runs, the stale pass adds no spans.
                    PhoneItem phoneItem = new PhoneItem(finalName, finalName, null);
                    mNameView.setTag(phoneItem);
                    phoneItem.sortKey = sortKey;
                    checkHighlighter(phoneItem);
                });
            }
            // In single-query mode, once the name is highlighted the prefixes are cleared. They
            // stay null until setHighlightedPrefix supplies new ones.
            if (mIsTextHighlighted && !mIsMultiSearchContacts) {
                mHighlightedPrefixes = null;
            }
        }
    }

    /**
     * Names are highlighted only for search match types 40 and 32, and only when prefixes are set.
     * A cursor without the search_result column (type -1) gets no name highlighting.
     */
    private void checkHighlighter(PhoneItem phoneItem) {
        boolean name = (mSearchMatchType == 40)
                || (mSearchMatchType == 32);
        if (mHighlightedPrefixes != null && name) {
            highlighter(phoneItem, mNameView, String.valueOf(mHighlightedPrefixes));
        }
    }

    /**
     * getTextEllipsis(0) always returns END, so the first branch always runs. Wrapping in a new
     * SpannableString copies the spans present at that moment, which is why each highlight step
     * calls this again after adding a span to mSpannable.
     */
    private void setMarqueeText(TextView textView, CharSequence text) {
        if (getTextEllipsis(0) == TextUtils.TruncateAt.END) {
            SpannableString spannable = new SpannableString(text);
            spannable.setSpan(TextUtils.TruncateAt.END, 0, spannable.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannable);
        } else {
            textView.setText(text);
        }
    }

    /**
     * Flag 1 gives START. Flag 0 and any other value give END.
     */
    private TextUtils.TruncateAt getTextEllipsis(int textEllipsisFlag) {
        TextUtils.TruncateAt textEllipsisResult;
        switch (textEllipsisFlag) {
            case 0:
                textEllipsisResult = TextUtils.TruncateAt.END;
                break;
            case 1:
                textEllipsisResult = TextUtils.TruncateAt.START;
                break;
            default:
                textEllipsisResult = TextUtils.TruncateAt.END;
                break;
        }
        return textEllipsisResult;
    }

    private boolean isSameString(String name, String sortKey) {
        boolean isSame = false;
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(sortKey)) {
            isSame = true;
        } else if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(sortKey)) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < name.length(); i++) {
                if (name.charAt(i) != '\u202a'
                        && name.charAt(i) != '\u202c') {
                    sb.append(name.charAt(i));
                }
            }
            isSame = sortKey.equals(sb.toString());
        } else {
            isSame = false;
        }
        return isSame;
    }

    @SuppressLint("AvoidMax/Min")
    private void highlighter(PhoneItem item, TextView nameView, String prefix) {
        PhoneItem tempItem = item;
        String tmpAftercut = null;
        ArrayList<HanziToPinyin.Token> tmpArray = null;
        int isContainAlphaAndChinese = 0;
        String tempPrefix = prefix;
        if (!isSameString(tempItem.name, tempItem.sortKey)) {
            Object[] o;
            Locale local = Locale.getDefault();
            // Zhuyin targets contain no underscores, so underscores are removed from the prefix
            // before matching.
            if ((local.getCountry()).equalsIgnoreCase("TW")) {
                o = HighlighterUtils.convertToZhuyin(tempItem.name);
                tempPrefix = tempPrefix.replace("_", "");
            } else {
                o = HighlighterUtils.convertToPinyin(tempItem.name);
            }
            if (o == null || o.length == 0) {
                return;
            }
            tmpArray = ((ArrayList<HanziToPinyin.Token>) o[0]);
            int size = tmpArray.size();
            HanziToPinyin.Token token;
            for (int i = 0; i < size; i++) {
                token = tmpArray.get(i);
                // Any token of type 2 or 3 sends matching through highlightChineseItem, which maps
                // target positions back to name characters. Without such a token, target indices
                // are used directly as name indices.
                if ((token.type == 2)
                        || (token.type == 3)) {
                    isContainAlphaAndChinese = 1;
                    break;
                }
            }
            if (o[1] != null && o[1] instanceof String) {
                tmpAftercut = (String) o[1];
            }
        } else {
            tmpAftercut = tempItem.name.toLowerCase(Locale.ROOT);
        }
        if (!mIsMultiSearchContacts) {
            HiCallUtils.HighLightParam param = new HiCallUtils.HighLightParam(tmpAftercut, tempPrefix);
            highlightMatchInitials(param, nameView, tempItem,
                    isContainAlphaAndChinese, tmpArray);
        } else {
            // Each query substring is paired with the match type at the same index, and only name
            // types 40 or 32 are highlighted. The loop stops at the shorter of the two arrays, so
            // three substrings with two match types highlight at most the first two.
            String[] subPrefixes = tempPrefix.split(" ");
            int arrayLenght = subPrefixes.length > mMatchTypeArray.length
                    ? mMatchTypeArray.length : subPrefixes.length;
            for (int i = 0; i < arrayLenght; i++) {
                if ((mMatchTypeArray[i] == 40
                        || mMatchTypeArray[i] == 32)) {
                    HiCallUtils.HighLightParam param = new HiCallUtils.HighLightParam(tmpAftercut, subPrefixes[i]);
                    highlightMatchInitials(param, nameView, tempItem,
                            isContainAlphaAndChinese, tmpArray);
                }
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the divider's space, so row height does not change.
     */
    public void setDividerVisible(boolean visible) {
        if (visible) {
            mDividerView.setVisibility(View.VISIBLE);
        } else {
            mDividerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The title is upper-cased in the default locale. A null group shows the subheader with
     * whatever title it already had.
     */
    public void setSubHeaderVisible(boolean visible, String group) {
        if (!visible) {
            mSubHeader.setVisibility(View.GONE);
        } else {
            mSubHeader.setVisibility(View.VISIBLE);
            if (group != null) {
                mSubHeaderTitle.setText(group.toUpperCase(Locale.getDefault()));
            }
        }
    }

    /**
     * SearchMatch.getMatchIndex returns flat start/end pairs with inclusive ends. If it also fills
     * newMatchPinyin, that string replaces the target so the indices refer to it. A null result
     * stops here with no fallback.
     */
    private void highlightMatchInitials(HiCallUtils.HighLightParam param, TextView nameView,
                                        PhoneItem tempItem, int isContainAlphaAndChinese,
                                        ArrayList<HanziToPinyin.Token> tempTokens) {
        String target;
        target = param.getTarget();
        String input = FormatUtils.forceLeftToRight(param.getInput());
        if (TextUtils.isEmpty(input) || TextUtils.isEmpty(target)) {
            return;
        }
        StringBuffer newMatchPinyin = new StringBuffer(16);
        SearchMatch.Builder builder = new SearchMatch.Builder(target, input, tempItem.name);
        int[] matchIndexArray = SearchMatch.getMatchIndex(builder, false,
                newMatchPinyin, getContext());
        if (matchIndexArray != null) {
            if (newMatchPinyin.length() != 0) {
                target = newMatchPinyin.toString();
            }
            int targetLength = target.length();
            // For example, the pairs [0,2,5,6] give two ranges. Each range is dropped if its start
            // is negative, its end is before its start, or its end falls outside the target. Spans
            // use end + 1 because the span end is exclusive.
            for (int i = 0; i < matchIndexArray.length / 2; i++) {
                int matchStart = matchIndexArray[i * 2];
                int matchEnd = matchIndexArray[i * 2 + 1];
                if ((matchStart < 0) || (matchEnd < matchStart) ||
                        (matchEnd >= targetLength)) {
                    continue;
                }
                if (isContainAlphaAndChinese == 0) {
                    if (tempItem.equals(nameView.getTag()) && matchEnd < mSpannable.length()) {
                        mSpannable.setSpan(
                                new ForegroundColorSpan(mPrefixHighlighter.getHighlightColor()),
                                matchStart, matchEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        setMarqueeText(nameView, mSpannable);
                        mIsTextHighlighted = true;
                    }
                } else {
                    // Ranges are mapped back through the token list only when the input starts
                    // with a Chinese, zhuyin or English character. Any other first character
                    // leaves the name unspanned on this path.
                    boolean isContainstChineseInput = CharSortUtils.isChinese(input.charAt(0))
                            || CharSortUtils.isZhuyin(input.charAt(0))
                            || CharSortUtils.isEnglish(input.charAt(0));
                    if (tempItem.equals(nameView.getTag())
                            && isContainstChineseInput) {
                        HiCallUtils.CursorParam cursor = new HiCallUtils.CursorParam(matchStart, matchEnd);
                        highlightChineseItem(cursor, nameView, target, tempTokens,
                                tempItem);
                    }
                }
            }
            // If nothing matched, or no span landed, a plain case-insensitive search of the name
            // is tried next.
            if (matchIndexArray.length == 0 || !mIsTextHighlighted) {
                highlightMatchInitials2(input, nameView, tempItem);
            }
        }
    }

    /**
     * First looks for the input as a case-insensitive substring of the name. For example, name
     * "Anna Lee" with input "lee" gives index 5 and end 8. The end is capped at the spannable
     * length, which guards against the name and the spannable text differing.
     */
    private void highlightMatchInitials2(String input, TextView nameView, PhoneItem tempItem) {
        String name = tempItem.name;
        int index = PrefixHighlighter.indexOfIgnoreCase(name, input, 0);
        if (index > -1) {
            int endIndex = index + input.length();
            int maxLength = mSpannable.toString().length();
            if (endIndex > maxLength) {
                endIndex = maxLength;
            }
            mSpannable.setSpan(
                    new ForegroundColorSpan(mPrefixHighlighter.getHighlightColor()),
                    index, endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setMarqueeText(nameView, mSpannable);
            mIsTextHighlighted = true;
        } else {
            // Otherwise SearchMatch.filterAndMatchName supplies start/end pairs with inclusive
            // ends. Pairs ending at or past the name length are skipped.
            int[] matchIndexArray = SearchMatch.filterAndMatchName(name, input
                    .toLowerCase(Locale.ROOT));
            if (matchIndexArray != null) {
                for (int i = 0; i < matchIndexArray.length / 2; i++) {
                    int matchStart = matchIndexArray[i * 2];
                    int matchEnd = matchIndexArray[i * 2 + 1];
                    if ((matchStart < 0) || (matchEnd < matchStart) ||
                            (matchEnd >= name.length())) {
                        continue;
                    }
                    if (tempItem.equals(nameView.getTag())) {
                        mSpannable.setSpan(new ForegroundColorSpan(mPrefixHighlighter
                                        .getHighlightColor()), matchStart, matchEnd + 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        setMarqueeText(nameView, mSpannable);
                        mIsTextHighlighted = true;
                    }
                }
            }
        }
    }

    /**
     * Converts a range in the phonetic key into a range of displayed characters. findIndexForWords
     * gives the key offset where each word starts. If there are more words than displayed
     * characters or tokens, the mapping cannot line up, so nothing is highlighted.
     */
    private void highlightChineseItem(HiCallUtils.CursorParam cursor, TextView nameView,
                                      String key, ArrayList<HanziToPinyin.Token> tokens, PhoneItem tempItem) {
        Integer[] wordsIndexes;
        StringBuffer stringBuffer = new StringBuffer(16);
        wordsIndexes = HighlighterUtils.findIndexForWords(key, stringBuffer);
        if (wordsIndexes == null || tokens == null) {
            HwLog.i(TAG, "highlightChineseItem wordsIndexes or tokens is null");
            return;
        }
        int keyLength = key.length();
        String displayName = mSpannable.toString();
        int length = displayName.length();
        if (wordsIndexes.length > length || wordsIndexes.length > tokens.size()) {
            return;
        }
        int start = cursor.getBegin();
        int end = cursor.getEnd();
        int tempStart = 0;
        int index = 0;
        // Number of key characters the match covers, with an inclusive end. For example, start 0
        // and end 4 cover 5 characters.
        int charsToHighlight = end - start + 1;
        int offset = 0;
        // map the start in the key to the start in the display name
        while (index < wordsIndexes.length) {
            if (wordsIndexes[index] == start) {
                tempStart = index + offset;
                break;
            }
            if (tokens.get(index).type == 1 || tokens.get(index).type == 4) {
                offset = offset + tokens.get(index).source.length() - 1;
            }
            index++;
            while (index + offset < length && (displayName.charAt(index + offset) == ' '
                    || displayName.charAt(index + offset) == '.')) {
                offset++;
            }
        }
        HiCallUtils.SpanEndParam param = new HiCallUtils.SpanEndParam(tempStart, index, keyLength);
        int tempEnd = getTmpEnd(param, charsToHighlight, displayName, wordsIndexes, tokens);
        // The span is applied only if the mapped range is non-empty, fits the name and the row
        // still shows this item.
        if (tempStart > -1 && tempEnd <= length && tempStart < tempEnd
                && tempItem.equals(nameView.getTag())) {
            mSpannable.setSpan(new ForegroundColorSpan(mPrefixHighlighter.getHighlightColor()),
                    tempStart, tempEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setMarqueeText(nameView, mSpannable);
            mIsTextHighlighted = true;
        }
    }

    /**
     * Walks displayed characters from tempStart, spending the key characters the match covers, and
     * returns the exclusive display end. A space or dot adds a character without spending any key
     * characters. A type 1 token either spends its source length plus one and covers that many
     * characters, or covers the remainder and stops.
     */
    private int getTmpEnd(HiCallUtils.SpanEndParam param, int charsToHighlightTarget, String displayName,
                          Integer[] wordsIndexes, ArrayList<HanziToPinyin.Token> tokens) {
        int charsToHighlight = charsToHighlightTarget;
        int tempEnd = param.getTempStart();
        int length = displayName.length();
        int index = param.getIndex();
        for (int i = tempEnd; charsToHighlight > 0 && i < length
                && index < wordsIndexes.length; i++) {
            int charType = tokens.get(index).type;
            char currentChar = displayName.charAt(i);
            if (currentChar == ' ' || currentChar == '.') {
                tempEnd++;
            } else if (charType == 1) {
                int strakeCount = tokens.get(index).source.length();
                if (charsToHighlight > strakeCount) {
                    charsToHighlight -= strakeCount + 1;
                    tempEnd += strakeCount;
                } else {
                    tempEnd += charsToHighlight;
                    charsToHighlight = 0;
                }
                index++;
                i += strakeCount - 1;
            } else if (charType == 2 || charType == 3) {
                if (index < wordsIndexes.length - 1) {
                    charsToHighlight -= wordsIndexes[index + 1].intValue()
                            - wordsIndexes[index];
                } else {
                    charsToHighlight -= param.getKeyLength() - wordsIndexes[index].intValue();
                }
                index++;
                tempEnd++;
            } else {
                tempEnd++;
            }
        }
        return tempEnd;
    }

    /**
     * Returns before touching any view when the param or fragment is null or the number is empty.
     * Mimetype 3 rows get internet call and message buttons with a normalized number. Every other
     * mimetype gets the carrier call button with the raw number.
     */
    public void bindItemType(@NonNull final HiCallContactListItemParam param,
                             @NonNull final Fragment fragment, final boolean isOnlineSearch) {
        if (param == null || fragment == null || TextUtils.isEmpty(param.getPhoneNumber())) {
            return;
        }
        mFragment = fragment;
        if (param.getMimetypeId() == 3) {
            mNumber = HiCallOverSeaHelper.getViewDataNormalizedNumber(mContext,
                    param.getPhoneNumber(), param.getFormatPhoneNumber());
            bindHiCallItemType(param, mNumber, fragment, isOnlineSearch);
        } else {
            mNumber = param.getPhoneNumber();
            bindCarrierCallItemType(param, mNumber, fragment);
        }
    }

    /**
     * Hides the type badge, the number line and all internet buttons, leaving only the carrier
     * voice button.
     */
    private void bindCarrierCallItemType(final HiCallContactListItemParam param, final String phoneNumber, final Fragment fragment) {
        mTypeLayout.setVisibility(View.GONE);
        mVideoButton.setVisibility(View.GONE);
        mVoiceButton.setVisibility(View.GONE);
        mSmsButton.setVisibility(View.GONE);
        mPhoneNumberView.setVisibility(View.GONE);
        mCarrierVoiceButton.setVisibility(View.VISIBLE);
        mCarrierVoiceButton.setOnClickListener(view -> {
            // A null number becomes an empty tel: URI, so the chooser still opens. setPackage
            // keeps the intent inside this app.
            String callNumber;
            if (phoneNumber == null) {
                HwLog.w(TAG, false, "bindCarrierCallItemType, null number.");
                callNumber = "";
            } else {
                callNumber = phoneNumber;
            }
            Uri uri = Uri.fromParts("tel", callNumber, null);
            Intent intent = new Intent("com.android.contacts.action.CHOOSE_SUB_INNER", uri);
            HelpUtils.addIntentSafePrintFlag(intent);
            // RoamingData carries only the display name here. startActivityWithToast covers the
            // case where no activity handles the action.
            RoamingData roamnData = new RoamingData(param.getDisplayName(),
                    null, null, null,
                    0L);
            IntentProvider.addRoamingDataIntent(intent, roamnData);
            intent.putExtra("extra_is_dial_assistant_enable", true);
            intent.setPackage(mContext.getPackageName());
            ActivityStartHelper.startActivityWithToast(mContext, intent,
                    "startChooseSubActivity method activity not found!");
            CallUtil.calloutLog(TAG, "contact detail");
        });
    }

    /**
     * With no device com ids it returns before changing any badge or button, so the row keeps
     * whatever states it had.
     */
    private void bindHiCallItemType(final HiCallContactListItemParam param, final String phoneNumber,
                                    final Fragment fragment, final boolean isOnlineSearch) {
        ArrayList<String> devComIds = param.getDevComIdList();
        if (devComIds == null || devComIds.isEmpty()) {
            return;
        }
        int deviceType = param.getDeviceType();
        int deviceProfile = param.getDeviceProfile();
        // Bit 0 of the device profile enables the voice button and bit 1 the video button. Profile
        // 3 shows both, and profile 2 shows video only.
        boolean isSupportAudio = (deviceProfile & 1) != 0;
        boolean isSupportVideo = (deviceProfile & 2) != 0;
        boolean isSupportMsg = isSupportMeeTimeMessage(param);
        int typeRes = typeIcon(deviceType);
        // Device types without their own icon fall back to a message badge. That badge appears
        // only when messaging is supported and the row is not from the search cursor.
        if (typeRes == -1) {
            if (isSupportMsg && !param.isHwSearchCursor()) {
                mTypeLayout.setVisibility(View.VISIBLE);
                mTypeIcon.setImageResource(R.drawable.ic_avatar_msg);
                mTypeIcon.setBackgroundResource(R.drawable.ic_avatar_msg_icon_bg);
            } else {
                mTypeLayout.setVisibility(View.GONE);
            }
        } else {
            mTypeLayout.setVisibility(View.VISIBLE);
            mTypeIcon.setImageResource(typeRes);
            mTypeIcon.setBackgroundResource(R.drawable.ic_avatar_icon_bg);
        }
        if (isSupportAudio) {
            bindVoiceButton(param, fragment.getFragmentManager(), phoneNumber,
                    mVoiceButton, isOnlineSearch);
        } else {
            mVoiceButton.setVisibility(View.GONE);
            mVoiceButton.setOnClickListener(null);
        }
        if (isSupportVideo) {
            bindVideoButton(param, fragment.getFragmentManager(), phoneNumber,
                    mVideoButton, isOnlineSearch);
        } else {
            mVideoButton.setVisibility(View.GONE);
            mVideoButton.setOnClickListener(null);
        }
        bindMsgButton(param, fragment.getFragmentManager(), mSmsButton, isSupportMsg);
        // This overrides the visibility bindMsgButton just set. The message button shows only for
        // search-cursor rows that support messaging, while other rows keep the click handler on a
        // hidden button.
        if (param.isHwSearchCursor() && isSupportMsg) {
            mSmsButton.setVisibility(View.VISIBLE);
        } else {
            mSmsButton.setVisibility(View.GONE);
        }
        mCarrierVoiceButton.setVisibility(View.GONE);
    }

    /**
     * Returns the first detail entry whose mimetype maps to 27 and whose data equals mComId. The
     * result is empty for a null or empty list, or when nothing matches.
     */
    private Optional<ContactDetailEntry.DetailViewEntry> getSharedHiCallViewEntry(ArrayList<ContactDetailEntry
            .ViewEntry> deviceEntries) {
        if (deviceEntries == null || deviceEntries.size() == 0) {
            return Optional.empty();
        }

        Optional<ContactDetailEntry.DetailViewEntry> resultEntry = Optional.empty();
        for (ContactDetailEntry.ViewEntry entry : deviceEntries) {
            if (!(entry instanceof ContactDetailEntry.DetailViewEntry)) {
                continue;
            }
            ContactDetailEntry.DetailViewEntry curEntry = (ContactDetailEntry.DetailViewEntry) entry;
            int mimeInt = ContactStaticCache.getMimeTypeIntFromMap(curEntry.mimetype);
            if (mimeInt != 27 || !mComId.equals(curEntry.data)) {
                continue;
            }
            resultEntry = Optional.of(curEntry);
            break;
        }
        return resultEntry;
    }

    /**
     * Takes the first mimetype 27 entry whose device type counts as private. It then changes that
     * entry in place, removing every number owned by a different account from both its
     * number-device map and its phone list.
     */
    private Optional<ContactDetailEntry.DetailViewEntry> getPrivateHiCallViewEntry(ArrayList<ContactDetailEntry
            .ViewEntry> deviceEntries) {
        if (deviceEntries == null || deviceEntries.size() == 0) {
            return Optional.empty();
        }

        Optional<ContactDetailEntry.DetailViewEntry> resultEntry = Optional.empty();
        ContactDetailEntry.DetailViewEntry originalEntry = null;
        for (ContactDetailEntry.ViewEntry entry : deviceEntries) {
            if (!(entry instanceof ContactDetailEntry.DetailViewEntry)) {
                continue;
            }
            ContactDetailEntry.DetailViewEntry curEntry = (ContactDetailEntry.DetailViewEntry) entry;
            int mimeInt = ContactStaticCache.getMimeTypeIntFromMap(curEntry.mimetype);
            if (mimeInt == 27 && HiCallUtils.Companion.isDevicePrivate(curEntry.getDeviceType())) {
                originalEntry = curEntry;
                break;
            }
        }
        if (originalEntry == null) {
            return resultEntry;
        }
        // drop the numbers that belong to other accounts
        Map<String, List<String>> numberDeviceListMap = originalEntry.getNumberDeviceListMap();
        List<String> phoneList = originalEntry.getPhoneList();
        Map<String, String> numberAccountMap = originalEntry.getNumberHwAccountIdMap();
        for (Map.Entry<String, String> numberAccountEntry
                : numberAccountMap.entrySet()) {
            String number = numberAccountEntry.getKey();
            String accountId = numberAccountEntry.getValue();
            // For example, with numbers {a: acc1, b: acc2} and mHwAccountId acc1, only b is
            // removed. When the number-device map is null, every number is skipped and nothing is
            // pruned.
            if (accountId.equals(mHwAccountId)
                    || numberDeviceListMap == null) {
                continue;
            }
            numberDeviceListMap.remove(number);
            phoneList.remove(number);
        }
        return Optional.of(originalEntry);
    }

    /**
     * Messaging needs four things: the named chat activity resolves, that activity is exported,
     * the row supports messages, and the messaging feature is enabled.
     */
    private boolean isSupportMeeTimeMessage(HiCallContactListItemParam param) {
        Intent intent = new Intent();
        intent.setClassName("com.huawei.meetime",
                "com.huawei.message.chat.ui.MessageChatActivity");
        ActivityInfo info = intent.resolveActivityInfo(mContext.getPackageManager(),
                PackageManager.MATCH_DEFAULT_ONLY);
        return (info != null && info.exported
                && param.isSupportMessage()
                && MeetimeFeatureManager.isSupportMessageFeature(mContext.getApplicationContext()));
    }

    /**
     * Non-private devices, and any online-search row, start a voice call at once. That call uses a
     * one-number list, the row's device ids, the flag false and contact id -1. Private devices go
     * through the contact-load chain, and the call starts later in
     * mContactEntryBuildCompletedListener.
     */
    private void bindVoiceButton(final HiCallContactListItemParam param, final FragmentManager fragmentManager,
                                 final String phoneNumber, View voiceButton, final boolean isOnlineSearch) {
        voiceButton.setVisibility(View.VISIBLE);
        voiceButton.setOnClickListener(view -> {
            if (param == null) {
                HwLog.e(TAG, false, "param is null.");
                return;
            }
            boolean isPrivateDevice = HiCallUtils.Companion.isDevicePrivate(param.getDeviceType());
            if (!isPrivateDevice || isOnlineSearch) {
                ArrayList<String> numberList = new ArrayList<>(Arrays.asList(phoneNumber));
                HiCallUtils.DeviceParam deviceParam = new HiCallUtils.DeviceParam(numberList,
                        param.getDevComIdList(),
                        param.getDeviceType(), false);
                deviceParam.setOutgoingNum(param.getOutgoingNum());
                HiCallUtils.Companion.startHiCall(getContext(),
                        -1L, deviceParam, fragmentManager);
                return;
            }
            callType = 1;
            mHwAccountId = param.getAccountId();
            mContactLoaderModel.addContactLoaderListener(mContactLoadedListener);
            loadContactDetail(param, fragmentManager);
        });
    }

    /**
     * Same flow as bindVoiceButton, but the immediate call passes true and the deferred path sets
     * callType 0.
     */
    private void bindVideoButton(final HiCallContactListItemParam param, final FragmentManager fragmentManager,
                                 final String phoneNumber, View videoButton, final boolean isOnlineSearch) {
        videoButton.setVisibility(View.VISIBLE);
        videoButton.setOnClickListener(view -> {
            if (param == null) {
                HwLog.e(TAG, false, "param is null.");
                return;
            }
            boolean isPrivateDevice = HiCallUtils.Companion.isDevicePrivate(param.getDeviceType());
            if (!isPrivateDevice || isOnlineSearch) {
                ArrayList<String> numberList = new ArrayList<>(Arrays.asList(phoneNumber));
                HiCallUtils.DeviceParam deviceParam = new HiCallUtils.DeviceParam(numberList,
                        param.getDevComIdList(),
                        param.getDeviceType(), true);
                deviceParam.setOutgoingNum(param.getOutgoingNum());
                HiCallUtils.Companion.startHiCall(getContext(),
                        -1L, deviceParam, fragmentManager);
                return;
            }
            callType = 0;
            mHwAccountId = param.getAccountId();
            mContactLoaderModel.addContactLoaderListener(mContactLoadedListener);
            loadContactDetail(param, fragmentManager);
        });
    }

    /**
     * A message click always loads the contact first. Objects.requireNonNull throws a
     * NullPointerException if the row has no device id list, and the first id becomes mComId for
     * matching the shared entry.
     */
    private void bindMsgButton(final HiCallContactListItemParam param, final FragmentManager fragmentManager,
                               View smsButton, boolean isSupportMsg) {
        if (isSupportMsg) {
            smsButton.setVisibility(View.VISIBLE);
            smsButton.setOnClickListener(view -> {
                if (param == null) {
                    HwLog.e(TAG, false, "param is null.");
                    return;
                }
                boolean isPrivateDevice = HiCallUtils.Companion.isDevicePrivate(param.getDeviceType());
                callType = isPrivateDevice ? 2 : 3;
                mComId = Objects.requireNonNull(param.getDevComIdList())
                        .get(0);
                mHwAccountId = param.getAccountId();
                mContactLoaderModel.addContactLoaderListener(mContactLoadedListener);
                loadContactDetail(param, fragmentManager);
            });
        } else {
            smsButton.setVisibility(View.GONE);
            smsButton.setOnClickListener(null);
        }
    }

    /**
     * Builds a lookup URI from the contact id and lookup key, then loads it through the loader
     * manager of the manager's first fragment. With no fragment manager nothing loads, so no
     * callback fires for this click.
     */
    private void loadContactDetail(HiCallContactListItemParam param, FragmentManager fragmentManager) {
        Uri contactUri = ContactsContract.Contacts.getLookupUri(param.getContactId(),
                param.getLookupKey());
        if (fragmentManager != null
                && fragmentManager.getFragments() != null
                && fragmentManager.getFragments().get(0) != null) {
            mContactLoaderModel.loadUri(contactUri, false,
                    fragmentManager.getFragments().get(0).getLoaderManager());
        }
    }

    /**
     * Call after setSearchMatchType. mIsMultiSearchContacts decides the form used, and
     * standardPrefix relies on mMatchTypeArray through removeEmptySubstring. Null clears the
     * prefixes, which turns name and snippet prefix highlighting off.
     */
    public void setHighlightedPrefix(char[] highlightedPrefix) {
        if (highlightedPrefix != null) {
            if (mIsMultiSearchContacts) {
                mHighlightedPrefixes = standardPrefix(highlightedPrefix);
            } else {
                mHighlightedPrefixes = String.valueOf(highlightedPrefix.clone())
                        .replace(" ", "").toCharArray();
            }
        } else {
            mHighlightedPrefixes = null;
        }
    }

    /**
     * Trims the query, collapses runs of spaces into one, and keeps at most ten substrings. For
     * example, "a  b" becomes "a b". At the tenth single-space boundary, i - 2 is that space's
     * index, and everything from it onward is deleted.
     */
    private char[] standardPrefix(char[] highlightedPrefix) {
        if (highlightedPrefix != null) {
            char space = " ".charAt(0);
            StringBuffer queryString = new StringBuffer(
                    String.valueOf(highlightedPrefix).trim());
            int strNum = 0;
            int i = 1;
            // collapse repeated spaces and keep at most 10 substrings
            while (i < queryString.length()) {
                if (space != queryString.charAt(i - 1)) {
                    i++;
                    continue;
                }
                if (space == queryString.charAt(i)) {
                    queryString.deleteCharAt(i - 1);
                    continue;
                }
                strNum++;
                i++;
                if (strNum == 10) {
                    int end = queryString.length();
                    int start = i - 1 - 1;
                    if (end > start && start >= 0) {
                        queryString.delete(start, end);
                    }
                    break;
                }
            }
            return removeEmptySubstring(queryString.toString());
        }
        return new char[0];
    }

    /**
     * If there is no match-type array, or the string is empty, the result is an empty array, not
     * null. When the substring count equals the match-type count, the string is kept as is.
     */
    private char[] removeEmptySubstring(String highlightedPrefix) {
        char[] removedEmptySubstring = null;
        if (!TextUtils.isEmpty(highlightedPrefix) && mMatchTypeArray != null) {
            String[] splitPrefix = highlightedPrefix.split(" ");
            if (splitPrefix.length == mMatchTypeArray.length) {
                removedEmptySubstring = highlightedPrefix.toCharArray();
                return removedEmptySubstring;
            }
            StringBuffer stringBuffer = new StringBuffer(highlightedPrefix);
            int start = 0;
            int strLength = stringBuffer.length();
            boolean isAllSpecialSymbol = true;
            int i = 0;
            // remove substrings that contain no letter or digit
            while (i < strLength) {
                if (Character.isLetterOrDigit(stringBuffer.charAt(i))) {
                    isAllSpecialSymbol = false;
                }
                if (" ".charAt(0) == stringBuffer.charAt(i)
                        || i == strLength - 1) {
                    if (isAllSpecialSymbol) {
                        stringBuffer.delete(start, i + 1);
                        strLength = stringBuffer.length();
                        i = start;
                        continue;
                    }
                    start = i + 1;
                    isAllSpecialSymbol = true;
                }
                i++;
            }
            if (stringBuffer.length() > 0
                    && stringBuffer.charAt(stringBuffer.length() - 1) == " ".charAt(0)) {
                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            }
            removedEmptySubstring = stringBuffer.toString().toCharArray();
        } else {
            removedEmptySubstring = new char[]{};
        }
        return removedEmptySubstring;
    }

    /**
     * A null cursor changes nothing. In single mode only mIsMultiSearchContacts is updated, and
     * mSearchMatchType keeps its previous value.
     */
    public void setSearchMatchType(Cursor c) {
        if (c != null) {
            int index = c.getColumnIndex("search_result");
            if (index < 0) {
                mSearchMatchType = -1;
                mPrefixHighlighter.setSearchMatchType(mSearchMatchType);
            } else {
                mIsMultiSearchContacts = (c.getType(index) == 4);
                if (mIsMultiSearchContacts) {
                    if (c instanceof HwSearchCursor) {
                        mMatchTypeArray = ((HwSearchCursor) c).getMatchInfoArray(4);
                    }
                    // The array is only replaced for a search-cursor type, so it may still hold
                    // the previous row's array. An empty array brings back the default name type.
                    if (mMatchTypeArray.length == 0) {
                        setDefaultType();
                    } else {
                        mSearchMatchType = -1;
                        // Name types 40 or 32 set the search type, and the last one wins. Other
                        // types lower the snippet type, or replace it while it is still 40. For
                        // [32,48,20], the search type ends as 32 and the snippet type goes 40,
                        // then 48, then 20.
                        for (int i = 0; i < mMatchTypeArray.length; i++) {
                            if (mMatchTypeArray[i] == 40
                                    || mMatchTypeArray[i] == 32) {
                                mSearchMatchType = mMatchTypeArray[i];
                            } else if (mMatchTypeArray[i] < mSnippetMatchType) {
                                mSnippetMatchType = mMatchTypeArray[i];
                            } else if (mSnippetMatchType == 40) {
                                mSnippetMatchType = mMatchTypeArray[i];
                            } else {
                                HwLog.w(TAG, false, "Current matchType is : " + mMatchTypeArray[i]);
                            }
                        }
                        mPrefixHighlighter.setSearchMatchType(mSnippetMatchType);
                    }
                }
            }
        }
    }

    public void setDefaultType() {
        mSearchMatchType = 40;
        mPrefixHighlighter.setSearchMatchType(mSearchMatchType);
    }

    public void hideSnippetInfo() {
        mSnippetView.setText(null);
        mSnippetView.setVisibility(View.GONE);
    }

    /**
     * Shows no snippet unless the search facility is in use and a query is set. The single-query
     * path needs a search-cursor row whose match type is not -1.
     */
    public void showSnippetInfo(@Nullable HiCallContactListItemParam param) {
        if (!QueryUtil.isUseHwSearch()
                || TextUtils.isEmpty(mQueryString)) {
            setSnippet(null);
            return;
        }
        if (mIsMultiSearchContacts) {
            showSnippetInfoMultiHighlight();
        } else {
            String snippet;
            if (param == null || !param.isHwSearchCursor() || param.getMatchType() == -1) {
                hideSnippetInfo();
                return;
            }
            snippet = getMatchField(param.getMatchType());
            // Match type 48 shows the number as the snippet, so the separate number line is hidden
            // to avoid showing it twice.
            if (param.getMatchType() == 48) {
                mPhoneNumberView.setVisibility(View.GONE);
            }
            setSnippet(snippet);
        }
    }

    /**
     * Line separators become spaces so the snippet stays on one line. The reset to 40 lets the
     * next row's setSearchMatchType choose again from its own array.
     */
    private void showSnippetInfoMultiHighlight() {
        String field = getMatchField(mSnippetMatchType);
        String snippet = field;
        if (!TextUtils.isEmpty(snippet)) {
            snippet = snippet.replace(System.lineSeparator(), " ");
        }
        setTextHighlighted(snippet, mMatchTypeArray, mSnippetMatchType);
        mSnippetMatchType = 40;
    }

    /**
     * China-area builds format the text as a China number before highlighting. The split prefixes
     * and match types go to PrefixHighlighter.apply. If it returns null, the earlier text stays
     * but the view is still made visible.
     */
    private void setTextHighlighted(String targetText, final int[] matchTypeArray, final int matchType) {
        if (TextUtils.isEmpty(targetText)) {
            mSnippetView.setVisibility(View.GONE);
        } else {
            CharSequence highlightText = targetText;
            if (EmuiFeatureManager.isChinaArea()) {
                highlightText = ContactsUtils.getChinaFormatNumber(targetText);
            }
            if (mHighlightedPrefixes != null) {
                String[] splitQueryStrings = String.valueOf(mHighlightedPrefixes).split(" ");
                highlightText = mPrefixHighlighter.apply(highlightText.toString(),
                        splitQueryStrings, matchTypeArray, matchType);
            }
            if (highlightText != null) {
                mSnippetView.setText(highlightText);
            }
            mSnippetView.setVisibility(View.VISIBLE);
        }
    }

    private void setSnippet(String text) {
        if (TextUtils.isEmpty(text)) {
            if (mSnippetView != null) {
                mSnippetView.setVisibility(View.GONE);
            }
        } else {
            String tmpText = text;
            if (EmuiFeatureManager.isChinaArea()) {
                tmpText = ContactsUtils.getChinaFormatNumber(text);
            }
            // PrefixHighlighter sets the text on the view itself, highlighting any prefixes it
            // finds.
            mPrefixHighlighter.setText(mSnippetView, tmpText, mHighlightedPrefixes);
            mSnippetView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only match type 48 yields text, namely the bound number, and only when that number is
     * non-empty. Every other type gives null, which hides the snippet.
     */
    private String getMatchField(int matchType) {
        String text = null;
        if (matchType == 48
                && !TextUtils.isEmpty(mNumber)) {
            text = mNumber;
        }
        return text;
    }

    /**
     * Device types 7, 5 and 4 get their own drawable. -1 tells bindHiCallItemType to fall back to
     * the message badge or hide the badge.
     */
    private int typeIcon(int deviceType) {
        int typeRes;
        switch (deviceType) {
            case 7:
                typeRes = R.drawable.ic_tv;
                break;
            case 5:
                typeRes = R.drawable.ic_kids_watch;
                break;
            case 4:
                typeRes = R.drawable.ic_speaker;
                break;
            default:
                typeRes = -1;
                break;
        }
        return typeRes;
    }

    /**
     * Receives the contact loaded for a click. A null contact ends the chain here, and otherwise
     * buildEntries leads on to the build-completed callback.
     */
    private ContactLoader.ContactLoadedListener mContactLoadedListener = new ContactLoader
            .ContactLoadedListener() {
        @Override
        public void onContactLoaded(Contact contactData) {
            if (null == contactData) {
                HwLog.e(TAG, "onContactLoaded contactData is null!");
                return;
            }
            mContactDetailModel.buildEntries(mContext, contactData);
        }
    };

    /**
     * Runs once the detail entries are built and acts on callType. Cases 0 and 1 start a call on
     * the private-account entry, with true for case 0 and false for case 1. Case 2 starts a
     * message on that entry, and case 3 starts one on the shared entry.
     */
    private IContactDetailModel.ContactEntryBuildCompletedListener
            mContactEntryBuildCompletedListener
            = new IContactDetailModel.ContactEntryBuildCompletedListener() {

        @Override
        public void buildContactInfoEntryCompleted(Contact contact) {
            if (contact == null) {
                HwLog.i(TAG, false, "contact is null");
                return;
            }
            ArrayList<ContactDetailEntry.ViewEntry> deviceEntries
                    = mContactDetailModel.getAllEntries();
            if (mFragment == null) {
                return;
            }
            ContactDetailEntry.DetailViewEntry entry;
            switch (callType) {
                case 0:
                    // The entry may be null when no private mimetype 27 entry exists. It is passed
                    // on as it is.
                    entry = getPrivateHiCallViewEntry(deviceEntries).orElse(null);
                    HiCallUtils.Companion.startHiCall(mContext, entry, true,
                            mFragment.getFragmentManager());
                    break;
                case 1:
                    entry = getPrivateHiCallViewEntry(deviceEntries).orElse(null);
                    HiCallUtils.Companion.startHiCall(mContext, entry, false,
                            mFragment.getFragmentManager());
                    break;
                case 2:
                    entry = getPrivateHiCallViewEntry(deviceEntries).orElse(null);
                    CaasUtils.startMeeTimeSms(entry, mNumber, contact.getId(), mContext,
                            mFragment.getFragmentManager());
                    break;
                case 3:
                    entry = getSharedHiCallViewEntry(deviceEntries).orElse(null);
                    // The shared message starts only if an entry matches mComId. Its account id
                    // and data supply the number info, and its phone and device lists supply the
                    // device param.
                    if (entry != null) {
                        HiCallNumberSelectionDialogFragment.HiCallNumberInfo hiCallNumberInfo
                                = new HiCallNumberSelectionDialogFragment.HiCallNumberInfo();
                        hiCallNumberInfo.setContactId(contact.getId());
                        hiCallNumberInfo.setPhoneNumber(mNumber);
                        hiCallNumberInfo.setHwAccountId(entry.getHwAccountId());
                        hiCallNumberInfo.setExtraId(entry.data);
                        HiCallUtils.DeviceParam deviceParam = new HiCallUtils.DeviceParam(entry.getPhoneList(),
                                entry.getHiCallDeviceList(), entry.getDeviceType(), false);
                        CaasUtils.startMeeTimeSms(hiCallNumberInfo, deviceParam, mContext,
                                mFragment.getFragmentManager());
                    }
                    break;
                default:
                    break;
            }
            // Resetting callType and removing the loader listener stops a later load of the same
            // contact from repeating this action.
            callType = -1;
            mContactLoaderModel.removeContactLoaderListener(mContactLoadedListener);
        }

    };

}

/*
 * Renders a contact name in a search result row and colours the parts of it that match the typed
 * query. showDisplayName resets the shared SpannableString and highlight flag on the UI thread.
 * For match type 40 or 32 it then passes the lowercased query to highlighter, which converts the
 * name to Pinyin or Zhuyin tokens when needed and splits the query on spaces. Each piece goes to
 * highlightMatchInitials, which asks SearchMatch for index pairs and either colours them directly
 * or maps them onto characters through highlightChineseItem; when nothing was coloured, a
 * substring search and then SearchMatch.filterAndMatchName serve as fallbacks. Spans are applied
 * only while the name view's tag still equals the PhoneItem created for that call.
 */
package com.huawei.carcontact.dial.contact;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.contacts.format.PrefixHighlighter;
import com.huawei.carcontact.R;
import com.huawei.carcontact.common.LogUtils;
import com.huawei.cspcommon.util.PhoneItem;
import com.huawei.contacts.standardlib.pinyin.CharSortUtils;
import com.huawei.contacts.standardlib.pinyin.SearchMatch;
import com.huawei.contacts.standardlib.util.cspcommon.HanziToPinyin.Token;
import com.huawei.contacts.standardlib.util.cspcommon.HighlighterUtils;

import java.util.ArrayList;
import java.util.Locale;

public class ContactsSearchListItemView extends RelativeLayout {
    /**
     * Gate checked in showDisplayName: highlighting runs only when this is 40 or 32, and every
     * constructor starts it at 40.
     */
    private int mSearchMatchType;

    private TextView mContactNameView;

    /**
     * Rebuilt from the plain name on each showDisplayName call; every highlight step adds a span
     * to it and sets it on the name view again, so spans from several query pieces accumulate.
     */
    private SpannableString mSpannable;

    /**
     * Set once any span is applied in the current pass; highlightMatchInitialsLast reads it to
     * decide whether the fallback searches run.
     */
    private boolean mIsTextHighlighted;

    /**
     * One entry per space-separated query piece; highlighter only processes pieces whose entry is
     * 40 or 32, and does nothing while this is null.
     */
    private int[] mMatchTypeArray;

    public ContactsSearchListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSearchMatchType = 40;
        mMatchTypeArray = null;
    }

    public ContactsSearchListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSearchMatchType = 40;
        mMatchTypeArray = null;
    }

    public ContactsSearchListItemView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mSearchMatchType = 40;
        mMatchTypeArray = null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The name view is looked up lazily both here and in showDisplayName, whichever runs
        // first.
        if (mContactNameView == null) {
            mContactNameView = (TextView) findViewById(R.id.contact_name);
        }
    }

    public void setSearchMatchType(int searchMatchType) {
        mSearchMatchType = searchMatchType;
    }

    public void setMatchTypeArray(int[] matchTypeArray) {
        mMatchTypeArray = matchTypeArray;
    }

    public void showDisplayName(String nameNew, String prefix, int color) {
        if (mContactNameView == null) {
            mContactNameView = (TextView) findViewById(R.id.contact_name);
        }
        if (!TextUtils.isEmpty(nameNew)) {
            // The update is posted through Activity.runOnUiThread, so with a non-Activity context
            // the name is left unchanged.
            if (!(getContext() instanceof Activity)) {
                return;
            }
            Activity activity = (Activity) getContext();
            String name = nameNew;
            // Text, spannable and flag are reset inside the posted task, so each call fully
            // replaces the highlight state of an earlier one.
            activity.runOnUiThread(() -> {
                mContactNameView.setText(name);
                mSpannable = new SpannableString(name);
                mIsTextHighlighted = false;

                PhoneItem phoneItem = new PhoneItem(nameNew, nameNew, null);
                // The tag marks which name this pass belongs to; highlight steps compare it before
                // setting a span, so a pass for an earlier name does not colour a newer one.
                mContactNameView.setTag(phoneItem);

                if (!TextUtils.isEmpty(prefix)) {
                    if (mSearchMatchType == 40
                            || mSearchMatchType == 32) {
                        highlighter(phoneItem, mContactNameView, prefix.toLowerCase(), color);
                    }
                }
            });
        } else {
            // An empty or null name shows the missing-name string with no highlighting, set
            // directly rather than through the UI thread.
            String unKnownName = getContext().getString(R.string.hi_car_missing_name);
            mContactNameView.setText(unKnownName);
        }
    }

    @SuppressLint("AvoidMax/Min")
    private void highlighter(PhoneItem item, TextView nameView, String prefix, int color) {
        ArrayList<Token> tokens = null;
        String name;
        int type = 0;
        // When name and sort key differ, the name is converted into tokens plus a converted string
        // that becomes the match target; otherwise the lowercased name is matched as is.
        if (!item.name.equals(item.sortKey)) {
            Object[] objs;
            String country = Locale.getDefault().getCountry();
            if (country.equalsIgnoreCase("TW")) {
                objs = HighlighterUtils.convertToZhuyin(item.name);
                // Underscores are dropped from the query before it is matched against Zhuyin.
                prefix = prefix.replace("_", "");
            } else {
                objs = HighlighterUtils.convertToPinyin(item.name);
            }

            // objs[0] must hold the token list and objs[1] the converted string; any other shape
            // stops highlighting.
            if (objs == null || objs.length == 0 || !(objs[0] instanceof ArrayList)) {
                return;
            }
            tokens = (ArrayList<Token>) objs[0];
            if (!(objs[1] instanceof String)) {
                return;
            }
            name = (String) objs[1];
            final int tokensSize = tokens.size();
            for (int idx = 0; idx < tokensSize; idx++) {
                Token t = tokens.get(idx);
                // Any token of type 2 or 3 switches later matching to the character-mapping path,
                // passed on as type 1.
                if (t.type == 2 || t.type == 3) {
                    type = 1;
                    break;
                }

            }
        } else {
            name = item.name.toLowerCase();
        }
        if (mMatchTypeArray != null) {
            // Pieces and match types are paired by position up to the shorter length; e.g. prefix
            // "zh san" with array {40, 0} processes only "zh".
            String[] subPrefixs = prefix.split(" ");
            int i = subPrefixs.length > mMatchTypeArray.length ?
                mMatchTypeArray.length : subPrefixs.length;
            for (int idx = 0; idx < i; idx++) {
                if (mMatchTypeArray[idx] == 40
                        || mMatchTypeArray[idx] == 32) {
                    highlightMatchInitials(name, subPrefixs[idx],
                        nameView, color, item, type, tokens);
                }
            }
        }
    }

    private void highlightMatchInitials(String theTarget, String input, TextView nameView,
        int color, PhoneItem item, int type, ArrayList<Token> tokens) {
        if (input == null || input.length() == 0) {
            return;
        }

        StringBuffer newMatchPinyin = new StringBuffer();
        int[] startIndexs;
        final String language = Locale.getDefault().getCountry();
        String target = theTarget;
        // For Japan or Korea no index pairs are computed, so only the fallbacks in
        // highlightMatchInitialsLast can colour the name.
        if ("JP".equalsIgnoreCase(language) || "KR".equalsIgnoreCase(language)) {
            startIndexs = new int[]{};
        } else {
            SearchMatch.Builder builder = new SearchMatch.Builder(target,
                    input, item.name);
            startIndexs = SearchMatch.getMatchIndex(builder,
                    false, newMatchPinyin, getContext());
        }

        if (startIndexs == null) {
            LogUtils.d("ContactsSearchListItemView", "startIndex == null!");
            return;
        }

        // SearchMatch may write a rebuilt match string; the index pairs then refer to it instead
        // of the converted name.
        if (newMatchPinyin.length() != 0) {
            target = newMatchPinyin.toString();
        }

        final int targetLength = target.length();
        // startIndexs holds inclusive begin/end pairs; e.g. {0,1,3,3} colours [0,2) and [3,4).
        // Pairs outside the target are skipped.
        for (int idx = 0; idx < startIndexs.length / 2; idx++) {
            int begin = startIndexs[idx * 2];
            int end = startIndexs[idx * 2 + 1];
            if (begin < 0 || end < begin || end >= targetLength) {
                continue;
            }

            if (type == 0) {
                if (!item.equals(nameView.getTag())) {
                    continue;
                }

                // Here the pairs are used directly as display-name indexes, so a pair ending past
                // the name is ignored.
                if (end < mSpannable.length()) {
                    mSpannable.setSpan(
                        new ForegroundColorSpan(color), begin, end + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mContactNameView.setText(mSpannable);
                    mIsTextHighlighted = true;
                }
            } else {
                // Mapping onto characters runs only when the piece starts with a Chinese, Zhuyin
                // or English character.
                boolean b = CharSortUtils.isChinese(input.charAt(0)) || CharSortUtils.
                        isZhuyin(input.charAt(0)) || CharSortUtils.isEnglish(input.charAt(0));
                if (!item.equals(nameView.getTag()) || !b) {
                    continue;
                }

                highlightChineseItem(begin, end, nameView, color, target, tokens, item);
            }
        }
        highlightMatchInitialsLast(startIndexs, input, item, nameView, color);
    }

    private void highlightMatchInitialsLast(int[] startIndexs, String input, PhoneItem item,
        TextView nameView, int color) {
        // Fallbacks run only if there were no pairs or nothing has been coloured yet in this pass,
        // counting earlier query pieces.
        if (startIndexs.length == 0 || !mIsTextHighlighted) {
            /**Figure out if the keyword is the exactly substring of item.name,
             if so, show it by highlight*/
            int queryIndex = PrefixHighlighter.indexOfIgnoreCase(item.name, input, 0);
            if (queryIndex > -1) {
                // The end is clamped to the spannable length; e.g. a match at 3 of length 4 in a
                // 5-character name gives span [3,5).
                int endIdx = queryIndex + input.length();
                int maxEndIdx = mSpannable.toString().length();
                if (endIdx > maxEndIdx) {
                    endIdx = maxEndIdx;
                }
                mSpannable.setSpan(new ForegroundColorSpan(color), queryIndex,
                    endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mContactNameView.setText(mSpannable);
                mIsTextHighlighted = true;
            } else {
                filterAndMatchName(input, item, nameView, color);
            }
        }
    }

    private void filterAndMatchName(String input, PhoneItem item, TextView nameView, int color) {
        // Second fallback: pairs from SearchMatch.filterAndMatchName on the original name, each
        // checked against that name's length in filterAndMatchNameInternal.
        int[] startIndexs = SearchMatch.filterAndMatchName(
            item.name, input.toLowerCase());
        if (startIndexs != null) {
            for (int idx = 0; idx < startIndexs.length / 2; idx++) {
                filterAndMatchNameInternal(startIndexs, idx, item, nameView, color);
            }
        }
    }

    private void filterAndMatchNameInternal(int[] startIndexs, int idx, PhoneItem item,
            TextView nameView, int color) {
        // The pair is inclusive, so the span ends at end + 1.
        int begin = startIndexs[idx * 2];
        int end = startIndexs[idx * 2 + 1];
        if (begin >= 0 && end >= begin && end < item.name.length()) {
            if (!item.equals(nameView.getTag())) {
                return;
            }
            mSpannable.setSpan(new ForegroundColorSpan(color),
                begin, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mContactNameView.setText(mSpannable);
            mIsTextHighlighted = true;
        }
    }

    private void highlightChineseItem(int start, int end, TextView nameView, int color,
        String key, ArrayList<Token> tokens, PhoneItem item) {
        StringBuffer sb = new StringBuffer();
        // wordsIndexes lists where each word starts in key; one token and one display character
        // per word is expected, so having more words than either aborts.
        Integer[] wordsIndexes = HighlighterUtils.findIndexForWords(key, sb);

        if (wordsIndexes != null) {
            String displayName = mSpannable.toString();
            int length = displayName.length();
            if (wordsIndexes.length > length || wordsIndexes.length > tokens.size()) {
                return;
            }

            ChineseItemHighlightData data = new ChineseItemHighlightData();
            data.mIndex = 0;
            data.mStart = start;
            data.mTempStart = 0;
            data.mTempEnd = 0;
            data.mWordsIndexes = wordsIndexes;
            data.mTokens = tokens;
            data.length = length;
            data.displayName = displayName;
            // Number of key characters still to cover, consumed by highlightChineseItemPart2.
            data.charsToHighlight = end - start + 1;
            data.keyLength = key.length();

            // Part1 leaves mIndex at the word where the match begins and Part2 continues from that
            // word, so they must run in this order.
            highlightChineseItemPart1(data);
            highlightChineseItemPart2(data);
            // If no word starts at mStart, Part1 leaves mTempStart at 0 and mIndex past the last
            // word, so Part2 keeps mTempEnd at 0 and this check rejects the span.
            if (data.mTempStart > -1 && data.mTempEnd <= data.length &&
                    data.mTempStart < data.mTempEnd && item.equals(nameView.getTag())) {
                mSpannable.setSpan(new ForegroundColorSpan(color),
                        data.mTempStart, data.mTempEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mContactNameView.setText(mSpannable);
                mIsTextHighlighted = true;
            }
        }
    }

    /**
     * Maps the match start, an index into key, to a display index by walking words until one
     * starts at mStart, adding to the offset the extra characters of type 1 or 4 tokens and any
     * spaces or dots in the display name.
     */
    private void highlightChineseItemPart1(ChineseItemHighlightData data) {
        int offset = 0;
        while (data.mIndex < data.mWordsIndexes.length) {
            if (data.mWordsIndexes[data.mIndex] == data.mStart) {
                data.mTempStart = data.mIndex + offset;
                break;
            } else {
                if (data.mTokens.get(data.mIndex).type == 1 ||
                        data.mTokens.get(data.mIndex).type == 4) {
                    offset += data.mTokens.get(data.mIndex).source.length() - 1;
                }

                data.mIndex++;
                while (data.mIndex + offset < data.length && (
                    data.displayName.charAt(data.mIndex + offset) == ' '
                        || data.displayName.charAt(data.mIndex + offset) == '.')) {
                    offset++;
                }
            }
        }
    }

    private void highlightChineseItemPart2(ChineseItemHighlightData data) {
        // Extends mTempEnd from mTempStart over display characters until the key characters are
        // used up or the words run out; spaces and dots widen the span without using a word.
        data.mTempEnd = data.mTempStart;
        for (int idx = data.mTempStart; data.charsToHighlight > 0
                && idx < data.length
                && data.mIndex < data.mWordsIndexes.length; idx++) {
            int tokenType = data.mTokens.get(data.mIndex).type;
            char ch = data.displayName.charAt(idx);
            if (ch == ' ' || ch == '.') {
                data.mTempEnd++;
                continue;
            }

            if (tokenType == 1) {
                int sourceL = data.mTokens.get(data.mIndex).source.length();
                // A type 1 token covers sourceL display characters; when more key characters
                // remain than that, sourceL + 1 are consumed and the whole token is spanned,
                // otherwise only the remainder is.
                if (data.charsToHighlight > sourceL) {
                    data.charsToHighlight -= sourceL + 1;
                    data.mTempEnd += sourceL;
                } else {
                    data.mTempEnd += data.charsToHighlight;
                    data.charsToHighlight = 0;
                }

                data.mIndex++;
                // Skips the rest of this token's characters; with the loop increment idx advances
                // by sourceL.
                idx = idx + sourceL - 1;
                continue;
            }

            if (tokenType == 2 || tokenType == 3) {
                // Subtracts this word's length in key: the next word start minus this one, or
                // keyLength minus this one for the last word. E.g. type 2 tokens, word starts
                // {0,5}, keyLength 8, start 0, end 4: charsToHighlight 5 drops to 0 after the
                // first word, giving span [0,1).
                data.charsToHighlight -= (data.mIndex < data.mWordsIndexes.length - 1)
                        ? (data.mWordsIndexes[data.mIndex + 1] - data.mWordsIndexes[data.mIndex])
                        : (data.keyLength - data.mWordsIndexes[data.mIndex]);
                data.mIndex++;
                data.mTempEnd++;
            } else {
                // Any other token type widens the span by one character without moving to the next
                // word.
                data.mTempEnd++;
            }
        }
    }

    /**
     * Mutable state shared by the two highlightChineseItem parts: length and displayName describe
     * the spannable text, while word starts and tokens are indexed by mIndex.
     */
    private static class ChineseItemHighlightData {
        int mIndex;
        int length;
        int charsToHighlight;
        int keyLength;
        int mTempStart;
        int mTempEnd;
        int mStart;
        Integer[] mWordsIndexes;
        String displayName;
        ArrayList<Token> mTokens;
    }
}

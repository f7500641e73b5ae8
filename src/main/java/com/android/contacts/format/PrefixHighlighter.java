package com.android.contacts.format;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Shows in colour the part of a text that the typed search words match: a word of the text that
 * starts with a typed word (or, for a typed number, the digits of a number that contain it).
 */
public class PrefixHighlighter {
    private final int mHighlightColor;
    /** The provider's match type of the row being shown (40: matched by name), -1 for none. */
    private int mSearchMatchType = 40;

    public PrefixHighlighter(int highlightColor) {
        mHighlightColor = highlightColor;
    }

    public int getHighlightColor() {
        return mHighlightColor;
    }

    public void setSearchMatchType(int searchMatchType) {
        mSearchMatchType = searchMatchType;
    }

    public int getSearchMatchType() {
        return mSearchMatchType;
    }

    /**
     * Sets the text on the view with the typed prefix in colour.
     */
    public void setText(TextView view, String text, char[] prefix) {
        if (view == null) {
            return;
        }
        String[] words = prefix == null ? new String[0] : String.valueOf(prefix).split(" ");
        view.setText(apply(text, words, null, mSearchMatchType));
    }

    /**
     * The text with each typed word's first match in colour; the text itself when nothing matches.
     * The match types tell how the provider matched each word; they are not needed to find it.
     */
    public CharSequence apply(String text, String[] prefixes, int[] matchTypeArray, int matchType) {
        if (TextUtils.isEmpty(text) || prefixes == null || prefixes.length == 0) {
            return text;
        }
        SpannableString result = new SpannableString(text);
        boolean isMatched = false;
        for (String prefix : prefixes) {
            int[] range = find(text, prefix);
            if (range != null) {
                result.setSpan(new ForegroundColorSpan(mHighlightColor), range[0], range[1],
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                isMatched = true;
            }
        }
        return isMatched ? result : text;
    }

    /**
     * Where the typed word matches: [start, end), or null.
     */
    private static int[] find(String text, String prefix) {
        if (TextUtils.isEmpty(prefix)) {
            return null;
        }
        if (TextUtils.isDigitsOnly(prefix)) {
            return findDigits(text, prefix);
        }
        int index = indexOfIgnoreCase(text, prefix, 0);
        while (index > 0 && Character.isLetterOrDigit(text.charAt(index - 1))) {
            index = indexOfIgnoreCase(text, prefix, index + 1);
        }
        return index < 0 ? null : new int[] {index, index + prefix.length()};
    }

    public static int indexOfIgnoreCase(String text, String prefix, int from) {
        for (int i = from; i + prefix.length() <= text.length(); i++) {
            if (text.regionMatches(true, i, prefix, 0, prefix.length())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A typed number in a formatted number: the digits are compared, blanks and dashes skipped.
     */
    private static int[] findDigits(String text, String digits) {
        for (int start = 0; start < text.length(); start++) {
            if (!Character.isDigit(text.charAt(start))) {
                continue;
            }
            int matched = 0;
            int end = start;
            while (end < text.length() && matched < digits.length()) {
                char c = text.charAt(end);
                if (Character.isDigit(c)) {
                    if (c != digits.charAt(matched)) {
                        break;
                    }
                    matched++;
                }
                end++;
            }
            if (matched == digits.length()) {
                return new int[] {start, end};
            }
        }
        return null;
    }
}

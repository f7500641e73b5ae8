package com.huawei.contacts.dialpadfeature.dialpad.cspcommon.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.SmartDialNameMatcher;
import com.huawei.contacts.dialpadfeature.dialpad.SmartDialPrefix;
import com.huawei.contacts.standardlib.util.cspcommon.HighlighterUtils;


/**
 * Highlights what the digits typed on the dial pad matched in a search row: the letters of the
 * name they spell (see SmartDialNameMatcher), or else the digits of the number that equal them.
 */
public class DialerHighlighter {
    private final int mHighlightColor;

    public DialerHighlighter(Context context) {
        mHighlightColor = context.getColor(R.color.dialpad_search_highlight_color);
    }

    /**
     * The dial pad's text as a query: its digits, "*", "#" and "+" (spaces in their place when
     * isAddSpace).
     */
    public static String cleanNumberForDialpad(String input, boolean isAddSpace) {
        return HighlighterUtils.cleanNumber(input, isAddSpace);
    }

    public static String cleanNumber(String input, boolean isAddSpace) {
        return HighlighterUtils.cleanNumber(input, isAddSpace);
    }

    /**
     * Highlights the query in the row, while the name view still shows the item.
     */
    public void highlightText(PhoneItem item, TextView nameView, TextView numberView, String query, Context context) {
        if (item == null || nameView == null || query == null || query.isEmpty() || nameView.getTag() != item) {
            return;
        }
        SmartDialNameMatcher matcher = new SmartDialNameMatcher(
                SmartDialNameMatcher.normalizeNumber(query, SmartDialPrefix.getMap()), SmartDialPrefix.getMap());
        CharSequence name = nameView.getText();
        if (name != null && matcher.matches(name.toString())) {
            SpannableString spannable = new SpannableString(name);
            for (int[] range : matcher.getMatchPositions()) {
                spannable.setSpan(new ForegroundColorSpan(mHighlightColor), range[0], range[1],
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            nameView.setText(spannable);
            return;
        }
        if (numberView != null && numberView.getText() != null) {
            highlightDigits(numberView, matcher.getQuery());
        }
    }

    /**
     * Highlights the digits of the view's number that equal the query, skipping its spaces and
     * dashes.
     */
    private void highlightDigits(TextView view, String digits) {
        CharSequence text = view.getText();
        StringBuilder onlyDigits = new StringBuilder();
        int[] positions = new int[text.length()];
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) {
                positions[onlyDigits.length()] = i;
                onlyDigits.append(text.charAt(i));
            }
        }
        int start = digits.isEmpty() ? -1 : onlyDigits.indexOf(digits);
        if (start < 0) {
            return;
        }
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(mHighlightColor), positions[start],
                positions[start + digits.length() - 1] + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannable);
    }
}

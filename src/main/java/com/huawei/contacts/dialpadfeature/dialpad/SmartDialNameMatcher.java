package com.huawei.contacts.dialpadfeature.dialpad;

import com.android.contacts.dialpad.SmartDialMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Matches typed digits against a name and a number. A name matches when the digits spell, key by
 * key, the start of one of its words, then optionally the start of each following word: "John Smith"
 * matches 5646 ("john"), 76 ("sm"), 57 (the initials "js") and 564676 ("john" + "sm"). A number
 * matches when it contains the digits.
 */
public class SmartDialNameMatcher {
    private final String mQuery;
    private final SmartDialMap mMap;
    private final List<int[]> mMatchPositions = new ArrayList<>();

    public SmartDialNameMatcher(String query, SmartDialMap map) {
        mQuery = query == null ? "" : query;
        mMap = map;
    }

    /**
     * The typed text as the digits of its keys: letters become their key's digit, other characters
     * than digits are dropped.
     */
    public static String normalizeNumber(String text, SmartDialMap map) {
        if (text == null) {
            return "";
        }
        StringBuilder digits = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (map.isValidDialpadNumericChar(c)) {
                digits.append(c);
            } else if (map.isValidDialpadAlphabeticChar(c)) {
                digits.append(map.getDialpadNumericCharacter(c));
            }
        }
        return digits.toString();
    }

    public String getQuery() {
        return mQuery;
    }

    /**
     * Whether the name matches; the matched characters are then in getMatchPositions.
     */
    public boolean matches(String displayName) {
        mMatchPositions.clear();
        if (displayName == null || mQuery.isEmpty()) {
            return false;
        }
        List<int[]> words = getWords(displayName);
        for (int first = 0; first < words.size(); first++) {
            if (matchFrom(displayName, words, first, 0)) {
                return true;
            }
        }
        mMatchPositions.clear();
        return false;
    }

    /**
     * The matched parts of the name of the last match: [start, end) character ranges.
     */
    public List<int[]> getMatchPositions() {
        return new ArrayList<>(mMatchPositions);
    }

    /**
     * Whether the number contains the typed digits; in the North American numbering plan, also
     * when the digits start with the trunk prefix "1" that the stored number lacks.
     */
    public boolean matchesNumber(String number) {
        if (number == null || mQuery.isEmpty()) {
            return false;
        }
        String digits = normalizeNumber(number, mMap);
        if (digits.contains(mQuery)) {
            return true;
        }
        return SmartDialPrefix.isUserInNanpRegion() && mQuery.length() > 1 && mQuery.startsWith("1")
                && digits.contains(mQuery.substring(1));
    }

    private boolean matchFrom(String name, List<int[]> words, int wordIndex, int queryIndex) {
        if (queryIndex == mQuery.length()) {
            return true;
        }
        if (wordIndex >= words.size()) {
            return false;
        }
        int[] word = words.get(wordIndex);
        int consumed = 0;
        while (word[0] + consumed < word[1] && queryIndex + consumed < mQuery.length()
                && mMap.getDialpadNumericCharacter(name.charAt(word[0] + consumed)) == mQuery.charAt(queryIndex + consumed)) {
            consumed++;
        }
        for (int length = consumed; length > 0; length--) {
            mMatchPositions.add(new int[]{word[0], word[0] + length});
            if (matchFrom(name, words, wordIndex + 1, queryIndex + length)) {
                return true;
            }
            mMatchPositions.remove(mMatchPositions.size() - 1);
        }
        return false;
    }

    private List<int[]> getWords(String name) {
        List<int[]> words = new ArrayList<>();
        int start = -1;
        for (int i = 0; i <= name.length(); i++) {
            boolean isKey = i < name.length() && mMap.isValidDialpadCharacter(name.charAt(i));
            if (isKey && start < 0) {
                start = i;
            } else if (!isKey && start >= 0) {
                words.add(new int[]{start, i});
                start = -1;
            }
        }
        return words;
    }
}

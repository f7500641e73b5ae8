package com.huawei.contacts.standardlib.pinyin;

import android.content.Context;

import com.android.contacts.format.PrefixHighlighter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Matches typed letters against a spelled name and tells which letters matched, as pairs of
 * inclusive begin and end indexes.
 */
public class SearchMatch {
    private SearchMatch() {
    }

    /**
     * Where the input matches the target: the input is read as the starts of consecutive words of
     * the target, e.g. "hxf" or "huaxf" in "hua xiao feng", or "al" in "alice smith". A word is
     * what spaces and dots separate. With isMatchInWord, a match may also lie inside a word
     * ({@link #filterAndMatchName}). An input that doesn't match gives an empty array.
     */
    public static int[] getMatchIndex(Builder builder, boolean isMatchInWord, StringBuffer matchedSpelling,
            Context context) {
        String target = builder.mTarget.toLowerCase(Locale.ROOT);
        String input = builder.mInput.toLowerCase(Locale.ROOT);
        List<int[]> words = words(target);
        for (int first = 0; first < words.size(); first++) {
            List<Integer> ranges = new ArrayList<>();
            if (matchWords(target, words, first, input, 0, ranges)) {
                int[] result = new int[ranges.size()];
                for (int i = 0; i < result.length; i++) {
                    result[i] = ranges.get(i);
                }
                return result;
            }
        }
        if (isMatchInWord) {
            int[] inWord = filterAndMatchName(builder.mTarget, builder.mInput);
            return inWord == null ? new int[0] : inWord;
        }
        return new int[0];
    }

    /**
     * The input from inputIndex on is taken up by word and the words after it, each giving a prefix
     * of itself (the longest that lets the rest match). The matched ranges are appended.
     */
    private static boolean matchWords(String target, List<int[]> words, int word, String input, int inputIndex,
            List<Integer> ranges) {
        if (inputIndex == input.length()) {
            return true;
        }
        if (word == words.size()) {
            return false;
        }
        int start = words.get(word)[0];
        int end = words.get(word)[1];
        int length = 0;
        while (start + length < end && inputIndex + length < input.length()
                && target.charAt(start + length) == input.charAt(inputIndex + length)) {
            length++;
        }
        for (; length > 0; length--) {
            ranges.add(start);
            ranges.add(start + length - 1);
            if (matchWords(target, words, word + 1, input, inputIndex + length, ranges)) {
                return true;
            }
            ranges.remove(ranges.size() - 1);
            ranges.remove(ranges.size() - 1);
        }
        return false;
    }

    /**
     * The [start, end) of each word of the text.
     */
    private static List<int[]> words(String text) {
        List<int[]> words = new ArrayList<>();
        int start = -1;
        for (int i = 0; i <= text.length(); i++) {
            boolean isSeparator = i == text.length() || text.charAt(i) == ' ' || text.charAt(i) == '.';
            if (!isSeparator && start < 0) {
                start = i;
            } else if (isSeparator && start >= 0) {
                words.add(new int[] {start, i});
                start = -1;
            }
        }
        return words;
    }

    /**
     * Where the input stands in the name when spaces, dots and dashes in the name are skipped,
     * ignoring case, e.g. "nali" in "Anna-Lisa" gives {2, 3, 5, 6}. Null when it doesn't.
     */
    public static int[] filterAndMatchName(String name, String input) {
        if (name == null || input == null || input.isEmpty()) {
            return null;
        }
        StringBuilder letters = new StringBuilder();
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            if (ch != ' ' && ch != '.' && ch != '-') {
                letters.append(ch);
                positions.add(i);
            }
        }
        int found = PrefixHighlighter.indexOfIgnoreCase(letters.toString(), input, 0);
        if (found < 0) {
            return null;
        }
        List<Integer> ranges = new ArrayList<>();
        for (int i = found; i < found + input.length(); i++) {
            int position = positions.get(i);
            if (ranges.isEmpty() || ranges.get(ranges.size() - 1) != position - 1) {
                ranges.add(position);
                ranges.add(position);
            } else {
                ranges.set(ranges.size() - 1, position);
            }
        }
        int[] result = new int[ranges.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ranges.get(i);
        }
        return result;
    }

    /**
     * What to match: the spelled target and the typed input (the name it spells is for the caller).
     */
    public static class Builder {
        private final String mTarget;
        private final String mInput;

        public Builder(String target, String input, String name) {
            mTarget = target == null ? "" : target;
            mInput = input == null ? "" : input;
        }
    }
}

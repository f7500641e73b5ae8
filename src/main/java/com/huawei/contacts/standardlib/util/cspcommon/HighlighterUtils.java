/*
 * Holds shared converter instances and turns names and number strings into forms used for
 * matching: a token list plus a lower-cased joined name, digit-only strings, and the start indexes
 * of words. The static initializer creates both converters on a ContactsThreadPool worker unless
 * either lite system property is true. Until that task has run, the converter fields are null and
 * the conversion methods return their empty results: null from convertToPinyin, an empty array
 * from convertToZhuyin. The converter fields are static state written by the background task and
 * read by any caller.
 */
package com.huawei.contacts.standardlib.util.cspcommon;

import androidx.annotation.NonNull;

import com.huawei.contacts.standardlib.hwsdk.SystemPropertiesF;
import com.huawei.contacts.standardlib.log.HwLog;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;

import java.util.ArrayList;
import java.util.Locale;

public class HighlighterUtils {
    protected static HanziToPinyin sHanziToPinyin = null;
    protected static HanziToBopomofo sHanziToZhuyin = null;
    /**
     * True when either system property is set; read once when the class loads.
     */
    private static final boolean IS_LITE_FEATURE_PRODUCTS =
            SystemPropertiesF.getBoolean("ro.build.hw_emui_lite.enable",
            false) || SystemPropertiesF.getBoolean("ro.config.hw_nova_performance",
            false);

    static {
        // On lite products the converters are not created here, so conversions return empty
        // results unless highlighterUtilsInit is called from elsewhere.
        if (!IS_LITE_FEATURE_PRODUCTS) {
            highlighterUtilsInit();
        }
    }

    /**
     * Empty body: calling it only forces the class to load, which runs the static initializer
     * above.
     */
    public static void loadSelf() {
    }

    public static void highlighterUtilsInit() {
        // Runs off the calling thread, so this returns before the fields are set and callers can
        // still see null converters for a while.
        ContactsThreadPool.getInstance().execute(() -> {
            sHanziToPinyin = HanziToPinyin.getInstance();
            sHanziToZhuyin = HanziToBopomofo.getInstance();
        });
    }

    /**
     * Returns null when there is no converter, no input or no tokens; otherwise a two-element
     * array with the token list at index 0 and the name from getTokensWithName, lower-cased with
     * the default locale, at index 1.
     */
    public static Object[] convertToPinyin(String hanzi) {
        Object[] holdValues = null;
        if (sHanziToPinyin != null && hanzi != null) {
            TokensWithName tokenWithName = sHanziToPinyin.getTokensWithName(hanzi);
            ArrayList<HanziToPinyin.Token> tkns = tokenWithName.getTokens();
            if (tkns.size() > 0) {
                holdValues = new Object[2];
                holdValues[0] = tkns;
                String targetName = tokenWithName.getName();
                holdValues[1] = targetName.toLowerCase(Locale.getDefault());
            }
        }
        return holdValues;
    }

    /**
     * Unlike convertToPinyin, returns an empty array rather than null when there is nothing to
     * convert; for example, tokens with targets "a" and "b" give {tokens, "a b"}.
     */
    public static Object[] convertToZhuyin(String hanzi) {
        Object[] holdValues = null;
        if (sHanziToZhuyin != null && hanzi != null) {
            ArrayList<HanziToPinyin.Token> tkns = sHanziToZhuyin.get(hanzi);
            if (tkns.size() > 0) {
                StringBuilder zhuYinName = new StringBuilder();
                // Starts true so no space comes before the first target; every later target is
                // preceded by exactly one space.
                boolean previousIsToken = true;
                int size = tkns.size();
                for (int i = 0; i < size; i++) {
                    final HanziToPinyin.Token token = tkns.get(i);
                    if (!previousIsToken) {
                        zhuYinName.append(' ');
                    }
                    zhuYinName.append(token.target);
                    previousIsToken = false;
                }
                holdValues = new Object[]{tkns, zhuYinName.toString().toLowerCase(Locale.getDefault())};
            }
            if (holdValues == null) {
                holdValues = new Object[0];
            }
        } else {
            holdValues = new Object[0];
        }
        return holdValues;
    }

    /**
     * Keeps digits 0-9 and '*', '#', '+'; any other char becomes a space when isAddSpace is true,
     * otherwise it is dropped and logged. Example: "(12) 3" gives " 12  3" with spaces and "123"
     * without. Null input returns null.
     */
    public static String cleanNumber(String input, boolean isAddSpace) {
        if (input == null) {
            return null;
        }
        char[] tempChars = input.toCharArray();
        // Each input char yields at most one output char, so the output fits in an array of the
        // input length.
        char[] resources = new char[tempChars.length];
        int index = 0;
        for (int i = 0; i < tempChars.length; i++) {
            boolean isMatchChar = false;
            if (tempChars[i] == '*' || tempChars[i] == '#'||tempChars[i] =='+') {
                isMatchChar = true;
            }
            // Char arithmetic: a difference from '0' of 0 through 9 means an ASCII digit.
            if ((tempChars[i] - '0' > -1 && tempChars[i] - '0' < 10) || isMatchChar) {
                resources[index] = tempChars[i];
                index++;
            } else {
                if (isAddSpace) {
                    resources[index] = ' ';
                    index++;
                } else {
                    HwLog.i("HighlighterUtils", false, String.format(Locale.ROOT, "cleanNumber tempChars[%d] = %s", i, tempChars[i]));
                }
            }
        }
        // Only the first index chars are returned below, so this terminator never appears in the
        // result.
        if (index < tempChars.length) {
            resources[index] = '\0';
        }
        return String.valueOf(resources, 0, index);
    }

    /**
     * Returns the index of each char that starts a word, meaning the first char or one right after
     * a space or '.', and appends those chars to normDialMapBuffer in the same order. Example:
     * "ann lee" gives [0, 4] and appends "al". A null key returns an empty array and leaves the
     * buffer unchanged.
     */
    public static Integer[] findIndexForWords(@NonNull String targetKey, @NonNull StringBuffer normDialMapBuffer) {
        Integer[] returnArray;
        if (targetKey == null) {
            returnArray = new Integer[0];
        } else {
            ArrayList<Integer> indexes = new ArrayList<>();
            // True at the start so a non-separator first char counts as a word start; runs of
            // separators collapse into one break.
            boolean isSeparatorPrevious = true;
            final int targetLength = targetKey.length();
            for (int index = 0; index < targetLength; index++) {
                char ch = targetKey.charAt(index);
                boolean isSeparatorNow = isWordsSeparator(ch);
                if (isSeparatorPrevious && !isSeparatorNow) {
                    indexes.add(index);
                    normDialMapBuffer.append(ch);
                }
                isSeparatorPrevious = isSeparatorNow;
            }
            returnArray = new Integer[indexes.size()];
            if (!indexes.isEmpty()) {
                indexes.toArray(returnArray);
            }
        }
        return returnArray;
    }

    private static boolean isWordsSeparator(char ch) {
        return ch == ' ' || ch == '.';
    }
}

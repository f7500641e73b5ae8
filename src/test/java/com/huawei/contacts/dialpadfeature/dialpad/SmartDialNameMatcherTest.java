/*
 * Checks how dial-pad digits match contact names and numbers in T9 style, and where the highlights
 * of a match are drawn. Each test builds a matcher from the typed text, normalised through the key
 * map from SmartDialPrefix. It then checks `matches` or `matchesNumber` and the ranges from
 * `getMatchPositions`. The last test draws highlights onto two TextViews with DialerHighlighter
 * and reads back their foreground-colour spans. The NANP setting is changed through a static call
 * on SmartDialPrefix, so it is done last in its test, after that test's other matchers.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.huawei.contacts.dialpadfeature.dialpad.cspcommon.util.DialerHighlighter;
import com.huawei.contacts.dialpadfeature.dialpad.cspcommon.util.PhoneItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The T9 rules of the dial pad's search: which names and numbers the typed digits match, and what
 * of them is highlighted.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartDialNameMatcherTest {
    /**
     * The typed text goes through the same key map the matcher uses, which is how typed letters
     * such as "JOHN" can match a name.
     */
    private static SmartDialNameMatcher matcher(String typed) {
        return new SmartDialNameMatcher(SmartDialNameMatcher.normalizeNumber(typed, SmartDialPrefix.getMap()),
                SmartDialPrefix.getMap());
    }

    /**
     * Each expected range is {start, end} with an exclusive end: "5646" spells J-O-H-N and gives
     * {0, 4}, while "76" spells the S and m of "Smith", which starts at index 5, and gives {5, 7}.
     */
    private static void assertMatch(String typed, String name, int[]... ranges) {
        SmartDialNameMatcher matcher = matcher(typed);
        assertTrue(typed + " ~ " + name, matcher.matches(name));
        List<int[]> positions = matcher.getMatchPositions();
        // The count is checked first, so a missing or extra range fails on the size and not on an
        // index past the end.
        assertEquals(ranges.length, positions.size());
        for (int i = 0; i < ranges.length; i++) {
            assertArrayEquals(ranges[i], positions.get(i));
        }
    }

    @Test
    public void digitsSpellTheStartsOfConsecutiveWords() {
        assertMatch("5646", "John Smith", new int[] {0, 4});
        assertMatch("76", "John Smith", new int[] {5, 7});
        // One digit for each word start matches too: 5 is the J and 7 is the S, so there are two
        // one-character ranges.
        assertMatch("57", "John Smith", new int[] {0, 1}, new int[] {5, 6});
        assertMatch("564676", "John Smith", new int[] {0, 4}, new int[] {5, 7});
        // A letter with an accent is on its base letter's key.
        assertMatch("356", "Élodie", new int[] {0, 3});

        // 646 spells "ohn", which is not at the start of a word; 75 takes the words in reverse
        // order; in 564679 the 9 can't be the "m" of "Smith", which is on key 6.
        assertFalse(matcher("646").matches("John Smith"));
        assertFalse(matcher("75").matches("John Smith"));
        assertFalse(matcher("564679").matches("John Smith"));
        assertTrue(matcher("JOHN").matches("john"));
    }

    @Test
    public void numbersMatchWhereTheyHoldTheDigits() {
        // Punctuation is skipped and the digits may sit anywhere inside the number: "5512" is
        // found inside 5551234567, starting at its second digit.
        assertTrue(matcher("5512").matchesNumber("(555) 123-4567"));
        assertFalse(matcher("4321").matchesNumber("555-1234"));

        // Outside the North American numbering plan a typed trunk prefix "1" must be in the number.
        SmartDialPrefix.initializeNanpSettings(null);
        assertFalse(matcher("16505550100").matchesNumber("650 555 0100"));
    }

    @Test
    public void theNumberIsHighlightedWhereTheNameDidNotMatch() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        DialerHighlighter highlighter = new DialerHighlighter(context);
        PhoneItem item = new PhoneItem("555-1234", "John Smith", 0, null);
        TextView name = new TextView(context);
        TextView number = new TextView(context);
        name.setTag(item);

        name.setText("John Smith");
        number.setText("555-1234");
        // Under T9, "512" can't start a word of "John Smith", because key 1 has no letters. So
        // only the number is highlighted, and the span {2, 6} covers "5-12", hyphen included.
        highlighter.highlightText(item, name, number, "512", context);
        assertArrayEquals(new int[0], spans(name.getText()));
        assertArrayEquals(new int[] {2, 6}, spans(number.getText()));
    }

    /**
     * Flattens each ForegroundColorSpan into a start, end pair. Text that isn't Spanned gives an
     * empty array, which is what a name with no highlight is compared to.
     */
    private static int[] spans(CharSequence text) {
        if (!(text instanceof Spanned)) {
            return new int[0];
        }
        Spanned spanned = (Spanned) text;
        ForegroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        int[] ranges = new int[spans.length * 2];
        for (int i = 0; i < spans.length; i++) {
            ranges[2 * i] = spanned.getSpanStart(spans[i]);
            ranges[2 * i + 1] = spanned.getSpanEnd(spans[i]);
        }
        return ranges;
    }
}

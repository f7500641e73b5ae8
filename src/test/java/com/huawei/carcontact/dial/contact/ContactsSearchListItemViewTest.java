/*
 * Checks which parts of a contact's name the search result row highlights for the letters typed.
 * Each case inflates the row layout, sets the match types, calls showDisplayName and collects the
 * text under each ForegroundColorSpan of the name view. The shown text must equal the name
 * unchanged. setUp waits for the spelling engines so that pinyin matching works in the tests.
 */
package com.huawei.carcontact.dial.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.huawei.carcontact.R;
import com.huawei.contacts.standardlib.util.cspcommon.HighlighterUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsSearchListItemViewTest {
    private Activity mActivity;

    @Before
    public void setUp() throws InterruptedException {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // The spelling engines start on a pool thread when HighlighterUtils loads.
        for (int i = 0; i < 200 && HighlighterUtils.convertToPinyin("a") == null; i++) {
            Thread.sleep(20);
        }
    }

    /** The highlighted parts of the name the view shows for the typed letters. */
    private List<String> highlighted(String name, String typed, int... matchTypes) {
        ContactsSearchListItemView view = (ContactsSearchListItemView) LayoutInflater.from(mActivity)
                .inflate(R.layout.hicar_search_contact_list_item_land, null);
        // The match types are set before showDisplayName; 40 is used for the Latin names and 32
        // for the Chinese one.
        view.setMatchTypeArray(matchTypes);
        view.showDisplayName(name, typed, 0xFF0A59F7);
        CharSequence text = ((TextView) view.findViewById(R.id.contact_name)).getText();
        assertEquals(name, text.toString());
        List<String> parts = new ArrayList<>();
        // A name with nothing highlighted may come back as plain text, and then the list stays
        // empty.
        if (text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            for (ForegroundColorSpan span : spanned.getSpans(0, text.length(), ForegroundColorSpan.class)) {
                parts.add(text.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString());
            }
        }
        return parts;
    }

    @Test
    public void typedLettersAreHighlightedAtTheStartsOfTheNameWords() {
        assertEquals("[A, S]", highlighted("Alice Smith", "as", 40).toString());
        // With a space in "al sm", there is one highlighted part per word, each as long as the
        // letters typed for that word.
        assertEquals("[Al, Sm]", highlighted("Alice Smith", "al sm", 40, 40).toString());
        // Not at word starts: the letters are found inside the name, dashes skipped.
        assertEquals("[na, Li]", highlighted("Anna-Lisa", "nali", 40).toString());
    }

    @Test
    public void aDottedCapitalIBeforeTheMatchKeepsTheHighlightOnTheTypedLetters() {
        // Lowercasing İ gives two chars, an i and a combining dot, so offsets taken from a
        // lowercased copy would be one off; the highlight must still cover "na" and "Li".
        assertEquals("[na, Li]", highlighted("İzzet Anna-Lisa", "nali", 40).toString());
    }

    @Test
    public void chineseNamesMatchByTheirPinyin() {
        assertNotNull(HighlighterUtils.convertToPinyin("华"));
        // The initials h, x and f pick one character each, while "huax" covers the full pinyin of
        // the first character and the initial of the second.
        assertEquals("[华, 晓, 峰]", highlighted("华晓峰", "hxf", 32).toString());
        assertEquals("[华, 晓]", highlighted("华晓峰", "huax", 32).toString());
    }
}

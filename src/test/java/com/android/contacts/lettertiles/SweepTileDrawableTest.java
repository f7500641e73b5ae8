/*
 * Checks which text the letter tile draws for a contact name by drawing the tile and reading the
 * first text the shadow canvas recorded. A name with Chinese characters shows its last one, a
 * Latin name shows its first letter in upper case, and digits or an empty name show no text.
 */
package com.android.contacts.lettertiles;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class SweepTileDrawableTest {
    /** The text the tile draws for {@code name}, or "" when it draws the default avatar. */
    private static String letterFor(String name) {
        SweepTileDrawable tile = new SweepTileDrawable(RuntimeEnvironment.getApplication().getResources(),
                false, 1, null);
        tile.setContactDetails(name, null);
        // The bounds match the 96 by 96 bitmap, so the tile draws inside the canvas.
        tile.setBounds(0, 0, 96, 96);
        Canvas canvas = new Canvas(Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888));
        tile.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        // No recorded text means the tile drew its default avatar, so the helper returns "" and
        // the assertions can compare plain strings.
        return shadow.getTextHistoryCount() == 0 ? "" : shadow.getDrawnTextEvent(0).text;
    }

    @Test
    public void tileShowsTheLastChineseCharacterElseTheFirstLatinLetter() {
        assertEquals("\u4e09", letterFor("Zhang \u5f20\u4e09"));
        assertEquals("A", letterFor("anna"));
        assertEquals("", letterFor("123"));
        assertEquals("", letterFor(""));
    }
}

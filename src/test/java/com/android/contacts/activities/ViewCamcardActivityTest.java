/*
 * Covers the business card photo viewer. The first test builds a contact with a card-photo data
 * row and a stored photo through the host providers. It then opens the detail, taps the card row
 * and follows the started intent to the viewer, which shows the photo and then deletes it. The
 * other tests put a ZoomImageView alone in a plain activity, drive it with synthetic touches and
 * read the image's x and y offsets from its matrix after each step.
 */
package com.android.contacts.activities;

import static com.android.contacts.start.ProgramStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.contacts.detail.ContactDetailEntry;
import com.android.contacts.hap.widget.ZoomImageView;
import com.android.contacts.start.ProgramStart;
import com.huawei.contacts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The business card's photo, opened from the card row of the contact's detail: shown, then deleted; the zoom
 * view that shows it, dragged and flung.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewCamcardActivityTest {
    /**
     * MIME type of the card photo data row; it is also used to find the row in the detail list and
     * to check that the row is gone.
     */
    private static final String CARD_PHOTO = "vnd.android.cursor.item/vnd.com.huawei.camcard.photo";

    @Test
    public void showsTheCardPhotoAndDeletesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // Registers the in-test providers so the inserts and queries below have a provider to
        // reach.
        com.android.contacts.start.HostProviders.register();
        ContentValues raw = new ContentValues();
        raw.put(RawContacts.ACCOUNT_TYPE, "com.android.huawei.phone");
        raw.put(RawContacts.ACCOUNT_NAME, "Phone");
        Uri rawContact = app.getContentResolver().insert(RawContacts.CONTENT_URI, raw);
        long rawContactId = Long.parseLong(rawContact.getLastPathSegment());
        ContentValues card = new ContentValues();
        card.put(Data.RAW_CONTACT_ID, rawContactId);
        card.put(Data.MIMETYPE, CARD_PHOTO);
        // DATA14 holds the photo id 7, the same id the display_photo URI below ends with, and that
        // URI is what the card row opens.
        card.put(Data.DATA14, 7);
        app.getContentResolver().insert(Data.CONTENT_URI, card);
        Uri photo = Uri.parse("content://com.android.contacts/display_photo/7");
        try (OutputStream out = app.getContentResolver().openOutputStream(photo)) {
            // A 40 by 20 PNG, so the width of the viewer's bitmap can be checked against 40.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        long contactId;
        // The provider assigns the aggregate contact, so its id is read back to build the detail
        // URI.
        try (Cursor cursor = app.getContentResolver().query(rawContact, new String[] {RawContacts.CONTACT_ID},
                null, null, null)) {
            cursor.moveToFirst();
            contactId = cursor.getLong(0);
        }

        Activity detail = ProgramStart.start(new Intent(Intent.ACTION_VIEW,
                ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId))).get();
        ListView rows = detail.findViewById(R.id.detail_list);
        // The detail loads on its own, and the card row exists only once the adapter is set and
        // filled.
        waitFor(() -> rows.getAdapter() != null && cardRow(rows) >= 0);
        // The row's view is built from the adapter rather than taken from the list, so it exists
        // even if the list has not laid it out.
        rows.getAdapter().getView(cardRow(rows), null, rows).findViewById(R.id.actions_view_container).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(photo, open.getData());
        ViewCamcardActivity activity = (ViewCamcardActivity) ProgramStart.start(open).get();
        ImageView image = activity.findViewById(R.id.expanded_image);
        // The photo arrives after the start, and waiting for a BitmapDrawable keeps the test from
        // reading anything shown before it.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertNotNull(shown);
        assertEquals(40, shown.getWidth());

        activity.findViewById(R.id.menu_action_delete).performClick();
        // Runs the main looper so the confirmation dialog is showing before its positive button is
        // tapped.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        try (Cursor cursor = app.getContentResolver().query(Data.CONTENT_URI, null, Data.MIMETYPE + "=?",
                new String[] {CARD_PHOTO}, null)) {
            // Confirming the delete removes the card-photo data row itself.
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void aFittedCardStaysCentredWhenDragged() {
        ZoomImageView image = fittedCard();
        float top = translation(image)[1];
        // A 40 by 20 image fitted to the window leaves space above and below it. A downward drag
        // of 3 moves of 20 px each must therefore leave the vertical offset unchanged.
        drag(image, 160, 200, 0, 20, 3, false);
        assertEquals(top, translation(image)[1], 0.01F);
    }

    @Test
    public void aTouchStopsTheFlingOfTheZoomedCard() {
        ZoomImageView image = fittedCard();
        // The double tap zooms in, and a quick leftward drag of 30 px per 10 ms that is then
        // lifted starts a fling.
        doubleTap(image, 160, 235);
        drag(image, 200, 235, -30, 0, 3, true);
        long down = SystemClock.uptimeMillis();
        // A new finger down during the fling must stop it: the x offset read now is still the same
        // after 300 ms of looper time.
        touch(image, MotionEvent.ACTION_DOWN, down, 100, 235);
        float left = translation(image)[0];
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(left, translation(image)[0], 0.01F);
    }

    @Test
    public void aSlowDragPansTheZoomedCard() {
        ZoomImageView image = fittedCard();
        doubleTap(image, 160, 235);
        float left = translation(image)[0];
        // Ten moves of 3 px, 10 ms apart and never lifted, pan the zoomed image by exactly 10 × 3
        // = 30 px.
        drag(image, 100, 235, 3, 0, 10, false);
        assertEquals(left + 30, translation(image)[0], 0.01F);
    }

    /** A card photo twice as wide as high, fitted to the whole window of a plain activity. */
    private static ZoomImageView fittedCard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZoomImageView image = new ZoomImageView(activity);
        image.setImageBitmap(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
        activity.setContentView(image);
        // Lets layout run so the view has a size before the image is fitted to it.
        ShadowLooper.idleMainLooper();
        return image;
    }

    /** The image's x and y offsets in the view, as last drawn. */
    private static float[] translation(ZoomImageView image) {
        // The matrix is read right after a fresh draw onto a throwaway bitmap the size of the
        // view.
        image.draw(new Canvas(Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888)));
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        // Indices 2 and 5 of a row-major 3×3 matrix are its x and y translations.
        return new float[] {values[2], values[5]};
    }

    private static void doubleTap(ZoomImageView image, float x, float y) {
        // Two taps, each a down and an up 50 ms apart with 50 ms after each. A second of looper
        // time follows so that whatever the taps start has run.
        for (int tap = 0; tap < 2; tap++) {
            long down = SystemClock.uptimeMillis();
            touch(image, MotionEvent.ACTION_DOWN, down, x, y);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            touch(image, MotionEvent.ACTION_UP, down, x, y);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
    }

    /**
     * A finger put down at (x, y) and moved by (dx, dy) each 10 ms for the given moves; lifted there when asked.
     */
    private static void drag(ZoomImageView image, float x, float y, float dx, float dy, int moves, boolean lift) {
        // Every event of one drag shares the same down time, as a single gesture does.
        long down = SystemClock.uptimeMillis();
        touch(image, MotionEvent.ACTION_DOWN, down, x, y);
        for (int move = 1; move <= moves; move++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            touch(image, MotionEvent.ACTION_MOVE, down, x + dx * move, y + dy * move);
        }
        if (lift) {
            touch(image, MotionEvent.ACTION_UP, down, x + dx * moves, y + dy * moves);
        }
    }

    private static void touch(ZoomImageView image, int action, long down, float x, float y) {
        // The event time is now, and there is no meta state.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        image.dispatchTouchEvent(event);
        // Events taken from the pool are recycled after dispatch.
        event.recycle();
    }

    /** The position of the business card's row in the detail list, -1 without one. */
    private static int cardRow(ListView rows) {
        // Only DetailViewEntry items carry a mimetype, so every other entry is skipped.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object entry = rows.getAdapter().getItem(i);
            if (entry instanceof ContactDetailEntry.DetailViewEntry
                    && CARD_PHOTO.equals(((ContactDetailEntry.DetailViewEntry) entry).mimetype)) {
                return i;
            }
        }
        return -1;
    }
}

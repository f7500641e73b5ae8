/*
 * Drives the contacts photo provider through ContentResolver.call and reads back the JSON it
 * answers. The request carries a JSON list of card contacts under one extra key, and the answer
 * uses the same key. Every case goes through ask, so only the method name and the JSON text change
 * between tests.
 */
package com.huawei.contacts.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.contacts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The widget host asks the app's provider for default avatars of the contacts on a card. */
@RunWith(RobolectricTestRunner.class)
public class FaFormContentProviderTest {
    private static final Uri PROVIDER = Uri.parse("content://com.huawei.contacts.faform");

    private final ContentResolver mResolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Wraps the contacts JSON in the extras Bundle. A null string still puts the key, with a null
     * value.
     */
    private Bundle ask(String method, String contacts) {
        Bundle extras = new Bundle();
        extras.putString("CONTACTS_FOR_PHOTOS", contacts);
        return mResolver.call(PROVIDER, method, null, extras);
    }

    @Test
    public void answersTheContactsWithABase64JpegAvatarForEachSetSlot() {
        // The second entry has id -1 and an empty name; the check at the end expects it back
        // without photoData, while the first entry carries contactId 2.
        Bundle answer = ask("QUERY_DEFAULT_PHOTO", "{\"formContacts\":[{\"id\":3,\"contactId\":2,\"name\":\"Ann\","
                + "\"orderId\":0},{\"id\":-1,\"name\":\"\",\"orderId\":1}]}");
        JsonArray contacts = JsonParser.parseString(answer.getString("CONTACTS_FOR_PHOTOS")).getAsJsonObject()
                .getAsJsonArray("formContacts");
        assertEquals(2, contacts.size());
        JsonObject ann = contacts.get(0).getAsJsonObject();
        assertEquals("Ann", ann.get("name").getAsString());
        // 0xFF 0xD8 is the start-of-image marker that begins every JPEG stream, so these two
        // checks prove the encoding before the image is decoded.
        byte[] jpeg = Base64.decode(ann.get("photoData").getAsString(), Base64.DEFAULT);
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        Bitmap avatar = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The avatar is square: both sides must equal the contact_photo_size dimension, cut to
        // whole pixels by the int cast.
        int side = (int) RuntimeEnvironment.getApplication().getResources().getDimension(R.dimen.contact_photo_size);
        assertEquals(side, avatar.getWidth());
        assertEquals(side, avatar.getHeight());
        assertFalse(contacts.get(1).getAsJsonObject().has("photoData"));
    }

    @Test
    public void otherMethodsAndEmptyListsAnswerAnEmptyBundle() {
        // A method name other than QUERY_DEFAULT_PHOTO still answers with a non-null, empty Bundle
        // rather than null.
        Bundle other = ask("QUERY_PHOTO", "{\"formContacts\":[{\"id\":3,\"name\":\"Ann\"}]}");
        assertNotNull(other);
        assertTrue(other.isEmpty());
        assertTrue(ask("QUERY_DEFAULT_PHOTO", "{\"formContacts\":[]}").isEmpty());
        // With null contacts the answer carries no CONTACTS_FOR_PHOTOS string. The Bundle itself
        // must be non-null here, or getString would throw.
        assertNull(ask("QUERY_DEFAULT_PHOTO", null).getString("CONTACTS_FOR_PHOTOS"));
    }

    @Test
    public void contactsThatAreNoJsonObjectAnswerAnEmptyBundle() {
        // A top-level JSON array is valid JSON but not an object, and it also gets an empty Bundle
        // instead of an exception.
        assertTrue(ask("QUERY_DEFAULT_PHOTO", "[]").isEmpty());
    }
}

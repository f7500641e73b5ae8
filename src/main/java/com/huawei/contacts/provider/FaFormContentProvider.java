/*
 * A content provider whose only working entry point is call. For the method "QUERY_DEFAULT_PHOTO"
 * it reads a JSON list of contacts from the extras, draws a default avatar for each one, and
 * returns the same JSON with each avatar attached as Base64 JPEG text. The query, insert, update,
 * delete and getType methods return null or 0 and touch no data. A wrong method, missing extras,
 * unparsable JSON or an empty contact list all yield an empty Bundle.
 */
package com.huawei.contacts.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.contacts.ContactPhotoManager;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;
import com.huawei.contacts.dtos.ContactDto;
import com.huawei.contacts.dtos.FormDto;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;

public class FaFormContentProvider extends ContentProvider {
    private static final String TAG = "FAFormContentProvider";

    @Override
    public boolean onCreate() {
        // No setup is done here; all work happens inside each call.
        return false;
    }

    @Override // android.content.ContentProvider
    @Nullable
    public Cursor query(@NonNull Uri uri, @Nullable String[] strArr, @Nullable String str, @Nullable String[] strArr2, @Nullable String str2) {
        return null;
    }

    @Override // android.content.ContentProvider
    @Nullable
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override // android.content.ContentProvider
    @Nullable
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        return null;
    }

    @Override // android.content.ContentProvider
    public int delete(@NonNull Uri uri, @Nullable String str, @Nullable String[] strArr) {
        return 0;
    }

    @Override // android.content.ContentProvider
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String str, @Nullable String[] strArr) {
        return 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        HwLog.i(TAG, false, "call, method = " + method + ", arg = " + arg);
        Bundle resultBundle = new Bundle();
        // The method name must match and extras must be non-null; otherwise the empty result
        // Bundle is returned as it stands.
        if (!"QUERY_DEFAULT_PHOTO".equals(method) || extras == null) {
            HwLog.i(TAG, false, "call, method error.");
        } else {
            String jsonStr = extras.getString("CONTACTS_FOR_PHOTOS");
            FormDto formDto = null;
            // A JsonParseException leaves formDto null, and the next check turns that into an
            // empty result.
            try {
                formDto = (FormDto) new Gson().fromJson(jsonStr, FormDto.class);
            } catch (JsonParseException e) {
                HwLog.i(TAG, false, "call, contacts json is invalid.");
            }
            if (formDto == null || formDto.getFormContacts() == null || formDto.getFormContacts().size() <= 0) {
                HwLog.i(TAG, false, "call, extras is null.");
            } else {
                // The dimension is read once and used for both width and height, so every avatar
                // is square; the cast truncates, e.g. 40.5 becomes 40.
                int dimension = (int) getContext().getResources().getDimension(R.dimen.contact_photo_size);
                Iterator<ContactDto> it = formDto.getFormContacts().iterator();
                while (it.hasNext()) {
                    ContactDto next = it.next();
                    // Contacts with a negative id are skipped and keep whatever photo data they
                    // had, but they are still included in the returned JSON.
                    if (next.getId() >= 0) {
                        // The avatar depends on the contact's name and its contact id as text; the
                        // remaining arguments are fixed constants shared by every contact.
                        ContactPhotoManager.DefaultImageRequest defaultImageRequest = new ContactPhotoManager.DefaultImageRequest(next.getName(), String.valueOf(next.getContactId()), 1, 1.0f, 0.0f, false, true, false);
                        Bitmap defaultAvatarBitmapForContact = ContactPhotoManager.getDefaultAvatarBitmapForContact(getContext().getResources(), defaultImageRequest, dimension, dimension);
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // Quality 50 trades image detail for a shorter Base64 string; JPEG also
                        // drops any transparency.
                        defaultAvatarBitmapForContact.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
                        // Flag 0 is Base64.DEFAULT, which wraps the output with line breaks.
                        next.setPhotoData(Base64.encodeToString(byteArrayOutputStream.toByteArray(), 0));
                    }
                }
                // The whole FormDto, skipped contacts included, is serialized back under the same
                // key the request used.
                resultBundle.putString("CONTACTS_FOR_PHOTOS", new Gson().toJson(formDto));
            }
        }
        return resultBundle;
    }
}

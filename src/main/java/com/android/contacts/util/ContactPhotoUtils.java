package com.android.contacts.util;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies contact photos.
 */
public final class ContactPhotoUtils {
    private ContactPhotoUtils() {
    }

    /**
     * Writes the photo read from inputUri, through the source context's provider, to outputUri,
     * through the target context's provider (the contexts may belong to different users).
     */
    public static void savePhotoFromUriToUri(Context sourceContext, Context targetContext, Uri inputUri,
            Uri outputUri) throws IOException {
        try (InputStream in = sourceContext.getContentResolver().openInputStream(inputUri);
                OutputStream out = targetContext.getContentResolver().openOutputStream(outputUri, "rw")) {
            if (in == null || out == null) {
                throw new FileNotFoundException("cannot open the photo");
            }
            in.transferTo(out);
        }
    }

    /**
     * The folder contact photo files are kept in.
     */
    public static File getRootFilePath(Context context) {
        return context.getFilesDir();
    }

    /**
     * The content URI the file provider of the authority gives the file; null when no such provider
     * serves the file.
     */
    public static Uri getUriByFileProvider(Context context, String authority, File file) {
        try {
            return FileProvider.getUriForFile(context, authority, file);
        } catch (IllegalArgumentException e) {
            HwLog.w("ContactPhotoUtils", "no file provider " + authority + " for the photo");
            return null;
        }
    }

    /**
     * Writes the photo read from inputUri to outputUri (a contact's photo, which needs the contacts
     * permission); false when it can't.
     */
    public static boolean savePhotoFromUriToUri(Context context, Uri inputUri, Uri outputUri,
            boolean haveContactsPermission) {
        if (!haveContactsPermission || inputUri == null || outputUri == null) {
            return false;
        }
        try {
            savePhotoFromUriToUri(context, context, inputUri, outputUri);
            return true;
        } catch (IOException | RuntimeException e) {
            HwLog.w("ContactPhotoUtils", "the photo could not be saved");
            return false;
        }
    }
}

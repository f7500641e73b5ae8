package com.android.contacts.util;

import android.content.Context;
import android.net.Uri;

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
}

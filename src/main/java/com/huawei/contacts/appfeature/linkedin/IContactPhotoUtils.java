/*
 * Lets the feature find the root for photo files, expose a file through a FileProvider authority,
 * and copy a photo from one URI to another.
 */
package com.huawei.contacts.appfeature.linkedin;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * The host's handling of contact photo files.
 */
public interface IContactPhotoUtils {
    File getRootFilePath(Context context);

    Uri getUriByFileProvider(Context context, String authority, File file);

    boolean savePhotoFromUriToUri(Context context, Uri inputUri, Uri outputUri, boolean haveContactsPermission);
}

package com.android.contacts.start;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * On the phone a content resolver reaches the providers of its context's user; Robolectric's reach one
 * provider per authority. Here the resolver of a context made for another user than the program's
 * (createPackageContextAsUser) reaches the provider that HostProviders.registerUser set up for that user,
 * under the platform's form of another user's authority ("0@com.android.contacts"); the provider gets the
 * uri without the user, as on the phone. Other resolvers, and users with no provider of their own, work
 * as Robolectric's.
 */
@Implements(ContentResolver.class)
public class ShadowUserContentResolver extends ShadowContentResolver {
    @RealObject
    private ContentResolver mRealResolver;

    private ContentProvider providerOfOtherUser(Uri uri) {
        Application application = RuntimeEnvironment.getApplication();
        if (uri == null || !ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) || application == null
                || mRealResolver.getUserId() == application.getUserId()) {
            return null;
        }
        return ShadowContentResolver.getProvider(ContentProvider.maybeAddUserId(uri, mRealResolver.getUserId()));
    }

    @Implementation
    @Override
    protected Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        ContentProvider provider = providerOfOtherUser(uri);
        return provider == null ? super.query(uri, projection, selection, selectionArgs, sortOrder)
                : provider.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Implementation
    @Override
    protected Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder, CancellationSignal cancellationSignal) {
        ContentProvider provider = providerOfOtherUser(uri);
        return provider == null
                ? super.query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal)
                : provider.query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
    }

    @Implementation
    @Override
    protected Uri insert(Uri uri, ContentValues values) {
        ContentProvider provider = providerOfOtherUser(uri);
        return provider == null ? super.insert(uri, values) : provider.insert(uri, values);
    }

    @Implementation
    @Override
    protected int bulkInsert(Uri uri, ContentValues[] values) {
        ContentProvider provider = providerOfOtherUser(uri);
        return provider == null ? super.bulkInsert(uri, values) : provider.bulkInsert(uri, values);
    }

    @Implementation
    @Override
    protected int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
        ContentProvider provider = providerOfOtherUser(uri);
        return provider == null ? super.update(uri, values, where, selectionArgs)
                : provider.update(uri, values, where, selectionArgs);
    }

    @Implementation
    @Override
    protected int delete(Uri uri, String where, String[] selectionArgs) {
        ContentProvider provider = providerOfOtherUser(uri);
        return provider == null ? super.delete(uri, where, selectionArgs) : provider.delete(uri, where, selectionArgs);
    }
}

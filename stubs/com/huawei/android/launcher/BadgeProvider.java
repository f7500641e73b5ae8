/*
 * Stand-in for the host launcher's badge provider (authority com.huawei.android.launcher.settings),
 * which the phone has and Robolectric lacks: the call change_badge sets the number of an app's icon
 * badge (extras package, class and badgenumber), kept per package and class; badge/ reads them back
 * as rows of package, class and badgenumber. Registered by the start's HostProviders.
 */
package com.huawei.android.launcher;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class BadgeProvider extends ContentProvider {
    private final Map<String, Object[]> mBadges = new LinkedHashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if ("change_badge".equals(method) && extras != null) {
            String packageName = extras.getString("package");
            String className = extras.getString("class");
            mBadges.put(packageName + "/" + className,
                    new Object[] {packageName, className, extras.getInt("badgenumber")});
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"package", "class", "badgenumber"});
        for (Object[] badge : mBadges.values()) {
            cursor.addRow(badge);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

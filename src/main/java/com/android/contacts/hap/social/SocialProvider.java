/*
 * Exposes a read-only, single-row status cursor to other apps. query accepts only a URI whose sole
 * path segment is external_feature and whose part_name query parameter matches PART_NAME ignoring
 * case, plus a projection drawn from the three known columns. When both checks pass, buildCursor
 * fills one row with a fixed API level of 1 and two 0/1 flags read from the feature manager and
 * SocialUtils. Insert, delete and update only log an error and change nothing.
 */
package com.android.contacts.hap.social;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.util.HwLog;

import java.util.Arrays;
import java.util.List;

public class SocialProvider extends ContentProvider {
    private static final String TAG = "SocialProvider";
    private static final String PART_NAME = "LinkedIn";
    private static final String API_LEVEL_COLUMN = "api_level";
    private static final String FEATURE_SUPPORT_COLUMN = "is_feature_support";
    private static final String ACCOUNT_BINDED_COLUMN = "is_bound";
    /**
     * Serves two roles: it is the default column set when a caller passes a null projection, and
     * it is the whitelist that checkProjections tests each requested column against.
     */
    private static final String[] PROJECTION = new String[]{
            API_LEVEL_COLUMN,
            FEATURE_SUPPORT_COLUMN,
            ACCOUNT_BINDED_COLUMN
    };

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // If either check fails, the query returns null rather than an empty cursor, so callers
        // must handle a null result.
        if (checkUri(uri) && checkProjections(projection)) {
            if (null == projection) {
                projection = PROJECTION;
            }
            return buildCursor(projection);
        } else {
            return null;
        }
    }

    private Cursor buildCursor(String[] columns) {
        // The cursor's columns follow the caller's projection, and RowBuilder.add by column name
        // ignores names not in it. For example, a projection of just api_level yields a one-column
        // row holding 1.
        MatrixCursor cursor = new MatrixCursor(columns);
        MatrixCursor.RowBuilder row = cursor.newRow();
        row.add(API_LEVEL_COLUMN, 1);
        // Both flags are stored as the integers 1 or 0, not as booleans, so readers should use
        // getInt.
        row.add(FEATURE_SUPPORT_COLUMN, EmuiFeatureManager.isSupportMergeLinkedIn(getContext()) ?
                1 : 0);
        row.add(ACCOUNT_BINDED_COLUMN, SocialUtils.isLinkedInAccessTokenValid(getContext()) ?
                1 : 0);
        return cursor;
    }

    private boolean checkUri(Uri uri) {
        boolean passed = false;
        // A null uri fails without logging anything.
        if (null != uri) {
            List<String> paths = uri.getPathSegments();
            // Exactly one path segment is required, so a path with extra segments, or with none,
            // is rejected.
            if (null != paths && paths.size() == 1 && "external_feature".equals(paths.get(0))) {
                String part = uri.getQueryParameter("part_name");
                // A missing part_name gives null here, which equalsIgnoreCase treats as no match.
                if (PART_NAME.equalsIgnoreCase(part)){
                    passed = true;
                } else {
                    HwLog.e(TAG, "query part error: " + part);
                }
            } else {
                HwLog.e(TAG, "path error: " + paths);
            }
        }
        return passed;
    }

    private boolean checkProjections(String[] projections) {
        boolean passed = true;
        // A null projection passes, which lets query substitute the full PROJECTION. An empty
        // array also passes and yields a cursor with no columns.
        if (null != projections) {
            List<String> validColumns = Arrays.asList(PROJECTION);
            for (String column : projections) {
                if (!validColumns.contains(column)) {
                    HwLog.e(TAG, "Illegal column: " + column);
                    // The first unknown column rejects the whole request, even if the others are
                    // valid.
                    return false;
                }
            }
        }
        return passed;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        HwLog.e(TAG, "Unsupport insert action.");
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        HwLog.e(TAG, "Unsupport delete action.");
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        HwLog.e(TAG, "Unsupport update action.");
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "*/*";
    }
}

/*
 * Stand-in for the host's call-log provider (authority call_log), which the phone has and Robolectric
 * lacks: the SQLite table calls with the columns of CallLog.Calls that the app reads and writes (with the
 * host's extension columns the call log reads: number marks, HD call type, CNAP mark, the deleted flag, the
 * HiCall device's id, a third-party call's app type (data2), package (data3) and description (data5)), at
 * calls, calls/# and calls/filter/<number> (numbers compared as the host does, PHONE_NUMBERS_EQUAL), with
 * the "limit" query parameter. Inserts, queries with selection arguments, updates and deletes run real
 * SQL. Registered by the start's HostProviders.
 */
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every request resolves its URI through MATCHER and selection, which puts the URI's own filter
 * and argument ahead of the caller's. Queries sort by Calls.DEFAULT_SORT_ORDER when no order is
 * given. Each insert, and each update or delete that changes rows, notifies Calls.CONTENT_URI
 * without a network sync. Inserts accept only the plain calls URI.
 */
public class CallLogProvider extends ContentProvider {
    private static final String SCHEMA = "CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, "
            + "presentation INTEGER NOT NULL DEFAULT 1, post_dial_digits TEXT NOT NULL DEFAULT '', via_number TEXT "
            + "NOT NULL DEFAULT '', date INTEGER, duration INTEGER, data_usage INTEGER, type INTEGER, features "
            + "INTEGER NOT NULL DEFAULT 0, subscription_component_name TEXT, subscription_id TEXT, "
            + "phone_account_address TEXT, phone_account_hidden INTEGER NOT NULL DEFAULT 0, new INTEGER, name "
            + "TEXT, numbertype INTEGER, numberlabel TEXT, countryiso TEXT, voicemail_uri TEXT, is_read INTEGER, "
            + "geocoded_location TEXT, lookup_uri TEXT, matched_number TEXT, normalized_number TEXT, photo_id "
            + "INTEGER NOT NULL DEFAULT 0, photo_uri TEXT, formatted_number TEXT, add_for_all_users INTEGER NOT "
            + "NULL DEFAULT 1, last_modified INTEGER, call_screening_component_name TEXT, call_screening_app_name "
            + "TEXT, block_reason INTEGER NOT NULL DEFAULT 0, missed_reason INTEGER NOT NULL DEFAULT 0, "
            + "priority INTEGER NOT NULL DEFAULT 0, subject TEXT, location TEXT, composer_photo_uri TEXT, "
            + "is_business_call INTEGER NOT NULL DEFAULT 0, asserted_display_name TEXT, transcription TEXT, "
            + "mark_type TEXT, mark_content TEXT, is_cloud_mark INTEGER NOT NULL DEFAULT 0, mark_count INTEGER NOT "
            + "NULL DEFAULT 0, hd_type INTEGER NOT NULL DEFAULT 0, cnap_call_mark TEXT, deleted INTEGER "
            + "NOT NULL DEFAULT 0, hicall_device_com_id TEXT, data2 TEXT, data3 TEXT, data5 TEXT)";

    private static final int CALLS = 1;
    private static final int CALLS_ID = 2;
    private static final int CALLS_FILTER = 3;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(CallLog.AUTHORITY, "calls", CALLS);
        MATCHER.addURI(CallLog.AUTHORITY, "calls/#", CALLS_ID);
        MATCHER.addURI(CallLog.AUTHORITY, "calls/filter/*", CALLS_FILTER);
    }

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), "calllog.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL(SCHEMA);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The URI's own row filter joined to the caller's selection; its arguments come first. */
    private static String selection(Uri uri, String selection, List<String> args) {
        String own;
        switch (MATCHER.match(uri)) {
            case CALLS:
                own = null;
                break;
            case CALLS_ID:
                own = Calls._ID + " = ?";
                args.add(uri.getLastPathSegment());
                break;
            case CALLS_FILTER:
                own = "PHONE_NUMBERS_EQUAL(" + Calls.NUMBER + ", ?)";
                args.add(uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // For calls/5 with caller selection "type = ?" and argument 3, the where clause becomes
        // "_id = ? AND (type = ?)" with arguments 5, 3. An unknown URI throws before the database
        // is opened.
        if (TextUtils.isEmpty(selection)) {
            return own;
        }
        return own == null ? selection : own + " AND (" + selection + ")";
    }

    private static String[] arguments(List<String> own, String[] selectionArgs) {
        if (selectionArgs != null) {
            own.addAll(Arrays.asList(selectionArgs));
        }
        return own.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> args = new ArrayList<>();
        String where = selection(uri, selection, args);
        Cursor cursor = mHelper.getReadableDatabase().query("calls", projection, where,
                arguments(args, selectionArgs), null, null,
                sortOrder == null ? Calls.DEFAULT_SORT_ORDER : sortOrder, uri.getQueryParameter("limit"));
        cursor.setNotificationUri(getContext().getContentResolver(), Calls.CONTENT_URI);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return MATCHER.match(uri) == CALLS_ID ? Calls.CONTENT_ITEM_TYPE : Calls.CONTENT_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != CALLS) {
            throw new IllegalArgumentException("Insert not supported on " + uri);
        }
        long id = mHelper.getWritableDatabase().insertOrThrow("calls", null, values);
        notifyChange();
        return ContentUris.withAppendedId(Calls.CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        String where = selection(uri, selection, args);
        int count = mHelper.getWritableDatabase().update("calls", values, where, arguments(args, selectionArgs));
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        String where = selection(uri, selection, args);
        int count = mHelper.getWritableDatabase().delete("calls", where, arguments(args, selectionArgs));
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(Calls.CONTENT_URI, null, false);
    }
}

/*
 * Stand-in for the host's SIM phone book provider (authority icc), which the phone has and Robolectric
 * lacks: the abbreviated dialling numbers (ADN) of the SIM cards on SQLite, at adn (the only SIM of a
 * single-SIM phone) and adn/subId/<subscription> (the SIM of that subscription). A row reads as name,
 * number, emails, anr (the second number), efid (the elementary file, EF_ADN) and index (the record on
 * the card, from 1); it is written as the host takes it (tag, number, emails, anr) and deleted by a
 * where clause of column='value' pairs joined by AND, as the host parses it. Registered by the start's
 * HostProviders.
 */
package com.android.providers.telephony;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IccProvider extends ContentProvider {
    /** The elementary file of the abbreviated dialling numbers. */
    private static final String EF_ADN = Integer.toString(0x6F3A);

    private static final String[] COLUMNS = {"name", "number", "emails", "anr", "efid", "\"index\"", "_id"};

    private static final Pattern PAIR = Pattern.compile("\\s*(\\w+)\\s*=\\s*'([^']*)'\\s*");

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), "icc.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE adn (_id INTEGER PRIMARY KEY AUTOINCREMENT, sub_id INTEGER NOT NULL, "
                        + "name TEXT, number TEXT, emails TEXT, anr TEXT, efid TEXT, \"index\" INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The subscription whose card the URI names; -1 for the only card of a single-SIM phone. */
    private static String subscription(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty() || !"adn".equals(segments.get(0))) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (segments.size() >= 3 && "subId".equals(segments.get(1))) {
            return segments.get(2);
        }
        return "-1";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mHelper.getReadableDatabase().query("adn", COLUMNS, "sub_id = ?",
                new String[] {subscription(uri)}, null, null, "\"index\"");
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/sim-contact";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String sub = subscription(uri);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("sub_id", sub);
        row.put("name", values.getAsString("tag"));
        row.put("number", values.getAsString("number"));
        row.put("emails", values.getAsString("emails"));
        row.put("anr", values.getAsString("anr"));
        row.put("efid", EF_ADN);
        try (Cursor cursor = db.rawQuery("SELECT IFNULL(MAX(\"index\"), 0) + 1 FROM adn WHERE sub_id = ?",
                new String[] {sub})) {
            cursor.moveToFirst();
            row.put("\"index\"", cursor.getInt(0));
        }
        long id = db.insert("adn", null, row);
        getContext().getContentResolver().notifyChange(uri, null);
        return id < 0 ? null : ContentUris.withAppendedId(uri, row.getAsInteger("\"index\""));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        StringBuilder where = new StringBuilder("sub_id = ?");
        List<String> args = new ArrayList<>();
        args.add(subscription(uri));
        for (String pair : TextUtils.isEmpty(selection) ? new String[0] : selection.split("(?i) AND ")) {
            Matcher matcher = PAIR.matcher(pair);
            if (!matcher.matches()) {
                throw new IllegalArgumentException("Bad where clause " + selection);
            }
            String column = "tag".equals(matcher.group(1)) ? "name" : matcher.group(1);
            where.append(" AND \"").append(column).append("\" = ?");
            args.add(matcher.group(2));
        }
        int count = mHelper.getWritableDatabase().delete("adn", where.toString(), args.toArray(new String[0]));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the app updates no SIM contact");
    }
}

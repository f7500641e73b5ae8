/*
 * Keeps a local SQLite table of the contacts' phone numbers and searches it with a
 * SmartDialNameMatcher. One shared instance serves all callers. updateSmartDialDatabase runs on a
 * pool thread and replaces the whole table in one transaction, while getLooseMatches scans the
 * table in order of times contacted. Both hold mUpdateLock, so a search never sees a half-copied
 * table and two copies never interleave. The column order in COLUMNS is also the order
 * toContactNumber reads by index.
 */
package com.huawei.contacts.dialpadfeature.dialpad.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.huawei.contacts.dialpadfeature.dialpad.SmartDialNameMatcher;
import com.huawei.contacts.dialpadfeature.dialpad.util.HwLog;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;

import java.util.ArrayList;

/**
 * The dial pad's smart dial database: a copy of the contacts' phone numbers that the T9 search
 * reads when the contacts provider has no extended dialer search. startSmartDialUpdateThread
 * copies the numbers again; getLooseMatches finds the names and numbers the typed digits match.
 */
public class DialerDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "DialerDatabaseHelper";
    private static final String DATABASE_NAME = "dialer.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "smartdial_table";
    /**
     * The scan in getLooseMatches stops once this many rows have matched.
     */
    private static final int MAX_MATCHES = 100;
    /**
     * COLUMNS and PROVIDER_COLUMNS are paired by position: the provider column at index i is
     * stored in table column i, and toContactNumber reads the table by these same indexes, so
     * reordering one array means reordering the other and those reads.
     */
    private static final String[] COLUMNS = new String[]{"data_id", "display_name", "sort_key", "photo_id",
            "photo_uri", "number", "phone_type", "phone_label", "data10", "data11", "contact_id", "lookup",
            "times_contacted", "company"};
    private static final String[] PROVIDER_COLUMNS = new String[]{Phone._ID, Phone.DISPLAY_NAME, Phone.SORT_KEY_PRIMARY,
            Phone.PHOTO_ID, Phone.PHOTO_URI, Phone.NUMBER, Phone.TYPE, Phone.LABEL, "data10", "data11",
            Phone.CONTACT_ID, Phone.LOOKUP_KEY, Phone.TIMES_CONTACTED, "company"};

    private static DialerDatabaseHelper sInstance;

    private final Context mContext;
    /**
     * Shared by the copy and the search, so they run one at a time.
     */
    private final Object mUpdateLock = new Object();

    /**
     * A phone number of a contact as the smart dial database holds it.
     */
    public static class ContactNumber {
        public long dataId;
        public String displayName;
        public String sortKey;
        public long photoId;
        public String photoUri;
        public String data1;
        public int data2;
        public String data3;
        public String data10;
        public String data11;
        public long id;
        public String lookup;
        public int timeContacted;
        public String company;
    }

    private DialerDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    public static synchronized DialerDatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            // The application context is stored, so the instance held in the static field does not
            // keep the caller's activity or service.
            sInstance = new DialerDatabaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (data_id INTEGER PRIMARY KEY, display_name TEXT, sort_key TEXT,"
                + " photo_id INTEGER, photo_uri TEXT, number TEXT, phone_type INTEGER, phone_label TEXT,"
                + " data10 TEXT, data11 TEXT, contact_id INTEGER, lookup TEXT, times_contacted INTEGER,"
                + " company TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops and recreates the table; its rows are a copy that the next
        // update rebuilds, so nothing is migrated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * Copies the contacts' phone numbers into the database again, in the background.
     */
    public void startSmartDialUpdateThread() {
        ContactsThreadPool.getInstance().execute(this::updateSmartDialDatabase);
    }

    /**
     * Replaces the database's numbers by the contacts provider's.
     */
    void updateSmartDialDatabase() {
        synchronized (mUpdateLock) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            // The delete runs inside the transaction: if the query, delete or an insert throws a
            // RuntimeException, the catch logs it and endTransaction runs without
            // setTransactionSuccessful, which rolls back, so the old rows stay.
            try (Cursor cursor = mContext.getContentResolver().query(Phone.CONTENT_URI, null, null, null, null)) {
                db.delete(TABLE, null, null);
                while (cursor != null && cursor.moveToNext()) {
                    ContentValues values = new ContentValues();
                    for (int i = 0; i < COLUMNS.length; i++) {
                        int index = cursor.getColumnIndex(PROVIDER_COLUMNS[i]);
                        // A provider column that the cursor lacks (index -1) leaves that table
                        // column null in the row.
                        if (index >= 0) {
                            // Every value is copied as a string; SQLite's INTEGER column affinity
                            // stores numeric text in the INTEGER columns as integers.
                            values.put(COLUMNS[i], cursor.getString(index));
                        }
                    }
                    db.insert(TABLE, null, values);
                }
                db.setTransactionSuccessful();
            } catch (RuntimeException e) {
                HwLog.w(TAG, false, "smart dial update failed: %{public}s", e.getClass().getSimpleName());
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * The numbers whose contact's name or whose number the typed digits match, most contacted
     * first (at most 100).
     */
    public ArrayList<ContactNumber> getLooseMatches(String query, SmartDialNameMatcher nameMatcher) {
        ArrayList<ContactNumber> matches = new ArrayList<>();
        // Returns an empty list without opening the database when the query is null or empty or
        // there is no matcher.
        if (query == null || query.isEmpty() || nameMatcher == null) {
            return matches;
        }
        synchronized (mUpdateLock) {
            try (Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null,
                    "times_contacted DESC, sort_key, display_name")) {
                // Matching is done in Java row by row, not in SQL, so every row is read until 100
                // have matched; with 150 matching rows, only the first 100 in times_contacted
                // order are returned.
                while (cursor.moveToNext() && matches.size() < MAX_MATCHES) {
                    String name = cursor.getString(1);
                    String number = cursor.getString(5);
                    // Indexes 1 and 5 are display_name and number in COLUMNS; a row is kept if
                    // either matches.
                    if (nameMatcher.matches(name) || nameMatcher.matchesNumber(number)) {
                        matches.add(toContactNumber(cursor));
                    }
                }
            }
        }
        return matches;
    }

    private static ContactNumber toContactNumber(Cursor cursor) {
        // Fields are filled by position in COLUMNS, for example index 5 (number) into data1, 6
        // (phone_type) into data2 and 7 (phone_label) into data3.
        ContactNumber number = new ContactNumber();
        number.dataId = cursor.getLong(0);
        number.displayName = cursor.getString(1);
        number.sortKey = cursor.getString(2);
        number.photoId = cursor.getLong(3);
        number.photoUri = cursor.getString(4);
        number.data1 = cursor.getString(5);
        number.data2 = cursor.getInt(6);
        number.data3 = cursor.getString(7);
        number.data10 = cursor.getString(8);
        number.data11 = cursor.getString(9);
        number.id = cursor.getLong(10);
        number.lookup = cursor.getString(11);
        number.timeContacted = cursor.getInt(12);
        number.company = cursor.getString(13);
        return number;
    }
}

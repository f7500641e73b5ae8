package com.android.contacts.hap.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own database, contacts_app.db in device-protected storage, served by
 * {@link ContactsAppProvider}. It holds the speed_dial table: one row per dial pad key.
 */
public class ContactsAppDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "contacts_app.db";
    private static final int DATABASE_VERSION = 1;

    private static ContactsAppDatabaseHelper sInstance;

    /**
     * Speed dial table served by the com.huawei.contacts.app provider: key_number (the dial pad
     * key, one row each), phone_data_id (the linked phone data row, or -1) and number (stored
     * directly when no data row is linked).
     */
    public interface SpeedDialContract
            extends com.huawei.contacts.dialpadfeature.dialpad.util.ContactsAppDatabaseHelper.SpeedDialContract {
    }

    private ContactsAppDatabaseHelper(Context context) {
        super(context.createDeviceProtectedStorageContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The helper shared by the provider, created on first use.
     */
    public static synchronized ContactsAppDatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ContactsAppDatabaseHelper(context);
        }
        return sInstance;
    }

    /**
     * Replaces the shared helper with a new one, so that the database file is opened again.
     */
    public static synchronized ContactsAppDatabaseHelper resetInstance(Context context) {
        sInstance = new ContactsAppDatabaseHelper(context);
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS speed_dial (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " key_number INTEGER NOT NULL UNIQUE, phone_data_id INTEGER DEFAULT -1, number TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}

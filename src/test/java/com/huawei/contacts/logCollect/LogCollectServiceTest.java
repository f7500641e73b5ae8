/*
 * Checks transaction code 1 of the log-collect service's binder. Given a directory path, it writes
 * a deleted-contacts report there and replies 0. It replies -1 when the path is null or names a
 * file, or when the provider reports the feature off. setUp registers the host providers and binds
 * the service directly. The tests seed deleted rows through the provider's recycle uri and a
 * key-log file in device-protected storage, then call the binder with parcels built by hand.
 */
package com.huawei.contacts.logCollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.ContactsContract;

import com.android.contacts.start.HostProviders;
import com.huawei.contacts.standardlib.manager.ProviderCompatibilityManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A log collector binds the service and asks it for the report of deleted contacts (code 1). */
@RunWith(RobolectricTestRunner.class)
public class LogCollectServiceTest {
    /**
     * Written as the interface token at the start of every request parcel.
     */
    private static final String DESCRIPTOR = "com.huawei.contacts.logCollect.client.ILogCollect";
    private static final Uri RECYCLE = Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "recycle");

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private Application mApp;
    private IBinder mBinder;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        HostProviders.register();
        // onBind is called on the created service directly, so no ServiceConnection is involved.
        mBinder = Robolectric.buildService(LogCollectService.class).create().get().onBind(new Intent());
    }

    /**
     * Writes the token and then the path, and makes a blocking call with flags 0. readException
     * rethrows any error reported in the reply before the int result is read. The finally block
     * recycles both parcels even when the call throws.
     */
    private int submit(String dir) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(dir);
            mBinder.transact(1, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * sync1 is set to "source" plus the raw contact id so that each row can be found in the
     * report.
     */
    private void insertDeleted(long rawContactId, long time, String account) {
        ContentValues values = new ContentValues();
        values.put("sync1", "source" + rawContactId);
        values.put("raw_contact_id", rawContactId);
        values.put("delete_time", time);
        values.put("delete_package", "com.huawei.contacts");
        values.put("delete_account", account);
        mApp.getContentResolver().insert(RECYCLE, values);
    }

    @Test
    public void writesTheDeletedContactsNewestFirstAndTheKeyLogs() throws Exception {
        insertDeleted(5, 1_000_000_000_000L, "phone");
        // Row 7 was deleted later than row 5, so the report should list it first.
        insertDeleted(7, 1_500_000_000_000L, "sim1");
        // The service copies the lines of this key-log file from device-protected storage into the
        // report.
        File keyLog = new File(mApp.createDeviceProtectedStorageContext().getFilesDir(), "key_log1.txt");
        try (FileOutputStream out = new FileOutputStream(keyLog)) {
            out.write("2024-01-01 10:00:00:000 12 ContactsProvider:deleted 2 contacts\r\n".getBytes(StandardCharsets.UTF_8));
        }
        File dir = new File(mFolder.getRoot(), "logs");

        assertEquals(0, submit(dir.getPath()));

        String report = new String(Files.readAllBytes(new File(dir, "contact-deletedReport.txt").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(report, report.startsWith("[Contacts Database]"));
        assertTrue(report, report.contains("has corrupted database:0"));
        assertTrue(report, report.contains("is hicloud switch on:false"));
        // Requiring newest > 0 also shows that the row comes after the report's header.
        int newest = report.indexOf("raw_contact_id:7  delete_time:");
        int oldest = report.indexOf("raw_contact_id:5  delete_time:");
        assertTrue(report, newest > 0 && oldest > newest);
        // Fields are separated by two spaces, in this order.
        assertTrue(report, report.contains("delete_package:com.huawei.contacts  sync1:source7  action:0  delete_account:sim1"));
        assertTrue(report, report.contains("ContactsProvider:deleted 2 contacts"));
    }

    @Test
    public void refusesWithoutTheProvidersSupportOrAPlaceToWrite() throws Exception {
        // An existing file where the directory should go is refused, and so is a null path.
        File notADir = mFolder.newFile("taken");
        assertEquals(-1, submit(notADir.getPath()));
        assertEquals(-1, submit(null));

        ContentValues off = new ContentValues();
        off.put("log_collect", "0");
        mApp.getContentResolver().update(Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "feature"), off,
                null, null);
        // A phone whose provider lacks the feature: the app reads the provider's features once a process.
        ReflectionHelpers.setStaticField(ProviderCompatibilityManager.class, "sHashMapFeatures", null);
        // With the cached features cleared, the provider's "0" is read and the call is refused.
        // The directory is never created, so this check runs before anything is written.
        File dir = new File(mFolder.getRoot(), "logs");
        assertEquals(-1, submit(dir.getPath()));
        assertFalse(dir.exists());
    }
}

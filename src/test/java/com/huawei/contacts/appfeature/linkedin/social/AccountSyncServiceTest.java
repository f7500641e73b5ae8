/*
 * Runs AccountSyncService against a Volley queue whose network answers with fixed JSON, and checks
 * what the init and remove actions write to the contacts provider. setUp registers the host
 * providers and clears the feature's static singletons. It then gives LIApiCallHelper a request
 * queue that delivers on the thread that runs the response. run creates the service, binds a
 * callback that records each result code, starts the command, and idles the service's own looper
 * and then the main looper. The tests read back the data rows of the LinkedIn account type by
 * column, the profile and the account's group.
 */
package com.huawei.contacts.appfeature.linkedin.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.Profile;
import android.provider.ContactsContract.RawContacts;

import com.android.contacts.start.HostProviders;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.huawei.contacts.appfeature.linkedin.IAccountSyncCallback;
import com.huawei.contacts.appfeature.linkedin.IAccountSyncService;
import com.huawei.contacts.appfeature.linkedin.social.authorization.AccessToken;
import com.huawei.contacts.appfeature.linkedin.social.authorization.LinkedInSessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The first sync of a linked account: the user's LinkedIn profile becomes the phone's profile, and
 * the connections that are already contacts (by e-mail here) become raw contacts of the LinkedIn account.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSyncServiceTest {
    /**
     * The raw contacts and the group written by the sync carry this account type, and linkedInRows
     * and the group query filter on it.
     */
    private static final String ACCOUNT_TYPE = "com.android.huawei.social.linkedin";
    private static final String ME = "{\"id\":\"me1\",\"firstName\":{\"localized\":{\"en_US\":\"Pat\"}},"
            + "\"lastName\":{\"localized\":{\"en_US\":\"Lee\"}},\"lastModified\":5}";
    /**
     * A count of 0 asks only for the total, which is 2 here; the page then holds the two
     * connections a1 and b2.
     */
    private static final String TOTAL = "{\"paging\":{\"start\":0,\"count\":0,\"total\":2}}";
    private static final String PAGE = "{\"elements\":["
            + "{\"to~\":{\"id\":\"a1\",\"firstName\":{\"localized\":{\"en_US\":\"Al\"}},\"lastModified\":7}},"
            + "{\"to~\":{\"id\":\"b2\",\"firstName\":{\"localized\":{\"en_US\":\"Bob\"}},"
            + "\"headline\":{\"localized\":{\"en_US\":\"Pilot\"}},\"lastModified\":9}}]}";
    private static final String HANDLES = "{\"elements\":["
            + "{\"member\":\"urn:li:person:me1\",\"type\":\"EMAIL\",\"handle~\":{\"emailAddress\":\"pat@example.com\"}},"
            + "{\"member\":\"urn:li:person:a1\",\"type\":\"PHONE\",\"handle~\":{\"phoneNumber\":{\"number\":\"5550100\"}}},"
            + "{\"member\":\"urn:li:person:b2\",\"type\":\"EMAIL\",\"handle~\":{\"emailAddress\":\"bo@example.com\"}}]}";

    /** LinkedIn's API as this test plays it, answering by the path and paging asked for. */
    private static final Network LINKEDIN = (Request<?> request) -> {
        Uri url = Uri.parse(request.getUrl());
        String path = url.getPath();
        // The path decides the body: /me gives the user, /connections gives the total when count
        // is 0 and the page otherwise, and any other path gives the handles.
        String body = path.endsWith("/me") ? ME
                : path.endsWith("/connections") ? ("0".equals(url.getQueryParameter("count")) ? TOTAL : PAGE)
                : HANDLES;
        // Status 200, not marked as not-modified, 0 ms of network time, and no headers.
        return new NetworkResponse(200, body.getBytes(StandardCharsets.UTF_8), false, 0, Collections.emptyList());
    };

    private Application mApp;
    /**
     * Result codes in the order the callback received them, across every run of a test.
     */
    private final List<Integer> mResults = new ArrayList<>();

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        HostProviders.register();
        // A fresh process: the feature's singletons hold the context they were made with.
        LinkedInSessionManager.reset();
        // Each static is cleared by name so that the next getInstance builds it with this test's
        // application.
        ReflectionHelpers.setStaticField(AccountSyncWorker.class, "sInstance", null);
        ReflectionHelpers.setStaticField(AccountDataUpdater.class, "sInstance", null);
        ReflectionHelpers.setStaticField(LIApiCallHelper.class, "sLIApiCallHelper", null);
        // No cache, one network thread, and a delivery that runs each response on the thread that
        // delivers it, so no main-looper round trip is needed.
        RequestQueue queue = new RequestQueue(new NoCache(), LINKEDIN, 1, new ExecutorDelivery(Runnable::run));
        queue.start();
        // Set on the instance that getInstance returns, so that requests made through the helper
        // go to this queue.
        ReflectionHelpers.setField(LIApiCallHelper.getInstance(mApp), "mRequestQueue", queue);
    }

    private void run(String action) throws Exception {
        ServiceController<AccountSyncService> controller =
                Robolectric.buildService(AccountSyncService.class, new Intent(action)).create();
        // onBind is called directly, and asInterface on this local binder hands back the service's
        // own stub, so callback calls involve no IPC.
        IBinder binder = controller.get().onBind(new Intent());
        IAccountSyncService.Stub.asInterface(binder).registerCallback(new IAccountSyncCallback.Stub() {
            @Override
            public void onUpdateCompleted(long timeStamp, int resultCode) {
                mResults.add(resultCode);
            }

            @Override
            public void onServiceDestroy() {
            }
        });
        // The callback is registered before the command starts, so every result of this run
        // reaches mResults.
        controller.startCommand(0, 1);
        Looper worker = ReflectionHelpers.getField(controller.get(), "mServiceLooper");
        // The service's own looper is idled first, then the main looper, for any work handed back
        // to it.
        shadowOf(worker).idle();
        ShadowLooper.idleMainLooper();
    }

    private long insertContact(String given, String family, String email) {
        // The raw contact is given no account, so it is the local contact, with its name and
        // e-mail as separate data rows.
        long raw = ContentUris.parseId(mApp.getContentResolver().insert(RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues name = new ContentValues();
        name.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        name.put(StructuredName.GIVEN_NAME, given);
        name.put(StructuredName.FAMILY_NAME, family);
        name.put(Data.RAW_CONTACT_ID, raw);
        mApp.getContentResolver().insert(Data.CONTENT_URI, name);
        ContentValues address = new ContentValues();
        address.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
        address.put(Email.ADDRESS, email);
        address.put(Data.RAW_CONTACT_ID, raw);
        mApp.getContentResolver().insert(Data.CONTENT_URI, address);
        return raw;
    }

    private List<String> linkedInRows(String column) {
        List<String> rows = new ArrayList<>();
        // Rows are selected by the account type of their raw contact and ordered by _ID, so they
        // come back in the order they were inserted.
        try (Cursor cursor = mApp.getContentResolver().query(Data.CONTENT_URI, new String[] {column},
                RawContacts.ACCOUNT_TYPE + " = ?", new String[] {ACCOUNT_TYPE}, Data._ID)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0));
            }
        }
        return rows;
    }

    @Test
    public void firstSyncWritesTheProfileAndTheConnectionsAlreadyInContacts() throws Exception {
        insertContact("Bo", "Local", "BO@example.com");
        LinkedInSessionManager.getInstance(mApp).init(new AccessToken("t0ken", 3600));

        run(AccountSyncService.ACTION_INIT_ACCOUNT);

        // The init run reports two results, each 0.
        assertEquals(List.of(0, 0), mResults);
        // Only b2 matched a local contact, and all four of the account's data rows carry the
        // display name Bo Local instead of the LinkedIn name Bob.
        assertEquals(List.of("Bo Local", "Bo Local", "Bo Local", "Bo Local"), linkedInRows(Data.DISPLAY_NAME));
        List<String> data = linkedInRows(Data.DATA1);
        assertTrue(data.toString(), data.contains("bo@example.com"));
        assertTrue(data.toString(), data.contains("Pilot"));
        // Among the rows are b2's e-mail, its headline and a chat link built from the member id
        // b2.
        assertTrue(data.toString(), data.contains("https://www.linkedin.com/chatin/nc/huawei/b2?integration=huawei"));
        try (Cursor profile = mApp.getContentResolver().query(Profile.CONTENT_URI,
                new String[] {Profile.DISPLAY_NAME}, null, null, null)) {
            assertTrue(profile.moveToFirst());
            // Pat Lee is the first and last name from ME, joined by a space.
            assertEquals("Pat Lee", profile.getString(0));
        }
        // The account's name is the same profile name.
        assertEquals("Pat Lee", SocialUtils.getLinkedInAccountName(mApp));
        try (Cursor group = mApp.getContentResolver().query(Groups.CONTENT_URI, new String[] {Groups.TITLE},
                Groups.ACCOUNT_TYPE + " = ?", new String[] {ACCOUNT_TYPE}, null)) {
            assertTrue(group.moveToFirst());
            assertEquals("LinkedIn contacts", group.getString(0));
        }

        // Removing the account deletes every data row of the LinkedIn account type.
        run(AccountSyncService.ACTION_REMOVE_ACCOUNT);
        assertTrue(linkedInRows(Data.DISPLAY_NAME).isEmpty());
    }

    @Test
    public void withoutASignInTheSyncFailsAndWritesNothing() throws Exception {
        insertContact("Bo", "Local", "bo@example.com");

        // No session was initialised, so the sync has no token to send.
        run(AccountSyncService.ACTION_INIT_ACCOUNT);

        // At least one result must arrive, and every one must be the error code.
        assertFalse(mResults.isEmpty());
        for (int result : mResults) {
            assertEquals(AccountSyncService.SYNC_RESULT_CODE_ERROR, result);
        }
        // The failed sync leaves no rows under the account type, although the local contact would
        // have matched.
        assertTrue(linkedInRows(Data.DISPLAY_NAME).isEmpty());
    }
}

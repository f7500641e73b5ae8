/*
 * Queries the social provider's external_feature path and flattens its one row into "column=value"
 * pairs, or null when no cursor comes back. It checks the default columns for the supported part,
 * the bound flag once a session token exists, and null answers for other parts, extra path
 * segments or unknown columns.
 */
package com.android.contacts.hap.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.contacts.appfeature.linkedin.social.authorization.AccessToken;
import com.huawei.contacts.appfeature.linkedin.social.authorization.LinkedInSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SocialProviderTest {
    private static final Uri LINKEDIN =
            Uri.parse("content://com.huawei.contacts.social/external_feature?part_name=linkedin");

    private static String status(Uri uri, String... projection) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri,
                projection.length == 0 ? null : projection, null, null, null)) {
            if (cursor == null) {
                return null;
            }
            assertTrue(cursor.moveToFirst());
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                // Each column is read with getInt, so all of them must hold integers.
                row.append(cursor.getColumnName(i)).append('=').append(cursor.getInt(i)).append(' ');
            }
            return row.toString().trim();
        }
    }

    @Test
    public void tellsWhetherTheLinkedInFeatureIsOfferedAndAnAccountSignedIn() {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the session first means no account is bound, giving api_level 1,
        // is_feature_support 1 and is_bound 0.
        LinkedInSessionManager.reset();
        assertEquals("api_level=1 is_feature_support=1 is_bound=0", status(LINKEDIN));

        // Starting a session with a token that lasts 3600 turns is_bound to 1, and the one-column
        // projection trims the row to that column.
        LinkedInSessionManager.getInstance(app).init(new AccessToken("t0ken", 3600));
        assertEquals("is_bound=1", status(LINKEDIN, "is_bound"));
        // Resetting again keeps the session from reaching later tests in the same process.
        LinkedInSessionManager.reset();
    }

    @Test
    public void answersOnlyTheLinkedInPartWithItsColumns() {
        // A different part name, an extra path segment with a differently-cased part, and a
        // projection with the unknown "password" column each give no cursor.
        assertNull(status(Uri.parse("content://com.huawei.contacts.social/external_feature?part_name=other")));
        assertNull(status(Uri.parse("content://com.huawei.contacts.social/external_feature/x?part_name=LinkedIn")));
        assertNull(status(LINKEDIN, "is_bound", "password"));
    }
}

/*
 * Checks the greetings screen reached by a VIEW intent on the greetings content URI. It lists the
 * greetings that the voicemail provider returns for the account named in the phone_account_id
 * extra. It shows its empty view when no provider answers, and it finishes when the extra is
 * missing. VoicemailGreetings is registered under the com.android.voicemail authority only in the
 * first test.
 */
package com.android.dialer.greeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.android.contacts.start.ProgramStart;
import com.huawei.contacts.R;
import com.huawei.contacts.dialpadfeature.dialpad.dialer.greetin.GreetingContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GreetingsActivityTest {
    /** The voicemail app's greeting provider, as that app would answer: greetings 4 and 9 of account "1". */
    public static class VoicemailGreetings extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the _id column is returned, and the first selection argument is taken as the
            // account id; any account other than "1" gets an empty cursor.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id"});
            if ("1".equals(args[0])) {
                cursor.addRow(new Object[] {4L});
                cursor.addRow(new Object[] {9L});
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
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static Intent greetings(String accountId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, GreetingContract.Greetings.CONTENT_URI);
        // A null account leaves the extra off entirely, which is the case finishesWithoutAnAccount
        // covers.
        return accountId == null ? intent : intent.putExtra("phone_account_id", accountId);
    }

    @Test
    public void listsTheAccountsGreetings() throws Exception {
        Robolectric.setupContentProvider(VoicemailGreetings.class, "com.android.voicemail");
        Activity activity = ProgramStart.start(greetings("1")).get();
        assertTrue(activity instanceof GreetingsActivity);
        ListView list = activity.findViewById(R.id.greetings_list);
        assertEquals(2, list.getAdapter().getCount());
        // The label at position 1 reads "Greeting 2", so labels follow list position and not the
        // provider ids 4 and 9.
        assertEquals("Greeting 2", list.getAdapter().getItem(1));
    }

    @Test
    public void showsNoGreetingsWithoutTheVoicemailApp() throws Exception {
        // No provider is set up in this test, so the screen finds no greetings and shows the empty
        // view.
        Activity activity = ProgramStart.start(greetings("1")).get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.greetings_empty).getVisibility());
    }

    @Test
    public void finishesWithoutAnAccount() throws Exception {
        assertTrue(ProgramStart.start(greetings(null)).get().isFinishing());
    }
}

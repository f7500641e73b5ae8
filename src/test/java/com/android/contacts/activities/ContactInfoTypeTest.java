/*
 * Opens the contact detail activity in several ways and checks, for each one, the contact type
 * that the info fragment's presenter reports. Each intent is started through ProgramStart. The
 * fragment is then found by its tag, and the type is read straight from its presenter field.
 */
package com.android.contacts.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Profile;

import androidx.fragment.app.FragmentActivity;

import com.android.contacts.detail.IContactInfoPresenter.ContactType;
import com.android.contacts.hap.numberidentity.NumberIdentityConstant;
import com.android.contacts.start.ProgramStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What the detail takes the opened contact for, from how it was opened: a contact, a number
 * without one, a hidden caller, the user's own card, a yellow page or a remote directory's entry.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactInfoTypeTest {
    private Application mApp;

    @Before
    public void setUp() {
        // The detail loads contact and call log data, so both read permissions are granted before
        // every test.
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG);
    }

    @Test
    public void eachWayOfOpeningGivesItsType() throws Exception {
        Uri contact = ContentUris.withAppendedId(Contacts.CONTENT_URI, 1);
        assertEquals(ContactType.NOMARL_CONTACT, typeOf(detail().setData(contact)));
        // The same contact URI with a directory query parameter is taken as a remote directory's
        // entry, not as a plain contact.
        assertEquals(ContactType.REMOTE, typeOf(detail().setData(
                contact.buildUpon().appendQueryParameter("directory", "3").build())));
        assertEquals(ContactType.YELLOW_PAGE, typeOf(detail().setData(
                ContentUris.withAppendedId(NumberIdentityConstant.YELLOW_PAGE_URI, 5))));
        // The user's own card is opened with the profile URI together with the from_profile_card
        // extra.
        assertEquals(ContactType.USER_PROFILE, typeOf(detail().setData(Profile.CONTENT_URI)
                .putExtra("from_profile_card", true)));
        // There is no data URI here: a call log entry without a name is described only by extras.
        Intent noName = detail().putExtra("EXTRA_CALL_LOG_NONAME_CALL", true)
                .putExtra("EXTRA_CALL_LOG_NUMBER", "555-0123");
        assertEquals(ContactType.NO_NAME, typeOf(noName));
        // A copy of the no-name intent that also says it came from the dialer with a restricted
        // presentation is reported as UNKNOWN instead of NO_NAME.
        assertEquals(ContactType.UNKNOWN, typeOf(new Intent(noName).putExtra("INTENT_FROM_DIALER", true)
                .putExtra("EXTRA_CALL_LOG_PRESENTATION", Calls.PRESENTATION_RESTRICTED)));
    }

    private Intent detail() {
        return new Intent(mApp, ContactDetailActivity.class);
    }

    /**
     * Starts the activity, looks up its ContactInfoFragment by tag and returns the type its
     * presenter holds. The fragment must already be added by the time start returns.
     */
    private static ContactType typeOf(Intent intent) throws Exception {
        FragmentActivity activity = (FragmentActivity) ProgramStart.start(intent).get();
        ContactInfoFragment fragment = (ContactInfoFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("ContactInfoFragment");
        return fragment.mIContactInfoPresenter.getContactType();
    }
}

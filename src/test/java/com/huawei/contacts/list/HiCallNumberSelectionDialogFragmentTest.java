/*
 * Checks that when a contact's call device has two different numbers, the voice or video button on
 * its detail row first asks which number to use. Picking one places a call through TelecomManager
 * to that number, with the ids of every device that shares it. System properties switch the
 * feature on before the application starts. setUp installs the fake device providers, and tearDown
 * resets them and the static login-init flag. The shared helper seeds the providers, an account,
 * permissions and three device rows. It then opens the detail, taps, checks the dialog and returns
 * the call so each test can check its video state.
 */
package com.huawei.contacts.list;

import static com.android.contacts.start.ProgramStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemProperties;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.contacts.activities.PeopleActivity;
import com.android.contacts.hap.hicall.MeeTimeProviders;
import com.android.contacts.start.HostProviders;
import com.android.contacts.start.ProgramStart;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.hicall.model.LoginStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelecomManager;

import java.util.Arrays;

/**
 * A product with HiCall (its properties are read once per process, so this class runs in a sandbox of
 * its own and sets them before the application starts) and a contact with MeeTime devices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.huawei.contacts.list")
public class HiCallNumberSelectionDialogFragmentTest {
    private Application mApp;

    @BeforeClass
    public static void hiCallProduct() {
        SystemProperties.set("ro.config.hicall", "true");
        SystemProperties.set("ro.build.hw_emui_api_level", "25");
    }

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // Paired with the reset in tearDown, so each test starts from freshly installed providers.
        MeeTimeProviders.install();
    }

    @After
    public void tearDown() {
        MeeTimeProviders.reset();
        // The program reads the status once per process: the next test starts as a new one.
        LoginStatus.Companion.setInitStatus(false);
    }

    @Test
    public void afterTheMainScreenAHiCallRowsVoiceButtonAsksWhichOfTheDevicesTwoNumbersAndCallsTheChosenOne()
            throws Exception {
        // The voice path goes through the main screen first, and its call carries no video-state
        // extra.
        ShadowTelecomManager.OutgoingCallRecord call = tapAndPickTheSecondNumber(true, R.id.hicall_voice_action,
                R.string.hicall_voice_content_description);
        assertFalse(call.extras.containsKey(TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE));
    }

    @Test
    public void aHiCallRowsVideoButtonAsksTheSameAndPlacesAVideoCall() throws Exception {
        // The video path opens the detail at once and asks for a two-way video call.
        ShadowTelecomManager.OutgoingCallRecord call = tapAndPickTheSecondNumber(false, R.id.hicall_video_action,
                R.string.hicall_video_content_description);
        assertEquals(VideoProfile.STATE_BIDIRECTIONAL,
                call.extras.getInt(TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE));
    }

    /**
     * Opens the detail of a contact whose MeeTime device has two numbers (after the main screen, or at
     * once), taps the row's button, picks one. MeeTime's status is what the program's start reads.
     */
    private ShadowTelecomManager.OutgoingCallRecord tapAndPickTheSecondNumber(boolean mainScreenFirst,
            int buttonId, int title) throws Exception {
        // The providers are registered and given their values, an account and permissions are
        // added, and the device is put online, all before the host providers and any screen start.
        // Per the method comment, the program's start reads this status.
        MeeTimeProviders.registered();
        MeeTimeProviders.put("childAccountAndPipl", "childAccountAndPiplStatus", 0);
        shadowOf(AccountManager.get(mApp)).addAccount(new Account("user", "com.huawei.hwid"));
        ProgramStart.grantRequestedPermissions();
        MeeTimeProviders.online(mApp);
        HostProviders.register();
        ContentValues values = new ContentValues();
        values.put(RawContacts.ACCOUNT_TYPE, "com.huawei.meetime.account");
        // The raw contact is filed under the device account type. The detail opened below is
        // contact id 1, which relies on this being the only raw contact.
        long rawId = ContentUris.parseId(mApp.getContentResolver().insert(RawContacts.CONTENT_URI, values));
        // Each entry is "number=device id". Two devices share the number ending 0002, so the
        // dialog should list two numbers, and the chosen one maps to both com-2 and com-3.
        for (String device : new String[] {"+8613800000001=com-1", "+8613800000002=com-2", "+8613800000002=com-3"}) {
            values.clear();
            values.put(Data.RAW_CONTACT_ID, rawId);
            values.put(Data.MIMETYPE, "vnd.huawei.cursor.item/hicall_device");
            // Splitting on "=" puts the number in DATA1 and the device id in DATA4. The other
            // columns hold the same values on every row.
            values.put(Data.DATA1, device.split("=")[0]);
            values.put(Data.DATA3, "Phone");
            values.put(Data.DATA4, device.split("=")[1]);
            values.put(Data.DATA5, "2");
            values.put(Data.DATA7, 3);
            mApp.getContentResolver().insert(Data.CONTENT_URI, values);
        }
        if (mainScreenFirst) {
            ProgramStart.start(new Intent(mApp, PeopleActivity.class));
            // Waits until the main screen's start has read the login status, which tearDown sets
            // back to false.
            waitFor(LoginStatus.Companion::getInitStatus);
        }
        FragmentActivity activity = (FragmentActivity) ProgramStart.start(new Intent(Intent.ACTION_VIEW,
                ContentUris.withAppendedId(Contacts.CONTENT_URI, 1))).get();
        waitFor(LoginStatus.Companion::getInitStatus);
        ListView rows = activity.findViewById(R.id.detail_list);
        // The detail rows load in the background, so the lookup waits until there is at least one.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 1);
        View button = null;
        // Walks the adapter's rows until it reaches the first view that holds the wanted button.
        for (int i = 0; button == null; i++) {
            button = rows.getAdapter().getView(i, null, rows).findViewById(buttonId);
        }
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowTelecomManager telecom = shadowOf(mApp.getSystemService(TelecomManager.class));
        // The tap must open a choice, not place a call straight away.
        assertTrue(telecom.getAllOutgoingCalls().isEmpty());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(title),
                shadowOf(dialog).getTitle().toString());
        ListView list = dialog.findViewById(R.id.hicall_number_select_list);
        // A ListView only creates child views during layout, so without measuring and laying it
        // out here getChildCount would be 0.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1000);
        // Three device rows but two distinct numbers give two choices.
        assertEquals(2, list.getChildCount());
        TextView second = list.getChildAt(1).findViewById(R.id.hicall_phone_number);
        // Only the digits are compared, so the displayed formatting doesn't matter.
        assertEquals("8613800000002", second.getText().toString().replaceAll("\\D", ""));

        list.getChildAt(1).performClick();
        waitFor(() -> !telecom.getAllOutgoingCalls().isEmpty());
        ShadowTelecomManager.OutgoingCallRecord call = telecom.getAllOutgoingCalls().get(0);
        assertEquals(Uri.fromParts("tel", "+8613800000002", null), call.address);
        // Every device id under the chosen number goes with the call, in row order.
        assertEquals(Arrays.asList("com-2", "com-3"), call.extras.getStringArrayList("extra_deviceComId"));
        assertFalse(dialog.isShowing());
        return call;
    }
}

package com.huawei.contacts.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.contacts.detail.ContactDetailEntry;
import com.android.contacts.hap.hicall.HiCallUtils;
import com.android.contacts.hap.hicall.MeeTimeProviders;
import com.android.contacts.start.ProgramStart;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.hicall.model.LoginStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelecomManager;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HiCallNumberSelectionDialogFragmentTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        MeeTimeProviders.install();
    }

    @After
    public void tearDown() {
        MeeTimeProviders.reset();
    }

    @Test
    public void aPrivateDeviceWithTwoNumbersAsksWhichOneAndCallsTheChosenOne() throws Exception {
        MeeTimeProviders.registered();
        MeeTimeProviders.put("childAccountAndPipl", "childAccountAndPiplStatus", 0);
        shadowOf(AccountManager.get(mApp)).addAccount(new Account("user", "com.huawei.hwid"));
        shadowOf(mApp).grantPermissions(Manifest.permission.CALL_PHONE);
        MeeTimeProviders.online(mApp);
        HiCallUtils.Companion.getHiCallStatus(mApp, LoginStatus.Companion.getInstance());
        FragmentActivity activity = (FragmentActivity) ProgramStart.start(ProgramStart.intentFrom(new String[0])).get();

        ContactDetailEntry.DetailViewEntry entry = new ContactDetailEntry.DetailViewEntry();
        entry.setIsPrivateDevice(true);
        entry.setDeviceType(2);
        Map<String, List<String>> devices = new LinkedHashMap<>();
        devices.put("13800000001", Arrays.asList("com-1"));
        devices.put("13800000002", Arrays.asList("com-2", "com-3"));
        entry.setNumberDeviceListMap(devices);
        HiCallUtils.Companion.startHiCall(activity, entry, false, activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();

        ShadowTelecomManager telecom = shadowOf(mApp.getSystemService(TelecomManager.class));
        assertTrue(telecom.getAllOutgoingCalls().isEmpty());
        HiCallNumberSelectionDialogFragment picker = (HiCallNumberSelectionDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("HiCallNumberSelectionDialogFragment");
        assertNotNull(picker);
        AlertDialog dialog = (AlertDialog) picker.getDialog();
        assertEquals(activity.getString(R.string.hicall_voice_content_description),
                shadowOf(dialog).getTitle().toString());
        ListView list = dialog.findViewById(R.id.hicall_number_select_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1000);
        assertEquals(2, list.getChildCount());
        TextView second = list.getChildAt(1).findViewById(R.id.hicall_phone_number);
        assertEquals("13800000002", second.getText().toString().replaceAll("\\D", ""));

        list.getChildAt(1).performClick();
        ShadowTelecomManager.OutgoingCallRecord call = null;
        for (int i = 0; i < 500 && call == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            call = telecom.getAllOutgoingCalls().isEmpty() ? null : telecom.getAllOutgoingCalls().get(0);
            Thread.sleep(10);
        }
        assertNotNull(call);
        assertEquals(Uri.fromParts("tel", "13800000002", null), call.address);
        assertEquals(Arrays.asList("com-2", "com-3"), call.extras.getStringArrayList("extra_deviceComId"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("HiCallNumberSelectionDialogFragment"));
    }
}

/*
 * Turns the number-hiding policy on and off through a system property and checks how MdmUtils
 * masks numbers, both on their own and in call details with or without a contact.
 */
package com.android.contacts;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.os.SystemProperties;

import com.huawei.android.app.admin.DevicePhoneManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Numbers under the device administrator's policy. The EMUI level is read once per process, so this
 * class runs in a sandbox of its own and sets it before anything reads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.android.contacts.hwsdk")
public class MdmUtilsTest {
    @BeforeClass
    public static void emuiWithDevicePolicies() {
        SystemProperties.set("ro.build.hw_emui_api_level", "22");
    }

    /**
     * The refresh follows every set, so each test's hide calls see the value that test chose.
     */
    private static void policyHidesNumbers(boolean hide) {
        SystemProperties.set(DevicePhoneManager.PHONE_NUMBER_SHOW_DISABLED, String.valueOf(hide));
        MdmUtils.refreshPhoneNumberHideState();
    }

    /**
     * Only number and contactUri are filled; the other fields keep the defaults of a new
     * PhoneCallDetails.
     */
    private static PhoneCallDetails call(String number, Uri contactUri) {
        PhoneCallDetails details = new PhoneCallDetails();
        details.number = number;
        details.contactUri = contactUri;
        return details;
    }

    @Test
    public void underThePolicyUnknownNumbersLoseTheirMiddleDigits() {
        policyHidesNumbers(true);

        // Expected masks: the +86 prefix and the spaces are dropped, "13812345678" keeps its first
        // three and last four digits, and "010-1234-5678" gives the same shape; a three-digit
        // number comes back unchanged.
        assertEquals("138****5678", MdmUtils.hideNumberForEnterprise("+86 138 1234 5678"));
        assertEquals("010****5678", MdmUtils.hideNumberForEnterprise("010-1234-5678"));
        assertEquals("112", MdmUtils.hideNumberForEnterprise("112"));
        // With no contact URI the call's number is masked; the same call with a contact URI, two
        // lines down, shows the text whole.
        assertEquals("138****5678", MdmUtils.hideNumberIfNeeded("138 1234 5678", call("13812345678", null)));
        Uri contact = Uri.parse("content://com.android.contacts/contacts/lookup/x/1");
        assertEquals("138 1234 5678", MdmUtils.hideNumberIfNeeded("138 1234 5678", call("13812345678", contact)));
    }

    @Test
    public void withoutThePolicyNumbersShowWhole() {
        policyHidesNumbers(false);

        // Without the policy, both methods return their input text unchanged.
        assertEquals("+86 138 1234 5678", MdmUtils.hideNumberForEnterprise("+86 138 1234 5678"));
        assertEquals("138 1234 5678", MdmUtils.hideNumberIfNeeded("138 1234 5678", call("13812345678", null)));
    }
}

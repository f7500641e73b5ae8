package com.android.contacts.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.huawei.contacts.standardlib.CountryMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumberFormatterTest {
    private Context inCountry(String iso) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getSystemService(TelephonyManager.class)).setNetworkCountryIso(iso);
        CountryMonitor.getInstance(context).updateCountryIso();
        return context;
    }

    @Test
    public void numbersAreFormattedForThePhonesCountry() {
        Context context = inCountry("cn");
        assertEquals("138 0013 8000", PhoneNumberFormatter.formatNumber(context, "13800138000"));

        context = inCountry("us");
        assertEquals("(650) 253-0000", PhoneNumberFormatter.formatNumber(context, "650-253-0000"));
        assertEquals("+86 138 0013 8000", PhoneNumberFormatter.formatNumber(context, "+8613800138000"));
        assertNull(PhoneNumberFormatter.formatNumber(context, "--"));
    }
}

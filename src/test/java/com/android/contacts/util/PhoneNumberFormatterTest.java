/*
 * Checks that numbers are formatted by the convention of the country the phone's network reports.
 * A national number comes out in national form, and a number with its own + country code comes out
 * in international form. Text with no digits gives null. Every country switch goes through
 * inCountry, which sets the shadow telephony country and then rebuilds the country monitor.
 */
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

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumberFormatterTest {
    private Context inCountry(String iso) throws ReflectiveOperationException {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getSystemService(TelephonyManager.class)).setNetworkCountryIso(iso);
        // The monitor is a singleton: one that an earlier test class made still reads that test's
        // application, so this test's own is made.
        Field monitor = CountryMonitor.class.getDeclaredField("sCountryMonitor");
        monitor.setAccessible(true);
        monitor.set(null, null);
        // After the field is cleared, getInstance builds a new monitor for this context, and
        // updateCountryIso then reads the ISO set just above.
        CountryMonitor.getInstance(context).updateCountryIso();
        return context;
    }

    @Test
    public void numbersAreFormattedForThePhonesCountry() throws ReflectiveOperationException {
        Context context = inCountry("cn");
        assertEquals("138 0013 8000", PhoneNumberFormatter.formatNumber(context, "13800138000"));

        context = inCountry("us");
        assertEquals("(650) 253-0000", PhoneNumberFormatter.formatNumber(context, "650-253-0000"));
        // Under "us", a number that starts with +86 keeps its own country code and is grouped by
        // that country's rules.
        assertEquals("+86 138 0013 8000", PhoneNumberFormatter.formatNumber(context, "+8613800138000"));
        assertNull(PhoneNumberFormatter.formatNumber(context, "--"));
    }
}

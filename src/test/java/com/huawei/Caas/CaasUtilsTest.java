/*
 * Pins down the number and feature-bit rules of CaasUtils: which strings count as VoIP numbers,
 * how a feature bit mask maps to a device type, and how it maps to the call, video and messaging
 * flags. It also checks what calling a VoIP number does when the product lacks the calling
 * feature. The first three tests call static methods on plain values. The last one needs a set-up
 * activity so that the outgoing intent can be read from its shadow.
 */
package com.huawei.Caas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaasUtilsTest {
    @Test
    public void aVoipNumberIsPlus887WithTenOrElevenCharactersAfterIt() {
        // After "+887", 1234567890 is ten characters and passes, and eleven also pass, while nine
        // and twelve fail. A different prefix, a missing +, an empty string and null all give
        // false.
        assertTrue(CaasUtils.isVoipNumber("+8871234567890"));
        assertTrue(CaasUtils.isVoipNumber("+88712345678901"));
        assertFalse(CaasUtils.isVoipNumber("+887123456789"));
        assertFalse(CaasUtils.isVoipNumber("+887123456789012"));
        assertFalse(CaasUtils.isVoipNumber("+8861234567890"));
        assertFalse(CaasUtils.isVoipNumber("8871234567890"));
        assertFalse(CaasUtils.isVoipNumber(""));
        assertFalse(CaasUtils.isVoipNumber(null));
    }

    @Test
    public void theFirstDeviceBitDecidesTheDeviceTypeAndNoBitMeansAPhone() {
        assertEquals(2, CaasUtils.getDeviceTypeByFeature(0L));
        // 0x28000000 sets both 0x20000000 and 0x8000000 and gives 4, while 0x8000000 alone gives
        // 5, so the higher of those two bits is checked first.
        assertEquals(4, CaasUtils.getDeviceTypeByFeature(0x28000000L));
        assertEquals(5, CaasUtils.getDeviceTypeByFeature(0x8000000L));
        assertEquals(7, CaasUtils.getDeviceTypeByFeature(0x4000000L));
        assertEquals(9, CaasUtils.getDeviceTypeByFeature(0x2000000L));
        assertEquals(0, CaasUtils.getDeviceTypeByFeature(0x800000L));
        assertEquals(15, CaasUtils.getDeviceTypeByFeature(0x1000000L));
        assertEquals(12, CaasUtils.getDeviceTypeByFeature(0x400000L));
        // Device types 4 and 5 count as VoIP by data; type 2, which a zero mask gives, does not.
        assertTrue(CaasUtils.isVoipNumberbyData(4));
        assertTrue(CaasUtils.isVoipNumberbyData(5));
        assertFalse(CaasUtils.isVoipNumberbyData(2));
    }

    @Test
    public void featureBitsMarkHiCallVideoWatchesAndMessaging() {
        assertTrue(CaasUtils.isHiCallbyFeature(0x40000000L));
        assertFalse(CaasUtils.isHiCallbyFeature(0x20000000L));
        assertTrue(CaasUtils.isHiCallHandleSetDevice(0x40000000L));
        // 0x40800000 is 0x40000000 plus 0x800000; each of the two alone passes, yet together they
        // fail.
        assertFalse(CaasUtils.isHiCallHandleSetDevice(0x40800000L));
        assertTrue(CaasUtils.isHiCallHandleSetDevice(0x800000L));
        // The low bit 0x1 is what makes 0x8000000 pass here.
        assertTrue(CaasUtils.isWatchVideoCallByFeature(0x8000001L));
        assertFalse(CaasUtils.isWatchVideoCallByFeature(0x8000000L));
        // 3 passes and 1 fails, so the 0x2 bit is the one required.
        assertTrue(CaasUtils.isSupportMeeTimeMessage(3L));
        assertFalse(CaasUtils.isSupportMeeTimeMessage(1L));
    }

    @Test
    public void withoutHiCallOnTheProductAVoipNumberIsCalledAsAnOrdinaryNumber() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);

        // Without the calling feature, the number goes out as a plain ACTION_CALL with a tel URI,
        // which is read back through getNextStartedActivity.
        CaasUtils.callVoipNumber(activity, "+8871234567890", activity.getSupportFragmentManager());

        Intent call = shadowOf(activity).getNextStartedActivity();
        assertNotNull(call);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.fromParts("tel", "+8871234567890", null), call.getData());
    }
}

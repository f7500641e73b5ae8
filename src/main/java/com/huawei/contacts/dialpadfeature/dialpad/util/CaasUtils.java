package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.huawei.contacts.dialpadfeature.R;
import com.android.contacts.hap.hicall.HiCallCheckDialog;
import com.android.contacts.hap.hicall.HiCallUtils;
import com.huawei.contacts.standardlib.hicall.model.LoginStatus;

/**
 * <p>Tool to Check Voip number.
 */
public class CaasUtils {
    /**
     * Voip number begin with +887.
     *
     * @param number number that will check
     * @return Voip number
     */
    public static boolean isVoipNumber(String number) {
        // Length counts the "+". For example, "+887" followed by 10 digits is 14 characters and 11
        // digits is 15, and anything else is rejected.
        boolean isVoip = (!TextUtils.isEmpty(number)) && (number.startsWith("+887")
                && (number.length() == 14 || number.length() == 15));
        return isVoip;
    }

    /**
     * Call a Voip number, checking the HiCall status first when HiCall is supported.
     *
     * @param context Context
     * @param number number to call
     * @param fm manager used to show the check dialog
     */
    public static void callVoipNumber(Context context, String number, FragmentManager fm) {
        if (context == null || fm == null) {
            HwLog.e("CaasUtils", "callVoipNumber params is null");
            return;
        }
        // When HiCall is not supported, the number is dialled directly with no status check.
        if (MeetimeFeatureManager.Companion.isSupportHiCall(context)) {
            // Without HiCall registration, the service upgrade dialog is shown instead of calling.
            if (LoginStatus.Companion.getInstance().isHiCallRegistered()) {
                boolean canCallNomal = HiCallUtils.Companion.checkHiCallStatus(context, fm);
                // If checkHiCallStatus returns false, no call is placed.
                if (!canCallNomal) {
                    HwLog.i("CaasUtils", false, "callVoipNumber checkHiCallStatus failed");
                    return;
                }
            } else {
                HwLog.i("CaasUtils", false, "callVoipNumber service upgrade");
                HiCallCheckDialog hiCallAlert = HiCallCheckDialog.newInstance(
                        "HiCall_Upgrade");
                hiCallAlert.show(fm, "HiCallCheckDialog");
                // An unregistered user gets the upgrade dialog and the call is not made.
                return;
            }
        }

        Intent intent = CallUtil.getCallIntent(context, number, 0);
        CallUtil.makeCall(context, intent);
    }

    /**
     * Check if Voip call.
     *
     * @param callFeature log feature
     * @return match feature
     */
    public static boolean isVoipNumberbyFeature(long callFeature) {
        // Only bit 30 is tested. All other feature bits are ignored.
        return (callFeature & 0x40000000L) == 0x40000000L;
    }

    /**
     * Get the call type display string from the call feature.
     *
     * @param context context
     * @param callFeature log feature
     * @return feature display
     */
    public static String getStringbyFeature(Context context, long callFeature) {
        String sCallFature = "";
        if (context == null) {
            return sCallFature;
        }
        HwLog.d("CaasUtils", false, "callFeature: %d.", callFeature);
        // Lowest bit marks a video call.
        if ((callFeature & 1L) == 1L) {
            sCallFature = context.getResources().getString(R.string.hicall_calllog_video);
        } else {
            sCallFature = context.getResources().getString(R.string.hicall_calllog_voice);
        }
        return sCallFature;
    }

    /**
     * Get the device type from the call feature bits.
     *
     * @param callFeature log feature
     * @return match device type
     */
    public static int getDeviceTypeByFeature(long callFeature) {
        int deviceType = 2;
        HwLog.d("CaasUtils", false, "callFeature: %d.", callFeature);

        // The checks run from the highest bit down, and the first match wins. For example, a
        // feature with both 0x20000000 and 0x1000000 set gives 4. Bit 0x10000000 is not checked,
        // and no match leaves the default of 2.
        if ((callFeature & 0x20000000L) == 0x20000000L) {
            deviceType = 4;
        } else if ((callFeature & 0x8000000L) == 0x8000000L) {
            deviceType = 5;
        } else if ((callFeature & 0x4000000L) == 0x4000000L) {
            deviceType = 7;
        } else if ((callFeature & 0x2000000L) == 0x2000000L) {
            deviceType = 9;
        } else if ((callFeature & 0x1000000L) == 0x1000000L) {
            deviceType = 15;
        } else {
            HwLog.d("CaasUtils", "set default device type");
        }
        return deviceType;
    }
}

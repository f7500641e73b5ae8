/*
 * Opens the phone-number binding screen through the CaasManager interface, or logs an error and
 * does nothing when the context is null.
 */
package com.huawei.contacts.dialpadfeature.dialpad.hicall;

import android.content.Context;
import android.content.Intent;

import com.huawei.contacts.dialpadfeature.dialpad.util.HwLog;
import com.huawei.meetime.api.CaasManager;

import java.util.ArrayList;
import java.util.List;

public class AutoRegisterUtils {
    private static List<Object> sHiCallStatusChangeListeners = new ArrayList<>(2);

    public static void startBindPhoneNumberActivity(Context context) {
        if (context == null) {
            HwLog.e("AutoRegisterUtils", false, "context is null");
        } else {
            // An empty Intent is passed, so no extras reach the binding screen.
            CaasManager.getInstance().getCaasInterface()
                    .startBindPhoneNumberActivity(context, new Intent());
        }
    }
}

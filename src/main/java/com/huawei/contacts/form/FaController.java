/*
 * Builds the intents sent to the form sync service, SyncDataServiceAbility, in the given package.
 * Each method sets that component and differs only in the action: refresh contacts, refresh after
 * missed calls, or a missed call received.
 */
package com.huawei.contacts.form;

import android.content.ComponentName;
import android.content.Intent;

/**
 * generate intent for notify form
 *
 */
public class FaController {
    private static final String TAG = FaController.class.getSimpleName();

    static Intent getRefreshIntent(final String packageName) {
        Intent intent = new Intent();
        // With a null package name, the returned intent has neither a component nor an action.
        if (packageName != null) {
            ComponentName componentName =
                    new ComponentName(packageName,
                            "com.huawei.ohos.contacts.service.SyncDataServiceAbility");
            intent.setComponent(componentName);
            intent.setAction("com.huawei.ohos.contacts.action.REFRESH_CONTACTS");
        }
        return intent;
    }

    static Intent getMissCallRefreshIntent(final String packageName) {
        Intent intent = new Intent();
        ComponentName componentName =
                new ComponentName(packageName,
                        "com.huawei.ohos.contacts.service.SyncDataServiceAbility");
        intent.setComponent(componentName);
        intent.setAction("com.huawei.ohos.contacts.action.MISS_CALL_REFRESH_CONTACTS");
        return intent;
    }

    static Intent missCallReceive(final String packageName) {
        Intent intent = new Intent();
        ComponentName componentName =
                new ComponentName(packageName,
                        "com.huawei.ohos.contacts.service.SyncDataServiceAbility");
        intent.setComponent(componentName);
        intent.setAction("com.huawei.ohos.contacts.action.MISS_CALL_RECEIVE");
        return intent;
    }
}

/*
 * Initializes the UCEServiceApi singleton with the context passed to init.
 */
package com.android.contacts.hap.uce;

import android.content.Context;

import com.talromex.mway.rcs.client.api.UCEServiceApi;

public class HwRcsUceContactsApplicationHelper {
    public void init(Context context) {
        UCEServiceApi.getInstance().init(context);
    }
}

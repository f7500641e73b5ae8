/*
 * Holds one Context in a static field, with synchronized get and set so every thread sees the
 * latest value.
 */
package com.android.contacts.appfeature.rcs;

import android.content.Context;

public class RcsApplication {

    private static Context sContext = null;

    public synchronized static Context getApplication() {
        return sContext;
    }

    public synchronized static void setApplication(Context context) {
        sContext = context;
    }
}

package com.android.contacts;

import android.app.Application;
import android.content.Context;

import com.android.contacts.statistical.MainUsageReport;
import com.huawei.contacts.standardlib.StandardAbilityManager;

/**
 * The application: keeps the application context for the code that has no other,
 * and starts what the rest of the program expects to be running.
 */
public class ContactsApplication extends Application {
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        StandardAbilityManager.Companion.init(sContext);
        MainUsageReport.getInstance().init(sContext);
    }

    /**
     * The application context.
     */
    public static Context getContext() {
        return sContext;
    }
}

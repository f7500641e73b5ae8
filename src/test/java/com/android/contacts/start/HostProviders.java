package com.android.contacts.start;

import android.content.ContentProviderClient;
import android.content.Context;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.android.providers.contacts.CallLogProvider;
import com.android.providers.contacts.ContactsProvider;
import com.android.providers.telephony.IccProvider;
import com.huawei.android.launcher.BadgeProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Registers the stand-ins of the host's providers that the phone has and Robolectric lacks: contacts
 * (authority com.android.contacts), call log (call_log) and the SIM phone book (icc). The start and every
 * test get them this way, so rows a test inserts are what the screens show. Calling it again in the same test keeps the rows.
 */
public final class HostProviders {
    private HostProviders() {
    }

    public static void register() {
        Context context = RuntimeEnvironment.getApplication();
        try (ContentProviderClient client =
                context.getContentResolver().acquireContentProviderClient(ContactsContract.AUTHORITY)) {
            if (client != null) {
                return;
            }
        }
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(IccProvider.class, "icc");
        // The launcher's app icon badges.
        Robolectric.setupContentProvider(BadgeProvider.class, "com.huawei.android.launcher.settings");
    }

    /**
     * Sets up the contacts provider of another user of the phone (each user has contacts of their own):
     * the resolver of a context made for that user reaches it (ShadowUserContentResolver), under the
     * platform's form of that user's authority, "userId@com.android.contacts".
     */
    public static void registerUser(int userId) {
        Robolectric.setupContentProvider(ContactsProvider.class, userId + "@" + ContactsContract.AUTHORITY);
    }
}

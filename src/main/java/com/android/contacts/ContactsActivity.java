package com.android.contacts;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

/**
 * A contacts screen that the contact save service may call back when its work is done.
 */
public abstract class ContactsActivity extends FragmentActivity {
    /**
     * The save service finished the work this screen asked for; {@code callbackIntent} tells what.
     */
    public void onServiceCompleted(Intent callbackIntent) {
    }
}

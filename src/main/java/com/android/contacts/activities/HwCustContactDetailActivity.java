/*
 * Default carrier hooks of the contact detail screen. Each method does nothing, returns its input
 * unchanged, or returns false, so the screen behaves as if no carrier rules apply.
 */
package com.android.contacts.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.contacts.detail.IContactInfoPresenter;
import com.android.contacts.detail.ShareState;
import com.android.contacts.model.Contact;

/**
 * Carrier hooks of the contact detail screen. Defaults: no carrier rules, so types, names and
 * intents pass through unchanged and no contact is read only.
 */
public class HwCustContactDetailActivity {
    protected Context mContext;

    public HwCustContactDetailActivity(Context context) {
        mContext = context;
    }

    public void custOnCreate() {
    }

    /**
     * Returns the given type; intent and state are ignored.
     */
    public IContactInfoPresenter.ContactType getATTCallProtectContactType(Intent intent,
            IContactInfoPresenter.ContactType contactType, ShareState state) {
        return contactType;
    }

    public void setATTCallProtectIntentData(Intent intent, Uri uri) {
    }

    public void addCustomIntentExtraForCallProtect(Context context, Intent intent, Contact contact) {
    }

    public void addCustomIntentExtrasForCnap(Intent sourceIntent, Intent targetIntent) {
    }

    /**
     * The name passes through; intent and number are ignored.
     */
    public String getCnapNameExtraFromIntent(Intent intent, String number, String name) {
        return name;
    }

    public String getContactNameFromCust(Context context, Intent intent, String number, String name) {
        return name;
    }

    public void checkAndRemoveAutoDismiss() {
    }

    public boolean isCustHideGeoInfo() {
        return false;
    }

    /**
     * With false here, no contacts are joined and joinAggregate does nothing.
     */
    public boolean joinContactsRequired() {
        return false;
    }

    public void joinAggregate(Intent data) {
    }

    public boolean supportReadOnly() {
        return false;
    }

    /**
     * False for every URI, matching supportReadOnly, so no contact is treated as read only.
     */
    public boolean isReadOnlyContact(Uri contactUri) {
        return false;
    }
}

/*
 * Turns the entries of the user's own contact into a plain-text card for sharing, and fills in the
 * phone number of a new profile from the device. ContactEntriesObject holds the detail entries
 * grouped by kind. buildShareTextCard walks those groups in a fixed order into one StringBuilder,
 * writing untyped groups through appendPlain and typed ones through appendTyped. putProfileNumber
 * reads the device line number and adds it to an insert intent only when one is available.
 */
package com.android.contacts.profile;

import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.contacts.detail.ContactDetailEntry.DetailViewEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The user's own contact card: its entries shared as plain text, and the phone's own number for a
 * profile that has none.
 */
public final class ProfileUtils {
    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private ProfileUtils() {
    }

    /**
     * The entries of a contact, by kind, as the detail built them.
     */
    public static class ContactEntriesObject {
        /**
         * Each group starts as an empty list. The setters store the list they are given, not a
         * copy, and they may store null, which the append helpers skip.
         */
        private List<DetailViewEntry> mNameEntries = new ArrayList<>();
        private List<DetailViewEntry> mPhoneticNameEntries = new ArrayList<>();
        private List<DetailViewEntry> mNicknameEntries = new ArrayList<>();
        private List<DetailViewEntry> mCompanyEntries = new ArrayList<>();
        private List<DetailViewEntry> mPositionEntries = new ArrayList<>();
        private List<DetailViewEntry> mPhoneEntries = new ArrayList<>();
        private List<DetailViewEntry> mEmailEntries = new ArrayList<>();
        private List<DetailViewEntry> mPostalEntries = new ArrayList<>();
        private List<DetailViewEntry> mImEntries = new ArrayList<>();
        private List<DetailViewEntry> mWebsiteEntries = new ArrayList<>();
        private List<DetailViewEntry> mEventEntries = new ArrayList<>();
        private List<DetailViewEntry> mRelationEntries = new ArrayList<>();
        private List<DetailViewEntry> mSipEntries = new ArrayList<>();
        private List<DetailViewEntry> mNoteEntries = new ArrayList<>();
        /**
         * Reached only through its getter and setter; buildShareTextCard does not read it.
         */
        private HashMap<String, ArrayList<String>> mQrCodeDataInfo = new HashMap<>();

        public void setNameEntries(List<DetailViewEntry> entries) {
            mNameEntries = entries;
        }

        public void setPhoneticNameEntries(List<DetailViewEntry> entries) {
            mPhoneticNameEntries = entries;
        }

        public void setNicknameEntries(List<DetailViewEntry> entries) {
            mNicknameEntries = entries;
        }

        public void setCompanyEntries(List<DetailViewEntry> entries) {
            mCompanyEntries = entries;
        }

        public void setPositionEntries(List<DetailViewEntry> entries) {
            mPositionEntries = entries;
        }

        public void setPhoneEntries(List<DetailViewEntry> entries) {
            mPhoneEntries = entries;
        }

        public void setEmailEntries(List<DetailViewEntry> entries) {
            mEmailEntries = entries;
        }

        public void setPostalEntries(List<DetailViewEntry> entries) {
            mPostalEntries = entries;
        }

        public void setImEntries(List<DetailViewEntry> entries) {
            mImEntries = entries;
        }

        public void setWebsiteEntries(List<DetailViewEntry> entries) {
            mWebsiteEntries = entries;
        }

        public void setEventEntries(List<DetailViewEntry> entries) {
            mEventEntries = entries;
        }

        public void setRelationEntries(List<DetailViewEntry> entries) {
            mRelationEntries = entries;
        }

        public void setSipEntries(List<DetailViewEntry> entries) {
            mSipEntries = entries;
        }

        public void setNoteEntries(List<DetailViewEntry> entries) {
            mNoteEntries = entries;
        }

        public void setQrCodeDataInfo(HashMap<String, ArrayList<String>> qrCodeDataInfo) {
            mQrCodeDataInfo = qrCodeDataInfo;
        }

        public HashMap<String, ArrayList<String>> getQrCodeDataInfo() {
            return mQrCodeDataInfo;
        }
    }

    /**
     * The contact as text: one line a value, the name first, typed values after their type
     * ("Mobile: 555 0100").
     */
    public static String buildShareTextCard(ContactEntriesObject entries) {
        StringBuilder text = new StringBuilder();
        // A null holder gives an empty card instead of an exception.
        if (entries == null) {
            return "";
        }
        // This order fixes the line order of the card: name lines first, then organization, then
        // the typed contact methods, with notes last.
        appendPlain(text, entries.mNameEntries);
        appendPlain(text, entries.mPhoneticNameEntries);
        appendPlain(text, entries.mNicknameEntries);
        appendPlain(text, entries.mCompanyEntries);
        appendPlain(text, entries.mPositionEntries);
        appendTyped(text, entries.mPhoneEntries);
        appendTyped(text, entries.mEmailEntries);
        appendTyped(text, entries.mPostalEntries);
        appendTyped(text, entries.mImEntries);
        appendTyped(text, entries.mWebsiteEntries);
        appendTyped(text, entries.mEventEntries);
        appendTyped(text, entries.mRelationEntries);
        appendTyped(text, entries.mSipEntries);
        appendPlain(text, entries.mNoteEntries);
        // trim drops the final newline left by the last line, and a holder with no non-empty
        // values yields an empty string.
        return text.toString().trim();
    }

    /**
     * Writes each non-empty value on its own line with no label; null lists and empty values are
     * skipped, so they leave no blank lines.
     */
    private static void appendPlain(StringBuilder text, List<DetailViewEntry> entries) {
        if (entries == null) {
            return;
        }
        for (DetailViewEntry entry : entries) {
            if (!TextUtils.isEmpty(entry.data)) {
                text.append(entry.data).append('\n');
            }
        }
    }

    private static void appendTyped(StringBuilder text, List<DetailViewEntry> entries) {
        if (entries == null) {
            return;
        }
        for (DetailViewEntry entry : entries) {
            if (TextUtils.isEmpty(entry.data)) {
                continue;
            }
            // The entry's type text takes priority, and the kind name is used only when it is
            // empty. For example, data "555 0100" with an empty typeString and kind "Phone" writes
            // "Phone: 555 0100".
            String label = TextUtils.isEmpty(entry.typeString) ? entry.kind : entry.typeString;
            // When both are empty, the value is written bare with no colon prefix.
            if (!TextUtils.isEmpty(label)) {
                text.append(label).append(": ");
            }
            text.append(entry.data).append('\n');
        }
    }

    /**
     * Puts the phone's own number in the editor's intent, for a profile without a number.
     */
    public static void putProfileNumber(Context context, Intent intent) {
        // A missing TelephonyManager leaves the number null.
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        String number = null;
        try {
            // Reading the line number can throw SecurityException without the phone permission;
            // the number then stays null and the intent is left as it was.
            number = telephony == null ? null : telephony.getLine1Number();
        } catch (SecurityException e) {
            number = null;
        }
        // A null or empty number adds no phone extra, so the editor opens with no number.
        if (!TextUtils.isEmpty(number)) {
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        }
    }
}

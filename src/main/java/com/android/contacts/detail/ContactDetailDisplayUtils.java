package com.android.contacts.detail;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.text.TextUtils;

import com.android.contacts.model.Contact;
import com.android.contacts.model.RawContact;
import com.android.contacts.model.dataitem.DataItem;
import com.android.contacts.model.dataitem.StructuredNameDataItem;
import com.huawei.contacts.R;

import java.util.Arrays;

/**
 * What the detail shows about the contact as a whole: its phonetic name, where a contact of a
 * remote directory comes from, and whether the header needs drawing again.
 */
public final class ContactDetailDisplayUtils {
    private ContactDetailDisplayUtils() {
    }

    /**
     * The phonetic name of the raw contact that gives the display name, e.g. "yamada tarou".
     */
    public static String getPhoneticName(Context context, Contact contact) {
        if (contact == null || contact.getRawContacts() == null) {
            return null;
        }
        for (RawContact rawContact : contact.getRawContacts()) {
            if (rawContact.getId() != contact.getNameRawContactId() && contact.getNameRawContactId() != -1) {
                continue;
            }
            for (DataItem item : rawContact.getDataItems()) {
                if (item instanceof StructuredNameDataItem) {
                    String family = item.getContentValues().getAsString(StructuredName.PHONETIC_FAMILY_NAME);
                    String middle = item.getContentValues().getAsString(StructuredName.PHONETIC_MIDDLE_NAME);
                    String given = item.getContentValues().getAsString(StructuredName.PHONETIC_GIVEN_NAME);
                    String name = TextUtils.join(" ", Arrays.stream(new String[] {family, middle, given})
                            .filter(part -> !TextUtils.isEmpty(part)).toArray());
                    if (!TextUtils.isEmpty(name)) {
                        return name;
                    }
                }
            }
        }
        return null;
    }

    /**
     * For a contact of a remote directory, the directory it comes from; null for the phone's own.
     */
    public static String getAttribution(Context context, Contact contact) {
        if (contact == null || !contact.isDirectoryEntry()) {
            return null;
        }
        String displayName = contact.getDirectoryDisplayName();
        if (TextUtils.isEmpty(displayName)) {
            return null;
        }
        String type = contact.getDirectoryType();
        return TextUtils.isEmpty(type) || type.equals(displayName)
                ? context.getString(R.string.contact_directory_description, displayName)
                : context.getString(R.string.contact_directory_description, displayName + " (" + type + ")");
    }

    /**
     * Whether what the header shows (the name and the photo) differs between the two loads.
     */
    public static boolean isHeaderDateChange(Context context, Contact oldContact, Contact newContact) {
        if (oldContact == null || newContact == null) {
            return oldContact != newContact;
        }
        return !TextUtils.equals(oldContact.getDisplayName(), newContact.getDisplayName())
                || oldContact.getPhotoId() != newContact.getPhotoId()
                || !Arrays.equals(oldContact.photoBinaryData, newContact.photoBinaryData);
    }
}

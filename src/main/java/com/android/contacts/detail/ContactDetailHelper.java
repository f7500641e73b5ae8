package com.android.contacts.detail;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.android.contacts.hap.blacklist.BlacklistCommonUtils;
import com.android.contacts.model.Contact;
import com.android.contacts.util.ActivityStartHelper;
import com.huawei.contacts.R;

import java.util.ArrayList;

/**
 * Actions of the contact detail's menu that go out of the screen: share, shortcut, block, call.
 */
public final class ContactDetailHelper {
    private ContactDetailHelper() {
    }

    /**
     * Whether the list holds a row with the same data of the same kind and type.
     */
    public static boolean isEntryAlreadyExisted(ArrayList<ContactDetailEntry.DetailViewEntry> entries,
            ContactDetailEntry.DetailViewEntry entry) {
        if (entries == null || entry == null) {
            return false;
        }
        for (ContactDetailEntry.DetailViewEntry existing : entries) {
            if (TextUtils.equals(existing.data, entry.data) && TextUtils.equals(existing.mimetype, entry.mimetype)
                    && TextUtils.equals(existing.typeString, entry.typeString)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the contact joins more than one raw contact.
     */
    public static boolean isContactJoined(Contact contact) {
        return contact != null && contact.getRawContacts() != null && contact.getRawContacts().size() > 1;
    }

    /**
     * Offers the contact as a vCard to the apps that take one.
     */
    public static void shareContact(Contact contact, FragmentActivity activity) {
        if (contact == null || activity == null || TextUtils.isEmpty(contact.getLookupKey())) {
            return;
        }
        Uri vcardUri = Uri.withAppendedPath(Contacts.CONTENT_VCARD_URI, contact.getLookupKey());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(Contacts.CONTENT_VCARD_TYPE);
        intent.putExtra(Intent.EXTRA_STREAM, vcardUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ActivityStartHelper.startActivity(activity, Intent.createChooser(intent,
                activity.getString(R.string.profile_dialog_share_contacts)));
    }

    /**
     * Asks the launcher to pin a shortcut that opens the contact.
     */
    public static void createLauncherShortcutWithContact(FragmentActivity activity, Uri lookupUri) {
        if (activity == null || lookupUri == null) {
            return;
        }
        ShortcutManager shortcutManager = activity.getSystemService(ShortcutManager.class);
        if (shortcutManager == null || !shortcutManager.isRequestPinShortcutSupported()) {
            return;
        }
        String name = queryDisplayName(activity, lookupUri);
        Intent intent = new Intent(Intent.ACTION_VIEW, lookupUri);
        ShortcutInfo shortcut = new ShortcutInfo.Builder(activity, "contact_" + lookupUri.getLastPathSegment())
                .setShortLabel(TextUtils.isEmpty(name) ? activity.getString(R.string.shortcutActivityTitle) : name)
                .setIcon(Icon.createWithResource(activity, R.drawable.ic_honor_default_avatar_for_list))
                .setIntent(intent)
                .build();
        shortcutManager.requestPinShortcut(shortcut, null);
    }

    private static String queryDisplayName(Context context, Uri lookupUri) {
        try (Cursor cursor = context.getContentResolver().query(lookupUri, new String[] {Contacts.DISPLAY_NAME},
                null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Adds the numbers to the blocked numbers, or takes them off, as the menu item's title says.
     */
    public static void handleBlackListMenuAction(String menuTitle, FragmentActivity activity,
            ArrayList<String> numbers, String name) {
        if (activity == null || numbers == null || menuTitle == null) {
            return;
        }
        int action = menuTitle.equals(activity.getString(R.string.contact_menu_add_to_blacklist)) ? 0 : 1;
        for (String number : numbers) {
            BlacklistCommonUtils.handleNumberBlockList(activity, number, name, action, false);
        }
    }

    /**
     * Calls the number when the phone is raised to the ear; with two SIM cards, on the card the
     * last call with the number used.
     */
    public static void dialOutByProximity(String number, boolean isDualSim, Context context, boolean hasCallLogs,
            int simType) {
        if (TextUtils.isEmpty(number) || context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isDualSim && hasCallLogs && simType >= 0) {
            intent.putExtra("subscription", simType);
        }
        ActivityStartHelper.startActivity(context, intent);
    }
}

/*
 * Adds RCS file-transfer and IM rows to a contact detail entry list, removes a row by index, and
 * works out which phone numbers to report. addOtherEntry builds new rows with getNewFtEntry and
 * getNewImEntry. It uses isAddedViewEntry to skip a slot that already holds a row with the same
 * custom mimetype, so repeated calls do not duplicate rows. getNumbers collects the non-empty data
 * strings of phone entries. For an existing contact with a cached list, and when not querying all,
 * it drops numbers already seen in the cache. The only state the class keeps is its log tag.
 */
package com.android.contacts.hap.rcs.detail;

import static com.android.contacts.util.Constants.IS_TABLET;
import static com.android.contacts.util.HwLog.IS_HWFLOW_ON;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.contacts.detail.ContactDetailEntry.DetailViewEntry;
import com.android.contacts.detail.ContactDetailEntry.ViewEntry;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.rcs.RcsContactUtils;

import java.util.ArrayList;

public class RcsContactDetailHelper {

    private static final String TAG = "RcsContactDetailHelper";

    /**
     * Does nothing for a profile, when RcsContactUtils.needAddOtherEntry() is false, or when the
     * index is -1. Example: with a size-3 list and index 3, the FT row is appended at 3 and the
     * size becomes 4. The IM check then passes, since 4 >= 4, and slot 4 is past the end, so when
     * the switcher setting is not 1 the IM row is appended at 4.
     */
    public void addOtherEntry(Context context, int rcsEntryToBeAddedIndex,
            ArrayList<ViewEntry> allEntries, boolean isProfile, boolean isSupportFt) {
        if (context == null || allEntries == null) {
            HwLog.w(TAG, false, "addOtherEntry context is null or allEntries is null");
            return;
        }

        ViewEntry entry;
        boolean isAddImEntry;
        if (!isProfile && RcsContactUtils.needAddOtherEntry()
                && rcsEntryToBeAddedIndex != -1) {
            HwLog.d(TAG, "FT entry in addOtherEntry");
            // add RCS file transfer entry
            if (rcsEntryToBeAddedIndex > allEntries.size()) {
                HwLog.e(TAG, false, "This object(allEntries) may not be synchronized");
                return;
            }
            // An existing "RCS_FT" row at exactly this index blocks insertion; a matching row at
            // any other position does not.
            if (!isAddedViewEntry(rcsEntryToBeAddedIndex, allEntries, "RCS_FT")) {
                entry = getNewFtEntry(context, isSupportFt);
                allEntries.add(rcsEntryToBeAddedIndex, entry);
            }
            // The setting defaults to 1 when absent, and only a different value adds the IM row
            // directly after the FT slot.
            int mImWithMms = Settings.System.getInt(context.getContentResolver(),
                    "im_thread_display_switcher", 1);
            HwLog.d(TAG, "test_mImWithMms = " + mImWithMms);
            if (mImWithMms != 1) {
                // Keeps index + 1 within the range add() allows, which is at most the current
                // size.
                isAddImEntry = allEntries.size() >= rcsEntryToBeAddedIndex + 1;
                if (isAddImEntry
                        && !isAddedViewEntry(rcsEntryToBeAddedIndex + 1, allEntries, "RCS_IM")) {
                    ViewEntry imEntry = getNewImEntry(context, isSupportFt);
                    allEntries.add(rcsEntryToBeAddedIndex + 1, imEntry);
                }
            }
        }
    }

    /**
     * Returns true only when the index is inside the list, the row there is a DetailViewEntry, and
     * its customMimetype equals the given string. An index at or past the end gives false, which
     * lets callers probe an append position.
     */
    private boolean isAddedViewEntry(int entryToBeAddedIndex, ArrayList<ViewEntry> allEntries,
            @NonNull String customMimeType) {
        ViewEntry entry;
        if (entryToBeAddedIndex >= allEntries.size()) {
            return false;
        }
        entry = allEntries.get(entryToBeAddedIndex);
        if (!(entry instanceof DetailViewEntry)) {
            return false;
        }
        boolean isFt = customMimeType.equals(((DetailViewEntry) entry).customMimetype);
        return isFt;
    }

    /**
     * Removes whatever row sits at the index without checking its mimetype; a null list, -1 or an
     * out-of-range index is ignored.
     */
    public void removeOtherEntry(ArrayList<ViewEntry> allEntries, int rcsEntryToBeAddedIndex) {
        if (allEntries == null || rcsEntryToBeAddedIndex == -1
                || rcsEntryToBeAddedIndex >= allEntries.size()) {
            return;
        }
        allEntries.remove(rcsEntryToBeAddedIndex);
    }

    /**
     * The custom mimetype "RCS_FT" is the tag isAddedViewEntry matches. The kind label comes from
     * the tablet or default phone label group, and the type string is left empty.
     */
    private DetailViewEntry getNewFtEntry(Context context, boolean isSupportFt) {
        DetailViewEntry entry = new DetailViewEntry(isSupportFt);
        entry.data = context.getString(R.string.rcs_contacts_file_transfer);
        entry.mimetype = Phone.CONTENT_ITEM_TYPE;
        entry.customMimetype = "RCS_FT";
        entry.kind = context.getString(
                IS_TABLET ? R.string.phoneLabelsGroup_tablet : R.string.phoneLabelsGroup_default);
        entry.typeString = "";
        return entry;
    }

    /**
     * Built the same way as the FT row, but tagged "RCS_IM" with the IM label as data.
     */
    private DetailViewEntry getNewImEntry(Context context, boolean isSupportFt) {
        DetailViewEntry entry = new DetailViewEntry(isSupportFt);
        entry.data = context.getString(R.string.rcs_contacts_im_transfer);
        entry.mimetype = Phone.CONTENT_ITEM_TYPE;
        entry.customMimetype = "RCS_IM";
        entry.kind = context.getString(
                IS_TABLET ? R.string.phoneLabelsGroup_tablet : R.string.phoneLabelsGroup_default);
        entry.typeString = "";
        return entry;
    }

    /**
     * Returns an empty array when phoneEntries is null or empty. Deduplication against the cache
     * runs only when the cache is non-empty, the contact is not new, and isQueryAll is false.
     * Otherwise every non-empty number in phoneEntries is returned, in order, duplicates included.
     */
    public String[] getNumbers(ArrayList<DetailViewEntry> cachePhoneEntries,
            ArrayList<DetailViewEntry> phoneEntries, boolean isNewContact, boolean isQueryAll) {
        if (IS_HWFLOW_ON) {
            HwLog.i(TAG, false, "getNumbers from newContact is " + isNewContact
                    + ", queryAll? " + isQueryAll);
        }
        String[] numbers = new String[0];
        if (phoneEntries == null || phoneEntries.size() == 0) {
            HwLog.w(TAG, false, "getNumbers phoneEntries is empty");
            return numbers;
        }
        boolean isEmptyCachedPhoneList = cachePhoneEntries == null
                || cachePhoneEntries.size() == 0;
        boolean needCheckDeduplication = !isEmptyCachedPhoneList && !isNewContact
                && !isQueryAll;
        if (needCheckDeduplication) {
            numbers = getNumbers(cachePhoneEntries, phoneEntries);
        } else {
            numbers = getNumbers(null, phoneEntries);
        }
        return numbers;
    }

    /**
     * With no old numbers, all new numbers are returned. Otherwise each old number removes one
     * matching occurrence from the new list. Example: old [A, B] and new [A, C, A] give [C, A]. An
     * empty array comes back when nothing remains.
     */
    private static String[] getNumbers(ArrayList<DetailViewEntry> oldEntryList,
            ArrayList<DetailViewEntry> newEntryList) {
        String[] numbers = new String[0];
        if (newEntryList == null || newEntryList.size() == 0) {
            return numbers;
        }
        ArrayList<String> oldNumList = convertEntryListToNumList(oldEntryList);
        ArrayList<String> newNumList = convertEntryListToNumList(newEntryList);

        if (oldNumList.size() == 0) {
            if (newNumList.size() != 0) {
                numbers = new String[newNumList.size()];
                numbers = newNumList.toArray(numbers);
            }
        } else {
            int oldNumSize = oldNumList.size();
            for (int i = 0; i < oldNumSize; i++) {
                /*
                 * Drop numbers already present in the old list
                 */
                if (newNumList.contains(oldNumList.get(i))) {
                    // ArrayList.remove(Object) drops only the first equal element, so a number
                    // repeated in the new list survives unless the old list repeats it too.
                    newNumList.remove(oldNumList.get(i));
                }
            }
            if (newNumList.size() != 0) {
                numbers = new String[newNumList.size()];
                numbers = newNumList.toArray(numbers);
            }
        }
        return numbers;
    }

    /**
     * Takes the data string of each non-null entry, skipping null or empty ones and keeping order
     * and duplicates. A null or empty list gives an empty list, which is how a null old list turns
     * deduplication off.
     */
    private static ArrayList<String> convertEntryListToNumList(ArrayList<DetailViewEntry> entryList) {
        ArrayList<String> numList = new ArrayList<String>();
        if (entryList == null || entryList.size() == 0) {
            return numList;
        }
        for (int i = 0, entryListSize = entryList.size(); i < entryListSize; i++) {
            DetailViewEntry entry = entryList.get(i);
            if (entry == null) {
                continue;
            }
            String number = entry.data;
            if (!TextUtils.isEmpty(number)) {
                numList.add(number);
            }
        }
        return numList;
    }
}

/*
 * Merges each group of contacts by writing keep-together aggregation exceptions between their raw
 * contacts, one batch per group, and reports progress to registered callbacks. mergeRawContacts
 * walks the groups. For each group, mergeGroup gets the group's non-deleted raw contacts from
 * queryRawContactIds and links the first one to each of the others. The callback list is static
 * and shared, so a callback hears every merge until it unregisters.
 */
package com.android.contacts.hap.util;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.AggregationExceptions;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.android.contacts.util.HwLog;

/**
 * Merges groups of duplicated contacts into one contact each: the raw contacts of every contact in
 * a group are kept together by aggregation exceptions. Registered callbacks hear the progress.
 */
public final class MergeContacts {
    /**
     * A copy-on-write list, so callbacks can register or unregister while a merge loops over it;
     * each loop sees the list as it was when the loop began.
     */
    private static final List<MergeFinishNotification> CALLBACKS = new CopyOnWriteArrayList<>();

    private MergeContacts() {
    }

    /**
     * Hears how a merge goes.
     */
    public interface MergeFinishNotification {
        void onProgress(int progress, int total);

        void onFinished();
    }

    public static void registerMergeCallback(MergeFinishNotification callback) {
        // Null and a callback already present are ignored, so each registered callback hears each
        // event once.
        if (callback != null && !CALLBACKS.contains(callback)) {
            CALLBACKS.add(callback);
        }
    }

    public static void unRegisterMergeCallback(MergeFinishNotification callback) {
        CALLBACKS.remove(callback);
    }

    /**
     * Merges each group of contact ids into one contact, reporting after each group.
     *
     * @param groups the contact ids of each group of duplicates
     * @param total the number of groups
     * @param mergeType the kind of merge (1: exact duplicates)
     */
    public static void mergeRawContacts(Context context, HashSet<ArrayList<Long>> groups, int total,
            int mergeType) {
        // Counts the groups handled, including groups skipped or failed. With 3 groups and total
        // 3, callbacks get (1,3), (2,3), (3,3) and then onFinished.
        int progress = 0;
        for (ArrayList<Long> contactIds : groups) {
            mergeGroup(context, contactIds);
            progress++;
            for (MergeFinishNotification callback : CALLBACKS) {
                callback.onProgress(progress, total);
            }
        }
        for (MergeFinishNotification callback : CALLBACKS) {
            callback.onFinished();
        }
    }

    private static void mergeGroup(Context context, List<Long> contactIds) {
        List<Long> rawContactIds = queryRawContactIds(context, contactIds);
        // With fewer than two raw contacts there is nothing to join, so no batch is sent.
        if (rawContactIds.size() < 2) {
            return;
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // The ids come back sorted ascending, so the lowest id is the anchor; raw ids 5, 8, 9 give
        // the pairs (5,8) and (5,9), which keep all three in one contact.
        long first = rawContactIds.get(0);
        for (int i = 1; i < rawContactIds.size(); i++) {
            operations.add(ContentProviderOperation.newUpdate(AggregationExceptions.CONTENT_URI)
                    .withValue(AggregationExceptions.TYPE, AggregationExceptions.TYPE_KEEP_TOGETHER)
                    .withValue(AggregationExceptions.RAW_CONTACT_ID1, first)
                    .withValue(AggregationExceptions.RAW_CONTACT_ID2, rawContactIds.get(i))
                    .build());
        }
        try {
            // A failed batch is logged by exception class only and the loop goes on, so progress
            // still advances for that group.
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (RemoteException | OperationApplicationException e) {
            HwLog.e("MergeContacts", "mergeGroup failed: " + e.getClass().getSimpleName());
        }
    }

    private static List<Long> queryRawContactIds(Context context, List<Long> contactIds) {
        List<Long> rawContactIds = new ArrayList<>();
        if (contactIds.isEmpty()) {
            return rawContactIds;
        }
        String[] args = new String[contactIds.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(contactIds.get(i));
        }
        // Builds one ? placeholder per id, with the ids as arguments; two ids give "contact_id IN
        // (?,?) AND deleted=0", which leaves out rows marked deleted.
        String selection = RawContacts.CONTACT_ID + " IN ("
                + TextUtils.join(",", Collections.nCopies(args.length, "?")) + ") AND " + RawContacts.DELETED + "=0";
        try (Cursor cursor = context.getContentResolver().query(RawContacts.CONTENT_URI,
                new String[] {RawContacts._ID}, selection, args, RawContacts._ID)) {
            // A null cursor gives an empty list, which mergeGroup then skips.
            while (cursor != null && cursor.moveToNext()) {
                rawContactIds.add(cursor.getLong(0));
            }
        }
        return rawContactIds;
    }
}

/*
 * Adds the contacts that carry one of a given list of email addresses to one contact group, and
 * creates new phone contacts with that group for members whose contact id is negative.
 * doWakefulWork reads the group id from the start intent and the parallel email and display-name
 * lists from the application helper. setGroupMember then loads Data rows with a selection built
 * from the filter and those emails. When the load completes, each row becomes a Member, and
 * callDatabaseOperation runs the remove, add and create steps in that order. mProgress and
 * mTotalProgress drive a foreground progress notification, which is dropped before the helper's
 * email list is cleared and the service stops.
 */
package com.android.contacts.hap.group;

import android.app.Notification;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.android.contacts.ContactsApplication;
import com.android.contacts.HwCustContactApplicationHelper;
import com.android.contacts.group.Member;
import com.android.contacts.hap.util.IntentServiceWithWakeLock;
import com.android.contacts.list.ContactListFilter;
import com.android.contacts.list.HwCustProfileAndContactsLoader;
import com.android.contacts.list.ProfileAndContactsLoader;
import com.android.contacts.util.HwCustContactFeatureUtils;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Only one run's state lives in the fields, so the values set in doWakefulWork are read later by
 * the load callback, the selection builder and the save steps.
 */
public class GroupAddedByEmailService extends IntentServiceWithWakeLock {

    private static final String TAG = "GroupAddedByEmailService";
    private static final String INTENT_START_SERVICE_ADD_EMAIL_GROUP = "com.huawei.android.intent.action.EMAIL_ADD_GROUP_SERVICE";
    /**
     * Running count of finished items, grown only through updateProgress and shown as the
     * numerator of the notification.
     */
    private int mProgress = 0;
    /**
     * Denominator of the notification, set by saveToDatabase to the number of loaded members.
     */
    private int mTotalProgress = 0;
    private long mGroupId;
    private ContactListFilter mFilter;
    /**
     * Parallel to mEmailDisplayNameList: the display name for mEmailList.get(i) is
     * mEmailDisplayNameList.get(i), which createNewContactWithGroup depends on.
     */
    private ArrayList<String> mEmailList = null;
    private ArrayList<String> mEmailDisplayNameList = null;
    /**
     * Collects one Member per loaded row and is passed whole to saveToDatabase.
     */
    private ArrayList<Member> mEmailMembersList = new ArrayList<Member>();

    /**
     * The load callback reads several columns by position, so index 0 (contact id), 1 (display
     * name), 4 (photo id), 5 (thumbnail uri) and 6 (lookup key) must keep their places.
     */
    private final String[] CONTACT_PROJECTION_EMAIL_ADD_GROUP = new String[] {
            "contact_id", // 0
            "display_name", // 1
            "contact_presence", // 2
            "contact_status", // 3
            "photo_id", // 4
            "photo_thumb_uri", // 5
            "lookup", // 6
            "sort_key", // 7
            "name_raw_contact_id", // 8
            "times_contacted", // 9
            "data1", // 10
            "raw_contact_id", // 11
            "company", // 12
            "title", // 13
            "is_private", // 14
            "starred" // 15
            };

    public GroupAddedByEmailService() {
        super("GroupAddedByEmailService");
        // Asks for the start intent to be redelivered if the process is killed before the work
        // finishes, so the group update can be retried.
        setIntentRedelivery(true);
    }

    @Override
    protected void doWakefulWork(Intent intent) {
        // With the feature off, or with no intent, the call returns without stopping the service
        // or touching the helper's lists.
        if (!HwCustContactFeatureUtils.isEmailAddGroupSupport()) {
            return;
        }
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        if (INTENT_START_SERVICE_ADD_EMAIL_GROUP.equals(action)) {
            // The filter built here supplies the account name, account type and group id that
            // setSelectionAndSelectionArgs reads later.
            mFilter = ContactListFilter.createFromIntent(-35, intent);
            // A missing extra yields -1, so an intent with no group id takes the stop branch
            // below.
            mGroupId = intent.getLongExtra("extra_group_id", -1L);
           if (mGroupId < 0) {
               HwLog.w(TAG, "GroupId < 0, return");
               stopService();
           } else {

                // The email lists must be in place before setGroupMember runs, because the
                // selection is built from them. If the helper is absent, the lists stay null and
                // the query matches no rows.
                ContactsApplication contactsApp = (ContactsApplication) getApplicationContext();
                if (contactsApp != null) {
                    HwCustContactApplicationHelper custContactApplicationHelper = contactsApp.getCust();
                    if (custContactApplicationHelper != null) {
                        mEmailList = custContactApplicationHelper.getEmailList();
                        mEmailDisplayNameList = custContactApplicationHelper.getEmailDisplayNameList();
                    }
                }
               // Loading is asynchronous, so this method returns before any rows arrive, and the
               // real work happens in the load callback.
               setGroupMember();
           }
        }
    }

   /**
    * Configures one loader for Data rows and, on its single completion, saves the members and
    * shuts the service down.
    */
   private void setGroupMember() {
       ProfileAndContactsLoader loader = new ProfileAndContactsLoader(getApplicationContext());
       HwCustProfileAndContactsLoader lCust = loader.getCust();
       if (lCust != null) {
           lCust.setFilter(mFilter);
       }
       configureUri(loader);
       configureProjection(loader);
       setSelectionAndSelectionArgs(loader);
       // Listener id 1 is arbitrary here because only this one listener is registered on the
       // loader.
       loader.registerListener(1, new Loader.OnLoadCompleteListener<Cursor>() {

           @Override
           public void onLoadComplete(Loader<Cursor> loader, Cursor cursor) {

               // An empty or null cursor skips the loop, but saveToDatabase still runs with an
               // empty list, so the notification and stop steps still happen.
               if (cursor != null && cursor.moveToFirst()) {
                   do {
                       final long nameRawContactId = cursor.getLong(cursor
                               .getColumnIndex("name_raw_contact_id"));
                       // The Member is built from the positional columns: lookup key (6), contact
                       // id (0), display name (1) and thumbnail uri (5). A negative contact id
                       // later marks it for a newly created contact.
                       Member lMember = new Member(nameRawContactId, cursor.getString(6),
                           cursor.getLong(0), cursor.getString(1), cursor.getString(5)
                       );
                       lMember.setPhotoId(cursor.getInt(4));
                       // Boolean.parseBoolean gives true only for "true" in any letter case, and
                       // false for null or any other text.
                       String aIsPresentInGroup = cursor.getString(cursor.getColumnIndex("is_present_in_group"));
                       boolean isPresentInGroup = Boolean.parseBoolean(aIsPresentInGroup);
                       lMember.setPresentInGroup(isPresentInGroup);
                       mEmailMembersList.add(lMember);
                   } while (cursor.moveToNext());
               }
               // The save runs before the foreground stop and the service stop, so the progress
               // notification is updated until the writes end.
               saveToDatabase(getApplicationContext(), mGroupId, mEmailMembersList);
               onCompleteOfEmailAddedInGroup();
               stopService();
               // One load is the work: the rows this run wrote must not load it again.
               loader.reset();
           }
       });
       loader.startLoading();
   }

   /**
    * The helper's email list is cleared before stopSelf, so a later run cannot pick up this run's
    * addresses.
    */
   private void stopService() {
        ContactsApplication contactsApp = (ContactsApplication) getApplicationContext();
        if (contactsApp != null) {
            HwCustContactApplicationHelper custContactApplicationHelper = contactsApp.getCust();
            if (custContactApplicationHelper != null) {
                custContactApplicationHelper.clearEmailList();
            }
        }
        stopSelf();
    }

    public void configureUri(CursorLoader loader) {
       loader.setUri(ContactsContract.Data.CONTENT_URI);
    }

    public void configureProjection(CursorLoader loader) {
       loader.setProjection(CONTACT_PROJECTION_EMAIL_ADD_GROUP);
    }

    /**
     * Worked case: with two emails, account name and type set, and a nonzero filter group id, the
     * text holds "IN(?,?)", and eight arguments follow in order: the two emails, the email
     * mimetype, the membership mimetype, the group id, the account name, the account type and the
     * email mimetype.
     */
    public void setSelectionAndSelectionArgs(CursorLoader loader) {
        if (mEmailList == null) {
            HwLog.w(TAG, "setSelectionAndSelectionArgs mEmailList is null");
            // "1 == 0" is a condition SQL never satisfies, so the load returns no rows and the
            // callback saves nothing. No selection arguments are set on this path.
            loader.setSelection("1 == 0");
            return;
        }
        final StringBuilder aSelectionBuilder = new StringBuilder();
        final ArrayList<String> aSelectionArgs = new ArrayList<String>();
        // Both account name and account type must be non-empty, otherwise the else branch blocks
        // all rows.
        if (!TextUtils.isEmpty(mFilter.accountName) && !TextUtils.isEmpty(mFilter.accountType)) {
            aSelectionBuilder.append(Data.CONTACT_ID);
            aSelectionBuilder.append(" IN (");
            aSelectionBuilder.append("SELECT ").append(Data.CONTACT_ID)
                    .append(" FROM view_raw_contacts WHERE ").append(RawContacts.DELETED).append("=0 ");
            aSelectionBuilder.append(")");
            // One "?" per email keeps the addresses as bound arguments. For example, three emails
            // give "?,?,?".
            String emailsINStatement = TextUtils.join(",", Collections.nCopies(mEmailList.size(), "?"));
            // With group id 0 only the non-deleted-contact condition is added, and the argument
            // list stays empty.
            if (mFilter.groupId != 0L) {
                aSelectionBuilder.append(" AND ").append(Data.DATA1).append(" IN(").append(emailsINStatement).append(")");
                aSelectionBuilder.append(" AND ").append("mimetype").append("=?");
                // Excludes contacts that already have a membership row for the filter's group. The
                // two "?" here take the membership mimetype and the group id, in that order.
                aSelectionBuilder.append(" AND ").append(Data.CONTACT_ID).append(" NOT IN (");
                aSelectionBuilder.append("SELECT ").append(Data.CONTACT_ID)
                        .append(" FROM view_data WHERE ").append("mimetype").append("=? AND ").append(Data.DATA1)
                        .append("=?)");
                aSelectionArgs.addAll(mEmailList);
                aSelectionArgs.add(Email.CONTENT_ITEM_TYPE);
                aSelectionArgs.add(GroupMembership.CONTENT_ITEM_TYPE);
                aSelectionArgs.add(String.valueOf(mFilter.groupId));
                // Keeps only contacts that have at least one email row in the filter's account
                // with a null data_set. The three arguments are appended right after, in
                // placeholder order.
                aSelectionBuilder.append(" AND ").append("(select count(*) from view_data a where data.contact_id=a.contact_id AND a.")
                        .append("account_name").append("=?").append(" AND a.").append("account_type").append("=?")
                        .append(" AND a.").append(Data.MIMETYPE).append("=? AND ").append("data_set")
                        .append( " IS NULL").append(") > 0");
                aSelectionArgs.add(mFilter.accountName);
                aSelectionArgs.add(mFilter.accountType);
                aSelectionArgs.add(Email.CONTENT_ITEM_TYPE);
            }
        } else {
            aSelectionBuilder.append("1 == 0");
        }
        loader.setSelection(aSelectionBuilder.toString());
        loader.setSelectionArgs(aSelectionArgs.toArray(new String[0]));
    }

    /**
     * Creates and returns an Intent to start {@code GroupAddedByEmailService}.
     *
     * @param context
     * @param aGroupId- id of the group
     * @return the newly created Intent
     */
    public static Intent createGroupAddedByEmailServiceIntent(Context context, final long aGroupId) {
        // A null context gives a null Intent, so callers must check it before starting the
        // service.
        if (context != null) {
            final Intent serviceIntent = new Intent(context, GroupAddedByEmailService.class);
            serviceIntent.setAction(INTENT_START_SERVICE_ADD_EMAIL_GROUP);
            serviceIntent.putExtra("extra_group_id", aGroupId);
            return serviceIntent;
        }
        return null;
    }

    private void saveToDatabase(Context aContext, long pGroupId, ArrayList<Member> pAddGroupMember) {
        if (pAddGroupMember != null && aContext != null) {
            // Sets the notification total to the member count before any step calls
            // updateProgress.
            mTotalProgress = pAddGroupMember.size();
            callDatabaseOperation(aContext, pAddGroupMember, pGroupId);
        }
    }

    /**
     * Sorts the members into three outcomes. A negative contact id puts the display name on the
     * create list. A member already in the group is dropped from the removal copy and counted. Any
     * other member goes to the add list. The removal list starts as a full clone and loses each
     * present member through remove, which drops the first element equal to it.
     */
    private void callDatabaseOperation(Context aContext, final ArrayList<Member> pManageGroupMember, long pGroupId) {
        ArrayList<String> aEmailList = null;
        ArrayList<Member> aContactIdListToAddGroup = null;
        ArrayList<Member> aContactIdListToRemoveGroup = (ArrayList<Member>) pManageGroupMember.clone();
        int count = 0;
        for (int i = 0,length = pManageGroupMember.size(); i < length; i++) {
            Member lMember = pManageGroupMember.get(i);
            long contactid = lMember.getContactId();
            boolean isPresentInGroup = lMember.isPresentInGroup();
            if (contactid < 0) {
                if (aEmailList == null) {
                    aEmailList = new ArrayList<String>();
                }
                aEmailList.add(lMember.getDisplayName());
            } else if (isPresentInGroup) {
                if (aContactIdListToRemoveGroup != null) {
                    aContactIdListToRemoveGroup.remove(lMember);
                }
                count++;
            } else {
                if (aContactIdListToAddGroup == null) {
                    aContactIdListToAddGroup = new ArrayList<Member>();
                }
                aContactIdListToAddGroup.add(lMember);
            }
        }

        // Removal runs first, then adds, then creation. The count of present members is reported
        // as progress by the removal step.
        removeGroupToExistingContact(aContactIdListToRemoveGroup, pGroupId, aContext,count);
        addGroupToExistingContact(aContactIdListToAddGroup, pGroupId, aContext);
        createNewContactWithGroup(aEmailList, pGroupId, aContext);
    }

    /**
     * Creates one phone-account raw contact per email, each with a name row, a home email row and
     * a membership row for the selected group.
     */
    private void createNewContactWithGroup(ArrayList<String> aEmailList, long pSelectedGroupId,
            Context aContext) {
        if (aEmailList != null && aContext != null) {
            try {
                final ArrayList<ContentProviderOperation> lOperation = new ArrayList<ContentProviderOperation>();
                for (int i = 0, length = aEmailList.size(); i < length; i++) {
                    String email = aEmailList.get(i);
                    // The display name is looked up by the index of the email in mEmailList, which
                    // relies on the two lists being aligned.
                    int index = mEmailList.indexOf(email);
                    String displayName = mEmailDisplayNameList.get(index);// email@domain
                    if (displayName.equals(email)) {
                        displayName = displayName.substring(0, displayName.indexOf("@")); // email
                    }
                    // lSize is the index of this contact's raw-contact insert within the current
                    // batch. The three data rows back-reference it to get the new raw contact id,
                    // so a contact's four operations must stay in one batch.
                    int lSize = lOperation.size();
                    ContentProviderOperation.Builder lBuilder = ContentProviderOperation
                            .newInsert(RawContacts.CONTENT_URI);
                    lBuilder.withValue("account_name", "Phone");
                    lBuilder.withValue("account_type", "com.android.huawei.phone");
                    lOperation.add(lBuilder.build());

                    lBuilder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
                    lBuilder.withValue(Data.MIMETYPE, "vnd.android.cursor.item/name");
                    lBuilder.withValue("data1", displayName);
                    lBuilder.withValue("data2", displayName);
                    lBuilder.withValueBackReference(GroupMembership.RAW_CONTACT_ID, lSize);
                    lOperation.add(lBuilder.build());

                    lBuilder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
                    lBuilder.withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
                    lBuilder.withValue(Email.DATA, email);
                    lBuilder.withValue(Email.TYPE, Email.TYPE_HOME);
                    lBuilder.withValueBackReference(GroupMembership.RAW_CONTACT_ID, lSize);
                    lOperation.add(lBuilder.build());

                    lBuilder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
                    lBuilder.withValue(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
                    lBuilder.withValue(GroupMembership.GROUP_ROW_ID, pSelectedGroupId);
                    lBuilder.withValueBackReference(GroupMembership.RAW_CONTACT_ID, lSize);
                    lOperation.add(lBuilder.build());
                    // 52 is a multiple of 4, so a batch is applied every 13 contacts and no
                    // contact is split across batches. Clearing the list afterwards keeps the next
                    // lSize relative to the new batch.
                    if (lOperation.size() % 52 == 0) {
                        aContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, lOperation);
                        updateProgress(lOperation.size() / 4); // one contact have 4
                                                               // operations, so divide by 4
                        lOperation.clear();
                    }
                }
                // Applies the leftovers. For example, 30 emails give batches of 13 and 13
                // contacts, then 16 operations here, reported as 4 contacts.
                if (lOperation.size() > 0) {
                    aContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, lOperation);
                    updateProgress(lOperation.size() / 4); // one contact have 4 operations, so
                                                           // divide by 4
                }
            } catch (Exception e) {
                HwLog.e(TAG, "exception in createNewContactWithGroup::" + e.getMessage());
            }
        }
    }

    /**
     * Maps contact ids to the non-deleted raw contact ids in the phone account with a null
     * data_set. With isRemove true, only members present in the group are included. For ids 5 and
     * 9 the selection starts "contact_id IN (5,9) AND deleted=0 AND ...".
     */
    private ArrayList<Long> getRawContactList(ArrayList<Member> existingEmailRawContactIdList, boolean isRemove) {
        Cursor cursor = null;
        final ArrayList<Long> requireRawContactIdList = new ArrayList<Long>();
        try {
            final ArrayList<String> aSelectionArgs = new ArrayList<String>();
            final StringBuilder aSelectionBuilder = new StringBuilder();
            aSelectionBuilder.append(RawContacts.CONTACT_ID).append(" IN (");
            for (int i = 0, length = existingEmailRawContactIdList.size(); i < length; i++) {
                Member lContactMember = existingEmailRawContactIdList.get(i);
                if (isRemove) {
                    if (lContactMember.isPresentInGroup()) {
                        // Contact ids are written into the SQL text directly. They are longs from
                        // the cursor, so only digits and a sign can appear.
                        aSelectionBuilder.append(lContactMember.getContactId()).append(",");
                    }
                } else {
                    aSelectionBuilder.append(lContactMember.getContactId()).append(",");
                }
            }
            // Drops the comma left after the last id.
            aSelectionBuilder.setLength(aSelectionBuilder.length() - 1);// remove the last ","
            aSelectionBuilder.append(")");
            aSelectionBuilder.append(" AND ").append(RawContacts.DELETED).append("=0 AND ")
                    .append("account_name").append("=?").append(" AND ")
                    .append("account_type").append("=? AND ");
            aSelectionArgs.add("Phone");
            aSelectionArgs.add("com.android.huawei.phone");
            aSelectionBuilder.append("data_set").append(" IS NULL");
            cursor = getContentResolver().query(RawContacts.CONTENT_URI, new String[] { RawContacts._ID },
                    aSelectionBuilder.toString(), aSelectionArgs.toArray(new String[0]), null);
            // A null cursor or an exception returns the list as filled so far, which callers treat
            // as "no raw contacts".
            if ((cursor == null)) {
                return requireRawContactIdList;
            }
            if (cursor.moveToFirst()) {
                do {
                    requireRawContactIdList.add(cursor.getLong(0));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            HwLog.e(TAG, "exception in getContactListToAddInGroup::" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return requireRawContactIdList;
    }

    /**
     * Inserts one membership row per raw contact found for the add list, so a contact with several
     * phone-account raw contacts gets a row for each.
     */
    private void addGroupToExistingContact(ArrayList<Member> existingEmailRawContactIdList, long pGroupId, Context aContext) {
        if (existingEmailRawContactIdList != null && aContext != null) {
            try {
                ArrayList<Long> requireExistingEmailRawContactIdList = getRawContactList(existingEmailRawContactIdList, false);
                final ArrayList<ContentProviderOperation> lOperation = new ArrayList<ContentProviderOperation>();
                for (int i = 0, length = requireExistingEmailRawContactIdList.size(); i < length; i++) {
                    long rawContactId = requireExistingEmailRawContactIdList.get(i);
                    ContentProviderOperation.Builder lBuilder = ContentProviderOperation
                            .newInsert(Data.CONTENT_URI);
                    lBuilder.withValue(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
                    lBuilder.withValue(GroupMembership.GROUP_ROW_ID, pGroupId);
                    lBuilder.withValue(GroupMembership.RAW_CONTACT_ID, rawContactId);
                    lOperation.add(lBuilder.build());
                    // One operation per raw contact, so a batch is applied every 52 raw contacts,
                    // and progress advances by raw contacts rather than members.
                    if (lOperation.size() % 52 == 0) {
                        aContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, lOperation);
                        updateProgress(lOperation.size());
                        lOperation.clear();
                    }
                }
                if (lOperation.size() > 0) {
                    aContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, lOperation);
                    updateProgress(lOperation.size());
                }
            } catch (Exception e) {
                HwLog.e(TAG, "exception in addGroupToExistingContact::" + e.getMessage());
            }
        }
    }

    /**
     * Deletes this group's membership rows from the phone-account raw contacts of present members.
     * Progress always advances by count, whether the raw-contact list is empty, the delete
     * succeeds, or it throws.
     */
    private void removeGroupToExistingContact(ArrayList<Member> existingEmailContactIdList,
            long pGroupId, Context aContext, int count) {


        if ((existingEmailContactIdList != null && aContext != null)) {
            ArrayList<Long> requireExistingEmailContactIdList = getRawContactList(existingEmailContactIdList, true);
            if (requireExistingEmailContactIdList.size() == 0) {
                updateProgress(count);
                return;
            }
            final StringBuilder aSelectionBuilder = new StringBuilder();
            ArrayList<String> aSelectionArgs = new ArrayList<String>();
            aSelectionBuilder.append(GroupMembership.RAW_CONTACT_ID).append(" IN (");
            for (int i = 0, length = requireExistingEmailContactIdList.size(); i < length; i++) {
                long contactId = requireExistingEmailContactIdList.get(i);
                // Raw contact ids are longs from the query, written straight into the IN list.
                aSelectionBuilder.append(contactId).append(",");
            }
            aSelectionBuilder.setLength(aSelectionBuilder.length() - 1);// remove the last ","
            aSelectionBuilder.append(")");
            aSelectionBuilder.append(" AND ").append("account_name").append("=?")
                    .append(" AND ").append("account_type").append("=? AND ");
            aSelectionArgs.add("Phone");
            aSelectionArgs.add("com.android.huawei.phone");
            aSelectionBuilder.append("data_set").append(" IS NULL ");
            // Limiting by membership mimetype and group row id leaves the contacts' other data
            // rows and other groups untouched.
            aSelectionBuilder.append(" AND ").append(Data.MIMETYPE).append("=? AND ")
                    .append(GroupMembership.GROUP_ROW_ID).append("=?");
            aSelectionArgs.add(GroupMembership.CONTENT_ITEM_TYPE);
            aSelectionArgs.add(String.valueOf(pGroupId));
            try {
                aContext.getContentResolver().delete(ContactsContract.Data.CONTENT_URI, aSelectionBuilder.toString(), aSelectionArgs.toArray(new String[0]));
            } catch (RuntimeException e) {
                HwLog.e(TAG, "exception in removeGroupToExistingContact ::" + e.getMessage());
            }
            updateProgress(count);
        }
    }

    /**
     * show Notification on status bar for showing progress
     *
     * @param aNoOfContactUnGrouped
     * @param aTotalContactSelected
     */
    private void updateEmailAddedInGroupNotification(final int aNoOfContactUnGrouped, final int aTotalContactSelected) {
        // Title and message are rebuilt on each progress step from the running count and the
        // total.
        final String lNotificationTitile = String.format(getString(R.string.email_adding_group_description),
                getString(R.string.contactsList).toLowerCase());
        final String lTotalContactSelectedString = String.valueOf(aTotalContactSelected);
        final String lNotificationMessage = String.format(getString(R.string.progress_delete_notifier_message,
                String.valueOf(aNoOfContactUnGrouped), lTotalContactSelectedString));

        Notification notification = constructProgressNotification(
                getApplicationContext(), lNotificationTitile, lNotificationMessage,
                aTotalContactSelected, aNoOfContactUnGrouped);
        // Reusing id 1 replaces the previous progress notification instead of stacking new ones,
        // and it keeps the service in the foreground while it writes.
        startForeground(1, notification);
    }

    /**
     * Construct progress notification
     * @param context
     * @param title
     * @param message
     * @param progressMax
     * @param progress
     */
    private Notification constructProgressNotification(Context context, String title,
            String message, int progressMax, int progress) {
        Notification.Builder builder = new Notification.Builder(context);
        // A progressMax of -1 turns the bar indeterminate. Ongoing keeps the user from swiping it
        // away while work runs.
        builder.setOngoing(true)
               .setProgress(progressMax, progress, progressMax == -1)
               .setContentTitle(title)
               .setGroup("group_key_contacts")
               .setGroupSummary(false)
               .setShowWhen(true)
               .setSmallIcon(getBitampIcon(context, R.drawable.ic_add_group_notification_contacts));
        final NumberFormat percentageFormat = NumberFormat.getPercentInstance();
        percentageFormat.setMaximumFractionDigits(0);  // 35%.
        // The percentage text is set only for a positive maximum, which avoids dividing by zero.
        // For example, 7 of 20 gives 0.35, shown as "35%" with no decimals.
        if (progressMax > 0) {
            double percent = (double) progress / progressMax;
            builder.setContentText(percentageFormat.format(percent));
        }
        return builder.getNotification();
    }

   /**
    * remove the progress notification once adding is complete
    */
   private void onCompleteOfEmailAddedInGroup() {
       // Passing true removes the progress notification as well as leaving the foreground state.
       stopForeground(true);
   }

    /**
     * Adds to the running total rather than setting it, so each step reports only its own share.
     */
    private void updateProgress(int count) {
        mProgress += count;
        updateEmailAddedInGroupNotification(mProgress, mTotalProgress);
    }

    /**
     * Renders the drawable into a bitmap at its intrinsic size, so the small icon can be passed as
     * an Icon. A null context yields null.
     */
    private Icon getBitampIcon(Context context, int drawableResource) {
        if (context != null) {
            Drawable drawable = context.getResources().getDrawable(drawableResource);
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            // Opaque drawables use RGB_565, which has no alpha channel. Any other opacity keeps
            // ARGB_8888 so transparent pixels survive.
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return Icon.createWithBitmap(bitmap);
        }
        return null;
    }
}

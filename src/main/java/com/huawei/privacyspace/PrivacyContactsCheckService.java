/*
 * Background job that removes contacts that have no data rows. onHandleWork requires contacts
 * permission, then finds raw contacts whose contact_id does not appear in view_data. It joins
 * those ids into a comma-separated list and passes the list to the provider's batch_delete URI in
 * a single delete call.
 */
package com.huawei.privacyspace;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.ContactsContract.RawContacts;

import androidx.core.app.HwContactsJobIntentService;

import com.android.contacts.util.CloseUtils;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.PermissionsUtil;
import com.huawei.contacts.standardlib.CursorHelperKt;

public class PrivacyContactsCheckService extends HwContactsJobIntentService {
    private static final String[] PRJECTION_RAWCONTACT = {
        RawContacts.CONTACT_ID
    };

    /**
     * This is a helper function to enqueue a job.
     * @param context context
     * @param work work
     */
    public static void enqueueWork(Context context, Intent work) {
        // Queues the given work for this service under job id 102.
        enqueueWork(context, PrivacyContactsCheckService.class,
                102, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (HwLog.IS_HWFLOW_ON) {
            HwLog.i("PrivacyContactsCheckService", false, "onHandleWork");
        }
        if (!PermissionsUtil.hasContactsPermissions(getApplicationContext())) {
            HwLog.w("PrivacyContactsCheckService",
                    "No CONTACTS permission, cancel privacy check.");
            return;
        }

        StringBuilder selection = new StringBuilder();
        // The subquery matches raw contacts whose contact has no row in view_data. The query is
        // not DISTINCT, so a contact with several such raw contacts yields its id more than once.
        selection.append(RawContacts.CONTACT_ID).append(" NOT IN (SELECT DISTINCT(contact_id) FROM view_data)");

        Cursor cursor = null;
        try {
            ContentResolver resolver = getContentResolver();
            cursor = resolver.query(RawContacts.CONTENT_URI,
                    PRJECTION_RAWCONTACT, selection.toString(), null, null);
            // Nothing to delete: return before building an empty id list.
            if (cursor == null || cursor.getCount() <= 0) {
                return;
            }
            StringBuffer dirtyContactIds = new StringBuffer();
            boolean isStart = true;
            while (cursor.moveToNext()) {
                if (!isStart) {
                    dirtyContactIds.append(",");
                } else {
                    isStart = false;
                }
                // Column 0 is CONTACT_ID, the only projected column. Example: ids 5 and 9 become
                // "5,9", which Uri.encode turns into "5%2C9" for the contactsIds parameter.
                dirtyContactIds.append(CursorHelperKt.getLongSafely(cursor, 0, 0L));
            }

            String strParas = Uri.encode(dirtyContactIds.toString());
            Uri deleteUri = Uri.parse("content://com.android.contacts/"
                    + "contacts/batch_delete?contactsIds=" + strParas);

            // One call deletes every listed contact; the returned row count is not checked.
            resolver.delete(deleteUri, null, null);
        } catch (SecurityException e) {
            HwLog.e("PrivacyContactsCheckService",
                    false, "onHandleWork, permission deny!");
        } catch (SQLException ex) {
            HwLog.e("PrivacyContactsCheckService",
                    false, "onHandleWork, delete dirty contact catch query exception.");
        } catch (Exception ex) {
            HwLog.e("PrivacyContactsCheckService",
                    false, "onHandleWork, delete dirty contact catch exception.");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        if (HwLog.IS_HWFLOW_ON) {
            HwLog.i("PrivacyContactsCheckService", false, "onHandleWork end");
        }
    }
}

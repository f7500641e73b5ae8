package com.android.contacts.hap.copy;

import android.app.IntentService;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.huawei.contacts.standardlib.log.HwLog;

import java.util.ArrayList;

/**
 * Copies raw contacts, with all their data, into another account.
 */
public class CopyContactService extends IntentService {
    private static final String TAG = "CopyContactService";
    private static final String EXTRA_RAW_CONTACT_IDS = "raw_contact_ids";
    private static final String EXTRA_ACCOUNT_NAME = "account_name";
    private static final String EXTRA_ACCOUNT_TYPE = "account_type";
    private static final String EXTRA_DATA_SET = "data_set";
    private static final String[] DATA_COLUMNS = {Data.MIMETYPE, Data.IS_PRIMARY, Data.DATA1, Data.DATA2,
        Data.DATA3, Data.DATA4, Data.DATA5, Data.DATA6, Data.DATA7, Data.DATA8, Data.DATA9, Data.DATA10,
        Data.DATA11, Data.DATA12, Data.DATA13, Data.DATA14, Data.DATA15};

    public CopyContactService() {
        super(TAG);
    }

    public static Intent createCopyContactsIntent(Context context, long[] rawContactIds, String accountName,
            String accountType, String dataSet) {
        return new Intent(context, CopyContactService.class)
                .putExtra(EXTRA_RAW_CONTACT_IDS, rawContactIds)
                .putExtra(EXTRA_ACCOUNT_NAME, accountName)
                .putExtra(EXTRA_ACCOUNT_TYPE, accountType)
                .putExtra(EXTRA_DATA_SET, dataSet);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        long[] rawContactIds = intent == null ? null : intent.getLongArrayExtra(EXTRA_RAW_CONTACT_IDS);
        if (rawContactIds == null) {
            return;
        }
        for (long rawContactId : rawContactIds) {
            copyRawContact(rawContactId, intent.getStringExtra(EXTRA_ACCOUNT_NAME),
                    intent.getStringExtra(EXTRA_ACCOUNT_TYPE), intent.getStringExtra(EXTRA_DATA_SET));
        }
    }

    private void copyRawContact(long rawContactId, String accountName, String accountType, String dataSet) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_NAME, accountName)
                .withValue(RawContacts.ACCOUNT_TYPE, accountType)
                .withValue(RawContacts.DATA_SET, dataSet).build());
        ContentResolver resolver = getContentResolver();
        try (Cursor cursor = resolver.query(Data.CONTENT_URI, DATA_COLUMNS, Data.RAW_CONTACT_ID + "=?",
                new String[] {String.valueOf(rawContactId)}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(Data.CONTENT_URI)
                        .withValueBackReference(Data.RAW_CONTACT_ID, 0);
                for (int i = 0; i < DATA_COLUMNS.length; i++) {
                    builder.withValue(DATA_COLUMNS[i], cursor.getType(i) == Cursor.FIELD_TYPE_BLOB
                            ? cursor.getBlob(i) : cursor.getString(i));
                }
                operations.add(builder.build());
            }
            resolver.applyBatch(Data.CONTENT_URI.getAuthority(), operations);
        } catch (Exception e) {
            HwLog.e(TAG, "the contact could not be copied: " + e.getClass().getSimpleName());
        }
    }
}

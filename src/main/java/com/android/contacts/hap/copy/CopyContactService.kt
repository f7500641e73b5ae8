/*
 * Each start builds a CopyContactsRequest from the intent's extras and queues it on one worker
 * thread, so copies run one after another, off the main thread. copy picks the source.
 * readSimContacts turns every record of each listed slot's SIM store into insert operations, while
 * readRawContacts clones each named raw contact and its data rows into the target account. Each
 * contact is applied as its own batch, so a failing contact is logged and skipped while the rest
 * go on. The messenger hears progress after every contact and, at the end, how many were copied.
 */
package com.android.contacts.hap.copy

import android.app.Service
import android.content.ContentProviderOperation
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.provider.ContactsContract
import android.provider.ContactsContract.Data
import android.provider.ContactsContract.RawContacts

import com.android.contacts.external.IntentHelper
import com.android.contacts.hap.sim.SimFactoryManager
import com.android.contacts.util.HwLog

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Copies contacts into an account: the contacts of the loaded SIM cards (the SIM contacts import,
 * extra flag_import_sim_contacts with the slots in sim_ready_list), or the raw contacts whose ids the
 * intent names. Each start is one copy, run on a worker thread. The messenger of the intent hears how
 * far it has come (MSG_PROGRESS: arg1 contacts done, arg2 all) and its end (MSG_FINISHED: arg1 contacts
 * copied, arg2 all).
 */
class CopyContactService : Service() {
    /**
     * A single thread, so requests from several starts are copied strictly in order, never in
     * parallel.
     */
    private val mExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The delivered intent may be null; that start is closed at once without copying.
        if (intent == null) {
            stopSelf(startId)
            return START_NOT_STICKY
        }
        // Missing extras fall back to false, 0 or null; a null id array or slot list yields no
        // contacts, so the copy reports 0 of 0.
        val request = CopyContactsRequest(
            IntentHelper.getBooleanExtra(intent, "flag_import_sim_contacts", false),
            IntentHelper.getLongArrayExtra(intent, EXTRA_RAW_CONTACT_IDS),
            IntentHelper.getIntegerArrayListExtra(intent, "sim_ready_list"),
            IntentHelper.getIntExtra(intent, "total_sim_contacts_count", 0),
            IntentHelper.getStringExtra(intent, EXTRA_ACCOUNT_NAME),
            IntentHelper.getStringExtra(intent, EXTRA_ACCOUNT_TYPE),
            IntentHelper.getStringExtra(intent, EXTRA_DATA_SET),
            null,
            IntentHelper.getParcelableExtra<Messenger>(intent, EXTRA_MESSENGER),
            IntentHelper.getStringExtra(intent, "CurrentAccountType"),
            IntentHelper.getBooleanExtra(intent, "import_to_sim", false))
        // stopSelf with this start's id runs on the worker after its copy; the platform only stops
        // the service if no later start has arrived.
        mExecutor.execute {
            copy(request)
            stopSelf(startId)
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // shutdown still runs copies already queued but accepts no new ones.
        mExecutor.shutdown()
        super.onDestroy()
    }

    private fun copy(request: CopyContactsRequest) {
        // All batches are built before any insert, so contacts.size is the true total sent as
        // arg2; the intent's count is not used for progress here.
        val contacts = if (request.isLoadSimContacts) readSimContacts(request) else readRawContacts(request)
        var copied = 0
        // done is the zero-based index, so progress after the first contact is 1 of size; e.g.
        // with 3 contacts and the second failing, the messages are 1/3, 2/3, 3/3, then finished
        // 2/3.
        contacts.forEachIndexed { done, ops ->
            try {
                contentResolver.applyBatch(ContactsContract.AUTHORITY, ops)
                copied++
            } catch (e: Exception) {
                HwLog.w(TAG, "a contact could not be copied: ${e.javaClass.simpleName}")
            }
            send(request.messenger, MSG_PROGRESS, done + 1, contacts.size)
        }
        HwLog.i(TAG, "copied $copied of ${contacts.size} contacts")
        send(request.messenger, MSG_FINISHED, copied, contacts.size)
    }

    /**
     * One batch of operations per record on the cards of the slots.
     */
    private fun readSimContacts(request: CopyContactsRequest): List<ArrayList<ContentProviderOperation>> {
        val contacts = ArrayList<ArrayList<ContentProviderOperation>>()
        // A null slot list copies nothing; a slot with no SIM factory or no persistence manager is
        // skipped.
        for (slotId in request.loadedSimList ?: emptyList()) {
            val manager = SimFactoryManager.getSimFactory(slotId)?.simPersistanceManager ?: continue
            // use closes the cursor even if building operations throws; a null cursor skips the
            // slot.
            manager.queryAll()?.use { cursor ->
                while (cursor.moveToNext()) {
                    // A fresh list per record, so one SIM record is exactly one batch.
                    val ops = ArrayList<ContentProviderOperation>()
                    manager.getContact(cursor).addInsertOperations(ops, request.accountName, request.accountType,
                        request.dataSet, false)
                    contacts.add(ops)
                }
            }
        }
        return contacts
    }

    /**
     * One batch per raw contact: a raw contact of the target account with a copy of each data row.
     */
    private fun readRawContacts(request: CopyContactsRequest): List<ArrayList<ContentProviderOperation>> {
        val contacts = ArrayList<ArrayList<ContentProviderOperation>>()
        // A null id array copies nothing; an id with no data rows still yields a batch holding
        // only the raw contact insert.
        for (rawContactId in request.rawContactIds ?: LongArray(0)) {
            // The raw contact insert is always at index 0 of its batch, which the data inserts
            // refer back to.
            val ops = arrayListOf(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_NAME, request.accountName)
                .withValue(RawContacts.ACCOUNT_TYPE, request.accountType)
                .withValue(RawContacts.DATA_SET, request.dataSet).build())
            contentResolver.query(Data.CONTENT_URI, null, Data.RAW_CONTACT_ID + " = ?",
                arrayOf(rawContactId.toString()), null)?.use { cursor ->
                while (cursor.moveToNext()) {
                    val data = ContentProviderOperation.newInsert(Data.CONTENT_URI)
                        .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    // Only MIMETYPE, IS_PRIMARY and DATA1 to DATA15 are copied, so row ids and the
                    // source raw contact id stay behind; absent or null columns are left out
                    // rather than written as null.
                    for (column in COPIED_COLUMNS) {
                        val index = cursor.getColumnIndex(column)
                        if (index >= 0 && !cursor.isNull(index)) {
                            // Blob columns, such as a photo in DATA15, keep their bytes; every
                            // other type is copied as a string.
                            data.withValue(column, if (cursor.getType(index) == Cursor.FIELD_TYPE_BLOB)
                                cursor.getBlob(index) else cursor.getString(index))
                        }
                    }
                    ops.add(data.build())
                }
            }
            contacts.add(ops)
        }
        return contacts
    }

    private fun send(messenger: Messenger?, what: Int, arg1: Int, arg2: Int) {
        try {
            // With a null messenger nothing is sent.
            messenger?.send(Message.obtain(null, what, arg1, arg2))
        } catch (e: RemoteException) {
            HwLog.w(TAG, "the copy screen is gone")
        }
    }

    companion object {
        private const val TAG = "CopyContactService"

        const val MSG_PROGRESS = 1
        const val MSG_FINISHED = 2
        /**
         * Public so the progress screen can put its Messenger under this key before starting the
         * service.
         */
        const val EXTRA_MESSENGER = "messenger"

        private const val EXTRA_RAW_CONTACT_IDS = "raw_contact_ids"
        private const val EXTRA_ACCOUNT_NAME = "account_name"
        private const val EXTRA_ACCOUNT_TYPE = "account_type"
        private const val EXTRA_DATA_SET = "data_set"

        private val COPIED_COLUMNS = arrayOf(Data.MIMETYPE, Data.IS_PRIMARY, Data.DATA1, Data.DATA2, Data.DATA3,
            Data.DATA4, Data.DATA5, Data.DATA6, Data.DATA7, Data.DATA8, Data.DATA9, Data.DATA10, Data.DATA11,
            Data.DATA12, Data.DATA13, Data.DATA14, Data.DATA15)

        /**
         * The intent that copies the raw contacts (all loaded SIM contacts when null and the import's
         * extras are added) into the account.
         */
        @JvmStatic
        fun createCopyContactsIntent(context: Context, rawContactIds: LongArray?, accountName: String?,
                                     accountType: String?, dataSet: String?): Intent {
            // The messenger extra is not set here; the screen that watches the copy adds it.
            return Intent(context, CopyContactService::class.java)
                .putExtra(EXTRA_RAW_CONTACT_IDS, rawContactIds)
                .putExtra(EXTRA_ACCOUNT_NAME, accountName)
                .putExtra(EXTRA_ACCOUNT_TYPE, accountType)
                .putExtra(EXTRA_DATA_SET, dataSet)
        }
    }
}

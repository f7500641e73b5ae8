/*
 * Lets other apps set a contact's or a group's ringtone through a bound-service binder.
 * setRingtone checks the target URI and the WRITE_CONTACTS permissions, then saveRingtone picks a
 * category and starts a SaveRingtoneAsyncTask on a thread pool. Each category keeps one job field,
 * and an unfinished job in that field is cancelled before a new one starts. The task turns the
 * ringtone choice into a column value, may record the ringtone's file path in shared preferences,
 * and updates the target row through the ContentResolver. Results and failures are only logged;
 * the binder call never reports them back.
 */
package com.android.contacts.external

import android.Manifest
import android.app.Service
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.SQLException
import android.media.RingtoneManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Binder
import android.os.IBinder
import android.provider.ContactsContract.RawContacts
import android.text.TextUtils

import com.android.contacts.hap.CommonUtilMethods
import com.android.contacts.statistical.MainUsageReport
import com.android.contacts.util.AsyncTaskExecutors
import com.android.contacts.util.HwLog
import com.huawei.contacts.ringtone.service.IRingtoneService
import com.huawei.contacts.standardlib.log.ExceptionMapping

import java.lang.ref.WeakReference

/**
 * the remote ringtone API implementation
 */
class RingtoneService : Service() {
    /**
     * Latest contact ("detail") job; each new detail request replaces it, cancelling it first if
     * it has not finished.
     */
    private var mSaveContactRingtoneJob: AsyncTask<SaveRingtoneData, Void, Void?>? = null
    /**
     * Latest group job, handled like the contact job but on its own, so a group request never
     * cancels a contact job or the reverse.
     */
    private var mSaveGroupRingtoneJob: AsyncTask<SaveRingtoneData, Void, Void?>? = null

    override fun onBind(intent: Intent): IBinder {
        return mBinder
    }

    private val mBinder: IRingtoneService.Stub = object : IRingtoneService.Stub() {
        // Every rejection logs and returns without notifying the caller, so a caller cannot tell a
        // refused request from a successful one.
        override fun setRingtone(ringtoneUri: Uri?, targetUri: Uri?, subCategory: String?, followSystem: Boolean) {
            if (targetUri == null) {
                HwLog.w(TAG, "setRingtone fail due to target is NULL")
                return
            }
            // Targets failing isContactsAuthority are turned away before any permission is
            // checked.
            if (!targetUri.isContactsAuthority()) {
                HwLog.w(TAG, "setRingtone fail due to illegal target.")
                return
            }
            HwLog.i(TAG, "setRingtone: $subCategory $followSystem")
            val context: Context = applicationContext
            // getNameForUid yields null for an unknown uid; the comparison below is then false and
            // the stricter check applies.
            val callingPkg = context.packageManager.getNameForUid(Binder.getCallingUid())
            // Both results are taken up front, but the calling app's result is used only when the
            // caller is not the one package compared below.
            val callingPermission: Int = checkCallingPermission(Manifest.permission.WRITE_CONTACTS)
            val selfPermission: Int = checkSelfPermission(Manifest.permission.WRITE_CONTACTS)
            // The theme manager only needs this app's own permission.
            if (callingPkg == "com.huawei.android.thememanager") {
                if (selfPermission == PackageManager.PERMISSION_DENIED) {
                    HwLog.w(TAG, "setRingtone fail due to self PERMISSION_DENIED")
                    return
                }
            } else {
                // For every other caller, both the caller and this app must hold WRITE_CONTACTS;
                // if either is denied, nothing is written.
                if (callingPermission == PackageManager.PERMISSION_DENIED || selfPermission == PackageManager.PERMISSION_DENIED) {
                    HwLog.w(TAG, "setRingtone fail due to calling:" + callingPermission + " || self:" + selfPermission)
                    return
                }
            }
            saveRingtone(ringtoneUri, targetUri, subCategory, followSystem)
        }

        // Only "detail" and "group" start work; "edit" and "create" are accepted and do nothing,
        // and any other value, including null, is only logged.
        private fun saveRingtone(ringtoneUri: Uri?, targetUri: Uri, subCategory: String?, followSystem: Boolean) {
            when (subCategory) {
                "detail" -> {
                    // cancel(true) interrupts the running task, but an update that has already
                    // reached the provider stays in place.
                    if (mSaveContactRingtoneJob != null && mSaveContactRingtoneJob!!.status != AsyncTask.Status.FINISHED) {
                        mSaveContactRingtoneJob!!.cancel(true)
                    }
                    val applicationContext = applicationContext
                    mSaveContactRingtoneJob =
                        SaveRingtoneAsyncTask(applicationContext).executeOnExecutor(
                            AsyncTaskExecutors.THREAD_POOL_EXECUTOR,
                            SaveRingtoneData(ringtoneUri, targetUri, subCategory, followSystem)
                        )
                }
                "group" -> {
                    if (mSaveGroupRingtoneJob != null && mSaveGroupRingtoneJob!!.status != AsyncTask.Status.FINISHED) {
                        mSaveGroupRingtoneJob!!.cancel(true)
                    }
                    mSaveGroupRingtoneJob =
                        SaveRingtoneAsyncTask(applicationContext).executeOnExecutor(
                            AsyncTaskExecutors.THREAD_POOL_EXECUTOR,
                            SaveRingtoneData(ringtoneUri, targetUri, subCategory, followSystem)
                        )
                }
                "edit", "create" -> {
                }
                else -> HwLog.w(TAG, "setRingtone fail due to invalid subCategory " + subCategory)
            }
        }
    }

    /**
     * Holds the context weakly, so a queued task does not keep it alive; if it has been collected,
     * the task logs and writes nothing.
     */
    private class SaveRingtoneAsyncTask constructor(context: Context) :
        AsyncTask<SaveRingtoneData, Void, Void?>() {
        private val weakRef: WeakReference<Context>
        private var subCategory = ""

        /**
         * Only the first argument is read, and the category it carries picks the save routine.
         */
        override fun doInBackground(vararg args: SaveRingtoneData): Void? {
            val context = weakRef.get()
            if (context != null) {
                val data = args[0]
                when (data.subCategory) {
                    "detail" -> saveContactRingtone(context, data.ringtoneUri, data.targetUri, data.followSystem)
                    "group" -> saveGroupRingtone(context, data.ringtoneUri, data.targetUri, data.followSystem)
                    else -> {
                    }
                }
            } else {
                HwLog.w(TAG, "SaveRingtoneAsyncTask failed due to context is NULL")
            }
            return null
        }

        /**
         * The stored value follows these cases: followSystem true or a default ringtone URI gives
         * "", which clears the column to null; a null URI without followSystem stores "-1";
         * otherwise the URI string is stored.
         */
        private fun saveContactRingtone(context: Context, ringtoneUri: Uri?, targetUri: Uri, followSystem: Boolean) {
            val ringtoneUriStr: String
            ringtoneUriStr = if (followSystem || RingtoneManager.isDefault(ringtoneUri)) {
                ""
            } else {
                ringtoneUri?.toString() ?: "-1"
            }
            val resolver = context.contentResolver
            val values = ContentValues(1).apply {
                if (TextUtils.isEmpty(ringtoneUriStr)) {
                    putNull(RawContacts.CUSTOM_RINGTONE)
                } else {
                    put(RawContacts.CUSTOM_RINGTONE, ringtoneUriStr)
                }
            }
            // For external-source URIs, the URI string is mapped to its file path in shared
            // preferences; this is written before the update, so it stays even if the update
            // fails.
            if (ringtoneUri != null && CommonUtilMethods.isUriOfExternalSource(ringtoneUri)) {
                context.getSharedPreferences("com.android.contacts.custom_ringtone_emui_2.0", Context.MODE_PRIVATE).edit()
                    .putString(ringtoneUri.toString(), CommonUtilMethods.getPathFromUri(context, ringtoneUri)).apply()
            }
            try {
                // Success means at least one row changed; zero rows is logged as a provider
                // failure, and exceptions are caught and logged here so they never reach the
                // executor.
                if (resolver.update(targetUri, values, null, null) > 0) {
                    MainUsageReport.report(4048)
                    HwLog.i(TAG, false, "saveContactRingtone success.")
                } else {
                    HwLog.w(TAG, false, "saveContactRingtone failed due to something's gone wrong with provider.")
                }
            } catch (sqlException: SQLException) {
                HwLog.w(TAG, false, "saveContactRingtone " + ExceptionMapping.getMappedException("SQLException"))
            } catch (e: Exception) {
                HwLog.w(TAG, false, "saveContactRingtone, exception occurred.")
            }
        }

        /**
         * Unlike the contact path, clearing stores the empty string instead of null, and any
         * non-null URI has its path saved even when followSystem is true. Example: a null URI
         * without followSystem stores "-1"; a URI with followSystem true stores "" but still
         * records the path.
         */
        private fun saveGroupRingtone(context: Context, ringtoneUri: Uri?, targetUri: Uri, followSystem: Boolean) {
            val ringtoneUriStr: String
            if (ringtoneUri == null) {
                ringtoneUriStr = if (followSystem) "" else "-1"
            } else {
                val settings = context.getSharedPreferences("com.android.contacts.group_ringtone", Context.MODE_PRIVATE)
                settings.edit().putString(ringtoneUri.toString(), CommonUtilMethods.getPathFromUri(context, ringtoneUri)).apply()
                ringtoneUriStr = if (followSystem) "" else ringtoneUri.toString()
            }
            val resolver = context.contentResolver
            val values = ContentValues().apply {
                put("ringtone", ringtoneUriStr)
                // The update time is written with every ringtone value, including the empty and
                // "-1" ones.
                put("ringtone_updated_timestamp", System.currentTimeMillis())
            }
            try {
                if (resolver.update(targetUri, values, null, null) > 0) {
                    HwLog.i(TAG, "saveGroupRingtone success.")
                } else {
                    HwLog.w(TAG, "saveGroupRingtone failed due to something's gone wrong with provider.")
                }
            } catch (sqlException: SQLException) {
                HwLog.w(TAG, false, "saveGroupRingtone " + ExceptionMapping.getMappedException("SQLException"))
            } catch (e: Exception) {
                HwLog.w(TAG, false, "saveGroupRingtone, exception occurred.")
            }
        }

        /**
         * Runs after a cancel(true) from saveRingtone has taken effect; the prefix is the
         * subCategory field, which starts as an empty string.
         */
        override fun onCancelled(result: Void?) {
            HwLog.i(TAG, "$subCategory onCancelled.")
            super.onCancelled(result)
        }

        init {
            weakRef = WeakReference(context)
        }
    }


    /**
     * Carries one request from the binder thread to the background task; targetUri has already
     * passed the null check in setRingtone.
     */
    data class SaveRingtoneData(val ringtoneUri: Uri?,
                                val targetUri: Uri,
                                val subCategory: String,
                                val followSystem: Boolean)

    companion object {
        private val TAG = RingtoneService::class.java.simpleName
    }
}

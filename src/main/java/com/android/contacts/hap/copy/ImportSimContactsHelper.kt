/*
 * Works out which SIM slots are usable, counts their contacts, and tracks which cards were already
 * imported or ignored by ICCID, stored as JSON arrays in device-protected shared preferences. A
 * typical path starts with getLoadedSimCardList, which picks enabled, fully loaded, non-embedded
 * slots. filterNewSim then drops slots whose ICCID appears in either stored array, and
 * getTotalSimContactsCount sums the cursor counts. querySimContactsCount instead counts each slot
 * on a thread pool and reports every slot to a listener separately. The filter and account
 * functions record their outcomes as preference flags, which contactFilterCorrected and
 * simContactsRemoved read back.
 */
package com.android.contacts.hap.copy

import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDiskIOException
import android.database.sqlite.SQLiteException
import android.os.UserManager
import android.provider.ContactsContract.Groups

import com.android.contacts.activities.contains
import com.android.contacts.hap.EmuiFeatureManager
import com.android.contacts.hap.sim.SimFactoryManager
import com.android.contacts.hap.sim.SimPersistanceManager
import com.android.contacts.hwsdk.HwTelephonyManagerF
import com.android.contacts.list.ContactListFilter
import com.android.contacts.list.ContactListFilterController
import com.android.contacts.util.AsyncTaskExecutors
import com.android.contacts.util.CloseUtils
import com.android.contacts.util.ExceptionCapture
import com.android.contacts.util.HwLog
import com.android.contacts.util.SharePreferenceUtil
import com.huawei.contacts.standardlib.log.ExceptionMapping

import org.json.JSONArray

private const val TAG = "ImportSimContactsHelper"

/**
 * A missing or empty stored value gives an empty array, while text that is not a valid JSON array
 * makes the JSONArray constructor throw JSONException.
 */
fun createIccidJsonArray(sharedPreferences: SharedPreferences, key: String): JSONArray {
    val iccidStr: String? = sharedPreferences.getString(key, "")
    return if (iccidStr.isNullOrEmpty()) JSONArray() else JSONArray(iccidStr)
}

/**
 * Embedded SIM slots add nothing, and a slot whose query fails or yields no cursor adds 0 through
 * getSimContactsCount.
 */
fun getTotalSimContactsCount(context: Context, simList: List<Int>): Int {
    var totalSimContactsCount = 0
    for (slotId in simList) {
        if (!HwTelephonyManagerF.isEmbeddedSim(slotId)) {
            // apply logs the per-slot count and still passes that same value to the sum.
            totalSimContactsCount += getSimContactsCount(context, slotId).apply {
                HwLog.i(TAG, "sim $slotId loaded, contacts count: $this")
            }
        }
    }
    return totalSimContactsCount
}

/**
 * Returns 0 when the slot has no SIM factory, when queryAll throws, or when it returns null;
 * otherwise it returns the cursor's row count.
 */
internal fun getSimContactsCount(context: Context, slotId: Int): Int {
    var simContactsCount = 0
    val simFactory = SimFactoryManager.getSimFactory(slotId)
    if (simFactory != null) {
        val simPersistanceManager: SimPersistanceManager = simFactory.simPersistanceManager
        // Any exception is caught here, since the log ties query failures to SIM hot swap; the
        // failure is reported through ExceptionCapture and treated as a null cursor.
        val cursor: Cursor? = try {
            simPersistanceManager.queryAll()
        } catch (e: Exception) {
            HwLog.k(context, TAG, "Exception is thrown when query is happening  at the time of Sim Hotswap")
            ExceptionCapture.captureSimQueryException("Exception is thrown when query sim contacts is happening", e)
            null
        }
        if (cursor != null) {
            simContactsCount = cursor.count
        } else {
            HwLog.i(TAG, "cursor is null while querying sim contacts counts")
        }
        // The cursor is handed to closeQuietly whether or not the query produced one, so no cursor
        // outlives this call.
        CloseUtils.closeQuietly(cursor)
    }
    return simContactsCount
}

/**
 * A slot qualifies only if loading finished, it is enabled and it is not embedded. On dual SIM,
 * slots 0 and 1 are checked in order, giving [], [0], [1] or [0, 1]; on single SIM, only the
 * user's default subscription slot is checked.
 */
fun getLoadedSimCardList(): List<Int> {
    val loadedSimList = ArrayList<Int>(2)
    if (SimFactoryManager.isDualSim()) {
        val isSimLoaded0 = SimFactoryManager.isSimLoadingFinished(0) && SimFactoryManager.isSimEnabled(0)
        val isSimLoaded1 = SimFactoryManager.isSimLoadingFinished(1) && SimFactoryManager.isSimEnabled(1)
        if (isSimLoaded0 && !HwTelephonyManagerF.isEmbeddedSim(0)) {
            loadedSimList.add(0)
        }
        if (isSimLoaded1 && !HwTelephonyManagerF.isEmbeddedSim(1)) {
            loadedSimList.add(1)
        }
    } else {
        val slotId = SimFactoryManager.getUserDefaultSubscription()
        if (SimFactoryManager.isSimLoadingFinished(slotId) && SimFactoryManager.isSimEnabled(slotId)
                && !HwTelephonyManagerF.isEmbeddedSim(slotId)) {
            loadedSimList.add(slotId)
        }
    }
    return loadedSimList
}

/**
 * Keeps the input order. For example, with input [0, 1], if slot 0's ICCID is in
 * "iccid_have_loaded_contacts" and slot 1 has no ICCID, the result is []. Missing preferences also
 * give an empty list.
 */
fun filterNewSim(context: Context, loadedSimList: List<Int>): List<Int> {
    val newLoadedSimList = ArrayList<Int>(2)
    val sp = SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(context)
    if (sp != null) {
        val iccidHaveImportedSimContactsArray = createIccidJsonArray(sp, "iccid_have_loaded_contacts")
        val iccidIgnoreSimContactsArray = createIccidJsonArray(sp, "iccid_ignore_contacts")
        for (slotId in loadedSimList) {
            val iccid = SimFactoryManager.getCardIccid(context, slotId)
            // A slot without an ICCID cannot be matched against the stored arrays, so it is never
            // treated as new.
            if (iccid.isNullOrEmpty()) {
                HwLog.w(TAG, "iccid of $slotId isNullOrEmpty")
                continue
            }
            // A card counts as new only if its ICCID is in neither the imported array nor the
            // ignored array.
            if (!iccidHaveImportedSimContactsArray.contains(iccid)
                    && !iccidIgnoreSimContactsArray.contains(iccid)) {
                newLoadedSimList.add(slotId)
            }
        }
    } else {
        HwLog.w(TAG, "Failed to filterNewSim due to sp is NULL")
    }
    return newLoadedSimList
}

/**
 * Drops only the oldest entry, at index 0, and only once the array holds 20 or more. If called
 * once before each append, the array stays at 20: for example, 20 entries become 19, and the
 * append brings it back to 20.
 */
internal fun removeExceedIccids(iccidArray: JSONArray) {
    if (iccidArray.length() >= 20) {
        iccidArray.remove(0)
    }
}

/**
 * Unlike getLoadedSimCardList, slots are not filtered by load state or embedded status here. Each
 * slot gets its own task, so the listener is called once per slot, and the callbacks can arrive in
 * any order.
 */
fun querySimContactsCount(context: Context, listener: SimContactsQueryListener) {
    val simList = ArrayList<Int>(2)
    if (SimFactoryManager.isDualSim()) {
        simList.add(0)
        simList.add(1)
    } else {
        simList.add(SimFactoryManager.getUserDefaultSubscription())
    }
    for (slotId in simList) {
        QuerySimContactsAsyncTask(context, slotId, listener).executeOnExecutor(AsyncTaskExecutors.THREAD_POOL_EXECUTOR)
    }
}

/**
 * Non-embedded slots only. With SIM contacts support the option shows whatever the count is;
 * without it, the option needs finished loading and a non-zero count, because && binds tighter
 * than ||.
 */
fun showImportSimContactsOpt(slotId: Int, contactsCount: Int): Boolean {
    return !HwTelephonyManagerF.isEmbeddedSim(slotId) &&
            (EmuiFeatureManager.isSupportSimContacts()
                || SimFactoryManager.isSimLoadingFinished(slotId) && contactsCount != 0)
}

/**
 * A null controller returns false without touching the preference. Otherwise the result is stored
 * under "key_contacts_filter_corrected", so a failure such as a locked user overwrites an earlier
 * true.
 */
fun tryEnsureAccountFilter(context: Context, filterController: ContactListFilterController?): Boolean {
    if (filterController == null) {
        return false
    }
    val sharedPref = SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(context)
    val success = ensureAccountFilter(context, filterController)
    sharedPref?.edit()?.putBoolean("key_contacts_filter_corrected", success)?.apply()
    return success
}

/**
 * Returns true without changes when SIM contacts are supported. Returns false when the user is
 * still locked or preferences are unavailable. Otherwise it returns true, whether or not the
 * filter needed switching.
 */
private fun ensureAccountFilter(context: Context, filterController: ContactListFilterController): Boolean {
    if (EmuiFeatureManager.isSupportSimContacts()) return true
    val manager = context.getSystemService(Context.USER_SERVICE) as? UserManager
    if (manager != null && !manager.isUserUnlocked) {
        HwLog.w(TAG, "Failed to ensureAccountFilter due to user locked.")
        return false
    }
    val sharedPref = SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(context)
    if (sharedPref == null) {
        HwLog.w(TAG, "Failed to ensureAccountFilter due to sharedPref is NULL.")
        return false
    }

    if (isSimAccountSelectedOnly(context, sharedPref)) {
        // -2: filter showing all contacts
        filterController.setContactListFilter(ContactListFilter.createFilterWithType(-2), true)
        HwLog.i(TAG, "successfully changed contact filter to all contacts.")
    }
    return true
}

/**
 * For filter type 0, the result is true only for the two SIM account types. For type -3, it is
 * true only when every visible group has a SIM account type: [sim, secondsim] gives true, [sim,
 * other] gives false, and no rows gives false. Any other type gives false.
 */
private fun isSimAccountSelectedOnly(context: Context, sharedPref: SharedPreferences): Boolean {
    val filter = ContactListFilter.restoreFromPreferences(sharedPref)
    if (filter == null) {
        HwLog.i(TAG, "filter is NULL.")
        return false
    }
    when (filter.filterType) {
        0 -> return isSimAccountType(filter)
        // -3: custom filter built from the visible groups
        -3 -> {
            // The specific SQLite subclasses are caught before SQLiteException. Any failure leaves
            // the cursor null, which yields an empty list and false.
            val cursor = try {
                context.contentResolver.query(Groups.CONTENT_URI, arrayOf(Groups.ACCOUNT_TYPE),
                        Groups.GROUP_VISIBLE + " = 1", null, null)
            } catch (e: SQLiteDiskIOException) {
                HwLog.e(TAG, "isSimAccountSelectedOnly SQLiteDiskIOException.")
                null
            } catch (e: SQLiteDatabaseCorruptException) {
                HwLog.e(TAG, "isSimAccountSelectedOnly SQLiteDatabaseCorruptException.")
                null
            } catch (e: IllegalArgumentException) {
                HwLog.e(TAG, "isSimAccountSelectedOnly IllegalArgumentException.")
                null
            } catch (e: SQLiteException) {
                HwLog.e(TAG, "isSimAccountSelectedOnly " + ExceptionMapping.getMappedException("SQLiteException"))
                null
            }
            val accountList = ArrayList<String>(10)
            cursor?.let {
                while (it.moveToNext()) {
                    // The projection holds only ACCOUNT_TYPE, so getColumnIndex finds that column.
                    accountList.add(it.getString(it.getColumnIndex(Groups.ACCOUNT_TYPE)))
                }
            }
            CloseUtils.closeQuietly(cursor)
            if (accountList.size > 0) {
                return accountList.filterNot { accountType ->
                    accountType == "com.android.huawei.sim" || accountType == "com.android.huawei.secondsim"
                }.isEmpty()
            }
            return false
        }
        else -> return false
    }
}

/**
 * Also checks the filter type, so a filter of any type can be passed in.
 */
fun isSimAccountType(filter: ContactListFilter): Boolean {
    return filter.filterType == 0 &&
            (filter.accountType == "com.android.huawei.sim" || filter.accountType == "com.android.huawei.secondsim")
}

/**
 * Reads the flag written by tryEnsureAccountFilter; missing preferences or a missing key give
 * false.
 */
fun contactFilterCorrected(sharedPref: SharedPreferences?): Boolean {
    return sharedPref?.getBoolean("key_contacts_filter_corrected", false) ?: false
}

/**
 * Reads the flag written by removeSimAccounts on success; missing preferences or a missing key
 * give false.
 */
fun simContactsRemoved(sharedPref: SharedPreferences?): Boolean {
    return sharedPref?.getBoolean("key_sim_account_deleted",false)?:false
}

/**
 * On dual SIM, both slots are always attempted, because both calls run before the && check, and
 * success needs both. On single SIM, only slot 0 is removed, not the default subscription. Success
 * sets "key_sim_account_deleted".
 */
fun removeSimAccounts(context: Context): Boolean {
    var success = false
    if (SimFactoryManager.isDualSim()) {
        val success0 = SimFactoryManager.removeSimAccount(context, 0)
        val success1 = SimFactoryManager.removeSimAccount(context, 1)
        success = success0 && success1
    } else {
        success = SimFactoryManager.removeSimAccount(context, 0)
    }

    return if (success) {
        val sharedPref = SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(context)
        sharedPref.edit().putBoolean("key_sim_account_deleted",true).apply()
        HwLog.i(TAG, "successfully removed sim accounts.")
        true
    } else {
        HwLog.i(TAG, "mRemoveSimAccountRunnable failed to delete sim account(s).")
        false
    }
}

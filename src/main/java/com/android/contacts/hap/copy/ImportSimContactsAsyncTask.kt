/*
 * Runs in the background to decide which SIM slots to import from and how many contacts they hold.
 * It records each chosen card's ICCID in a JSON array kept in device-protected shared preferences.
 * Back on the main thread, it starts CopyProgressBarActivity with a copy-service intent, but only
 * when there is at least one slot and a non-zero count. The context is held weakly: if it has been
 * collected, the task returns an empty model and nothing is started.
 */
package com.android.contacts.hap.copy

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.AsyncTask
import android.os.Bundle

import com.android.contacts.activities.contains
import com.android.contacts.hap.activities.CopyProgressBarActivity
import com.android.contacts.hap.sim.SimFactoryManager
import com.android.contacts.util.ActivityStartHelper
import com.android.contacts.util.HwLog
import com.android.contacts.util.SharePreferenceUtil

import java.lang.ref.WeakReference

import org.json.JSONArray

class ImportSimContactsAsyncTask(context: Context, private val shouldFilterNewCard: Boolean = false) :
    AsyncTask<Int, Void, ImportSimContactsModel>() {
    private val mWeakRef: WeakReference<Context> = WeakReference(context)

    companion object {
        // Integer.MAX_VALUE selects the branch that takes every card from getLoadedSimCardList; 0
        // and 1 each select a single slot.
        private val VALID_SLOT_IDS = listOf(Integer.MAX_VALUE, 0, 1)
    }

    /**
     * Only the first argument is read. A missing or null argument, or an unlisted value such as 2,
     * is logged and yields an empty list with a count of 0.
     */
    override fun doInBackground(vararg param: Int?): ImportSimContactsModel {
        var count = 0
        val simList = ArrayList<Int>(2)
        mWeakRef.get()?.run {
            val slotId = param.firstOrNull()
            if (!VALID_SLOT_IDS.contains(slotId)) {
                HwLog.w("ImportSimContactsHelper", "Invalid slotId $slotId")
                // return@run leaves only the run block, so the empty model below is still
                // returned.
                return@run
            }
            if (slotId == Integer.MAX_VALUE) {
                val userLoadedSimList = getLoadedSimCardList()
                // The list is passed through filterNewSim only when the task was constructed with
                // shouldFilterNewCard set to true.
                val loadedSimCardList = if (shouldFilterNewCard) {
                    filterNewSim(this, userLoadedSimList)
                } else {
                    userLoadedSimList
                }
                simList.addAll(loadedSimCardList)
                // ICCIDs are marked before the count is taken, so they are recorded even if the
                // count later turns out to be 0.
                markImportedContactsIccid(this, simList)
                count = getTotalSimContactsCount(this, simList)
                return@run
            }

            // slotId cannot be null here, because null fails the VALID_SLOT_IDS check. A slot that
            // has not finished loading leaves the list empty.
            if (SimFactoryManager.isSimLoadingFinished(slotId!!)) {
                simList.add(slotId)
                markImportedContactsIccid(this, simList)
                count = getSimContactsCount(this, slotId)
            } else {
                HwLog.w("ImportSimContactsHelper", "doInBackground#when slot [$slotId] is not loaded")
            }
        }
        return ImportSimContactsModel(simList, count)
    }

    private fun markImportedContactsIccid(context: Context, slotIdList: List<Int>) {
        val sharedPreferences: SharedPreferences? =
            SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(context)
        // Without preferences, nothing is recorded, but the import itself still proceeds.
        if (sharedPreferences == null) {
            HwLog.w("ImportSimContactsHelper", "Failed to markImportedContactsIccid due to SharePreferences is NULL")
            return
        }
        for (slotId in slotIdList) {
            val iccId = SimFactoryManager.getCardIccid(context, slotId)
            if (iccId != null) {
                addIccidToHaveImportedSimContacts(sharedPreferences, iccId)
            } else {
                HwLog.w("ImportSimContactsHelper", "Skip markImportedContactsIccid due to iccid of slot [${slotId}] is NULL")
            }
        }
    }

    private fun addIccidToHaveImportedSimContacts(sharedPreferences: SharedPreferences, iccid: String) {
        val iccidLoadedSimContactsArray: JSONArray =
            createIccidJsonArray(sharedPreferences, "iccid_have_loaded_contacts")
        // An ICCID already present is skipped, so each card appears once and nothing is written.
        // For a new card, removeExceedIccids runs before the put, and then the whole array is
        // stored again as one string.
        if (!iccidLoadedSimContactsArray.contains(iccid)) {
            removeExceedIccids(iccidLoadedSimContactsArray)
            iccidLoadedSimContactsArray.put(iccid)
            val saveCardNumberResult = sharedPreferences.edit()
                .putString("iccid_have_loaded_contacts", iccidLoadedSimContactsArray.toString())
            saveCardNumberResult?.apply()
        }
    }


    override fun onPostExecute(result: ImportSimContactsModel) {
        super.onPostExecute(result)
        mWeakRef.get()?.run {
            // Either an empty slot list or a count of zero skips the copy and only logs the sizes.
            if (result.simList.isEmpty() || result.simContactsCount == 0) {
                HwLog.w(
                    "ImportSimContactsHelper",
                    "Skip copySimContactsToPhone simlist size:" +
                            "${result.simList.size}, sim contacts:${result.simContactsCount}"
                )
            } else {
                copySimContactsToPhone(this, result)
            }
        }
    }

    private fun copySimContactsToPhone(context: Context, importSimContactsModel: ImportSimContactsModel) {
        // The copy targets the phone account with no data set. The extras below mark the source as
        // the SIM account type and pass along the slot list and the total count.
        val copyServiceIntent = CopyContactService.createCopyContactsIntent(
            context, null,
            "Phone", "com.android.huawei.phone", null
        )
        copyServiceIntent.putExtra("CurrentAccountType", "com.android.huawei.sim")
        copyServiceIntent.putExtra("import_to_sim", true)
        copyServiceIntent.putExtra("flag_import_sim_contacts", true)
        copyServiceIntent.putIntegerArrayListExtra(
            "sim_ready_list",
            importSimContactsModel.simList
        )
        copyServiceIntent.putExtra(
            "total_sim_contacts_count",
            importSimContactsModel.simContactsCount
        )
        // The service intent travels as a Parcelable inside a Bundle under "intent", and that
        // Bundle travels under "bundle" in the activity intent.
        val bundle = Bundle()
        bundle.putParcelable("intent", copyServiceIntent)
        val copyIntent = Intent(context, CopyProgressBarActivity::class.java)
        copyIntent.putExtra("bundle", bundle)
        ActivityStartHelper.startActivityInner(context, copyIntent)
    }
}

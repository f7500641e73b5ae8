/*
 * Runs the people screen's SIM housekeeping only when the user is not a guest and
 * EmuiFeatureManager.isSupportSimContacts() returns false. In that case it schedules delayed work
 * on a private Handler: removing SIM accounts, ensuring the account filter, querying SIM contact
 * counts and refreshing the tip card. It also decides, on a background AsyncTask, whether to pop
 * the SIM import wizard. Lifecycle calls and SIM state callbacks only post messages, most of them
 * deduplicated with hasMessages, and each message is dropped unless the view reports itself
 * available. The listener is registered in onResume and removed in onPause, and both the handler
 * and the task hold the presenter weakly.
 */
package com.android.contacts.activities

import android.content.Context
import android.graphics.Rect
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Message
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.android.contacts.ContactsApplication
import com.android.contacts.hap.EmuiFeatureManager
import com.android.contacts.hap.copy.SimContactsCountModel
import com.android.contacts.hap.copy.SimContactsQueryListener
import com.android.contacts.hap.copy.SimContactsWizardDialog
import com.android.contacts.hap.copy.filterNewSim
import com.android.contacts.hap.copy.getLoadedSimCardList
import com.android.contacts.hap.copy.getTotalSimContactsCount
import com.android.contacts.hap.copy.querySimContactsCount
import com.android.contacts.hap.copy.removeSimAccounts
import com.android.contacts.hap.copy.tryEnsureAccountFilter
import com.android.contacts.hap.sim.SimFactoryManager
import com.android.contacts.hap.sim.SimStateListener
import com.android.contacts.hap.util.MultiUsersUtils
import com.android.contacts.list.ContactListFilterController
import com.android.contacts.util.AsyncTaskExecutors
import com.android.contacts.util.HwLog
import com.huawei.contacts.standardlib.util.ContactsThreadPool
import java.lang.ref.WeakReference

class PeoplePresenter(private val mPeopleActivity: PeopleActivity) : IPeopleContract.Presenter, SimContactsQueryListener,
    SimStateListener {
    companion object {
        private const val TAG = "PeoplePresenter"
        private const val MSG_HANDLE_SIM_STATE_CHANGE = 1000
        private const val MSG_REMOVE_SIM_ACCOUNTS = 1001
        private const val MSG_LOAD_ACCOUNT_SELECTION = 1002
        private const val MSG_UPDATE_TIP_CARD = 1003
        private const val MSG_QUERY_SIM_CONTACTS = 1004
        private const val DELAY_MILLIS_NUM = 200L
        private const val DELAY_MILLIS_NUM_REFRESH_SIM_CARD = 1000L
        private const val QUERY_SIM_COUNT_DELAY = 500L
    }

    /**
     * Handler() binds to the looper of the thread that constructs the presenter, so handleMessage
     * and the tip-card refresh run on that thread.
     */
    private val mHandler: PeoplePresenterHandler = PeoplePresenterHandler(this)
    //Under non Emui private each presenter, and can not import a SIM card will not request a SIM contact/account
    //This part of the logic is limited to the scope of the presenter
    private val mNeedImportSimContactsLogic = !MultiUsersUtils.isCurrentUserGuest() && !EmuiFeatureManager.isSupportSimContacts()

    fun getContext(): Context {
        return mPeopleActivity
    }

    val filterController: ContactListFilterController
        get() =  mPeopleActivity.filterController

    fun getPeopleView(): IPeopleContract.View {
        return mPeopleActivity as IPeopleContract.View
    }

    fun getFragmentManager(): FragmentManager {
        return mPeopleActivity.supportFragmentManager
    }

    override fun onCreate(savedState: Bundle?) {
        if (mNeedImportSimContactsLogic) {
            val application = getContext().applicationContext as ContactsApplication
            // The flag lives on the application object and is set before the message runs, so SIM
            // account removal is scheduled at most once per process, even across activity
            // recreations.
            if (!application.isSimAccountsRemoved && !mHandler.hasMessages(MSG_REMOVE_SIM_ACCOUNTS)) {
                application.isSimAccountsRemoved = true
                mHandler.sendEmptyMessageDelayed(MSG_REMOVE_SIM_ACCOUNTS, DELAY_MILLIS_NUM)
            }
            // The hasMessages check keeps a repeated onCreate within the 200 ms delay from queuing
            // a second load.
            if (!mHandler.hasMessages(MSG_LOAD_ACCOUNT_SELECTION)) {
                mHandler.sendEmptyMessageDelayed(MSG_LOAD_ACCOUNT_SELECTION, DELAY_MILLIS_NUM)
            }
        }
    }

    override fun onResume() {
        if (mNeedImportSimContactsLogic) {
            // The imported check runs before listener registration, so a SIM that is already
            // loaded is handled without waiting for a state callback.
            checkSimContactsImported()
            SimFactoryManager.addSimStateListener(this)
        }
    }

    override fun onPause() {
        if (mNeedImportSimContactsLogic) {
            SimFactoryManager.removeSimStateListener(this)
        }
    }

    override fun onSaveInstanceState(bundle: Bundle?) {
        //Not used
    }

    override fun onDestroy() {
        //Not used
    }

    override fun simStateChanged(subscription: Int) {
        // Only a SIM that has finished loading triggers the wizard check, delayed 1000 ms and
        // coalesced. Every state change, loaded or not, schedules a count query 500 ms later.
        val isLoaded = SimFactoryManager.isSimLoadingFinished(subscription)
        if (isLoaded) {
            HwLog.i(TAG, "simStateChanged: $subscription $isLoaded")
            if (!mHandler.hasMessages(MSG_HANDLE_SIM_STATE_CHANGE)) {
                mHandler.sendEmptyMessageDelayed(MSG_HANDLE_SIM_STATE_CHANGE, DELAY_MILLIS_NUM_REFRESH_SIM_CARD)
            }
        }
        if (!mHandler.hasMessages(MSG_QUERY_SIM_CONTACTS)) {
            mHandler.sendEmptyMessageDelayed(MSG_QUERY_SIM_CONTACTS, QUERY_SIM_COUNT_DELAY)
        }
    }

    override fun checkSimContactsImported() {
        // Needs at least one loaded SIM and no pending state-change message. Unlike
        // simStateChanged, it sends immediately.
        if (mNeedImportSimContactsLogic
                && getLoadedSimCardList().isNotEmpty()
                && !mHandler.hasMessages(MSG_HANDLE_SIM_STATE_CHANGE)) {
            mHandler.sendEmptyMessage(MSG_HANDLE_SIM_STATE_CHANGE)
        }
    }

    fun popImportSimContactsWizard() {
        if (getPeopleView().isViewAvailable && !getPeopleView().isContactsLoading) {
            // A fragment already registered under this tag suppresses the wizard, which avoids
            // stacking a second dialog.
            val importWizardDialog = getFragmentManager().findFragmentByTag("SimContactsWizardDialog")
            if (importWizardDialog == null) {
                SimContactsWizardDialog.showImportWizard(getFragmentManager())
            }
        }
    }

    //implement SimContactsQueryListener
    override fun onQueryComplete(result: SimContactsCountModel) {
        HwLog.i(TAG, "onQueryComplete: $result")
        // A zero count refreshes the tip card only when the SIM is disabled. Removing the pending
        // message and resending restarts the 500 ms delay, so a burst of results yields one
        // refresh 500 ms after the last.
        if (result.count != 0 || SimFactoryManager.isSimDisable()) {
            if (mHandler.hasMessages(MSG_UPDATE_TIP_CARD)) {
                mHandler.removeMessages(MSG_UPDATE_TIP_CARD)
            }
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIP_CARD, QUERY_SIM_COUNT_DELAY)
        }
    }

    override fun notifyWindowInsetsChange(fragment: Fragment?, safeInsets: Rect?) {
        var target: Fragment? = fragment
        // Insets are forwarded only to an added fragment whose activity is null or not finishing
        // and that implements IWindowContract. In any other case nothing happens, and null insets
        // pass through unchanged.
        if (target != null && target.isAdded) {
            val activity: FragmentActivity? = target.activity
            if (activity == null || !activity.isFinishing) {
                val whFragment = target as? IWindowContract

                whFragment?.onWindowInsetsChange(safeInsets)
            }
        }
    }

    /**
     * The weak reference lets a pending task not keep the presenter alive. The Int parameter
     * passed by the handler is ignored.
     */
    private class HandleSimStateChangeAsyncTask(presenter: PeoplePresenter) : AsyncTask<Int, Void, Boolean>() {
        private val mWeakRef: WeakReference<PeoplePresenter> = WeakReference(presenter)

        override fun doInBackground(vararg params: Int?): Boolean {
            // Yields false when the presenter has been collected or the view is unavailable.
            return mWeakRef.get()?.run {
                if (getPeopleView().isViewAvailable) {
                    needToShowWizard(getContext(), getLoadedSimCardList())
                } else false
            }?:false
        }

        /**
         * Judge whether the import dialog should show or not
         * Show the dialog if:
         * 0) Current user is not a Guest
         * 1) The loaded sim card is not imported
         * 2) The contacts account of new sim card is not empty
         */
        private fun needToShowWizard(context: Context, loadedSimList: List<Int>): Boolean {
            // Example: with loaded SIMs [0, 1] where only 1 is new, the count covers SIM 1 only;
            // if that count is 0, the result is false.
            val newLoadedSimList = filterNewSim(context, loadedSimList)
            val contactsCount = getTotalSimContactsCount(context, newLoadedSimList)
            HwLog.i(TAG, "needToShowWizard new sim count: ${newLoadedSimList.size} " +
                    "total contacts: $contactsCount")
            return newLoadedSimList.isNotEmpty() && contactsCount != 0
        }

        override fun onPostExecute(showWizard: Boolean) {
            super.onPostExecute(showWizard)
            // Runs on the main thread after the background work. The view is checked again because
            // it may have become unavailable meanwhile.
            mWeakRef.get()?.run {
                if (showWizard && getPeopleView().isViewAvailable) {
                    popImportSimContactsWizard()
                }
            }
        }
    }

    /**
     * Messages that arrive after the presenter is collected or while the view is unavailable are
     * dropped, not retried.
     */
    internal class PeoplePresenterHandler(presenter: PeoplePresenter) : Handler() {
        private val mWeakRef: WeakReference<PeoplePresenter> = WeakReference(presenter)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            mWeakRef.get()?.run {
                if (msg != null && getPeopleView().isViewAvailable) {
                    when (msg.what) {
                        MSG_HANDLE_SIM_STATE_CHANGE -> {
                            // A fresh task is created per message because an AsyncTask instance
                            // can execute only once.
                            val task = HandleSimStateChangeAsyncTask(this)
                            task.executeOnExecutor(AsyncTaskExecutors.THREAD_POOL_EXECUTOR, msg.what)
                        }
                        MSG_REMOVE_SIM_ACCOUNTS -> {
                            // Account removal and the filter check below run on
                            // ContactsThreadPool, keeping them off the handler's thread.
                            ContactsThreadPool.getInstance().execute { removeSimAccounts(this.getContext()) }
                        }
                        MSG_LOAD_ACCOUNT_SELECTION -> {
                            ContactsThreadPool.getInstance().execute {
                                tryEnsureAccountFilter(getContext(), filterController)
                            }
                        }
                        MSG_UPDATE_TIP_CARD -> {
                            getPeopleView().notifyContactTipsChange()
                        }
                        MSG_QUERY_SIM_CONTACTS -> {
                            // Passes the presenter as the listener, so the result comes back
                            // through onQueryComplete.
                            querySimContactsCount(this.getContext(), this)
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }
}

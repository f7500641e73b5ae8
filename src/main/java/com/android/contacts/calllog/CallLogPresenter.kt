/*
 * Presents the call log screen: it sits between a view that must be a Fragment and two data
 * objects built in init, an item data source and a query handler. Lifecycle calls drive it in
 * order, onCreate, onStart, onResume, onPause, onStop and onDestroy, and onResume decides whether
 * refreshData should start new queries. The query handler calls back into onCallsFetched and
 * onVoicemailStatusFetched, which push results to the view. For the long-press menu,
 * parseCallLogContextMenuStatus builds a CallLogContextMenuStatus from the tapped row, and the
 * on*Clicked handlers act on that same object. mRefreshDataRequired gates refreshes, onPause sets
 * mPausingDate for onResume to read, and a roaming flag in the companion is shared by every
 * instance.
 */
package com.android.contacts.calllog

import android.Manifest
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import android.app.KeyguardManager
import androidx.fragment.app.ListFragment
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.database.Cursor
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.ContactsContract
import android.telephony.PhoneNumberUtils
import android.text.TextUtils
import android.view.ContextMenu
import android.widget.AdapterView
import android.widget.ListView

import com.android.contacts.CallUtil
import com.android.contacts.ContactPhotoManager
import com.android.contacts.MdmUtils
import com.android.contacts.PhoneCallDetails
import com.android.contacts.activities.ContactSelectionActivity
import com.android.contacts.activities.PeopleActivity
import com.android.contacts.compatibility.NumberLocationLoader
import com.android.contacts.dialog.CallSubjectDialog
import com.android.contacts.hap.CommonUtilMethods
import com.android.contacts.hap.EmuiFeatureManager
import com.android.contacts.hap.blacklist.BlacklistCommonUtils
import com.huawei.contacts.dialpadfeature.dialpad.numberidentity.NumberIdentityManager
import com.android.contacts.hap.numbermark.NumberMarkUtil
import com.huawei.contacts.dialpadfeature.dialpad.hap.roaming.IsPhoneNetworkRoamingUtils
import com.android.contacts.hap.util.MultiUsersUtils
import com.android.contacts.statistical.StatisticalHelper
import com.android.contacts.util.ActivityStartHelper
import com.android.contacts.util.ClipboardUtils
import com.android.contacts.util.CloseUtils
import com.android.contacts.util.ContactsThreadPool
import com.android.contacts.util.ExceptionCapture
import com.android.contacts.util.HwLog
import com.android.dialer.util.ActiveAccountState
import com.android.dialer.voicemail.VoicemailPlaybackPresenter
import com.android.dialer.voicemail.VoicemailStatusHelper
import com.android.dialer.voicemail.VoicemailStatusHelperImpl
import com.huawei.contacts.R
import com.huawei.cspcommon.performance.PLog

import java.util.Calendar

/**
 * The view is cast to Fragment at construction and to ListFragment when a context menu is parsed,
 * so any view passed here must be a Fragment and, for menus, a ListFragment. Calls that only
 * CallLogView supports are skipped silently when the view is not one.
 */
class CallLogPresenter(
    private val mCallLogView: ICallLogContract.View,
    context: Context
) : CallLogQueryHandler.Listener, ICallLogContract.Presenter {

    private val mContext: Context = context

    override val voicemailPlaybackPresenter: VoicemailPlaybackPresenter?
        get() = mVoicemailPlaybackPresenter
    /**
     * Stays null until onCreate runs, which is why each use below checks it first.
     */
    private var mVoicemailPlaybackPresenter: VoicemailPlaybackPresenter? = null
    /**
     * A value of -1 means no selected row. It is restored from "split_calllog_id" in onCreate and
     * handed to the adapter in onPause if the adapter has no clicked row of its own.
     */
    private var mSelectCallLogId: Long = -1
    /**
     * Holds the super saver mode state last seen by onResume, 1 when the mode is on and 0 when it
     * is off. A change between resumes forces a data refresh.
     */
    private var originMode = 0
    /**
     * Gates refreshData: it must be true for a refresh to query anything, and refreshData clears
     * it once the queries are issued.
     */
    private var mRefreshDataRequired = true
    private val mICallLogItemDataSource: ICallLogItemDataSource
    private val mICallLogQueryHandler: ICallLogQueryHandler
    private val mVoicemailStatusHelper: VoicemailStatusHelper
    private val mPhoneNumberHelper: PhoneNumberHelper
    /**
     * Set when a refresh is requested while the screen is stopped, so that the next onStart
     * refreshes the contact photo cache.
     */
    private var mIsContactsGetDirty = false
    /**
     * True from onStop until the next onStart. It lets setRefreshDataRequired tell whether the
     * screen is in the background.
     */
    private var mIsIdle = false
    private var mKeyguardManager: KeyguardManager? = null
    override var callLogTabFilterType = 0
    override var currentCallTypeFilter = 0
    override var isVoicemailStatusFetched = false
    override var isCallLogFetched = false
    override var voicemailUri: String? = null
    /**
     * The cast runs during construction, so a view that is not a Fragment throws a
     * ClassCastException before init.
     */
    override var callLogFragment: Fragment = mCallLogView as Fragment
    /**
     * Created anew in each onResume and cancelled in onPause. Calling onPause before any onResume
     * would touch it before it is set and throw.
     */
    private lateinit var mNumberLocationLoader: NumberLocationLoader
    /**
     * Written in onPause and read in onResume through notifyWhenSystemTimeChanged. That read needs
     * a pause to have happened first.
     */
    private lateinit var mPausingDate: Calendar

    /**
     * The bundle keys read here are the ones onSaveInstanceState writes, so a key renamed in one
     * place must be renamed in the other.
     */
    override fun onCreate(savedInstanceState: Bundle?,activity : FragmentActivity) {
        mVoicemailPlaybackPresenter = VoicemailPlaybackPresenter.getInstance(activity, savedInstanceState)
        if (savedInstanceState != null) {
            currentCallTypeFilter = savedInstanceState.getInt("currentFilter")
            mSelectCallLogId = savedInstanceState.getLong("split_calllog_id")
            voicemailUri = savedInstanceState.getString("voicemail_uri")
            callLogTabFilterType = savedInstanceState.getInt("Button_GroupLayout_Selected")
        }
        mKeyguardManager = mContext.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
    }

    /**
     * The photo cache is refreshed here only when setRefreshDataRequired ran while the screen was
     * stopped.
     */
    override fun onStart() {
        if (mIsContactsGetDirty) {
            ContactPhotoManager.getInstance(mContext).refreshCache()
        }
        mIsIdle = false
    }

    override fun setSpecialNumbersMap() {
        mICallLogItemDataSource.initSpecialNumbersMap()
    }

    /**
     * Runs in this order: voicemail number check, a new location loader, the roaming check,
     * adapter setup, then the choice of a full refresh or only a repaint.
     */
    override fun onResume(handler: Handler, adapter : CallLogAdapter , listView: ListView, activity : FragmentActivity? ) {
        (activity as? PeopleActivity)?.contactListHelper?.checkVoicemailNumberChange(handler, this)
        // The loader is bound to the current ListView, so a view that was recreated gets a loader
        // that matches it.
        mNumberLocationLoader = NumberLocationLoader(mContext.applicationContext,listView)
        isPhoneNetworkRoamgingChange(adapter)
        adapter.updateCustSetting()
        adapter.setNumberLocationLoader(mNumberLocationLoader)
        adapter.clearClickedFlag()
        val isLand = mContext.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        // In landscape split screen every row is invalidated, so rows redraw for the current
        // layout.
        if (CommonUtilMethods.calcIfNeedSplitScreen() && isLand) {
            listView.invalidateViews()
        }
        mNumberLocationLoader.loadInBackground()
        // If the adapter reports that the time format flag changed, the data is fully refreshed.
        // Otherwise the rows are redrawn only when the clock has moved since the pause, which
        // needs mPausingDate to be set.
        if (adapter.restoreTimeFormatFlag()) {
            mRefreshDataRequired = true
        } else {
            notifyWhenSystemTimeChanged(adapter)
        }
        // Example: the last resume saw mode 0 and super saver is now on, so originMode2 is 1. The
        // refresh flag is set and 1 is stored for the next comparison.
        val originMode2 = if (EmuiFeatureManager.isSuperSaverMode()) 1 else 0
        if (originMode != originMode2) {
            mRefreshDataRequired = true
            originMode = originMode2
        }
        // refreshData is attempted only when the ListView reports more than one item. A count of 2
        // passes, while 0 or 1 skip it, and refreshData itself still checks mRefreshDataRequired.
        if (isRefreshData(listView)) {
            refreshData(true,adapter,activity)
        }
        // SIM states are updated on the thread pool, not on the thread that calls onResume.
        ContactsThreadPool.getInstance().execute {
            adapter.updateSimStatesAndResources()
        }
        if (mVoicemailPlaybackPresenter != null) {
            mVoicemailPlaybackPresenter!!.onResume()
        }
    }

    /**
     * Compares fields down to the minute. Example: paused at 10:15 and resumed at 10:15 on the
     * same day with no row expanded returns early, while a resume at 10:16 calls
     * notifyDataSetChanged so relative times redraw. A row that is expanded always forces the
     * redraw.
     */
    private fun notifyWhenSystemTimeChanged(adapter: CallLogAdapter?) {
        val currentTime = Calendar.getInstance()
        if (currentTime[Calendar.MINUTE] == mPausingDate[Calendar.MINUTE]
            && currentTime[Calendar.HOUR_OF_DAY] == mPausingDate[Calendar.HOUR_OF_DAY]
            && currentTime[Calendar.DATE] == mPausingDate[Calendar.DATE]
            && currentTime[Calendar.MONTH] == mPausingDate[Calendar.MONTH]
            && currentTime[Calendar.YEAR] == mPausingDate[Calendar.YEAR]
            && currentTime[Calendar.ZONE_OFFSET] == mPausingDate[Calendar.ZONE_OFFSET]
            && !adapter!!.hasExpandedItem()) {
            return
        }
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Only the item count decides the answer, and that count includes any header or footer rows
     * the ListView holds.
     */
    private fun isRefreshData(listFragment: ListView): Boolean {
        val count = listFragment.count
        return count > 1
    }

    /**
     * Compares against the static flag in the companion, so a change seen by any instance updates
     * the value that every instance uses. On a change the emergency number cache is released, but
     * only when an adapter is given.
     */
    private fun isPhoneNetworkRoamgingChange(adapter: CallLogAdapter?) {
        val isPhoneNetworkRoamgingNow = IsPhoneNetworkRoamingUtils.isPhoneNetworkRoamging(mContext)
        if (isPhoneNetworkRoamgingNow != mIsPhoneNetworkRoamging) {
            mIsPhoneNetworkRoamging = isPhoneNetworkRoamgingNow
            if (adapter != null) {
                releaseEmergencyNumberCache()
            }
        } else if (HwLog.IS_HWDBG_ON) {
            HwLog.d(
                "CallLogPresenter",
                "NetworkRoamging is not changed"
            )
        }
    }

    override fun onPause(adapter: CallLogAdapter, activity: FragmentActivity?) {
        // The presenter's selected id goes to the adapter only when the adapter has none (-1L),
        // and it is then cleared, so it is handed over at most once.
        if (adapter.getClickedCalllogID() == -1L) {
            adapter.setClickedCalllogID(mSelectCallLogId)
            mSelectCallLogId = -1
        }
        mNumberLocationLoader.cancelLoading()
        // The pause time is recorded for the minute-level comparison on the next resume.
        mPausingDate = Calendar.getInstance()
        if (mVoicemailPlaybackPresenter != null) {
            mVoicemailPlaybackPresenter!!.onPause()
        }
        adapter.stopRequestProcessing()
        adapter.saveTimeFormatFlag()
    }

    /**
     * Writes the adapter's clicked id, not mSelectCallLogId, under "split_calllog_id". After
     * onPause these are the same when the adapter had no clicked row of its own.
     */
    override fun onSaveInstanceState(
        outState: Bundle,
        adapter: CallLogAdapter)
     {
        adapter.onSaveInstanceState(outState)
        if (mVoicemailPlaybackPresenter != null) {
            mVoicemailPlaybackPresenter!!.onSaveInstanceState(outState)
        }
        outState.putInt("currentFilter", currentCallTypeFilter)
        outState.putLong("split_calllog_id", adapter.getClickedCalllogID())
        outState.putString("voicemail_uri", voicemailUri)
    }

    override fun onStop(adapter :CallLogAdapter ,activity :FragmentActivity? ) {
        // Request processing is torn down and pending fetches are purged only when the fragment is
        // being removed, the activity is changing configuration or the activity is finishing. A
        // plain stop keeps them so the next start can reuse them.
        if ((mCallLogView as Fragment).isRemoving|| activity?.isChangingConfigurations == true|| activity?.isFinishing == true) {
            adapter.destroyRequestProcessing()
            purgeFetches()
        }
        mIsIdle = true
        // Leaving the screen marks missed calls as read, but only when the keyguard is not
        // restricting input.
        updateOnExit()
    }

    /**
     * Every adapter call tolerates a null adapter. The static call log cursor in
     * CallLogQueryHandler is released last.
     */
    override fun onDestroy(adapter : CallLogAdapter?,activity: FragmentActivity?) {
        adapter?.destroyRequestProcessing()
        adapter?.destroyEmergencyNumberHelper()
        clearPresetCache()
        if (mVoicemailPlaybackPresenter != null) {
            mVoicemailPlaybackPresenter!!.onDestroy(activity)
        }
        CallLogQueryHandler.releaseCallLogCursor()
    }

    override fun loadCallLogs() {
        // Passes -1, the same value refreshData sends through setCallLogFilter.
        loadCallLogs(-1)
    }

    /**
     * Unlike loadCallLogs, this passes a caller-chosen token through to the query handler.
     */
    fun fetchCalls(token: Int, callType: Int) {
        mICallLogQueryHandler.fetchCalls(token, callType)
    }

    private fun loadCallLogs(callType: Int) {
        mICallLogQueryHandler.fetchCalls(callType)
    }

    fun fetchVoicemailStatus() {
        mICallLogQueryHandler.fetchVoicemailStatus()
    }

    override fun setCallLogFilter(callType: Int) {
        loadCallLogs(callType)
    }

    /**
     * The filter is stored before it is forwarded, so onSaveInstanceState saves the value the
     * query handler is using.
     */
    fun setFilterMode(callTypeFilter: Int) {
        currentCallTypeFilter = callTypeFilter
        mICallLogQueryHandler.setFilterMode(callTypeFilter)
    }

    fun markMissedCallsAsRead() {
        mICallLogQueryHandler.markMissedCallsAsRead()
    }

    override fun markNewCallsAsOld() {
        mICallLogQueryHandler.markNewCallsAsOld()
    }

    fun purgeFetches() {
        mICallLogQueryHandler.purgeFetches()
    }

    override fun setScrollState(fling: Boolean) {
        mICallLogItemDataSource.setScrollState(fling)
    }

    /**
     * Start, stop and destroy all lock the presenter's monitor, so they never interleave across
     * threads.
     */
    @Synchronized
    override fun startRequestProcessing(iLoadCallLogItemCallBack: ICallLogItemDataSource.ILoadCallLogItemCallBack) {
        mICallLogItemDataSource.startRequestProcessing(iLoadCallLogItemCallBack)
    }

    @Synchronized
    override fun stopRequestProcessing() {
        mICallLogItemDataSource.stopRequestProcessing()
    }

    @Synchronized
    override fun destroyRequestProcessing() {
        mICallLogItemDataSource.destroyRequestProcessing()
        // The monitor is reentrant, so this nested synchronized call from inside
        // destroyRequestProcessing does not deadlock.
        stopRequestProcessing()
    }

    override fun clearContactInfoCache() {
        mICallLogItemDataSource.clearContactInfoCache()
    }

    override fun clearPresetCache() {
        mICallLogItemDataSource.clearPresetCache()
    }

    override fun addEmergencyNumber(number: String) {
        mICallLogItemDataSource.addEmergencyNumber(number)
    }

    override fun addNonEmergencyNumber(number: String) {
        mICallLogItemDataSource.addNonEmergencyNumber(number)
    }

    override fun releaseEmergencyNumberCache() {
        mICallLogItemDataSource.releaseEmergencyNumberCache()
    }

    override fun isVoicemailNum(number: String?): Boolean {
        return mICallLogItemDataSource.isVoicemailNum(number)
    }

    override fun notifyVoicemailNumChanged() {
        mICallLogItemDataSource.notifyVoicemailNumChanged()
    }

    /**
     * The fetched flag is reset before the new fetch, so the view will not treat voicemail data as
     * complete until the callback sets the flag again.
     */
    override fun onVoicemailContentChanged() {
        isVoicemailStatusFetched = false
        fetchVoicemailStatus()
    }

    override fun disableRequestProcessingForTest() {
        mICallLogItemDataSource.disableRequestProcessingForTest()
    }

    override fun injectContactInfoForTest(
        number: String,
        countryIso: String,
        contactInfo: ContactInfo
    ) {
        mICallLogItemDataSource.injectContactInfoForTest(
            number,
            countryIso,
            contactInfo
        )
    }

    override fun postNumberOnScreen(number :String) {
        if (mCallLogView is ICallLogContract.CallLogView) {
            (mCallLogView as ICallLogContract.CallLogView).postNumberOnScreen(number)
        }
    }

    /**
     * Row parsing is delegated to the data source. The callback passed in lets the data source
     * report results for this row to the caller.
     */
    override fun requestPhoneCallDetails(
        cursor: Cursor,
        count: Int,
        isFromCallLogFragment: Boolean,
        isUnknownCallTab: Boolean,
        callBack: ICallLogItemDataSource.ILoadCallLogItemCallBack
    ): PhoneCallDetails {
       return mICallLogItemDataSource.parsePhoneCallDetails(
            cursor,
            count,
            isFromCallLogFragment,
            isUnknownCallTab,
            callBack
        )
    }

    override fun showEnterpriseContact(rect: Rect, uri: Uri, mode: Int, excludeMimes: Array<String>?) {
        if (mCallLogView is ICallLogContract.CallLogView) {
            (mCallLogView as ICallLogContract.CallLogView).showQuickContact(rect, uri, mode, excludeMimes)
        }
    }

    override fun showContactDetails(intent: Intent) {
        if (mCallLogView is ICallLogContract.CallLogView) {
            (mCallLogView as ICallLogContract.CallLogView).showContactDetails(intent)
        }
    }

    /**
     * Deletion runs first and the usage report follows, both synchronously on the caller's thread.
     */
    override fun deleteCallLog(intent: Intent) {
        mICallLogItemDataSource.deleteCallLog(intent, mContext)
        StatisticalHelper.report(5013)
        ExceptionCapture.reportScene(94)
    }

    override fun getContactInfoForHiCall(deviceComId: String?, number: String?): ContactInfo {
        return mICallLogItemDataSource.getContactInfoByComId(deviceComId, number)
    }

    override fun onVoicemailStatusFetched(statusCursor: Cursor?) {
        HwLog.d("CallLogPresenter", "onVoicemailStatusFetched," + "(statusCursor != null) : " +(statusCursor != null))
        // A null cursor returns early, leaving isVoicemailStatusFetched false.
        if (statusCursor == null) {
            return
        }
        if (mCallLogView is ICallLogContract.CallLogView) {
            // The finally block closes the cursor even if a view update throws. The fetched flag
            // and the all-data check after it run only when every update succeeded.
            try {
                (mCallLogView as ICallLogContract.CallLogView)
                    .updateVoicemailStatusMessage(
                        currentCallTypeFilter,
                        mVoicemailStatusHelper.getStatusMessages(statusCursor)
                    )
                val activeAccountState: ActiveAccountState =
                    ActiveAccountState.getActiveAccountState(
                        mVoicemailStatusHelper.getActivityVoicemailSoucesAccounts(
                            statusCursor
                        ),
                        mContext
                    )
                (mCallLogView as ICallLogContract.CallLogView).setDialpadVoicemailFetched(
                    mVoicemailStatusHelper.getNumberActivityVoicemailSources(
                        statusCursor
                    ), activeAccountState)
            } finally {
                CloseUtils.closeQuietly(statusCursor)
            }
            isVoicemailStatusFetched = true
            (mCallLogView as ICallLogContract.CallLogView).updateStatusWhenAllDataFetched()
        }
    }
    /**
     * The cursor, which may be null, goes to the view unchanged. The view is responsible for
     * showing it.
     */
    override fun onCallsFetched(combinedCursor : Cursor?) {
        mCallLogView.showCallLogs(combinedCursor)
    }
    /**
     * Returns null when the long-pressed row's tag is not a CallLogListItemViews, so the caller
     * must handle a menu with no status.
     */
    override fun parseCallLogContextMenuStatus(menuInfo : ContextMenu.ContextMenuInfo
    ) : CallLogContextMenuStatus ? {
        val itemAdapterMenuInfo = menuInfo as AdapterView.AdapterContextMenuInfo
        val view = itemAdapterMenuInfo.targetView
        val tag = view.tag
        if (tag is CallLogListItemViews) {
            val calllogContextMenuStatus = CallLogContextMenuStatus()
            val listViewFragment = mCallLogView as ListFragment
            val deviceComId = tag.phoneCallDetailsViews.phoneCallDetails.devComId
            val contactInfo: ContactInfo
            // An empty device id means a normal number lookup. The row's cursor is found by
            // subtracting the header count from the position: position 3 with 1 header gives
            // adapter item 2. Otherwise the contact is looked up by device id and number.
            contactInfo = if (TextUtils.isEmpty(deviceComId)) {
                mICallLogItemDataSource.getContactInfo(
                    tag.number,
                    listViewFragment.listAdapter?.getItem(
                        itemAdapterMenuInfo.position - listViewFragment
                            .listView.headerViewsCount
                    ) as? Cursor
                )
            } else {
                mICallLogItemDataSource.getContactInfoByComId(deviceComId, tag.number)
            }
             calllogContextMenuStatus.mContactInfo = contactInfo
            val number = tag.number
            val numPresentation = tag.mNumPresentation
            val lookupUri: Uri? = contactInfo.lookupUri
            // Only a non-null lookup URI counts as a saved contact.
            val isContact: Boolean = lookupUri != null
            val canPlaceCallsToNumber = mPhoneNumberHelper.canPlaceCallsTo(
                number, numPresentation
            )
            val isVoiceMailNumber = mPhoneNumberHelper.isVoicemailNumber(number)
            val isSipNumber = mPhoneNumberHelper.isSipNumber(number)
            calllogContextMenuStatus.mViews = tag
            calllogContextMenuStatus.mOriginMarkInfo = tag.mOriginMarkInfo
            // A profile entry with a device id takes its title from the first HiCall device, which
            // needs that list to be non-empty, and hides mark, new contact, save and block list.
            val isOnlyProfilesHiCallNumbers = (contactInfo.isProfile
                    && !TextUtils.isEmpty(deviceComId))
            if (isOnlyProfilesHiCallNumbers) {
                val hicallInfoList = contactInfo.hiCallDeviceList
                calllogContextMenuStatus.menuTitle = hicallInfoList[0].displayName
                calllogContextMenuStatus.isDisplayMarkAs = false
                calllogContextMenuStatus.isDisplayNewContact = false
                calllogContextMenuStatus.isDisplaySaveToExistContact = false
                calllogContextMenuStatus.isDisplayBlackList = false
            } else {
                calllogContextMenuStatus.menuTitle = getContextMenuTitle(contactInfo, canPlaceCallsToNumber, isVoiceMailNumber, tag)
                calllogContextMenuStatus.isDisplayMarkAs = getMarkAsVisibility(contactInfo, isContact, canPlaceCallsToNumber, number)
                calllogContextMenuStatus.isDisplayNewContact = getNewContactVisibility(contactInfo,isVoiceMailNumber,canPlaceCallsToNumber)
                // Save to an existing contact shows exactly when new contact does.
                calllogContextMenuStatus.isDisplaySaveToExistContact = calllogContextMenuStatus.isDisplayNewContact
                setBlackListVisibility(canPlaceCallsToNumber, calllogContextMenuStatus)
            }

            // An unsaved number gets an empty name for the block list. A saved contact gets the
            // menu title.
            calllogContextMenuStatus.blackListOnlyName = if (contactInfo.lookupUri == null) "" else calllogContextMenuStatus.menuTitle
            calllogContextMenuStatus.isDisplaySendMsg = getSendMsgVisibility(canPlaceCallsToNumber,isSipNumber,isVoiceMailNumber)
            calllogContextMenuStatus.isDisplayCopyNumber = canPlaceCallsToNumber
            calllogContextMenuStatus.isDisplayEditBeforeCall = getEditBeforeCallVisibility(canPlaceCallsToNumber,isSipNumber,isVoiceMailNumber)
            // Delete is offered for every row that reaches this point.
            calllogContextMenuStatus.isDisplayDeleteEntry = true
            calllogContextMenuStatus.isDisplayCallWithNote = getCallWithNoteVisibility(canPlaceCallsToNumber,isSipNumber,isVoiceMailNumber)
            if (CallLogAdapter.cust != null) {
                CallLogAdapter.cust!!.setATTCallProtectLookupUri(contactInfo.lookupUri, calllogContextMenuStatus)
            }
           // The MDM rule runs last, so any menu it hides stays hidden whatever the earlier steps
           // set.
           MdmUtils.hideMenusForCalllogIfNeeded(contactInfo.lookupUri,calllogContextMenuStatus)
            return calllogContextMenuStatus
        }
        return null

    }

    override fun onNumberMarkClicked(menuStatus: CallLogContextMenuStatus) {
        val mContext = this.mContext
        val mViews = menuStatus.mViews
        // Request code 100 routes the result back to the fragment's onActivityResult.
        val intent = NumberMarkUtil.getIntentForMark(mContext, mViews!!.number)
        ActivityStartHelper.startActivityForResultWithToast(
            mCallLogView as Fragment,
            intent, 100, "Failed to start number mark"
        )
        StatisticalHelper.report(5017)
        ExceptionCapture.reportScene(90)
    }

    override fun onCreateNewContactClicked(menuStatus: CallLogContextMenuStatus) {
        val mIntent = Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI)
        mIntent.type = ContactsContract.Contacts.CONTENT_TYPE
        val mContactInfo = menuStatus.mContactInfo
        if (!TextUtils.isEmpty(mContactInfo!!.name)) {
            mIntent.putExtra("name",
                menuStatus.mContactInfo!!.name)
        }
        mIntent.putExtra("phone",
            menuStatus.mContactInfo!!.number)
        mIntent.putExtra(
            "intent_key_is_from_contacts_dialpad",
            true
        )
        // putExtra replaces the same key, so a non-empty mark text overrides the contact name set
        // above.
        if (!TextUtils.isEmpty(menuStatus.mOriginMarkInfo)) {
            mIntent.putExtra("name",
                menuStatus.mOriginMarkInfo)
        }
        // Setting the package keeps the insert intent inside this app.
        mIntent.setPackage(mContext.getPackageName())
        if (CallLogAdapter.cust != null) {
            CallLogAdapter.cust!!.addCustomIntentExtraForCallProtect(
                mIntent,
                menuStatus.mContactInfo
            )
        }
        mContext.startActivity(mIntent)
    }

    override fun onSaveToExistingContactClicked(menuStatus: CallLogContextMenuStatus) {
        val mIntent = Intent(Intent.ACTION_INSERT_OR_EDIT)
        mIntent.type = ContactsContract.Contacts.CONTENT_ITEM_TYPE
        mIntent.putExtra("handle_create_new_contact", false)
        if (!TextUtils.isEmpty(menuStatus.mContactInfo!!.name)) {
            mIntent.putExtra("name",
                menuStatus.mContactInfo!!.name)
        }
        mIntent.putExtra("phone",
            menuStatus.mContactInfo!!.number)
        mIntent.putExtra(
            "intent_key_is_from_contacts_dialpad",
            true
        )
        mIntent.setPackage(mContext.getPackageName())
        // In split screen the intent is sent to the translucent selection activity rather than
        // resolved by action and type.
        if (CommonUtilMethods.calcIfNeedSplitScreen()) {
            mIntent.setClassName(mContext, ContactSelectionActivity.TranslucentActivity::class.java.name)
        }
        ActivityStartHelper.startActivityInner(mContext, mIntent)
    }

    override fun onSendMsgClicked(menuStatus: CallLogContextMenuStatus) {
        val mViews = menuStatus.mViews
        val number = mViews!!.number
        // Without READ_SMS, permission is requested with request code 3 and nothing is sent, so
        // the user has to pick the item again after granting it.
        if (mContext.checkSelfPermission(
                Manifest.permission.READ_SMS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            (mCallLogView as Fragment).requestPermissions(
                arrayOf(Manifest.permission.READ_SMS),
                3
            )
        } else {
            val mIntent = Intent(
                Intent.ACTION_SENDTO,
                Uri.fromParts("smsto", CommonUtilMethods.deleteIpHead(number), null)
            )
            ActivityStartHelper.startActivityWithToast(mContext, mIntent)
            StatisticalHelper.report(5009)
            ExceptionCapture.reportScene(91)
        }
    }

    override fun onCopyNumberClicked(menuStatus: CallLogContextMenuStatus) {
        val mViews = menuStatus.mViews
        // An empty number copies nothing and reports nothing.
        if (!TextUtils.isEmpty(mViews!!.number)) {
            val mimeTypes = arrayOf(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
            val mViews2 = menuStatus.mViews
            val item = ClipData.Item(mViews2!!.number)
            val mViews3 = menuStatus.mViews
            // The number serves as both the clip label and its text, tagged with the phone item
            // MIME type.
            val clipData = ClipData(mViews3!!.number, mimeTypes, item)
            ClipboardUtils.setPrimaryClip(mContext, clipData)
            if (mCallLogView is ICallLogContract.CallLogView) {
                (mCallLogView as ICallLogContract.CallLogView).refreshOptionsMenu()
            }
            StatisticalHelper.report(5015)
            ExceptionCapture.reportScene(92)
        }
    }

    override fun onEditBeforeCallClicked(menuStatus: CallLogContextMenuStatus) {
        val mViews = menuStatus.mViews
        val number = mViews!!.number
        // Only a non-null number is posted to the dialer, and the report is made only in that
        // case.
        if (number != null) {
            postNumberOnScreen(number)
            StatisticalHelper.report(5012)
            ExceptionCapture.reportScene(93)
        }
    }

    override fun onAddBlackListClicked(menuStatus: CallLogContextMenuStatus, itemTitle: CharSequence) {
        val mViews = menuStatus.mViews
        val number = mViews!!.number
        // The clicked item's text is compared with the two titles setBlackListVisibility can set.
        // Add uses mode 0 and remove uses mode 1, and any other title does nothing.
        if (itemTitle == mContext.getText(R.string.contact_menu_add_to_blacklist)) {
            BlacklistCommonUtils.handleNumberBlockList(mContext, number, menuStatus.blackListOnlyName, 0, true)
        } else if (itemTitle == mContext.getText(R.string.contact_menu_remove_from_blacklist)) {
            StatisticalHelper.report(5036)
            BlacklistCommonUtils.handleNumberBlockList(mContext, number, menuStatus.blackListOnlyName, 1, true)
        }
    }

    override fun onCallWithANoteClicked(menuStatus: CallLogContextMenuStatus) {
        val mViews = menuStatus.mViews
        val callDetails = mViews!!.phoneCallDetailsViews.phoneCallDetails
        val contactInfo = menuStatus.mContactInfo
        val photoId = contactInfo!!.photoId
        val photoUri = contactInfo.photoUri
        val contactUri = contactInfo.lookupUri
        // The caller name falls back to the number. The separate display number is passed only
        // when a real name exists, so the dialog does not show the number twice.
        val callerName = if (!TextUtils.isEmpty(callDetails.name)) {
            callDetails.name
        } else {
            callDetails.number
        }
        val callerNumber = mPhoneNumberHelper.getDisplayNumber(
            mViews.number, mViews.mNumPresentation,
            contactInfo.formattedNumber, mViews.mPostDialDigits
        ).toString()
        val accountHandle = mViews.accountHandle
        val label = contactInfo.label
        CallSubjectDialog.start(
            mContext, photoId, photoUri, contactUri, callerName as String,
            mViews.number,
            if (TextUtils.isEmpty(callDetails.name)) null else callerNumber,
            label, accountHandle
        )
    }

    /**
     * A saved contact uses its name. A number that cannot be called uses its display form for the
     * presentation type. Otherwise the order is contact name, then the local emergency label, then
     * the formatted or raw number after MdmUtils.hideNumberForEnterprise. The voicemail label then
     * overrides that result, and the cust hook has the final say.
     */
    private fun getContextMenuTitle(
        contactInfo: ContactInfo?,
        isPlaceCallsTo: Boolean,
        isVoiceMailNumber: Boolean,
        views: CallLogListItemViews
    ): String? {
        var name: String? = null
        if (contactInfo!!.lookupUri == null) {
            name =
                if (!isPlaceCallsTo) {
                    mPhoneNumberHelper.getDisplayNumber(
                        views.number,
                        views.mNumPresentation, contactInfo.formattedNumber, views.mPostDialDigits
                    ).toString()
                } else {
                    name = if (!TextUtils.isEmpty(contactInfo.name)) {
                        contactInfo.name
                    } else if (PhoneNumberUtils.isLocalEmergencyNumber(mContext, views.number)) {
                        mContext.resources.getString(R.string.emergency_number)
                    } else {
                        name = if (contactInfo.formattedNumber == null) views.number else contactInfo.formattedNumber
                        MdmUtils.hideNumberForEnterprise(name)
                    }
                    if (isVoiceMailNumber) {
                        name = mContext.resources.getString(R.string.voicemail)
                    }
                    if (CallLogAdapter.cust != null) {
                        name = CallLogAdapter.cust!!.getCustomContextMenuTitle(mContext, views, name)
                    }
                    name
                }
        } else {
            name = contactInfo.name
        }
        return name
    }

     private fun getMarkAsVisibility(
         contactInfo: ContactInfo?,
         isContact: Boolean,
         canPlaceCallsTo: Boolean,
         number: String): Boolean {
        // True when the info carries a name but no lookup URI. Such numbers are not offered the
        // mark option.
        val isVisibility = !TextUtils.isEmpty(contactInfo!!.name) && contactInfo.lookupUri == null
        // Every condition must hold: the feature is on, the current user is the owner, the entry
        // is not a contact, it has no name without a URI, the identity app is installed, the
        // number can be called, and it is not voicemail.
        return (EmuiFeatureManager.isNumberMarkFeatureEnabled()
                && MultiUsersUtils.isCurrentUserOwner()
                && !isContact
                && !isVisibility
                && NumberIdentityManager.isNumberIdentityInstalled()
                && canPlaceCallsTo
                && !PhoneNumberUtils.isVoiceMailNumber(number))
    }

    private fun getNewContactVisibility(
        contactInfo: ContactInfo?,
        isVoiceMailNumber: Boolean,
        isPlaceCallsTo: Boolean): Boolean {
        // Offered only for unsaved numbers that can be called and are not voicemail.
        return contactInfo!!.lookupUri == null
                && !isVoiceMailNumber
                && isPlaceCallsTo
    }

    private fun getSendMsgVisibility(
        isPlaceCallsTo: Boolean,
        isSipNumber: Boolean,
        isVoiceMailNumber: Boolean): Boolean {
        // Hidden for SIP and voicemail numbers and on Wi-Fi-only tablets.
        return (isPlaceCallsTo
                && !isSipNumber
                && !isVoiceMailNumber
                && !CommonUtilMethods.IS_WIFIONLY_TABLET)
    }

    private fun getEditBeforeCallVisibility(
        isPlaceCallsTo: Boolean,
        isSipNumber: Boolean,
        isVoiceMailNumber: Boolean
    ): Boolean {
        // Uses the same conditions as send message.
        return isPlaceCallsTo
                && !isSipNumber
                && !isVoiceMailNumber
                && !CommonUtilMethods.IS_WIFIONLY_TABLET
    }

    private fun setBlackListVisibility(
        isPlaceCallsTo: Boolean,
        calllogContextMenuStatus: CallLogContextMenuStatus
    ) {
        // When any condition fails, isDisplayBlackList and blackListMenuTitle are left as they
        // are.
        if ((isPlaceCallsTo
                        && EmuiFeatureManager.isBlackListFeatureEnabled()
                        && MultiUsersUtils.isCurrentUserOwner()))
        {
            // A number not in the block list gets the add title, and a listed number gets the
            // remove title. onAddBlackListClicked depends on these exact strings.
            val menuTitle =
                if (!BlacklistCommonUtils.checkPhoneNumberFromBlockItem(calllogContextMenuStatus.mViews!!.number))
                    R.string.contact_menu_add_to_blacklist
                else
                    R.string.contact_menu_remove_from_blacklist
            calllogContextMenuStatus.isDisplayBlackList = true
            calllogContextMenuStatus.blackListMenuTitle = menuTitle
        }
    }

    private fun getCallWithNoteVisibility(
        isPlaceCallsTo: Boolean,
        isSipNumber: Boolean,
        isVoiceMailNumber: Boolean
    ): Boolean {
        // Needs call-with-subject support from CallUtil as well as a number that can be called and
        // is neither SIP nor voicemail.
        return (isPlaceCallsTo
                && CallUtil.isCallWithSubjectSupported(mContext)
                && !isSipNumber
                && !isVoiceMailNumber)
    }

    override fun refreshData(refreshCallStatusAndNotification: Boolean, adapter: CallLogAdapter, activity: FragmentActivity?) {
        // A fragment that is being removed or a missing or finishing activity skips the refresh
        // and leaves mRefreshDataRequired as it was.
        if((mCallLogView as Fragment).isRemoving || activity == null || activity.isFinishing){
            HwLog.e("CallLogPresenter", "refreshData Fragment is removing or destroyed so not refreshing")
            return
        }
        if (mRefreshDataRequired) {
            PLog.d(0, "CallLogFragment refreshData")
            adapter.invalidateCache()
            setFilterMode(currentCallTypeFilter)
            // Both fetched flags are reset before the queries start, so the callbacks mark
            // completion for this round only.
            isCallLogFetched = false
            isVoicemailStatusFetched = false
            setCallLogFilter(-1)
            fetchVoicemailStatus()
            if (refreshCallStatusAndNotification) {
                // updateOnEntry takes no action in updateOnTransition, because only the exit path
                // marks missed calls read.
                updateOnEntry()
            }
            // The flag is cleared only after the queries are issued, so a refresh that returns
            // early can still be retried later.
            mRefreshDataRequired = false
        }
    }


    override fun updateOnExit() {
        updateOnTransition(false)
    }

    private fun updateOnEntry() {
        updateOnTransition(true)
    }


    private fun updateOnTransition(isOnEntry: Boolean) {
        // Nothing is marked while the keyguard restricts input or when no KeyguardManager was
        // obtained in onCreate.
        if (mKeyguardManager != null && !mKeyguardManager!!.inKeyguardRestrictedInputMode()) {
            if (!isOnEntry) {
                markMissedCallsAsRead()
            }
        }
    }

    override fun setRefreshDataRequired(aClearMissedCallNotification: Boolean, adapter: CallLogAdapter, activity: FragmentActivity?) {
        if ((mCallLogView as Fragment).isRemoving || activity == null || activity.isFinishing) {
            HwLog.e(
                "CallLogPresenter",
                "setRefreshDataRequired Fragment is removing or destroyed so not refreshing"
            )
            return
        }
        // The flag is set before the idle checks, so a refresh deferred here runs on the next
        // refreshData call, such as the one in onResume.
        mRefreshDataRequired = true
        if (mIsIdle) {
            mIsContactsGetDirty = true
        }
        // The refresh runs at once only when the adapter reports it is idle.
        if (adapter.isIdle()) {
            refreshData(aClearMissedCallNotification, adapter, activity)
        }
    }

    override fun refreshCallLogWithCurrentFilter(adapter: CallLogAdapter, activity: FragmentActivity?) {
        // Forcing the flag makes refreshData query again with the stored filter, even when nothing
        // had asked for a refresh.
        mRefreshDataRequired = true
        refreshData(true, adapter, activity)
    }

    override fun setCallLogFullScreen(dialerHeight: Int) {
        if(mCallLogView is ICallLogContract.CallLogView)
            (mCallLogView as ICallLogContract.CallLogView).setCallLogFullScreen(dialerHeight)
    }

    override fun handleDeleteMultiCallLog() {
        if(mCallLogView is ICallLogContract.CallLogView)
            (mCallLogView as ICallLogContract.CallLogView).handleDeleteMultiCallLog()
    }

    override fun hasValueRefreshCallLog() {
        if(mCallLogView is ICallLogContract.CallLogView)
            (mCallLogView as ICallLogContract.CallLogView).hasValueRefreshCallLog()
    }

    override fun updateOnWindowFocusChanged() {
        if(mCallLogView is ICallLogContract.CallLogView)
            (mCallLogView as ICallLogContract.CallLogView).updateOnWindowFocusChanged()
    }

    override fun adjustNoCallIconPosition() {
        if(mCallLogView is ICallLogContract.CallLogView)
            (mCallLogView as ICallLogContract.CallLogView).adjustNoCallIconPosition()
    }

    override fun resetCallLogListViewHeight() {
        if(mCallLogView is ICallLogContract.CallLogView)
            (mCallLogView as ICallLogContract.CallLogView).resetListViewHeight()
    }

    companion object {
        /**
         * Static, so it holds one roaming state for every presenter in the process.
         */
        private var mIsPhoneNetworkRoamging = false
    }

    /**
     * Constructor
     */
    init {
        mSelectCallLogId = -1
        mRefreshDataRequired = true
        // The init block comes last in the class, so mContext and callLogFragment are already set.
        // The query handler receives this presenter as its listener while the constructor is still
        // running.
        mICallLogItemDataSource =
            CallLogItemDataSource(mContext)
        mICallLogQueryHandler = CallLogQueryHandler(
            mContext,
            mContext.contentResolver,
            this)
        mVoicemailStatusHelper = VoicemailStatusHelperImpl()
        mPhoneNumberHelper = PhoneNumberHelper(mContext.resources)
    }
}

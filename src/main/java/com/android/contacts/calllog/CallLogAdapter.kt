package com.android.contacts.calllog

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.telecom.PhoneAccountHandle
import android.telephony.PhoneNumberUtils
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListView

import com.android.contacts.PhoneCallDetailsHelper
import com.android.contacts.compatibility.NumberLocationLoader
import com.android.contacts.hwsdk.HwCustUtilsF
import com.android.contacts.util.ContactsThreadPool
import com.huawei.contacts.standardlib.getLongSafely

/**
 * The call log's rows: runs of adjacent calls with the same number (CallLogGroupBuilder) show as
 * one row with their count. A tap on a row opens the call's detail; the delete button behind a
 * swiped row deletes the row's calls; in multi-select mode each row shows whether it is checked.
 */
class CallLogAdapter(
    private val mContext: Context,
    private val mPresenter: ICallLogContract.Presenter
) : BaseAdapter(), ICallLogItemDataSource.ILoadCallLogItemCallBack, CallLogGroupBuilder.GroupCreator {

    private var mCursor: Cursor? = null
    /** The cursor position of each row's first call, and the number of calls of each row. */
    private var mRowPositions = ArrayList<Int>()
    private var mRowSizes = ArrayList<Int>()
    private val mGroups = HashMap<Int, Int>()
    private val mGroupBuilder = CallLogGroupBuilder(this)
    private val mPhoneNumberHelper = PhoneNumberHelper(mContext.resources)
    private val mCallLogListItemHelper = CallLogListItemHelper(
        PhoneCallDetailsHelper(mContext, CallTypeHelper(mContext), mPhoneNumberHelper), mPhoneNumberHelper, mContext)
    private val mHandler = Handler(Looper.getMainLooper())
    private var mNumberLocationLoader: NumberLocationLoader? = null
    private var mClickedCallLogId = -1L
    private var mIsClicked = false
    /** The 12/24-hour setting when the list last went to the background; null before that. */
    private var mIs24HourFormat: Boolean? = null
    private var mIsFling = false
    private var mIsEmergencyQueryStopped = false
    var isMultiSelectMode = false

    init {
        cust = HwCustUtilsF.createObj(HwCustCallLogAdapter::class.java, mContext) as? HwCustCallLogAdapter
    }

    /**
     * Shows the calls of the cursor; the previous cursor is closed.
     */
    fun changeCursor(cursor: Cursor?) {
        if (cursor === mCursor) {
            return
        }
        mCursor?.close()
        mCursor = cursor
        mGroups.clear()
        mRowPositions = ArrayList()
        mRowSizes = ArrayList()
        if (cursor != null) {
            mGroupBuilder.addGroups(cursor)
            var position = 0
            while (position < cursor.count) {
                val size = mGroups[position] ?: 1
                mRowPositions.add(position)
                mRowSizes.add(size)
                position += size
            }
        }
        notifyDataSetChanged()
    }

    override fun addGroup(cursorPosition: Int, size: Int) {
        mGroups[cursorPosition] = size
    }

    override fun getCount(): Int = mRowPositions.size

    /**
     * The cursor, on the row's first call.
     */
    override fun getItem(position: Int): Any? {
        val cursor = mCursor ?: return null
        return if (cursor.moveToPosition(mRowPositions[position])) cursor else null
    }

    override fun getItemId(position: Int): Long {
        val cursor = mCursor ?: return -1L
        return if (cursor.moveToPosition(mRowPositions[position])) cursor.getLongSafely(0, -1L) else -1L
    }

    override fun hasStableIds(): Boolean = true

    /**
     * The ids of the calls a row stands for.
     */
    fun getCallIds(position: Int): LongArray {
        val cursor = mCursor ?: return LongArray(0)
        val ids = LongArray(mRowSizes[position])
        for (i in ids.indices) {
            cursor.moveToPosition(mRowPositions[position] + i)
            ids[i] = cursor.getLongSafely(0, -1L)
        }
        return ids
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: newView()
        val views = view.tag as CallLogListItemViews
        val cursor = mCursor ?: return view
        cursor.moveToPosition(mRowPositions[position])
        val groupSize = mRowSizes[position]
        val details = mPresenter.requestPhoneCallDetails(cursor, groupSize, true, false, this)
        views.number = details.getNumber()
        views.mNumPresentation = details.presentation
        views.mPostDialDigits = details.postDialDigits
        views.mOriginMarkInfo = details.originMarkInfo
        views.accountHandle = getAccountHandle(details.accountComponentName, details.accountId)
        mCallLogListItemHelper.setPhoneCallDetails(views, details)
        val isHiCallProfile = !TextUtils.isEmpty(details.devComId)
                && mPresenter.getContactInfoForHiCall(details.devComId, details.getNumber()).isProfile
        views.primaryActionView.tag = IntentProvider.getCallDetailIntentProvider(details, cursor, groupSize, isHiCallProfile)
        views.secondaryActionView.tag = views.primaryActionView.tag
        views.swipeDeleteView?.setOnClickListener { deleteCalls(getCallIds(position)) }
        views.checkBox?.visibility = if (isMultiSelectMode) View.VISIBLE else View.GONE
        if (isMultiSelectMode && parent is ListView) {
            views.checkBox?.isChecked = parent.isItemChecked(position + parent.headerViewsCount)
        }
        if (details.isDisplayGeo) {
            mNumberLocationLoader?.loadLocation(details.getNumber())
        }
        if (details.needQueryEmergency) {
            queryEmergencyNumber(details.getNumber())
        }
        return view
    }

    private fun newView(): View {
        val view = callLogListItemTimeAxis(mContext)
        val views = CallLogListItemViews.fromView(view)
        view.tag = views
        views.primaryActionView.setOnClickListener { onRowClicked(view, it.tag as? IntentProvider) }
        views.secondaryActionView.setOnClickListener { startDetail(it.tag as? IntentProvider) }
        return view
    }

    /**
     * In multi-select mode a tap checks or unchecks the row; else it opens the call's detail.
     */
    private fun onRowClicked(row: View, intentProvider: IntentProvider?) {
        val listView = row.parent as? ListView
        if (isMultiSelectMode && listView != null) {
            val position = listView.getPositionForView(row)
            if (position != AdapterView.INVALID_POSITION) {
                listView.setItemChecked(position, !listView.isItemChecked(position))
                notifyDataSetChanged()
            }
            return
        }
        startDetail(intentProvider)
    }

    private fun startDetail(intentProvider: IntentProvider?) {
        if (mIsClicked || intentProvider == null) {
            return
        }
        val intent = intentProvider.getIntent(mContext) ?: return
        mIsClicked = true
        mClickedCallLogId = intent.getLongArrayExtra("EXTRA_CALL_LOG_IDS")?.firstOrNull() ?: -1L
        mPresenter.showContactDetails(intent)
    }

    private fun deleteCalls(ids: LongArray) {
        val intent = Intent()
        intent.putExtra("EXTRA_CALL_LOG_IDS", ids)
        mPresenter.deleteCallLog(intent)
    }

    private fun getAccountHandle(componentName: String?, accountId: String?): PhoneAccountHandle? {
        val component = if (componentName.isNullOrEmpty()) null else ComponentName.unflattenFromString(componentName)
        return if (component == null || accountId == null) null else PhoneAccountHandle(component, accountId)
    }

    /**
     * Asks on the thread pool whether the number is an emergency number; the answer goes to the
     * presenter's cache and the rows are drawn again.
     */
    private fun queryEmergencyNumber(number: String?) {
        if (number.isNullOrEmpty() || mIsEmergencyQueryStopped) {
            return
        }
        ContactsThreadPool.getInstance().execute {
            if (PhoneNumberUtils.isLocalEmergencyNumber(mContext, number)) {
                mPresenter.addEmergencyNumber(number)
            } else {
                mPresenter.addNonEmergencyNumber(number)
            }
            needReDraw()
        }
    }

    override fun needReDraw() {
        mHandler.post { notifyDataSetChanged() }
    }

    fun setScrollState(isFling: Boolean) {
        mIsFling = isFling
        mCallLogListItemHelper.setFlingMode(isFling)
        mPresenter.setScrollState(isFling)
    }

    /**
     * Idle while the list isn't flinging and no rows are being picked.
     */
    fun isIdle(): Boolean = !mIsFling && !isMultiSelectMode

    fun invalidateCache() {
        mPresenter.clearContactInfoCache()
    }

    fun stopRequestProcessing() {
        mPresenter.stopRequestProcessing()
    }

    fun destroyRequestProcessing() {
        mPresenter.destroyRequestProcessing()
    }

    fun destroyEmergencyNumberHelper() {
        mIsEmergencyQueryStopped = true
    }

    fun clearClickedFlag() {
        mIsClicked = false
    }

    fun getClickedCalllogID(): Long = mClickedCallLogId

    fun setClickedCalllogID(id: Long) {
        mClickedCallLogId = id
    }

    /**
     * Rows of this list don't expand.
     */
    fun hasExpandedItem(): Boolean = false

    fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(KEY_MULTI_SELECT_MODE, isMultiSelectMode)
    }

    fun saveTimeFormatFlag() {
        mIs24HourFormat = DateFormat.is24HourFormat(mContext)
    }

    /**
     * Whether the rows' times must be formatted afresh: the 12/24-hour setting changed since
     * saveTimeFormatFlag, or nothing was saved yet.
     */
    fun restoreTimeFormatFlag(): Boolean = mIs24HourFormat != DateFormat.is24HourFormat(mContext)

    fun setNumberLocationLoader(numberLocationLoader: NumberLocationLoader) {
        mNumberLocationLoader = numberLocationLoader
    }

    fun updateCustSetting() {
        cust = HwCustUtilsF.createObj(HwCustCallLogAdapter::class.java, mContext) as? HwCustCallLogAdapter
    }

    /**
     * Reads the SIMs' states for the SIM icons of the rows, then draws the rows again.
     */
    fun updateSimStatesAndResources() {
        mCallLogListItemHelper.updateSimStates()
        needReDraw()
    }

    companion object {
        private const val KEY_MULTI_SELECT_MODE = "call_log_multi_select_mode"

        /**
         * The customization of the call log.
         */
        var cust: HwCustCallLogAdapter? = null
    }
}

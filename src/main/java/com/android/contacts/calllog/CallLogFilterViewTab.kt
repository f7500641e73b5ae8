/*
 * Shows the call type filters as sub tabs in the call log header and reports the selected tab's id
 * to a callback as a type code. initFilterView builds the "all" and "missed" tabs. refreshItems
 * then adds or removes a voicemail tab at index 2, using mIsVoiceMailShow to skip calls that
 * change nothing. This object listens to every tab, so onSubTabSelected forwards the tab's id
 * rather than its index. The callback is lateinit and must be set before any tab selection is
 * reported.
 */
package com.android.contacts.calllog

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import com.android.contacts.hap.utils.ScreenHugeSizeUtils
import com.android.contacts.util.HwLog
import com.android.contacts.util.ThemeUtils
import com.huawei.contacts.R
import com.huawei.uikit.hwsubtab.widget.HwSubTab
import com.huawei.uikit.hwsubtab.widget.HwSubTabListener
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget

class CallLogFilterViewTab(private val context: Context) : CallLogFragment.ICallLogTypeFilterView, HwSubTabListener {
    private lateinit var mCallLogFilterCallback: CallLogFragment.ICallLogFilterSelectedCallback
    /**
     * Tracks whether the voicemail tab exists at index 2. It starts false because initFilterView
     * creates only the two fixed tabs.
     */
    private var mIsVoiceMailShow = false
    private lateinit var mSubTab: HwSubTabWidget

    override fun getSelection(): Int {
        // Returns the tab index, not the type id: with voicemail shown, index 2 corresponds to id
        // 4.
        return mSubTab.selectedSubTabPostion
    }

    override fun setSelection(position: Int) {
        mSubTab.setSubTabSelected(position)
        // Offset 0 puts the indicator fully under the chosen tab.
        mSubTab.setSubTabScrollingOffsets(position, 0.0f)
    }

    override fun initFilterView(headerView: View, itemSelected: Int, isShowVvm: Boolean) {
        initFilterContainer(headerView)
        mSubTab = headerView.findViewById<View>(R.id.calllog_subtabwidget) as HwSubTabWidget
        // Sub tab ids are the call log type filters passed to the callback
        val allCallsSubTab = mSubTab.newSubTab(context.getString(R.string.contacts_str_filter_all_calls))
        allCallsSubTab.subTabId = 0
        allCallsSubTab.setSubTabListener(this)
        val missedCallsSubTab = mSubTab.newSubTab(context.getString(R.string.contacts_str_filter_missed_calls))
        missedCallsSubTab.subTabId = 3
        missedCallsSubTab.setSubTabListener(this)
        // Both tabs are added unselected at fixed indices 0 and 1; the starting tab is selected
        // explicitly below.
        mSubTab.addSubTab(allCallsSubTab, 0, false)
        mSubTab.addSubTab(missedCallsSubTab, 1, false)
        // Runs before selection, so an itemSelected of 2 can reach the voicemail tab when it is
        // shown.
        refreshItems(isShowVvm)
        // Expects itemSelected to be an existing index: 0 or 1, or 2 only when voicemail is shown.
        mSubTab.getSubTabAt(itemSelected).select()
        setSubTabItemTextColor(allCallsSubTab)
        setSubTabItemTextColor(missedCallsSubTab)
        ScreenHugeSizeUtils.setSubTabItemTextSize(context, allCallsSubTab, mSubTab)
        ScreenHugeSizeUtils.setSubTabItemTextSize(context, missedCallsSubTab, mSubTab)
    }

    private fun initFilterContainer(headerView: View) {
        val colorInt = ThemeUtils.getColor(context.resources, context.theme, android.R.attr.colorBackground)
        (headerView.findViewById<View>(R.id.call_log_filter_container) as ViewGroup).setBackgroundColor(colorInt)
    }

    override fun refreshItems(isShowVvm: Boolean) {
        // Acts only when the flag changes, so two calls with true still leave a single voicemail
        // tab.
        if (isShowVvm != mIsVoiceMailShow) {
            mIsVoiceMailShow = isShowVvm
            if (isShowVvm) {
                val voicemailSubtab = mSubTab.newSubTab(context.getString(R.string.voicemail))
                voicemailSubtab.subTabId = 4
                voicemailSubtab.setSubTabListener(this)
                mSubTab.addSubTab(voicemailSubtab, 2, false)
                setSubTabItemTextColor(voicemailSubtab)
                ScreenHugeSizeUtils.setSubTabItemTextSize(context, voicemailSubtab, mSubTab)
                // Returning here skips the removal below.
                return
            }
            // Index 2 is always the voicemail tab, since it is only ever inserted there, after the
            // two fixed tabs.
            mSubTab.removeSubTabAt(2)
        }
    }

    override fun setOnItemSelectCallback(callback: CallLogFragment.ICallLogFilterSelectedCallback) {
        mCallLogFilterCallback = callback
    }

    override fun onSubTabReselected(subTab: HwSubTab, fragmentTransaction: FragmentTransaction?) {}
    override fun onSubTabSelected(subTab: HwSubTab, fragmentTransaction: FragmentTransaction?) {
        // Sends the tab's id (0, 3 or 4) rather than its position.
        mCallLogFilterCallback.onTypeFilterSelected(subTab.subTabId)
    }

    override fun onSubTabUnselected(subTab: HwSubTab, fragmentTransaction: FragmentTransaction?) {}

    private fun setSubTabItemTextColor(subTab: HwSubTab?) {
        if (subTab == null) {
            HwLog.d(TAG, false, "subTab is null")
            return
        }
        // Theme color used for the selected-tab indicator.
        val colorInt = ThemeUtils.getColor(context.resources, context.theme, 33620227)
        val colorStateList = context.resources.getColorStateList(R.color.hwsubtab_title_selector, context.theme)
        // Looks up the title view using the tab's id as a view id. If none is found, no colors are
        // applied and only a debug line is logged.
        val textView = mSubTab.subTabContentView.findViewById<View>(subTab.subTabId) as TextView?
        if (textView != null) {
            textView.setTextColor(colorStateList)
            mSubTab.subTabContentView.setSelectedIndicatorColor(colorInt)
            return
        }
        HwLog.d(TAG, false, "do nothing")
    }

    companion object {
        private const val TAG = "CallLogFilterViewTab"
    }
}

/*
 * Declares the contract between a call log presenter and the views it drives. Presenter receives
 * the fragment's lifecycle calls, usually with the current adapter and a nullable activity, and
 * handles context menu actions on a CallLogContextMenuStatus parsed from the menu info. Views get
 * results back through showCallLogs and the CallLogView callbacks, several of which share a name
 * with a Presenter method.
 */
package com.android.contacts.calllog

import android.content.Intent
import android.database.Cursor
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.ContextMenu
import android.widget.ListView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.android.contacts.PhoneCallDetails
import com.android.dialer.util.ActiveAccountState
import com.android.dialer.voicemail.VoicemailPlaybackPresenter
import com.android.dialer.voicemail.VoicemailStatusHelper

interface ICallLogContract {

    /**
     * Lifecycle methods take the adapter and activity as arguments instead of storing them, so
     * each call passes the current ones. The activity is nullable in most of them, so
     * implementations must handle a fragment with no activity.
     */
    interface Presenter {

        //----------params-----------------
        var currentCallTypeFilter: Int

        var callLogFragment: Fragment

        val callLogTabFilterType: Int

        var voicemailUri: String?

        val voicemailPlaybackPresenter: VoicemailPlaybackPresenter?
        //--------functions--------------------
        var isVoicemailStatusFetched: Boolean

        fun onSaveInstanceState(outState: Bundle, adapter: CallLogAdapter)

        fun onStop(adapter: CallLogAdapter, activity: FragmentActivity?)

        fun onResume(handler: Handler, adapter: CallLogAdapter, scrollView: ListView, activity: FragmentActivity?)

        fun onPause(adapter: CallLogAdapter, activity: FragmentActivity?)

        fun onDestroy(adapter: CallLogAdapter?, activity: FragmentActivity?)

        fun onVoicemailContentChanged()

        fun notifyVoicemailNumChanged()

        fun onStart()

        fun setSpecialNumbersMap()

        fun showEnterpriseContact(targetRect: Rect, lookupUri: Uri, mode: Int, excludeMimes: Array<String>?)

        fun showContactDetails(intent: Intent)

        fun onCreate(savedInstanceState: Bundle?, activity: FragmentActivity)

        fun refreshCallLogWithCurrentFilter(adapter: CallLogAdapter, activity: FragmentActivity?)

        /**
         * Both the device id and the number may be null, yet a non-null ContactInfo must always be
         * returned.
         */
        fun getContactInfoForHiCall(
            deviceComId: String?,
            number: String?
        ): ContactInfo

        /**
         * The nullable result is the argument each on...Clicked handler below requires non-null,
         * so callers check it before dispatching.
         */
        fun parseCallLogContextMenuStatus(menuInfo: ContextMenu.ContextMenuInfo): CallLogContextMenuStatus?

        fun onCreateNewContactClicked(info: CallLogContextMenuStatus)

        fun onSaveToExistingContactClicked(info: CallLogContextMenuStatus)

        fun onEditBeforeCallClicked(info: CallLogContextMenuStatus)

        fun onCallWithANoteClicked(info: CallLogContextMenuStatus)

        fun onSendMsgClicked(info: CallLogContextMenuStatus)

        fun onCopyNumberClicked(info: CallLogContextMenuStatus)

        fun postNumberOnScreen(number: String)

        /**
         * The clicked item's title is passed along with the entry.
         */
        fun onAddBlackListClicked(info: CallLogContextMenuStatus, itemTitle: CharSequence)

        fun deleteCallLog(intent: Intent)

        fun onNumberMarkClicked(info: CallLogContextMenuStatus)

        fun setCallLogFilter(filterType: Int)

        /**
         * The callComplete flag is the only input besides the adapter and activity.
         */
        fun setRefreshDataRequired(
            callComplete: Boolean,
            adapter: CallLogAdapter,
            activity: FragmentActivity?
        )

        fun refreshData(
            isCallLogActivity: Boolean,
            adapter: CallLogAdapter,
            activity: FragmentActivity?
        )

        fun setScrollState(fling: Boolean)

        /**
         * Returns details straight away, and also takes a callback whose only member is
         * needReDraw, which an implementation can use to ask for the row to be drawn again.
         */
        fun requestPhoneCallDetails(
            cursor: Cursor,
            position: Int,
            isFromCallLogFragment: Boolean,
            isUnknownCallTab: Boolean,
            callback: ICallLogItemDataSource.ILoadCallLogItemCallBack
        ):PhoneCallDetails

        fun clearPresetCache()

        fun markNewCallsAsOld()

        /**
         * Takes the same callback type as requestPhoneCallDetails. It has stopRequestProcessing
         * and destroyRequestProcessing as its counterparts.
         */
        fun startRequestProcessing(listener: ICallLogItemDataSource.ILoadCallLogItemCallBack)

        fun stopRequestProcessing()

        fun releaseEmergencyNumberCache()

        /**
         * Test hook that puts a ContactInfo under a number and country code pair.
         * disableRequestProcessingForTest is its companion.
         */
        fun injectContactInfoForTest(number: String, countryIso: String, contactInfo: ContactInfo)

        fun addEmergencyNumber(emergencyNumber: String)

        fun addNonEmergencyNumber(nonEmergencyNumber: String)

        fun updateOnExit()

        fun loadCallLogs()

        fun clearContactInfoCache()

        fun disableRequestProcessingForTest()

        var isCallLogFetched:Boolean

        fun setCallLogFullScreen(dialerHeight: Int)

        fun handleDeleteMultiCallLog()

        fun hasValueRefreshCallLog()

        fun updateOnWindowFocusChanged()

        fun adjustNoCallIconPosition()

        fun resetCallLogListViewHeight()

        fun destroyRequestProcessing()

        fun isVoicemailNum(number: String?): Boolean
    }

    /**
     * showCallLogs takes a nullable cursor, so every view must handle a missing result.
     */
    interface View {
        fun showCallLogs(cursor: Cursor?)
    }

    /**
     * The full call log screen adds status, navigation and layout callbacks to the base view.
     */
    interface CallLogView : View {
        fun setDialpadVoicemailFetched(activeSources: Int, accountState: ActiveAccountState)
        fun showContactDetails(intent: Intent)
        fun refreshOptionsMenu()
        fun showQuickContact(
            targetRect: Rect,
            lookupUri: Uri,
            mode: Int,
            excludeMimes: Array<String>?
        )
        fun postNumberOnScreen(number: String)
        fun updateStatusWhenAllDataFetched()
        /**
         * Receives the filter together with the status messages, as the same Int type the
         * presenter keeps in currentCallTypeFilter.
         */
        fun updateVoicemailStatusMessage(
            currentCallTypeFilter: Int,
            messages: List<VoicemailStatusHelper.StatusMessage>
        )
        /**
         * These layout and refresh callbacks have the same names as Presenter methods.
         */
        fun setCallLogFullScreen(dialerHeight: Int)
        fun handleDeleteMultiCallLog()
        fun hasValueRefreshCallLog()
        fun updateOnWindowFocusChanged()
        fun adjustNoCallIconPosition()
        fun resetListViewHeight()
    }

    /**
     * The multi-select view needs only showCallLogs from the base view.
     */
    interface CallLogMultiSelectView : View {
    }

}

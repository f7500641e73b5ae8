/*
 * Declares call log queries by type, with an optional token, plus voicemail status and read or old
 * marking.
 */
package com.android.contacts.calllog

interface ICallLogQueryHandler {
    fun fetchVoicemailStatus()

    fun fetchCalls(callType: Int)

    fun fetchCalls(token: Int, callType: Int)

    fun setFilterMode(callTypeFilter: Int)

    fun markMissedCallsAsRead()

    fun markNewCallsAsOld()

    fun purgeFetches()

}

/*
 * Contract for turning a reminder cursor into a list of entries.
 */
package com.android.contacts.hap.hicall.callreminder

import android.database.Cursor

/**
 * model for call reminder
 */
interface ICallReminderModel {
    fun getCallReminderEntrys(cursor: Cursor?): ArrayList<CallReminderEntry>?
}

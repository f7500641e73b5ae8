/*
 * Receives one result per QuerySimContactsAsyncTask, holding that slot's count.
 */
package com.android.contacts.hap.copy

interface SimContactsQueryListener {
    fun onQueryComplete(result: SimContactsCountModel)
}

/*
 * Per-slot result; count is mutable so the background task can fill it in after creating the model
 * with 0.
 */
package com.android.contacts.hap.copy

data class SimContactsCountModel(val slotId: Int, var count: Int)

/*
 * Pairs a list of SIM slot ids with a contact count.
 */
package com.android.contacts.hap.copy

data class ImportSimContactsModel(val simList: ArrayList<Int>, val simContactsCount: Int)

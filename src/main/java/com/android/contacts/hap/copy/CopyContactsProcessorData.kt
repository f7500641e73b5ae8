/*
 * Immutable holder that bundles the copy service, an optional listener and messenger, the SIM
 * loading settings, the job id and the target account fields. As a data class, it gets value
 * equality, hashCode and copy() over all twelve constructor properties.
 */
package com.android.contacts.hap.copy

import android.os.Messenger

data class CopyContactsProcessorData(val service: CopyContactService,
                                     val listener: ContactsCopyListener?,
                                     val isLoadSimContacts: Boolean,
                                     val loadedSimList: List<Int>?,
                                     val totalSimContactsCount: Int,
                                     val jobId: Int,
                                     val accountName: String?,
                                     val accountType: String?,
                                     val dataSet: String?,
                                     val copyLable: String?,
                                     val msger: Messenger?,
                                     val currentAccountType: String?)

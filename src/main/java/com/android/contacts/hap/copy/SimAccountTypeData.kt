/*
 * Holds account types grouped by type string, all accounts, and the account lists named
 * contact-writable and group-writable.
 */
package com.android.contacts.hap.copy

import com.android.contacts.model.account.AccountType
import com.android.contacts.model.account.AccountWithDataSet

data class SimAccountTypeData(val accountTypesByType: Map<String, List<AccountType>>, val allAccounts: List<AccountWithDataSet>,
                              val contactWritableAccounts: List<AccountWithDataSet>, val groupWritableAccounts: List<AccountWithDataSet>)

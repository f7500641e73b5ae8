/*
 * An immutable value holder for one dialer call's number, contact name, lookup details and feature
 * flags.
 */
package com.huawei.contacts.dialpadfeature.dialpad

data class DialerCallData(
    val number: String?,
    val name: String?,
    val normalizedNumber: String?,
    val countryIso: String?,
    val lookupUri: String?,
    val duration: Long,
    val callFeature: Int,
    val deviceType: Int,
    val searchResultType: Int
)

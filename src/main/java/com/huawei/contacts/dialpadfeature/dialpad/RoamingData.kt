package com.huawei.contacts.dialpadfeature.dialpad

/**
 * RoamingData.
 * <p>
 * data class is a convenient bag to carry the roaming data.
 * </p>
 */
data class RoamingData(
    val name: String?,
    val normalizedNumber: String?,
    val countryIso: String?,
    val lookupUri: String?,
    val duration: Long
)

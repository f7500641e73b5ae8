/*
 * Bundles one call's number, name, normalized number, country, lookup URI, duration and feature
 * into one immutable value.
 */
package com.android.contacts

/**
 * Equality and copy cover all seven fields; only the five String fields may be null.
 */
data class DialerCallData @JvmOverloads constructor (
        val number: String?,
        val name: String?,
        val normalizedNumber: String?,
        val countryIso: String?,
        val lookupUri: String?,
        val duration: Long,
        val callFeature: Int)

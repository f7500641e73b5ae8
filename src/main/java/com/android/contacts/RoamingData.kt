/*
 * Immutable value holder for a name, normalized number, country ISO, lookup URI and duration, with
 * equality and hash over all five properties.
 */
package com.android.contacts

class RoamingData(val name: String?,
                  val normalizedNumber: String?,
                  val countryIso: String?,
                  val lookupUri: String?,
                  val duration: Long) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RoamingData) return false

        if (name != other.name) return false
        if (normalizedNumber != other.normalizedNumber) return false
        if (countryIso != other.countryIso) return false
        if (lookupUri != other.lookupUri) return false
        if (duration != other.duration) return false

        return true
    }

    /**
     * With every string null the first four steps stay at 0, so the hash is just
     * duration.hashCode(); a duration of 10 gives 10.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (normalizedNumber?.hashCode() ?: 0)
        result = 31 * result + (countryIso?.hashCode() ?: 0)
        result = 31 * result + (lookupUri?.hashCode() ?: 0)
        result = 31 * result + duration.hashCode()
        return result
    }

    /**
     * Prints duration as the raw Long value.
     */
    override fun toString(): String {
        return "RoamingData(name=$name, normalizedNumber=$normalizedNumber" +
                ", countryIso=$countryIso, lookupUri=$lookupUri, duration=$duration)"
    }
}

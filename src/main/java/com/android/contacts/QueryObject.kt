/*
 * Bundles a number with call details and views under value equality. All three properties are
 * mutable and feed equals and hashCode, so changing one while the object is a set element or map
 * key loses it there.
 */
package com.android.contacts

class QueryObject(var number: String? = null,
                  var details: PhoneCallDetails? = null,
                  var views: PhoneCallDetailsViews? = null) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QueryObject) return false

        if (number != other.number) return false
        if (details != other.details) return false
        if (views != other.views) return false

        return true
    }

    /**
     * Two default-constructed instances hash to 0, since every null adds 0.
     */
    override fun hashCode(): Int {
        var result = number?.hashCode() ?: 0
        result = 31 * result + (details?.hashCode() ?: 0)
        result = 31 * result + (views?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "QueryObject(number=$number, details=$details, views=$views)"
    }
}

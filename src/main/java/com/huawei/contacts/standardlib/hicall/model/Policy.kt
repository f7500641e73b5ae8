/*
 * Carries a single vibration-policy flag that defaults to false, with equals, hashCode and
 * toString written by hand over that one field.
 */
package com.huawei.contacts.standardlib.hicall.model

data class Policy(var isSameVibration : Boolean = false) {

    companion object {}

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Policy) return false

        val policy = other as Policy

        if (isSameVibration != policy.isSameVibration) return false

        return true
    }

    override fun hashCode(): Int {
        // Equal policies hash alike: 1 for true, 0 for false.
        return if (isSameVibration) 1 else 0
    }

    override fun toString(): String {
        return "Policy(isSameVibration=$isSameVibration)"
    }
}

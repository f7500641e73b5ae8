package com.android.contacts.hap.hicall

/**
 * Types for show guide tips
 */
enum class GuideTipsType {
    /**
     * The display order comes from showGuideTips, not from this declaration.
     */
    ACCOUNT_SETTINGS, FAST_CALL, FAST_SMS
}

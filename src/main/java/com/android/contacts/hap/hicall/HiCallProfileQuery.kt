/*
 * Column projection for profile data queries; the array order fixes each column's cursor index.
 */
package com.android.contacts.hap.hicall

object HiCallProfileQuery {
    /**
     * Profile Data query
     */
    val PROFILE_PROJECTION = arrayOf(
            "data1",
            "data4",
            "data10",
            "data5",
            "data11",
            "data9"
    )
}

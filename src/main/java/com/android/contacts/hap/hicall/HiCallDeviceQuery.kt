/*
 * Column projection for device data queries; array order fixes each column's cursor index.
 */
package com.android.contacts.hap.hicall

object HiCallDeviceQuery {
    /**
     * Device Data query
     */
    val DEVICE_PROJECTION = arrayOf(
            "data4",
            "data5",
            "data6",
            "data9",
            "data11"
    )
}

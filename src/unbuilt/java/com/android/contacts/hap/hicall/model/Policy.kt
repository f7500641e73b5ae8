/*
 * Mutable data holder whose single flag defaults to false, so Policy() starts with it off.
 */
package com.android.contacts.hap.hicall.model

data class Policy(
        var isSameVibration: Boolean = false // 是否统一震动策略
) {
    companion object
}

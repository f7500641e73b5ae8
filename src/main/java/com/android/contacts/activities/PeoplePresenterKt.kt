/*
 * Adds a linear membership test to JSONArray that compares each element's string form with the
 * given iccid.
 */
@file:JvmName("PeoplePresenterKt")

package com.android.contacts.activities

import org.json.JSONArray

fun JSONArray.contains(iccid: String): Boolean {
    for (i in 0 until length()) {
        if (iccid == optString(i)) {
            return true
        }
    }
    return false
}

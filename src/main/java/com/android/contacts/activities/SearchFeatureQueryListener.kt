/*
 * Callback for receiving the outcome of a provider check as a nullable Boolean.
 */
package com.android.contacts.activities

interface SearchFeatureQueryListener {
    fun onCheckProviderFinish(result: Boolean?)
}

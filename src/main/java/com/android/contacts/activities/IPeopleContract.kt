/*
 * A presenter mirrors activity lifecycle callbacks, checks SIM contact import and forwards safe
 * insets to a fragment. The view reports its availability and loading state.
 */
package com.android.contacts.activities

import android.graphics.Rect
import android.os.Bundle

import androidx.fragment.app.Fragment

interface IPeopleContract {
    interface Presenter {
        fun onCreate(savedState: Bundle?)
        fun onDestroy()
        fun onPause()
        fun onResume()
        fun onSaveInstanceState(bundle: Bundle?)
        fun checkSimContactsImported()
        fun notifyWindowInsetsChange(fragment: Fragment?, safeInsets: Rect?)
    }

    interface View {
        val isViewAvailable: Boolean
        val isContactsLoading: Boolean
        fun notifyContactTipsChange()
    }
}

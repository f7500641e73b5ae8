/*
 * Preference screen base class that, on creation, hands its window attributes and decor view to
 * the BaseWindow setup methods.
 */
package com.android.contacts.activities

import android.os.Bundle
import android.preference.PreferenceActivity

abstract class BasePreferenceActivity : PreferenceActivity(), BaseWindow {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val window = window
        setDisplaySideMode(window.attributes, 1)
        setOnApplyWindowInsetsListener(window.decorView)
    }
}

/*
 * Gives implementers an optional safe-insets callback whose default does nothing.
 */
package com.android.contacts.activities

import android.graphics.Rect

interface IWindowContract {
    fun onWindowInsetsChange(safeInsets: Rect?) {}
}

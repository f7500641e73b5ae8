/*
 * Declares an insets-change callback whose default does nothing.
 */
package com.huawei.contacts.appfeature.linkedin.social

import android.graphics.Rect

internal interface IWindowContract {
    fun onWindowInsetsChange(safeInsets: Rect?) { }
}

/*
 * Stand-in for anko (org.jetbrains.anko), which no registry serves: paddings and background of a
 * view as properties (Java calls them as CustomViewPropertiesKt.setX).
 */
package org.jetbrains.anko

import android.graphics.drawable.Drawable
import android.view.View

var View.horizontalPadding: Int
    get() = paddingLeft
    set(value) = setPadding(value, paddingTop, value, paddingBottom)

var View.topPadding: Int
    get() = paddingTop
    set(value) = setPadding(paddingLeft, value, paddingRight, paddingBottom)

var View.bottomPadding: Int
    get() = paddingBottom
    set(value) = setPadding(paddingLeft, paddingTop, paddingRight, value)

var View.backgroundDrawable: Drawable?
    get() = background
    set(value) {
        background = value
    }

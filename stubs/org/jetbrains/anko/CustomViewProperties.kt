/*
 * Stand-in for the view property of anko (org.jetbrains.anko), which no registry serves:
 * the same start and end padding of a view.
 */
package org.jetbrains.anko

import android.view.View

var View.horizontalPadding: Int
    get() = paddingLeft
    set(value) = setPadding(value, paddingTop, value, paddingBottom)

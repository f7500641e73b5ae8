/*
 * Stand-in for anko (org.jetbrains.anko), which no registry serves: colours, single line and image of
 * views as properties. A property the view can't read back has a getter that says so.
 */
package org.jetbrains.anko

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

var View.backgroundColor: Int
    get() = (background as? ColorDrawable)?.color ?: 0
    set(value) = setBackgroundColor(value)

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

var TextView.singleLine: Boolean
    get() = maxLines == 1
    set(value) = setSingleLine(value)

var ImageView.imageResource: Int
    get() = throw UnsupportedOperationException("an ImageView keeps no resource id")
    set(value) = setImageResource(value)

/** Calls f on this view and every view under it. */
fun <T : View> T.applyRecursively(f: (View) -> Unit): T {
    fun visit(view: View) {
        f(view)
        if (view is android.view.ViewGroup) {
            for (i in 0 until view.childCount) {
                visit(view.getChildAt(i))
            }
        }
    }
    visit(this)
    return this
}

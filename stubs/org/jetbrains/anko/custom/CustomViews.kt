/*
 * Stand-in for anko (org.jetbrains.anko.custom), which no registry serves: builds a view with a
 * factory (in a themed context when theme isn't 0), runs its init block, then adds it to the parent.
 */
package org.jetbrains.anko.custom

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager

@PublishedApi
internal fun themed(context: Context, theme: Int): Context =
    if (theme == 0) context else ContextThemeWrapper(context, theme)

inline fun <T : View> ViewManager.ankoView(factory: (Context) -> T, theme: Int, init: T.() -> Unit): T {
    val parent = this as ViewGroup
    val view = factory(themed(parent.context, theme))
    view.init()
    // A view without params gets the parent's default ones (a vertical LinearLayout's children fill its width).
    if (view.layoutParams == null) parent.addView(view) else parent.addView(view, view.layoutParams)
    return view
}

inline fun <T : View> Context.ankoView(factory: (Context) -> T, theme: Int, init: T.() -> Unit): T {
    val view = factory(themed(this, theme))
    view.init()
    return view
}

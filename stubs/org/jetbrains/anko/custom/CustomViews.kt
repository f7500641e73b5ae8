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
    val view = factory(themed((this as ViewGroup).context, theme))
    view.init()
    addView(view, view.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT))
    return view
}

inline fun <T : View> Context.ankoView(factory: (Context) -> T, theme: Int, init: T.() -> Unit): T {
    val view = factory(themed(this, theme))
    view.init()
    return view
}

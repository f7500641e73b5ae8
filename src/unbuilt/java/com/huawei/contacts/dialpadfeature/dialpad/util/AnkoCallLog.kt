/*
 * Builds call log tab views in code or from XML, and swaps a ViewStub for a ready view, copying
 * its inflated id and position.
 */
package com.huawei.contacts.dialpadfeature.dialpad.util

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub

import com.huawei.contacts.dialpadfeature.R

import org.jetbrains.anko.dimen
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.spinner
import org.jetbrains.anko.viewStub
import org.jetbrains.anko.wrapContent

/**
 * Builds a RelativeLayout holding a centered, full-width filter container whose only child is a
 * stub.
 */
fun createCallLogTabContainer(context: Context): View {
    return context.relativeLayout {
        relativeLayout {
            id = R.id.call_log_filter_container
            gravity = Gravity.CENTER_HORIZONTAL
            viewStub {
                id = R.id.btn_status_group_parent_stub
            }
        }.lparams(matchParent, wrapContent) {}
    }
}

/**
 * Replace the specified viewStub with a new view.
 *
 * @param viewStub the view stub to be replaced.
 * @param view view that replaces the viewStub.
 */
fun replaceViewSubWithView(viewStub: ViewStub, view: View) {
    val parent = viewStub.getParent()
    if (parent !is ViewGroup) {
        throw IllegalStateException("ViewStub must have a non-null ViewGroup viewParent")
    }
    val inflatedId = viewStub.inflatedId
    // -1 means no inflated id was set, so the view keeps its own id.
    if (inflatedId != -1) {
        view.id = inflatedId
    }
    replaceWithView(viewStub, view, parent)
}

private fun replaceWithView(replaceViewStub: ViewStub, view: View, parent: ViewGroup) {
    // The index is read before removal so the new view takes the stub's slot and sibling order is
    // kept.
    val index = parent.indexOfChild(replaceViewStub)
    parent.removeView(replaceViewStub)
    // Without stub params, addView uses the view's own params or the parent's defaults.
    if (replaceViewStub.layoutParams != null) {
        parent.addView(view, index, replaceViewStub.layoutParams)
    } else {
        parent.addView(view, index)
    }
}

// create call log tab view.
fun inflateCallLogTab(context: Context): View {
    // Ultra-lite products get a frame holding only a type spinner; others inflate the XML subtab
    // with no parent attached.
    return if (CommonUtilMethods.isUltraLiteProduct()) {
        context.frameLayout {
            spinner {
                id = R.id.calllog_type_spinner
            }.lparams(wrapContent,
                    dimen(R.dimen.contact_editor_item_height))
        }
    } else {
        LayoutInflater.from(context).inflate(R.layout.contacts_calllog_subtab, null, false)
    }
}

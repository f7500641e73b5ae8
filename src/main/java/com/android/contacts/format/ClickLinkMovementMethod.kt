/*
 * Handles touches on links in a TextView. A press puts a background span in the theme's highlight
 * colour under the link, a lift removes it and clicks the link, and a cancel only removes it.
 * Off-link touches and other actions go to LinkMovementMethod. The colour and the current press
 * span are shared by every view that uses INSTANCE.
 */
package com.android.contacts.format

import android.content.Context
import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.MotionEvent
import android.widget.TextView

/**
 * Links in a text (the privacy statements' links): a link shows the theme's press colour behind it
 * while pressed and is followed when the finger lifts on it.
 */
class ClickLinkMovementMethod : LinkMovementMethod() {
    /**
     * This is 0 (transparent) until updateUpDownColor resolves the theme colour, so presses show
     * no highlight before that.
     */
    private var mPressedColor = 0
    private var mPressedSpan: BackgroundColorSpan? = null

    /**
     * Takes the press colour from the context's theme (its highlight colour).
     */
    fun updateUpDownColor(context: Context?) {
        val value = TypedValue()
        if (context != null && context.theme.resolveAttribute(android.R.attr.colorControlHighlight, value, true)) {
            mPressedColor = value.data
        }
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val action = event.action
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP
            && action != MotionEvent.ACTION_CANCEL) {
            return super.onTouchEvent(widget, buffer, event)
        }
        val link = linkAt(widget, buffer, event)
        // Removing the last press span first means a lift, cancel or new press never leaves an old
        // highlight behind.
        clearPressed(buffer)
        if (link == null || action == MotionEvent.ACTION_CANCEL) {
            Selection.removeSelection(buffer)
            return action != MotionEvent.ACTION_CANCEL && super.onTouchEvent(widget, buffer, event)
        }
        if (action == MotionEvent.ACTION_DOWN) {
            val span = BackgroundColorSpan(mPressedColor)
            buffer.setSpan(span, buffer.getSpanStart(link), buffer.getSpanEnd(link), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            mPressedSpan = span
        } else {
            link.onClick(widget)
        }
        return true
    }

    private fun linkAt(widget: TextView, buffer: Spannable, event: MotionEvent): ClickableSpan? {
        val layout = widget.layout ?: return null
        // This turns the touch point into layout coordinates. For example, x 120 with 20 left
        // padding and no scroll gives 100.
        val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
        val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
        val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
        // Spans that touch the offset count, and the first one returned wins.
        return buffer.getSpans(offset, offset, ClickableSpan::class.java).firstOrNull()
    }

    private fun clearPressed(buffer: Spannable) {
        mPressedSpan?.let { buffer.removeSpan(it) }
        mPressedSpan = null
    }

    companion object {
        /** The one instance the screens share. */
        val INSTANCE = ClickLinkMovementMethod()
    }
}

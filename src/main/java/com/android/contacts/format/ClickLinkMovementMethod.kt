package com.android.contacts.format

import android.content.Context
import android.text.Spannable
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

import com.huawei.contacts.R

/**
 * Follows the links of a text on a tap, as LinkMovementMethod does, and marks the link under the
 * finger while it is pressed (the down colour) until it is let go (the up colour: none).
 */
class ClickLinkMovementMethod : LinkMovementMethod() {
    private var mDownColor: Int = 0
    private val mPressedSpan = ArrayList<BackgroundColorSpan>(1)

    /**
     * Takes the down colour from the theme's highlight colour, translucent.
     */
    fun updateUpDownColor(context: Context) {
        mDownColor = context.getColor(R.color.attr_color_control_highlight) and 0x00FFFFFF or 0x33000000
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val layout = widget.layout
                val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
                val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
                val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
                buffer.getSpans(offset, offset, ClickableSpan::class.java).firstOrNull()?.let {
                    val span = BackgroundColorSpan(mDownColor)
                    buffer.setSpan(span, buffer.getSpanStart(it), buffer.getSpanEnd(it),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    mPressedSpan.add(span)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                mPressedSpan.forEach { buffer.removeSpan(it) }
                mPressedSpan.clear()
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }

    companion object {
        val INSTANCE = ClickLinkMovementMethod()
    }
}

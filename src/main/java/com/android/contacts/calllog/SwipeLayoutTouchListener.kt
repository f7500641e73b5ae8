/*
 * Singleton touch listener that logs the touch coordinates when a touch on the swipe layout ends
 * or is cancelled. It returns false, so it never consumes the event and normal touch handling
 * continues.
 */
package com.android.contacts.calllog

import android.view.MotionEvent
import android.view.View
import com.android.contacts.util.HwLog

object SwipeLayoutTouchListener : View.OnTouchListener {

    override fun onTouch(view: View?, motionEvent: MotionEvent): Boolean {
        if (motionEvent.action == MotionEvent.ACTION_UP || motionEvent.action == MotionEvent.ACTION_CANCEL) {
            HwLog.i("CallLogAdapter", "Calllog touch on swipelayout at(${motionEvent.x}, ${motionEvent.y}")
        }
        return false
    }
}

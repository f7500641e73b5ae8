package com.android.contacts.calllog

import android.view.ViewTreeObserver
import android.widget.LinearLayout

class ShowSearchGuideListener(private val guideLayout: LinearLayout,
                              private val fragment: CallLogFragment) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        //wait until the guide layout has been laid out to remove onGlobalLayoutListener.
        if (guideLayout.height > 0) {
            // Removing itself here means the flag and repositioning run once, on the first layout
            // with a real height.
            guideLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
            fragment.mIsFirstShowSearchGuide = true
            fragment.adjustNoCallIconPosition()
        }
    }
}

package com.android.contacts.hap.hicall

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ListView

import com.android.contacts.hap.hicall.hicontacts.HiContactListItemView
import com.android.contacts.hap.widget.BubblePopupWindow
import com.android.contacts.util.HwLog
import com.android.contacts.widget.ListViewNoScroll
import com.huawei.contacts.R
import com.huawei.contacts.widget.HiddenAnimationListener

/**
 * Presenter to manage the tips showing.
 * Shows the tips when the list is idle.
 * Order: account settings tips, then fast call tips, then fast sms tips.
 */
class GuideTipsPresenter(private val mContext: Context, private val mListView: ListView,
        listener: HiddenAnimationListener) {
    private var mIsStopped = false
    private val mTipsPopupWindow = BubblePopupWindow(mContext)
    private var mShowingTipsType = GuideTipsType.ACCOUNT_SETTINGS
    private var mListener = listener
    private var mShowingAnchorView: View? = null

    // Use the handler to set a delay before showing the tips one by one.
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // What 0 is the only message this handler ever receives; any other message is ignored.
            if (msg != null && msg.what == 0) showGuideTips()
        }
    }

    /**
     * Runs before every draw of the list. Each draw pushes the pending attempt back, so a tip
     * appears only after 300 ms with no redraw. Returning true lets the draw go ahead.
     */
    private val mPreDrawListener =
            ViewTreeObserver.OnPreDrawListener {
                checkExitTips()
                showGuideTipsDelay()
                true
            }

    init {
        mListView.viewTreeObserver.addOnPreDrawListener(mPreDrawListener)
        // Dismissing one tip schedules the next. The type goes back to ACCOUNT_SETTINGS, which
        // checkExitTips reads as "no call or sms tip to reposition".
        mTipsPopupWindow.setOnDismissListener {
            //After dismiss, we will detect if there a another tips should show.
            showGuideTipsDelay()
            mShowingAnchorView = null
            mShowingTipsType = GuideTipsType.ACCOUNT_SETTINGS
        }
    }

    /**
     * After the list view scrolled or the new activity returns,
     * the anchor view of the showing call or sms tips may have changed
     * and will make the arrow locate wrong,
     * so call update to reset the anchor and arrow's locate.
     * */
    private fun checkExitTips() {
        // Only call and sms tips are re-anchored, and only while the list is idle; the account tip
        // keeps its first anchor.
        if (mListener.scrollState == SCROLL_STATE_IDLE
                && mShowingTipsType != GuideTipsType.ACCOUNT_SETTINGS &&
                mTipsPopupWindow.isShowing && mShowingAnchorView != null) {
            val anchorView = getAnchorViewForTips(mShowingTipsType)
            if (anchorView != null && anchorView != mShowingAnchorView) {
                HwLog.i("GuideTipsPresenter", false, "checkExitTips, anchor view changed,update")
                mTipsPopupWindow.update(anchorView)
                mShowingAnchorView = anchorView
            }
        }
    }

    /**
     * Dismissing here fires the dismiss listener, which schedules an attempt, but showGuideTips
     * returns early while stopped.
     */
    fun stop() {
        HwLog.i("GuideTipsPresenter", false, "stop")
        mIsStopped = true
        if (mTipsPopupWindow.isShowing) mTipsPopupWindow.dismiss()
    }

    /**
     * Nothing is scheduled here; the next pre-draw of the list schedules the first attempt.
     */
    fun start() {
        HwLog.i("GuideTipsPresenter", false, "start")
        mIsStopped = false
    }

    /** Restarts the delay before trying to show the next tips. */
    private fun showGuideTipsDelay() {
        // Removing the pending message restarts the delay, so a burst of redraws gives one
        // attempt.
        if (mHandler.hasMessages(0)) mHandler.removeMessages(0)
        mHandler.sendEmptyMessageDelayed(0, 300L)
    }

    private fun showGuideTips() {
        // The isShowing check keeps a second tip from opening over one already shown.
        if (mIsStopped || mListener.scrollState != SCROLL_STATE_IDLE
                || mTipsPopupWindow.isShowing) {
            return
        }

        when {
            // Each branch saves its state before showing, so after a dismiss the next check moves
            // on to the next tip.
            isShowAccountSettingTips(mContext) -> showAccountSettingTips()
            isShowFastCallTips(mContext) -> showCallOrSmsTips(GuideTipsType.FAST_CALL)
            isShowFastSmsTips(mContext) -> showCallOrSmsTips(GuideTipsType.FAST_SMS)
            // Once every tip is marked shown, or the preferences can't be read, the listener is
            // removed and nothing is scheduled again.
            !isShowGuideTips(mContext) -> mListView.viewTreeObserver.
                    removeOnPreDrawListener(mPreDrawListener)
            else -> {}
        }
    }

    /**
     * Loop for each item to find the account item,
     * and anchor the tips to its phone number view.
     */
    private fun showAccountSettingTips() {
        val itemCount = mListView.childCount
        for (i in 0 until itemCount) {
            val child = mListView.getChildAt(i)
            // Only the first account item is tried. If its number view isn't fully on screen,
            // nothing shows now and the next idle draw retries.
            if (child.id == R.id.user_profile_account_view) {
                val photoView = child.findViewById<View>(R.id.user_profile_phone_num)
                if (photoView != null && isViewShown(photoView)) {
                    HwLog.i("GuideTipsPresenter", false, "showAccountSettingTips")
                    val contentResId = getContentResId(GuideTipsType.ACCOUNT_SETTINGS)
                    saveShownState(GuideTipsType.ACCOUNT_SETTINGS)
                    mTipsPopupWindow.showBySelfAdaption(photoView, Gravity.BOTTOM, contentResId)
                    mShowingAnchorView = photoView
                    mShowingTipsType = GuideTipsType.ACCOUNT_SETTINGS
                }
                return
            }
        }
    }

    // Find the first visible video or sms icon on the current list
    private fun showCallOrSmsTips(type: GuideTipsType) {
        val anchorView = getAnchorViewForTips(type)
        anchorView?.apply{
            HwLog.i("GuideTipsPresenter", false, "showCallOrSmsTips,%{public}s", type)
            saveShownState(type)
            mTipsPopupWindow.showBySelfAdaption(this, Gravity.TOP, getContentResId(type))
            mShowingAnchorView = this
            mShowingTipsType = type
        }
    }

    private fun getAnchorViewForTips(type: GuideTipsType): View? {
        var anchorView: View? = null
        val childCount = mListView.childCount
        for (i in 0 until childCount) {
            val child = mListView.getChildAt(i)
            anchorView = when {
                // ListViewNoScroll is a ListView, so this resolves to the ListView overload and
                // searches its rows. HiContactListItemView uses the View overload.
                child is ListViewNoScroll -> getVisibleView(child, type)
                child is HiContactListItemView -> getVisibleView(child, type)
                else -> null
            }

            if (anchorView != null) break
        }
        return anchorView
    }

    private fun getVisibleView(listView: ListView, type: GuideTipsType): View? {
        // Every type except FAST_CALL picks the sms view.
        val viewId = if (type == GuideTipsType.FAST_CALL) R.id.videoCall else R.id.smsSend
        var anchorView: View? = null
        val visibility = View.VISIBLE
        val count = listView.childCount
        for (j in 0 until count) {
            val childView = listView.getChildAt(j).findViewById<View>(viewId)
            if (childView != null && childView.visibility == visibility &&
                    isViewShown(childView)) {
                anchorView = childView
                break
            }
        }
        return anchorView
    }

    private fun getVisibleView(parentView: View, type: GuideTipsType): View? {
        val viewId =
                if (type == GuideTipsType.FAST_CALL) R.id.hicall_video_button
                else R.id.hicall_sms_button
        var childView = parentView.findViewById<View>(viewId)
        childView = if (childView != null && isViewShown(childView)) childView else null
        return childView
    }

    /**
     * Check if the view is completely visible on screen:
     * its global visible rect must exist and have the full height of the view.
     */
    private fun isViewShown(view: View): Boolean {
        val visibleRect = Rect()
        // The whole height must be visible; width is not checked. Example: height 120 and visible
        // rect 800..920 gives true, but a rect clipped to 800..860 gives false.
        if (view.getGlobalVisibleRect(visibleRect)) return visibleRect.bottom - visibleRect.top == view.height
        return false
    }

    private fun getContentResId(type: GuideTipsType): Int {
        return when (type) {
            GuideTipsType.ACCOUNT_SETTINGS -> R.string.guide_hicall_second
            GuideTipsType.FAST_CALL -> R.string.guide_hicall_third
            GuideTipsType.FAST_SMS -> R.string.guide_hicall_four
        }
    }

    private fun saveShownState(type: GuideTipsType) {
        when (type) {
            GuideTipsType.ACCOUNT_SETTINGS -> setAccountSettingTipsShown(mContext)
            GuideTipsType.FAST_CALL -> setFastCallTipsShown(mContext)
            GuideTipsType.FAST_SMS -> setFastSmsTipsShown(mContext)
        }
    }

    companion object {
        /**
         * Same value as AbsListView.OnScrollListener.SCROLL_STATE_IDLE.
         */
        private const val SCROLL_STATE_IDLE = 0
    }
}

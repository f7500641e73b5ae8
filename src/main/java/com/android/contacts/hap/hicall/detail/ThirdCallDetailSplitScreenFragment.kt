/*
 * Shows a third-party call detail screen as a fragment. In landscape it swaps the parent's layout
 * for a cached split-screen layout and then reshapes it. onCreate records orientation, fold state
 * and intent flags, then marks the shared state as split-screen. onViewCreated uses these to hide
 * the action bar, show gray tap-to-close areas, offset the top bar and wire the "more" button.
 * That button builds a PopupMenu on demand and forwards item clicks to onOptionsItemSelected. At
 * most one popup is held in mPopupMenuCustom, and onStop dismisses it.
 */
package com.android.contacts.hap.hicall.detail

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.RelativeLayout
import com.android.contacts.ContactDpiAdapter
import com.android.contacts.activities.ContactDetailLayoutCache
import com.android.contacts.activities.PeopleActivity
import com.android.contacts.external.IntentHelper
import com.android.contacts.hap.CommonUtilMethods
import com.android.contacts.hap.EmuiFeatureManager
import com.android.contacts.hap.utils.ScreenUtils
import com.android.contacts.statistical.MainUsageReport
import com.android.contacts.util.HwLog
import com.huawei.contacts.R
import com.huawei.contacts.standardlib.util.HelpUtils

class ThirdCallDetailSplitScreenFragment : ThirdCallDetailFragment(), View.OnClickListener {
    private var mPopupMenuCustom: PopupMenu? = null
    private var mMoreCustom: View? = null
    private var mIsMyDevice = false
    private var mIsLandscape = false
    private var mIsNeedUpdateWindows = false
    private var mIsUnfoldedState = false
    private var mIsEnterDetailWithinTwoLevel = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Orientation and fold state are read once, at creation; initCustomMenuGroup later checks
        // mIsLandscape, not the current orientation.
        mIsLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        mIsUnfoldedState = CommonUtilMethods.isUnfoldedState()
        mIsMyDevice = IntentHelper.getBooleanExtra(intent,
                "extra_is_my_device", false)
        super.onCreate(savedInstanceState)
        // The fragment's own options menu is used only in the translucent host activity, outside
        // pad/PC mode and when the intent does not flag my device.
        if (activity is ThirdCallDetailActivity.TranslucentThirdCallDetailActivity && !CommonUtilMethods.isInPadPcMode() && !mIsMyDevice) {
            setHasOptionsMenu(true)
        } else {
            setHasOptionsMenu(false)
        }
        // mState comes from the base class and is used only if it exists; initCustomMenuGroup
        // later dereferences it with !!, so it must be non-null by then in landscape.
        if (mState != null) {
            mState!!.isSplitScreenFragment = true
        }
        mIsEnterDetailWithinTwoLevel = IntentHelper.getBooleanExtra(intent,
                "enter_detail_within_two_levels_split", false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                                savedInstanceState: Bundle?): View? {
        val rootView: View?
        if (ScreenUtils.isLandscape(context)) {
            mRootView = inflateView()
            rootView = mRootView
        } else {
            rootView = super.onCreateView(inflater, container, savedInstanceState)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Split-screen adjustments and the custom menu apply only in landscape, matching the
        // layout chosen in onCreateView.
        if (ScreenUtils.isLandscape(context)) {
            adjustSplitScreenLayout()
            initMenu()
        }
    }

    override fun onStop() {
        super.onStop()
        // Dismissing the popup fires its dismiss listener, which clears mPopupMenuCustom.
        if (mPopupMenuCustom != null) {
            mPopupMenuCustom!!.dismiss()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.backImg -> onBackPressed()
            else -> HwLog.w("ThirdCallDetailFragment", "invalid view id")
        }
    }

    override fun initBackView() {
        val back = view!!.findViewById<ImageView>(R.id.backImg) ?: return
        // Back is hidden when the host is PeopleActivity in split mode and the detail was entered
        // within two levels, or once adjustSplitScreenLayout has set mIsNeedUpdateWindows.
        back.visibility = if ((isShowSplitMenu() && mIsEnterDetailWithinTwoLevel) || mIsNeedUpdateWindows) View.GONE else View.VISIBLE
        back.setOnClickListener(this)
    }

    private fun isShowSplitMenu(): Boolean {
        // Gives false when no split is needed; otherwise gives true only if the host is a
        // PeopleActivity.
        return if (!CommonUtilMethods.calcIfNeedSplitScreen()) {
            false
        } else isSplitActivity(activity)
    }

    private fun isSplitActivity(activity: Activity?): Boolean {
        return if (activity == null) {
            false
        } else activity is PeopleActivity
    }

    private fun inflateView(): View {
        // The header animation flag is set before the cached view is fetched.
        EmuiFeatureManager.setDetailHeaderAnimation(true)
        val viewFactory = ContactDetailLayoutCache.getCachedDetailsView(context,
                R.layout.third_detail_split_screen_fragment)
        return viewFactory
    }

    private fun initMenu() {
        if (!mIsMyDevice) {
            initCustomMenuGroup()
        }
    }

    private fun adjustSplitScreenLayout() {
        // This runs only from onViewCreated in landscape, so the flag is true here in practice.
        mIsNeedUpdateWindows = ScreenUtils.isLandscape(context)
        val isUnfolded = CommonUtilMethods.isUnfoldedState()
        // Folded landscape gets the action bar hidden and gray close areas. Unfolded gets only the
        // status-bar top margin.
        if (mIsNeedUpdateWindows && !isUnfolded) {
            adjustLayoutForSplitScreen()
        }
        if (isUnfolded) {
            // Keep the top bar below the status bar
            val statusbarHeight = ContactDpiAdapter.getStatusBarHeight(activity)
            val topbar = view!!.findViewById<View>(R.id.topbar) as ViewGroup
            val lp = topbar.layoutParams as RelativeLayout.LayoutParams
            lp.setMargins(0, statusbarHeight, 0, 0)
            topbar.layoutParams = lp
        }
    }

    private fun initCustomMenuGroup() {
        // mMoreCustom is looked up only in this case; otherwise it stays null and the button is
        // neither shown nor wired.
        if (mIsLandscape && mState!!.isSplitScreenFragment) {
            mMoreCustom = view!!.findViewById(R.id.btnMore)
        }
        if (mMoreCustom != null) {
            mMoreCustom!!.visibility = View.VISIBLE
        }
        if (mMoreCustom != null) {
            mMoreCustom!!.setOnClickListener { view ->
                MainUsageReport.report(1154)
                if (mState!!.isSplitScreenFragment || mIsUnfoldedState) {
                    showSplitPopup(view)
                }
            }
        }
    }

    private fun showSplitPopup(view: View) {
        // A new popup is built only when none is held. The field is cleared on item click or
        // dismiss, so the next tap can open another one.
        if (mPopupMenuCustom == null) {
            val popupMenu = PopupMenu(context, view.findViewById(R.id.btnMore))
            popupMenu.setOnMenuItemClickListener { aMenuItem ->
                mPopupMenuCustom = null
                onOptionsItemSelected(aMenuItem)
                return@setOnMenuItemClickListener false
            }
            popupMenu.setOnDismissListener { mPopupMenuCustom = null }
            val inflater = popupMenu.menuInflater
            inflater.inflate(R.menu.view_third_call, popupMenu.menu)
            // prepareOptionMenuMore adjusts the inflated items before the popup is shown.
            prepareOptionMenuMore(popupMenu.menu)
            mPopupMenuCustom = popupMenu
            popupMenu.show()
        }
    }

    private fun adjustLayoutForSplitScreen() {
        if (null != activity && null != activity!!.actionBar) {
            activity!!.actionBar!!.hide()
        }
        // Tapping the gray area outside the detail closes the activity
        val grayView = view!!.findViewById<View>(R.id.gray_view)!!
        grayView.visibility = View.VISIBLE
        grayView.setOnClickListener {
            // isAdded guards against finishing after the fragment has detached.
            if (isAdded) {
                HelpUtils.finishActivitySafely(activity)
            }
        }
        adjustLayoutForContactInfo()
    }

    private fun adjustLayoutForContactInfo() {
        // If either view is absent from the layout, the method returns without changes.
        val linearLayout = view?.findViewById<RelativeLayout>(R.id.multiscroller) ?: return
        val bottomNavigationGrayView = view?.findViewById<View>(R.id.bottom_navgation_gray_view) ?: return
        val bottomNavViewHeight = IntentHelper.getIntExtra(intent, "extra_bottom_nav_view_height", 0)
        // A height of 0 (the extra is missing) leaves the layout untouched. For 120 px, the
        // scroller gets a 120 px bottom margin and a 120 px gray strip appears beneath it; tapping
        // the strip finishes the activity.
        if (bottomNavViewHeight != 0) {
            val linearLayoutParams = linearLayout.layoutParams as ViewGroup.MarginLayoutParams
            linearLayoutParams.setMargins(linearLayoutParams.leftMargin, linearLayoutParams.topMargin, linearLayoutParams.rightMargin,
                    bottomNavViewHeight)
            linearLayout.layoutParams = linearLayoutParams

            val bottomGrayViewLP = bottomNavigationGrayView.layoutParams as RelativeLayout.LayoutParams
            bottomGrayViewLP.height = bottomNavViewHeight
            bottomNavigationGrayView.layoutParams = bottomGrayViewLP
            bottomNavigationGrayView.visibility = View.VISIBLE
            bottomNavigationGrayView.setOnClickListener {
                if (isAdded) {
                    HelpUtils.finishActivitySafely(activity)
                }
            }
        }
    }
}

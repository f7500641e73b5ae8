/*
 * Shows the device detail page as a split-screen overlay in landscape and falls back to the parent
 * DeviceDetailFragment in portrait. In landscape, onCreateView takes the root view from
 * ContactDetailLayoutCache instead of inflating it, and stores it in mRootView. onViewCreated then
 * runs the parent's setup first, and only afterwards hides the action bar and wires up the gray
 * areas. Tapping the main gray area, or the bottom strip sized from a navigation bar height passed
 * in the intent, finishes the host activity.
 */
package com.android.contacts.hap.hicall.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.android.contacts.activities.ContactDetailLayoutCache
import com.android.contacts.external.IntentHelper
import com.android.contacts.hap.EmuiFeatureManager
import com.android.contacts.hap.utils.ScreenUtils
import com.huawei.contacts.R
import com.huawei.contacts.standardlib.util.HelpUtils

/**
 *    对设备关联相关详情页在分屏下的 [com.android.contacts.hap.hicall.detail.DeviceDetailFragment] 子类
 */
class DeviceDetailSplitScreenFragment : DeviceDetailFragment() {

    /**
     *    横屏时使用分屏布局作为根视图，竖屏走父类逻辑
     * @param inflater 竖屏时传给父类
     * @param container 竖屏时传给父类
     * @param savedInstanceState 竖屏时传给父类
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The same landscape check is repeated in onViewCreated, so the cached split layout and
        // its adjustments are applied together; this branch ignores the inflater, container and
        // saved state.
        return if (ScreenUtils.isLandscape(context)) {
            mRootView = inflateView()
            mRootView
        } else {
            // 竖屏走父类逻辑
            super.onCreateView(inflater, container, savedInstanceState)
        }
    }

    /**
     *    若是横屏，则调整界面；竖屏则不调整，走的是父类逻辑
     * @param view view
     * @param savedInstanceState
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (ScreenUtils.isLandscape(context)) {
            // 调整分屏下的布局
            adjustLayoutForSplitScreen()
        }
    }

    /**
     *    从布局缓存中获取分屏详情页的根视图
     * @return 分屏详情页的根视图
     */
    private fun inflateView(): View {
        // A feature flag is switched on as a side effect each time the landscape view is fetched.
        EmuiFeatureManager.setDetailHeaderAnimation(true)

        //获取根视图
        val rootView = ContactDetailLayoutCache.getCachedDetailsView(context, R.layout.device_detail_split_screen_fragment)
        return rootView
    }

    /**
     *    针对灰色区域设置的一些操作,包括隐藏 ActionBar 和点击灰色区域的操作
     */
    private fun adjustLayoutForSplitScreen() {
        //隐藏 ActionBar
        activity?.actionBar?.hide()
        //设置 View 的灰色区域的点击事件
        view?.findViewById<View?>(R.id.gray_view)?.let {
            // The gray view is made visible here, and the navigation bar adjustment below runs
            // only when this view exists in the layout.
            it.visibility = View.VISIBLE
            it.setOnClickListener {
                //点击灰色区域，关闭页面
                if (isAdded) {
                    HelpUtils.finishActivitySafely(activity)
                }
            }
            //根据导航条高度调整布局
            adjustLayoutForContactInfo()
        }
    }

    /**
     *    根据导航条高度调整联系人信息布局的底部距离，并用灰色区域填充导航条部分
     */
    private fun adjustLayoutForContactInfo() {
        val contactInfoLayout = view?.findViewById<RelativeLayout?>(R.id.multiscroller)
        if (contactInfoLayout != null) {
            view?.findViewById<View?>(R.id.bottom_navgation_gray_view)?.let {
                //通过 intent 传来的导航条高度为0,不进行多余的处理
                val height = IntentHelper.getIntExtra(intent, "extra_bottom_nav_view_height", 0)
                if (height == 0) {
                    return
                }
                // This cast requires the multiscroller view's parent to supply margin layout
                // params.
                val marginLayoutParams = contactInfoLayout.layoutParams as ViewGroup.MarginLayoutParams

                //设置属性底部的距离为传来的导航条高度
                marginLayoutParams.setMargins(marginLayoutParams.leftMargin, marginLayoutParams.topMargin,
                        marginLayoutParams.rightMargin, height)
                // The params are assigned back so the view picks up the new margin on its next
                // layout.
                contactInfoLayout.layoutParams = marginLayoutParams

                //多余部分用灰色view填充，同时设定点击事件
                val layoutParams = it.layoutParams as RelativeLayout.LayoutParams
                layoutParams.height = height
                it.layoutParams = layoutParams
                it.visibility = View.VISIBLE
                it.setOnClickListener {
                    if (isAdded) {
                        HelpUtils.finishActivitySafely(activity)
                    }
                }
            }
        }
    }

}

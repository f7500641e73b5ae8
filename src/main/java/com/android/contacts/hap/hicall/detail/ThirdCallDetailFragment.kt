/*
 * Shows the detail screen for a call made through a third-party app, built from intent extras
 * rather than from a stored contact. In onCreate it restores or creates a ShareState, attaches a
 * ContactInfoPresenter to it and reads the display name, caller app and display info from the
 * intent, asking the activity to finish when required extras are empty. onViewCreated then looks
 * up the views, binds a header with a generated avatar and embeds a CallLogDetailFragment that
 * shares the same ShareState. The presenter calls back through IContactInfoView, and header
 * refreshes go through a Handler that merges pending requests and holds the fragment only weakly.
 */
package com.android.contacts.hap.hicall.detail

import android.app.ActionBar
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Telephony
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import com.android.contacts.ContactDpiAdapter
import com.android.contacts.ContactPhotoManager
import com.android.contacts.activities.HwCustContactDetailActivity
import com.android.contacts.calllog.CallLogDetailFragment
import com.android.contacts.calllog.ICallLogDetailView
import com.android.contacts.detail.BubblePhotoUtils
import com.android.contacts.detail.ContactDetailMainPresenter
import com.android.contacts.detail.ContactInfoPresenter
import com.android.contacts.detail.IContactInfoPresenter
import com.android.contacts.detail.IContactInfoView
import com.android.contacts.detail.ShareState
import com.android.contacts.external.IntentHelper
import com.android.contacts.fragment.HwBaseFragment
import com.android.contacts.hap.CommonNotchMethods
import com.android.contacts.hap.CommonUtilMethods
import com.android.contacts.hap.EmuiFeatureManager
import com.android.contacts.hap.notch.InsetsListener
import com.android.contacts.hap.util.AlertDialogFragmet
import com.android.contacts.hap.utils.ImmersionUtils
import com.android.contacts.hap.widget.MultiShrinkScroller
import com.android.contacts.model.Contact
import com.android.contacts.model.account.AccountWithDataSet
import com.android.contacts.util.HwLog
import com.huawei.contacts.R
import com.huawei.contacts.standardlib.SafetyBundleHelper
import com.huawei.contacts.standardlib.util.HelpUtils
import com.huawei.contacts.widget.PagingScrollView
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView

import java.lang.ref.WeakReference

/**
 * Acts as the view half of the contact info presenter; many IContactInfoView callbacks below are
 * empty because this screen has no stored contact to edit, merge or share.
 */
open class ThirdCallDetailFragment : HwBaseFragment(), View.OnClickListener, IContactInfoView {

    /**
     * Created with the fragment, so the no-argument Handler binds to the Looper of the thread
     * constructing the fragment, and header updates are posted there.
     */
    private val mHandler: ThirdCallDetailHandler = ThirdCallDetailHandler(this)

    /**
     * Read by the presenter and the child call log fragment; saved under "share_state" in
     * onSaveInstanceState and read back from the same key in onCreate.
     */
    var mState: ShareState? = null
        private set
    private var mTitleGradientView: View? = null
    private var mActionBarGradientView: View? = null
    private var mPagingScrollView: PagingScrollView? = null
    private var mHwScrollbarView: HwScrollbarView? = null
    private var mNameTextView: TextView? = null
    /**
     * Both layout flags are captured once in onCreate and not refreshed, so the layout choice and
     * action bar options follow the state at creation time.
     */
    private var mIsUnfoldedState: Boolean = false
    private var mIsLandState: Boolean = false
    private var mIsCallee: Boolean = false
    /**
     * When true, onCreate skips setHasOptionsMenu, so the screen shows no blacklist or reset-mark
     * menu.
     */
    private var mIsMyDevice: Boolean = false
    private var mAppInfoStr: String? = null
    private var mIContactInfoPresenter: IContactInfoPresenter? = null
    private var mSingleViewContainer: View? = null
    private var mICallLogDetailView: ICallLogDetailView? = null
    private var mBigPhoto: ImageView? = null
    private var mHeaderBg: View? = null
    private var mHeaderContainer: View? = null
    private var mCornerContainer: View? = null
    private var mShowName: String? = null
    private var mCallSource: String? = null
    /**
     * Stays null for callees because parseDisplayInfo only reads it when the call is outgoing from
     * this side.
     */
    private var mDisplayInfo2: String? = null
    protected var mRootView: View? = null
    private var mScroller: MultiShrinkScroller? = null
    private var mNameContainer: View? = null

    override fun checkAndSetImageFromCust(hwCust: HwCustContactDetailActivity?, aContext: Context?,
                                          aIntent: Intent?, aFormatNum: String?) {
    }

    override fun selectAccoutDialog() {}

    override fun hapSelectAccountDialog(mAccountWithDataSet: AccountWithDataSet?) {}

    override fun showMergeDialog() {}

    override fun showSimNotReadyToast(simAccoutType: String?) {}

    override fun updateIntentForActivity(intent: Intent?) {}

    override fun setQrCodeBitmap(bitmap: Bitmap?) {}

    override fun operationAfterAddToExistContact() {}

    override fun operationAfterCreateContact() {}

    /**
     * The isAdded check keeps the activity!! dereference from running while the fragment is
     * detached.
     */
    override fun invalidateOptionsMenu() {
        if (isAdded) {
            activity!!.invalidateOptionsMenu()
        }
    }

    override fun updateHeaderView(mContactData: Contact?, isDelay: Boolean, isExpand: Boolean) {
        // Drop a pending refresh so only the latest contact data is bound
        if (mHandler.hasMessages(ThirdCallDetailHandler.UPDATE_HEADERVIEW)) {
            mHandler.removeMessages(ThirdCallDetailHandler.UPDATE_HEADERVIEW)
        }
        // The message is handled on a later pass of the looper, so three calls made in a row
        // before it runs end in a single bindHeaderView.
        mHandler.sendMessage(mHandler.obtainMessage(ThirdCallDetailHandler.UPDATE_HEADERVIEW, mContactData))
    }

    override fun getPagingScrollView(): PagingScrollView? {
        return mPagingScrollView
    }

    override fun isViewValid(): Boolean {
        return isFragmentValid
    }

    /**
     * Both list hookups go to the scroller, so they do nothing when the header animation feature
     * left mScroller null.
     */
    override fun initDetailView(listView: ListView?) {
        mScroller?.initDetailView(listView)
    }

    override fun initCallLogView(callLogListView: ListView?) {
        mScroller?.initCallLogView(callLogListView)
    }

    override fun getShareState(): ShareState? {
        return mState
    }

    override fun getScroller(): MultiShrinkScroller? {
        return mScroller
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A restored ShareState is used first; a new one is created only when there is no saved
        // bundle or it holds no state.
        if (savedInstanceState != null) {
            mState = SafetyBundleHelper.getSafeParcelable(savedInstanceState, "share_state") as ShareState?
        }
        if (mState == null) {
            mState = ShareState()
        }
        mIsUnfoldedState = CommonUtilMethods.isUnfoldedState()
        val resources = resources
        mIsLandState = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        ContactDetailMainPresenter(context, mState, 2)
        // The presenter receives this fragment as its view and the same ShareState, so state must
        // exist before this line.
        mIContactInfoPresenter = ContactInfoPresenter(this, mState)
        (mIContactInfoPresenter as ContactInfoPresenter).onCreate(savedInstanceState, intent)
        mAppInfoStr = IntentHelper.getStringExtra(intent, "extra_app_info")
        // An empty app info extra makes the activity finish, but setup continues so the state and
        // presenter stay consistent; it returns early only when the activity is already gone.
        if (TextUtils.isEmpty(mAppInfoStr)) {
            HwLog.w(TAG, "mAppInfoStr is empty.")
            if (activity == null) {
                HwLog.w(TAG, "current activity is null")
                return
            }
            HelpUtils.finishActivitySafely(activity)
        }
        mState!!.setExtraInfo(mAppInfoStr)
        // Must run before onCreateView, because the header binding reads the name, call source and
        // callee flag parsed here.
        parseDisplayInfo()
        if (!mIsMyDevice) {
            setHasOptionsMenu(true)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs once the activity exists, since the orientation request is made through the
        // activity.
        initSimpledMode()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.third_call_detail, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Immersive navigation bar is reapplied each time the menu is prepared, not only once.
        ImmersionUtils.makeNavBarImmersive(activity, true)
        prepareOptionMenuMore(menu)
    }

    /**
     * The blacklist item title flips between add and remove based on the presenter's menu status;
     * when the presenter returns no status the inflated title stays.
     */
    fun prepareOptionMenuMore(menu: Menu) {
        val blacklistMenu = menu.findItem(R.id.menu_detail_add_to_blacklist)
        val menuInfo = mIContactInfoPresenter?.parseMenuStatus()
        if (menuInfo != null) {
            blacklistMenu.setTitle(if (menuInfo.isBlackContact)
                R.string.contact_menu_remove_from_blacklist
            else R.string.contact_menu_add_to_blacklist)
        }
    }

    /**
     * Both handled items still fall through to the superclass, and its return value is what the
     * menu system sees.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_detail_add_to_blacklist) {
            mIContactInfoPresenter?.processOptionMenuItemClick(item.itemId)
        } else if (item.itemId == R.id.menu_detail_reset_mark) {
            onClickMenuItemResetMark()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun onClickMenuItemResetMark() {
        // The reset-mark dialog opens only when the presenter's permission check returns true.
        val result = mIContactInfoPresenter?.checkMmsPermision(1)
        if (result!!) {
            showResetMarkDialog()
        }
    }

    private fun showResetMarkDialog() {
        val defaultPackage = Telephony.Sms.getDefaultSmsPackage(context)
        // The message text uses the variant that mentions messages only when the default SMS app
        // matches the package named here; msgId is passed both as text and as the message id.
        var msgId = R.string.contact_menu_detail_erase_mark_content_no_message
        if ("com.android.mms" == defaultPackage) {
            msgId = R.string.contact_menu_detail_erase_mark_content
        }
        AlertDialogFragmet.show(
                fragmentManager,
                R.string.contact_menu_detail_erase_mark_title,
                getString(msgId),
                msgId,
                true,
                mIContactInfoPresenter?.eraseContactMarkClickListener,
                android.R.attr.alertDialogIcon,
                R.string.contact_menu_detail_reset_mark_erase_button,
                2)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Both layouts must define the ids used by initViews, since the same lookups run against
        // whichever was inflated.
        mRootView = if (mIsUnfoldedState) {
            inflater.inflate(R.layout.third_call_detail_unfold_fragment, container, false)
        } else {
            inflater.inflate(R.layout.third_call_detail_fragment, container, false)
        }
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: views and the scroller must exist before bindNameHeaderView calls
        // setTitleName, and before the child fragment hands its position listener to the scroller.
        initViews()
        bindNameHeaderView()
        setupCallLogDetailFragment()
    }

    override fun onResume() {
        super.onResume()
        mIContactInfoPresenter?.onResume()
        // The call detail divider is hidden again on each resume.
        buildThirdCallDetailEntry()
    }

    override fun onPause() {
        super.onPause()
        mIContactInfoPresenter?.onPause()
    }

    override fun onStop() {
        super.onStop()
        mIContactInfoPresenter?.onStop()
    }

    override fun onDestroy() {
        // The presenter is torn down before the superclass so it stops work while the fragment is
        // still attached.
        mIContactInfoPresenter?.onDestroy()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("share_state", mState)
        // The presenter saves its own data in the same bundle after the shared state is stored.
        mIContactInfoPresenter?.onSaveInstanceState(outState)
    }

    private fun parseDisplayInfo() {
        // Each empty required extra (name or caller app) asks the activity to finish; parsing
        // still continues to the remaining extras.
        mShowName = IntentHelper.getStringExtra(intent, "extra_third_call_name")
        if (TextUtils.isEmpty(mShowName)) {
            HelpUtils.finishActivitySafely(activity)
        }
        mCallSource = IntentHelper.getStringExtra(intent, "extra_caller_app_name")
        if (TextUtils.isEmpty(mCallSource)) {
            HelpUtils.finishActivitySafely(activity)
        }
        mIsCallee = IntentHelper.getBooleanExtra(intent, "extra_third_call_is_calleee", false)
        mIsMyDevice = IntentHelper.getBooleanExtra(intent, "extra_is_my_device", false)
        // Outgoing calls get an extra display line; for callees mDisplayInfo2 is left null and the
        // company line is hidden later.
        if (!mIsCallee) {
            mDisplayInfo2 = IntentHelper.getStringExtra(intent, "extra_caller_display_info")
        }
    }

    private fun initViews() {
        // The background step needs mPagingScrollView from initContainer, so initContainer must
        // come first.
        showSystemActionbar()
        initGradientView()
        initContainer()
        initScroller()
        initBackView()
        initContactDetailListBackground()
    }

    private fun showSystemActionbar() {
        // The action bar is left alone in split-screen fragments; in landscape on a folded device
        // it shows home-as-up, otherwise the masked display options are cleared.
        if (!mState!!.isSplitScreenFragment && activity != null) {
            val actionBar = activity!!.actionBar
            if (actionBar != null) {
                if (mIsLandState && !mIsUnfoldedState) {
                    actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, 28)
                } else {
                    actionBar.setDisplayOptions(0, 28)
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.backImg -> onBackPressed()
            else -> HwLog.w(TAG, "invalid view id")
        }
    }

    /**
     * Open so subclasses can change how the back image is wired; clicks reach onClick, which
     * routes backImg to onBackPressed.
     */
    protected open fun initBackView() {
        val backImage = mRootView?.findViewById(R.id.backImg) as ImageView?
        backImage?.setOnClickListener(this)
    }

    private fun initContactDetailListBackground() {
        val context = context
        if (context == null) {
            HwLog.w(TAG, false, "initContactDetailListBackground context is null.")
            return
        }
        val resources = context.resources

        val contactDetailListBackground = resources.getDrawable(R.drawable.contact_detail_list_background,
                context.theme)

        // Online themes keep the drawable as shipped; other themes tint it with the theme
        // background color.
        val isOnelineTheme = CommonUtilMethods.isOnlineTheme(resources)
        if (!isOnelineTheme && contactDetailListBackground != null) {
            contactDetailListBackground.setTint(resources.getColor(R.color.attr_color_background, context.theme))
        }

        mPagingScrollView?.setBackground(contactDetailListBackground)
    }

    private fun initContainer() {
        mSingleViewContainer = mRootView?.findViewById(R.id.call_log_detail_container)
        // This cast is non-null, so both layouts must contain big_photo.
        mBigPhoto = mRootView?.findViewById<View>(R.id.big_photo) as ImageView
        mHeaderContainer = mRootView?.findViewById(R.id.detail_header_container)
        mHeaderBg = mRootView?.findViewById(R.id.background)
        mNameContainer = mRootView?.findViewById(R.id.name_container)

        mCornerContainer = mRootView?.findViewById(R.id.corner_container)
        mPagingScrollView = mRootView?.findViewById(R.id.detail_content_container) as PagingScrollView?
        mHwScrollbarView = mRootView?.findViewById(R.id.scrollbar) as HwScrollbarView?
        mNameTextView = view!!.findViewById<View>(R.id.name) as TextView
        // Ties the custom scrollbar to the paging scroll view so it tracks that view's scroll
        // position.
        HwScrollbarHelper.bindScrollView(mPagingScrollView as ScrollView?, mHwScrollbarView)
        // On notch screens the scroll view opts out of adapting at 90 degrees rotation and the
        // header opts out at 270, each through its own InsetsListener.
        if (CommonNotchMethods.isNotchScreen()) {
            val pagingScrollViewListener = InsetsListener(activity)
            pagingScrollViewListener.setViewAdaptNotchScreen(mPagingScrollView)
            pagingScrollViewListener.setNotFitRotate90(true)

            val headerContainerListener = InsetsListener(context)
            headerContainerListener.setViewAdaptNotchScreen(mHeaderContainer)
            headerContainerListener.setFitRotate270(false)
        }
    }

    private fun initGradientView() {
        mTitleGradientView = mRootView?.findViewById(R.id.title_gradient)
        mActionBarGradientView = mRootView?.findViewById(R.id.action_bar_gradient)
        val resources = resources
        // Only non-portrait orientations get the taller gradient views.
        if (resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
            configureGradientViewHeights()
        }
    }

    private fun bindDefaultPhoto() {
        // The name doubles as identifier, so the same name always yields the same bubble
        // background and default avatar.
        val displayName = mShowName
        var identifier: String? = mShowName
        val bubbleBg = BubblePhotoUtils.getInstance(context).getBigBg(identifier)
        // Layouts with a dedicated background view get the bubble there; otherwise the header and
        // corner containers both take it.
        if (mHeaderBg != null) {
            mHeaderBg?.background = bubbleBg
        } else {
            mHeaderContainer?.background = bubbleBg
            mCornerContainer?.background = bubbleBg
        }

        val defaultImgReq = ContactPhotoManager.DefaultImageRequest(
                displayName, identifier, 2, true, true)
        val photoDrawable = ContactPhotoManager.getDefaultAvatarDrawableForContact(resources, defaultImgReq)
        mBigPhoto?.setImageDrawable(photoDrawable)
        mBigPhoto?.setVisibility(View.VISIBLE)
    }

    private fun configureGradientViewHeights() {
        val actionBarSize = ContactDpiAdapter.getActionbarHeight(context)

        var layoutParams = mActionBarGradientView?.layoutParams as? RelativeLayout.LayoutParams
        if (layoutParams != null) {
            // Each gradient is twice the action bar height, e.g. an action bar of 56 px gives a
            // 112 px gradient.
            layoutParams.height = actionBarSize * 2
        }
        mActionBarGradientView?.layoutParams = layoutParams

        layoutParams = mTitleGradientView?.layoutParams as? RelativeLayout.LayoutParams
        if (layoutParams != null) {
            layoutParams.height = actionBarSize * 2
        }
        mTitleGradientView?.layoutParams = layoutParams
    }

    private fun initSimpledMode() {
        if (CommonUtilMethods.isSimpleModeOn() && isAdded) {
            // Simple mode locks the activity to portrait, only while the fragment is added.
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    private fun initScroller() {
        // The scroller is set up only when the header animation feature is enabled; otherwise
        // mScroller stays null and every later call on it is skipped.
        if (EmuiFeatureManager.isDetailHeaderAnimationFeatureEnable(context)) {
            val rootView = view
            mScroller = rootView?.findViewById(R.id.multiscroller)
            mScroller?.apply {
                setFragment(this@ThirdCallDetailFragment)
                setScreenHeight(CommonUtilMethods.getScreenHeight(activity))
                initValue()
                initView()
            }
        }
    }

    /**
     * Reached from the handler; it rebinds the name header and then decides whether the name lives
     * in the header or in the action bar.
     */
    private fun bindHeaderView() {
        bindNameHeaderView()
        if (activity == null) {
            HwLog.w(TAG, "the activity is null")
            return
        }
        val activity = activity
        val actionbar = activity?.actionBar
        // In multi-window landscape outside pad PC mode the header is hidden and the name text is
        // moved into the action bar title; in all other cases the action bar title is turned off.
        if (activity != null
                && activity.isInMultiWindowMode
                && mIsLandState
                && !CommonUtilMethods.isInPadPcMode()) {
            mHeaderContainer?.visibility = View.GONE
            if (actionbar != null) {
                actionbar.title = mNameTextView?.text
                actionbar.setDisplayShowTitleEnabled(true)
            }
        } else if (actionbar != null) {
            actionbar.setDisplayShowTitleEnabled(false)
        }
    }

    private fun bindNameHeaderView() {
        val mNameView = mRootView?.findViewById(R.id.name) as TextView?
        mNameView?.text = mShowName
        bindDefaultPhoto()
        mScroller?.setTitleName()
        val companyView = mRootView?.findViewById(R.id.company) as TextView?
        if (!mIsCallee) {
            val company = mDisplayInfo2
            companyView?.text = company
        }
        // The source line and blacklist handling run only when the caller app name is present.
        if (!TextUtils.isEmpty(mCallSource)) {
            val profession = getString(R.string.third_party_call_source, mCallSource)
            val professionView = mRootView?.findViewById(R.id.profession) as TextView?
            professionView?.text = profession

            val isBlackContact = mIContactInfoPresenter?.isBlackContact()
            // A blacklisted caller replaces the company line with the blacklist label and hides
            // the source line; otherwise callees hide the company line and the source line is
            // shown.
            if (isBlackContact!!) {
                companyView?.text = getString(R.string.added_to_blacklist)
                companyView?.visibility = View.VISIBLE
                professionView?.visibility = View.GONE
            } else {
                companyView?.visibility = if (mIsCallee) View.GONE else View.VISIBLE
                professionView?.visibility = View.VISIBLE
            }
        }
    }

    private fun buildThirdCallDetailEntry() {
        val divider = mRootView?.findViewById<View>(R.id.call_detail_divider)
        // INVISIBLE keeps the divider's space in the layout while hiding it.
        divider?.visibility = View.INVISIBLE
    }

    private fun setupCallLogDetailFragment() {
        if (childFragmentManager != null) {
            val tag = "Call_log_fragment_tag"
            var fragment = childFragmentManager.findFragmentByTag(tag)
            // A child fragment found by tag after recreation is reused so the container does not
            // get a second instance.
            mICallLogDetailView = if (fragment != null && fragment is CallLogDetailFragment) {
                fragment
            } else {
                CallLogDetailFragment()
            }
            (mICallLogDetailView as CallLogDetailFragment).setState(mState)
            val ft = childFragmentManager.beginTransaction()
            ft.replace(R.id.call_log_detail_container,
                    mICallLogDetailView as CallLogDetailFragment, tag)
            // commitAllowingStateLoss lets the transaction commit even if the state has already
            // been saved.
            ft.commitAllowingStateLoss()
            mSingleViewContainer?.visibility = View.VISIBLE
            if (mScroller != null) {
                // The scroller follows the call log list's position so the header can shrink with
                // it.
                mScroller?.setDetailPositionListener((mICallLogDetailView as CallLogDetailFragment).getDetailPositionListener())
            }
        }
    }

    override fun setMeetimeTips() {}

    /**
     * Declared as a nested, not inner, class and holding the fragment through a WeakReference, so
     * queued messages do not keep a finished fragment alive.
     */
    private class ThirdCallDetailHandler(presenter: ThirdCallDetailFragment) : Handler() {
        private val mWeakRef: WeakReference<ThirdCallDetailFragment> = WeakReference(presenter)

        override fun handleMessage(msg: Message) {
            val fragment = mWeakRef.get()
            // Messages can outlive the view, so validity is checked on delivery and stale ones are
            // dropped.
            if (fragment == null || !fragment.isFragmentValid) {
                HwLog.i(TAG, false,
                        "Skip ThirdCallDetailHandler due to fragment is invalid.")
                return
            }
            if (msg != null) {
                when (msg.what) {
                    UPDATE_HEADERVIEW -> refreshHeaderView()
                    else -> HwLog.i(TAG, "handleMessage others")
                }
            }
        }

        /**
         * The reference and validity are checked again because this can be called apart from
         * handleMessage.
         */
        private fun refreshHeaderView() {
            val fragment = mWeakRef.get()
            if (fragment == null || !fragment.isFragmentValid) {
                HwLog.i(TAG, false,
                        "Skipping ContactInfoHandler due to invalid state.")
                return
            }
            fragment.bindHeaderView()
        }

        companion object {
            /**
             * Used both to post and to remove pending header refreshes in updateHeaderView.
             */
            const val UPDATE_HEADERVIEW = 1
        }

    }

    companion object {
        private const val TAG = "ThirdCallDetailFragment"
    }

}

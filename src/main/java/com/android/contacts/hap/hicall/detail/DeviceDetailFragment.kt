/*
 * Shows the detail screen for one linked calling device: a header with the device name and photo,
 * an entry row with call, video and message buttons, a same-vibration switch, a remove button and
 * a child call-log fragment. The device comes from the launching intent or, when the intent lacks
 * it, from an asynchronous query of the user profile's data rows, after which the header and entry
 * row are bound again. Remote operations, changing the same-vibration policy and removing the
 * device, are started through HiCallUtils with a Messenger. A weakly referenced handler routes
 * their replies by message code back into the fragment, and each operation is paired with a
 * timeoutable progress dialog whose timeout flag makes a late reply be ignored. A ShareState,
 * saved and restored across recreation, is shared with both presenters and the call-log fragment,
 * and every view lookup depends on onCreateView having set mRootView.
 */
package com.android.contacts.hap.hicall.detail

import android.app.Activity
import android.content.AsyncQueryHandler
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Messenger
import android.provider.ContactsContract.Contacts
import android.provider.ContactsContract.Data
import android.provider.ContactsContract.Profile
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.android.contacts.ContactDpiAdapter
import com.android.contacts.ContactPhotoManager
import com.android.contacts.activities.ContactDetailActivity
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
import com.android.contacts.hap.hicall.HiCallCheckDialog
import com.android.contacts.hap.hicall.HiCallUtils
import com.android.contacts.hap.hicall.RemoveHiCallDeviceDialog
import com.android.contacts.hap.hicall.TimeoutableProgressDialog
import com.android.contacts.hap.notch.InsetsListener
import com.android.contacts.hap.widget.MultiShrinkScroller
import com.android.contacts.hwsdk.ResourceUtilsF
import com.android.contacts.hwsdk.WindowDecorActionBarF
import com.android.contacts.model.Contact
import com.android.contacts.model.account.AccountWithDataSet
import com.android.contacts.statistical.MainUsageReport
import com.android.contacts.util.Constants
import com.android.contacts.util.HwLog
import com.android.contacts.util.ThemeUtils
import com.huawei.contacts.R
import com.huawei.contacts.standardlib.getIntSafely
import com.huawei.contacts.standardlib.getStringSafely
import com.huawei.contacts.standardlib.SafetyBundleHelper
import com.huawei.contacts.standardlib.hicall.model.Policy
import com.huawei.contacts.standardlib.hicall.model.ProfileEntry
import com.huawei.contacts.standardlib.hicall.model.SmartDevice
import com.huawei.contacts.standardlib.log.ExceptionMapping
import com.huawei.contacts.standardlib.util.ContactsThreadPool
import com.huawei.contacts.standardlib.util.HelpUtils
import com.huawei.contacts.widget.PagingScrollView
import com.huawei.hwsqlite.SQLiteException
import com.huawei.system.BuildEx
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView

import java.lang.ref.WeakReference

/**
 * Fragment that is its own click, checked-change and IContactInfoView target; many
 * IContactInfoView methods have empty bodies, so presenter calls to them have no effect on this
 * screen.
 */
open class DeviceDetailFragment : HwBaseFragment(),
    View.OnClickListener, CompoundButton.OnCheckedChangeListener, IContactInfoView {
    /**
     * Replies from remote operations arrive here. The handler keeps only a weak reference to the
     * fragment, so a pending message does not keep a destroyed fragment reachable, and it drops
     * messages once isFragmentValid is false. It uses the no-argument Handler constructor, so it
     * is tied to the looper of the thread that constructs the fragment.
     */
    private val mHandler = DeviceFragmentHandler(this)
    /**
     * Wraps mHandler so that HiCallUtils and the progress dialogs can send results back as
     * Messages.
     */
    private val mMessenger = Messenger(mHandler)
    private var mBigPhoto: ImageView? = null
    private var mIsOnlineTheme = false
    private var mHeaderBgLayoutParams: ViewGroup.MarginLayoutParams? = null
    private var mNameTextView: TextView? = null
    private var mPagingScrollView: PagingScrollView? = null
    private var mHwScrollbarView: HwScrollbarView? = null
    private var mScroller: MultiShrinkScroller? = null
    /**
     * The device being shown. It stays null until the intent supplies it or the profile query
     * completes, and every binding method returns early while it is null.
     */
    private var mDeviceInfo: SmartDevice? = null
    private var mHeaderContainer: View? = null
    private var mCornerContainer: View? = null
    private var mCorner: View? = null
    /**
     * Restored from the saved bundle or created fresh in onCreate, then shared with both
     * presenters and the call-log child fragment.
     */
    private var mState: ShareState? = null
    /**
     * Read by DeviceFragmentHandler.handleRemoteResult, which dismisses it. Only the fragment
     * itself can assign it.
     */
    var mProgressDialog: TimeoutableProgressDialog? = null
        private set
    /**
     * Set in onCreateView. Every findViewById lookup in the init methods depends on it, so those
     * methods must run after inflation.
     */
    protected lateinit var mRootView: View
    private var mIContactInfoPresenter: IContactInfoPresenter? = null
    private var mHiCallDetailView: View? = null
    private var mRemoveDeviceButton: ImageView? = null
    private var mActionBarGradientView: View? = null
    private var mTitleGradientView: View? = null
    private var mIsLandState = false
    private var mCallLogHeaderView: View? = null
    private var mSameVibrationSwitch: Switch? = null
    private var mSameVibrationView: View? = null
    private var mCallLogListView: ListView? = null
    private var mVibrationSettingLayout: ViewGroup? = null
    /**
     * Read by handleRemoteResult, which on failure puts the button back to mLastVibrationStatus.
     */
    var mVibrationButton: Switch? = null
        private set
    var mLastVibrationStatus = false
        private set
    private var mSingleViewContainer: View? = null
    /**
     * Created in onCreate with mode 1. The clean-call-log click asks it whether any call logs
     * exist.
     */
    private lateinit var mIContactDetailMainPresenter: ContactDetailMainPresenter
    /**
     * Assigned in setupCallLogDetailFragment, which runs from onViewCreated. The clean-call-log
     * click uses it, so it must be assigned before that click can happen.
     */
    private lateinit var mICallLogDetailView: ICallLogDetailView
    /**
     * Progress dialog for the same-vibration request. Its isTimeOut flag makes
     * handleModifySameVibrationResult ignore a late reply.
     */
    private var mWaitSyncSettingDialog: TimeoutableProgressDialog? = null
    private var mHeaderContentLayoutParams: ViewGroup.MarginLayoutParams? = null
    private var mPhotoContainerLayoutParams: ViewGroup.MarginLayoutParams? = null
    private var mNameContainerLayoutParams: ViewGroup.MarginLayoutParams? = null
    private var mHeaderContent: View? = null
    private var mPhotoContainer: View? = null
    private var mNameContainer: View? = null
    /**
     * Selects the unfolded layout in onCreateView and changes how landscape backgrounds are
     * handled.
     */
    private var mIsUnfoldedState : Boolean = false
    /**
     * Non-null while the remove dialog is, or was, shown. onSaveInstanceState stores whether it is
     * set, and onResume shows the dialog again when it is.
     */
    private var mRemoveHiCallDeviceDialog : RemoveHiCallDeviceDialog? = null
    private var mRemoveDeviceProgressDialog : TimeoutableProgressDialog? = null
    /**
     * Flag restored from the bundle that asks onResume to show the remove dialog again after
     * recreation. It is cleared once the dialog is shown.
     */
    private var mShowRemoveDeviceDialog : Boolean = false
    /**
     * Text given to the remove dialog, taken from the device_type view and saved so that a
     * recreated dialog shows the same text.
     */
    private var mRemoveDeviceName : String? = null
    private val DEVICE_NAME: String = "device_name"
    private val IS_SHOW_REMOVE_HICALL_DEVICE_DIALOG: String = "is_show_remove_hicall_device_dialog"

    companion object {}

    /**
     * Restores state, builds the presenters and resolves the device, all before super.onCreate.
     * When the intent carries no parcelled device, the device is looked up asynchronously by its
     * com id, so mDeviceInfo may still be null when the views are first bound.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Type reported when the device is not known yet, for example while the query is still
        // pending.
        var deviceType = 2
        if (savedInstanceState != null) {
            mState = SafetyBundleHelper.getSafeParcelable(savedInstanceState, "share_state") as ShareState?
            mRemoveDeviceName = SafetyBundleHelper.getSafeString(savedInstanceState, DEVICE_NAME)
            mShowRemoveDeviceDialog = SafetyBundleHelper.getSafeBoolean(savedInstanceState,
                IS_SHOW_REMOVE_HICALL_DEVICE_DIALOG)
        }
        // A missing or unreadable saved state falls back to a fresh ShareState, so the later
        // mState!! uses hold.
        if (mState == null) {
            mState = ShareState()
        }
        mIsUnfoldedState = CommonUtilMethods.isUnfoldedState()
        mIsLandState = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        mIsOnlineTheme = CommonUtilMethods.isOnlineTheme(resources)

        mIContactDetailMainPresenter = ContactDetailMainPresenter(context, mState, 1)
        mIContactInfoPresenter = ContactInfoPresenter(this, mState)
        (mIContactInfoPresenter as ContactInfoPresenter).onCreate(savedInstanceState, intent)
        mDeviceInfo = IntentHelper
            .getParcelableExtra(intent, "extra_device_information") as SmartDevice?
        if (mDeviceInfo == null) {
            val deviceComId: String = IntentHelper.getStringExtra(intent, "extra_deviceComId")
            queryDeviceInfo(deviceComId)
        }
        if (mDeviceInfo != null) {
            deviceType = mDeviceInfo!!.deviceType
        }
        // Reports a usage event with the device type. When the lookup is asynchronous this is the
        // default 2, because the query has not finished yet.
        MainUsageReport.sendReport(6015, deviceType)
        super.onCreate(savedInstanceState)
    }

    /**
     * This and the following IContactInfoView methods have empty bodies, so presenter calls to
     * them do nothing here.
     */
    override fun checkAndSetImageFromCust(
        hwCust: HwCustContactDetailActivity?, aContext: Context?, aIntent: Intent?, aFormatNum: String?
    ) { }

    override fun selectAccoutDialog() { }

    override fun hapSelectAccountDialog(mAccountWithDataSet: AccountWithDataSet?) { }

    override fun showMergeDialog() { }

    override fun showSimNotReadyToast(simAccoutType: String?) { }

    override fun updateIntentForActivity(intent: Intent?) { }

    override fun setQrCodeBitmap(bitmap: Bitmap?) { }

    override fun operationAfterAddToExistContact() { }

    override fun operationAfterCreateContact() { }

    override fun invalidateOptionsMenu() { }

    /**
     * Runs once the activity exists, so the orientation request in initSimpliedMode has an
     * activity to apply to.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initSimpliedMode()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Unfolded screens use a separate layout. The init methods look up the same ids in either
        // layout.
        mRootView = if (mIsUnfoldedState) {
            inflater.inflate(R.layout.device_unfold_detail_fragtment, container, false)
        } else {
            inflater.inflate(R.layout.device_detail_fragment, container, false)
        }
        return mRootView
    }

    /**
     * Binding order: initViews first, so the header, scroller and containers exist; then the name
     * header; then the call-log child fragment; and last a posted header-height measurement for
     * the scroller.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        bindNameHeaderView(mDeviceInfo)
        setupCallLogDetailFragment()
        updateHeaderContainerViewHeight()
    }

    override fun getPagingScrollView(): PagingScrollView? {
        return mPagingScrollView
    }

    override fun updateHeaderView(mContactData: Contact?, isDelay: Boolean, isExpand: Boolean) { }

    /**
     * Forwards the base fragment's validity flag.
     */
    override fun isViewValid(): Boolean {
        return isFragmentValid
    }

    /**
     * Both list hooks do nothing when the header animation feature is off, because mScroller is
     * then null.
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

    override fun getScroller() : MultiShrinkScroller? {
        return mScroller
    }

    /**
     * The device entry is rebuilt on every resume, so its texts and button listeners follow
     * mDeviceInfo. The call returns early while the device query is still pending.
     */
    override fun onResume() {
        super.onResume()
        mIContactInfoPresenter?.onResume()
        buildHiCallDetailEntry(mDeviceInfo)
        // Shows the remove dialog again in two cases: after recreation, through the restored flag,
        // or after onStop dismissed it while the field was still set.
        if(mShowRemoveDeviceDialog || mRemoveHiCallDeviceDialog != null) {
            mRemoveHiCallDeviceDialog = RemoveHiCallDeviceDialog.showDialog(mRemoveDeviceName, this)
            mShowRemoveDeviceDialog = false
        }
    }

    /**
     * Shows the call-log header only when there are calls. The view is looked up lazily because
     * this can be called before buildHiCallDetailEntry has stored it.
     */
    fun refreshCallLogView(hasCalls : Boolean) {
        if (mCallLogHeaderView == null) {
            mCallLogHeaderView = mRootView.findViewById(R.id.call_log_header)
        }
        if (hasCalls) {
            mCallLogHeaderView?.visibility = View.VISIBLE
        } else {
            mCallLogHeaderView?.visibility = View.GONE
        }
    }

    override fun onPause() {
        super.onPause()
        mIContactInfoPresenter?.onPause()
    }

    /**
     * The remove dialog is dismissed allowing state loss, because onStop can come after
     * onSaveInstanceState. The saved flag and the still-set field let onResume show it again.
     */
    override fun onStop() {
        super.onStop()
        mIContactInfoPresenter?.onStop()
        mRemoveHiCallDeviceDialog?.dismissAllowingStateLoss()
    }

    /**
     * The presenter is torn down before super.onDestroy, and the progress dialog is dismissed
     * after it.
     */
    override fun onDestroy() {
        mIContactInfoPresenter?.onDestroy()
        super.onDestroy()
        mProgressDialog?.dismiss()
    }

    /**
     * Stores the share state, whether the remove dialog is being tracked, and the name it shows.
     * onCreate reads all three back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Save UI state
        outState.putParcelable("share_state", mState)
        mIContactInfoPresenter?.onSaveInstanceState(outState)
        outState.putBoolean(IS_SHOW_REMOVE_HICALL_DEVICE_DIALOG, mRemoveHiCallDeviceDialog != null)
        outState.putString(DEVICE_NAME, mRemoveDeviceName)
    }

    /**
     * Persists the same-vibration value to the profile data row whose data13 equals deviceId; that
     * is the column read back as the device id at cursor index 1. The value is stored as the text
     * true or false in DATA8, which parseQueryResult reads at index 9. The update runs on a pool
     * thread and failures are only logged, so afterwards the switch and the stored row can differ.
     */
    private fun updateDeviceInfo(deviceId : String, isSameVibration: Boolean) {
        if (context == null) {
            return
        }
        // An empty id skips the write.
        if (deviceId.isEmpty()) {
            return
        }
        val uriBase = Uri.withAppendedPath(Profile.CONTENT_URI, Contacts.Data.CONTENT_DIRECTORY)
        val selection = "data13=?"
        val selectionArgs = arrayOf(deviceId)
        val values = ContentValues()
        values.put(Data.DATA8, isSameVibration.toString())
        // context is read again inside the task because the fragment may be detached by the time
        // the task runs; a null context makes the update do nothing.
        ContactsThreadPool.getInstance().execute(Runnable {
            try {
                context?.contentResolver?.update(uriBase, values, selection, selectionArgs)
            } catch (sqliteExcep: SQLiteException) {
                HwLog.e("DeviceDetailFragment", false,
                    "updateDeviceInfo, ${ExceptionMapping.getMappedException("SQLiteException")}")
            } catch (exception: Exception) {
                HwLog.e("DeviceDetailFragment", false, "updateDeviceInfo, exception")
            }
        })
    }

    /**
     * The column order fixes the indexes parseQueryResult reads: data4 com id at 0, data13 device
     * id at 1, data10 model at 2, data5 type at 3, data11 nickname at 4, data1 phone number at 5,
     * data12 user name at 6, data6 private flag at 7, data7 profile bits at 8, data8
     * same-vibration flag at 9 and data9 ordinal at 10. Reordering the columns means changing
     * those indexes too.
     */
    private object DeviceQuery {
        val DEVICE_QUERY_PROJECTION = arrayOf(
            Data.DATA4, Data.DATA13, Data.DATA10, Data.DATA5, Data.DATA11,
            Data.DATA1, Data.DATA12, Data.DATA6, Data.DATA7, Data.DATA8, Data.DATA9)
    }

    /**
     * Looks up the device among the user profile's data rows by com id, stored in data4.
     * AsyncQueryHandler runs the query off the calling thread and calls onQueryComplete on the
     * thread that created the handler. An empty id or a missing context starts no query and leaves
     * mDeviceInfo null.
     */
    private fun queryDeviceInfo(deviceComId : String) {
        val context = context ?: return
        if (deviceComId.isEmpty()) {
            return
        }
        val uriBase = Uri.withAppendedPath(Profile.CONTENT_URI, Contacts.Data.CONTENT_DIRECTORY)
        val selection = "data4=?"
        val selectionArgs = arrayOf(deviceComId)
        val contentResolver = context.contentResolver
        // Uses token 1, no cookie and no sort order. When several rows match, only the first one
        // the cursor returns is used.
        object : AsyncQueryHandler(contentResolver) {
            override fun onQueryComplete(token: Int, cookie: Any?, cursor: Cursor?) {
                onDeviceQueryComplete(cursor)
            }
        }.startQuery(
            1, null, uriBase, DeviceQuery.DEVICE_QUERY_PROJECTION, selection,
                selectionArgs, null)
    }

    /**
     * Binds the queried device only if the fragment is still valid. It rebuilds the header, the
     * entry row, the scroller height and the remove button in the same order as the first bind.
     * The cursor is closed on every path; an empty result leaves mDeviceInfo null.
     */
    private fun onDeviceQueryComplete(cursor: Cursor?) {
        HwLog.i("DeviceDetailFragment", "onDeviceQueryComplete")
        if (cursor != null && isFragmentValid) {
            if (cursor.moveToFirst()) {
                parseQueryResult(cursor)
                bindNameHeaderView(mDeviceInfo)
                buildHiCallDetailEntry(mDeviceInfo)
                updateHeaderContainerViewHeight()
                initRemoveDeviceButtonView()
            }
            cursor.close()
        } else {
            HwLog.w("DeviceDetailFragment", "onDeviceQueryComplete,cursor is null or fragment is invalid")
            cursor?.close()
        }
    }

    /**
     *  Parse DeviceInfo from query result into mDeviceInfo
     *
     * @param cursor - cursor of query result
     */
    private fun parseQueryResult(cursor: Cursor) {
        // Indexes follow DeviceQuery.DEVICE_QUERY_PROJECTION. Type, profile bits and ordinal
        // default to 0 when they cannot be read.
        val deviceComId = cursor.getStringSafely(0)
        val deviceId = cursor.getStringSafely(1)
        val deviceModel = cursor.getStringSafely(2)
        val deviceType = cursor.getIntSafely(3, 0)
        val nickName = cursor.getStringSafely(4)
        val phoneNumber = cursor.getStringSafely(5)
        val userName = cursor.getStringSafely(6)
        val isPrivateText = cursor.getStringSafely(7)
        // The text flags are parsed with String.toBoolean, so only a case-insensitive "true" gives
        // true; null or any other text gives false.
        val isPrivate = isPrivateText?.toBoolean() ?: false
        val ordinal = cursor.getIntSafely(10, 0)
        val deviceProfile = parseDeviceProfile(cursor.getIntSafely(8, 0))
        val sameVibrationText = cursor.getStringSafely(9)
        val isSameVibration = sameVibrationText?.toBoolean() ?: false
        // The policy carries only the same-vibration flag, which the switch later reads and
        // writes.
        val devicePolicy = Policy(isSameVibration)
        // The arguments false, false, 0 and true are passed as constants for every queried device.
        mDeviceInfo = SmartDevice(deviceComId, deviceId, deviceModel, deviceType, nickName, phoneNumber,
                userName, false, false, isPrivate, 0, true,
                ordinal, deviceProfile, devicePolicy)
    }

    /**
     * Unpacks a bit mask into ProfileEntry's six constructor flags, taking bits 1, 2, 8, 4, 16 and
     * 32 in argument order, so bits 4 and 8 come in swapped order. For example, 5 (bits 1 and 4)
     * sets the first and fourth arguments and leaves the rest false.
     */
    private fun parseDeviceProfile(profileInt: Int) : ProfileEntry {
        return ProfileEntry(profileInt and 1 > 0,
                profileInt and 2 > 0, profileInt and 8 > 0,
                profileInt and 4 > 0, profileInt and 16 > 0,
                profileInt and 32 > 0)
    }

    /**
     * Order matters here. The gradient, container and scroller views must be found before later
     * steps read them, and resetHeaderContainerHeight needs the containers that initContainer
     * looks up.
     */
    private fun initViews() {
        showSystemActionbar()
        initGradientView()
        initContainer()
        initScroller()
        initBackView()
        initContactDetailListBackground()
        initRemoveDeviceButtonView()
        resetHeaderContainerHeight()
        refreshOnlineThemeContactDetailBg()
    }

    /**
     * Under an online theme, recolors the header background, the avatar background tint and, in
     * landscape on non-unfolded screens, the corner, all with the theme's default color.
     * Backgrounds that are not GradientDrawable are left as they are.
     */
    private fun refreshOnlineThemeContactDetailBg() {
        if (mIsOnlineTheme) {
            val onlineColor = CommonUtilMethods.getDefaultOnlineThemeColor(context)
            val headerBgDrawable = mHeaderContent?.background
            if( headerBgDrawable is GradientDrawable) {
                headerBgDrawable.setColor(onlineColor)
                mHeaderContent?.background = headerBgDrawable
            }
            val photoDrawable = ContextCompat.getDrawable(
                context!!, R.drawable.ic_detail_avatar_icon_bg)
            if (photoDrawable != null && mBigPhoto != null) {
                // Wrapping with DrawableCompat lets the tint apply through the compat layer on
                // every supported API level.
                val wrappedDrawable: Drawable = DrawableCompat.wrap(photoDrawable)
                wrappedDrawable.setTint(onlineColor)
                mBigPhoto?.background = wrappedDrawable
            }
            // pad splitscreen or phone land state
            if (mIsLandState && !mIsUnfoldedState) {
                val drawable = mCorner?.background
                if( drawable is GradientDrawable) {
                    drawable.setColor(onlineColor)
                    mCorner?.background = drawable
                }
            }
        }
    }

    /**
     * Hides the activity's platform action bar container, since the layout draws its own back
     * image and top bar. Split-screen fragments skip this entirely. The container is found through
     * an internal framework id, and nothing is hidden if it is not found.
     */
    private fun showSystemActionbar() {
        if (mState!!.isSplitScreenFragment) {
            return
        }
        if (CommonUtilMethods.calcIfNeedSplitScreen()) {
            disableActionBarAnimation()
        }
        val act = activity
        if (act != null && act.actionBar != null) {
            val actionbarId = ResourceUtilsF.getInternalId(resources, "action_bar_container")
            val actionBar = act.window.decorView.findViewById<View>(actionbarId)
            actionBar?.visibility = View.GONE
        }
    }

    override fun setMeetimeTips() {
    }

    /**
     * With no connectivity, shows the network check dialog and puts the switch back to its
     * previous state. Otherwise it sends the new value to the device.
     */
    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        if (!CommonUtilMethods.checkConnectivityStatus(context)) {
            val manager = fragmentManager
            if (manager != null) {
                val reportCheckDialog = HiCallCheckDialog
                    .newInstance("NetWorkDisableNormal")
                CommonUtilMethods.showFragment(manager, reportCheckDialog, "HiCallCheckDialog")
            }
            // Reverting keeps the switch matching the device policy, which was not changed.
            mSameVibrationSwitch?.isChecked = !isChecked
            return
        }
        modifySameVibration()
    }

    /**
     * Only the back image and the remove button register this listener.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.backImg -> onBackPressed()
            R.id.remove_device -> showRemoveDeviceDialog()
            else -> HwLog.w("DeviceDetailFragment", "invalid view id")
        }
    }

    /**
     * On tablets in landscape, the top bar gets a top margin equal to the status bar height, so it
     * sits below the status bar. Its layout params are cast to FrameLayout.LayoutParams.
     */
    private fun initBackView() {
        val backImage: ImageView? = mRootView.findViewById(R.id.backImg)
        if (backImage != null) {
            backImage.setOnClickListener(this)
            if (Constants.IS_TABLET && mIsLandState) {
                val topBar = mRootView.findViewById<ViewGroup>(R.id.device_topbar)
                if (topBar != null) {
                    val topBarLp: FrameLayout.LayoutParams =
                       topBar.layoutParams as FrameLayout.LayoutParams
                    topBarLp.setMargins(0, CommonNotchMethods.getStatusBarHeight(context), 0, 0)
                    topBar.layoutParams = topBarLp
                }
            }
        }
    }

    /**
     * Returns the list background tinted with the theme's background color, or left untinted under
     * an online theme. Returns null when the fragment has no context.
     */
    private fun getBackgroundDrawable(): Drawable? {
        val context = context
        var drawable: Drawable? = null
        if (context == null) {
            HwLog.w("DeviceDetailFragment", false, "getBackgroundDrawable context is null.")
        } else {
            drawable = context.resources.getDrawable(
                R.drawable.contact_detail_list_background, context.theme)
            if (!mIsOnlineTheme && drawable != null) {
                drawable.setTint(context.resources.getColor(
                    R.color.attr_color_background, context.theme))
            }
        }
        return drawable
    }

    /**
     * In landscape on non-unfolded screens, the content background is set only for split-screen
     * fragments; in every other case it is always set. Online themes get a flat color and return
     * before the drawable is applied.
     */
    private fun initContactDetailListBackground() {
        var needRefreshDetailContentContainerBg = true
        if (mIsLandState && !mIsUnfoldedState) {
            needRefreshDetailContentContainerBg = mState!!.isSplitScreenFragment
        }
        if (needRefreshDetailContentContainerBg) {
            if (mIsOnlineTheme) {
                mPagingScrollView?.setBackgroundColor(
                    CommonUtilMethods.getDefaultOnlineThemeColor(context))
                return
            }
            mPagingScrollView?.setBackground(getBackgroundDrawable())
        }
    }

    /**
     * Called from initViews and again when the device query completes, because the remove button
     * depends on the device type. The button is only ever made visible here, never hidden, so a
     * device that fails the checks keeps the layout's default visibility.
     */
    private fun initRemoveDeviceButtonView() {
        mRemoveDeviceButton = view!!.findViewById(R.id.remove_device)
        val removeTopbar = view!!.findViewById<View>(R.id.device_remove_topbar)
        if(Constants.IS_TABLET && mIsLandState && removeTopbar != null) {
            val removeTopbarLp = removeTopbar.layoutParams as LinearLayout.LayoutParams
            removeTopbarLp.setMargins(0, CommonNotchMethods.getStatusBarHeight(context), 0, 0)
            removeTopbar.layoutParams = removeTopbarLp
        }
        // On notch screens, the remove top bar adapts to the cutout, opting out for 90-degree
        // rotation and in for 270.
        if(CommonNotchMethods.isNotchScreen()) {
            val deviceRemoveButtonListener  = InsetsListener(context)
            deviceRemoveButtonListener.setViewAdaptNotchScreen(removeTopbar)
            deviceRemoveButtonListener.setNotFitRotate90(true)
            deviceRemoveButtonListener.setFitRotate270(true)
        }
        if (!EmuiFeatureManager.isSupportRemoveDeviceFeature(context)) {
            return
        }
        // only device types 2 and 9 can be removed
        if (mDeviceInfo == null ||
            (mDeviceInfo!!.deviceType != 2 && mDeviceInfo!!.deviceType != 9)) {
            return
        }
        mRemoveDeviceButton?.visibility = View.VISIBLE
        mRemoveDeviceButton?.setOnClickListener(this)
    }

    /**
     * Finds the header, photo, name and content views that later init steps read, and links the
     * custom scrollbar to the paging scroll view.
     */
    private fun initContainer() {
        mCallLogListView = mRootView.findViewById(R.id.calllog_history)
        mSingleViewContainer = mRootView.findViewById(R.id.call_log_detail_container)

        mBigPhoto = mRootView.findViewById<View>(R.id.big_photo) as ImageView
        mHeaderContainer = mRootView.findViewById(R.id.detail_header_container)
        mCornerContainer = mRootView.findViewById(R.id.corner_container)
        mCorner = mRootView.findViewById(R.id.corner)
        mNameContainer = mRootView.findViewById(R.id.name_container)
        mHeaderContent = mRootView.findViewById(R.id.header_content_container)
        mPhotoContainer = mRootView.findViewById(R.id.photo_container)
        mNameTextView = mHeaderContainer?.findViewById(R.id.name)
        mPagingScrollView = mRootView.findViewById(R.id.detail_content_container)
        mHwScrollbarView = mRootView.findViewById(R.id.scrollbar)
        HwScrollbarHelper.bindScrollView(mPagingScrollView as ScrollView?, mHwScrollbarView)
        // On notch screens, both the content and the header adapt to the cutout. The content skips
        // 90-degree rotation and the header opts out of 270.
        if(CommonNotchMethods.isNotchScreen()) {
            val deviceDetailPagingScrollListener = InsetsListener(activity)
            deviceDetailPagingScrollListener.setViewAdaptNotchScreen(mPagingScrollView)
            deviceDetailPagingScrollListener.setNotFitRotate90(true)
            val deviceDetailHeaderContainerListener = InsetsListener(context)
            deviceDetailHeaderContainerListener.setViewAdaptNotchScreen(mHeaderContainer)
            deviceDetailHeaderContainerListener.setFitRotate270(false)
        }
    }

    /**
     * Outside portrait, the two gradient overlays are resized to twice the action bar height.
     */
    private fun initGradientView() {
        mTitleGradientView = mRootView.findViewById(R.id.title_gradient)
        mActionBarGradientView = mRootView.findViewById(R.id.action_bar_gradient)
        if (resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
            configureGradientViewHeights()
        }
    }

    /**
     * Binds the default photo for the device type. It is keyed by the device com id, and the same
     * key also selects the header background. A null type leaves the photo unchanged.
     */
    private fun bindDeviceDetailPhoto(deviceType : Int?) {
        if (deviceType == null) {
            HwLog.w("DeviceDetailFragment", false, "bindDeviceDetailPhoto deviceType is null.")
            return
        }
        val requestKey: String = ContactPhotoManager.convertDeviceComIdIdentifier(mDeviceInfo?.deviceComId)
        setHeaderContainerBackground(requestKey)
        val request = ContactPhotoManager.DefaultImageRequest(null, requestKey, 3, true, true)
        ContactPhotoManager.getInstance(activity)
            .bindDevicePhoto(mBigPhoto, false, deviceType, 3, request)
        // After the photo changes, the scroller resets which of its views are visible.
        mScroller?.resetAndUpdateViewVisibleState()
    }

    /**
     * Picks the header and corner backgrounds in priority order. First, the list background when
     * isHonorThemeSupport holds and the OS brand differs from the compared string. Next, the
     * header color under an online theme, when that color is nonzero and the activity is not
     * translucent. Otherwise, a bubble background chosen by requestKey. Both containers receive
     * the same drawable instance.
     */
    private fun setHeaderContainerBackground(requestKey : String) {
        val color = resources.getColor(R.color.contacts_header_background, context!!.theme)
        val beautyDefaultPhoto = (EmuiFeatureManager.isHonorThemeSupport()
                && ("harmony" != BuildEx.getOsBrand()))
        val isTranslucentActivity = (activity is DeviceDetailActivity.TranslucentDeviceDetailActivity)
        if (beautyDefaultPhoto) {
            // honor beauty default photo
            val backgroundDrawable = getBackgroundDrawable()
            mHeaderContainer?.background = backgroundDrawable
            mCornerContainer?.background = backgroundDrawable
        } else if (mIsOnlineTheme && (color != 0) && !isTranslucentActivity) {
            // OnlineTheme
            mHeaderContainer?.setBackgroundColor(color)
            mCornerContainer?.setBackgroundColor(color)
        } else {
            val bubbleDrawable = BubblePhotoUtils.getInstance(context).getBigBg(requestKey)
            mHeaderContainer?.background = bubbleDrawable
            mCornerContainer?.background = bubbleDrawable
        }
    }

    /**
     * Set the height of header in ActionBar and in TitleBar while not in portrait.
     */
    private fun configureGradientViewHeights() {
        // Example: a 56 px action bar gives 112 px overlays.
        val actionBarSize = ContactDpiAdapter.getActionbarHeight(context)
        var layoutParams = mActionBarGradientView?.layoutParams as? RelativeLayout.LayoutParams
        layoutParams?.height = actionBarSize * 2
        mActionBarGradientView?.layoutParams = layoutParams
        layoutParams = mTitleGradientView?.layoutParams as? RelativeLayout.LayoutParams
        layoutParams?.height = actionBarSize * 2
        mTitleGradientView?.layoutParams = layoutParams
    }

    /**
     * Simple mode forces portrait, and only while the fragment is attached.
     */
    private fun initSimpliedMode() {
        if (CommonUtilMethods.isSimpleModeOn() && isAdded) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    private fun disableActionBarAnimation() {
        WindowDecorActionBarF.setAnimationEnable(activity?.actionBar, false)
    }

    /**
     * When the header animation feature is off, mScroller stays null and every scroller call
     * elsewhere in the fragment does nothing. Otherwise the scroller receives the fragment, the
     * screen height and its views. Its background is set to the theme's colorBackground unless an
     * online theme is used outside a translucent activity.
     */
    private fun initScroller() {
        if (!EmuiFeatureManager.isDetailHeaderAnimationFeatureEnable(context)) {
            return
        }
        mScroller = view!!.findViewById(R.id.multiscroller)
        mScroller?.let{
            it.setFragment(this)
            it.setScreenHeight(CommonUtilMethods.getScreenHeight(activity))
            it.initValue()
            it.initView()
            if (!mIsOnlineTheme || activity is ContactDetailActivity.TranslucentActivity) {
                val id = ThemeUtils.getAttribute(activity?.theme, android.R.attr.colorBackground)
                val resources = activity?.resources
                if (resources != null) {
                    val colorId = resources.getColor(id)
                    it.setBackgroundColor(colorId)
                }
            }
        }
    }

    /**
     * The header shows a name derived from the device type, not the nickname; the nickname appears
     * in the entry row instead.
     */
    private fun bindNameHeaderView(deviceData : SmartDevice?){
        if(deviceData === null){
            return
        }
        val nameToShow = HiCallUtils.getMyDeviceName(context, deviceData.deviceType)
        mNameTextView?.text = nameToShow

        // Add update Head Portrait
        bindDeviceDetailPhoto(deviceData.deviceType)
        // Called after the name text is set, so the scroller sees the new name.
        mScroller?.setTitleName()
    }

    /**
     * Fills the device entry row with the name, the model or nickname, and the action buttons; the
     * row is inflated once as a header of the call-log list. This runs on every resume and after
     * the query, so listeners are set again each time and the views reflect the current
     * mDeviceInfo.
     */
    private fun buildHiCallDetailEntry(deviceData : SmartDevice?) {
        if (deviceData === null) {
            return
        }
        // The header view is added only once, so repeated calls do not stack duplicate rows.
        if (mHiCallDetailView === null) {
            mCallLogListView = mRootView.findViewById(R.id.calllog_history)
            mHiCallDetailView = LayoutInflater.from(context).inflate(
                R.layout.detail_item_hicall_device, mCallLogListView, false)
            mCallLogListView?.addHeaderView(mHiCallDetailView)
        }
        val nameToShow = HiCallUtils.getMyDeviceName(context, deviceData.deviceType)
        val nameView = mRootView.findViewById<TextView>(R.id.device_name)
        nameView?.text = nameToShow
        val deviceType = mRootView.findViewById<TextView>(R.id.device_type)
        val defaultNickName = context!!.resources.getString(R.string.default_device_nickname)
        // Shows the nickname unless it is empty or equals the default nickname string; in those
        // cases the model is shown.
        if (TextUtils.isEmpty(deviceData.nickName) || defaultNickName.equals(deviceData.nickName)) {
            deviceType?.text = deviceData.deviceModel
        } else {
            deviceType?.text = deviceData.nickName
        }
        // A tap on the whole row starts the best available action: video first, then audio, then
        // message. For a profile supporting only audio and message, a tap starts an audio call.
        val primayLayout = mRootView.findViewById<LinearLayout>(R.id.primay_action_layout)
        if (deviceData.profileEntry.supportVideo) {
            primayLayout?.setOnClickListener {
                MainUsageReport.sendReport(6005, 2)
                HiCallUtils.setCallButtonOnClick(context, deviceData, true, fragmentManager)
            }
        } else if (deviceData.profileEntry.supportAudio) {
            primayLayout?.setOnClickListener {
                MainUsageReport.sendReport(6005, 1)
                HiCallUtils.setCallButtonOnClick(context, deviceData, false, fragmentManager)
            }
        } else if (deviceData.profileEntry.supportRecvMessage &&
                EmuiFeatureManager.isSupportMessageSwitcherFeature(context)) {
            primayLayout?.setOnClickListener {
                HiCallUtils.setSmsButtonOnClick(context, deviceData)
            }
        } else {
            HwLog.i("DeviceDetailFragment", false, "buildHiCallDetailEntry profile is invalid")
        }
        // Each separate button is hidden when its capability is missing and otherwise gets a
        // listener.
        val videoButton = mRootView.findViewById<ImageView>(R.id.video_action_button)
        if (!deviceData.profileEntry.supportVideo) {
            videoButton?.visibility = View.GONE
        } else {
            videoButton?.setOnClickListener {
                MainUsageReport.sendReport(6005, 2)
                HiCallUtils.setCallButtonOnClick(context, deviceData, true, fragmentManager)
            }
        }
        val voiceButton = mRootView.findViewById<ImageView>(R.id.voice_action_button)
        if (!deviceData.profileEntry.supportAudio) {
            voiceButton?.visibility = View.GONE
        } else {
            voiceButton?.setOnClickListener {
                MainUsageReport.sendReport(6005, 1)
                HiCallUtils.setCallButtonOnClick(context, deviceData, false, fragmentManager)
            }
        }
        val smsButton = mRootView.findViewById<ImageView>(R.id.sms_action_button)
        if (deviceData.profileEntry.supportRecvMessage &&
            EmuiFeatureManager.isSupportMessageSwitcherFeature(context)) {
            smsButton?.setOnClickListener {
                HiCallUtils.setSmsButtonOnClick(context, deviceData)
            }
        } else {
            smsButton?.visibility = View.GONE
        }
        mSameVibrationView = mRootView.findViewById<View>(R.id.incoming_call_synchronization)
        // The same-vibration row appears only for device type 12, and only when the feature is
        // supported.
        if ((deviceData.deviceType == 12) &&
            EmuiFeatureManager.isSupportModifySameVibrationFeature(context)) {
            mSameVibrationView?.visibility = View.VISIBLE
            initSameVibrationSwitch()
        } else {
            mSameVibrationView?.visibility = View.GONE
        }
        // The vibration setting layout is always hidden. The call-log header is shown here
        // whatever the calls are, until refreshCallLogView decides.
        mVibrationSettingLayout = mRootView.findViewById(R.id.vibration_setting_layout)
        mVibrationSettingLayout?.visibility = View.GONE
        mCallLogHeaderView = mRootView.findViewById(R.id.call_log_header)
        mCallLogHeaderView?.visibility = View.VISIBLE
        val cleanView = mRootView.findViewById<TextView>(R.id.calllog_clean)
        // Clearing asks the call-log fragment to confirm, and only when the main presenter reports
        // existing logs.
        cleanView?.setOnClickListener {
            if (mIContactDetailMainPresenter.hasCallLogs()) {
                mICallLogDetailView.showDeleteAllCallLogDialog(false)
            }
        }
    }

    /**
     * Sets the switch from the device policy before attaching the listener, so setting the initial
     * state does not send a modify request.
     */
    private fun initSameVibrationSwitch() {
        mSameVibrationSwitch = mRootView.findViewById<Switch>(R.id.incoming_call_sync_switch)
        if (mDeviceInfo != null && mSameVibrationSwitch != null) {
            mSameVibrationSwitch?.isChecked = mDeviceInfo?.policy?.isSameVibration!!
        }
        mSameVibrationSwitch?.setOnCheckedChangeListener(this)
    }

    /**
     * Shows the wait dialog, copies the switch state into the device policy and sends the change.
     * The reply, or a timeout, comes back through mMessenger. A missing context skips everything,
     * including the dialog.
     */
    private fun modifySameVibration() {
        if (context == null) {
            HwLog.w("DeviceDetailFragment", false, "modifySameVibration, context is null")
            return
        }
        showWaitSyncSettingDialog()
        if (mSameVibrationSwitch != null && mDeviceInfo != null && mDeviceInfo?.policy != null) {
            mDeviceInfo!!.policy!!.isSameVibration = mSameVibrationSwitch?.isChecked!!
        }
        HiCallUtils.modifySameVibration(context, mDeviceInfo, mMessenger)
    }

    /**
     * Reuses the call-log fragment found by tag after recreation, or creates one otherwise, gives
     * it the shared state and places it in the container. commitAllowingStateLoss lets the commit
     * go through even after state has been saved. When a scroller exists, it follows the child's
     * detail position.
     */
    private fun setupCallLogDetailFragment() {
        if (childFragmentManager == null) {
            return
        }
        val iCallLogFragment = childFragmentManager.findFragmentByTag("Call_log_fragment_tag")
        mICallLogDetailView = if (iCallLogFragment is CallLogDetailFragment) {
            iCallLogFragment
        } else {
            CallLogDetailFragment()
        }
        (mICallLogDetailView as CallLogDetailFragment).setState(mState)
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.call_log_detail_container, mICallLogDetailView as CallLogDetailFragment,
            "Call_log_fragment_tag")
        transaction.commitAllowingStateLoss()
        mSingleViewContainer?.visibility = View.VISIBLE
        if (mScroller != null) {
            mScroller!!.setDetailPositionListener(
                (mICallLogDetailView as CallLogDetailFragment).detailPositionListener)
        }
    }

    /**
     * The dialog also gets mMessenger, so it can send messages back to the handler.
     */
    private fun showWaitSyncSettingDialog() {
        mWaitSyncSettingDialog = TimeoutableProgressDialog.showProgressDialog(activity,
            context!!.resources.getString(R.string.wait_sync_settings), 1)
        mWaitSyncSettingDialog?.setMessenger(mMessenger)
    }

    /**
     * Reverts an unconfirmed change on timeout. The policy becomes the opposite of the current
     * switch state and the switch flips, with the listener detached so no new request is sent.
     * Example: after the user turned the switch on, the policy becomes false and the switch turns
     * off.
     */
    private fun handleDialogShowTimeOut() {
        if (mSameVibrationSwitch != null) {
            mSameVibrationSwitch?.setOnCheckedChangeListener(null)
            if (mDeviceInfo != null && mDeviceInfo?.policy != null) {
                mDeviceInfo?.policy!!.isSameVibration = !mSameVibrationSwitch?.isChecked!!
            }
            mSameVibrationSwitch?.isChecked = !mSameVibrationSwitch?.isChecked!!
            mSameVibrationSwitch?.setOnCheckedChangeListener(this)
        }
    }

    /**
     * Handles the same-vibration reply, and drops it if the wait dialog has already timed out. On
     * success, the value is persisted for the reported device id. On failure for the shown device,
     * the switch and policy take the reported value without firing the listener, and the remote
     * message is shown as a toast. A failure for a different device id is ignored.
     */
    private fun handleModifySameVibrationResult(msg: Message) {
        if (mWaitSyncSettingDialog != null) {
            if (mWaitSyncSettingDialog?.isTimeOut!!) {
                return
            }
            mWaitSyncSettingDialog?.dismiss()
        }
        var isSuccess = false
        var isSameVibration = false
        // A missing bundle counts as a failure with an empty id, so updateDeviceInfo is not
        // reached.
        var deviceId = ""
        val bundle = msg.data
        if (bundle != null) {
            isSuccess = SafetyBundleHelper.getSafeBoolean(bundle, "key_remote_result")
            isSameVibration = SafetyBundleHelper.getSafeBoolean(bundle, "same_vibration")
            deviceId = SafetyBundleHelper.getSafeString(bundle, "device_id", deviceId)
        }
        if (HwLog.IS_HWFLOW_ON) {
            HwLog.i("DeviceDetailFragment", false, "handleModifySameVibrationResult result: $isSuccess")
        }
        if (isSuccess) {
            updateDeviceInfo(deviceId, isSameVibration)
        } else if (deviceId == mDeviceInfo?.deviceId) {
            mSameVibrationSwitch?.setOnCheckedChangeListener(null)
            mDeviceInfo?.policy?.isSameVibration = isSameVibration
            mSameVibrationSwitch?.isChecked = isSameVibration
            mSameVibrationSwitch?.setOnCheckedChangeListener(this)
            val toast = Toast.makeText(context, bundle?.getString("key_remote_result_message"),
                Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**
     * Handles the removal reply. It is ignored once the progress dialog has timed out. On success
     * the activity finishes; otherwise the remote message is shown as a toast.
     */
    private fun handleRemoveDeviceResult(msg: Message) {
        if (mRemoveDeviceProgressDialog?.isTimeOut!!) {
            return
        }

        mRemoveDeviceProgressDialog?.dismiss()

        var isSuccess = false
        var bundle = msg.data
        if (bundle != null) {
            isSuccess = bundle.getBoolean("key_remote_result")
        }
        if (HwLog.IS_HWFLOW_ON) {
            HwLog.i("DeviceDetailFragment", false, "handleRemoveDeviceResult result: $isSuccess")
        }

        if (isSuccess) {
            HelpUtils.finishActivitySafely(activity as Activity?)
        } else {
            val toast = Toast.makeText(context, bundle?.getString("key_remote_result_message"),
                Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**
     * Without connectivity, shows the network check dialog instead. Otherwise it uses the entry
     * row's model or nickname text as the name shown in the confirmation dialog.
     */
    private fun showRemoveDeviceDialog() {
        if (!CommonUtilMethods.checkConnectivityStatus(context)) {
            val manager = fragmentManager
            if (manager != null) {
                val reportCheckDialog = HiCallCheckDialog
                        .newInstance("NetWorkDisableNormal")
                reportCheckDialog.show(manager, "HiCallCheckDialog")
            }
        } else {
            val deviceNameTextView : TextView = mRootView.findViewById<TextView>(R.id.device_type)!!
            mRemoveDeviceName = deviceNameTextView.text.toString()
            mRemoveHiCallDeviceDialog = RemoveHiCallDeviceDialog.showDialog(mRemoveDeviceName, this)
        }
    }

    /**
     * Shows the unbinding progress dialog and starts the removal. The reply comes back as a
     * message that the handler passes to handleRemoveDeviceResult.
     */
    public fun removeCurrentDevice() {
        mRemoveDeviceProgressDialog = TimeoutableProgressDialog.showProgressDialog(activity,
            context!!.resources.getString(R.string.hicall_unbinding), 1)
        HiCallUtils.removeDevice(context, mDeviceInfo, mMessenger)
    }

    /**
     * Lets the dialog update the tracked instance. Setting it to null makes onSaveInstanceState
     * record the dialog as not shown.
     */
    public fun setRemoveHiCallDeviceDialog(dialog : RemoveHiCallDeviceDialog?) {
        mRemoveHiCallDeviceDialog = dialog
    }

    /**
     * Reset the top margins of the header content, photo and name containers
     * for the current display mode.
     */
    private fun resetHeaderContainerHeight() {
        // Layout params are read again first, because the branches change them in place.
        initLayoutParams()
        // In a magic window, the margins follow the display size class, checked from the largest
        // down. Extra-huge and large limit the name to one line, huge leaves maxLines unchanged,
        // and the default allows two lines.
        if (CommonUtilMethods.isInMagicWindow(context)) {
            when {
                CommonUtilMethods.isExtraHugeDisplay() -> {
                    mHeaderContentLayoutParams?.setMargins(
                        0,
                        resources
                            .getDimension(R.dimen.contact_detail_header_content_init_margin_top_extra).toInt(),
                        0, 0
                    )
                    mPhotoContainerLayoutParams?.setMargins(
                        0,
                        resources
                            .getDimension(R.dimen.contact_detail_photo_init_margin_top_extra).toInt(), 0, 0
                    )
                    mNameContainerLayoutParams?.setMargins(
                        0, resources
                        .getDimension(R.dimen.contact_detail_name_margin_top_extra).toInt(), 0, 0
                    )
                    mNameTextView?.maxLines = 1
                }
                CommonUtilMethods.isHugeOrMoreDisplay() -> {
                    mHeaderContentLayoutParams?.setMargins(
                        0,
                        resources
                            .getDimension(R.dimen.contact_detail_header_content_init_margin_top_huge).toInt(),
                        0, 0
                    )
                    mPhotoContainerLayoutParams?.setMargins(
                        0,
                        resources.getDimension(R.dimen.contact_detail_photo_init_margin_top_huge).toInt(), 0, 0
                    )
                    mNameContainerLayoutParams?.setMargins(
                        0, resources
                        .getDimension(R.dimen.contact_detail_name_margin_top_huge).toInt(), 0, 0
                    )
                }
                CommonUtilMethods.isLargeOrMoreDisplay() -> {
                    mHeaderContentLayoutParams?.setMargins(
                        0,
                        resources
                            .getDimension(R.dimen.contact_detail_header_content_init_margin_top_large).toInt(),
                        0, 0
                    )
                    mPhotoContainerLayoutParams?.setMargins(
                        0,
                        resources.getDimension(R.dimen.contact_detail_photo_init_margin_top_large).toInt(), 0, 0
                    )
                    mNameContainerLayoutParams?.setMargins(
                        0, resources
                        .getDimension(R.dimen.contact_detail_name_margin_top_large).toInt(), 0, 0
                    )
                    mNameTextView?.maxLines = 1
                }
                else -> {
                    mHeaderContentLayoutParams?.setMargins(
                        0,
                        resources
                            .getDimension(R.dimen.contact_detail_header_content_init_margin_top).toInt(),
                        0, 0
                    )
                    mPhotoContainerLayoutParams?.setMargins(
                        0,
                        resources
                            .getDimension(R.dimen.contact_detail_photo_init_margin_top).toInt(), 0, 0
                    )
                    mNameContainerLayoutParams?.setMargins(
                        0, resources
                        .getDimension(R.dimen.contact_detail_name_margin_top).toInt(), 0, 0
                    )
                    mNameTextView?.maxLines = 2
                }
            }
        } else if (!CommonUtilMethods.isInMagicWindow(context) && Constants.IS_TABLET &&
            !CommonUtilMethods.isInPadPcMode() && !mIsLandState) {
            // Tablet portrait outside a magic window and outside PC mode uses the pad margins and
            // a two-line name.
            mHeaderContentLayoutParams?.setMargins(
                0,
                resources.getDimension(R.dimen.contact_detail_header_content_init_margin_top_pad_Portrait).toInt(),
                0, 0
            )
            mPhotoContainerLayoutParams?.setMargins(
                0,
                resources
                    .getDimension(R.dimen.contact_detail_photo_init_margin_top_pad_Portrait).toInt(), 0, 0
            )
            mNameContainerLayoutParams?.setMargins(
                0, resources
                .getDimension(R.dimen.contact_detail_name_margin_top).toInt(), 0, 0
            )
            mHeaderBgLayoutParams?.height =
                resources.getDimension(R.dimen.device_detail_header_content_init_margin_top_pad_Portrait).toInt()
            mNameTextView?.maxLines = 2
        } else {
            HwLog.i("DeviceDetailFragment", false, "resetHeaderContainerHeight do nothing")
        }
        // The params are assigned back on every path, which requests a new layout for the three
        // views.
        mPhotoContainer?.layoutParams = mPhotoContainerLayoutParams
        mHeaderContent?.layoutParams = mHeaderContentLayoutParams
        mNameContainer?.layoutParams = mNameContainerLayoutParams
    }

    /**
     * Caches each container's params as MarginLayoutParams. A missing view gives null params, and
     * the margin calls then skip it.
     */
    private fun initLayoutParams() {
        mHeaderContentLayoutParams = mHeaderContent?.layoutParams as ViewGroup.MarginLayoutParams?
        mPhotoContainerLayoutParams = mPhotoContainer?.layoutParams as ViewGroup.MarginLayoutParams?
        mNameContainerLayoutParams = mNameContainer?.layoutParams as ViewGroup.MarginLayoutParams?
    }

    /**
     * Posting waits until the header has been laid out; reading the height before layout would
     * give 0.
     */
    open fun updateHeaderContainerViewHeight() {
        mHeaderContainer?.post(Runnable {
            val headerHeight = mHeaderContainer?.height
            if (headerHeight != null) {
                mScroller?.setHeaderContainerHeight(headerHeight)
            }
        })
    }

    /**
     * Routes messages by their what code: 102032 to handleRemoteResult, 102035 to the removal
     * result, 102037 to the same-vibration result and 102038 to the wait-dialog timeout. Messages
     * for a collected or invalid fragment are logged and dropped.
     */
    private class DeviceFragmentHandler(presenter: DeviceDetailFragment) : Handler() {
        private val mWeakRef: WeakReference<DeviceDetailFragment> = WeakReference(presenter)

        override fun handleMessage(msg: Message) {
            val presenter = mWeakRef.get()
            if (presenter != null && presenter.isFragmentValid) {
                when {
                    null == msg -> return
                    102032 == msg.what -> handleRemoteResult(msg, presenter)
                    102035 == msg.what -> presenter.handleRemoveDeviceResult(msg)
                    102037 == msg.what -> presenter.handleModifySameVibrationResult(msg)
                    102038 == msg.what -> presenter.handleDialogShowTimeOut()
                    else -> HwLog.i("DeviceDetailFragment", "handleMessage others")
                }
            } else {
                HwLog.i("DeviceDetailFragment", false,
                    "Skip DeviceFragmentHandler due to fragment is invalid.")
            }
        }

        /**
         * Dismisses mProgressDialog and shows a toast with the outcome. On failure, the vibration
         * button goes back to mLastVibrationStatus. A missing bundle counts as a failure.
         */
        private fun handleRemoteResult(msg: Message, presenter: DeviceDetailFragment) {
            HwLog.i("DeviceDetailFragment", "handleRemoteResult")
            presenter.mProgressDialog?.dismiss()
            var isSuccess = false
            val bundle = msg.data
            if (bundle != null) {
                isSuccess = bundle.getBoolean("key_remote_result")
            }
            if (isSuccess) {
                Toast.makeText(presenter.context, "modify device policy successful",
                    Toast.LENGTH_SHORT).show()
            } else {
                presenter.mVibrationButton?.setChecked(presenter.mLastVibrationStatus)
                Toast.makeText(presenter.context, "modify device policy fail",
                    Toast.LENGTH_SHORT).show()
            }
            if (HwLog.IS_HWFLOW_ON) {
                HwLog.i("DeviceDetailFragment", "handleRemoteResult result:$isSuccess")
            }
        }
    }
}

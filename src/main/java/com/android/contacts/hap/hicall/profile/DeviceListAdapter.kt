/*
 * Supplies the rows of a smart device list on a profile screen. setSmartDevices replaces the whole
 * list and asks for a redraw, and getView binds one device per row. Rows are recycled through a
 * ViewHolder kept in the view tag, so getView first resets the action buttons and divider, and
 * then setupOnClickListener hides the actions the device does not support. The fragment given to
 * setFragment provides the fragment manager for call clicks, and tapping the row body opens a
 * device detail activity.
 */
package com.android.contacts.hap.hicall.profile

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.android.contacts.ContactPhotoManager
import com.android.contacts.activities.BaseWindow
import com.android.contacts.hap.EmuiFeatureManager
import com.android.contacts.hap.hicall.HiCallUtils
import com.android.contacts.hap.hicall.MyDeviceInfo
import com.android.contacts.hap.hicall.detail.DeviceDetailActivity
import com.android.contacts.hap.utils.ScreenUtils
import com.android.contacts.statistical.MainUsageReport
import com.android.contacts.util.ActivityStartHelper
import com.android.contacts.util.HwLog
import com.huawei.contacts.R
import com.huawei.contacts.standardlib.hicall.model.SmartDevice
import com.huawei.contacts.standardlib.util.HiCarUtils

class DeviceListAdapter(private val mContext: Context) : BaseAdapter() {
    private var mUserProfileFragment: Fragment? = null
    private var mSmartDevices = ArrayList<SmartDevice>()

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list have
     * no effect until this is called again. An empty list clears every row.
     */
    fun setSmartDevices(smartDevices: List<SmartDevice>) {
        mSmartDevices.clear()
        mSmartDevices.addAll(smartDevices)
        notifyDataSetChanged()
    }


    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var convertView = convertView
        val viewHolder: ViewHolder
        if (convertView == null) {
            // The layout is chosen only when a row is first inflated. A recycled row keeps
            // whichever layout it was built with.
            if (ScreenUtils.isSpaceCrowded(mContext)) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.profile_device_list_item_large, null)
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.device_list_item, null)
            }
            viewHolder = ViewHolder()
            viewHolder.mPrimaryLayout = convertView.findViewById(R.id.device_info_layout)
            viewHolder.mDeviceName = convertView.findViewById(R.id.name)
            viewHolder.mDevNickName = convertView.findViewById(R.id.policy)
            viewHolder.mVoiceCall = convertView.findViewById(R.id.voiceCall)
            viewHolder.mVideoCall = convertView.findViewById(R.id.videoCall)
            viewHolder.mSmsView = convertView.findViewById(R.id.smsSend)
            viewHolder.mDivider = convertView.findViewById(R.id.call_detail_divider)
            viewHolder.mDevicePhoto = convertView.findViewById(R.id.hicall_devices_avatar)
            // Storing the holder lets recycled rows skip the findViewById lookups in the else
            // branch.
            convertView.tag = viewHolder
        } else {
            viewHolder = convertView.tag as ViewHolder
        }
        val deviceInfo: SmartDevice = mSmartDevices[position]
        // This runs on every bind, so the same device id is passed again each time its row is
        // redrawn or scrolled back into view.
        MyDeviceInfo.getInstance().addDevice(deviceInfo.deviceComId)
        // These buttons are reset because a recycled row may still have buttons hidden for a
        // previous device. setupOnClickListener hides the unsupported ones again.
        viewHolder.mVoiceCall?.visibility = View.VISIBLE
        viewHolder.mVideoCall?.visibility = View.VISIBLE
        viewHolder.mSmsView?.visibility = View.VISIBLE
        viewHolder.mDeviceName?.text = HiCallUtils.getDeviceName(mContext, deviceInfo.deviceType)
        val defaultNickName = mContext.resources.getString(R.string.default_device_nickname)
        // If the nickname is empty, or equals the default nickname string, the device model is
        // shown instead. Any other nickname is shown as is.
        if (TextUtils.isEmpty(deviceInfo.nickName) || defaultNickName == deviceInfo.nickName) {
            viewHolder.mDevNickName?.text = deviceInfo.deviceModel
        } else {
            viewHolder.mDevNickName?.text = deviceInfo.nickName
        }
        val deviceComIdIdentifier = ContactPhotoManager.convertDeviceComIdIdentifier(deviceInfo.deviceComId)
        val defaultImageRequest = ContactPhotoManager.DefaultImageRequest(null, deviceComIdIdentifier, 4, true, true)
        ContactPhotoManager.getInstance(mContext).bindDevicePhoto(viewHolder.mDevicePhoto, true, deviceInfo.deviceType, 4, defaultImageRequest)
        // The last row has no divider below it
        if (position == count - 1) {
            viewHolder.mDivider?.visibility = View.GONE
        } else {
            // The divider is set back to visible explicitly because a recycled row may have been
            // the last row before. For example, with 3 devices only position 2 hides it.
            viewHolder.mDivider?.visibility = View.VISIBLE
        }
        // Called on every bind, recycled rows included.
        BaseWindow.setSideRegionSafePadding(convertView)
        setupOnClickListener(viewHolder, deviceInfo)
        return convertView
    }

    override fun getItem(position: Int): SmartDevice? {
        var smartDevice: SmartDevice? = null
        // Positions out of range log a warning and return null instead of throwing. For example,
        // with 2 devices, position 2 or -1 both give null.
        if (position >= 0 && position < count) {
            smartDevice = mSmartDevices[position]
        } else {
            HwLog.w(TAG, false, "getItem invalid position: %{public}d", position)
        }
        return smartDevice
    }

    /**
     * The id is just the position, so an id does not follow its device after setSmartDevices
     * reorders the list.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return mSmartDevices.size
    }

    fun setFragment(fragment: Fragment) {
        mUserProfileFragment = fragment
    }

    class ViewHolder {
        var mPrimaryLayout: ViewGroup? = null
        var mDeviceName: TextView? = null
        var mDevNickName: TextView? = null
        var mVoiceCall: ImageView? = null
        var mVideoCall: ImageView? = null
        var mSmsView: ImageView? = null
        var mDivider: View? = null
        var mDevicePhoto: ImageView? = null
    }

    /**
     * A listener is attached only for a supported action. An unsupported action's button is hidden
     * instead, which overrides the reset to visible in getView.
     */
    private fun setupOnClickListener(viewHolder: ViewHolder, deviceInfo: SmartDevice) {
        if (deviceInfo.profileEntry.supportAudio) {
            viewHolder.mVoiceCall?.setOnClickListener {
                MainUsageReport.sendReport(6004, 1)
                // The fragment manager is read when the button is clicked, not when the row is
                // bound, so a later setFragment still takes effect. If no fragment was ever set,
                // null is passed.
                HiCallUtils.setCallButtonOnClick(mContext, deviceInfo, false, mUserProfileFragment?.fragmentManager)
            }
        } else {
            viewHolder.mVoiceCall?.visibility = View.GONE
        }
        if (deviceInfo.profileEntry.supportVideo) {
            viewHolder.mVideoCall?.setOnClickListener {
                MainUsageReport.sendReport(6004, 2)
                HiCallUtils.setCallButtonOnClick(mContext, deviceInfo, true, mUserProfileFragment?.fragmentManager)
            }
        } else {
            viewHolder.mVideoCall?.visibility = View.GONE
        }
        // The SMS button needs three things: the device supports receiving messages, the message
        // switcher feature is on, and messaging is supported while not on a HiCar screen.
        val isSupportMessage = EmuiFeatureManager.isSupportMessageFeature(mContext.applicationContext) && !HiCarUtils.isInHiCarScreen(mContext)
        if (deviceInfo.profileEntry.supportRecvMessage && EmuiFeatureManager.isSupportMessageSwitcherFeature(mContext)
            && isSupportMessage
        ) {
            viewHolder.mSmsView?.setOnClickListener {
                HiCallUtils.setSmsButtonOnClick(mContext, deviceInfo)
            }
        } else {
            viewHolder.mSmsView?.visibility = View.GONE
        }
        // The row tap sends deviceComId under two extra keys along with the device type, and
        // starts the activity from the adapter's context.
        viewHolder.mPrimaryLayout?.setOnClickListener {
            val intent = Intent()
            intent.setClass(mContext.applicationContext, DeviceDetailActivity::class.java)
            intent.putExtra("extra_device_type", deviceInfo.deviceType)
            intent.putExtra("EXTRA_CALL_LOG_NUMBER", deviceInfo.deviceComId)
            intent.putExtra("extra_deviceComId", deviceInfo.deviceComId)
            ActivityStartHelper.startActivity(mContext, intent)
        }
    }

    companion object {
        private const val TAG = "DeviceListAdapter"
    }
}

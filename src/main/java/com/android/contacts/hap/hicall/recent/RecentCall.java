package com.android.contacts.hap.hicall.recent;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.android.contacts.calllog.ContactInfo;
import com.android.contacts.hap.hicall.HiCallUtils;
import com.android.contacts.hap.sim.SimFactoryManager;
import com.android.contacts.statistical.MainUsageReport;
import com.android.contacts.util.Constants;
import com.android.contacts.util.HwLog;
import com.huawei.Caas.CaasUtils;
import com.huawei.contacts.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * class for Share call info class
 */
class RecentCall {
    private String mName;
    private ContactInfo mCallLogInfo;
    private String mNumber;
    private long mFeatures;
    private String mCountryIso;
    private String mComId;
    /**
     * These sets collect comIds and numbers merged from several log entries. The getters return
     * copies, so callers cannot change them.
     */
    private Set<String> mDeviceComIdSet = new HashSet<>(1);
    private Set<String> mNumberSet = new HashSet<>(1);
    private String mContactId;
    private int mDeviceType;
    private String mOutgoingNum;
    private String mThirdCallInfo;
    private String mCallerName;
    private String mAppName;
    private boolean mIsCallee;

    /**
     * get photo id of the recent call
     *
     * @return photo id
     */
    public long getPhotoId() {
        return mCallLogInfo.photoId;
    }

    /**
     * get call type
     *
     * @return icon for video or audio
     */
    public int getCallTypeImage() {
        // Only bit 0 marks video, and other feature bits are ignored. For example, features 3
        // gives video and 2 gives voice.
        return (mFeatures & 1L) == 1L
                ? R.drawable.ic_video_avatar : R.drawable.ic_call;
    }

    /**
     * get call type
     *
     * @return call type for video or audio etc.
     */
    public Constants.CallType getCallType() {
        return (mFeatures & 1L) == 1L
                ? Constants.CallType.VIDEO : Constants.CallType.VOICE;
    }

    /**
     * get call Name
     *
     * @return call name
     */
    public String getName() {
        return mName;
    }

    /**
     * get number
     *
     * @return call number
     */
    public String getNumber() {
        return mNumber;
    }

    /**
     * get country Iso
     *
     * @return country iso
     */
    public String getCountryIso() {
        return mCountryIso;
    }

    /**
     * get device comid
     *
     * @return device comid
     */
    public String getDeviceComId() {
        return mComId;
    }

    /**
     * set comid
     *
     * @param comId device comid
     */
    public void setDeviceComId(String comId) {
        mComId = comId;
    }

    /**
     * get device comid set
     *
     * @return device comid set
     */
    public Set<String> getDeviceComIds() {
        return new HashSet<>(mDeviceComIdSet);
    }

    /**
     * get number set
     *
     * @return number set
     */
    public Set<String> getNumbers() {
        return new HashSet<>(mNumberSet);
    }

    /**
     * get call features
     *
     * @return call features
     */
    public long getCallFeature() {
        return mFeatures;
    }

    /**
     * get call log info
     *
     * @return call log info
     */
    public ContactInfo getCallLogInfo() {
        return mCallLogInfo;
    }

    /**
     * get contact id
     *
     * @return contact id
     */
    public String getContactId() {
        return mContactId;
    }

    /**
     * get outgoing number
     *
     * @return outgoing number
     */
    public String getOutgoingNum() {
        return mOutgoingNum;
    }

    /**
     * RecentCall constructor
     *
     * @param caller caller info
     * @param callFeture call feature
     * @param callInfo call info
     */
    RecentCall(HiCallUtils.RecentCallParam caller, long callFeture, ContactInfo callInfo) {
        // An empty name falls back to the number. The number and comId go into their sets even
        // when null, because HashSet accepts null.
        mName = caller.getName();
        mNumber = caller.getNumber();
        mNumberSet.add(mNumber);
        if (TextUtils.isEmpty(mName)) {
            mName = mNumber;
        }
        mCountryIso = caller.getCountryIso();
        mComId = caller.getComId();
        mDeviceComIdSet.add(mComId);
        mFeatures = callFeture;
        mCallLogInfo = callInfo;
        // The contact id stays null when there is no lookup URI.
        if (mCallLogInfo.lookupUri != null) {
            mContactId = mCallLogInfo.lookupUri.getLastPathSegment();
        }
        mDeviceType = CaasUtils.getDeviceTypeByFeature(mFeatures);
        mOutgoingNum = caller.getOutgoingNum();
    }

    /**
     * add device comid to device comid set
     *
     * @param comid device comid set
     */
    public void addDeviceComId(Collection<String> comid) {
        if (comid != null && !comid.isEmpty()) {
            mDeviceComIdSet.addAll(comid);
        }
    }

    /**
     * add number to number set
     *
     * @param number device number set
     */
    public void addPhoneNumber(Collection<String> number) {
        if (number != null && !number.isEmpty()) {
            mNumberSet.addAll(number);
        }
    }

    /**
     * remove device comid
     *
     * @param comId device comid
     */
    void removeComId(String comId) {
        if (!TextUtils.isEmpty(comId)) {
            mDeviceComIdSet.remove(comId);
        }
    }

    /**
     * set mThirdCallInfo
     *
     * @param thirdCallInfo info
     */
    public void setThirdCallInfo(String thirdCallInfo) {
        // A non-zero third_party_call_type ignores the whole string and keeps any earlier value; a
        // missing type counts as 0. mThirdCallInfo is stored before the names are read. Without
        // callee_display_info, caller_display_info1 must exist, or getString throws.
        if (!TextUtils.isEmpty(thirdCallInfo)) {
            try {
                JSONObject object = new JSONObject(thirdCallInfo);
                if (object.has("third_party_call_type") && object.getInt("third_party_call_type") != 0) {
                    return;
                }
                this.mThirdCallInfo = thirdCallInfo;
                if (object.has("callee_display_info")) {
                    this.mCallerName = object.getString("callee_display_info");
                    mIsCallee = true;
                } else {
                    this.mCallerName = object.getString("caller_display_info1");
                    mIsCallee = false;
                }

                if (object.has("caller_app_name")) {
                    this.mAppName = object.getString("caller_app_name");
                }
            } catch (JSONException e) {
                HwLog.e("RecentCall", "json parse failed ");
            }
        }

    }

    public String getThirdCallInfo() {
        return mThirdCallInfo;
    }

    public String getCallerName() {
        return mCallerName;
    }

    public String getAppName() {
        return mAppName;
    }

    /**
     * check isThirdCall
     *
     * @param fragment
     * @param outgoingNum
     */
    public void startHiCall(Fragment fragment, String outgoingNum) {
        // When third-party info is present, the user is only notified and no call is placed.
        if (fragment == null) {
            HwLog.i("RecentCall", false, "startHiCall: fragment is null.");
            return;
        }
        if (!TextUtils.isEmpty(mThirdCallInfo)) {
            startNotifyUser(fragment.getContext());
            return;
        }
        // HashSet order is undefined, so with several numbers the one picked as first is
        // arbitrary.
        List<String> numberList = new ArrayList<>(1);
        numberList.addAll(mNumberSet);
        if (numberList.size() <= 0) {
            HwLog.i("RecentCall", false, "startHiCall: size of number list is invalid.");
            return;
        }
        String num = numberList.get(0);
        // VoIP numbers are dialled directly and skip the device comId list.
        if (CaasUtils.isVoipNumber(num)) { // Voip direct call
            boolean isVideo = (mFeatures & 1L) == 1L;
            if (isVideo) {
                CaasUtils.startCaasVideoCall(-1L, num, fragment.getActivity(),
                        SimFactoryManager.getUserDefaultSubscription(), fragment.getFragmentManager());
            } else {
                CaasUtils.callVoipNumber(fragment.getActivity(), num, fragment.getFragmentManager());
            }
        } else {
            startHiCall(fragment, numberList, outgoingNum);
        }
    }

    /**
     * start call to the same person across devices
     *
     * @param fragment fragment object for context and usage
     */
    private void startHiCall(Fragment fragment, List<String> numberList, String mOutgoingNum) {
        // The outgoingNum parameter, not the field, is what gets passed on to DeviceParam.
        if (fragment == null || numberList == null) {
            HwLog.i("RecentCall", false, "startHiCall: fragment or number list is invalid.");
            return;
        }
        List<String> deviceComIdList = new ArrayList<>(1);
        deviceComIdList.addAll(mDeviceComIdSet);
        boolean isVideo = (mFeatures & 1L) == 1L;
        int deviceType = CaasUtils.getDeviceTypeByFeature(mFeatures);
        // The usage report is sent before the call starts, using the same feature-derived device
        // type.
        MainUsageReport.sendReport(6009, deviceType);
        HiCallUtils.DeviceParam params = new HiCallUtils.DeviceParam(numberList,
                deviceComIdList, deviceType, isVideo);
        params.setMyOwnDevice(mCallLogInfo.isProfile);
        params.setCountryIso(mCountryIso);
        params.setName(mCallLogInfo.name);
        params.setOutgoingNum(mOutgoingNum);
        HiCallUtils.Companion.startHiCall(fragment.getContext(), -1L, params, fragment.getFragmentManager());
    }

    private void startNotifyUser(Context context) {
        HiCallUtils.Companion.startThirdCallNotify(context, mIsCallee);
    }

}

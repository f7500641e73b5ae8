/*
 * Turns the Bundle data of Android Messages from a HiCall online search into lists of
 * HiCallContactListItemParam for one phone number. Each public parser first requires message data
 * and a current number that passes ContactsUtils.isPhoneNumber. It then compares the number in the
 * message with that current number and drops the reply when they differ, so a reply for an earlier
 * query yields an empty list rather than null. A search reply with devices is folded into at most
 * one VoIP entry, while other accepted replies yield one default entry for the number.
 * isResultContainPhoneType then inspects a parsed list.
 */
package com.android.contacts.hap.hicall.hicontacts;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.android.contacts.ContactsUtils;
import com.android.contacts.hap.hicall.HiCallContactListItemParam;
import com.android.contacts.util.HwLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HiCallOnlineSearchHelper {

    /**
     * The tag is taken from HiCallOnlineSearchAdapter, so these log lines appear under that
     * class's name.
     */
    private static final String TAG = HiCallOnlineSearchAdapter.class.getSimpleName();

    public static List<HiCallContactListItemParam> getParamsParseTimeOutMessage(Message msg,
        String currentPhoneNumber){
        List<HiCallContactListItemParam> params = new ArrayList<>(1);
        // If any of the three checks fails, the empty list is returned.
        if (msg != null && msg.getData() != null && ContactsUtils.isPhoneNumber(currentPhoneNumber)) {
            String msgPhoneNumber ;
            // An ArrayIndexOutOfBoundsException while reading the Bundle ends parsing with the
            // empty list.
            try {
                msgPhoneNumber = msg.getData().getString(PHONE_NUMBER);
            } catch (ArrayIndexOutOfBoundsException e) {
                HwLog.e(TAG, false, "getHiCallContactListItemParam IndexOutOfBoundsException");
                return params;
            }

            // The match needs exact string equality, so the same number written in a different
            // format is treated as a changed number and only logged.
            if (!TextUtils.isEmpty(msgPhoneNumber) && currentPhoneNumber.equals(msgPhoneNumber)) {
                // The default entry uses mimetype id 2, which equals MIMTYPE_ID_PHONE, so
                // isResultContainPhoneType reports true for it; device type and profile are 0 and
                // there are no communication ids.
                HiCallContactListItemParam param = new HiCallContactListItemParam(TRUE,
                    MATCH_TYPE_DEVICE, HI_CALL_ONLINE_SEARCH_MIMETYPE_ID,
                    DEFAULT_VALUE_DEVICE_TYPE, msgPhoneNumber, null,
                    DEFAULT_VALUE_DEVICE_PROFILE, 0, 0, null,
                    null, null,null,
                    0, null);
                params.add(param);
            } else {
                HwLog.i(TAG, false, "getHiCallContactListItemParam phoneNumber change");
            }
        }
        return params;
    }

    /**
     * Merges every private device that has a non-empty communication id into one entry;
     * non-private devices are ignored, and if none qualifies the list stays empty.
     */
    private static List<HiCallContactListItemParam> parseHiCallDeviceList(
        ArrayList<Bundle> deviceList){
        List<HiCallContactListItemParam> params = new ArrayList<>(1);
        HiCallContactListItemParam param = null;
        for(Bundle bundle : Collections.unmodifiableList(deviceList)){
            String deviceNumber = bundle.getString(DEVICE_NUMBER);
            int deviceType = bundle.getInt(DEVICE_TYPE);
            boolean isPrivate = bundle.getBoolean(IS_PRIVATE);
            String commId = bundle.getString(COMM_ID);
            // A device without a communication id is skipped even when private, before its profile
            // is read.
            if (TextUtils.isEmpty(commId)) {
                continue;
            }
            int deviceProfile = bundle.getInt(DEVICE_PROFILE);
            if(isPrivate){
                // The first qualifying device fixes the entry's device type and number; later
                // devices only add their id and profile.
                if(param == null){
                    ArrayList<String> devComIds = new ArrayList<>(1);
                    devComIds.add(commId);
                    param = new HiCallContactListItemParam(TRUE,
                            MATCH_TYPE_DEVICE,
                            MIMTYPE_ID_VOIP_CALL,
                            deviceType,
                            deviceNumber,
                            devComIds,deviceProfile,0,0,null,null,null,null,0,null);
                }else {
                    ArrayList<String> devComIds = param.getDevComIdList();
                    if(devComIds != null){
                        devComIds.add(commId);
                    }
                    int profile = param.getDeviceProfile();
                    // Profiles are combined bitwise, e.g. profiles 1 and 4 give 5.
                    profile |= deviceProfile;
                    param.setDeviceProfile(profile);
                }
            }
        }
        if(param != null){
            params.add(param);
        }
        return params;
    }

    public static List<HiCallContactListItemParam> getParamsParseSearchResult(Message msg,
        String currentPhoneNumber){
        List<HiCallContactListItemParam> params = new ArrayList<>(1);
        if(msg != null && msg.getData() != null && ContactsUtils.isPhoneNumber(currentPhoneNumber)){
            ArrayList<String> phoneNumbers ;
            ArrayList<Bundle> deviceList ;
            try {
                phoneNumbers = msg.getData().getStringArrayList(ORIGIN_NUMBERS);
                deviceList = msg.getData().getParcelableArrayList(DEVICE_LIST);
            } catch (ArrayIndexOutOfBoundsException e) {
                HwLog.e(TAG, false, "handleQueryHiCallDevice IndexOutOfBoundsException");
                return params;
            }

            if (phoneNumbers != null && !phoneNumbers.isEmpty()) {
                // Only the first origin number is compared; any further ones are ignored.
                String msgPhoneNumber = phoneNumbers.get(0);
                if (!msgPhoneNumber.equals(currentPhoneNumber)) {
                    HwLog.i(TAG, false, "handleQueryHiCallDevice phone change");
                } else {
                    // A non-empty device list with no qualifying private device yields an empty
                    // list, not the default entry.
                    if(deviceList != null && !deviceList.isEmpty()){
                        params = parseHiCallDeviceList(deviceList);
                    } else {
                        HiCallContactListItemParam param = new HiCallContactListItemParam(TRUE,
                            MATCH_TYPE_DEVICE, HI_CALL_ONLINE_SEARCH_MIMETYPE_ID,
                            DEFAULT_VALUE_DEVICE_TYPE, msgPhoneNumber, null,
                            DEFAULT_VALUE_DEVICE_PROFILE, 0, 0, null,
                            null, null, null, 0, null);
                        params.add(param);
                    }
                }
            } else {
                HwLog.e(TAG, false, "phoneNumbers is empty");
            }
        }
        return params;
    }

    /**
     * Returns true at the first entry whose mimetype id is 2; a null or empty list gives false.
     */
    public static boolean isResultContainPhoneType(List<HiCallContactListItemParam> params){
        boolean result = false;
        if(params != null){
            for(HiCallContactListItemParam param : params){
                if(param.getMimetypeId() == MIMTYPE_ID_PHONE){
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    private static final String PHONE_NUMBER = "online_search_phone_number";
    private static final String ORIGIN_NUMBERS = "original_numbers";
    private static final String DEVICE_LIST = "device_list";
    private static final String DEVICE_NUMBER = "number_key";
    private static final String DEVICE_TYPE = "device_type";
    private static final String IS_PRIVATE = "is_private";
    private static final String COMM_ID = "communication_id";
    private static final String DEVICE_PROFILE = "device_profile";
    /**
     * The merged device entry uses this id, so it never counts as a phone-type result.
     */
    private static final int MIMTYPE_ID_VOIP_CALL = 3;
    private static final int MIMTYPE_ID_PHONE = 2;
    private static final int MATCH_TYPE_DEVICE = 48;
    private static final boolean TRUE = true;
    /**
     * Same value as MIMTYPE_ID_PHONE.
     */
    private static final int HI_CALL_ONLINE_SEARCH_MIMETYPE_ID = 2;
    private static final int DEFAULT_VALUE_DEVICE_TYPE = 0;
    private static final int DEFAULT_VALUE_DEVICE_PROFILE = 0;

}

/*
 * Static helpers that gate outgoing calls, video calls and messages behind a registration and
 * status check, and that read device type and call kind from bit flags in a long call feature
 * value. Each action method first rejects a null context or fragment manager. When
 * EmuiFeatureManager.isSupportHiCall() or DETAIL_PAGE_SHOW_MEETIME is true, it shows an upgrade
 * dialog if LoginStatus reports no registration, and it stops if checkHiCallStatus returns false.
 * Only after that does it hand off to CallUtil or VtLteUtils. The flag helpers test single bits
 * with mask-and-compare and map them, in a fixed priority order, to device type codes or display
 * strings.
 */
package com.huawei.Caas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.android.contacts.CallUtil;
import com.android.contacts.detail.ContactDetailEntry;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.hap.hicall.HiCallCheckDialog;
import com.android.contacts.hap.hicall.HiCallUtils;
import com.android.contacts.hap.utils.VtLteUtils;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;
import com.huawei.contacts.list.HiCallNumberSelectionDialogFragment;
import com.huawei.contacts.standardlib.MeetimeFeatureManager;
import com.huawei.contacts.standardlib.hicall.model.LoginStatus;
import com.huawei.contacts.standardlib.manager.ProviderCompatibilityManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds no instance state; the only shared value is DETAIL_PAGE_SHOW_MEETIME, and every method is
 * static.
 */
public class CaasUtils {
    private static final String TAG = "CaasUtils";
    /**
     * Evaluated once when the class loads, so its value stays fixed for the life of the process.
     * It widens the gate in each action method alongside EmuiFeatureManager.isSupportHiCall().
     */
    public static final boolean DETAIL_PAGE_SHOW_MEETIME = MeetimeFeatureManager.isSupportMeetime();
    /**
     * check hw provider contain caas columns.
     */
    public static boolean isHwProviderSupportCaas(Context context) {
        return ProviderCompatibilityManager.isHwProviderSupportCaas(context);
    }

    /**
     * 标识电话号是否voip号码
     */
    public static boolean isVoipNumber(String number) {
        // Accepts only non-empty strings that begin with "+887" and whose total length, including
        // the plus sign, is 14 or 15. For example, "+8871234567890" has 14 characters and passes,
        // while the same digits without the plus fail the prefix test. Characters after the prefix
        // are not checked.
        return !TextUtils.isEmpty(number)
                && number.startsWith("+887")
                && (number.length() == 14
                || number.length() == 15);
    }

    /**
     * 拨打voip电话
     */
    public static void callVoipNumber(Context context, String number, FragmentManager fragmentManager) {
        // Returns after logging, so the caller gets no signal that nothing was dialed.
        if (context == null || fragmentManager == null) {
            HwLog.e(TAG, "callVoipNumber params is null");
            return;
        }
        // 仅检查LoginStatus.Companion.getInstance().isHiCallRegistered和HiCallUtils.Companion.checkHiCallStatus，不调用HiCallUtils.Companion.callContactHiCall接口
        if (EmuiFeatureManager.isSupportHiCall() || DETAIL_PAGE_SHOW_MEETIME) {
            // An unregistered state shows the upgrade dialog under the tag "CaasUtils" and returns
            // before checkHiCallStatus runs.
            if (!LoginStatus.Companion.getInstance().isHiCallRegistered()) {
                HwLog.i(TAG, false, "callVoipNumber service upgrade");
                CommonUtilMethods.showFragment(fragmentManager,
                        HiCallCheckDialog.newInstance("HiCall_Upgrade"), "CaasUtils");
                return;
            }
            // A false result aborts without placing the call.
            if (!HiCallUtils.Companion.checkHiCallStatus(context, fragmentManager)) {
                HwLog.i(TAG, false, "callVoipNumber checkHiCallStatus failed");
                return;
            }
        }
            // The number is not passed through isVoipNumber here; any string reaches CallUtil
            // unchanged.
            Intent intent = CallUtil.getCallIntent(number, 0);
            CallUtil.makeCall(context, intent);
    }

    /**
     * 拨打voip电话，isNeedFinishActivity传给检查对话框，决定是否结束当前activity
     */
    public static void callVoipNumber(Activity activity, String number, FragmentManager fragmentManager, boolean isNeedFinishActivity) {
        // Follows the same flow as the Context overload, except that isNeedFinishActivity reaches
        // both the upgrade dialog and checkHiCallStatus.
        if (activity == null || fragmentManager == null) {
            HwLog.e(TAG, "callVoipNumber params is null");
            return;
        }
        // 仅检查LoginStatus.Companion.getInstance().isHiCallRegistered和HiCallUtils.Companion.checkHiCallStatus，不调用HiCallUtils.Companion.callContactHiCall接口
        if (EmuiFeatureManager.isSupportHiCall() || DETAIL_PAGE_SHOW_MEETIME) {
            if (!LoginStatus.Companion.getInstance().isHiCallRegistered()) {
                HwLog.i(TAG, false, "callVoipNumber service upgrade");
                HiCallCheckDialog hiCallCheckDialog = HiCallCheckDialog.newInstance("HiCall_Upgrade");
                // The flag is set on the dialog instance before showFragment, so the dialog
                // already carries it when it is displayed.
                hiCallCheckDialog.setNeedFinishActivity(isNeedFinishActivity);
                CommonUtilMethods.showFragment(fragmentManager,
                        hiCallCheckDialog, "CaasUtils");
                return;
            }
            if (!HiCallUtils.Companion.checkHiCallStatus(activity, fragmentManager, isNeedFinishActivity)) {
                HwLog.i(TAG, false, "callVoipNumber checkHiCallStatus failed");
                return;
            }
        }
            Intent intent = CallUtil.getCallIntent(number, 0);
            CallUtil.makeCall(activity, intent);
    }

    /**
     * 一码通视频通话
     */
    public static void startCaasVideoCall(long id, String number, Context context, int slotId, FragmentManager fragmentManager) {
        // Uses the same gate as callVoipNumber. On success, id, number and slotId go unchanged to
        // VtLteUtils.startVideoCall.
        if (context == null || fragmentManager == null) {
            HwLog.e(TAG, "startCaasVideoCall params is null");
            return;
        }
        // 仅检查LoginStatus.Companion.getInstance().isHiCallRegistered和HiCallUtils.Companion.checkHiCallStatus，不调用HiCallUtils.Companion.callContactHiCall接口
        if (EmuiFeatureManager.isSupportHiCall() || DETAIL_PAGE_SHOW_MEETIME) {
            if (!LoginStatus.Companion.getInstance().isHiCallRegistered()) {
                HwLog.i(TAG, false, "startCaasVideoCall service upgrade");
                CommonUtilMethods.showFragment(fragmentManager,
                        HiCallCheckDialog.newInstance("HiCall_Upgrade"), "CaasUtils");
                return;
            }
            if (!HiCallUtils.Companion.checkHiCallStatus(context, fragmentManager)) {
                HwLog.i(TAG, false, "startCaasVideoCall checkHiCallStatus failed");
                return;
            }
        }
            VtLteUtils.startVideoCall(id, number, context, slotId);
    }

    /**
     * 发送MeeTime短信，私有设备有多个号码时弹出号码选择框
     */
    public static void startMeeTimeSms(ContactDetailEntry.DetailViewEntry detailViewEntry, String number, long id, Context context, FragmentManager fragmentManager) {
        // Only context and fragmentManager are checked here. detailViewEntry must be non-null,
        // because it is dereferenced after the gate.
        if (context == null || fragmentManager == null) {
            HwLog.e(TAG, "startMeeTimeSms params is null");
            return;
        }
        // 仅检查LoginStatus.Companion.getInstance().isHiCallRegistered和HiCallUtils.Companion.checkHiCallStatus，不调用HiCallUtils.Companion.callContactHiCall接口
        if (EmuiFeatureManager.isSupportHiCall() || DETAIL_PAGE_SHOW_MEETIME) {
            if (!LoginStatus.Companion.getInstance().isHiCallRegistered()) {
                HwLog.i(TAG, false, "startMeeTimeSms service upgrade");
                CommonUtilMethods.showFragment(fragmentManager,
                        HiCallCheckDialog.newInstance("HiCall_Upgrade"), "CaasUtils");
                return;
            }
            if (!HiCallUtils.Companion.checkHiCallStatus(context, fragmentManager)) {
                HwLog.i(TAG, false, "startMeeTimeSms checkHiCallStatus failed");
                return;
            }
        }
        // A null map counts as size 0, so the selection path needs at least two mapped numbers.
        int numberDeviceListMapSize = detailViewEntry.getNumberDeviceListMap() == null ? 0 : detailViewEntry.getNumberDeviceListMap().size();
        // Example: a private-device entry whose map has keys A and B has size 2 and opens the
        // selection dialog. A size of 1, or a non-private entry, sends directly using the passed
        // number and id.
        if (detailViewEntry.getIsPrivateDevice() && numberDeviceListMapSize > 1) {
            // The dialog receives one record per map key, built by entryToHiCallNumberInfo. The
            // passed number and id are not used on this branch.
            HiCallNumberSelectionDialogFragment.show(fragmentManager, entryToHiCallNumberInfo(detailViewEntry), false, true);
        } else {
            // Builds a single record from the passed id and number, plus the entry's account id
            // and data.
            HiCallNumberSelectionDialogFragment.HiCallNumberInfo numberInfo = new HiCallNumberSelectionDialogFragment.HiCallNumberInfo();
            numberInfo.setContactId(id);
            numberInfo.setPhoneNumber(number);
            numberInfo.setHwAccountId(detailViewEntry.getHwAccountId());
            numberInfo.setExtraId(detailViewEntry.data);
            HiCallUtils.DeviceParam deviceParam = new HiCallUtils.DeviceParam(detailViewEntry.getPhoneList(),
                    detailViewEntry.getHiCallDeviceList(),
                    detailViewEntry.getDeviceType(), false);
            VtLteUtils.startSms(deviceParam, numberInfo, context);
        }
    }

    /**
     * Turns each key of the entry's number-to-device-list map into one HiCallNumberInfo, so the
     * result size equals the map size. A null entry or a null or empty map yields a new empty
     * list. Order follows the map's entrySet iteration.
     */
    private static ArrayList entryToHiCallNumberInfo(ContactDetailEntry.DetailViewEntry entry) {
        if (entry == null) {
            return new ArrayList();
        }
        Map<String, List<String>> mapNumberDeviceList = entry.getNumberDeviceListMap();
        if (mapNumberDeviceList == null || mapNumberDeviceList.isEmpty()) {
            return new ArrayList();
        }
        ArrayList arrayList = new ArrayList();
        for (Map.Entry<String, List<String>> mapEntry : mapNumberDeviceList.entrySet()) {
            HiCallNumberSelectionDialogFragment.HiCallNumberInfo numberInfo =
                    new HiCallNumberSelectionDialogFragment.HiCallNumberInfo();
            numberInfo.setPhoneNumber(mapEntry.getKey());
            // Every record gets contact id -1 rather than an id taken from the entry.
            numberInfo.setContactId(-1L);
            numberInfo.setDeviceType(entry.getDeviceType());
            numberInfo.setDeviceList(mapEntry.getValue());
            // A null outgoing map gives "". A map that exists but lacks the key makes get return
            // null, so null can reach setOutgoingNum.
            numberInfo.setOutgoingNum(entry.getOutgoingNumMap() == null ? "" : entry.getOutgoingNumMap().get(mapEntry.getKey()));
            // The account id follows the same rule: "" only when the map itself is null.
            numberInfo.setHwAccountId(entry.getNumberHwAccountIdMap() == null ? "" :
                    entry.getNumberHwAccountIdMap().get(mapEntry.getKey()));
            // All records share the entry's data as their extra id.
            numberInfo.setExtraId(entry.data);
            arrayList.add(numberInfo);
        }
        return arrayList;
    }

    /**
     * 以指定号码信息和设备参数发送MeeTime短信
     */
    public static void startMeeTimeSms(HiCallNumberSelectionDialogFragment.HiCallNumberInfo numberInfo
            , HiCallUtils.DeviceParam deviceParam, Context context, FragmentManager fragmentManager) {
        // Unlike the entry-based overload, this one also rejects a null numberInfo or deviceParam,
        // and it never shows a selection dialog.
        if (context == null || fragmentManager == null || numberInfo == null || deviceParam == null) {
            HwLog.e(TAG, "startMeeTimeSms params is null");
            return;
        }
        // 仅检查LoginStatus.Companion.getInstance().isHiCallRegistered和HiCallUtils.Companion.checkHiCallStatus，不调用HiCallUtils.Companion.callContactHiCall接口
        if (EmuiFeatureManager.isSupportHiCall() || DETAIL_PAGE_SHOW_MEETIME) {
            if (!LoginStatus.Companion.getInstance().isHiCallRegistered()) {
                HwLog.i(TAG, false, "startMeeTimeSms service upgrade");
                CommonUtilMethods.showFragment(fragmentManager,
                        HiCallCheckDialog.newInstance("HiCall_Upgrade"), "CaasUtils");
                return;
            }
            if (!HiCallUtils.Companion.checkHiCallStatus(context, fragmentManager)) {
                HwLog.i(TAG, false, "startMeeTimeSms checkHiCallStatus failed");
                return;
            }
        }
            // Sends with the caller's deviceParam and numberInfo exactly as given.
            VtLteUtils.startSms(deviceParam, numberInfo, context);
    }

    /**
     * 按设备类型（音箱、手表）判断是否voip号码
     */
    public static boolean isVoipNumberbyData(int deviceType) {
        // Only codes 4 and 5 count. These are the codes getDeviceTypeByFeature returns for its
        // first two bit tests, and the two cases getPhoneType names.
        return deviceType == 4
                || deviceType == 5;
    }

    /**
     * 标识电话类型是一码通通话电话类型
     */
    public static boolean isVoipNumberbyFeature(long callFeature) {
        // True only when bit 30 (0x40000000) is set, with other bits ignored. For example,
        // 0x40000001 passes and 0x3FFFFFFF fails.
        return (callFeature & 0x40000000L) == 0x40000000L;
    }

    /**
     * 根据callFeature判断是否HiCall通话
     */
    public static boolean isHiCallbyFeature(long callFeature) {
        // Uses the same mask as isVoipNumberbyFeature, so both return the same result for any
        // input.
        return (callFeature & 0x40000000L) == 0x40000000L;
    }

    /**
     * 用于区分hicall的语音通话和视频通话
     */
    public static String getStringbyFeature(Context context, long callFeature) {
        // Returns "" when context is null. Otherwise, bit 0 selects the video string and its
        // absence selects the voice string; 0x40000001 gives video, and 0x40000000 gives voice.
        String hiCallType = "";
        if (context != null) {
            HwLog.d(TAG, false, "callFeature: %d.", callFeature);
            if ((callFeature & 1L)
                    == 1L) {
                hiCallType = context.getResources().getString(R.string.hicall_calllog_video);
            } else {
                hiCallType = context.getResources().getString(R.string.hicall_calllog_voice);
            }
        }
        return hiCallType;
    }

    /**
     * 用于区分hicall的通话的设备类型
     */
    public static int getDeviceTypeByFeature(long callFeature) {
        // 2 is returned when none of the tested bits is set.
        int deviceType = 2;
        HwLog.d(TAG, false, "callFeature: %d.", callFeature);
        // The tests run in a fixed priority, so the first match wins when several bits are set.
        // For example, 0x28000000 holds both 0x20000000 and 0x8000000 and yields 4, not 5. The
        // 0x800000 bit is tested before 0x1000000.
        if ((callFeature & 0x20000000L)
                == 0x20000000L) {
            deviceType = 4;
        } else if ((callFeature & 0x8000000L)
                == 0x8000000L) {
            deviceType = 5;
        } else if ((callFeature & 0x4000000L)
                == 0x4000000L) {
            deviceType = 7;
        } else if ((callFeature & 0x2000000L)
                == 0x2000000L) {
            deviceType = 9;
        } else if ((callFeature & 0x800000L)
                == 0x800000L) {
            deviceType = 0;
        } else if ((callFeature & 0x1000000L)
                == 0x1000000L) {
            deviceType = 15;
        } else if ((callFeature & 0x400000L)
                == 0x400000L) {
            deviceType = 12;
        } else {
            HwLog.d(TAG, "set default device type");
        }
        return deviceType;
    }

    /**
     * 判断HiCall是否可以用呼号设备功能
     */
    public static boolean isHiCallHandleSetDevice(long callFeature) {
        // Without bit 0x40000000 the result is true. With it, the result is true only if none of
        // 0x20000000, 0x8000000, 0x4000000, 0x2000000 or 0x800000 is set; the 0x1000000 and
        // 0x400000 bits are not consulted. Example: 0x40000000 gives true, and 0x42000000 gives
        // false.
        boolean res;
        if ((callFeature & 0x40000000L) != 0x40000000L) {
            res = true;
        } else {
            // Each local below is true when its bit is clear, not when it is set.
            boolean isDeviceTypeVoiceBox = (callFeature & 0x20000000L) != 0x20000000L;
            boolean isDeviceTypeWatch = (callFeature & 0x8000000L) != 0x8000000L;
            boolean isDeviceTypeTv = (callFeature & 0x4000000L) != 0x4000000L;
            boolean isDeviceTypePad = (callFeature & 0x2000000L) != 0x2000000L;
            boolean isDeviceTypeUnknown = (callFeature & 0x800000L) != 0x800000L;
            // True only when the 0x4000000, 0x2000000 and 0x800000 bits are all clear.
            boolean isDeviceTypeIllegal = isDeviceTypeTv && isDeviceTypePad && isDeviceTypeUnknown;
            res = isDeviceTypeVoiceBox && isDeviceTypeWatch && isDeviceTypeIllegal;
        }
        return res;
    }

    /**
     * 用于显示hicall通话的设备类型
     */
    public static String getDeviceTypeStringByFeature(@NonNull Context context, long callFeature) {
        String deviceName;
        // context must be non-null, since it is dereferenced without a check. The first five tests
        // match getDeviceTypeByFeature's order, but 0x1000000 and 0x400000 are not tested, so a
        // value with only those bits falls through to the phone string.
        if ((callFeature & 0x20000000L)
                == 0x20000000L) {
            deviceName = context.getResources().getString(R.string.device_name_voicebox);
        } else if ((callFeature & 0x8000000L)
                == 0x8000000L) {
            deviceName = context.getResources().getString(R.string.device_name_child_watch);
        } else if ((callFeature & 0x4000000L)
                == 0x4000000L) {
            deviceName = context.getResources().getString(R.string.hicall_smart_screen);
        } else if ((callFeature & 0x2000000L)
                == 0x2000000L) {
            deviceName = context.getResources().getString(R.string.device_name_pad);
        } else if ((callFeature & 0x800000L)
                == 0x800000L) {
            deviceName = context.getResources().getString(R.string.device_name_unknown);
        } else {
            deviceName = context.getResources().getString(R.string.device_name_phone);
            HwLog.d(TAG, "set default device type string");
        }
        return deviceName;
    }

    /**
     * 获取部分设备类型（音箱、儿童手表）的显示名称
     */
    public static String getPhoneType(Context context, int deviceType) {
        // Returns "" for a null context and for any code other than 4 or 5.
        String phoneType = "";
        if (context != null) {
            switch (deviceType) {
                case 4:
                    phoneType = context.getResources().getString(R.string.sound_box);
                    break;
                case 5:
                    phoneType = context.getResources().getString(R.string.device_name_child_watch);
                    break;
                default:
                    break;
            }
        }
        return phoneType;
    }

    /**
     * 判断当前号码是否是支持可视电话的腕表
     */
    public static boolean isWatchVideoCallByFeature(long callFeature) {
        // Requires both bit 0 and 0x8000000, but not 0x40000000. For example, 0x8000001 is true,
        // and 0x8000000 alone is false.
        boolean isWatchVideoCall =
                (callFeature & 1L) == 1L
                        && (callFeature & 0x8000000L)
                        == 0x8000000L;
        return isWatchVideoCall;
    }

    /**
     * 判断VOIP类型号码是不是支持可视通话
     */
    public static boolean isVoipNumberSupportVideoCall(int deviceType) {
        // Only code 5 qualifies, the code getDeviceTypeByFeature assigns for 0x8000000, which is
        // the bit isWatchVideoCallByFeature checks.
        return deviceType == 5;
    }

    /**
     * 检测是否支持MeeTime短信
     */
    public static boolean isSupportMeeTimeMessage(long supportMessageService) {
        // True when bit 1 (value 2) is set, regardless of other bits: 2 and 3 pass, and 1 fails.
        return (supportMessageService & 2L)
                == 2L;
    }
}

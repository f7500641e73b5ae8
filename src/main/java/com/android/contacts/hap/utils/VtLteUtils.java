package com.android.contacts.hap.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;

import com.android.contacts.hap.hicall.HiCallUtils;
import com.android.contacts.hap.hicall.SmsButtonOnClickCallBack;
import com.android.contacts.hap.hicall.child.ChildAccountHelper;
import androidx.fragment.app.FragmentActivity;

import com.android.contacts.hap.sim.SimFactoryManager;
import com.android.contacts.hwsdk.HwImsManagerF;
import com.android.contacts.util.ActivityStartHelper;
import com.huawei.contacts.list.HiCallNumberSelectionDialogFragment.HiCallNumberInfo;

import java.util.List;

/**
 * Video calls over LTE (ViLTE): whether a card offers them, and placing one.
 */
public final class VtLteUtils {
    /** Both cards can register with IMS at the same time. */
    public static final boolean IS_DUAL_IMS_DEVICE = HwImsManagerF.isDualImsAvailable();

    private VtLteUtils() {
    }

    /**
     * Whether the card in {@code slotId} offers video calls: the platform supports them there and
     * the user has not switched them off.
     */
    public static boolean isVtlteOn(Context context, int slotId) {
        return context != null && HwImsManagerF.isVtEnabledByPlatform(context, slotId)
                && HwImsManagerF.isVtEnabledByUser(context, slotId);
    }

    /**
     * Same as {@link #isVtlteOn(Context, int)}.
     */
    public static boolean isVtLTEOn(Context context, int slotId) {
        return isVtlteOn(context, slotId);
    }

    /**
     * Whether a video call can be placed: on either card of a dual-IMS phone, else on the default
     * card.
     */
    public static boolean isVtLteOn(Context context) {
        if (IS_DUAL_IMS_DEVICE) {
            return isVtlteOn(context, 0) || isVtlteOn(context, 1);
        }
        int slot = SimFactoryManager.getSlotidBasedOnSubscription(SimFactoryManager.getDefaultSubscription());
        return isVtlteOn(context, Math.max(slot, 0));
    }

    /**
     * Places a two-way video call to {@code number} through the card in {@code slotId} (-1: the
     * default card).
     */
    public static void startVideoCall(String number, Context context, int slotId) {
        if (context == null || number == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null));
        intent.putExtra(TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE, VideoProfile.STATE_BIDIRECTIONAL);
        PhoneAccountHandle account = getAccountForSlot(context, slotId);
        if (account != null) {
            intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, account);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityStartHelper.startActivityWithToast(context, intent);
    }

    /**
     * Same as {@link #startVideoCall(String, Context, int)}; the call is placed by number, so the
     * contact's id is not needed.
     */
    public static void startVideoCall(long contactId, String number, Context context, int slotId) {
        startVideoCall(number, context, slotId);
    }

    /**
     * The calling account of the card in the slot, or null (no such card, or -1: the default card).
     */
    public static PhoneAccountHandle getAccountForSlot(Context context, int slotId) {
        if (slotId < 0) {
            return null;
        }
        TelecomManager telecom = context.getSystemService(TelecomManager.class);
        List<PhoneAccountHandle> accounts;
        try {
            accounts = telecom == null ? null : telecom.getCallCapablePhoneAccounts();
        } catch (SecurityException e) {
            return null;
        }
        int subId = SimFactoryManager.getSubscriptionIdBasedOnSlot(slotId);
        if (accounts != null) {
            for (PhoneAccountHandle account : accounts) {
                if (String.valueOf(subId).equals(account.getId())) {
                    return account;
                }
            }
        }
        return null;
    }

    /**
     * Opens MeeTime's chat with the device of the chosen HiCall number, after the child-account
     * check.
     */
    public static void startSms(HiCallUtils.DeviceParam deviceParam, HiCallNumberInfo numberInfo, Context context) {
        if (deviceParam == null || numberInfo == null || context == null) {
            return;
        }
        Intent intent = new Intent("com.huawei.intent.action.MESSAGE_CHAT");
        intent.setComponent(new ComponentName("com.huawei.meetime", "com.huawei.meetime.ChatActivity"));
        List<String> devComIds = deviceParam.getDevComIdList();
        if (!devComIds.isEmpty()) {
            intent.putExtra("extra_device_com_id", devComIds.get(0));
        }
        intent.putExtra("extra_phone_number", numberInfo.getPhoneNumber());
        intent.putExtra("extra_is_from", 1);
        intent.putExtra("device_type", deviceParam.getDeviceType());
        intent.putExtra("thread_type", 50);
        ChildAccountHelper.getInstance().queryMeeTimeChildAccount(context,
                new SmsButtonOnClickCallBack(context, intent), 4005);
    }

    /**
     * Places a video call to the number (isVideoOnly: with no fallback to a voice call on the
     * default card); the contact id is not needed, the call is placed by number.
     */
    public static void makeVtCall(boolean isVideoOnly, long contactId, String number, FragmentActivity activity) {
        startVideoCall(contactId, number, activity, -1);
    }

    /**
     * Reads the video-call switches of the cards again (they change in the system settings).
     */
    public static void updateImsSwitchStatus(Context context) {
        sIsVtLteOn = isVtLteOn(context);
    }

    /**
     * The video call button shows enabled while a video call can be placed.
     */
    public static void updateVideoCallViewStatus(android.widget.ImageView videoAction) {
        if (videoAction != null) {
            videoAction.setEnabled(sIsVtLteOn);
        }
    }

    private static volatile boolean sIsVtLteOn;
}

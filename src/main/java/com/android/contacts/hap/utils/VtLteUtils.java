package com.android.contacts.hap.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;
import android.view.View;

import com.android.contacts.hap.hicall.HiCallUtils;
import com.android.contacts.hap.hicall.SmsButtonOnClickCallBack;
import com.android.contacts.hap.hicall.child.ChildAccountHelper;
import androidx.fragment.app.FragmentActivity;

import com.android.contacts.hap.sim.SimFactoryManager;
import com.android.contacts.hwsdk.HwImsManagerF;
import com.android.contacts.hwsdk.HwTelephonyManagerF;
import com.android.contacts.util.ActivityStartHelper;
import com.huawei.contacts.list.HiCallNumberSelectionDialogFragment.HiCallNumberInfo;
import com.huawei.contacts.standardlib.model.ImsState;

import java.util.Arrays;
import java.util.List;

/**
 * Video calls over LTE (ViLTE): whether a card offers them, and placing one. The dial pad's
 * VtLteUtils hands its questions on to this one.
 */
public final class VtLteUtils {
    /** Both cards can register with IMS at the same time. */
    public static final boolean IS_DUAL_IMS_DEVICE = HwImsManagerF.isDualImsAvailable();

    private static final int SLOT_COUNT = 2;

    /** Each card's IMS registration as its last IMS state broadcast told it; null: not told. */
    private static final Boolean[] IMS_REGISTERED = new Boolean[SLOT_COUNT];

    /** Each card's IMS switches (VoLTE and video calling) as last read; null: not read yet. */
    private static final Boolean[] IMS_SWITCH_ON = new Boolean[SLOT_COUNT];

    private VtLteUtils() {
    }

    /**
     * Whether a video call can be placed on the card in {@code slotId}: the platform offers video
     * calls there, the user's VoLTE and video-calling switches are on and the card is registered
     * with IMS.
     */
    public static boolean isVtlteOn(Context context, int slotId) {
        return context != null && slotId >= 0 && slotId < SLOT_COUNT && isImsSwitchOn(context, slotId)
                && HwImsManagerF.isVtEnabledByPlatform(context, slotId) && isImsRegistered(slotId);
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
     * Whether the card in the slot is registered with IMS: as the last IMS state broadcast told,
     * else as the telephony manager answers.
     */
    public static boolean isImsRegistered(int slotId) {
        if (slotId < 0 || slotId >= SLOT_COUNT) {
            return false;
        }
        Boolean registered;
        synchronized (IMS_REGISTERED) {
            registered = IMS_REGISTERED[slotId];
        }
        return registered != null ? registered
                : HwTelephonyManagerF.isImsRegistered(SimFactoryManager.getSubscriptionIdBasedOnSlot(slotId));
    }

    /**
     * Forgets what the IMS state broadcasts told, so the cards' registration is asked of the
     * telephony manager until the next broadcast.
     */
    public static void initImsRegisterState() {
        synchronized (IMS_REGISTERED) {
            Arrays.fill(IMS_REGISTERED, null);
        }
    }

    /**
     * Keeps the registration an IMS state broadcast tells for its card.
     */
    public static void updateImsRegisterState(Intent intent) {
        ImsState state = new ImsState(intent);
        int slotId = state.getSubId();
        if (state.isInitiative() && slotId >= 0 && slotId < SLOT_COUNT) {
            synchronized (IMS_REGISTERED) {
                IMS_REGISTERED[slotId] = state.isImsRegistered();
            }
        }
    }

    /**
     * Reads the cards' IMS switches again (they change in the system settings and with the
     * carrier's configuration).
     */
    public static void updateImsSwitchStatus(Context context) {
        if (context == null) {
            return;
        }
        synchronized (IMS_SWITCH_ON) {
            for (int slot = 0; slot < SLOT_COUNT; slot++) {
                IMS_SWITCH_ON[slot] = readImsSwitch(context, slot);
            }
        }
    }

    private static boolean isImsSwitchOn(Context context, int slotId) {
        synchronized (IMS_SWITCH_ON) {
            if (IMS_SWITCH_ON[slotId] == null) {
                IMS_SWITCH_ON[slotId] = readImsSwitch(context, slotId);
            }
            return IMS_SWITCH_ON[slotId];
        }
    }

    private static boolean readImsSwitch(Context context, int slotId) {
        return HwImsManagerF.isEnhanced4gLteModeSettingEnabledByUser(context, slotId)
                && HwImsManagerF.isVtEnabledByUser(context, slotId);
    }

    /**
     * The video call button is enabled only while a video call can be placed.
     */
    public static void updateVideoCallViewStatus(View videoCallView) {
        if (videoCallView != null) {
            videoCallView.setEnabled(isVtLteOn(videoCallView.getContext()));
        }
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
}

package com.android.contacts.hap.sim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;
import android.telephony.PhoneStateListener;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.contacts.ContactsApplication;
import com.android.contacts.util.HwLog;

import java.util.HashMap;
import java.util.Map;

/**
 * The SIM cards of the phone as the app sees them: simstate's
 * {@link com.huawei.simstate.SimFactoryManager} for the application's context, the SIM accounts of
 * the contacts, and listeners told when a card's state changes.
 */
public final class SimFactoryManager extends com.huawei.simstate.SimFactoryManager {
    /** Local broadcast simstate sends when it has read a card's new state. */
    private static final String ACTION_SIM_STATE_CHANGED = "com.huawei.simstate.ACTION_SIM_STATE_CHANGED";

    private static final String EXTRA_SUB_ID = "key_sub_id";

    /** Account types of the contacts kept on the card in slot 0 and slot 1. */
    private static final String[] SIM_ACCOUNT_TYPES = {"com.android.huawei.sim", "com.android.huawei.secondsim"};

    private static final Map<SimStateListener, BroadcastReceiver> LISTENERS = new HashMap<>();

    private SimFactoryManager() {
    }

    private static Context context() {
        return ContactsApplication.getContext();
    }

    public static boolean isSimEnabled(int slotId) {
        return isSimEnabled(context(), slotId);
    }

    public static boolean isBothSimEnabled() {
        return isBothSimEnabled(context());
    }

    public static int getSimState(int slotId) {
        return getSimState(context(), slotId);
    }

    /**
     * Whether the card in {@code slotId} is ready, so its records can be read.
     */
    public static boolean isSimReady(int slotId) {
        return getSimState(slotId) == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * Whether the card in {@code slotId} has finished loading (it is ready).
     */
    public static boolean isSimLoadingFinished(int slotId) {
        return isSimReady(slotId);
    }

    public static int getSubscriptionIdBasedOnSlot(int slotId) {
        return getSubscriptionIdBasedOnSlot(context(), slotId);
    }

    public static int getDefaultSimcard() {
        return getDefaultSimcard(context());
    }

    public static int getDefaultSubscription() {
        return getDefaultSubscription(context());
    }

    public static boolean isExtremeSimplicityMode() {
        return isExtremeSimplicityMode(context());
    }

    public static boolean phoneIsOffhook(int slotId) {
        return phoneIsOffhook(context(), slotId);
    }

    public static boolean phoneIsInUse() {
        return phoneIsInUse(context());
    }

    public static boolean isCdma(int slotId) {
        return isCdma(context(), slotId);
    }

    public static boolean isMultiSimDsda() {
        return isMultiSimDsda(context());
    }

    public static int getSimCombination() {
        return getSimCombination(context());
    }

    public static boolean isSIM1CardPresent() {
        return isSIM1CardPresent(context());
    }

    public static boolean isSIM2CardPresent() {
        return isSIM2CardPresent(context());
    }

    public static boolean isSim1CardPresent() {
        return isSIM1CardPresent();
    }

    public static boolean isSim2CardPresent() {
        return isSIM2CardPresent();
    }

    public static String getVoiceMailNumber(int slotId) {
        return getVoiceMailNumber(context(), slotId);
    }

    public static SharedPreferences getSharedPreferences(String name, int slotId) {
        return getSharedPreferences(context(), name, slotId);
    }

    public static void listenPhoneState(PhoneStateListener listener, int events) {
        listenPhoneState(context(), listener, events);
    }

    public static Uri getProviderUri(int slotId) {
        return getProviderUri(context(), slotId);
    }

    /**
     * The slot whose card keeps contacts of {@code accountType}, or -1 for a phone account.
     */
    public static int getSlotIdBasedOnAccountType(String accountType) {
        for (int slot = 0; slot < SIM_ACCOUNT_TYPES.length; slot++) {
            if (SIM_ACCOUNT_TYPES[slot].equals(accountType)) {
                return slot;
            }
        }
        return -1;
    }

    /**
     * The name shown for the card keeping contacts of {@code accountType}, or null.
     */
    public static String getSimCardDisplayLabel(String accountType) {
        int slot = getSlotIdBasedOnAccountType(accountType);
        return slot < 0 ? null : getSimCardDisplayLabel(context(), slot);
    }

    /**
     * Reads the card's state again and tells the listeners.
     */
    public static void notifySimStateChanged(int slotId) {
        notifySimStateChanged(context(), slotId);
    }

    /**
     * {@code listener} hears each card state change until it is removed.
     */
    public static void addSimStateListener(final SimStateListener listener) {
        Context context = context();
        if (listener == null || context == null) {
            return;
        }
        synchronized (LISTENERS) {
            if (LISTENERS.containsKey(listener)) {
                return;
            }
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context receiverContext, Intent intent) {
                    listener.simStateChanged(intent.getIntExtra(EXTRA_SUB_ID, -1));
                }
            };
            LISTENERS.put(listener, receiver);
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver,
                    new IntentFilter(ACTION_SIM_STATE_CHANGED));
        }
    }

    public static void removeSimStateListener(SimStateListener listener) {
        Context context = context();
        synchronized (LISTENERS) {
            BroadcastReceiver receiver = LISTENERS.remove(listener);
            if (receiver != null && context != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            }
        }
    }

    /**
     * The SIM account type of the contact when its card is not ready (its contacts can't be
     * changed then), else null.
     */
    public static String getSimAccountTypeWhenNotReady(Uri contactUri) {
        if (contactUri == null) {
            return null;
        }
        long contactId = -1;
        try {
            contactId = Long.parseLong(contactUri.getLastPathSegment());
        } catch (NumberFormatException e) {
            return null;
        }
        try (android.database.Cursor cursor = context().getContentResolver().query(
                android.provider.ContactsContract.RawContacts.CONTENT_URI,
                new String[] {android.provider.ContactsContract.RawContacts.ACCOUNT_TYPE},
                android.provider.ContactsContract.RawContacts.CONTACT_ID + "=?",
                new String[] {String.valueOf(contactId)}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String accountType = cursor.getString(0);
                int slot = getSlotIdBasedOnAccountType(accountType);
                if (slot >= 0 && !isSimReady(slot)) {
                    return accountType;
                }
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    /**
     * The phone book of the card keeping contacts of the account type; null without such a card.
     */
    public static SimConfig getSimConfig(String accountType) {
        int slot = getSlotIdBasedOnAccountType(accountType);
        if (slot < 0 || !isSimEnabled(slot)) {
            return null;
        }
        return new SimConfig(context(), slot);
    }

    /**
     * The SIM card of the slot (its phone book, account and free space); null for another slot.
     */
    public static SimFactory getSimFactory(int slotId) {
        if (slotId < 0 || slotId >= SIM_ACCOUNT_TYPES.length || context() == null) {
            return null;
        }
        return new SimFactoryImpl(context(), slotId);
    }

    /**
     * The account type of the contacts kept on the card in the slot; a single SIM's is the first.
     */
    static String getSimAccountTypeOfSlot(int slotId) {
        return SIM_ACCOUNT_TYPES[isDualSim() && slotId == 1 ? 1 : 0];
    }

    /**
     * The ICCID (serial number) of the card in the slot, or null without one.
     */
    public static String getCardIccid(Context context, int slotId) {
        SubscriptionManager manager = context == null ? null : context.getSystemService(SubscriptionManager.class);
        try {
            SubscriptionInfo info = manager == null ? null : manager.getActiveSubscriptionInfoForSimSlotIndex(slotId);
            return info == null ? null : info.getIccId();
        } catch (SecurityException e) {
            HwLog.w("SimFactoryManager", "no permission to read the card of slot " + slotId);
            return null;
        }
    }

    /**
     * Deletes the contacts of the SIM account of the slot from the contacts; true when done.
     */
    public static boolean removeSimAccount(Context context, int slotId) {
        if (context == null || !isValidSlotId(slotId)) {
            return false;
        }
        Uri uri = RawContacts.CONTENT_URI.buildUpon()
                .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
        try {
            context.getContentResolver().delete(uri, RawContacts.ACCOUNT_TYPE + " = ?",
                    new String[] {getSimAccountTypeOfSlot(slotId)});
            return true;
        } catch (RuntimeException e) {
            HwLog.w("SimFactoryManager", "the SIM account of slot " + slotId + " can't be removed");
            return false;
        }
    }

    /**
     * Whether no SIM card is enabled (none inserted, or all turned off).
     */
    public static boolean isSimDisable() {
        return isDualSim() ? !isSimEnabled(0) && !isSimEnabled(1) : !isSimEnabled(getUserDefaultSubscription());
    }
}

package com.huawei.simstate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.HwTelephonyManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.android.util.NoExtAPIException;
import com.huawei.contacts.standardlib.StandardAbilityManager;
import com.huawei.contacts.standardlib.log.HwLog;
import com.huawei.simstate.common.PhoneAccountUtils;
import com.huawei.simstate.miscs.HwTelephonyManagerF;
import com.huawei.simstate.miscs.NoExtAPIExceptionF;
import com.huawei.simstate.miscs.SubscriptionManagerF;
import com.huawei.simstate.miscs.TelecomManagerF;
import com.huawei.simstate.miscs.TelephonyManagerF;

import java.util.List;

/**
 * Description: Manager all SIM resources.<br>
 */
public class SimFactoryManager {

    /**
     * The typed null constants below are what the wrappers return when the context is null or the
     * SimStateManager is unavailable, so callers of the object-returning getters must handle null.
     */
    private static final String TAG = "SimFactoryManager";
    private static final int HUAWEI_SUB_ACTIVE = 1;
    private static final String NULL_OBJECT_STRING = null;
    private static final String[] NULL_OBJECT_ARRAY_STRING = null;
    private static final int[] NULL_OBJECT_ARRAY_INT = null;
    private static final SimDisplayInfo NULL_OBJECT_SIMDISPLAY_INFO = null;
    private static final SharedPreferences NULL_OBJECT_SHARED_PREF = null;
    private static final Uri NULL_OBJECT_URI = null;
    /**
     * Both platform flags are read once when the class is initialized. Later changes are not seen,
     * unlike the enabled state, which isVirtualSimRelatedPlatformAndVirtualSimEnable queries on
     * every call.
     */
    private static boolean sIsVirtualSimRelatedPlatform = HwTelephonyManagerF.isVirtualSimRelatedPlatform();
    private static boolean sIsSupportVirtualSim = HwTelephonyManagerF.isPlatformSupportVirtualSim();

    /**
     * Delegates directly; the result may be null, which is why every wrapper below checks it.
     */
    public static SimStateManager getInstance(Context context) {
        return SimStateManager.getInstance(context);
    }

    /**
     * Get is dual sim supported or not.
     *
     * @return is dual sim supported or not
     */
    public static boolean isDualSim() {
        return SimStateManager.isDualSim();
    }

    /**
     * get sim combination.
     * @param context
     *            context
     * @return SIM card combiation
     */
    public static int getSimCombination(Context context) {
        // -1 signals that no SimStateManager was available.
        SimStateManager mSimStateManager = SimStateManager.getInstance(context);
        return mSimStateManager == null ? -1 : mSimStateManager.getSimCombination();
    }

    /**
     * Judge is SIM1 card present in the phone.<br>
     *
     * @return True If SIM card is present, else otherwise
     */
    public static boolean isSIM1CardPresent(Context context) {
        SimStateManager mSimStateManager = SimStateManager.getInstance(context);
        // Unlike the check* variants below, these two do not test the context for null before
        // calling getInstance.
        return mSimStateManager == null ? false : mSimStateManager.isSIM1CardPresent();
    }

    /**
     * Judge is SIM2 card present in the phone.<br>
     *
     * @return True If SIM card is present, else otherwise
     */
    public static boolean isSIM2CardPresent(Context context) {
        SimStateManager mSimStateManager = SimStateManager.getInstance(context);
        return mSimStateManager == null ? false : mSimStateManager.isSIM2CardPresent();
    }

    /**
     * check is SIM1 card present in the phone.<br>
     *
     * @param context
     *            context
     * @return True If SIM1 card is present, else otherwise
     */
    public static boolean checkSIM1CardPresentState(Context context) {
        // The boolean wrappers in this class follow one rule: a null context or a missing
        // SimStateManager yields false.
        boolean res = false;
        if (context != null) {
            SimStateManager mSimStateManager = SimStateManager.getInstance(context);
            if (mSimStateManager != null) {
                res = mSimStateManager.checkSIM1CardPresentState(context);
            }
        }
        return res;
    }

    /**
     * check is SIM2 card present in the phone.<br>
     *
     * @param context
     *            context
     * @return True If SIM2 card is present, else otherwise
     */
    public static boolean checkSIM2CardPresentState(Context context) {
        boolean res = false;
        if (context != null) {
            SimStateManager mSimStateManager = SimStateManager.getInstance(context);
            if (mSimStateManager != null) {
                res = mSimStateManager.checkSIM2CardPresentState(context);
            }
        }
        return res;
    }

    /**
     * Get SIM card is enabled or not.
     *
     * @param context
     *            context
     * @param slotId
     *            SIM card slot id
     * @return is SIM card enabled
     */
    public static boolean isSimEnabled(Context context, int slotId) {
        boolean result = false;
        if (context != null) {
            SimStateManager mSimStateManager = SimStateManager.getInstance(context);
            if (mSimStateManager != null) {
                result = mSimStateManager.isSimEnabled(slotId);
            }
        }
        return result;
    }

    /**
     * check is multi sim Dsda.
     *
     * @param context
     *            context
     * @return is multi sim Dsda or not
     */
    public static boolean isMultiSimDsda(Context context) {
        boolean res = false;
        if (context != null) {
            SimStateManager mSimStateManager = SimStateManager.getInstance(context);
            if (mSimStateManager != null) {
                res = mSimStateManager.isMultiSimDsda();
            }
        }
        return res;
    }

    /**
     * check is cdma network type.
     * @param context
     *            context
     * @param slotId
     *            SIM card slot id
     * @return is cdma network type or not
     */
    public static boolean isCdma(Context context, int slotId) {
        boolean isCdma = false;
        if (context != null) {
            SimStateManager mSimStateManager = SimStateManager.getInstance(context);
            if (mSimStateManager != null) {
                isCdma = mSimStateManager.isCdma(context, slotId);
            }
        }
        return isCdma;
    }

    /**
     * get sharedPreferences.
     * @param context
     *            context
     * @param name
     *            preference's name
     * @param slotId
     *            SIM card slot id
     * @return sharedPreferences
     */
    public static SharedPreferences getSharedPreferences(Context context, String name, int slotId) {
        // Returns null for a null context or a missing manager; the name and slot are passed
        // through unchanged.
        SharedPreferences preference;
        if (context == null) {
            preference = NULL_OBJECT_SHARED_PREF;
        } else {
            SimStateManager mSimStateManager = SimStateManager.getInstance(context);
            preference = mSimStateManager == null ? NULL_OBJECT_SHARED_PREF : mSimStateManager.getSharedPreferences(
                    context, name, slotId);
        }
        return preference;
    }

    /**
     * get simState.
     * @param context
     *            context
     * @param slotId
     *            SIM card slot id
     * @return simState(SIM card state)
     */
    public static int getSimState(Context context, int slotId) {
        // The int wrappers return -1 when the context is null or no SimStateManager is available,
        // so -1 cannot be told apart from a -1 state reported by the manager.
        int res = -1;
        if (context != null) {
            SimStateManager mSimStateManager = SimStateManager.getInstance(context);
            if (mSimStateManager != null) {
                res = mSimStateManager.getSimState(context, slotId);
            }
        }
        return res;
    }

    /**
     * listenPhoneState .
     * @param context
     *            context
     * @param listener
     *            PhoneStateListener(listener state of dual SIM cards).
     * @param state
     *            phone state events to listen for
     */
    public static void listenPhoneState(Context context, PhoneStateListener listener, int state) {
        // A null context is silently ignored, so the listener is not registered and no error is
        // reported.
        if (null != context) {
            TelephonyManager telephonyManager = SimStateUtils.getTelephonyManager(context);
            telephonyManager.listen(listener, state);
        }
    }

    /**
     * return phone isNetworkRoaming .
     * @param context
     *            context
     * @param slotId
     *            sim card slot id
     * @return isNetworkRoaming or not
     */
    public static boolean isNetworkRoaming(Context context, int slotId) {
        boolean res = false;
        if (context != null) {
            SimStateManager simstateManager = SimStateManager.getInstance(context);
            if (simstateManager != null) {
                res = simstateManager.isNetworkRoaming(context, slotId);
            }
        }
        return res;
    }

    /**
     * return phone simCountryIso.
     * @param context
     *            context
     * @param slotId
     *            sim card slot id
     * @return simCountryIso of the phone
     */
    public static String getSimCountryIso(Context context, int slotId) {
        // The String getters here return null, not "", when the context is null or the manager is
        // missing.
        String simCountryIso;
        if (context == null) {
            simCountryIso = NULL_OBJECT_STRING;
        } else {
            SimStateManager simstateManager = SimStateManager.getInstance(context);
            simCountryIso = simstateManager == null ? NULL_OBJECT_STRING : simstateManager.getSimCountryIso(context,
                    slotId);
        }
        return simCountryIso;
    }

    /**
     * get phone networkCountryIso.
     * @param context
     *            context
     * @return networkCountryIso of the phone
     */
    public static String getNetworkCountryIso(Context context) {
        String networkCountryIso;
        if (context == null) {
            networkCountryIso = NULL_OBJECT_STRING;
        } else {
            SimStateManager simstateManager = SimStateManager.getInstance(context);
            networkCountryIso = simstateManager == null ? NULL_OBJECT_STRING : simstateManager
                    .getNetworkCountryIso(context);
        }
        return networkCountryIso;
    }

    /**
     * get phone hasIccCard.
     * @param context
     *            context
     * @param slotId
     *            SIM card slot id
     * @return hasIccCard of the phone
     */
    public static boolean hasIccCard(Context context, int slotId) {
        boolean res = false;
        if (context != null) {
            SimStateManager simstateManager = SimStateManager.getInstance(context);
            if (simstateManager != null) {
                res = simstateManager.hasIccCard(context, slotId);
            }
        }
        return res;
    }

    /**
     * get phone DeviceId.
     * @param context
     *            context
     * @param slotId
     *            SIM card slot id
     * @return DeviceId of the phone
     */
    public static String getDeviceId(Context context, int slotId) {
        String deviceId;
        if (context == null) {
            deviceId = NULL_OBJECT_STRING;
        } else {
            SimStateManager simstateManager = SimStateManager.getInstance(context);
            deviceId = simstateManager == null ? NULL_OBJECT_STRING : simstateManager.getDeviceId(context, slotId);
        }
        return deviceId;
    }

    /**
     * return phone Pesn.
     * @param context
     *            context
     * @param slotId
     *            SIM card slot id
     * @return Pesn of the phone
     */
    public static String getPesn(Context context, int slotId) {
        String pesn;
        if (context == null) {
            pesn = NULL_OBJECT_STRING;
        } else {
            SimStateManager simstateManager = SimStateManager.getInstance(context);
            pesn = simstateManager == null ? NULL_OBJECT_STRING : simstateManager.getPesn(slotId);
        }
        return pesn;
    }

    /**
     * return phone PreferredVoiceSubscripion.
     * @param context
     *            context
     * @return PreferredVoiceSubscripion of the phone
     */
    public static int getPreferredVoiceSubscripion(Context context) {
        int res = -1;
        if (context != null) {
            SimStateManager simstateManager = SimStateManager.getInstance(context);
            if (simstateManager != null) {
                res = simstateManager.getPreferredVoiceSubscripion(context);
            }
        }
        return res;
    }

    /**
     * return phone DefaultSubscription.
     * @param context
     *            context
     * @return DefaultSubscription of the phone
     */
    public static int getDefaultSubscription(Context context) {
        int res = -1;
        if (context != null) {
            SimStateManager simstateManager = SimStateManager.getInstance(context);
            if (simstateManager != null) {
                res = simstateManager.getDefaultSubscription(context);
            }
        }
        return res;
    }

    /**
     * return phone phoneIsOffhook.
     * @param context
     *            context
     * @param slotId
     *            SIM card slot id
     * @return phoneIsOffhook of the phone
     */
    public static boolean phoneIsOffhook(Context context, int slotId) {
        boolean res = false;
        if (context != null) {
            SimStateManager simstateManager = SimStateManager.getInstance(context);
            if (simstateManager != null) {
                res = simstateManager.phoneIsOffhook(context, slotId);
            }
        }
        return res;
    }

    /**
     * return phone phoneIsInUse.
     * @param context
     *            context
     * @return phoneIsInUse of the phone
     */
    public static boolean phoneIsInUse(Context context) {
        boolean res = false;
        if (context != null) {
            SimStateManager simstateManager = SimStateManager.getInstance(context);
            if (simstateManager != null) {
                res = simstateManager.phoneIsInUse(context);
            }
        }
        return res;
    }

    /**
     * return phone subId.
     * @param context
     *            context
     * @param slotId
     *            SIM card slot id
     * @return subId of the phone
     */
    public static int getSubscriptionIdBasedOnSlot(Context context, int slotId) {
        // -1 here means no manager was available; the manager's own result is returned unchanged.
        int res = -1;
        if (context != null) {
            SimStateManager simstateManager = SimStateManager.getInstance(context);
            if (simstateManager != null) {
                res = simstateManager.getSubscriptionIdBasedOnSlot(slotId);
            }
        }
        return res;
    }

    /**
     * return phone slotid.
     * @param subId
     *            SIM card sub id
     * @return slotid of the phone
     */
    public static int getSlotidBasedOnSubscription(int subId) {
        // Maps a subscription id to a slot. On Q and later the platform is asked for the slot.
        // Before Q a valid sub id is used as the slot itself. Any id rejected by
        // isValidSubscriptionId gives -1. For example, before Q sub 1 gives slot 1; on Q, sub 0 is
        // invalid and gives -1.
        int slotId;
        if (isValidSubscriptionId(subId)) {
            if (StandardAbilityManager.Companion.isEmuiVersionEqualOrGreaterThanQ()) {
                slotId = SubscriptionManagerF.getSlotId(subId);
            } else {
                slotId = subId;
            }
        } else {
            slotId = -1;
        }
        return slotId;
    }

    /**
     * return phone isSimActive.
     * @param context
     *            context
     * @param slotId
     *            SIM card slot id
     * @return isSimActive of the phone
     */
    public static boolean isSimActive(Context context, int slotId) {
        // The context is dereferenced here without a null check, so it must not be null. Without
        // READ_PHONE_STATE the method returns false without querying.
        boolean result = false;
        if (context.checkSelfPermission("android.permission.READ_PHONE_STATE")
                == PackageManager.PERMISSION_GRANTED) {
            try {
                int subID = HwTelephonyManagerF.getSubState(slotId);
                // A sub state of HUAWEI_SUB_ACTIVE (1) means active; every other value, and every
                // caught failure below, yields false.
                result = (HUAWEI_SUB_ACTIVE == subID);
            } catch (NoExtAPIExceptionF e) {
                Log.w(TAG, "NoExtAPIException!");
            } catch (SecurityException e) {
                Log.w(TAG, "HwTelephonyManagerF.getSubState not permission.");
            } catch (RuntimeException e) {
                Log.w(TAG, "HwTelephonyManagerF.getSubState not fail.");
            }
        }
        return result;
    }

    /**
     * get phone meid.
     * @param context
     *            context
     * @param slotId
     *            SIM card slot id
     * @return meid of the phone
     */
    public static String getMeid(Context context, int slotId) {
        String meId;
        if (context == null) {
            meId = NULL_OBJECT_STRING;
        } else {
            SimStateManager simStateManager = SimStateManager.getInstance(context);
            meId = simStateManager == null ? NULL_OBJECT_STRING : simStateManager.getMeid(slotId);
        }
        return meId;
    }

    /**
     * get phone imei.
     * @param context
     *            context
     * @param slotId
     *            SIM card slot id
     * @return imei of the phone
     */
    public static String getImei(Context context, int slotId) {
        String imeiStr;
        if (context == null) {
            imeiStr = NULL_OBJECT_STRING;
        } else {
            SimStateManager simStateManager = SimStateManager.getInstance(context);
            imeiStr = simStateManager == null ? NULL_OBJECT_STRING : simStateManager.getImei(context, slotId);
        }
        return imeiStr;
    }

    /**
     * get UserDefaultSubscription.
     * @return UserDefaultSubscription of the phone
     */
    public static int getUserDefaultSubscription() {
        // The fallback slot is 0 (SUB1) for both the missing extension API and any other failure.
        int default4GSub;
        try {
            default4GSub = TelephonyManagerF.getDefault4GSlotId();
        } catch (NoExtAPIException e) {
            default4GSub = 0;
            Log.w(TAG, "no ext api exception thrown in getDefault4GSlotId method hence returning SUB1");
        } catch (Throwable e) {
            default4GSub = 0;
            Log.w(TAG, "Unsupported exception thrown in getDefault4GSlotId method hence returning SUB1");
        }
        return default4GSub;
    }

    /**
     * get default selected card id.
     * @param context
     *            context
     * @return sim slot id
     */
    public static int getDefaultSimcard(Context context) {
        // Resolves the user-selected outgoing phone account to a sub id and then to a slot. The
        // result is -1 for a null context, a missing telecom service, or a sub id that
        // isValidSubscriptionId rejects.
        int result = -1;
        if (context != null) {
            final Object telecommService = context.getSystemService(Context.TELECOM_SERVICE);
            if (telecommService instanceof TelecomManager) {
                TelecomManager telecommMgr = (TelecomManager) telecommService;
                final PhoneAccountHandle phoneAccountHandle = PhoneAccountUtils.getUserSelectedOutgoingPhoneAccount(
                        telecommMgr);
                final PhoneAccount defaultPhoneAccount = telecommMgr.getPhoneAccount(phoneAccountHandle);
                final int defaultSubId = HwTelephonyManager.getSubIdForPhoneAccount(defaultPhoneAccount);
                result = getSlotidBasedOnSubscription(defaultSubId);
            }
        }
        return result;
    }

    /**
     * set default selected card id.
     * @param context
     *            context
     * @param defaultSimCardSlot
     *            default SIM slot id
     */
    public static void setDefaultSimcard(Context context, int defaultSimCardSlot) {
        if (context != null) {
            final Object telecommService = context.getSystemService(Context.TELECOM_SERVICE);
            if (context.checkSelfPermission("android.permission.READ_PHONE_STATE")
                    == PackageManager.PERMISSION_GRANTED || telecommService instanceof TelephonyManager) {
                TelecomManager telecommMgr = (TelecomManager) telecommService;
                final List<PhoneAccountHandle> handles = telecommMgr.getCallCapablePhoneAccounts();
                HwTelephonyManager.getDefault();
                // Only the first call-capable account whose slot matches is selected. If none
                // matches, the outgoing account is left unchanged.
                for (PhoneAccountHandle ph : handles) {
                    final PhoneAccount phoneAccount = telecommMgr.getPhoneAccount(ph);
                    final int subId = HwTelephonyManager.getSubIdForPhoneAccount(phoneAccount);
                    if (getSlotidBasedOnSubscription(subId) == defaultSimCardSlot) {
                        TelecomManagerF.setUserSelectedOutgoingPhoneAccount(telecommMgr, ph);
                        break;
                    }
                }
            }
        }
    }

    /**
     * is Extreme Simplicity Mode.
     * @param context
     *            context
     * @return is Extreme Simplicity Mode or not
     */
    public static boolean isExtremeSimplicityMode(Context context) {
        // True only when both slots hold a present, enabled card and the default outgoing SIM
        // resolves to a slot other than -1.
        boolean result = false;
        if (context != null) {
            boolean isSim1Activated = isSIM1CardPresent(context)
                    && isSimEnabled(context, 0);
            boolean isSim2Activated = isSIM2CardPresent(context)
                    && isSimEnabled(context, 1);
            result = isSim1Activated && isSim2Activated && getDefaultSimcard(context) != -1;
        }
        return result;
    }

    /**
     * is both sim enabled.
     * @param context
     *            context
     * @return is both sim enabled or not
     */
    public static boolean isBothSimEnabled(Context context) {
        boolean isBothSimEnabled = false;
        if (context != null) {
            SimStateManager simstateManager = SimStateManager.getInstance(context);
            if (simstateManager != null) {
                isBothSimEnabled = simstateManager.isBothSimEnabled();
            }
        }
        return isBothSimEnabled;
    }

    /**
     * is valid Subscription id.
     * @param subId
     *            SIM card sub id
     * @return is valid Subscription id or not
     */
    public static boolean isValidSubscriptionId(int subId) {
        /**
         * On Q and later versions valid sub ids begin from 1,
         * otherwise -1 and below are invalid.
         */
        return StandardAbilityManager.Companion.isEmuiVersionEqualOrGreaterThanQ() ? subId >= 1 : subId > -1;
    }

    /**
     * is valid slot id.
     * @param slotId
     *            SIM card slot id
     * @return is valid slot id or not
     */
    public static boolean isValidSlotId(int slotId) {
        /**
         * -1 and below are invalid; on Q and later only slots 0 and 1 are valid.
         */
        boolean isValid = slotId > -1;
        // On Q and later only slots 0 and 1 are accepted. Before Q any non-negative slot passes,
        // so slot 2 is valid before Q and invalid on Q.
        if (StandardAbilityManager.Companion.isEmuiVersionEqualOrGreaterThanQ()) {
            isValid = (slotId > -1 && slotId <= 1);
        }
        return isValid;
    }

    /**
     * A resId of 0 means no label; name defaults to "" rather than null.
     */
    public static class SimDisplayInfo {
        public int resId = 0;
        public String name = "";
    }

    /**
     * get sim string for subscription of sub1 and sub2.
     * @param context
     *            context
     * @return sim string array
     */
    public static String[] getDualIMEIs(Context context) {
        // Always returns a two-element array for a non-null context, though entries can be null
        // when getImei yields null. With IMEI bound to slot, the order is fixed as slot 0 then
        // slot 1. Otherwise the default 4G slot comes first, so default 1 gives [imei(1),
        // imei(0)].
        String[] dualIMEIs;
        if (context == null) {
            dualIMEIs = NULL_OBJECT_ARRAY_STRING;
        } else {
            int index = 0;
            dualIMEIs = new String[2];
            boolean isImeiBindSlotSupported = HwTelephonyManagerF.isImeiBindSlotSupported();
            if (isImeiBindSlotSupported) {
                dualIMEIs[index++] = getImei(context, 0);
                dualIMEIs[index++] = getImei(context, 1);
            } else {
                int default4GSub = getUserDefaultSubscription();
                // Any value other than 0 puts slot 1 first, and getUserDefaultSubscription falls
                // back to 0 on failure.
                if (default4GSub == 0) {
                    dualIMEIs[index++] = getImei(context, 0);
                    dualIMEIs[index++] = getImei(context, 1);
                } else {
                    dualIMEIs[index++] = getImei(context, 1);
                    dualIMEIs[index++] = getImei(context, 0);
                }
            }
        }
        return dualIMEIs;
    }

    /**
     * get Voice MailNumber.
     * @param aContext
     *            context
     * @param aSlotId
     *            SIM card slot id
     * @return voiceMailNumber
     */
    public static String getVoiceMailNumber(Context aContext, int aSlotId) {
        String voiceMailNumber;
        if (aContext == null) {
            voiceMailNumber = NULL_OBJECT_STRING;
        } else {
            SimStateManager simStateManager = SimStateManager.getInstance(aContext);
            voiceMailNumber = simStateManager == null ? NULL_OBJECT_STRING : simStateManager.getVoiceMailNumber(
                    aContext, aSlotId);
        }
        return voiceMailNumber;
    }

    /**
     * Get sim card name with identifier.
     * @param slotId
     *            SIM card slot id
     * @param context
     *            context
     * @return name
     */
    public static SimDisplayInfo getSimCardDisplayLabelWithResId(Context context, int slotId) {
        // Returns null for a null context. Otherwise the label is set only when both SIMs are
        // enabled. In every other case resId stays 0 and name stays "".
        SimDisplayInfo simCardName = context == null ? NULL_OBJECT_SIMDISPLAY_INFO : new SimDisplayInfo();
        if (context != null) {
            boolean isBothSimEnabled = isBothSimEnabled(context);

            if (isBothSimEnabled) {
                if (slotId == 0) {
                    simCardName.resId = R.string.sim_one_account_name;
                } else {
                    simCardName.resId = R.string.sim_two_account_name;
                }
            }
            if (simCardName.resId == 0) {
                simCardName.resId = 0;
            }

            // Resources are looked up only for a positive id, so no lookup happens for 0.
            if (simCardName.resId > 0) {
                simCardName.name = context.getResources().getString(simCardName.resId);
            }
        }
        return simCardName;
    }

    /**
     * notifySimStateChanged.
     * @param context
     *            context
     * @param slotId
     *            sim card slot id
     */
    public static synchronized void notifySimStateChanged(Context context, int slotId) {
        if (context != null) {
            SimStateManager simStateManager = SimStateManager.getInstance(context);
            if (simStateManager == null) {
                Log.e(TAG, "simStateManager get fail!");
            } else {
                simStateManager.notifySimStateChanged(context, slotId);
            }
        }
    }

    /**
     * get Sim RecordsSize.
     * @param context
     *            context
     * @param slotId
     *            sim card slot id
     * @return Records Size of SIM card
     */
    public static int[] getSimRecordsSize(Context context, int slotId) {
        // A null array is returned, and logged when the manager is missing, for either failure
        // case; callers must check before indexing.
        int[] simRecordsSize;
        if (context == null) {
            simRecordsSize = NULL_OBJECT_ARRAY_INT;
        } else {
            SimStateManager simStateManager = SimStateManager.getInstance(context);
            if (simStateManager == null) {
                Log.e(TAG, "simStateManager get fail!");
                simRecordsSize = NULL_OBJECT_ARRAY_INT;
            } else {
                simRecordsSize = simStateManager.getSimRecordsSize(context, slotId);
            }
        }
        return simRecordsSize;
    }

    /**
     * Sends the local broadcast only when the live activation state differs from the stored
     * "sim_activated" flag. A missing flag reads as false, so an active SIM with no stored flag
     * triggers a broadcast. This method only reads the flag.
     */
    public static void updateSimActivationStatus(Context context, SharedPreferences prefs, int slotId, int subId) {
        if (context != null && prefs != null) {
            boolean oldSimActivationState = prefs.getBoolean("sim_activated", false);
            boolean newSimActivationState = isSimActive(context, slotId);

            if (oldSimActivationState != newSimActivationState) {
                LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
                if (lbm != null) {
                    Intent intent = new Intent().setAction("com.huawei.simstate.LOCAL_ACTION_SIM_ACTIVATED");
                    // The activation state travels as the string "1" or "0", not as a boolean, so
                    // receivers must read a string extra.
                    intent.putExtra("key_sim_actived", newSimActivationState ? "1" : "0");
                    intent.putExtra("phone", slotId);
                    intent.putExtra("key_sub_id", subId);
                    lbm.sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * get getProviderUri.
     * @param context
     *            context
     * @param slotId
     *            sim card slot id
     * @return Uri
     */
    public static Uri getProviderUri(Context context, int slotId) {
        // Returns null for a null context or a missing manager; only the slot id is forwarded.
        Uri uri;
        if (context == null) {
            uri = NULL_OBJECT_URI;
        } else {
            SimStateManager simStateManager = SimStateManager.getInstance(context);
            if (simStateManager == null) {
                Log.e(TAG, "simStateManager get fail!");
                uri = NULL_OBJECT_URI;
            } else {
                uri = simStateManager.getProviderUri(slotId);
            }
        }
        return uri;
    }

    /**
     * get SimCardDisplayLabel.
     * @param slotId
     *            sim card slot id
     * @param context
     *            context
     * @return name
     */
    public static String getSimCardDisplayLabel(Context context, int slotId) {
        String name;
        if (context == null) {
            name = NULL_OBJECT_STRING;
        } else {
            // For a non-null context info is never null, so name is either the resolved label or
            // "".
            SimDisplayInfo info = getSimCardDisplayLabelWithResId(context, slotId);
            name = info.name;
        }
        return name;
    }

    /**
     * update Virtual Sim State.
     * @param context
     *            context
     */
    public static void updateVirtualSimState(Context context) {
        if (context != null) {
            SimStateManager simStateManager = SimStateManager.getInstance(context);
            if (simStateManager == null) {
                HwLog.e(TAG, false, "simStateManager get fail!");
            } else {
                simStateManager.updateVirtualSimState();
            }
        }
    }

    /**
     * judge is Virtual SimCard by slotId.
     * @param slotId
     *            sim card slot id
     */
    public static boolean isVirtualSimCard(int slotId) {
        boolean isVirtualSimCard = false;
        // Only slots 0 and 1 can be virtual. Any other slot id returns false without querying the
        // platform.
        boolean isSimCardActive = (slotId == 0) || (slotId == 1);
        if (isSimCardActive) {
            if (!isVirtualSimRelatedPlatformAndVirtualSimEnable()) {
                HwLog.d(TAG, false, "isVirtualSimCard : Current device is not virtual sim related platform.");
            } else {
                int virtualSimSlotId = HwTelephonyManagerF.getVirtualSimOccupiedSubId();
                boolean isVirtualSimCardActive = (virtualSimSlotId == 0)
                        || (virtualSimSlotId == 1);
                // True only when the occupied id reported by the platform equals this slot and is
                // itself 0 or 1, so a reported -1 never matches.
                isVirtualSimCard = (slotId == virtualSimSlotId) && isVirtualSimCardActive;
            }
        }
        return isVirtualSimCard;
    }

    /**
     * Judge is Virtual Sim Related Platform And Virtual Sim is enabled.
     */
    public static boolean isVirtualSimRelatedPlatformAndVirtualSimEnable() {
        // All three conditions must hold. The first two are fixed at class initialization, and
        // only the enabled state is read live.
        return sIsVirtualSimRelatedPlatform && sIsSupportVirtualSim && HwTelephonyManagerF.isVirtualSimEnabled();
    }

    /**
     * return has ChinaSimCard .
     * @param context
     *            context
     * @return boolean isDualSim of the phone
     */
    public static boolean hasChinaSimCard(Context context) {
        boolean is4GCard = false;
        if (context != null) {
            String simCountryIso = "";
            String subSimCountryIso = "";
            // On dual-SIM devices only slots with a present card are read; with neither present,
            // both ISO codes stay "".
            if (isDualSim()) {
                boolean isSIM1Card = isSIM1CardPresent(context);
                boolean isSIM2Card = isSIM2CardPresent(context);
                if (isSIM1Card && isSIM2Card) {
                    // A default of -1 falls into the non-zero branch, so slot 1 is treated as
                    // primary and slot 0 as secondary.
                    int defaultSimCard = getDefaultSimcard(context);
                    simCountryIso = getSimCountryIso(context,
                            defaultSimCard == 0 ? 0 : 1);
                    subSimCountryIso = getSimCountryIso(context,
                            (defaultSimCard == 0 ? 1 : 0));
                } else if (isSIM1Card) {
                    simCountryIso = getSimCountryIso(context, 0);
                } else if (isSIM2Card) {
                    subSimCountryIso = getSimCountryIso(context, 1);
                } else {
                    HwLog.i("SettingsEx", false, "no valid sim");
                }
            } else {
                simCountryIso = getSimCountryIso(context, 0);
            }

            // True when either ISO code is "CN", ignoring case. Empty strings from the unused
            // branches never match. Single-SIM devices check slot 0 only.
            is4GCard =
                    "CN".equalsIgnoreCase(simCountryIso) || "CN".equalsIgnoreCase(subSimCountryIso);
        }
        return is4GCard;
    }
}

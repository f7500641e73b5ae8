package com.huawei.simstate;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.MSimTelephonyManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.android.util.NoExtAPIException;
import com.huawei.contacts.standardlib.StandardAbilityManager;
import com.huawei.contacts.standardlib.log.HwLog;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.simstate.common.PermissionsUtil;
import com.huawei.simstate.exceptions.UnsupportedException;
import com.huawei.simstate.miscs.HwTelephonyManagerF;
import com.huawei.simstate.miscs.IIccPhoneBookAdapter;
import com.huawei.simstate.miscs.IccProviderUtilsF;
import com.huawei.simstate.miscs.NoExtAPIExceptionF;
import com.huawei.simstate.miscs.SubscriptionManagerF;
import com.huawei.simstate.miscs.SystemPropertiesF;
import com.huawei.simstate.miscs.TelephonyManagerF;

/**
 * SIM factory
 *
 */
public class SimStateManager {

    /**
     * This Static Null variable is used to return instance of SimFactoryManager
     */
    private static final SimStateManager NULL_OBJECT_SIMSTATE_MANAGER = null;

    private static final String LOG_TAG = SimStateManager.class.getSimpleName();

    /**
     * To tell if a DSDS phone has been at ready status or not.
     */
    private static volatile boolean sIsSim1LoadingFinished = false;
    private static volatile boolean sIsSim2LoadingFinished = false;

    /**
     * This static variable is used to store SIM Card state
     */
    private static volatile boolean sIsSIMCard1Present;
    private static volatile boolean sIsSIMCard2Present;
    private static volatile boolean sIsSIMCard1Enabled;
    private static volatile boolean sIsSIMCard2Enabled;

    /**
     * Read once when the class loads; a later change to the property is not seen by this process.
     */
    private static final boolean IS_DSDA_PHONE = "dsda".equals(SystemPropertiesF.get(
            "persist.radio.multisim.config"));

    private static final String NULL_OBJECT_STRING = null;

    private static final int[] NULL_OBJECT_ARRAY_INT = null;

    private static final Object SYNC_OBJ = new Object();

    private static final Object GET_FIRST_SIM_SLOT_RECORDS_SIZE_LOCK = new Object();

    private static final Object GET_SECOND_SIM_SLOT_RECORDS_SIZE_LOCK = new Object();

    private static final SharedPreferences NULL_OBJECT_SHARD_PREFS = null;

    /**
     * Stays true until initDualSim runs, and also stays true when MSimTelephonyManager.from
     * returns null.
     */
    private static boolean sIsDualSim = true;

    /**
     * Reference to SimFactoryManager
     */
    private static SimStateManager sSimStateManager = null;

    /**
     * This String is used to store the hash code corresponding to SIM 1.
     */
    private static String sSim1AccountHashCode;

    /**
     * This String is used to store the hash code corresponding to SIM 2.
     */
    private static String sSim2AccountHashCode;

    /**
     * For a single SIM phone to get the SIM raw contacts
     */
    private static final Uri SINGLE_SIM_PROVIDER_URI = Uri.parse("content://icc/adn");

    /**
     * A static method to return SimFactoryManager instance object
     *
     * @param context application context
     * @return SimFactoryManager object
     */
    public static synchronized SimStateManager getInstance(Context context) {
        // Callers must handle a null manager when no context is given.
        if (context == null) {
            Log.w(LOG_TAG, "getInstance context is null");
            return NULL_OBJECT_SIMSTATE_MANAGER;
        }
        if (null != sSimStateManager) {
            return sSimStateManager;
        }
        sSimStateManager = new SimStateManager();
        // The application context is kept because the singleton and the background task outlive
        // any single component.
        Context appContext = context.getApplicationContext();
        // If contacts permission is missing, init returns early but the instance is still cached,
        // so the SIM flags keep their defaults until notifySimStateChanged runs, or until destroy
        // and a new getInstance.
        sSimStateManager.init(appContext);
        return sSimStateManager;
    }

    private void init(Context context) {
        if (context == null) {
            return;
        }
        if (!PermissionsUtil.hasContactsPermissions(context)) {
            return;
        }
        Log.i(LOG_TAG, "SimFactoryManager init begin");
        // The dual SIM flag is settled synchronously, but presence and enabled flags are filled in
        // on a pool thread. Until LOCAL_ACTION_SIM_CONTACTS_INIT is broadcast the getters report
        // false.
        initDualSim(context);
        NetworkSpnSwitchBroadcastReceiver.registNetworkSwitchBroadcast(context);
        ContactsThreadPool.getInstance().execute(() -> {
            synchronized (SimStateManager.this) {
                initSimState(context);
            }
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(
                    context);
            if (lbm != null) {
                lbm.sendBroadcast(new Intent().setAction("com.huawei.simstate.LOCAL_ACTION_SIM_CONTACTS_INIT"));
            }
            Log.i(LOG_TAG, "SimFactoryManager init end");
        });
    }

    private void initSimState(Context context) {
        updateSimState(context, 0);
        if (sIsDualSim) {
            updateSimState(context, 1);
        }
        // Computed after the SIM states so both hashes exist once the init broadcast is sent. In
        // single SIM mode getAccountName(1) is "sim1", so the second hash uses the second account
        // type with the name "sim1".
        sSim1AccountHashCode =
                String.valueOf(SimStateUtils.getAccountHashCode("com.android.huawei.sim",
                        getAccountName(0)));
        sSim2AccountHashCode =
                String.valueOf(SimStateUtils.getAccountHashCode("com.android.huawei.secondsim",
                        getAccountName(1)));

    }

    private void initDualSim(Context context) {
        if (context == null) {
            Log.i(LOG_TAG, "context is null!");
            return;
        }

        if (MSimTelephonyManager.from(context) != null) {
            sIsDualSim = MSimTelephonyManager.from(context).isMultiSimEnabled();
        } else {
            Log.i(LOG_TAG, "MSimTelephonyManager get null!");
        }
    }

    public static boolean isDualSim() {
        return sIsDualSim;
    }

    /**
     * Returns 2 for "cdma_gsm", 4 for "umts_gsm" and -1 for any other or missing value.
     */
    protected int getSimCombination() {
        int simCombinationIndex = -1;

        String dsdsConfig = SystemPropertiesF.get("ro.config.dsds_mode");
        if ("cdma_gsm".equals(dsdsConfig)) {
            Log.d(LOG_TAG, "Inside CDMA GSM combination");
            simCombinationIndex = 2;
        } else if ("umts_gsm".equals(dsdsConfig)) {
            Log.d(LOG_TAG, "Inside GSM GSM combination");
            simCombinationIndex = 4;
        } else {
            Log.e(LOG_TAG, "getSimCombination, properties not found.");
        }

        return simCombinationIndex;
    }

    /**
     * This API checks id SIM 1 card is present or not
     *
     * @return true if SIM 1 card is present otherwise false
     */
    protected boolean isSIM1CardPresent() {
        return sIsSIMCard1Present;
    }

    /**
     * This API checks id SIM 1 card is present or not
     *
     * @param context context
     * @return true if SIM 1 card is present otherwise false
     */
    protected boolean checkSIM1CardPresentState(Context context) {
        boolean isSIMCard1Present = false;

        if (context == null) {
            return isSIMCard1Present;
        }
        int simState = getSimState(context, 0);
        Log.d(LOG_TAG, "isSIM1CardPresent:" + simState);
        // PIN, PUK, network-locked and READY count as a present card; every other state, and -1
        // for a null context, counts as absent.
        if ((simState == TelephonyManager.SIM_STATE_PIN_REQUIRED) || (simState
                == TelephonyManager.SIM_STATE_PUK_REQUIRED) || (simState
                == TelephonyManager.SIM_STATE_NETWORK_LOCKED) || (simState
                == TelephonyManager.SIM_STATE_READY)) {
            isSIMCard1Present = true;
        }
        return isSIMCard1Present;
    }

    /**
     * This API checks id SIM 2 card is present or not
     *
     * @return true if SIM 2 card is present otherwise false
     */
    protected boolean isSIM2CardPresent() {
        return sIsSIMCard2Present;
    }

    /**
     * This API checks id SIM 2 card is present or not
     *
     * @param context context
     * @return true if SIM 2 card is present otherwise false
     */
    protected boolean checkSIM2CardPresentState(Context context) {
        boolean isSIMCard2Present = false;
        if (context == null) {
            return isSIMCard2Present;
        }
        int simState = getSimState(context, 1);
        Log.d(LOG_TAG, "isSIM2CardPresent:" + simState);
        if ((simState == TelephonyManager.SIM_STATE_PIN_REQUIRED) || (simState
                == TelephonyManager.SIM_STATE_PUK_REQUIRED) || (simState
                == TelephonyManager.SIM_STATE_NETWORK_LOCKED) || (simState
                == TelephonyManager.SIM_STATE_READY)) {
            isSIMCard2Present = true;
        }
        //set false when is not dual sim
        if (!sIsDualSim) {
            isSIMCard2Present = false;
        }
        return isSIMCard2Present;
    }

    /**
     * check if input sim index sim is enabled.
     *
     * @param slot slotId
     * @return return true if sim is enabled, otherwise false.
     */
    protected boolean isSimEnabled(int slot) {
        boolean res = false;
        switch (slot) {
            case 0:
                res = sIsSIMCard1Enabled;
                break;
            case 1:
                res = sIsSIMCard2Enabled;
                break;
            // -1 is treated as the first card; any other id outside 0 and 1 returns false.
            case -1:
                res = sIsSIMCard1Enabled;
                break;
            default:
                break;
        }
        return res;
    }

    /**
     * Judge is dsda phone
     *
     * @return true : is dsda phone, false: not is
     */
    protected boolean isMultiSimDsda() {
        return sIsDualSim && IS_DSDA_PHONE;
    }

    /**
     * current sim card is CDMA
     *
     * @param context context
     * @param slotId  slotId
     * @return return true if current sim card is cdma, otherwise return false
     */
    protected boolean isCdma(Context context, int slotId) {
        int phoneType = -1;
        boolean isCdma = false;


        if (context != null) {
            MSimTelephonyManager telephonyManager = MSimTelephonyManager.from(context);
            if (telephonyManager != null) {
                // The slot id is only used on dual SIM devices; otherwise the default phone type
                // is returned.
                if (sIsDualSim) {
                    phoneType = telephonyManager.getCurrentPhoneType(slotId);
                } else {
                    phoneType = telephonyManager.getCurrentPhoneType();
                }
            } else {
                Log.e(LOG_TAG, "isCdma: mSimTelephonyManager is NULL");
            }

            if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
                isCdma = true;
            }
        }

        return isCdma;
    }

    /**
     * Get the SharedPreferences object that points to a file for read/write access
     * and can only be accessed by the caller's application.
     *
     * @param context application context
     * @param name    Desired preferences file
     * @param simNo   Desired sim card slot number, 0 or 1
     * @return the SharedPreferences object associated with this user/application.
     */
    protected SharedPreferences getSharedPreferences(Context context, String name, int simNo) {
        if (context == null) {
            return NULL_OBJECT_SHARD_PREFS;
        }

        // The slot suffix is added only on dual SIM devices: "prefs" with simNo 1 becomes
        // "prefs_1", while single SIM uses "prefs" for every simNo.
        if (sIsDualSim) {
            name = name + "_" + simNo;
        }
        // Device protected storage keeps these files separate from the credential-protected ones,
        // so values written through one context are not seen through the other.
        return context.createDeviceProtectedStorageContext()
                .getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Get sim state.
     *
     * @param context application context
     * @param subID   Subscription ID for the card whose date is required
     * @return SIM state.
     */
    protected int getSimState(Context context, int subID) {
        int simState = -1;
        if (context == null) {
            return simState;
        }

        // Callers in this class pass slot indexes 0 and 1 here, and -1 on the single SIM path
        // where the id is ignored.
        if (sIsDualSim) {
            simState = SimStateUtils.getTelephonyManager(context).getSimState(subID);
        } else {
            simState = SimStateUtils.getTelephonyManager(context).getSimState();
        }
        Log.d(LOG_TAG, "Get SIM state from SIM factory manager: " + simState + ",For slotId:" + subID);
        return simState;
    }

    /**
     * sim card is using network roam service or not
     *
     * @param context application context
     * @param aSlotId Desired sim card slot number, 0 or 1
     * @return return true if sim card is uing network roam service, return false if not using such service.
     */
    protected boolean isNetworkRoaming(Context context, int aSlotId) {
        if (context == null) {
            return false;
        }
        boolean result = false;
        if (sIsDualSim) {
            MSimTelephonyManager telephonyManager = MSimTelephonyManager.from(context);
            if (telephonyManager != null) {
                result = telephonyManager.isNetworkRoaming(aSlotId);
            } else {
                Log.e(LOG_TAG, "isNetworkRoaming: telephonyManager is NULL");
            }
        } else {
            result = SimStateUtils.getTelephonyManager(context).isNetworkRoaming();
        }

        return result;
    }

    /**
     * Get sim country iso
     *
     * @param context application context
     * @param aSlotId Desired sim card slot number, 0 or 1
     * @return sim country iso
     */
    protected String getSimCountryIso(Context context, int aSlotId) {
        if (context == null) {
            return NULL_OBJECT_STRING;
        }
        String result = null;
        if (sIsDualSim) {
            MSimTelephonyManager mSimTelephonyManager = MSimTelephonyManager.from(context);
            if (mSimTelephonyManager != null) {
                result = mSimTelephonyManager.getSimCountryIso(aSlotId);
            } else {
                Log.e(LOG_TAG, "getSimCountryIso: mSimTelephonyManager is NULL");
            }
        } else {
            result = SimStateUtils.getTelephonyManager(context).getSimCountryIso();
        }
        return result;
    }

    /**
     * current device is in service, return the region code
     *
     * @param context application context
     * @return region code
     */
    protected String getNetworkCountryIso(Context context) {
        String regionCode = null;
        if (context == null) {
            return NULL_OBJECT_STRING;
        }
        Object telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE);
        // Even on dual SIM devices the default TelephonyManager is used, so the result is not per
        // slot.
        if (sIsDualSim && telephonyManager instanceof TelephonyManager) {
            regionCode = ((TelephonyManager) telephonyManager).getNetworkCountryIso();
        } else {
            regionCode = SimStateUtils.getTelephonyManager(context).getNetworkCountryIso();
        }
        return regionCode;
    }

    /**
     * Check if input slot has iccCard or not
     *
     * @param aSlotId slot id
     * @return return true if input slot has iccCard.
     */
    protected boolean hasIccCard(Context context, int aSlotId) {
        if (context == null) {
            return false;
        }
        boolean hasIccCard = false;
        // On dual SIM devices the cached presence flags are returned rather than a fresh query;
        // slot ids other than 0 and 1 give false.
        if (sIsDualSim) {
            if (aSlotId == 0) {
                hasIccCard = isSIM1CardPresent();
            } else if (aSlotId == 1) {
                hasIccCard = isSIM2CardPresent();
            }
        } else {
            hasIccCard = SimStateUtils.getTelephonyManager(context).hasIccCard();
        }
        return hasIccCard;
    }

    /**
     * get IMEI, for HW dual sim phone.
     *
     * @param context application context
     * @param aSlotId 0 or 1
     * @return sim IMEI
     */
    protected String getDeviceId(Context context, int aSlotId) {
        String imei = NULL_OBJECT_STRING;
        if (context == null) {
            return imei;
        }
        if (sIsDualSim) {
            // Any exception from the slot query is logged and null is returned.
            try {
                imei = SimStateUtils.getTelephonyManager(context).getDeviceId(aSlotId);
                if (TextUtils.isEmpty(imei)) {
                    Log.w(LOG_TAG, "getDeviceId, 1 empty deviceId.");
                }
            } catch (NullPointerException ex) {
                Log.w(LOG_TAG, "Unsupported exception thrown in getDeviceId method hence returning null");
            } catch (Exception e) {
                Log.w(LOG_TAG, "Unsupported exception thrown in getDeviceId method hence returning null");
            }
        } else {
            Object telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager instanceof TelephonyManager) {
                imei = ((TelephonyManager) telephonyManager).getDeviceId();
                if (TextUtils.isEmpty(imei)) {
                    Log.w(LOG_TAG, "getDeviceId, 2 empty deviceId.");
                }
            }
        }

        return imei;
    }

    /**
     * get pesn, for HW dual sim phone.
     *
     * @param aSlotId 0 or 1
     * @return sim pesn
     */
    protected String getPesn(int aSlotId) {
        String pesn = NULL_OBJECT_STRING;
        // On single SIM devices null is returned without querying.
        if (sIsDualSim) {
            try {
                pesn = HwTelephonyManagerF.getPesn(aSlotId);
                if (TextUtils.isEmpty(pesn)) {
                    Log.w(LOG_TAG, "getPesn 1, empty deviceId.");
                }
            } catch (Exception e) {
                // revert to call getPesn() without parameter when getPesn(aSlotId) is unsupported.
                Log.w(LOG_TAG, "Unsupported exception thrown in getPesn method by solt hence returning null");
                // The call without a slot is tried only after the per-slot call threw.
                try {
                    pesn = HwTelephonyManagerF.getPesn();
                    if (TextUtils.isEmpty(pesn)) {
                        Log.w(LOG_TAG, "getPesn 2, empty deviceId.");
                    }
                } catch (NoExtAPIException exception) {
                    Log.w(LOG_TAG, "GetPesn: no ext api exception in TelephonyManager yet hence returning null");
                } catch (Exception exception) {
                    Log.w(LOG_TAG, "GetPesn: Unsupported exception in TelephonyManager yet hence returning null");
                }
            }
        } else {
            Log.w(LOG_TAG, "getPesn, not dual sim.");
        }
        return pesn;
    }

    /**
     * Get the preferred voice SIM card.
     *
     * @param context application Context
     * @return subId of the preferred voice SIM card, -1: wrong
     */
    protected int getPreferredVoiceSubscripion(Context context) {
        int subId = -1;
        if (context == null || !sIsDualSim) {
            return subId;
        }

        // A null manager from MSimTelephonyManager.from ends up in the generic catch, and -1 is
        // returned.
        try {
            MSimTelephonyManager telephonyManager = MSimTelephonyManager.from(context);
            subId = telephonyManager.getPreferredVoiceSubscription();
        } catch (NoExtAPIException e) {
            Log.w(LOG_TAG, "getPreferredVoiceSubscripion: no ext api exception");
        } catch (Exception error) {
            Log.e(LOG_TAG, "getPreferredVoiceSubscripion: encounter exception");
        }
        return subId;
    }

    /**
     * Get default SIM card
     *
     * @param context application Context
     * @return subId: get the default SIM card, -1: wrong
     */
    protected int getDefaultSubscription(Context context) {
        if (context == null) {
            return -1;
        }
        int subId = -1;
        if (sIsDualSim) {
            try {
                MSimTelephonyManager telephonyManager = MSimTelephonyManager.from(context);
                subId = telephonyManager.getPreferredVoiceSubscription();
            } catch (NoExtAPIException e) {
                Log.e(LOG_TAG, "getDefaultSubscription: no ext api exception");
            } catch (Exception error) {
                Log.e(LOG_TAG, "getDefaultSubscription: encounter exception");
            }
        }

        return subId;
    }

    protected boolean phoneIsOffhook(Context context, int subId) {
        if (context == null) {
            return false;
        }
        boolean returnValue = false;


        if (sIsDualSim) {
            MSimTelephonyManager telephonyManager = MSimTelephonyManager.from(context);
            if (telephonyManager == null) {
                Log.e(LOG_TAG, "phoneIsOffhook: telephonyManager is NULL");
                return false;
            }
            int callState = telephonyManager.getCallState(subId);
            returnValue = callState == TelephonyManager.CALL_STATE_OFFHOOK;
            HwLog.d(LOG_TAG, "phone.isOffhook() called:" + returnValue + " for subscription:" + subId
                    + ", callstate:" + callState);
        } else {
            Object telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager instanceof TelephonyManager) {
                returnValue = TelephonyManagerF.isOffhook((TelephonyManager) telephonyManager);
                HwLog.d(LOG_TAG, false, "phone.isOffhook() called:" + returnValue + " for subscription:" + subId);
            }
        }
        return returnValue;
    }

    /**
     * check if phone is in using status
     *
     * @param context application Context
     * @return Return true if phone is in using status
     */
    protected boolean phoneIsInUse(Context context) {
        if (context == null) {
            return false;
        }
        boolean returnValue = false;
        // Always false on single SIM devices. In dual SIM mode the phone counts as in use when
        // either slot is not idle; only NoExtAPIExceptionF is caught.
        if (sIsDualSim) {
            try {
                returnValue = MSimTelephonyManager.from(context).getCallState(0)
                        != TelephonyManager.CALL_STATE_IDLE
                        || MSimTelephonyManager.from(context)
                        .getCallState(1)
                        != TelephonyManager.CALL_STATE_IDLE;
            } catch (NoExtAPIExceptionF ex) {
                Log.e(LOG_TAG, "phoneIsInUse: encounter no ext api exception");
            }
        }

        return returnValue;
    }

    /**
     * Get SubscriptionId based on slotId.
     *
     * @param slotId SIM_CARD_1 : 0, SIM_CARD_2 : 1
     * @return subcription id
     */
    protected int getSubscriptionIdBasedOnSlot(int slotId) {
        int subId = -1;
        if (sIsDualSim) {
            // Before Q the subscription id equals the slot id; from Q on it is looked up per slot.
            // Single SIM mode and invalid slots give -1.
            if (isValidSlotId(slotId)) {
                subId = slotId;
                if (StandardAbilityManager.Companion.isEmuiVersionEqualOrGreaterThanQ()) {
                    subId = SubscriptionManagerF.getDefaultSubIdBaseInSlotId(slotId);
                }
            } else {
                Log.i(LOG_TAG, "getSubscriptionIdBasedOnSlot: return INVALID_SUBSCRIPTION_ID");
            }
        }
        return subId;
    }

    /**
     * Get account name.
     *
     * @return account name string
     */
    protected String getAccountName(int aSlotId) {
        // Single SIM devices always use "sim1", whatever slot is passed.
        String accountStr = "sim1";
        if (sIsDualSim) {
            if (aSlotId == 1) {
                accountStr = "sim2";
            } else {
                accountStr = "sim1";
            }
        }
        return accountStr;
    }

    /**
     * Get meid.
     *
     * @return meid
     */
    protected String getMeid(int slotId) {
        String meid = NULL_OBJECT_STRING;
        // On single SIM devices null is returned without querying.
        if (sIsDualSim) {
            try {
                meid = HwTelephonyManagerF.getMeid(slotId);

                if (TextUtils.isEmpty(meid)) {
                    HwLog.w(LOG_TAG, "getImei 1 , empty.");
                }
            } catch (Exception e) {
                // revert to call getMeid() without parameter when getMeid(aSlotId) unsupported on some phone
                HwLog.w(LOG_TAG, "Unsupported exception thrown in getMeid method by solt hence returning null");

                // The call without a slot is tried only after the per-slot call threw.
                try {
                    meid = HwTelephonyManagerF.getMeid();
                    if (TextUtils.isEmpty(meid)) {
                        HwLog.w(LOG_TAG, "getImei 2 , empty.");
                    }
                } catch (NoExtAPIException exception) {
                    HwLog.e(LOG_TAG, "getMeid: no ext api exception");
                } catch (Exception exception) {
                    HwLog.w(LOG_TAG, "Unsupported exception thrown in getMeid method in TelephonyManager yet "
                            + "hence returning null");
                }
            }
        } else {
            HwLog.w(LOG_TAG, "getImei, not dual sim.");
        }

        return meid;
    }

    /**
     * Get imei.
     *
     * @param aSlotId SIM_CARD_1 : 0, SIM_CARD_2 : 1
     * @return imei string
     */
    protected String getImei(Context context, int aSlotId) {
        String imei = NULL_OBJECT_STRING;
        if (context == null) {
            return imei;
        }
        if (sIsDualSim) {
            Object telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE);
            if (!(telephonyManager instanceof TelephonyManager)) {
                return NULL_OBJECT_STRING;
            }
            TelephonyManager mTelephonyManager = (TelephonyManager) telephonyManager;
            try {
                // An invalid slot is replaced by -1 before the per-slot query.
                if (!isValidSlotId(aSlotId)) {
                    aSlotId = -1;
                }

                int permissionCheckResult =
                        context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
                // A missing permission returns null straight away, without trying the call that
                // takes no slot.
                if (permissionCheckResult != PackageManager.PERMISSION_GRANTED) {
                    return NULL_OBJECT_STRING;
                }

                imei = mTelephonyManager.getImei(aSlotId);

                if (TextUtils.isEmpty(imei)) {
                    Log.w(LOG_TAG, "getImei 1 , empty.");
                }

            } catch (Exception e) {
                // revert to call getImei() without parameter when getImei(aSlotId) fails
                Log.w(LOG_TAG, "Unsupported exception thrown in getImei method by solt hence returning null");

                // The call without a slot is tried only after the per-slot call threw.
                try {

                    imei = mTelephonyManager.getImei();
                    if (TextUtils.isEmpty(imei)) {
                        Log.w(LOG_TAG, "getImei 2, empty.");
                    }

                } catch (NoExtAPIException exception) {
                    Log.e(LOG_TAG, "getImei: no ext api exception");
                } catch (Exception exception) {
                    Log.w(LOG_TAG, "Unsupported exception thrown in getImei method in TelephonyManager yet"
                            + " hence returning null");
                }
            }
        } else {
            imei = SimStateUtils.getTelephonyManager(context).getImei();
            if (TextUtils.isEmpty(imei)) {
                Log.w(LOG_TAG, "getImei 3, empty.");
            }
        }

        return imei;
    }

    private boolean isValidSlotId(int aSlotId) {
        boolean bIsValidSlotId = true;
        if (StandardAbilityManager.Companion.isEmuiVersionEqualOrGreaterThanQ()) {
            // From Q on only 0 and 1 are valid; before Q any non-negative id is accepted, so slot
            // 2 is valid before Q and invalid from Q on.
            bIsValidSlotId = (aSlotId > -1) &&
                    (aSlotId <= 1);
        } else {
            bIsValidSlotId = aSlotId > -1;
        }
        return bIsValidSlotId;
    }

    /**
     * Both sim cards are enabled.
     *
     * @return true Both sim cards are enabled
     */
    protected boolean isBothSimEnabled() {
        if (sIsDualSim) {
            // All four cached flags must hold; single SIM devices always return false.
            return sIsSIMCard1Present && sIsSIMCard2Present && sIsSIMCard1Enabled
                    && sIsSIMCard2Enabled;
        }
        return false;
    }

    /**
     * Get voice mail number according to slot id.
     *
     * @param context application Context
     * @param aSlotId SIM_CARD_1 : 0, SIM_CARD_2 : 1
     * @return voice mail number.
     */
    protected String getVoiceMailNumber(Context context, int aSlotId) {
        if (context == null) {
            return NULL_OBJECT_STRING;
        }

        String voiceMailNumber = NULL_OBJECT_STRING;
        if (sIsDualSim) {
            MSimTelephonyManager mSimTelephonyManager = MSimTelephonyManager.from(context);
            if (mSimTelephonyManager != null) {
                voiceMailNumber = mSimTelephonyManager.getVoiceMailNumber(aSlotId);
            } else {
                Log.e(LOG_TAG, "getVoiceMailNumber: mSimTelephonyManager is NULL");
            }
        } else {
            // The permission is checked only on the single SIM path.
            int permissionCheckResult =
                    context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (permissionCheckResult != PackageManager.PERMISSION_GRANTED) {
                Log.e(LOG_TAG, "getVoiceMailNumber: mSimTelephonyManager is NULL");
                return voiceMailNumber;
            }
            voiceMailNumber = SimStateUtils.getTelephonyManager(context).getVoiceMailNumber();

        }

        return voiceMailNumber;
    }

    /**
     * This API updates the changed SIM Card state information and send local broadcast.
     */
    protected synchronized void notifySimStateChanged(Context aContext, int subId) {
        if (aContext == null) {
            return;
        }

        MSimTelephonyManager mSimTelephonyManager =
                MSimTelephonyManager.from(aContext);
        if (mSimTelephonyManager == null || !mSimTelephonyManager.isMultiSimEnabled()) {
            // Without multi SIM, only the state of the given slot is refreshed
            updateSimState(aContext, subId);
        } else {
            // For MSIM phone, the SIM state is changing can be associated with SIM Card 1 or
            // SIM Card 2.
            // Here we refresh all SIM Card state when any SIM state change event broadcasted.
            updateSimState(aContext, 0);
            updateSimState(aContext, 1);
        }

        // Sent after the refresh, so receivers reading the getters see the new state. The extra
        // carries the id as passed, not the slots that were refreshed.
        LocalBroadcastManager instance = LocalBroadcastManager.getInstance(aContext);
        if (instance != null) {
            instance.sendBroadcast(
                    new Intent()
                            .setAction("com.huawei.simstate.ACTION_SIM_STATE_CHANGED")
                            .putExtra("key_sub_id", subId));
        }
    }

    /**
     * This API will return total adn, emails, anr records count.
     *
     * @param aContext context
     * @param aSlotId  slot id
     * @return total adn, emails, anr records count.
     */
    protected int[] getSimRecordsSize(Context aContext, int aSlotId) {
        Log.i(LOG_TAG, "getSimRecordsSize start, context:" + aContext);
        if (aContext == null) {
            return NULL_OBJECT_ARRAY_INT;
        }

        int[] records = null;

        IIccPhoneBookAdapter iccPhoneBookAdapter = null;
        Log.i(LOG_TAG, "getSimRecordsSize-sIsDualSim = " + sIsDualSim);
        if (sIsDualSim) {
            // The adapter is created only when the SIM is READY; otherwise no query is made and
            // null is returned.
            if (getSimState(aContext, aSlotId) == TelephonyManager.SIM_STATE_READY) {
                iccPhoneBookAdapter = new IIccPhoneBookAdapter(aSlotId);
            }
        } else if (isSimReady(aContext, -1)) {
            iccPhoneBookAdapter = new IIccPhoneBookAdapter();
        }

        if (iccPhoneBookAdapter != null) {

            // Each slot has its own lock, so the two slots can be queried in parallel while two
            // queries on the same slot wait for each other. Any slot id other than 1, including
            // -1, uses the first slot's lock.
            if (aSlotId == 1) {
                synchronized (GET_SECOND_SIM_SLOT_RECORDS_SIZE_LOCK) {
                    records =
                            getSimRecordsSizeImplementation(aContext, aSlotId, iccPhoneBookAdapter);
                }
            } else {
                synchronized (GET_FIRST_SIM_SLOT_RECORDS_SIZE_LOCK) {
                    records =
                            getSimRecordsSizeImplementation(aContext, aSlotId, iccPhoneBookAdapter);
                }
            }

        }
        Log.d(LOG_TAG, "getSimRecordsSize end");
        return records;
    }

    /**
     * Check whether the SIM is Ready or not.
     *
     * @param aContext evn info.
     * @param aSlotId  slot id
     * @return true if sim is ready.
     */
    protected boolean isSimReady(Context aContext, int aSlotId) {
        boolean bisSimStateReady = false;
        if (aContext == null) {
            return bisSimStateReady;
        }
        if (getSimState(aContext, aSlotId) == TelephonyManager.SIM_STATE_READY) {
            bisSimStateReady = true;
        }
        Log.d(LOG_TAG, "Sim State : " + bisSimStateReady);
        return bisSimStateReady;
    }

    /**
     * Get provider uri by slot id
     *
     * @param aSlotId slot id
     * @return provider uri
     */
    protected Uri getProviderUri(int aSlotId) {
        Uri uri;
        try {
            // On dual SIM devices slot 0 maps to the first provider and every other value to the
            // second; the lookup can yield null, which is logged and returned.
            if (sIsDualSim) {
                if (aSlotId == 0) {
                    uri = (Uri) IccProviderUtilsF.getSimProviderUri().get("sFirstSimProviderUri");
                } else {
                    uri = (Uri) IccProviderUtilsF.getSimProviderUri().get("sSecondSimProviderUri");
                }
                if (uri == null) {
                    Log.e(LOG_TAG, "the result uri by getProviderUri is null, slotId = " + aSlotId);
                }
            } else {
                uri = SINGLE_SIM_PROVIDER_URI;
            }
        } catch (NoExtAPIException e) {
            Log.e(LOG_TAG, "NoExtAPIException occur in getProviderUri");
            uri = SINGLE_SIM_PROVIDER_URI;
        }
        return uri;
    }

    private void updateSimState(Context mContext, int aWhichSim) {
        if (mContext == null) {
            return;
        }

        // Only the presence flag of the named slot is refreshed; any value other than 1 refreshes
        // slot 1.
        if (aWhichSim == 1) {
            sIsSIMCard2Present = checkSIM2CardPresentState(mContext);
        } else {
            sIsSIMCard1Present = checkSIM1CardPresentState(mContext);
        }

        // Both enabled flags are recomputed whichever slot was asked for, and
        // updateVirtualSimState must run after them: it can only force a flag to false, and
        // recomputing afterwards would undo that.
        sIsSIMCard1Enabled = checkSimEnabledState(mContext, 0);
        sIsSIMCard2Enabled = checkSimEnabledState(mContext, 1);
        updateVirtualSimState();

        Log.d(LOG_TAG,
                "updateSimState,sIsSIMCard1Present=" + sIsSIMCard1Present + ",sIsSIMCard1Enabled="
                        + sIsSIMCard1Enabled + ",sIsSIMCard2Present=" + sIsSIMCard2Present + ",sIsSIMCard2Enabled="
                        + sIsSIMCard2Enabled);
    }

    private int[] getSimRecordsSizeImplementation(Context aContext, int aSlotId,
                                                  IIccPhoneBookAdapter
                                                          iccPhoneBookAdapter) {
        int[] records = null;
        final int sleepSize = 1000;
        final int maxWaitSeconds = 10;
        // Up to ten attempts one second apart, so this can block the calling thread for about ten
        // seconds. The last attempt's result is returned even if it fails the validity check, so
        // callers may still get null or a short array.
        for (int waitSecondIndex = 0; waitSecondIndex < maxWaitSeconds; waitSecondIndex++) {
            // call getRecordsSize to get the record size
            try {
                records = iccPhoneBookAdapter.getRecordsSize(aContext);
                if (records == null) {
                    // Only on the final attempt, and only when getRecordsSize returned null, the
                    // ADN-only size query is used instead.
                    if (waitSecondIndex == maxWaitSeconds - 1) {
                        Log.e(LOG_TAG, "Use getAndRecordSize instead.");
                        records = iccPhoneBookAdapter.getAdnRecordsSize(aContext);
                    }
                }
            } catch (UnsupportedException e) {
                records = null;
                Log.w(LOG_TAG, "Unsupported exception thrown while getting record size for the Dual Sim");
                /*
                 * If UnsupportedException is thrown from getRecordsSize then we
                 * don't need to follow up. Hence break the loop
                 */
                break;
            }

            // Judge whether these record fields are valid
            final int recordFieldSize = 3;
            // A result counts as valid only when it has at least three entries and the third is
            // not -1; for example {250, 0, -1} is treated as "SIM not ready yet" and retried after
            // a one-second sleep.
            if ((records == null) || ((records != null) && (records.length < recordFieldSize))
                    || ((records.length >= recordFieldSize) && (records[recordFieldSize - 1]
                    == -1))) {
                Log.e(LOG_TAG, "it seems that the SIM has not been ready, sleep a while and try again!");
                SystemClock.sleep(sleepSize);
            } else {
                printAdnRecords(records, aSlotId);
                break;
            }
        }

        return records;
    }

    /**
     * Needs at least three entries; shorter arrays are not logged.
     */
    private static void printAdnRecords(int[] records, int aSlotId) {
        if ((records != null) && (records.length > 2)) {
            Log.i(LOG_TAG, "Inside printAdnRecords: slotId: " + aSlotId + "1st: " + records[0] + "2nd: " + records[1]
                    + "3rd: " + records[2]);
        }
    }

    private boolean isSimActive(Context aContext, int subId) {
        boolean bIsSimActive = false;
        if (aContext != null && aContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {

            try {
                // Active only when the sub state is exactly 1. Without READ_PHONE_STATE the result
                // is false, so every dual SIM slot is then reported as disabled.
                bIsSimActive = HwTelephonyManagerF.getSubState(subId)
                        == 1;
            } catch (NoExtAPIExceptionF exception) {
                Log.w(LOG_TAG, "NoExtAPIException!");
            }

        }

        return bIsSimActive;
    }

    private boolean checkSimEnabledState(Context mContext, int aWhichSim) {
        // Starts as enabled. Dual SIM mode needs READY and an active subscription; single SIM mode
        // needs READY only, and the slot is ignored.
        boolean bSIMStateEnabled = true;
        if (mContext == null) {
            bSIMStateEnabled = false;
        } else if (sIsDualSim) {
            // Proceed further only when sim state is SIM_STATE_READY,
            // if not just return
            int simStateLocal = getSimState(mContext, aWhichSim);
            if ((simStateLocal != TelephonyManager.SIM_STATE_READY)
                    || !isSimActive(mContext, aWhichSim)) {
                bSIMStateEnabled = false;
            }
        } else {
            final int simStateLocal = SimStateUtils.getTelephonyManager(mContext).getSimState();
            if (simStateLocal != TelephonyManager.SIM_STATE_READY) {
                bSIMStateEnabled = false;
            }
        }

        return bSIMStateEnabled;
    }

    /**
     * This API is use for destroy single instance of SimFactoryManager
     */
    public static synchronized void destroy() {
        // Only the reference is dropped; the static SIM flags and hashes keep their values until
        // the next getInstance runs init again.
        if (sSimStateManager != null) {
            sSimStateManager = null;
        }
    }

    /**
     * Update virtual sim state.
     */
    public void updateVirtualSimState() {
        // This can only clear an enabled flag, never set one. It runs after the flags are
        // recomputed so the slot taken by the virtual card stays disabled.
        if (!SimFactoryManager.isVirtualSimRelatedPlatformAndVirtualSimEnable()) {
            HwLog.d(LOG_TAG, false, "updateVirtualSimState : Current device is not virtual sim related platform.");
            return;
        }
        // 0 and 1 name the occupied slot; any other value means no slot is occupied and nothing
        // changes.
        switch (HwTelephonyManagerF.getVirtualSimOccupiedSubId()) {
            case 0:
                sIsSIMCard1Enabled = false;
                HwLog.i(LOG_TAG, false, "Sim card 1 is occupied by virtual card.");
                break;
            case 1:
                sIsSIMCard2Enabled = false;
                HwLog.i(LOG_TAG, false, "Sim card 2 is occupied by virtual card.");
                break;
            default:
                HwLog.d(LOG_TAG, false, "No virtual card is attached.");
                break;
        }
    }
}

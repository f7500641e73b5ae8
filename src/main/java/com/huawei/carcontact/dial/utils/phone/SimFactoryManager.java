/*
 * Tracks which of two SIM slots hold a usable card, and maps between slot indices and subscription
 * ids for the dialer. Callers get the singleton through getInstance and must then pass a Context
 * to init. init checks the phone-state permission, decides between single-SIM and multi-SIM mode,
 * stores the matching telephony object and fills the four present/enabled flags through
 * updateSimState. isDualSim, isSimEnabled and isDefaultSimNotSet then read those cached flags, so
 * they show the state as of the last init. Static helpers choose between two sets of id rules
 * through isEmuiVersionEqualOrGreaterThanQ, and a virtual-SIM check can force one slot's enabled
 * flag off.
 */
package com.huawei.carcontact.dial.utils.phone;

import android.content.Context;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.HwTelephonyManager;
import android.telephony.MSimTelephonyManager;
import android.telephony.TelephonyManager;

import com.android.contacts.hwsdk.BuildF;
import com.android.contacts.hwsdk.HwTelephonyManagerF;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.android.telephony.SubscriptionManagerEx;
import com.huawei.android.telephony.TelephonyManagerEx;
import com.huawei.android.util.NoExtAPIException;
import com.huawei.carcontact.common.LogUtils;
import com.huawei.carcontact.dial.utils.permissions.PermissionUtils;
import com.huawei.contacts.standardlib.log.HwLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;

public class SimFactoryManager {
    private static final String TAG = "SimFactoryManager ";

    private static SimFactoryManager sInstance;

    /**
     * Read once at class load. When it is false, which is the default if the property is unset,
     * the newer id rules apply whatever the SDK level.
     */
    private final static boolean IS_SUPPORT_MULTI_SUB =
            SystemPropertiesEx.getBoolean("persist.test.sub.huaweidesign", false);

    /**
     * Compared only in getSimCombination, where any value other than the two known strings yields
     * -1.
     */
    private final static String DSDS_MODE = SystemPropertiesEx.get("ro.config.dsds_mode");

    private Context mContext;

    /**
     * Set only by updateSimState during init. isDualSim combines each pair, so a slot counts as
     * usable only when both its present flag and its enabled flag are true.
     */
    private boolean mIsSimCard1Present;
    private boolean mIsSimCard1Enabled;
    private boolean mIsSimCard2Present;
    private boolean mIsSimCard2Enabled;

    /**
     * Holds a TelephonyManager in single-SIM mode or a SimTelephonyManagerWrapper in multi-SIM
     * mode. getSimState casts it according to mIsDualSim, so the two fields must always be set
     * together.
     */
    private Object mSimTelephonyManager = null;
    private boolean mIsDualSim = false;

    /**
     * Both platform flags are read once at class load and are combined with a live check in
     * isVirtualSimRelatedPlatformAndVirtualSimEnable.
     */
    private static boolean sIsVirtualSimRelatedPlatform
            = HwTelephonyManagerF.isVirtualSimRelatedPlatform();
    private static boolean sIsSupportVirtualSim
            = HwTelephonyManagerF.isPlatformSupportVirtualSim();

    private SimFactoryManager(){}

    public static synchronized SimFactoryManager getInstance() {
        if (sInstance == null) {
            sInstance = new SimFactoryManager();
        }
        return sInstance;
    }

    /**
     * Chooses the id rules used throughout this class. It is true when the SDK level from BuildF
     * is 29 or more, or when IS_SUPPORT_MULTI_SUB is false, so the older rules apply only when the
     * property is set and the level is below 29.
     */
    private static boolean isEmuiVersionEqualOrGreaterThanQ() {
        return (BuildF.Version.INSTANCE.getEMUI_SDK_INT() >= 29) || !IS_SUPPORT_MULTI_SUB;
    }

    /**
     * Under the newer rules the subscription is resolved to a slot through getSlotId, and under
     * the older rules it is returned as the slot itself. For example, subscription 0 gives slot 0
     * under the older rules but -1 under the newer ones, because isValidSubscriptionId rejects it.
     */
    public static int getSlotIdBasedOnSubscription(int subscription) {
        int slotId;
        if (isValidSubscriptionId(subscription)) {
            slotId = subscription;
            if (isEmuiVersionEqualOrGreaterThanQ()) {
                slotId = getSlotId(subscription);
            }
            LogUtils.i(TAG, "getSlotIdBasedOnSubscription: " + subscription + " -> " + slotId);
        } else {
            LogUtils.w(TAG, "getSlotIdBasedOnSubscription: return DEFAULT_SUBSCRIPTION_ID");
            slotId = -1;
        }
        return slotId;
    }

    /**
     * Any index outside the range that isValidSlotId accepts, such as 2 under the newer rules, is
     * replaced by -1, so callers only need to test for -1.
     */
    public static int getSlotId(int subId) {
        int slotId = SubscriptionManagerEx.getSlotIndex(subId);
        if (!isValidSlotId(slotId)) {
            LogUtils.w(TAG, "getSlotId is invalid, we use the defualt slotid" +
                    ".slotId=" + slotId);
            slotId = -1;
        }
        return slotId;
    }

    /**
     * The newer rules accept ids of 1 or more, and the older rules accept 0 or more.
     */
    private static boolean isValidSubscriptionId(int subscriptionId) {
        boolean isValid = true;
        if (isEmuiVersionEqualOrGreaterThanQ()) {
            if (subscriptionId < 1) {
                isValid = false;
            }
        } else {
            if (subscriptionId <= -1) {
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * The newer rules accept only slots 0 and 1, and the older rules accept any non-negative slot.
     */
    private static boolean isValidSlotId(int slotId) {
        boolean isValid = true;
        if (isEmuiVersionEqualOrGreaterThanQ()) {
            if (slotId <= -1 || slotId > 1) {
                isValid = false;
            }
        } else {
            if (slotId <= -1) {
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * Reads the user selected outgoing phone account through the hidden TelecomManager method.
     */
    private static Optional<PhoneAccountHandle> getUserSelectedOutgoingPhoneAccount(
            TelecomManager telecommMgr) {
        PhoneAccountHandle phoneAccountHandle = null;
        if (telecommMgr == null) {
            return Optional.empty();
        }
        // Any reflection failure is logged and falls through with the handle still null, so every
        // failure path ends in an empty Optional.
        try {
            Class<?> mClass = Class.forName("android.telecom.TelecomManager");
            Method authorMethod = mClass.getDeclaredMethod("getUserSelectedOutgoingPhoneAccount");
            Object object = authorMethod.invoke(telecommMgr);
            if (object instanceof PhoneAccountHandle) {
                phoneAccountHandle = (PhoneAccountHandle) object;
            }
            if (phoneAccountHandle == null) {
                return Optional.empty();
            }
        } catch (ClassNotFoundException e) {
            LogUtils.e(TAG, "ClassNotFoundException when call reflect static method : ");
        } catch (NoSuchMethodException e) {
            LogUtils.e(TAG, "NoSuchMethodException when call reflect static method : ");
        } catch (IllegalAccessException e) {
            LogUtils.e(TAG, "IllegalAccessException when call reflect static method : ");
        } catch (InvocationTargetException e) {
            LogUtils.e(TAG, "InvocationTargetException when call reflect static method : ");
        }
        return Optional.ofNullable(phoneAccountHandle);
    }

    /**
     * Returns false when there is no TelephonyManager or the extension call is unavailable, which
     * sends init down the single-SIM path.
     */
    private static boolean isMultiCard(Context context) {
        Optional<TelephonyManager> optionalTelMgr = getTelephonyManager(context);
        boolean result = false;
        if (optionalTelMgr.isPresent()) {
            try {
                result = TelephonyManagerEx.isMultiSimEnabled(optionalTelMgr.get());
            } catch (NoExtAPIException e) {
                LogUtils.e(TAG, "isMultiCard NoExtAPIException");
            }
        }
        return result;
    }

    /**
     * Returns empty for a null context or when the service is not a TelephonyManager.
     */
    public static Optional<TelephonyManager> getTelephonyManager(Context context) {
        if (context == null) {
            return Optional.empty();
        }
        Object object = context.getSystemService(Context.TELEPHONY_SERVICE);
        if (object instanceof TelephonyManager) {
            return Optional.ofNullable((TelephonyManager) object);
        }
        return Optional.empty();
    }

    /**
     * Reads the flags cached by init, so it reports false until init has run with the phone-state
     * permission.
     */
    public boolean isDualSim() {
        boolean isSim1Enabled = false;
        boolean isSim2Enabled = false;
        if (mIsSimCard1Present && mIsSimCard1Enabled) {
            isSim1Enabled = true;
        }
        if (mIsSimCard2Present && mIsSimCard2Enabled) {
            isSim2Enabled = true;
        }
        return (isSim1Enabled && isSim2Enabled);
    }

    /**
     * True only when both slots are usable and no outgoing account maps to a slot, so the user has
     * not picked a SIM for calls.
     */
    public boolean isDefaultSimNotSet() {
        boolean result = isDualSim();
        if (result) {
            if (getDefaultDialSimSlotId() == -1) {
                return true;
            }
        }
        return false;
    }

    public void init(Context context) {
        mContext = context;
        // Without the permission the method returns before the flags are touched.
        // mSimTelephonyManager stays null and every slot reads as absent and disabled, but
        // mContext is still stored.
        if (!PermissionUtils.hasPermission(mContext, "android.permission.READ_PHONE_STATE")) {
            LogUtils.w(TAG, "init-> not permission for read phone state..");
            return;
        }
        // The combination is only logged here.
        int simConbination = getSimCombination();
        LogUtils.d(TAG, "simConbination = " + simConbination);
        // mIsDualSim must be decided before updateSimState runs, because getSimState casts
        // mSimTelephonyManager according to it.
        mIsDualSim = isMultiCard(mContext);
        LogUtils.d(TAG, "init mIsDualSim = " + mIsDualSim);
        if (!mIsDualSim) {
            Optional<TelephonyManager> optionalTelMgr = getTelephonyManager(context);
            if (optionalTelMgr.isPresent()) {
                mSimTelephonyManager = optionalTelMgr.get();
                // Only slot 0 is refreshed in single-SIM mode, so the slot 2 present flag keeps
                // its default of false.
                updateSimState(0);
            }
        } else {
            Optional<SimTelephonyManagerWrapper> optionalMulTelMgr =
                    SimTelephonyManagerWrapper.getDefault(context);
            if (optionalMulTelMgr.isPresent()) {
                mSimTelephonyManager = optionalMulTelMgr.get();
                LogUtils.d(TAG, "mSimTelephonyManager=" + mSimTelephonyManager);
                // Each call recomputes both enabled flags, so the values from this second call are
                // the ones kept.
                updateSimState(0);
                updateSimState(1);
            }
        }
    }

    /**
     * Maps the DSDS_MODE property: "cdma_gsm" gives 2, "umts_gsm" gives 4, and anything else,
     * including an unset property, gives -1.
     */
    public int getSimCombination() {
        if ("cdma_gsm".equals(DSDS_MODE)) {
            int combination = 2;
            LogUtils.d(TAG, "Inside CDMA GSM combination");
            return combination;
        } else if ("umts_gsm".equals(DSDS_MODE)) {
            int combination = 4;
            LogUtils.d(TAG, "Inside GSM GSM combination");
            return combination;
        }
        return -1;
    }

    /**
     * In single-SIM mode the argument is ignored and the one device-wide state is returned for
     * either slot.
     */
    private int getSimState(int subscription) {
        int state;
        if (mIsDualSim) {
            state = ((SimTelephonyManagerWrapper) mSimTelephonyManager).getSimState(subscription);
        } else {
            state = ((TelephonyManager) mSimTelephonyManager).getSimState();
        }
        LogUtils.i(TAG, "getSimState =" + state + ",For slotId:" + subscription);
        return state;
    }

    /**
     * In multi-SIM mode the call state of the given slot is compared with CALL_STATE_OFFHOOK. In
     * single-SIM mode the slot is ignored and a device-wide check is used, which gives false when
     * the extension call is unavailable.
     */
    public boolean phoneIsOffhook(int slotId) {
        boolean isPhoneOffhook = false;
        int subscription = slotId;
        LogUtils.i(TAG, "phone.isOffhook() called");
        if (mIsDualSim) {
            if (MSimTelephonyManager.from(mContext).getCallState(subscription)
                    == TelephonyManager.CALL_STATE_OFFHOOK) {
                isPhoneOffhook = true;
            }
        } else {
            Optional<TelephonyManager> optionalTelMgr = getTelephonyManager(mContext);
            if (optionalTelMgr.isPresent()) {
                try {
                    isPhoneOffhook = TelephonyManagerEx.isOffhook(optionalTelMgr.get());
                } catch (NoExtAPIException e) {
                    isPhoneOffhook = false;
                    LogUtils.e(TAG, "phoneIsOffhook NoExtAPIException");
                }
            }
        }
        LogUtils.d(TAG, "phone.isOffhook() called:" + isPhoneOffhook + "for subscription:" + subscription);
        return isPhoneOffhook;
    }

    /**
     * Returns -1 outside multi-SIM mode, when the slot has no ids, or when the extension call is
     * unavailable. Otherwise only the first id of the slot is used.
     */
    public int getDefaultSubIdBaseInSlotIdF(int slotId) {
        int subId = -1;
        if (mIsDualSim) {
            try {
                int[] sub = com.huawei.internal.telephony.msim.SubscriptionManagerEx.getSubId(slotId);
                if (sub != null && sub.length > 0) {
                    subId = sub[0];
                }
            } catch (NoExtAPIException e) {
                LogUtils.e(TAG, "Unsupported exception thrown in getSubscriptionIdBasedOnSlot method hence returning false");
            }
        }

        return subId;
    }

    /**
     * getSubscriptionIdBasedOnSlot.
     * @param slotId slotId.
     * @return subID.
     */
    public int getSubscriptionIdBasedOnSlot(int slotId) {
        // Outside multi-SIM mode the result is always -1. Under the older rules a valid slot is
        // returned as its own subscription, so slot 1 gives 1; under the newer rules the id is
        // looked up through getDefaultSubIdBaseInSlotIdF.
        int subscription = -1;
        if (mIsDualSim) {
            boolean isValidSlot = isValidSlotId(slotId);
            if (isValidSlot) {
                subscription = slotId;
                if (isEmuiVersionEqualOrGreaterThanQ()) {
                    subscription = getDefaultSubIdBaseInSlotIdF(slotId);
                }
                LogUtils.i(TAG, "getSubscriptionIdBasedOnSlot: " + slotId + " -> " + subscription);
            } else {
                LogUtils.i(TAG, "getSubscriptionIdBasedOnSlot: return DEFAULT_SUBSCRIPTION_ID");
            }
        }
        return subscription;
    }

    /**
     * Resolves the user's chosen outgoing account to a subscription id and then to a slot. It
     * returns -1 when no account is chosen or the telecom service is missing. mContext is read
     * directly, so init must have run first.
     */
    public int getDefaultDialSimSlotId() {
        Object mgrObj = mContext.getSystemService(Context.TELECOM_SERVICE);
        TelecomManager telecomManager = null;
        if (mgrObj instanceof TelecomManager) {
            telecomManager = (TelecomManager) mgrObj;
        }
        int slodId = -1;
        if (telecomManager != null) {
            Optional<PhoneAccountHandle> phoneAccountHandleOptional
                    = SimFactoryManager.getUserSelectedOutgoingPhoneAccount(telecomManager);
            if (!phoneAccountHandleOptional.isPresent()) {
                return slodId;
            }
            PhoneAccount account = telecomManager.getPhoneAccount(phoneAccountHandleOptional.get());
            int subscriptionId = HwTelephonyManager.getSubIdForPhoneAccount(account);
            slodId = SimFactoryManager.getSlotIdBasedOnSubscription(subscriptionId);
        }
        LogUtils.i(TAG, "getDefaultDialSimSlotId, slotId = " + slodId);
        return slodId;
    }

    /**
     * The argument picks which present flag to refresh, but every call recomputes both enabled
     * flags and then applies the virtual-SIM override. updateVirtualSimState must stay last, or
     * the enabled flags computed after it would overwrite its override.
     */
    private void updateSimState(int subscription) {
        if (subscription == 0) {
            mIsSimCard1Present = checkSim1CardPresentState();
        } else if (subscription == 1) {
            mIsSimCard2Present = checkSim2CardPresentState();
        } else {
            LogUtils.w(TAG, "updateSimState-->subscription is not slot1 or slot2 "
                            + "subscription == " + subscription);
        }
        mIsSimCard1Enabled = checkSimEnabledState(0);
        mIsSimCard2Enabled = checkSimEnabledState(1);
        updateVirtualSimState();

        LogUtils.i(TAG, "updateSimState,mIsSimCard1Present=" + mIsSimCard1Present
                + ",mIsSimCard1Enabled=" + mIsSimCard1Enabled
                + ",mIsSimCard2Present=" + mIsSimCard2Present
                + ",mIsSimCard2Enabled=" + mIsSimCard2Enabled);
    }

    public boolean isSimCard1Present() {
        return mIsSimCard1Present;
    }

    /**
     * A card counts as present when it is locked (PIN, PUK or network) or ready; every other state
     * counts as absent.
     */
    private boolean checkSim1CardPresentState() {
        int state = getSimState(0);
        LogUtils.d(TAG, "checkSim1CardPresentState:" + state);
        return state == TelephonyManager.SIM_STATE_PIN_REQUIRED
                || state == TelephonyManager.SIM_STATE_PUK_REQUIRED
                || state == TelephonyManager.SIM_STATE_NETWORK_LOCKED
                || state == TelephonyManager.SIM_STATE_READY;
    }

    public boolean isSimCard2Present() {
        return mIsSimCard2Present;
    }

    private boolean checkSim2CardPresentState() {
        int state = getSimState(1);
        LogUtils.d(TAG, "checkSim2CardPresentState = " + state);
        boolean result = state == TelephonyManager.SIM_STATE_PIN_REQUIRED
                || state == TelephonyManager.SIM_STATE_PUK_REQUIRED
                || state == TelephonyManager.SIM_STATE_NETWORK_LOCKED
                || state == TelephonyManager.SIM_STATE_READY;
        // Slot 2 can be reported present only in multi-SIM mode.
        return result && mIsDualSim;
    }

    /**
     * Any slot other than 0 or 1 is reported as disabled.
     */
    public boolean isSimEnabled(int slotId) {
        boolean isSlotEnabled = false;
        switch (slotId) {
            case 0:
                isSlotEnabled = mIsSimCard1Enabled;
                break;
            case 1:
                isSlotEnabled = mIsSimCard2Enabled;
                break;
            default:
                break;
        }
        return isSlotEnabled;
    }

    /**
     * In multi-SIM mode a slot is enabled only when it is ready and isSimActive confirms it. In
     * single-SIM mode both slots get the same device-wide ready check, and neither is enabled if
     * mSimTelephonyManager was never set.
     */
    private boolean checkSimEnabledState(int subscription) {
        boolean enabled = false;
        if (mIsDualSim) {
            int state = getSimState(subscription);
            boolean simActive = isSimActive(subscription);
            enabled = state == TelephonyManager.SIM_STATE_READY && simActive;
        } else {
            if (mSimTelephonyManager instanceof TelephonyManager) {
                int simState = ((TelephonyManager) mSimTelephonyManager).getSimState();
                enabled = simState == TelephonyManager.SIM_STATE_READY;
            }
        }
        return enabled;
    }

    /**
     * A sub state of 1 is the only value treated as active.
     */
    private boolean isSimActive(int slotId) {
        return HwTelephonyManagerWrapper.getDefault().getSubState(slotId) == 1;
    }

    /**
     * update virtual Sim state.
     */
    public void updateVirtualSimState() {

        int virtualSimSlotId;

        if (!isVirtualSimRelatedPlatformAndVirtualSimEnable()) {
            HwLog.d(TAG, false,
                    "updateVirtualSimState : Current device is not virtual sim related platform.");
            return;
        }
        // The occupied id is used as a slot index. A value of 0 or 1 clears that slot's enabled
        // flag, and any other value leaves both flags as computed.
        virtualSimSlotId = HwTelephonyManagerF.getVirtualSimOccupiedSubId();
        if (virtualSimSlotId == 0) {
            mIsSimCard1Enabled = false;
            HwLog.i(TAG, false, "Sim card 1 is occupied by virtual card." );
        } else if (virtualSimSlotId == 1) {
            mIsSimCard2Enabled = false;
            HwLog.i(TAG, false, "Sim card 2 is occupied by virtual card.");
        } else {
            HwLog.d(TAG, false, "No virtual card is attached.");
        }
    }

    /**
     * check if card in specific slot is virtual sim card.
     * @param slotIdSet slotId to judge.
     * @return true if it is a virtual sim card, otherwise return false.
     */
    public static boolean isVirtualSimCard(int slotIdSet) {
        // Only slots 0 and 1 can be virtual, and only when the virtual-SIM checks pass and the
        // occupied id equals the requested slot. For example, slot 1 with occupied id 1 gives
        // true, while slot 0 with occupied id 1 gives false.
        boolean isValidSlot = (slotIdSet == 0) || (slotIdSet == 1);
        boolean result = false;

        if (isValidSlot) {
            if (!isVirtualSimRelatedPlatformAndVirtualSimEnable()) {
                HwLog.d(TAG, false, "isVirtualSimCard : Current device is not virtual sim related platform.");
            } else {
                int virtualSimSlotId = HwTelephonyManagerF.getVirtualSimOccupiedSubId();
                boolean isVirtualSim = (virtualSimSlotId == 0) || (virtualSimSlotId == 1);
                result = (slotIdSet == virtualSimSlotId) && isVirtualSim;
            }
        }
        return result;
    }

    /**
     * The two class-load flags are checked first, so isVirtualSimEnabled is queried only when both
     * of them are true.
     */
    public static boolean isVirtualSimRelatedPlatformAndVirtualSimEnable() {
        return sIsVirtualSimRelatedPlatform && sIsSupportVirtualSim
                && HwTelephonyManagerF.isVirtualSimEnabled();
    }
}

/*
 * Keeps process-wide static state about the display names of SIM slots 0 and 1, and answers
 * emergency-number and airplane-mode queries. Operator-change broadcasts for sub1 or sub2 are
 * parsed into PLMN, SPN and Wi-Fi values and their show flags. These are joined into a display
 * string, unless a user-edited name replaces it, and copied into the static fields and the two
 * SimCardName models. The boolean result tells callers whether the shown name changed.
 * setSimcardName seeds the same state from user-edited names and telephony operator names.
 * Emergency routing returns slot 0 or 1, or -1 when the number is not an emergency number.
 */
package com.huawei.simstate;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.HwTelephonyManager;
import android.telephony.MSimTelephonyManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.contacts.standardlib.SafetyIntentHelper;
import com.huawei.contacts.standardlib.log.HwLog;
import com.huawei.contacts.standardlib.util.ReflectHelper;
import com.huawei.simstate.common.MessageUtils;
import com.huawei.simstate.miscs.PhoneNumberUtilsF;
import com.huawei.simstate.miscs.SubscriptionManagerF;
import com.huawei.simstate.miscs.TelephonyIntentsF;

/**
 * class SimStateUtils.
 *
 */
public class SimStateUtils {
    private static final String TAG = "SimStateUtils";

    /**
     * Typed null constants used as explicit "no value" results and resets.
     */
    private static final String NULL_OBJECT_STRING = null;

    private static final TelephonyManager NULL_OBJECT_TELEPHONY_MANAGER = null;

    private static final NetworkInfo NULL_OBJECT_NETWORINFO = null;

    /**
     * Filled once by getTelephonyManager and then reused for every later call.
     */
    private static TelephonyManager sTelephonyManager = null;

    /**
     * Last shown PLMN and SPN per slot, or null when the broadcast hid them; setModelAttributes
     * and setSimcardName copy them into the models.
     */
    private static String sPlmnSimName1 = NULL_OBJECT_STRING;
    private static String sPlmnSimName2 = NULL_OBJECT_STRING;
    private static String spnSimName1 = NULL_OBJECT_STRING;
    private static String spnSimName2 = NULL_OBJECT_STRING;

    /**
     * Model objects for slot 0 and slot 1, shared by every caller in the process.
     */
    private static SimCardName sFirstSimCardName = new SimCardName();
    private static SimCardName sSecondSimCardName = new SimCardName();
    /**
     * Last computed display name per slot; simCardNameIsChange compares new names against these to
     * detect a change.
     */
    public static String SIMCARD1_NAME;
    public static String SIMCARD2_NAME;

    /**
     * get sim name change
     *
     * @param context Context's
     * @param intent intent's
     *
     * @return boolean
     */
    public static boolean getSimNameFromBroadcast(final Context context, final Intent intent) {
        if ((null == context) || (null == intent)) {
            Log.w(TAG, "Parameters context or intent is null");
            return false;
        }

        String spn;
        String plmn;
        boolean showWifi, showPlmn, showSpn;

        final String action = intent.getAction();
        // Only the two DSDS operator-change actions are parsed; any other action returns false
        // without touching state.
        if ("android.intent.action.ACTION_DSDS_SUB1_OPERATOR_CHANGED".equals(action) ||
                "android.intent.action.ACTION_DSDS_SUB2_OPERATOR_CHANGED".equals(action)) {
            showSpn = SafetyIntentHelper.getBooleanExtra(intent, TelephonyIntentsF.getExtraShowSpn(), false);
            showPlmn = SafetyIntentHelper.getBooleanExtra(intent, TelephonyIntentsF.getExtraShowPlmn(), false);
            showWifi = SafetyIntentHelper.getBooleanExtra(intent, TelephonyIntentsF.getExtraShowWifi(), false);
            // checkString trims values and turns empty, "null" or "0" into null, so the isShow
            // checks below treat them as absent.
            spn = checkString(SafetyIntentHelper.getStringExtra(intent, TelephonyIntentsF.getExtraSpn()));
            plmn = checkString(SafetyIntentHelper.getStringExtra(intent, TelephonyIntentsF.getExtraPlmn()));
            String wifi = checkString(SafetyIntentHelper.getStringExtra(intent, TelephonyIntentsF.getExtraWifi()));
            boolean isSstInService = SafetyIntentHelper.getBooleanExtra(intent,
                    TelephonyIntentsF.getExtraSstInService(), false);
            Log.i(TAG, "[getSimNameFromBroadcast]{action:" + intent.getAction() + ",spn:" + showSpn + "|" + spn
                    + ",plmn:" + showPlmn + "|" + plmn + ",wifi:" + showWifi + "|" + wifi + ",isSstInService"
                    + isSstInService + "}");

            // The name is built as PLMN, then "|", then SPN. For example, plmn "A" and spn "B",
            // both shown, give "A|B"; with only the SPN shown the result is "B" with no separator.
            StringBuilder str = new StringBuilder();
            boolean hasText = false;
            if (isShow(showPlmn, plmn)) {
                str.append(plmn);
                hasText = true;
            }
            if (isShow(showSpn, spn)) {
                appendSeparator(str, hasText);
                str.append(spn);
            } else {
                // When the SPN is hidden or empty, a name derived from MCC/MNC is used instead.
                String nameFromMCCMNC = getSpnFromMCCMNC(context, action);
                if (!TextUtils.isEmpty(nameFromMCCMNC)) {
                    // The fallback is skipped when the PLMN is shown and equal to it, so "A" with
                    // fallback "A" stays "A" rather than becoming "A|A".
                    if (!showPlmn || !nameFromMCCMNC.equals(plmn)) {
                        appendSeparator(str, hasText);
                        str.append(nameFromMCCMNC);
                    }
                }
            }
            // A non-empty user-edited name for the slot replaces the built string.
            String name = getName(context, action, str);
            // Only SUB1 maps to the first card; SUB2, the only other action that reaches here,
            // maps to the second.
            boolean isFirstSimCard = "android.intent.action.ACTION_DSDS_SUB1_OPERATOR_CHANGED".equals(action);
            // The result of the model's flag update counts as a change even when the name string
            // is the same.
            boolean mSIMCard1NameChanged = isNeedUpdate(showPlmn, showSpn, showWifi, isFirstSimCard);
            // The static PLMN and SPN fields must be updated before setModelAttributes copies them
            // into the model.
            showSpn(showSpn, spn, isFirstSimCard);
            showPlmn(showPlmn, plmn, isFirstSimCard);
            setModelAttributes(isSstInService, wifi, isFirstSimCard);
            return simCardNameIsChange(name, mSIMCard1NameChanged, isFirstSimCard);
        } else {
            return false;
        }

    }

    /**
     * The stored name is replaced only when it is reported as changed. name is never null, but the
     * stored value may still be null before the first call; equals then returns false, so the
     * first broadcast always reports a change.
     */
    private static boolean simCardNameIsChange(String name, boolean mSIMCard1NameChanged, boolean isFirstSimCard) {
        boolean simCardNameChanged = false;
        if (isFirstSimCard) {
            if (mSIMCard1NameChanged || !name.equals(SIMCARD1_NAME)) {
                simCardNameChanged = true;
                SIMCARD1_NAME = name;
            }
        } else {
            if (mSIMCard1NameChanged || !name.equals(SIMCARD2_NAME)) {
                simCardNameChanged = true;
                SIMCARD2_NAME = name;
            }
        }
        return simCardNameChanged;
    }

    /**
     * Copies the cached PLMN and SPN, which are null when hidden, together with the in-service
     * flag and Wi-Fi text, into the model for the slot.
     */
    private static void setModelAttributes(boolean isSstInService, String wifi, boolean isFirstSimCard) {
        if (isFirstSimCard) {
            sFirstSimCardName.setPlmn(sPlmnSimName1);
            sFirstSimCardName.setIsSstInService(isSstInService);
            sFirstSimCardName.setSpn(spnSimName1);
            sFirstSimCardName.setWifi(wifi);
        } else {
            sSecondSimCardName.setPlmn(sPlmnSimName2);
            sSecondSimCardName.setIsSstInService(isSstInService);
            sSecondSimCardName.setSpn(spnSimName2);
            sSecondSimCardName.setWifi(wifi);
        }
    }

    /**
     * Stores the PLMN for the slot when it is shown, and null otherwise.
     */
    private static void showPlmn(boolean showPlmn, String plmn, boolean isFirstSimCard) {
        String mPlmn;
        if (showPlmn) {
            mPlmn = plmn;
        } else {
            mPlmn = NULL_OBJECT_STRING;
        }
        if (isFirstSimCard) {
            sPlmnSimName1 = mPlmn;
        } else {
            sPlmnSimName2 = mPlmn;
        }
    }

    /**
     * Stores the SPN for the slot when it is shown, and null otherwise.
     */
    private static void showSpn(boolean showSpn, String spn, boolean isFirstSimCard) {
        String mSpn;
        if (showSpn) {
            mSpn = spn;
        } else {
            mSpn = NULL_OBJECT_STRING;
        }
        if (isFirstSimCard) {
            spnSimName1 = mSpn;
        } else {
            spnSimName2 = mSpn;
        }
    }

    private static boolean isNeedUpdate(boolean showPlmn, boolean showSpn, boolean showWifi, boolean isFirstSimCard) {
        boolean simCardNameChanged = false;
        if (isFirstSimCard) {
            simCardNameChanged = sFirstSimCardName.setShowPlmnSpn(showPlmn, showSpn, showWifi);
        } else {
            simCardNameChanged = sSecondSimCardName.setShowPlmnSpn(showPlmn, showSpn, showWifi);
        }
        return simCardNameChanged;
    }

    private static String getSpnFromMCCMNC(Context context, String action) {
        String nameFromMCCMNC;
        // SUB1 reads the MCC/MNC name for slot 0; every other action reads slot 1.
        if ("android.intent.action.ACTION_DSDS_SUB1_OPERATOR_CHANGED".equals(action)) {
            nameFromMCCMNC = MessageUtils.getSpnAccordingToMCCMNC(context, 0);
        } else {
            nameFromMCCMNC = MessageUtils.getSpnAccordingToMCCMNC(context, 1);
        }
        return nameFromMCCMNC;
    }

    private static void appendSeparator(StringBuilder str, boolean hasText) {
        if (hasText) {
            str.append("|");
        }
    }

    /**
     * True only when the flag is set and the text is non-empty; the same check is used for both
     * PLMN and SPN.
     */
    private static boolean isShow(boolean showPlmn, String plmn) {
        return showPlmn && !TextUtils.isEmpty(plmn);
    }

    /**
     * Example: "  null " trims to "null", which nameIsEmpty rejects, so the result is null.
     */
    private static String checkString(String str) {
        String ret;
        if (str == null) {
            ret = null;
        } else {
            ret = str.trim();
        }
        return nameIsEmpty(ret) ? null : ret;
    }

    /**
     * get sim card name
     *
     * @param context context
     * @param action action
     * @param str str
     * @return Name name
     */
    private static String getName(Context context, String action, StringBuilder str) {
        // name---User renamed card
        String name;
        String nameFromSetting;
        // Reads the user-edited name of slot 0 for SUB1 and of slot 1 otherwise; an empty result
        // falls back to the built string.
        if ("android.intent.action.ACTION_DSDS_SUB1_OPERATOR_CHANGED".equals(action)) {
            nameFromSetting = SimStateUtils.slotIdToSimName(0);
        } else {
            nameFromSetting = SimStateUtils.slotIdToSimName(1);
        }
        if (!TextUtils.isEmpty(nameFromSetting)) {
            name = nameFromSetting;
        } else {
            name = str.toString();
        }
        return name;
    }

    private static boolean nameIsEmpty(String name) {
        // "null" in any case and the single string "0" count as empty, as do null and "".
        return name == null || name.isEmpty() || "null".equalsIgnoreCase(name) || "0".equals(name);
    }

    /**
     * @param context Context's
     * @return String
     */
    public static String getSim1CardName(Context context) {
        if (context == null) {
            return "";
        }
        return sFirstSimCardName.getSimName(context, 0);
    }

    /**
     * @param context Context's
     * @return String
     */
    public static String getSim2CardName(Context context) {
        if (context == null) {
            return "";
        }
        return sSecondSimCardName.getSimName(context, 1);
    }

    /**
     * @return SimCardName
     */
    public static SimCardName getFirstSimCardName() {
        return sFirstSimCardName;
    }

    /**
     * @return SimCardName
     */
    public static SimCardName getSecondSimCardName() {
        return sSecondSimCardName;
    }

    /**
     * purge sim card name
     *
     * @param slotId slotId
     * @return void
     */
    public static void purgeSimCardName(int slotId) {
        // Slot ids other than 0 and 1 are ignored.
        switch (slotId) {
            case 0:
                sFirstSimCardName.purgeSimName();
                break;
            case 1:
                sSecondSimCardName.purgeSimName();
                break;
            default:
                break;
        }
    }

    /**
     * slotIdToSimName
     * @param slotId slotId
     * @return String
     */
    public static String slotIdToSimName(int slotId) {
        String retString = "";
        try {
            // The user-edited name is read by a reflective call on HwTelephonyManager; a
            // non-String result leaves the name as "".
            Object obj = ReflectHelper.callReflectMethod(HwTelephonyManager.getDefault(),
                    "getUserEditSimNameBySlotId", new Class[] {int.class}, new Object[] {slotId});
            if (obj instanceof String) {
                retString = (String) obj;
            }
        } catch (SecurityException e) {
            HwLog.d(TAG, "getcard name security error");
        } catch (StringIndexOutOfBoundsException e) {
            HwLog.d(TAG, "parse number is valid");
        }
        if (TextUtils.isEmpty(retString)) {
            HwLog.d(TAG, "slotIdToSimName name is empty");
        }
        return retString;
    }

    /**
     * @param context Context's
     * @param number number's
     * @param isMultiSim isMultiSim's
     *
     * @return int
     */
    public static int getEmergencyNumberSimSlot(Context context, String number, boolean isMultiSim) {
        // -1 means the number is not an emergency number; otherwise the value is the slot index to
        // use.
        int ret = -1;

        /*
         * neither a number nor a context, return
         */
        if (TextUtils.isEmpty(number) && (null == context)) {
            return ret;
        }

        if (isMultiSim) {
            ret = getSimSlot(context, number);
        } else {
            /*
             * single sim, use the platform emergency number check
             */
            if (PhoneNumberUtils.isEmergencyNumber(number)) {
                ret = 0;
            }
        }
        return ret;
    }

    /**
     * Rules are tried in order: both cards present, enabled and matching uses the user's slot;
     * slot 1 when SIM1 is absent and SIM2 is present and matches; slot 0 when neither card is
     * enabled but SIM1's list matches; slot 0 when SIM1 is enabled and matches; slot 1 when SIM2
     * is present and matches; and finally slot 0 on a platform-wide match.
     */
    private static int getSimSlot(Context context, String number) {
        int ret = -1;

        boolean lIsSim1CardExist = SimFactoryManager.isSIM1CardPresent(context);
        boolean lIsSim2CardExist = SimFactoryManager.isSIM2CardPresent(context);

        boolean lHasSim1Card = SimFactoryManager.isSimEnabled(context, 0);
        boolean lHasSim2Card = SimFactoryManager.isSimEnabled(context, 1);

        boolean mIsSim1Emergency = PhoneNumberUtilsF.isEmergencyNumber(
                SubscriptionManagerF.getDefaultSubIdBaseInSlotId(0), number);
        boolean mIsSim2Emergency = PhoneNumberUtilsF.isEmergencyNumber(
                SubscriptionManagerF.getDefaultSubIdBaseInSlotId(1), number);

        // both cards present, enabled and treat the number as emergency: use the user's slot
        if (checkSimState(context, number)) {
            ret = getUserSimSlot(context);
        } else if (!lIsSim1CardExist && lIsSim2CardExist && mIsSim2Emergency) {
            // if sim-1 card not exist and sim-2 card exist, use sim2
            ret = 1;
        } else if (!lHasSim1Card && !lHasSim2Card && mIsSim1Emergency) {
            ret = 0;
        } else if (lHasSim1Card && mIsSim1Emergency) {
            ret = 0;
        } else if (lIsSim2CardExist && mIsSim2Emergency) {
            ret = 1;
        } else if (PhoneNumberUtils.isEmergencyNumber(number)) {
            ret = 0;
        }
        return ret;
    }

    /**
     * Recomputes the same presence, enablement and per-subscription emergency checks that
     * getSimSlot makes, and requires all six to be true.
     */
    private static boolean checkSimState(Context context, String number) {
        boolean result = false;
        boolean lIsSim1CardExist = SimFactoryManager.isSIM1CardPresent(context);
        boolean lIsSim2CardExist = SimFactoryManager.isSIM2CardPresent(context);

        boolean lHasSim1Card = SimFactoryManager.isSimEnabled(context, 0);
        boolean lHasSim2Card = SimFactoryManager.isSimEnabled(context, 1);

        boolean mIsSim1Emergency = PhoneNumberUtilsF.isEmergencyNumber(
                SubscriptionManagerF.getDefaultSubIdBaseInSlotId(0), number);
        boolean mIsSim2Emergency = PhoneNumberUtilsF.isEmergencyNumber(
                SubscriptionManagerF.getDefaultSubIdBaseInSlotId(1), number);

        // both cards present and enabled, and both treat the number as emergency
        if (mIsSim1Emergency && mIsSim2Emergency && lIsSim1CardExist && lHasSim1Card && lIsSim2CardExist
                && lHasSim2Card) {
            result = true;
        }

        return result;
    }

    private static int getUserSimSlot(Context context) {
        // Slot 1 is kept only outside DSDA mode while slot 1 is off-hook; otherwise the user's
        // default subscription is returned.
        int result = 1;
        boolean isDsda = SimFactoryManager.isMultiSimDsda(context);
        if (isDsda || !SimFactoryManager.phoneIsOffhook(context, 1)) {
            // [DSDA] In DSDA mode; Or, if sim2 is not offhook, use user default sim slot
            result = SimFactoryManager.getUserDefaultSubscription();
        }

        return result;
    }

    /**
     * @param context Context's
     * @param number number's
     * @param isMultiSim isMultiSim's
     *
     * @return boolean
     */
    public static boolean isEmergencyNumber(Context context, String number, boolean isMultiSim) {
        // True exactly when some slot was chosen, for either the single-SIM or the multi-SIM
        // rules.
        return getEmergencyNumberSimSlot(context, number, isMultiSim) != -1;
    }

    /**
     * @param context Context's
     *
     * @return TelephonyManager
     */
    public static TelephonyManager getTelephonyManager(Context context) {
        // A null context gives null. The first TelephonyManager found is cached, and later calls
        // return it whatever context they pass.
        if (context == null) {
            return NULL_OBJECT_TELEPHONY_MANAGER;
        }
        Object systemService = context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (sTelephonyManager == null && systemService instanceof TelephonyManager) {
            sTelephonyManager = (TelephonyManager) systemService;
        }
        return sTelephonyManager;
    }

    /**
     * initiation sim card name
     *
     * @param context Context's
     * @return void
     */
    public static void setSimcardName(Context context) {
        // User-edited names are loaded first and given to the models before any operator name.
        SIMCARD1_NAME = SimStateUtils.slotIdToSimName(0);
        SIMCARD2_NAME = SimStateUtils.slotIdToSimName(1);
        sFirstSimCardName.setNameFromSettings(SIMCARD1_NAME);
        sSecondSimCardName.setNameFromSettings(SIMCARD2_NAME);
        sFirstSimCardName.setPlmn(sPlmnSimName1);
        sFirstSimCardName.setSpn(spnSimName1);
        String operatorNameFromTelephony = MSimTelephonyManager.from(context)
                .getNetworkOperatorName(0);
        // The telephony operator name is stored only if it passes nameIsEmpty, so "0" or "null"
        // never reaches the model.
        if (!nameIsEmpty(operatorNameFromTelephony)) {
            sFirstSimCardName.setNameFromTelephony(operatorNameFromTelephony);
        }
        // With no user-edited name, the slot name comes from the model's own computed name for
        // slot 0.
        if (TextUtils.isEmpty(SIMCARD1_NAME)) {
            SIMCARD1_NAME = sFirstSimCardName.getSimName(context, 0);
        }
        sSecondSimCardName.setPlmn(sPlmnSimName2);
        sSecondSimCardName.setSpn(spnSimName2);
        operatorNameFromTelephony = MSimTelephonyManager.from(context).getNetworkOperatorName(1);
        if (!nameIsEmpty(operatorNameFromTelephony)) {
            sSecondSimCardName.setNameFromTelephony(operatorNameFromTelephony);
        }
        // The same fallback is applied to slot 1.
        if (TextUtils.isEmpty(SIMCARD2_NAME)) {
            SIMCARD2_NAME = sSecondSimCardName.getSimName(context, 1);
        }
    }

    public static int getAccountHashCode(String accountType, String accountName) {
        if (accountType == null || accountName == null) {
            return 0;
        }
        // The XOR of the two hash codes is masked to its low 12 bits, giving 0 to 4095. For
        // example, 0x1234 ^ 0x0F0F = 0x1D3B, and the mask gives 0xD3B = 3387. A null argument
        // returns 0, which a valid pair can also produce.
        int result = accountType.hashCode() ^ accountName.hashCode();
        return result & 0xfff;
    }

    /**
     * check and get sim name.
     *
     * @param context Context
     * @param intent Intent
     * @return boolean
     */
    public static boolean getSimNameFromBroadcastWithCheckPermission(Context context, Intent intent) {
        boolean isChange = false;
        // A null context, or missing READ_PHONE_STATE, returns false and leaves the cached names
        // as they were.
        if (context != null) {
            // only update name when there is read_phone_state permission.
            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                isChange = SimStateUtils.getSimNameFromBroadcast(context, intent);
            } else {
                Log.i(TAG, "getSimNameFromBroadcast but no READ_PHONE_STATE privilege");
            }
        }
        return isChange;
    }

    /**
     * check whether the setting of airplane mode is on.
     *
     * @param context Context
     * @return airplane mode is on or not
     */
    public static boolean isAirplaneModeOn(Context context) {
        if (context != null) {
            // The result is true only when the setting reads 1; a missing setting leaves 0, and a
            // null resolver returns early, so both give false.
            int airplaneSetting = 0;
            try {
                if (context.getContentResolver() == null) {
                    return false;
                }
                airplaneSetting = Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON);
            } catch (Settings.SettingNotFoundException e) {
                Log.e(TAG, "isAirplaneModeOn SettingNotFoundException");
            }
            return airplaneSetting == 1;
        }
        return false;
    }

}

/*
 * Static helpers for a car dialer that build tel or sip URIs, decide whether a call-log number can
 * be dialed, place calls and resolve display names for two SIM slots. dialContact reads a raw
 * contact's phone rows and picks one number with getDialNum. It then finds the subscription last
 * used for that number in the call log and passes both to the private dialNumber, which starts a
 * privileged call intent. SIM names are kept in static fields that setSimcardName fills and the
 * two getters read, so the getters return null until setSimcardName has run. On non-MTK devices
 * the names pass through a fixed chain of sources, and each later source fills only the names
 * still empty per nameIsEmpty.
 */
package com.huawei.carcontact.dial.contact;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telecom.PhoneAccount;
import android.telephony.CallerInfoHW;
import android.telephony.HwTelephonyManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.android.content.IntentEx;
import com.huawei.android.location.CountryDetectorEx;
import com.huawei.android.util.NoExtAPIException;
import com.huawei.carcontact.R;
import com.huawei.carcontact.common.CursorHelper;
import com.huawei.carcontact.common.LogUtils;
import com.huawei.carcontact.dial.calllog.CallLogQuery;
import com.huawei.carcontact.dial.utils.CommonUtils;
import com.huawei.carcontact.dial.utils.VdrivePhoneNumberUtils;
import com.huawei.carcontact.dial.utils.permissions.PermissionUtils;
import com.huawei.carcontact.dial.utils.phone.SimConstants;
import com.huawei.carcontact.dial.utils.phone.SimFactoryManager;
import com.huawei.carcontact.dial.utils.phone.SimTelephonyManagerWrapper;
import com.huawei.contacts.dialpadfeature.dialpad.util.ActivityStartHelper;
import com.huawei.contacts.standardlib.log.ExceptionMapping;
import com.huawei.contacts.standardlib.util.ReflectHelper;

import java.util.Optional;

/**
 * A Contacts util class.
 */
public class ContactsUtils {
    private static final String TAG = "ContactsUtils ";

    /**
     * Created lazily by getFromLocal from the first context it sees, keyed by package name, and
     * reused afterwards.
     */
    private static SharedPreferences currSimSharePreferences = null;

    /**
     * Shared by setSimcardName, its fill helpers and getSim1CardName; overwritten on each
     * setSimcardName call that gets past the null-context check.
     */
    private static String simCard1Name = null;

    private static String simCard2Name = null;

    /**
     * Selects call rows whose id comes from a subquery that skips rows with the given features
     * value and loosely matches the single ? argument through PHONE_NUMBERS_EQUAL, grouped by
     * stored number so each distinct stored form contributes one row.
     */
    private static final String QUERY_LAST_CALL_NUMBER_SELECTION = Calls._ID + " IN ( SELECT "
            + Calls._ID + " FROM Calls WHERE " + Calls.FEATURES + " NOT IN ( "
            + 268435456 + " )"
            + " AND PHONE_NUMBERS_EQUAL(" + Calls.NUMBER + ",?)"
            + " GROUP BY " + Calls.NUMBER + " )";

    /**
     * queryCallNumberLastSlot looks these columns up by name, so their order here does not matter.
     */
    private static final String[] QUERY_LAST_CALL_NUMBER_PROJECTIONS = {
            Calls.NUMBER,
            "subscription_id",
    };

    /**
     * Builds a new CountryDetectorEx on every call rather than caching one.
     */
    public static String getCurrentCountryIso(Context context) {
        CountryDetectorEx detector = new CountryDetectorEx(context);
        return detector.getCountryIso();
    }

    /**
     * Chooses the sip scheme only when VdrivePhoneNumberUtils.isUriNumber accepts the number;
     * anything else becomes tel, e.g. "10086" gives tel:10086.
     */
    public static Uri getCallUri(@NonNull String number) {
        return VdrivePhoneNumberUtils.isUriNumber(number) ? Uri.fromParts(PhoneAccount.SCHEME_SIP,
                number, null) : Uri.fromParts(PhoneAccount.SCHEME_TEL, number, null);
    }

    /**
     * An empty or null number is never dialable on either path; e.g. "12345" with
     * PRESENTATION_RESTRICTED gives false on the KitKat path, but the same number is dialable on
     * the legacy path.
     */
    public static boolean isNumberDialable(String number, int presentation) {
        boolean isNumberDialable = true;
        if (CallLogQuery.isCompatibleWithKitKat()) {
            isNumberDialable = !(TextUtils.isEmpty(number) || presentation == Calls.PRESENTATION_PAYPHONE
                    || presentation == Calls.PRESENTATION_RESTRICTED
                    || presentation == Calls.PRESENTATION_UNKNOWN);
        } else {
            // "-1", "-2" and "-3" stand for unknown, private and payphone numbers
            isNumberDialable = !(TextUtils.isEmpty(number) || number.equals(
                    "-1") || number.equals(
                    "-2") || number.equals(
                    "-3"));
        }

        return isNumberDialable;
    }

    /**
     * dialContact The simple function similar to quick dial contact in contacts.
     */
    static void dialContact(Context context, long rowCotactId, boolean isSip) {
        // Stays null when the query yields no rows or throws, and in that case no call is placed.
        String dialNum = null;

        ContentResolver cr = context.getContentResolver();
        // Newest rows come first, so getDialNum's final moveToLast falls back to the row with the
        // lowest _id.
        final String sortOrder = "_id DESC ";

        // getDialNum reads these columns by position: 0 is the number, 1 is the super-primary flag
        // and 2 is data13. Rows are restricted to the given raw contact and a fixed mimetype id.
        try (Cursor phoneCursor = cr.query(Phone.CONTENT_URI,
                new String[] {
                        Phone.NUMBER, Phone.IS_SUPER_PRIMARY, "data13"
                },
                "raw_contact_id= ? AND mimetype_id = ?",
                new String[] {
                        String.valueOf(rowCotactId), "5"
                }, sortOrder)) {
            if (phoneCursor != null) {
                if (phoneCursor.getCount() > 0) {
                    if (phoneCursor.getCount() == 1) {
                        phoneCursor.moveToFirst();
                        dialNum = phoneCursor.getString(0);
                    } else {
                        // The cursor has not been moved yet, so getDialNum's first moveToNext
                        // lands on the first row.
                        dialNum = getDialNum(phoneCursor);
                    }
                }
            }
        } catch (SQLException sqlExc) {
            LogUtils.e(TAG, "dialContact " + ExceptionMapping.getMappedException(
                    "SQLException"));
        } catch (Exception e) {
            LogUtils.e(TAG, "dialContact got exception");
        }

        if (dialNum != null) {
            Uri numberUri = getNumberUri(dialNum, isSip);
            int subId = getSubIdForContact(dialNum, context);
            // -1 means no subscription was resolved; only when no default SIM is set does the code
            // fall back to slot 0's subscription.
            if (subId == -1 && SimFactoryManager
                    .getInstance().isDefaultSimNotSet()) {
                subId = SimFactoryManager.getInstance()
                        .getSubscriptionIdBasedOnSlot(0);
            }

            dialNumber(context, numberUri, subId);
        }
    }

    /**
     * Priority is a super-primary row, then a row whose data13 is "1", then the last row. Later
     * rows overwrite tempRecentNum, so with _id order 9, 7, 3, where rows 9 and 7 have data13 "1"
     * and none is primary, row 7 wins.
     */
    private static String getDialNum(Cursor phoneCursor) {
        String tempPrimaryNum = null;
        String tempRecentNum = null;
        while (phoneCursor.moveToNext()) {
            int primary = phoneCursor.getInt(1);
            if (primary == 1) {
                tempPrimaryNum = phoneCursor.getString(0);
                break;
            } else {
                String data13 = phoneCursor.getString(2);
                if ("1".equals(data13)) {
                    tempRecentNum = phoneCursor.getString(0);
                }
            }
        }

        String destDialNum;
        if (tempPrimaryNum != null) {
            destDialNum = tempPrimaryNum;
        } else if (tempRecentNum != null) {
            destDialNum = tempRecentNum;
        } else {
            // After a full scan the cursor sits past the end, so it must be repositioned before
            // reading.
            phoneCursor.moveToLast();
            destDialNum = phoneCursor.getString(0);
        }

        return destDialNum;
    }

    /**
     * slotId is treated as a slot index and passed with isToUse false, so on a dual-SIM device
     * with both SIMs enabled the requested slot is kept.
     */
    public static void dialNumber(Context context, String number, boolean isSip, int slotId) {
        Uri numberUri = getNumberUri(number, isSip);
        int subId = getSubIdByType(slotId, false);
        dialNumber(context, numberUri, subId);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because context may not be an Activity. On dual-SIM
     * devices a configured default dial slot overrides subscriptionId, and single-SIM devices get
     * no subscription extra at all.
     */
    private static void dialNumber(Context context, Uri numberUri, int subscriptionId) {
        final Intent intent = new Intent(IntentEx.getActionCallPrivileged(), numberUri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        if (SimFactoryManager.getInstance().isDualSim()) {
            int defaultSlotId = SimFactoryManager.getInstance().getDefaultDialSimSlotId();
            if (defaultSlotId != -1) {
                intent.putExtra(SimConstants.SUBSCRIPTION, SimFactoryManager.getInstance()
                        .getSubscriptionIdBasedOnSlot(defaultSlotId));
            } else {
                intent.putExtra(SimConstants.SUBSCRIPTION, subscriptionId);
            }
        }

        try {
            // Without this permission the call is skipped and only a warning is logged; no
            // exception reaches the caller.
            boolean isHasCallPhonePermission = PermissionUtils
                    .hasPermission(context, "android.permission.CALL_PRIVILEGED");
            if (!isHasCallPhonePermission) {
                LogUtils.w(TAG, "has not CALL_PHONE permission.");
            } else {
                ActivityStartHelper.startActivity(context, intent);
            }
        } catch (ActivityNotFoundException e) {
            LogUtils.e(TAG, "ActivityNotFoundException in dialNumber");
        } catch (SecurityException e) {
            LogUtils.e(TAG, "SecurityException in dialNumber");
        }
    }

    private static Uri getNumberUri(@NonNull String number, boolean isSip) {
        return isSip ? Uri.fromParts(PhoneAccount.SCHEME_SIP, number, null) : Uri.fromParts(
                PhoneAccount.SCHEME_TEL, number, null);
    }

    /**
     * The parameter holds a slot index, not a subscription id. Returns -1 on single-SIM devices.
     * With both SIMs enabled it uses slot 0 if isToUse is set and the given slot otherwise. With
     * one SIM enabled it uses that slot, and with none it uses slot 0. Example: dual SIM with only
     * slot 1 enabled and slot 0 requested gives slot 1's subscription.
     */
    private static int getSubIdByType(int subscriptionId, boolean isToUse) {
        int subId = -1;
        if (SimFactoryManager.getInstance().isDualSim()) {
            boolean isFirstSimEnabled = isFirstSimEnabled();
            boolean isSecondSimEnabled = isSecondSimEnabled();
            if (isFirstSimEnabled && isSecondSimEnabled) {
                subId = isToUse ? SimFactoryManager.getInstance().getSubscriptionIdBasedOnSlot(
                        0)
                        : SimFactoryManager.getInstance().getSubscriptionIdBasedOnSlot(
                                subscriptionId);
            } else if (isFirstSimEnabled) {
                subId = SimFactoryManager.getInstance().getSubscriptionIdBasedOnSlot(
                        0);
            } else if (isSecondSimEnabled) {
                subId = SimFactoryManager.getInstance().getSubscriptionIdBasedOnSlot(
                        1);
            } else {
                subId = SimFactoryManager.getInstance().getSubscriptionIdBasedOnSlot(
                        0);
            }
        }
        return subId;
    }

    // Whether the first SIM card is present and enabled
    private static boolean isFirstSimEnabled() {
        return SimFactoryManager.getInstance().isSimCard1Present()
                && SimFactoryManager.getInstance().isSimEnabled(0);
    }

    // Whether the second SIM card is present and enabled.
    private static boolean isSecondSimEnabled() {
        return SimFactoryManager.getInstance().isSimCard2Present()
                && SimFactoryManager.getInstance().isSimEnabled(1);
    }

    public static String getSim1CardName() {
        return simCard1Name;
    }

    public static String getSim2CardName() {
        return simCard2Name;
    }

    /**
     * setSimcardName Initialize the SIM card names displayed in the dial activity.
     */
    public static void setSimcardName(Context context) {
        // A null context leaves the previously stored names untouched.
        if (context == null) {
            return;
        }
        Optional<SimTelephonyManagerWrapper> simWrapperOptional = SimTelephonyManagerWrapper
                .getDefault(context);
        // The MTK path reads names from the siminfo provider and falls back to per-slot operator
        // names using TextUtils.isEmpty, which, unlike nameIsEmpty, accepts "null" and "0" as real
        // names.
        if (CommonUtils.isMtkPlatform()) {
            simCard1Name = getSimNameBySlot(context, 0);
            simCard2Name = getSimNameBySlot(context, 1);

            if (simWrapperOptional.isPresent()) {
                SimTelephonyManagerWrapper simTelephonyManager = simWrapperOptional.get();
                if (TextUtils.isEmpty(simCard1Name)) {
                    simCard1Name = simTelephonyManager
                            .getNetworkOperatorName(0);
                }

                if (TextUtils.isEmpty(simCard2Name)) {
                    simCard2Name = simTelephonyManager
                            .getNetworkOperatorName(1);
                }
            }
        } else {
            // If no default wrapper exists, one is built around the "phone_msim" system service
            // and checked with isValid before use.
            SimTelephonyManagerWrapper simTelephonyManager = simWrapperOptional
                    .orElseGet(() -> new SimTelephonyManagerWrapper(
                            context.getSystemService("phone_msim")));
            if (simTelephonyManager.isValid()) {
                context.getContentResolver();
                // Order matters: user-edited slot names come first, then preferences, then
                // operator names, then the "no service" string, and each step touches only names
                // that are still empty.
                simCard1Name = slotIdToSimName(0);
                simCard2Name = slotIdToSimName(1);

                getFromLocal(context);
                getFromPhoneMgr(simTelephonyManager);
                getFromDefault(context);
            } else {
                // With an invalid wrapper both slots get the same operator name from the single
                // TelephonyManager, and they stay null if none is available.
                Optional<TelephonyManager> telMgrOptional = SimFactoryManager
                        .getTelephonyManager(context);
                if (telMgrOptional.isPresent()) {
                    simCard1Name = telMgrOptional.get().getNetworkOperatorName();
                    simCard2Name = telMgrOptional.get().getNetworkOperatorName();
                }
            }
        }
    }

    /**
     * Returns "" when the reflected call yields anything other than a String, or when it throws
     * one of the two caught exceptions.
     */
    private static String slotIdToSimName(int slotId) {
        String simName = "";
        try {
            Object object = ReflectHelper.callReflectMethod(
                    HwTelephonyManager.getDefault(), "getUserEditSimNameBySlotId",
                    new Class[] { int.class },
                    new Object[] { slotId });
            if (object instanceof String) {
                simName = (String) object;
            }
        } catch (SecurityException e) {
            LogUtils.d(TAG, "getcard name security error");
        } catch (StringIndexOutOfBoundsException e) {
            LogUtils.d(TAG, "parse number is valid");
        }
        if (TextUtils.isEmpty(simName)) {
            LogUtils.d(TAG, "getSimCardName name is empty");
        }

        return simName;
    }

    /**
     * Fills only the slots still empty, using the operator name for slot 0 or 1.
     */
    private static void getFromPhoneMgr(SimTelephonyManagerWrapper simTelephonyManager) {
        if (simTelephonyManager == null) {
            LogUtils.w(TAG, "getFromPhoneMgr the context is null.");
            return;
        }
        if (nameIsEmpty(simCard1Name)) {
            simCard1Name = simTelephonyManager.getNetworkOperatorName(0);
        }

        if (nameIsEmpty(simCard2Name)) {
            simCard2Name = simTelephonyManager.getNetworkOperatorName(1);
        }
    }

    /**
     * Reads the "simcard1" and "simcard2" keys with "" as default, so a missing key keeps the name
     * empty for the next step.
     */
    private static void getFromLocal(Context context) {
        if (context == null) {
            LogUtils.w(TAG, "getFromLocal the context is null.");
            return;
        }
        if (currSimSharePreferences == null) {
            currSimSharePreferences = context
                    .getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        }

        if (nameIsEmpty(simCard1Name)) {
            simCard1Name = currSimSharePreferences
                    .getString("simcard1", "");
        }

        if (nameIsEmpty(simCard2Name)) {
            simCard2Name = currSimSharePreferences
                    .getString("simcard2", "");
        }
    }

    /**
     * Last resort: both empty slots get the same "no service" string, so after this step the
     * non-MTK path never leaves a name empty.
     */
    private static void getFromDefault(Context context) {
        if (context == null) {
            LogUtils.w(TAG, "getFromDefault the context is null.");
            return;
        }
        if (nameIsEmpty(simCard1Name)) {
            simCard1Name = context.getString(R.string.hi_car_dialpad_name_no_service);
        }

        if (nameIsEmpty(simCard2Name)) {
            simCard2Name = context.getString(R.string.hi_car_dialpad_name_no_service);
        }
    }

    /**
     * getSimNameBySlot Get the SIM card name by ID on MTK platform.
     */
    private static String getSimNameBySlot(Context ctx, int simSlotId) {
        // Returns display_name from the first row for the slot, or null when there is no row or
        // the query fails; a missing column makes getColumnIndexOrThrow throw, and the generic
        // catch handles that.
        final Uri uri = Uri.parse("content://telephony/siminfo");
        try (Cursor cursor = ctx.getContentResolver().query(uri, null, "slot=?",
                new String[] {
                        String.valueOf(simSlotId)
                }, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("display_name"));
            }
        } catch (SQLException sqlExc) {
            LogUtils.e(TAG, "getSimNameBySlot " + ExceptionMapping.getMappedException(
                    "SQLException"));
        } catch (Exception e) {
            LogUtils.e(TAG, "getSimNameBySlot got exception");
        }
        LogUtils.i(TAG, "[getSimNameBySlot]- null info return");
        return null;
    }

    /**
     * nameIsEmpty an acceptable empty definition.
     *
     * @param name Specified name
     * @return true if empty
     */
    private static boolean nameIsEmpty(String name) {
        // Also treats the literal strings "null" and "0" as empty, so a stored "0" is replaced by
        // the next source in the chain.
        return (name == null || name.isEmpty() || "null".equals(name) || "0".equals(name));
    }

    /**
     * queryCallNumberLastSlot Query the subscription ID of the last call to this number.
     *
     * @param number  Specified number
     * @param context Application Context
     * @return the last call sub Id of the number in the call log else -1
     */
    private static int queryCallNumberLastSlot(String number, Context context) {
        // Rows come in Calls.DEFAULT_SORT_ORDER, newest first, so the first row that passes
        // compareNumsHw gives the most recent subscription. Returns -1 for an empty number, a null
        // context, no rows, no confirmed match or any caught failure.
        int slotId = -1;
        if (TextUtils.isEmpty(number) || context == null) {
            return slotId;
        }

        try (Cursor cursor = context.getContentResolver().query(Calls.CONTENT_URI,
                QUERY_LAST_CALL_NUMBER_PROJECTIONS,
                QUERY_LAST_CALL_NUMBER_SELECTION,
                new String[] {
                        number
                }, Calls.DEFAULT_SORT_ORDER)) {
            if (cursor != null) {
                if (cursor.getCount() == 0) {
                    return slotId;
                }
                for (boolean moveNext = cursor.moveToFirst(); moveNext; moveNext = cursor
                        .moveToNext()) {
                    String tempNum = cursor.getString(cursor.getColumnIndex(Calls.NUMBER));
                    // The SQL match is only a loose filter, so each candidate is checked again
                    // with compareNumsHw before its subscription is taken.
                    boolean isRight = compareNumsHw(number, tempNum);
                    if (isRight) {
                        // A missing or unreadable subscription_id yields the -1 default passed
                        // here.
                        slotId = CursorHelper.getIntSafely(cursor,
                                cursor.getColumnIndex("subscription_id"), -1);
                        break;
                    }
                }
            }
        } catch (SecurityException e) {
            LogUtils.w(TAG, "can't get slot id!");
        } catch (SQLException sqlExc) {
            LogUtils.w(TAG, "queryCallNumberLastSlot " + ExceptionMapping.getMappedException(
                    "SQLException"));
        } catch (Exception e) {
            LogUtils.w(TAG, "queryCallNumberLastSlot got exception");
        }
        return slotId;
    }

    /**
     * Falls back to PhoneNumberUtils.compare only when the vendor CallerInfoHW API throws
     * NoExtAPIException.
     */
    private static boolean compareNumsHw(String num1, String num2) {
        boolean compareNums;
        try {
            compareNums = CallerInfoHW.getInstance().compareNums(num1, num2);
        } catch (NoExtAPIException e) {
            LogUtils.e(TAG, "compareNumsHw 2 NoExtAPIException");
            compareNums = PhoneNumberUtils.compare(num1, num2);
        }
        return compareNums;
    }

    private static int getSubIdForContact(String number, Context context) {
        // The number is normalized by CommonUtils before the lookup so that formatting characters
        // in the contact entry do not affect the call-log comparison.
        String tmpNumber = CommonUtils.removeDashesAndBlanksBrackets(number);
        //get the ID of the last call to the contact
        int slotId = queryCallNumberLastSlot(tmpNumber, context);
        // slotId actually holds the call log's subscription_id value, or -1; mapping it to the
        // subscription to dial is left to SimFactoryManager.
        return SimFactoryManager.getInstance().getDefaultSubIdBaseInSlotIdF(slotId);
    }
}

/*
 * Picks, for one spoken number or for each of a set of contact ids, a phone number and a SIM slot
 * to call it on, and returns them as NumberData records. On the contact path,
 * getContactsNumberList calls getBestNumberAndSub for each id. That method reads the contact's
 * phone rows, sorts them with the comparator, assigns a slot to each row through matchBestSub, and
 * keeps the first row, adding a roaming-adjusted number while the phone roams. The number path
 * wraps the spoken number in one record and assigns it a slot. Roaming flags and the last outgoing
 * slot are captured once per instance in the constructor and read by getBestSlotId. The static
 * dialpad flag and slot are shared by all instances, override the slot choice, and the flag is
 * cleared after each list call.
 */
package com.android.contacts.OneStepCall;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.contacts.ContactsApplication;
import com.android.contacts.ContactsUtils;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.hap.sim.SimFactoryManager;
import com.android.contacts.util.CloseUtils;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.dialpadfeature.dialpad.hap.roaming.IsPhoneNetworkRoamingUtils;
import com.huawei.contacts.dialpadfeature.dialpad.hap.roaming.RoamingDialPadDirectlyManager;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.log.ExceptionMapping;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class OneStepCallHelper {
    private static final String TAG = "OneStepCallHelper";
    /**
     * buildNumberData reads these columns. data1 becomes the number, is_primary and
     * is_super_primary together decide isPrimary, data4 becomes the normalized number, and data13
     * equal to 1 marks the row as recent.
     */
    private static final String[] PROJECTION_CALL_CONTACT_COLUMNS = {"data1", "is_primary", "is_super_primary",
            "data4", "data13"};
    private String[] mContactIds;
    private String mUserSpeakNumber;
    /**
     * Set once in initCurrentRoamingState. The two per-SIM flags are only queried while the phone
     * roams, so otherwise they stay false.
     */
    private boolean mIsPhoneRoaming = false;
    private boolean mIsFirstSimRoaming = false;
    private boolean mIsSecondSimRoaming = false;
    /**
     * Slot of the most recent outgoing call with a nonzero duration, or -1 if there is none or the
     * query failed. getBestSlotId falls back to it.
     */
    private int mLastSlotId = 0;
    /**
     * Static, so a value set by the dialpad is seen by whichever helper runs next. The flag is
     * reset to false at the end of each list call, but the slot is not reset.
     */
    private static boolean sIsFromDialpad = false;
    private static int sSubFromDialpad = 0;

    /**
     * One candidate to call: the number and its contact, the flags used for sorting, the chosen
     * slot, and the normalized and roaming forms. After formatNumberDataStringsNotNull, no string
     * field is null.
     */
    public static class NumberData {
        public String number;
        public String contactId;
        public boolean isPrimary;
        public boolean isRecent;
        public int subId;
        public String normalizedNumber;
        public String roamingNumber;
    }

    /**
     * Orders primary numbers first, then recent ones, then, only in the China area, numbers
     * matching the mobile pattern. Any other pair compares as 0, so List.sort, which is stable,
     * keeps query order. Example: a primary landline against a non-primary recent mobile gives -1
     * at the first test, so the landline wins. Two plain rows "13800138000" and "01012345678" give
     * -1 in the China area, because only the first matches three prefix digits plus eight digits.
     */
    private Comparator<NumberData> mNumberDataComparator = (num1, num2) -> {
        int compareResult = 0;
        if (num1.isPrimary && !num2.isPrimary) {
            compareResult = -1;
            HwLog.i(TAG, false, "num1 primary true, return -1");
        } else if (num2.isPrimary && !num1.isPrimary) {
            compareResult = 1;
            HwLog.i(TAG, false, "num2 primary true, return 1");
        } else {
            HwLog.i(TAG, false, "Primary number do nothing.");
            if (num1.isRecent && !num2.isRecent) {
                compareResult = -1;
                HwLog.i(TAG, false, "num1 is recent, return -1");
            } else if (num2.isRecent && !num1.isRecent) {
                compareResult = 1;
                HwLog.i(TAG, false, "num2 is recent, return 1");
            } else {
                HwLog.i(TAG, false, "isRecent do nothing.");
                // The pattern allows an optional +86, 86 or 0086 prefix, then one of the listed
                // three-digit prefixes, then exactly eight digits. Both tests run in every area,
                // but their results are used only inside the China branch.
                boolean isNumber1Mobile = ContactsUtils
                        .removeDashesAndBlanks(num1.number)
                        .matches("^(\\+86|86|0086)?(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$");
                boolean isNumber2Mobile = ContactsUtils
                        .removeDashesAndBlanks(num2.number)
                        .matches("^(\\+86|86|0086)?(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$");
                if (EmuiFeatureManager.isChinaArea()) {
                    if (isNumber1Mobile && !isNumber2Mobile) {
                        compareResult = -1;
                        HwLog.i(TAG, false, "num1 is mobile and num2 not, return -1");
                        return compareResult;
                    } else if (isNumber2Mobile && !isNumber1Mobile) {
                        compareResult = 1;
                        HwLog.i(TAG, false, "num2 is mobile and num1 not, return 1");
                        return compareResult;
                    }
                }
                HwLog.i(TAG, false, "mobile number do nothing.");
                HwLog.i(TAG, false, "no handle, return compareResult = " + compareResult);
            }
        }
        return compareResult;
    };

    /**
     * constructor with phone's number.
     *
     * @param context Context
     * @param userSpeakNumber the number to speak out
     */
    public OneStepCallHelper(Context context, String userSpeakNumber) {
        // Unlike the array constructor, a null number is not rejected here.
        if (context == null) {
            throw new NullPointerException("Context is NULL!");
        }
        mUserSpeakNumber = userSpeakNumber;
        // Roaming state and the last slot are taken now, so every slot choice made by this helper
        // sees the same snapshot.
        initCurrentRoamingState();
        mLastSlotId = getLastSlotIdFromCallLog(context);
    }

    /**
     * constructor with contact's id.
     *
     * @param context Context
     * @param contactIds the contacts' id to speak out
     */
    public OneStepCallHelper(Context context, String[] contactIds) {
        if (context == null || contactIds == null) {
            throw new NullPointerException("Context or contactIds is NULL!");
        }
        // The ids are copied, so later changes to the caller's array do not change what is looked
        // up.
        mContactIds = contactIds.clone();
        initCurrentRoamingState();
        mLastSlotId = getLastSlotIdFromCallLog(context);
    }

    /**
     * Reads through the application context rather than the context passed to the constructor.
     * Slots 0 and 1 are checked separately for use in getBestSlotId.
     */
    private void initCurrentRoamingState() {
        Context appContext = ContactsApplication.getContext();
        mIsPhoneRoaming = IsPhoneNetworkRoamingUtils.isPhoneNetworkRoamging(appContext);
        if (mIsPhoneRoaming) {
            mIsFirstSimRoaming = IsPhoneNetworkRoamingUtils
                    .isPhoneNetworkRoaming(appContext, 0);
            mIsSecondSimRoaming = IsPhoneNetworkRoamingUtils
                    .isPhoneNetworkRoaming(appContext, 1);
        }
    }

    public static void setIsFromDialpad(boolean isFromDialpad) {
        sIsFromDialpad = isFromDialpad;
    }

    /**
     * The SIM slot the dialpad has selected, used while the dialpad flag is set.
     */
    public static void setSubFromDialpad(int subFromDialpad) {
        sSubFromDialpad = subFromDialpad;
    }

    /**
     * Number path: no contact lookup and no sort. roamingNumber and contactId are never set, so
     * both end up "".
     */
    private NumberData getBestNumberAndSub(Context context) {
        NumberData bestNumberData = new NumberData();
        bestNumberData.number = mUserSpeakNumber;

        matchBestSub(context, bestNumberData);
        formatNumberDataStringsNotNull(bestNumberData);
        return bestNumberData;
    }

    /**
     * Returns a blank record when the id is empty or the context is null. Returns null when there
     * is no lookup URI, when the contact has no phone rows, or when the query fails before any row
     * is read.
     */
    private NumberData getBestNumberAndSub(Context context, final String strContactId) {
        NumberData numberdata = null;
        // A blank record rather than null, so the caller still adds an entry with empty fields for
        // such an id.
        if (TextUtils.isEmpty(strContactId) || (context == null)) {
            return getNumberData();
        }

        List<NumberData> numberDataList = new ArrayList<>(10);

        ContentResolver resolver = context.getContentResolver();
        String primarySelection = "mimetype = ?";
        String[] primarySelectionArg = {"vnd.android.cursor.item/phone_v2"};

        Uri uri = Contacts.getLookupUri(resolver,
                Uri.withAppendedPath(Contacts.CONTENT_URI, String.valueOf(strContactId)));
        // An id that cannot be turned into a lookup URI yields null, which the caller leaves out.
        if (uri == null) {
            return null;
        }
        // The entity directory lists all data rows of the contact. The selection keeps only phone
        // rows.
        uri = Uri.withAppendedPath(uri, Contacts.Entity.CONTENT_DIRECTORY);

        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, PROJECTION_CALL_CONTACT_COLUMNS, primarySelection,
                    primarySelectionArg, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    NumberData tempNumberData = new NumberData();
                    buildNumberData(strContactId, tempNumberData, numberDataList, cursor);
                }

                // Every row gets a slot, although only the first row after sorting is returned.
                if (numberDataList.size() > 1) {
                    numberDataList.sort(mNumberDataComparator);
                }
                HwLog.i(TAG, false, "numberDataList size = " + numberDataList.size());
                matchBestSub(context, numberDataList);
            }
        } catch (SQLException e) {
            HwLog.w(TAG, false, "getBestNumberAndSub" + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            HwLog.w(TAG, false, "getBestNumberAndSub got exception");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }

        // The head of the sorted list is the answer. Without roaming, roamingNumber stays null and
        // becomes "" below.
        if (numberDataList.size() > 0) {
            numberdata = numberDataList.get(0);
            if (mIsPhoneRoaming) {
                numberdata.roamingNumber = getSavedContactsRoamingNumber(context, numberdata);
            }
            formatNumberDataStringsNotNull(numberdata);
        }

        return numberdata;
    }

    /**
     * Blank record with every string empty, both flags false and slot 0.
     */
    @NonNull
    private NumberData getNumberData() {
        NumberData numberData = new NumberData();
        numberData.contactId = "";
        numberData.number = "";
        numberData.isPrimary = false;
        numberData.isRecent = false;
        numberData.normalizedNumber = "";
        numberData.roamingNumber = "";
        numberData.subId = 0;
        return numberData;
    }

    /**
     * Fills the given record from the current cursor row and appends it. isPrimary needs both
     * flags equal to 1; for example, is_primary 1 with is_super_primary 0 gives false.
     */
    private void buildNumberData(String strContactId,
             NumberData tempNumberData, List<NumberData> numberDataList,
             Cursor cursor) {
        tempNumberData.contactId = strContactId;
        tempNumberData.number = CursorHelperKt.getStringSafely(cursor, cursor
                .getColumnIndex("data1"), "");
        tempNumberData.isPrimary = (CursorHelperKt.getIntSafely(cursor,
                cursor.getColumnIndex("is_primary"), 0) == 1)
                && (CursorHelperKt.getIntSafely(cursor,
                cursor.getColumnIndex("is_super_primary"), 0) == 1);
        tempNumberData.normalizedNumber = CursorHelperKt.getStringSafely(cursor, cursor
                .getColumnIndex("data4"), "");
        int temp = CursorHelperKt.getIntSafely(cursor,
                cursor.getColumnIndex("data13"), 0);
        tempNumberData.isRecent = (1 == temp);
        numberDataList.add(tempNumberData);
    }

    /**
     * Format NumberData Strings not Null.
     *
     * @param numberData NumberData
     */
    public void formatNumberDataStringsNotNull(NumberData numberData) {
        // A null record is ignored. Only null strings are replaced, so the JSON built from the
        // record carries every key with at least "".
        if (numberData != null) {
            if (numberData.number == null) {
                numberData.number = "";
            }
            if (numberData.roamingNumber == null) {
                numberData.roamingNumber = "";
            }
            if (numberData.normalizedNumber == null) {
                numberData.normalizedNumber = "";
            }
            if (numberData.contactId == null) {
                numberData.contactId = "";
            }
        }
    }

    // VoiceAssistant for -number- only, contacts return from getContactsNumberList
    public List<NumberData> getNumberList(Context context) {
        // Returns null for a null context. Otherwise it returns a list with one entry, or an empty
        // list if a SecurityException escapes.
        if (context == null) {
            return null;
        }
        List<NumberData> numberDataList = new ArrayList<>(10);
        try {
            NumberData numberData = getBestNumberAndSub(context);
            numberDataList.add(numberData);
        } catch (SecurityException se) {
            HwLog.w(TAG, false, "NO READ_CONTACTS permissions");
        }
        // Cleared so that a later request that does not come from the dialpad computes its own
        // slot.
        setIsFromDialpad(false);
        return numberDataList;
    }

    // voiceAssistant for -contact- only, number return from getNumberList
    public List<NumberData> getContactsNumberList(Context context) {
        List<NumberData> numberDataList = new ArrayList<>(10);
        try {
            // Each id adds at most one entry, in the order of the ids: an id with no lookup URI or no
            // phone rows adds none.
            for (String strContactId : mContactIds) {
                NumberData numberData = getBestNumberAndSub(context, strContactId);
                if (numberData != null) {
                    numberDataList.add(numberData);
                }
            }
        } catch (SecurityException se) {
            HwLog.w(TAG, false, "NO READ_CONTACTS permissions");
        }
        setIsFromDialpad(false);
        return numberDataList;
    }

    private void matchBestSub(Context context, List<NumberData> numberDataList) {
        for (NumberData numberData : numberDataList) {
            matchBestSub(context, numberData);
        }
    }

    private void matchBestSub(Context context, NumberData numberData) {
        // When started from the dialpad, its chosen slot wins over every rule in getBestSlotId.
        if (sIsFromDialpad) {
            numberData.subId = sSubFromDialpad;
            HwLog.i(TAG, false, "voice assistant start from dialer, and subId = " + numberData.subId);
            return;
        }
        numberData.subId = getBestSlotId(numberData.number, context);
        HwLog.i(TAG, false, "voice assistant start not from dialer, and subId = " + numberData.subId);
    }

    /**
     * Returns 0 on a single-SIM phone. With both SIMs enabled: -1 when getDefaultSimcard gives -1;
     * the roaming rule while roaming; otherwise the last slot used for this number, else
     * mLastSlotId, else 0. With one SIM enabled, that SIM's slot. With none enabled, mLastSlotId
     * unless it is -1, then 0.
     */
    private int getBestSlotId(String number, Context context) {
        int bestSlotId = 0;
        if (!SimFactoryManager.isDualSim()) {
            bestSlotId = 0;
        } else if (SimFactoryManager.isBothSimEnabled()) {
            int defaultSubId = SimFactoryManager.getDefaultSimcard();
            // -1 is passed back as the slot as is.
            if (defaultSubId == -1) {
                bestSlotId = defaultSubId;
                return bestSlotId;
            }
            // Starts from the default slot. Slot 0 replaces it if SIM 0 is not roaming, then slot
            // 1 replaces that if SIM 1 is not roaming, so slot 1 wins when both are home. Example:
            // default 0, SIM 0 roaming, SIM 1 not roaming gives 1. Both roaming keeps the default.
            if (mIsPhoneRoaming) {
                int roamingSlotId = defaultSubId;
                if (!mIsFirstSimRoaming) {
                    roamingSlotId = 0;
                }
                if (!mIsSecondSimRoaming) {
                    roamingSlotId = 1;
                }
                bestSlotId = roamingSlotId;
                return bestSlotId;
            }
            // The number is stripped before the per-number call log lookup.
            number = IsPhoneNetworkRoamingUtils.removeDashesAndBlanksBrackets(number);
            int lastSlotId = CommonUtilMethods.queryCallNumberLastSlot(number, context);
            HwLog.i(TAG, false, "last slot = " + lastSlotId);
            if (lastSlotId == -1) {
                lastSlotId = mLastSlotId;
            }
            if (lastSlotId != -1) {
                bestSlotId = lastSlotId;
            }
        } else if (SimFactoryManager.isSimEnabled(0)) {
            bestSlotId = 0;
        } else if (SimFactoryManager.isSimEnabled(1)) {
            bestSlotId = 1;
        } else if (mLastSlotId != -1) {
            // no SIM enabled: fall back to the slot of the last outgoing call
            bestSlotId = mLastSlotId;
        }

        return bestSlotId;
    }

    /**
     * Selects outgoing calls longer than 0 seconds in the default call-log order, newest first,
     * and reads subscription_id from the first row, with -1 as the default. Returns -1 for a null
     * context, no rows, or any error.
     */
    private static int getLastSlotIdFromCallLog(final Context context) {
        if(context != null) {
            Cursor cursor = null;
            final ContentResolver resolver = context.getContentResolver();
            String selection = CallLog.Calls.TYPE + " = " + CallLog.Calls.OUTGOING_TYPE + " AND " + CallLog.Calls.DURATION + " > "  + "0";
            try {
                cursor = resolver.query(CallLog.Calls.CONTENT_URI, new String[] { "subscription_id" }, selection, null, CallLog.Calls.DEFAULT_SORT_ORDER);
                if (null != cursor && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    return CursorHelperKt.getIntSafely(cursor, 0, -1);
                }
            } catch (SQLException e) {
                HwLog.w(TAG, false, "getLastSlotIdFromCallLog " + ExceptionMapping.getMappedException("SQLException"));
            } catch (Exception e) {
                HwLog.w(TAG, false, "getLastSlotIdFromCallLog got exception");
            } finally {
                CloseUtils.closeQuietly(cursor);
            }
        }
        return -1;
    }

    /**
     * Returns null for a null record. Returns the number unchanged when the context is null, the
     * number is empty or starts with '+', direct roaming dialing is disabled, the normalized
     * number is empty, or the number matches the current country. Otherwise it uses
     * compEditPhoneNumber, and when that gives "", the call log.
     */
    public String getSavedContactsRoamingNumber(
            Context context, NumberData numberData) {
        if (numberData == null) {
            return null;
        }
        String roamingNumber = numberData.number;
        if (context == null || TextUtils.isEmpty(roamingNumber) || (roamingNumber != null && roamingNumber
                .startsWith("+")) || IsPhoneNetworkRoamingUtils.isRoamingDialDirectlyDisabled(context)) {
            return roamingNumber;
        }

        String normalizedNumber = numberData.normalizedNumber;
        if (TextUtils.isEmpty(normalizedNumber)) {
            return roamingNumber;
        }
        if (IsPhoneNetworkRoamingUtils.isNumberMatchCurrentCountry(roamingNumber,
                normalizedNumber, context)) {
            HwLog.i(TAG, false,
                    "getSavedContactRoamingNumber normalizedNumber match current country");
            return roamingNumber;
        }

        String tempNumber = IsPhoneNetworkRoamingUtils.compEditPhoneNumber(roamingNumber,
                normalizedNumber);
        if (TextUtils.isEmpty(tempNumber)) {
            Cursor cursor = null;
            try {
                // The cursor may be null, which getResult handles. It is closed even if getResult
                // throws.
                cursor = getCursorOfNumberCallLog(context, roamingNumber);
                roamingNumber = getResult(context, roamingNumber, cursor);
            } finally {
                CloseUtils.closeQuietly(cursor);
            }
        } else {
            roamingNumber = tempNumber;
        }

        return roamingNumber;
    }

    /**
     * Walks the call-log rows for the number. The first row whose country ISO is non-empty and
     * differs, ignoring case, from the network's ISO rewrites the number for that ISO and ends the
     * scan. If no row qualifies, the number comes back unchanged. Example: network "us" and a row
     * with "cn" rewrite the number using "cn".
     */
    private String getResult(Context context, String res, Cursor cursor) {
        String result = res;
        if (null != cursor && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String countryIso = CursorHelperKt.getStringSafely(cursor, cursor
                        .getColumnIndex(CallLog.Calls.COUNTRY_ISO), "");
                if (!TextUtils.isEmpty(countryIso)) {
                    if (!countryIso.equalsIgnoreCase(
                            IsPhoneNetworkRoamingUtils.getNetworkCountryIso(context))) {
                        HwLog.i(TAG, false,
                                "normalizedNumber not empty, countryIso not equals network, format number by call log iso");
                        result = RoamingDialPadDirectlyManager.disposeStrangerCallOutRoamingPhoneNumber(result, countryIso);
                        break;
                    }
                }
            }
        }
        return result;
    }

    private Cursor getCursorOfNumberCallLog(Context context, String roamingNumber) {
        final String[] numberProjection = new String[]{CallLog.Calls.CACHED_NORMALIZED_NUMBER, CallLog.Calls.COUNTRY_ISO};
        // Matches the number exactly, through a bound argument, and only calls longer than 5
        // seconds. The caller must close the returned cursor. Null is returned on failure.
        String number = "number" + "=? AND " + CallLog.Calls.DURATION + " > "  + "5";
        final String[] strings = new String[]{roamingNumber};
        Cursor cursorOfNumberCallLog = null;
        try {
            cursorOfNumberCallLog = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, numberProjection, number, strings, null);
        } catch (SQLException e) {
            HwLog.w(TAG, false, "getCursorOfNumberCallLog " + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            HwLog.w(TAG, false, "getCursorOfNumberCallLog got exception");
        }
        return cursorOfNumberCallLog;
    }
}

/*
 * Builds SQL selection fragments that filter contact queries by RCS capability while excluding
 * given numbers, starts the pre-call screen, and clears pre-call cache rows. Excluded numbers are
 * normalized and cut to their trailing digits by getNormalizedForwardNums, turned into an
 * exclusion fragment by getExcludeExistedNumbersClause or the placeholder overload, and then
 * wrapped by the three-argument configSelection method into a subquery on phone_lookup.
 * getNumMatch can supply the match length. The fragment's shape depends on
 * RcsFeatureManager.isChinaMobileVersion, so the builder and the wrapper must see the same flag
 * value.
 */
package com.android.contacts.appfeature.rcs.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.android.contacts.appfeature.rcs.RcsApplication;
import com.android.contacts.appfeature.rcs.external.ActivityStartHelper;
import com.android.contacts.appfeature.rcs.util.task.ContactsThreadPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RcsUtilMethods {
    private static final String TAG = "RcsUtilMethods";
    public static final String CONTACT_URI = "lookuri";
    public static final String PRE_CALL_NUMBER = "pre_call_number";
    public static final String IS_PRIMARY = "is_primary";
    private static final String CALL_RCS_PRECALL_PACKAGE_NAME = "com.android.incallui";
    private static final String CALL_RCS_PRECALL_CLASS_NAME = "com.android.incallui.RcsPreCallActivity";
    public static final String HUAWEI_RCS_SWITCHER = "huawei_rcs_switcher";
    /**
     * INVISIBLE + 1 equals 0, and later code uses that sum as a loop start index and as a size
     * bound.
     */
    public static final int INVISIBLE = -1;
    public static final int VISIBLE_AND_DISABLE = 0;
    public static final int VISIBLE_AND_ENABLE = 1;
    /**
     * Content provider table holding pre-call cache rows; both deleteRcsCache overloads delete
     * from it.
     */
    public static final Uri RCS_PRE_CALL_CACHE_URI = Uri.parse("content://com.android.contacts.rcs-call/rcs_pre_call");
    /**
     * The deletions below filter on NUMBER and on the literal column text from_where = 0.
     */
    public interface RcsPreCallCacheColumns {
        public static final String NUMBER = "number";
        public static final String FROM_WHERE = "from_where";
    }

    /**
     * @param excludeNumberList numbers to exclude
     * @param matchLength       number of trailing digits used for matching
     * @return String
     * @des Get selection clause that contains the string representation of the given number list.
     */
    public static String getExcludeExistedNumbersClause(
            ArrayList<String> excludeNumberList, int matchLength) {
        // Output depends on the flag: otherwise " AND rcs_capability.only_number NOT IN
        // ('a','b')"; under isChinaMobileVersion just "'a','b')", because the opening parenthesis
        // comes from the "in (" appended by the wrapper.
        HwLog.i(TAG, "getExcludeExistedNumbersClause");
        StringBuilder inBuilder = new StringBuilder();
        // A null or empty list, or a matchLength of 0 or less, excludes nothing, so the method
        // returns "" or, under isChinaMobileVersion, a lone ")" that closes the wrapper's open "in
        // (".
        if (checkListIsNoEmpty(excludeNumberList) && matchLength > 0) {
            ArrayList<String> normalizedNums =
                    getNormalizedForwardNums(excludeNumberList, matchLength);
            if (normalizedNums != null) {
                if (!RcsFeatureManager.isChinaMobileVersion()) {
                    inBuilder.append(" AND rcs_capability.only_number NOT IN (");
                }
                int size = normalizedNums.size();
                // Every value except the last gets a trailing comma; the last one is written below
                // together with the closing parenthesis. For example, ["4567","8901"] gives
                // "'4567','8901')".
                for (int i = INVISIBLE + 1; i < size - 1; ++i) {
                    inBuilder.append("'").append(normalizedNums.get(i)).append("'");
                    inBuilder.append(",");
                }
                if (size > INVISIBLE + 1) {
                    inBuilder.append("'").append(normalizedNums.get(size - 1)).append("'");
                    inBuilder.append(")");
                } else {
                    return RcsFeatureManager.isChinaMobileVersion() ? ")" : "";
                }
            } else {
                return RcsFeatureManager.isChinaMobileVersion() ? ")" : "";
            }
        } else if (RcsFeatureManager.isChinaMobileVersion()) {
            return ")";
        }
        return inBuilder.toString();
    }

    private static boolean checkListIsNoEmpty(ArrayList<String> list) {
        return list != null && !list.isEmpty();
    }

    /**
     * @param aSelectionBuilder selection builder to append to
     * @param matchLength       number of trailing digits used for matching
     * @param outRcsClause      exclude clause
     * @des  Add selection clause rcs_capablity.only_number not contain in matchLength's number.
     */
    public static void configSelectionToGetOnlyRCSContactsExcludeExistedNumbers(
            StringBuilder aSelectionBuilder, int matchLength, String outRcsClause) {
        // Non China Mobile versions keep only RCS contacts; China Mobile versions exclude the given numbers.
        if(!RcsFeatureManager.isChinaMobileVersion()){
            // This branch keeps rows whose number tail matches an only_number with iRCSType other
            // than 255, minus outRcsClause's exclusions; the final "))" closes both open
            // subqueries.
            HwLog.i(TAG,"CMCC version");
            aSelectionBuilder.
                    append(" AND _id in (select phone_lookup.data_id from phone_lookup " +
                            "where CASE WHEN length(phone_lookup.normalized_number) > ");
            aSelectionBuilder.append(matchLength).append(" THEN");
            aSelectionBuilder.
                    append(" substr(phone_lookup.normalized_number, " +
                            "length(phone_lookup.normalized_number)-");
            aSelectionBuilder.append(matchLength).append(
                    "+1, length(phone_lookup.normalized_number))");
            aSelectionBuilder.append(" ELSE phone_lookup.normalized_number END in");
            aSelectionBuilder.
                    append(" (select rcs_capability.only_number from rcs_capability where " +
                            "rcs_capability.iRCSType != 255");
            aSelectionBuilder.append(outRcsClause);
            aSelectionBuilder.append("))");
        }else {
            // Here outRcsClause must supply the list and the ")" that closes "in ("; the ")" after
            // it closes "_id not in (".
            aSelectionBuilder.
                    append(" AND _id not in (select phone_lookup.data_id from phone_lookup " +
                            "where CASE WHEN length(phone_lookup.normalized_number) > ");
            aSelectionBuilder.append(matchLength).append(" THEN");
            aSelectionBuilder.
                    append(" substr(phone_lookup.normalized_number, " +
                            "length(phone_lookup.normalized_number)-");
            aSelectionBuilder.append(matchLength).append(
                    "+1, length(phone_lookup.normalized_number))");
            aSelectionBuilder.append(" ELSE phone_lookup.normalized_number END in (");
            aSelectionBuilder.append(outRcsClause);
            aSelectionBuilder.append(")");
        }
    }

    /**
     * The same filter with the clause of getExcludeExistedNumbersClause, but each excluded number
     * is a "?" whose value is added to selectionArgs, in order.
     */
    public static void configSelectionToGetOnlyRCSContactsExcludeExistedNumbers(
            StringBuilder aSelectionBuilder, List<String> selectionArgs, int matchLength,
            ArrayList<String> excludeNumberList) {
        // A null result (empty or null list, or matchLength of 0 or less) leaves selectionArgs
        // untouched and the placeholders empty.
        ArrayList<String> normalizedNums = getNormalizedForwardNums(excludeNumberList, matchLength);
        String placeholders = "";
        if (normalizedNums != null) {
            // Arguments go to the end of selectionArgs, so any "?" already in aSelectionBuilder
            // must have had its values added before this call, or the values will bind to the
            // wrong positions.
            selectionArgs.addAll(normalizedNums);
            placeholders = TextUtils.join(",", Collections.nCopies(normalizedNums.size(), "?"));
        }
        String outRcsClause;
        if (RcsFeatureManager.isChinaMobileVersion()) {
            // Matches the literal builder's "'a','b')" shape, with "?" in place of each value; for
            // two numbers this gives "?,?)".
            outRcsClause = placeholders + ")";
        } else {
            outRcsClause = placeholders.isEmpty() ? ""
                    : " AND rcs_capability.only_number NOT IN (" + placeholders + ")";
        }
        configSelectionToGetOnlyRCSContactsExcludeExistedNumbers(aSelectionBuilder, matchLength,
                outRcsClause);
    }

    /**
     * If from where is valid
     *
     * @param fromWhere source of the request
     */
    public static boolean isValidFromActivity(final int fromWhere) {
        // Only the values 1, 2 and 3 are accepted; anything else gives false.
        switch (fromWhere) {
            case 1:
            case 2:
            case 3:
                return true;
            default:
                break;
        }
        return false;
    }

    public static String getCurrentUserNumber() {
        RcsMsgUtils rcsMsgUtils = RcsMsgUtils.
                getInstance(RcsApplication.getApplication());
        // Stays null when there is no RcsMsgUtils instance; otherwise it is whatever the login
        // lookup returns.
        String curLoginUserNumber = null;
        if (rcsMsgUtils != null) {
            curLoginUserNumber = rcsMsgUtils.getCurrentLoginUserNumber();
        }

        return curLoginUserNumber;

    }

    /**
     * Binds the RCS service when it isn't, and gives how many trailing digits it matches numbers
     * on, or defaultNum while the service can't tell (not bound yet, or answering 0).
     */
    public static int getNumMatch(int defaultNum) {
        RcsMsgUtils rcsMsgUtils = RcsMsgUtils.getInstance(RcsApplication.getApplication());
        if (rcsMsgUtils == null) {
            return defaultNum;
        }
        rcsMsgUtils.checkRcsServiceBind();
        int matchNum = rcsMsgUtils.getNumMatch();
        return matchNum > 0 ? matchNum : defaultNum;
    }

    public static void startPreCallActivity(Activity activity, String number) {
        startPreCallActivity(activity, number, null);
    }

    /**
     * Does nothing without an activity or a non-empty number. The explicit component targets an
     * activity in another package, and startActivityWithToast handles the launch.
     */
    public static void startPreCallActivity(Activity activity, String number, Uri contactUri) {
        if(activity == null || TextUtils.isEmpty(number)) {
            return;
        }
        Intent rcsPreCallIntent = new Intent();
        rcsPreCallIntent.setClassName(CALL_RCS_PRECALL_PACKAGE_NAME,
                CALL_RCS_PRECALL_CLASS_NAME);
        // A missing contact URI is sent as an empty string rather than being left out.
        rcsPreCallIntent.putExtra(CONTACT_URI,
                contactUri != null ? contactUri.toString() : "");
        rcsPreCallIntent.putExtra(PRE_CALL_NUMBER, number);
        ActivityStartHelper.startActivityWithToast(activity, rcsPreCallIntent);
    }

    /**
     * @param activity activity
     * @param number number
     * @param id id
     * @param isPrimary isPrimary
     */
    public static void startPreCallActivity(Activity activity, CharSequence number, String id,
                                            int isPrimary) {
        // This overload passes the contact id and the isPrimary flag in place of a contact URI;
        // the keys are Contacts._ID and IS_PRIMARY.
        if(activity == null || TextUtils.isEmpty(number)) {
            return;
        }
        Intent rcsPreCallIntent = new Intent();
        rcsPreCallIntent.setClassName(CALL_RCS_PRECALL_PACKAGE_NAME,
                CALL_RCS_PRECALL_CLASS_NAME);
        rcsPreCallIntent.putExtra(Contacts._ID, id);
        rcsPreCallIntent.putExtra(PRE_CALL_NUMBER, number.toString());
        rcsPreCallIntent.putExtra(IS_PRIMARY, isPrimary);
        ActivityStartHelper.startActivityWithToast(activity, rcsPreCallIntent);
    }

    /**
     * @param mimeType mimeType
     * @param customMimeType customMimeType
     * @return File Transfer Entry
     */
    public static boolean isFileTransferEntry(final String mimeType,
                                              final String customMimeType) {
        // True only when the RCS feature is enabled, the row is a phone number entry, and the
        // custom type is exactly "RCS_FT"; isIMTransferEntry does the same with "RCS_IM".
        return RcsFeatureManager.isRcsFeatureEnable()
                && CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType)
                && "RCS_FT".equals(customMimeType);
    }

    /**
     * @param mimeType mimeType
     * @param customMimeType customMimeType
     * @return IM Sync Entry
     */
    public static boolean isIMTransferEntry(final String mimeType,
                                            final String customMimeType) {
        return RcsFeatureManager.isRcsFeatureEnable()
                && CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType)
                && "RCS_IM".equals(customMimeType);
    }

    static void deleteRcsCache(final Context context, String number){
        // The switch check and the number cleanup run on the calling thread; only the delete runs
        // on the pool thread.
        if (!RcsFeatureManager.isRcsSettingSwitchOn()){
            return;
        }
        final String formatNumber = cleanNumber(number, false);
        ContactsThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ContentResolver resolver = context.getContentResolver();
                try {
                    // Only rows with from_where = 0 are removed. Delete failures are logged and
                    // swallowed, so the caller never learns of them.
                    resolver.delete(RCS_PRE_CALL_CACHE_URI, RcsPreCallCacheColumns.NUMBER + " = ?" +
                                    " AND from_where = 0",
                            new String[] {formatNumber});
                } catch (IllegalArgumentException e) {
                    HwLog.e(TAG,"deleteRcsCache IllegalArgumentException");
                } catch (RuntimeException e) {
                    HwLog.e(TAG,"deleteRcsCache RuntimeException");
                }
            }
        });
    }

    /**
     * Unlike the single-number overload, the switch check here happens on the pool thread, inside
     * deleteContactsData.
     */
    static void deleteRcsCache(final Context context,final String[] numbers){
        ContactsThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                deleteContactsData(context,numbers);
            }
        });
    }

    private static void deleteContactsData(Context context, String[] numbers) {
        if (!RcsFeatureManager.isRcsSettingSwitchOn()){
            return;
        }
        StringBuilder sbNumbers = new StringBuilder();
        String[] formatNumbers = new String[numbers.length];
        sbNumbers.append("(");
        // Builds one "number= ?" per input, joined by OR, with a cleaned value for each in the
        // same order. For two numbers the selection becomes "(number= ? OR number= ?) AND
        // from_where = 0".
        for (int i = 0; i < numbers.length; i ++){
            formatNumbers[i] = cleanNumber(numbers[i], false);
            sbNumbers.append(RcsPreCallCacheColumns.NUMBER).append("= ?");
            if (i<numbers.length-1) {
                sbNumbers.append(" OR ");
            }
        }
        sbNumbers.append(")");
        sbNumbers.append(" AND ");

        ContentResolver resolver = context.getContentResolver();
        try {
            resolver.delete(RCS_PRE_CALL_CACHE_URI,
                    sbNumbers.toString() + "from_where = 0",
                    formatNumbers);
        } catch (IllegalArgumentException e) {
            HwLog.e(TAG, "deleteContactsData IllegalArgumentException");
        } catch (RuntimeException e) {
            HwLog.e(TAG, "deleteContactsData RuntimeException");
        }
    }
    /**
     * Keeps digits (Character.isDigit), '*', '#' and '+'. Other characters are dropped, or become
     * spaces when aAdSpace is true. For example, "+1 (555) 123-4567" with false gives
     * "+15551234567". Null input gives null.
     */
    private static String cleanNumber(final String aInput,final boolean aAdSpace) {
        String aResult = null;
        if(null != aInput) {
            char[] temp = aInput.toCharArray();
            char[] res = new char[temp.length];
            int index = 0;
            for (char c : temp) {
                // Each input character writes at most one output character, so index can reach
                // res.length only after the last character.
                if (index >= res.length) {
                    break;
                }
                if (Character.isDigit(c) || multiEqualOr(c, '*', '#', '+')) {
                    res[index] = c;
                    index++;
                } else if (aAdSpace) {
                    res[index] = ' ';
                    index++;
                }
            }
            // The '\0' lands after the kept characters and is not part of the result, because
            // valueOf copies only the first index characters.
            if (index >= 0 && index < temp.length) {
                res[index] = '\0';
            }
            aResult = String.valueOf(res, 0, index);
        }
        return aResult;
    }

    /**
     * Returns true when source equals any of comps; an empty comps gives false.
     */
    private static boolean multiEqualOr(final char source, final char... comps) {
        boolean result = false;
        for (char comp : comps) {
            if (source == comp) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Returns null rather than an empty list when matchNums is 0 or less or the list is null or
     * empty, and callers test for null. Order and duplicates are kept.
     */
    private static ArrayList<String> getNormalizedForwardNums(ArrayList<String> memberList, int matchNums) {
        ArrayList<String> normalizedNums = null;
        int numsLen;
        int length;
        String newNum;

        if (matchNums > INVISIBLE + 1&& checkListIsNoEmpty(memberList)) {
            normalizedNums = new ArrayList<String>();
            numsLen = memberList.size();
            for (int i = INVISIBLE + 1 ; i < numsLen; i++) {
                // PhoneNumberUtils.normalizeNumber removes formatting before the cut. For example,
                // "555-123-4567" with matchNums 7 becomes "5551234567" and then "1234567"; numbers
                // no longer than matchNums stay whole.
                newNum = PhoneNumberUtils.normalizeNumber(memberList.get(i));
                length = newNum.length();
                if (length > matchNums) {
                    newNum = newNum.substring(length - matchNums, length);
                }
                normalizedNums.add(newNum);
            }
        }
        return normalizedNums;
    }
}

/*
 * Normalizes phone numbers into a plus-prefixed international form and filters out anything else
 * before numbers are sent to the service. formatNumbers drops empty entries, sorts the rest,
 * strips separators and applies withCc, and removeInvalidNumber then keeps only a plus sign
 * followed by digits. The country code, international prefix and maximum length come from the
 * connected service the first time they are needed and are kept in static fields. For that reason
 * the first formatting call requires a live connection and can throw.
 */
package com.talromex.mway.rcs.client.api.util;

import android.os.RemoteException;
import android.text.TextUtils;

import com.talromex.mway.rcs.client.api.UCEServiceApi;
import com.talromex.mway.rcs.client.api.exception.ServiceDisconnectedException;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**  a util class.
 *
 */

public class VerificationUtil {

    private static String PHONE_COUNTRY_CODE = "";
    private static String PHONE_INTERNATION_CODE = "";
    private static String PHONE_APPEND = "+";
    /**
     * -1 marks the length as not yet fetched.
     */
    private static int PHONE_NUMBER_MAX_LENGTH = -1;

    /** this method to check UCEServiceApi is null or not.
     * @param myApi
     */
    public static void apiIsNull(Object myApi) throws ServiceDisconnectedException {
        if (myApi == null) {
            throw new ServiceDisconnectedException(
                    "Service unavailable, myApi is null");
        }
    }

    /** this method to check the number form.
     * @param number
     * @return boolean
     */
    public static boolean isNumber(String number) {
        if (number == null) {
            return false;
        }
        // The pattern needs exactly one leading plus and at least one digit: "+123456789" passes,
        // while "123456" and "+12a" fail.
        return number.matches("[" + PHONE_APPEND + "]" + "\\d+");
    }

    /** this method to remove invalid numberid with verification.
     * @param numArg
     * @return String[]
     */
    public static String[] removeInvalidNumber(String[] numArg) {
        String[] ret = new String[0];
        if (numArg == null || numArg.length == 0) {
            return ret;
        }
        for (String item : numArg) {
            if (isNumber(item)) {
                // Because add2Array allocates a new array for each kept item, filtering n numbers
                // copies O(n²) elements.
                ret = add2Array(ret, item);
            }
        }
        return ret;
    }

    /** this method to add item into numberarray.
     * @param array
     * @param newItem
     * @return String[]
     */
    public static String[] add2Array(String[] array, String newItem) {
        // Null or empty items are skipped and the same array is returned unchanged.
        if (newItem == null || newItem.length() < 1) {
            return array;
        }
        String[] tarArray = new String[array.length + 1];
        System.arraycopy(array, 0, tarArray, 0, array.length);
        tarArray[array.length] = newItem;
        return tarArray;
    }

    /** this method to format the number, stripping separators and adding the country code.
     * @param number
     * @return String
     */
    public static String formatNumber(String number) throws ServiceDisconnectedException, RemoteException {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        // "(012) 345-678" becomes "012345678" before the country-code handling.
        number = number.replaceAll(" ", "");
        number = number.replaceAll("-", "");
        number = number.replaceAll("\\(", "");
        number = number.replaceAll("\\)", "");
        return withCc(number);
    }

    /** this method to get an array of formatted phone numbers.
     * @param numberArg
     * @return String[]
     */
    public static String[] formatNumbers(String[] numberArg) throws ServiceDisconnectedException, RemoteException {
        String[] numbers = new String[0];
        if (numberArg == null || numberArg.length == 0) {
            return numbers;
        }
        // ignoreNull builds a new array, so the sort below reorders that copy and not the caller's
        // array.
        numberArg = ignoreNull(numberArg);
        if (numberArg == null || numberArg.length <= 0) {
            return numbers;
        }
        numbers = new String[numberArg.length];
        List<String> numberList = Arrays.asList(numberArg);
        // Arrays.asList is backed by numberArg, so sorting the list sorts the array; the output
        // follows the sorted order, not the input order.
        Collections.sort(numberList);
        for (int i = 0; i < numberList.size(); i++) {
            // An entry made only of separators, such as "--", formats to an empty string here and
            // is dropped later by removeInvalidNumber.
            numbers[i] = formatNumber(numberList.get(i));
        }
        return numbers;
    }

    /** this method to ignore nullobject.
     * @param array
     * @return String[]
     */
    private static String[] ignoreNull(String[] array) {
        String[] ret = new String[0];
        if (array == null || array.length == 0) {
            return ret;
        }
        for (String element : array) {
            if (element != null && element.length() > 0) {
                ret = add2Array(ret, element);
            }
        }
        return ret;
    }

    /** this method to remove the country code from the number.
     * @param number
     * @return String
     */
    public static String withoutCc(String number) throws ServiceDisconnectedException, RemoteException {
        if (number != null) {
            number = number.replaceAll(" ", "");
            number = number.replaceAll("-", "");
            // The three prefixes are tried in order, each on the result of the previous step. With
            // a country code of 44 and a prefix of 00, "0044201234" becomes "201234".
            String ccString = getPhoneCountryCode();
            String commonCcAppend = PHONE_APPEND + ccString;
            String internantionCcAppend = getPhoneInternationCode() + ccString;
            number = number.replaceAll(" ", "");
            if (number.startsWith(internantionCcAppend)) {
                number = number
                        .substring(internantionCcAppend.length());
            }
            if (number.startsWith(commonCcAppend)) {
                number = number.substring(commonCcAppend.length());
            }
            if (number.startsWith(ccString)) {
                number = number.substring(ccString.length());
            }
        }
        // A null input returns an empty string instead of null.
        return number == null ? "" : number;
    }

    /** this method to add the country code to the number.
     * @param number
     * @return String
     */
    public static String withCc(String number) throws ServiceDisconnectedException, RemoteException {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        // Every leading plus is removed first, so the length checks count digits only.
        while (number.startsWith(PHONE_APPEND)) {
            number = number.substring(1);
        }
        // Shorter numbers get a plus only when they have at least 7 digits; "12345" comes back
        // unchanged and then fails isNumber.
        if (number.length() < getPhoneNumberMaxLength()) {
            if (number.length() >= 7) {
                number = PHONE_APPEND + number;
            }
            return number;
        }
        // An international prefix is replaced by a plus without adding the country code.
        if (number.startsWith(getPhoneInternationCode())) {
            number = PHONE_APPEND
                    + number.substring(getPhoneInternationCode().length());
            return number;
        }
        // Numbers longer than the maximum are treated as already holding a country code and only
        // get a plus.
        if (number.length() > getPhoneNumberMaxLength()) {
            number = PHONE_APPEND + number;
            return number;
        }

        // Only numbers exactly at the maximum length get here: any country code is removed and
        // then added back once. With a maximum of 10 and a code of 44, "2012345678" becomes
        // "+442012345678".
        number = withoutCc(number);
        number = PHONE_APPEND + getPhoneCountryCode() + number;
        return number;
    }

    private static String getPhoneCountryCode() throws ServiceDisconnectedException,RemoteException {
        // Only a non-empty result is cached, so an empty value from the service is fetched again
        // on the next call.
        if ("".equalsIgnoreCase(PHONE_COUNTRY_CODE)) {
            PHONE_COUNTRY_CODE = UCEServiceApi.getServiceApi()
                    .getPhoneCountryCode();
        }
        return PHONE_COUNTRY_CODE;
    }

    private static String getPhoneInternationCode()
            throws ServiceDisconnectedException, RemoteException {
        if ("".equalsIgnoreCase(PHONE_INTERNATION_CODE)) {
            PHONE_INTERNATION_CODE = UCEServiceApi.getServiceApi()
                    .getPhoneInternationCode();
        }
        return PHONE_INTERNATION_CODE;
    }

    private static int getPhoneNumberMaxLength()
            throws ServiceDisconnectedException, RemoteException {
        if (PHONE_NUMBER_MAX_LENGTH == -1) {
            // The cached value is used only while it differs from -1; a -1 returned by the service
            // is fetched again on the next call.
            PHONE_NUMBER_MAX_LENGTH = UCEServiceApi.getServiceApi()
                    .getPhoneNumberMaxLength();
        }
        return PHONE_NUMBER_MAX_LENGTH;
    }
}

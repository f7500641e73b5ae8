package com.huawei.contacts.dialpadfeature.dialpad.hap.roaming;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.i18n.phonenumbers.NumberParseException;
import com.android.i18n.phonenumbers.PhoneNumberUtil;
import com.android.i18n.phonenumbers.Phonenumber;
import com.huawei.simstate.SimFactoryManager;

import java.util.Locale;
import com.android.contacts.detail.ContactDetailEntry.DetailViewEntry;
import com.android.contacts.model.dataitem.PhoneDataItem;

/**
 * Facts about roaming for dialling: whether the phone's network roams, the network's country, and how
 * a saved number relates to it.
 */
public final class IsPhoneNetworkRoamingUtils {
    private IsPhoneNetworkRoamingUtils() {
    }

    /**
     * Whether the network of the phone (of either card on a dual-SIM phone) is roaming.
     */
    public static boolean isPhoneNetworkRoamging(Context context) {
        if (context == null) {
            return false;
        }
        if (SimFactoryManager.isDualSim()) {
            return isPhoneNetworkRoaming(context, 0) || isPhoneNetworkRoaming(context, 1);
        }
        TelephonyManager telephonyManager = context.getSystemService(TelephonyManager.class);
        return telephonyManager != null && telephonyManager.isNetworkRoaming();
    }

    /**
     * Whether the network of the card in the slot is roaming.
     */
    public static boolean isPhoneNetworkRoaming(Context context, int slotId) {
        return SimFactoryManager.isNetworkRoaming(context, slotId);
    }

    /**
     * The number without its dashes, blanks and brackets.
     */
    public static String removeDashesAndBlanksBrackets(String number) {
        return number == null ? null : number.replaceAll("[-\\s()]", "");
    }

    /**
     * Numbers are dialled as saved, with no country code put in front, unless the phone roams.
     */
    public static boolean isRoamingDialDirectlyDisabled(Context context) {
        return !isPhoneNetworkRoamging(context);
    }

    /**
     * Whether the saved number (its normalized, international form) belongs to the country of the
     * network the phone is on.
     */
    public static boolean isNumberMatchCurrentCountry(String number, String normalizedNumber, Context context) {
        String networkIso = getNetworkCountryIso(context);
        if (TextUtils.isEmpty(normalizedNumber) || TextUtils.isEmpty(networkIso)) {
            return false;
        }
        int countryCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(networkIso.toUpperCase(Locale.ROOT));
        return countryCode != 0 && normalizedNumber.startsWith("+" + countryCode);
    }

    /**
     * The international form of a number saved in its national form: the normalized number when the
     * two name the same subscriber, else "".
     */
    public static String compEditPhoneNumber(String number, String normalizedNumber) {
        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(normalizedNumber)) {
            return "";
        }
        try {
            Phonenumber.PhoneNumber parsed = PhoneNumberUtil.getInstance().parse(normalizedNumber, null);
            String national = PhoneNumberUtil.getInstance().getNationalSignificantNumber(parsed);
            String raw = removeDashesAndBlanksBrackets(number);
            String digits = raw.replaceFirst("^0+", "");
            return national.equals(digits) || national.equals(raw) ? normalizedNumber : "";
        } catch (NumberParseException e) {
            return "";
        }
    }

    /**
     * The country (ISO code) of the network the phone is on, "" when unknown.
     */
    public static String getNetworkCountryIso(Context context) {
        TelephonyManager telephonyManager = context == null ? null : context.getSystemService(TelephonyManager.class);
        String iso = telephonyManager == null ? null : telephonyManager.getNetworkCountryIso();
        return iso == null ? "" : iso;
    }

    /**
     * Whether a saved number is one that roaming changes how it is dialled: a number in national
     * form, not already international.
     */
    public static boolean isRoamingDealWithNumber(Context context, String number) {
        String digits = removeDashesAndBlanksBrackets(number);
        return !TextUtils.isEmpty(digits) && !digits.startsWith("+") && !digits.startsWith("00");
    }

    /**
     * The number to dial for a contact's phone while roaming: its international form. A number
     * with no international form marks the entry, so the call carries the number as saved.
     */
    public static String getPhoneNumber(Context context, DetailViewEntry entry, PhoneDataItem phone) {
        String roamingNumber = compEditPhoneNumber(phone.getNumber(), phone.getNormalizedNumber());
        if (TextUtils.isEmpty(roamingNumber)) {
            entry.setNullOriginalRoamingData(true);
            return phone.getNumber();
        }
        return roamingNumber;
    }

    /**
     * Whether a call was with a Chinese number: one of the Chinese network (country CN) or one
     * written with China's code (+86, 0086).
     */
    public static boolean isChinesePhoneCall(String number, String countryIso) {
        String digits = removeDashesAndBlanksBrackets(number);
        if (!TextUtils.isEmpty(digits) && (digits.startsWith("+") || digits.startsWith("00"))) {
            return digits.startsWith("+86") || digits.startsWith("0086");
        }
        return "CN".equalsIgnoreCase(countryIso);
    }

    private static final String[] MARITIME_SATELLITE_PREFIXES = new String[]{"+870", "00870"};

    /**
     * Whether the number is a maritime satellite (Inmarsat) number, dialled as it is in any country.
     */
    public static boolean isMaritimeSatelliteNumber(String number) {
        String clean = removeDashesAndBlanksBrackets(number);
        if (clean == null) {
            return false;
        }
        for (String prefix : MARITIME_SATELLITE_PREFIXES) {
            if (clean.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}

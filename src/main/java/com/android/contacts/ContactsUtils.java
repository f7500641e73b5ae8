package com.android.contacts;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.telephony.emergency.EmergencyNumber;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Number, package and intent helpers of the contacts screens.
 */
public class ContactsUtils {
    /** Digits with at most a leading "+" and the separators people type. */
    private static final Pattern PHONE_NUMBER = Pattern.compile("\\+?[0-9][0-9 \\-()]*");

    /** A Chinese mobile number: 11 digits starting with 1, optionally after +86. */
    private static final Pattern CHINA_MOBILE = Pattern.compile("(\\+86)?(1\\d{2})(\\d{4})(\\d{4})");

    protected ContactsUtils() {
    }

    /**
     * {@code str} without spaces and dashes; "" for null.
     */
    public static String removeDashesAndBlanks(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c != ' ' && c != '-') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Whether {@code text} is written like a phone number.
     */
    public static boolean isPhoneNumber(String text) {
        return !TextUtils.isEmpty(text) && PHONE_NUMBER.matcher(text.trim()).matches();
    }

    /**
     * {@code number} formatted for {@code countryIso}, or as given when it cannot be formatted.
     */
    public static String formatPhoneNumber(String number, String normalizedNumber, String countryIso,
            Context context) {
        if (TextUtils.isEmpty(number)) {
            return number;
        }
        String iso = TextUtils.isEmpty(countryIso) ? Locale.getDefault().getCountry() : countryIso;
        String formatted = PhoneNumberUtils.formatNumber(number, normalizedNumber, iso.toUpperCase(Locale.ROOT));
        return formatted == null ? number : formatted;
    }

    /**
     * {@code number} formatted for {@code countryIso}, or as given.
     */
    public static String getFormatNumber(String number, String countryIso) {
        return formatPhoneNumber(number, null, countryIso, null);
    }

    /**
     * A Chinese mobile number grouped 3-4-4 ("138 0013 8000", "+86 138 0013 8000"); any other
     * number as given.
     */
    public static String getChinaFormatNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return number;
        }
        java.util.regex.Matcher matcher = CHINA_MOBILE.matcher(removeDashesAndBlanks(number));
        if (!matcher.matches()) {
            return number;
        }
        String grouped = matcher.group(2) + " " + matcher.group(3) + " " + matcher.group(4);
        return matcher.group(1) == null ? grouped : matcher.group(1) + " " + grouped;
    }

    /**
     * The country the phone is in.
     */
    public static String getCurrentCountryIso(Context context) {
        return GeoUtil.getCurrentCountryIso(context);
    }

    /**
     * Whether {@code packageName} is installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Whether a recorder app that keeps call recordings is installed.
     */
    public static boolean isCallRecorderInstalled(Context context) {
        return isPackageInstalled(context, "com.huawei.soundrecorder")
                || isPackageInstalled(context, "com.android.soundrecorder");
    }

    /**
     * Opens the dial pad with {@code number}.
     */
    public static Intent getDialIntent(String number) {
        return new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
    }

    /**
     * Writes an e-mail to {@code address}.
     */
    public static Intent getEmailIntent(String address) {
        return new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null));
    }

    /**
     * Opens the emergency dialer.
     */
    public static Intent getEmergencyIntent() {
        return new Intent("com.android.phone.EmergencyDialer.DIAL").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Whether the caller's number was withheld, unknown or a pay phone.
     */
    public static boolean isUnknownNumber(int presentation) {
        return presentation == CallLog.Calls.PRESENTATION_RESTRICTED
                || presentation == CallLog.Calls.PRESENTATION_UNKNOWN
                || presentation == CallLog.Calls.PRESENTATION_PAYPHONE;
    }

    /**
     * The host of a well-known instant messaging protocol, or null.
     */
    public static String lookupProviderNameFromId(int protocol) {
        switch (protocol) {
            case Im.PROTOCOL_GOOGLE_TALK:
                return "GTalk";
            case Im.PROTOCOL_AIM:
                return "AIM";
            case Im.PROTOCOL_MSN:
                return "MSN";
            case Im.PROTOCOL_YAHOO:
                return "Yahoo";
            case Im.PROTOCOL_ICQ:
                return "ICQ";
            case Im.PROTOCOL_JABBER:
                return "JABBER";
            case Im.PROTOCOL_SKYPE:
                return "SKYPE";
            case Im.PROTOCOL_QQ:
                return "QQ";
            default:
                return null;
        }
    }

    /**
     * {@code bitmap} scaled to {@code width} x {@code height}, or null for no bitmap.
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Whether the call log names the calls to emergency numbers: on a device that makes calls.
     */
    public static boolean displayEmergencyNumber(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY_CALLING);
    }

    private static volatile Map<String, PredefinedNumbers> sPredefinedMap;

    /**
     * The numbers the network predefines, by number: the emergency numbers telephony knew when the
     * map was built, first on use and again at each change of the SIM's data.
     */
    public static Map<String, PredefinedNumbers> getPredefinedMap(Context context) {
        Map<String, PredefinedNumbers> numbers = sPredefinedMap;
        if (numbers == null) {
            updatePredefinedMapForSimChange(context);
            numbers = sPredefinedMap;
        }
        return numbers;
    }

    /**
     * Builds the predefined numbers again (the SIM's data changed).
     */
    public static void updatePredefinedMapForSimChange(Context context) {
        sPredefinedMap = Collections.unmodifiableMap(readPredefinedMap(context));
    }

    private static Map<String, PredefinedNumbers> readPredefinedMap(Context context) {
        Map<String, PredefinedNumbers> numbers = new HashMap<>();
        TelephonyManager telephonyManager = context.getSystemService(TelephonyManager.class);
        if (telephonyManager == null) {
            return numbers;
        }
        try {
            for (List<EmergencyNumber> list : telephonyManager.getEmergencyNumberList().values()) {
                for (EmergencyNumber emergencyNumber : list) {
                    numbers.put(emergencyNumber.getNumber(), new PredefinedNumbers(null, true));
                }
            }
        } catch (IllegalStateException | SecurityException | UnsupportedOperationException e) {
            return numbers;
        }
        return numbers;
    }

    /**
     * A predefined number: the name it shows, and whether it is an emergency number.
     */
    public static class PredefinedNumbers {
        public final String predefinedName;
        public final boolean isEmergencyNumber;

        public PredefinedNumbers(String predefinedName, boolean isEmergencyNumber) {
            this.predefinedName = predefinedName;
            this.isEmergencyNumber = isEmergencyNumber;
        }
    }

    /**
     * Whether the platform has the Android N features (work-profile directories among them).
     */
    public static final boolean FLAG_N_FEATURE =
            android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N;

    /**
     * The name a predefined number (an emergency or hotline number) shows under, or null.
     */
    public static String getEmergencyOrHotlineName(Context context, String number) {
        if (context == null || number == null) {
            return null;
        }
        PredefinedNumbers predefined = getPredefinedMap(context).get(removeDashesAndBlanks(number));
        return predefined == null ? null : predefined.predefinedName;
    }
}

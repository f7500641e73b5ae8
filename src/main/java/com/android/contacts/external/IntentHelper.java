/*
 * Builds ready-made Intents that open other system apps, and wraps Intent and Bundle reads so that
 * failures are logged and turned into null or a caller default instead of escaping. Among the
 * builders are a square image crop, pickers for emergency info, vibration and notification tones,
 * SIM contacts, recordings, permission settings, number marking and calendar events. The browser
 * fallback shares static state: checkDefaultBrowserApk records an installed browser package, and
 * getDefaultPackageIntent applies it only after a check has succeeded. Several getters hand work
 * to SafetyIntentHelper and only add a null-intent guard of their own.
 */
package com.android.contacts.external;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import com.android.contacts.ContactsUtils;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.standardlib.SafetyIntentHelper;
import com.huawei.contacts.standardlib.util.HelpUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Every member is static, so callers use the class without creating an instance.
 */
public final class IntentHelper {
    private static final String TAG = "IntentHelper";
    /**
     * Names the telephony connection service component in the phone package as a shared public
     * constant.
     */
    public static final ComponentName TELEPHONY_CONNECTION_SERVICE = new ComponentName("com.android.phone",
            "com.android.services.telephony.TelephonyConnectionService");

    /**
     * Content Uri for a temporary vCard file served by a Bluetooth import provider.
     */
    public static final Uri BTIMPORT_URI = Uri.parse("content://com.huawei.bluetooth.BluetoothImportProvider"
            + "/files/" + "temp.vcf");

    /**
     * Content Uri for the android.vcf file exposed by a separate provider.
     */
    public static final Uri WFDFTIMPORT_URI = Uri.parse("content://com.huawei.android.wfdft" + "/files/android.vcf");

    /**
     * The initial value is only a starting point: getDefaultPackageIntent reads this field only
     * once sCheckDefaultBrowserApk is true, and that flag is set only when checkDefaultBrowserApk
     * finds an installed package and overwrites this field.
     */
    private static String sDefaultBrowser = "com.huawei.browser";
    // Set once a fallback browser package has been found on the device
    private static boolean sCheckDefaultBrowserApk = false;

    /**
     * A null intent is ignored. Aspect 1:1 and equal output sizes request a square result, so a
     * thumbnailSize of 96 asks for a 96x96 crop. "crop" is sent as the string "true", while the
     * scale flags are booleans.
     */
    public static void addCropExtras(Intent intent, int thumbnailSize) {
        if (intent != null) {
            intent.putExtra("crop", "true");
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", thumbnailSize);
            intent.putExtra("outputY", thumbnailSize);
        }
    }

    /**
     * Add for Emergency Information
     **/
    public static Intent getEmergencyIntent() {
        // The explicit component sends the action straight to the emergency app's info screen and
        // not to any other handler; if that component is missing, starting the intent fails with
        // ActivityNotFoundException.
        Intent intent = new Intent("android.telephony.action.EMERGENCY_ASSISTANCE");
        ComponentName component = new ComponentName("com.android.emergency",
                "com.android.emergency.view.ViewInfoActivity");

        intent.setComponent(component);
        return intent;
    }

    /**
     * Add for Vibration
     **/
    public static Intent getVibrationIntent() {
        // The explicit component decides the target, and the action is set as well for the
        // receiving activity to read.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.android.settings",
                "com.android.settings.sound.VibratePatternPickerActivity"));
        intent.setAction("android.intent.action.VIBRATION_PICKER");
        return intent;
    }

    public static Intent getNotificationIntent() {
        // The extra category narrows the ringtone picker match. TYPE_NOTIFICATION limits the list
        // to notification sounds, and the two flags add the "default" and "silent" entries.
        Intent intent = new Intent("android.intent.action.RINGTONE_PICKER");
        intent.addCategory("android.intent.category.HWRING");
        intent.putExtra("android.intent.extra.ringtone.SHOW_DEFAULT", true);
        intent.putExtra("android.intent.extra.ringtone.SHOW_SILENT", true);
        intent.putExtra("android.intent.extra.ringtone.TYPE", RingtoneManager.TYPE_NOTIFICATION);
        return intent;
    }

    public static Intent getSimContactIntent() {
        // Combines an explicit phone-package class with the SIM contact MIME type, so the view
        // action opens that one screen.
        Intent simIntent = new Intent(Intent.ACTION_VIEW);
        simIntent.setType("vnd.android.cursor.item/sim-contact");
        simIntent.setClassName("com.android.phone",
                "com.android.phone.SimContacts");
        return simIntent;
    }

    public static Intent getIntentForSoundRecorder(String filePath, Context context) {
        File file = new File(filePath);
        Bundle extras = new Bundle();
        extras.putString("filePath", HelpUtils.getCanonicalFilePath(file));
        extras.putString("fileName", file.getName());
        extras.putString("PlayUri", Uri.fromFile(file).toString());
        extras.putBoolean("isCallfolder", true);
        Intent intent = new Intent();
        if (ContactsUtils.isPackageInstalled(context, "com.huawei.soundrecorder")) {
            intent.setClassName("com.huawei.soundrecorder", "com.android.soundrecorder.RecordListActivity");
        } else {
            intent.setClassName("com.android.soundrecorder", "com.android.soundrecorder.RecordListActivity");
        }
        intent.putExtras(extras);
        return intent;
    }

    /**
     * Above API 28 (API 29 and later), the result opens the app details settings page for
     * packageName, and permissionList is not used there. On API 28 and below, the list and package
     * go as extras to the system manager package's permission request action.
     */
    public static Intent createRequestPermissionIntent(String[] permissionList, String packageName) {
        Intent intent = null;
        if (android.os.Build.VERSION.SDK_INT > 28) {
            intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            // A null package is logged and still yields a "package" Uri with an empty part, so the
            // caller always gets an intent back.
            if(packageName == null) {
                HwLog.w(TAG, false, "createRequestPermissionIntent, null package name.");
                intent.setData(Uri.fromParts("package", "", null));
            } else {
                intent.setData(Uri.fromParts("package", packageName, null));
            }
        } else {
            intent = new Intent("huawei.intent.action.REQUEST_PERMISSIONS");
            intent.setPackage("com.huawei.systemmanager");
            intent.putExtra("KEY_HW_PERMISSION_ARRAY", permissionList);
            intent.putExtra("KEY_HW_PERMISSION_PKG", packageName);
        }
        return intent;
    }

    /**
     * The number is sent with an empty summary and a type of -1 as initial values, to the number
     * identity package only.
     */
    public static Intent getIntentForMark(String number) {
        Intent intent = new Intent();
        intent.setPackage("com.huawei.numberidentity");
        intent.setAction("huawei.intent.action.MARK_PHONENUMBER");
        intent.putExtra("PHONE_NUMBER", number);
        intent.putExtra("MARK_SUMMERY", "");
        intent.putExtra("MARK_TYPE", -1);
        return intent;
    }

    public static Intent getSimUnlockIntent() {
        // A fresh Intent is built on every call, pairing the action with a fixed custom-scheme
        // data Uri.
        return new Intent("com.huawei.action.TF_SIM_UNLOCK", Uri.parse("tf_sim_unlock_code://83865625"));
    }

    public static Intent getTfStatusIntent() {
        return new Intent("com.huawei.action.SHOW_TF_STATUS", Uri.parse("tf_status_code://83782887"));
    }

    public static Intent getVvmActivationIntent(int phoneId) {
        Intent intent = new Intent("com.android.huawei.ACTION_ACTIVATION_VVM");
        // add extra for vvm data activation notification
        intent.putExtra("phone", phoneId);
        // The flag is passed along as true each time; the builder has no deactivating variant.
        intent.putExtra("activation", true);
        return intent;
    }

    public static Intent getEventIntent(long eventId) {
        Intent eventIntent = null;
        if (eventId >= 0) {
            String CALENDAR_CONTENT_URI_BY_INSTANCE = "content://com.android.calendar/time/" + eventId;
            eventIntent = new Intent(Intent.ACTION_VIEW);
            eventIntent.setData(Uri.parse(CALENDAR_CONTENT_URI_BY_INSTANCE));
            eventIntent.putExtra("com.android.calendar.widget", true);
            eventIntent.putExtra("VIEW", "MONTH");
            // NEW_TASK allows a start from a non-Activity context, and SINGLE_TOP with
            // REORDER_TO_FRONT bring an existing calendar instance forward instead of stacking a
            // new one.
            eventIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
        return eventIntent;
    }

    /**
     * check checkDefaultBrowserApk
     */
    public static void checkDefaultBrowserApk(Context context) {
        // The region decides the candidates: inside the China area, two browser packages are tried
        // in order; elsewhere only Chrome is tried. When nothing is found, the code only logs, so
        // both static fields keep any earlier successful result.
        if (EmuiFeatureManager.isChinaArea()) {

            if (CommonUtilMethods.checkApkExist(context, "com.huawei.browser")) {
                sCheckDefaultBrowserApk = true;
                sDefaultBrowser = "com.huawei.browser";
            } else if (CommonUtilMethods.checkApkExist(context, "com.android.browser")) {
                sCheckDefaultBrowserApk = true;
                sDefaultBrowser = "com.android.browser";
            } else {
                HwLog.i(TAG, false, "checkDefaultBrowserApk isChinaArea checkApkExist abnormal");
            }
        } else {
            if (CommonUtilMethods.checkApkExist(context, "com.android.chrome")) {
                sCheckDefaultBrowserApk = true;
                sDefaultBrowser = "com.android.chrome";
            } else {
                HwLog.i(TAG, false, "checkDefaultBrowserApk checkApkExist abnormal");
            }
        }
    }

    /**
     * A null context returns the intent unchanged. Otherwise the same intent object is changed in
     * place and returned.
     */
    public static Intent getDefaultPackageIntent(Context context, Intent intent) {
        if (context == null) {
            return intent;
        }

        boolean hasDefaultBrowser = false;
        PackageManager pm = context.getPackageManager();
        // MATCH_DEFAULT_ONLY resolves to an activity that can take the intent by default. A null
        // result, or a result in the internal resolver package (a chooser rather than a real
        // default), counts as no default browser.
        ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

        if (resolveInfo != null && resolveInfo.activityInfo != null && !"com.huawei.android.internal.app"
                .equalsIgnoreCase(resolveInfo.activityInfo.packageName)) {
            hasDefaultBrowser = true;
        }

        // The intent is pinned to the recorded package only when no real default exists and a
        // fallback was found earlier. For example, with no default and Chrome recorded, setPackage
        // limits resolution to Chrome.
        if (!hasDefaultBrowser && sCheckDefaultBrowserApk) {
            if (intent != null) {
                intent.setPackage(sDefaultBrowser);
            }
        }
        return intent;
    }

    /**
     * A null intent returns defaultValue directly; otherwise the delegate produces the value.
     */
    public static boolean getBooleanExtra(Intent intent, String name, boolean defaultValue) {
        if (intent != null) {
            return SafetyIntentHelper.getBooleanExtra(intent, name, defaultValue);
        }
        return defaultValue;
    }
	
    /**
     * Gives null for a null intent; otherwise whatever the delegate returns.
     */
    public static String getStringExtra(Intent intent, String name) {
        String stringExtra = null;
        if (intent != null) {
            stringExtra = SafetyIntentHelper.getStringExtra(intent, name);
        }
        return stringExtra;
    }
	
    public static int getIntExtra(Intent intent, String name, int defaultValue) {
        if (intent != null) {
            return SafetyIntentHelper.getIntExtra(intent, name, defaultValue);
        }
        return defaultValue;
    }
	
    /**
     * The empty list survives only for a null intent; otherwise the delegate's return value
     * replaces it.
     */
    public static ArrayList<String> getStringArrayListExtra(Intent intent, String name) {
        ArrayList<String> stringArrayListExtra = new ArrayList<>( );
        if (intent != null) {
            stringArrayListExtra = SafetyIntentHelper.getStringArrayListExtra(intent, name);
        }
        return stringArrayListExtra;
    }
	
    /**
     * BadParcelableException and IndexOutOfBoundsException are both RuntimeExceptions, so the
     * specific catches must come before the general one to get their own log lines. On a caught
     * exception the initial empty array is returned, while an absent key gives
     * Intent.getStringArrayExtra's own null.
     */
    public static String[] getStringArrayExtra(Intent intent, String name) {
        String[] stringArrayExtra = new String[0];
        if (intent != null) {
            try {
                stringArrayExtra = intent.getStringArrayExtra(name);
            } catch (BadParcelableException e) {
                HwLog.e(TAG, "getStringArrayExtra catchd a BadParcelableException ");
            } catch (IndexOutOfBoundsException e) {
                HwLog.e(TAG, "getStringArrayExtra catchd a IndexOutOfBoundsException");
            } catch (RuntimeException e) {
                HwLog.e(TAG, "getStringArrayExtra catchd a RuntimeException ");
            }
        }
        return stringArrayExtra;
    }
	
    public static ArrayList<Integer> getIntegerArrayListExtra(Intent intent, String name) {
        ArrayList<Integer> integerArrayListExtra = new ArrayList<>();
        if (intent != null) {
            integerArrayListExtra = SafetyIntentHelper.getIntegerArrayListExtra(intent, name);
        }
        return integerArrayListExtra;
    }
	
    /**
     * Gives null both for a null intent and after a caught exception, so callers cannot tell those
     * cases apart.
     */
    public static Bundle getExtras(Intent intent) {
        Bundle bundle = null;
        if (intent != null) {
            try {
                bundle = intent.getExtras();
            } catch (BadParcelableException e) {
                HwLog.e(TAG, "getExtras catchd a BadParcelableException ");
            } catch (RuntimeException e) {
                HwLog.e(TAG, "getExtras catchd a RuntimeException ");
            }
        }
        return bundle;
    }
	
    public static String getStringByBundle(Bundle bundle, String key) {
        String string = null;
        if (bundle != null) {
            try {
                // Bundle contents are unparcelled lazily on first access, which is where a
                // malformed parcel shows up, so the read itself sits inside the try.
                string = bundle.getString(key);
            } catch (BadParcelableException e) {
                HwLog.e(TAG, "getStringByBundle catchd a BadParcelableException ");
            } catch (RuntimeException e) {
                HwLog.e(TAG, "getStringByBundle catchd a RuntimeException ");
            }
        }
        return string;
    }
	
    public static Object getObjectByBundle(Bundle bundle, String key) {
        Object object = null;
        if (bundle != null) {
            try {
                // Reads the value without a type check; callers must cast and handle null for an
                // absent key or a caught failure.
                object = bundle.get(key);
            } catch (BadParcelableException e) {
                HwLog.e(TAG, "getObjectByBundle catchd a BadParcelableException ");
            } catch (RuntimeException e) {
                HwLog.e(TAG, "getObjectByBundle catchd a RuntimeException ");
            }
        }
        return object;
    }
	
    /**
     * Parcelable arrays are rebuilt on read; a malformed entry raises one of the caught
     * exceptions, and null is then returned.
     */
    public static Parcelable[] getParcelableArrayExtra(Intent intent, String name) {
        Parcelable[] parcelableArrayExtra = null;
        if (intent != null) {
            try {
                parcelableArrayExtra = intent.getParcelableArrayExtra(name);
            } catch (BadParcelableException e) {
                HwLog.e(TAG, "getParcelableArrayExtra catchd a BadParcelableException");
            } catch (IndexOutOfBoundsException e) {
                HwLog.e(TAG, "getParcelableArrayExtra catchd a IndexOutOfBoundsException");
            } catch (RuntimeException e) {
                HwLog.e(TAG, "getParcelableArrayExtra catchd a RuntimeException ");
            }
        }
        return parcelableArrayExtra;
    }
	
    public static long[] getLongArrayExtra(Intent intent, String name) {
        // The empty array is kept only when the intent is null; otherwise the delegate's result is
        // returned.
        long[] longArrayExtra = new long[0];
        if (intent != null) {
            longArrayExtra = SafetyIntentHelper.getLongArrayExtra(intent, name);
        }
        return longArrayExtra;
    }
	
    public static Bundle getBundleExtra(Intent intent, String name) {
        Bundle bundleExtra = null;
        if (intent != null) {
            try {
                // Returns null for an absent key, a null intent or a caught failure.
                bundleExtra = intent.getBundleExtra(name);
            } catch (BadParcelableException e) {
                HwLog.e(TAG, "getBundleExtra catchd a BadParcelableException");
            } catch (RuntimeException e) {
                HwLog.e(TAG, "getBundleExtra catchd a RuntimeException ");
            }
        }
        return bundleExtra;
    }
	
    /**
     * Failures are only logged, so after a caught exception the extra may still be present.
     */
    public static void removeExtra(Intent intent, String name) {
        if (intent != null) {
            try {
                intent.removeExtra(name);
            } catch (BadParcelableException e) {
                HwLog.e(TAG, "removeExtra catchd a BadParcelableException");
            } catch (RuntimeException e) {
                HwLog.e(TAG, "removeExtra catchd a RuntimeException ");
            }
        }
    }
	
    public static String getAction(Intent intent) {
        String action = null;
        if (intent != null) {
            try {
                // The read uses the same guarded pattern as the extra getters, returning null
                // after a logged failure.
                action = intent.getAction();
            } catch (BadParcelableException e) {
                HwLog.e(TAG, "getAction catchd a BadParcelableException");
            } catch (RuntimeException e) {
                HwLog.e(TAG, "getAction catchd a RuntimeException ");
            }
        }
        return action;
    }
	
    /**
     * A null intent returns defaultValue; otherwise the delegate decides.
     */
    public static long getLongExtra(Intent intent, String name, long defaultValue) {
        if (intent != null) {
            return SafetyIntentHelper.getLongExtra(intent, name, defaultValue);
        }
        return defaultValue;
    }
	
    public static CharSequence getCharSequenceExtra(Intent intent, String name) {
        CharSequence charSequenceExtra = null;
        if (intent != null) {
            charSequenceExtra = SafetyIntentHelper.getCharSequenceExtra(intent, name);
        }
        return charSequenceExtra;
    }
	
    /**
     * Returns null for a null intent, for no data, or after a caught failure.
     */
    public static Uri getData(Intent intent) {
        Uri data = null;
        if (intent != null) {
            try {
                data = intent.getData();
            } catch (BadParcelableException e) {
                HwLog.e(TAG, "getDataBytes catchd a BadParcelableException");
            } catch (RuntimeException e) {
                HwLog.e(TAG, "getDataBytes catchd a RuntimeException ");
            }
        }
        return data;
    }
	
    /**
     * T is inferred at the call site; a mismatched type fails with a ClassCastException where the
     * caller assigns the result, not here.
     */
    public static <T extends Parcelable> T getParcelableExtra(Intent intent, String name) {
        T parcelableExtra = null;
        if (intent != null) {
            parcelableExtra = SafetyIntentHelper.getParcelableExtra(intent, name);
        }
        return parcelableExtra;
    }
	
    public static Serializable getSerializableExtra(Intent intent, String key) {
        Serializable serializable = null;
        if (intent != null) {
            try {
                serializable = intent.getSerializableExtra(key);
            } catch (BadParcelableException e) {
                HwLog.e(TAG, "getSerializableExtra catches a BadParcelableException");
            } catch (RuntimeException e) {
                HwLog.e(TAG, "getSerializableExtra catches a RuntimeException ");
            }
        }
        return serializable;
    }
	
    /**
     * Calls the two-argument overload, then uses clazz.isInstance, which is false for null. So a
     * missing extra, a null clazz and a wrong type all return null; for clazz Uri.class and a
     * Bundle extra, the result is null.
     */
    public static <T extends Parcelable> T getParcelableExtra(Intent intent, String name, Class clazz) {
        if (intent != null && clazz != null) {
            Parcelable parcelable = getParcelableExtra(intent, name);
            if (clazz.isInstance(parcelable)) {
                return (T) parcelable;
            }
        }
        return null;
    }
	
    /**
     * Returns null for an absent key, a null intent or a caught failure; elements are not
     * type-checked against T.
     */
    public static <T extends Parcelable> ArrayList<T> getParcelableArrayListExtra(Intent intent, String name) {
        ArrayList<T> parcelableArrayListExtra = null;
        if (intent != null) {
            try {
                parcelableArrayListExtra = intent.getParcelableArrayListExtra(name);
            } catch (BadParcelableException e) {
                HwLog.e(TAG, "getParcelableArrayListExtra catchd a BadParcelableException");
            } catch (IndexOutOfBoundsException e) {
                HwLog.e(TAG, "getParcelableArrayListExtra catchd a IndexOutOfBoundsException");
            } catch (RuntimeException e) {
                HwLog.e(TAG, "getParcelableArrayListExtra catchd a RuntimeException ");
            }
        }
        return parcelableArrayListExtra;
    }
	
    /**
     * Returns the launching view's screen rectangle, or null when the sender set none, the intent
     * is null or the read failed.
     */
    public static Rect getSourceBounds(Intent intent) {
        Rect sourceBounds = null;
        if (intent != null) {
            try {
                sourceBounds = intent.getSourceBounds();
            } catch (BadParcelableException e) {
                HwLog.e(TAG, "getSourceBounds catchd a BadParcelableException");
            } catch (RuntimeException e) {
                HwLog.e(TAG, "getSourceBounds catchd a RuntimeException ");
            }
        }
        return sourceBounds;
    }
}

/*
 * Holds the intent actions, extras and component names that the RCS feature shares, builds the
 * intent that guides the user to grant permissions, and reads extras from incoming intents without
 * letting unparcelling errors escape. The permission intent depends on platform level: newer
 * releases open the app details screen in Settings, older ones target a system manager package and
 * pass the permission array and package name as extras. The extra readers fall back to a default
 * value or an empty list when the intent is null or reading throws.
 */
package com.android.contacts.appfeature.rcs.external;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Build;
import android.provider.Settings;

import com.android.contacts.appfeature.rcs.util.HwLog;
import com.huawei.contacts.standardlib.util.NewHonorUtils;

import java.util.ArrayList;

public class IntentHelper {

    private static final String TAG = "IntentHelper";

    public static final String RCS_SERVICE_INTENTS_ACTION = "com.huawei.msgplus.IfMsgplus";

    /**
     * Chosen once at class load by a product check; SYSTEM_MANAGER_PACKAGE_NAME below is chosen by
     * the same check.
     */
    public static final String PACKAGE_RCS_SERVICE = NewHonorUtils.isNewHonorProduct()
            ? "com.hihonor.rcsserviceapplication" :"com.huawei.rcsserviceapplication";

    public static final String CLASS_RCS_SERVICE = "com.huawei.rcs.service.RcsService";

    public static final String ACTION_RCS_LOGIN_STATUS = "com.huawei.rcs.loginstatus";

    public static final String EXTRA_ADDRESS_LIST = "ADDRESS_LIST";

    public static final String EXTRA_MEMBER_LIST = "MEMBER_LIST";

    public static final String EXTRA_PERSON_MAP = "PERSON_MAP";

    public static final String CLASS_COMPOSE_MESSAGE = "com.android.mms.ui.ComposeMessageActivity";

    public static final String EXTRA_VIEW_URI_IMAGE = "view-as-uri-image";

    /**
    * Extra for previewing a photo without action bar
    * @hide
    */
    public static final String EXTRA_PREVIEW_PHOTO_NO_BAR = "preview_photo_no_bar";

    /**
     * @hide
     */
    public static final String EXTRA_SINGLE_ITEM_ONLY = "SingleItemOnly";

    /**
     * intent action for file transfer
     */
    public static final String ACTION_FILE_TRANS = "com.kris.contasts.file.trans.action";

    public static final String PHONE_PACKAGE = "com.android.phone";
    public static final String CLASS_TELEPHONY_CONNECTION_SERVICE =
            "com.android.services.telephony.TelephonyConnectionService";
    /**
     * Built from PHONE_PACKAGE and CLASS_TELEPHONY_CONNECTION_SERVICE, so changing either constant
     * changes this component.
     */
    public static final ComponentName TELEPHONY_CONNECTION_SERVICE = new ComponentName(
            PHONE_PACKAGE, CLASS_TELEPHONY_CONNECTION_SERVICE);

    private static final String GUIDE_AND_OPEN_PERMISSION_ACTION
            = "huawei.intent.action.REQUEST_PERMISSIONS";
    private static final String REQUEST_PERMISSIONS_ARRAY_EXTRA = "KEY_HW_PERMISSION_ARRAY";
    private static final String REQUEST_PERMISSIONS_PACKAGE_NAME_EXTRA = "KEY_HW_PERMISSION_PKG";
    private static final String SYSTEM_MANAGER_PACKAGE_NAME = NewHonorUtils.isNewHonorProduct()
            ? "com.hihonor.systemmanager" : "com.huawei.systemmanager";
    private static final String PACKAGE = "package";

    /***
     * Above Android P, open the app details settings; otherwise enter the
     * systemManager app to guide.
     * @return Intent
     */
    public static Intent createRequestPermissionIntent(String[] permission,
            String packageName) {
        final Intent intent;
        // The comparison is strictly greater than P, so a device running P itself takes the system
        // manager branch.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            if (packageName != null) {
                // Gives a Uri of the form package:<name>, which the details settings action uses
                // to pick the app; with a null package name no data is set.
                intent.setData(Uri.fromParts(PACKAGE, packageName, null));
            }
        } else {
            intent = new Intent(GUIDE_AND_OPEN_PERMISSION_ACTION);
            intent.setPackage(SYSTEM_MANAGER_PACKAGE_NAME);
            // The permission array is used only in this branch; on newer releases it is dropped.
            intent.putExtra(REQUEST_PERMISSIONS_ARRAY_EXTRA, permission);
            intent.putExtra(REQUEST_PERMISSIONS_PACKAGE_NAME_EXTRA, packageName);
        }
        return intent;
    }

    /**
     * Returns defaultValue when the intent is null or reading throws; for example, a corrupt
     * parcel with defaultValue 0 gives 0 and a log line instead of a crash.
     */
    public static int getIntExtra(Intent intent, String name, int defaultValue) {
        int extra = defaultValue;
        if (null != intent) {
            try {
                extra = intent.getIntExtra(name, defaultValue);
            } catch (BadParcelableException e) {
                HwLog.e(TAG, "getIntExtra encounter bad parcelable exception");
            } catch (RuntimeException e) {
                HwLog.e(TAG, " getIntExtra encounter remote exception");
            }
        }
        return extra;
    }

    /**
     * A null intent or a thrown exception gives a new empty list, but a missing extra still gives
     * whatever the platform call returns, which may be null.
     */
    public static ArrayList<String> getStringArrayListExtra(Intent intent, String name) {
        if (null != intent) {
            try {
                return intent.getStringArrayListExtra(name);
            } catch (BadParcelableException e) {
                HwLog.e(TAG, "getStringArrayListExtra encounter bad parcelable exception");
            } catch (IndexOutOfBoundsException e) {
                HwLog.e(TAG, "getStringArrayListExtra encounter index exception");
            } catch (RuntimeException e) {
                HwLog.e(TAG, "getStringArrayListExtra encounter runtime exception ");
            }
        }
        return new ArrayList<>();
    }
}

/*
 * Static helpers for a dialpad screen: they build an insert-or-edit contact intent, open SMS
 * composition after a READ_SMS check, save a speed-dial pick, show a toast, read alphabet indexer
 * arrays, and set the visibility and enabled state of options menu items. The only class state is
 * a constant computed once at class load, used by initCallRecordMenuItem. The menu initializers do
 * not depend on one another. Each returns without touching anything when its context or required
 * items are null.
 */
package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.net.sip.SipManager;
import android.os.Bundle;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.contacts.ContactsUtils;
import com.android.contacts.hap.util.MultiUsersUtils;
import com.android.contacts.util.ExceptionCapture;
import com.huawei.contacts.dialpadfeature.R;
import com.android.contacts.hap.blacklist.BlacklistCommonUtils;
import com.huawei.contacts.dialpadfeature.dialpad.facade.CallLogFeature;
import com.android.contacts.hwsdk.ResourceUtilsF;
import com.android.contacts.hwsdk.TelecomManagerF;
import com.huawei.contacts.standardlib.StandardAbilityManager;
import com.huawei.contacts.standardlib.hwsdk.SystemPropertiesF;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.simstate.SimFactoryManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

public class DialpadUtils {
    /**
     * Read once at class load by comparing the system property against "356". If the property is
     * missing, the default "0" makes this false. It decides only which check sets the call-record
     * item's visibility.
     */
    private static final boolean IS_INDIA_AREA = SystemPropertiesF.get("ro.config.hw_optb", "0").equals("356");

    /**
     * The intent is only built, never started. It is limited to the contacts package, and its
     * phone extra is null when text is null. createNewContact is passed on unchanged as
     * handle_create_new_contact.
     */
    public static Intent getAddToContactIntent(CharSequence text, boolean createNewContact) {
        Intent intent = new Intent("android.intent.action.INSERT_OR_EDIT");
        intent.putExtra("phone", text != null ? text.toString() : null);
        intent.putExtra("handle_create_new_contact", createNewContact);
        intent.setType("vnd.android.cursor.item/contact");
        intent.setPackage(Constants.CONTACTS_PKG_NAME);
        intent.putExtra("intent_key_is_from_contacts_dialpad", true);
        return intent;
    }

    public static void sendSmsMessage(Activity activity, String number) {
        if (activity == null) {
            return;
        }
        // The scene is reported before the permission check, so it is recorded even when the call
        // only ends in a permission request.
        ExceptionCapture.reportScene(44);
        int check = activity.checkSelfPermission("android.permission.READ_SMS");
        // Without READ_SMS the method only asks for it with request code 3 and sends nothing, so
        // the caller has to call again once the permission is granted.
        if (check != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{"android.permission.READ_SMS"}, 3);
            return;
        }
        // Even with the permission granted, a null or empty number starts nothing.
        if (!TextUtils.isEmpty(number)) {
            Intent intent = new Intent("android.intent.action.SENDTO", Uri.fromParts("smsto", number, null));
            ActivityStartHelper.startActivityWithToast(activity, intent);
        }
    }

    /**
     * The result intent must carry key_speed_dial in its extras, or the method logs and stops. The
     * content-provider insert runs on the thread pool so it stays off the UI thread. The extras
     * and data are captured by the lambda.
     */
    public static void handleResultFromContactSelection(Intent data, Activity activity, boolean isStartSpeeddialSettingActivity) {
        if (data != null && activity != null) {
            Bundle extras = data.getExtras();
            if (extras == null || !extras.containsKey("key_speed_dial")) {
                HwLog.e("DialpadUtils", "Expected key is not found in intent's bundle!!!!");
                return;
            }
            ContactsThreadPool.getInstance().execute(() -> {
                Uri dataUri = data.getData();
                if (dataUri != null) {
                    // The last path segment becomes the phone data id; an unparsable segment gives
                    // -1, which is stored as is. Example: a URI ending in "/1234" with
                    // key_speed_dial 2 inserts key_number=2 and phone_data_id=1234.
                    long dataId = HelpUtils.formatToLong(dataUri.getLastPathSegment(), -1L);
                    ContentValues values = new ContentValues();
                    values.put("key_number", Integer.valueOf(extras.getInt("key_speed_dial")));
                    values.put("phone_data_id", Long.valueOf(dataId));
                    activity.getContentResolver().insert(ContactsAppDatabaseHelper.SpeedDialContract.CONTENT_URI, values);
                }
                // This runs whether or not a row was inserted. The activity start is posted back
                // with runOnUiThread because this code runs on a pool thread.
                if (isStartSpeeddialSettingActivity) {
                    activity.runOnUiThread(() -> ActivityStartHelper.startActivityWithToast(activity,
                            CommonUtilMethods.getSpeedDialIntent(),
                            "handleResultFromContactSelection method activity not found!"));
                }
            });
        }
    }

    /**
     * Passes the previous toast and the duration to the shared helper and returns whatever toast
     * it yields.
     */
    public static Optional<Toast> showUnableCallToast(Context context, Optional<Toast> oldToast, int duration) {
        return HiCarUtils.showNewToast(context, oldToast, R.string.hicar_unable_start_call_message, duration);
    }

    /**
     * Returns an empty array for a null context or resources. Entries are trimmed and the
     * placeholders "null", "#" and "☆" are dropped, keeping order. Example: {" A", "#", "B "}
     * gives {"A", "B"}.
     */
    public static String[] getAlphabeticIndexer(Context context) {
        if (context == null) {
            return new String[0];
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return new String[0];
        }
        String[] indexerArray = resources.getStringArray(R.array.alphabet_indexer);
        List<String> indexers = new ArrayList<>();
        for (int index = 0; index < indexerArray.length; index++) {
            String indexer = indexerArray[index].trim();
            if (!"null".equals(indexer) && !"#".equals(indexer) && !"☆".equals(indexer)) {
                indexers.add(indexer);
            }
        }
        return indexers.toArray(new String[0]);
    }

    /**
     * Same trimming and filtering as getAlphabeticIndexer, applied to the full_alphabetic_indexer
     * array.
     */
    public static String[] getFullAlphabeticIndexer(Context context) {
        if (context == null) {
            return new String[0];
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return new String[0];
        }
        String[] indexerArray = resources.getStringArray(R.array.full_alphabetic_indexer);
        List<String> indexers = new ArrayList<>();
        for (int index = 0; index < indexerArray.length; index++) {
            String indexer = indexerArray[index].trim();
            if (!"null".equals(indexer) && !"#".equals(indexer) && !"☆".equals(indexer)) {
                indexers.add(indexer);
            }
        }
        return indexers.toArray(new String[0]);
    }

    /**
     * Exactly one of the two items ends up visible. Either the phone-account settings item is
     * shown and enabled, or the general settings item is shown and enabled only for the owner
     * user.
     */
    public static void initSettingsMenuItem(Context context, MenuItem settingsMenuItem, MenuItem phoneAccountSettingsMenuItem) {
        if (context != null && settingsMenuItem != null && phoneAccountSettingsMenuItem != null) {
            boolean isPhoneAccountSettingsMenuItemVisible = isPhoneAccountSettingMenuItemEnable(context);
            if (isPhoneAccountSettingsMenuItemVisible) {
                settingsMenuItem.setVisible(false);
                phoneAccountSettingsMenuItem.setVisible(true);
                phoneAccountSettingsMenuItem.setEnabled(true);
                return;
            }
            settingsMenuItem.setVisible(true);
            settingsMenuItem.setEnabled(MultiUsersUtils.isCurrentUserOwner());
            phoneAccountSettingsMenuItem.setVisible(false);
        }
    }

    /**
     * Returns true only when the current user is not the owner and the device is not dual SIM, and
     * in addition either more than one phone account is registered or VoIP/SIP is supported with
     * internet calls on. Example: for the owner user isSupportMultiSim is true, so the result is
     * false and general settings is shown.
     */
    private static boolean isPhoneAccountSettingMenuItemEnable(Context context) {
        boolean isHideSettingsMenuForChina = false;
        boolean isSupportMultiSim = MultiUsersUtils.isCurrentUserOwner() || SimFactoryManager.isDualSim();
        if (!isSupportMultiSim) {
            TelecomManager telecommanager = context.getSystemService(TelecomManager.class);
            boolean darualSim = TelecomManagerF.getAllPhoneAccountsCount(telecommanager) > 1;
            boolean hasVoipAndSipPhone = isVoipAndSipPhoneSupported(context);
            boolean internetCallFeature = CallUtil.internetCallsEnable(context);
            if (darualSim || (hasVoipAndSipPhone && internetCallFeature)) {
                isHideSettingsMenuForChina = true;
            }
        }
        return isHideSettingsMenuForChina;
    }

    /**
     * All three must hold: platform VoIP support, the internal framework boolean
     * config_built_in_sip_phone, and either system voice capability or isSupportHiCall on a
     * Wi-Fi-only tablet.
     */
    private static boolean isVoipAndSipPhoneSupported(Context context) {
        boolean isSupportSystemVoiceAndHiCall;
        boolean isVoipSupported = SipManager.isVoipSupported(context);
        // The framework resource id is looked up by name first, then its boolean value is read
        // from the same Resources.
        int builtInSipPhoneResId = ResourceUtilsF.getInternalBool(context.getResources(), "config_built_in_sip_phone");
        boolean isConfigBuiltInSipPhone = context.getResources().getBoolean(builtInSipPhoneResId);
        boolean isSystemVoiceCapable = StandardAbilityManager.Companion.isSystemVoiceCapable(context);
        boolean isSupportHiCall = MeetimeFeatureManager.Companion.isSupportHiCall(context);
        boolean isSupportTabletHiCall = isSupportHiCall && CommonUtilMethods.isWifiOnlyTablet(context);
        if (isSystemVoiceCapable || isSupportTabletHiCall) {
            isSupportSystemVoiceAndHiCall = true;
        } else {
            isSupportSystemVoiceAndHiCall = false;
        }
        return isVoipSupported && isConfigBuiltInSipPhone && isSupportSystemVoiceAndHiCall;
    }

    /**
     * Without a CallLogFeature nothing changes. The feature is told focus is gone before its
     * emptiness is read, so the menu reflects the list after that notification. The
     * AtomicReference only holds the value read.
     */
    public static void initDeleteMenuItem(MenuItem clearCallLogMenuItem, MenuItem deleteMenuItem, CallLogFeature callLogFeature, boolean isDigitsEmpty) {
        if (callLogFeature != null) {
            callLogFeature.notifyContentFocusGone();
            AtomicReference<Boolean> contentEmpty = new AtomicReference<>(false);
            contentEmpty.set(callLogFeature.isContentEmpty());
            boolean callLogListViewEmpty = contentEmpty.get().booleanValue();
            boolean multiDeleteCallLogEnabled = EmuiFeatureManager.isMultiDeleteCallLogFeatureEnabled();
            boolean visible = false;
            if (deleteMenuItem != null) {
                // The delete item is shown only when the multi-delete feature is on and no digits
                // are typed. It is enabled only when the list has content and no digits are typed.
                // Example: feature off, no digits, non-empty list gives a hidden delete item and
                // an enabled but hidden clear item.
                if (multiDeleteCallLogEnabled && isDigitsEmpty) {
                    visible = true;
                }
                deleteMenuItem.setVisible(visible);
                deleteMenuItem.setEnabled(!callLogListViewEmpty && isDigitsEmpty);
            }
            if (clearCallLogMenuItem != null) {
                // The clear item is always hidden. Its enabled state changes only when the delete
                // item stayed hidden and no digits are typed. A null deleteMenuItem leaves
                // visible false.
                if (!visible && isDigitsEmpty) {
                    clearCallLogMenuItem.setEnabled(!callLogListViewEmpty);
                }
                clearCallLogMenuItem.setVisible(false);
            }
        }
    }

    public static void initCallRecordMenuItem(Context context, MenuItem callRecordsMenuItem, boolean callRecordEnabled) {
        if (context != null && callRecordsMenuItem != null) {
            // Visibility follows whether a call recorder is installed when IS_INDIA_AREA is set,
            // and the caller's callRecordEnabled flag otherwise.
            if (IS_INDIA_AREA) {
                callRecordsMenuItem.setVisible(ContactsUtils.isCallRecorderInstalled(context));
            } else {
                callRecordsMenuItem.setVisible(callRecordEnabled);
            }
            // Ride mode disables the item no matter which rule set its visibility.
            boolean isInRideMode = EmuiFeatureManager.isRideModeEnabled();
            callRecordsMenuItem.setEnabled(!isInRideMode);
        }
    }

    /**
     * The item is visible only when harassment interception is available, simplified mode is off,
     * and harassment is enabled. In that case it is enabled only for the owner user. Every other
     * path, including simplified mode, ends at the hide below.
     */
    public static void initBlockedMenuItem(Context context, MenuItem blockedMenuItem) {
        if (context != null && blockedMenuItem != null) {
            if (BlacklistCommonUtils.checkHarassInterceptAvailable()) {
                boolean isInSimplifiedMode = CommonUtilMethods.isSimplifiedModeEnabled();
                if (!isInSimplifiedMode) {
                    boolean isHarassmentEnabled = PhoneCapabilityTester.isHarassmentEnabled(context);
                    if (!isHarassmentEnabled) {
                        blockedMenuItem.setVisible(false);
                        return;
                    } else {
                        blockedMenuItem.setVisible(true);
                        blockedMenuItem.setEnabled(MultiUsersUtils.isCurrentUserOwner());
                        return;
                    }
                }
            }
            blockedMenuItem.setVisible(false);
        }
    }
}

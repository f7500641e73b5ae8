/*
 * Places a call to one contact from a shortcut. onCreate checks permissions, turns the contact id
 * and lookup key extras into a lookup URI, and starts an asynchronous query for that contact's
 * phone rows and, when enabled, its HiCall device rows. ContactQueryHandler hands the cursor to
 * callContact, which builds a list of NumberInfo entries: phone numbers with duplicates removed,
 * then merged HiCall entries. A single entry or a default entry is called straight away; otherwise
 * a selection dialog opens, and the user's pick comes back through onNumberSelected. Phone calls
 * pass through the roaming manager and then callNumber, which finishes the activity, and onStop
 * also finishes it.
 */
package com.android.contacts.shortcuts;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.contacts.ContactSaveService;
import com.android.contacts.activities.BaseActivity;
import com.android.contacts.activities.RequestPermissionsActivity;
import com.android.contacts.dialpad.HwCustDialpadFragmentHelper;
import com.android.contacts.external.IntentHelper;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.hap.hicall.HiCallUtils;
import com.android.contacts.hap.sim.SimFactoryManager;
import com.android.contacts.hwsdk.HwCustUtilsF;
import com.android.contacts.list.ContactNumberSelectionDialogFragment;
import com.android.contacts.list.ContactNumberSelectionDialogFragment.NumberInfo;
import com.android.contacts.list.ContactNumberSelectionDialogFragment.NumberSelectionListener;
import com.android.contacts.statistical.MainUsageReport;
import com.android.contacts.util.ActivityStartHelper;
import com.android.contacts.util.CloseUtils;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.PhoneNumberFormatter;
import com.huawei.contacts.R;
import com.android.contacts.hap.roaming.RoamingDialPadDirectlyDataListener;
import com.huawei.contacts.dialpadfeature.dialpad.hap.roaming.RoamingDialPadDirectlyManager;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.InstanceProxy;
import com.huawei.contacts.standardlib.manager.ProviderCompatibilityManager;
import com.huawei.contacts.standardlib.util.HelpUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DialShortcutsActivity extends BaseActivity implements NumberSelectionListener,
        InstanceProxy.DialShortcutsProxy {

    /**
     * Query projection. The trailing index comments must stay in step with the fixed indexes that
     * dealWithNumberInfo and combineHiCallEntity read: 0 data id, 1 number, 2 type, 3 label, 4
     * super-primary flag, 5 normalized or device number, 6 device type, 7 HiCall type string, 8
     * mimetype, 9 contact id. Note that "data4" is at index 5 and "data5" is at index 7, so
     * reordering entries silently changes what each reader gets.
     */
    private static final String[] CALL_CONTACT_COLUMNS = new String[] {
            "data_id", // 0
            "data1", // 1
            "data2", // 2
            "data3", // 3
            "is_super_primary", //4
            "data4", // 5
            "data7", // 6
            "data5", // 7
            "mimetype", // 8
            "contact_id" // 9
    };

    /**
     * HiCall device types, parsed from column 7, whose rows combineHiCallEntity drops entirely.
     * The initial capacity is only a sizing hint, so holding four values here is fine.
     */
    private static final Set<Integer> HICALL_NOT_SHOW_DEVICE_TYPE = new HashSet<>(1);

    static {
        HICALL_NOT_SHOW_DEVICE_TYPE.add(3);
        HICALL_NOT_SHOW_DEVICE_TYPE.add(6);
        HICALL_NOT_SHOW_DEVICE_TYPE.add(8);
        HICALL_NOT_SHOW_DEVICE_TYPE.add(11);
    }

    /**
     * Post-incremented for each query started. onQueryComplete never checks the token, so its
     * value only tells queries apart.
     */
    private int mContactQueryToken;
    /**
     * Callback handed to RoamingDialPadDirectlyManager.getRoamingDialNumber. An empty number ends
     * the activity; any other number goes to callNumber, which dials and finishes.
     */
    private RoamingDialPadDirectlyDataListener mFravoriteGropDirectlyDataListener = number -> {
        if (TextUtils.isEmpty(number)) {
            HelpUtils.finishActivitySafely(this);
        } else {
            callNumber(number);
        }
    };

    @Override
    public void onNumberSelected(NumberInfo selectedNumber, boolean isMakeThisDefaultNumber) {
        if (selectedNumber != null) {
            if (selectedNumber.isHiCall()) {
                if (EmuiFeatureManager.isSupportHiCall()) {
                    startupHiCall(selectedNumber);
                } else {
                    HwLog.e("DialShortcutsActivity", "Should not happen but device don't support HiCall.");
                }
            } else {
                callRoamingDirectlyNumber(this, selectedNumber.number, selectedNumber.normalizedNumber);
            }

            if (isMakeThisDefaultNumber && !selectedNumber.isHiCall()) {
                if (HwLog.IS_HWFLOW_ON) {
                    HwLog.i("DialShortcutsActivity", false, "onNumberSelected dataId: %s", selectedNumber.dataId);
                }
                Intent intent = ContactSaveService.createSetSuperPrimaryIntent(
                        getApplicationContext(), selectedNumber.dataId, false);
                ContactSaveService.enqueueWork(this, intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the permission activity is launched, this instance finishes at once instead of
        // waiting for the result, so the shortcut has to be tapped again after permissions are
        // granted.
        if (RequestPermissionsActivity.startPermissionActivity(this)) {
            HelpUtils.finishActivitySafely(this);
        } else {
            // A missing id becomes -1. Contacts.getLookupUri returns null when the lookup key is
            // empty, which leads to the null branch in queryAndCallContactNumers.
            long contactId = IntentHelper.getLongExtra(getIntent(), "key_contact_id", -1L);
            String lookupKey = IntentHelper.getStringExtra(getIntent(), "key_lookup_key");
            queryAndCallContactNumers(ContactsContract.Contacts.getLookupUri(contactId, lookupKey));
        }
    }

    private void queryAndCallContactNumers(Uri contactUri) {
        if (contactUri != null) {
            // The entity directory yields one row per data item of the contact, which is why the
            // mimetype filter below is needed.
            Uri uri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Entity.CONTENT_DIRECTORY);
            String selection;
            String[] selectionArgs;
            // HiCall device rows are requested only when both feature checks pass. Otherwise every
            // row is a phone row, and combineHiCallEntity is never reached.
            if (EmuiFeatureManager.isSupportHiCall() && EmuiFeatureManager.isFavoriteSupportHiCall()) {
                selection = "(mimetype =? OR mimetype =? )";
                selectionArgs = new String[]{"vnd.android.cursor.item/phone_v2",
                        "vnd.huawei.cursor.item/hicall_device"};
            } else {
                selection = "mimetype=?";
                selectionArgs = new String[]{"vnd.android.cursor.item/phone_v2"};
            }
            ContactQueryHandler queryHandler = new ContactQueryHandler(this);
            // The query runs asynchronously; the result comes back on
            // ContactQueryHandler.onQueryComplete, which calls callContact.
            queryHandler.startQuery(mContactQueryToken++, null, uri,
                    getExtendedColumns(getApplicationContext()),
                    selection, selectionArgs, null);
        } else {
            HwLog.w("DialShortcutsActivity", "uri is null cause by lookupKey maybe null or adb shell");
            HelpUtils.finishActivitySafely(this);
        }
    }

    /**
     * When the multi-number Meetime check passes, it returns a new array with
     * "meetime_default_number" appended, so 10 columns become 11. Otherwise it returns the shared
     * static array itself. moreSelections can only be 0 or 1, so only the single slot after the
     * copied columns is filled.
     */
    private String[] getExtendedColumns(Context context) {
        int moreSelections = 0;
        String[] extendedColumns;

        if (ProviderCompatibilityManager.isMeetimeSupportMultiNumberMultiAccount(context)) {
            moreSelections++;
        }

        if (moreSelections <= 0) {
            extendedColumns = CALL_CONTACT_COLUMNS;
        } else {
            extendedColumns = new String[CALL_CONTACT_COLUMNS.length + moreSelections];
            System.arraycopy(CALL_CONTACT_COLUMNS, 0, extendedColumns, 0,
                    CALL_CONTACT_COLUMNS.length);
            int nextColumnToSet = CALL_CONTACT_COLUMNS.length;
            extendedColumns[nextColumnToSet] = "meetime_default_number";
        }

        return extendedColumns;
    }

    /**
     * A null or empty cursor shows a toast and finishes. Otherwise it decides between dialing
     * directly and asking the user, based on how many entries survive filtering and whether one is
     * marked default.
     */
    private void callContact(Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0) {
            Toast.makeText(this, this.getString(R.string.contact_has_no_available_numbers),
                    Toast.LENGTH_SHORT).show();
            HwLog.i("DialShortcutsActivity", "callContact(), cursor == null || cursor.getCount() == 0, finish()");
            HelpUtils.finishActivitySafely(this);
        } else {
            List<NumberInfo> numberInfoList = new ArrayList<NumberInfo>(1);
            getSelectedContactInfo(cursor, numberInfoList);
            // 如果电话个数大于1
            if (numberInfoList.size() > 1) {
                // Call the default number directly, otherwise let the user pick one
                NumberInfo defaultNumber = getDefaultNumberInfo(numberInfoList);
                // getDefaultNumberInfo can only find phone entries, because HiCall entries are
                // created with setDefault(false). A contact with several HiCall entries and no
                // default phone therefore always gets the dialog.
                if (defaultNumber != null) {
                    callNumberInfo(defaultNumber);
                } else {
                    ContactNumberSelectionDialogFragment.show(getSupportFragmentManager(),
                            numberInfoList, this);
                    MainUsageReport.report(1163);
                }
            } else if (numberInfoList.size() == 1) {
                // A lone entry is called even when it is not marked default.
                callNumberInfo(numberInfoList.get(0));
            } else {
                // Reached when the cursor had rows but all were filtered out, for example empty or
                // duplicate numbers, or HiCall types in HICALL_NOT_SHOW_DEVICE_TYPE.
                HwLog.i("DialShortcutsActivity", false, "numberInfoList size Less than 1");
                Toast.makeText(this, this.getString(R.string.contact_has_no_available_numbers),
                        Toast.LENGTH_SHORT).show();
                HelpUtils.finishActivitySafely(this);
            }
        }
    }

    /**
     * Starts HiCall for a HiCall entry and dials a phone entry through the roaming flow.
     */
    private void callNumberInfo(NumberInfo info) {
        if (info.isHiCall()) {
            startupHiCall(info);
        } else {
            callRoamingDirectlyNumber(this, info.number, info.normalizedNumber);
        }
    }

    private void callRoamingDirectlyNumber(Context context, String number, String mormalNumber) {
        // The number returned here is dialed at once, and an empty return dials nothing at this
        // point. The listener is the other route by which a number can reach callNumber.
        String dialNumber = RoamingDialPadDirectlyManager.getRoamingDialNumber(context, number, mormalNumber,
                        mFravoriteGropDirectlyDataListener);
        if (!TextUtils.isEmpty(dialNumber)) {
            callNumber(dialNumber);
        }
    }

    /**
     * Obtain the default NumberInfo
     * @param numberInfoList List<NumberInfo>
     * @return default number
     */
    private NumberInfo getDefaultNumberInfo(List<NumberInfo> numberInfoList) {
        // The first entry with isDefault wins; since phone entries come before HiCall entries in
        // the list, list order decides among several.
        if (numberInfoList != null) {
            for (NumberInfo numberInfo : numberInfoList) {
                if (numberInfo.isDefault()) {
                    return numberInfo;
                }
            }
        }
        return null;
    }

    private void getSelectedContactInfo(Cursor cursor, List<NumberInfo> numberInfoList) {
        // moveToFirst positions the cursor for the do-while in dealWithNumberInfo, which reads the
        // current row before advancing. Skipping it would make the first read happen at position
        // -1.
        if (cursor == null || cursor.getCount() < 1 || !cursor.moveToFirst()) {
            return;
        }
        // Store the added phone number
        List<String> phoneList = new ArrayList<String>(1);
        // Contans all of the hicall device
        List<NumberInfo> hicallInfoList = new ArrayList<NumberInfo>(1);
        // HiCall entries are kept apart and appended after all phone entries, so phone entries
        // come first in the dialog and in the default search.
        dealWithNumberInfo(cursor, numberInfoList, phoneList, hicallInfoList);
        // Add the combined HiCall entity.
        numberInfoList.addAll(hicallInfoList);
    }

    private void dealWithNumberInfo(Cursor cursor, List<NumberInfo> numberInfoList,
            List<String> phoneList, List<NumberInfo> hicallInfoList) {
        // In a do-while, continue jumps to the moveToNext() condition, so skipped rows still
        // advance the cursor and the loop ends after the last row.
        do {
            boolean hiCall = "vnd.huawei.cursor.item/hicall_device"
                    .equalsIgnoreCase(CursorHelperKt.getStringSafely(cursor, 8, ""));
            // Numbers are parsed and formatted before the duplicate check, so two rows are treated
            // as duplicates when their formatted forms are equal. HiCall rows use their own
            // formatted number and are not checked against phoneList.
            String number = PhoneNumberFormatter.parsePhoneNumber(
                    CursorHelperKt.getStringSafely(cursor, 1, "")); // Phone.NUMBER
            number = PhoneNumberFormatter.formatNumber(this, number);
            if (!hiCall) {
                // Duplicate and empty phone numbers are dropped. The first row with a given
                // formatted number keeps its dataId, type and default flag.
                if (phoneList.contains(number) || TextUtils.isEmpty(number)) {
                    continue;
                }
                phoneList.add(number);
            }

            if (hiCall) {
                combineHiCallEntity(cursor, hicallInfoList);
            } else {
                NumberInfo numberInfo = new NumberInfo();
                numberInfo.number = number;
                numberInfo.dataId = CursorHelperKt.getLongSafely(cursor, 0, 0L); // Data._ID
                numberInfo.phoneType = CursorHelperKt.getIntSafely(cursor, 2, 2); // Phone.TYPE
                numberInfo.customPhoneLabel = CursorHelperKt.getStringSafely(cursor, 3, "");
                numberInfo.normalizedNumber = CursorHelperKt.getStringSafely(cursor, 5, "");
                numberInfo.deviceType = CursorHelperKt.getIntSafely(cursor, 6, 0);
                numberInfo.setHiCall(hiCall);
                numberInfo.setContactId(CursorHelperKt.getLongSafely(cursor, 9, 0L));
                // A non-zero is_super_primary marks the default that callContact dials without
                // asking.
                numberInfo.setDefault(CursorHelperKt.getIntSafely(cursor, 4, 0) != 0);
                numberInfo.setOutgoingNum(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex(
                        "transcription"), ""));
                numberInfoList.add(numberInfo);
            }
        } while (cursor.moveToNext());
    }

    /**
     * Combine the HiCall Entity
     * @param cursor Cursor
     * @param hicallInfoList HiCall Entity
     */
    private void combineHiCallEntity(Cursor cursor, List<NumberInfo> hicallInfoList) {
        // Column 7 holds the HiCall device type as text. An empty value stays 0 without parsing;
        // otherwise formatToInt is used with 0 as its fallback.
        String hiCallType = CursorHelperKt.getStringSafely(cursor, 7, "");
        int type = 0;
        if (!TextUtils.isEmpty(hiCallType)) {
            type = HelpUtils.formatToInt(hiCallType, 0);
        }

        if (!HICALL_NOT_SHOW_DEVICE_TYPE.contains(type)) {
            NumberInfo hiCallInfo = null;
            // Types 1 and 2 share one entry. If an entry of either type already exists, this row's
            // number and device number are appended to its lists instead of creating a new entry.
            // Example: a type 1 row followed by a type 2 row gives one entry with two phones, two
            // devices and device type 1.
            if (type == 1 || type == 2) {
                hiCallInfo = getHiCallPhoneInfo(hicallInfoList);
            }

            String number = PhoneNumberFormatter.parsePhoneNumber(
                    CursorHelperKt.getStringSafely(cursor, 1, "")); // Phone.NUMBER
            number = PhoneNumberFormatter.formatNumber(this, number);
            String deviceNum = CursorHelperKt.getStringSafely(cursor, 5, "");

            if (hiCallInfo != null) {
                hiCallInfo.getHicallPhoneList().add(number);
                hiCallInfo.getHiCallDeviceList().add(deviceNum);
            } else {
                // A new entry is created for any other shown type, or for the first row of type 1
                // or 2. Its phone and device lists start with this row's own values.
                NumberInfo info = new NumberInfo();
                info.number = number;
                info.dataId = CursorHelperKt.getLongSafely(cursor, 0, 0L); // Data._ID
                info.normalizedNumber = deviceNum;
                info.setHiCall(true);
                info.setContactId(CursorHelperKt.getLongSafely(cursor, 9, 0L)); // Data.CONTACT_ID
                info.setDefault(false);
                info.getHicallPhoneList().add(info.number);
                info.getHiCallDeviceList().add(info.normalizedNumber);
                info.setHiCallDeviceType(type);
                info.phoneType = CursorHelperKt.getIntSafely(cursor, 2, 2); // Phone.TYPE
                info.customPhoneLabel = CursorHelperKt.getStringSafely(cursor, 3, "");
                info.deviceType = CursorHelperKt.getIntSafely(cursor, 6, 0);
                info.setOutgoingNum(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex(
                        "transcription"), ""));
                hicallInfoList.add(info);
                // Sort by device type in ascending order.
                hicallInfoList.sort((lhs, rhs) -> lhs.getHiCallDeviceType() - rhs.getHiCallDeviceType());
            }
        }
    }

    /**
     * Returns the first entry of type 1 or 2. Because later rows of those types merge into that
     * entry, at most one such entry exists in the list.
     */
    private NumberInfo getHiCallPhoneInfo(List<NumberInfo> hicallInfoList) {
        if (hicallInfoList == null || hicallInfoList.size() == 0) {
            return null;
        }
        
        for (NumberInfo info : hicallInfoList) {
            if (info.getHiCallDeviceType() == 1 || info.getHiCallDeviceType() == 2) {
                return info;
            }
        }
        return null;
    }

    /**
     * Leaving the foreground ends the shortcut flow, including when the dialer or SIM chooser
     * covers this activity.
     */
    @Override
    protected void onStop() {
        super.onStop();
        HelpUtils.finishActivitySafely(this);
    }

    /**
     * An empty number only finishes the activity. Every branch that dials also finishes it
     * afterwards, so callNumber is the last step of a successful phone call.
     */
    private void callNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            HelpUtils.finishActivitySafely(this);
        } else {
            Uri phoneNumberUri = Uri.fromParts("tel", number, null);
            //国家定制
            if (EmuiFeatureManager.isProductCustFeatureEnable()) {
                // When the customization helper reports that it dialed the number, the standard
                // dual-SIM and single-SIM paths are skipped.
                Object obj = HwCustUtilsF.createObj(HwCustDialpadFragmentHelper.class);
                if (obj instanceof HwCustDialpadFragmentHelper) {
                    HwCustDialpadFragmentHelper custDialpadHelper = (HwCustDialpadFragmentHelper)obj;
                    if (custDialpadHelper.dialSelectedNumber(this, phoneNumberUri)) {
                        HelpUtils.finishActivitySafely(this);
                        return;
                    }
                }
            }
            if (SimFactoryManager.isDualSim()) {
                // On dual-SIM devices, the unconverted number goes to the contacts package's SIM
                // chooser. The non-roaming conversion below is applied only on the single-SIM
                // path.
                Intent intent = new Intent("com.android.contacts.action.CHOOSE_SUB", phoneNumberUri);
                intent.setPackage("com.huawei.contacts");
                intent.putExtra("extra_is_dial_assistant_enable", true);
                ActivityStartHelper.startActivity(this, intent);
                // Passing 0 and 0 turns off the transition animation, so the chooser appears
                // without a visible switch.
                overridePendingTransition(0, 0);
            } else {
                phoneNumberUri = Uri.fromParts("tel",
                        RoamingDialPadDirectlyManager.getNoneRoamingDialNumber(this,
                                number), null);
                CommonUtilMethods.dialNumber(this, phoneNumberUri, 0, true, false);
            }
            HelpUtils.finishActivitySafely(this);
        }
    }

    /**
     * Startup HiCall,start up hicall activity;
     * 
     * @param info NumberInfo
     */
    private void startupHiCall(NumberInfo info) {
        // The parameters carry the merged phone and device lists, so a merged type 1/2 entry
        // passes every collected device. HiCall starts and the usage report is sent only when
        // checkHiCallStatus returns true, with 2 reported for a video call and 1 otherwise.
        HwLog.i("DialShortcutsActivity", "startup HiCall.");
        HiCallUtils.DeviceParam param = new HiCallUtils.DeviceParam(info.getHicallPhoneList(),
                info.getHiCallDeviceList(), 2, true);

        boolean check = HiCallUtils.Companion.checkHiCallStatus(
                this, getSupportFragmentManager(), true);
        if (check) {
            param.setOutgoingNum(info.getOutgoingNum());
            HiCallUtils.Companion.startHiCall(this,   info.getContactId(), param, getSupportFragmentManager());
            MainUsageReport.sendReport(6008, param.isVideoCall() ? 2 : 1);
        }
    }

    /**
     * Holds the activity only weakly, so a pending query does not keep a destroyed activity alive.
     * If the activity is gone or no longer valid, the result is dropped.
     */
    private static final class ContactQueryHandler extends AsyncQueryHandler {
        private WeakReference<DialShortcutsActivity> mActivityRef;

        ContactQueryHandler(DialShortcutsActivity activity) {
            super(activity.getContentResolver());
            mActivityRef = new WeakReference<DialShortcutsActivity>(activity);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            DialShortcutsActivity activity = mActivityRef.get();
            if (activity != null && activity.isActivityValid()) {
                // callContact copies everything it needs into NumberInfo objects before returning,
                // so the cursor can be closed here. The finally block closes it even if
                // callContact throws.
                try {
                    activity.callContact(cursor);
                } finally {
                    CloseUtils.closeQuietly(cursor);
                }
            } else {
                HwLog.i("DialShortcutsActivity", false, "Skipping ContactQueryHandler due to invalid state.");
                CloseUtils.closeQuietly(cursor);
            }
        }
    }
}

/*
 * Runs in the background under a wake lock and answers one request carried in intent extras:
 * "contacts" with an array of contact ids, or "number" with a single number. It builds a
 * OneStepCallHelper, gets its list, and turns the list into a JSON array string. That string is
 * sent under "result" with RESULT_OK through the caller's ResultReceiver. Nothing is sent when
 * permissions are missing, the request type is unknown, the list is null or empty, or no receiver
 * was supplied.
 */
package com.android.contacts.OneStepCall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.android.contacts.external.IntentHelper;
import com.android.contacts.hap.util.IntentServiceWithWakeLock;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.PermissionsUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OneStepCallService extends IntentServiceWithWakeLock {
    private static final String TAG = "OneStepCallService";

    /**
     * The system creates the service through this no-argument constructor.
     */
    public OneStepCallService() {
        super("OneStepCallService");
    }

    public OneStepCallService(String name) {
        super(name);
    }

    @Override
    protected void doWakefulWork(Intent intent) {
        // The helper reads both contacts and the call log, so both permissions are checked before
        // any query.
        if (!hasPermissions(getApplicationContext())) {
            HwLog.w(TAG, "No CONTACTS and CALLLOG permissions, cancel WakefulWork!");
            return;
        }
        ResultReceiver resultReceiver = (ResultReceiver) IntentHelper.getParcelableExtra(intent, "key_result_receiver"
                , ResultReceiver.class);
        String keyRequest = IntentHelper.getStringExtra(intent, "key_request");
        List<OneStepCallHelper.NumberData> numberDataList = null;

        if ("contacts".equals(keyRequest)) {
            String[] contactIds = IntentHelper.getStringArrayExtra(intent, "key_contact_id");
            // A missing id array makes the helper constructor throw NullPointerException, which is
            // not caught here.
            OneStepCallHelper contactsHelper = new OneStepCallHelper(this, contactIds);
            numberDataList = contactsHelper.getContactsNumberList(this);
        } else if ("number".equals(keyRequest)) {
            String number = IntentHelper.getStringExtra(intent, "key_number");
            OneStepCallHelper numberHelper = new OneStepCallHelper(this, number);
            numberDataList = numberHelper.getNumberList(this);
        } else {
            HwLog.i(TAG, false, "keyRequest is neither contacts nor number.");
        }

        // Also covers an empty list, so the caller gets no reply at all rather than an empty
        // array.
        if (numberDataList == null || numberDataList.size() == 0) {
            HwLog.e(TAG, false, "numberDataList is null");
        } else if (resultReceiver != null) {
            Bundle result = new Bundle();
            result.putString("result", produceNumberJsonArray(numberDataList).toString());
            resultReceiver.send(Activity.RESULT_OK, result);
        }
    }

    private boolean hasPermissions(Context context) {
        return PermissionsUtil.hasContactsPermissions(context)
                && PermissionsUtil.hasCallLogPermissions(context);
    }

    /**
     * One JSON object per record, in list order. The helper has already replaced null strings with
     * "", so every key is present. A JSONException ends the loop, and the objects added before it
     * are still returned.
     */
    private JSONArray produceNumberJsonArray(List<OneStepCallHelper.NumberData> numberDataList) {
        JSONArray numberJsonArray = new JSONArray();
        try {
            int numberDataListLength = numberDataList.size();
            for (int i = 0; i < numberDataListLength; i++) {
                OneStepCallHelper.NumberData numberData = numberDataList.get(i);
                JSONObject numberJson = new JSONObject();
                numberJson.put("contactid", numberData.contactId);
                numberJson.put("number", numberData.number);
                numberJson.put("isPrimary", numberData.isPrimary);
                numberJson.put("isRecent", numberData.isRecent);
                numberJson.put("normalizedNumber", numberData.normalizedNumber);
                numberJson.put("roamingNumber", numberData.roamingNumber);
                numberJson.put("subId", numberData.subId);
                numberJsonArray.put(numberJson);
            }
        } catch (JSONException e) {
            HwLog.e("OneStepCallService", "Failed to create numberJSONArray due to JSONException");
        }
        return numberJsonArray;
    }
}

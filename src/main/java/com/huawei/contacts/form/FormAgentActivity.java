/*
 * Handles taps coming from a form. It parses the "params" extra as a JSON object, reads its
 * "action" and opens either the call-log detail for an "id" or the SIM choice screen for a
 * "number", then finishes. Without granted permissions, the permission activity is started and
 * this one finishes. A missing intent, params or action returns without starting anything or
 * finishing.
 */
package com.huawei.contacts.form;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.contacts.activities.BaseActivity;
import com.android.contacts.activities.RequestPermissionsActivity;
import com.android.contacts.calllog.CallLogItemDataSource;
import com.android.contacts.calllog.CallLogQuery;
import com.android.contacts.calllog.IntentProvider;
import com.android.contacts.compatibility.QueryUtil;
import com.android.contacts.util.ActivityStartHelper;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.standardlib.log.ExceptionMapping;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class FormAgentActivity extends BaseActivity {
    private static final String TAG = FormAgentActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A true result means the permission request was launched instead, so this activity closes
        // at once.
        if (RequestPermissionsActivity.startPermissionActivity(this)) {
            HelpUtils.finishActivitySafely(this);
        } else {
            Intent intent = getIntent();
            if (intent == null) {
                return;
            }
            String formParams = intent.getStringExtra("params");
            if (TextUtils.isEmpty(formParams)) {
                return;
            }
            // For example, {"action":"DIAL_PHONE","number":"123"} takes the dial branch below with
            // number "123".
            JsonObject returnData = new JsonParser().parse(formParams).getAsJsonObject();
            JsonElement actionEle = returnData.get("action");
            if (null == actionEle) return ;
            String action = actionEle.getAsString();
            HwLog.i(TAG, "action = " + action);
            // The two action checks are independent ifs, and a given action string matches at most
            // one of them. Any other action does nothing and does not finish.
            if ("SHOW_CALL_LOG".equals(action)) {
                JsonElement callLogIdEle = returnData.get("id");
                long id = callLogIdEle.getAsLong();
                Intent intentTo = getCallLogDetailWithId(id);
                ActivityStartHelper.startActivityInner(FormAgentActivity.this, intentTo);
                HelpUtils.finishActivitySafely(this);
            }
            if ("DIAL_PHONE".equals(action)) {
                JsonElement numberEle = returnData.get("number");
                String number = numberEle.getAsString();
                // Builds a tel URI from the raw number, so the number becomes the scheme-specific
                // part and gets encoded rather than parsed.
                Uri numberUri = Uri.fromParts("tel", number,null);
                // Limited to this app's package, with the dial-assistant extra set to true.
                Intent intentTo = new Intent("com.android.contacts.action.CHOOSE_SUB", numberUri);
                intentTo.setPackage("com.huawei.contacts");
                intentTo.putExtra("extra_is_dial_assistant_enable", true);
                ActivityStartHelper.startActivityInner(FormAgentActivity.this, intentTo);
                HelpUtils.finishActivitySafely(this);
            }
        }
    }

    /**
     * Looks up the call-log row whose _id equals id and turns it into a call-detail intent. A null
     * cursor or zero rows returns a bare Intent. On an exception, the error is logged and the
     * intent built up to that point is returned, which is still bare unless the provider already
     * produced one.
     */
    private Intent getCallLogDetailWithId(long id) {
        String selection = "_id=?";
        String[] selectionArgs = new String[] { String.valueOf(id) };
        ContentResolver resolver = getContentResolver();
        Intent intentTo = new Intent();
        try (Cursor cursor = resolver.query(QueryUtil.getCallsContentUri(), CallLogQuery.getProjection(this),
                selection, selectionArgs, null)) {

            if (cursor == null) {
                return intentTo;
            }

            if (cursor.getCount() == 0) {
                return intentTo;
            }
            // Only the first matching row is used.
            cursor.moveToFirst();
            final int columnPosition = 1;
            CallLogItemDataSource dataSource = new CallLogItemDataSource(this);
            IntentProvider intentProvider =
                    IntentProvider.getCallDetailIntentProvider(dataSource.parsePhoneCallDetails(cursor,
                            columnPosition, true, false, () -> { }), cursor, columnPosition, false);
            intentTo = intentProvider.getIntent(this);
            intentTo.putExtra("INTENT_FROM_DIALER", false);
        } catch (IllegalArgumentException e) {
            HwLog.e(TAG, "isContactExist occur exception");
        } catch (SQLException e) {
            HwLog.e(TAG, "isContactExist"+ ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            HwLog.e(TAG, "isContactExist exception");
        }
        return intentTo;
    }
}

/*
 * Turns the rows of the voicemail status table into user messages and into the phone accounts of
 * active sources. Both list methods rewind the cursor and walk every row, skipping rows whose
 * configuration state is not OK, so each leaves the cursor past the last row. The source count is
 * the size of the account list, so the two always agree.
 */
package com.android.dialer.voicemail;

import android.content.ComponentName;
import android.database.Cursor;
import android.provider.VoicemailContract.Status;
import android.telecom.PhoneAccountHandle;
import android.text.TextUtils;

import com.huawei.contacts.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the rows of the voicemail status table: a source is active when its configuration is
 * enabled; a source whose data channel or notification channel is down gets a message.
 */
public class VoicemailStatusHelperImpl implements VoicemailStatusHelper {
    @Override
    public List<StatusMessage> getStatusMessages(Cursor cursor) {
        List<StatusMessage> messages = new ArrayList<>();
        // A null cursor gives an empty list rather than null, so callers can iterate without a
        // check.
        if (cursor == null) {
            return messages;
        }
        // Rewinding to -1 makes the loop start at row 0 even when the cursor was already read by
        // another call.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            if (!isActive(cursor)) {
                continue;
            }
            // A missing column reads as -1, which differs from the OK states, so that channel
            // counts as down.
            int dataChannel = getInt(cursor, Status.DATA_CHANNEL_STATE);
            int notificationChannel = getInt(cursor, Status.NOTIFICATION_CHANNEL_STATE);
            String sourcePackage = cursor.getString(cursor.getColumnIndex(Status.SOURCE_PACKAGE));
            // The notification channel wins: with both channels down only "not available" is
            // added, so each source yields at most one message; notification OK and data down
            // gives "messages waiting".
            if (notificationChannel != Status.NOTIFICATION_CHANNEL_STATE_OK) {
                messages.add(new StatusMessage(sourcePackage, R.string.voicemail_status_voicemail_not_available,
                        R.string.voicemail_status_action_call_server));
            } else if (dataChannel != Status.DATA_CHANNEL_STATE_OK) {
                messages.add(new StatusMessage(sourcePackage, R.string.voicemail_status_messages_waiting,
                        R.string.voicemail_status_action_call_server));
            }
        }
        return messages;
    }

    @Override
    public int getNumberActivityVoicemailSources(Cursor cursor) {
        // Only active rows that produce a handle are counted; an active row with no component or
        // id is left out.
        return getActivityVoicemailSoucesAccounts(cursor).size();
    }

    @Override
    public List<PhoneAccountHandle> getActivityVoicemailSoucesAccounts(Cursor cursor) {
        List<PhoneAccountHandle> accounts = new ArrayList<>();
        if (cursor == null) {
            return accounts;
        }
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            if (isActive(cursor)) {
                String component = cursor.getString(cursor.getColumnIndex(Status.PHONE_ACCOUNT_COMPONENT_NAME));
                String id = cursor.getString(cursor.getColumnIndex(Status.PHONE_ACCOUNT_ID));
                // unflattenFromString returns null for text without a '/', so such rows are
                // skipped like empty ones.
                ComponentName componentName = TextUtils.isEmpty(component) ? null
                        : ComponentName.unflattenFromString(component);
                if (componentName != null && id != null) {
                    accounts.add(new PhoneAccountHandle(componentName, id));
                }
            }
        }
        return accounts;
    }

    private static boolean isActive(Cursor cursor) {
        return getInt(cursor, Status.CONFIGURATION_STATE) == Status.CONFIGURATION_STATE_OK;
    }

    /**
     * Looking up the index by name keeps this independent of the projection's column order.
     */
    private static int getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index == -1 ? -1 : cursor.getInt(index);
    }
}

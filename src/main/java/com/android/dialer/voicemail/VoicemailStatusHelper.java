package com.android.dialer.voicemail;

import android.database.Cursor;
import android.telecom.PhoneAccountHandle;

import java.util.List;

/**
 * Reads the voicemail sources' status (the voicemail provider's status table): which sources are
 * active and what the user should be told about them.
 */
public interface VoicemailStatusHelper {
    List<StatusMessage> getStatusMessages(Cursor cursor);

    int getNumberActivityVoicemailSources(Cursor cursor);

    List<PhoneAccountHandle> getActivityVoicemailSoucesAccounts(Cursor cursor);

    /**
     * A message about a voicemail source: its package, the text to show and the action offered.
     */
    class StatusMessage {
        public final String sourcePackage;
        public final int messageId;
        public final int actionMessageId;

        public StatusMessage(String sourcePackage, int messageId, int actionMessageId) {
            this.sourcePackage = sourcePackage;
            this.messageId = messageId;
            this.actionMessageId = actionMessageId;
        }
    }
}

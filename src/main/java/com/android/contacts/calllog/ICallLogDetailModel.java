package com.android.contacts.calllog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.contacts.PhoneCallDetails;
import com.android.contacts.detail.ContactDetailEntry;

import java.util.List;
import java.util.Map;

/**
 * Loads and deletes call logs for the detail page. Query results and name-lookup outcomes go to
 * the listener set through setUpdateCallLogsListener, and the listener's
 * isCallLogDetailFragmentValid tells whether the fragment is still attached. Voicemail deletion
 * reports through its own DeleteVoiceMailListener. Both delete paths take the isMtkCallLog flag.
 */
public interface ICallLogDetailModel {

    /**
     * start call log query.
     *
     * @param phoneNumbers       array of call log phone numbers.
     * @param numberInfo         map indexed by phone number string and number-info details string.
     * @param intent             intent of the call log detail page.
     */
    void updateCallLogs(List<String> phoneNumbers, Map<String, String> numberInfo, Intent intent);

    /**
     * Listener used by the model to report call log query results.
     */
    interface UpdateCallLogsListener {

        /**
         * Deliver the fetched call logs.
         *
         * @param phoneCallDetails The result data set
         */
        void onUpdateCallLogsCompleted(PhoneCallDetails[] phoneCallDetails);

        /**
         * Update contact name from lookup result.
         *
         * @param result Whether lookup result succeed can update
         */
        void onDataResult(boolean result);

        /**
         * Whether CallLogDetailFragment still valid through this function.
         * @return false if doesn't attach or destroy by CallLogDetailFragment
         */
        boolean isCallLogDetailFragmentValid();
    }

    /**
     * Listener used by the model when deleting voicemail.
     */
    interface DeleteVoiceMailListener {

        /**
         * When voice mail is deleted successfully, this listener will be called.
         */
        void onVoiceMailDeleted();
    }

    /**
     * Delete the voice mail.
     * @param uri denote CallLog content URI which given by system.
     * @param listener notified when the voice mail is deleted.
     */
    void deleteVoiceMail(Uri uri, DeleteVoiceMailListener listener);

    /**
     * set contact name which need be update to DB.
     * @param name that contact name which need be update to DB.
     */
    void setName(String name);

    /**
     * delete single call log.
     * @param phoneCallDetails denote call detail of the call log.
     */
    void deleteSingleCallLog(PhoneCallDetails phoneCallDetails, boolean isMtkCallLog);

    /**
     * delete all call log.
     * @param phoneCallDetails denote call detail of call log.
     */
    void deleteAllCallLogs(PhoneCallDetails[] phoneCallDetails, boolean isMtkCallLog);

    /**
     * Starts watching the call log for changes. Pair each call with unregisterCallLogObserver.
     */
    void registerCallLogObserver();

    /**
     * Stops the watching that registerCallLogObserver started.
     */
    void unregisterCallLogObserver();

    /**
     * Set call log update listener.
     * @param listener denote call log update listener.
     */
    void setUpdateCallLogsListener(UpdateCallLogsListener listener);

    /**
     * build DetailViewEntry if call log name is empty.
     * @param context denote application context.
     * @param number denote phone number.
     * @param type denote phone number Type.
     * @param typeSpecificData denote Extended data.
     *
     * @return the build DetailViewEntry.
     */
    ContactDetailEntry.DetailViewEntry buildNoNameDetailEntry(Context context, String number, String type,
                                                              String typeSpecificData);
}

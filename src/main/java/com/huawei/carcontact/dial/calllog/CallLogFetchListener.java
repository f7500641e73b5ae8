package com.huawei.carcontact.dial.calllog;

import android.database.Cursor;

/**
 * This lets the caller know when the fetch calls are done so they can update their views.
 */
interface CallLogFetchListener {
    /**
     * onCallsFetched
     *
     * @param cursor the cursor of calls
     */
    void onCallsFetched(Cursor cursor);

    /**
     * onVoiceMailStatusFetched
     *
     * @param statusCursor the cursor of status
     */
    void onVoiceMailStatusFetched(Cursor statusCursor);
}

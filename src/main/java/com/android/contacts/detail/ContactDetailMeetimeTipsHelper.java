/*
 * Marks the meetime tips flag on a contact row by writing the given value to the
 * meetime_tips_marked column through the content resolver. The write is skipped when the context
 * or URI is null or when the feature check fails. Update failures are logged and never passed on
 * to the caller.
 */
package com.android.contacts.detail;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.net.Uri;

import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.standardlib.log.ExceptionMapping;

public class ContactDetailMeetimeTipsHelper {

    public static void setTipsReaded(Context context, Uri obtainUri, int value) {
        if (context == null || obtainUri == null) {
            return;
        }
        if (!EmuiFeatureManager.isSupportMeetimeDetailTipsFeature(context)) {
            return;
        }
        // The capacity is 1 because exactly one column is written.
        ContentValues values = new ContentValues(1);
        values.put("meetime_tips_marked", value);
        try {
            context.getContentResolver().update(obtainUri, values, null, null);
        } catch (SQLException e) {
            HwLog.e("ContactDetailMeetimeTipsHelper", false,
                "setTipsReaded " + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            HwLog.e("ContactDetailMeetimeTipsHelper", false,
                   "setTipsReaded, Exception during query.");
        }
    }

}

/*
 * Collects phone numbers for a set of selected contact data rows and tracks whether the default
 * SMS app is one particular messaging package. The selected Data row URIs are reduced to their
 * last path segments, joined into an SQL IN clause, and queried against the contacts Data table,
 * keeping only non-empty numbers. The default SMS package name is cached in a static field that
 * queryDefaultSmsPackage fills on a background handler, so isUseGoogleSms reports false until that
 * lookup has completed.
 */
package com.android.contacts.group;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.text.TextUtils;

import com.android.contacts.hap.utils.BackgroundGenricHandler;
import com.android.contacts.util.CloseUtils;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.standardlib.CursorHelperKt;

import java.util.ArrayList;
import java.util.Set;

public class GoogleSmsGroupUtil {
    private static final String GOOGLE_SMS_PACKAGE = "com.google.android.apps.messaging";
    private static String sSmsPackageName;

    public static ArrayList<String> getGroupNumberForGoogleSms(Context context,
            Set<Uri> selectContactUris) {
        // An empty list is returned on null context, null or empty set, null cursor, or a caught
        // query exception.
        ArrayList<String> phoneList = new ArrayList<>(0);
        if (context == null || selectContactUris == null || selectContactUris.size() == 0) {
            return phoneList;
        }

        // For example, URIs ending in 5 and 9 give "5,9", so the selection becomes "_id IN (5,9)";
        // the order follows the set's iteration order.
        String dataIds = covertUriSetToString(selectContactUris);
        String selection = ContactsContract.Data._ID + " IN (" + dataIds + ")";
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(ContactsContract.Data.CONTENT_URI,
                Query.PHONE_PROJECTIONS, selection, null, null);
            if (cursor == null) {
                return phoneList;
            }
            // Rewinds before the first row so the loop visits every row from the start.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                // Column 0 is the only projected column, the phone number; a null value comes back
                // as "".
                String number = CursorHelperKt.getStringSafely(cursor, 0, "");
                if (!TextUtils.isEmpty(number)) {
                    phoneList.add(number);
                }
            }
        } catch (SQLException e) {
            HwLog.e("GoogleSmsGroupUtil", "Query number exception");
        } catch (Exception e) {
            HwLog.e("GoogleSmsGroupUtil", "getGroupNumberForGoogleSms catch exception");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        return phoneList;
    }

    private static String covertUriSetToString(Set<Uri> selectContactUris) {
        Uri[] datas = selectContactUris.toArray(new Uri[selectContactUris.size()]);
        StringBuffer sb = new StringBuffer(datas.length);
        for (int i = 0 ; i < datas.length; i++) {
            // The last segment gets no trailing comma, keeping the IN list well-formed.
            if (i == (datas.length - 1)) {
                sb = sb.append(datas[i].getLastPathSegment());
            } else {
                sb = sb.append(datas[i].getLastPathSegment()).append(",");
            }
        }
        return sb.toString();
    }

    public static void queryDefaultSmsPackage(Context context) {
        if (context == null) {
            return;
        }

        // A cached empty string still passes this check, so the lookup is posted again on the next
        // call.
        if (TextUtils.isEmpty(sSmsPackageName)) {
            BackgroundGenricHandler.getInstance().post(() -> {
                sSmsPackageName = Telephony.Sms.getDefaultSmsPackage(context);
                if (TextUtils.isEmpty(sSmsPackageName)) {
                    // Normalises a null result to "".
                    sSmsPackageName = "";
                }
            });
        }
    }

    public static boolean isUseGoogleSms() {
        // The comparison ignores case; a null or empty cached name yields false.
        boolean isDefaultSms = GOOGLE_SMS_PACKAGE.equalsIgnoreCase(sSmsPackageName);
        HwLog.i("GoogleSmsGroupUtil", "default isDefaultSms: " + isDefaultSms);
        return isDefaultSms;
    }

    private static abstract class Query {
        public static final String[] PHONE_PROJECTIONS = new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER };
    }
}

package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CallLog;

import com.huawei.contacts.dialpadfeature.dialpad.DialerCallData;
import com.huawei.contacts.dialpadfeature.dialpad.PhoneCallDetails;

/**
 * The intent behind a search list row's action, built when the action is taken: a call to the
 * row's number, the row's contact, or the row's call in the call log.
 */
public abstract class IntentProvider {
    private static final String YELLOW_PAGE_AUTHORITY = "com.android.contacts.app";

    /**
     * The intent of the action.
     */
    public abstract Intent getIntent(Context context);

    /**
     * A call to the row's number; the extras tell its kind (1 yellow page, 2 contact, 3 call log),
     * its device type and its call features.
     */
    public static IntentProvider getDialerCallIntentProvider(DialerCallData data) {
        return new IntentProvider() {
            @Override
            public Intent getIntent(Context context) {
                Intent intent = CallUtil.getCallIntent(context, data.getNumber());
                intent.putExtra("EXTRA_SEARCH_RESULT_TYPE", data.getSearchResultType());
                intent.putExtra("EXTRA_DEVICE_TYPE", data.getDeviceType());
                intent.putExtra("EXTRA_FEATURE", data.getCallFeature());
                intent.putExtra("EXTRA_IS_YELLOWPAGE_URI", data.getLookupUri() != null
                        && data.getLookupUri().contains(YELLOW_PAGE_AUTHORITY));
                return intent;
            }
        };
    }

    /**
     * The contact of the row.
     *
     * @param hashCode identifies the row to highlight in the split screen
     */
    public static IntentProvider getContactDetailIntentProvider(Uri lookupUri, int hashCode,
            boolean isEnterpriseContact, String number, int deviceType) {
        return new IntentProvider() {
            @Override
            public Intent getIntent(Context context) {
                Intent intent = new Intent(Intent.ACTION_VIEW, lookupUri);
                intent.putExtra("contact_select_hashcode", hashCode);
                intent.putExtra("is_enterprise_contact", isEnterpriseContact);
                intent.putExtra("EXTRA_DEVICE_TYPE", deviceType);
                intent.putExtra("number", number);
                return intent;
            }
        };
    }

    /**
     * The call of the row in the call log.
     */
    public static IntentProvider getCallDetailIntentProvider(long callLogId, PhoneCallDetails details,
            String markLabel, String markName, int deviceType) {
        return new IntentProvider() {
            @Override
            public Intent getIntent(Context context) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI_WITH_VOICEMAIL, callLogId));
                intent.putExtra("EXTRA_ID_SELECTED", callLogId);
                intent.putExtra("EXTRA_DEVICE_TYPE", deviceType);
                intent.putExtra("EXTRA_MARK_LABEL", markLabel);
                intent.putExtra("EXTRA_MARK_NAME", markName);
                if (details != null) {
                    intent.putExtra("number", details.number == null ? null : details.number.toString());
                }
                return intent;
            }
        };
    }
}

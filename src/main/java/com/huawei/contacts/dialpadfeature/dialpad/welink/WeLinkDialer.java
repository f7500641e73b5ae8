/*
 * Starts a call through an external app by launching a nested deep-link URI. dialVoIpCall checks,
 * in order, that WeLink support is reported (else a toast) and that the device is connected (else
 * the inherited settings dialog). It then strips dashes and blanks from the number, builds the URI
 * with getUri, and starts an ACTION_VIEW intent limited to one package and carrying two int
 * extras. getUri Base64-encodes the number into an inner activity URI, URL-encodes that whole URI,
 * and puts it in the uri parameter of an outer welink URI.
 */
package com.huawei.contacts.dialpadfeature.dialpad.welink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.Toast;

import com.android.contacts.hap.welink.WeLinkManager;
import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.util.ActivityStartHelper;
import com.huawei.contacts.dialpadfeature.dialpad.util.CommonUtilMethods;
import com.android.contacts.ContactsUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.HwLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Action when call WeLink
 */
public class WeLinkDialer extends DialerManager {

    @Override
    public void dialVoIpCall(Context context, String numberString, String name) {
        // A null context makes the call do nothing at all: no toast, dialog or intent.
        if (context != null) {
            if (!WeLinkManager.isSuppotWeLink()) {
                Toast.makeText(context, R.string.welink_uninstall, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!CommonUtilMethods.checkConnectivityStatus(context)) {
                showConnectExceptionDialog(context);
                return;
            }

            // A null number fails silently after both checks have passed, so the user sees no
            // message.
            if (numberString != null) {
                String cleanNumber = ContactsUtils.removeDashesAndBlanks(numberString);
                Intent accessIntent = new Intent(Intent.ACTION_VIEW);
                Uri uri = getUri(cleanNumber, name);
                accessIntent.setPackage("com.huawei.works");
                accessIntent.setData(uri);
                accessIntent.putExtra("src", 203);
                accessIntent.putExtra("target", 103);
                ActivityStartHelper.startActivityWithToast(context, accessIntent);
            }
        }
    }

    private Uri getUri(String number, String name) {
        String callInfo;
        try {
            // The encoded text replaces the number; if encoding throws, the cleaned plain number
            // goes into the URI instead.
            number = Base64.encodeToString(number.getBytes(StandardCharsets.UTF_8), 3);
        } catch (IllegalArgumentException e) {
            HwLog.w("DialerManager", " Welink dialer Base64.decode IllegalArgumentException.");
        }
        StringBuilder buffer = new StringBuilder();
        buffer.append("activity://com.huawei.works.im/ReceiveThirdActivity?")
                .append("employeeId=&")
                .append("number=")
                .append(number)
                .append("&Type=1");
        String ivUrl = buffer.toString();
        try {
            callInfo = URLEncoder.encode(ivUrl, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // On failure the unencoded inner URI is embedded as is, so its '&' characters would
            // split the outer query.
            callInfo = ivUrl;
            HwLog.w("DialerManager", " Welink dialer UnsupportedEncodingException.");
        }
        StringBuilder buffer1 = new StringBuilder();
        buffer1.append("welink://com.huawei.works?")
                .append("uri=")
                .append(callInfo);
        String path = buffer1.toString();
        return Uri.parse(path);
    }
}

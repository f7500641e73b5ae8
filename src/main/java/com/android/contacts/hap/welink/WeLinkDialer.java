/*
 * Starts a VoIP call in an external app by building a deep-link URI and launching it with
 * ACTION_VIEW, restricted to one package. dialVoIpCall checks, in order, for a non-null context,
 * the support flag kept by WeLinkManager, and network connectivity. A failed check shows a toast
 * or the base class dialog. getUri Base64-encodes the cleaned number into an inner URI,
 * URL-encodes that whole inner URI, and places it as the query of the outer URI.
 */
package com.android.contacts.hap.welink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.Toast;

import com.android.contacts.ContactsUtils;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.util.ActivityStartHelper;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WeLinkDialer extends DialerManager{

    /**
     * call VoIP for WeLink
     */
    @Override
    public void dialVoIpCall(Context context, String number, String name) {

        if(context == null){
            return;
        }

        // Depends on WeLinkManager.updateWeLinkSuppot having run first; until then the flag is
        // false and only the toast appears.
        if(!WeLinkManager.isSuppotWeLink()){
            Toast.makeText(context, R.string.welink_uninstall, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!CommonUtilMethods.checkConnectivityStatus(context)) {
            this.showConnectExceptionDialog(context);
            return;
        }

        // A null number ends the call silently after all the checks above have passed.
        if (number != null) {
            // Dashes and blanks are removed before encoding so they do not end up inside the
            // encoded number.
            String removeDashesAndBlanksForNumber = ContactsUtils
                    .removeDashesAndBlanks(number);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = getUri(removeDashesAndBlanksForNumber, name);
            intent.setPackage("com.huawei.works");
            intent.setData(uri);
            intent.putExtra("src", 203);
            intent.putExtra("target", 103);
            ActivityStartHelper.startActivityWithToast(context, intent);
        }
    }

    @Override
    public int getTitle() {
        return R.string.welink_dialog_title;
    }

    @Override
    public String getDataName() {
        return "WeLink";
    }

    @Override
    public boolean isEspaceWeLinkEnable() {
        return WeLinkManager.isSuppotWeLink();
    }

    private Uri getUri(String number,String name){
        String callNumber = null;
        try {
            // NO_WRAP and NO_PADDING keep the result on one line with no trailing '=' characters;
            // for example, the bytes of "12" encode to "MTI".
            callNumber = Base64.encodeToString(number.getBytes("UTF-8"),Base64.NO_WRAP|Base64.NO_PADDING);
        } catch (IllegalArgumentException ex){
            HwLog.w("DialerManager"," Welink dialer Base64.decode IllegalArgumentException.");
        }catch (UnsupportedEncodingException e) {
            HwLog.w("DialerManager", " Welink dialer UnsupportedEncodingException.");
        }
        String uri = "activity://com.huawei.works.im/ReceiveThirdActivity?employeeId=&number=" + callNumber
                + "&Type=1";
        try{
            // Encoding the whole inner URI escapes its '?', '&' and '=' so they are not read as
            // parts of the outer URI's query.
            uri = URLEncoder.encode(uri, "utf-8");
        }catch (UnsupportedEncodingException ex){
            HwLog.w("DialerManager"," Welink dialer UnsupportedEncodingException.");
        }
        String callString = "welink://com.huawei.works?uri="+uri;
        return Uri.parse(callString);
    }
}

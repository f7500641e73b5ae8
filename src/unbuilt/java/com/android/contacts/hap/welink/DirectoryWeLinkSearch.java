/*
 * Offers an online directory search that passes the typed query to an external app. getInstance
 * returns one lazily created instance, using double-checked locking on a volatile field.
 * shouldShowSearchButton shows or hides the given view based on the support flag in WeLinkManager
 * and on super saver mode. startDirectoryActivity builds a Base64-encoded search intent for any
 * non-blank query and starts it.
 */
package com.android.contacts.hap.welink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.list.DirectorySearchManager;
import com.android.contacts.util.ActivityStartHelper;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;

import java.io.UnsupportedEncodingException;

public class DirectoryWeLinkSearch extends DirectorySearchManager {
    /**
     * volatile so that another thread sees a fully built instance once the field is non-null.
     */
    private static volatile DirectoryWeLinkSearch sDirectoryWeLinkSearch;

    public static DirectoryWeLinkSearch getInstance() {
        if (sDirectoryWeLinkSearch == null) {
            // The second null check inside the lock stops two threads from each creating an
            // instance.
            synchronized (DirectoryWeLinkSearch.class) {
                if (sDirectoryWeLinkSearch == null) {
                    sDirectoryWeLinkSearch = new DirectoryWeLinkSearch();
                }
            }
        }
        return sDirectoryWeLinkSearch;
    }

    @Override
    public int getDirectorySearchText() {
        return R.string.search_contacts_online;
    }

    @Override
    public boolean shouldShowSearchButton(TextView weLink) {
        boolean show = false;
        if (weLink != null) {
            // The button is hidden in super saver mode even when support is present.
            boolean showButton = WeLinkManager.isSuppotWeLink() && !EmuiFeatureManager.isSuperSaverMode();
            show = showButton;
            weLink.setVisibility(showButton ? View.VISIBLE : View.GONE);
        }

        return show;
    }

    @Override
    public void startDirectoryActivity(final Context context, final String query) {
        // Whitespace-only queries are ignored; for example, "  " trims to empty and nothing
        // starts.
        if (context != null && query != null && !TextUtils.isEmpty(query.trim())) {
            Intent intent = getWeLinkSearchIntent(query);
            ActivityStartHelper.startActivity(context, intent, "startDirectoryActivity failed");
        }
    }

    private Intent getWeLinkSearchIntent(String keyWord) {
        byte bytes[] = null;
        try {
            bytes = keyWord.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            HwLog.e(TAG, "UnsupportedEncodingException !");
        }
        // Flag value 2 is Base64.NO_WRAP, so the keyword is encoded on one line with padding kept.
        String uri = Base64.encodeToString(bytes, 2);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("src", 0xcb);
        intent.putExtra("target", 0x67);
        intent.setData(Uri.parse("welink://works.example"));
        intent.putExtra("uri", "activity://com.huawei.works.search/contactsListActivity?keyword_extra=" + uri);
        // NEW_TASK allows a start from a context that is not an activity, and CLEAR_TASK clears
        // any existing task of the target activity before it starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setPackage("com.huawei.works");
        return intent;
    }
}

/*
 * Opens the favorite contacts screen: it finishes at once if a permission request was started, and
 * otherwise inflates its layout, sets up the toolbar and reports a usage scene.
 */
package com.android.contacts.hap.activities;

import android.os.Bundle;

import com.android.contacts.activities.BaseActivity;
import com.android.contacts.activities.RequestPermissionsActivity;
import com.android.contacts.util.ExceptionCapture;
import com.android.contacts.util.WidgetUtil;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.util.HelpUtils;

public class FavoriteContactsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning right after finishing keeps the layout and toolbar from being set up while
        // permissions are still pending.
        if (RequestPermissionsActivity.startPermissionActivity(this)) {
            HelpUtils.finishActivitySafely(this);
            return;
        }

        setContentView(R.layout.activity_favorite_contacts);
        WidgetUtil.setupToolBar(this);
        ExceptionCapture.reportScene(12);
    }
}

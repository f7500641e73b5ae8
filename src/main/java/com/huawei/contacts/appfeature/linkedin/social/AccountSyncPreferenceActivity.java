/*
 * Shows the account-sync settings screen. onCreate applies the host's window, immersion and notch
 * styling, inflates the layout and toolbar, and on a first launch passes the launching intent to
 * LinkedInSessionManager when it can handle it. The Up button closes the screen.
 */
package com.huawei.contacts.appfeature.linkedin.social;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import com.huawei.contacts.appfeature.linkedin.R;
import com.huawei.contacts.appfeature.linkedin.social.authorization.LinkedInSessionManager;
import com.huawei.contacts.appfeature.linkedin.utils.CommonNotchMethods;
import com.huawei.contacts.appfeature.linkedin.utils.ImmersionUtils;
import com.huawei.contacts.appfeature.linkedin.utils.WidgetUtil;

public class AccountSyncPreferenceActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hardware acceleration is forced on only when the host applies its large theme.
        if (SocialUtils.isLargeThemeAppliedForHost()) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        ImmersionUtils.setImmersive(this);
        if (ImmersionUtils.is91StatusNavigation()) {
            ImmersionUtils.adjustLightStyle(this, true, true);
        }
        this.setContentView(R.layout.account_sync_preference_activity);
        WidgetUtil.setupToolBar(this);
        ImmersionUtils.makeToolbarImmersive(this);
        ImmersionUtils.makeNavBarImmersive(this, R.color.bottom_tab_bg);
        CommonNotchMethods.setActivityUseNotchScreen(this);
        ActionBar actionBar = this.getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        LinkedInSessionManager sessionMgr = LinkedInSessionManager.getInstance(this);
        Intent intent = this.getIntent();

        // A restored instance has savedInstanceState set, so the launching intent is not handled a
        // second time after recreation.
        boolean handleIntent = savedInstanceState == null && intent != null;
        if (handleIntent && sessionMgr.canHandleIntent(intent)) {
            sessionMgr.handleIntent(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is consumed; every other item returns false without calling super.
        boolean ret = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                ret = true;
                break;
            default:
                break;
        }
        return ret;
    }
}

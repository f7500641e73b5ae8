/*
 * Shows a consent screen. When a network is available, its agree button asks LinkedInAuthManager
 * for authorization with SCOPE. The sign-in result comes back through onActivityResult, which
 * forwards it to the manager, and mAuthListener then receives the outcome. On success the activity
 * starts AccountSyncService with its init action, broadcasts the success locally and closes. On
 * failure it broadcasts the error and stays open, showing a toast unless the user cancelled.
 */
package com.huawei.contacts.appfeature.linkedin.social;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.contacts.appfeature.linkedin.R;
import com.huawei.contacts.appfeature.linkedin.social.authorization.LinkedInAuthManager;
import com.huawei.contacts.appfeature.linkedin.utils.ContactReport;
import com.huawei.contacts.appfeature.linkedin.utils.HwLog;
import com.huawei.contacts.appfeature.linkedin.utils.NetWorkUtil;
import com.huawei.contacts.appfeature.linkedin.utils.StatisticalHelper;
import com.huawei.contacts.appfeature.linkedin.utils.WidgetUtil;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

/**
 * Asks the user to link a LinkedIn account: what will be read, then the sign-in. A signed-in
 * account gets its first sync, and the sync settings screen is told the outcome.
 */
public class AssociateLinkedInAccountActivity extends BaseActivity {
    private static final String TAG = "AssociateLinkedInAccountActivity";
    /** The member's profile, e-mail address and first-degree connections. */
    private static final Scope SCOPE = new Scope("r_liteprofile", "r_emailaddress", "r_1st_connections");

    private final AuthListener mAuthListener = new AuthListener() {
        @Override
        public void onAuthSuccess() {
            HwLog.i(TAG, "onAuthSuccess");
            StatisticalHelper.report(ContactReport.ID_LINKEDIN_ADD_ACCOUNT_SUCCESS);
            Intent init = new Intent(AccountSyncService.ACTION_INIT_ACCOUNT);
            // setClass makes the intent explicit, so the init action goes only to
            // AccountSyncService.
            init.setClass(getApplicationContext(), AccountSyncService.class);
            startService(init);
            // The outcome goes out as a local broadcast, which reaches only receivers registered
            // in this process; the action strings must match their filters exactly.
            LocalBroadcastManager.getInstance(getApplicationContext())
                    .sendBroadcast(new Intent("com.huawei.authSuccess"));
            finish();
        }

        @Override
        public void onAuthError(LIAuthError error) {
            HwLog.w(TAG, "onAuthError");
            LocalBroadcastManager.getInstance(getApplicationContext())
                    .sendBroadcast(new Intent("com.huawei.authError"));
            // A cancelled sign-in still sends the error broadcast but shows no toast, so backing
            // out is not reported as a failed login.
            if (!LinkedInAuthManager.isUserCancel(error)) {
                Toast.makeText(getApplicationContext(), R.string.login_failed, Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.associate_linkedin);
        WidgetUtil.setupToolBar(this);
        setTitle(R.string.associate_linkedin);
        findViewById(R.id.btn_associate_account_cancel).setOnClickListener(view -> finish());
        findViewById(R.id.btn_associate_account_agree).setOnClickListener(view -> associate());
    }

    private void associate() {
        // Each attempt is counted before the network check, so taps made while offline are counted
        // too.
        StatisticalHelper.report(ContactReport.ID_LINKEDIN_ADD_ACCOUNT);
        if (!NetWorkUtil.checkConnectivityStatus(this)) {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_LONG).show();
            return;
        }
        LinkedInAuthManager.getInstance(this).getAccessAuthorization(this, SCOPE, mAuthListener, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to the manager, whatever its request code.
        LinkedInAuthManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the cancel button.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

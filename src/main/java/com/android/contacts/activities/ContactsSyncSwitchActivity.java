/*
 * Shows one switch for contacts sync, backed by a remote service that is bound in onCreate and
 * unbound in onDestroy. Once the connection arrives, and again on each onResume, updateSwitchValue
 * reads the stored status and sets the switch. A user toggle sends the new value under the key
 * "contactsSwitch" and rolls the switch back if the remote call fails. mSyncService and
 * mIsContactsSyncEnable are shared by the connection callbacks, the refresh and the toggle
 * handler.
 */
package com.android.contacts.activities;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.android.contacts.hap.CommonNotchMethods;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.hap.notch.InsetsListener;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.ISwitchStatusSync;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.util.HelpUtils;

public class ContactsSyncSwitchActivity extends BaseActivity
        implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = ContactsSyncSwitchActivity.class.getSimpleName();

    private Switch mContactsSyncSwitch;

    private View mSyncContactView;

    /**
     * Last known switch state, kept in step with the switch so that checked-change callbacks
     * carrying the same value are ignored.
     */
    private boolean mIsContactsSyncEnable;

    /**
     * Null until onServiceConnected and again after a disconnect or unbind; every remote call
     * checks it first.
     */
    private ISwitchStatusSync mSyncService = null;

    // Set once bindService has been called, so onDestroy only unbinds a bound connection
    private boolean mIsSyncServiceBound = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When permissions still have to be requested, the activity finishes before any layout or
        // binding, so onDestroy sees mIsSyncServiceBound as false and does not unbind.
        if (RequestPermissionsActivity.startPermissionActivity(this)) {
            HelpUtils.finishActivitySafely(this);
            return;
        }
        setContentView(R.layout.activity_contacts_sync_switch);
        CommonNotchMethods.setActivityUseNotchScreen(this);
        CommonNotchMethods.setToolBarReplaceActionBarForNotchScreen(this);
        mSyncContactView = findViewById(R.id.sync_contact_switch);
        BaseWindow.Companion.setSideRegionSafePadding(mSyncContactView);
        if (CommonNotchMethods.isNotchScreen()) {
            InsetsListener modeAdaptListener = new InsetsListener(this);
            modeAdaptListener.setViewAdaptNotchScreen(mSyncContactView);
        }
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        connectSyncService();
        mContactsSyncSwitch = (Switch)findViewById(R.id.sync_data_switch);
        mContactsSyncSwitch.setOnCheckedChangeListener(this::onCheckedChanged);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // updateSwitchValue sets mIsContactsSyncEnable before calling setChecked, so the callback
        // that setChecked fires matches here and sends nothing back to the service.
        if (isChecked != mIsContactsSyncEnable) {
            mIsContactsSyncEnable = isChecked;
            if (mSyncService != null) {
                try {
                    // 1 means on and 0 means off, the same encoding updateSwitchValue reads back.
                    mSyncService.setSwitchStatus("contactsSwitch", (isChecked ? 1 : 0));
                    HwLog.i(TAG, "onCheckedChanged, setContactsEnable isChecked = "
                            + isChecked);
                } catch (RemoteException excepton) {
                    HwLog.i(TAG, "onCheckedChanged, setContactsEnable excepton = "
                            + excepton.getMessage());
                    // The cache is restored before setChecked, so the callback fired by the
                    // rollback compares equal and makes no second remote call.
                    mIsContactsSyncEnable = !isChecked;
                    buttonView.setChecked(!isChecked);
                }
            } else {
                // Without a service, the toggle is only cached and a new bind is requested; when
                // that connection arrives, updateSwitchValue replaces the switch with the
                // service's stored value.
                connectSyncService();
            }
        }
    }

    private void updateSwitchValue() {
        if (mSyncService != null) {
            try {
                int status = mSyncService.getSwitchStatus("contactsSwitch");
                // A status of -1 falls back to on inside the China area and off elsewhere.
                if (status == -1) {
                    mIsContactsSyncEnable = EmuiFeatureManager.isChinaArea();
                } else {
                    mIsContactsSyncEnable = (status == 1);
                }
            } catch (RemoteException excepton) {
                // The cached value is kept and still applied to the switch below.
                HwLog.i(TAG, "updateSwitchValue getContactsStatus excepton: "
                        + excepton.getMessage());
            }
        }
        HwLog.i(TAG, "mSyncService = " + mSyncService + ", mIsContactsSyncEnable = "
                + mIsContactsSyncEnable);
        // With no service, this shows the cached value, which is false before the first read.
        mContactsSyncSwitch.setChecked(mIsContactsSyncEnable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the status each time the activity comes back to the foreground, as well as
        // after connecting.
        updateSwitchValue();
    }

    private void connectSyncService() {
        Intent intent = new Intent("com.huawei.contacts.sync.SwitchStatusSyncService");
        intent.setPackage("com.huawei.contacts.sync");
        bindService(intent, mSyncServiceConn, Context.BIND_AUTO_CREATE);
        // Set whatever bindService returned, so disconnectSyncService will unbind any connection
        // it was asked for.
        mIsSyncServiceBound = true;
    }

    private void disconnectSyncService() {
        // Runs at most once per bind, because the flag is cleared right after unbinding.
        if (mSyncServiceConn != null && mIsSyncServiceBound) {
            unbindService(mSyncServiceConn);
            mIsSyncServiceBound = false;
            mSyncService = null;
        }
    }

    private ServiceConnection mSyncServiceConn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mSyncService = ISwitchStatusSync.Stub.asInterface(service);
            HwLog.i(TAG, "onServiceConnected mIsContactsSyncEnable = "
                    + mIsContactsSyncEnable + ",componentName = " + componentName);

            // The switch is updated on the UI thread.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    updateSwitchValue();
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // The binding itself is kept; the next toggle with no service calls connectSyncService
            // again.
            mSyncService = null;
            HwLog.i(TAG, "onServiceDisconnected mIsContactsSyncEnable = "
                    + mIsContactsSyncEnable);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        disconnectSyncService();
    }
}

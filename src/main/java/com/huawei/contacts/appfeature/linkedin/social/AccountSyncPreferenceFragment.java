/*
 * Runs the settings screen for syncing a linked social account: the contact scope, the data
 * connection type, the last sync time, and menu actions to sync, stop or disassociate. It binds to
 * AccountSyncService through the IAccountSyncService interface and registers an
 * IAccountSyncCallback. Local broadcasts report the result of authorization. Two flags,
 * mIsUpdating and mStoppingSync, are shared by every path. They decide which menu items show and
 * whether the data sync row shows activity, and they survive recreation through the saved state.
 * Every sync result, whether reported by the service, by a stop request or by the service going
 * away, funnels into handleInterfaceForUpdateCompleted, which refreshes the UI.
 */
package com.huawei.contacts.appfeature.linkedin.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.huawei.android.text.format.HwDateUtilsEx;
import com.huawei.contacts.appfeature.linkedin.IAccountSyncCallback;
import com.huawei.contacts.appfeature.linkedin.IAccountSyncService;
import com.huawei.contacts.appfeature.linkedin.R;
import com.huawei.contacts.appfeature.linkedin.preference.SingleChoiceDialogPreference;
import com.huawei.contacts.appfeature.linkedin.social.authorization.LinkedInSessionManager;
import com.huawei.contacts.appfeature.linkedin.utils.CommonUtilMethods;
import com.huawei.contacts.appfeature.linkedin.utils.HwLog;
import com.huawei.contacts.appfeature.linkedin.utils.NetWorkUtil;
import com.huawei.contacts.appfeature.linkedin.utils.SharePreferenceUtil;
import com.huawei.contacts.appfeature.linkedin.utils.StatisticalHelper;

public class AccountSyncPreferenceFragment extends PreferenceFragment {
    private static final String TAG = "AccountSyncPreferenceFragment";
    private static final String CONFIRM_DISASSOCIATE_DIALOG_TAG = "disassociate";
    private static final String STATE_DISABLE_SYNC_MENU = "disable_sync_menu";
    private static final String STATE_IS_UPDATING = "is_updating";
    /**
     * Row that shows sync activity, a failure mark and the last synced time in its secondary
     * summary.
     */
    private DataSyncPreference mDataSyncPref;
    private SingleChoiceDialogPreference mSyncContactPref;
    private Preference mHeaderPref;
    private Activity mActivity;
    /**
     * Last known contact scope index. It is seeded from stored preferences in onResume, and the
     * scope listener compares against it to detect a change from 1 to 0.
     */
    private int mStoredSyncingContactScope;
    /**
     * True while a sync is treated as running. It hides the sync menu item and shows the stop
     * item.
     */
    private boolean mIsUpdating = false;
    /**
     * True from a stop request until a completion, service destroy or disconnect clears it. While
     * true, the sync menu item stays disabled.
     */
    private boolean mStoppingSync = false;
    private Preference mDataSynDivider;
    private Preference mSyncLinkedInError;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        HwLog.i(TAG,"onCreate,this=" + this);
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        setHasOptionsMenu(true);
        // The callback must exist before bindSyncDataService below, because onServiceConnected
        // registers this object with the service.
        mAccountDataUpdateListener = new AccountDataUpdateListener();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.authSuccess");
        filter.addAction("com.huawei.authError");
        LocalBroadcastManager lm = LocalBroadcastManager.getInstance(mActivity);
        // Paired with the unregister in onDestroy, so the receiver lives exactly as long as the
        // fragment.
        lm.registerReceiver(mLocalBroadcastManager, filter);
        // After recreation the framework restores the confirm dialog fragment, but not its
        // listener field, so the listener is attached again here.
        if (savedInstanceState != null){
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                Fragment fragment = fm.findFragmentByTag(CONFIRM_DISASSOCIATE_DIALOG_TAG);
                if (fragment != null && fragment instanceof DisassociateConfirmDialog) {
                    DisassociateConfirmDialog dialog = (DisassociateConfirmDialog) fragment;
                    dialog.setButtonClickListener(new DialogButtonListener());
                }
            }
            // get interface status
            mIsUpdating = savedInstanceState.getBoolean(STATE_IS_UPDATING);
            // Restores the stop flag saved in onSaveInstanceState. onServiceConnected may still
            // overwrite it from the service's live state.
            mStoppingSync = savedInstanceState.getBoolean(STATE_DISABLE_SYNC_MENU);
        }
        // Must run before the setSyncActive call below, because mDataSyncPref is only assigned
        // inside initPreferences.
        initPreferences();
        bindSyncDataService();
        if (mDataSyncPref != null) {
            mDataSyncPref.setSyncActive(mIsUpdating);
        }
    }

    @Override
    public void onDestroy() {
        // Tears down in the reverse order of setup: the broadcast receiver first, then the service
        // callback, then the binding.
        super.onDestroy();
        LocalBroadcastManager lm = LocalBroadcastManager.getInstance(mActivity);
        lm.unregisterReceiver(mLocalBroadcastManager);
        try {
            if(mAccountSyncService != null) {
                mAccountSyncService.unregisterCallback(mAccountDataUpdateListener);
            }
        } catch (RemoteException e) {
            HwLog.e(TAG, "onDestroy has an Exception of RemoteException");
        }
        if (mActivity != null) {
            mActivity.unbindService(mConnection);
        }
    }

    private IAccountSyncService mAccountSyncService;
    /**
     * Handles the authorization broadcasts. Success rebinds the service and marks a sync as
     * running. Any other action ends the activity; only the error action reaches that branch,
     * given the filter.
     */
    private BroadcastReceiver mLocalBroadcastManager = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.huawei.authSuccess".equals(action)) {
                bindSyncDataService();
                mIsUpdating = true;
                mActivity.invalidateOptionsMenu();
                if (mDataSyncPref != null) {
                    mDataSyncPref.setSyncActive(true);
                }
            } else {
                mActivity.finish();
            }
        }
    };

    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            if (service != null) {
                // Wraps the raw binder in the interface proxy so the service's methods can be
                // called.
                mAccountSyncService = IAccountSyncService.Stub.asInterface(service);
                try {
                    mAccountSyncService.registerCallback(mAccountDataUpdateListener);
                    // Picks up a sync that was already running before this connection, for example
                    // after the screen is recreated. If the service reports isSyncing true and
                    // isStoppingSync true, mIsUpdating becomes false and mStoppingSync true, so
                    // the sync item shows but stays disabled and the stop item hides.
                    if (mAccountSyncService.isSyncing()) {
                        Activity activity = getActivity();
                        if(activity != null) {
                            mStoppingSync = mAccountSyncService.isStoppingSync();
                            mIsUpdating = !mStoppingSync;
                            mDataSyncPref.setSyncActive(mIsUpdating);
                            activity.invalidateOptionsMenu();
                        }
                    }
                } catch (RemoteException e) {
                    HwLog.e(TAG, "onServiceConnected has an Exception of RemoteException");
                }
            }
        }
        // A lost service is treated as a finished sync. The timestamp -1 leaves the shown time
        // unchanged, and reusing mUpdateResultCode applies the previous result's toast and error
        // mark again.
        public void onServiceDisconnected(ComponentName arg0) {
            try {
                if(mAccountSyncService != null) {
                    mAccountSyncService.unregisterCallback(mAccountDataUpdateListener);
                }
            } catch (RemoteException e) {
                HwLog.e(TAG, "onServiceDisconnected has an Exception of RemoteException");
            }
            mAccountSyncService = null;
            handleInterfaceForUpdateCompleted(-1, mUpdateResultCode);
            mIsUpdating = false;
            mStoppingSync = false;
        }
    };

    /**
     * Loads the preference XML and looks up each row by key, then fills the two choice rows and
     * attaches their listeners.
     */
    private void initPreferences() {
        addPreferencesFromResource(R.xml.preferences_account_sync);
        mHeaderPref = findPreference(getString(R.string.account_sync_header_linkedin));
        mSyncContactPref = (SingleChoiceDialogPreference) findPreference(getString(R.string.account_sync_contacts_scope));
        mDataSyncPref = (DataSyncPreference) findPreference(getString(R.string.account_sync_data_usage_type));
        mDataSynDivider = findPreference("sync_account_data_listdivider");
        mSyncLinkedInError = findPreference(getString(R.string.sync_linkedin_error));

        // Points the preference storage at device-protected storage before the choice rows are
        // filled, which is the same storage area the listener in onResume watches.
        setPreferenceStorage2DE();
        // Index 1 is passed as the initial choice, the same value used as the default when the
        // stored scope is absent.
        mSyncContactPref.setSingleChoiceItems(SocialUtils.getLinkedInSyncContactsScopeStrings(mActivity),
                1, false);
        mSyncContactPref.setOnItemSelectedListener(mContactsScopeSelectedListener);
        mDataSyncPref.setSingleChoiceItems(SocialUtils.getDataConnectionTypeStrings(mActivity),
                1, true);
        mDataSyncPref.setOnItemSelectedListener(mDataConnectionSelectedListener);
        Intent intent = getActivity().getIntent();
        // When the screen is opened with ACTION_VIEW, the error row and its divider are removed
        // here, and onResume skips setSyncLinkedInError, so both stay hidden.
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            PreferenceScreen preferenceScreen = getPreferenceScreen();
            if (preferenceScreen != null) {
                preferenceScreen.removePreference(mSyncLinkedInError);
                preferenceScreen.removePreference(mDataSynDivider);
            }
        }
    }

    private void setPreferenceStorage2DE() {
        PreferenceManager preferenceManager = mSyncContactPref.getPreferenceManager();
        if (preferenceManager != null) {
            preferenceManager.setStorageDeviceProtected();
        }
        preferenceManager = mDataSyncPref.getPreferenceManager();
        if (preferenceManager != null) {
            preferenceManager.setStorageDeviceProtected();
        }
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.account_sync_preference_options, menu);
    }

    /**
     * Handles the three menu ids: sync, remove and cancel. Any other id is logged and passed to
     * the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        boolean consumed = false;

        if (id == R.id.menu_account_sync_sync) {
            syncAccountData();
            consumed = true;
        } else if (id == R.id.menu_account_sync_remove) {
            confirm2DisassociateAccount();
            consumed = true;
        } else if (id == R.id.menu_account_sync_cancle) {
            stopSyncAccountData();
            consumed = true;
        } else {
            HwLog.w(TAG, "invalid menu id");
        }

        if (consumed) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Menu state follows the two flags. While updating, only the stop item shows. After a stop
     * request, the sync item shows but is disabled until a result clears mStoppingSync.
     */
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem menuUpdate = menu.findItem(R.id.menu_account_sync_sync);
        if (menuUpdate != null) {
            menuUpdate.setVisible(!mIsUpdating);
            menuUpdate.setEnabled(!mStoppingSync);
        }
        MenuItem menuStop = menu.findItem(R.id.menu_account_sync_cancle);
        if (menuStop != null) {
            menuStop.setVisible(mIsUpdating);
        }
    }

    /**
     * Without connectivity it only shows a toast. Otherwise it asks the service to update and sets
     * the running state immediately, before any result arrives; the completion callback clears it
     * later.
     */
    private void syncAccountData() {
        if (HwLog.HWDBG) {
            HwLog.d(TAG,"syncAccountData");
        }
        Activity activity = getActivity();
        if (activity != null) {
            if (!NetWorkUtil.checkConnectivityStatus(activity)) {
                Toast.makeText(getContext(), getString(R.string.no_network), Toast.LENGTH_LONG)
                        .show();
            } else {
                Intent intent = new Intent("com.android.contact.huawei.intent.UPDATE_ACCOUNT_DATA");
                intent.setClass(activity.getApplicationContext(), AccountSyncService.class);
                activity.startService(intent);
                mDataSyncPref.setSyncActive(true);
                mIsUpdating = true;
                mActivity.invalidateOptionsMenu();
            }
        }
    }

    /**
     * Asks the service to stop, then reports result 2 locally at once with no timestamp. That
     * marks the account as associated and clears the activity indicator without waiting for the
     * service. mStoppingSync stays true until a completion, destroy or disconnect resets it.
     */
    private void stopSyncAccountData() {
        try {
            if(mAccountSyncService != null) {
                mAccountSyncService.stopSync();
            }
        } catch (RemoteException e) {
            HwLog.e(TAG, "stopSyncAccountData has an Exception of RemoteException");
        }
        mIsUpdating = false;
        mStoppingSync = true;
        handleInterfaceForUpdateCompleted(-1, 2);
    }

    /**
     * These two flags are read back in onCreate when the fragment is recreated.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_IS_UPDATING, mIsUpdating);
        outState.putBoolean(STATE_DISABLE_SYNC_MENU, mStoppingSync);
    }

    /**
     * The positive button disassociates the account and the negative button cancels the dialog.
     * Any other button value is ignored.
     */
    private class DialogButtonListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    disassociateAccount();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.cancel();
                    break;
            }
        }
    }

    /**
     * Removes any dialog already shown under the same tag, so only one confirm dialog exists. The
     * transaction goes on the back stack, so Back dismisses the dialog.
     */
    private void confirm2DisassociateAccount() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag(CONFIRM_DISASSOCIATE_DIALOG_TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        DisassociateConfirmDialog dialog = new DisassociateConfirmDialog();
        dialog.setButtonClickListener(new DialogButtonListener());
        dialog.show(ft, CONFIRM_DISASSOCIATE_DIALOG_TAG);
    }

    /**
     * A static nested class, as the framework requires in order to re-create the fragment. The
     * click listener is held only in a field, so the owning fragment must set it again after
     * recreation.
     */
    public static class DisassociateConfirmDialog extends DialogFragment {

        private DialogInterface.OnClickListener listener;
        public void setButtonClickListener(DialogInterface.OnClickListener clickListener) {
            this.listener = clickListener;
        }
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.disassociate_linkedin_account)
                .setMessage(R.string.disassociating_tips)
                .setPositiveButton(R.string.disassociate_linkedin_account, listener)
                .setNegativeButton(android.R.string.cancel, listener);
            final AlertDialog alertDialog = builder.create();
            // The button is colored in onShow because AlertDialog.getButton returns null until the
            // dialog has been shown.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        Button btn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        if(btn != null) {
                            btn.setTextColor(getActivity().getColor(R.color.delete_text_color));
                        }
                    }
                }
            });
            return alertDialog;
        }
    }

    /**
     * Clears the stored session and the web cookies, then asks the service to remove the account.
     * The activity finishes only if startService returned a component. The statistics report is
     * sent either way.
     */
    private void disassociateAccount() {
        Activity activity = getActivity();
        if (activity != null) {
            LinkedInSessionManager sessionManager = LinkedInSessionManager.getInstance(activity);
            if (sessionManager != null) {
                sessionManager.clearSession();
            }
            clearWebViewCache();
            Intent intent = new Intent("com.android.contact.huawei.intent.REMOVE_ACCOUNT");
            intent.setClass(activity.getApplicationContext(), AccountSyncService.class);
            if (activity.startService(intent) != null) {
                activity.finish();
            }
            // event report for Disassociating accounts
            StatisticalHelper.report(1242);
        }
    }

    /**
     * Removes all cookies and the session cookies, so a later web sign-in does not reuse the
     * previous login.
     */
    public void clearWebViewCache() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.removeSessionCookie();
    }

    /**
     * Hands the chosen connection type index to the updater, then reports it for statistics.
     */
    private SingleChoiceDialogPreference.OnItemSelectedListener mDataConnectionSelectedListener =
            new SingleChoiceDialogPreference.OnItemSelectedListener() {
        @Override
        public void onItemSelected(int itemIndex) {
            AccountDataUpdater updater = AccountDataUpdater.getInstance(mActivity.getApplicationContext());
            updater.setUsingNetworkType(itemIndex);
            autoSyncConnectionTypeStatistics(itemIndex);
        }
    };

    private SingleChoiceDialogPreference.OnItemSelectedListener mContactsScopeSelectedListener =
            new SingleChoiceDialogPreference.OnItemSelectedListener() {
        @Override
        public void onItemSelected(int itemIndex) {
            // switching the scope from 1 to 0 triggers a new sync
            if (mStoredSyncingContactScope == 1
                    && itemIndex == 0) {
                // Example: stored scope 1 and the user picks 0, so a sync starts. Picking 0 again,
                // or picking 1, never starts one.
                syncAccountData();
            }
            // Updated only after the comparison above; otherwise the change from 1 to 0 could
            // never be detected.
            mStoredSyncingContactScope = itemIndex;
            syncContactScopeStatistics(itemIndex);
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Removes the dividers between list rows.
        ListView listView = (ListView)getView().findViewById(android.R.id.list);
        listView.setDivider(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes all rows from stored values before the listeners are registered, so changes
        // made while paused still show.
        updatePreference();
        // Listens on two stores, the default device-protected one and a named one. Both
        // registrations are undone in onPause.
        SharePreferenceUtil.getDefaultSpDe(mActivity).registerOnSharedPreferenceChangeListener(mSharePrefChangeListener);
        getActivity().createDeviceProtectedStorageContext().getSharedPreferences(
                "li_shared_pref_store", Context.MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(
                mSharePrefChangeListener);

        Intent intent = getActivity().getIntent();
        if (intent != null && !Intent.ACTION_VIEW.equals(intent.getAction())) {
            setSyncLinkedInError();
        }
    }

    /**
     * Set data sync linkedin error .
     */
    private void setSyncLinkedInError() {
        // Shows the error row and its divider only when the access token is invalid, and removes
        // them when it is valid. Removing a preference that is not present has no effect.
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        if (mSyncLinkedInError != null && mDataSynDivider != null && preferenceScreen != null) {
            if (SocialUtils.isLinkedInAccessTokenValid(getContext())) {
                preferenceScreen.removePreference(mDataSynDivider);
                preferenceScreen.removePreference(mSyncLinkedInError);
            } else {
                preferenceScreen.addPreference(mDataSynDivider);
                preferenceScreen.addPreference(mSyncLinkedInError);
            }
        }
    }

   @Override
   public void onPause() {
       super.onPause();
       // Mirrors the two registrations made in onResume.
       SharePreferenceUtil.getDefaultSpDe(mActivity).unregisterOnSharedPreferenceChangeListener(mSharePrefChangeListener);
        getActivity().createDeviceProtectedStorageContext().getSharedPreferences(
                "li_shared_pref_store", Context.MODE_PRIVATE)
                 .unregisterOnSharedPreferenceChangeListener(
                 mSharePrefChangeListener);
    }

    /**
     * Dispatches on the changed key. The scope and connection keys refresh their summaries,
     * defaulting to 1 when absent. The account name key refreshes the header. An empty summary
     * leaves the previous one in place.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mSharePrefChangeListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {

        @Override
        public void onSharedPreferenceChanged(SharedPreferences shareP, String key) {
            CharSequence summary;
            if (key.equals(getString(R.string.account_sync_contacts_scope))) {
                int stored = shareP.getInt(key, 1);
                summary = SocialUtils.getLinkedInSyncContactsScope(mActivity, stored);
                if (!TextUtils.isEmpty(summary)) {
                    mSyncContactPref.setSummary(summary);
                }
            } else if (key.equals(getString(R.string.account_sync_data_usage_type))) {
                int stored = shareP.getInt(key, 1);
                summary = SocialUtils.getDataConnectionType(mActivity, stored);
                if (!TextUtils.isEmpty(summary)) {
                    mDataSyncPref.setSummary(summary);
                }
            } else if (key.equals("li-account-name")) {
                updateHeaderPreference();
            }
        }
    };

    /**
     * BIND_AUTO_CREATE creates the service if it is not running. The same connection object is
     * used for every bind.
     */
    private void bindSyncDataService() {
        Intent intent = new Intent(mActivity, AccountSyncService.class);
        mActivity.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    private void updatePreference() {
        updateHeaderPreference();
        SharedPreferences sharedPref = SharePreferenceUtil.getDefaultSpDe(mActivity);
        updateSyncContactsScopePreference(sharedPref);
        updateSyncDataPreference(sharedPref);
    }

    /**
     * Reads the stored scope, defaulting to 1, into the summary, and also seeds
     * mStoredSyncingContactScope for the scope listener.
     */
    private void updateSyncContactsScopePreference(SharedPreferences sharedPref) {
        int stored;
        CharSequence summary;
        if (sharedPref != null) {
            stored = sharedPref.getInt(getString(R.string.account_sync_contacts_scope),
                    1);
            summary = SocialUtils.getLinkedInSyncContactsScope(mActivity, stored);
            if (!TextUtils.isEmpty(summary)) {
                mSyncContactPref.setSummary(summary);
            }
            mStoredSyncingContactScope = stored;
        }
    }

    /**
     * The timestamp -1 marks that no sync time is stored, in which case the secondary summary is
     * left as it was.
     */
    private void updateSyncDataPreference(SharedPreferences sharedPref) {
        int stored;
        CharSequence summary;
        if (sharedPref != null) {
            stored = sharedPref.getInt(getString(R.string.account_sync_data_usage_type),
                    1);
            summary = SocialUtils.getDataConnectionType(mActivity, stored);
            if (!TextUtils.isEmpty(summary)) {
                mDataSyncPref.setSummary(summary);
            }
            long timestamp = sharedPref.getLong("account_update_time", -1);
            if (timestamp != -1) {
                refreshLastUpdateTimeShow(timestamp);
            }
        }
    }

    private void updateHeaderPreference() {
        mHeaderPref.setTitle(SocialUtils.getLinkedInAccountName(mActivity));
        mHeaderPref.setSummary(getString(R.string.linkedin));
    }

    /**
     * Maps 0, 1 and 2 to themselves and any other value to 1 before reporting under event 1241.
     * For example, type 5 is reported as 1.
     */
    private void autoSyncConnectionTypeStatistics(int type) {
        int linkedInNetworkType;
        switch (type) {
            case 0:
                linkedInNetworkType = 0;
                break;
            case 1:
                linkedInNetworkType = 1;
                break;
            case 2:
                linkedInNetworkType = 2;
                break;
            default:
                linkedInNetworkType = 1;
                break;
        }
        StatisticalHelper.sendReport(1241,
                linkedInNetworkType);
    }

    /**
     * Maps 0 and 1 to themselves and any other value to 1 before reporting under event 1240.
     */
    private void syncContactScopeStatistics(int type) {
        int linkedInSyncType;
        switch(type) {
            case 0:
                linkedInSyncType = 0;
                break;
            case 1:
                linkedInSyncType = 1;
                break;
            default:
                linkedInSyncType = 1;
                break;
        }
        StatisticalHelper.sendReport(1240,
                linkedInSyncType);
    }

    private AccountDataUpdateListener mAccountDataUpdateListener;
    /**
     * Last result code that handleInterfaceForUpdateCompleted stored. The service-destroy and
     * disconnect paths replay it.
     */
    private int mUpdateResultCode;
    /**
     * Callback that the service invokes through the binder interface. Both methods end the running
     * state and reset both flags after the UI update.
     */
    private class AccountDataUpdateListener extends IAccountSyncCallback.Stub {
        @Override
        public void  onUpdateCompleted(long timeStamp, int resultCode) {
            if (HwLog.HWFLOW) {
                HwLog.i(TAG, "onUpdateCompleted,result code:" + resultCode);
            }
            handleInterfaceForUpdateCompleted(timeStamp, resultCode);
            mIsUpdating = false;
            mStoppingSync = false;
        }

        @Override
        public void onServiceDestroy() {
            if (HwLog.HWFLOW) {
                HwLog.i(TAG, "onServiceDestroy");
            }
            handleInterfaceForUpdateCompleted(-1, mUpdateResultCode);
            mIsUpdating = false;
            mStoppingSync = false;
        }
    };

    /**
     * Puts the formatted time into the last synced template and shows it as the row's secondary
     * summary.
     */
    private void refreshLastUpdateTimeShow(long time) {
        String timeString = getString(R.string.last_synced_time, getFormattedTimeString(time));
        if (HwLog.HWDBG) {
            HwLog.d(TAG, "refreshLastUpdateTimeShow,time=" + timeString);
        }
        mDataSyncPref.setNetherSummary(timeString);
    }

    private String getFormattedTimeString(long timeMillis) {
        String timeString;
        // Flags request the year, date and time with an abbreviated month, and suppress the noon
        // and midnight words. The Chinese formatter is used only for 12-hour display in Chinese;
        // every other case uses DateUtils.
        boolean is24 = DateFormat.is24HourFormat(mActivity);
        int flags = DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH
                | DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_NO_MIDNIGHT;
        if (!is24 && CommonUtilMethods.isChineseLanguage()) {
            timeString = HwDateUtilsEx.formatChinaDateTime(mActivity, timeMillis, flags);
        } else {
            timeString = DateUtils.formatDateTime(mActivity, timeMillis, flags);
        }
        return timeString;
    }

    /**
     *
     * @param timeStamp last update time.
     * @param result 0 sync success, 2 stop sync, 3 no network, 1, 4, 5 and 6 sync failed
     */
    private void handleInterfaceForUpdateCompleted(long timeStamp, int result) {
        // Does nothing when the fragment is detached, and then the result code is not stored
        // either. Example: result 3 shows the no-network toast with error false, so the failed
        // mark is cleared. Result 7 matches no case, so there is no toast and no association
        // commit.
        Activity activity = getActivity();
        if (activity != null) {
            mUpdateResultCode = result;
            boolean error = false;
            switch (result) {
                case 0:
                case 2:
                    // A stopped sync (2) records the account as associated, just as a successful
                    // one (0) does.
                    SocialUtils.commitAssciateLinkedin(getContext(), true);
                    break;
                case 3:
                    Toast.makeText(getContext(), getString(R.string.no_network), Toast.LENGTH_LONG)
                            .show();
                    break;
                case 1:
                case 4:
                case 5:
                case 6:
                    error = true;
                    Toast.makeText(getContext(), getString(R.string.sync_failed), Toast.LENGTH_LONG)
                            .show();
                    break;
                default:
                    break;
            }
            // Callers that pass -1 keep the previously shown time.
            if (timeStamp > 0) {
                refreshLastUpdateTimeShow(timeStamp);
            }

            mDataSyncPref.setSyncActive(false);
            mDataSyncPref.setSyncFailed(error);
            mActivity.invalidateOptionsMenu();
        }
    }
}

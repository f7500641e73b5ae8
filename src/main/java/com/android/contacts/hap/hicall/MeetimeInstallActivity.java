/*
 * Runs an install flow for the app checked by HiCallUtils.isMeeTimeAppInstalled, and serves as the
 * install prompt's DialogPositiveListener. On each resume it either finishes because the app is
 * present, waits because an install is flagged, or shows the prompt. Confirming the prompt shows a
 * progress dialog and starts a phone-app activity for result to perform the install. When that
 * activity returns, a pool thread loads features, opens the app's main screen, clears the
 * notification and sets a flag that makes onStop show a toast and finish.
 */
package com.android.contacts.hap.hicall;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.contacts.activities.BaseActivity;
import com.android.contacts.hap.CommonNotchMethods;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.hap.hicall.upgrade.MeeTimeOtaBootReceiver;
import com.android.contacts.hap.utils.ImmersionUtils;
import com.android.contacts.util.ActivityStartHelper;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.SafetyIntentHelper;
import com.huawei.contacts.standardlib.util.ActivityHelper;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.contacts.standardlib.util.HelpUtils;

public class MeetimeInstallActivity extends BaseActivity implements
        MeetimeInstallDialogFragment.DialogPositiveListener {
    private static final String TAG = "MeetimeInstallActivity";
    /**
     * This request code ties the install activity started in showProgressDilog to the branch in
     * onActivityResult.
     */
    private static final int REQUEST_JUMP_TO_MEETIME = 1;
    private ProgressDialog mProgressDialog;
    private MeetimeInstallDialogFragment mInstallDialogFragment;
    /**
     * Set only from the launching intent; when true, onCreate starts progress at once and onResume
     * never shows the prompt.
     */
    private boolean mIsInstalling;
    /**
     * Set on the pool thread after the install result, and consumed once in onStop.
     */
    private boolean mIsJumpToMeetime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonNotchMethods.setActivityUseNotchScreen(this);
        ImmersionUtils.makeNavBarImmersive(this, true);
        boolean isUnfoldState = CommonUtilMethods.isUnfoldedState();
        CommonUtilMethods.setActivityFullScreenIfNeeded(this, isUnfoldState);
        // When the launching intent carries this flag, the progress dialog and the install request
        // both start here, before onResume runs.
        mIsInstalling = SafetyIntentHelper.getBooleanExtra(getIntent(),
                "is_ota_boot_meetime_installing", false);
        if (mIsInstalling) {
            showProgressDilog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is checked first on every resume, so the activity finishes once the app is present
        // even if no result arrived.
        if (HiCallUtils.Companion.isMeeTimeAppInstalled()) {
            HelpUtils.finishActivitySafely(this);
        } else if (mIsInstalling) {
            HwLog.i(TAG, false, "onResume mIsInstalling is true");
        } else {
            // The fragment is created once and reused across resumes.
            if (null == mInstallDialogFragment) {
                mInstallDialogFragment = new MeetimeInstallDialogFragment();
                mInstallDialogFragment.setListener(this);
            }
            // The prompt is not shown again while it is already added or while the progress dialog
            // is showing, as on the resume after the install activity returns.
            if (!mInstallDialogFragment.isAdded()
                    && ((mProgressDialog == null) || (!mProgressDialog.isShowing()))) {
                CommonUtilMethods.showFragment(getSupportFragmentManager(),
                        mInstallDialogFragment, "MeetimeInstallDialogFragment");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HwLog.i(TAG, false, "onActivityResult, requestCode = " + requestCode + ", resultCode = "
                + resultCode);
        switch (requestCode) {
            case REQUEST_JUMP_TO_MEETIME:
                // resultCode is not checked, so any return from the install activity takes these
                // steps. mIsJumpToMeetime is set before the main screen is started so that the
                // onStop caused by that launch sees it.
                ContactsThreadPool.getInstance().execute(() -> {
                    EmuiFeatureManager.loadHwVoipServiceFeatureSync(this);
                    // Checked in onStop to finish this activity.
                    mIsJumpToMeetime = true;
                    HiCallUtils.Companion.startMeetimeMainActivity(this);
                    MeeTimeOtaBootReceiver.clearNotification();
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                });
                break;
            default:
                HwLog.i(TAG, false, "onActivityResult requestCode unknown");
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The toast and finish happen once per jump; resetting the flag keeps a later stop from
        // repeating them.
        if (mIsJumpToMeetime) {
            Toast.makeText(this, R.string.install_jump_to_meetime,
                    Toast.LENGTH_LONG).show();
            HelpUtils.finishActivitySafely(this);
            mIsJumpToMeetime = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both dialogs are dismissed so neither outlives the activity; dismissAllowingStateLoss
        // tolerates state already being saved.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (mInstallDialogFragment != null) {
            mInstallDialogFragment.dismissAllowingStateLoss();
        }
    }

    @Override
    public void showProgressDilog() {
        // When the activity is not valid, neither the dialog nor the install request is started.
        if (!ActivityHelper.isActivityValid(this)) {
            HwLog.w(TAG, false, "showProgressDilog activity is invalid");
            return;
        }

        mProgressDialog = TimeoutableProgressDialog.showProgressDialog(
                this,
                getString(R.string.installing),
                3);
        Intent intent = new Intent();
        intent.setPackage("com.android.phone");
        intent.setClassName("com.android.phone",
                "com.android.phone.ui.ReInstallCaasDialogActivity");
        intent.putExtra("should_install_meetime", true);
        ActivityStartHelper.startActivityForResult(this, intent,
                REQUEST_JUMP_TO_MEETIME);
    }

    @Override
    public void finishActivity() {
        HelpUtils.finishActivitySafely(this);
    }
}

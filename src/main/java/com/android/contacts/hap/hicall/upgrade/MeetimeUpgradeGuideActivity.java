/*
 * Shows an OTA guide screen for MeeTime only when launched with the int extra "isOta" equal to 1,
 * and finishes at once otherwise. Its button either starts the phone's reinstall activity for a
 * result behind a progress dialog or, when MeeTime is already installed, opens MeeTime's privacy
 * activity. After the install result, a pool thread reloads the voip feature state, opens the
 * privacy activity and dismisses the dialog. A RESULT_OK from privacy ends the guide with
 * RESULT_OK, as does "not now"; any other privacy result keeps the guide open with the activate
 * label.
 */
package com.android.contacts.hap.hicall.upgrade;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.contacts.activities.BaseActivity;
import com.android.contacts.activities.BaseWindow;
import com.android.contacts.hap.CommonNotchMethods;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.hap.hicall.HiCallUtils;
import com.android.contacts.hap.hicall.TimeoutableProgressDialog;
import com.android.contacts.util.ActivityStartHelper;
import com.android.contacts.util.Constants;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.SafetyIntentHelper;
import com.huawei.contacts.standardlib.util.ActivityHelper;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;

/**
 * Activity for upgrade guide
 */
public class MeetimeUpgradeGuideActivity extends BaseActivity {
    private static final String TAG = "MeetimeUpgradeGuideActivity";
    /**
     * Request codes that onActivityResult uses to tell the install round trip from the privacy
     * round trip.
     */
    private static final int INSTALL_MEETIME_REQUEST = 1;
    private static final int START_MEETIME_PRIVACY_ACTIVITY_REQUEST = 2;
    /**
     * Passed to TimeoutableProgressDialog as the dialog's wait limit.
     */
    private static final int INSTALL_MEETIME_WAIT_TIME = 2;
    private static final String PHONE_PACKAGE_NAME = "com.android.phone";
    private static final String MEETIME_INSTALL_COMPONENT_NAME = "com.android.phone.ui.ReInstallCaasDialogActivity";
    private static final String MEETIME_PACKAGE_NAME = "com.huawei.meetime";
    private static final String MEETIME_PRIVACY_COMPONENT_NAME = "com.huawei.meetime.privacy.VoipCheckPrivacyActivity";
    /**
     * Set on the UI thread by the button and read from a pool thread after the install result.
     */
    private ProgressDialog mInstallDialog;
    private HwButton mInstallButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Any launch other than the OTA one ends before the layout is set.
        if (!isFromOta(intent)) {
            HelpUtils.finishActivitySafely(this);
            return;
        }
        // The landscape layout is used only on tablets in landscape.
        boolean isInLandPadMode = CommonNotchMethods.isInLandscape() && Constants.IS_TABLET;
        setContentView(isInLandPadMode ? R.layout.meetime_upgrade_guide_land
                : R.layout.meetime_upgrade_guide);
        if (EmuiFeatureManager.IS_CURVED_SIDE) {
            View view = findViewById(R.id.meetime_upgrade);
            BaseWindow.Companion.setSideRegionSafePadding(view);
        }
        initView();
        // The show status is saved only after the OTA check has passed and the views are set up.
        MeetimeUpgradeUtils.saveShowStatus(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HwLog.i(TAG, false, "onActivityResult, requestCode = " + requestCode
                + ", resultCode = " + resultCode);
        switch (requestCode) {
            case INSTALL_MEETIME_REQUEST:
                // resultCode is not checked, so the feature reload and the privacy launch run
                // whatever the installer returned, and the reload finishes before the privacy
                // screen opens.
                ContactsThreadPool.getInstance().execute(() -> {
                    // update status after install MeeTime application, for example, isInstalled
                    EmuiFeatureManager.loadHwVoipServiceFeatureSync(MeetimeUpgradeGuideActivity.this);
                    startMeetimePrivacyActivity();
                    // A local copy is used because onDestroy may set the field to null while this
                    // runs.
                    ProgressDialog installDialog = mInstallDialog;
                    if (installDialog != null && installDialog.isShowing()) {
                        installDialog.dismiss();
                    }
                });
                break;
            case START_MEETIME_PRIVACY_ACTIVITY_REQUEST:
                // Only a successful privacy result ends the guide, and it passes RESULT_OK on to
                // the caller.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    HelpUtils.finishActivitySafely(this);
                    return;
                }
                if (mInstallButton != null) {
                    // Any other result keeps the guide open and relabels the button to activate.
                    mInstallButton.setText(R.string.enable_hicall_activate);
                }
                break;
            default:
                HwLog.i(TAG, false, "onActivityResult requestCode unknown");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mInstallDialog != null && mInstallDialog.isShowing()) {
            mInstallDialog.dismiss();
        }
        // Dropping the reference keeps the pool thread from dismissing a dialog of a destroyed
        // activity.
        mInstallDialog = null;
    }

    @Override
    public void onBackPressed() {
        HwLog.i(TAG, false, "onBackPressed do nothing");
        super.onBackPressed();
    }

    private void initView() {
        // hide navigation bar
        MeetimeUpgradeUtils.hideNavigationBar(getWindow());
        mInstallButton = findViewById(R.id.fast_installation);
        // The label reflects install status at creation; the click handler checks again, so the
        // chosen branch can differ from the label.
        mInstallButton.setText(HiCallUtils.Companion.isMeeTimeAppInstalled()
                ? R.string.enable_hicall_activate : R.string.fast_installation);
        mInstallButton.setOnClickListener((v) -> {
            if (!ActivityHelper.isActivityValid(this)) {
                HwLog.w(TAG, false, "showProgressDilog activity is invalid");
            } else if (HiCallUtils.Companion.isMeeTimeAppInstalled()) {
                startMeetimePrivacyActivity();
            } else {
                // The progress dialog is shown before the install activity starts and is dismissed
                // by the pool-thread task or by onDestroy.
                mInstallDialog = TimeoutableProgressDialog.showProgressDialog(this,
                        getString(R.string.installing), INSTALL_MEETIME_WAIT_TIME);
                Intent intent = new Intent();
                intent.setClassName(PHONE_PACKAGE_NAME, MEETIME_INSTALL_COMPONENT_NAME);
                intent.putExtra("should_install_meetime", true);
                ActivityStartHelper.startActivityForResult(this, intent, INSTALL_MEETIME_REQUEST);
            }
        });
        TextView notNowButton = findViewById(R.id.not_now);
        notNowButton.setOnClickListener((v) -> {
            // Declining also returns RESULT_OK, so the caller cannot tell "not now" from a
            // completed setup.
            setResult(RESULT_OK);
            HelpUtils.finishActivitySafely(this);
        });
        TextView textView = findViewById(R.id.meetime_ota_content);
        textView.setText(MeetimeUpgradeUtils.getOtaContentResId(this));
    }

    private boolean isFromOta(Intent intent) {
        int extraValue = SafetyIntentHelper.getIntExtra(intent,
                "isOta", 0);
        HwLog.i(TAG, false, "isFromOta extraValue = " + extraValue);
        // A missing extra reads as 0 and is rejected like any value other than 1.
        if (extraValue != 1) {
            HwLog.e(TAG, false, "isFromOta, activity is not create by oobe ota");
            return false;
        }
        return true;
    }

    private void startMeetimePrivacyActivity() {
        Intent intent = new Intent();
        intent.setClassName(MEETIME_PACKAGE_NAME, MEETIME_PRIVACY_COMPONENT_NAME);
        // Passes the same OTA marker on to MeeTime's privacy activity.
        intent.putExtra("isOta", 1);
        ActivityStartHelper.startActivityForResult(this, intent,
                START_MEETIME_PRIVACY_ACTIVITY_REQUEST);
    }
}

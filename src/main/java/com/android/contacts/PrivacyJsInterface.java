/*
 * Exposes methods to JavaScript in a web page so the page can decide whether to show a link to the
 * data privacy center activity in the system manager package, and can open that activity.
 * needDisplay returns true only after the host has called setPrivacyStatementPage(true) and the
 * activity resolves on the device. agreementCheckMore builds the same explicit intent and starts
 * it only when the activity resolves and this app holds the launch permission; otherwise it just
 * logs. The page flag is the only state that changes, and only Java code sets it.
 */
package com.android.contacts;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.JavascriptInterface;

import androidx.core.content.PermissionChecker;

import com.android.contacts.util.ActivityStartHelper;
import com.android.contacts.util.HwLog;

public class PrivacyJsInterface {
    private static final String TAG = "PrivacyJsInterface";
    private static final String SYSTEMMANAGER_PACKAGE_NAME = "com.huawei.systemmanager";
    private static final String DATAPRIVACY_ACTIVITY_NAME = "com.huawei.dataprivacycenter.MainActivity";
    private static final String DATACENTER_PERMISSION =
            "com.huawei.dataprivacycenter.permission.LAUNCH_DATA_PRIVACY_CENTER";
    private Context mContext;
    /**
     * Defaults to false, so needDisplay returns false until the host sets it.
     */
    private boolean mIsPrivacyStatementPage;

    public PrivacyJsInterface(Context context) {
        mContext = context;
    }

    @JavascriptInterface
    public boolean needDisplay() {
        boolean needDisplay = false;
        if (mIsPrivacyStatementPage) {
            needDisplay = isDataPrivacyCenterExists(mContext);
        }
        return needDisplay;
    }

    /**
     * A non-null resolveActivity result for this explicit component, queried with no flags, means
     * the activity is installed; a null context gives false after a warning.
     */
    private static boolean isDataPrivacyCenterExists(Context context) {
        boolean isDataPrivacyCenterExists = false;
        if (context == null) {
            HwLog.w(TAG, "open datacenter failed, context is null");
        } else {
            Intent intent = new Intent();
            intent.setClassName(SYSTEMMANAGER_PACKAGE_NAME, DATAPRIVACY_ACTIVITY_NAME);
            isDataPrivacyCenterExists =
                    context.getPackageManager().resolveActivity(intent, 0) != null;
        }
        return isDataPrivacyCenterExists;
    }

    @JavascriptInterface
    public void agreementCheckMore() {
        if (mContext == null) {
            HwLog.e(TAG, "agreementCheckMore: context is null");
        } else {
            Intent intent = new Intent();
            intent.setClassName(SYSTEMMANAGER_PACKAGE_NAME, DATAPRIVACY_ACTIVITY_NAME);
            // CLEAR_TASK only takes effect together with NEW_TASK, which also lets a non-Activity
            // context start the activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // A denied permission or an unresolved activity only logs an error and nothing is
            // launched.
            boolean permissionState = PermissionChecker.checkSelfPermission(
                    mContext.getApplicationContext(), DATACENTER_PERMISSION)
                    == PackageManager.PERMISSION_GRANTED;
            if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                if (permissionState) {
                    ActivityStartHelper.startActivity(mContext, intent);
                } else {
                    HwLog.e(TAG, "open dataprivacycenter activity has no permission");
                }
            } else {
                HwLog.e(TAG, "dataprivacycenter activity not found");
            }
        }
    }

    /**
     * This method lacks the JavascriptInterface annotation, so the page cannot call it; set the
     * flag before the page calls needDisplay.
     */
    public void setPrivacyStatementPage(boolean isPrivacyStatementPage) {
        mIsPrivacyStatementPage = isPrivacyStatementPage;
    }
}

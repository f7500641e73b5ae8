/*
 * Shows the MeeTime contacts-provider permission prompt inside the user profile fragment and
 * decides when to open MeeTime's permission activity. checkMeetimeProviderPermission asks the
 * provider through a ContentResolver call and caches the answer in device-protected shared
 * preferences. getProviderPermissionStatus only reads that cache. showPermissionActivity posts a
 * delayed message to InnerHandler, which calls startPermissionActivity if the fragment is still
 * valid and the profile tab is current. That method launches the activity only while the shown
 * flag is false, and the flag is cleared again only by a granted check, whereas the allow button
 * launches the same activity directly without touching the flag.
 */
package com.android.contacts.hap.hicall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.android.contacts.activities.ActionBarAdapter;
import com.android.contacts.activities.PeopleActivity;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.util.ActivityStartHelper;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.SharePreferenceUtil;
import com.huawei.contacts.R;
import com.android.contacts.hap.CommonUtilMethods;
import com.huawei.contacts.standardlib.SafetyBundleHelper;
import com.huawei.contacts.standardlib.log.ExceptionMapping;
import com.huawei.meetime.api.CaasManager;
import com.huawei.uikit.hwbutton.widget.HwButton;

import java.lang.ref.WeakReference;

public class MeetimePermissionView {
    private static final String TAG = "MeetimePermissionView";

    /**
     * Preference key caching the last answer of checkMeetimeProviderPermission;
     * getProviderPermissionStatus reads it back and treats a missing value as granted.
     */
    private static final String PROVIDER_PERMISSION = "IS_SUPPORT_PROVIDER_PERMISSION";

    /**
     * Preference key recording that the permission activity was launched automatically;
     * startPermissionActivity sets it to true and only a granted check sets it back to false.
     */
    private static final String SHOW_PROVIDER_PERMISSION_ACTIVITY = "IS_SHOW_PROVIDER_PERMISSION_ACTIVITY";

    /**
     * Delay in milliseconds before the queued launch is handled; because showPermissionActivity
     * removes and reposts the message, calls less than 200 ms apart end in a single launch.
     */
    private static final int TIME_OUT_DELAYED_MESSAGE = 200;

    private static final int MESSAGE_PROVIDER_PERMISSION = 1;

    private LinearLayout mPermissionView;
    private HwAccountView mHwAccountView;
    /**
     * Holds the fragment only through a weak reference, so a pending delayed message does not hold
     * on to it.
     */
    private InnerHandler mHandler;

    MeetimePermissionView(@NonNull ContactsUserProfileFragment fragment, @NonNull View parent) {
        mHandler = new InnerHandler(fragment);
        mPermissionView = parent.findViewById(R.id.meetime_permission);

        Context context = fragment.getContext();
        mHwAccountView = new HwAccountView(context, parent);
        HwButton allowButton = parent.findViewById(R.id.btn_allow_access);
        // A tap passes false for the deny-dialog extra and leaves the shown flag unchanged, unlike
        // the automatic launch.
        allowButton.setOnClickListener(v -> {
            if(fragment == null || ! fragment.isFragmentValid()) {
                return;
            }
            startProviderPermissionActivity(fragment.getContext(), false);
        });

        // Online themes get the button background tinted with the FAB colour.
        if(CommonUtilMethods.isOnlineTheme(context.getResources())) {
            int color = context.getResources().getColor(R.color.fab_background_color);
            allowButton.getBackground().setTint(color);
        }
    }

    public View getPermissionView() {
        return mPermissionView;
    }

    /**
     * Returns false without any query when either app check fails. Returns true without querying
     * or touching the cache when the feature is unsupported, the context is null, or MeeTime
     * cannot be used. Otherwise it returns the provider's boolean under
     * "checkContactsProviderPermission", which falls back to false when the key is missing or the
     * call throws, and the result is cached either way.
     */
    public static boolean checkMeetimeProviderPermission(Context context) {
        boolean isProviderPermissionGranted;

        if (HiCallUtils.Companion.isHiCallAppInstalled() && HiCallUtils.Companion.isMeeTimeAppInstalled()) {
            if (context != null && EmuiFeatureManager.isSupportMeetimeProviderPermission(context)
                    && HiCallUtils.Companion.isMeetimeCanBeUsed(context)) {
                isProviderPermissionGranted = false;
                try {
                    Uri uri = CaasManager.getInstance().getCaasInterface().getCaasHiCallUri();
                    Bundle providerPermissionStatus = context.getContentResolver().call(uri, "checkContactsProviderPermission", null, null);
                    isProviderPermissionGranted = SafetyBundleHelper
                            .getSafeBoolean(providerPermissionStatus, "checkContactsProviderPermission", false);
                } catch (SQLException e) {
                    HwLog.e(TAG, false, "checkMeetimeProviderPermission " + ExceptionMapping.getMappedException("SQLException"));
                } catch (Exception e) {
                    HwLog.e(TAG, false, "checkMeetimeProviderPermission exception occurred.");
                }

                // Clearing the shown flag on a grant lets startPermissionActivity launch the page
                // again if a later check finds the permission gone.
                if (isProviderPermissionGranted) {
                    saveShowPermissionState(context, false);
                }

                // The cached value is what getProviderPermissionStatus and hence the automatic
                // launch decision read; apply writes it asynchronously.
                SharedPreferences sharedPref = SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(context);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean(PROVIDER_PERMISSION, isProviderPermissionGranted);
                editor.apply();
            } else {
                isProviderPermissionGranted = true;
            }
        } else {
            isProviderPermissionGranted = false;
            HwLog.w(TAG, false, "getProviderPermissionStatus failed due to meetime removed");
        }

        return isProviderPermissionGranted;
    }

    /**
     * Makes no provider call. Unlike checkMeetimeProviderPermission it returns true when the app
     * checks fail, so a missing MeeTime never triggers the automatic prompt. Before any check has
     * cached a value it also returns true.
     */
    public static boolean getProviderPermissionStatus(Context context) {
        boolean isProviderPermissionGranted;

        if (HiCallUtils.Companion.isHiCallAppInstalled() && HiCallUtils.Companion.isMeeTimeAppInstalled()) {
            if (context != null && EmuiFeatureManager.isSupportMeetimeProviderPermission(context)
                    && HiCallUtils.Companion.isMeetimeCanBeUsed(context)) {
                SharedPreferences sharedPref = SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(context);
                isProviderPermissionGranted = sharedPref
                        .getBoolean(PROVIDER_PERMISSION, true);
            } else {
                isProviderPermissionGranted = true;
            }
        } else {
            isProviderPermissionGranted = true;
            HwLog.w(TAG, false, "getProviderPermissionStatus failed due to meetime removed");
        }

        return isProviderPermissionGranted;
    }

    public void refreshAccountPhoto() {
        if(mHwAccountView == null) {
            HwLog.w(TAG, false, "refreshAccountPhoto mHwAccountView is null");
            return;
        }

        mHwAccountView.refreshAccountPhoto();
    }

    public void refreshAccountInfo() {
        if(mHwAccountView == null) {
            HwLog.w(TAG, false, "refreshAccountInfo mHwAccountView is null");
            return;
        }

        mHwAccountView.refreshAccountInfo();
    }

    public void setVisibility(int visibility) {
        if(mPermissionView == null) {
            HwLog.w(TAG, false, "showView return");
            return;
        }
        mPermissionView.setVisibility(visibility);
    }

    /**
     * A message launches anything only if the fragment is alive and valid, its activity is a
     * PeopleActivity and the user profile tab is current; otherwise the launch is dropped, not
     * retried.
     */
    private static class InnerHandler extends Handler {
        private WeakReference<ContactsUserProfileFragment> mWeakRefFragment;

        InnerHandler(ContactsUserProfileFragment fragment) {
            mWeakRefFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ContactsUserProfileFragment fragment = mWeakRefFragment.get();
            if(fragment == null || ! fragment.isFragmentValid()) {
                HwLog.w(TAG, false, "handleMessage fragment is invalid");
                return;
            }

            Activity activity = fragment.getActivity();
            if(! (activity instanceof PeopleActivity)) {
                HwLog.w(TAG, false, "handleMessage activity is not PeopleActivity");
                return;
            }

            PeopleActivity peopleActivity = (PeopleActivity) activity;
            if(peopleActivity.getCurrentTab() != ActionBarAdapter.TabState.getUserProfileTabIndex()) {
                HwLog.w(TAG, false, "handleMessage return");
                return;
            }

            switch (msg.what) {
                case MESSAGE_PROVIDER_PERMISSION:
                    // The PeopleActivity serves as the context for the preference reads and the
                    // activity start.
                    startPermissionActivity(peopleActivity);
                    break;
                default:
                    //do nothing
                    break;
            }
        }
    }

    /**
     * Debounces launches: any pending message is replaced, so only the last call within the 200 ms
     * window reaches the handler.
     */
    public void showPermissionActivity() {
        if(mHandler == null) {
            HwLog.w(TAG, false, "onResume activity is not PeopleActivity");
            return;
        }

        if(mHandler.hasMessages(MESSAGE_PROVIDER_PERMISSION)) {
            mHandler.removeMessages(MESSAGE_PROVIDER_PERMISSION);
        }
        mHandler.sendEmptyMessageDelayed(MESSAGE_PROVIDER_PERMISSION, TIME_OUT_DELAYED_MESSAGE);
    }

    /**
     * Runs only from InnerHandler. The flag is set right after the launch, so later messages do
     * nothing until a granted check clears it.
     */
    private static void startPermissionActivity(Context context) {
        SharedPreferences sharedPref = SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(context);
        boolean isShow = sharedPref.getBoolean(SHOW_PROVIDER_PERMISSION_ACTIVITY, false);

        //未获取过权限且未跳转过，才显示授权页面
        if (!isShow && !getProviderPermissionStatus(context)) {
            HwLog.i(TAG, false, "showPermissionActivity begin");
            startProviderPermissionActivity(context, true);
            saveShowPermissionState(context, true);
        }
    }

    /**
     * Writes the shown flag asynchronously through apply; true after an automatic launch, false
     * after a granted check.
     */
    private static void saveShowPermissionState(Context context, boolean isShow) {
        SharedPreferences sharedPref = SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(SHOW_PROVIDER_PERMISSION_ACTIVITY, isShow);
        editor.apply();
    }

    /**
     * Explicit intent to MeeTime's exported permission activity; IS_SHOW_DENY_DIALOG is true for
     * the automatic launch and false for the button.
     */
    private static void startProviderPermissionActivity(Context context, boolean isShowDenyDialog) {
        Intent intent = new Intent();
        intent.setClassName("com.huawei.meetime", "com.huawei.meetime.exported.CheckContactsProviderPermissionActivity");
        intent.putExtra("IS_SHOW_DENY_DIALOG", isShowDenyDialog);

        ActivityStartHelper.startActivity(context, intent);
    }
}

/*
 * Shows an account-picker dialog and handles the account the user picks. show picks a dialog type
 * that matches the caller's Fragment kind and fills it through AccountSelectDataSet, calling
 * showFragment last. createHAPAccountListAdapter turns SIM-exclusion flags from the extras into a
 * list adapter. onAccountSelected blocks a SIM account whose card has a delete in progress on
 * dual-SIM devices; otherwise it sends a usage report and passes the account to the callback.
 */
package com.android.contacts.hap.editor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.contacts.hap.sim.SimFactoryManager;
import com.android.contacts.hap.util.HAPAccountListAdapter;
import com.android.contacts.hap.util.HAPAccountListAdapter.AccountListFilter;
import com.android.contacts.model.account.AccountWithDataSet;
import com.android.contacts.statistical.MainUsageReport;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.SafetyBundleHelper;

import java.util.Locale;

public class SelectAccountHelper {
    private static final String TAG = "SelectAccountHelper";

    /**
     * Callers of any other type get only an error log and no dialog. The arguments, target,
     * account and filter are all set before showFragment runs.
     */
    public static <T> void show(T instance, int stringId,
            AccountListFilter filter, Bundle extras, AccountWithDataSet currentAccount) {
        AccountSelectDataSet accountSelectData;
        if (instance instanceof Fragment) {
            accountSelectData = new HAPSelectAccountDialogFragment();
        } else if (instance instanceof android.app.Fragment) {
            accountSelectData = new HAPSelectAccountDialogFragmentCompact();
        } else {
            HwLog.e(TAG, false, "error show account select dialog");
            return;
        }

        Bundle data = new Bundle();
        data.putInt("title_res_id", stringId);
        data.putSerializable("list_filter", filter);
        // Null extras become Bundle.EMPTY, so the dialog always gets an extras bundle under
        // "extra_args".
        Bundle extra = extras == null ? Bundle.EMPTY : extras;
        data.putBundle("extra_args", extra);
        accountSelectData.setArgumentsData(data);
        accountSelectData.setTargetFragmentInstance(instance, 1091);
        accountSelectData.setCurrentAccount(currentAccount);
        accountSelectData.setAccountListFilter(filter);
        // A failure to show is logged and swallowed, so the caller gets no sign that no dialog
        // appeared.
        try {
            accountSelectData.showFragment();
        } catch (IllegalStateException e) {
            HwLog.w(TAG, "show fragment error IllegalStateException");
        }
    }

    /**
     * Null extras leave every flag false, which gives an adapter with exclusion type 0.
     */
    static HAPAccountListAdapter createHAPAccountListAdapter(Bundle extra, Context context,
            AccountListFilter filter, AccountWithDataSet currentAccount) {
        boolean filterSim = false;
        boolean sim1 = false;
        boolean sim2 = false;
        boolean exportToSIM = false;
        if (extra != null) {
            filterSim = SafetyBundleHelper.getSafeBoolean(extra, "EXCLUDE_SIM");
            sim1 = SafetyBundleHelper.getSafeBoolean(extra, "EXCLUDE_SIM1");
            sim2 = SafetyBundleHelper.getSafeBoolean(extra, "EXCLUDE_SIM2");
            exportToSIM = SafetyBundleHelper.getSafeBoolean(extra, "export_to_sim");
        }
        HwLog.i(TAG, false, "exportToSIM --> " + exportToSIM);
        HAPAccountListAdapter hapAccountListAdapter;
        int excludeSimType;
        // In export mode the SIM flags are ignored, and the whole extras bundle goes to the
        // adapter instead.
        if (exportToSIM) {
            hapAccountListAdapter = new HAPAccountListAdapter(context, filter, currentAccount, extra);
        } else {
            // Example: EXCLUDE_SIM1 and EXCLUDE_SIM2 both true gives 1, the same as EXCLUDE_SIM;
            // only EXCLUDE_SIM1 gives 2; only EXCLUDE_SIM2 gives 3; no flags give 0.
            if (filterSim || (sim1 && sim2)) {
                excludeSimType = 1;
            } else if (sim1) {
                excludeSimType = 2;
            } else if (sim2) {
                excludeSimType = 3;
            } else {
                HwLog.i(TAG, false, "do nothing.");
                excludeSimType = 0;
            }
            hapAccountListAdapter = new HAPAccountListAdapter(context, filter, currentAccount, excludeSimType);
        }
        return hapAccountListAdapter;
    }

    static void onAccountSelected(AccountWithDataSet account, Activity activity,
            AccountSelectCallBack listener) {
        if (SimFactoryManager.isDualSim()) {
            String simInfoFile = "SimInfoFile";
            String deleteProgressKey = "sim_delete_progress";
            SharedPreferences shared1 = SimFactoryManager.getSharedPreferences(simInfoFile, 0);
            SharedPreferences shared2 = SimFactoryManager.getSharedPreferences(simInfoFile, 1);
            boolean card1Delete = shared1.getBoolean(deleteProgressKey, false);
            boolean card2Delete = shared2.getBoolean(deleteProgressKey, false);
            String simDeleteContent = null;
            // Both cards read from the same preference file name, once per slot. Card 1 alone uses
            // slot 0's label and card 2 alone uses slot 1's label. When both are deleting, the
            // message uses the generic SIM account name. When neither is deleting, the message
            // stays null.
            if (card1Delete && !card2Delete) {
                simDeleteContent = String.format(Locale.ENGLISH,
                        activity.getString(R.string.delete_sim_progress),
                        SimFactoryManager.getSimCardDisplayLabel(0));
            } else if (card1Delete || !card2Delete) {
                if (card1Delete) {
                    simDeleteContent = String.format(Locale.ENGLISH,
                            activity.getString(R.string.delete_sim_progress),
                            activity.getString(R.string.str_simaccount_name));
                } else {
                    HwLog.i("SelectAccountHelper", false, "do nothing");
                }
            } else {
                simDeleteContent = String.format(Locale.ENGLISH,
                        activity.getString(R.string.delete_sim_progress),
                        SimFactoryManager.getSimCardDisplayLabel(1));
            }
            // Only a SIM account whose own card has a delete running is blocked. Picking the phone
            // account, or the SIM whose card is idle, goes ahead.
            boolean isSim1Selected = card1Delete && account.type.equals("com.android.huawei.sim");
            boolean isSim2Selected = false;
            if (card2Delete && account.type.equals("com.android.huawei.secondsim")) {
                isSim2Selected = true;
            }
            // After showing the notice, the method returns, so no usage report is sent and the
            // listener is never called.
            if (isSim1Selected || isSim2Selected) {
                AccountSelectCallBack.deleteProgress(activity, simDeleteContent);
                return;
            }
        }
        // Both SIM account types report 1 and the phone account reports 0 under event 1135. Other
        // account types send no report.
        if ("com.android.huawei.sim".equals(account.type)
                || "com.android.huawei.secondsim".equals(account.type)) {
            MainUsageReport.sendReport(1135, 1);
        } else if ("com.android.huawei.phone".equals(account.type)) {
            MainUsageReport.sendReport(1135, 0);
        } else {
            HwLog.i("SelectAccountHelper", false, "do nothing");
        }
        // A null listener is allowed: the report is still sent, but nothing else happens.
        if (listener != null) {
            listener.afterAccountSelected(account);
        }
    }

    public interface AccountSelectCallBack {
        void afterAccountSelected(AccountWithDataSet accountWithDataSet);

        /**
         * Builds a one-button notice whose custom content view shows the given text. Pressing the
         * button only dismisses the dialog.
         */
        static void deleteProgress(Activity activity, String simCardDisplayLabel) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.contact_str_copysim_notification)
                    .setPositiveButton(R.string.contact_known_button_text,
                            (dialog, which) -> dialog.dismiss());
            View view = activity.getLayoutInflater()
                    .inflate(R.layout.alert_dialog_content, null);
            TextView tv = view.findViewById(R.id.alert_dialog_content);
            tv.setText(simCardDisplayLabel);
            builder.setView(view);
            builder.create().show();
        }
    }

    /**
     * Holds what show needs from either dialog type: arguments, target and request code, current
     * account and filter, then showFragment, which may throw IllegalStateException.
     */
    public interface AccountSelectDataSet {
        void setArgumentsData(Bundle bundle);

        <T> void setTargetFragmentInstance(T t, int i);

        void setCurrentAccount(AccountWithDataSet accountWithDataSet);

        void showFragment();

        void setAccountListFilter(AccountListFilter accountListFilter);
    }
}

/*
 * Starts an import of contacts from storage and picks the account that receives them. It counts
 * the accounts from getAccountsExcludeSim(true): with more than one, it shows an account picker
 * hosted by the target fragment; otherwise it imports at once.
 */
package com.android.contacts.hap.util;

import android.app.Activity;
import android.os.Bundle;

import com.android.contacts.hap.editor.SelectAccountHelper;
import com.android.contacts.model.AccountTypeManager;
import com.android.contacts.model.account.AccountWithDataSet;
import com.android.contacts.util.AccountSelectionUtil;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;

import java.util.List;

public class ManageContactsUtil {
    private static final String TAG = ManageContactsUtil.class.getSimpleName();

    /**
     * Only static methods, so no instances.
     */
    private ManageContactsUtil() {
    }

    /**
     * The target is generic and is only passed on to SelectAccountHelper.show; a null activity or
     * target is logged and ignored.
     */
    public static <T> void handleImportFromSdCardRequest(Activity activity, T targetFragment) {
        if (activity == null || targetFragment == null) {
            HwLog.w(TAG,false,"handleImportFromSDCardRequest activity is null or targetFragment is null" );
            return;
        }
        // With more than one non-SIM account the user picks the target account;
        // otherwise import into the only account, or null if there is none.
        List<AccountWithDataSet> accountList = AccountTypeManager.getInstance(activity)
                .getAccountsExcludeSim(true);
        int writableAccountsCount = accountList.size();
        if (writableAccountsCount > 1) {
            // The bundle carries the same import string under both "resourceId" and "resId", plus
            // EXCLUDE_SIM true to match the query above.
            Bundle bundle = new Bundle();
            bundle.putInt("resourceId", R.string.import_from_sdcard);
            bundle.putBoolean("EXCLUDE_SIM", true);
            bundle.putInt("resId", R.string.import_from_sdcard);
            SelectAccountHelper.show(targetFragment, R.string.Import_from_storage,
                    HAPAccountListAdapter.AccountListFilter.ACCOUNTS_CONTACT_WRITABLE, bundle, null);
        } else {
            // For example, a list of size 1 imports into its single account, and an empty list
            // passes a null account.
            AccountWithDataSet account = (writableAccountsCount == 1) ? accountList.get(0) : null;
            AccountSelectionUtil.doImport(activity, R.string.import_from_sdcard, account);
        }
    }
}

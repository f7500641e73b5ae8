/*
 * Callbacks that dialpad code invokes on its host: rebuilding and handling the options menu, and
 * checking whether the host fragment is attached, added or in a valid state. They also move the
 * smart-search view and animation offsets, react to query-string changes and new contact numbers,
 * and start multi-select call-log deletion.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import android.view.Menu;
import android.view.MenuItem;

public interface IDialerCallBack {

    void performInvalidateOptionsMenu();

    boolean isCurrentTabDialpad();

    void adjustNoCallIconPosition();

    boolean isFragmentNotAttached();

    boolean isFragmentStateInvalid();

    void performOverflowMenu(boolean gotoMessage, boolean gotoSettings);

    boolean performOnOptionsItemSelected(MenuItem item);

    void performOnPrepareOptionsMenu(Menu menu);

    void updateSmartSearchOnShowHeader(boolean isShownOnHeader, boolean isAnimation);

    void onQueryStringChanged(String queryString);

    void setSmartSearchViewMarginTop(int space);

    void initBaseSplitActionBarView(SplitActionBarView searchBar);

    void startToDeleteMultiCallLog();

    boolean isFragmentAdded();

    boolean canAnimatePlay();

    boolean isCallLogInVvmTab();

    void setAnimationTranslateHeight(int space);

    void setNewContactNumber(String number);

    void performCancelAniAndSearchTask();
}

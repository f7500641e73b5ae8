/*
 * Declares, with no state and no default bodies, the calls an implementer must supply: boolean
 * state checks, options-menu hooks built on Android Menu and MenuItem, a notice when the query
 * string changes, setters for integer heights, margins and a new contact number, and a few action
 * triggers.
 */
package com.android.contacts.dialpad;

import android.view.Menu;
import android.view.MenuItem;

import com.android.contacts.hap.widget.SplitActionBarView;

public interface IDialerCallBack {
    void adjustNoCallIconPosition();

    boolean canAnimatePlay();

    void initBaseSplitActionBarView(SplitActionBarView splitActionBarView);

    boolean isCallLogInVvmTab();

    boolean isCurrentTabDialpad();

    boolean isFragmentAdded();

    boolean isFragmentNotAttached();

    boolean isFragmentStateInvalid();

    void onQueryStringChanged(String queryString);

    void performCancelAniAndSearchTask();

    void performInvalidateOptionsMenu();

    boolean performOnOptionsItemSelected(MenuItem menuItem);

    void performOnPrepareOptionsMenu(Menu menu);

    /**
     * The two boolean arguments have no names that say what they mean, so their meaning is set
     * entirely by the implementing class.
     */
    void performOverflowMenu(boolean firstFlag, boolean secondFlag);

    void setAnimationTranslateHeight(int height);

    void setNewContactNumber(String number);

    void setSmartSearchViewMarginTop(int marginTop);

    void startToDeleteMultiCallLog();

    void updateSmartSearchOnShowHeader(boolean firstFlag, boolean secondFlag);
}

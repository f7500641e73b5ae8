/*
 * Default initialization helper in which every hook does nothing: the constructor ignores its
 * context, the void methods have empty bodies, and both boolean queries return false. Callers
 * using this class therefore see the last-viewed-tab feature as off and no tab set from a saved
 * preference.
 */
package com.android.contacts.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;

import androidx.annotation.NonNull;

public class HwCustIntializationHelper {
    public HwCustIntializationHelper(@NonNull Context context) {
    }

    public void initializeCust(Context context, ActionBarAdapter adapter, boolean showEmptyPrimaryAddAccountMenu, boolean isRecreatingInstance, Bundle savedInstanceState) {
    }

    public boolean isShowLastViewedTabEnabled() {
        return false;
    }

    public boolean setLastViewedTabAsCurrentTab(Context context, ActionBarAdapter adapter) {
        return false;
    }

    public void saveLastViewedTabPreference(Context context, int tabIndex) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void customizeOptionsMenu(Activity activity, Menu optionsMenu, Menu menuToShow) {
    }

    public void checkAndStartSyncClient(Context context, int currentTabIndex, boolean isStartFromSettings) {
    }
}

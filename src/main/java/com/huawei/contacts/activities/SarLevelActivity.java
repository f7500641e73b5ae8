/*
 * Shows a screen with the value from the intent extra "SAR_VALUE" put into the sar_info text,
 * under an action bar titled sar_name. Both the OK button and the up arrow close it with finish.
 */
package com.huawei.contacts.activities;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.contacts.activities.BaseActivity;
import com.android.contacts.external.IntentHelper;
import com.android.contacts.hap.CommonNotchMethods;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.notch.InsetsListener;
import com.huawei.contacts.R;

import huawei.android.widget.HwToolbar;

public class SarLevelActivity extends BaseActivity {
        /**
         * Stays null when the window has no action bar; initActionBar checks for this.
         */
        private ActionBar mActonBar;

    @Override
        protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        View rootView = inflater.inflate(R.layout.activity_sarlevel, null);
        CommonNotchMethods.setActivityUseNotchScreen(this);
        CommonNotchMethods.setToolBarReplaceActionBarForNotchScreen(this, rootView);
        View rootContentView = findViewById(R.id.sar_content);
        // Notch insets are applied only when the content view is found and the screen has a notch.
        if (rootContentView != null && CommonNotchMethods.isNotchScreen()) {
            InsetsListener insetsListener = new InsetsListener(this);
            insetsListener.setViewAdaptNotchScreen(rootContentView);
        }
        initActionBar();
        String sarInfo = IntentHelper.getStringExtra(getIntent(), "SAR_VALUE");
        // The extra is passed as the format argument of the sar_info string resource.
        sarInfo = getResources().getString(R.string.sar_info, sarInfo);
        Button ok = (Button) findViewById(R.id.id_sar_ok);
        if (ok != null) {
            // The OK button just finishes the activity; there is no result to return.
            ok.setOnClickListener((v) -> finish());
        }
        TextView sar_info = (TextView) findViewById(R.id.id_sar_info);
        if (sar_info != null) {
            sar_info.setText(sarInfo);
        }
    }
    /**
     * Sets the title and up arrow only when an action bar exists, and adjusts the toolbar for
     * large fonts only when the layout has one.
     */
    private void initActionBar() {
        mActonBar = getActionBar();
        if (mActonBar != null) {
            mActonBar.setTitle(R.string.sar_name);
            mActonBar.setDisplayHomeAsUpEnabled(true);
        }
        HwToolbar toolBar = (HwToolbar) findViewById(R.id.hwtoolbar);
        if (toolBar != null) {
            CommonUtilMethods.configToolbarForLargeFont(this, toolBar);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        // The up arrow finishes this activity instead of navigating to a parent; a null item or
        // any other item goes to the base class.
        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }
}

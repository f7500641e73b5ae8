/*
 * Shows the incoming-call notification setting screen: it inflates its layout, installs the themed
 * toolbar as the action bar, applies notch and split status bar handling, and closes itself when
 * the toolbar's up button is tapped. Non-tablet devices are locked to portrait.
 */
package com.android.contacts.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.contacts.hap.CommonNotchMethods;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.notch.InsetsListener;
import com.android.contacts.hap.utils.ImmersionUtils;
import com.android.contacts.util.Constants;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.Themes;
import com.huawei.contacts.R;

import huawei.android.widget.ActionBarEx;
import huawei.android.widget.HwToolbar;

public class IncomingCallNotificationSettingActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Phones are locked to portrait before super.onCreate runs. Tablets keep whatever
        // orientation the system picks.
        if (!Constants.IS_TABLET) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        HwLog.i("IncomingCallNotificationSettingActivity", "onCreate");
        setContentView(R.layout.incoming_call_notification_setting_activity);
        initActionBar();
        // The window is opted into notch use first. An InsetsListener is attached to the content
        // container only when the screen reports a notch.
        CommonNotchMethods.setActivityUseNotchScreen(this);
        LinearLayout listWithTips = findViewById(R.id.incoming_call_notification_setting);
        if (CommonNotchMethods.isNotchScreen()) {
            InsetsListener contentAdaptListener = new InsetsListener(this);
            contentAdaptListener.setViewAdaptNotchScreen(listWithTips);
        }

        CommonUtilMethods.setStatusBarForSplit(this);
    }

    /**
     * setActionBar must run before the getActionBar() calls below so that they act on this
     * toolbar's action bar.
     */
    private void initActionBar() {
        HwToolbar hwToolBar = findViewById(R.id.hwtoolbar);
        ImmersionUtils.makeToolbarImmersive(this);
        setActionBar(hwToolBar);
        getActionBar().setDisplayUseLogoEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        View view = hwToolBar.getIconLayout();
        // The start icon is set only when the toolbar has an icon layout that is not yet attached
        // to a parent.
        if (view != null && view.getParent() == null) {
            ActionBarEx.setStartIcon(getActionBar(), hwToolBar, false, null, null);
        }
        // The action bar, status bar and navigation bar share one theme color so that they match.
        int themeColor = Themes.getThemeColor(this, R.color.emui_color_subbg);
        getActionBar().setBackgroundDrawable(new ColorDrawable(themeColor));
        getActionBar().setTitle(R.string.incoming_notification_setting);
        getWindow().setStatusBarColor(themeColor);
        getWindow().setNavigationBarColor(themeColor);
    }

    /**
     * The up (home) item ends this activity and reports the item as handled. Every other item goes
     * to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}

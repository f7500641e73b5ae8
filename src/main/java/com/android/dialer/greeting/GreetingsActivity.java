/*
 * Hosts a GreetingsFragment in a toolbar layout with immersive and notch-screen setup, and
 * finishes at once unless the launching intent carries data and a "phone_account_id" extra. On
 * first creation it adds a new fragment under TAG; after recreation it looks the restored fragment
 * up by that tag, so that back presses and window-inset changes can be forwarded to it.
 */
package com.android.dialer.greeting;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.android.contacts.activities.BaseActivity;
import com.android.contacts.activities.IWindowContract;
import com.android.contacts.external.IntentHelper;
import com.android.contacts.hap.CommonNotchMethods;
import com.android.contacts.hap.utils.ImmersionUtils;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.WidgetUtil;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.util.HelpUtils;

import org.jetbrains.annotations.Nullable;

/**
 * The container activity of GreetingsFragment.
 */
public class GreetingsActivity extends BaseActivity {

    private static final String TAG = GreetingsActivity.class.getSimpleName();
    private GreetingsFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionUtils.setImmersive(this);
        setContentView(R.layout.simple_activity_layout);
        CommonNotchMethods.setActivityUseNotchScreen(this);
        CommonNotchMethods.setToolBarReplaceActionBarForNotchScreen(this);
        WidgetUtil.setupToolBar(this);
        setActivityFullScreenIfNeeded(getResources().getConfiguration());
        Intent intent = getIntent();
        // The early return leaves mFragment null, so onBackPressed falls through to the default
        // behaviour.
        if (intent == null || intent.getData() == null
                || IntentHelper.getStringExtra(intent, "phone_account_id") == null) {
            HwLog.w(TAG, "intent or intent.getDataBytes() or phone_account_id is null");
            HelpUtils.finishActivitySafely(this);
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        // With saved state the fragment manager restores the fragment itself, and adding another
        // here would stack a duplicate in frame_container.
        if (savedInstanceState == null) {
            mFragment = new GreetingsFragment();
            fm.beginTransaction().replace(R.id.frame_container, mFragment, TAG).commit();
        } else if (fm.findFragmentByTag(TAG) instanceof GreetingsFragment) {
            mFragment = (GreetingsFragment) fm.findFragmentByTag(TAG);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs only when there is no fragment or the fragment returns
        // true.
        if (mFragment == null || mFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onWindowInsetsChange(@Nullable Rect safeInsets) {
        super.onWindowInsetsChange(safeInsets);
        // The instanceof test is also false when mFragment is null, which skips forwarding before
        // a fragment exists.
        if (mFragment instanceof IWindowContract) {
            mFragment.onWindowInsetsChange(safeInsets);
        }
    }

}

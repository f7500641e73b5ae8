package com.android.contacts.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.contacts.ContactsApplication;
import com.android.contacts.activities.IWindowContract;

/**
 * Base of the app's screens that are fragments: the activity's intent and the application
 * context at hand, whether the fragment may still touch its views, back navigation, and the
 * window's safe-inset changes.
 */
public class HwBaseFragment extends Fragment implements IWindowContract {
    /**
     * Whether the fragment is added to a live activity, so its views and its fragment manager may
     * still be used (e.g. from work that finished late).
     */
    public boolean isFragmentValid() {
        FragmentActivity activity = getActivity();
        return isAdded() && !isRemoving() && !isDetached() && activity != null && !activity.isFinishing()
                && !activity.isDestroyed();
    }

    /**
     * The intent of the host activity, or null when the fragment is not attached.
     */
    public Intent getIntent() {
        FragmentActivity activity = getActivity();
        return activity == null ? null : activity.getIntent();
    }

    /**
     * The application context, also when the fragment is not attached.
     */
    public Context getApplicationContext() {
        Context context = getContext();
        return context == null ? ContactsApplication.getContext() : context.getApplicationContext();
    }

    /**
     * Goes back as the Back key would; screens that handle Back themselves override this.
     */
    public void onBackPressed() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.getOnBackPressedDispatcher().onBackPressed();
        }
    }

    /**
     * The window's safe insets changed (curved sides); nothing to do by default.
     */
    @Override
    public void onWindowInsetsChange(Rect safeInsets) {
    }

    /**
     * A key the activity hands on to the shown tab; false: not handled here.
     */
    public boolean handleKeyEvent(int keyCode) {
        return false;
    }

    /**
     * The window went into (true) or out of the floating mode; nothing to do by default.
     */
    public void onWindowModeChanged(boolean isFreedomWindowMode) {
    }

    /**
     * The id of the app bar in the layout the expanded app bar controller inflates.
     */
    public int getAppLayoutId() {
        return com.huawei.contacts.R.id.hw_expanded_appbar;
    }

    /**
     * The application, also when the fragment is not attached.
     */
    public android.app.Application getApplication() {
        return (android.app.Application) getApplicationContext();
    }
}

/*
 * Owns one inflated header view for the profile list and the unread count behind it.
 * initCallReminderObserver registers a content observer on the reminder uri once and reads the
 * count. Each change reruns the query and updates the header text. It asks the fragment to rebuild
 * its headers only when the count moves between zero and nonzero, because isShowCallReminderView
 * decides whether the view from addHeaderView is used. unregisterContentObserver drops the
 * observer, and a tap runs the child-account check whose callbacks decide whether the reminder
 * screen opens.
 */
package com.android.contacts.hap.hicall.callreminder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.contacts.hap.hicall.ContactsUserProfileFragment;
import com.android.contacts.hap.hicall.HiCallUtils;
import com.android.contacts.hap.hicall.child.ChildAccountHelper;
import com.android.contacts.hap.hicall.child.ChildPendingCallBack;
import com.android.contacts.statistical.MainUsageReport;
import com.android.contacts.util.CloseUtils;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;
import com.huawei.meetime.api.CaasManager;

import java.util.List;

/**
 * The call-reminder header of the user-profile tab: MeeTime's missed HiCall calls, shown while some
 * are unread. A tap opens MeeTime's reminder screen after the child-account check.
 */
public class CallReminderPresenter {
    private static final String TAG = "CallReminderPresenter";

    private final ContactsUserProfileFragment mFragment;
    private final CallReminderModel mModel = new CallReminderModel();
    private final View mHeaderView;
    private final TextView mCountView;
    private ContentObserver mObserver;
    /**
     * Starts at 0, so the header stays hidden until a read finds unread rows.
     */
    private int mUnReadCount;

    public CallReminderPresenter(ContactsUserProfileFragment fragment, LayoutInflater inflater,
            ListView listView) {
        mFragment = fragment;
        mHeaderView = inflater.inflate(R.layout.hicall_call_reminder_header, listView, false);
        mCountView = mHeaderView.findViewById(R.id.call_reminder_count);
        // The header is built once here and reused; whether it shows is settled by the fragment's
        // header rebuild, not by this view.
        mHeaderView.setOnClickListener(view -> openCallReminder());
    }

    /**
     * Watches the reminder rows (once) and reads them now.
     */
    public void initCallReminderObserver() {
        Context context = mFragment.getContext();
        // A fragment with no context is not attached; nothing is registered or read.
        if (context == null) {
            return;
        }
        // The null check stops repeated calls from registering a second observer, while the count
        // is still reread on every call.
        if (mObserver == null) {
            // The handler is on the main looper, so onChange runs on the UI thread, where the
            // count view is set.
            mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    refreshUnReadCount();
                }
            };
            // true also reports changes to uris below the reminder uri.
            context.getContentResolver().registerContentObserver(getReminderUri(), true, mObserver);
        }
        refreshUnReadCount();
    }

    public boolean isShowCallReminderView() {
        return mUnReadCount > 0;
    }

    public void addHeaderView(List<View> headerViews) {
        headerViews.add(mHeaderView);
    }

    public void unregisterContentObserver() {
        Context context = mFragment.getContext();
        if (mObserver != null && context != null) {
            context.getContentResolver().unregisterContentObserver(mObserver);
        }
        // Cleared even when the context is gone, so a later init registers afresh.
        mObserver = null;
    }

    private Uri getReminderUri() {
        return CaasManager.getInstance().getCaasInterface().getCaasMissCallLogUri();
    }

    /**
     * The header is shown or hidden by rebuilding the fragment's headers when the count crosses
     * zero.
     */
    private void refreshUnReadCount() {
        Context context = mFragment.getContext();
        if (context == null) {
            return;
        }
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(getReminderUri(), null, null, null, null);
            count = mModel.getCallReminderUnReadCount(cursor);
        } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
            HwLog.w(TAG, false, "query call reminders failed");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        // The shown state is taken before the new count is stored: e.g. 0 to 3 rebuilds to add the
        // header, 3 to 5 only changes the text, and 5 to 0 rebuilds to drop it.
        boolean wasShown = isShowCallReminderView();
        mUnReadCount = count;
        mCountView.setText(context.getResources().getQuantityString(
                R.plurals.hicall_call_reminder_unread_count, count, count));
        if (wasShown != isShowCallReminderView()) {
            mFragment.updateHeaderViews();
        }
    }

    private void openCallReminder() {
        Activity activity = mFragment.getActivity();
        // The helper answers through one of three callbacks; only jumpToTargetPager, or an
        // old-scheme page that fails to open, leads to the reminder screen here.
        ChildAccountHelper.getInstance().queryMeeTimeChildAccount(activity, new ChildPendingCallBack() {
            @Override
            public void jumpToTargetPager() {
                startCallReminderActivity(activity);
            }

            @Override
            public void jumpToChildOrPip() {
                // the child or privacy page answers through the fragment's activity result
            }

            @Override
            public void userOldPiplScheme() {
                // When that page cannot be opened, the reminder screen opens directly instead.
                if (!HiCallUtils.Companion.goToMeetimePiplAndChildActivity(activity, null, 40003)) {
                    startCallReminderActivity(activity);
                }
            }
        }, 4001);
    }

    private void startCallReminderActivity(Activity activity) {
        // A usage event is reported before each opening of the reminder screen.
        MainUsageReport.report(6022);
        CaasManager.getInstance().getCaasInterface().startCallReminderActivity(activity, new Intent());
    }
}

/*
 * Reads the copy request from the "intent" entry of the launching intent's "bundle" extra and
 * shows a bar at 0 of the count in that request's total_sim_contacts_count. On a first creation,
 * it wraps a static ProgressHandler in a Messenger, puts the Messenger into the request, and
 * starts the copy service. The handler is kept in a static field so that a recreated instance can
 * point the same handler at itself instead of starting a second copy. Progress messages redraw the
 * bar and its text, and the finish message shows the toast and closes the screen.
 */
package com.android.contacts.hap.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.contacts.activities.BaseActivity;
import com.android.contacts.external.IntentHelper;
import com.android.contacts.hap.copy.CopyContactService;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.util.ServiceStartHelper;

import java.lang.ref.WeakReference;

/**
 * Shows how far a copy of contacts (the SIM contacts import) has come. Starts CopyContactService with
 * the intent under "intent" of the extra "bundle", hears its progress through a messenger, and
 * finishes with a toast of the contacts copied.
 */
public class CopyProgressBarActivity extends BaseActivity {
    private static final String TAG = "CopyProgressBarActivity";

    /**
     * Static so it outlives a recreated activity, because the service holds a Messenger to this
     * one handler; onCreate with saved state rebinds it through attach.
     */
    private static ProgressHandler sProgressHandler;

    private ProgressBar mProgressBar;
    private TextView mProgressText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = IntentHelper.getBundleExtra(getIntent(), "bundle");
        Intent copyIntent = bundle == null ? null : bundle.getParcelable("intent");
        // With no copy request there is nothing to start or watch, so the screen closes before any
        // layout is set.
        if (copyIntent == null) {
            finish();
            return;
        }
        setContentView(R.layout.copy_progress_bar);
        mProgressBar = findViewById(R.id.copy_progress);
        mProgressText = findViewById(R.id.copy_progress_text);
        // The bar starts at 0 of the expected count (0 when the extra is absent); later messages
        // replace both numbers, e.g. MSG_PROGRESS with arg1 3 and arg2 10 shows 3 of 10.
        showProgress(0, IntentHelper.getIntExtra(copyIntent, "total_sim_contacts_count", 0));
        // Only a first creation starts the service, since after recreation the copy is already
        // running and a second start would copy again; the messenger must be put in before
        // startService so the service can read it.
        if (savedInstanceState == null) {
            sProgressHandler = new ProgressHandler(this);
            copyIntent.putExtra(CopyContactService.EXTRA_MESSENGER, new Messenger(sProgressHandler));
            ServiceStartHelper.startService(this, copyIntent, TAG);
        } else if (sProgressHandler != null) {
            // Points the surviving handler at this instance so later messages update the new
            // views; when the static field is null, nothing is reattached here.
            sProgressHandler.attach(this);
        }
    }

    private void showProgress(int done, int total) {
        // The maximum is set before the progress because setProgress clamps to the current
        // maximum.
        mProgressBar.setMax(total);
        mProgressBar.setProgress(done);
        mProgressText.setText(getString(R.string.copy_progress_count, done, total));
    }

    /**
     * The copy's messages: its progress, then its end.
     */
    private static final class ProgressHandler extends Handler {
        /**
         * Weak, so the static handler does not keep a destroyed activity alive; attach swaps in
         * the current instance.
         */
        private WeakReference<CopyProgressBarActivity> mActivity;

        ProgressHandler(CopyProgressBarActivity activity) {
            // Bound to the main looper, so messages sent from the service's worker thread are
            // handled on the UI thread, where the views may be touched.
            super(Looper.getMainLooper());
            mActivity = new WeakReference<>(activity);
        }

        void attach(CopyProgressBarActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CopyProgressBarActivity activity = mActivity.get();
            // Messages that arrive after the screen is gone or closing are dropped.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (msg.what == CopyContactService.MSG_PROGRESS) {
                activity.showProgress(msg.arg1, msg.arg2);
            } else if (msg.what == CopyContactService.MSG_FINISHED) {
                Toast.makeText(activity, activity.getString(R.string.copy_progress_finished, msg.arg1),
                        Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        }
    }
}

/*
 * Progress dialog that dismisses itself and reports failure when a timeout runs out. The
 * constructor picks 5 s for toast types 2 and 3 and 20 s otherwise, and posts message 1 to a
 * TimeOutHandler at once, so the clock starts at construction, not at show. When the message
 * arrives, handleTimeoutMessage marks the dialog as timed out and, if it is still showing,
 * dismisses it and shows a toast chosen by type. For type 1 it also notifies a registered
 * Messenger. A normal dismiss removes the pending message, so a dialog closed before the deadline
 * gets no timeout handling.
 */
package com.android.contacts.hap.hicall;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.contacts.hap.hicall.upgrade.MeetimeUpgradeUtils;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.util.ActivityHelper;

import java.lang.ref.WeakReference;

public class TimeoutableProgressDialog extends ProgressDialog {

    private static final String TAG = "TimeoutableProgressDialog";
    private Context mContext;
    /**
     * Initial value only; the constructor always assigns the final timeout.
     */
    private long mTimeOutInMilliseconds = 20 * 1000L;
    /**
     * Becomes true when the deadline passes, even if the dialog was no longer showing.
     */
    private boolean mIsTimeOut;
    /**
     * Optional client to notify on a type 1 timeout; it is sent nothing when not set.
     */
    private Messenger mMessengerCallBack;

    /**
     * Type 1 gives the sync-timeout toast plus the Messenger callback. Types 2 and 3 give the
     * install-failed toast and a 5 s limit, and type 2 also hides the navigation bar and shows
     * without focus first. Any other value only logs.
     */
    private int mToastType;

    private TimeOutHandler mHandler;

    public TimeoutableProgressDialog(Context context, int toastType) {
        super(context);
        
        mToastType = toastType;
        // For example, toastType 2 gives 5000 ms and toastType 1 gives 20000 ms.
        if (mToastType == 2 || mToastType == 3) {
            mTimeOutInMilliseconds = 5 * 1000L;
        } else {
            mTimeOutInMilliseconds = 20 * 1000L;
        }
        
        mContext = context;
        mHandler = new TimeOutHandler(this);
        // Message 1 is the timeout; it is posted here rather than in show, so time spent before
        // showing counts toward the limit.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(1), mTimeOutInMilliseconds);
    }

    public boolean isTimeOut() {
        return mIsTimeOut;
    }

    public void setMessenger(Messenger callback) {
        this.mMessengerCallBack = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mToastType == 2) {
            MeetimeUpgradeUtils.hideNavigationBar(getWindow());
        }
    }

    @Override
    public void show() {
        // For type 2 the window is added while not focusable, matching the navigation bar hidden
        // in onCreate, and then made focusable again.
        if (mToastType == 2) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            super.show();
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } else {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        Activity activity = null;
        // Only an Activity context can be dismissed here; with any other context dismiss does
        // nothing and the timeout stays queued.
        if (mContext instanceof Activity) {
            activity = (Activity) mContext;
        }

        // In the activity's onDestroy the window is still attached and can be dismissed; after
        // that it is gone.
        View decor = getWindow().peekDecorView();
        // A live activity always dismisses. A destroyed one dismisses only while its decor view is
        // still attached, because a detached window would make super.dismiss fail.
        if (activity == null || (activity.isDestroyed() && (decor == null || !decor.isAttachedToWindow()))) {
            return;
        }
        super.dismiss();

        // Cancels the pending timeout so handleTimeoutMessage never runs for a dialog that closed
        // normally.
        if (mHandler.hasMessages(1)) {
            mHandler.removeMessages(1);
        }
    }

    /**
     * Returns null when the message is empty or the activity is invalid; the dialog cannot be
     * cancelled by the user, so only dismiss or the timeout closes it.
     */
    public static TimeoutableProgressDialog showProgressDialog(Activity activity,
            String message, int toastType) {
        TimeoutableProgressDialog progressDialog = null;

        if (TextUtils.isEmpty(message) || ! ActivityHelper.isActivityValid(activity)) {
            HwLog.w(TAG, false, "showProgressDialog param is invalid");
            return progressDialog;
        }

        progressDialog = new TimeoutableProgressDialog(activity, toastType);
        progressDialog.setIconAttribute(android.R.attr.alertDialogIcon);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();

        return progressDialog;
    }

    /**
     * Called from TimeOutHandler when message 1 arrives. If the dialog has already been hidden,
     * only the timed-out flag changes.
     */
    public void handleTimeoutMessage() {
        mIsTimeOut = true;
        if (!isShowing()) {
            HwLog.w(TAG, false, "handleTimeoutMessage not showing");
        } else {
            dismiss();
            if (mToastType == 1) {
                Toast.makeText(mContext, mContext.getString(R.string.txt_sync_timeout),
                        Toast.LENGTH_LONG).show();
                if (mMessengerCallBack != null) {
                    sendResultToClient(mMessengerCallBack);
                }

            } else if (mToastType == 2 || mToastType == 3) {
                Toast.makeText(mContext, mContext.getString(R.string.txt_install_failed),
                        Toast.LENGTH_LONG).show();
            } else {
                HwLog.i(TAG, false, "handleTimeoutMessage toast type is default");
            }
        }
    }

    private void sendResultToClient(Messenger messenger) {
        // A missing or dead binder means the client process is gone, so nothing is sent.
        if (messenger == null || messenger.getBinder() == null || !messenger.getBinder().isBinderAlive()) {
            HwLog.i(TAG, false, "sendResultToClient input parameters error");
            return;
        }
        try {
            // Sends a message with what 102038 and no payload; a RemoteException is only logged.
            Message message = Message.obtain(null, 102038);
            messenger.send(message);
            HwLog.i(TAG, false, "sendResultToClient success");
        } catch (RemoteException e) {
            HwLog.e(TAG, false, "sendResultToClient fail");
        }
    }

    /**
     * Holds the dialog weakly, so a dialog collected before its deadline makes the timeout message
     * a no-op.
     */
    private static class TimeOutHandler extends Handler {

        private WeakReference<TimeoutableProgressDialog> mTimeoutableProgressDialog;

        TimeOutHandler(TimeoutableProgressDialog dialog) {
            super();
            this.mTimeoutableProgressDialog = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message == null) {
                return;
            }

            switch (message.what) {
                case 1:
                    TimeoutableProgressDialog timeoutableProgressDialog = mTimeoutableProgressDialog.get();
                    if (timeoutableProgressDialog == null) {
                        break;
                    }
                    timeoutableProgressDialog.handleTimeoutMessage();
                    break;
                default:
                    break;
            }
        }
    }
}

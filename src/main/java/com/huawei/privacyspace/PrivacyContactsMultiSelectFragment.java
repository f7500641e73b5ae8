/*
 * Lets the user pick contacts and move them between the main space and the privacy space, in the
 * direction given by the hosting activity's contactExchangeType intent extra (-1 when absent).
 * That type chooses the loader's source context and the photo manager. Once the user confirms, a
 * partial wake lock is taken and PrivacyContactsExchangeService is bound with the selected ids and
 * a Messenger over InnerHandler; the bound service is then told to start. The service posts total,
 * progress, failure and no-space messages that drive a progress dialog. A finished or failed
 * exchange goes through resetAfterExchange, which releases the lock, unbinds, sets the activity
 * result and finishes the activity.
 */
package com.huawei.privacyspace;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.content.CursorLoader;

import com.android.contacts.ContactPhotoManager;
import com.android.contacts.external.IntentHelper;
import com.android.contacts.hap.list.ContactMultiselectionFragment;
import com.android.contacts.hap.util.AlertDialogFragmet;
import com.android.contacts.hap.utils.ImmersionUtils;
import com.android.contacts.statistical.MainUsageReport;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.contacts.widget.HwCustomProgressDialog;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public class PrivacyContactsMultiSelectFragment extends ContactMultiselectionFragment {

    private static final String TAG = "PrivacyContactsMultiSelectFragment";

    /**
     * When bound, a binder of the expected type yields the service, which is stored in mService
     * and told to start at once; any other binder leaves mService null and nothing starts.
     */
    private ServiceConnection mPrivacyExchangeConnService = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // With mService null, onStart no longer rebuilds the progress dialog and
            // resetAfterExchange skips unbinding.
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof PrivacyContactsExchangeService.PrivacyContactsExchangeBinder) {
                mService = ((PrivacyContactsExchangeService.PrivacyContactsExchangeBinder)
                        service).getService();
                mService.exchangeContacts();
            }
        }
    };

    /**
     * Count reported by MESSAGE_SET_TOTAL; a progress value equal to or above it counts as the end
     * of the exchange.
     */
    private int mTotal = 0;
    private HwCustomProgressDialog mProgressDialog;
    /**
     * Stays -1 until read from the intent; 0 and 1 pick the direction, and -1 means no type was
     * supplied.
     */
    private int mExchangeType = -1;

    @Override
    protected void doOperation() {
        int title = 0;
        int message = 0;

        // Type 1 moves contacts to the main space, any other type moves them to the privacy space
        if (mExchangeType == 1) {
            title = R.string.dialog_title_move_to_main_space;
            message = R.string.dialog_content_move_to_main_space_new;
        } else {
            title = R.string.dialog_title_move_to_privacy_space;
            message = R.string.dialog_content_move_to_privacy_space_new;
        }

        // Only a press of the positive "move" button, handled by mDialogStartExchangeListener,
        // starts the exchange.
        AlertDialogFragmet.show(getFragmentManager(), title, context.getString(message), message,
                true, mDialogStartExchangeListener, android.R.attr.alertDialogIcon, R.string.button_move);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // actionMenu comes from the base class; here it is retitled to "move" and given the move
        // icon variant that ImmersionUtils picks for the current theme.
        actionMenu = menu.findItem(R.id.menu_action_operation);
        actionMenu.setTitle(R.string.button_move);
        actionMenu.setIcon(ImmersionUtils.getImmersionImageId(this.getContext(), R.drawable.contact_ic_menu_move_light,
                R.drawable.contact_ic_menu_move));
    }

    @Override
    protected void onCreateView(LayoutInflater inflater, ViewGroup container) {
        // The type is refreshed from the activity's intent before the base class builds the view.
        mExchangeType = handleIntent(getActivity());
        super.onCreateView(inflater, container);
    }

    private AlertDialogFragmet.OnDialogOptionSelectListener mDialogStartExchangeListener =
            new AlertDialogFragmet.OnDialogOptionSelectListener() {

                @Override
                public void onDialogOptionSelected(int whichButton, Context context) {
                    // Any other button leaves the selection untouched and starts nothing.
                    if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                        exchangeContacts();
                    }
                }

            };

    @Override
    public CursorLoader createCursorLoader(int id) {
        Context mainContext = null;
        // The intent is read again here instead of relying on mExchangeType already being set.
        // With a known type the main-space context is passed, but the loader uses it only for type
        // 0; with -1 it stays null and the loader falls back to its own context.
        mExchangeType = handleIntent(getActivity());
        if (mExchangeType != -1) {
            mainContext = PrivacyUtil.getMainSpaceContext(context);
        }
        return new PrivacyExchangeContactsLoader(context, mainContext, mExchangeType);
    }

    private long[] getSelectedItemIds() {
        // The array is sized to the selection, and each selected contact URI is turned into an id
        // by HelpUtils.formatUriToLong, in the set's iteration order.
        long[] contactIds = new long[selectedContacts.size()];
        int index = 0;
        Iterator<Uri> ite = selectedContacts.iterator();
        while (ite.hasNext()) {
            Uri contactListUri = ite.next();
            contactIds[index++] = HelpUtils.formatUriToLong(contactListUri);
        }
        return contactIds;
    }

    private PowerManager.WakeLock mWakeLock = null;

    /**
     * The partial wake lock keeps the CPU running while contacts are moved and is released only in
     * resetAfterExchange. BIND_AUTO_CREATE creates the service if needed; the move itself starts
     * in onServiceConnected. Each known type reports its own usage event, and -1 only logs.
     */
    @SuppressLint(value = {"InvalidWakeLockTag"})
    private void exchangeContacts() {
        Context currentContext = this.getContext();
        if (currentContext.getSystemService(Context.POWER_SERVICE) instanceof PowerManager) {
            mWakeLock = ((PowerManager) currentContext.getSystemService(Context.POWER_SERVICE))
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PrivacyContactsMultiSelectFragment");
        }
        mWakeLock.acquire();
        long[] contactIds = getSelectedItemIds();
        Intent intent = new Intent(currentContext, PrivacyContactsExchangeService.class);
        intent.putExtra("messengerToFragment", new Messenger(mHandler));
        intent.putExtra("exchangeContactIds", contactIds);
        intent.putExtra("contactExchangeType", mExchangeType);
        currentContext.bindService(intent, mPrivacyExchangeConnService, Context.BIND_AUTO_CREATE);
        if (mExchangeType == 0) {
            MainUsageReport.report(1212);
        } else if (mExchangeType == 1) {
            MainUsageReport.report(1211);
        } else {
            HwLog.d(TAG, false, "exchangeContacts: do nothing");
        }
    }

    private void releaseWakeLock() {
        // Checking isHeld avoids releasing a lock that was never acquired or is already released,
        // which a reference-counted WakeLock rejects with an exception.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    private PrivacyContactsExchangeService mService = null;

    // message's code
    private static final int MESSAGE_SET_TOTAL = 1;
    private static final int MESSAGE_UPDATE_PROGRESS = 2;
    private static final int MESSAGE_FAIL = 3;
    private static final int MESSAGE_NO_SPACE = 4;

    /**
     * The weak reference lets the fragment be collected while service messages are still queued
     * for it.
     */
    private static final class InnerHandler extends Handler {
        private WeakReference<PrivacyContactsMultiSelectFragment> mFragmentRef;

        InnerHandler(PrivacyContactsMultiSelectFragment fragment) {
            mFragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final PrivacyContactsMultiSelectFragment fragment = mFragmentRef.get();
            // Even without a usable fragment, a failure or final progress message still runs
            // resetAfterExchange so the wake lock and binding are released. A failure passes flag
            // 0, so no result is set.
            if (fragment == null || !fragment.isFragmentValid()) {
                HwLog.i(TAG, false, "Skipping InnerHandler due to fragment is invalid.");
                if (fragment != null && fragment.mProgressDialog != null) {
                    fragment.mProgressDialog.dismiss();
                }
                if (fragment != null && (msg.what == MESSAGE_FAIL
                        || (msg.what == MESSAGE_UPDATE_PROGRESS && msg.arg1 >= fragment.mTotal))) {
                    fragment.resetAfterExchange(msg.what == MESSAGE_FAIL ? 0 : msg.arg2, msg.arg1);
                }
                return;
            }

            switch (msg.what) {
                case MESSAGE_SET_TOTAL:
                    // The reported total becomes the dialog's maximum and the threshold for
                    // completion.
                    fragment.mTotal = msg.arg1;
                    fragment.showProgressDialog(fragment.mTotal);
                    break;
                case MESSAGE_UPDATE_PROGRESS:
                    final int arg1 = msg.arg1;
                    HwLog.i(TAG, false, "handleMessage update progress: %{public}d", arg1);
                    if (fragment.mProgressDialog != null) {
                        fragment.mProgressDialog.setProgress(arg1);
                        // Example: mTotal 5 and arg1 5 means all contacts are done, so the dialog
                        // closes; arg1 3 only advances the bar.
                        if (arg1 >= fragment.mTotal) {
                            fragment.mProgressDialog.dismiss();
                        }
                    }
                    if (arg1 >= fragment.mTotal) {
                        // arg2 carries the result flag and arg1 the count, so arg2 2 with arg1 5
                        // ends with result 2 and SUCCESS_NUM 5.
                        fragment.resetAfterExchange(msg.arg2, msg.arg1);
                    }
                    break;
                case MESSAGE_FAIL:
                    if (fragment.mProgressDialog != null) {
                        fragment.mProgressDialog.dismiss();
                    }
                    // Flag 0 sets no activity result; the activity is just finished.
                    fragment.resetAfterExchange(0, 0);
                    break;
                case MESSAGE_NO_SPACE:
                    if (fragment.mProgressDialog != null) {
                        fragment.mProgressDialog.dismiss();
                    }
                    // The wake lock and binding are kept until the user acknowledges the
                    // space-full dialog, whose listener calls resetAfterExchange.
                    fragment.showDialogSpaceFull();
                default:
                    break;
            }
        }
    }

    /**
     * Runs on the looper of the thread that builds the fragment; the service reaches it through
     * the Messenger put into the bind intent.
     */
    private Handler mHandler = new InnerHandler(this);

    /**
     * The wake lock is released first and unconditionally. The unbind happens only while a service
     * is held and the activity is not destroyed, and mService is cleared so it cannot happen
     * twice. Flag 2 sets result 2 with SUCCESS_NUM = arg, flag 1 sets result 1 with FAIL_NUM 0,
     * and any other flag sets no result. In every case the activity is then finished unless it is
     * already finishing or destroyed.
     */
    private void resetAfterExchange(int flag, int arg) {
        Activity activity = getActivity();

        releaseWakeLock();

        if (mService != null && activity != null && !activity.isDestroyed()) {
            activity.unbindService(mPrivacyExchangeConnService);
            mService = null;
        }
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent();
        if (flag == 2) {
            activity.setResult(2, intent.putExtra("SUCCESS_NUM", arg));
        } else if (flag == 1) {
            activity.setResult(1, intent.putExtra("FAIL_NUM", 0));
        } else {
            HwLog.d(TAG, false, "resetAfterExchange: do nothing");
        }
        HelpUtils.finishActivitySafely(activity);
    }

    private AlertDialogFragmet.OnDialogOptionSelectListener mDialogSpaceFullListener =
            new AlertDialogFragmet.OnDialogOptionSelectListener() {

                @Override
                public void onDialogOptionSelected(int whichButton, Context context) {
                    // Only the neutral "known" button ends the flow; it passes flag 0, so the
                    // activity finishes without a result.
                    if (whichButton == DialogInterface.BUTTON_NEUTRAL) {
                        resetAfterExchange(0, 0);
                    }
                }

            };

    private void showDialogSpaceFull() {
        String message = context.getString(R.string.dialog_no_enough_space_move_contacts);
        // A title id of -1 is passed, so only the message is given.
        AlertDialogFragmet.show(getFragmentManager(), -1, message, R.string.dialog_no_enough_space_move_contacts, false,
                mDialogSpaceFullListener, android.R.attr.alertDialogIcon, R.string.contact_known_button_text);
    }

    private void showProgressDialog(int total) {
        String moving = getContext().getString(R.string.popup_moving);

        mProgressDialog = new HwCustomProgressDialog(getContext());
        // The dialog cannot be cancelled, so it stays open until a finishing, failure or no-space
        // message or onStop closes it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(moving);
        mProgressDialog.setProgressStyle(1);
        mProgressDialog.setMax(total);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.show();

        View cancelView = mProgressDialog.getCancelButton();
        if (cancelView != null) {
            cancelView.setContentDescription(getContext().getString(R.string.stop));
            // The stop button only asks the bound service to stop; it does not close the dialog
            // itself.
            cancelView.setOnClickListener(view -> {
                if (mService != null) {
                    mService.stopExchange();
                }
            });
        }
    }

    @Override
    protected void configurePhotoLoader() {
        // Without a known type or an attached context there is no way to tell whose photos to
        // load.
        if (mExchangeType == -1 || this.getContext() == null) {
            HwLog.i(TAG, "return from configPhotoLoader for type is null or contact is null");
            return;
        }
        if (isPhotoLoaderEnabled()) {
            ContactPhotoManager photoManager = null;
            // Type 1 lists privacy-space contacts and uses the default instance; other types list
            // main-space contacts and use the main-space instance, matching the loader's source
            // context.
            if (mExchangeType == 1) {
                photoManager = ContactPhotoManager.getInstance(this.getContext());
            } else {
                photoManager = ContactPhotoManager.getMainSpaceInstance(this.getContext());
            }
            if (photoManager != null) {
                setPhotoManager(photoManager);
            }
            if (getListView() != null) {
                getListView().setOnScrollListener(this);
            }
            if (getAdapter() != null) {
                getAdapter().setPhotoLoader(photoManager);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The dialog is closed when the fragment stops; onStart rebuilds it while a service is
        // still bound.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        int exchangeType = handleIntent(getActivity());
        // A changed intent type restarts loader 0 and reconfigures photos; createCursorLoader
        // rereads the intent, so it gets the new type even though mExchangeType is updated after
        // the restart.
        if (mExchangeType != exchangeType) {
            getLoaderManager().restartLoader(0, null, this);
            mExchangeType = exchangeType;
            configurePhotoLoader();
        }
        HwLog.i(TAG, "onStart is called");
        if (mService != null) {
            // A new dialog is built with the stored total and set to the service's finished count,
            // then closed right away if the exchange has already reached the total.
            int currentIndex = mService.getFinishedCount();
            HwLog.i(TAG, "onStart is called and service is not null and currentIndex is : "
                    + currentIndex + " of " + mTotal);
            showProgressDialog(mTotal);
            HwLog.i(TAG, "onStart is called and mProgressDialog is : "
                    + mProgressDialog);
            mProgressDialog.setProgress(currentIndex);
            if (currentIndex >= mTotal) {
                mProgressDialog.dismiss();
            }
        }
    }

    private int handleIntent(Activity activity) {
        // -1 is returned for a missing activity, a missing intent or an absent extra.
        int type = -1;
        if (null != activity) {
            Intent intent = activity.getIntent();
            if (null != intent) {
                type = IntentHelper.getIntExtra(intent, "contactExchangeType",
                        -1);
            }
        }
        return type;
    }

}

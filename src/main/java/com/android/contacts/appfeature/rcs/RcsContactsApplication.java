/*
 * Sets up RCS messaging for a host context and keeps the service binding in step with the secure
 * setting "huawei_rcs_switcher". initRcsService stores the context globally and initializes the
 * XML parser and usage report. It then creates or reuses the RcsMsgUtils and registers a content
 * observer on that setting. Each change to the setting is debounced through a main-looper handler,
 * which binds or unbinds the service depending on the switch. deInitRcsService unregisters the
 * observer and ends the utils, and a later initRcsService re-registers the observer and rebinds.
 */
package com.android.contacts.appfeature.rcs;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import com.android.contacts.appfeature.rcs.provider.IRcsContactsApplication;
import com.android.contacts.appfeature.rcs.util.HwLog;
import com.android.contacts.appfeature.rcs.util.RcsFeatureManager;
import com.android.contacts.appfeature.rcs.util.RcsMsgUtils;
import com.android.contacts.appfeature.rcs.util.report.RcsUsageReport;
import com.huawei.rcs.util.RcsXmlParser;

import java.lang.ref.WeakReference;

public class RcsContactsApplication implements IRcsContactsApplication {
    private static final String TAG = "RcsContactsApplication";
    /**
     * Kept across deInitRcsService. The observer's handler also refers to this object, but only
     * weakly.
     */
    private RcsMsgUtils mRcsMsgUtils;
    private Context mHostContext = null;
    /**
     * Null exactly when no observer is registered. registerSwitchObserverIfAbsent sets it and
     * deInitRcsService clears it.
     */
    private RcsSwitchContentObserver mRcsSwitchContentObserver = null;

    @Override
    public void initRcsService(Context context) {
        // Returns before any state changes, so an earlier registration and binding stay as they
        // are.
        if (context == null) {
            HwLog.i(TAG, false,"initRcsService, context is null.");
            return;
        }
        HwLog.i(TAG, false, "initRcsService begin, mRcsMsgUtils is null: %{public}b", mRcsMsgUtils == null);
        mHostContext = context;
        RcsApplication.setApplication(mHostContext);
        RcsXmlParser.initParser(mHostContext);
        RcsUsageReport.getInstance().init(mHostContext);
        // Only the first successful call creates the utils and registers the observer, so repeated
        // init never registers it twice. Later calls register it again only if deinit removed it,
        // and rebind only when the switch is on.
        if (mRcsMsgUtils == null) {
            mRcsMsgUtils = RcsMsgUtils.getInstance(context);
            if (mRcsMsgUtils != null) {
                // The observer is registered only once there are utils for it to drive.
                registerSwitchObserverIfAbsent();
                mRcsMsgUtils.init(context);
            }
        } else {
            registerSwitchObserverIfAbsent();
            if (RcsFeatureManager.isRcsSettingSwitchOn()) {
                mRcsMsgUtils.rebindService();
            }
        }
    }

    /**
     * Registers the switch observer, unless one is registered already.
     */
    private void registerSwitchObserverIfAbsent() {
        if (mRcsSwitchContentObserver == null) {
            mRcsSwitchContentObserver = new RcsSwitchContentObserver(mRcsMsgUtils);
            // The observer is registered with notifyForDescendants true. Its callbacks run on the
            // main looper.
            mHostContext.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("huawei_rcs_switcher"), true, mRcsSwitchContentObserver);
        }
    }

    @Override
    public void deInitRcsService() {
        // mRcsMsgUtils is not cleared here. A later initRcsService therefore takes the rebind
        // branch, which registers the observer again.
        if (mRcsMsgUtils != null && mHostContext != null) {
            // Runs only when utils exist. When utils were never created, no observer was
            // registered either.
            mHostContext.getContentResolver().unregisterContentObserver(mRcsSwitchContentObserver);
            mRcsSwitchContentObserver = null;
            mRcsMsgUtils.end();
        }
        HwLog.i(TAG, false, "deInitRcsService end");
    }

    private static class RcsSwitchContentObserver extends ContentObserver {
        private Handler mObserverHandler;

        RcsSwitchContentObserver(RcsMsgUtils rcsMsgUtils) {
            super(new Handler(Looper.getMainLooper()));
            mObserverHandler = new RcsSwitchObserverHandler(rcsMsgUtils);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (mObserverHandler == null) {
                return;
            }
            // This is the debounce. Dropping the pending message before posting a new one means a
            // burst of changes triggers a single handling. For example, changes at 0, 100 and 150
            // ms lead to one handleMessage at about 350 ms.
            if (mObserverHandler.hasMessages(1)) {
                mObserverHandler.removeMessages(1);
            }
            Message msg = mObserverHandler.obtainMessage();
            msg.what = 1;
            mObserverHandler.sendMessageDelayed(msg, 200);
        }

        public static class RcsSwitchObserverHandler extends Handler {
            /**
             * Weak, so the handler alone does not keep the utils alive. If they are collected, a
             * handled message binds or unbinds nothing.
             */
            private WeakReference<RcsMsgUtils> rcsMsgUtilsWeakReference;

            RcsSwitchObserverHandler(RcsMsgUtils rcsMsgUtils) {
                super(Looper.getMainLooper());
                rcsMsgUtilsWeakReference = new WeakReference<>(rcsMsgUtils);
            }

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The switch is read at handling time. The value left after the debounce decides
                // between bind and unbind.
                HwLog.i("ContactsApplication.RcsSwitchContentObserver", "Rcs switch state: " + RcsFeatureManager.isRcsSettingSwitchOn());
                RcsMsgUtils rcsMsgUtils = rcsMsgUtilsWeakReference.get();
                if (RcsFeatureManager.isRcsSettingSwitchOn()) {
                    if (rcsMsgUtils != null) {
                        rcsMsgUtils.bindService();
                    }
                } else {
                    if (rcsMsgUtils != null) {
                        rcsMsgUtils.unbindService();
                    }
                }
            }
        }
    }
}

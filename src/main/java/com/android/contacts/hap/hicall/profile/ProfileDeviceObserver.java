/*
 * Watches the profile's data rows and loads the HiCall device entries stored there whenever they
 * change. A change on the registered URI reaches onChange, which posts a delayed message to
 * MyHandler. The handler calls queryDeviceList, which hands a filtered query to ContactsThreadPool
 * and passes the cursor to handleIsIncludeMySelf. In the mode that excludes the current device,
 * the rows' comIds refill MyDeviceInfo and a SmartDevice list goes to the listener; in the
 * include-myself mode only MyDeviceInfo is refreshed and the listener is not called. In the
 * excluding mode, setCurrentDeviceId supplies two of the selection arguments, so it needs to run
 * before a query.
 */
package com.android.contacts.hap.hicall.profile;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.contacts.hap.hicall.MyDeviceInfo;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.hicall.model.Policy;
import com.huawei.contacts.standardlib.hicall.model.ProfileEntry;
import com.huawei.contacts.standardlib.hicall.model.SmartDevice;
import com.huawei.contacts.standardlib.log.ExceptionMapping;
import com.huawei.contacts.standardlib.log.HwLog;
import com.huawei.contacts.standardlib.util.CloseUtils;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * class for Profile device monitoring
 */
public class ProfileDeviceObserver extends ContentObserver {
    private static final String TAG = ProfileDeviceObserver.class.getSimpleName();
    /**
     * This is the profile's data directory; it is registered with descendants included, so changes
     * under child URIs also reach onChange.
     */
    private static final Uri DEVICE_URI = Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI,
            ContactsContract.Contacts.Data.CONTENT_DIRECTORY);
    /**
     * The listener receives the device list only in the excluding mode. unregisterContentObserver
     * sets it to null, after which queries still update MyDeviceInfo but notify no one.
     */
    private ObserverListener mObserverListener;
    private Context mContext;
    /**
     * The handler is created with Handler's no-argument form, so it binds to the Looper of the
     * thread that runs the constructor, and that thread needs one.
     */
    private MyHandler mHandler;
    /**
     * This flag stops a second registration and the unregistering of an observer that was never
     * registered.
     */
    private boolean mIsHasRegisterObserver = false;
    /**
     * Fixed at construction, this flag chooses both the selection (with or without the two DATA13
     * exclusions) and which MyDeviceInfo methods handleIsIncludeMySelf calls.
     */
    private boolean mIsIncludeMyself = false;
    /**
     * These two comIds are excluded through DATA13 when mIsIncludeMyself is false, filling the
     * third and fourth selection arguments.
     */
    private String mOldDeviceId;
    private String mNewDeviceId;

    public interface ObserverListener {
        /**
         * device list data callback
         *
         * @param deviceList the device list data
         */
        void notifyUpdateDeviceData(List<SmartDevice> deviceList);
    }

    public ProfileDeviceObserver(@NonNull Context context, ObserverListener listener,
            boolean isIncludeMyself) {
        // With a null handler the framework calls onChange directly rather than posting it, and
        // the debounce in onChange moves the work onto mHandler.
        super(null);
        mHandler = new MyHandler(this);
        // Keeping the application context means the observer holds no reference to an Activity.
        mContext = context.getApplicationContext();
        mObserverListener = listener;
        mIsIncludeMyself = isIncludeMyself;
    }

    public ProfileDeviceObserver(@NonNull Context context, boolean isIncludeMyself) {
        this(context, null, isIncludeMyself);
    }

    /**
     * set comId of the current device
     *
     * @param oldDeviceId Previous one comId of the current device
     * @param newDeviceId New one comId of the current device
     */
    public void setCurrentDeviceId(String oldDeviceId, String newDeviceId) {
        // An empty old id keeps the previous value, and an empty new id falls back to the old
        // argument. Example: ("a", "") leaves both ids as "a"; ("", "b") keeps the old id and sets
        // the new one to "b".
        if (!TextUtils.isEmpty(oldDeviceId)) {
            mOldDeviceId = oldDeviceId;
        }
        if (!TextUtils.isEmpty(newDeviceId)) {
            mNewDeviceId = newDeviceId;
        } else {
            mNewDeviceId = oldDeviceId;
            HwLog.i(TAG, "newDeviceId is null, use oldDeviceId");
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        // Each change cancels the pending load and restarts a 200 ms wait. Changes at 0, 100 and
        // 150 ms therefore cause a single query about 350 ms after the first.
        if (mHandler.hasMessages(MyHandler.LOAD_DATA)) {
            mHandler.removeMessages(MyHandler.LOAD_DATA);
        }
        mHandler.sendEmptyMessageDelayed(MyHandler.LOAD_DATA, 200);
    }

    /**
     * register Content Observer
     */
    public void registerContentObserver() {
        // If the resolver throws a SecurityException, the flag stays false, so a later call can
        // try again.
        if (mContext != null && !mIsHasRegisterObserver) {
            try {
                mContext.getContentResolver().registerContentObserver(
                        DEVICE_URI, true, this);
                mIsHasRegisterObserver = true;
            } catch (SecurityException e) {
                mIsHasRegisterObserver = false;
                HwLog.e(TAG, "registerHiCallObserver error");
            }
        } else {
            HwLog.e(TAG, false, "registerContentObserver return");
        }
    }

    /**
     * unregister Content Observer
     */
    public void unregisterContentObserver() {
        // The listener is cleared before the registration check, so it is dropped even when
        // registration had failed.
        mObserverListener = null;
        if (mContext != null && mIsHasRegisterObserver) {
            mContext.getContentResolver().unregisterContentObserver(this);
            mIsHasRegisterObserver = false;
        } else {
            HwLog.e(TAG, false, "unregisterContentObserver return");
        }
    }

    /**
     * Start query device list
     */
    public void queryDeviceList() {
        ContactsThreadPool.getInstance().execute(() -> {
            if (mContext == null) {
                HwLog.e(TAG, false, "mContext is null");
                return;
            }

            Cursor cursor = null;
            try {
                // Placeholders are filled in this order: mimetype, then "true" for DATA14, then
                // (only when excluding myself) the old and new comIds for the two DATA13 tests.
                // Adding or reordering a "?" means changing selectionList to match.
                StringBuilder sb = new StringBuilder(1);
                sb.append(ContactsContract.Contacts.Data.MIMETYPE).append("=? AND ");
                sb.append(ContactsContract.CommonDataKinds.GroupMembership.DATA1).append(" not null AND ");
                sb.append(ContactsContract.CommonDataKinds.GroupMembership.DATA1).append("!='' AND ");
                sb.append(ContactsContract.CommonDataKinds.GroupMembership.DATA7).append("!=0 AND ");
                sb.append(ContactsContract.CommonDataKinds.GroupMembership.DATA14).append("=? AND ");
                // Rows whose DATA13 equals either stored comId are left out, so the current device
                // is excluded under both its old and new id.
                if (!mIsIncludeMyself) {
                    sb.append(ContactsContract.CommonDataKinds.GroupMembership.DATA13).append("!=? AND ");
                    sb.append(ContactsContract.CommonDataKinds.GroupMembership.DATA13).append("!=? AND ");
                }
                // DATA5 must be one of a fixed set of values, and the same column orders the
                // results in descending order.
                sb.append(ContactsContract.CommonDataKinds.GroupMembership.DATA5)
                        .append(" in (2,4,5,7,9,10,12)");

                String[] selectionList;
                if (!mIsIncludeMyself) {
                    selectionList = new String[]{
                        "vnd.huawei.cursor.item/hicall_device",
                        "true", mOldDeviceId, mNewDeviceId};
                } else {
                    selectionList = new String[]{
                        "vnd.huawei.cursor.item/hicall_device",
                        "true"};
                }

                ContentResolver contentResolver = mContext.getContentResolver();
                // The columns come from ProfileHiCall's projection. queryDeviceInfo and the comId
                // helpers read them by position, so they depend on that column order.
                cursor = contentResolver.query(
                        DEVICE_URI, ProfileHiCall.INSTANCE.getPROFILE_PROJECTION(),
                        sb.toString(), selectionList,
                        ContactsContract.CommonDataKinds.GroupMembership.DATA5 + " desc");
                // This runs inside the try, so an exception from the result handling or from the
                // listener is also caught and logged. The finally closes the cursor once handling
                // returns.
                handleIsIncludeMySelf(cursor);
            } catch (SQLiteException exception) {
                HwLog.e(TAG, "Query device list sql exception"
                        + ExceptionMapping.getMappedException("SQLiteException"));
            } catch (Exception exception) {
                HwLog.e(TAG, "Query device list has unexpected exception");
            } finally {
                CloseUtils.closeQuietly(cursor);
            }
        });
    }

    private void handleIsIncludeMySelf(Cursor cursor) {
        // A null cursor, or one without an _ID column, is logged and ignored, so MyDeviceInfo and
        // the listener keep their previous state.
        if (cursor == null) {
            HwLog.e(TAG, false, "onLoadFinished data is null or closed");
        } else if (cursor.getColumnIndex(ContactsContract.Contacts.Data._ID) == -1) {
            HwLog.e(TAG, false, "onLoadFinished result is invalid");
        } else {
            if (!mIsIncludeMyself) {
                // MyDeviceInfo is cleared before refilling so that comIds of removed devices do
                // not linger. The helper leaves the cursor past the last row, which is why
                // queryDeviceInfo moves back to the first row.
                MyDeviceInfo.Companion.getInstance().clear();
                addDeviceComIdToMyDeviceInfo(cursor);
                queryDeviceInfo(cursor);
            } else {
                MyDeviceInfo.Companion.getInstance().clearDeviceOrMyself();
                addDeviceComId(cursor);
            }
        }
    }

    private void queryDeviceInfo(Cursor cursor) {
        List<SmartDevice> deviceList = new ArrayList<>();
        // An empty result still reaches the listener, as an empty list.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                SmartDevice dev = new SmartDevice();
                // Column positions follow the query projection, and unreadable values fall back to
                // the given defaults. The text flags become true only for "true" in any letter
                // case.
                dev.setDeviceId(CursorHelperKt.getStringSafely(cursor, 11, ""));
                dev.setDeviceType(CursorHelperKt.getIntSafely(cursor, 3, 2));
                dev.setDeviceComId(CursorHelperKt.getStringSafely(cursor, 2, ""));
                dev.setPhoneNumber(CursorHelperKt.getStringSafely(cursor, 1, ""));
                dev.setDeviceModel(CursorHelperKt.getStringSafely(cursor, 8, ""));
                dev.setPrivate(Boolean.parseBoolean(CursorHelperKt.getStringSafely(cursor, 4, "false")));
                dev.setNickName(CursorHelperKt.getStringSafely(cursor, 9, ""));
                dev.setUserName(CursorHelperKt.getStringSafely(cursor, 10, ""));
                dev.setStatus(Boolean.parseBoolean(CursorHelperKt.getStringSafely(cursor, 12, "false")));
                dev.setOrdinal(CursorHelperKt.getIntSafely(cursor, 7, 0));

                // The int in column 5 is a bit set that parseDeviceProfile decodes.
                ProfileEntry profileEntry = parseDeviceProfile(
                        CursorHelperKt.getIntSafely(cursor, 5, 0));
                dev.setProfileEntry(profileEntry);
                // An empty or unreadable column gives a Policy built with false.
                dev.setPolicy(new Policy(Boolean.parseBoolean(CursorHelperKt.getStringSafely(cursor, 6, ""))));
                deviceList.add(dev);
            } while (cursor.moveToNext());
        }

        if (mObserverListener != null) {
            mObserverListener.notifyUpdateDeviceData(deviceList);
        }
    }

    /**
     * Bits map to the ProfileEntry arguments in the order 1, 2, 8, 4, 0x10, 0x20, so the third
     * argument takes bit 8 and the fourth takes bit 4. Example: info 5 (bits 1 and 4) gives true,
     * false, false, true, false, false.
     */
    private ProfileEntry parseDeviceProfile(int info) {
        return new ProfileEntry(
                (info & 1) != 0,
                (info & 2) != 0,
                (info & 8) != 0,
                (info & 4) != 0,
                (info & 0x10) != 0,
                (info & 0x20) != 0);
    }

    /**
     * Used in the include-myself mode, this adds each row's comId to MyDeviceInfo through
     * addDeviceOrMyself; an unreadable comId is added as "".
     */
    private void addDeviceComId(Cursor cursor) {
        if (cursor.moveToFirst()) {
            do {
                MyDeviceInfo.Companion.getInstance().addDeviceOrMyself(
                        CursorHelperKt.getStringSafely(cursor, 2, ""));
            } while (cursor.moveToNext());
        } else {
            HwLog.i(TAG, false, "addDeviceComId, cursor is empty.");
        }
    }

    /**
     * This is the excluding-mode counterpart, adding each row's comId through addDevice.
     */
    private void addDeviceComIdToMyDeviceInfo(Cursor cursor) {
        if (cursor.moveToFirst()) {
            do {
                MyDeviceInfo.Companion.getInstance().addDevice(
                        CursorHelperKt.getStringSafely(cursor, 2, ""));
            } while (cursor.moveToNext());
        } else {
            HwLog.i(TAG, false, "addDeviceComIdToMyDeviceInfo, cursor is empty.");
        }
    }

    /**
     * The class is static and holds the observer weakly, so a queued delayed message does not keep
     * the observer reachable. If the observer has been collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        private static final int LOAD_DATA = 1;
        private WeakReference<ProfileDeviceObserver> mWeakRef;

        private MyHandler(ProfileDeviceObserver observer) {
            mWeakRef = new WeakReference<>(observer);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            ProfileDeviceObserver observer = mWeakRef.get();
            if (observer == null) {
                return;
            }
            switch (msg.what) {
                case LOAD_DATA:
                    // This runs on the handler's Looper thread but only schedules the query on the
                    // pool.
                    observer.queryDeviceList();
                    break;
                default:
                    break;
            }
        }
    }
}

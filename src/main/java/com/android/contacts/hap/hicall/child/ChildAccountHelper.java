/*
 * Decides which page to open before a call flow goes on, based on an integer status read from a
 * content provider on a background thread, and keeps a store of Intents keyed by int.
 * queryMeeTimeChildAccount runs the query on a pool thread and turns the result into a status: 3
 * when there is no row, 0 when the first row can't be reached, otherwise the stored column value.
 * It passes that status to goToMeeTimePiplOrChildActivity, which either starts an external
 * activity or calls one of the ChildPendingCallBack methods, always on the UI thread. The single
 * shared instance owns the Intent map that saveTargetIntent fills and getTargetIntent reads.
 */
package com.android.contacts.hap.hicall.child;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.android.contacts.util.ActivityStartHelper;
import com.android.contacts.util.CloseUtils;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.story.helper.ActivityHelper;
import com.huawei.story.utils.CursorHelperKt;
import com.huawei.story.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * This class do Child judge check
 */
public class ChildAccountHelper {
    private static final String TAG = ChildAccountHelper.class.getSimpleName();
    private static final Object INSTANCE_LOCK = new Object();
    /**
     * volatile is needed for the double-checked locking below, so that a thread reading a non-null
     * value never sees a partly built instance.
     */
    private static volatile ChildAccountHelper sInstance = null;
    /**
     * Keys are ints chosen by the caller. Saving again under the same key replaces the earlier
     * Intent.
     */
    private final Map<Integer, Intent> targetIntent = new HashMap<>();

    private ChildAccountHelper() {
    }

    /**
     * The outer null check skips the lock once the instance exists. The inner check stops two
     * threads that both passed the outer check from each creating an instance.
     */
    public static ChildAccountHelper getInstance() {
        if (sInstance == null) {
            synchronized (INSTANCE_LOCK) {
                if (sInstance == null) {
                    sInstance = new ChildAccountHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Query the corresponding MeeTime Account child or PIPL info
     * @param context context of caller
     * @param childPendingCallBack pending call back for page status and query meetime child account info
     * @param requestCode request code
     */
    public void queryMeeTimeChildAccount(Context context,
                                         ChildPendingCallBack childPendingCallBack, int requestCode) {
        LogUtils.info(TAG, "queryMeeTimeChildAccount");
        // With an invalid context or a null callback it returns before querying, so no callback
        // method is ever called.
        if (!ActivityHelper.isValidContext(context) || childPendingCallBack == null) {
            return;
        }

        // The provider query runs on a pool thread. goToMeeTimePiplOrChildActivity then posts all
        // UI work back with runOnUiThread.
        ContactsThreadPool.getInstance().execute(() -> {
            Uri childAccountUri = Uri.parse("content://com.huawei.message.provider"
                    + ".CaasHiCallStatusProvider").buildUpon()
                    .appendPath("childAccountAndPipl").build();
            Cursor cursor = null;
            ContentResolver contentResolver = context.getContentResolver();
            try {
                // A null projection returns all columns and null selection arguments return all
                // rows. Only the first row is read below.
                cursor = contentResolver.query(childAccountUri, null, null, null);
                if (cursor == null || cursor.getCount() == 0) {
                    LogUtils.info(TAG, "cursor is null");
                    // no status available: fall back to the old scheme
                    goToMeeTimePiplOrChildActivity(context, 3,
                            requestCode, childPendingCallBack);
                    return;
                }
                if (!cursor.moveToFirst()) {
                    goToMeeTimePiplOrChildActivity(context, 0,
                            requestCode, childPendingCallBack);
                    return;
                }
                // The status comes from the first row, with 0 passed as the fallback. Values 1, 2
                // and 3 each get their own branch, and any other value, 0 included, goes to
                // jumpToTargetPager.
                int childStatus = CursorHelperKt.getIntSafely(cursor,
                        cursor.getColumnIndex("childAccountAndPiplStatus"), 0);
                goToMeeTimePiplOrChildActivity(context, childStatus, requestCode, childPendingCallBack);
                LogUtils.info(TAG, "childStatus = " + childStatus);
            } catch (SQLiteException | IllegalArgumentException | SecurityException | IllegalStateException e) {
                LogUtils.error(TAG, "queryMeeTimeChildAccount failed");
            } finally {
                // The finally block runs on every path, the early returns included, so the cursor
                // is always released.
                CloseUtils.closeQuietly(cursor);
            }
        });
    }

    // According to childStatus, Jump to the corresponding page
    private void goToMeeTimePiplOrChildActivity(Context context, int childStatus, int requestCode,
                                                ChildPendingCallBack childPendingCallBack) {
        // The context must be an Activity, because runOnUiThread and starting an activity for a
        // result need one. If it isn't, the method returns and no callback runs.
        if (!ActivityHelper.isValidContext(context) || childPendingCallBack == null
                || !(context instanceof Activity)) {
            return;
        }

        Intent intent = new Intent();
        Activity activity = (Activity) context;
        // Status 2 starts the privacy-check activity for a result with requestCode. Status 1
        // starts the activate-failed activity with no result. Status 3 calls userOldPiplScheme.
        // Any other status calls jumpToTargetPager.
        switch (childStatus) {
            case 2:
                ComponentName AgreeComponentName = new ComponentName("com.huawei.meetime",
                        "com.huawei.meetime.privacy.VoipCheckPrivacyActivity");
                intent.setComponent(AgreeComponentName);
                intent.putExtra("isFromContacts", true);
                // The start call and jumpToChildOrPip share one UI-thread task, so the callback
                // runs right after the activity start is requested.
                activity.runOnUiThread(() -> {
                    ActivityStartHelper.startActivityForResult(activity, intent, requestCode);
                    childPendingCallBack.jumpToChildOrPip();
                });
                break;
            case 1:
                 ComponentName childComponentName = new ComponentName("com.huawei.meetime",
                        "com.huawei.meetime.login.HiCallActivateFailedActivity");
                intent.setComponent(childComponentName);
                intent.putExtra("isFromContacts", true);
                activity.runOnUiThread(() -> {
                    ActivityStartHelper.startActivity(activity, intent);
                    childPendingCallBack.jumpToChildOrPip();
                });
                break;
            case 3:
                LogUtils.info(TAG, "user old scheme to check child status");
                activity.runOnUiThread(childPendingCallBack::userOldPiplScheme);
                break;
            default:
                activity.runOnUiThread(childPendingCallBack::jumpToTargetPager);
                break;
        }
    }

    /**
     * Save target intent.
     * @param targetKey the key value
     * @param value the Intent of target page
     */
    public void saveTargetIntent(int targetKey, Intent value) {
        // A null Intent is ignored, so this method never stores a null value.
        if (value != null) {
            targetIntent.put(targetKey, value);
        }
    }

    /**
     * get target intent.
     * @param targetKey the key value
     * @return the Intent of target page
     */
    public Optional<Intent> getTargetIntent(int targetKey) {
        // A key that was never saved yields Optional.empty().
        return targetIntent.containsKey(targetKey) ?
                Optional.ofNullable(targetIntent.get(targetKey)) : Optional.empty();
    }
}

package com.huawei.contacts.dialpadfeature.dialpad.hap.roaming;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.contacts.standardlib.util.ContactsThreadPool;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Roaming learning: a saved number called while roaming in another form (the form roaming gave
 * it) is remembered with that form once the call reaches the call log.
 */
public final class RoamingLearnManage {
    private static final String PREFS_PENDING = "roaming_learn_pending";
    private static final String PREFS_LEARNT = "roaming_learn";
    private static final RoamingLearnManage INSTANCE = new RoamingLearnManage();

    private final Set<String> mCalledNumbers = new LinkedHashSet<>();
    private Context mContext;

    private RoamingLearnManage() {
    }

    public static RoamingLearnManage getInstance() {
        return INSTANCE;
    }

    /**
     * Notes that originalNumber is being called as dialNumber; learnt once that call is logged.
     */
    public static void saveRoamingLearnCarrier(Context context, String originalNumber, String dialNumber) {
        if (context == null || TextUtils.isEmpty(originalNumber) || TextUtils.isEmpty(dialNumber)) {
            return;
        }
        context.getSharedPreferences(PREFS_PENDING, Context.MODE_PRIVATE).edit()
                .putString(dialNumber, originalNumber).apply();
    }

    /**
     * A number the call log shows a call to.
     */
    public synchronized void addCallLog(Context context, String number) {
        if (context != null && !TextUtils.isEmpty(number)) {
            mContext = context.getApplicationContext();
            mCalledNumbers.add(number);
        }
    }

    /**
     * Learns, off the main thread, the forms of the numbers added since.
     */
    public void startRequestProcessing() {
        final Context context;
        final List<String> numbers;
        synchronized (this) {
            context = mContext;
            numbers = new ArrayList<>(mCalledNumbers);
            mCalledNumbers.clear();
        }
        if (context == null || numbers.isEmpty()) {
            return;
        }
        ContactsThreadPool.getInstance().execute(() -> {
            SharedPreferences pending = context.getSharedPreferences(PREFS_PENDING, Context.MODE_PRIVATE);
            SharedPreferences.Editor learnt = context.getSharedPreferences(PREFS_LEARNT, Context.MODE_PRIVATE).edit();
            SharedPreferences.Editor pendingEditor = pending.edit();
            for (String number : numbers) {
                String originalNumber = pending.getString(number, null);
                if (originalNumber != null) {
                    learnt.putString(originalNumber, number);
                    pendingEditor.remove(number);
                }
            }
            learnt.apply();
            pendingEditor.apply();
        });
    }

    public synchronized void stopRequestProcessing() {
        mCalledNumbers.clear();
    }
}

package com.android.contacts.hap.numbermark;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.contacts.detail.ContactDetailEntry;
import com.android.contacts.hap.numberidentity.NumberIdentityConstant;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Marks of numbers (e.g. "Delivery", "Fraud") that the number-identity service keeps in the app's
 * provider, and the services (capabilities) a yellow-page number offers.
 */
public class NumberMarkManager {
    private static final String TAG = "NumberMarkManager";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Told of the capability rows of the queried numbers.
     */
    public interface CapabilityQueryCallback {
        void refresh(List<ContactDetailEntry.DetailViewEntry> list);
    }

    public NumberMarkManager(Context context) {
    }

    /**
     * The marks kept for the number: name (2), classify (3), count (4), default flag (5),
     * description (6) and supplier (8); null when the provider has none.
     */
    public static Cursor getLocalMarkCursor(Context context, String number) {
        if (context == null || TextUtils.isEmpty(number)) {
            return null;
        }
        try {
            return context.getContentResolver().query(NumberIdentityConstant.NumberMark.CONTENT_URI, null,
                    "number=?", new String[] {number}, null);
        } catch (RuntimeException e) {
            HwLog.w(TAG, false, "number marks cannot be read: " + e.getClass().getSimpleName());
            return null;
        }
    }

    /**
     * The mark with the name of who supplied it, e.g. "Delivery (from 360)".
     */
    public static String appendSupplierInfo(Context context, String name, String supplier) {
        if (TextUtils.isEmpty(supplier) || context == null) {
            return name;
        }
        return context.getString(R.string.number_mark_supplier, name, supplier);
    }

    /**
     * Asks the number-identity service which services the numbers offer; the answer comes on the
     * main thread. Only the service's app knows them: without it the answer is that none are.
     */
    public void getCapabilityInfoAsync(String[] numbers, CapabilityQueryCallback callback) {
        if (callback == null) {
            return;
        }
        final List<ContactDetailEntry.DetailViewEntry> entries = new ArrayList<>();
        mMainHandler.post(() -> callback.refresh(entries));
    }
}

package com.android.contacts.hap.blacklist;

import android.content.ContentValues;
import android.content.Context;
import android.provider.BlockedNumberContract;
import android.provider.BlockedNumberContract.BlockedNumbers;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.contacts.ContactsApplication;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.external.HarassInterceptManager;

import java.util.List;

/**
 * The phone's list of blocked numbers.
 */
public final class BlacklistCommonUtils {
    /** Adds a number to the list. */
    public static final int OPERATION_ADD = 0;

    /** Removes a number from the list. */
    public static final int OPERATION_REMOVE = 1;

    private static final String TAG = "BlacklistCommonUtils";

    private BlacklistCommonUtils() {
    }

    /**
     * Whether the number is blocked.
     */
    public static boolean checkPhoneNumberFromBlockItem(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        try {
            return BlockedNumberContract.isBlocked(ContactsApplication.getContext(), number);
        } catch (IllegalArgumentException | SecurityException | UnsupportedOperationException e) {
            HwLog.w(TAG, "checkPhoneNumberFromBlockItem: the blocked numbers can't be read");
            return false;
        }
    }

    /**
     * Blocks the number (OPERATION_ADD) or unblocks it (OPERATION_REMOVE), and says so when asked;
     * name is the contact's, which the list doesn't keep.
     */
    public static void handleNumberBlockList(Context context, String number, String name, int operation,
            boolean isShowToast) {
        if (context == null || TextUtils.isEmpty(number)) {
            return;
        }
        boolean isDone;
        try {
            if (operation == OPERATION_ADD) {
                ContentValues values = new ContentValues();
                values.put(BlockedNumbers.COLUMN_ORIGINAL_NUMBER, number);
                isDone = context.getContentResolver().insert(BlockedNumbers.CONTENT_URI, values) != null;
            } else {
                isDone = BlockedNumberContract.unblock(context, number) > 0;
            }
        } catch (IllegalArgumentException | SecurityException | UnsupportedOperationException e) {
            HwLog.w(TAG, "handleNumberBlockList: the blocked numbers can't be changed");
            isDone = false;
        }
        if (isDone && isShowToast) {
            Toast.makeText(context, operation == OPERATION_ADD ? R.string.call_log_number_blocked
                    : R.string.call_log_number_unblocked, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Whether the phone manager's harassment filter is there to open.
     */
    public static boolean checkHarassInterceptAvailable() {
        return HarassInterceptManager.checkHarassInterceptAvailable();
    }

    /**
     * Whether a contact is blocked: it has numbers and all of them are blocked.
     */
    public static boolean checkPhoneNumberFromBlockItem(Context context, List<String> numbers) {
        if (numbers == null || numbers.isEmpty()) {
            return false;
        }
        for (String number : numbers) {
            if (!checkPhoneNumberFromBlockItem(number)) {
                return false;
            }
        }
        return true;
    }
}

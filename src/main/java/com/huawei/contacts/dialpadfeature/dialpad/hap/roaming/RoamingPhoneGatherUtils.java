package com.huawei.contacts.dialpadfeature.dialpad.hap.roaming;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.huawei.contacts.dialpadfeature.dialpad.util.ActivityStartHelper;

import java.util.ArrayList;

/**
 * The forms one number of a contact can be dialled in while roaming (as saved, international).
 * With a single card the user picks the form before the call goes out.
 */
public final class RoamingPhoneGatherUtils {
    private static final String EXTRA_NUMBERS = "roaming_gathered_numbers";

    private final ArrayList<String> mNumbers;

    public RoamingPhoneGatherUtils(ArrayList<String> numbers) {
        mNumbers = numbers;
    }

    /**
     * Puts the gathered forms into the call intent.
     */
    public static void disposeSingleCardRoamingPhoneItem(Context context, RoamingPhoneGatherUtils gather,
            Intent intent) {
        if (gather != null && intent != null && gather.mNumbers.size() > 1) {
            intent.putStringArrayListExtra(EXTRA_NUMBERS, gather.mNumbers);
        }
    }

    /**
     * Whether the call intent carries several forms: then the user is asked which to dial and the
     * call starts from that choice (dialType is where it was placed from).
     */
    public static boolean parseSingleCardRoamingPhoneItemData(Activity activity, Intent intent, int dialType) {
        ArrayList<String> numbers = intent == null ? null : intent.getStringArrayListExtra(EXTRA_NUMBERS);
        if (activity == null || numbers == null || numbers.size() < 2) {
            return false;
        }
        new AlertDialog.Builder(activity)
                .setItems(numbers.toArray(new String[0]), (dialog, which) -> {
                    Intent call = new Intent(intent);
                    call.removeExtra(EXTRA_NUMBERS);
                    call.setData(Uri.fromParts("tel", numbers.get(which), null));
                    ActivityStartHelper.startActivity(activity, call);
                })
                .show();
        return true;
    }
}

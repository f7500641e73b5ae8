package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.view.View;

import com.huawei.contacts.dialpadfeature.R;

/**
 * The device policy that hides phone numbers: the dial pad's actions that would save or send the
 * typed number are disabled under it.
 */
public class MdmUtils extends com.android.contacts.MdmUtils {
    private static final float DISABLED_ALPHA = 0.2f;
    private static final int[] NUMBER_ACTION_IDS = new int[]{R.id.new_contact, R.id.add_exist_contact, R.id.send_sms};
    private static final int[] NUMBER_CHOICE_ITEM_IDS = new int[]{0, 3, 2};

    /**
     * Disables the new-contact, save-to-existing and message buttons of the dial pad's top row.
     */
    public static void refreshTableRow0ForDialer(View tableRow0) {
        if (tableRow0 == null || !isPhoneNumberShowDisabled()) {
            return;
        }
        for (int id : NUMBER_ACTION_IDS) {
            disable(tableRow0.findViewById(id));
        }
    }

    /**
     * Disables an item of the landscape dial pad's list (by its choice id: 0 new contact, 3 save to
     * existing, 2 message).
     */
    public static void refreshAddtionButtonsForLandscapeDialer(View itemView, int choiceId) {
        if (itemView == null || !isPhoneNumberShowDisabled()) {
            return;
        }
        for (int id : NUMBER_CHOICE_ITEM_IDS) {
            if (id == choiceId) {
                disable(itemView);
            }
        }
    }

    private static void disable(View view) {
        if (view != null) {
            view.setEnabled(false);
            view.setAlpha(DISABLED_ALPHA);
        }
    }
}

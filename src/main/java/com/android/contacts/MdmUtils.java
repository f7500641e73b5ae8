/*
 * Applies a device-management policy that hides phone numbers. The policy flag is read from the
 * device phone manager on first use and cached in a static field. Each helper except the refresh
 * checks that flag first, then masks number text, hides menu items, views or call-log actions, or
 * drops a SIM choice. When the policy is off, every helper leaves its input as it was. Calling the
 * refresh method re-reads the policy at any time.
 */
package com.android.contacts;

import android.net.Uri;
import android.telephony.CallerInfoHW;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.contacts.calllog.CallLogContextMenuStatus;
import com.android.contacts.hwsdk.BuildF;
import com.huawei.android.app.admin.DevicePhoneManager;

import java.util.List;

public class MdmUtils {
    // -1: not loaded yet, 1: number display disabled by policy, 2: number display allowed
    private static int sHideNumberFeatureStatus = -1;

    // Strips the international prefix and country code, then masks digits 4-7 with asterisks
    public static String hideNumberForEnterprise(String number) {
        if (TextUtils.isEmpty(number) || !isPhoneNumberShowDisabled()) {
            return number;
        }
        // Normalizing strips separators, so "138-1234-5678" becomes "13812345678" before any
        // length check or masking.
        String phoneNumber = PhoneNumberUtils.normalizeNumber(number);
        // A positive prefix length means an international prefix and country code were found; they
        // are cut off so the mask lands on the national number.
        if (CallerInfoHW.getInstance().getIntlPrefixAndCCLen(phoneNumber) > 0) {
            int prefixCCLen = CallerInfoHW.getInstance().getIntlPrefixAndCCLen(phoneNumber);
            phoneNumber = phoneNumber.substring(prefixCCLen);
        }
        // Numbers with fewer than seven digits left after stripping are returned in their
        // original, unmasked form.
        if (phoneNumber.length() < 7) {
            return number;
        }
        StringBuilder resultStringBuilder = new StringBuilder(phoneNumber);
        // Indices 3 to 6 are replaced, so "13812345678" becomes "138****5678"; the result keeps
        // the stripped, normalized digits, not the caller's formatting.
        resultStringBuilder.replace(3, 7, "****");
        return resultStringBuilder.toString();
    }

    public static boolean isPhoneNumberShowDisabled() {
        boolean isDisabled = false;
        // The policy is loaded only on the first call; later calls reuse the cached status until a
        // refresh.
        if (sHideNumberFeatureStatus == -1) {
            loadHidePhoneNumberFeature();
        }
        if (sHideNumberFeatureStatus == 1) {
            isDisabled = true;
        }
        return isDisabled;
    }

    private static void loadHidePhoneNumberFeature() {
        DevicePhoneManager phoneManager = new DevicePhoneManager();
        boolean isEnabled = false;
        // Below EMUI SDK level 22 the query is skipped, so the policy counts as off and the status
        // becomes 2.
        if (BuildF.Version.INSTANCE.getEMUI_SDK_INT() >= 22) {
            isEnabled = phoneManager.isPhoneNumberShowDisabled(null);
        }
        if (isEnabled) {
            sHideNumberFeatureStatus = 1;
        } else {
            sHideNumberFeatureStatus = 2;
        }
    }

    /**
     * Reloads unconditionally and overwrites whatever status was cached before.
     */
    public static void refreshPhoneNumberHideState() {
        loadHidePhoneNumberFeature();
    }

    public static void refreshEditeBeforCallStatus(List<ChooseSubActivity.SimViewEntry> entryList) {
        if (isPhoneNumberShowDisabled() && entryList != null) {
            for (ChooseSubActivity.SimViewEntry entry : entryList) {
                // Only the first entry with slot -1 is removed; returning at once also stops the
                // loop from iterating over a list it has just changed.
                if (entry.simSlot == -1) {
                    entryList.remove(entry);
                    return;
                }
            }
        }
    }

    public static void setNoNameMenuForContctInfo(Menu menu) {
        if (isPhoneNumberShowDisabled() && menu != null) {
            // Each item is looked up on its own and skipped when absent, so menus that lack some
            // of these entries still work.
            MenuItem item = menu.findItem(com.huawei.contacts.R.id.menu_detail_add_to_blacklist);
            if (item != null) {
                item.setVisible(false);
            }
            MenuItem sendNumberItem = menu.findItem(com.huawei.contacts.R.id.menu_send_number);
            if (sendNumberItem != null) {
                sendNumberItem.setVisible(false);
            }
            MenuItem markAsItem = menu.findItem(com.huawei.contacts.R.id.menu_mark_as);
            if (markAsItem != null) {
                markAsItem.setVisible(false);
            }
            MenuItem saveContactItem = menu.findItem(com.huawei.contacts.R.id.contact_menuitem_create_contact);
            if (saveContactItem != null) {
                saveContactItem.setVisible(false);
            }
            MenuItem saveExistContactItem = menu.findItem(com.huawei.contacts.R.id.contact_menuitem_save_exist_contact);
            if (saveExistContactItem != null) {
                saveExistContactItem.setVisible(false);
            }
        }
    }

    public static void clearContextMenuForSpecialView(View view) {
        if (isPhoneNumberShowDisabled() && view != null) {
            // With the listener cleared, a long press on this view builds no context menu.
            view.setOnCreateContextMenuListener(null);
        }
    }

    public static String hideNumberIfNeeded(String text, PhoneCallDetails details) {
        // Masking applies only to numbers with no contact link that are not flagged as voicemail.
        if (details != null && details.contactUri == null && !details.isVoicemailNumber && isPhoneNumberShowDisabled()) {
            // A second check catches numbers that the phone utilities recognize as voicemail even
            // though the flag is not set.
            boolean isVoiceMailNumber = details.number != null && PhoneNumberUtils.isVoiceMailNumber(details.number.toString());
            if (!isVoiceMailNumber) {
                return hideNumberForEnterprise(text);
            }
        }
        return text;
    }

    public static void hideMenusForCalllogIfNeeded(Uri uri, CallLogContextMenuStatus status) {
        // Only call-log entries without a uri are affected; all seven number-related actions are
        // turned off.
        if (isPhoneNumberShowDisabled() && uri == null && status != null) {
            status.setDisplayMarkAs(false);
            status.setDisplayBlackList(false);
            status.setDisplayNewContact(false);
            status.setDisplaySaveToExistContact(false);
            status.setDisplaySendMsg(false);
            status.setDisplayCopyNumber(false);
            status.setDisplayEditBeforeCall(false);
        }
    }

    public static void hideMenuForContactInfoSplitScreenIfNeeded(View contactInfoView) {
        if (isPhoneNumberShowDisabled() && contactInfoView != null) {
            // Both split-screen buttons are hidden separately, and a missing one is simply
            // skipped.
            View view = contactInfoView.findViewById(com.huawei.contacts.R.id.btnCreate);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            view = contactInfoView.findViewById(com.huawei.contacts.R.id.btnsave);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    public static void setViewGoneIfMdmOn(View view) {
        if (view != null && isPhoneNumberShowDisabled()) {
            view.setVisibility(View.GONE);
        }
    }
}

/*
 * Implements the ringtone editor hooks for a message notification tone. Each public method acts
 * only when HwCustContactFeatureUtils.isNotificationPatternRequired() is true; otherwise it
 * behaves like the base defaults. A click starts the notification picker from the
 * ContactEditorFragment with request code 1004. A newly picked URI is read once from the
 * "notification_temp_key" shared preference in getCustomNotificationTone. The tone is stored under
 * "notification_tone" on every ValuesDelta in the list, or on the single entry when the list is
 * empty, and setCustomNotificationTone can also update a TextView label.
 */
package com.android.contacts.hap.editor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import com.android.contacts.activities.ContactEditorActivity;
import com.android.contacts.editor.ContactEditorFragment;
import com.android.contacts.external.IntentHelper;
import com.android.contacts.model.ValuesDelta;
import com.android.contacts.model.dataitem.DataKind;
import com.android.contacts.util.ActivityStartHelper;
import com.android.contacts.util.HwCustContactFeatureUtils;
import com.huawei.contacts.R;

import java.util.ArrayList;

public class HwCustRingtoneEditorViewImpl extends HwCustRingtoneEditorView {
    protected static final String TAG = "HwCustRingtoneEditorViewImpl";

    public String getCustomTitle(Context aContext, String aTitle) {
        // With a null context the given title is kept.
        if (HwCustContactFeatureUtils.isNotificationPatternRequired() && aContext != null) {
            return aContext.getString(R.string.message_notification);
        }
        return aTitle;
    }

    public boolean isForNotification(DataKind aKind) {
        // Only the notification-tone mime type counts; every other kind returns false.
        if (HwCustContactFeatureUtils.isNotificationPatternRequired() && aKind != null && "vnd.android.huawei.cursor.item/notification_tone".equals(aKind.mimeType)) {
            return true;
        }
        return false;
    }

    public String getCustomNotificationTone(Context aContext, ValuesDelta aEntry, ArrayList<ValuesDelta> aEntryList) {
        if (!HwCustContactFeatureUtils.isNotificationPatternRequired() || aEntry == null || aContext == null || aEntryList == null) {
            return null;
        }
        // A freshly picked tone takes priority over the stored value and is written into the
        // entries first.
        String uriStr = getTempPickedMsgTone(aContext);
        if (uriStr != null) {
            // Passing a null view updates only the values and leaves the label alone.
            updateNotificationTone(aContext, aEntry, aEntryList, null, uriStr);
        } else {
            uriStr = aEntry.getAsString("notification_tone");
            if (uriStr == null && aEntryList.size() > 1) {
                for (ValuesDelta valuesDelta : aEntryList) {
                    String notificationTone = valuesDelta.getAsString("notification_tone");
                    if (notificationTone != null) {
                        return notificationTone;
                    }
                }
            }
        }
        return uriStr;
    }

    private String getTempPickedMsgTone(Context aContext) {
        if (aContext == null) {
            return null;
        }
        SharedPreferences pref = aContext.getSharedPreferences("com.android.contacts.custom_ringtone", Context.MODE_PRIVATE);
        String uriStr = pref.getString("notification_temp_key", null);
        // Removing the key means the pick is consumed once, so a later call falls back to the
        // stored value.
        pref.edit().remove("notification_temp_key").commit();
        return uriStr;
    }

    public void setCustomNotificationTone(Context aContext, ValuesDelta aEntry, ArrayList<ValuesDelta> aEntryList, TextView aDataView, String aRingtone) {
        if (HwCustContactFeatureUtils.isNotificationPatternRequired() && aEntry != null && aEntryList != null && aDataView != null) {
            updateNotificationTone(aContext, aEntry, aEntryList, aDataView, aRingtone);
        }
    }

    private void updateNotificationTone(Context aContext, ValuesDelta aEntry, ArrayList<ValuesDelta> aEntryList, TextView aDataView, String aRingtone) {
        // A null or empty ringtone means the default tone, so the field is cleared on the entries.
        if (!TextUtils.isEmpty(aRingtone)) {
            // "-1" stands for a silent tone
            if (aRingtone.equals("-1")) {
                if (aDataView != null) {
                    aDataView.setText(aContext.getString(R.string.contact_silent_ringtone));
                }
            } else {
                // If the URI does not resolve to a Ringtone, the method returns before writing
                // anything, so neither the values nor the label change.
                Ringtone rRingtone = RingtoneManager.getRingtone(aContext, Uri.parse(aRingtone));
                if (rRingtone == null) {
                    return;
                }
                if (aDataView != null) {
                    aDataView.setText(rRingtone.getTitle(aContext));
                }
            }
            // With an empty list only aEntry is written; otherwise each list item is written and
            // aEntry changes only if it is in the list.
            if (aEntryList.isEmpty()) {
                aEntry.put("notification_tone", aRingtone);
                return;
            }
            for (ValuesDelta valuesDelta : aEntryList) {
                valuesDelta.put("notification_tone", aRingtone);
            }
        } else {
            if (aEntryList.isEmpty()) {
                aEntry.putNull("notification_tone");
            } else {
                for (ValuesDelta valuesDelta2 : aEntryList) {
                    valuesDelta2.putNull("notification_tone");
                }
            }
            if (aDataView != null) {
                aDataView.setText(aContext.getString(R.string.default_ringtone));
            }
        }
    }

    public void handleNotificationToneOnClick(Context aContext, String aRingTone) {
        if (HwCustContactFeatureUtils.isNotificationPatternRequired() && aContext != null) {
            if (aContext instanceof ContactEditorActivity) {
                ContactEditorActivity activity = (ContactEditorActivity) aContext;
                // A result other than 0 (PERMISSION_GRANTED) requests storage read access with
                // request code 1 and returns without starting the picker. Contexts that are not a
                // ContactEditorActivity skip this check.
                if (activity.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != 0) {
                    activity.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1);
                    return;
                }
            }
            Uri ringtoneUri;
            if (TextUtils.isEmpty(aRingTone)) {
                ringtoneUri = null;
            } else {
                ringtoneUri = Uri.parse(aRingTone);
            }
            Intent notificationIntent = IntentHelper.getNotificationIntent();
            // An empty current tone is passed as a null existing URI, so the picker shows no
            // preselection.
            notificationIntent.putExtra("android.intent.extra.ringtone.EXISTING_URI", ringtoneUri);
            ContactEditorFragment lFragment = getContactEditorFragment(aContext);
            // The picker starts only when an editor fragment is found, and its result returns to
            // that fragment with request code 1004.
            if (lFragment != null) {
                ActivityStartHelper.startActivityForResultWithToast(lFragment, notificationIntent, 1004, "pickMessageNotificationTone failed");
            }
        }
    }

    public void markPreviousNotificationTone(Context aContext, String aRingTone) {
        if (HwCustContactFeatureUtils.isNotificationPatternRequired() && aContext != null) {
            ContactEditorFragment lFragment = getContactEditorFragment(aContext);
            if (lFragment != null && lFragment.getCust() != null) {
                // Delegates to the fragment's cust object, which must be non-null.
                lFragment.getCust().markPreviousNotificationTone(aRingTone);
            }
        }
    }

    private ContactEditorFragment getContactEditorFragment(Context aContext) {
        ContactEditorFragment lFragment = null;
        // Any other context yields null, so callers do nothing.
        if (aContext instanceof ContactEditorActivity) {
            lFragment = (ContactEditorFragment) ((ContactEditorActivity) aContext).getSupportFragmentManager().findFragmentById(R.id.contact_editor_fragment);
        }
        return lFragment;
    }
}

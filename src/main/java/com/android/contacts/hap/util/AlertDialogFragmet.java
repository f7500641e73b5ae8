/*
 * A DialogFragment that builds one of two dialogs from fields set by the static show methods. One
 * is a confirm dialog with an optional message, icon and check box and with confirm and cancel
 * buttons. The other is a list of phone numbers, where picking one asks the launcher to pin a call
 * shortcut. The fields survive recreation through onSaveInstanceState and onCreate, but the
 * listeners are not saved. After recreation a caller puts them back through
 * setDialogCreatedListener, which hands over the fragment and its dialogType, and through
 * setDelListener.
 */
package com.android.contacts.hap.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.contacts.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's confirmation dialogs: a question with a confirm button (and, for deletions, a box to
 * also delete the call recordings), and the choice of the number a launcher shortcut calls.
 */
public class AlertDialogFragmet extends DialogFragment {
    /**
     * Tag under which showSafely adds the fragment.
     */
    private static final String TAG = "AlertDialogFragmet";

    /**
     * Resource ids in these fields are used only when above 0, so 0 means none.
     */
    private int mTitleId;
    private String mMessage;
    /**
     * Used only when mMessage is empty.
     */
    private int mMessageId;
    private int mCheckBoxTextId;
    private int mIconAttr;
    private int mPositiveTextId;
    private boolean mIsShowCheckBox;
    /**
     * Passed back unchanged to DialogClickListener so the caller knows which row the answer is
     * about.
     */
    private int mPosition;
    /**
     * Each show overload sets at most one of these two; the shared button listener calls whichever
     * is non-null.
     */
    private DialogClickListener mDialogClickListener;
    private OnDialogOptionSelectListener mOptionSelectListener;
    /**
     * When non-null, onCreateDialog builds the number list instead of the confirm dialog.
     */
    private ArrayList<String> mNumbers;
    /**
     * Maps a number to its data URI; the URI's last path segment goes into the shortcut id.
     */
    private HashMap<String, Uri> mNumberUris;

    /**
     * Told of the button pressed, whether the box was ticked, and the row the dialog is about.
     */
    public interface DialogClickListener {
        void onClick(DialogInterface dialog, int which, boolean isChecked, int position);
    }

    /**
     * Told of the button pressed.
     */
    public interface OnDialogOptionSelectListener {
        void onDialogOptionSelected(int which, Context context);
    }

    /**
     * A question about the row at position; the box (checkBoxTextId) shows when isShowCheckBox.
     */
    public static void show(FragmentManager manager, int titleId, String message, int messageId,
            int checkBoxTextId, boolean cancelable, DialogClickListener listener, int iconAttr, int positiveTextId,
            boolean isShowCheckBox, int position, int dialogType) {
        // Fields are set directly on the new instance before it is shown; onSaveInstanceState then
        // carries them across recreation.
        AlertDialogFragmet dialog = new AlertDialogFragmet();
        dialog.mTitleId = titleId;
        dialog.mMessage = message;
        dialog.mMessageId = messageId;
        dialog.mCheckBoxTextId = checkBoxTextId;
        dialog.mIconAttr = iconAttr;
        dialog.mPositiveTextId = positiveTextId;
        dialog.mIsShowCheckBox = isShowCheckBox;
        dialog.mPosition = position;
        dialog.mDialogClickListener = listener;
        dialog.mAlertDialogType = dialogType;
        dialog.setCancelable(cancelable);
        dialog.showSafely(manager);
    }

    public static void show(FragmentManager manager, int titleId, String message, int messageId, boolean cancelable,
            OnDialogOptionSelectListener listener, int iconAttr, int positiveTextId) {
        // Passes dialogType 0 when the caller gives none.
        show(manager, titleId, message, messageId, cancelable, listener, iconAttr, positiveTextId, 0);
    }

    public static void show(FragmentManager manager, int titleId, String message, int messageId, boolean cancelable,
            OnDialogOptionSelectListener listener, int iconAttr, int positiveTextId, int dialogType) {
        AlertDialogFragmet dialog = new AlertDialogFragmet();
        dialog.mTitleId = titleId;
        dialog.mMessage = message;
        dialog.mMessageId = messageId;
        dialog.mIconAttr = iconAttr;
        dialog.mPositiveTextId = positiveTextId;
        dialog.mOptionSelectListener = listener;
        dialog.mAlertDialogType = dialogType;
        dialog.setCancelable(cancelable);
        dialog.showSafely(manager);
    }

    /**
     * The numbers of the contact to choose the one a launcher shortcut calls.
     */
    public static void show(FragmentManager manager, int titleId, ArrayList<String> numbers, Uri contactUri,
            HashMap<String, Uri> numberUris) {
        AlertDialogFragmet dialog = new AlertDialogFragmet();
        dialog.mTitleId = titleId;
        dialog.mNumbers = numbers;
        dialog.mNumberUris = numberUris;
        // No message, listener or buttons are set, so onCreateDialog takes the number-list branch;
        // the dialog keeps DialogFragment's default of cancelable.
        dialog.showSafely(manager);
    }

    private void showSafely(FragmentManager manager) {
        // Showing with a null manager, or committing after the manager has saved its state, would
        // throw, so in those cases the dialog is just not shown.
        if (manager != null && !manager.isStateSaved()) {
            show(manager, TAG);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on recreation; on a first creation the fields keep what the show method set. The
        // bundle does not hold the listeners.
        if (savedInstanceState != null) {
            mTitleId = savedInstanceState.getInt("titleId");
            mMessage = savedInstanceState.getString("message");
            mMessageId = savedInstanceState.getInt("messageId");
            mCheckBoxTextId = savedInstanceState.getInt("checkBoxTextId");
            mIconAttr = savedInstanceState.getInt("iconAttr");
            mPositiveTextId = savedInstanceState.getInt("positiveTextId");
            mIsShowCheckBox = savedInstanceState.getBoolean("isShowCheckBox");
            mPosition = savedInstanceState.getInt("position");
            mAlertDialogType = savedInstanceState.getInt("alertDialogType");
            mNumbers = savedInstanceState.getStringArrayList("numbers");
            // The URIs were saved as a nested Bundle of parcelables keyed by number, because a
            // Bundle has no map type; they are rebuilt into a HashMap here.
            Bundle uris = savedInstanceState.getBundle("numberUris");
            if (uris != null) {
                mNumberUris = new HashMap<>();
                for (String key : uris.keySet()) {
                    mNumberUris.put(key, uris.getParcelable(key));
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("titleId", mTitleId);
        outState.putString("message", mMessage);
        outState.putInt("messageId", mMessageId);
        outState.putInt("checkBoxTextId", mCheckBoxTextId);
        outState.putInt("iconAttr", mIconAttr);
        outState.putInt("positiveTextId", mPositiveTextId);
        outState.putBoolean("isShowCheckBox", mIsShowCheckBox);
        outState.putInt("position", mPosition);
        outState.putInt("alertDialogType", mAlertDialogType);
        outState.putStringArrayList("numbers", mNumbers);
        // Nothing is written when there is no map, so onCreate leaves it null again.
        if (mNumberUris != null) {
            Bundle uris = new Bundle();
            for (String key : mNumberUris.keySet()) {
                uris.putParcelable(key, mNumberUris.get(key));
            }
            outState.putBundle("numberUris", uris);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (mTitleId > 0) {
            builder.setTitle(mTitleId);
        }
        // The number list returns early, with no message, icon, check box or buttons; tapping row
        // "which" pins a shortcut for mNumbers.get(which).
        if (mNumbers != null) {
            builder.setItems(mNumbers.toArray(new String[0]), (dialog, which) -> pinCallShortcut(mNumbers.get(which)));
            return builder.create();
        }
        // A literal message wins over the resource id; an empty or null message falls back to
        // mMessageId.
        if (!TextUtils.isEmpty(mMessage)) {
            builder.setMessage(mMessage);
        } else if (mMessageId > 0) {
            builder.setMessage(mMessageId);
        }
        if (mIconAttr != 0) {
            builder.setIconAttribute(mIconAttr);
        }
        final CheckBox checkBox;
        // The box needs both the flag and a text id above 0; otherwise checkBox stays null and the
        // listener reports it as unchecked.
        if (mIsShowCheckBox && mCheckBoxTextId > 0) {
            checkBox = new CheckBox(getActivity());
            checkBox.setText(mCheckBoxTextId);
            builder.setView(checkBox);
        } else {
            checkBox = null;
        }
        // One listener serves both buttons, and "which" tells them apart (BUTTON_POSITIVE or
        // BUTTON_NEGATIVE); if both listeners were set, both are called.
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            if (mDialogClickListener != null) {
                mDialogClickListener.onClick(dialog, which, checkBox != null && checkBox.isChecked(), mPosition);
            }
            if (mOptionSelectListener != null) {
                mOptionSelectListener.onDialogOptionSelected(which, requireContext().getApplicationContext());
            }
        };
        // Without a positiveTextId, the system OK text is used.
        builder.setPositiveButton(mPositiveTextId > 0 ? mPositiveTextId : android.R.string.ok, listener);
        builder.setNegativeButton(android.R.string.cancel, listener);
        return builder.create();
    }

    private void pinCallShortcut(String number) {
        Context context = requireContext();
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        // No pin request is made when the launcher cannot pin shortcuts; the tap then only closes
        // the list.
        if (shortcutManager == null || !shortcutManager.isRequestPinShortcutSupported()) {
            return;
        }
        Uri dataUri = mNumberUris == null ? null : mNumberUris.get(number);
        // ACTION_CALL on a tel: URI built from the raw number string.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null));
        // The id uses the data URI's last segment when one is known, and the number otherwise; a
        // URI ending in 42 gives the id call_42.
        ShortcutInfo shortcut = new ShortcutInfo.Builder(context,
                "call_" + (dataUri == null ? number : dataUri.getLastPathSegment()))
                .setShortLabel(number)
                .setIcon(Icon.createWithResource(context, R.drawable.ic_honor_default_avatar_for_list))
                .setIntent(intent)
                .build();
        shortcutManager.requestPinShortcut(shortcut, null);
    }

    /**
     * Set by the show methods and saved across recreation, so a caller can tell restored dialogs
     * apart.
     */
    private int mAlertDialogType;

    /**
     * Told which kind of dialog (the dialogType it was shown with) it is, to hand it its listener.
     */
    public interface DialogCreatedListener {
        void onDialogCreated(int alertType, AlertDialogFragmet alertDialogFragment);
    }

    public int getAlertDialogType() {
        return mAlertDialogType;
    }

    /**
     * A dialog the system brought back has lost its listener: the caller gives it again here.
     */
    public void setDialogCreatedListener(DialogCreatedListener listener) {
        // Calls back at once, on the calling thread, with this fragment's type; a null listener
        // does nothing.
        if (listener != null) {
            listener.onDialogCreated(mAlertDialogType, this);
        }
    }

    public void setDelListener(DialogClickListener listener) {
        // Replaces the confirm-dialog listener, for example after recreation, when it was not
        // restored.
        mDialogClickListener = listener;
    }
}

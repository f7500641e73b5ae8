/*
 * Shows a dialog listing a contact's numbers and, on a tap, hands the tapped number and the state
 * of a "make default" check box to a listener, then dismisses itself. show() copies the numbers
 * into a new fragment and keeps the listener it is given. The numbers are saved as a serializable
 * list in onSaveInstanceState and read back in onCreate, but the listener is not saved. After the
 * fragment is recreated, onCreateDialog therefore takes the hosting activity as listener when it
 * implements the interface. NumberAdapter and the click handler both index the same mNumbers list,
 * so a row's position is its list index.
 */
package com.android.contacts.list;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.contacts.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick which of a contact's numbers to call, and whether the picked one becomes the
 * contact's default number.
 */
public class ContactNumberSelectionDialogFragment extends DialogFragment {
    private static final String TAG = "ContactNumberSelectionDialogFragment";
    private static final String KEY_NUMBERS = "numbers";

    /**
     * Starts empty so the adapter and onSaveInstanceState work before any numbers arrive; show()
     * and onCreate replace the list rather than filling it.
     */
    private List<NumberInfo> mNumbers = new ArrayList<>();
    /**
     * Held only in memory and lost when the fragment is recreated; while it is null a tap just
     * dismisses the dialog.
     */
    private NumberSelectionListener mListener;

    /**
     * Told the picked number and whether it is to become the default.
     */
    public interface NumberSelectionListener {
        void onNumberSelected(NumberInfo selectedNumber, boolean isMakeThisDefaultNumber);
    }

    /**
     * One number of the contact: a phone number, or a MeeTime (HiCall) entry with its devices.
     */
    public static class NumberInfo implements Serializable {
        public String number;
        public long dataId;
        public int phoneType;
        public String customPhoneLabel;
        public String normalizedNumber;
        public int deviceType;
        private boolean mIsHiCall;
        private long mContactId;
        private boolean mIsDefault;
        private String mOutgoingNum;
        private int mHiCallDeviceType;
        /**
         * Both lists are final and handed out by their getters, so callers fill them in place; as
         * ArrayLists of strings they are serialized with the rest of the object.
         */
        private final ArrayList<String> mHicallPhoneList = new ArrayList<>();
        private final ArrayList<String> mHiCallDeviceList = new ArrayList<>();

        public boolean isHiCall() {
            return mIsHiCall;
        }

        public void setHiCall(boolean isHiCall) {
            mIsHiCall = isHiCall;
        }

        public long getContactId() {
            return mContactId;
        }

        public void setContactId(long contactId) {
            mContactId = contactId;
        }

        public boolean isDefault() {
            return mIsDefault;
        }

        public void setDefault(boolean isDefault) {
            mIsDefault = isDefault;
        }

        public String getOutgoingNum() {
            return mOutgoingNum;
        }

        public void setOutgoingNum(String outgoingNum) {
            mOutgoingNum = outgoingNum;
        }

        public ArrayList<String> getHicallPhoneList() {
            return mHicallPhoneList;
        }

        public ArrayList<String> getHiCallDeviceList() {
            return mHiCallDeviceList;
        }

        public int getHiCallDeviceType() {
            return mHiCallDeviceType;
        }

        public void setHiCallDeviceType(int hiCallDeviceType) {
            mHiCallDeviceType = hiCallDeviceType;
        }
    }

    /**
     * The copy keeps later changes to the caller's list out of the dialog's rows; the fragment is
     * added under TAG.
     */
    public static void show(FragmentManager fragmentManager, List<NumberInfo> numbers,
            NumberSelectionListener listener) {
        ContactNumberSelectionDialogFragment fragment = new ContactNumberSelectionDialogFragment();
        fragment.mNumbers = new ArrayList<>(numbers);
        fragment.mListener = listener;
        fragment.show(fragmentManager, TAG);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Non-null only when the fragment is recreated; the saved list then replaces the empty
        // one, and a missing entry leaves the dialog with no rows.
        if (savedInstanceState != null) {
            ArrayList<NumberInfo> numbers =
                    (ArrayList<NumberInfo>) savedInstanceState.getSerializable(KEY_NUMBERS);
            if (numbers != null) {
                mNumbers = numbers;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved as an ArrayList copy because putSerializable needs a Serializable and the field is
        // only declared as List.
        outState.putSerializable(KEY_NUMBERS, new ArrayList<>(mNumbers));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Runs when show() gave no listener, as after recreation; an activity that does not
        // implement the interface leaves the listener null.
        if (mListener == null && getActivity() instanceof NumberSelectionListener) {
            mListener = (NumberSelectionListener) getActivity();
        }
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.contact_number_selection_dialog, null);
        CheckBox makeDefault = view.findViewById(R.id.number_selection_make_default);
        ListView list = view.findViewById(R.id.number_selection_list);
        list.setAdapter(new NumberAdapter());
        // The check box is read at the moment of the tap: ticking it and tapping the second row
        // sends mNumbers.get(1) with true.
        list.setOnItemClickListener((parent, item, position, id) -> {
            if (mListener != null) {
                mListener.onNumberSelected(mNumbers.get(position), makeDefault.isChecked());
            }
            dismiss();
        });
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.number_selection_title)
                .setView(view)
                .create();
    }

    private final class NumberAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mNumbers.size();
        }

        @Override
        public NumberInfo getItem(int position) {
            return mNumbers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; the adapter reports no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row still shows its previous number, which is why both texts below are
            // set on every call.
            View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.contact_phone_number_selection_item, parent, false);
            NumberInfo info = getItem(position);
            ((TextView) view.findViewById(R.id.contacts_phone_number)).setText(info.number);
            ((TextView) view.findViewById(R.id.contacts_phone_label)).setText(
                    Phone.getTypeLabel(parent.getResources(), info.phoneType, info.customPhoneLabel));
            return view;
        }
    }
}

package com.android.contacts.list;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.android.contacts.hap.CommonUtilMethods;
import com.huawei.contacts.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks which of a contact's numbers to call; the user may also make the chosen number the
 * default. The choice goes to the listener, or to the host activity when it listens.
 */
public class ContactNumberSelectionDialogFragment extends DialogFragment {
    private static final String TAG = "ContactNumberSelectionDialogFragment";

    private List<NumberInfo> mNumbers = new ArrayList<>();
    private NumberSelectionListener mListener;

    /**
     * Receives the chosen number, and whether it becomes the contact's default.
     */
    public interface NumberSelectionListener {
        void onNumberSelected(NumberInfo selectedNumber, boolean isMakeThisDefaultNumber);
    }

    /**
     * One number a contact can be called at: a phone number, or a HiCall device entry that
     * gathers the numbers and device ids of one device.
     */
    public static class NumberInfo {
        public String number;
        public long dataId;
        public int phoneType;
        public String customPhoneLabel;
        public String normalizedNumber;
        public int deviceType;

        private boolean mIsHiCall;
        private boolean mIsDefault;
        private long mContactId;
        private String mOutgoingNum;
        private int mHiCallDeviceType;
        private final List<String> mHicallPhoneList = new ArrayList<>();
        private final List<String> mHiCallDeviceList = new ArrayList<>();

        public boolean isHiCall() {
            return mIsHiCall;
        }

        public void setHiCall(boolean isHiCall) {
            mIsHiCall = isHiCall;
        }

        public boolean isDefault() {
            return mIsDefault;
        }

        public void setDefault(boolean isDefault) {
            mIsDefault = isDefault;
        }

        public long getContactId() {
            return mContactId;
        }

        public void setContactId(long contactId) {
            mContactId = contactId;
        }

        public String getOutgoingNum() {
            return mOutgoingNum;
        }

        public void setOutgoingNum(String outgoingNum) {
            mOutgoingNum = outgoingNum;
        }

        public int getHiCallDeviceType() {
            return mHiCallDeviceType;
        }

        public void setHiCallDeviceType(int hiCallDeviceType) {
            mHiCallDeviceType = hiCallDeviceType;
        }

        public List<String> getHicallPhoneList() {
            return mHicallPhoneList;
        }

        public List<String> getHiCallDeviceList() {
            return mHiCallDeviceList;
        }
    }

    /**
     * Shows the numbers; the listener hears the choice.
     */
    public static void show(FragmentManager fragmentManager, List<NumberInfo> numbers,
            NumberSelectionListener listener) {
        ContactNumberSelectionDialogFragment fragment = new ContactNumberSelectionDialogFragment();
        fragment.mNumbers = new ArrayList<>(numbers);
        fragment.mListener = listener;
        CommonUtilMethods.showFragment(fragmentManager, fragment, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        View view = LayoutInflater.from(context).inflate(R.layout.contact_number_selection_dialog, null);
        CheckBox makeDefault = view.findViewById(R.id.make_default_number);
        ListView list = view.findViewById(R.id.number_list);
        List<String> labels = new ArrayList<>(mNumbers.size());
        for (NumberInfo info : mNumbers) {
            CharSequence type = Phone.getTypeLabel(context.getResources(), info.phoneType, info.customPhoneLabel);
            labels.add(type + "  " + info.number);
        }
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener((parent, itemView, position, id) -> {
            NumberSelectionListener listener = mListener;
            if (listener == null && getActivity() instanceof NumberSelectionListener) {
                listener = (NumberSelectionListener) getActivity();
            }
            if (listener != null) {
                listener.onNumberSelected(mNumbers.get(position), makeDefault.isChecked());
            }
            dismissAllowingStateLoss();
        });
        return new AlertDialog.Builder(context)
                .setTitle(R.string.contact_number_selection_title)
                .setView(view)
                .create();
    }
}

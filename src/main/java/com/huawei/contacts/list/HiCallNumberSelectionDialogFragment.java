/*
 * Shows a dialog that lists a contact's numbers so the user can pick one for a video call, a voice
 * call or a message. The static show method builds the fragment, hands it the list and two mode
 * flags through private setters, and passes it to CommonUtilMethods.showFragment. onCreateDialog
 * attaches an adapter that reads mNumberInfoList live. Tapping a row builds a
 * HiCallUtils.DeviceParam from that entry, then either starts an SMS or starts a call and sends a
 * usage report, and then dismisses the dialog. The list and both flags go into the saved state
 * bundle and are read back in onCreate, because nothing is passed as fragment arguments.
 */
package com.huawei.contacts.list;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.hicall.HiCallOverSeaHelper;
import com.android.contacts.hap.hicall.HiCallUtils;
import com.android.contacts.hap.utils.VtLteUtils;
import com.android.contacts.shortcuts.DialShortcutsActivity;
import com.android.contacts.statistical.MainUsageReport;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.SafetyBundleHelper;
import com.huawei.contacts.standardlib.util.HelpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HiCallNumberSelectionDialogFragment extends DialogFragment {
    private static final String TAG = HiCallNumberSelectionDialogFragment.class.getSimpleName();
    private Context mContext;
    /**
     * Starts empty so getCount returns 0 if no list was set; setNumberInfoList later replaces it
     * with the caller's own list reference.
     */
    private List<HiCallNumberInfo> mNumberInfoList = new ArrayList<>(1);
    private boolean mIsVideoCall;

    private boolean mIsMeetimeSms;
    /**
     * Kept public and argument-free so the framework can recreate the fragment; after that, state
     * comes back only through onCreate's bundle.
     */
    public HiCallNumberSelectionDialogFragment() {
    }

    private void setIsVideoCall(boolean isVideoCall) {
        mIsVideoCall = isVideoCall;
    }

    private void setIsMeetimeSms(boolean isMeetimeSms) {
        mIsMeetimeSms = isMeetimeSms;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Stored for the adapter, which inflates its rows with this same context.
        mContext = getActivity();
        View custView = LayoutInflater.from(mContext).inflate(
                R.layout.hicall_select_number_dialog_view, null, false);
        custView.setPadding(0, 0, 0, 0);
        View view = custView.findViewById(R.id.hicall_number_select_list);
        AlertDialog dialog;
        // If the layout has no ListView under that id, the dialog is built with no title, view or
        // buttons.
        if (!(view instanceof ListView)) {
            // no list in the layout, fall back to an empty dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            dialog = builder.create();
        } else {
            ListView listView = (ListView) view;
            listView.setAdapter(new NumberSelectionAdapter());
            // ColorDrawable(0) is fully transparent, so overscrolling past either end draws
            // nothing.
            listView.setOverscrollFooter(new ColorDrawable(0));
            listView.setOverscrollHeader(new ColorDrawable(0));
            listView.setFastScrollEnabled(false);
            // The title follows the mode, and message mode overrides it: isVideoCall=true with
            // isMeetimeSms=true still gets the chat-account title.
            String dialogTitle = mIsVideoCall ? getResources().getString(
                    R.string.hicall_video_content_description) : getResources().getString(
                    R.string.hicall_voice_content_description);
            if (mIsMeetimeSms) {
                dialogTitle = getResources().getString(R.string.detail_chating_account_choose_title);
            }
            // A null listener on the negative button means Cancel just closes the dialog, which
            // still runs onDismiss.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                    .setTitle(dialogTitle).setView(custView)
                    .setNegativeButton(android.R.string.cancel, null);
            dialog = builder.create();
        }
        return dialog;
    }

    public static void show(FragmentManager fragmentManager,
                            List<HiCallNumberInfo> numberInfoList, boolean isVideoCall,
                            boolean isMeetimeSms) {
        // A null manager or list shows nothing; an empty list still shows a dialog with no rows.
        if (fragmentManager == null || numberInfoList == null) {
            // if fragmentManager or numberList is null,just return
            return;
        }
        HiCallNumberSelectionDialogFragment dialogFragment = new HiCallNumberSelectionDialogFragment();
        dialogFragment.setNumberInfoList(numberInfoList);
        dialogFragment.setIsVideoCall(isVideoCall);
        dialogFragment.setIsMeetimeSms(isMeetimeSms);
        CommonUtilMethods.showFragment(fragmentManager, dialogFragment, TAG);
    }

    private void setNumberInfoList(List<HiCallNumberInfo> numberList) {
        mNumberInfoList = numberList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // These keys must match the ones written in onSaveInstanceState; the restored values
            // replace whatever the setters stored.
            mNumberInfoList = SafetyBundleHelper.getParcelableArrayList(savedInstanceState,
                    "save_hicall_number_list");
            mIsVideoCall = SafetyBundleHelper.getSafeBoolean(savedInstanceState,
                    "save_hicall_isvideo_call");
            mIsMeetimeSms = SafetyBundleHelper.getSafeBoolean(savedInstanceState,
                    "save_hicall_ismeetime_sms");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is written unless the list is an ArrayList, which the cast to a parcelable
        // ArrayList needs; in that case the two flags are skipped too.
        if (outState != null && mNumberInfoList instanceof ArrayList) {
            // mNumberInfoList is an ArrayList here
            outState.putParcelableArrayList("save_hicall_number_list",
                    (ArrayList<? extends Parcelable>) mNumberInfoList);
            outState.putBoolean("save_hicall_isvideo_call", mIsVideoCall);
            outState.putBoolean("save_hicall_ismeetime_sms", mIsMeetimeSms);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // the shortcut host activity has nothing else to show
        if (getActivity() instanceof DialShortcutsActivity) {
            HelpUtils.finishActivitySafely(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        // dismissAllowingStateLoss does not throw if the state has already been saved, so it can
        // still run while the fragment is being destroyed.
        dismissAllowingStateLoss();
        super.onDestroy();
    }
    private class NumberSelectionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mNumberInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            // An out-of-range position gets a new, empty HiCallNumberInfo rather than an
            // exception.
            boolean isInvalide = position >= mNumberInfoList.size() || position < 0;
            return isInvalide ? new HiCallNumberInfo() : mNumberInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // A recycled row is reused as it is, so every field below must be set again for each
            // position.
            if (convertView != null) {
                view = convertView;
            } else {
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.hicall_phone_number_selection_item, null);
            }
            // Out-of-range rows are logged and returned without rebinding, so they may still show
            // a recycled row's old content.
            if (position >= mNumberInfoList.size() || position < 0) {
                HwLog.e(TAG, "position=" + position + " mNumberInfoList.size()=="
                        + mNumberInfoList.size());
                return view;
            }
            ImageView iconView = view.findViewById(R.id.hicall_phone_icon);
            if (mIsVideoCall) {
                iconView.setImageResource(R.drawable.contacts_select_hicall_video);
            } else {
                iconView.setImageResource(R.drawable.contacts_select_hicall_voice);
            }
            // Message mode overrides the video or voice icon set just above.
            if(mIsMeetimeSms) {
                iconView.setImageResource(R.drawable.ic_hicall_message_board);
            }
            TextView numberView = view.findViewById(R.id.hicall_phone_number);
            final HiCallNumberInfo numberInfo = mNumberInfoList.get(position);
            numberView.setText(HiCallOverSeaHelper.getShowFormatNumber(mContext, numberInfo.getPhoneNumber()));
            // The lambda captures this row's numberInfo, so each row's listener acts on its own
            // entry even after the view is recycled.
            view.setOnClickListener(v -> {
                // The device parameters carry a list holding only this row's number, plus the
                // entry's device list, device type and the dialog's video flag.
                HiCallUtils.DeviceParam deviceParam = new HiCallUtils.DeviceParam(Arrays.asList(
                        numberInfo.getPhoneNumber()), numberInfo.getDeviceList(),
                        numberInfo.getDeviceType(), mIsVideoCall);
                deviceParam.setOutgoingNum(numberInfo.getOutgoingNum());
                if(mIsMeetimeSms) {
                    VtLteUtils.startSms(deviceParam, numberInfo, getActivity());
                } else {
                    HiCallUtils.Companion.startHiCall(getActivity(), numberInfo.getContactId(), deviceParam, getFragmentManager());
                    // call type for the usage report: 2 for video, 1 for voice
                    int videoFlag = deviceParam.isVideoCall() ? 2 : 1;
                    MainUsageReport.sendReport(6002, videoFlag);
                }

                // Runs after both branches, so the dialog always closes after a tap; this triggers
                // onDismiss, which may finish the host activity.
                HiCallNumberSelectionDialogFragment.this.dismiss();
            });
            View dividerView = view.findViewById(R.id.hicall_phone_number_selection_divider);
            if (dividerView != null) {
                // Hides the divider under the last row only: with 3 rows, position 2 gives 2 + 1
                // == 3, so it becomes GONE.
                dividerView.setVisibility(position + 1 == getCount() ? View.GONE : View.VISIBLE);
            }
            return view;
        }
    }

    /**
     * A number entry that can be placed in a Parcel so the list survives in the saved state
     * bundle.
     */
    public static class HiCallNumberInfo implements Parcelable {
        private String mPhoneNumber;
        private int mDeviceType;
        private String mHwAccountId;
        private long mContactId;
        private String mExtraId;
        private List<String> mDeviceList = new ArrayList<>(1);
        private String mOutgoingNum;

        public HiCallNumberInfo() {
        }

        /**
         * Fields are read in the same order writeToParcel writes them: string, int, long, string
         * list, string. The account id and extra id are not in the parcel, so they are null on a
         * restored entry.
         */
        public HiCallNumberInfo(Parcel in) {
            if (in != null) {
                mPhoneNumber = in.readString();
                mDeviceType = in.readInt();
                mContactId = in.readLong();
                // Fills the default empty list that the field initializer has already created.
                in.readStringList(mDeviceList);
                mOutgoingNum = in.readString();
            } else {
                // this is if in is null
                HwLog.e(TAG, false, "HiCallNumberInfo new error, parcel is null");
            }
        }

        public int getDeviceType() {
            return mDeviceType;
        }

        public void setDeviceType(int deviceType) {
            mDeviceType = deviceType;
        }

        public void setHwAccountId(String hwAccountId) {
            mHwAccountId = hwAccountId;
        }

        public String getExtraId() {
            return mExtraId;
        }

        public void setExtraId(String extraId) {
            mExtraId = extraId;
        }

        public String getHwAccountId() {
            return mHwAccountId;
        }

        public long getContactId() {
            return mContactId;
        }

        public void setContactId(long contactId) {
            mContactId = contactId;
        }

        public String getPhoneNumber() {
            return mPhoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.mPhoneNumber = phoneNumber;
        }

        public List<String> getDeviceList() {
            return mDeviceList;
        }

        public void setDeviceList(List<String> deviceList) {
            this.mDeviceList = deviceList;
        }

        public void setOutgoingNum(String outgoingNum) {
            this.mOutgoingNum = outgoingNum;
        }

        public String getOutgoingNum() {
            // Returns an empty string instead of null, so DeviceParam.setOutgoingNum always
            // receives a non-null value.
            return mOutgoingNum != null ? mOutgoingNum : "";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            if (out != null) {
                out.writeString(mPhoneNumber);
                out.writeInt(mDeviceType);
                out.writeLong(mContactId);
                out.writeStringList(mDeviceList);
                out.writeString(mOutgoingNum);
            } else {
                HwLog.e(TAG, false, "writeToParcel error, dest is null");
            }
        }

        /**
         * Used by the bundle to rebuild entries; each one is built through the Parcel constructor.
         */
        public static final Parcelable.Creator<HiCallNumberInfo> CREATOR = new Parcelable.Creator<HiCallNumberInfo>() {
            @Override
            public HiCallNumberInfo createFromParcel(Parcel in) {
                return new HiCallNumberInfo(in);
            }

            @Override
            public HiCallNumberInfo[] newArray(int size) {
                return new HiCallNumberInfo[size];
            }
        };
    }
}

/*
 * Requests capabilities for a contact's numbers and hands the results to the detail adapter.
 * onCreate registers the listener and onCreateView stores the adapter. The listener posts each
 * non-empty result array to the handler, which passes it to mAdapter.addCapInfoToMap.
 * fetchCapability formats all numbers and chooses queryCapability or fetchCapability from
 * EXTRA_AUTO_DISMISS. The three-argument overload requests only when the enabled flag changes.
 * getNumbers yields the numbers that are new relative to an older list.
 */
package com.android.contacts.hap.uce;

import android.content.Intent;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.contacts.detail.ContactDetailEntry;
import com.android.contacts.detail.IContactDetailAdapter;
import com.android.contacts.util.HwLog;
import com.talromex.mway.rcs.client.aidl.uce.ContactCapInfo;
import com.talromex.mway.rcs.client.api.exception.ServiceDisconnectedException;
import com.talromex.mway.rcs.client.api.uce.UCEApi;
import com.talromex.mway.rcs.client.api.uce.UCEListener;
import com.talromex.mway.rcs.client.api.util.VerificationUtil;

import java.util.ArrayList;

public class HwRcsUceContactDetailFramentHelper {
    private static final String TAG = "HwRcsUceContDetFrag";
    private IContactDetailAdapter.IUceDetailAdapter mAdapter;
    private Handler mHandler = new Handler();
    /**
     * -1 means no request has been made yet, so the first overload call always goes through;
     * afterwards it holds 0 or 1 for the last isEnabled.
     */
    private int mEnableState = -1;
    private int mUceListenerTag;
    private UCEListener mUceListener = new UCEListener() {
        public void onCapabilityReceived(int requestId, ContactCapInfo[] contactCapInfos) {
            // Posting moves the adapter update onto the handler's thread. Results that arrive
            // before onCreateView are dropped because mAdapter is still null.
            HwRcsUceContactDetailFramentHelper.this.mHandler.post(new Runnable() {
                public void run() {
                    HwLog.i(HwRcsUceContactDetailFramentHelper.TAG, "onCapabilityReceived..");
                    if (contactCapInfos == null || contactCapInfos.length == 0) {
                        HwLog.i(HwRcsUceContactDetailFramentHelper.TAG, "contactInfos is null");
                    } else if (HwRcsUceContactDetailFramentHelper.this.mAdapter != null) {
                        HwRcsUceContactDetailFramentHelper.this.mAdapter.addCapInfoToMap(contactCapInfos);
                    }
                }
            });
        }
    };

    public void onCreate() {
        this.mUceListenerTag = UCEApi.getInstance().addListener(this.mUceListener);
    }

    public void onCreateView(IContactDetailAdapter.IUceDetailAdapter adapter) {
        this.mAdapter = adapter;
    }

    public void onDestroy() {
        if (this.mUceListenerTag != 0) {
            UCEApi.getInstance().removeListener(this.mUceListenerTag);
            this.mUceListenerTag = 0;
        }
    }

    public void fetchCapability(Intent intent, String[] contacts) {
        boolean autoDismiss = false;
        if (contacts == null || contacts.length == 0) {
            HwLog.i(TAG, "fetchCapability parameter is error");
        } else if (HwRcsUceUtils.isFetchUceCabalityRequired()) {
            try {
                if (intent != null) {
                    autoDismiss = intent.getBooleanExtra("EXTRA_AUTO_DISMISS", false);
                }
                HwLog.i(TAG, "fetchCapability autoDismiss=" + autoDismiss);
                // The whole contacts array is formatted with formatNumbers and sent in a single
                // request.
                if (autoDismiss) {
                    UCEApi.getInstance().queryCapability(this.mUceListenerTag, VerificationUtil.formatNumbers(contacts));
                    HwLog.i(TAG, "queryCapability by rcs uce contacts.length=" + contacts.length);
                } else {
                    UCEApi.getInstance().fetchCapability(this.mUceListenerTag, VerificationUtil.formatNumbers(contacts));
                    HwLog.i(TAG, "fetchCapbility by rcs uce contacts.length=" + contacts.length);
                }
            } catch (ServiceDisconnectedException e) {
                HwLog.i(TAG, "fetchCapability error exception= ServiceDisconnectedException | RemoteException");
            } catch (RemoteException e2) {
                HwLog.i(TAG, "fetchCapability error exception= ServiceDisconnectedException | RemoteException");
            }
        } else {
            HwLog.i(TAG, "fetchCapability vtLte is off");
        }
    }

    /**
     * Example: calls with true, true, false request on the first (-1 to 1), skip the second, and
     * request on the third (1 to 0). The state is recorded even when the inner call logs and sends
     * nothing.
     */
    public void fetchCapability(Intent intent, String[] contacts, boolean isEnabled) {
        int state = isEnabled ? 1 : 0;
        HwLog.i(TAG, "fetchCapability state=" + state + ", mEnableState=" + this.mEnableState);
        if (this.mEnableState != state) {
            fetchCapability(intent, contacts);
            this.mEnableState = state;
        }
    }

    /**
     * Collects the non-empty data strings in list order. A null or empty list gives an empty list,
     * never null.
     */
    private ArrayList<String> convertEntryListToNumList(ArrayList<ContactDetailEntry.DetailViewEntry> entryList) {
        ArrayList<String> numList = new ArrayList();
        if (entryList == null || entryList.size() == 0) {
            HwLog.i(TAG, "convertEntryListToSet entryList is null");
            return numList;
        }
        int entryListSize = entryList.size();
        for (int i = 0; i < entryListSize; i++) {
            ContactDetailEntry.DetailViewEntry entry = (ContactDetailEntry.DetailViewEntry) entryList.get(i);
            if (entry == null) {
                HwLog.i(TAG, "convertEntryListToSet entry is null");
            } else {
                String data = entry.data;
                if (TextUtils.isEmpty(data)) {
                    HwLog.i(TAG, "convertEntryListToSet entry's data is null");
                } else {
                    numList.add(data);
                }
            }
        }
        return numList;
    }

    /**
     * Returns the numbers in the new list that are absent from the old. For example, old [A, B]
     * and new [B, C] give [C], and an empty old list returns all new numbers. remove drops only
     * the first occurrence, so a number listed twice in new and once in old is returned once.
     */
    public String[] getNumbers(ArrayList<ContactDetailEntry.DetailViewEntry> oldEntryList,
            ArrayList<ContactDetailEntry.DetailViewEntry> newEntryList) {
        String[] sNull = new String[0];
        if (newEntryList == null || newEntryList.size() == 0) {
            HwLog.i(TAG, "getNumbers newEntryList is null");
            return sNull;
        }
        ArrayList<String> oldNumList = convertEntryListToNumList(oldEntryList);
        ArrayList<String> newNumList = convertEntryListToNumList(newEntryList);
        if (oldNumList.size() == 0) {
            if (newNumList.size() != 0) {
                return (String[]) newNumList.toArray(new String[newNumList.size()]);
            }
            return sNull;
        }
        int oldNumListSize = oldNumList.size();
        for (int i = 0; i < oldNumListSize; i++) {
            if (newNumList.contains(oldNumList.get(i))) {
                newNumList.remove(oldNumList.get(i));
            }
        }
        if (newNumList.size() != 0) {
            return (String[]) newNumList.toArray(new String[newNumList.size()]);
        }
        return sNull;
    }
}

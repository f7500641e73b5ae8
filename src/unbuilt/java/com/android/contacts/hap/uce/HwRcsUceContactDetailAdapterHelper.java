/*
 * Caches each number's video capability and draws each detail row's icon from that cache.
 * addCapInfoToMap stores the flag of every non-null result under its contact string, then asks the
 * adapter to refresh. updateUceIconFromCapMap formats the row's number and looks it up, showing
 * not-capable when formatting fails or the number is not cached. Because keys come from the
 * service's results, a lookup hits only when formatNumber yields the same string.
 */
package com.android.contacts.hap.uce;

import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.contacts.detail.IContactDetailAdapter;
import com.android.contacts.util.HwLog;
import com.talromex.mway.rcs.client.aidl.uce.ContactCapInfo;
import com.talromex.mway.rcs.client.api.exception.ServiceDisconnectedException;
import com.talromex.mway.rcs.client.api.util.VerificationUtil;

import java.util.HashMap;

public class HwRcsUceContactDetailAdapterHelper {
    private static final String TAG = "HwRcsUceContDetAdapHelper";
    /**
     * Keyed by contact strings from capability results. A later result for the same number
     * overwrites the earlier one, and nothing here removes entries.
     */
    private HashMap<String, Boolean> mCapMaps = new HashMap();

    private void updateUceIcon(ImageView imageView, boolean uceStatus) {
        HwLog.i(TAG, "HwContactDetailAdapterRcsUceUtils.updateUceIcon uceStatus=" + uceStatus);
        if (imageView == null) {
            HwLog.i(TAG, "HwContactDetailAdapterRcsUceUtils.updateUceIcon imageView is null");
        } else {
            HwRcsUceUtils.updateVideoCallUceIconResource(imageView.getContext(), imageView, uceStatus, false);
        }
    }

    public void updateUceIconFromCapMap(ImageView imageView, String number) {
        HwLog.i(TAG, "HwContactDetailAdapterRcsUceUtils.updateUceIconFromCapMap");
        if (imageView == null || TextUtils.isEmpty(number)) {
            HwLog.i(TAG, "updateUceIcon parameter is error");
        } else if (HwRcsUceUtils.isFetchUceCabalityRequired()) {
            String tel = null;
            try {
                tel = VerificationUtil.formatNumber(number);
            } catch (ServiceDisconnectedException e) {
                HwLog.i(TAG, "updateUceIcon formatNumber exception");
            } catch (RemoteException e2) {
                HwLog.i(TAG, "updateUceIcon formatNumber exception");
            }
            boolean emptyNumber = TextUtils.isEmpty(tel);
            // Numbers that are unformattable or not yet cached are drawn as not capable rather
            // than left as they were.
            if (emptyNumber || !this.mCapMaps.containsKey(tel)) {
                HwLog.i(TAG, "updateUceIcon formatNumber emptyNumber=" + emptyNumber + ",updateUceIcon false");
                updateUceIcon(imageView, false);
                return;
            }
            updateUceIcon(imageView, ((Boolean) this.mCapMaps.get(tel)).booleanValue());
        } else {
            HwLog.i(TAG, "updateUceIconFromCapMap vtLte is off");
        }
    }

    public void addCapInfoToMap(ContactCapInfo[] contactCapInfos, IContactDetailAdapter.IUceDetailAdapter adapter) {
        HwLog.i(TAG, "HwContactDetailAdapterRcsUceUtils.addCapInfoToMap");
        if (contactCapInfos == null || contactCapInfos.length == 0 || adapter == null) {
            HwLog.i(TAG, "addCapInfoToMap contactCapInfos is null");
            return;
        }
        int contactCapInfosLength = contactCapInfos.length;
        for (int i = 0; i < contactCapInfosLength; i++) {
            if (contactCapInfos[i] == null) {
                HwLog.i(TAG, "addCapInfoToMap contactCapInfos[i] " + i + " is null");
            } else {
                String phonenumber = contactCapInfos[i].getContact();
                boolean isRcsOn = contactCapInfos[i].isIPVideoSupported();
                this.mCapMaps.put(phonenumber, Boolean.valueOf(isRcsOn));
            }
        }
        // Asks the adapter to refresh once, after every entry is stored, even if every entry was
        // null.
        adapter.notifyDataSetChanged();
    }
}

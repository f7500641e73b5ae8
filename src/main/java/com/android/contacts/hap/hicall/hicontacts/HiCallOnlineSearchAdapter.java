/*
 * Lists the online search results in a ListView. HiCallOnlineSearch hands over the item list and
 * the searched number, then calls notifyDataSetChanged. Each row is a HiContactListItemView bound
 * to its item. The first row carries a sub-header, and the avatar is drawn from the searched
 * number.
 */
package com.android.contacts.hap.hicall.hicontacts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.contacts.ContactPhotoManager;
import com.android.contacts.hap.hicall.HiCallContactListItemParam;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;

import java.util.ArrayList;
import java.util.List;

public class HiCallOnlineSearchAdapter extends BaseAdapter {

    private static final String TAG = HiCallOnlineSearchAdapter.class.getSimpleName();
    private List<HiCallContactListItemParam> mParams;
    private Fragment mFragment;
    private Context mContext;
    private ContactPhotoManager mPhotoManager;
    private String mPhoneNumber;

    public HiCallOnlineSearchAdapter(@NonNull Fragment fragment) {
        // Starts empty, so getCount returns 0 before any search; setParams later replaces the list
        // object.
        mParams = new ArrayList<>(2);
        mFragment = fragment;
        mContext = fragment.getContext();
        mPhotoManager = ContactPhotoManager.getInstance(mContext);
    }

    public void setParams(List<HiCallContactListItemParam> params) {
        mParams = params;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    @Override
    public int getCount() {
        return mParams == null ? 0 : mParams.size();
    }

    /**
     * Out-of-range positions return a new mimetype-2 item for the current number instead of null.
     */
    @Override
    public Object getItem(int position) {
        if (mParams != null && position >= 0 && position < mParams.size()) {
            return mParams.get(position);
        } else {
            return new HiCallContactListItemParam(true,
                    48, 2,
                    0, mPhoneNumber, null, 0, 0, 0, null, null, null, null, 0,
                    null, null, "", false, "");
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused. A recycled view of any other type is returned unbound and
        // logged.
        View convertViewSelf = convertView == null ? new HiContactListItemView(mContext) : convertView;
        if (!(convertViewSelf instanceof HiContactListItemView)) {
            HwLog.e(TAG, false, "getView it is not HiContactListItemView");
            return convertViewSelf;
        }
        HiContactListItemView contactListItemView = (HiContactListItemView) convertViewSelf;
        HiCallContactListItemParam param = mParams.get(position);
        if (position == 0) {
            // The header text depends on the first item: mimetype 3 (a merged device item) uses
            // call_with_hicall, and anything else uses hicall_online_search_empty.
            String headerStr = param.getMimetypeId() == 3 ? mContext.getString(R.string.call_with_hicall) : mContext
                    .getString(R.string.hicall_online_search_empty);
            contactListItemView.setSubHeaderVisible(true, headerStr);
        } else {
            contactListItemView.setSubHeaderVisible(false, "");
        }
        contactListItemView.setQueryString(mPhoneNumber);
        contactListItemView.bindItemType(param, mFragment, true);
        contactListItemView.showOnlineSearchText(mPhoneNumber);
        // The avatar is a default image keyed on the phone number, with no photo id and a circular
        // shape.
        ContactPhotoManager.DefaultImageRequest request = new ContactPhotoManager.DefaultImageRequest();
        request.displayName = mPhoneNumber;
        request.identifier = "";
        request.isCircular = true;
        mPhotoManager.loadDirectoryPhoto(contactListItemView.getPhotoView(), null, false, 0, request);
        // Every row except the last gets a divider, so a single-item list shows none.
        contactListItemView.setDividerVisible(position != getCount() - 1);
        return contactListItemView;
    }
}

/*
 * Adapter that feeds a list of family-name rows: setArrayList copies the caller's entries into an
 * owned list and triggers a rebind, and getView inflates or recycles a row, binds the entry's text
 * and stored position into a cached holder, and installs an accessibility delegate. getItem
 * returns an empty FamilynameInfo for out-of-range positions, so binding never receives null. When
 * a row gains accessibility focus, the delegate cancels any pending message with code 1 on the
 * supplied Handler and moves input focus to that row.
 */
package com.android.contacts.list;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;

import java.util.ArrayList;

public class AlphaIndexFamilynameAdapter extends BaseAdapter {
    private static final String TAG = AlphaIndexFamilynameAdapter.class.getSimpleName();
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Owned list, so later changes to the list passed to setArrayList do not affect what the
     * adapter shows.
     */
    private ArrayList<FamilynameInfo> mArrayList = new ArrayList<>();
    private final Handler mHandler;

    public AlphaIndexFamilynameAdapter(Context context, Handler handler) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mHandler = handler;
    }

    @Override
    public int getCount() {
        return mArrayList != null ? mArrayList.size() : 0;
    }

    @Override
    public FamilynameInfo getItem(int position) {
        FamilynameInfo item;
        // Out-of-range positions, such as 5 with five entries, yield an empty entry with null text
        // and position 0 instead of throwing.
        if (mArrayList == null || position < 0 || position >= mArrayList.size()) {
            HwLog.e(TAG, false, "getItem mArrayList is null or position is invalid");
            item = new FamilynameInfo();
        } else {
            item = mArrayList.get(position);
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View resultView = convertView;
        FamilynameViewCache viewCache = null;
        // Only freshly inflated rows get a new holder stored as their tag; recycled rows reuse the
        // holder read back from the tag below.
        if (resultView == null) {
            resultView = mLayoutInflater.inflate(R.layout.familyname_list_item, parent, false);
            viewCache = new FamilynameViewCache(resultView);
            resultView.setTag(viewCache);
        }
        Object tag = resultView.getTag();
        if (tag instanceof FamilynameViewCache) {
            viewCache = (FamilynameViewCache) tag;
        }
        FamilynameInfo familynameInfo = getItem(position);

        if (familynameInfo != null && viewCache != null) {
            viewCache.familyNameTextView.setText(familynameInfo.getFamilynameText());
            // Stores the entry's own position value on the holder, which can differ from the
            // adapter position.
            viewCache.setPosition(familynameInfo.getPosition());
        }
        // A new delegate is attached on every bind, recycled rows included.
        ViewCompat.setAccessibilityDelegate(resultView, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                if (host == null || info == null || mHandler == null) {
                    return;
                }
                super.onInitializeAccessibilityNodeInfo(host, info);
                // Pending handler messages with code 1 are dropped only when this row holds
                // accessibility focus.
                if (info.isAccessibilityFocused()) {
                    if (mHandler.hasMessages(1)) {
                        mHandler.removeMessages(1);
                    }
                    host.requestFocus();
                }
            }
        });
        return resultView;
    }

    /**
     * Passing null leaves the list empty; notifyDataSetChanged makes the list view request rows
     * again.
     */
    public void setArrayList(ArrayList<FamilynameInfo> arrayList) {
        mArrayList.clear();
        if (arrayList != null) {
            mArrayList.addAll(arrayList);
        }
        notifyDataSetChanged();
    }

    /**
     * Pairs display text with an int position supplied by the caller; the no-argument form backs
     * the fallback in getItem.
     */
    public static class FamilynameInfo {
        private String mFamilyName;
        private int mPosition;

        public FamilynameInfo() {
        }

        public FamilynameInfo(String familyname, int position) {
            mFamilyName = familyname;
            mPosition = position;
        }

        public String getFamilynameText() {
            return mFamilyName;
        }

        public int getPosition() {
            return mPosition;
        }
    }

    /**
     * Row holder kept as the view tag so a recycled row reuses its TextView lookup.
     */
    public static class FamilynameViewCache {
        public final TextView familyNameTextView;
        public int position;

        public FamilynameViewCache(@NonNull View rootView) {
            familyNameTextView = (TextView)rootView.findViewById(R.id.familyname_list_item);
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }
    }
}

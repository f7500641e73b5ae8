/*
 * Adapts a list of GroupMetaData to rows of a title and a check box, with the group id as each
 * row's item id. The checked state is not stored here: each bind reads it from the hosting
 * ListView's checked positions, so the list's choice mode drives it. A customisation object, made
 * once in the constructor, may change the box's look when a row is inflated and restyle it on
 * every bind.
 */
package com.android.contacts.hap.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.android.contacts.GroupMetaData;
import com.android.contacts.hwsdk.HwCustUtilsF;
import com.huawei.contacts.R;

import java.util.List;

/**
 * The groups a picker offers, one row each with its title and a check box (or, through the
 * customisation hook, a radio button) that shows whether the list has the row checked.
 */
public class GroupSelectListAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final List<GroupMetaData> mGroups;
    private final HwCustGroupSelectListAdapter mCust;

    public GroupSelectListAdapter(Context context, List<GroupMetaData> groups) {
        mInflater = LayoutInflater.from(context);
        mGroups = groups;
        // Every use of mCust checks for null, so without a customisation object the rows keep the
        // plain check box.
        mCust = (HwCustGroupSelectListAdapter) HwCustUtilsF.createObj(HwCustGroupSelectListAdapter.class, context);
    }

    @Override
    public int getCount() {
        return mGroups.size();
    }

    @Override
    public GroupMetaData getItem(int position) {
        return mGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mGroups.get(position).getGroupId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        CheckBox checkBox;
        if (view == null) {
            view = mInflater.inflate(R.layout.group_select_item, parent, false);
            checkBox = view.findViewById(R.id.group_check);
            if (mCust != null) {
                // Done only on inflation, because recycled rows already carry the changed box.
                mCust.addRadioButton(checkBox);
            }
        } else {
            checkBox = view.findViewById(R.id.group_check);
        }
        ((TextView) view.findViewById(R.id.group_title)).setText(getItem(position).getTitle());
        // A parent that is not a ListView leaves every box unchecked.
        boolean isChecked = parent instanceof ListView && ((ListView) parent).isItemChecked(position);
        checkBox.setChecked(isChecked);
        if (mCust != null) {
            mCust.bindView(view, checkBox, isChecked);
        }
        return view;
    }
}

/*
 * Backs a ListView with a cursor of deleted contacts, showing only the name and the deleting-app
 * hint, with the checkbox column hidden. getView moves the shared cursor to the requested row
 * before reading columns 0 and 5, so rows must be read one at a time through getView. setCursor
 * swaps cursors and closes the previous one, so the adapter owns any cursor handed to it. Item ids
 * are the positions themselves, and getItem supplies no objects.
 */
package com.android.contacts.hap.list;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.CursorHelperKt;

public class ContactsRecycleDetailAdapter extends BaseAdapter {

    private static final String TAG = "ContactsRecycleDetailAdapter";

    private Context mContext;

    private Cursor mCursor;

    public ContactsRecycleDetailAdapter(Context context, Cursor cursor) {
        mContext = context;
        mCursor = cursor;
    }

    /**
     * A null or closed cursor counts as an empty list rather than failing.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (mCursor != null && !mCursor.isClosed()) {
            count = mCursor.getCount();
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Assumes a non-null cursor, and that every read below comes from the row moved to here.
        mCursor.moveToPosition(position);
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.contacts_recycle_detail_content, parent, false);
        }

        // hide the checkbox layout
        LinearLayout verticalLayout = view.findViewById(R.id.text_checkbox_layout);
        // The checkbox column is hidden on every call, because convertView may come from any
        // earlier row.
        verticalLayout.setVisibility(View.GONE);

        // set linear text end margin
        LinearLayout linearLayout = view.findViewById(R.id.liner_text);
        setEndMargin(linearLayout, mContext.getResources()
                .getDimensionPixelSize(R.dimen.contacts_recycle_blank_view_width_tri));

        // set name
        String name = CursorHelperKt.getStringSafely(mCursor, 0, "");
        if (name == null) {
            name = mContext.getString(R.string.missing_name);
        }
        TextView listItem = view.findViewById(R.id.list_item);
        listItem.setText(name);
        // set delete hint
        String packageName = CursorHelperKt.getStringSafely(mCursor, 5, "");
        String appName = getAppNameByPackageName(packageName);
        if (appName == null) {
            appName = mContext.getString(R.string.unknown);
        }
        TextView listItemHint = view.findViewById(R.id.list_item_hint);
        if (appName.equals("com.huawei.hidisk")) {
            listItemHint.setText(mContext.getString(R.string.contacts_deleted_from_hidisk));
        } else {
            listItemHint.setText(mContext.getString(R.string.contacts_deleted_from_app, appName));
        }
        return view;
    }

    /**
     * Closes the old cursor unless it is the same one being set again, so callers must not use the
     * old cursor afterwards. The list is not refreshed here.
     */
    public void setCursor(Cursor cursor) {
        if (mCursor != cursor && mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
        mCursor = cursor;
    }

    /**
     * Returns the package name itself for the one special package, the app label for an installed
     * package, and null for an empty or unknown package; getView maps null to the unknown string.
     * Nothing is cached, so every row queries PackageManager.
     */
    public String getAppNameByPackageName(String packageName) {
        String mPkgName = null;
        if (!TextUtils.isEmpty(packageName)) {
            if ("com.huawei.hidisk".equals(packageName)) {
                mPkgName = "com.huawei.hidisk";
            } else {
                PackageManager pm = mContext.getPackageManager();
                try {
                    mPkgName = pm
                            .getApplicationLabel(pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA))
                            .toString();
                } catch (PackageManager.NameNotFoundException e) {
                    HwLog.i(TAG, "Can not find: " + packageName);
                }
            }
        }
        return mPkgName;
    }

    /**
     * Does nothing unless the view's params support margins; setting the params again applies the
     * change.
     */
    private void setEndMargin(View view, int endMargin) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view
                    .getLayoutParams();
            layoutParams.setMarginEnd(endMargin);
            view.setLayoutParams(layoutParams);
        }
    }
}

/*
 * Adapts the generic form-manager screen to a list of contacts: it gives the base class a
 * RecyclerView adapter and leaves the data to subclasses through hooks for item count, row
 * binding, row clicks and picked contacts. When a picker returns OK with data, the result goes to
 * onContactPicked. The base's isChanged flag is then set so the form is pushed when the user
 * leaves, and every row is redrawn. FaContactHolder only caches each row's child views for the
 * binding hook.
 */
package com.huawei.contacts.form;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;

/**
 * Phone contact form manager activity
 *
 */
public abstract class ContactsFormManagerActivity extends FormManagerActivity {
    /**
     * Created with the activity, so the adapter handed out by getRecyclerViewAdapter is the same
     * instance that onActivityResult notifies.
     */
    private FaContactsAdapter myAdapter = new FaContactsAdapter();

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A cancelled result or a result without data changes nothing and leaves isChanged as it
        // was.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // Set before the subclass updates its data, so handUpdateForm in the base class sends the
        // new form data on back, home or recent apps.
        isChanged = true;
        HwLog.i("FormManagerActivity", "onActivityResult");
        onContactPicked(requestCode, data);
        myAdapter.notifyDataSetChanged();
    }

    protected abstract void onContactPicked(int requestCode, Intent data);

    @Override
    protected RecyclerView.Adapter getRecyclerViewAdapter() {
        return myAdapter;
    }

    protected abstract int getFormMangerItemCount();

    protected abstract void handleItemClick(final int position);

    protected abstract void onFormMangerBindViewHolder(final FaContactHolder holder, int position);

    static class FaContactHolder extends RecyclerView.ViewHolder {
        private TextView mContactLabel;
        private TextView mContactName;
        private View mContentView;
        private View mDividerView;

        public FaContactHolder(@NonNull final View itemView) {
            super(itemView);
        }

        public TextView getContactLabel() {
            return mContactLabel;
        }

        public void setContactLabel(final TextView contactLabel) {
            mContactLabel = contactLabel;
        }

        public TextView getContactName() {
            return mContactName;
        }

        public void setContactName(final TextView contactName) {
            mContactName = contactName;
        }

        public View getContentView() {
            return mContentView;
        }

        public void setContentView(final View contentView) {
            mContentView = contentView;
        }

        public View getDividerView() {
            return mDividerView;
        }

        public void setDividerView(final View dividerView) {
            mDividerView = dividerView;
        }
    }

    /**
     * isBoth takes precedence over isTop. For example, (true, false) sets both margins, (false,
     * true) sets only the top and (false, false) sets only the bottom. Views whose layout params
     * have no margins are left unchanged.
     */
    void setTopAndBottomMargin(final View view, final boolean isBoth, final boolean isTop) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int marginValue = view.getResources().getDimensionPixelOffset(R.dimen.fa_edit_page_dimen_4dp);
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) params;
            if (isBoth) {
                layoutParams.topMargin = marginValue;
                layoutParams.bottomMargin = marginValue;
            } else if (isTop) {
                layoutParams.topMargin = marginValue;
            } else {
                layoutParams.bottomMargin = marginValue;
            }
        }
    }

    private class FaContactsAdapter extends RecyclerView.Adapter<FaContactHolder> {
        @NonNull
        @Override
        public FaContactHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
            // Inflated against the parent for its layout params but not attached, because
            // RecyclerView attaches rows itself.
            View v = LayoutInflater.from(getBaseContext()).inflate(R.layout.fa_contact_list_item, parent, false);
            FaContactHolder holder = new FaContactHolder(v);

            // set view
            holder.setContactLabel(v.findViewById(R.id.fa_contact_label));
            holder.setContactName(v.findViewById(R.id.fa_contact_name));
            holder.setContentView(v.findViewById(R.id.fa_content));
            holder.setDividerView(v.findViewById(R.id.fa_divider));
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull final FaContactHolder holder, final int position) {
            // Positions outside 0 to count - 1 are logged and left unbound, so the subclass hook
            // only ever sees valid positions.
            if (position < 0 || position >= getItemCount()) {
                HwLog.w("FormManagerActivity", "position is invalid.");
                return;
            }
            onFormMangerBindViewHolder(holder, position);
            // The listener is replaced on every bind and reports the position this row was bound
            // with.
            holder.itemView.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    handleItemClick(position);
                }
            });
        }

        @Override
        public long getItemId(final int position) {
            // The row position serves as the item id.
            return position;
        }

        @Override
        public int getItemCount() {
            return getFormMangerItemCount();
        }
    }
}

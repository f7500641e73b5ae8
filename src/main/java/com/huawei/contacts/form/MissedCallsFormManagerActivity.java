/*
 * Lets the user choose which missed calls a form shows (all, contacts only or starred) and sends
 * that choice back to the form. onInitData reads the form id and the current range index from the
 * launch intent. The adapter draws one radio row per entry of missedCallsRangeLabel and checks the
 * row whose position equals rangeIndex. A tap stores the new index and rebinds every row. On back,
 * packageData turns rangeIndex and formId into a refresh intent, which is sent to the sync service
 * before the activity closes.
 */
package com.huawei.contacts.form;

import android.content.ComponentName;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.external.IntentHelper;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;

public class MissedCallsFormManagerActivity extends FormManagerActivity {

    /**
     * Comes from the launch intent and defaults to -1 when that extra is missing. It is sent back
     * unchanged in packageData.
     */
    private long formId;

    private FaContactsAdapter myAdapter = new FaContactsAdapter();

    /**
     * The order of this array fixes what each range index means. The adapter uses its length as
     * the row count and a row's position as the index.
     */
    private int[] missedCallsRangeLabel = new int[]{
            R.string.fa_missed_calls_range_all,
            R.string.fa_missed_calls_range_contacts,
            R.string.fa_missed_calls_range_starred
    };

    /**
     * Selected range, written by onInitData and by row taps and read by packageData. It doubles as
     * an index into missedCallsRangeLabel, so valid values are 0 to 2.
     */
    private int rangeIndex = 0;

    @Override
    protected void onInitData(Intent intent) {
        this.formId = IntentHelper.getLongExtra(intent, "ohos.extra.param.key.form_identity", -1L);
        // The value is not range-checked. An index outside 0 to 2 leaves no radio button checked
        // but is still sent back as given.
        this.rangeIndex = IntentHelper.getIntExtra(intent, "missed_calls_range_index", 0);
    }

    @Override
    protected int getSelectTitle() {
        return R.string.fa_missed_calls_title;
    }

    @Override
    protected Intent packageData() {
        Intent intent = new Intent();
        intent.setAction("com.huawei.ohos.contacts.action.REFRESH_MISSED_CALLS");
        intent.putExtra("missed_calls_range_index", this.rangeIndex);
        intent.putExtra("ohos.extra.param.key.form_identity", this.formId);
        return intent;
    }

    @Override
    public void onBackPressed() {
        HwLog.i("MissedCallsFormManagerActivity", "onBackPressed isChanged");
        Intent dataIntent = packageData();
        // An explicit component within this app's own package routes the refresh intent to the
        // sync service rather than to any receiver matching the action.
        dataIntent.setComponent(new ComponentName(getPackageName(),
                "com.huawei.ohos.contacts.service.SyncDataServiceAbility"));
        NotifyFa.startAbility(this, dataIntent);
        // Back is handled here instead of in super.onBackPressed, so the activity closes through
        // finish right after the intent is handed off.
        finish();
    }

    @Override
    protected RecyclerView.Adapter getRecyclerViewAdapter() {
        return myAdapter;
    }

    /**
     * Sets the chosen margin or margins to the 4dp dimension. isBoth overrides isTop, and the
     * other margin is left as it was. Views whose layout params are not MarginLayoutParams are
     * left untouched.
     */
    void setTopAndBottomMargin(View view, boolean isBoth, boolean isTop) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int marginValue = view.getResources().getDimensionPixelOffset(R.dimen.fa_edit_page_dimen_4dp);
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams pressedViewParams = (ViewGroup.MarginLayoutParams) params;
            if (isBoth) {
                pressedViewParams.topMargin = marginValue;
                pressedViewParams.bottomMargin = marginValue;
            } else {
                if (isTop) {
                    pressedViewParams.topMargin = marginValue;
                } else {
                    pressedViewParams.bottomMargin = marginValue;
                }
            }
        }
    }

    /**
     * Caches the row's subviews, which onCreateViewHolder looks up once, so binding does not
     * search the view tree again.
     */
    static class FaMissedCallsRangeHolder extends RecyclerView.ViewHolder {
        private View mContentView;
        private View mDividerView;
        private TextView mRangeLabel;
        private RadioButton mRadioButton;

        /**
         * FaMissedCallsRangeHolder
         *
         * @param itemView View
         */
        FaMissedCallsRangeHolder(@NonNull View itemView) {
            super(itemView);
        }

        public View getContentView() {
            return mContentView;
        }

        public void setContentView(View contentView) {
            this.mContentView = contentView;
        }

        public View getDividerView() {
            return mDividerView;
        }

        public void setDividerView(View dividerView) {
            this.mDividerView = dividerView;
        }

        public TextView getRangeLabel() {
            return mRangeLabel;
        }

        public void setRangeLabel(TextView rangeLabel) {
            this.mRangeLabel = rangeLabel;
        }

        public RadioButton getRadioButton() {
            return mRadioButton;
        }

        public void setRadioButton(RadioButton radioButton) {
            this.mRadioButton = radioButton;
        }
    }

    /**
     *  The custom adapter of the missed calls range list
     */
    private class FaContactsAdapter extends RecyclerView.Adapter<FaMissedCallsRangeHolder> {
        @Override
        @NonNull
        public FaMissedCallsRangeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Passing parent with attachToRoot false applies the parent's layout params while
            // leaving the attaching to RecyclerView.
            View itemView = LayoutInflater.from(getBaseContext()).inflate(R.layout.fa_missed_calls_range_list_item,
                    parent, false);
            FaMissedCallsRangeHolder holder = new FaMissedCallsRangeHolder(itemView);
            holder.setRangeLabel(itemView.findViewById(R.id.fa_missed_calls_range_label));
            holder.setRadioButton(itemView.findViewById(R.id.fa_missed_calls_radio_button));
            holder.setContentView(itemView.findViewById(R.id.fa_content));
            holder.setDividerView(itemView.findViewById(R.id.fa_divider));
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull FaMissedCallsRangeHolder holder, int position) {
            // Guards the array lookup below against positions outside the label list.
            if (position < 0 || position >= getItemCount()) {
                HwLog.w("MissedCallsFormManagerActivity", false, "position is invalid.");
                return;
            }

            // With three labels, row 0 gets the top background and top margin, row 1 the center
            // background, and row 2 the bottom background with bottom margin and no divider. A
            // single-row list would take only the first branch.
            if (position == 0) {
                setTopAndBottomMargin(holder.getContentView(), false, true);
                holder.itemView.setBackground(getDrawable(R.drawable.fa_back_bg_top));
                holder.getDividerView().setVisibility(View.VISIBLE);
            } else if (position == getItemCount() - 1) {
                setTopAndBottomMargin(holder.getContentView(), false, false);
                holder.itemView.setBackground(getDrawable(R.drawable.fa_back_bg_bottom));
                holder.getDividerView().setVisibility(View.GONE);
            } else {
                holder.itemView.setBackground(getDrawable(R.drawable.fa_back_bg_center));
                holder.getDividerView().setVisibility(View.VISIBLE);
            }
            holder.getRangeLabel().setText(missedCallsRangeLabel[position]);
            // Only the row matching rangeIndex is checked, so at most one radio button shows as
            // selected.
            holder.getRadioButton().setChecked(rangeIndex == position);

            // OnMultiClickListener drops repeat taps within one second before this runs.
            holder.itemView.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    // position is the one captured when the row was bound. notifyDataSetChanged
                    // rebinds every row, so the previous choice is unchecked and the new one is
                    // checked.
                    rangeIndex = position;
                    FaContactsAdapter.this.notifyDataSetChanged();
                }
            });
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, which is enough for this fixed three-row list.
            return position;
        }

        @Override
        public int getItemCount() {
            return missedCallsRangeLabel.length;
        }
    }
}

/*
 * Dialog preference that lists choices as radio rows and stores the chosen position as a persisted
 * int. setSingleChoiceItems must be called before the dialog opens. onPrepareDialogBuilder then
 * reads the saved index and builds the list with the inner adapter. A tap on a different row saves
 * it and notifies the registered listener, and any tap closes the dialog. For connection-type
 * choices, the first row shows fixed network text and a data-cost line instead of its own label.
 */
package com.huawei.contacts.appfeature.linkedin.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.huawei.contacts.appfeature.linkedin.R;
import com.huawei.contacts.appfeature.linkedin.utils.HwLog;

public class SingleChoiceDialogPreference extends DialogPreference {
	private static final String TAG = "SingleChoiceDialogPreference";
	private int mDefaultChoiceIndex;
	private CharSequence[] mSingleChoicesItems;
    private boolean mIsConnectionType = false;

	public SingleChoiceDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		// A null positive button leaves no confirm step, because a tap on a row already saves and
		// closes.
		builder.setPositiveButton(null, null);

		// Until something has been persisted, the default index set in setSingleChoiceItems is
		// used.
		int currentIndex = getPersistedInt(mDefaultChoiceIndex);
		if (HwLog.HWDBG) HwLog.d(TAG, "onPrepareDialogBuilder,currentIndex" + currentIndex);
		// With no items set, no custom list view is added to the dialog.
		if (mSingleChoicesItems != null) {
			final UpdateListAdapter updateListAdapter = new UpdateListAdapter(currentIndex);
			View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_updater_listview, null);
			ListView list = (ListView) view.findViewById(R.id.dialog_updater_list);

			list.setAdapter(updateListAdapter);
			list.setOnItemClickListener((parent, itemView, which, id) -> {
				HwLog.i(TAG, "selected index=" + which);
				// currentIndex is fixed when the dialog is built, so tapping the already-checked
				// row skips saving and notifying but still closes.
				if (which != currentIndex) {
					persistInt(which);
					notitifySelectionChanged(which);
				}
				getDialog().cancel();
			});

			builder.setView(view);
		}
	}

   /**
     * 设置更新选项
     *
     * @param items             选项
     * @param defaultChoiceIndex 默认选项
     * @param isConnectionType  是否为联网方式选项
     */
    public void setSingleChoiceItems(CharSequence[] items, int defaultChoiceIndex,
                                     boolean isConnectionType) {
        // The array is cloned, so later changes by the caller leave the list alone. An
        // out-of-range default, such as 5 with 3 items, becomes 0.
        mSingleChoicesItems = items.clone();
        mDefaultChoiceIndex = defaultChoiceIndex < items.length ? defaultChoiceIndex : 0;
        mIsConnectionType = isConnectionType;
    }

	public interface OnItemSelectedListener {
		void onItemSelected(int index);
	}

	private OnItemSelectedListener mListener;

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mListener = listener;
	}

	/**
	 * From the dialog, this runs only after a changed index was persisted. It does nothing when no
	 * listener is set.
	 */
	public void notitifySelectionChanged(int selection) {
		if (mListener != null) {
			mListener.onItemSelected(selection);
		}
	}

	private class UpdateListAdapter extends BaseAdapter {
		/**
		 * Decides which radio button is checked; it stays fixed while the dialog is open.
		 */
		private int currentIndex;
		UpdateListAdapter(int currentIndex)
		{
			this.currentIndex = currentIndex;
		}
		@Override
		public int getCount() {
			return mSingleChoicesItems.length;
		}

		@Override
		public Object getItem(int position) {
			return mSingleChoicesItems[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A recycled row is reused, and a new one is inflated only when none is passed in.
			if (null == view) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_update_item, parent, false);
			}
			TextView textType = (TextView) view.findViewById(android.R.id.text1);
            TextView textName = (TextView) view.findViewById(android.R.id.text2);
			RadioButton radioButton = (RadioButton) view.findViewById(R.id.radio_button);
			radioButton.setChecked(currentIndex == position);
            // 第一项且有流量
            if (position == 0 && mIsConnectionType) {
                textType.setText(R.string.update_all_network);
                textName.setVisibility(View.VISIBLE);
                textName.setText(R.string.update_data_cost);
                view.setMinimumHeight(getContext().getResources().getDimensionPixelOffset(
                        R.dimen.list_item_double_line_height));
            } else {
                // Every other row hides the second line and uses single-line height.
                textName.setVisibility(View.GONE);
                textType.setText(mSingleChoicesItems[position]);
                view.setMinimumHeight(getContext().getResources().getDimensionPixelOffset(
                        R.dimen.list_item_single_line_height));
            }
			return view;
		}
	}
}

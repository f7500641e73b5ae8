/*
 * Loads the ids of one account's greetings into a single-choice list, labelling each row by its
 * 1-based place. mGreetingIds maps each row position to its provider id. The chosen id lives in a
 * GreetingStatusDelta, which is saved in the instance state and restored at the start of
 * onCreateView, so the checked row survives recreation. A query the provider refuses is logged,
 * and the empty view shows in place of the list.
 */
package com.android.dialer.greeting;

import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.android.contacts.activities.BaseWindow;
import com.android.contacts.activities.IWindowContract;
import com.android.contacts.external.IntentHelper;
import com.android.contacts.util.CloseUtils;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;
import com.huawei.contacts.dialpadfeature.dialpad.dialer.greetin.GreetingContract;

import java.util.ArrayList;
import java.util.List;

/**
 * The voicemail greetings of one phone account (the activity's extra phone_account_id), read from
 * the voicemail greeting provider; a tap chooses one. Without the provider the list is empty.
 */
public class GreetingsFragment extends Fragment implements IWindowContract {
    private static final String TAG = "GreetingsFragment";
    private static final String KEY_STATUS_DELTA = "greeting_status_delta";

    private GreetingStatusDelta mStatusDelta = new GreetingStatusDelta();
    /**
     * Its order matches the order of the adapter's labels. The click handler and the restore step
     * both turn a row position into an id through this list.
     */
    private final List<Long> mGreetingIds = new ArrayList<>();
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.greetings_fragment, container, false);
        // This restore must come before the list is built so that the saved id can be checked
        // below. When nothing was saved, the default empty delta is kept.
        if (savedInstanceState != null && savedInstanceState.getParcelable(KEY_STATUS_DELTA) != null) {
            mStatusDelta = savedInstanceState.getParcelable(KEY_STATUS_DELTA);
        }
        ListView list = mView.findViewById(R.id.greetings_list);
        list.setEmptyView(mView.findViewById(R.id.greetings_empty));
        List<String> labels = new ArrayList<>();
        for (long id : loadGreetingIds()) {
            mGreetingIds.add(id);
            // The label number is the list size right after adding, so rows read 1, 2, 3 in cursor
            // order.
            labels.add(getString(R.string.greetings_item, mGreetingIds.size()));
        }
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice, labels));
        // indexOf gives -1 when the saved id is not among the loaded greetings, and then no row is
        // checked.
        int selected = mGreetingIds.indexOf(mStatusDelta.getSelectItem());
        if (selected >= 0) {
            list.setItemChecked(selected, true);
        }
        // A tap stores the greeting's id rather than its position.
        list.setOnItemClickListener((parent, view, position, id) ->
                mStatusDelta.setSelectItem(mGreetingIds.get(position)));
        return mView;
    }

    private List<Long> loadGreetingIds() {
        List<Long> ids = new ArrayList<>();
        String accountId = IntentHelper.getStringExtra(requireActivity().getIntent(), "phone_account_id");
        Cursor cursor = null;
        try {
            cursor = requireContext().getContentResolver().query(GreetingContract.Greetings.CONTENT_URI,
                    new String[] {GreetingContract.Greetings._ID}, "phone_account_id = ?", new String[] {accountId},
                    null);
            // A null cursor ends the loop at once and leaves the list empty.
            while (cursor != null && cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        } catch (IllegalArgumentException | SecurityException e) {
            // Returns whatever ids were read before the exception, which is none if the query
            // itself failed.
            HwLog.w(TAG, "loadGreetingIds: the greeting provider refused the query");
        } finally {
            // Closing in finally releases the cursor on both the normal path and the exception
            // path.
            CloseUtils.closeQuietly(cursor);
        }
        return ids;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_STATUS_DELTA, mStatusDelta);
    }

    /**
     * Back leaves the screen: returns true so that the activity handles it.
     */
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onWindowInsetsChange(Rect safeInsets) {
        // Reapplies the side safe-region padding to the root view that onCreateView inflated, each
        // time the insets change.
        BaseWindow.Companion.setSideRegionSafePadding(mView);
    }
}

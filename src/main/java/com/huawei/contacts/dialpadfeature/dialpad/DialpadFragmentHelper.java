package com.huawei.contacts.dialpadfeature.dialpad;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.util.CommonUtilMethods;
import com.huawei.contacts.dialpadfeature.dialpad.widget.DialpadHeaderLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Inflates the dial pad's parts of an activity: its keys, its digits header and the rows of its
 * search list, some rows ahead of time while the user types.
 */
public class DialpadFragmentHelper {
    private static final int PREPARED_ROWS = 8;
    private static final Map<Context, DialpadFragmentHelper> INSTANCES = new WeakHashMap<>();

    private final WeakReference<Context> mContext;
    private final Deque<View> mPreparedRows = new ArrayDeque<>();

    private DialpadFragmentHelper(Context context) {
        mContext = new WeakReference<>(context);
    }

    /**
     * The helper of the context's activity.
     */
    public static synchronized DialpadFragmentHelper getInstance(Context context) {
        DialpadFragmentHelper helper = INSTANCES.get(context);
        if (helper == null) {
            helper = new DialpadFragmentHelper(context);
            INSTANCES.put(context, helper);
        }
        return helper;
    }

    /**
     * The dial pad's keys, inflated without a parent.
     */
    public View getDialpadButtonsLayout() {
        return LayoutInflater.from(mContext.get()).inflate(R.layout.contacts_dialpad, null);
    }

    /**
     * The digits header, inflated without a parent (the foldable one on a foldable phone).
     */
    public DialpadHeaderLayout getDialpadHeaderLayout(Activity activity) {
        int layout = CommonUtilMethods.isFoldScreen(activity) ? R.layout.dialpad_header_layout_foldable
                : R.layout.dialpad_header_layout;
        return (DialpadHeaderLayout) LayoutInflater.from(activity).inflate(layout, null);
    }

    /**
     * A row of the search list: one inflated ahead of time, or a new one.
     */
    public View getNewView() {
        View row = mPreparedRows.pollFirst();
        return row != null ? row : LayoutInflater.from(mContext.get()).inflate(R.layout.freq_call_list_row, null);
    }

    /**
     * Inflates search list rows ahead of time, once the activity's window is idle, so that the
     * first results show without waiting for them.
     */
    public void startInitNewViewInBackground(Activity activity) {
        if (activity == null || mPreparedRows.size() >= PREPARED_ROWS) {
            return;
        }
        activity.getWindow().getDecorView().post(() -> {
            LayoutInflater inflater = LayoutInflater.from(activity);
            while (mPreparedRows.size() < PREPARED_ROWS) {
                mPreparedRows.add(inflater.inflate(R.layout.freq_call_list_row, null));
            }
        });
    }
}

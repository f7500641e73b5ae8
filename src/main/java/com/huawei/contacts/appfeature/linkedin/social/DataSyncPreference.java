/*
 * Each setter stores one display value and calls notifyChanged, so the preference is rebound and
 * onBindView applies the values to the custom layout: the sync-active view, the failure mark and a
 * second summary line under the usual summary.
 */
package com.huawei.contacts.appfeature.linkedin.social;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.huawei.contacts.appfeature.linkedin.R;
import com.huawei.contacts.appfeature.linkedin.preference.SingleChoiceDialogPreference;

/**
 * The auto-update row of the sync settings: the network choice, the last sync time below it, and
 * whether a sync runs or failed.
 */
public class DataSyncPreference extends SingleChoiceDialogPreference {
    private boolean mIsSyncActive;
    private boolean mIsSyncFailed;
    private CharSequence mNetherSummary;

    public DataSyncPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.preference_data_sync);
    }

    public void setSyncActive(boolean isActive) {
        mIsSyncActive = isActive;
        notifyChanged();
    }

    public void setSyncFailed(boolean isFailed) {
        mIsSyncFailed = isFailed;
        notifyChanged();
    }

    public void setNetherSummary(CharSequence summary) {
        mNetherSummary = summary;
        notifyChanged();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        view.findViewById(R.id.sync_active).setVisibility(mIsSyncActive ? View.VISIBLE : View.GONE);
        // The failure mark is hidden while a sync is active; it shows only when a sync has failed
        // and no sync is running.
        view.findViewById(R.id.sync_failed).setVisibility(
                mIsSyncFailed && !mIsSyncActive ? View.VISIBLE : View.GONE);
        TextView nether = view.findViewById(R.id.nether_summary);
        nether.setText(mNetherSummary);
        // A null or empty summary hides the line rather than leaving an empty gap.
        nether.setVisibility(TextUtils.isEmpty(mNetherSummary) ? View.GONE : View.VISIBLE);
    }
}

/*
 * Turns an array of PhoneCallDetails into rows for the call log detail list, keeping one presenter
 * per position in a map and binding each recycled row view to the presenter at that position. The
 * expanded voicemail row is held as an index and a call log row id, both -1 when no row is
 * expanded. The row listener, scroll handling and saved instance state all read and write that
 * pair, and expanding a different row first collapses the previous one. setPhoneCallDetails copies
 * the data, builds the presenters, starts RCS cache loading for the first entries and notifies the
 * list. When the RCS feature is on, each scroll stop loads the cache for the visible range;
 * release clears the helper and empties the data.
 */
package com.android.contacts.calllog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.android.contacts.PhoneCallDetails;
import com.android.contacts.appfeature.rcs.provider.calllog.IRcsCallLogDetailFragment;
import com.android.contacts.detail.ShareState;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.hap.rcs.calllog.RcsCallLogDetailHistoryHelper;
import com.android.contacts.hap.util.BackgroundViewCacher;
import com.android.contacts.util.HwLog;
import com.android.dialer.voicemail.VoicemailPlaybackPresenter;
import com.huawei.contacts.R;
import com.huawei.contacts.dialpadfeature.dialpad.hap.roaming.RoamingLearnManage;
import com.huawei.contacts.standardlib.SafetyBundleHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class CallLogDetailHistoryAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
        RcsCallLogDetailHistoryHelper.HistoryCallback {
    private static final String KEY_EXPANDED_CALL_LOG_ID = "expanded_row_id";
    private static final String KEY_EXPANDED_POSITION = "expanded_position";
    private static final String TAG = "CallLogDetailHistoryAdapter";
    private FragmentActivity mActivity;
    private CallLogDetailFragment mCallLogDetailFragment;
    private long mExpandedCallLogId;
    private int mExpandedIndex;
    private Map<Integer, ICallLogDetailItemPresenter> mPresenters;
    private PhoneCallDetails[] mPhoneCallDetails = new PhoneCallDetails[0];
    /**
     * On expand, collapses the previously expanded row if it is a different one, then records the
     * new index and row id; on collapse, both go back to -1.
     */
    private ICallLogDetailItemView.VoiceMailExpandedListener mVoiceMailExpandedListener = (index, rowId, isExpand) -> {
        if (isExpand) {
            int expandedIndex = this.mExpandedIndex;
            if (expandedIndex != index) {
                collapseVoiceMail();
            }
            this.mExpandedIndex = index;
            this.mExpandedCallLogId = rowId;
            return;
        }
        this.mExpandedIndex = -1;
        this.mExpandedCallLogId = -1;
    };
    private ShareState mState;
    private VoicemailPlaybackPresenter mVoicemailPlaybackPresenter;
    private IRcsCallLogDetailFragment mRcs;
    private RcsCallLogDetailHistoryHelper mRcsHelper;

    public CallLogDetailHistoryAdapter(@NonNull CallLogDetailFragment callLogDetailFragment, VoicemailPlaybackPresenter voicemailPlaybackPresenter, IRcsCallLogDetailFragment rcs, ShareState state) {
        this.mExpandedIndex = -1;
        this.mExpandedCallLogId = -1;
        this.mPresenters = new HashMap<>();
        this.mState = state;
        this.mCallLogDetailFragment = callLogDetailFragment;
        this.mActivity = callLogDetailFragment.getActivity();
        this.mVoicemailPlaybackPresenter = voicemailPlaybackPresenter;
        this.mRcs = rcs;
        if (EmuiFeatureManager.isRcsFeaturePropertiesEnable() && state != null) {
            this.mRcsHelper = new RcsCallLogDetailHistoryHelper(this.mActivity, this, state.needShowDetailEntry());
        }
    }

    public FragmentActivity getActivity() {
        return this.mActivity;
    }

    private void collapseVoiceMail() {
        int expandedIndex = this.mExpandedIndex;
        // Presenters are keyed by position from setPhoneCallDetails, so the map size bounds the
        // valid indices; -1 (nothing expanded) is skipped here.
        if (expandedIndex >= 0 && expandedIndex < this.mPresenters.size()) {
            ICallLogDetailItemPresenter presenter = this.mPresenters.get(Integer.valueOf(this.mExpandedIndex));
            if (presenter != null) {
                presenter.collapseVoiceMail();
            }
        }
    }

    @Override
    public CallLogDetailFragment getCallLogDetailFragment() {
        return this.mCallLogDetailFragment;
    }

    @Override
    public int getCount() {
        return this.mPhoneCallDetails.length;
    }

    @Override
    public PhoneCallDetails getItem(int position) {
        if (position < 0 || position >= this.mPhoneCallDetails.length) {
            HwLog.w(TAG, "getItem Array Index Out Of Bounds");
            return null;
        }
        return this.mPhoneCallDetails[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change when the data is replaced.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view with no tag has no item holder attached, so it is dropped and a fresh
        // view is taken from the background cache.
        if (convertView != null && convertView.getTag() == null) {
            convertView = null;
        }
        CallLogDetailItemView callLogDetailItemView = null;
        if (convertView == null) {
            convertView = BackgroundViewCacher.getInstance(this.mActivity).getViewFromCache(R.layout.call_detail_history_item);
            callLogDetailItemView = new CallLogDetailItemView(this.mActivity, convertView, this.mVoicemailPlaybackPresenter, this.mRcsHelper, this.mVoiceMailExpandedListener);
            callLogDetailItemView.setCallLogDetailFragment(this.mCallLogDetailFragment);
            convertView.setTag(callLogDetailItemView);
        } else {
            Object holderObj = convertView.getTag();
            if (holderObj instanceof CallLogDetailItemView) {
                callLogDetailItemView = (CallLogDetailItemView) holderObj;
            }
        }
        // A tag of another type leaves the holder null, and the view is returned unbound.
        if (callLogDetailItemView == null) {
            return convertView;
        }
        callLogDetailItemView.setRcs(this.mRcs);
        if (callLogDetailItemView.getHwCust() != null) {
            callLogDetailItemView.getHwCust().setIsATTCallProtectCallLog(this.mCallLogDetailFragment);
        }
        // The presenter may be null for a position that has none; the expanded call log id is
        // passed along with it on every bind.
        callLogDetailItemView.bindPresenter(this.mPresenters.get(Integer.valueOf(position)), this.mExpandedCallLogId);
        // Only the last row hides its divider; with 3 items, position 2 gets none.
        if (getCount() == position + 1) {
            callLogDetailItemView.setDividerEnable(false);
        } else {
            callLogDetailItemView.setDividerEnable(true);
        }
        return convertView;
    }

    Optional<View> getCallLogDetailItemView(int position) {
        ICallLogDetailItemPresenter presenter = this.mPresenters.get(Integer.valueOf(position));
        if (presenter != null) {
            return presenter.getCallLogDetailItemView();
        }
        return Optional.empty();
    }

    public void resetVoiceMailFlag() {
        this.mExpandedIndex = -1;
        this.mExpandedCallLogId = -1;
    }

    public boolean checkVoiceMailExpanded(int position) {
        return position == this.mExpandedIndex;
    }

    /**
     * Both values are -1 when nothing is expanded, and onRestoreInstanceState falls back to -1
     * when a key is missing.
     */
    public void onSaveInstanceState(Bundle bundle) {
        bundle.putInt(KEY_EXPANDED_POSITION, this.mExpandedIndex);
        bundle.putLong(KEY_EXPANDED_CALL_LOG_ID, this.mExpandedCallLogId);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.mExpandedIndex = SafetyBundleHelper.getSafeInt(savedInstanceState, KEY_EXPANDED_POSITION, -1);
            this.mExpandedCallLogId = SafetyBundleHelper.getSafeLong(savedInstanceState, KEY_EXPANDED_CALL_LOG_ID, -1);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (view instanceof ListView) {
            int headViewsCount = ((ListView) view).getHeaderViewsCount();
            // List positions count header views, so subtracting them gives array indices; with 1
            // header and first visible position 3, the first data index is 2.
            int firstValidPosition = view.getFirstVisiblePosition() - headViewsCount;
            int lastValidPosition = view.getLastVisiblePosition() - headViewsCount;
            int expandedIndex = this.mExpandedIndex;
            // The expanded row has scrolled off screen, so playback is paused, the row is
            // collapsed and the expansion state is cleared.
            if (expandedIndex >= 0 && (expandedIndex < firstValidPosition || expandedIndex > lastValidPosition)) {
                HwLog.d(TAG, "slide out of screen , auto close");
                VoicemailPlaybackPresenter voicemailPlaybackPresenter = this.mVoicemailPlaybackPresenter;
                if (voicemailPlaybackPresenter != null) {
                    voicemailPlaybackPresenter.pausePlayback();
                }
                collapseVoiceMail();
                this.mExpandedIndex = -1;
                this.mExpandedCallLogId = -1;
            }
            // A scrollState of 0 is the idle state; the range is clamped to the array, and an
            // empty array gives a last index of -1, which asynLoadRcsCache rejects and then falls
            // back.
            if (EmuiFeatureManager.isRcsFeaturePropertiesEnable() && scrollState == 0) {
                asynLoadRcsCache(Math.max(firstValidPosition, 0), Math.min(lastValidPosition, this.mPhoneCallDetails.length - 1));
            }
        }
    }

    public void setPhoneCallDetails(PhoneCallDetails[] phoneCallDetails, ICallLogDetailHostView hostView) {
        if (phoneCallDetails != null) {
            this.mExpandedIndex = -1;
            this.mPhoneCallDetails = new PhoneCallDetails[phoneCallDetails.length];
            System.arraycopy(phoneCallDetails, 0, this.mPhoneCallDetails, 0, phoneCallDetails.length);
            int size = phoneCallDetails.length;
            for (int i = 0; i < size; i++) {
                // Each position's presenter is replaced, and it gets the adapter, its index, its
                // entry and the shared host view and share state.
                this.mPresenters.put(Integer.valueOf(i), new CallLogDetailItemPresenter(this, i, phoneCallDetails[i], hostView, this.mState));
            }
            if (EmuiFeatureManager.isRcsFeaturePropertiesEnable() && this.mRcsHelper != null) {
                // The initial range is 0..5 with more than 5 entries, otherwise 0..length-1; 3
                // entries give 0..2.
                this.mRcsHelper.asyncLoadLocationAndMmsInCallDataCache(this.mPhoneCallDetails, 0, this.mPhoneCallDetails.length > 5 ? 5 : this.mPhoneCallDetails.length - 1);
            }
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d(TAG, "setPhoneCallDetails");
            }
            PhoneCallDetails[] details = this.mPhoneCallDetails;
            if (details.length > 0) {
                // Only the first entry's number is passed to roaming learning before processing is
                // started.
                RoamingLearnManage.getInstance().addCallLog(this.mActivity, details[0].getNumber());
                RoamingLearnManage.getInstance().startRequestProcessing();
            }
            notifyDataSetChanged();
        }
    }

    public void release() {
        if (EmuiFeatureManager.isRcsFeaturePropertiesEnable() && this.mRcsHelper != null) {
            this.mRcsHelper.clearLruCache();
            this.mRcsHelper.release();
        }
        PhoneCallDetails[] details = this.mPhoneCallDetails;
        if (details != null) {
            // The data becomes an empty array, not null, so getCount and getItem keep working and
            // report no rows.
            this.mPhoneCallDetails = new PhoneCallDetails[0];
        }
    }

    public void asynLoadRcsCache(int firstVisibleItem, int lastVisibleItem) {
        int firstPos = firstVisibleItem;
        int lastPos = lastVisibleItem;
        // The range is rejected when negative, reversed or past the end; the fallback is 0..5 for
        // 8 entries, 0..2 for 3 entries and 0..0 for none.
        if (firstPos < 0 || firstPos > lastPos || lastPos >= this.mPhoneCallDetails.length) {
            HwLog.w(TAG, "asynLoadRcsCache error pos (" + firstPos + "," + lastPos + ")");
            // Fall back to loading the first few entries
            firstPos = 0;
            if (this.mPhoneCallDetails.length > 5) {
                lastPos = 5;
            } else if (this.mPhoneCallDetails.length >= 1) {
                lastPos = this.mPhoneCallDetails.length - 1;
            } else {
                lastPos = 0;
            }
        }
        if (this.mRcsHelper != null) {
            this.mRcsHelper.asyncLoadLocationAndMmsInCallDataCache(this.mPhoneCallDetails, firstPos, lastPos);
        }
    }

    public void setRcs(IRcsCallLogDetailFragment rcs) {
        this.mRcs = rcs;
    }
}

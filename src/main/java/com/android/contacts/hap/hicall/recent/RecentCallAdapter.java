/*
 * Feeds a RecyclerView with RecentCall rows, one item per list entry. onCreateViewHolder inflates
 * each row and hands it the fragment. onBindViewHolder sets header and footer visibility by
 * position, fills in the name, call-type icon, photo and click action through the holder, and
 * enqueues a CallLogUpdater request for the row's number. The owner switches that updater's
 * processing on and off with startCallLogUpdater and stopCallLogUpdater. The adapter holds the
 * fragment strongly, while each holder holds it only through a weak reference.
 */
package com.android.contacts.hap.hicall.recent;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.activities.BaseWindow;
import com.android.contacts.calllog.CallLogUpdater;
import com.android.contacts.calllog.ContactInfo;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.util.Constants;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.ThemeUtils;
import com.huawei.contacts.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * class for adapter of recent call list
 */
class RecentCallAdapter extends RecyclerView.Adapter<RecentCallAdapter.RecentCallViewHolder> {
    private List<RecentCall> mRecentCalls;
    private CallLogUpdater mCallLogUpdater;
    private Fragment mFragment;

    /**
     * RecentCallAdapter constructor
     *
     * @param fragment fragment that binds the rows' photos and starts their calls
     */
    RecentCallAdapter(Fragment fragment) {
        mFragment = fragment;
        // The updater is built with the fragment's context as it is when the adapter is
        // constructed.
        mCallLogUpdater = new CallLogUpdater(fragment.getContext());
    }

    /**
     * set data to adapter
     *
     * @param calls recent call list
     */
    public void setData(List<RecentCall> calls) {
        if (calls == null || calls.isEmpty()) {
            mRecentCalls = new ArrayList<>(8);
        }
        mRecentCalls = calls;
        // Every row is redrawn; there is no per-item diffing.
        notifyDataSetChanged();
    }

    public void startCallLogUpdater() {
        mCallLogUpdater.startRequestProcessing();
    }

    public void stopCallLogUpdater() {
        mCallLogUpdater.stopRequestProcessing();
    }

    @NonNull
    @Override
    public RecentCallViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.recent_call_item_view, viewGroup, false);
        return new RecentCallViewHolder(view, mFragment);
    }

    @Override
    public void onBindViewHolder(@NonNull RecentCallViewHolder holder, int position) {
        // This guards against a position beyond the list, such as a bind that arrives after a
        // shorter list was set.
        if (mRecentCalls != null && mRecentCalls.size() > position) {
            RecentCall recentCall = mRecentCalls.get(position);
            // getItemCount is passed as the total so the last row can show the footer.
            holder.headFooterCtrl(position, getItemCount());
            holder.updateViewHolder(recentCall);
            // A request is enqueued on every bind, so rows scrolled back into view enqueue again.
            mCallLogUpdater.enqueueRequest(
                    recentCall.getNumber(), recentCall.getCountryIso(), recentCall.getCallLogInfo(),
                    true);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mRecentCalls != null ? mRecentCalls.size() : 0;
    }

    /**
     * class for recent call list view holder
     */
    static class RecentCallViewHolder extends RecyclerView.ViewHolder {
        private static final String TAG = RecentCallViewHolder.class.getSimpleName();

        private View mLayout;
        private TextView mName;
        private ImageView mAvatar;
        private ImageView mCallType;
        private View mHeader;
        private View mFooter;
        private RecentCall mRecentCalls;
        /**
         * The reference is weak so that a holder kept in the RecyclerView pool does not keep the
         * fragment alive.
         */
        private WeakReference<Fragment> mWarkRef;

        /**
         * RecentCallViewHolder constructor
         *
         * @param view item view
         * @param f fragment for context or usage external
         */
        RecentCallViewHolder(@NonNull View view, Fragment f) {
            super(view);
            mWarkRef = new WeakReference<>(f);
            mLayout = itemView.findViewById(R.id.recent_call_layout);
            mHeader = itemView.findViewById(R.id.recent_call_header);
            mFooter = itemView.findViewById(R.id.recent_call_tail);
            mName = (TextView) view.findViewById(R.id.recent_call_name);
            mAvatar = (ImageView) view.findViewById(R.id.recent_call_avatar);
            mCallType = (ImageView) view.findViewById(R.id.recent_call_callType);
            // Header and footer widths are computed once per holder here, not on each bind.
            updateHeaderSafePadding(mHeader);
            updateFooterSafePadding(mFooter);
        }

        /**
         * fit view for safe zone
         *
         * @param view
         */
        private void updateHeaderSafePadding(View view) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                // The width is a theme dimension minus the header's own width resource, plus the
                // horizontal safe padding. This step is skipped when the view has no LayoutParams.
                params.width = ThemeUtils.getDimensionPixelSize(
                        view.getResources(), view.getContext().getTheme(),
                        33620170) -
                            view.getResources().getDimensionPixelSize(
                                    R.dimen.recent_call_header_width) +
                        BaseWindow.Companion.getHorizontalSafePadding(view.getContext());
                view.setLayoutParams(params);
            }
        }

        /**
         * fit view for safe zone
         *
         * @param view
         */
        private void updateFooterSafePadding(View view) {
            // Only curved-side devices widen the footer; on other devices its layout width is left
            // unchanged.
            if (EmuiFeatureManager.IS_CURVED_SIDE) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params != null) {
                    params.width = ThemeUtils.getDimensionPixelSize(view.getResources()
                            , view.getContext().getTheme()
                            , 33620170) +
                            BaseWindow.Companion.getHorizontalSafePadding(view.getContext());
                    view.setLayoutParams(params);
                }
            }
        }

        private void headFooterCtrl(int position, int totol) {
            // Both branches are needed because holders are reused, so a holder that showed the
            // header at position 0 must hide it at other positions. Example with 3 rows: row 0
            // shows only the header and row 2 only the footer; with 1 row, both show. GONE also
            // removes their space.
            if (position == 0) {
                mHeader.setVisibility(View.VISIBLE);
            } else {
                mHeader.setVisibility(View.GONE);
            }

            if (position == totol - 1) {
                mFooter.setVisibility(View.VISIBLE);
            } else {
                mFooter.setVisibility(View.GONE);
            }
        }

        /**
         * update data for recycler view
         *
         * @param call RecentCall for list
         */
        private void updateViewHolder(RecentCall call) {
            // The call is stored so the photo binding and click listener act on the current row's
            // call.
            mRecentCalls = call;
            updateNameView(mName, call);
            mCallType.setImageResource(call.getCallTypeImage());
            // The content description is set only while TalkBack is on.
            if (CommonUtilMethods.isTalkBackEnabled(mCallType.getContext())) {
                setCallTypeContentDescription(mCallType, call.getCallType());
            }
            // If the fragment is gone, the photo and click listener are not rebound and an error
            // is logged.
            Fragment framgent = mWarkRef.get();
            if (framgent != null) {
                RecentCallPhotoManager.getInstance(framgent.getContext()).bindPhoto(mAvatar, mRecentCalls);
                // A click calls startHiCall with the fragment and this call's outgoing number.
                mLayout.setOnClickListener(view -> mRecentCalls.startHiCall(framgent, call.getOutgoingNum()));
            } else {
                HwLog.e(TAG, "framgent is recycled");
            }
        }

        /**
         * Set the call type and voice/video ContentDescription
         *
         * @param view the callType ImageView.
         * @param type the callType.
         */
        private void setCallTypeContentDescription(View view, Constants.CallType type) {
            // Any other call type leaves the description unchanged.
            switch (type) {
                case VIDEO:
                    view.setContentDescription(view.getContext().getResources()
                            .getString(
                                    R.string.hicall_video_content_description));
                    break;
                case VOICE:
                    view.setContentDescription(view.getContext().getResources()
                            .getString(
                                    R.string.hicall_voice_content_description));
                    break;
                default:
                    break;
            }

        }

        private void updateNameView(TextView name, RecentCall recentCall) {
            // The text starts from the call's name, which the RecentCall constructor replaces with
            // the number when it is empty.
            String textName = recentCall.getName();
            // if it is HiCall caller, add device name after caller name.
            if (recentCall.getCallLogInfo() != null
                    && recentCall.getCallLogInfo().hiCallDeviceList != null) {
                ArrayList<ContactInfo.HiCallDevice> deviceList =
                        recentCall.getCallLogInfo().hiCallDeviceList;
                if (!deviceList.isEmpty()) {
                    // Only the first device's remark name is used, and the format string receives
                    // the name and remark as its two arguments. Locale.ROOT keeps the formatting
                    // independent of the user's locale.
                    String remarkName = deviceList.get(0).remarkName;
                    if (!TextUtils.isEmpty(remarkName)) {
                        textName = String.format(
                                Locale.ROOT, name.getContext().getResources().getString(
                                        R.string.hicall_call_log_device), textName, remarkName);
                    }
                }
            }

            // Third-party info replaces the device suffix entirely, but only when the info, caller
            // name and app name are all non-empty. The same format string then receives the caller
            // name and a source string built from the app name.
            if (!TextUtils.isEmpty(recentCall.getThirdCallInfo()) && !TextUtils.isEmpty(
                    recentCall.getCallerName()) && !TextUtils.isEmpty(recentCall.getAppName())) {
                String callName = recentCall.getCallerName();
                String appName = name.getContext().getResources()
                        .getString(R.string.third_party_call_source, recentCall.getAppName());
                textName = String.format(Locale.ROOT, name.getContext().getResources()
                        .getString(R.string.hicall_call_log_device), callName, appName);
            }
            name.setText(textName);
        }
    }
}

package com.android.contacts.hap.rcs.calllog;

import android.graphics.Bitmap;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.android.contacts.PhoneCallDetails;
import com.android.contacts.calllog.CallLogDetailFragment;
import com.android.contacts.calllog.CallLogDetailHolder;

/**
 * The RCS enriched-call content of the call detail's rows: the picture sent with a call, shown in
 * the row's picture view. The pictures are kept by call id, for the rows on screen.
 */
public class RcsCallLogDetailHistoryHelper {
    private static final int CACHE_BYTES = 4 * 1024 * 1024;

    private final RcsLruCache mPictures = new RcsLruCache(CACHE_BYTES);
    private final boolean mIsNeedShowDetailEntry;

    /**
     * What the helper asks of the list it serves.
     */
    public interface HistoryCallback {
        CallLogDetailFragment getCallLogDetailFragment();
    }

    public RcsCallLogDetailHistoryHelper(FragmentActivity activity, HistoryCallback callback,
            boolean isNeedShowDetailEntry) {
        mIsNeedShowDetailEntry = isNeedShowDetailEntry;
    }

    public void updateViewHolderWithRcs(CallLogDetailHolder viewHolder, View itemView, PhoneCallDetails details) {
        viewHolder.setNeedShowDetailEntry(mIsNeedShowDetailEntry);
    }

    /**
     * Shows the call's picture, or hides the picture view for a call without one.
     */
    public void getViewForRcs(CallLogDetailHolder viewHolder, PhoneCallDetails details) {
        Bitmap picture = details == null || details.callId == null ? null : mPictures.get(details.callId);
        if (viewHolder.getPictureImage() != null) {
            viewHolder.getPictureImage().setImageBitmap(picture);
            viewHolder.getPictureImage().setVisibility(picture == null ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Brings the pictures of rows first..last into the cache. They come from the RCS feature's
     * store, which is not in the build, so none is found and the rows stay without pictures.
     */
    public void asyncLoadLocationAndMmsInCallDataCache(PhoneCallDetails[] details, int first, int last) {
    }

    public void clearLruCache() {
        mPictures.evictAll();
    }

    public void release() {
        mPictures.evictAll();
    }
}

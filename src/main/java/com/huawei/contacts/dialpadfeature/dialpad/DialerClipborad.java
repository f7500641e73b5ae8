/*
 * A popup window that shows text to paste, anchored to a view of the dialer. The constructor
 * inflates the layout and reads the side and bottom margins once. showAtOrUpdateLocation measures
 * the content, limits its width to the screen minus both margins, works out the offset from
 * orientation and split-screen state, and then either shows the popup or moves the one already
 * shown. A click listener on the whole content view handles taps on it.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.util.CommonUtilMethods;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactSplitUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.HwLog;

public class DialerClipborad extends PopupWindow {
    private static final String TAG = "DialerClipborad";

    /**
     * Gap kept between the popup's bottom and the anchor's top when the screen is in landscape
     * without split screen.
     */
    private int mMarginBottom;

    /**
     * Margin on each side; the popup width is limited to the screen width minus twice this value.
     */
    private int mMarginStartEnd;

    private Context mContext;

    private DialerView mDialerView;

    public DialerClipborad(Context context, DialerView dialerView) {
        super(LayoutInflater.from(context).inflate(R.layout.dialer_clipborad_layout, null));
        mContext = context;
        mDialerView = dialerView;
        init();
    }

    public void setPasteText(String pasteText) {
        View contentView = getContentView();
        // The inflated layout must contain clipborad_paste_number, or this throws
        // NullPointerException.
        TextView pasteNumberTv = (TextView) contentView.findViewById(R.id.clipborad_paste_number);
        pasteNumberTv.setText(pasteText);
    }

    void showAtOrUpdateLocation(View destView, boolean isInUpdateState) {
        if (destView == null) {
            return;
        }
        View contantView = this.getContentView();
        // An UNSPECIFIED measure gives the content's natural size, which is then checked against
        // the screen width.
        contantView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int contantViewWidth = contantView.getMeasuredWidth();
        int contantViewHeight = contantView.getMeasuredHeight();
        HwLog.d(TAG, "viewWidth = " + destView.getMeasuredWidth() + ", viewHeight = "
                + destView.getMeasuredHeight());
        int[] pos = new int[2];
        // Fills pos with the anchor's position in its window; only pos[1], its top edge, is used
        // below.
        destView.getLocationInWindow(pos);
        int screenWidth = ContactDpiAdapter.getScreenSize(mContext, true);
        int screenHeight = ContactDpiAdapter.getScreenSize(mContext, false);

        int xOff = 0;
        int yOff = 0;
        int availableWidth = screenWidth - mMarginStartEnd * 2;
        // For example, with a 1080 px screen and a 24 px margin the available width is 1032, so a
        // 1200 px content is cut to 1032, and xOff becomes (1080 - 1032) / 2 = 24.
        if (contantViewWidth > availableWidth) {
            contantViewWidth = availableWidth;
        }
        if (mContext.getResources().getConfiguration()
                .orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait the popup is centred and placed above the anchor, and outside touches
            // are not delivered.
            xOff = (screenWidth - contantViewWidth) / 2;
            yOff = pos[1] - contantViewHeight
                    - mContext.getResources().getDimensionPixelSize(34472224);
            this.setOutsideTouchable(false);
        } else {// 横屏
            xOff = (screenWidth - contantViewWidth) / 2;
            if (CommonUtilMethods.calcIfNeedSplitScreen(mContext)) {
                // In split screen the popup is centred in the left half: with a 2000 px screen and
                // 600 px content, xOff is (1000 - 600) / 2 = 200; in right-to-left layouts it is
                // shifted by the anchor's width.
                xOff = ((screenWidth / 2) - contantViewWidth) / 2;
                if (CommonUtilMethods.isLayoutRTL()) {
                    xOff = ((screenWidth / 2) - contantViewWidth) / 2 + destView.getMeasuredWidth();
                }
            }
            if (CommonUtilMethods.calcIfNeedSplitScreen(mContext)) {
                // In split screen the popup sits at the bottom, 56 dp above the screen edge, and
                // in landscape it is raised further by the split bar height.
                yOff = screenHeight - contantViewHeight - ContactSplitUtils.dip2px(mContext, 56.0F);
                if (mContext.getResources().getConfiguration()
                        .orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    yOff -= mContext.getResources()
                            .getDimensionPixelSize(R.dimen.contact_split_bar_height);
                }
            } else {
                // Without split screen the popup is placed mMarginBottom above the anchor's top
                // edge.
                yOff = pos[1] - mMarginBottom - contantViewHeight;
            }
            this.setOutsideTouchable(true);
        }
        if (isInUpdateState) {
            // update only moves a popup that is already showing, so the first call must pass false
            // to show it through showAtLocation.
            this.update(xOff, yOff, contantViewWidth, contantViewHeight, true);
        } else {
            this.setWidth(contantViewWidth);
            // The popup width uses the limited value, while the height wraps the content.
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.showAtLocation(destView, Gravity.NO_GRAVITY, xOff, yOff);
        }
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        // A null listener is ignored, so any earlier listener stays in place.
        if (clickListener != null) {
            View contentView = getContentView();
            contentView.setOnClickListener(clickListener);
        }
    }

    private void init() {
        Resources res = mContext.getResources();
        mMarginStartEnd = res.getDimensionPixelSize(R.dimen.pop_margin_start_end);
        mMarginBottom = res.getDimensionPixelSize(R.dimen.pop_margin_bottom);
    }
}

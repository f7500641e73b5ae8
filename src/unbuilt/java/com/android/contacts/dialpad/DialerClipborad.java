/*
 * Popup that shows text to paste and places itself based on orientation, screen size and the
 * anchor view. showAtOrUpdateLocation measures the content, limits its width to the screen minus
 * side margins, and works out x and y. It then either shows the popup or moves an open one.
 */
package com.android.contacts.dialpad;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.contacts.ContactDpiAdapter;
import com.android.contacts.ContactSplitUtils;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;

public class DialerClipborad extends PopupWindow {
    private static final String TAG = "DialerClipborad";

    private Context mContext;
    private DialerView mDialerView;
    private int mMarginStartEnd;
    private int mMarginBottom;

    public DialerClipborad(Context context, DialerView dialerView) {
        super(LayoutInflater.from(context).
                inflate(R.layout.dialer_clipborad_layout, null));
        mContext = context;
        mDialerView = dialerView;
        init();
    }

    public void setPasteText(String pasteText) {
        TextView numberTv = (TextView) getContentView().findViewById(R.id.clipborad_paste_number);
        numberTv.setText(pasteText);
    }

    public void showAtOrUpdateLocation(View parent, boolean isUpdate) {
        View contentView = getContentView();
        // Measuring with two zero specs (UNSPECIFIED) gives the content's natural size before the
        // popup has been shown.
        contentView.measure(0, 0);
        int popWidth = contentView.getMeasuredWidth();
        int popHeight = contentView.getMeasuredHeight();
        HwLog.d(TAG, "viewWidth = " + parent.getMeasuredWidth()
                + ", viewHeight = " + parent.getMeasuredHeight());
        int[] location = new int[2];
        parent.getLocationInWindow(location);
        int x = 0;
        int y = 0;
        int screenWidth = ContactDpiAdapter.getScreenSize(mContext, true);
        int screenHeight = ContactDpiAdapter.getScreenSize(mContext, false);
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Worked example: with a 1080 px screen and 48 px margins, maxWidth is 984, a 1000 px
            // popup is narrowed to 984, and x = (1080 - 984) / 2 = 48.
            int maxWidth = screenWidth - mMarginStartEnd * 2;
            if (popWidth > maxWidth) {
                popWidth = maxWidth;
            }
            x = (screenWidth - popWidth) / 2;
            // Places the popup above the anchor's top edge by its own height plus a fixed
            // dimension resource.
            y = location[1] - popHeight
                    - mContext.getResources().getDimensionPixelSize(34472224);
            // Outside touches are turned off in portrait and on in landscape.
            setOutsideTouchable(false);
        } else {
            // In landscape the popup is centered in the space beside the anchor view
            screenWidth -= parent.getMeasuredWidth();
            int maxWidth = screenWidth - mMarginStartEnd * 2;
            if (popWidth > maxWidth) {
                popWidth = maxWidth;
            }
            // The width left after subtracting the anchor is the space for centering. In RTL, x is
            // shifted right by the anchor's width; for example, with a 2340 px screen, a 1000 px
            // anchor and an 800 px popup, x = (1340 - 800) / 2 + 1000 = 1270.
            if (CommonUtilMethods.isLayoutRTL()) {
                x = screenWidth - popWidth;
                x = x / 2 + parent.getMeasuredWidth();
            } else {
                x = (screenWidth - popWidth) / 2;
            }
            // In split screen with no digits typed, the popup sits 56 dp above the screen bottom,
            // raised further by the split bar height in landscape.
            if (CommonUtilMethods.calcIfNeedSplitScreen() && mDialerView.isDigitsEmpty()){
                y = screenHeight - popHeight - ContactSplitUtils.dip2px(mContext, 56);
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    y -= mContext.getResources().getDimensionPixelSize(R.dimen.contact_split_bar_height);
                }
            }else {
                y = screenHeight - mMarginBottom - popHeight;
            }
            setOutsideTouchable(true);
        }
        // An update passes the clamped width and height and forces the move, while a first show
        // sets the width and uses wrap-content height.
        if (isUpdate) {
            update(x, y, popWidth, popHeight, true);
        } else {
            setWidth(popWidth);
            setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
        }
    }

    public void setOnClickListener(View.OnClickListener mListener) {
        // The listener goes on the whole content view, so a tap anywhere on the popup triggers it.
        getContentView().setOnClickListener(mListener);
    }

    /**
     * The margins are read once when the popup is built and are not read again later.
     */
    private void init() {
        Resources resources = mContext.getResources();
        mMarginStartEnd = resources.getDimensionPixelSize(R.dimen.pop_margin_start_end);
        mMarginBottom = resources.getDimensionPixelSize(R.dimen.pop_margin_bottom);
    }

}

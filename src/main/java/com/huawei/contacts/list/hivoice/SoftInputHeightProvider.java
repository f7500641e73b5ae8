/*
 * Measures the on-screen keyboard height by placing an invisible, zero-width, full-height popup
 * over the activity content with adjust-resize input mode, so that an open keyboard shrinks the
 * popup's visible frame. Each global layout of the popup schedules a measurement 100 ms later. The
 * measurement subtracts the visible frame's bottom from the display height and passes the result,
 * the orientation and the screen height to the single registered observer. Callers construct it,
 * set an observer and call show once the content view is attached to a window; close drops the
 * observer and activity and dismisses the popup.
 */
package com.huawei.contacts.list.hivoice;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;

import java.util.Optional;

public class SoftInputHeightProvider extends PopupWindow {
    private static final String TAG = "SoftInputHeightProvider";

    /**
     * Inflated popup content whose visible display frame is measured; it stays null when the
     * activity or the inflater is missing.
     */
    private View popupWindowView;
    private Activity activity;
    /**
     * Last non-zero keyboard height measured in portrait and in any other orientation; each is
     * reported at the moment it is stored.
     */
    private int softInputPortraitHeight;
    private int softInputLandscapeHeight;

    private View parentPopView;
    private SoftInputHeightObserver observer;

    public SoftInputHeightProvider(Activity activity) {
        super(activity);
        // A null activity or inflater makes the constructor return early, so no content view or
        // layout listener is installed.
        if (activity == null) {
            HwLog.e(TAG, "SoftInputHeightProvider activity is null");
            return;
        }
        this.activity = activity;
        LayoutInflater inflater = null;
        Object object = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (object instanceof LayoutInflater) {
            inflater = (LayoutInflater) object;
        }
        if (inflater == null) {
            return;
        }
        popupWindowView = inflater.inflate(R.layout.hivoice_popup_window, null, false);

        setContentView(popupWindowView);
        parentPopView = activity.findViewById(android.R.id.content);
        // Full height with zero width lets the popup span the screen vertically without covering
        // content, and adjust-resize with INPUT_METHOD_NEEDED makes its window resize when the
        // keyboard opens.
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setWidth(0);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindowView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (popupWindowView != null) {
                            // The delay lets the layout settle before measuring; the Handler binds
                            // to the thread running the listener, which is the UI thread.
                            new Handler().postDelayed(() -> SoftInputHeightProvider.this
                                    .handleGlobalLayout(), 100);
                        }
                    }
                });
    }

    public void show() {
        try {
            // Showing needs the anchor's window token, so nothing happens before the activity
            // window is attached, and the catch covers a token that is no longer valid.
            if (!isShowing() && parentPopView.getWindowToken() != null) {
                setBackgroundDrawable(new ColorDrawable(0));
                showAtLocation(parentPopView, Gravity.NO_GRAVITY, 0, 0);
            }
        } catch (WindowManager.BadTokenException e) {
            HwLog.w(TAG, "BadTokenException");
        }
    }

    /**
     * close the PopupWindow
     */
    public void close() {
        // The observer is cleared before dismissing, so a measurement still pending from a posted
        // callback reports to no one.
        this.observer = null;
        this.dismiss();
        this.activity = null;
    }

    /**
     * Set InputHeight Observer
     *
     * @param heightObserver Observer
     */
    public void setSoftInputHeightObserver(SoftInputHeightObserver heightObserver) {
        this.observer = heightObserver;
    }

    private void notifySoftInputHeightChanged(int softInputHeight, int orientation,
                                              int screenHeight) {
        Optional.ofNullable(observer).ifPresent(
                val -> val.onSoftInputHeightChanged(softInputHeight, orientation, screenHeight));
    }

    private int getScreenOrientation() {
        // After close the orientation is UNDEFINED, which handleGlobalLayout handles in the
        // non-portrait branch.
        return activity != null ?
                activity.getResources().getConfiguration().orientation : Configuration.ORIENTATION_UNDEFINED;
    }

    private void handleGlobalLayout() {
        Rect rect = new Rect();
        // The visible frame's bottom is where the keyboard begins; for example, a display height
        // of 2340 with a bottom of 1500 gives a keyboard height of 840.
        popupWindowView.getWindowVisibleDisplayFrame(rect);
        Point size = new Point();
        if (null != activity) {
            Optional.ofNullable(activity)
                    .ifPresent(val -> val.getWindowManager().getDefaultDisplay().getSize(size));
        }
        final int orientation = getScreenOrientation();
        final int screenHeight = size.y;
        final int softInputHeight = screenHeight - rect.bottom;

        // Zero means the keyboard is hidden; the stored per-orientation heights keep their last
        // values in that case.
        if (softInputHeight == 0) {
            notifySoftInputHeightChanged(0, orientation, screenHeight);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            softInputPortraitHeight = softInputHeight;
            notifySoftInputHeightChanged(softInputPortraitHeight, orientation, screenHeight);
        } else {
            softInputLandscapeHeight = softInputHeight;
            notifySoftInputHeightChanged(softInputLandscapeHeight, orientation, screenHeight);
        }
    }
}

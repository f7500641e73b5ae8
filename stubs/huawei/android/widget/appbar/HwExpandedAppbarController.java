/*
 * Stand-in for the Huawei framework class huawei.android.widget.appbar.HwExpandedAppbarController,
 * which no registry serves: an app bar over a content area (layout res/layout/hw_expanded_appbar):
 * a toolbar and, while expanded, a large title with its subtitle. Expanded status: 0 expanded,
 * 2 collapsed (the title moves into the toolbar). A pull down on the content expands it.
 */
package huawei.android.widget.appbar;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.contacts.R;

import huawei.android.widget.HwToolbar;

public class HwExpandedAppbarController {
    /** Told how far the app bar moved (negative: up) when it expands or collapses. */
    public interface OnDragListener {
        void onDrag(int x, int y);
    }

    private static final int STATUS_EXPANDED = 0;
    private static final int STATUS_COLLAPSED = 2;

    private final Activity mActivity;
    private View mAppbar;
    private HwToolbar mToolbar;
    private TextView mTitle;
    private TextView mSubTitle;
    private boolean mExpanded = true;
    private boolean mActive = true;
    private boolean mShowSubTitle = true;
    private OnDragListener mDragListener;

    public HwExpandedAppbarController(Activity activity) {
        mActivity = activity;
    }

    /** The layout of the app bar with its content area (any pattern). */
    public int getLayoutRes(int pattern) {
        return R.layout.hw_expanded_appbar;
    }

    /** Puts the content layout under the app bar of root (inflated from getLayoutRes). */
    public void setContentView(int layoutRes, View root) {
        mAppbar = root.findViewById(R.id.hw_expanded_appbar);
        mToolbar = root.findViewById(R.id.hw_expanded_appbar_toolbar);
        mTitle = root.findViewById(R.id.hw_expanded_appbar_title);
        mSubTitle = root.findViewById(R.id.hw_expanded_appbar_subtitle);
        ViewGroup content = root.findViewById(R.id.hw_expanded_appbar_content);
        mActivity.getLayoutInflater().inflate(layoutRes, content, true);
        update();
    }

    public View getAppbar() {
        return mAppbar;
    }

    public HwToolbar getToolbar() {
        return mToolbar;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
        update();
    }

    public void setSubTitle(String subTitle) {
        mSubTitle.setText(subTitle);
        update();
    }

    /** 0 shows the subtitle under the expanded title, any other value hides it. */
    public void setSubTitleBehavior(int behavior) {
        mShowSubTitle = behavior == 0;
        update();
    }

    public int getExpandedStatus() {
        return mExpanded ? STATUS_EXPANDED : STATUS_COLLAPSED;
    }

    public void setExpanded(boolean expanded, boolean animate) {
        if (mExpanded == expanded) {
            return;
        }
        int before = measuredHeight();
        mExpanded = expanded;
        update();
        if (mDragListener != null) {
            mDragListener.onDrag(0, measuredHeight() - before);
        }
    }

    private int measuredHeight() {
        if (mAppbar == null) {
            return 0;
        }
        mAppbar.measure(View.MeasureSpec.makeMeasureSpec(mAppbar.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.UNSPECIFIED);
        return mAppbar.getMeasuredHeight();
    }

    /** While inactive the app bar ignores the content's over-scroll. */
    public void setActived(boolean active) {
        mActive = active;
    }

    /** The content was pulled down (distance > 0) past its top: the app bar expands. */
    public void notifyContentOverScroll(int distance) {
        if (mActive && distance > 0) {
            setExpanded(true, true);
        }
    }

    public void setOnDragListener(OnDragListener listener) {
        mDragListener = listener;
    }

    public int getMaxVisibleHeight() {
        return getMinVisibleHeight() + height(mTitle) + (mShowSubTitle ? height(mSubTitle) : 0);
    }

    public int getMinVisibleHeight() {
        return height(mToolbar);
    }

    public int getCurrentVisibleHeight() {
        return mAppbar == null ? 0 : mAppbar.getHeight();
    }

    private static int height(View view) {
        if (view == null || TextUtils.isEmpty(view instanceof TextView ? ((TextView) view).getText() : "-")) {
            return 0;
        }
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredHeight();
    }

    private void update() {
        if (mTitle == null) {
            return;
        }
        mTitle.setVisibility(mExpanded && !TextUtils.isEmpty(mTitle.getText()) ? View.VISIBLE : View.GONE);
        mSubTitle.setVisibility(mExpanded && mShowSubTitle && !TextUtils.isEmpty(mSubTitle.getText())
                ? View.VISIBLE : View.GONE);
        mToolbar.setTitle(mExpanded ? null : mTitle.getText());
    }
}

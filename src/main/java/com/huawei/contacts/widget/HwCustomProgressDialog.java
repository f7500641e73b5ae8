/*
 * Progress dialog that shows a bar, a percentage, a message, a cancel button and a spacer inflated
 * from a delete-progress layout. Values set before the views exist are kept in fields, and
 * onCreate replays them once the views are built. The views and the percent-updating handler are
 * only created in STYLE_HORIZONTAL, so setProgressStyle has to be called before the dialog is
 * created. Each progress or max change posts message 0 to the handler, which recomputes the
 * percentage from the bar itself.
 */
package com.huawei.contacts.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.contacts.R;

import java.text.NumberFormat;

/**
 * HwCustomProgressDialog
 */
public class HwCustomProgressDialog extends AlertDialog {
    /**
     * STYLE_SPINNER
     */
    public static final int STYLE_SPINNER = 0;

    /**
     * STYLE_HORIZONTAL
     */
    public static final int STYLE_HORIZONTAL = 1;

    private ProgressBar mProgress;

    private TextView mProgressPercent;

    /**
     * Percent format with no fraction digits, e.g. 0.456 is shown as 46%.
     */
    private NumberFormat mProgressPercentFormat;

    private int mProgressStyle = STYLE_SPINNER;

    private TextView mMessageView;

    private CharSequence mMessage;

    private boolean mIsIndeterminate;

    /**
     * True between onStart and onStop; setProgress only writes to the bar during that window.
     */
    private boolean mHasStarted;

    /**
     * Pending progress, applied in onCreate only if it is greater than zero.
     */
    private int mProgressVal;

    private int mMax;

    private Handler mViewUpdateHandler;

    private View mCancel;

    private View mSpace;

    /**
     * construction method
     *
     * @param context Context
     */
    public HwCustomProgressDialog(Context context) {
        super(context);
        initFormats();
    }

    private void initFormats() {
        mProgressPercentFormat = NumberFormat.getPercentInstance();
        mProgressPercentFormat.setMaximumFractionDigits(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Context context = getContext();
        if (mProgressStyle == STYLE_HORIZONTAL) {
            // The handler reads progress and max from the bar, not from setter arguments. For
            // progress 3 and max 8, the ratio is 0.375 and the text reads 38%.
            mViewUpdateHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    int progress = mProgress.getProgress();
                    int max = mProgress.getMax();
                    if (mProgressPercentFormat != null) {
                        double percent = (double) progress / (double) max;
                        String format = mProgressPercentFormat.format(percent);
                        SpannableString tmp = new SpannableString(format);
                        mProgressPercent.setText(tmp);
                    } else {
                        mProgressPercent.setText("");
                    }
                }
            };
            // Only the horizontal style inflates views; in spinner style mProgress stays null, so
            // the setters keep storing values.
            initView(context);
        }
        // Replays values stored before the views existed; setMax now finds the bar and applies the
        // value directly.
        if (mMax > 0) {
            setMax(mMax);
        }
        if (mProgressVal > 0 && mProgress != null) {
            mProgress.setProgress(mProgressVal);
        }
        if (mMessage != null) {
            setMessage(mMessage);
        }

        // In spinner style mProgress is still null, so this only writes the same value back to the
        // field.
        setIndeterminate(mIsIndeterminate);
        onProgressChanged();
        // setView in initView runs before this call, because AlertDialog builds its content from
        // the set view here.
        super.onCreate(savedInstanceState);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_delete_progress, null);
        mMessageView = (TextView) view.findViewById(android.R.id.content);

        mProgress = (ProgressBar) view.findViewById(R.id.delete_progressbar);
        mProgressPercent = (TextView) view.findViewById(R.id.progress_number);
        mCancel = view.findViewById(R.id.cancel);
        mSpace = view.findViewById(R.id.space);
        // Lets code holding the inflated view reach this dialog through its tag.
        view.setTag(this);
        setView(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mSpace != null) {
            // The spacer is hidden on every start; disableCancelButton can show it again.
            mSpace.setVisibility(View.GONE);
        }
        mHasStarted = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHasStarted = false;
    }

    /**
     * setProgress
     *
     * @param value progress value
     */
    public void setProgress(int value) {
        // Before onStart the value is only stored for onCreate to apply.
        if (mHasStarted) {
            mProgress.setProgress(value);
            onProgressChanged();
        } else {
            mProgressVal = value;
        }
    }

    /**
     * setMax
     *
     * @param max maximum progress value
     */
    public void setMax(int max) {
        // Until the views are inflated, the max is kept for onCreate.
        if (mProgress != null) {
            mProgress.setMax(max);
            onProgressChanged();
        } else {
            mMax = max;
        }
    }

    /**
     * setIndeterminate
     *
     * @param indeterminate whether the progress is indeterminate
     */
    public void setIndeterminate(boolean indeterminate) {
        if (mProgress != null) {
            mProgress.setIndeterminate(indeterminate);
        } else {
            mIsIndeterminate = indeterminate;
        }
    }

    @Override
    public void setMessage(CharSequence message) {
        // Once the views exist, the message is shown only in the horizontal style; before that, it
        // is stored.
        if (mProgress != null) {
            if (mProgressStyle == STYLE_HORIZONTAL) {
                mMessageView.setText(message);
            }
        } else {
            mMessage = message;
        }
    }

    /**
     * setProgressStyle
     *
     * @param style progress style
     */
    public void setProgressStyle(int style) {
        // Must be called before the dialog is first shown, since onCreate decides from it whether
        // to build the views.
        mProgressStyle = style;
    }

    /**
     * get Cancel Button
     *
     * @return mCancel
     */
    public View getCancelButton() {
        return mCancel;
    }

    /**
     * disable Cancel Button
     *
     * @param isDisplayBottomSpace whether to show the bottom space
     */
    public void disableCancelButton(boolean isDisplayBottomSpace) {
        // Needs mCancel and mSpace, which exist only in the horizontal style after onCreate.
        mCancel.setVisibility(View.GONE);
        if (isDisplayBottomSpace) {
            mSpace.setVisibility(View.VISIBLE);
        }
    }

    private void onProgressChanged() {
        if (mProgressStyle == STYLE_HORIZONTAL) {
            // Coalesces updates: if a message 0 is already queued, no second one is sent, and the
            // pending one reads the latest bar values.
            if (mViewUpdateHandler != null && !mViewUpdateHandler.hasMessages(0)) {
                mViewUpdateHandler.sendEmptyMessage(0);
            }
        }
    }
}

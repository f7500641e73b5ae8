/*
 * Draws a call count such as "(3)" beside a call-log row. Callers clear() it, then add() a type,
 * which is kept only if it is in CALL_TYPES and which raises the height. They then pass a map from
 * type to count to setCallTypeCount(), which picks the count and sets the width. onDraw later
 * reads the same map and stored types to draw the text. Counts are summed from missed plus
 * hang-up, or else incoming plus outgoing, when both keys are present, and nothing is drawn for a
 * count of 1 or less.
 */
package com.huawei.carcontact.dial.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CallTypeIncomingIconsView extends View {
    private static final int INCOMING_TYPE = 1;
    private static final int OUTGOING_TYPE = 2;
    private static final int MISSED_TYPE = 3;
    private static final int HANGUP_TYPE = 5;

    /**
     * Types that add() keeps and isCallTypeMissedCall() accepts: incoming, outgoing, missed, 303
     * and hang-up.
     */
    private static final int[] CALL_TYPES = { INCOMING_TYPE, OUTGOING_TYPE,
            MISSED_TYPE, 303, HANGUP_TYPE };
    /**
     * Accepted types in add order; setCallTypeCount reads only the first one.
     */
    private final List<Integer> mCallTypes = new ArrayList<>(3);
    private IncomingIconsResource mResources;
    /**
     * Width is set only by setCallTypeCount, and height only by add().
     */
    private int mWidth;
    private int mHeight;
    private final Paint mPaint;
    /**
     * Map from call type to count, kept from the last non-null setCallTypeCount() call and read
     * again on every draw.
     */
    private Map<Integer, Integer> mCallTypesCount;

    public CallTypeIncomingIconsView(Context context) {
        this(context, null);
        if (mResources == null) {
            mResources = IncomingIconsResource.get(context);
        }
    }

    public CallTypeIncomingIconsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One Paint reused by each draw; each draw takes its text size from the resource.
        mPaint = new Paint();
        if (mResources == null) {
            mResources = IncomingIconsResource.get(context);
        }
    }

    public void clear() {
        mCallTypes.clear();
        mWidth = 0;
        mHeight = 0;
        invalidate();
    }

    /**
     * Types outside CALL_TYPES are dropped, but the view is still invalidated.
     */
    public void add(int callType) {
        if (isCallTypeMissedCall(callType)) {
            mCallTypes.add(callType);
            mHeight = (mHeight > mResources.getViewHeight()) ? mHeight
                    : mResources.getViewHeight();
        }
        invalidate();
    }

    private int getCount() {
        return mCallTypes.size();
    }

    /**
     * An index past the end falls back to element 0, so callers check getCount() > 0 first.
     */
    private int getCallType(int index) {
        return (index < getCount()) ? mCallTypes.get(index) : mCallTypes.get(0);
    }

    public boolean isCallTypeMissedCall(int callType) {
        boolean result = false;
        for (int type : CALL_TYPES) {
            if (callType == type) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // left starts at 0 and moves right by the resource spacing before each count is drawn.
        int left = 0;
        mPaint.setTextSize(mResources.getTextSize());
        for (int callType : mCallTypes) {
            if (isCallTypeMissedCall(callType)) {
                if (mCallTypesCount != null && mCallTypesCount.containsKey(callType)) {
                    int count;
                    // For a stored type 1 and the map {1:1, 3:2, 5:1}, both the missed and hang-up
                    // keys are present, so the count is 3, not 1.
                    if (mCallTypesCount.containsKey(MISSED_TYPE)
                            && mCallTypesCount.containsKey(HANGUP_TYPE)) {
                        count = mCallTypesCount.get(MISSED_TYPE) +
                                mCallTypesCount.get(HANGUP_TYPE);
                    } else if (mCallTypesCount.containsKey(INCOMING_TYPE)
                            && mCallTypesCount.containsKey(OUTGOING_TYPE)) {
                        count = mCallTypesCount.get(INCOMING_TYPE)
                                + mCallTypesCount.get(OUTGOING_TYPE);
                    } else {
                        count = mCallTypesCount.get(callType);
                    }

                    // A single call shows no count; only a count of 2 or more draws "(n)".
                    if (count > 1) {
                        mPaint.setColor(mResources.getColor(callType));
                        Paint.FontMetrics metrics = mPaint.getFontMetrics();
                        // Centers the baseline on the view's vertical midpoint, using
                        // getHeight in local coordinates. With top -20 and bottom 5, the
                        // baseline sits 7.5 below the midpoint.
                        float newY = (metrics.bottom - metrics.top) * 0.5f - metrics.bottom
                                + getHeight() * 0.5f;
                        // The number is formatted with the default locale's digits and grouping.
                        NumberFormat formatter = NumberFormat.getInstance(Locale.getDefault());
                        String counterStr = formatter.format(count);
                        left += mResources.getSpace();
                        if (canvas != null) {
                            canvas.drawText("(" + counterStr + ")", left, newY, mPaint);
                        }
                    }
                }
            }
        }
    }

    /**
     * A null map returns 0 and keeps the previous map. In the fallback branch a missing key
     * counts 0. A count of 1 returns before the width is set.
     */
    public int setCallTypeCount(Map<Integer, Integer> callTypeCount) {
        int count = 0;
        if (callTypeCount == null) {
            return count;
        }
        mCallTypesCount = callTypeCount;
        // An empty type list leaves the width unchanged and returns 0.
        if (getCount() > 0) {
            final int callType = getCallType(0);
            if (isCallTypeMissedCall(callType)) {
                if (mCallTypesCount.containsKey(MISSED_TYPE)
                        && mCallTypesCount.containsKey(HANGUP_TYPE)) {
                    count = mCallTypesCount.get(MISSED_TYPE) +
                            mCallTypesCount.get(HANGUP_TYPE);
                } else if (mCallTypesCount.containsKey(INCOMING_TYPE)
                        && mCallTypesCount.containsKey(OUTGOING_TYPE)) {
                    count = mCallTypesCount.get(INCOMING_TYPE)
                            + mCallTypesCount.get(OUTGOING_TYPE);
                } else if (mCallTypesCount.containsKey(callType)) {
                    count = mCallTypesCount.get(callType);
                }
                if (count == 1) {
                    return count;
                }
            }
            // Width example: count 12 measures "(12)" and count 0 measures just "0". The spacing
            // is then added, and the same value is set as the minimum width.
            if (count == 0) {
                mWidth = getTextWidth(String.valueOf(count));
            } else {
                mWidth = getTextWidth("(" + count + ")");
            }
            mWidth += mResources.getSpace();
            setMinimumWidth(mWidth);

            invalidate();
        }
        return count;
    }

    /**
     * Measures with a fresh Paint at the resource text size and rounds half up, so 31.4 becomes 31
     * and 31.5 becomes 32.
     */
    private int getTextWidth(String text) {
        Paint paintText = new Paint();
        paintText.setTextSize(mResources.getTextSize());
        float widthText = 0.0f;
        float width = paintText.measureText(text);
        if (width > widthText) {
            widthText = width;
        }
        return (int) (0.5F + widthText);
    }
}

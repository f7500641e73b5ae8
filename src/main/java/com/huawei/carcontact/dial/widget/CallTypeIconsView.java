/*
 * Shows the call-type icon of a call-log row as an ImageView. Callers reset it with clear() and
 * then add() each type; add() looks up the themed icon from the shared CallTypeResource and grows
 * the size that onMeasure reports as is, without reading the parent's specs. Types 1 and 301 map
 * to the incoming icon, and 2 and 302 to outgoing. Types 3 and 303 and any unknown value map to
 * missed, 4 to voicemail and 5 to hang-up.
 */
package com.huawei.carcontact.dial.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class CallTypeIconsView extends ImageView {
    private static final int INCOMING_TYPE = 1;
    private static final int OUTGOING_TYPE = 2;
    private static final int MISSED_TYPE = 3;
    private static final int VOICEMAIL_TYPE = 4;
    private static final int HANGUP_TYPE = 5;

    /**
     * The legacy outgoing type 302 is included as well.
     */
    private static final int[] CALL_TYPES = { OUTGOING_TYPE, 302 };

    /**
     * Types in the order they were added; onDraw walks this list.
     */
    private final List<Integer> mCallTypes = new ArrayList<>(3);
    /**
     * Single slot that holds the drawable of the latest lookup; each lookup overwrites it.
     */
    private final Drawable[] mNormalDrawableArray = new Drawable[1];
    /**
     * Shared instance from CallTypeResource.get, set in the constructor.
     */
    private CallTypeResource mResources;

    /**
     * Sum of icon widths plus one margin per added type; clear() resets it to 0.
     */
    private int mWidth;
    /**
     * Height of the tallest added icon.
     */
    private int mHeight;

    public CallTypeIconsView(Context context) {
        this(context, null);
    }

    public CallTypeIconsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (mResources == null) {
            mResources = CallTypeResource.get(context);
        }
    }

    public void clear() {
        mCallTypes.clear();
        mWidth = 0;
        mHeight = 0;
        invalidate();
    }

    public void add(int callType) {
        mCallTypes.add(callType);

        final Drawable drawable = getCallTypeDrawable(callType);

        // Each icon adds its width plus the margin, so two 24px icons with a 4px margin give 56.
        mWidth += (drawable.getIntrinsicWidth() + mResources.getIconMargin());
        mHeight = (mHeight > drawable.getIntrinsicHeight()) ? mHeight
                : drawable.getIntrinsicHeight();
        invalidate();
    }

    /**
     * Returns true for the outgoing types listed in CALL_TYPES; any other value gives false.
     */
    public boolean isCallTypeOutgoing(int callType) {
        boolean result = false;
        for (int type : CALL_TYPES) {
            if (callType == type) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Reads the icon from the current CallTypeResource, so icons follow whichever theme that
     * instance loaded last.
     */
    private Drawable getCallTypeDrawable(int callType) {
        Drawable drawable;
        switch (callType) {
            case INCOMING_TYPE:
            case 301:
                mNormalDrawableArray[0] = mResources.getInComing();
                drawable = mNormalDrawableArray[0];
                break;
            case OUTGOING_TYPE:
            case 302:
                mNormalDrawableArray[0] = mResources.getOutGoing();
                drawable = mNormalDrawableArray[0];
                break;
            case MISSED_TYPE:
            case 303:
                mNormalDrawableArray[0] = mResources.getMissed();
                drawable = mNormalDrawableArray[0];
                break;
            case VOICEMAIL_TYPE:
                mNormalDrawableArray[0] = mResources.getVoiceMail();
                drawable = mNormalDrawableArray[0];
                break;
            case HANGUP_TYPE:
                mNormalDrawableArray[0] = mResources.getHangUp();
                drawable = mNormalDrawableArray[0];
                break;
            // Unknown values fall back to the missed-call icon, so add() can still read a size for
            // them.
            default:
                mNormalDrawableArray[0] = mResources.getMissed();
                drawable = mNormalDrawableArray[0];
                break;
        }
        return drawable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reports the size collected by add(); with no types added it measures 0 by 0.
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each pass sets the icon as the view's background and replaces the one before, so the
        // last added type is the one left showing.
        for (int callType : mCallTypes) {
            final Drawable drawable = getCallTypeDrawable(callType);
            final int width = drawable.getIntrinsicWidth();
            drawable.setBounds(0, 0, width, drawable.getIntrinsicHeight());
            setBackground(drawable);
        }
    }
}

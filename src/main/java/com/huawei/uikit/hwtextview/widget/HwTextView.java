/*
 * A TextView that, on each measure, shrinks its text size from a starting size in fixed steps
 * until the text fits, and never goes below a configured minimum. The constructors read the
 * minimum, step and type from styled attributes. On API 26+, when both minimum and step are zero,
 * it takes the platform autosize values and turns platform autosizing off. onMeasure clamps the
 * spec size to the max width and height and then runs the shrink loop. It may also lower maxLines
 * by one when the wrapped text is still too tall.
 */
package com.huawei.uikit.hwtextview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.huawei.uikit.hwresources.utils.HwWidgetCompat;
import com.huawei.uikit.hwtextview.R;

public class HwTextView extends TextView {

    /**
     * Captured once at construction, in pixels. Every shrink pass restarts from this size, so text
     * that later becomes shorter can grow back to it.
     */
    private float originalTextSize;

    /**
     * True only when the hwAutoSizeTextType attribute equals 1.
     */
    private boolean autoSizeTextTypeUniform;
    private float autoSizeMinTextSize;
    private float autoSizeStepGranularity;
    /**
     * Scratch paint that is copied from getPaint() before each pass, so it picks up the current
     * paint settings. The loop then overwrites its size.
     */
    private TextPaint textPaint;
    /**
     * Assigned only by adjustMaxLines and holds the last layout built there.
     */
    private StaticLayout layout;

    /**
     * HwTextView Class constructor.
     *
     * @param context the Context the view is running in, contains the global information
     * about the application environment.
     */
    public HwTextView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * HwTextView Class constructor.
     *
     * @param context the Context the view is running in,which contains the global information
     * about the application environment.
     * @param attrs the attributes of the XML tag that specifies the view.
     */
    public HwTextView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hwTextViewStyle);
    }

    /**
     * HwTextView Class constructor.
     *
     * @param context the Context the view is running in, contains the global information
     * about the application environment.
     * @param attrs the attributes of the XML tag that specifies the view.
     * @param defStyleAttr defStyle to look for default values.
     */
    public HwTextView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        // A Java constructor must call super first, so the wrapped context has to come from a
        // static call in the argument. readAttributes then uses super.getContext(), which returns
        // the context handed to super.
        super(wrapWithTheme(context, defStyleAttr), attrs, defStyleAttr);
        readAttributes(super.getContext(), attrs, defStyleAttr);
    }

    private static Context wrapWithTheme(Context context, int defStyleAttr) {
        return HwWidgetCompat.wrapContext(context, defStyleAttr, R.style.Theme_Emui_HwTextView);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.HwTextView,
            defStyleAttr, R.style.Widget_Emui_HwTextView);
        autoSizeMinTextSize = attributes.getDimension(R.styleable.HwTextView_hwAutoSizeMinTextSize,
            0f);
        autoSizeStepGranularity =
            attributes.getDimension(R.styleable.HwTextView_hwAutoSizeStepGranularity, 0f);
        autoSizeTextTypeUniform =
            attributes.getInt(R.styleable.HwTextView_hwAutoSizeTextType, 0) == 1;
        attributes.recycle();
        // Both values at zero means the attributes gave nothing usable. After copying the platform
        // values, platform autosizing is set to none so only the loop below changes the size.
        if (autoSizeMinTextSize == 0 && autoSizeStepGranularity == 0
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            autoSizeMinTextSize = getAutoSizeMinTextSize();
            autoSizeStepGranularity = getAutoSizeStepGranularity();
            setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE);
        }
        textPaint = new TextPaint();
        textPaint.set(getPaint());
        originalTextSize = getTextSize();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Runs before super.onMeasure so the text size chosen here is the one super measures with.
        applyMaxSizeConstraints(originalWidth, heightSize, heightMode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        if (autoSizeMinTextSize > 0 && autoSizeStepGranularity > 0) {
            // The size is only recomputed in onMeasure, so new text needs a layout pass. This is
            // skipped when the loop would return early anyway.
            requestLayout();
        }
    }

    @Override
    public void setTextAppearance(@StyleRes int resId) {
        // setTextAppearance(int) exists from API 23; older versions need the Context overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            super.setTextAppearance(resId);
        } else {
            super.setTextAppearance(getContext(), resId);
        }
    }

    private void applyMaxSizeConstraints(int width, int height, int heightMode) {
        int maxWidth = getMaxWidth();
        int maxHeight = getMaxHeight();
        // -1 is treated as no limit. For example, a spec width of 500 with maxWidth 300 measures
        // against 300.
        if (maxWidth != -1 && maxWidth < width) {
            width = maxWidth;
        }
        if (maxHeight != -1 && maxHeight < height) {
            height = maxHeight;
        }
        // Horizontal room for text after the total padding. A negative value means the padding
        // exceeds the width, and no resizing is attempted.
        int contentHeightSize  = width - getTotalPaddingLeft() - getTotalPaddingRight();
        if (contentHeightSize >= 0) {
            if (textPaint == null) {
                textPaint = new TextPaint();
            }
            textPaint.set(getPaint());
            autoSizeText(width, height, contentHeightSize, heightMode);
        }
    }

    private void autoSizeText(int width, int height, int contentHeightSize, int heightMode) {
        // In uniform mode with no line limit the text can wrap freely, so nothing is shrunk.
        if (autoSizeTextTypeUniform && getMaxLines() == Integer.MAX_VALUE) {
            return;
        }
        if (autoSizeMinTextSize <= 0 || autoSizeStepGranularity <= 0) {
            return;
        }
        float textSize = originalTextSize;
        float textWidth;
        CharSequence text = getText();
        TransformationMethod transformationMethod = getTransformationMethod();
        if (transformationMethod != null) {
            // The transformed text, for example a password mask, is what gets measured for width.
            text = transformationMethod.getTransformation(text, this);
        }
        textPaint.setTextSize(textSize);
        textWidth = textPaint.measureText(text.toString());
        // Shrink step by step from the original size until the text fits.
        while (needsShrink(textWidth, contentHeightSize, textSize)) {
            textSize -= autoSizeStepGranularity;
            textPaint.setTextSize(textSize);
            textWidth = textPaint.measureText(text.toString());
        }
        // The loop stops once the size is at or below the minimum, so the last step can
        // undershoot. With original 40, step 7 and minimum 20, the size goes 40, 33, 26, 19, and
        // 19 is raised to 20.
        if (textSize < autoSizeMinTextSize) {
            textSize = autoSizeMinTextSize;
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        adjustMaxLines(height, width, heightMode);
    }

    private boolean needsShrink(float textWidth, int contentHeightSize, float textSize) {
        boolean value;
        // Uniform mode with more than one allowed line compares the wrapped line count with
        // maxLines. Otherwise the single-line width is compared with the room. Both tests stop
        // once the size reaches the minimum.
        if (autoSizeTextTypeUniform && getMaxLines() != 1) {
            value = countLinesForWidth(contentHeightSize) > getMaxLines() && textSize > autoSizeMinTextSize;
        } else {
            value = textWidth > contentHeightSize && textSize > autoSizeMinTextSize;
        }
        return value;
    }

    /**
     * Lines are built with textPaint, so the count reflects the size the loop just set. It uses
     * untransformed getText(), and null text gives 0.
     */
    private int countLinesForWidth(int width) {
        int lineCount = 0;
        CharSequence text = getText();
        if (text == null) {
            return lineCount;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, width).build();
            lineCount = layout.getLineCount();
        } else {
            StaticLayout layout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), false);
            lineCount = layout.getLineCount();
        }

        return lineCount;
    }

    // Drops one line from the max lines when the laid-out text is taller than the available height.
    private void adjustMaxLines(int height, int width, int heightMode) {
        // An UNSPECIFIED height gives no bound to fit against.
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            return;
        }
        int maxLines = getMaxLines();
        if (maxLines <= 1) {
            return;
        }
        int contentHeightSize = width - getTotalPaddingLeft() - getTotalPaddingRight();
        int bottom = 0;
        int top = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            bottom = getExtendedPaddingBottom();
            top = getExtendedPaddingTop();
        }
        // Below API 26, top and bottom stay 0, so the whole height is used.
        int contentBottomSize = height - bottom - top;
        if (contentBottomSize <= 0) {
            return;
        }
        layout = new StaticLayout(getText(), textPaint, contentHeightSize, Layout.Alignment.ALIGN_NORMAL,
            getLineSpacingMultiplier(), getLineSpacingExtra(), false);
        int lineCount = layout.getLineCount();
        // At most one line is removed per measure pass, and only when the layout has no more than
        // one line above maxLines. With maxLines 3, a 3-line layout 90 px tall and 80 px of room,
        // maxLines becomes 2. The new limit persists into later passes.
        if (layout.getHeight() > contentBottomSize && lineCount > 1 && lineCount <= maxLines + 1) {
            lineCount -= 1;
            setMaxLines(lineCount);
        }
    }
}

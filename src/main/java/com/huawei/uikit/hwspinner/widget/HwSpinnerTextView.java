/*
 * A checked text view that, after each layout pass and each text change, shrinks its text size in
 * fixed steps until the text, measured as one unbroken line, fits the available width less
 * padding, never going below a minimum size. The minimum and step come from styled attributes, or
 * on API 26 and above from the platform auto-size settings, which are then turned off so only this
 * code resizes. After sizing, it may lower the max line count when the wrapped text is taller than
 * the available height. It also reports itself not clickable while touch exploration is on.
 */
package com.huawei.uikit.hwspinner.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.accessibility.AccessibilityManager;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.huawei.uikit.hwspinner.R;

/**
 * Checked text view of the spinner that shrinks its text size to fit the available width.
 *
 */
@SuppressLint("AppCompatCustomView")
public class HwSpinnerTextView extends CheckedTextView {
    /**
     * Copy of the view's paint used only for trial measurements, so probing sizes does not change
     * the paint that draws the text.
     */
    private TextPaint measurePaint;

    private float minTextSize;

    private float stepGranularity;

    /**
     * Starting size for every shrink pass; it is set only at construction, so each pass restarts
     * from the original size and text can grow back when it gets shorter or the view gets wider.
     */
    private float currentTextSize;

    public HwSpinnerTextView(Context context) {
        this(context, null);
    }

    public HwSpinnerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAutoSizeAttributes(context, attrs, 0);
    }

    public HwSpinnerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAutoSizeAttributes(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isClickable() {
        AccessibilityManager manager =
            (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled()) {
            return false;
        }
        return super.isClickable();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        autoSizeToMeasuredBounds();
    }

    @Override
    public void setSelected(boolean selected) {
        // Read before the super call so the old value can be compared afterwards; it is restored
        // only on deselection, never on selection.
        boolean pressed = isPressed();
        super.setSelected(selected);
        // keep the pressed state when the view gets deselected.
        if (!selected && pressed != isPressed()) {
            setPressed(pressed);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        autoSizeToMeasuredBounds();
    }

    private void initAutoSizeAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context
            .obtainStyledAttributes(attrs, R.styleable.HwSpinnerTextView, defStyleAttr, 0);

        minTextSize = typedArray.getDimension(R.styleable.HwSpinnerTextView_hwAutoSizeMinTextSize, 0f);

        stepGranularity = typedArray
            .getDimension(R.styleable.HwSpinnerTextView_hwAutoSizeStepGranularity, 0f);

        typedArray.recycle();

        // Taken only when neither attribute is set; if just one of them is set, the other stays 0
        // and the sizing check below turns sizing off.
        if (minTextSize == 0f && stepGranularity == 0f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and above, take over the platform auto-size values and turn off platform auto-sizing.
            minTextSize = getAutoSizeMinTextSize();
            stepGranularity = getAutoSizeStepGranularity();
            setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE);
        }
        measurePaint = new TextPaint();
        measurePaint.set(getPaint());
        currentTextSize = getTextSize();
    }

    private void autoSizeToMeasuredBounds() {
        autoSizeToBounds(getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * Auto size to bounds
     *
     * @param myWidth available width
     * @param myHeight available height
     */
    private void autoSizeToBounds(int myWidth, int myHeight) {
        int maxWidth = getMaxWidth();
        int maxHeight = getMaxHeight();
        // A max of -1 means no limit; otherwise the smaller value wins, e.g. max width 200 and
        // measured width 300 give 200.
        int horizontal = maxWidth != -1 && maxWidth < myWidth ? maxWidth : myWidth;
        int vertical = maxHeight != -1 && maxHeight < myHeight ? maxHeight : myHeight;

        int rectWidth = horizontal - getTotalPaddingLeft() - getTotalPaddingRight();

        if (rectWidth < 0) {
            // no room left for the text.
            return;
        }

        if (measurePaint == null) {
            measurePaint = new TextPaint();
        }

        // Refreshed on every pass so the typeface and flags match the current paint before
        // measuring.
        measurePaint.set(getPaint());

        // A non-positive minimum or step turns sizing off, which also keeps the loop below from
        // running without end.
        if (minTextSize <= 0 || stepGranularity <= 0) {
            return;
        }

        float nextSize = currentTextSize;
        CharSequence text = getText();
        TransformationMethod transformationMethod = getTransformationMethod();
        if (transformationMethod != null) {
            text = transformationMethod.getTransformation(text, this);
        }
        measurePaint.setTextSize(nextSize);
        float ravelTextWidth = measurePaint.measureText(text.toString());
        // Example: start 48, min 30, step 8 gives 48, 40, 32, 24 while the text is still too wide;
        // the loop stops once the size is at or below 30, and the clamp below raises 24 to 30.
        while (ravelTextWidth > rectWidth && nextSize > minTextSize) {
            nextSize -= stepGranularity;
            measurePaint.setTextSize(nextSize);
            ravelTextWidth = measurePaint.measureText(text.toString());
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX,
            (nextSize < minTextSize) ? minTextSize : nextSize);
        reduceMaxLines(vertical, horizontal);
    }

    private void reduceMaxLines(int myHeight, int myWidth) {
        int maxLines = getMaxLines();
        // nothing to reduce for a single line.
        if (maxLines <= 1) {
            return;
        }
        int rectWidth = myWidth - getTotalPaddingLeft() - getTotalPaddingRight();
        int rectHeight = 0;
        int top = 0;
        // Below API 26 both extended paddings stay 0, so the whole height counts as room.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            rectHeight = getExtendedPaddingBottom();
            top = getExtendedPaddingTop();
        }
        rectHeight = myHeight - rectHeight - top;
        if (rectHeight <= 0) {
            return;
        }

        StaticLayout staticLayout =
            new StaticLayout(getText(), getPaint(), rectWidth, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), false);

        int numOfLine = staticLayout.getLineCount();
        // Lowers the limit only when the wrapped text overflows and needs at most one line more
        // than allowed. Example: max 3 with 3 wrapped lines that are too tall gives max 2. With 5
        // wrapped lines and max 3, the limit is left unchanged.
        if (numOfLine > 1 && rectHeight < staticLayout.getHeight() && numOfLine <= maxLines + 1) {
            // need to reduce maxLines.
            setMaxLines(numOfLine - 1);
        }
    }
}

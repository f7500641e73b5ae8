/*
 * Stand-in for the Huawei framework widget huawei.android.widget.HwToolbar, which no registry serves:
 * an android.widget.Toolbar with a start icon and an end icon, buttons at its two ends (set through
 * ActionBarEx) beside its own navigation (up) button. An icon set without art shows a placeholder, a
 * solid shape with the button's word (OK at the end, Cancel at the start).
 */
package huawei.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toolbar;

public class HwToolbar extends Toolbar {
    private ImageButton mStartIcon;
    private ImageButton mEndIcon;

    public HwToolbar(Context context) {
        super(context);
    }

    public HwToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The view of the start icon; in the toolbar once a start icon is set. */
    public View getIconLayout() {
        if (mStartIcon == null) {
            mStartIcon = new ImageButton(getContext(), null, android.R.attr.actionButtonStyle);
        }
        return mStartIcon;
    }

    void setStartIcon(boolean visible, Drawable icon, View.OnClickListener listener) {
        setIcon((ImageButton) getIconLayout(), Gravity.START, visible, icon, listener);
    }

    void setEndIcon(boolean visible, Drawable icon, View.OnClickListener listener) {
        if (mEndIcon == null) {
            mEndIcon = new ImageButton(getContext(), null, android.R.attr.actionButtonStyle);
        }
        setIcon(mEndIcon, Gravity.END, visible, icon, listener);
    }

    void setEndIconEnabled(boolean enabled) {
        if (mEndIcon != null) {
            mEndIcon.setEnabled(enabled);
        }
    }

    private void setIcon(ImageButton button, int gravity, boolean visible, Drawable icon,
            View.OnClickListener listener) {
        if (button.getParent() == null) {
            addView(button, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, gravity | Gravity.CENTER_VERTICAL));
        }
        button.setImageDrawable(icon != null ? icon
                : new WordIcon(getContext(), gravity == Gravity.END ? android.R.string.ok : android.R.string.cancel));
        button.setOnClickListener(listener);
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The placeholder of a missing icon: its word on a solid shape, teal, darker pressed, grey disabled. */
    private static final class WordIcon extends ShapeDrawable {
        private final Paint mText = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final String mWord;

        WordIcon(Context context, int word) {
            super(new RoundRectShape(new float[] {8, 8, 8, 8, 8, 8, 8, 8}, null, null));
            float density = context.getResources().getDisplayMetrics().density;
            mWord = context.getString(word);
            mText.setTextSize(14 * density);
            mText.setTextAlign(Paint.Align.CENTER);
            setIntrinsicWidth((int) (mText.measureText(mWord) + 16 * density));
            setIntrinsicHeight((int) (32 * density));
        }

        @Override
        public boolean isStateful() {
            return true;
        }

        @Override
        protected boolean onStateChange(int[] state) {
            boolean enabled = StateSet.stateSetMatches(new int[] {android.R.attr.state_enabled}, state);
            boolean pressed = StateSet.stateSetMatches(new int[] {android.R.attr.state_pressed}, state);
            getPaint().setColor(!enabled ? Color.rgb(0xE0, 0xE0, 0xE0)
                    : pressed ? Color.rgb(0x00, 0x4D, 0x40) : Color.rgb(0x00, 0x79, 0x6B));
            mText.setColor(enabled ? Color.WHITE : Color.rgb(0x61, 0x61, 0x61));
            invalidateSelf();
            return true;
        }

        @Override
        protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
            super.onDraw(shape, canvas, paint);
            Rect bounds = getBounds();
            canvas.drawText(mWord, bounds.width() / 2f, bounds.height() / 2f - (mText.ascent() + mText.descent()) / 2,
                    mText);
        }
    }
}

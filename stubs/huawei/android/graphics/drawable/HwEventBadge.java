/*
 * Stand-in for the Huawei framework drawable huawei.android.graphics.drawable.HwEventBadge, which no
 * registry serves: a red badge with a white count, "max+" above the maximum.
 */
package huawei.android.graphics.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class HwEventBadge extends Drawable {
    private final Paint mBackground = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private String mLabel = "";

    public HwEventBadge(Context context) {
        mDensity = context.getResources().getDisplayMetrics().density;
        mBackground.setColor(Color.rgb(0xE8, 0x40, 0x26));
        mText.setColor(Color.WHITE);
        mText.setTextSize(10 * mDensity);
        mText.setTextAlign(Paint.Align.CENTER);
    }

    public void setBadgeCount(int count, int max) {
        mLabel = count > max ? max + "+" : String.valueOf(count);
        setBounds(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
        invalidateSelf();
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (16 * mDensity);
    }

    @Override
    public int getIntrinsicWidth() {
        return Math.max(getIntrinsicHeight(), (int) (mText.measureText(mLabel) + 8 * mDensity));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = bounds.height() / 2f;
        canvas.drawRoundRect(new RectF(bounds), radius, radius, mBackground);
        canvas.drawText(mLabel, bounds.exactCenterX(), bounds.exactCenterY() - (mText.ascent() + mText.descent()) / 2,
                mText);
    }

    @Override
    public void setAlpha(int alpha) {
        mBackground.setAlpha(alpha);
        mText.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mBackground.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

/*
 * Stand-in for the Huawei framework class huawei.android.widget.columnsystem.HwColumnSystem, which no
 * registry serves: the layout grid of the window: 4 columns under 600dp, 8 under 840dp, else 12,
 * between 24dp margins with 12dp gutters; the suggested width of a card is 4 columns.
 */
package huawei.android.widget.columnsystem;

import android.content.Context;
import android.util.DisplayMetrics;

public class HwColumnSystem {
    private static final int SUGGESTED_COLUMNS = 4;

    private final float mDensity;
    private final int mColumns;
    private final float mColumnWidth;
    private final float mGutter;

    public HwColumnSystem(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        mDensity = metrics.density;
        float widthDp = metrics.widthPixels / mDensity;
        mColumns = widthDp < 600 ? 4 : widthDp < 840 ? 8 : 12;
        mGutter = 12 * mDensity;
        float margins = 2 * 24 * mDensity;
        mColumnWidth = (metrics.widthPixels - margins - (mColumns - 1) * mGutter) / mColumns;
    }

    /** The width that count columns with their gutters take. */
    public float getColumnWidth(int count) {
        int columns = Math.max(1, Math.min(count, mColumns));
        return columns * mColumnWidth + (columns - 1) * mGutter;
    }

    public int getSuggestWidth() {
        return (int) getColumnWidth(SUGGESTED_COLUMNS);
    }
}

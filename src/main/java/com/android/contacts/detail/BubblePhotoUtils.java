/*
 * Builds and caches diagonal gradient backgrounds for contact detail screens from two parallel
 * resource color arrays, sized to the screen's longer side. A single process-wide instance is
 * created lazily by getInstance, and resetColors discards it so the next getInstance rebuilds
 * everything from resources. Callers pick a gradient by contact identifier, or the fixed one for
 * the user's profile. Every getter returns null when the Honor theme is supported, unless the OS
 * brand is "harmony".
 */
package com.android.contacts.detail;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.android.contacts.ContactDpiAdapter;
import com.android.contacts.hap.EmuiFeatureManager;
import com.huawei.contacts.R;
import com.huawei.system.BuildEx;

public class BubblePhotoUtils {
    private static BubblePhotoUtils sInstance = null;
    /**
     * Gradient cache keyed by color index, plus key 6 for the user's own profile.
     */
    private SparseArray<Drawable> mDefaultBigBgs = new SparseArray<>(7);
    private TypedArray mStartBigColors;
    private TypedArray mEndBigColors;

    private int mDefaultColor;
    /**
     * Longer screen side in pixels, used as both width and height of the bounds set in getBigBg.
     */
    private int mScreenMaxLength;

    private BubblePhotoUtils(@NonNull Context context) {
        Resources res = context.getResources();
        int screenWidth = ContactDpiAdapter.getScreenSize(context, true);
        int screenHeight = ContactDpiAdapter.getScreenSize(context, false);
        mScreenMaxLength = Math.max(screenWidth, screenHeight);
        mStartBigColors = res.obtainTypedArray(R.array.gradient_start_colors_bg_for_detail);
        mEndBigColors = res.obtainTypedArray(R.array.gradient_end_colors_bg_for_detail);
        mDefaultColor = res.getColor(R.color.default_bg_color_for_detail,
                context.getTheme());
        initBackgrounds();
    }

    /**
     * The context is read only when no instance exists; later calls return the cached instance
     * regardless of the context passed.
     */
    public static synchronized BubblePhotoUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BubblePhotoUtils(context);
        }
        return sInstance;
    }

    public static synchronized void resetColors() {
        sInstance = null;
    }

    private void initBackgrounds() {
        // One gradient per color pair, plus key 6 for the user's own profile
        for (int i = 0; i < mStartBigColors.length(); i++) {
            createBackgroundDrawable(i, i);
        }
        // Key 6 uses the colors at index 0 but is a separate drawable instance from key 0.
        createBackgroundDrawable(6, 0);
    }

    /**
     * A missing entry in either color array falls back to mDefaultColor for that end of the
     * gradient.
     */
    private void createBackgroundDrawable(int key, int colorIndex) {
        GradientDrawable defaultDrawable = new GradientDrawable();
        defaultDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);
        int startColors = mStartBigColors.getColor(colorIndex, mDefaultColor);
        int endColors = mEndBigColors.getColor(colorIndex, mDefaultColor);
        defaultDrawable.setColors(new int[] {startColors, endColors});
        mDefaultBigBgs.put(key, defaultDrawable);
    }

    public Drawable getBigBgForMe() {
        Drawable resultDrawable = null;
        if (!EmuiFeatureManager.isHonorThemeSupport() ||"harmony".equals(BuildEx.getOsBrand())) {
            resultDrawable = mDefaultBigBgs.get(6);
        }
        return resultDrawable;
    }

    public Drawable getProfileBigBg() {
        Drawable resultDrawable = null;
        if (!EmuiFeatureManager.isHonorThemeSupport() ||"harmony".equals(BuildEx.getOsBrand())) {
            resultDrawable = mDefaultBigBgs.get(0);
        }
        return resultDrawable;
    }

    public Drawable getBigBg(String identifier) {
        Drawable resultDrawable = null;
        if (identifier != null) {
            if (!EmuiFeatureManager.isHonorThemeSupport() ||"harmony".equals(BuildEx.getOsBrand())) {
                // The mask keeps the low 12 bits (0 to 4095), and modulo 6 gives an index from 0
                // to 5; for example, a hash of 4097 masks to 1 and selects gradient 1.
                int colorIndex = Math.abs(identifier.hashCode() & 0xFFF) % 6;
                resultDrawable = mDefaultBigBgs.get(colorIndex);

                // Keys beyond the resource array length were never filled, so the lookup can
                // return null.
                if (resultDrawable != null) {
                    // The cached drawable is shared, so these bounds apply for every caller that
                    // receives the same index.
                    resultDrawable.setBounds(0, 0, mScreenMaxLength, mScreenMaxLength);
                }
            }
        }
        return resultDrawable;
    }
}

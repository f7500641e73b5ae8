/*
 * Draws a contact tile: a sweep-gradient ring with a decoded photo, a single letter from the name,
 * or a tinted default avatar inside it, or, for a non-circular shortcut, a square filled with the
 * same gradient. Colors, stroke widths, spacing and avatar drawables live in static fields shared
 * by all instances, loaded or refreshed under INIT_LOCK when an instance is constructed. draw
 * holds the same lock and paints nothing while resetColors has the typed arrays cleared. The
 * constructor and setters fix the mode (shortcut, circle, contact type). draw then picks
 * drawSquareDrawable or drawDrawable, which call drawBg, drawLetter, drawAvatar or drawImportSrc.
 */
package com.android.contacts.lettertiles;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.android.contacts.ContactPhotoManager;
import com.android.contacts.hap.EmuiFeatureManager;
import com.google.common.base.Preconditions;
import com.huawei.contacts.R;

/**
 * A drawable that displays a contact tile with a sweep gradient ring around
 * the contact photo, letter or default avatar.
 */
public class SweepTileDrawable extends TileDrawable {

    /**
     * Static fields are written in initialize under INIT_LOCK; volatile makes those writes visible
     * to threads reading them.
     */
    private static volatile int mDefaultCircleColor;

    /**
     * Kept open after obtainTypedArray; a null in any of the three typed arrays makes draw return
     * without painting.
     */
    private static volatile TypedArray mSweepCircleColors;

    private static volatile float mSweepStrokeWidthForList;

    private static volatile float mSweepStrokeWidthForDetail;

    private static volatile float mSweepSpace;

    private static volatile int mDefaultAvatarColorForList;

    private static volatile int mDefaultAvatarColorForDetail;

    private static volatile Drawable mDefaultPersonAvatarForList;

    private static volatile Drawable mDefaultPersonAvatarForDetail;

    private static volatile int mDefaultGradientColor;

    private static volatile TypedArray mSweepGradientColors;

    private static volatile int mDefaultLetterFontColorForList;

    private static volatile int mDefaultLetterFontColorForDetail;

    private static volatile TypedArray mSweepLetterFontColors;

    /**
     * Guards initialize, resetColors and draw, so the typed arrays cannot be cleared in the middle
     * of a draw.
     */
    private static final Object INIT_LOCK = new Object();

    /**
     * Filled per instance from mSweepCircleColors; its length must match the four stops in
     * mCirclePosition or the SweepGradient constructor rejects it.
     */
    private int[] mSweepCircleColorValues;

    /**
     * Filled from mSweepGradientColors; its length must match the three stops in mGradientPosition
     * for the LinearGradient constructor.
     */
    private int[] mSweepGradientColorValues;

    private float[] mCirclePosition;

    private float[] mGradientPosition;

    /**
     * Scratch rect, reused for the text bounds in drawLetter and for the source rect in drawAvatar
     * and drawImportSrc.
     */
    private final Rect mRect = new Rect();

    private final Paint mPaint;

    private float mScale = 1.0f;

    private float mOffset = 0.0f;

    /**
     * Text size as a fraction of the tile's shorter side, applied before mScale.
     */
    private float mLetterToTileRatio = 1.0f;

    /**
     * Stays null until getLetters finds a usable character; null selects the default avatar
     * instead of a letter.
     */
    private String mLetters;

    private boolean mIsShortcut = false;

    private boolean mIsCircle = true;

    /**
     * isDetailType treats 2 and 3 as detail types; only 3 also gets the gradient disc behind a
     * photo.
     */
    private int mContactType = 1;

    /**
     * Private copy of the encoded photo, decoded again on each draw.
     */
    private byte[] mPhotoBinaryData;

    /**
     * Bitmap for the current draw; it is recycled once drawn.
     */
    private Bitmap mSrcBitmap;

    /**
     * Constructor for SweepTileDrawable.
     *
     * @param res           Resources object for the context.
     * @param isDefaultTile Whether this drawable is drawn for a shortcut.
     * @param contactType   Type of contact, for use with default images.
     */
    public SweepTileDrawable(Resources res, boolean isDefaultTile, int contactType,
                             byte[] photoBinaryData) {
        // Defaults to a circular tile.
        this(res, isDefaultTile, contactType, photoBinaryData, true);
    }

    public SweepTileDrawable(Resources res, boolean isDefaultTile, int contactType,
                             byte[] photoBinaryData, boolean isCircle) {
        mPaint = new Paint();
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);
        mIsShortcut = isDefaultTile;
        mContactType = contactType;
        // Cloned so later writes to the caller's array cannot change the photo.
        mPhotoBinaryData = (photoBinaryData == null) ? null : photoBinaryData.clone();
        mIsCircle = isCircle;
        // The shortcut ratio takes precedence over the detail ratio when both apply.
        if (isDefaultTile) {
            mLetterToTileRatio = res.getFraction(R.dimen.letter_to_tile_ratio_for_Shortcut, 1, 1);
        } else if (isDetailType()) {
            mLetterToTileRatio = res.getFraction(R.dimen.letter_to_tile_ratio_for_detail, 1, 1);
        } else {
            mLetterToTileRatio = res.getFraction(R.dimen.letter_to_tile_ratio_for_list, 1, 1);
        }
        // The lock is needed because the static fields are shared with other instances and with
        // resetColors.
        synchronized (INIT_LOCK) {
            initialize(res);
        }
    }

    /**
     * Clears the cached typed arrays so the next constructed instance reloads them from resources;
     * until then, draw on any instance returns without painting.
     */
    public static void resetColors() {
        synchronized (INIT_LOCK) {
            mSweepCircleColors = null;
            mSweepGradientColors = null;
            mSweepLetterFontColors = null;
        }
    }

    private void initialize(Resources res) {
        // Drawables and typed arrays are loaded once and reused; the plain colors and dimensions
        // below are reread for each new instance.
        if (mDefaultPersonAvatarForList == null) {
            mDefaultPersonAvatarForList =
                    res.getDrawable(R.drawable.ic_honor_default_avatar_for_list);
        }
        if (mDefaultPersonAvatarForDetail == null) {
            mDefaultPersonAvatarForDetail =
                    res.getDrawable(R.drawable.ic_honor_default_avatar_for_detail);
        }

        if (mSweepCircleColors == null) {
            mSweepCircleColors = res.obtainTypedArray(R.array.sweep_circle_colors);
        }
        if (mSweepGradientColors == null) {
            mSweepGradientColors = res.obtainTypedArray(R.array.sweep_gradient_colors);
        }
        if (mSweepLetterFontColors == null) {
            mSweepLetterFontColors = res.obtainTypedArray(R.array.sweep_list_letter_colors);
        }
        mDefaultCircleColor = res.getColor(R.color.sweep_circle_default_color);
        mDefaultGradientColor = res.getColor(R.color.sweep_gradient_default_color);
        mDefaultAvatarColorForList = res.getColor(R.color.sweep_list_avatar_default_color);
        mDefaultAvatarColorForDetail = res.getColor(R.color.sweep_detail_avatar_default_color);
        mDefaultLetterFontColorForList = res.getColor(R.color.sweep_list_letter_default_color);
        mDefaultLetterFontColorForDetail = res.getColor(R.color.sweep_detail_letter_default_color);
        mSweepStrokeWidthForList = res.getDimensionPixelSize(R.dimen.sweep_stroke_width_for_list);
        mSweepStrokeWidthForDetail = res
                .getDimensionPixelSize(R.dimen.sweep_stroke_width_for_detail);
        mSweepSpace = res.getDimensionPixelSize(R.dimen.sweep_space_for_detail);

        int i = 0;
        // Colors are resolved into int arrays because the gradient shaders take ints; entries that
        // are not colors fall back to the default color.
        mSweepCircleColorValues = new int[mSweepCircleColors.length()];
        for (int size = mSweepCircleColors.length(); i < size; i++) {
            mSweepCircleColorValues[i] = mSweepCircleColors.getColor(i, mDefaultCircleColor);
        }
        i = 0;
        mSweepGradientColorValues = new int[mSweepGradientColors.length()];
        for (int size = mSweepGradientColors.length(); i < size; i++) {
            mSweepGradientColorValues[i] = mSweepGradientColors.getColor(i, mDefaultGradientColor);
        }

        // Stop positions for the ring's sweep gradient and for the disc's linear gradient.
        mCirclePosition = new float[]{0, 0.5f, 0.8f, 1};
        mGradientPosition = new float[]{0, 0.5f, 1};
    }

    @Override
    public void draw(Canvas canvas) {
        synchronized (INIT_LOCK) {
            // If any typed array has been cleared by resetColors, the whole draw does nothing.
            if (multiUnEmptyOr(mSweepCircleColors, mSweepGradientColors, mSweepLetterFontColors)) {
                return;
            }
            Bitmap bitmap = null;
            // Decoded afresh each time because the previous bitmap is recycled after drawing;
            // decodeByteArray returns null when the bytes cannot be decoded.
            if (mPhotoBinaryData != null) {
                bitmap = BitmapFactory.decodeByteArray(mPhotoBinaryData, 0, mPhotoBinaryData.length);
            }

            if (mIsCircle) {
                mSrcBitmap = ContactPhotoManager.createRoundPhotoWithScale(bitmap, isDetailType());
            } else {
                mSrcBitmap = bitmap;
            }

            // Only a non-circular shortcut gets the square tile; every other combination draws the
            // ring.
            if (mIsShortcut && !mIsCircle) {
                drawSquareDrawable(canvas);
                return;
            }
            drawDrawable(canvas);
        }
    }

    private void drawSquareDrawable(Canvas canvas) {
        // Without a photo, the whole square is filled with a sweep gradient centered in the tile,
        // then a letter or the avatar is drawn on top.
        if (mSrcBitmap == null) {
            //draw a gradient
            Rect bounds = getBounds();
            mPaint.setColor(Color.GREEN);
            mPaint.setAntiAlias(true);

            mPaint.setStyle(Paint.Style.FILL);

            SweepGradient linearGradient = new SweepGradient(bounds.width() / 2f,
                    bounds.height() / 2f, mSweepCircleColorValues, mCirclePosition);
            mPaint.setShader(linearGradient);
            // The rect uses local coordinates starting at the origin, with the bounds' size.
            RectF rect = new RectF(0, 0, bounds.width(), bounds.height());
            canvas.drawRect(rect, mPaint);
            // The shader is cleared so the later text and bitmap draws use the plain paint.
            mPaint.setShader(null);

            if (mLetters != null) {
                drawLetter(canvas, bounds);
            } else {
                drawAvatar(canvas);
            }
        } else {
            // The photo is scaled to fill the bounds and then recycled; the next draw decodes it
            // again.
            canvas.drawBitmap(mSrcBitmap, null, getBounds(), mPaint);
            mSrcBitmap.recycle();
        }
    }

    private void drawDrawable(Canvas canvas) {
        float strokeWidth;
        if (isDetailType()) {
            strokeWidth = mSweepStrokeWidthForDetail;
        } else {
            strokeWidth = mSweepStrokeWidthForList;
        }

        mPaint.setStrokeWidth(strokeWidth);

        mPaint.setColor(Color.GREEN);
        mPaint.setAntiAlias(true);

        // draw outer ring
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        Rect bounds = getBounds();
        // The sweep is centered in the tile, and the 180 degree rotation about that center moves
        // the start of the color stops from the right side of the ring to the left.
        SweepGradient linearGradient = new SweepGradient(bounds.width() / 2f,
                bounds.height() / 2f, mSweepCircleColorValues, mCirclePosition);
        Matrix matrix = new Matrix();
        matrix.setRotate(180, bounds.width() / 2f, bounds.height() / 2f);
        linearGradient.setLocalMatrix(matrix);
        mPaint.setShader(linearGradient);

        // Inset by half the stroke so the stroke stays inside the bounds: for a 100px tile and a
        // 4px stroke, the arc rect spans 2..98 and the stroke covers 0..100.
        RectF rect = new RectF(strokeWidth / 2, strokeWidth / 2, bounds.width() - strokeWidth / 2,
                bounds.height() - strokeWidth / 2);
        canvas.drawArc(rect, 0, 360, false, mPaint);
        mPaint.setShader(null);

        // When this theme check passes, a photo is drawn inside the ring; otherwise mSrcBitmap is
        // not used and the letter or avatar is drawn.
        if (EmuiFeatureManager.isHonorThemeSupport()) {
            if (mSrcBitmap == null) {
                if (isDetailType()) {
                    drawBg(canvas, bounds);
                }
                if (mLetters != null) {
                    drawLetter(canvas, bounds);
                } else {
                    drawAvatar(canvas);
                }
            } else {
                // Type 3 gets the gradient disc behind the photo, where it shows through any
                // transparent pixels.
                if (mContactType == 3) {
                    drawBg(canvas, bounds);
                }
                drawImportSrc(canvas);
                mSrcBitmap.recycle();
            }
        } else {
            if (isDetailType()) {
                drawBg(canvas, bounds);
            }
            if (mLetters != null) {
                drawLetter(canvas, bounds);
            } else {
                drawAvatar(canvas);
            }
        }
    }

    /**
     * Fills a disc with a diagonal linear gradient, leaving a gap inside the ring: with a shorter
     * side of 100, a stroke of 4 and a space of 6, the radius is (100 - 4 - 6) / 2 = 45.
     */
    private void drawBg(Canvas canvas, Rect bounds) {
        float dia;
        if (bounds.width() > bounds.height()) {
            dia = bounds.height();
        } else {
            dia = bounds.width();
        }
        float strokeWidth;
        if (isDetailType()) {
            strokeWidth = mSweepStrokeWidthForDetail;
        } else {
            strokeWidth = mSweepStrokeWidthForList;
        }
        Shader shader = new LinearGradient(0.0f, 0.0f, bounds.width(), bounds.height(),
                mSweepGradientColorValues, mGradientPosition, Shader.TileMode.CLAMP);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setShader(shader);
        canvas.drawCircle(bounds.centerX(), bounds.centerY(),
                (dia - strokeWidth - mSweepSpace) / 2, mPaint);
        mPaint.setShader(null);
    }

    private void drawLetter(Canvas canvas, Rect bounds) {
        int dia;
        if (bounds.width() > bounds.height()) {
            dia = bounds.height();
        } else {
            dia = bounds.width();
        }
        // Text size scales with the shorter side: scale 1, ratio 0.5 and a 100px tile give 50px
        // text.
        mPaint.setTextSize(mScale * mLetterToTileRatio * dia);
        mPaint.setTypeface(Typeface.create("HwChinese-medium", Typeface.NORMAL));
        // Measures the glyph bounds so the baseline can be placed to center them vertically.
        mPaint.getTextBounds(mLetters, 0, mLetters.length(), mRect);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setAntiAlias(true);
        if (isDetailType()) {
            mPaint.setColor(mDefaultLetterFontColorForDetail);
        } else {
            // Non-circular shortcuts reuse the detail letter color on their filled square.
            mPaint.setColor(
                    ((mIsShortcut && !mIsCircle) ? mDefaultLetterFontColorForDetail : mDefaultLetterFontColorForList));
        }
        // Text bounds are relative to the baseline, so subtracting their exact center y puts the
        // glyph's visual center at the tile center, shifted by mOffset times the height.
        canvas.drawText(mLetters, 0, mLetters.length(), bounds.centerX(),
                bounds.centerY() + mOffset * bounds.height() - mRect.exactCenterY(), mPaint);
    }

    private void drawAvatar(Canvas canvas) {
        Rect rect = copyBounds();
        boolean isDetailType = isDetailType();
        int dia;
        if (rect.width() > rect.height()) {
            dia = rect.height();
        } else {
            dia = rect.width();
        }
        // Stroke widths are truncated to whole pixels here, unlike in drawBg.
        int strokeWidth = (isDetailType ? (int) mSweepStrokeWidthForDetail :
                (int) mSweepStrokeWidthForList);
        // Detail tiles are inset by the space plus one stroke, list tiles by two strokes. With a
        // 100px tile at the origin, scale 1 and a 4px list stroke, size is 50 and space is 8,
        // giving 4..96 on each axis before the offset.
        float space = 0;
        if (isDetailType) {
            space = mSweepSpace + strokeWidth;
        } else {
            space = 2 * strokeWidth;
        }
        int size = (int) (mScale * dia / 2.0f);
        rect.set((int) (rect.centerX() - size + space / 2), (int) (rect.centerY() - size + space / 2 + mOffset * dia),
                (int) (rect.centerX() + size - space / 2), (int) (rect.centerY() + size - space / 2 + mOffset * dia));
        int width, height;
        if (isDetailType) {
            width = mDefaultPersonAvatarForDetail.getIntrinsicWidth();
        } else {
            width = mDefaultPersonAvatarForList.getIntrinsicWidth();
        }
        if (isDetailType) {
            height = mDefaultPersonAvatarForDetail.getIntrinsicHeight();
        } else {
            height = mDefaultPersonAvatarForList.getIntrinsicHeight();
        }
        // The source rect covers the avatar drawable's whole intrinsic size.
        mRect.set(0, 0, width, height);

        // The tint is set right before conversion because the avatar drawables are static and
        // shared by all instances.
        if (isDetailType) {
            mDefaultPersonAvatarForDetail.setTint(mDefaultAvatarColorForDetail);
        } else {
            mDefaultPersonAvatarForList.setTint(((mIsShortcut && !mIsCircle) ? mDefaultAvatarColorForDetail : mDefaultAvatarColorForList));
        }
        // Converted to a bitmap on each call and scaled from mRect into the inset rect.
        Bitmap bitmap = ContactPhotoManager
                .drawableToBitmap(isDetailType ? mDefaultPersonAvatarForDetail
                        : mDefaultPersonAvatarForList);
        canvas.drawBitmap(bitmap, mRect, rect, mPaint);
    }

    /**
     * Uses the same inset as drawAvatar but without mOffset, and scales the whole photo bitmap
     * into it.
     */
    private void drawImportSrc(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        Rect rect = copyBounds();
        boolean isDetailType = isDetailType();
        int dia;
        if (rect.width() > rect.height()) {
            dia = rect.height();
        } else {
            dia = rect.width();
        }
        int strokeWidth = (isDetailType ? (int) mSweepStrokeWidthForDetail :
                (int) mSweepStrokeWidthForList);
        float space = 0;
        if (isDetailType) {
            space = mSweepSpace + strokeWidth;
        } else {
            space = 2 * strokeWidth;
        }
        int size = (int) (mScale * dia / 2.0f);
        rect.set((int) (rect.centerX() - size + space / 2), (int) (rect.centerY() - size + space / 2),
                (int) (rect.centerX() + size - space / 2), (int) (rect.centerY() + size - space / 2));
        int width = mSrcBitmap.getWidth();
        int height = mSrcBitmap.getHeight();
        mRect.set(0, 0, width, height);
        if (!mSrcBitmap.isRecycled()) {
            canvas.drawBitmap(mSrcBitmap, mRect, rect, mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Translucent because the ring and the disc leave the corners of the bounds unpainted.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setScale(float scale) {
        mScale = scale;
    }

    @Override
    public void setOffset(float offset) {
        // Guava's checkArgument throws IllegalArgumentException for an offset outside -0.5 to 0.5,
        // which is half the height in either direction.
        Preconditions.checkArgument(offset >= -0.5f && offset <= 0.5f);
        mOffset = offset;
    }

    @Override
    public void setContactDetails(String displayName, String ignoreId) {
        // Only the name is used; the identifier argument is ignored.
        getLetters(displayName);
    }

    @Override
    public void setIsCircular(boolean isCircular) {
        // Takes effect on the next draw, which uses it to choose between a round photo and the
        // square tile.
        mIsCircle = isCircular;
    }

    @Override
    public void setIsPure(boolean isWhite) {
    }

    /**
     * Uses the last CJK character of the name, or else the upper-cased first
     * character if it is an English letter.
     */
    private void getLetters(String displayName) {
        // A null or empty name leaves mLetters as it was.
        if ((displayName == null) || displayName.length() <= 0) {
            return;
        }
        int length = displayName.length();
        char value;
        // Scans from the end, so the last character in the range wins; for a two-character CJK
        // name, the second character is shown.
        for (int i = length - 1; i >= 0; i--) {
            value = displayName.charAt(i);
            if (value >= 19968 && value <= 40869) {
                mLetters = String.valueOf(value);
                return;
            }
        }
        // With no CJK character, only the first character is tried: "anna" gives "A", while "3D
        // Studio" leaves mLetters unchanged.
        value = displayName.charAt(0);
        if (isEnglishLetter(value)) {
            mLetters = String.valueOf(Character.toUpperCase(value));
        }
    }

    private static boolean isEnglishLetter(char c) {
        return (('A' <= c) && (c <= 'Z')) || (('a' <= c) && (c <= 'z'));
    }

    /**
     * Types 2 and 3 use detail sizes and colors; the default 1 and any other value use list ones.
     */
    private boolean isDetailType() {
        return mContactType == 2 ||
                mContactType == 3;
    }

    /**
     * Returns true if any argument is null, which draw treats as the colors not being loaded.
     */
    private boolean multiUnEmptyOr(TypedArray... olds) {
        for (TypedArray old : olds) {
            if (old == null) {
                return true;
            }
        }
        return false;
    }
}

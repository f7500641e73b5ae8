package com.android.contacts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.android.contacts.lettertiles.SweepTileDrawable;
import com.android.contacts.lettertiles.TileDrawable;
import com.huawei.privacyspace.PrivacyUtil;

/**
 * Puts contact photos into image views: a stored photo (by its data id or its uri) or, for a
 * contact without one, a default tile with the contact's initial.
 */
public abstract class ContactPhotoManager {
    private static ContactPhotoManager sInstance;

    /**
     * What the default tile of a contact without photo shows: its name and key, the kind of tile
     * (1 list, 2 and 3 detail, 4 device, 5 account), its size and shape.
     */
    public static class DefaultImageRequest {
        public String displayName;
        public String identifier;
        public int contactType = 1;
        public float scale = 1.0f;
        public float offset = 0.0f;
        public boolean isCircular = false;
        public boolean isPure = false;
        public boolean isShortcut = false;

        public DefaultImageRequest() {
        }

        public DefaultImageRequest(String displayName, String identifier, boolean isCircular) {
            this.displayName = displayName;
            this.identifier = identifier;
            this.isCircular = isCircular;
        }

        public DefaultImageRequest(String displayName, String identifier, int contactType, boolean isCircular,
                boolean isPure) {
            this(displayName, identifier, isCircular);
            this.contactType = contactType;
            this.isPure = isPure;
        }

        public DefaultImageRequest(String displayName, String identifier, int contactType, float scale,
                float offset, boolean isCircular, boolean isPure, boolean isShortcut) {
            this(displayName, identifier, contactType, isCircular, isPure);
            this.scale = scale;
            this.offset = offset;
            this.isShortcut = isShortcut;
        }
    }

    public static synchronized ContactPhotoManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ContactPhotoManagerImpl(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Shows the stored photo with the data id photoId; without one, the default tile of the request.
     * cancelId keys the load; a view's earlier pending load is replaced by the newer one anyway.
     */
    public abstract void loadThumbnail(ImageView view, long photoId, boolean darkTheme,
            DefaultImageRequest defaultImageRequest, long cancelId);

    /**
     * As {@link #loadThumbnail(ImageView, long, boolean, DefaultImageRequest, long)}, for a row of
     * the given list kind; the photo is the same in every list.
     */
    public void loadThumbnail(ImageView view, long photoId, boolean darkTheme,
            DefaultImageRequest defaultImageRequest, long cancelId, int listType) {
        loadThumbnail(view, photoId, darkTheme, defaultImageRequest, cancelId);
    }

    /**
     * Shows the photo at photoUri; without one, the default tile of the request.
     */
    public abstract void loadDirectoryPhoto(ImageView view, Uri photoUri, boolean darkTheme, int cancelId,
            DefaultImageRequest defaultImageRequest);

    /**
     * Shows the photo at photoUri scaled to requestedExtent pixels; without one, the default tile.
     */
    public abstract void loadPhoto(ImageView view, Uri photoUri, int requestedExtent, boolean darkTheme,
            int cancelId, DefaultImageRequest defaultImageRequest);

    /**
     * Shows the tile of a device (a MeeTime phone, watch or speaker) of the given kind of tile.
     */
    public abstract void bindDevicePhoto(ImageView view, boolean isCircular, int deviceType, int contactType,
            DefaultImageRequest defaultImageRequest);

    /**
     * Forgets the photos kept, so the next loads read them again.
     */
    public abstract void refreshCache();

    public static String convertContactIdToLocal(String contactId) {
        return "local_" + contactId;
    }

    public static String convertDeviceComIdIdentifier(String deviceComId) {
        return "device_" + deviceComId;
    }

    public static Drawable getDefaultAvatarDrawableForContact(Resources res, DefaultImageRequest request) {
        DefaultImageRequest defaultRequest = request == null ? new DefaultImageRequest() : request;
        TileDrawable drawable = new SweepTileDrawable(res, defaultRequest.isShortcut, defaultRequest.contactType,
                null, defaultRequest.isCircular);
        drawable.setContactDetails(defaultRequest.displayName, defaultRequest.identifier);
        drawable.setScale(defaultRequest.scale);
        drawable.setOffset(defaultRequest.offset);
        drawable.setIsCircular(defaultRequest.isCircular);
        drawable.setIsPure(defaultRequest.isPure);
        return drawable;
    }

    public static Bitmap getDefaultAvatarBitmapForContact(Resources res, DefaultImageRequest request, int width,
            int height) {
        Drawable drawable = getDefaultAvatarDrawableForContact(res, request);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Decodes photo bytes and crops them to the centred square; null when they are no picture.
     */
    public static Bitmap getFormatBitmap(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null || bitmap.getWidth() == bitmap.getHeight()) {
            return bitmap;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2,
                side, side);
    }

    public static Bitmap getPhotoDependOnShape(Bitmap bitmap, boolean isCircular) {
        return isCircular ? createRoundPhotoWithScale(bitmap) : bitmap;
    }

    public static Bitmap createRoundPhotoWithScale(Bitmap bitmap) {
        return createRoundPhotoWithScale(bitmap, false);
    }

    /**
     * The photo cut to a circle; a detail photo keeps its full size, a list photo is scaled to at
     * most 256 pixels.
     */
    public static Bitmap createRoundPhotoWithScale(Bitmap bitmap, boolean isDetail) {
        if (bitmap == null) {
            return null;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int target = isDetail ? side : Math.min(side, 256);
        Bitmap output = Bitmap.createBitmap(target, target, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        float scale = (float) target / side;
        matrix.setScale(scale, scale);
        matrix.postTranslate(-(bitmap.getWidth() - side) / 2f * scale, -(bitmap.getHeight() - side) / 2f * scale);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(target / 2f, target / 2f, target / 2f, paint);
        return output;
    }

    /**
     * Shows the bitmap as a round photo; returns the drawable shown (null when nothing is shown).
     */
    public static android.graphics.drawable.Drawable setImageViewRoundPhoto(ImageView view, Resources res,
            Bitmap bitmap) {
        if (view == null || bitmap == null) {
            return null;
        }
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(res, bitmap);
        drawable.setCircular(true);
        view.setImageDrawable(drawable);
        return drawable;
    }

    private static ContactPhotoManager sMainSpaceInstance;

    /**
     * The photos of the main space's contacts (the owner user's provider), for the lists of them
     * that the privacy space shows.
     */
    public static synchronized ContactPhotoManager getMainSpaceInstance(Context context) {
        if (sMainSpaceInstance == null) {
            sMainSpaceInstance = new MainContactPhotoManagerInPivacySpace(PrivacyUtil.getMainSpaceContext(context));
        }
        return sMainSpaceInstance;
    }
}

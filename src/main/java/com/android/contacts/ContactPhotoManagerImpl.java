/*
 * Sets a contact photo on an ImageView, reading it off the main thread and caching it. The default
 * tile goes up at once. A cache hit is shown right away. On a miss, load records the view's cache
 * key in mPendingRequests and posts a read to the loader thread. That thread decodes the bytes,
 * crops them square and may shrink them, then posts back to the main handler. There the bitmap is
 * cached, and it is shown only if the view still waits for that same key. mPendingRequests has no
 * lock and is touched both by the callers and by the main-handler posts.
 */
package com.android.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.util.LruCache;
import android.util.Pair;
import android.widget.ImageView;

import com.android.contacts.util.HwLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads photos on a loader thread, keeps the decoded ones, and sets them on the main thread; the
 * default tile is set at once and stays when there is no photo.
 */
public class ContactPhotoManagerImpl extends ContactPhotoManager {
    private static final String TAG = "ContactPhotoManager";

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * LruCache with the default entry size counts entries, so at most 64 bitmaps are kept,
     * whatever their byte size.
     */
    private final LruCache<Object, Bitmap> mBitmapCache = new LruCache<>(64);
    /**
     * Maps each view to the cache key of its newest load; a reply carrying any other key is
     * dropped, so a recycled view never shows a stale photo.
     */
    private final Map<ImageView, Object> mPendingRequests = new HashMap<>();
    /**
     * Stays null until ensureLoaderThread runs on the first cache miss.
     */
    protected LoaderThread mLoaderThread;

    public ContactPhotoManagerImpl(Context context) {
        mContext = context;
    }

    /**
     * The thread the photos are read on, started on the first load.
     */
    public class LoaderThread extends HandlerThread {
        private final ContentResolver mResolver;
        private Handler mHandler;

        public LoaderThread(ContentResolver resolver) {
            super("ContactPhotoLoader");
            mResolver = resolver;
        }

        void post(Runnable runnable) {
            // The handler is made lazily; ensureLoaderThread starts the thread before the first
            // post, so getLooper has a looper to return.
            if (mHandler == null) {
                mHandler = new Handler(getLooper());
            }
            mHandler.post(runnable);
        }

        /**
         * Reads the PHOTO blob of the data row with this id; gives null when the row is missing or
         * the query throws.
         */
        byte[] readThumbnail(long photoId) {
            try (Cursor cursor = mResolver.query(ContentUris.withAppendedId(Data.CONTENT_URI, photoId),
                    new String[] {Photo.PHOTO}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getBlob(0);
                }
            } catch (RuntimeException e) {
                HwLog.w(TAG, false, "cannot read the photo " + photoId);
            }
            return null;
        }

        byte[] readUri(Uri uri) {
            // Reads the whole stream into memory; a null stream or any read failure gives null,
            // and getFormatBitmap turns that into a null bitmap.
            try (InputStream stream = mResolver.openInputStream(uri)) {
                return stream == null ? null : stream.readAllBytes();
            } catch (IOException | RuntimeException e) {
                HwLog.w(TAG, false, "cannot read the photo uri");
                return null;
            }
        }
    }

    public void ensureLoaderThread() {
        if (mLoaderThread == null) {
            mLoaderThread = new LoaderThread(mContext.getContentResolver());
            mLoaderThread.start();
        }
    }

    @Override
    public void loadThumbnail(ImageView view, long photoId, boolean darkTheme,
            DefaultImageRequest defaultImageRequest, long cancelId) {
        // An id of zero or below means no stored photo, so only the tile is shown.
        if (photoId <= 0) {
            applyDefault(view, defaultImageRequest);
            return;
        }
        load(view, photoId, defaultImageRequest, 0);
    }

    @Override
    public void loadDirectoryPhoto(ImageView view, Uri photoUri, boolean darkTheme, int cancelId,
            DefaultImageRequest defaultImageRequest) {
        // An extent of 0 turns off scaling, and the cache key is then the bare uri.
        loadPhoto(view, photoUri, 0, darkTheme, cancelId, defaultImageRequest);
    }

    @Override
    public void loadPhoto(ImageView view, Uri photoUri, int requestedExtent, boolean darkTheme, int cancelId,
            DefaultImageRequest defaultImageRequest) {
        if (photoUri == null) {
            applyDefault(view, defaultImageRequest);
            return;
        }
        load(view, photoUri, defaultImageRequest, requestedExtent);
    }

    @Override
    public void bindDevicePhoto(ImageView view, boolean isCircular, int deviceType, int contactType,
            DefaultImageRequest defaultImageRequest) {
        // The caller's request object is changed in place, not copied.
        DefaultImageRequest request = defaultImageRequest == null ? new DefaultImageRequest() : defaultImageRequest;
        request.isCircular = isCircular;
        request.contactType = contactType;
        applyDefault(view, request);
    }

    @Override
    public void refreshCache() {
        // Loads already in flight still finish and put their bitmaps back into the cache.
        mBitmapCache.evictAll();
    }

    private void applyDefault(ImageView view, DefaultImageRequest request) {
        if (view == null) {
            return;
        }
        // Dropping the pending entry stops an older load that is still in flight from replacing
        // this tile.
        mPendingRequests.remove(view);
        view.setImageDrawable(getDefaultAvatarDrawableForContact(mContext.getResources(), request));
    }

    /**
     * The key is a photo's data id (Long) or its uri.
     */
    private void load(ImageView view, Object key, DefaultImageRequest request, int requestedExtent) {
        if (view == null) {
            return;
        }
        // A null request is drawn as circular.
        final boolean isCircular = request == null || request.isCircular;
        // The extent is part of the key, so (uri, 96) and the bare uri are separate entries for
        // the same photo.
        final Object cacheKey = requestedExtent > 0 ? Pair.create(key, requestedExtent) : key;
        Bitmap cached = mBitmapCache.get(cacheKey);
        if (cached != null) {
            mPendingRequests.remove(view);
            view.setImageBitmap(getPhotoDependOnShape(cached, isCircular));
            return;
        }
        // This must come before the put below, because applyDefault removes the view's pending
        // entry.
        applyDefault(view, request);
        mPendingRequests.put(view, cacheKey);
        ensureLoaderThread();
        mLoaderThread.post(() -> {
            byte[] bytes = key instanceof Long ? mLoaderThread.readThumbnail((Long) key)
                    : mLoaderThread.readUri((Uri) key);
            Bitmap bitmap = getFormatBitmap(bytes);
            // Only shrinks. The bitmap is already square here, so for example 720x720 with an
            // extent of 96 becomes 96x96, while 64x64 stays as it is.
            if (bitmap != null && requestedExtent > 0 && bitmap.getWidth() > requestedExtent) {
                bitmap = Bitmap.createScaledBitmap(bitmap, requestedExtent, requestedExtent, true);
            }
            final Bitmap loaded = bitmap;
            mMainHandler.post(() -> {
                // A failed read is not cached, so the next load of the same key tries again.
                if (loaded != null) {
                    mBitmapCache.put(cacheKey, loaded);
                }
                if (cacheKey.equals(mPendingRequests.get(view))) {
                    mPendingRequests.remove(view);
                    // When the read failed, the default tile set earlier stays on the view.
                    if (loaded != null) {
                        view.setImageBitmap(getPhotoDependOnShape(loaded, isCircular));
                    }
                }
            });
        });
    }
}

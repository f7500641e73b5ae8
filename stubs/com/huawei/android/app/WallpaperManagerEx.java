/*
 * Stand-in for the Huawei framework class com.huawei.android.app.WallpaperManagerEx, which no registry
 * serves: the host's wallpaper drawn into a rectangle and blurred (scaled down and up again); null
 * when the host has no wallpaper. The host has no blur service to tell a callback of changes.
 */
package com.huawei.android.app;

import android.app.AbsWallpaperManager;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class WallpaperManagerEx {
    private static final int BLUR_SCALE = 16;

    public static void setCallback(WallpaperManager manager, AbsWallpaperManager.IBlurWallpaperCallback callback) {
    }

    public static Bitmap getBlurBitmap(WallpaperManager manager, Rect rect) {
        Drawable wallpaper = manager.getDrawable();
        if (wallpaper == null || rect.isEmpty()) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        wallpaper.setBounds(0, 0, rect.width(), rect.height());
        wallpaper.draw(new Canvas(bitmap));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, rect.width() / BLUR_SCALE),
                Math.max(1, rect.height() / BLUR_SCALE), true);
        return Bitmap.createScaledBitmap(small, rect.width(), rect.height(), true);
    }
}

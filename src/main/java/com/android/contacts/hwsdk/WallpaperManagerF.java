/*
 * Forwards blur-wallpaper operations to WallpaperManagerEx: registering an IBlurWallpaperCallback
 * and fetching a blurred Bitmap for a given Rect. Each passes the caller's WallpaperManager
 * through unchanged.
 */
package com.android.contacts.hwsdk;

import android.app.AbsWallpaperManager;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.huawei.android.app.WallpaperManagerEx;

public class WallpaperManagerF {
    public static void setCallback(WallpaperManager wallpaperManager, AbsWallpaperManager.IBlurWallpaperCallback callback) {
        WallpaperManagerEx.setCallback(wallpaperManager, callback);
    }
    public static Bitmap getBlurBitmap(WallpaperManager wallpaperManager,Rect rect){
        return WallpaperManagerEx.getBlurBitmap(wallpaperManager,rect);
    }
}

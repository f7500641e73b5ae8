/*
 * Stand-in for the Huawei framework class android.app.AbsWallpaperManager, which android-all lacks
 * and no registry serves: the type of the callback of the blurred wallpaper (the app calls none of
 * its methods).
 */
package android.app;

public abstract class AbsWallpaperManager {
    public interface IBlurWallpaperCallback {
    }
}

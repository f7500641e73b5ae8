/*
 * The host's (Robolectric 4.18.1's) wallpaper shadow names this Android 16 class in its signatures, and
 * android-all 15 lacks it, so WallpaperManager can't load without it. Nothing creates one.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
    private WallpaperDescription() {
    }
}

package android.app.wallpaper;

/**
 * Robolectric 4.18's ShadowWallpaperManager names this Android 16 class in its method signatures;
 * the Android 15 jar the tests run on lacks it, so WallpaperManager could not load without it.
 */
public final class WallpaperDescription {
}

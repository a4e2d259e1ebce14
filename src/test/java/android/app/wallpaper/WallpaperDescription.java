package android.app.wallpaper;

/**
 * Test support, not app code: Robolectric 4.18.1's ShadowWallpaperManager declares methods that
 * take this Android 16 class, which the SDK 35 platform jar lacks, so listing the shadow's methods
 * fails when WallpaperManager is first used. Only the class's existence is needed.
 */
public final class WallpaperDescription {
}

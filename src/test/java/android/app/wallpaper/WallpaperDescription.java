/*
 * Test set-up, not app code: Robolectric 4.18.1's WallpaperManager shadow names this Android 16
 * class, which the SDK 35 framework jar lacks, so WallpaperManager fails to load without it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}

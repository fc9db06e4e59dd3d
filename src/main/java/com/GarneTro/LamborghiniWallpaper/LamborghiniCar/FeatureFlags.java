package com.GarneTro.LamborghiniWallpaper.LamborghiniCar;

/**
 * Switches for optional features, read from system properties.
 */
final class FeatureFlags {

    private FeatureFlags() {
    }

    /**
     * True when the system property "wallpaper.disabled" is "true".
     */
    static boolean isWallpaperDisabled() {
        return Boolean.getBoolean("wallpaper.disabled");
    }
}

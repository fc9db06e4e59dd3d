package com.GarneTro.LamborghiniWallpaper.LamborghiniCar;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

/**
 * Fallbacks for setting the wallpaper when no app takes the "set as" chooser.
 */
final class WallpaperHelper {

    private WallpaperHelper() {
    }

    /**
     * Before API 5 there is no WallpaperManager to set the wallpaper directly.
     */
    static boolean prefersChooser() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }

    /**
     * From API 19 on, the system wallpaper picker can crop and set a picture from the gallery,
     * where the exported copy is.
     */
    static boolean hasPicker() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Opens the system wallpaper picker; where the device has none, says that the wallpaper was
     * not set.
     */
    static void launchPicker(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
    }
}

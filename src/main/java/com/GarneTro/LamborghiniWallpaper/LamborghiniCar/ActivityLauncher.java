/*
 * Starts a screen by handing the intent to the given activity's startActivity, and keeps no state.
 */
package com.GarneTro.LamborghiniWallpaper.LamborghiniCar;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
final class ActivityLauncher {

    private ActivityLauncher() {
    }

    static void start(Activity from, Intent intent) {
        from.startActivity(intent);
    }
}

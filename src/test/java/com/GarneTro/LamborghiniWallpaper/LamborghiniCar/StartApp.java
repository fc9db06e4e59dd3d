/*
 * Finds the launcher activity through the package manager instead of naming a class, so it starts
 * whatever the manifest marks as MAIN and LAUNCHER. After setup it polls until every adapter item
 * shows a thumbnail, then draws the window's decor view into an ARGB bitmap and writes it out as a
 * PNG.
 */
package com.GarneTro.LamborghiniWallpaper.LamborghiniCar;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command, kept out of the test run: opens the launcher screen in Robolectric, waits for
 * its thumbnails, prints its title and thumbnail count and saves a picture of it to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) throws IndexOutOfBoundsException if the package declares no launcher activity.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0);
        Activity screen = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
        RecyclerView grid = screen.findViewById(R.id.recycler);
        // waitFor gives up after about 500 rounds of 10 ms without failing, so the printed count
        // shows whether loading finished.
        Screens.waitFor(() -> Screens.thumbnailsShown(grid) == grid.getAdapter().getItemCount());

        View window = screen.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The path is relative to the working directory; if target/ does not exist there,
        // FileOutputStream throws.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Title: " + screen.getActionBar().getTitle());
        System.out.println("Thumbnails showing: " + Screens.thumbnailsShown(grid));
        System.out.println("Picture: target/screen.png");
    }
}

package com.GarneTro.LamborghiniWallpaper.LamborghiniCar;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Test helper: runs the gallery screen as the app does. */
final class Screens {

    static final String FOLDER = "Gallery217636/gallery_0/";

    /** Starts the gallery screen with an empty image cache and waits for its thumbnails. */
    static Gallery217636 openGallery() {
        ReflectionHelpers.setStaticField(ImageLoader.class, "instance", null);
        final Gallery217636 gallery = Robolectric.buildActivity(Gallery217636.class).setup().get();
        waitFor(() -> thumbnailsShown(gallery.recyclerView) == gallery.adapter.getItemCount());
        return gallery;
    }

    /** How many cells of the grid show their thumbnail. */
    static int thumbnailsShown(RecyclerView grid) {
        int shown = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            if (thumbnail.getDrawable() != null) {
                shown++;
            }
        }
        return shown;
    }

    static View cell(Gallery217636 gallery, int position) {
        return gallery.recyclerView.getLayoutManager().findViewByPosition(position);
    }

    static ImageView thumbnail(Gallery217636 gallery, int position) {
        return (ImageView) cell(gallery, position).findViewById(R.id.thumbnail);
    }

    /** Runs the main looper until done, while background work goes on. */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Long-presses a cell and returns the context menu dialog that opens. */
    static AlertDialog longPress(Gallery217636 gallery, int position) {
        cell(gallery, position).performLongClick();
        idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Long-presses a cell and picks a context menu item: 0 "set as wallpaper", 1 "share". */
    static void choose(Gallery217636 gallery, int position, int item) {
        shadowOf(longPress(gallery, position)).clickOnItem(item);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static byte[] asset(String name) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(FOLDER + name)) {
            return in.readAllBytes();
        }
    }
}

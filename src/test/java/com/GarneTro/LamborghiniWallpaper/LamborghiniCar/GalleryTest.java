/*
 * Robolectric tests of the gallery screen and the photo screen, run with native graphics so that
 * bitmaps are really decoded and compared pixel by pixel. Most tests open the gallery through
 * Screens.openGallery. That helper resets the ImageLoader singleton, so thumbnails start uncached,
 * and it waits until every cell shows its image. The tests then check the action bar, the grid
 * geometry, image loading and caching, the ad area, the activity list, tap navigation, and sharing
 * through FileAssetProvider. Expected images are decoded straight from the same asset folder the
 * app reads.
 */
package com.GarneTro.LamborghiniWallpaper.LamborghiniCar;

import static com.GarneTro.LamborghiniWallpaper.LamborghiniCar.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import java.io.FileNotFoundException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    @Test
    public void startShowsTheTitleWithoutHomeButton() {
        Gallery217636 gallery = openGallery();
        ActionBar actionBar = gallery.getActionBar();
        assertEquals("Lamborghini Wallpaper", actionBar.getTitle());
        // Masks the display options down to the home-as-up bit; zero means no up arrow is shown.
        assertEquals(0, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertNotNull(gallery.findViewById(R.id.recycler));
    }

    @Test
    public void gridShowsEveryThumbnailInSquareSpacedCells() throws Exception {
        Gallery217636 gallery = openGallery();
        // The 320 x 470 display: min(106, 156) = 106, 320 / 106 rounds up to 4 columns of 80.
        GridLayoutManager grid = (GridLayoutManager) gallery.recyclerView.getLayoutManager();
        assertEquals(4, grid.getSpanCount());
        String[] thumbs = gallery.getResources().getStringArray(R.array.Gallery217636_photo_index_files);
        // getChildCount counts only laid-out cells, so this holds only while every thumbnail fits
        // on the test display at once.
        assertEquals(thumbs.length, gallery.recyclerView.getChildCount());
        for (int i = 0; i < thumbs.length; i++) {
            ImageView thumbnail = thumbnail(gallery, i);
            assertEquals(80, thumbnail.getLayoutParams().width);
            assertEquals(80, thumbnail.getLayoutParams().height);
            Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            // sameAs compares size, config and pixels, so this proves that the right asset reached
            // each position, not merely that some image loaded.
            assertTrue(shown.sameAs(decode(thumbs[i])));
        }
        // 4 dp between cells: 2 px on each side at this density.
        assertEquals(2, grid.getRightDecorationWidth(cell(gallery, 0)));
        // Cell 0's right offset plus cell 1's left offset make up the whole 4 px gap between the
        // two neighbours.
        assertEquals(2, grid.getLeftDecorationWidth(cell(gallery, 1)));
    }

    @Test
    public void cachedThumbnailsShowWithoutWaiting() {
        openGallery();
        // openGallery has filled the shared ImageLoader cache, and this second gallery is not
        // waited on, so its thumbnail can only be present if it came from the cache.
        Gallery217636 again = Robolectric.buildActivity(Gallery217636.class).setup().get();
        ImageView thumbnail = thumbnail(again, 0);
        assertNotNull(thumbnail.getDrawable());
        // A null tag shows that no load is left pending for the view.
        assertNull(thumbnail.getTag());
    }

    @Test
    public void loadedImageGoesOnlyToAViewStillWaitingForIt() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setTag(FOLDER + "other.jpg");
        // The view waits for another path, so the callback's path check fails and the drawable is
        // dropped; this keeps a recycled cell from showing a late image meant for its earlier
        // position.
        new ImageLoadCallback(view, FOLDER + "red_circle_thumb.jpg")
                .onImageLoaded(new BitmapDrawable(view.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        assertNull(view.getDrawable());
    }

    @Test
    public void unreadableAssetLeavesItsCellEmpty() {
        // Resets the singleton so the cache is empty and both loads below must go to the
        // background thread.
        ReflectionHelpers.setStaticField(ImageLoader.class, "instance", null);
        ImageLoader loader = ImageLoader.getInstance(RuntimeEnvironment.getApplication());
        ImageView missing = new ImageView(RuntimeEnvironment.getApplication());
        ImageView present = new ImageView(RuntimeEnvironment.getApplication());
        missing.setTag(FOLDER);
        present.setTag(FOLDER + "red_circle_thumb.jpg");
        // FOLDER names a directory, not an image file, so it can't be read as one; load returns
        // null and no callback follows.
        assertNull(loader.load(FOLDER, new ImageLoadCallback(missing, FOLDER)));
        // One background thread: once the later image is in, the folder has been tried.
        loader.load(FOLDER + "red_circle_thumb.jpg", new ImageLoadCallback(present, FOLDER + "red_circle_thumb.jpg"));
        waitFor(() -> present.getDrawable() != null);
        assertNotNull(present.getDrawable());
        // The missing view's tag matches its callback's path, so a drawable would have got in had
        // the folder reached the callback.
        assertNull(missing.getDrawable());
    }

    @Test
    public void adAreaStaysHidden() {
        Gallery217636 gallery = openGallery();
        View adArea = gallery.findViewById(R.id.contentAdLayout);
        assertEquals(View.GONE, adArea.getVisibility());
        // Calling refreshAds must not bring the hidden area back.
        gallery.refreshAds();
        assertEquals(View.GONE, adArea.getVisibility());
    }

    @Test
    public void activityListNamesTheAppsScreens() throws Exception {
        String[] classes = openGallery().getActivityClasses();
        // Class.forName turns each listed name into a class, so a stale or misspelt entry fails
        // here with ClassNotFoundException.
        assertEquals(Gallery217636.class, Class.forName(classes[0]));
        assertEquals(Gallery217636_Content.class, Class.forName(classes[1]));
    }

    @Test
    public void tapOpensThePhotoScreenAtThatIndex() throws Exception {
        Gallery217636 gallery = openGallery();
        cell(gallery, 1).performClick();
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery217636_Content.class.getName(), started.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the check instead of passing as 0.
        assertEquals(1, started.getIntExtra("index_position", -1));
        // shownPhoto runs the photo screen with the captured intent, so the index travels through
        // the real extra and the photo file list; position 1 must give green_square.jpg.
        assertTrue(shownPhoto(started).sameAs(decode("green_square.jpg")));
        // Started with no index, it shows the first photo.
        Intent noIndex = new Intent(gallery, Gallery217636_Content.class);
        assertTrue(shownPhoto(noIndex).sameAs(decode("red_circle.jpg")));
    }

    @Test
    public void shareServesThePhotoThroughTheProvider() throws Exception {
        Gallery217636 gallery = openGallery();
        // Position 2 is expected to be blue_triangle.jpg; menu item 1 is share.
        choose(gallery, 2, 1);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // getType goes through FileAssetProvider, which guesses the type from the .jpg name.
        assertEquals("image/jpeg", gallery.getContentResolver().getType(stream));
        try (InputStream in = gallery.getContentResolver().openInputStream(stream)) {
            // The bytes must equal the asset exactly, so the provider serves the file unchanged.
            assertArrayEquals(asset("blue_triangle.jpg"), in.readAllBytes());
        }
        Uri unknown = Uri.withAppendedPath(stream, "../missing.jpg");
        // A path that names no asset must come out as FileNotFoundException from the provider's
        // IOException handling.
        assertThrows(FileNotFoundException.class, () -> gallery.getContentResolver().openInputStream(unknown));
    }

    /**
     * A photo that failed to load leaves no drawable, so the getBitmap call fails with a
     * NullPointerException instead of returning.
     */
    private static Bitmap shownPhoto(Intent intent) {
        Gallery217636_Content screen = Robolectric.buildActivity(Gallery217636_Content.class, intent).setup().get();
        return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.photo)).getDrawable()).getBitmap();
    }

    /**
     * Decodes the raw asset bytes apart from the app's loaders, as the reference for pixel
     * comparisons.
     */
    private static Bitmap decode(String name) throws Exception {
        byte[] bytes = asset(name);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}

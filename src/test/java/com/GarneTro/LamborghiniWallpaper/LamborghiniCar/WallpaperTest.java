/*
 * Robolectric tests of the long-press wallpaper flow on the gallery screen. openWithStorage grants
 * the storage permission once the gallery has loaded, and saved reads the copies back from the
 * public Pictures folder. The tests check the context menu items, the copy that is saved and
 * announced to the media scanner, the "Set as" chooser and its URI grants, numbering of repeated
 * copies, each outcome of the storage permission request, the fallbacks when no app takes the
 * chooser, and the toast shown after a direct wallpaper change.
 */
package com.GarneTro.LamborghiniWallpaper.LamborghiniCar;

import static com.GarneTro.LamborghiniWallpaper.LamborghiniCar.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;
import android.view.MenuItem;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private static Gallery217636 openWithStorage() {
        Gallery217636 gallery = openGallery();
        // The permission is granted on the application, so the screen's permission checks pass
        // from here on.
        shadowOf(gallery.getApplication()).grantPermissions(STORAGE);
        return gallery;
    }

    private static byte[] saved(String name) throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return Files.readAllBytes(new File(pictures, "Lamborghini Wallpaper/" + name).toPath());
    }

    @Test
    public void longPressSetsThePhotoAsWallpaperThroughTheSetAsChooser() throws Exception {
        Gallery217636 gallery = openWithStorage();
        // Position 3 is expected to be orange_diamond.jpg.
        AlertDialog menu = longPress(gallery, 3);
        assertEquals("Photo", shadowOf(menu).getTitle());
        MenuItem wallpaper = (MenuItem) menu.getListView().getAdapter().getItem(0);
        MenuItem share = (MenuItem) menu.getListView().getAdapter().getItem(1);
        assertEquals("Set as wallpaper", wallpaper.getTitle());
        assertEquals(1, wallpaper.getGroupId());
        assertEquals("Share", share.getTitle());
        assertEquals(3, share.getGroupId());
        // Both items carry item id 3, the same number as the long-pressed position in this test.
        assertEquals(3, wallpaper.getItemId());
        assertEquals(3, share.getItemId());

        shadowOf(menu).clickOnItem(0);
        idle();
        // Menu item 0 must save the asset byte for byte as wallpaper.jpg.
        assertArrayEquals(asset("orange_diamond.jpg"), saved("wallpaper.jpg"));
        // The first broadcast must be the media scan of the saved copy, which gives the copy a
        // MediaStore entry.
        Intent scan = shadowOf(gallery.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertTrue(scan.getData().getPath().endsWith("/Lamborghini Wallpaper/wallpaper.jpg"));
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals("Set as", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The chooser receives a MediaStore content URI, not a file path.
        assertTrue(attach.getData().toString().startsWith("content://media/external/images/media/"));
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Masks the flags so that only the two grant bits are compared; both must be set.
        assertEquals(grants, attach.getFlags() & grants);
    }

    @Test
    public void aSecondCopyTakesTheNextFreeName() throws Exception {
        Gallery217636 gallery = openWithStorage();
        choose(gallery, 1, 0);
        // The first save takes wallpaper.jpg, so the second copy of the same photo must land in
        // wallpaper1.jpg.
        choose(gallery, 1, 0);
        assertArrayEquals(asset("green_square.jpg"), saved("wallpaper1.jpg"));
    }

    @Test
    public void storagePermissionOutcomes() {
        // No grant is given here, so every save from the menu goes through the permission path.
        Gallery217636 gallery = openGallery();
        ShadowActivity screen = shadowOf(gallery);
        // Denied with no rationale due: asked at once.
        choose(gallery, 0, 0);
        ShadowActivity.PermissionsRequest asked = screen.getLastRequestedPermission();
        // 2 is the request code the screen is expected to use; the results below are delivered
        // with it.
        assertEquals(2, asked.requestCode);
        assertArrayEquals(new String[]{STORAGE}, asked.requestedPermissions);

        // Denied with a rationale due: the dialog; its negative button only closes it.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        choose(gallery, 0, 0);
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(gallery.getString(R.string.file_save_permission_request),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The same request object as before proves that closing the dialog asked for nothing new.
        assertSame(asked, screen.getLastRequestedPermission());
        // Its positive button asks again.
        choose(gallery, 0, 0);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNotSame(asked, screen.getLastRequestedPermission());
        assertEquals(2, screen.getLastRequestedPermission().requestCode);

        // A denial or an empty answer does nothing; a grant goes on to the chooser.
        while (screen.getNextStartedActivity() != null) {
            // Drops the permission requests started so far.
        }
        // Results are fed to the screen directly with code 2, as the system would deliver them.
        gallery.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        gallery.onRequestPermissionsResult(2, new String[0], new int[0]);
        // The empty arrays stand for a request that got no answer; neither this nor the denial may
        // start anything.
        assertNull(screen.getNextStartedActivity());
        gallery.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CHOOSER, screen.getNextStartedActivity().getAction());
    }

    @Test
    public void withNoSetAsAppThePickerOpensOrItsAbsenceIsShown() {
        Gallery217636 gallery = openWithStorage();
        // With activity checking on, startActivity throws ActivityNotFoundException when nothing
        // resolves, so the chooser fails and the fallbacks run.
        shadowOf(gallery.getApplication()).checkActivities(true);
        choose(gallery, 0, 0);
        // No picker resolves either, so WallpaperHelper.launchPicker catches the failure and shows
        // this toast.
        assertEquals("Failed to set wallpaper", ShadowToast.getTextOfLatestToast());

        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "android";
        picker.activityInfo.name = "WallpaperPicker";
        // Registering a resolver for ACTION_SET_WALLPAPER lets the picker fallback start.
        shadowOf(gallery.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        choose(gallery, 0, 0);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(gallery).getNextStartedActivity().getAction());
    }

    @Test
    public void toastShowsOnceAndOnlyAfterThisScreenSetTheWallpaperDirectly() throws Exception {
        Gallery217636 gallery = openWithStorage();
        shadowOf(gallery.getApplication()).checkActivities(true);
        // A wallpaper change this screen did not cause must show no toast.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals(0, ShadowToast.shownToastCount());

        // Before API 19 there is no picker to fall back on: the wallpaper is set directly.
        int sdk = Build.VERSION.SDK_INT;
        // SDK 18 makes WallpaperHelper.hasPicker false, so the screen sets the wallpaper itself;
        // the finally block restores the real value for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 18);
        try {
            choose(gallery, 2, 0);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The shadow WallpaperManager holds the bitmap that was set directly.
        assertNotNull(shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        // The second change broadcast shows nothing more, so the count stays at 1.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}

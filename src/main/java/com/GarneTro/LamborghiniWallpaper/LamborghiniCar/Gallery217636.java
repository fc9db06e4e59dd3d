/*
 * Shows a grid (or list) of square photo thumbnails whose asset paths come from string arrays,
 * opens a tapped photo in a separate content activity, and offers a long-press menu to set a photo
 * as wallpaper or share it. onCreate sizes the cells from the display and hands them to
 * PhotoAdapter. Its ThumbnailHolder builds the context menu with the adapter position as item id
 * and the action as group id, and onContextItemSelected reads both back. Setting the wallpaper
 * needs storage write permission, so the chosen position waits in pendingItemId until
 * onRequestPermissionsResult replays it. The wallpaper is either copied to public Pictures storage
 * and offered through an ATTACH_DATA chooser, or streamed straight into WallpaperManager, and a
 * receiver registered in onCreate and unregistered in onDestroy reports success while
 * wallpaperPending is set.
 */
package com.GarneTro.LamborghiniWallpaper.LamborghiniCar;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery217636 extends AndromoActivity implements PhotoClickListener {

    protected RecyclerView recyclerView;

    PhotoAdapter adapter;

    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Compile-time true, so the share menu entry and the share branch are always active.
     */
    private static final boolean shareEnabled = true;

    /**
     * Read once when the class loads; later changes to the feature flag do not affect a running
     * process.
     */
    private static final boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();

    int initialIndex = -1;

    private int lastPosition = -1;

    /**
     * Set just before this activity writes the wallpaper, so the receiver toasts only for changes
     * this screen started; cleared after the toast or when the write fails.
     */
    private boolean wallpaperPending = false;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    /**
     * Also copied into pendingRequestCode, so a retry from the rationale dialog comes back through
     * the same case in onRequestPermissionsResult.
     */
    private static final int WALLPAPER_REQUEST_CODE = 2;

    // Stores the pending request ID for permission approval.
    int pendingRequestCode;

    // Stores the pending menu item selected.
    private int pendingItemId;

    /**
     * Static, so every instance of this screen shares one ad policy object.
     */
    private static AndromoActivity.AdPolicy adPolicy = new AndromoActivity.AdPolicy();

    /**
     * Both are computed in onCreate from the display size; itemWidth becomes the side length of
     * each square thumbnail.
     */
    private int itemWidth = 0;
    private int spanCount = 0;

    private static final int LAYOUT_LINEAR = 0;
    private static final int LAYOUT_GRID = 1;

    private int layoutMode = LAYOUT_GRID;

    /**
     * ACTION_WALLPAPER_CHANGED fires for any wallpaper change on the device, so the pending flag
     * filters out changes made elsewhere.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context,
                        R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    protected final boolean isAdsAllowed() {
        // Ads are decided by the shared policy with the fixed key "none" rather than per screen.
        return adPolicy.isAllowed(this, "none");
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery217636_activity_title);
    }

    @Override
    protected final void setLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected final String getScreenName() {
        return "Photo Index";
    }

    @Override
    protected final boolean isHomeEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Create and register the wallpaper changed receiver.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before any wallpaper can be set so the success toast is not missed; onDestroy
        // must unregister it to avoid leaking the activity.
        registerReceiver(wallpaperReceiver, filter);

        // Only loads the stored index when it has not been set yet, with -1 meaning not loaded.
        if (initialIndex == -1) {
            initialIndex = IndexStore.getIndex(this);
        }

        setupToolbar();

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {

            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

            // Start from a third of the smaller screen dimension, then widen the
            // items so that whole columns fill the screen width.
            itemWidth = Math.min((display.getWidth()) / 3, ((display.getHeight()) / 3));

            // Example: a 1000x1800 display gives itemWidth min(333, 600) = 333, spanCount 1000/333
            // = 3, and since 3 is below 3.003 it becomes 4, so itemWidth = 1000/4 = 250. A
            // 1080x1920 display divides exactly: 360, 3 columns, 360.
            spanCount = display.getWidth() / itemWidth;
            if (spanCount < (double) display.getWidth() / itemWidth)
                spanCount ++;
            itemWidth = display.getWidth() / spanCount;

            // Safe because cell size depends only on the display, not on the item content.
            recyclerView.setHasFixedSize(true);
            switch (layoutMode) {
                case LAYOUT_LINEAR:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case LAYOUT_GRID:
                    layoutManager = new GridLayoutManager(this,
                            spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // The adapter receives the computed width for square thumbnails and this activity as
            // the click listener that opens photos.
            adapter = new PhotoAdapter(this, itemWidth, this);
            if (layoutMode == LAYOUT_GRID) {
                // Spacing is added only in grid mode, between the columns computed above.
                recyclerView.addItemDecoration(new ItemSpacingDecoration(this, 4f));
            }
            recyclerView.setAdapter(adapter);
        }
        final LinearLayout adContentView = findViewById(R.id.contentAdLayout);
        // The banner is loaded once here and again on every refreshAds call.
        AdBannerHelper.loadBanner(this, adContentView);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void refreshAds() {
        super.refreshAds();
        final LinearLayout adContentView = findViewById(R.id.contentAdLayout);
        // Reloads the banner into the same container after the parent has refreshed its own ads.
        AdBannerHelper.loadBanner(this, adContentView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position and the group id carries the action (1
        // wallpaper, 3 share), as set in ThumbnailHolder.onCreateContextMenu; -1 is the position
        // RecyclerView reports for an unbound holder.
        int position = item.getItemId();
        if (position != -1) {
            switch(item.getGroupId()) {
                case 1: {
                    if (wallpaperEnabled) {
                        // Store the menu item for later post-permission approval action.
                        pendingRequestCode = WALLPAPER_REQUEST_CODE;
                        // The position is saved before the permission check, because the wallpaper
                        // may be set later from onRequestPermissionsResult after this method has
                        // returned.
                        pendingItemId = position;

                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // Permission is not granted
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Show an explanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.
                                // This dialog explains to the user the reason why a permission is needed.
                                String rationale = getString(R.string.file_save_permission_request);
                                PermissionRetryListener retryListener = new PermissionRetryListener(this);
                                new AlertDialog.Builder(this)
                                        .setMessage(rationale)
                                        .setPositiveButton(android.R.string.ok, retryListener)
                                        .setNegativeButton(android.R.string.cancel, retryListener)
                                        .create().show();
                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        WALLPAPER_REQUEST_CODE);

                                // Request not yet complete.
                                // onRequestPermissionsResult handles the remaining action.
                            }
                        } else {
                            // Permission has already been granted
                            setWallpaper(pendingItemId);
                            // With permission already held, the wallpaper is set at once instead
                            // of going through the request flow.
                            break;
                        }
                    }
                    // After the dialog or request is started the item counts as handled; the
                    // actual work happens in a later callback.
                    break;
                }
                case 2: {
                    break;
                }
                case 3: {
                    if (shareEnabled) {
                        // A null intent means the photo entry is empty, in which case nothing is
                        // started.
                        Intent shareIntent = createShareIntent(position);
                        if (shareIntent != null) startActivity(shareIntent);
                        break;
                    }
                    break;
                }
                default: {
                    // Groups other than 1 to 3 belong to other menus and go to the parent.
                    return super.onContextItemSelected(item);
                }
            }
            return true;
        }
        // Not one of the photo menu items.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // An empty grantResults array means the request was cancelled and is treated like a
        // denial: nothing happens and no message is shown.
        switch (requestCode) {
            case WALLPAPER_REQUEST_CODE:
                // Result of the storage permission request made for setting the wallpaper.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was just granted above,
                    // so we can set the wallpaper now.
                    setWallpaper(pendingItemId);
                }
                return;
            default:
                break;
        }
        // Other request codes are passed on to the parent.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns the asset path under the gallery folder for the entry at that index, or "" when the
     * entry is empty; an index outside the array throws.
     */
    private String getPhotoPath(int index) {
        String photoPath = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery217636_photo_files);
        if (!photoFiles[index].isEmpty()) {
            photoPath = "Gallery217636/gallery_0/" + photoFiles[index];
        }
        return photoPath;
    }

    private void setWallpaper(int index) {
        if (wallpaperEnabled) {
            // From API 9 on the chooser path is always taken; direct streaming is used only on
            // older devices whose helper does not prefer the chooser.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
                chooseWallpaper(index);
            } else {
                String photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    try {
                        // The flag is raised before setStream, since the change broadcast can
                        // arrive once the wallpaper is written.
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(photoPath);
                        WallpaperManager.getInstance(this).setStream(is);
                        is.close();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this,
                                R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Copies the photo to shared storage, resolves it to a media content Uri and lets the user
     * choose an app through an ATTACH_DATA chooser; if none exists it falls back to the system
     * picker or to setting the wallpaper directly.
     */
    private void chooseWallpaper(int index) {
        if (wallpaperEnabled) {
            String photoPath = getPhotoPath(index);
            if (photoPath != "") {
                // wallpaperEnabled is true here, so the copy is named "wallpaper" plus a counter
                // instead of keeping the asset name.
                Uri fileUri = exportPhoto(index, wallpaperEnabled);
                if (fileUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                Uri attachUri = getMediaUri(this, new File(fileUri.getPath()));
                if (attachUri != null) {
                    Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachIntent.setDataAndType(attachUri, "image/*");
                    attachIntent.putExtra("mimeType", "image/*");
                    // The grant flags let the chosen app open the media Uri.
                    attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(attachIntent,
                            getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chooser start as its own task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        // No activity handles the chooser: use the wallpaper picker,
                        // or set the wallpaper directly.
                        if (WallpaperHelper.hasPicker()) {
                            WallpaperHelper.launchPicker(this);
                        } else {
                            try {
                                if (photoPath != "") {
                                    wallpaperPending = true;
                                    InputStream is = getResources().getAssets().open(photoPath);
                                    WallpaperManager.getInstance(this).setStream(is);
                                    is.close();
                                }
                            } catch (IOException ioe) {
                                wallpaperPending = false;
                                Toast.makeText(this,
                                        R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            } catch (NullPointerException npe) {
                                // Ignored; the wallpaper is simply not set.
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a content Uri for the file by matching the media DATA column against the absolute
     * path; an indexed file yields EXTERNAL_CONTENT_URI plus its row id, otherwise a new row is
     * inserted if the file exists, and null is returned when it does not.
     */
    private static Uri getMediaUri(final Context context, File file) {
        final String absPath = file.getAbsolutePath();

        final ContentResolver contentResolver = context.getContentResolver();
        final Cursor cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{ MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{ absPath },
                null);

        // Already known to the media provider
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int idIdx = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                int id = cursor.getInt(idIdx);
                // The cursor is closed on both the found and the not-found path before returning.
                cursor.close();
                return Uri.withAppendedPath(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            }
            cursor.close();
        }
        // Not indexed yet: register the file with the media provider
        if (file.exists()) {
            final ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, absPath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values);
        } else {
            return null;
        }
    }

    private Uri exportPhoto(int index, boolean uniqueNeeded) {
        String photoPath = getPhotoPath(index);
        Uri uri = null;
        File outFile = null;
        if (photoPath != "") {
            Uri photoUri = Uri.parse(photoPath);
            if (photoUri != null) {
                String filename = photoUri.getLastPathSegment();
                // The extension keeps its dot: "car.jpg" gives ".jpg".
                String extension = filename.substring(filename.lastIndexOf("."));
                if (uniqueNeeded) {
                    if (filename != null && !"".equals(filename)) {
                        extension = filename.substring(filename.lastIndexOf("."));
                        // Only the extension survives; uniqueFileName then adds a counter, so
                        // repeated exports give wallpaper.jpg, wallpaper1.jpg and so on.
                        filename = "wallpaper";
                    } else {
                        extension = ".jpg";
                        filename = "wallpaper";
                    }
                } else {
                    if (filename != null && !"".equals(filename)) {
                        // Just use the filename from the path
                    } else {
                        extension = ".jpg";
                        filename = "image";
                    }
                }
                File destDir;
                // From API 8 the system public pictures directory is used; older devices build the
                // same Pictures path under external storage by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destDir = new File (Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator +
                            "Lamborghini Wallpaper");
                } else {
                    destDir = new File(Environment.getExternalStorageDirectory() + File.separator +
                            "Pictures" + File.separator +
                            "Lamborghini Wallpaper");
                }
                if (!destDir.exists()) {
                    // The directory is created on first export, including any missing parents.
                    destDir.mkdirs();
                }
                String dirStr = destDir.getAbsolutePath();
                if (dirStr != null) {
                    // uniqueFileName returns a "file://" path.
                    dirStr = uniqueFileName(dirStr, filename, extension);
                }
                if (dirStr != null) {
                    uri = Uri.parse(dirStr);
                    if (uri != null) {
                        outFile = new File(uri.getPath());
                    }
                }
                if (outFile != null) {
                    try {
                        AssetFileDescriptor srcFd = getResources().getAssets().openFd(photoPath);
                        // openFd needs the asset stored uncompressed in the APK; an IOException
                        // here lands in the cleanup below.
                        copyAssetToFile(srcFd, outFile);

                        // Ask the media scanner to index the new file.
                        Intent scanIntent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        // The scan broadcast makes the copy visible to gallery apps; getMediaUri
                        // can also insert it directly when the scan has not finished yet.
                        sendBroadcast(scanIntent);

                    } catch (IOException e) {
                        e.printStackTrace();
                        // A missing or partial copy is not offered: the caller gets null.
                        outFile.delete();
                        uri = null;
                    }
                }
            }
        }
        return uri;
    }

    private static String uniqueFileName(String path, String filename, String extension) {
        File destFile = new File(path, filename + extension);
        for (int i = 1; destFile.exists(); ++i) {
            destFile = new File (path , filename + i + extension);
        }
        Uri fileUri = Uri.parse("file://" + path + File.separator +
                destFile.getName());
        return fileUri.toString();
    }

    /**
     * Copies in 8 KB chunks until read returns -1; any IOException is logged and rethrown so
     * exportPhoto can delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor src, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    // Closing the buffered output stream flushes its last chunk to the file.
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private Intent createShareIntent(int index) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        String photoFilePath = getPhotoPath(index);
        if (photoFilePath != "") {
            String shareMediaPath = "content://com.GarneTro.LamborghiniWallpaper.LamborghiniCar.provider.FileAssetProvider/"
                    + photoFilePath;
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(shareMediaPath));
            // Return the chooser intent itself.
            return Intent.createChooser(shareIntent,
                    getString(R.string.share_using));
        }
        return null;
    }

    /**
     * Loads the photo viewer by class name and passes the tapped position as "index_position";
     * CLEAR_TOP brings an existing viewer to the front instead of stacking another, and a missing
     * class leaves the tap without effect.
     */
    @Override
    public final void onPhotoSelected(int index) {
        try {
            Intent intent;
            Class<?> cls = Class.forName(
                    "com.GarneTro.LamborghiniWallpaper.LamborghiniCar.Gallery217636_Content");
            intent = new Intent(this, cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
            // The content activity is missing; nothing to open.
        }
    }

    /**
     * Adapter for the photo thumbnail grid.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * The live photos list extracted from the string resources.
         */
        String[] photoFiles;

        /**
         * Resources used to load the photo file list.
         */
        Resources resources;

        /**
         * Loads and caches the thumbnail images.
         */
        private ImageLoader imageLoader = null;

        /**
         * The cached LayoutInflater.
         */
        private final LayoutInflater inflater;

        /**
         * a click-handler interface to communicate photo selection back to the presenting activity
         */
        private PhotoClickListener clickListener;

        /**
         * Each photo thumbnail opens the photo on click and offers a context menu.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            /**
             * an ImageView to show the photo thumbnail
             */
            ImageView thumbnail = null;

            /**
             * Receives the thumbnail clicks.
             */
            private PhotoClickListener listener;

            /**
             * Holds one square thumbnail of side size and sends taps to the given listener.
             */
            public ThumbnailHolder(View itemView, int size, PhotoClickListener clickListener) {
                super(itemView);
                listener = clickListener;
                itemView.setOnClickListener(this);
                // The long-press menu is attached only when at least one menu action exists.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                // Set the width / height to satisfy a square layout.
                if (thumbnail != null) {
                    // Width and height both equal size, which keeps each cell square.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time, so it follows changes made after binding.
                    int position = getAdapterPosition();
                    listener.onPhotoSelected(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                                                  ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // menu.add takes group, item id, order and title: group 1 marks the wallpaper
                    // action and the item id carries the position that onContextItemSelected reads
                    // back.
                    menu.add(1, position, 0,
                            R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    // Group 3 marks the share action, matching the share case in
                    // onContextItemSelected.
                    menu.add(3, position, 0,
                            R.string.photo_context_menu_share);
                }
            }
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder vh,
                                           int position) {
            ThumbnailHolder holder = (ThumbnailHolder) vh;
            if (holder != null && holder.thumbnail != null) {
                // Thumbnails are read from the photo_index_files array, which the activity's
                // getPhotoPath does not use; both are matched by the same position.
                String fileName = "Gallery217636/gallery_0/" + photoFiles[position];
                // Tag the view with its path so a later loaded image can be matched to it.
                ImageLoadCallback imgCallback =
                        new ImageLoadCallback(holder.thumbnail, fileName);
                // The tag is set before loading so the callback has the path to match against.
                holder.thumbnail.setTag(fileName);
                // A cached image is shown right away; otherwise the callback receives it.
                BitmapDrawable drawable = imageLoader.load(fileName, imgCallback);
                if (drawable != null) {
                    holder.thumbnail.setImageDrawable(drawable);
                    // A cached image is already in place, so the tag is cleared.
                    holder.thumbnail.setTag(null);
                }
            }
        }

        /**
         * photoFilesArrayId is a field initializer and runs before this constructor body, so it is
         * already set when the list is read here.
         */
        public PhotoAdapter(Context ctx, int itemWidth, PhotoClickListener clickListener) {
            // cache the LayoutInflater to avoid asking for a new one each time
            inflater = LayoutInflater.from(ctx);
            imageLoader = ImageLoader.getInstance(ctx);
            resources = ctx.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            thumbnailWidth = itemWidth;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent for layout parameters but not attached, as RecyclerView
            // adds the view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view, thumbnailWidth, clickListener);
        }

        /**
         * Resource id of the thumbnail file list.
         */
        int photoFilesArrayId = R.array.Gallery217636_photo_index_files;

        /**
         * The calculated width of each thumbnail.
         */
        private int thumbnailWidth;

    }
}

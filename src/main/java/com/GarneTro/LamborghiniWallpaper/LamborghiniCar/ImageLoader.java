package com.GarneTro.LamborghiniWallpaper.LamborghiniCar;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Loads images from the assets: a cached image comes back at once, any other is decoded on a
 * background thread and handed to its callback on the main thread.
 */
final class ImageLoader {

    private static ImageLoader instance;

    private final AssetManager assets;

    private final Resources resources;

    /** Sized in kilobytes, an eighth of the heap. */
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8192)) {
                @Override
                protected int sizeOf(String path, BitmapDrawable drawable) {
                    return drawable.getBitmap().getByteCount() / 1024;
                }
            };

    private final Executor executor = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(Context context) {
        assets = context.getAssets();
        resources = context.getResources();
    }

    static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached image for this asset path, or null after starting to decode it. An asset
     * that can't be read or decoded reaches no callback.
     */
    BitmapDrawable load(final String path, final ImageLoadCallback callback) {
        BitmapDrawable cached = cache.get(path);
        if (cached != null) {
            return cached;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                try (InputStream in = assets.open(path)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    return;
                }
                if (bitmap == null) {
                    return;
                }
                final BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cache.put(path, drawable);
                        callback.onImageLoaded(drawable);
                    }
                });
            }
        });
        return null;
    }
}

package com.GarneTro.LamborghiniWallpaper.LamborghiniCar;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a loaded image into its view, unless the view has since been bound to another path.
 */
final class ImageLoadCallback {

    private final ImageView imageView;

    private final String path;

    ImageLoadCallback(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    void onImageLoaded(BitmapDrawable drawable) {
        // The adapter tags the view with the path it waits for.
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}

package com.GarneTro.LamborghiniWallpaper.LamborghiniCar;

/**
 * Receives the position of a tapped photo thumbnail.
 */
public interface PhotoClickListener {

    void onPhotoSelected(int index);
}

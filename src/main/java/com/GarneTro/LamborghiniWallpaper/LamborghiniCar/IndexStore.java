package com.GarneTro.LamborghiniWallpaper.LamborghiniCar;

import android.content.Context;

/**
 * The stored photo index, kept in the app's shared preferences.
 */
final class IndexStore {

    private IndexStore() {
    }

    /**
     * Returns the stored index, or -1 when none is stored.
     */
    static int getIndex(Context context) {
        return context.getSharedPreferences("IndexStore", Context.MODE_PRIVATE)
                .getInt("index", -1);
    }
}

package com.GarneTro.LamborghiniWallpaper.LamborghiniCar;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * The photo screen: shows the full-size photo at the index that the gallery passes in
 * "index_position", the first one when none is given.
 */
public class Gallery217636_Content extends AndromoActivity {

    @Override
    protected final boolean isAdsAllowed() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery217636_Content_activity_title);
    }

    @Override
    protected final void setLayout() {
        setContentView(R.layout.photo_content);
    }

    @Override
    protected final String getScreenName() {
        return "Photo";
    }

    @Override
    protected final boolean isHomeEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar();
        int index = getIntent().getIntExtra("index_position", 0);
        String[] photoFiles = getResources().getStringArray(R.array.Gallery217636_photo_files);
        try (InputStream in = getAssets().open("Gallery217636/gallery_0/" + photoFiles[index])) {
            ((ImageView) findViewById(R.id.photo)).setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            // The photo can't be read: the screen stays empty.
        }
    }
}

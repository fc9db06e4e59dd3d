package com.GarneTro.LamborghiniWallpaper.LamborghiniCar;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Base of the app's screens: each one names its layout, title, activity list and ad type.
 */
public abstract class AndromoActivity extends Activity {

    protected abstract boolean isAdsAllowed();

    public abstract String[] getActivityClasses();

    protected abstract String getActivityTitle();

    protected abstract void setLayout();

    protected abstract String getScreenName();

    protected abstract boolean isHomeEnabled();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout();
    }

    /**
     * Puts the screen's title and its home/up setting on the action bar.
     */
    protected void setupToolbar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getActivityTitle());
            actionBar.setDisplayHomeAsUpEnabled(isHomeEnabled());
            actionBar.setHomeButtonEnabled(isHomeEnabled());
        }
    }

    /**
     * Screens that show ads reload their banner here; the base screen has none.
     */
    public void refreshAds() {
    }

    /**
     * Decides whether a screen's ad type allows ads.
     */
    public static class AdPolicy {

        /**
         * A screen with ad type "none" shows no ads.
         */
        public boolean isAllowed(Context context, String adType) {
            return adType != null && !"none".equals(adType);
        }
    }
}

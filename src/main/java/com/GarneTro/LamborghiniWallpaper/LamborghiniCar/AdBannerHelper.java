package com.GarneTro.LamborghiniWallpaper.LamborghiniCar;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Shows or hides a screen's ad area. No ad network is part of this build, so an allowed area
 * stays empty.
 */
final class AdBannerHelper {

    private AdBannerHelper() {
    }

    static void loadBanner(AndromoActivity activity, LinearLayout adLayout) {
        if (adLayout != null) {
            adLayout.setVisibility(activity.isAdsAllowed() ? View.VISIBLE : View.GONE);
        }
    }
}

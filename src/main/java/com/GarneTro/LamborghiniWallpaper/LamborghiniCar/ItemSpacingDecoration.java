package com.GarneTro.LamborghiniWallpaper.LamborghiniCar;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives every cell half the spacing on each side, so neighbouring cells stand the whole spacing
 * apart.
 */
final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    ItemSpacingDecoration(Context context, float spacingDp) {
        halfSpacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}

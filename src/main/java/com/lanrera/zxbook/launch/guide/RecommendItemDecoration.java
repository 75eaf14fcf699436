package com.lanrera.zxbook.launch.guide;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanrera.zxbook.common.utils.DisplayUtils;

/**
 * Even space around the books of RecommendActivity's grid.
 */
public class RecommendItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Half the gap between two books, in dp.
     */
    private static final int HALF_GAP_DP = 6;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int halfGap = DisplayUtils.dpToPx(view.getContext(), HALF_GAP_DP);
        // Each book gets halfGap on all four sides. Two neighbours are then 6 + 6 = 12 dp apart,
        // and the grid's outer edge gets 6 dp.
        outRect.set(halfGap, halfGap, halfGap, halfGap);
    }
}

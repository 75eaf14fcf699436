/*
 * Watches a RecyclerView and calls a LoadMoreListener when scrolling comes to rest with the final
 * adapter item on screen. attachLoadMore registers a scroll listener that, on idle, asks the
 * layout manager for its last visible position. For a staggered grid, findMaxPosition reduces the
 * per-span positions to one. That position is then compared with the item count minus one.
 */
package com.lanrera.zxbook.user.feedback.ui;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

class LoadMoreHelper {

    /**
     * 上拉加载更多监听
     */
    public void attachLoadMore(final RecyclerView recyclerView, final LoadMoreListener listener) {

        // Each call adds another scroll listener, so attaching twice to the same view makes
        // onLoadMore fire twice per idle.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Checking only on the idle state fires the callback once per settled scroll
                // rather than on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItem = -1;

                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof GridLayoutManager) {
                        lastVisibleItem = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                        // A staggered grid reports one last-visible position per span, so the
                        // array is sized to the span count.
                        int[] lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                        staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                        lastVisibleItem = findMaxPosition(lastPositions);
                    }

                    // The -1 default also matches an empty list (0 - 1), so zero items or an
                    // unknown layout manager with no items still triggers onLoadMore.
                    if (lastVisibleItem == recyclerView.getLayoutManager().getItemCount() - 1) {
                        listener.onLoadMore();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * 寻找最大
     */
    private int findMaxPosition(int[] lastPositions) {
        // Example: spans reporting [7, 9, 8] give 9, the furthest item shown in any column.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }
}

/*
 * The list's scroll listener, which the owner must add to the RecyclerView itself, turns each
 * scroll into scrollFraction. onDraw maps that fraction to the thumb's top. A touch that lands on
 * the thumb sets dragging. While dragging, scrollTo sets the fraction from the finger and scrolls
 * the list, and the listener stops overwriting it. Nothing is drawn or handled until both a
 * RecyclerView and a thumb drawable are set.
 */
package com.lanrera.zxbook.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical strip beside a RecyclerView with a thumb that follows the list's scroll position.
 * Dragging the thumb scrolls the list to the matching item. The thumb shows only while the list
 * is longer than its view.
 */
public class RecyclerViewFastScroller extends View {

    private RecyclerView recyclerView;
    private Drawable thumb;
    /**
     * The thumb's position, from 0 (top) to 1 (bottom).
     */
    private float scrollFraction;
    private boolean dragging;

    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            // While dragging, the finger owns the fraction; otherwise the scroll that scrollTo
            // causes would pull the thumb back.
            if (!dragging) {
                // Scrollable distance is the total range minus the visible extent. For example,
                // range 3000 and extent 1000 give 2000, and an offset of 500 gives a fraction of
                // 0.25.
                int range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent();
                scrollFraction = range > 0 ? (float) rv.computeVerticalScrollOffset() / range : 0;
                invalidate();
            }
        }
    };

    public RecyclerViewFastScroller(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setThumbDrawable(Drawable thumb) {
        this.thumb = thumb;
        invalidate();
    }

    /**
     * The listener to add to the list, which moves the thumb as the list scrolls.
     */
    public RecyclerView.OnScrollListener getOnScrollListener() {
        return onScrollListener;
    }

    private boolean isScrollable() {
        return recyclerView != null
                && recyclerView.computeVerticalScrollRange() > recyclerView.computeVerticalScrollExtent();
    }

    private int getThumbHeight() {
        int height = thumb.getIntrinsicHeight();
        // A drawable without an intrinsic height (reported as 0 or negative) gets a square thumb
        // as wide as the strip.
        return height > 0 ? height : getWidth();
    }

    private int getThumbTop() {
        // For example, a height of 1000, a thumb of 100 and a fraction of 0.25 give a top of 225.
        return Math.round(scrollFraction * (getHeight() - getThumbHeight()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (thumb == null || !isScrollable()) {
            return;
        }
        int top = getThumbTop();
        thumb.setBounds(0, top, getWidth(), top + getThumbHeight());
        thumb.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (thumb == null || !isScrollable()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int top = getThumbTop();
                // Returning false on a down outside the thumb means the view gets no more events
                // of that gesture.
                if (event.getY() < top || event.getY() > top + getThumbHeight()) {
                    return false;
                }
                dragging = true;
                // Keeps the parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    scrollTo(event.getY());
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return dragging;
        }
    }

    /**
     * Centres the thumb on y and scrolls the list to the item at the same fraction of its length.
     */
    private void scrollTo(float y) {
        int track = getHeight() - getThumbHeight();
        // y is the thumb's centre. For example, a height of 1000 and a thumb of 100 give a track
        // of 900, and y = 550 gives (550 - 50) / 900 ≈ 0.56 before clamping to 0..1.
        float fraction = track > 0 ? (y - getThumbHeight() / 2f) / track : 0;
        scrollFraction = Math.max(0f, Math.min(1f, fraction));
        invalidate();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // With no items the thumb still moves but the list does not scroll.
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        // For example, a fraction of 0.5 over 101 items gives position 50.
        int position = Math.round(scrollFraction * (adapter.getItemCount() - 1));
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // A LinearLayoutManager puts the item at the top edge, while other layout managers only
        // bring it into view.
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }
}

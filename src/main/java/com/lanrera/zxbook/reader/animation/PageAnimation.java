/*
 * Base for page-turn animations. It keeps the view size and sends every page query, bitmap
 * request, redraw and turn notice through one PageCallback, so subclasses only handle drawing,
 * touch input and scroll steps. The final helpers pass straight through, except that isPageMissing
 * inverts isPageAvailable.
 */
package com.lanrera.zxbook.reader.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import com.lanrera.zxbook.reader.cover.PagePosition;

public abstract class PageAnimation {
    private int viewWidth;
    private int viewHeight;
    private PageCallback callback;

    PageAnimation(PageCallback callback) {
        this.callback = callback;
    }

    /**
     * Fields change only when the size differs; subclasses read them through the getters to size
     * tap halves and scroll distances.
     */
    public void setSize(int width, int height) {
        if (viewWidth != width || viewHeight != height) {
            this.viewWidth = width;
            this.viewHeight = height;
        }
    }

    public int getViewWidth() {
        return this.viewWidth;
    }

    public int getViewHeight() {
        return this.viewHeight;
    }

    public abstract void drawPage(Canvas canvas);

    public abstract void onTouchDown(PointF point);

    public abstract void onTouchMove(PointF first, PointF point);

    public abstract void onTouchUp(PointF point);

    public abstract void onFling(PointF currentPoint, PointF firstPoint, float xVelocity, float yVelocity);

    public abstract void computeScroll();

    final void invalidatePage() {
        callback.invalidate();
    }

    final void postInvalidatePage() {
        callback.postInvalidate();
    }

    final Bitmap getBitmap(PagePosition position) {
        return callback.getPageBitmap(position);
    }

    /**
     * Passes the direction straight to the host; the slide animation sends true for a turn to the
     * next page and false for the previous one.
     */
    final void finishTurn(boolean forward) {
        callback.onTurnFinished(forward);
    }

    final boolean isPageMissing(PagePosition position) {
        return !callback.isPageAvailable(position);
    }

    final void prepareTurn(PagePosition position) {
        callback.prepareTurn(position);
    }

    final boolean isEdgePage(PagePosition position) {
        return callback.isEdgePage(position);
    }

    final void commitTurn(PagePosition position) {
        callback.commitTurn(position);
    }

    /**
     * operationType is a free-form label; the slide animation sends one value for tap turns and
     * another for slide turns.
     */
    final void recordPageTurn(PagePosition position, String operationType){
        callback.recordPageTurn(position, operationType);
    }
}

/*
 * Slide page turning driven by touch. onTouchDown resets the gesture state and settles any running
 * scroll. onTouchMove fixes the direction on the first move and then tracks whether the finger
 * reverses. onTouchUp or onFling starts a zero-duration Scroller run toward the end of the slide.
 * computeScroll copies the scroller position into currentPoint and, at the final point, reports
 * the turn unless it was cancelled. The configured paging axis decides whether x or y is used, and
 * drawPage shows only the CURRENT bitmap.
 */
package com.lanrera.zxbook.reader.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import com.lanrera.zxbook.reader.cover.PagePosition;
import com.lanrera.zxbook.reader.settings2.ReaderConfig;

public class SlidePageAnimation extends PageAnimation {
    private Scroller scroller;
    private boolean isCancelled;
    private boolean isNext;
    private PointF startPoint = new PointF();
    private PointF lastPoint = new PointF();
    private PointF currentPoint = new PointF();

    public SlidePageAnimation(PageCallback callback) {
        super(callback);
        scroller = new Scroller(callback.getContext(), new LinearInterpolator());
    }

    @Override
    public void drawPage(Canvas canvas) {
        Bitmap bitmap = getBitmap(PagePosition.CURRENT);
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    @Override
    public void onTouchDown(PointF point) {
        startPoint.set(point);
        lastPoint.set(0, 0);
        currentPoint.set(point);
        isNext = false;
        isCancelled = false;
        stopAnimation();
    }

    @Override
    public void onTouchMove(PointF first, PointF point) {
        boolean isHorizontal = ReaderConfig.getInstance().isHorizontalPaging();
        // lastPoint is zeroed on touch down, so this branch runs on the first move; moving left or
        // up means next. A missing or edge page returns before lastPoint is set, so the next move
        // runs direction detection again.
        if (lastPoint.x == 0 && lastPoint.y == 0) {
            if (isHorizontal) {
                isNext = point.x < first.x;
            } else {
                isNext = point.y < first.y;
            }
            PagePosition position = isNext ? PagePosition.NEXT : PagePosition.PREVIOUS;
            if (isPageMissing(position)) {
                return;
            }
            if (isEdgePage(position)) {
                return;
            }
        } else {
            // Each later move compares with the previous point, and any step against the chosen
            // direction marks the slide cancelled, for example moving right during a next turn.
            if (isHorizontal) {
                if (isNext) {
                    isCancelled = point.x > currentPoint.x;
                } else {
                    isCancelled = point.x < currentPoint.x;
                }
            } else {
                if (isNext) {
                    isCancelled = point.y > currentPoint.y;
                } else {
                    isCancelled = point.y < currentPoint.y;
                }
            }
        }
        lastPoint.set(point);
        currentPoint.set(point);
        invalidatePage();
    }

    @Override
    public void onTouchUp(PointF point) {
        currentPoint.set(point);
        boolean isLeftTapPrevious = ReaderConfig.getInstance().isClickLeftToTurnBack();
        if (isLeftTapPrevious) {
            // Taps right of the middle go to the next page and taps left of it go back.
            isNext = point.x > (getViewWidth() / 2);
        } else {
            // every tap turns forward; mirror the point into the bottom-right quarter
            isNext = true;
            if (point.x < getViewWidth() / 2) {
                currentPoint.x = getViewWidth() - point.x;
            }
            if (point.y < getViewHeight() / 2) {
                currentPoint.y = getViewHeight() - point.y;
            }
            // With startPoint equal to currentPoint the slid distance is zero, so the scroll spans
            // the full view, for example dx = -1080 for a width of 1080.
            startPoint.set(currentPoint);
        }
        PagePosition position = isNext ? PagePosition.NEXT : PagePosition.PREVIOUS;
        // A missing page only asks the host to prepare it; an edge page goes to commitTurn without
        // animating.
        if (isPageMissing(position)) {
            prepareTurn(position);
            return;
        }
        if (isEdgePage(position)) {
            commitTurn(position);
            return;
        }

        startScrollAnimation();
        invalidatePage();

        recordPageTurn(position, "turn_page_by_click");
    }

    @Override
    public void onFling(PointF currentPoint, PointF firstPoint, float xVelocity, float yVelocity) {
        // Relies on isNext and isCancelled left by onTouchMove for the current gesture.
        PagePosition position = isNext ? PagePosition.NEXT : PagePosition.PREVIOUS;
        if (isPageMissing(position)) {
            prepareTurn(position);
            return;
        }
        if (isEdgePage(position)) {
            commitTurn(position);
            return;
        }

        startScrollAnimation();
        invalidatePage();

        // A cancelled slide still animates back but is not logged.
        if (!isCancelled) {
            recordPageTurn(position, "turn_page_by_slide");
        }
    }

    private void startScrollAnimation() {
        boolean isHorizontal = ReaderConfig.getInstance().isHorizontalPaging();
        int viewWidth = getViewWidth();
        int viewHeight = getViewHeight();

        int startX;
        int startY;
        int dx;
        int dy;
        if (isHorizontal) {
            startX = (int) currentPoint.x;
            startY = 0;
            // Remaining distance: with width 1080, a start x of 800 and a current x of 300, dx =
            // 1080 - 500 = 580, which becomes -580 for a next turn. If cancelled, dx = 1080 - 580
            // = 500, moving back to x 800. A previous turn negates either value.
            dx = (int) (viewWidth - Math.abs(startPoint.x - currentPoint.x));
            dy = 0;
            if (isCancelled) {
                dx = viewWidth - Math.min(dx, viewWidth);
            } else {
                dx = -dx;
            }
            dx = isNext ? dx : -dx;
        } else {
            startX = 0;
            startY = (int) currentPoint.y;
            dx = 0;
            dy = (int) (viewHeight - Math.abs(startPoint.y - currentPoint.y));
            if (isCancelled) {
                dy = viewHeight - Math.min(dy, viewHeight);
            } else {
                dy = -dy;
            }
            dy = isNext ? dy : -dy;
        }
        // A zero duration makes the first computeScrollOffset jump straight to the final point.
        scroller.startScroll(startX, startY, dx, dy, 0);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();

            currentPoint.set(x, y);

            // Reaching the final point ends the turn, which with zero duration happens on the
            // first call.
            if (scroller.getFinalX() == x && scroller.getFinalY() == y) {
                onScrollFinished();
            }

            postInvalidatePage();
        }
    }

    private void onScrollFinished() {
        // A cancelled slide returns to the current page, so no turn is reported.
        if (!isCancelled) {
            // Forwards true for a next turn and false for a previous one to the host.
            finishTurn(isNext);
        }
    }

    public void stopAnimation() {
        // Called on touch down: a scroll still running jumps to its end and reports its turn, so a
        // new gesture starts from a settled page.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
            int x = scroller.getFinalX();
            int y = scroller.getFinalY();
            currentPoint.set(x, y);
            onScrollFinished();
            postInvalidatePage();
        }
    }
}

/*
 * Draws a cover-style page turn. The current page slides off one edge and uncovers the
 * neighbouring page, with a narrow shadow strip at the seam, along x or y depending on
 * ReaderConfig's horizontal paging flag. Touch callbacks fill three shared points (down, last,
 * current) and the direction and cancel flags, and drawPage reads them on each frame to size its
 * source and destination rectangles. On release or fling, startAutoScroll hands the rest of the
 * motion to a linear Scroller, and computeScroll copies each scroller position back into the
 * current touch point until the end, when the turn is finished unless cancelled. onTouchDown must
 * start each gesture, since it resets the flags and stops any running animation.
 */
package com.lanrera.zxbook.reader.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.lanrera.zxbook.reader.cover.PagePosition;
import com.lanrera.zxbook.reader.settings2.ReaderConfig;

public class CoverPageAnimation extends PageAnimation {

    /**
     * Drives the automatic part of the turn; computeScroll turns its x or y position into the
     * current touch point, so the drawing code treats it like a finger.
     */
    private Scroller scroller;
    private GradientDrawable horizontalShadow;  //水平阴影
    private GradientDrawable verticalShadow;    //垂直阴影
    /**
     * Four rectangles reused on every frame so nothing is allocated while drawing; each drawer
     * sets all four sides of every one before use.
     */
    private Rect currentSrcRect = new Rect();   //当前页源区域
    private Rect currentDstRect = new Rect();   //当前页目的区域
    private Rect nextDstRect = new Rect();      //下一页源区域
    private Rect shadowRect = new Rect();       //下一页目的区域

    private PointF touchDownPoint = new PointF();        //按下位置
    /**
     * (0,0) here means no move has been accepted yet in this gesture, which is how onTouchMove
     * knows to pick the direction only once.
     */
    private PointF lastTouchPoint = new PointF();        //上一次触摸位置
    private PointF currentTouchPoint = new PointF();     //当前触摸位置

    /**
     * Set on each move after the first when that step goes against turnForward, and only the
     * latest step counts; a cancelled turn animates back and skips finishTurn.
     */
    private boolean cancelled;      //取消翻页
    /**
     * While true, drawPage shows the sliding pages; while false it shows only the current page,
     * flat.
     */
    private boolean dragging;       //拖拽翻页
    private boolean turnForward;    //前翻

    public CoverPageAnimation(PageCallback callback) {
        super(callback);

        // A linear interpolator keeps the page speed constant, which matches startAutoScroll's
        // duration being proportional to distance.
        scroller = new Scroller(callback.getContext(), new LinearInterpolator());
        horizontalShadow = createShadowDrawable(GradientDrawable.Orientation.LEFT_RIGHT);
        verticalShadow = createShadowDrawable(GradientDrawable.Orientation.TOP_BOTTOM);
    }

    private GradientDrawable createShadowDrawable(GradientDrawable.Orientation orientation) {
        // Fades from translucent black to fully transparent, so the shadow fades out away from the
        // edge it is placed on.
        GradientDrawable shadow = new GradientDrawable(orientation, new int[]{0x46000000, 0x00000000});
        shadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        shadow.setDither(true);
        return shadow;
    }

    @Override
    public void drawPage(Canvas canvas) {
        if (dragging) {
            drawCurl(canvas);
        } else {
            drawFlatPage(canvas);
        }
    }

    private void drawFlatPage(Canvas canvas) {
        Bitmap currentBitmap = getBitmap(PagePosition.CURRENT);
        canvas.drawBitmap(currentBitmap, 0, 0, null);
    }

    private void drawCurl(Canvas canvas) {
        if (ReaderConfig.getInstance().isHorizontalPaging()) {
            drawHorizontalCurl(canvas);
        } else {
            drawVerticalCurl(canvas);
        }
    }

    /**
     * Builds one frame from the offset between the down point and the current point along x;
     * drawVerticalCurl does the same along y.
     */
    private void drawHorizontalCurl(Canvas canvas) {
        int viewWidth = getViewWidth();
        int viewHeight = getViewHeight();

        Bitmap currentBitmap = getBitmap(PagePosition.CURRENT);
        Bitmap nextBitmap = getBitmap(turnForward ? PagePosition.NEXT : PagePosition.PREVIOUS);

        currentSrcRect.top = 0;
        currentSrcRect.bottom = viewHeight;
        currentDstRect.top = 0;
        currentDstRect.bottom = viewHeight;
        nextDstRect.top = 0;
        nextDstRect.bottom = viewHeight;
        shadowRect.top = 0;
        shadowRect.bottom = viewHeight;

        if (turnForward) {
            // Forward: the finger's leftward travel, clamped at 0, is how far the current page has
            // slid left. For example, width 1000, down x 800 and current x 600 give right 200: the
            // current page's columns 200..1000 are drawn at 0..800, the next page's columns
            // 800..1000 at 800..1000, and the shadow at 800..830.
            int right = (int) Math.max(0, touchDownPoint.x - currentTouchPoint.x);
            currentSrcRect.left = right;
            currentSrcRect.right = viewWidth;
            currentDstRect.left = 0;
            currentDstRect.right = viewWidth - right;
            nextDstRect.left = viewWidth - right;
            nextDstRect.right = viewWidth;
            shadowRect.left = viewWidth - right;
            shadowRect.right = viewWidth;
            horizontalShadow.setBounds(shadowRect.left, 0, shadowRect.left + 30, viewHeight);
        } else {
            // Backward: the rightward travel. With left 300 and width 1000, the current page's
            // columns 300..1000 stay in place, the previous page's columns 700..1000 fill 0..300,
            // and the shadow starts at 300, over the current page.
            int left = (int) Math.max(0, currentTouchPoint.x - touchDownPoint.x);
            currentSrcRect.left = left;
            currentSrcRect.right = viewWidth;
            currentDstRect.left = left;
            currentDstRect.right = viewWidth;
            nextDstRect.left = viewWidth - left;
            nextDstRect.right = viewWidth;
            shadowRect.left = 0;
            shadowRect.right = left;
            horizontalShadow.setBounds(currentDstRect.left, 0, currentDstRect.left + 30, viewHeight);
        }

        // Current page first, then the neighbouring strip, then the shadow, so the shadow lies on
        // top of both.
        canvas.drawBitmap(currentBitmap, currentSrcRect, currentDstRect, null);
        canvas.drawBitmap(nextBitmap, nextDstRect, shadowRect, null);

        horizontalShadow.draw(canvas);
    }

    /**
     * Same layout as drawHorizontalCurl with y in place of x: a forward turn slides the current
     * page up by the finger's upward travel, and a backward turn shows the previous page's bottom
     * rows at the top.
     */
    private void drawVerticalCurl(Canvas canvas) {
        int viewWidth = getViewWidth();
        int viewHeight = getViewHeight();

        Bitmap currentBitmap = getBitmap(PagePosition.CURRENT);
        Bitmap nextBitmap = getBitmap(turnForward ? PagePosition.NEXT : PagePosition.PREVIOUS);

        currentSrcRect.left = 0;
        currentSrcRect.right = viewWidth;
        currentDstRect.left = 0;
        currentDstRect.right = viewWidth;
        nextDstRect.left = 0;
        nextDstRect.right = viewWidth;
        shadowRect.left = 0;
        shadowRect.right = viewWidth;

        if (turnForward) {
            int bottom = (int) Math.max(0, touchDownPoint.y - currentTouchPoint.y);
            currentSrcRect.top = bottom;
            currentSrcRect.bottom = viewHeight;
            currentDstRect.top = 0;
            currentDstRect.bottom = viewHeight - bottom;
            nextDstRect.top = viewHeight - bottom;
            nextDstRect.bottom = viewHeight;
            shadowRect.top = viewHeight - bottom;
            shadowRect.bottom = viewHeight;
            verticalShadow.setBounds(0, shadowRect.top, viewWidth, shadowRect.top + 30);
        } else {
            int top = (int) Math.max(0, currentTouchPoint.y - touchDownPoint.y);
            currentSrcRect.top = top;
            currentSrcRect.bottom = viewHeight;
            currentDstRect.top = top;
            currentDstRect.bottom = viewHeight;
            nextDstRect.top = viewHeight - top;
            nextDstRect.bottom = viewHeight;
            shadowRect.top = 0;
            shadowRect.bottom = top;
            verticalShadow.setBounds(0, currentDstRect.top, viewWidth, currentDstRect.top + 30);
        }

        canvas.drawBitmap(currentBitmap, currentSrcRect, currentDstRect, null);
        canvas.drawBitmap(nextBitmap, nextDstRect, shadowRect, null);

        verticalShadow.draw(canvas);
    }

    @Override
    public void onTouchDown(PointF point) {
        // Any running turn is first jumped to its end and completed, so a new gesture starts from
        // a settled page.
        abortScroll();
        touchDownPoint.set(point);
        // Reset to the no-move marker so that the first onTouchMove chooses the direction.
        lastTouchPoint.set(0, 0);
        currentTouchPoint.set(point);
        turnForward = false;
        cancelled = false;
        dragging = false;
    }

    @Override
    public void onTouchMove(PointF oldPoint, PointF newPoint) {
        // Raised before the checks, so a rejected first move can clear it again.
        dragging = true;
        boolean horizontalPaging = ReaderConfig.getInstance().isHorizontalPaging();
        // After the first move only the cancelled flag changes; the turn direction stays fixed for
        // the whole gesture.
        if (lastTouchPoint.x != 0 || lastTouchPoint.y != 0) {
            if (horizontalPaging) {
                if (turnForward) {
                    // Later moves: the turn counts as cancelled when this step goes back against
                    // the chosen direction, e.g. a forward horizontal turn whose finger moves
                    // right of the last accepted point.
                    cancelled = newPoint.x > currentTouchPoint.x;
                } else {
                    cancelled = newPoint.x < currentTouchPoint.x;
                }
            } else {
                if (turnForward) {
                    cancelled = newPoint.y > currentTouchPoint.y;
                } else {
                    cancelled = newPoint.y < currentTouchPoint.y;
                }
            }
        } else {
            if (horizontalPaging) {
                // First move: moving left (or up) turns forward to the next page; any other move
                // turns back.
                turnForward = newPoint.x < oldPoint.x;
            } else {
                turnForward = newPoint.y < oldPoint.y;
            }

            PagePosition position = turnForward ? PagePosition.NEXT : PagePosition.PREVIOUS;

            // When the target page can't be used, dragging stops and lastTouchPoint stays (0,0),
            // so the next move chooses a direction again.
            if (isPageMissing(position)) {
                dragging = false;
                return;
            }

            if (isEdgePage(position)) {
                dragging = false;
                return;
            }
        }

        // Both points follow the latest accepted move; a nonzero lastTouchPoint marks the
        // direction as chosen.
        lastTouchPoint.set(newPoint);
        currentTouchPoint.set(newPoint);

        invalidatePage();
    }

    @Override
    public void onTouchUp(PointF upPoint) {
        // A tap animates the whole turn from the release point, so the dragging flag is raised at
        // once.
        dragging = true;

        currentTouchPoint.set(upPoint);
        // With tap-left-to-go-back on, a tap on the right half turns forward and one on the left
        // half turns back; touchDownPoint keeps its value from onTouchDown, so a tap's offset is
        // near zero and the full page is animated.
        if (ReaderConfig.getInstance().isClickLeftToTurnBack()) {
            turnForward = upPoint.x > getViewWidth() / 2;
        } else {
            // Otherwise every tap turns forward. A point in the left or top half is mirrored into
            // the right or bottom half (width 1080: x 200 becomes 880), and the down point is
            // moved onto it so the slide starts from a zero offset.
            turnForward = true;
            if (upPoint.x < getViewWidth() / 2) {
                currentTouchPoint.x = getViewWidth() - upPoint.x;
            }

            if (upPoint.y < getViewHeight() / 2) {
                currentTouchPoint.y = getViewHeight() - upPoint.y;
            }

            touchDownPoint.set(currentTouchPoint);
        }

        PagePosition position = turnForward ? PagePosition.NEXT : PagePosition.PREVIOUS;

        // A missing target page calls prepareTurn instead of animating; an edge page goes through
        // commitTurn at once, with no animation.
        if (isPageMissing(position)) {
            dragging = false;
            prepareTurn(position);
            return;
        }

        if (isEdgePage(position)) {
            dragging = false;
            commitTurn(position);
            return;
        }

        startAutoScroll();
        invalidatePage();
        recordPageTurn(position, "turn_page_by_click");
    }

    @Override
    public void onFling(PointF fromPoint, PointF endPoint, float velocityX, float velocityY) {
        // Completes a drag with the direction and cancelled flag that onTouchMove set.
        PagePosition position = turnForward ? PagePosition.NEXT : PagePosition.PREVIOUS;

        if (isPageMissing(position)) {
            dragging = false;
            prepareTurn(position);
            return;
        }

        if (isEdgePage(position)) {
            dragging = false;
            commitTurn(position);
            return;
        }

        startAutoScroll();
        invalidatePage();
        // A cancelled slide still animates back to the flat page but is not recorded as a turn.
        if (!cancelled) {
            recordPageTurn(position, "turn_page_by_slide");
        }
    }

    /**
     * Animates the remaining distance from the current point. Along x, with width 1000, forward,
     * down 800 and current 500: distanceX is 700, so dx is -700 over 280 ms and x ends at -200,
     * where drawHorizontalCurl's offset reaches 1000 and the page is gone. If cancelled, dx is
     * 1000 - 700 = 300 and x returns to 800, offset 0.
     */
    private void startAutoScroll() {
        int dx, dy;
        int startX, startY;
        int duration;

        boolean horizontalPaging = ReaderConfig.getInstance().isHorizontalPaging();

        int viewWidth = getViewWidth();
        int viewHeight = getViewHeight();

        if (horizontalPaging) {
            startX = (int) currentTouchPoint.x;
            startY = 0;

            float distanceX = viewWidth - Math.abs(touchDownPoint.x - currentTouchPoint.x);
            float before = Math.min((int) distanceX, viewWidth);
            dx = (int) (cancelled ? (viewWidth - before) : -distanceX);

            // A backward turn moves the point the other way: with down 200 and current 500, dx is
            // +700, ending at 1200, where the offset is again 1000.
            if (!turnForward) {
                dx = -dx;
            }
            dy = 0;
            // A full page width takes 400 ms and shorter distances take proportionally less; a
            // zero distance gives a zero duration.
            duration = 400 * Math.abs(dx) / viewWidth;
        } else {
            startX = 0;
            // Vertical turns apply the same arithmetic to y and the view height.
            startY = (int) currentTouchPoint.y;

            float distanceY = viewHeight - Math.abs(touchDownPoint.y - currentTouchPoint.y);
            float before = Math.min((int) distanceY, viewHeight);
            dy = (int) (cancelled ? (viewHeight - before) : -distanceY);

            if (!turnForward) {
                dy = -dy;
            }

            dx = 0;
            duration = 400 * Math.abs(dy) / viewHeight;
        }

        scroller.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void computeScroll() {
        // Each frame copies the scroller position into the current touch point so drawPage renders
        // the in-between state.
        if (scroller.computeScrollOffset()) {
            int currX = scroller.getCurrX();
            int currY = scroller.getCurrY();
            currentTouchPoint.set(currX, currY);

            // Reaching the final position ends the turn in this same frame, before the last redraw
            // is posted.
            if (scroller.getFinalX() == currX && scroller.getFinalY() == currY) {
                onScrollFinished();
            }

            postInvalidatePage();
        }
    }

    private void onScrollFinished() {
        // Clearing dragging switches drawPage back to the flat current page.
        dragging = false;
        // finishTurn is called with the direction only when the turn was not reversed.
        if (!cancelled) {
            finishTurn(turnForward);
        }
    }

    /**
     * Jumps an unfinished animation straight to its end and completes it as if it had run; does
     * nothing when no scroll is in progress.
     */
    public void abortScroll() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
            int currX = scroller.getFinalX();
            int currY = scroller.getFinalY();
            currentTouchPoint.set(currX, currY);
            onScrollFinished();
            postInvalidatePage();
        }
    }

}
